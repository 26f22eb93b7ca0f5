/*
 * Shows a paged, pull-to-refresh list of donation records for the project whose id arrives in the
 * launching intent's extras, and opens a management screen for that same project. initData creates
 * the shared list and adapter before the first request. requestData sends the current page with a
 * page size of 10 and appends each result to that list, so every reload must clear the list and
 * reset page to 1 first. A page with fewer than 10 rows turns off pull-up loading. An OK result
 * from the management screen goes through the handler to reload from page 1.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.OrganizeMyProjectDonationRemarkAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.OrganizeDonaitonEntity;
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

/**
 * 我的项目的捐款记录
 */


public class OrganizeMyProjectDonationRemarkActivity extends BaseActivity {

    private TextView tvmanage;
    private PullToRefreshListView refreshListView;
    /**
     * Backing list of the adapter, created in initData; the refresh listener and handler assume
     * initData has already run.
     */
    private List<OrganizeDonaitonEntity.DataBean> list;
    private OrganizeMyProjectDonationRemarkAdapter adapter;
    /**
     * One-based page sent with each request: pull-up increments it first, while pull-down and the
     * handler reset it to 1.
     */
    private int page = 1;
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 is posted only from onActivityResult after the management screen returns
            // OK.
            if (msg.what==100){

                page = 1;
                list.clear();
                requestData(1);
            }
        }
    };

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_organize_myproject_doantion_remark,null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("捐款记录");
        tvmanage = (TextView) findViewById(R.id.activity_organize_myproject_donation_remark_tv_manage);
        refreshListView = (PullToRefreshListView)findViewById(R.id.mine_organize_myproject_doantion_remark_refresh_listview);
        // Starts in BOTH; requestData narrows this to pull-down only once a short page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                list.clear();
                // Notifying right after clearing keeps the view from showing rows that are no
                // longer in the list while the request is in flight.
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after page 1 returned 10 rows, this asks for page 2, whose rows are
                // appended after the first ten.
                page++;
                requestData(2);
            }
        });
        tvmanage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new OrganizeMyProjectDonationRemarkAdapter(this,list);
        refreshListView.setAdapter(adapter);

        if (isNetworkAvailable()){
            // Mode 0 marks the initial load, which has no refresh indicator to finish; offline,
            // nothing is requested.
            requestData(0);
        }
    }

    /**
     * isSwipe is 0 for the initial load, 1 for pull-down and 2 for pull-up; only zero versus
     * non-zero is checked.
     */
    private void requestData(final int isSwipe) {
        Map<String,String>params = new HashMap<>();
        params.put("id",getIntent().getExtras().getString("id"));
        params.put("page_size","10");
        params.put("page",""+page);
        mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=project_grant_lst", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    //代码0，获得数据成功
                    if (JsonUtils.getJsonInt(s, "code") == 0) {
                        OrganizeDonaitonEntity entity = new Gson().fromJson(s, OrganizeDonaitonEntity.class);
                        // A full page of 10 may have more behind it, so pull-up stays on; 7 rows
                        // or null data means the last page, leaving only pull-down.
                        if (entity.getData() != null && entity.getData().size() >= 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        if (entity.getData() != null) {
                            list.addAll(entity.getData());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero code the server's desc text is shown and the list is left
                        // as it was.
                        ToastUtil.shortToast(OrganizeMyProjectDonationRemarkActivity.this, JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //下拉或上拉刷新时结束刷新状态
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }
            }
        }));
    }

    @Override
    protected void click(View view) {
        switch (view.getId()){
            case R.id.activity_organize_myproject_donation_remark_tv_manage:

                Bundle bundle = new Bundle();
                bundle.putString("project_id",getIntent().getExtras().getString("id"));
                // Request code 100 is the value onActivityResult checks for.
                ActivityTools.goNextActivityForResult(this, OrganizeDonationManageActivity.class,bundle,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode ==100 && resultCode == RESULT_OK){
            Message message = mHandler.obtainMessage();
            message.what = 100;
            mHandler.sendMessage(message);
        }
    }

    public void deleteDonationRemark(){

    }


}
