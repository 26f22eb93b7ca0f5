/*
 * Runs the personal sign-up screen, where the user enters a nickname, a phone number, an SMS code
 * and a password typed twice. initView binds the widgets and routes both buttons to click, and
 * initData turns the agreement line into two custom clickable spans, so initView must run first.
 * click either asks the server to send a code or checks every field and posts the sign-up form.
 * Each request is a PlatRequest put on mRequestQueue. A successful sign-up opens a dialog whose
 * buttons lead to login() or to the real-name authentication screen.
 */
package com.belnotec.helpplatform.activity.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.DisclaimerActivity;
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
import com.belnotec.helpplatform.utils.VerifyRegular;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人注册页面
 */
public class RegisterActivity extends BaseActivity {
    private EditText etNickname;//昵称
    private EditText etMobile;//手机号
    private EditText etYzm;    //验证码
    private EditText etFirstpwd;//输入密码
    private EditText etRepeatpwd;//第二次输入密码
    private TextView tvagreement;//用户协议

    private Button btnRequestyzm;//获取验证码
    private Button btnComplete;//完成并登录

    private CheckBox checkBox;//是否同意协议

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Passing a null parent with attachToRoot false returns the inflated root view alone, and
        // the base class places it as this screen's content.
        return inflater.inflate(R.layout.activity_register, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("注册");
        etNickname = (EditText) this.findViewById(R.id.register_et_nickname);
        etMobile = (EditText) this.findViewById(R.id.register_et_mobile);
        etYzm = (EditText) this.findViewById(R.id.register_et_yzm);
        etFirstpwd = (EditText) this.findViewById(R.id.register_et_firstpwd);
        etRepeatpwd = (EditText) this.findViewById(R.id.register_et_repeatpwd);

        btnRequestyzm = (Button) this.findViewById(R.id.register_btn_request_yzm);
        btnComplete = (Button) this.findViewById(R.id.register_btn_complete_commit);

        // Both buttons use this activity as their listener, and the overridden click method tells
        // them apart by view id.
        btnRequestyzm.setOnClickListener(this);
        btnComplete.setOnClickListener(this);

        tvagreement = (TextView) this.findViewById(R.id.register_tv_xieyi);

        checkBox = (CheckBox) this.findViewById(R.id.register_check);
    }

