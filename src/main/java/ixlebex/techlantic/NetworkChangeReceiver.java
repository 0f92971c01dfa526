package ixlebex.techlantic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the screen in front about a change of connectivity, so it switches between its online
 * and offline mode (ZCActionBarActivity.toggleOfflineAndOnlineModeOnNetworkChange). Restarting
 * downloads is NetworkChangeMonitoringReceiver's part.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ZCActionBarActivity activity = MobileUtil.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.toggleOfflineAndOnlineModeOnNetworkChange(MobileUtil.isNetworkAvailable(context));
        }
    }
}
