/*
 * A RecyclerView that draws the current section's header pinned over the top of the list, pushes
 * it upward as the next section header arrives, and raises a load-more callback near the end. Each
 * onScrolled call finds the section of the first visible row through a
 * PinnedHeaderRecyclerAdapter. It then binds and lays out a header holder that is never added as a
 * child, storing it with a vertical offset, and dispatchDraw paints that holder over the children.
 * Pinning needs a PinnedHeaderRecyclerAdapter, a LinearLayoutManager and an adapter in group-by
 * mode.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class PinnedHeaderRecyclerView extends RecyclerView implements CustomHorizontalScrollView.TwoWayChildScrollController
{
	/**
	 * Vertical translation of the pinned header in dispatchDraw; 0 keeps it at the top and
	 * negative values slide it up.
	 */
	private float headerOffset;
    private boolean shouldPin = true;
    private Context context;
    private LinearLayoutManager layoutManager;
    /**
     * Section whose header was last measured; getSectionHeaderView skips re-measuring while it
     * stays the same.
     */
    private int currentSection = 0;
    private PinnedHeaderRecyclerAdapter adapter;
    private int mCurrentHeaderViewType = PinnedHeaderRecyclerAdapter.SECTION_HEADER;
    private RecyclerView.ViewHolder currentHeaderViewHolder;
    private boolean isLoadMoreHandled = false;
    public static final int LOADMORE_THRESHOLD = 2;
    private onLoadMoreListener loadMoreListener;
    private int currentPinnedHeaderHeight = 0;
    private SwipeRefreshLayout swipeToRefreshView;
    private int translateXValue = 0;
    
    private ViewGroup parentScrollView;
    private int mWidthMode;
	private boolean isScrollingDetected = false;

    public PinnedHeaderRecyclerView(Context context)
    {
        super(context);
        initialize(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setLayoutManager(LayoutManager layout)
    {
        super.setLayoutManager(layout);
    }

    public void setTranslateXValue(int translateXValue) {
		this.translateXValue = translateXValue;
	}

	public float getTranslateXValue() {
    	return translateXValue;
    }
	
	@Override
    public void onScrolled(int dx, int dy) 
    {
        super.onScrolled(dx, dy);
        if ((getLayoutManager() == null) || (adapter == null))
            return;

        // The cast assumes a LinearLayoutManager.
        layoutManager = (LinearLayoutManager)getLayoutManager();
        // With totalCount 20 the listener fires once the last visible position reaches 18, and
        // fires again on each scroll callback until setLoadMoreHandled(true).
        if ((loadMoreListener != null) && (!isLoadMoreHandled()) && ((adapter.getTotalCount() - LOADMORE_THRESHOLD) <= layoutManager.findLastVisibleItemPosition())) {
			loadMoreListener.onLoadMore();
        }
        if (swipeToRefreshView != null) {
        	// Pull-to-refresh is allowed only while no load-more is in progress and the list rests
        	// at its top: first row shown, with its top not below the padding.
        	swipeToRefreshView.setEnabled(!isLoadMoreHandled && layoutManager.findFirstVisibleItemPosition() == 0 && this.getChildAt(0).getTop() <= getPaddingTop());
		}
        if (adapter.isGroupByFlow())
        {

	        int firstItempPosition = this.layoutManager.findFirstVisibleItemPosition();
	        int lastItemPosition = this.layoutManager.findLastVisibleItemPosition();
	        // Each of these cases turns pinning off, because dispatchDraw draws nothing while
	        // currentHeaderViewHolder is null.
	        if ((this.adapter == null) || (this.adapter.getTotalCount() == 0) || (!this.shouldPin) || (firstItempPosition < getHeaderViewsCount()))
	        {
	            this.currentHeaderViewHolder = null;
	            this.headerOffset = 0.0F;
		        for (int i = firstItempPosition; i < lastItemPosition; i++) 
		        {
		            View view = getChildAt(i);
		            if (view != null) {
		            	view.setVisibility(VISIBLE);
		            }
		        }
	            return;
	        }
	        int recyclerViewPosition = firstItempPosition - getHeaderViewsCount();
	        int reqSectionIndex = this.adapter.getSectionIndexForPosition(recyclerViewPosition);
	        int sectionHeaderViewType = this.adapter.getSectionHeaderViewType(reqSectionIndex);
	        // The previous holder is reused only when the new section's header type matches the
	        // last one; otherwise a fresh holder is created.
	        this.currentHeaderViewHolder = getSectionHeaderView(reqSectionIndex, this.mCurrentHeaderViewType == sectionHeaderViewType ? this.currentHeaderViewHolder : null);
	        this.mCurrentHeaderViewType = sectionHeaderViewType;
	        this.headerOffset = 0.0F;
	        // Push the pinned header up as the next section header reaches it
	        for (int i = recyclerViewPosition; i < lastItemPosition; i++)
	        {
	        	if (this.adapter.isHeader(i))
	            {
	                View nextSectionHeaderView = this.layoutManager.findViewByPosition(i);

	                // With a 48-pixel pinned header and the next header's top at 30, the offset is
	                // 30 − 48 = −18, so the pinned header is drawn 18 pixels higher, as if pushed
	                // by the incoming header.
	                if ((this.currentHeaderViewHolder.itemView.getHeight() >= nextSectionHeaderView.getTop()) && (nextSectionHeaderView.getTop() > 0))
	                {
	                    this.headerOffset = (nextSectionHeaderView.getTop() - this.currentHeaderViewHolder.itemView.getHeight());
	                }
	                // Without clip-to-padding, while the first header is still below the top edge
	                // the pinned copy is moved fully out of view, so it does not overlap the real
	                // one.
	                if ((!getClipToPadding()) && (i == getHeaderViewsCount()))
	                {
	                	if (nextSectionHeaderView.getTop() > 0) 
	                	{
		                	this.headerOffset = -1F * this.currentHeaderViewHolder.itemView.getHeight();
						}
	                }
	                break;
	            }
	        }
	
	        invalidate();
        }
    }

	
	public void setSwipeRefreshView(SwipeRefreshLayout swipeRefreshView) {
		swipeToRefreshView = swipeRefreshView;
	}

	private void initialize(Context context) 
    {
        this.context = context;
        this.translateXValue = 0;
    }

    /**
     * layoutManager is only assigned in onScrolled, so this does nothing before the first scroll.
     */
    public void checkAndUpdatePinnedHeader(boolean invalidate)
    {
        if (this.layoutManager == null)
            return;

        if (invalidate)
            invalidate();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener)
    {
        super.addOnScrollListener(listener);
    }
    
    public void setLoadMoreHandled(boolean loadMoreHandled) {
		this.isLoadMoreHandled = loadMoreHandled;
	}

	protected boolean isLoadMoreHandled() {
		return isLoadMoreHandled;
	}
	
    /**
     * While layout is frozen the view never intercepts touches, leaving them to its children.
     */
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        if (isLayoutFrozen()) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	// The flag set through setScrollingDetected is cleared when a gesture ends, but only while
    	// a two-way scrolling parent is attached.
    	if (parentScrollView != null) {
	    	int action = e.getActionMasked();
			switch (action) 
			{
			    case MotionEvent.ACTION_CANCEL:
			    case MotionEvent.ACTION_UP:
			    	
			    	 isScrollingDetected = false;
			        break;
			}
    	}
    	return super.onTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) 
    {
        super.onMeasure(widthSpec, heightSpec);
        mWidthMode = MeasureSpec.getMode(widthSpec);
    }
    
    /**
     * The pinned header is not a child, so no layout pass reaches it; it is measured here, but
     * only when it requests layout. A positive fixed height is used exactly, any other height is
     * unconstrained, and the measured height is kept for getPinnedHeaderHeight.
     */
    private void ensurePinnedHeaderLayout(View header) 
    {
        if (header.isLayoutRequested())
        {
            final int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);
            final int heightSpec;
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0)
            {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height,
                        MeasureSpec.EXACTLY);
            } 
            else 
            {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            header.measure(widthSpec, heightSpec);
            currentPinnedHeaderHeight = header.getMeasuredHeight();
            header.layout(0, 0, getMeasuredWidth(), currentPinnedHeaderHeight);
        }
    }

    /**
     * Binds the section on every call but re-measures only when the section changes or a new
     * holder is created.
     */
    private ViewHolder getSectionHeaderView(int section, ViewHolder oldView)
    {
        boolean shouldLayout = true;

        if ((section == this.currentSection) && (oldView != null))
        {
            shouldLayout = false;
        }
        ViewHolder view;
        if (oldView != null)
        {
            view = oldView;
        }
        else 
        {
            view = this.adapter.getSectionHeaderViewHolder(section, this);
        }

        this.adapter.onBindHeaderViewHolder(view, section);

        if (shouldLayout)
        {
            ensurePinnedHeaderLayout(view.itemView);
            this.currentSection = section;
        }

        return view;
    }

    /**
     * Children are drawn first so the header lands on top; the canvas is translated by
     * headerOffset, clipped to the header's height, then restored.
     */
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if ((this.adapter != null) && (this.shouldPin) && (this.currentHeaderViewHolder != null))
        {
            int saveCount = canvas.save();
            canvas.translate(0.0F, this.headerOffset);
            canvas.clipRect(0, 0, getMeasuredWidth(), this.currentHeaderViewHolder.itemView.getMeasuredHeight());
            this.currentHeaderViewHolder.itemView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * Any other adapter type is recorded as null, which makes onScrolled return early, while
     * RecyclerView itself still receives the adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        if ((adapter instanceof PinnedHeaderRecyclerAdapter))
        {
            setAdapter((PinnedHeaderRecyclerAdapter)adapter);
        }
        else
        {
            setAdapter((PinnedHeaderRecyclerAdapter)null);
        }
        super.setAdapter(adapter);
    }

    private void setAdapter(PinnedHeaderRecyclerAdapter adapter)
    {
        this.adapter = adapter;
        this.currentHeaderViewHolder = null;
    }

    public void setPinHeaders(boolean shouldPin)
    {
        this.shouldPin = shouldPin;
    }

    public void setLoadMoreListener(onLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}
    
    
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        super.onLayout(changed, l, t, r, b);
    }
    
    /**
     * Outside group-by mode this returns 0, and it stays 0 until a pinned header has been
     * measured.
     */
    public int getPinnedHeaderHeight() 
    {
    	int headerHeight = 0;
		if (adapter.isGroupByFlow()) 
		{
			headerHeight = currentPinnedHeaderHeight;
		}
		return headerHeight;
	}

	@Override
	public void setScrollingDetected(boolean stat) {
		isScrollingDetected = stat;
	}

	@Override
	public boolean isScrollingDetected() {
		return isScrollingDetected;
	}

	public void setTwoWayScrollingParent(ViewGroup view) {
		parentScrollView = view;
	}

	@Override
	public ViewGroup getView() {
		return PinnedHeaderRecyclerView.this;
	}

	/**
	 * Always 0, so the comparisons in onScrolled measure from the top of the adapter.
	 */
	private int getHeaderViewsCount() {
		return 0;
	}
	
	/**
	 * Lets the view map positions to sections and obtain header holders;
	 * PinnedHeaderRecyclerAdapter implements it.
	 */
	public interface PinnedHeaderAdapter
    {
        RecyclerView.ViewHolder getSectionHeaderViewHolder(int section, ViewGroup parent);

        int getSectionIndexForPosition(int position);

        boolean isHeader(int position);

        int getSectionHeaderViewType(int section);

        int getTotalCount();
        
        boolean isGroupByFlow();
    }
	
	public interface onLoadMoreListener
	{
		void onLoadMore();
	}
}
