/*
 * Supplies a plain ScrollView as the refreshable view, so the base addView override places
 * children from the layout file inside it. A ScrollView accepts only one direct child.
 */
package com.belnotec.helpplatform.libs.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView，布局文件中写在里面的控件放进ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }
}
