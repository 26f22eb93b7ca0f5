/*
 * Shows a paged list of rescue activities for the user's province; pull-down reloads page 1 and
 * pull-up fetches the next page. requestData posts the page number and mApp.provinceId and parses
 * the reply. It hands the rows to the adapter through initData on page 1 and through setData on
 * later pages. After every reply the pull modes are recomputed, so pulling up stays possible only
 * while a full page comes back.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.DisAndReActAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DisAndReActBean;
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

public class DisAndReActActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private DisAndReActAdapter adapter;
    /**
     * Holds the rows of the most recent response only; each reply replaces this reference, and the
     * adapter was created with its first value.
     */
    private List<DisAndReActBean.DataBean> data;
    /**
     * Current page, starting at 1; reset on pull-down and incremented on pull-up before the
     * request is sent.
     */
    private int page = 1;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dis_and_re_act, null);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("救援活动");
        refreshListView = (PullToRefreshListView) findViewById(R.id.dis_and_re_act_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the response branch call adapter.initData instead of
                // setData.
                page = 1;
                data.clear();
                requestData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestData(page);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        data = new ArrayList<>();
        adapter = new DisAndReActAdapter(this, data);
        refreshListView.setAdapter(adapter);
        // Only this first load checks the network; later pulls call requestData directly.
        if (isNetworkAvailable()) {
            requestData(page);
        }
    }


    private void requestData(int page) {

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("province", mApp.provinceId);
        PlatRequest request = new PlatRequest(DisAndReActActivity.this, "https://www.rescue-platform.example/index.php?g=client&m=activity&a=newactivity", params,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        DisAndReActBean mdEnity;
                        Gson gson = new Gson();
                        mdEnity = gson.fromJson(response, DisAndReActBean.class);
                        // A missing data array becomes an empty list, so the size check in finally
                        // sees 0 rather than null.
                        data = mdEnity.getData() != null ? mdEnity.getData() : new ArrayList<DisAndReActBean.DataBean>();
                        // The field is named explicitly because the requestData parameter called
                        // page shadows it inside this method.
                        if (DisAndReActActivity.this.page == 1) {
                            adapter.initData(data);
                        } else {
                            adapter.setData(data);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        ToastUtil.shortToast(DisAndReActActivity.this,
                                JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the finally block still runs, so the refresh
                    // indicator is still reset.
                    e.printStackTrace();
                } finally {
                    //下拉刷新复位
                    if (page != 0) {
                        refreshListView.onRefreshComplete();
                    }
                    // Ten rows count as a full page. With 10 or more rows both directions stay on;
                    // with 7 rows the mode becomes PULL_FROM_START, so no further page can be
                    // pulled.
                    if (data != null && data.size() >= 10) {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
