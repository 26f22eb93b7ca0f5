/*
 * Lets an organization register an account on a sign-up form and then logs it in right away.
 * initView binds the form and sends clicks to click(View), where each branch does one job. The
 * steps run in order: ask for a verification code, pick an area (request 9), then pick a map
 * location (request 10), then choose an image, which is uploaded to object storage. Submission
 * sends the fields and the uploaded image URL. onActivityResult, upHanlder, upLoadImageToOss and
 * result share the fields mBitmap, file, file02, img02Url and imagePosition, and those fields
 * carry the image through its upload.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
 * Every validation problem stops the submission by showing a short toast and returning early, so
 * only one message appears per tap.
 */
public class AuthenticationOrganizationActivity extends BaseActivity {
    private EditText etUsername;
    private EditText etFirstpwd;
    private EditText etRepeatpwd;
    private EditText etOrganizationname;
    private TextView tvArea;
    private EditText etLinkedname;
    private EditText etLinkedmobile;
    private EditText etHeadname;
    private EditText etOfficeMobile;
    private EditText etOfficeEmail;
    private TextView tvAddress;
    private EditText etIntroduce;
    private TextView tvIntroduction;
    private SquareImageView image02;
    private Button btnComplete;
    private EditText etYzm;
    private Button btnRequestyzm;
    private TextView tvagreement;
    private CheckBox checkBox;
    private ProgressDialog mUpDialog;
    /**
     * This is written by result(), which can run off the UI thread, and read inside the Runnable
     * that result() posts to the UI thread.
     */
    private String mUpResultMessage;
    /**
     * Holds which image slot the next picked image belongs to. Only the value 2 is ever assigned
     * or checked here.
     */
    private int imagePosition;
    /**
     * This is non-null once any image has been chosen. Submission needs it non-null and also needs
     * img02Url, because choosing an image does not mean the upload succeeded.
     */
    private File file02;
    /**
     * This is the scratch JPEG target under the upload directory. compressBmpToFile's return value
     * replaces it on the worker thread, and upLoadImageToOss then reads its path.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");
    private Bitmap mBitmap;
    /**
     * This is null until an upload succeeds. upHanlder resets it to null on every new pick, so a
     * stale URL can never be submitted with a new image.
     */
    private String img02Url;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_authentication_organization, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("民建组织");
        etUsername = findViewById(R.id.authen_organization_et_username);
        etFirstpwd = findViewById(R.id.authen_organization_et_firstpwd);
        etRepeatpwd = findViewById(R.id.authen_organization_et_repeatpwd);
        etOrganizationname = findViewById(R.id.authen_organization_et_organizationname);
        tvArea = findViewById(R.id.authen_organization_tv_area);
        etLinkedname = findViewById(R.id.authen_organization_et_linkedname);
        etLinkedmobile = findViewById(R.id.authen_organization_et_linkedmobile);
        etHeadname = findViewById(R.id.authen_organization_et_headname);
        etOfficeMobile = findViewById(R.id.authen_organization_et_officemobile);
        etOfficeEmail = findViewById(R.id.authen_organization_et_officeemail);
        tvAddress = findViewById(R.id.authen_organization_tv_address);
        etIntroduce = findViewById(R.id.authen_organization_et_introduce);
        tvIntroduction = findViewById(R.id.authen_organization_tv_introduction);
        image02 = findViewById(R.id.authen_organization_squareiv_02);
        btnComplete = findViewById(R.id.authen_organization_btn_complete);
        etYzm = findViewById(R.id.authen_organization_et_yzm);
        btnRequestyzm = findViewById(R.id.authen_organization_et_btn_request_yzm);
        tvagreement = findViewById(R.id.register_tv_xieyi);
        checkBox = findViewById(R.id.register_check);

