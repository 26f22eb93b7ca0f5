/*
 * Lists the grant records of the project whose id arrives as the "id" intent extra, paging through
 * the server with pull to refresh. initData creates the list and adapter and makes the first
 * request. Pulling down resets page to 1 and empties the list; pulling up advances page while it
 * stays within totalpage. requestData appends each page's records to the shared list, then sets
 * the refresh mode so pull-up is offered only while pages remain.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.GrantRecordAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.GrantRecordEntity;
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

public class GrantRecordActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private GrantRecordAdapter adapter;
    private List<GrantRecordEntity.ListData> list;
    /**
     * A 1-based page number sent in the URL; totalpage comes from the last successful response and
     * starts at 0.
     */
    private int page=1;
    private int totalpage=0;
    private TextView tvEmptyData;
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.activity_grant_record,null,false);
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("拨款记录");
        tvEmptyData= (TextView) findViewById(R.id.grant_record_center_no_data);
        refreshListView= (PullToRefreshListView) findViewById(R.id.grant_record_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the check and is rolled back if it passes totalpage;
                // with page 3 and totalpage 3 it becomes 4, returns to 3, and no request is sent.
                page++;
                if (page>totalpage){
                    page--;
                    ToastUtil.shortToast(GrantRecordActivity.this,"没有下一页数据");
                    refreshListView.onRefreshComplete();
                    return;
                }
                requestData(2);
            }
        });
    }

    @Override
    protected void initData() {
        list=new ArrayList<>();
        adapter=new GrantRecordAdapter(this,list);
        refreshListView.setAdapter(adapter);
        // Without a network the first request is skipped and the list stays empty.
        if (isNetworkAvailable()){
            requestData(0);
        }
    }

    @Override
    protected void click(View v) {

    }
    /**
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up. Only the swipe cases end
     * the refresh animation, and only pull-up undoes its page increment when offline.
     */
    private void requestData(final int isSwipe){
        if (!isNetworkAvailable()){
            if (isSwipe == 2){
                page--;
            }
            if (isSwipe != 0){
                refreshListView.onRefreshComplete();
            }
            return;
        }
        Map<String,String> map=new HashMap<>();
        Bundle bundle=getIntent().getExtras();
        // Needs the starting intent to carry extras, because bundle is used without a null check.
        map.put("projectid",bundle.getString("id"));
        String url= "https://www.platform.example/index.php?g=client&m=project&a=grant&page="+page;
        mRequestQueue.add(new PlatRequest(this, url, map,null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //"code":0：成功
                    int code= JsonUtils.getJsonInt(response, "code");
                    if (code==0){
                        GrantRecordEntity ConcernEntity= new Gson().fromJson(JsonUtils.getJsonStr(response,"data"), GrantRecordEntity.class);
                        totalpage=ConcernEntity.totalPage;
                        // Records are appended, so the list holds every page loaded since the last
                        // pull-down; the empty notice shows only when no loaded page has returned
                        // any record.
                        list.addAll(ConcernEntity.listData);
                        if (list.size() == 0) {
                            tvEmptyData.setVisibility(View.VISIBLE);
                            ToastUtil.shortToast(GrantRecordActivity.this,"无记录");
                        }else{
                            tvEmptyData.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        tvEmptyData.setVisibility(View.GONE);
                        ToastUtil.shortToast(GrantRecordActivity.this,JsonUtils.getJsonStr(response, "desc"));
                    }
                }catch (Exception e){
                    tvEmptyData.setVisibility(View.GONE);
                    e.printStackTrace();
                }finally {
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                    // Runs after failures too: with page 1 and totalpage still 0, or on the last
                    // page, only pull-down stays available.
                    if (page >= totalpage) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }

            }
        }));
    }
}
