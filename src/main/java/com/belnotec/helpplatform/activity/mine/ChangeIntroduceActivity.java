/*
 * An edit screen for the user's introduction text. initData fills the field from the "text" extra,
 * and the save button posts the trimmed text to the information_save endpoint with para_name fixed
 * to "content". A response code of 0 returns the saved text to the caller under "content" with
 * RESULT_OK and closes the screen. Any other code shows the server's "desc" message.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeIntroduceActivity extends BaseActivity {

	private String title;
	private TextView tvRight;
	private EditText evcontent;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_change_introduce, null);
		return view;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tvRight=(TextView) findViewById(R.id.first_tv_right);
		tvRight.setText("保存");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
		evcontent=(EditText) findViewById(R.id.act_mine_change_introduce_etcontent);
	}

	@Override
	protected void initData() {
		setTitle("简介");
		// getExtras() must be non-null, so this screen has to be started with an extras bundle or
		// this line throws NullPointerException.
		String content=getIntent().getExtras().getString("text");
		if (!TextUtils.isEmpty(content)) {
			// Html.fromHtml turns markup into styled text, so tags are not shown. Only the plain
			// text from the field is sent and returned on save, not the original HTML.
			evcontent.setText(Html.fromHtml(content));
		}
	}

	@Override
	protected void click(View v) {
		if (v.getId() == R.id.first_tv_right) {
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("token", mApp.getToken());
			params.put("user_id", mApp.getUser_id());
			params.put("para_name","content");
			// No emptiness check comes before this, so an empty introduction is sent as it is.
			params.put("para_val", evcontent.getText().toString().trim());
			
			mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=information_save", params, null, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (JsonUtils.getJsonInt(response, "code")==0) {
						ToastUtil.shortToast(ChangeIntroduceActivity.this, "修改成功");
						Intent intent=new Intent();
						// The field is read again when the response arrives, so the result holds
						// whatever the field contains at that moment.
						intent.putExtra("content",evcontent.getText().toString().trim());
						setResult(RESULT_OK, intent );
						ChangeIntroduceActivity.this.finish();
					}else {
						ToastUtil.shortToast(ChangeIntroduceActivity.this, JsonUtils.getJsonStr(response, "desc"));
					}
				}
			}));
		}
	}

}
