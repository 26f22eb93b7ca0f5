/*
 * Collects a youth-league organisation's registration form, checks each field in turn, and posts
 * it to the server. Helper screens fill in the region, the map location and the stamped-proof
 * photo through onActivityResult. A picked photo goes through upHanlder, which compresses it on a
 * worker thread and uploads it to Alibaba OSS; upLoadImageToOss and result then record the image
 * URL and report the outcome. Submission only goes ahead once img01Url is set, so the upload must
 * succeed before the form is sent. A successful registration starts login() straight away, while a
 * dialog tells the user to wait for review.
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

public class AuthenticationGQTActivity extends BaseActivity
{
    private EditText etYzm;//验证码
    private EditText etUsername;//用户名
    private EditText etFirstpwd;//初次输入密码
    private EditText etRepeatpwd;//再次输入密码
    private EditText etUnitname;//共青团名称
    private EditText etLinkedname;//联系人姓名
    private EditText etLinkedmobile;//联系人电话
    private EditText etHeadname;//负责人姓名
    private EditText etOfficeMobile;//办公电话
    private EditText etOfficeEmail;//办公邮箱
    private TextView tvAddress;//详细地址
    private EditText etIntroduce;//简介
    private TextView tvArea;//注册区域
    private TextView tvIntroduction;//简介
    private SquareImageView image01;//加盖公章证明图片

    private Button btnRequestyzm;
    private Button btnComplete;
    private CheckBox checkBox;
    private TextView tvagreement;

    /**
     * Public URL of the stamped-proof image. It is set only in the OSS success callback and reset
     * to null before each new upload, so a non-null value means the latest upload succeeded.
     */
    private String img01Url;//加盖公章证明图片地址
    private String cityId;//城市id
    private String provinceId;//省份id
    private String lat;//纬度
    private String lng;//经度
    private String province;//显示省份
    private String city;//显示城市
    /**
     * Set as soon as a photo is picked, before its upload finishes, so the submit checks test it
     * together with img01Url.
     */
    private File file01;//加盖公章证明图片文件
    /**
     * A single fixed temp path that every compression overwrites, so only the most recent picked
     * image is kept on disk.
     */
    private File file=new File(CommonConfig.SD_Path_Upload+"image_temp.jpg");
    private Bitmap mBitmap;
    private ProgressDialog mUpDialog;
    private String mUpResultMessage;
    /**
     * Which image slot the current pick is for. Only slot 1 is handled in this screen; it is
     * tested both when the preview is set and in the upload callback.
     */
    private int imagePosition;//选择加载图片的位置

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_authentication_gqt, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setTitle("共青团注册");
        etYzm = (EditText) findViewById(R.id.gqt_unit_et_yzm);
        btnRequestyzm= (Button) findViewById(R.id.gqt_unit_et_btn_request_yzm);
        etUsername = (EditText) findViewById(R.id.gqt_unit_et_username);//用户名
        etFirstpwd = (EditText) findViewById(R.id.gqt_unit_et_firstpwd);
        etRepeatpwd = (EditText) findViewById(R.id.gqt_unit_et_repeatpwd);
        etUnitname = (EditText) findViewById(R.id.gqt_unit_et_unitname);
        etLinkedname = (EditText) findViewById(R.id.gqt_unit_et_linkedname);
        etLinkedmobile = (EditText) findViewById(R.id.gqt_unit_et_linkedmobile);
        etHeadname = (EditText) findViewById(R.id.gqt_unit_et_headname);
        etOfficeMobile = (EditText) findViewById(R.id.gqt_unit_et_officemobile);
        etOfficeEmail = (EditText) findViewById(R.id.gqt_unit_et_officeemail);
        tvAddress = (TextView) findViewById(R.id.gqt_nunit_tv_address);
        etIntroduce = (EditText) findViewById(R.id.gqt_unit_et_introduce);
        tvArea = (TextView) findViewById(R.id.gqt_unit_tv_area);
        tvIntroduction = (TextView) findViewById(R.id.gqt_unit_tv_introduction);
        image01 = (SquareImageView) findViewById(R.id.gqt_unit_squareiv_01);
        btnComplete = (Button) findViewById(R.id.gqt_unit_btn_complete);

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
    protected void initData()
    {
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("<a style=\"color:black;text-decoration:none;\"" + " href='description'>" + "我已同意 " + "</a>")
                .append("<a style=\"color:blue;text-decoration:none;\" href='agreement'> 《帮帮公益平台用户协议》</a>");
        // Both links carry pseudo hrefs ("description" and "agreement") rather than real URLs, and
        // the span replacement below relies on them.
        tvagreement.setText(Html.fromHtml(stringBuilder.toString()));
        // The text is set and the movement method attached before reading it back, so the
        // Spannable cast below depends on this order.
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvagreement.getText();  //上面设置的html解析后的文本
        int ending = text.length();

        // Keeps the original spans so their start and end offsets can be copied after the builder
        // clears everything.
        Spannable spannable = (Spannable) tvagreement.getText();
        URLSpan[] spans = spannable.getSpans(0, ending, URLSpan.class);

        //用自定义的ClickableSpan替换原有的URLSpan
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // clearSpans drops every span Html.fromHtml produced, including colour spans, so the
        // colours shown come only from TextViewURLSpan.updateDrawState.
        builder.clearSpans();
        // Each URLSpan is replaced over the same range by a TextViewURLSpan with the same href.
        // Clicks then go to its onClick instead of opening a link.
        for(URLSpan u : spans){
            TextViewURLSpan clickableSpan = new TextViewURLSpan(u.getURL());
            builder.setSpan(clickableSpan,
                    spannable.getSpanStart(u),
                    spannable.getSpanEnd(u),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvagreement.setText(builder);

    }

    @Override
    protected void click(View v)
    {
        // Every branch that fails validation shows a toast and returns, so nothing below it runs
        // for that click.
        switch (v.getId())
        {
            case R.id.gqt_unit_et_btn_request_yzm://请求验证码
            {
                //验证联系人电话
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(this, "请输入联系人手机号");
                    return;
                } else if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                // Stops without a request when isNetworkAvailable reports no network.
                if (!isNetworkAvailable()) return;
                    String phone = etLinkedmobile.getText().toString().trim();
                    // Takes the first eight characters of the trimmed phone; these feed the
                    // secretkey digest.
                    String str = phone.substring(0, 8);
                    Map<String, String> mMap=new HashMap<>();
                    mMap.put("phone", phone);
                    // secretkey is the MD5 of a fixed prefix, the first eight phone characters and
                    // a fixed suffix, as the trailing comment states.
                    mMap.put("secretkey", MD5Coding.encode("<SECRET_PREFIX>"+str+"<SECRET_SUFFIX>"));//前缀 + 手机号的前8位 + 后缀
                    // The extra "from=getpwd" parameter is added only when the entered phone
                    // equals the phone the app already holds.
                    if (MyApp.getTingtingApp().getPhone().equals(phone))mMap.put("from", "getpwd");
                mRequestQueue.add(new PlatRequest(this, "https://www.charity-app.example/index.php?g=client&m=member&a=captcha", mMap, null,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                // A code of 0 counts as sent and starts the button countdown; any
                                // other code shows the server's desc text.
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(AuthenticationGQTActivity.this, "验证码已发送，请注意查收");
                                    PlatUtils.startTimer(btnRequestyzm);
                                } else {
                                    String desc = JsonUtils.getJsonStr(response, "desc");
                                    ToastUtil.shortToast(AuthenticationGQTActivity.this, desc);
                                }
                            }
                        }));
                break;
            }
            case R.id.gqt_nunit_tv_address://定位详细地址
            {
                // city is only filled by the area result (request code 9), so the map screen
                // cannot open until a region is chosen.
                if (city==null){
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("city", city);//定位地图默认地址
                bundle.putString("province", province);//定位地图默认地址
                // Request code 10 sends the map result to the lat/lng/address branch of
                // onActivityResult.
                ActivityTools.goNextActivityForResult(this, MapLatLngActivity.class, bundle, 10);
                break;
            }
            case R.id.gqt_unit_tv_area://选择注册区域
            {
                Bundle bundle = new Bundle();
                bundle.putString("type","01");
                // Request code 9 sends the picked province and city ids and names back to
                // onActivityResult.
                ActivityTools.goNextActivityForResult(this, AreaRegisterActivity.class, bundle, 9);
                break;
            }
            case R.id.gqt_unit_tv_introduction://编写简介
            {
                Bundle bundle = new Bundle();
                bundle.putString("type","08");
                // Opened without a result code, so nothing written there comes back to this
                // screen.
                ActivityTools.goNextActivity(this, TextOnlyIntroActivity.class, bundle);
                break;
            }
            case R.id.gqt_unit_squareiv_01://加盖公章证明
                // The picture result comes back through request code 1 (album) or 0 (camera), as
                // the onActivityResult comments mark.
                ImageUtils.showSelectDialog(this);
                // Set right after the dialog opens and before any result arrives, so upHanlder and
                // the OSS callback treat the picture as slot 1.
                imagePosition=1;
                break;
            case R.id.gqt_unit_btn_complete://完成注册申请成功
            {
                // Fields are checked in a fixed order, and only the first failing field is
                // reported.
                if (PlatUtils.getEditStr(etUsername)) {
                    ToastUtil.shortToast(this, "请输入登录名");
                    return;
                }else if(!VerifyRegular.isUserName(this, etUsername.getText().toString().trim()))return;

                if (PlatUtils.getEditStr(etLinkedname)) {
                    ToastUtil.shortToast(this, "请输入联系人姓名");
                    return;
                }

                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(this, "请输入联系人电话");
                    return;
                } else if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString().trim())) {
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
                // equalsEdit compares the two password fields; the server also gets both values as
                // password and repassword.
                if (!PlatUtils.equalsEdit(etFirstpwd, etRepeatpwd)) {
                    ToastUtil.shortToast(this, "2次输入密码不一致");
                    return;
                }

                if (PlatUtils.getEditStr(etHeadname)) {
                    ToastUtil.shortToast(this, "请输入负责人姓名");
                    return;
                }

                if (PlatUtils.getEditStr(etYzm)) {
                    ToastUtil.shortToast(this, "请输入验证码");
                    return;
                }

                if (PlatUtils.getEditStr(etUnitname)) {
                    ToastUtil.shortToast(this, "请输入共青团名称");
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

                // Region and address are TextViews filled only by activity results, so they are
                // checked by their displayed text, not by the id or coordinate fields.
                if (TextUtils.isEmpty(tvArea.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }

                if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请定位详细地址");
                    return;
                }

                if (PlatUtils.getEditStr(etIntroduce)) {
                    ToastUtil.shortToast(this, "请输入简介");
                    return;
                }

                // A null file01 means no photo was ever picked. img01Url is checked apart from it,
                // because the upload can still be running or may have failed after a pick.
                if (file01==null){
                    ToastUtil.shortToast(this, "请上传加盖公章证明");
                    return;
                }

                if (!isNetworkAvailable()) return;//手机网络不可用时,返回
                // Set only by a successful OSS upload, so a pending or failed upload blocks
                // submission and asks for the photo again.
                if (img01Url == null) {
                    ToastUtil.shortToast(this, "请重新上传加盖公章证明");
                    return;
                }
                // The agreement checkbox is checked last, after every field and the upload have
                // passed.
                if (!checkBox.isChecked()) {
                    ToastUtil.shortToast(this, "请阅读 帮帮公益平台用户协议");
                    return;
                }
                //联网请求，注册共青团成为团员
                Map<String, String> mMap = new HashMap<>();
                // organ "8" marks the registration type as a youth league, per the trailing
                // comment. provinceId, cityId, lat and lng come straight from the activity
                // results.
                mMap.put("organ", "8");//注册用户类型,8代表共青团
                mMap.put("username", etUsername.getText().toString().trim());//用户名
                mMap.put("consinge", etLinkedname.getText().toString().trim());//联系人姓名
                mMap.put("phone", etLinkedmobile.getText().toString().trim());//联系人电话
                mMap.put("password", etFirstpwd.getText().toString().trim());//密码
                mMap.put("repassword", etRepeatpwd.getText().toString().trim());//二次输入密码
                mMap.put("group_name", etUnitname.getText().toString().trim());//共青团名称
                mMap.put("head", etHeadname.getText().toString().trim());//负责人姓名
                mMap.put("captcha", etYzm.getText().toString().trim());//发送到联系人电话的验证码
                mMap.put("telphone", etOfficeMobile.getText().toString().trim());//办公电话
                mMap.put("email", etOfficeEmail.getText().toString().trim());//办公邮箱
                mMap.put("province", provinceId);//省份id
                mMap.put("city", cityId);//城市id
                mMap.put("address", tvAddress.getText().toString().trim());//详细地址
                mMap.put("lat", lat);//纬度
                mMap.put("lng", lng);//经度
                mMap.put("content", etIntroduce.getText().toString().trim());//编写的简介
                mMap.put("photo1", img01Url);//加盖公章证明扫面照片
                // user_id is sent only when the app already has a logged-in user.
                if (mApp.isLogin())
                    mMap.put("user_id", AppGlobal.getInstance().getUser().user_id);//已登录时附带用户id

                // A code of 0 means registered. login() is queued and the dialog is shown at once,
                // without waiting for the login reply.
                mRequestQueue.add(new PlatRequest(this, "https://www.charity-app.example/index.php?g=client&m=member&a=tuanyuan", mMap, null,
                        new  Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    login();//注册成功- 直接登录
                                    new RegisterDialog(AuthenticationGQTActivity.this, "注册成功", "请等待认证审核").show();//弹出注册提示框
                                } else {
                                    String desc = JsonUtils.getJsonStr(response, "desc");
                                    ToastUtil.shortToast(AuthenticationGQTActivity.this,desc);
                                }
                            }
                        }));
                break;
            }
            default:
                break;
        }
    }
    /**
     * 登录
     */
    private void login() {
        // A fresh token is generated for each call. It is captured by the listener so the same
        // value is stored after success.
        String token = MD5Coding.getToken();//每次登录获取token
        Map<String, String> mMap=new HashMap<>();
        mMap.put("account", etUsername.getText().toString().trim());
        mMap.put("password", etFirstpwd.getText().toString().trim());
        // regid comes from the "RegistrationID" preference, or an empty string when none is
        // stored.
        mMap.put("regid", SPUtils.getString(this, "RegistrationID", ""));
        mMap.put("token", token);
        mRequestQueue.add(new PlatRequest(this, "https://www.charity-app.example/index.php?g=client&m=member&a=login", mMap, null,
                new  Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String jsonStr) {
                        int code = JsonUtils.getJsonInt(jsonStr, "code");
                        // On code 0 the data object is parsed into a User and stored in AppGlobal
                        // together with the token. The user id and login state are also set on the
                        // app before RongUtils.connect uses the user's ryToken.
                        if (code == 0) {
                            String data = JsonUtils.getJsonStr(jsonStr, "data");
                            User user=new Gson().fromJson(data,User.class);
                            AppGlobal.getInstance().setUser(user);
                            AppGlobal.getInstance().setToken(token);
                            mApp.setUser_id(JsonUtils.getJsonStr(data, "user_id"));
                            mApp.setLoginState(true);
                            RongUtils.connect(AuthenticationGQTActivity.this, user.ryToken);
                        } else {
                            String desc = JsonUtils.getJsonStr(jsonStr, "desc");
                            ToastUtil.shortToast(AuthenticationGQTActivity.this,desc);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity returns here before the switch, so no branch reads
        // extras from its data.
        if (resultCode != RESULT_OK) return;
        switch (requestCode)
        {
            // Region result: the ids go into the submitted form, and the names are used for the
            // display text and as map defaults. Example: province "A", city "B" shows "A  B".
            case 9:
                provinceId=data.getStringExtra("provinceId");
                cityId=data.getStringExtra("cityId");
                province=data.getStringExtra("province");
                city=data.getStringExtra("city");
                tvArea.setText(province+"  "+city);
                break;
            // Map result: lat and lng are kept for the request, and the chosen address is shown
            // and submitted from tvAddress.
            case 10:
                lat=data.getStringExtra("lat");
                lng=data.getStringExtra("lng");
                String address=data.getStringExtra("address");
                tvAddress.setText(address);
                break;
            // Both picture branches load the bitmap and then hand off to upHanlder. The album
            // branch uses the returned Uri, while the camera branch uses ImageUtils' own capture
            // source.
            case 1://相册选择需上传照片
                mBitmap = ImageUtils.getRightBitmap(AuthenticationGQTActivity.this, data.getData());
                upHanlder.sendEmptyMessage(0);
                break;
            case 0://拍照获取需上传照片
                mBitmap = ImageUtils.getRightBitmap();
                upHanlder.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * Runs on the main thread. It shows the modal progress dialog, moves compression and upload to
     * a worker thread, then shows the preview.
     */
    private Handler upHanlder = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Cleared first so a URL from an earlier picture cannot be submitted while the new one
            // is uploading.
            img01Url = null;
            // The dialog is closed by result() once the upload succeeds or fails.
            mUpDialog = ProgressDialog.show(AuthenticationGQTActivity.this, "上传图片", "图片正在上传，请稍等……", true);
            new Thread()
            {
                public void run()
                {
                    super.run();
                    // Compresses the bitmap into the shared temp file before the upload reads
                    // file.getPath().
                    file = ImageUtils.compressBmpToFile(mBitmap, file);
                    upLoadImageToOss();
                }

            }.start();
            // The preview and file01 are set right after the thread starts, without waiting for
            // the upload result.
            if (imagePosition==1){
                file01=file;
                image01.setImageBitmap(mBitmap);
            }
        }
    };

    /**
     * 上传图片到阿里云
     */
    private void upLoadImageToOss()
    {
        // A new object key is made for each upload. The same key names the stored object and
        // builds the public URL on success.
        final String key = OssClient.getObjectKey();//生成上传对象的key
        // Uploads the compressed temp file to the bucket named here under the generated key.
        PutObjectRequest mPutObjectRequest = new PutObjectRequest("sybuck", key, file.getPath());
        OssClient.initClient(AuthenticationGQTActivity.this, key).asyncPutObject(mPutObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()
        {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result)
            {
                LogUtil.d("PutObject", "UploadSuccess");
                // The image URL is the image host joined with the object key, stored for slot 1
                // only.
                if (imagePosition==1){
                    img01Url = "http://img.charity-app.example/" + key;//加盖公章证明图片地址
                }
                // Success and failure both end in result(), so the progress dialog is closed
                // either way.
                AuthenticationGQTActivity.this.result(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException)
            {
                // 请求异常
                if (clientException != null)
                {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                // Service errors log the OSS error code, request id, host id and raw message,
                // while client errors only print their stack trace.
                if (serviceException != null)
                {
                    // 服务异常
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
                // On failure img01Url stays null, so a later submit asks for the photo to be
                // uploaded again.
                AuthenticationGQTActivity.this.result(false);
            }
        });
    }

    /**
     * Turns the upload outcome into a message and closes the progress dialog.
     */
    private void result(boolean result)
    {
        if (result)
        {
            mUpResultMessage = "上传成功";
        } else
        {
            mUpResultMessage = "上传失败，请重新上传";
        }
        // Dismissing the dialog and showing the toast are posted to the UI thread, so result() can
        // be called from whichever thread runs the OSS callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // mUpDialog is the dialog created in upHanlder just before this upload started.
                mUpDialog.dismiss();
                ToastUtil.shortToast(AuthenticationGQTActivity.this,mUpResultMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last picked bitmap's pixels when the screen is destroyed, if it has not
        // already been recycled.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap =null;
        }
    }

    /**
     * Click span that stands in for the agreement links. Its colour comes from the href tag, and
     * it does not call super.updateDrawState, so no link underline is drawn.
     */
    private class TextViewURLSpan extends ClickableSpan{
        private String clickString;
        public TextViewURLSpan(String clickString) {
            this.clickString=clickString;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // "description" is drawn grey and "agreement" pink; any other tag keeps the paint's
            // default colour.
            if (clickString.equals("description")) {
                ds.setColor(getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                ds.setColor(getResources().getColor(R.color.pink));
            }
        }

        @Override
        public void onClick(View widget) {
            // Only the "agreement" tag reacts to clicks, opening DisclaimerActivity with the
            // agreement title and page URL. A click on "description" does nothing.
            if (clickString.equals("agreement")){
                Bundle bundle=new Bundle();
                bundle.putString("title","帮帮公益平台用户协议");
                bundle.putString("url", "https://www.charity-app.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(AuthenticationGQTActivity.this, DisclaimerActivity.class, bundle);
            }
        }
    }
}
