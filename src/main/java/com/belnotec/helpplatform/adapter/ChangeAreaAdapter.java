/*
 * Shows provinces for ChangeAreaActivity. Row 0 is kept in the count but drawn as GONE, so the
 * first list entry is never shown or selectable. Tapping any other row asks the activity to load
 * that province's cities and highlights the row through the isSelected map. No province starts
 * selected.
 */
package com.belnotec.helpplatform.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.ChangeAreaActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省的adapter
 */

public class ChangeAreaAdapter extends BaseAdapter {
    private ChangeAreaActivity context;
    private List<ProvinceEntity.Data> list;
    /**
     * Maps a position to its highlight state; every visible row that is drawn adds a false entry
     * unless it is already selected.
     */
    private Map<Integer, Boolean> isSelected;

    public ChangeAreaAdapter(ChangeAreaActivity context, List<ProvinceEntity.Data> list) {
        this.context = context;
        this.list = list;
        if (isSelected != null) {
            isSelected = null;
        }
        isSelected = new HashMap<>();
    }

    @Override
    public int getCount() {
        return (list == null ? 0 : list.size());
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
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_area_register_province, position, convertView);
        TextView item_area_province_tv = viewHolder.getview(R.id.item_area_province_tv);
        // Row 0 still occupies a position, so the other positions line up with list indexes
        // without the offset AreaProvinceAdapter uses.
        if (position != 0) {
            item_area_province_tv.setVisibility(View.VISIBLE);
            item_area_province_tv.setText(list.get(position).short_name);
            item_area_province_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = list.get(position).name;
                    String id = list.get(position).id;
                    context.getCity(name, id);
                    // The loop variable shadows the row index; the following put marks the tapped
                    // row itself.
                    for (Integer position : isSelected.keySet()) {
                        isSelected.put(position, false);
                    }
                    isSelected.put(position, true);
                    notifyDataSetChanged();
                }
            });
            // A position with no entry or a false entry is drawn unselected and stored as false,
            // so the next tap's clearing loop covers it.
            boolean res = false;
            if (isSelected.get(position) == null || isSelected.get(position) != true) {
                res = false;
                isSelected.put(position, false);
            } else {
                res = true;
            }
            item_area_province_tv.setSelected(res);
        } else {
            // Because the hidden row attaches no click listener, list item 0 can never be sent to
            // getCity.
            item_area_province_tv.setVisibility(View.GONE);
        }
        return viewHolder.getContentView();
    }
}
