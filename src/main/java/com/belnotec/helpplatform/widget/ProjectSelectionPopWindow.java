/*
 * Builds a side filter popup for the public project list, keeping the chosen province, category
 * ids, status code and urgent flag in fields that the inner listeners update. The constructor
 * inflates the layout and sizes the window. It fills the category and status pickers, then wires
 * the province grid, the reset button, the confirm button and the urgent switch. Province picks
 * and switch taps write their fields at once, while category ids and the status code are
 * recomputed only on confirm, which passes all four values to the activity's requestSelectionData
 * and dismisses. Showing the popup dims the activity window, and the dismiss listener restores it.
 */
package com.belnotec.helpplatform.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectActivity;
import com.belnotec.helpplatform.adapter.CityAdapter;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.entity.CategoryEntity;
import com.belnotec.helpplatform.view.MyGridView;
import com.belnotec.helpplatform.view.PopupSelectionLayout;

import java.util.List;

/**
 * 公共项目筛选PopWindow
 */
public class ProjectSelectionPopWindow extends PopupWindow {

    private View conentView;
    private PublicProjectActivity context;
    private boolean urgent_switch = true;
    private MyApp mApp;
    /**
     * The reset button restores this same value together with the 全国 label.
     */
    private String provinceId = "100000";// 省的ID
    /**
     * Recomputed on confirm: 1 when no status label matches the selection, otherwise the label's
     * index plus two.
     */
    private int statusId = 1; // 状态码ID
    /**
     * Starts at -1 and becomes 0 or 1 only after the urgent switch is tapped, so until then
     * confirm sends -1.
     */
    private int emergency = -1; // 是否筛选紧急（0 不筛选 1 只查紧急）
    /**
     * Overwritten on confirm with a comma-prefixed list of category ids, or with an empty string
     * when no category matches.
     */
    private String cid = "0"; // 分类id

