/*
 * A LinearLayout that can take every touch away from its children. While the flag set by
 * setIntercetpTouch is true, onInterceptTouchEvent returns true, so events go to this layout
 * instead of its children. While it is false, the normal LinearLayout rule applies.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchInterceptLinearLayout extends LinearLayout {
	boolean intercetpTouch = false;
	Context context;
	
	public TouchInterceptLinearLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	
	public TouchInterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	@SuppressLint("NewApi")
	public TouchInterceptLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(intercetpTouch){
			return intercetpTouch;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	
	}
	
	public void setIntercetpTouch(boolean isTouchIntercept) {
		this.intercetpTouch = isTouchIntercept;
	}

}
