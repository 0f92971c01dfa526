/*
 * Lets the user pick an address by panning a map under a fixed centre pin, then returns the chosen
 * address fields and coordinates to the calling activity. Whenever the camera comes to rest, the
 * centre point is looked up as an address on a background thread and the result fills the address
 * panel. The Done button hands back the last point whose lookup succeeded. The start point comes
 * from a LAT_LONG extra, a one-off device location fix, a search or a recent search. The
 * isFindLocation flag tells the camera-idle handler whether the next stop needs a lookup or
 * already has its address.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;

public class SelectAddressInMapActivity extends ZCActionBarActivity {
	private Menu menu;
	private MapView mapView = null;
	private GoogleMap map;
	private ProgressBar progressBar;
	private ZCAsyncTask mapTask;
	protected Marker marker;
	private int state = INITIALLOAD;
	/**
	 * Camera target captured when the camera last went idle; fetchAddress looks up this point.
	 */
	private LatLng mainLatlng;
	/**
	 * Last point whose address lookup produced a non-empty display address, or the point preset
	 * from the intent or a recent search. Done returns this, not the current camera centre.
	 */
	private LatLng lastKnownLocation;
	private String latLong = "";
	/**
	 * Display text of the current address. It holds the unable-to-get-address message after a
	 * failed lookup, and Done compares against that message to refuse returning a failed address.
	 */
	private String displayname = "";
	
	/**
	 * Upper bound passed to MobileUtil.updateRecentSearchedAddresses when Done stores the picked
	 * address in the recent-search list.
	 */
	private int storageLimit = 20;
	
	private boolean isAddressEnabled = false;
	private boolean isdisplayTextChanged = false;
	private boolean isMapViewLoaded = false;
	protected static final int PLACE_SELECT_REQUEST_CODE = 999;
	private ArrayList<String> addressList;
	private String searchAddress = "";
	protected static final int RECENT_SEARCH_ADDRESS = 996;
	protected static final int SEARCH_ADDRESS = 997;
	protected static final int INITIALLOAD = 998;
	/**
	 * Address currently shown in the panel; Done copies its parts into the result intent.
	 */
	private SearchedAddress searchedAddress;
	
	private LinearLayout linLayoutmapAddrTitle = null;
	private ProximaNovaTextView addressLine1 = null;
	private ProximaNovaTextView addressLine2 = null;
	private ProximaNovaTextView cityStatePincode = null;
	private ProximaNovaTextView country = null;
	private ZCRecordValue recValue = null;
	private LocationManager locationManager;
	Toolbar mToolbar = null;
	private LinearLayout backIconLay = null;
	private LinearLayout searchIconLay = null;
	private LinearLayout recentSearchIconLay = null;
	private FrameLayout frameLayoutBtnDonelay = null;
	private FrameLayout frameLayoutCurrentLocation = null;
	private RelativeLayout mapLayout = null;
	private RelativeLayout addressLayout = null;
	
	MCLocation.MCLocationListenerInterface locationListenerInterface = null;
	ZCActionBarActivity superZCActivity = null;
	/**
	 * When false, the next camera-idle event skips the lookup and only flips this back to true, so
	 * a point whose address is already known is not looked up again. While true, camera moves show
	 * the loader instead of the address.
	 */
	boolean isFindLocation = false;
	/**
	 * Point the camera is first animated to; null means no start point has come from the intent or
	 * a location fix yet.
	 */
	LatLng initialLoc = null;
	// 208: show current location on start, 210: move to current location on request
	int locationPermissionRequestMode = 208;
	Marker current_loc_marker = null;
	ImageView markerView  = null;
	
	Marker locationMarker = null;
	/**
	 * Set once a search or recent-search result has placed the camera, so a later location fix in
	 * mode 208 no longer moves it.
	 */
	private boolean isLocationInitialized = false;

	/**
	 * Thread of the newest lookup; results from any other thread are dropped when they reach the
	 * UI thread.
	 */
	Thread currentThread = null;
	
	boolean isAddressFound = false;
	
	private ProgressBar addressLoader = null;

	private double searchLat = 0.0;
	private double searchLng = 0.0;
	private String selectedDisplayAddress = "";
	private String selectedPostalCode = "";
	private boolean isAddressSearched = false;

	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is applied before super.onCreate so it affects the views created afterwards.
		ZCApplication zcApp = ZOHOCreator.getCurrentApplication();
		if (zcApp != null) {
			MobileUtil.setTheme(zcApp.getThemeColor(), this);
		}

		super.onCreate(savedInstanceState);
		
        // Without Play Services no layout is set and the activity is left as it is.
        if (!MobileUtil.isGooglePlayServicesAvailable(this, getResources().getString(R.string.common_message_unabletoloadmap))) {
            return;
        }

		setContentView(R.layout.activity_zohomapview_select_address);

		mapLayout = (RelativeLayout) findViewById(R.id.layout_for_map);
		View v =  getLayoutInflater().inflate(R.layout.google_map_layout, null);
		mapLayout.addView(v);

		mToolbar = (Toolbar) findViewById(R.id.toolBar_map);
	    ProximaNovaTextView textView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
	    ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
	    actionBarTitle.setText(getResources().getString(R.string.mapview_label_selectaddress));
	    MobileUtil.setTitleTextViewPropertiesFromTheme(textView, true, null, false, false);
	    MobileUtil.setStatusBarFromTheme(this, mToolbar, false);

		setSupportActionBar(mToolbar);

		addressLayout = (RelativeLayout)findViewById(R.id.addressLayout);
		linLayoutmapAddrTitle = (LinearLayout) findViewById(R.id.linLayoutmapAddrTitle);
		addressLoader = (ProgressBar)findViewById(R.id.addressLoader);
		addressLine1 = (ProximaNovaTextView) findViewById(R.id.mapAddrTitle);
		addressLine2 = (ProximaNovaTextView) findViewById(R.id.mapAddrTitle1);
		cityStatePincode = (ProximaNovaTextView) findViewById(R.id.mapAddrTitle2);
		country = (ProximaNovaTextView) findViewById(R.id.mapAddrTitle3);

		backIconLay = (LinearLayout) findViewById(R.id.backIconLay);
		searchIconLay = (LinearLayout) findViewById(R.id.searchIconLay);
		recentSearchIconLay = (LinearLayout) findViewById(R.id.recentSearchIconLay);
		frameLayoutBtnDonelay = (FrameLayout) findViewById(R.id.floatingActionBtnDonelay);
		frameLayoutCurrentLocation = (FrameLayout) findViewById(R.id.frameLayoutCurrentLocation);
		
		markerView = (ImageView) findViewById(R.id.imageView1);
		
		initializeMap();
		
		addressLayout.setClickable(true);
		recValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
		addressList = getIntent().getStringArrayListExtra("ADDRESSLIST");
		
		// measure(0, 0) gets natural heights before layout. The Done button's bottom margin
		// becomes the title's height less half the button's height, e.g. a 120 px title and a 56
		// px button give 120 - 28 = 92 px.
		linLayoutmapAddrTitle.measure(0, 0);
		frameLayoutBtnDonelay.measure(0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayoutBtnDonelay.getLayoutParams();
		params.setMargins(0, 0, 0, linLayoutmapAddrTitle.getMeasuredHeight()-frameLayoutBtnDonelay.getMeasuredHeight()/2);
		frameLayoutBtnDonelay.setLayoutParams(params);
		
		// Receives a single location fix. What it does depends on locationPermissionRequestMode at
		// the moment the fix arrives.
		locationListenerInterface = new MCLocation.MCLocationListenerInterface(){

			@SuppressWarnings("unused")
			@Override
			public void onLocationChanged(Location loc) {

				// The listener detaches itself first, so only the first fix of each request is
				// acted on.
				if(superZCActivity != null && superZCActivity.getMCLocation() != null){
					superZCActivity.getMCLocation().setMCLocationListenerInterface(null);

					if(locationPermissionRequestMode == 208) {

						// A location fix never overrides a point the user has already chosen
						// through a search. isFindLocation is set so the camera stop after the
						// animation triggers a lookup.
						if(!isLocationInitialized) {
							initialLoc = new LatLng(loc.getLatitude(), loc.getLongitude());
							isFindLocation = true;
							setInitialLoc();
						}
					}
					else if(locationPermissionRequestMode == 210) {
						goToCurrentLocation(loc);
					}
				}
			}

			@Override
			public void onGPSEnableRequestCanceled() {
			}

			@Override
			public void onLocationRequestStart() {

			}

			@Override
			public void onStopLocationUpdates() {
				
			}
		};

		backIconLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectAddressInMapActivity.this.onBackPressed();
			}
		});
		
		// LAT_LONG arrives as "lat,lng", e.g. "12.97,77.59" gives 12.97 and 77.59.
		if(getIntent().getStringExtra("LAT_LONG")!=null){
			String[] latlong = getIntent().getStringExtra("LAT_LONG").split(",");
			initialLoc = new LatLng(Double.parseDouble(latlong[0]),Double.parseDouble(latlong[1]));
			isFindLocation = true;
			
			// When the record already holds an address, it is shown straight away and becomes the
			// returnable result. isFindLocation is cleared so the stop after the initial animation
			// does not replace it with a fresh lookup.
			if (recValue != null && recValue.getDisplayValue() != null) {
				displayname = recValue.getDisplayValue();
				lastKnownLocation = initialLoc;
				searchedAddress = new SearchedAddress(
						Double.parseDouble(latlong[0]),
						Double.parseDouble(latlong[1]),
						"",
						"",
						recValue.getAddressLine1Value(), 
						recValue.getAddressLine2Value(),
						recValue.getDistrictCityValue(),
						recValue.getStateProvinceValue(),
						recValue.getPostalCodeValue(),
						recValue.getCountryValue());
				setAddress(searchedAddress, true);
				isFindLocation = false;
			}
			setInitialLoc();
		}
		else{
			// With no start point, the device location is requested in mode 208. The permission,
			// GPS-settings and location callbacks continue from there.
			isFindLocation = false;
			showPermissionDialogIfGeolocationEnabled(208);
		}
	}
	
	/**
	 * Renders an address across four text views. City, state and postal code are joined on one
	 * line, e.g. city "Pune", state "MH", code "411001" give "Pune, MH, 411001,". Empty or null
	 * parts are skipped.
	 */
	private void setAddress(SearchedAddress searchedAddress, boolean isAddressFound) {
		
		String tempAddress = "";

		// Every line is hidden first so no part of a previously shown address lingers when the new
		// one lacks it.
		addressLine1.setVisibility(View.GONE);
		addressLine2.setVisibility(View.GONE);
		cityStatePincode.setVisibility(View.GONE);
		country.setVisibility(View.GONE);
		
		if(isAddressFound && searchedAddress!=null) {
			
			if (searchedAddress.getAddressLine1() != null && !searchedAddress.getAddressLine1().isEmpty()) {

				addressLine1.setVisibility(View.VISIBLE);
				addressLine1.setText(searchedAddress.getAddressLine1()+",");
			}

			if (searchedAddress.getAddressLine2() != null && !searchedAddress.getAddressLine2().isEmpty()) {

				addressLine2.setVisibility(View.VISIBLE);
				addressLine2.setText(searchedAddress.getAddressLine2()+",");
			}
			if (searchedAddress.getCity() != null && !searchedAddress.getCity().isEmpty()) {

				tempAddress += searchedAddress.getCity()+", ";
			}
			if (searchedAddress.getState() != null && !searchedAddress.getState().isEmpty()) {

				tempAddress += searchedAddress.getState()+", ";
			}
			if (searchedAddress.getPostalcode() != null && !searchedAddress.getPostalcode().isEmpty()) {

				tempAddress += searchedAddress.getPostalcode()+",";
			}
			if (tempAddress != null && !tempAddress.isEmpty()) {
				
				cityStatePincode.setVisibility(View.VISIBLE);
				cityStatePincode.setText(tempAddress);
			}
			if (searchedAddress.getCountry() != null && !searchedAddress.getCountry().isEmpty()) {

				country.setVisibility(View.VISIBLE);
				country.setText(searchedAddress.getCountry());
			}
		}
		else {
			// A failed lookup shows only the unable-to-get-address message in the first line.
			addressLine1.setVisibility(View.VISIBLE);
			addressLine1.setText(getResources().getString(R.string.mapview_message_unabletogetaddress));
		}
	}

	/**
	 * Stores requestId as the current mode before asking, because the permission result, the
	 * GPS-settings result and the location fix all branch on that mode. Returns false when the
	 * permission is not yet granted. In that case the answer arrives later in
	 * onRequestPermissionsResult under the same request code.
	 */
	private boolean showPermissionDialogIfGeolocationEnabled(int requestId) {

		locationPermissionRequestMode = requestId;

		boolean isPermissionPresent = MobileUtil.checkAppPermission(this, null
				, MobileUtil.PERMISSION_TYPE_LOCATION, requestId, true);

		if(isPermissionPresent) {

			if(this instanceof ZCActionBarActivity){

				superZCActivity = (ZCActionBarActivity) this;

				superZCActivity.initializeMCLocation();

				if(superZCActivity.getMCLocation() != null) {

					superZCActivity.getMCLocation().setMCLocationListenerInterface(locationListenerInterface);
					// With permission granted, the listener is attached and the GPS settings check
					// decides the return value. Declining the settings change comes back through
					// onActivityResult with code 9339.
					return superZCActivity.getMCLocation().checkGPSLocationSettings();
				}
			}
		}
		else{
			return false;
		}

		return true;
	}

	private void initializeMap() {

		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);

		// The map arrives asynchronously, so every map-dependent setup waits in setUpMap.
		supportMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				if (map == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.mapview_message_unabletocreatemaps), Toast.LENGTH_SHORT).show();
				} else {
					setUpMap();
				}
			}
		});
	}
	
	/**
	 * The camera may be animated before the map is ready; in that case this runs again from
	 * setUpMap. The centre marker is revealed after the 2000 ms animation so it appears once
	 * the camera has settled.
	 */
	private void setInitialLoc() {
		
		if(initialLoc != null && map != null){
			CameraPosition cameraPosition = new CameraPosition.Builder().target(initialLoc).zoom(16).bearing(0).tilt(0).build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
		}
	
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				markerView.setVisibility(View.VISIBLE);
			}
		}, 2000);		
	}

	private void setUpMap() {

		// Repeats the initial camera move in case initialLoc was set before the map existed.
		setInitialLoc();

		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng coord) {

				// A tap recentres the camera on the tapped point at the current zoom. The
				// resulting idle event then looks up that point.
				CameraPosition position = new CameraPosition.Builder().
						zoom(map.getCameraPosition().zoom).
						target(coord).
						build();
				map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 300, null);
			}
		});

		map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

			@Override
			public void onCameraIdle() {

				// A lookup happens only while locationMarker is null.
				if(locationMarker==null) {
					
					mainLatlng = map.getCameraPosition().target;
					
					if(mainLatlng != null) {
						
						if(isFindLocation) {

							fetchAddress();
						}
						else{
							isFindLocation = true;
						}

					}
				}
			}
		});

		map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

			@Override
			public void onCameraMove() {

				// While a lookup is expected, the address text is hidden and the loader shown.
				// Otherwise the panel, Done button and location button are shown with the existing
				// address.
				if(isFindLocation){
					linLayoutmapAddrTitle.setVisibility(View.GONE);
					addressLoader.setVisibility(View.VISIBLE);
				}else{
					addressLayout.setVisibility(View.VISIBLE);
					frameLayoutBtnDonelay.setVisibility(View.VISIBLE);
					frameLayoutCurrentLocation.setVisibility(View.VISIBLE);

					linLayoutmapAddrTitle.setVisibility(View.VISIBLE);
					addressLoader.setVisibility(View.GONE);
				}
			}
		});
		
		RelativeLayout currentLocButton = (RelativeLayout) findViewById(R.id.mapCurrentLocButton);
		RelativeLayout doneButton = (RelativeLayout) findViewById(R.id.mapDoneButton);

		currentLocButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mode 210 makes the next location fix animate the camera to the device and mark
				// it, rather than setting the start point.
				showPermissionDialogIfGeolocationEnabled(210);
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing happens until some lookup has succeeded, or when the current address
				// text is the failure message.
				if (lastKnownLocation != null) {

					Intent intent = new Intent();
					if (!displayname.equals(getResources().getString(R.string.mapview_message_unabletogetaddress))) {
						
						if(searchedAddress != null) {
							intent.putExtra("ADDR_LINE1", searchedAddress.getAddressLine1());
							intent.putExtra("ADDR_LINE2", searchedAddress.getAddressLine2());
							intent.putExtra("CITY", searchedAddress.getCity());
							intent.putExtra("STATE", searchedAddress.getState());
							intent.putExtra("COUNTRY", searchedAddress.getCountry());
							intent.putExtra("POST_CODE", searchedAddress.getPostalcode());

							// Only successfully resolved addresses are saved to recent searches,
							// capped at storageLimit entries.
							if(displayname!=null && !displayname.isEmpty() && !displayname.equals(
									getResources().getString(R.string.mapview_message_unabletogetaddress))) {
								MobileUtil.updateRecentSearchedAddresses(searchedAddress.getJSONValueOfAddress(), storageLimit);
							}
						}
						if (lastKnownLocation != null) {
							intent.putExtra("LAT_LONG", lastKnownLocation.latitude + "," + lastKnownLocation.longitude);
						}
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		
		searchIconLay.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				Intent searchActivity = new Intent(getContext(),ZCMapViewSearchActivity.class);
				// Search results come back in onActivityResult under SEARCH_ADDRESS.
				startActivityForResult(searchActivity, SEARCH_ADDRESS);
			}
		});
		
		recentSearchIconLay.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				Intent recentSearchActivity = new Intent(getContext(),ZCMapViewRecentSearchHistoryActivity.class);
				startActivityForResult(recentSearchActivity, RECENT_SEARCH_ADDRESS);
			}
		});
	}
	
	/**
	 * Without a network connection, the existing address stays visible and no lookup starts.
	 */
	private void fetchAddress() {

		if (MobileUtil.isNetworkAvailable(this)) {
			linLayoutmapAddrTitle.setVisibility(View.GONE);
			addressLoader.setVisibility(View.VISIBLE);
			
			// A newer camera stop interrupts the previous lookup. The currentThread comparison on
			// the UI thread also discards its result if it finishes anyway.
			if(currentThread!=null) {
				currentThread.interrupt();
			}

			// The camera target is copied now, so a later change to mainLatlng cannot alter which
			// point this thread resolves or returns.
			final LatLng requestLatlng = mainLatlng;
			currentThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// The lookup blocks this worker thread. An interrupt is only noticed after
						// it returns.
						final SearchedAddress address = MobileUtil.getAddressFromLatLong(SelectAddressInMapActivity.this, requestLatlng.latitude, requestLatlng.longitude);
						final Thread requestThread = Thread.currentThread();
						
						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedException("InterruptedException");
						}

						linLayoutmapAddrTitle.post(new Runnable() {

							@Override
							public void run() {
								
								// currentThread is reassigned on the UI thread by each new
								// fetchAddress call, so only the newest request's result is
								// applied.
								if (requestThread != currentThread) {
									return;
								}
								searchedAddress = address;
								isAddressFound = false;
								
								if (searchedAddress != null && searchedAddress.getDisplayAddress() != null && !searchedAddress.getDisplayAddress().isEmpty()) {

									// lastKnownLocation moves only on success, so a failed lookup
									// leaves Done still pointing at the last resolved point, while
									// displayname then blocks Done.
									lastKnownLocation = requestLatlng;
									displayname = searchedAddress.getDisplayAddress();
									isAddressFound = true;
								}
								else {

									displayname = getResources().getString(R.string.mapview_message_unabletogetaddress);
								}
								
								addressLayout.setVisibility(View.VISIBLE);
								frameLayoutBtnDonelay.setVisibility(View.VISIBLE);
								frameLayoutCurrentLocation.setVisibility(View.VISIBLE);
								
								setAddress(searchedAddress, isAddressFound);
								linLayoutmapAddrTitle.setVisibility(View.VISIBLE);
								addressLoader.setVisibility(View.GONE);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			currentThread.start();
		}
		else {
			linLayoutmapAddrTitle.setVisibility(View.VISIBLE);
			addressLoader.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Marks the device location and recentres on it at zoom 16 over 1000 ms. The camera stop then
	 * triggers a lookup of that point.
	 */
	private void goToCurrentLocation(Location loc) {
		
		if(map!=null && loc!=null){
			plotLocationOnMap(loc.getLatitude(), loc.getLongitude());
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(loc.getLatitude(), loc.getLongitude())).zoom(16.0f).bearing(0).tilt(0).build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
		}
	}
	
	private void plotLocationOnMap(double lat, double lon) {
		
		if(map!=null){
			
			// Any earlier current-location marker is removed, so at most one is on the map.
			if(current_loc_marker!=null)
				current_loc_marker.remove();

			MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lon));
			
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location));
            
            // Anchoring at 0.5, 0.5 centres the icon on the coordinate instead of pinning its
            // bottom edge there.
            markerOptions.anchor(0.5f, 0.5f);
            
            markerOptions.visible(true);

			current_loc_marker = map.addMarker(markerOptions);
		}
	}

	/**
	 * No reaction to mode changes; fetchAddress checks the network itself before each lookup.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode,
			boolean isNetworkAvailable) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A permission result counts as granted only when the result array is non-empty and every
		// entry is granted.
		boolean grantStatus = grantResults.length > 0;

		// The request counts as granted only when every requested permission was granted; an empty
		// result array means the request was cancelled and counts as denied.
		for(int i=0;i<grantResults.length; i++ ) {

			if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {

				grantStatus = false;
				break;
			}
		}

		switch(requestCode){

			case 208: {

				if (grantStatus) {

					// Called again now that permission is present, so it moves on to the GPS check
					// and the location request.
					showPermissionDialogIfGeolocationEnabled(208);
				}
				else{

					// When denied and no start point exists, the pin is shown and the current
					// camera centre is looked up, so the user can still pick by panning.
					if(map != null && initialLoc == null) {

						mainLatlng = map.getCameraPosition().target;

						if (mainLatlng != null) {

							markerView.setVisibility(View.VISIBLE);
							fetchAddress();
						}
					}
				}
			}
			break;

			case 210: {

				// A denied request from the current-location button changes nothing.
				if(grantStatus){
					showPermissionDialogIfGeolocationEnabled(210);
				}
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {

			// result of the GPS settings request
			case 9339:
			{
				if(resultCode == RESULT_CANCELED){

					// A declined GPS change at startup falls back to looking up the current camera
					// centre, as a denied permission does.
					if(locationPermissionRequestMode == 208) {

						if (map != null && initialLoc == null) {

							mainLatlng = map.getCameraPosition().target;

							if (mainLatlng != null) {

								markerView.setVisibility(View.VISIBLE);
								fetchAddress();
							}
						}
					}
				}
			}
			break;
			case RECENT_SEARCH_ADDRESS:
			{
				if(resultCode == RESULT_OK){
					if(data!=null){
						searchAddress = data.getStringExtra("SEARCHADDRESS");
						searchedAddress = MobileUtil.parseForSingleSearchedAddress(searchAddress);
						// isFindLocation is cleared so the camera stop after the animation keeps
						// the stored address instead of looking it up again.
						isFindLocation = false;
						
						// A stored address is used only when both coordinates are non-zero and it
						// has display text. Otherwise the failure message is shown and the camera
						// stays where it is.
						if(searchedAddress.getLat()!= 0 && searchedAddress.getLon()!=0 && searchedAddress.getDisplayAddress()!=null){

							isLocationInitialized = true;
							lastKnownLocation = new LatLng(searchedAddress.getLat(), searchedAddress.getLon());
							displayname = searchedAddress.getDisplayAddress();
							
							setAddress(searchedAddress, true);
							
							// Zoom 18 gives a closer view for a chosen address than the zoom 16
							// used for initial and current locations.
							CameraPosition position = new CameraPosition.Builder().target(lastKnownLocation).zoom(18).bearing(0).tilt(0).build();
							map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000, null);
						}
						else{
							
							displayname = getResources().getString(R.string.mapview_message_unabletogetaddress);
							setAddress(searchedAddress, false);
						}
					}
				}
			}
			break;
			
			case SEARCH_ADDRESS:
			{
				if(resultCode==RESULT_OK){
					if(data != null && data.getStringExtra("LAT_LONG")!=null){
						// Unlike a recent search, isFindLocation is set, so the address shown for
						// a search result comes from looking up the centre after the camera
						// settles there.
						isLocationInitialized = true;
						isAddressSearched = true;
						isFindLocation = true;
						selectedDisplayAddress = data.getStringExtra("SELECTED_ADDRESS");
						selectedPostalCode = data.getStringExtra("SELECTED_POSTAL_CODE");
						String coord = data.getStringExtra("LAT_LONG");
						String[] latlong = coord.split(",");
						searchLat = Double.parseDouble(latlong[0]);
						searchLng = Double.parseDouble(latlong[1]);
						LatLng latLng = new LatLng(searchLat, searchLng);
						CameraPosition position = new CameraPosition.Builder().target(latLng).zoom(18).bearing(0).tilt(0).build();
						map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000, null);
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
 	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	/**
	 * Lets anonymous click listeners pass this activity as the Context when starting other
	 * activities.
	 */
	public Context getContext() {
		return this;
	}
}
