/*
 * Login screen that checks that both fields are filled, then posts account, password, the stored
 * push registration id and a freshly made token through the shared Volley queue. A reply with code
 * 0 puts the parsed User and the token in AppGlobal, stores the user id and login state on the
 * app, connects RongUtils with the user's ryToken, returns RESULT_OK and finishes. Any other code
 * shows the server's desc text. The other links open the forgot-password screen, marked as coming
 * from login, or the registration type screen.
 */
package com.belnotec.helpplatform.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.https.RongUtils;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.MD5Coding;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：Login
 */
public class PagerLoginActivity extends BaseActivity {
    /**
     * Tag under which onStop cancels this screen's pending requests.
     */
    private static final String TAG = "PagerLoginActivity";
    private EditText etName, etPwd;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_login, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("登录");
        etName = (EditText) findViewById(R.id.login_et_name);
        etPwd = (EditText) findViewById(R.id.login_et_pwd);
        TextView tvForget = (TextView) findViewById(R.id.login_tv_forgetpwd);
        tvForget.setOnClickListener(this);
        findViewById(R.id.login_tv_newregist).setOnClickListener(this);
        findViewById(R.id.login_btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.login_btn_commit:
                // A true result from getEditStr stops the login with a prompt; the same check
                // guards the password.
                if(PlatUtils.getEditStr(etName)){
                    ToastUtil.shortToast(this,"请输入帐号");
                    return;
                }
                if(PlatUtils.getEditStr(etPwd)){
                    ToastUtil.shortToast(this,"请输入密码");
                    return;
                }
                // Without a network the method returns before building any request.
                if(!isNetworkAvailable()){
                    return;
                }
                // One token per attempt, captured as final so the value sent is the same one
                // stored on success.
                final String token= MD5Coding.getToken();
                final Map<String,String>params=new HashMap<>();
                params.put("account",etName.getText().toString().trim());
                params.put("password",etPwd.getText().toString().trim());
                // The registration id comes from SPUtils and is an empty string if none has been
                // saved.
                params.put("regid",SPUtils.getString(this,"RegistrationID",""));
                params.put("token",token);
                mRequestQueue.add(new PlatRequest(this, "https://www.mutualaid.example/index.php?g=client&m=member&a=login",params,null,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // Code 0 means success; otherwise only the desc field is shown and
                                // the screen stays open.
                                if(JsonUtils.getJsonInt(s,"code")==0){
                                    ToastUtil.shortToast(PagerLoginActivity.this,"登录成功");
                                    String data=JsonUtils.getJsonStr(s,"data");
                                    // The data string is parsed twice: into User by Gson, and
                                    // again for the user_id field.
                                    User user=new Gson().fromJson(data,User.class);
                                    AppGlobal.getInstance().setUser(user);
                                    AppGlobal.getInstance().setToken(token);
                                    mApp.setUser_id(JsonUtils.getJsonStr(data,"user_id"));
                                    mApp.setLoginState(true);
                                    // Uses the ryToken from the freshly parsed User.
                                    RongUtils.connect(PagerLoginActivity.this,user.ryToken);//连接融云
                                    setResult(RESULT_OK);
                                    finish();
                                }else{
                                    ToastUtil.shortToast(PagerLoginActivity.this,JsonUtils.getJsonStr(s,"desc"));
                                }
                            }
                        }));
                break;
            case R.id.login_tv_forgetpwd:
                Bundle bundle = new Bundle();
                bundle.putString("from", "login");
                ActivityTools.goNextActivity(this,ForgetpwdActivity.class,bundle);
                break;
            case R.id.login_tv_newregist:
                ActivityTools.goNextActivity(this,RegisterTypeActivity.class);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels whatever the shared queue holds under TAG once the screen stops.
        mRequestQueue.cancelAll(TAG);
    }
}
