/*
 * Lists the user's fans, ten per page, with pull-to-refresh and a search box, and can follow a fan
 * once a dialog confirms it. requestFans takes a flag: 0 for the first load or a search, 1 for
 * pull-down and 2 for pull-up. Only flag 2 keeps the existing rows, and only flags 1 and 2 end the
 * refresh animation. The list and adapter are built in initData, while the refresh listeners set
 * up in initView use them, so no pull may happen before initData has run. The size of each
 * returned page switches pull-up on or off.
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
import com.belnotec.helpplatform.adapter.FansAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.FansEntity;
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

/*** 我的粉丝*/

public class MyFansActivity extends BaseActivity{
    private PullToRefreshListView refreshListView;
    private EditText etSearch;
    private TextView tv;
    /**
     * One-based page number sent with page_size 10; it is reset on pull-down and search and
     * advanced on pull-up.
     */
    private int page = 1;
    /**
     * Shared with FansAdapter, which draws straight from it; it is created in initData.
     */
    private List<FansEntity.DataBean> list ;
    private FansAdapter adapter;


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_fans,null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("粉丝");
        tv = (TextView) findViewById(R.id.mine_fans_act_issue_center_no_data);
        etSearch = (EditText) findViewById(R.id.mine_fans_search);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fans_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is reset and the rows are cleared before the request; with flag 1 the
                // response clears again and then ends the refresh.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestFans(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before sending; flag 2 makes the response append to the
                // current rows.
                page = page + 1;
                requestFans(2);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. It restarts at page 1 with
                // flag 0, so the results replace the list.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    page = 1;
                    requestFans(0);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new FansAdapter(this,list);
        refreshListView.setAdapter(adapter);
        // The first load runs only when a network is available; otherwise the list stays empty
        // until the user pulls.
        if (isNetworkAvailable()) {
            requestFans(0);
        }

    }

    private void requestFans(final int isSwipe) {
        String search = etSearch.getText().toString().trim();
        if(search == null){
            search = "";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        params.put("page_size", "10");
        params.put("page", page + "");
        params.put("search", search);
        String url = "https://www.app-server.example/index.php?g=Client&m=Personal&a=fans_lst";
        mRequestQueue.add(new PlatRequest(MyFansActivity.this, url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    try {
                        // A code of 0 means success. Any other code shows the no-data label and
                        // toasts the server's desc.
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            FansEntity fansEntity = new Gson().fromJson(response, FansEntity.class);
                                // A full page of 10 or more rows keeps both gestures, and a
                                // shorter one allows only pull-down. For example, 7 rows turn off
                                // pull-up until a later response returns a full page again.
                                if ((fansEntity.getData() != null)
                                        && (fansEntity.getData().size() >= 10)) {
                                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            // Flags 0 and 1 replace the rows and flag 2 appends them, so a search
                            // or refresh never mixes with older pages.
                            if (isSwipe != 2) {
                                list.clear();
                            }
                            if (fansEntity.getData() != null) {
                                list.addAll(fansEntity.getData());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            tv.setVisibility(View.VISIBLE);
                            ToastUtil.shortToast(MyFansActivity.this,JsonUtils.getJsonStr(response, "desc"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // A flag-0 load was not started by a pull gesture, so there is no refresh
                        // indicator to finish.
                        if (isSwipe != 0) {
                            refreshListView.onRefreshComplete();

                        }
                    }
                    }
                }
        ));
    }

    /**
     * Posts a follow request for the given user id with the current user and token. On code 0 it
     * toasts, puts the list into its refreshing state and redraws; otherwise it toasts the
     * server's desc.
     */
    public void Watch(final String watch)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", mApp.getUser_id());
        params.put("follow_id", watch);
        params.put("token", mApp.getToken());
        String url = "https://www.app-server.example/index.php?g=client&m=member&a=follow";
        mRequestQueue.add(new PlatRequest(MyFansActivity.this, url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if(JsonUtils.getJsonInt(response,"code") == 0)
                            {
                                ToastUtil.shortToast(MyFansActivity.this,"关注成功");
                                refreshListView.setRefreshing();
                                adapter.notifyDataSetChanged();
                            }else {
                                ToastUtil.shortToast(MyFansActivity.this,JsonUtils.getJsonStr(response, "desc"));
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Asks for confirmation first and calls Watch only from the positive button; both buttons
     * dismiss the dialog.
     */
    public void showWatchView(final String watch) {
        new CustomDialog.Builder(this)
                .setMessage("确定关注此人？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Watch(watch);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    @Override
    protected void click(View view) {

    }
}
