package com.zoho.creator.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds every server address the framework calls. The host comes only from the settings held
 * in ZOHOCreator (the creator, accounts and portal domains and the prefix, which is the URL
 * scheme); nothing here names a host of its own.
 *
 * Creator calls live under "/mobileapi/v2": "/applications", then per application
 * "/{owner}/{app}/sections", "/form/{form}", "/view/{view}", "/page/{page}", "/approvals",
 * and per user "/notifications". User details are at "/api/xml/user/", push registration at
 * "/pushnotification.do" and sprite images at "/DownloadSpriteImage.do", the paths ZCAPI's
 * access log already looks for. Sign-in pages are on the accounts domain under "/accounts".
 */
public class ZCURL {

	static final String API_PATH = "/mobileapi/v2";

	/**
	 * The prefix setting is the scheme, e.g. "http" or "https"; a trailing "://" is tolerated and
	 * no prefix means https.
	 */
	static String getScheme() {
		String prefix = ZOHOCreator.getPrefix();
		if (prefix == null || prefix.trim().length() == 0) {
			return "https";
		}
		prefix = prefix.trim();
		if (prefix.endsWith("://")) {
			prefix = prefix.substring(0, prefix.length() - 3);
		}
		return prefix;
	}

	static String serverURLForDomain(String domain) {
		if (domain == null) {
			return null;
		}
		// A domain given with its scheme is taken as it is.
		if (domain.contains("://")) {
			return domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
		}
		return getScheme() + "://" + domain;
	}

	public static String getCreatorServerURL() {
		return serverURLForDomain(ZOHOCreator.getCreatorServerDomain());
	}

	static String getAccountsServerURL() {
		return serverURLForDomain(ZOHOCreator.getDefaultAccountsDomain());
	}

	static String getExportServerURL() {
		return serverURLForDomain(ZOHOCreator.getCreatorExportServerDomain());
	}

	static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String appPath(String appOwner, String appLinkName) {
		return getCreatorServerURL() + API_PATH + "/" + encode(appOwner) + "/" + encode(appLinkName);
	}

