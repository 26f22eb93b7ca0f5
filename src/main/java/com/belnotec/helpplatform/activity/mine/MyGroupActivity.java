/*
 * Lists the organizations the user belongs to, ten per page, with pull-to-refresh. Tapping one
 * opens its personal page, and quitOrganization can remove the user from one. reqestData uses the
 * same flag values as the fans screen (0 first load, 1 pull-down, 2 pull-up), but its response
 * always appends. A fresh list therefore depends on the pull-down handler clearing the rows first.
 * A no-data label follows whether the accumulated list is empty.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.OrganizationAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.OrganizationEntity;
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

public class MyGroupActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private TextView tvEmptyData;

    /**
     * One-based page number sent with page_size 10: reset by pull-down and advanced by pull-up.
     */
    private int page = 1;
    /**
     * Shared with OrganizationAdapter and created in initData, which must run before any pull or
     * tap.
     */
    private List<OrganizationEntity.DataBean> list ;
    private OrganizationAdapter adapter;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_group, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的组织");
        tvEmptyData = (TextView) findViewById(R.id.mine_group_center_no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_group_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears before requesting because reqestData appends whatever it receives.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                reqestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = page + 1;
                reqestData(2);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Position 1 is the first data row, hence the minus one. The organization's oid is
                // passed under the "userid" key.
                bundle.putString("userid", list.get(position-1).getOid());
                ActivityTools.goNextActivity(MyGroupActivity.this, PersonalPageActivity.class, bundle);
            }
        });

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new OrganizationAdapter(this,list);
        refreshListView.setAdapter(adapter);
        // With no network, nothing loads and the list stays empty until a pull.
        if (isNetworkAvailable())
            reqestData(0);
    }

    private void reqestData(final int isSwipe) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        params.put("page_size", "10");
        params.put("page", page + "");
        String url = "https://www.app-server.example/index.php?g=Client&m=Personal&a=my_organization";
        mRequestQueue.add(new PlatRequest(MyGroupActivity.this, url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if(JsonUtils.getJsonInt(response,"code") == 0)
                            {
                                OrganizationEntity organizationEntity = new Gson().fromJson(response, OrganizationEntity.class);
                                    // A page of 10 or more rows keeps pull-up enabled and a
                                    // shorter page leaves only pull-down. For example, 4 rows on
                                    // page 2 stop further pull-up loads.
                                    if ((organizationEntity.getData() != null)
                                            && (organizationEntity.getData().size() >= 10)) {
                                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    } else {
                                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                // Always appends, whatever the flag. If data is null, addAll
                                // throws, and the catch block shows the no-data label.
                                list.addAll(organizationEntity.getData());
                                // The label follows the total list, not this page, so an empty
                                // page 3 after two full pages keeps it hidden.
                                if(list == null || list.size() == 0)
                                {
                                    tvEmptyData.setVisibility(View.VISIBLE);
                                }else {
                                    tvEmptyData.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }else {
                                // A non-zero code shows the no-data label even when earlier pages
                                // are still in the list, and toasts the server's desc.
                                tvEmptyData.setVisibility(View.VISIBLE);
                                ToastUtil.shortToast(MyGroupActivity.this,JsonUtils.getJsonStr(response,"desc"));
                            }
                        }catch (Exception e)
                        {
                            tvEmptyData.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }finally {
                            // Only pull-started loads (flags 1 and 2) end the refresh indicator,
                            // and this runs after success, error or exception alike.
                            if (isSwipe != 0) {
                                refreshListView.onRefreshComplete();
                            }
                        }

                    }
                }));
    }

    /**
     * Posts the organization id with the user id and token. On code 0 it removes the row at the
     * given index, redraws and shows the label when no rows remain, so the index must still match
     * the list at response time.
     */
    public void quitOrganization(final int position, String oid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        params.put("oid", oid);
        String url = "https://www.app-server.example/index.php?g=Client&m=Personal&a=organization";
        mRequestQueue.add(new PlatRequest(MyGroupActivity.this, url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if(JsonUtils.getJsonInt(response,"code") == 0)
                            {
                                ToastUtil.shortToast(MyGroupActivity.this,"退出成功");
                                list.remove(position);
                                adapter.notifyDataSetChanged();
                                if(list == null || list.size() == 0){
                                   tvEmptyData.setVisibility(View.VISIBLE);
                                }
                            }else {
                                ToastUtil.shortToast(MyGroupActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }));
    }

    @Override
    protected void click(View view) {

    }
}
