/*
 * Shows the current user's claims fetched with style "success" as a paged pull-to-refresh list
 * whose rows open PublicProjectDetailsActivity. initData creates the list shared with the adapter
 * and starts the first load. Pull-down resets to page one and clears the rows, and pull-up
 * advances the page and appends. requestData posts the query and, from each reply, decides whether
 * pull-up stays enabled, adds rows and toggles the empty notice. An AddProjectBean event on
 * EventBus, or a successful stopPro call, clears the list and reloads from page one.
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
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.adapter.OrganizeClaimAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.ClaimSuccessBean;
import com.belnotec.helpplatform.event.AddProjectBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizeClaimSuccessFragment extends BaseFragment{

    private TextView tvEmptyData;
    private PullToRefreshListView refreshListView;
    /**
     * The adapter is built over this same list object, so each add or clear shows on screen only
     * after notifyDataSetChanged.
     */
    private List<ClaimSuccessBean.DataBean.ListDataBean> list;
    private OrganizeClaimAdapter adapter;
    /**
     * Page number sent with each request. It starts at 1, is reset to 1 before every full reload
     * and is incremented before each load-more.
     */
    private int page=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_mine_askhelp,null);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so onDataSynEvent receives events only between
        // these two calls.
        EventBus.getDefault().register(this);
        tvEmptyData = rootView.findViewById(R.id.ask_help_center_no_data);
        refreshListView = rootView.findViewById(R.id.ask_help_refresh_listview);
        //设置刷新模式
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For a full reload, rows are cleared before the request so the reply is not
                // appended after stale rows. Type 1 makes the reply end the refresh animation.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For load-more, the page is advanced before the request, for example from 1 to 2,
                // and the reply is appended to the rows already shown.
                page++;
                requestData(2);
            }
        });

        //设置监听
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle= new Bundle();
                // The click position runs one ahead of the list index, so position-1 selects the
                // row. Its id is passed to the details screen under the key "id".
                bundle.putString("id",list.get(position-1).getId());
                ActivityTools.goNextActivity(getActivity(),PublicProjectDetailsActivity.class,bundle);
            }
        });

    }

    @Override
    protected void initData() {
        // The refresh and click listeners set in initView read list and adapter, which stay null
        // until this line runs.
        list = new ArrayList<>();
        adapter = new OrganizeClaimAdapter(this,list);
        refreshListView.setAdapter(adapter);
        //网络连接判断，请求数据
        if(isNetworkAvailable()){
            list.clear();
            // Type 0 marks a first load that shows no refresh indicator, so its reply does not
            // call onRefreshComplete.
            requestData(0);
        }
    }

    //type为0时是首次加载，非0时是刷新，需结束刷新状态
    private void requestData(final int type) {
        // user_id, token, mApp and mRequestQueue come from BaseFragment. "style" selects which
        // claims are listed, and "page" selects which slice.
        Map<String,String> params = new HashMap<>();
        params.put("user_id",mApp.getUser_id());
        params.put("token",mApp.getToken());
        params.put("style","success");
        params.put("page",page+"");

        PlatRequest stringRequest = new PlatRequest(getActivity(),
                "https://www.helpplatform.example/index.php?g=client&m=claim&a=orgclaim",
                params,null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Only code 0 counts as success. Any other code shows the empty notice
                            // and a toast with the server's desc text.
                            if(JsonUtils.getJsonInt(response,"code")==0){
                                ClaimSuccessBean entity = new Gson().fromJson(response,ClaimSuccessBean.class);
                                // Pull-up stays enabled only when a page holds more than ten rows:
                                // with 10 rows the mode becomes PULL_FROM_START, and with 11 it is
                                // BOTH.
                                if(entity.getData()==null || entity.getData().getListData().size()<=10){
                                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }else{
                                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                list.addAll(entity.getData().getListData());
                                // The check covers the whole list, not just this page, so an empty
                                // later page leaves earlier rows and hides the notice.
                                if(list == null || list.size() == 0){
                                    tvEmptyData.setVisibility(View.VISIBLE);
                                }else{
                                    tvEmptyData.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                tvEmptyData.setVisibility(View.VISIBLE);
                                ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response,"desc"));
                            }

                        }catch (Exception e){
                            tvEmptyData.setVisibility(View.VISIBLE);
                            e.printStackTrace();

                        }finally {
                            // Only pull-to-refresh requests (types 1 and 2) end the indicator.
                            // Because this runs in finally, it happens on success, on an error
                            // code and on an exception.
                            if(type!=0){
                                refreshListView.onRefreshComplete();
                            }

                        }

                    }
                });

        mRequestQueue.add(stringRequest);
    }

    /**
     * 停止该位置的项目，成功后重新加载列表
     * @param position 项目在列表中的位置
     */
    public void stopPro(int position) {
        Map<String,String> params = new HashMap<>();
        // Unlike the click handler, position is used directly as an index into list.
        params.put("id",list.get(position).getId());
        params.put("user_id",mApp.getUser_id());
        params.put("token",mApp.getToken());
        PlatRequest request = new PlatRequest(getActivity(),
                "https://www.helpplatform.example/index.php?g=client&m=project&a=editpro", params,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // On success the rows are dropped and rebuilt from page 1 with a type 0 load.
                    // On a failure code only the desc toast is shown.
                    if(JsonUtils.getJsonInt(response,"code")==0){
                        page = 1;
                        list.clear();
                        if(isNetworkAvailable()){
                            requestData(0);
                        }
                    }else {
                        ToastUtil.shortToast(getActivity(),JsonUtils.getJsonStr(response,"desc"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        mRequestQueue.add(request);
    }


    @Override
    protected void click(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes the list and starts a request. Any posted
     * AddProjectBean triggers a full reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDataSynEvent(AddProjectBean bean) {
        page = 1;
        list.clear();
        requestData(0);
    }
}
