/*
 * Hosts a map fragment with a themed toolbar. onCreate applies the current application's theme,
 * inflates the layout and places a GoogleMapViewFragment in fragment_place. Permission results,
 * activity results and back presses are passed on only when that fragment is a MapViewFragment.
 * Configuration changes compare the system font scale with the recorded one and rescale a
 * FormFragment's views when it differs.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class MapViewActivity extends ZCActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views inflated afterwards.
		ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
		if(zcApplication != null){
    		MobileUtil.setTheme(zcApplication.getThemeColor(), this);
    	}
		super.onCreate(savedInstanceState);
		// The baseline for onConfigurationChanged; it is 1 when the setting is absent.
		activityFontScale=android.provider.Settings.System.getFloat(
    			getContentResolver(), "font_scale", 1);
		setContentView(R.layout.activity_mcmap_view);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		MobileUtil.setTitleBarFromTheme(this, toolbar, 1, "");
		setListenerForToolbarButtons(toolbar);
		GoogleMapViewFragment googleMapViewFragment = new GoogleMapViewFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_place, googleMapViewFragment);
		fragmentTransaction.commit();
	}

	/*
	Set listener for the toolbar back button
	 */
	public void setListenerForToolbarButtons(Toolbar toolbar) {
		if (toolbar != null) {
			RelativeLayout backLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If a tooltip was open, this tap only dismisses it.
					if(MobileUtil.dismissTooltipInTableFragment(MapViewActivity.this)){
						return;
					}
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean toOfflineFrmOnline,
												boolean toOnlineFromOffline) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Assigned in onCreate before any configuration change can read it.
	 */
	private float activityFontScale=0;
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment mapViewFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (mapViewFragment != null) {
			if (mapViewFragment instanceof MapViewFragment) {
				((MapViewFragment) mapViewFragment).onRequestPermissionsResult(
						requestCode, permissions, grantResults);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment mapViewFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (mapViewFragment != null) {
			if (mapViewFragment instanceof MapViewFragment) {
				((MapViewFragment) mapViewFragment).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the fragment decides whether the activity closes;
		// with no MapViewFragment present, back does nothing.
		Fragment mapViewFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (mapViewFragment != null) {
			if (mapViewFragment instanceof MapViewFragment) {
				((MapViewFragment) mapViewFragment).onBackPressed();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float newFontScale=android.provider.Settings.System.getFloat(
    			getContentResolver(), "font_scale", 1);
		// Example: a baseline of 1.0 and a new scale of 1.3 make updateFontSize receive (1.3, 1.0)
		// for a FormFragment, then 1.3 becomes the baseline so the change is not applied twice.
		if(newFontScale!=activityFontScale){
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
				FormFragment formFragment=(FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
				MobileUtil.updateFontSize(formFragment.getFragmentView(), newFontScale, activityFontScale);
			}
			activityFontScale=newFontScale;
		}
	}
	
	@Override
	public void onResume(){
		// When the app configuration differs from the system one, the system configuration is run
		// through onConfigurationChanged before super.onResume, so metrics and font scale are
		// updated first.
		if(MobileUtil.isAppConfigurationDifferentFromSystem(this))
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		super.onResume();
	}
}
