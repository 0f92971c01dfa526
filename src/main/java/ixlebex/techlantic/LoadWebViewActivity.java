/*
 * Shows a web page inside the app, set up from intent extras that choose the URL, title, progress
 * bar, menu item and password-reset screen styling. Launches from an external notification may
 * hand the URL to a browser tab and finish at once. The WebViewClient loads every navigation in
 * place, toggles the progress layout, refreshes the toolbar title, and, in the portal
 * confirm-password flow, spots a return to the portal address and restarts at SplashScreen with
 * that address. A page's location request is kept in static fields until callback() or
 * denyGeolocation() answers it, either at once, after the permission result for request code 208,
 * or in onDestroy.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class LoadWebViewActivity extends ZCActionBarActivity {

	/**
	 * Keys callers put on the launching intent; the key string can differ from the constant name,
	 * so INTENT_LOAD_URL reads the extra "URL_STRING".
	 */
	public static final String INTENT_LOAD_URL = "URL_STRING";
	public static final String INTENT_IS_PORTAL_FORGOT_SCREEN = "INTENT_IS_PORTAL_FORGOT_SCREEN";
	public static final String INTENT_SHOW_PROGRESS_BAR= "INTENT_SHOW_PROGRESS_BAR";
	public static final String INTENT_SET_CUSTOM_TITLE_FOR_WEBVIEW = "INTENT_CUSTOM_TITLE";
	public static final String INTENT_SHOW_OPEN_IN_BROWSER_MENU_ITEM = "INTENT_SHOW_OPEN_IN_MENU";
	private Menu menu;
	private WebView webview;
	private String targetUrl = "";
	private boolean showProgressBar = false;
	private TextView toolBarTitleTextView = null;
	private boolean isFromNotification = false;
	private boolean isFromExternalNotification = false;
	private boolean isPortalForgotPasswordScreen = false;
	/**
	 * Static so the static callback() can reach it; holds at most one pending location request,
	 * and a new prompt overwrites one that was never answered.
	 */
	private static GeolocationPermissions.Callback mGeolocationCallback;
	private static String mGeolocationOrigin;
	/**
	 * Set from the "IS_FROM_PORTAL_CONFIRM_PASSWORD" extra; turns on the return-to-portal check in
	 * onPageStarted and hides the menu.
	 */
	private boolean isPortalConfirmPasswordURL = false;
	private String mobilePortalUrl = null;
	/**
	 * True only when the confirm-password flag is set and the URL holds both the reset path and
	 * the checked domain marker; enables the path parsing in onPageStarted.
	 */
	private boolean isPortalResetpasswordURLForZohoCreatorDomain  = false;
	private String customTitleForWebView = null;
	/**
	 * Only an explicit false extra hides the open-in-browser item; a missing extra leaves it
	 * shown.
	 */
	private boolean showOpenInBrowserMenuItem = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		if(getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)){
			isFromExternalNotification = true;
			
		}
		if(!getIntent().getBooleanExtra(INTENT_SHOW_OPEN_IN_BROWSER_MENU_ITEM, true)){
			showOpenInBrowserMenuItem = false;
		}
		
		// The memory flag is set for every external-notification launch; if the checked browser
		// package is installed, the URL goes to a browser tab and the return stops all layout and
		// WebView setup for this finishing activity.
		if(isFromExternalNotification){
			ZOHOCreator.setIsAppMemoryNotCleared(true);
			//LoadWebViewActivity in chrome tab
			if(ZCreatorDelegate.checkDeviceIfPackageNameExists(LoadWebViewActivity.this,"com.android.chrome")){
				if(getIntent().getExtras()!=null) {
					MobileUtil.loadURLInChromeTab(this, null, getIntent().getExtras().getString(INTENT_LOAD_URL, ""), null, true, -1);
				}
				finish();
				return;
			}
		}
		isPortalForgotPasswordScreen = getIntent().getBooleanExtra(INTENT_IS_PORTAL_FORGOT_SCREEN, false);
		showProgressBar = getIntent().getBooleanExtra(INTENT_SHOW_PROGRESS_BAR, false);

		// When the helper restarts the app from splash, the return skips the rest of setup.
		if (MobileUtil.startAppFromSplashIfAppKilled(LoadWebViewActivity.this)) {
			return;
		}
		// Must be set before setListenerForToolbarButtons runs below, which reads it to choose the
		// close icon.
		if(getIntent().getBooleanExtra("notification", false)){
			isFromNotification = true;
		}
		// Notification launches take the dashboard theme; other launches are switched to layout
		// type 1 unless the current type is already material.
		if(isFromNotification){
			ZCTheme.setDashboardThemeRelatedChanges();
		}else if(ZCTheme.getLayoutType() != ZCTheme.LAYOUT_MATERIAL){
			ZCTheme.setLayoutType(1);
		}
		// Uses the current application's theme color, or theme 1 when no application is loaded.
		ZCApplication appData = ZOHOCreator.getCurrentApplication();
		if(appData != null){
			MobileUtil.setTheme(appData.getThemeColor(),LoadWebViewActivity.this);
		}else{
			MobileUtil.setTheme(1,LoadWebViewActivity.this);
		}
		setContentView(R.layout.activity_load_webview);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.activityToolBar);
		myToolbar.setTitle("");
		setSupportActionBar(myToolbar);
		RelativeLayout relativeLayoutProgressbar= (RelativeLayout)findViewById(R.id.relativelayout_progressbar);

		// The password-reset screen hides the toolbar, always shows the progress layout, and shows
		// its own title; padding is 16 density units in pixels, so a density of 2.0 gives 32 px
		// per side.
		if (isPortalForgotPasswordScreen) {
			showProgressBar = true;
			myToolbar.setVisibility(View.GONE);
			float scale = getResources().getDisplayMetrics().density;
			LinearLayout linearLayoutChild = (LinearLayout)findViewById(R.id.root_parent_layout);
			linearLayoutChild.setBackgroundColor(Color.WHITE);
			linearLayoutChild.setPadding((int)(16 *scale), (int)(16 *scale),(int)(16 *scale),(int)(16 *scale));
			TextView titleTextView = (TextView) findViewById(R.id.webview_Title_TextView);
			titleTextView.setText(R.string.customerportal_label_passwordreset);
			titleTextView.setTextSize(22);
			titleTextView.setTextColor(Color.parseColor("#27B4E7"));
			titleTextView.setVisibility(View.VISIBLE);
		}else{
			MobileUtil.setTitleBarFromTheme(this, myToolbar, 1,"");
			MobileUtil.changeToolbarDrawable(this, myToolbar, false, true);
			setListenerForToolbarButtons(myToolbar);

			// A non-null custom title stays fixed; when it is null the page title replaces the
			// toolbar text on each page start and finish.
			customTitleForWebView = getIntent().getStringExtra(INTENT_SET_CUSTOM_TITLE_FOR_WEBVIEW);
			toolBarTitleTextView =((ProximaNovaTextView)myToolbar.findViewById(R.id.actionBarTitle));
			toolBarTitleTextView.setHorizontallyScrolling(true);
			toolBarTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
			if(customTitleForWebView != null) {
				toolBarTitleTextView.setText(customTitleForWebView);
			}
		}
		if(MobileUtil.getIsStandAloneApp()){
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setElevation(0);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		webview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webview.getSettings();
		// Script, DOM storage, automatic and multiple windows are on, while file and content
		// access are off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowContentAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		targetUrl = getIntent().getExtras().getString(INTENT_LOAD_URL, "");
		if(!targetUrl.startsWith("https://") && !targetUrl.startsWith("http://")) {
			targetUrl = "https://" + targetUrl;
		}else if(!targetUrl.startsWith("https://") && targetUrl.startsWith("http://")) {
			targetUrl = targetUrl.replaceFirst("http://","https://");
		}
		isPortalConfirmPasswordURL = getIntent().getBooleanExtra("IS_FROM_PORTAL_CONFIRM_PASSWORD",false);
		mobilePortalUrl = getIntent().getStringExtra("CUSTOMERPORTALMOBILEAPPID");
		// Both substrings must appear in the normalized URL; the flag is fixed here and not
		// recomputed as the page navigates.
		if(isPortalConfirmPasswordURL && targetUrl.contains("accounts/password/reset") && targetUrl.contains(".zohocreator.")){
			isPortalResetpasswordURLForZohoCreatorDomain = true;
		}
		webview.loadUrl(targetUrl);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress layout shows on page start and hides on page finish, only when
				// showProgressBar is set.
				if(showProgressBar){
					relativeLayoutProgressbar.setVisibility(View.GONE);
				}
				if(toolBarTitleTextView != null && customTitleForWebView == null){
					toolBarTitleTextView.setText(view.getTitle());
				}
			}

			public void onPageStarted(WebView view, String url,Bitmap facIcon) {
				super.onPageStarted(view, url, facIcon);
				if(showProgressBar){
					relativeLayoutProgressbar.setVisibility(View.VISIBLE);
				}

				// A page whose URL equals the portal address, with http or https and with or
				// without a trailing slash, ends the password flow: the view is blanked and
				// stopped and the portal login screen starts.
				if(isPortalConfirmPasswordURL && !isFinishing()) {
					if (url.equals("https://" + mobilePortalUrl) || url.equals("http://" + mobilePortalUrl) || url.equals("https://" + mobilePortalUrl + "/") || url.equals("http://" + mobilePortalUrl + "/")) {
						view.loadUrl("");
						view.stopLoading();
						startLoginScreenForCustomerPortalAndFinishActivity();
						return;
					} else if(isPortalResetpasswordURLForZohoCreatorDomain){
						String dummyurl = url+"/login";

						String[] arrayOfDomain = dummyurl.split("://");
						if(arrayOfDomain.length>1){
							String[] tempURL = arrayOfDomain[1].split("/");
							if(tempURL.length == 3) {
								if (tempURL[1].equals("portal") && tempURL[0].contains(".zohocreator.")) {
									mobilePortalUrl = arrayOfDomain[1];
									view.loadUrl("");
									view.stopLoading();
									startLoginScreenForCustomerPortalAndFinishActivity();
								}
							}else if(tempURL.length == 4){
								if(tempURL[1].equals("portal") && tempURL[0].contains(".zohocreator.") && tempURL[3].equals("login")){
									mobilePortalUrl = arrayOfDomain[1].split("/login")[0];
									view.loadUrl("");
									view.stopLoading();
									startLoginScreenForCustomerPortalAndFinishActivity();
								}
							}
						}

					}
				}

				// Updates the title again on page start, using whatever title the view holds at
				// that moment.
				if(toolBarTitleTextView != null && customTitleForWebView == null){
					toolBarTitleTextView.setText(view.getTitle());
				}
			}
		});
		// Stores the page's origin and callback first so the answer can come later; permission is
		// granted at once only when the permission and GPS checks already pass.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				mGeolocationOrigin = origin;
				mGeolocationCallback = callback;
				if (showPermissionDialogIfGeolocationEnabled()) {
					LoadWebViewActivity.callback();
				}
			}
		});
	}

	/**
	 * NEW_TASK with CLEAR_TASK empties the current task so the splash screen becomes its root, and
	 * the portal address travels in the "CUSTOMERPORTALMOBILEAPPID" extra.
	 */
	private void startLoginScreenForCustomerPortalAndFinishActivity(){
		Intent splashIntent = new Intent(LoadWebViewActivity.this, SplashScreen.class);
		splashIntent.putExtra("CUSTOMERPORTALMOBILEAPPID",mobilePortalUrl);
		splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(splashIntent);
		finish();
	}

	/**
	 * Returns false when the location permission check fails, leaving the stored callback pending
	 * for the result of request 208; otherwise returns the GPS settings check, or true when no
	 * location helper exists.
	 */
	private boolean showPermissionDialogIfGeolocationEnabled() {

		boolean granted = true;
		if (MobileUtil.checkAppPermission(LoadWebViewActivity.this,null, MobileUtil.PERMISSION_TYPE_LOCATION, 208, true)) {
			if(this instanceof ZCActionBarActivity){
				((ZCActionBarActivity) this).initializeMCLocation();
				((ZCActionBarActivity) this).setForWebview(true);
				if(((ZCActionBarActivity) this).getMCLocation() != null){
					granted = ((ZCActionBarActivity) this).getMCLocation().checkGPSLocationSettings();
				}
			}

		} else {
			granted = false;
		}
		return granted;
	}

	/**
	 * Grants with retain set to false, so the WebView does not remember the answer; clearing both
	 * fields stops a second answer to the same request.
	 */
	public static void callback() {
		if (mGeolocationCallback != null) {
			// Call the stored callback with permission granted
			mGeolocationCallback.invoke(mGeolocationOrigin, true, false);
			mGeolocationCallback = null;
			mGeolocationOrigin = null;
		}
	}

	/**
	 * Refuses the pending request with retain false; called for a refused permission result and
	 * from onDestroy, so a stored request is answered at most once.
	 */
	private static void denyGeolocation() {
		if (mGeolocationCallback != null) {
			mGeolocationCallback.invoke(mGeolocationOrigin, false, false);
			mGeolocationCallback = null;
			mGeolocationOrigin = null;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// An empty result array counts as all granted, since the loop never runs.
		boolean grantedAllPermissions = true;
		for(int i=0;i<grantResults.length;i++){
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
				grantedAllPermissions = false;
				break;
			}
		}

		// Only request code 208 is handled here; a grant still needs the GPS check before the page
		// gets permission.
		if(requestCode == 208 && grantedAllPermissions){
			if (showPermissionDialogIfGeolocationEnabled()) {
				callback();
			}
		} else if(requestCode == 208){
			denyGeolocation();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items for the confirm-password and forgot-password screens or when
		// the extra hid the item.
		if(isPortalConfirmPasswordURL || isPortalForgotPasswordScreen || !showOpenInBrowserMenuItem) {
			return true;
		}
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.navigation_menu, menu);
		this.menu = menu;

		// The first menu item gets a custom action view with an icon glyph; tapping it opens
		// targetUrl, after scheme normalization, through an app chooser.
		MenuItem refreshItem = menu.getItem(0);
		MenuItemCompat.setActionView(refreshItem, R.layout.layout_for_menu_icon);
		RelativeLayout relLayout = (RelativeLayout) MenuItemCompat.getActionView(refreshItem);
		ProximaNovaTextView imageView = (ProximaNovaTextView)relLayout.findViewById(R.id.actionbar_menu_image);
		imageView.setText(getString(R.string.icon_open_in_browser));
		refreshItem.setVisible(true);
		imageView.setTextColor(Color.WHITE);
		relLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent internetIntent = new Intent(android.content.Intent.ACTION_VIEW);
				internetIntent.setData(Uri.parse(targetUrl));
				Intent chooserIntent = Intent.createChooser(internetIntent, getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
				startActivity(chooserIntent);
			}
		});


		return true;
	}

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean wifiOn, boolean dataOn) {

    }

	/**
	 * The back or close button calls onBackPressed; a null toolbar skips the setup.
	 */
	public void setListenerForToolbarButtons(Toolbar toolbar) {
		if(toolbar != null){
			RelativeLayout backCancelButton = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			if (isFromNotification) {
				((ProximaNovaTextView) toolbar.findViewById(R.id.backCancelActionIcon)).setText(getResources().getString(R.string.icon_close));
			}
			backCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});

		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        denyGeolocation();
        if(isFromExternalNotification){
            ZCTheme.setLayoutType(1);
        }
    }
	
}
