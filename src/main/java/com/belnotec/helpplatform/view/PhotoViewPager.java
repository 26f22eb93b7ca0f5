/*
 * Wraps the ViewPager's touch interception so that an IllegalArgumentException thrown during
 * multi-finger gestures is swallowed instead of crashing.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager：多指缩放时ViewPager拦截事件会抛出pointerIndex越界异常，这里忽略该异常
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the child page, so its pinch zoom can continue.
            return false;
        }
    }
}
