/*
 * Turns incoming push messages into system notifications. onMessageReceived passes the message's
 * data map to handleNotification. That method takes a title from "addInfo" and a body from "msg",
 * and stops when "rfid" is missing or empty. An AsyncTask then stores the reference and fetches
 * its record info off the main thread. Its onPostExecute asks the delegate for a tap intent and
 * calls sendNotification to post it. The static id counter and last-alert time are shared by every
 * notification this process posts.
 */
package ixlebex.techlantic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCreatorFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "ZCMessagingService";
    /**
     * Time in milliseconds of the last notification that got sound and vibration. The starting
     * value of -1 makes the gap from any real clock reading exceed 5000, so the first notification
     * alerts.
     */
    static long lastNotifyTime = -1;
    /**
     * Incremented before each post, so ids start at 101. Each notification in the process gets a
     * new id, and with it a distinct PendingIntent request code.
     */
    static int randomNotificationId = 100;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "Message Received");
        Map<String, String> data = remoteMessage.getData();
        handleNotification(getApplicationContext(), data);
    }

    private static final void handleNotification(final Context context, final Map<String, String> data) {

        // addInfo may be plain text, which is used as the title unchanged, or JSON. A missing
        // value gives an empty title.
        String addInfo = data.get("addInfo");
        String title = addInfo;
        if(addInfo==null){
            title="";
        } else if(addInfo.startsWith("{") || addInfo.startsWith("[")){
            try {
                JSONObject jsonObject=new JSONObject(addInfo);
                title = null;
                if(jsonObject.has("title")) {
                    title= jsonObject.getString("title");
                }
            } catch (JSONException e) {
                Log.e(TAG,e.getMessage());
            }
        }

        String message = data.get("msg");
        final String rfId = data.get("rfid");
        // The logout text is kept verbatim. Other non-empty messages lose their HTML markup, so
        // "<b>Hi</b>" becomes "Hi".
        if (message != null && !message.isEmpty() && !message.equalsIgnoreCase("You have been logged out")) {
            message = Html.fromHtml(message).toString();
        }
        final String finalMessage = message;
        final String finalTitle1 = title;
        // Without a reference id no notification is posted at all.
        if(rfId == null || rfId.isEmpty())
            return;
        // A local class so it can capture context, rfId and the final title and message.
        class RfIdTask extends AsyncTask<Object, Object, Object>{

            private ZCNotification zcNotification = null;
            private ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (recordsDBHelper == null) {
                    // onPreExecute runs on the main thread before doInBackground, so this fallback
                    // helper is in place before the insert.
                    recordsDBHelper = new RecordsDBHelper(context);
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // With no signed-in user the task is cancelled. AsyncTask then calls
                    // onCancelled instead of onPostExecute, so nothing is posted.
                    if (ZOHOCreator.getZohoUser(false) == null) {
                        cancel(true);
                        return null;
                    }
                    // rfid may be comma-separated. Only the first part goes into the notification
                    // table, while the full string is used for the lookup; for "12,34", "12" is
                    // stored.
                    String[] arrRef = rfId.split(",");
                    if (recordsDBHelper != null) {
                        recordsDBHelper.insertNewNotificationInTable(arrRef[0]);
                    }
                    zcNotification = ZOHOCreator.getRecordInfoFromRefId(rfId);
                } catch (ZCException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                Intent intent = ZCreatorDelegate.delegate.getOnClickIntent(rfId, zcNotification);
                sendNotification(context, intent, finalTitle1, finalMessage);
            }
        }
        RfIdTask rfIdTask = new RfIdTask();
        rfIdTask.execute();
    }

    private static final void sendNotification(Context context, Intent intent, String title, String message) {
        int notificationId = ++randomNotificationId;
        if(intent == null)
            intent=new Intent();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        // Notification channels apply from Android 8.0. If the delegate returns no channel, the
        // channel-less builder below is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = ZCreatorDelegate.delegate.getNotificationChannel();
            if (channel != null) {
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, channel.getId());
            }
        }
        if(builder == null)
            builder = new NotificationCompat.Builder(context);
        // The notification id is used as the request code, so each notification gets its own
        // PendingIntent identity and carries its own extras.
        Notification notification = builder
                .setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(R.drawable.ic_creator_notification)
                .setTicker(title).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .build();
        long currTime = System.currentTimeMillis();
        // Throttles alerts: sound and vibration are added only when more than 5000 ms have passed
        // since the last alerting notification. For posts at 0, 3000 and 6000 ms, the first
        // alerts, the second is silent and the third alerts, because 6000 - 0 > 5000.
        if ((currTime - lastNotifyTime) > 5000) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            lastNotifyTime = currTime;
        }
        notificationManager.notify(notificationId, notification);
    }
}
