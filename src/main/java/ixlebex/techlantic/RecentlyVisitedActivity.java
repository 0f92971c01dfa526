/*
 * A screen that hosts one DashboardOptionsFragment in parentContainer and passes it the
 * LOAD_SCREEN value from the intent. The FROM_COMPONENTS extra decides whether the activity may
 * switch to offline mode and whether the dashboard theme is applied, both in onCreate and on every
 * onResume. Back presses go only to the fragment, and on resume any difference between the app's
 * configuration and the system's is passed through onConfigurationChanged to adjust display
 * metrics.
 */
package ixlebex.techlantic;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.zoho.creator.framework.utils.ZOHOCreator;

public class RecentlyVisitedActivity extends ZCActionBarActivity {
	private Toolbar toolbar = null;
	private Boolean setThemeForOffline = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Offline switching is turned off before the splash check, so it is already off if
		// onCreate returns early below.
		super.setIsActivityCanChangeToOfflineMode(false);
		if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}
		// A records DB helper is created only when none is registered; an existing one is reused.
		if (ZOHOCreator.getRecordDBHelper() == null) {
			ZOHOCreator.setRecordsDBHelper(new RecordsDBHelper(this));
		}
		setContentView(R.layout.activity_recently_visited_layout);
		// A missing extra reads as false, which keeps offline switching off and applies the
		// dashboard theme.
		setThemeForOffline = getIntent().getBooleanExtra("FROM_COMPONENTS",false);
		if(!setThemeForOffline){
			super.setIsActivityCanChangeToOfflineMode(false);
		}else{
			super.setIsActivityCanChangeToOfflineMode(true);
		}
		toolbar = (Toolbar) findViewById(R.id.activityToolBar);
		MobileUtil.setTitleBarFromTheme(this, toolbar, 1, "");
		setSupportActionBar(toolbar);
		// When opened from components, the dashboard theme is applied neither here nor in
		// onResume.
		if(!setThemeForOffline){
			MobileUtil.setZCThemeForDashboardTheme();
		}
		Fragment dashboardOptionsFragment = new DashboardOptionsFragment();
		Bundle bundle = new Bundle();
		// Screen selector for the fragment; RECENTLY_VISITED_SCREEN is used when the caller sent none.
		bundle.putInt("LOAD_SCREEN", getIntent().getIntExtra("LOAD_SCREEN", DashboardOptionsFragment.RECENTLY_VISITED_SCREEN));
		dashboardOptionsFragment.setArguments(bundle);
		FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.parentContainer, dashboardOptionsFragment);
        // Each onCreate, including one after recreation, puts a fresh fragment in the container in
        // place of whatever was there.
        transaction.commit();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back is left wholly to the fragment; if the
		// container holds another fragment type, back does nothing here.
		Fragment dashboardOptionsFragment = getSupportFragmentManager().findFragmentById(R.id.parentContainer);
		if(dashboardOptionsFragment instanceof DashboardOptionsFragment) {
			((DashboardOptionsFragment) dashboardOptionsFragment).onBackPressed();
		}
	}
	
	/**
	 * Switches between offline and online mode trigger no work in this activity.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {

	}
	
	@Override
	protected void onResume() {
		// The theme is set before super.onResume runs.
		if(!setThemeForOffline){
			MobileUtil.setZCThemeForDashboardTheme();
		}
		super.onResume();
        // The system configuration is passed on when it differs from the app's, so display metrics
        // are recomputed to match it.
        if(MobileUtil.isAppConfigurationDifferentFromSystem(this)){
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
    }

}
