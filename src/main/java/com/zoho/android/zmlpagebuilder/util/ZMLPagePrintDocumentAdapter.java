/*
 * Print adapter that gives the base class the page's row views and draws 1dp stroke lines over
 * each printed row. getRowsList collects rows from the view tree by their layout tag. The base
 * class calls onPostDrawOfRow with each row and a canvas. In card mode it draws an inset box
 * around every column; otherwise it draws the row's outer edges and the dividers between columns.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.android.library.print.BasePrintDocumentAdapter;
import com.zoho.android.zmlpagebuilder.R;

import java.util.List;

public class ZMLPagePrintDocumentAdapter extends BasePrintDocumentAdapter {

    private Paint bgPaint = new Paint();
    private boolean isCardView = true;
    private int strokeWidth = ZMLUtil.dp2px(1);

    public ZMLPagePrintDocumentAdapter(Context context, ViewGroup view, boolean isCardView) {
        super(context, view);
        this.isCardView = isCardView;
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#d9d9d9"));
        bgPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = ZMLUtil.dp2px(1);
        bgPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onPostDrawOfRow(View rowView, int rowIndex, Canvas canvas) {
        if (!(rowView instanceof ViewGroup)) return;
        List<View> columns = ZMLUtil.getViewsByTag((ViewGroup) rowView, R.id.layout_tag, PageBuilderTags.getTagType(PageBuilderTags.COLUMN_TAG));

        if (isCardView) {
            // Each box is inset 2dp on every side, so neighbouring cards keep a visible gap
            // between their borders.
            int padding = ZMLUtil.dp2px(2);
            for (int i = 0; i < columns.size(); i++) {
                View column = columns.get(i);
                int height = column.getMeasuredHeight();
                int width = column.getMeasuredWidth();
                canvas.drawRect(column.getLeft() + padding, column.getTop() + padding, column.getRight() - padding, column.getBottom() - padding, bgPaint);
            }
        } else {
            // Only the left, right and top edges are drawn, so the line between two stacked rows
            // comes from the lower row's top edge.
            int height = rowView.getMeasuredHeight();
            int width = rowView.getMeasuredWidth();
            canvas.drawLine(0, 0, 0, height, bgPaint);
            canvas.drawLine(width, 0, width, height, bgPaint);
            canvas.drawLine(0, 0, width, 0, bgPaint);

            // Stopping at size - 1 skips the last column, whose right edge is already the row's
            // right line; e.g. three columns get two dividers.
            for (int i = 0; i < columns.size() - 1; i++) {
                View column = columns.get(i);
                canvas.drawLine(column.getRight(), 0, column.getRight(), height, bgPaint);
            }
        }
    }

    @Override
    protected boolean getRowsList(ViewGroup contentView, List<View> rowsList) {
        if (contentView == null) return false;
        // Depth-first over all descendants. A view tagged "row" is added before its children are
        // searched, so rows nested inside rows are collected too, in layout order.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View v = contentView.getChildAt(i);
            if (v != null && v.getTag(R.id.layout_tag) != null && v.getTag(R.id.layout_tag).equals("row"))
                rowsList.add(v);

            if (v instanceof ViewGroup)
                getRowsList((ViewGroup) v, rowsList);
        }
        return true;
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
