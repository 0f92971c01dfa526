/*
 * Sets up the ZOHOCreator framework's static settings at app start from four sources: a bundled
 * properties resource, device information, shared preferences and an optional portal URL file in
 * the app's files directory. initializeAppConfigurationSettings is the entry point. It installs
 * helpers and clears the current app selection. It then calls readAndSetValuesFromFile, which
 * picks domains and service values, fills in portal and individual-app details and writes flags to
 * shared preferences; the user agent is built afterwards from the chosen service name. Later
 * setter calls override earlier ones, so the order of steps decides which domain wins.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class ZCAppConfiguration {

	/**
	 * Saved domain and service name that resetAppConfigurationSettings restores; a restore happens
	 * only when both are non-null.
	 */
	private static String previousCreatorURL;
	private static String previousCreatorServiceNameInURL;

	/**
	 * Taken from the PortalDomain property, and assigned only when that property is present and
	 * non-empty; otherwise it keeps its earlier value.
	 */
	public static String initialPortalDomainURL;
	
	/**
	 * Points the default creator domain at a host named "precreator" plus a suffix: the local
	 * suffix when the accounts domain is the local accounts host, and the default suffix for any
	 * other value.
	 */
	public static void setAppConfigurationForDebugging() {
		
		String defaultAccountsDomain = ZOHOCreator.getDefaultAccountsDomain();
		String defaultCreatorSubDomain = null;
		
		if(defaultAccountsDomain.equals("accounts.localzoho.com")) {
			defaultCreatorSubDomain = ".localzoho.com";
		}
		else {
			defaultCreatorSubDomain = ".zoho.com";
		}
		String creatorURL = "precreator" + defaultCreatorSubDomain;
		ZOHOCreator.setDefaultCreatorDomain(creatorURL);
	}
	
	/**
	 * Restores the saved creator domain, then clears both saved values, so a second call does
	 * nothing until new values are saved.
	 */
	public static void resetAppConfigurationSettings() {
		if((previousCreatorURL!=null) && (previousCreatorServiceNameInURL!=null)) {
			ZOHOCreator.setDefaultCreatorDomain(previousCreatorURL);
			previousCreatorURL = null;
			previousCreatorServiceNameInURL = null;
		}
	}
	
	/**
	 * Upper-cases only the first character. Null or empty input gives an empty string, and input
	 * that already starts with a capital is returned unchanged; e.g. "acme" becomes "Acme".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static void initializeAppConfigurationSettings(Context context) {

		// The helpers are installed before the context check, so they are set even when context is
		// null; every step below needs a context.
		ZOHOCreator.setFileHelper(new FileHelperImpl());
		ZOHOCreator.setOAuthHelper(new OAuthHelperImplementation());

		if (context != null) {
			String continentFolder = context.getFilesDir().getPath().toString();
			ZOHOCreator
					.setProperty("FILES_DIR_PATH", continentFolder);

			RecordsDBHelper recordDBHelper = new RecordsDBHelper(context);
			ZOHOCreator.setRecordsDBHelper(recordDBHelper);

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Font scale falls back to 1 when the system setting is missing.
			MobileUtil.deviceScale = metrics.density;
			MobileUtil.fontScale = Settings.System.getFloat(context.getContentResolver(), 
	                Settings.System.FONT_SCALE, 1);
			
			// Clearing the app selection here lets readAndSetIndividualAppDetails, reached through
			// readAndSetValuesFromFile, take the app names from the properties resource, unless an
			// earlier step in that chain sets one.
			ZOHOCreator.setAppLinkName(null);
			ZOHOCreator.setAppOwner(null);
			ZOHOCreator.setAppDisplayName(null);
			ZOHOCreator.setCurrentApplication(null);
			ZOHOCreator.setPortalId(0);

			String portalDownMsg = context.getResources().getString(
					R.string.customerportal_errormessage_portaldown);
			ZOHOCreator.setCustomerPortalDownMsg(portalDownMsg);

			// Must run before the user agent is built, because it sets the service name read next.
			readAndSetValuesFromFile(context);

			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);

				String userAgentString = ZOHOCreator.getServiceName() + "/"
						+ pInfo.versionName;
				String deviceMake = Build.MANUFACTURER;
				String deviceModel = Build.MODEL;

				String deviceName = null;

				// Avoids repeating the maker: model "Acme M1" with make "Acme" gives "Acme M1",
				// and make "acme" with model "M1" also gives "Acme M1".
				if (deviceModel.startsWith(deviceMake)) {
					deviceName = capitalize(deviceModel);
				} else {
					deviceName = capitalize(deviceMake) + " " + deviceModel;
				}

				// The tablet suffix is only part of the user agent
				String userAgentDeviceName = deviceName;
				if (ZOHOCreator.isTablet(context)) {
					userAgentDeviceName = deviceName + " Tablet";
				}
				// E.g. service "S", version "2.0" and Android "13" on a tablet give "S/2.0(Android
				// 13;Acme M1 Tablet)", with an app-type suffix appended below.
				userAgentString += "(Android " + Build.VERSION.RELEASE + ";"
						+ userAgentDeviceName + ")";
				// Individual apps add a Bookings or standalone marker with the package name.
				// Portal apps add a standalone marker with the package name only when portal
				// details come from the file. Other apps get no suffix.
				if (MobileUtil.isIndividualMobileCreatorApp(context)) {
					if (MobileUtil.isBookingsService()) {
						userAgentString += "/BookingsApp/"
								+ context.getPackageName() + "/";
					} else {
						userAgentString += "/ZohoStandaloneApp/"
								+ context.getPackageName() + "/";
					}
				} else if (MobileUtil.isCustomerPortalApp(context)) {
					if (ZCreatorDelegate.isPortalDetailsFromFile) {
						userAgentString += "/PortalStandaloneApp/"
								+ context.getPackageName() + "/";						
					} else {
						userAgentString += "/ZohoPortalApp/";
					}
				}

				ZOHOCreator.setUserAgentString(userAgentString);

				// The device name passed here never carries the tablet suffix.
				ZOHOCreator.setDeviceAndAppDetails(pInfo.versionName,
						deviceName,
						MobileUtil.isIndividualMobileCreatorApp(context),
						context);

			} catch (NameNotFoundException e) {
				// If the package lookup fails, neither the user agent nor the device details are
				// set.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the raw zc properties resource and applies its values. Later sources override earlier
	 * ones: the properties, then the iam_server_url string resource, then the QA URL requirements
	 * list, then the portal step and the ISBAIHUI flag.
	 */
	private static void readAndSetValuesFromFile(Context context) {
		
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.zc);

		Properties properties = new Properties();

		try {
			
			// If loading fails, the properties stay empty and every lookup below returns null or
			// its given default.
			properties.load(inputStream);
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String accountsDomain = properties.getProperty("AccountsURL");
		String creatorDomain = properties.getProperty("CreatorURL");
		
		String serviceName = properties.getProperty("ServiceName");
		String prefix = properties.getProperty("prefix");
		String productionEnv = properties.getProperty("production", "true");
		String scopeString = properties.getProperty("scope");
		
		String portalDomainString = properties.getProperty("PortalDomain");
		
		
		boolean isBookingsService = Boolean.parseBoolean(properties.getProperty("isBookingsService"));
		boolean isCustomerPortal = Boolean.parseBoolean(properties.getProperty("customerportal", "false"));
		ZCreatorDelegate.isPortalDetailsFromFile = Boolean.parseBoolean(properties.getProperty("isPortalDetailsFromFile", "false"));
		// This flag is only ever set to true here; nothing here resets it to false.
		if ("true".equals(properties.getProperty("isCustomizedPortalApp",
				"false"))) {
			ZCreatorDelegate.isCustomizedPortalApp = true;
		}

		// getIdentifier returns 0 when the resource does not exist, so builds without it keep the
		// domains from the properties.
		int iamServerIdentifier = context.getResources().getIdentifier(
				"iam_server_url", "string", context.getPackageName());

		if (iamServerIdentifier != 0) {
			String iamUrl = context.getResources()
					.getString(iamServerIdentifier);
			if (iamUrl.contains("accounts.localzoho.com")) {
				accountsDomain = "accounts.localzoho.com";
				creatorDomain = "creator.localzoho.com";
			}
		}

		boolean isQABuild = false;

		List<String> urlRequirements = null;

		// The QA list is read only for non-portal apps and used only when it has more than ten
		// entries, because index 10 supplies bamUrl. Indexes 0 to 5 replace prefix, creator
		// domain, accounts domain, service name, scope and the production flag.
		if (!isCustomerPortal && (urlRequirements = MobileUtil.loadURLRequirements(context)) != null
				&& urlRequirements.size() > 10) {
			prefix = urlRequirements.get(0);
			creatorDomain = urlRequirements.get(1);
			accountsDomain = urlRequirements.get(2);
			serviceName = urlRequirements.get(3);
			scopeString = urlRequirements.get(4);
			productionEnv = urlRequirements.get(5);
			isQABuild = true;
		}

		String bamUrl = null;
		if (isQABuild) {
			bamUrl = urlRequirements.get(10);
		}
		
		if((portalDomainString!=null) && !portalDomainString.isEmpty()) {
			ZOHOCreator.setPortalDomain(portalDomainString);
			initialPortalDomainURL = portalDomainString;
		}
		
		ZOHOCreator.setDefaultAccountsDomain(accountsDomain);
		ZOHOCreator.setDefaultCreatorDomain(creatorDomain);
		ZOHOCreator.setServiceName(serviceName);
		ZOHOCreator.setPrefix(prefix);
		ZOHOCreator.setProperty("production", productionEnv);
		ZOHOCreator.setProperty("scope", scopeString);

		// OAuth gets a custom base URL for QA builds and for any accounts domain other than the
		// default one; in the non-QA case bamUrl is null.
		if (isQABuild || !accountsDomain.equals("accounts.zoho.com")) {
			CreatorOAuthUtil.initWithBaseURL(context, bamUrl);
		}

		// CHECK WHETHER THE APP IS FOR CUSTOMER PORTAL AND SET ONLY INTERNAL
		// BOOLEAN FOR DECISION MAKING
		SharedPreferences preferences = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
		// commit() writes synchronously before returning.
		Editor editor = preferences.edit();
		editor.putBoolean("ISCUSTOMERPORTAL", isCustomerPortal);
		editor.commit();

		// Cascading IF for Baihui implementation
		preferences = context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
		// The system locale decides the ISBAIHUI flag only while nobody is signed in. A locale
		// starting with "zh" sets it once if absent, and any other locale removes it. Once someone
		// is signed in, the stored flag is kept as it is.
		if (!ZOHOUser.isUserLoggedIn() && !CreatorOAuthUtil.isUserSignedIn(context)) {
			Locale currentLocale = Resources.getSystem().getConfiguration().locale;
			if (currentLocale.toString().startsWith("zh")) {
				if (!preferences.contains("ISBAIHUI")) {
					editor = preferences.edit();
					editor.putBoolean("ISBAIHUI", true);
					editor.commit();
				}
			} else {
				if (preferences.getBoolean("ISBAIHUI", false)) {
					preferences.edit().remove("ISBAIHUI").commit();
				}
			}
		}
		// When the flag is set, the creator domain is toggled for the CN server and the OAuth
		// implementation is turned off.
		if (preferences.getBoolean("ISBAIHUI", false)){
			ZOHOCreator.toggleCreatorDomainForCNServer(true);
			if(ZOHOCreator.oAuthImplementationEnabled){
				ZOHOCreator.oAuthImplementationEnabled = false;
			}
		}
		
		// After portal info is read, a non-empty portal URL replaces the creator domain, and a
		// non-empty shared-by owner makes the portal's app the current application.
		if (isCustomerPortal) {
			readAndSetPortalInfo(context, properties, ZCreatorDelegate.isPortalDetailsFromFile);
			if(ZOHOCreator.getPortalUrl().length() > 0){
				ZOHOCreator.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
			}
			
			if (ZOHOCreator.getPortalSharedBy().length()>0) {
				ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
			}
		}
		
		// Runs after the portal step, so it sees any application selection made there.
		readAndSetIndividualAppDetails(context, properties);
		
		// Bookings overrides the display name. storeIndividualAppSelection then overwrites the
		// IS_INDIVIDUAL_APP_CREATOR_APP flag that readAndSetIndividualAppDetails just wrote,
		// forcing it to true.
		MobileUtil.setBookingsService(isBookingsService);
		if(isBookingsService) {
			ZOHOCreator.setAppDisplayName(context.getResources().getString(R.string.bookingsAppname));
			storeIndividualAppSelection(context, true);
			ZOHOCreator.oAuthImplementationEnabled = false;
		}
	}

	/**
	 * Writes the individual-app flag under the same preference name and key as
	 * readAndSetIndividualAppDetails; mode 0 is MODE_PRIVATE.
	 */
	private static void storeIndividualAppSelection(Context context, boolean isIndividualApp) {
		SharedPreferences preferences = context.getSharedPreferences(
				"APP_PREFERENCE", 0);
		Editor editor = preferences.edit();
		editor.putBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", isIndividualApp);
		editor.commit();
	}
	
	/**
	 * Builds the portal description from several sources in order: the properties (only when
	 * isFROMFILE is set and PortalURL is non-empty), the CUSTOMERPORTAL preferences, the portal
	 * URL file and the stored region flags. It then publishes the result to ZOHOCreator and to a
	 * new ZCPortal.
	 */
	private static void readAndSetPortalInfo(Context context, Properties properties, boolean isFROMFILE) {
		
		String appPortalSharedBy = "";
		String appPortalAppLinkName = "";
		String appPortalAppDisplayName = "";
		long appPortalId = 0;
		String appPortalUrl = "";
		// These defaults hold when the properties are not read; the white background and header
		// size 18 match the property defaults below.
		String screenBgColor = "#FFFFFF";
		String textToShownInHeader = "";
		String appPortalSubDomain = "";
		String appPortalApplicationID = "";
		String mobileAppID = "";
		int headerTextSize = 18;
		boolean isAppDisplayNameHaveToShowBelowIcon = true, isAppIconBgColorSameAsPortalBgColor = false;
		boolean appHaveSelfSignUpAccess = false;

		SharedPreferences preferences = context.getSharedPreferences(
				"CUSTOMERPORTAL", 0);

		if (isFROMFILE && !(appPortalUrl = properties.getProperty("PortalURL", ""))
				.isEmpty()) {
			appPortalSharedBy = properties.getProperty("PortalSharedBy", "");
			appPortalAppLinkName = properties.getProperty("PortalAppLinkName",
					"");
			appPortalAppDisplayName = properties.getProperty(
					"PortalAppDisplayName", "");
			appPortalId = Long.parseLong(properties.getProperty("PortalID",
					"0"));
			appHaveSelfSignUpAccess = Boolean.parseBoolean(properties
					.getProperty("PortalSelfSignUp", "false"));
			appPortalSubDomain = properties.getProperty("PortalSubDomain", "");
			appPortalApplicationID = properties.getProperty(
					"PortalApplicationID", "");
			mobileAppID = properties.getProperty("PortalMobileAppID", "");
			screenBgColor = properties.getProperty("PortalScreenBgColor",
					"#FFFFFF");
			textToShownInHeader = properties.getProperty(
					"TextToShownInHeader", "");
			isAppDisplayNameHaveToShowBelowIcon = Boolean
					.parseBoolean(properties.getProperty(
							"isAppDisplayNameHaveToShowBelowIcon", "true"));
			isAppIconBgColorSameAsPortalBgColor = Boolean
					.parseBoolean(properties.getProperty(
							"isAppIconBgColorSameAsPortalBgColor", "false"));
			headerTextSize = Integer.parseInt(properties.getProperty(
					"HeaderTextSize", "18"));
		}

		// Each preference falls back to the value just chosen from the properties, so an absent
		// key never changes it.
		String sharedAppPortalSharedBy = preferences.getString("PORTALSHAREDBY",
				appPortalSharedBy);
		String sharedAppPortalAppLinkName = preferences.getString(
				"PORTALAPPLINKNAME", appPortalAppLinkName);
		String sharedAppPortalAppDisplayName = preferences.getString(
				"PORTALAPPDISPLAYNAME", appPortalAppDisplayName);
		long sharedAppPortalId = preferences.getLong("PORTALID", appPortalId);
		boolean sharedAppPortalSelfSignUp = preferences.getBoolean(
				"PORTALSELFSIGNUP", appHaveSelfSignUpAccess);
		String sharedAppPortalUrl = preferences.getString("PORTALURL",
				appPortalUrl);
		String sharedAppMobileAppId = preferences.getString("MOBILEAPPID",
				mobileAppID);
		String sharedAppApplicationId = preferences.getString(
				"PORTALAPPLICATIONID", appPortalApplicationID);
		String sharedAppPortalSubDomain = preferences.getString("PORTALSUBDOMAIN",
				appPortalSubDomain);
		
		String clientID = null,clientSecret = null;
		boolean isEuDomain = false,isCnDomain = false;
		
		// Stored portal details count only when shared-by, link name and mobile app id are all
		// non-empty.
		if (!sharedAppPortalSharedBy.isEmpty()
				&& !sharedAppPortalAppLinkName.isEmpty()
				&& !sharedAppMobileAppId.isEmpty()) {

			// If the user is logged in already in the same device of Portal App, or no mobile app id
			// comes from the zc file, the portal details are taken from the preference instead
			
			if(ZOHOUser.isUserLoggedIn() || (mobileAppID == null || mobileAppID.isEmpty())) {
				// Screen colour, header text and icon flags are not copied here, so they always
				// come from the properties or the defaults.
				mobileAppID = sharedAppMobileAppId;
				appPortalSubDomain = sharedAppPortalSubDomain;
				appPortalId = sharedAppPortalId;
				appPortalAppDisplayName = sharedAppPortalAppDisplayName;
				appHaveSelfSignUpAccess = sharedAppPortalSelfSignUp;
				appPortalUrl = sharedAppPortalUrl;
				appPortalApplicationID = sharedAppApplicationId;
				appPortalAppLinkName = sharedAppPortalAppLinkName;
				appPortalSharedBy = sharedAppPortalSharedBy;				
			}
			// Region flags and client credentials are restored only for a logged-in user;
			// otherwise they stay false and null.
			if(ZOHOUser.isUserLoggedIn()) {
				isEuDomain = preferences.getBoolean("ISEUDOMAIN", false);
				isCnDomain = preferences.getBoolean("ISCNDOMAIN", false);
				clientID = preferences.getString("Client_ID", null);
				clientSecret = preferences.getString("Client_Secret", null);
			}
		}

		// A saved URL file is deleted when no mobile app id was found. With at least three lines,
		// it sets prefix, accounts domain and portal domain in the order
		// saveURLRequirementsForPortal wrote them.
		List<String> portalURLRequirements = loadURLRequirementsForPortal(context);
		if(portalURLRequirements!=null) {
			if(mobileAppID.isEmpty()) {
				File file = new File(context.getFilesDir(), "urlRequirementsForPortal.txt");
				file.delete();
			}
			else if(portalURLRequirements.size()>=3) {
				ZOHOCreator.setPrefix(portalURLRequirements.get(0));
				ZOHOCreator.setDefaultAccountsDomain(portalURLRequirements.get(1));
				ZOHOCreator.setPortalDomain(portalURLRequirements.get(2));
			}
		}
				
		// The EU and CN domains come after the URL file, so they replace its portal and accounts
		// domains; EU wins if both flags are set.
		if(isEuDomain) {
			ZOHOCreator.setPortalDomain("creator.zoho.eu");
			ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.eu");
		}
		else if(isCnDomain) {
			ZOHOCreator.setPortalDomain("creator.zoho.com.cn");
			ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.com.cn");
		}
		
		preferences = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);

		Editor editor = preferences.edit();
		// The chosen mobile app id is saved back, so the next start reads it from preferences.
		editor.putString("MOBILEAPPID", mobileAppID);
		editor.commit();

		// The "zohocreator_local:" prefix is checked last and overrides every domain set above.
		if (mobileAppID != null && mobileAppID.startsWith("zohocreator_local:")) {
			ZOHOCreator.setPortalDomain("creator.localzoho.com");
			ZOHOCreator.setDefaultAccountsDomain("accounts.localzoho.com");
		}
		
		ZOHOCreator.setPortalSharedBy(appPortalSharedBy);
		ZOHOCreator.setPortalAppLinkName(appPortalAppLinkName);
		ZOHOCreator.setPortalAppDisplayName(appPortalAppDisplayName);
		ZOHOCreator.setPortalId(appPortalId);
		ZOHOCreator.setPortalUrl(appPortalUrl);
		ZOHOCreator.setPortalselfSignUp(appHaveSelfSignUpAccess);
		ZOHOCreator.setPortalSubDomian(appPortalSubDomain);
		ZOHOCreator.setPortalApplicationId(appPortalApplicationID);
		
		// The arguments follow the ZCPortal constructor's order; styling values are applied after
		// construction.
		ZCPortal zcPortal = new ZCPortal(mobileAppID, appPortalId,appPortalUrl, appPortalSharedBy, appPortalAppLinkName, appPortalSubDomain, appPortalApplicationID, appHaveSelfSignUpAccess, appPortalAppDisplayName);
		zcPortal.setScreenBgColor(screenBgColor);
		zcPortal.setAppDisplayNameHaveToShowBelowIcon(isAppDisplayNameHaveToShowBelowIcon);
		zcPortal.setTextToShownInHeader(textToShownInHeader);
		zcPortal.setAppIconBgColorSameAsPortalBgColor(isAppIconBgColorSameAsPortalBgColor);
		zcPortal.setHeaderTextSize(headerTextSize);
		zcPortal.setCNDomain(isCnDomain);
		zcPortal.setEUDomain(isEuDomain);
		zcPortal.setClientIDAndClientSecret(clientID, clientSecret);
		ZOHOCreator.setZCPortal(zcPortal);
		
	}

	/**
	 * Takes the app names from the properties only when all three current values are null, and
	 * marks the app as individual only when all three end up non-null. E.g. if the file gives a
	 * link name and owner but no display name, the flag is stored as false and no current
	 * application is set.
	 */
	private static void readAndSetIndividualAppDetails(Context context, Properties properties) {
		String individualAppLinkName = ZOHOCreator.getAppLinkName();
		String individualAppOwner = ZOHOCreator.getAppOwner();
		String individualAppDisplayName = ZOHOCreator.getAppDisplayName();
		
		if((individualAppLinkName==null) && (individualAppOwner==null) && (individualAppDisplayName==null)) {
			individualAppLinkName = properties.getProperty("ApplicationName");
			individualAppOwner = properties.getProperty("ApplicationOwner");
			individualAppDisplayName = properties.getProperty("ApplicationDisplayName");
			
			ZOHOCreator.setAppDisplayName(individualAppDisplayName);
			ZOHOCreator.setAppLinkName(individualAppLinkName);
			ZOHOCreator.setAppOwner(individualAppOwner);
		}
		
		boolean isIndividualCreatorApp = false;
		if((individualAppLinkName!=null) && (individualAppOwner!=null) && (individualAppDisplayName!=null)) {
			isIndividualCreatorApp = true;
			ZOHOCreator.setCurrentApplication(individualAppOwner, individualAppDisplayName, individualAppLinkName);
		}

		SharedPreferences preferences = context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", isIndividualCreatorApp);
		editor.commit();
	}
	
	
	// CHECK FILE EXISTENCE
    public static boolean isPortalURLRequirementsFileExists(Context context){
        // This is the same file name used by saveURLRequirementsForPortal and
        // loadURLRequirementsForPortal.
        File file = new File(context.getFilesDir(), "urlRequirementsForPortal.txt");
        return file.exists();
    }

    // SAVE FILE
    public static void saveURLRequirementsForPortal(Context context, String prefix, String accountsDomain, String portalUrl){

        File privateDir = context.getFilesDir();
        File textFile = new File(privateDir, "urlRequirementsForPortal.txt");
		BufferedWriter bufferedWriter;

        // Any old file is deleted first and recreated, so the lines below fully replace it.
        if(textFile.exists()){
        	textFile.delete();
        	textFile = new File(privateDir, "urlRequirementsForPortal.txt");
        }

        // Writes three lines: prefix, accounts domain, portal URL, with no newline after the last
        // one. readAndSetPortalInfo reads index 2 as the portal domain.
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(textFile));
            bufferedWriter.write(prefix);
            bufferedWriter.newLine();
            bufferedWriter.write(accountsDomain);
            bufferedWriter.newLine();
            bufferedWriter.write(portalUrl);
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    
    // READ FILE
    public static List<String> loadURLRequirementsForPortal(Context context) {
        
        // Returns one entry per line, or an empty list for an empty file. Returns null when the
        // file is absent or reading fails.
        File textFile = new File(context.getFilesDir() + File.separator + "urlRequirementsForPortal.txt");

        if(textFile.exists()){
            try{
                BufferedReader bufferedReader = new BufferedReader(new FileReader(textFile));
                List<String> lines = new ArrayList<String>();

                String line;
                while ((line = bufferedReader.readLine()) != null)
                {
                    lines.add(line);
                }
                bufferedReader.close();

                return lines;

            }catch(FileNotFoundException e){
                Log.e("ZC App Configuration", "Load Url Requirement Failed - Portal: "+e.getMessage());
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
