/*
 * Shows a paged list of love messages for the user whose id comes in the launching intent, fetched
 * from a remote endpoint ten items at a time. The single list instance is read by the adapter and
 * grown or cleared by the refresh callbacks and the response handler. Pull-down starts again from
 * page 1, and pull-up asks for the next page. Each response appends entries and uses the list size
 * to decide whether pull-up stays enabled. initData reads refreshListView, so initView must have
 * run first.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.HomepageLiuyanAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.LiuyanBean;
import com.belnotec.helpplatform.entity.LoveLiuYanEntity;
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
 * 爱心留言
 */
public class MoreLoveLiuyanActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private HomepageLiuyanAdapter adapter;
    private List<LiuyanBean> list;
    /**
     * One-based page number sent with each request; pull-down resets it to 1 and pull-up raises it
     * before requesting.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("爱心留言");
        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_more_love_liuyan_refresh_listview);
        // Starts with both directions; the response handler narrows this to pull-from-start once a
        // short page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting the page and emptying the list before the request makes page 1 replace
                // the shown items instead of being appended.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                requestData(2);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_more_love_liuyan, null);
    }

    @Override
    protected void initData() {
        // The adapter keeps this same list, so later appends and clears appear only after
        // notifyDataSetChanged.
        list = new ArrayList<>();
        adapter = new HomepageLiuyanAdapter(MoreLoveLiuyanActivity.this, list);
        refreshListView.setAdapter(adapter);

        // With no network no first request is made, and the list stays empty until the user pulls.
        if (isNetworkAvailable()){
            requestData(0);
        }
    }

    @Override
    protected void click(View v) {

    }

    /**
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up; only non-zero values end
     * the refresh animation. The intent must carry extras with an "id" string.
     */
    private void requestData(final int isSwipe){
        String userId = getIntent().getExtras().getString("id");
        Map<String ,String> map = new HashMap<>();
        map.put("userid",userId);
        map.put("page",""+page);
        // The page size of 10 must match the remainder check in the response handler.
        map.put("page_size","10");
        map.put("token",mApp.getToken());
        PlatRequest request = new PlatRequest(MoreLoveLiuyanActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=zz_liuyan",map,null,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Code 0 means success; any other code shows the server's desc text as a
                    // toast.
                    if (JsonUtils.getJsonInt(response,"code") == 0){

                        LoveLiuYanEntity loveLiuYanEntity = new Gson().fromJson(response,LoveLiuYanEntity.class);

                        list.addAll(loveLiuYanEntity.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.shortToast(MoreLoveLiuyanActivity.this,JsonUtils.getJsonStr(response,"desc"));
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, and the finally block still resets the
                    // refresh state.
                    e.printStackTrace();
                } finally {
                    if (isSwipe != 0 ){
                        refreshListView.onRefreshComplete();
                    }
                    // A partial page means there is nothing more to load
                    if (list.size() % 10 != 0){
                        // For example, 25 loaded items give 25 % 10 = 5, so only pull-down
                        // remains. 20 or 0 items give a remainder of 0 and keep both directions.
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        });
        // The request is queued and runs later, so the listener fills the list after requestData
        // returns.
        mRequestQueue.add(request);
    }
}
