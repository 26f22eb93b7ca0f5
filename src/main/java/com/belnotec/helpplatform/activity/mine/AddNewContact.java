/*
 * Creates one emergency contact from a typed name and phone number. Confirm posts the user id with
 * the trimmed name and phone to the save endpoint. When the response's desc is "SUCCESS", the
 * screen toasts and finishes; any other desc shows a failure toast and keeps the form. The contact
 * list screen reloads in onResume, so the new entry appears there on return.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class AddNewContact extends BaseActivity {

	private EditText etName;
	private EditText etNum;
	private TextView tv;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_add_new_contact, null);

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("新建联系人");
		etName = (EditText) findViewById(R.id.et_add_name);
		etNum = (EditText) findViewById(R.id.et_add_num);
		tv = (TextView) findViewById(R.id.tv_add_contact_confirm);
		tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void click(View v) {
		if (v.getId() == R.id.tv_add_contact_confirm) {
			addContact();
		}
	}

	public void addContact() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", mApp.getUser_id());
		// Both fields are sent trimmed with no local check, so empty values still reach the
		// server.
		map.put("cname", etName.getText().toString().trim());
		map.put("phone", etNum.getText().toString().trim());
		mApp.getRequestQueue()
				.add(new GsonRequest(this, "https://www.helpplatform.example/index.php?g=client&m=my&a=contactsSave", map, null, new Response.Listener<String>() {
					@Override
					public void onResponse(String string) {
						// A null or empty response shows nothing and leaves the form open.
						if (string != null && !string.equals("")) {
							// Success is judged by the "desc" text here, not by the code field.
							if (JsonUtils.getJsonStr(string, "desc").equals("SUCCESS")) {
								Toast.makeText(AddNewContact.this, "添加成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(AddNewContact.this, "添加失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}));

	}

}
