/*
 * Lists rescue organizations for the app's current province in a pull-to-refresh list, fetched
 * page by page, and lets the user follow one. Pulling down resets page to 1, empties the shown
 * list and reloads, while pulling up requests the next page. The response handler parses each page
 * with Gson, sets the list mode from the page size, and either replaces the adapter's rows (page
 * 1) or passes them through setData. Tapping a row opens that member's personal page, and
 * followOthers sends a follow request and marks the row followed on success. data, adapter and
 * page are shared by these paths, and data and adapter exist only once initData has run.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.adapter.DisAndReOrgAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DisAndReOrgBean;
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

public class DisAndReOrgActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private DisAndReOrgAdapter adapter;
    /**
     * This is the list handed to the adapter in initData; row clicks and followOthers look up
     * user_id in it, while response rows are passed to the adapter and are not assigned here.
     */
    private List<DisAndReOrgBean.DataBean.ListDataBean> data;
    private int page = 1;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_more_star, null);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("救援组织");
        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_more_love_liuyan_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // This assumes initData has already created data and adapter; notifying at once
                // empties the visible rows while page 1 loads.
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
        adapter = new DisAndReOrgAdapter(this, data);
        refreshListView.setAdapter(adapter);
        // Replaces the empty click listener registered in initView.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The click position runs one ahead of the data index, so tapping position 1 reads
                // data entry 0.
                bundle.putString("userid", data.get(position - 1).user_id);
                ActivityTools.goNextActivity(DisAndReOrgActivity.this, PersonalPageActivity.class, bundle);
            }
        });
        if (isNetworkAvailable()) {
            requestData(page);
        }
    }


    private void requestData(int page) {

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("province", mApp.provinceId);
        PlatRequest request = new PlatRequest(DisAndReOrgActivity.this, "https://www.rescue-platform.example/index.php?g=client&m=member&a=newmem", params,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        DisAndReOrgBean mdEnity;
                        Gson gson = new Gson();
                        mdEnity = gson.fromJson(response, DisAndReOrgBean.class);
                        List<DisAndReOrgBean.DataBean.ListDataBean> listData = mdEnity.getData().getListData();
                        // The mode is set only on a successful page: 10 or more rows keep pull-up
                        // enabled, and fewer (for example 4) leave only pull-down. On an error
                        // code or an exception the mode stays as it was.
                        if (listData != null && listData.size() >= 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // The field is read here, so this is the page number current when the
                        // response arrives, not necessarily the one that was sent.
                        if (DisAndReOrgActivity.this.page == 1) {
                            adapter.initData(listData);
                        } else {
                            adapter.setData(listData);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        ToastUtil.shortToast(DisAndReOrgActivity.this,
                                JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //下拉刷新复位
                    if (page != 0) {
                        refreshListView.onRefreshComplete();
                    }

                }
            }
        });
        mRequestQueue.add(request);
    }

    //关注
    public void followOthers(final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("follow_id", data.get(position).user_id);
        //请求数据
        PlatRequest request = new PlatRequest(DisAndReOrgActivity.this, "https://www.rescue-platform.example/index.php?g=client&m=member&a=follow",
                map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                int code = JsonUtils.getJsonInt(jsonObject, "code");
                if (code == 0) {
                    ToastUtil.shortToast(DisAndReOrgActivity.this, "关注成功");
                    data.get(position).is_follow = "1";
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.shortToast(DisAndReOrgActivity.this,
                            JsonUtils.getJsonStr(jsonObject,"desc"));
                }
            }
        });
        mRequestQueue.add(request);
    }

    @Override
    protected void click(View v) {

    }
}
