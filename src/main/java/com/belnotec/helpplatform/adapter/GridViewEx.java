/*
 * GridView that measures every row so it expands to show all items, and that can report a finger
 * lifted over empty space. onMeasure swaps in an effectively unbounded height limit. onTouchEvent
 * passes an ACTION_UP at INVALID_POSITION to an optional listener.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 文件名：GridViewEx
 * 描    述：全部展开的gridView，可监听点击空白处
 */

public class GridViewEx extends GridView {

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public GridViewEx(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode; with AT_MOST the grid takes the full height of all rows, so it can
        // sit inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 监听事件
     */
    public interface OnTouchInvalidPositionListener {
        /**
         * @param position 触碰位置（无效位置）
         * @return true 消费 false 不消费
         */
        boolean onTouchInvalidPosition(int position);
    }

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener onTouchInvalidPositionListener) {
        this.onTouchInvalidPositionListener = onTouchInvalidPositionListener;
    }

    /**
     * 触碰事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //用户设置监听
        if (onTouchInvalidPositionListener != null) {
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            // Maps the touch point to an adapter position, and empty area gives INVALID_POSITION.
            final int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());

            if(event.getAction()==MotionEvent.ACTION_UP && motionPosition == INVALID_POSITION){
                // super still receives the UP event so the grid finishes its own touch handling
                // before the listener decides the return value.
                super.onTouchEvent(event);
                return onTouchInvalidPositionListener.onTouchInvalidPosition(motionPosition);
            }
        }
        // Without a listener, or for any other event, the stock GridView handling applies.
        return super.onTouchEvent(event);
    }


}
