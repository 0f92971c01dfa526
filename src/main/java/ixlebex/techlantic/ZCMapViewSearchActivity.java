/*
 * Lets the user type an address and returns the chosen match to the calling activity. Each edit
 * blanks the list, shows a loader, and filters an AddressAutoCompleteAdapter with the typed text.
 * A timer, restarted on every keystroke, then shows either the results or the empty view 500 ms
 * after typing stops. Tapping a result finishes with RESULT_OK and the location extras.
 * setAdapterForMapNew and qureyRequest instead fill the list from addressListmap; all paths share
 * mainAddress as the current query.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for searching an address and returning the selected one
 */
public class ZCMapViewSearchActivity extends ZCActionBarActivity{
	
	private LinearLayout geo_autocomplete_back;
	private LinearLayout geo_autocomplete_clear;
	private EditText geo_autocomplete;
	private String mainAddress = "";
	private List<HashMap<String,String>> addressListmap = new ArrayList<HashMap<String,String>>();
	AddressAutoCompleteAdapter addressAutoCompleteAdapter=null;
	ExpandableHeightListViewConditions searchList = null;
	/**
	 * Holds the pending 500 ms check. onTextChanged cancels it and afterTextChanged replaces it,
	 * so only the check for the latest edit runs.
	 */
	private Timer timer;
	
	Toolbar mToolbar = null;
	