    @Override
    protected void initData() {
        // The two anchors use the hrefs 'description' and 'agreement' as plain keys.
        // TextViewURLSpan reads these keys later to pick a colour and decide whether a tap opens
        // the agreement.
        StringBuilder description = new StringBuilder();
        description.append("<a style=\"color:black;text-decoration:none;\" href='description'>我已同意 </a>");
        description.append("<a style=\"color:blue;text-decoration:none;\" href='agreement'> 《帮帮公益平台用户协议》</a>");
        tvagreement.setText(Html.fromHtml(description.toString()));
        // setMovementMethod must come before the cast further down, because installing a movement
        // method makes the TextView hold its text as a Spannable, and the cast to Spannable
        // depends on that.
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());//开启超链接功能
        CharSequence text = tvagreement.getText();
        int ends = text.length();
        Spannable spannable = (Spannable) tvagreement.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, ends, URLSpan.class);
        // The builder copies the text and then drops every span, including the URLSpans from
        // Html.fromHtml, so a tap never follows the raw href as a link.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.clearSpans();
        // Each URLSpan is replaced by a TextViewURLSpan over the same start and end, so the text
        // 《帮帮公益平台用户协议》 keeps its range but gets the custom colour and click behaviour.
        for (URLSpan urlSpan : urlSpans) {
            TextViewURLSpan myURLSpan = new TextViewURLSpan(urlSpan.getURL());
            spannableStringBuilder.setSpan(myURLSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvagreement.setText(spannableStringBuilder);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            // Send the SMS code. The checks run in order (field empty, then phone format, then
            // network), and the first one that fails returns before any request is built.
            case R.id.register_btn_request_yzm:
                //获取验证码
                if (PlatUtils.getEditStr(etMobile)) {
                    ToastUtil.shortToast(this, "请输入手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etMobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                if (!isNetworkAvailable()) return;

                // substring(0, 8) takes the first eight characters of the trimmed number, so it
                // needs at least eight characters. The earlier format check runs first.
                String phonePrefix = etMobile.getText().toString().trim().substring(0, 8);
                // The secretkey sent with the phone is the MD5 of a fixed prefix, the first eight
                // characters of the phone number, and a fixed suffix joined together. It changes
                // with the number and is not stored.
                String secretkey = MD5Coding.encode("SECRET_PREFIX" + phonePrefix + "SECRET_SUFFIX");//加密后的secretkey码

                Map<String, String> paramsYZM = new HashMap<>();
                paramsYZM.put("phone", etMobile.getText().toString().trim());
                paramsYZM.put("secretkey", secretkey);

                PlatRequest requestYZM = new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=member&a=captcha", paramsYZM,
                        null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A code of 0 in the reply JSON means the SMS was sent. Any other code
                        // shows the server's desc text instead.
                        int code = JsonUtils.getJsonInt(s, "code");
                        if (code == 0) {
                            ToastUtil.shortToast(RegisterActivity.this, "验证码已发送，请注意查收");
                            // PlatUtils.startTimer gets the send button, so it can be held while
                            // the countdown runs and the user cannot ask again at once.
                            PlatUtils.startTimer(btnRequestyzm);
                        } else {
                            ToastUtil.shortToast(RegisterActivity.this, JsonUtils.getJsonStr(s, "desc"));
                        }
                    }
                });
                mRequestQueue.add(requestYZM);
                break;
            // Sign-up validation goes field by field in screen order and stops at the first
            // problem. Password equality and the agreement checkbox are checked only after every
            // field has a value.
            case R.id.register_btn_complete_commit:
                //完成注册
                if (PlatUtils.getEditStr(etNickname)) {
                    ToastUtil.shortToast(this, "请输入昵称");
                    return;
                }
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
                if (PlatUtils.getEditStr(etFirstpwd)) {
                    ToastUtil.shortToast(this, "请输入密码");
                    return;
                }
                if (PlatUtils.getEditStr(etRepeatpwd)) {
                    ToastUtil.shortToast(this, "请再次输入密码");
                    return;
                }

                if (!PlatUtils.equalsEdit(etFirstpwd, etRepeatpwd)) {
                    ToastUtil.shortToast(this, "输入密码不一致");
                    return;
                }

                if (!checkBox.isChecked()) {
                    ToastUtil.shortToast(this, "请阅读 帮帮公益平台用户协议");
                    return;
                }
                if (!isNetworkAvailable()) return;

                Map<String, String> params = new HashMap<>();
                // organ is always sent as "1" from this screen, alongside the trimmed text of
                // every field. This includes both password copies, even though they were already
                // compared on the device.
                params.put("organ", "1");
                params.put("nickname", etNickname.getText().toString().trim());
                params.put("phone", etMobile.getText().toString().trim());
                params.put("captcha", etYzm.getText().toString().trim());
                params.put("password", etFirstpwd.getText().toString().trim());
                params.put("repassword", etRepeatpwd.getText().toString().trim());
                PlatRequest registerRequest = new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=member&a=user", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        int code = JsonUtils.getJsonInt(s, "code");
                        // On success the dialog is shown first and the user_id from data is stored
                        // on mApp right after. Either button choice therefore finds the id already
                        // set.
                        if (code == 0) {
                            CustomDialog dialog = new CustomDialog.Builder(RegisterActivity.this)
                                    .setMessage("注册成功，您可以实名认证或者进入首页")
                                    .setNegativeButton("进入首页", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Logging in again with the same phone and password
                                            // gives a full session instead of reusing the sign-up
                                            // reply.
                                            login();

                                        }
                                    })
                                    .setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            // The authentication screen gets the account and
                                            // password in its bundle, read once more from the
                                            // still-filled fields.
                                            bundle.putString("account", etMobile.getText().toString().trim());
                                            bundle.putString("password", etFirstpwd.getText().toString().trim());
                                            ActivityTools.goNextActivity(RegisterActivity.this, AuthenticationPersonalActivity.class, bundle);
                                        }
                                    }).create();
                            dialog.show();

                            String data = JsonUtils.getJsonStr(s, "data");
                            String user_id = JsonUtils.getJsonStr(data, "user_id");
                            mApp.setUser_id(user_id);

                        } else {
                            ToastUtil.shortToast(RegisterActivity.this, JsonUtils.getJsonStr(s, "desc"));
                        }
                    }
                });
                mRequestQueue.add(registerRequest);
                break;
        }
    }

    /**
     * 登录系统
     */
    private void login() {
        // The token is made once and declared final so the same value is sent in the request and
        // later saved to AppGlobal on success.
        final String token = MD5Coding.getToken();
        Map<String, String> params = new HashMap<>();
        params.put("account", etMobile.getText().toString().trim());
        params.put("password", etFirstpwd.getText().toString().trim());
        // regid comes from shared preferences under RegistrationID. It falls back to an empty
        // string when nothing is saved, and the request still goes out.
        params.put("regid", SPUtils.getString(RegisterActivity.this, "RegistrationID", ""));
        params.put("token", token);

        PlatRequest request = new PlatRequest(RegisterActivity.this, "https://www.helpplatform.example/index.php?g=client&m=member&a=login", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                int code = JsonUtils.getJsonInt(s, "code");
                if (code == 0) {
                    // data holds the user object. It is parsed into User by Gson and also read
                    // again as JSON to get user_id for mApp.
                    String data = JsonUtils.getJsonStr(s, "data");
                    Gson gson = new Gson();
                    User user = gson.fromJson(data, User.class);
                    AppGlobal.getInstance().setUser(user);
                    AppGlobal.getInstance().setToken(token);
                    /**user_id*/
                    String user_id = JsonUtils.getJsonStr(data, "user_id");
                    mApp.setUser_id(user_id);
                    // The login state is set only after the user, token and user_id are stored, so
                    // those values are present when it reads true.
                    mApp.setLoginState(true);

                    /**连接融云*/
                    RongUtils.connect(RegisterActivity.this, user.ryToken);
                    ActivityTools.goNextActivity(RegisterActivity.this, MainActivity.class);
                } else {
                    ToastUtil.shortToast(RegisterActivity.this, JsonUtils.getJsonStr(s, "desc"));
                }
            }
        });
        mRequestQueue.add(request);
    }

    /**
     * A span that replaces the HTML link spans and keeps the anchor's href string as a key. The
     * key decides its colour and whether a tap does anything.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        /**
         * This override does not call super, so the span draws with no underline and no default
         * link colour. Only the two known keys get a colour. Any other key keeps the paint's
         * current colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            if (clickString.equals("description")) {
                ds.setColor(getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                ds.setColor(getResources().getColor(R.color.pink));//设置局部文字颜色
            }
        }

        /**
         * Tapping the "我已同意" part (key description) does nothing. Only the agreement key opens
         * DisclaimerActivity with a title and the agreement page URL.
         */
        @Override
        public void onClick(View widget) {
            if (clickString.equals("agreement")) {//点击部分文字，跳转页面
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮帮公益平台用户协议");
                bundle.putString("url", "https://www.helpplatform.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(RegisterActivity.this, DisclaimerActivity.class, bundle);
            }
        }
    }
}
