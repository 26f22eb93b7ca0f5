/*
 * Supplies one grid cell per province entry, each showing the entry's short_name; a null list
 * gives zero cells.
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
 * 筛选弹窗中的省份网格适配器（点击由GridView的OnItemClickListener处理）
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    private List<ProvinceEntity.Data> list;

    public CityAdapter(Context context, List<ProvinceEntity.Data> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_city_grid, position, convertView);
        // Only short_name is shown; getItem hands the whole entry to whoever handles the grid's
        // item clicks.
        holder.setTextview(R.id.item_city_grid_tv, list.get(position).short_name);
        return holder.getContentView();
    }
}
