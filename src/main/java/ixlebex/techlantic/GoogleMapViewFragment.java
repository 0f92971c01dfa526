/*
 * Shows report records as markers on a Google Map and implements the map operations declared by
 * MapViewFragment. initializeMap requests the map asynchronously, and once it arrives googleMap is
 * set; most other methods do nothing or return a fallback while it is still null. addMarkers
 * groups records by a "lat--zc--lng" key, draws one marker per key, and fills three lookups (the
 * markers list, marker to records, key to marker). The click listener, revertMarkerIcon,
 * showAllMarkersInScreen and the zoom helpers all read these lookups. A marker click highlights
 * the tapped marker, stores its key in selectedMarkerLoc so the next addMarkers redraw keeps it
 * highlighted, and passes its records to markerClickAction.
 */
package ixlebex.techlantic;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMapViewFragment extends MapViewFragment
{
	private GoogleMap googleMap;

	@Override
	public View getMapView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; the returned view is also kept in mapView.
		mapView = inflater.inflate(R.layout.google_map_layout, null);
		return mapView;
	}

	View mapView;

	@Override
	public void initializeMap()
	{
		// The layout must contain a SupportMapFragment with id mapView as a child fragment, and
		// the map is delivered later through onMapReady rather than returned here.
		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
		mapFragment.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap map)
			{
				// On a null map only a toast is shown, so googleMap stays null and every
				// null-guarded method below keeps doing nothing.
				if (map == null)
				{
					String errorMsg = getResources().getString(R.string.mapview_message_unabletocreatemaps);
					Toast.makeText(mActivity.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					googleMap = map;
					if (comp != null && comp.isCustomLocation())
					{
						// For custom-location components, loadMap runs 1000 ms later on the thread
						// that received onMapReady, after googleMap has been assigned.
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run() {
								loadMap();
							}
						}, 1000);
					}
				}
			}
		});
	}

	@Override
	public double getRadius()
	{
		if(googleMap != null)
		{
			CameraPosition cameraPosition = googleMap.getCameraPosition();
			Point topLeftPoint = new Point(0, mapViewContainer.getTop());
			return calculateRadius(topLeftPoint, cameraPosition.target.latitude, cameraPosition.target.longitude);
		}
		// Fallback radius used while no map exists yet.
		return 100;
	}

	@Override
	public double calculateRadius(Point topLeftPoint, double mapCenterLat, double mapCenterLng)
	{
		// The radius is the distance from the camera target to the left screen edge in the same
		// row. Example: a target projected to (540, 800) gives the edge point (0, 800), which is
		// converted back to a LatLng and measured with CalculationByDistance.
		Point centerPoint = googleMap.getProjection().toScreenLocation(new LatLng(mapCenterLat, mapCenterLng));
		Point leftMiddlePoint = new Point(0, centerPoint.y);
		LatLng leftMiddleLatLang = googleMap.getProjection().fromScreenLocation(leftMiddlePoint);
		return CalculationByDistance(leftMiddleLatLang.latitude, leftMiddleLatLang.longitude, mapCenterLat, mapCenterLng);
	}

	@Override
	public void plotLocationOnMap(double locLat, double locLng, boolean isCustomLocation)
	{
		if(googleMap != null)
		{
			// Calls where isCustomLocation is false leave the map untouched.
			if (isCustomLocation)
			{
				// The previous marker is removed first, so at most one current-location marker is
				// on the map.
				if(current_loc_marker != null)
				{
					current_loc_marker.remove();
				}
				// Anchor (0.5, 0.5) centres the icon on the coordinate instead of pinning its
				// bottom edge there.
				MarkerOptions preferSpots = new MarkerOptions().position(new LatLng(locLat, locLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)).anchor(0.5f,0.5f);
				Marker currentLocMarker = googleMap.addMarker(preferSpots);
				// The click listener compares against this snippet to recognise the
				// current-location marker and ignore taps on it.
				currentLocMarker.setSnippet("current_loc");
				current_loc_marker = currentLocMarker;
			}
		}
	}

	@Override
	public void removeMarkers()
	{
		// This only removes the markers from the map; the list and lookups are replaced on the
		// next addMarkers call.
		for (Marker m : markers)
		{
			m.remove();
		}
	}
	@Override
	public void addMarkers()
	{
		if (googleMap != null)
		{
			List<ZCRecord> records = zcReport.getRecords();
			// All three lookups are recreated, so keys and markers from an earlier call are not
			// reused.
			markerHaspMap = new HashMap();
			recordsHaspMap = new HashMap();
			latLngOfMarkers = new HashMap();
			markers = new ArrayList<Marker>();
			for (int i = 0; i < records.size(); i++)
			{
				ZCRecord record = records.get(i);
				// Records with identical coordinates share a key and end up behind one marker, for
				// example latitude 12.5 and longitude 80.25 give "12.5--zc--80.25".
				String zchash = record.getLatitude() + "--zc--" + record.getLongitude().doubleValue();

				if (!recordsHaspMap.containsKey(zchash))
				{
					List<ZCRecord> seclist = new ArrayList();
					seclist.add(record);
					recordsHaspMap.put(zchash, seclist);
				}
				else
				{
					// Further records at the same key are appended to the list already stored.
					List<ZCRecord> existingSec = recordsHaspMap.get(zchash);
					existingSec.add(record);
					recordsHaspMap.put(zchash, existingSec);
				}
			}
			for (Map.Entry<String, List<ZCRecord>> entry : recordsHaspMap.entrySet())
			{
				String locString = entry.getKey();
				List<ZCRecord> recordOfSameLoc = entry.getValue();
				// The marker position is parsed back out of the key string, so the key format must
				// stay "lat--zc--lng".
				String[] mapLoc = locString.split("--zc--");
				double latitude = Double.parseDouble(mapLoc[0]);
				double longitude = Double.parseDouble(mapLoc[1]);
				LatLng currentRecordMapLoc = new LatLng(latitude, longitude);
				MarkerOptions preferSpots = new MarkerOptions().position(currentRecordMapLoc).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_record_marker));
				Marker recordMarker = googleMap.addMarker(preferSpots);
				// The selected location wins over the multi-record icon, and selectedMarker is
				// pointed at the newly created marker object for that key.
				if ((selectedMarkerLoc != null) && selectedMarkerLoc.equals(locString))
				{
					recordMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker));
					selectedMarker = recordMarker;
				}
				else if (recordOfSameLoc.size() > 1)
				{
					recordMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_multi_record_marker));
				}
				// Raising the default z-index of 0 to 1 draws record markers above the
				// current-location marker, which keeps the default.
				recordMarker.setZIndex(recordMarker.getZIndex() + 1.0f);
				markers.add(recordMarker);
				markerHaspMap.put(recordMarker, recordOfSameLoc);
				latLngOfMarkers.put(locString, recordMarker);
			}
		}
	}

	@Override
	public double getMapLatitude()
	{
		if (googleMap != null)
		{
			// Reports the camera target; 0 is returned while no map exists.
			return googleMap.getCameraPosition().target.latitude;
		}
		return 0;
	}

	@Override
	public double getMapLongitude()
	{
		if (googleMap != null)
		{
			return googleMap.getCameraPosition().target.longitude;
		}
		return 0;
	}

	Marker current_loc_marker = null;
	List<Marker> markers = new ArrayList();

	@Override
	public void animateCameraToPosition(double latitude, double longitude, double zoomLevel, int animationTime)
	{
		if (googleMap != null)
		{
			// A negative zoom means keep the current zoom; showAllMarkersInScreen passes -1 for a
			// single marker.
			if (zoomLevel < 0)
			{
				zoomLevel = googleMap.getCameraPosition().zoom;
			}
			// Bearing and tilt are reset to 0, so the camera always ends north-up and flat.
			CameraPosition cp = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom((float) zoomLevel).bearing(0).tilt(0).build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp), animationTime, null);
		}
	}

	/**
	 * latLngOfMarkers maps a location key to its marker, and markerHaspMap maps a marker to the
	 * records drawn at its location.
	 */
	private Marker selectedMarker = null;
	private HashMap<String, Marker> latLngOfMarkers = new HashMap();
	private HashMap<Marker, List<ZCRecord>> markerHaspMap = new HashMap();

	@Override
	public void revertMarkerIcon()
	{
		if (selectedMarker != null)
		{
			// The icon is chosen by the record count; a marker with no entry in markerHaspMap
			// keeps its current icon.
			List<ZCRecord> recordOfSameLoc = markerHaspMap.get(selectedMarker);
			if ((recordOfSameLoc != null) && (recordOfSameLoc.size() > 1))
			{
				selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_multi_record_marker));
			}
			else if ((recordOfSameLoc != null) && (recordOfSameLoc.size() == 1))
			{
				selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_record_marker));
			}
		}
	}

	@Override
	public void showAllMarkersInScreen()
	{
		// The flag is set before the size check, so it is set even when there are no markers.
		doNotConsiderMapMovement = true;
		if (markers.size() > 0)
		{
			if (markers.size() > 1)
			{
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (int i = 0; i < markers.size(); i++)
				{
					builder.include(markers.get(i).getPosition());
				}
				LatLngBounds bound = builder.build();
				slideupLayout.measure(0, 0);
				int slideUpHeight = 60;
				// Fits the bounds of every marker into a screenWidth by screenWidth area with 60
				// dp of padding (60 × scale, e.g. 120 px at scale 2.0), animated over 600 ms.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, screenWidth, screenWidth, (int) (scale * slideUpHeight)), 600, null);
			}
			else
			{
				// A bounds update would zoom right in on a single point, so one marker is instead
				// centred at the current zoom over 300 ms.
				animateCameraToPosition(markers.get(0).getPosition().latitude, markers.get(0).getPosition().longitude, -1.0D, 300);
			}
		}
	}

	@Override
	public float getZoomForSelectedMarker()
	{
		// Both googleMap and selectedMarker must be non-null before calling this.
		Point selectedMarkerPoint = googleMap.getProjection().toScreenLocation(selectedMarker.getPosition());
		int allowKeepVisibleMarker = 35;
		// The reference point lies 35 dp above the marker on screen, e.g. 105 px at scale 3.0, and
		// its distance becomes the threshold for "close" neighbours.
		Point referencePoint = new Point(selectedMarkerPoint.x, selectedMarkerPoint.y - (int) (scale * allowKeepVisibleMarker));
		LatLng referenceLatLng = googleMap.getProjection().fromScreenLocation(referencePoint);
		double shortDistLatLng = getShortestLatLngDistance(referenceLatLng, selectedMarker.getPosition());
		// A zero result means no other marker lies within that threshold, so the current zoom is
		// kept.
		if (shortDistLatLng != 0)
		{
			double shortestDistance = shortDistLatLng * 6371;
			return getZoomLevel(shortestDistance);
		}
		else
		{
			return googleMap.getCameraPosition().zoom;
		}
	}

	// Distance from the selected marker to the nearest other marker, or 0 when no other marker lies closer than the reference point.
	public double getShortestLatLngDistance(LatLng referenceLatLng, LatLng selectedLatLng)
	{
		// This is the ground distance that 35 dp spans at the current zoom.
		double referenceDistance = CalculationByDistance(referenceLatLng.latitude, referenceLatLng.longitude, selectedLatLng.latitude, selectedLatLng.longitude);
		int closerMarkersCount = 0;
		double shortestDistance = 0;
		for (Marker marker : markers)
		{
			LatLng position = marker.getPosition();
			// Markers at exactly the selected coordinates are skipped, including the selected
			// marker itself.
			if (position.latitude == selectedLatLng.latitude && position.longitude == selectedLatLng.longitude)
			{
				continue;
			}
			double distance = CalculationByDistance(selectedLatLng.latitude, selectedLatLng.longitude, marker.getPosition().latitude, marker.getPosition().longitude);
			// Zero acts as "not set yet". For example, distances 5, 2 and 8 leave 2.
			if (shortestDistance == 0 || shortestDistance > distance)
			{
				shortestDistance = distance;
			}
			if (distance < referenceDistance)
			{
				closerMarkersCount++;
			}
		}
		// With a threshold of 3, distances 5 and 2 give one closer marker and return 2, while
		// distances 5 and 8 return 0.
		if (closerMarkersCount > 0)
		{
			return shortestDistance;
		}
		return 0;
	}

	@Override
	public void setMapListeners()
	{
		if (googleMap != null)
		{
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
			{
				public boolean onMarkerClick(Marker marker)
				{
					hideKeyboard();
					// Record markers have no snippet, so only the marker tagged "current_loc"
					// fails this test and its taps are swallowed.
					if ((current_loc_marker == null) || (!current_loc_marker.getSnippet().equals(marker.getSnippet())))
					{
						GoogleMapViewFragment.this.markerClicked = true;
						GoogleMapViewFragment.this.doNotConsiderMapMovement = true;
						// The previous selection gets its normal icon back before the new marker
						// is highlighted.
						GoogleMapViewFragment.this.revertMarkerIcon();
						marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker));
						// Rebuilds the key with the same separator used in addMarkers, so it can
						// be looked up in latLngOfMarkers.
						String locString = "" + marker.getPosition().latitude + "--zc--" + marker.getPosition().longitude;
						selectedMarker = marker;
						selectedMarkerLoc = locString;
						List<ZCRecord> recordOfSameLoc = markerHaspMap.get(latLngOfMarkers.get(locString));
						markerClickAction(recordOfSameLoc);
					}
					// Returning true consumes the click, so the map's default marker behaviour
					// does not run.
					return true;
				}
			});
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
			{
				@Override
				public void onMapClick(LatLng latLng)
				{
					mapClickAction();
				}
			});

			googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener()
			{

				@Override
				public void onCameraIdle()
				{
					cameraIdleListenerAction();
				}
			});
		}
	}

	@Override
	public int getMarkersSize()
	{
		return markers.size();
	}

	@Override
	public void setSelectedMarkerAsNull()
	{
		// With both cleared, the next addMarkers draws no highlighted marker.
		selectedMarker = null;
		selectedMarkerLoc = null;
	}

	@Override
	public Fragment getFragment()
	{
		return this;
	}
}
