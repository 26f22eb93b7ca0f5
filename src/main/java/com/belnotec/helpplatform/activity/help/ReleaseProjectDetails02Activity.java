/*
 * Second step of publishing a project: collects a description, a main image, optional extra
 * preview images and an optional video, then forwards them with the incoming extras to
 * ReleaseProjectDetails03Activity. A picked main image arrives as a bitmap in onActivityResult and
 * is handed to upHanlder, which shows it at once. A worker thread then compresses it and uploads
 * it to Alibaba OSS, and the upload callback fills img01Url before result closes the progress
 * dialog. Preview images and the video come back from ImageOnlyMoreActivity and
 * VideoCameraActivity as a URL list and a JSON string. The next button proceeds only once a main
 * image has been chosen and its upload has produced img01Url.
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

/**
 * 发布，填写详情2
 * 
 */
public class ReleaseProjectDetails02Activity extends BaseActivity {

	private SquareImageView image01, image02, image03Video;

	/**
	 * Preview image URLs returned by ImageOnlyMoreActivity; the current list is passed back to
	 * that screen on each launch.
	 */
	private ArrayList<String> preview = new ArrayList<String>();

	private Bitmap mBitmap;

	private File file01;// 主图

	/**
	 * previewUrl holds the preview list joined with a '|' after each entry, and videoStr holds the
	 * JSON array text returned by the video screen; both stay empty when nothing is picked.
	 */
	private String previewUrl = "", videoStr = "";

	/**
	 * Remote URL of the uploaded main image; it is null until an upload succeeds and is reset to
	 * null when each new upload starts, and the next button checks it.
	 */
	private String img01Url;

	private ProgressDialog mUpDialog;

	private String mUpResultMessage;

	private EditText etDescription;
	
	/**
	 * Temporary JPEG reused for every upload: each chosen main image is compressed into it,
	 * overwriting the previous one.
	 */
	private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_release_project_details02, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("填写项目详情");
		etDescription = (EditText) findViewById(R.id.release_project_details02_et_description);
		findViewById(R.id.release_project_details02_tv_agreement).setOnClickListener(this);
		findViewById(R.id.release_project_details02_btn_next).setOnClickListener(this);
		image01 = (SquareImageView) findViewById(R.id.release_project_details02_siv_zhutu);
		image02 = (SquareImageView) findViewById(R.id.release_project_details02_siv_more);
		image03Video = (SquareImageView) findViewById(R.id.release_project_details02_siv_vedio);
		image01.setOnClickListener(this);
		image02.setOnClickListener(this);
		image03Video.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.release_project_details02_btn_next:
			// Each check returns early with a prompt, so a missing description is reported before
			// a missing image, and the network check comes before the upload-result check.
			if (PlatUtils.getEditStr(etDescription)) {
				ToastUtil.shortToast(this, "请输入活动简介");
				return;
			}
			if (file01 == null) {
				ToastUtil.shortToast(this, "请重新上传主图");
				return;
			}
			if (!isNetworkAvailable()) {
				return;
			}
			// file01 is set as soon as an image is picked, but img01Url is set only when the
			// upload succeeds, so this check stops the user while an upload is still running or
			// after one has failed.
			if (img01Url == null) {
				ToastUtil.shortToast(this, "请重新上传主图");
				return;
			}
			// The previous step's extras are extended, not replaced, so the next screen receives
			// every earlier field plus content, cover, preview and videoStr.
			Bundle bundle1 = getIntent().getExtras();
			bundle1.putString("content", etDescription.getText().toString().trim());
			bundle1.putString("cover", img01Url);
			bundle1.putString("preview", PlatUtils.getStrLen(previewUrl));
			bundle1.putString("videoStr", videoStr);
			ActivityTools.goNextActivity(ReleaseProjectDetails02Activity.this, ReleaseProjectDetails03Activity.class,
					bundle1);
			break;
		case R.id.release_project_details02_siv_zhutu:// 主图
			ImageUtils.showSelectDialog(this);
			break;
		case R.id.release_project_details02_siv_more:// 更多滚动图
			Bundle bundle2 = new Bundle();
			bundle2.putStringArrayList("preview", preview);
			// Request code 20 is handled in onActivityResult, where the returned list replaces
			// preview.
			ActivityTools.goNextActivityForResult(this, ImageOnlyMoreActivity.class, bundle2, 20);
			break;
		case R.id.release_project_details02_siv_vedio:
			// Request code 30 returns the video JSON under the key "video".
			ActivityTools.goNextActivityForResult(this, VideoCameraActivity.class, new Bundle(), 30);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, so earlier selections stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Codes 0 and 1 both produce the main-image bitmap, code 1 from the returned Uri, and
			// both then take the shared upload path through upHanlder.
			case 0:
				mBitmap = ImageUtils.getRightBitmap();
				upHanlder.sendEmptyMessage(0);
				
