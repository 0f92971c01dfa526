/*
 * Detects when the app comes to the foreground and, if a passcode has been saved under "PASSCODE"
 * in the default preferences, shows CustomPinActivity. count goes up in onActivityStarted and down
 * in onActivityStopped, ignoring SplashScreen. It reaches 1 when the first visible activity starts
 * again after all had stopped. isConfigChange is set by onActivityStopped, so the start that
 * follows a recreation such as a rotation does not prompt again. The tracker takes effect only
 * when registered as the application's activity lifecycle callbacks.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started activities, not counting SplashScreen.
     */
    private int count = 0;

    /**
     * True when the last stopped activity was stopping to be recreated for a configuration change.
     */
    boolean isConfigChange = false;

    private static final String PASSWORD_PREFERENCE_KEY = "PASSCODE";

    /**
     * Compared with AppLockActivity.getRequestCode() in onActivityStarted.
     */
    private static final int REQUEST_CODE_FINGERPRINT_ENABLE = 13;

    private static final int REQUEST_CODE_FINGERPRINT_DISABLE = 14;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!(activity instanceof SplashScreen)) {
            count++;
        }
        // 1 means this is the only started activity, e.g. returning from background moves count
        // from 0 to 1.
        if(count == 1) {
            boolean passcodeCreated = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).contains(PASSWORD_PREFERENCE_KEY);
            // The pin screen is skipped when the starting activity is itself an AppLockActivity of
            // type 4, or when this start follows a configuration change.
            if (passcodeCreated && !(activity instanceof AppLockActivity && ((AppLockActivity) activity).getType() == 4) && !isConfigChange) {
                Intent intent = new Intent();
                // Set the class to be launch
                intent.setClass(activity, CustomPinActivity.class);
                // Launch in a new task, kept out of the recents list
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
            }
            else if (activity instanceof AppLockActivity && ((AppLockActivity) activity).getRequestCode() == REQUEST_CODE_FINGERPRINT_DISABLE && passcodeCreated && !isConfigChange) {
                Intent intent = new Intent();
                // Set the class to be launch
                intent.setClass(activity, CustomPinActivity.class);
                // Launch in a new task, kept out of the recents list
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
            }
            else if (activity instanceof AppLockActivity && ((AppLockActivity) activity).getRequestCode() == REQUEST_CODE_FINGERPRINT_ENABLE  && passcodeCreated && !isConfigChange) {
                Intent intent = new Intent();
                // Set the class to be launch
                intent.setClass(activity, CustomPinActivity.class);
                // Launch in a new task, kept out of the recents list
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
            }
        }


    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!(activity instanceof SplashScreen)) {

            count--;
        }

        // isChangingConfigurations is true when the activity stops only to be recreated, which
        // lets the following start skip the lock.
        if (activity.isChangingConfigurations()) {
            isConfigChange = true;
        }
        else {
            isConfigChange = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