        // Every clickable view registers the activity itself, so all taps land in the switch
        // inside click.
        btnRequestyzm.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        image02.setOnClickListener(this);
        tvIntroduction.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Two anchors with the hrefs "description" and "agreement" let Html.fromHtml produce
        // URLSpans, which are swapped below for TextViewURLSpan over the same character ranges.
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("<a style=\"color:black;text-decoration:none;\" href='"
                + "description" + "'>我已同意 </a>");
        sbuilder.append("<a style=\"color:blue;text-decoration:none;\" href='"
                + "agreement" + "'> 《帮帮公益平台用户协议》</a>");
        tvagreement.setText(Html.fromHtml(sbuilder.toString()));
        // Setting a movement method makes the TextView store its text as a Spannable, which the
        // cast below relies on. It also makes ClickableSpan taps reach onClick.
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvagreement.getText();
        int ends = text.length();
        Spannable spannable = (Spannable) tvagreement.getText();
        URLSpan spans[] = spannable.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Clearing the copy's spans drops the original URLSpans, which would otherwise stay on the
        // text beside the replacements.
        style.clearSpans();
        for (URLSpan span : spans) {
            style.setSpan(new TextViewURLSpan(span.getURL()),
                    spannable.getSpanStart(span),
                    spannable.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvagreement.setText(style);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.authen_organization_btn_complete://完成
                // A true result from getEditStr is handled as an empty field in every check below.
                if (PlatUtils.getEditStr(etUsername)) {
                    ToastUtil.shortToast(this, "请输入登录名");
                    return;
                }
                if (!VerifyRegular.isUserName(this, etUsername.getText().toString().trim())) return;
                if (PlatUtils.getEditStr(etLinkedname)) {
                    ToastUtil.shortToast(this, "请输入联系人姓名");
                    return;
                }
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(this, "请输入联系人手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                if (PlatUtils.getEditStr(etYzm)) {
                    ToastUtil.shortToast(this, "请输入验证码");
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
                if (PlatUtils.getEditStr(etOrganizationname)) {
                    ToastUtil.shortToast(this, "请输入组织名称");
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
                if (TextUtils.isEmpty(tvArea.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请定位详细地址");
                    return;
                }
                if (PlatUtils.getEditStr(etIntroduce)) {
                    ToastUtil.shortToast(this, "请输入公募组织简介");
                    return;
                }
                if (file02 == null) {
                    ToastUtil.shortToast(this, "请上传组织机构代码图片");
                    return;
                }
                // The network check comes before the URL check, so with no connection the user is
                // not told to upload the image again.
                if (!isNetworkAvailable()) return;
                if (img02Url == null) {
                    ToastUtil.shortToast(this, "请重新上传组织机构代码图片");
                    return;
                }
                if (!checkBox.isChecked()) {
                    ToastUtil.shortToast(this, "请阅读 帮帮公益平台用户协议");
                    return;
                }
                //网络请求
                Map<String, String> map = new HashMap<>();
                // A fixed organization-type value is sent with every submission from this screen.
                map.put("organ", "7");
                map.put("username", etUsername.getText().toString().trim());
                map.put("consinge", etLinkedname.getText().toString().trim());
                map.put("phone", etLinkedmobile.getText().toString().trim());
                map.put("captcha", etYzm.getText().toString().trim());
                map.put("password", etFirstpwd.getText().toString().trim());
                map.put("repassword", etRepeatpwd.getText().toString().trim());
                map.put("group_name", etOrganizationname.getText().toString().trim());
                map.put("head", etHeadname.getText().toString().trim());
                map.put("telphone", etOfficeMobile.getText().toString().trim());
                map.put("email", etOfficeEmail.getText().toString().trim());
                // provinceId and cityId come only from request 9, and lat and lng only from
                // request 10. Non-empty area and address text is used as proof that both results
                // arrived.
                map.put("province", provinceId);
                map.put("city", cityId);
                map.put("address", tvAddress.getText().toString().trim());
                map.put("lat", lat);
                map.put("lng", lng);
                map.put("content", etIntroduce.getText().toString().trim());
                map.put("photo1", img02Url);
                // user_id is attached only when someone is already logged in, so the new
                // organization can be linked to that account.
                if (mApp.isLogin()) map.put("user_id", AppGlobal.getInstance().getUser().user_id);
                mRequestQueue.add(new PlatRequest(this, "https://www.charity-platform.example/index.php?g=client&m=member&a=minjian", map, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A code of 0 means success. The new account is then logged in with the
                        // same username and password, and the dialog says it is awaiting review.
                        // Any other code shows the server's "desc" text.
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            login();
                            new RegisterDialog(AuthenticationOrganizationActivity.this, "注册成功", "请等待认证审核").show();
                        } else {
                            ToastUtil.shortToast(AuthenticationOrganizationActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }
                }));
                break;
            case R.id.authen_organization_et_btn_request_yzm://获取验证码
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(this, "请输入联系人手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                if (!isNetworkAvailable()) return;
                String phone = etLinkedmobile.getText().toString().trim();
                // The secret key is the MD5 of fixed text wrapped around the first 8 characters of
                // the phone number. For example, the input 13812345678 uses 13812345.
                String secretkey = MD5Coding.encode("SALT_PREFIX_PLACEHOLDER" + phone.substring(0, 8) + "SALT_SUFFIX_PLACEHOLDER");
                Map<String, String> map_yzm = new HashMap<>();
                map_yzm.put("phone", phone);
                map_yzm.put("secretkey", secretkey);
                // When the typed phone equals the phone stored in the app object, the request is
                // marked with from=getpwd.
                if (MyApp.getTingtingApp().getPhone().equals(phone))
                    map_yzm.put("from", "getpwd");
                mRequestQueue.add(new PlatRequest(this, "https://www.charity-platform.example/index.php?g=client&m=member&a=captcha", map_yzm, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int code = JsonUtils.getJsonInt(response, "code");
                        if (code == 0) {
                            ToastUtil.shortToast(AuthenticationOrganizationActivity.this, "验证码已发送，请注意查收");
                            // After a success the timer is started on the request button.
                            PlatUtils.startTimer(btnRequestyzm);
                        } else {
                            ToastUtil.shortToast(AuthenticationOrganizationActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }
                }));
                break;
            case R.id.authen_organization_tv_area://区域
                Bundle bundle = new Bundle();
                bundle.putString("type", "01");//注册区域类型
                // The area picker replies with request code 9, handled in onActivityResult.
                ActivityTools.goNextActivityForResult(this, AreaRegisterActivity.class, bundle, 9);
                break;
            case R.id.authen_organization_tv_address://地址
                // city is set only by result 9, so the map picker cannot open before an area is
                // chosen. It receives that province and city.
                if (city == null) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                Bundle bundleLatLng = new Bundle();//经纬度
                bundleLatLng.putString("city", city);
                bundleLatLng.putString("province", province);
                ActivityTools.goNextActivityForResult(this, MapLatLngActivity.class, bundleLatLng, 10);
                break;
            case R.id.authen_organization_tv_introduction://详细介绍
                Bundle bundleOrgan = new Bundle();
                bundleOrgan.putString("type", "07");
                ActivityTools.goNextActivity(this, TextOnlyIntroActivity.class, bundleOrgan);
                break;
            case R.id.authen_organization_squareiv_02://组织机构代码
                ImageUtils.showSelectDialog(this);
                // imagePosition is set right after the picker opens, so the value is ready before
                // onActivityResult can run.
                imagePosition = 2;
                break;
        }
    }

    /**
     * Logs in with the credentials just registered. The token from MD5Coding.getToken is sent with
     * the request and, on success, stored in AppGlobal next to the parsed User.
     */
    private void login() {
        String token = MD5Coding.getToken();
        Map<String, String> mapLogin = new HashMap<>();
        mapLogin.put("account", etUsername.getText().toString().trim());
        mapLogin.put("password", etFirstpwd.getText().toString().trim());
        // The stored "RegistrationID" is read with "" as its default, so an empty regid is sent
        // when none has been saved.
        mapLogin.put("regid", SPUtils.getString(this, "RegistrationID", ""));
        mapLogin.put("token", token);
        mRequestQueue.add(new PlatRequest(this, "https://www.charity-platform.example/index.php?g=client&m=member&a=login", mapLogin, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                if (code == 0) {
                    String data = JsonUtils.getJsonStr(response, "data");
                    User user = new Gson().fromJson(data, User.class);
                    AppGlobal.getInstance().setUser(user);
                    AppGlobal.getInstance().setToken(token);
                    // user_id is read from the raw "data" JSON rather than from the parsed User,
                    // and login state is set only after both are stored. The session is then
                    // connected with user.ryToken.
                    mApp.setUser_id(JsonUtils.getJsonStr(data, "user_id"));
                    mApp.setLoginState(true);
                    RongUtils.connect(AuthenticationOrganizationActivity.this, user.ryToken);
                } else {
                    ToastUtil.shortToast(AuthenticationOrganizationActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    private String provinceId;
    private String cityId;
    private String province;
    private String city;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so a cancelled picker leaves earlier choices
        // in place.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // Codes 0 and 1 both carry an image. Code 0 loads it through the no-argument
                // getRightBitmap, and code 1 loads it from data's Uri. Both then hand off to
                // upHanlder.
                case 0:
                    mBitmap = ImageUtils.getRightBitmap();//转正图片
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
                    // The area text is used as the non-empty check at submission, so it is set
                    // together with the IDs.
                    tvArea.setText(province + "  " + city);
                    break;
                case 10:
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    String address = data.getStringExtra("address");
                    tvAddress.setText(address);
                    break;
            }
    }

    private String lat;
    private String lng;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so handleMessage runs
     * on the UI thread. That is why it can show the dialog and set the image there.
     */
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mUpDialog = ProgressDialog.show(AuthenticationOrganizationActivity.this, "上传图片", "图片正在上传，请稍等……", true);
            // Compression and the start of the upload run on a plain worker thread, which keeps
            // file I/O off the UI thread. The lines after start() run at once, without waiting for
            // it.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    file = ImageUtils.compressBmpToFile(mBitmap, file);
                    upLoadImageToOss();
                }
            }.start();
            if (imagePosition == 2) {
                file02 = file;
                // Clearing the URL here blocks submission until onSuccess sets a URL for this new
                // image.
                img02Url = null;
                image02.setImageBitmap(mBitmap);
            }
        }
    };

    private void upLoadImageToOss() {
        // 构造上传请求
        String objectKey = OssClient.getObjectKey();

        // The request uploads whatever file points to after compression, under a freshly generated
        // object key and the fixed bucket name.
        PutObjectRequest put = new PutObjectRequest("sybuck", objectKey, file.getPath());
        // The put is asynchronous, so onSuccess and onFailure run later on a callback thread. That
        // is why result() posts its UI work instead of touching views directly.
        OssClient.initClient(AuthenticationOrganizationActivity.this, objectKey).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // The public URL is the image host with the object key appended. It is set only
                // for slot 2, which is the only slot used.
                if (imagePosition == 2) img02Url = "http://img.charity-platform.example/" + objectKey;
                result(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
                // Both failure branches are only logged. result(false) always runs afterwards, so
                // the dialog is dismissed and the user is asked to upload again.
                result(false);
            }
        });
    }

