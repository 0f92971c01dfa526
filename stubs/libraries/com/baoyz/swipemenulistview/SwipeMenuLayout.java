/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuLayout (SwipeMenuListView library, modified fork
 * with a left and a right menu, not served by Maven Central). Written from the project's callers: a
 * row that holds its content over a left and a right SwipeMenuView; dragging the content sideways
 * uncovers the menu on the other side.
 */
package com.baoyz.swipemenulistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zoho.creator.framework.model.components.report.ZCReport;

public class SwipeMenuLayout extends FrameLayout {

    /** Id of the menu uncovered by a swipe to the right. */
    static final int LEFT_MENU_ID = 2;
    /** Id of the menu uncovered by a swipe to the left. */
    static final int RIGHT_MENU_ID = 3;

    /** getSwipeValue(): the content went left, uncovering the right menu. */
    static final int SWIPE_LEFT = 1;
    /** getSwipeValue(): the content went right, uncovering the left menu. */
    static final int SWIPE_RIGHT = 0;

    private static final long ANIMATION_MILLIS = 200;

    private View mContentView;
    private SwipeMenuView mMenuViewRight;
    private SwipeMenuView mMenuViewLeft;
    private final SwipeMenuListView mListView;
    private int mPosition;
    private int mSwipeValue = -1;
    private float mOffset;
    private boolean mWithoutZCView;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(View contentView, SwipeMenuView rightMenuView, SwipeMenuView leftMenuView,
                           SwipeMenuListView listView, int position, Context context, boolean isPadding, ZCReport report) {
        super(context);
        // isPadding and the report only styled the fork's card rows; the project styles its rows itself.
        mListView = listView;
        mContentView = contentView;
        setMenuView(rightMenuView, leftMenuView, position);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setPosition(position);
    }

    /** Puts new menu views under the content (a recycled row showing another record). */
    public void setMenuView(SwipeMenuView rightMenuView, SwipeMenuView leftMenuView, int position) {
        cancelAnimation();
        if (mMenuViewRight != null && mMenuViewRight != rightMenuView) {
            removeView(mMenuViewRight);
        }
        if (mMenuViewLeft != null && mMenuViewLeft != leftMenuView) {
            removeView(mMenuViewLeft);
        }
        mMenuViewRight = rightMenuView;
        mMenuViewLeft = leftMenuView;
        attachMenu(leftMenuView, LEFT_MENU_ID, Gravity.LEFT);
        attachMenu(rightMenuView, RIGHT_MENU_ID, Gravity.RIGHT);
        setOffset(0);
        setPosition(position);
    }

    private void attachMenu(SwipeMenuView menuView, int id, int gravity) {
        if (menuView == null || menuView.getParent() == this) {
            return;
        }
        if (menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        menuView.setId(id);
        menuView.setLayout(this);
        menuView.setVisibility(View.GONE);
        // Menus sit below the content (index 0), at their own side, as tall as the row.
        addView(menuView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuViewRight() {
        return mMenuViewRight;
    }

    public SwipeMenuView getMenuViewLeft() {
        return mMenuViewLeft;
    }

    public void setPosition(int position) {
        mPosition = position;
        if (mMenuViewRight != null) {
            mMenuViewRight.setPosition(position);
        }
        if (mMenuViewLeft != null) {
            mMenuViewLeft.setPosition(position);
        }
    }

    int getPosition() {
        return mPosition;
    }

    /** Direction of the last swipe: 1 = to the left (right menu), 0 = to the right (left menu), -1 = none yet. */
    public int getSwipeValue() {
        return mSwipeValue;
    }

    /**
     * Marks a row whose list has no report behind it: menu taps then go to the menu views' own
     * listeners only, not to the list's left/right menu listeners.
     */
    public void setSwipeMenuLayoutWithoutZCView(boolean withoutZCView) {
        mWithoutZCView = withoutZCView;
    }

    private int menuWidth(SwipeMenuView menu) {
        if (menu == null || !menu.hasItems()) {
            return 0;
        }
        if (menu.getMeasuredWidth() == 0 || menu.getVisibility() == View.GONE) {
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(Math.max(getHeight(), 0), getHeight() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
        }
        return menu.getMeasuredWidth();
    }

    boolean canSwipe(float dx) {
        return dx < 0 ? menuWidth(mMenuViewRight) > 0 : dx > 0 && menuWidth(mMenuViewLeft) > 0;
    }

    float getOffset() {
        return mOffset;
    }

    boolean isOpen() {
        return mOffset != 0;
    }

    /** Moves the content to the given horizontal offset, limited by the width of the uncovered menu. */
    void swipe(float offset) {
        cancelAnimation();
        float min = -menuWidth(mMenuViewRight);
        float max = menuWidth(mMenuViewLeft);
        float clamped = Math.max(min, Math.min(max, offset));
        if (clamped < 0) {
            mSwipeValue = SWIPE_LEFT;
        } else if (clamped > 0) {
            mSwipeValue = SWIPE_RIGHT;
        }
        setOffset(clamped);
    }

    /** After a drag: opens the uncovered menu when more than half of it shows, else closes. */
    boolean settle() {
        float width = mOffset < 0 ? menuWidth(mMenuViewRight) : menuWidth(mMenuViewLeft);
        boolean open = width > 0 && Math.abs(mOffset) > width / 2f;
        animateTo(open ? Math.signum(mOffset) * width : 0);
        return open;
    }

    void smoothCloseMenu() {
        animateTo(0);
    }

    void closeMenu() {
        cancelAnimation();
        setOffset(0);
    }

    private void animateTo(float target) {
        cancelAnimation();
        if (mOffset == target) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_MILLIS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        final float end = target;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOffset(end);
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

    private void setOffset(float offset) {
        mOffset = offset;
        if (mContentView != null) {
            mContentView.setTranslationX(offset);
        }
        if (mMenuViewRight != null) {
            mMenuViewRight.setVisibility(offset < 0 ? View.VISIBLE : View.GONE);
        }
        if (mMenuViewLeft != null) {
            mMenuViewLeft.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** A tap on a menu button: the list's listener for that side gets it (rows bound to a report). */
    void onMenuItemClick(SwipeMenuView menuView, SwipeMenu menu, int index) {
        if (mWithoutZCView || mListView == null) {
            return;
        }
        boolean keepOpen = false;
        if (menuView == mMenuViewRight) {
            SwipeMenuListView.OnRightMenuItemClickListener listener = mListView.getOnRightMenuItemClickListener();
            if (listener != null) {
                keepOpen = listener.onRightMenuItemClick(menuView.getPosition(), menu, index, menuView);
            }
        } else if (menuView == mMenuViewLeft) {
            SwipeMenuListView.OnLeftMenuItemClickListener listener = mListView.getOnLeftMenuItemClickListener();
            if (listener != null) {
                keepOpen = listener.onLeftMenuItemClick(menuView.getPosition(), menu, index, menuView);
            }
        }
        if (!keepOpen) {
            smoothCloseMenu();
        }
    }
}
