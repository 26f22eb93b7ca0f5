/*
 * Collects an organization's registration form, uploads two certificate photos to Alibaba OSS, and
 * submits everything to the platform's charity-organization endpoint, logging the new account in
 * when the server accepts it. initView binds the widgets, initData turns the agreement text into
 * in-app links, and onClick validates input, requests an SMS code, or opens pickers for area, map
 * address and photos. Picker results come back through onActivityResult, which fills the area and
 * location fields or hands a bitmap to upHanlder. That handler compresses and uploads the bitmap
 * on a worker thread, and the OSS callback stores the image URL. Submission only goes ahead once
 * both certificate URLs exist, so each photo must finish uploading first.
 */
package com.belnotec.helpplatform.fragment.AuthenticationOrganizatione;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MapLatLngActivity;
import com.belnotec.helpplatform.activity.base.TextOnlyIntroActivity;
import com.belnotec.helpplatform.activity.help.AreaRegisterActivity;
import com.belnotec.helpplatform.activity.mine.DisclaimerActivity;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseFragment;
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
 * 我是组织
 */

public class AuthenticationOrganization1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Form inputs that the submit handler reads trimmed, except dengjiEd, which is sent exactly as
     * typed.
     */
    private EditText etUsername, etFirstpwd, etRepeatpwd, etOrganizationname, etOrganizationNumber, etLinkedname, etLinkedmobile, etHeadname, etOfficeMobile, etOfficeEmail,
            etIntroduce, dengjiEd;
    private Button btnComplete;
    private TextView tvArea, tvIntroduction, tvAddress;
    private SquareImageView image01, image02;
    /**
     * Scratch file that the picked bitmap is compressed into before upload; the handler's worker
     * thread replaces it with whatever ImageUtils.compressBmpToFile returns.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");
    /**
     * Only null-checked on submit, as proof that a photo was picked for slot 1 or slot 2.
     */
    private File file01, file02;
    private Button btnRequestyzm;
    private EditText etYzm;
    /**
     * Certificate slot (1 or 2) that the next picked photo belongs to; set when a photo box is
     * tapped, then read by the handler and again by the OSS success callback.
     */
    private int imagePosition;
    /**
     * Public URLs of the uploaded certificates. Each stays null until its upload succeeds and is
     * set back to null whenever a new photo is picked for that slot, which blocks submission in
     * the meantime.
     */
    private String img01Url, img02Url;
    /**
     * Filled from picker results: the names are passed to the map screen, while the ids and
     * coordinates go into the registration request.
     */
    private String city, province, cityId, provinceId, lat, lng;
    private CheckBox checkBox;
    private TextView tvagreement;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_authentication_non_organization, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        etUsername = (EditText) view.findViewById(R.id.authen_non_organization_et_username);
        etFirstpwd = (EditText) view.findViewById(R.id.authen_non_organization_et_firstpwd);
        etRepeatpwd = (EditText) view.findViewById(R.id.authen_non_organization_et_repeatpwd);
        etOrganizationname = (EditText) view.findViewById(R.id.authen_non_organization_et_organizationname);
        etOrganizationNumber = (EditText) view.findViewById(R.id.authen_non_organization_et_organizationnumber);
        etLinkedname = (EditText) view.findViewById(R.id.authen_non_organization_et_linkedname);
        etLinkedmobile = (EditText) view.findViewById(R.id.authen_non_organization_et_linkedmobile);
        etHeadname = (EditText) view.findViewById(R.id.authen_non_organization_et_headname);
        etOfficeMobile = (EditText) view.findViewById(R.id.authen_non_organization_et_officemobile);
        etOfficeEmail = (EditText) view.findViewById(R.id.authen_non_organization_et_officeemail);
        tvAddress = (TextView) view.findViewById(R.id.authen_non_organization_tv_address);
        etIntroduce = (EditText) view.findViewById(R.id.authen_non_organization_et_introduce);
        tvArea = (TextView) view.findViewById(R.id.authen_non_organization_tv_area);
        tvIntroduction = (TextView) view.findViewById(R.id.authen_non_organization_tv_introduction);
        image01 = (SquareImageView) view.findViewById(R.id.authen_non_organization_squareiv_01);
        image02 = (SquareImageView) view.findViewById(R.id.authen_non_organization_squareiv_02);
        btnComplete = (Button) view.findViewById(R.id.authen_non_organization_btn_complete);
        dengjiEd = (EditText) view.findViewById(R.id.register_dengji_jguan);

        etYzm = (EditText) view.findViewById(R.id.authen_non_organization_et_yzm);
        btnRequestyzm = (Button) view.findViewById(R.id.authen_non_organization_et_btn_request_yzm);
        btnRequestyzm.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvIntroduction.setOnClickListener(this);
        image01.setOnClickListener(this);
        image02.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        tvagreement = (TextView) view.findViewById(R.id.register_tv_xieyi);
        checkBox = (CheckBox) view.findViewById(R.id.register_check);
    }

    @Override
    protected void initData() {
        StringBuilder sb = new StringBuilder();
        // Two anchors build the consent line, 'description' for the plain lead-in and 'agreement'
        // for the titled link; their href values later select color and click behavior in
        // TextViewURLSpan.
        sb.append("<a style=\"color:black;text-decoration:none;\" href='description'>" + "我已同意 " + "</a>");
        sb.append("<a style=\"color:blue;text-decoration:none;\" href='agreement'> " + "《帮帮公益平台用户协议》" + "</a>");
        tvagreement.setText(Html.fromHtml(sb.toString()));
        // LinkMovementMethod is what lets taps on the spans reach ClickableSpan.onClick.
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvagreement.getText();
        int end = text.length();
        // Html.fromHtml yields URLSpans whose default click would open the href as a URI, so each
        // one is swapped for a TextViewURLSpan over the same start and end range to keep clicks
        // inside the app.
        Spannable sp = (Spannable) tvagreement.getText();
        URLSpan[] sps = sp.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // clearSpans drops everything copied from the original text, including the URLSpans,
        // before the replacements are set.
        ssb.clearSpans();
        for (URLSpan u : sps) {
            ssb.setSpan(new TextViewURLSpan(u.getURL()), sp.getSpanStart(u), sp.getSpanEnd(u), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvagreement.setText(ssb);
    }

    @Override
    protected void click(View v) {

    }

    /**
     * Click span keyed by the anchor's href. It does not call the default drawing, so it draws no
     * underline and only sets a color: gray for 'description' and pink for 'agreement'.
     */
    private class TextViewURLSpan extends ClickableSpan {

        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (clickString.equals("description")) {
                ds.setColor(getContext().getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                ds.setColor(getContext().getResources().getColor(R.color.pink));
            }
        }

        /**
         * Only the 'agreement' link opens the in-app document screen, passing a title and an
         * address in the bundle; tapping the lead-in does nothing.
         */
        @Override
        public void onClick(View widget) {
            if (clickString.equals("agreement")) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮帮公益平台用户协议");
                bundle.putString("url", "https://www.helpsite.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(getContext(), DisclaimerActivity.class, bundle);
            }
        }
    }

    /**
     * Dispatches on the tapped view's id. For submit, the checks run in a fixed order and the
     * first failure shows a toast and returns, so the user is told about one field at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authen_non_organization_btn_complete:
                if (PlatUtils.getEditStr(etUsername)) {
                    ToastUtil.shortToast(getContext(), "请输入登录名");
                    return;
                }
                // No toast is shown here when VerifyRegular.isUserName fails; the handler just
                // returns.
                if (!VerifyRegular.isUserName(getContext(), etUsername.getText().toString().trim())) {
                    return;
                }
                if (PlatUtils.getEditStr(etLinkedname)) {
                    ToastUtil.shortToast(getContext(), "请输入联系人姓名");
                    return;
                }
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(getContext(), "请输入联系人电话");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
                    ToastUtil.shortToast(getContext(), "请输入正确的手机号");
                    return;
                }
                if (PlatUtils.getEditStr(etYzm)) {
                    ToastUtil.shortToast(getContext(), "请输入验证码");
                    return;
                }
                if (PlatUtils.getEditStr(etFirstpwd)) {
                    ToastUtil.shortToast(getContext(), "请输入密码");
                    return;
                }
                if (PlatUtils.getEditStr(etRepeatpwd)) {
                    ToastUtil.shortToast(getContext(), "请再次输入密码");
                    return;
                }
                if (!PlatUtils.equalsEdit(etFirstpwd, etRepeatpwd)) {
                    ToastUtil.shortToast(getContext(), "2次输入密码不一致");
                    return;
                }
                if (PlatUtils.getEditStr(etOrganizationname)) {
                    ToastUtil.shortToast(getContext(), "请输入组织名称");
                    return;
                }
                if (PlatUtils.getEditStr(etOrganizationNumber)) {
                    ToastUtil.shortToast(getContext(), "请输入统一社会信用代码");
                    return;
                }
                if (PlatUtils.getEditStr(etHeadname)) {
                    ToastUtil.shortToast(getContext(), "请输入负责人姓名");
                    return;
                }
                if (PlatUtils.getEditStr(etYzm)) {
                    ToastUtil.shortToast(getContext(), "请输入验证码");
                    return;
                }
                if (PlatUtils.getEditStr(etOfficeMobile)) {
                    ToastUtil.shortToast(getContext(), "请输入办公电话");
                    return;
                }
                if (PlatUtils.getEditStr(etOfficeEmail)) {
                    ToastUtil.shortToast(getContext(), "请输入办公邮箱");
                    return;
                }
                if (TextUtils.isEmpty(tvArea.getText().toString().trim())) {
                    ToastUtil.shortToast(getContext(), "请选择区域");
                    return;
                }
                if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
                    ToastUtil.shortToast(getContext(), "请定位详细地址");
                    return;
                }
                if (PlatUtils.getEditStr(etIntroduce)) {
                    ToastUtil.shortToast(getContext(), "请输入慈善组织简介");
                    return;
                }
                // Photos are checked in two stages: file01 and file02 only prove that a photo was
                // picked, while img01Url and img02Url below prove its upload finished. A photo
                // that is still uploading or failed to upload gets the re-upload message.
                if (file01 == null) {
                    ToastUtil.shortToast(getContext(), "请上传慈善组织登记证书");
                    return;
                }
                if (PlatUtils.getEditStr(dengjiEd)) {
                    ToastUtil.shortToast(getContext(), "请输入登记管理机关");
                    return;
                }
                if (file02 == null) {
                    ToastUtil.shortToast(getContext(), "请上传公开募捐资格证书");
                    return;
                }
                // Returns without sending anything when isNetworkAvailable reports false.
                if (!isNetworkAvailable())
                    return;
                if (img01Url == null) {
                    ToastUtil.shortToast(getContext(), "请重新上传慈善组织登记证书");
                    return;
                }
                if (img02Url == null) {
                    ToastUtil.shortToast(getContext(), "请重新上传公开募捐资格证书");
                    return;
                }
                if (!checkBox.isChecked()) {
                    ToastUtil.shortToast(getContext(), "请阅读 帮帮公益平台用户协议");
                    return;
                }
                // Request body for the organization endpoint; provinceId, cityId, lat and lng come
                // from the area and map results handled in onActivityResult.
                Map<String, String> map = new HashMap<String, String>();
                map.put("organ", "2");// 组织：2
                map.put("username", etUsername.getText().toString().trim());
                map.put("consinge", etLinkedname.getText().toString().trim());
                map.put("phone", etLinkedmobile.getText().toString().trim());
                map.put("captcha", etYzm.getText().toString().trim());
                map.put("password", etFirstpwd.getText().toString().trim());
                map.put("repassword", etRepeatpwd.getText().toString().trim());
                map.put("group_name", etOrganizationname.getText().toString().trim());
                map.put("group_sn", etOrganizationNumber.getText().toString().trim());
                map.put("honor_name", dengjiEd.getText().toString());
                map.put("head", etHeadname.getText().toString().trim());
                map.put("telphone", etOfficeMobile.getText().toString().trim());
                map.put("email", etOfficeEmail.getText().toString().trim());
                map.put("province", provinceId);
                map.put("city", cityId);
                map.put("address", tvAddress.getText().toString().trim());
                map.put("lat", lat);
                map.put("lng", lng);
                map.put("content", etIntroduce.getText().toString().trim());
                map.put("photo1", img01Url);
                map.put("photo2", img02Url);
                // The current account's id is attached only when mApp reports a login.
                if (mApp.isLogin()) {
                    map.put("user_id", AppGlobal.getInstance().getUser().user_id);
                }
                mRequestQueue.add(new PlatRequest(getContext(), "https://www.helpsite.example/index.php?g=client&m=member&a=charityorg", map, null,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Code 0 means accepted: the new account is logged in using the
                                // username and password fields, which are read again when login
                                // runs, and a dialog says the registration awaits review. Any
                                // other code shows the server's desc text.
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    login();
                                    new RegisterDialog(getContext(), "注册成功", "请等待认证审核").show();
                                } else {
                                    ToastUtil.shortToast(getContext(), JsonUtils.getJsonStr(response, "desc"));
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }));
                break;
            case R.id.authen_non_organization_squareiv_01:
                // The resulting pick arrives in onActivityResult under request code 0 or 1, and
                // imagePosition tells upHanlder which slot it fills.
                ImageUtils.showSelectDialog((Activity) getContext());
                imagePosition = 1;
                break;
            case R.id.authen_non_organization_squareiv_02:
                ImageUtils.showSelectDialog((Activity) getContext());
                imagePosition = 2;
                break;
            case R.id.authen_non_organization_tv_address:
                // The map screen is given the chosen city and province, so the area (request 9)
                // must be picked before the address (request 10).
                if (city == null) {
                    ToastUtil.shortToast(getContext(), "请选择区域");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("city", city);
                bundle.putString("province", province);
                ActivityTools.goNextActivityForResult(getContext(), MapLatLngActivity.class, bundle, 10);
                break;
            case R.id.authen_non_organization_tv_area://（区域信息）
                Bundle bundle_1 = new Bundle();
                bundle_1.putString("type", "01");
                // Request code 9 routes the area picker's result back to onActivityResult.
                ActivityTools.goNextActivityForResult(getContext(), AreaRegisterActivity.class, bundle_1, 9);
                break;
            case R.id.authen_non_organization_tv_introduction://关于慈善组织（资质）
                Bundle bundle_2 = new Bundle();
                bundle_2.putString("type", "02_1");
                ActivityTools.goNextActivity(getContext(), TextOnlyIntroActivity.class, bundle_2);
                break;
            case R.id.authen_non_organization_et_btn_request_yzm:
                // The SMS code goes to the contact mobile, so that field is validated the same way
                // as on submit before the request is sent.
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(getContext(), "请输入联系人手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
                    ToastUtil.shortToast(getContext(), "请输入正确的手机号");
                    return;
                }
                if (!isNetworkAvailable())
                    return;
                String phone = etLinkedmobile.getText().toString().trim();
                // secretkey is the MD5 of the first eight characters of the phone wrapped in a
                // fixed prefix and suffix; calling replace with the whole string as its own target
                // just yields the wrapped string. For 13800001234, the hashed input is the prefix,
                // then 13800001, then the suffix.
                String secretkey = (phone.substring(0, 8)).replace(phone.substring(0, 8), "SECRET_PREFIX" + phone.substring(0, 8) + "SECRET_SUFFIX");
                secretkey = MD5Coding.encode(secretkey);
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("secretkey", secretkey);
                // 'from' is set to getpwd only when the number equals the phone MyApp currently
                // holds.
                if (MyApp.getTingtingApp().getPhone().equals(phone)) {
                    params.put("from", "getpwd");
                }
                mRequestQueue.add(new PlatRequest(getContext(), "https://www.helpsite.example/index.php?g=client&m=member&a=captcha", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On code 0, PlatUtils.startTimer is applied to the request button; any
                        // other code shows the server's desc text.
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            ToastUtil.shortToast(getContext(), "验证码已发送，请注意查收");
                            PlatUtils.startTimer(btnRequestyzm);
                        } else
                            ToastUtil.shortToast(getContext(), JsonUtils.getJsonStr(response, "desc"));
                    }
                }));
                break;
        }
    }

    /**
     * Logs in with the form's username and password, a fresh MD5Coding token and the stored
     * RegistrationID (an empty string if none). On code 0 it parses data into a User, stores the
     * user and token in AppGlobal, marks mApp as logged in with the user_id, and connects
     * RongUtils with the user's ryToken; otherwise it shows desc.
     */
    private void login() {
        // Kept final so the response callback stores the same token value that was sent.
        final String token = MD5Coding.getToken();
        Map<String, String> params = new HashMap<>();
        params.put("account", etUsername.getText().toString().trim());
        params.put("password", etFirstpwd.getText().toString().trim());
        params.put("regid", SPUtils.getString(getContext(), "RegistrationID", ""));
        params.put("token", token);
        mRequestQueue.add(new PlatRequest(getContext(), "https://www.helpsite.example/index.php?g=client&m=member&a=login", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    String json = JsonUtils.getJsonStr(response, "data");
                    User user = new Gson().fromJson(json, User.class);
                    AppGlobal.getInstance().setUser(user);
                    AppGlobal.getInstance().setToken(token);
                    mApp.setUser_id(JsonUtils.getJsonStr(json, "user_id"));
                    mApp.setLoginState(true);
                    RongUtils.connect(getContext(), user.ryToken);
                } else {
                    ToastUtil.shortToast(getContext(), JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled pick leaves the form unchanged.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            // Both photo cases only set mBitmap and post message 0; compressing, uploading and
            // showing the preview all happen in upHanlder.
            case 0://拍照返回
                mBitmap = ImageUtils.getRightBitmap();
                upHanlder.sendEmptyMessage(0);
                break;
            case 1://从图库选取图片
                Uri mIUri = data.getData();
                mBitmap = ImageUtils.getRightBitmap((Activity) getContext(), mIUri);
                upHanlder.sendEmptyMessage(0);
                break;
            // Area picker result: the ids are kept for the request, and the names are used for
            // display and for the map screen.
            case 9:
                provinceId = data.getStringExtra("provinceId");
                cityId = data.getStringExtra("cityId");
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                tvArea.setText(province + "  " + city);
                break;
            // Map result: the coordinates go into the request, and the address string goes into
            // tvAddress, which the submit check requires to be non-empty.
            case 10:
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
                tvAddress.setText(data.getStringExtra("address"));
                break;
        }
    }

    /**
     * Most recently picked photo, written in onActivityResult, drawn and compressed by upHanlder,
     * and recycled in onDestroy.
     */
    private Bitmap mBitmap;
    /**
     * Handler() binds to the looper of the thread that builds this fragment, so handleMessage runs
     * there; the message's content is ignored.
     */
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog stays up until result() dismisses it from the OSS callback.
            mUpDialog = ProgressDialog.show(getContext(), "上传图片", "图片正在上传，请稍等……", true);
            // Compressing and uploading run off the handler's thread, while the slot bookkeeping
            // below runs at once without waiting for them.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    file = ImageUtils.compressBmpToFile(mBitmap, file);
                    upLoadImageToOss();
                }
            }.start();
            switch (imagePosition) {
                case 1:
                    file01 = file;
                    // Clearing the URL makes the submit check wait for this new upload.
                    img01Url = null;
                    image01.setImageBitmap(mBitmap);
                    break;
                case 2:
                    file02 = file;
                    img02Url = null;
                    image02.setImageBitmap(mBitmap);
                    break;
            }
        }
    };
    /**
     * Text for the toast shown when the dialog closes; result() sets it just before posting to the
     * UI thread.
     */
    private String mUpResultMessage;
    private ProgressDialog mUpDialog;


    /***
     * 上传图片oss
     */

    private void upLoadImageToOss() {

        // The same object key names the upload and forms the public URL stored on success, so the
        // two always match.
        String objectKey = OssClient.getObjectKey();
        OSS oss = OssClient.initClient(getContext(), objectKey);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("sybuck", objectKey, file.getPath());
        // asyncPutObject returns immediately, and the outcome arrives later through onSuccess or
        // onFailure.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // The slot is read from imagePosition as it stands when this callback runs.
                switch (imagePosition) {
                    case 1:
                        img01Url = "http://img.helpsite.example/" + objectKey;
                        break;
                    case 2:
                        img02Url = "http://img.helpsite.example/" + objectKey;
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
                result(false);
            }
        });
    }


    /**
     * Maps the upload outcome to a message, then dismisses the progress dialog and shows the toast
     * through runOnUiThread, because the caller may be a callback thread.
     */
    private void result(boolean flag) {
        if (flag) {
            mUpResultMessage = "上传成功";
        } else
            mUpResultMessage = "上传失败，请重新上传";
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpDialog.dismiss();
                ToastUtil.shortToast(getContext(), mUpResultMessage);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the last photo bitmap when the fragment is destroyed; the null and isRecycled
        // checks make a repeated call harmless.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
