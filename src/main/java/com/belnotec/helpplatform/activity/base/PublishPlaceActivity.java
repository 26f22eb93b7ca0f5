/*
 * Collects the form for publishing a place and sends it to the server: name, area, address with
 * coordinates, contact, phone, opening times, intro, services, traffic, a cover image, preview
 * images and a video. The area result (request 9) supplies the city that the map address picker
 * (request 10) needs. A camera or album result goes into upHanlder, which shows a progress dialog,
 * compresses the bitmap into a temp file on a new thread and uploads it to OSS. The upload
 * callback stores the public URL in the slot named by imagePosition. The next button validates
 * with isValueNotNull, asks for confirmation, and publishPlace posts the fields.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.help.AreaRegisterActivity;
import com.belnotec.helpplatform.activity.help.ImageOnlyMoreActivity;
import com.belnotec.helpplatform.activity.help.VideoCameraActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PublishPlaceActivity extends BaseActivity {
	private SquareImageView addVideoPic, image03, image04;
	private TextView tvAddress, tvNext, tvArea, tvStartTime, tvEndTime;
	private EditText etTraffic, etService, etIntro, etName, etContact, etPhone;
	private RequestQueue queue;
	private Bundle bundle = new Bundle();
	/**
	 * videoStr holds JSON array text from the video screen, lat/lng come from the map screen, and
	 * province/city come from the area screen. The img URLs are set only by the upload success
	 * callback, and previewUrl is the pipe-joined preview list.
	 */
	private String videoStr = "", lat, lng, img03Url, previewUrl = "", city,
			province, img01Url, img02Url;
	/**
	 * Holds the 24 time labels built by initData, which the start and end pickers display.
	 */
	private String[] array = new String[24];
	private ArrayList<String> preview = new ArrayList<String>();

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_publish_place, null);

	}

	/**
	 * Selects which slot an upload result and file go to. In this class only the main picture
	 * click assigns it, always to 3. With its default of 0, the switches fall through to default.
	 */
	private int imagePosition;// 图片位置，3：主图
	/**
	 * A single temp file is reused for every upload: compression writes into it and the upload
	 * reads its path, so each new image overwrites the previous one.
	 */
	private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg"), file01, file02, file03;
	private ProgressDialog mUpDialog;
	private String mUpResultMessage;// 上传文字

	/**
	 * @param isSucceed
	 *            图片是否上传成功
	 */
	private void result(boolean isSucceed) {
		if (isSucceed) {
			mUpResultMessage = "上传成功";
		} else {
			mUpResultMessage = "上传失败，请重新上传";
		}

		// The OSS callbacks may arrive off the main thread, so the dialog dismissal and toast are
		// posted to the UI thread. The message is passed through the field mUpResultMessage.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mUpDialog.dismiss();
				ToastUtil.shortToast(PublishPlaceActivity.this, mUpResultMessage);
			}
		});
	}

	private void upLoadImageToOss() {
		// 构造上传请求
		final String objectKey = OssClient.getObjectKey();
		PutObjectRequest put = new PutObjectRequest("sybuck", objectKey, file.getPath());
		OssClient.initClient(this, objectKey).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				LogUtil.d("PutObject", "UploadSuccess");
				// The URL slot is chosen by imagePosition as it stands when the upload finishes.
				switch (imagePosition) {
				case 1:
					img01Url = "http://img.cdn.example/" + objectKey;
					break;
				case 2:
					img02Url = "http://img.cdn.example/" + objectKey;
					break;
				case 3:
					img03Url = "http://img.cdn.example/" + objectKey;
					break;
				default:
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
				// Client and service exceptions are independent and either may be null; in both
				// cases the user only sees the generic failure toast.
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

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("帮帮点");
		// Uses the application-wide Volley queue, so requests outlive no state of their own here.
		queue = mApp.getRequestQueue();

		addVideoPic = (SquareImageView) findViewById(R.id.release_help_personal_siv_place_vedio);
		image04 = (SquareImageView) findViewById(R.id.release_help_personal_siv_place_more);
		image03 = (SquareImageView) findViewById(R.id.release_help_personal_siv_place_zhutu);
		tvAddress = (TextView) findViewById(R.id.publish_place_address);
		tvNext = (TextView) findViewById(R.id.publish_place_next);
		etTraffic = (EditText) findViewById(R.id.publis_place_traffic);
		etService = (EditText) findViewById(R.id.publish_place_setvice);
		etIntro = (EditText) findViewById(R.id.publish_place_intro);
		etName = (EditText) findViewById(R.id.publish_place_name);
		etContact = (EditText) findViewById(R.id.publish_place_contact);
		etPhone = (EditText) findViewById(R.id.publish_place_phone);
		tvStartTime = (TextView) findViewById(R.id.publish_start_time);
		tvEndTime = (TextView) findViewById(R.id.publish_end_time);
		tvArea = (TextView) findViewById(R.id.publish_place_area);


		// These clicks, like those below, are routed to click(View) through the base class
		// listener.
		findViewById(R.id.publish_place_detail_address).setOnClickListener(this);
		findViewById(R.id.publish_ll_place_area).setOnClickListener(this);
		findViewById(R.id.rl_upload_main_pic).setOnClickListener(this);

		tvNext.setOnClickListener(this);
		image04.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		addVideoPic.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// Even indices give "i:00" and odd ones "i:30", zero-padded below 10. For example, i=4
		// gives "04:00", i=7 gives "07:30" and i=13 gives "13:30".
		for (int i = 0; i < 24; i++)
			// 循环插入24个值
			if (i % 2 == 0) {
				String start = "";
				if (i < 10) {
					start = "0" + i + ":00";
					array[i] = start;
				} else {
					start = i + ":00";
					array[i] = start;
				}
			} else {
				if (i < 10) {
					array[i] = "0" + i + ":30";
				} else {
					array[i] = i + ":30";
				}
			}
	}

	/**
	 * Checks fields in a fixed order and stops at the first empty one with its own toast. It
	 * returns true only when every text field is filled, img03Url is set and both times were
	 * picked. Toast duration 0 is Toast.LENGTH_SHORT.
	 */
	public boolean isValueNotNull() {
		if (etName.getText() != null && !etName.getText().toString().isEmpty()) {
			if (tvArea.getText() != null && !tvArea.getText().toString().isEmpty()) {
				if (tvAddress.getText() != null && !tvAddress.getText().toString().isEmpty()) {
					if (etContact.getText() != null && !etContact.getText().toString().isEmpty()) {
						if (etPhone.getText() != null && !etPhone.getText().toString().isEmpty()) {
							if (tvStartTime.getText() != null && !tvStartTime.getText().toString().isEmpty()) {
								if (tvEndTime.getText() != null && !tvEndTime.getText().toString().isEmpty()) {
									if (etIntro.getText() != null && !etIntro.getText().toString().isEmpty()) {
										if (etService.getText() != null && !etService.getText().toString().isEmpty()) {
											// img03Url is cleared when a new cover upload starts
											// and is set again only on success, so a failed cover
											// upload blocks publishing here.
											if (img03Url != null && !"".equals(img03Url)) {
												// startTime and endTime are set only by the picker's
												// confirm button, unlike the text views checked
												// above.
												if (!startTime.equals("")) {
													if (!endTime.equals("")) {
														return true;
													} else {
														Toast.makeText(this, "请选择结束时间", 0).show();
														return false;
													}
												} else {
													Toast.makeText(this, "请选择开始时间", 0).show();
													return false;
												}

											} else {
												Toast.makeText(this, "请重新上传主图", 0).show();
												return false;
											}
										} else {
											Toast.makeText(this, "请输入可提供的服务", 0).show();
											return false;
										}
									} else {
										Toast.makeText(this, "请输入帮帮点介绍", 0).show();
										return false;
									}
								} else {
									Toast.makeText(this, "请输入结束时间", 0).show();
									return false;
								}
							} else {
								Toast.makeText(this, "请输入开始时间", 0).show();
								return false;
							}
						} else {
							Toast.makeText(this, "请输入联系电话", 0).show();
							return false;
						}
					} else {
						Toast.makeText(this, "请输入联系人", 0).show();
						return false;
					}
				} else {
					Toast.makeText(this, "请输入所在区域", 0).show();
					return false;
				}
			} else {
				Toast.makeText(this, "请输入所在区域", 0).show();
				return false;
			}
		} else {
			Toast.makeText(this, "请输入棒棒点名称", 0).show();
			return false;
		}
	}

	public void isPublishPlace() {
		// The null negative listener just closes the dialog, so publishing happens only on
		// confirm.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确认发布帮帮点？").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				publishPlace();
			}
		}).show();
	}

	public void publishPlace() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", mApp.getUser_id());
		// When the organ flag is "1" the nickname is published as the name, otherwise the user
		// name is.
		if (mApp.getOrgan().equals("1")) {
			map.put("publish_name", mApp.getNigName());
		} else {
			map.put("publish_name", mApp.getUserName());
		}
		map.put("avatar", mApp.getAvatarIcon());
		map.put("title", etName.getText().toString());
		map.put("cover", img03Url);
		map.put("province", province);
		map.put("city", city);
		map.put("address", tvAddress.getText().toString());
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("consigne", etContact.getText().toString());
		map.put("phone", etPhone.getText().toString());
		map.put("sdate", startTime);
		map.put("edate", endTime);
		map.put("intro", etIntro.getText().toString());
		map.put("service", etService.getText().toString());
		map.put("traffic", etTraffic.getText().toString());
		map.put("preview", PlatUtils.getStrLen(previewUrl));
		// Success means the response JSON "code" equals "0", which toasts and closes the screen.
		// Any other code shows the server's "desc" text and keeps the form.
		queue.add(new GsonRequest(PublishPlaceActivity.this, "https://www.api.example/index.php?g=client&m=publish&a=dian", map, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				if (JsonUtils.getJsonStr(arg0, "code").equals("0")) {
					Toast.makeText(PublishPlaceActivity.this, "帮帮点发布成功", 0).show();
					finish();
				} else {
					Toast.makeText(PublishPlaceActivity.this, JsonUtils.getJsonStr(arg0, "desc"), 0).show();
				}
			}
		}));

	}

	@Override
	protected void click(View v) {
		// A fresh local bundle per click keeps extras from one launch out of the next.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.publish_end_time:
			popuwindow_xiala(v, array, tvEndTime, "end");

			break;
		case R.id.publish_ll_place_area:// 所在区域
			bundle.putString("type", "02");
			// Request codes map to results in onActivityResult: 9 area, 10 map, 20 previews and 30
			// video. Codes 0 and 1 are handled there as camera and album images.
			ActivityTools.goNextActivityForResult(this, AreaRegisterActivity.class, bundle, 9);
			break;
		case R.id.publish_place_detail_address:// 详细地址
			// The map picker needs the city from the area result, so it is blocked until area is
			// chosen.
			if (city == null) {
				ToastUtil.shortToast(this, "请选择区域");
			} else {
				bundle.putString("city", city);
				bundle.putString("province", province);
				ActivityTools.goNextActivityForResult(this, MapLatLngActivity.class, bundle, 10);
			}
			break;
		case R.id.publish_place_next:// 下一步
			if (isValueNotNull()) {
				isPublishPlace();
			}
			break;
		case R.id.publish_start_time:
			popuwindow_xiala(v, array, tvStartTime, "start");
			break;
		case R.id.release_help_personal_siv_place_more:
			bundle.putStringArrayList("preview", preview);
			ActivityTools.goNextActivityForResult(this, ImageOnlyMoreActivity.class, bundle, 20);
			break;
		case R.id.release_help_personal_siv_place_vedio:
			ActivityTools.goNextActivityForResult(this, VideoCameraActivity.class, bundle, 30);
			break;
		case R.id.rl_upload_main_pic:
			ImageUtils.showSelectDialog(PublishPlaceActivity.this);
			// Setting the slot after opening the dialog is enough, since the image only arrives
			// later in onActivityResult.
			imagePosition = 3;
			break;
		default:
			break;
		}
	}

	private String startTime = "", endTime = "";
	private Bitmap mBitmap;

	// popuwindowslist列表下拉菜单
	private void popuwindow_xiala(View view, final String[] text_value, final TextView text, final String type) {
		getLayoutInflater();
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.xiala_popu, null);
		TextView quxiao = (TextView) contentView.findViewById(R.id.popu_quxiao);
		TextView queren = (TextView) contentView.findViewById(R.id.popu_queren);
		final NumberPicker picker = (NumberPicker) contentView.findViewById(R.id.picker);

		// 创建PopupWindow对象
		final PopupWindow popuxiala = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The popup is 30% of the screen height; for example, a 1920-pixel display gives 576.
		popuxiala.setHeight(getWindowManager().getDefaultDisplay().getHeight() * 3 / 10);
		popuxiala.setTouchable(true);
		// 不拦截触摸事件
		popuxiala.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the popup's own views normally.
				return false;
			}
		});
		// 点击取消，PopupWindow消失
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuxiala.dismiss();
			}
		});
		picker.setDisplayedValues(text_value);// 设置要展示的数据内容
		picker.setMinValue(0);// 要展示的数组的第一位
		// The picker value is an index into text_value; with 24 labels it ranges from 0 to 23.
		picker.setMaxValue(text_value.length - 1);// 展示数组的最后一位
		picker.setValue(0);// 设置默认展示的位置
		picker.setWrapSelectorWheel(false);// 选择器无限循环false：不循环
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);// 禁止软键盘的输入

		// 修改draw，更改分割线的颜色
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.color_gray));
					pf.set(picker, colorDrawable);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} // 更改默认分割线的颜色
				break;
			}
		}
		// 点击确认，PopupWindow消失
		queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确定选中的数据
				text.setText(text_value[picker.getValue()].toString());
				text.setTextColor(android.graphics.Color.BLACK);
				if ("start".equals(type)) {
					startTime = text_value[picker.getValue()].toString();
				} else {
					endTime = text_value[picker.getValue()].toString();
				}

				popuxiala.dismiss();
			}
		});
		// 设置Popuwindow的背景
		Drawable mydraw = getResources().getDrawable(R.mipmap.ic_launcher);
		popuxiala.setBackgroundDrawable(mydraw);
		// 在底部显示Popuwindow
		popuxiala.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is dimmed to half opacity while the popup shows. onDismiss restores it, which
		// covers cancel, confirm and any other dismissal.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		// 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
		popuxiala.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled; cancelled screens leave all state unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 30:// 视频
				videoStr = data.getStringExtra("video");
				LogUtil.e("videoStr", videoStr);
				try {
					// The thumbnail is the cover of the first element in the video JSON array.
					// Parse errors are caught and printed, leaving the thumbnail unchanged while
					// videoStr keeps the new text.
					if (!"".equals(videoStr) && videoStr != null) {
						if (new JSONArray(videoStr).length() != 0) {
							String cover = new JSONArray(videoStr).getJSONObject(0).getString("cover");
							ImageLoader.getInstance().displayImage(cover, addVideoPic, ImageLoaderUtils.getOptions());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 20:// 预览图
				// The returned list replaces preview, and its last image is shown. Each entry is
				// appended to whatever previewUrl already holds followed by "|"; for example,
				// ["a","b"] added to an empty string gives "a|b|".
				preview = data.getStringArrayListExtra("preview");
				LogUtil.e("preview", "preview.size()=" + preview.size());
				if (null != preview && preview.size() > 0) {
					ImageLoader.getInstance().displayImage(preview.get(preview.size() - 1), image04, ImageLoaderUtils.getOptions());
					for (int i = 0; i < preview.size(); i++) {
						previewUrl += preview.get(i) + "|";
					}
				}
				break;
			case 10:// 地图位置
				tvAddress.setTextColor(android.graphics.Color.BLACK);
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				// The shown address is the city and the detail address concatenated without a
				// separator.
				tvAddress.setText(data.getStringExtra("city") + data.getStringExtra("address"));
				break;
			case 9:// 区域
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				tvArea.setText(city);
				tvArea.setTextColor(Color.BLACK);
				break;
			case 0:// 拍摄
				// A camera result is read from ImageUtils without intent data, while an album
				// result uses the returned URI. Both hand the bitmap to the handler with what 0.
				mBitmap = ImageUtils.getRightBitmap();
				upHanlder.sendEmptyMessage(0);
				break;
			case 1:// 相册的图片
				mBitmap = ImageUtils.getRightBitmap(this, data.getData());
				upHanlder.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The handler is built during construction on the main thread, so the dialog and image view
	 * updates run there. Compression and upload run on a new thread.
	 */
	private Handler upHanlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 发布用户上传图片
				mUpDialog = ProgressDialog.show(PublishPlaceActivity.this, "上传图片", "图片正在上传，请稍等……", true);
				Thread thread = new Thread() {
					public void run() {
						super.run();
						// The compressed output is reassigned to file, which upLoadImageToOss then
						// reads.
						file = ImageUtils.compressBmpToFile(mBitmap, file);
						upLoadImageToOss();// 上传图片到阿里云服务器
					};
				};
				thread.start();
				// This switch runs right after the thread starts. It records the file for the slot
				// and clears that slot's old URL, which the upload callback fills in on success.
				// The cover bitmap is shown immediately.
				switch (imagePosition) {
				case 1:
					file01 = file;
					img01Url = null;
					break;
				case 2:
					file02 = file;
					img02Url = null;
					break;
				case 3:
					// 封面
					file03 = file;
					img03Url = null;
					image03.setImageBitmap(mBitmap);
					break;
				default:
					break;
				}
			}
		}
	};
}
