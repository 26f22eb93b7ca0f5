/*
 * Registers a social group: it collects the form, checks each field in a fixed order, uploads
 * three photos to object storage, submits the form, and then logs in with the new username and
 * password. click() routes every tap. The area picker (request code 9) must return before the map
 * picker (code 10) will open, because the map picker needs the chosen city. Tapping a photo slot
 * records imagePosition. The chosen picture returns through onActivityResult (codes 0 and 1),
 * which hands it to upHanlder. upHanlder shows a progress dialog and starts a worker thread that
 * compresses and uploads the picture. The upload callback stores that slot's URL, and submit
 * refuses to proceed until all three URLs are set.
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
 * 类：认证社会团体
 */
public class AuthenticationSocialgroupActivity extends BaseActivity {
    /**
     * Each is set as soon as a picture is chosen for slot 1, 2 or 3, before its upload finishes.
     * Submit only checks that they are non-null.
     */
    private File file01, file02, file03;
    private EditText etUsername, etFirstpwd, etRepeatpwd, etLinkedname, etLinkedmobile, etGroupname, etHeadname,
            etHeadidnumber, etOfficeMobile, etOfficeEmail, etIntroduce, etYzm;
    private Button btnRequestyzm, btnComplete;
    private TextView tvArea, tvIntroduction, tvAddress, tvagreement;
    private CheckBox checkBox;
    /**
     * Filled only by the area result (code 9) and the map result (code 10). city stays null until
     * an area is picked, and the address tap checks that. The ids go to the server, while the
     * names go to the map picker and the area label.
     */
    private String lng, lat, province, city, provinceId, cityId;
    private SquareImageView image01, image02, image03;
    private ProgressDialog mUpDialog;
    /**
     * 1, 2 or 3, set by the last photo tap. Both upHanlder and the upload success callback read it
     * to choose which slot to update.
     */
    private int imagePosition;
    /**
     * A slot URL is null until its upload succeeds, and it is reset to null whenever a new picture
     * is chosen for that slot. mUpResultMessage is written on the upload callback thread and read
     * in the UI runnable.
     */
    private String img01Url, img02Url, img03Url, mUpResultMessage;
    /**
     * The last decoded picture, shared by onActivityResult, upHanlder and the worker thread that
     * compresses it. onDestroy recycles it.
     */
    private Bitmap mBitmap;
    /**
     * One temporary path under the upload directory, reused for every compressed picture whatever
     * the slot.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // The root is inflated without a parent and returned for the base class to use as the
        // screen content.
        return inflater.inflate(R.layout.activity_authentication_socialgroup, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("社会团体注册");
        etYzm = (EditText) findViewById(R.id.authen_socialgroup_et_yzm);
        btnRequestyzm = (Button) findViewById(R.id.authen_socialgroup_et_btn_request_yzm);
        etUsername = (EditText) findViewById(R.id.authen_socialgroup_et_username);
        etFirstpwd = (EditText) findViewById(R.id.authen_socialgroup_et_firstpwd);
        etRepeatpwd = (EditText) findViewById(R.id.authen_socialgroup_et_repeatpwd);
        etHeadname = (EditText) findViewById(R.id.authen_socialgroup_et_headname);
        etHeadidnumber = (EditText) findViewById(R.id.authen_socialgroup_et_headidnumber);
        etLinkedname = (EditText) findViewById(R.id.authen_socialgroup_et_linkedname);
        etLinkedmobile = (EditText) findViewById(R.id.authen_socialgroup_et_linkedmobile);
        etGroupname = (EditText) findViewById(R.id.authen_socialgroup_et_groupname);
        etOfficeMobile = (EditText) findViewById(R.id.authen_socialgroup_et_officemobile);
        etOfficeEmail = (EditText) findViewById(R.id.authen_socialgroup_et_officeemail);
        tvAddress = (TextView) findViewById(R.id.authen_socialgroup_tv_address);
        etIntroduce = (EditText) findViewById(R.id.authen_socialgroup_et_introduce);
        tvArea = (TextView) findViewById(R.id.authen_socialgroup_tv_area);
        tvIntroduction = (TextView) findViewById(R.id.authen_socialgroup_tv_introduction);
        image01 = (SquareImageView) findViewById(R.id.authen_socialgroup_squareiv_01);
        image02 = (SquareImageView) findViewById(R.id.authen_socialgroup_squareiv_02);
        image03 = (SquareImageView) findViewById(R.id.authen_socialgroup_squareiv_03);
        btnComplete = (Button) findViewById(R.id.authen_socialgroup_btn_complete);
        // Every tappable view gets the activity itself as its listener. The per-view behaviour
        // lives in the id switch in click().
        tvArea.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        image01.setOnClickListener(this);
        image02.setOnClickListener(this);
        image03.setOnClickListener(this);
        btnRequestyzm.setOnClickListener(this);
        tvIntroduction.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        //服务协议条款
        tvagreement = (TextView) findViewById(R.id.register_tv_xieyi);
        checkBox = (CheckBox) findViewById(R.id.register_check);
    }

    @Override
    protected void initData() {
        // Two anchors whose href values are the keys TextViewURLSpan compares against:
        // "description" for the lead-in text and "agreement" for the agreement link.
        StringBuilder sb = new StringBuilder();
        sb.append("<a style=\"color:black;text-decoration:none;\" href='description'>我已同意 </a>")
                .append("<a style=\"color:blue;text-decoration:none;\" href='agreement'> 《帮帮公益平台用户协议》</a>");

        tvagreement.setText(Html.fromHtml(sb.toString()));
        // A movement method is required for ClickableSpan taps to fire. It also makes the TextView
        // keep its text as a Spannable, which the cast below relies on.
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvagreement.getText();
        //起始位置与结束位置
        int start = 0;
        int end = text.length();
        Spannable spannable = (Spannable) tvagreement.getText();
        URLSpan[] urlspan = spannable.getSpans(start, end, URLSpan.class);
        // The copy keeps the same characters, so the span start and end offsets read from the
        // original text still apply to it.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Removes every span the copy inherited, including the URLSpans and any styling from the
        // HTML. Only the custom spans added in the loop remain.
        ssb.clearSpans();
        // Each URLSpan is swapped for a TextViewURLSpan over the same range, so a tap is handled
        // in this activity instead of opening the href as a URL.
        for (URLSpan url : urlspan) {
            TextViewURLSpan textViewURLSpan = new TextViewURLSpan(url.getURL());
            ssb.setSpan(textViewURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvagreement.setText(ssb);
    }

    /**
     * A clickable span keyed by the anchor's href string. It decides the link colour and what a
     * tap does.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (clickString.equals("description")) {
                ds.setColor(getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                ds.setColor(getResources().getColor(R.color.pink));
            }
        }

        @Override
        public void onClick(View widget) {
            // Only the "agreement" key reacts; tapping the "description" text does nothing. It
            // opens DisclaimerActivity with a title and a page address in the bundle.
            if (clickString.equals("agreement")) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮帮公益平台用户协议");
                bundle.putString("url", "https://www.charity-portal.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(AuthenticationSocialgroupActivity.this, DisclaimerActivity.class, bundle);
            }
        }
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            // Opens the area picker with type "01" under request code 9. onActivityResult stores
            // the province and city it returns.
            case R.id.authen_socialgroup_tv_area:
                Bundle bundle = new Bundle();
                bundle.putString("type", "01");
                ActivityTools.goNextActivityForResult(this, AreaRegisterActivity.class, bundle, 9);
                break;
            case R.id.authen_socialgroup_tv_address:
                // city is null until the area result arrives, so the address can only be located
                // after an area is chosen. The map picker gets the city and province names and
                // answers under request code 10.
                if (city == null) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("city", city);
                bundle3.putString("province", province);
                ActivityTools.goNextActivityForResult(this, MapLatLngActivity.class, bundle3, 10);
                break;
            case R.id.authen_socialgroup_tv_introduction:
                // Opens an introduction page of type "04". No result is expected back.
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "04");
                ActivityTools.goNextActivity(this, TextOnlyIntroActivity.class, bundle2);
                break;
            case R.id.authen_socialgroup_squareiv_01:
                // imagePosition is set here, synchronously, before the user can return from the
                // chooser. The chooser's result then arrives under request code 0 or 1 and is
                // applied to this slot.
                ImageUtils.showSelectDialog(this);
                imagePosition = 1;
                break;
            case R.id.authen_socialgroup_squareiv_02:
                ImageUtils.showSelectDialog(this);
                imagePosition = 2;
                break;
            case R.id.authen_socialgroup_squareiv_03:
                ImageUtils.showSelectDialog(this);
                imagePosition = 3;
                break;
            case R.id.authen_socialgroup_et_btn_request_yzm:
                // A true result from getEditStr is answered with the "please enter" prompt, so it
                // marks an empty field. The same pattern holds for each field check below.
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(this, "请输入联系人手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                if (!isNetworkAvailable())
                    return;
                String phone = etLinkedmobile.getText().toString().trim();
                // The secret key is the MD5 of the first eight characters of the phone wrapped in
                // fixed text. That is why the mobile format check above must pass before
                // substring(0, 8) runs.
                String sign = "<salt-prefix>" + phone.substring(0, 8) + "<salt-suffix>";
                final String secretkey = MD5Coding.encode(sign);
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("secretkey", secretkey);
                // When the number equals the phone the app already stores, the request is tagged
                // from=getpwd.
                if (MyApp.getTingtingApp().getPhone().equals(phone))
                    map.put("from", "getpwd");
                PlatRequest request = new PlatRequest(this, "https://www.charity-portal.example/index.php?g=client&m=member&a=captcha", map, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A code of 0 means the captcha was sent, and the button starts its
                        // countdown. Any other code shows the server's desc text.
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            ToastUtil.shortToast(AuthenticationSocialgroupActivity.this, "验证码已发送，请注意查收");
                            PlatUtils.startTimer(btnRequestyzm);
                        } else {
                            ToastUtil.shortToast(AuthenticationSocialgroupActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }
                });
                // Volley runs the request on its own threads and delivers the listener callback on
                // the main thread, so the toast and timer run on the UI thread.
                mRequestQueue.add(request);
                break;
            case R.id.authen_socialgroup_btn_complete:
                // The checks run in this order: username, contact name, contact mobile and its
                // format, both passwords and their match, group name, captcha, head name, ID
                // number, office phone, office email, area, address, introduction, the three
                // picked files, the agreement checkbox, the network, and finally the three
                // uploaded URLs. The first failure shows a toast and stops.
                if (PlatUtils.getEditStr(etUsername)) {
                    ToastUtil.shortToast(this, "请输入用户名");
                    return;
                }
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
                if (!PlatUtils.equalsEdit(etFirstpwd, etRepeatpwd)) {
                    ToastUtil.shortToast(this, "2次输入密码不一致");
                    return;
                }
                if (PlatUtils.getEditStr(etGroupname)) {
                    ToastUtil.shortToast(this, "请输入团体名称");
                    return;
                }
                if (PlatUtils.getEditStr(etYzm)) {
                    ToastUtil.shortToast(this, "请输入验证码");
                    return;
                }
                if (PlatUtils.getEditStr(etHeadname)) {
                    ToastUtil.shortToast(this, "请输入负责人姓名");
                    return;
                }
                if (PlatUtils.getEditStr(etHeadidnumber)) {
                    ToastUtil.shortToast(this, "请输入负责人身份证号");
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
                // In this code the area and address labels get their text only from the results of
                // request codes 9 and 10.
                if (TextUtils.isEmpty(tvArea.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请定位详细地址");
                    return;
                }
                if (PlatUtils.getEditStr(etIntroduce)) {
                    ToastUtil.shortToast(this, "请输入社会团体简介");
                    return;
                }
                // These only prove that a picture was chosen for the slot. Whether its upload
                // finished is checked by the URL tests after the network check.
                if (file01 == null) {
                    ToastUtil.shortToast(this, "请上传负责人身份证正面照");
                    return;
                }
                if (file02 == null) {
                    ToastUtil.shortToast(this, "请上传负责人身份证反面照");
                    return;
                }
                if (file03 == null) {
                    ToastUtil.shortToast(this, "请上传相关证明");
                    return;
                }
                if (!checkBox.isChecked()) {
                    ToastUtil.shortToast(this, "请阅读 帮帮公益平台用户协议");
                    return;
                }
                if (!isNetworkAvailable())
                    return;
                // A null URL means the slot's upload is still running or failed. Either way the
                // user is asked to upload that picture again.
                if (img01Url == null) {
                    ToastUtil.shortToast(this, "请重新上传负责人身份证正面照");
                    return;
                }
                if (img02Url == null) {
                    ToastUtil.shortToast(this, "请重新上传负责人身份证反面照");
                    return;
                }
                if (img03Url == null) {
                    ToastUtil.shortToast(this, "请重新上传相关证明");
                    return;
                }
                Map<String, String> map2 = new HashMap<>();
                map2.put("organ", "4");
                map2.put("username", etUsername.getText().toString().trim());
                map2.put("consinge", etLinkedname.getText().toString().trim());
                map2.put("phone", etLinkedmobile.getText().toString().trim());
                map2.put("password", etFirstpwd.getText().toString().trim());
                map2.put("repassword", etRepeatpwd.getText().toString().trim());
                map2.put("group_name", etGroupname.getText().toString().trim());
                map2.put("head", etHeadname.getText().toString().trim());
                map2.put("idcard", etHeadidnumber.getText().toString().trim());
                map2.put("telphone", etOfficeMobile.getText().toString().trim());
                map2.put("email", etOfficeEmail.getText().toString().trim());
                // The server receives the area ids, not the displayed names, along with lat and
                // lng from the map result.
                map2.put("province", provinceId);
                map2.put("city", cityId);
                map2.put("captcha", etYzm.getText().toString().trim());
                map2.put("address", tvAddress.getText().toString().trim());
                map2.put("lat", lat);
                map2.put("lng", lng);
                map2.put("content", etIntroduce.getText().toString().trim());
                map2.put("photo1", img01Url);
                map2.put("photo2", img02Url);
                map2.put("photo3", img03Url);
                // user_id is attached only when a user is already logged in. Otherwise the
                // registration is sent without it.
                if (mApp.isLogin()) {
                    map2.put("user_id", AppGlobal.getInstance().getUser().user_id);
                }
                PlatRequest request2 = new PlatRequest(this, "https://www.charity-portal.example/index.php?g=client&m=member&a=group", map2, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On code 0, login() is queued and the success dialog is shown right away,
                        // without waiting for the login reply.
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            login();
                            new RegisterDialog(AuthenticationSocialgroupActivity.this, "注册成功", "请等待认证审核").show();
                        } else
                            ToastUtil.shortToast(AuthenticationSocialgroupActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                });
                mRequestQueue.add(request2);
                break;
        }
    }

    /**
     * Logs in with the username and password still in the form. The token is generated here, sent
     * with the request and stored in AppGlobal on success, so the stored token matches the one the
     * server saw. regid comes from the shared preference "RegistrationID" and defaults to empty.
     */
    private void login() {
        final String token = MD5Coding.getToken();
        Map<String, String> map = new HashMap<>();
        map.put("account", etUsername.getText().toString().trim());
        map.put("password", etFirstpwd.getText().toString().trim());
        map.put("regid", SPUtils.getString(this, "RegistrationID", ""));
        map.put("token", token);
        PlatRequest request = new PlatRequest(this, "https://www.charity-portal.example/index.php?g=client&m=member&a=login", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                if (code == 0) {
                    // The "data" object is parsed into a User with Gson, and user_id is read from
                    // the same JSON into the app object before marking the login state.
                    String json = JsonUtils.getJsonStr(response, "data");
                    User user = new Gson().fromJson(json, User.class);
                    AppGlobal.getInstance().setUser(user);
                    AppGlobal.getInstance().setToken(token);
                    mApp.setUser_id(JsonUtils.getJsonStr(json, "user_id"));
                    mApp.setLoginState(true);
                    // Connects with the ryToken the login reply carried.
                    RongUtils.connect(AuthenticationSocialgroupActivity.this, user.ryToken);
                } else {
                    ToastUtil.shortToast(AuthenticationSocialgroupActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        });
        mRequestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored, and all earlier state
        // stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Request code 0 gets its bitmap without reading the returned intent. Code 1
                    // decodes the URI in the intent's data. Both then wake upHanlder to upload it.
                    mBitmap = ImageUtils.getRightBitmap();
                    upHanlder.sendEmptyMessage(0);
                    break;
                case 1:
                    mBitmap = ImageUtils.getRightBitmap(AuthenticationSocialgroupActivity.this, data.getData());
                    upHanlder.sendEmptyMessage(0);
                    break;
                case 9:
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    // The label shows the province and city names separated by two spaces. The
                    // submit check only looks for non-empty text here.
                    tvArea.setText(province + "  " + city);
                    break;
                case 10:
                    // Coordinates come back as strings and are sent as they are with the
                    // registration.
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    tvAddress.setText(data.getStringExtra("address"));
                    break;
            }
        }
    }

    private void upLoadImageToOss() {
        // One object key is used for both the upload and the public URL built on success, so the
        // stored URL points at the uploaded object.
        final String objectKey = OssClient.getObjectKey();
        // The compressed temporary file is uploaded by path into a fixed bucket.
        PutObjectRequest request = new PutObjectRequest("sybuck", objectKey, file.getPath());
        OssClient.initClient(this, objectKey).asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // The slot is taken from imagePosition at callback time, and the URL is the image
                // host prefix plus the object key.
                switch (imagePosition) {
                    case 1:
                        img01Url = "http://img.charity-portal.example/" + objectKey;
                        break;
                    case 2:
                        img02Url = "http://img.charity-portal.example/" + objectKey;
                        break;
                    case 3:
                        img03Url = "http://img.charity-portal.example/" + objectKey;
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
                // A client exception covers local failures such as the network, and a service
                // exception carries the server's error details. Either way the slot URL stays
                // null, so submit will ask for the picture again.
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
                result(false);
            }
        });
    }

    /**
     * Called from the upload callback thread. It sets the message, then switches to the UI thread
     * to close the progress dialog and show the toast.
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
                ToastUtil.shortToast(AuthenticationSocialgroupActivity.this, mUpResultMessage);
            }
        });
    }

    /**
     * Built without an explicit Looper during activity construction, so its messages are handled
     * on the main thread. That lets it create the dialog and touch the image views.
     */
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is indeterminate and stays up until result() dismisses it after the
            // upload succeeds or fails.
            mUpDialog = ProgressDialog.show(AuthenticationSocialgroupActivity.this, "上传图片", "图片正在上传，请稍等……", true);
            // Compressing and uploading run off the main thread. The compressed output replaces
            // file before the upload reads its path.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    file = ImageUtils.compressBmpToFile(mBitmap, file);
                    upLoadImageToOss();
                }
            }.start();
            // Runs on the main thread right after the worker starts. It marks the slot as picked,
            // clears its old URL so submit waits for the new upload, and shows the preview.
            switch (imagePosition) {
                case 1:
                    file01 = file;
                    img01Url = null;
                    image01.setImageBitmap(mBitmap);
                    break;
                case 2:
                    file02 = file;
                    img02Url = null;
                    image02.setImageBitmap(mBitmap);
                    break;
                case 3:
                    file03 = file;
                    img03Url = null;
                    image03.setImageBitmap(mBitmap);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the last decoded picture once the activity is gone, guarding
        // against a bitmap that is null or already recycled.
        if (mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
