/*
 * Refreshes the application list in the background and hands the result to the dashboard fragment.
 * It shows the fragment's loading bar on the UI thread and calls ZOHOCreator.getApplicationList.
 * If the fragment is still attached, it then starts a ZCAsyncTask on it; otherwise it stops the
 * loading-text thread. On any exception it dismisses the loading bar and clears the fragment's
 * background-refresh flag.
 */
package ixlebex.techlantic;

import com.zoho.creator.framework.utils.ZOHOCreator;

class AppBackgroundRefreshThread extends Thread {
    /**
     * Set when run starts and cleared on both the normal and the exception path; read through the
     * getter.
     */
    boolean isAppBackgroundRefreshThreadRunning = false;

    @Override
    public void run() {
        try {
            isAppBackgroundRefreshThreadRunning = true;
            final CreatorDashboardFragment fragment = CreatorDashboardFragment.getFragmentInstance();
            if (fragment != null && fragment.isAdded()) {
                // Views may only be touched on the main thread, so the loading bar is shown
                // through runOnUiThread.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.showLoadingBar();
                    }
                });
            }
            ZOHOCreator.getApplicationList(true, true);
            // Looked up again after the blocking call, since the fragment may have been detached
            // or replaced while it ran.
            final CreatorDashboardFragment instance = CreatorDashboardFragment.getFragmentInstance();
            if (instance != null && instance.isAdded()) {
                // The task is kept on the fragment as well as started, so the fragment holds a
                // reference to it.
                instance.loadZohoCreatorAppsTask = new ZCAsyncTask(instance, 1004);
                instance.loadZohoCreatorAppsTask.execute(true, null);
            } else {
                if(CreatorDashboardFragment.loadingTextViewThread != null){
                    CreatorDashboardFragment.loadingTextViewThread.stopThread();
                }
            }
            isAppBackgroundRefreshThreadRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
            final CreatorDashboardFragment instance = CreatorDashboardFragment.getFragmentInstance();
            if (instance != null && instance.isAdded()) {
                instance.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.dismissLoadingBar();
                    }
                });
                CreatorDashboardFragment.setBackgroundAppRefreshRunning(false);
            }
            isAppBackgroundRefreshThreadRunning = false;
        }
    }
    public boolean isAppBackgroundRefreshThreadRunning() {
        return isAppBackgroundRefreshThreadRunning;
    }
}
