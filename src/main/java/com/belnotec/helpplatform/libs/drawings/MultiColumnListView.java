/*
 * Lays out adapter items in two equal-width columns inside a ScrollView, placing each item under
 * whichever column is shortest at that moment. The adapter's data set observer triggers
 * fillColumns on any change, and fillColumns rebuilds every item from scratch. Clicks are routed
 * to performItemClick in the base class.
 */
package com.belnotec.helpplatform.libs.drawings;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 多列瀑布流列表：每个item放到当前最矮的一列
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
    private static final int COLUMN_COUNT = 2;

    private ListAdapter adapter;
    private LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillColumns();
        }

        @Override
        public void onInvalidated() {
            fillColumns();
        }
    };

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ScrollView takes one direct child, so the columns sit inside a single horizontal
        // container; weight 1 with zero width splits it evenly.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMN_COUNT; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            container.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillColumns();
    }

    private void fillColumns() {
        int[] heights = new int[COLUMN_COUNT];
        for (LinearLayout column : columns) {
            column.removeAllViews();
        }
        if (adapter == null) {
            return;
        }
        // Before layout getWidth is 0, so half the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() / COLUMN_COUNT
                : getResources().getDisplayMetrics().widthPixels / COLUMN_COUNT;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is recycled; each item is created anew on every rebuild.
            final View item = adapter.getView(i, null, columns[0]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item, position, adapter.getItemId(position));
                }
            });
            // Measuring at the exact column width with free height gives the height used to
            // balance columns.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Ties go to the lower index: from heights [0,0], items of 300, 200 and 150 go to
            // columns 0, 1 and 1, leaving [300,350].
            int shortest = 0;
            for (int c = 1; c < COLUMN_COUNT; c++) {
                if (heights[c] < heights[shortest]) {
                    shortest = c;
                }
            }
            heights[shortest] += item.getMeasuredHeight();
            columns[shortest].addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
