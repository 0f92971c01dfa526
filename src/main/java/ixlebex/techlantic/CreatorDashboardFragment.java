/*
 * Shows the signed-in user's applications as a grid, lets the user narrow it by ownership filter,
 * search it by name, owner or cached component name, and open or install apps. All slow work goes
 * through ZCAsyncTask, which calls doInBackground(int) on a worker thread and onPostExecute(int)
 * on the UI thread; the int state picks the branch: create-time load, list reload, background
 * refresh, opening an app's sections, or gallery install. Loaded apps sit in zcApplications, are
 * narrowed into zcApplicationListFiltered by the current filter and into zcSearchedApplicationList
 * by the search text, and the adapter is handed whichever list applies. disableActions is called
 * before most task launches and enableActions at the end of onPostExecute, so the menu, the title
 * and pull-to-refresh are locked while a task runs. Static fields share the background refresh
 * status, its thread and the live fragment instance with other classes.
 */
package ixlebex.techlantic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.askerov.dynamicgrid.DynamicGridView;

public class CreatorDashboardFragment extends ZCFragment implements ZCTaskInvoker
{	

	/**
	 * Task kinds handed to ZCAsyncTask and echoed back into doInBackground(int) and
	 * onPostExecute(int). The same value is copied into the state field when a task starts, so
	 * other code can tell which kind was launched last.
	 */
	private static final int LOAD_STATE_ONLY_ON_CREATE = 1000;
	private static final int LOAD_APPLICATION_LIST = 1001;
	private static final int LOAD_SECTIONS_CODE = 1002;
	public static final int INSTALL_GALLERY_APPLICATION = 1003;
	public static final int APPLICATION_BACKGROUND_REFRESH = 1004;
	/**
	 * Filter ids. They key zcApplicationFiltersHashMap and cachedComponentsHashMap and are the
	 * value saved under "currentAppsFilterId" in the filter preferences. ALL_MY_APPLICATIONS is
	 * the fallback whenever no filter is known.
	 */
	private static final int ALL_MY_APPLICATIONS = 1;
	private static final int OWNED_BY_ME = 2;
	private static final int SHARED_WITH_ME = 3;
	private static final int SHARED_WITH_MY_GROUPS = 4;
	/**
	 * Request code for the gallery picker started from the add button; onActivityResult reacts
	 * only to this code together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_FOR_GALLERY_APPLICATION = 2000;
	
	/**
	 * Request codes for the store intents started from the update dialogs; onActivityResult does
	 * not branch on them.
	 */
	private static final int PLAY_STORE_UPDATE_INTENT = 2001;
	private static final int PLAY_STORE_FORCE_UPDATE_INTENT = 2002;
	/**
	 * Preferences file handed to AnnouncementFetchThread and read back in onPostExecute, which
	 * clears the announcement keys after reading them.
	 */
	private static final String ANNOUNCEMENT_SHARED_PREFERENCE_ID = "ANNOUNCEMENT_SHARED_PREFERENCE_ID";
	
	private TouchyGridView gridView;
	/**
	 * Kind of the task started last. toggleOfflineAndOnlineAppList reads it so that a running
	 * section load is never cancelled.
	 */
	private int state = LOAD_STATE_ONLY_ON_CREATE;
	private Toolbar customToolbar = null;
	private RelativeLayout welcomeLayout = null;
	private ProximaNovaTextView noAppsTextView = null;
	private SwipeRefreshLayout swipeRefreshLayout = null;
	private RelativeLayout customToolbarTitleLayout = null;
	private ProximaNovaTextView actionBarTitleTextView = null;
	private ProximaNovaTextView actionBarTitleFilterDropDownImageView = null;
	private RelativeLayout offlineEntriesCountLayout = null;
	private ProximaNovaTextView offlineEntriesCountTextView = null;
	private FrameLayout searchLayoutInToolbar = null;
	private View fragmentView = null;
	/**
	 * App tapped in the grid. doInBackground loads its sections and onPostExecute passes it on to
	 * the next activity.
	 */
	private ZCApplication zcApplicationToNextScreen = null;
	/**
	 * -1 means no filter has been chosen yet; setFilteredApplicationList and onPostExecute both
	 * replace -1 with a real filter id.
	 */
	private int currentAppsFilterId = -1;
	/**
	 * Cached components of the loaded apps, grouped by the filter id their app falls under.
	 * initializeCachedComponentsHashMapFromDB fills it and the search reads it, so an app can
	 * match on the name of one of its components.
	 */
	private HashMap<Integer,List<CachedComponent>> cachedComponentsHashMap = new HashMap<Integer, List<CachedComponent>>(); 
	/**
	 * Full list from the last load. The three lists below are views derived from it and have to be
	 * rebuilt after it changes.
	 */
	private List<ZCApplication> zcApplications = new ArrayList<ZCApplication>();
	private List<ZCApplication> zcApplicationListFiltered = new ArrayList<ZCApplication>();
	/**
	 * Apps matching the current search. zcTempApplicationListInSearch holds those that failed the
	 * name and owner match, so they can be tried again against component names.
	 */
	private List<ZCApplication> zcSearchedApplicationList = new ArrayList<ZCApplication>();
	private List<ZCApplication> zcTempApplicationListInSearch = new ArrayList<ZCApplication>();
	private List<Integer> zcApplicationFilters = new ArrayList<Integer>();
	private HashMap<Integer, String> zcApplicationFiltersHashMap = new HashMap<Integer, String>();
	/**
	 * Set in onCreateOptionsMenu when the add item is kept; onPrepareOptionsMenu shows that item
	 * only while this is true.
	 */
	private boolean isUserHaveInstallGalleryAppPermission = false;
	/**
	 * True when the list was cut down to offline-capable apps because there was no network.
	 * Comparing it with current connectivity tells onResume and the entries banner whether a
	 * reload is due.
	 */
	private boolean isApplicationLoadedInOfflineMode = false;
	private boolean isSectionListLoadedInOfflineMode = false;
	/**
	 * Set when a cached app-list file existed during the create-time load; together with
	 * isFromSpashOrLogin it triggers one background refresh after that first load.
	 */
	private boolean isLoadedFromCacheOnCreate = false;
	private boolean isFromSpashOrLogin = false;
	/**
	 * The current task. It is replaced for every new load and is checked or cancelled by sign-out,
	 * finish, onDestroyView, onDestroy and the connectivity toggle.
	 */
	ZCAsyncTask loadZohoCreatorAppsTask = null;
	/**
	 * Result of the last cancel(true), exposed through isTaskCancelledSuccess(); it stays null
	 * until a cancel happens.
	 */
	private Boolean isTaskCancelledSuccess;
	/**
	 * Icon cache handed by reference to the adapter when the adapter is first created.
	 */
	private HashMap<String, Bitmap> iconsMap = new HashMap<String, Bitmap>();
	/**
	 * Whether pull-to-refresh should be enabled once a task ends. The scroll listener and
	 * disableActions record it, and enableActions restores it.
	 */
	private boolean isSwipeRefreshLayoutEnabledBeforeAsyncTask = true;
	/**
	 * Set by setUserDetailsInProfilePicLayout. While it is false, doInBackground fetches the user
	 * again on every run.
	 */
	private boolean isUserDetailsSetInProfilePicLayout = false;
	/**
	 * Set when no user could be obtained; onPostExecute then sends the user to login and finishes.
	 */
	private boolean isAuthTokenNull = false;
	private ZohoCreatorDashBoardAdapter zohoCreatorDashBoardAdapter; 
	private int progressBarId;
	private int reloadPageId;
	private ZOHOUser zohoUser;
	/**
	 * Cleared while the toolbar search bar is open so the search and add items make room for it;
	 * onPrepareOptionsMenu applies it.
	 */
	private boolean isMenuShouldShown = true;
	/**
	 * Cleared by disableActions while a task runs; onPrepareOptionsMenu enables or disables every
	 * item and its action-view tree from it.
	 */
	private boolean isMenuItemEnabled = true;
	/**
	 * Read from the "BAIHUI" preferences. When true, the announcement fetch at startup is skipped.
	 */
	private boolean isBaihui = false;
	/**
	 * When true, the next list load asks for cached data instead of the network. enableActions
	 * resets it after every task.
	 */
	private boolean isLoadAppsListFromCache = false;
	private Activity mActivity = null;
	private ZCApplication toInstallZCApp = null;
	/**
	 * Scale-up animation from the tapped grid cell, used when the next activity is started after
	 * its sections load.
	 */
	private ActivityOptionsCompat activityOptionsCompat = null;
	/**
	 * Read by ZCAsyncTask through getShowCrouton. It is set before section loads and installs and
	 * reset when a task ends.
	 */
	private boolean isShowCrouton = false;
	boolean isFromLogin = false;
	/**
	 * Latest search text, kept so that a reload can apply the search again. It stays null until
	 * the user types.
	 */
	private String searchString = null;
	private EditText searchEditText = null; 

