/*
 * Builds a bottom popup menu whose rows start publishing screens, chosen by type: 0 gives personal
 * request and one-key request, any other value gives project and activity; both end with the place
 * entry and a cancel row. init must run once before showMoreWindow, as it creates the layout and
 * window that every show reuses.
 */
package com.belnotec.helpplatform.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.helpplatform.activity.base.AskHelpByOneKeyActivity;
import com.belnotec.helpplatform.activity.base.PublishPlaceActivity;
import com.belnotec.helpplatform.activity.help.HelpProjectActivity;
import com.belnotec.helpplatform.activity.help.HelpTypeActivity2;
import com.belnotec.helpplatform.utils.ActivityTools;

/**
 * 首页中间发布按钮弹出的发布窗口
 * type 0：个人（求助、一键求助、帮帮点），type 1：组织（帮帮项目、帮帮活动、帮帮点）
 */
public class HomeHelpTab {
    private Activity activity;
    private PopupWindow window;
    private LinearLayout layout;

    public HomeHelpTab(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The last argument makes the popup focusable; it spans the full width and its height
        // wraps the rows.
        window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background drawable set, touches outside the popup dismiss it.
        window.setOutsideTouchable(true);
    }

    public void showMoreWindow(int type, View anchor, int bottomMargin) {
        // Rows are rebuilt on every show, so clearing first keeps them from piling up across
        // calls.
        layout.removeAllViews();
        if (type == 0) {
            addItem("个人求助", HelpTypeActivity2.class, 2);
            addItem("一键求助", AskHelpByOneKeyActivity.class, -1);
        } else {
            addItem("帮帮项目", HelpProjectActivity.class, 0);
            addItem("帮帮活动", HelpProjectActivity.class, 1);
        }
        addItem("帮帮点", PublishPlaceActivity.class, -1);
        TextView cancel = newItem("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Anchored to the window bottom and raised by bottomMargin pixels.
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, bottomMargin);
    }

    /**
     * @param tag 发布类型（0帮帮项目 1帮帮活动 2个人求助），-1 不带参数
     */
    private void addItem(final String title, final Class<? extends Activity> cls, final int tag) {
        // newItem already added the row to the layout; this only wires its click.
        newItem(title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // For example 帮帮活动 opens HelpProjectActivity with tag 1 and its title, while tag
                // -1 opens the screen with no extras.
                if (tag == -1) {
                    ActivityTools.goNextActivity(activity, cls);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag", tag);
                    bundle.putString("title", title);
                    ActivityTools.goNextActivity(activity, cls, bundle);
                }
            }
        });
    }

    private TextView newItem(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 30, 0, 30);
        // Each row is appended as it is created, so call order decides the row order, top to
        // bottom.
        layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }
}
