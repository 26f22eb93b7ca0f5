/*
 * A grid layout manager whose scrolling can be switched off at runtime. Both scroll checks need
 * the flag and the grid's own check to be true, so disabling blocks scrolling in either direction
 * while items are still laid out.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可禁止滚动的布局管理器（嵌在ScrollView中时禁止RecyclerView自身滚动），第二个参数为列数
 */
public class ScrollLinearLayoutManager extends GridLayoutManager {
    private boolean isScrollEnable = true;

    public ScrollLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Takes effect on the next scroll check; set it to false when an outer scroll view should do
     * the scrolling.
     */
    public void setScrollEnable(boolean flag) {
        this.isScrollEnable = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnable && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnable && super.canScrollHorizontally();
    }
}
