package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView for the table report and the calendar day view.
 * <ul>
 * <li>With a two-way child (a vertically scrolling list inside), each gesture is given to one
 * direction: once it moves farther up or down than sideways, the child is marked as scrolling and
 * this view leaves the gesture to it until the child clears the mark on release.</li>
 * <li>A horizontal scroll controller gives a threshold: the view never scrolls left of it, which
 * keeps a hidden first column out of sight.</li>
 * <li>Scroll listener, a draw listener that paints over the content after the children, and an
 * add-event listener that stops the view from taking touches while the day view adds an event.</li>
 * </ul>
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    /**
     * The vertically scrolling child of a two-way scroll.
     */
    public interface TwoWayChildScrollController {
        ViewGroup getView();

        boolean isScrollingDetected();

        void setScrollingDetected(boolean isScrollingDetected);
    }

    public interface OnHorizontalScrollController {
        /**
         * The smallest horizontal scroll position allowed.
         */
        int getHorizontalScrollThresholdValue();
    }

    public interface HorizontalScrollDispatchDrawListner {
        void onHorizontalScrollDispatchDraw(Canvas canvas);
    }

    /**
     * Scroll state values follow AbsListView.OnScrollListener: idle, touch scroll, fling.
     */
    public interface onScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(int scrollState);

        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    private static final long IDLE_CHECK_DELAY = 50;

    private TwoWayChildScrollController twoWayChildScrollController;
    private OnHorizontalScrollController horizontalScrollController;
    private HorizontalScrollDispatchDrawListner dispatchDrawListener;
    private CustomScrollView.DayviewAddEventListener dayviewAddEventListener;
    private onScrollListener scrollListener;
    private int scrollState = onScrollListener.SCROLL_STATE_IDLE;
    private int touchSlop;
    private float downX;
    private float downY;
    private int lastCheckedScrollX;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastCheckedScrollX) {
                setScrollState(onScrollListener.SCROLL_STATE_IDLE);
            } else {
                lastCheckedScrollX = getScrollX();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
        initialize(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTwoWayChildScrollController(TwoWayChildScrollController twoWayChildScrollController) {
        this.twoWayChildScrollController = twoWayChildScrollController;
    }

    public void setHorizontalScrollController(OnHorizontalScrollController horizontalScrollController) {
        this.horizontalScrollController = horizontalScrollController;
    }

    public void setHorizontalScrollDispatchDrawListener(HorizontalScrollDispatchDrawListner dispatchDrawListener) {
        this.dispatchDrawListener = dispatchDrawListener;
    }

    public void setDayviewAddEventListener(CustomScrollView.DayviewAddEventListener dayviewAddEventListener) {
        this.dayviewAddEventListener = dayviewAddEventListener;
    }

    public void setOnScrollListener(onScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dayviewAddEventListener != null && dayviewAddEventListener.isAddEventMode()) {
            return false;
        }
        if (twoWayChildScrollController != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (twoWayChildScrollController.isScrollingDetected()) {
                        return false;
                    }
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dy > touchSlop && dy > dx) {
                        // Vertical gesture: it belongs to the child until released.
                        twoWayChildScrollController.setScrollingDetected(true);
                        return false;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dayviewAddEventListener != null && dayviewAddEventListener.isAddEventMode()) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setScrollState(onScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollState != onScrollListener.SCROLL_STATE_IDLE) {
                    setScrollState(onScrollListener.SCROLL_STATE_FLING);
                    lastCheckedScrollX = getScrollX();
                    removeCallbacks(idleCheck);
                    postDelayed(idleCheck, IDLE_CHECK_DELAY);
                }
                break;
        }
        return handled;
    }

    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(newState);
            }
        }
    }

    private int getMinScrollX() {
        return horizontalScrollController != null ? horizontalScrollController.getHorizontalScrollThresholdValue() : 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        int minScrollX = getMinScrollX();
        if (x < minScrollX) {
            x = minScrollX;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        int minScrollX = getMinScrollX();
        if (scrollX < minScrollX) {
            scrollX = minScrollX;
            clampedX = true;
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChange(l, t, oldl, oldt);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // After the children, so the listener paints on top of the scrolled content.
        if (dispatchDrawListener != null) {
            dispatchDrawListener.onHorizontalScrollDispatchDraw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(idleCheck);
        super.onDetachedFromWindow();
    }
}
