/*
 * Holds the settings of one portal: identity and link values fixed by the constructor, display
 * options changed through setters, region flags, and a client ID and secret pair. It is a plain
 * mutable bean with no Parcel support. Every setter stores its value as given, without checks.
 * Display options start with a white screen background in hex form and a header text size of 18,
 * and the region flags start as false.
 */
package com.zoho.creator.framework.model;

public class ZCPortal {

	private long portalID = 0;
	private String sharedBy;
	private String appLinkName;
	private String portalURL;
	private String subDomain;
	private String applicationID;
	private boolean selfSignUp;
	private String appDisplayName;
	
	/**
	 * Defaults to a #RRGGBB string. setScreenBgColor stores any string without checking its
	 * format.
	 */
	private String screenBgColor = "#FFFFFF";
	private boolean isAppDisplayNameHaveToShowBelowIcon;
	private boolean isAppIconBgColorSameAsPortalBgColor;
	private int headerTextSize = 18;
	private String textToShownInHeader;
	/**
	 * The two region flags are stored independently, so setting one does not clear the other.
	 */
	private boolean isCNDomain = false;
	private boolean isEUDomain = false;
	private boolean isPortalDetailsFetchedFromFile = false;
	private boolean isCustomizedPortalApp = false;
	/**
	 * Both stay null until setClientIDAndClientSecret stores them as a pair.
	 */
	private String clientID = null;
	private String clientSecret = null;
	private String mobileAppID;

	/**
	 * Sets the nine identity fields, which have no setters in this class. applicationID is a
	 * String here, unlike the long held by the application bean.
	 */
	public ZCPortal(String mobileAppID, long portalID, String portalURL,
			String sharedBy, String appLinkName, String subDomain,
			String applicationID, boolean selfSignUp, String appDisplayName) {
		super();
		this.mobileAppID = mobileAppID;
		this.portalID = portalID;
		this.portalURL = portalURL;
		this.sharedBy = sharedBy;
		this.appLinkName = appLinkName;
		this.subDomain = subDomain;
		this.applicationID = applicationID;
		this.selfSignUp = selfSignUp;
		this.appDisplayName = appDisplayName;
	}

	public void setAppDisplayNameHaveToShowBelowIcon(boolean isAppDisplayNameHaveToShowBelowIcon) {
		this.isAppDisplayNameHaveToShowBelowIcon = isAppDisplayNameHaveToShowBelowIcon;
	}

	 public void setTextToShownInHeader(String textToShownInHeader) {
		this.textToShownInHeader = textToShownInHeader;
	}

	 public void setAppIconBgColorSameAsPortalBgColor(
			boolean isAppIconBgColorSameAsPortalBgColor) {
		this.isAppIconBgColorSameAsPortalBgColor = isAppIconBgColorSameAsPortalBgColor;
	}

	 public void setHeaderTextSize(int headerTextSize) {
		this.headerTextSize = headerTextSize;
	}

	 public void setScreenBgColor(String screenBgColor) {
		this.screenBgColor = screenBgColor;
	}
	public void setEUDomain (boolean isEUDOmain) {
		this.isEUDomain = isEUDOmain;
	}
	
	public void setCNDomain(boolean isCNDomain) {
		this.isCNDomain = isCNDomain;
	}
	public boolean isCNDomain() {
		return isCNDomain;
	}
	
	public  boolean isEUDomain() {
		return isEUDomain;
	}

	public String getAppDisplayName() {
		return appDisplayName;
	}

	public String getScreenBgColor() {
		return screenBgColor;
	}

	public boolean isAppDisplayNameHaveToShowBelowIcon() {
		return isAppDisplayNameHaveToShowBelowIcon;
	}

	public boolean isAppIconBgColorSameAsPortalBgColor() {
		return isAppIconBgColorSameAsPortalBgColor;
	}

	public int getHeaderTextSize() {
		return headerTextSize;
	}

	public String getTextToShownInHeader() {
		return textToShownInHeader;
	}

	public String getAppLinkName() {
		return appLinkName;
	}

	public String getSharedBy() {
		return sharedBy;
	}

	public boolean isSelfSignUp() {
		return selfSignUp;
	}

	public String getMobileAppID() {
		return mobileAppID;
	}

	public long getPortalID() {
		return portalID;
	}

	public String getPortalURL() {
		return portalURL;
	}

	public String getSubDomain() {
		return subDomain;
	}

	public String getApplicationID() {
		return applicationID;
	}

	/**
	 * Replaces both values in one call. This is the only place either field is assigned, so the ID
	 * and the secret always come from the same call.
	 */
	public void setClientIDAndClientSecret(String newClientID, String newClientSecret) {
		this.clientID = newClientID;
		this.clientSecret = newClientSecret;
	}
	public String getClientID() {
		return this.clientID;
	}
	
	public String getClientSecret() {
		return this.clientSecret;
	}
	
}
