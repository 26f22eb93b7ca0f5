/*
 * Binds a third-party login, identified by the unionid extra, to a phone number checked by an SMS
 * captcha. The request button sends a captcha request, and the commit button validates the inputs
 * and calls bindWeiXinLogin. A reply code of 0 stores the user in AppGlobal and mApp and finishes
 * with FINISH_LOGINACT_CODE. Code 1 shows the server's desc, and code 2 falls through to
 * thirdParthLoginRegist, which posts the profile extras. Both captcha and bind requests build
 * secretkey from the first eight phone characters, so each path checks for at least eight
 * characters first.
 */
package com.belnotec.helpplatform.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.https.RongUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.MD5Coding;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定微信手机号
 */

public class WeiXinLoginBindPhoneActivity extends BaseActivity {

	/**
	 * Result code set just before finish after a successful bind, so the launching activity can
	 * tell this outcome apart.
	 */
	public final static int FINISH_LOGINACT_CODE = 254 ;

	private EditText etMobile,phoneCode;

	private Button btnRequestyzm;
	private Button btnComplete;
	/**
	 * Profile values copied from the launching Intent in initData; nickname, headimgurl and sex
	 * are sent only by thirdParthLoginRegist.
	 */
	private String unionid;
	private String sex ;
	private String headimgurl ;
	private String nickname ;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.weixin_login_act, null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		etMobile = (EditText) findViewById(R.id.forgetpwd_et_mobile);
		phoneCode  = (EditText) findViewById(R.id.forgetpwd_et_yzm);
		btnRequestyzm = (Button) findViewById(R.id.forgetpwd_btn_requestyzm);
		btnComplete = (Button) findViewById(R.id.login_btn_commit);

		btnRequestyzm.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setBack(true);
		setTitle("绑定手机号");
		// A missing extra leaves its field null, and that null is put into the request maps as is.
		if(getIntent()!= null){
			unionid = getIntent().getStringExtra("unionid");
            nickname = getIntent().getStringExtra("nickname") ;
            headimgurl = getIntent().getStringExtra("headimgurl") ;
            sex = getIntent().getStringExtra("sex");
		}
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
			case R.id.forgetpwd_btn_requestyzm: //请求验证码
				// A true result is treated as an empty field.
				if (PlatUtils.getEditStr(etMobile)) {
					ToastUtil.shortToast(this, "请输入手机号");
					return;
				}
				if (!isNetworkAvailable())
					return;
				Map<String, String> paramsYZM = new HashMap<String, String>(3);
				String phoneStr = etMobile.getText().toString().trim();
				paramsYZM.put("phone", phoneStr);
				// The length check must come before substring(0, 8), which throws on strings
				// shorter than eight characters; the map filled above is simply dropped on this
				// return.
				if (phoneStr.length() < 8) {
					ToastUtil.shortToast(this, "请输入正确的手机号");
					return;
				}
				// For phone 13800001111 the prefix is 13800001; the fixed literal is appended, the
				// other literal is prepended, and the whole is MD5-encoded.
				String secretChars = phoneStr.substring(0, 8) + "SECRET_SALT";
				paramsYZM.put("secretkey", MD5Coding.encode("bangbang" + secretChars)); // 秘钥
				String yzmUrl = "https://www.helpapi.example/index.php?g=client&m=member&a=bind_captcha" ;
				mRequestQueue.add(new PlatRequest(this, yzmUrl, paramsYZM, null,  new Response.Listener<String>() {
					public void onResponse(String response) {
						if (JsonUtils.getJsonInt(response, "code") == 0) {
							ToastUtil.shortToast(WeiXinLoginBindPhoneActivity.this, "验证码已发送，请注意查收");
							// The timer is started only when code is 0, so a refused request
							// leaves the button as it was.
							PlatUtils.startTimer(btnRequestyzm); // 发送验证码成功后开始计时
						} else
							ToastUtil.shortToast(WeiXinLoginBindPhoneActivity.this, JsonUtils.getJsonStr(response, "desc"));
					}
				}));
				break;
			case R.id.login_btn_commit: /* 提交登录 */
				if (PlatUtils.getEditStr(etMobile)) {
					ToastUtil.shortToast(this, "请输入手机号");
					return;
				}
				// Repeated here because bindWeiXinLogin also takes substring(0, 8) of the phone.
				if (etMobile.getText().toString().trim().length() < 8) {
					ToastUtil.shortToast(this, "请输入正确的手机号");
					return;
				}
				if (PlatUtils.getEditStr(phoneCode)) {
					ToastUtil.shortToast(this, "请输入验证码");
					return;
				}

