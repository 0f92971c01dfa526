/*
 * Screen that hosts ApplyCriteriaInReportFragment for the report returned by
 * ZOHOCreator.getCurrentView(). onCreate sets up the toolbar and theme, then adds the fragment. It
 * returns early when the app restarts from splash or no report is current, which leaves the
 * fragment null; later callbacks therefore check it before passing on results, back presses and
 * font-scale changes.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class ApplyCriteriaInReportActivity extends ZCActionBarActivity{

	public static final int REQUEST_CODE_HISTORY = 0;
	private ApplyCriteriaInReportFragment actionFragment;
	private ZCReport zcReport;
	private Toolbar mToolbar;
	private float activityFontScale = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The font scale is read before the early returns, so onConfigurationChanged always has a
		// baseline to compare against.
		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		boolean isAppRestarted = MobileUtil.startAppFromSplashIfAppKilled(this);
		if(isAppRestarted == true){
			return;
		}
		if(ZOHOCreator.getCurrentView() == null) {
			return;
		}
		MobileUtil.createSearchOperatorMap(this);
		zcReport = ZOHOCreator.getCurrentView();
		setContentView(R.layout.activity_apply_criteria_in_report);

		mToolbar = (Toolbar) findViewById(R.id.activity_toolBar);
		setSupportActionBar(mToolbar);
		if(MobileUtil.getIsStandAloneApp()){
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setElevation(0);

		ZCApplication application = ZOHOCreator.getCurrentApplication();
		if(application != null){
			int color = application.getThemeColor();
			MobileUtil.setTheme(color, this);
		}

		// Offline styling is applied only for an offline view; an online view keeps the default
		// look.
		boolean isOffline = zcReport.isShowingOfflineView();
		if(isOffline) {
			super.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), MobileUtil.isNetworkAvailable(this));
		}

		actionFragment = new ApplyCriteriaInReportFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_place, actionFragment);
		ft.commit();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobileUtil.showHideFloatingButton(false);
	    // When the app's configuration differs from the system one, the system configuration is
	    // fed back through onConfigurationChanged to refresh display metrics and font scale.
	    if(MobileUtil.isAppConfigurationDifferentFromSystem(this) == true)
	    {
	    	onConfigurationChanged(Resources.getSystem().getConfiguration());
	    }
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A successful history request ends this screen: the fragment's success handler runs
		// first, then RESULT_OK is returned to the caller. Every other result is handed to the
		// fragment.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_HISTORY){
			if(actionFragment != null){
				actionFragment.onSuccessClick();
			}
			setResult(RESULT_OK);
			finish();
		}else {
			if(actionFragment != null){
				actionFragment.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	@Override
	public void onBackPressed(){
		if(actionFragment != null){
			// The fragment handles back first, and the default behaviour then still closes the
			// activity.
			actionFragment.onBackPressed();
		}
		super.onBackPressed();
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOffline,boolean isNetworkAvailable) {
		MobileUtil.setStatusBarFromTheme(this, mToolbar, isOffline);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float newFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		// The list is refreshed only when the font scale actually changed, not on every
		// configuration change.
		if (newFontScale != activityFontScale) {
			activityFontScale = newFontScale;
			if (actionFragment != null) {
				actionFragment.refreshListView();
			}
		}
	}

}
