/*
 * Registration form for a party or mass organisation account: it collects account, contact,
 * office, area, address and introduction fields plus one stamped-proof image, then posts them to
 * the member registration endpoint. The proof image is compressed on a worker thread, uploaded
 * through the OSS client, and its resulting URL stored in img01Url, which the submit step
 * requires. Area and map address come back through onActivityResult, and the address picker needs
 * the area (city) chosen first. A verification code is requested for the contact phone, and on
 * successful registration the same credentials are used to log in and fill the global user state.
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
 * Activity driven by BaseActivity hooks: onCreateLayout supplies the view, initView binds widgets,
 * initData styles the agreement text, and click routes every registered click.
 */
public class AuthenticationDQZZActivity extends BaseActivity {

    private EditText etYzm, etUsername, etFirstpwd, etRepeatpwd, etUnitname, etLinkedname, etLinkedmobile,
            etHeadname, etOfficeMobile, etOfficeEmail, etIntroduce;
    private TextView tvAddress, tvArea, tvIntroduction, tvagreement;
    private Button btnRequestyzm, btnComplete;
    private CheckBox checkBox;
    private SquareImageView image01;
    /**
     * Set only after an image has been picked for position 1; submit refuses to proceed while it
     * is null.
     */
    private File file01;

    /**
     * Which image slot the current pick belongs to; only slot 1 exists, and both the handler and
     * the upload callback check it.
     */
    private int imagePosition;
    /**
     * Single reused temp file that each compression overwrites, so only the latest picked image is
     * kept on disk.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");
    private Bitmap mBitmap;
    /**
     * URL of the uploaded proof; cleared at the start of each upload and set only on upload
     * success, so a failed or running upload blocks submit.
     */
    private String img01Url;
    private ProgressDialog mUpDialog;
    private String mUpResultMessage;
    /**
     * Area ids and names filled by the request-code 9 result; city also gates opening the map
     * picker.
     */
    private String provinceId;
    private String cityId;
    /**
     * Coordinates filled by the request-code 10 result and sent as-is, possibly null if no map
     * result arrived.
     */
    private String lat;
    private String lng;
    private String province;
    private String city;

    @Override
    protected View onCreateLayout(LayoutInflater layoutInflater, Bundle bundle) {
        return layoutInflater.inflate(R.layout.activity_authentication_dqzz, null, false);
    }

    @Override
    protected void initView(Bundle bundle) {
        setTitle("党群组织注册");
        etYzm = (EditText) findViewById(R.id.dqzz_et_yzm);
        btnRequestyzm = (Button) findViewById(R.id.dqzz_unit_et_btn_request_yzm);
        etUsername = (EditText) findViewById(R.id.dqzz_et_username);
        etFirstpwd = (EditText) findViewById(R.id.dqzz_unit_et_firstpwd);
        etRepeatpwd = (EditText) findViewById(R.id.dqzz_unit_et_repeatpwd);
        etUnitname = (EditText) findViewById(R.id.dqzz_unit_et_unitname);
        etLinkedname = (EditText) findViewById(R.id.dqzz_et_linkedname);
        etLinkedmobile = (EditText) findViewById(R.id.dqzz_et_linkedmobile);
        etHeadname = (EditText) findViewById(R.id.dqzz_unit_et_headname);
        etOfficeMobile = (EditText) findViewById(R.id.dqzz_et_officemobile);
        etOfficeEmail = (EditText) findViewById(R.id.dqzz_et_officeemail);
        tvAddress = (TextView) findViewById(R.id.dqzz_tv_address);
        etIntroduce = (EditText) findViewById(R.id.dqzz_et_introduce);
        tvArea = (TextView) findViewById(R.id.dqzz_tv_area);
        tvIntroduction = (TextView) findViewById(R.id.dqzz_tv_introduction);
        image01 = (SquareImageView) findViewById(R.id.dqzz_squareiv_01);
        btnComplete = (Button) findViewById(R.id.dqzz_btn_complete);

        // Only these six views report to click; the agreement text handles its own taps through
        // its spans.
        tvArea.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        image01.setOnClickListener(this);
        btnRequestyzm.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        tvIntroduction.setOnClickListener(this);

        tvagreement = (TextView) findViewById(R.id.register_tv_xieyi);
        checkBox = (CheckBox) findViewById(R.id.register_check);
    }

