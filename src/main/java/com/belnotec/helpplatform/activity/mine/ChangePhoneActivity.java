/*
 * A two-step flow for rebinding the phone number. First, a verification code is requested for the
 * entered number; then the number and code are submitted to phone_save. Before any request, each
 * step checks that the number is present, that VerifyRegular.isMobileNO accepts it, and that the
 * network is available. The captcha request carries a secretkey digest built from the number's
 * first eight characters. On success it starts a countdown on the request button through
 * PlatUtils.startTimer. A successful save returns the new number under "content" with RESULT_OK.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.MD5Coding;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.utils.VerifyRegular;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改已绑定的手机号
 * @ClassName: ChangePhoneActivity
 */
public class ChangePhoneActivity extends BaseActivity {

	private EditText etMobile;
	private EditText etYzm;
	private Button btnRequestyzm;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_change_phone, null);
		return view;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		etMobile=(EditText) findViewById(R.id.change_phone_et_mobile);
		etYzm=(EditText) findViewById(R.id.change_phone_et_yzm_code);
		btnRequestyzm=(Button) findViewById(R.id.change_phone_btn_request_yzm);
		btnRequestyzm.setOnClickListener(this);
		findViewById(R.id.change_phone_tv_changephone).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setTitle("手机号");
		// The "" default keeps the field from receiving null when "text" is absent, but
		// getExtras() itself must still be non-null.
		etMobile.setText(getIntent().getExtras().getString("text", ""));
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.change_phone_btn_request_yzm:
			if (PlatUtils.getEditStr(etMobile)) {
				ToastUtil.shortToast(this, "请输入手机号");
				return;
			}
			if (!VerifyRegular.isMobileNO(etMobile.getText().toString().trim())) {
				ToastUtil.shortToast(this, "请输入正确的手机号");
				return;
			}
			// When this is false, nothing is queued and the click ends here.
			if (!isNetworkAvailable()) {
				return;
			}
			String phoneStr=etMobile.getText().toString().trim();
			// substring(0, 8) throws StringIndexOutOfBoundsException on input shorter than eight
			// characters. It is reached only after isMobileNO has accepted the number. For
			// example, "13812345678" gives "13812345".
			String code= phoneStr.substring(0, 8);
			Map<String,String> params=new HashMap<>();
			params.put("phone", phoneStr);
			// The digest is MD5 over a fixed prefix, the eight-character slice, and a fixed
			// suffix. The server has to derive the same value for the request to be accepted.
			params.put("secretkey", MD5Coding.encode("SECRET_PREFIX"+code+"SECRET_SUFFIX"));
			mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=member&a=captcha", params, null, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (JsonUtils.getJsonInt(response, "code") == 0) {
						ToastUtil.shortToast(ChangePhoneActivity.this, "验证码已发送，请注意查收");
						// The countdown starts only after the server reports success, so a failed
						// request leaves the button usable right away.
						PlatUtils.startTimer(btnRequestyzm);
					}else {
						ToastUtil.shortToast(ChangePhoneActivity.this, JsonUtils.getJsonStr(response, "desc"));
					}
				}
			}));
			break;
		// Repeats the number checks, because the number may have been edited after the code was
		// requested, and adds a check that the code was entered.
		case R.id.change_phone_tv_changephone:
			if (PlatUtils.getEditStr(etMobile)) {
				ToastUtil.shortToast(this, "请输入手机号");
				return;
			}
			if (!VerifyRegular.isMobileNO(etMobile.getText().toString().trim())) {
				ToastUtil.shortToast(this, "请输入正确的手机号");
				return;
			}
			if (PlatUtils.getEditStr(etYzm)) {
				ToastUtil.shortToast(this, "请输入验证码");
				return;
			}
			if (!isNetworkAvailable()) {
				return;
			}
			
			Map<String,String> mparams=new HashMap<>();
			mparams.put("token", mApp.getToken());
			mparams.put("user_id", mApp.getUser_id());
			mparams.put("phone", etMobile.getText().toString().trim());
			// Only the number and code are sent here; whether they belong together is left to the
			// server's response.
			mparams.put("code", etYzm.getText().toString().trim());
			mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=phone_save", mparams, null, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (JsonUtils.getJsonInt(response, "code") == 0) {
						ToastUtil.shortToast(ChangePhoneActivity.this, "修改成功");
						Intent intent=new Intent();
						// The returned value is the trimmed number as the field shows it when the
						// response arrives.
						intent.putExtra("content",etMobile.getText().toString().trim());
						setResult(RESULT_OK, intent );
						ChangePhoneActivity.this.finish();
					}else {
						ToastUtil.shortToast(ChangePhoneActivity.this, JsonUtils.getJsonStr(response, "desc"));
					}
				}
			}));
			break;
		default:
			break;
		}
		
	}

}
