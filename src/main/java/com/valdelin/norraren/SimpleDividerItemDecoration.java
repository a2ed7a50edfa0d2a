/*
 * Puts a thin line under every RecyclerView row. getItemOffsets reserves a strip at the bottom of
 * each item, and onDraw paints the divider colour into that strip across the list's padded width.
 * Both use the same height field, so the drawn line always fills exactly the reserved space.
 */
package com.valdelin.norraren;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-dp line in the divider colour below each row of a list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        divider = new ColorDrawable(ContextCompat.getColor(context, R.color.divider));
        // One dp in pixels, rounded and never below 1. For example, density 0.75 rounds to 1 and
        // density 2.625 rounds to 3.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space below each item only; the other sides get no offset.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin, where the space added by getItemOffsets
            // begins.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + height);
            divider.draw(canvas);
        }
    }
}
