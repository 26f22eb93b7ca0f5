/*
 * Lets the user attach up to twelve videos, each shown as a thumbnail slot. Tapping a slot stores
 * its number in tag and opens a video picker. onActivityResult turns the returned Uri into a file
 * path (videoPath) and a thumbnail (mBitmap). showImage then compresses the thumbnail on a worker
 * thread, imageUpShow uploads it as a cover, and only after that succeeds does videoUpShow upload
 * the video and append a map of cover URL, duration and video URL to list. upResult sends the
 * outcome through two Handlers that dismiss the progress dialog, toast the result and, on success,
 * paint slot tag and reveal the next slot; closing the screen returns list as a JSON array in the
 * "video" extra.
 */
package com.belnotec.helpplatform.activity.help;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.utils.VideoUtils;
import com.belnotec.helpplatform.view.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

public class VideoCameraActivity extends BaseActivity {
	/**
	 * Written by upResult just before messageHandler is signalled; the handler reads it when it
	 * toasts, so it must be set before sendEmptyMessage.
	 */
	private String mUpResultMessage;
	private SquareImageView imageView01;
	private SquareImageView imageView02;
	private SquareImageView imageView03;
	private SquareImageView imageView04;
	private SquareImageView imageView05;
	private SquareImageView imageView06;
	private SquareImageView imageView07;
	private SquareImageView imageView08;
	private SquareImageView imageView09;
	private SquareImageView imageView10;
	private SquareImageView imageView11;
	private SquareImageView imageView12;
	private ProgressDialog mUpDialog;
	/**
	 * Slot number 1 to 12 from the last tap. showHanlder reads it only when an upload finishes, so
	 * a new tap during an upload changes which slot receives the thumbnail.
	 */
	private int tag;
	/**
	 * Thumbnail of the chosen video, shared by the picker result, the compression thread and the
	 * slot painter; showImage treats null as no selection.
	 */
	private Bitmap mBitmap;
	private String videoPath;
	/**
	 * One map per fully uploaded video, in completion order; serialized to JSON when the screen
	 * closes.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Map for the upload in progress; videoUpShow replaces it each time because list keeps
	 * references to earlier maps.
	 */
	private Map<String, Object> hsMap = new HashMap<String, Object>();

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_video_camera, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The title bar is hidden; this layout's own back button and right text item are wired up
		// below instead.
		setTitlebarHide(true);
		//获取控件
		findViewById(R.id.video_camera_ib_back).setOnClickListener(this);
		findViewById(R.id.video_camera_tv_right).setOnClickListener(this);
		imageView01 = (SquareImageView) findViewById(R.id.video_camera_siv_01);
		imageView02 = (SquareImageView) findViewById(R.id.video_camera_siv_02);
		imageView03 = (SquareImageView) findViewById(R.id.video_camera_siv_03);
		imageView04 = (SquareImageView) findViewById(R.id.video_camera_siv_04);
		imageView05 = (SquareImageView) findViewById(R.id.video_camera_siv_05);
		imageView06 = (SquareImageView) findViewById(R.id.video_camera_siv_06);
		imageView07 = (SquareImageView) findViewById(R.id.video_camera_siv_07);
		imageView08 = (SquareImageView) findViewById(R.id.video_camera_siv_08);
		imageView09 = (SquareImageView) findViewById(R.id.video_camera_siv_09);
		imageView10 = (SquareImageView) findViewById(R.id.video_camera_siv_10);
		imageView11 = (SquareImageView) findViewById(R.id.video_camera_siv_11);
		imageView12 = (SquareImageView) findViewById(R.id.video_camera_siv_12);
		//点击事件
		imageView01.setOnClickListener(this);
		imageView02.setOnClickListener(this);
		imageView03.setOnClickListener(this);
		imageView04.setOnClickListener(this);
		imageView05.setOnClickListener(this);
		imageView06.setOnClickListener(this);
		imageView07.setOnClickListener(this);
		imageView08.setOnClickListener(this);
		imageView09.setOnClickListener(this);
		imageView10.setOnClickListener(this);
		imageView11.setOnClickListener(this);
		imageView12.setOnClickListener(this);
	}

	/**
	 * Holder filled only by getSDVideo.
	 */
	static class VideoInfo {
		String filePath, mimeType, thumbPath, title;
	}

	@Override
	protected void click(View v) {
		// Back and the right item both return list to the caller; each slot passes its own number
		// to showdialog, and only slot 1 checks the network first.
		switch (v.getId()) {
			case R.id.video_camera_ib_back:
				try {
					// JSONArray.fromObject turns each map into an object with keys cover,
					// video_time and video_url; an empty list gives an empty array. If this
					// throws, finish is skipped and the screen stays open.
					JSONArray height = JSONArray.fromObject(list);
					String h = height.toString();
					Intent intent = new Intent();
					intent.putExtra("video", h);
					LogUtil.e("video", h);
					VideoCameraActivity.this.setResult(RESULT_OK, intent);
					VideoCameraActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.video_camera_tv_right:
				try {
					JSONArray height = JSONArray.fromObject(list);
					String h = height.toString();
					Intent intent = new Intent();
					intent.putExtra("video", h);
					LogUtil.e("video", h);
					VideoCameraActivity.this.setResult(RESULT_OK, intent);
					VideoCameraActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.video_camera_siv_01:
				if (isNetworkAvailable()) {
					showdialog(1);
				}
				break;
			case R.id.video_camera_siv_02:
				showdialog(2);
				break;
			case R.id.video_camera_siv_03:
				showdialog(3);
				break;
			case R.id.video_camera_siv_04:
				showdialog(4);
				break;
			case R.id.video_camera_siv_05:
				showdialog(5);
				break;
			case R.id.video_camera_siv_06:
				showdialog(6);
				break;
			case R.id.video_camera_siv_07:
				showdialog(7);
				break;
			case R.id.video_camera_siv_08:
				showdialog(8);
				break;
			case R.id.video_camera_siv_09:
				showdialog(9);
				break;
			case R.id.video_camera_siv_10:
				showdialog(10);
				break;
			case R.id.video_camera_siv_11:
				showdialog(11);
				break;
			case R.id.video_camera_siv_12:
				showdialog(12);
				break;
		}
	}

	@Override
	protected void initData() {

	}

	// 记住点击的位置并弹出视频选择框
	private void showdialog(int i) {
		// The slot is stored before the dialog opens because the chosen video arrives later in
		// onActivityResult, which does not carry the slot number.
		tag = i;
		VideoUtils.showSelectDialog(VideoCameraActivity.this, "");
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the only way out is finish inside the try, after setting
		// RESULT_OK with the current list.
		try {
			JSONArray height = JSONArray.fromObject(list);
			String h = height.toString();
			Intent intent = new Intent();
			intent.putExtra("video", h);
			LogUtil.e("video", h);
			VideoCameraActivity.this.setResult(RESULT_OK, intent);
			VideoCameraActivity.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//页面跳转事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled pick, leaves all state untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 本地相册
				case 0:
					try {
						Uri originalUri = data.getData(); // 获得视频的uri
						ContentResolver cr_0 = this.getContentResolver();
						// Used only for its column names; the query passes a null projection and
						// so returns every column.
						String[] proj_0 = {Video.Media._ID, Video.Media.DATA};
						Cursor cursor_0 = cr_0.query(originalUri, null, null, null, null);
						if (cursor_0 != null) {
							if (cursor_0.moveToNext()) {
								int ringtoneID = cursor_0.getInt(cursor_0.getColumnIndex(proj_0[0]));
								// 查到路径
								int columnIndex = cursor_0.getColumnIndex(proj_0[1]);
								videoPath = cursor_0.getString(columnIndex);
								ContentResolver crThumb = getContentResolver();
								// If no thumbnail comes back, mBitmap is null and showImage stops
								// with a prompt instead of uploading.
								mBitmap = Video.Thumbnails.getThumbnail(crThumb, ringtoneID, Video.Thumbnails.MINI_KIND, null);
								cursor_0.close();
								// Reached only when the cursor has a row; an empty result shows
								// and uploads nothing.
								showImage();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				//拍照
				case 1:
					try {
						Uri originalUri = data.getData();        //获得视频的uri

						LogUtil.e("video_Uri", originalUri.toString());

						String scheme = originalUri.getScheme();
						LogUtil.e("videoScheme", scheme);
						// With no scheme only the path is taken; mBitmap keeps whatever value it
						// already had.
						if (scheme == null) {
							videoPath = originalUri.getPath();
						} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
							videoPath = originalUri.getPath();
							// For a file Uri the thumbnail is made from the video file itself.
							mBitmap = VideoUtils.getVideoBitmap(new File(videoPath));
						} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
							ContentResolver cr = this.getContentResolver();
							String[] proj = {Video.Media._ID, Video.Media.DATA};
							Cursor cursor = cr.query(originalUri, null, null, null, null);
							if (cursor != null) {
								if (cursor.moveToNext()) {
									int ringtoneID = cursor.getInt(cursor.getColumnIndex(proj[0]));
									// 查到路径
									int columnIndex = cursor.getColumnIndex(proj[1]);
									videoPath = cursor.getString(columnIndex);
									ContentResolver crThumb = getContentResolver();
									mBitmap = Video.Thumbnails.getThumbnail(crThumb, ringtoneID, Video.Thumbnails.MINI_KIND, null);
									cursor.close();
								}
							}
						}
						// Runs for every scheme, even when the content query found no row, so
						// whether an upload starts depends only on mBitmap.
						showImage();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	// 压缩缩略图后开始上传
	private void showImage() {
		if (mBitmap == null) {
			ToastUtil.shortToast(VideoCameraActivity.this, "请选择视频文件");
			return;
		}
		// Indeterminate dialog; it is dismissed by messageHandler, or by videoUpShow when there is
		// no path.
		mUpDialog = ProgressDialog.show(VideoCameraActivity.this, "上传视频", "视频正在上传，请稍等……", true);

		// Compression and the first upload start off the main thread; results come back to the UI
		// thread through runOnUiThread.
		new Thread() {
			public void run() {
				super.run();
				// Every upload writes the same file name in the upload folder, so the cover file
				// is rewritten before each send.
				File f = new File(CommonConfig.SD_Path_Upload, "image.jpg");
				File path = ImageUtils.compressBmpToFile(mBitmap, f);
				imageUpShow(path);
			}
		}.start();
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper. It reads tag and mBitmap
	 * when the message is delivered and ignores the message itself: tag 3, for example, fills
	 * imageView03 and makes imageView04 visible. Slot 12 has no next slot to reveal.
	 */
	private Handler showHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (tag) {
				case 1:
					imageView01.setImageBitmap(mBitmap);
					imageView02.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageView02.setImageBitmap(mBitmap);
					imageView03.setVisibility(View.VISIBLE);
					break;
				case 3:
					imageView03.setImageBitmap(mBitmap);
					imageView04.setVisibility(View.VISIBLE);
					break;
				case 4:
					imageView04.setImageBitmap(mBitmap);
					imageView05.setVisibility(View.VISIBLE);
					break;
				case 5:
					imageView05.setImageBitmap(mBitmap);
					imageView06.setVisibility(View.VISIBLE);
					break;
				case 6:
					imageView06.setImageBitmap(mBitmap);
					imageView07.setVisibility(View.VISIBLE);
					break;
				case 7:
					imageView07.setImageBitmap(mBitmap);
					imageView08.setVisibility(View.VISIBLE);
					break;
				case 8:
					imageView08.setImageBitmap(mBitmap);
					imageView09.setVisibility(View.VISIBLE);
					break;
				case 9:
					imageView09.setImageBitmap(mBitmap);
					imageView10.setVisibility(View.VISIBLE);
					break;
				case 10:
					imageView10.setImageBitmap(mBitmap);
					imageView11.setVisibility(View.VISIBLE);
					break;
				case 11:
					imageView11.setImageBitmap(mBitmap);
					imageView12.setVisibility(View.VISIBLE);
					break;
				case 12:
					imageView12.setImageBitmap(mBitmap);
					break;
			}
		}
	};

	private void imageUpShow(File path) {
		// One key serves both to set up the client and as the object name; the cover URL is built
		// from it.
		final String str = OssClient.getObjectKey();
		OSS oss = OssClient.initClient(VideoCameraActivity.this, str);
		// The cover goes to the fixed bucket "sybuck" under key str, read from the compressed
		// file.
		PutObjectRequest put = new PutObjectRequest("sybuck", str, path.getPath());
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest put, PutObjectResult putobjectresult) {
				LogUtil.d("PutObject", "UploadSuccess");
				// The video upload starts only after the cover succeeds, so a cover failure adds
				// nothing to list.
				String imageOssUrl = "http://img.example/" + str;
				videoUpShow(imageOssUrl);
			}

			@Override
			public void onFailure(PutObjectRequest put, ClientException e, ServiceException es) {
				// The failure result is posted to the UI thread; the exceptions themselves are
				// only logged.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						upResult(false);
					}
				});
				if (e != null) {
					// 本地异常如网络异常等
					e.printStackTrace();
				}
				if (es != null) {
					// 服务异常
					LogUtil.e("ErrorCode", es.getErrorCode());
					LogUtil.e("RequestId", es.getRequestId());
					LogUtil.e("HostId", es.getHostId());
					LogUtil.e("RawMessage", es.getRawMessage());
				}
			}
		});
	}

	private void videoUpShow(final String imagestr) {
		// Without a path the dialog is closed and the user is prompted; the cover already uploaded
		// is not recorded anywhere.
		if (videoPath == null || videoPath.equals("")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUpDialog.dismiss();
					ToastUtil.shortToast(VideoCameraActivity.this, "请选择视频!!!!");
				}
			});
			return;
		}
		File file = new File(videoPath);
		LogUtil.e("video_File", "---" + file.getPath() + "\n" + "---" + file.getTotalSpace() + "\n" + "---" + file.getFreeSpace() + "\n" + "---" + file.length());
		// Duration computed from the file by VideoUtils and stored as "video_time".
		String video_time = VideoUtils.getVideoTime(file);
		hsMap = new HashMap<String, Object>();
		//封面
		hsMap.put("cover", imagestr);
		//时长
		hsMap.put("video_time", video_time);

		if (file.getPath() == null || file.getPath().equals("")) {
			ToastUtil.shortToast(VideoCameraActivity.this, "请选择视频!!!!");
			return;
		}

		// The video uses a separate key from getObjectKeyVideo, so cover and video are stored as
		// different objects.
		final String str = OssClient.getObjectKeyVideo();
		OSS oss = OssClient.initClient(VideoCameraActivity.this, str);
		PutObjectRequest put = new PutObjectRequest("sybuck", str, file.getPath());

		// 设置上传进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				// 当前上传进度、需要上传的文件总长度
				LogUtil.d("videoPutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});

		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

			@Override
			public void onSuccess(PutObjectRequest put, PutObjectResult putobjectresult) {
				LogUtil.d("videoPutObject", "UploadSuccess");
				// The map is completed and appended on the UI thread, the same thread that
				// serializes list on exit.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String videoOssUrl = "http://img.example/" + str;
						hsMap.put("video_url", videoOssUrl);
						// One entry per successful video; a failed video upload adds nothing.
						list.add(hsMap);
						upResult(true);
					}
				});
			}

			@Override
			public void onFailure(PutObjectRequest put, ClientException e, ServiceException se) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.e("Uploadfile", "localerror");
						upResult(false);
					}
				});

				if (e != null) {
					// 本地异常如网络异常等
					e.printStackTrace();
				}
				if (se != null) {
					// 服务异常
					LogUtil.e("videoErrorCode", se.getErrorCode());
					LogUtil.e("videoRequestId", se.getRequestId());
					LogUtil.e("videoHostId", se.getHostId());
					LogUtil.e("videoRawMessage", se.getRawMessage());
				}
			}
		});
	}

	// 显示上传结果，成功时刷新缩略图
	private void upResult(boolean isSuccess) {
		// Both handlers share the main looper, so the slot is painted before the toast message is
		// handled.
		if (isSuccess) {
			mUpResultMessage = "上传成功";
			showHanlder.sendEmptyMessage(0);
		} else {
			mUpResultMessage = "上传失败，请重新上传";
		}
		messageHandler.sendEmptyMessage(0);
	}

	/**
	 * Closes the progress dialog and shows whichever message upResult last set.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mUpDialog.dismiss();
			ToastUtil.shortToast(VideoCameraActivity.this, mUpResultMessage);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the thumbnail; pending messageHandler messages are removed only in this branch.
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			messageHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Takes the first row of the external video store in default order, reads its path, MIME type,
	 * title and id, then loads the MINI_KIND thumbnail by id. It expects at least one video to
	 * exist. videoPath is set only when a thumbnail row for that id is found, and showImage then
	 * starts the same upload chain.
	 */
	public void getSDVideo() {
		VideoInfo info = null;
		// 缩略图
		String[] projThumb = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
		// 视频其他信息
		String[] projVideo = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE};
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projVideo, null, null, null);
		cursor.moveToFirst();
		info = new VideoInfo();

		info.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
		info.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
		info.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
		int mId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

		mBitmap = Video.Thumbnails.getThumbnail(getContentResolver(), mId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		// The id is bound as a query argument so that only thumbnails of this video match.
		String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
		String[] selectionArgs = {mId + ""};
		// 获取缩略图
		Cursor thumbCursor = managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projThumb, selection, selectionArgs, null);
		if (thumbCursor.moveToFirst()) {
			info.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));

			videoPath = info.filePath;
			thumbCursor.close();
		}
		cursor.close();
		LogUtil.e("video", videoPath);
		showImage();
	}
}
