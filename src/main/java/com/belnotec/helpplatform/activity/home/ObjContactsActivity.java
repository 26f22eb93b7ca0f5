/*
 * Lets the user enter a contact's name, a short intro and an avatar, then hands them back through
 * EventBus. initData pre-fills the fields from intent extras when a name is given. The avatar row
 * opens a picker dialog whose result arrives in onActivityResult; the bitmap is shown, saved to a
 * file on a worker thread and uploaded to object storage, and a successful upload sets imageUrl.
 * Commit checks that all three values are present, posts an ObjContactsBean and closes. imageUrl
 * is shared by the pre-fill, the upload callback and the commit check.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.event.ObjContactsBean;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ObjContactsActivity extends BaseActivity {

    private TextView etName;
    private TextView etJj;
    private RelativeLayout rlUserIcon;
    private CircleImageView ivUserIcon;

    private Bitmap bitmap;
    /**
     * Set by the worker thread in showImage just before upLoadImageToOss reads it.
     */
    private File file;
    private String imageUrl;
    /**
     * Shown for the length of an upload and dismissed in both the success and the failure
     * callback.
     */
    private ProgressDialog mUpDialog;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obj_contacts_layout2, null, false);
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("项目负责人");
        findViewById(R.id.invoice_commit).setOnClickListener(this);

        etName = (TextView) findViewById(R.id.et_name);
        etJj = (TextView) findViewById(R.id.et_jj);

        rlUserIcon = (RelativeLayout) findViewById(R.id.change_rl_user_icon);
        ivUserIcon = (CircleImageView) findViewById(R.id.change_user_icon);
        rlUserIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Pre-fills only when a name extra exists; the given url becomes imageUrl, so commit
        // passes without a new upload.
        if (getIntent().getStringExtra("name") != null) {
            etName.setText(getIntent().getStringExtra("name"));
            etJj.setText(getIntent().getStringExtra("jj"));
            imageUrl = getIntent().getStringExtra("url");
            ImageLoader.getInstance().displayImage(imageUrl, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
        }

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.change_rl_user_icon:
                ImageUtils.showSelectDialog(this);
                break;
            case R.id.invoice_commit:
                // Checks run in order on trimmed text, and the first missing value shows its toast
                // and stops the commit.
                if (etName.getText().toString().trim().equals("")) {
                    Toast.makeText(mApp, "请编辑名称", Toast.LENGTH_SHORT).show();
                } else if (etJj.getText().toString().trim().equals("")) {
                    Toast.makeText(mApp, "请编辑简介", Toast.LENGTH_SHORT).show();
                } else if (imageUrl == null || imageUrl.equals("")) {
                    Toast.makeText(mApp, "请上传头像", Toast.LENGTH_SHORT).show();
                } else {
                    ObjContactsBean contactsBean = new ObjContactsBean();
                    contactsBean.jj = etJj.getText().toString().trim();
                    contactsBean.name = etName.getText().toString().trim();
                    contactsBean.url = imageUrl;
                    // The bean is posted to the default EventBus, then the screen closes.
                    EventBus.getDefault().post(contactsBean);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 1 come from the dialog opened by ImageUtils.showSelectDialog; code 0 reads
        // the bitmap through ImageUtils with no arguments, code 1 decodes it from the returned
        // Uri. Other codes and cancelled results are ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    bitmap = ImageUtils.getRightBitmap();
                    ivUserIcon.setImageBitmap(bitmap);
                    showImage(bitmap);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    bitmap = ImageUtils.getRightBitmap(ObjContactsActivity.this, data.getData());
                    ivUserIcon.setImageBitmap(bitmap);
                    showImage(bitmap);
                }
                break;
        }
    }

    /**
     * When offline, the picked bitmap stays on screen but nothing is uploaded, so imageUrl keeps
     * its earlier value.
     */
    private void showImage(final Bitmap bitmap) {
        if (!isNetworkAvailable()) {
            return;
        }
        mUpDialog = ProgressDialog.show(this, "上传头像", "头像正在上传，请稍等……", true);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Saving and uploading run in order on the same thread, so file is set before the
                // upload reads its path.
                file = ImageUtils.saveImage(bitmap);
                upLoadImageToOss();
            }
        }.start();
    }

    private void upLoadImageToOss() {
        // 调用OSSClient.asyncPutObject实现异步上传回调方法实现异步上传
        final String objectKey = OssClient.getObjectKey();
        OssClient.initClient(ObjContactsActivity.this, objectKey).asyncPutObject(new PutObjectRequest("sybuck", objectKey, file.getPath()),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        LogUtil.d("PutObject", "UploadSuccess");
                        // The stored URL is a fixed host prefix followed by the object key.
                        imageUrl = "http://img.imagehost.example/" + objectKey;
                        LogUtil.e("ImgUrl", "http://img.imagehost.example/" + objectKey);
                        ImageLoader.getInstance().displayImage(imageUrl, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
                        mUpDialog.dismiss();
                    }

                    // On failure, the client and service error details are logged and the dialog
                    // is closed; imageUrl keeps its earlier value.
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
                        mUpDialog.dismiss();
                    }
                });
    }

}
