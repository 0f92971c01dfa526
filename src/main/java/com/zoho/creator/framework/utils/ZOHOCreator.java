package com.zoho.creator.framework.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.MobileInterface;
import com.zoho.creator.framework.interfaces.UserStorage;
import com.zoho.creator.framework.interfaces.ZCFileHelper;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.model.components.report.SpriteImage;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.network.CustomSocketFactory;
import com.zoho.creator.framework.user.ZOHOUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The framework's static state (the signed-in user's domains and settings, the application,
 * sections, component, report and form the app is showing) and every call the app makes to its
 * server. Calls go over HttpURLConnection to the address ZCURL builds from the domain settings;
 * answers are JSON that JSONParser turns into models. A failed call ends in a ZCException whose
 * type tells the app what to do: 1 no network, 2 a general error, 5 a message to show, 7 an
 * unknown component, 8 an unknown application, 10 the session is over.
 */
public class ZOHOCreator {

	public static String applicationPackageName = null;
	public static boolean oAuthImplementationEnabled = false;

	/**
	 * The framework's own messages, looked up by key.
	 */
	public static ResourceBundle resourceString = new FrameworkStrings();

	static final class FrameworkStrings extends ListResourceBundle {
		@Override
		protected Object[][] getContents() {
			return new Object[][] {
					{"an_error_has_occured", "An error has occurred."},
					{"network_error", "A network error occurred. Please try again."},
					{"no_network_connection", "No network connection. Please check your connection and try again."},
					{"unable_to_get", "Unable to get "},
					{"session_expired", "Your session has ended. Please sign in again."},
			};
		}
	}

	// ---- settings ----

	private static String defaultCreatorDomain = null;
	private static String defaultAccountsDomain = null;
	private static String portalDomain = null;
	private static String prefix = null;
	private static String serviceName = null;
	private static String scope = null;
	private static String userAgentString = null;
	private static final HashMap<String, String> properties = new HashMap<String, String>();

	private static String appLinkName = null;
	private static String appOwner = null;
	private static String appDisplayName = null;

	private static long portalId = 0;
	private static String portalSharedBy = "";
	private static String portalAppLinkName = "";
	private static String portalAppDisplayName = "";
	private static String portalUrl = "";
	private static String portalSubDomain = "";
	private static String portalApplicationId = "";
	private static String portalStatus = null;
	private static boolean portalSelfSignUp = false;
	private static String customerPortalDownMsg = null;
	private static ZCPortal zcPortal = null;

	private static String appVersionName = null;
	private static String deviceName = null;
	private static boolean isIndividualApp = false;
	private static Locale deviceLocale = Locale.getDefault();

	private static MobileInterface mobileInterface = null;
	private static ZCOauthHelper oAuthHelper = null;
	private static ZCFileHelper fileHelper = null;
	private static ZCRecordsDBHelper recordsDBHelper = null;

	// ---- what the app is showing ----

	private static ZCApplication currentApplication = null;
	private static List<ZCSection> currentSectionList = null;
	private static ZCComponent currentComponent = null;
	private static ZCReport currentView = null;
	private static ZCForm currentForm = null;
	private static ZCHtmlView currentHtmlView = null;
	private static List<ZCRecord> currentBulkEditRecords = null;
	private static boolean isBulkSubmissionRunning = false;
	private static boolean isAppMemoryNotCleared = false;
	private static boolean isAccessedComponents = false;
	private static final HashMap<String, String> selectedLanguages = new HashMap<String, String>();

	private static final String USER_DETAILS_FILE = "zc_user_details.json";
	private static final String APPLICATION_LIST_FILE = "allAppsList.json";

	// =====================================================================================
	// Settings the app sets and reads
	// =====================================================================================

	public static void setDefaultCreatorDomain(String domain) {
		defaultCreatorDomain = domain;
	}

	public static String getCreatorServerDomain() {
		return defaultCreatorDomain;
	}

	/**
	 * Files are served by the same server as the API.
	 */
	public static String getCreatorExportServerDomain() {
		return defaultCreatorDomain;
	}

	public static void setDefaultAccountsDomain(String domain) {
		defaultAccountsDomain = domain;
	}

	public static String getDefaultAccountsDomain() {
		return defaultAccountsDomain;
	}

	public static void setPortalDomain(String domain) {
		portalDomain = domain;
	}

	/**
	 * The domain portal details are looked up on; the creator domain until one is set.
	 */
	public static String getPortalDomain() {
		return portalDomain == null ? defaultCreatorDomain : portalDomain;
	}

	/**
	 * Moves the creator and accounts domains to their China counterparts (".com" and ".com.cn")
	 * and back. Domains of another form, such as a loopback address, stay as they are.
	 */
	public static void toggleCreatorDomainForCNServer(boolean isCNServer) {
		defaultCreatorDomain = toggleCNDomain(defaultCreatorDomain, isCNServer);
		defaultAccountsDomain = toggleCNDomain(defaultAccountsDomain, isCNServer);
	}

	private static String toggleCNDomain(String domain, boolean isCNServer) {
		if (domain == null) {
			return null;
		}
		if (isCNServer && domain.endsWith(".com")) {
			return domain + ".cn";
		}
		if (!isCNServer && domain.endsWith(".com.cn")) {
			return domain.substring(0, domain.length() - 3);
		}
		return domain;
	}

	public static void setPrefix(String urlPrefix) {
		prefix = urlPrefix;
	}

	static String getPrefix() {
		return prefix;
	}

	public static void setServiceName(String name) {
		serviceName = name;
	}

	public static String getServiceName() {
		return serviceName;
	}

	public static void setScope(String oAuthScope) {
		scope = oAuthScope;
	}

	public static String getScope() {
		return scope != null ? scope : properties.get("scope");
	}

	public static void setUserAgentString(String userAgent) {
		userAgentString = userAgent;
	}

	public static String getUserAgentString() {
		return userAgentString;
	}

	public static void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public static String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * The app's files directory, or "/" until the app has set it (the log writers skip "/").
	 */
	public static String getFilesDir() {
		String dir = properties.get("FILES_DIR_PATH");
		return dir == null ? "/" : dir;
	}

	public static void setDeviceAndAppDetails(String versionName, String device, boolean isIndividual, Context context) {
		appVersionName = versionName;
		deviceName = device;
		isIndividualApp = isIndividual;
	}

	public static void setDeviceLocale(Locale locale) {
		deviceLocale = locale;
	}

	public static Locale getDeviceLocale() {
		return deviceLocale;
	}

	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void setIsAppMemoryNotCleared(boolean notCleared) {
		isAppMemoryNotCleared = notCleared;
	}

	/** False until the splash (or a notification launch) has run in this process: a killed app starts over. */
	public static boolean isAppMemoryNotCleared() {
		return isAppMemoryNotCleared;
	}

	public static void setAccessedComponents(boolean accessedComponents) {
		isAccessedComponents = accessedComponents;
	}

	// ---- single application ----

	public static void setAppLinkName(String linkName) {
		appLinkName = linkName;
	}

	public static String getAppLinkName() {
		return appLinkName;
	}

	public static void setAppOwner(String owner) {
		appOwner = owner;
	}

	public static String getAppOwner() {
		return appOwner;
	}

	public static void setAppDisplayName(String displayName) {
		appDisplayName = displayName;
	}

	public static String getAppDisplayName() {
		return appDisplayName;
	}

	// ---- customer portal ----

	public static void setPortalId(long id) {
		portalId = id;
	}

	public static long getPortalID() {
		return portalId;
	}

	public static void setPortalSharedBy(String sharedBy) {
		portalSharedBy = sharedBy == null ? "" : sharedBy;
	}

	public static String getPortalSharedBy() {
		return portalSharedBy;
	}

	public static void setPortalAppLinkName(String linkName) {
		portalAppLinkName = linkName == null ? "" : linkName;
	}

	public static String getPortalAppLinkName() {
		return portalAppLinkName;
	}

	public static void setPortalAppDisplayName(String displayName) {
		portalAppDisplayName = displayName == null ? "" : displayName;
	}

	public static String getPortalAppDisplayName() {
		return portalAppDisplayName;
	}

	public static void setPortalUrl(String url) {
		portalUrl = url == null ? "" : url;
	}

	public static String getPortalUrl() {
		return portalUrl;
	}

	public static void setPortalSubDomian(String subDomain) {
		portalSubDomain = subDomain == null ? "" : subDomain;
	}

	public static String getPortalSubDomian() {
		return portalSubDomain;
	}

	public static void setPortalApplicationId(String applicationId) {
		portalApplicationId = applicationId == null ? "" : applicationId;
	}

	public static String getPortalApplicationId() {
		return portalApplicationId;
	}

	public static void setPortalselfSignUp(boolean selfSignUp) {
		portalSelfSignUp = selfSignUp;
	}

	public static boolean getPortalselfSignUp() {
		return portalSelfSignUp;
	}

	public static void setPortalStatus(String status) {
		portalStatus = status;
	}

	public static void setCustomerPortalDownMsg(String message) {
		customerPortalDownMsg = message;
	}

	public static void setZCPortal(ZCPortal portal) {
		zcPortal = portal;
	}

	public static ZCPortal getZCPortal() {
		return zcPortal;
	}

	public static String getPortalLoginURL() {
		return ZCURL.portalSignInPageURL();
	}

	public static String getPortalForgotPasswordPageURL() {
		return ZCURL.portalForgotPasswordURL();
	}

	// ---- helpers the app installs ----

