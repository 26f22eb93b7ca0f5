/*
 * Offers four sort orders to BangBangPlace in a full-screen drop-down and passes the chosen label
 * string itself to requestSortData. SortAdapter checks the row whose position equals index. The
 * row layout's click listener stores the new index, redraws, reloads and dismisses. The ListView
 * item listener also redraws, reloads and dismisses. Both paths reset the gray down arrow on the
 * activity's tv_sort.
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
import com.belnotec.helpplatform.activity.home.BangBangPlace;
import com.belnotec.helpplatform.adapter.ViewHolder;

/**
 * 帮帮Place排序pop
 */
public class PlaceSortPopWindow extends PopupWindow {

    private BangBangPlace context;
    /**
     * The label, not its position, is sent to requestSortData, so editing these strings changes
     * what the activity receives. The fixed 4 in getCount assumes four entries.
     */
    private String[] list = new String[]{"人气", "距离", "开始服务时间", "结束服务时间"};
    private SortAdapter adapter;
    /**
     * Position of the checked row, set first by the caller and then by row clicks.
     */
    private int index;

    @SuppressWarnings("deprecation")
    public PlaceSortPopWindow(final BangBangPlace context, int index) {
        this.index = index;
        this.context = context;
        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window_sort, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_window_sort_listview);
        adapter = new SortAdapter();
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
                context.tv_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_gray), null);
                adapter.notifyDataSetChanged();
                // For example, tapping position 1 sends list[1], the second label.
                context.requestSortData(list[position]);
                dismiss();
            }
        });
    }

    public void showPopupWindow(View anchor) {
        if (!isShowing()) {
            // The x offset is half the anchor's layout width; for WRAP_CONTENT (-2) that is -1
            // pixel.
            showAsDropDown(anchor, anchor.getLayoutParams().width / 2, 0);
        } else {
            dismiss();
        }
    }

    /**
     * 排序列表适配器
     */
    class SortAdapter extends BaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_popup_sort, position, convertView);
            CheckBox cb = (CheckBox) viewHolder.getview(R.id.item_popup_sort_cb);
            // Each branch sets the checkbox, so a recycled row does not keep a stale check.
            if (index == position) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            viewHolder.setTextview(R.id.item_popup_sort_tv, list[position]);
            viewHolder.getview(R.id.item_popup_state_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.tv_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_gray), null);

                    // Set before notifyDataSetChanged so that the redraw checks the tapped row.
                    index = position;
                    notifyDataSetChanged();
                    context.requestSortData(list[position]);
                    dismiss();
                }
            });

            return viewHolder.getContentView();
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; rows are drawn from list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
