/*
 * Shows a paged list of the projects the logged-in user takes part in. Pages of ten are fetched
 * from the server and appended to one shared list that backs the adapter. initData builds the list
 * and adapter, then loads page 1. Pulling down resets to page 1 and clears the list, and pulling
 * up advances the page counter and fetches the next page. Each response decides whether loading
 * more stays possible, shows or hides the empty-data label, and ends the refresh animation only
 * for pull-triggered requests. Tapping a row opens the project details screen with that project's
 * id.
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
import com.belnotec.helpplatform.adapter.PartInItemAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.PartInItemEntity;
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

public class PartInItemActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private PartInItemAdapter adapter;
    private List<PartInItemEntity.DataBean> list;
    /**
     * One-based page number sent with every request. Pull-down resets it to 1, and pull-up
     * increments it before fetching.
     */
    private int page = 1;
    /**
     * 暂无信息
     */
    private TextView tvEmptyData;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_part_in_item, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("参与项目");
        tvEmptyData = (TextView) findViewById(R.id.part_in_project_center_no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.part_in_project_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset and the list cleared before the request, so the response
                // refills from the first page instead of appending duplicate rows.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                // The argument only marks the request as pull-triggered, and requestData treats
                // every nonzero value alike.
                requestData(2);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Click positions are one ahead of list indexes, so position 1 maps to list index
                // 0.
                bundle.putString("id", list.get(position - 1).getId());
                ActivityTools.goNextActivity(PartInItemActivity.this, PublicProjectDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new PartInItemAdapter(this, list);
        refreshListView.setAdapter(adapter);
        // When offline, no request is made and the list stays empty.
        if (isNetworkAvailable()) {
            requestData(0);
        }
    }

    /**
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up. Only zero versus nonzero
     * matters, and that is checked in the finally block.
     */
    private void requestData(final int isSwipe) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        // The page size of 10 is the threshold the response handler uses to decide whether more
        // pages may exist.
        params.put("page_size", "10");
        params.put("page", page + "");
        String url = "https://www.platform-api.example/index.php?g=Client&m=Personal&a=my_project_lst";
        PlatRequest request = new PlatRequest(this, url,
                params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        PartInItemEntity entity = new Gson().fromJson(response, PartInItemEntity.class);
                        // A page of at least ten items keeps both pull directions enabled. A short
                        // page, for example 7 items, leaves only pull-down until a later response
                        // returns ten again.
                        if (entity.getData() != null && entity.getData().size() >= 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        if (entity.getData() != null) list.addAll(entity.getData());
                        // Emptiness is judged on the accumulated list, not this page, so an empty
                        // later page does not show the label over earlier rows.
                        if (list == null || list.size() == 0) {
                            tvEmptyData.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyData.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A nonzero code shows the empty label and toasts the server's desc text.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(PartInItemActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // Parse or lookup failures land here, and the list keeps whatever it held
                    // before.
                    tvEmptyData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                } finally {
                    // The initial load never started a refresh animation, so only pull-triggered
                    // requests complete one.
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }
            }
        });
        mRequestQueue.add(request);
    }

    @Override
    protected void click(View v) {
    }
}
