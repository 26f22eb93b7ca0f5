/*
 * Shows the signed-in user's team members as a paged list from the my_team endpoint, with
 * pull-to-refresh at both ends. The shared page counter and the list tie the refresh listener to
 * requestApplicants. Pulling down resets to page 1 and empties the list, and pulling up moves to
 * the next page and appends to it. Each response decides whether pull-up stays enabled: a full
 * page of 10 keeps it, and a shorter one turns it off. Tapping a row opens PersonalPageActivity
 * with that member's user id.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.MyMemberAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.MyMemberEntity;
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

public class MyMemberActivity extends BaseActivity{
    /**
     * Page number sent as "page". It starts at 1, is reset to 1 by pull-down and goes up by one
     * before each pull-up request.
     */
    private int page=1;
    private PullToRefreshListView refreshListView;
    /**
     * Backing list handed to the adapter in initData. Responses append into this same instance,
     * then notify the adapter.
     */
    private List<MyMemberEntity.Data> list;
    private MyMemberAdapter adapter;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_member,null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的成员");
        refreshListView= (PullToRefreshListView) findViewById(R.id.mine_member_refresh_listview);
        // Both gestures start enabled, and onResponse narrows this to pull-from-start once a short
        // page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                // The list is emptied before the request so page 1 replaces the old rows rather
                // than being appended after them.
                list.clear();
                adapter.notifyDataSetChanged();
                requestApplicants(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request goes out. After page 1 has loaded, a
                // pull-up asks for page 2.
                page++;
                requestApplicants(2);
            }
        });


        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // Click positions are one higher than list indexes here, so the row at position 1
                // reads list index 0.
                bundle.putString("userid",list.get(position-1).user_id);
                ActivityTools.goNextActivity(MyMemberActivity.this,PersonalPageActivity.class,bundle);
            }
        });

    }

    @Override
    protected void initData() {
        list=new ArrayList<>();
        adapter=new MyMemberAdapter(this,list);
        refreshListView.setAdapter(adapter);
        // The first load only runs when a network is available, and it passes 0 because no refresh
        // gesture is in progress.
        if (isNetworkAvailable()){
            requestApplicants(0);
        }
    }

    @Override
    protected void click(View v) {

    }

    /**
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up. Only a non-zero value
     * ends the refresh indicator.
     */
    private void requestApplicants(final int isSwipe){
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        // A page size of 10 matches the threshold onResponse uses to tell whether more pages may
        // follow.
        map.put("page_size", "10");
        map.put("page", page + "");

        PlatRequest request = new PlatRequest(this, "https://www.publicwelfare.example/index.php?g=Client&m=Personal&a=my_team", map, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try{
                    // Code 0 means success. Any other code shows the server's "desc" text as a
                    // toast instead.
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        MyMemberEntity en = new Gson().fromJson(response,
                                MyMemberEntity.class);
                        // A missing or empty page disables pull-up. With 10 or more rows, both
                        // gestures stay enabled. With 7 rows, this counts as the last page and
                        // only pull-down remains.
                        if (en.data == null || en.data.size() == 0) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else{
                            if (en.data.size() >= 10) {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                        // Rows are always appended; the reset for pull-down already happened in
                        // onPullDownToRefresh.
                        if (en.data != null) {
                            list.addAll(en.data);
                        }
                        adapter.notifyDataSetChanged();

                    }else {
                        ToastUtil.shortToast(MyMemberActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the finally block still runs.
                    e.printStackTrace();
                } finally {
                    // This ends the refresh animation for both gestures whether the reply
                    // succeeded, failed or threw.
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }

            }
        });
        mRequestQueue.add(request);
    }
}
