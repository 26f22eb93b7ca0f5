/*
 * Lists provinces for CityActivity as selectable text rows and hides the row at position 0.
 * Tapping a province asks the activity for that province's cities through getCity, passing its
 * name and id. The adapter then marks only that row as selected in the isSelected map and redraws
 * the list.
 */
package com.belnotec.helpplatform.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.CityActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class City3Adapter extends BaseAdapter {
	private CityActivity context;
	private List<ProvinceEntity.Data> list;
	private Map<Integer, Boolean> isSelected;

	public City3Adapter(CityActivity context,
						List<ProvinceEntity.Data> list) {
		this.context = context;
		this.list = list;
		if (isSelected != null) {
			isSelected = null;
		}
		isSelected = new HashMap<Integer, Boolean>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, parent,
				R.layout.item_area_register_province, position, convertView);

		final TextView textView = (TextView) holder
				.getview(R.id.item_area_province_tv);

		int p = position;
		// Position 0 still counts as a row, but its text is hidden and it gets no listener or
		// selection flag, so the visible choices start at index 1.
		if (p == 0) {
			textView.setVisibility(View.GONE);

		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(list.get(position).short_name);

			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getCity is called before the highlight changes, so the activity has the
					// request before the list redraws.
					context.getCity(list.get(position).name,list.get(position).id);

					for (int i : isSelected.keySet()) {
						isSelected.put(i, false);
					}
					isSelected.put(position, true);
					City3Adapter.this.notifyDataSetChanged();
				}
			});
			boolean res = false;
			// A missing entry means the row was never tapped. Storing false lets the clearing loop
			// reset it after a later tap.
			if (isSelected.get(position) == null
					|| isSelected.get(position) == false) {
				res = false;
				isSelected.put(position, false);
			} else
				res = true;
			textView.setSelected(res);
		}
		return holder.getContentView();
	}
}
