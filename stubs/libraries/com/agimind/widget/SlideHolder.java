/*
 * Stand-in for com.agimind.widget.SlideHolder (SlideHolder, not served by Maven Central). The project
 * only keeps a field of this type; a layout may name it, so it is a FrameLayout with the view
 * constructors.
 */
package com.agimind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {

    public SlideHolder(Context context) {
        super(context);
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
