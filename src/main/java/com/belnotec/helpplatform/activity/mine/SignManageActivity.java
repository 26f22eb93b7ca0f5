/*
 * Lists the sign-in records of one activity, whose id is read from the "id" extra, ten per page,
 * with pull-to-refresh at both ends. Pulling down resets to page 1 and clears the list, and
 * pulling up raises the page and appends. Each response turns pull-up off when fewer than ten
 * records come back. requestSign posts a sign-in for one record, reusing the activity id that
 * requestData stored.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.SignAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.SignEntity;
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

public class SignManageActivity extends BaseActivity {
	private PullToRefreshListView refreshListView;

	/**
	 * One-based page number, sent as "page" and raised before each pull-up request.
	 */
	private int page = 1;
	private SignAdapter adapter;
	/**
	 * Created in initData and shared with the adapter, which sees later changes through
	 * notifyDataSetChanged because the list is cleared and appended in place.
	 */
	private List<SignEntity.DataBean> list;
	/**
	 * Set on every requestData call; requestSign sends it as "activity_id", so a listing request
	 * must have run first.
	 */
	private String id;

	@Override
	protected View onCreateLayout(LayoutInflater inflater,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mine_act_issue_sign, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("签到管理");
		// 初始化view
		refreshListView = (PullToRefreshListView) findViewById(R.id.mine_act_issue_sign_refresh_listview);
		
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Clearing before the request makes page 1 replace the shown rows instead of being
				// appended to them.
				list.clear();
				adapter.notifyDataSetChanged();
				requestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				requestData(2);
			}
		});
	}

	@Override
	protected void initData() {
		// 初始化数据和适配器
		list = new ArrayList<SignEntity.DataBean>();
		adapter = new SignAdapter(this,list);
		refreshListView.setAdapter(adapter);
		
		// 发送请求
		if (isNetworkAvailable())
			requestData(0);
	}

	/**
	 * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up; only the non-zero cases
	 * end the refresh animation.
	 */
	private void requestData(final int isSwipe) {
		id = getIntent().getExtras().getString("id");
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", mApp.getUser_id());
		map.put("token", mApp.getToken());
		map.put("page_size", "10");
		map.put("page", page + "");
		map.put("id", id);
		mRequestQueue.add(new PlatRequest(SignManageActivity.this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=activity_sign_lst", map, null, new Response.Listener<String>() {
					@Override
					 public void onResponse(String response) {
						try {
							if (JsonUtils.getJsonInt(response, "code") == 0) {
								SignEntity entity = new Gson().fromJson(
										response, SignEntity.class);
								// A short page marks the end, for example 7 records give
								// PULL_FROM_START only, while a full page of 10 turns pull-up back
								// on.
								if(entity.getData()==null || entity.getData().size() < 10){
									refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								if (entity.getData() != null)
									list.addAll(entity.getData());
								
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.shortToast(SignManageActivity.this,
										JsonUtils.getJsonStr(response, "desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs even when parsing throws, so a gesture-started refresh never
							// stays stuck in its loading state.
							if (isSwipe != 0)
								refreshListView.onRefreshComplete();
						}
					}
				}));
	}
	
	/**
	 * Marks record signId as signed within the current activity and only shows a toast with the
	 * result. The list is not reloaded afterwards.
	 */
	public void requestSign(String signId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", mApp.getUser_id());
		map.put("token", mApp.getToken());
		map.put("activity_id", id);
		map.put("id", signId);
		mRequestQueue.add(new PlatRequest(SignManageActivity.this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=activity_sign", map, null, new Response.Listener<String>() {
					@Override
					 public void onResponse(String response) {
						try {
							if (JsonUtils.getJsonInt(response, "code") == 0) {
								ToastUtil.shortToast(SignManageActivity.this,"签到成功");
							} else {
								ToastUtil.shortToast(SignManageActivity.this,JsonUtils.getJsonStr(response, "desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}));
	}
	
	/**
	 * No views in this screen register the activity as their click listener, so nothing needs
	 * handling here.
	 */
	@Override
	protected void click(View v) {

	}
}
