/*
 * Collects the second step of releasing an activity: a description, a main image uploaded to OSS,
 * optional extra preview images and an optional video chosen in other screens. It then forwards
 * all of these, added to the extras it received, to ReleaseActiveDetails03Activity. Picking the
 * main image returns through onActivityResult, which stores a bitmap and posts to upHanlder. The
 * handler shows a progress dialog, then compresses and uploads the bitmap on a background thread.
 * The OSS callback sets img01Url and calls result, which dismisses the dialog on the UI thread.
 * The next button proceeds only once file01 and img01Url are both set.
 */
package com.belnotec.helpplatform.activity.help;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填写活动详情
 *
 */
public class ReleaseActiveDetails02Activity extends BaseActivity {

	private EditText etDescription;

	private SquareImageView image01;
	private SquareImageView image02;
	private SquareImageView image03Video;

	private String previewUrl = "";
	/**
	 * Paths returned by ImageOnlyMoreActivity, sent back to it so it opens with the current
	 * selection; previewUrl holds the same paths, each followed by "|".
	 */
	private ArrayList<String> preview = new ArrayList<String>();

	/**
	 * Raw JSON array string returned by VideoCameraActivity, forwarded unchanged to the next step.
	 */
	private String videoStr = "";

	private ProgressDialog mUpDialog;

	private Bitmap mBitmap;
	/**
	 * The same temp path is reused, so each new compression overwrites the previous image.
	 */
	private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");

	/**
	 * file01 is set as soon as an upload starts, while img01Url is set only in onSuccess, so the
	 * next button also waits for a successful upload.
	 */
	private File file01;
	private String img01Url;

	/**
	 * Kept as a field so the Runnable posted in result can read it.
	 */
	private String mUpResultMessage;

