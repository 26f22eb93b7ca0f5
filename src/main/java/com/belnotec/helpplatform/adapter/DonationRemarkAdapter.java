/*
 * Renders the user's own donation history from the list given at construction, one row per entry
 * showing project title, amount and time.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.DonationEntity2;
import com.belnotec.helpplatform.utils.DateHelper;

import java.util.List;

/**
 * 我的捐款记录适配器
 */
public class DonationRemarkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; a null list makes getCount report zero rows.
     */
    private List<DonationEntity2.DataBean.ListDataBean> list;

    public DonationRemarkAdapter(Context context, List<DonationEntity2.DataBean.ListDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_donation_remark, position, convertView);
        DonationEntity2.DataBean.ListDataBean data = list.get(position);
        holder.setTextview(R.id.item_donation_remark_tv_title, data.getTitle());
        // The amount gets 元 appended as text, so "100" shows as "100元"; no numeric formatting is
        // applied.
        holder.setTextview(R.id.item_donation_remark_tv_money, data.getMoney() + "元");
        // The time is shown to the minute through DateHelper.
        holder.setTextview(R.id.item_donation_remark_tv_time, DateHelper.parseStr2Date(data.getAdd_time(), "yyyy-MM-dd HH:mm"));
        return holder.getContentView();
    }
}
