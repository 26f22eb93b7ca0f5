/*
 * Lists the current user's donation records in a pull-to-refresh list, ten per page, and opens the
 * project detail screen for a tapped record. `page` and `list` are shared by the pull callbacks
 * and the response handler. Pull-down resets to page 1 and clears the list before requesting.
 * Pull-up advances `page` and appends the next batch. Each response appends to `list`, refreshes
 * the adapter and toggles the empty-data hint. The `isSwipe` flag tells the handler whether a
 * refresh animation must be stopped.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.adapter.DonationRemarkAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DonationEntity2;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:捐款记录
 */

public class DonationRemarkActivity extends BaseActivity {


    private PullToRefreshListView refreshListView;
    private DonationRemarkAdapter adapter;
    private List<DonationEntity2.DataBean.ListDataBean> list;
    /**
     * One-based page number sent to the server; pull-down sets it back to 1, and pull-up
     * increments it before the request.
     */
    private int page = 1;
    private TextView tvEmptyData;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_doantion_remark, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("捐款记录");
        tvEmptyData = (TextView) findViewById(R.id.mine_doantion_remark_center_no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_doantion_remark_refresh_listview);
        // `BOTH` enables pull-down to reload and pull-up to load more.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing before the request stops page 1 being appended after stale rows.
                list.clear();
                adapter.notifyDataSetChanged();
                requestApplicants(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                // Passing 2 marks a pull-up, so the handler ends the refresh animation.
                requestApplicants(2);
            }
        });

    }

    @Override
    protected void initData() {
        // The list instance is created once here and shared by the adapter, the click listener and
        // the response handler, which only add to it or clear it.
        list = new ArrayList<>();
        adapter = new DonationRemarkAdapter(this, list);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positions, long id) {
                Bundle bundle = new Bundle();
                // The pull-to-refresh header occupies position 0, so a tap on the first record
                // arrives as position 1 and maps to `list` index 0.
                bundle.putString("id",list.get(positions-1).getProject_id());
                ActivityTools.goNextActivity(DonationRemarkActivity.this, PublicProjectDetailsActivity.class, bundle);
            }
        });
        if (isNetworkAvailable()) {
            // 0 marks the first automatic load, which started no refresh animation, so the handler
            // does not call `onRefreshComplete`.
            requestApplicants(0);
        }


    }

    /**
     * `isSwipe` is 0 for the initial load, 1 for pull-down and 2 for pull-up; only the nonzero
     * values end the refresh gesture.
     */
    private void requestApplicants(final int isSwipe) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("page_size", "10");
        map.put("page", page + "");
        mRequestQueue.add(new PlatRequest(DonationRemarkActivity.this, "https://api.charity.example/index.php?g=Client&m=Personal&a=contribution_prorecord", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        DonationEntity2 entity = new Gson().fromJson(response, DonationEntity2.class);
                        // An empty page means there is nothing more to fetch. Switching to
                        // `PULL_FROM_START` removes pull-up while keeping pull-down.
                        if (entity.getData().getListData() == null || entity.getData().getListData().size() == 0) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // New rows are appended, so page 2 follows page 1 in the list.
                        list.addAll(entity.getData().getListData());
                        adapter.notifyDataSetChanged();
                        //列表数据为空时的提示
                        if(list == null || list.size() == 0){
                            tvEmptyData.setVisibility(View.VISIBLE);
                        }else{
                            tvEmptyData.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero `code` shows the hint and toasts the server's `desc` message.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(DonationRemarkActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // Parse or data errors also show the empty hint rather than leaving the list
                    // unexplained.
                    tvEmptyData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure or exception, so a started refresh indicator is
                    // cleared in every case.
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }
            }
        }));
    }

    @Override
    protected void click(View v) {

    }
}
