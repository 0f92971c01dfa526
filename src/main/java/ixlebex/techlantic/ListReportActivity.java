/*
 * Hosts a report screen that works out which component to show from ZOHOCreator's global state and
 * whether to read it from an offline table. It then either shows a ListReportFragment at once
 * (when opened from a map) or starts a ZCAsyncTask with itself as the ZCTaskInvoker. In that task,
 * doInBackground loads the report and onPostExecute puts a TableViewFragment for grid views, or
 * else a ListReportFragment, into fragment_place. The state field decides what the task does;
 * setState can switch it to LINK_NAME_ERROR, which reloads the application's sections, finds the
 * view by name and reruns the task as VIEW_TASK.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.List;

public class ListReportActivity extends ZCActionBarActivity implements ZCTaskInvoker {

	/**
	 * Values of state, which picks the branch doInBackground and onPostExecute take; it starts at
	 * VIEW_TASK.
	 */
	private static final int VIEW_TASK = 1;
	private static final int GLOBAL_SEARCH_RESULT_TASK =2;
	private static final int LINK_NAME_ERROR =3;
	private boolean isShowCrouton;
	public ZOHOUser zohoUser = null;
	private ZCComponent zcComponent = null;
	private int state = VIEW_TASK;
	/**
	 * Set in onCreate when the downloaded offline table is being shown. doInBackground then reads
	 * from the database and keeps the table name already set on the component instead of the
	 * TABLE_NAME extra.
	 */
	boolean isUserViewingOfflineView = false;
	

	public static final String BASEFORM_REC_ID = "BASEFORM_REC_ID";
	public static final String SUBFORM_REC_ID = "SUBFORM_REC_ID";
	public static final String SUB_FIELD = "SUB_FIELD";
	public static final String IS_SUBFORM_RECORD_SUMMAR = "IS_SUBFORM_RECORD_SUMMAR";
	public static final String SUBFORM_SUMMARY_TITLE = "SUBFORM_SUMMARY_TITLE";
	
	public static final String IS_INLINE_SUBFORM = "IS_INLINE_SUBFORM";
	public static final String IS_LINKED_SUBFORM = "IS_LINKED_SUBFORM";
	
	public static final String ADDRESS_LAT_LNG = "ADDRESS_LAT_LNG";
	public static final String DISPLAY_ADDRESS = "DISPLAY_ADDRESS";
	public static final String IS_GLOBAL_SEARCH_RESULT = "isGlobalSearchResult";
	public static final String IS_SAME_WINDOW_OPEN_URL_TYPE = "IS_SAME_WINDOW_OPEN_URL_TYPE";
	public static final String LINK_SUB_VIEW_COMPONENT_ID = "LINK_SUB_VIEW_COMPONENT_ID";
	public static final String BASE_VIEW_LINK_NAME = "BASE_VIEW_LINK_NAME";
    public static final String BASE_VIEW_APP_LINK_NAME = "BASE_VIEW_APP_LINK_NAME";
	public static final String LINKED_VIEW_LINK_NAME = "LINKED_VIEW_LINK_NAME";
    public static final String LINKED_VIEW_APP_LINKNAME = "LINKED_VIEW_APP_LINKNAME";
	public static final String BASE_SUBFORM_FIELD_LINK_NAME = "BASE_SUBFORM_FIELD_LINK_NAME";
	public static final String LINKED_BASE_VIEW_LINK_NAME = "LINKED_BASE_VIEW_LINK_NAME";

	/**
	 * The font scale the layout was last sized for; onConfigurationChanged rescales text only when
	 * the system value differs from it.
	 */
	private float activityFontscale = 1.0f;
	private boolean intent_isStoredView = false;
	private Activity mActivity = this;

	private boolean isZCComponentObtained = false;
	/**
	 * True when the online fetch failed but the component has an offline form link name.
	 * onPostExecute then leaves IS_VIEW_ALREADY_FETCHED out of the fragment's arguments.
	 */
	private boolean isExceptionOccurredInDoinBack = false;
	
	private boolean isFromFileDownloadingNotification;
    ZCAsyncTask asyncTask;
    


	/**
	 * Snapshot of ZOHOCreator's current application, component, form, report and HTML view, taken
	 * before a download notification replaces them. onDestroy puts them back.
	 */
	private ZCApplication tempPreviousZCApplicationForShowingOfflineViewFromNotification = null;
	private ZCComponent tempPreviousZCComponentForShowingOfflineViewFromNotification= null;
	private ZCForm tempPreviousZCFormForShowingOfflineViewFromNotification = null;
	private ZCReport tempPreviousZCReportForShowingOfflineReportFromNotification= null;
	private ZCHtmlView tempPreviousZCHtmlViewForShowingOfflineViewFromNotification = null;
	/**
	 * Layout ids read back through the ZCTaskInvoker getters; onCreate sets them right after
	 * setContentView.
	 */
	private int progressBarId;
	private int reloadPageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Read before any early return; the default is 1.0 when the setting is absent.
		activityFontscale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);



		// When the helper reports the app was killed, onCreate stops here, so nothing below runs,
		// setContentView included.
		if(MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}



		// When opened from a download notification, the globals are saved first. They are then
		// switched to the application and component carried as parcelables, which the rest of
		// onCreate reads.
		if(getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION",false)) {

			isFromFileDownloadingNotification=true;

			tempPreviousZCApplicationForShowingOfflineViewFromNotification = ZOHOCreator.getCurrentApplication();
			tempPreviousZCComponentForShowingOfflineViewFromNotification= ZOHOCreator.getCurrentComponent();
			tempPreviousZCFormForShowingOfflineViewFromNotification = ZOHOCreator.getCurrentForm();
			tempPreviousZCReportForShowingOfflineReportFromNotification= ZOHOCreator.getCurrentView();
			tempPreviousZCHtmlViewForShowingOfflineViewFromNotification = ZOHOCreator.getCurrentHtmlView();

			ZCApplication app = getIntent().getParcelableExtra("ZC_APPLICATION");
			ZCComponent component = getIntent().getParcelableExtra("ZC_COMPONENT");

			ZOHOCreator.setCurrentApplication(app);
			ZOHOCreator.setCurrentComponent(component);

		}

		// The files directory is stored only when the property is missing or empty, so a path that
		// is already set is kept.
		if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null
				|| (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator
						.getProperty("FILES_DIR_PATH").length() == 0))
			ZOHOCreator
					.setProperty("FILES_DIR_PATH",
							getFilesDir().getPath()
									.toString());


		ZCApplication currentApplication = ZOHOCreator.getCurrentApplication();
		if (null != currentApplication) {
			MobileUtil.setTheme(currentApplication.getThemeColor(), this);
		} else {
			// Theme 1 is the fallback when no application is current.
			MobileUtil.setTheme(1, this);
		}

	
		setContentView(R.layout.activity_mcrecord);
		
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);

		zohoUser = (ZOHOUser) getIntent().getParcelableExtra("ZOHOUSER");
		zcComponent = (ZCComponent) getIntent().getParcelableExtra("ZCCOMPONENT");
		intent_isStoredView = getIntent().getBooleanExtra("STORED_VIEW", false);

		Toolbar toolBar = (Toolbar) findViewById(R.id.toolBarStartScreen);
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		MobileUtil.setTitleBarFromTheme(this,toolBar,1,"");
		
		setListenerForToolbarButtons(toolBar);
		
		boolean isDownloadCompleted;
		boolean isUserViewingOffLineView;
	    
	    boolean isCached = false;
	    // Either cache extra, or the notification path, marks the view as cached; only cached
	    // views are checked for an offline table below.
	    if(getIntent().getBooleanExtra("ISCACHED", false) || getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false) || isFromFileDownloadingNotification) {
	    	isCached = true;
	    }
		
	    TextView title = (TextView) findViewById(R.id.actionBarTitle);
	    title.setOnClickListener(null);
	    
	    
	    
	    ZCComponent onlineComponent = ZOHOCreator.getCurrentComponent();
	    
	    if(null!=onlineComponent) {
	    	
	    	// A null table name means the view has no saved table, and then only the title is set.
	    	String tableName = ZOHOCreator.getRecordDBHelper().getSavedViewTableName(onlineComponent.getAppLinkName(), onlineComponent.getAppOwner(), onlineComponent.getComponentLinkName());
	    	if(null!=tableName && isCached) {
	    		
	    	ZCComponent offlineComponent;
	    	isDownloadCompleted = ZOHOCreator.getRecordDBHelper().isDownloadCompletedForView(tableName);
		 
	    	if(isDownloadCompleted) {
	    		
	    		String dbName = null;
	    		isUserViewingOffLineView = ZOHOCreator.getRecordDBHelper().getIsUserViewingOfflineView(tableName);
	    		
	    			// The offline table is used when the user chose to view it or came from the
	    			// notification, and otherwise only when the network is down. With the network
	    			// up and no such choice, the component stays online.
	    			if(isUserViewingOffLineView || isFromFileDownloadingNotification) {
	    				
	    	    			offlineComponent=onlineComponent;
	    	    			
	    	    			// Only this branch sets the flag, so a network-down fallback still
	    	    			// takes the TABLE_NAME extra path in doInBackground when STORED_VIEW
	    	    			// is set.
	    	    			isUserViewingOfflineView = true;
	    	    			
	    	    			dbName=tableName;
	    	    			
	    	    			offlineComponent.setStoredInOffline(true);
	    					offlineComponent.setOfflineStoredTableName(dbName);
	    					
	    					
	    			}else if(!MobileUtil.isNetworkAvailable(getContext())) {
	    				
	    				dbName=tableName;

		    			offlineComponent = onlineComponent;
						offlineComponent.setStoredInOffline(true);
						offlineComponent.setOfflineStoredTableName(dbName);
	    			}
	    			
	    		
	    	}else {
	    		// Download not completed, so the view is not kept offline
	    		onlineComponent.setShouldStoredInOffline(false);
				onlineComponent.setOfflineStoredTableName(null);
	    	}
	    	}
		    title.setText(onlineComponent.getComponentName());
	    }
	    

	    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		// If it is a global search result, then finish the activity when no
		// current view is available.
		if (getIntent().getBooleanExtra(IS_GLOBAL_SEARCH_RESULT, false)) {
			// finish() does not end this method, so the task below still starts; onPostExecute
			// then adds no fragment because isFinishing is true.
			state = GLOBAL_SEARCH_RESULT_TASK;
			if (null == ZOHOCreator.getCurrentView()) {
				finish();
			}
		}

		// From the map screen the view data is already loaded, so the fragment is shown at once
		// and no task runs; asyncTask stays null, which onBackPressed checks for.
		if( getIntent().hasExtra("FROM") && getIntent().getStringExtra("FROM").equals("MAP")) {
			Fragment listFragment = new ListReportFragment();
			Bundle b = new Bundle();
			b.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
			listFragment.setArguments(b);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_place, listFragment);
			ft.commitAllowingStateLoss();
		}else {
			
			asyncTask= new ZCAsyncTask(this);
			// The crouton flag is cleared before the task starts; the task reads it back through
			// getShowCrouton.
			setShowCrouton(false);
			asyncTask.execute();
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Results go to whichever fragment is in fragment_place; with neither present, only the
		// superclass handles them.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment)
			((ListReportFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_place)).onActivityResult(
					requestCode, responseCode, intent);
		else if (getSupportFragmentManager().findFragmentById(
				R.id.fragment_place) instanceof TableViewFragment) {
			TableViewFragment tableFragment = (TableViewFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_place);
			// The result is dropped while the table fragment's actions dialog is open.
			if (!tableFragment.isActionsDialogShown())
				tableFragment.onActivityResult(requestCode, responseCode, intent);
		}
	}

	/**
	 * Assumes fragment_place holds a ListReportFragment and throws when it holds anything else or
	 * is empty.
	 */
	public SwipeMenuListView getListView() {
		return ((ListReportFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_place)).getListView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float newFontScale = Settings.System.getFloat(getContentResolver(),
				Settings.System.FONT_SCALE, 1.0f);
		// Example: a baseline of 1.0 and a new value of 1.15 rescales the parent layout's text
		// from 1.0 to 1.15, and 1.15 becomes the baseline; an equal value leaves text alone.
		if (newFontScale != activityFontscale) {
			MobileUtil.updateFontSize(
					findViewById(R.id.recordlist_parent_layout),
					newFontScale, activityFontscale);
			activityFontscale = newFontScale;
		}

	}

	public void setValuesforOpenUrl(boolean isSameWindow, String linkName,
			String appLinkName, String viewLinkName, String recId,
			String subField, boolean isInline, int subFormId,
			String summaryTitle, boolean isLinked, boolean isRecordSummary,
			List<ZCOpenUrl> openUrlList) {
		// Does nothing when neither fragment type is present.
		Fragment frag = getSupportFragmentManager().findFragmentById(
				R.id.fragment_place);
		if (frag instanceof ListReportFragment) {
			((ListReportFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_place))
					.setValuesforOpenUrl(isSameWindow, linkName, appLinkName,
							viewLinkName, recId, subField, isInline, subFormId,
							summaryTitle, isLinked, isRecordSummary,
							openUrlList);
		} else if (frag instanceof TableViewFragment) {
			((TableViewFragment) frag).setValuesforOpenUrl(isSameWindow,
					linkName, appLinkName, viewLinkName, recId, subField,
					isInline, subFormId, summaryTitle, isLinked,
					isRecordSummary, openUrlList);
		}
	}

	public void setListenerForToolbarButtons(Toolbar toolBar) {
		if (toolBar != null) {
			RelativeLayout actionDrawerBackLayout = (RelativeLayout) toolBar
					.findViewById(R.id.backCancelActionLayout);
			actionDrawerBackLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the helper reports that a table tooltip was dismissed, the tap ends
					// there instead of going back.
					if (MobileUtil.dismissTooltipInTableFragment(ListReportActivity.this)) {
						return;
					}
					ListReportActivity.this.onBackPressed();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {

		// Fragments handle back themselves. The task is cancelled and the activity closed only
		// when no list or table fragment is present, for example while loading.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment)
			((ListReportFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_place)).onBackPressed(null);
		else if (getSupportFragmentManager().findFragmentById(
				R.id.fragment_place) instanceof TableViewFragment)
			((TableViewFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_place)).onBackPressed();
		else {
			
			if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                asyncTask.cancel(true);
			}
			
			super.onBackPressed();
		}
	}

	@Override
	public void onPostExecute() {
		// The isFinishing check keeps a fragment from being added after finish(), as in a global
		// search with no current view.
		if ((state == VIEW_TASK || state== GLOBAL_SEARCH_RESULT_TASK) && !isFinishing()) {
			
			
			
			Fragment listFragment;
		 	try {
				// The current view must be set once the task ends; grid views get the table
				// fragment.
				if (ZOHOCreator.getCurrentView().isGridView()) {
					listFragment = new TableViewFragment();
				} else {
					listFragment = new ListReportFragment();
				}
				Bundle b = new Bundle();
				
				if (!isExceptionOccurredInDoinBack) {
					b.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
					isExceptionOccurredInDoinBack = false;
				}

				listFragment.setArguments(b);
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.replace(R.id.fragment_place, listFragment);
				// commitAllowingStateLoss lets the replace go through even after state was saved;
				// an IllegalStateException from the transaction is only logged.
				ft.commitAllowingStateLoss();
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}
		} else if (state == LINK_NAME_ERROR) {
			// A match found by doInBackground reruns the load with a fresh ZCAsyncTask in
			// VIEW_TASK state; the flag is cleared first so a later error starts from false.
			if (isZCComponentObtained) {
				asyncTask = new ZCAsyncTask(this);
				isZCComponentObtained = false;
				state = VIEW_TASK;
				asyncTask.execute();
			} else {
				final AlertDialog dialog = MobileUtil.showAlertDialog(this,
						"Unable to find "
								+ ZOHOCreator.getCurrentComponent().getComponentName(),
						"");
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ISLINKNAMEERROR is stored as a user object before the activity closes.
						MobileUtil.setUserObject("ISLINKNAMEERROR", true);
						dialog.dismiss();
						finish();
					}
				});
			}
		}

	}

	@Override
	public void doInBackground() throws ZCException,CloneNotSupportedException {
		// Cleared on every run so a flag from an earlier run cannot carry over.
		isExceptionOccurredInDoinBack = false;
		if (state == VIEW_TASK) {
			
			if(intent_isStoredView || isUserViewingOfflineView) {
				//FETCH FROM DB
				ZOHOCreator.getCurrentComponent().setStoredInOffline(true);
				
				// The TABLE_NAME extra is used only for stored views opened directly; the
				// offline-viewing path already set the table name in onCreate.
				if(!isUserViewingOfflineView) {
					ZOHOCreator.getCurrentComponent().setOfflineStoredTableName(getIntent().getStringExtra("TABLE_NAME"));
				}
				
			 	// The first argument is false here, while the online path passes the current
			 	// network state.
			 	ZOHOCreator.getReport(false, false, ZOHOCreator.getCurrentComponent());
			 	

						
			}else {
				try {
					ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mActivity), false, ZOHOCreator.getCurrentComponent());
				} catch (ZCException ze) {
					// The exception is swallowed only when the component has an offline form link
					// name, and the flag then changes the fragment arguments in onPostExecute;
					// otherwise it is rethrown.
					if (ZOHOCreator.getCurrentComponent()
							.getOfflineFormLinkName() != null) {
						isExceptionOccurredInDoinBack = true;
					} else {
						throw ze;
					}
				}
				
			}
			
			
		} else if (state == LINK_NAME_ERROR) {
			// Example: owner "owner1" and app "app1" give
			// "<filesDir>/sections_owner1_app1List.xml". The file is removed before the sections
			// are requested again.
			String folderPath = getFilesDir().getPath().toString() + "/sections_"
					+ ZOHOCreator.getCurrentApplication().getAppOwner()
					+ "_"
					+ ZOHOCreator.getCurrentApplication().getAppLinkName()
					+ "List.xml";

			File f = new File(folderPath);

			if (f.exists())
				f.delete();
			List<ZCSection> sections = ZOHOCreator
					.getSelectedApplicationDetails(
							ZOHOCreator.getCurrentApplication(), false);
			// The first component of type "view" whose name equals the current component's name
			// wins: it becomes current and the search stops. With no match, isZCComponentObtained
			// stays false and onPostExecute shows the error dialog.
			for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
				List<ZCComponent> componentList = sections.get(sectionIndex)
						.getComponents();
				String componentName = ZOHOCreator.getCurrentComponent()
						.getComponentName();
				for (int componentIndex = 0; componentIndex < componentList
						.size(); componentIndex++) {
					ZCComponent component = componentList.get(componentIndex);
					if (component.getType().equals("view")) {
						if (component.getComponentName().equals(componentName)) {
							ZOHOCreator.setCurrentComponent(component);
							isZCComponentObtained = true;
							return;
						}
					}
				}
			}
		}

	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
		
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
		
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public void setShowCrouton(boolean isShowCrouton) {
		this.isShowCrouton= isShowCrouton;
		
	}

	@Override
	public boolean getShowCrouton() {
		return isShowCrouton;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isDownloadCompleted) {

		// Only a ListReportFragment receives the mode change; a table fragment is left as it is.
		Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if(fragment instanceof ListReportFragment)
		{
			ListReportFragment listReportFragment= (ListReportFragment)fragment;
			listReportFragment.onToggleOfflineAndOnlineMode(isOnline,isDownloadCompleted);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the app's configuration has drifted from the system's, it is reapplied through
		// onConfigurationChanged, which also rescales fonts.
		boolean isCacheConfig = MobileUtil
				.isAppConfigurationDifferentFromSystem(this);
		if (isCacheConfig) {
			Configuration sysConfig = Resources.getSystem()
					.getConfiguration();
			onConfigurationChanged(sysConfig);
		}
	}
	
	public void setState(String errorState) {
		// Only the exact string "LINK_NAME_ERROR" changes state; other values are ignored, and a
		// null argument throws.
		if (errorState.equals("LINK_NAME_ERROR")) {
			state = LINK_NAME_ERROR;
		}

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Restores the globals saved in onCreate, so the notification's application and component
        // do not stay current after this screen closes.
        if(isFromFileDownloadingNotification) {
			
			ZOHOCreator.setCurrentApplication(tempPreviousZCApplicationForShowingOfflineViewFromNotification);
			ZOHOCreator.setCurrentComponent(tempPreviousZCComponentForShowingOfflineViewFromNotification);
			ZOHOCreator.setCurrentForm(tempPreviousZCFormForShowingOfflineViewFromNotification);
			ZOHOCreator.setCurrentView(tempPreviousZCReportForShowingOfflineReportFromNotification);
			ZOHOCreator.setCurrentHtmlView(tempPreviousZCHtmlViewForShowingOfflineViewFromNotification);
				

		}
    }

	@Override
	public Context getContext() {
		return this;
	}
}
