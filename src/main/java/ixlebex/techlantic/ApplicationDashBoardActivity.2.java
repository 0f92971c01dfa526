package ixlebex.techlantic;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker{

	private Toolbar mToolbar;
	private LinearLayout navigationLayout;
	private ProximaNovaTextView navigationIcon;
	private Menu optionsMenu;
	private ZCComponent notificationComponent;
	private List<ZCSection> zcSections = new ArrayList<ZCSection>();
	private List<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
	private int layoutType = 1;
	SwipeRefreshLayout swiperefreshlayout = null;
	FrameLayout searchLayoutInToolbar;
	private boolean isConfigurationChangeFlow = false;
	private int state = 1;
	private boolean isFromNotificationBack = false;
	private boolean isNotificationBackHandled = false;
	private String intentNotificationCompLinkName = null;
	private ZCNotification zcNotification = null;
	private boolean showSearchMenu = true;
	private boolean isShowSearchMenuAfterActivityStart = false;
	private boolean isOfflineToOnlineSwitching = false;
	private boolean isStartComponentCalledAtLoad = false;
	private String componentToLoadFromDeeplinking = null;
	private String queryStringFromDeepLinking = null;
	private ZCComponent openUrlZCComponent = null;
	private boolean isFromSectionOpenUrl = false;
	private boolean isSectionsLayoutUpdateCancelled = false;
		
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute() {
		
		boolean isStartComponentCalled = false;
		// When switching from offline to online only the hamburger layout is rebuilt. The flag is
		// reset and the rest of the loading flow is skipped.
		if(isOfflineToOnlineSwitching)
		{
			setHamburgerLayoutDuringOfflineToOnlineSwitching();
			isOfflineToOnlineSwitching = false;
			return;
		}
		
		// States 1 and 15 both flatten every section's components into zcComponents. The list is
		// never cleared here, so each pass appends to what an earlier pass left behind.
		if( state == 1 || state == 15){
			layoutType = ZCTheme.getSectionListingType();
			
			//adding all components of all sections
			if(zcSections.size()>0){
				
				for(int i = 0; i<zcSections.size(); i++){
					List<ZCComponent> componentList = zcSections.get(i).getComponents();
					for(int j=0;j<componentList.size();j++){
						zcComponents.add(componentList.get(j));
					}
				}
			}
			
			if (state == 1) {
				
				if(zcSections.size() > 0 && zcComponents.size() > 0 && !isOfflineToOnlineSwitching)
				{
					
					 // The current component is chosen only for layouts other than 1 and 6, and
					 // not while a pull-to-refresh is running. The order of preference is
					 // notification link name, then deep-link name, then openUrlZCComponent, then
					 // the first component.
					 if(layoutType != 1 && layoutType != 6 && (swiperefreshlayout == null || (swiperefreshlayout != null && !swiperefreshlayout.isRefreshing())))
					 {
						 String openUrlCompLinkName = null;
						 
						 if(zcNotification != null && zcNotification.getCompLinkName() != null)
						 {
							 openUrlCompLinkName = zcNotification.getCompLinkName(); 
						 }
						 else
						 {
							openUrlCompLinkName = componentToLoadFromDeeplinking; 
						 }
						 
						 if(openUrlCompLinkName != null)
						 {
						 	boolean isComponentFound = false;
						 	for(int i=0;i<zcComponents.size();i++){
						 		ZCComponent zcComponent = zcComponents.get(i);
						 		if(zcComponent.getComponentLinkName().equals(openUrlCompLinkName))
						 		{
						 			ZOHOCreator.setCurrentComponent(zcComponent);
									if(queryStringFromDeepLinking != null)
									{
										zcComponent.setQueryString(queryStringFromDeepLinking);
									}
										isComponentFound = true;
										break;
						 		}
						 	}
						 	// An unmatched notification or deep-link name falls back to the first
						 	// component, so a current component is still set.
						 	if(!isComponentFound){
						 		ZOHOCreator.setCurrentComponent(zcComponents.get(0));
						 	}
						 }
						 else if(openUrlZCComponent != null)
						 {
							 ZOHOCreator.setCurrentComponent(openUrlZCComponent);
						 }
						 else
						 {
						  	 ZOHOCreator.setCurrentComponent(zcComponents.get(0));
						 }
					 }
					
				}
				
				configureToolbar();
				 
				//setting title bar based on layout type
				if (layoutType == 3 || layoutType == 4 || layoutType == 1 || layoutType == 6 || layoutType == 100 || layoutType == 101) {
					
					if(MobileUtil.isIndividualMobileCreatorApp(getContext()) || MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this))
					{
						MobileUtil.setTitleBarFromTheme(ApplicationDashBoardActivity.this, mToolbar, 0,"");
						
						LinearLayout navigationLayout = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
						navigationLayout.setVisibility(View.VISIBLE);
						
						RelativeLayout profileviewLayout = (RelativeLayout)findViewById(R.id.activityProfileViewLayout);
						setListenerForProfileViewLayout(navigationLayout, profileviewLayout);
					}
					else
					{
						MobileUtil.setTitleBarFromTheme(ApplicationDashBoardActivity.this, mToolbar, 1,"");
						RelativeLayout backCancelLayout = (RelativeLayout)mToolbar.findViewById(R.id.backCancelActionLayout);
						backCancelLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
					}
				}
				else if(layoutType == 5)
				{
					MobileUtil.setTitleBarFromTheme(ApplicationDashBoardActivity.this, mToolbar, 0,"");
					navigationLayout = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
					navigationIcon = (ProximaNovaTextView) mToolbar.findViewById(R.id.navigationIcon);
					RelativeLayout backCancelLayout = (RelativeLayout)mToolbar.findViewById(R.id.backCancelActionLayout);
					backCancelLayout.setVisibility(View.GONE);
				}
				
				if(layoutType == 1 || layoutType == 6)
				{
					// Notification back is handled once for layout 1 only. The flag is set before
					// the component opens, so a later run of this method does not open it again.
					if(isFromNotificationBack && !isNotificationBackHandled && layoutType == 1)
					{						
						isNotificationBackHandled = true;
						notificationComponent = getComponentFromLinkName(ZOHOCreator.getCurrentSectionList(), intentNotificationCompLinkName, null);
						if(notificationComponent != null)
						{
							startComponentIntent(notificationComponent,false,true);
						}
						else
						{
							setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						}
					}//if we got an intent it should be handled before configuration change handling
					else if(componentToLoadFromDeeplinking != null)
					{
						notificationComponent = getComponentFromLinkName(ZOHOCreator.getCurrentSectionList(), componentToLoadFromDeeplinking, queryStringFromDeepLinking);
						if(notificationComponent != null)
						{
							if(queryStringFromDeepLinking != null)
							{
								notificationComponent.setQueryString(queryStringFromDeepLinking);
							}
							startComponentIntent(notificationComponent,false,true);
						}
						else
						{
							setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						}
					}
					else if(!isConfigurationChangeFlow)
					{
						// A direct open is tried only when there are one or two components. With
						// two components it needs exactly two sections, one of them named with the
						// "others" label, and then it opens the first component of the other
						// section.
						if(!isFromSectionOpenUrl && !isStartComponentCalledAtLoad && zcComponents.size() > 0 && zcComponents.size() <= 2)
						{
							ZCComponent finalZCComponentToLoad = null;
							//in this condition we are going to fire The startComponentIntent method directly by avoiding setUpFragmentForComponent.
							if(zcSections.size() == 1 && zcComponents.size() == 1)
							{
								finalZCComponentToLoad = zcComponents.get(0);
							}
							else if(zcSections.size() == 2 && zcComponents.size() == 2)
							{
								ZCSection othersSection = null;
								boolean isOthersFound = false;
								for(int i=0; i< zcSections.size();i++)
								{
									ZCSection tempSection = zcSections.get(i);
									// Every section that does not match the "others" label is
									// stored in othersSection. With two sections that leaves the
									// section that is not "others".
									if(tempSection != null && tempSection.getSectionName().equals(getString(R.string.sectionsettings_label_others)))
									{
										isOthersFound = true;
									}
									else
									{
										othersSection = tempSection;
									}
								}
								if(isOthersFound && othersSection != null)
								{
									List<ZCComponent> componentList = othersSection.getComponents();
									if(componentList.size() > 0)
									{
										finalZCComponentToLoad = componentList.get(0);
									}
								}
							}
							
							if(finalZCComponentToLoad != null)
							{
								// Setting this flag skips the fragment setup below and keeps the
								// search menu hidden after load.
								isStartComponentCalled = true;
								final ZCComponent fianlZCComponenttoLoad = finalZCComponentToLoad;
								// The open is delayed by 100 ms. isStartComponentCalledAtLoad is
								// checked again when the runnable runs, so an open that happened
								// in the meantime is not repeated.
								new Handler().postDelayed(new Runnable() {
							    
							           public void run() {
							        	   if(!isStartComponentCalledAtLoad)
							        	   {
							        		   startComponentIntent(fianlZCComponenttoLoad, false, false,true);
							        	   }
							        	   // For a single component in an app that is neither a
							        	   // customer portal nor an individual creator app, the
							        	   // dashboard finishes and leaves only the opened
							        	   // component on the stack.
							        	   if (zcComponents.size() == 1 && !MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) && !MobileUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)) {
												finish();
							        	   }
					                    	}
							        }, 100);
							}
						}
						if(!isStartComponentCalled)
						{
							setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						}
					}
				}
				else if(layoutType == 5)
				{
					buildHamburgerNew();
				}
				else if(layoutType == 100)
				{
					CustomLinearLayout linearLayoutForTabs = (CustomLinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
					buildBottomBarWithScrollAndComponentsInPopup(zcSections,linearLayoutForTabs);
				}
				else if (layoutType == 4) {
					buildBottomBarWithoutScroll();
				}
				else if(layoutType == 101)
				{
					LinearLayout topBarLayout = (LinearLayout)findViewById(R.id.topBarlayout);
					buildTopBarLayout(zcSections, topBarLayout);
				}
				else if(layoutType == 3) {
					LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
					buildBottomBarWithScroll(zcSections,linearLayoutForTabs);
				}
				if(MobileUtil.isCustomerPortalApp(this) || MobileUtil.isIndividualMobileCreatorApp(this))
				{
				  setOfflineEntriesLayout();
				  showDialogForZAnalytics();
			    }
			} else if (state == 15 && !isSectionsLayoutUpdateCancelled) {
				if(MobileUtil.isCustomerPortalApp(this) || MobileUtil.isIndividualMobileCreatorApp(this))
				  setOfflineEntriesLayout();
				if (layoutType == 1 || layoutType == 6)
				{					
					FragmentManager supportFragmentManager = getSupportFragmentManager();
					// For layouts 1 and 6 the fragment in fragment_place is assumed to be a
					// OneColumnComponentsListFragment. It only gets its adapter refreshed and is
					// not replaced.
					Fragment fragment = supportFragmentManager.findFragmentById(R.id.fragment_place);
					((OneColumnComponentsListFragment) fragment).setAdpterForListView(zcSections);
				}
				else
				{
					//Need to close search Ui while refreshing
					if(searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
						searchLayoutInToolbar.setVisibility(View.GONE);
						if (getCurrentFocus() != null) {
							InputMethodManager inputManager = (InputMethodManager) getApplication()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
							getCurrentFocus().clearFocus();
						}
					}
					
					// For every layout except 1 and 6 a refresh rebuilds the whole screen: the
					// state is set to 1 and this method runs again, so the section layout is
					// rebuilt from zcSections.
					state = 1;
					onPostExecute();
				}
			}
		}
		else if(state == 14)
		{
			//report already fetched, show it as list or table
			ZCReport currentReport = ZOHOCreator.getCurrentView();
			// Counts as a quick view with fields only when the report has layouts, exactly one
			// quick-view datablock, and that datablock lists at least one field; such a report
			// goes to the table fragment even when it is not a grid view.
			boolean isQuickViewWithFields = currentReport.isLayoutsTagFound() && currentReport.getQuickViewDatablocksList().size() == 1 && ((ZCDatablock) currentReport.getQuickViewDatablocksList().get(0)).getDatablockFieldsStringList().size() > 0;
			Fragment fragment;
			if(!currentReport.isGridView() && !isQuickViewWithFields)
			{
				fragment = new ListReportFragment();
			}
			else
			{
				fragment = new TableViewFragment();
			}
			Bundle bundle = new Bundle();
			// The fragment is told the report is already in memory, so it shows the current view
			// instead of fetching it again.
			bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
			fragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_place, fragment);
			// Allowing state loss lets the replace go through even if the activity state has
			// already been saved when the task finishes.
			transaction.commitAllowingStateLoss();
		}
		
		// The notification is used for a single load only. It is cleared here so that a refresh
		// does not open its component again.
		zcNotification = null;
		if(!isStartComponentCalled)
		{
			//search menu is shown only when no component was opened directly at load
			isShowSearchMenuAfterActivityStart = true;
		}
		 // The menu is rebuilt so onPrepareOptionsMenu picks up the new layoutType and search
		 // flags.
		 invalidateOptionsMenu();
	}
	
	/**
	 * Looks for the link name first among each section's visible components, then among its hidden
	 * ones, and then as a section link name, which gives that section's first component. The query
	 * string, null included, is written onto any component it returns. A null or empty name
	 * returns null.
	 */
	public static ZCComponent getComponentFromLinkName(List<ZCSection> sectionList,String componentLinkNameForNotification,String queryString)
	{
		if(componentLinkNameForNotification == null || componentLinkNameForNotification.isEmpty())
		{
			return null;
		}
		for(int i=0; i< sectionList.size();i++){
			ZCSection section = sectionList.get(i);			
			List<ZCComponent> components = section.getComponents();
			for(int j=0; j< components.size(); j++){
				ZCComponent component = components.get(j);
				if(component.getComponentLinkName().equals(componentLinkNameForNotification))
				{
					component.setQueryString(queryString);
					return component;
				}
			}
			//we will also check hidden section components
			components = section.getHiddenComponents();
			for(int j=0; j< components.size(); j++){
				ZCComponent component = components.get(j);
				if(component.getComponentLinkName().equals(componentLinkNameForNotification))
				{
					component.setQueryString(queryString);
					return component;
				}
			}
		}
		
		//if component link name is not found, we will check for the section link name
		for(int i=0; i< sectionList.size();i++){
			ZCSection section = sectionList.get(i);
			if(section.getSectionLinkName().equals(componentLinkNameForNotification))
			{
				List<ZCComponent> components = section.getComponents();
				if(components.size() > 0)
				{
					ZCComponent component = components.get(0);
					component.setQueryString(queryString);
					return component;
				}
				// A matching section with no components ends the search with null and no further
				// sections are checked.
				return null;
			}
		}
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.sectionlist_menu, menu);
		optionsMenu = menu;
		 Resources resources = getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 float dp = metrics.density;
		MenuItem searchMenuItem = optionsMenu.findItem(R.id.sectionlist_search);
		ProximaNovaTextView searchIcon = new ProximaNovaTextView(this, null);
		searchIcon.setFontIcon(true);
		searchIcon.setGravity(Gravity.CENTER);
		searchIcon.setText(getString(R.string.icon_search));
		searchIcon.setTextColor(Color.parseColor("#ffffff"));
		searchIcon.setTextSize(16);
		searchIcon.setGravity(Gravity.CENTER);
		// The icon is 38 dp wide, so at a density of 2.0 it is 76 px.
		searchIcon.setLayoutParams(new ActionBar.LayoutParams((int)(38*dp), ActionBar.LayoutParams.MATCH_PARENT));
		searchMenuItem.setActionView(searchIcon);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchLayoutInToolbar.setVisibility(View.VISIBLE);
				EditText searchEdittext = (EditText)searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Search_EditText);
				searchEdittext.setText("");
				searchEdittext.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEdittext, InputMethodManager.SHOW_IMPLICIT);
				// While the search layout is shown the search item is hidden, and the menu is
				// invalidated so this takes effect.
				showSearchMenu = false;
				invalidateOptionsMenu();
			}
		});

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(menu != null)
		{
			if(layoutType == 1 || layoutType == 6)
			{
				// Only layouts 1 and 6 control the search item. It shows only when search is not
				// already open and no component was opened directly at load.
				optionsMenu.findItem(R.id.sectionlist_search).setVisible(showSearchMenu && isShowSearchMenuAfterActivityStart);		
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	void showOrHideBottomBar(boolean isShow){
		if(isShow)
		{
			// The bottom bar is shown only when there are components to fill it. Hiding it has no
			// such condition.
			if(zcComponents != null && zcComponents.size() > 0)
			{
			
			LinearLayout bottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarContainer);
			bottomBarLayout.setVisibility(View.VISIBLE);
			}
		}
		else{
			LinearLayout bottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarContainer);
			bottomBarLayout.setVisibility(View.GONE);
		}
	}


}
