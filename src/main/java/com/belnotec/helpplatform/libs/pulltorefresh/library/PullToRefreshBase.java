/*
 * Places a scrollable view, supplied by a subclass, between a header label and a footer label, and
 * turns vertical drags at its edges into refresh or load-more requests. onInterceptTouchEvent
 * watches each gesture and takes it over once checkPullStart picks a direction. onTouchEvent then
 * updates the label by drag distance, and on release past mReleaseDistance it enters the
 * refreshing state and calls the listener. While mRefreshing is true, touches go to the child,
 * until the caller ends the refresh with onRefreshComplete().
 */
package com.belnotec.helpplatform.libs.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：从上到下为 刷新头、可刷新的控件(T)、加载尾。
 * 可刷新的控件已在顶部时向下拉，或（Mode.BOTH）已在底部时向上拉，拉过一段距离后松手即开始刷新，
 * 回调OnRefreshListener2；数据加载完后调用onRefreshComplete()结束刷新，刷新中不再响应拉动。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 可下拉刷新，也可上拉加载 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * The platform's minimum movement for a scroll; smaller movements never start a pull.
     */
    private final int mTouchSlop;
    /** 拉过这段距离后松手才刷新 */
    private final int mReleaseDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    /**
     * Direction of the current pull. It stays PULL_NONE until checkPullStart picks one, and is
     * reset on ACTION_DOWN and when refreshing starts or ends.
     */
    private int mPull = PULL_NONE;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 48dp in pixels, e.g. 144 on a screen of density 3. It must be set before
        // createIndicator, which pads by a quarter of it.
        mReleaseDistance = (int) (48 * getResources().getDisplayMetrics().density);
        mHeaderView = createIndicator(context);
        // createRefreshableView runs inside this constructor, before any subclass field
        // initialisers, so overrides must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context);
        mFooterView = createIndicator(context);
        // super.addView is used because the addView override below sends children into the
        // refreshable view instead.
        super.addView(mHeaderView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the content fill the space left between header and footer.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(mFooterView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建可刷新的控件
     */
    protected abstract T createRefreshableView(Context context);

    private TextView createIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // The padding above and below is a quarter of the release distance, e.g. 12dp each for
        // 48dp.
        tv.setPadding(0, mReleaseDistance / 4, 0, mReleaseDistance / 4);
        tv.setVisibility(GONE);
        return tv;
    }

    /**
     * 布局文件中写在本控件里的子控件放进可刷新的控件
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 显示刷新头并回调下拉刷新
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * 同setRefreshing()；doScroll是原库中是否以滚动动画显示刷新头，这里刷新头总是直接显示
     */
    public final void setRefreshing(boolean doScroll) {
        // Ignored while a refresh is running, so the listener is not called twice.
        if (!mRefreshing) {
            startRefreshing(true);
        }
    }

    /**
     * 结束刷新，收起刷新头和加载尾
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPull = PULL_NONE;
        mHeaderView.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
    }

    private void startRefreshing(boolean down) {
        // Set before the listener runs, so that an onRefreshComplete() called inside the callback
        // is not overwritten afterwards.
        mRefreshing = true;
        mPull = PULL_NONE;
        showIndicator(down, down ? "正在刷新..." : "正在加载...");
        if (mOnRefreshListener != null) {
            if (down) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void showIndicator(boolean down, String text) {
        TextView tv = down ? mHeaderView : mFooterView;
        tv.setText(text);
        tv.setVisibility(VISIBLE);
    }

    /**
     * 手指移动超过触摸阈值时：控件在顶部且向下拉为下拉，控件在底部且向上拉（Mode.BOTH）为上拉
     */
    private void checkPullStart(float y) {
        // A positive dy means the finger moved down. For example, with a slop of 24px, moving 30px
        // down while the content cannot scroll up gives PULL_DOWN.
        float dy = y - mDownY;
        if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
            mPull = PULL_DOWN;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
            mPull = PULL_UP;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false during a refresh leaves every touch to the child.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    checkPullStart(ev.getY());
                }
                break;
        }
        // Once a direction is set, the gesture is intercepted and its remaining events go to
        // onTouchEvent.
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        // Measured from the ACTION_DOWN Y in either direction, e.g. the threshold is 144px at
        // density 3.
        boolean farEnough = Math.abs(ev.getY() - mDownY) >= mReleaseDistance;
        switch (ev.getActionMasked()) {
            // This case is reached when no child consumed the down event, and the pull is then
            // tracked here alone.
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    checkPullStart(ev.getY());
                }
                if (mPull == PULL_DOWN) {
                    // The label switches to the release prompt once the drag reaches
                    // mReleaseDistance.
                    showIndicator(true, farEnough ? "松开刷新" : "下拉刷新");
                } else if (mPull == PULL_UP) {
                    showIndicator(false, farEnough ? "松开加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real ACTION_UP past the distance starts a refresh. A short drag or a
                // CANCEL hides both labels through onRefreshComplete().
                if (mPull != PULL_NONE && farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefreshing(mPull == PULL_DOWN);
                } else {
                    onRefreshComplete();
                }
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }
}
