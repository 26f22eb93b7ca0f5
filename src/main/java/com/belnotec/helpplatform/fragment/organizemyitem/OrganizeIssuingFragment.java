/*
 * Shows a paged, pull-to-refresh list of the user's items fetched from the server, and lets the
 * user open or delete them. initView wires the pull gestures and item clicks, initData binds the
 * shared list to the adapter, and onResume reloads from page 1 whenever the network is available.
 * requestData appends each returned page to list and sets pull-up by how full the page was, while
 * delete removes an entry on the server, then locally. Every load or removal ends with
 * notifyDataSetChanged so the adapter reflects list.
 */
package com.belnotec.helpplatform.fragment.organizemyitem;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.ItemDetailActivity;
import com.belnotec.helpplatform.adapter.OrganizeIssuingAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.AskHelpingEntity;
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

public class OrganizeIssuingFragment extends BaseFragment {
    private OrganizeIssuingAdapter adapter;
    /**
     * Backing data shared with the adapter; it is mutated in place and never replaced, so the
     * adapter always sees the same instance.
     */
    private List<AskHelpingEntity.DataBean> list;
    private PullToRefreshListView refreshListView;
    private TextView tvEmptyData;
    /**
     * One-based page number sent with each request; reset to 1 on reload and incremented before
     * loading more.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_askhelping, null);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tvEmptyData = (TextView) view.findViewById(R.id.ask_helping_center_no_data);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ask_helping_refresh_listview);
        // BOTH allows pull-down refresh and pull-up load-more; requestData narrows this once a
        // short page shows nothing more is left.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, clearing rows first so the new first page is not
                // appended after old data.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before requesting so the next ten items are appended to the
                // existing rows.
                page++;
                requestData(2);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // the list view's header takes position 0
                bundle.putString("id", list.get(position - 1).id);
                ActivityTools.goNextActivity(getActivity(), ItemDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        list = new ArrayList<AskHelpingEntity.DataBean>();
        adapter = new OrganizeIssuingAdapter(this, list);
        // Uses refreshListView, so it relies on initView having run first.
        refreshListView.setAdapter(adapter);
    }

    @Override
    protected void click(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from scratch each time the fragment resumes, so returning from the detail screen
        // shows fresh data.
        if (isNetworkAvailable()) {
            page = 1;
            list.clear();
            adapter.notifyDataSetChanged();
            requestData(0);
        }
    }

    /**
     * @Title: requestData
     * @Description:请求数据
     */
    private void requestData(final int isSwipe) {
        // isSwipe is 0 for the resume load, 1 for pull-down and 2 for pull-up; it only decides
        // whether the pull indicator is released in the finally block.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        // page_size must match the threshold of 10 used below to judge whether more pages may
        // exist.
        params.put("page_size", "10");
        params.put("page", page + "");
        PlatRequest req = new PlatRequest(getActivity(), "https://www.platform.example/index.php?g=Client&m=Personal&a=help_in", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        AskHelpingEntity entity = new Gson().fromJson(response, AskHelpingEntity.class);
                        // A full page of 10 suggests more data, so pull-up stays enabled; a page
                        // of, say, 7 items means the end is reached and only pull-down remains.
                        if (entity.data != null && entity.data.size() >= 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // If data is null, addAll throws and the catch block shows the empty hint
                        // instead.
                        list.addAll(entity.data);
                        if (list == null || list.size() == 0) {
                            tvEmptyData.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyData.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A nonzero code shows the empty hint and toasts the server's desc
                        // message.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        String desc = JsonUtils.getJsonStr(response, "desc");
                        ToastUtil.shortToast(getActivity(), desc);
                    }
                } catch (Exception e) {
                    tvEmptyData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                } finally {
                    // Only gesture-triggered loads started a refresh animation, so only they
                    // finish it; this runs on success and failure alike.
                    if (isSwipe != 0)
                        refreshListView.onRefreshComplete();
                }
            }
        });
        mRequestQueue.add(req);
    }

    /**
     * @Title: delete
     * @Description: 删除item
     */
    public void delete(final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        // position indexes list directly, with no header offset, unlike the item click handler.
        params.put("id", list.get(position).id);
        PlatRequest req = new PlatRequest(getActivity(), "https://www.platform.example/index.php?g=client&m=publish&a=projectdel", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        // Local removal happens only after the server confirms with code 0, so a
                        // failed delete leaves the row in place.
                        list.remove(position);
                        // With 10 rows, deleting one leaves 9, below the page size, so pull-up is
                        // turned off.
                        if (list.size() < 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if (list.size() == 0) {
                            tvEmptyData.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyData.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String desc = JsonUtils.getJsonStr(response, "desc");
                        ToastUtil.shortToast(getActivity(), desc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRequestQueue.add(req);
    }
}
