/*
 * Opens a settings screen picked by intent extras, first setting offline-mode switching and the
 * theme, then placing the matching fragment in the layout. Without extras the privacy screen is
 * shown. Shortcut screens get ShortcutSettingsFragment with the shortcut key; all other screens
 * get SettingsFragment, and both receive the screen type under INTENT_LOAD_SCREEN.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zoho.creator.framework.model.ZCTheme;

public class SettingsActivity extends ZCActionBarActivity {
	
	/**
	 * Used whenever the intent has no extras or no INTENT_LOAD_SCREEN value.
	 */
	private String screenType = SCREEN_PRIVACY;
	private boolean isDashBoardTheme = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String shortcutKey = null;
		if(getIntent().getExtras()!=null)
		{
			screenType = getIntent().getExtras().getString(INTENT_LOAD_SCREEN,SCREEN_PRIVACY);
			// Missing flag reads as false, and a missing shortcut key as null.
			isDashBoardTheme = getIntent().getExtras().getBoolean(INTENT_IS_DASHBOARD_THEME);
			shortcutKey = getIntent().getExtras().getString(INTENT_SHORCUT_ACTION_KEY);
		}
		// Any screen but privacy blocks switching to offline mode, applying the dashboard theme
		// when asked.
		if(!screenType.equals(SCREEN_PRIVACY)){
			super.setIsActivityCanChangeToOfflineMode(false);
			if(isDashBoardTheme){
				MobileUtil.setZCThemeForDashboardTheme();
			}
		}else {
			// Privacy applies the dashboard theme only if not already active; without the flag, an
			// active dashboard theme is switched back through setLayoutType(1).
			if (isDashBoardTheme) {
				super.setIsActivityCanChangeToOfflineMode(false);
				if(!ZCTheme.isDashBoardTheme()) {
					MobileUtil.setZCThemeForDashboardTheme();
				}
			}else{
				if(ZCTheme.isDashBoardTheme()){
					ZCTheme.setLayoutType(1);
				}
			}
		}

		// The content view must be set before the transaction, since replace targets
		// fragment_place inside this layout.
		setContentView(R.layout.activity_settings);
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_LOAD_SCREEN, screenType);

		Fragment fragment;
		if(screenType.equals(SCREEN_SHORTCUTS_DEF) || screenType.equals(SCREEN_SHORTCUTS_ACTION_MAPPING)){
			bundle.putString(INTENT_SHORCUT_ACTION_KEY,shortcutKey);
			fragment = new ShortcutSettingsFragment();
		}else{
			fragment = new SettingsFragment();
		}
		fragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_place,fragment);
		fragmentTransaction.commit();
	}

	public static final String INTENT_LOAD_SCREEN = "LOAD_SCREEN";
	public static final String INTENT_IS_DASHBOARD_THEME = "IS_DASHBOARD_THEME";
	public static final String SCREEN_PRIVACY = "settings_privacy";
	public static final String SCREEN_PASSCODE = "settings_passcode";
	public static final String SCREEN_ABOUT = "settings_about";
	public static final String SCREEN_SHORTCUTS_DEF = "settings_shortcuts_default";
	public static final String INTENT_SHORCUT_ACTION_KEY = "SHORTCUT_ACTION_KEY";
	public static final String SCREEN_SHORTCUTS_ACTION_MAPPING = "settings_shortcuts_actionmapping";

	/**
	 * Empty body, so offline or online toggles change nothing on this screen.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {

	}
}
