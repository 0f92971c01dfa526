/*
 * Lays out a month as a grid of day cells for an Android grid adapter: refreshDays builds one
 * "yyyy-MM-dd" string per cell, starting with trailing days of the previous month and ending with
 * leading days of the next, so the grid always fills whole weeks. The constructor computes the
 * grid, the index of the passed date, and a parallel list of flags for days that have event
 * records. getView then styles each cell from its date string, its position relative to firstDay,
 * the selected position and the event flag. setMonthEvents can add event flags later against the
 * same grid.
 */
package com.examples.android.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.report.ZCRecord;

import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.ProximaNovaTextStyle;
import ixlebex.techlantic.ProximaNovaTextView;
import ixlebex.techlantic.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter{
	
	
    /**
     * Number of week rows in the grid, computed by refreshDays; the grid holds maxWeeknumber * 7
     * cells.
     */
    int maxWeeknumber = 0;
    int lastWeekDay;
    int leftDays;
    String itemvalue,curentDateString;
    DateFormat df;

    public GregorianCalendar pmonth;
    
    /** calendar instance for previous month for getting complete view */
    public GregorianCalendar pmonthmaxset;
    /**
     * firstDay is the 1-based column of the month's 1st day within the week, so firstDay - 1
     * previous-month cells come first; maxP is the previous month's length, calMaxP the last
     * previous-month day not shown, and mnthlength the total cell count.
     */
    int firstDay, maxP, calMaxP, mnthlength;

    private Context c=null;
    private int selectedPosition=-1;
    
    private String currentDate;
    private Calendar cal;
    private Calendar month;

    private boolean isPreviousNextMonthDaysVisible = true;
    private boolean isSelectionBgNeeded = true;
    
    private int todayPosition = -1;
    
    private boolean isListShownBelowCalendar = false;

    /**
     * One formatted date per grid cell in row order; positions here index hasEvents,
     * todayPosition, selectedPosition and the adapter items.
     */
    public List<String> dayString;
    private ArrayList<String> items;
    
    private Context mContext;
    
    private HashMap<Date,List<ZCRecord>> monthEvents;
    /**
     * Parallel to dayString: true where some key of the event map formats to that cell's date.
     */
    private List<Boolean> hasEvents;
    
    private Drawable eventBackNormal;
    private int whiteDayViewColor, blackDayViewColor;

    public CalendarAdapter(Context c, GregorianCalendar monthCalendar,  HashMap<Date,List<ZCRecord>> events, int weekStartsOn, boolean isListShownBelowCalendar) {

        CalendarAdapter.this.c = c;
        dayString = new ArrayList<String>();
        // month is the caller's calendar object itself, so moving it to day 1 below also changes
        // the caller's calendar; refreshDays and getMaxP rely on month sitting on the 1st.
        month = monthCalendar;
        df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        // Cloned before the day is reset, so selectedDate and currentDate keep the day that was
        // passed in.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        mContext = c;
        setCurrentDate(df.format(selectedDate.getTime()));
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);


        // items and weekStartsOn must be assigned before refreshDays runs, since it clears items
        // and offsets by weekStartsOn.
        this.items = new ArrayList<String>();

        curentDateString = df.format(Calendar.getInstance().getTime());
        
        this.weekStartsOn = weekStartsOn;

        this.monthEvents = events;
        refreshDays();
        hasEvents = new ArrayList<Boolean>(dayString.size());
        for(int i = 0; i < dayString.size(); i++) {
        	// todayPosition marks the cell of the passed date, not of the system's current date,
        	// which curentDateString holds.
        	if(dayString.get(i).equals(df.format(selectedDate.getTime()))) todayPosition = i;
        	hasEvents.add(i, false);
        }

        if (monthEvents != null) {
        	Iterator<?> it = monthEvents.keySet().iterator();
        	while(it.hasNext()) {
        		Date eventDate = (Date) it.next();
        		for(int i = 0; i < dayString.size(); i++) {
        			// Matching is by formatted date string, so the time of day in an event key is
        			// ignored; keys outside the shown grid match no cell.
        			if(df.format(eventDate).equals(dayString.get(i))) {
        				hasEvents.set(i, true);
        			}
        		}
        	}
        }
        
        eventBackNormal = c.getResources().getDrawable(R.drawable.eventindicat_bg);
        
        whiteDayViewColor = Color.parseColor("#FFFFFF");
		blackDayViewColor = Color.parseColor("#191c27");
		
		this.isListShownBelowCalendar = isListShownBelowCalendar;
    }

    
    /**
     * Pads one-character entries with a leading zero, e.g. "7" becomes "07"; the passed list
     * itself is modified and then kept.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        return dayString.size();
    }

    public Object getItem(int position) {
        return dayString.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }
    
    public void setSelectedPosition(int selectedPos) {
    	selectedPosition = selectedPos;
    }
    
    public int getSelectedPosition() {
    	return selectedPosition;
    }
    
    /**
     * Marks each cell whose date matches a key of the new map; cells already flagged stay flagged.
     */
    public void setMonthEvents(HashMap<Date,List<ZCRecord>> events) {
    	this.monthEvents = events;
    	if(events != null) {
        	Iterator<?> it = events.keySet().iterator();
        	while(it.hasNext()) {
        		Date eventDate = (Date) it.next();
        		for(int i = 0; i < dayString.size(); i++) {
        			if(df.format(eventDate).equals(dayString.get(i))) {
        				hasEvents.set(i, true);
        			}
        		}
        	}
    	}
    }
    
    

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);

        }

        ProximaNovaTextView dayView = (ProximaNovaTextView) v.findViewById(R.id.date);
        RelativeLayout weekDayCell = (RelativeLayout) v.findViewById(R.id.datecontainer);
        View eventIndicator = v.findViewById(R.id.eventIndicat);

        String day = dayString.get(position);
        String[] separatedTime = day.split("-");

        // Takes the day part and strips leading zeros, e.g. "05" becomes "5", which is both the
        // cell text and the number tested below.
        String curentDay = separatedTime[2].replaceFirst("^0*", "");
        dayView.setVisibility(View.VISIBLE);

        // A cell before column firstDay whose day is above 1 can only be a previous-month day,
        // since the current month's 1st sits at position firstDay - 1.
        if ((Integer.parseInt(curentDay) > 1) && (position < firstDay)) {
            if(isPreviousNextMonthDaysVisible) {
            	dayView.setTextColor(Color.rgb(150, 150, 150));
            	dayView.setClickable(false);
                dayView.setFocusable(false);
                v.setBackgroundResource(R.drawable.cal_othr_mnth_bg);
            }else {
            	weekDayCell.setBackgroundResource(0);
            	dayView.setClickable(false);
                dayView.setFocusable(false);
                dayView.setVisibility(View.GONE);
            }
        } else if ((Integer.parseInt(curentDay) < 7) && (position > 28)) {
        	if(isPreviousNextMonthDaysVisible) {
        		dayView.setTextColor(Color.rgb(150, 150, 150));
            	dayView.setClickable(false);
                dayView.setFocusable(false);
                v.setBackgroundResource(R.drawable.cal_othr_mnth_bg);
        	}else {
        		weekDayCell.setBackgroundResource(0);
        		dayView.setClickable(false);
                dayView.setFocusable(false);
                dayView.setVisibility(View.GONE);
        	}
        }

        // The context must be an Activity here or the cast throws ClassCastException.
        int txtColor = MobileUtil.getThemeColor((Activity) c);
        
        dayView.setTextStyle(ProximaNovaTextStyle.NORMAL);
        eventIndicator.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.eventindicat_bg));
        
        if (dayString.get(position).equals(curentDateString)) {
            dayView.setTextColor(txtColor);
        }
        
        // The selected look applies only when a list is shown below the calendar and this cell is
        // the selected one.
        if(isListShownBelowCalendar && selectedPosition != -1 && selectedPosition == position) {
        	dayView.setTextStyle(ProximaNovaTextStyle.BOLD);
        	MobileUtil.setContainerForAppBox(weekDayCell, eventIndicator, c);
        	dayView.setTextColor(whiteDayViewColor);
        }else {
        	dayView.setTextStyle(ProximaNovaTextStyle.NORMAL);
        	if ((Integer.parseInt(curentDay) > 1) && (position < firstDay)) {
        		weekDayCell.setBackgroundResource(0);
        	} else if ((Integer.parseInt(curentDay) < 7) && (position > 28)) {
        		weekDayCell.setBackgroundResource(0);
        	} else {
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        			MobileUtil.setBackgroundDrawable(weekDayCell, mContext.getResources().getDrawable(R.drawable.footer_ripple_background, null));
        		}else {
        			MobileUtil.setBackgroundDrawable(weekDayCell, mContext.getResources().getDrawable(R.drawable.footer_selector_background));
        		}
        	}
        	
        	
        	// True for a previous- or next-month cell drawn in grey; such cells keep their grey
        	// text and other-month background instead of the current-month ones.
        	boolean otherMonthShown = isPreviousNextMonthDaysVisible && (((Integer.parseInt(curentDay) > 1) && (position < firstDay)) || ((Integer.parseInt(curentDay) < 7) && (position > 28)));
        	if (!otherMonthShown) {
        		v.setBackgroundResource(R.drawable.cal_cur_mnth_bg);
        	}
        	
        	eventIndicator.setBackgroundDrawable(eventBackNormal);
        	if (dayString.get(position).equals(curentDateString)) {
        		dayView.setTextColor(txtColor);
        	} else {                                  
        		if (!otherMonthShown) {
        			dayView.setTextColor(blackDayViewColor);
        		}
        	}
        }
        
        
        dayView.setText(curentDay);  

        // The dot is hidden for cells whose text was hidden, so other-month days never show it
        // when those days are not displayed.
        if(hasEvents.get(position) == true && dayView.getVisibility() == View.VISIBLE) {
        	eventIndicator.setVisibility(View.VISIBLE);
        } else {
        	eventIndicator.setVisibility(View.INVISIBLE);
        }
         
        return v;
    }

    /**
     * Records the position for later getView calls and sets the selector background on the given
     * view directly.
     */
    public View setSelected(View view, Date selectedDate, int pos) {
        selectedPosition = pos;
        view.setBackgroundResource(R.drawable.listview_selector_zml);
        return view;
    }

    public int getMaxWeekNumber() {
        return maxWeeknumber;
    }
    
    private GregorianCalendar selectedDate;
    private int weekStartsOn;

    /**
     * Rebuilds dayString from month, which must be on day 1; getMaxP also moves pmonth to the
     * previous month as a side effect.
     */
    public void refreshDays() {
        // clear items
        items.clear();
        dayString.clear();
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
        // position of the month start day relative to the first day of the week
        firstDay = (firstDay -(weekStartsOn));
        // Example: with weekStartsOn 1 and a month whose 1st is a Wednesday (DAY_OF_WEEK 4),
        // firstDay is 3, so two previous-month cells lead; a result of 0 wraps to 7, giving a full
        // leading row of six.
        if (firstDay <= 0) {
        	firstDay += 7;
        }
        // days of this month falling in the first week
        int diff = 7;
        diff = diff - (firstDay - 1);
        // finding number of weeks in current month.
        maxWeeknumber = 1;
        // Example: a 31-day month with firstDay 3 has 5 days in row one, then 12, 19, 26, 33, so
        // maxWeeknumber is 5 and the grid has 35 cells.
        while (diff < month.getActualMaximum(GregorianCalendar.DATE)) {
            diff = diff + 7;
            maxWeeknumber++;
        }
        mnthlength=maxWeeknumber * 7;

        maxP = getMaxP(); // previous month maximum day 31,30....
        calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        // setting the first shown day of the previous month
        pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH,calMaxP + 1);
        for (int n = 0; n < mnthlength; n++) {       	
        	itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE,1);
            dayString.add(itemvalue);
        }

    }

    /**
     * Points pmonth at the previous month and returns its number of days.
     */
    private int getMaxP() {
        int maxP;
        // In the first month of the year the previous month is the last month of the year before.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            pmonth.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        return maxP;
    }

   

    public void setCurrentDate(String currentDate){
    	this.currentDate = currentDate;
    }
    public void setCalObject(Calendar mCal){
    	this.cal = mCal;
    }
    public String getCurrentDate() {
    	return currentDate;
    }

	public void setPreviousNextMonthDaysVisible(
			boolean isPreviousNextMonthDaysVisible) {
		this.isPreviousNextMonthDaysVisible = isPreviousNextMonthDaysVisible;
	}


	public void setSelectionBgNeeded(boolean isSelectionBgNeeded) {
		this.isSelectionBgNeeded = isSelectionBgNeeded;
	}
	
	public int getTodayPosition() {
		return todayPosition;
	}
	
	/**
	 * Reads the last two characters of the "yyyy-MM-dd" string, e.g. "09" gives 9.
	 */
	public int getDayOfMonth(int position) {
		String dat = dayString.get(position);
		int day = Integer.parseInt(dat.substring(dat.length()-2, dat.length()));
		return day;
	}
	
	public List<String> getDayString(){
		return dayString;
	}

	
}
