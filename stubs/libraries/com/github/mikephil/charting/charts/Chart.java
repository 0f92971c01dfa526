/*
 * Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart v3.0.x API with the fork's
 * additions; not served by Maven Central). Written from the project's callers: the base of every
 * chart view. It keeps the data the app sets, the legend, x axis, description, marker and
 * highlights, lays out the content area (setData, size changes) and hands touches to its touch
 * listener: a tap goes first to the gesture listener, and when that does not take it and tapping
 * is on, highlights the value under the finger (a second tap on it clears it).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup implements ChartInterface {

    private static final String NO_DATA_TEXT = "No chart data available.";

    protected T mData;
    protected ChartAnimator mAnimator;
    protected boolean mTouchEnabled = true;
    protected Legend mLegend;
    protected XAxis mXAxis;
    protected Description mDescription;
    protected Highlight[] mIndicesToHighlight;
    protected IHighlighter mHighlighter;
    @SuppressWarnings("rawtypes")
    protected ChartTouchListener mChartTouchListener;
    protected DataRenderer mRenderer;
    protected LegendRenderer mLegendRenderer;
    protected ViewPortHandler mViewPortHandler;
    protected IMarker mMarker;
    protected boolean mHighLightPerTapEnabled = true;
    protected OnChartGestureListener mGestureListener;

    private float mExtraTopOffset;
    private float mExtraRightOffset;
    private float mExtraBottomOffset;
    private float mExtraLeftOffset;
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        Utils.init(getContext());
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mLegend = new Legend();
        mLegendRenderer = new LegendRenderer(mViewPortHandler, mLegend);
        mXAxis = new XAxis();
        mDescription = new Description();
        mChartTouchListener = new DefaultTouchListener(this);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
    }

    // ---- data ----

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) {
            notifyDataSetChanged();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public abstract void notifyDataSetChanged();

    protected abstract void calcMinMax();

    protected abstract void calculateOffsets();

    /** Adds the room the legend takes to the offsets (left, top, right, bottom). */
    protected void addLegendOffsets(float[] offsets) {
        if (mLegend == null || !mLegend.isEnabled()) {
            return;
        }
        float maxWidth = mViewPortHandler.getChartWidth() * mLegend.getMaxSizePercent();
        float maxHeight = mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent();
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            float width = Math.min(mLegend.mNeededWidth, maxWidth);
            switch (mLegend.getHorizontalAlignment()) {
                case LEFT:
                    offsets[0] += width;
                    break;
                case RIGHT:
                    offsets[2] += width;
                    break;
                default:
                    if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                        offsets[1] += Math.min(mLegend.mNeededHeight, maxHeight);
                    } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                        offsets[3] += Math.min(mLegend.mNeededHeight, maxHeight);
                    }
                    break;
            }
        } else {
            float height = Math.min(mLegend.mNeededHeight, maxHeight);
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                offsets[1] += height;
            } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                offsets[3] += height;
            }
        }
    }

    // ---- parts ----

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
        if (marker instanceof MarkerView) {
            ((MarkerView) marker).setChartView(this);
        }
    }

    /** The share (0..1) of the chart the legend may take (fork). */
    public void setLegendMaxSize(float maxSizePercent) {
        mLegend.setMaxSizePercent(maxSizePercent);
    }

    /** Space around the legend, in pixels (fork). */
    public void setLegendPadding(int left, int top, int right, int bottom) {
        mLegend.setPadding(left, top, right, bottom);
    }

    public MPPointF getCenterOffsets() {
        return mViewPortHandler.getContentCenter();
    }

    // ---- extra offsets (dp) ----

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        setExtraLeftOffset(left);
        setExtraTopOffset(top);
        setExtraRightOffset(right);
        setExtraBottomOffset(bottom);
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraRightOffset() {
        return mExtraRightOffset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraLeftOffset() {
        return mExtraLeftOffset;
    }

    // ---- highlighting ----

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Highlights the value at x of a data set; a data set index below 0 clears the highlight. */
    public void highlightValue(float x, int dataSetIndex) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            highlightValue(null, false);
        } else {
            // The library's two-argument overload passes true for callListener. This stub passes
            // false, which changes nothing here because the listener flag is ignored.
            highlightValue(new Highlight(x, dataSetIndex), false);
        }
    }

    /** Shows h as the highlight (null clears it); there is no value-selected listener to call here. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        // Unlike the library, which looks up the entry for the highlight and clears the highlight
        // when the data has none, this stub stores any non-null highlight as given, so drawMarkers
        // has to skip highlights without an entry; it also records nothing as the touch listener's
        // last highlight.
        mIndicesToHighlight = highlight == null ? null : new Highlight[]{highlight};
        invalidate();
    }

    public Highlight getHighlightByTouchPoint(float x, float y) {
        return mData == null || mHighlighter == null ? null : mHighlighter.getHighlight(x, y);
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighLightPerTapEnabled;
    }

    protected boolean isHighlightPerDragEnabled() {
        return false;
    }

    /** Where the marker of a highlight is drawn. */
    protected float[] getMarkerPosition(Highlight highlight) {
        return new float[]{highlight.getXPx(), highlight.getYPx()};
    }

    // ---- touch ----

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    @SuppressWarnings("rawtypes")
    public void setOnTouchListener(ChartTouchListener listener) {
        mChartTouchListener = listener;
    }

    @SuppressWarnings("rawtypes")
    public ChartTouchListener getOnTouchListener() {
        return mChartTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Here a missing touch listener, missing data or disabled touch falls back to the View's
        // own handling. The library's chart views return false in these cases instead.
        if (mChartTouchListener == null || mData == null || !mTouchEnabled) {
            return super.onTouchEvent(event);
        }
        return mChartTouchListener.onTouch(this, event);
    }

    /** Taps (and, where allowed, drags) highlight values; drags turn a rotatable pie or web. */
    private static final class DefaultTouchListener extends ChartTouchListener<Chart<?>> {

        private float mStartAngle;

        DefaultTouchListener(Chart<?> chart) {
            super(chart);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mChart instanceof PieRadarChartBase && ((PieRadarChartBase<?>) mChart).isRotationEnabled()) {
                PieRadarChartBase<?> chart = (PieRadarChartBase<?>) mChart;
                float angle = chart.angleOfPoint(event.getX(), event.getY());
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mStartAngle = angle - chart.getRotationAngle();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    chart.setRotationAngle(angle - mStartAngle);
                    chart.invalidate();
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mChart.isHighlightPerDragEnabled()) {
                Highlight h = mChart.getHighlightByTouchPoint(event.getX(), event.getY());
                if (h != null && !h.equalTo(mLastHighlighted)) {
                    mChart.highlightValue(h, true);
                    mLastHighlighted = h;
                }
            }
            mGestureDetector.onTouchEvent(event);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            OnChartGestureListener listener = mChart.getOnChartGestureListener();
            boolean handled = listener != null && listener.onChartSingleTapped(e);
            if (!handled && mChart.isHighlightPerTapEnabled()) {
                performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()), e);
            }
            return true;
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
        }
    }

    protected void drawDescription(Canvas c) {
        if (mDescription == null || !mDescription.isEnabled() || mDescription.getText() == null
                || mDescription.getText().length() == 0) {
            return;
        }
        mDescPaint.setTextSize(mDescription.getTextSize());
        mDescPaint.setColor(mDescription.getTextColor());
        float margin = Utils.convertDpToPixel(5f);
        c.drawText(mDescription.getText(), getWidth() - mViewPortHandler.offsetRight() - margin,
                getHeight() - mViewPortHandler.offsetBottom() - margin, mDescPaint);
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || mData == null || !valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(highlight);
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(highlight);
            if (pos == null || Float.isNaN(pos[0]) || Float.isNaN(pos[1])) {
                continue;
            }
            mMarker.refreshContent(e, highlight);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) Utils.convertDpToPixel(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The library also requires both sides to be below 10000 before it sets the dimensions.
        // This stub accepts any positive size.
        if (w > 0 && h > 0) {
            mViewPortHandler.setChartDimens(w, h);
        }
        if (mData != null) {
            notifyDataSetChanged();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
