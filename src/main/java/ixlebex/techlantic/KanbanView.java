/*
 * Hosts a drag-and-drop overlay for kanban cards: startViewDrag snapshots a card into a bitmap on
 * a floating CardView and animates it from the card's place to the finger. While dragState is not
 * DRAG_ENDED, every touch event is taken here to move that card and to sort the finger into the
 * cancel strip, the header band or neither, reporting each change to the DragModeListener. Near
 * the left or right screen edge it starts the AutoScroller, whose callbacks are passed on to the
 * listener. onFinishInflate must run before startViewDrag, and the header and cancel views should
 * be set beforehand so their bounds can be measured.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * As AutoScrollListner it receives the scroller's step callbacks; as TouchEventIntercepter it
 * tells the swipe list to hand its events here whenever a drag is in progress.
 */
public class KanbanView extends FrameLayout implements AutoScroller.AutoScrollListner, SwipeMenuListView.TouchEventIntercepter
{
    private AppCompatActivity mActivity;
    private View cancelDragLayout;
    private View columnHeaderView;
    /**
     * Latched true once the listener reports it can scroll no further, so edge touches stop
     * restarting the scroller until the finger returns to the middle band or the drag ends.
     */
    private boolean isAutoScrollLimitReached = false;
    private boolean isRecordUpdating = false;
    private DragModeListener dragModeListener;
    private FrameLayout dragViewlayer;
    /**
     * Markers kept in touchPositionState: POSITION_NULL means the finger is between the header
     * band and the cancel strip.
     */
    private static final int POSITION_NULL = -1;
    private static final int POSITION_AT_CANCEL_DRAG = 401;
    private static final int POSITION_AT_HEADER = 402;
    private DragState dragState = DragState.DRAG_ENDED;
    private KanbanColumnFragment kanbanColumnFragment;
    private AutoScroller mAutoScroller = null;
    /**
     * Last touch in this view's coordinates; mRawTouch below holds the same touch in screen
     * coordinates.
     */
    private float[] mTouch = new float[2];
    private float[] mRawTouch = new float[2];
    private View viewToDrag;
    private CardView mKanbanDragView = null;
    private int cardElevation = 2;
    private int touchPositionState = -1;
    /**
     * MIN_VALUE means not measured yet; no y is below it, so the header band stays off until
     * startViewDrag measures the header.
     */
    private int bottomOffsetForHeaderAutoScroll = Integer.MIN_VALUE;
    /**
     * MAX_VALUE means no cancel strip; no y is above it, so the cancel zone stays off until one is
     * measured.
     */
    private int topOffsetForCancelDragEvent = Integer.MAX_VALUE;
    /**
     * Distance from the drag card's top-left corner to the finger, x then y, subtracted from the
     * touch point to place the card.
     */
    private float[] dragViewOffset = new float[2];
    private int screenWidth;

    public KanbanView(@NonNull Context context)
    {
        super(context);
        initialize(context, null, -1, -1);
    }

