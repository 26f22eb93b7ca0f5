/*
 * Final confirmation step of publishing a project: shows a read-only summary of the fields
 * gathered by earlier steps, then, after a yes/no dialog, posts every field together with the
 * user's session and profile data to the publish endpoint. initData reads the incoming extras into
 * bundle, and click builds the request from that same bundle. When the extras carry isEdit as
 * true, the request also sends the project id. A response code of 0 shows a success dialog; any
 * other code shows the server's desc text.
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
 * 发布，填写详情3
 * 
 */
public class ReleaseProjectDetails03Activity extends BaseActivity {

	private TextView tvProjectName, tvTime, tvAddress, tvType, tvLinkedman, tvMobile;

	/**
	 * Extras passed down from earlier steps, including the content, cover, preview and videoStr
	 * added by ReleaseProjectDetails02Activity; both initData and click read from it.
	 */
	private Bundle bundle;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_release_project_details03, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("确认项目信息");
		tvProjectName = (TextView) findViewById(R.id.release_project_details03_tv_projectname);
		tvTime = (TextView) findViewById(R.id.release_project_details03_tv_time);
		tvAddress = (TextView) findViewById(R.id.release_project_details03_tv_address);
		tvType = (TextView) findViewById(R.id.release_project_details03_tv_type);
		tvLinkedman = (TextView) findViewById(R.id.release_project_details03_tv_linkedman);
		tvMobile = (TextView) findViewById(R.id.release_project_details03_tv_mobile);
		findViewById(R.id.release_project_details03_btn_confirm_release).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		bundle = getIntent().getExtras();
		tvProjectName.setText(bundle.getString("title"));
		// Shown as a range such as "A - B"; a missing key shows as the text "null", because
		// getString returns null and string concatenation prints it.
		tvTime.setText(bundle.getString("startdate") + " - " + bundle.getString("enddate"));
		tvAddress.setText(bundle.getString("address"));
		tvType.setText(bundle.getString("ctype"));
		tvLinkedman.setText(bundle.getString("consigne"));
		tvMobile.setText(bundle.getString("phone"));
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.release_project_details03_btn_confirm_release:
			if (!isNetworkAvailable()) {
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			// The id is added only when isEdit is true, so a new project is sent without one.
			if (getIntent().getExtras().getBoolean("isEdit", false)) {
				map.put("id", getIntent().getExtras().getString("id"));
			}
			// user_id and token come from the app session, and avatar and publish_name come from
			// the user held by AppGlobal; every other value is copied from bundle.
			map.put("user_id", mApp.getUser_id());
			map.put("token", mApp.getToken());
			map.put("cid", bundle.getString("cid"));// 项目id
			map.put("avatar", AppGlobal.getInstance().getUser().avatar);// 发布人头像
			map.put("publish_name", AppGlobal.getInstance().getUser().group_name);// 发布人名称
			map.put("title", bundle.getString("title"));
			map.put("money", bundle.getString("money"));
			map.put("emergency", bundle.getString("emergency"));// 是否急募
			map.put("startdate", bundle.getString("startdate"));// 开始时间
			map.put("enddate", bundle.getString("enddate"));// 结束时间
			map.put("province", bundle.getString("province"));// 省份
			map.put("city", bundle.getString("city"));// 城市
			map.put("address", bundle.getString("address"));// 地址
			// lat and lng default to empty strings when absent, while the other bundle fields are
			// put as null if missing.
			map.put("lat", bundle.getString("lat", ""));// 纬度
			map.put("lng", bundle.getString("lng", ""));// 经度
			map.put("consigne", bundle.getString("consigne"));// 收件人
			map.put("phone", bundle.getString("phone"));// 收件人电话
			map.put("intro", bundle.getString("intro"));// 活动简介
			map.put("content", bundle.getString("content"));// 项目详情
			map.put("cover", bundle.getString("cover"));// 项目主图
			map.put("preview", bundle.getString("preview"));// 项目预览
			// Some keys are renamed on the way out: videoStr is sent as video and mujuanNum as
			// charit_num.
			map.put("video", bundle.getString("videoStr"));// 视频
			map.put("consigne_avatar", bundle.getString("consigne_avatar"));// 收件人头像
			map.put("consigne_desc", bundle.getString("consigne_desc"));// 收件人昵称
			map.put("charit_num", bundle.getString("mujuanNum"));// 募集限制人数
			map.toString();
			// Nothing is sent until the user confirms; the negative button only closes the dialog.
			new CustomDialog.Builder(this).setMessage("是否发布项目").setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The map built above is captured by this listener and sent as the request
					// parameters.
					mRequestQueue.add(new PlatRequest(ReleaseProjectDetails03Activity.this,
							"https://www.helpserver.example/index.php?g=client&m=publish&a=project", map, null,

							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// Only code 0 counts as success; for any other code the
									// response's desc field is shown as the error text.
									if (JsonUtils.getJsonInt(response, "code") == 0) {
										ReleaseResultDialog
												.showProgressDialog(
														ReleaseProjectDetails03Activity.this,
														"发布成功",
														"项目转入审核，您可以3-7个工作日之后到我的项目中查看（紧急项目除外），系统也会发送推送消息给您，请随时关注！");
									} else {
										ToastUtil.shortToast(ReleaseProjectDetails03Activity.this,
												JsonUtils.getJsonStr(response, "desc"));
									}
								}
							}));
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			break;
		}
	}
}
