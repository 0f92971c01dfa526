/*
 * Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout (AndroidSlidingUpPanel, modified fork,
 * whose served build lacks the fork's members). Written from the project's callers: a layout of two
 * children, the main content filling it and a panel that slides up over it from its collapsed height
 * (getPanelHeight) to the top; it rests collapsed, below the anchor (BELOW_ANCHORED, the height set by
 * moveSlideUpLayout), at the anchor point, expanded or hidden, follows vertical drags when touch is
 * enabled, and reports slides and state changes to its listeners. As the list's TouchEventIntercepter
 * it takes over the list's touches while it is dragging the panel.
 */
package com.sothree.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup implements SwipeMenuListView.TouchEventIntercepter {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        BELOW_ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    private static final long SETTLE_MILLIS = 250;

    private final List<PanelSlideListener> mListeners = new ArrayList<PanelSlideListener>();
    private int mPanelHeight;
    private float mAnchorPoint = 1f;
    private float mBelowAnchorPoint = -1f;
    private int mParallaxOffset;
    private boolean mTouchEnabled = true;
    private PanelState mState = PanelState.COLLAPSED;
    private PanelState mPreviousSlideState;
    private float mSlideOffset;
    private View mScrollableView;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownY;
    private float mDownX;
    private float mDownOffset;
    private boolean mDragging;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPanelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PANEL_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }

    private View getMainView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getPanelView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public int getPanelHeight() {
        return mPanelHeight;
    }

    public float getAnchorPoint() {
        return mAnchorPoint;
    }

    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            mAnchorPoint = anchorPoint;
            requestLayout();
        }
    }

    /**
     * Sets the lower resting point: the panel open by visibleHeight pixels over a container whose
     * bottom is containerBottom.
     */
    public void moveSlideUpLayout(int containerBottom, int visibleHeight) {
        int range = containerBottom - mPanelHeight;
        if (range > 0) {
            mBelowAnchorPoint = Math.max(0f, Math.min(1f, (float) visibleHeight / range));
        }
    }

    public void setParallaxOffset(int parallaxOffset) {
        mParallaxOffset = parallaxOffset;
        applyParallax();
    }

    public void setScrollableView(View scrollableView) {
        mScrollableView = scrollableView;
    }

    public void setSwipeMenuListView(SwipeMenuListView listView) {
        if (mScrollableView == null) {
            mScrollableView = listView;
        }
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mListeners.add(listener);
    }

    public PanelState getPanelState() {
        return mState;
    }

    public PanelState getPreviousSlideState() {
        return mPreviousSlideState;
    }

    public void setPreviousSlideState(PanelState state) {
        mPreviousSlideState = state;
    }

    /** A tap on the drag handle: a closed panel opens to its resting point, an open one collapses. */
    public void dragViewListener() {
        if (mState == PanelState.COLLAPSED || mState == PanelState.HIDDEN) {
            setPanelState(mBelowAnchorPoint >= 0 ? PanelState.BELOW_ANCHORED : PanelState.ANCHORED);
        } else {
            setPanelState(PanelState.COLLAPSED);
        }
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == mState) {
            return;
        }
        float target = offsetFor(state);
        if (getHeight() == 0 || getPanelView() == null) {
            cancelAnimation();
            mSlideOffset = target;
            changeState(state);
            return;
        }
        animateTo(target, state);
    }

    private float offsetFor(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return mAnchorPoint;
            case BELOW_ANCHORED:
                return mBelowAnchorPoint >= 0 ? mBelowAnchorPoint : mAnchorPoint / 2f;
            case HIDDEN:
                return -(float) mPanelHeight / Math.max(1, slideRange());
            default:
                return 0f;
        }
    }

    private int slideRange() {
        return getHeight() - getPaddingTop() - getPaddingBottom() - mPanelHeight;
    }

    private void changeState(PanelState newState) {
        PanelState previous = mState;
        mState = newState;
        if (previous == newState) {
            return;
        }
        View panel = getPanelView();
        if (panel != null) {
            panel.setVisibility(newState == PanelState.HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
        for (PanelSlideListener listener : new ArrayList<PanelSlideListener>(mListeners)) {
            listener.onPanelStateChanged(panel, previous, newState);
        }
    }

    private void animateTo(float target, final PanelState endState) {
        cancelAnimation();
        View panel = getPanelView();
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, target);
        mAnimator.setDuration(SETTLE_MILLIS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        final float end = target;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                moveTo(end);
                changeState(endState);
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private int panelTopFor(float slideOffset) {
        return getPaddingTop() + slideRange() - (int) (slideOffset * slideRange());
    }

    private void moveTo(float slideOffset) {
        mSlideOffset = slideOffset;
        View panel = getPanelView();
        if (panel != null) {
            panel.offsetTopAndBottom(panelTopFor(slideOffset) - panel.getTop());
            for (PanelSlideListener listener : new ArrayList<PanelSlideListener>(mListeners)) {
                listener.onPanelSlide(panel, slideOffset);
            }
        }
        applyParallax();
        invalidate();
    }

    private void applyParallax() {
        View main = getMainView();
        if (main != null && mParallaxOffset > 0) {
            main.setTranslationY(-mParallaxOffset * Math.max(0f, Math.min(mSlideOffset, mAnchorPoint)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int childHeightSpec;
            // The main child is measured to the full inner height and the panel is laid over it.
            // The library, unless set to overlay its content, shortens the main child by the panel
            // height so that the collapsed panel does not cover it.
            if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && i == 1) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else if (lp != null && lp.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, innerHeight), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getMainView();
        if (main != null) {
            main.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + main.getMeasuredWidth(),
                    getPaddingTop() + main.getMeasuredHeight());
        }
        View panel = getPanelView();
        if (panel != null) {
            if (mAnimator == null && mState != PanelState.DRAGGING) {
                mSlideOffset = offsetFor(mState);
            }
            int top = panelTopFor(mSlideOffset);
            panel.layout(getPaddingLeft(), top, getPaddingLeft() + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
            panel.setVisibility(mState == PanelState.HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
        applyParallax();
    }

    private boolean isOverPanel(MotionEvent ev) {
        View panel = getPanelView();
        return panel != null && panel.getVisibility() == View.VISIBLE
                && ev.getY() >= panel.getTop() && ev.getY() < panel.getBottom();
    }

    /** Whether a vertical drag of dy should move the panel rather than scroll its content. */
    private boolean panelTakesDrag(float dy) {
        if (mState != PanelState.EXPANDED) {
            return true;
        }
        // Expanded: only a pull down while the content is at its top moves the panel.
        return dy > 0 && (mScrollableView == null || !mScrollableView.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled || mState == PanelState.HIDDEN) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                if (!mDragging && isOverPanel(ev) && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                        && panelTakesDrag(dy)) {
                    startDrag(ev);
                    return true;
                }
                return mDragging;
            default:
                return mDragging;
        }
    }

    private void startDrag(MotionEvent ev) {
        cancelAnimation();
        mDragging = true;
        mDownY = ev.getY();
        mDownOffset = mSlideOffset;
        changeState(PanelState.DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled || mState == PanelState.HIDDEN) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                return isOverPanel(ev);
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mDragging && slideRange() > 0) {
                    float offset = mDownOffset - (ev.getY() - mDownY) / slideRange();
                    moveTo(Math.max(0f, Math.min(1f, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    /** After a drag the panel goes to the nearest resting point. */
    private void settle() {
        PanelState[] states = mBelowAnchorPoint >= 0
                ? new PanelState[]{PanelState.COLLAPSED, PanelState.BELOW_ANCHORED, PanelState.ANCHORED, PanelState.EXPANDED}
                : new PanelState[]{PanelState.COLLAPSED, PanelState.ANCHORED, PanelState.EXPANDED};
        PanelState nearest = PanelState.COLLAPSED;
        float best = Float.MAX_VALUE;
        for (PanelState state : states) {
            float distance = Math.abs(offsetFor(state) - mSlideOffset);
            if (distance < best) {
                best = distance;
                nearest = state;
            }
        }
        // The resting point closest to the current offset is chosen however fast the drag was
        // released, and it is reached in the fixed SETTLE_MILLIS. The library's drag helper also
        // takes the fling velocity into account when it picks where to settle.
        animateTo(offsetFor(nearest), nearest);
    }

    @Override
    public boolean isTouchEventHandled(MotionEvent event) {
        return mDragging;
    }

    /** Offset that turns a point of the given descendant into a point of this layout. */
    @Override
    public float[] getOffsetToDispatchEvent(View view) {
        float[] offsets = {0, 0};
        View current = view;
        while (current != null && current != this) {
            offsets[0] += current.getLeft() + current.getTranslationX();
            offsets[1] += current.getTop() + current.getTranslationY();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return offsets;
    }

    @Override
    public View getViewToIntercept() {
        return this;
    }
}
