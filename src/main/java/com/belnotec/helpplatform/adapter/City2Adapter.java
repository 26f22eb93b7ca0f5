/*
 * Lists a province's cities for CityActivity and, on a tap, broadcasts the choice and closes the
 * screen. Highlighting uses the isSelected map: a tap clears all stored flags, marks its own
 * position and redraws. The province name and id, with the city's name, id and coordinates, travel
 * in a CityEvent. The event is posted on the default EventBus, so any subscriber registered there
 * receives it.
 */
package com.belnotec.helpplatform.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.CityActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.event.CityEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class City2Adapter extends BaseAdapter {
	private CityActivity context;
	private List<ProvinceEntity.Data> list;
	private Map<Integer, Boolean> isSelected;
	private String province;
	private String provinceId;

	public City2Adapter(CityActivity context,
						List<ProvinceEntity.Data> list, String province, String provinceId) {
		this.context = context;
		this.list = list;
		this.province = province;
		this.provinceId = provinceId;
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
				R.layout.item_area_register_city, position, convertView);

		final TextView textView = (TextView) holder.getview(R.id.item_area_city_tv);
		textView.setText(list.get(position).short_name);

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every stored flag before marking this position leaves only one row true
				// for the redraw that follows.
				for (int i : isSelected.keySet()) {
					isSelected.put(i, false);
				}
				isSelected.put(position, true);
				City2Adapter.this.notifyDataSetChanged();

				CityEvent cityEvent = new CityEvent();
				cityEvent.province = province;
				cityEvent.provinceId = provinceId;
				cityEvent.city = list.get(position).name;
				cityEvent.cityId = list.get(position).id;
				cityEvent.lat = list.get(position).lat;
				cityEvent.lng = list.get(position).lng;

				// The event is posted before finish() is called, so the choice is sent even though
				// the activity closes right after.
				EventBus.getDefault().post(cityEvent);
				context.finish();
			}
		});
		boolean res = false;
		// A row that has never been tapped has no entry yet. Storing false here lets the clearing
		// loop in a later tap reach it.
		if (isSelected.get(position) == null
				|| isSelected.get(position) == false) {
			res = false;
			isSelected.put(position, false);
		} else
			res = true;
		textView.setSelected(res);
		return holder.getContentView();
	}
}
