/*
 * Lists news entries from DisBean.DataBean.NewsBean in a ListView, showing title, cover and the
 * getLaiyuan value in the date view. Each row's ll_skip is wired through the holder's
 * setOnclickSkipH5 with a bundle holding the entry id and a fixed tag of 5.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.DisBean;

import java.util.List;

public class ZhenZaiJiuYuanNewsAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference and must not be null, as getCount reads its size directly.
     */
    private List<DisBean.DataBean.NewsBean> data;

    public ZhenZaiJiuYuanNewsAdapter(Context context, List<DisBean.DataBean.NewsBean> data){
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
        DisBean.DataBean.NewsBean newsBean = data.get(position);
        ViewHolder holder = ViewHolder.get(context,parent,R.layout.start_gongyi_adapter_item,position,convertView);
        holder.setTextview(R.id.start_gongyi_adapter_item_tv_title,newsBean.getTitle());
        holder.setTextview(R.id.item_poverty_policy_tv_date,newsBean.getLaiyuan());
        holder.setImageResource(R.id.item_poverty_policy_iv_cover,newsBean.getCover());
        Bundle bundle = new Bundle();
        // The tag is the same for every row; only the id differs between rows.
        bundle.putInt("tag",5);
        bundle.putString("id",newsBean.getId());
        holder.setOnclickSkipH5(context,R.id.ll_skip,bundle);
        return holder.getContentView();
    }
}
