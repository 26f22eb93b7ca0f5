/*
 * Lists the grant records of one of the organization's projects, each row showing purpose, amount
 * and date, from the list given at construction.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.OrganizeDonaitonEntity;
import com.belnotec.helpplatform.utils.DateHelper;

import java.util.List;

/**
 * 组织我的项目的拨款记录适配器
 */
public class OrganizeMyProjectDonationRemarkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; a null list makes getCount report zero rows.
     */
    private List<OrganizeDonaitonEntity.DataBean> list;

    public OrganizeMyProjectDonationRemarkAdapter(Context context, List<OrganizeDonaitonEntity.DataBean> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_grant_record, position, convertView);
        OrganizeDonaitonEntity.DataBean data = list.get(position);
        holder.setTextview(R.id.item_grant_record_tv_purpose, data.getPurpose());
        // The amount is shown as text with 元 appended, for example "200" becomes "200元".
        holder.setTextview(R.id.item_grant_record_tv_money, data.getMoney() + "元");
        // Grant times are shown to the day only.
        holder.setTextview(R.id.item_grant_record_tv_time, DateHelper.parseStr2Date(data.getAdd_time(), "yyyy-MM-dd"));
        return holder.getContentView();
    }
}
