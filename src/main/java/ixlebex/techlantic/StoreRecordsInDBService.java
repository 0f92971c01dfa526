/*
 * Downloads a report's records for offline use on a new background thread for each start request,
 * taking the report from MobileUtil's user object store. A static set of table names, shared by
 * all threads, blocks a second download of a table while one is running. The service stops itself
 * when the last running download removes its name. On restart it reads saved progress from
 * view_details and either hands unfinished media files to FileDownloadService or resumes saving
 * records.
 */
package ixlebex.techlantic;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashSet;
import java.util.Set;

/**
 * Store Records in Offline DB
 */
public class StoreRecordsInDBService extends Service {
	private static final String TAG = "HelloService";
	/**
	 * Static and guarded by synchronizing on itself, since each start request runs on its own
	 * thread.
	 */
	private static Set<String> viewTableNamesList = new HashSet<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("HelloService", "Service onCreate");
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		Log.i("HelloService", "Service onStartCommand");

		new Thread(new Runnable() {

			@Override
			public void run() {
				newDownloadProcess(intent, flags, startId);
			}
		}).start();

		// Not sticky, so after a kill the system restarts the service only to deliver pending
		// intents, and onStartCommand never receives a null intent.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			synchronized (viewTableNamesList) {
				for (String tableName : viewTableNamesList) {
					// Cancels by tag and id: the table name is the tag and the id is always 1001.
					nm.cancel(tableName, 1001);
				}
			}
		}
	}

	private void detachfloatButton(ZCRecordsDBHelper dbHelper, final String tableName) {
		// Marks the download with STATUS "2" in view_details, then posts the floating button
		// removal to the main looper because views may only change on the UI thread.
		dbHelper.updateValuesInOfflineViewsDetailTable("view_details", "2", "STATUS",
				tableName);

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				MobileUtil.detachFloatingButtonForDownload(tableName);
			}
		});

	}

	private void newDownloadProcess(Intent intent, final int flags, final int startId) {
		int intentCount = 0;
		if(intent.hasExtra("ZCVIEW_COUNT")){
			intentCount = intent.getIntExtra("ZCVIEW_COUNT", 0);
		}
		String zcViewObjectName = "ZCVIEW";
		if(intentCount > 0){
			// E.g. a ZCVIEW_COUNT of 3 reads the report stored as "ZCVIEW_3"; a missing or zero
			// count reads "ZCVIEW".
			zcViewObjectName = "ZCVIEW_"+intentCount;
		}
		ZCReport zcReport = (ZCReport) MobileUtil.getUserObject(zcViewObjectName);
		ZCViewInterface viewInterface = (ZCViewInterface) MobileUtil.getUserObject("ZCVIEW_INTERFACE");
		boolean isRestart = false;
		String tableName = null;
		String appLinkName = intent.getStringExtra("APP_LINK_NAME");
		String ownerName = intent.getStringExtra("APP_OWNER");
		String componentLinkName = intent.getStringExtra("COMP_LINK_NAME");
		if (zcReport == null) {
			zcReport = new ZCReport(ownerName, appLinkName, "view", componentLinkName, componentLinkName);
		}
		ZCRecordsDBHelper dbHelper = ZOHOCreator.getRecordDBHelper();

		
		boolean downloadMediaFiles = intent.getBooleanExtra("IS_DOWNLOAD_MEDIA_FILES", false);

		isRestart = intent.getBooleanExtra("RESTART", false);
		if (isRestart) {
			tableName = intent.getStringExtra("TABLE_NAME");
		}

		// name used to track this download; the passed table name is forwarded unchanged
		String offlineTableName = tableName;
		if (offlineTableName == null) {
			offlineTableName = "zcViewOffline_" + ownerName + "_" + appLinkName + "_" + componentLinkName;

		}

		synchronized (viewTableNamesList) {
			// If the same table is already downloading, this returns without starting work or
			// clearing the stored report.
			if (viewTableNamesList.contains(offlineTableName)) {
				return;
			}
			viewTableNamesList.add(offlineTableName);
		}

		try {
			String totalRecordsCount = null;
			String status = null;
			if (!isRestart) {
				totalRecordsCount = intent.getStringExtra("TOTAL_RECORDS_COUNT");

			} else {
				totalRecordsCount = dbHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT", offlineTableName);
				status = dbHelper.getValueOfColumnFromViewDetails("STATUS", offlineTableName);
				String filesDownloadStatus = dbHelper.getValueOfColumnFromViewDetails("FILES_DOWNLOAD_STATUS", offlineTableName);
				downloadMediaFiles = !filesDownloadStatus.equals("-1");

				// E.g. a restart with STATUS "1" and a files status other than "-1" only restarts
				// the file download, because the save below runs only for a null, "0" or "2"
				// status.
				if (downloadMediaFiles && status.equals("1")) {
					// Issue an intent to the file download service if the file download is not yet finished 
					Intent fileDownloadIntent = new Intent(StoreRecordsInDBService.this, FileDownloadService.class);
					fileDownloadIntent.putExtra("TABLE_NAME", tableName);
					fileDownloadIntent.putExtra("APP_LINK_NAME", appLinkName);
					fileDownloadIntent.putExtra("APP_OWNER", ownerName);
					fileDownloadIntent.putExtra("COMPONENT_TYPE", "view");
					fileDownloadIntent.putExtra("TOTAL_RECORDS_COUNT", totalRecordsCount);
					startService(fileDownloadIntent);
				}
			}

			if (status == null || status.equals("0") || status.equals("2")) { 
				MobileUtil.saveReportOffline(StoreRecordsInDBService.this, zcReport, Integer.parseInt(totalRecordsCount), isRestart, tableName, downloadMediaFiles, viewInterface);
			}

		} catch (Exception e) {
			// Any failure, including a null or non-numeric record count reaching Integer.parseInt,
			// removes the saved report.
			ZCOfflineUtil.removeSavedZCView(zcReport);
			e.printStackTrace();
		}

		MobileUtil.setUserObject(zcViewObjectName, null);

		synchronized (viewTableNamesList) {
			viewTableNamesList.remove(offlineTableName);

			if (viewTableNamesList.isEmpty()) {
				stopSelf();
			}
		}
	}
}
