/*
 * Renders an organization's successfully claimed projects with title, count, the logged-in user's
 * group name, city, cover, target amount and a funding percentage computed from current and money.
 * That percentage, the end date and p_status together decide whether the stop, add-time and
 * dynamics buttons show. Stop is forwarded to OrganizeClaimSuccessFragment.stopPro, and add-time
 * starts AddProjectTimeActivtiy with the project id. Dynamics opens ProActDynamicsReleaseActivity
 * with the "pro" marker.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ProActDynamicsReleaseActivity;
import com.belnotec.helpplatform.activity.mine.AddProjectTimeActivtiy;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.entity.ClaimSuccessBean;
import com.belnotec.helpplatform.fragment.organizemyitem.OrganizeClaimSuccessFragment;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateUtils;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrganizeClaimAdapter extends BaseAdapter {
    private List<ClaimSuccessBean.DataBean.ListDataBean> list;
    /**
     * Owning fragment; it supplies the Activity for inflation and navigation and receives stop
     * requests.
     */
    private OrganizeClaimSuccessFragment context;

    public OrganizeClaimAdapter(OrganizeClaimSuccessFragment context, List<ClaimSuccessBean.DataBean.ListDataBean> data) {
        this.context = context;
        this.list = data;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context.getActivity(), parent, R.layout.item_mine_organize_issue, position, view);
        holder.setTextview(R.id.item_mine_project_tv_title, list.get(position).getTitle());
        holder.setTextview(R.id.item_mine_project_tv_num, list.get(position).num);
        // The group name comes from the global logged-in user, so every row shows the same value.
        holder.setTextview(R.id.item_mine_project_tv_clainname, AppGlobal.getInstance().getUser().group_name);
        holder.setTextview(R.id.item_mine_project_tv_city, list.get(position).getShort_name());
        // current must be a numeric string, since null or non-numeric text throws out of getView.
        double Current = Double.valueOf(list.get(position).getCurrent());
        String money = list.get(position).getMoney();
        holder.setTextview(R.id.item_mine_project_tv_money, money);
        // Whatever this sets is overwritten below by the percentage computed from current and
        // money.
        holder.setTextview(R.id.item_mine_project_tv_current, String.format("%.2f", Current / Double.valueOf(list.get(position).getCurrent())) + "%");
        TextView item_mine_project_tv_current = (TextView) holder.getview(R.id.item_mine_project_tv_current);
        TextView tv_stop_pro = (TextView) holder.getview(R.id.tv_stop_pro);
        TextView tv_add_pro_time = (TextView) holder.getview(R.id.tv_add_pro_time);
        TextView tv_pro_dymatic = (TextView) holder.getview(R.id.item_mine_project_tv_dymanic);
        //筹款过百分百处理
        double pp = Current / Double.parseDouble(money) * 100;
        if (pp == 0) {
            item_mine_project_tv_current.setText("0.00%");
        } else if (pp < 0.01) {
            item_mine_project_tv_current.setText("0.01%");
        } else if (pp >= 100) {
            item_mine_project_tv_current.setText("100%");
        } else {
            item_mine_project_tv_current.setText(new DecimalFormat("##0.00").format(pp) + "%");
        }

        // A fully funded project shows only the stop button.
        if (pp >= 100) {
            tv_stop_pro.setVisibility(View.VISIBLE);
            tv_add_pro_time.setVisibility(View.GONE);
        } else {
            tv_stop_pro.setVisibility(View.GONE);
            // Otherwise enddate and DateUtils.getTime() are both parsed as longs. Once enddate is
            // reached or passed, add-time and stop both appear; before that, neither does.
            if (Long.parseLong(list.get(position).enddate) <= Long.parseLong(DateUtils.getTime())) {
                tv_add_pro_time.setVisibility(View.VISIBLE);
                tv_stop_pro.setVisibility(View.VISIBLE);
            } else {
                tv_add_pro_time.setVisibility(View.GONE);
            }
        }
        // A trimmed status of "5" overrides the above: stop turns black and dynamics and add-time
        // are hidden, while stop keeps the visibility chosen earlier. Any other status gets the
        // pink background and shows dynamics.
        if (list.get(position).getP_status().trim().equals("5")) {
            tv_stop_pro.setBackgroundResource(R.drawable.rec_black);
            tv_pro_dymatic.setVisibility(View.GONE);
            tv_add_pro_time.setVisibility(View.GONE);
        } else {
            tv_stop_pro.setBackgroundResource(R.drawable.rec_pink);
            tv_pro_dymatic.setVisibility(View.VISIBLE);
        }
        tv_stop_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at click time, so the black stop button for status
                // "5" does nothing.
                if (!list.get(position).getP_status().trim().equals("5")) {//没结束
                    context.stopPro(position);
                }
            }
        });
        tv_add_pro_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched with a plain Intent that carries the project id under p_id, rather than
                // through ActivityTools.
                Intent intent = new Intent(context.getActivity(), AddProjectTimeActivtiy.class);
                intent.putExtra("p_id", list.get(position).getId());
                context.getActivity().startActivity(intent);
            }
        });


        String cover = list.get(position).getCover();
        ImageView imageview = (ImageView) holder.getview(R.id.item_mine_project_iv_cover);
        // The cover loads only when its URL is non-empty.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, imageview, ImageLoaderUtils.getOptions());
        }

        tv_pro_dymatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //组织 项目动态
                Bundle bundle = new Bundle();
                // The ProAct value "pro" and the project id are the only extras passed.
                bundle.putString("ProAct", "pro");
                bundle.putString("id", list.get(position).getId());
                ActivityTools.goNextActivity(context.getActivity(), ProActDynamicsReleaseActivity.class, bundle);
            }
        });
        return holder.getContentView();
    }
}
