/*
 * Lists the projects belonging to the id passed in the launching intent, ten per page, in a
 * pull-to-refresh list. Tapping a row opens that project's detail screen. initData creates the
 * list and adapter before the first request, so the refresh handlers and the response callback use
 * them without null checks. requestData uses the same codes as the other paged screens: 0 for the
 * initial load, 1 for a reload, 2 for the next page. In finally it ends the refresh for non-zero
 * codes and decides whether pull-up stays enabled.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.adapter.MoreItemAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.AskHelpEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 公益项目
 */

public class MoreItemActivity extends BaseActivity {


    private PullToRefreshListView refreshListView;
    private MoreItemAdapter adapter;
    /**
     * This is null until initData runs. The refresh listeners, the click handler and the response
     * callback all assume it already exists.
     */
    private List<AskHelpEntity.DataBean> list;
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("公益项目");

        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_more_item_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 and emptying the list makes the reloaded first page replace
                // the old rows.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestData(2);

            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // Click positions are one higher than list indexes. The tapped project's id is
                // passed on under the key "id".
                bundle.putString("id", list.get(position - 1).getId());

                ActivityTools.goNextActivity(MoreItemActivity.this, PublicProjectDetailsActivity.class, bundle);

            }
        });

    }

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_more_item, null);
    }

    @Override
    protected void initData() {

        list = new ArrayList<>();
        adapter = new MoreItemAdapter(this, list);
        refreshListView.setAdapter(adapter);

        if (isNetworkAvailable()) {
            requestData(0);
        }

    }

    private void requestData(final int code) {

        // The id is read from the launching intent on every request and sent under the key
        // "userid". The intent must carry extras, because getExtras returns null when there are
        // none.
        String userId = getIntent().getExtras().getString("id");


        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("token", mApp.getToken());
        map.put("page_size", "10");
        map.put("page", page + "");

        PlatRequest request = new PlatRequest(this, "https://www.charity-app.example/index.php?g=Client&m=Personal&a=zuzhixiangmulst", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    if (JsonUtils.getJsonInt(response, "code") == 0) {

                        Gson gson = new Gson();
                        AskHelpEntity entity = gson.fromJson(response, AskHelpEntity.class);


                        // The adapter shares this list, so appending and then notifying is enough
                        // to show the new page.
                        list.addAll(entity.getData());
                        adapter.notifyDataSetChanged();

                    } else {

                        ToastUtil.shortToast(MoreItemActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }


                } catch (Exception e) {

                    ThrowableExtension.printStackTrace(e);
                } finally {

                    if (code != 0) {
                        refreshListView.onRefreshComplete();
                    }

                    // Decides pull-up from the total count. For example, two full pages make 20
                    // items, and 20 % 10 is 0, so BOTH stays. A third page of 4 makes 24, which
                    // leaves only pull-down. This runs in finally, so it also applies after an
                    // error code or an exception.
                    if (list.size() % 10 != 0) {

                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }

            }
        });

        mRequestQueue.add(request);

    }

    @Override
    protected void click(View v) {

    }
}
