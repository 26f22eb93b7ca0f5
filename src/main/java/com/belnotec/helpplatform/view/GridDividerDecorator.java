/*
 * Gives every RecyclerView item the same inset on all four sides and paints that inset white.
 * getItemOffsets reserves the space. onDraw, which runs before the items are drawn, fills four
 * strips around each visible child so the gaps show as lines.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线：每个item四周留出间隔，并在间隔处画白色分割线
 */
public class GridDividerDecorator extends RecyclerView.ItemDecoration {
    private int space;
    private Paint paint;

    public GridDividerDecorator(Context context) {
        // 2dp converted to pixels and truncated: at density 3.0 this is 6px. Neighbouring items
        // each add their own inset, so the gap between them is twice this.
        space = (int) (2 * context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The inset is the same on every side, including the grid's outer edges, so items at the
        // edge get a border too.
        outRect.set(space, space, space, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so only what is on screen gets painted.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft() - space;
            int top = child.getTop() - space;
            int right = child.getRight() + space;
            int bottom = child.getBottom() + space;
            // The top and bottom strips span the full width, corners included. The left and right
            // strips cover only the child's height, so corners are not painted twice.
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}
