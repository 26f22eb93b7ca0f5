/*
 * Adds timed auto-advance and modulo page reporting to a ViewPager. A Handler posts scrollTask
 * every INTERVAL while autoScroll is on. The task moves one page forward, and touch, attach and
 * detach events cancel or restart the single pending post. The page listener reports position %
 * pageCount, so an adapter with a very large count can show pageCount real pages in a loop.
 * Callers set pageCount and the listener, then control the loop with startAutoScroll and
 * stopAutoScroll.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager（适配器的getCount可为无限大，页码按pageCount取余后通知）
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 3000;

    private int pageCount;
    private boolean autoScroll;
    private NotifyPageChanged pageChangeListener;
    /**
     * The Handler is bound to the thread that builds the view, so posted tasks run on that thread.
     */
    private Handler handler = new Handler();

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Advancing needs auto mode, at least two pages and an adapter. The task still
            // reschedules itself below while autoScroll is true, so it starts advancing on its own
            // once pages exist.
            if (autoScroll && pageCount > 1 && getAdapter() != null) {
                // There is no wrap back to 0 here. The adapter's count must be large enough, or
                // the pager stays at its last item.
                setCurrentItem(getCurrentItem() + 1, true);
            }
            if (autoScroll) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null && pageCount > 0) {
                    // For example, with pageCount 3, adapter position 7 is reported as 1.
                    pageChangeListener.notifyChange(position % pageCount);
                }
            }
        });
    }

    /** 设置页面总数 */
    public void setPageCount(int pageCount) {
        // 0 turns off notifications, and 0 or 1 turns off advancing.
        this.pageCount = pageCount;
    }

    public void setPageChangeListener(NotifyPageChanged listener) {
        this.pageChangeListener = listener;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first leaves only one pending post, so repeated starts don't speed up the
        // rotation.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按下时暂停轮播，抬起后重新计时
        if (autoScroll) {
            // Every touch event, not just a press, cancels the pending post, so a drag keeps
            // scrolling paused until the finger lifts.
            handler.removeCallbacks(scrollTask);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Restarts the full interval, so the next advance comes 3 s after the touch ends.
                handler.postDelayed(scrollTask, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the post but left autoScroll true, so scrolling resumes when the view
        // is attached again.
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler from running the task on a view that has left the window.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * 页面切换的通知，position为0到pageCount-1
     */
    public interface NotifyPageChanged {
        void notifyChange(int position);
    }
}
