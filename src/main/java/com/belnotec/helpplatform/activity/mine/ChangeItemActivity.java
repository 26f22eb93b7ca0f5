/*
 * A single-field editor for one profile attribute, chosen by the "flag" extra. That flag picks the
 * title, label and hint in initData, and it is also the para_name sent to information_save. The
 * save button does nothing while PlatUtils.getEditStr returns true for the field. Otherwise it
 * posts the trimmed value, and on code 0 it returns that value under "content" with RESULT_OK and
 * finishes. Any other code shows the server's "desc".
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeItemActivity extends BaseActivity {

	/**
	 * Holds the "flag" extra. It is used both to pick the labels and as the server field name, so
	 * the two always refer to the same attribute.
	 */
	private String title;
	private TextView tvRight;
	private TextView tvtitle;
	private EditText evcontent;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_change_item, null);
		return view;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tvRight=(TextView) findViewById(R.id.first_tv_right);
		tvRight.setText("保存");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
		
		tvtitle=(TextView) findViewById(R.id.change_item_tvtitle);
		evcontent=(EditText) findViewById(R.id.change_item_evcontent);
	}

	@Override
	protected void initData() {
		// For example, flag "nickname" sets the title and label to 昵称 here and later sends
		// para_name=nickname.
		title=getIntent().getExtras().getString("flag");
		// The existing value is filled in before the hint is set. The hint only shows once the
		// user clears the field.
		evcontent.setText(getIntent().getExtras().getString("text"));
		// Comparing from the literal side means a null or unknown flag falls through every branch
		// without throwing, and the title, label and hint keep their layout defaults.
		if ("content".equals(title)) {
			setTitle("介绍");
			tvtitle.setText("介绍");
			evcontent.setHint("请输入介绍(20字以内)");
		}else if ("username".equals(title)) {
			setTitle("登录名");
			tvtitle.setText("登录名");
			evcontent.setHint("请输入登录名");
		}else if ("nickname".equals(title)) {
			setTitle("昵称");
			tvtitle.setText("昵称");
			evcontent.setHint("请输入昵称");
		}else if ("email".equals(title)) {
			setTitle("邮箱");
			tvtitle.setText("邮箱");
			evcontent.setHint("请输入邮箱");
		}else if ("sign".equals(title)) {
			setTitle("个性签名");
			tvtitle.setText("个性签名");
			evcontent.setHint("请输入个性签名");
		}else if ("group_name".equals(title)) {
			setTitle("组织名称");
			tvtitle.setText("组织名称");
			evcontent.setHint("请输入组织名称");
		}else if ("group_sn".equals(title)) {
			setTitle("组织机构代码");
			tvtitle.setText("组织机构代码");
			evcontent.setHint("请输入组织机构代码");
		}else if ("head".equals(title)) {
			setTitle("负责人");
			tvtitle.setText("负责人");
			evcontent.setHint("请输入负责人");
		}else if ("telephone".equals(title)) {
			setTitle("办公电话");
			tvtitle.setText("办公电话");
			evcontent.setHint("请输入办公电话");
		}else if ("consinge".equals(title)) {
			setTitle("联系人");
			tvtitle.setText("联系人");
			evcontent.setHint("请输入联系人");
		}else if ("phone".equals(title)) {
			setTitle("联系人手机号");
			tvtitle.setText("联系人手机号");
			evcontent.setHint("请输入联系人手机号");
		}else if ("address".equals(title)) {
			setTitle("详细地址");
			tvtitle.setText("详细地址");
			evcontent.setHint("请输入详细地址");
		}
	}

	@Override
	protected void click(View v) {
		if (v.getId() == R.id.first_tv_right) {
			// Returns without a toast, so an empty field simply leaves the button without visible
			// effect.
			if (PlatUtils.getEditStr(evcontent)) {
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("token", mApp.getToken());
			params.put("user_id", mApp.getUser_id());
			// The server field that gets updated is whatever flag the caller passed, including
			// keys such as "consinge" exactly as spelled.
			params.put("para_name",title);
			params.put("para_val", evcontent.getText().toString().trim());
			
			mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=information_save", params, null, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (JsonUtils.getJsonInt(response, "code")==0) {
						ToastUtil.shortToast(ChangeItemActivity.this, "保存成功");
						Intent intent=new Intent();
						// The value returned is re-read from the field when the response arrives.
						intent.putExtra("content",evcontent.getText().toString().trim());
						setResult(RESULT_OK, intent );
						ChangeItemActivity.this.finish();
					}else {
						ToastUtil.shortToast(ChangeItemActivity.this, JsonUtils.getJsonStr(response, "desc"));
					}
				}
			}));
		}
	}

}