	public static void setMobileInterface(MobileInterface mobileInterfaceImpl) {
		mobileInterface = mobileInterfaceImpl;
	}

	public static MobileInterface getMobileInterface() {
		return mobileInterface;
	}

	public static void setOAuthHelper(ZCOauthHelper helper) {
		oAuthHelper = helper;
	}

	public static ZCOauthHelper getZCOAuthHelper() {
		return oAuthHelper;
	}

	public static void setFileHelper(ZCFileHelper helper) {
		fileHelper = helper;
	}

	public static void setRecordsDBHelper(ZCRecordsDBHelper helper) {
		recordsDBHelper = helper;
	}

	public static ZCRecordsDBHelper getRecordDBHelper() {
		return recordsDBHelper;
	}

	public static void addJAnalyticsEvent(String group, String event) {
		if (mobileInterface != null) {
			mobileInterface.addJAnalyticsEvent(group, event);
		}
	}

	public static void addJAnalyticsEvent(String group, String event, HashMap<String, String> details) {
		if (mobileInterface != null) {
			mobileInterface.addJAnalyticsEvent(group, event, details);
		}
	}

	public static void addJAnalyticsNonFatelException(String message, Exception exception) {
		if (mobileInterface != null) {
			mobileInterface.addJAnalyticsNonFatelException(message, exception);
		}
	}

