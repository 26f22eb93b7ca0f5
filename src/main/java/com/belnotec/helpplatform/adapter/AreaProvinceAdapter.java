/*
 * Lists provinces while skipping the first list entry: row n shows list item n + 1. Tapping a row
 * asks AreaRegisterActivity to load that province's cities and highlights it through the
 * isSelected map, which is keyed by list index. The first getView call on a new adapter does the
 * same for the row it draws, so cities appear without a tap.
 */
package com.belnotec.helpplatform.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.help.AreaRegisterActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省的adapter
 */

public class AreaProvinceAdapter extends BaseAdapter {
    private AreaRegisterActivity context;
    private List<ProvinceEntity.Data> list;
    /**
     * Keyed by list index, not row; the entry 0 set in the constructor belongs to the skipped item
     * and is never drawn.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * True until the first getView call, which triggers the automatic province selection exactly
     * once.
     */
    private boolean isfrist = true;

    public AreaProvinceAdapter(AreaRegisterActivity context, List<ProvinceEntity.Data> list) {
        this.context = context;
        this.list = list;
        if (isSelected != null) {
            isSelected = null;
        }
        isSelected = new HashMap<>();
        isSelected.put(0, true);
    }

    @Override
    public int getCount() {
        // One less than the list size because list item 0 is not shown; for entries [X, A, B] this
        // gives 2 rows showing A and B.
        return (list == null ? 0 : list.size() - 1);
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
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_area_register_province, position + 1, convertView);
        TextView item_area_province_tv = viewHolder.getview(R.id.item_area_province_tv);
        item_area_province_tv.setText(list.get(position + 1).short_name);
        item_area_province_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = list.get(position + 1).name;
                String id = list.get(position + 1).id;
                context.getCity(name, id);
                // The loop variable shadows the row index; the put after it uses the captured row
                // index again.
                for (Integer position : isSelected.keySet()) {
                    isSelected.put(position, false);
                }
                isSelected.put(position + 1, true);
                notifyDataSetChanged();
            }
        });
        // Only the row drawn first gets this treatment. If that is row 0, list item 1 is selected
        // and its cities are requested.
        if (isfrist) {
            isfrist = false;
            String name = list.get(position + 1).name;
            String id = list.get(position + 1).id;
            context.getCity(name, id);
            for (Integer integer : isSelected.keySet()) {
                isSelected.put(integer, false);
            }
            isSelected.put(position + 1, true);
            notifyDataSetChanged();
        }
        // Any index without a true entry is drawn unselected and stored as false.
        boolean res = false;
        if (isSelected.get(position + 1) == null || isSelected.get(position + 1) != true) {
            res = false;
            isSelected.put(position + 1, false);
        } else {
            res = true;
        }
        item_area_province_tv.setSelected(res);
        return viewHolder.getContentView();
    }
}
