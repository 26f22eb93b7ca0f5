/*
 * Shows a full-screen drop-down list of four activity-state labels for PublicActiveActivity and
 * reports the chosen position back to it. The constructor inflates the layout, attaches
 * StateAdapter and sets up the window. StateAdapter draws each row from the list array and the
 * shared index field, highlighting the row whose position equals index. A pick, from either the
 * ListView item listener or a row's own click listener, stores the position in index, redraws the
 * rows, restores the arrow icon on the activity's tvState, calls requestStateData with the
 * position and dismisses. showPopupWindow opens the window against an anchor view, or closes it if
 * already open.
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
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicActiveActivity;
import com.belnotec.helpplatform.adapter.ViewHolder;

/**
 * 活动状态下拉popWindow
 */
public class ActiveStatePopWindow extends PopupWindow {

    private PublicActiveActivity context;
    /**
     * Row labels. Their order fixes the position passed to requestStateData, and both the fixed 4
     * in getCount and the 0 to 3 switch in getView assume exactly these four entries.
     */
    private String[] list = new String[]{"即将开始", "报名中", "进行中", "已结束"};
    private StateAdapter adapter;
    /**
     * Position of the highlighted row, seeded by the caller and overwritten on each pick. It is
     * shared by the item listener and StateAdapter, so it must be set before notifyDataSetChanged
     * for the redraw to show the new choice.
     */
    private int index;

    @SuppressWarnings("deprecation")
    public ActiveStatePopWindow(final PublicActiveActivity context, int index) {
        this.index = index;
        this.context = context;
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window_state, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_window_state_listview);
        adapter = new StateAdapter();
        listView.setAdapter(adapter);

        this.setContentView(contentView);
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        this.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();
        // -00000 is an octal literal equal to 0, so this gives the window a fully transparent
        // color as its background.
        ColorDrawable dw = new ColorDrawable(-00000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updated before notifying so that getView sees the new position when the rows
                // rebind.
                ActiveStatePopWindow.this.index = position;
                adapter.notifyDataSetChanged();

                context.tvState.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_pink), null);
                context.requestStateData(position);

                dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout width. When that width is MATCH_PARENT (-1)
            // or WRAP_CONTENT (-2), integer division gives 0 or -1, so the window opens almost
            // flush with the anchor's left edge.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            // A second call while the window is open closes it and puts back the downward pink
            // arrow on tvState, the same icon a pick restores.
            context.tvState.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_pink), null);
            this.dismiss();
        }
    }

    /**
     * 状态列表适配器
     */
    class StateAdapter extends BaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_popup_state, position, convertView);
            CheckBox cbImage = (CheckBox) viewHolder.getview(R.id.item_popup_state_iv);
            CheckBox cb = (CheckBox) viewHolder.getview(R.id.item_popup_state_cb);
            TextView tvState = (TextView) viewHolder.getview(R.id.item_popup_state_tv);
            tvState.setText(list[position]);
            // Picks a per-position selector background; only positions 0 to 3 occur, because
            // getCount returns 4.
            switch (position) {
                case 0:
                    cbImage.setBackgroundResource(R.drawable.popup_state_cb_01_selector);
                    break;
                case 1:
                    cbImage.setBackgroundResource(R.drawable.popup_state_cb_02_selector);
                    break;
                case 2:
                    cbImage.setBackgroundResource(R.drawable.popup_state_cb_03_selector);
                    break;
                case 3:
                    cbImage.setBackgroundResource(R.drawable.popup_state_cb_04_selector);
                    break;
            }
            // Both checkboxes and the text color follow index, and each branch sets all three, so
            // a recycled row never keeps the checked state of the row it last showed.
            if (index == position) {
                tvState.setTextColor(context.getResources().getColor(R.color.pink));
                cbImage.setChecked(true);
                cb.setChecked(true);
            } else {
                tvState.setTextColor(context.getResources().getColor(R.color.gray));
                cbImage.setChecked(false);
                cb.setChecked(false);
            }

            // A listener on the row layout repeats the item-click steps, so a tap that this view
            // takes still updates index, reloads data and dismisses.
            viewHolder.getview(R.id.item_popup_state_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.tvState.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.ib_down_pink), null);
                    index = position;
                    notifyDataSetChanged();
                    context.requestStateData(position);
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
            // No item object is exposed; callers work with positions into list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
