/*
 * Shows a paged list of project entries in a pull-to-refresh list view, and a tap opens a detail
 * screen with that row's id. initData creates the list and adapter and loads page 1. Pull-down
 * reloads from page 1, and pull-up asks for the next page only while one remains. requestData's
 * handler replaces or appends rows, then ends the indicator and picks the refresh mode from page
 * and totalpage.
 */
package com.belnotec.helpplatform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.adapter.PublicProjectAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.PublicProjectEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PovertyProjectFragment extends BaseFragment {
    private PullToRefreshListView refreshListView;
    private PublicProjectAdapter adapter;
    private List<PublicProjectEntity.ListData> list;
    /**
     * One-based page number of the last requested page; it is appended to the request URL.
     */
    private int page = 1;
    /**
     * Total pages from the last successful response; it stays 0 until one arrives.
     */
    private int totalpage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poverty_project, container, false);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.frag_poverty_project_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is emptied before the request so old rows vanish while the reload is
				// pending.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				requestData(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced tentatively and undone if it passes totalpage; for example, page 2 of 2
				// becomes 3, is rejected and returns to 2, and the indicator is ended here.
				page++;
				if(page>totalpage){
					page--;
					ToastUtil.shortToast(getActivity(), "没有下一页数据");
					refreshListView.onRefreshComplete();
				}else{
					requestData(2);
				}
				
			}
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			       Bundle bundle = new Bundle();
			       // Click positions are one ahead of list indices: position 1 reads list.get(0).
			       bundle.putString("id",list.get(position-1).id);
			       ActivityTools.goNextActivity(getActivity(), PublicProjectDetailsActivity.class, bundle);
			}
		});
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new PublicProjectAdapter(getActivity(), list);
        refreshListView.setAdapter(adapter);
        requestData(0);
    }
    //0:直接请求数据时执行的请求,1:下拉刷新,2:上拉加载更多
    private void requestData(final int isSwipe) {
    	// When offline nothing is requested, so for pull gestures the indicator is ended here.
    	if(!isNetworkAvailable()){
    		if(isSwipe != 0){
    			refreshListView.onRefreshComplete();
    		}
    		return;
    	}
    	String urlString = "https://www.platform-host.example/index.php?g=client&m=helped&a=project&page="+page;
        PlatRequest strRequest = new PlatRequest(getActivity(),urlString, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	try {
            		int code = JsonUtils.getJsonInt(response, "code");
            		if(code == 0 ){
            			String data = JsonUtils.getJsonStr(response, "data");
            			PublicProjectEntity entity = new Gson().fromJson(data, PublicProjectEntity.class);
            			// Rows are cleared by request mode, not by page: the initial load and
            			// pull-down replace them, and pull-up appends.
            			if(isSwipe != 2){
            				list.clear();
            			}
            			totalpage = entity.totalPage;
            			// A totalPage of 0 means no data; listData is only read when it is
            			// positive.
            			if(totalpage>0){
            				list.addAll(entity.listData);
            			}else{
            				ToastUtil.shortToast(getActivity(), "无数据");
            			}
            			adapter.notifyDataSetChanged();
            		}else{
            			ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
            		}
        		}catch (Exception e) {
        			e.printStackTrace();
        		}finally{
        			// This also runs after an error code or exception, so a pull gesture's
        			// indicator is always ended.
        			if(isSwipe != 0){
        				refreshListView.onRefreshComplete();
        			}
        			// Example: page 3 of 3, or totalpage 0, allows only pull-down; page 1 of 3
        			// allows both directions.
        			if(page >= totalpage){
        				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	        		}else{
	        			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	        		}
        		}
            }
        });
        mRequestQueue.add(strRequest);
    }
    
    @Override
    protected void click(View v) {

    }
}
