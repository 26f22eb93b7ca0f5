/*
 * Downloads a PDF from the URL passed in the Intent extras and shows it in a PDFView. initData
 * reads the "url" and "title" extras, shows a progress dialog and starts connectNet on a new
 * thread. That thread reads the whole response body into the data field and posts an empty message
 * to messageHandler. The handler, created on the main thread, dismisses the dialog and loads the
 * bytes. If the download throws, the worker instead posts a dismiss and a toast to the UI thread.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PublicPDFActivity extends BaseActivity {
    private PDFView pdfView;
    private Bundle bundle;
    private String pdfUrl;
    /**
     * Whole PDF body; written by the download thread and read by messageHandler, making it the
     * only hand-off between the two threads.
     */
    private byte[] data;

    /**
     * Dismissed either by messageHandler or by the exception path in connectNet.
     */
    private ProgressDialog mSaveDialog;// 进度条
    private String mSaveMessage;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_public_pdf, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pdfView = (PDFView) findViewById(R.id.pdfView);

    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        // The starting Intent must carry extras holding "url" and "title".
        pdfUrl = bundle.getString("url");
        setTitle(bundle.getString("title"));
        // Without network the method returns before the dialog appears, so no download starts and
        // the view stays empty.
        if (!isNetworkAvailable()) return;
        // The four-argument show creates a non-cancelable indeterminate dialog, so it stays until
        // one of the two dismiss calls.
        mSaveDialog = ProgressDialog.show(this, "文件下载", "pdf文件正在下载，请稍等……", true);
        new Thread(connectNet).start();

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 横屏时按返回键先切回竖屏
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // Back in landscape only rotates to portrait and consumes the key; a second Back, now
            // in portrait, falls through to normal handling.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    private Runnable connectNet = new Runnable() {  // 下载pdf文件会阻塞UI线程，所以放在另一个线程里处理
        public void run() {
            try {
                // 服务器文件路径
                URL url = new URL(pdfUrl);
                // 打开url连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 超时时限5秒
                conn.setConnectTimeout(5 * 1000);
                // 请求方法GET
                conn.setRequestMethod("GET");
                // 获取服务器响应流
                InputStream inStream = conn.getInputStream();
                // Only a 200 response is read and handed to the UI.
                if (conn.getResponseCode() == 200) {

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Copies in 1 KB chunks until read returns -1, e.g. a 2,500-byte file takes
                    // reads of 1024, 1024 and 452 bytes.
                    byte[] Buffer = new byte[1024];
                    int len;
                    while ((len = inStream.read(Buffer)) != -1) {
                        bos.write(Buffer, 0, len);
                    }
                    bos.close();
                    inStream.close();
                    // Assigned before sendMessage so the handler sees the complete array.
                    data = bos.toByteArray();

                    // The message carries no payload; the handler reads the data field instead.
                    messageHandler.sendMessage(messageHandler.obtainMessage());

                }
            } catch (Exception e) {
                // The exception surfaces on the worker thread, and dialogs and toasts must be
                // touched on the UI thread, hence runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mSaveDialog.dismiss();
                        ToastUtil.shortToast(PublicPDFActivity.this, "无法链接网络！");
                    }
                });
                e.printStackTrace();
            }
        }
    };
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            // A null array shows a toast instead of being passed to the viewer.
            if (data == null) {
                ToastUtil.shortToast(PublicPDFActivity.this, "文件损坏");
            } else {
            // Renders straight from the in-memory bytes, so nothing is written to storage.
            pdfView.fromBytes(data)
                    .load();

            }
        }
    };
}
