/*
 * Bootstraps the app process and holds process-wide state. onCreate connects the framework's user
 * storage, context, configuration, OAuth, fonts and network receivers. It then installs a crash
 * handler and reports any crash or memory log that an earlier crash saved to preferences. The
 * installation id and the push-registration flag live in fields that are mirrored in
 * SharedPreferences and kept in step by their setters. The remaining static and instance helpers
 * do four things: build intents for tapped notifications, register the push token with the app
 * server, collect diagnostic logs for analytics, and probe the device for root.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

/**
 * As an Application subclass, it only runs if the manifest names it as the application class; one
 * instance exists per process and its onCreate runs before any activity starts.
 */
public class ZCreatorDelegate extends Application{

    /**
     * Null until onCreate assigns it, so static callers that reach it earlier than that get null.
     */
    public static ZCreatorDelegate delegate;
    /**
     * Id of the channel built by getNotificationChannel.
     */
    public static final String NOTIFICATION_CHANNEL_NORMAL = "1001";
    public static final String NOTIFICATION_CHANNEL_OFFLINE = "1000";
    /**
     * The "Login" preferences file holds fcmRegistered and the older location of insId, which
     * loadPreferences moves to CreatorAppPref.
     */
    private static final String PREFS_FILE_NAME = "Login";
    /**
     * Static and process-wide; only activityResumed and activityPaused write it, so it reflects
     * the last of those two calls.
     */
    private static boolean activityVisible;
    static boolean isPortalDetailsFromFile;
    static boolean isCustomizedPortalApp;
    
