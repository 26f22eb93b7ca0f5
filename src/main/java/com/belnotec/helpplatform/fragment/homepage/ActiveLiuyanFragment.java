/*
 * Lists activity messages page by page, ten per page, with pull-down to reload and pull-up to load
 * the next page. initView wires the gestures, and initData creates the list and adapter and makes
 * the first request if the network is up. requestData does all the fetching and tells first load,
 * reload and append apart through its isSwipe argument. After each response the pull mode is set
 * from the list size, which is how the end of the data is detected.
 */
package com.belnotec.helpplatform.fragment.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.MineLiuyanAdapter2;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.LiuYanEntity;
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

/**
 * 活动留言
 */

public class ActiveLiuyanFragment extends BaseFragment {
    private int page = 1;
    /**
     * This field is static, so every instance shares it and each getnewInstance call overwrites
     * it; the request below sends mApp's user id instead.
     */
    private static String user_id;

    private PullToRefreshListView refreshListView;
    private MineLiuyanAdapter2 adapter;
    private List<LiuYanEntity.DataBean> list;

    public static ActiveLiuyanFragment getnewInstance(String userid){
        ActiveLiuyanFragment fragment = new ActiveLiuyanFragment();
        user_id = userid;
        return  fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine_active_liuyan,null);
        return v;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        refreshListView = (PullToRefreshListView)v.findViewById(R.id.active_liuyan_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset to the first one before the request, and isSwipe 1 makes the
                // response replace the list.
                page = 1;
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, and isSwipe 2 appends the result to
                // what is already shown.
                page++;
                requestData(2);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void initData() {
        // The list and adapter are created here, so initView must already have found
        // refreshListView.
        list = new ArrayList<>();
        adapter = new MineLiuyanAdapter2(getActivity(),list);
        refreshListView.setAdapter(adapter);

        // With no network the first page is not requested, and the list stays empty.
        if (isNetworkAvailable()){
            requestData(0);
        }

    }

    /**
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up; only 1 clears the list,
     * and only non-zero values close a refresh indicator.
     */
    private void requestData(final int isSwipe) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("page_size", 10 + "");
        map.put("page", page + "");

        PlatRequest request = new PlatRequest(getActivity(), "https://www.charity-platform.example/index.php?g=client&m=Personal&a=activity_message", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        // Here the whole response is parsed rather than just its data field, and a
                        // null data leaves the list as it is.
                        LiuYanEntity entity = new Gson().fromJson(response, LiuYanEntity.class);
                        if (isSwipe == 1)
                            list.clear();
                        if (entity.getData() != null)
                            list.addAll(entity.getData());

                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, and the finally block below still runs.
                    e.printStackTrace();
                } finally {
                    // The first load did not start from a gesture, so only the two gesture cases
                    // need the indicator closed.
                    if (isSwipe != 0)
                        refreshListView.onRefreshComplete();
                    // Pages hold 10 rows, so a size that is not a multiple of 10 means the last
                    // page came back short. For example, 23 rows leaves 3 and turns off pull-up,
                    // while 20 rows, or 0, keeps both directions.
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
