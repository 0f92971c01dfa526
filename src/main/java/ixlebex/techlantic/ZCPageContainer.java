package ixlebex.techlantic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A container for the elements of the PageView
 */
public class ZCPageContainer extends CustomSwipeRefreshLayout {

	public ZCPageContainer(Context context) {
		super(context);
	}

	public ZCPageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = this.getChildCount();
		// With two or fewer children the base measurement is all that applies; only the third and
		// later children are measured here.
		if(size > 2){
			/**
			 * Measure the additional children beyond the first two
			 */
			 for (int i = 2; i < size; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					// Measured against this container's specs with no used width or height, so
					// each extra child gets the full space minus its margins.
					measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		/**
		 * This is called when this view should assign a size and position to all of its children.
		 * Children after the second one are stacked below the second child's height.
		 */
		super.onLayout(changed, l, t, r, b);
		int size = this.getChildCount();
		// Children from index 2 on are laid out again below child 1. Index 0 keeps the position
		// the base layout gave it.
		if(size > 2){
			int childTop = getPaddingTop();
			int childLeft = getPaddingLeft();
			
			for (int i = 1; i < size; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					if(i == 1){
						// Child 1 is not moved; its measured height only pushes childTop down, for
						// example padding 8 plus height 56 places the next child at 64.
						childTop += child.getMeasuredHeight();
					} else {
						// Later visible children share the same top, so they overlap instead of
						// stacking under each other, and gone children take no space.
						child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
					}
				}
			}
		}
	}
	
	/**
	 * Method returns default layout parameters. 
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Method returns layout parameters built from the given attributes. 
	 */
	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		  // Returns MarginLayoutParams so that measureChildWithMargins can read margins from XML
		  // attributes.
		  return new ZCPageContainer.LayoutParams(getContext(), attrs);
	}
	
	/**
	 * The following is an extensible class for Layout Parameters 
	 */
	public static class LayoutParams extends
	MarginLayoutParams {
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public LayoutParams(int width, int height) {
			super(width, height);
		}
		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}	
}
