/*
 * A password change form. The save button checks, in order, that the old, new and repeated
 * passwords are all entered and that the new and repeated ones match through PlatUtils.equalsEdit.
 * It then checks the network and posts all three to pass_save with the session token and user id.
 * Code 0 shows a success toast and finishes without setting a result; any other code shows the
 * server's "desc".
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangepwdActivity extends BaseActivity{
	
	private EditText etoldpwd;
	private EditText etnewpwd;
	private EditText etrepeatpwd;
	private TextView btnComplete;
	private TextView tvtitle;
	
	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.activity_changepwd, null,false);
		return view;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		this.setTitle("修改密码");
		etoldpwd=(EditText) findViewById(R.id.changepwd_et_oldpwd);
		etnewpwd=(EditText) findViewById(R.id.changepwd_et_newpwd);
		etrepeatpwd=(EditText) findViewById(R.id.changepwd_et_repeatpwd);
		btnComplete=(TextView) findViewById(R.id.changepwd_btn_complete);
		tvtitle=(TextView) findViewById(R.id.changepwd_tvtitle);
		// Shows the current account name from mApp so the user can see which account is being
		// changed.
		tvtitle.setText("当前用户名:"+mApp.getNigName());
		btnComplete.setOnClickListener(this);
	}

	@Override
	protected void click(View v) {
		if (R.id.changepwd_btn_complete == v.getId()) {
			//校验 输入
			if (PlatUtils.getEditStr(etoldpwd)) {
				ToastUtil.shortToast(this, "请输入原密码");
				return;
			}
			if (PlatUtils.getEditStr(etnewpwd)) {
				ToastUtil.shortToast(this, "请输入新密码");
				return;
			}
			if (PlatUtils.getEditStr(etrepeatpwd)) {
				ToastUtil.shortToast(this, "请再次输入密码");
				return;
			}
			// The checks run in sequence, so only the first failing one shows its toast.
			if(!PlatUtils.equalsEdit(etnewpwd, etrepeatpwd)){
				ToastUtil.shortToast(this, "输入密码不一致");
				return;
			}
			if (!isNetworkAvailable()) {
				return;
			}
			Map<String,String> params=new HashMap<String,String>();
			params.put("user_id", mApp.getUser_id());
			params.put("token", mApp.getToken());
			// Values are trimmed before sending, so leading and trailing spaces never reach the
			// server.
			params.put("old_pass", etoldpwd.getText().toString().trim());
			params.put("new_pass", etnewpwd.getText().toString().trim());
			// The repeated password is sent as well, so the server receives both copies alongside
			// its own comparison.
			params.put("yan_pass", etrepeatpwd.getText().toString().trim());
			
			mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=pass_save", params, null, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (JsonUtils.getJsonInt(response, "code")==0) {
						ToastUtil.shortToast(ChangepwdActivity.this, "密码修改成功");
						// setResult is never called, so the caller sees the Activity default of
						// RESULT_CANCELED even after a successful change.
						ChangepwdActivity.this.finish();
					}else {
						ToastUtil.shortToast(ChangepwdActivity.this, JsonUtils.getJsonStr(response, "desc"));
					}
				}
			}));
		}
	}
	
	/**
	 * Left empty because all setup, including the title, happens in initView.
	 */
	@Override
	protected void initData() {		
	}
}
