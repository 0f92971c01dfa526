/*
 * Implements the framework's mobile interface by forwarding analytics events and non-fatal
 * exceptions to app utilities, and by answering app-state questions from the current activity's
 * shared preferences. Methods that need preferences do nothing, or return false, when
 * MobileUtil.getActivity gives null. Reporting a lower SSL version and resetting that report share
 * the IS_LOWER_SSL_VERSION_REPORTED flag in the Login preferences, so the report is sent once and
 * can be sent again only after a configured connection clears the flag.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.MobileInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileInterfaceImplementation implements MobileInterface {
	/**
	 * Cached answer for isIndividualApp, shared by all instances; null means it has not been
	 * computed yet.
	 */
	static private Boolean isIndividualApp;

	@Override
	public void addJAnalyticsEvent(String eventName) {
		CreatorJAnalyticsUtil.addEvent(eventName);
	}

	@Override
	public void addJAnalyticsEvent(String categoryName, String eventName) {
		CreatorJAnalyticsUtil.addEvent(categoryName, eventName);
	}

	@Override
	public void addJAnalyticsEvent(String categoryName, String eventName,
			HashMap<String, String> params) {
		CreatorJAnalyticsUtil.addEvent(eventName, categoryName, params);
	}

	@Override
	public void addJAnalyticsNonFatelException(String logTag, Throwable e) {
		MobileUtil.addJAnalyticsNonFatalException(logTag, e);
	}

	@Override
	public boolean isNougatAppShortcutFeaturesEnabled() {
		return AppShortcutsUtil.isNougatAppShortcutFeaturesEnabled();
	}

	@Override
	public boolean isAppShortcutAlreadyExists(String shortcutName) {
		return false;
	}

	@Override
	public boolean isBaihuiLogin() {
		AppCompatActivity activity = MobileUtil.getActivity();
		boolean isBaihui = false;
		if (activity != null) {
		// The flag is read only when an activity exists; without one the answer is false.
		return activity.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).getBoolean("ISBAIHUI", false);
		}
		return isBaihui;
	}

	@Override
	public synchronized void addNonFatelExceptionOnlyOnceForSSLVersion(
			String[] protocols) {
		AppCompatActivity activity = MobileUtil.getActivity();
		if (activity != null) {
			SharedPreferences sharedPreferences = activity
					.getSharedPreferences("Login", Context.MODE_PRIVATE);
			if (!sharedPreferences.getBoolean(
					"IS_LOWER_SSL_VERSION_REPORTED", false)) {

				try {
					// Throwing and catching at once gives an exception with a stack trace to
					// report. The supported protocols are joined with commas, for example TLSv1
					// and TLSv1.1 become "TLSv1,TLSv1.1", and attached as JSON before the flag is
					// set.
					throw new ZCException("TLS 1.2 SSL Version not found",
							5);
				} catch (ZCException zce) {

					StringBuilder stringBuilder = new StringBuilder();
					for (int i = 0; i < protocols.length; i++) {
						if (i != 0) {
							stringBuilder.append(",");
						}
						stringBuilder.append(protocols[i]);
					}

					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("Protocols", stringBuilder.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					CreatorJAnalyticsUtil.setNonFatalException(zce, jsonObject);
					sharedPreferences
							.edit()
							.putBoolean(
									"IS_LOWER_SSL_VERSION_REPORTED",
									true).apply();
				}
			}
		}
	}

	@Override
	public boolean isIndividualApp() {
		if (isIndividualApp == null) {
			AppCompatActivity activity = MobileUtil.getActivity();
			// A missing activity returns false without caching, so a later call can still compute
			// the real value.
			if(activity == null){
				return false;
			}
			isIndividualApp = MobileUtil.isIndividualMobileCreatorApp(activity)
					|| ZCreatorDelegate.isPortalDetailsFromFile;
		}
		return isIndividualApp;
	}

	@Override
	public void changePreferenceIfSSLVersionUpgraded(boolean isConnectionConfigured) {
		AppCompatActivity activity=MobileUtil.getActivity();
		if(activity!=null) {

			SharedPreferences sharedPreferences=activity.getSharedPreferences("Login",Context.MODE_PRIVATE);
			// The flag is cleared only when the connection is configured and a report was made,
			// which allows a new report later.
			if(isConnectionConfigured&&sharedPreferences.getBoolean(
					"IS_LOWER_SSL_VERSION_REPORTED", false)){
				sharedPreferences.edit().putBoolean(
						"IS_LOWER_SSL_VERSION_REPORTED", false).apply();
			}
		}
	}

}