	/**
	 * Called when the activity is first created
	 * This is where you should do all of your normal static 
	 * set up to create views, bind data to lists, and so on.
	 * 
	 * @parm savedInstanceState is a reference to a Bundle object 
	 * that - if the activity is being re-initialized after 
	 * previously being shut down then this Bundle contains the 
	 * data it most recently supplied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mcmap_view_search);
		
		mToolbar = (Toolbar) findViewById(R.id.toolBarSearch);
		MobileUtil.setStatusBarFromTheme(this, mToolbar, false);
		
		searchList = (ExpandableHeightListViewConditions) findViewById(R.id.searchList);
		geo_autocomplete_clear = (LinearLayout) findViewById(R.id.cancelIconLay);
		geo_autocomplete_back = (LinearLayout) findViewById(R.id.backIconLay);
		geo_autocomplete = (EditText) findViewById(R.id.geo_autocomplete);
		
		geo_autocomplete_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		addressAutoCompleteAdapter = new AddressAutoCompleteAdapter(this,10);
		
		searchList.setAdapter(addressAutoCompleteAdapter);
		
		geo_autocomplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cancelling here drops the check scheduled by the previous keystroke, so results
				// shown for an older query never override the loader for the newer one.
				if(timer != null)
					timer.cancel();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				searchList.setVisibility(View.GONE);
				findViewById(R.id.searchLoader).setVisibility(View.VISIBLE);
				findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.GONE);
			}
			@Override
			public void afterTextChanged(final Editable s) {
				// Saved so qureyRequest can spot stale queries and finishActivity can store the
				// typed text.
				mainAddress = s.toString();
				
				addressAutoCompleteAdapter.getFilter().filter(s.toString());
				searchList.setAdapter(addressAutoCompleteAdapter);
				
				// show results or the empty view once the filter has had time to finish
				timer = new java.util.Timer();
				timer.schedule(
				        new java.util.TimerTask() {
				            @Override
				            public void run() {
				            	
				            	// TimerTask runs on the Timer's own thread, so view visibility is
				            	// changed through post on the UI thread.
				            	searchList.post(new Runnable() {
									
									@Override
									public void run() {
										
										findViewById(R.id.searchLoader).setVisibility(View.GONE);
										if(addressAutoCompleteAdapter.getCount()>0){
											searchList.setVisibility(View.VISIBLE);
											findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.GONE);
										}else {
											searchList.setVisibility(View.GONE);
											findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.VISIBLE);
										}
									}
								});
				            }
				        },
				        500
				);
			}
		});
		
		geo_autocomplete_clear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Clearing an already empty field is skipped; setText("") fires the watcher, which
                // would show the loader and start another filter and timer for nothing.
                if (!geo_autocomplete.getText().toString().equals("")) {
                    geo_autocomplete.setText("");
                }
            }
		});
		
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Items from the autocomplete adapter are SearchedAddress objects; this cast fails
				// if a different adapter has been installed.
				SearchedAddress item = (SearchedAddress) parent.getItemAtPosition(position);
				
				double lat = item.getLat();
				double lon = item.getLon();
				String selectedAddress = item.getDisplayAddress();
				String selectedPostalCode = item.getPostalcode();
				finishActivity(lat,lon,selectedAddress,selectedPostalCode);
			}
		});
	}
	
	
	private void finishActivity(double lat, double lon,String selectedAddress,String selectedPostalCode){
		
		Intent returnIntent = new Intent();
		
		// Latitude and longitude go into one comma-joined string, e.g. 12.5 and 80.25 give
		// "12.5,80.25".
		returnIntent.putExtra("LAT_LONG",lat+","+lon);
		returnIntent.putExtra("SELECTED_ADDRESS",selectedAddress);
		returnIntent.putExtra("SELECTED_POSTAL_CODE",selectedPostalCode);
		
		// Static fields keep the typed query and the chosen display address after this activity
		// finishes, so other code can read them.
		MobileUtil.selectedString = this.mainAddress;
		MobileUtil.selectedAddress = selectedAddress;
		
		setResult(Activity.RESULT_OK,returnIntent);
		finish();
	}
	
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean state, boolean init) {
	}
	/**
	 * Runs its UI work through post, so it may be called from a background thread. A non-empty
	 * list installs an AdapterForMapRecentSearchList and a new click listener that replaces the
	 * one set in onCreate. An empty list shows only the empty view.
	 */
	public void setAdapterForMapNew (final List<HashMap<String,String>> geo_search_results) {
		if(geo_search_results.size() != 0){
			
			searchList.post(new Runnable() {
				
				@Override
				public void run() {
					
					searchList.setVisibility(View.VISIBLE);
					findViewById(R.id.searchLoader).setVisibility(View.GONE);
					findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.GONE);
					
					AdapterForMapRecentSearchList mAdapter = new AdapterForMapRecentSearchList(ZCMapViewSearchActivity.this, geo_search_results);
					
					if(geo_search_results.size() == 0){
						mAdapter.clear();
						mAdapter.notifyDataSetChanged();
					}
					
					searchList.setAdapter(mAdapter);
					
					searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							
							// Reads the entry at the same position from addressListmap rather than
							// from the adapter, and expects an "address_json_object" key. A click
							// returns that value under "SEARCHADDRESS" instead of the extras
							// finishActivity sets.
							HashMap<String,String> address = addressListmap.get(position);
							Intent returnIntent = new Intent();
							returnIntent.putExtra("SEARCHADDRESS",address.get("address_json_object").toString());
							setResult(Activity.RESULT_OK,returnIntent);
							finish();
						}
					});
				}
			});
			
		}else {
			
			searchList.post(new Runnable() {
				
				@Override
				public void run() {
					searchList.setVisibility(View.GONE);
					findViewById(R.id.searchLoader).setVisibility(View.GONE);
					findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Handle selection of menu items on the action bar
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The toolbar's home arrow acts like the back button, and the item is still passed to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs only when MobileUtil reports a network. It waits 300 ms, then builds the query on a new
	 * thread.
	 */
	public void qureyRequest() {
		if (MobileUtil.isNetworkAvailable(ZCMapViewSearchActivity.this)) {
			// Holds the query as it was when this method was called, for the inner runnable.
			final String[] temAddress = {mainAddress};
			geo_autocomplete.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread(new Runnable() {

						@Override
						public void run() {
							
							
							// The loader toggle is posted because this code runs on the worker
							// thread, not the UI thread.
							findViewById(R.id.searchList).post(new Runnable() {

								@Override
								public void run() {

									findViewById(R.id.searchList).setVisibility(View.GONE);
									findViewById(R.id.searchLoader).setVisibility(View.VISIBLE);
								}
							});
							
							final JSONObject jRequest = new JSONObject();
							try {
								// The request carries the query snapshot as "q" and the limit as
								// the string "10", not a number.
								jRequest.put("q",temAddress[0]);
								jRequest.put("limit","10");
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace(); 
							}
							
							// Updates the list only if the user has not typed since this call. If
							// mainAddress has changed, the result belongs to an outdated query and
							// is dropped.
							if(temAddress[0].toString().equals(mainAddress)){
								setAdapterForMapNew(addressListmap);
							}
						}
					}).start();
				}
			}, 300);
		}
	}
}
