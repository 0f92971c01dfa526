package ixlebex.techlantic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.android.zmlpagebuilder.util.RoundedCorners;

/**
 * RelativeLayout with rounded corners (outline clipping) and the touch handling the bottom bar
 * with popups needs. The popup window stamps the down time of each gesture it sees on this layout
 * (setDownTimeOfMotionEventFromPopupWindow). When this layout is the bottom bar's parent, a
 * gesture with that down time is the one that closed the popup: it is first shown to the custom
 * intercept listener, which can take it away from the children so the closing tap does not also
 * click what lies under the popup.
 */
public class CustomRelativeLayout extends RelativeLayout {

    private final RoundedCorners corners = new RoundedCorners(this);
    private boolean isBottomBarParentLayout;
    private long downTimeOfMotionEventFromPopupWindow = -1;
    private View.OnTouchListener customOnInterceptTouchListener;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBottomBarParentLayout(boolean isBottomBarParentLayout) {
        this.isBottomBarParentLayout = isBottomBarParentLayout;
    }

    public void setCustomOnInterceptTouchListener(View.OnTouchListener customOnInterceptTouchListener) {
        this.customOnInterceptTouchListener = customOnInterceptTouchListener;
    }

    public long getDownTimeOfMotionEventFromPopupWindow() {
        return downTimeOfMotionEventFromPopupWindow;
    }

    public void setDownTimeOfMotionEventFromPopupWindow(long downTimeOfMotionEventFromPopupWindow) {
        this.downTimeOfMotionEventFromPopupWindow = downTimeOfMotionEventFromPopupWindow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isBottomBarParentLayout && customOnInterceptTouchListener != null && downTimeOfMotionEventFromPopupWindow != -1
                && ev.getDownTime() == downTimeOfMotionEventFromPopupWindow && customOnInterceptTouchListener.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCornerRadius(int cornerRadius) {
        corners.setCornerRadius(cornerRadius);
    }
}
