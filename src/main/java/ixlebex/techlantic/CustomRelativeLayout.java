package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with rounded corners (outline clipping) and the touch handling the bottom bar
 * with popups needs. The popup window stamps the down time of each gesture it sees on this layout
 * (setDownTimeOfMotionEventFromPopupWindow). When this layout is the bottom bar's parent, a
 * gesture with that down time is the one that closed the popup: it is first shown to the custom
 * intercept listener, which can take it away from the children so the closing tap does not also
 * click what lies under the popup.
 */
public class CustomRelativeLayout extends RelativeLayout {

    private int cornerRadius;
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
        this.cornerRadius = cornerRadius;
        if (Build.VERSION.SDK_INT >= 21) {
            if (cornerRadius > 0) {
                setClipToOutline(true);
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), CustomRelativeLayout.this.cornerRadius);
                    }
                });
            } else {
                setClipToOutline(false);
                setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            }
        }
    }
}
