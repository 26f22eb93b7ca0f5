/*
 * Shows the donation records of one project as a paged list that can be refreshed by pulling down
 * and extended by pulling up. initData creates the list and adapter and makes the first request
 * when the network is available. After that, the refresh listener set in initView drives every
 * request, with the page number carried in the request URL. Each successful response appends its
 * records to the shared list, and a finally step stops the refresh indicator and decides whether
 * pulling up stays allowed.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.DonationRecordAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DonationRecordEntity;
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

public class DonationRecordActivity extends BaseActivity {

    /**
     * page is the page number put in the request URL, starting at 1; totalpage holds the page
     * count from the last successful response.
     */
    private int page = 1,totalpage=0;
    private PullToRefreshListView refreshListView;
    private List<DonationRecordEntity.ListData> list;
    private DonationRecordAdapter adapter;

    @Override protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_donation_record, null, false);
    }

    @Override protected void initView(Bundle savedInstanceState) {
        setTitle("捐款记录");
        refreshListView = (PullToRefreshListView) findViewById(R.id.donation_record_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page and empties the list before requesting, so the
                // refreshed results replace the old rows instead of being appended after them.
                page = 1;
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);//可以上拉下拉
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before requesting, so the next page's records are appended
                // below the rows already shown.
                page++;
                requestData(2);
            }
        });
    }

    @Override protected void initData() {
        list = new ArrayList<>();
        adapter=new DonationRecordAdapter(this,list);
        refreshListView.setAdapter(adapter);
        // Only the first load checks the network; pull gestures call requestData directly.
        if (isNetworkAvailable()) {
            requestData(0);
        }
    }

    @Override protected void click(View v) {
    }
    /**
     * 接口名称:捐款记录
     * 接口地址:/index.php?g=client&m=project&a=donation
     * @param isSwipe 0正常，1下拉刷新，2上拉加载
     */
    private void requestData(final int isSwipe) {
        Map<String, String> params = new HashMap<String, String>();
        // Requires the intent to carry extras with an "id" string, because getExtras() returns
        // null when there are none and this line would throw.
        params.put("projectid", getIntent().getExtras().getString("id"));
        String url = "https://www.charity-platform.example/index.php?g=client&m=project&a=donation&page=" + page;


        PlatRequest donationRequest = new PlatRequest(this, url, params, null,
                new Response.Listener<String>() {

                    @Override public void onResponse(String response) {
                        try {
                            int code = JsonUtils.getJsonInt(response, "code");
                            if (code == 0) {
                                Gson gson=new Gson();
                                String str2 = JsonUtils.getJsonStr(response, "data");
                                DonationRecordEntity entity=gson.fromJson(str2,DonationRecordEntity.class);
                                totalpage=entity.totalPage;
                                // An empty page shows a no-next-page notice. On a first load that
                                // returns nothing, the check below also shows a no-records notice,
                                // so both appear.
                                if(entity.listData.size()>0){
                                    list.addAll(entity.listData);
                                }else{
                                    ToastUtil.shortToast(DonationRecordActivity.this,"没有下一页数据");
                                }
                                if (list.size()==0){
                                    ToastUtil.shortToast(DonationRecordActivity.this,"无记录");
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.shortToast(DonationRecordActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The initial load (isSwipe 0) is not started by a pull, so only
                            // pull-triggered requests complete the refresh here.
                            if (isSwipe != 0) { refreshListView.onRefreshComplete(); }
                            //根据列表条数改变listview的刷新模式
                            if (list.size() % 10 != 0) {
                                // Treats a row count that is not a multiple of 10 as a short last
                                // page. With 25 rows, 25 % 10 = 5, so pulling up is turned off; 20
                                // rows, or 0, keep both directions.
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只能下拉
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);//可以上拉下拉
                            }
                        }
                    }
                });
        mRequestQueue.add(donationRequest);


    }
}
