/*
 * Backs an effectively endless horizontal strip of days. The adapter reports Integer.MAX_VALUE - 1
 * positions and maps each position to a date by its offset from defaultItemPosition, which shows
 * the constructor's date. Cells are one seventh of the parent's width. Binding shows a dot for
 * dates listed through setEvents and an oval highlight for the selected date. A click reaches the
 * callback with the ViewHolder, whose getTime returns the bound date.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HorizontalCalendarRecyclerAdapter extends RecyclerView.Adapter<HorizontalCalendarRecyclerAdapter.ViewHolder>
{

    private static final int NO_OF_DAYS_VISIBLE = 7;
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    private Calendar mAdapterCalendar;
    private Calendar calendar;
    private HorizontalCalendarAdapterCallback mCallback;
    private Date mSelectedDate;
    private Date mAdapterDate = new Date();

    /**
     * 2147483646 positions, so a start near the middle leaves room to scroll far in both
     * directions.
     */
    private int itemCount = Integer.MAX_VALUE - 1;

    private int defaultDateColor = Color.BLACK;
    private int selectedDateColor = Color.WHITE;
    private int selectedDateBgColor = Color.BLACK;
    private int widthOfCell = -1;
    private ShapeDrawable cellHighlightDrawable;
    private int defaultItemPosition;
    private List<Long> eventsIndicationList = new ArrayList<>();


    HorizontalCalendarRecyclerAdapter(Context context, Calendar calendar, HorizontalCalendarAdapterCallback callback, int weekStartDay)
    {
        mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.calendar = calendar;
        // A copy is made, so the day arithmetic in getDate never moves the caller's calendar.
        mAdapterCalendar = (Calendar) this.calendar.clone();
        mCallback = callback;
        // The selected Date is separate from the calendar and is later changed in place by
        // setSelectedDate.
        mSelectedDate = calendar.getTime();
        constructCellHighlightDrawable();
        // itemCount / 2 is 1073741823, which is already a multiple of 7, so rounding down leaves
        // it unchanged.
        this.defaultItemPosition = itemCount / 2;
        int dayDiff;
        // Example: DAY_OF_WEEK 4 with weekStartDay 1 gives 2, so the start date sits at position
        // 1073741825; DAY_OF_WEEK 1 with weekStartDay 1 gives -1.
        dayDiff = mAdapterCalendar.get(Calendar.DAY_OF_WEEK) - weekStartDay - 1;
        defaultItemPosition = defaultItemPosition - (defaultItemPosition % NO_OF_DAYS_VISIBLE);
        defaultItemPosition = defaultItemPosition+dayDiff;

    }

    private void constructCellHighlightDrawable()
    {
        ShapeDrawable cellHighlightDrawable = new ShapeDrawable(new OvalShape());
        // The oval takes the current background colour, and setSelectedDateBgColor later repaints
        // this same drawable.
        cellHighlightDrawable.getPaint().setColor(selectedDateBgColor);
        this.cellHighlightDrawable = cellHighlightDrawable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = layoutInflater.inflate(R.layout.horizontal_calendar_datecell_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view,mCallback);

        if (widthOfCell == -1)
        {
            // Computed once, from the first parent that creates a cell, e.g. 1080 / 7 = 154 px
            // with integer division.
            widthOfCell = viewGroup.getMeasuredWidth() / NO_OF_DAYS_VISIBLE;
        }
        viewHolder.itemView.getLayoutParams().width = widthOfCell;
        // A ripple wraps the existing background on Lollipop and later; older versions get the
        // selector drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            viewHolder.itemView.setBackground(MobileUtil.getRippleDrawable(viewHolder.itemView.getBackground()));
        } else
        {
            ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(mContext, R.drawable.listview_selector));
        }
        return viewHolder;
    }

    private Date getDate(int pos)
    {
        // Example: position defaultItemPosition + 3 adds 3 days, reads the time, then subtracts 3
        // to restore the base. The returned object is the shared mAdapterDate, so each call
        // overwrites the previous result.
        int difference = pos - defaultItemPosition;
        mAdapterCalendar.add(Calendar.DAY_OF_YEAR, difference);
        mAdapterDate.setTime(mAdapterCalendar.getTimeInMillis());
        mAdapterCalendar.add(Calendar.DAY_OF_YEAR, -difference);
        return mAdapterDate;
    }

    public void addPrevDays()
    {
        // Shifts the base date back a year, so every position, including defaultItemPosition, now
        // maps to a date 365 days earlier.
        mAdapterCalendar.add(Calendar.DAY_OF_YEAR, -365);
    }

    public void addNextDays()
    {
        // Shifts the base date forward by 365 days for every position.
        mAdapterCalendar.add(Calendar.DAY_OF_YEAR, 365);
    }

    public int getDefaultItemPosition()
    {
        return defaultItemPosition;
    }

    public void setEvents(HashMap<Date, List<ZCRecord>> eventsList)
    {
        // Only the key timestamps are kept. Matching is by exact milliseconds, so keys must carry
        // the same time of day as the adapter's dates.
        eventsIndicationList.clear();
        for (Date date : eventsList.keySet())
        {
            eventsIndicationList.add(date.getTime());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i)
    {
        Date date = getDate(i);
        viewHolder.dayTextView.setText(DateFormat.format("EEE", date).toString());
        viewHolder.dateTextView.setText(DateFormat.format("dd", date).toString());
        // Stored so that the click callback can read the date through getTime.
        viewHolder.timeInMS = date.getTime();

        if (eventsIndicationList.contains(date.getTime()))
        {
            viewHolder.eventIndicator.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.eventIndicator.setVisibility(View.GONE);
        }

        // Equality is by exact milliseconds, not by calendar day.
        if (isDateEqual(date, mSelectedDate))
        {
            viewHolder.dateTextView.setTextColor(selectedDateColor);
            viewHolder.eventIndicator.setCircleColor(selectedDateColor);
            // The one drawable instance is shared by every highlighted cell.
            ViewCompat.setBackground(viewHolder.dateContainer, cellHighlightDrawable);
        } else
        {
            viewHolder.eventIndicator.setCircleColor(defaultDateColor);
            viewHolder.dateTextView.setTextColor(defaultDateColor);
            // The background is cleared so that a recycled cell does not keep an old highlight.
            ViewCompat.setBackground(viewHolder.dateContainer, null);
        }
    }

    private boolean isDateEqual(Date dateFirst, Date dateSec)
    {
        return dateFirst.getTime() == dateSec.getTime();
    }

    @Override
    public int getItemCount()
    {
        return itemCount;
    }

    private int findCellWidth()
    {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize.x / 7;
    }

    public void setSelectedDateColor(int selectedDateColor)
    {
        this.selectedDateColor = selectedDateColor;
    }

    public void setDefaultDateColor(int defaultDateColor)
    {
        this.defaultDateColor = defaultDateColor;
    }

    public void setSelectedDateBgColor(int selectedDateBgColor)
    {
        // The shared paint is recoloured only when the colour actually changes.
        if (this.selectedDateBgColor != selectedDateBgColor)
        {
            cellHighlightDrawable.getPaint().setColor(selectedDateBgColor);
        }
        this.selectedDateBgColor = selectedDateBgColor;
    }

    public void setSelectedDate(long timeInMS)
    {
        // Changes the selected Date in place; cells show the change only when they are bound
        // again.
        mSelectedDate.setTime(timeInMS);
    }

    @Override
    public long getItemId(int i)
    {
        // Ids are the positions themselves.
        return i;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        private final HorizontalCalendarAdapterCallback mCallback;
        private View dateContainer;
        private long timeInMS;
        private ProximaNovaTextView dateTextView;
        private ProximaNovaTextView dayTextView;
        private SimpleCircleView eventIndicator;

        public ViewHolder(View itemView, HorizontalCalendarAdapterCallback callback)
        {
            super(itemView);
            dateTextView = (ProximaNovaTextView) itemView.findViewById(R.id.date_tv);
            dayTextView = (ProximaNovaTextView) itemView.findViewById(R.id.day_tv);
            eventIndicator = (SimpleCircleView) itemView.findViewById(R.id.eventIndicat);
            dateContainer = itemView.findViewById(R.id.datecontainer);
            mCallback = callback;
            // The whole cell is the click target.
            itemView.setOnClickListener(this);
        }

        public long getTime()
        {
            return timeInMS;
        }

        @Override
        public void onClick(View v)
        {
            // Without a callback, clicks are ignored.
            if (mCallback != null)
            {
                mCallback.OnItemClick(this);
            }
        }
    }


    public interface HorizontalCalendarAdapterCallback
    {
        void OnItemClick(ViewHolder viewHolder);

        boolean isEventsAvailable(Date date);
    }
}
