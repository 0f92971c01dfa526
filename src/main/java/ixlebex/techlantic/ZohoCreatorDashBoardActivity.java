/*
 * Hosts the dashboard: one content container, main_Content_Layout, is switched between a
 * CreatorDashboardFragment and DashboardOptionsFragment screens by a five-tab bottom bar. The tag
 * on bottomBarLayout holds the selected item id. setSelectedItemInBottomBarLayout compares a tap
 * against that tag, recolors the tabs and hands the id to selectOptionInDashboardOption, which
 * runs the fragment transaction. Text from a notification intent is kept in two string fields
 * until showAlertDialogForMessageFromNotification turns it into a dialog. A soft keyboard listener
 * hides the bottom bar while an EditText has focus and shows it again afterwards.
 */
package ixlebex.techlantic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class ZohoCreatorDashBoardActivity extends ZCActionBarActivity {

	/**
	 * Item ids used both as bottom bar tags and as switch cases in selectOptionInDashboardOption;
	 * they only need to be distinct. SIGN_OUT has no tab, so getViewGroupForBottomBarLayout
	 * returns null for it.
	 */
	public static final int APPLICATIONS = 1;
	public static final int RECENTLY_VISITED = 6;
	public static final int FAVORITES = 2;
	public static final int NOTIFICATIONS = 3;
	public static final int SETTINGS = 4;
	public static final int SIGN_OUT = 5;

	private List<Integer> options = new ArrayList<Integer>();

	private boolean isSignOutMenuShowing = false;

	/**
	 * When true, the SIGN_OUT case does nothing; set through disableActions and cleared through
	 * enableActions.
	 */
	private boolean isActionsAreDisabled = false;
	
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy resets it to false.
	 */
	static boolean isCustomMessageShownToUser = false;
	
	/**
	 * Determines if filedownloadDialog already shown in this activity.
	 */
	boolean isFileDownloadDialogShown = false;
	
	private Toolbar customToolbar = null;
	private LinearLayout bottomBarLayout = null;
	private LinearLayout applicationsLayoutInBottomBar = null,favoritesLayoutInBottomBar = null,settingsLayoutInBottomBar = null,recentlyVisitedLayoutInBottomBar = null,notificationLayoutInBottomBar = null;
	private SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout = null;
	
	/**
	 * Passed as LOAD_APPS_FROM_CACHE to the notifications screen, so the caller decides through
	 * setNotificationAccessed whether that screen loads from cache.
	 */
	private boolean isNotificationAccessed = false;
	
	/**
	 * Contains custom message from notification.
	 */
	private String customMessageToShownToUserFromNotification = null;
	/**
	 * Takes precedence over the custom notification message when both are set; cleared only by the
	 * rate button's click handler.
	 */
	private String rateUsMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fills FILES_DIR_PATH with the app's internal files directory when it is null or empty,
		// before the superclass runs; an existing non-empty value is kept.
		if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) {
			ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
		}

		// Set before super.onCreate so the fixed font scale is already in effect while the
		// superclass initializes.
		isFixedFontScale = true;
		super.onCreate(savedInstanceState);
		
		super.setIsActivityCanChangeToOfflineMode(false);
		
		/*
		 * Notification Intent
		 */
		Intent intent = getIntent();
		// Marked before the splash check below so that check already sees the flag for launches
		// from an external notification.
		if(intent.getBooleanExtra("EXTERNAL_NOTIFICATION", false)){
			ZOHOCreator.setIsAppMemoryNotCleared(true);
		}
		
		/*
		 * If the app was killed, this navigates to the splash screen on startup.
		 */
		if(MobileUtil.startAppFromSplashIfAppKilled(this)){
			// Returning here skips setContentView, so every view field stays null;
			// toggleBottomBarVisibility(true), which onResume calls, null-checks them inside its
			// posted runnable.
			return;
		}
		
		setContentView(R.layout.activity_zoho_creator_dashboard);
		
		ZOHOCreator.setRecordsDBHelper(new RecordsDBHelper(this));
		
		customToolbar = (Toolbar) findViewById(R.id.activityToolBar);
		setSupportActionBar(customToolbar);
		
		MobileUtil.setZCThemeForDashboardTheme();
		MobileUtil.setTitleBarFromTheme(this, customToolbar,0,"");
		
		/*
		 * Notification
		 */
		
		if(intent.getBooleanExtra("EXTERNAL_NOTIFICATION", false)){
			// Only stored here; unlike onNewIntent, onCreate does not show the dialog itself.
			customMessageToShownToUserFromNotification = intent.getStringExtra("Description");
			rateUsMessage = intent.getStringExtra("Rate_us_message");
		}

		AppShortcutsUtil.initializeAppShortcuts(this);
		
		/*
		 * Getting fragment object
		 */
		
		CreatorDashboardFragment creatorDashboardFragment = new CreatorDashboardFragment();
		
		// Same arguments as the APPLICATIONS case in selectOptionInDashboardOption, so the first
		// screen matches what tapping Applications would build.
		Bundle bundle = new Bundle();
		bundle.putBoolean("LOAD_APPS_FROM_CACHE",true);
		creatorDashboardFragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Committed without a back stack entry, so this dashboard fragment is the root that later
		// transactions hide, remove or pop back to.
		fragmentTransaction.replace(R.id.main_Content_Layout, creatorDashboardFragment);
		fragmentTransaction.commit();

		bottomBarLayout = (LinearLayout)findViewById(R.id.activity_Dashboard_Bottom_Bar_Layout);
		
		applicationsLayoutInBottomBar = (LinearLayout)findViewById(R.id.activity_Dashboard_Bottom_Bar_Applications_Layout);
		ProximaNovaTextView applicationsTextView = (ProximaNovaTextView)findViewById(R.id.activity_Dashboard_Bottom_Bar_Applications_Textview);
		applicationsTextView.setText(getResources().getString(R.string.creatordashboard_label_applications));
		
		favoritesLayoutInBottomBar = (LinearLayout)findViewById(R.id.activity_Dashboard_Bottom_Bar_Favorites_Layout);
		ProximaNovaTextView favoritesTextView = (ProximaNovaTextView)findViewById(R.id.activity_Dashboard_Bottom_Bar_Favorites_Textview);
		favoritesTextView.setText(getResources().getString(R.string.creatordashboard_label_Favorites));
		
		settingsLayoutInBottomBar = (LinearLayout)findViewById(R.id.activity_Dashboard_Bottom_Bar_Settings_Layout);
		ProximaNovaTextView settingsTextView = (ProximaNovaTextView)findViewById(R.id.activity_Dashboard_Bottom_Bar_Settings_Textview);
		settingsTextView.setText(getResources().getString(R.string.ui_label_settings));
		
		recentlyVisitedLayoutInBottomBar = (LinearLayout)findViewById(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Layout);
		ProximaNovaTextView recentlyVisitedTextView = (ProximaNovaTextView)findViewById(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Textview);
		recentlyVisitedTextView.setText(getResources().getString(R.string.creatordashboard_label_recents));
		
		notificationLayoutInBottomBar = (LinearLayout)findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Layout);
		ProximaNovaTextView notificationTextView = (ProximaNovaTextView)findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Textview);
		notificationTextView.setText(getResources().getString(R.string.appsettings_label_notifications));
		
		softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout)findViewById(R.id.activity_Dashboard_SoftKeyboardHandledLinearLayout);
		softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
			
			@Override
			public void onSoftKeyboardShow() {
				// Acts only when an EditText holds focus: the background refresh loader is hidden
				// and the bottom bar removed while typing.
				if(getCurrentFocus() != null && getCurrentFocus() instanceof EditText){
					Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
					if(fragment instanceof CreatorDashboardFragment){
						CreatorDashboardFragment appsListFragment = (CreatorDashboardFragment)fragment;
						if(appsListFragment.isBackgroundAppRefreshRunning()){
							appsListFragment.hideAppRefreshLoader();
						}
					}
					toggleBottomBarVisibility(false);
				}
			}
			
			@Override
			public void onSoftKeyboardHide() {
				// The refresh loader is restored whatever has focus, but the bottom bar comes back
				// only if an EditText still holds focus.
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
				if(fragment instanceof CreatorDashboardFragment){
					CreatorDashboardFragment appsListFragment = (CreatorDashboardFragment)fragment;
					if(appsListFragment.isBackgroundAppRefreshRunning()){
						appsListFragment.checkAndShowAppRefreshLoader();
					}
				}
				if(getCurrentFocus() != null && getCurrentFocus() instanceof EditText){
					toggleBottomBarVisibility(true);
				}
				
			}
		});
		
		// Ripple backgrounds exist only from API 21; older devices keep the backgrounds from the
		// layout.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			applicationsLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
			recentlyVisitedLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
			favoritesLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
			notificationLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
			settingsLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
		}
	
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#fafafa"));
		
		GradientDrawable gradientDrawableForTopLine = new GradientDrawable();
		gradientDrawableForTopLine.setColor(Color.parseColor("#B2B2B2"));
		
		// Layer 0 is the line color and layer 1 the fill; layer 1 is inset one pixel from the top,
		// so a one pixel strip of layer 0 shows as a top border.
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawableForTopLine, gradientDrawable});
		layerDrawable.setLayerInset(1, 0, 1, 0, 0);
		
		
		// View.setBackground exists only from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			//setBackgroundDrawable has been deprecated from API Level 16
			//Using setBackground instead
			bottomBarLayout.setBackground(layerDrawable);
		} 
		else {
			bottomBarLayout.setBackgroundDrawable(layerDrawable);
		}
		
		// Highlights Applications to match the initial APPLICATIONS tag set below; the two must
		// agree because setSelectedItemInBottomBarLayout recolors whatever tab the tag names.
		if(applicationsLayoutInBottomBar != null){
			ProximaNovaTextView indicatorTextView = (ProximaNovaTextView)applicationsLayoutInBottomBar.getChildAt(0);
			ProximaNovaTextView labelTextView = (ProximaNovaTextView)applicationsLayoutInBottomBar.getChildAt(1);
			indicatorTextView.setTextColor(Color.BLACK);
			labelTextView.setTextColor(Color.BLACK);
		}
		
		// Because of the equality check in setSelectedItemInBottomBarLayout, tapping Applications
		// right after launch does nothing.
		bottomBarLayout.setTag(APPLICATIONS);
		bottomBarLayout.setVisibility(View.VISIBLE);
		
		applicationsLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setSelectedItemInBottomBarLayout(APPLICATIONS);
			}
		});
		
		favoritesLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setSelectedItemInBottomBarLayout(FAVORITES);
			}
		});
		
		settingsLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setSelectedItemInBottomBarLayout(SETTINGS);
			}
		});
		
		recentlyVisitedLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The analytics event is logged on every tap, even when the tab is already
				// selected and the switch returns early.
				CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing Recents");
				setSelectedItemInBottomBarLayout(RECENTLY_VISITED);
			}
		});
		
		notificationLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing Notification List");
				setSelectedItemInBottomBarLayout(NOTIFICATIONS);
			}
		});

	}
	
	/**
	 * Public entry to the Applications tab; it does nothing if Applications is already selected.
	 */
	public void openApplicationsList(){
		setSelectedItemInBottomBarLayout(APPLICATIONS);
	}

	/**
	 * Builds the fragment and arguments for the id, then picks one of three transactions. Example:
	 * from the root dashboard, tapping Favorites adds the options fragment, hides the dashboard
	 * and pushes one back stack entry. Tapping Settings then removes Favorites and adds Settings
	 * with no new entry. Tapping Applications then removes Settings and pops that single entry,
	 * which shows the hidden dashboard again and reuses it.
	 */
	private void selectOptionInDashboardOption(Integer selectedItemMenuId) {
		Fragment fragment = null;
		Bundle bundle = null;
		switch (selectedItemMenuId) {
		case APPLICATIONS:
			fragment = new CreatorDashboardFragment();
			bundle = new Bundle();
			bundle.putBoolean("LOAD_APPS_FROM_CACHE",true);
			break;
		case FAVORITES:
			fragment = new DashboardOptionsFragment();
			bundle = new Bundle();
			bundle.putInt("LOAD_SCREEN", DashboardOptionsFragment.FAVORITES_SCREEN);
			break;
		case NOTIFICATIONS:
			fragment = new DashboardOptionsFragment();
			bundle = new Bundle();
			bundle.putInt("LOAD_SCREEN", DashboardOptionsFragment.NOTIFICAION_SCREEN);
			// The notifications screen is the only one whose cache flag comes from a field rather
			// than a constant.
			bundle.putBoolean("LOAD_APPS_FROM_CACHE",isNotificationAccessed);
			break;
		case SETTINGS:
			fragment = new DashboardOptionsFragment();
			bundle = new Bundle();
			bundle.putInt("LOAD_SCREEN", DashboardOptionsFragment.SETTINGS_SCREEN);
			break;
		// fragment stays null here, so no transaction runs. The sign-out is posted to the Handler
		// and runs after the current click callback has returned.
		case SIGN_OUT:
			if (!isActionsAreDisabled) {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					
					@Override
					public void run() {	
						MobileUtil.signOut(ZohoCreatorDashBoardActivity.this, false);						
					}
				});
			}
			break;
		case RECENTLY_VISITED:
			fragment = new DashboardOptionsFragment();
			bundle = new Bundle();
			bundle.putInt("LOAD_SCREEN", DashboardOptionsFragment.RECENTLY_VISITED_SCREEN);
			break;
		}
		
		if (fragment != null) {
			fragment.setArguments(bundle);
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment introFragment = fragmentManager.findFragmentById(R.id.main_Content_Layout);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if(introFragment instanceof CreatorDashboardFragment){
				((CreatorDashboardFragment)introFragment).clearAllViews();
				// Hiding rather than removing keeps the dashboard instance alive, so popping this
				// entry later shows it again.
				fragmentTransaction.add(R.id.main_Content_Layout, fragment).hide(introFragment).addToBackStack("creatorDashboardFragment").commit();
			}
			else if(fragment instanceof CreatorDashboardFragment){
				
				// Reached only when a DashboardOptionsFragment is current and Applications was
				// chosen; a back stack entry exists only if the dashboard was hidden earlier.
				int backstackEntryCount = fragmentManager.getBackStackEntryCount();
				if(fragmentManager.getBackStackEntryCount() > 0){
				
					fragmentTransaction.remove(introFragment);
					// Committed immediately so the current options fragment is gone before the pop
					// below reverses the earlier add and hide.
					fragmentTransaction.commitNowAllowingStateLoss();

					try {
						fragmentManager.popBackStackImmediate();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						MobileUtil.addJAnalyticsNonFatalException("selectOptionInDashboardOption Old Fragment which is to be replaced" + introFragment, e);
					}

					Toolbar customToolbar = (Toolbar) findViewById(R.id.activityToolBar);
					
					Fragment introFragmentAfterPop = fragmentManager.findFragmentById(R.id.main_Content_Layout);

					// The hidden dashboard is reused: its toolbar is rebuilt, its menu enabled and
					// its search cleared, and the newly built fragment is discarded.
					if (introFragmentAfterPop != null && introFragmentAfterPop instanceof CreatorDashboardFragment && introFragmentAfterPop.isAdded()) {
						CreatorDashboardFragment creatorDashboardFragment = (CreatorDashboardFragment) introFragmentAfterPop;
						creatorDashboardFragment.constructLayoutForToolbar(customToolbar);
						creatorDashboardFragment.setMenuShouldShown(true);
						creatorDashboardFragment.clearSearch();
						invalidateOptionsMenu();
					}
					else {
						// The earlier transaction is already committed, so a new one is needed
						fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.replace(R.id.main_Content_Layout, fragment);
						fragmentTransaction.commitNowAllowingStateLoss();
					}
					
				}
				else {
					// With no back stack entry there is no hidden dashboard to restore, so the new
					// instance replaces the current screen.
					fragmentTransaction.replace(R.id.main_Content_Layout, fragment);
					fragmentTransaction.commitNowAllowingStateLoss();
				}
			}
			else {
				// Switching between options screens adds no back stack entry, so the entry that
				// hid the dashboard stays the only one.
				fragmentTransaction.remove(introFragment);
				fragmentTransaction.add(R.id.main_Content_Layout,fragment);
				fragmentTransaction.commitNowAllowingStateLoss();
			}
		}
	}
	
	/**
	 * Example: tag 1 and a tap on Favorites (2) turn the Applications tab to the
	 * fiftyfour_percent_black color, set the tag to 2, load the favorites screen and turn the
	 * Favorites tab black. The tag is written before the transaction runs. An id with no tab, such
	 * as SIGN_OUT, still replaces the tag but recolors nothing.
	 */
	private void setSelectedItemInBottomBarLayout(int itemId){

		Object prevItemIdObject = bottomBarLayout.getTag();
		if(prevItemIdObject != null){
			int prevItemId = (Integer)prevItemIdObject;
			if(prevItemId == itemId){
				return;
			}
			ViewGroup prevViewGroup = getViewGroupForBottomBarLayout(prevItemId);
			if(prevViewGroup != null){
				// Assumes every tab layout has an indicator at child 0 and a label at child 1,
				// both ProximaNovaTextView.
				ProximaNovaTextView indicatorTextView = (ProximaNovaTextView)prevViewGroup.getChildAt(0);
				ProximaNovaTextView labelTextView = (ProximaNovaTextView)prevViewGroup.getChildAt(1);
				indicatorTextView.setTextColor(getResources().getColor(R.color.fiftyfour_percent_black));
				labelTextView.setTextColor(getResources().getColor(R.color.fiftyfour_percent_black));
			}
		}
		bottomBarLayout.setTag(itemId);
		selectOptionInDashboardOption(itemId);
		ViewGroup viewGroup = getViewGroupForBottomBarLayout(itemId);
		if(viewGroup != null){
			ProximaNovaTextView indicatorTextView = (ProximaNovaTextView)viewGroup.getChildAt(0);
			ProximaNovaTextView labelTextView = (ProximaNovaTextView)viewGroup.getChildAt(1);
			indicatorTextView.setTextColor(Color.BLACK);
			labelTextView.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Maps a tab id to its layout; SIGN_OUT and any unknown id give null, which callers check
	 * before recoloring.
	 */
	private ViewGroup getViewGroupForBottomBarLayout(int itemId){
		if(itemId == APPLICATIONS){
			return applicationsLayoutInBottomBar;
		}
		else if(itemId == FAVORITES){
			return favoritesLayoutInBottomBar;
		}
		else if(itemId == RECENTLY_VISITED){
			return recentlyVisitedLayoutInBottomBar;
		}
		else if(itemId == NOTIFICATIONS){
			return notificationLayoutInBottomBar;
		}
		else if(itemId == SETTINGS){
			return settingsLayoutInBottomBar;
		}
		else{
			return null;
		}
	}

	/**
	 * Back is handed entirely to the current fragment; super.onBackPressed is never called, so the
	 * activity does not finish on its own here.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.main_Content_Layout);
		if(fragment instanceof CreatorDashboardFragment){
			((CreatorDashboardFragment)fragment).onBackPressed();
		}
		else if(fragment instanceof DashboardOptionsFragment){
			((DashboardOptionsFragment)fragment).onBackPressed();
		}
	}

	@Override
	public void onResume() {
		// Clears the current application and its configuration, and restores the dashboard theme,
		// before super.onResume so the superclass sees dashboard state.
		ZOHOCreator.setCurrentApplication(null);
		ZCAppConfiguration.resetAppConfigurationSettings();
		
		MobileUtil.setZCThemeForDashboardTheme();
		
		super.onResume();
		
		// The bar reappears after the 300 ms delay in toggleBottomBarVisibility, not immediately.
		toggleBottomBarVisibility(true);
		
		SaveOfflineFileDownloadNotification.cancelSaveOfflineFileDownloadNotificationIfCompleted(this);
		
		SharedPreferences mPrefs = getSharedPreferences("BAIHUI", MODE_PRIVATE);
	    // This stored flag picks the language: true uses the system locale, false uses the device
	    // locale reported by ZOHOCreator.
	    boolean border = mPrefs.getBoolean("ISBAIHUI", false);
	    if(border){

			MobileUtil.changeLang(Resources.getSystem().getConfiguration().locale.getLanguage(),this);
		}else {
			MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().getLanguage(),this);
		}
		
		// When the app configuration no longer matches the system one, the system configuration is
		// applied through onConfigurationChanged by hand.
		if(MobileUtil.isAppConfigurationDifferentFromSystem(this)){
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
	}
	
	/**
	 * @param isOffline - Boolean value for determining if activity about to enter into offline mode or not. Just a callback, can be discard in the activity.
	 * @param isToggledAutomatically - check if offline mode has been entered automatically or not.
	 */
	
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggledAutomatically) {		
	}
	
	/**
	 * Forwards only when the dashboard fragment is the current screen; on any other screen the
	 * call does nothing.
	 */
	public void showLayoutForOfflineOrFailedEntriesIfEntryExists(){
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
		if(fragment instanceof CreatorDashboardFragment){
			((CreatorDashboardFragment)fragment).showLayoutForOfflineOrFailedEntriesIfEntryExists();
		}
	}
	
	public void touchEventEmptyOnSpaceGridView() {
		
	}
	
	/**
	 * Always returns true.
	 */
	protected boolean getIsLineDrawnAtBottom() {
		return true;
	}
	
	/**
	 * Clears the flag that makes the SIGN_OUT case do nothing.
	 */
	public void enableActions() {
		isActionsAreDisabled = false;
	}
	
	public void disableActions() {
		isActionsAreDisabled = true;
	}
	
	/**
	 * Showing is posted with a 300 ms delay, while the keyboard flag is reset at once; hiding is
	 * immediate. A show posted less than 300 ms before a hide still runs after it and makes the
	 * bar visible.
	 */
	public void toggleBottomBarVisibility(boolean toShow){
		if(toShow){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(bottomBarLayout != null){
						bottomBarLayout.setVisibility(View.VISIBLE);
					}
				}
			}, 300);
			if(softKeyboardHandledLinearLayout != null){
				softKeyboardHandledLinearLayout.setKeyboardShown(false);
			}
		}
		else{
			bottomBarLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Read only when the notifications screen is next built.
	 */
	public void setNotificationAccessed(boolean isNotificationAccessed){
		this.isNotificationAccessed = isNotificationAccessed;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns true when a dialog was shown. At most one dialog is shown per call, and the rate
	 * message is checked first.
	 */
	public boolean showAlertDialogForMessageFromNotification(){
		if(rateUsMessage != null && !rateUsMessage.isEmpty()){
			final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "", rateUsMessage, this.getResources().getString(R.string.creatordashboard_settings_label_rateus));
			Button dontRemindMeLaterButton = MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL);
			// Opens the store entry through the market scheme; if no activity handles it, the same
			// details page is opened over the web through a chooser. The message is cleared only
			// here, so closing the dialog any other way keeps it for the next call.
			dontRemindMeLaterButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent rateIntent = new Intent(Intent.ACTION_VIEW);
					rateIntent.setData(Uri.parse("market://details?id=ixlebex.techlantic"));
					try{
						startActivity(rateIntent);
					}
					catch (ActivityNotFoundException e) {
						e.printStackTrace();
						rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ixlebex.techlantic"));
						startActivity(Intent.createChooser(rateIntent, ZohoCreatorDashBoardActivity.this.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
					}
					rateUsMessage = null;
					alertDialog.dismiss();
				}
			});		
			return true;
		}
		else if (customMessageToShownToUserFromNotification != null && !customMessageToShownToUserFromNotification.isEmpty()) {
			final AlertDialog alertDialog = MobileUtil.showAlertDialog(this, customMessageToShownToUserFromNotification, "");
			Button okButton = MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL);	
			// Clearing the message on click stops the same text from being shown again on a later
			// call.
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customMessageToShownToUserFromNotification = null;
					alertDialog.dismiss();
				}
			});
			return true;
		}
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		/*
		 * Notification Intent
		 */
		if(intent.getBooleanExtra("EXTERNAL_NOTIFICATION", false)){
			customMessageToShownToUserFromNotification = intent.getStringExtra("Description");
			rateUsMessage = intent.getStringExtra("Rate_us_message");
			showAlertDialogForMessageFromNotification();
		}
	}
	
	/**
	 * Lets other code queue a message for the next call to
	 * showAlertDialogForMessageFromNotification.
	 */
	public void setCustomMessageToShownToUserFromNotification(String customMessageToShownToUserFromNotification) {
		this.customMessageToShownToUserFromNotification = customMessageToShownToUserFromNotification;
	}
	
	public void setRateUsMessage(String rateUsMessage) {
		this.rateUsMessage = rateUsMessage;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isCustomMessageShownToUser){
			isCustomMessageShownToUser = false;
		}
	}
}
