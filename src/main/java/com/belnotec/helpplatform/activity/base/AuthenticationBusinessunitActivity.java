/*
 * Runs the sign-up screen for an enterprise or institution account. It collects account, contact,
 * organisation and location fields, requests an SMS captcha, uploads two certificate photos to
 * Alibaba OSS and posts everything to the company registration endpoint. initView binds the
 * widgets, initData turns the agreement HTML into custom clickable spans, and click dispatches
 * every tap. The area picker, map picker and image selector report back through onActivityResult:
 * a picked bitmap goes to upHanlder, which compresses and uploads it off the UI thread and stores
 * the public URL in img01Url or img02Url according to imagePosition. Submission is refused until
 * both URLs exist, and a successful registration is followed by login() with the same username and
 * password.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.help.AreaRegisterActivity;
import com.belnotec.helpplatform.activity.mine.DisclaimerActivity;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.https.RongUtils;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.MD5Coding;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.utils.VerifyRegular;
import com.belnotec.helpplatform.view.SquareImageView;
import com.belnotec.helpplatform.widget.RegisterDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 企事业单位注册
 * 
 */
public class AuthenticationBusinessunitActivity extends BaseActivity {

	private EditText etYzm, etUsername, etFirstpwd, etRepeatpwd,
			etUnitname, etLinkedname, etLinkedmobile,
			etUnitNumber, etHeadname, etOfficeMobile, etOfficeEmail,
			etIntroduce;
	private SquareImageView image01, image02;
	private Button btnRequestyzm, btnComplete;

	/**
	 * Shared scratch file. Every picked photo is compressed into it before upload, and file01 or
	 * file02 is assigned from this field.
	 */
	private File file = new File(CommonConfig.SD_Path_Upload+"image_temp.jpg");

	private TextView tvArea, tvAddress, tvIntroduction, tvagreement;

	// 省市名称
	private String province, city;
	// 省市Id
	private String provinceId, cityId;
	// 经纬度
	private String lat, lng;

	private CheckBox checkBox;

	// 营业执照、组织机构代码图片
	private File file01, file02;

	/**
	 * Most recently decoded photo. It is shown in the tapped image view, compressed for upload and
	 * recycled in onDestroy.
	 */
	private Bitmap mBitmap;

	/**
	 * Opened by upHanlder when an upload starts and dismissed by result() on the UI thread.
	 */
	private ProgressDialog mUpDialog;
	private String mUpResultMessage;

	/**
	 * Public URLs of the uploaded photos. Null means the slot was never uploaded or was replaced
	 * by a newer pick that has not finished uploading, and submission is blocked while either is
	 * null.
	 */
	private String img01Url, img02Url;

	/**
	 * Supplies the content view to BaseActivity. It is inflated without a parent, so it is not
	 * attached here.
	 */
	@Override
	protected View onCreateLayout(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.activity_authentication_businessunit, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("企事业单位注册");

		etYzm = (EditText) findViewById(R.id.authen_unit_et_yzm);
		btnRequestyzm = (Button) findViewById(R.id.authen_unit_et_btn_request_yzm);
		etUsername = (EditText) findViewById(R.id.authen_unit_et_username);
		etFirstpwd = (EditText) findViewById(R.id.authen_unit_et_firstpwd);
		etRepeatpwd = (EditText) findViewById(R.id.authen_unit_et_repeatpwd);

		etUnitname = (EditText) findViewById(R.id.authen_unit_et_unitname);
		etUnitNumber = (EditText) findViewById(R.id.authen_unit_et_unitnumber);
		etLinkedname = (EditText) findViewById(R.id.authen_unit_et_linkedname);
		etLinkedmobile = (EditText) findViewById(R.id.authen_unit_et_linkedmobile);
		etHeadname = (EditText) findViewById(R.id.authen_unit_et_headname);
		etOfficeMobile = (EditText) findViewById(R.id.authen_unit_et_officemobile);
		etOfficeEmail = (EditText) findViewById(R.id.authen_unit_et_officeemail);
		tvAddress = (TextView) findViewById(R.id.authen_nunit_tv_address);
		etIntroduce = (EditText) findViewById(R.id.authen_unit_et_introduce);

		tvArea = (TextView) findViewById(R.id.authen_unit_tv_area);
		tvIntroduction = (TextView) findViewById(R.id.authen_unit_tv_introduction);
		image01 = (SquareImageView) findViewById(R.id.authen_unit_squareiv_01);
		image02 = (SquareImageView) findViewById(R.id.authen_unit_squareiv_02);
		btnComplete = (Button) findViewById(R.id.authen_unit_btn_complete);

		// Every listener is this activity, so taps arrive in click() and are told apart by view
		// id.
		tvArea.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		image01.setOnClickListener(this);
		image02.setOnClickListener(this);
		btnRequestyzm.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		tvIntroduction.setOnClickListener(this);

		// The agreement text gets its tappable links later, in initData.
		tvagreement = (TextView) findViewById(R.id.register_tv_xieyi);
		checkBox = (CheckBox) findViewById(R.id.register_check);
	}

