/*
 * Abstract ScrollView base that lets subclasses supply an adapter and reports item clicks to one
 * optional listener.
 */
package com.belnotec.helpplatform.libs.drawings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * 瀑布流列表的基类：持有适配器和item点击监听
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {
    private OnItemClickListener onItemClickListener;

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /**
     * A single listener is kept; a later call replaces it, and null clears it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * 通知item被点击
     *
     * @return 是否有监听处理了点击
     */
    public boolean performItemClick(View view, int position, long id) {
        // Returns true only when a listener is set, after calling it with this view, the item and
        // its position and id.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
