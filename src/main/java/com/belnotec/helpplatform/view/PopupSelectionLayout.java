/*
 * Builds a grid of tappable text options, three per row, from a name array and tracks which ones
 * are selected. setItemName must be called first, because it rebuilds the rows and the items list
 * that setAllSelectFalse and getSelectItem walk. Selection lives in each TextView's selected flag,
 * and setItemSelected keeps the text colour and rounded border in step with it. In single mode a
 * tap clears all options before applying the toggle.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹窗中的选项组：每行三个选项，可单选或多选
 */
public class PopupSelectionLayout extends LinearLayout {
    private static final int COLUMNS = 3;
    private static final int COLOR_SELECTED = Color.rgb(229, 0, 101);
    private static final int COLOR_NORMAL = Color.GRAY;

    /**
     * Holds the option views in name order, without the blank fillers, so getSelectItem reports
     * names in the order they were given.
     */
    private List<TextView> items = new ArrayList<>();
    private boolean single;

    public PopupSelectionLayout(Context context) {
        this(context, null);
    }

    public PopupSelectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 设置选项
     *
     * @param names  选项名称
     * @param single true 单选，false 多选
     */
    public void setItemName(String[] names, boolean single) {
        this.single = single;
        removeAllViews();
        items.clear();
        // 5 dp in pixels (10 px at density 2), used both as the text's vertical padding and as the
        // cell margin.
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < names.length; i++) {
            // A new horizontal row starts at indexes 0, 3, 6 and so on; row is never null inside
            // the loop because index 0 always creates one.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final TextView item = new TextView(getContext());
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine();
            item.setPadding(0, margin, 0, margin);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is read before clearing, so in single mode tapping the selected
                    // option unselects it, and tapping another option moves the selection.
                    boolean select = !item.isSelected();
                    if (PopupSelectionLayout.this.single) {
                        setAllSelectFalse();
                    }
                    setItemSelected(item, select);
                }
            });
            setItemSelected(item, false);
            // Width 0 with weight 1 splits each row into equal columns.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(item, params);
            items.add(item);
        }
        // 最后一行不足三个时用空白占位，保持列宽一致
        for (int i = names.length; i % COLUMNS != 0; i++) {
            View space = new View(getContext());
            LayoutParams params = new LayoutParams(0, 1, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(space, params);
        }
    }

    private void setItemSelected(TextView item, boolean selected) {
        item.setSelected(selected);
        int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
        item.setTextColor(color);
        // A new drawable is built on each call because the stroke colour follows the selection;
        // the 1 px border uses the same colour as the text.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        background.setStroke(1, color);
        background.setColor(Color.WHITE);
        item.setBackgroundDrawable(background);
    }

    /** 清空所有选择 */
    public void setAllSelectFalse() {
        for (TextView item : items) {
            setItemSelected(item, false);
        }
    }

    /** 选中的选项名称，多选时以逗号分隔，未选时为空字符串 */
    public String getSelectItem() {
        StringBuilder builder = new StringBuilder();
        for (TextView item : items) {
            if (item.isSelected()) {
                // The comma goes only between names, giving for example "A,C".
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(item.getText());
            }
        }
        return builder.toString();
    }
}
