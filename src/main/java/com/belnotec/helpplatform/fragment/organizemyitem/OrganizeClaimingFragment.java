/*
 * Shows the current user's claims fetched with style "wait" as a paged pull-to-refresh list whose
 * rows open ItemDetailActivity. initData creates the list shared with the adapter and runs the
 * first load. Pull-down resets to page one and clears the rows, and pull-up advances the page.
 * requestData appends each reply's rows, sets whether pull-up stays enabled and shows or hides the
 * empty notice.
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
import com.belnotec.helpplatform.adapter.OrganizeClaimingAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.ClaimingBean;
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

public class OrganizeClaimingFragment extends BaseFragment{

    private TextView tvEmptyData;
    private PullToRefreshListView refreshListView;
    /**
     * The adapter reads this same list, so rows appear only after notifyDataSetChanged.
     */
    private List<ClaimingBean.DataBean.ListDataBean> list;
    private OrganizeClaimingAdapter adapter;
    /**
     * Page number sent to the server. It is reset to 1 by pull-down and incremented before each
     * pull-up request.
     */
    private int page=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not taken from the
        // container.
        return inflater.inflate(R.layout.fragment_mine_askhelping,null);
    }
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tvEmptyData = rootView.findViewById(R.id.ask_helping_center_no_data);
        refreshListView = rootView.findViewById(R.id.ask_helping_refresh_listview);
        //设置刷新模式
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are cleared before the request so the reply replaces them instead of
                // following them. Type 1 ends the refresh animation when the reply arrives.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced first, for example from 1 to 2, and the reply is appended.
                // Type 2 also ends the animation.
                page++;
                requestData(2);
            }
        });

        //设置监听
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle= new Bundle();
                // The click position is one ahead of the list index, so position-1 selects the
                // row. Its id goes to the detail screen under the key "id".
                bundle.putString("id",list.get(position-1).getId());
                ActivityTools.goNextActivity(getActivity(),ItemDetailActivity.class,bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // The listeners set in initView use these two fields, which are null until this line runs.
        list = new ArrayList<>();
        adapter = new OrganizeClaimingAdapter(this,list);
        refreshListView.setAdapter(adapter);
        //网络连接判断，请求数据
        if(isNetworkAvailable()){
            // Type 0 starts no refresh indicator, so its reply skips onRefreshComplete.
            requestData(0);
        }

    }

    //type为0时是首次加载，非0时是刷新，需结束刷新状态
    private void requestData(final int type) {
        Map<String,String> params = new HashMap<>();
        params.put("user_id",mApp.getUser_id());
        params.put("token",mApp.getToken());
        // "wait" selects this list's claims. user_id and token come from the app object held by
        // BaseFragment.
        params.put("style","wait");
        params.put("page",page+"");

        PlatRequest stringRequest = new PlatRequest(getActivity(),
                "https://www.helpplatform.example/index.php?g=client&m=claim&a=orgclaim",
                params,null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Only code 0 is success. Any other code shows the empty notice and
                            // toasts the server's desc text.
                            if(JsonUtils.getJsonInt(response,"code")==0){
                                ClaimingBean entity = new Gson().fromJson(response,ClaimingBean.class);
                                // Pull-up stays enabled only for a full page: 10 rows keep BOTH,
                                // while 9 rows or a null row list switch to PULL_FROM_START.
                                if(entity.getData().getListData() == null || entity.getData().getListData().size()<10){
                                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }else{
                                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // Rows are appended, which is how pull-up pages accumulate.
                                // Pull-down clears the list first.
                                list.addAll(entity.getData().getListData());
                                // The check covers the whole list, so an empty later page still
                                // keeps earlier rows and hides the notice.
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
                            // Any parse or access failure shows the empty notice, even when
                            // earlier rows remain in the list.
                            tvEmptyData.setVisibility(View.VISIBLE);
                            e.printStackTrace();

                        }finally {
                            // Because this is in finally, it runs on success, on an error code and
                            // on an exception, but only for pull-to-refresh types 1 and 2.
                            if(type!=0){
                                refreshListView.onRefreshComplete();
                            }

                        }

                    }
                });

        mRequestQueue.add(stringRequest);
    }

    @Override
    protected void click(View view) {
    }
}
