/*
 * Fetches the newest announcement from a fixed report on a worker thread and caches it in
 * SharedPreferences. It reads the first record's message, button text, button link and targeted
 * Android versions. From the versions it decides whether the announcement applies to every version
 * or to appVersion. The values are stored only when the record id differs from the one already
 * cached; a failure at any step is printed and leaves the preferences untouched.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

class AnnouncementFetchThread extends Thread {
    String appVersion = "";
    SharedPreferences sharedPreference = null;
    Context context = null;

    AnnouncementFetchThread(String appVersion, SharedPreferences sharedPreference, Context context) {
        this.appVersion = appVersion;
        this.sharedPreference = sharedPreference;
        this.context = context;
    }

    @Override
    public void run() {
        ZCReport announcementReport = null;
        List<ZCRecord> announcementRecordList = null;
        try {
            // Any exception while building the report leaves it null, so the fetch below is
            // skipped.
            announcementReport = new ZCReport("charles", "mobile-users-stats", "view", "Announcement_Report", "Announcement_Report");
            announcementReport.setInternalComponent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(announcementReport != null) {
            try {
                // Requests at most 50 records, passing whether the network is available.
                announcementRecordList = ZOHOCreator.getRecords(announcementReport, MobileUtil.isNetworkAvailable(context), false, announcementReport, 50);
            } catch (ZCException e) {
                e.printStackTrace();
            }
        }
        // Both flags stay false unless a version choice matches, and they are stored as they are.
        boolean isToShowAll = false, isToshow = false;
        String message = "", buttonText = "", buttonLink = "";

        if(announcementRecordList != null && announcementRecordList.size() > 0) {
            // Only the first returned record is used.
            ZCRecord announcementRecord = announcementRecordList.get(0);
            List<ZCRecordValue> announcementRecordValueList = announcementRecord.getValues();
            long announcementRecId = announcementRecord.getRecordId();
            for(int i = 0; i < announcementRecordValueList.size(); i++) {
                ZCRecordValue recVal = announcementRecordValueList.get(i);
                if(recVal.getField().getFieldName().equals("Message")) {
                    message = recVal.getValue();
                } else if(recVal.getField().getFieldName().equals("Button_Text")) {
                    buttonText = recVal.getValue();
                } else if(recVal.getField().getFieldName().equals("Button_Link")) {
                    buttonLink = recVal.getValue();
                } else if(recVal.getField().getFieldName().equals("Android_Versions")) {
                    // Stops at the first match in list order: an "all" choice, in any case, sets
                    // isToShowAll, and a choice equal to appVersion sets isToshow. Example:
                    // choices 1.2 then ALL with appVersion 1.2 set only isToshow.
                    for(int j = 0; j < recVal.getChoiceValues().size(); j++) {
                        ZCChoice choice = recVal.getChoiceValues().get(j);
                        String choiceVal = choice.getValue();
                        if(choiceVal.equalsIgnoreCase("all")) {
                            isToShowAll = true;
                            break;
                        } else if(choiceVal.equals(appVersion)) {
                            isToshow = true;
                            break;
                        }
                    }
                }
            }
            if(sharedPreference != null) {
                // The default of -1 means nothing is cached, so the first announcement seen is
                // stored. A matching id skips the write, so the same announcement is not
                // rewritten.
                if(sharedPreference.getLong("announcementRecId", -1) != announcementRecId) {
                    SharedPreferences.Editor editor = sharedPreference.edit();
                    editor.putLong("announcementRecId", announcementRecId);
                    editor.putString("message", message);
                    editor.putString("button_Text", buttonText);
                    editor.putBoolean("showToAll", isToShowAll);
                    editor.putBoolean("show", isToshow);
                    editor.putString("button_Link", buttonLink);
                    // commit writes synchronously on this worker thread; its result is not
                    // checked.
                    editor.commit();
                }
            }
        }
    }
}
