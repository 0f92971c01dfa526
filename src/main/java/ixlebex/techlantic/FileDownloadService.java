/*
 * Downloads a report's media files for offline use on plain background threads, one per table name
 * taken from the start intent. Two static collections are shared by every start and by
 * stopFileDownload, and both are guarded by the monitor of viewTableNamesList. threadHashMap maps
 * a table name to its thread and blocks a second start while that thread is alive.
 * viewTableNamesList holds the names whose download is in progress. An intent flagged
 * IS_FROM_NOTIFICATION cancels that table's download instead of starting one, and the service
 * stops once the last download finishes or the task is removed.
 */
package ixlebex.techlantic;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileDownloadService extends Service {

    static final int REQUEST_CODE_CANCEL_NOTIFICATION = 1000;


    private static Set<String> viewTableNamesList = new HashSet<>();
    private static HashMap<String,Thread> threadHashMap = new HashMap<>();

    public FileDownloadService() {

    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if(intent == null) {
            // START_STICKY brings a restarted service back with a null intent; with no threads
            // recorded there is nothing to resume, so the service stops.
            if(threadHashMap.isEmpty()) {
                stopSelf();
            }
            return START_STICKY;
        }
        final String tableName = intent.getStringExtra("TABLE_NAME");
        boolean isCancelNotificationAction = intent.getBooleanExtra("IS_FROM_NOTIFICATION",false);
        if(isCancelNotificationAction) {
            Thread currentDownloadingThread;
            // Removal and interrupt happen under one lock, so a finishing thread cannot change the
            // entries between the two steps.
            synchronized (viewTableNamesList) {
                if(tableName != null) {
                    viewTableNamesList.remove(tableName);
                    currentDownloadingThread = threadHashMap.remove(tableName);
                    if(currentDownloadingThread != null) {
                        // interrupt only sets the thread's interrupt flag; the download stops only
                        // where the download code reacts to it.
                        currentDownloadingThread.interrupt();
                    }
                }
            }
            stopSelf();
            return START_STICKY;
        }

        // The thread is created outside the lock but started only after it is recorded. A repeat
        // start for a table whose thread is alive is dropped, and the unused thread is discarded.
        Thread newThread =  new Thread(new Runnable() {
            @Override
            public void run() {
                startFileDownloadForReport(intent);
            }
        });
        synchronized (viewTableNamesList) {
            Thread runningThread = threadHashMap.get(tableName);
            // A missing or dead entry is replaced by the new thread.
            if(runningThread != null && runningThread.isAlive()) {
                return START_STICKY;
            }
            threadHashMap.put(tableName,newThread);
        }
        newThread.start();

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            synchronized (viewTableNamesList) {
                Iterator<String> tableNameItr = viewTableNamesList.iterator();
                while (tableNameItr.hasNext()) {
                    String currentTableName = tableNameItr.next();
                    // Each notification is cancelled by its table-name tag with id 1001.
                    notificationManager.cancel(currentTableName, 1001);
                }
                // Map entries are dropped without interrupting their threads.
                threadHashMap.clear();
            }
        }
        stopSelf();
    }

    private void startFileDownloadForReport(Intent intent) {
        String viewTableName = intent.getStringExtra("TABLE_NAME");
        String appLinkName = intent.getStringExtra("APP_LINK_NAME");
        String appOwner = intent.getStringExtra("APP_OWNER");
        int totalRecordsCount = intent.getIntExtra("TOTAL_RECORDS_COUNT",0);
        String componentType = intent.getStringExtra("COMPONENT_TYPE");

        // Second guard: if the same name is already downloading, this thread returns at once.
        synchronized (viewTableNamesList) {
            if(viewTableNamesList.contains(viewTableName)) {
               return;
            } else {
                viewTableNamesList.add(viewTableName);
            }
        }
        // Runs the whole download on this thread outside the lock, so other starts and cancels are
        // not blocked meanwhile.
        ZCViewUtil.downloadAllMediaFilesForReportSaveOffline(FileDownloadService.this,appLinkName,appOwner,componentType,viewTableName,totalRecordsCount);
        synchronized (viewTableNamesList) {
            viewTableNamesList.remove(viewTableName);
            threadHashMap.remove(viewTableName);
            // Stops the service only when no other table is still in progress.
            if(viewTableNamesList.isEmpty()) {
                stopSelf();
            }
        }
    }


    /**
     * Works without a service instance; names not currently recorded are ignored.
     */
    public static void stopFileDownload(List<String> viewTableNames) {
        synchronized (viewTableNamesList) {
            Iterator<String> viewTableNamesItr = viewTableNames.iterator();
            while (viewTableNamesItr.hasNext()) {
                String currentViewTableName = viewTableNamesItr.next();
                viewTableNamesList.remove(currentViewTableName);
                Thread currentThread = threadHashMap.remove(currentViewTableName);
                if(currentThread != null) {
                    currentThread.interrupt();
                }
            }
        }

    }


}
