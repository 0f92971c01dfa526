/*
 * Hosts the pivot view screen. It prepares framework state, applies the application theme to its
 * toolbar, titles the toolbar with the current component's name, and sends back navigation through
 * any PivotViewFragment in the fragment container. If the app process was killed, onCreate hands
 * off to the splash screen and returns before any layout is set.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class PivotViewActivity extends ZCActionBarActivity {

	private ZOHOUser zohoUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The files directory path is stored only when the property is missing or empty, so an
		// existing value is kept.
		if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) 
    	{
    		ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
    	}
        // Returning here skips all the setup below, including setContentView.
        if (MobileUtil.startAppFromSplashIfAppKilled(PivotViewActivity.this)) 
		{
			return;
		}
        ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
		if (zcApplication != null) 
		{
			MobileUtil.setTheme(zcApplication.getThemeColor(), this);
		}
		setContentView(R.layout.activity_pivot_view);
        // The user arrives as a parcelable extra under "ZOHOUSER" and stays null if the intent
        // lacks it.
        zohoUser = (ZOHOUser)getIntent().getParcelableExtra("ZOHOUSER");
        Toolbar toolBarActivity = (Toolbar)this.findViewById(R.id.toolBar_activity);
        // The navigation icon is removed; back navigation comes from the custom layout wired in
        // setListenerForToolBarButtons.
        toolBarActivity.setNavigationIcon(null);
		MobileUtil.setTitleBarFromTheme(PivotViewActivity.this, toolBarActivity, 1, "");
		setSupportActionBar(toolBarActivity);
		setListenerForToolBarButtons(toolBarActivity);
		ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) this.findViewById(R.id.actionBarTitle);
		actionBarTitle.setText(ZOHOCreator.getCurrentComponent().getComponentName());
		actionBarTitle.setSelected(true);
		actionBarTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with nothing inflated leaves the options menu empty.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Empty, so switching between offline and online mode changes nothing on this screen.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode,
			boolean isNetworkAvailable) {
	}
	
	@Override
	public void onBackPressed()
	{
		// The fragment gets its own back handling first, then the activity's default back
		// behaviour still runs.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof PivotViewFragment) 
		{
			((PivotViewFragment)fragment).onBackPressed();
		}
		super.onBackPressed();
	}
	
	public void setListenerForToolBarButtons(Toolbar toolBar)
	{
		if (toolBar != null) 
		{
			RelativeLayout buttonAdd = (RelativeLayout)toolBar.findViewById(R.id.backCancelActionLayout);
			buttonAdd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					onBackPressed();
				}
			});
		}
	}

}
