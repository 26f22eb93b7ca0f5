/*
 * Full-screen drop-down with four fixed sort orders, one of them ticked. A tap on a row, through
 * either the ListView item listener or the row layout's listener, stores the position in index and
 * refreshes the ticks. It then restores the arrow on the activity's tvSort, passes the position to
 * requestSortData and closes. showPopupWindow opens the popup under its anchor or, if it is
 * already showing, closes it.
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

/**
 * 公益活动排序下拉popWindow（回调的序号+1即接口的sort值）
 */
public class ActiveSortPopWindow extends PopupWindow {

    private PublicActiveActivity context;
    /**
     * The order matters because the position is passed to the activity unchanged, so reordering or
     * inserting entries changes what each row requests.
     */
    private String[] list = new String[]{"最新发布", "距离最近", "报名人数从多到少", "报名人数从少到多"};
    private SortAdapter adapter;
    /**
     * Position of the ticked entry; the caller sets it and every pick updates it, and a value
     * outside 0 to 3 ticks nothing.
     */
    private int index;

    @SuppressWarnings("deprecation")
    public ActiveSortPopWindow(final PublicActiveActivity context, int index) {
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
                // Names the outer class's index explicitly; the adapter reads the same field when
                // rows rebind.
                ActiveSortPopWindow.this.index = position;
                adapter.notifyDataSetChanged();
                context.tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_pink), null);
                context.requestSortData(position);
                dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Offsets x by half the anchor's layout width; a MATCH_PARENT width of -1 gives 0.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            // Closing through a second call also restores the downward arrow.
            context.tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_pink), null);
            this.dismiss();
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
            // Only the row whose position equals index is ticked, so a refresh after a pick moves
            // the tick.
            cb.setChecked(index == position);
            viewHolder.setTextview(R.id.item_popup_sort_tv, list[position]);
            viewHolder.getview(R.id.item_popup_state_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the item-click steps, so a tap has the same effect whichever
                    // listener handles it.
                    context.tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_pink), null);
                    index = position;
                    notifyDataSetChanged();
                    context.requestSortData(position);
                    dismiss();
                }
            });
            return viewHolder.getContentView();
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
