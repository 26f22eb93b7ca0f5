/*
 * Shows the signed-in user's collected activities in a pull-to-refresh list, fetched ten per page.
 * initView wires the pull and tap listeners, which use the list and adapter that initData creates
 * before it starts the first load. requestData posts the user id, token, page size and page, then
 * appends the parsed entries to the one list the adapter reads. It also uses the size of each
 * reply to decide whether pulling up for more stays enabled. Tapping a row opens the activity
 * details screen with that entry's id.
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
import com.belnotec.helpplatform.activity.home.PublicActiveDetailsActivity;
import com.belnotec.helpplatform.adapter.CollectActiveAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.CollectActiveEntity;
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

public class MineCollectActiveActivity extends BaseActivity {
    private TextView tvEmptyData;
    private PullToRefreshListView refreshListView;

    private List <CollectActiveEntity.DataBean> list;
    private CollectActiveAdapter adapter;
    //判断当前页
    private int page=1;
    @Override
    protected View onCreateLayout(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_collect_active,null);
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("收藏活动");
        tvEmptyData = (TextView) findViewById(R.id.mine_collect_active_center_no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_collect_active_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset and the list emptied before requesting, so the reply replaces
                // the old rows instead of adding to them; notifying now shows the cleared list
                // while the request runs.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                // 下啦刷新
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上啦刷新
                page++;
                // The page is advanced before the call, so the request asks for the next page;
                // after page 1 it sends page=2.
                requestData(2);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle=new Bundle();
                // The click position is one ahead of the list index, so i - 1 picks the tapped
                // entry; position 1 reads list.get(0).
                bundle.putString("id",list.get(i-1).getId());
                //页面跳转携带参数
                ActivityTools.goNextActivity(MineCollectActiveActivity.this, PublicActiveDetailsActivity.class,bundle);
            }
        });
    }

    @Override
    protected void click(View view) {

    }

    @Override
    protected void initData() {
       list = new ArrayList<>();
        adapter = new CollectActiveAdapter(this,list);
        refreshListView.setAdapter(adapter);
        // Only the first load checks connectivity; with no network nothing is requested until the
        // user pulls.
        if(isNetworkAvailable()){
            // 0 首次加载
            requestData(0);
        }
    }
    /**
     * 数据请求
     */
    private void requestData(final int isSwipe) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        // This size must match the 10 that onResponse compares against to decide whether more
        // pages may exist.
        params.put("page_size","10");
        params.put("page",page+"");
        String url = "https://www.charity-site.example/index.php?g=Client&m=Personal&a=activity_love";
        PlatRequest stringRequest = new PlatRequest(this, url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    int code = JsonUtils.getJsonInt(s, "code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        CollectActiveEntity collectActiveEntity = gson.fromJson(s, CollectActiveEntity.class);
                        // No data or fewer than ten entries means the last page was reached, so
                        // pull-up is switched off; 7 entries on page 3 leave only pull-down, while
                        // a full page of 10 keeps both.
                        if (collectActiveEntity.getData() == null || collectActiveEntity.getData().size() < 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        list.addAll(collectActiveEntity.getData());
                        // Checked after appending, so the empty text shows only when no page so
                        // far has returned any entry.
                        if (list == null || list.size() == 0) {
                            //无数据显示的界面
                            tvEmptyData.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyData.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A nonzero code shows the empty text and a toast with the server's desc,
                        // but rows already loaded stay in the list.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        String desc = JsonUtils.getJsonStr(s, "desc");
                        ToastUtil.shortToast(MineCollectActiveActivity.this, desc);
                    }
                } catch (Exception e) {
                    tvEmptyData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                } finally {
                    // The first load was not started by a pull gesture, so there is no refresh
                    // indicator to stop.
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }
            }
        });
        mRequestQueue.add(stringRequest);
    }
}
