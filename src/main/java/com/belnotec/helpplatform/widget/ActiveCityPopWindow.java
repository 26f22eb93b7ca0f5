/*
 * Full-screen drop-down listing provinces, with a check box on the current one. Picking a row,
 * through either the list's item click or the row layout's own click, runs selectCity. selectCity
 * stores the short name, refreshes the ticks, restores the arrow icon on the activity's tvCity,
 * asks the activity to load that province's data and closes the popup. showPopupWindow toggles the
 * popup from its anchor.
 */
package com.belnotec.helpplatform.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicActiveActivity;
import com.belnotec.helpplatform.adapter.ViewHolder;
import com.belnotec.helpplatform.entity.ProvinceEntity;

import java.util.List;

/**
 * 公益活动地区（省份）下拉popWindow
 */
public class ActiveCityPopWindow extends PopupWindow {

    /**
     * Typed as PublicActiveActivity because the popup uses that activity's tvCity field and its
     * requestCityData method.
     */
    private PublicActiveActivity context;
    private List<ProvinceEntity.Data> list;
    private CityAdapter adapter;
    /**
     * Compared with each row's short_name to decide which check box is ticked; a null or unmatched
     * value leaves every row unticked.
     */
    private String cityName; // 当前选中的地区名称

    @SuppressWarnings("deprecation")
    public ActiveCityPopWindow(final PublicActiveActivity context, List<ProvinceEntity.Data> list, String cityName) {
        this.context = context;
        this.list = list;
        this.cityName = cityName;
        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window_sort, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_window_sort_listview);
        adapter = new CityAdapter();
        listView.setAdapter(adapter);

        this.setContentView(contentView);
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        this.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();
        ColorDrawable dw = new ColorDrawable(-00000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position);
            }
        });
    }

    private void selectCity(int position) {
        // The name is saved before notifyDataSetChanged so rebuilt rows show the new tick, and the
        // activity request comes before dismiss.
        cityName = list.get(position).short_name;
        adapter.notifyDataSetChanged();
        // Sets the city label's right-hand drawable back to the downward arrow, which marks the
        // menu as closed.
        context.tvCity.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_pink), null);
        context.requestCityData(list.get(position));
        dismiss();
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout width: a MATCH_PARENT width of -1 gives 0,
            // and WRAP_CONTENT of -2 gives -1 through integer division.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            // A second call while the popup is showing acts as a close, so the arrow is restored
            // before dismissing.
            context.tvCity.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_pink), null);
            this.dismiss();
        }
    }

    /**
     * 省份列表适配器
     */
    class CityAdapter extends BaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_popup_sort, position, convertView);
            CheckBox cb = (CheckBox) viewHolder.getview(R.id.item_popup_sort_cb);
            String name = list.get(position).short_name;
            cb.setChecked(name != null && name.equals(cityName));
            viewHolder.setTextview(R.id.item_popup_sort_tv, name);
            // The row layout has its own click listener, which can take the tap before the
            // ListView's item listener; both paths call selectCity with the same position.
            viewHolder.getview(R.id.item_popup_state_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCity(position);
                }
            });
            return viewHolder.getContentView();
        }

        @Override
        public int getCount() {
            // A null list shows an empty popup instead of failing.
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
    }

}
