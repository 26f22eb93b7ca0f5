/*
 * Lists the people the user follows, with paging through pull-to-refresh, a keyword search and
 * cancelling a follow. requestWatcher reads the search box on every call, so refreshing and paging
 * keep the current filter. Its isSwipe argument picks how a reply lands: 0 (first load or search)
 * and 1 (pull-down) replace the list, while 2 (pull-up) appends the next page. Cancelling goes
 * through showCancelWatchView, which asks for confirmation and then calls cancelWatch. After a
 * successful cancel, the list is set refreshing.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.WatchAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.WatchEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWatcherActivity extends BaseActivity {

    /**
     * Page number sent with each request. It is reset to 1 by pull-down and by search, and
     * incremented before a pull-up.
     */
    private int page = 1;
    private PullToRefreshListView refreshListView;
    private List<WatchEntity.DataBean> list;
    private WatchAdapter adapter;
    private TextView tv;
    /**
     * Source of the search keyword, read fresh by every requestWatcher call.
     */
    private EditText etSearch;


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_watcher, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("关注");
        tv = (TextView) findViewById(R.id.mine_watch_act_issue_center_no_data);
        etSearch = (EditText) findViewById(R.id.mine_et_search);
        refreshListView = (PullToRefreshListView) findViewById(R.id.watcher_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // The list is cleared at once, so old rows disappear while page 1 is loading.
                list.clear();
                adapter.notifyDataSetChanged();
                requestWatcher(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced first, so the request asks for the following page and its
                // rows are appended.
                page++;
                requestWatcher(2);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts at page 1 and passes 0, so the reply replaces the list.
                // Returning false leaves the editor's default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    requestWatcher(0);
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new WatchAdapter(this, list);
        refreshListView.setAdapter(adapter);
        if (isNetworkAvailable()) {
            requestWatcher(0);
        }
    }

    @Override
    protected void click(View v) {

    }

    private void requestWatcher(final int isSwipe) {

        // The trimmed text is sent as "search" even when the box is blank.
        String keyword = etSearch.getText().toString().trim();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("page_size", "10");
        map.put("page", page + "");
        map.put("search", keyword);

        PlatRequest request = new PlatRequest(this, "https://www.publicwelfare.example/index.php?g=Client&m=Personal&a=follows_lst", map, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        WatchEntity watchEntity = new Gson().fromJson(response, WatchEntity.class);

                        // 10 or more rows keep pull-up enabled, and fewer (or none) leave only
                        // pull-down. For example, a 4-row reply marks the last page.
                        if (watchEntity.getData() != null && watchEntity.getData().size() >= 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        // Only a pull-up (2) keeps the existing rows. A search or first load (0)
                        // clears the previous results before adding the new ones.
                        if (isSwipe != 2) {
                            list.clear();
                        }
                        if (watchEntity.getData() != null) {
                            list.addAll(watchEntity.getData());
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // The no-data label is shown when the server reports a non-zero code, next
                        // to a toast with its "desc" text.
                        tv.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(MyWatcherActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This ends the refresh indicator for pull gestures even if parsing threw. The
                    // first load and search pass 0 and skip it.
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }
            }
        });
        mRequestQueue.add(request);
    }

    /**
     * Sends the follow id to quxiao_follows. On code 0, it shows a confirmation toast and sets the
     * list refreshing; on any other code, it shows the server's "desc" text.
     */
    public void cancelWatch(String followId) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("follow_id", followId);
        PlatRequest req = new PlatRequest(MyWatcherActivity.this, "https://www.publicwelfare.example/index.php?g=Client&m=Personal&a=quxiao_follows",
                map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    if (JsonUtils.getJsonInt(s, "code") == 0) {
                        ToastUtil.shortToast(MyWatcherActivity.this, "取消关注成功");
                        // The list is put into its refreshing state so the followed list can be
                        // reloaded after the cancel.
                        refreshListView.setRefreshing();
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.shortToast(MyWatcherActivity.this, JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRequestQueue.add(req);
    }

    /**
     * Builds a confirmation dialog. The positive button sends the cancel request and then
     * dismisses the dialog, while the negative button only dismisses it.
     */
    public void showCancelWatchView(final String followId) {
        new CustomDialog.Builder(this).setMessage("确定不再关注此人？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelWatch(followId);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }
}