    /**
     * Installation id; loadPreferences reads it first from CreatorAppPref, and setInsId writes it
     * back there.
     */
    private String insId;
    boolean fcmRegistered;
    private String authToken = "";
    private boolean isCreatorService = true;
    /**
     * Holds whatever handler was installed before onCreate replaced it, so crashes can still be
     * passed on to it.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else; until this line runs, the static field is null.
        delegate		    = this;
        ZOHOCreator.applicationPackageName    = getPackageName();

        ZOHOUser.setUserStorage(new MobileUserStorage(getApplicationContext()));

        MobileUtil.setApplicationContext(getApplicationContext());

        ZCAppConfiguration.initializeAppConfigurationSettings(this);

        CreatorOAuthUtil.init(getApplicationContext());

        TypefaceManager.addTextStyleExtractor(ProximaNovaTextStyleExtractor.getInstance());

        // Loads insId and fcmRegistered before the sign-in state is examined.
        loadPreferences();

        // A signed-in user turns OAuth on and restores the user. A user who is not signed in, with
        // Google sign-in enabled and the full OAuth flow off, turns it off. In every other case
        // the flag keeps its framework value.
        if(CreatorOAuthUtil.isUserSignedIn(getApplicationContext())){
            ZOHOCreator.oAuthImplementationEnabled = true;
            CreatorOAuthUtil.setZohoUserFromUserData(getApplicationContext());
        }else{
            if(MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED){
                if (!MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
                    ZOHOCreator.oAuthImplementationEnabled = false;
                }
            }
        }

        ZOHOCreator.setMobileInterface(new MobileInterfaceImplementation());

        StorageUtil.init(getApplicationContext());

        // From API 24, CONNECTIVITY_ACTION is no longer delivered to receivers declared in the
        // manifest, so both receivers are registered here at runtime for the same action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(new NetworkChangeMonitoringReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Must be read before the new handler is set, or the lookup would return the new handler
        // itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Saves the crash log, stops OfflineService if it is running, and clears notifications. It
        // then hands the crash to the earlier handler or, when there is none, kills the process.
        // If any of those steps throws, the outer catch records an error event and still forwards
        // the crash or kills the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
             public void uncaughtException(Thread thread, Throwable e) {
                 try {
                     doWorkAfterCrash(ZCreatorDelegate.this, e);

                     // Failures while stopping the service are caught here, so clearing
                     // notifications and forwarding still go ahead.
                     try {
                         if (MobileUtil.getOfflineService() != null) {
                             if (MobileUtil.isMyServiceRunning(OfflineService.class, getApplicationContext())) {
                                 Intent mServiceIntent = new Intent(getApplicationContext(), OfflineService.class);
                                 stopService(mServiceIntent);
                             }
                         }
                     } catch (Throwable th) {
                         th.printStackTrace();
                     }

                     NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                     notificationManager.cancel(666);
                     notificationManager.cancelAll();

                     e.printStackTrace();

                     // Passing the crash on keeps any earlier handler in the chain working;
                     // without one, the process is killed directly.
                     if (defaultExceptionHandler != null) {
                         defaultExceptionHandler.uncaughtException(thread, e);
                     } else {
                         MobileUtil.addJAnalyticsNonFatalException("Exception not reported", e);
                         android.os.Process.killProcess(android.os.Process.myPid());
                     }
                 } catch (Throwable e1) {
                     // e.getMessage() may be null; HashMap accepts a null value, so building the
                     // event does not fail on it.
                     HashMap<String, String> eventProperties = new HashMap(2);
                     eventProperties.put("Error Occurred Place", "Uncaught Exception Handler");
                     eventProperties.put("Error Message", e.getMessage());
                     CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Error Reporting", eventProperties);
                     
                     if (defaultExceptionHandler != null) {
                         defaultExceptionHandler.uncaughtException(thread, e);
                     } else {
                         android.os.Process.killProcess(android.os.Process.myPid());
                     }
                 }
             }
        });

        // doWorkAfterCrash fills this file only when it runs out of memory while logging, and the
        // entries are replayed here at the next launch.
        SharedPreferences sharedPrefs = this.getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE);
        String crashLog = sharedPrefs.getString("LOG_MESSAGE",null);

        // The key is removed only after writeCrashLog succeeds. If the write throws, the log stays
        // and is reported again at the next launch, even when the analytics event has already gone
        // out.
        if(crashLog != null && !crashLog.isEmpty()) {
            try {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("LOG", crashLog);
                CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Out Of Memory", properties);
            } catch (Throwable e) {
                e.printStackTrace();
                HashMap<String, String> eventProperties = new HashMap(2);
                eventProperties.put("Error Occurred Place", "Reporting out of memory");
                eventProperties.put("Error Message", e.getMessage());
                CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Error Reporting", eventProperties);
            }
            try {
                ZCAPI.writeCrashLog(crashLog);
                sharedPrefs.edit().remove("LOG_MESSAGE").apply();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        try {
            // Memory figures saved during an earlier crash are reported once and then removed.
            String memoryInfo = sharedPrefs.getString("MEMORY_INFO", null);
            if (memoryInfo != null && !memoryInfo.isEmpty()) {
                HashMap<String, String> properties = new HashMap<>(1);
                properties.put("LOG", memoryInfo);
                CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "AppMemoryInfo", properties);
                sharedPrefs.edit().remove("MEMORY_INFO").apply();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Enables the library's app lock screen, with CustomPinActivity as the PIN screen and the
        // launcher icon as its logo.
        LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);
        lockManager.getAppLock().setLogoId(R.drawable.ic_launcher);

        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES",Context.MODE_PRIVATE);
        // The stored choice wins once it exists; the accelerometer check seeds the default on
        // first run, and sensor availability is checked on every launch.
        if (preferences.contains("IS_SHAKE_FEEDBACK_ENABLED")) {
            this.isShakeFeedbackEnabled = preferences.getBoolean("IS_SHAKE_FEEDBACK_ENABLED",false);
            this.isAccerlerometerAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        } else {
            if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true);
                // commit writes synchronously, so the seeded default is on disk before onCreate
                // returns.
                editor.commit();
                this.isShakeFeedbackEnabled = true;
                this.isAccerlerometerAvailable = true;
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
                editor.commit();
                this.isShakeFeedbackEnabled = false;
                this.isAccerlerometerAvailable = false;
            }
        }
    }

    /**
     * MultiDex.install has to run here, before any class from a secondary dex file is loaded;
     * onCreate is too late for that.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Prefers insId from CreatorAppPref. If it is missing there, the value from the Login file is
     * copied through setInsId, which also saves it to CreatorAppPref, so the fallback is used
     * once. fcmRegistered defaults to false when it was never stored.
     */
    private void loadPreferences() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
        SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("CreatorAppPref", MODE_PRIVATE);
        insId = appPreferences.getString("insId", null);
        if(insId == null) {
            if(preferences.getString("insId",null) != null){
                setInsId(preferences.getString("insId", null));
            }
        }
        fcmRegistered = preferences.getBoolean("fcmRegistered", false);
    }

    /**
     * Opens DetailViewListActivity with the notification and its flags as extras. When the
     * notification is null, themeColor falls back to 1. A fresh action string made from the
     * current time makes each intent unequal under Intent.filterEquals, so PendingIntents built
     * from them are not merged.
     */
    public Intent getOnClickIntent(String rfIdContent, ZCNotification notification) {
        Intent intent = new Intent(getApplicationContext(), DetailViewListActivity.class);
        if(intent != null) {
            intent.putExtra("ZC_NOTIFICATION", notification);
            intent.putExtra("notification", true);
            intent.putExtra("EXTERNAL_NOTIFICATION", true);
            intent.putExtra("themeColor", notification != null ? notification.getThemeColor() : 1);
            intent.putExtra("RFIDCONTENT",rfIdContent);
            intent.setAction(System.currentTimeMillis()+"");
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Chooses a screen by notification type. The result is null when the notification or its rfID
     * is null, when the type matches no branch, or when an announcement has no URL. A record
     * notification yields a bare DetailViewListActivity intent with no extras.
     */
    protected static Intent getOnClickIntentForNotification(Context context, ZCNotification notification){
        if(notification != null && notification.getRfID() != null){
            Intent intent;
            if (notification.getNotificationType() == ZCNotification.TYPE_RECORD || notification.getNotificationType() == ZCNotification.TYPE_COMPONENT_SHARED) {
                if(notification.getNotificationType() == ZCNotification.TYPE_RECORD) {
                    return new Intent(context, DetailViewListActivity.class);
                } else {
                    intent = new Intent(context, ApplicationDashBoardActivity.class);
                    // Builds the link to the shared component. For a form with prefix domain D,
                    // owner "o", app "a" and component "c", the data is D/o/a/#Form:c. A component
                    // type other than form, report or page leaves the data unset.
                    if (notification.getCompLinkName() != null) {
                        if (notification.getComponentType() == ZCNotification.COMPONENT_TYPE_FORM) {
                            intent.setData(Uri.parse(MobileUtil.getCreatorServerDomainWithPrefix() + "/" + notification.getAppOwnerName() + "/" + notification.getAppLinkName() + "/#Form:" + notification.getCompLinkName()));
                        } else if (notification.getComponentType() == ZCNotification.COMPONENT_TYPE_REPORT) {
                            intent.setData(Uri.parse(MobileUtil.getCreatorServerDomainWithPrefix() + "/" + notification.getAppOwnerName() + "/" + notification.getAppLinkName() + "/#Report:" + notification.getCompLinkName()));
                        } else if (notification.getComponentType() == ZCNotification.COMPONENT_TYPE_HTML_PAGE) {
                            intent.setData(Uri.parse(MobileUtil.getCreatorServerDomainWithPrefix() + "/" + notification.getAppOwnerName() + "/" + notification.getAppLinkName() + "/#Page:" + notification.getCompLinkName()));
                        }
                    }else{
                        // With no component name, the link points to the app as a whole: D/o/a.
                        intent.setData(Uri.parse(MobileUtil.getCreatorServerDomainWithPrefix()+"/"+notification.getAppOwnerName()+"/"+notification.getAppLinkName()));
                    }
                    return intent;
                }
            }else if(notification.getNotificationType() == ZCNotification.TYPE_ANNOUNCEMENT){
                if(notification.getUrlToLoad() != null && !notification.getUrlToLoad().isEmpty()) {
                    intent = new Intent(context, LoadWebViewActivity.class);
                    intent.putExtra("URL_STRING", notification.getUrlToLoad());
                    return intent;
                }
            }else if(notification.getNotificationType() == ZCNotification.TYPE_RATE_US){
                intent = new Intent(context, ZohoCreatorDashBoardActivity.class);
                intent.putExtra("Rate_us_message", notification.getCustomMessage());
                // SINGLE_TOP reuses a dashboard that is already on top and delivers this intent
                // through onNewIntent instead of creating another instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                return intent;
            }else if(notification.getNotificationType() == 4){
                //URL redirection happens here
                intent = new Intent(context, LoadWebViewActivity.class);
                // This branch passes the notification's URL without the emptiness check used for
                // announcements.
                intent.putExtra("URL_STRING", notification.getUrlToLoad());
                return intent;
            }else if(notification.getNotificationType() == ZCNotification.TYPE_CUSTOM_MESSAGE){
                intent = new Intent(context, ZohoCreatorDashBoardActivity.class);
                intent.putExtra("Description", notification.getCustomMessage());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return intent;
            }
        }
        return null;
    }

    public Uri getCustomNotificationToneUri() {
        return null;
    }

    public Intent getDeleteIntent(Intent on_click) {
        return null;
    }

    public void registerWithAppServer(String regID) {
        // The boolean returned by the server registration becomes the stored registration flag.
        setFCMRegistered(MobileUtil.registerWithAppServer(getApplicationContext(), regID, getInsId()));
    }

    /**
     * Updates both the field and the Login file; commit is synchronous, so the flag is on disk
     * before this returns.
     */
    public void setFCMRegistered(boolean registered) {
        this.fcmRegistered = registered;
        SharedPreferences preferences  =  getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("fcmRegistered", registered);
        editor.commit();
    }

    /**
     * Only builds the channel, on API 26 and above, and returns null below that. Registering it
     * with NotificationManager is left to the caller.
     */
    public  NotificationChannel getNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_NORMAL, "Report Notifications", NotificationManager.IMPORTANCE_DEFAULT
            );
            return mChannel;
        }
        return null;
    }

    public String getInsId() {
        return insId;
    }

    public boolean isFCMRegistered() {
        return fcmRegistered;
    }

    /**
     * Persists to CreatorAppPref synchronously. Under SharedPreferences rules, a null insId
     * removes the stored key.
     */
    public void setInsId(final String insId) {
        this.insId = insId;
        SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("CreatorAppPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putString("insId", this.insId);
        editor.commit();
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Registers only when no registration has been recorded and Firebase already has a token; a
     * null token skips registration silently.
     */
    public void registerNotification(){
        if(!isFCMRegistered()){
            if(FirebaseInstanceId.getInstance().getToken() != null) {
                setFCMRegistered(MobileUtil.registerWithAppServer(this, FirebaseInstanceId.getInstance().getToken(), insId));
            }
        }
    }

    public void cancelAllNotificaiton(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Throws below API level 8, or when the Google Services Framework package is not installed.
     * Otherwise it returns normally.
     */
    public static void checkDevice(Context context) throws UnsupportedOperationException {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + currentAPIVersion + ")");
        }

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.google.android.gsf", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
        }
    }

    /**
     * Builds a text crash log with time, message, heap figures and the current activity. It writes
     * the log to the framework's crash log and sends the heap figures as an analytics event. If
     * the files directory reads as "/", it is first pointed at the app's files directory so the
     * log has somewhere to go.
     */
    public static void doWorkAfterCrash(Context context, Throwable ex) {
        if (ZOHOCreator.getFilesDir().equals("/")) {
            ZOHOCreator.setProperty("FILES_DIR_PATH", context.getFilesDir().getPath());
        }

        String log = "CRASH:";
        log += "\nTime: " + new Date().toString() + "\tException: " + ex.getMessage();

        //Get the running Memory stats in the form of string
        Runtime runtime = Runtime.getRuntime();
        // Heap figures in whole megabytes; a maxMemory of 268435456 bytes prints as
        // MaximumHeap:256.
        String memLog = "\nMaximumHeap:" + getInMBytes(runtime.maxMemory()) + "\tFreeHeap:" + getInMBytes(runtime.freeMemory()) + "\tTotalHeap:" + getInMBytes(runtime.totalMemory());
        log += memLog;
        Activity activity;
        if ((activity = MobileUtil.getActivity()) != null) {
            if(activity.getComponentName() != null)
                log += "\nActivity: " + activity.getComponentName().flattenToString();
        }

        // An OutOfMemoryError is sent to analytics at once. Other errors instead get the "don't
        // keep activities" developer setting appended, with -1 standing for a setting that could
        // not be read.
        if (ex instanceof OutOfMemoryError) {
            try {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("LOG", log);
                CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Out Of Memory", properties);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                log += "\nDont Keep Activities: " + Settings.System.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, -1);
            } else {
                //noinspection deprecation
                log += "\nDont Keep Activities: " + Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, -1);
            }
        }

        // An OutOfMemoryError while writing the log saves both the log and memLog to
        // CrashLogPreferences for onCreate to replay. If only the memory event runs out of memory,
        // only memLog is saved. Any other throwable reaches the caller.
        try {
            log += "\n\n\n";
            ZCAPI.writeCrashLog(log);
            try{
                HashMap<String, String> properties=new HashMap<>(1);
                properties.put("LOG",memLog);
                CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "AppMemoryInfo", properties);
            }catch(OutOfMemoryError error){
                SharedPreferences sharedPrefs = context.getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPrefs.edit();
                ed.putString("MEMORY_INFO",memLog);
                ed.apply();
            }
        } catch (OutOfMemoryError error) {
            {
                SharedPreferences sharedPrefs = context.getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPrefs.edit();
                ed.putString("LOG_MESSAGE", log);
                ed.putString("MEMORY_INFO",memLog);
                ed.apply();
            }
        }
    }

    /**
     * Integer division by 1024*1024 truncates, so 1572864 bytes gives 1.
     */
    public static long getInMBytes(long bytes) {
        return bytes / 1048576;
    }

    /**
     * Runs only for a non-null fragment that is not attached. It gathers the current task's state
     * and the fragment's own task and state into one analytics event. Any throwable is caught and
     * reported as an error event instead.
     */
    public static void reportFragmentNotAdded(Fragment fragment, ZCAsyncTask task) {
        try {
            if (fragment != null && !fragment.isAdded()) {
                StringBuilder log = new StringBuilder();
                log.append("Fragment:").append(fragment.toString());
                log.append("\nAsyncTask(Current):").append(task);
                // -1 means the task has no invoker state, so the line is left out.
                if(task.getTaskInvokerStateForDebugging() != -1) {
                    log.append("\nAsyncTask TaskInvoker Status(Current):").append(task.getTaskInvokerStateForDebugging());
                }
                log.append("\nAsyncTask Cancelled(Current):").append(task.isCancelled());
                log.append("\nActivity:").append(MobileUtil.getActivity());
                AsyncTask taskToFind = null;
                int stateToFind = -1;
                // Each known fragment type gives up its own task and, for most types, its state.
                // DashboardOptionsFragment gives no state, so stateToFind stays -1 and the state
                // line is skipped.
                if(fragment instanceof FormFragment) {
                    FormFragment formFragment = (FormFragment)fragment;
                    taskToFind = formFragment.getFormTask();
                    stateToFind = formFragment.getState();
                    log.append("\nIs Task Cancelled Success:").append(formFragment.isTaskCancelledSuccess());
                } else if(fragment instanceof ListReportFragment) {
                    ListReportFragment listReportFragment = (ListReportFragment)fragment;
                    taskToFind = listReportFragment.getViewTask();
                    stateToFind = listReportFragment.getState();
                } else if(fragment instanceof HTMLViewFragment) {
                    HTMLViewFragment htmlViewFragment = (HTMLViewFragment)fragment;
                    taskToFind = htmlViewFragment.getHtmlViewTask();
                    stateToFind = htmlViewFragment.getState();
                }else if(fragment instanceof  DashboardOptionsFragment){
                    DashboardOptionsFragment dashboardOptionsFragment = (DashboardOptionsFragment)fragment;
                    taskToFind = dashboardOptionsFragment.getAsyncTask();
                    log.append("\nLoading Screen:").append(dashboardOptionsFragment.getLoading_Screen());
                    log.append("\nIs Task Cancelled Success:").append(dashboardOptionsFragment.isTaskCancelledSuccess());
                } else if(fragment instanceof CreatorDashboardFragment) {
                    CreatorDashboardFragment creatorDashboardFragment = (CreatorDashboardFragment)fragment;
                    taskToFind = creatorDashboardFragment.getLoadZohoCreatorAppsTask();
                    stateToFind = creatorDashboardFragment.getState();
                    log.append("\nIs Task Cancelled Success:").append(creatorDashboardFragment.isTaskCancelledSuccess());
                } else if(fragment instanceof DetailViewListFragment) {
                    DetailViewListFragment detailViewListFragment = (DetailViewListFragment)fragment;
                    taskToFind = detailViewListFragment.getRecordsTask();
                    stateToFind = detailViewListFragment.getState();
                    log.append("\nIs Task Cancelled Success:").append(detailViewListFragment.isTaskCancelledSuccess());
                }

                log.append("\nTaskInvoker AsynTask:").append(taskToFind);
                if(taskToFind != null) {
                    // Reference comparison: when the fragment's task is the reported task, its
                    // status is not logged a second time.
                    if(taskToFind == task) {
                        log.append("\nSame Task:true");
                    } else {
                        log.append("\nAsynTask Status(TaskInvoker):").append(taskToFind.getStatus());
                        log.append("\nAsynTask Cancelled(TaskInvoker):").append(taskToFind.isCancelled());
                    }
                }

                if(stateToFind != -1) {
                    log.append("\nState(TaskInvoker):").append(stateToFind);
                }

                log.append("\nisRemoving:").append(fragment.isRemoving()).append("\nisResumed").append(fragment.isResumed());

                HashMap<String, String> properties = new HashMap<>();
                properties.put("Log", log.toString());

                CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Fragment not attached", properties);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            HashMap<String, String> eventProperties = new HashMap(2);
            eventProperties.put("Error Occurred Place", "Reporting Fragment not added");
            eventProperties.put("Error Message", e.getMessage());
            CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Error Reporting", eventProperties);
        }
    }

    /**
     * onCreate sets both fields from the stored preference and the accelerometer check.
     */
    private boolean isShakeFeedbackEnabled,isAccerlerometerAvailable;
    public boolean isShakeFeedbackEnabled() {
        return isShakeFeedbackEnabled;
    }

    public boolean isAccerlerometerAvailable() {
        return isAccerlerometerAvailable;
    }

    /**
     * Changes the field only; the stored IS_SHAKE_FEEDBACK_ENABLED value stays as it was.
     */
    public void setShakeFeedbackEnabled(boolean shakeFeedbackEnabled) {
        this.isShakeFeedbackEnabled = shakeFeedbackEnabled;
    }

    /**
     * Reports root when build tags contain test-keys, when any listed su or Superuser path exists,
     * or when a "which su" command prints output. The file checks stop at the first match.
     */
    static boolean isDeviceRooted() {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
            file = new File("/sbin/su");
            if (file.exists()) {
                return true;
            }
            file = new File("/system/bin/su");
            if (file.exists()) {
                return true;
            }

            file = new File("/system/xbin/su");
            if (file.exists()) {
                return true;
            }

            file = new File("/data/local/xbin/su");
            if (file.exists()) {
                return true;
            }
            file = new File("/data/local/bin/su");
            if (file.exists()) {
                return true;
            }
            file = new File("/system/sd/xbin/su");
            if (file.exists()) {
                return true;
            }
            file = new File("/system/bin/failsafe/su");
            if (file.exists()) {
                return true;
            }
            file = new File("/data/local/su");
            if (file.exists()) {
                return true;
            }
            file = new File("/su/bin/su");
            if (file.exists()) {
                return true;
            }
        } catch (Throwable th) {
        }
        // Short-circuit order: the absolute which paths are tried before the one found through
        // PATH, and the first success returns true.
        return canExecuteCommand(new String[]{"/system/xbin/which", "su"}) || canExecuteCommand(new String[]{"/system/bin/which", "su"}) || canExecuteCommand(new String[]{"which", "su"});
    }

    /**
     * Returns true only when the command writes at least one line to standard output; only that
     * first line is read. A command that cannot start, or that fails while reading, gives false.
     * The process is destroyed on every path.
     */
    private static boolean canExecuteCommand(String[] command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            if (line != null) {
                if (process != null) {
                    process.destroy();
                }
                return true;
            } else if (process != null) {
                process.destroy();
            }
            return false;
        } catch (Throwable th) {
            if (process != null) {
                process.destroy();
            }
            return false;
        }
    }

    /**
     * True when the package manager knows the name; a NameNotFoundException from the lookup gives
     * false.
     */
    public static boolean checkDeviceIfPackageNameExists(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