	/**
	 * Reads startup data before any view exists: the filter labels, the BAIHUI flag, the user,
	 * whether the list should come from cache, and whether an earlier background refresh is still
	 * running.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mActivity = getActivity();
		// When the helper restarts the app from the splash screen because the process had been
		// killed, nothing else is set up; onCreateView repeats the same check.
		if(MobileUtil.startAppFromSplashIfAppKilled(mActivity))
		{
			return;
		}
		
		zcApplicationFiltersHashMap.put(ALL_MY_APPLICATIONS, getString(R.string.creatordashboard_label_allmyapplications));
		zcApplicationFiltersHashMap.put(OWNED_BY_ME, getString(R.string.creatordashboard_label_ownedbyme));
		zcApplicationFiltersHashMap.put(SHARED_WITH_ME, getString(R.string.creatordashboard_label_sharedwithme));
		zcApplicationFiltersHashMap.put(SHARED_WITH_MY_GROUPS, getString(R.string.creatordashboard_label_sharedwithmygroupes));
		final SharedPreferences shared = mActivity.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
        isBaihui = shared.getBoolean("ISBAIHUI", false);
        
		// The user may arrive as a ZOHOUSER extra. Otherwise it is fetched here, and an exception
		// only leaves zohoUser null so that doInBackground tries again.
		Bundle bundle = mActivity.getIntent().getExtras();
		if(bundle != null && bundle.containsKey("ZOHOUSER"))
		{
			this.zohoUser = (ZOHOUser)bundle.get("ZOHOUSER");
		}
		
		if(zohoUser == null)
		{
			try 
			{
				zohoUser = ZOHOCreator.getZohoUser(false);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Published through the static getFragmentInstance so that other classes can reach the
		// live fragment.
		fragmentInstance = this;
		if (getArguments() != null)
		{
			isLoadAppsListFromCache = getArguments().getBoolean("LOAD_APPS_FROM_CACHE");
		}
		// A fresh start from splash or login resets the shared refresh flag. Otherwise the flag
		// mirrors whether the static refresh thread is still alive, so
		// checkAndShowAppRefreshLoader can bring its loader bar back.
		if (MobileUtil.isFromSplash() || MobileUtil.isFromLogin()) 
		{
			isFromSpashOrLogin = true;
			isBackgroundAppRefreshRunning = false;
		}
		else 
		{
			if (appBackgroundRefreshThread != null && appBackgroundRefreshThread.isAppBackgroundRefreshThreadRunning())
			{
				isBackgroundAppRefreshRunning = true;
			}
			else {
				isBackgroundAppRefreshRunning = false;
			}
		}
		
	}
	
	
	/**
	 * Inflates the grid screen, wires the toolbar, pull-to-refresh, the offline-entries banner and
	 * scroll handling, then starts the create-time load unless a rooted-device dialog takes over.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflated without a parent so it can be returned even on the early exit below.
		fragmentView = inflater.inflate(R.layout.fragment_zoho_creator_dashboard, null, false);
		
		if(MobileUtil.startAppFromSplashIfAppKilled(mActivity))
		{
			return fragmentView;
		}
		// The toolbar belongs to the host activity. constructLayoutForToolbar takes over its title
		// and search area, and onDestroyView undoes that.
		customToolbar =(Toolbar) mActivity.findViewById(R.id.activityToolBar);
		constructLayoutForToolbar(customToolbar);
		
		final Toolbar themeToolbar =(Toolbar) fragmentView.findViewById(R.id.creatorDashboard_ToolBar);
		themeToolbar.setVisibility(View.GONE);
		// Layout ids read back through getProgressBarId and getReloadPageId.
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		//Getting reference for swipe refresh layout and setting colors for the arrow that shows in the swipe refresh action.
		swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.creatorDashboard_SwipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.material_default_green_color));
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() 
		{
			@Override
			public void onRefresh()
			{
				// A manual refresh replaces a running background refresh: its thread is
				// interrupted and its task cancelled before the full reload starts.
				if (appBackgroundRefreshThread != null && appBackgroundRefreshThread.isAppBackgroundRefreshThreadRunning()) 
				{
					appBackgroundRefreshThread.interrupt();
					stopAppRefresh();
				}
				pullToRefreshAction();
			}
		});
		
		noAppsTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.creator_Dashboard_No_Apps_TextView);
		
		welcomeLayout = (RelativeLayout)fragmentView.findViewById(R.id.creatorDashBoard_Welcome_Layout);
		ImageView welcomeImageView = (ImageView)fragmentView.findViewById(R.id.creatorDashBoard_Welcome_Layout_ImageView);
		offlineEntriesCountLayout=(RelativeLayout)fragmentView.findViewById(R.id.creatorDashboard_OfflineEntriesCountLayout);
		offlineEntriesCountTextView = (ProximaNovaTextView)fragmentView.findViewById(R.id.creatorDashboard_OfflineEntriesCountLayout_TextView);
		// The banner opens RecentlyVisitedActivity with the user and the POSITION and LOAD_SCREEN
		// extras shown.
		offlineEntriesCountLayout.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity,RecentlyVisitedActivity.class);
				intent.putExtra("POSITION", 2);
				Bundle bundle = new Bundle();
				bundle.putParcelable("ZOHOUSER",zohoUser);
				intent.putExtras(bundle);
				intent.putExtra("LOAD_SCREEN", DashboardOptionsFragment.OFFLINE_OR_FAILED_ENTRIES_SCREEN);
				startActivity(intent);
			}
		});
		gridView = (TouchyGridView)fragmentView.findViewById(R.id.gridView1);
		gridView.setOnScrollListener(new OnScrollListener() 
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// Pull-to-refresh is allowed only when the first row is at the very top, meaning
				// its top offset is 0 or more. For example, a top of -40 px gives false and a top
				// of 0 gives true. While a refresh is spinning the result is only remembered, and
				// enableActions applies it later.
				if(view.getFirstVisiblePosition() == 0)
				{
					int currentScrollPosition = 0;
					if(view != null && view.getChildCount() != 0)
					{
						currentScrollPosition = view.getChildAt(0).getTop();
					}
					if(swipeRefreshLayout.isRefreshing())
					{
						isSwipeRefreshLayoutEnabledBeforeAsyncTask = (currentScrollPosition >= 0) ? true:false;
					}
					else
					{
						swipeRefreshLayout.setEnabled((currentScrollPosition >= 0) ? true:false);
						isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled();
					}
				}
				else
				{
					// Once the grid has scrolled past its first row, refresh is switched off, or
					// remembered as off while a refresh is spinning.
					if(swipeRefreshLayout.isRefreshing())
					{
						isSwipeRefreshLayoutEnabledBeforeAsyncTask = false;
					}
					else
					{
						swipeRefreshLayout.setEnabled(false);
						isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled();
					}
				}
			}
		});

		// Announcements are fetched only on a start from login or splash, with network available
		// and outside BAIHUI mode.
		isFromLogin = MobileUtil.isFromLogin(); 
		if((MobileUtil.isFromLogin() || MobileUtil.isFromSplash()) && MobileUtil.isNetworkAvailable(mActivity) && !isBaihui)
		{
			isFromLogin = MobileUtil.isFromLogin(); 
			final SharedPreferences sharedPreferences = mActivity.getSharedPreferences(ANNOUNCEMENT_SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
			new AnnouncementFetchThread(MobileUtil.getPackageInfo(mActivity).versionName, sharedPreferences, getActivity()).start();
		}
		
		// When the rooted-device check applies and its dialog is shown, the load starts only from
		// the dialog's button, so the fragment returns here without loading.
		if(SplashScreen.checkDeviceRootedIfRequired(mActivity))
		{
			if(SplashScreen.showAlertDialogForRootedDevice(mActivity, new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					loadZohoCreatorAppsTask = new ZCAsyncTask(CreatorDashboardFragment.this, LOAD_STATE_ONLY_ON_CREATE);	
					disableActions();				
					loadZohoCreatorAppsTask.execute();
				}
			}))
			{
				return fragmentView;
			}
		}
		// disableActions locks the UI before the task starts; onPostExecute ends with
		// enableActions.
		loadZohoCreatorAppsTask = new ZCAsyncTask(this, LOAD_STATE_ONLY_ON_CREATE);	
		disableActions();				
		loadZohoCreatorAppsTask.execute();
		return fragmentView;
	}
	
	
	/**
	 * Worker-thread half of every task. It refreshes the user, then, depending on state, loads the
	 * app list, loads the tapped app's sections or starts a gallery install. Results are left in
	 * fields for onPostExecute to use.
	 */
	void doInBackground(int state) throws ZCException, CloneNotSupportedException
	{
		// mActivity is null only if onCreate never ran. Nothing is done then, and isAuthTokenNull
		// stays false.
		if(mActivity == null)
		{
			return;
		}
		
		// The user is fetched again when missing or when the profile layout has not yet recorded
		// one. A null result marks the session as lost.
		if(zohoUser == null)
		{
			zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(mActivity));
		}
		else if(!isUserDetailsSetInProfilePicLayout)
		{
			zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(mActivity));
		}
		
		if(zohoUser == null)
		{
			isAuthTokenNull = true;
		}
		
		if(!isAuthTokenNull)
		{
			// The three list kinds share one path. Only the background refresh always passes false
			// as the first argument of getApplicationList.
			if(state == LOAD_STATE_ONLY_ON_CREATE || state == LOAD_APPLICATION_LIST || state == APPLICATION_BACKGROUND_REFRESH)
			{
				boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(mActivity);
				isApplicationLoadedInOfflineMode = false;
				if (state == LOAD_STATE_ONLY_ON_CREATE) 
				{
					// Only the create-time load notes that a cached list file exists;
					// onPostExecute uses this to start one background refresh afterwards.
					File cachedAppsList = new File(ZOHOCreator.getFilesDir() + "/" + "allAppsList" + ".json");
					if (cachedAppsList.exists()) 
					{
						isLoadedFromCacheOnCreate = true;
					}
				}
				List<ZCApplication> applications;
				if (state == APPLICATION_BACKGROUND_REFRESH) 
				{
					applications = ZOHOCreator.getApplicationList(false,true);
				}
				else {
					// The network is skipped when offline or when isLoadAppsListFromCache asked
					// for cached data.
					applications = ZOHOCreator.getApplicationList(isNetworkAvailable && !isLoadAppsListFromCache,true);
				}
				// Pending gallery installs are checked against the fresh list. When an install's
				// task reports an APP_LINK_NAME equal to an owned app (category 1) in the list, it
				// is taken out of the pending list. Its task id, like those of tasks reporting
				// ERROR, is collected and deleted from the database in one call. Whatever is still
				// pending is put at the front of the list so it shows as an installing tile.
				if(isNetworkAvailable)
				{
					//Gallery App Installation info code starts here
					List<ZCApplication> zcGalleryAppInstallationInfo = ZOHOCreator.getRecordDBHelper().getPendingGalleryAppsInstallationInfo();
					if(zcGalleryAppInstallationInfo != null)
					{
						String userName = zohoUser.getLoginName();
						List<String> taskIdList = null;
						for(int pos = 0;pos < zcGalleryAppInstallationInfo.size(); pos++)
						{
							ZCApplication zcApplication = zcGalleryAppInstallationInfo.get(pos);
							HashMap<String,String> gallervyAppInstallInfo = ZOHOCreator.getGalleryAppInstalledAppLinkName(userName,zcApplication.getInstallationTaskId());
							if(gallervyAppInstallInfo != null && gallervyAppInstallInfo.get("APP_LINK_NAME") != null && !gallervyAppInstallInfo.get("APP_LINK_NAME").isEmpty())
							{
								for (int i = 0; i < applications.size(); i++)
								{
									ZCApplication zcApp = applications.get(i);
									if(zcApp.getAppCategory() == ZCApplication.PERSONAL_APP && zcApp.getAppLinkName().equals(gallervyAppInstallInfo.get("APP_LINK_NAME")))
									{
										// Removing from the list being walked shifts later items
										// left by one, so pos is decremented to visit the next
										// item at the same index.
										zcGalleryAppInstallationInfo.remove(zcApplication);
										if(taskIdList == null)
										{
											taskIdList = new ArrayList<String>();
										}
										taskIdList.add(zcApplication.getInstallationTaskId());
										pos--;
										break;
									}
								}
							}
							else if(gallervyAppInstallInfo != null && gallervyAppInstallInfo.get("ERROR") != null && !gallervyAppInstallInfo.get("ERROR").isEmpty())
							{
								if(taskIdList == null)
								{
									taskIdList = new ArrayList<String>();
								}
								taskIdList.add(zcApplication.getInstallationTaskId());
								zcGalleryAppInstallationInfo.remove(zcApplication);
								pos--;
							}
						}
						if(taskIdList != null)
						{
							ZOHOCreator.getRecordDBHelper().removePendingGalleryAppsInstallationInfo(taskIdList);
						}
						applications.addAll(0,zcGalleryAppInstallationInfo);
					}
					//Gallery App Installation info code ends here	
				}
				// Connectivity is checked again here, so a network drop during the load still
				// produces the offline list. Offline, only apps whose owner and link name appear
				// in the offlined-app table are kept, and each is marked offline-supported. For
				// example, owner "a" with link name "crm" matches the table entry "a_SPLIT_crm".
				if(!MobileUtil.isNetworkAvailable(mActivity))
	    		{
					List<ZCApplication> zcApplications = new ArrayList<ZCApplication>();
					SparseArray<String> offlinedApplicationList = ZOHOCreator.getRecordDBHelper().getOfflinedApplicationList();
					for (ZCApplication zcApplication : applications)
					{
						String userAndAppLinkName = zcApplication.getAppOwner() + "_SPLIT_" + zcApplication.getAppLinkName();
						for (int j = 0; j < offlinedApplicationList.size(); j++)
						{
							if(offlinedApplicationList.get(j).equals(userAndAppLinkName))
							{
								zcApplication.setOfflineSupported(true);
								zcApplications.add(zcApplication);
								break;
							}
						}
					}
					applications = zcApplications;
					isApplicationLoadedInOfflineMode = true;
	    		}
				// The shared list is replaced on the worker thread; onPostExecute rebuilds the
				// filtered and searched lists from it.
				this.zcApplications = applications;
				// Built from the new list so that a search can match component names.
				this.initializeCachedComponentsHashMapFromDB();
			}
			// Section load for the tapped app. The user is refreshed first when online, and
			// failures are only logged.
			if(state == LOAD_SECTIONS_CODE)
			{
				try
				{
					if(MobileUtil.isNetworkAvailable(mActivity))
					{
						zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(mActivity));
					}
				} 
				catch (ZCException e) 
				{
					e.printStackTrace();
				}
				boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(mActivity);
				List<ZCSection> sectionList = ZOHOCreator.getSelectedApplicationDetails(zcApplicationToNextScreen,isNetworkAvailable);
				if(!isNetworkAvailable)
				{
					try 
					{
						Thread.sleep(300);
					} 
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				// The app's language code is split on "_" into language and country. Without a
				// country part, the US language code is kept as the country and an error event is
				// logged. For example, "de" gives language "de" and country "en", while "fr_CA"
				// gives "fr" and "CA". The app locale is then switched and the search operators
				// rebuilt for it.
				String applicationDefaultLanguage = Locale.US.getLanguage();
				if(zcApplicationToNextScreen != null)
				{
					String langCode = MobileUtil.getLanguageCode(zcApplicationToNextScreen, applicationDefaultLanguage, mActivity);
					String country = applicationDefaultLanguage;
					String language = langCode;
					String[] langSplitArray = langCode.split("_");
					language = langSplitArray[0];
					if(langSplitArray.length >= 2)
					{
						country = langSplitArray[1];
					}
					else
					{
						HashMap<String, String> jAnalyticsEventProperties = new HashMap<>(3);
						jAnalyticsEventProperties.put("Error Occurred Place", "Translation");
						jAnalyticsEventProperties.put("LangType", langCode);
						jAnalyticsEventProperties.put("DefaultAppLang",Locale.US.getLanguage());
						CreatorJAnalyticsUtil.addEvent("Section", "Error Reporting", jAnalyticsEventProperties);
					}
					MobileUtil.addTranslationEvent(mActivity, country, language, zcApplicationToNextScreen.getAppLinkName(), zcApplicationToNextScreen.getAppOwner());
					MobileUtil.changeLang(country, mActivity);
					MobileUtil.recreateSearchOperatorMap(mActivity);
				}
				// When offline, the reworked section list is also stored as the current section
				// list and flagged, so the next screen knows it was loaded offline.
				sectionList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isNetworkAvailable,zcApplicationToNextScreen,sectionList);
				if(!isNetworkAvailable)
				{
					isSectionListLoadedInOfflineMode = true;
					ZOHOCreator.setCurrentSectionList(sectionList);
				}
				else
				{
					isSectionListLoadedInOfflineMode = false;
				}
			}
			else if(state == INSTALL_GALLERY_APPLICATION)
			{
				// An ERROR reply is stored on the app for onPostExecute to show. A TASK_ID reply
				// is stored on the app and recorded as a pending install through
				// insertPendingGalleryAppInstallationInfo.
				HashMap<String,String> installedGalleryAppDetails = ZOHOCreator.installGalleryApp(zohoUser.getLoginName(), toInstallZCApp.getAppLinkName());
				if (installedGalleryAppDetails != null) {
					if(installedGalleryAppDetails.get("ERROR") != null && !installedGalleryAppDetails.get("ERROR").isEmpty()) {
						toInstallZCApp.setErrorMessage(installedGalleryAppDetails.get("ERROR"));
					}
					else if(installedGalleryAppDetails.get("TASK_ID") != null) 
					{
						toInstallZCApp.setInstallationTaskId(installedGalleryAppDetails.get("TASK_ID"));
						ZOHOCreator.getRecordDBHelper().insertPendingGalleryAppInstallationInfo(toInstallZCApp.getInstallationTaskId(),zohoUser.getLoginName(),
								toInstallZCApp.getAppLinkName(),toInstallZCApp.getAppName(),toInstallZCApp.getThemeColor(),toInstallZCApp.getAppIconText());
					}
				}
			}
		}
	}
	
	/**
	 * UI-thread half of every task. It acts on what doInBackground left in the fields, then always
	 * stops the spinner and unlocks the UI, and it may chain a background refresh.
	 */
	void onPostExecute(int state) 
	{
		// No user: the task stack is cleared and login starts fresh.
		if(isAuthTokenNull)
		{
			Intent intent = new Intent(mActivity,ZohoCreatorLogin.class);	
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		else
		{
			if(!isUserDetailsSetInProfilePicLayout)
			{
				setUserDetailsInProfilePicLayout();
			}		
			
			
			// The filter choices are rebuilt from the new list. Unless coming from login, the
			// saved filter is used, falling back to the first available filter; then filter,
			// search and adapter are applied in that order, because each step uses the list made
			// by the one before.
			if(state == LOAD_APPLICATION_LIST || state == LOAD_STATE_ONLY_ON_CREATE || state == APPLICATION_BACKGROUND_REFRESH)
			{
				this.setApplicationFilters();
				if (!MobileUtil.isFromLogin() ) 
				{
					SharedPreferences savedPrefs=mActivity.getSharedPreferences("FilterForZCApplicationsInDashBoard",Context.MODE_PRIVATE);
					currentAppsFilterId = savedPrefs.getInt("currentAppsFilterId", ALL_MY_APPLICATIONS);
				}
				
				// Still -1 here only when coming from login. The first entry of
				// zcApplicationFilters is used, which is ALL_MY_APPLICATIONS whenever two or more
				// categories exist.
				if ( this.currentAppsFilterId == -1)
				{
					currentAppsFilterId = ALL_MY_APPLICATIONS;
					if(zcApplicationFilters.size() > 0)
					{
						currentAppsFilterId = zcApplicationFilters.get(0);
					}
				}
				this.setFilteredApplicationList(currentAppsFilterId);
				
				// An active search is applied again so that a reload keeps showing only matching
				// apps.
				List<ZCApplication> tempZCApplicationsForSearch = zcApplicationListFiltered;
				if(this.searchString != null)
				{
					this.performSearchAndGetApplicationList(searchString);
					tempZCApplicationsForSearch = zcSearchedApplicationList;
				}
				
				
				
				// Only the create-time load passes true, which also refreshes the toolbar title
				// and its dropdown icon.
				if(state == LOAD_STATE_ONLY_ON_CREATE)
				{
					this.setAdapterForZohoBoxApps(tempZCApplicationsForSearch,true);
				}
				else
				{
					this.setAdapterForZohoBoxApps(tempZCApplicationsForSearch,false);
				}
				showLayoutForOfflineOrFailedEntriesIfEntryExists();
				// First load after splash or login: both flags are cleared so this block runs
				// once, then any pending announcement and the update prompt are shown.
				if (MobileUtil.isFromSplash() || MobileUtil.isFromLogin())
				{
					MobileUtil.setIsFromLogin(false);
					MobileUtil.setIsFromSplash(false);
					try 
					{	
						SharedPreferences sharedPreferences = mActivity.getSharedPreferences(ANNOUNCEMENT_SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
						// An announcement is shown once per record id. The id is copied into the
						// "AppRecord" preferences and every announcement key is reset before
						// display, so a later load reads -1 and skips this.
						long announcementRecId = sharedPreferences.getLong("announcementRecId", -1);
						if(announcementRecId != -1)
						{
							SharedPreferences appRecordSharedPrefer = mActivity.getSharedPreferences("AppRecord", Context.MODE_PRIVATE);
							long recordId = appRecordSharedPrefer.getLong("recordId", -1);
							PackageInfo pInfo = MobileUtil.getPackageInfo(mActivity);
							String version = pInfo.versionName;
							if(announcementRecId != recordId) 
							{
								SharedPreferences.Editor editor = appRecordSharedPrefer.edit();
			        			editor.putLong("recordId", announcementRecId);
			        			editor.commit();
			        			String msg = sharedPreferences.getString("message", "");
								String btnText = sharedPreferences.getString("button_Text", "");
								boolean isAllUser = sharedPreferences.getBoolean("showToAll", false);
								boolean isUserPresent = sharedPreferences.getBoolean("show", false);
								final String btnLink = sharedPreferences.getString("button_Link", "");
								final SharedPreferences.Editor clearSharedPref = sharedPreferences.edit();
								clearSharedPref.putLong("announcementRecId", -1);
								clearSharedPref.putString("message", "");
								clearSharedPref.putString("button_Text", "");
								clearSharedPref.putBoolean("showToAll", false);
								clearSharedPref.putBoolean("show", false);
								clearSharedPref.putString("button_Link", "");
								clearSharedPref.commit();
								// Announcements appear only if the list holds at least one owned
								// app (category 1), and showToAll is checked before show. With
								// button text, the positive button opens the link through a
								// chooser; without it, a single close button is shown.
								boolean isGalleryAppAvailable = false;
								for (ZCApplication app : zcApplications)
								{
									if(app.getAppCategory() == ZCApplication.PERSONAL_APP)
									{
										isGalleryAppAvailable = true;
										break;
									}
								}
								if(isGalleryAppAvailable)
								{
									if(isAllUser) 
									{
										if(btnText != null && btnText.length() > 0)
										{
											final AlertDialog  alertdialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,"",  Html.fromHtml(msg).toString(), Html.fromHtml(btnText).toString());
											View button = MobileUtil.getAlertDialogButton(alertdialog, DialogInterface.BUTTON_NEGATIVE);
											if(button instanceof Button)
											{
												((Button) button).setText(getString(R.string.ui_label_close));
											}
											View linkButton = MobileUtil.getAlertDialogButton(alertdialog, DialogInterface.BUTTON_POSITIVE);
											linkButton.setOnClickListener(new View.OnClickListener() 
											{
												@Override
												public void onClick(View v) 
												{
													if(btnLink != null && btnLink.length() > 0)
													{
														// The link is HTML-unescaped twice, so doubly
														// escaped text such as "&amp;amp;" ends up as "&".
														String url = Html.fromHtml(btnLink).toString();
														url = Html.fromHtml(url).toString();
														Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
														startActivity(Intent.createChooser(i, mActivity.getResources().getString(R.string.generalinfo_choosermessage_completeactionusing)));
														alertdialog.dismiss();
													}
												}
											});
										}
										else 
										{
											AlertDialog alertdialog = MobileUtil.showAlertDialog(mActivity, msg, "");
											View button = MobileUtil.getAlertDialogButton(alertdialog, DialogInterface.BUTTON_NEUTRAL);
											if(button instanceof Button)
											{
												((Button) button).setText(getString(R.string.ui_label_close));
											}
										}
									}
									else if(isUserPresent)
									{
										
										if (btnText != null && btnText.length() > 0) 
										{
											final AlertDialog alertdialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,"", Html.fromHtml(msg).toString(), Html.fromHtml(btnText).toString());
											View button = MobileUtil.getAlertDialogButton(alertdialog, DialogInterface.BUTTON_NEGATIVE);
											if(button instanceof Button)
											{
												((Button) button).setText(getString(R.string.ui_label_close));
											}
											View linkButton = MobileUtil.getAlertDialogButton(alertdialog, DialogInterface.BUTTON_POSITIVE);
											linkButton.setOnClickListener(new View.OnClickListener() 
											{
												@Override
												public void onClick(View v) 
												{
													if(btnLink != null && btnLink.length() > 0)
													{
														String url = Html.fromHtml(btnLink).toString();
														url = Html.fromHtml(url).toString();
														Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
														startActivity(Intent.createChooser(i, mActivity.getResources().getString(R.string.generalinfo_choosermessage_completeactionusing)));
														alertdialog.dismiss();
													}
												}
											});
										}
										else
										{
											AlertDialog  alertdialog = MobileUtil.showAlertDialog(mActivity,msg, "");
											View button = MobileUtil.getAlertDialogButton(alertdialog, DialogInterface.BUTTON_NEUTRAL);
											if(button instanceof Button)
											{
												((Button) button).setText(getString(R.string.ui_label_close));
											}
										}
									}
								}
							}
						}
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// The update prompt runs only on devices that AppUpdateService reports as
					// supported.
					if(AppUpdateService.isDeviceSupportedForFirebaseDispatcher(mActivity))
					{
						showAppupdateRecommendationIfUpdateAvailable();
					}
				}
				// Outside a splash or login start, the loader bar comes back if a background
				// refresh is still running.
				if(!isFromSpashOrLogin)
				{
					checkAndShowAppRefreshLoader();
				}
				// Clears the shared flag once the background refresh's own task has finished.
				if(state == APPLICATION_BACKGROUND_REFRESH)
				{
					isBackgroundAppRefreshRunning = false;
				}
			}
			else if(state == LOAD_SECTIONS_CODE)
			{
				// The user is refreshed again when online. The app, the user and the offline flag
				// are then handed to the next activity, with the scale-up animation from the
				// tapped cell when one exists.
				try
				{
					if(MobileUtil.isNetworkAvailable(mActivity))
					{
						zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(mActivity));
					}
				} 
				catch (ZCException e) 
				{
					e.printStackTrace();
				}
				Intent intent = new Intent(mActivity, ApplicationDashBoardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("ZOHOUSER",zohoUser);
				intent.putExtra("ISCACHED",true);
				intent.putExtra("ISFROMDASHBOARD",true);
				intent.putExtra("ZCAPPLICATION", zcApplicationToNextScreen);
				intent.putExtra("IS_SECTION_LIST_LOADED_IN_OFFLINE_MODE", isSectionListLoadedInOfflineMode);
				intent.putExtras(bundle);
				if (activityOptionsCompat != null) {
					startActivity(intent, activityOptionsCompat.toBundle());
				}
				else {
					
					startActivity(intent);
				}
			}
			
			else if(state == INSTALL_GALLERY_APPLICATION)
			{
				// An error message is shown as is. A task id adds a placeholder tile at the front
				// of the list and registers it with AppInstallationMonitor. When neither is set, a
				// generic error is shown. toInstallZCApp is cleared in every case.
				if (toInstallZCApp.getErrorMessage() != null) 
				{
					MobileUtil.showAlertDialog(mActivity, toInstallZCApp.getErrorMessage(), "");
				}
				else if (toInstallZCApp.getInstallationTaskId() != null) 
				{
					// The placeholder is marked as owned (category 1) and carries the task id, so
					// grid taps on it are ignored until the install finishes.
					ZCApplication zcApp = new ZCApplication(zohoUser.getLoginName(), toInstallZCApp.getAppName(), toInstallZCApp.getAppLinkName(), false, null);
					zcApp.setInstallationTaskId(toInstallZCApp.getInstallationTaskId());
					zcApp.setAppCategory(ZCApplication.PERSONAL_APP);
					zcApp.setAppIconType(1);
					zcApp.setAppIconText(toInstallZCApp.getAppIconText());
					zcApp.setThemeColor(toInstallZCApp.getThemeColor());
					zcApp.setThemeColorFromResponse(toInstallZCApp.getThemeColor());
					zcApplications.add(0,zcApp);
					addZCApplicationToAppInstallationMontior(zcApp);
					setFilteredApplicationList(currentAppsFilterId);
					setAdapterForZohoBoxApps(zcApplicationListFiltered,false);
				}
				else {
					MobileUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.commonerror_erroroccured), "");
				}
				toInstallZCApp = null;
			}
			
			// Extras that run only after the create-time load: tracking of the
			// always_finish_activities setting, notification messages, analytics consent, the TLS
			// notice, paused downloads and install monitoring.
			if(state == LOAD_STATE_ONLY_ON_CREATE)
			{
				if(zohoUser != null && !isLoadAppsListFromCache)
				{
					//Tracking changes of the "Don't keep activities" developer option
					SharedPreferences loginSharedPreferences = mActivity.getSharedPreferences("Login", Context.MODE_PRIVATE);
					int alwaysFinishActivitiesValue;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 
					{
						alwaysFinishActivitiesValue = Settings.System.getInt(mActivity.getContentResolver(), "always_finish_activities", -1);
					}
					else 
					{
						alwaysFinishActivitiesValue = Settings.System.getInt(mActivity.getContentResolver(), "always_finish_activities", -1);
					}
					// The stored value defaults to -2, so the first run always records it. A
					// change is reported when either the new value or the old value (default -1)
					// is positive.
					if (loginSharedPreferences.getInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", -2) != alwaysFinishActivitiesValue) 
					{
						if (alwaysFinishActivitiesValue > 0 || loginSharedPreferences.getInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", -1) > 0) 
						{
							MobileUtil.addJAnalyticsNonFatalException("Dont Keep Activities: " + alwaysFinishActivitiesValue, null);
						}
						loginSharedPreferences.edit().putInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", alwaysFinishActivitiesValue).apply();
					}
				}
				// A launch from a notification shows its message directly. Otherwise one pending
				// message is shown while the static isCustomMessageShownToUser is still false.
				if (mActivity.getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false) && mActivity instanceof ZohoCreatorDashBoardActivity) 
				{
					((ZohoCreatorDashBoardActivity) mActivity).showAlertDialogForMessageFromNotification();
				}
				else if (!ZohoCreatorDashBoardActivity.isCustomMessageShownToUser) 
				{
					SharedPreferences notificationSharedPreferences = mActivity.getSharedPreferences("NotifiationPref", Context.MODE_PRIVATE);
					// Pending messages are stored under keys "0", "1" and so on, starting at
					// StartIndexOfNotificationMsg, with the count in NoOfNotificationPending. An
					// announcement marker starts a fetch, and if another message follows, that one
					// is shown instead. Example: start 4, count 3, key "4" is the marker and key
					// "5" is text. The count becomes 2, the text at index 5 is shown, and the
					// final step stores count 1 and start 6.
					int pendingNotificationCount = notificationSharedPreferences.getInt("NoOfNotificationPending", 0);
					if (pendingNotificationCount > 0) 
					{
						int startIndex = notificationSharedPreferences.getInt("StartIndexOfNotificationMsg", 0);
						String notificationMessage = notificationSharedPreferences.getString("" + startIndex, null);
						int currentIndex;
						if (notificationMessage != null && notificationMessage.equals("###zc_announcement###")) 
						{
							SharedPreferences announcementSharedPreferences = mActivity.getSharedPreferences(ANNOUNCEMENT_SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
							new AnnouncementFetchThread(MobileUtil.getPackageInfo(mActivity).versionName, announcementSharedPreferences, getActivity()).start();
							if (pendingNotificationCount <= 1) 
							{
								currentIndex = startIndex;
								notificationMessage = null;
							}
							else 
							{
								SharedPreferences.Editor pendingEditor = notificationSharedPreferences.edit();
								int remainingCount = pendingNotificationCount - 1;
								pendingEditor.putInt("NoOfNotificationPending", remainingCount);
								currentIndex = startIndex + 1;
								pendingEditor.putInt("StartIndexOfNotificationMsg", currentIndex);
								pendingEditor.commit();
								String nextMessage = notificationSharedPreferences.getString("" + currentIndex, null);
								if (nextMessage == null || !nextMessage.equals("###zc_announcement###")) 
								{
									notificationMessage = notificationSharedPreferences.getString("" + currentIndex, null);
									pendingNotificationCount = remainingCount;
								}
								else 
								{
									currentIndex = startIndex;
								}
							}
						}
						else 
						{
							currentIndex = startIndex;
						}
						if (notificationMessage != null && notificationMessage.startsWith("###zc_rateus###")) 
						{
							// The rate-us marker prefix is stripped and the rest becomes the
							// rate-us text; a message that is exactly the marker gives an empty
							// string.
							String rateUsMessage = notificationMessage.length() > "###zc_rateus###".length() ? notificationMessage.substring("###zc_rateus###".length()) : "";
							((ZohoCreatorDashBoardActivity) mActivity).setRateUsMessage(rateUsMessage);
						}
						else 
						{
							((ZohoCreatorDashBoardActivity) mActivity).setCustomMessageToShownToUserFromNotification(notificationMessage);
						}
						ZohoCreatorDashBoardActivity.isCustomMessageShownToUser = ((ZohoCreatorDashBoardActivity) mActivity).showAlertDialogForMessageFromNotification();
						SharedPreferences.Editor notificationEditor = notificationSharedPreferences.edit();
						// After showing, the queue moves on by one, or the whole preference file
						// is cleared when this was the last message.
						if (pendingNotificationCount > 1) 
						{
							notificationEditor.putInt("NoOfNotificationPending", pendingNotificationCount - 1);
							notificationEditor.putInt("StartIndexOfNotificationMsg", currentIndex + 1);
						}
						else 
						{
							notificationEditor.clear();
						}
						notificationEditor.commit();
					}
				}
				// When setUserInstanceAndShowConsentDialog returns false, the dialog about a
				// crashed last session is offered instead.
				if (!CreatorJAnalyticsUtil.setUserInstanceAndShowConsentDialog(mActivity, zohoUser, null)) 
				{
					CreatorJAnalyticsUtil.showLastSessionCrashedDialog(mActivity);
				}
				showAlertDialogForTLSVersionIfRequired();
				// Unless the activity says the dialog was already shown, paused report file
				// downloads are offered for resume. Several views are listed by display name
				// joined with ", ". A single view gets a message chosen by its stored F_TYPES_
				// value: 0 picks the images-and-files text, 1 the images text and 2 or no value
				// the files text.
				if (mActivity instanceof ZohoCreatorDashBoardActivity && !((ZohoCreatorDashBoardActivity) mActivity).isFileDownloadDialogShown) 
				{
					final ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
					final List pausedViewTableNamesInfo = recordsDBHelper.getFileDownloadPausedViewTableNamesInfo();
					if (pausedViewTableNamesInfo != null && pausedViewTableNamesInfo.size() > 0) 
					{
						String resumeMessage;
						if (pausedViewTableNamesInfo.size() > 1) 
						{
							StringBuilder viewNamesBuilder = new StringBuilder();
							for (HashMap viewInfo : (List<HashMap>) pausedViewTableNamesInfo) 
							{
								if (viewNamesBuilder.length() != 0) 
								{
									viewNamesBuilder.append(", ");
								}
								viewNamesBuilder.append((String) viewInfo.get("VIEW_DISP_NAME"));
							}
							resumeMessage = mActivity.getResources().getString(R.string.offline_report_files_download_resume_message_multiplereport, viewNamesBuilder.toString());
						}
						else 
						{
							String viewDisplayName = (String) ((HashMap) pausedViewTableNamesInfo.get(0)).get("VIEW_DISP_NAME");
							resumeMessage = mActivity.getResources().getString(R.string.offline_report_files_download_resume_message_forfiles, viewDisplayName);
							int fileTypes = mActivity.getSharedPreferences("FileDownloadService", Context.MODE_PRIVATE).getInt("F_TYPES_" + (String) ((HashMap) pausedViewTableNamesInfo.get(0)).get("TABLE_NAME"), -1);
							if (fileTypes != -1) 
							{
								if (fileTypes == 0) 
								{
									resumeMessage = mActivity.getResources().getString(R.string.offline_report_files_download_resume_message_forimagesandfiles, viewDisplayName);
								}
								else if (fileTypes == 1) 
								{
									resumeMessage = mActivity.getResources().getString(R.string.offline_report_files_download_resume_message_forimages, viewDisplayName);
								}
								else if (fileTypes == 2) 
								{
									resumeMessage = mActivity.getResources().getString(R.string.offline_report_files_download_resume_message_forfiles, viewDisplayName);
								}
							}
						}
						final AlertDialog fileDownloadResumeDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", resumeMessage, 
								mActivity.getResources().getString(R.string.offline_report_files_download_resume_dialog_postivebtn_label));
						MobileUtil.getAlertDialogButton(fileDownloadResumeDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// Resume restarts the download service and closes the dialog.
								MobileUtil.restartServiceFroDownload(true, true);
								fileDownloadResumeDialog.dismiss();
							}
						});
						// Declining writes "1" into FILES_DOWNLOAD_STATUS for every paused view
						// listed.
						MobileUtil.getAlertDialogButton(fileDownloadResumeDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								for (HashMap viewInfo : (List<HashMap>) pausedViewTableNamesInfo) 
								{
									recordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "1", "FILES_DOWNLOAD_STATUS", (String) viewInfo.get("TABLE_NAME"));
								}
								fileDownloadResumeDialog.dismiss();
							}
						});
					}
				}
				// With network, the install monitor's callback is bound to this fragment. Failures
				// and plain successes trigger a full reload, while a success that carries a list
				// swaps that list in directly. onDestroyView and onDestroy unbind it.
				if (MobileUtil.isNetworkAvailable(mActivity)) 
				{
					AppInstallationMonitor.getAppInstallationMonitorInstance(true).setAppInstallationCallback(new AppInstallationMonitor.AppInstallationCallback() 
					{
						@Override
						public void onErrorOccurred() 
						{
							pullToRefreshAction();
						}

						@Override
						public void onSuccess(List<String> taskIdList) 
						{
							pullToRefreshAction();
						}

						@Override
						public void onSuccess(List<String> taskIdList, List<ZCApplication> applications) 
						{
							zcApplications = applications;
							setFilteredApplicationList(currentAppsFilterId);
							setAdapterForZohoBoxApps(zcApplicationListFiltered, false);
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.creatordashboard_galleryinstall_message_installedsuccessfully), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onNetworkFailed() 
						{
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
		// Always runs, even after the login redirect, so the spinner stops and actions unlock.
		swipeRefreshLayout.setRefreshing(false);
		enableActions();
		isShowCrouton = false;
		// After the first cached load following splash or login, both flags are cleared so this
		// happens once, and a background refresh is started to replace the cached data.
		if (isLoadedFromCacheOnCreate && state == LOAD_STATE_ONLY_ON_CREATE && isFromSpashOrLogin)
		{
			isLoadedFromCacheOnCreate = false;
			isFromSpashOrLogin = false;
			refreshAppList();
		}
	}
	
	@Override
	public void setProgressBarId(int progressBarId) 
	{
		this.progressBarId=progressBarId;		
	}
	@Override
	public int getProgressBarId() 
	{
		return this.progressBarId;
	}
	@Override
	public void setReloadPageId(int reloadPageId)
	{
		this.reloadPageId = reloadPageId;
	}
	@Override
	public int getReloadPageId() 
	{
		return this.reloadPageId;
	}

	
	@Override
	public void reloadComponent() 
	{
		
	}
	
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException 
	{
		
	}
	
	@Override
	public void onPostExecute() 
	{
		
	}
	
	@Override
	public void setShowCrouton(boolean isShowCrouton) 
	{	
		this.isShowCrouton = isShowCrouton;
	}

	
	
	@Override
	public boolean getShowCrouton()
	{
		return isShowCrouton;
	}
	
	/**
	 * Hides the soft keyboard for whichever view has focus, drops that focus and brings the
	 * activity's bottom bar back. Callers post it through a Handler, so it runs after the current
	 * click or key event has been handled.
	 */
	private void clearFocus()
	{
		if(mActivity != null && mActivity.getCurrentFocus() != null)
		{
			InputMethodManager imm = (InputMethodManager) mActivity.getApplication().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
			mActivity.getCurrentFocus().clearFocus();
		}
		if(mActivity instanceof ZohoCreatorDashBoardActivity) 
		{
			((ZohoCreatorDashBoardActivity)mActivity).toggleBottomBarVisibility(true);
		}
	}
	
	/**
	 * Wires the profile panel behind the toolbar. Tapping the toolbar opens it with a scale
	 * animation, tapping the dimmed area closes it, and the feedback and sign-out rows act from
	 * it. Sizes are density-scaled; for example, 32 dp is 64 px at density 2.
	 */
	public void setListenerForProfileViewLayout(LinearLayout customToolbar, final RelativeLayout parentProfileLayout) 
	{
		final LinearLayout profileView = (LinearLayout)parentProfileLayout.findViewById(R.id.profileView);
		final ProximaNovaTextView signOutView = (ProximaNovaTextView)parentProfileLayout.findViewById(R.id.signOutView);
		final ProximaNovaTextView  feedbackView = (ProximaNovaTextView)parentProfileLayout.findViewById(R.id.feedbackView);
		final LinearLayout profileImageViewLayout = (LinearLayout) parentProfileLayout.findViewById(R.id.profileImageView);
		final LinearLayout transparentView = (LinearLayout) parentProfileLayout.findViewById(R.id.transparentView);
		final RelativeLayout profilePicLayout = (RelativeLayout)customToolbar.findViewById(R.id.profilePicLayoutInToolbar);
		ImageView profilePicImageView = (ImageView)customToolbar.findViewById(R.id.toolbarProfilePicThumbnail);
		ProximaNovaTextView nav = (ProximaNovaTextView) customToolbar.findViewById(R.id.navigationIcon);
		
		//Changing padding and margin for custom toolbar
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		customToolbar.setPadding((int)(15*scale), 0, (int)(10*scale), 0);
		if (nav != null) 
		{
			nav.setVisibility(View.GONE);
		}
		if (profilePicLayout != null)
		{
			profilePicLayout.setVisibility(View.VISIBLE);
		}
		
		//Changing size for profile pic in custom toolbar layout
		MarginLayoutParams mlp = (MarginLayoutParams) profilePicImageView.getLayoutParams();
		mlp.width = mlp.height = (int)(32*scale);
		
		setUserDetailsInProfilePicLayout();
		
		customToolbar.setOnClickListener(new OnClickListener() 
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) 
			{
				// Opens only from the closed state. The panel grows from 26% and the picture from
				// 35% to full size over 300 ms, pivoting at the top left.
				if (profileView.getVisibility() == View.GONE) {

					parentProfileLayout.setVisibility(View.VISIBLE);
					profileView.setVisibility(View.VISIBLE);
					profileImageViewLayout.setVisibility(View.VISIBLE);
					transparentView.setVisibility(View.VISIBLE);
					
					final float scale = mActivity.getResources().getDisplayMetrics().density;
					profileImageViewLayout.setPivotX((float) 0);
					profileImageViewLayout.setPivotY(16 * scale);
					
					profileView.setPivotX((float) 0);
					profileView.setPivotY((float) 0);

					ObjectAnimator profileViewScaleXDown = ObjectAnimator.ofFloat(profileView, View.SCALE_X, (float) 0.26, 1);
					ObjectAnimator profileViewScaleYDown = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, (float) 0.26, 1);
					ObjectAnimator profileImageViewLayoutDownX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, (float) 0.35, 1);
					ObjectAnimator  profileImageViewLayoutDownY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, (float) 0.35, 1);

					AnimatorSet downCustomToolabarProfileViewlistAnimatorSet = new AnimatorSet();
					downCustomToolabarProfileViewlistAnimatorSet.playTogether(profileImageViewLayoutDownX,profileImageViewLayoutDownY,profileViewScaleXDown, profileViewScaleYDown);
					downCustomToolabarProfileViewlistAnimatorSet.setDuration(300);
					downCustomToolabarProfileViewlistAnimatorSet.start();
				}
			}
		});
		
		transparentView.setOnClickListener(new OnClickListener() 
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) 
			{
				// Plays the reverse scale, then hides the views after the same 300 ms so they stay
				// visible while the animation runs.
				ObjectAnimator profileViewScaleXDown = ObjectAnimator.ofFloat(profileView, View.SCALE_X,1, (float) 0.26);
				ObjectAnimator profileViewScaleYDown = ObjectAnimator.ofFloat(profileView, View.SCALE_Y,1, (float) 0.26);
				ObjectAnimator profileImageViewLayoutDownX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, 1, (float) 0.3);
				ObjectAnimator  profileImageViewLayoutDownY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, 1, (float) 0.3);

				AnimatorSet downCustomToolabarProfileViewlistAnimatorSet = new AnimatorSet();
				downCustomToolabarProfileViewlistAnimatorSet.playTogether(profileImageViewLayoutDownX,profileImageViewLayoutDownY,profileViewScaleXDown, profileViewScaleYDown);
				downCustomToolabarProfileViewlistAnimatorSet.setDuration(300);
				downCustomToolabarProfileViewlistAnimatorSet.start();
				transparentView.getHandler().postDelayed(new Runnable() 
				{
					@Override
					public void run()
					{
						parentProfileLayout.setVisibility(View.GONE);
						transparentView.setVisibility(View.GONE);
						profileImageViewLayout.setVisibility(View.GONE);
						profileView.setVisibility(View.GONE);

					}
				}, 300);
			}
		});
		feedbackView.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
				parentProfileLayout.setVisibility(View.GONE);
				transparentView.setVisibility(View.GONE);
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);	
				Intent intent = new Intent(mActivity,FormActivity.class);
				intent.putExtra("IS_FEEDBACK_FORM", true);
				startActivity(intent);
			}
		});
		
		
		// Sign-out is ignored while the current load task is running.
		signOutView.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				if (loadZohoCreatorAppsTask == null || (loadZohoCreatorAppsTask != null && loadZohoCreatorAppsTask.getStatus() != AsyncTask.Status.RUNNING)) 
				{
					
					parentProfileLayout.setVisibility(View.GONE);
					transparentView.setVisibility(View.GONE);
					profileView.setVisibility(View.GONE);
					profileImageViewLayout.setVisibility(View.GONE);
					MobileUtil.signOut(mActivity, false);
				}
			}
			
		});
		
	}
	
	/**
	 * Only records whether a user is known, and only when the host is
	 * ZohoCreatorDashBoardActivity. With any other host the flag keeps its earlier value, so
	 * doInBackground keeps fetching the user.
	 */
	private void setUserDetailsInProfilePicLayout() 
	{
		final RelativeLayout profileViewLayout = (RelativeLayout)mActivity.findViewById(R.id.activityProfileViewLayout);
		if(mActivity instanceof ZohoCreatorDashBoardActivity)
		{
			if(zohoUser != null)
			{
				isUserDetailsSetInProfilePicLayout = true;
			}
			else
			{
				isUserDetailsSetInProfilePicLayout = false;
			}
		}
	}
	
	

	/**
	 * Takes over the host toolbar: the title showing the filter name with a dropdown icon, the
	 * filter popup on a title tap, and a search bar inflated into the toolbar's frame.
	 * onDestroyView removes these again.
	 */
	void constructLayoutForToolbar(Toolbar customToolbar)
	{
		float scale = getResources().getDisplayMetrics().density;
		final RelativeLayout parentProfileLayout = (RelativeLayout)mActivity.findViewById(R.id.activityProfileViewLayout);
		customToolbarTitleLayout = (RelativeLayout)customToolbar.findViewById(R.id.customToolbarTitleLayout);
		actionBarTitleTextView = (ProximaNovaTextView)customToolbar.findViewById(R.id.actionBarTitle);
		// From login, the saved filter is reset to all apps. Otherwise the saved filter is
		// restored and named on the title.
		if (!MobileUtil.isFromLogin() ) 
		{
			SharedPreferences savedPrefs=mActivity.getSharedPreferences("FilterForZCApplicationsInDashBoard",Context.MODE_PRIVATE);
			this.currentAppsFilterId = savedPrefs.getInt("currentAppsFilterId", ALL_MY_APPLICATIONS);
			String name = getTextToShownOnToolbarForFilter(currentAppsFilterId);
			actionBarTitleTextView.setText(name);
		}
		else
		{
			actionBarTitleTextView.setText(getString(R.string.creatordashboard_label_allmyapplications));
			SharedPreferences.Editor editor=mActivity.getSharedPreferences("FilterForZCApplicationsInDashBoard",Context.MODE_PRIVATE).edit();
			editor.putInt("currentAppsFilterId", ALL_MY_APPLICATIONS);
			editor.commit();
		}
		actionBarTitleFilterDropDownImageView = (ProximaNovaTextView)customToolbar.findViewById(R.id.dropdown);
		actionBarTitleFilterDropDownImageView.setVisibility(View.GONE);
		actionBarTitleTextView.setPadding(0, 0, (int)(5 * scale), 0);
		FontIconDrawable dropdownFontIconDrawable = new FontIconDrawable(mActivity, getResources().getString(R.string.icon_dropdown), 6, Color.BLACK);
		dropdownFontIconDrawable.setPadding(0, (int)(5*scale), 0, 0);
		actionBarTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,dropdownFontIconDrawable, null);
		actionBarTitleTextView.setCompoundDrawablePadding((int)(7*scale));	
		
		parentProfileLayout.setVisibility(View.GONE);
		setUserDetailsInProfilePicLayout();
		
		OnClickListener customToolbarLayoutListener = new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// Choosing a filter applies it, renames the title, rebinds the grid and saves the
				// choice, in that order. The popup position is mapped through
				// zcApplicationFilters, the same list the popup rows were built from.
				final PopupWindow pop = getPopUpWindowForFilters((RelativeLayout)v);
				ListView listView = (ListView) pop.getContentView().findViewById(R.id.spinnerlistView);
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) 
					{
						currentAppsFilterId = zcApplicationFilters.get(position);
						if (parent.getAdapter() instanceof ApplicationFilterPopupArrayAdapter) 
						{
							ApplicationFilterPopupArrayAdapter applicationFilterPopupArrayAdapter = (ApplicationFilterPopupArrayAdapter) parent.getAdapter();
							applicationFilterPopupArrayAdapter.setSelectedPosition(position);
						}
						setFilteredApplicationList(currentAppsFilterId);
						String filterNameToShow = getTextToShownOnToolbarForFilter(currentAppsFilterId);
						actionBarTitleTextView.setText(filterNameToShow);
						setAdapterForZohoBoxApps(zcApplicationListFiltered,false);
						SharedPreferences.Editor editor=mActivity.getSharedPreferences("FilterForZCApplicationsInDashBoard",Context.MODE_PRIVATE).edit();
						editor.putInt("currentAppsFilterId", ( currentAppsFilterId));
						editor.commit();
						pop.dismiss();
						
					}

				});
			}
		};
		customToolbarTitleLayout.setOnClickListener(customToolbarLayoutListener);
		
		int backArrowAndCloseIconColor = Color.parseColor("#DE000000");
		int searchHintColor = Color.parseColor("#e4e3e6");
		searchLayoutInToolbar = (FrameLayout) customToolbar.findViewById(R.id.customToolbar_FrameLayout);
		LayoutInflater inflater = mActivity.getLayoutInflater();
		
		View view = inflater.inflate(R.layout.custom_search_layout_in_toolbar, null,false);
		
		RelativeLayout searchLayout = (RelativeLayout) view.findViewById(R.id.custom_Search_Layout_Parent);
		searchEditText = (EditText) view.findViewById(R.id.custom_Search_Layout_Search_EditText);
		ProximaNovaTextView searchBackTextView = (ProximaNovaTextView) view.findViewById(R.id.custom_Search_Layout_Back_ImageView);
		final ProximaNovaTextView searchCloseTextView = (ProximaNovaTextView) view.findViewById(R.id.custom_Search_Layout_Close_ImageView);
		searchBackTextView.setTextColor(backArrowAndCloseIconColor);
		searchCloseTextView.setTextColor(backArrowAndCloseIconColor);
		searchEditText.setTextColor(backArrowAndCloseIconColor);
		searchEditText.setHintTextColor(searchHintColor);
		searchEditText.setHint(getString(R.string.sectionlist_toolbarsearch_message_searchby));
		searchLayout.setBackgroundColor(Color.WHITE);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Clearing the text runs the watcher, which resets the grid to the whole filtered list;
		// then the bar is hidden and the menu restored.
		searchBackTextView.setOnClickListener(new View.OnClickListener() 
		{
			
			
			@Override
			public void onClick(View v) 
			{
				searchEditText.setText("");
				searchLayoutInToolbar.setVisibility(View.GONE);
				Handler handler = new Handler();
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						clearFocus();
					}
				});
				isMenuShouldShown = true;
				mActivity.invalidateOptionsMenu();
			}
		});
		
		searchCloseTextView.setOnClickListener(new View.OnClickListener() 
		{
			
			
			@Override
			public void onClick(View v) 
			{
				searchEditText.setText("");
			}
		});
		
		searchEditText.addTextChangedListener(new TextWatcher() 
		{
			
			// Every change runs the full search again over the filtered list and rebinds the grid;
			// an empty string gives the whole filtered list.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				searchString = s.toString();
				if (searchString.isEmpty()) 
				{
					searchCloseTextView.setVisibility(View.GONE);
				}
				else {
					searchCloseTextView.setVisibility(View.VISIBLE);
				}
				performSearchAndGetApplicationList(searchString);
				setAdapterForZohoBoxApps(zcSearchedApplicationList,false);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		// The keyboard's search key only dismisses the keyboard, because results are already live
		// from the watcher.
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() 
		{

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH)
		        {
		            Handler handler = new Handler();
		            handler.post(new Runnable()
		            {
		    			
		    			@Override
		    			public void run() 
		    			{
		    				clearFocus();
		    			}
		    		});
		            
		            return true;
		        }
		        return false;
		    }
		});
		searchLayoutInToolbar.addView(view);
	}

	
	/**
	 * Binds a list to the grid, reusing the adapter when it exists. The title dropdown is offered
	 * only when more than one filter exists. An empty list shows "no apps found" when apps exist
	 * but none match, or "no apps" with the dropdown removed when nothing was loaded.
	 */
	public void setAdapterForZohoBoxApps(final List<ZCApplication> filteredApplicationList, boolean shouldSaveIcons)
	{	
		
		if(filteredApplicationList.size()>0)
		{		
			noAppsTextView.setVisibility(View.GONE);
			welcomeLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			if (zcApplicationFilters.size() > 1) 
			{
				if (shouldSaveIcons) 
				{
					actionBarTitleTextView.setText(getTextToShownOnToolbarForFilter(currentAppsFilterId));
					FontIconDrawable dropdownFontIconDrawable = new FontIconDrawable(mActivity, getResources().getString(R.string.icon_dropdown), 6, Color.BLACK);
					dropdownFontIconDrawable.setPadding(0, MobileUtil.dp2px(5, mActivity), 0, 0);
					actionBarTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,dropdownFontIconDrawable, null);
					customToolbarTitleLayout.setClickable(true);
				}
			}
			else
			{
				actionBarTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
				customToolbarTitleLayout.setClickable(false);
			}
			
			
			if (zohoCreatorDashBoardAdapter != null )
			{
				
				zohoCreatorDashBoardAdapter.set(filteredApplicationList);
				zohoCreatorDashBoardAdapter.notifyDataSetChanged();
			}
			else 
			{
				// The first adapter sets the column count; later lists reuse it, and only onResume
				// or a configuration change alter the columns.
				zohoCreatorDashBoardAdapter = new ZohoCreatorDashBoardAdapter((Context)mActivity, filteredApplicationList, iconsMap);
				gridView.setNumColumns(zohoCreatorDashBoardAdapter.getNoOfColumns());
				gridView.setAdapter(zohoCreatorDashBoardAdapter);
			}
			
			// The drag callbacks only log.
			gridView.setOnDragListener(new DynamicGridView.OnDragListener() 
			{
				@Override
				public void onDragStarted(int position) 
				{
					Log.d("1","drag started at position " + position + " -- " +  gridView.getChildAt(position));
				}

				@Override
				public void onDragPositionsChanged(int oldPosition, int newPosition)
				{	
					Log.d("2", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
				}
			});
			
			gridView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
				{
					// If the search field has focus, the keyboard is hidden and the bottom bar
					// comes back 300 ms later.
					if (searchEditText != null && searchEditText.hasFocus()) {
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
						final LinearLayout bottomBarLayout = (LinearLayout) mActivity.findViewById(R.id.activity_Dashboard_Bottom_Bar_Layout);
						new Handler().postDelayed(new Runnable() 
						{
							
							@Override
							public void run() 
							{
								if (bottomBarLayout != null) 
								{
									bottomBarLayout.setVisibility(View.VISIBLE);
								}
							}
						}, 300);
					}
					final ZCApplication zcApp = zohoCreatorDashBoardAdapter.getItem(position);
					// Tiles carrying an install task id are still installing and cannot be opened.
					if (zcApp.getInstallationTaskId() != null) 
					{
						return;
					}
					String appLinkName = zcApp.getAppLinkName();
					String appOwner = zcApp.getAppOwner();
					// The tapped app becomes the current app and the target of the section load.
					// state is set so that toggleOfflineAndOnlineAppList will not cancel this
					// load.
					ZOHOCreator.setCurrentApplication(zcApp);
					zcApplicationToNextScreen = zcApp;
					ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
					activityOptionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth()/2, view.getHeight()/2,0, 0);
					loadZohoCreatorAppsTask = new ZCAsyncTask(CreatorDashboardFragment.this, LOAD_SECTIONS_CODE);	
					MobileUtil.setLoaderType(999);
					MobileUtil.setLoaderText(getResources().getString(R.string.ui_label_loading) + "...");
					setShowCrouton(true);
					loadZohoCreatorAppsTask.setShowAlertDialogForErrorOccurredCase(true);
					state = LOAD_SECTIONS_CODE;
					String userSelectedLanguage = MobileUtil.getUserSelectedLanguageFromSharedPreferences(mActivity, zcApplicationToNextScreen);
					if (userSelectedLanguage != null) { 
						ZOHOCreator.setSelectedLanguageForApplication(zcApp.getAppLinkName(), zcApp.getAppOwner(), userSelectedLanguage);
					}
					// Online, execute(true, null) is used only when no refresh is running;
					// otherwise the plain execute is used. Offline, the app opens only if its
					// sections cache file exists and it was marked offline-supported.
					if(MobileUtil.isNetworkAvailable(mActivity))
					{
						if (!isBackgroundAppRefreshRunning && !swipeRefreshLayout.isRefreshing())
						{
							loadZohoCreatorAppsTask.execute(true,null);
						}
						else {

							loadZohoCreatorAppsTask.execute();
						}
					}
					else
					{
						File sectionsCacheFile = new File(ZOHOCreator.getFilesDir() + "/sections_" + appOwner + "_" + appLinkName + "List.xml");
						if (!sectionsCacheFile.exists() || !zcApp.isOfflineSupported()) 
						{
							MobileUtil.showAlertDialog(mActivity, getResources().getString(R.string.commonerror_nonetwork),"");
						}
						else {
							loadZohoCreatorAppsTask.execute();
						}
					}
				}
			});
		}
		else
		{
			if (zcApplications.size() > 0)
			{
				noAppsTextView.setText(getResources().getString(R.string.creatordashboard_message_noappsfound));
				noAppsTextView.setVisibility(View.VISIBLE);				
			}
			else
			{
				noAppsTextView.setText(getString(R.string.creatordashboard_message_noapps));
				noAppsTextView.setVisibility(View.VISIBLE);				
				actionBarTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
				customToolbarTitleLayout.setClickable(false);
			}
			gridView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Splits the lower-cased text on spaces and keeps an app when every word appears in its name
	 * or its owner. Apps that fail are tried against cached components, and match when one
	 * component holds every word in its name or link name. Direct matches come first, then
	 * component matches. Example: "crm ann" matches an app named "CRM" owned by "Ann". Components
	 * come from every filter under ALL_MY_APPLICATIONS and from the current filter otherwise.
	 */
	private void performSearchAndGetApplicationList(String searchString)
	{
		this.zcSearchedApplicationList.clear();
		this.zcTempApplicationListInSearch.clear();
		if(searchString != null && !searchString.isEmpty())
		{
			List<ZCApplication> zcApplicationListSearched = this.zcSearchedApplicationList;
			List<ZCApplication> zcApplicationTempListSearched = this.zcTempApplicationListInSearch;
			// Consecutive spaces give empty words, and an empty word is contained in every string.
			String[] splitString = searchString.toLowerCase().split(" ");
			for (ZCApplication zcApplication : zcApplicationListFiltered)
			{

				boolean isNotAdded = false;
				for (int j = 0; j < splitString.length; j++)
				{
					if (zcApplication.getAppName().toLowerCase().contains(splitString[j]) || zcApplication.getAppOwner().toLowerCase().contains(splitString[j])) 
					{
						isNotAdded = false;
					}
					else
					{
						isNotAdded = true;
						break;
					}
				}
				if (!isNotAdded)
				{
					zcApplicationListSearched.add(zcApplication);
				}
				else {

					zcApplicationTempListSearched.add(zcApplication);
				}
			}
			List<CachedComponent> cachedComponents = null;
			boolean isAllAppSelected = (this.currentAppsFilterId == ALL_MY_APPLICATIONS) ? true : false;
			if (isAllAppSelected)
			{
				cachedComponents = new ArrayList<CachedComponent>();
				for (Integer filterType : this.cachedComponentsHashMap.keySet())
				{
					List<CachedComponent> componetsCachedList = cachedComponentsHashMap.get(filterType);
					cachedComponents.addAll(componetsCachedList);
				}
			}
			else 
			{
				cachedComponents = cachedComponentsHashMap.get(this.currentAppsFilterId);
			}
			if (cachedComponents != null && cachedComponents.size() > 0) {

				for (ZCApplication zcApplication : zcApplicationTempListSearched) 
				{
					for (CachedComponent cachedComponent : cachedComponents)
					{
						if (zcApplication.getApplicationID() == cachedComponent.getApplicationID())
						{
							boolean isNotAdded = false;
							for (int j = 0; j < splitString.length; j++) 
							{
								if (cachedComponent.getComponentName().toLowerCase().contains(splitString[j]) || cachedComponent.getComponentLinkName().toLowerCase().contains(splitString[j]))
								{
									isNotAdded = false;
								}
								else {
									isNotAdded = true;
									break;
								}
							}
							if (!isNotAdded) 
							{
								zcApplicationListSearched.add(zcApplication);
								break;
							}
						}
					}
				}
			}

		}
		else {
			// With no search text, the result is the whole filtered list.
			this.zcSearchedApplicationList.addAll(zcApplicationListFiltered);
		}
	}
	
	/**
	 * Rebuilds zcApplicationListFiltered from zcApplications. Owned means category 1. Shared with
	 * me means category 2 without a group name, or category 3. Groups means category 2 with a
	 * group name. Under all apps, copies with the same application id are collapsed, except id -1,
	 * which is always kept.
	 */
	private void setFilteredApplicationList(int filterType)
	{
		if (filterType == -1)
		{
			currentAppsFilterId = ALL_MY_APPLICATIONS;
			filterType = ALL_MY_APPLICATIONS;
		}
		zcApplicationListFiltered.clear();
		for (int i = 0; i < zcApplications.size(); i++)
		{
			ZCApplication zcApp = zcApplications.get(i);
			if (filterType == ALL_MY_APPLICATIONS)
			{
				boolean isAlreadyAdded = false;
				for (int j = 0; j < zcApplicationListFiltered.size(); j++) 
				{
					ZCApplication filteredZCApplication = zcApplicationListFiltered.get(j);
					if (zcApp.getApplicationID() == filteredZCApplication.getApplicationID()
							&& filteredZCApplication.getApplicationID() != -1) 
					{
						isAlreadyAdded = true;
						// When an id repeats and the earlier copy is category 2, a category 3 copy
						// takes its place.
						if (filteredZCApplication.getAppCategory() == ZCApplication.SHARED_APP
								&& zcApp.getAppCategory() == ZCApplication.WORKSPACE_APP) 
						{
							zcApplicationListFiltered.set(j, zcApp);
						}
						break;
					}
				}
				if (!isAlreadyAdded)
				{
					zcApplicationListFiltered.add(zcApp);
				}
			}
			else if (filterType == OWNED_BY_ME && zcApp.getAppCategory() == ZCApplication.PERSONAL_APP) 
			{
				zcApplicationListFiltered.add(zcApp);
			}
			else if(filterType == SHARED_WITH_ME && ((zcApp.getAppCategory() == ZCApplication.SHARED_APP
					&& zcApp.getAppSharedGroupName() == null) || zcApp.getAppCategory() == ZCApplication.WORKSPACE_APP)) 
			{
				zcApplicationListFiltered.add(zcApp);
			}
			else if (filterType == SHARED_WITH_MY_GROUPS && zcApp.getAppCategory() == ZCApplication.SHARED_APP
					&& zcApp.getAppSharedGroupName() != null) 
			{
				zcApplicationListFiltered.add(zcApp);
			}
		}
	}
	
	

	
	/**
	 * Inflates the menu and gives the search and add items font-icon text views 38 dp wide as
	 * action views. The add item is removed unless the user may install gallery apps and has a
	 * non-empty login name without "@".
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{	
		inflater.inflate(R.menu.add_and_search_menu, menu);
		float scale = getResources().getDisplayMetrics().density;
		MenuItem addMenuItem = menu.findItem(R.id.action_create_app_menu_item);
		MenuItem searchMenuItem = menu.findItem(R.id.action_search_app_menu_item);
		MenuItem recentlyVisitedMenuItem = menu.findItem(R.id.action_recently_visited_menu_item);
		MenuItem notificationMenuItem = menu.findItem(R.id.action_notification_menu_item);
		int fontIconColor = Color.parseColor("#DE000000");
		ProximaNovaTextView createAppButtonInMenu = getTextViewForFontIconInMenu(getString(R.string.icon_add_dashboard));
		ProximaNovaTextView searchAppIconInMenu = getTextViewForFontIconInMenu(getString(R.string.icon_search));
		
		recentlyVisitedMenuItem.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_recently_visited), 16, fontIconColor));
		notificationMenuItem.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_notification), 16, fontIconColor));
	
			int menuItemWidth = (int)(38*scale);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(menuItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			searchAppIconInMenu.setGravity(Gravity.CENTER);
			searchAppIconInMenu.setLayoutParams(params);
			searchMenuItem.setActionView(searchAppIconInMenu);
			searchAppIconInMenu.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					onClickForSearchMenuItem();
				}
			});
			
			ActionBar.LayoutParams params1 = new ActionBar.LayoutParams(menuItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			createAppButtonInMenu.setGravity(Gravity.CENTER);
			createAppButtonInMenu.setPadding(0, 0, (int)(5 * scale + 0.5), 0);
			createAppButtonInMenu.setLayoutParams(params1);
			addMenuItem.setActionView(createAppButtonInMenu);
			createAppButtonInMenu.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// Opens the gallery screen for a result; onActivityResult starts the install.
					Intent intent =new Intent(mActivity, RecentlyVisitedActivity.class);
					intent.putExtra("ZOHOUSER", zohoUser);
					intent.putExtra("LOAD_SCREEN", DashboardOptionsFragment.APP_GALLERY_SCREEN);
					startActivityForResult(intent,REQUEST_CODE_FOR_GALLERY_APPLICATION);
				}
			});
	
			if (zohoUser != null) 
			{
				if (!zohoUser.isUserHaveInstallGalleryAppPermission() || zohoUser.getLoginName() == null || zohoUser.getLoginName().isEmpty() || zohoUser.getLoginName().contains("@")) 
				{
					menu.removeItem(R.id.action_create_app_menu_item);
				}
				else {
					
					this.isUserHaveInstallGalleryAppPermission = true;
				}
			}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	private ProximaNovaTextView getTextViewForFontIconInMenu(String text)
	{
		ProximaNovaTextView fontIconTextView = new ProximaNovaTextView(mActivity,null);
		fontIconTextView.setFontIcon(true);
		fontIconTextView.setGravity(Gravity.CENTER);
		fontIconTextView.setText(text);
		fontIconTextView.setTextColor(Color.parseColor("#DE000000"));
		fontIconTextView.setTextSize(16);
		return fontIconTextView;
	}
	/**
	 * Shows a popup as wide as half the screen plus 22 dp, using half the height in landscape,
	 * placed 4 dp from the right edge and 30 dp down. Example: a portrait width of 1080 px at
	 * density 3 gives 540 + 66 = 606 px.
	 */
	private PopupWindow getPopupWindowForMenu(View anchorView) 
	{
		PopupWindow popupWindow;
		float scale = getResources().getDisplayMetrics().density;
		popupWindow = new PopupWindow(mActivity);
		final View view = mActivity.getLayoutInflater().inflate(R.layout.spinnerlayout, null);
		int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			popupWindow.setWidth(((mActivity.getWindowManager().getDefaultDisplay().getHeight()) / 2) + (int)(22*scale));
		}
		else 
		{
			popupWindow.setWidth(((mActivity.getWindowManager().getDefaultDisplay().getWidth()) / 2) + (int)(22*scale));
		}
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(view);
		popupWindow.setAnimationStyle(R.style.popup_overflow_animation);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
			popupWindow.setElevation(MobileUtil.dp2px(7, mActivity));
		}
		else
		{
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
		}
		popupWindow.showAtLocation(anchorView,Gravity.NO_GRAVITY, ((screenWidth - popupWindow.getWidth())-(int)(4*scale)) , (int)(30*scale));
		return popupWindow;
	}
	
	/**
	 * Lists the filter labels in zcApplicationFilters order, ticks the current filter (or all apps
	 * when none is chosen yet), then shows a full-width popup below the title.
	 */
	private PopupWindow getPopUpWindowForFilters(RelativeLayout relativeLayout) 
	{
		final PopupWindow pw;
		Display dis = mActivity.getWindowManager().getDefaultDisplay();
		int width = dis.getWidth();
		int height = dis.getHeight();
		LayoutInflater layoutInflater=(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = layoutInflater.inflate(R.layout.spinnerlayout, null);
		ListView listView = (ListView) popView.findViewById(R.id.spinnerlistView);       
		
		List<String> listItems = new ArrayList<String>();
		int currentCheckBoxSelectedPosition = -1;
		for (int i = 0; i < zcApplicationFilters.size(); i++)
		{
			int filterType = zcApplicationFilters.get(i);
			if ( this.currentAppsFilterId == filterType || (currentAppsFilterId == -1 && filterType == ALL_MY_APPLICATIONS))
			{
				currentCheckBoxSelectedPosition = i;
			}
			String filterName = zcApplicationFiltersHashMap.get(filterType);
			listItems.add(filterName);
		}
		
		listView.setAdapter(new ApplicationFilterPopupArrayAdapter(mActivity, listItems, currentCheckBoxSelectedPosition));
		pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_app_filter_popup_bg));
		pw.showAsDropDown(relativeLayout, 0, 0);
		pw.setWindowLayoutMode(width, height);
		return pw;
	}
	
	/**
	 * Opens the toolbar search with an empty field and the keyboard, hiding the menu items and the
	 * bottom bar. Emptying the field runs the watcher, so the grid shows the whole filtered list.
	 */
	void onClickForSearchMenuItem()
	{
		if (searchLayoutInToolbar != null) 
		{
			searchLayoutInToolbar.setVisibility(View.VISIBLE);
			EditText searchEditToRemoveText = (EditText) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Search_EditText);
			searchEditToRemoveText.setText("");
			searchEditToRemoveText.requestFocus();
			InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchEditToRemoveText, InputMethodManager.SHOW_IMPLICIT);
			isMenuShouldShown = false;
			mActivity.invalidateOptionsMenu();
			if (mActivity instanceof ZohoCreatorDashBoardActivity) 
			{
				((ZohoCreatorDashBoardActivity)mActivity).toggleBottomBarVisibility(false);
			}
		}
	}
	
	/**
	 * Reopens the bar with the given text; setting the text runs the watcher, which applies the
	 * search again.
	 */
	void retainSearch(String searchString)
	{
		searchLayoutInToolbar.setVisibility(View.VISIBLE);
		EditText searchEditToRemoveText = (EditText) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Search_EditText);
		searchEditToRemoveText.setText(searchString);
		isMenuShouldShown = false;
		mActivity.invalidateOptionsMenu();
	}
	
	/**
	 * Search returns at once. The recents and notifications items start activities and still fall
	 * through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_search_app_menu_item)
		{
			onClickForSearchMenuItem();
			return true;
		}
		if (item.getItemId() == R.id.action_recently_visited_menu_item)
		{
			CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing Recents");
			Intent intent =new Intent(mActivity, RecentlyVisitedActivity.class);
			intent.putExtra("ZOHOUSER", zohoUser);
			intent.putExtra("LOAD_SCREEN", DashboardOptionsFragment.RECENTLY_VISITED_SCREEN);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.action_notification_menu_item)
		{
			CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing Notification List");
			Intent intent =new Intent(mActivity, RecentlyVisitedActivity.class);
			intent.putExtra("ZOHOUSER", zohoUser);
			intent.putExtra("LOAD_SCREEN", DashboardOptionsFragment.NOTIFICAION_SCREEN);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Only search, and add when permitted, can be visible, and only while isMenuShouldShown holds;
	 * every other item is hidden. Every item and its action-view tree follows isMenuItemEnabled.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) 
	{
		if (menu != null) 
		{
			for (int i = 0; i < menu.size(); i++)
			{
				MenuItem item = menu.getItem(i);
				if (item.getItemId() == R.id.action_search_app_menu_item || (item.getItemId() == R.id.action_create_app_menu_item && this.isUserHaveInstallGalleryAppPermission)) 
				{
					item.setVisible(isMenuShouldShown);
				}
				else {
					
					item.setVisible(false);
				}
				if (item.getActionView() != null) 
				{
					setEnabledPropertyForView(item.getActionView(), isMenuItemEnabled);
				}
				item.setEnabled(isMenuItemEnabled);
			}
		}
	}
	
	/**
	 * Restores pull-to-refresh to its remembered state unless a background refresh owns it,
	 * unlocks the menu and the title, and resets the cache flag so later loads use the network
	 * again.
	 */
	public void enableActions() 
	{
		if (!isBackgroundAppRefreshRunning) 
		{
			swipeRefreshLayout.setRefreshing(false);
	        swipeRefreshLayout.setEnabled(isSwipeRefreshLayoutEnabledBeforeAsyncTask);
		}
        isMenuItemEnabled = true;
        mActivity.invalidateOptionsMenu();
		isLoadAppsListFromCache = false;
		customToolbarTitleLayout.setEnabled(true);
		
		if(mActivity instanceof ZohoCreatorDashBoardActivity)
		{
			((ZohoCreatorDashBoardActivity)mActivity).enableActions();
		}
		isShowCrouton = false;
	}
	

	/**
	 * Saves the pull-to-refresh state first so enableActions can restore it. A refresh that is
	 * already spinning is left enabled.
	 */
	private void disableActions()
	{
		isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled();
		if (!swipeRefreshLayout.isRefreshing()) 
        {
			swipeRefreshLayout.setEnabled(false);
		}
		isMenuItemEnabled = false;
		mActivity.invalidateOptionsMenu();

		customToolbarTitleLayout.setEnabled(false);
		
		if(mActivity instanceof ZohoCreatorDashBoardActivity)
		{
			((ZohoCreatorDashBoardActivity)mActivity).disableActions();
		}
	}
	
	/**
	 * All apps uses its own label and groups uses a separate label. Other filters put the apps
	 * label before the lower-cased filter label; for example, labels "Apps" and "Owned by me" give
	 * "Apps owned by me". Unknown ids fall back to the all-apps label.
	 */
	private String getTextToShownOnToolbarForFilter(int filterType)
	{
		String filterName = null;
		if (filterType == ALL_MY_APPLICATIONS) 
		{
			filterName = zcApplicationFiltersHashMap.get(filterType);
		}
		else if(filterType == SHARED_WITH_MY_GROUPS)
		{
			filterName = getString(R.string.creatordashboard_label_groupapps);
		}
		else {
			
			filterName = zcApplicationFiltersHashMap.get(filterType);
			if (filterName != null) {
				String baseName = getString(R.string.creatordashboard_label_apps);
				filterName = baseName + " " + filterName.toLowerCase();
			}
			else {
				
				filterName = getString(R.string.creatordashboard_label_allmyapplications);
			}
		}
		return filterName;
	}
	
	/**
	 * Puts each cached component under the filter of the app with the same id, using the same
	 * category rules as setFilteredApplicationList. Components of apps not in the list are
	 * skipped. A list is created the first time a filter id is needed.
	 */
	private void initializeCachedComponentsHashMapFromDB()
	{
		ZCRecordsDBHelper zcDBHelper = ZOHOCreator.getRecordDBHelper();
		if(zcDBHelper != null && this.cachedComponentsHashMap != null)
		{
    		List<CachedComponent> componentsCachedList = (List<CachedComponent>) (List) zcDBHelper.getComponentsInfoListFromComponetsTable();
    		HashMap<Integer,List<CachedComponent>> componentsHashMap = new HashMap<Integer, List<CachedComponent>>();
    		for (CachedComponent cachedComponent : componentsCachedList)
			{
    			 for (int i = 0; i < zcApplications.size(); i++) 
    			 {
					ZCApplication zcApplication = zcApplications.get(i);
					if(zcApplication.getApplicationID() == cachedComponent.getApplicationID())
					{
						int filterTypeForCurrentApplication = -1;
						if(zcApplication.getAppCategory() == ZCApplication.PERSONAL_APP)
						{
							filterTypeForCurrentApplication = OWNED_BY_ME;
						}
						else if((zcApplication.getAppCategory() == ZCApplication.SHARED_APP && zcApplication.getAppSharedGroupName() == null) ||
								zcApplication.getAppCategory() == ZCApplication.WORKSPACE_APP)
						{
							filterTypeForCurrentApplication = SHARED_WITH_ME;
						}
						else if(zcApplication.getAppCategory() == ZCApplication.SHARED_APP && zcApplication.getAppSharedGroupName() != null)
						{
							filterTypeForCurrentApplication = SHARED_WITH_MY_GROUPS;
						}
						if (filterTypeForCurrentApplication != -1)
						{
							List<CachedComponent> filteredApps = componentsHashMap.get(new Integer(filterTypeForCurrentApplication));
							if(filteredApps == null)
							{
								filteredApps = new ArrayList<CachedComponent>();
								filteredApps.add(cachedComponent);
								componentsHashMap.put(new Integer(filterTypeForCurrentApplication), filteredApps);
							}
							else
							{
								filteredApps.add(cachedComponent);
							}
						}
						break;
					}
				}
			}
    		this.cachedComponentsHashMap = componentsHashMap;
		}
	}
	
	
	
	
	/**
	 * Forced reload: the spinner is turned on, state is set and the task runs through
	 * execute(true, null). disableActions is not called here.
	 */
	private void pullToRefreshAction()
	{
		swipeRefreshLayout.setRefreshing(true);
		loadZohoCreatorAppsTask = new ZCAsyncTask(this, LOAD_APPLICATION_LIST);
		state = LOAD_APPLICATION_LIST;
		MobileUtil.setLoaderType(1000);
		loadZohoCreatorAppsTask.execute(true, null);
	}
	
	
	/**
	 * Offers one filter for each category present, in the order owned, shared, groups, and puts
	 * ALL_MY_APPLICATIONS first only when two or more exist. Example: owned and group apps give
	 * [ALL, OWNED, GROUPS]; only shared apps give [SHARED], which removes the dropdown. The loop
	 * stops early once all three have been seen.
	 */
	private void setApplicationFilters()
	{
		zcApplicationFilters.clear(); 
		boolean isAllApplicationsCategoryAvailable = false;
		boolean isApplicationsSharedToMeAvailable = false;
		boolean isOtherCategoryAvailable = false;
		for (int i = 0; i < zcApplications.size(); i++) 
		{
			ZCApplication zcApp = zcApplications.get(i);
			if (zcApp.getAppCategory() == ZCApplication.PERSONAL_APP) 
			{
				isAllApplicationsCategoryAvailable = true;
			}
			else if((zcApp.getAppCategory() == ZCApplication.SHARED_APP
					&& zcApp.getAppSharedGroupName() == null) || zcApp.getAppCategory() == ZCApplication.WORKSPACE_APP)
			{
				isApplicationsSharedToMeAvailable = true;
			}
			else if(zcApp.getAppSharedGroupName() != null)
			{
				isOtherCategoryAvailable = true;
			}
			if (isAllApplicationsCategoryAvailable && isApplicationsSharedToMeAvailable && isOtherCategoryAvailable)
			{
				break;
			}
		}
		List<Integer> filterTempList = new ArrayList<Integer>();
		if (isAllApplicationsCategoryAvailable) 
		{
			filterTempList.add(OWNED_BY_ME);
		}
		if (isApplicationsSharedToMeAvailable) 
		{
			filterTempList.add(SHARED_WITH_ME);
		}
		if (isOtherCategoryAvailable) 
		{
			filterTempList.add(SHARED_WITH_MY_GROUPS);
		}
		if (filterTempList.size() > 1) 
		{
			zcApplicationFilters.add(ALL_MY_APPLICATIONS);
		}
		zcApplicationFilters.addAll(filterTempList);
	}
	
	/**
	 * Counts failed entries when online, or unsynced entries when offline, and shows the banner
	 * with that count. If the banner is up or entries exist while the list's offline mode no
	 * longer matches connectivity, a list reload starts unless a task is still running. A database
	 * error returns without changing anything.
	 */
	public void showLayoutForOfflineOrFailedEntriesIfEntryExists()
	{
		ZCRecordsDBHelper zcDBHelper = ZOHOCreator.getRecordDBHelper();
		if(offlineEntriesCountLayout == null || offlineEntriesCountTextView == null || zcDBHelper == null  || !zcDBHelper.isTableAvailable("offline_action"))
		{
			return;
		}
		boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(mActivity);
		int managedEntryCount = 0;
		try 
		{
			if(isNetworkAvailable)
			{
				managedEntryCount = zcDBHelper.getAllFailedEntriesCount();
			}
			else
			{
				managedEntryCount = zcDBHelper.getOfflineUnsyncedEntriesCount();
			}

		} catch (SQLException e) 
		{
			e.printStackTrace();
			return;
		}
		if (offlineEntriesCountLayout.getVisibility() == View.VISIBLE || managedEntryCount > 0) 
		{
			if(isApplicationLoadedInOfflineMode && MobileUtil.isNetworkAvailable(mActivity) 
					|| !isApplicationLoadedInOfflineMode && !MobileUtil.isNetworkAvailable(mActivity))
			{
				if(loadZohoCreatorAppsTask == null || loadZohoCreatorAppsTask.getStatus() == Status.FINISHED)
				{
					loadZohoCreatorAppsTask = new ZCAsyncTask(this, LOAD_APPLICATION_LIST);
					MobileUtil.setLoaderType(999);
					disableActions();
					state = LOAD_APPLICATION_LIST;
					loadZohoCreatorAppsTask.execute();
				}
			}
		}
		// getString needs the fragment attached, which isAdded checks. A count of 1 shows the
		// single-entry string; a count of 5 shows "5 " followed by the plural label.
		if (managedEntryCount > 0 && isAdded()) 
		{
			offlineEntriesCountLayout.setVisibility(View.VISIBLE);
			if (isNetworkAvailable) 
			{
				if (managedEntryCount == 1) 
				{
					offlineEntriesCountTextView.setText(getString(R.string.one_failed_entry));
				}
				else
				{
					offlineEntriesCountTextView.setText(managedEntryCount + " " +  getString(R.string.ui_label_failedentries));
				}
				offlineEntriesCountLayout.setBackgroundColor(Color.parseColor("#FF4242"));
			}
			else
			{
				if(managedEntryCount == 1)
				{
					offlineEntriesCountTextView.setText(getString(R.string.one_offline_entry));
				}
				else
				{
					offlineEntriesCountTextView.setText(managedEntryCount + " " +  getString(R.string.applicationlist_label_offlineentries));
				}
				offlineEntriesCountLayout.setBackgroundColor(Color.BLACK);
			}
		}
		else 
		{
			offlineEntriesCountLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Back first closes an open search bar by clicking its back button; otherwise the activity
	 * finishes.
	 */
	public void onBackPressed() 
	{
		if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) 
		{
			ProximaNovaTextView searchBackTextView = (ProximaNovaTextView) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Back_ImageView);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			    searchBackTextView.callOnClick();
			} else {
				searchBackTextView.performClick();
			}
		}
		else {
			finish();
		}
	}
	
	/**
	 * Marks the app as not started, cancels an unfinished task and records whether the cancel
	 * succeeded, then finishes the activity.
	 */
	private void finish()
	{
		MobileUtil.setAppStarted(false);
		if (loadZohoCreatorAppsTask != null && loadZohoCreatorAppsTask.getStatus() != Status.FINISHED)
		{
			this.isTaskCancelledSuccess = loadZohoCreatorAppsTask.cancel(true);
		}
		mActivity.finish();
	}
	
	/**
	 * Applies the system configuration when the app's differs from it, fixes the columns if the
	 * screen width changed (5 in landscape, 3 in portrait), reloads if connectivity changed, and
	 * refreshes the entries banner.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)) 
		{
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
		TouchyGridView gridView = (TouchyGridView)mActivity.findViewById(R.id.gridView1);
		if(gridView != null && zohoCreatorDashBoardAdapter != null)
		{
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			if(display.getWidth() != zohoCreatorDashBoardAdapter.getScreenWidth())
			{
				if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					zohoCreatorDashBoardAdapter.setScreenWidthValue(display.getWidth(), (short)5);
					gridView.setNumColumns(5);
				}
				else
				{
					zohoCreatorDashBoardAdapter.setScreenWidthValue(display.getWidth(), (short)3);
					gridView.setNumColumns(3);
				}
			}
		}
		toggleOfflineAndOnlineAppList(MobileUtil.isNetworkAvailable(mActivity));
		showLayoutForOfflineOrFailedEntriesIfEntryExists();
	}

	public void touchEventEmptyOnSpaceGridView() 
	{

	}
	
	/**
	 * Sets the grid to 5 columns in landscape and 3 in portrait, and passes the new width to the
	 * adapter.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Display  display = mActivity.getWindowManager().getDefaultDisplay();
		TouchyGridView gridView = (TouchyGridView)mActivity.findViewById(R.id.gridView1);
		if(gridView != null && zohoCreatorDashBoardAdapter != null)
		{
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				zohoCreatorDashBoardAdapter.setScreenWidthValue(display.getWidth(), (short)5);
				gridView.setNumColumns(5);
			}
			else
			{
				zohoCreatorDashBoardAdapter.setScreenWidthValue(display.getWidth(), (short)3);
				gridView.setNumColumns(3);
			}
		}
	}
	
	/**
	 * Saves the filter, closes the search bar, removes the views and listeners this fragment added
	 * to the activity's toolbar, unbinds the install callback and cancels an unfinished task.
	 */
	@Override
	public void onDestroyView() 
	{
		//saving the last selected application filter
		SharedPreferences.Editor editor = mActivity.getSharedPreferences("FilterForZCApplicationsInDashBoard", Context.MODE_PRIVATE).edit();
		editor.putInt("currentAppsFilterId", ( currentAppsFilterId));
		editor.commit();
		if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) 
		{
			searchLayoutInToolbar.setVisibility(View.GONE);
			Handler handler = new Handler();
			handler.post(new Runnable() {
				
				@Override
				public void run()
				{
					clearFocus();
				}
			});
			isMenuShouldShown = true;
			if (mActivity != null) {
				mActivity.invalidateOptionsMenu();
			}
		}
		if (this.customToolbar != null)
		{
			if(this.customToolbarTitleLayout != null)
			{
				this.customToolbarTitleLayout.setOnClickListener(null);
			}
			if (this.searchLayoutInToolbar != null)
			{
				this.searchLayoutInToolbar.removeAllViews();
			}
			if(this.actionBarTitleTextView != null)
			{
				this.actionBarTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
			}
			if(this.actionBarTitleFilterDropDownImageView != null)
			{
				this.actionBarTitleFilterDropDownImageView.setVisibility(View.GONE);
			}
			if(this.actionBarTitleTextView != null)
			{
				// Integer.MAX_VALUE lifts any maximum width from the title.
				this.actionBarTitleTextView.setMaxWidth(Integer.MAX_VALUE);
			}
		}
		AppInstallationMonitor.getAppInstallationMonitorInstance(false).setAppInstallationCallback(null);
		if (loadZohoCreatorAppsTask != null && loadZohoCreatorAppsTask.getStatus() != Status.FINISHED)
		{
			this.isTaskCancelledSuccess = loadZohoCreatorAppsTask.cancel(true);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() 
	{
		AppInstallationMonitor.getAppInstallationMonitorInstance(false).setAppInstallationCallback(null);
		if (loadZohoCreatorAppsTask != null && loadZohoCreatorAppsTask.getStatus() != Status.FINISHED)
		{
			this.isTaskCancelledSuccess = loadZohoCreatorAppsTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public View getFragmentView() 
	{
		return fragmentView;
	}
	
	/**
	 * The picked app is stored for doInBackground, and the install task runs with the install
	 * loader and error dialogs turned on.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CODE_FOR_GALLERY_APPLICATION && resultCode == Activity.RESULT_OK) 
		{
			toInstallZCApp = (ZCApplication) data.getParcelableExtra("TO_INSTALL_APP");
			if (toInstallZCApp != null)
			{
				loadZohoCreatorAppsTask = new ZCAsyncTask(this, INSTALL_GALLERY_APPLICATION);	
				state = INSTALL_GALLERY_APPLICATION;
				loadZohoCreatorAppsTask.setDashboardAppInstallingLoader(true);
				MobileUtil.setLoaderType(999);
				MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.creatordashboard_galleryinstall_message_settingupapplication));
				setShowCrouton(true);
				loadZohoCreatorAppsTask.setShowAlertDialogForErrorOccurredCase(true);
				loadZohoCreatorAppsTask.execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Drives the update prompt from the "APP_UPDATE_RECOMMENTATION" preferences. Until the
	 * scheduled job is marked started, or when a retry is requested, it only schedules the job.
	 * After that, a recorded update click is followed up by logging whether the update happened
	 * and scheduling again. Otherwise, with network, a force update shows an uncancellable dialog,
	 * and a flagged newer version shows an update-or-later dialog.
	 */
	private void showAppupdateRecommendationIfUpdateAvailable()
	{
		final SharedPreferences appVersionInfoPreferences = mActivity.getSharedPreferences("APP_UPDATE_RECOMMENTATION", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = appVersionInfoPreferences.edit();
		boolean isAppUpdateRecommendationStarted = appVersionInfoPreferences.getBoolean("APP_UPDATE_RECOMMENDATION_JOB_STARTED", false);
		boolean isVersionNameFetchTaskToBeRetried = appVersionInfoPreferences.getBoolean("RETRY_VERSION_FETCH_TASK", false);
		if (isAppUpdateRecommendationStarted && !isVersionNameFetchTaskToBeRetried) 
		{
			int currentInstalledAppVersionCode = -1;
			try {
				PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
				currentInstalledAppVersionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return;
			}
			int updateVersionCode = appVersionInfoPreferences.getInt("CURRENT_APPVERSION_CODE", -1);
			if (appVersionInfoPreferences.getBoolean("UPDATE_OPTION_CLICKED", false))
			{
				MobileUtil.createAppUpdateSchedule(mActivity.getApplicationContext(), true, AppUpdateService.SCHEDULE_DAYS[0],"APP_UPDATE_RECOMMENTATION");
				editor.putBoolean("UPDATE_OPTION_CLICKED", false);
				editor.commit();
				if (currentInstalledAppVersionCode >= updateVersionCode) 
				{
					CreatorJAnalyticsUtil.addEvent("App Update Service", "App Update Recommendation - App updated");
				}
				else {
					
					CreatorJAnalyticsUtil.addEvent("App Update Service", "App Update Recommendation - App not updated");
				}
				return;
			}
			if(!MobileUtil.isNetworkAvailable(mActivity))
			{
				return;
			}
			final String newVersionName = appVersionInfoPreferences.getString("CURRENT_APPVERION_NAME", "");
			boolean isForceUpdateNeeded = appVersionInfoPreferences.getBoolean("IS_FORCE_UPDATE_NEEDED", false);
			if(appVersionInfoPreferences.getBoolean("SHOW_UPDATE_DIALOG", false))
			{
				editor.putBoolean("SHOW_UPDATE_DIALOG", false);
				editor.commit();
				// When a pending dialog points at a version that is already installed, the job is
				// only scheduled again.
				if (currentInstalledAppVersionCode >= updateVersionCode) 
				{
					
					MobileUtil.createAppUpdateSchedule(mActivity.getApplicationContext(), true, AppUpdateService.SCHEDULE_DAYS[0],"APP_UPDATE_RECOMMENTATION");
					return;
				}
			}
			else if (!isForceUpdateNeeded)
			{
				// Without the dialog flag, only a force update goes on to the dialogs below.
				return;
			}
			if (isForceUpdateNeeded && (updateVersionCode > currentInstalledAppVersionCode)) 
			{
				AlertDialog alDialog = MobileUtil.showAlertDialog(mActivity, "", getString(R.string.generalinfo_forceupdateappmessage));
				alDialog.setCancelable(false);
				Button positiveButton =	(Button) MobileUtil.getAlertDialogButton(alDialog, DialogInterface.BUTTON_NEUTRAL);
				positiveButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						CreatorJAnalyticsUtil.addEvent("App Update Service", "App Update Recommendation - App Force update - update clicked");
						Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
						startActivityForResult(rateAppIntent, PLAY_STORE_FORCE_UPDATE_INTENT);
					}
				});
			}
			else {
				if (updateVersionCode > currentInstalledAppVersionCode ) 
				{
					final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, getString(R.string.generalinfo_newversionavailable_title), 
					getString(R.string.generalinfo_newversion) + " " + newVersionName + " " + getString(R.string.generalinfo_ofappavailable), getString(R.string.ui_label_update));
					alertDialog.setCancelable(false);
					Button positiveButton =	(Button) MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
					positiveButton.setOnClickListener(new View.OnClickListener() 
					{
						
						@Override
						public void onClick(View v)
						{
							CreatorJAnalyticsUtil.addEvent("App Update Service", "App Update Recommendation - Update option clicked");
							alertDialog.dismiss();
							editor.putInt("LATER_DAYS_COUNT", -1);
							editor.putBoolean("UPDATE_OPTION_CLICKED", true);
							editor.commit();
							Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
							startActivityForResult(rateAppIntent, PLAY_STORE_UPDATE_INTENT);
						}
					});
					Button negativeButton =	(Button) MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
					negativeButton.setText(getString(R.string.ui_label_later));
					negativeButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							CreatorJAnalyticsUtil.addEvent("App Update Service", "App Update Recommendation - Later option clicked");
							alertDialog.dismiss();
							// Each "later" moves one step along SCHEDULE_DAYS and stops at the
							// last entry. Example: with 4 entries the counts run 0, 1, 2, 3, 3. An
							// update click resets the count to -1, so the next "later" uses entry
							// 0 again.
							int laterDaysValue = appVersionInfoPreferences.getInt("LATER_DAYS_COUNT", -1) + 1;
							if(laterDaysValue >= AppUpdateService.SCHEDULE_DAYS.length)
							{
								laterDaysValue =  AppUpdateService.SCHEDULE_DAYS.length - 1;
							}
							editor.putInt("LATER_DAYS_COUNT", laterDaysValue);
							editor.commit();
							MobileUtil.createAppUpdateSchedule(mActivity.getApplicationContext(), true, AppUpdateService.SCHEDULE_DAYS[laterDaysValue], "APP_UPDATE_RECOMMENTATION");
						}
					});
				}
			}
		}
		else 
		{
			if (!isAppUpdateRecommendationStarted) 
			{
				CreatorJAnalyticsUtil.addEvent("App Update Service", "Service - Preference Cleared");
			}
			// A started job that needs a retry is scheduled again with 0 days; a fresh start waits
			// for the first schedule interval.
			int fromDays = isAppUpdateRecommendationStarted ? 0 : AppUpdateService.SCHEDULE_DAYS[0];
			MobileUtil.createAppUpdateSchedule(mActivity.getApplicationContext(), true, fromDays, "APP_UPDATE_RECOMMENTATION");
			editor.putBoolean("APP_UPDATE_RECOMMENDATION_JOB_STARTED", true);
			editor.putBoolean("RETRY_VERSION_FETCH_TASK", false);
			editor.commit();
		}
	}
	
	public void addZCApplicationToAppInstallationMontior(ZCApplication zcApp)
	{
		AppInstallationMonitor.getAppInstallationMonitorInstance(false).addZCApplicationIfTaskIdNotExists(zcApp);
	}
	
	/**
	 * Sets the flag on the view and, for a view group, on every descendant through recursion.
	 */
	private static void setEnabledPropertyForView(View mainView, boolean isEnabled)
    {
		if(mainView == null)
		{
			return;
		}
    	if (mainView instanceof ViewGroup)	
        {
    		mainView.setEnabled(isEnabled);
            ViewGroup mainGroup = (ViewGroup)mainView;
            int childCount = mainGroup.getChildCount();	
            for (int i=0; i < childCount; i++)	
            setEnabledPropertyForView(mainGroup.getChildAt(i), isEnabled);	
        }	
        else 
        {	
            mainView.setEnabled(isEnabled);	
        }
    }
	
	 /**
	  * Rows show a filter label, with a tick only on selectedPosition. Recycled rows come back
	  * through convertView, so the tick's visibility is set on both branches.
	  */
	 private class ApplicationFilterPopupArrayAdapter extends ArrayAdapter<String>{

		private Context context;
		private List<String> filterNames;
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		
		public ApplicationFilterPopupArrayAdapter(Context context, List<String> filterNames, int selectedPosition) 
		{
			super(context, 0 ,filterNames);
			this.context = context;
			this.filterNames = filterNames;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.selectedPosition = selectedPosition;
		}
		
		public void setSelectedPosition(int selectedPosition) 
		{
			this.selectedPosition = selectedPosition;
		}
		
		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.layout_for_dashboard_app_filter_popup, null, false);
			}
			ProximaNovaTextView filterNameTextView = (ProximaNovaTextView) convertView.findViewById(R.id.dashboard_App_Filter_Popup_FilterName_TextView);
			ProximaNovaTextView selectionMarkTextView = (ProximaNovaTextView) convertView.findViewById(R.id.dashboard_App_Filter_Popup_Selection_ImageView);
			filterNameTextView.setText(this.filterNames.get(position));
			if (position == selectedPosition) 
			{
				selectionMarkTextView.setTextColor(Color.parseColor("#DE000000"));
				selectionMarkTextView.setVisibility(View.VISIBLE);
			}
			else 
			{
				selectionMarkTextView.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		
	}
	
	/**
	 * Text-only list adapter; the view holder lets recycled rows skip findViewById.
	 */
	static class OverFlowMenuAdapter extends ArrayAdapter<String>{

		Context context;
		List<String> actions;
		LayoutInflater inflator;
		public OverFlowMenuAdapter(Context context, List<String> actions)
		{
			super(context, 0, actions);
			this.context = context;
			this.actions = actions;
			this.inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() 
		{
			return actions.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null) 
			{
				convertView = inflator.inflate(R.layout.overflow_action_popup_item, null,false);
				viewHolder = new ViewHolder();
				viewHolder.textView = (ProximaNovaTextView)convertView.findViewById(R.id.action_more_textview);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			String action = actions.get(position);
			viewHolder.textView.setText(action);
			return convertView;
		}
		class ViewHolder
		{
			ProximaNovaTextView textView;
		}
		
	}

	/**
	 * Posts login stats at most about once a day. Today's midnight is compared with the stored
	 * submit time, and a gap of less than one day in either direction (86,400,000 ms) stops the
	 * post. Example: a stored time of exactly yesterday's midnight is one full day away and posts.
	 * With a null activity the day check is skipped. The thread gets today's midnight as its fetch
	 * time.
	 */
	public static void postLoginStatsIfRequired(Activity activity, String loginname, String model) 
	{
		boolean shouldPostStats = true;
		Calendar presentCalendar = Calendar.getInstance();
		if (activity != null) 
		{
			SharedPreferences loginSharedPreferences = activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
			presentCalendar.set(Calendar.HOUR_OF_DAY, 0);
			presentCalendar.set(Calendar.MINUTE, 0);
			presentCalendar.set(Calendar.SECOND, 0);
			presentCalendar.set(Calendar.MILLISECOND, 0);
			if (loginSharedPreferences.getLong("LOGIN_STATS_SUBMIT_TIME", -1) != -1) 
			{
				Calendar previousCalendar = Calendar.getInstance();
				previousCalendar.setTimeInMillis(loginSharedPreferences.getLong("LOGIN_STATS_SUBMIT_TIME", -1));
				if ((presentCalendar.getTimeInMillis() - previousCalendar.getTimeInMillis()) < 86400000l 
						&& (presentCalendar.getTimeInMillis() - previousCalendar.getTimeInMillis()) > -86400000l)
				{
					shouldPostStats = false;
				}
			}
		}
		if (shouldPostStats)
		{
			LoginStatThread loginStatThread = new LoginStatThread(loginname, MobileUtil.getPackageInfo(activity).versionName, model, ZOHOCreator.isTablet(activity));
			loginStatThread.setFetchInitiatedTime(presentCalendar.getTimeInMillis());
			loginStatThread.start();
		}
	}
	
	public int getState() {
		return state;
	}
	
	public ZCAsyncTask getLoadZohoCreatorAppsTask() {
		return loadZohoCreatorAppsTask;
	}
	
	public Boolean isTaskCancelledSuccess() {
		return isTaskCancelledSuccess;
	}
	
	/**
	 * Reloads from cache when connectivity no longer matches how the list was loaded, such as
	 * being online with an offline list. A running section load, or any task whose progress dialog
	 * is showing, is left alone; other running tasks are cancelled first.
	 */
	public void toggleOfflineAndOnlineAppList(boolean isNetworkAvailable)
	{
		if(isNetworkAvailable == isApplicationLoadedInOfflineMode)
		{
			if(loadZohoCreatorAppsTask != null && loadZohoCreatorAppsTask.getStatus() != Status.FINISHED)
			{
				if (state == LOAD_SECTIONS_CODE || (MobileUtil.getAsyncTaskProgressBar() != null && MobileUtil.getAsyncTaskProgressBar().isShowing())) 
				{
					return;
				}
				loadZohoCreatorAppsTask.cancel(true);
			}
			isLoadAppsListFromCache = true;
			loadZohoCreatorAppsTask = new ZCAsyncTask(this, LOAD_APPLICATION_LIST);
			state = LOAD_APPLICATION_LIST;
			disableActions();
			MobileUtil.setLoaderType(1000);
			loadZohoCreatorAppsTask.execute();
		}
	}
	
	/**
	 * Slides the refresh bar in and starts a LoadingTextViewThread, kept in a static field so
	 * dismissLoadingBar can stop it.
	 */
	public void showLoadingBar()
	{
		LinearLayout loadingBarLayout = (LinearLayout) fragmentView.findViewById(R.id.appRefreshLoader);
		try 
		{
			loadingBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_up));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		loadingBarLayout.setVisibility(View.VISIBLE);
		loadingTextViewThread = new LoadingTextViewThread(mActivity.getResources().getString(R.string.ui_label_updating));
		loadingTextViewThread.start();
	}
	
	/**
	 * Posts the text change to the UI thread, so callers on other threads can use it.
	 */
	void setTextToLoading(final String loadingText)
	{
		if(mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					ProximaNovaTextView loadingTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.loadingTextView);
					loadingTextView.setText(loadingText);
				}
			});
		}
	}
	
	/**
	 * Clears the shared refresh flag, stops the text thread and slides the bar out if it is
	 * showing.
	 */
	public void dismissLoadingBar()
	{
		isBackgroundAppRefreshRunning = false;
		if(loadingTextViewThread != null)
		{
			loadingTextViewThread.stopThread();
		}
		LinearLayout loadingBarLayout = (LinearLayout) fragmentView.findViewById(R.id.appRefreshLoader);
		if(loadingBarLayout.getVisibility() == View.VISIBLE)
		{
			try 
			{
				loadingBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_down));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			loadingBarLayout.setVisibility(View.GONE);
		}
	}
	
	public void checkAndShowAppRefreshLoader()
	{
		// Brings the bar back without animation while a background refresh is still running.
		if (isBackgroundAppRefreshRunning) 
		{
			LinearLayout loadingBarLayout = (LinearLayout) fragmentView.findViewById(R.id.appRefreshLoader);
			loadingBarLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideAppRefreshLoader()
	{
		LinearLayout loadingBarLayout = (LinearLayout) fragmentView.findViewById(R.id.appRefreshLoader);
		loadingBarLayout.setVisibility(View.GONE);
	}
	
	public void showAppRefreshLayoutWithAnim()
	{
		LinearLayout loadingBarLayout = (LinearLayout) fragmentView.findViewById(R.id.appRefreshLoader);
		loadingBarLayout.setVisibility(View.VISIBLE);
	}
	
	public boolean isBackgroundAppRefreshRunning() 
	{
		return isBackgroundAppRefreshRunning;
	}
	public static void setBackgroundAppRefreshRunning(boolean shouldRunAppRefreshNetwork) 
	{
		isBackgroundAppRefreshRunning = shouldRunAppRefreshNetwork;
	}
	
	/**
	 * Marks a background refresh as running, turns off pull-to-refresh and starts a new refresh
	 * thread, kept in the static field so a later fragment or a pull-to-refresh can find and
	 * interrupt it.
	 */
	private void refreshAppList() 
	{
		isBackgroundAppRefreshRunning = true;
		swipeRefreshLayout.setEnabled(false);
		appBackgroundRefreshThread = new AppBackgroundRefreshThread();
		appBackgroundRefreshThread.start();
	}


	/**
	 * Static, so these outlive a single fragment; onCreate reads them to decide whether a refresh
	 * started earlier is still running.
	 */
	private static boolean isBackgroundAppRefreshRunning = false;
	private static CreatorDashboardFragment fragmentInstance;
	
	static LoadingTextViewThread loadingTextViewThread;
	private static AppBackgroundRefreshThread appBackgroundRefreshThread;
	public static CreatorDashboardFragment getFragmentInstance() {
		return fragmentInstance;
	}

	/**
	 * Cancels the current task only when it is of the background refresh kind, then hides the
	 * loader.
	 */
	private void stopAppRefresh() 
	{
		if(loadZohoCreatorAppsTask != null && loadZohoCreatorAppsTask.getThreadState() == APPLICATION_BACKGROUND_REFRESH)
		{
			loadZohoCreatorAppsTask.cancel(true);
		}
		dismissLoadingBar();
	}
	public String getSearchString() {
		return searchString;
	}
	/**
	 * Clicks the close button, which empties the field and so runs the watcher.
	 */
	public void clearSearch() 
	{
		if (searchLayoutInToolbar != null) 
		{
			ProximaNovaTextView searchCloseTextView = (ProximaNovaTextView) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Close_ImageView);
			if (searchCloseTextView != null) 
			{
				searchCloseTextView.performClick();
			}
		}
	}
	public boolean isMenuShouldShown() {
		return isMenuShouldShown;
	}
	public void setMenuShouldShown(boolean isMenuShouldShown) {
		this.isMenuShouldShown = isMenuShouldShown;
	}
	public void clearAllViews()
	{
		if (searchLayoutInToolbar != null) 
		{
			searchLayoutInToolbar.removeAllViews();
		}
	}
	
	/**
	 * When login recorded a lower TLS version, offers a help page in a custom tab or a close
	 * button.
	 */
	private void showAlertDialogForTLSVersionIfRequired()
	{
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean("IS_LOWER_SSL_VERSION_REPORTED", false))
		{
			final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", 
					mActivity.getResources().getString(R.string.creatordashboard_message_lowertlsversion),mActivity.getResources().getString(R.string.ui_label_knowmore));	
			((TextView)MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE)).setText(mActivity.getResources().getString(R.string.ui_label_close));
			MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					MobileUtil.loadURLInChromeTab(mActivity, CreatorDashboardFragment.this, "https://help.zoho.com/portal/community/topic/tls-v1-2-upgrade", null, false, -1);
					dialog.dismiss();
				}
			});
			MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		}
	}
}
