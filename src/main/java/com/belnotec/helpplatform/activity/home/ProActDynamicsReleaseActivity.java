/*
 * Lets the user write a news post with pictures and publish it for a project or activity. Picking
 * goes through ImageSelector; its result, in onActivityResult, shows the paths in a three-column
 * grid and starts one OSS upload per file. Each successful upload appends its public URL and a "|"
 * to preview, and the progress dialog closes once the appended count equals the number picked, or
 * on a failure. Publishing posts the content, the id extra, the credentials, preview passed
 * through PlatUtils.getStrLen, and a type; on success it returns RESULT_OK and closes.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.imgselector.ImageSelector;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.GridDividerDecorator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProActDynamicsReleaseActivity extends BaseActivity {
	private ImageSelector imageSelector;
	private RecyclerView mRecyclerView;
	private EditText etContent;
	private TextView tvAdd;
	private SelectedImgAdapter mAdapter;
	private ProgressDialog mUpDialog;
	/**
	 * Holds one "URL|" entry per finished upload. It is written from upload callbacks under a lock
	 * on the activity and read when publishing.
	 */
	private String preview = "";
	private boolean complete;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_pro_act_dynamics_release, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("发布动态");
		TextView tvRelease = (TextView) findViewById(R.id.first_tv_right);
		tvRelease.setVisibility(View.VISIBLE);
		tvRelease.setText("发布");
		tvRelease.setOnClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		etContent = (EditText) findViewById(R.id.dynamics_release_et_content);
		tvAdd = (TextView) findViewById(R.id.dynamics_release_tv_addpic);
		tvAdd.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		//创建适配器
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		mRecyclerView.addItemDecoration(new GridDividerDecorator(this));
		mAdapter = new SelectedImgAdapter(Glide.with(this));
		mRecyclerView.setAdapter(mAdapter);
		//选择图片
		imageSelector = ImageSelector.getInstance();
		imageSelector.setSelectModel(1);
		//设置ToolbarColor
		imageSelector.setToolbarColor(ContextCompat.getColor(this, R.color.pink));
		imageSelector.setShowCamera(true);
		//Grid列数
		imageSelector.setGridColumns(3);
		// At most six pictures can be picked, below the eight cells the adapter will show.
		imageSelector.setMaxCount(6);
	}


	@Override
	protected void click(View v) {
		switch (v.getId()) {
			case R.id.dynamics_release_tv_addpic://添加图片
				imageSelector.startSelect(this);
				break;
			case R.id.first_tv_right://发布
				// A true result from PlatUtils.getEditStr stops publishing with a prompt to enter
				// the content.
				if (PlatUtils.getEditStr(etContent)) {
					ToastUtil.shortToast(ProActDynamicsReleaseActivity.this, "请输入动态内容");
					return;
				}
				if (!isNetworkAvailable()) {
					return;
				}
				Map<String, String> map = new HashMap<>();
				map.put("id", getIntent().getExtras().getString("id"));
				map.put("user_id", mApp.getUser_id());
				map.put("token", mApp.getToken());
				map.put("content", etContent.getText().toString().trim());
				// preview holds only the uploads finished so far, so publishing while uploads run
				// sends fewer URLs than were picked.
				map.put("preview", PlatUtils.getStrLen(preview));
				// Type is 1 for projects and 2 for any other or missing ProAct value.
				if ("pro".equals(getIntent().getExtras().getString("ProAct"))) {
					map.put("type", "1");
				} else {
					map.put("type", "2");
				}
				mRequestQueue.add(new PlatRequest(ProActDynamicsReleaseActivity.this,
						"https://www.platform.example/index.php?g=Client&m=Personal&a=fb_dynamic",
						map,
						null,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (JsonUtils.getJsonInt(response, "code") == 0) {
									ToastUtil.shortToast(ProActDynamicsReleaseActivity.this, "发布成功");
									// RESULT_OK lets a caller waiting on request code 22 reload
									// its list.
									setResult(RESULT_OK);
									finish();
								} else {
									ToastUtil.shortToast(ProActDynamicsReleaseActivity.this, JsonUtils.getJsonStr(response, "desc"));
								}
							}
						}));

				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4132 && resultCode == RESULT_OK) {
			// The dialog opens before the uploads start and is closed by their callbacks. The add
			// button is hidden, so one batch of pictures can be chosen per screen.
			mUpDialog = ProgressDialog.show(this, "上传图片", "图片正在上传，请稍等……", true);
			tvAdd.setVisibility(View.GONE);
			// The chosen file paths arrive under selected_result.
			ArrayList<String> result = data.getStringArrayListExtra("selected_result");
			mAdapter.refreshData(result);
		}
	}

	/**
	 * size is the number of files in the whole batch and marks when the last upload has finished;
	 * each file gets its own object key from OssClient.getObjectKey.
	 */
	private void upLoadImageToOss(final File file, final int size) {
		final String name = OssClient.getObjectKey();
		final PutObjectRequest request = new PutObjectRequest("sybuck", name, file.getPath());
		OssClient.initClient(this, name).asyncPutObject(request,
				new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result) {
						LogUtil.d("PutObject", "UploadSuccess");
						// Callbacks can finish on different threads, so appending to preview and
						// counting its entries are done as one step under the lock.
						synchronized (ProActDynamicsReleaseActivity.this) { // uploads end on several threads
						preview = preview + "http://img.platform.example/" + name + "|";
						LogUtil.e("size--", size + "\n" + numberOfStr(preview, "\\|"));
						// all selected images uploaded
						int num = numberOfStr(preview, "\\|") + 1;
						if (size == num) {
							mUpDialog.dismiss();
						}
						}
					}

					@Override
					public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
						// Request exception
						if (clientException != null) {
							// Local exception, such as a network exception
							clientException.printStackTrace();
						}
						if (serviceException != null) {
							// Service exception
							LogUtil.e("ErrorCode", serviceException.getErrorCode());
							LogUtil.e("RequestId", serviceException.getRequestId());
							LogUtil.e("HostId", serviceException.getHostId());
							LogUtil.e("RawMessage", serviceException.getRawMessage());
						}
						// A failure closes the dialog at once, even while other uploads run, and
						// its URL is never added to preview.
						mUpDialog.dismiss();
					}
				});
	}

	/**
	 * Returns the number of pieces split off by the regex, minus one. endsWith compares shortStr
	 * literally while split reads it as a regex, so "\\|" takes the else branch. split drops
	 * trailing empty strings, so " A|B|" yields [" A","B"] and returns 1. With the leading space,
	 * a string of only separators such as "|" still yields one piece and returns 0 rather than -1.
	 */
	private int numberOfStr(String longStr, String shortStr) {
		int count = 0;
		longStr = " " + longStr;
		if (longStr.endsWith(shortStr)) {
			String[] array = longStr.split(shortStr);
			count = array.length;
		} else {
			String[] array = longStr.split(shortStr);
			count = array.length - 1;
		}
		return count;
	}

	/**
	 * 已选图片的适配器
	 */
	class SelectedImgAdapter extends RecyclerView.Adapter<SelectedImgAdapter.ImgViewHolder> {
		/**
		 * Holds the selected paths; refreshData replaces the reference with the list it is given.
		 */
		List<String> mData = new ArrayList<>();
		private RequestManager mRequestManager;

		public SelectedImgAdapter(RequestManager requestManager) {
			this.mRequestManager = requestManager;
		}

		@Override
		public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView imageView = new ImageView(parent.getContext());
			//让图片充满所有可用空间,高宽都完整，中间部分被截取或者拉伸了
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each cell is a square one third of the RecyclerView's width, matching the three grid
			// columns.
			imageView.setLayoutParams(new GridLayoutManager.LayoutParams(parent.getWidth() / 3, parent.getWidth() / 3));
			return new ImgViewHolder(imageView);
		}

		@Override
		public void onBindViewHolder(ImgViewHolder holder, int position) {
			mRequestManager.load(mData.get(position)).into((ImageView) holder.itemView);
		}

		@Override
		public int getItemCount() {
			// Shows at most eight cells, however many paths are held.
			return mData.size() <= 8 ? mData.size() : 8;
		}

		public void refreshData(List<String> data) {
			this.mData = data;
			notifyDataSetChanged();
			// Every held path is uploaded, with the full list size as the batch total that
			// onSuccess compares against.
			for (int i = 0; i < mData.size(); i++) {
				File file = new File(mData.get(i));
				upLoadImageToOss(file, mData.size());
			}
		}

		class ImgViewHolder extends RecyclerView.ViewHolder {
			public ImgViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