	/**
	 * Installs the framework's socket factory for https calls, once.
	 */
	public static void setCustomSocketFactoryIfRequired() {
		try {
			SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
			if (!(defaultFactory instanceof CustomSocketFactory)) {
				HttpsURLConnection.setDefaultSSLSocketFactory(new CustomSocketFactory());
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
	}

	// =====================================================================================
	// State of the screens
	// =====================================================================================

	public static ZCApplication getCurrentApplication() {
		return currentApplication;
	}

	public static void setCurrentApplication(ZCApplication application) {
		currentApplication = application;
	}

	/**
	 * Makes current an application known only by its owner, display name and link name.
	 */
	public static void setCurrentApplication(String owner, String displayName, String linkName) {
		currentApplication = new ZCApplication(owner, displayName, linkName, true, null);
	}

	public static List<ZCSection> getCurrentSectionList() {
		return currentSectionList;
	}

	public static void setCurrentSectionList(List<ZCSection> sections) {
		currentSectionList = sections;
	}

	public static ZCComponent getCurrentComponent() {
		return currentComponent;
	}

	/** The current view is the current component's report: a view of another component is dropped, so the new one fetches its own. */
	public static void setCurrentComponent(ZCComponent component) {
		if (currentView != null && (component == null || !java.util.Objects.equals(component.getComponentLinkName(), currentView.getComponentLinkName()))) {
			currentView = null;
		}
		currentComponent = component;
	}

	public static ZCReport getCurrentView() {
		return currentView;
	}

	public static void setCurrentView(ZCReport report) {
		currentView = report;
	}

	public static ZCForm getCurrentForm() {
		return currentForm;
	}

	public static void setCurrentForm(ZCForm form) {
		currentForm = form;
	}

	public static ZCHtmlView getCurrentHtmlView() {
		return currentHtmlView;
	}

	public static void setCurrentHtmlView(ZCHtmlView htmlView) {
		currentHtmlView = htmlView;
	}

	public static void setCurrentBulkEditRecords(List<ZCRecord> records) {
		currentBulkEditRecords = records;
	}

	public static boolean isBulkSubmissionRunning() {
		return isBulkSubmissionRunning;
	}

	public static void setBulkSubmissionRunning(boolean running) {
		isBulkSubmissionRunning = running;
	}

	// =====================================================================================
	// Requests
	// =====================================================================================

	/**
	 * The token calls are signed with: the current user's, or the one stored at sign-in.
	 */
	static String getAuthToken() {
		ZOHOUser user = ZOHOUser.getZOHOUser();
		if (user != null && user.getAuthToken() != null && user.getAuthToken().length() > 0) {
			return user.getAuthToken();
		}
		UserStorage storage = ZOHOUser.getUserStorage();
		return storage == null ? null : storage.loadAuthToken();
	}

	static String encodeParams(List<BasicNameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				if (pair == null || pair.getName() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(ZCURL.encode(pair.getName())).append('=').append(ZCURL.encode(pair.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * The address with its parameters, for error details; the token is never part of it.
	 */
	public static String getURLStringForException(String url, List<BasicNameValuePair> params) {
		String query = encodeParams(params);
		return query.isEmpty() ? url : url + "?" + query;
	}

	static String getURL(URLPair pair, List<BasicNameValuePair> extraParams) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(pair.getNvPair());
		if (extraParams != null) {
			params.addAll(extraParams);
		}
		return request("GET", pair.getUrl(), params);
	}

	static String postURL(URLPair pair, List<BasicNameValuePair> extraParams) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(pair.getNvPair());
		if (extraParams != null) {
			params.addAll(extraParams);
		}
		return request("POST", pair.getUrl(), params);
	}

	/**
	 * Posts the parameters to the address and returns the answer's text.
	 */
	public static String postURL(String url, List<BasicNameValuePair> params) throws ZCException {
		return request("POST", url, params);
	}

	/**
	 * One call to the server. The token goes as the authtoken parameter, or in the Authorization
	 * header for portal users and with OAuth. An answer other than 2xx carries {"code","message"}
	 * and becomes a ZCException of that type.
	 */
	static String request(String method, String url, List<BasicNameValuePair> params) throws ZCException {
		List<BasicNameValuePair> allParams = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			allParams.addAll(params);
		}
		String authHeader = null;
		String token = getAuthToken();
		if (oAuthImplementationEnabled && oAuthHelper != null) {
			String accessToken = oAuthHelper.getAccessToken();
			if (accessToken != null) {
				authHeader = "Zoho-oauthtoken " + accessToken;
			}
		} else if (token != null && token.length() > 0) {
			if (portalId != 0) {
				authHeader = token;
			} else {
				allParams.add(new BasicNameValuePair("authtoken", token));
			}
		}
		String query = encodeParams(allParams);
		String fullUrl = ("GET".equals(method) && query.length() > 0) ? url + (url.contains("?") ? "&" : "?") + query : url;
		HttpURLConnection connection = null;
		long startTime = System.currentTimeMillis();
		try {
			connection = (HttpURLConnection) new URL(fullUrl).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.setUseCaches(false);
			if (userAgentString != null) {
				connection.setRequestProperty("User-Agent", userAgentString);
			}
			if (authHeader != null) {
				connection.setRequestProperty("Authorization", authHeader);
			}
			if ("POST".equals(method)) {
				byte[] body = query.getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String response = in == null ? "" : readStream(in);
			logAccess(url, response, status);
			if (status < 200 || status >= 300) {
				throw errorFromResponse(response, status, getURLStringForException(url, params));
			}
			return response;
		} catch (UnknownHostException e) {
			throw new ZCException(resourceString.getString("no_network_connection"), 1, getURLStringForException(url, params));
		} catch (ConnectException e) {
			throw new ZCException(resourceString.getString("no_network_connection"), 1, getURLStringForException(url, params));
		} catch (SocketTimeoutException e) {
			throw new ZCException(resourceString.getString("network_error"), 1, getURLStringForException(url, params));
		} catch (IOException e) {
			ZCAPI.writeLogMessage(url, e.getMessage() + " after " + (System.currentTimeMillis() - startTime) + " ms");
			throw new ZCException(resourceString.getString("network_error"), 1, ZCException.getTrace(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static ZCException errorFromResponse(String response, int status, String detail) {
		int type = 2;
		String message = resourceString.getString("an_error_has_occured");
		try {
			JSONObject json = new JSONObject(response);
			type = json.optInt("code", type);
			message = json.optString("message", message);
		} catch (JSONException e) {
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				type = 10;
				message = resourceString.getString("session_expired");
			}
		}
		return new ZCException(message, type, "HTTP " + status + " " + detail);
	}

	private static void logAccess(String url, String response, int status) {
		try {
			String timeStamp = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
			StringBuilder sb = ZCAPI.getUserAccessedInfoStringToWrite(url, new StringBuilder(response), timeStamp, status);
			ZCAPI.writeUserAccessedInfoInFile(sb);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	// =====================================================================================
	// Sign-in and user
	// =====================================================================================

	public static String getLoginURL(boolean isSignUp) {
		return ZCURL.signInPageURL(isSignUp);
	}

	/**
	 * Takes the token the sign-in page handed out: it is kept in the user storage and, when
	 * fetchUserDetails is set, the user is read from the server with it. A token the server does
	 * not accept is dropped again and the ZCException (type 10) goes to the caller.
	 */
	public static void login(String authToken, boolean fetchUserDetails, String dclPfx, String dclBd, String isPfx) throws ZCException {
		if (authToken == null || authToken.length() == 0) {
			throw new ZCException(resourceString.getString("an_error_has_occured"), 2, "No auth token to sign in with");
		}
		UserStorage storage = ZOHOUser.getUserStorage();
		if (storage != null && dclPfx != null) {
			storage.saveDataCenter(dclPfx, dclBd, isPfx);
		}
		ZOHOUser.setUserCredentialNull();
		ZOHOUser.setZOHOUser(new ZOHOUser("", "", new ArrayList<String>(), "", authToken));
		if (fetchUserDetails) {
			try {
				getZohoUser(true);
			} catch (ZCException e) {
				if (e.getType() == 10) {
					ZOHOUser user = ZOHOUser.getZOHOUser();
					if (user != null) {
						user.logout();
					}
				}
				throw e;
			}
		}
	}

	/**
	 * The signed-in user, or null when nobody is. From the network the details are read again
	 * with the stored token (and kept in a file); otherwise the current user, or the one kept in
	 * the file, is given. A token the server refuses ends in a ZCException of type 10.
	 */
	public static ZOHOUser getZohoUser(boolean fromNetwork) throws ZCException {
		ZOHOUser user = ZOHOUser.getZOHOUser();
		if (oAuthImplementationEnabled) {
			return user;
		}
		String token = getAuthToken();
		if (token == null || token.length() == 0) {
			return null;
		}
		if (user != null && user.getLoginName() != null && user.getLoginName().length() > 0 && !fromNetwork) {
			return user;
		}
		String response;
		if (fromNetwork) {
			response = getURL(ZCURL.userDetailsURL(), null);
			writeCache(USER_DETAILS_FILE, response);
		} else {
			response = readCache(USER_DETAILS_FILE);
		}
		if (response == null) {
			if (user != null) {
				return user;
			}
			UserStorage storage = ZOHOUser.getUserStorage();
			user = new ZOHOUser("", "", new ArrayList<String>(), storage == null ? "" : storage.getZUID(), token);
		} else {
			user = JSONParser.parseUser(response, token);
		}
		ZOHOUser.setZOHOUser(user);
		UserStorage storage = ZOHOUser.getUserStorage();
		if (storage != null && user.getId() != null && user.getId().length() > 0) {
			storage.storeZUID(user.getId());
		}
		return user;
	}

	public static String getUserProfileImageURL() {
		String token = getAuthToken();
		return ZCURL.userProfileImageURL() + (token == null ? "" : "?authtoken=" + ZCURL.encode(token));
	}

	/**
	 * Signs out: with revokeToken the server forgets the token first (a failure there does not
	 * stop the sign-out), then the stored token, the kept user and application list and the
	 * current application are dropped.
	 */
	public static void logout(boolean revokeToken) {
		String token = getAuthToken();
		if (revokeToken && token != null && token.length() > 0) {
			try {
				URLPair pair = ZCURL.logoutURL(token);
				request("POST", pair.getUrl(), pair.getNvPair());
			} catch (ZCException e) {
				e.printStackTrace();
			}
		}
		ZOHOUser user = ZOHOUser.getZOHOUser();
		if (user != null) {
			user.logout();
		} else if (ZOHOUser.getUserStorage() != null) {
			ZOHOUser.getUserStorage().removeAuthToken();
		}
		ZOHOUser.setUserCredentialNull();
		for (String name : new String[] {USER_DETAILS_FILE, APPLICATION_LIST_FILE}) {
			File file = cacheFile(name);
			if (file != null && file.exists()) {
				file.delete();
			}
		}
		currentApplication = null;
		currentSectionList = null;
		currentComponent = null;
		currentView = null;
		currentForm = null;
		selectedLanguages.clear();
	}

	// =====================================================================================
	// Applications and sections
	// =====================================================================================

	public static boolean isApplicationListFileExists() {
		File file = cacheFile(APPLICATION_LIST_FILE);
		return file != null && file.exists();
	}

	/**
	 * The user's applications; without forceLoad the list kept from the last fetch is used when
	 * there is one.
	 */
	public static List<ZCApplication> getApplicationList(boolean forceLoad, boolean isFromBackground) throws ZCException {
		String response = forceLoad ? null : readCache(APPLICATION_LIST_FILE);
		if (response == null) {
			response = getURL(ZCURL.applicationListURL(), null);
			writeCache(APPLICATION_LIST_FILE, response);
		}
		return JSONParser.parseApplicationList(response);
	}

	private static String sectionsCacheName(ZCApplication application) {
		// The screens delete this file to have the sections read again.
		return "sections_" + application.getAppOwner() + "_" + application.getAppLinkName() + "List.xml";
	}

	private static String sectionListResponse(ZCApplication application, boolean fromNetwork) throws ZCException {
		if (application == null) {
			throw new ZCException(resourceString.getString("an_error_has_occured"), 2, "No application is chosen");
		}
		if (!fromNetwork) {
			String kept = readCache(sectionsCacheName(application));
			if (kept != null) {
				return kept;
			}
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String language = selectedLanguages.get(application.getAppOwner() + "/" + application.getAppLinkName());
		if (language != null) {
			params.add(new BasicNameValuePair("language", language));
		}
		String response = getURL(ZCURL.sectionListURL(application.getAppOwner(), application.getAppLinkName()), params);
		writeCache(sectionsCacheName(application), response);
		return response;
	}

	/**
	 * Reads the application's sections and settings, and makes both current.
	 */
	public static List<ZCSection> getSelectedApplicationDetails(ZCApplication application, boolean fromNetwork) throws ZCException {
		String response = sectionListResponse(application, fromNetwork);
		JSONParser.parseApplicationDetails(response, application);
		List<ZCSection> sections = JSONParser.parseSectionList(response, application);
		if (recordsDBHelper != null) {
			recordsDBHelper.insertIntoZCAppTable(application);
		}
		currentApplication = application;
		currentSectionList = sections;
		return sections;
	}

	public static List<ZCSection> getSectionList(ZCApplication application, boolean fromNetwork) throws ZCException {
		return JSONParser.parseSectionList(sectionListResponse(application, fromNetwork), application);
	}

	/**
	 * The bookings application is the one the build names (ApplicationName and
	 * ApplicationOwner), looked up among the user's applications.
	 */
	public static ZCApplication getAppDetailsForBookingsService() throws ZCException {
		for (ZCApplication application : getApplicationList(true, false)) {
			if (application.getAppLinkName().equals(appLinkName) && application.getAppOwner().equals(appOwner)) {
				return application;
			}
		}
		throw new ZCException(resourceString.getString("an_error_has_occured"), 11, "The account has no application " + appLinkName);
	}

	public static void setSelectedLanguageForApplication(String linkName, String owner, String language) {
		selectedLanguages.put(owner + "/" + linkName, language);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("language", language));
		try {
			postURL(ZCURL.languageURL(owner, linkName), params);
		} catch (ZCException e) {
			e.printStackTrace();
		}
	}

	public static String getSelectedLanguageForApplication(String linkName, String owner) {
		String language = selectedLanguages.get(owner + "/" + linkName);
		if (language == null) {
			try {
				language = JSONParser.optString(getURL(ZCURL.languageURL(owner, linkName), null), "language");
			} catch (ZCException e) {
				e.printStackTrace();
			}
			if (language != null) {
				selectedLanguages.put(owner + "/" + linkName, language);
			}
		}
		return language;
	}

	/**
	 * Looks a portal up by its id or address. The answer's values come back as they are; on
	 * success the portal becomes the current one.
	 */
	public static HashMap<String, String> getPortalDetails(String portalName) throws ZCException {
		URLPair pair = ZCURL.portalDetailsURL(portalName);
		HashMap<String, String> details = JSONParser.parseStringMap(getURL(pair, null));
		if ("success".equals(details.get("status"))) {
			setPortalId(Long.parseLong(details.containsKey("portalId") ? details.get("portalId") : "0"));
			setPortalSharedBy(details.get("sharedBy"));
			setPortalAppLinkName(details.get("appLinkName"));
			setPortalAppDisplayName(details.get("appDisplayName"));
			setPortalUrl(details.get("portalUrl"));
			setPortalSubDomian(details.get("subDomain"));
			setPortalApplicationId(details.get("applicationId"));
			setPortalselfSignUp(Boolean.parseBoolean(details.get("selfSignUp")));
		}
		return details;
	}

	// =====================================================================================
	// Push notifications
	// =====================================================================================

	public static String getPushNotificationInstallIdForRegistration() throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("zcaction", "install"));
		return JSONParser.optString(getURL(ZCURL.pushNotificationURL(), params), "insid");
	}

	public static String registerPushNotification(String installId, String deviceToken, String userEmail, String osType,
			String owner, String appName, String service, String device, boolean register) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("zcaction", register ? "register" : "unregister"));
		params.add(new BasicNameValuePair("insid", installId));
		params.add(new BasicNameValuePair("nfid", deviceToken));
		params.add(new BasicNameValuePair("email", userEmail));
		params.add(new BasicNameValuePair("os", osType));
		params.add(new BasicNameValuePair("appOwner", owner));
		params.add(new BasicNameValuePair("appName", appName));
		params.add(new BasicNameValuePair("service", service));
		params.add(new BasicNameValuePair("deviceName", device));
		if (appVersionName != null) {
			params.add(new BasicNameValuePair("appVersion", appVersionName));
		}
		return JSONParser.optString(postURL(ZCURL.pushNotificationURL(), params), "message");
	}

	// =====================================================================================
	// Forms
	// =====================================================================================

	private static ZCForm fetchForm(String appOwnerName, String appLinkNameOfForm, String formLinkName, int formType, List<BasicNameValuePair> extraParams, String queryString) throws ZCException {
		URLPair pair = ZCURL.formMetaURL(appLinkNameOfForm, formLinkName, appOwnerName, formType, extraParams);
		String response = getURL(pair, null);
		ZCForm form = JSONParser.parseForForm(response, appLinkNameOfForm, appOwnerName, queryString, false, false);
		if (form == null) {
			throw new ZCException(resourceString.getString("an_error_has_occured"), 2, resourceString.getString("unable_to_get") + getURLStringForException(pair.getUrl(), pair.getNvPair()));
		}
		form.setFormType(formType);
		return form;
	}

	/**
	 * The form of a form component, to add a record; the component's query string fills values.
	 */
	public static ZCForm getSelectedForm(ZCComponent component, boolean isSync) throws ZCException {
		long fetchTime = System.currentTimeMillis();
		URLPair pair = ZCURL.formMetaURL(component.getAppLinkName(), component.getComponentLinkName(), component.getAppOwner(), ZCForm.FORM_ADD, null);
		// the layout ZCOfflineUtil keeps of a form that works offline
		File keptMeta = new File(getFilesDir(), component.getAppLinkName() + "_" + component.getAppOwner() + "_" + component.getComponentLinkName() + "_meta.json");
		String response;
		boolean isFromServer = true;
		try {
			response = getURL(pair, null);
		} catch (ZCException e) {
			// no connection (type 1): a form kept for offline use opens from its kept layout
			if (e.getType() != 1 || !keptMeta.exists()) {
				throw e;
			}
			response = readResponseFromFile(keptMeta);
			isFromServer = false;
		}
		ZCForm form = JSONParser.parseForForm(response, component.getAppLinkName(), component.getAppOwner(), component.getQueryString(), false, false);
		if (form == null) {
			throw new ZCException(resourceString.getString("an_error_has_occured"), 2, resourceString.getString("unable_to_get") + getURLStringForException(pair.getUrl(), pair.getNvPair()));
		}
		form.setFormType(ZCForm.FORM_ADD);
		form.setComponentID(component.getComponentID());
		// a form its application lets work offline is kept on the device (table_names, its layout,
		// its entry table, its lookups), so that entries made with no network can wait there
		if (isFromServer && recordsDBHelper != null && getCurrentApplication() != null) {
			ZCOfflineUtil.updateComponentStoredInformationForOffline(getCurrentApplication(), component, true, response, form, fetchTime, false, null);
		}
		return form;
	}

	/**
	 * The form to add a record from a report: the report's own form unless another application
	 * or form is named.
	 */
	public static ZCForm getFormForAddRecord(ZCReport report, String defAppOwner, String appLinkSpecified, String formLinkNameSpecified, String viewLinkName, boolean isSync) throws ZCException {
		String owner = (defAppOwner != null && defAppOwner.length() > 0) ? defAppOwner : report.getAppOwner();
		String app = (appLinkSpecified != null && appLinkSpecified.length() > 0) ? appLinkSpecified : report.getAppLinkName();
		String formLinkName = (formLinkNameSpecified != null && formLinkNameSpecified.length() > 0) ? formLinkNameSpecified : report.getBaseFormLinkName();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("viewLinkName", viewLinkName != null ? viewLinkName : report.getComponentLinkName()));
		ZCForm form = fetchForm(owner, app, formLinkName, ZCForm.FORM_ADD_FROM_VIEW, params, report.getQueryString());
		form.setViewForAdd(report);
		return form;
	}

	/**
	 * The report's form filled with the record's values, to edit it.
	 */
	public static ZCForm getFormForEditRecord(ZCReport report, ZCRecord record, boolean isSync) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("recordId", Long.toString(record.getRecordId())));
		params.add(new BasicNameValuePair("viewLinkName", report.getComponentLinkName()));
		ZCForm form = fetchForm(report.getAppOwner(), report.getAppLinkName(), report.getBaseFormLinkName(), ZCForm.FORM_EDIT, params, null);
		form.setViewForEdit(report);
		form.setViewForEditRecordID(record.getRecordId());
		return form;
	}

	/**
	 * The looked-up form, to add an entry that the lookup field then offers and picks.
	 */
	public static ZCForm getFormForAddToLookup(ZCField lookupField) throws ZCException {
		ZCForm baseForm = lookupField.getBaseForm();
		ZCReport lookupView = lookupField.getLookupView();
		if (lookupView == null) {
			throw new ZCException(resourceString.getString("an_error_has_occured"), 2, lookupField.getFieldName() + " has no looked-up form");
		}
		ZCForm form = fetchForm(lookupView.getAppOwner(), lookupView.getAppLinkName(), lookupView.getBaseFormLinkName(), ZCForm.FORM_ADD_TO_LOOKUP,
				getRelatedParamsForForm(baseForm, lookupField), null);
		form.setBaseLookupField(lookupField);
		return form;
	}

	/**
	 * The report's form to edit the picked records together. A field starts with the records'
	 * value where all of them have the same one, else empty.
	 */
	public static ZCForm getFormForBulkEditRecords(List<ZCRecord> records) throws ZCException {
		ZCReport report = currentView;
		if (report == null) {
			throw new ZCException(resourceString.getString("an_error_has_occured"), 2, "No report is open for a bulk edit");
		}
		currentBulkEditRecords = records;
		ZCForm form = fetchForm(report.getAppOwner(), report.getAppLinkName(), report.getBaseFormLinkName(), ZCForm.FORM_BULK_EDIT, null, null);
		form.setViewForBulkEdit(report);
		for (ZCField field : form.getFields()) {
			String common = null;
			boolean same = records != null && !records.isEmpty();
			for (int i = 0; same && i < records.size(); i++) {
				ZCRecordValue value = records.get(i).getRecordValueMap().get(field.getFieldName());
				String text = value == null ? null : value.getValue();
				if (text == null || (common != null && !common.equals(text))) {
					same = false;
				}
				common = text;
			}
			if (same && field.getRecordValue() != null && !ZCFieldType.isBulkEditUNSupportedField(field.getType())) {
				ZCRecordValue first = records.get(0).getRecordValueMap().get(field.getFieldName());
				if (ZCFieldType.isSingleChoiceField(field.getType())) {
					field.getRecordValue().setChoiceValue(first.getChoiceValue());
				} else if (ZCFieldType.isMultiChoiceField(field.getType())) {
					field.getRecordValue().setChoiceValues(first.getChoiceValues());
				} else {
					field.getRecordValue().setValue(first.getValue());
				}
			}
		}
		// the report screens call this for its effect: the bulk edit screens read the current form
		currentForm = form;
		return form;
	}

	/**
	 * Parameters naming the form and lookup field an entry is added for.
	 */
	public static List<BasicNameValuePair> getRelatedParamsForForm(ZCForm baseForm, ZCField lookupField) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (baseForm != null) {
			params.add(new BasicNameValuePair("baseFormLinkName", baseForm.getComponentLinkName()));
			params.add(new BasicNameValuePair("baseAppLinkName", baseForm.getAppLinkName()));
		}
		params.add(new BasicNameValuePair("lookupFieldName", lookupField.getFieldName()));
		return params;
	}

	/**
	 * Sends the form for the clicked button: a new record (add, add from a report, add to a
	 * lookup), the edited record, or the bulk edit of the picked records. Reset and cancel are
	 * done by the form screen and send nothing. A submit waits for the form's file uploads.
	 */
	public static ZCActionResult submitForm(ZCForm form, ZCButton button, boolean isSync) throws ZCException {
		ZCActionResult result = new ZCActionResult();
		if (button != null && (button.getButtonType() == ZCButtonType.RESET || button.getButtonType() == ZCButtonType.CANCEL)) {
			result.setStatus("success");
			return result;
		}
		checkFileUploadComplete(form);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String response;
		int formType = form.getFormType();
		if (formType == ZCForm.FORM_EDIT) {
			params.add(new BasicNameValuePair("recordId", Long.toString(form.getViewForEditRecordID())));
			params.add(new BasicNameValuePair("data", JSONParser.formValues(form, null).toString()));
			response = postURL(ZCURL.formRecordUpdateURL(form.getAppOwner(), form.getAppLinkName(), form.getComponentLinkName()), params);
		} else if (formType == ZCForm.FORM_BULK_EDIT) {
			ZCReport report = form.getViewForBulkEdit();
			params.add(new BasicNameValuePair("ids", joinRecordIds(currentBulkEditRecords)));
			params.add(new BasicNameValuePair("data", JSONParser.formValues(form, form.getBulkEditFields()).toString()));
			response = postURL(ZCURL.viewRecordsActionURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner(), "bulkupdate"), params);
		} else {
			if (form.getViewForAdd() != null) {
				params.add(new BasicNameValuePair("viewLinkName", form.getViewForAdd().getComponentLinkName()));
			}
			if (form.getBaseLookupField() != null) {
				params.addAll(getRelatedParamsForForm(form.getBaseLookupField().getBaseForm(), form.getBaseLookupField()));
			}
			params.add(new BasicNameValuePair("data", JSONParser.formValues(form, null).toString()));
			response = postURL(ZCURL.formRecordAddURL(form.getAppOwner(), form.getAppLinkName(), form.getComponentLinkName()), params);
		}
		result = JSONParser.parseActionResult(response);
		if (!result.isError() && form.getBaseLookupField() != null) {
			// the new entry is offered and chosen in the lookup field it was added for
			String recordId = JSONParser.optString(response, "recordId");
			ZCField display = form.getFields().isEmpty() ? null : form.getFields().get(0);
			ZCRecordValue lookupValue = form.getBaseLookupField().getRecordValue();
			if (recordId != null && lookupValue != null) {
				lookupValue.addToLookupChoice(new ZCChoice(recordId, display == null || display.getRecordValue() == null ? recordId : display.getRecordValue().getDisplayValue()));
			}
		}
		return result;
	}

