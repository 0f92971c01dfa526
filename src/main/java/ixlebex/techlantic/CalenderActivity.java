/*
 * Hosts the calendar fragment and passes screen-level events on to it: the toolbar's back button,
 * activity results and the switch back to online mode each go to whatever sits in fragment_place,
 * but only when it is a CalendarInitialFragment. The screen stops early when the app is restarted
 * from the splash screen, then sets its theme from the current application before inflating the
 * layout. The font scale is kept in a field so that a later change to the system font size can
 * rescale the existing views from the old scale to the new one.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * Shows the current calendar component on a screen of its own (for example when a link in an
 * HTML view points at a calendar): a CalendarInitialFragment in fragment_place, which loads the
 * calendar and sets the title.
 */
public class CalenderActivity extends ZCActionBarActivity {

	/**
	 * Font scale the views were last sized for. It is 1.0 when the system setting is absent, and
	 * onConfigurationChanged compares it with the current setting.
	 */
	private float activityFontScale = 1.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		// When this returns true the app is being started again from the splash screen, so none of
		// the setup below runs.
		if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}

		ZCApplication currentApplication = ZOHOCreator.getCurrentApplication();
		if (currentApplication != null) {
			MobileUtil.setTheme(currentApplication.getThemeColor(), this);
		} else {
			// Theme 1 is used when there is no current application.
			MobileUtil.setTheme(1, this);
		}
		setContentView(R.layout.activity_mcrecord);

		Toolbar toolBar = (Toolbar) findViewById(R.id.toolBarStartScreen);
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		MobileUtil.setTitleBarFromTheme(this, toolBar, 1, "");
		RelativeLayout backLayout = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment cancels its tasks first and then closes this screen.
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
				if (fragment instanceof CalendarInitialFragment) {
					((CalendarInitialFragment) fragment).onBackPressed();
				} else {
					onBackPressed();
				}
			}
		});

		// On recreation the fragment manager restores the existing fragment, and replacing it here
		// would discard it and start a second load.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, new CalendarInitialFragment()).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof CalendarInitialFragment) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Back online, a calendar that has finished loading is loaded again; the fragment reads the
	 * network state itself each time it loads.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		// isAdded makes sure the fragment is attached to this activity before it is asked to
		// reload.
		if (!isOfflineMode && fragment instanceof CalendarInitialFragment && fragment.isAdded()
				&& ((CalendarInitialFragment) fragment).isInitialLoadingFinished()) {
			((CalendarInitialFragment) fragment).reloadComponent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the app's configuration no longer matches the system's, the system one is applied
		// as if it had just changed, which brings display metrics and font size up to date.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float newFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		// The views under recordlist_parent_layout are scaled from the old scale to the new one.
		// The new scale is then stored so a later change starts from it, and equal scales resize
		// nothing.
		if (newFontScale != activityFontScale) {
			MobileUtil.updateFontSize(findViewById(R.id.recordlist_parent_layout), newFontScale, activityFontScale);
			activityFontScale = newFontScale;
		}
	}
}
