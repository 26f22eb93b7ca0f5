/*
 * Shows a paged, pull-to-refresh list of disaster-relief news. initData creates the data list and
 * adapter and loads page 1 when the network is available; pulling down clears the list and reloads
 * page 1, and pulling up asks for the next page. Each response hands page 1 to adapter.initData
 * and later pages to adapter.setData, then ends the refresh and allows pull-up only when the page
 * had at least 10 items.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.DisAndReNewsMoreAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DisAndReNewsBean;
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
 * 赈灾救援-新闻（更多新闻）
 *
 */
public class DisAndReNewsActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;

    /**
     * One-based page number shared by both pull handlers and the response listener.
     */
    private int page = 1;

    private DisAndReNewsMoreAdapter adapter;

    /**
     * The same list instance is given to the adapter, so clearing it on pull-down empties the view
     * in place.
     */
    private List<DisAndReNewsBean.DataBean> data;

    @Override
    protected View onCreateLayout(LayoutInflater mInflater, Bundle savedInstanceState) {

        return mInflater.inflate(R.layout.activity_more_star, null);
    }

    @Override
    protected void click(View v) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("新闻资讯");

        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_more_love_liuyan_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // page is reset before the request so the listener treats the reply as a first
                // page.
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                requestData(page);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                page++;
                requestData(page);
            }
        });


    }

    @Override
    protected void initData() {

        data = new ArrayList<>();
        adapter = new DisAndReNewsMoreAdapter(DisAndReNewsActivity.this, data);
        refreshListView.setAdapter(adapter);

        // When offline no request is made, and the list stays empty until the user pulls.
        if (isNetworkAvailable()) {

            requestData(page);
        }
    }

    /**
     * type is the page number sent to the server, but the listener checks the page field to choose
     * between initData and setData.
     */
    private void requestData(final int type) {

        String webUrl = "https://www.relief-platform.example/index.php?g=client&m=activity&a=newinformation";
        Map<String, String> map = new HashMap<>();
        map.put("page", type + "");
        map.put("province",mApp.provinceId);

        mRequestQueue.add(new PlatRequest(DisAndReNewsActivity.this, webUrl, map, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                List<DisAndReNewsBean.DataBean> pageData = null;
                try {
                    // Code 0 means success; any other code shows the server's desc text as a
                    // toast.
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        DisAndReNewsBean newsData = new Gson().fromJson(response, DisAndReNewsBean.class);
                        pageData = newsData.getData();
                        if (page == 1) {
                            adapter.initData(pageData);
                        } else {
                            adapter.setData(pageData);
                        }

                    } else {
                        String  msg = JsonUtils.getJsonStr(response, "desc");
                        ToastUtil.shortToast(DisAndReNewsActivity.this, msg);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, and the finally block still ends the refresh
                    // and sets the mode.
                    e.printStackTrace();
                } finally {
                    // type is a page number of at least 1 in every call here, so the refresh
                    // indicator is always closed.
                    if (type != 0) {
                        refreshListView.onRefreshComplete();
                    }
                    // A page of 10 or more items counts as full and keeps pull-up enabled; 7
                    // items, or a failed parse, allow only pull-down.
                    if (pageData != null && pageData.size() >= 10) {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

            }
        }));
    }

}