	@Override
	protected View onCreateLayout(LayoutInflater layoutInflater,
			Bundle savedInstanceState) {
		return layoutInflater.inflate(
				R.layout.activity_release_active_details02, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("填写活动详情");

		etDescription = (EditText) findViewById(R.id.release_active_details02_et_description);
		findViewById(R.id.release_active_details02_tv_agreement)
				.setOnClickListener(this);
		findViewById(R.id.release_active_details02_btn_next).setOnClickListener(
				this);

		image01 = (SquareImageView) findViewById(R.id.release_active_details02_siv_zhutu);
		image02 = (SquareImageView) findViewById(R.id.release_active_details02_siv_more);
		image03Video = (SquareImageView) findViewById(R.id.release_active_details02_siv_vedio);
		image01.setOnClickListener(this);
		image02.setOnClickListener(this);
		image03Video.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void click(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.release_active_details02_siv_zhutu:
			// 选择图片
			ImageUtils.showSelectDialog(this);
			break;
		case R.id.release_active_details02_siv_more:
			bundle = new Bundle();
			bundle.putStringArrayList("preview", preview);
			// 上传更多图片
			ActivityTools.goNextActivityForResult(this,
					ImageOnlyMoreActivity.class, bundle, 20);
			break;
		case R.id.release_active_details02_siv_vedio:
			bundle = new Bundle();
			// 录制视频
			ActivityTools.goNextActivityForResult(this,
					VideoCameraActivity.class, bundle, 30);
			break;
		case R.id.release_active_details02_btn_next:
			// A true result from PlatUtils.getEditStr stops here with the prompt to enter a
			// description.
			if (PlatUtils.getEditStr(etDescription)) {
				ToastUtil.shortToast(this, "请输入活动简介");
				return;
			}

			if (file01 == null) {
				ToastUtil.shortToast(this, "请重新上传主图");
				return;
			}
			if (!isNetworkAvailable())
				return;

			if (img01Url == null ) {
				ToastUtil.shortToast(this, "请重新上传主图");
				return;
			}
			// Starts from the previous step's extras, so this step's keys are added to them rather
			// than replacing them.
			bundle = getIntent().getExtras();
			bundle.putString("content", etDescription.getText().toString()
					.trim());
			bundle.putString("cover", img01Url);
			bundle.putString("preview", PlatUtils.getStrLen(previewUrl));
			bundle.putString("videoStr", videoStr);
			ActivityTools.goNextActivity(this,
					ReleaseActiveDetails03Activity.class, bundle);
			break;
		case R.id.release_active_details02_tv_agreement:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 拍照
				mBitmap = ImageUtils.getRightBitmap();
				upHanlder.sendEmptyMessage(0);
				break;
			case 1:// 从相册选择
				mBitmap = ImageUtils.getRightBitmap(this, data.getData());
				upHanlder.sendEmptyMessage(0);
				break;
			case 20:
				// Replaces the whole list; for example, a result of ["a","b"] shows "b" in image02
				// and makes previewUrl "a|b|".
				preview = data.getStringArrayListExtra("preview");
				if (preview != null && preview.size() > 0) {
					LogUtil.e("preview", "preview.size()=" + preview.size());
					ImageLoader.getInstance().displayImage(
							preview.get(preview.size() - 1), image02,
							ImageLoaderUtils.getOptions());
					// Reset before rebuilding so entries from an earlier selection are not
					// appended again.
					previewUrl = "";
					for (int i = 0; i < preview.size(); i++) {
						previewUrl += preview.get(i) + "|";
					}
				}
				break;
			case 30:
				videoStr = data.getStringExtra("video");
				LogUtil.e("videoStr", videoStr);
				// Only the cover of the first element in the JSON array is displayed.
				if (!"".equals(videoStr) && videoStr != null) {
					try {
						// Malformed JSON is caught and only printed, and videoStr keeps the string
						// as received.
						JSONArray array = new JSONArray(videoStr);
						if (array.length() != 0) {
							JSONObject object = array.getJSONObject(0);
							String cover = object.getString("cover");
							ImageLoader.getInstance().displayImage(cover,
									image03Video, ImageLoaderUtils.getOptions());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/**
	 * Message 0 comes from onActivityResult after a photo is taken or picked; the handler
	 * processes it on the thread that created it.
	 */
	private Handler upHanlder = new Handler() {
		public void handleMessage(Message msg) {
			// Cleared so a URL from an earlier upload cannot pass the next-button check while this
			// upload is pending.
			img01Url = null;
			mUpDialog = ProgressDialog.show(ReleaseActiveDetails02Activity.this,
					"上传图片", "图片正在上传，请稍等……", true);
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Compression and upload run off the UI thread; file is replaced by the
					// compressed result before upLoadImageToOss reads file.getPath().
					file = ImageUtils.compressBmpToFile(mBitmap, file);
					upLoadImageToOss();
				}
			}.start();
				// These two lines run right away on the UI thread, without waiting for the
				// background thread to finish.
				file01 = file;
				image01.setImageBitmap(mBitmap);
		};
	};
	private void upLoadImageToOss() {
		// One key serves for the client setup, the put request, and the URL built on success.
		final String objectKey = OssClient.getObjectKey();
		OssClient.initClient(this, objectKey).asyncPutObject(new PutObjectRequest("sybuck", objectKey, file.getPath()),
			new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
				@Override
				public void onSuccess(PutObjectRequest request, PutObjectResult result) {
					LogUtil.d("PutObject", "UploadSuccess");
					// The public URL is a fixed base with objectKey appended.
					img01Url = "http://img.platform-one.example/" + objectKey;
					result(true);
				}
				@Override
				public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
					if (clientExcepion != null) {
						clientExcepion.printStackTrace();
					}
					if (serviceException != null) {
						LogUtil.e("ErrorCode", serviceException.getErrorCode());
						LogUtil.e("RequestId", serviceException.getRequestId());
						LogUtil.e("HostId", serviceException.getHostId());
						LogUtil.e("RawMessage", serviceException.getRawMessage());
					}
					result(false);
				}
			});
	}

	private void result(boolean bool) {
		if (bool) {
			mUpResultMessage = "上传成功";
		} else {
			mUpResultMessage = "上传失败，请重新上传";
		}
		// Posted to the UI thread because the OSS callbacks that call this method need not run on
		// it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mUpDialog.dismiss();
				ToastUtil.shortToast(ReleaseActiveDetails02Activity.this, mUpResultMessage);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap's pixel memory when the screen closes; setting it to null keeps a
		// recycled bitmap from being reused.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
