package ixlebex.techlantic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zoho.creator.framework.user.ZOHOUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Usage statistics and crash reporting of the app. This build's flavour is withoutAnalytics
 * (BuildConfig.FLAVOR_Analytics): no analytics library is present, so events and exceptions are
 * only written to the log and nothing is sent anywhere. The user's choices (usage stats, crash
 * reports, anonymous tracking) are kept per e-mail address in preferences, so screens that read
 * them back still get what was set.
 */
public class CreatorJAnalyticsUtil {

    private static final String TAG = "CreatorJAnalyticsUtil";
    private static final String PREFS_NAME = "JAnalyticsPreferences";
    private static final String CURRENT_USER_EMAIL = "CURRENT_USER_EMAIL";
    private static final String USER_SET_PREFIX = "USER_SET_";
    private static final String USAGE_STATS_PREFIX = "USAGE_STATS_";
    private static final String CRASH_REPORTING_PREFIX = "CRASH_REPORTING_";
    private static final String TRACK_ANONYMOUSLY_PREFIX = "TRACK_ANONYMOUSLY_";

    private static Context appContext;

    private CreatorJAnalyticsUtil() {
    }

    /**
     * True only in a flavour that ships the analytics library.
     */
    public static boolean isJAnalyticsExists() {
        return !"withoutAnalytics".equals(BuildConfig.FLAVOR_Analytics);
    }

    public static void addEvent(String eventName) {
        logEvent(null, eventName, null);
    }

    public static void addEvent(String categoryName, String eventName) {
        logEvent(categoryName, eventName, null);
    }

    public static void addEvent(String categoryName, String eventName, HashMap<String, String> properties) {
        logEvent(categoryName, eventName, properties);
    }

    private static void logEvent(String categoryName, String eventName, HashMap<String, String> properties) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (categoryName != null) {
            message.append(categoryName).append(" - ");
        }
        message.append(eventName);
        if (properties != null && !properties.isEmpty()) {
            message.append(" ").append(properties);
        }
        Log.d(TAG, message.toString());
    }

    public static void setNonFatalException(Throwable throwable) {
        Log.w(TAG, "Non fatal exception", throwable);
    }

    public static void setNonFatalException(Throwable throwable, JSONObject customParams) {
        Log.w(TAG, "Non fatal exception " + (customParams != null ? customParams.toString() : ""), throwable);
    }

    public static void sendUsageStats(Application application, boolean isEnabled) {
        setContext(application);
        putChoice(USAGE_STATS_PREFIX, isEnabled);
    }

    public static void enableCrashReporting(boolean isEnabled) {
        putChoice(CRASH_REPORTING_PREFIX, isEnabled);
    }

    public static void trackAnonymously(boolean isAnonymous) {
        putChoice(TRACK_ANONYMOUSLY_PREFIX, isAnonymous);
    }

    public static boolean isUsageStatsEnabled(String email) {
        return getChoice(USAGE_STATS_PREFIX, email, true);
    }

    public static boolean isCrashReportingEnabled(String email) {
        return getChoice(CRASH_REPORTING_PREFIX, email, true);
    }

    public static boolean isTrackingAnonymously(String email) {
        return getChoice(TRACK_ANONYMOUSLY_PREFIX, email, false);
    }

    /**
     * Makes the signed-in user the one whose choices are stored, and marks that user as set. A
     * consent dialog belongs to the analytics library; without it no dialog is shown, so the
     * listener is told at once and false is returned (no dialog shown).
     */
    public static boolean setUserInstanceAndShowConsentDialog(Activity activity, ZOHOUser zohoUser, CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog consentDialog) {
        setContext(activity);
        String email = getEmail(zohoUser);
        SharedPreferences preferences = getPreferences();
        if (email != null && preferences != null) {
            preferences.edit().putString(CURRENT_USER_EMAIL, email).putBoolean(USER_SET_PREFIX + email, true).apply();
        }
        if (consentDialog != null) {
            consentDialog.OnDismiss();
        }
        return false;
    }

    /**
     * On a later launch, makes the user current again only when that user was set before through
     * setUserInstanceAndShowConsentDialog.
     */
    public static void setUserInstanceOnlyIfAlreadySet(SplashScreen activity, ZOHOUser zohoUser) {
        setContext(activity);
        String email = getEmail(zohoUser);
        SharedPreferences preferences = getPreferences();
        if (email != null && preferences != null && preferences.getBoolean(USER_SET_PREFIX + email, false)) {
            preferences.edit().putString(CURRENT_USER_EMAIL, email).apply();
        }
    }

    /**
     * On sign-out the user stops being the current one; the choices stay for the next sign-in.
     */
    public static void removeUserInstanceFromAnalytics(ZOHOUser zohoUser) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return;
        }
        String email = getEmail(zohoUser);
        String currentEmail = preferences.getString(CURRENT_USER_EMAIL, null);
        if (currentEmail != null && (email == null || email.equals(currentEmail))) {
            preferences.edit().remove(CURRENT_USER_EMAIL).apply();
        }
    }

    /**
     * The crash record of the last session comes from the analytics library's crash reporter;
     * without that library there is none, so nothing is shown.
     */
    public static void showLastSessionCrashedDialog(Activity activity) {
        if (!isJAnalyticsExists() || activity == null || activity.isFinishing()) {
            return;
        }
        Log.d(TAG, "No crash record of the last session");
    }

    private static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static SharedPreferences getPreferences() {
        Context context = appContext;
        if (context == null) {
            context = ZCreatorDelegate.delegate;
        }
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getEmail(ZOHOUser zohoUser) {
        if (zohoUser == null) {
            return null;
        }
        List<String> emailAddresses = zohoUser.getEmailAddresses();
        if (emailAddresses == null || emailAddresses.isEmpty()) {
            return null;
        }
        String email = emailAddresses.get(0);
        return (email == null || email.isEmpty()) ? null : email;
    }

    private static void putChoice(String prefix, boolean value) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return;
        }
        String email = preferences.getString(CURRENT_USER_EMAIL, null);
        if (email != null) {
            preferences.edit().putBoolean(prefix + email, value).apply();
        }
    }

    private static boolean getChoice(String prefix, String email, boolean defaultValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || email == null) {
            return defaultValue;
        }
        return preferences.getBoolean(prefix + email, defaultValue);
    }
}
