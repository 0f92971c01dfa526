package ixlebex.techlantic;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Started (and bound) by OfflineService while it syncs offline entries. If the app's task is
 * swiped away or the process is torn down before the sync ends, the sync notification would stay
 * behind; this service removes it then.
 */
public class KillNotificationsService extends Service {

    public class KillBinder extends Binder {
        public final KillNotificationsService service;

        public KillBinder(KillNotificationsService service) {
            this.service = service;
        }
    }

    private final IBinder binder = new KillBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        cancelOfflineNotification();
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        cancelOfflineNotification();
        super.onDestroy();
    }

    private void cancelOfflineNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(OfflineService.NOTIFICATION_ID);
        }
    }
}
