/*
 * Reserves a thin strip under every row and paints a divider in it. Rows use the theme's
 * record-listing divider colour. When the listener reports grouping, a row whose tag differs from
 * the next row's gets a light grey header divider instead, marking the end of a group.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.zoho.creator.framework.model.ZCTheme;

public class PinnedHeaderRecyclerViewItemDividerDecoration extends RecyclerView.ItemDecoration
{
    private Paint dividerView = new Paint();
    private Paint headerDividerView = new Paint();
    private int dividerHeight = 1;
	private final GroupByListener groupByListener;
    
    public PinnedHeaderRecyclerViewItemDividerDecoration(Context context, GroupByListener groupByFlowHandler)
    {
        this.dividerView.setColor(Color.parseColor(ZCTheme.getRecordListingDividerColor()));
        this.dividerView.setStyle(Paint.Style.STROKE);
        this.headerDividerView.setColor(Color.parseColor("#e9e9e9"));
        this.headerDividerView.setStyle(Paint.Style.STROKE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // 0.6 dp truncated to whole pixels: density 3.0 gives 1.8, so 1, and density 4.0 gives
        // 2.4, so 2; anything below 1 is raised to 1.
        this.dividerHeight = (int)(0.6D * metrics.density);

        if (this.dividerHeight < 1) {
            this.dividerHeight = 1;
        }
        this.groupByListener = groupByFlowHandler;
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // The same bottom gap is reserved under every child, headers and footer included.
        outRect.set(0, 0, 0, this.dividerHeight);
    }

    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) 
        {
            // Tags are compared by reference, so rows of one group must share the same tag object;
            // the last visible child always gets the plain divider.
            if (this.groupByListener != null && this.groupByListener.isGrouped() && i + 1 < childCount)
            {
                // A different tag on the next child marks the end of a group
                if (parent.getChildAt(i).getTag() != parent.getChildAt(i + 1).getTag())
                {
                    drawDivider(left, right, parent.getChildAt(i), c, this.headerDividerView);
                } 
                else 
                {
                    drawDivider(left, right, parent.getChildAt(i), c, this.dividerView);
                }
            } 
            else 
            {
                drawDivider(left, right, parent.getChildAt(i), c, this.dividerView);
            }
        }
    }

    private void drawDivider(int left, int right, View view, Canvas c, Paint dividerView)
    {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
        // The divider starts below the child's bottom margin, inside the gap from getItemOffsets,
        // and spans the width inside the padding.
        int top = view.getBottom() + params.bottomMargin;
        c.drawRect(left, top, right, top + this.dividerHeight, dividerView);
    }
    
    public static interface GroupByListener
    {
		boolean isGrouped();
    }
}
