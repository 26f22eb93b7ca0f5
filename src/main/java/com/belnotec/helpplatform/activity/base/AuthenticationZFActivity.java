/*
 * Drives a registration form for a government organisation. initView binds the fields and sends
 * taps to click, which opens the area and map pickers, starts image selection, requests an SMS
 * code, or validates the whole form and posts the registration. Picker and image results come back
 * through onActivityResult, which stores region ids, coordinates and the chosen Bitmap in fields
 * that click reads later. A chosen image passes through upHanlder, which shows a progress dialog,
 * compresses the Bitmap on a worker thread and uploads it to OSS; the upload callback sets
 * img01Url, which the submit step requires. After a successful registration, login signs in with
 * the same username and password and stores the returned user globally.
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
import com.alibaba.sdk.android.oss.OSSClient;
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
 * @Description:政府机构注册
 */
public class AuthenticationZFActivity extends BaseActivity {

    // 登录名  联系人  手机号 密码 重复密码  党群组织名称  负责人  验证码 办公电话 邮箱 单位地址 单位简介
    private EditText etUsername, etLinkedname, etLinkedmobile, etFirstpwd, etRepeatpwd, etUnitname, etHeadname, etYzm,
            etOfficeMobile, etOfficeEmail, etIntroduce;
    private TextView tvArea, tvAddress, tvIntroduction;
    private SquareImageView image01;
    private Button btnRequestyzm, btnComplete;
    private TextView tvagreement;
    private CheckBox checkBox;

