/*
 * A SwipeRefreshLayout that stops intercepting a gesture once the finger has moved sideways
 * farther than the system touch slop, so horizontal swipes reach the children instead of starting
 * a refresh. The down position is recorded on ACTION_DOWN, and each ACTION_MOVE is compared
 * against it. Once set, the detection stays on until the next ACTION_DOWN.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeRefreshLayout  extends SwipeRefreshLayout {
    private float mTouchSlop;
    private boolean isHorizontalSwipeDetected = false;
    /**
     * Not changed anywhere in this class, so the horizontal check always runs.
     */
    private boolean isNeedToAvoidHorizontalScroll = true;
    private float downX = 0f;
    private float downY = 0f;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        initialize(context);
    }
    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context){
        final ViewConfiguration configuration = ViewConfiguration.get(context);
            // Touch slop scaled for screen density, in pixels.
            mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isNeedToAvoidHorizontalScroll) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Cleared on each new gesture, so one sideways swipe does not block later
                    // vertical pulls.
                    isHorizontalSwipeDetected = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = ev.getX();
                    float curY = ev.getY();

                    // Only horizontal distance counts. Example: with a slop of 24, a 30 px
                    // sideways move blocks interception, while 20 px does not.
                    float xDiff = Math.abs(curX - downX);
                    if (xDiff > mTouchSlop) { // huge horizontal move detected
                        isHorizontalSwipeDetected = true;
                    }

                    break;
            }

            // Once detected, every later event of the gesture returns false here, even if the
            // finger moves back.
            if (isHorizontalSwipeDetected) {// huge horizontal move detected
                // do not intercept, so no refresh swipe is started
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }else{
            return super.onInterceptTouchEvent(ev);
        }
    }
}
