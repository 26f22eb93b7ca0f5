/*
 * Manages the user's emergency contacts, up to four. onResume reloads the list from the server
 * each time the screen shows, so contacts added on other screens appear on return. A long press
 * asks for confirmation, deletes by the row's server id and reloads. The add button calls
 * ImageUtils.showContactDialog with the current count, unless the last load returned four or more.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.belnotec.helpplatform.widget.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 紧急联系人
 */
public class AddContactActivity extends BaseActivity {

	private ListView lv;
	private TextView tv;
	/**
	 * One map per row with keys id, name and number; rebuilt on every load, so a row position
	 * indexes the currently shown entry.
	 */
	private List<Map<String, String>> list;
	/**
	 * The count from the last successful load; it stays 0 until the first response arrives and
	 * gates the add button.
	 */
	private int size;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_add_contact, null);

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("紧急联系人");
		getSharedPreferences("fd", 0).edit();
		lv = (ListView) findViewById(R.id.lv_con);
		tv = (TextView) findViewById(R.id.tv_add_contact);
		tv.setOnClickListener(this);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				CustomDialog.Builder builder = new CustomDialog.Builder(AddContactActivity.this);
				builder.setMessage("删除此联系人").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the position captured when the long press happened.
						deletalPeople(position);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				return false;
			}
		});
	}

	/**
	 * Sends the user id and the server id of the row at position. On code "0" it shows a toast and
	 * reloads via getData; otherwise it shows the server's "desc". A null or empty response does
	 * nothing.
	 */
	private void deletalPeople(final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", mApp.getUser_id());
		map.put("id", list.get(position).get("id"));
		mApp.getRequestQueue().add(new GsonRequest(this, "https://www.helpplatform.example/index.php?g=client&m=my&a=contactsDel", map, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String string) {
				if (string != null && !string.equals("")) {
					// The code is compared as the string "0" here.
					if (JsonUtils.getJsonStr(string, "code").equals("0")) {
						Toast.makeText(AddContactActivity.this, "删除联系人成功", Toast.LENGTH_SHORT).show();
						getData();
					} else {
						Toast.makeText(AddContactActivity.this, JsonUtils.getJsonStr(string, "desc"), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up contacts saved by the add screens after they finish.
		getData();
	}

	void getData() {
		LoadDialog.showProgressDialog(AddContactActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", mApp.getUser_id());
		mApp.getRequestQueue().add(new GsonRequest(AddContactActivity.this, "https://www.helpplatform.example/index.php?g=client&m=my&a=contacts", map, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String string) {
				try {
					// Closed before parsing, so a parse failure below does not leave the dialog
					// open.
					LoadDialog.closeProgressDialog();
					if (string != null && !string.equals("")) {
						// getJSONArray throws JSONException when "data" is missing, which the
						// catch absorbs, leaving the previous list in place.
						JSONArray ja = new JSONObject(string).getJSONArray("data");
						if (ja != null) {
							list = new ArrayList<>();
							for (int i = 0; i < ja.length(); i++) {
								Map<String, String> data = new HashMap<>();
								data.put("id", ja.getJSONObject(i).getString("id"));
								data.put("name", ja.getJSONObject(i).getString("cname"));
								data.put("number", ja.getJSONObject(i).getString("phone"));
								list.add(data);
							}
							// For example, three returned contacts set size to 3, which still lets
							// click open the add dialog; four blocks it.
							size = ja.length();
							// Binds each map's "name" and "number" to con_name and con_number in
							// con_adapter_view.
							SimpleAdapter adapter = new SimpleAdapter(AddContactActivity.this, list, R.layout.con_adapter_view,
									new String[] { "name", "number" }, new int[] { R.id.con_name, R.id.con_number });
							lv.setAdapter(adapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void click(View v) {
		if (v.getId() == R.id.tv_add_contact) {
			// Passes size along so the next step knows how many slots are left; with size 2, two
			// more can be chosen.
			if (size < 4) {
				ImageUtils.showContactDialog(this, size);
			} else {
				Toast.makeText(this, "紧急联系人已经超过四个，无法添加更多", Toast.LENGTH_SHORT).show();

			}
		}

	}
}