	private static List<BasicNameValuePair> params(List<BasicNameValuePair> given) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		if (given != null) {
			list.addAll(given);
		}
		return list;
	}

	// ---- accounts ----

	static String signInPageURL(boolean isSignUp) {
		if (isSignUp && ZOHOCreator.getPortalID() != 0) {
			// a portal's visitors sign up on the portal, as its users sign in there
			return serverURLForDomain(ZOHOCreator.getPortalUrl()) + "/accounts/signup?servicename="
					+ encode(ZOHOCreator.getServiceName()) + "&portal=" + ZOHOCreator.getPortalID();
		}
		String page = isSignUp ? "/accounts/signup" : "/accounts/signin";
		return getAccountsServerURL() + page + "?servicename=" + encode(ZOHOCreator.getServiceName())
				+ "&serviceurl=" + encode(getCreatorServerURL());
	}

	static String portalSignInPageURL() {
		return serverURLForDomain(ZOHOCreator.getPortalUrl()) + "/accounts/signin?servicename="
				+ encode(ZOHOCreator.getServiceName()) + "&portal=" + ZOHOCreator.getPortalID();
	}

	static String portalForgotPasswordURL() {
		return serverURLForDomain(ZOHOCreator.getPortalUrl()) + "/accounts/password?portal=" + ZOHOCreator.getPortalID();
	}

	static URLPair logoutURL(String authToken) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("authtoken", authToken));
		return new URLPair(getAccountsServerURL() + "/accounts/logout", list);
	}

	// ---- user, applications, sections ----

	static URLPair userDetailsURL() {
		return new URLPair(getCreatorServerURL() + "/api/xml/user/", null);
	}

	static String userProfileImageURL() {
		return getCreatorServerURL() + "/api/xml/user/photo";
	}

	static URLPair applicationListURL() {
		return new URLPair(getCreatorServerURL() + API_PATH + "/applications", null);
	}

	static URLPair sectionListURL(String appOwner, String appLinkName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/sections", null);
	}

	static URLPair languageURL(String appOwner, String appLinkName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/language", null);
	}

	static URLPair portalDetailsURL(String portalName) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("portal", portalName));
		return new URLPair(serverURLForDomain(ZOHOCreator.getPortalDomain()) + API_PATH + "/portal", list);
	}

	// ---- forms ----

	/**
	 * Form meta; formType says what the form is opened for (1 add, 2 add from a report, 3 edit,
	 * 4 bulk edit, 5 add to a lookup).
	 */
	public static URLPair formMetaURL(String appLinkName, String formLinkName, String appOwner, int formType, List<BasicNameValuePair> extraParams) {
		List<BasicNameValuePair> list = params(extraParams);
		list.add(new BasicNameValuePair("formType", formType + ""));
		return new URLPair(appPath(appOwner, appLinkName) + "/form/" + encode(formLinkName), list);
	}

	static URLPair formRecordAddURL(String appOwner, String appLinkName, String formLinkName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/form/" + encode(formLinkName) + "/record", null);
	}

	static URLPair formRecordUpdateURL(String appOwner, String appLinkName, String formLinkName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/form/" + encode(formLinkName) + "/record/update", null);
	}

	static URLPair formRecordFetchURL(String appOwner, String appLinkName, String formLinkName, long recordId) {
		return new URLPair(appPath(appOwner, appLinkName) + "/form/" + encode(formLinkName) + "/record/" + recordId, null);
	}

	static URLPair formEventURL(String appOwner, String appLinkName, String formLinkName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/form/" + encode(formLinkName) + "/event", null);
	}

	static URLPair lookupChoicesURL(String appOwner, String appLinkName, String formLinkName, String fieldName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/form/" + encode(formLinkName) + "/field/" + encode(fieldName) + "/choices", null);
	}

	/**
	 * The upload goes with its parameters in the address; the token is never one of them, as
	 * FileUploader sends it in the Authorization header.
	 */
	public static URLPair newFileUploadURL(String appOwner, String appLinkName, String formLinkName, int formType, List<BasicNameValuePair> extraParams) {
		List<BasicNameValuePair> list = params(extraParams);
		list.add(new BasicNameValuePair("formType", formType + ""));
		return new URLPair(appPath(appOwner, appLinkName) + "/form/" + encode(formLinkName) + "/upload", list);
	}

	// ---- reports ----

	public static URLPair viewURL(String appLinkName, String viewLinkName, String appOwner) {
		return new URLPair(appPath(appOwner, appLinkName) + "/view/" + encode(viewLinkName), null);
	}

	static URLPair viewRecordsCountURL(String appLinkName, String viewLinkName, String appOwner) {
		return new URLPair(appPath(appOwner, appLinkName) + "/view/" + encode(viewLinkName) + "/count", null);
	}

	/** action is one of delete, duplicate, update, bulkupdate or action/{id}. */
	static URLPair viewRecordsActionURL(String appLinkName, String viewLinkName, String appOwner, String action) {
		return new URLPair(appPath(appOwner, appLinkName) + "/view/" + encode(viewLinkName) + "/records/" + action, null);
	}

	static URLPair kanbanColumnURL(String appLinkName, String viewLinkName, String appOwner) {
		return new URLPair(appPath(appOwner, appLinkName) + "/view/" + encode(viewLinkName) + "/kanban", null);
	}

	static URLPair recordSummaryURL(String appLinkName, String viewLinkName, String appOwner) {
		return new URLPair(appPath(appOwner, appLinkName) + "/view/" + encode(viewLinkName) + "/summary", null);
	}

	static URLPair relatedViewURL(String appLinkName, String viewLinkName, String appOwner) {
		return new URLPair(appPath(appOwner, appLinkName) + "/view/" + encode(viewLinkName) + "/related", null);
	}

	static URLPair annotationURL(String appLinkName, String viewLinkName, String appOwner) {
		return new URLPair(appPath(appOwner, appLinkName) + "/view/" + encode(viewLinkName) + "/annotation", null);
	}

	static String exportURL(String appOwner, String appLinkName, String viewLinkName, String format) {
		return appPath(appOwner, appLinkName) + "/view/" + encode(viewLinkName) + "/export/" + encode(format);
	}

	static String pivotURL(String appOwner, String appLinkName, String viewLinkName) {
		return appPath(appOwner, appLinkName) + "/pivot/" + encode(viewLinkName);
	}

	static String fileDownloadURL(String appOwner, String appLinkName, String viewOrFormLinkName, boolean isView) {
		return getExportServerURL() + API_PATH + "/" + encode(appOwner) + "/" + encode(appLinkName)
				+ (isView ? "/view/" : "/form/") + encode(viewOrFormLinkName) + "/file";
	}

	static String templateFileURL() {
		return getExportServerURL() + API_PATH + "/templates/file";
	}

	static URLPair pushNotificationURL() {
		return new URLPair(getCreatorServerURL() + "/pushnotification.do", null);
	}

	static URLPair reportNotificationURL(String appOwner, String appLinkName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/notifications/reports", null);
	}

	static URLPair spriteImageURL() {
		return new URLPair(getCreatorServerURL() + "/DownloadSpriteImage.do", null);
	}

	// ---- approvals, notifications ----

	static URLPair approvalTasksURL(String appOwner, String appLinkName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/approvals", null);
	}

	static URLPair approvalDetailsURL(String appOwner, String appLinkName, String formLinkName, long rowId) {
		return new URLPair(appPath(appOwner, appLinkName) + "/approvals/" + encode(formLinkName) + "/" + rowId, null);
	}

	static URLPair notificationsURL() {
		return new URLPair(getCreatorServerURL() + API_PATH + "/notifications", null);
	}

	static URLPair notificationURL(String refId) {
		return new URLPair(getCreatorServerURL() + API_PATH + "/notifications/" + encode(refId), null);
	}

	// ---- pages ----

	static URLPair pageURL(String appOwner, String appLinkName, String pageLinkName, String part) {
		return new URLPair(appPath(appOwner, appLinkName) + "/page/" + encode(pageLinkName) + "/" + part, null);
	}

	static String pageImageURL(String appOwner, String appLinkName, String pageLinkName) {
		return appPath(appOwner, appLinkName) + "/page/" + encode(pageLinkName) + "/pageImage";
	}

	// ---- gallery ----

	/** Installing names the gallery application; the installation is then followed by its task id. */
	static URLPair galleryAppURL(String appLinkNameOrTaskId, String action) {
		return new URLPair(getCreatorServerURL() + API_PATH + "/platform/" + encode(appLinkNameOrTaskId) + "/" + action, null);
	}

	static URLPair paymentStatusURL(String appOwner, String appLinkName) {
		return new URLPair(appPath(appOwner, appLinkName) + "/payment", null);
	}
}
