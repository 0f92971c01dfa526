/*
 * Shows one progress notification per report whose files are being downloaded for offline use.
 * Callers fill a SaveOfflineReportNotificationInfo with counts and pass it to
 * buildOrUpdateNotificationForSaveOffline. That method registers the info once per view table name
 * and posts or refreshes a notification tagged with that name. Registered infos live in a static
 * list and name set, both guarded by the list's lock. The cancel methods remove infos and clear
 * their notifications, either one given report or the completed ones at the head of the list.
 */
package ixlebex.techlantic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SaveOfflineFileDownloadNotification {

	
	/**
	 * Shared id for all these notifications; the view table name given as the tag keeps each
	 * report's notification separate.
	 */
	public static final int NOTIFICATION_ID_FOR_REPORT_FILES_DOWNLOAD = 1001;

	/**
	 * Table names currently registered, mirroring the infos in the list below; it stops a report
	 * from being added twice.
	 */
	private static Set<String> reportTableNames = new HashSet<String>(1);
	
	/**
	 * Registered infos in order of first registration; this list is also the lock object for every
	 * method here.
	 */
	private static List<SaveOfflineReportNotificationInfo> saveOfflineReportNotificationInfos = new ArrayList<SaveOfflineReportNotificationInfo>();
	
	/**
	 * Progress state for one report; notificationBuilder is created on the first update and reused
	 * afterwards.
	 */
	static class SaveOfflineReportNotificationInfo {
		String viewTableName = null;
		NotificationCompat.Builder notificationBuilder;
		int noOfFilesDownloaded = 0;
		int totalNoOfFiles = 0;
		String reportDisplayName = null;
		ZCApplication zcApplication;
		ZCComponent zcComponent; 
	}
	public static boolean buildOrUpdateNotificationForSaveOffline(Context context, SaveOfflineReportNotificationInfo reportNotificationInfo) {
		synchronized (saveOfflineReportNotificationInfos) {
			// Nothing is shown for a report with no files, and false tells the caller so.
			if(reportNotificationInfo.totalNoOfFiles == 0) {
				return false; 
			}
			// Only the first info for a table name is stored. A later info with the same name is
			// still used to post the notification but is not added to the list.
			if(reportTableNames.contains(reportNotificationInfo.viewTableName) == false) {
				reportTableNames.add(reportNotificationInfo.viewTableName);
				saveOfflineReportNotificationInfos.add(reportNotificationInfo);
			} 
			
			updateSaveOfflineFilesNotificationNew(context, reportNotificationInfo);
			
			return true;
		}
		
	}
	
	public static void cancelSaveOfflineFileDownloadNotificationIfCompleted(Context context) {
		synchronized (saveOfflineReportNotificationInfos) {
			if(saveOfflineReportNotificationInfos.size() == 0) {
				return; 
			}
			NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notifyMgr == null) {
				return;
			}
			SaveOfflineReportNotificationInfo reportNotificationInfo = null;
			// Removes completed reports from the head of the list and cancels their notifications,
			// stopping at the first report still downloading. For example, with A done, B at 3/5
			// and C done, only A is removed, and C waits until B completes.
			while (saveOfflineReportNotificationInfos.size() > 0) {
				reportNotificationInfo = saveOfflineReportNotificationInfos.get(0);
				if(reportNotificationInfo.totalNoOfFiles == reportNotificationInfo.noOfFilesDownloaded) {
					reportTableNames.remove(reportNotificationInfo.viewTableName);
					saveOfflineReportNotificationInfos.remove(reportNotificationInfo);
					notifyMgr.cancel(reportNotificationInfo.viewTableName, NOTIFICATION_ID_FOR_REPORT_FILES_DOWNLOAD);
					continue;
				}
				return; 
			}
		}
	}
	
	public static void cancelSaveOfflineFileDownloadNotification(Context context, SaveOfflineReportNotificationInfo reportNotificationInfo) {
		if(reportNotificationInfo == null) {
			return;
		} 
		synchronized (saveOfflineReportNotificationInfos) {
			NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notifyMgr == null) {
				return;
			}

			// Removes the given report whatever its progress, and cancels its notification.
			reportTableNames.remove(reportNotificationInfo.viewTableName);
			saveOfflineReportNotificationInfos.remove(reportNotificationInfo);
			notifyMgr.cancel(reportNotificationInfo.viewTableName, NOTIFICATION_ID_FOR_REPORT_FILES_DOWNLOAD);

		}
	}

	private static void updateSaveOfflineFilesNotificationNew(Context context, SaveOfflineReportNotificationInfo reportNotificationInfo) {
		synchronized (saveOfflineReportNotificationInfos) {
			NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notifyMgr == null ) {
				return;
			}
			// Nothing is posted while the list is empty, for example after every report was
			// cancelled.
			if (saveOfflineReportNotificationInfos.size() == 0) {
				return;
			}
	
			NotificationCompat.Builder builder = reportNotificationInfo.notificationBuilder;

			// The first update builds the notification: it alerts only once and is not
			// auto-cancelled, and dismissing it starts FileDownloadService with the table name.
			if(builder == null) {
				builder = new NotificationCompat.Builder(context);
				builder.setContentTitle(reportNotificationInfo.reportDisplayName);
				builder.setOnlyAlertOnce(true);
				builder.setTicker(context.getResources().getString(R.string.offline_report_files_download_notification_downloadstart_message));
				builder.setOngoing(false);
				builder.setSmallIcon(R.drawable.downloading_icon_with_animation);
				builder.setAutoCancel(false);
				
				Intent notificationIntent;
				notificationIntent = new Intent(context, FileDownloadService.class);
				notificationIntent.putExtra("TABLE_NAME", reportNotificationInfo.viewTableName);
				notificationIntent.putExtra("IS_FROM_NOTIFICATION", true);
				// The table name as the action makes each report's delete intent distinct even
				// though request code 1000 is shared, so PendingIntents for different reports are
				// not merged.
				notificationIntent.setAction(reportNotificationInfo.viewTableName);
				PendingIntent notificationPendingIntent = PendingIntent.getService(context, 1000, notificationIntent,
						PendingIntent.FLAG_ONE_SHOT);
				builder.setDeleteIntent(notificationPendingIntent);
				reportNotificationInfo.notificationBuilder = builder;
			}
			CharSequence notificationContentText = reportNotificationInfo.noOfFilesDownloaded + "/" + reportNotificationInfo.totalNoOfFiles; 
			builder.setContentText(notificationContentText);

			// At or past the total, the progress bar is removed, the completed message replaces
			// the count, and a tap opens ListReportActivity for the report's application and
			// component.
			if (reportNotificationInfo.noOfFilesDownloaded >= reportNotificationInfo.totalNoOfFiles) {
				builder.setProgress(0, 0, false);
				builder.setSmallIcon(R.drawable.ic_creator_notification);
				builder.setContentText(context.getResources().getString(R.string.offline_report_files_download_notification_downloadcompleted_message));
				builder.setAutoCancel(true);
				Intent resultIntent = new Intent(context, ListReportActivity.class);
				resultIntent.putExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", true);
				resultIntent.putExtra("ZC_APPLICATION", reportNotificationInfo.zcApplication); 
				resultIntent.putExtra("ZC_COMPONENT", reportNotificationInfo.zcComponent);
				// A current-time action makes each completion intent distinct, so an earlier
				// PendingIntent with request code 0 is not reused.
				resultIntent.setAction(Long.toString(System.currentTimeMillis()));
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT); 
				builder.setContentIntent(contentIntent);
			} else {
				// The percentage is computed in float and then truncated: 3 of 8 files gives 12.5
				// × 3 = 37.5, shown as 37.
				builder.setProgress(100, (int) (((float) 100 / reportNotificationInfo.totalNoOfFiles)	* reportNotificationInfo.noOfFilesDownloaded), false);
			}
			
			Notification notification = builder.build();
			// Posting with the same tag and id replaces the report's earlier notification.
			notifyMgr.notify(reportNotificationInfo.viewTableName, NOTIFICATION_ID_FOR_REPORT_FILES_DOWNLOAD, notification);
		}
	}

}
