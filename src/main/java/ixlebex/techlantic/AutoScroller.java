/*
 * Drives horizontal auto-scrolling by calling back a listener until scrolling is stopped or the
 * direction becomes NONE. startAutoScroll stores the direction and scroll type and, only when no
 * session is running, schedules the first step after 300 ms for column scrolling or 5 ms for free
 * scrolling. Free scrolling asks the listener to move 10 dp and reposts itself on the target
 * view's next animation frame. Column scrolling asks the listener to move one column at most once
 * every 1200 ms. stopAutoScroll only clears the flag, and each step checks it before doing
 * anything.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Performs horizontal auto-scrolling of a target view, either freely or
 * column by column.
 */
public class AutoScroller implements Runnable {
	
	public static final int AUTOSCROLL_BY_PAGE=501;
	public static final int AUTOSCROLL_FREESCROLL=502;
	
	private static final int AUTO_SCROLL_DELAY_FOR_KANBAN_DRAG_MODE=1200;
	private static final int AUTO_SCROLL_FREESCROLL_DELAY=5;
	
	private boolean isAutoScrolling = false;
	private View mHorizontalScrollTarget;
	private AutoScrollDirection autoScrollDirection = AutoScrollDirection.NONE;
	private long mLastScrollTime=0;
	private Handler mHandler=new Handler();
	private Context mContext;
	private AutoScrollListner autoScrollListner; 
	private int scrollType;
	/**
	 * Scroll step per frame, set to 10 dp converted to pixels in the constructor.
	 */
	private int valueToScroll=10;
	
	
	public enum AutoScrollDirection{
		RIGHT,LEFT,NONE
	}
	
	public interface AutoScrollListner{
		void autoScroll(int value);
		void autoScrollByColumn(int key);
	}
	

	@Override
	public void run() {
		handleAutoScrollDirection(scrollType);
	}
	
	AutoScroller(Context context,AutoScrollListner autoScrollListner){
		this.mContext=context;
		this.autoScrollListner=autoScrollListner;
		valueToScroll=MobileUtil.dpToPx(10, mContext);
	}
	
	/**
	 * Starts auto-scrolling based on direction passed
	 * 
	 * @param direction AutoScrollDirection indicates direction to scroll right or left or no scroll
	 */
	public void startAutoScroll(AutoScrollDirection direction,final int scrollType){
		
		autoScrollDirection=direction;
		this.scrollType=scrollType;
		// Later calls during a session only change the direction and type, which the running loop
		// reads on its next step.
		if(!isAutoScrolling){
			isAutoScrolling=true;
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					handleAutoScrollDirection(scrollType);
				}
			}, scrollType==AutoScroller.AUTOSCROLL_BY_PAGE ? 300 : AutoScroller.AUTO_SCROLL_FREESCROLL_DELAY);
			
		}
		
	}

	private void handleAutoScrollDirection(int scrollType) {

		switch (autoScrollDirection) {

		case RIGHT:
			
			if(scrollType==AutoScroller.AUTOSCROLL_FREESCROLL){
				autoScroll(valueToScroll);
			}else if(scrollType==AutoScroller.AUTOSCROLL_BY_PAGE){
				autoScrollByColumnInDragMode(1);
			}
			break;

		case LEFT:
			if(scrollType==AutoScroller.AUTOSCROLL_FREESCROLL){
				autoScroll(-valueToScroll);
			}else if(scrollType==AutoScroller.AUTOSCROLL_BY_PAGE){
				autoScrollByColumnInDragMode(-1);
			}
			break;

		// NONE ends the session, so the next startAutoScroll schedules a fresh first step.
		default:
			isAutoScrolling=false;
			break;
		}
	}

	/**
	 * Does continues automatic scroll in horizontal direction while auto-scrolling is active
	 * 
	 * @param scrolPos amount to scroll by
	 */
	private void autoScroll(int scrolPos) {
		// The loop repeats only while the flag is set and a target view exists.
		if (isAutoScrolling && mHorizontalScrollTarget!=null) {
			autoScrollListner.autoScroll(scrolPos);
			ViewCompat.postOnAnimation(mHorizontalScrollTarget, this);
		}
	}
	
	/**
	 * Does auto scroll by column, at most once per delay interval
	 * 
	 */
	private void autoScrollByColumnInDragMode(int key){
		
		if (isAutoScrolling) {
			// Throttled: if the last column move was 400 ms ago, nothing moves now and the check
			// repeats after 1200 ms.
			if (System.currentTimeMillis()-mLastScrollTime < AUTO_SCROLL_DELAY_FOR_KANBAN_DRAG_MODE) {
				mHandler.postDelayed(this, AUTO_SCROLL_DELAY_FOR_KANBAN_DRAG_MODE);
				return;
			}else{
				mLastScrollTime=System.currentTimeMillis();
				
			}
			
			autoScrollListner.autoScrollByColumn(key);
			mHandler.postDelayed(this, AUTO_SCROLL_DELAY_FOR_KANBAN_DRAG_MODE);
		}
	}
	
	public AutoScrollDirection getAutoScrollDirection(){
		return autoScrollDirection;
	}
	
	public void stopAutoScroll(){
		isAutoScrolling=false;
	}
	
	public boolean isAutoScrolling(){
		return isAutoScrolling;
	}
	
	public void setHorizontalScrollTarget(View targetView){
		mHorizontalScrollTarget=targetView;
	}
	
}
