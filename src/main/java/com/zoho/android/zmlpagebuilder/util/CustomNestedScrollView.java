/*
 * Extends NestedScrollView with three switches. Scrolling can be turned off entirely, with both
 * touch hooks returning false. A sideways drag past the touch slop can be left to the children.
 * Vertical scrolling can be capped at the first child's scaled height. The cap is applied in both
 * scrollTo and onOverScrolled, so both scroll paths stop at the same bottom. Scroll position
 * changes are forwarded to an optional listener after the base class has handled them.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CustomNestedScrollView extends NestedScrollView {

    private boolean isScrollingDetected = false;
    private Context context;
    private ViewGroup parentScrollView = null;
    private boolean isScrollingEnable = true;
    /**
     * Platform distance in pixels that a finger must travel before movement counts as a drag.
     */
    private int mTouchSlop;

    /**
     * Touch position at ACTION_DOWN, used to measure horizontal travel during the gesture.
     */
    private float downX, downY;
    private boolean isNeedToHandleScaleOnScroll = false,  isNeedToAvoidHorizontalScroll = false;
    /**
     * Once set, it stays set until the next ACTION_DOWN, so the view stops intercepting for the
     * rest of that gesture.
     */
    private boolean isHorizontalSwipeDetected = false;

    private View child;
    private FrameLayout.LayoutParams params;

    private OnScrollListener mOnScrollListener = null;

    public CustomNestedScrollView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context){
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
    }

    public void setScrollingEnable(boolean isScrollingEnable){
        this.isScrollingEnable = isScrollingEnable;
    }

    public boolean isScrollingEnable(){
        return isScrollingEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, every touch goes to the children.
        if(!isScrollingEnable){
            return false;
        }

        if(!isNeedToAvoidHorizontalScroll){
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getActionMasked();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isHorizontalSwipeDetected = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();

                // Only sideways travel is checked; with a slop of 16 px, a 20 px sideways move
                // marks the gesture horizontal however far it also moved vertically.
                final float xDiff = Math.abs(x - downX);

                if(xDiff > mTouchSlop) {
                    isHorizontalSwipeDetected = true;
                }
                break;
        }

        // Until a horizontal swipe is seen, super gets every event so its own drag tracking stays
        // current; after that it gets none for this gesture.
        if(isHorizontalSwipeDetected){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only whether this is null matters here: a non-null parent makes onTouchEvent reset its flag
     * on up or cancel.
     */
    public void setTwoWayScrollingParent(ViewGroup scrollableParent){
        this.parentScrollView = scrollableParent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(!isScrollingEnable){
            return false;
        }

        if(this.parentScrollView != null) {
            final int action = ev.getActionMasked();
            switch (action){
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isScrollingDetected = false;
                    break;
            }
        }



        return super.onTouchEvent(ev);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Expects a first child with FrameLayout.LayoutParams. The cap is (child height + top and
        // bottom margins) * scaleY minus the viewport height, floored at 0. A 1000 px child with
        // 20 px margins at scale 0.5 in a 400 px view gives 1040*0.5-400 = 120.
        if(isNeedToHandleScaleOnScroll){
            child = getChildAt(0);
            params = (FrameLayout.LayoutParams)getChildAt(0).getLayoutParams();
            int max = (int)((child.getHeight() + params.topMargin + params.bottomMargin)*child.getScaleY()) - this.getHeight();

            if(max < 0){
                max = 0;
            }

            if(scrollY > max){
                scrollY = max;
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

    }

    @Override
    public void scrollTo(int x, int y) {
        if(isNeedToHandleScaleOnScroll){
            child = getChildAt(0);
            params = (FrameLayout.LayoutParams)getChildAt(0).getLayoutParams();
            // Same cap as in onOverScrolled, applied to direct scrollTo calls.
            int max = (int)((child.getHeight() + params.topMargin + params.bottomMargin)*child.getScaleY()) - this.getHeight();
            max = max < 0 ? 0 : max;
            if(y > max){
                y = max;
            }
        }
        super.scrollTo(x, y);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(mOnScrollListener != null){
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setNeedToHandleScaleOnScroll(boolean isNeedToHandleScaleOnScroll) {
        this.isNeedToHandleScaleOnScroll = isNeedToHandleScaleOnScroll;
    }

    public boolean isNeedToHandleScaleOnScroll(){
        return isNeedToHandleScaleOnScroll;
    }

    public boolean isNeedToAvoidHorizontalScroll(){
        return isNeedToAvoidHorizontalScroll;
    }

    public void setNeedToAvoidHorizontalScroll(boolean value){
        isNeedToAvoidHorizontalScroll = value;
    }

    public void setOnScrollListener(OnScrollListener scrollListener){
        this.mOnScrollListener = scrollListener;
    }

    public OnScrollListener getOnScrollListener(){
        return this.mOnScrollListener;
    }

    /**
     * Receives the new and old horizontal and vertical scroll offsets in pixels.
     */
    public interface OnScrollListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
