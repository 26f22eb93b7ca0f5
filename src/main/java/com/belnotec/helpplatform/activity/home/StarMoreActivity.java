/*
 * Shows the star and celebrity list in pages inside a pull-to-refresh list. initData creates the
 * empty list and adapter and loads page 1; pulling down resets to page 1 and pulling up advances
 * the page before asking for it. Each response either replaces the list on page 1 or appends to
 * it, and a page with fewer than 10 entries turns off pulling up.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.StarMoreAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.StarMoreBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarMoreActivity extends BaseActivity{
    private com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView refreshListView;//刷新listview
    private StarMoreAdapter adapter;
    /**
     * Page to request next; requestData sends this field, not its argument.
     */
    private int page=1;
    private List<StarMoreBean.DataBean> data;
    @Override
    protected View onCreateLayout(LayoutInflater mInflater, Bundle param) {
        return mInflater.inflate(R.layout.activity_more_star, null);
    }



    @Override
    protected void initView(Bundle param) {
        setTitle("明星名人");
        refreshListView = (com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView) findViewById(R.id.mine_more_love_liuyan_refresh_listview);
        //设置刷新模块
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The list is emptied and redrawn at once, before the fresh page 1 arrives.
                page=1;
                if (data != null) {
                    data.clear();
                }
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page++;
                // The argument only marks the request as a swipe; the page sent is the field just
                // incremented.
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
    protected void initData() {
        data=new ArrayList<>();
        adapter=new StarMoreAdapter(this,data);
        refreshListView.setAdapter(adapter);
        // The first load passes 0, so its response skips onRefreshComplete, since no pull started
        // it.
        if (isNetworkAvailable())
            requestData(0);
    }

    @Override
    protected void click(View view) {

    }
    private void requestData(final int isSwipe) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        mRequestQueue.add(new PlatRequest(this, "https://www.charity-site.example/index.php?g=client&m=news&a=starren", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        List<StarMoreBean.DataBean> pageData = new Gson().fromJson(response,StarMoreBean.class).getData();
                        // A page of 10 or more entries keeps pulling up enabled; a short or
                        // missing page leaves only pull-down.
                        if(pageData != null && pageData.size() >= 10){
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }else{
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Page 1 replaces the list reference, which may become null; later pages
                        // are appended, so 10 entries on page 1 plus 4 on page 2 give 14 rows.
                        if (page == 1 || data == null) {
                            data = pageData;
                        } else if (pageData != null) {
                            data.addAll(pageData); // 上拉加载的下一页接在后面
                        }
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-zero code shows the server's desc text and leaves the list as it
                        // was.
                        ToastUtil.shortToast(StarMoreActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs after success, an error code or a parse exception alike, so a pull
                    // never stays in its refreshing state.
                    if(isSwipe != 0){
                        refreshListView.onRefreshComplete();
                    }
                }
            }


        }));
    }
}