	@Override
	protected void initData() {

		// The href values 'description' and 'agreement' are not web addresses. They are read back
		// as tags by TextViewURLSpan to choose the colour and the click action.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder
				.append("<a style=\"color:black;text-decoration:none;\" href='description'>我已同意 </a>");
		stringBuilder
				.append("<a style=\"color:blue;text-decoration:none;\" href='agreement'> 《帮帮公益平台用户协议》</a>");

		// Html.fromHtml turns each anchor into a URLSpan, and LinkMovementMethod lets those spans
		// receive taps.
		tvagreement.setText(Html.fromHtml(stringBuilder.toString()));
		tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence txt = tvagreement.getText();
		int end = txt.length();
		// The cast relies on setMovementMethod having switched the TextView to spannable text.
		Spannable spannable = (Spannable) tvagreement.getText();
		URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

		// The text is copied and all spans are cleared, so each default URLSpan, which would try
		// to open its href, is replaced by a TextViewURLSpan over the same character range.
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
				txt);
		spannableBuilder.clearSpans();
		for (URLSpan span : urlSpans) {
			TextViewURLSpan textviewUrlspan = new TextViewURLSpan(span.getURL());
			spannableBuilder.setSpan(textviewUrlspan,
					spannable.getSpanStart(span), spannable.getSpanEnd(span),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvagreement.setText(spannableBuilder);

	}

	@Override
	protected void click(View view) {
		// A fresh bundle is made for each tap. Request codes 9 and 10 tell onActivityResult
		// whether the area picker or the map picker answered.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.authen_unit_et_btn_request_yzm: {
			// Judging by the toast it triggers, a true result from getEditStr means the field has
			// no usable input.
			if (PlatUtils.getEditStr(etLinkedmobile)) {
				ToastUtil.shortToast(this, "请输入联系人手机号");
				return;
			}
			if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString()
					.trim())) {
				ToastUtil.shortToast(this, "请输入正确的手机号");
				return;
			}
			if (!isNetworkAvailable()) {
				return;
			}
			String phone = etLinkedmobile.getText().toString().trim();
			// The secret key is the MD5 of the first eight characters of the phone, wrapped in a
			// fixed prefix and suffix. The isMobileNO check above runs first.
			String secretString = "SECRET_PREFIX" + phone.substring(0, 8)
					+ "SECRET_SUFFIX";
			String secretKey = MD5Coding.encode(secretString);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("secretkey", secretKey);
			// When the phone equals the one the app already holds, the request is tagged
			// from=getpwd.
			if (MyApp.getTingtingApp().getPhone().equals(phone)) {
				params.put("from", "getpwd");
			}
			mRequestQueue.add(new PlatRequest(this,
					"https://www.platform.example/index.php?g=client&m=member&a=captcha", params,
					null, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							int code = JsonUtils.getJsonInt(response, "code");
							// Code 0 means the captcha was sent, and the request button is handed
							// to PlatUtils.startTimer. Any other code shows the server's desc
							// text.
							if (code == 0) {// 成功
								ToastUtil.shortToast(
										AuthenticationBusinessunitActivity.this,
										"验证码已发送，请注意查收");
								PlatUtils.startTimer(btnRequestyzm);
							} else {
								String desc = JsonUtils.getJsonStr(response,
										"desc");
								ToastUtil.shortToast(
										AuthenticationBusinessunitActivity.this,
										desc);
							}
						}
					}));
			break;
		}
		case R.id.authen_unit_tv_area:// 区域
			// The area picker is opened with type 01. Its answer, under code 9, fills the province
			// and city ids and names.
			bundle.putString("type", "01");
			ActivityTools.goNextActivityForResult(this,
					AreaRegisterActivity.class, bundle, 9);
			break;
		case R.id.authen_nunit_tv_address:// 位置
			// city is set only by the area result, so the map picker needs an area chosen first
			// and receives that city and province.
			if (city == null) {
				ToastUtil.shortToast(this, "请选择区域");
				return;
			}
			bundle.putString("city", city);
			bundle.putString("province", province);
			ActivityTools.goNextActivityForResult(this, MapLatLngActivity.class,
					bundle, 10);
			break;
		case R.id.authen_unit_squareiv_01:// 营业执照
			ImageUtils
					.showSelectDialog(AuthenticationBusinessunitActivity.this);
			// The selection dialog only starts the pick. Its result arrives later in
			// onActivityResult, where imagePosition tells the upload which slot (1 or 2) the photo
			// fills.
			imagePosition = 1;
			break;
		case R.id.authen_unit_squareiv_02:// 组织机构代码证
			ImageUtils
					.showSelectDialog(AuthenticationBusinessunitActivity.this);
			imagePosition = 2;
			break;
		case R.id.authen_unit_tv_introduction:// 说明
			bundle = new Bundle();
			bundle.putString("type", "05");
			ActivityTools.goNextActivity(this, TextOnlyIntroActivity.class,
					bundle);
			break;
		case R.id.authen_unit_btn_complete:// 完成
			// The checks run top to bottom, so the first empty or invalid field decides which
			// toast appears, and each failure returns without any request.
			if (PlatUtils.getEditStr(etUsername)) {
				ToastUtil.shortToast(this, "请输入登录名");
				return;
			}
			if (!VerifyRegular.isUserName(this, etUsername.getText().toString()
					.trim())) {
				return;
			}
			if (PlatUtils.getEditStr(etLinkedname)) {
				ToastUtil.shortToast(this, "请输入联系人姓名");
				return;
			}
			if (PlatUtils.getEditStr(etLinkedmobile)) {
				ToastUtil.shortToast(this, "请输入联系人电话");
				return;
			}
			if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString()
					.trim())) {
				ToastUtil.shortToast(this, "请输入正确的手机号");
				return;
			}
			if (PlatUtils.getEditStr(etFirstpwd)) {
				ToastUtil.shortToast(this, "请输入密码");
				return;
			}
			if (PlatUtils.getEditStr(etRepeatpwd)) {
				ToastUtil.shortToast(this, "请再次输入密码");
				return;
			}
			if (!PlatUtils.equalsEdit(etFirstpwd, etRepeatpwd)) {
				ToastUtil.shortToast(this, "2次输入密码不一致");
				return;
			}
			if (PlatUtils.getEditStr(etHeadname)) {
				ToastUtil.shortToast(this, "请输入企业法人姓名");
				return;
			}
			if (PlatUtils.getEditStr(etYzm)) {
				ToastUtil.shortToast(this, "请输入验证码");
				return;
			}
			if (PlatUtils.getEditStr(etUnitname)) {
				ToastUtil.shortToast(this, "请输入企业名称");
				return;
			}

			if (PlatUtils.getEditStr(etUnitNumber)) {
				ToastUtil.shortToast(this, "请输入组织机构代码");
				return;
			}
			if (PlatUtils.getEditStr(etHeadname)) {
				ToastUtil.shortToast(this, "请输入负责人姓名");
				return;
			}
			if (PlatUtils.getEditStr(etOfficeMobile)) {
				ToastUtil.shortToast(this, "请输入办公电话");
				return;
			}
			if (PlatUtils.getEditStr(etOfficeEmail)) {
				ToastUtil.shortToast(this, "请输入办公邮箱");
				return;
			}
			// Area and address are checked by their displayed text. The matching provinceId,
			// cityId, lat and lng are set together with that text in onActivityResult.
			if (TextUtils.isEmpty(tvArea.getText().toString().trim())) {
				ToastUtil.shortToast(this, "请选择区域");
				return;
			}
			if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
				ToastUtil.shortToast(this, "请定位详细地址");
				return;
			}
			if (PlatUtils.getEditStr(etIntroduce)) {
				ToastUtil.shortToast(this, "请输入企事业单位简介");
				return;
			}
			// file01 and file02 are set as soon as a photo is picked, while the URLs are set only
			// after the upload succeeds. For example, a failed upload leaves file01 set but
			// img01Url null, so the user is asked to upload again.
			if (file01 == null) {
				ToastUtil.shortToast(this, "请上传营业执照");
				return;
			}
			if (file02 == null) {
				ToastUtil.shortToast(this, "请上传组织机构代码图片");
				return;
			}

			if (!isNetworkAvailable()) {
				return;
			}
			if (img01Url == null) {
				ToastUtil.shortToast(this, "请重新上传营业执照");
				return;
			}
			if (img02Url == null) {
				ToastUtil.shortToast(this, "请重新上传组织机构代码图片");
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			// organ is sent as the fixed value 5 on every submission from this screen.
			params.put("organ", "5");
			params.put("username", etUsername.getText().toString().trim());
			params.put("consinge", etLinkedname.getText().toString().trim());
			params.put("phone", etLinkedmobile.getText().toString().trim());
			params.put("password", etFirstpwd.getText().toString().trim());
			params.put("repassword", etRepeatpwd.getText().toString().trim());

			params.put("group_name", etUnitname.getText().toString().trim());
			params.put("group_sn", etUnitNumber.getText().toString().trim());
			params.put("head", etHeadname.getText().toString().trim());
			params.put("captcha", etYzm.getText().toString().trim());
			params.put("telphone", etOfficeMobile.getText().toString().trim());
			params.put("email", etOfficeEmail.getText().toString().trim());
			params.put("province", provinceId);
			params.put("city", cityId);
			params.put("address", tvAddress.getText().toString().trim());
			params.put("lat", lat);
			params.put("lng", lng);
			params.put("content", etIntroduce.getText().toString().trim());
			params.put("photo1", img01Url);
			params.put("photo2", img02Url);

			// user_id is added only when a user is already logged in on this device.
			if (mApp.isLogin()) {
				params.put("user_id", AppGlobal.getInstance().getUser().user_id);
			}

			mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=client&m=member&a=company",params,null,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					int code = JsonUtils.getJsonInt(response, "code");
					// On code 0 the new account is logged in and a dialog says registration
					// succeeded and review is pending. Any other code shows the server's desc
					// text.
					if (code == 0) {// 成功
						login();
						new RegisterDialog(AuthenticationBusinessunitActivity.this, "注册成功", "请等待认证审核").show();
					}else {
						String desc = JsonUtils.getJsonStr(response, "desc");
						ToastUtil.shortToast(AuthenticationBusinessunitActivity.this, desc);
					}

				}
			}));
			break;
		}
	}

	/**
	 * 自动登录
	 */
	private void login() {
		// The token is generated on the device, sent with the login and stored only when the login
		// succeeds. Username and password are read from the fields again, so they must still hold
		// the submitted values.
		final String token = MD5Coding.getToken();
		Map<String, String> params = new HashMap<>();
		params.put("account", etUsername.getText().toString().trim());
		params.put("password", etFirstpwd.getText().toString().trim());
		// Registration id saved in SharedPreferences under RegistrationID, sent as an empty string
		// when absent.
		String jpushRegID = SPUtils.getString(this, "RegistrationID", "");
		params.put("regid", jpushRegID);
		params.put("token", token);
		mRequestQueue.add(new PlatRequest(this,
				"https://www.platform.example/index.php?g=client&m=member&a=login", params,
				null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						int code = JsonUtils.getJsonInt(response, "code");
						if (code == 0) {
							// The data object is parsed into a User. user_id is also read from
							// that JSON separately, and the user's ryToken is passed to
							// RongUtils.connect.
							String jsonStr = JsonUtils.getJsonStr(response,
									"data");
							User user=new Gson().fromJson(jsonStr, User.class);
							AppGlobal.getInstance().setUser(user);
							AppGlobal.getInstance().setToken(token);
							mApp.setUser_id(JsonUtils.getJsonStr(jsonStr,
									"user_id"));
							mApp.setLoginState(true);
							RongUtils.connect(AuthenticationBusinessunitActivity.this, user.ryToken);
							
						} else {
							String desc = JsonUtils.getJsonStr(response, "desc");
							ToastUtil.shortToast(AuthenticationBusinessunitActivity.this, desc);
						}
					}
				}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Codes 0 and 1 come from the image selection
		// dialog, 9 from the area picker and 10 from the map picker.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 拍照
				// The camera result carries no data Intent payload, so the bitmap comes from
				// ImageUtils itself. The gallery case (1) decodes the returned content URI
				// instead.
				mBitmap = ImageUtils.getRightBitmap();
				// The message id is not inspected by upHanlder; sending it just starts the
				// display-and-upload step.
				upHanlder.sendEmptyMessage(0);
				break;
			case 1:
				mBitmap = ImageUtils.getRightBitmap(this, data.getData());
				upHanlder.sendEmptyMessage(0);
				break;
			case 9:
				provinceId = data.getStringExtra("provinceId");
				cityId = data.getStringExtra("cityId");
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				tvArea.setText(province + "  " + city);
				break;
			case 10:
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				tvAddress.setText(data.getStringExtra("address"));
				break;
			}
		}
	}

	/**
	 * Upload slot, 1 or 2. It is read both when the upload starts and again in the OSS success
	 * callback, so its value when the upload finishes decides which URL field is set.
	 */
	private int imagePosition;
	/**
	 * Created as a field of the activity, so it handles messages on the main thread. That lets it
	 * show the dialog and update image views, while compression and upload run on a new thread.
	 */
	private Handler upHanlder = new Handler() {
		public void handleMessage(Message msg) {
			mUpDialog = ProgressDialog.show(AuthenticationBusinessunitActivity.this,
					"上传图片", "图片正在上传，请稍等……", true);

			new Thread() {
				public void run() {
					super.run();
					// Compression writes to the file before upLoadImageToOss reads file.getPath(),
					// so the two calls must stay in this order.
					file = ImageUtils.compressBmpToFile(mBitmap, file);
					upLoadImageToOss();
				};
			}.start();
			switch (imagePosition) {
			case 1:
				// The slot's URL is cleared so an older upload cannot be submitted for the new
				// photo until its own upload succeeds.
				file01 = file;
				img01Url = null;
				image01.setImageBitmap(mBitmap);
				break;
			case 2:
				file02 = file;
				img02Url = null;
				image02.setImageBitmap(mBitmap);
				break;

			}
		};
	};

	/**
	 * 上传图片
	 */
	private void upLoadImageToOss() {
		// The same object key is used for the upload request and for the public URL built on
		// success.
		final String objectKey = OssClient.getObjectKey();
		OssClient.initClient(this, objectKey)
				.asyncPutObject(
						new PutObjectRequest("sybuck", objectKey, file
								.getPath()),
						new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
							@Override
							public void onSuccess(PutObjectRequest request,
									PutObjectResult result) {
								LogUtil.d("PutObject", "UploadSuccess");
								// On success the public URL is the image host prefix plus the
								// object key, stored in the slot given by imagePosition.
								switch (imagePosition) {
								case 1:
									img01Url = "http://img.platform.example/" + objectKey;
									break;
								case 2:
									img02Url = "http://img.platform.example/" + objectKey;
									break;
								}
								result(true);
							}

							@Override
							public void onFailure(PutObjectRequest request,
									ClientException clientExcepion,
									ServiceException serviceException) {

								// Either exception may be null. Each one present is logged, and
								// result(false) is always reported.
								if (clientExcepion != null) {
									// 本地异常如网络异常等
									clientExcepion.printStackTrace();
								}
								if (serviceException != null) {
									// 服务异常
									LogUtil.e("ErrorCode",
											serviceException.getErrorCode());
									LogUtil.e("RequestId",
											serviceException.getRequestId());
									LogUtil.e("HostId",
											serviceException.getHostId());
									LogUtil.e("RawMessage",
											serviceException.getRawMessage());
								}
								result(false);
							}
						});

	}

	/**
	 * 上传图片结果
	 * 
	 * @param flag
	 */
	private void result(boolean flag) {
		// Called from the OSS callback thread. The message is stored first, then the dialog is
		// dismissed and the toast shown through runOnUiThread.
		if (flag == true) {
			mUpResultMessage = "上传成功";
		} else {
			mUpResultMessage = "上传失败，请重新上传";
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mUpDialog.dismiss();
				ToastUtil.shortToast(AuthenticationBusinessunitActivity.this, mUpResultMessage);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The last bitmap is released once the activity is gone, and the null check prevents
		// recycling it twice.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * Replaces the default link span so the tags from initData pick a colour and a click action
	 * instead of opening a URI.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		private String clickString;

		public TextViewURLSpan(String url) {
			super();
			this.clickString = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Tag description is drawn gray and agreement pink, and any other tag keeps the paint
			// unchanged. No underline is drawn because the base drawing method is not called.
			if (clickString.equals("description")) {
				ds.setColor(getResources().getColor(R.color.gray));
			} else if (clickString.equals("agreement")) {
				ds.setColor(getResources().getColor(R.color.pink));
			}

		}

		@Override
		public void onClick(View view) {
			// Only the agreement tag opens the agreement page, passing a title and page address to
			// DisclaimerActivity. Tapping the description text does nothing.
			if (clickString.equals("agreement")) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "帮帮公益平台用户协议");
				bundle.putString("url", "https://www.platform.example/index.php?g=client&m=helped&a=info&name=xieyi");
                  ActivityTools.goNextActivity(AuthenticationBusinessunitActivity.this,DisclaimerActivity.class,bundle);
			}// 用户协议
		}

	}

}
