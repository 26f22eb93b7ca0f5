/*
 * Lists projects from DisBean.DataBean.ProjectBean in a ListView, one row per entry. Each row
 * shows title, claim name, short name, money target, count and cover, plus an emergency badge when
 * getEmergency is "1". It also shows a funding percentage computed from current against money.
 * Tapping ll_skip passes the project id in a bundle, together with PublicProjectDetailsActivity,
 * to the holder's setOnclick.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.entity.DisBean;

import java.text.DecimalFormat;
import java.util.List;

public class ZhenZaiJiuYuanCKXMAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held by reference and must not be null, since getCount calls size on it directly.
     */
    private List<DisBean.DataBean.ProjectBean> data;

    public ZhenZaiJiuYuanCKXMAdapter(Context context,List<DisBean.DataBean.ProjectBean> data){

        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisBean.DataBean.ProjectBean projectBean = data.get(position);
        ViewHolder holder = ViewHolder.get(context,parent,R.layout.item_zaickxu_project,position,convertView);
        holder.setTextview(R.id.item_public_project_tv_title,projectBean.getTitle());
        holder.setTextview(R.id.item_public_project_tv_clainname,projectBean.getClaim_name());
        holder.setTextview(R.id.item_public_project_tv_city,projectBean.getShort_name());
        holder.setTextview(R.id.item_public_project_tv_money,projectBean.getMoney());
        holder.setTextview(R.id.item_public_project_tv_num,projectBean.getNum());
        holder.setImageResource(R.id.item_public_project_iv_cover,projectBean.getCover());
        ImageView imageView = holder.getview(R.id.item_public_project_iv_emergency);
        if("1".equals(projectBean.getEmergency())){
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }
        // A null or empty current counts as zero; money must parse as a number or
        // Double.parseDouble throws a NumberFormatException.
        double current = projectBean.getCurrent() == null || projectBean.getCurrent().isEmpty() ? 0 : Double.parseDouble(projectBean.getCurrent());
        double money = Double.parseDouble(projectBean.getMoney());
        double m = current/money * 100;
        // The percentage is clamped for display: exactly 0 shows 0.00%, anything else under 0.01
        // shows 0.01%, 100 or more shows 100%, and the rest get two decimals. For example, current
        // 250 against money 1000 gives 25.00%; current 0.05 gives 0.005 and shows 0.01%; current
        // 1200 gives 120 and shows 100%.
        if(m == 0){
            holder.setTextview(R.id.item_public_project_tv_current,"0.00%");
        }else if(m < 0.01){
            holder.setTextview(R.id.item_public_project_tv_current,"0.01%");
        }else if(m >= 100){
            holder.setTextview(R.id.item_public_project_tv_current,"100%");
        }else{
            DecimalFormat format = new DecimalFormat("##0.00");
            holder.setTextview(R.id.item_public_project_tv_current,format.format(m)+"%");
        }
        Bundle bundle = new Bundle();
        bundle.putString("id",projectBean.getId());
        holder.setOnclick(context, R.id.ll_skip,bundle, PublicProjectDetailsActivity.class);
        return holder.getContentView();
    }
}
