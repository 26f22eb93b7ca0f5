/*
 * Lists the cities of one province. Tapping a city marks it in the isSelected map, then returns
 * the province and city names and ids to the calling activity as an OK result and finishes it. The
 * province name and id are fixed in the constructor and copied into every result.
 */
package com.belnotec.helpplatform.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.ProvinceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 市的adapter
 */

public class AreaCityAdapter extends BaseAdapter {
    private Activity context;
    private List<ProvinceEntity.Data> list;
    /**
     * Maps a row position to whether it is highlighted; getView adds a false entry for each row it
     * draws.
     */
    private Map<Integer, Boolean> isSelected;
    private String province, provinceId;

    public AreaCityAdapter(Activity context, List<ProvinceEntity.Data> list, String province, String provinceId) {
        this.context = context;
        this.list = list;
        this.province = province;
        this.provinceId = provinceId;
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
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_area_register_city, position, convertView);
        TextView item_area_city_tv = viewHolder.getview(R.id.item_area_city_tv);
        item_area_city_tv.setText(list.get(position).short_name);
        item_area_city_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside this loop the name position refers to the map key, which hides the
                // captured row index. The put after the loop uses the row index again.
                for (Integer position : isSelected.keySet()) {
                    isSelected.put(position, false);
                }
                isSelected.put(position, true);
                notifyDataSetChanged();

                // The result is set before finish, so the caller receives provinceId, cityId,
                // province and city together in one Intent.
                Intent intent = new Intent();
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("cityId", list.get(position).id);
                intent.putExtra("province", province);
                intent.putExtra("city", list.get(position).name);
                context.setResult(Activity.RESULT_OK, intent);
                context.finish();
            }
        });
        // A position with no entry or a false entry is drawn unselected and recorded as false, so
        // the clearing loop on the next click covers it too.
        boolean res = false;
        if (isSelected.get(position) == null || isSelected.get(position) != true) {
            res = false;
            isSelected.put(position, false);
        } else {
            res = true;
        }
        item_area_city_tv.setSelected(res);
        return viewHolder.getContentView();
    }
}
