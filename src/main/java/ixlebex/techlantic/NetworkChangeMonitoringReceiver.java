/*
 * Reacts to connectivity broadcasts: unless the Intent reports no connectivity it calls
 * MobileUtil.restartServiceFroDownload(true, false), while the lost-connection case only logs.
 */
package ixlebex.techlantic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkChangeMonitoringReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
			// An Intent lacking this extra counts as connected; the log tag is the flag's text.
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if(noConnectivity)
				Log.d(String.valueOf(noConnectivity),"No internet connection");
			else{
					MobileUtil.restartServiceFroDownload(true,false);
					Log.d(String.valueOf(noConnectivity),"Interet connection is UP");
				}
	}
}
