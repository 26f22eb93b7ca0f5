/*
 * Shows a list of strings one at a time in a ViewFlipper. Every INTERVAL the next line slides up
 * from below while the current one leaves upward. startWithList rebuilds all child TextViews from
 * the list, ties each one to its index for click callbacks, and starts flipping only when there is
 * more than one entry. The click listener can be set before or after, because each click reads the
 * field at that moment.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 竖直滚动的跑马灯（快报），每隔一段时间向上切换一条文字
 */
public class MarqueeView extends ViewFlipper {
    /**
     * Milliseconds each entry stays before the next flip. The slide animations take ANIM_DURATION
     * of that time.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // Incoming view: starts one own-height below (Y from 1 to 0) and slides up into place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        // Outgoing view: moves from its place to one height above (Y from 0 to -1), so both views
        // move upward together.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 根据文字列表开始滚动
     */
    public void startWithList(List<String> notices) {
        // Stopping and clearing first lets the method be called again with a new list without
        // keeping old entries or an old flip timer.
        stopFlipping();
        removeAllViews();
        // A null or empty list leaves the view blank and still.
        if (notices == null || notices.size() == 0) {
            return;
        }
        for (int i = 0; i < notices.size(); i++) {
            // Each click handler keeps its own index, so a click reports the position of the entry
            // that was tapped.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.DKGRAY);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            // MATCH_PARENT on both axes lets the vertical centering work across the flipper's full
            // height.
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single entry is shown without flipping, so it doesn't slide out and back in.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
