/*
 * Supplies a ListView as the refreshable view and passes adapter and item-click setup straight to
 * it.
 */
package com.belnotec.helpplatform.libs.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // 列表头部固定占一行（刷新头的位置，不可点击），所以条目点击得到的position从1开始
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        // Because a header view already exists, the ListView wraps this adapter in a header-aware
        // adapter, and positions count the placeholder row.
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The listener receives positions that include the placeholder header, so data item n
        // arrives as n+1.
        getRefreshableView().setOnItemClickListener(listener);
    }
}
