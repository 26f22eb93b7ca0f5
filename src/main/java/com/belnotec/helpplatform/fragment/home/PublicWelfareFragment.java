/*
 * Shows a list of organizations for one category tab and lets the user open an organization's
 * personal page or follow it. newInstance packs the tab index, province and kd into the arguments.
 * initView reads them back and wires up the list, and initData turns the index into an organ code
 * and posts one request whose data replaces the list. getData repeats that request with filters
 * supplied by the caller, and followOthers posts a follow for one row and marks that row as
 * followed. The list is the one backing store shared by the adapter, the click handler and every
 * response callback.
 */
package com.belnotec.helpplatform.fragment.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.adapter.PublicWelFareAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.ListOrganizationEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公益里面列表
 */

public class PublicWelfareFragment extends BaseFragment {
    /**
     * The tab position is copied from the arguments in initView, but initData reads the argument
     * directly instead of this field.
     */
    private int index;

    private String province;
    private String kd;

    /**
     * This page number is sent with every request, and nothing in this class changes it, so it
     * stays 1.
     */
    private int page = 1;
    private PullToRefreshListView refreshListView;
    private PublicWelFareAdapter adapter;
    private List<ListOrganizationEntity.ListData> list;

    /**
     * The values go into the arguments Bundle rather than into fields, so they are still there if
     * the framework recreates the fragment through its no-argument constructor.
     */
    public static PublicWelfareFragment newInstance(int index, String province, String kd) {
        PublicWelfareFragment fragment = new PublicWelfareFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("province", province);
        args.putString("kd", kd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_public_welfare, container, false);
        return v;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        index = getArguments().getInt("index");
        province = getArguments().getString("province");
        kd = getArguments().getString("kd");

        refreshListView = (PullToRefreshListView) v.findViewById(R.id.frag_public_welfare_refresh_listview);
        // BOTH lets the user pull from the top or the bottom, and each gesture is answered by one
        // of the two callbacks below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down sends no request; it only hides the refresh indicator after 1000 ms
                // and leaves the list unchanged.
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up likewise loads nothing and just ends the indicator after 2000 ms.
                refreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 2000);
            }
        });
        list = new ArrayList<>();

        // The adapter holds this very list, so responses change it in place with clear and addAll
        // and then notify, rather than assigning a new list.
        adapter = new PublicWelFareAdapter(this, list);
        refreshListView.setAdapter(adapter);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle0 = new Bundle();
                // The click position is one higher than the list index, so position 1 opens the
                // first entry; that entry's user_id goes to PersonalPageActivity under the key
                // userid.
                bundle0.putString("userid", list.get(position - 1).user_id);
                ActivityTools.goNextActivity(getActivity(), PersonalPageActivity.class, bundle0);

            }
        });

    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // Each index from 0 to 6 picks one organ code; for example, index 1 sends 7 and index 4
        // sends 3. Any other index sends no organ parameter at all.
        if (getArguments().getInt("index") == 0) {
            map.put("organ", "2");
        } else if (getArguments().getInt("index") == 1) {
            map.put("organ", "7");
        } else if (getArguments().getInt("index") == 2) {
            map.put("organ", "4");
        } else if (getArguments().getInt("index") == 3) {
            map.put("organ", "5");
        } else if (getArguments().getInt("index") == 4) {
            map.put("organ", "3");
        } else if (getArguments().getInt("index") == 5) {
            map.put("organ", "8");
        } else if (getArguments().getInt("index") == 6) {
            map.put("organ", "9");
        }
        map.put("kd", getArguments().getString("kd"));
        map.put("province", getArguments().getString("province"));
        // Every request carries the signed-in user's id and token from the application object.
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("page", page + "");
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.charity-platform.example/index.php?g=client&m=index&a=organization", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("kxflog", "onResponse: " + response);
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    // This string is only used as a log tag: indexes 0 to 3 each get their own
                    // label, and every other index, including 4 to 6, falls back to 政府.
                    String result = getArguments().getInt("index") == 0 ? "民建" : getArguments().getInt("index") == 1 ? "慈善" : getArguments().getInt("index") == 2 ? "社会" : getArguments().getInt("index") == 3 ? "企业" : "政府";
                    LogUtil.i(result, response);

                    // The data field is pulled out as its own JSON string and parsed separately,
                    // and its listData replaces the whole list, so each response rebuilds what is
                    // shown.
                    ListOrganizationEntity entity = new Gson().fromJson(JsonUtils.getJsonStr(response, "data"), ListOrganizationEntity.class);
                    list.clear();
                    list.addAll(entity.listData);
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-zero code the server's desc message is shown as a toast, and the
                    // list is left as it was.
                    ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    /**
     * This uses the same request and replace-all handling as initData, but with organ, kd and
     * province given by the caller instead of read from the arguments, and it does not log the
     * response.
     */
    public void getData(String organ, String kd, String province) {
        Map<String, String> map = new HashMap<>();
        map.put("organ", organ);
        map.put("kd", kd);
        map.put("province", province);
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("page", page + "");
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.charity-platform.example/index.php?g=client&m=index&a=organization", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    ListOrganizationEntity entity = new Gson().fromJson(JsonUtils.getJsonStr(response, "data"), ListOrganizationEntity.class);
                    list.clear();
                    list.addAll(entity.listData);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }


    /**
     * 关注他人
     *
     * @param position
     */
    public void followOthers(final int position) {
        // Here position indexes the list directly, without the offset used by the click handler,
        // and it is captured so the response updates the same row.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("follow_id", list.get(position).user_id);
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.charity-platform.example/index.php?g=client&m=member&a=follow", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    ToastUtil.shortToast(getActivity(), "关注成功");
                    // On success only the local row is marked with is_follow 1 and redrawn; the
                    // list is not reloaded.
                    list.get(position).is_follow = "1";
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    @Override
    protected void click(View v) {

    }
}
