/*
 * Shows a paginated pull-to-refresh list for one activity, in one of two modes chosen by comparing
 * the "release_id" extra with the logged-in user id. If they match, the user sees a check-in list
 * (list2, SignupAdapter) and can mark an entry as checked in. Otherwise the user sees an
 * applicants list (list, ApplicantsAdapter) and can follow an applicant. initData picks the mode,
 * attaches the adapter and loads the first page. The refresh listener resets or advances the
 * shared page counter and calls the request method for the current mode, and each response appends
 * rows and narrows the refresh mode once no pages remain.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.ApplicantsAdapter;
import com.belnotec.helpplatform.adapter.SignupAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ApplicantsEntity;
import com.belnotec.helpplatform.entity.SignupEntity;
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

public class ApplicantsActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    /**
     * Applicant rows, filled only in applicants mode; list2 holds check-in rows and is filled only
     * in check-in mode, so only one list and one adapter are ever in use.
     */
    private List<ApplicantsEntity.ListData> list;
    private List<SignupEntity.Data> list2;
    private ApplicantsAdapter adapter;
    private SignupAdapter adapter2;
    private String activityId;
    /**
     * Compared against mApp.getUser_id() in initData and in both refresh callbacks to choose the
     * mode.
     */
    private String release_id;


    /**
     * The 1-based page is shared by both modes and read by the request methods when they build
     * their parameters, so it must be updated before a request is made.
     */
    private int page = 1;
    /**
     * Set only from applicants responses and stays 0 until the first one arrives, so a pull-up
     * before then gives page 2 > 0 and is rolled back.
     */
    private int totalpage = 0;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_applicants, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshListView = (PullToRefreshListView) findViewById(R.id.applicants_refresh_listview);
        // Both gestures start enabled; responses switch to PULL_FROM_START when the last page has
        // been reached.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restores BOTH because an earlier last-page response may have disabled
                // pull-up. The list is cleared first, so the appended response replaces the old
                // rows.
                page = 1;
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                if (release_id.equals(mApp.getUser_id())) {
                    list2.clear();
                    adapter2.notifyDataSetChanged();
                    requestSignupList(1);
                } else {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    requestApplicants(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Check-in mode has no page-count check; pull-up there is stopped only when a
                // short page turns the mode to PULL_FROM_START.
                page++;
                if (release_id.equals(mApp.getUser_id())) {
                    requestSignupList(2);
                } else {
                    // Example: with totalpage 3 and page already 3, the increment gives 4 > 3, so
                    // page goes back to 3, a toast is shown and the spinner stops without a
                    // request.
                    if (page > totalpage) {
                        page--;
                        ToastUtil.shortToast(ApplicantsActivity.this, "没有下一页数据");
                        refreshListView.onRefreshComplete();
                        return;
                    }
                    requestApplicants(2);
                }
            }
        });
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        // The extras must hold a non-null "release_id", because equals is called on it.
        activityId = getIntent().getExtras().getString("id");
        release_id = getIntent().getExtras().getString("release_id");
        if (release_id.equals(mApp.getUser_id())) {
            setTitle("签到管理");
            adapter2 = new SignupAdapter(this, list2);
            refreshListView.setAdapter(adapter2);
            // Offline, nothing loads here, and the user can pull down to retry later.
            if (isNetworkAvailable())
                requestSignupList(0);
        } else {
            setTitle("报名人");
            adapter = new ApplicantsAdapter(this, list);
            refreshListView.setAdapter(adapter);
            if (isNetworkAvailable())
                requestApplicants(0);
        }
    }

    @Override
    protected void click(View v) {

    }

    /**
     * isSwipe is 0 for the initial load, 1 for pull-down and 2 for pull-up. Offline, a pull-up's
     * page increment is undone, and the refresh indicator is ended only for swipes, since the
     * initial load never starts one.
     */
    private void requestApplicants(final int isSwipe) {
        if (!isNetworkAvailable()) {
            if (isSwipe == 2) {
                page--;
            }
            if (isSwipe != 0) {
                refreshListView.onRefreshComplete();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        params.put("activityid", activityId);
        // Here the page goes in the URL query; the check-in list sends it in the form map instead.
        String url = "https://www.helpsite.example/index.php?g=client&m=activity&a=signuplist&page=" + page;
        mRequestQueue.add(new PlatRequest(this, url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int ret = JsonUtils.getJsonInt(response, "code");
                    if (ret == 0) {
                        Gson gson = new Gson();
                        // Only the "data" member is parsed: its listData rows are appended and
                        // totalPage is stored for the pull-up check.
                        ApplicantsEntity entity = gson.fromJson(JsonUtils.getJsonStr(response, "data"), ApplicantsEntity.class);
                        list.addAll(entity.listData);
                        adapter.notifyDataSetChanged();
                        totalpage = entity.totalPage;
                    } else {
                        ToastUtil.shortToast(ApplicantsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after success, after a non-zero code and after a
                    // parse exception, so the spinner is never left running.
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                    // Example: after page 2 of totalpage 2 loads, 2 >= 2 disables pull-up. A
                    // failed response leaves totalpage unchanged and is still checked here.
                    if (page >= totalpage) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        }));
    }

    private void requestSignupList(final int isSwipe) {
        if (!isNetworkAvailable()) {
            if (isSwipe == 2) {
                page--;
            }
            if (isSwipe != 0) {
                refreshListView.onRefreshComplete();
            }
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("id", activityId);
        map.put("page", page + "");
        // The fixed size of 10 must match the short-page test in the response handler.
        map.put("page_size", "10");
        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=activity_sign_lst", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int ret = JsonUtils.getJsonInt(response, "code");
                    if (ret == 0) {
                        Gson gson = new Gson();
                        // The whole response is parsed here, with the rows under its top-level
                        // data field, unlike the applicants response.
                        SignupEntity entity = gson.fromJson(response, SignupEntity.class);
                        // a short page means there is nothing more to load
                        if (entity.data == null || entity.data.size() < 10) {
                            // Example: 7 rows returned (< 10) means this was the last page, so
                            // pull-up is turned off. A full 10 keeps it on.
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        list2.addAll(entity.data);
                        adapter2.notifyDataSetChanged();
                    } else {
                        ToastUtil.shortToast(ApplicantsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }
            }
        }));
    }

    /**
     * position indexes list2. On success the row's sign is set to "1" locally and the adapter is
     * refreshed, so the row updates without reloading the list.
     */
    public void signup(final int position) {
        if (!isNetworkAvailable()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        params.put("activity_id", activityId);
        // The row's own id is sent alongside activity_id to identify the entry being checked in.
        params.put("id", list2.get(position).id);
        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=activity_sign", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int ret = JsonUtils.getJsonInt(response, "code");
                if (ret == 0) {
                    ToastUtil.shortToast(ApplicantsActivity.this, "签到成功");
                    list2.get(position).sign = "1";
                    adapter2.notifyDataSetChanged();
                } else {
                    ToastUtil.shortToast(ApplicantsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    /**
     * position indexes the applicants list, and follow_id is that row's user_id. On success
     * is_follow is set to "1" locally so the row updates without a reload.
     */
    public void collectOthers(final int position) {
        if (!isNetworkAvailable())
            return;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        params.put("follow_id", list.get(position).user_id);
        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=client&m=member&a=follow", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int ret = JsonUtils.getJsonInt(response, "code");
                if (ret == 0) {
                    ToastUtil.shortToast(ApplicantsActivity.this, "关注成功");
                    list.get(position).is_follow = "1";
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.shortToast(ApplicantsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }
}
