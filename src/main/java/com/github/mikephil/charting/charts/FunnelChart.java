/*
 * Draws pie data as a funnel: init wires a funnel renderer, touch listener and highlighter into
 * the base chart. notifyDataSetChanged recomputes each entry's share of the total y value into
 * mDrawPercent, rebuilds the legend and then reserves legend space in the viewport. onDraw hands
 * the current highlights to the renderer before drawing data, extras, values, legend, description
 * and markers in that order. Touch lookups map a vertical fraction of the funnel to an entry index
 * through the running sum of those shares.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.FunnelHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.FunnelChartTouchListener;
import com.github.mikephil.charting.renderer.FunnelChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * View that represents a funnel chart.
 * 
 */
public class FunnelChart extends Chart<PieData>
{
    /** array that holds the percentage that each slice holds */
    float[] mDrawPercent = new float[1];
    
    /**
     * minimum offset around the funnel-chart
     */
    private float mMinOffset = 0.f;
    
    private String labelName = "";

    private boolean drawValues = true;
    
    public FunnelChart(Context context) {
        super(context);
    }

    public FunnelChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunnelChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns early when no data is set, before any renderer call.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
 
        if (mData == null)
            return;
        
        ((FunnelChartRenderer) mRenderer).setHighlights(mIndicesToHighlight);
        
		// Data is drawn before extras and values so that those layers paint over the funnel
		// segments.
		mRenderer.drawData(canvas);

        mRenderer.drawExtras(canvas);
        
        mRenderer.drawValues(canvas);
        
        mLegendRenderer.renderLegend(canvas);

        drawDescription(canvas);

