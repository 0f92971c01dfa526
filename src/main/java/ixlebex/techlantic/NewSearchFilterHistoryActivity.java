/*
 * Shows the saved search and filter criteria of the current report view as a list grouped under
 * day headers, and lets the user reapply one. onCreate sets up the themed toolbar and then calls
 * setAdapterForDownloads. That method reads the history rows from the record database and builds a
 * day-label list and a day-to-entries map for SearchFilterHistoryAdapter. Tapping an entry opens
 * SearchHistoryDetailActivity; when that returns OK, the remembered entry becomes the search and
 * filter and this screen finishes with RESULT_OK. The system font scale is tracked so text can be
 * resized when it changes.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewSearchFilterHistoryActivity extends ZCActionBarActivity {

	private ProximaNovaTextView titleTextView;
	/**
	 * When a result with this request code comes back OK, onActivityResult rebuilds the list from
	 * the database.
	 */
	private static final int REQUEST_CODE_DOWNLOADED_VIEWS_DELETE = 999;
	private static final int REQUEST_CODE_VIEW_SELECTED_HISTORY = 998;

	/**
	 * Day labels in the order their groups were first seen; setAdapterForDownloads only appends,
	 * so it must be replaced before a rebuild.
	 */
	List<String> viewDispNameLst = new ArrayList<String>();
	
	private ZOHOUser zohoUser =null;
	/**
	 * Entry picked in the list, kept until SearchHistoryDetailActivity returns so its fields can
	 * be applied.
	 */
	private HashMap<String, String> selectedHashMap = new HashMap<String, String>();
	private int selectedHistoryPosition;
	
	/**
	 * Font scale the layout was last sized for, compared in onConfigurationChanged.
	 */
	private float activityFontScale = 1.0f;

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineModeOn, boolean isNetworkAvailable) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ContentResolver contentResolver = getContentResolver();
		// Read before the early return below, so the scale is set even when no layout is created.
		activityFontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f);
		
		// When this helper returns true, onCreate stops before any layout or toolbar is set up.
		if(MobileUtil.startAppFromSplashIfAppKilled(NewSearchFilterHistoryActivity.this))
		{
			return;
		}

		setContentView(R.layout.activity_search_filter_history_new);

		ZCApplication currentApp = ZOHOCreator.getCurrentApplication();
		if (currentApp != null) {
			MobileUtil.setTheme(currentApp.getThemeColor(), NewSearchFilterHistoryActivity.this);
		}
		// User passed by the caller under the "ZOHOUSER" extra; null if the extra is absent.
		zohoUser = (ZOHOUser) getIntent().getParcelableExtra("ZOHOUSER");
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolBar);
		myToolbar.setTitle("");
		
		setSupportActionBar(myToolbar);
    		
		MobileUtil.setTitleBarFromTheme(this, myToolbar, 1,"");
    		
		setListenerForToolbarButtons(myToolbar);
    	
		if (MobileUtil.getIsStandAloneApp()) {
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		// The title is shown through the custom actionBarTitle view below, so the built-in title,
		// home and logo are turned off.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);   
    	getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setElevation(0);
        
    	titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
    	titleTextView.setText(getResources().getString(R.string.ui_label_history));
    	
    	// A current view must be set here; in offline mode the base class toggle is applied at
    	// once with the current network state.
    	if(ZOHOCreator.getCurrentView().isShowingOfflineView())
		{
    		super.toggleOfflineAndOnlineMode(ZOHOCreator.getCurrentView().isShowingOfflineView(), MobileUtil.isNetworkAvailable(this));
		}
    	setAdapterForDownloads();
	}

	/*
	 * Loads the search/filter history of the current view, grouped by day
	 */
	private void setAdapterForDownloads() {
		// These three values pick which history rows are loaded and are compared again against
		// each row.
		String compAppLinkName = ZOHOCreator.getCurrentView().getAppLinkName();
	    String compAppOwner = ZOHOCreator.getCurrentView().getAppOwner();
	    String compLinkName = ZOHOCreator.getCurrentView().getComponentLinkName();
	    
	    HashMap<Integer, HashMap<String, String>> historyList = ZOHOCreator.getRecordDBHelper().getSearchFilterHistoryInTable(compAppLinkName,compAppOwner,compLinkName);
	    
	    final ListView downloadsCriteriaListView = (ListView) findViewById(R.id.list_view_downloadsCriteria);
	    final ProximaNovaTextView noHistoryMsgId =(ProximaNovaTextView) findViewById(R.id.textview_to_display_no_history_available);
    	    		
	    // An empty result shows the no-history message instead of the list.
	    if (historyList.size() > 0) 
	    {
	    	// historyMap maps a day label to its entries keyed 0..k-1; criteriaList holds every
	    	// criteria already placed, across all days, so each criteria appears at most once in
	    	// the whole list.
	    	HashMap<String, HashMap<Integer, HashMap<String, String>>> historyMap = new HashMap<String, HashMap<Integer,HashMap<String,String>>>();
	    	ArrayList<String> criteriaList = new ArrayList<String>();
	    	
	    	// Example with rows 0 Today "x", 1 Today "y", 2 Yesterday "x", 3 Today "x": i=0 builds
	    	// Today as {0: row0, 1: row1} and drops row3 as a repeat of "x"; i=1 and i=3 add
	    	// nothing; i=2 adds no Yesterday label, because "x" is already in criteriaList and its
	    	// map would be empty.
	    	for(int i = 0; i<historyList.size();i++)
	    	{
	    		HashMap<String, String> tempHashMap = historyList.get(i);
	    		if(tempHashMap.get("APP_LINK_NAME").equals(compAppLinkName) && tempHashMap.get("APP_OWNER").equals(compAppOwner) && tempHashMap.get("COMP_LINK_NAME").equals(compLinkName))
	    		{
	    			HashMap<Integer, HashMap<String, String>> tempMap = new HashMap<Integer, HashMap<String,String>>();
	    			// Day label of the row's "TIME_ZONE" value, reformatted from "dd MMM yyyy
	    			// HH:mm:ss" to "dd-MMM-yyyy" and then turned into Today or Yesterday when it
	    			// matches.
	    			String dayOrDate = getDayOrDate(MobileUtil.getDateFormatModifiedDateTime("dd MMM yyyy HH:mm:ss", "dd-MMM-yyyy", tempHashMap.get("TIME_ZONE")));
	    			int k =0;
	    			
	    			// Scans from i onward for rows of the same day; once a day is in historyMap,
	    			// later rows of that day add nothing, so each day is built only from its first
	    			// row.
	    			for(int j = i ; j<historyList.size();j++)
	    			{
	    				HashMap<String, String> items = historyList.get(j);
	    				String criteria = items.get("SEARCH_CRITERIA");
	    				
	    				// Rows without criteria are skipped here and do not open a day group on
	    				// their own.
	    				if(criteria!= null && !criteria.isEmpty())
	    				{
		    				String itemDate = getDayOrDate(MobileUtil.getDateFormatModifiedDateTime("dd MMM yyyy HH:mm:ss", "dd-MMM-yyyy", items.get("TIME_ZONE")));
		    				if(dayOrDate.equals(itemDate) && !historyMap.containsKey(dayOrDate) && !criteriaList.contains(criteria))
		    				{
		    					tempMap.put(k, items);
		    					criteriaList.add(criteria);
		    					k++;
		    				}
	    				}
	    			}
	    			
	    			if(!historyMap.containsKey(dayOrDate) && !tempMap.isEmpty())
	    			{
	    				viewDispNameLst.add(dayOrDate);
		    			historyMap.put(dayOrDate, tempMap);
	    			}
	    		}
	    	}
	    	// No row matched the view, so the screen closes at once with RESULT_OK.
	    	if(viewDispNameLst.size() == 0)
	    	{
	    		setResult(Activity.RESULT_OK);
	    		finish();
	    	}
	    	
			downloadsCriteriaListView.setVisibility(View.VISIBLE);
			noHistoryMsgId.setVisibility(View.GONE);
			
		    /* Set adapter to the list view */
			final SearchFilterHistoryAdapter adap = new SearchFilterHistoryAdapter(this, viewDispNameLst,historyMap);
			// The adapter's positions include section headers, which is why clicks are filtered
			// with isSectionHeader below.
			downloadsCriteriaListView.setAdapter(adap);
			
			/* Open the details of the selected history entry */
			downloadsCriteriaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					// For an entry row the adapter item is the stored history row map; it is sent
					// to the detail screen and kept for onActivityResult.
					if(!adap.isSectionHeader(position))
					{
						selectedHistoryPosition = position;
						selectedHashMap = (HashMap<String, String>) adap.getItem(position);
						Intent detailIntent = new Intent(NewSearchFilterHistoryActivity.this,SearchHistoryDetailActivity.class);
						detailIntent.putExtra("selectedHistory", selectedHashMap);
						startActivityForResult(detailIntent, REQUEST_CODE_VIEW_SELECTED_HISTORY);
					}
				}
			});
	    } 
	    else 
	    {
			downloadsCriteriaListView.setVisibility(View.GONE);
			noHistoryMsgId.setVisibility(View.VISIBLE);
	    }
	
	}
	
	/**
	 * A "dd-MMM-yyyy" string equal to today's becomes "Today", one equal to yesterday's becomes
	 * "Yesterday", and any other is returned unchanged; matching needs the helper to format in the
	 * same way.
	 */
	private String getDayOrDate(String date)
	{
		if(date.equals(getTodayDate()))
		{
			date = "Today";
		}
		else if(date.equals(getYesterdayDate()))
		{
			date = "Yesterday";
		}
		return date;
	}
	private String getTodayDate() {
    	SimpleDateFormat receivedFormatter = new SimpleDateFormat("dd-MMM-yyyy");
    	Date parsed = new Date();
    	
    	return receivedFormatter.format(parsed).toString();
    }

    private String getYesterdayDate() {
    	SimpleDateFormat receivedFormatter = new SimpleDateFormat("dd-MMM-yyyy");
    	
    	Calendar cal = Calendar.getInstance();
    	// Calendar.add rolls month and year, so on the first of a month this yields the last day
    	// of the previous month.
    	cal.add(Calendar.DATE, -1);
    	Date parsed = cal.getTime();
    	
    	return receivedFormatter.format(parsed).toString();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
    	// viewDispNameLst is replaced first because setAdapterForDownloads appends to it and would
    	// otherwise repeat every label.
    	if(resultCode ==  Activity.RESULT_OK && requestCode == REQUEST_CODE_DOWNLOADED_VIEWS_DELETE)
    	{
    		viewDispNameLst = new ArrayList<String>();
    		setAdapterForDownloads();
    	}
    	
		// The detail screen confirmed the entry: its fields become the current search and filter,
		// and an empty result intent is returned.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VIEW_SELECTED_HISTORY)
		{
			Intent mRetData = new Intent();
			
			MobileUtil.setSearchAndFilterFields(selectedHashMap);
			
			setResult(Activity.RESULT_OK, mRetData);
			finish();
		}
	}
	

	@Override
	public void onBackPressed() 
	{
		// Finishing here returns whatever result was set last, RESULT_CANCELED if none;
		// setAdapterForDownloads can already have set RESULT_OK.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offline views get the offline action bar background each time the screen resumes.
		if(ZOHOCreator.getCurrentView() != null && ZOHOCreator.getCurrentView().isShowingOfflineView())
		{
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_offline));
		}
		// If the app configuration differs from the system one, the system configuration is
		// replayed through onConfigurationChanged.
		if(MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	/**
	 * The back/cancel area inside the toolbar acts like the back key; a null toolbar is ignored.
	 */
	public void setListenerForToolbarButtons(Toolbar myToolbar){
    	if(myToolbar != null)
    	{
	    	RelativeLayout backOptionLayout = (RelativeLayout) myToolbar.findViewById(R.id.backCancelActionLayout);
	    	backOptionLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
    	}
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		
		ContentResolver contentResolver = getContentResolver();
		float newFontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f);
		// Only a changed scale resizes text: updateFontSize gets both new and old scale, then the
		// new one is stored for the next comparison.
		if(newFontScale != activityFontScale) {
			
			View mainLayout = findViewById(R.id.drawer_layout_view_activity);
			
			MobileUtil.updateFontSize(mainLayout, newFontScale, activityFontScale);
			
			activityFontScale = newFontScale;
		}
	}
}
