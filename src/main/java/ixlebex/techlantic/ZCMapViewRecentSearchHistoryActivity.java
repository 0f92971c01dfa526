/*
 * Shows the user's recent map address searches, read from a JSON file in app storage, and returns
 * the chosen one to the calling activity. onCreate applies the app theme, sets up the toolbar,
 * loads and parses the file, then shows either the list or an empty-state layout. Tapping an entry
 * puts that address's JSON under "SEARCHADDRESS" in a RESULT_OK intent and closes the screen.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.List;

public class ZCMapViewRecentSearchHistoryActivity extends ZCActionBarActivity {
	
	ExpandableHeightListViewConditions searchList;
	private List<SearchedAddress> searchedAddressList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick it up.
		ZCApplication application = ZOHOCreator.getCurrentApplication();
		if(application!=null){
			MobileUtil.setTheme(application.getThemeColor(),this);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mcmap_view_recent_search_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this,toolbar,1,
				getResources().getString(R.string.mapview_message_recentsearch));
		setListenerForToolbarButtons(toolbar);
		
		searchList = (ExpandableHeightListViewConditions)findViewById(R.id.searchHistoryList);
		
		LinearLayout noRecentSearch = (LinearLayout)findViewById(R.id.DispColsEmptyRepEdit);
		LinearLayout searchListView = (LinearLayout)findViewById(R.id.listViewlayout);
		
		// The file lives in the app's private files directory; if it does not exist the list stays
		// null and the empty state is shown.
		File selectedAddressesListFile = new File(getFilesDir() + "/" + "SelectedAddressesList.json");
		
		if (selectedAddressesListFile.exists()) {
			String selectedAddresses = ZOHOCreator.readResponseFromFile(selectedAddressesListFile);
			searchedAddressList = MobileUtil
						.parseForSearchedAddress(selectedAddresses);
		}
	
		// A null list and an empty list both lead to the empty-state layout.
		if (searchedAddressList != null && searchedAddressList.size() > 0) {
			searchListView.setVisibility(View.VISIBLE);
			noRecentSearch.setVisibility(View.GONE);
			setAdapterForMap(searchedAddressList);
		} else {
			searchListView.setVisibility(View.GONE);
			noRecentSearch.setVisibility(View.VISIBLE);
		}
	}
	
	public void setAdapterForMap(final List<SearchedAddress> searchedAddressList) {

		// The adapter and click listener are set inside post, so they run on the UI thread once
		// the list has been attached and the current message is done.
		searchList.post(new Runnable() {
			@Override
			public void run() {
				AdapterForMapViewRecentSearches adapterForMapSearch = new AdapterForMapViewRecentSearches(ZCMapViewRecentSearchHistoryActivity.this,
						searchedAddressList, false);
				searchList.setAdapter(adapterForMapSearch);

				searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id) {
						// The clicked position indexes straight into the same list that was handed
						// to the adapter.
						SearchedAddress searchedAddress = searchedAddressList
								.get(position);
						Intent resultCallback = new Intent();
						resultCallback.putExtra("SEARCHADDRESS",
								searchedAddress.getJSONValueOfAddress());
						ZCMapViewRecentSearchHistoryActivity.this.setResult(RESULT_OK, resultCallback);
						finish();
					}
				});
			}
		});
	}
	
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isShownToUser){
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		  // The home arrow triggers back navigation, and the event is still passed on to the
		  // superclass afterwards.
		  if (item.getItemId() == android.R.id.home) {
			   onBackPressed();
			  }
		  
		return super.onOptionsItemSelected(item);
	
	}
	
	public void setListenerForToolbarButtons(Toolbar toolbar) {
		// A null toolbar skips wiring; otherwise the toolbar must contain backCancelActionLayout.
		if(toolbar!=null) {
            RelativeLayout mCLACLayout = toolbar.findViewById(R.id.backCancelActionLayout);
            mCLACLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap first closes any open tooltip; only when no tooltip was dismissed does
                    // it go back, so with a tooltip showing it takes two taps to leave.
                    boolean isEditTextToolTipDismissed = MobileUtil.dismissTooltipInTableFragment(ZCMapViewRecentSearchHistoryActivity.this);
                    if(!isEditTextToolTipDismissed){
                        onBackPressed();
                    }
                }
            });
        }
	}
}
