/*
 * Wraps a fused-location client for one activity. The static factory checks Play services, the
 * constructor builds and connects the client, and onConnected starts high-accuracy updates. Each
 * non-null fix is stored, sent to an optional listener and counted, and updates stop once a fix is
 * within the accuracy threshold or the try cap is reached. checkGPSLocationSettings checks
 * permission and the GPS provider; when GPS is off it asks the settings API, and onResult then
 * either starts updates or shows the system resolution dialog.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.IntRange;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.HashMap;

public class MCLocation implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {
	/**
	 * Latest value passed to onLocationChanged; null until the first callback, and it is
	 * overwritten even when a null location arrives.
	 */
	private Location location;
	private Activity activity;

	private LocationManager locationManager;

	// Google client to interact with Google API
	private GoogleApiClient googleApiClient;
	private LocationRequest locationRequest;
	/**
	 * Cleared after the settings check succeeds or cannot be resolved; while false,
	 * checkGPSLocationSettings returns true without asking again, even if GPS is still off.
	 */
	private boolean isGPSSettingDialogCanShow = true;
	/**
	 * Fixes received in the current request cycle; compared with noOfLocationRequestToTry and
	 * reset to 0 only by a non-paused stop.
	 */
	private int noOfRequestForLocationChanged = 0;
	private MCLocationListenerInterface mcLocationListenerInterface = null;
	/**
	 * Set only by a paused stop that actually removed updates; read and cleared by
	 * startLocationUpdatesIfPaused.
	 */
	private boolean isLocationUpdatesPaused = false;
	/**
	 * True while no request cycle is running; it starts true so the first startLocationUpdates
	 * notifies onLocationRequestStart, and a non-paused stop sets it back.
	 */
	private boolean isStopLocationUpdatesCalled = true;
	/**
	 * With the default of 15, updates stop after the fifteenth fix even if none was accurate
	 * enough.
	 */
	private int noOfLocationRequestToTry = 15;
	/**
	 * Accuracy radius in metres; a fix at or below it ends the request.
	 */
	private int thresholdAccuracy = 20;

	private MCLocation(Activity activity) {
		this.activity = activity;
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		googleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		// Intervals are in milliseconds: a fix is wanted every 200 ms and accepted as often as
		// every 100 ms.
		locationRequest = com.google.android.gms.location.LocationRequest.create()
				.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(200).setFastestInterval(100);
		// Connecting is asynchronous and updates are requested in onConnected, so a new instance
		// starts tracking without a separate start call.
		googleApiClient.connect();
		noOfRequestForLocationChanged=0;

	}


	@Override
	@SuppressLint("MissingPermission")
	public void onConnected(Bundle bundle) {
		// Runs after every successful connect, including the reconnect started by
		// startLocationUpdates when the client was disconnected.
		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		if (location != null) {
			noOfRequestForLocationChanged++;
			if (mcLocationListenerInterface != null) {
				mcLocationListenerInterface.onLocationChanged(location);
			}
			// getAccuracy returns 0 when no accuracy is known, so such a fix never counts as
			// precise. With threshold 20, a 15 m fix stops updates; 35 m fixes keep them running
			// until the counter reaches the cap.
			if (location.getAccuracy() > 0.0f && location.getAccuracy() <= thresholdAccuracy) {
				stopLocationUpdates();
			} else if (noOfRequestForLocationChanged >= noOfLocationRequestToTry) {
				stopLocationUpdates();
			}
		}
	}

	@SuppressLint("MissingPermission")
	public void startLocationUpdates() {
		if (googleApiClient != null) {
			// Notifies the listener once per cycle, so repeated start calls before a stop do not
			// repeat onLocationRequestStart.
			if(isStopLocationUpdatesCalled){
				isStopLocationUpdatesCalled=false;
				if (mcLocationListenerInterface != null) {
					mcLocationListenerInterface.onLocationRequestStart();
				}
			}
			// Connecting is enough here because onConnected requests the updates.
			if (!googleApiClient.isConnected()) {

				googleApiClient.connect();
			} else {

				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
			}
		}
	}

	public void startLocationUpdatesIfPaused() {
		// Does nothing unless the last stop was a paused one; the flag is cleared after
		// restarting.
		if (isLocationUpdatesPaused) {
			startLocationUpdates();
			isLocationUpdatesPaused = false;
		}
	}

	public void disconnectLocationUpdates() {
		if (googleApiClient != null) {
			// Stops first because removeLocationUpdates runs only while the client is still
			// connected.
			stopLocationUpdates();
			googleApiClient.disconnect();
		}
	}

	public void stopLocationUpdates() {
		stopLocationUpdates(false);
	}

	/**
	 * With paused true and a connected client, updates are removed but the counter, the cycle flag
	 * and the stop callback are left alone, so resuming continues the same cycle. In every other
	 * case the counter resets, the cycle is marked stopped and onStopLocationUpdates fires, even
	 * if nothing was removed.
	 */
	public void stopLocationUpdates(boolean paused) {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
			if (paused) {
				isLocationUpdatesPaused = true;
				return;
			}
		}
		noOfRequestForLocationChanged = 0;
		isStopLocationUpdatesCalled=true;
		if (mcLocationListenerInterface != null) {
			mcLocationListenerInterface.onStopLocationUpdates();
		}
	}

	public Location getLocation() {
		return location;
	}


	@SuppressLint("MissingPermission")
	public Location getLastKnownLocation() {
		// Returns the location the fused provider already has, which can be null when it has none;
		// it does not wait for a new fix.
		return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
	}


	/**
	 * Returns true when updates were started or the dialog is suppressed. Returns false when the
	 * permission check fails or a settings check is pending, and in the pending case onResult
	 * decides what happens next.
	 */
	public boolean checkGPSLocationSettings() {
		if (MobileUtil.checkAppPermission(activity, null, MobileUtil.PERMISSION_TYPE_LOCATION, 200, true)) {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				startLocationUpdates();
				return true;
			} else if (isGPSSettingDialogCanShow) {
				com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
				builder.setAlwaysShow(true);
				// Checks the settings against the same high-accuracy request that the updates use.
				builder.addLocationRequest(locationRequest);
				PendingResult<LocationSettingsResult> result =
						LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
				result.setResultCallback(this);
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only forwards to the listener; it does not stop updates or change isGPSSettingDialogCanShow.
	 */
	public void requestForGPSEnableCancelledByUser() {
		if (mcLocationListenerInterface != null) {
			mcLocationListenerInterface.onGPSEnableRequestCanceled();
		}
	}

	@Override
	public void onResult(LocationSettingsResult locationSettingsResult) {
		final Status status = locationSettingsResult.getStatus();
		switch (status.getStatusCode()) {
			case LocationSettingsStatusCodes.SUCCESS:
				// All location settings are satisfied. The client can
				// initialize location requests here.
				startLocationUpdates();
				// After success, later checks skip the settings API.
				isGPSSettingDialogCanShow = false;
				break;
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				// Location settings are not satisfied. But could be fixed by showing the user
				// a dialog.
				try {
					// Show the dialog by calling startResolutionForResult(),
					// and check the result in onActivityResult().
					status.startResolutionForResult(activity, 9339);
				} catch (IntentSender.SendIntentException e) {
					// Ignore the error.
					isGPSSettingDialogCanShow = false;
				}
				break;
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				// Location settings are not satisfied. However, we have no way to fix the
				// settings so we won't show the dialog.
				isGPSSettingDialogCanShow = false;
				break;
			default:
				// Any other status code also suppresses further settings dialogs.
				isGPSSettingDialogCanShow = false;
				break;
		}
	}

	/**
	 * Returns null when Play services are unavailable, so callers must check the result before
	 * using it.
	 */
	public static MCLocation initializeMCLocation(Activity activity) {
		if (checkPlayServices(activity)) {
			return new MCLocation(activity);
		}
		return null;
	}

	/**
	 * Method to verify google play services on the device
	 */
	public static boolean checkPlayServices(Context context) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Any non-success code is logged as an analytics event, with the code as its only value,
		// and reported as false.
		if (resultCode != ConnectionResult.SUCCESS) {
			HashMap<String,String> valueMap = new HashMap<String,String>(1);
			valueMap.put("Failed Code", Integer.toString(resultCode));
			CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Play Services Check Failed",valueMap);
			return false;
		}
		return true;
	}


	public void setMCLocationListenerInterface(MCLocationListenerInterface mcLocationListenerInterface) {
		this.mcLocationListenerInterface = mcLocationListenerInterface;
	}

	public void setNoOfLocationRequestToTry(@IntRange(from=1,to=15) int noOfLocationRequestToTry) {
		this.noOfLocationRequestToTry = noOfLocationRequestToTry;
	}

	public void setThresholdAccuracy(@IntRange(from=10,to=50) int thresholdAccuracy) {
		this.thresholdAccuracy = thresholdAccuracy;
	}

	/**
	 * onLocationChanged fires for each non-null fix before the stop check, so a listener sees the
	 * final fix before onStopLocationUpdates.
	 */
	public interface MCLocationListenerInterface {

		void onLocationChanged(Location location);

		void onLocationRequestStart();

		void onStopLocationUpdates();

		void onGPSEnableRequestCanceled();
	}
}