	static String joinRecordIds(List<?> records) {
		StringBuilder sb = new StringBuilder();
		if (records != null) {
			for (Object record : records) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(record instanceof ZCRecord ? Long.toString(((ZCRecord) record).getRecordId()) : String.valueOf(record));
			}
		}
		return sb.toString();
	}

	/**
	 * Sends a form event (on user input, a subform row added or deleted) with the values entered
	 * so far; the values the server works out (formula fields) are set on the form, or on the
	 * subform row the event came from.
	 */
	public static void executeFormEvent(ZCForm form, ZCField field, String event, int rowIndex, long rowId, ZCForm currentRow) throws ZCException {
		ZCForm target = form;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("event", event));
		params.add(new BasicNameValuePair("field", field.getFieldName()));
		params.add(new BasicNameValuePair("rowIndex", Integer.toString(rowIndex)));
		params.add(new BasicNameValuePair("rowId", Long.toString(rowId)));
		if (field.isSubformField() && field.getBaseForm() != null) {
			target = field.getBaseForm();
		} else if (currentRow != null) {
			target = currentRow;
		}
		params.add(new BasicNameValuePair("data", JSONParser.formValues(target, null).toString()));
		ZCForm eventForm = target.getBaseSubFormField() != null ? target.getBaseSubFormField().getBaseForm() : target;
		String response = postURL(ZCURL.formEventURL(eventForm.getAppOwner(), eventForm.getAppLinkName(), eventForm.getComponentLinkName()), params);
		JSONParser.applyFormValues(response, target);
	}

	/**
	 * A page of a lookup field's choices from the looked-up form, matching the value's search
	 * string when there is one.
	 */
	public static List<ZCChoice> getLookupChoices(ZCRecordValue recordValue, int startIndex, int limit) throws ZCException {
		ZCField field = recordValue.getField();
		ZCForm form = field.getBaseForm();
		ZCForm ownerForm = form.getBaseSubFormField() != null ? form.getBaseSubFormField().getBaseForm() : form;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("start", Integer.toString(startIndex)));
		params.add(new BasicNameValuePair("limit", Integer.toString(limit)));
		if (recordValue.getSearchString() != null && recordValue.getSearchString().length() > 0) {
			params.add(new BasicNameValuePair("searchValue", recordValue.getSearchString()));
		}
		String formLinkName = form.getBaseSubFormField() != null ? ownerForm.getComponentLinkName() : form.getComponentLinkName();
		String fieldName = form.getBaseSubFormField() != null ? form.getBaseSubFormField().getFieldName() + "." + field.getFieldName() : field.getFieldName();
		return JSONParser.parseChoiceList(getURL(ZCURL.lookupChoicesURL(ownerForm.getAppOwner(), ownerForm.getAppLinkName(), formLinkName, fieldName), params));
	}

	/**
	 * The choices of an external field, the one with the given id (or all when it is empty).
	 */
	public static List<ZCChoice> getCRMRecordByID(ZCField field, String criteria) throws ZCException {
		ZCForm form = field.getBaseForm();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (criteria != null && criteria.length() > 0) {
			params.add(new BasicNameValuePair("searchValue", criteria));
		}
		if (form == null) {
			// a field of a report's record (its summary): the report's form holds it
			ZCReport report = getCurrentView();
			return JSONParser.parseChoiceList(getURL(ZCURL.lookupChoicesURL(report.getAppOwner(), report.getAppLinkName(), report.getBaseFormLinkName(), field.getFieldName()), params));
		}
		return JSONParser.parseChoiceList(getURL(ZCURL.lookupChoicesURL(form.getAppOwner(), form.getAppLinkName(), form.getComponentLinkName(), field.getFieldName()), params));
	}

	/**
	 * Waits until the form's file uploads have ended.
	 */
	public static void checkFileUploadComplete(ZCForm form) {
		while (form != null && form.getFileUploaderThreadPoolSize() > 0) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * The answer of the billing service to a payment made after a submit: whether the hosted
	 * payment page was paid.
	 */
	public static ZCActionResult getPaymentCallbackResponse(String owner, String appLinkNameOfForm, String hostedPageId, String sessionId) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("hostedPageId", hostedPageId));
		params.add(new BasicNameValuePair("sessionId", sessionId));
		String response = getURL(ZCURL.paymentStatusURL(owner, appLinkNameOfForm), params);
		ZCActionResult result = JSONParser.parseActionResult(response);
		if (!"paid".equals(result.getStatus())) {
			result.setError(true);
			String message = JSONParser.optString(response, "message");
			if (message != null) {
				result.addInfoValue(message);
			}
		}
		return result;
	}

	/**
	 * Sends the invitation code to the portal application's invitation form.
	 */
	public static ZCActionResult getZCResponseForAppInvite(ZCForm form, String invitationCode) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("data", "{\"Invitation_Code\":" + JSONObject.quote(invitationCode) + "}"));
		ZCActionResult result = JSONParser.parseActionResult(postURL(ZCURL.formRecordAddURL(form.getAppOwner(), form.getAppLinkName(), form.getComponentLinkName()), params));
		if (result.isError()) {
			result.setStatus("error," + result.getMainErrorMessage());
		}
		return result;
	}

	// =====================================================================================
	// Notifications and approvals
	// =====================================================================================

	/**
	 * The user's notifications; without the network the list kept from the last fetch.
	 */
	public static List<ZCNotification> getNotificationList(String userId, boolean fromNetwork, boolean isRefresh) throws ZCException {
		String cacheName = "zc_notifications_" + userId + ".json";
		String response = fromNetwork ? null : readCache(cacheName);
		if (response == null) {
			response = getURL(ZCURL.notificationsURL(), null);
			writeCache(cacheName, response);
		}
		return JSONParser.parseNotificationList(response);
	}

	/**
	 * The record a notification is about; the reference may carry ",owner" after the id.
	 */
	public static ZCNotification getRecordInfoFromRefId(String refId) throws ZCException {
		String id = refId.contains(",") ? refId.substring(0, refId.indexOf(',')) : refId;
		String response = getURL(ZCURL.notificationURL(id), null);
		List<ZCNotification> list = JSONParser.parseNotificationList("{\"notifications\":[" + JSONParser.object(response).optJSONObject("notification") + "]}");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Approval tasks of an application: "tasklists" (the tasks by day), "loadmore", and the forms
	 * with tasks ("formlinknames", "formdisplaynames"). fromIndex counts from 1; -1 asks for all.
	 */
	public static HashMap<String, Object> getApprovalTaskList(String appLinkNameOfTasks, String owner, String shareView, String formLinkName, int fromIndex, int loadedCount) throws ZCException, JSONException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("shareView", shareView));
		if (formLinkName != null) {
			params.add(new BasicNameValuePair("form", formLinkName));
		}
		params.add(new BasicNameValuePair("fromIDX", Integer.toString(fromIndex)));
		params.add(new BasicNameValuePair("limit", "20"));
		return JSONParser.parseApprovalTaskList(getURL(ZCURL.approvalTasksURL(owner, appLinkNameOfTasks), params), appLinkNameOfTasks, owner);
	}

	public static ZCRecordApprovalElement getApprovalDetails(String owner, String appLinkNameOfTask, String formLinkName, long recordId, String requestId) throws ZCException {
		return JSONParser.parseApprovalDetails(getURL(ZCURL.approvalDetailsURL(owner, appLinkNameOfTask, formLinkName, recordId), null), owner, appLinkNameOfTask);
	}

	/**
	 * Approves or rejects the record; the answer is "{}" when it is done.
	 */
	public static String approvalActionOnRecord(String owner, String appLinkNameOfTask, String formLinkName, long recordId, String action, String comments) throws ZCException {
		URLPair pair = ZCURL.approvalDetailsURL(owner, appLinkNameOfTask, formLinkName, recordId);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("comments", comments));
		return request("POST", pair.getUrl() + "/action", params);
	}

	/**
	 * Turns notifications of the reports on ("enable") or off; the answer says, per report,
	 * whether they are on.
	 */
	public static HashMap<String, Boolean> enablePushNotificationForReport(List<ZCComponent> components, String appLinkNameOfReports, String owner, String state) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (ZCComponent component : components) {
			params.add(new BasicNameValuePair("reports", component.getComponentLinkName()));
		}
		params.add(new BasicNameValuePair("enable", Boolean.toString(!"disable".equals(state))));
		return JSONParser.parseBooleanMap(postURL(ZCURL.reportNotificationURL(owner, appLinkNameOfReports), params), "reports");
	}

	// =====================================================================================
	// Pages
	// =====================================================================================

	public static String getZMLStringForPage(ZCComponent page) throws ZCException {
		return JSONParser.optString(getURL(ZCURL.pageURL(page.getAppOwner(), page.getAppLinkName(), page.getComponentLinkName(), "zml"), queryParams(page.getQueryString())), "zml");
	}

	public static ZCHtmlView getHtmlView(ZCComponent page) throws ZCException {
		String response = getURL(ZCURL.pageURL(page.getAppOwner(), page.getAppLinkName(), page.getComponentLinkName(), "html"), queryParams(page.getQueryString()));
		return new ZCHtmlView(page.getAppOwner(), page.getAppLinkName(), page.getType(), page.getComponentName(), page.getComponentLinkName(),
				JSONParser.optString(response, "html"));
	}

	public static ZCCustomFunctionResponse executePageFunction(ZCComponent page, String functionName, String postData) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", functionName));
		params.add(new BasicNameValuePair("data", postData));
		return JSONParser.parseCustomFunctionResponse(postURL(ZCURL.pageURL(page.getAppOwner(), page.getAppLinkName(), page.getComponentLinkName(), "function"), params));
	}

	/**
	 * The page's figures named by fieldNames, as the JSON the page builder reads: the answer's
	 * "data" object ({component id: value}).
	 */
	public static String getDisplayDataForPage(ZCComponent page, List<String> fieldNames) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		StringBuilder names = new StringBuilder();
		for (String name : fieldNames) {
			if (names.length() > 0) {
				names.append(',');
			}
			names.append(name);
		}
		params.add(new BasicNameValuePair("fields", names.toString()));
		return JSONParser.optString(getURL(ZCURL.pageURL(page.getAppOwner(), page.getAppLinkName(), page.getComponentLinkName(), "data"), params), "data");
	}

	public static String getMyLibraryImageSourceDownloadUrlForPage(ZCComponent page, String imageSource) {
		return withToken(ZCURL.pageImageURL(page.getAppOwner(), page.getAppLinkName(), page.getComponentLinkName()) + "?source=" + ZCURL.encode(imageSource));
	}

	private static List<BasicNameValuePair> queryParams(String queryString) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (queryString != null) {
			for (String pair : queryString.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.add(new BasicNameValuePair(pair.substring(0, eq), pair.substring(eq + 1)));
				}
			}
		}
		return params;
	}

	// =====================================================================================
	// Addresses the screens load themselves (files, exports, pivots)
	// =====================================================================================

	/**
	 * Adds the sign-in token to an address a web view or image loader opens.
	 */
	static String withToken(String url) {
		String token = getAuthToken();
		if (token == null || token.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "authtoken=" + ZCURL.encode(token);
	}

	/**
	 * The address of a file of a record: filePath is the file's id as the record holds it (the
	 * screens may append their own parameters to it), for a report's image (isImage) or file.
	 */
	public static String getFileDownloadURL(String filePath, String owner, String appLinkNameOfFile, String viewLinkName, boolean isImage,
			String fieldLinkName, String resolution, String viewId) {
		StringBuilder url = new StringBuilder(ZCURL.fileDownloadURL(owner, appLinkNameOfFile, viewLinkName, true));
		url.append("?filepath=").append(filePath);
		url.append("&type=").append(isImage ? "image" : "file");
		if (fieldLinkName != null) {
			url.append("&fieldLinkName=").append(ZCURL.encode(fieldLinkName));
		}
		if (resolution != null) {
			url.append("&resolution=").append(ZCURL.encode(resolution));
		}
		if (viewId != null) {
			url.append("&viewId=").append(ZCURL.encode(viewId));
		}
		return withToken(url.toString());
	}

	public static String getFileDownloadURLForNonAnnotatedOrigImage(long recordId, String owner, String appLinkNameOfFile, String formLinkName, String fieldLinkName, String fileName) {
		return withToken(ZCURL.fileDownloadURL(owner, appLinkNameOfFile, formLinkName, false) + "?filepath=" + ZCURL.encode(fileName)
				+ "&recordId=" + recordId + "&fieldLinkName=" + ZCURL.encode(fieldLinkName) + "&original=true");
	}

	public static String getTemplateFileDownloadURL(String fileName) {
		return withToken(ZCURL.templateFileURL() + "?filepath=" + ZCURL.encode(fileName));
	}

	/**
	 * The address that exports the report's records (all, from startIndex on, or the picked ones)
	 * in the given format.
	 */
	public static String getReportExportURL(String owner, String format, String viewLinkName, int startIndex, int limit, String appLinkNameOfReport, List<Long> recordIds) {
		StringBuilder url = new StringBuilder(ZCURL.exportURL(owner, appLinkNameOfReport, viewLinkName, format));
		url.append("?fromIDX=").append(startIndex + 1).append("&toIDX=").append(startIndex + limit);
		if (recordIds != null && !recordIds.isEmpty()) {
			url.append("&ids=").append(joinRecordIds(recordIds));
		}
		return withToken(url.toString());
	}

	public static String getPivotReportURL(ZCComponent component) throws ZCException {
		return withToken(ZCURL.pivotURL(component.getAppOwner(), component.getAppLinkName(), component.getComponentLinkName()));
	}

	/**
	 * The images the sprite JSON asks for, in one answer: their bytes one after the other and
	 * where each starts.
	 */
	public static SpriteImage getSpriteImage(SpriteImage.SpriteURLHolder holder, String spriteJSON) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("appOwner", holder.baseViewAppOwner));
		params.add(new BasicNameValuePair("appLinkName", holder.baseViewAppLinkName));
		params.add(new BasicNameValuePair("viewLinkName", holder.baseViewLinkName));
		if (holder.baseSubFormFieldName != null) {
			params.add(new BasicNameValuePair("subFormFieldName", holder.baseSubFormFieldName));
		}
		if (holder.lookupFieldName != null) {
			params.add(new BasicNameValuePair("lookupFieldName", holder.lookupFieldName));
		}
		params.add(new BasicNameValuePair("images", spriteJSON));
		return JSONParser.parseSpriteImage(postURL(ZCURL.spriteImageURL(), params));
	}

	// =====================================================================================
	// Gallery
	// =====================================================================================

	/**
	 * Installs a gallery application for the user; the answer holds "TASK_ID" of the
	 * installation, or "ERROR".
	 */
	public static HashMap<String, String> installGalleryApp(String loginName, String galleryAppLinkName) throws ZCException {
		HashMap<String, String> answer = JSONParser.parseStringMap(postURL(ZCURL.galleryAppURL(galleryAppLinkName, "install"), null));
		HashMap<String, String> result = new HashMap<String, String>();
		if ("success".equals(answer.get("status"))) {
			result.put("TASK_ID", answer.get("taskId"));
		} else {
			result.put("ERROR", answer.get("message"));
		}
		return result;
	}

	public static boolean isGalleryAppInstalled(String loginName, String taskId) throws ZCException {
		return "true".equals(JSONParser.parseStringMap(getURL(ZCURL.galleryAppURL(taskId, "isinstalled"), null)).get("installed"));
	}

	/**
	 * The link name ("APP_LINK_NAME") of the application an installation made.
	 */
	public static HashMap<String, String> getGalleryAppInstalledAppLinkName(String loginName, String taskId) throws ZCException {
		HashMap<String, String> answer = JSONParser.parseStringMap(getURL(ZCURL.galleryAppURL(taskId, "isinstalled"), null));
		HashMap<String, String> result = new HashMap<String, String>();
		if ("true".equals(answer.get("installed"))) {
			result.put("APP_LINK_NAME", answer.get("appLinkName"));
			result.put("APP_OWNER", answer.get("appOwner"));
		}
		return result;
	}

	// =====================================================================================
	// Reports
	// =====================================================================================

	static final int RECORDS_PAGE_SIZE = 50;

	/**
	 * What a report is fetched with: the page (records after startIndex), the conditions of its
	 * columns and of the component's query string, the chosen filters and custom filter, the
	 * sort and group columns, and for a calendar the month.
	 */
	static List<BasicNameValuePair> reportParams(ZCReport report, ZCComponent component, int startIndex, int pageSize, boolean withOrder) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("fromIDX", Integer.toString(startIndex + 1)));
		params.add(new BasicNameValuePair("toIDX", Integer.toString(startIndex + pageSize)));
		boolean hasCriteria = false;
		for (ZCColumn column : report.getColumns()) {
			ZCCondition condition = column.getCondition();
			if (condition == null) {
				continue;
			}
			hasCriteria = true;
			int operator = condition.getOperator();
			if (!ZCCondition.isDateFieldWithoutValues(operator)) {
				List<String> values = condition.getValues();
				if (ZCCondition.isMultipleValueSupportedOperator(operator) && values != null && !values.isEmpty()) {
					for (String value : values) {
						params.add(new BasicNameValuePair(column.getFieldName(), value));
					}
				} else {
					params.add(new BasicNameValuePair(column.getFieldName(), condition.getValue()));
				}
			}
			params.add(new BasicNameValuePair(column.getFieldName() + "_op", Integer.toString(operator)));
		}
		String queryString = component != null && component.getQueryString() != null ? component.getQueryString() : report.getQueryString();
		List<BasicNameValuePair> queryCriteria = queryParams(queryString);
		if (!queryCriteria.isEmpty()) {
			hasCriteria = true;
			params.addAll(queryCriteria);
		}
		if (hasCriteria) {
			params.add(new BasicNameValuePair("searchCrit", "true"));
		}
		for (ZCFilter filter : report.getFilters()) {
			for (ZCFilterValue value : filter.getValues()) {
				if (value.isSelected()) {
					params.add(new BasicNameValuePair("filter", filter.getFilterLinkName() + ":" + value.getValue()));
				}
			}
		}
		if (report.getSelectedCustomFilter() != null) {
			params.add(new BasicNameValuePair("customFilter", Long.toString(report.getSelectedCustomFilter().getId())));
		}
		if (withOrder) {
			params.add(new BasicNameValuePair("sortBy", orderSpec(report.getSortByColumns(), false)));
			params.add(new BasicNameValuePair("groupBy", orderSpec(report.getGroupByColumns(), true)));
		}
		if (report.getRecordsMonthYear() != null) {
			params.add(new BasicNameValuePair("month", Integer.toString(report.getRecordsMonthYear().getMonth())));
			params.add(new BasicNameValuePair("year", Integer.toString(report.getRecordsMonthYear().getYear())));
		}
		if (report.getSelectedNotificationRecId() != null) {
			params.add(new BasicNameValuePair("recordId", report.getSelectedNotificationRecId()));
		}
		return params;
	}

	private static String orderSpec(List<ZCColumn> columns, boolean isGroupBy) {
		StringBuilder sb = new StringBuilder();
		for (ZCColumn column : columns) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			boolean ascending = isGroupBy ? column.isSortOrderForGroupByAscending() : column.isSortOrderForSortByAscending();
			sb.append(column.getFieldName()).append(ascending ? ":asc" : ":desc");
		}
		return sb.toString();
	}

	/**
	 * A report with its settings and first page of records; it becomes the current view, which the
	 * report screens read after the fetch.
	 */
	public static ZCReport getReport(boolean isNetworkAvailable, boolean isFromCache, ZCComponent component) throws ZCException, CloneNotSupportedException {
		currentView = getReport(component, isNetworkAvailable, isFromCache, component.getAppLinkName(), false);
		return currentView;
	}

	/**
	 * A report of the named application (appLinkNameOfReport), e.g. one a page or a link opens.
	 */
	/**
	 * The report with only the records the filter names: a record id (a notification's record) or
	 * a query string (a record summary link), as DetailViewListFragment passes them.
	 */
	public static ZCReport getReport(ZCComponent component, boolean isNetworkAvailable, boolean isFromCache, String recordFilter, boolean isEmbedded) throws ZCException {
		String app = component.getAppLinkName();
		ZCReport report = new ZCReport(component.getAppOwner(), app, component.getType(), component.getComponentName(), component.getComponentLinkName(), component.getQueryString());
		report.setComponentID(component.getComponentID());
		report.setCalendarType(component.getCalendarType());
		if ("calendar".equals(component.getType())) {
			java.util.Calendar today = java.util.Calendar.getInstance();
			report.setRecordsMonthYear(today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.YEAR));
		}
		if (!isNetworkAvailable && component.isStoredInOffline() && component.getOfflineStoredTableName() != null) {
			return getStoredReport(component, report);
		}
		List<BasicNameValuePair> params = reportParams(report, component, 0, RECORDS_PAGE_SIZE, false);
		if (recordFilter != null && !recordFilter.isEmpty()) {
			params.addAll(queryParams(recordFilter.matches("\\d+") ? "ID=" + recordFilter : recordFilter));
		}
		params.add(new BasicNameValuePair("viewmeta", "true"));
		URLPair pair = ZCURL.viewURL(app, component.getComponentLinkName(), component.getAppOwner());
		String response = getURL(pair, params);
		java.util.Calendar today = java.util.Calendar.getInstance();
		report = JSONParser.parseForView(response, app, component.getAppOwner(), component.getType(), today.get(java.util.Calendar.MONTH),
				today.get(java.util.Calendar.YEAR), false, false, component, true, report);
		if ("kanban".equals(report.getType())) {
			loadMoreKanbanColumns(component, report, report.getKanbanColumns(), isNetworkAvailable, isFromCache);
		}
		return report;
	}

	/**
	 * The page of records after startIndex, fetched with the report's present conditions, filters
	 * and order; the report learns whether it was the last page. The caller adds the page.
	 */
	public static List<ZCRecord> getRecords(ZCReport report, boolean isNetworkAvailable, boolean isFromCache, ZCComponent component, int startIndex) throws ZCException {
		if (report.isInternalComponent()) {
			return getInternalRecords(report, startIndex);
		}
		if (!isNetworkAvailable && component != null && component.isStoredInOffline() && component.getOfflineStoredTableName() != null) {
			return getStoredRecords(report, component.getOfflineStoredTableName(), startIndex);
		}
		List<BasicNameValuePair> params = reportParams(report, component, startIndex, RECORDS_PAGE_SIZE, true);
		params.add(new BasicNameValuePair("viewmeta", "false"));
		String response = getURL(ZCURL.viewURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner()), params);
		return JSONParser.parseRecordsPage(response, report);
	}

	/**
	 * A report the app reads for itself (an internal component: the announcements, the app
	 * versions), as AnnouncementFetchThread and AppUpdateService call it: its first records in the
	 * report's own order, at most count, with the report's fields read too when the caller gave none.
	 */
	private static List<ZCRecord> getInternalRecords(ZCReport report, int count) throws ZCException {
		boolean withMeta = report.getColumns().isEmpty();
		List<BasicNameValuePair> params = reportParams(report, report, 0, count, false);
		params.add(new BasicNameValuePair("viewmeta", Boolean.toString(withMeta)));
		String response = getURL(ZCURL.viewURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner()), params);
		JSONObject meta = withMeta ? JSONParser.object(response).optJSONObject("meta") : null;
		if (meta != null) {
			JSONParser.parseReportMeta(meta, report);
		}
		return JSONParser.parseRecordsPage(response, report);
	}

	public static int getRecordsCountForReport(ZCReport report, boolean isSync) throws ZCException {
		List<BasicNameValuePair> params = reportParams(report, null, 0, Integer.MAX_VALUE / 2, false);
		String count = JSONParser.optString(getURL(ZCURL.viewRecordsCountURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner()), params), "count");
		return count == null ? 0 : Integer.parseInt(count);
	}

	private static ZCActionResult recordsAction(ZCReport report, String action, List<Long> recordIds, List<BasicNameValuePair> extra) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ids", joinRecordIds(recordIds)));
		if (extra != null) {
			params.addAll(extra);
		}
		return JSONParser.parseActionResult(postURL(ZCURL.viewRecordsActionURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner(), action), params));
	}

	public static ZCActionResult deleteRecords(ZCReport report, List<Long> recordIds, boolean isSync) throws ZCException {
		return recordsAction(report, "delete", recordIds, null);
	}

	public static ZCActionResult duplicateRecords(ZCReport report, List<Long> recordIds) throws ZCException {
		return recordsAction(report, "duplicate", recordIds, null);
	}

	public static ZCActionResult executeCustomAction(ZCReport report, long customActionId, List<Long> recordIds) throws ZCException {
		return recordsAction(report, "action/" + customActionId, recordIds, null);
	}

	/**
	 * The print layout of the picked records, as HTML.
	 */
	public static String getCustomRecordSummaryContent(ZCReport report, List<Long> recordIds, boolean isSync) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ids", joinRecordIds(recordIds)));
		return JSONParser.optString(getURL(ZCURL.recordSummaryURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner()), params), "html");
	}

	/**
	 * Reads the drawing made on an image of a record into the field's value.
	 */
	public static void downloadAnnotatedJsonForImage(boolean isSync, long recordId, ZCReport report, ZCField field) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("recordId", Long.toString(recordId)));
		params.add(new BasicNameValuePair("fieldName", field.getFieldName()));
		try {
			String annotation = JSONParser.optString(getURL(ZCURL.annotationURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner()), params), "annotation");
			if (field.getRecordValue() != null) {
				field.getRecordValue().setAnnotateJson(annotation, annotation);
			}
		} catch (ZCException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The records of another report related to a record (a datablock of its detail view).
	 */
	public static ZCReport getReportForRelatedDatablock(ZCReport report, long viewId, long primaryRecordId, String datablockIdentifier, boolean isSync) throws ZCException, CloneNotSupportedException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("viewId", Long.toString(viewId)));
		params.add(new BasicNameValuePair("recordId", Long.toString(primaryRecordId)));
		params.add(new BasicNameValuePair("datablock", datablockIdentifier));
		params.add(new BasicNameValuePair("viewmeta", "true"));
		String response = getURL(ZCURL.relatedViewURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner()), params);
		ZCReport related = JSONParser.parseForView(response, report.getAppLinkName(), report.getAppOwner(), "view", -1, -1, false, false, null, true, null);
		report.addViewIntoRelatedDatablocksViewMap(datablockIdentifier, related);
		return related;
	}

	/**
	 * The rows of a subform of a record, as a report whose columns are the subform's fields.
	 */
	public static ZCReport getReportForSubformRecord(String appLinkNameOfSubform, String subformViewLinkName, long linkSubViewCompId, long recordId,
			boolean isLinkedSubform, boolean isSync, String linkedBaseViewLinkName, ZCReport parentReport, boolean isInlineSubform,
			long primaryRecordId, String parentAppLinkName, ZCField subFormField) throws ZCException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("recordId", Long.toString(primaryRecordId > 0 ? primaryRecordId : recordId)));
		params.add(new BasicNameValuePair("field", subFormField.getFieldName()));
		params.add(new BasicNameValuePair("subformRecordId", Long.toString(recordId)));
		params.add(new BasicNameValuePair("viewmeta", "true"));
		String response = getURL(ZCURL.viewRecordsActionURL(parentAppLinkName, parentReport.getComponentLinkName(), parentReport.getAppOwner(), "subform"), params);
		return JSONParser.parseForView(response, parentAppLinkName, parentReport.getAppOwner(), "view", -1, -1, false, false, null, true, null);
	}

	// ---- kanban ----

	private static void loadKanbanColumn(ZCComponent component, ZCReport report, ZCKanbanColumn column) throws ZCException {
		List<BasicNameValuePair> params = reportParams(report, component, column.getFetchedColumnRecordsCount(), ZCKanbanColumn.KANBANCOLUMN_MAX_RECORDS_FETCH_COUNT, true);
		params.add(new BasicNameValuePair("column", column.getKanbanColumnKey()));
		column.setColumnFetchState(ZCKanbanColumn.COLUMN_FETCH_INITIATED);
		try {
			String response = getURL(ZCURL.kanbanColumnURL(report.getAppLinkName(), report.getComponentLinkName(), report.getAppOwner()), params);
			JSONParser.parseKanbanColumns(response, report);
		} catch (ZCException e) {
			column.setColumnFetchState(ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED);
			throw e;
		}
		column.setColumnFetchState(ZCKanbanColumn.COLUMN_FETCH_FINISHED);
	}

	public static void loadMoreKanbanColumnRecords(ZCComponent component, ZCReport report, ZCKanbanColumn column, boolean isNetworkAvailable, boolean isFromCache) throws ZCException {
		if (!column.isLastReached()) {
			loadKanbanColumn(component, report, column);
		}
	}

	public static void loadMoreKanbanColumns(ZCComponent component, ZCReport report, List<ZCKanbanColumn> columns, boolean isNetworkAvailable, boolean isFromCache) throws ZCException {
		for (ZCKanbanColumn column : new ArrayList<ZCKanbanColumn>(columns)) {
			if (column.getColumnFetchState() != ZCKanbanColumn.COLUMN_FETCH_FINISHED) {
				loadKanbanColumn(component, report, column);
			}
		}
	}

	/**
	 * Loads the (emptied) columns again from their first record.
	 */
	public static void refreshKanbanColumns(ZCComponent component, ZCReport report, List<ZCKanbanColumn> columns, boolean isNetworkAvailable, boolean isFromCache) throws ZCException {
		for (ZCKanbanColumn column : columns) {
			loadKanbanColumn(component, report, column);
		}
	}

	/**
	 * Moves the record picked in the column it was dragged from into the column it was dropped
	 * on: its board field takes that column's value.
	 */
	public static ZCActionResult updateRecordInKanbanReport(boolean isSync, ZCReport report) throws ZCException {
		if (report.getRecordForUpdate() != null) {
			// an inline choice or switch action: the one value of the record
			List<Long> recordIds = new ArrayList<Long>();
			recordIds.add(report.getRecordForUpdate().getRecordId());
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			data.add(new BasicNameValuePair("data", "{" + JSONObject.quote(report.getFieldForUpdate()) + ":" + JSONObject.quote(report.getValueForUpdate()) + "}"));
			report.setRecordValueForUpdate(null, null, null);
			return recordsAction(report, "update", recordIds, data);
		}
		ZCKanbanColumn from = report.getFromKanbanColumnForUpdate();
		ZCKanbanColumn to = report.getToKanbanColumnForUpdate();
		if (from == null || to == null || from.getSelectedRecordForUpdate() == null) {
			throw new ZCException(resourceString.getString("an_error_has_occured"), 2, "No record was moved on the board");
		}
		List<Long> ids = new ArrayList<Long>();
		ids.add(from.getSelectedRecordForUpdate().getRecordId());
		List<BasicNameValuePair> extra = new ArrayList<BasicNameValuePair>();
		extra.add(new BasicNameValuePair("kanbanColumn", to.getKanbanColumnKey()));
		return recordsAction(report, "update", ids, extra);
	}

	// =====================================================================================
	// Entries kept on the device (offline and bulk submissions)
	// =====================================================================================

	private static String offlineTableName(ZCForm form) {
		return form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
	}

	/**
	 * The entries of the form kept on the device for submitting later, in the order they were
	 * made; each knows whether its last submit failed (getSyncStatus).
	 */
	public static List<ZCRecord> getBulkSubmissionRecords(ZCForm form, boolean isNetworkAvailable) {
		if (recordsDBHelper == null || form == null) {
			return new ArrayList<ZCRecord>();
		}
		List<String> recordIds = recordsDBHelper.getRecIds("offline_action", form.getAppLinkName(), form.getAppOwner(), form.getComponentLinkName());
		return ZCOfflineUtil.getAllOfflinedRecords(recordIds, offlineTableName(form), form.getFields(), form);
	}

	public static ZCRecord getDBEntryWithRecordID(ZCForm form, long recordId) {
		if (recordsDBHelper == null) {
			return null;
		}
		List<String> recordIds = new ArrayList<String>();
		recordIds.add(Long.toString(recordId));
		List<ZCRecord> records = ZCOfflineUtil.getAllOfflinedRecords(recordIds, offlineTableName(form), form.getFields(), form);
		return records.isEmpty() ? null : records.get(0);
	}

	/**
	 * Shows the form's entries kept on the device as the current report: its columns are the
	 * form's fields.
	 */
	public static void getFormOfflinedRecords(ZCForm form, boolean isNetworkAvailable) {
		ZCReport report = new ZCReport(form.getAppOwner(), form.getAppLinkName(), "view", form.getComponentName(), form.getComponentLinkName());
		List<ZCColumn> columns = new ArrayList<ZCColumn>();
		for (ZCField field : form.getFields()) {
			ZCColumn column = new ZCColumn(field.getFieldName(), field.getType(), field.getDisplayName());
			if (field.getRecordValue() != null) {
				column.setChoices(field.getRecordValue().getChoices());
			}
			columns.add(column);
		}
		report.addColumns(columns);
		report.setBaseFormLinkName(form.getComponentLinkName());
		report.setBaseFormDisplayName(form.getComponentName());
		report.setIsShowingOfflineView(true);
		report.addRecords(getBulkSubmissionRecords(form, isNetworkAvailable));
		report.setLastReached(true);
		currentView = report;
	}

	/**
	 * Reads the form's kept entries again into the report being shown (after one was edited).
	 */
	public static void loadRecordsFromOfflineSubmissions(ZCForm form, boolean isNetworkAvailable) {
		if (currentView == null || !currentView.isShowingOfflineView()) {
			getFormOfflinedRecords(form, isNetworkAvailable);
			return;
		}
		currentView.clearRecords();
		currentView.addRecords(getBulkSubmissionRecords(form, isNetworkAvailable));
		currentView.setLastReached(true);
	}

	/**
	 * A report saved offline, shown with no network: its layout from the answer kept when it was
	 * saved (MobileUtil.saveReportOffline), its records from its table.
	 */
	private static ZCReport getStoredReport(ZCComponent component, ZCReport report) throws ZCException {
		String tableName = component.getOfflineStoredTableName();
		File meta = new File(getFilesDir(), tableName + ".json");
		if (recordsDBHelper == null || !meta.exists()) {
			throw new ZCException(resourceString.getString("an_error_has_occured"), 2, "The report is not kept on the device");
		}
		java.util.Calendar today = java.util.Calendar.getInstance();
		report = JSONParser.parseForView(readResponseFromFile(meta), report.getAppLinkName(), component.getAppOwner(), component.getType(),
				today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.YEAR), true, false, component, true, report);
		report.addRecords(getStoredRecords(report, tableName, 0));
		return report;
	}

	/**
	 * A page of a saved report's records from its table, from the given offset, read with the
	 * report's search, filters and order; the report learns its total and whether this is the
	 * last page.
	 */
	private static List<ZCRecord> getStoredRecords(ZCReport report, String tableName, int offset) {
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("REC_ID");
		for (ZCColumn column : report.getColumns()) {
			fieldNames.add(column.getFieldName());
		}
		HashMap<String, HashMap<Integer, String>> stored = recordsDBHelper.readValueFromTable(report, fieldNames, "view_details", tableName, offset, RECORDS_PAGE_SIZE);
		HashMap<Integer, String> recordIds = stored.get("REC_ID");
		List<ZCRecord> records = new ArrayList<ZCRecord>();
		for (int row = 0; recordIds != null && row < recordIds.size(); row++) {
			List<ZCRecordValue> values = new ArrayList<ZCRecordValue>();
			for (ZCColumn column : report.getColumns()) {
				HashMap<Integer, String> columnValues = stored.get(column.getFieldName());
				values.add(JSONParser.recordValue(column, columnValues == null ? null : columnValues.get(row), column.getChoices()));
			}
			records.add(new ZCRecord(Long.parseLong(recordIds.get(row)), values));
		}
		boolean lastReached = offset + records.size() >= report.getTotalNoOfRecords();
		report.setLastReached(lastReached);
		report.setHasMoreElements(!lastReached);
		return records;
	}

	// ---- files ----

	public static String readResponseFromFile(File file) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			boolean first = true;
			while ((line = reader.readLine()) != null) {
				if (!first) {
					sb.append('\n');
				}
				sb.append(line);
				first = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public static void writeResponseToFile(String response, File file) {
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(file, false));
			writer.write(response);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	private static File cacheFile(String name) {
		if (getFilesDir().equals("/")) {
			return null;
		}
		return new File(getFilesDir(), name);
	}

	private static void writeCache(String name, String response) {
		File file = cacheFile(name);
		if (file != null) {
			writeResponseToFile(response, file);
		}
	}

	private static String readCache(String name) {
		File file = cacheFile(name);
		if (file == null || !file.exists()) {
			return null;
		}
		return readResponseFromFile(file);
	}

	/**
	 * Removes the named part of a report answer, e.g. its meta, leaving the rest as it was.
	 */
	public static String removeObjectFromViewJSONString(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			object.remove(key);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return json;
		}
	}

	/**
	 * The scheme and host part and the path part of an address, e.g. for
	 * "http://host:1/a/b?c" it gives {"http://host:1", "/a/b?c"}.
	 */
	public static String[] splitUrl(String url) {
		if (url == null) {
			return new String[] {"", ""};
		}
		int schemeEnd = url.indexOf("://");
		int pathStart = url.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
		if (pathStart < 0) {
			return new String[] {url, ""};
		}
		return new String[] {url.substring(0, pathStart), url.substring(pathStart)};
	}

	/**
	 * A picked image scaled so its longer side is at most 1280 pixels, as it is uploaded.
	 */
	public static Bitmap getFinalImageFromPath(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while ((Math.max(bounds.outWidth, bounds.outHeight) + sample - 1) / sample > 1280) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
