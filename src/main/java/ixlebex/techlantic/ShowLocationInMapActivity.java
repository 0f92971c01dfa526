/*
 * Shows one location on a map, with its address as a caption. The coordinates come from an intent
 * extra holding latitude and longitude joined by "--zc--", and the caption comes from another
 * extra. Once the map fragment reports ready, a shared Handler waits 1000 ms and then animates the
 * camera to the point over 1500 ms. After another 1500 ms it drops a marker, and any pending steps
 * are dropped in onDestroy.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class ShowLocationInMapActivity extends ZCActionBarActivity {
    private LinearLayout mapviewContainer;
    private RelativeLayout relLayoutmapAddrTitle;
    private GoogleMap map;
    private ProximaNovaTextView mapAddressText;
    /**
     * Set in onCreate before the map is requested, and read later by the delayed camera and marker
     * steps.
     */
    LatLng latLng=null;
    String displayAddress = "";
    /**
     * Created with the activity on the main thread, so both delayed steps run there. This is the
     * single queue cleared in onDestroy.
     */
    private final Handler mapHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it covers the views created
        // afterwards. Without a current application, the default theme stays.
        ZCApplication currentApp = ZOHOCreator.getCurrentApplication();
        if (currentApp != null) {
            MobileUtil.setTheme(currentApp.getThemeColor(), ShowLocationInMapActivity.this);
        }
        super.onCreate(savedInstanceState);
        // Without Play services the activity sets no content view and never requests the map.
        if (!MobileUtil.isGooglePlayServicesAvailable(ShowLocationInMapActivity.this, getResources().getString(R.string.common_message_unabletoloadmap))) {
            return;
        }
        setContentView(R.layout.activity_mapview_plot_address);
        mapviewContainer = (LinearLayout) findViewById(R.id.mapviewContainer);
        // The map layout is added before initializeMap looks up the map fragment by id.
        View googleMapView = getLayoutInflater().inflate(R.layout.google_map_layout, null);
        mapviewContainer.addView(googleMapView);

        Toolbar mapViewToolBar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        mapViewToolBar.setTitle("");
        setSupportActionBar(mapViewToolBar);
        MobileUtil.setTitleBarFromTheme(ShowLocationInMapActivity.this, mapViewToolBar, 1, getResources().getString(R.string.mapview_label_selectaddress));
        setListenerForToolbarButtons(mapViewToolBar);

        displayAddress = getIntent().getStringExtra("DISPLAY_ADDRESS");
        String addr_lat_lng_str = getIntent().getStringExtra("ADDRESS_LAT_LNG");

        // For example, "12.97--zc--77.59" splits into "12.97" and "77.59" and becomes
        // LatLng(12.97, 77.59).
        String[] lat_lng = addr_lat_lng_str.split("--zc--");
        double latitude = Double.parseDouble(lat_lng[0]);
        double longitude = Double.parseDouble(lat_lng[1]);

        latLng = new LatLng(latitude, longitude);
        relLayoutmapAddrTitle = (RelativeLayout) findViewById(R.id.relLayoutmapAddrTitle);
        mapAddressText = (ProximaNovaTextView) findViewById(R.id.mapAddressText);
        mapAddressText.setText(""+ displayAddress);

        initializeMap();
    }

    private void initializeMap(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The map from the callback is stored in the field that setAddress checks.
                map=googleMap;
                if(map==null){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.mapview_message_unabletocreatemaps), Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    // Measured from map ready, the camera starts moving at 1000 ms and the marker
                    // appears at about 2500 ms.
                    mapHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAddress();
                        }
                    },1000);
                }
            }
        });

    }

    /**
     * Does nothing if no map was obtained. The marker is posted on the same handler so that
     * onDestroy can cancel it.
     */
    private void setAddress()
    {
        if(map!=null){

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(17)
                    .bearing(0)
                    .tilt(0)
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1500,  null);
            // place the marker once the camera animation has finished
            mapHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_record_location)));
                }
            }, 1500);

        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean offlineMode, boolean onlineMode) {

    }

    public void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar != null) {
            RelativeLayout backActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
            backActionLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // Removes both pending delayed steps, so neither of them touches the map after the
        // activity is gone.
        mapHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