    private void result(boolean b) {
        if (b) {
            mUpResultMessage = "上传成功";
        } else {
            mUpResultMessage = "上传失败，请重新上传";
        }
        // The dialog was created by upHanlder before this upload started, and dismissing it and
        // showing the toast both need the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpDialog.dismiss();
                ToastUtil.shortToast(AuthenticationOrganizationActivity.this, mUpResultMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only if it exists and is not already recycled, and the field is
        // cleared after recycling.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Takes the place of the URLSpans from Html.fromHtml. The href text works as a key that picks
     * both the color and the click action.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String href) {
            clickString = href;
        }

        /**
         * super is not called, so neither the default link color nor the underline is applied.
         * Only the two known hrefs get a color, and any other href keeps the paint as it is.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            if (clickString.equals("description")) {
                ds.setColor(AuthenticationOrganizationActivity.this.getResources().getColor(R.color.gray));
            }
            if (clickString.equals("agreement")) {
                ds.setColor(AuthenticationOrganizationActivity.this.getResources().getColor(R.color.pink));
            }
        }

        /**
         * Only "agreement" does anything: it opens DisclaimerActivity with a title and the
         * agreement page URL. Tapping the "description" span does nothing.
         */
        @Override
        public void onClick(View widget) {
            if (clickString.equals("agreement")) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮帮公益平台用户协议");
                bundle.putString("url", "https://www.charity-platform.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(AuthenticationOrganizationActivity.this, DisclaimerActivity.class, bundle);
            }
        }
    }
}
