/*
 * Stand-in for com.alamkanak.weekview.DateTimeInterpreter (Android-Week-View, modified fork). Written
 * from the project's callers: turns a date and an hour into the texts the view shows.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
