/*
 * Lists charity projects from the star charity data in item_zaickxu_project rows. Each row shows
 * the title, claimant, city, target amount and count, and passes the cover address to the holder.
 * It shows or hides the emergency badge and shows a funding percentage worked out from current
 * over money. Tapping ll_skip opens PublicProjectDetailsActivity with the project id. The
 * percentage thresholds are the same as in PublicProjectAdapter2.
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
import com.belnotec.helpplatform.entity.StarGYBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 *  公益项目列表适配器
 *
 */
public class StarGongYiObjAdapter extends BaseAdapter {
    private Context context;
    private List<StarGYBean.DataBean.ProjectBean> data;

    public StarGongYiObjAdapter(Context context, List<StarGYBean.DataBean.ProjectBean> list) {
        this.context = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        // There is no null check, so data must be non-null before the list asks for a count.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entry is read once and used for every field in the row.
        final StarGYBean.DataBean.ProjectBean bean = data.get(position);
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_zaickxu_project, position, convertView);
        holder.setTextview(R.id.item_public_project_tv_title, bean.getTitle());
        holder.setTextview(R.id.item_public_project_tv_clainname, bean.getClaim_name());
        holder.setTextview(R.id.item_public_project_tv_city, bean.getShort_name());
        holder.setTextview(R.id.item_public_project_tv_money, bean.getMoney());
        holder.setTextview(R.id.item_public_project_tv_num, bean.getNum());
        // The cover address string goes to the holder's setImageResource, not to the image loader
        // directly.
        holder.setImageResource(R.id.item_public_project_iv_cover, bean.getCover());
        ImageView ivEmergency = (ImageView) holder.getview(R.id.item_public_project_iv_emergency);
        if ("1".equals(bean.getEmergency())) {
            ivEmergency.setVisibility(View.VISIBLE);
        }else{
            ivEmergency.setVisibility(View.GONE);
        }

        // The bundle is built here but only attached to the click at the end of getView.
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());

        // 当前进度
        double result = (Double.parseDouble(bean.getCurrent()) / Double.parseDouble(bean.getMoney())) * 100;
        // Exactly 0 shows "0.00%". Anything else below 0.01 shows "0.01%", e.g. 0.004, and 100 or
        // more shows "100%".
        if (result == 0) {
            holder.setTextview(R.id.item_public_project_tv_current, "0.00" + "%");
        } else if (result < 0.01) {
            holder.setTextview(R.id.item_public_project_tv_current, "0.01" + "%");
        } else if (result >= 100) {
            holder.setTextview(R.id.item_public_project_tv_current, "100" + "%");
        } else {
            DecimalFormat df = new DecimalFormat("##0.00");

            holder.setTextview(R.id.item_public_project_tv_current, df.format(result) + "%");
        }

        holder.setOnclick(context, R.id.ll_skip, bundle, PublicProjectDetailsActivity.class);
        return holder.getContentView();
    }
}
