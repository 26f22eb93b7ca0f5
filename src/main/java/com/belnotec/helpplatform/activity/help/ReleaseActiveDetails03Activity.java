/*
 * Last step of publishing an activity. It shows a read-only summary of title, dates, address,
 * type, contact and phone from the extras gathered by the earlier screens. On confirm, it builds a
 * form map from those extras plus the logged-in user's id, token, avatar and group name. It asks
 * yes or no, and only "yes" posts the map through the Volley queue. A response code of 0 opens the
 * success dialog; any other code shows the server's "desc" text as a toast.
 */
package com.belnotec.helpplatform.activity.help;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.belnotec.helpplatform.widget.ReleaseResultDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认活动信息
 *
 */
public class ReleaseActiveDetails03Activity extends BaseActivity {

	private TextView tvActiveTitle;//活动标题
	private TextView tvTime;//时间
	private TextView tvAddress;//地址
	private TextView tvType;//类型
	private TextView tvLinkedman;//联系人
	private TextView tvMobile;//手机

	// 记录Activity传过来的数据
	private Bundle bundle;

	@Override
	protected View onCreateLayout(LayoutInflater layoutInflater,
			Bundle savedInstanceState) {
		return layoutInflater.inflate(
				R.layout.activity_release_active_details03, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("确认活动信息");

		tvActiveTitle = (TextView) findViewById(R.id.release_active_details03_tv_projectname);
		tvTime = (TextView) findViewById(R.id.release_active_details03_tv_time);
		tvAddress = (TextView) findViewById(R.id.release_active_details03_tv_address);
		tvType = (TextView) findViewById(R.id.release_active_details03_tv_type);
		tvLinkedman = (TextView) findViewById(R.id.release_active_details03_tv_linkedman);
		tvMobile = (TextView) findViewById(R.id.release_active_details03_tv_mobile);
		findViewById(R.id.release_active_details03_btn_confirm_release)
				.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		bundle = getIntent().getExtras();

		tvActiveTitle.setText(bundle.getString("title"));
		// Shown as "start - end", e.g. startdate "2020-01-01" and enddate "2020-01-02" give
		// "2020-01-01 - 2020-01-02".
		tvTime.setText(bundle.getString("startdate") + " - "
				+ bundle.getString("enddate"));
		tvAddress.setText(bundle.getString("address"));
		tvType.setText(bundle.getString("ctype"));
		tvLinkedman.setText(bundle.getString("consigne"));
		tvMobile.setText(bundle.getString("phone"));
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.release_active_details03_btn_confirm_release:
			if (!isNetworkAvailable())
				return;
			Map<String, String> map = new HashMap<String, String>();
			// When the extras carry isEdit true, their "id" is sent as well; otherwise the map has
			// no "id" key.
			boolean isEdit = getIntent().getExtras().getBoolean("isEdit", false);
			if (isEdit) {
				map.put("id", getIntent().getExtras().getString("id"));
			}
			map.put("user_id", mApp.getUser_id());
			map.put("token", mApp.getToken());
			// Avatar and publisher name come from the global user object, not from the extras.
			map.put("avatar", AppGlobal.getInstance().getUser().avatar);//发布者头像
			map.put("cid", bundle.getString("cid"));
			map.put("publish_name", AppGlobal.getInstance().getUser().group_name);//发布者名称
			map.put("title", bundle.getString("title"));
			map.put("startdate", bundle.getString("startdate"));
			map.put("enddate", bundle.getString("enddate"));
			map.put("signup_sdate", bundle.getString("signup_sdate"));
			map.put("signup_edate", bundle.getString("signup_edate"));
			map.put("project", bundle.getString("projectid"));
			map.put("province", bundle.getString("province"));
			map.put("city", bundle.getString("city"));
			map.put("address", bundle.getString("address"));
			// Only lat and lng fall back to an empty string; any other missing key puts a null
			// value in the map.
			map.put("lat", bundle.getString("lat",""));
			map.put("lng", bundle.getString("lng",""));
			map.put("consigne", bundle.getString("consigne"));
			map.put("phone", bundle.getString("phone"));
			map.put("num", bundle.getString("num"));
			map.put("notice", bundle.getString("notice"));
			map.put("declaration", bundle.getString("declaration"));
			map.put("content", bundle.getString("content"));
			map.put("cover", bundle.getString("cover"));
			// preview is the "|"-joined URL string from the previous screen, and the video JSON is
			// renamed from "videoStr" to "video".
			map.put("preview", bundle.getString("preview"));
			map.put("video", bundle.getString("videoStr"));

			// Nothing is sent until the user taps "yes"; "no" only closes the dialog.
			new CustomDialog.Builder(this).setMessage("是否发布活动")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mRequestQueue
									.add(new PlatRequest(ReleaseActiveDetails03Activity.this,
											"https://www.platform-two.example/index.php?g=client&m=publish&a=activity",
											map, null,
											new Response.Listener<String>() {
												@Override
												public void onResponse(
														String response) {
													// The numeric "code" field of the response decides
													// the outcome, and 0 means the publish was accepted.
													int code = JsonUtils
															.getJsonInt(
																	response,
																	"code");
													if (code == 0) {
														ReleaseResultDialog
																.showProgressDialog(
																		ReleaseActiveDetails03Activity.this,
																		"发布成功",
																		"活动转入审核，您可以3-7个工作日之后到我的活动中查看，系统也会发送推送消息给您，请随时关注！");
													} else {
														// Any non-zero code shows the server's "desc"
														// message and keeps the user on this screen.
														ToastUtil
																.shortToast(
																		ReleaseActiveDetails03Activity.this,
																		JsonUtils
																				.getJsonStr(
																						response,
																						"desc"));
													}
												}
											}));
						}
					}) .setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		}

	}
}