    /**
     * Returns the inflated root unattached, since no parent is passed.
     */
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_authentication_zf, null, false);
    }

    /**
     * Looks up the form widgets and registers this activity as click listener for the six tappable
     * views whose ids click handles.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("政府机构注册");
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
        tvArea.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        image01.setOnClickListener(this);
        btnRequestyzm.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        tvIntroduction.setOnClickListener(this);

        // The agreement text is filled in initData.
        tvagreement = (TextView) findViewById(R.id.register_tv_xieyi);
        checkBox = (CheckBox) findViewById(R.id.register_check);
    }


    @Override
    protected void initData() {
        // Two anchors with the hrefs description and agreement; Html.fromHtml turns each into a
        // URLSpan whose URL is that href, which TextViewURLSpan later matches on.
        String comment = "<a style=\"color:black;text-decoration:none;\" href='description'>我已同意 </a>" +"<a style=\"color:blue;text-decoration:none;\" " +
                "href='agreement'> 《帮帮公益平台用户协议》"+"</a>";

        /**
         * 用法实际就和超链接一样，给TextView设置android:autoLink 或者代码实现mTv
         *          .setMovementMethod(LinkMovementMethod.getInstance());就可以响应超链接事件，
         *          如下直接赋值即需要使用超链接的字符串
         */
        tvagreement.setText(Html.fromHtml(comment));
        // LinkMovementMethod is what lets taps reach ClickableSpan.onClick; without it the spans
        // would draw but not react.
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence c = tvagreement.getText();
        int end = c.length();
        // The cast relies on setMovementMethod having made the TextView keep its text as a
        // Spannable.
        Spannable spannable = (Spannable) tvagreement.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

        // Copies the text, strips every span, then re-adds one TextViewURLSpan per original
        // URLSpan over the same start and end, so the default URLSpan behaviour of opening the
        // href as a link is replaced.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(c);
        spannableStringBuilder.clearSpans();// should clear old spans
        for (URLSpan urlSpan : urlSpans) {
            TextViewURLSpan textViewURLSpan = new TextViewURLSpan(urlSpan.getURL());
            spannableStringBuilder.setSpan(textViewURLSpan, spannable.getSpanStart(urlSpan),
                    spannable.getSpanEnd(urlSpan),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Setting the rebuilt text swaps in the custom spans; the movement method set above stays
        // attached.
        tvagreement.setText(spannableStringBuilder);
    }

    /**
     * 继承ClickableSpan，不使用的文字的画线效果
     */
    private class TextViewURLSpan extends ClickableSpan {

        /**
         * Href of the replaced URLSpan, which for the text built in initData is either description
         * or agreement.
         */
        private String clickString;

        public TextViewURLSpan(String clickString){
            this.clickString = clickString;
        }

        /**
         * Does not call super, so no underline or default link colour is applied; only the colour
         * is set, grey for the lead-in and pink for the agreement title, and any other href leaves
         * the paint unchanged.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //去除超链接的下划线
            if (clickString.equals("description")) {
                ds.setColor(getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                ds.setColor(getResources().getColor(R.color.pink));
            }

        }

        /**
         * Only the agreement span reacts; tapping the description part does nothing. The agreement
         * screen receives its title and page URL in a Bundle.
         */
        @Override
        public void onClick(View widget) {
            if (clickString.equals("agreement")){
                //用户协议

                Bundle bundle = new Bundle();
                bundle.putString("title", "帮帮公益平台用户协议");
                bundle.putString("url", "https://www.helpplatform.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(AuthenticationZFActivity.this, DisclaimerActivity.class, bundle);
            }
        }

    }



    // 区域 省份id 城市id 省份 城市 纬度 经度 照片 上传标识
    private String provinceId, cityId, province, city, lat, lng;
    /**
     * Image slot a pick is for; set to 1 when the photo view is tapped and read when the upload
     * finishes to choose between img01Url and img02Url.
     */
    private int imagePosition;
    /**
     * Compressed file for slot 1; non-null means a photo has been picked.
     */
    private File file01;
    /**
     * Remote URL of the slot-1 photo; cleared when a new photo is picked and set only after a
     * successful upload, so submit can tell a finished upload from one that is pending or failed.
     */
    private String img01Url;
    /**
     * Only the upload callback writes this, when imagePosition is 2.
     */
    private String img02Url;

    /**
     * Dispatches on the clicked view id; each branch launches another screen, sends a request, or
     * returns early with a toast when input is missing.
     */
    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.dqzz_tv_area:
                Bundle bundle = new Bundle();
                bundle.putString("type", "01");
                // Request code 9 pairs with the branch in onActivityResult that stores the
                // province and city ids and names.
                ActivityTools.goNextActivityForResult(this, AreaRegisterActivity.class, bundle, 9);
                break;
            case R.id.dqzz_tv_address:
                // city is set only by the request-9 result, so the map picker cannot open before
                // an area is chosen; it is given the city and province names.
                if (city == null) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                bundle = new Bundle();
                bundle.putString("city", city);
                bundle.putString("province", province);
                // Request code 10 returns lat, lng and the address text.
                ActivityTools.goNextActivityForResult(this, MapLatLngActivity.class, bundle, 10);
                break;
            case R.id.dqzz_squareiv_01:
                ImageUtils.showSelectDialog(this);
                // The slot is set after the dialog opens, but the picked image arrives later in
                // onActivityResult, so the value is in place before upHanlder reads it.
                imagePosition = 1;
                break;
            case R.id.dqzz_unit_et_btn_request_yzm:
                // getEditStr returning true means the field is empty here, as each such branch
                // toasts a missing-input message.
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(this, "请输入联系人手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                // When isNetworkAvailable reports false, no request is sent.
                if (!isNetworkAvailable())
                    return;
                String phone = etLinkedmobile.getText().toString().trim();
                // The secret key is an MD5 over the phone's first eight characters wrapped in two
                // fixed strings; substring(0, 8) throws on a shorter number, so this depends on
                // the isMobileNO check above.
                String secretKey = MD5Coding.encode("SECRET_PREFIX" + phone.substring(0, 8) + "SECRET_SUFFIX");
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("secretkey", secretKey);
                // When the number equals the phone stored in the app, the request also carries
                // from=getpwd.
                if (MyApp.getTingtingApp().getPhone().equals(phone)) {
                    params.put("from", "getpwd");
                }
                PlatRequest request = new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=member&a=captcha", params, null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Code 0 means the code was sent, and the button is then handed to
                        // startTimer; any other code shows the server's desc text.
                        int code = JsonUtils.getJsonInt(response, "code");
                        if (code == 0) {
                            ToastUtil.shortToast(AuthenticationZFActivity.this, "验证码已发送，请注意查收");
                            // 计时器
                            PlatUtils.startTimer(btnRequestyzm);
                        } else {
                            ToastUtil.shortToast(AuthenticationZFActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }

                    }
                });
                // Added to the shared Volley queue, whose listener runs on the main thread, so it
                // can touch views and show toasts.
                mRequestQueue.add(request);
                break;
            // Checks run in form order and stop at the first failure, so one tap shows at most one
            // toast.
            case R.id.dqzz_btn_complete:
                if (PlatUtils.getEditStr(etUsername)) {
                    ToastUtil.shortToast(this, "请输入登录名");
                    return;
                }
                // isUserName is given the context; this branch adds no toast of its own and just
                // returns on false.
                if (!VerifyRegular.isUserName(this, etUsername.getText().toString().trim()))
                    return;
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
                // equalsEdit compares the two password fields, both already known to be non-empty.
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
                // Area and address are TextViews filled only by the picker results, so empty text
                // means that picker was never completed.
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
                // With file01 set, img01Url still null means the upload of that photo is still
                // running or failed, so the user is asked to upload again.
                if (file01 == null) {
                    ToastUtil.shortToast(this, "请上传加盖公章证明");
                    return;
                }
                if (img01Url == null) {
                    ToastUtil.shortToast(this, "请重新上传加盖公章证明");
                    return;
                }

                // organ is sent as 3; province and city carry the ids from the area picker, not
                // the names shown in tvArea.
                Map<String, String> params2 = new HashMap<>();
                params2.put("organ", "3");
                params2.put("username", etUsername.getText().toString().trim());
                params2.put("consinge", etLinkedname.getText().toString().trim());
                params2.put("phone", etLinkedmobile.getText().toString().trim());
                params2.put("password", etFirstpwd.getText().toString().trim());
                params2.put("repassword", etRepeatpwd.getText().toString().trim());
                params2.put("group_name", etUnitname.getText().toString().trim());
                params2.put("head", etHeadname.getText().toString().trim());
                params2.put("captcha", etYzm.getText().toString().trim());
                params2.put("telphone", etOfficeMobile.getText().toString().trim());
                params2.put("email", etOfficeEmail.getText().toString().trim());
                params2.put("province", provinceId);
                params2.put("city", cityId);
                params2.put("address", tvAddress.getText().toString().trim());
                // lat and lng arrive with the address in the request-10 result, which the
                // non-empty address check above implies has happened.
                params2.put("lat", lat);
                params2.put("lng", lng);
                params2.put("content", etIntroduce.getText().toString().trim());
                params2.put("photo1", img01Url);

                // A logged-in user's id is added to the registration request.
                if (mApp.isLogin()) {
                    params2.put("user_id", AppGlobal.getInstance().getUser().user_id);
                }

                PlatRequest request2 = new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=member&a=zhengfu", params2, null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        int code = JsonUtils.getJsonInt(response, "code");
                        // On code 0, login starts a second request while the dialog shows at once;
                        // the dialog does not wait for the login result.
                        if (code == 0) {
                            // 注册成功之后 自动登录
                            login();
                            // 成功弹窗
                            RegisterDialog dailog = new RegisterDialog(AuthenticationZFActivity.this, "注册成功", "请等待认证审核");
                            dailog.show();
                        } else {
                            ToastUtil.shortToast(AuthenticationZFActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }
                });
                mRequestQueue.add(request2);
                break;
            case R.id.dqzz_tv_introduction:
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "03");
                ActivityTools.goNextActivity(this, TextOnlyIntroActivity.class, bundle1);
                break;
        }

    }



    /**
     * Signs in with the username and password just registered, reading them from the form again,
     * so the fields must still hold those values when this runs. A fresh token is sent along and
     * stored on success.
     */
    private void login() {
        final String token = MD5Coding.getToken();
        Map<String, String> params = new HashMap<>();
        params.put("account", etUsername.getText().toString().trim());
        params.put("password", etFirstpwd.getText().toString().trim());
        // regid is the stored RegistrationID, or an empty string if none was saved.
        params.put("regid", SPUtils.getString(this, "RegistrationID", ""));
        params.put("token", token);
        PlatRequest request = new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=member&a=login", params, null, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                if (code == 0) {
                    // 存储一系列数据
                    String data = JsonUtils.getJsonStr(response, "data");
                    // The data object is parsed into User for the global holder, and user_id is
                    // also read from the same JSON for MyApp.
                    User user = new Gson().fromJson(data, User.class);
                    AppGlobal.getInstance().setUser(user);
                    AppGlobal.getInstance().setToken(token);
                    mApp.setUser_id(JsonUtils.getJsonStr(data, "user_id"));
                    mApp.setLoginState(true);
                    // 连接融云
                    RongUtils.connect(AuthenticationZFActivity.this, user.ryToken);

                } else {
                    ToastUtil.shortToast(AuthenticationZFActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        });
        mRequestQueue.add(request);

    }

    /**
     * Bitmap 获取图片 上传服务器
     */
    private Bitmap mBitmap;
    /**
     * Shared scratch file for every pick; upHanlder replaces it with the compressed result, and
     * upLoadImageToOss uploads whatever path it holds at that moment.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");
    /** 上传结果显示 */
    private ProgressDialog mUpDialog;
    /**
     * Written on the thread the OSS callback runs on, then read in the runnable that result posts
     * to the UI thread.
     */
    private String mUpResultMessage;

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves every field as it was. Codes 0 and 1
     * load a Bitmap and hand it to upHanlder; 9 and 10 are the area and map pickers launched in
     * click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // 拍照
                    mBitmap = ImageUtils.getRightBitmap();
                    upHanlder.sendEmptyMessage(0);
                    break;
                case 1:
                    // 相册
                    mBitmap = ImageUtils.getRightBitmap(this, data.getData());
                    upHanlder.sendEmptyMessage(0);
                    break;
                case 9:
                    // 省份id 城市id 省份 城市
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
     * Runs on the main thread: it shows an indeterminate progress dialog, starts compression and
     * upload on a worker thread, then right away shows the bitmap and resets slot 1, before the
     * upload can finish. Clearing img01Url makes submit wait for the new upload's URL.
     */
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed by result once the upload reports back, on success or failure alike.
            mUpDialog = ProgressDialog.show(AuthenticationZFActivity.this, "上传图片", "图片正在上传，请稍等……", true);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // compressBmpToFile writes the bitmap into the scratch file, and its return
                    // value replaces file, which upLoadImageToOss then reads.
                    file = ImageUtils.compressBmpToFile(mBitmap, file);
                    upLoadImageToOss();
                }
            }.start();

            if (imagePosition == 1) {
                file01 = file;
                img01Url = null;
                image01.setImageBitmap(mBitmap);
            }
        }
    };

    /**
     * 上传Oss
     */
    private void upLoadImageToOss() {
        // A new object key per upload; the same key builds the client and the public URL stored on
        // success.
        String objectKey = OssClient.getObjectKey();
        OSSClient client = OssClient.initClient(this, objectKey);
        // Uploads the local file under that key into the bucket named here.
        PutObjectRequest put = new PutObjectRequest("sybuck", objectKey, file.getPath());

        // asyncPutObject returns at once; either callback then runs off the main thread, and
        // result posts its UI work with runOnUiThread.
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // imagePosition is read when the upload completes, not when it starts, so the slot
                // is whichever is current at that moment.
                switch (imagePosition) {
                    case 1:
                        img01Url = "http://img.helpplatform.example/" + objectKey;
                        break;
                    case 2:
                        img02Url = "http://img.helpplatform.example/" + objectKey;
                        break;
                }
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
                // Client and service failures both end in the same failure message to the user.
                result(false);
            }
        });
    }

    /**
     * Picks the message, then dismisses the dialog and toasts on the UI thread.
     */
    private void result(boolean isSuccess) {
        if (isSuccess) {
            mUpResultMessage = "上传成功";
        } else {
            mUpResultMessage = "上传失败，请重新上传";
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpDialog.dismiss();
                ToastUtil.shortToast(AuthenticationZFActivity.this, mUpResultMessage);
            }
        });
    }

    /**
     * Recycles the last picked bitmap once the screen is gone, freeing its pixel memory; the null
     * and isRecycled checks keep it from being recycled twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
