/*
 * Shows and edits what four app-shortcut slots are mapped to, in one of two modes chosen by the
 * LOAD_SCREEN argument. The default mode lists the slots with their current mapping, and tapping
 * one starts SettingsActivity for result in mapping mode for that slot key. The mapping mode
 * offers three ways to fill that slot and starts ChooseComponentForAppShortcutActivity with the
 * chosen way and key. Both modes read two preference files keyed by slot: one holds how the slot
 * is mapped, the other a component ID whose display name comes from the record database. Both
 * redraw their labels when a launch returns RESULT_OK.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;

public class ShortcutSettingsFragment extends ZCFragment {

	/**
	 * getFragmentView returns this view, so it is null until onCreateView has run.
	 */
	private View contentView;
	/**
	 * These are the second-line labels under each row. The fourth is used only in the default
	 * mode, which lists four slots.
	 */
	private ProximaNovaTextView firstActionSecondaryTextView,secondActionSecondaryTextView,thirdActionSecondaryTextView, fourthActionSecondaryTextView;
	/**
	 * This is set only when the context is a ZCActionBarActivity. It is used to finish the screen,
	 * read preferences and build intents.
	 */
	private ZCActionBarActivity activity;
	/**
	 * Holds one of the two screen constants, or -1 when LOAD_SCREEN names neither. It stays at the
	 * default screen when the fragment has no arguments.
	 */
	private int loadingScreen = SHORTCUT_DEFAULT_SCREEN;
	/**
	 * The slot key, such as SHORTCUT_FIRST_ACTION, is read only in mapping mode. It is the key
	 * used in both preference files.
	 */
	private String actionKey;
	public static final int SHORTCUT_DEFAULT_SCREEN = 100;
	public static final int SHORTCUT_ACTION_MAPPING_SCREEN = 101;
	/**
	 * Both launches use this one request code, so onActivityResult handles a result from either in
	 * the same way.
	 */
	private static final int REQUEST_CODE_MAP_ACTION = 1000;
	public static final String SHORTCUT_MAP_ACTION = "SHORTCUT_MAP_ACTION";
	/**
	 * The stored mapping kind is compared against these values. The recently-accessed kind is
	 * matched with contains, because stored values such as the defaults
	 * RECENTLY_ACCESSED_COMPONENT_1 to _4 carry a number.
	 */
	public static final String SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY = "SELECT_COMPONENTS_MANUALLY";
	public static final String SHORTCUT_USING_FAVORITES = "FAVORITES";
	public static final String SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT = "RECENTLY_ACCESSED_COMPONENT";

	@Override
	public void onAttach(Context context) {
		if(context instanceof ZCActionBarActivity){
			activity = (ZCActionBarActivity)context;
		}
		super.onAttach(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this returns true, argument parsing is skipped and loadingScreen keeps its default.
		if(MobileUtil.startAppFromSplashIfAppKilled(activity)){
			return;
		}
		// A fragment without arguments shows the default screen.
		if(getArguments()!=null){
			// A missing LOAD_SCREEN falls back to settings_about, which matches neither mode, so
			// the host activity is finished.
			String loadScreen = getArguments().getString("LOAD_SCREEN", "settings_about");
			if(loadScreen.equals("settings_shortcuts_default")){
				loadingScreen = SHORTCUT_DEFAULT_SCREEN;
			}
			else if(loadScreen.equals("settings_shortcuts_actionmapping")){
				loadingScreen = SHORTCUT_ACTION_MAPPING_SCREEN;
			}
			else{
				loadingScreen = -1;
			}
			// An unknown screen finishes the host activity rather than showing an empty fragment.
			if(loadingScreen==-1){
				activity.finish();
				return;
			}
			if(loadingScreen == SHORTCUT_ACTION_MAPPING_SCREEN){
				actionKey = getArguments().getString("SHORTCUT_ACTION_KEY");
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A slot key that matches none of the four branches leaves the title empty instead of
		// failing.
		String toolbarTitle = "";
		if(loadingScreen == SHORTCUT_DEFAULT_SCREEN){
			toolbarTitle = getResources().getString(R.string.shortcutscreen_label_shortcuts);
		}
		else if(loadingScreen == SHORTCUT_ACTION_MAPPING_SCREEN){
			// Mapping mode cannot work without a slot key, so the host is finished and no view is
			// returned.
			if(actionKey == null){
				activity.finish();
				return null;
			}
			if(actionKey.equals("SHORTCUT_FIRST_ACTION")){
				toolbarTitle = getResources().getString(R.string.shortcutscreen_message_firstaction);
			}
			else if(actionKey.equals("SHORTCUT_SECOND_ACTION")){
				toolbarTitle = getResources().getString(R.string.shortcutscreen_message_secondaction);
			}
			else if(actionKey.equals("SHORTCUT_THIRD_ACTION")){
				toolbarTitle = getResources().getString(R.string.shortcutscreen_message_thirdaction);
			}
			else if(actionKey.equals("SHORTCUT_FOURTH_ACTION")){
				toolbarTitle = getResources().getString(R.string.shortcutscreen_message_fourthaction);
			}
		}
		// The layout is inflated without a parent, so the container's layout parameters are not
		// applied here.
		contentView = inflater.inflate(R.layout.activity_shortcut_screen_layout, null, false);
		Toolbar toolbar = (Toolbar)contentView.findViewById(R.id.activityToolBar);
		MobileUtil.setTitleBarFromTheme(activity,toolbar,1,toolbarTitle);
		setListenerForToolbarButtons(toolbar);
		LinearLayout firstActionLayout = (LinearLayout)contentView.findViewById(R.id.shortcuts_screen_first_action_layout);
		LinearLayout secondActionLayout = (LinearLayout)contentView.findViewById(R.id.shortcuts_screen_second_action_layout);
		LinearLayout thirdActionLayout = (LinearLayout)contentView.findViewById(R.id.shortcuts_screen_third_action_layout);
		LinearLayout fourthActionLayout = (LinearLayout)contentView.findViewById(R.id.shortcuts_screen_fourth_action_layout);
		firstActionSecondaryTextView = (ProximaNovaTextView)contentView.findViewById(R.id.shortcuts_screen_first_action_layout_secondary_TextView);
		secondActionSecondaryTextView = (ProximaNovaTextView)contentView.findViewById(R.id.shortcuts_screen_second_action_layout_secondary_TextView);
		thirdActionSecondaryTextView = (ProximaNovaTextView)contentView.findViewById(R.id.shortcuts_screen_third_action_layout_secondary_TextView);
		fourthActionSecondaryTextView = (ProximaNovaTextView)contentView.findViewById(R.id.shortcuts_screen_fourth_action_layout_secondary_TextView);
		// Each row opens mapping mode for its own slot key. These keys must match the ones read in
		// setComponentNamesInShortcutDefaultScreen and in the title checks above.
		if(loadingScreen == SHORTCUT_DEFAULT_SCREEN){
			setComponentNamesInShortcutDefaultScreen();
			firstActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_FIRST_ACTION");
				}
			});
			secondActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_SECOND_ACTION");
				}
			});
			thirdActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_THIRD_ACTION");
				}
			});
			fourthActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_FOURTH_ACTION");
				}
			});
		}
		else if(loadingScreen == SHORTCUT_ACTION_MAPPING_SCREEN){
			// Mapping mode has only three options, so the fourth row is hidden. The first row
			// becomes manual selection, the second favorites and the third recently accessed.
			fourthActionLayout.setVisibility(View.GONE);
			ProximaNovaTextView firstActionPrimaryTextView  =  (ProximaNovaTextView)contentView.findViewById(R.id.shortcuts_screen_first_action_layout_primary_TextView);
			ProximaNovaTextView secondActionPrimaryTextView  =  (ProximaNovaTextView)contentView.findViewById(R.id.shortcuts_screen_second_action_layout_primary_TextView);
			ProximaNovaTextView thirdActionPrimaryTextView  =  (ProximaNovaTextView)contentView.findViewById(R.id.shortcuts_screen_third_action_layout_primary_TextView);
			firstActionPrimaryTextView.setText(getResources().getString(R.string.shortcutscreen_message_selectacomponent));
			secondActionPrimaryTextView.setText(getResources().getString(R.string.creatordashboard_label_Favorites));
			thirdActionPrimaryTextView.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponent));
			// The listeners pass this captured copy, so the slot key is fixed at the value it had
			// when the view was built.
			final String tempActionKey = actionKey;
			// This must run after the secondary labels are looked up above, because it writes to
			// them.
			setComponentNamesInCorrespondingLayoutInShortcutMappingScreen();
			firstActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnClickEventForActionInMapShortcutScreen(SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY, tempActionKey);
				}
			});
			secondActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnClickEventForActionInMapShortcutScreen(SHORTCUT_USING_FAVORITES, tempActionKey);
				}
			});
			thirdActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnClickEventForActionInMapShortcutScreen(SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT, tempActionKey);
				}
			});
		}
		return contentView;
	}

	/**
	 * Passes LOAD_SCREEN and SHORTCUT_ACTION_KEY under the same names and values that onCreate
	 * looks for in its arguments.
	 */
	private void setOnClickEventForChooseActionInDefaultShortcutScreen(String actionKey){
		Intent intent = new Intent(activity, SettingsActivity.class);
		intent.putExtra("LOAD_SCREEN", "settings_shortcuts_actionmapping");
		intent.putExtra("SHORTCUT_ACTION_KEY", actionKey);
		startActivityForResult(intent,REQUEST_CODE_MAP_ACTION);
	}

	/**
	 * Gives the chooser the mapping kind and the slot it applies to. A RESULT_OK reply triggers
	 * the refresh in onActivityResult.
	 */
	private void setOnClickEventForActionInMapShortcutScreen(String shortcutMapType, String actionKey){
		Intent intent = new Intent(activity, ChooseComponentForAppShortcutActivity.class);
		intent.putExtra("SHORTCUT_MAP_TYPE", shortcutMapType);
		intent.putExtra("SHORTCUT_ACTION_KEY", actionKey);
		startActivityForResult(intent,REQUEST_CODE_MAP_ACTION);
	}

	/**
	 * Marks which of the three options the current slot uses by showing the second line under that
	 * option and hiding the other two. The label defaults to the map-an-action message. It becomes
	 * the stored component's display name when an ID is stored and the database returns details
	 * for it.
	 */
	private void setComponentNamesInCorrespondingLayoutInShortcutMappingScreen(){
		SharedPreferences shortcutActionPreference = activity.getSharedPreferences("ShortcutsActionUserMappedPreferences",Context.MODE_PRIVATE);
		SharedPreferences shortcutCompListPreference = activity.getSharedPreferences("ShortcutsIDMappingPreferences",Context.MODE_PRIVATE);
		// An unset slot reads as SHORTCUT_MAP_ACTION, so no option is shown as selected; an
		// unknown value matches no branch below and closes the activity.
		String actionMapString = shortcutActionPreference.getString(actionKey, SHORTCUT_MAP_ACTION);
		String componentNameMapped = shortcutCompListPreference.getString(actionKey,null);
		String mapActionText = getResources().getString(R.string.shortcutscreen_message_mapanaction);
		if(componentNameMapped != null){
			HashMap<String,String> componentDetailsMap = ZOHOCreator.getRecordDBHelper().getAppShortcutInfo(componentNameMapped);
			if(componentDetailsMap != null){
				mapActionText = componentDetailsMap.get("COMP_DISP_NAME");
			}
		}
		// For example, a stored SELECT_COMPONENTS_MANUALLY with a known component ID shows that
		// component's name under the first row only.
		if(actionMapString.equals(SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY)){
			firstActionSecondaryTextView.setVisibility(View.VISIBLE);
			setTextForSecondaryTextViewInAction(firstActionSecondaryTextView, actionMapString, mapActionText);
			secondActionSecondaryTextView.setVisibility(View.GONE);
			thirdActionSecondaryTextView.setVisibility(View.GONE);
		}
		else if(actionMapString.equals(SHORTCUT_USING_FAVORITES)){
			secondActionSecondaryTextView.setVisibility(View.VISIBLE);
			setTextForSecondaryTextViewInAction(secondActionSecondaryTextView, actionMapString, mapActionText);
			firstActionSecondaryTextView.setVisibility(View.GONE);
			thirdActionSecondaryTextView.setVisibility(View.GONE);
		}
		else if(actionMapString.contains(SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT)){
			thirdActionSecondaryTextView.setVisibility(View.VISIBLE);
			setTextForSecondaryTextViewInAction(thirdActionSecondaryTextView, actionMapString, mapActionText);
			firstActionSecondaryTextView.setVisibility(View.GONE);
			secondActionSecondaryTextView.setVisibility(View.GONE);
		}
		else if(actionMapString.equals(SHORTCUT_MAP_ACTION)){
			firstActionSecondaryTextView.setVisibility(View.GONE);
			secondActionSecondaryTextView.setVisibility(View.GONE);
			thirdActionSecondaryTextView.setVisibility(View.GONE);
		}
		else{
			activity.finish();
			return;
		}
	}
	/**
	 * Each unset slot n falls back to RECENTLY_ACCESSED_COMPONENT_n. With no stored values, slots
	 * 1 to 4 therefore show recently accessed components 1 to 4 in order.
	 */
	private void setComponentNamesInShortcutDefaultScreen(){
		SharedPreferences shortcutActionPreference = activity.getSharedPreferences("ShortcutsActionUserMappedPreferences",Context.MODE_PRIVATE);
		String mappedAction1 = shortcutActionPreference.getString("SHORTCUT_FIRST_ACTION", "RECENTLY_ACCESSED_COMPONENT_1");
		String mappedAction2 = shortcutActionPreference.getString("SHORTCUT_SECOND_ACTION", "RECENTLY_ACCESSED_COMPONENT_2");
		String mappedAction3 = shortcutActionPreference.getString("SHORTCUT_THIRD_ACTION", "RECENTLY_ACCESSED_COMPONENT_3");
		String mappedAction4 = shortcutActionPreference.getString("SHORTCUT_FOURTH_ACTION", "RECENTLY_ACCESSED_COMPONENT_4");
		setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_FIRST_ACTION", mappedAction1, firstActionSecondaryTextView);
		setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_SECOND_ACTION", mappedAction2, secondActionSecondaryTextView);
		setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_THIRD_ACTION", mappedAction3, thirdActionSecondaryTextView);
		setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_FOURTH_ACTION", mappedAction4, fourthActionSecondaryTextView);
	}

	/**
	 * Resolves the slot's component display name the same way the mapping screen does. The name is
	 * shown only when the mapping kind is favorites or manual selection.
	 */
	private void setComponentNameInShortcutDefaultScreenForAction(String actionKey, String mappingAction, ProximaNovaTextView secondaryTextViewToSet){
		SharedPreferences shortcutPreference = activity.getSharedPreferences("ShortcutsIDMappingPreferences",Context.MODE_PRIVATE);
		String componentID = shortcutPreference.getString(actionKey,null);
		String componentDispalyName = getResources().getString(R.string.shortcutscreen_message_mapanaction);
		if(componentID != null){
			HashMap<String,String> componentDetailsMap = ZOHOCreator.getRecordDBHelper().getAppShortcutInfo(componentID);
			if(componentDetailsMap != null){
				componentDispalyName = componentDetailsMap.get("COMP_DISP_NAME");
			}
		}
		setTextForSecondaryTextViewInAction(secondaryTextViewToSet,mappingAction,componentDispalyName);
	}

	/**
	 * Maps a stored mapping kind to label text. The four numbered recently-accessed values give
	 * the numbered label formatted with 1 to 4. Favorites and manual selection give the component
	 * name. Anything else, including SHORTCUT_MAP_ACTION, gives the map-an-action message.
	 */
	private void setTextForSecondaryTextViewInAction(ProximaNovaTextView secondaryTextViewToSet, String mappingAction, String componentDispalyName){

		if(mappingAction.equals("RECENTLY_ACCESSED_COMPONENT_1")){
			secondaryTextViewToSet.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"1"));
		}
		else if(mappingAction.equals("RECENTLY_ACCESSED_COMPONENT_2")){
			secondaryTextViewToSet.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"2"));
		}
		else if(mappingAction.equals("RECENTLY_ACCESSED_COMPONENT_3")){
			secondaryTextViewToSet.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"3"));
		}
		else if(mappingAction.equals("RECENTLY_ACCESSED_COMPONENT_4")){
			secondaryTextViewToSet.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"4"));
		}
		else if(mappingAction.equals(SHORTCUT_USING_FAVORITES)){
			secondaryTextViewToSet.setText(componentDispalyName);
		}
		else if(mappingAction.equals(SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY)){
			secondaryTextViewToSet.setText(componentDispalyName);
		}
		else{
			secondaryTextViewToSet.setText(getResources().getString(R.string.shortcutscreen_message_mapanaction));
		}
	}

	/**
	 * A null toolbar is skipped; otherwise its back/cancel area forwards to the host activity's
	 * back handling.
	 */
	private void setListenerForToolbarButtons(Toolbar toolbar) {
		if(toolbar != null){
			RelativeLayout backActionLayout = (RelativeLayout)toolbar.findViewById(R.id.backCancelActionLayout);
			backActionLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});

		}
	}

	@Override
	View getFragmentView() {
		return contentView;
	}

	@Override
	void reloadComponent() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results leave the labels untouched.
		if(requestCode == REQUEST_CODE_MAP_ACTION && resultCode == Activity.RESULT_OK){
			// RESULT_OK is passed on to the host. When this fragment sits in the activity started
			// from the default screen, that screen also receives RESULT_OK once the host finishes,
			// and it refreshes in turn.
			activity.setResult(resultCode);
			// The labels are redrawn from preferences, so the returned intent's data is never
			// read.
			if(loadingScreen == SHORTCUT_DEFAULT_SCREEN){
				setComponentNamesInShortcutDefaultScreen();
			}
			else if(loadingScreen == SHORTCUT_ACTION_MAPPING_SCREEN){
				setComponentNamesInCorrespondingLayoutInShortcutMappingScreen();
			}
		}
	}
}
