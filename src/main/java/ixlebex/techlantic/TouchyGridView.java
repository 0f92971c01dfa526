/*
 * A DynamicGridView that reports taps on empty space. On each touch it finds the grid position
 * under the point. When there is none and the event is ACTION_DOWN, it calls the optional no-item
 * listener and, if the context is the dashboard activity, that activity's empty-space handler.
 * Every event is still passed to the parent dispatch, whether or not an item was hit.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;

import org.askerov.dynamicgrid.DynamicGridView;

public class TouchyGridView extends DynamicGridView{

	private Context context;
	

	public TouchyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    int itemNumber = pointToPosition((int)ev.getX(), (int)ev.getY());

	    if (itemNumber == AdapterView.INVALID_POSITION) {
	    	
	        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
	        	
	        	if ( listener != null){
	        		listener.onNoItemClick();
	        	}
	        	
	        	// Notify the dashboard when empty space in the grid is tapped
				if (context instanceof ZohoCreatorDashBoardActivity){
					((ZohoCreatorDashBoardActivity)context).touchEventEmptyOnSpaceGridView();
				}	        	
	        }
	        
	        return super.dispatchTouchEvent(ev);
	    }
	    
	    return super.dispatchTouchEvent(ev);
	}
	
	 /**
	  * Optional; when it is null, only the dashboard activity is told.
	  */
	 private OnNoItemClickListener listener;

	    public void setOnNoItemClickListener(OnNoItemClickListener listener) {
	        this.listener = listener;
	    }

	    public interface OnNoItemClickListener {
	        void onNoItemClick ();
	    }
	    
	}
