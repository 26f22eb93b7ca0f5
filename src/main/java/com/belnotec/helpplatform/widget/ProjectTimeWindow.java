/*
 * Duration picker used when adding a project: a full-size window that reuses the status popup's
 * layout to list four time spans and shows the row at the current index in pink. A pick passes the
 * chosen label text to the activity's setTime and closes the window. The activity receives the
 * label string rather than a position. The caller supplies the row to highlight first.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.AddProjectTimeActivtiy;
import com.belnotec.helpplatform.adapter.ViewHolder;

/**
 * 添加项目期限PopWindow
 */
public class ProjectTimeWindow extends PopupWindow {

    /**
     * These strings are handed to setTime exactly as written, so editing them changes what the
     * activity receives.
     */
    private String list[] = {"一个月", "两个月", "三个月", "六个月"};
    /**
     * Highlighted row; only the list's item-click path changes it, the row layout listener below
     * does not.
     */
    private int index; // 点击的哪个item
    private AddProjectTimeActivtiy context;
    private StateAdapter adapter; // 状态列表数据适配器

    /**
     * 构造函数
     */
    public ProjectTimeWindow(AddProjectTimeActivtiy context, int index) {
        this.index = index;
        this.context = context;
        // 初始化
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the status popup's window layout and list id; only the row layout differs.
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
                // The stored index affects the highlight only if this same instance is shown
                // again, since the window dismisses right after.
                ProjectTimeWindow.this.index = position;
                // 数据发生变化
                adapter.notifyDataSetChanged();
                // 回调给activity
                context.setTime(list[position]);
                ProjectTimeWindow.this.dismiss();
            }
        });

    }

    // 显示popupWindow对话框
    public void showPopupWindow(View v) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(v, v.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    class StateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed count equal to the length of the label array.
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
                    R.layout.item_popup_addtime, position, convertView);
            final TextView tv = (TextView) holder.getview(R.id.item_popup_state_tv);
            // 给TextView赋值
            tv.setText(list[position]);
            // 如果选择的是当前时间
            if (index == position) {
                tv.setTextColor(context.getResources()
                        .getColor(R.color.pink));
            } else {
                tv.setTextColor(context.getResources().getColor(
                        R.color.gray));
            }
            // This path sends the row's trimmed text, which equals list[position] for these
            // labels, but leaves index unchanged, so reopening this instance keeps the earlier
            // highlight.
            holder.getview(R.id.item_popup_state_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.setTime(tv.getText().toString().trim());
                    ProjectTimeWindow.this.dismiss();
                }
            });
            return holder.getContentView();
        }
    }
}
