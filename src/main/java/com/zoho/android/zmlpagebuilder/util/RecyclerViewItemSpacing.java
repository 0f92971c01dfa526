/*
 * Item decoration that gives every item `space` pixels on its left, right and bottom, and on its
 * top only when it is in the first row of a grid with numOfCols columns.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemSpacing extends RecyclerView.ItemDecoration {

    private int space;
    private int numOfCols;

    public RecyclerViewItemSpacing(int space, int numOfCols) {
        this.space = space;
        this.numOfCols = numOfCols;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // Adjacent columns end up 2 * space apart, while rows stay space apart.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first row to avoid double space between items
        if (parent.getChildLayoutPosition(view) < numOfCols)
            outRect.top = space;
        else
            outRect.top = 0;
    }
}