        drawMarkers(canvas);
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
    	// NOT TRANSFORMED !
        return new float[] {highlight.getXPx(), highlight.getYPx()};
    }

    @Override
    protected void init() {
        super.init();

        // The renderer is created before the touch listener and highlighter, which are both bound
        // to this chart.
        mRenderer = new FunnelChartRenderer(this, mAnimator, mViewPortHandler);
        
        mChartTouchListener = new FunnelChartTouchListener(this);

        mHighlighter = new FunnelHighlighter(this);
    }

    @Override
    public int getMaxVisibleCount() {
        return mData.getEntryCount();
    }
    
    
    /**
     * The funnel has no y axis, so both axis limits are reported as 0.
     */
    @Override
	public float getYChartMax() {
		return 0;
	}

	@Override
	public float getYChartMin() {
		return 0;
	}

	/**
	 * calcMinMax must run first because the legend and the renderer read the recomputed shares.
	 */
	@Override
    public void notifyDataSetChanged() {

        if (mData == null)
            return;
        
		calcMinMax();
        
        if (mLegend != null)
            mLegendRenderer.computeLegend(mData);
        
        calculateOffsets();
    }

    /**
     * Without an enabled legend the viewport is left as it is, so extra offsets and the minimum
     * offset are not applied either.
     */
    @Override
    protected void calculateOffsets() {
    
    		if (mLegend == null || !mLegend.isEnabled())
            return;
    			
    		float legendLeft = 0.f, legendRight = 0.f, legendBottom = 0.f, legendTop = 0.f;

			switch (mLegend.getOrientation()) {
				case VERTICAL:
		
					// A vertical legend reserves its width, capped at the chart width times the
					// legend's max size percent; left and right alignments take it from that side,
					// while a centered one reserves its height at the top or bottom instead.
					float legendWidth = Math.min(mLegend.mNeededWidth, mViewPortHandler.getChartWidth() * mLegend.getMaxSizePercent());
		
					switch (mLegend.getHorizontalAlignment()) {
						case LEFT:
							legendLeft = legendWidth;
							break;
						case RIGHT:
							legendRight = legendWidth;
							break;
						case CENTER:
							switch (mLegend.getVerticalAlignment()) {
								case TOP:
									legendTop = Math.min(mLegend.mNeededHeight, mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());
									break;
								case BOTTOM:
									legendBottom = Math.min(mLegend.mNeededHeight, mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());
									break;
							}
							break;
					}
		
					break;
		
				case HORIZONTAL:
			
					float legendHeight = Math.min(mLegend.mNeededHeight, mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());
			
					switch (mLegend.getVerticalAlignment()) {
						case TOP:
							legendTop = legendHeight;
							break;
						case BOTTOM:
							legendBottom = legendHeight;
							break;
					}
		
					break;
			}

			float minOffset = Utils.convertDpToPixel(mMinOffset);

			// Each side gets the larger of the minimum offset in pixels and the legend space plus
			// extra offset, e.g. a 40 px bottom legend plus 10 px extra gives 50 px.
			float offsetLeft = Math.max(minOffset, legendLeft + getExtraLeftOffset());
			float offsetTop = Math.max(minOffset, legendTop + getExtraTopOffset());
			float offsetRight = Math.max(minOffset, legendRight + getExtraRightOffset());
			float offsetBottom = Math.max(minOffset, legendBottom + getExtraBottomOffset());

			mViewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
		}

	private float getRadius() {
		return getWidth() / 2;
	}

	public MPPointF getPosition(MPPointF center, float dist, float angle) {

		MPPointF p = MPPointF.getInstance(0, 0);
		getPosition(center, dist, angle, p);
		return p;
	}

	/**
	 * Converts polar to screen coordinates with angle in degrees measured from the positive x
	 * axis; because screen y grows downward, 90 degrees lands directly below the center.
	 */
	public void getPosition(MPPointF center, float dist, float angle, MPPointF outputPoint) {

		outputPoint.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
		outputPoint.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
	}

	/**
	 * Returns the distance of a certain point on the chart to the center of the
	 * chart.
	 */
	public float distanceToCenter(float x, float y) {

		MPPointF c = getCenterOffsets();

		float dist = 0f;

		float xDist = 0f;
		float yDist = 0f;

		if (x > c.x) {
			xDist = x - c.x;
		} else {
			xDist = c.x - x;
		}

		if (y > c.y) {
			yDist = y - c.y;
		} else {
			yDist = c.y - y;
		}

		// pythagoras
		dist = (float) Math.sqrt(Math.pow(xDist, 2.0) + Math.pow(yDist, 2.0));

		// The center point comes from the MPPointF pool and is returned once its coordinates are
		// read.
		MPPointF.recycleInstance(c);
		
		return dist;
	}

	/**
	 * Returns the angle in degrees of the given point around the center of the chart.
	 */
	public float getAngleForPoint(float x, float y) {

		MPPointF c = getCenterOffsets();

		double tx = x - c.x;
		double ty = y - c.y;
		double length = Math.sqrt(tx * tx + ty * ty);

		// acos of ty over length gives the angle away from straight down; the point must differ
		// from the center, otherwise length is 0 and the result is NaN.
		float angle = (float) Math.toDegrees(Math.acos(ty / length));

		// Example: a point directly right has acos 90, is mirrored to 270, then shifted by 90 to
		// 360; a point directly below gives 0 plus 90, i.e. 90, matching getPosition.
		if (x > c.x)
			angle = 360f - angle;

		// shift by 90 degrees and wrap at 360
		angle = angle + 90f;

		if (angle > 360f)
			angle = angle - 360f;

		MPPointF.recycleInstance(c);

		return angle;
	}

	public void setMinOffset(float minOffset) {
		mMinOffset = minOffset;
	}

	/**
	 * Gets the needed height for the legend as an offset.
	 */
	private float getRequiredLegendOffset() {
		return mLegendRenderer.getLabelPaint().getTextSize() * 2.f;
	}

	/**
	 * Stores each entry's absolute y value divided by the data's y value sum, flattened across
	 * data sets in order; a sum of 0 makes the shares NaN or infinite.
	 */
	@Override
	protected void calcMinMax() {
		int count = mData.getEntryCount();

		// The array is reallocated only when the entry count changes, otherwise reused and zeroed.
		if (mDrawPercent.length != count)
			mDrawPercent = new float[count];
		else {
			for (int i = 0; i < count; i++)
				mDrawPercent[i] = 0.f;			
		}

		float yValueSum = mData.getYValueSum();

		List<IPieDataSet> datasets = ((PieData) mData).getDataSets();

		float posVal = 0.f;

		int offset = 0;

		for (int i = 0; i < mData.getDataSetCount(); i++) {

			IPieDataSet set = datasets.get(i);

			for (int j = 0; j < set.getEntryCount(); j++) {

				posVal = Math.abs(set.getEntryForIndex(j).getY());

				mDrawPercent[offset] = posVal / yValueSum;

				offset++;

			}
		}
	}
	
	public float[] getPercentHeightOfData() {
		return mDrawPercent;
	}
	
	/**
	 * Subtracts only the extra top and bottom offsets from the view height, truncated to whole
	 * pixels.
	 */
	public int getChartViewPortHeight() {
		return (int) (getHeight() - getExtraBottomOffset() - getExtraTopOffset());
	}

    public boolean onTouchEvent(MotionEvent event) {
    	// The funnel touch listener gets the event first when touch is enabled, and the base view
    	// handles it only if the listener does not consume it.
    	if (mTouchEnabled && mChartTouchListener != null && mChartTouchListener.onTouch(this, event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
    }
    
    public RectF getFunnelRect() {
    	return ((FunnelChartRenderer) mRenderer).getFunnelRect();
    }
    
    /**
     * y is a fraction of the funnel from the top; e.g. shares 0.5, 0.3, 0.2 and y 0.6 give running
     * sums 0.5 then 0.8, so index 1; a y above the total share returns -1.
     */
    public int getIndexOfEntryAtPointFromTop(float y) {
    	float sum = 0f;
    	for(int i=0; i<mDrawPercent.length; i++) {
    		sum += mDrawPercent[i];
    		if(sum >= y)
    			return i;
    	}
    	return -1;
    }
    
    public boolean needsHighlight(int index) {
    	
    	// no highlight
    	if (!valuesToHighlight()) return false;
    	
    	// A highlight's x value, truncated to int, is compared against the entry index.
    	for (int i=0; i<mIndicesToHighlight.length; i++) {
    		
    		// check if the xvalue for the given dataset needs highlight
    		if ((int) mIndicesToHighlight[i].getX() == index) return true;
    	}
    	
    	return false;
    }
    
    public Legend getLegend() {
        return mLegend;
    }
    
    public void setLabelName(String name) {
    	labelName = name;
    }

    public String getLabelName() {
    	return labelName;
    }
    
    public void setDrawValues(boolean drawValues){
    	this.drawValues = drawValues;
    }
    
    public boolean canDrawValues(){
    	return drawValues;
    }
}