    public ProjectSelectionPopWindow(final PublicProjectActivity context,
                                     String addressContent, final List<CategoryEntity.Data> cateList) {
        this.context = context;
        mApp = MyApp.getTingtingApp();
        // 初始化
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(
                R.layout.popup_window_selection, null);
        WindowManager wm = context.getWindowManager();
        // Integer division happens before the multiplication below: a 1080-pixel screen gives 1080
        // / 7 = 154, then 154 * 5 = 770 pixels of popup width.
        int width = wm.getDefaultDisplay().getWidth();
        // 设置外部视图
        this.setContentView(conentView);
        // 设置弹窗宽
        this.setWidth((width) / 7 * 5);
        // 设置弹窗高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置可聚焦（按钮事件依旧有效）
        this.setFocusable(true);
        // 外部不可触摸
        this.setOutsideTouchable(false);
        this.update();

        ColorDrawable dw = new ColorDrawable(00000000);
        // 设置弹窗背景色(为了改变外部点击是否影像关闭)
        this.setBackgroundDrawable(dw);
        // 设置弹窗动画
        this.setAnimationStyle(R.style.AnimationSelection);

        // 给分类选项赋值
        String cateArr[] = new String[cateList.size()];
        // Names are copied in list order, so cateArr[i] lines up with cateList.get(i); the confirm
        // handler depends on this to map selected names back to cid values.
        for (int i = 0; i < cateArr.length; i++) {
            cateArr[i] = cateList.get(i).cname;
        }
        // 给状态选项赋值
        String stateArr[] = {"待启动", "募款中", "募捐结束", "项目完成"};

        // 分类选项控件
        final PopupSelectionLayout cate = (PopupSelectionLayout) conentView
                .findViewById(R.id.popup_window_selection_psl_cate);
        cate.setItemName(cateArr, false);
        // 状态选项控件
        final PopupSelectionLayout state = (PopupSelectionLayout) conentView
                .findViewById(R.id.popup_window_selection_psl_state);
        state.setItemName(stateArr, true);
        // 地区选项控件
        final TextView areaTv = (TextView) conentView
                .findViewById(R.id.popup_window_selection_tv_address);
        areaTv.setText(addressContent);
        // 更多按钮控件
        final TextView addressTotalTv = (TextView) conentView
                .findViewById(R.id.popup_window_selection_tv_address_total);
        // 选择城市
        final MyGridView gridView = (MyGridView) conentView
                .findViewById(R.id.popup_window_selection_gridview_city);
        // The grid gets an adapter and click handling only when the app-wide province list is
        // loaded; otherwise the more button still reveals the grid, but it has no entries.
        if (mApp.provinceList != null) {
            gridView.setAdapter(new CityAdapter(context, mApp.provinceList));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // A pick collapses the grid back to the single label and records that
                    // province's id, which confirm sends later.
                    gridView.setVisibility(View.GONE);
                    areaTv.setVisibility(View.VISIBLE);
                    provinceId = mApp.provinceList.get(position).id;
                    areaTv.setText(mApp.provinceList.get(position).short_name);
                }
            });
        }
        // The more button swaps the area label for the full province grid.
        addressTotalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.setVisibility(View.VISIBLE);
                areaTv.setVisibility(View.GONE);
            }
        });

        // 清空筛选
        conentView.findViewById(R.id.popup_window_selection_tv_reset).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset restores only the area and clears both pickers; cid and statusId
                        // are rebuilt on the next confirm, and the urgent switch and emergency
                        // keep their current values.
                        areaTv.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        areaTv.setText("全国");
                        provinceId = "100000";
                        cate.setAllSelectFalse();
                        state.setAllSelectFalse();
                    }
                });
        // 筛选确认
        conentView.findViewById(R.id.popup_window_selection_tv_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: if the selection contains two category names whose entries have
                        // cid 3 and 7, cid becomes ",3,7", so a leading comma is present whenever
                        // anything matches.
                        cid = "";
                        for (int i = 0; i < cateArr.length; i++) {
                            if (cate.getSelectItem().contains(cateArr[i])) {
                                cid += "," + cateList.get(i).cid;
                            }
                        }
                        // 待启动 maps to 2, 募款中 to 3, 募捐结束 to 4 and 项目完成 to 5, and no match leaves 1.
                        statusId = 1;
                        for (int i = 0; i < stateArr.length; i++) {
                            if (state.getSelectItem().equals(stateArr[i])) {
                                statusId = i + 2;
                                break;
                            }
                        }
                        // dismiss() also fires the dismiss listener, which restores the activity's
                        // window alpha.
                        context.requestSelectionData(provinceId, cid, statusId, emergency);
                        dismiss();
                    }
                });
        // 是否筛选紧急按钮
        final ImageButton ibSwitch = (ImageButton) conentView
                .findViewById(R.id.popup_window_selection_ib_switch);
        ibSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap from the initial open state sends emergency 0 and shows the closed
                // icon; the next tap sends 1 and shows the open icon, and so on.
                if (urgent_switch) {
                    // 不筛选
                    emergency = 0;
                    urgent_switch = false;
                    ibSwitch.setBackgroundResource(R.mipmap.switch_close);
                } else {
                    // 筛选
                    emergency = 1;
                    urgent_switch = true;
                    ibSwitch.setBackgroundResource(R.mipmap.switch_open);
                }
            }

        });
        // 设置弹窗消失的监听
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes: by confirm, by the back key or
                // by a second showPopupWindow call.
                backgroundAlpha(1f);
            }
        });
    }

    // 显示popupWindow对话框
    public void showPopupWindow(View v) {
        // Toggles between showing and dismissing. The x offset is half the anchor's layout width:
        // a fixed 200-pixel width places the popup 100 pixels right, while MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) yields 0 or -1.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(v, v.getLayoutParams().width / 2, 0);
            // Dims the activity window to 40% opacity behind the popup.
            backgroundAlpha(0.4f);
        } else {
            this.dismiss();
            backgroundAlpha(1f);
        }
    }

    /**
     * 添加黑色半透明背景
     */
    private void backgroundAlpha(float alpha) {
        // Changes the alpha of the activity's whole window, so every view behind the popup is
        // affected.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }

}
