/*
 * Stand-in for com.alamkanak.weekview.MonthLoader (Android-Week-View, modified fork). Written from the
 * project's callers: asks the app for the events of a month when the view needs them.
 */
package com.alamkanak.weekview;

import java.util.Calendar;
import java.util.List;

public class MonthLoader {

    public interface MonthChangeListener {
        /** newMonth counts from 1 (January). */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private final MonthChangeListener mListener;

    MonthLoader(MonthChangeListener listener) {
        mListener = listener;
    }

    /** The events of the month that holds the given day. */
    List<? extends WeekViewEvent> load(Calendar day) {
        return mListener.onMonthChange(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
    }
}
