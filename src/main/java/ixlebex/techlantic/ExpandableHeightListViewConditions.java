package ixlebex.techlantic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView that, when expanded, measures every row and takes their full height, so it can sit
 * inside a scrolling parent.
 */
public class ExpandableHeightListViewConditions extends ListView {

	boolean expanded = false;
	
	public ExpandableHeightListViewConditions(Context context) {
		super(context);
	}
	
	public ExpandableHeightListViewConditions(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ExpandableHeightListViewConditions(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public boolean isExpanded()
	{
		return expanded;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (isExpanded())
		{
			// Calculate entire height by providing a very large height hint.
			// But do not use the highest 2 bits of this integer; those are
			// reserved for the MeasureSpec mode.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			// AT_MOST with a huge limit makes the list report the total height of all its rows.
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			// Writing the measured height into the layout params keeps that full height on later
			// layout passes; this needs layout params to be set already.
			params.height = getMeasuredHeight();
		} else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	/**
	 * Takes effect on the next measure pass; callers should request a layout after changing it.
	 */
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
}
