/*
 * Runs the social-group certification form: it collects account, contact, group and leader
 * details, a region, a map location and three photos, then submits them and logs the new account
 * in. Each photo tap records a slot in imagePosition and opens a picker. onActivityResult turns
 * the picked image into mBitmap and hands it to upHanlder, which shows a progress dialog,
 * compresses the bitmap on a worker thread and uploads it through the OSS client; the upload
 * callback stores that slot's image URL. The region picker (request 9) and map picker (request 10)
 * fill the province, city, lat and lng fields that the submit step sends. Submitting needs a
 * verification code sent to the linked phone, a picked file for every slot and an uploaded URL for
 * every slot.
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
import android.text.Spanned;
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
 * 社会团体认证
 */

public class AuthenticationOrganization2Fragment extends BaseFragment {

    private EditText etUsername,etRepeatpwd,etYzm,etFirstpwd,etHeadidnumber,etGroupname,etOfficeMobile,etOfficeEmail,etIntroduce,etLinkedname,etLinkedmobile,etHeadname;
    private Button btnRequestyzm,btnComplete;
    private CheckBox checkBox;
    private TextView tvagreement,tvAddress,tvArea,tvIntroduction;
    private SquareImageView image01,image02,image03;

    /**
     * Target for compressing the picked bitmap; upHanlder replaces it with whatever
     * compressBmpToFile returns, and the upload reads its path.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");
    /**
     * Set once an image has been picked for slot 1, 2 or 3; submit only checks them for null to
     * know a photo was chosen.
     */
    private File file01,file02,file03;
    /**
     * Slot (1, 2 or 3) of the photo being picked, set on the tap; both the preview assignment in
     * upHanlder and the URL assignment in the upload callback read it when they run.
     */
    private int imagePosition;
    /**
     * Public image URLs built after a successful upload for slots 1 to 3; submit refuses while any
     * is null, so an upload that did not succeed means picking that photo again.
     */
    private String img01Url,img02Url,img03Url;
    // oss
    private String mUpResultMessage;
    // 要上传的文件对应的bitmap
    private Bitmap mBitmap;
    // 显示上传进度的对话框
    private ProgressDialog mUpDialog;
    /**
     * Coordinates returned by the map picker (request 10), sent unchanged on submit.
     */
    private String lat,lng;
    /**
     * Filled by the region picker (request 9); the ids go to the server, the names are shown in
     * tvArea and passed to the map picker, and a null city blocks opening the map.
     */
    private String provinceId,cityId,province,city;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_authentication_socialgroup,container,false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        etYzm = (EditText) view.findViewById(R.id.authen_socialgroup_et_yzm);
        btnRequestyzm = (Button) view.findViewById(R.id.authen_socialgroup_et_btn_request_yzm);
        etUsername = (EditText) view.findViewById(R.id.authen_socialgroup_et_username);
        etFirstpwd = (EditText) view.findViewById(R.id.authen_socialgroup_et_firstpwd);
        etRepeatpwd = (EditText) view.findViewById(R.id.authen_socialgroup_et_repeatpwd);
        etHeadname = (EditText) view.findViewById(R.id.authen_socialgroup_et_headname);
        etHeadidnumber = (EditText) view.findViewById(R.id.authen_socialgroup_et_headidnumber);
        etLinkedname = (EditText) view.findViewById(R.id.authen_socialgroup_et_linkedname);
        etLinkedmobile = (EditText) view.findViewById(R.id.authen_socialgroup_et_linkedmobile);
        etGroupname = (EditText) view.findViewById(R.id.authen_socialgroup_et_groupname);
        etOfficeMobile = (EditText) view.findViewById(R.id.authen_socialgroup_et_officemobile);
        etOfficeEmail = (EditText) view.findViewById(R.id.authen_socialgroup_et_officeemail);
        tvAddress = (TextView) view.findViewById(R.id.authen_socialgroup_tv_address);
        etIntroduce = (EditText) view.findViewById(R.id.authen_socialgroup_et_introduce);
        tvArea = (TextView) view.findViewById(R.id.authen_socialgroup_tv_area);
        tvIntroduction = (TextView) view.findViewById(R.id.authen_socialgroup_tv_introduction);
        image01 = (SquareImageView) view.findViewById(R.id.authen_socialgroup_squareiv_01);
        image02 = (SquareImageView) view.findViewById(R.id.authen_socialgroup_squareiv_02);
        image03 = (SquareImageView) view.findViewById(R.id.authen_socialgroup_squareiv_03);
        btnComplete = (Button) view.findViewById(R.id.authen_socialgroup_btn_complete);

