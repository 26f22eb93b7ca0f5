package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.ChooseOrganizeAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ChooseOrganizeEntity;
import com.belnotec.helpplatform.https.GsonRequest;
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
 * Description:选择要帮助的组织
 */
public class ChooseOrganizeActivity extends BaseActivity {


    private PullToRefreshListView refreshListView;
    private ChooseOrganizeAdapter adapter;
    private List<ChooseOrganizeEntity.DataBean> list;
    private int page = 1;
    private String p_id;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_organize, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择慈善");
        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_choose_organize_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestApplicants(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestApplicants(2);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", list.get(position - 1).organ_id);
                ActivityTools.goNextActivity(ChooseOrganizeActivity.this, PersonalPageActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new ChooseOrganizeAdapter(this, list);
        refreshListView.setAdapter(adapter);
        if (isNetworkAvailable()) {
            requestApplicants(0);
        }
    }

    private void requestApplicants(final int isSwipe) {
        final String id = getIntent().getExtras().getString("id");
        p_id = id;
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("id", id);
        mRequestQueue.add(new PlatRequest(ChooseOrganizeActivity.this, "https://api.charity.example/index.php?g=Client&m=Personal&a=choice_organization", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        ChooseOrganizeEntity entity = new Gson().fromJson(response, ChooseOrganizeEntity.class);
                        if (entity.getData() == null || entity.getData().size() == 0) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        list.addAll(entity.getData());
                        adapter.notifyDataSetChanged();

                    } else {
                        ToastUtil.shortToast(ChooseOrganizeActivity.this, JsonUtils.getJsonStr(response, "desc"));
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
     * 确认认领申请
     *
     * @param user_id
     * @param confirm_id 申请id
     */
    public void doWithGroup(String user_id, String confirm_id) {
        Map<String, String> map = new HashMap<>();
        map.put("confirm_id", confirm_id);
        map.put("status", "1");
        map.put("user_id", user_id);
        map.put("token", mApp.getToken());
        mApp.getRequestQueue().add(new GsonRequest(ChooseOrganizeActivity.this, "https://api.charity.example/index.php?g=client&m=claim&a=confirm", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null || response.equals("")) {
                } else {
                    if (JsonUtils.getJsonStr(response, "code").equals("0")) {
                        finish();
                    }

                }

            }
        }));
    }

    @Override
    protected void click(View v) {

    }

    //接受组织方
    public void acceptOrganize(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("id", id);
        map.put("pid", p_id);
        mRequestQueue.add(new PlatRequest(ChooseOrganizeActivity.this, "https://api.charity.example/index.php?g=Client&m=Personal&a=accept_help", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        ToastUtil.shortToast(ChooseOrganizeActivity.this, "已选择");

                    } else {
                        ToastUtil.shortToast(ChooseOrganizeActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        page = 1;
        list.clear();
        requestApplicants(1);

    }

    //拒绝组织方
    public void refuseOrganize(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("id", id);
        map.put("pid", p_id);
        mRequestQueue.add(new PlatRequest(ChooseOrganizeActivity.this, "https://api.charity.example/index.php?g=Client&m=Personal&a=refuse_help", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {

                        ToastUtil.shortToast(ChooseOrganizeActivity.this, "已拒绝");
                    } else {
                        ToastUtil.shortToast(ChooseOrganizeActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        page = 1;
        list.clear();
        requestApplicants(1);

    }


}
