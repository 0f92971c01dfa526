/*
 * Turns an incoming link into a target inside a creator application and opens the matching screen.
 * loadURL parses the URI with DeepLinkingURLInfo.parseURL. A null result restarts the app at the
 * login, dashboard or splash screen; otherwise doDefaultHandling chooses between a login hand-off,
 * a different-portal alert, a plain relaunch or a background load. The background load runs
 * through ZCAsyncTask with DeepLinkingDefaultHandlingClass, which fetches the application's
 * sections and then calls doDefaultHandlingAfterNetworkCall to open the component, report, record
 * view or print flow. Subclasses supply screen-specific behaviour through the abstract hooks, and
 * the flag setters must be called before loadURL to affect the task it starts.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zoho.android.library.print.PrintCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds the activity, the user and the flags that the nested parser and task invoker read directly
 * from these private fields; one instance keeps at most one load task alive at a time in
 * asyncTask.
 */
public abstract class DeepLinkingUtil {

	private Activity activity = null;
	/**
	 * The task last started by startAsyncTask; a new load cancels it first if it has not finished.
	 */
	private ZCAsyncTask asyncTask = null;
	/** It will be used track {@link #isShowAlertDialogForErrorOccurredCase} value to assign in {@link #asyncTask} **/
	private boolean isShowAlertDialogForErrorOccurredCase = false;
	/** If it is true, activity will be finished while canceling error reporting task**/
	private boolean isFinishActivityWhileCancelingErrorRepoting = false;
	
