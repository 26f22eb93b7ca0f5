/*
 * Binds each fundraising item in an organization's published list to a row of
 * item_mine_organize_issue. Each row shows title, number, claimant, province, target money and the
 * percentage of the target reached. The stop button calls back into the owning
 * OrganizeIssueSuccessFragment through stopPro, while the add-time and dynamics buttons start
 * other activities with the item id. Which buttons appear depends on the logged-in user's organ
 * value from AppGlobal, the percentage, the item's enddate measured against DateUtils.getTime, and
 * whether the status is "5". Click handlers read list.get(position) at the moment of the tap, so
 * they act on whatever the list holds at that index then.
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
import com.belnotec.helpplatform.activity.mine.OrganizeMyProjectDonationRemarkActivity;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.entity.AskHelpEntity;
import com.belnotec.helpplatform.fragment.organizemyitem.OrganizeIssueSuccessFragment;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateUtils;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrganizeIssueAdapter extends BaseAdapter {
    /**
     * Owning fragment. Its activity is the context for building rows and starting screens, and its
     * stopPro method receives stop taps.
     */
    private OrganizeIssueSuccessFragment context;
    private List<AskHelpEntity.DataBean> list;

    public OrganizeIssueAdapter(OrganizeIssueSuccessFragment context, List<AskHelpEntity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getItem or getView for a
        // position while the list is null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context.getActivity(), parent, R.layout.item_mine_organize_issue, position, convertView);
        holder.setTextview(R.id.item_mine_project_tv_title, list.get(position).getTitle());
        holder.setTextview(R.id.item_mine_project_tv_num, list.get(position).getNum());
        holder.setTextview(R.id.item_mine_project_tv_clainname, list.get(position).getClaim_name());
        holder.setTextview(R.id.item_mine_project_tv_city, list.get(position).getProvince_name());
        // current and money arrive as strings and both must parse as numbers. money is shown
        // exactly as received; the parsed values only feed the percentage below.
        double current = Double.valueOf(list.get(position).getCurrent());
        String money =  list.get(position).getMoney() ;
        holder.setTextview(R.id.item_mine_project_tv_money, "" + money);
        TextView tv_current = (TextView) holder.getview(R.id.item_mine_project_tv_current);

        TextView tv_stop = (TextView) holder.getview(R.id.tv_stop_pro);
        TextView tv_addtime = (TextView) holder.getview(R.id.tv_add_pro_time);

        TextView tv_dymanic = (TextView) holder.getview(R.id.item_mine_project_tv_dymanic);

        // Percentage of target reached. For current 2500 and money 10000 this is 25.0, shown as
        // "25.00%". Exactly 0 shows "0.00%". Any positive value under 0.01, such as 1 of 100000
        // (0.001), is raised to "0.01%" so a started item never reads as zero. 100 or more is
        // capped at "100%". pro is reused further down to decide whether stop shows.
        double pro = (current / (Double.parseDouble(money))) * 100;
        if (pro == 0) {
            tv_current.setText("0.00%");
        } else if (pro < 0.01) {
            tv_current.setText("0.01%");
        } else if (pro >= 100) {
            tv_current.setText("100%");
        } else {
            // The pattern keeps two decimals and at least one integer digit, so 5.5 prints as
            // "5.50".
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            tv_current.setText(decimalFormat.format(pro) + "%");
        }
        /////////////////////////////////////////////////////////////添加时间点击事件
        tv_addtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getActivity(), AddProjectTimeActivtiy.class);
                // The id travels as intent extra "p_id", not through the "id" bundle key the other
                // buttons use.
                intent.putExtra("p_id", list.get(position).getId());
                context.getActivity().startActivity(intent);

            }
        });

        /////////////////下架点击事件
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when the trimmed status is "5"; that same status gives the
                // button its black background below, so the look and the behaviour agree. status
                // must be non-null here.
                if (!list.get(position).status.trim().equals("5")) {
                    context.stopPro(position);
                }

            }
        });

        String cover = list.get(position).getPreview();
        ImageView cover_iv = (ImageView) holder.getview(R.id.item_mine_project_iv_cover);
        // An empty or null cover skips loading and leaves the image view as it is.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, cover_iv, ImageLoaderUtils.getOptions());
        }
        String emergency = list.get(position).getEmergency();
        ImageView iv_emergency = (ImageView) holder.getview(R.id.item_mine_project_iv_emergency);
        // Only emergency "1" shows the badge. The else branch clears the image so a reused row
        // does not keep a badge from an earlier item.
        if ("1".equals(emergency)) {
            iv_emergency.setImageResource(R.mipmap.bbjj_item_iv_jinji);
        } else {
            iv_emergency.setImageDrawable(null);
        }
        tv_dymanic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ProAct", "pro");//项目传过去是pro
                bundle.putString("id", list.get(position).getId());//数据id    列表id：data的id参数
                ActivityTools.goNextActivity(context.getActivity(), ProActDynamicsReleaseActivity.class, bundle);

            }
        });


        final TextView tv_manage = (TextView) holder.getview(R.id.item_mine_project_tv_manage);

        //资金管理
        tv_manage.setVisibility(View.GONE);
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).getId());
                ActivityTools.goNextActivity(context.getActivity(), OrganizeMyProjectDonationRemarkActivity.class, bundle);
            }
        });
        // Only users whose organ is "2" get the dynamics, stop and add-time controls; for anyone
        // else the else branch hides all three. organ must be non-null because equals is called on
        // it.
        if (AppGlobal.getInstance().getUser().organ.equals("2")) {
            tv_dymanic.setVisibility(View.VISIBLE);

            // A fully funded item (pro of 100 or more) always offers stop. Otherwise stop is
            // hidden unless the end date has passed.
            if (pro >= 100) {
                tv_stop.setVisibility(View.VISIBLE);
            } else {
                tv_stop.setVisibility(View.GONE);

                //项目的截止时间 数据库字段enddate
                String enddate = list.get(position).enddate;
                String timeStamp = DateUtils.getTime();

                // enddate and the value from DateUtils.getTime are both parsed as longs and
                // compared directly, so they must use the same unit. An end date equal to now
                // already counts as passed, and then both add-time and stop appear.
                long project_enddate = Long.parseLong(enddate);
                long now_unix = Long.parseLong(timeStamp);

                if (project_enddate <= now_unix) {

                    tv_addtime.setVisibility(View.VISIBLE);
                    tv_stop.setVisibility(View.VISIBLE);

                } else {
                    tv_addtime.setVisibility(View.GONE);
                }

            }
            // Status "5" overrides the choices above: stop turns black, and dynamics and add-time
            // are hidden. Any other status gets a pink stop button and shows dynamics again for
            // organ "2" users.
            if (list.get(position).status.trim().equals("5")) {
                tv_stop.setBackgroundResource(R.drawable.rec_black);
                tv_dymanic.setVisibility(View.GONE);
                tv_addtime.setVisibility(View.GONE);
            } else {
                tv_stop.setBackgroundResource(R.drawable.rec_pink);
                if (AppGlobal.getInstance().getUser().organ.equals("2")) {
                    tv_dymanic.setVisibility(View.VISIBLE);
                }
            }

        } else {
            tv_dymanic.setVisibility(View.GONE);
            tv_stop.setVisibility(View.GONE);
            tv_addtime.setVisibility(View.GONE);
        }

        return holder.getContentView();
    }
}
