/*
 * Shows a paged, pull-to-refresh list of projects the signed-in user can claim, and lets the user
 * claim one. initData loads page one. Pulling down resets the page to 1 and clears the list before
 * reloading, while pulling up increments the page and appends. Each reply is parsed with Gson into
 * the shared list, and entries already marked is_send "1" are dropped. Tapping a row opens the
 * project details screen with the project id, and tapping the claim label posts a claim that, on
 * success, flips that bean and its row to the claimed state in place.
 */
package com.belnotec.helpplatform.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ClaimBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 我要认领
 */

public class IWantToClaimActivity extends BaseActivity {
    private PullToRefreshListView lv;
    private MAdapter adapter;
    /**
     * Backing data for MAdapter and the item-click handler; it grows across pages and is emptied
     * only by a pull-down refresh.
     */
    private List<ClaimBean.DataBean.ListDataBean> list = new ArrayList<>();
    private RequestQueue queue;
    /**
     * Page number sent with each list request; it starts at 1 and is reset to 1 on pull-down, so
     * two pull-ups from a fresh load request pages 2 then 3.
     */
    private int page = 1;
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle bundle) {
        return inflater.inflate(R.layout.activity_iwant_to_claim,null);
    }

    @Override
    protected void initView(Bundle bundle) {
        setTitle("我要认领");
        lv = (PullToRefreshListView) findViewById(R.id.lv_claim);
        adapter = new MAdapter();
        lv.setAdapter(adapter);
        // BOTH enables the pull-down gesture to reload and the pull-up gesture to load the next
        // page, routed to the two OnRefreshListener2 callbacks below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        queue = mApp.getRequestQueue();
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing and notifying before the request empties the view, so the fresh page-1
                // results are not appended after stale rows.
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is bumped before the request, so the reply for the new page is appended
                // after the rows already shown.
                page++;
                getData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position is offset by one for the pull-to-refresh header
                bundle.putString("id", list.get(position - 1).getId());
                ActivityTools.goNextActivity(IWantToClaimActivity.this,PublicProjectDetailsActivity.class,bundle);
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }
    public void getData(){
        Map<String,String> map = new HashMap<>();
        map.put("user_id",mApp.getUser_id());
        map.put("token",mApp.getToken());
        map.put("page",page+"");
        queue.add(new GsonRequest(this, "https://www.helpapp.example/index.php?g=client&m=claim&a=wait", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The spinner is stopped before parsing, so it ends even if parsing the reply
                // throws.
                lv.onRefreshComplete();
                ClaimBean claimBean = new Gson().fromJson(s,ClaimBean.class);
                List<ClaimBean.DataBean.ListDataBean> claimRegisterBeen = claimBean.getData().getListData();
                // The whole page is appended first, then the loop removes each entry marked "1",
                // so the list gains only unclaimed entries; a page of 10 with 3 claimed adds 7
                // rows.
                list.addAll(claimRegisterBeen);
                for (ClaimBean.DataBean.ListDataBean item : claimRegisterBeen){
                    if(item.getIs_send().equals("1")){
                        list.remove(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }));
    }


    @Override
    protected void click(View view) {

    }
    /**
     * Positions here are plain list indexes, unlike the item-click position, which counts the
     * header.
     */
    class MAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(IWantToClaimActivity.this).inflate(R.layout.claim_adapter_view,null);
                holder.tvTitle = (TextView) view.findViewById(R.id.claim_adpater_tv_title);
                holder.tvClaim = (TextView) view.findViewById(R.id.claim_adpater_tv_claim);
                holder.tvType = (TextView) view.findViewById(R.id.claim_adpater_tv_status);
                holder.ivIcon = (ImageView) view.findViewById(R.id.claim_adpater_image);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvTitle.setText(list.get(i).getTitle());
            // Text and colour are set in both branches because a recycled row may still carry
            // values from another entry.
            if(list.get(i).getIs_send().equals("1")) {
                holder.tvType.setText("项目状态:已认领");
                holder.tvClaim.setText("已认领");
                holder.tvClaim.setTextColor(Color.GRAY);
                holder.tvClaim.setBackgroundResource(R.drawable.tv_shape_gery);
            }else {
                holder.tvType.setText("项目状态:待认领");
                holder.tvClaim.setText("认领");
                holder.tvClaim.setTextColor(Color.RED);
            }
            // A new listener is attached on each bind, capturing this position and holder, so a
            // recycled row claims the entry it currently shows.
            holder.tvClaim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only entries still marked "0" start a claim, so tapping a claimed row's
                    // label does nothing.
                    if(list.get(i).getIs_send().equals("0")) {
                        //认领
                        claimProject(list.get(i), holder.tvClaim, holder.tvType);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(list.get(i).getCover(),holder.ivIcon);
            return view;
        }
        class ViewHolder{
            private TextView tvTitle , tvClaim, tvType;
            private ImageView ivIcon;
        }
    }

    /**
     * Posts a claim with the project id, the publishing user's id and the current group name. A
     * SUCCESS desc marks the bean and the given row views as claimed; any other reply leaves both
     * unchanged.
     */
    public void claimProject(final ClaimBean.DataBean.ListDataBean item, final TextView tvClaim, final TextView tvType){
        Map<String,String> map = new HashMap<>();
        map.put("project_id",item.getId());
        map.put("send_user_id",item.getUser_id());
        map.put("organ_name",mApp.getGroupName());
        map.put("user_id",mApp.getUser_id());
        map.put("token",mApp.getToken());
        queue.add(new GsonRequest(this, "https://www.helpapp.example/index.php?g=client&m=claim&a=send", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String desc = JsonUtils.getJsonStr(s,"desc");
                if("SUCCESS".equals(desc)) {
                    // Updating the bean keeps the claimed look when the row is rebound later,
                    // since getView reads is_send.
                    item.setIs_send("1");
                    tvClaim.setBackgroundResource(R.drawable.tv_shape_gery);
                    tvClaim.setTextColor(Color.GRAY);
                    tvClaim.setText("已认领");
                    tvType.setText("项目状态:已认领");
                }

            }
        }));
    }
}
