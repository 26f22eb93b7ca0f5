/*
 * Edits the user's personal verification details: name, ID number, email, sex and three ID photos.
 * Tapping a photo slot stores its number in imagePosition and opens ImageUtils' camera or gallery
 * chooser. onActivityResult turns the result into mBitmap and fires upHanlder. The handler shows a
 * progress dialog, compresses the bitmap into the temp file and uploads it on a worker thread,
 * then marks the slot as picked with its URL cleared. The upload callback fills that slot's URL
 * and closes the dialog. Submitting sends status_save only when every field, file and URL is
 * present.
 */
package com.belnotec.helpplatform.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.SquareImageView;
import com.belnotec.helpplatform.widget.RegisterDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChangeAuthenticationPersonalActivity extends BaseActivity {

    private EditText etName, etIdnumber, etEmail;
    private RadioButton rbBoy;
    private SquareImageView image01, image02, image03;
    private Button btnComplete;

    /**
     * One temp path serves all three slots; each pick compresses into it again before that photo
     * is uploaded.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");
    private ProgressDialog mUpDialog;
    private Bitmap mBitmap;
    private String mUpResultMessage;
    /**
     * A non-null file marks a slot as picked. Submit checks these before it checks the uploaded
     * URLs.
     */
    private File file01, file02, file03;
    /**
     * Slot number 1 to 3 of the photo in progress. It is read again when the upload completes to
     * decide which URL to fill.
     */
    private int imagePosition;
    /**
     * Each URL stays null until its upload succeeds and is reset to null whenever a new photo is
     * picked for that slot.
     */
    private String img01Url,img02Url,img03Url;



    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_authentication_personal, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改认证");

        etName = (EditText) findViewById(R.id.authen_personal_et_name);
        etIdnumber = (EditText) findViewById(R.id.authen_personal_et_idnumber);
        etEmail = (EditText) findViewById(R.id.authen_personal_et_email);
        rbBoy = (RadioButton) findViewById(R.id.authen_personal_rb_boy);
        image01 = (SquareImageView) findViewById(R.id.authen_personal_squareiv_01);
        image02 = (SquareImageView) findViewById(R.id.authen_personal_squareiv_02);
        image03 = (SquareImageView) findViewById(R.id.authen_personal_squareiv_03);
        btnComplete = (Button) findViewById(R.id.authen_personal_btn_complete);

        image01.setOnClickListener(this);
        image02.setOnClickListener(this);
        image03.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.authen_personal_squareiv_01:
                ImageUtils.showSelectDialog(this); 	//	显示拍照和相册选择对话框
                // The chooser's result comes back later in onActivityResult, so imagePosition is
                // already set when the handler and the upload callback read it.
                imagePosition = 1;
                break;
            case R.id.authen_personal_squareiv_02:
                ImageUtils.showSelectDialog(this);
                imagePosition = 2;
                break;
            case R.id.authen_personal_squareiv_03:
                ImageUtils.showSelectDialog(this);
                imagePosition =3;
                break;
            case R.id.authen_personal_btn_complete: {
                // Checks run in order (text fields, then picked files, then uploaded URLs), and
                // the first failing check shows its own prompt and stops the submit.
                if (PlatUtils.getEditStr(etName)) {
                    ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请输入姓名");
                } else if (PlatUtils.getEditStr(etIdnumber)) {
                    ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请输入身份证号");
                } else if (PlatUtils.getEditStr(etEmail)) {
                    ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请输入邮箱");
                } else if (file01 == null) {
                    ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请上传身份证正面照");
                } else if (file02 == null) {
                    ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请上传身份证反面照");
                } else if (file03 == null) {
                    ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请上传手持身份证照");
                } else {
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    // A slot can be picked while its URL is still null, because its upload is
                    // still running or has failed. These cases ask for a re-upload instead of
                    // sending.
                    if (img01Url == null){
                        ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请重新上传身份证正面照");
                        return;
                    }else if (img02Url == null){
                        ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请重新上传身份证反面照");
                        return;
                    }else if (img03Url == null){
                        ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, "请重新上传手持身份证照");
                        return;
                    }

                    Map<String,String> paramsMap = new HashMap<>();
                    paramsMap.put("user_id",mApp.getUser_id());
                    paramsMap.put("token",mApp.getToken());
                    // The person's name is sent under group_name.
                    paramsMap.put("group_name",etName.getText().toString().trim());
                    // Sex is "1" when rbBoy is checked and "0" otherwise.
                    paramsMap.put("sex",rbBoy.isChecked()?"1":"0");
                    paramsMap.put("idcard",etIdnumber.getText().toString().trim());
                    paramsMap.put("email",etEmail.getText().toString().trim());
                    paramsMap.put("photo1",img01Url);
                    paramsMap.put("photo2",img02Url);
                    paramsMap.put("photo3",img03Url);

                    mRequestQueue.add(new PlatRequest(ChangeAuthenticationPersonalActivity.this, "https://www.helpapp.example/index.php?g=Client&m=Personal&a=status_save", paramsMap, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (JsonUtils.getJsonInt(response,"code") == 0){
                                // On success a dialog is shown, but the activity is not finished.
                                new RegisterDialog(ChangeAuthenticationPersonalActivity.this,"修改认证成功","请等待认证审核").show();
                            }else{
                                ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this,JsonUtils.getJsonStr(response,"desc"));
                            }
                        }
                    }));
                }
            }
        }

    }

    /**
     * 拍照值和数据拿出后压缩处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick changes nothing: no bitmap, no upload, no slot update.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:	//	拍照
                    mBitmap = ImageUtils.getRightBitmap();
                    break;
                case 1:	//	图库选择图片
                    Uri uri = data.getData();
                    mBitmap = ImageUtils.getRightBitmap(this, uri);
                    break;
                default:
                    break;
            }
            // 压缩图片，保存至文件，并刷新视图			主要逻辑放在handle里面实现
            upHanlder.sendEmptyMessage(0);
        }
    }

    /**
     * The handler is created with the activity, on the main thread, so handleMessage can show the
     * dialog and update image views directly.
     */
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is indeterminate and stays up until result() dismisses it after the
            // upload finishes or fails.
            mUpDialog = ProgressDialog.show(ChangeAuthenticationPersonalActivity.this, "上传图片", "图片正在上传，请稍等……", true);
            // Compression and upload run off the main thread. The switch below runs at once
            // without waiting for them and uses mBitmap only for the preview.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    file = ImageUtils.compressBmpToFile(mBitmap, file);	// 保存图片

                    //调用图片上传到oss服务器的方法
                    upLoadImageToOss();
                }
            }.start();

            switch (imagePosition) {
                case 1:
                    file01 = file;
                    // Clearing the URL makes submit wait for this photo's new upload instead of
                    // reusing the previous one.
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
                default:
                    break;
            }

        }
    };


    /**
     * 上传图片
     */
    private void upLoadImageToOss() {

        // The path is read when the upload starts, after the worker thread has assigned the
        // compressed file.
        String uploadFile = file.getPath();	//	图片文件路径
        // A new object key is taken for each upload. It names the object in the bucket and is
        // later appended to the image host to form the slot's URL.
        String objectKey = OssClient.getObjectKey();	//	保存文件名

        OssClient ossClient = OssClient.initClient(this, objectKey);

        PutObjectRequest put = new PutObjectRequest("sybuck", objectKey, uploadFile);
        // 异步上传
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // The slot is chosen by the value of imagePosition when the upload completes.
                switch (imagePosition){
                    case 1:
                        // The stored URL is the image host prefix followed by the object key.
                        img01Url = "http://img.picstore.example/" + objectKey;
                        break;
                    case 2:
                        img02Url = "http://img.picstore.example/" + objectKey;
                        break;
                    case 3:
                        img03Url = "http://img.picstore.example/" + objectKey;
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
                // Failure leaves the slot's URL null, so submit asks for this photo to be uploaded
                // again.
                result(false);
            }
        });
    }

    /**
     * Called from the upload callback, off the main thread. The message is stored in a field, and
     * the dialog dismissal and toast are posted to the UI thread.
     */
    private void result(boolean success) {
        if (success) {
            mUpResultMessage = "上传成功";
        } else {
            mUpResultMessage = "上传失败，请重新上传";
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mUpDialog is assigned in handleMessage before the upload thread starts, so it is
                // set by the time this runs.
                mUpDialog.dismiss();
                ToastUtil.shortToast(ChangeAuthenticationPersonalActivity.this, mUpResultMessage);
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last picked bitmap is released when the activity is destroyed, and the field is set
        // to null.
        if (mBitmap != null && !mBitmap.isRecycled()) {	//	释放Bitmap
            mBitmap.recycle();
            mBitmap = null;
        }
    }


}
