/*
 * Shows a list of organizations loaded from the server, filtered by a tab index, province and
 * keyword, and lets the user follow an organization's user. newInstance stores the three filter
 * values in the arguments Bundle, and initView reads them back before building the pull-to-refresh
 * list and its adapter. initData posts the list request and replaces the shared list contents on
 * success. followOthers posts a follow request for one row and marks that row as followed when the
 * server accepts it.
 */
package com.belnotec.helpplatform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.PublicWelFareAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.ListOrganizationEntity;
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

public class PublicWelfareFragment extends BaseFragment{

    private PullToRefreshListView refreshListView;
    private PublicWelFareAdapter adapter;
    /**
     * Rows shared by the adapter and both response handlers: initData replaces its whole contents,
     * and followOthers edits one row in place.
     */
    private List<ListOrganizationEntity.ListData> list;
    /**来自第几个碎片页面**/
    private int index;
    /**省份**/
    private String province;
    /**关键字**/
    private String kd;
    /**
     * Page number sent with the list request; it starts at 1 and nothing in this class changes it.
     */
    private int page = 1;

    /**
     * Stores the arguments in a Bundle so they survive fragment re-creation; initView reads them
     * back under the same three keys.
     */
    public static PublicWelfareFragment newInstance(int index, String province, String kd) {
        PublicWelfareFragment newFragment = new PublicWelfareFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("province", province);
        bundle.putString("kd", kd);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_welfare, container, false);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // Reads back the values stored by newInstance; a fragment created without newInstance has
        // no arguments, so getArguments returns null and this line throws.
        index = getArguments().getInt("index");
        province = getArguments().getString("province");
        kd = getArguments().getString("kd");
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.frag_public_welfare_refresh_listview);
        // BOTH enables pull-down and pull-up, which go to the two callbacks of the
        // OnRefreshListener2 below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Toast.makeText(getActivity(), "refreshing", Toast.LENGTH_SHORT).show();
                // The pull-down handler only shows a toast and hides the refresh indicator after
                // 1000 ms; it sends no request.
                refreshListView.postDelayed(new Runnable() {
                    
                    /** 刷新结束 */
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Toast.makeText(getActivity(), "loading", Toast.LENGTH_SHORT).show();
                
                // The pull-up handler works the same way but hides the indicator after 2000 ms.
                refreshListView.postDelayed(new Runnable() {
                    
                    /** 刷新结束 */
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 2000);
                
            }
        });
        
        // The list must exist before the adapter is built over it, because the response handlers
        // later change this list and then call notifyDataSetChanged.
        list = new ArrayList<>();
        adapter = new PublicWelFareAdapter(this, list);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toast shows a 1-based number, so position 0 is shown as organization 1.
                ToastUtil.shortToast(getActivity(), "我是第"+(position+1)+"家组织");
            }
            
        });
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // The tab index is offset by 2, so index 0 sends organ "2" and index 1 sends "3".
        map.put("organ", ""+(index+2));
        map.put("kd", kd);
        map.put("province", province);
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("page", ""+page);
        
        mRequestQueue.add(new PlatRequest(getActivity(),"https://www.charity-app.example/index.php?g=client&m=index&a=organization",map,null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                // Code 0 means success; any other code shows the server's desc text instead.
                if (code == 0) {
                    //组织列表数据
                    ListOrganizationEntity entity = new Gson().fromJson(JsonUtils.getJsonStr(response, "data"), ListOrganizationEntity.class);
                    // Clearing before addAll replaces the rows rather than appending to them,
                    // which matches always requesting the same page.
                    list.clear();
                    list.addAll(entity.listData);
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    @Override
    protected void click(View v) {
    }
    
    /**
     * 关注其他人
     */
    public void followOthers(final int position) {
        // The position must be a valid index into the list, or list.get throws before any request
        // is sent.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("follow_id", list.get(position).user_id);
        
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.charity-app.example/index.php?g=client&m=member&a=follow", map, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                
                if (code == 0) {
                    //关注成功
                    ToastUtil.shortToast(getActivity(), "关注成功");
                    // Marks the row as followed with "1" locally instead of reloading the list, so
                    // the adapter redraws that row right away.
                    list.get(position).is_follow = "1";
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));

    }
}