    @Override
    protected void initData() {
        // The two anchors carry the keys 'description' and 'agreement' as hrefs, which
        // TextViewURLSpan later uses to pick colour and click action.
        String content = "<a style=\"color:black;text-decoration:none;\" href='description'>我已同意 </a>" +
                "<a style=\"color:blue;text-decoration:none;\" href='agreement'> 《帮帮公益平台用户协议》</a>";
        tvagreement.setText(Html.fromHtml(content));
        // LinkMovementMethod is needed for spans in the TextView to receive taps at all.
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉原有样式
        CharSequence text = tvagreement.getText();
        int ends = text.length();
        // The cast works because setText with a movement method stores the text as Spannable.
        Spannable sp = (Spannable) tvagreement.getText();
        URLSpan[] urls = sp.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Removing every span drops the default URLSpan underline and link colour; only the custom
        // spans copied back below remain, over the same ranges.
        style.clearSpans();
        for (URLSpan url : urls) {
            TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
            style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvagreement.setText(style);
    }

    @Override
    protected void click(View v) {
        // Each branch either starts another screen or validates input and sends a request; a
        // failed check shows a toast and returns without further work.
        switch (v.getId()) {
            case R.id.dqzz_squareiv_01:
                ImageUtils.showSelectDialog(this);
                // Records the slot before the picker result arrives so the handler and upload
                // callback know where the image goes.
                imagePosition = 1;
                break;
            case R.id.dqzz_tv_address:
                // The map picker receives the chosen province and city, so an area must come from
                // the request-code 9 result first.
                if (city == null) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                Bundle bundleAddress = new Bundle();
                bundleAddress.putString("city", city);
                bundleAddress.putString("province", province);
                // Request code 10 delivers lat, lng and address back to onActivityResult.
                ActivityTools.goNextActivityForResult(this, MapLatLngActivity.class, bundleAddress, 10);
                break;
            case R.id.dqzz_tv_area:
                Bundle bundleArea = new Bundle();
                bundleArea.putString("type", "01");
                // Request code 9 delivers province and city ids and names back to
                // onActivityResult.
                ActivityTools.goNextActivityForResult(this, AreaRegisterActivity.class, bundleArea, 9);
                break;
            case R.id.dqzz_tv_introduction:
                Bundle bundleIntroduction = new Bundle();
                bundleIntroduction.putString("type", "09");
                ActivityTools.goNextActivity(this, TextOnlyIntroActivity.class, bundleIntroduction);
                break;
            case R.id.dqzz_unit_et_btn_request_yzm:
                // getEditStr is true when the field is empty, which is why it triggers the
                // missing-input toast.
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(this, "请输入联系人手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                if (!isNetworkAvailable()) {
                    return;
                }
                String phone = etLinkedmobile.getText().toString().trim();
                // Takes the first eight digits, e.g. "13812345678" gives "13812345"; the
                // mobile-number check above runs first.
                String phonePrefix = phone.substring(0, 8);
                Map<String, String> codeMap = new HashMap<>();
                codeMap.put("phone", phone);
                // The key is the MD5 of the prefix wrapped in two fixed strings, so it changes
                // with the phone number.
                codeMap.put("secretkey", MD5Coding.encode("SECRET_PREFIX" + phonePrefix + "SECRET_SUFFIX"));
                // When the entered phone matches the phone stored in the application object, the
                // request is flagged with from=getpwd.
                if (MyApp.getTingtingApp().getPhone().equals(phone)) {
                    codeMap.put("from", "getpwd");
                }
                PlatRequest codeRequest = new PlatRequest(this,
                        "https://www.charity-site.example/index.php?g=client&m=member&a=captcha", codeMap, null,
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int code = JsonUtils.getJsonInt(response, "code");
                        if (code == 0) {
                            ToastUtil.shortToast(AuthenticationDQZZActivity.this, "验证码已发送，请注意查收");
                            // Only a code of 0 starts the countdown on the request button; any
                            // other code shows the server's desc text.
                            PlatUtils.startTimer(btnRequestyzm);
                        } else {
                            ToastUtil.shortToast(AuthenticationDQZZActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }
                });
                mRequestQueue.add(codeRequest);
                break;
            case R.id.dqzz_btn_complete:
                // Checks run in this fixed order and stop at the first failure, so the user sees
                // one message at a time.
                if (PlatUtils.getEditStr(etUsername)) {
                    ToastUtil.shortToast(this, "请输入登录名");
                    return;
                }
                if (!VerifyRegular.isUserName(this, etUsername.getText().toString().trim())) {
                    return;
                }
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
                    ToastUtil.shortToast(this, "请输入党群组织名称");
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
                    ToastUtil.shortToast(this, "请输入详细地址");
                    return;
                }
                if (PlatUtils.getEditStr(etIntroduce)) {
                    ToastUtil.shortToast(this, "请输入简介");
                    return;
                }

                // file01 proves an image was picked; img01Url below proves its upload finished
                // successfully.
                if (file01 == null) {
                    ToastUtil.shortToast(this, "请上传加盖公章证明");
                    return;
                }
                //加盖公章证明
                if (img01Url == null) {
                    ToastUtil.shortToast(this, "请重新上传加盖公章证明");
                    return;
                }

                // The agreement checkbox is checked last, after all field and upload checks pass.
                if (!checkBox.isChecked()) {
                    ToastUtil.shortToast(this, "请阅读 帮帮公益平台用户协议");
                    return;
                }
                // Field keys are the server's parameter names; organ is fixed to "9" for this
                // registration type.
                Map<String, String> map = new HashMap<>();
                map.put("organ", "9");
                map.put("username", etUsername.getText().toString().trim());
                map.put("consinge", etLinkedname.getText().toString().trim());
                map.put("phone", etLinkedmobile.getText().toString().trim());
                map.put("password", etFirstpwd.getText().toString().trim());
                map.put("repassword", etRepeatpwd.getText().toString().trim());
                map.put("group_name", etUnitname.getText().toString().trim());
                map.put("head", etHeadname.getText().toString().trim());
                map.put("captcha", etYzm.getText().toString().trim());
                map.put("telphone", etOfficeMobile.getText().toString().trim());
                map.put("email", etOfficeEmail.getText().toString().trim());
                map.put("province", provinceId);//省级id
                map.put("city", cityId);//市级id
                map.put("address", tvAddress.getText().toString().trim());
                map.put("lat", lat);//纬度
                map.put("lng", lng);//经度
                map.put("content", etIntroduce.getText().toString().trim());
                map.put("photo1", img01Url);
                // A logged-in user's id is attached so the registration links to the existing
                // account.
                if (mApp.isLogin()) {
                    map.put("user_id", AppGlobal.getInstance().getUser().user_id);
                }
                PlatRequest stringRequest = new PlatRequest(this,
                        "https://www.charity-site.example/index.php?g=client&m=member&a=dangyuan", map, null,
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int code = JsonUtils.getJsonInt(response, "code");
                        if (code == 0) {
                            // login reads the username and password fields again, so they must
                            // still hold the submitted values when this response arrives.
                            login();
                            new RegisterDialog(AuthenticationDQZZActivity.this, "注册成功", "请等待认证审核").show();
                        } else {
                            ToastUtil.shortToast(AuthenticationDQZZActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }
                });
                mRequestQueue.add(stringRequest);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving earlier selections and uploads untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 0 and 1 come from the image select dialog; code 0 gets its bitmap from
                // ImageUtils without the result intent, code 1 decodes the returned Uri.
                case 0:
                    mBitmap = ImageUtils.getRightBitmap();
                    // Upload work is routed through upHanlder rather than done inline here.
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
                    // Shows both names separated by two spaces, e.g. "Guangdong  Shenzhen"; the
                    // text only needs to be non-empty for submit.
                    tvArea.setText(province + "  " + city);
                    break;
                case 10:
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    // The address text is what submit checks and sends, alongside the lat and lng
                    // stored here.
                    tvAddress.setText(data.getStringExtra("address"));
                    break;
            }
        }
    }

    /**
     * Runs on the thread that created it; shows a blocking progress dialog, then compresses and
     * uploads on a background thread.
     */
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing the old URL first means submit is refused until this new upload reports
            // success.
            img01Url = null;
            // Dismissed by result, which is reached from both the success and failure callbacks.
            mUpDialog = ProgressDialog.show(AuthenticationDQZZActivity.this, "上传图片", "图片正在上传，请稍等……", true);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Compression writes into the shared temp file, and upLoadImageToOss reads
                    // that same file afterwards.
                    file = ImageUtils.compressBmpToFile(mBitmap, file);
                    upLoadImageToOss();
                }
            }.start();
            // Preview and file01 are set immediately, without waiting for the background
            // compression or upload.
            if (imagePosition == 1) {
                file01 = file;
                image01.setImageBitmap(mBitmap);
            }
        }
    };

    /**
     * Uploads the temp file under a generated object key and reports the outcome through result.
     */
    private void upLoadImageToOss() {
        String objkey = OssClient.getObjectKey();
        // The object key is reused in the success callback to build the public image URL.
        PutObjectRequest put = new PutObjectRequest("sybuck", objkey, file.getPath());
        // 异步上传
        OssClient.initClient(this, objkey).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // Only slot 1 records a URL, matching the single proof image on this form.
                if (imagePosition == 1) {
                    img01Url = "http://img.charity-site.example/" + objkey;
                }
                // Both outcomes end in result, so the progress dialog is always dismissed
                // whichever way the upload ends.
                result(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
                // img01Url stays null here, so the user must pick and upload again before
                // submitting.
                result(false);
            }
        });
    }

    /**
     * Logs in with the just-registered credentials and, on success, stores the user, token and
     * login state globally.
     */
    private void login() {
        // The token is generated locally and saved only if the server accepts the login.
        final String token = MD5Coding.getToken();
        Map<String, String> map = new HashMap<>();
        map.put("account", etUsername.getText().toString().trim());
        map.put("password", etFirstpwd.getText().toString().trim());
        // Sends the saved push registration id, or an empty string if none is stored.
        map.put("regid", SPUtils.getString(this, "RegistrationID", ""));
        map.put("token", token);
        PlatRequest stringRequest = new PlatRequest(this,
                "https://www.charity-site.example/index.php?g=client&m=member&a=login", map, null,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                // On success the data object is parsed twice: into a User, and again for user_id.
                if (code == 0) {
                    String data = JsonUtils.getJsonStr(response, "data");
                    User mUser = new Gson().fromJson(data, User.class);
                    AppGlobal.getInstance().setUser(mUser);
                    AppGlobal.getInstance().setToken(token);
                    mApp.setUser_id(JsonUtils.getJsonStr(data, "user_id"));
                    mApp.setLoginState(true);
                    // Connects the messaging session with the token returned for the new user.
                    RongUtils.connect(AuthenticationDQZZActivity.this, mUser.ryToken);
                } else {
                    ToastUtil.shortToast(AuthenticationDQZZActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        });
        mRequestQueue.add(stringRequest);
    }

    /**
     * Called from the upload callback thread, so UI work is posted to the main thread.
     */
    private void result(boolean isSuccess) {
        if (isSuccess) {
            mUpResultMessage = "上传成功";
        } else {
            mUpResultMessage = "上传失败，请重新上传";
        }
        // Dismissal and toast must run on the UI thread; the message is handed over through
        // mUpResultMessage.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpDialog.dismiss();
                ToastUtil.shortToast(AuthenticationDQZZActivity.this, mUpResultMessage);
            }
        });
    }

    /**
     * 定义span，用来处理点击事件
     */
    private class TextViewURLSpan extends ClickableSpan {

        /**
         * Holds the anchor's href key, 'description' or 'agreement', and drives both colour and
         * click handling.
         */
        private String clickString;

        public TextViewURLSpan(String string) {
            clickString = string;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips the default underline and link colour, so only these colours
            // apply; other keys keep the text paint's colour.
            if (clickString.equals("description")) {
                ds.setColor(getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                ds.setColor(getResources().getColor(R.color.pink));
            }
        }

        @Override
        public void onClick(View widget) {
            // Only the agreement link opens a screen, showing the user agreement page; tapping the
            // 'description' part does nothing.
            if (clickString.equals("agreement")) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮帮公益平台用户协议");
                bundle.putString("url", "https://www.charity-site.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(AuthenticationDQZZActivity.this, DisclaimerActivity.class, bundle);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last picked bitmap, which the preview and upload no longer need once the
        // screen is destroyed.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
