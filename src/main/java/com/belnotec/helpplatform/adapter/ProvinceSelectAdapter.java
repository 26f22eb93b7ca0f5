/*
 * Lists provinces by short name and shows a check mark on each entry whose isRight flag is set.
 * The flag lives in the data items, so the selection changes by editing those items and then
 * calling notifyDataSetChanged.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.ProvinceEntity;

import java.util.List;

/**
 * 城市选择列表适配器（选中的省份显示对勾）
 */
public class ProvinceSelectAdapter extends BaseAdapter {
    private Context context;
    private List<ProvinceEntity.Data> list;

    public ProvinceSelectAdapter(Context context, List<ProvinceEntity.Data> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_province_select, position, convertView);
        holder.setTextview(R.id.item_province_select_tv_name, list.get(position).short_name);
        // The visibility is set on every bind because recycled rows keep the previous item's
        // state. INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether
        // or not a row is checked.
        holder.getview(R.id.item_province_select_tv_check).setVisibility(list.get(position).isRight ? View.VISIBLE : View.INVISIBLE);
        return holder.getContentView();
    }
}