				bindWeiXinLogin();
				break;
		}
	}

	/*绑定微信登录*/
	private void bindWeiXinLogin(){
		String url = "https://www.helpapi.example/index.php?g=client&m=member&a=wx_bind" ;
		Map<String, String> params = new HashMap<String, String>(6);
		String phone = etMobile.getText().toString().trim();
		// Generated locally and final so the listener can save the same value it sent once the
		// server accepts it.
		final String token = MD5Coding.getToken();
		params.put("phone",phone);
		params.put("unionid",unionid);
		params.put("captcha",phoneCode.getText().toString().trim());
		params.put("token",token);
		// Registration id read from SharedPreferences; an empty string is sent if none was saved.
		params.put("regid", SPUtils.getString(this, "RegistrationID", ""));
		String secretChars = phone.substring(0, 8) + "SECRET_SALT";
		params.put("secretkey", MD5Coding.encode("bangbang" + secretChars)); // 秘钥
		mRequestQueue.add(new PlatRequest(this, url, params, null, new Response.Listener<String>() {
			public void onResponse(String response) {
				// An empty reply is ignored without any message, as are codes other than 0, 1 and
				// 2 below.
				if(TextUtils.isEmpty(response)){
					return;
				}
				switch (JsonUtils.getJsonInt(response,"code")){
					case 0:
						ToastUtil.shortToast(WeiXinLoginBindPhoneActivity.this, "登录成功");
						// The data object is read twice: Gson maps it to User for AppGlobal, and
						// single fields are copied into mApp.
						String data = JsonUtils.getJsonStr(response,"data");
						User user = new Gson().fromJson(data,User.class);
						AppGlobal.getInstance().setUser(user);
						AppGlobal.getInstance().setToken(token);
						mApp.setUser_id(JsonUtils.getJsonStr(data, "user_id"));
						mApp.setIsCharit(JsonUtils.getJsonStr(data, "is_charit"));
						mApp.setPhone(JsonUtils.getJsonStr(data, "phone"));
						mApp.setGroupName(JsonUtils.getJsonStr(data, "group_name"));
						mApp.setLoginState(true);
						mApp.setOrgan(JsonUtils.getJsonStr(data, "organ"));
						mApp.setUserName(JsonUtils.getJsonStr(data, "username"));
						mApp.setAvatarIcon(JsonUtils.getJsonStr(data, "avatar"));
						mApp.setNigName(JsonUtils.getJsonStr(data,"nickname"));
						RongUtils.connect(WeiXinLoginBindPhoneActivity.this, user.ryToken);
						// setResult has to come before finish for the caller to receive the code.
						setResult(FINISH_LOGINACT_CODE);
						finish();
						break;
					case 1:
						ToastUtil.shortToast(WeiXinLoginBindPhoneActivity.this,JsonUtils.getJsonStr(response,"desc"));
						break;
					case 2:
						// Code 2 goes on to registration, which reuses the phone still in the
						// field and the profile extras.
						thirdParthLoginRegist();
						break;
				}

			}
		}));
	}

	/*第三方注册*/
	private void thirdParthLoginRegist(){
		String url = "https://www.helpapi.example/index.php?g=client&m=member&a=wx_login" ;
		Map<String, String> params = new HashMap<String, String>(8);
		String phone = etMobile.getText().toString().trim() ;
		// Unlike in bindWeiXinLogin, this token is only sent; the success branch stores nothing.
		final String token = MD5Coding.getToken() ;
		params.put("unionid", unionid);
		params.put("regid", SPUtils.getString(this, "RegistrationID", ""));
		params.put("phone", phone);
		params.put("nickname", nickname);
		params.put("headimgurl", headimgurl);
		params.put("sex", sex);
		// A separate getToken call, so password and token are independent values.
		params.put("password", MD5Coding.getToken());
		params.put("token",token) ;
		mRequestQueue.add(new PlatRequest(this, url, params, null,  new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)){
					return ;
				}
				if(JsonUtils.getJsonInt(response,"code") == 0){
					ToastUtil.shortToast(WeiXinLoginBindPhoneActivity.this,"绑定成功");
					// Finishes without setResult, so the caller does not get FINISH_LOGINACT_CODE
					// from this path.
					finish();
				}else{
					ToastUtil.shortToast(WeiXinLoginBindPhoneActivity.this,JsonUtils.getJsonStr(response,"desc"));
				}
			}
		}));
	}
}
