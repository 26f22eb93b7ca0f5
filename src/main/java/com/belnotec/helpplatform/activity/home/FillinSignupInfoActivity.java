/*
 * Shows a signup form for one activity, filled from the launching intent's extras and the
 * logged-in user held by AppGlobal, and submits that user's profile as the signup. initData also
 * rebuilds the agreement text, which comes from HTML with two links, into custom clickable spans,
 * so each link gets its own color and only the agreement link opens a page. Submitting requires a
 * network connection and a checked agreement box. On a success code the screen returns RESULT_OK
 * and closes. The disclaimer text and the agreement link both open DisclaimerActivity with a URL
 * and a title.
 */
package com.belnotec.helpplatform.activity.home;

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
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.DisclaimerActivity;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class FillinSignupInfoActivity extends BaseActivity {

    /**
     * rbBoy and rbGirl are plain TextViews; initData makes visible only the one matching the
     * user's sex.
     */
    private TextView tvAddress, tvTime, tvNotice, tvName, tvMobile, rbBoy, rbGirl, xieyi, tvDisclaimer;
    private User user;
    private CheckBox cbRegister;

    @Override protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_fillin_signup_info, null, false);
    }

    @Override protected void initView(Bundle savedInstanceState) {
        setTitle("填写报名信息");
        tvAddress = (TextView) findViewById(R.id.fillin_signup_info_tv_address);
        tvTime = (TextView) findViewById(R.id.fillin_signup_info_tv_time);
        tvDisclaimer = (TextView) findViewById(R.id.tv_disclaimer);
        tvDisclaimer.setOnClickListener(this);
        tvNotice = (TextView) findViewById(R.id.fillin_signup_info_tv_notice);
        tvName = (TextView) findViewById(R.id.fillin_signup_info_tv_name);
        tvMobile = (TextView) findViewById(R.id.fillin_signup_info_tv_mobile);
        cbRegister = (CheckBox) findViewById(R.id.register_check);
        rbBoy = (TextView) findViewById(R.id.fillin_signup_info_rb_boy);
        rbGirl = (TextView) findViewById(R.id.fillin_signup_info_rb_girl);
        findViewById(R.id.fillin_signup_info_btn_commit).setOnClickListener(this);
        xieyi = (TextView) findViewById(R.id.register_tv_xieyi);
    }

    @Override protected void initData() {
        tvAddress.setText(getIntent().getExtras().getString("address"));
        tvTime.setText(getIntent().getExtras().getString("time"));
        tvNotice.setText(getIntent().getExtras().getString("notice"));

        // The user must already be set in AppGlobal. Its name, phone and sex are shown here, and
        // these, with the avatar, are sent unchanged on submit.
        user = AppGlobal.getInstance().getUser();
        tvName.setText(user.group_name);
        tvMobile.setText(user.phone);
        // Only sex "1" shows the boy label; any other value, including null, shows the girl label.
        if ("1".equals(user.sex)) {
            rbBoy.setVisibility(View.VISIBLE);
        } else {
            rbGirl.setVisibility(View.VISIBLE);
        }
        rbGirl.setEnabled(false);
        rbGirl.setEnabled(false);

        // The href values are not web addresses but keys that TextViewURLSpan matches to choose
        // each link's color and click behavior.
        String string = "<a style=\"color:black;text-decoration:none;\" href='description'>我已同意 </a>" +
                "<a style=\"color:blue;text-decoration:none;\" href='agreement'> 《帮帮公益平台用户协议》</a>";
        xieyi.setText(Html.fromHtml(string));
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());

        // 用自定义的可点击样式替换 Html 生成的链接
        CharSequence text = xieyi.getText();
        int ranStart = 0;
        int ranEnd = text.length();
        // The cast relies on the setMovementMethod call above, which makes the TextView hold its
        // text as a Spannable.
        Spannable spans = (Spannable) xieyi.getText();
        URLSpan[] urls = spans.getSpans(ranStart, ranEnd, URLSpan.class);
        // The copy has every span cleared, including the URLSpans Html created. Each link range is
        // then read from the original text and given a TextViewURLSpan with the same key.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.clearSpans();
        for (URLSpan url : urls) {
            TextViewURLSpan myUrlSpan = new TextViewURLSpan(url.getURL());
            spannable.setSpan(myUrlSpan, spans.getSpanStart(url), spans.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The link movement method set earlier stays in place, so the custom spans still receive
        // taps.
        xieyi.setText(spannable);
    }

    @Override protected void click(View v) {
        int i = v.getId();
        if (i == R.id.fillin_signup_info_btn_commit) {//提交
            if (!isNetworkAvailable()) { return; }
            // An unchecked agreement shows a one-button dialog and stops before any request is
            // made.
            if (!cbRegister.isChecked()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("请先同意帮帮公益平台用户协议").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return;
            }
            // These values come from the stored user profile, not from the views on this screen.
            Map<String, String> params = new HashMap<String, String>();
            params.put("activity_id", getIntent().getExtras().getString("id"));
            params.put("user_id", mApp.getUser_id());
            params.put("token", mApp.getToken());
            params.put("sex", user.sex);
            params.put("your_name", user.group_name);
            params.put("your_phone", user.phone);
            params.put("avatar", user.avatar);
            PlatRequest fillinSignupInfoRequest = new PlatRequest(this, "https://www.charity-platform.example/index.php?g=client&m=activity&a=signup", params, null,
                    new Response.Listener<String>() {
                        @Override public void onResponse(String response) {
                            int code = JsonUtils.getJsonInt(response, "code");
                            if (code == 0) {
                                ToastUtil.shortToast(FillinSignupInfoActivity.this, "报名成功");
                                // RESULT_OK tells a caller that started this screen for a result
                                // that the signup succeeded.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.shortToast(FillinSignupInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    });

            mRequestQueue.add(fillinSignupInfoRequest);
        } else if (i == R.id.register_tv_xieyi) {//协议

        } else if (i == R.id.tv_disclaimer) { // 跳到免责的页面
            Bundle b = new Bundle();
            b.putString("url", "https://www.charity-platform.example/index.php?g=client&m=helped&a=info&name=mianze");
            b.putString("title", "用户报名免责须知");
            ActivityTools.goNextActivity(this, DisclaimerActivity.class, b);
        }
    }

    /**
     * Stands in for an Html link and is keyed by its href: "description" is drawn gray and ignores
     * taps, and "agreement" is drawn pink and opens the user agreement page.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        /**
         * Not calling super leaves out ClickableSpan's default link color and underline; any other
         * key keeps the paint's current color.
         */
        @Override public void updateDrawState(TextPaint ds) {
            if (clickString.equals("description")) {
                ds.setColor(getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                ds.setColor(getResources().getColor(R.color.pink));
            }
        }

        @Override public void onClick(View widget) {
            // Taps on the "description" part do nothing.
            if (clickString.equals("agreement")) {
                Bundle b = new Bundle();
                b.putString("title", "帮帮公益平台用户协议");
                b.putString("url", "https://www.charity-platform.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(FillinSignupInfoActivity.this, DisclaimerActivity.class, b);
            }
        }
    }
}
