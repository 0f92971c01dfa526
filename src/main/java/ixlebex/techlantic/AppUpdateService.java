/*
 * Runs scheduled background jobs that refresh the app's latest published version and raise a
 * feedback flag. onStartJob picks a path by job tag. When a user is signed in, the two version
 * tags launch AppVersionFetchTask. That task reads a version string from a Creator report off the
 * main thread. In onPostExecute it stores the version code, the name, a force-update flag and a
 * retry flag in the private preferences file named by APP_UPDATE_RECOMMENDATION_TAG. It then
 * finishes the job and books the next one. With no signed-in user, nothing is fetched and the
 * retry flag is set instead.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppUpdateService extends JobService {

    /**
     * Intervals are in seconds, shortest first. The first entry is 3*86400 = 259200 seconds, three
     * days, and both the force-update check and the recommendation reschedule use it.
     */
    public static final int[] SCHEDULE_DAYS = new int[]{3*24*60*60, 5*24*60*60, 10*24*60*60, 15*24*60*60, 30*24*60*60};
    public static final int FORCE_UPDATE_CHECK_INTERVAL = SCHEDULE_DAYS[0];
    public static final int DAY_IN_SECONDS = 24*60*60;
    public static final int EXECUTION_DELAY_TIME = 60;
    /**
     * These keys are written into the preferences file named by APP_UPDATE_RECOMMENDATION_TAG, by
     * the fetch task and by setRetryVersionFetchTask.
     */
    public static final String CURRENT_APP_VERSION_CODE = "CURRENT_APPVERSION_CODE";
    public static final String CURRENT_APP_VERSION_NAME = "CURRENT_APPVERION_NAME";
    public static final String IS_FORCE_UPDATE_NEED = "IS_FORCE_UPDATE_NEEDED";
    public static final String SHOW_UPDATE_DIALOG_IF_UPDATE_AVAILABLE = "SHOW_UPDATE_DIALOG";
    public static final String RETRY_VERSION_FETCH_TASK = "RETRY_VERSION_FETCH_TASK";
    public static final String UPDATE_OPTION_CLICKED = "UPDATE_OPTION_CLICKED";
    public static final String LATER_CLICK_COUNT = "LATER_DAYS_COUNT";
    public static final String APP_UPDATE_RECOMMENDATION_JOB_STARTED = "APP_UPDATE_RECOMMENDATION_JOB_STARTED";
    /**
     * These are the job tags onStartJob switches on; APP_UPDATE_RECOMMENDATION_TAG is also the
     * name of the preferences file.
     */
    public static final String FORCE_UPDATE_CHECK_JOB = "FORCE_UPDATE_JOB";
    public static final String APP_UPDATE_RECOMMENDATION_TAG = "APP_UPDATE_RECOMMENTATION";
    public static final String FEEDBACK_INFO_SCHEDULE = "FEEDBACK_INFO_SCHEDULE";
    /**
     * These keys belong to the map built by getCurrentAppVersion and read in onPostExecute, where
     * a missing key falls back to a default.
     */
    private static final String APP_VERSION_CODE = "App version code";
    private static final String APP_VERSION_NAME = "App version name";
    private static final String APP_FORCE_UPDATE_ENBLED = "App force update enabled";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    @Override
    public boolean onStartJob(JobParameters job) {
        // Without a tag no branch can match, so the job is declined; returning false tells the
        // dispatcher that no work is running.
        if(job == null||job.getTag() == null) {
            return false;
        }
        String jobTag = job.getTag();
        if(isUserSignedIn()){
            // Signed in, only the two version jobs start a fetch; a feedback-schedule job is
            // finished at once.
            switch (jobTag){
                case FORCE_UPDATE_CHECK_JOB:
                case APP_UPDATE_RECOMMENDATION_TAG :
                    new AppVersionFetchTask().execute(job);
                    CreatorJAnalyticsUtil.addEvent("App Update Service", "Service - Version Fetch Started");
                    break;
                case FEEDBACK_INFO_SCHEDULE:
                    completeFeedBackScheduleTask(job);
                    break;
            }
            // Returning true tells the dispatcher the job stays active until jobFinished is
            // called, either by the async task or by the completion helpers.
            return true;
        }
        // No signed-in user, so nothing is fetched. The force-update job still finishes and books
        // its next check, while the recommendation job only finishes. Both leave
        // RETRY_VERSION_FETCH_TASK true.
        switch (jobTag){
            case FORCE_UPDATE_CHECK_JOB:
                completeForceUpdateJobAndScheduleNextJob(job);
                setRetryVersionFetchTask(true);
                CreatorJAnalyticsUtil.addEvent("App Update Service", "Service - No Auth Token");
                break;
            case APP_UPDATE_RECOMMENDATION_TAG:
                completeCurrentJob(job);
                setRetryVersionFetchTask(true);
                CreatorJAnalyticsUtil.addEvent("App Update Service", "Service - No Auth Token");
                break;
            case FEEDBACK_INFO_SCHEDULE:
                completeFeedBackScheduleTask(job);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }

    /**
     * The check depends on the global OAuth switch. In OAuth mode the OAuth helper decides.
     * Otherwise a non-null user counts as signed in, and a ZCException counts as signed out.
     */
    private boolean isUserSignedIn(){
        if(ZOHOCreator.oAuthImplementationEnabled){
            if(CreatorOAuthUtil.isUserSignedIn(getApplicationContext())){
                return true;
            }
        }else{
            ZOHOUser user = null;
            try {
                user = ZOHOCreator.getZohoUser(false);
            } catch (ZCException e) {
                e.printStackTrace();
            }
            if(user != null){
                return true;
            }

        }
        return false;
    }

    /**
     * Runs getCurrentAppVersion off the main thread. The job is captured in doInBackground and the
     * editor in onPreExecute, so onPostExecute can store the result on the main thread and finish
     * the job.
     */
    private class AppVersionFetchTask extends AsyncTask<JobParameters, Object, HashMap<String, Object>> {

        JobParameters job = null;
        SharedPreferences.Editor editor = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The retry flag is committed as true before the request, so it stays true unless
            // onPostExecute stores a parsed result and clears it.
            SharedPreferences prefs = AppUpdateService.this.getSharedPreferences(AppUpdateService.APP_UPDATE_RECOMMENDATION_TAG, Context.MODE_PRIVATE);
            editor = prefs.edit();
            editor.putBoolean(AppUpdateService.RETRY_VERSION_FETCH_TASK, true);
            editor.commit();
        }

        @Override
        protected HashMap<String, Object> doInBackground(JobParameters... params) {
            job = params[0];
            return getCurrentAppVersion();

        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);

            // A null result (request exception) ends the job and leaves the retry flag set.
            if(result != null){
                try{
                    if(job == null||job.getTag() == null||editor == null){
                        return;
                    }
                    Integer number = -1;
                    // An empty map, as when the report returns no records, stores code -1 and name
                    // "-". The cast unboxes the Integer put there by getCurrentAppVersion.
                    int latestVersionCode = result.get(APP_VERSION_CODE) != null ? (int) result.get(APP_VERSION_CODE) : number;
                    String latesVersionName = result.get(APP_VERSION_NAME) != null ? (String) result.get(APP_VERSION_NAME) : "-";
                    // The force-update flag is stored as false whenever the map lacks this key.
                    boolean isForceUpdate = result.get(APP_FORCE_UPDATE_ENBLED) != null ? (boolean) result.get(APP_FORCE_UPDATE_ENBLED) : false;
                    editor.putInt(AppUpdateService.CURRENT_APP_VERSION_CODE, latestVersionCode);
                    editor.putString(AppUpdateService.CURRENT_APP_VERSION_NAME, latesVersionName);
                    editor.putBoolean(AppUpdateService.IS_FORCE_UPDATE_NEED, isForceUpdate);
                    editor.putBoolean(AppUpdateService.RETRY_VERSION_FETCH_TASK, false);
                    editor.commit();

                    switch (job.getTag()){
                        case FORCE_UPDATE_CHECK_JOB:
                            completeForceUpdateJobAndScheduleNextJob(job);
                            break;
                        case APP_UPDATE_RECOMMENDATION_TAG :
                            // This check runs only after the new version values above are
                            // committed.
                            boolean available = MobileUtil.isNewVersionAvailable(getApplicationContext());
                            if(available){
                                editor.putBoolean(AppUpdateService.SHOW_UPDATE_DIALOG_IF_UPDATE_AVAILABLE, true);
                                completeCurrentJob(job);
                            }else{
                                editor.putBoolean(AppUpdateService.SHOW_UPDATE_DIALOG_IF_UPDATE_AVAILABLE, false);
                                completeCurrentJob(job);
                                MobileUtil.createAppUpdateSchedule(getApplicationContext(), true, SCHEDULE_DAYS[0], APP_UPDATE_RECOMMENDATION_TAG);
                            }
                            // The dialog flag goes through the same editor after the first commit,
                            // so it needs this second commit.
                            editor.commit();
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(job != null && job.getTag() != null){
                if(FORCE_UPDATE_CHECK_JOB.equals(job.getTag())){
                    completeForceUpdateJobAndScheduleNextJob(job);
                }else{
                    completeCurrentJob(job);
                }
            }

        }
    }

    private void completeCurrentJob(JobParameters job){
        // Passing false tells the dispatcher the job needs no retry; any next run is booked
        // explicitly by the helpers.
        jobFinished(job, false);
    }

    private void completeForceUpdateJobAndScheduleNextJob(JobParameters job){
        completeCurrentJob(job);
        // Books the next force-update check FORCE_UPDATE_CHECK_INTERVAL seconds (259200, three
        // days) after finishing the current one.
        MobileUtil.createAppUpdateSchedule(getApplicationContext(), true, FORCE_UPDATE_CHECK_INTERVAL, FORCE_UPDATE_CHECK_JOB);
    }

    private void completeFeedBackScheduleTask(JobParameters job){
        completeCurrentJob(job);
        // Uses its own preferences file, separate from the version data; SHOW_FEEDBACK_INFO is
        // only set to true here.
        SharedPreferences prefs = getSharedPreferences("SAKE_FEDBACK_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SHOW_FEEDBACK_INFO", true);
        editor.commit();
    }

    /**
     * Returns null when the request throws ZCException or the code is not numeric. Returns an
     * empty map when no record or value comes back. Otherwise it returns the code and, if present,
     * the name. For example, "12$1.2.0" gives code 12 and name "1.2.0", while "12" alone gives
     * only code 12.
     */
    private static HashMap<String, Object> getCurrentAppVersion(){
        try {
            // An internal report is queried with fixed criteria. Only the Version column is added,
            // and only the first returned record is read.
            ZCReport report = new ZCReport("sampleowner", "urls", "view","App_Version_Report", "App_Version_Report", "Service=creator&Service_op=26&OS=android&OS_op=26");
            report.setInternalComponent(true);
            List<ZCColumn> columns = new ArrayList<ZCColumn>();
            ZCColumn column = new ZCColumn("Version", ZCFieldType.SINGLE_LINE, "Version");
            columns.add(column);
            report.addColumns(columns);
            List<ZCRecord> records = ZOHOCreator.getRecords(report, true, false, report, 50);

            HashMap<String, Object> versions = new HashMap<String, Object>(3);
            String value = null;
            if(records != null && records.size()> 0 ){
                ZCRecordValue zcRecordValue = records.get(0).getRecordValueWithField(column);
                if(zcRecordValue != null){
                    value = zcRecordValue.getValue();
                }
            }
            if(value != null){
                // Value is stored as "versionCode$versionName"
                String split[] = value.split("\\$");
                for(int i=0; i<split.length; i++){
                    if(i==0){
                        // A non-numeric code throws NumberFormatException, which the catch below
                        // turns into a null result.
                        versions.put(APP_VERSION_CODE, Integer.parseInt(split[0]));
                    }else if(i==1){
                        versions.put(APP_VERSION_NAME, split[1]);
                    }
                }
            }
            return versions;
        } catch (ZCException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes to the same preferences file as the fetch task, so the signed-out branch of
     * onStartJob and the task share one retry flag.
     */
    private void setRetryVersionFetchTask(boolean state){
        SharedPreferences prefs = this.getSharedPreferences(APP_UPDATE_RECOMMENDATION_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RETRY_VERSION_FETCH_TASK, state);
        editor.commit();
    }

    /**
     * Always returns true; the context argument is not read.
     */
    public static boolean isDeviceSupportedForFirebaseDispatcher(Context context){
        return true;
    }
}
