/*
 * A RelativeLayout that the user resizes by dragging it: in portrait a vertical drag changes its
 * layout height, and in landscape a horizontal drag changes its width. The new size is clamped
 * between a configured minimum and the parent's measured size. Touches are handled only once a
 * listener is set. A down event records the start position and current size, each move recomputes
 * the size from those values and relayouts, and an up event stores the settled size and calls
 * onDragEnd. Callers set the minimums with setBottomSheetConfigs and the orientation with
 * setIsLandscapeMode before dragging starts.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class BottomSheetLayout extends RelativeLayout {

    public static final int STATE_HIDE = 0;
    public static final int STATE_SHOW = 1;
    public static final long ANIMATION_DURATION = 250;

    private Context context;
    private Display display;

    private int bottomSheetMinHeight = 0, bottomSheetMinWidth = 0;
    /**
     * Holds -3 until setBottomSheetConfigs first runs. After that it is set to the dragged size at
     * the end of each drag.
     */
    private int bottomSheetHeight = -3;
    private int bottomSheetWidth = -3;

    private int state = STATE_HIDE;

    /**
     * Raw screen coordinates and the layout size captured at touch down. Every move measures from
     * these, so rounding errors do not build up across moves.
     */
    private float downX;
    private float downY;
    private float initialValue = 0;
    private boolean isLandscapdeMode = false;

    private BottomSheetInterface mBottomSheetListener = null;

    private boolean isFirstTimeLoading = true;
    /**
     * Set only in landscape. It is true when the touch began at or past the converted 45 offset
     * from this view's left edge, and later moves of that gesture are then ignored.
     */
    private boolean isToolbarTouchevent = false;
    /**
     * Re-read from the parent on every move, so the upper limit follows the parent's latest
     * measured size.
     */
    private int thresholdValue = 0;

    private ViewGroup.LayoutParams parentLayoutParams;

    //Listeners
    public interface BottomSheetInterface {
        public void onDragStart();
        public void onDrag();
        public void onDragEnd();
    }

    public BottomSheetLayout(Context context) {
        super(context);
        initialize(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    public void initialize(Context context) {
        this.context = context;
        // The context must be an AppCompatActivity, or this cast throws ClassCastException while
        // the view is being constructed.
        display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
    }

    public void setBottomSheetState(int state) {
        this.state = state;
    }

    public int getBottomSheetState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a listener the view never resizes and falls back to the default touch handling.
        if(mBottomSheetListener==null)
            return super.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if(isLandscapdeMode){
                    downX = event.getRawX();
                    initialValue = getLayoutParams().width;
                    // Only a touch inside the narrow strip at the left edge starts a width drag.
                    if(event.getX() < MobileUtil.dp2px(45,context)) {
                        isToolbarTouchevent = false;
                    } else {
                        isToolbarTouchevent = true;
                    }
                } else {
                    initialValue = getLayoutParams().height;
                    downY = event.getRawY();
                }
                mBottomSheetListener.onDragStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if(isLandscapdeMode){
                    if(isToolbarTouchevent) {
                        // Consuming the move without resizing keeps the gesture here, so no other
                        // view handles it.
                        return true;
                    }
                    // Dragging left gives a positive delta and widens the view. For example, a
                    // start width of 300 and a finger moving from x=800 to x=700 gives 400, if the
                    // parent is at least that wide.
                    float deltaX = downX - event.getRawX();

                    ViewGroup viewGroup  = (ViewGroup) getParent();
                    thresholdValue = viewGroup.getMeasuredWidth();

                    // Clamp order: a size below the minimum snaps to the minimum, and a size above
                    // the parent's width snaps to that width.
                    if (initialValue + deltaX >= bottomSheetMinWidth) {
                        if(initialValue + deltaX > thresholdValue) {
                            getLayoutParams().width = thresholdValue;
                        } else {
                            getLayoutParams().width = (int) (initialValue + deltaX);
                        }
                    } else {
                        getLayoutParams().width = bottomSheetMinWidth;
                    }
                } else {
                    // Dragging up grows the height. With a start height of 200, a minimum of 150
                    // and a parent of 1000, moving from y=900 to y=600 gives 500, while moving to
                    // y=1000 gives 100, which clamps to 150.
                    float deltaY = downY - event.getRawY();

                    ViewGroup viewGroup  = (ViewGroup) getParent();
                    thresholdValue = viewGroup.getMeasuredHeight();

                    if (initialValue + deltaY >= bottomSheetMinHeight) {
                        if (initialValue + deltaY > thresholdValue) {
                            getLayoutParams().height = thresholdValue;
                        } else {
                            getLayoutParams().height = (int) (initialValue + deltaY);
                        }
                    } else {
                        getLayoutParams().height = bottomSheetMinHeight;
                    }
                }
                // The layout params are changed in place, so this call is what makes the new size
                // take effect.
                requestLayout();
                mBottomSheetListener.onDrag();
                break;
            case MotionEvent.ACTION_UP:

                // Posting defers the read until after the layout requested by the last move, so
                // the stored size matches the final params.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(isLandscapdeMode) {
                            bottomSheetWidth = getLayoutParams().width;
                        } else {
                            bottomSheetHeight = getLayoutParams().height;
                        }
                        mBottomSheetListener.onDragEnd();
                    }
                });
                break;
        }
        // Returning true claims the whole gesture, so the later MOVE and UP events are delivered
        // here.
        return true;
    }

    public int getBottomSheetHeight() {
        return bottomSheetHeight;
    }

    public int getBottomSheetWidth() {
        return bottomSheetWidth;
    }

    public void setIsLandscapeMode(boolean isMode){
        this.isLandscapdeMode = isMode;
    }

    public void setBottomSheetListener(BottomSheetInterface listener){
        mBottomSheetListener = listener;
    }

    /**
     * Only the first call takes effect and later calls are ignored. It sets both the minimum size
     * and the current stored size.
     */
    public void setBottomSheetConfigs(int minHeight, int minWidth) {
        if (isFirstTimeLoading) {
            bottomSheetMinHeight = minHeight;
            bottomSheetHeight = minHeight;
            bottomSheetMinWidth = minWidth;
            bottomSheetWidth = minWidth;
            isFirstTimeLoading = false;
        }
    }

    public boolean isFirstTimeLoading(){
        return isFirstTimeLoading;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
