/*
 * Stand-in for com.google.android.flexbox.FlexboxLayout (served only in its AndroidX build). Written
 * from the project's callers: a ViewGroup that places its children in rows (direction 0) or columns
 * (direction 2), wrapping onto a new line when one is full (wrap 1) or keeping a single line (wrap 0).
 */
package com.google.android.flexbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayout extends ViewGroup {

    private static final int FLEX_DIRECTION_ROW = 0;
    private static final int FLEX_DIRECTION_ROW_REVERSE = 1;
    private static final int FLEX_DIRECTION_COLUMN = 2;
    private static final int FLEX_WRAP_NOWRAP = 0;

    private int mFlexDirection = FLEX_DIRECTION_ROW;
    private int mFlexWrap = FLEX_WRAP_NOWRAP;

    public FlexboxLayout(Context context) {
        super(context);
    }

    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    private boolean isColumn() {
        // Direction 3 (column-reverse) also counts as a column here, and onLayout stacks it
        // top-down like column, while the library places column-reverse items from the bottom up.
        return mFlexDirection >= FLEX_DIRECTION_COLUMN;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthLimit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightLimit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int mainLimit = isColumn() ? heightLimit : widthLimit;
        int mainUsed = 0;
        int crossUsed = 0;
        int lineMain = 0;
        int lineCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childMain = isColumn() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childCross = isColumn() ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Any wrap value other than 0 starts new lines here, so wrap-reverse (2) stacks lines
            // like wrap (1), while the library stacks them in reverse. With nowrap nothing shrinks
            // and children can overflow; the library shrinks items by their flexShrink, which is 1
            // by default.
            if (mFlexWrap != FLEX_WRAP_NOWRAP && lineMain > 0 && lineMain + childMain > mainLimit) {
                mainUsed = Math.max(mainUsed, lineMain);
                crossUsed += lineCross;
                lineMain = 0;
                lineCross = 0;
            }
            lineMain += childMain;
            lineCross = Math.max(lineCross, childCross);
        }
        mainUsed = Math.max(mainUsed, lineMain);
        crossUsed += lineCross;
        int contentWidth = isColumn() ? crossUsed : mainUsed;
        int contentHeight = isColumn() ? mainUsed : crossUsed;
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mainLimit = isColumn() ? b - t - getPaddingTop() - getPaddingBottom() : r - l - getPaddingLeft() - getPaddingRight();
        int lineStart = isColumn() ? getPaddingLeft() : getPaddingTop();
        int lineMain = 0;
        int lineCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int childMain = isColumn() ? height + lp.topMargin + lp.bottomMargin : width + lp.leftMargin + lp.rightMargin;
            int childCross = isColumn() ? width + lp.leftMargin + lp.rightMargin : height + lp.topMargin + lp.bottomMargin;
            if (mFlexWrap != FLEX_WRAP_NOWRAP && lineMain > 0 && lineMain + childMain > mainLimit) {
                lineStart += lineCross;
                lineMain = 0;
                lineCross = 0;
            }
            int left;
            int top;
            if (isColumn()) {
                left = lineStart + lp.leftMargin;
                top = getPaddingTop() + lineMain + lp.topMargin;
            } else if (mFlexDirection == FLEX_DIRECTION_ROW_REVERSE) {
                left = r - l - getPaddingRight() - lineMain - childMain + lp.leftMargin;
                top = lineStart + lp.topMargin;
            } else {
                left = getPaddingLeft() + lineMain + lp.leftMargin;
                top = lineStart + lp.topMargin;
            }
            child.layout(left, top, left + width, top + height);
            lineMain += childMain;
            lineCross = Math.max(lineCross, childCross);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
