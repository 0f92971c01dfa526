/*
 * Signs a user in through an embedded web page or an OAuth account chooser, then runs a background
 * task that prepares the session and opens the next screen. In web login mode, SignInWebViewClient
 * calls getCookie on each page start, and once an auth token is found, onSuccess starts the login
 * task; the opened flag keeps it to a single start. In OAuth mode, the token callback sets the
 * user and starts the same task. The task is given this activity. Its doInBackground logs in,
 * stores preferences and loads application sections, and its onPostExecute clears cookies, picks
 * the next activity from intent extras and launches it after the analytics consent dialog.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the ZCTaskInvoker for its own login task. Fields written by getCookie and
 * doInBackground, such as authtoken, zidp, zohoUser, errorMessageForIndividualApp and the bookings
 * flag, are read later by onSuccess and onPostExecute.
 */
public class ZohoCreatorLogin extends ZCActionBarActivity implements ZCTaskInvoker {

    private WebView wvLoginPage;
    private String signInUrl;
    /**
     * Filled by getCookie from the auth token cookie. A non-empty value is what ends the web login
     * in onPageStarted and onSuccess.
     */
    private String authtoken;
    /**
     * Defaults to empty rather than null, so the equals and contains checks in onPostExecute never
     * meet null when the cookie is absent.
     */
    private String zidp = "";
    private String userId = "";
    private LinearLayout exceedAuthInfoLayout = null;
    private TextView descriptionTextview_pt1 = null;
    private TextView descriptionTextview_pt2 = null;
    private TextView descriptionTextview_pt2_content = null;
    private TextView descriptionTextview_pt3 = null;
    private TextView descriptionTextview_pt3_content = null;
    private TextView descriptionTextview_pt4 = null;
    private TextView infoAbtAuth = null;
    private RelativeLayout topLayout = null;
    private ZOHOUser zohoUser = null;
    /**
     * Passed with dclbd and isPfx to ZOHOCreator.login. This one stays null when its cookie is
     * missing, while the other two stay empty.
     */
    private String dclPfx = null;
    private String dclbd = "";
    private String isPfx = "";
    private boolean isInvalidTicketLogin = false;
    /**
     * Set once the login task has started, so later page starts that still see the token do not
     * start it again.
     */
    private boolean opened = false;
    /**
     * The login task. It is null until startAsyncTask runs and is checked by hideprogressbar,
     * onBackPressed, onDestroy and showBookingsErrorPageUI.
     */
    ZCAsyncTask navListTask = null;
    private boolean isShowCrouton;
    boolean isCustomerPortal = false;
    TextView signUpTextView = null;
    TextView loginTextView = null;
    boolean selfSignup = false;
    boolean isUserLanguageIsChinease = false;
    private String lastLoadedURL = "";
    private CreatorOAuthUtil.CreatorOAuthTokenCallback oAuthTokenCallback;
    /**
     * Holds the message of a type 5 exception from the section fetch. When it is set, no deep link
     * screen is chosen, and for individual apps the message is passed on to the next activity.
     */
    private String errorMessageForIndividualApp = null;
    private static final int REQUEST_CODE_PERMISSION_TO_USE_STORAGE = 1;
    private boolean isBookingsAccountErrorOccurred = false;		// set when loading the Bookings app fails with a resource error

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFixedFontScale = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoho_creator_login);

        // When the helper reports true, nothing else here runs, so no web view, listener or login
        // flow is set up.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        // A bookings error carried by the launching intent shows only the error page, and the
        // login flow is not started.
        if (MobileUtil.isBookingsService() && getIntent().getBooleanExtra("isBookingsAccountErrorOccurred", false)) {
            showBookingsErrorPageUI();
            return;
        }
        // Initialize the base urls from the url requirements file.
        if (CreatorOAuthUtil.loadURLFromFile) {
            List<String> urlRequirements = MobileUtil.loadURLRequirements(this);
            // Index 10 is read below, so at least 11 entries are required. With, for example, 10
            // entries, the prefix, the domains and the OAuth base URL are all left unchanged.
            if (urlRequirements != null && urlRequirements.size() > 10) {
                ZOHOCreator.setPrefix(urlRequirements.get(0));
                ZOHOCreator.setDefaultCreatorDomain(urlRequirements.get(1));
                ZOHOCreator.setDefaultAccountsDomain(urlRequirements.get(2));
                CreatorOAuthUtil.initWithBaseURL(this, urlRequirements.get(10));
            }
        }
        // Stored flags are read first, and the intent extras below may override them.
        SharedPreferences customer = this.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        isCustomerPortal = customer.getBoolean("ISCUSTOMERPORTAL", false);
        selfSignup = customer.getBoolean("SELFSIGNUP", false);

        if (getIntent().hasExtra("IS_INVALID_TICKET_LOGOUT")) {  // To check invalid ticket login
            isInvalidTicketLogin = getIntent().getBooleanExtra("IS_INVALID_TICKET_LOGOUT", false);
        }

        // Any intent with extras replaces the stored portal flag, and a missing ISCUSTOMERPORTAL
        // key then gives false. For example, an intent carrying only IS_INVALID_TICKET_LOGOUT
        // turns portal mode off. SELFSIGNUP below is replaced only when its own key is present.
        if (getIntent().getExtras() != null) {
            isCustomerPortal = getIntent().getBooleanExtra("ISCUSTOMERPORTAL", false);
        }
        if (getIntent().hasExtra("SELFSIGNUP")) {
            selfSignup = getIntent().getBooleanExtra("SELFSIGNUP", false);
        }
        signUpTextView = (TextView) findViewById(R.id.portal_sign_up);
        loginTextView = (TextView) findViewById(R.id.login_text);
        // Portal mode uses a separate web view with scroll bars hidden, on a white background,
        // plus a sign-up link. The other mode uses the plain login web view.
        if (isCustomerPortal) {
            signUpTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(ZohoCreatorLogin.this, CustomerPortalSignUpActivity.class);
                    startActivity(intent);
                }
            });
            wvLoginPage = (WebView) findViewById(R.id.login_view_portal);
            findViewById(R.id.webviewparentlayout).setBackgroundColor(Color.parseColor("#FFFFFF"));
            signUpTextView.setText(Html.fromHtml("<a href = \"google\">" + "Sign Up" + "</a>"));
            wvLoginPage.setVerticalScrollBarEnabled(false);
            wvLoginPage.setHorizontalScrollBarEnabled(false);
        } else {
            wvLoginPage = (WebView) findViewById(R.id.login_view);
        }
        wvLoginPage.setVisibility(View.VISIBLE);
        exceedAuthInfoLayout = (LinearLayout) findViewById(R.id.maxauthexceedinfolayout);
        descriptionTextview_pt1 = (TextView) findViewById(R.id.descriptionstobedone_pt1);
        descriptionTextview_pt2 = (TextView) findViewById(R.id.descriptionstobedone_pt2);
        descriptionTextview_pt2_content = (TextView) findViewById(R.id.descriptionstobedone_pt2_content);
        descriptionTextview_pt3 = (TextView) findViewById(R.id.descriptionstobedone_pt3);
        descriptionTextview_pt3_content = (TextView) findViewById(R.id.descriptionstobedone_pt3_content);
        descriptionTextview_pt4 = (TextView) findViewById(R.id.descriptionstobedone_pt4);
        Button centerButton = (Button) findViewById(R.id.centerbutton);
        TextView doneTextView = (TextView) findViewById(R.id.donetextview);

        topLayout = (RelativeLayout) findViewById(R.id.maxauthexceedtoplayout);
        ProximaNovaTextView lftImg = (ProximaNovaTextView) findViewById(R.id.topmessageimageview);

        infoAbtAuth = (TextView) findViewById(R.id.info);
        String descriptionPoint2_content = "Search for <b>" + "\"" + "Creator" + "\"" + "</b> under Service Name" + "<br>";
        descriptionTextview_pt1.setText(Html.fromHtml("1. Go to <b>Zoho Accounts</b><br>"));
        descriptionTextview_pt2.setText(Html.fromHtml("2. "));
        descriptionTextview_pt2_content.setText(Html.fromHtml(descriptionPoint2_content));
        descriptionTextview_pt3.setText(Html.fromHtml("3. "));
        descriptionTextview_pt3_content.setText(Html.fromHtml("Remove unused sessions/authtokens<br>"));
        descriptionTextview_pt4.setText(Html.fromHtml("4.Tap <b>Done</b> "));
        // Opens the account page where unused sessions or tokens can be removed. Session and
        // expired cookies are cleared, then the OAuth session list or the token settings page is
        // loaded and the instruction panel is hidden.
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                wvLoginPage.stopLoading();
                // A local placeholder page replaces the current page while cookies are cleared and
                // the next page loads.
                wvLoginPage.loadDataWithBaseURL("", "<html><body><p style=font-size: 50%/>Loading... Please wait</p></body></html>", "text/html", "utf-8", "");
                CookieManager cm = CookieManager.getInstance();
                CookieSyncManager.createInstance(ZohoCreatorLogin.this);
                cm.removeSessionCookie();
                cm.removeExpiredCookie();

                WebSettings settings = wvLoginPage.getSettings();
                settings.setUseWideViewPort(true);
                if(ZOHOCreator.oAuthImplementationEnabled) {
                    wvLoginPage.loadUrl("https://"+ZOHOCreator.getDefaultAccountsDomain()+"/u/h#sessions/userconnectedmobileapps");
                }else {
                    wvLoginPage.loadUrl("https://accounts.zoho.com/iam/ui/settings/api-tokens.jsp?&hide_signup=true&service=true");
                }
                wvLoginPage.setVisibility(View.VISIBLE);
                exceedAuthInfoLayout.setVisibility(View.GONE);
            }
        });
        // Returns to sign-in after revoking. OAuth mode presents the account chooser again. In
        // both modes all cookies are cleared so the sign-in page opens signed out; then signInUrl
        // is loaded and the Done bar is hidden.
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ZOHOCreator.oAuthImplementationEnabled){
                    CreatorOAuthUtil.presentAccountChooser(ZohoCreatorLogin.this, oAuthTokenCallback,null);
                }
                wvLoginPage.loadUrl("");
                wvLoginPage.loadDataWithBaseURL("", "<html><body><p style=font-size: 50%/>Loading... Please wait</p></body></html>", "text/html", "utf-8", "");
                CookieManager cm = CookieManager.getInstance();
                CookieSyncManager.createInstance(ZohoCreatorLogin.this);
                cm.removeSessionCookie();  //Removes cookies with session-only expiry.
                cm.removeExpiredCookie();  //Removes all expired cookies.
                cm.removeAllCookie();      //Removes all cookies.
                WebSettings settings = wvLoginPage.getSettings();
                settings.setUseWideViewPort(true);
                wvLoginPage.loadUrl(signInUrl);
                wvLoginPage.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
            }
        });

        // Shows an overlay with the revoke steps, filled in each time it is tapped. The overlay's
        // own button only hides it again.
        lftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.authremovalframelayout);
                frameLayout.setVisibility(View.VISIBLE);
                TextView descriptiontextviewforframe_pt1 = (TextView) findViewById(R.id.descriptionsonframelayout_pt1);
                TextView descriptiontextviewforframe_pt1_ct = (TextView) findViewById(R.id.descriptionsonframelayout_pt1_content);
                TextView descriptiontextviewforframe_pt2 = (TextView) findViewById(R.id.descriptionsonframelayout_pt2);
                TextView descriptiontextviewforframe_pt2_ct = (TextView) findViewById(R.id.descriptionsonframelayout_pt2_content);
                TextView descriptiontextviewforframe_pt3 = (TextView) findViewById(R.id.descriptionsonframelayout_pt3);

                String descriptionPoint1_content = "Search for <b>" + "\"" + "Creator" + "\"" + "</b> under Service Name<br>";
                descriptiontextviewforframe_pt1.setText(Html.fromHtml("1. "));
                descriptiontextviewforframe_pt1_ct.setText(Html.fromHtml(descriptionPoint1_content));
                descriptiontextviewforframe_pt2.setText(Html.fromHtml("2. "));
                descriptiontextviewforframe_pt2_ct.setText(Html.fromHtml("Remove unused sessions/authtokens<br>"));
                descriptiontextviewforframe_pt3.setText(Html.fromHtml("3. Tap <b>Done</b> "));

                Button doneButton = (Button) findViewById(R.id.authremovalbutton);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        frameLayout.setVisibility(View.GONE);
                    }
                });
            }
        });


        wvLoginPage.getSettings().setJavaScriptEnabled(true);
        wvLoginPage.requestFocus(8);
        final SignInWebChromeClient test = new SignInWebChromeClient();
        wvLoginPage.setWebChromeClient(test);
        // The system locale is used, not a locale set for the app. For example, a device set to
        // zh_CN shows the server switch unless the complete OAuth flow is on.
        Locale current = Resources.getSystem().getConfiguration().locale;
        RelativeLayout loginSettingsWindow = (RelativeLayout) findViewById(R.id.login_settings_layout);
        if (current.toString().startsWith("zh") && !MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
            // Chinese locale users can switch between the Zoho and Baihui servers.
            final ProximaNovaTextView img = (ProximaNovaTextView) findViewById(R.id.settings_icon);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(ZohoCreatorLogin.this, img);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.login_settings_popup, popup.getMenu());

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        // Stores the chosen server under ISBAIHUI and switches the creator domain
                        // to match. It then rebuilds the sign-in URL, using the portal URL when a
                        // portal ID is set, and reloads the web view. Returning false leaves the
                        // click unconsumed.
                        public boolean onMenuItemClick(MenuItem item) {
                            SharedPreferences sharedbaihui = ZohoCreatorLogin.this.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
                            if (item.getItemId() == R.id.baihui) {
                                SharedPreferences.Editor editorBaihuiServerManager = sharedbaihui.edit();
                                editorBaihuiServerManager.putBoolean("ISBAIHUI", true);
                                editorBaihuiServerManager.commit();
                                ZOHOCreator.toggleCreatorDomainForCNServer(true);

                            } else {
                                SharedPreferences.Editor editorBaihuiServerManager = sharedbaihui.edit();
                                editorBaihuiServerManager.putBoolean("ISBAIHUI", false);
                                editorBaihuiServerManager.commit();
                                ZOHOCreator.toggleCreatorDomainForCNServer(false);
                            }

                            wvLoginPage.getSettings().setJavaScriptEnabled(true);
                            wvLoginPage.requestFocus(8);
                            final SignInWebChromeClient test = new SignInWebChromeClient();
                            wvLoginPage.setWebChromeClient(test);
                            signInUrl = ZOHOCreator.getLoginURL(false);
                            wvLoginPage.setWebViewClient(new SignInWebViewClient());
                            if (ZOHOCreator.getPortalID() != 0) {
                                signInUrl = ZOHOCreator.getPortalLoginURL();

                            } else {
                                signInUrl = ZOHOCreator.getLoginURL(false);
                            }
                            wvLoginPage.loadUrl("");
                            wvLoginPage.loadUrl(signInUrl);
                            return false;
                        }


                    });
                    popup.show();
                }
            });
            loginSettingsWindow.setVisibility(View.VISIBLE);
        } else {
            loginSettingsWindow.setVisibility(View.GONE);
            isUserLanguageIsChinease = false;
        }

        // For the same locale, the stored server choice is reapplied on every launch. Other
        // locales drop the stored choice and use the default domain, so moving the device to
        // another locale resets the choice.
        if (current.toString().startsWith("zh")) {
            SharedPreferences sharedbaihui = this.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
            if (sharedbaihui.getBoolean("ISBAIHUI", false)) {
                ZOHOCreator.toggleCreatorDomainForCNServer(true);
            } else {
                ZOHOCreator.toggleCreatorDomainForCNServer(false);
            }

            // A device check failure is only recorded as an analytics event and does not stop the
            // login.
            try {
                ZCreatorDelegate.checkDevice(this);
            } catch (UnsupportedOperationException e) {
                CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "China User - GCM not available");
            }
            isUserLanguageIsChinease = true;
        } else {
            SharedPreferences sharedbaihui = this.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
            sharedbaihui.edit().remove("ISBAIHUI").commit();
            ZOHOCreator.toggleCreatorDomainForCNServer(false);
        }

        /*To clear cookies on Opening the Login page in order to make sure that User is not loggedin while in Login page*/
        CookieManager cm = CookieManager.getInstance();
        CookieSyncManager.createInstance(this);
        cm.removeAllCookie();      //Removes all cookies.


        // Web login mode loads the sign-in page, or the portal login page when a portal ID is set,
        // and lets the web view client watch for the token cookie. The stored group and child
        // positions are reset to 0.
        if (!ZOHOCreator.oAuthImplementationEnabled) {
            signInUrl = ZOHOCreator.getLoginURL(false);
            wvLoginPage.setWebViewClient(new SignInWebViewClient());
            if (ZOHOCreator.getPortalID() != 0) {
                signInUrl = ZOHOCreator.getPortalLoginURL();
            }
            wvLoginPage.loadUrl(signInUrl);
            wvLoginPage.requestFocus(View.FOCUS_DOWN);
            MobileUtil.setUserObject("GROUPPOSITION", 0);
            MobileUtil.setUserObject("CHILDPOSITION", 0);
        } else {
            // In OAuth mode this callback replaces the web login. A completed fetch sets the user
            // and starts the login task. A fetch the user cancelled closes this screen. Other
            // failures are reported unless the activity is already finishing.
            oAuthTokenCallback = new CreatorOAuthUtil.CreatorOAuthTokenCallback() {
                @Override
                public void onTokenFetchInitiated() {

                }

                @Override
                public void onTokenFetchComplete(Bundle bundle) {
                    CreatorOAuthUtil.setZohoUserFromUserData(getApplicationContext());
                    startAsyncTask();
                }

                @Override
                public void onTokenFetchFailed(String failureStatus) {
                    if ("User cancelled".equals(failureStatus)) {
                        finish();
                    } else {
                        if (!isFinishing()) {
                            SplashScreen.doErrorReportingIfTokenFetchFailed(ZohoCreatorLogin.this, failureStatus);
                        }
                    }
                }
            };

            // When the OAuth token limit is exceeded, show the instructions for revoking unused sessions.
            if (getIntent().getBooleanExtra("IS_OAUTH_TOKEN_EXCEED_FLOW", false) && !CreatorOAuthUtil.isUserSignedIn(getApplicationContext())) {
                // Only the revoke instructions show. The client is still set so that the revoke
                // pages loaded later from the center button are tracked.
                wvLoginPage.setWebViewClient(new SignInWebViewClient());
                wvLoginPage.setVisibility(View.GONE);
                hideprogressbar();
                exceedAuthInfoLayout.setVisibility(View.VISIBLE);
                infoAbtAuth.setText(R.string.loginscreen_label_loginexceededinstruction);

            } else if (MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED && !MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
                // Google sign-in applies only outside the complete OAuth flow. If the user is
                // already signed in, nothing is presented.
                if (!CreatorOAuthUtil.isUserSignedIn(getApplicationContext())) {
                    CreatorOAuthUtil.presentGoogleAccountChooser(this, oAuthTokenCallback);
                }
            } else {
                // A user who is already signed in closes this screen without starting the login
                // task.
                if (!CreatorOAuthUtil.isUserSignedIn(getApplicationContext())) {
                    CreatorOAuthUtil.presentAccountChooser(this, oAuthTokenCallback, null);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Replaces the login UI with the bookings error page. A ViewStub can be inflated only once, so
     * the stub lookup succeeds only on the first call. Any started login task is cancelled before
     * the progress, login and network error layouts are hidden.
     */
    public void showBookingsErrorPageUI() {

        View errorLayout = ((ViewStub) findViewById(R.id.bookings_login_error_stub)).inflate();

        MobileUtil.updateErrorPageUIForBookings(errorLayout, this);

        if (navListTask != null) {
            navListTask.cancelAsyncTask();
        }

        findViewById(R.id.progressBarForWebViewLoad).setVisibility(View.GONE);
        findViewById(R.id.layoutForWebViewLogin).setVisibility(View.GONE);
        findViewById(R.id.networkerrorlayoutlogin).setVisibility(View.GONE);
    }

    /**
     * Called from onPageStarted once a token has been read. An empty token reloads the sign-in
     * page. Otherwise the web view is hidden; on Android M and later the task starts here only
     * when the permission helper returns true, and onRequestPermissionsResult starts it for a
     * result with the same request code.
     */
    private void onSuccess(String url) {
        if (TextUtils.isEmpty(authtoken)) {
            wvLoginPage.loadUrl(signInUrl);
        } else {
            // startAsyncTask also sets opened. Checking it here keeps redirects that arrive after
            // the token from starting a second task.
            if (!opened) {
                opened = true;
                wvLoginPage.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (MobileUtil.requestAppPermissionIfRequired(ZohoCreatorLogin.this, null, 103, REQUEST_CODE_PERMISSION_TO_USE_STORAGE, true, false, null)) {
                        startAsyncTask();
                    }
                } else {
                    startAsyncTask();
                }
            }
        }
    }

    final class SignInWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }


    }

    /**
     * Methods marked JavascriptInterface can be called from page scripts once the object is added
     * to a web view. signUp opens the portal sign-up screen through the outer activity.
     */
    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void signUp() throws ZCException {

            Intent intent = new Intent(ZohoCreatorLogin.this, CustomerPortalSignUpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Tracks each page of the web login. It reads cookies when a page starts and adjusts the
     * revoke and portal layouts when a page finishes.
     */
    private class SignInWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Callbacks that arrive while the activity is finishing are ignored, so no views or
            // tasks are touched.
            if (isFinishing()) {
                return;
            }
            lastLoadedURL = url;
            // Pages on that host get a wide viewport, overview mode and pinch zoom, without the
            // on-screen zoom buttons.
            if (url.contains("login.zodoor.com/")) {
                WebSettings webSettings = view.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
            }
            try {

                // In portal mode, cookies are not read on the accounts sign-in page. On every
                // other portal page, and on all pages outside portal mode, getCookie runs at each
                // page start.
                if (!url.contains(ZOHOCreator.getDefaultAccountsDomain()+"/accounts/signin") && isCustomerPortal) {
                    getCookie(url);

                } else if (!isCustomerPortal) {
                    getCookie(url);
                }

                // The token check follows the cookie read, so a token set by this very redirect is
                // seen at once. Loading is stopped before onSuccess so the target page does not
                // render.
                if (authtoken != null && authtoken.length() > 0) {
                    wvLoginPage.stopLoading();
                    onSuccess(url);
                } else if (url.contains("error")) {
                    String[] splitErrorValue = url.split("=");
                    if (splitErrorValue[1].equals("EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS")) {
                        // For the token limit error, the web view is cleared and hidden and the
                        // revoke instructions are shown instead.
                        wvLoginPage.stopLoading();
                        wvLoginPage.loadDataWithBaseURL("", "<html><body><p style=font-size: 50%/>Loading... Please wait</p></body></html>", "text/html", "utf-8", "");
                        view.setVisibility(View.GONE);
                        exceedAuthInfoLayout.setVisibility(View.VISIBLE);
                        if (MobileUtil.isZohoBoxApp(getContext())) {
                            infoAbtAuth.setText(R.string.loginscreen_label_loginexceededinstruction);
                        } else {
                            infoAbtAuth.setText(R.string.loginscreen_label_loginexceededinstruction);
                        }
                    } else if (splitErrorValue[1].equals("USER_NOT_CONFIRMED")) {
                        // Unconfirmed accounts get a long toast, and the page keeps loading.
                        String accountNotConfirmedMessage = getString(R.string.loginscreen_accountnotconfirmed_error);
                        Toast toast = Toast.makeText(ZohoCreatorLogin.this, "", Toast.LENGTH_LONG);
                        toast.setText(accountNotConfirmedMessage);
                        toast.show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (isFinishing()) {
                return;
            }
            // getCookie(url) can return null when no cookie is set for the URL. The revoke pages show the
            // Done bar only when an IAMAGENTTICKET cookie is present.
            if ((url.contains("https://accounts.zoho.com/iam/ui/settings/api-tokens.jsp") || url.contains("/u/h#sessions/userconnectedmobileapps")) && CookieManager.getInstance().getCookie(url) != null && CookieManager.getInstance().getCookie(url).contains("IAMAGENTTICKET")) {
                topLayout.setVisibility(View.VISIBLE);
            }
            // The session list page matches both checks, so for that page the Done bar shows
            // whether or not the ticket cookie is present.
            if (url.contains("https://accounts.zoho.com/ui/settings/api-tokens.jsp") || url.contains("/u/h#sessions/userconnectedmobileapps")) {
                topLayout.setVisibility(View.VISIBLE);
            }
            // The reload listener is attached again after every page finish. Tapping it shows
            // progress, hides the network error layout and reloads signInUrl.
            findViewById(R.id.imageViewReloadForNetworklogin).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    findViewById(R.id.progressBarForWebViewLoad).setVisibility(View.VISIBLE);
                    findViewById(R.id.networkerrorlayoutlogin).setVisibility(View.GONE);
                    wvLoginPage.loadUrl(signInUrl);
                }
            });
            // Portal mode reveals the login label and the web view, and shows the sign-up link
            // only when self sign-up is on. The progress bar is hidden 400 ms later instead of at
            // once.
            if (isCustomerPortal) {
                loginTextView.setVisibility(View.VISIBLE);
                wvLoginPage.setVisibility(View.VISIBLE);
                if (selfSignup) {
                    signUpTextView.setVisibility(View.VISIBLE);
                    signUpTextView.setText(Html.fromHtml("<a href = \"google\">" + "Sign Up" + "</a>"));
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideprogressbar();

                    }
                }, 400);
            } else {
                hideprogressbar();
            }
        }
    }

    @Override
    public void onPostExecute() {

        // Runs after doInBackground. Session and expired cookies are always cleared. All cookies
        // are cleared when zidp is exactly F, Y or G, or contains P; for example, zidp "P1" clears
        // everything, while "X" keeps persistent cookies.
        MobileUtil.setIsFromSplash(false);
        MobileUtil.setIsFromLogin(true);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        if (zidp.equals("F") || zidp.equals("Y") || zidp.equals("G") || zidp.contains("P")) {
            cookieManager.removeAllCookie();
        }

		// A bookings account error flagged in doInBackground shows the error page and stops here.
		// The flag is reset first so a later run starts clear.
		if(MobileUtil.isBookingsService() && isBookingsAccountErrorOccurred){
            isBookingsAccountErrorOccurred = false;
            showBookingsErrorPageUI();
            return;
        }

        // A portal login always goes to the application dashboard with the user, skipping the
        // cleanup and deep link steps below.
        if (ZOHOCreator.getPortalID() != 0) {
            Intent intent = new Intent(this, ApplicationDashBoardActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putParcelable("ZOHOUSER", zohoUser);
            // With NEW_TASK, CLEAR_TASK clears the current task, so the next screen becomes its
            // root and back does not return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle1);
            showAnalyticsConsentScreenAndStartNextActivity(this, intent, zohoUser);
        } else {
            // After an invalid ticket logout, local data is reset only when the stored previous
            // email and the current user's first email are both non-empty and differ. The reset
            // covers components, files, the records database and shortcuts. For example, stored
            // "A" and current "B" reset, while an empty stored value keeps everything. A normal
            // login always clears accessed components and shortcuts.
            if (isInvalidTicketLogin) {
                try {
                    ZOHOUser user = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(getContext()));
                    if (user != null) {
                        SharedPreferences loginDetails = getSharedPreferences("LoginPreferences", Activity.MODE_PRIVATE);
                        String previousEmailID = loginDetails.getString("PREVIOUS_LOGIN_USER_NAME", "");
                        List<String> arrayList = user.getEmailAddresses();
                        if (arrayList.size() > 0) {
                            String currentEmailID = arrayList.get(0);
                            if ((previousEmailID.length() != 0) && (currentEmailID != null && currentEmailID.length() != 0)) {
                                if (!previousEmailID.equals(currentEmailID)) {
                                    MobileUtil.deleteAccessedComponents(getContext());
                                    MobileUtil.deleteStoredFiles(getContext());
                                    ZOHOCreator.setRecordsDBHelper(new RecordsDBHelper(ZohoCreatorLogin.this));
                                    AppShortcutsUtil.removeAllShortcuts(ZohoCreatorLogin.this);
                                }
                            }
                        }
                    }
                } catch (ZCException e) {
                    e.printStackTrace();
                }
            } else {
                MobileUtil.deleteAccessedComponents(this);
                AppShortcutsUtil.removeAllShortcuts(ZohoCreatorLogin.this);
            }

            // Any one of these three extras marks the app as not standalone.
            if (getIntent().getBooleanExtra("GETAUTHTOKENFROMSECTIONLIST", false) || getIntent().getBooleanExtra("ISHTTPS", false) || getIntent().getBooleanExtra("ISZOHOCREATOR", false)) {
                MobileUtil.setIsStandAloneApp(false);
            }

            Class<?> nextActivity = ZohoCreatorDashBoardActivity.class;
            // Outside both flows the application list is the next screen. A deep link can replace
            // it with a screen that depends on the component type.
            if (MobileUtil.isAppBoxNewFlow() && !MobileUtil.isIndividualMobileCreatorApp(getContext())) {
                nextActivity = ZohoCreatorDashBoardActivity.class;
                // Within the new flow, a login started from a section list goes to the application
                // dashboard instead.
                if (getIntent().getBooleanExtra("GETAUTHTOKENFROMSECTIONLIST", false)) {
                    nextActivity = ApplicationDashBoardActivity.class;
                }
            } else if (MobileUtil.isIndividualMobileCreatorApp(getContext())) {
                nextActivity = ApplicationDashBoardActivity.class;
            }
            // A deep link changes the target only when no individual app error was recorded and
            // the link name resolves to a component in the current section list. Record summary
            // and PDF or print report links then open the detail view instead. The material layout
            // is set whenever the deep link flag is on and no error was recorded.
            boolean isDeepLinkHandlingActivity = getIntent().getBooleanExtra("DEEPLINKING_LOAD_SCREEN_SEPERATELY", false);
            if (isDeepLinkHandlingActivity && (errorMessageForIndividualApp == null || errorMessageForIndividualApp.isEmpty())) {
                ZCComponent zcComponent = ApplicationDashBoardActivity.getComponentFromLinkName(ZOHOCreator.getCurrentSectionList(), getIntent().getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME"), getIntent().getStringExtra("DEEPLINKING_QUERY_STRING"));
                if (zcComponent != null) {
                    nextActivity = MobileUtil.chooseActivity(zcComponent.getType());
                    ZOHOCreator.setCurrentComponent(zcComponent);
                    // When the extra is absent, the report type defaults to REPORT_NORMAL, which
                    // keeps the activity chosen for the component.
                    short reportType = getIntent().getShortExtra("DEEPLINKING_REPORT_LOAD_TYPE", DeepLinkingUtil.DeepLinkingURLInfo.REPORT_NORMAL);
                    if (reportType == DeepLinkingUtil.DeepLinkingURLInfo.REPORT_RECORD_SUMMARY || reportType == DeepLinkingUtil.DeepLinkingURLInfo.REPORT_PDF_OR_PRINT) {
                        nextActivity = DetailViewListActivity.class;
                    }
                }
                ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
            }

            // Deep link and origin extras are copied to the next activity so it can carry on the
            // request. REMFRAGMENT is copied only when present.
            Intent intent = new Intent(this, nextActivity);
            Bundle bundle1 = new Bundle();
            bundle1.putParcelable("ZOHOUSER", zohoUser);
            if (getIntent().getStringExtra("REMFRAGMENT") != null) {
                intent.putExtra("REMFRAGMENT", getIntent().getStringExtra("REMFRAGMENT"));
            }
            intent.putExtra("IS_OPEN_DASHBOARD_ON_BACK_PRESS", getIntent().getBooleanExtra("IS_OPEN_DASHBOARD_ON_BACK_PRESS", false));
            intent.putExtra("DEEPLINKING_COMPONENT_LINK_NAME", getIntent().getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME"));
            intent.putExtra("DEEPLINKING_QUERY_STRING", getIntent().getStringExtra("DEEPLINKING_QUERY_STRING"));
            intent.putExtra("FROM_LINK_URL", getIntent().getBooleanExtra("FROM_LINK_URL", false));
            intent.putExtra("ISHTTPS", getIntent().getBooleanExtra("ISHTTPS", false));
            intent.putExtra("ISZOHOCREATOR", getIntent().getBooleanExtra("ISZOHOCREATOR", false));
            intent.putExtra("GETAUTHTOKENFROMSECTIONLIST", getIntent().getBooleanExtra("GETAUTHTOKENFROMSECTIONLIST", false));
            // The individual app error, which may be null, is passed only for individual apps.
            if (MobileUtil.isIndividualMobileCreatorApp(this)) {
                intent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", errorMessageForIndividualApp);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle1);
            showAnalyticsConsentScreenAndStartNextActivity(this, intent, zohoUser);

        }
    }

    /**
     * Reads the cookies for a URL and copies the recognised values into fields; called at each
     * page start. Portal logins read from an accounts root URL chosen by domain, and fall back to
     * the last one listed when none of the first three match. A value already set is kept when its
     * cookie is missing.
     */
    private void getCookie(String url) {
        String cookie = null;

        CookieManager cm = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists from Lollipop. It lets the login web view accept
            // cookies set by third-party domains.
            cm.setAcceptThirdPartyCookies(wvLoginPage, true);
        }
        if (ZOHOCreator.getPortalID() != 0) {

            if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.com")) {
                url = "https://accounts.zoho.com/";
            } else
            if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.localzoho.com")) {
                url = "https://accounts.localzoho.com/";
            }
            else if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.eu")) {
                url = "https://accounts.zoho.eu/";
            }
            else {
                url = "https://accounts.localzoho.eu/";
            }
        }
        cookie = cm.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            // The header looks like "a=1; b=2". Splitting on ';' leaves leading spaces, which the
            // contains checks tolerate. Each value is the text after the first '=', up to any next
            // '='; for example " zidp=F" gives "F".
            String cookieValues[] = cookie.split(";");
            for (String cookieValue : cookieValues) {
                if (cookieValue.contains("IAMAUTHTOKEN") || cookieValue.contains("clientauthtoken")) {
                    authtoken = cookieValue.split("=")[1];
                } else if (cookieValue.contains("zidp")) {
                    zidp = cookieValue.split("=")[1];
                } else if (cookieValue.contains("IAMAGENTTICKET_un")) {
                    userId = cookieValue.split("=")[1];
                } else if (cookieValue.contains("IAMAGENTTICKET")) {
                    String agentTicket = cookieValue.split("=")[1];
                } else if (cookieValue.contains("clientnativeauthtoken") || cookieValue.contains("clientauthtoken")) {
                    String[] nativeAuthToken = cookieValue.split("=");
                    if (ZOHOCreator.getPortalID() != 0) {
                        authtoken = nativeAuthToken[1];
                    }
                } else if (cookieValue.contains("dcl_pfx=")) {
                    dclPfx = cookieValue.split("=")[1];
                } else if (cookieValue.contains("dcl_bd=")) {
                    dclbd = cookieValue.split("=")[1];
                } else if (cookieValue.contains("is_pfx=")) {
                    isPfx = cookieValue.split("=")[1];
                }
            }
        }
    }

    @Override
    public void doInBackground() throws ZCException {
        // Does the login work for the task started by startAsyncTask. Exceptions of type 2 or 10
        // are printed and swallowed, so onPostExecute still runs its navigation. Any other type
        // propagates to the task.
        try {
            if (isCustomerPortal && MobileUtil.isIndividualMobileCreatorApp(getContext())) {
                // Customer portal users of individual apps are switched to the appcreator domain.
                if (ZOHOCreator.getCreatorServerDomain() != null && ZOHOCreator.getCreatorServerDomain().contains("local")) {
                    ZOHOCreator.setDefaultCreatorDomain("appcreator.localzoho.com");
                } else {
                    ZOHOCreator.setDefaultCreatorDomain("appcreator.zoho.com");
                }
            }
            // Web login passes the token and the domain cookie values to ZOHOCreator.login. OAuth
            // mode instead loads the user with its OAuth details and keeps it for onPostExecute.
            if (!ZOHOCreator.oAuthImplementationEnabled) {
                ZOHOCreator.login(authtoken, true, dclPfx, dclbd, isPfx);

            } else {
                // Here gettinig zoho user from ZOHOCreator class object
                ZOHOUser user = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(this));
                ZOHOUser userForOauth = user;
                if (userForOauth != null) {
                    userForOauth.setZohoUserDetailsForOAuth(MobileUtil.isNetworkAvailable(getContext()));
                    zohoUser = userForOauth;
                }
            }

            // Logins in the Chinese locale record which server and first email were used. The
            // server is reported as CN when the prefixed domain contains that host, and as ZOHO
            // otherwise.
            if (isUserLanguageIsChinease) {
                String emailAddress = "";
                String userServer = "ZOHO";
                ZOHOUser zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(this));
                if (zohoUser != null) {
                    List<String> emailAddressList = zohoUser.getEmailAddresses();
                    if (emailAddressList != null && emailAddressList.size() > 0) {
                        emailAddress = emailAddressList.get(0);
                    }
                }
                userServer = (MobileUtil.getCreatorServerDomainWithPrefix() != null && MobileUtil.getCreatorServerDomainWithPrefix().contains("creator.zoho.com.cn")) ? "CN" : userServer;
                final HashMap<String, String> loginWorkSpaceHashMap = new HashMap<String, String>(2);
                loginWorkSpaceHashMap.put("Server", userServer);
                loginWorkSpaceHashMap.put("Email ID", emailAddress);
                CreatorJAnalyticsUtil.addEvent("Common - User Specific Data ", "China User", loginWorkSpaceHashMap);
            }

            // The China server event is sent only once. The flag stored after the first report
            // skips it on later logins.
            final SharedPreferences chineaseUserNotification = this.getSharedPreferences("Login", Activity.MODE_PRIVATE);
            if (MobileUtil.getCreatorServerDomainWithPrefix() != null && ZOHOCreator.getCreatorServerDomain().equalsIgnoreCase("creator.zoho.com.cn") && !chineaseUserNotification.getBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", false)) {

                final SharedPreferences.Editor editor = chineaseUserNotification.edit();
                CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "China User");
                editor.putBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", true);
                editor.commit();
            }

            // Portal logins record that a token was generated and whether the accounts domain is
            // the EU one, then load the user and register for notifications. Other logins run the
            // initial task setup when no production property exists, clear cached profile pictures
            // and run doInitialWork.
            if (isCustomerPortal) {
                final SharedPreferences customer = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
                final SharedPreferences.Editor customerEditor = customer.edit();
                customerEditor.putBoolean("AUTHGEN", true);
                if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.eu")) {
                    customerEditor.putBoolean("ISEUDOMAIN", true);
                } else {
                    customerEditor.putBoolean("ISEUDOMAIN", false);
                }
                customerEditor.commit();
                ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(this));
                ZCreatorDelegate.delegate.registerNotification();
            } else {
                if (ZOHOCreator.getProperty("production") == null) {
                    MobileUtil.setInitialTask(this, null);
                }
                // Clear the cached profile pictures
                try {
                    // Only the files directly inside the folder are deleted. A path that is not a
                    // directory is skipped, and any exception is printed without stopping the
                    // login.
                    File externalFile = new File(Environment.getExternalStorageDirectory(), MobileUtil.getUserProfilePicFileLocation(getContext()));
                    if (externalFile.isDirectory() && externalFile.listFiles() != null) {
                        File[] allFiles = externalFile.listFiles();
                        for (File eachFile : allFiles) {
                            eachFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MobileUtil.doInitialWork(this);
            }

            ZOHOCreator.setRecordsDBHelper(new RecordsDBHelper(this));

            ZCApplication zcApplication = null;

            // A login started from a section list carries the application to open in its intent.
            if (getIntent().getBooleanExtra("GETAUTHTOKENFROMSECTIONLIST", false)) {
                zcApplication = getIntent().getParcelableExtra("DEEPLINKING_ZC_APPLICATION");
                ZOHOCreator.setCurrentApplication(zcApplication);
            }

            // Sections are loaded only in the new flow, and only for individual apps or when an
            // application was passed in. Bookings builds first set the bookings app as the current
            // application.
            if (MobileUtil.isAppBoxNewFlow() && (MobileUtil.isIndividualMobileCreatorApp(getContext()) || zcApplication != null)) {
                List<ZCSection> zcSection = new ArrayList<ZCSection>();
                this.zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(this));
                try {
					if(MobileUtil.isBookingsService()) {
						ZOHOCreator.setCurrentApplication(ZOHOCreator.getAppDetailsForBookingsService());
					}
                    zcSection = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), MobileUtil.isNetworkAvailable(getContext()));
                } catch (ZCException zcException) {
                    // Type 5 keeps the section list empty and stores the message for the next
                    // screen. Type 11 in bookings sets the flag and returns before any list is
                    // stored. Other types are rethrown to the outer catch.
                    if (zcException.getType() != 5) {
						if((MobileUtil.isBookingsService() && zcException.getType() == 11)){
                            isBookingsAccountErrorOccurred = true;
                            return;
                        }
                        throw zcException;
                    }
                    errorMessageForIndividualApp = zcException.getMessage();
                }
                ZOHOCreator.setCurrentSectionList(zcSection);
            }
        } catch (ZCException e) {
            e.printStackTrace();
            if (e.getType() == 2 || e.getType() == 10) {
            } else {
                throw e;
            }
        }
    }


    /**
     * startAsyncTask sets this to true, and getShowCrouton reads it back.
     */
    public void setShowCrouton(boolean value) {
        this.isShowCrouton = value;
    }

    public boolean getShowCrouton() {
        return this.isShowCrouton;
    }


    @Override
    public Context getContext() {
        return this;
    }


    /**
     * True only when an active network exists and is connected. hideprogressbar uses it to choose
     * between the login layout and the network error layout.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isOffline) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onBackPressed() {
        // A login task that has not finished is cancelled with interruption before the default
        // back handling.
        if (navListTask != null && navListTask.getStatus() != AsyncTask.Status.FINISHED) {
            navListTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    public int getProgressBarId() {
        return 0;
    }

    @Override
    public void setProgressBarId(int id) {

    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public void setReloadPageId(int id) {

    }

    void setZOHOUser(ZOHOUser user) {
        this.zohoUser = user;
    }

    ZOHOUser getZOHOUser() {
        return this.zohoUser;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
    }

    @Override
    public void onResume() {
        // The extra is put on this activity's intent before super.onResume, so it is already
        // present while the superclass resumes.
        getIntent().putExtra("IS_SHAKE_FEEDBACK_DISABLED", true);
        super.onResume();
        // When the app configuration differs from the system one, the system configuration is
        // reapplied through onConfigurationChanged.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled. The progress bar shows and the login task
        // starts whether or not the permission was granted.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_TO_USE_STORAGE:
                findViewById(R.id.progressBarForWebViewLoad).setVisibility(View.VISIBLE);
                startAsyncTask();
                break;
        }
    }

    /**
     * When both views exist, hides the login layout and shows progress. It then creates and runs a
     * new task with this activity as its invoker. opened is set so onSuccess will not start
     * another task.
     */
    private void startAsyncTask() {
        View webViewLayout = findViewById(R.id.layoutForWebViewLogin);
        View progressLayout = findViewById(R.id.progressBarForWebViewLoad);
        if (webViewLayout != null && progressLayout != null) {
            webViewLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.networkerrorlayoutlogin).setVisibility(View.GONE);
        }
        navListTask = new ZCAsyncTask(this);
        setShowCrouton(true);
        navListTask.execute();
        opened = true;
    }


    /**
     * Does nothing while a login task is pending or running, so page loads during login do not
     * bring the web view back. Otherwise it shows the login layout or the network error layout,
     * depending on connectivity.
     */
    void hideprogressbar() {
        if (navListTask == null || navListTask.getStatus() == AsyncTask.Status.FINISHED) {
            findViewById(R.id.progressBarForWebViewLoad).setVisibility(View.GONE);
            if (isNetworkAvailable()) {
                findViewById(R.id.layoutForWebViewLogin).setVisibility(View.VISIBLE);
                findViewById(R.id.networkerrorlayoutlogin).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layoutForWebViewLogin).setVisibility(View.GONE);
                findViewById(R.id.networkerrorlayoutlogin).setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Starts the next screen and finishes the given activity only when the consent dialog reports
     * dismissal, so the current screen stays until then. Because it is static, it takes the
     * activity to act on as a parameter.
     */
    static void showAnalyticsConsentScreenAndStartNextActivity(final Activity activity, final Intent intent, final ZOHOUser zohoUser) {
        CreatorJAnalyticsUtil.setUserInstanceAndShowConsentDialog(activity, zohoUser, new CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog() {
            @Override
            public void OnDismiss() {
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A login task that has not finished is cancelled with interruption when the screen is
        // destroyed.
        if (navListTask != null && navListTask.getStatus() != AsyncTask.Status.FINISHED) {
            navListTask.cancel(true);
        }
    }
}
