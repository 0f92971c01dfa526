/*
 * Runs as a foreground service that, on each start, sends actions recorded while offline to the
 * server on a background thread and then stops itself. onStartCommand posts an ongoing
 * notification built by getNotification and enters the foreground. The worker then reads pending
 * rows through RecordsDBHelper. Only when rows exist and the network is up does it bind
 * KillNotificationsService and call MobileUtil.updateOfflinePerformedActions. The worker and the
 * bind callback share isServiceStopped, which decides whether the notification may be shown again.
 * Both normal completion and an uncaught worker exception cancel NOTIFICATION_ID, mark the service
 * stopped and call stopSelf.
 */
package ixlebex.techlantic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;

public class OfflineService  extends Service {

    NotificationCompat.Builder builder = null;
    /**
     * One id is shared by startForeground, notify and every cancel call in this class, so they all
     * act on the same notification.
     */
    public static final int NOTIFICATION_ID = 666;
    RecordsDBHelper rdb = null;
    /**
     * Set false on each start and true just before stopSelf; the bind callback reads it so that a
     * connection arriving late does not repost the notification after the work has ended.
     */
    private boolean isServiceStopped = false;

    @Override
    public void onCreate() {
        // Registers this instance with MobileUtil; the worker thread clears the registration with
        // null once syncing is finished.
        MobileUtil.setOfflineService(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Notification myNotification = getNotification();
        // Entering the foreground at once keeps the service running while the background thread
        // does its work.
        startForeground(NOTIFICATION_ID, myNotification);
        isServiceStopped = false;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The foreground notification is cancelled at once; it is shown again from
                // onServiceConnected only while the work is still in progress.
                notificationManager.cancel(NOTIFICATION_ID);
                ServiceConnection connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder iBinder) {
                        KillNotificationsService.KillBinder binder = (KillNotificationsService.KillBinder) iBinder;
                        KillNotificationsService notificationsService = binder.service;
                        // Starts KillNotificationsService through the instance taken from its
                        // binder. This callback runs on the main thread, so it can arrive after
                        // the worker has finished, which the isServiceStopped check covers.
                        notificationsService.startService(new Intent(getApplicationContext(), KillNotificationsService.class));
                        if (!isServiceStopped) {
                            notificationManager.notify(NOTIFICATION_ID, myNotification);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {

                    }
                };
                RecordsDBHelper rdb = new RecordsDBHelper(getApplicationContext());
                // Reads the pending offline actions; with an empty map or no network the block
                // below is skipped and the thread goes straight to cleanup.
                HashMap<Integer, HashMap<String, String>> actionCompLinkNameFromOfflineTable = rdb.getActionCompLinkNameFromOfflineTable(false);
                if (actionCompLinkNameFromOfflineTable.size() > 0 && MobileUtil.isNetworkAvailable(getApplicationContext())) {
                    bindService(new Intent(getApplicationContext(),
                            KillNotificationsService.class), connection, Context.BIND_AUTO_CREATE);
                    // Runs synchronously on this worker thread, so the cleanup below starts only
                    // after this call returns; the network check is repeated and its fresh result
                    // is passed in.
                    MobileUtil.updateOfflinePerformedActions(true, MobileUtil.isNetworkAvailable(getApplicationContext()), actionCompLinkNameFromOfflineTable, getApplicationContext());
                }
                MobileUtil.setOfflineService(null);
                ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                // Marked stopped before stopSelf so a connection that arrives later sees true and
                // leaves the notification cancelled.
                isServiceStopped = true;
                stopSelf();
            }
        });
        // If the worker throws, this handler cancels the notification, marks the service stopped
        // and stops it like the normal path, but does not clear the MobileUtil registration; it
        // also reports the error as non-fatal.
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                e.printStackTrace();
                CreatorJAnalyticsUtil.setNonFatalException(e);
                isServiceStopped = true;
                stopSelf();
            }
        });
        t.start();
        // Returns whatever start mode the base Service class gives by default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Build and return the ongoing notification shown while offline records are synced.
     */
    private Notification getNotification() {
        Intent intent;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PackageManager pm = getPackageManager();
        int icon = R.drawable.ic_launcher;
        SharedPreferences customerPortal = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);

        // Tapping the notification opens ApplicationDashBoardActivity when the stored
        // ISCUSTOMERPORTAL flag is set, else ZohoCreatorDashBoardActivity; the flag defaults to
        // false when absent.
        if (customerPortal.getBoolean("ISCUSTOMERPORTAL", false)) {
            intent = new Intent(getApplicationContext(), ApplicationDashBoardActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), ZohoCreatorDashBoardActivity.class);
        }

        NotificationChannel notificationChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = "Offline Sync Notifications";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Initializes NotificationChannel.
            notificationChannel = new NotificationChannel("1000", name, importance);

            // Adds NotificationChannel to system. Attempting to create an
            // existing notification channel with its original values performs
            // no operation, so it's safe to perform the below sequence.
            notificationManager.createNotificationChannel(notificationChannel);

            // Both branches use channel id 1000; before Android O no channel is created and
            // NotificationCompat ignores the id.
            builder = new NotificationCompat.Builder(getApplicationContext(), "1000");

        } else {
            builder = new NotificationCompat.Builder(getApplicationContext(), "1000");
        }
        int requestCode = 1;
        int flags = 0;
        // With request code 1 and flags 0, a repeated call with a matching intent can return the
        // existing PendingIntent instead of a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, flags);
        builder.setAutoCancel(false);
        builder.setTicker(getApplicationContext().getResources().getString(R.string.offline_message_syncingstarted));
        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.ui_label_appname));
        builder.setContentText(getApplicationContext().getResources().getString(R.string.offline_message_submitingofflinerecords));
        builder.setSmallIcon(icon);
        builder.setContentIntent(pendingIntent);
        // Ongoing and not auto-cancelled, so neither swiping nor tapping removes it; it goes away
        // through the cancel calls in onStartCommand.
        builder.setOngoing(true);
        Notification notification = builder.build();

        return builder.getNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it is only started.
        return null;
    }
}
