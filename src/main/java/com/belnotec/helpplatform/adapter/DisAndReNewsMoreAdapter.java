/*
 * Shows news items as rows with a title, a source text and a cover image, and hands each row's
 * ll_skip view to setOnclickSkipH5 together with a bundle. initData replaces the contents of the
 * caller's list and setData appends to it. Each of them then calls notifyDataSetChanged, so the
 * view redraws straight away.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.DisAndReNewsBean;

import java.util.List;

public class DisAndReNewsMoreAdapter extends BaseAdapter {

    private Context context;
    private List<DisAndReNewsBean.DataBean> list;

    public DisAndReNewsMoreAdapter(Context context, List<DisAndReNewsBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void initData(List<DisAndReNewsBean.DataBean> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<DisAndReNewsBean.DataBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder holder = ViewHolder.get(context,parent,R.layout.start_gongyi_adapter_item,position,convertView);

        holder.setTextview(R.id.start_gongyi_adapter_item_tv_title, list.get(position).getTitle());   //标题

        holder.setTextview(R.id.item_poverty_policy_tv_date, list.get(position).getLaiyuan());    //来源

        holder.setImageResource(R.id.item_poverty_policy_iv_cover, list.get(position).getCover());    //图片


        // A fresh bundle is built on every bind with the int tag 5 and this item's id, so the
        // click set on ll_skip points at the row's current item even when the view is reused.
        Bundle bundle = new Bundle();
        bundle.putInt("tag", 5);
        bundle.putString("id", list.get(position).getId());
        holder.setOnclickSkipH5(context, R.id.ll_skip, bundle);

        return holder.getContentView();
    }
}