				break;
			case 1:
				mBitmap = ImageUtils.getRightBitmap(this, data.getData());
				upHanlder.sendEmptyMessage(0);
				break;
			case 20:// 更多滚动图
				preview = data.getStringArrayListExtra("preview");
				if (preview != null && preview.size() > 0) {
					LogUtil.e("preview", "preview.size()=" + preview.size());
					ImageLoader.getInstance().displayImage(preview.get(preview.size() - 1), image02,
							ImageLoaderUtils.getOptions());
					// Rebuilt from scratch on each result: for [a, b] the loop gives "a|b|". A
					// null or empty list leaves previewUrl and image02 unchanged.
					previewUrl = "";
					for (int i = 0; i < preview.size(); i++) {
						previewUrl = previewUrl + preview.get(i) + "|";
					}
				}
				break;
			case 30:
				videoStr = data.getStringExtra("video");
				LogUtil.e("videoStr", videoStr);
				try {
					// videoStr is read as a JSON array and only the first element's cover is
					// displayed; a parse error is caught and printed, and the string itself is
					// still kept.
					if (!"".equals(videoStr) && videoStr != null) {
						if (new JSONArray(videoStr).length() != 0) {
							String image = new JSONArray(videoStr).getJSONObject(0).getString("cover");
							ImageLoader.getInstance().displayImage(image, image03Video, ImageLoaderUtils.getOptions());
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * The Handler is created on the main thread, so handleMessage runs there and can show the
	 * dialog and set the image, while compression and the network upload go to a worker thread.
	 */
	private Handler upHanlder = new Handler() {
		public void handleMessage(Message msg) {
			// Clearing the URL first means the next button refuses to continue until this upload
			// reports success.
			img01Url = null;
			mUpDialog = ProgressDialog.show(ReleaseProjectDetails02Activity.this, "上传图片", "图片正在上传，请稍等……", true);
			new Thread() {
				public void run() {
					super.run();
					// Compression has to finish before upLoadImageToOss, because the upload reads
					// the file at file.getPath().
					file = ImageUtils.compressBmpToFile(mBitmap, file);
					upLoadImageToOss();
				}
			}.start();
			// These lines run on the main thread right after the worker starts, without waiting
			// for compression.
			file01 = file;
			image01.setImageBitmap(mBitmap);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixels of the last picked bitmap; the isRecycled check prevents a second
		// recycle.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	private void upLoadImageToOss() {
		// The same object key names the uploaded object and builds img01Url, so the stored URL
		// points at the uploaded file.
		String objectKey = OssClient.getObjectKey();
		OssClient.initClient(ReleaseProjectDetails02Activity.this, objectKey).asyncPutObject(
				new PutObjectRequest("sybuck", objectKey, file.getPath()),
				new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result) {
						LogUtil.d("PutObject", "UploadSuccess");
						img01Url = "http://img.helpserver.example/" + objectKey;
						result(true);
					}

					@Override
					public void onFailure(PutObjectRequest request, ClientException clientExcepion,
							ServiceException serviceException) {
						// Client and service errors are logged separately; in either case
						// result(false) closes the dialog and asks for a new upload, and img01Url
						// stays null.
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
	 * Called from the OSS callback, which may not run on the main thread, so the dialog dismissal
	 * and the toast are posted with runOnUiThread; mUpDialog is always set here because upHanlder
	 * shows it before the upload starts.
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
				mUpDialog.dismiss();
				ToastUtil.shortToast(ReleaseProjectDetails02Activity.this, mUpResultMessage);
			}
		});
	}
}
