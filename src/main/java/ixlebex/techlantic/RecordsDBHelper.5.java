/*
 * Turns a report column's filter condition into the list of strings that stored records are
 * compared against, and reads bookkeeping about offline-stored views from a local SQLite database.
 * getConditionValue first normalises the raw condition value and looks up the view's date format
 * and time zone. For relative date operators it then computes a pair of epoch-millisecond bounds
 * from the current time, and a final step shapes the result by operator (wildcards, fixed
 * booleans, one or two entries). getOfflineStoredViews and getDBStorageSize both get their
 * SQLiteDatabase through the db field. Many branches call TimeZone.setDefault, so after a call the
 * process-wide default zone is left at the view's zone.
 */
package ixlebex.techlantic;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class RecordsDBHelper implements ZCRecordsDBHelper {

    /**
     * Source of the SQLiteDatabase handle used by getOfflineStoredViews and getDBStorageSize.
     */
    private RecordsDataBaseStorage db;

    // Builds the comparison values for the column's filter condition; relative date operators
    // are resolved to start/end bounds in epoch milliseconds.
    private List<String> getConditionValue(ZCColumn column, ZCReport report, String appLinkName, String viewLinkName) {
        // Holds one value for most operators, and two (lower bound, then upper bound) for the
        // between-style and date-range operators chosen at the end.
        List<String> conditionValuesList = new ArrayList<String>();
        ZCCondition condition = column.getCondition();
        int conditionOperator = condition.getOperator();
        String conditionValueToCompare = condition.getValue();
        // Second comparison value; it stays empty unless the semicolon split or a date-range
        // branch fills it.
        String conditionValuesToCompare = "";
        // Operators that accept several values use only the first entry of getValues(), so values
        // [a, b] compare against a alone; an empty list gives an empty string.
        boolean isValuePickerSuggestionOperator = ZCCondition.isMultipleValueSupportedOperator(condition.getOperator());
        if (isValuePickerSuggestionOperator) {
            List<String> listOfValueCompare = condition.getValues();
            if (listOfValueCompare.size() > 0) {
                conditionValueToCompare = listOfValueCompare.get(0);
            } else {
                conditionValueToCompare = "";
            }
        } else if (conditionValueToCompare.contains(";")) {
            String[] values = conditionValueToCompare.split(";");
            conditionValueToCompare = values[0];
            conditionValuesToCompare = values[1];
        }
        // The date format and zone come from the stored details for this view; if viewLinkName has
        // no entry, viewDetails is null and the next line throws NullPointerException.
        HashMap<String, String> viewDetails = ZOHOCreator.getRecordDBHelper().getDownloadedViewDetails(appLinkName).get(viewLinkName);
        String viewDateFormat = viewDetails.get("DATE_FORMAT");
        String viewTimeZone = viewDetails.get("TIME_ZONE");
        // An unrecognised zone ID makes TimeZone.getTimeZone fall back to GMT, so every bound
        // below would then be computed in GMT.
        TimeZone timezone = TimeZone.getTimeZone(viewTimeZone);
        SimpleDateFormat dateFormat = new SimpleDateFormat(viewDateFormat);
        if (column.getType().equals(ZCFieldType.DATE_TIME)) {
            dateFormat = new SimpleDateFormat(viewDateFormat + " hh:mm a");
        }
        dateFormat.setTimeZone(timezone);
        // Operator 32: the lower bound is getStartOfDay of now and the upper is getStartOfDay one
        // day later, both in the view's zone.
        if (conditionOperator == 32) {
            TimeZone.setDefault(timezone);
            Calendar calendar = Calendar.getInstance(timezone);
            Date dateObj1 = getStartOfDay(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date dateObj2 = getStartOfDay(calendar.getTime());
            conditionValueToCompare = "" + dateObj1.getTime();
            conditionValuesToCompare = "" + dateObj2.getTime();
        } else if (conditionOperator == 31 || conditionOperator == 34 || conditionOperator == 35 || conditionOperator == 36 || conditionOperator == 64 || conditionOperator == 37 || conditionOperator == 38) {
            // The default zone must be set first because the Calendar on the next line is created
            // without a zone and so takes the default.
            TimeZone.setDefault(timezone);
            Calendar calendar = Calendar.getInstance();
            Date startDate = null;
            Date endDate = null;
            // Each operator moves back a fixed number of days (1, 7, 30, 60, 90, 120), or for 64
            // by the number in the condition value; with "10", endDate lands ten days before
            // today's start, and non-numeric text makes parseInt throw.
            if (conditionOperator == 31) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 34) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 35) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 36) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -60);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 37) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -90);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 38) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -120);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 64) {
                startDate = getStartOfDay(calendar.getTime());
                int value = Integer.parseInt(column.getCondition().getValue());
                calendar.add(Calendar.DAY_OF_MONTH, -value);
                endDate = getStartOfDay(calendar.getTime());
            }
            // The earlier date is placed first, so the pair is still lower bound then upper bound
            // even though the variable names read the other way round.
            conditionValueToCompare = "" + endDate.getTime();
            conditionValuesToCompare = "" + startDate.getTime();
        } else if (conditionOperator == 33 || conditionOperator == 39 || conditionOperator == 40 || conditionOperator == 41 || conditionOperator == 42 || conditionOperator == 43 || conditionOperator == 65) {
            TimeZone.setDefault(timezone);
            Calendar calendar = Calendar.getInstance(timezone);
            Date startDate = null;
            Date endDate = null;
            if (conditionOperator == 33) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 39) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 40) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 30);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 41) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 60);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 42) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 90);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 43) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 120);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 65) {
                startDate = getEndOfDay(calendar.getTime());
                int value = Integer.parseInt(column.getCondition().getValue());
                calendar.add(Calendar.DAY_OF_MONTH, value);
                endDate = getEndOfDay(calendar.getTime());
            }
            conditionValueToCompare = "" + startDate.getTime();
            conditionValuesToCompare = "" + endDate.getTime();
        } else if (conditionOperator == 60 || conditionOperator == 59 || conditionOperator == 61 || conditionOperator == 62 || conditionOperator == 63 || conditionOperator == 66 || conditionOperator == 67) {
            TimeZone.setDefault(timezone);
            Calendar calendarTemp = Calendar.getInstance(timezone);
            calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
            calendarTemp.set(Calendar.MINUTE, 0);
            calendarTemp.set(Calendar.SECOND, 0);
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting day - 1
            // reaches this week's Sunday and adding 7 - day reaches this week's Saturday.
            int day = calendarTemp.get(Calendar.DAY_OF_WEEK);

            Calendar calendarCurrentDate = Calendar.getInstance(timezone);
            calendarCurrentDate.set(Calendar.HOUR_OF_DAY, 23);
            calendarCurrentDate.set(Calendar.MINUTE, 59);
            calendarCurrentDate.set(Calendar.SECOND, 59);

            // With day = 4 (Wednesday), 59 spans -3 to +3 days, 60 spans -10 to -4, 61 spans +4 to
            // +10, 62 spans -10 to +3 and 63 spans -3 to +10, each running from a Sunday to a
            // Saturday.
            if (conditionOperator == 59) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(day - 1));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, 7 - day);
            } else if (conditionOperator == 60) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(6 + day));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, -day);
            } else if (conditionOperator == 66) {
                // For n weeks back, the start offset is -(7n - 1 + day); with n = 2 and day = 4
                // that is -17 days, a Sunday, while the end stays at last Saturday.
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(7 * Integer.parseInt(column.getCondition().getValue()) - 1 + day));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, -day);
            } else if (conditionOperator == 61) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, (7 - day) + 1);
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, (7 - day) + 7);
            } else if (conditionOperator == 67) {
                // For n weeks ahead, the start is next Sunday and the end is (7 - day) + 7n days
                // away; with n = 2 and day = 4 that is +17, a Saturday.
                int daysToAdd = 7 * Integer.parseInt(column.getCondition().getValue());
                calendarTemp.add(Calendar.DAY_OF_MONTH, (7 - day) + 1);
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, (7 - day) + daysToAdd);
            } else if (conditionOperator == 62) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(6 + day));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, 7 - day);
            } else if (conditionOperator == 63) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(day - 1));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, (7 - day) + 7);
            }
            // Both calendars are passed through getStartOfDay and getEndOfDay, and their epoch
            // milliseconds become the lower and upper values.
            Date startDate = getStartOfDay(calendarTemp.getTime());
            Date endDate = getEndOfDay(calendarCurrentDate.getTime());
            conditionValueToCompare = "" + startDate.getTime();
            conditionValuesToCompare = "" + endDate.getTime();
        } else if (conditionOperator == 44 || conditionOperator == 45 || conditionOperator == 46 || conditionOperator == 68 || conditionOperator == 69) {
            Calendar calendarTemp = Calendar.getInstance(timezone);
            Calendar calendarCurrent = Calendar.getInstance(timezone);
            SimpleDateFormat dateFormatMonth = new SimpleDateFormat("yyyy-MM-dd");
            dateFormatMonth.setTimeZone(timezone);
            // Today's year and month are read from a yyyy-MM-dd string formatted in the view's
            // zone, so month is 1-based and keeps its leading zero, e.g. "03", which new Integer
            // turns into 3.
            String currentDateString = dateFormatMonth.format(new Date());
            String startDate = "";
            String endDate = "";
            String year = currentDateString.substring(0, 4);
            String month = currentDateString.substring(5, 7);
            int iMonth = new Integer(month).intValue();
            int iYear = new Integer(year).intValue();
            // Operator 44 runs from the 1st of the previous month to the 1st of this month; in
            // month 01 the previous month is 12 of the prior year, giving start (Y-1)-12-01 and
            // end Y-01-01.
            if (conditionOperator == 44) {
                int previousMonth = 12;
                if (iMonth == 1) {
                    iYear--;
                } else {
                    previousMonth = iMonth - 1;
                }
                startDate = iYear + "-" + previousMonth + "-01";
                endDate = year + "-" + month + "-01";
            } else if (conditionOperator == 68) {
                Calendar calendarNow = Calendar.getInstance(timezone);
                // Calendar.MONTH is 0-based here. The start moves back n months, borrowing a year
                // while it is negative; the end is last month, or this month when n is 0. With
                // currentMonth 1 and n 3, the range runs from month 10 of the prior year to month
                // 0 of this year.
                int currentMonth = calendarNow.get(Calendar.MONTH);
                int currentYear = calendarNow.get(Calendar.YEAR);
                int monthToStart = currentMonth - Integer.parseInt(column.getCondition().getValue());
                int yearToStart = currentYear;
                while (monthToStart < 0) {
                    monthToStart = monthToStart + 12;
                    yearToStart = yearToStart - 1;
                }
                int monthToEnd = currentMonth - 1;
                if (Integer.parseInt(column.getCondition().getValue()) == 0) {
                    monthToEnd = currentMonth;
                }
                int yearToEnd = currentYear;
                while (monthToEnd < 0) {
                    monthToEnd = monthToEnd + 12;
                    yearToEnd = yearToEnd - 1;
                }
                // The end calendar is first put on day 1 so that getActualMaximum reports the
                // length of the target month; it is then moved to that last day.
                calendarCurrent.set(yearToEnd, monthToEnd, 1);
                int lastDay = calendarCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarTemp.set(yearToStart, monthToStart, 1);
                calendarCurrent.set(yearToEnd, monthToEnd, lastDay);
            } else if (conditionOperator == 69) {
                Calendar calendarNow = Calendar.getInstance(timezone);
                int currentMonth = calendarNow.get(Calendar.MONTH);
                int currentYear = calendarNow.get(Calendar.YEAR);
                // Operator 69 starts at next month, or this month when n is 0, and ends n months
                // after the current one, subtracting 12 and adding a year per overflow;
                // currentMonth 10 with n 3 ends at month 1 of next year.
                int monthToStart = currentMonth + 1;
                if (Integer.parseInt(column.getCondition().getValue()) == 0) {
                    monthToStart = currentMonth;
                }
                int yearToStart = currentYear;
                while (monthToStart > 11) {
                    monthToStart = 12 - monthToStart;
                    yearToStart = yearToStart + 1;
                }
                int monthToEnd = currentMonth + Integer.parseInt(column.getCondition().getValue());
                int yearToEnd = currentYear;
                while (monthToEnd > 11) {
                    monthToEnd = monthToEnd - 12;
                    yearToEnd = yearToEnd + 1;
                }
                calendarCurrent.set(yearToEnd, monthToEnd, 1);
                int lastDay = calendarCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarTemp.set(yearToStart, monthToStart, 1);
                calendarCurrent.set(yearToEnd, monthToEnd, lastDay);
            } else if (conditionOperator == 45) {
                // Operator 45 runs from this month's 1st to next month's 1st; in month 12 the end
                // rolls to month 1 of the next year.
                int nextMonth = iMonth + 1;
                if (iMonth == 12) {
                    iYear++;
                    nextMonth = 1;
                }
                startDate = year + "-" + month + "-01";
                endDate = iYear + "-" + nextMonth + "-01";
            } else if (conditionOperator == 46) {
                // Operator 46 runs from the 1st of next month to the 1st of the month after. Month
                // 11 gives start 12 and end 13 % 12 = 1 next year; month 12 gives start 1 and end
                // 14 % 12 = 2, both in next year.
                int startMonth = iMonth + 1;
                int endMonth = iMonth + 2;
                int endYear;
                if (iMonth != 11 && iMonth != 12) {
                    endYear = iYear;
                } else {
                    endYear = iYear + 1;
                    endMonth = endMonth % 12;
                    if (iMonth == 12) {
                        iYear = endYear;
                        startMonth = 1;
                    }
                }
                startDate = iYear + "-" + startMonth + "-01";
                endDate = endYear + "-" + endMonth + "-01";
            }
            TimeZone.setDefault(timezone);
            Calendar calendarStart = Calendar.getInstance(timezone);
            Calendar calendarEnd = Calendar.getInstance(timezone);
            // Operators 68 and 69 already hold calendars. The other operators built yyyy-MM-dd
            // strings, which are reformatted to the view's date format with MobileUtil and parsed
            // back with getConvertedTime before use.
            if (conditionOperator != 68 && conditionOperator != 69) {
                String convertedStartDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, startDate);
                String convertedEndDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, endDate);
                Date startDateObj = getConvertedTime(convertedStartDateString, viewDateFormat);
                Date endDateObj = getConvertedTime(convertedEndDateString, viewDateFormat);
                calendarStart.setTime(startDateObj);
                calendarEnd.setTime(endDateObj);
            } else {
                calendarStart.setTime(calendarTemp.getTime());
                calendarEnd.setTime(calendarCurrent.getTime());
            }
            // The lower bound is taken from getStartOfDay and the upper from getEndOfDay, the same
            // pairing the year branches use.
            conditionValueToCompare = "" + getStartOfDay(calendarStart.getTime()).getTime();
            conditionValuesToCompare = "" + getEndOfDay(calendarEnd.getTime()).getTime();
        } else if (conditionOperator == 47 || conditionOperator == 48) {
            SimpleDateFormat dateFormatMonth = new SimpleDateFormat("yyyy-MM-dd");
            dateFormatMonth.setTimeZone(timezone);
            String currentDateString = dateFormatMonth.format(new Date());
            String startDate = "";
            String endDate = "";
            String year = currentDateString.substring(0, 4);
            String month = currentDateString.substring(5, 7);
            int iMonth = new Integer(month).intValue();
            int iYear = new Integer(year).intValue();
            // Operator 47 runs from the 1st of the previous month to the 1st of the next month;
            // month 1 moves the start into the prior year while nextYear keeps the current year,
            // and month 12 moves the end to month 1 of the next year.
            if (conditionOperator == 47) {
                int previousMonth = iMonth - 1;
                int nextMonth = iMonth + 1;
                int nextYear;
                if (iMonth == 1) {
                    previousMonth = 12;
                    nextYear = iYear;
                    iYear--;
                } else if (iMonth == 12) {
                    nextYear = iYear + 1;
                    nextMonth = 1;
                } else {
                    nextYear = iYear;
                }
                startDate = iYear + "-" + previousMonth + "-01";
                endDate = nextYear + "-" + nextMonth + "-01";
            } else if (conditionOperator == 48) {
                // Operator 48 runs from this month's 1st to the 1st two months on; months 11 and
                // 12 wrap the end to month 1 or 2 of the next year.
                int endMonth = iMonth + 2;
                int endYear;
                if (iMonth != 11 && iMonth != 12) {
                    endYear = iYear;
                } else {
                    endMonth = endMonth % 12;
                    endYear = iYear + 1;
                }
                startDate = iYear + "-" + iMonth + "-01";
                endDate = endYear + "-" + endMonth + "-01";
            }
            String convertedStartDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, startDate);
            String convertedEndDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, endDate);
            TimeZone.setDefault(timezone);
            Calendar calendarTemp = Calendar.getInstance(timezone);
            Calendar calendarCurrent = Calendar.getInstance(timezone);
            Date startDateObj = getConvertedTime(convertedStartDateString, viewDateFormat);
            Date endDateObj = getConvertedTime(convertedEndDateString, viewDateFormat);
            calendarTemp.setTime(startDateObj);
            calendarCurrent.setTime(endDateObj);
            conditionValueToCompare = "" + getStartOfDay(calendarTemp.getTime()).getTime();
            conditionValuesToCompare = "" + getEndOfDay(calendarCurrent.getTime()).getTime();
        } else if (conditionOperator == 51 || conditionOperator == 53 || conditionOperator == 52) {
            // This branch spans one year: the start is the first day of the chosen year and the
            // end is the first day of the following year, passed through getEndOfDay. Operator 53
            // picks next year, 51 the previous year and 52 the current year.
            int numberOfYears = 1;
            SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy-MM-dd");
            dateFormatYear.setTimeZone(timezone);
            String currentdate = dateFormatYear.format(new Date());
            int currentYear = (new Integer(currentdate.substring(0, 4)).intValue());
            if (conditionOperator == 53) {
                currentYear++;
            } else if (conditionOperator == 51) {
                currentYear--;
            }
            String dateTimeStamp1 = (currentYear) + "-01-01";
            String dateTimeStamp2 = (currentYear + numberOfYears) + "-01-01";

            String convertedStartDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, dateTimeStamp1);
            String convertedEndDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, dateTimeStamp2);
            TimeZone.setDefault(timezone);
            Calendar calendarTemp = Calendar.getInstance(timezone);
            Calendar calendarCurrent = Calendar.getInstance(timezone);
            Date startDateObj = getConvertedTime(convertedStartDateString, viewDateFormat);
            Date endDateObj = getConvertedTime(convertedEndDateString, viewDateFormat);
            calendarTemp.setTime(startDateObj);
            calendarCurrent.setTime(endDateObj);
            Date dateObj1 = getStartOfDay(calendarTemp.getTime());
            Date dateObj2 = getEndOfDay(calendarCurrent.getTime());
            conditionValueToCompare = "" + dateObj1.getTime();
            conditionValuesToCompare = "" + dateObj2.getTime();
        } else if (conditionOperator == 70 || conditionOperator == 76 || conditionOperator == 55 || conditionOperator == 56 || conditionOperator == 57 || conditionOperator == 71 || conditionOperator == 54) {
            // Same shape with a default span of two years. With current year Y and value n, 70 and
            // 76 start at Y - n and span n years (n = 3 gives Y-3 to Y), 54 starts at Y - 2, 71
            // starts at Y + 1 for n years, and 55, 56 and 57 start at Y + 1, Y - 1 and Y for two
            // years.
            int numberOfYears = 2;
            SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy-MM-dd");
            dateFormatYear.setTimeZone(timezone);
            String currentdate = dateFormatYear.format(new Date());
            int currentYear = (new Integer(currentdate.substring(0, 4)).intValue());
            if (conditionOperator == 70) {
                currentYear = currentYear - Integer.parseInt(condition.getValue());
                numberOfYears = Integer.parseInt(condition.getValue());
            } else if (conditionOperator == 76) {
                currentYear = currentYear - Integer.parseInt(condition.getValue());
                numberOfYears = Integer.parseInt(condition.getValue());
            } else if (conditionOperator == 54) {
                currentYear = currentYear - 2;
            } else if (conditionOperator == 71) {
                currentYear++;
                numberOfYears = Integer.parseInt(condition.getValue());
            } else if (conditionOperator == 55) {
                currentYear++;
            } else if (conditionOperator == 56) {
                currentYear--;
            }
            String dateTimeStamp1 = (currentYear) + "-01-01";
            String dateTimeStamp2 = (currentYear + numberOfYears) + "-01-01";

            String convertedStartDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, dateTimeStamp1);
            String convertedEndDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, dateTimeStamp2);
            TimeZone.setDefault(timezone);
            Calendar calendarTemp = Calendar.getInstance(timezone);
            Calendar calendarCurrent = Calendar.getInstance(timezone);
            Date startDateObj = getConvertedTime(convertedStartDateString, viewDateFormat);
            Date endDateObj = getConvertedTime(convertedEndDateString, viewDateFormat);
            calendarTemp.setTime(startDateObj);
            calendarCurrent.setTime(endDateObj);
            Date dateObj1 = getStartOfDay(calendarTemp.getTime());
            Date dateObj2 = getEndOfDay(calendarCurrent.getTime());
            conditionValueToCompare = "" + dateObj1.getTime();
            conditionValuesToCompare = "" + dateObj2.getTime();
        }
        // For operators 18 to 23 and 58 on date fields, the typed value is turned into epoch
        // milliseconds in the view's zone; only operator 58 also converts the second value from
        // the semicolon split.
        if (ZCFieldType.isDateField(column) && (conditionOperator == 18 || conditionOperator == 19 || conditionOperator == 20 || conditionOperator == 21 || conditionOperator == 22 || conditionOperator == 23 || conditionOperator == 58)) {
            if (ZCFieldType.DATE.equals(column.getType())) {
                // DATE values carry no time, so " 00:00:00" is appended before conversion;
                // DATE_TIME values are converted as typed.
                conditionValueToCompare = "" + ZCOfflineUtil.convertDateTimeStringToLong(conditionValueToCompare + " 00:00:00", viewDateFormat, viewTimeZone);
                if (conditionOperator == 58) {
                    conditionValuesToCompare = "" + ZCOfflineUtil.convertDateTimeStringToLong(conditionValuesToCompare + " 00:00:00", viewDateFormat, viewTimeZone);
                }
            } else if (ZCFieldType.DATE_TIME.equals(column.getType())) {
                conditionValueToCompare = "" + ZCOfflineUtil.convertDateTimeStringToLong(conditionValueToCompare, viewDateFormat, viewTimeZone);
                if (conditionOperator == 58) {
                    conditionValuesToCompare = "" + ZCOfflineUtil.convertDateTimeStringToLong(conditionValuesToCompare, viewDateFormat, viewTimeZone);
                }
            }
        }

        // These operators send one value even where a second bound was computed: 32 sends today's
        // start, 31 the earlier day's start and 33 today's getEndOfDay result.
        if (conditionOperator == 18 || conditionOperator == 19 || conditionOperator == 20 || conditionOperator == 21 || conditionOperator == 22 || conditionOperator == 23 || conditionOperator == 32 || conditionOperator == 31 || conditionOperator == 33) {
            conditionValuesList.add(conditionValueToCompare);
        } else if (conditionOperator == 26 || conditionOperator == 27 || conditionOperator == 28) {
            // Operators 26, 27 and 28 surround the value with %, 24 appends % and 25 prepends it,
            // so "abc" becomes %abc%, abc% or %abc.
            conditionValuesList.add("%" + conditionValueToCompare + "%");
        } else if (conditionOperator == 49) {
            // Operators 49 and 50 ignore the entered value and always send the text true or false.
            conditionValuesList.add("true");
        } else if (conditionOperator == 50) {
            conditionValuesList.add("false");
        } else if (conditionOperator == 30 || conditionOperator == 29) {
            conditionValuesList.add(conditionValueToCompare);
        } else if (conditionOperator == 24) {
            conditionValuesList.add(conditionValueToCompare + "%");
        } else if (conditionOperator == 25) {
            conditionValuesList.add("%" + conditionValueToCompare);
        } else {
            // Every other operator sends the first value, plus the second only for 58 or for
            // operators that ZCCondition.isDateRelatedCondition accepts, keeping the order
            // computed above.
            conditionValuesList.add(conditionValueToCompare);
            if (conditionOperator == 58 || ZCCondition.isDateRelatedCondition(conditionOperator)) {
                conditionValuesList.add(conditionValuesToCompare);
            }
        }
        return conditionValuesList;
    }

    /**
     * Returns a map from view link name to that view's display name, app link name, app owner and
     * component link name.
     */
    @Override
    public HashMap<String, HashMap<String, String>> getOfflineStoredViews() {
        HashMap<String, HashMap<String, String>> listOfStoredViews = new HashMap<String, HashMap<String, String>>();
        SQLiteDatabase db = this.db.getWritableDatabase();

        String[] columnNames = {"VIEW_LINK_NAME", "VIEW_DISP_NAME", "APP_LINK_NAME", "APP_OWNER", "COMP_LINK_NAME"};
        Cursor cursor = null;
        try {
            // Reads every row of records_lastFetchTime with no filter or ordering; the getString
            // indexes below follow the order of columnNames.
            cursor = db.query("records_lastFetchTime", columnNames, null, null, null, null, null);

            // An empty table skips the loop, and the method returns an empty map.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    HashMap<String, String> appDetails = new HashMap<String, String>();
                    String viewLinkName = cursor.getString(0);
                    appDetails.put("VIEW_DISP_NAME", cursor.getString(1));
                    appDetails.put("APP_LINK_NAME", cursor.getString(2));
                    appDetails.put("APP_OWNER", cursor.getString(3));
                    appDetails.put("COMP_LINK_NAME", cursor.getString(4));
                    // Entries are keyed by view link name only, so two rows with the same view
                    // name collapse into one, and the row read later wins.
                    listOfStoredViews.put(viewLinkName, appDetails);
                    cursor.moveToNext();
                }
            }
        } finally {
            // The cursor is closed even if a read throws; it can still be null here if db.query
            // itself fails.
            closeCursor(cursor);
        }

        return listOfStoredViews;
    }

    /**
     * Reports the on-disk size of the database in bytes.
     */
    @Override
    public long getDBStorageSize() {
        SQLiteDatabase db = this.db.getWritableDatabase();
        // Only the file at the database's path is measured; File.length returns 0 if no file
        // exists there.
        File f = new File(db.getPath());
        return f.length();
    }

}
