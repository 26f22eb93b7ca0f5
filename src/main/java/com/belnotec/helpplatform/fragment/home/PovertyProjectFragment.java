/*
 * Shows a paginated list of poverty-relief projects in a pull-to-refresh list. initData sets up
 * the row list and adapter and requests the first page. Pulling down resets to page 1 and reloads,
 * and pulling up requests the next page and appends it. Each request posts the page number and the
 * province id, parses the data field with Gson into a PublicProjectEntity, and feeds its listData
 * to the adapter.
 */
package com.belnotec.helpplatform.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.PublicProjectAdapter2;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.PublicProjectEntity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PovertyProjectFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private List<PublicProjectEntity.ListData> list;
    private PublicProjectAdapter2 adapter;
    /**
     * Sent as the page parameter; it is reset to 1 by pull-down and incremented before each
     * pull-up.
     */
    private int page = 1;
    private int totalpage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poverty_project, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.frag_poverty_project_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The rows are emptied at once, so the old content disappears before page 1
                // returns.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page stays advanced even when the request fails or returns nothing.
                page++;
                requestData(2);
            }
        });
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new PublicProjectAdapter2(getActivity(), list);
        refreshListView.setAdapter(adapter);

        // isSwipe 0 is the first load; the listener above passes 1 for pull-down and 2 for
        // pull-up.
        requestData(0);
    }

    private void requestData(final int isSwipe) {
        // Offline, only a running pull gesture needs its indicator stopped; no request is made.
        if (!isNetworkAvailable()) {
            if (isSwipe != 0) {
                refreshListView.onRefreshComplete();
            }
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // The province id held on mApp is sent along with the page number.
        map.put("province", mApp.provinceId);
        GsonRequest gsonRequest = new GsonRequest(getActivity(), "https://www.charity-portal.example/index.php?g=client&m=helped&a=project", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        LogUtil.i("项目", response);
                        String dataStr = JsonUtils.getJsonStr(response, "data");

                        Gson gson = new Gson();
                        PublicProjectEntity entity = gson.fromJson(dataStr, PublicProjectEntity.class);

                        // The replace-or-append choice is made before the emptiness check, so an
                        // empty result on a first load or pull-down leaves the list empty and
                        // shows the toast.
                        if (isSwipe == 0 || isSwipe == 1) {
                            list.clear();
                        }

                        if (entity.listData.size() > 0) {
                            list.addAll(entity.listData);
                        } else {
                            ToastUtil.shortToast(getActivity(), "无数据");
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // Parse errors are printed and dropped; the finally block still stops the
                    // indicator and resets the mode.
                    e.printStackTrace();
                } finally {
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                    // Pull-up stays enabled only while the row count is a multiple of 10: 20 rows
                    // keep BOTH, while 15 rows give 15 % 10 = 5 and allow pull-down only.
                    if (list.size() % 10 != 0) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        });
        mRequestQueue.add(gsonRequest);
    }

    @Override
    protected void click(View view) {
    }
}
