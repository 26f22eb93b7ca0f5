/*
 * Swipe-to-refresh layout that stops intercepting a gesture once the gesture proves mostly
 * horizontal, so a horizontally scrolling child keeps it. The direction is judged against the DOWN
 * position on each MOVE until horizontal wins, then stays locked until UP or CANCEL.
 */
package com.belnotec.helpplatform.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可解决ViewPage与SwipeRefreshLayout结合时引起的跳动问题
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX; // 按下时的X坐标
    private float startY;

    private boolean mIsVpDragger; // ViewPage是否在水平方向拖动滑动

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                mIsVpDragger = false;
                break;
            // Once a gesture is locked as horizontal, every later MOVE in it skips interception.
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;
                }
                // 获取x坐标
                float endX = event.getX();
                float endY = event.getY();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // 如果x轴位移大于y轴，则判定为viewPage滑动
                if (distanceX >= distanceY) {
                    mIsVpDragger = true;//这里不能这样写：mIsVpDragger = distenceX >= distenceY;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        // Vertical moves and all other actions go to the normal refresh handling.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Two-argument constructor, the form used when the view is inflated from XML.
     */
    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
