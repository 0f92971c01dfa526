/*
 * Stand-in for com.github.orangegangsters.lollipin.lib.managers.LockManager (LolliPin, modified
 * fork). Written from the project's callers: the one place that holds the app's AppLock once the app
 * has enabled it with its lock screen activity.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;

public class LockManager<T extends AppLockActivity> {

    private static LockManager sInstance;

    private AppLock mAppLock;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends AppLockActivity> LockManager<T> getInstance() {
        if (sInstance == null) {
            sInstance = new LockManager<T>();
        }
        return (LockManager<T>) sInstance;
    }

    /**
     * activityClass is the app's lock screen; the app itself starts it when the lock is due. The
     * lock is kept in the preferences of this context's application (a new application, as in a
     * new process, gets its own).
     */
    public void enableAppLock(Context context, Class<T> activityClass) {
        mAppLock = new AppLockImpl(context);
    }

    public AppLock getAppLock() {
        return mAppLock;
    }
}
