/*
 * Shows the title and time of one system message. It fetches the full system message list and
 * picks the entry whose id equals the "id" extra. If no entry matches or the code is non-zero, the
 * text views keep their layout values.
 */
package com.belnotec.helpplatform.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.FileMessageEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.DateHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统消息详情
 */
public class SystemMsgDetailActivity extends BaseActivity {
	private TextView tvTitle, tvDate;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_system_msg_detail, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("系统消息");
		tvTitle = (TextView) findViewById(R.id.system_msg_tv_title);
		tvDate = (TextView) findViewById(R.id.system_msg_tv_date);
	}

	@Override
	protected void initData() {
		final String id = getIntent().getExtras().getString("id");
		Map<String, String> map = new HashMap<>();
		// The request carries no message id; the matching is done locally in the loop below.
		map.put("ident", "system");
		map.put("user_id", mApp.getUser_id());
		map.put("token", mApp.getToken());
		mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Msg&a=index", map, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				FileMessageEntity entity = new Gson().fromJson(s, FileMessageEntity.class);
				if (entity.getCode() == 0) {
					for (FileMessageEntity.DataBean bean : entity.getData()) {
						if (bean.getId().equals(id)) {
							tvTitle.setText(bean.getTitle());
							// create_time is reformatted with the pattern "yyyy-MM-dd HH:mm", so
							// seconds are dropped.
							tvDate.setText(DateHelper.parseStr2Date(bean.getCreate_time(), "yyyy-MM-dd HH:mm"));
						}
					}
				}
			}
		}));
	}

	@Override
	protected void click(View v) {

	}
}
