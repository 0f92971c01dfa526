/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (SwipeMenuListView library, heavily
 * modified fork built on PinnedHeaderListView, not served by Maven Central). Written from the
 * project's callers: a pinned-header list whose rows (SwipeMenuLayout) are swiped sideways to uncover
 * a left or a right menu. A list bound to a report (setZCView, else its view interface's report, or
 * setZCKanbanColumn) wraps the adapter it is given: a sectioned adapter in the project's
 * SwipeMenuGroupAdapter, any other in a SwipeMenuAdapter, which both put each row into a
 * SwipeMenuLayout.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;

import ixlebex.techlantic.SwipeMenuGroupAdapter;
import ixlebex.techlantic.ZCViewInterface;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class SwipeMenuListView extends PinnedHeaderListView {

    public interface OnLeftMenuItemClickListener {
        boolean onLeftMenuItemClick(int position, SwipeMenu menu, int index, View view);
    }

    public interface OnRightMenuItemClickListener {
        boolean onRightMenuItemClick(int position, SwipeMenu menu, int index, View view);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position, View item);

        void onSwipeEnd(int position, View view);
    }

    /** A view (a drag layer, a sliding panel) that takes over this list's touches while it handles them. */
    public interface TouchEventIntercepter {
        boolean isTouchEventHandled(MotionEvent event);

        float[] getOffsetToDispatchEvent(View view);

        View getViewToIntercept();
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPING = 1;
    private static final int TOUCH_SCROLLING = 2;
    private static final int TOUCH_CLOSING = 3;

    /** True while the current touch is the one that closed an open menu (so it runs no row action). */
    public boolean isMenuClosed;

    private OnLeftMenuItemClickListener mOnLeftMenuItemClickListener;
    private OnRightMenuItemClickListener mOnRightMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private TouchEventIntercepter mTouchEventIntercepter;
    private ZCReport mZCReport;
    private ZCKanbanColumn mZCKanbanColumn;
    private ZCViewInterface mZCViewInterface;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Snackbar mSnackbar;
    private boolean mSwipeEnabled = true;
    private boolean mWithoutZCView;
    private boolean mIndividualViewFlow;
    private boolean mRunAnimationForMultiselect;
    private boolean mCanSwipeRefreshLayoutEnable = true;
    private boolean mScrollDetected;

    private final int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private int mTouchPosition = INVALID_POSITION;
    private View mTouchRow;
    private SwipeMenuLayout mTouchLayout;
    private SwipeMenuLayout mOpenLayout;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter toSet = adapter;
        if (adapter != null && !mWithoutZCView
                && !(adapter instanceof SwipeMenuGroupAdapter) && !(adapter instanceof SwipeMenuAdapter)) {
            if (adapter instanceof SectionedBaseAdapter) {
                // The project's group adapter lays out the groups of a grouped report.
                if (mZCReport != null && mZCReport.isGrouped()) {
                    toSet = new SwipeMenuGroupAdapter(getContext(), adapter, mZCReport, mZCViewInterface);
                }
            } else if (getZCView() != null || mZCKanbanColumn != null) {
                toSet = new SwipeMenuAdapter(getContext(), adapter, this);
            }
        }
        mOpenLayout = null;
        super.setAdapter(toSet);
    }

    public void setZCView(ZCReport report) {
        mZCReport = report;
    }

    ZCReport getZCView() {
        return mZCReport != null || mZCViewInterface == null ? mZCReport : mZCViewInterface.getZCView();
    }

    public void setZCKanbanColumn(ZCKanbanColumn kanbanColumn) {
        mZCKanbanColumn = kanbanColumn;
    }

    ZCKanbanColumn getZCKanbanColumn() {
        return mZCKanbanColumn;
    }

    public void setZCViewInterface(ZCViewInterface viewInterface) {
        mZCViewInterface = viewInterface;
    }

    ZCViewInterface getZCViewInterface() {
        return mZCViewInterface;
    }

    /** A list whose rows are not records of a report: its adapter is used as given. */
    public void setSwipeMenuListViewWithoutZCView(boolean withoutZCView) {
        mWithoutZCView = withoutZCView;
    }

    public void setOnLeftMenuItemClickListener(OnLeftMenuItemClickListener listener) {
        mOnLeftMenuItemClickListener = listener;
    }

    OnLeftMenuItemClickListener getOnLeftMenuItemClickListener() {
        return mOnLeftMenuItemClickListener;
    }

    public void setOnRightMenuItemClickListener(OnRightMenuItemClickListener listener) {
        mOnRightMenuItemClickListener = listener;
    }

    public OnRightMenuItemClickListener getOnRightMenuItemClickListener() {
        return mOnRightMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setTouchEventIntercepter(TouchEventIntercepter intercepter) {
        mTouchEventIntercepter = intercepter;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        mSwipeEnabled = swipeEnabled;
        if (!swipeEnabled && mOpenLayout != null) {
            mOpenLayout.closeMenu();
            mOpenLayout = null;
        }
    }

    /** Set by the host while the list scrolls; a scroll in progress starts no row swipe. */
    public void setScrollDetected(boolean scrollDetected) {
        mScrollDetected = scrollDetected;
        if (scrollDetected && mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
    }

    public void setIndividualViewFlow(boolean individualViewFlow) {
        mIndividualViewFlow = individualViewFlow;
    }

    public boolean isIndividualViewFlow() {
        return mIndividualViewFlow;
    }

    public void setRunAnimationForMultiselect(boolean runAnimation) {
        mRunAnimationForMultiselect = runAnimation;
    }

    public boolean isRunAnimationForMultiselect() {
        return mRunAnimationForMultiselect;
    }

    /** The snackbar shown over the list; it is dismissed once the list is scrolled. */
    public void setSnackBar(Snackbar snackbar) {
        mSnackbar = snackbar;
    }

    /** The pull-to-refresh container; it is kept off while a row is being swiped. */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /** Whether the host allows pull-to-refresh now (the list is at its top); applied when a swipe ends. */
    public void setCanSwipeRefreshLayoutEnable(boolean canEnable) {
        mCanSwipeRefreshLayoutEnable = canEnable;
    }

    /** Pull-to-refresh is allowed while no row is swiped and no menu is open. */
    public boolean isAllowPullToRefresh() {
        return mTouchState != TOUCH_SWIPING && (mOpenLayout == null || !mOpenLayout.isOpen());
    }

    /** Closes, animated, the open menu of the row at this position (list or record position). */
    public void smoothCloseMenu(int position) {
        SwipeMenuLayout layout = findLayoutAt(position);
        if (layout != null) {
            layout.smoothCloseMenu();
            if (layout == mOpenLayout) {
                mOpenLayout = null;
            }
        }
    }

    /** Closes at once, without animation, the open menu of the row at this position. */
    public void vanishMenu(int position) {
        SwipeMenuLayout layout = findLayoutAt(position);
        if (layout != null) {
            layout.closeMenu();
            if (layout == mOpenLayout) {
                mOpenLayout = null;
            }
        }
    }

    private SwipeMenuLayout findLayoutAt(int position) {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            SwipeMenuLayout layout = findSwipeMenuLayout(getChildAt(i));
            if (layout != null && layout.isOpen() && (first + i == position || layout.getPosition() == position)) {
                return layout;
            }
        }
        if (mOpenLayout != null && mOpenLayout.isOpen() && mOpenLayout.getPosition() == position) {
            return mOpenLayout;
        }
        return null;
    }

    private static SwipeMenuLayout findSwipeMenuLayout(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeMenuLayout found = findSwipeMenuLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean isInsideOpenMenu(MotionEvent ev) {
        if (mOpenLayout == null || !mOpenLayout.isOpen() || mTouchLayout != mOpenLayout) {
            return false;
        }
        SwipeMenuView menu = mOpenLayout.getOffset() < 0 ? mOpenLayout.getMenuViewRight() : mOpenLayout.getMenuViewLeft();
        if (menu == null) {
            return false;
        }
        int[] listLocation = new int[2];
        int[] menuLocation = new int[2];
        getLocationOnScreen(listLocation);
        menu.getLocationOnScreen(menuLocation);
        float x = ev.getX() + listLocation[0];
        float y = ev.getY() + listLocation[1];
        return x >= menuLocation[0] && x < menuLocation[0] + menu.getWidth()
                && y >= menuLocation[1] && y < menuLocation[1] + menu.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchEventIntercepter != null && mTouchEventIntercepter.isTouchEventHandled(ev)) {
            View target = mTouchEventIntercepter.getViewToIntercept();
            if (target != null && target != this) {
                float[] offsets = mTouchEventIntercepter.getOffsetToDispatchEvent(this);
                MotionEvent copy = MotionEvent.obtain(ev);
                if (offsets != null && offsets.length >= 2) {
                    copy.offsetLocation(offsets[0], offsets[1]);
                }
                target.onTouchEvent(copy);
                copy.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                if (mTouchState == TOUCH_CLOSING) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (shouldStartSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already taken the down (onDown).
                if (mTouchState == TOUCH_CLOSING) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_CLOSING) {
                    return true;
                }
                if (mTouchState == TOUCH_NONE && shouldStartSwipe(ev)) {
                    startSwipe(ev);
                }
                if (mTouchState == TOUCH_SWIPING) {
                    mTouchLayout.swipe(mStartOffset + ev.getX() - mDownX);
                    return true;
                }
                if (mTouchState == TOUCH_NONE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mTouchState = TOUCH_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int state = mTouchState;
                if (state == TOUCH_SWIPING) {
                    boolean open = mTouchLayout.settle();
                    mOpenLayout = open ? mTouchLayout : null;
                }
                endTouch();
                if (state == TOUCH_CLOSING) {
                    return true;
                }
                if (state == TOUCH_SWIPING) {
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition, mTouchLayout);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        mScrollDetected = false;
        mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        mTouchRow = mTouchPosition == INVALID_POSITION ? null : getChildAt(mTouchPosition - getFirstVisiblePosition());
        mTouchLayout = mTouchRow == null ? null : findSwipeMenuLayout(mTouchRow);
        if (mOpenLayout != null && mOpenLayout.isOpen() && !isInsideOpenMenu(ev)) {
            // A touch anywhere but on the open menu only closes it.
            mOpenLayout.smoothCloseMenu();
            mOpenLayout = null;
            mTouchState = TOUCH_CLOSING;
            isMenuClosed = true;
        } else {
            isMenuClosed = false;
        }
    }

    private boolean shouldStartSwipe(MotionEvent ev) {
        if (!mSwipeEnabled || mScrollDetected || mTouchState != TOUCH_NONE || mTouchLayout == null) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        return mTouchLayout.isOpen() || mTouchLayout.canSwipe(dx);
    }

    private void startSwipe(MotionEvent ev) {
        mTouchState = TOUCH_SWIPING;
        mStartOffset = mTouchLayout.getOffset();
        mDownX = ev.getX();
        if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
            mOpenLayout.smoothCloseMenu();
            mOpenLayout = null;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        // The row's pressed state and pending click or long press are dropped.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(mTouchPosition, mTouchRow);
        }
    }

    private void endTouch() {
        boolean wasSwiping = mTouchState == TOUCH_SWIPING;
        mTouchState = TOUCH_NONE;
        if (wasSwiping && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(mCanSwipeRefreshLayoutEnable && isAllowPullToRefresh());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE && mOpenLayout != null) {
            mOpenLayout.closeMenu();
            mOpenLayout = null;
        }
        super.onScrollStateChanged(view, scrollState);
    }
}
