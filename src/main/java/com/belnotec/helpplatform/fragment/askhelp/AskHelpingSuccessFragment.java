/*
 * Shows a paged list of the current user's in-progress help requests from the help_in endpoint,
 * ten rows per page, and lets a row be deleted through projectdel. Loading is driven by onResume,
 * which resets to page 1 each time the fragment resumes. requestData clears the shared list for
 * every request except a pull-up, which appends. Each reply recomputes whether pull-up is allowed
 * and whether the empty label shows. Row taps open a detail or organization-choice screen
 * depending on the host activity and the row's status and have fields.
 */
package com.belnotec.helpplatform.fragment.askhelp;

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
import com.belnotec.helpplatform.activity.mine.ChooseOrganizeActivity;
import com.belnotec.helpplatform.activity.mine.ItemDetailActivity;
import com.belnotec.helpplatform.adapter.AskHelpingAdapter;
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

public class AskHelpingSuccessFragment extends BaseFragment {

    /**
     * Replaced by a fresh list in initData before the adapter is built, so the adapter and this
     * field share that second instance.
     */
    private List<AskHelpingEntity.DataBean> list = new ArrayList<>();
    private PullToRefreshListView   refreshListView;
    private TextView                tvEmptyData;
    private AskHelpingAdapter        adapter;
    /**
     * 1-based page sent to the server; onResume and pull-down reset it to 1, and pull-up
     * increments it.
     */
    private int                     page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_askhelping, null);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tvEmptyData = view.findViewById(R.id.ask_helping_center_no_data) ;
        refreshListView = view.findViewById(R.id.ask_helping_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // requestData(1) clears the list again and also notifies the adapter, so the rows
                // disappear before the reply arrives.
                list.clear();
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
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Only when hosted by AskHelpActivity does the row's state matter: status "1" with
                // have "0" opens ItemDetailActivity, status "1" with any other have opens
                // ChooseOrganizeActivity, and every other case opens ItemDetailActivity.
                if ("activity.mine.AskHelpActivity".equals(getActivity().getLocalClassName())) {
                    // Positions are one ahead of list indices, so position - 1 selects the tapped
                    // row.
                    if ("1".equals(list.get(position - 1).status)) {
                        if ("0".equals(list.get(position-1).have)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position - 1).id);
                            ActivityTools.goNextActivity(getActivity(), ItemDetailActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position - 1).id);
                            ActivityTools.goNextActivity(getActivity(), ChooseOrganizeActivity.class, bundle);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position - 1).id);
                        ActivityTools.goNextActivity(getActivity(), ItemDetailActivity.class, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get(position - 1).id);
                    ActivityTools.goNextActivity(getActivity(), ItemDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // No request is made here; loading is left to onResume.
        list = new ArrayList<>();
        adapter = new AskHelpingAdapter(this, list);
        refreshListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            // Reset to page 1 so returning to the screen reloads from the top rather than
            // continuing after the last page fetched.
            page = 1;
            requestData(0);
        }
    }

    @Override
    protected void click(View v) {

    }

    private void requestData(final int isSwipe) {
        // Only a pull-up (2) keeps the current rows so the next page is appended; the initial load
        // and pull-down start from an empty list, and the adapter is told at once.
        if (isSwipe != 2) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        Map<String, String> params = new HashMap<>();
        params.put("user_id",mApp.getUser_id());
        params.put("token",mApp.getToken());
        params.put("page_size","10");
        params.put("page",page+"");
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=help_in", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    int code = JsonUtils.getJsonInt(s, "code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        AskHelpingEntity entity = gson.fromJson(s, AskHelpingEntity.class);
                        // Fewer than 10 rows marks the last page: e.g. 4 rows leaves only
                        // pull-down enabled, while exactly 10 keeps pull-up, even if the next page
                        // then comes back empty.
                        if (entity.data == null || entity.data.size() < 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        list.addAll(entity.data);
                        if (list == null || list.size() == 0) {
                            tvEmptyData.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyData.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Server error: show the empty label and toast its desc; the list was
                        // already cleared unless this was a pull-up.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                    tvEmptyData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                } finally {
                    // The resume-driven load (0) runs without a pull gesture, so there is no
                    // refresh animation to stop.
                    if (isSwipe != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }
            }
        }));
    }

    /**
     * Takes a list index directly, not a row position; the row is removed locally only after the
     * server answers code 0, using the same index captured when the request was sent.
     */
    public void delete(final int position){

        Map<String, String> params = new HashMap<>();
        params.put("user_id",mApp.getUser_id());
        params.put("token",mApp.getToken());
        params.put("id",list.get(position).id);

        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.helpplatform.example/index.php?g=client&m=publish&a=projectdel", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    int code = JsonUtils.getJsonInt(s, "code");
                    if (code == 0) {
                        list.remove(position);
                        // Mode is judged from the whole list size after removal: e.g. 10 rows
                        // minus one leaves 9, which turns pull-up off.
                        if (list.size()<10){
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        else{
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if (list.size()==0){
                            tvEmptyData.setVisibility(View.VISIBLE);
                        }
                        else{
                            tvEmptyData.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On failure the row stays and the server's desc is toasted; exceptions
                        // are only printed, without touching the empty label.
                        ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

    }

	
}
