/*
 * Shows a paged list of activities from the activity_success_lst endpoint for whichever user the
 * hosting MyActivity reports, ten rows per page. initData builds the list and adapter and loads
 * page 1. Pull-down resets to page 1 and reloads; pull-up requests the next page and appends it.
 * Each response appends to the shared list, toggles the empty-data label and decides whether
 * pull-up stays enabled, and tapping a row opens PublicActiveDetailsActivity with that row's id.
 */
package com.belnotec.helpplatform.fragment.myactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicActiveDetailsActivity;
import com.belnotec.helpplatform.activity.mine.MyActivity;
import com.belnotec.helpplatform.adapter.MyActIssueAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.MyActIssuingEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击的是我发布的活动
 */
public class IssueActFragment extends BaseFragment {

	/**
	 * Next page number sent to the server; it starts at 1, pull-down sets it back to 1 and pull-up
	 * raises it before each request.
	 */
	private int page=1;
	/**
	 * Backing rows shared with the adapter; responses append to it, so pages accumulate in request
	 * order.
	 */
	private List<MyActIssuingEntity.DataBean> list;
	private TextView tvEmptyData;
	private PullToRefreshListView refreshListView;
	private MyActIssueAdapter adapter;
	private String userid;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.issue_act_fragment_layout,null);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		tvEmptyData = (TextView) view.findViewById(R.id.mine_act_issue_center_no_data);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.mine_act_issue_refresh_listview);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset and clear before requesting so page 1 replaces the old rows instead of
				// being appended after them.
				page=1;
				list.clear();
				adapter.notifyDataSetChanged();
				requestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advance first so the request carries the next page number.
				page++;
				requestData(2);
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The click position is one past the data index, so position 1 reads list.get(0).
				bundle.putString("id", list.get(position - 1).id);
				ActivityTools.goNextActivity(getActivity(), PublicActiveDetailsActivity.class,bundle);
			}
		});
	}

	@Override
	protected void initData() {
		list = new ArrayList<>();
		// Requires fragment arguments holding a "flag" entry; with no arguments or no flag, the
		// toString call throws here.
		LogUtil.e("issueget", getArguments().get("flag").toString());
		// Only this exact flag value picks the adapter built without a user id; any other value
		// passes the logged-in user's id.
		if ("set_item_bottom_gone".equals(getArguments().get("flag").toString())) {
			adapter=new MyActIssueAdapter(this,list);
			refreshListView.setAdapter(adapter);
		} else {
			adapter = new MyActIssueAdapter(this,list,mApp.getUser_id());
			refreshListView.setAdapter(adapter);
		}
	
	
		// With no network no first request is made, and the list stays empty until a pull.
		if (isNetworkAvailable()) {
			requestData(0);
		}
	}

	@Override
	protected void click(View v) {

	}

	/**
	 * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up; only the non-zero values
	 * end a refresh gesture.
	 */
	private void requestData(final int isSwipe){
		// The host must be a MyActivity, and the viewed user's id is read from it again on every
		// request.
		userid=((MyActivity)getActivity()).getUserid();
		Map<String,String> map = new HashMap<>();
		// Exactly one of user_id and userid is filled: the logged-in id when viewing oneself,
		// otherwise the other user's id.
		if (userid.equals(mApp.getUser_id())){
			//点击的是自己
			map.put("user_id",mApp.getUser_id());
			map.put("userid","");
		}else {
			//点击的是别人
			map.put("user_id","");
			map.put("userid",userid);
		}

		map.put("token",mApp.getToken());
		map.put("page_size","10");
		map.put("page",page+"");
		mRequestQueue.add(new PlatRequest(getActivity(), "https://www.service.example/index.php?g=Client&m=Personal&a=activity_success_lst", map, null,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (JsonUtils.getJsonInt(response,"code")==0){
						MyActIssuingEntity entity = new Gson().fromJson(response,MyActIssuingEntity.class);
						list.addAll(entity.data);
						if (list == null || list.size() == 0) {
							tvEmptyData.setVisibility(View.VISIBLE);
						} else {
							tvEmptyData.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}else {
						tvEmptyData.setVisibility(View.VISIBLE);
						ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response,"desc"));
					}

				} catch (Exception e) {
					tvEmptyData.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}finally {
					if (isSwipe!=0){
						refreshListView.onRefreshComplete();
					}
					// Pull-up stays on only while the total row count is a multiple of 10: 20 rows
					// keep BOTH and 15 switch to pull-down only. An empty list (0) also keeps
					// BOTH.
					if (list.size() % 10 != 0) {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			}
		}));

	}
	
	
	
}
