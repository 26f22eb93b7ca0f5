/*
 * Lets the user pick one related project within category cid and returns it to the calling screen.
 * initData sets up an empty list and adapter and sends one request. The response replaces the list
 * and pre-marks the project whose id matches the incoming projectid extra. Tapping an item moves
 * the isRight mark, then returns projectid and projectTitle with RESULT_OK and finishes.
 */
package com.belnotec.helpplatform.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.SelectProjectAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.RelaProjectEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相关项目列表
 *
 */
public class SelectRelaProjectActivity extends BaseActivity {

	private PullToRefreshListView refreshListView;

	/**
	 * Shared with the adapter and cleared and refilled in place, so the adapter shows the new rows
	 * after notifyDataSetChanged.
	 */
	private List<RelaProjectEntity.Data> list;

	private SelectProjectAdapter adapter;

	/**
	 * List index of the currently marked project; it starts at 0 and is updated when the response
	 * contains a match and on every tap.
	 */
	private int pre_position;

	@Override
	protected void initData() {
		// Uses refreshListView, so initView must already have run.
		list = new ArrayList<RelaProjectEntity.Data>();
		adapter = new SelectProjectAdapter(this, list);
		refreshListView.setAdapter(adapter);
		requestData(0);
	}

	/**
	 * 获取数据
	 */
	private void requestData(int flag) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", getIntent().getExtras().getString("cid"));
		// Session credentials are added only for a logged-in user; the request is sent either way.
		if (mApp.isLogin()) {
			map.put("user_id", mApp.getUser_id());
			map.put("token", mApp.getToken());
		}
		mRequestQueue.add(new PlatRequest(SelectRelaProjectActivity.this,
				"https://www.helpserver.example/index.php?g=client&m=publish&a=getproject", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (JsonUtils.getJsonInt(response, "code") == 0) {
								RelaProjectEntity rpEntity = new Gson().fromJson(response, RelaProjectEntity.class);
								// An empty or missing data array keeps the current rows and only
								// shows a notice.
								if (rpEntity.data != null && rpEntity.data.size() > 0) {
									list.clear();
									list.addAll(rpEntity.data);
									// The preselection stops at the first matching id; with no
									// match nothing is marked and pre_position keeps its previous
									// value.
									if (!"".equals(getIntent().getExtras().getString("projectid"))) {
										for (int i = 0; i < list.size(); i++) {
											if (getIntent().getExtras().getString("projectid").equals(list.get(i).id)) {
												pre_position = i;
												list.get(i).isRight = true;
												break;
											}
										}
									}
									adapter.notifyDataSetChanged();
								} else {
									ToastUtil.shortToast(SelectRelaProjectActivity.this, "暂时没有相关项目");
								}
							} else {
								ToastUtil.shortToast(SelectRelaProjectActivity.this,
										JsonUtils.getJsonStr(response, "desc"));
							}
						} catch (Exception e) {
							// Exceptions are only printed here, so the user sees no message.
							e.printStackTrace();
						}
					}
				}));

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("选择所属项目");
		refreshListView = (PullToRefreshListView) findViewById(R.id.select_rela_project_refresh_listview);
		refreshListView.setRefreshing(false);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions run one ahead of list indices, so tapping position 1 marks
				// list.get(0); the previous mark is cleared first, leaving one marked item.
				list.get(pre_position).isRight = false;
				pre_position = position - 1;
				list.get(position - 1).isRight = true;
				adapter.notifyDataSetChanged();

				Intent intent = new Intent();
				intent.putExtra("projectid", list.get(position - 1).id);
				intent.putExtra("projectTitle", list.get(position - 1).title);
				// The caller receives the chosen id and title under projectid and projectTitle.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Both refresh callbacks are empty, so pulling does not reload; data is fetched only once,
		// in initData.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_select_rela_project, null, false);
	}

	@Override
	protected void click(View v) {

	}

}
