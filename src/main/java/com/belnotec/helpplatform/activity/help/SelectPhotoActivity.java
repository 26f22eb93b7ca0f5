/*
 * Collects camera or gallery bitmaps in a three-column grid, then uploads them one at a time to
 * OSS and returns their URLs joined by commas. A camera or gallery pick lands in onActivityResult,
 * which appends to mData and refreshes the adapter. Tapping 完成 resets upIndex and imgUrls and
 * sends a message to upHanlder, which compresses mData[upIndex] to a file on a worker thread and
 * calls upLoadImageToOss. The success callback either advances upIndex and sends the next message,
 * or, after the last image, posts result(true). Uploads therefore run strictly in sequence, with
 * upIndex, imgUrls and mUpDialog shared by the handler, worker threads and OSS callbacks.
 */
package com.belnotec.helpplatform.activity.help;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择上传图片
 */
public class SelectPhotoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private  TextView rightBtn;
    private MyAdapter adapter;
    /**
     * Field initializers run during construction, so this already refers to the activity; the
     * adapter later casts it back to Activity.
     */
    private Context context = this;
    /**
     * Bitmaps in the order they were picked; that same order is used for upload and for the URL
     * list.
     */
    private List<Bitmap> mData = new ArrayList<>();
    private Bitmap mBitmap;
    private static final String SD_Path_Upload = CommonConfig.SD_Path_Upload ;
    /**
     * Overwritten for every image after the first, so it only ever holds the latest compressed
     * one.
     */
    private File file = new File(SD_Path_Upload + "image_temp.jpg");
    /**
     * Holds the first image only; its path is returned to the caller as "f01".
     */
    private File file01 = new File(SD_Path_Upload + "image_temp01.jpg");
    private String imgUrls; // 已上传图片
    /**
     * Index into mData of the image now uploading; it is written from OSS callbacks and read in
     * the handler and its worker thread.
     */
    private int upIndex;
    /**
     * Shown when the upload of index 0 starts and dismissed in result.
     */
    private ProgressDialog mUpDialog;
    private String mUpResultMessage;

    @Override
    protected void initData() {

    }

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_select_photo, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加图片");
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        rightBtn = (TextView) findViewById(R.id.first_ib_right_tv);
        adapter = new MyAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap restarts from the first image, so a retry after a failure uploads all
                // images again.
                upIndex = 0;
                imgUrls = "";
                upHanlder.sendEmptyMessage(0);

            }
        });
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("完成");
        setBack(true);
    }

    @Override
    protected void click(View view) {

    }

    /**
     * Shows one cell per bitmap plus a trailing cell that opens the image picker.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_selectimg, null));
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // The extra position exists because getItemCount adds one; with 2 bitmaps the count is
            // 3, positions 0 and 1 show images and position 2 shows the add icon.
            if (position == mData.size()) {
                holder.imageView.setImageResource(R.drawable.uploadimg);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker's result comes back to onActivityResult, which handles
                        // request codes 0 and 1.
                        ImageUtils.showSelectDialog((Activity) context);
                    }
                });
            } else {
                Bitmap bitmap = mData.get(position);
                holder.imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size() + 1;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.img);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:// 拍照
                if (resultCode == RESULT_OK) {
                    // mBitmap always points at the most recently added bitmap, which onDestroy
                    // recycles.
                    mBitmap = ImageUtils.getRightBitmap();
                    mData.add(mBitmap);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:// 相册
                if (resultCode == RESULT_OK) {
                    mBitmap = ImageUtils.getRightBitmap(SelectPhotoActivity.this,data.getData());
                    mData.add(mBitmap);
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Each call makes a new object key, puts the file into bucket sybuck under it, and appends
     * that key to imgUrls on success.
     */
    private void upLoadImageToOss(File imgFile) {
        final String imageUrl = OssClient.getObjectKey() ;
        OssClient ossClient = OssClient.initClient(this, imageUrl);
        ossClient.asyncPutObject(new PutObjectRequest("sybuck", imageUrl, imgFile.getPath()), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // True while images remain after this one; with 3 images indices 0 and 1 append
                // "url," and index 2 appends the bare URL, giving "u0,u1,u2".
                if (upIndex < mData.size() -1 ){
                    imgUrls = imgUrls + "http://img.helpcdn.example/" + imageUrl +"," ;
                    upIndex ++ ;
                    // The next image starts only after this one succeeds, which keeps the URL
                    // order equal to mData order.
                    upHanlder.sendEmptyMessage(0); //继续上传
                }else{
                    imgUrls = imgUrls + "http://img.helpcdn.example/" + imageUrl ;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result(true);
                        }
                    });
                }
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
                //上传失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result(false);
                    }
                });
            }
        });
    }

    /**
     * Must run on the UI thread because it dismisses the dialog and may finish the activity.
     */
    private void result(boolean isSuccess) {
        mUpDialog.dismiss();
        if (isSuccess) {
            mUpResultMessage = "上传成功";
            ToastUtil.shortToast(SelectPhotoActivity.this,mUpResultMessage);
            Intent intent = new Intent();
            // Returns the comma-joined URLs under "imgs" together with the local path of the first
            // compressed image.
            intent.putExtra("imgs", imgUrls);
            intent.putExtra("f01", file01.getPath()); // 第一张图片路径
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            mUpResultMessage = "上传失败，请重新上传";
            ToastUtil.shortToast(SelectPhotoActivity.this,mUpResultMessage);
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * show the dialog; each message handles exactly one image.
     */
    private Handler upHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (upIndex == 0) {
                mUpDialog = ProgressDialog.show(SelectPhotoActivity.this, "上传图片", "图片正在上传，请稍等……", true);
            }
            // Compression and the upload call run off the UI thread.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        // The first image gets its own file so its path survives later
                        // compressions, which reuse file.
                        if(upIndex == 0){ // 第一张图片单独保存到 file01
                            file01 = ImageUtils.compressBmpToFile(mData.get(upIndex), file01);
                            upLoadImageToOss(file01);
                        }else{
                            file = ImageUtils.compressBmpToFile(mData.get(upIndex), file);
                            upLoadImageToOss(file);
                        }
                    } catch (Exception e) {
                        result(true);
                    }
                }

                ;
            }.start();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap held in mBitmap is recycled; mData is cleared in the same branch.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
                mData = null;
            }
        }
    }
}
