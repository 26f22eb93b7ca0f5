/*
 * Makes a ViewPager as tall as its tallest page when the parent does not fix its height, such as
 * inside a ScrollView. onMeasure measures each attached child at its natural height and keeps the
 * maximum. It turns that maximum into an exact height spec before the normal ViewPager measuring
 * runs.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度自适应的ViewPager（放在ScrollView中时，高度取最高的子页面）
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height spec lets each page report its full content height instead of
            // being limited by the pager.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // An EXACTLY spec from the parent is kept as it is; otherwise pages of 300 and 450 px, for
        // example, give a fixed 450 px height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
