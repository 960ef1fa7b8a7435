/*
 * Reads the theme's listDivider once, reserves its thickness to the right of and below every cell,
 * and draws the divider into that space.
 */
package com.cybetra.kaolaAnimate.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The theme's list divider right of and below every cell of a grid.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public GridDividerDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The thickness is the divider's intrinsic height but at least 1 pixel, because a drawable
        // with no intrinsic size reports -1.
        int size = Math.max(divider.getIntrinsicHeight(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs past the cell's right edge by size, so it also fills the
            // corner where the right and bottom strips meet.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size);
            divider.draw(c);
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the same size as onDraw, so the drawn strips fill exactly the reserved space. With
        // no divider, no space is reserved.
        int size = divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 1);
        outRect.set(0, 0, size, size);
    }
}
