/*
 * Status popup for the public project list: a full-size window listing four project states, each
 * with its own colored selector and with check boxes that reflect the current index. A row can be
 * selected through the list's item click or the row layout's listener. Either way, the window
 * stores the index, refreshes the rows and switches the activity's status arrow to the pink icon.
 * It then passes the zero-based position to requestStateData and dismisses. The filter popup shows
 * the same four labels but turns them into status codes 2 to 5 instead of positions 0 to 3.
 */
package com.belnotec.helpplatform.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectActivity;
import com.belnotec.helpplatform.adapter.ViewHolder;

/**
 * 公共项目状态PopWindow
 */
public class ProjectStatePopWindow extends PopupWindow {

    /**
     * Array order is the position reported to the activity: 待启动 is 0 and 项目完成 is 3.
     */
    private String list[] = {"待启动", "募款中", "募捐结束", "项目完成"};
    /**
     * Index of the highlighted state; a value outside 0 to 3 leaves every row unhighlighted.
     */
    private int index; // 点击的哪个item
    private PublicProjectActivity context;
    private StateAdapter adapter; // 状态列表数据适配器

    /**
     * 构造函数
     */
    public ProjectStatePopWindow(PublicProjectActivity context, int index) {
        this.index = index;
        this.context = context;
        // 初始化
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_window_state, null);

        ListView listView = (ListView) view
                .findViewById(R.id.popup_window_state_listview);
        // 给listview加入适配器
        adapter = new StateAdapter();
        listView.setAdapter(adapter);
        // 设置外部视图
        this.setContentView(view);
        // 设置弹窗宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹窗高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置可聚焦（按钮事件依旧有效）
        this.setFocusable(true);
        // 外部不可触摸
        this.setOutsideTouchable(false);
        this.update();
        // 设置弹窗背景色(为了改变外部点击是否影像关闭)
        ColorDrawable dw = new ColorDrawable(00000000);
        this.setBackgroundDrawable(dw);
        // 设置弹窗动画
        this.setAnimationStyle(R.style.AnimationPreview);

        // 项目点击事件监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The index changes before notifyDataSetChanged, so the refreshed rows highlight
                // the new choice.
                ProjectStatePopWindow.this.index = position;
                // 数据发生变化
                adapter.notifyDataSetChanged();
                // 改变“状态”TextView右边图片
                context.tvState.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, context.getResources().getDrawable(
                                R.mipmap.ib_down_pink), null);
                // 回调给activity
                context.requestStateData(position);
                ProjectStatePopWindow.this.dismiss();
            }
        });

    }

    // 显示popupWindow对话框
    public void showPopupWindow(View v) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(v, v.getLayoutParams().width / 2, 0);
        } else {
            // Closing through a second call also switches to the pink arrow, as a selection does,
            // so the icon changes even when nothing was picked.
            context.tvState.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, context.getResources().getDrawable(
                            R.mipmap.ib_down_pink), null);
            this.dismiss();
        }
    }

    /**
     * getCount is fixed at 4 to match the label array; a fifth label would not be shown unless the
     * count changes too.
     */
    class StateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 取出数据
            ViewHolder holder = ViewHolder.get(context, parent,
                    R.layout.item_popup_state, position, convertView);

            // convertView may be a reused row, so each bind sets text, color and both check boxes
            // again.
            CheckBox iv = (CheckBox) holder.getview(R.id.item_popup_state_iv);
            CheckBox cb = (CheckBox) holder.getview(R.id.item_popup_state_cb);
            TextView tv = (TextView) holder.getview(R.id.item_popup_state_tv);
            // 给TextView赋值
            tv.setText(list[position]);
            // 根据状态设置背景色
            switch (position) {
                case 0:
                    iv.setBackgroundResource(R.drawable.popup_state_cb_01_selector);
                    break;
                case 1:
                    iv.setBackgroundResource(R.drawable.popup_state_cb_02_selector);
                    break;
                case 2:
                    iv.setBackgroundResource(R.drawable.popup_state_cb_03_selector);
                    break;
                case 3:
                    iv.setBackgroundResource(R.drawable.popup_state_cb_04_selector);
                    break;
            }
            // 如果选择的是当前状态
            if (index == position) {
                tv.setTextColor(context.getResources()
                        .getColor(R.color.pink));
                iv.setChecked(true);
                cb.setChecked(true);
            } else {
                tv.setTextColor(context.getResources().getColor(
                        R.color.gray));
                iv.setChecked(false);
                cb.setChecked(false);
            }
            // Per-bind listener that repeats the item-click steps for taps on the row layout.
            holder.getview(R.id.item_popup_state_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 改变“状态”TextView右边图片
                    context.tvState.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, context.getResources().getDrawable(
                                    R.mipmap.ib_down_pink), null);
                    index = position;
                    // 数据发生变化
                    notifyDataSetChanged();
                    // 回调给activity
                    context.requestStateData(position);
                    ProjectStatePopWindow.this.dismiss();
                }
            });
            return holder.getContentView();
        }
    }
}
