/*
 * Loads and shows the guestbook messages for either a project or an activity, one page at a time,
 * with pull-down to reload and pull-up to load more. initView wires both pull gestures, and
 * initData creates the shared list and adapter and makes the first request. The refresh listeners
 * use that list and adapter too. Every load goes through requestData, which appends the parsed
 * page to the list and toggles the empty-data view. After each response it also sets whether
 * pull-up stays available.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.LoveMessageAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DetailsLiuyanEntity;
import com.belnotec.helpplatform.entity.ProActLoveMessageEntity;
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
 * <p>Description:爱心留言</p>
 * 项目 和活动 留言
 */
public class LoveMessageActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    private TextView tvEmptyData;
    private List<DetailsLiuyanEntity> list;
    private LoveMessageAdapter adapter;
    /**
     * 1-based page number appended to the request URL; set back to 1 on pull-down and raised by
     * one on each pull-up.
     */
    private int page = 1;
    //判断项目和活动
    private String url; //url  不同地址
    private String id; //项目的id 还是活动的id


    private int totalpage = 0;


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_love_message, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //状态码 判断是否为空  为0 就显示这个
        tvEmptyData = (TextView) findViewById(R.id.love_message_center_no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.love_message_refresh_listview);
        // Both directions start enabled; after each response, requestData narrows this to
        // pull-down only when the loaded count looks like a partial last page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request means the response's addAll rebuilds the list from
                // page 1 instead of appending to stale rows.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before requestData because the URL is built from page inside that method.
                page++;
                requestData(2);
            }
        });
    }

    @Override
    protected void initData() {
        setTitle("爱心留言");
        list = new ArrayList<>();
        adapter = new LoveMessageAdapter(this, list);
        refreshListView.setAdapter(adapter);
        // 0 marks the first load, which has no refresh spinner to stop; pull-down passes 1 and
        // pull-up passes 2.
        requestData(0);
    }

    private void requestData(final int isSwipe) {
        // The "ProAct" extra picks both the endpoint and the parameter name: "pro" selects project
        // messages keyed by projectid, while any other value, including the "" default, selects
        // activity messages keyed by activityid.
        String type = getIntent().getExtras().getString("ProAct", "");
        if ("pro".equals(type)) {
            url = "https://www.helpsite.example/index.php?g=client&m=project&a=guestbook&page=" + page;
            id = "projectid";
        } else {
            url = "https://www.helpsite.example/index.php?g=client&m=activity&a=guestbook&page=" + page;
            id = "activityid";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(id, getIntent().getExtras().getString("id"));
        // user_id and token are added only for logged-in users; the request is sent either way.
        if (mApp.isLogin()) {
            params.put("user_id", mApp.getUser_id());
            params.put("token", mApp.getToken());
        }
        //请求数据
        mRequestQueue.add(new PlatRequest(this, url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    int code = JsonUtils.getJsonInt(s, "code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        ProActLoveMessageEntity entity = gson.fromJson(JsonUtils.getJsonStr(s, "data"), ProActLoveMessageEntity.class);
                        //判断总页数
                        totalpage = entity.totalPage;
                        // Appends rather than replaces, so on pull-up the new page follows the
                        // rows already shown.
                        list.addAll(entity.listData);
                        adapter.notifyDataSetChanged();

                        if (list != null && list.size() != 0) {
                            tvEmptyData.setVisibility(View.GONE);
                        } else {
                            tvEmptyData.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // A non-zero code shows the empty view even if earlier pages are still
                        // listed, and toasts the server's desc text.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(LoveMessageActivity.this, JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only gesture-driven loads have a spinner to end.
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                    // A total that is not a multiple of 10 is taken as the last page. For example,
                    // 23 rows gives 23 % 10 = 3, so only pull-down stays, while 20 rows keeps
                    // BOTH. An empty list gives 0, so pull-up stays enabled.
                    if (list.size() % 10 != 0) {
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

    }
}
