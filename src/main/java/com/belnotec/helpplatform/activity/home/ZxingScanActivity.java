/*
 * Shows the camera preview on a SurfaceView and tries to decode a QR code from each preview frame.
 * The camera is opened in onResume and released in onPause. The surface callbacks separately track
 * whether a drawing surface exists. startPreview runs only when both the camera and the surface
 * are ready, so whichever arrives last starts the preview. Frames pass through onPreviewFrame to
 * the QR reader, and the first decoded text goes to handleResult, which opens web addresses in a
 * browser and otherwise shows the text on screen.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描：解码相机预览帧，网址用浏览器打开，其它内容显示出来
 */
public class ZxingScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview checks it because the
     * preview display needs a live surface.
     */
    private boolean hasSurface;
    private TextView tvResult;
    /**
     * One reader is shared by all frames, so onPreviewFrame resets it after every attempt, whether
     * it succeeded or failed.
     */
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_zxing_scan, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("扫一扫");
        tvResult = (TextView) findViewById(R.id.zxing_scan_tv_result);
        holder = ((SurfaceView) findViewById(R.id.zxing_scan_surface)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera and throws
            // RuntimeException when the camera cannot be opened; both cases end in the toast
            // below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtil.shortToast(this, "无法打开相机");
            return;
        }
        camera.setPreviewCallback(this);
        // If the surface does not exist yet, this returns without effect and surfaceCreated starts
        // the preview later.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared and the preview stopped before release, and the field is
            // nulled so startPreview and onPause do nothing until the next onResume opens a
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null || !hasSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            ToastUtil.shortToast(this, "无法打开相机");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 解码一帧预览（YUV）
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame is decoded with no crop (left 0, top 0, full preview width and height),
        // and the final false means the image is not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // After the first successful decode no further frames arrive, so the same code is not
            // handled twice; scanning starts again only when onResume sets the callback after a
            // pause.
            camera.setPreviewCallback(null);
            handleResult(result.getText());
        } catch (ReaderException e) {
            // 本帧没有二维码，继续下一帧
        } finally {
            reader.reset();
        }
    }

    private void handleResult(String text) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
            finish();
        } else {
            tvResult.setText(text);
        }
    }
}
