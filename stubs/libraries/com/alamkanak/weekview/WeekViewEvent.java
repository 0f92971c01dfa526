/*
 * Stand-in for com.alamkanak.weekview.WeekViewEvent (Android-Week-View, modified fork whose events
 * carry the project's records). Written from the project's callers: one event of the day view, with
 * its id, title, start and end time, colour and the records it stands for.
 */
package com.alamkanak.weekview;

import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.Calendar;
import java.util.List;

public class WeekViewEvent {

    private long mId;
    private String mName;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private int mColor;
    private List<ZCRecord> mGroupRecords;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        mId = id;
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /** The records this event stands for (several when records share the slot). */
    public List<ZCRecord> getGroupRecords() {
        return mGroupRecords;
    }

    public void setGroupRecords(List<ZCRecord> groupRecords) {
        mGroupRecords = groupRecords;
    }
}
