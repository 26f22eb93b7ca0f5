/*
 * Shows paged news items for one project or activity in a pull-to-refresh list, fetched from an
 * endpoint chosen by the "ProAct" extra. initData picks the URL, the id parameter name and the
 * title, then loads page 1. requestData posts the id, plus credentials when logged in, appends the
 * parsed items to the shared list and stores totalpage. Pull-down restarts at page 1, and pull-up
 * advances only while the page stays within totalpage. After each response the list drops to
 * pull-down only once the last page is reached, and returning from a successful publish reloads
 * from page 1.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.DynamicsAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DetailsNewsEntity;
import com.belnotec.helpplatform.entity.ProActDynamicsEntity;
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
 * 项目/活动动态
 */
public class ProActDynamicsActivity extends BaseActivity {
    private TextView tvEmptyData;
    private PullToRefreshListView refreshListView;
    private DynamicsAdapter adapter;
    /**
     * One-based page index sent with each request; totalpage comes from the latest successful
     * response and stays 0 until then.
     */
    private int page = 1;
    private int totalpage = 0;
    private String url;
    /**
     * Name of the request parameter that carries the id extra, projectid or activityid, not the id
     * value itself.
     */
    private String id;
    private Bundle bundle;
    private List<DetailsNewsEntity> list;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pro_act_dynamics, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvEmptyData = (TextView) findViewById(R.id.pro_act_dynamics_center_no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.project_dynamics_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Responses always append, so the list is emptied first to make page 1 replace the
                // old items.
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with page 3 and totalpage 3, page becomes 4, exceeds 3, is set back to
                // 3, and the spinner stops without a request.
                page += 1;
                if (page > totalpage) {
                    page -= 1;
                    ToastUtil.shortToast(ProActDynamicsActivity.this, "没有下一页数据");
                    refreshListView.onRefreshComplete();
                    return;
                }
                requestData(2);
            }
        });
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        list = new ArrayList<>();
        adapter = new DynamicsAdapter(ProActDynamicsActivity.this, list);
        refreshListView.setAdapter(adapter);
        if ("pro".equals(bundle.getString("ProAct", ""))) {//项目动态
            setTitle("项目动态");
            url = "https://www.platform.example/index.php?g=client&m=project&a=news";
            id = "projectid";
        } else {//活动动态
            url = "https://www.platform.example/index.php?g=client&m=activity&a=news";
            setTitle("活动动态");
            id = "activityid";
        }
        if (isNetworkAvailable()) {
            requestData(0);
        }
    }

    /**
     * isSwipe is 0 for the first load or a reload, 1 for pull-down and 2 for pull-up. When
     * offline, a pull-up undoes its page increment so the next pull asks for the same page, and
     * only pulls have a spinner to stop.
     */
    private void requestData(final int isSwipe) {
        if (!isNetworkAvailable()) {
            if (isSwipe == 2) {
                page -= 1;
            }
            if (isSwipe != 0) {
                refreshListView.onRefreshComplete();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(id, bundle.getString("id"));
        if (mApp.isLogin()) {
            params.put("user_id", mApp.getUser_id());
            params.put("token", mApp.getToken());
        }
        // The page goes into the URL query, while the id and credentials travel as params.
        mRequestQueue.add(new PlatRequest(ProActDynamicsActivity.this,
                url + "&page=" + page,
                params,
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                String object = JsonUtils.getJsonStr(response, "data");
                                ProActDynamicsEntity entity = new Gson().fromJson(object, ProActDynamicsEntity.class);
                                totalpage = entity.totalPage;
                                list.addAll(entity.listData);
                                adapter.notifyDataSetChanged();
                                // The empty label shows only when no items are held after the
                                // append.
                                if (list == null || list.size() == 0) {
                                    tvEmptyData.setVisibility(View.VISIBLE);
                                } else {
                                    tvEmptyData.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-zero code keeps any items already listed, shows the empty
                                // label and toasts the server's desc text.
                                tvEmptyData.setVisibility(View.VISIBLE);
                                ToastUtil.shortToast(ProActDynamicsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        } catch (Exception e) {
                            // Any failure while parsing, including a missing listData making
                            // addAll throw, lands here and shows the empty label.
                            tvEmptyData.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        } finally {
                            if (isSwipe != 0) {
                                refreshListView.onRefreshComplete();
                            }

                            // Pull-up is offered only while pages remain: with page 2 and
                            // totalpage 2 only pull-down stays. After a failure totalpage keeps
                            // its last value, and before any success it is 0, so page 1 already
                            // disables pull-up.
                            if (page >= totalpage) {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                }));
    }


    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.first_tv_right://发布动态
                // Passes this screen's extras on and waits under request code 22, which
                // onActivityResult matches.
                ActivityTools.goNextActivityForResult(this, ProActDynamicsReleaseActivity.class, bundle, 22);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 22) {
            // A successful publish reloads from page 1 without a spinner, since isSwipe is 0.
            page = 1;
            list.clear();
            requestData(0);
        }
    }
}