	/**
	 * Reads two flags from their own private preference files, each defaulting to false, and tries
	 * to fetch the user at once. A ZCException or NetworkOnMainThreadException is only logged and
	 * leaves zohoUser null, in which case the background step fetches the user again.
	 */
	public DeepLinkingUtil(Activity activity) {
		this.activity = activity;
		this.isCustomerPortal = activity.getSharedPreferences("CUSTOMERPORTAL",
				Context.MODE_PRIVATE).getBoolean("ISCUSTOMERPORTAL", false);
		this.isBaihui = activity.getSharedPreferences("BAIHUI",
				Context.MODE_PRIVATE).getBoolean("ISBAIHUI", false);
		try {
			zohoUser = ZOHOCreator.getZohoUser(false);
		} catch (ZCException e) {
			e.printStackTrace();
		} catch (NetworkOnMainThreadException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Assigned in the constructor even though it is declared after it: Java runs field
	 * initializers before the constructor body, so this null default does not overwrite that
	 * value.
	 */
	private ZOHOUser zohoUser = null; 
	
	private boolean isCustomerPortal = false;
	private boolean isBaihui = false;
	
	/**
	 * When true, links that resolve to a bare application or to a missing component rebuild this
	 * screen through buildUI instead of launching a new activity.
	 */
	private boolean isSectionListingScreen = false;
	
	public void setIsSectionListingScreen(boolean isSectionListingScreen) {
		this.isSectionListingScreen = isSectionListingScreen;
	}
	
	public void setShowAlertDialogForErrorOccurredCase(boolean isShowAlertDialogForErrorOccurredCase) {
		this.isShowAlertDialogForErrorOccurredCase = isShowAlertDialogForErrorOccurredCase;
	}
	
	public void setFinishActivityWhileCancelingErrorRepoting(boolean isFinishActivityWhileCancelingErrorRepoting) {
		this.isFinishActivityWhileCancelingErrorRepoting = isFinishActivityWhileCancelingErrorRepoting;
	}

	/**
	 * Bridges ZCAsyncTask to the link flow: the background step loads the application's sections
	 * into the shared DeepLinkingURLInfo, and the post-execute step hands them to
	 * doDefaultHandlingAfterNetworkCall on that same object.
	 */
	private static class DeepLinkingDefaultHandlingClass implements ZCTaskInvoker {
		
		/**
		 * The only state this invoker acts on; doInBackground and onPostExecute do nothing for any
		 * other value.
		 */
		static final short STATE_LOAD = 1;

		private DeepLinkingUtil deeplinkingUtil = null;
		private DeepLinkingURLInfo deepLinkingURLInfo = null;
		private int asyncTaskState = STATE_LOAD; 
		
		public DeepLinkingDefaultHandlingClass(DeepLinkingUtil deeplinkingUtil,
				DeepLinkingURLInfo deepLinkingURLInfo) {
			this.deeplinkingUtil = deeplinkingUtil;
			this.deepLinkingURLInfo = deepLinkingURLInfo;
		}
		@Override
		public Context getContext() {
			return deeplinkingUtil.activity;
		}
		@Override
		public void doInBackground() throws ZCException, CloneNotSupportedException {
			
			// Retries the user lookup here, passing the current network availability, when the
			// constructor's attempt failed or returned null.
			if (deeplinkingUtil.zohoUser == null) {
				deeplinkingUtil.zohoUser = ZOHOCreator
						.getZohoUser(MobileUtil.isNetworkAvailable(deeplinkingUtil.activity));
			}
			
			 if (asyncTaskState == STATE_LOAD) {
				ZCApplication zcApplication = deepLinkingURLInfo.zcApplication;
				// Sections are loaded only when both owner and link name are non-empty; otherwise
				// zcSectionList is left unset and the post step receives that value.
				if (zcApplication.getAppOwner() != null && zcApplication.getAppLinkName() != null
						&& zcApplication.getAppOwner() != null && zcApplication.getAppOwner().length() > 0
						&& zcApplication.getAppLinkName().length() > 0) {
					// For links from the pre-release hosts, the stored section list file for this
					// owner and app is deleted before the sections are fetched.
					if (deepLinkingURLInfo.isDebuggingMode) {
						File filesDir = deeplinkingUtil.activity.getFilesDir();
						File f = new File(filesDir, "sections_"
								+ zcApplication.getAppOwner() + "_" + zcApplication.getAppLinkName() + "List.xml");
						// Owner and link name come from the parsed URL, so the built path could
						// resolve outside the files folder; the file is deleted only when its
						// canonical path lies inside that folder.
						if (f.exists() && isInsideFolder(filesDir, f)) {
							f.delete();
						}
					}
					ZOHOCreator.getRecordDBHelper()
							.setApplicationSpecificPropertiesFromZCAppTable(zcApplication);
					// The global section list and theme colour are saved before
					// getSelectedApplicationDetails and put back after it, so the current
					// selection stays as it was while the fetched list is kept only on
					// deepLinkingURLInfo. A value of -1 means there was no current application and
					// no theme to restore.
					List<ZCSection> currentSectionList = ZOHOCreator.getCurrentSectionList();
					int appTheme = -1;
					if (ZOHOCreator.getCurrentApplication() != null) {
						appTheme = ZOHOCreator.getCurrentApplication().getThemeColor();
					}
					List<ZCSection> zcSectionList = ZOHOCreator
							.getSelectedApplicationDetails(zcApplication, MobileUtil.isNetworkAvailable(deeplinkingUtil.activity));
					if (appTheme != -1) {
						ZCTheme.setAppTheme(appTheme);
					}
					ZOHOCreator.setCurrentSectionList(currentSectionList);
					// Passes the fetched sections through the offline component step and stores
					// the result, which onPostExecute then forwards.
					deepLinkingURLInfo.zcSectionList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(
							MobileUtil.isNetworkAvailable(deeplinkingUtil.activity), zcApplication, zcSectionList);
				 }
			 } 
		}
		@Override
		public void onPostExecute() {
			if (asyncTaskState == STATE_LOAD) {
				deepLinkingURLInfo.doDefaultHandlingAfterNetworkCall(deeplinkingUtil.activity, deeplinkingUtil, deepLinkingURLInfo.zcSectionList);
			}
		}
		/**
		 * These setters ignore their argument; the values always come from the owning
		 * DeepLinkingUtil's abstract getters.
		 */
		@Override
		public void setShowCrouton(boolean isShowCrouton) {
		}
		@Override
		public boolean getShowCrouton() {
			return deeplinkingUtil.isShowCrouton();
		}
		@Override
		public int getProgressBarId() {
			return deeplinkingUtil.getProgressBarId();
		}
		@Override
		public void setProgressBarId(int progressBarId) {
		}
		@Override
		public int getReloadPageId() {
			return deeplinkingUtil.getReloadPageId();
		}
		@Override
		public void setReloadPageId(int reloadPageId) {
		}
		public void setAsyncTaskState(int asyncTaskState) {
			this.asyncTaskState = asyncTaskState;
		}

		/**
		 * Compares canonical paths after adding a trailing separator, so a sibling folder sharing
		 * the prefix does not match: folder /data/files and file /data/files2/x give
		 * "/data/files2/x".startsWith("/data/files/") as false. Any IOException while resolving
		 * counts as outside.
		 */
		private static boolean isInsideFolder(File folder, File file) {
			try {
				String folderPath = folder.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
			} catch (IOException e) {
				return false;
			}
		}
		
		
	}
	/**
	 * Result of parsing one link: the target application, component link name, query string,
	 * report loading type and the flags that choose the handling branch. Only parseURL creates it,
	 * since the constructor is private.
	 */
	public static class DeepLinkingURLInfo {
		/**
		 * urlSchema stays SCHEMA_HTTPS unless the URI scheme matches the SCHEMA_ZOHOCREATOR scheme
		 * exactly; it decides how a component screen is started from the section listing screen.
		 */
		private static final short SCHEMA_HTTPS = 1;
		private static final short SCHEMA_ZOHOCREATOR = 2;
		
		/**
		 * How a resolved report opens: normally, as a record summary in DetailViewListActivity, or
		 * through the print/PDF flow.
		 */
		static final short REPORT_NORMAL = 1;
		static final short REPORT_RECORD_SUMMARY = 2;
		static final short REPORT_PDF_OR_PRINT =  3;
		
		private boolean isDebuggingMode = false;
		private String urlString;
		private String queryString;
		private String componentLinkName;
		private String customerPortalMobileAppId;
		private ZCApplication zcApplication;
		private boolean unsupportedURLHandling;
		private boolean isDifferentPortalApplication;
		private boolean isPortalConfirmPasswordOrResetPasswordURL;
		/**
		 * Set when the sections loaded but the component was not among them; it lets the
		 * unsupported-link path rebuild the section listing screen instead of relaunching.
		 */
		private boolean doesSectionExistsCompNotObtained;
		private List<ZCSection> zcSectionList;
		private int urlSchema = SCHEMA_HTTPS;
		/**
		 * Forces the component into its own activity rather than inside
		 * ApplicationDashBoardActivity; set for record summary, record edit and print/PDF links,
		 * and for queries naming both a view and a record.
		 */
		private boolean isLoadInSeperateScreenIntentionally = false;
		private short loadingTypeForReport = REPORT_NORMAL;
		private DeepLinkingURLInfo() {
			
		}
		
		/**
		 * Returns null when the link should just restart the app: known non-content pages, bare
		 * mobile entry URLs, or a host with no path segments. It returns early with only portal
		 * flags set for a different portal or a logged-out password link, and otherwise fills in
		 * the application and component. A null schemeURI gives an empty info object.
		 */
		public static DeepLinkingURLInfo parseURL(Uri schemeURI,boolean isCustomerPortal) {
			DeepLinkingURLInfo urlInfo = new DeepLinkingURLInfo();
			if (schemeURI != null) {
				urlInfo.urlString = schemeURI.toString();
				String scheme = schemeURI.getScheme();
				if (scheme.equals("zohocreator")) {
					urlInfo.urlSchema = SCHEMA_ZOHOCREATOR;
				}
				String host = schemeURI.getHost();
				String path = schemeURI.getPath();
				String fragment = schemeURI.getFragment();
				String query  = null;
				List<String> pathsegments = schemeURI.getPathSegments();
				int pathSegmentsSize;

				// App shortcut links only record an analytics event, with the component kind taken
				// from the fragment prefix; parsing then continues as for any other link.
				if (scheme.equals("zohocreatorappshortcuts")) {
					final HashMap<String, String> props = new HashMap<String, String>(1);
					if (fragment.startsWith("Form:")) {
						props.put("Type", "Form");
					} else if (fragment.startsWith("Report:")) {
						props.put("Type", "Report");
					} else if (fragment.startsWith("Page:")) {
						props.put("Type", "Page");
					}
					CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Accessed from app shortcuts", props);
				}

				if(host != null) {
					
					
					// Pre-release hosts switch the app configuration to debugging and later cause
					// the stored section file to be deleted before loading.
					if (host.contains("preapp.zohocreator.com") || host.contains("precreator.zoho.com")) {
						urlInfo.isDebuggingMode = true;
						ZCAppConfiguration.setAppConfigurationForDebugging();
					} 
					
					boolean isDifferentPortal = false;
					boolean isSharedObject = false;
					// In portal mode the host becomes a portal id. On the creator's own domain the
					// second path segment is appended, so host H with segments [s0, s1, ...] gives
					// "H/portal/s1". A custom domain is kept as it is and treated as a shared
					// object whose application comes from the stored portal settings.
					if (isCustomerPortal) {

						if (host.contains(".zohocreator.")) {
							pathSegmentsSize = pathsegments.size();
							String portalHost = host;
							if (pathSegmentsSize > 1) {
								portalHost = host + "/portal/" + pathsegments.get(1);
							}
							// The link counts as a different portal only when a portal app link
							// name is already stored and either the host differs from the stored
							// portal URL or the second segment differs from that link name.
							if (ZOHOCreator.getPortalAppLinkName() != null
									&& ZOHOCreator.getPortalAppLinkName().length() > 0
									&& (!host.equals(ZOHOCreator.getPortalUrl())
											|| (pathSegmentsSize > 1 && !ZOHOCreator.getPortalAppLinkName().equals(pathsegments.get(1))))) {
								isDifferentPortal = true;
							}
							host = portalHost;
						} else {
							if (!host.equals(ZOHOCreator.getPortalUrl())) {
								isDifferentPortal = true;
							}
							isSharedObject = true;
						}

						urlInfo.customerPortalMobileAppId = host;

						// A signed-in user does not follow another portal's link: parsing stops
						// here, and doDefaultHandling shows the different-portal alert.
						if (ZOHOUser.isUserLoggedIn() && isDifferentPortal) {
							urlInfo.isDifferentPortalApplication = true;
							return urlInfo;
						}

					}
					
					
					// Logged-out portal users following a confirm-password link that carries an
					// email id, or a reset-password link, are sent to a web view instead of the
					// app.
					if (!ZOHOUser.isUserLoggedIn() && isCustomerPortal
							&& ((path.endsWith("/confirmPassword") && urlInfo.urlString.contains("emailid="))
									|| path.endsWith("accounts/password/reset"))) {
						urlInfo.isPortalConfirmPasswordOrResetPasswordURL = true;
						return urlInfo;
					}
					
					if (pathsegments.size() > 0 || isSharedObject) {
						pathSegmentsSize = pathsegments.size();
						// At least owner and link name segments are required, both non-empty,
						// unless the link is a shared object, which takes both from the stored
						// portal settings.
						if (pathSegmentsSize >= 2 && pathsegments.get(0) != null && pathsegments.get(1) != null
								&& pathsegments.get(1).length() > 0 && pathsegments.get(0).length() > 0
								|| isSharedObject) {

							String appOwner = null;
							String appLinkName;

							// In portal mode the owner is always the portal's sharer, whatever the
							// first segment says.
							if (isCustomerPortal) {
								appOwner = ZOHOCreator.getPortalSharedBy();
							} else {
								appOwner = pathsegments.get(0);
							}

							if (isSharedObject) {
								appLinkName = ZOHOCreator.getPortalAppLinkName();
							} else {
								appLinkName = pathsegments.get(1);
							}

							// Sign-up thank-you, user home and post-signup pages carry no app
							// target, so null sends the caller to a fresh start.
							if (appOwner.equals("signup-thankyou")
									&& (appLinkName.equals("plan=27") || appLinkName.equals("plan=0"))) {
								return null;
							} else if (appOwner.equals("userhome")
									|| (appOwner.equals("jsp") && appLinkName.equals("showappaftersignup.jsp"))) {
								return null;
							} else if (appOwner.equals("jsp") && appLinkName.equals("showapp.jsp")) {
								// For showapp.jsp the real target is the appurl query parameter,
								// with or without a leading slash: appurl=/own/app splits into
								// ["", "own", "app"] and appurl=own/app into ["own", "app"], both
								// giving owner own and link name app. The loop stops at the first
								// appurl that has a value.
								query = schemeURI.getQuery();
								if (query != null) {
									String[] splits = query.split("&");
									for (int j = 0; j < splits.length; j++) {
										String[] splitsForParams = splits[j].split("=");
										if (splitsForParams.length != 0) {
											if (splitsForParams[0].equals("appurl")) {
												if (splitsForParams.length > 1) {
													String[] values = splitsForParams[1].split("/");
													if (splitsForParams[1].startsWith("/") && splitsForParams[1].length() >= 2 && values.length >= 3) {
														appOwner = values[1];
														appLinkName = values[2];
													} else  if(splitsForParams[1].length() >= 1 && !splitsForParams[1].startsWith("/") && values.length >= 2){
														appOwner = values[0];
														appLinkName = values[1];
													}
													break;
												}
											}
										}
									}
								}
								// Still pointing at showapp.jsp here means no usable appurl was
								// found.
								if (appOwner.equals("jsp") && appLinkName.equals("showapp.jsp")) {
									return null;
								}
								urlInfo.zcApplication = new ZCApplication(appOwner, appLinkName, appLinkName, false, null);

							} else {

								// With four or more segments, the third usually names the link
								// kind, and the fragment is rebuilt in the form the shared
								// fragment step below expects, overriding any real fragment.
								if (pathsegments.size() >= 4) {

									// Permalink, embed and mobile-form kinds keep the component
									// name and add the query after "?": /own/app/form-perma/F?a=1
									// gives fragment "F?a=1", later split into componentLinkName F
									// and queryString a=1. Without a query, a fifth segment
									// containing "=" is used as the query instead.
									if (pathsegments.get(2).equalsIgnoreCase("form-perma")
											|| pathsegments.get(2).equalsIgnoreCase("view-perma")
											|| pathsegments.get(2).equalsIgnoreCase("report-perma")
											|| pathsegments.get(2).equalsIgnoreCase("form-embed")
											|| pathsegments.get(2).equalsIgnoreCase("view-embed")
											|| pathsegments.get(2).equalsIgnoreCase("report-embed")
											|| pathsegments.get(2).equalsIgnoreCase("form-mobile")
											|| pathsegments.get(2).equalsIgnoreCase("page-perma")) {
										
										if (schemeURI.getQuery() != null) {
											fragment = pathsegments.get(3) + "?" + schemeURI.getQuery();
										} else {
											if (pathsegments.size() >= 5 && pathsegments.get(4) != null && pathsegments.get(4).contains("=")) {
												fragment = pathsegments.get(3) + "?" + pathsegments.get(4);
											} else {
												fragment = pathsegments.get(3);
											}
										}
									} else if (pathsegments.size() >= 5 && pathsegments.get(2).equalsIgnoreCase("record-summary")) {
										// Record summary /own/app/record-summary/R/7 becomes
										// "record-summary/R/7", later read as report R with
										// queryString 7.
										fragment = pathsegments.get(2) + "/" + pathsegments.get(3) + "/"
												+ pathsegments.get(4);
									}else if (pathsegments.size() >= 6 && pathsegments.get(3).equalsIgnoreCase("record-edit")) {
										// Here the fourth segment is the kind:
										// /own/app/R/record-edit/V/9 becomes
										// "record-edit/R/viewLinkName=V&recLinkID=9", so the query
										// names both the view and the record.
										fragment = pathsegments.get(3) + "/" + pathsegments.get(2) + "/viewLinkName="
										+ pathsegments.get(4) + "&recLinkID=" + pathsegments.get(5);
									} else if (pathsegments.size() >= 5 &&  (pathsegments.get(2).contains("record-pdf") || pathsegments.get(2).contains("record-print"))){
										fragment = pathsegments.get(2) + "/" + pathsegments.get(3) + "/" + pathsegments.get(4);
									} 

								}
								urlInfo.zcApplication = new ZCApplication(appOwner, appLinkName, appLinkName, false,
										null);
							}
						} else if (pathSegmentsSize == 1 && pathsegments.get(0).equalsIgnoreCase("confirmuser.do")) {

							// A confirm-user link carries its target in redirectUrl. Whatever
							// follows the first matching server domain and "/" is split on "/":
							// "own/app/x" gives owner own and link name app. When no domain
							// matches or the remainder has no "/", the link is marked unsupported.
							if (schemeURI.getQueryParameter("redirectUrl") != null) {
								String redirectUrl = schemeURI.getQueryParameter("redirectUrl");
								String urlToProcess = null;
								if (redirectUrl.contains(MobileUtil.getCreatorServerDomainWithPrefix() + "/")) {
									urlToProcess = redirectUrl.substring(redirectUrl.indexOf(MobileUtil.getCreatorServerDomainWithPrefix())
											+ (MobileUtil.getCreatorServerDomainWithPrefix() + "/").length());
								} else if (redirectUrl.contains("app.zohocreator.com/")) {
									urlToProcess = redirectUrl.substring(redirectUrl.indexOf("app.zohocreator.com")
											+ new String("app.zohocreator.com/").length());
								} else if (redirectUrl.contains("app.zohocreator.com.cn/")) {
									urlToProcess = redirectUrl.substring(redirectUrl.indexOf("app.zohocreator.com.cn")
											+ new String("app.zohocreator.com.cn/").length());
								}
								if (urlToProcess != null && urlToProcess.length() > 0 && urlToProcess.contains("/")) {
									// The -1 limit keeps trailing empty parts, and the
									// contains("/") check guarantees split[1] exists: "own/" gives
									// ["own", ""].
									String[] split = urlToProcess.split("/", -1);
									urlInfo.zcApplication = new ZCApplication(split[0], split[1], split[1], false, null);
								} else {
									// if appUrl is not parsed and redirection
									// failed
									urlInfo.unsupportedURLHandling = true;
								}
							} else {
								// if redirectUrl parameter is null
								urlInfo.unsupportedURLHandling = true;
							}
						} else {
							// Any other path is unsupported, except the bare m, mobile and shared
							// entry URLs for the configured server domain, which return null so
							// the app restarts.
							if (pathSegmentsSize > 0
									&& !(urlInfo.urlString.equals("zohocreator://" + ZOHOCreator.getCreatorServerDomain() + "/m")
											|| urlInfo.urlString.equals("zohocreator://" + ZOHOCreator.getCreatorServerDomain() + "/mobile")
											|| urlInfo.urlString.equals("zohocreator://" + ZOHOCreator.getCreatorServerDomain() + "/shared"))) {
								urlInfo.unsupportedURLHandling = true;
							} else {
								return null;
							}
						}
					} else {
						return null;
					}
				}
				
				// Splits the fragment into a component part and a query string, then strips a
				// Form:, View:, Page: or Report: prefix in either case to get componentLinkName.
				if (fragment != null) {
					// Only the first part after the name is kept as the query: "F?a=1?b=2" splits
					// into [F, a=1, b=2] and gives query a=1.
					if (fragment.contains("?")) {
						String[] splits = fragment.split("\\?");
						fragment = splits[0];
						if(splits.length > 1){
							urlInfo.queryString = splits[1];
						}
					} else if(fragment.startsWith("record-summary")){
						// The record kinds are reached only when the fragment has no "?":
						// "record-summary/R/7" splits into report R, query 7 and the record
						// summary loading type.
						String[] splits = fragment.split(Pattern.quote("/"));
						if(splits.length >= 2){
							urlInfo.loadingTypeForReport = REPORT_RECORD_SUMMARY;
							urlInfo.isLoadInSeperateScreenIntentionally = true;
							fragment = splits[1];
							if (splits.length > 2) {
								urlInfo.queryString = splits[2];
							}
						}
					} else if(fragment.startsWith("record-edit")) {
						String[] splits = fragment.split(Pattern.quote("/"));
						if (splits.length >= 2) {
							urlInfo.isLoadInSeperateScreenIntentionally = true;
							fragment = splits[1];
							if (splits.length > 2) {
								urlInfo.queryString = splits[2];
							}
						}
					} else if(fragment.startsWith("record-pdf") || fragment.contains("record-print")) {
						String[] splits = fragment.split(Pattern.quote("/"));
						if (splits.length >= 2) {
							urlInfo.isLoadInSeperateScreenIntentionally = true;
							urlInfo.loadingTypeForReport = REPORT_PDF_OR_PRINT;
							fragment = splits[1];
							if (splits.length > 2) {
								urlInfo.queryString = splits[2];
							}
						}
					}
					// Angle brackets are swapped for placeholders before Html.fromHtml so they are
					// not read as markup; the placeholders hold no ampersand, so the decode leaves
					// them as they are while turning entities into plain characters.
					if (urlInfo.queryString != null
							&& (urlInfo.queryString.contains("<") || urlInfo.queryString.contains(">"))) {
						urlInfo.queryString = urlInfo.queryString.replace("<", ":zoho-ampersand:lt;");
						urlInfo.queryString = urlInfo.queryString.replace(">", ":zoho-ampersand:gt;");
					}
					if (urlInfo.queryString != null && !urlInfo.queryString.isEmpty()) {
						urlInfo.queryString = Html.fromHtml(urlInfo.queryString).toString();
						if (urlInfo.queryString.contains("recLinkID=") && urlInfo.queryString.contains("viewLinkName=")) {
							urlInfo.isLoadInSeperateScreenIntentionally = true;
						}
					}
					
					// All six form, view and page prefixes are five characters long, the same as
					// "Form:", so one substring serves them all; the report prefixes are seven.
					if (fragment.startsWith("Form:") || fragment.startsWith("View:")
							|| fragment.startsWith("Page:") || fragment.startsWith("form:")
							|| fragment.startsWith("view:") || fragment.startsWith("page:")) {
						urlInfo.componentLinkName = fragment.substring("Form:".length(), fragment.length());
					} else if (fragment.startsWith("Report:") || fragment.startsWith("report:")) {
						urlInfo.componentLinkName = fragment.substring("Report:".length(), fragment.length());
					} else {
						urlInfo.componentLinkName = fragment;
					}
				}
		
			} 
			return urlInfo;
			
		}
	
		/**
		 * Packs the parsed target into a bundle and offers it to handleReDirectionToLoginScreen.
		 * Only when that returns false does it restart at the login screen, or at the splash
		 * screen in portal mode, and finish this activity.
		 */
		private void doHandlingIfZohoUserIsNull(Activity activity,DeepLinkingUtil deeplinkingUtil) {
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("DEEPLINKING_ZC_APPLICATION", zcApplication);
			bundle.putString("DEEPLINKING_COMPONENT_LINK_NAME", componentLinkName);
			bundle.putString("DEEPLINKING_QUERY_STRING", queryString);
			bundle.putBoolean("DEEPLINKING_LOAD_SCREEN_SEPERATELY",isLoadInSeperateScreenIntentionally);
			bundle.putShort("DEEPLINKING_REPORT_LOAD_TYPE", loadingTypeForReport);
			
			bundle.putBoolean("IS_OPEN_DASHBOARD_ON_BACK_PRESS", true);
			bundle.putBoolean("FROM_LINK_URL", true);

			if (customerPortalMobileAppId != null) {
				bundle.putString("CUSTOMERPORTALMOBILEAPPID", customerPortalMobileAppId);
			}
			bundle.putBoolean("GETAUTHTOKENFROMSECTIONLIST", true);
			if (!(deeplinkingUtil.handleReDirectionToLoginScreen(bundle))) {
				Intent intent = new Intent(activity, ZohoCreatorLogin.class);
				if (deeplinkingUtil.isCustomerPortal) {
					intent = new Intent(activity, SplashScreen.class);
				}
				// CLEAR_TASK together with NEW_TASK empties the existing task so the launched
				// screen becomes its root; finish then closes the current activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		}
		
		/**
		 * Entry point after parsing. Logged-out users go to the password web view or the login
		 * hand-off. Signed-in users get the different-portal alert, an unsupported-link relaunch,
		 * or a background section load when an owner and link name are known; otherwise the app
		 * restarts at the dashboard or splash screen.
		 */
		public void doDefaultHandling(Activity activity, DeepLinkingUtil deeplinkingUtil) {
			
			if (!ZOHOUser.isUserLoggedIn()) {
				if (isPortalConfirmPasswordOrResetPasswordURL) {
					Intent intent = new Intent(activity, LoadWebViewActivity.class);
					intent.putExtra("URL_STRING", urlString);
					intent.putExtra("IS_FROM_PORTAL_CONFIRM_PASSWORD", true);
					intent.putExtra("CUSTOMERPORTALMOBILEAPPID", this.customerPortalMobileAppId);
					activity.startActivity(intent);
					activity.finish();
					return;
				} else {
					doHandlingIfZohoUserIsNull(activity,deeplinkingUtil);
				}
				return;
			}
			Class<?> launchActivity = ZohoCreatorDashBoardActivity.class;
			
			if (deeplinkingUtil.isCustomerPortal) {
				launchActivity = SplashScreen.class;
			} 
			
			if (isDifferentPortalApplication) {
				final String portalUrl = ZOHOCreator.getPortalUrl();
				String combinedUrl = portalUrl;
				// Rebuilds the stored portal's id in the same host/portal/link form that parseURL
				// builds for the link's portal.
				if (combinedUrl.contains(".zohocreator.")) {
					combinedUrl = combinedUrl + "/portal/" + ZOHOCreator.getPortalAppLinkName();
				}
				final AlertDialog ad = MobileUtil.showAlertDialog(
						activity,
						activity.getResources().getString(
								R.string.sectionlist_errormessage_differentportalindeeplinking,
								combinedUrl, customerPortalMobileAppId), "");
				// The alert's neutral button dismisses it and finishes the activity, so the other
				// portal's link is not opened.
				MobileUtil.getAlertDialogButton(ad, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ad.dismiss();
						activity.finish();
					}
				});
			} else if (zcApplication != null && zcApplication.getAppOwner() != null
					&& !zcApplication.getAppOwner().isEmpty() && zcApplication.getAppLinkName() != null
					&& !zcApplication.getAppLinkName().isEmpty()) {
				if (unsupportedURLHandling) {
					doHandlingAfterUnSupportedLinkSubmit(activity, deeplinkingUtil);
				} else {
					startAsyncTask(deeplinkingUtil,DeepLinkingDefaultHandlingClass.STATE_LOAD);
				}
			}else {
				Intent intent = new Intent(activity, launchActivity);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putParcelable("ZOHOUSER", deeplinkingUtil.zohoUser);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.finish();
			}
		}
		
		/**
		 * Cancels a previous task that has not finished, then starts a new invoker in the given
		 * state. The alert and finish flags are copied when the task is created, so setter calls
		 * made afterwards do not reach a running task.
		 */
		private void startAsyncTask(DeepLinkingUtil deeplinkingUtil,short asyncTaskState) {
			if (deeplinkingUtil.asyncTask != null) {
				if (deeplinkingUtil.asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					deeplinkingUtil.asyncTask.cancel(true);
				}
			}
			DeepLinkingDefaultHandlingClass taskInvoker = new DeepLinkingDefaultHandlingClass(
					deeplinkingUtil, this);
			taskInvoker.setAsyncTaskState(asyncTaskState);
			deeplinkingUtil.asyncTask = new ZCAsyncTask(taskInvoker);
			deeplinkingUtil.asyncTask
					.setShowAlertDialogForErrorOccurredCase(deeplinkingUtil.isShowAlertDialogForErrorOccurredCase);
			deeplinkingUtil.asyncTask.setFinishActivityWhileCancelingErrorRepoting(
					deeplinkingUtil.isFinishActivityWhileCancelingErrorRepoting);
			deeplinkingUtil.asyncTask.execute();
		}
		
		/**
		 * Falls back to the login hand-off when there is no user. Otherwise it rebuilds the
		 * section listing when the sections loaded but lacked the component; failing that,
		 * handleReDirectionForUnsupportedLink gets the link and, if it returns false, the app
		 * restarts at the dashboard or splash screen.
		 */
		private void doHandlingAfterUnSupportedLinkSubmit(Activity activity,DeepLinkingUtil deeplinkingUtil) {
			
			if (deeplinkingUtil.zohoUser == null) {
				doHandlingIfZohoUserIsNull(activity,deeplinkingUtil);
				return;
			} 
			Class<?> launchActivity = ZohoCreatorDashBoardActivity.class;
			
			if (deeplinkingUtil.isCustomerPortal) {
				launchActivity = SplashScreen.class;
			} 
			
			if (doesSectionExistsCompNotObtained && deeplinkingUtil.isSectionListingScreen) {
				deeplinkingUtil.buildUI(zcApplication, zcSectionList);
			 } else if (!deeplinkingUtil.handleReDirectionForUnsupportedLink()) {
					Intent intent = new Intent(activity, launchActivity);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putParcelable("ZOHOUSER", deeplinkingUtil.zohoUser);
					intent.putExtras(bundle);
					activity.startActivity(intent);
					activity.finish();
			}
		}
		
		/**
		 * Runs after the sections load. Branches in order: unsupported link, link naming only the
		 * application, component looked up in a non-empty section list, then anything else, which
		 * is treated as unsupported.
		 */
		private void doDefaultHandlingAfterNetworkCall(Activity activity,DeepLinkingUtil deeplinkingUtil,List<ZCSection> zcSectionList) {
			
			if (deeplinkingUtil.zohoUser == null) {
				doHandlingIfZohoUserIsNull(activity,deeplinkingUtil);
				return;
			} 
			Class<?> launchActivity = ZohoCreatorDashBoardActivity.class;
			
			if (deeplinkingUtil.isCustomerPortal) {
				launchActivity = SplashScreen.class;
			} 
			
			if (unsupportedURLHandling ) {
				
				if (doesSectionExistsCompNotObtained && deeplinkingUtil.isSectionListingScreen) {
					// Reset before buildUI so the flag reflects only a newly missing component.
					doesSectionExistsCompNotObtained = false;
					deeplinkingUtil.buildUI(zcApplication, zcSectionList);
				 } else {
						Intent intent = new Intent(activity, launchActivity);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putParcelable("ZOHOUSER", deeplinkingUtil.zohoUser);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.finish();
				}
				
			} else if (componentLinkName == null || componentLinkName.isEmpty()) {
				// we have just application name in url
				
				if (deeplinkingUtil.isSectionListingScreen) {
					// The section listing screen redraws itself for the application instead of
					// opening the application dashboard.
					deeplinkingUtil.buildUI(zcApplication, zcSectionList);
				} else {
					// Publishes the application and its sections globally with the material
					// layout, then opens the application dashboard with the app and the link
					// marker.
					ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
					ZOHOCreator.setCurrentApplication(zcApplication);
					ZOHOCreator.setCurrentSectionList(zcSectionList);
					Intent newIntent = new Intent(activity, ApplicationDashBoardActivity.class);
					newIntent.putExtra("ZCAPPLICATION", zcApplication);
					newIntent.putExtra("FROM_LINK_URL", true);
					activity.startActivity(newIntent);
					activity.finish();
				}
			} else if (zcSectionList != null && zcSectionList.size() > 0) {

				// Resolves the link name, together with the query, to a component in the loaded
				// sections; null means the app has no such component.
				ZCComponent zcComponent = ApplicationDashBoardActivity.getComponentFromLinkName(zcSectionList,
						componentLinkName, queryString);
				if (zcComponent != null) {
					// We have component. Load the corresponding screen
					ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
					ZOHOCreator.setCurrentApplication(zcApplication);
					ZOHOCreator.setCurrentSectionList(zcSectionList);
					Bundle bundle = new Bundle();
					bundle.putParcelable("ZOHOUSER", deeplinkingUtil.zohoUser);
					bundle.putParcelable("ZCAPPLICATION", zcApplication);
					
					// Extras for the opened screen: whether to run print/PDF, and that it came
					// from a link.
					Bundle deeplinkWithoutNetworkPingBundle = new Bundle();
					deeplinkWithoutNetworkPingBundle.putBoolean("IS_RECORD_PDF_OR_PRINT", loadingTypeForReport == REPORT_PDF_OR_PRINT);
					deeplinkWithoutNetworkPingBundle.putBoolean("FROM_LINK_URL", true);
					
					int sectionListLayout = zcApplication.getSectionListLayoutType();
					// Opens inside the application dashboard only when the link does not force a
					// separate screen and either this activity is the task root or the app uses a
					// hamburger, bottom bar, bottom bar with popup or tab layout. Any other case
					// opens the component on its own below.
					if (!isLoadInSeperateScreenIntentionally
							&& (activity.isTaskRoot() || (sectionListLayout == ZCTheme.HAMBURGER_LAYOUT)
									|| (sectionListLayout == ZCTheme.BOTTOM_BAR_LAYOUT)
									|| (sectionListLayout == ZCTheme.BOTTOM_BAR_WITH_POPUP_LAYOUT)
									|| (sectionListLayout == ZCTheme.TAB_BAR_LAYOUT))) {
						Intent newIntent = new Intent(activity, ApplicationDashBoardActivity.class);
						bundle.putString("DEEPLINKING_COMPONENT_LINK_NAME", zcComponent.getComponentLinkName());
						bundle.putString("DEEPLINKING_QUERY_STRING", queryString);
						bundle.putBoolean("IS_OPEN_DASHBOARD_ON_BACK_PRESS", activity.isTaskRoot());
						newIntent.putExtra("ixlebex.techlantic.DEEPLINKING_BUNDLE", deeplinkWithoutNetworkPingBundle);
						newIntent.putExtras(bundle);
						activity.startActivity(newIntent);
						activity.finish();
					} else {
						
						// Print/PDF links run the print flow on the current activity without
						// opening a new screen and finish it when printing ends; an activity that
						// is not an AppCompatActivity gets no handling here.
						if (this.loadingTypeForReport == REPORT_PDF_OR_PRINT) {
							
							if (activity instanceof AppCompatActivity) {
								// Loader type used while printing the record
								ViewActionsHelper viewActionHelper = new ViewActionsHelper((AppCompatActivity)activity, null) {
									
									@Override
									public int getLoaderTypeForPrint() {
										return 998;
									}
								};
								viewActionHelper.setProgressBarId(deeplinkingUtil.getProgressBarId());
								viewActionHelper.setReloadPageId(deeplinkingUtil.getReloadPageId());
								viewActionHelper.doPrintorPdfActionForRecord(zcComponent, null, new PrintCallback() {
									
									@Override
									public void onPrintStart() {
									}
									
									@Override
									public void onPrintFinish() {
										if(activity != null){
											activity.finish();	
										}
									}
								});
							}
							
							
						} else {

							// Picks the activity for the component's type; record summaries always
							// use DetailViewListActivity and carry the component as an extra.
							Class<?> nextClass = MobileUtil.chooseActivity(zcComponent.getType());

							// A SCHEMA_ZOHOCREATOR link opened from the section listing screen
							// rebuilds that screen first, because that activity is not finished
							// below.
							if (urlSchema == SCHEMA_ZOHOCREATOR && deeplinkingUtil.isSectionListingScreen) {
								deeplinkingUtil.buildUI(zcApplication, zcSectionList);
							}

							if (this.loadingTypeForReport == REPORT_RECORD_SUMMARY) {
								nextClass = DetailViewListActivity.class;
								ZOHOCreator.setCurrentComponent(zcComponent);
							} else {
								ZOHOCreator.setCurrentComponent(zcComponent);
							}
							Intent intent = new Intent(activity, nextClass);
							if (this.loadingTypeForReport == REPORT_RECORD_SUMMARY) {
								intent.putExtra("ZCComponentForRecordSummary", zcComponent);
							}
							intent.putExtras(deeplinkWithoutNetworkPingBundle);
							intent.putExtras(bundle);
					
							// Only a non-https link opened from the section listing screen keeps
							// this activity, starting for a result when
							// getRequestCodeToLoadSection is positive and plainly otherwise; every
							// other case finishes this activity after starting the next one.
							if (deeplinkingUtil.isSectionListingScreen) {
								if (this.urlSchema == SCHEMA_HTTPS) {
									activity.startActivity(intent);
									activity.finish();
								} else {
									if (deeplinkingUtil.getRequestCodeToLoadSection() > 0) {
										activity.startActivityForResult(intent, deeplinkingUtil.getRequestCodeToLoadSection());
									} else {
										activity.startActivity(intent);
									}
								}
							} else {
								activity.startActivity(intent);
								activity.finish();
							}
						}
					}
				} else {
					// We dont have component in sectionlist
					doesSectionExistsCompNotObtained = true;
					// With both flags set, doHandlingAfterUnSupportedLinkSubmit rebuilds the
					// section list on the listing screen instead of relaunching.
					unsupportedURLHandling = true;
					doHandlingAfterUnSupportedLinkSubmit(activity, deeplinkingUtil);
				}
			} else {
				// An empty or null section list leaves nothing to match, so the link is handled as
				// unsupported.
				unsupportedURLHandling = true;
				doHandlingAfterUnSupportedLinkSubmit(activity, deeplinkingUtil);
			}
		}
	}
	
	/**
	 * Parses the string with Uri.parse and continues with the Uri overload.
	 */
	public void loadURL(Activity activity,String url) {
		loadURL(activity, Uri.parse(url));
	}


	/**
	 * Public entry point: a null parse result means there is no target, so the app restarts;
	 * otherwise the parsed info drives the handling. Call the flag setters before this.
	 */
	public void loadURL(Activity activity,Uri uri) {
		
		DeepLinkingURLInfo deeplinkingURLInfo = DeepLinkingURLInfo.parseURL(uri, this.isCustomerPortal);
		if (deeplinkingURLInfo == null) {
			startFreshActivity(activity);
		} else {
			deeplinkingURLInfo.doDefaultHandling(activity, this);
		}
	}
	
	/**
	 * Restarts at the splash screen in portal mode, otherwise at the dashboard for a logged-in
	 * user or the login screen, passing the user, which may be null, and finishing this activity.
	 */
	private void startFreshActivity(Activity activity) {
		
		Class<?> launchActivity = ZohoCreatorLogin.class;
		if (isCustomerPortal) {
			launchActivity = SplashScreen.class;
		}  else {
			if (ZOHOUser.isUserLoggedIn()) {
				launchActivity = ZohoCreatorDashBoardActivity.class;
			}
		}
		Intent intent = new Intent(activity, launchActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putParcelable("ZOHOUSER", zohoUser);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Rebuilds the caller's section listing UI in place; called only when isSectionListingScreen
	 * is set.
	 */
	public abstract void buildUI(ZCApplication zcApplication,List<ZCSection> zcSectionList);
	
	/**
	 * Gets the first chance at a login redirect, with the link's target in the bundle; return true
	 * when handled to skip the default restart.
	 */
	public abstract boolean handleReDirectionToLoginScreen(Bundle bundle);
	
	/**
	 * Return true when the subclass handles an unsupported link, which skips the default restart
	 * at the dashboard or splash screen.
	 */
	public abstract boolean handleReDirectionForUnsupportedLink();
	
	/**
	 * A positive value makes section-listing SCHEMA_ZOHOCREATOR links start the component for a
	 * result with this code.
	 */
	public abstract int getRequestCodeToLoadSection();
	
	/**
	 * Passed to the background task and to the print helper as the progress bar view id.
	 */
	@IdRes public abstract int getProgressBarId();
	
	/**
	 * Passed to the background task and to the print helper as the reload view id.
	 */
	@IdRes public abstract int getReloadPageId();
	
	public abstract TextView getActionBarTitleTextView();
	
	/**
	 * Read through the task invoker's getShowCrouton by the background task.
	 */
	public abstract boolean isShowCrouton();
}