    public KanbanView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context, attrs, -1, -1);
    }

    public KanbanView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr, -1);

    }

    public KanbanView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // The context must be an AppCompatActivity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (AppCompatActivity) context;
        mAutoScroller = new AutoScroller(mActivity, this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Built after inflation and added last, so FrameLayout draws the drag card above every
        // inflated child.
        mKanbanDragView = new CardView(mActivity);
        cardElevation = MobileUtil.dp2px(2, mActivity);
        mKanbanDragView.setCardElevation(cardElevation);
        hideDragBitmap();
        addView(mKanbanDragView);

        dragViewlayer = new FrameLayout(mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dragViewlayer.setLayoutParams(layoutParams);
        dragViewlayer.setBackgroundColor(Color.TRANSPARENT);
        // On drop this foreground is cast to TransitionDrawable and reset, so the highlight
        // drawable must be a transition drawable.
        dragViewlayer.setForeground(getResources().getDrawable(R.drawable.kanban_drag_highlight_drawable));
        // This layer becomes the card's child 0, which is where cloneView puts the snapshot
        // bitmap, under the highlight foreground.
        mKanbanDragView.addView(dragViewlayer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While dragging this returns true, so the gesture is taken from the children and later
        // events arrive at onTouchEvent.
        return handleTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return handleTouchEvent(event) || super.onTouchEvent(event);
    }

    private boolean handleTouchEvent(MotionEvent event)
    {
        // Coordinates are recorded on every event, even outside drag mode, so startViewDrag can
        // start from the touch that began the drag.
        mTouch[0] = event.getX();
        mTouch[1] = event.getY();

        mRawTouch[0] = event.getRawX();
        mRawTouch[1] = event.getRawY();

        if (isInDragMode())
        {
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Move the card first so touchPositionState is current before the auto-scroll
                    // and header checks read it.
                    updateDragViewPosition(viewToDrag, event.getX(), event.getY());
                    handleAutoScrolling();
                    if(touchPositionState == POSITION_AT_HEADER){
                        dragModeListener.onDragHoverOnHeader(event.getX(), mAutoScroller.isAutoScrolling(), event);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setFocusable(false);
                    setFocusableInTouchMode(false);
                    mAutoScroller.stopAutoScroll();
                    // The last argument is true only when the finger was released inside the
                    // cancel strip.
                    dragModeListener.onDragEnd(viewToDrag, this, kanbanColumnFragment, (touchPositionState == POSITION_AT_CANCEL_DRAG));
                    // Scale and highlight are reset only if the finger ended in the header band or
                    // cancel strip, the zones where the listener was given the card.
                    if(touchPositionState != POSITION_NULL)
                    {
                        mKanbanDragView.setScaleX(1.0f);
                        mKanbanDragView.setScaleY(1.0f);
                        ((TransitionDrawable)dragViewlayer.getForeground()).resetTransition();
                    }
                    touchPositionState = POSITION_NULL;
                    isAutoScrollLimitReached = false;
                    break;

                default:
                    break;
            }
            // Every action is consumed while dragging, including ones the switch ignores.
            return true;
        }

        if(isRecordUpdating)
        {
            // Swallow touches while a dragged record is being updated.
            return true;
        }

        return false;
    }

    public void setDragRecordUpdating(boolean isRecordUpdating)
    {
        this.isRecordUpdating = isRecordUpdating;
    }

    @Override
    public void autoScrollByColumn(int step)
    {
        // The listener returns false when it cannot scroll further; the latch then stops the
        // scroller from being restarted on the next move.
        if(!dragModeListener.autoScrollByColumn(step))
        {
            isAutoScrollLimitReached = true;
            mAutoScroller.stopAutoScroll();
        }
    }

    @Override
    public void autoScroll(int distance)
    {
        if(!dragModeListener.autoScroll(distance))
        {
            isAutoScrollLimitReached = true;
            mAutoScroller.stopAutoScroll();
        }
    }

    private void handleAutoScrolling()
    {
        if(touchPositionState == POSITION_AT_CANCEL_DRAG)
        {
            return; // No need to autoscroll if drag view touch position is at cancel drag
        }

        // Re-read on each move; with a width of 1080 px the boundary is 216 px, so x above 864
        // scrolls right and x below 216 scrolls left.
        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        float xBoundary = (float) (screenWidth * 0.2);

        if (mTouch[0] > screenWidth - xBoundary)
        {
            if(!isAutoScrollLimitReached)
            {
                // Over the header band a different second argument is passed to the scroller than
                // over the columns.
                mAutoScroller.startAutoScroll(AutoScroller.AutoScrollDirection.RIGHT, touchPositionState == POSITION_AT_HEADER ? 502 : 501);
            }
        }
        else if (mTouch[0] < xBoundary)
        {
            if(!isAutoScrollLimitReached)
            {
                mAutoScroller.startAutoScroll(AutoScroller.AutoScrollDirection.LEFT, touchPositionState == POSITION_AT_HEADER ? 502 : 501);
            }
        }
        else
        {
            // The middle band clears the latch so a later edge touch can scroll again.
            isAutoScrollLimitReached = false;
            mAutoScroller.stopAutoScroll();
        }
    }

    public enum DragState
    {
        DRAG_STARTED, DRAG_ENDED
    }

    public DragState getDragState()
    {
        return dragState;
    }

    public void setDragState(DragState state)
    {
        // Focus is given on every call, even when setting DRAG_ENDED; it is removed only on
        // ACTION_UP or ACTION_CANCEL.
        setFocusable(true); // give focus to KanbanView while dragging
        setFocusableInTouchMode(true);
        dragState = state;
    }

    public boolean isInDragMode()
    {
        return dragState != DragState.DRAG_ENDED;
    }

    public void setColumnHeaderView(View view)
    {
        columnHeaderView = view;
        // The header view is also the target the auto-scroller scrolls horizontally.
        mAutoScroller.setHorizontalScrollTarget(view);
    }

    public void setCancelDragLayout(View view)
    {
        cancelDragLayout = view;
    }

    public interface DragModeListener
    {
        void onDragHoverOnHeader(float x, boolean isAutoScrolling, MotionEvent event);
        void onUserTryToCancelEvent(boolean isCancellable, CardView kanbanDragView);
        void onTransitionBtwHeaderAndPager(boolean isHeaderAtPosition, CardView kanbanDragView);
        void onDragEnd(View view, @NonNull KanbanView kanbanView, @NonNull KanbanColumnFragment kanbanColumnFragment, boolean isUpdateRequired);
        float getDragViewScaleX();
        float getDragViewScaleY();
        boolean autoScrollByColumn(int scrollStep);
        boolean autoScroll(int distance);
    }

    /**
     * Stores the listener, measures the zones, sets DRAG_STARTED, snapshots and sizes the card,
     * then shows it and animates it. A null listener throws at once, before any state changes.
     */
    public void startViewDrag(DragModeListener dragModeListener, View view, KanbanColumnFragment kanbanColumnFragment, boolean isCardRadiusToBeAdded3dp)
    {
        if(dragModeListener == null)
        {
            throw new UnsupportedOperationException("It is must to implement - DragModeListener -  from parent");
        }
        Rect bounds = new Rect();
        // The header's bottom edge is measured once and cached; later drags reuse it even if the
        // header moves.
        if(bottomOffsetForHeaderAutoScroll == Integer.MIN_VALUE && columnHeaderView != null)
        {
            columnHeaderView.getDrawingRect(bounds);
            offsetDescendantRectToMyCoords(columnHeaderView, bounds);
            bottomOffsetForHeaderAutoScroll = bounds.bottom;
        }

        if(cancelDragLayout != null)
        {
            cancelDragLayout.getDrawingRect(bounds);
            offsetDescendantRectToMyCoords(cancelDragLayout, bounds);
            // The cancel strip's top is measured again on every drag, in this view's coordinates.
            topOffsetForCancelDragEvent = bounds.top;
        }

        getParent().requestDisallowInterceptTouchEvent(false);
        this.dragModeListener = dragModeListener;

        dragState = DragState.DRAG_STARTED;
        viewToDrag = view;
        this.kanbanColumnFragment = kanbanColumnFragment;

        // A bitmap copy of the original view is what gets dragged.
        cloneView(view, mKanbanDragView, isCardRadiusToBeAdded3dp);
        setMeasurementsToNewView(view, mKanbanDragView);
        showDragBitmap();
        // Animates towards the last recorded touch, normally the event that started the drag.
        animateDragStart(viewToDrag, mTouch[0], mTouch[1]);
    }

    /**
     * Places the card over the original view, sets the finger offset inside the card, then
     * animates to the finger with the listener's scale over 250 ms.
     */
    private void animateDragStart(View view, float x, float y)
    {
        int[] originalPosition = new int[2];
        int[] containerPosition = new int[2];
        view.getLocationInWindow(originalPosition);
        KanbanView.this.getLocationInWindow(containerPosition);

        // Place the drag view over the original view before animating it towards the touch point.
        float newX = originalPosition[0] - containerPosition[0];
        float newY = originalPosition[1] - containerPosition[1];
        mKanbanDragView.setTranslationX(newX);
        mKanbanDragView.setTranslationY(newY);

        // Make the touch point on the dragging bitmap view as the point where the user touches the original view
        if(mRawTouch[1] - originalPosition[1] < view.getHeight()/3)
        {
            int dropDownHeight = MobileUtil.dp2px(10, mActivity);
            dragViewOffset[1] = mRawTouch[1] - originalPosition[1] + dropDownHeight;
        }
        else if (mRawTouch[1] - originalPosition[1] > (view.getHeight()) * 2/3)
        {
            int dropDownHeight = -MobileUtil.dp2px(10, mActivity);
            dragViewOffset[1] = mRawTouch[1] - originalPosition[1] + dropDownHeight;
        }
        else
        {
            dragViewOffset[1] = mRawTouch[1] - originalPosition[1];
        }

        // The same thirds rule horizontally, with a 25 dp shift in from the nearer side edge.
        if(mRawTouch[0] - originalPosition[0] < view.getWidth()/3)
        {
            int width = MobileUtil.dp2px(25, mActivity);
            dragViewOffset[0] = mRawTouch[0] - originalPosition[0] + width;
        }
        else if(mRawTouch[0] - originalPosition[0] > ((view.getWidth())* 2/3))
        {
            int width = -MobileUtil.dp2px(25, mActivity);
            dragViewOffset[0] = mRawTouch[0] - originalPosition[0] + width;
        }
        else
        {
            dragViewOffset[0] = mRawTouch[0] - originalPosition[0];
        }

        // The targets come from getNewTouchX/Y, which also move the offset one pixel towards the
        // centre.
        mKanbanDragView.animate().translationY(getNewTouchY(y)).translationX(getNewTouchX(x)).scaleX(dragModeListener.getDragViewScaleX()).scaleY(dragModeListener.getDragViewScaleY())
                .setDuration(250).start();
    }

    public void showDragBitmap()
    {
        mKanbanDragView.setVisibility(View.VISIBLE);
    }

    public void hideDragBitmap()
    {
        mKanbanDragView.setVisibility(View.GONE);
    }

    /**
     * Draws viewToClone into a new bitmap and sets it as the background of the drag card's first
     * child, removing some of the card's own drawables during the draw and putting them back
     * afterwards.
     */
    private void cloneView(View viewToClone, CardView mImageView, boolean isCardRadiusToBeAdded3dp)
    {
        Bitmap mCopiedBitmap;
        BitmapDrawable mBitmapDrawable;

        FrameLayout frameLayout = ((FrameLayout)viewToClone.findViewById(R.id.parent_item_layout));
        View dropdownlayout = viewToClone.findViewById(R.id.record_menu_dropdownlayout);
        Drawable cardForegroundDrawable = null;
        Drawable cardBackgroundDrawable = null;

        // When the radius flag is set the item's foreground is taken off, otherwise its
        // background, along with the dropdown's background, so the snapshot leaves them out.
        if(frameLayout != null)
        {
            if (isCardRadiusToBeAdded3dp)
            {
                mImageView.setRadius(MobileUtil.dp2px(3, mActivity));
                cardForegroundDrawable = frameLayout.getForeground();
                frameLayout.setForeground(null);
            }
            else
            {
                mImageView.setRadius(0);
                cardForegroundDrawable = frameLayout.getBackground();
                MobileUtil.setBackgroundDrawable(frameLayout, null);
            }

            cardBackgroundDrawable = dropdownlayout.getBackground();
            MobileUtil.setBackgroundDrawable(dropdownlayout, null);
        }

        // The bitmap uses the measured size; a measured width or height of zero makes createBitmap
        // throw IllegalArgumentException.
        mCopiedBitmap = Bitmap.createBitmap(viewToClone.getMeasuredWidth(), viewToClone.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mCopiedBitmap);
        viewToClone.draw(mCanvas);
        mBitmapDrawable = new BitmapDrawable(null, mCopiedBitmap);
        mBitmapDrawable.setAntiAlias(true);

        // KanbanDragView's first view must be sub-parent.
        mImageView.getChildAt(0).setBackground(mBitmapDrawable);

        // Restore whichever drawable was removed above, so the original card looks unchanged.
        if(frameLayout != null)
        {
            if (isCardRadiusToBeAdded3dp)
            {
                frameLayout.setForeground(cardForegroundDrawable);
            }
            else
            {
                MobileUtil.setBackgroundDrawable(frameLayout, cardForegroundDrawable);
            }
        }

        if(dropdownlayout != null)
        {
            MobileUtil.setBackgroundDrawable(dropdownlayout, cardBackgroundDrawable);
        }
    }

    public void setMeasurementsToNewView(View originalView, FrameLayout frameLayout)
    {
        // Gives the drag card exactly the original view's measured size.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(originalView.getMeasuredWidth(), originalView.getMeasuredHeight()));
        // UNSPECIFIED mode means the sizes act as hints. The layout params above fix the actual
        // size.
        int wSpec = MeasureSpec.makeMeasureSpec(originalView.getMeasuredWidth(), MeasureSpec.UNSPECIFIED);
        int hSpec = MeasureSpec.makeMeasureSpec(originalView.getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
        // Measured at once so the card has a size before its first layout pass.
        frameLayout.measure(wSpec, hSpec);
    }

    /**
     * Moves the card to follow the finger, keeps its scaled body inside this view vertically, and
     * sets touchPositionState, calling the listener only when the zone changes.
     */
    public void updateDragViewPosition(View view, float x, float y)
    {
        float newY = getNewTouchY(y);
        float newX = getNewTouchX(x);

        // Half the height lost to scaling; a 200 px card at scale 0.8 gives (200 - 160) * 0.5 =
        // 20, since the scaled card sits 20 px inside its unscaled bounds.
        int maxScaleOffset = (int) ((mKanbanDragView.getHeight() - mKanbanDragView.getHeight()*mKanbanDragView.getScaleY()) * 0.5);
        if(-maxScaleOffset >= newY && newY < 0)
        {
            newY = -maxScaleOffset;
        }
        else if(newY > (this.getHeight() - mKanbanDragView.getHeight() + maxScaleOffset))
        {
            // With this view 1000 px tall and that card, newY is capped at 1000 - 200 + 20 = 820,
            // so the scaled bottom lands on the edge.
            newY = this.getHeight() - mKanbanDragView.getHeight() + maxScaleOffset;
        }
        mKanbanDragView.setTranslationY(newY);
        mKanbanDragView.setTranslationX(newX);

        // The cancel strip is checked before the header band, so it wins if the two overlap.
        if(y > topOffsetForCancelDragEvent)
        {
            if(touchPositionState != POSITION_AT_CANCEL_DRAG)
            {
                touchPositionState = POSITION_AT_CANCEL_DRAG;
                mAutoScroller.stopAutoScroll(); // Don't do horizontal scroll if user want to cancel the drag
                dragModeListener.onUserTryToCancelEvent(true, mKanbanDragView);
            }
        }
        else if(y < bottomOffsetForHeaderAutoScroll)
        {
            if(touchPositionState != POSITION_AT_HEADER)
            {
                touchPositionState = POSITION_AT_HEADER;
                dragModeListener.onTransitionBtwHeaderAndPager(true, mKanbanDragView);
            }
        }
        else
        {
            // Leaving a zone reports false for that zone before the state returns to
            // POSITION_NULL.
            if(touchPositionState == POSITION_AT_CANCEL_DRAG)
            {
                dragModeListener.onUserTryToCancelEvent(false, mKanbanDragView);
            }
            else if(touchPositionState == POSITION_AT_HEADER)
            {
                dragModeListener.onTransitionBtwHeaderAndPager(false, mKanbanDragView);
            }
            touchPositionState = POSITION_NULL;
        }
    }

    /**
     * The offset moves one pixel per call towards half the view's width, so the card slides slowly
     * until the finger sits at its centre; with width 400, offset 210 and x 500 the offset becomes
     * 209 and 291 is returned.
     */
    private float getNewTouchX(float x)
    {
        // Move the offset one pixel per call towards the horizontal centre of the dragged view
        if ((int) dragViewOffset[0] > viewToDrag.getMeasuredWidth() / 2)
        {
            dragViewOffset[0] = dragViewOffset[0] - 1;
        }
        else if ((int) dragViewOffset[0] < viewToDrag.getMeasuredWidth() / 2)
        {
            dragViewOffset[0] = dragViewOffset[0] + 1;
        }
        return x - dragViewOffset[0];
    }

    /**
     * The vertical counterpart of getNewTouchX, moving the offset towards half the measured
     * height.
     */
    private float getNewTouchY(float y)
    {
        // Move the offset one pixel per call towards the vertical centre of the dragged view
        if ((int) dragViewOffset[1] > viewToDrag.getMeasuredHeight() / 2)
        {
            dragViewOffset[1] = dragViewOffset[1] - 1;
        }
        else if ((int) dragViewOffset[1] < viewToDrag.getMeasuredHeight() / 2)
        {
            dragViewOffset[1] = dragViewOffset[1] + 1;
        }
        return y - dragViewOffset[1];
    }

    public View getDragBitmapView()
    {
        return mKanbanDragView;
    }

    public KanbanColumnFragment getKanbanColumnFragment()
    {
        return kanbanColumnFragment;
    }

    /**
     * Drops the fragment reference; getKanbanColumnFragment returns null afterwards until the next
     * drag.
     */
    public void clearObjects()
    {
        kanbanColumnFragment = null;
    }


    @Override
    public boolean isTouchEventHandled(MotionEvent event) {
        // The swipe list passes events here for the whole time dragState is not DRAG_ENDED.
        return isInDragMode();
    }

    @Override
    public float[] getOffsetToDispatchEvent(View view) {

        // Adds up the left and top of each ancestor, starting at the view's parent and stopping
        // after this view's parent is included.
        float[] offsets = {0,0};
        ViewParent t;

        for (t = view.getParent(); t!=null; t =t.getParent()) {
            if (t instanceof View) {
                offsets[0] = ((View)t).getLeft() + offsets[0];
                offsets[1] = ((View)t).getTop() + offsets[1];
            }

            if (t == this.getParent())
                break;
        }

        return offsets;
    }

    @Override
    public View getViewToIntercept() {
        return this;
    }
}
