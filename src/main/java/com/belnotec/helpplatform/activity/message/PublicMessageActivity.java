/*
 * Lists messages of one category, chosen by the int "type" extra. initView creates an empty list
 * and adapter, sets the title and posts one Volley request; the response listener appends entries
 * to that same list and refreshes the adapter. Types 2, 4, 5 and 6 map to the idents "project",
 * "activity", "gongyi" and "system". Any other value leaves the title unset and loads nothing.
 */
package com.belnotec.helpplatform.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.FileMessageAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.FileMessageEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表（按类型加载）
 */
public class PublicMessageActivity extends BaseActivity {
	private ListView listView;
	/**
	 * The adapter holds this exact list, so results are appended to it in place rather than
	 * assigned as a new list.
	 */
	private List<FileMessageEntity.DataBean> list;
	private FileMessageAdapter adapter;
	private int tag;
	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_public_message, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		listView = (ListView) findViewById(R.id.public_message_listview);
		Bundle bundle = getIntent().getExtras();
		// A missing "type" defaults to 0, which falls through to the default branch.
		tag = bundle.getInt("type",0);
		list = new ArrayList<>();
		adapter = new FileMessageAdapter(this,list ,tag);
		listView.setAdapter(adapter);
		switch (tag) {
		case 2://公益项目
			setTitle("公益项目");
			dealData("project");
			break;
		case 4://公益活动
			setTitle("公益活动");
			dealData("activity");
			break;
		case 5:
			setTitle("公益组织");
			dealData("gongyi");
			break;
		case 6://系统消息
			setTitle("系统消息");
			dealData("system");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initData() {

	}

	/**
	 * Posts the ident with the user id and token; the listener runs once the queue delivers the
	 * response.
	 */
	private void dealData(String ident){
		Map<String,String> map = new HashMap<>();
		map.put("ident",ident);
		map.put("user_id",mApp.getUser_id());
		map.put("token",mApp.getToken());
		mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Msg&a=index", map, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Gson gson = new Gson();
				FileMessageEntity entity = gson.fromJson(s, FileMessageEntity.class);
				// Any code other than 0 is ignored without showing the user anything.
				if (entity.getCode()==0){
					// Appends rather than replaces, so each call adds its results after any
					// already shown.
					list.addAll(entity.getData());
					adapter.notifyDataSetChanged();
				}
			}
		}));
	}

	@Override
	protected void click(View v) {

	}
}
