package ixlebex.techlantic;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * The sign-up page, opened from the "Sign up" link of the portal sign-in screens (SplashScreen,
 * ZohoCreatorLogin). A web view shows the page ZOHOCreator gives for signing up (a portal's own
 * for a portal), in the look of the portal's password-reset screen; pages it links to open in the
 * same view, and Back goes back through them before leaving. The page is loaded at the address
 * given, as the sign-in web view loads its own.
 */
public class CustomerPortalSignUpActivity extends ZCActionBarActivity {

	private WebView webView;
	private String signUpUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZCApplication application = ZOHOCreator.getCurrentApplication();
		MobileUtil.setTheme(application != null ? application.getThemeColor() : 1, this);
		setContentView(R.layout.activity_load_webview);
		Toolbar toolbar = (Toolbar) findViewById(R.id.activityToolBar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setVisibility(View.GONE);
		TextView titleTextView = (TextView) findViewById(R.id.webview_Title_TextView);
		titleTextView.setText(R.string.customerportal_label_signup);
		titleTextView.setVisibility(View.VISIBLE);

		CookieManager.getInstance().setAcceptCookie(true);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		signUpUrl = ZOHOCreator.getLoginURL(true);
		if (MobileUtil.isNetworkAvailable(this)) {
			webView.loadUrl(signUpUrl);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		// Opened without a network, the page is loaded once one is there.
		if (isNetworkAvailable && webView != null && webView.getUrl() == null) {
			webView.loadUrl(signUpUrl);
		}
	}
}
