package com.zoho.android.zmlpagebuilder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * WebView placed inside a scrolling page. With nested touch handling on, it keeps the touches it
 * receives from the scrolling parents while the finger is down, so its own content scrolls and
 * zooms. It also records whether its first load has finished, so a screen holding several of
 * them can wait for all.
 */
public class CustomWebView extends WebView
{
    private boolean isNestedTouchEventHandlingEnabled = false;
    private boolean isInitialLoadingFinished = false;

    public CustomWebView(Context context)
    {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setNestedTouchEventHandlingEnabled(boolean enabled)
    {
        this.isNestedTouchEventHandlingEnabled = enabled;
    }

    public boolean isInitialLoadingFinished()
    {
        return isInitialLoadingFinished;
    }

    public void setInitialLoadingFinished(boolean finished)
    {
        this.isInitialLoadingFinished = finished;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (isNestedTouchEventHandlingEnabled)
        {
            ViewParent parent = getParent();
            if (parent != null)
            {
                int action = event.getActionMasked();
                // Parents may take the gesture back only once the finger is lifted.
                boolean keepTouches = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                parent.requestDisallowInterceptTouchEvent(keepTouches);
            }
        }
        return super.onTouchEvent(event);
    }
}
