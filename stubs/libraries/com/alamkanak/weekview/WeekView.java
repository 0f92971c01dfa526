/*
 * Stand-in for com.alamkanak.weekview.WeekView (Android-Week-View, modified fork used as a one-day
 * view inside the app's own scroll views). Written from the project's callers: it lays out the events
 * of the day set with setCal (from setEventsList, or from the month loader when it is told to
 * refresh) on a 24-hour timeline, side by side where they overlap, draws a now line, and reports taps
 * and long presses on events and long presses on empty time. The time column is drawn by
 * drawTimeColumnAndAxes, which the host calls so the column stays in place while it scrolls sideways.
 */
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time, float touchY);
    }

    private static final int MINUTES_PER_DAY = 24 * 60;

    private int mHourHeight;
    private int mTextSize;
    private int mEventTextSize;
    private int mHeaderColumnPadding;
    private int mColumnGap;
    private int mEventPadding;
    private int mDefaultEventColor = Color.parseColor("#9fc6e7");
    private int mNowLineColor = Color.RED;
    private int mNowLineThickness;
    private boolean mShowNowLine;
    private int mHorizontalMaxEventCount = 1;

    private final Paint mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEventBackgroundPaint = new Paint();
    private final Paint mHourSeparatorPaint = new Paint();
    private final Paint mHeaderColumnBackgroundPaint = new Paint();
    private final Paint mNowLinePaint = new Paint();

    private EventClickListener mEventClickListener;
    private EventLongPressListener mEventLongPressListener;
    private EmptyViewLongPressListener mEmptyViewLongPressListener;
    private MonthLoader mMonthLoader;
    private DateTimeInterpreter mDateTimeInterpreter;

    private Calendar mDay = Calendar.getInstance();
    private List<WeekViewEvent> mEvents;
    private boolean mRefreshEvents = true;
    private final List<EventRect> mEventRects = new ArrayList<EventRect>();
    private int mMaxOverlap = 1;

    private final GestureDetector mGestureDetector;

    private static class EventRect {
        final WeekViewEvent event;
        final float startMinute;
        final float endMinute;
        int column;
        int columnCount = 1;
        final RectF rect = new RectF();

        EventRect(WeekViewEvent event, float startMinute, float endMinute) {
            this.event = event;
            this.startMinute = startMinute;
            this.endMinute = endMinute;
        }
    }

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHourHeight = dp(50);
        mTextSize = sp(12);
        mEventTextSize = sp(12);
        mHeaderColumnPadding = dp(10);
        mColumnGap = dp(1);
        mEventPadding = dp(4);
        mNowLineThickness = dp(2);
        if (attrs != null) {
            readAttributes(attrs);
        }
        mTimeTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTimeTextPaint.setTextSize(mTextSize);
        mTimeTextPaint.setColor(Color.GRAY);
        mEventTextPaint.setTextSize(mEventTextSize);
        mEventTextPaint.setColor(Color.BLACK);
        mHourSeparatorPaint.setColor(Color.rgb(230, 230, 230));
        mHourSeparatorPaint.setStrokeWidth(dp(1));
        mHeaderColumnBackgroundPaint.setColor(Color.WHITE);
        mNowLinePaint.setStrokeWidth(mNowLineThickness);
        mNowLinePaint.setColor(mNowLineColor);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                EventRect hit = findEventAt(e.getX(), e.getY());
                if (hit != null && mEventClickListener != null) {
                    mEventClickListener.onEventClick(hit.event, new RectF(hit.rect));
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                EventRect hit = findEventAt(e.getX(), e.getY());
                if (hit != null) {
                    if (mEventLongPressListener != null) {
                        performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                        mEventLongPressListener.onEventLongPress(hit.event, new RectF(hit.rect));
                    }
                } else if (mEmptyViewLongPressListener != null && e.getX() > getHeaderColumnWidth()
                        && e.getY() >= getTopTimeLineY() && e.getY() <= getBottomTimeLineY()) {
                    performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                    mEmptyViewLongPressListener.onEmptyViewLongPress(getTimeFromY(e.getY()), e.getY());
                }
            }
        });
    }

    /** The library's own XML attributes, read by name (it has no resources here). */
    private void readAttributes(AttributeSet attrs) {
        // Only these six attributes are read, matched by their literal names in the layout XML.
        // The library reads its attributes through obtainStyledAttributes, which also picks up
        // values set through a style and many more attributes, such as the now-line settings. In
        // this stub, values from a style and any other attribute leave the defaults above
        // unchanged.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("hourHeight".equals(name)) {
                mHourHeight = readDimension(attrs, i, mHourHeight);
            } else if ("textSize".equals(name)) {
                mTextSize = readDimension(attrs, i, mTextSize);
            } else if ("eventTextSize".equals(name)) {
                mEventTextSize = readDimension(attrs, i, mEventTextSize);
            } else if ("headerColumnPadding".equals(name)) {
                mHeaderColumnPadding = readDimension(attrs, i, mHeaderColumnPadding);
            } else if ("columnGap".equals(name)) {
                mColumnGap = readDimension(attrs, i, mColumnGap);
            } else if ("eventPadding".equals(name)) {
                mEventPadding = readDimension(attrs, i, mEventPadding);
            }
        }
    }

    private int readDimension(AttributeSet attrs, int index, int fallback) {
        int resId = attrs.getAttributeResourceValue(index, 0);
        if (resId != 0) {
            return getResources().getDimensionPixelSize(resId);
        }
        String value = attrs.getAttributeValue(index);
        if (value == null) {
            return fallback;
        }
        try {
            if (value.endsWith("dip")) {
                return dp(Float.parseFloat(value.substring(0, value.length() - 3)));
            }
            if (value.endsWith("dp")) {
                return dp(Float.parseFloat(value.substring(0, value.length() - 2)));
            }
            if (value.endsWith("sp")) {
                return sp(Float.parseFloat(value.substring(0, value.length() - 2)));
            }
            if (value.endsWith("px")) {
                return (int) Float.parseFloat(value.substring(0, value.length() - 2));
            }
            return (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    private int sp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    // ---- listeners and settings ----

    public void setOnEventClickListener(EventClickListener listener) {
        mEventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        mEventLongPressListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        mEmptyViewLongPressListener = listener;
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        mMonthLoader = listener == null ? null : new MonthLoader(listener);
        mRefreshEvents = true;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        mDateTimeInterpreter = interpreter;
        updateContentDescription();
        requestLayout();
        invalidate();
    }

    public void setShowNowLine(boolean showNowLine) {
        mShowNowLine = showNowLine;
        invalidate();
    }

    public void setNowLineColor(int color) {
        mNowLineColor = color;
        mNowLinePaint.setColor(color);
        invalidate();
    }

    /**
     * How many overlapping events fit side by side across the visible width; more overlapping
     * events make the view wider. With refresh the view is laid out again at once.
     */
    public void setHorizontalMaxEventCount(int count, boolean refresh) {
        mHorizontalMaxEventCount = Math.max(1, count);
        if (refresh) {
            requestLayout();
            invalidate();
        }
    }

    /** The day shown. */
    public void setCal(GregorianCalendar cal) {
        mDay = (Calendar) cal.clone();
        updateContentDescription();
        computeEventRects();
        requestLayout();
        invalidate();
    }

    /** The events to lay out (those of other days are left out). */
    public void setEventsList(List<WeekViewEvent> events) {
        mEvents = events == null ? null : new ArrayList<WeekViewEvent>(events);
        mRefreshEvents = false;
        computeEventRects();
        requestLayout();
        invalidate();
    }

    /** With true the events are asked again from the month loader before the next drawing. */
    public void setRefreshEvents(boolean refresh) {
        mRefreshEvents = refresh;
    }

    /** Back to the start of the day at the left edge. */
    public void resetScrollPositions() {
        scrollTo(0, 0);
    }

    private void updateContentDescription() {
        if (mDateTimeInterpreter != null && mDay != null) {
            setContentDescription(mDateTimeInterpreter.interpretDate(mDay));
        }
    }

    // ---- geometry ----

    public int getHourHeight() {
        return mHourHeight;
    }

    private float timeTextHeight() {
        Paint.FontMetrics metrics = mTimeTextPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /** Y of 00:00. */
    public float getTopTimeLineY() {
        return getPaddingTop() + timeTextHeight() / 2 + mHeaderColumnPadding / 2f;
    }

    /** Y of 24:00. */
    public float getBottomTimeLineY() {
        return getTopTimeLineY() + 24 * mHourHeight;
    }

    private String timeLabel(int hour) {
        if (mDateTimeInterpreter != null) {
            String label = mDateTimeInterpreter.interpretTime(hour);
            if (label != null) {
                return label;
            }
        }
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.getDefault(), "%d %s", h, hour < 12 ? "AM" : "PM");
    }

    /** Width of the time column at the left. */
    public float getHeaderColumnWidth() {
        float widest = 0;
        for (int hour = 0; hour < 24; hour++) {
            widest = Math.max(widest, mTimeTextPaint.measureText(timeLabel(hour)));
        }
        return widest + 2 * mHeaderColumnPadding;
    }

    private float visibleWidth() {
        int width = getMinimumWidth() > 0 ? getMinimumWidth() : getWidth();
        if (getWidth() > 0 && getWidth() < width) {
            width = getWidth();
        }
        return width;
    }

    /** Width of the event area that fits on the screen, to the right of the time column. */
    public float getEventVisibleWidth() {
        return Math.max(0, visibleWidth() - getHeaderColumnWidth() - getPaddingRight());
    }

    private float columnWidth() {
        return getEventVisibleWidth() / Math.min(mMaxOverlap, mHorizontalMaxEventCount);
    }

    /** Minutes since midnight at this Y. */
    public int getMinutesFromY(float y) {
        return (int) ((y - getTopTimeLineY()) * 60 / mHourHeight);
    }

    /** Y of the start of the half hour that holds this Y, kept inside the day. */
    public float getNearestStartTime(float y) {
        float halfHour = mHourHeight / 2f;
        float top = getTopTimeLineY();
        float slot = (float) Math.floor((y - top) / halfHour);
        slot = Math.max(0, Math.min(47, slot));
        return top + slot * halfHour;
    }

    private Calendar getTimeFromY(float y) {
        int minutes = Math.max(0, Math.min(MINUTES_PER_DAY - 1, getMinutesFromY(y)));
        Calendar time = (Calendar) mDay.clone();
        time.set(Calendar.HOUR_OF_DAY, minutes / 60);
        time.set(Calendar.MINUTE, minutes % 60);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private float yForMinute(float minute) {
        return getTopTimeLineY() + minute * mHourHeight / 60f;
    }

    // ---- events ----

    private void loadEventsIfNeeded() {
        if (mRefreshEvents && mMonthLoader != null) {
            mRefreshEvents = false;
            List<? extends WeekViewEvent> loaded = mMonthLoader.load(mDay);
            mEvents = loaded == null ? null : new ArrayList<WeekViewEvent>(loaded);
            computeEventRects();
            requestLayout();
        }
    }

    private float minuteOfDay(Calendar time, Calendar dayStart, boolean end) {
        long minutes = (time.getTimeInMillis() - dayStart.getTimeInMillis()) / 60000L;
        if (minutes < 0) {
            return 0;
        }
        if (minutes > MINUTES_PER_DAY || (end && minutes == MINUTES_PER_DAY)) {
            return MINUTES_PER_DAY;
        }
        return minutes;
    }

    /** Puts each event of the day into a column; events that overlap get different columns. */
    private void computeEventRects() {
        mEventRects.clear();
        mMaxOverlap = 1;
        if (mEvents == null || mDay == null) {
            return;
        }
        Calendar dayStart = (Calendar) mDay.clone();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        long dayStartMillis = dayStart.getTimeInMillis();
        long dayEndMillis = dayStartMillis + MINUTES_PER_DAY * 60000L;
        for (WeekViewEvent event : mEvents) {
            if (event == null || event.getStartTime() == null || event.getEndTime() == null) {
                continue;
            }
            long start = event.getStartTime().getTimeInMillis();
            long end = event.getEndTime().getTimeInMillis();
            if (end < start || start >= dayEndMillis || end < dayStartMillis) {
                continue;
            }
            float startMinute = minuteOfDay(event.getStartTime(), dayStart, false);
            float endMinute = minuteOfDay(event.getEndTime(), dayStart, true);
            // An event without duration still shows as a quarter of an hour.
            if (endMinute - startMinute < 15) {
                endMinute = Math.min(MINUTES_PER_DAY, startMinute + 15);
            }
            mEventRects.add(new EventRect(event, startMinute, endMinute));
        }
        Collections.sort(mEventRects, new Comparator<EventRect>() {
            @Override
            public int compare(EventRect a, EventRect b) {
                int byStart = Float.compare(a.startMinute, b.startMinute);
                return byStart != 0 ? byStart : Float.compare(b.endMinute, a.endMinute);
            }
        });
        // Groups of events that overlap one another share the width between them.
        List<EventRect> group = new ArrayList<EventRect>();
        List<Float> columnEnds = new ArrayList<Float>();
        float groupEnd = -1;
        for (EventRect eventRect : mEventRects) {
            if (!group.isEmpty() && eventRect.startMinute >= groupEnd) {
                closeGroup(group, columnEnds.size());
                group.clear();
                columnEnds.clear();
            }
            int column = -1;
            for (int c = 0; c < columnEnds.size(); c++) {
                if (columnEnds.get(c) <= eventRect.startMinute) {
                    column = c;
                    break;
                }
            }
            if (column == -1) {
                column = columnEnds.size();
                columnEnds.add(eventRect.endMinute);
            } else {
                columnEnds.set(column, eventRect.endMinute);
            }
            eventRect.column = column;
            group.add(eventRect);
            groupEnd = Math.max(groupEnd, eventRect.endMinute);
        }
        if (!group.isEmpty()) {
            closeGroup(group, columnEnds.size());
        }
    }

    private void closeGroup(List<EventRect> group, int columns) {
        for (EventRect eventRect : group) {
            eventRect.columnCount = columns;
        }
        mMaxOverlap = Math.max(mMaxOverlap, columns);
    }

    private void placeEventRects() {
        float left = getHeaderColumnWidth();
        float column = columnWidth();
        for (EventRect eventRect : mEventRects) {
            // A group narrower than the widest one still spreads over the visible width.
            float width = eventRect.columnCount >= mHorizontalMaxEventCount ? column
                    : getEventVisibleWidth() / eventRect.columnCount;
            eventRect.rect.set(left + eventRect.column * width, yForMinute(eventRect.startMinute),
                    left + (eventRect.column + 1) * width - mColumnGap, yForMinute(eventRect.endMinute) - mColumnGap);
        }
    }

    private EventRect findEventAt(float x, float y) {
        for (int i = mEventRects.size() - 1; i >= 0; i--) {
            EventRect eventRect = mEventRects.get(i);
            if (eventRect.rect.contains(x, y)) {
                return eventRect;
            }
        }
        return null;
    }

    // ---- measuring and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        loadEventsIfNeeded();
        float headerWidth = getHeaderColumnWidth();
        int wanted = getMinimumWidth();
        if (mMaxOverlap > mHorizontalMaxEventCount) {
            float column = Math.max(0, wanted - headerWidth - getPaddingRight()) / mHorizontalMaxEventCount;
            wanted = (int) (headerWidth + column * mMaxOverlap + getPaddingRight());
        }
        int width = resolveSize(Math.max(wanted, (int) headerWidth), widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = Math.max(width, wanted);
        }
        int height = (int) (getBottomTimeLineY() + timeTextHeight() / 2 + mHeaderColumnPadding / 2f + getPaddingBottom());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadEventsIfNeeded();
        float headerWidth = getHeaderColumnWidth();
        // Hour lines across the event area.
        for (int hour = 0; hour <= 24; hour++) {
            float y = getTopTimeLineY() + hour * mHourHeight;
            canvas.drawLine(headerWidth, y, getWidth(), y, mHourSeparatorPaint);
        }
        placeEventRects();
        for (EventRect eventRect : mEventRects) {
            int color = eventRect.event.getColor() != 0 ? eventRect.event.getColor() : mDefaultEventColor;
            mEventBackgroundPaint.setColor(color);
            canvas.drawRect(eventRect.rect, mEventBackgroundPaint);
            String name = eventRect.event.getName();
            if (name != null && eventRect.rect.height() > mEventTextSize) {
                canvas.save();
                canvas.clipRect(eventRect.rect);
                // The name is drawn as a single line, clipped to the event's box. The library
                // instead lays the title out over as many lines as fit, with an ellipsis when it
                // runs out of room.
                canvas.drawText(name, eventRect.rect.left + mEventPadding,
                        eventRect.rect.top + mEventPadding + mEventTextSize, mEventTextPaint);
                canvas.restore();
            }
        }
        if (mShowNowLine && isToday()) {
            Calendar now = Calendar.getInstance();
            float y = yForMinute(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
            canvas.drawLine(headerWidth, y, getWidth(), y, mNowLinePaint);
        }
    }

    private boolean isToday() {
        Calendar now = Calendar.getInstance();
        return mDay != null && now.get(Calendar.YEAR) == mDay.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == mDay.get(Calendar.DAY_OF_YEAR);
    }

    /** Draws the time column (background, hour labels, separator) at the left of the canvas. */
    public void drawTimeColumnAndAxes(Canvas canvas) {
        float headerWidth = getHeaderColumnWidth();
        float textHeight = timeTextHeight();
        canvas.drawRect(0, 0, headerWidth, getHeight() > 0 ? getHeight() : getBottomTimeLineY(), mHeaderColumnBackgroundPaint);
        for (int hour = 0; hour < 24; hour++) {
            float y = getTopTimeLineY() + hour * mHourHeight + textHeight / 2 - mTimeTextPaint.getFontMetrics().descent;
            canvas.drawText(timeLabel(hour), headerWidth - mHeaderColumnPadding, y, mTimeTextPaint);
        }
        canvas.drawLine(headerWidth, getTopTimeLineY(), headerWidth, getBottomTimeLineY(), mHourSeparatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }
}
