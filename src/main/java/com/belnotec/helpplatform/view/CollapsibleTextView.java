/*
 * Builds a vertical pair of text views in code: descView holds the content, and opView is a toggle
 * label shown only when the content needs more than COLLAPSED_LINES lines. setDesc resets to the
 * expanded state with the toggle hidden, sets the text, then posts a check that runs once the line
 * count is known. Clicking the toggle flips expanded and switches between the full and collapsed
 * line limits.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可收缩的TextView：内容超过一定行数时折叠显示，点击“全文”展开，点击“收起”折叠
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    /** 折叠时显示的最大行数 */
    private static final int COLLAPSED_LINES = 4;

    private TextView descView;
    private TextView opView;
    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        descView.setTextColor(Color.DKGRAY);
        descView.setLineSpacing(0, 1.2f);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        opView = new TextView(context);
        opView.setTextColor(Color.rgb(229, 0, 101));
        // The padding is in raw pixels: 8 px above and below.
        opView.setPadding(0, 8, 0, 8);
        opView.setVisibility(GONE);
        opView.setOnClickListener(this);
        addView(opView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置要显示的内容（含html标签时按html显示）
     */
    public final void setDesc(Context context, String desc, TextView.BufferType bufferType) {
        // null shows nothing. Any "<" character sends the text through Html.fromHtml, because the
        // test looks for that character only, not for a real tag.
        CharSequence text = desc == null ? "" : (desc.contains("<") ? Html.fromHtml(desc) : desc);
        expanded = false;
        // Lines are unlimited first so the posted check measures the full text. A limit left over
        // from earlier content would cap getLineCount.
        descView.setMaxLines(Integer.MAX_VALUE);
        descView.setText(text, bufferType);
        opView.setVisibility(GONE);
        // post delays the check until the new text has been laid out, so getLineCount gives the
        // real number of lines.
        descView.post(new Runnable() {
            @Override
            public void run() {
                // Text of exactly 4 lines stays fully shown, with no toggle.
                if (descView.getLineCount() > COLLAPSED_LINES) {
                    descView.setMaxLines(COLLAPSED_LINES);
                    opView.setText("全文");
                    opView.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The toggle is visible only after setDesc has found more than 4 lines, so clicks only
        // come for long text.
        expanded = !expanded;
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        opView.setText(expanded ? "收起" : "全文");
    }
}
