/*
 * Lets the user manage up to eight images in a grid of square slots, starting from the URL list
 * passed in under "preview" and returning the edited list under the same key. A tap on a filled
 * slot, or a long press, asks whether to delete that entry. A tap on an empty slot opens the
 * image-source picker, and onActivityResult takes the chosen bitmap. showHanlder then previews the
 * bitmap, compresses it to a temp file and uploads it on a worker thread. The upload callback
 * inserts the resulting URL into imagesPath and posts to messageHandler, which closes the progress
 * dialog and shows the outcome.
 */
package com.belnotec.helpplatform.activity.help;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.utils.DialogUtil;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Taps and long presses on the slots both arrive here, and each is dispatched by view id.
 */
public class ImageOnlyMoreActivity extends BaseActivity implements View.OnLongClickListener{

	/**
	 * Slot n shows imagesPath entry n-1, so slot numbers are 1-based throughout the class.
	 */
	private SquareImageView imageView01,imageView02,imageView03,imageView04,imageView05,imageView06,imageView07,imageView08;
	//保存上传服务器的路径
	private ArrayList<String> imagesPath = new ArrayList<>();
	//判断点击那个imageview 
	private int tag;
	/**
	 * One temp file is reused for every upload; each compression overwrites it before its path is
	 * sent.
	 */
	private File file=new File(CommonConfig.SD_Path_Upload+"image_temp.jpg");
	/**
	 * The most recently picked image, read both on the UI thread for the preview and on the worker
	 * thread for compression.
	 */
	private Bitmap mBitmap;
	/**
	 * Created in showHanlder before the upload starts and dismissed in messageHandler after the
	 * callback reports.
	 */
	private ProgressDialog mUpDialog;
	/**
	 * Written by the upload callback off the UI thread and read by messageHandler once the message
	 * arrives.
	 */
	private String mUpResultMessage;
	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_image_only_more, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The layout supplies its own back and done buttons, so the base title bar is hidden.
		setTitlebarHide(true);
		findViewById(R.id.image_only_more_ib_back).setOnClickListener(this);
		findViewById(R.id.image_only_more_tv_right).setOnClickListener(this);
		imageView01 =(SquareImageView)findViewById(R.id.image_only_more_siv_01);
		imageView02 =(SquareImageView)findViewById(R.id.image_only_more_siv_02);
		imageView03 =(SquareImageView)findViewById(R.id.image_only_more_siv_03);
		imageView04 =(SquareImageView)findViewById(R.id.image_only_more_siv_04);
		imageView05 =(SquareImageView)findViewById(R.id.image_only_more_siv_05);
		imageView06 =(SquareImageView)findViewById(R.id.image_only_more_siv_06);
		imageView07 =(SquareImageView)findViewById(R.id.image_only_more_siv_07);
		imageView08 =(SquareImageView)findViewById(R.id.image_only_more_siv_08);
		// All eight slots share this activity as listener; click and onLongClick tell them apart
		// by id.
		imageView01.setOnClickListener(this);
		imageView02.setOnClickListener(this);
		imageView03.setOnClickListener(this);
		imageView04.setOnClickListener(this);
		imageView05.setOnClickListener(this);
		imageView06.setOnClickListener(this);
		imageView07.setOnClickListener(this);
		imageView08.setOnClickListener(this);
		imageView01.setOnLongClickListener(this);
		imageView02.setOnLongClickListener(this);
		imageView03.setOnLongClickListener(this);
		imageView04.setOnLongClickListener(this);
		imageView05.setOnLongClickListener(this);
		imageView06.setOnLongClickListener(this);
		imageView07.setOnLongClickListener(this);
		imageView08.setOnLongClickListener(this);
	}

	@Override
	protected void initData() {
		// Replaces the initially empty list with the caller's list, which must be present in the
		// extras.
		imagesPath = getIntent().getExtras().getStringArrayList("preview");
		LogUtil.e("preview","preview--"+imagesPath.size());
		// An empty list leaves every slot in its layout state.
		if(imagesPath!=null&&imagesPath.size()>0){
			setFirstImage(imagesPath.size());
		}
	}
	
	@SuppressWarnings("incomplete-switch")
    private void setFirstImage(int num){
		LogUtil.e("preview","preview--1"+imagesPath.get(0));
		// Case n loads the first n paths into slots 1 to n and makes slots 2 to n+1 visible, so
		// one empty slot shows up for adding. For example, num 3 fills slots 1–3 and reveals slot
		// 4. Case 8 has no slot left to reveal, and counts above 8 match no case.
		switch(num) {
		case 1:
		    ImageLoader.getInstance().displayImage(imagesPath.get(0), imageView01, ImageLoaderUtils.getOptions());
		    imageView02.setVisibility(View.VISIBLE);
			break;
		case 2:
			ImageLoader.getInstance().displayImage(imagesPath.get(0), imageView01, ImageLoaderUtils.getOptions());
			ImageLoader.getInstance().displayImage(imagesPath.get(1), imageView02, ImageLoaderUtils.getOptions());
			imageView02.setVisibility(View.VISIBLE);
			imageView03.setVisibility(View.VISIBLE);
			break;
	    case 3:
	    	ImageLoader.getInstance().displayImage(imagesPath.get(0), imageView01, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(1), imageView02, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(2), imageView03, ImageLoaderUtils.getOptions());
			imageView02.setVisibility(View.VISIBLE);
			imageView03.setVisibility(View.VISIBLE);
			imageView04.setVisibility(View.VISIBLE);
			break;
	    case 4:
	    	ImageLoader.getInstance().displayImage(imagesPath.get(0), imageView01, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(1), imageView02, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(2), imageView03, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(3), imageView04, ImageLoaderUtils.getOptions());
			imageView02.setVisibility(View.VISIBLE);
			imageView03.setVisibility(View.VISIBLE);
			imageView04.setVisibility(View.VISIBLE);
			imageView05.setVisibility(View.VISIBLE);
			break;
	    case 5:
	    	ImageLoader.getInstance().displayImage(imagesPath.get(0), imageView01, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(1), imageView02, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(2), imageView03, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(3), imageView04, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(4), imageView05, ImageLoaderUtils.getOptions());
			imageView02.setVisibility(View.VISIBLE);
			imageView03.setVisibility(View.VISIBLE);
			imageView04.setVisibility(View.VISIBLE);
			imageView05.setVisibility(View.VISIBLE);
			imageView06.setVisibility(View.VISIBLE);
			break;
	    case 6:
	    	ImageLoader.getInstance().displayImage(imagesPath.get(0), imageView01, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(1), imageView02, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(2), imageView03, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(3), imageView04, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(4), imageView05, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(5), imageView06, ImageLoaderUtils.getOptions());
			imageView02.setVisibility(View.VISIBLE);
			imageView03.setVisibility(View.VISIBLE);
			imageView04.setVisibility(View.VISIBLE);
			imageView05.setVisibility(View.VISIBLE);
			imageView06.setVisibility(View.VISIBLE);
			imageView07.setVisibility(View.VISIBLE);
			break;
	    case 7:
	    	ImageLoader.getInstance().displayImage(imagesPath.get(0), imageView01, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(1), imageView02, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(2), imageView03, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(3), imageView04, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(4), imageView05, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(5), imageView06, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(6), imageView07, ImageLoaderUtils.getOptions());
			imageView02.setVisibility(View.VISIBLE);
			imageView03.setVisibility(View.VISIBLE);
			imageView04.setVisibility(View.VISIBLE);
			imageView05.setVisibility(View.VISIBLE);
			imageView06.setVisibility(View.VISIBLE);
			imageView07.setVisibility(View.VISIBLE);
			imageView08.setVisibility(View.VISIBLE);
			break;
	    case 8:
	    	ImageLoader.getInstance().displayImage(imagesPath.get(0), imageView01, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(1), imageView02, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(2), imageView03, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(3), imageView04, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(4), imageView05, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(5), imageView06, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(6), imageView07, ImageLoaderUtils.getOptions());
	    	ImageLoader.getInstance().displayImage(imagesPath.get(7), imageView08, ImageLoaderUtils.getOptions());
			imageView02.setVisibility(View.VISIBLE);
			imageView03.setVisibility(View.VISIBLE);
			imageView04.setVisibility(View.VISIBLE);
			imageView05.setVisibility(View.VISIBLE);
			imageView06.setVisibility(View.VISIBLE);
			imageView07.setVisibility(View.VISIBLE);
			imageView08.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	protected void click(View v) {
		// A slot counts as filled when its number is at most the list size. With two images,
		// tapping slot 2 offers deletion and tapping slot 3 opens the picker for slot 3.
		switch (v.getId()) {
		case R.id.image_only_more_ib_back:
			closeActivity();
			break;
		case R.id.image_only_more_siv_01:
			if(imagesPath.size()>=1){
				showDelete(1);
			}else if(isNetworkAvailable()){
				showdialog(1);
			}
			break;
		case R.id.image_only_more_siv_02:
			if(imagesPath.size()>=2){
				showDelete(2);
			}else{showdialog(2);}
			break;
		case R.id.image_only_more_siv_03:
			if(imagesPath.size()>=3){
				showDelete(3);
			}else{showdialog(3);}
			break;
		case R.id.image_only_more_siv_04:
			if(imagesPath.size()>=4){
				showDelete(4);
			}else{showdialog(4);}
			break;
		case R.id.image_only_more_siv_05:
			if(imagesPath.size()>=5){
				showDelete(5);
			}else{showdialog(5);}
			break;
		case R.id.image_only_more_siv_06:
			if(imagesPath.size()>=6){
				showDelete(6);
			}else{showdialog(6);}
			break;
		case R.id.image_only_more_siv_07:
			if(imagesPath.size()>=7){
				showDelete(7);
			}else{showdialog(7);}
			break;
		case R.id.image_only_more_siv_08:
			if(imagesPath.size()==8){
				showDelete(8);
			}else{showdialog(8);}
			break;
		case R.id.image_only_more_tv_right:
			// Done needs at least one image; otherwise it returns the list the same way back does.
			if(imagesPath.size()==0){
				ToastUtil.shortToast(this, "请选择图片上传");
			}else{closeActivity();}
			break;

		default:
			break;
		}
	}

	private void showDelete(final int position) {
		// Long presses on empty slots reach here too, and this check ignores them.
		if (position > imagesPath.size()) {
			return; // 空位没有图片可删
		}
		DialogUtil.showSelecListtDialog(this, "是否删除？", new String[]{"是","否"}, R.color.black, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position2, long id) {
				// Index 0 is the first option in the array; choosing the other option leaves the
				// list unchanged.
				if(position2==0){
					dealNull(position);	
				}
			}
		});
	}
	private void dealNull(int position) {
		// position is 1-based, the list is 0-based
		imagesPath.remove(position - 1);
		switch (position) {
		case 1:
			imageView01.setImageResource(R.mipmap.image_only_camera);
			break;
		case 2:
			imageView02.setImageResource(R.mipmap.image_only_camera);
			break;
		case 3:
			imageView03.setImageResource(R.mipmap.image_only_camera);
			break;
		case 4:
			imageView04.setImageResource(R.mipmap.image_only_camera);
			break;
		case 5:
			imageView05.setImageResource(R.mipmap.image_only_camera);
			break;
		case 6:
			imageView06.setImageResource(R.mipmap.image_only_camera);
			break;
		case 7:
			imageView07.setImageResource(R.mipmap.image_only_camera);
			break;
		case 8:
			imageView08.setImageResource(R.mipmap.image_only_camera);
			break;
		
		default:
			break;
		}
	}
	/**
	 * 点击完成时调用
	 */
	private void closeActivity(){
		// The edited list goes back under the same "preview" key it arrived with, so the caller
		// reads it the same way.
		Intent i=new Intent();
		i.putStringArrayListExtra("preview", imagesPath);
		setResult(RESULT_OK, i);
		finish();
	}
	@Override
	public void onBackPressed() {
		// The result is set and finish is requested before the default back handling runs.
		closeActivity();
		super.onBackPressed();
	}
	private void showdialog(int position) {
		// Remembers the target slot; showHanlder uses it for the preview, and the upload callback
		// uses tag-1 as the insert index.
		tag=position;
		// The picked image comes back through onActivityResult, which tells camera and gallery
		// apart by request code.
		ImageUtils.showSelectDialog(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 0 gets the bitmap from ImageUtils without reading the intent; code 1 decodes it
			// from the Uri in the returned data.
			case 0:
				mBitmap=ImageUtils.getRightBitmap();
				break;
			case 1:
				Uri uri = data.getData();
				mBitmap=ImageUtils.getRightBitmap(this,uri);
				break;
			}
			// Sent for every OK result, including request codes the switch doesn't handle, in
			// which case mBitmap keeps its previous value.
			showHanlder.sendEmptyMessage(0);
		}
		
	}
	private void upLoadImageToOss() {
		// 得到最终请求的Key
		final String ObjectKey=OssClient.getObjectKey();
		OssClient.initClient(this,ObjectKey).asyncPutObject(new PutObjectRequest("sybuck", ObjectKey,  file.getPath()), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // This inserts rather than replaces. For example, tag 3 with two stored entries
                // puts the new URL at index 2, after them.
                imagesPath.add(tag-1,"http://img.imagehost.example/"+ObjectKey);
				mUpResultMessage="上传成功";
				// Dialog and toast work is handed to messageHandler so it runs on the main thread,
				// not in this callback.
				messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The result message is posted only when serviceException is non-null; a
                // client-side error is just printed.
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                    mUpResultMessage ="上传失败，请重新上传";
                    messageHandler.sendEmptyMessage(0);
                }
            }
        });
    }
	/**
	 * 压缩图片并且显示图片
	 */
	private Handler showHanlder=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is shown before the worker starts, so mUpDialog is set when
			// messageHandler later dismisses it.
			mUpDialog= ProgressDialog.show(ImageOnlyMoreActivity.this, "上传图片", "图片正在上传，请稍等……", true, true);
			new Thread(){
				@Override
				public void run() {
					super.run();
					// Compression and the upload start run off the UI thread, and file is
					// reassigned to the compressor's output.
					file=ImageUtils.compressBmpToFile(mBitmap,file);
					upLoadImageToOss();
				}
			}.start();
			// The preview appears immediately, before the upload finishes, and the following slot
			// is revealed for the next pick. Slot 8 has no following slot.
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
				break;
			}
		}
	};
	/**
	 * 图片上传完毕后提示（解决子线程不能操作UI线程）
	 */
	private Handler messageHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Relies on mUpDialog having been created by showHanlder for this upload.
			mUpDialog.dismiss();
			ToastUtil.shortToast(ImageOnlyMoreActivity.this, mUpResultMessage);
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the last picked bitmap's pixels and drops the reference so nothing draws from a
		// recycled bitmap.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	@Override
	public boolean onLongClick(View v) {
		// A long press always goes to showDelete, whose size check skips empty slots.
		switch (v.getId()) {
		case R.id.image_only_more_siv_01:
			showDelete(1);
			break;
		case R.id.image_only_more_siv_02:
			showDelete(2);
			break;
		case R.id.image_only_more_siv_03:
			showDelete(3);
			break;
		case R.id.image_only_more_siv_04:
			showDelete(4);
			break;
		case R.id.image_only_more_siv_05:
			showDelete(5);
			break;
		case R.id.image_only_more_siv_06:
			showDelete(6);
			break;
		case R.id.image_only_more_siv_07:
			showDelete(7);
			break;
		case R.id.image_only_more_siv_08:
			showDelete(8);
			break;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
