/*
 * Runs the password screen used both to recover a forgotten password and to change one from
 * settings, through a two-step captcha flow. initView picks the title from the "from" extra, binds
 * the four input fields and two buttons, and sends both buttons' clicks to click. The first button
 * posts the phone number to ask for a captcha. The second posts the phone number, captcha and both
 * password entries. Each request's response is checked on its "code" field, and the server's
 * "desc" text is shown when the code is not 0.
 */
package com.belnotec.helpplatform.activity.base;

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
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetpwdActivity extends BaseActivity {

    private EditText etMobile;
    private EditText etYzm;
    private EditText etFirstpwd;
    private EditText etRepeatpwd;
    private Button btnRequestyzm;
    private Button btnComplete;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_forgetpwd, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The value "setting" gives the change-password title; any other value, such as the
        // "login" that LoginActivity sends, gives the forgot-password title.
        String from = getIntent().getStringExtra("from");
        if (from.equals("setting")) {
            setTitle("修改密码");
        } else {
            setTitle("忘记密码");
        }

        etMobile = (EditText) findViewById(R.id.forgetpwd_et_mobile);
        etYzm = (EditText) findViewById(R.id.forgetpwd_et_yzm);
        etFirstpwd = (EditText) findViewById(R.id.forgetpwd_et_firstpwd);
        etRepeatpwd = (EditText) findViewById(R.id.forgetpwd_et_repeatpwd);
        btnRequestyzm = (Button) findViewById(R.id.forgetpwd_btn_requestyzm);
        btnComplete = (Button) findViewById(R.id.forgetpwd_btn_complete);

        // Passing this makes the activity the listener, and click below tells the two buttons
        // apart by view id.
        btnRequestyzm.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.forgetpwd_btn_requestyzm:
                // A true result from PlatUtils.getEditStr counts as a missing phone number, so a
                // prompt is shown and no request is built.
                if (PlatUtils.getEditStr(etMobile)) {
                    ToastUtil.shortToast(this, "请输入手机号");
                    return;
                }
                // When no network is available, the click does nothing further here.
                if (isNetworkAvailable()) {
                    Map<String,String> map = new HashMap<>();
                    map.put("phone",etMobile.getText().toString().trim());
                    // The "from" value "getpwd" goes to the captcha endpoint along with the
                    // trimmed phone number.
                    map.put("from","getpwd");
                    mRequestQueue.add(new PlatRequest(this,"https://www.helpsite.example/index.php?g=client&m=member&a=captcha", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                ToastUtil.shortToast(ForgetpwdActivity.this,"验证码已发送，请注意查收");
                                // The request button is handed to PlatUtils.startTimer only after
                                // the server answers with code 0, so a rejected phone number
                                // leaves the button as it was.
                                PlatUtils.startTimer(btnRequestyzm);
                            } else {
                                ToastUtil.shortToast(ForgetpwdActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                }
                break;
            case R.id.forgetpwd_btn_complete:
                // The checks run in a fixed order and the first failure wins; for example, an
                // empty captcha together with mismatched passwords shows only the captcha prompt.
                if (PlatUtils.getEditStr(etMobile)) {
                    ToastUtil.shortToast(this, "请输入手机号");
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
                // The two password fields are compared only after both are known to be non-empty.
                if (!PlatUtils.equalsEdit(etFirstpwd,etRepeatpwd)) {
                    ToastUtil.shortToast(this,"输入密码不一致");
                    return;
                }
                if (isNetworkAvailable()) {
                    Map<String,String> map = new HashMap<>();
                    map.put("phone",etMobile.getText().toString().trim());
                    map.put("captcha",etYzm.getText().toString().trim());
                    // Both password entries are sent even though they were already compared on the
                    // device, so the server receives password and repassword as separate keys.
                    map.put("password",etFirstpwd.getText().toString().trim());
                    map.put("repassword",etRepeatpwd.getText().toString().trim());
                    mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=client&m=member&a=getPwd", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                ToastUtil.shortToast(ForgetpwdActivity.this, "密码修改成功");
                                // On success the screen closes and returns to whichever screen
                                // opened it.
                                finish();
                            } else {
                                ToastUtil.shortToast(ForgetpwdActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                }
                break;
        }
    }
}