        // Every clickable widget routes to this fragment, whose click(View) dispatches on the view
        // id.
        tvArea.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        image01.setOnClickListener(this);
        image02.setOnClickListener(this);
        image03.setOnClickListener(this);
        btnRequestyzm.setOnClickListener(this);
        tvIntroduction.setOnClickListener(this);
        btnComplete.setOnClickListener(this);

        // The agreement text and checkbox get no listeners here; the text receives its own
        // clickable spans in initData and the checkbox is only read on submit.
        tvagreement = (TextView) view.findViewById(R.id.register_tv_xieyi);
        checkBox = (CheckBox) view.findViewById(R.id.register_check);
    }

    @Override
    protected void initData() {
        //设置按不同规则显示的内容 颜色等
        String content = "<a style=\"color:black;text-decoration:none;\" href='description'>" +
                "我已同意 </a>"
                + "<a style=\"color:blue;text-decoration:none;\" href='agreement'>" +
                " 《帮帮公益平台用户协议》"
                + "</a>";

        // Html.fromHtml turns each anchor into a URLSpan whose URL is the href key, description or
        // agreement; those spans are swapped for custom ones below.
        tvagreement.setText(Html.fromHtml(content));
        // 设置TextView可点击
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvagreement.getText();
        int ending = text.length();
        // Setting the movement method makes the TextView hold its text as a Spannable, which this
        // cast depends on.
        Spannable spannable = (Spannable) tvagreement.getText();
        URLSpan[] spans = spannable.getSpans(0, ending, URLSpan.class);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // The builder copies the text together with its URLSpans; clearing them leaves plain text,
        // so only the custom spans attached below react to taps, not the default URLSpan click
        // that would try to open the href.
        ssb.clearSpans();

        // Each original span's range is reused, so a span covering characters 0 to 5 becomes a
        // TextViewURLSpan over 0 to 5 carrying the same href key.
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            TextViewURLSpan tvSpan = new TextViewURLSpan(span.getURL());
            ssb.setSpan(tvSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvagreement.setText(ssb);
    }

    @Override
    protected void click(View view) {
        // Validation branches return early after a toast, so nothing is sent until every check in
        // a branch has passed.
        switch (view.getId()) {
            case R.id.authen_socialgroup_et_btn_request_yzm: {
                // 发送验证码
                if (PlatUtils.getEditStr(etLinkedmobile)) {
                    ToastUtil.shortToast(getContext(), "请输入联系人手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString()
                        .trim())) {
                    ToastUtil.shortToast(getContext(), "请输入正确的手机号");
                    return;
                }
                // isNetworkAvailable comes from the base class; when it reports false the request
                // is simply not sent.
                if (!isNetworkAvailable()) {
                    return;
                }
                // 发送网络请求
                String phone = etLinkedmobile.getText().toString()
                        .trim();
                // The key is the MD5 of fixed text around the phone's first eight characters, so
                // the phone must have at least eight characters or substring throws; the
                // mobile-number check above runs first.
                String sercetKey = MD5Coding.encode("SECRET_PREFIX"
                        + phone.substring(0, 8) + "SECRET_SUFFIX");
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("secretkey", sercetKey);
                // 与已保存的手机号相同时加上 from 参数
                MyApp app = MyApp.getTingtingApp();
                String mPhone = app.getPhone();
                if (mPhone.equals(phone)) {
                    params.put("from", "getpwd");
                }
                mRequestQueue.add(new PlatRequest(getContext(), "https://www.charity-portal.example/index.php?g=client&m=member&a=captcha", params, null,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                    // Code 0 means the code was sent, so the button starts its
                                    // countdown through PlatUtils.startTimer; any other code shows
                                    // the server's desc text.
                                    if(JsonUtils.getJsonInt(response,"code")==0){
                                        ToastUtil.shortToast(getContext(), "验证码已发送，请注意查收");
                                        PlatUtils.startTimer(btnRequestyzm);
                                    }else{
                                        ToastUtil.shortToast(getContext(),JsonUtils.getJsonStr(response, "desc"));
                                    }
                            }
                        }));
                break;
            }
            case R.id.authen_socialgroup_btn_complete:
                // Checks run in form order and stop at the first failure; a true result from
                // getEditStr is treated as an empty field, judging by the toast each one shows.
                if(PlatUtils.getEditStr(etUsername)){
                    ToastUtil.shortToast(getContext(),"请输入用户名");
                    return;
                }
                if(!VerifyRegular.isUserName(getContext(),etUsername.getText().toString().trim())){
                    return;
                }
                if(PlatUtils.getEditStr(etLinkedname)){
                    ToastUtil.shortToast(getContext(),"请输入联系人姓名");
                    return;
                }
                if(PlatUtils.getEditStr(etLinkedmobile)){
                    ToastUtil.shortToast(getContext(),"请输入联系人手机号");
                    return;
                }
                if (!VerifyRegular.isMobileNO(etLinkedmobile.getText().toString()
                        .trim())) {
                    ToastUtil.shortToast(getContext(),"请输入正确的手机号");
                    return;
                }
                if(PlatUtils.getEditStr(etFirstpwd)){
                    ToastUtil.shortToast(getContext(),"请输入密码");
                    return;
                }
                if(PlatUtils.getEditStr(etRepeatpwd)){
                    ToastUtil.shortToast(getContext(),"请再次输入密码");
                    return;
                }
                // The two passwords are compared only after both emptiness checks pass, so the
                // mismatch message appears only when both fields hold text.
                if(!PlatUtils.equalsEdit(etFirstpwd,etRepeatpwd)){
                    ToastUtil.shortToast(getContext(),"2次输入密码不一致");
                    return;
                }
                if(PlatUtils.getEditStr(etGroupname)){
                    ToastUtil.shortToast(getContext(), "请输入团体名称");
                    return;
                }
                if(PlatUtils.getEditStr(etYzm)){
                    ToastUtil.shortToast(getContext(), "请输入验证码");
                    return;
                }
                if(PlatUtils.getEditStr(etHeadname)){
                    ToastUtil.shortToast(getContext(), "请输入负责人姓名");
                    return;
                }
                if(PlatUtils.getEditStr(etOfficeMobile)){
                    ToastUtil.shortToast(getContext(),"请输入办公电话");
                    return;
                }
                if(PlatUtils.getEditStr(etOfficeEmail)){
                    ToastUtil.shortToast(getContext(),"请输入办公邮箱");
                    return;
                }
                if(TextUtils.isEmpty(tvArea.getText().toString().trim())){
                    ToastUtil.shortToast(getContext(),"请选择区域");
                    return;
                }
                if(TextUtils.isEmpty(tvAddress.getText().toString().trim())){
                    ToastUtil.shortToast(getContext(),"请定位详细地址");
                    return;
                }
                if(PlatUtils.getEditStr(etIntroduce)){
                    ToastUtil.shortToast(getContext(),"请输入社会团体简介");
                    return;
                }
                // These three checks only prove a photo was picked for each slot; the URL checks
                // after the network check prove its upload also finished.
                if(file01==null){
                    ToastUtil.shortToast(getContext(),"请上传负责人身份证正面照");
                    return;
                }
                if(file02==null){
                    ToastUtil.shortToast(getContext(),"请上传负责人身份证反面照");
                    return;
                }
                if(file03==null){
                    ToastUtil.shortToast(getContext(),"请上传相关证明");
                    return;
                }
                if(!checkBox.isChecked()){
                    ToastUtil.shortToast(getContext(),"请阅读 帮帮公益平台用户协议");
                    return;
                }
                if(!isNetworkAvailable()){
                    return;
                }
                // A null URL means that slot's upload has not succeeded, whether it is still
                // running or failed, so the user is asked to upload it again.
                if(img01Url==null){
                    ToastUtil.shortToast(getContext(),"请重新上传负责人身份证正面照");
                    return;
                }
                if(img02Url==null){
                    ToastUtil.shortToast(getContext(),"请重新上传负责人身份证反面照");
                    return;
                }
                if(img03Url==null){
                    ToastUtil.shortToast(getContext(),"请重新上传相关证明");
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                // organ is fixed to 4 and is_charit to 1 for this form; provinceId, cityId, lat
                // and lng come from the pickers' results.
                params.put("organ","4");
                params.put("username", etUsername.getText().toString().trim());
                params.put("consinge", etLinkedname.getText().toString().trim());
                params.put("phone", etLinkedmobile.getText().toString().trim());
                params.put("password", etFirstpwd.getText().toString().trim());
                params.put("repassword", etRepeatpwd.getText().toString().trim());
                params.put("group_name", etGroupname.getText().toString().trim());
                params.put("head", etHeadname.getText().toString().trim());
                params.put("idcard", etHeadidnumber.getText().toString().trim());
                params.put("telphone",etOfficeMobile.getText().toString().trim());
                params.put("email", etOfficeEmail.getText().toString().trim());
                params.put("province",provinceId);
                params.put("city", cityId);
                params.put("captcha", etYzm.getText().toString().trim());
                params.put("address", tvAddress.getText().toString().trim());
                params.put("lat",lat);
                params.put("lng", lng);
                params.put("content", etIntroduce.getText().toString().trim());
                params.put("photo1", img01Url);
                params.put("photo2", img02Url);
                params.put("photo3", img03Url);
                params.put("is_charit", "1");
                // user_id is added only when someone is already logged in, tying the group to that
                // account.
                if(mApp.isLogin()){
                    params.put("user_id", AppGlobal.getInstance().getUser().user_id);
                }
                mRequestQueue.add(new PlatRequest(getContext(), "https://www.charity-portal.example/index.php?g=client&m=member&a=group", params, null,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                    // On code 0 the new account is logged in right away with the
                                    // entered user name and first password, and a dialog reports
                                    // that registration succeeded and review is pending.
                                    if(JsonUtils.getJsonInt(response,"code")==0){
                                        login();
                                        RegisterDialog dialog=new RegisterDialog(getContext(),"注册成功","请等待认证审核");
                                        dialog.show();
                                    }else{
                                        ToastUtil.shortToast(getContext(),JsonUtils.getJsonStr(response, "desc"));
                                    }
                            }
                        }));
                break;
            case R.id.authen_socialgroup_squareiv_01:
                ImageUtils.showSelectDialog(getActivity());
                // The dialog only starts the camera or album; its result arrives later in
                // onActivityResult, so setting imagePosition after showing it still comes before
                // the upload.
                imagePosition = 1;
                break;
            case R.id.authen_socialgroup_squareiv_02:
                ImageUtils.showSelectDialog(getActivity());
                imagePosition = 2;
                break;
            case R.id.authen_socialgroup_squareiv_03:
                ImageUtils.showSelectDialog(getActivity());
                imagePosition = 3;
                break;
            case R.id.authen_socialgroup_tv_area:
                Bundle areaBundle=new Bundle();
                areaBundle.putString("type","01");
                // Request code 9 is matched in onActivityResult to read the chosen province and
                // city.
                ActivityTools.goNextActivityForResult(getContext(), AreaRegisterActivity.class, areaBundle, 9);
                break;
            case R.id.authen_socialgroup_tv_address:
                // The map picker needs the chosen city and province, so the region must be picked
                // first.
                if(city==null){
                    ToastUtil.shortToast(getContext(),"请选择区域");
                    return;
                }
                Bundle bundle1=new Bundle();
                bundle1.putString("city",city);
                bundle1.putString("province",province);
                // Request code 10 brings back lat, lng and the address text.
                ActivityTools.goNextActivityForResult(getContext(), MapLatLngActivity.class, bundle1, 10);
                break;
            case R.id.authen_socialgroup_tv_introduction:
                Bundle bundle=new Bundle();
                bundle.putString("type","02_2");
                // Opens a text-only intro screen selected by the type key; no result is expected
                // back.
                ActivityTools.goNextActivity(getContext(), TextOnlyIntroActivity.class,bundle);
                break;
        }
    }

    /**
     * 登录
     */
    private void login(){
        // The token is held in a final local so the listener stores the same value that was sent.
        final String token = MD5Coding.getToken();
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", etUsername.getText().toString().trim());
        params.put("password",etFirstpwd.getText().toString().trim());
        // regid is read from preferences, with an empty string when none has been saved.
        params.put("regid", SPUtils.getString(getContext(), "RegistrationID", ""));
        params.put("token", token);
        mRequestQueue.add(new PlatRequest(getContext(), "https://www.charity-portal.example/index.php?g=client&m=member&a=login", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                            if(JsonUtils.getJsonInt(response,"code")==0){
                                String info = JsonUtils.getJsonStr(response, "data");
                                Gson gson = new Gson();
                                // The data object is used twice: Gson builds the User stored in
                                // AppGlobal, and user_id and is_charit are read again from the
                                // same JSON for the app object before the login state is set to
                                // true.
                                User user = gson.fromJson(info, User.class);
                                AppGlobal.getInstance().setUser(user);
                                AppGlobal.getInstance().setToken(token);
                                mApp.setUser_id(JsonUtils.getJsonStr(info, "user_id"));
                                mApp.setIsCharit(JsonUtils.getJsonStr(info, "is_charit"));
                                mApp.setLoginState(true);
                                // RongUtils.connect receives the ryToken from the parsed user, so
                                // it runs only after that user has been stored.
                                RongUtils.connect(getContext(),user.ryToken);
                            }else{
                                ToastUtil.shortToast(getContext(), JsonUtils.getJsonStr(response, "desc"));
                            }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so earlier picks and selections stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 本地相册
                case 1:
                    Uri uri = data.getData();
                    mBitmap = ImageUtils.getRightBitmap((Activity) getContext(), uri);
                    // Request codes 1 and 0 both only set mBitmap and post message 0;
                    // handleMessage ignores the message content and does the compression and
                    // upload.
                    upHanlder.sendEmptyMessage(0);
                    break;
                // 拍照
                case 0:
                    mBitmap = ImageUtils.getRightBitmap();
                    upHanlder.sendEmptyMessage(0);
                    break;
                case 9:
                    //选择地区
                    provinceId=data.getStringExtra("provinceId");//省id
                    cityId=data.getStringExtra("cityId");//城市id
                    province=data.getStringExtra("province");
                    city=data.getStringExtra("city");
                    // Shown as the two names separated by two spaces; submit checks this text for
                    // emptiness to require a region.
                    tvArea.setText(province+"  "+city);
                    break;
                case 10:
                    lat=data.getStringExtra("lat");
                    lng=data.getStringExtra("lng");
                    // This address text is what submit sends, and its emptiness check is what
                    // requires a map pick.
                    tvAddress.setText(data.getStringExtra("address"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理显示过程
     */
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The indeterminate dialog stays up until result() dismisses it from the upload
            // callback, on success or failure.
            mUpDialog = ProgressDialog.show(getContext(),
                    "上传图片",
                    "图片正在上传，请稍等……", true);

            // Compression and the upload call run on a background thread so the UI thread is not
            // blocked; the upload itself is asynchronous and reports through its callback.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    file=ImageUtils.compressBmpToFile(mBitmap,file);

                    upLoadImageToOss();
                }
            }.start();

            // This runs on the UI thread just after the thread starts, so the slot field and
            // preview are set without waiting for compression or upload.
            switch (imagePosition){
                case 1:
                    file01=file;
                    image01.setImageBitmap(mBitmap);
                    break;
                case 2:
                    file02=file;
                    image02.setImageBitmap(mBitmap);
                    break;
                case 3:
                    file03=file;
                    image03.setImageBitmap(mBitmap);
                    break;
            }

        }
    };

    /**
     * 上传图片
     */
    private void upLoadImageToOss() {
        // A fresh object key names the upload and is also passed in when the client is
        // initialised.
        String imageFileUrl = OssClient.getObjectKey();
        OSS oss = OssClient.initClient(getContext(), imageFileUrl);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("sybuck",
                imageFileUrl, file.getPath());

        // The upload reads the path set by upHanlder's compression step, and its callbacks run off
        // the UI thread, which is why result() switches back to it.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // The slot is read when the upload finishes; for key k on slot 2, img02Url becomes
                // the image host prefix followed by k.
                switch (imagePosition){
                    case 1:
                        img01Url="http://img.charity-portal.example/"+imageFileUrl;
                        break;
                    case 2:
                        img02Url="http://img.charity-portal.example/"+imageFileUrl;
                        break;
                    case 3:
                        img03Url="http://img.charity-portal.example/"+imageFileUrl;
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
                // Failure leaves the slot's URL untouched, so a slot that never succeeded stays
                // null and blocks submit.
                result(false);
            }
        });
    }

    /**
     * Called from the upload callback; the message is kept in a field and shown on the UI thread,
     * where the progress dialog is also dismissed.
     */
    private void result(boolean isUp) {
        if (isUp) {
            mUpResultMessage = "上传成功";
        } else {
            mUpResultMessage = "上传失败，请重新上传";
        }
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
        // Only the last picked bitmap is held; it is recycled when the fragment is destroyed,
        // skipping a bitmap never picked or already recycled.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Replaces the URLSpans built in initData so the agreement text is styled and handled inside
     * the app instead of being opened as links.
     */
    private class TextViewURLSpan extends ClickableSpan {

        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // super is not called, so the text gets no underline, and the colour is set only for
            // the two known keys: description grey, agreement pink.
            if (clickString.equals("description")) {
                paint.setColor(getContext().getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                paint.setColor(getContext().getResources().getColor(R.color.pink));
            }
        }

        @Override
        public void onClick(View widget) {
            // 关于用户协议
            if (clickString.equals("agreement")) {
                // Only the agreement key opens a screen, passing a title and page address to the
                // disclaimer activity; taps on the description part do nothing.
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮帮公益平台用户协议");
                bundle.putString("url", "https://www.charity-portal.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(getContext(), DisclaimerActivity.class, bundle);
            }
        }

    }

}
