/*
 * Lists LiuYanEntity.DataBean items from the project_message action, ten per page, in a
 * pull-to-refresh list that supports a full reload and appending pages. Pull-down resets the page
 * counter and clears the shared list, and pull-up increments the counter; both gestures call
 * requestData. initData builds the list and adapter and, when the network is up, runs the first
 * load. Every reply ends in a finally block that stops any swipe animation and, based on the list
 * size, turns pull-up paging on or off.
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
import com.belnotec.helpplatform.adapter.MineLiuyanAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.LiuYanEntity;
import com.belnotec.helpplatform.https.PlatRequest;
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

public class ProjectLiuyanFragment extends BaseFragment {
    private static String user_id;

    private PullToRefreshListView refreshListView;

    private MineLiuyanAdapter adapter;
    private List<LiuYanEntity.DataBean> list;
    private int page = 1;

    /**
     * The id goes into a static field, not into this instance, so later calls replace it for all
     * instances.
     */
    public static ProjectLiuyanFragment getnewInstance(String user_id){
        ProjectLiuyanFragment fragment = new ProjectLiuyanFragment();
        ProjectLiuyanFragment.user_id = user_id;

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_project_liuyan,null);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.project_liuyan_refresh_listview);
       // Pull-up starts enabled and is switched off by requestData when a page returns fewer than
       // 10 rows.
       refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and the adapter notified before the new request, so page 1
                // replaces what was shown instead of being added to it.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incrementing first means the request asks for the page after the last one
                // loaded, and its rows are added at the end.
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
        // Refresh callbacks depend on this list and adapter existing, and this code depends on
        // initView having already found refreshListView.
        list = new ArrayList<>();
        adapter = new MineLiuyanAdapter(getActivity(),list);
        refreshListView.setAdapter(adapter);
        if (isNetworkAvailable()){
            requestData(0);
        }

    }

    @Override
    protected void click(View v) {

    }
    /**
     * isSwipe marks the trigger (0 initial load, 1 pull-down, 2 pull-up) and is read only to
     * decide whether to end the refresh indicator.
     */
    private void requestData(final int isSwipe) {
        Map<String,String> map = new HashMap<>();
        map.put("user_id",mApp.getUser_id());
        map.put("token",mApp.getToken());
        // Ten rows per page; the finally block relies on the same number to detect the last page.
        map.put("page_size","10");//请求数据条数
        map.put("page",page+"");

        PlatRequest request = new PlatRequest(getActivity(), "https://www.platform.example/index.php?g=client&m=Personal&a=project_message", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The raw reply is logged before parsing, so it is recorded even if the code
                    // check or Gson fails.
                    LogUtil.e("response", response);
                    // A code other than 0 keeps the list as it is and shows the reply's desc field
                    // in a short toast.
                    if(JsonUtils.getJsonInt(response,"code") == 0){
                        LiuYanEntity entity = new Gson().fromJson(response,LiuYanEntity.class);
                        list.addAll(entity.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.shortToast(getActivity(),JsonUtils.getJsonStr(response,"desc"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                } finally {
                    // The initial load begins without a pull gesture, so only requests with a
                    // nonzero isSwipe call onRefreshComplete; being in finally, it also runs after
                    // exceptions.
                    if (isSwipe !=0){
                        refreshListView.onRefreshComplete();
                    }
                    // A remainder means fewer than 10 rows arrived last time: for example 10 plus
                    // 4 gives 14, so only pull-down stays. 30 rows, or an empty list, leaves both
                    // directions on.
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
}
