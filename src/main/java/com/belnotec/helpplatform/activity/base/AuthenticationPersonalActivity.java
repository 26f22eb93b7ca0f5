/*
 * Collects a person's name, ID number, email, sex and three ID photos, uploads each photo to OSS,
 * then submits everything to the userAuth endpoint. Tapping a photo slot records imagePosition and
 * opens ImageUtils' picker. onActivityResult loads the bitmap and messages upHanlder, which shows
 * a progress dialog, compresses and uploads on a background thread, and marks that slot as picked
 * with its URL cleared. The OSS callback fills the URL for the current imagePosition, and result()
 * closes the dialog on the UI thread. On a successful submit the cached user's status becomes "2"
 * and, when the intent carried extras, login() signs in with the account and password passed in.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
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
import com.belnotec.helpplatform.view.SquareImageView;
import com.belnotec.helpplatform.widget.RegisterDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AuthenticationPersonalActivity extends BaseActivity {
    private EditText etName;
    private EditText etIdnumber;
    private EditText etEmail;
    private RadioButton rbBoy;
    private RadioButton rbGirl;
    private SquareImageView image01;
    private SquareImageView image02;
    private SquareImageView image03;
    private Button btnComplete;
    /**
     * Each URL stays null until that slot's upload succeeds, and is reset to null whenever a new
     * image is picked for the slot, so submit refuses until the latest upload finishes.
     */
    private String img01Url;
    private String img02Url;
    private String img03Url;

    /**
     * Temporary JPEG that compressBmpToFile writes into; its path is what upLoadImageToOss sends
     * to OSS.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");
    /**
     * These are only null-checked before submit, as proof that a picture was picked for slots 1 to
     * 3.
     */
    private File file01;
    private File file02;
    private File file03;

    /**
     * Slot number 1, 2 or 3 of the last tapped image; read both when the bitmap arrives and in the
     * OSS success callback to decide which slot gets the result.
     */
    private int imagePosition;
    private Bitmap mBitmap;
    /**
     * Written by result() before it posts to the UI thread, which then shows it as a toast.
     */
    private String mUpResultMessage;
    /**
     * Created in upHanlder before each upload and dismissed in result().
     */
    private ProgressDialog mUpDialog;


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_authentication_personal, null, false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("认证");
        etName = (EditText) findViewById(R.id.authen_personal_et_name);
        etIdnumber = (EditText) findViewById(R.id.authen_personal_et_idnumber);
        etEmail = (EditText) findViewById(R.id.authen_personal_et_email);
        rbBoy = (RadioButton) findViewById(R.id.authen_personal_rb_boy);
        rbGirl = (RadioButton) findViewById(R.id.authen_personal_rb_girl);
        image01 = (SquareImageView) findViewById(R.id.authen_personal_squareiv_01);
        image02 = (SquareImageView) findViewById(R.id.authen_personal_squareiv_02);
        image03 = (SquareImageView) findViewById(R.id.authen_personal_squareiv_03);
        btnComplete = (Button) findViewById(R.id.authen_personal_btn_complete);

        // click() switches on exactly these ids: the three image slots, the complete button and
        // the introduction text.
        image01.setOnClickListener(this);
        image02.setOnClickListener(this);
        image03.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        findViewById(R.id.authen_personal_tv_introduction).setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.authen_personal_squareiv_01:
                // The picker's outcome arrives later in onActivityResult, so setting imagePosition
                // after showing the dialog still happens before the bitmap is handled.
                ImageUtils.showSelectDialog(this);
                imagePosition = 1;
                break;
            case R.id.authen_personal_squareiv_02:
                ImageUtils.showSelectDialog(this);
                imagePosition = 2;
                break;
            case R.id.authen_personal_squareiv_03:
                ImageUtils.showSelectDialog(this);
                imagePosition = 3;
                break;
            case R.id.authen_personal_btn_complete:
                // Checks run in order: name, ID number, email, then the three picked photos; the
                // first failing check shows its prompt and returns without sending anything.
                if (PlatUtils.getEditStr(etName)) {
                    ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请输入姓名");
                    return;
                } else if (PlatUtils.getEditStr(etIdnumber)) {
                    ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请输入身份证号");
                    return;
                } else if (PlatUtils.getEditStr(etEmail)) {
                    ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请输入邮箱");
                    return;
                } else if (file01 == null) {
                    ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请上传身份证正面照");
                    return;
                } else if (file02 == null) {
                    ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请上传身份证反面照");
                    return;
                } else if (file03 == null) {
                    ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请上传手持身份证照");
                    return;
                } else {
                    // Without a network the click ends here with no request.
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    // A photo can be picked but still have no URL while its upload is running or
                    // after it failed, so the user is asked to upload it again.
                    if (img01Url == null) {
                        ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请重新上传身份证正面照");
                        return;
                    } else if (img02Url == null) {
                        ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请重新上传身份证反面照");
                        return;
                    } else if (img03Url == null) {
                        ToastUtil.shortToast(AuthenticationPersonalActivity.this, "请重新上传手持身份证照");
                        return;
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", mApp.getUser_id());
                        params.put("token", mApp.getToken());
                        params.put("province", mApp.provinceId);
                        params.put("group_name", etName.getText().toString().trim());
                        // Sends "1" only when rbBoy is checked; any other state, including neither
                        // button checked, sends "0".
                        params.put("sex", rbBoy.isChecked() ? "1" : "0");
                        params.put("idcard", etIdnumber.getText().toString().trim());
                        params.put("email", etEmail.getText().toString().trim());
                        params.put("photo1", img01Url);
                        params.put("photo2", img02Url);
                        params.put("photo3", img03Url);

                        mRequestQueue.add(new PlatRequest(this,
                                "https://www.platform.example/index.php?g=client&m=member&a=userAuth", params,
                                null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A code of 0 means success; any other code shows the server's
                                // desc text.
                                int code = JsonUtils.getJsonInt(response, "code");
                                if (code == 0) {
                                    //动态改变User认证状态，有账号信息时自动登录
                                    User user = AppGlobal.getInstance().getUser();
                                    // Requires AppGlobal to already hold a user, since getUser's
                                    // result is changed in place and then stored back.
                                    user.status = "2";
                                    AppGlobal.getInstance().setUser(user);

                                    // Extras are expected to carry "account" and "password", which
                                    // login() reads.
                                    if (getIntent().getExtras() != null) {
                                        login();
                                    }
                                    // The dialog is shown straight away, whether or not login
                                    // runs; login's response arrives later and asynchronously.
                                    new RegisterDialog(AuthenticationPersonalActivity.this,
                                            "认证成功", "请等待认证审核").show();
                                } else {
                                    String desc = JsonUtils.getJsonStr(response, "desc");
                                    ToastUtil.shortToast(AuthenticationPersonalActivity.this, desc);
                                }
                            }
                        }));
                    }
                }
                break;
            case R.id.authen_personal_tv_introduction:
                Bundle bundle = new Bundle();
                // TextOnlyIntroActivity receives type "01" in its bundle.
                bundle.putString("type", "01");
                ActivityTools.goNextActivity(AuthenticationPersonalActivity.this,
                        TextOnlyIntroActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing. Request code 0 loads through the no-argument
        // getRightBitmap, and code 1 loads from the returned content URI.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    mBitmap = ImageUtils.getRightBitmap();
                    break;
                case 1:
                    // 查询选择图片
                    mBitmap = ImageUtils.getRightBitmap(AuthenticationPersonalActivity.this, data.getData());
                    break;
            }
            // Dialog creation and the start of the upload are handed to upHanlder.
            upHanlder.sendEmptyMessage(0);
        }
    }

    //压缩并上传选中的图片
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The final true makes the dialog indeterminate, because no upload progress is
                // reported.
                mUpDialog = ProgressDialog.show(AuthenticationPersonalActivity.this, "上传图片",
                        "图片正在上传，请稍等……", true);
                // Compression and the OSS call run off the main thread. The switch below runs at
                // once without waiting for them, so the preview shows before the upload ends.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        file = ImageUtils.compressBmpToFile(mBitmap, file);
                        upLoadImageToOss();
                    }
                }.start();
                // For the chosen slot, stores its file, clears its URL so submit waits for the new
                // upload, and shows the bitmap as a preview.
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
        }
    };

    /**
     * 异步上传图片到OSS云平台
     */
    private void upLoadImageToOss() {
        // 构造上传请求
        final String objectKey = OssClient.getObjectKey();
        // The same objectKey names the object put into bucket "sybuck" and forms the public image
        // URL built in onSuccess.
        OssClient.initClient(this, objectKey)
                .asyncPutObject(new PutObjectRequest("sybuck", objectKey, file.getPath()),
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // imagePosition is read when the callback fires, not when the upload began.
                switch (imagePosition) {
                    case 1:
                        img01Url = "http://img.platform.example/" + objectKey;
                        break;
                    case 2:
                        img02Url = "http://img.platform.example/" + objectKey;
                        break;
                    case 3:
                        img03Url = "http://img.platform.example/" + objectKey;
                        break;
                }

                // Reports success to the user before the URL is logged.
                result(true);
                LogUtil.e("ImgUrl", "http://img.platform.example/" + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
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

                // On failure the slot's URL stays null, so submit asks for this photo to be
                // uploaded again.
                result(false);
            }
        });
    }

    //使用传入的账号密码自动登录
    private void login() {
        // The token is made before the request and kept in AppGlobal only when login succeeds.
        final String token = MD5Coding.getToken();
        Map<String, String> params = new HashMap<>();
        params.put("account", getIntent().getExtras().getString("account"));
        params.put("password", getIntent().getExtras().getString("password"));
        // Sends the RegistrationID saved in SharedPreferences, or an empty string if none is
        // stored.
        params.put("regid", SPUtils.getString(this, "RegistrationID", ""));
        params.put("token", token);

        mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=client&m=member&a=login",
                params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                if (code == 0) {
                    String data = JsonUtils.getJsonStr(response, "data");
                    // The data JSON is parsed into User with Gson, and user_id is also read
                    // separately from the same string for mApp.
                    User user = new Gson().fromJson(data, User.class);

                    AppGlobal.getInstance().setUser(user);
                    AppGlobal.getInstance().setToken(token);

                    mApp.setUser_id(JsonUtils.getJsonStr(data, "user_id"));
                    mApp.setLoginState(true);

                    // Connects with the new user's ryToken only after the user, token and login
                    // state have been stored.
                    RongUtils.connect(AuthenticationPersonalActivity.this, user.ryToken);
                } else {
                    String desc = JsonUtils.getJsonStr(response, "desc");
                    ToastUtil.shortToast(AuthenticationPersonalActivity.this, desc);
                }
            }
        }));
    }

    /**
     * Called from the OSS callback thread, so the dialog and toast work is posted with
     * runOnUiThread.
     */
    private void result(boolean bool) {
        if (bool) {
            mUpResultMessage = "上传成功";
        } else {
            mUpResultMessage = "上传失败，请重新上传";
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mUpDialog is set in upHanlder before the upload thread starts, so it exists by
                // the time a callback calls result().
                mUpDialog.dismiss();
                ToastUtil.shortToast(AuthenticationPersonalActivity.this, mUpResultMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 回收Bitmap
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
