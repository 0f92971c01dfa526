/*
 * Writes fetchInitiatedTime to the "Login" preferences under "LOGIN_STATS_SUBMIT_TIME" when an
 * activity is available. setFetchInitiatedTime must be called before start; the default of -1
 * means nothing is written.
 */
package ixlebex.techlantic;

import android.app.Activity;

class LoginStatThread extends Thread{

    String type, versionName;
    long fetchInitiatedTime = -1;
    boolean isTablet;
    private String source;

    LoginStatThread(String type, String versionName, String source, boolean isTablet){
        this.type = type;
        this.versionName = versionName;
        this.isTablet = isTablet;
        this.source = source;
    }

    public void setFetchInitiatedTime(long fetchInitiatedTime){
        this.fetchInitiatedTime = fetchInitiatedTime;
    }

    public void run() {
        try {
            Activity activity = MobileUtil.getActivity();
            if(activity != null && fetchInitiatedTime != -1){
                activity.getSharedPreferences("Login",Activity.MODE_PRIVATE).edit().putLong("LOGIN_STATS_SUBMIT_TIME", fetchInitiatedTime).apply();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
