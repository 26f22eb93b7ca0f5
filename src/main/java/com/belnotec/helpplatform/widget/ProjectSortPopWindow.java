/*
 * Sort popup for the public project list: a full-size window whose list shows eight sort labels
 * and checks the row equal to the current index. A row can be chosen through the list's item click
 * or through the row layout's own click listener. Either way, the window switches the activity's
 * sort arrow to the pink icon, stores the new index, refreshes the list, hands the position to
 * requestSortData and closes. The caller passes the row to check first, and only the position goes
 * back, so the activity reads it by the order of the labels here.
 */
package com.belnotec.helpplatform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectActivity;
import com.belnotec.helpplatform.adapter.ViewHolder;

/**
 * 公共项目排序PopWindow
 */
public class ProjectSortPopWindow extends PopupWindow {

    /**
     * Label order defines the positions passed to requestSortData, so reordering or inserting
     * labels changes which position each label reports.
     */
    private String list[] = {"最新发布", "即将结束", "筹款金额从高到低", "筹款金额从低到高", "捐款人次从多到少", "捐款人次从少到多",
            "已筹金额由高到低", "已筹金额由低到高"};
    /**
     * Position of the checked row; only a value from 0 to 7 checks a row.
     */
    private int index; // 点击的哪个item
    private PublicProjectActivity context;
    private SortAdapter adapter; // 数据适配器

    /**
     * 构造函数
     */
    public ProjectSortPopWindow(PublicProjectActivity context, int index) {
        this.index = index;
        this.context = context;
        // 初始化
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_window_sort, null);

        ListView listView = (ListView) view
                .findViewById(R.id.popup_window_sort_listview);
        // 给listview加入适配器
        adapter = new SortAdapter();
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
                // Switches the activity's sort label to the pink down arrow before the window
                // closes.
                context.tvSort.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, context.getResources().getDrawable(
                                R.mipmap.ib_down_pink), null);
                ProjectSortPopWindow.this.index = position;
                adapter.notifyDataSetChanged();
                // 回调给activity
                context.requestSortData(position);
                ProjectSortPopWindow.this.dismiss();
            }
        });

    }

    /**
     * 解决popupwindow在Android7.0系统高度显示不正确问题（源码24是Android N）
     */
    @Override
    public void showAsDropDown(View anchor) {
        // Only API level 24 gets the height correction: the window is made as tall as the space
        // from the anchor's bottom edge to the bottom of the screen, e.g. 1920 - 400 = 1520
        // pixels.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        // This override covers only the single-argument overload; showPopupWindow calls the
        // three-argument form, which goes straight to PopupWindow.
        super.showAsDropDown(anchor);
    }

    // 显示popupWindow对话框
    public void showPopupWindow(View v) {
        // Toggles between showing below the anchor, offset by half its layout width, and
        // dismissing.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(v, v.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Adapter that reads the outer label array and index directly; getItem returns null, so
     * callers work from the position.
     */
    class SortAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.length;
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
                    R.layout.item_popup_sort, position, convertView);

            CheckBox cb = (CheckBox) holder.getview(R.id.item_popup_sort_cb);
            // convertView may be a reused row, so the check box is set in both branches.
            if (index == position) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            // 给TextView赋值
            holder.setTextview(R.id.item_popup_sort_tv, list[position]);
            // A new listener capturing this row's position is attached on each bind; it repeats
            // the item-click steps, so a tap on the row layout also selects.
            holder.getview(R.id.item_popup_state_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.tvSort.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, context.getResources().getDrawable(
                                    R.mipmap.ib_down_pink), null);
                    index = position;
                    // 数据发生变化
                    notifyDataSetChanged();
                    // 回调给activity
                    context.requestSortData(position);
                    ProjectSortPopWindow.this.dismiss();
                }
            });
            return holder.getContentView();
        }
    }
}
