/*
 * Detects a long hover over a tab. startRunnable stores the hovered tab position and posts this
 * runnable with a 1150 ms delay. When it runs, onLongHoverOnTab fires only if the listener still
 * reports the same tab. stopRunnable removes the pending post and clears the position.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

public class KanbanTabViewHoverRunnable implements Runnable {
	private static final int TIME_FOR_LONG_HOVER = 1150;
	private int initialyHoveredTabPosition = -1;
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that builds this
	 * object.
	 */
	private Handler mHandler = new Handler();
	private TabViewHoverListener tabViewHoverListener;
	private Context mContext;
	

		KanbanTabViewHoverRunnable(Context context,@NonNull TabViewHoverListener tabViewHoverListener){
			this.tabViewHoverListener = tabViewHoverListener;
			mContext = context;
		}

	@Override
	public void run() {

		// -1 means no hover is being tracked, for example after stopRunnable.
		if((initialyHoveredTabPosition != -1) && initialyHoveredTabPosition == tabViewHoverListener.getCurrentHoveredTabPosition()){
			tabViewHoverListener.onLongHoverOnTab();
		}
	}
	
	public void setInitialyHoveredTabPosition(int initialyHoveredTabPosition){
		this.initialyHoveredTabPosition = initialyHoveredTabPosition;
	}
	
	public void startRunnable(int initialyHoveredTabPosition){
		this.initialyHoveredTabPosition = initialyHoveredTabPosition;
		mHandler.postDelayed(this, TIME_FOR_LONG_HOVER);
	}
	
	public void stopRunnable(){
		initialyHoveredTabPosition = -1;
		mHandler.removeCallbacks(this);
	}
	
	public interface TabViewHoverListener{
		public void onLongHoverOnTab();
		public int getCurrentHoveredTabPosition();
	}

}
