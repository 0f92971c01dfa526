/*
 * Tracks gallery app installations that are still pending and polls their status on a background
 * thread. One lazily created instance keeps a synchronized list of pending apps, loaded from the
 * records database when requested at creation. Adding a new task id starts the poller if none is
 * running. Every five seconds the poller asks ZOHOCreator whether each task has finished and drops
 * finished or failed entries. It clears the finished ones from the database and posts results to
 * the registered callback on the main thread; the thread exits once the list is empty.
 */
package ixlebex.techlantic;

import android.os.Handler;
import android.os.Looper;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInstallationMonitor {
    /**
     * Single shared instance, set by the first getAppInstallationMonitorInstance call.
     */
    private static AppInstallationMonitor appInstallationMonitor;
    private List<ZCApplication> zcApplicationList;
    /**
     * Non-null while a poller is running; the thread sets it back to null as it ends, which lets
     * the next add start a new one.
     */
    private Thread appInstallationMonitorThread = null;
    private AppInstallationCallback appInstallationCallback;
    /**
     * Main-looper handler through which every callback is posted, so listeners run on the UI
     * thread.
     */
    private Handler mainLooper = null;

    private AppInstallationMonitor(boolean loadFromDb) {
        if (loadFromDb) {
            ZCRecordsDBHelper recordDBHelper = ZOHOCreator.getRecordDBHelper();
            if (recordDBHelper != null) {
                zcApplicationList = recordDBHelper.getPendingGalleryAppsInstallationInfo();
                if (zcApplicationList != null && zcApplicationList.size() > 0) {
                    // Wrapped because the poller and addZCApplicationIfTaskIdNotExists change it
                    // from different threads.
                    zcApplicationList = Collections.synchronizedList(zcApplicationList);
                    if (appInstallationMonitorThread == null) {
                        startThread();
                    }
                }
            }
        }
        if (zcApplicationList == null) {
            zcApplicationList = Collections.synchronizedList(new ArrayList<ZCApplication>());
        }
        mainLooper = new Handler(Looper.getMainLooper());
    }

    /**
     * Not synchronized; loadFromDB matters only on the first call, and later calls return the
     * existing instance whatever they pass.
     */
    public static AppInstallationMonitor getAppInstallationMonitorInstance(boolean loadFromDB) {
        if (appInstallationMonitor == null) {
            appInstallationMonitor = new AppInstallationMonitor(loadFromDB);
            return appInstallationMonitor;
        }
        return appInstallationMonitor;
    }

    private void startThread() {
        appInstallationMonitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ZCRecordsDBHelper recordDBHelper = ZOHOCreator.getRecordDBHelper();
                if (recordDBHelper == null) {
                    return;
                }
                // Poll the pending installations every 5 seconds until none are left
                while (true) {
                    if (zcApplicationList == null || zcApplicationList.size() == 0) {
                        break;
                    }
                    List<String> successfulTaskIds = null;
                    boolean errorOccurred = false;
                    // Removing an entry shifts later ones left, so i is stepped back to visit the
                    // item now at that index. Example: in A, B, C, A finishes at i 0, the list
                    // becomes B, C, i drops to -1 and then rises to 0, and B is checked next.
                    for (int i = 0; i < zcApplicationList.size(); i++) {
                        ZCApplication zcApplication = zcApplicationList.get(i);
                        try {
                            if (ZOHOCreator.isGalleryAppInstalled(zcApplication.getAppOwner(), zcApplication.getInstallationTaskId())) {
                                if (successfulTaskIds == null) {
                                    successfulTaskIds = new ArrayList<String>();
                                }
                                successfulTaskIds.add(zcApplication.getInstallationTaskId());
                                zcApplicationList.remove(zcApplication);
                                i--;
                            }
                        } catch (ZCException e) {
                            e.printStackTrace();
                            // Errors are handled only when a callback is registered; without one
                            // the entry stays and is retried next round.
                            if (appInstallationCallback != null) {
                                // Type 2 drops the task from both the database and the list. Type
                                // 1 drops it from the list only, keeping its database row, and
                                // reports a network failure.
                                if (e.getType() == 2) {
                                    recordDBHelper.removePendingGalleryAppsInstallationInfo(Collections.singletonList(zcApplication.getInstallationTaskId()));
                                    zcApplicationList.remove(zcApplication);
                                    errorOccurred = true;
                                } else if (e.getType() == 1) {
                                    zcApplicationList.remove(zcApplication);
                                    mainLooper.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            appInstallationCallback.onNetworkFailed();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // If any task finished this round, onErrorOccurred is not posted, even when
                    // another entry hit a type 2 error.
                    if (successfulTaskIds != null && successfulTaskIds.size() > 0) {
                        recordDBHelper.removePendingGalleryAppsInstallationInfo(successfulTaskIds);
                        try {
                            final List<ZCApplication> installedApplicationList = ZOHOCreator.getApplicationList(true, true);
                            // Apps still pending are put at the front of the refreshed list given
                            // to onSuccess.
                            installedApplicationList.addAll(0, zcApplicationList);
                            if (appInstallationCallback != null) {
                                // A final copy is needed so the posted Runnable can capture the
                                // ids.
                                final List<String> tempSuccessTaskIds = successfulTaskIds;
                                mainLooper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        appInstallationCallback.onSuccess(tempSuccessTaskIds, installedApplicationList);
                                    }
                                });
                            }
                        } catch (ZCException e) {
                            // If refreshing the app list fails, the onSuccess overload with only
                            // the task ids is posted.
                            e.printStackTrace();
                            if (appInstallationCallback != null) {
                                final List<String> tempSuccessTaskIds = successfulTaskIds;
                                mainLooper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        appInstallationCallback.onSuccess(tempSuccessTaskIds);
                                    }
                                });
                            }
                        }
                    } else if (errorOccurred) {
                        if (appInstallationCallback != null) {
                            mainLooper.post(new Runnable() {
                                @Override
                                public void run() {
                                    appInstallationCallback.onErrorOccurred();
                                }
                            });
                        }
                    }

                    if (zcApplicationList == null || zcApplicationList.size() <= 0) {
                        break;
                    }
                    try {
                        // Waits 5000 ms between rounds; an interrupt is printed and polling goes
                        // on.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared as the loop exits so that a later add starts a fresh thread.
                appInstallationMonitorThread = null;
            }
        });
        // Uncaught exceptions are only printed rather than reaching the default handler, which on
        // Android ends the process.
        appInstallationMonitorThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
            }
        });
        appInstallationMonitorThread.start();
    }

    public void setAppInstallationCallback(AppInstallationCallback appInstallationCallback) {
        this.appInstallationCallback = appInstallationCallback;
    }

    /**
     * Skips apps whose installation task id is already listed. The scan holds the list's lock so
     * the poller cannot change the list mid-scan.
     */
    public void addZCApplicationIfTaskIdNotExists(ZCApplication zcApplication) {
        boolean isTaskExists = false;
        synchronized (zcApplicationList) {
            for (int i = 0; i < zcApplicationList.size(); i++) {
                ZCApplication existingZCApplication = zcApplicationList.get(i);
                if (existingZCApplication.getInstallationTaskId().equals(zcApplication.getInstallationTaskId())) {
                    isTaskExists = true;
                    break;
                }
            }
        }
        if (!isTaskExists) {
            zcApplicationList.add(zcApplication);
            // A running poller picks up the new entry on its next round, so a thread is started
            // only when none exists.
            if (appInstallationMonitorThread == null) {
                startThread();
            }
        }
    }

    /**
     * All methods are called on the main thread through mainLooper. The two onSuccess overloads
     * differ in whether the refreshed app list could be loaded.
     */
    public interface AppInstallationCallback {
        void onErrorOccurred();

        void onSuccess(List<String> successfulTaskId);

        void onNetworkFailed();

        void onSuccess(List<String> successfulTaskId, List<ZCApplication> successfullyInstalledZCApps);
    }
}
