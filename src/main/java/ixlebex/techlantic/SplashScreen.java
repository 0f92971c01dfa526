/*
 * Drives the app's launch screen. It applies the device language, prepares the records database
 * and any saved server settings, then follows one of three paths: a customer portal with a URL
 * field and a sign-in web page, a single-app build, or the general build with password, Google or
 * OAuth sign-in. Every path ends by running a ZCAsyncTask built with this activity as its
 * ZCTaskInvoker. doInBackground resolves the user, application and sections into fields, and
 * onPostExecute reads those fields to show an error, the sign-in page or the next activity. Shared
 * state lives in ZOHOCreator's static setters and the "Login" and "CUSTOMERPORTAL" preference
 * files, so portal domains and ids must be set before a task starts.
 */
package ixlebex.techlantic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SplashScreen extends ZCActionBarActivity implements ZCTaskInvoker {
    private static final String TAG = "SPLASH_SCREEN";
    private static final boolean IS_FULL_WEBVIEW_FLOW = true;
    /**
     * Request code handed to MobileUtil.requestAppPermissionIfRequired before the post-login task.
     * onRequestPermissionsResult matches only this code and then starts that task whatever the
     * user granted.
     */
    private static final int REQUEST_CODE_PERMISSION_TO_USE_STORAGE = 1;
    /**
     * Login page for the web view: the portal login URL when a portal id is known, otherwise the
     * general login URL. onPostExecute and onSuccess load it again when no auth token has been
     * captured yet.
     */
    private String signInUrl;
    /**
     * Assigned only in doCustomerPortalWork, so everything that touches it runs on the portal
     * path. onPostExecute blanks it on a portal error and loads the sign-in page into it when no
     * user exists.
     */
    private WebView wvLoginPage;
    private RelativeLayout splashWebViewLayout;
    /**
     * Most recently started navigation task. Most call sites cancel it before replacing it, so two
     * lookups do not race. A few paths start tasks that are not kept here, and those cannot be
     * cancelled through this field.
     */
    private ZCAsyncTask navTask;
    private LinearLayout signin_google_btn_layout;
    private LinearLayout signIncontainer;
    private ProximaNovaTextView signin_zoho_btn;
    private ProximaNovaTextView signin_baihui_btn;
    /**
     * User resolved by doInBackground or passed in through setZOHOUser. It is sent to the next
     * activity as the ZOHOUSER parcelable and tested for null to choose between sign-in and the
     * dashboard.
     */
    private ZOHOUser zohoUser;
    /**
     * Returned to the task through getShowCrouton; every task launch in this class sets it to true
     * first.
     */
    private boolean isShowCrouton;
    /**
     * View ids the task reads through getReloadPageId and getProgressBarId. progressBarId starts
     * as the splash spinner and is later switched to the portal layouts, so the task shows
     * progress in whichever layout is currently visible.
     */
    private int reloadPageId;
    private int progressBarId;
    /**
     * Activity that onPostExecute starts on the non-portal path. Only doInBackground assigns it,
     * so it stays null on a portal run and must be set by a finished non-portal doInBackground
     * before it is used.
     */
    private Class nextActivityClass;
    private ProximaNovaTextView portalErrorTextView;
    /**
     * Auth token read from web view cookies by getCookie. A non-empty value makes onPageStarted
     * call onSuccess and makes doInBackground log in with it. Nothing in this class clears it once
     * it is set.
     */
    private String authtoken;
    private ProximaNovaTextView forgotPasswordTextView;
    private ProximaNovaTextView signUpTextView;
    private ProximaNovaTextView loginTextView;
    /**
     * Set the first time onSuccess runs with a token. The progress layout, the
     * IS_LOGIN_SUCCESS_IN_PORTAL flag and the post-login task therefore happen once, although
     * onPageStarted keeps calling onSuccess for every new page.
     */
    private boolean opened;
    private String zidp;
    /**
     * Cookie values dcl_pfx, dcl_bd and is_pfx, passed unchanged to ZOHOCreator.login together
     * with authtoken; each stays null when its cookie was absent.
     */
    private String dclPfx;
    private String dclbd;
    private String isPfx;
    private CustomProgressBar portalProgressBar;
    /**
     * True for a portal app built for one portal. The URL field is hidden, a logo and header are
     * shown, the text watcher is skipped and the web view later fills the screen.
     */
    private boolean isCustomizedPortalApp;
    private String userId;
    /**
     * True when the system locale string starts with "zh". Together with
     * MobileUtil.IS_COMPLETE_OAUTH_FLOW it shows the global and China server buttons and changes
     * how a cancelled or failed token fetch restores the screen.
     */
    private boolean isFromChineseUser = false;
    private RelativeLayout progressbarLayout;
    /**
     * Read once in onCreate from MobileUtil.isCustomerPortalApp; it selects the portal branch in
     * doInBackground and onPostExecute.
     */
    private boolean isCustomerPortal = false;
    private String portalAppId;
    /**
     * Portal lookup response. Every portal run of doInBackground that returns normally assigns it,
     * and onPostExecute reads its "status" and "message" keys, where status "error" means the
     * portal could not be resolved.
     */
    private HashMap<String, String> respHashMap;
    /**
     * Message of a ZCException of type 5. It is forwarded under ERROR_MESSAGE_INDIVIDUAL_APP,
     * while an empty section list lets the next screen still open.
     */
    private String errorMessageForIndividualApp;
    private boolean hideCroutonIfCroutonEnabledInPortal = false;
    /**
     * One-shot guards, so the individual portal login layout and the URL bar layout change are
     * each applied once. Every caller sets its flag to true before calling the layout method.
     */
    private boolean isIndividualPortalLayoutChanged = false;
    private boolean isPortalLoginFirstLayoutLayoutChanged = false;
    /**
     * Host endings offered under the portal URL field. addLocalDomainToPortalSuggestions may
     * append a country code ending.
     */
    private List<String> portalURLSuggestions = null;
    /**
     * Passed to Color.parseColor for the portal backgrounds. The white default, or any value equal
     * to it ignoring case, keeps the header's own text colour; any other value turns the header
     * text white.
     */
    private String portalScreenBgColorCode = "#FFFFFF";
    /**
     * Whether the portal allows self sign-up. onPageFinished shows the sign-up link only when it
     * is true, and it is refreshed from ZOHOCreator after each successful lookup.
     */
    private boolean selfSignUp = false;
    /**
     * OAuth client id and secret under the keys Client_ID and Client_Secret. They are restored
     * from the CUSTOMERPORTAL preferences and written back, and into the ZCPortal, after a lookup.
     */
    private HashMap<String, String> portalOAuthDetails;
    private String portalAppDisplayName;
    /**
     * Passed to doCustomerPortalWork as isTestApp. When true, the URL field shows the display name
     * read-only and the launch intent's mobile app id is ignored.
     */
    private boolean isPortalDetailsFromFile;
    /**
     * Bundle from a deep link that first had to go through portal login. onPostExecute uses it to
     * open the linked component directly and copies all its extras into the next intent.
     */
    private Bundle deeplinkingBundle;
    /**
     * Backing list of the suggestion ListView adapter. The adapter keeps this exact object, so it
     * is cleared and refilled in place and never reassigned after the adapter is built.
     */
    private List<String> tempPortalURLSuggestions = null;
    /**
     * Set when a bookings service lookup fails with type 11; the login screen receives it as
     * isBookingsAccountErrorOccurred.
     */
    private boolean isBookingsAccountErrorOccurred = false;
    /**
     * Set when the portal section fetch fails with a network error and no fresh token; the
     * dashboard receives it as IS_PORTAL_SECTION_LIST_FETCH_NEEDED.
     */
    private boolean isNetworkErrorOccurredInPortalSectionListFetch;

    /**
     * Sets the language and the layout, makes sure a records database helper exists and applies
     * saved server settings. It then builds either the portal screen or the general splash screen.
     * On the general path the sign-in buttons are wired, and the first ZCAsyncTask starts either
     * through a deep link or from a runnable posted 300 ms later.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the superclass's
        // onCreate runs.
        isFixedFontScale = true;
        super.onCreate(savedInstanceState);
        ZOHOCreator.setIsAppMemoryNotCleared(true);
        MobileUtil.setAppStarted(true);
        // Resources.getSystem() reports the device configuration rather than this app's own, so a
        // language forced on the app does not hide a Chinese device; a locale such as zh_CN
        // matches the prefix.
        if ((Resources.getSystem().getConfiguration().locale).toString().startsWith("zh")) {
            isFromChineseUser = true;
        }
        ZOHOCreator.setDeviceLocale(Resources.getSystem().getConfiguration().locale);
        // Both branches run before setContentView, so whatever changeLang alters is already in
        // effect when the layout and its strings are inflated.
        if (isFromChineseUser == true) {
            MobileUtil.changeLang(((Resources.getSystem().getConfiguration().locale).getLanguage()), this);
        } else {
            MobileUtil.changeLang((ZOHOCreator.getDeviceLocale().getLanguage()), this);
        }
        setContentView(R.layout.zoho_box_start_screen);
        // Default spinner for the task. doCustomerPortalWork and its delayed runnable switch this
        // to the portal layouts.
        setProgressBarId(R.id.relativelayout_splashprogress);
        isCustomerPortal = MobileUtil.isCustomerPortalApp(this);
        // A new RecordsDBHelper replaces a missing one and also one whose tables were all deleted,
        // so later code always finds a usable helper here.
        if (ZOHOCreator.getRecordDBHelper() == null || (ZOHOCreator.getRecordDBHelper() != null && ZOHOCreator.getRecordDBHelper().isAllTablesDeleted())) {
            ZOHOCreator.setRecordsDBHelper(new RecordsDBHelper(this));
        }
        SharedPreferences preferences = getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE);
        // The referral check runs on every launch until this preference becomes true.
        if (!preferences.getBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", false)) {
            AppInviteUtil.checkReferralCodeFromPlaystore(this);
        }
        // Saved server settings are applied only when the list has more than ten entries, because
        // index 10 is read. Index 0 is the prefix, 1 the creator domain, 2 the accounts domain and
        // 10 the initial portal URL. A shorter or missing list leaves every default untouched.
        if (CreatorOAuthUtil.loadURLFromFile) {
            List<String> array = MobileUtil.loadURLRequirements(this);
            if (array != null && (array.size() > 10)) {
                String prefix = array.get(0);
                ZOHOCreator.setPrefix(prefix);
                String defaultCreatorDomain = array.get(1);
                ZOHOCreator.setDefaultCreatorDomain(defaultCreatorDomain);
                String accountsDomain = array.get(2);
                ZOHOCreator.setDefaultAccountsDomain(accountsDomain);
                String initialPortalURL = array.get(10);
                CreatorOAuthUtil.initWithBaseURL(this, initialPortalURL);
            }
        }
        // Portal apps do all their setup in doCustomerPortalWork and skip the general splash code
        // below.
        if (isCustomerPortal) {
            isPortalDetailsFromFile = ZCreatorDelegate.isPortalDetailsFromFile;
            isCustomizedPortalApp = ZCreatorDelegate.isCustomizedPortalApp;
            doCustomerPortalWork(isPortalDetailsFromFile, isCustomizedPortalApp);
            setClickListenerForExtraViewInPortal();
        } else {
            setClickListenerForExtraViewInCreator();
            setReloadPageId(R.id.relativeLayoutneterrorsplash);
            try {
                // The tile size is taken from the longer side, so it is the same in both
                // orientations. On a 1080 by 1920 screen the width becomes 1920 and each tile is
                // 480 by 480 pixels.
                int width = getWindowManager().getDefaultDisplay().getWidth();
                if (width < getWindowManager().getDefaultDisplay().getHeight()) {
                    width = getWindowManager().getDefaultDisplay().getHeight();
                }
                RelativeLayout relLayout = findViewById(R.id.splashscreen);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bg_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg_pattern, options);
                bg_bitmap = Bitmap.createScaledBitmap(bg_bitmap, width / 4, width / 4, false);
                BitmapDrawable bgbitmapDrawable = new BitmapDrawable(getResources(), bg_bitmap);
                // Repeating on both axes turns the single scaled bitmap into a pattern that covers
                // the whole splash background.
                bgbitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                bgbitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
                relLayout.setBackgroundDrawable(bgbitmapDrawable);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            signIncontainer = findViewById(R.id.signin_container);
            signin_zoho_btn = findViewById(R.id.signin_zoho_btn);
            signin_baihui_btn = findViewById(R.id.signin_baihu_btn);
            signin_google_btn_layout = findViewById(R.id.signin_google_btn_layout);
            progressbarLayout = (RelativeLayout) findViewById(R.id.relativelayout_splashprogress);
            // A single-app build shows the app display name as text in place of the splash icon.
            if (MobileUtil.isIndividualMobileCreatorApp(this)) {
                ProximaNovaTextView splashTextView = findViewById(R.id.splashtextview);
                splashTextView.setVisibility(View.VISIBLE);
                ImageView splashIconImageview = (ImageView) findViewById(R.id.splashIconImageview);
                splashIconImageview.setVisibility(View.GONE);
                splashTextView.setText(ZOHOCreator.getAppDisplayName());
            }
            // Chinese users in the full OAuth flow get both buttons relabelled as the global and
            // China servers. Their click handlers are attached in the delayed runnable below, and
            // the spinner is hidden so the buttons can be seen.
            if (isFromChineseUser == true && MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
                handleSignInLayoutOrientaion(Resources.getSystem().getConfiguration());
                progressbarLayout.setVisibility(View.GONE);
                signin_zoho_btn.setText(getResources().getString(R.string.loginscreen_label_globalserver));
                signin_baihui_btn.setText(getResources().getString(R.string.loginscreen_label_chinaserver));
            }
            // Google sign-in is offered only outside the full OAuth flow. The first button opens
            // the password login screen, and the Google button goes through the account chooser.
            if (MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED && !MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
                signin_zoho_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On a rooted device the dialog is shown and the click stops there. The
                        // dialog's positive button calls this same listener with a null view, so
                        // on that second call the check is skipped and sign-in goes on.
                        if (view != null) {
                            if (checkDeviceRootedIfRequired(SplashScreen.this)) {
                                if (showAlertDialogForRootedDevice(SplashScreen.this, this))
                                    return;
                            }
                        }
                        // The static flag is cleared before the login screen starts, so that
                        // screen and every later task use the non-OAuth sign-in.
                        ZOHOCreator.oAuthImplementationEnabled = false;
                        Intent intent = new Intent(SplashScreen.this, ZohoCreatorLogin.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ZOHOUSER", zohoUser);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                signin_google_btn_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view != null) {
                            if (checkDeviceRootedIfRequired(SplashScreen.this)) {
                                if (showAlertDialogForRootedDevice(SplashScreen.this, this))
                                    return;
                            }
                        }
                        ZOHOCreator.oAuthImplementationEnabled = true;
                        // The callback shows progress while the token is fetched, starts the
                        // navigation task when the token arrives and puts the buttons back if the
                        // fetch fails.
                        CreatorOAuthUtil.presentGoogleAccountChooser(SplashScreen.this, new CreatorOAuthUtil.CreatorOAuthTokenCallback() {
                            @Override
                            public void onTokenFetchInitiated() {
                                if (signIncontainer != null) {
                                    signIncontainer.setVisibility(View.GONE);
                                }
                                if (progressbarLayout != null) {
                                    progressbarLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onTokenFetchComplete(Bundle bundle) {
                                // This flag lets onPostExecute send the Google-user analytics
                                // event once, when the user reaches it.
                                SharedPreferences prefernces = getSharedPreferences("Login", MODE_PRIVATE);
                                prefernces.edit().putBoolean("IS_GOOGLE_USER_SIGNED_IN", true).apply();
                                CreatorOAuthUtil.setZohoUserFromUserData(getApplicationContext());
                                ZOHOCreator.oAuthImplementationEnabled = true;
                                // The previous task is cancelled, so only one navigation task is
                                // running when the new one starts.
                                if (navTask != null) {
                                    navTask.cancel(true);
                                }
                                navTask = new ZCAsyncTask(SplashScreen.this);
                                setShowCrouton(true);
                                navTask.execute();
                            }

                            @Override
                            public void onTokenFetchFailed(String error) {
                                if (signIncontainer != null) {
                                    signIncontainer.setVisibility(View.VISIBLE);
                                }
                                if (progressbarLayout != null) {
                                    progressbarLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
                // Buttons are sized from the screen in pixels. In portrait they take 56% of the
                // width and 6% of the height, so 1080 by 1920 gives 604 by 115. In landscape 1920
                // by 1080 gives a height of 115 from 6% of the width and a width of 614 from 32%,
                // and the buttons sit side by side 15 dp apart.
                float density = getResources().getDisplayMetrics().density;
                float width = getResources().getDisplayMetrics().widthPixels;
                float height = getResources().getDisplayMetrics().heightPixels;
                ViewGroup.MarginLayoutParams zohoParams = (ViewGroup.MarginLayoutParams) signin_zoho_btn.getLayoutParams();
                zohoParams.width = (int) (56 * width / 100);
                zohoParams.height = (int) (6 * height / 100);
                zohoParams.rightMargin = 0;
                zohoParams.leftMargin = 0;
                LinearLayout.LayoutParams googleParams = (LinearLayout.LayoutParams) signin_google_btn_layout.getLayoutParams();
                googleParams.width = zohoParams.width;
                googleParams.height = zohoParams.height;
                if (width > height) {//landscape mode
                    googleParams.height = zohoParams.height = (int) (6 * width / 100);
                    googleParams.width = zohoParams.width = (int) (32 * width / 100);
                    googleParams.topMargin = 0;
                    googleParams.leftMargin = (int) (15 * density);
                    LinearLayout container = (LinearLayout) findViewById(R.id.signin_btn_container);
                    container.setOrientation(LinearLayout.HORIZONTAL);
                }
                signin_zoho_btn.setTextColor(Color.WHITE);
                GradientDrawable bgShape = (GradientDrawable) signin_zoho_btn.getBackground();
                // mutate gives this view its own drawable state, so recolouring it does not
                // recolour other views that share the same background resource.
                bgShape.mutate();
                bgShape.setColor(getResources().getColor(R.color.signin_text_color));
                signin_baihui_btn.setVisibility(View.GONE);
                signin_zoho_btn.setText(getResources().getString(R.string.loginscreen_label_signin));
                signin_zoho_btn.setTextSize(14);
                ProximaNovaTextView signinUsingTextView = (ProximaNovaTextView) findViewById(R.id.signin_using_textview);
                signinUsingTextView.setVisibility(View.GONE);
                // Margins are then set for the current orientation, and the spinner is hidden so
                // the buttons are shown at once.
                handleSignInLayoutOrientaion(Resources.getSystem().getConfiguration());
                progressbarLayout.setVisibility(View.GONE);
                signin_baihui_btn.setVisibility(View.GONE);
            } else {
                signin_google_btn_layout.setVisibility(View.GONE);
            }
            // A launch with data goes through DeepLinkingUtil, which drives navigation itself, so
            // the delayed automatic start below is skipped.
            if (getIntent().getData() != null) {
                initializeDeeplinkingUtil(getIntent().getData());
            } else {
                // Posted 300 ms later. Chinese users in the full OAuth flow who are not signed in
                // get the server buttons. Everyone else gets the navigation task, after a 5 second
                // wait on the first OAuth launch after install.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFromChineseUser == true && MobileUtil.IS_COMPLETE_OAUTH_FLOW && !CreatorOAuthUtil.isUserSignedIn(getApplicationContext())) {
                            signin_zoho_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view != null) {
                                        if (checkDeviceRootedIfRequired(SplashScreen.this)) {
                                            if (showAlertDialogForRootedDevice(SplashScreen.this, this))
                                                return;
                                        }
                                    }
                                    // The global server choice: OAuth on, the CN setup off,
                                    // ISBAIHUI false in the BAIHUI preferences and the creator
                                    // domain moved off the China server, all before the task
                                    // starts. commit writes the flag at once rather than in the
                                    // background.
                                    ZOHOCreator.oAuthImplementationEnabled = true;
                                    CreatorOAuthUtil.changeToCNSetup(getApplicationContext(), false);
                                    SharedPreferences prefernces = getSharedPreferences("BAIHUI", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = prefernces.edit();
                                    edit.putBoolean("ISBAIHUI", false);
                                    edit.commit();
                                    ZOHOCreator.toggleCreatorDomainForCNServer(false);
                                    new ZCAsyncTask(SplashScreen.this).execute();
                                }
                            });
                            signin_baihui_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view != null) {
                                        if (checkDeviceRootedIfRequired(SplashScreen.this)) {
                                            if (showAlertDialogForRootedDevice(SplashScreen.this, this))
                                                return;
                                        }
                                    }
                                    // The China server choice mirrors the global one, with every
                                    // switch set the other way.
                                    ZOHOCreator.oAuthImplementationEnabled = true;
                                    CreatorOAuthUtil.changeToCNSetup(getApplicationContext(), true);
                                    SharedPreferences prefernces = getSharedPreferences("BAIHUI", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = prefernces.edit();
                                    edit.putBoolean("ISBAIHUI", true);
                                    edit.commit();
                                    ZOHOCreator.toggleCreatorDomainForCNServer(true);
                                    new ZCAsyncTask(SplashScreen.this).execute();
                                }
                            });
                            // Outside OAuth, a user that can be read without the network skips the
                            // buttons; a ZCException there is printed and treated as no user.
                            if (!ZOHOCreator.oAuthImplementationEnabled) {
                                ZOHOUser zohoUser = null;
                                try {
                                    zohoUser = ZOHOCreator.getZohoUser(false);
                                } catch (ZCException e) {
                                    e.printStackTrace();
                                }
                                if (zohoUser != null) {
                                    signIncontainer.setVisibility(View.GONE);
                                    new ZCAsyncTask(SplashScreen.this).execute();
                                } else {
                                    signIncontainer.setVisibility(View.VISIBLE);
                                }
                            } else {
                                signIncontainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The preference is written at once, so only the very first OAuth
                            // launch after install waits 5 seconds before hiding the buttons and
                            // starting the task; later launches start immediately.
                            SharedPreferences prefernces = getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
                            boolean alreadyOpened = prefernces.getBoolean("IS_APP_OPENED_FIRST_AFTER_INSTALLATION", false);
                            if (ZOHOCreator.oAuthImplementationEnabled && !alreadyOpened) {
                                prefernces.edit().putBoolean("IS_APP_OPENED_FIRST_AFTER_INSTALLATION", true).commit();
                                ((RelativeLayout) findViewById(R.id.splashscreen)).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (signIncontainer != null) {
                                            signIncontainer.setVisibility(View.GONE);
                                            new ZCAsyncTask(SplashScreen.this).execute();
                                        }
                                    }
                                }, 5000);
                            } else {
                                signIncontainer.setVisibility(View.GONE);
                                new ZCAsyncTask(SplashScreen.this).execute();
                            }
                        }
                    }
                }, 300);
            }
        }// end of else code block of is customer portal
    }

    /**
     * Background half of every ZCAsyncTask started here. It takes one of three paths, single app,
     * portal or general build, and leaves its results in zohoUser, nextActivityClass, respHashMap,
     * the error message and the flags that onPostExecute reads. ZCExceptions that it does not
     * recognise are rethrown to the task.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Single-app path. The login screen is the default, and the dashboard is chosen when a
        // user was read or an OAuth sign-in exists, after which the app's details and sections are
        // loaded.
        if (MobileUtil.isIndividualMobileCreatorApp(getContext())) {
            zohoUser = getZohoUserObjectFromNetworkIfRequired(ZOHOCreator.oAuthImplementationEnabled);
            nextActivityClass = ZohoCreatorLogin.class;
            if (zohoUser != null || CreatorOAuthUtil.isUserSignedIn(this)) {
                nextActivityClass = ApplicationDashBoardActivity.class;
                MobileUtil.doInitialWork(this);
                try {
                    // A bookings service replaces the current application with the service's own
                    // application details before the language lookup uses it.
                    if(MobileUtil.isBookingsService()) {
                        ZOHOCreator.setCurrentApplication(ZOHOCreator.getAppDetailsForBookingsService());
                    }
                    String language = MobileUtil.getUserSelectedLanguageFromSharedPreferences(this, ZOHOCreator.getCurrentApplication());
                    // A stored language choice for the app is set before
                    // getSelectedApplicationDetails, so the details fetch runs with that language
                    // in place.
                    if (language != null) {
                        ZOHOCreator.setSelectedLanguageForApplication(ZOHOCreator.getCurrentApplication().getAppLinkName(), ZOHOCreator.getCurrentApplication().getAppOwner(), language);
                    }
                    ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), MobileUtil.isNetworkAvailable(getContext()));
                } catch (ZCException ex) {
                    // Type 5 keeps the message and an empty section list, so the dashboard still
                    // opens and shows it. Type 11 on a bookings service sends the user back to
                    // login with a flag. Any other type is rethrown.
                    if (ex.getType() == 5) {
                        errorMessageForIndividualApp = ex.getMessage();
                        ZOHOCreator.setCurrentSectionList(new ArrayList<ZCSection>());
                    }
                    else {
                        if(MobileUtil.isBookingsService() && ex.getType() == 11) {
                            nextActivityClass = ZohoCreatorLogin.class;
                            isBookingsAccountErrorOccurred = true;
                        }
                        else {
                            throw ex;
                        }
                    }
                }

            }
        } else if (isCustomerPortal) {
            boolean fileLoaded = false;
            // When a URL-requirements file exists and no portal owner is known yet, the portal is
            // looked up with portalAppId now. The run then returns after the user handling below
            // instead of doing the id-based lookup at the end.
            if (ZCAppConfiguration.isPortalURLRequirementsFileExists(this) && (ZOHOCreator.getPortalSharedBy() == null || ZOHOCreator.getPortalSharedBy().isEmpty())) {
                respHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                fileLoaded = true;
                if (ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0) {
                    ZOHOCreator.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
                }
                // With true this only stamps today as the portal fetch day. The check inside then
                // finds a same-day stamp and returns without a network call, which postpones the
                // next refresh to a later day.
                fetchPortalDetailsFromNetworkIfRequired(true);
                // If the lookup left the owner or the link name empty, the Login preferences and
                // the AUTHGEN flag are cleared, so this launch and the next are treated as signed
                // out.
                if (ZOHOCreator.getPortalAppLinkName() == null || ZOHOCreator.getPortalAppLinkName().length() <= 0 || ZOHOCreator.getPortalSharedBy() == null || ZOHOCreator.getPortalSharedBy().length() <= 0) {
                    getSharedPreferences("Login", MODE_PRIVATE).edit().clear().commit();
                    getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE).edit().remove("AUTHGEN").commit();
                } else {
                    ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                }
            }
            ZOHOUser user = null;
            // A token from the web view cookies means a fresh web sign-in. The portal app is made
            // current if another app is current, the token and cookie values are used to log in,
            // the success flag is cleared, notifications are registered and the user is read
            // without the network.
            if (authtoken != null && authtoken.length() >= 0) {
                ZCApplication application = ZOHOCreator.getCurrentApplication();
                if (application == null || application.getAppLinkName() == null || !application.getAppLinkName().equals(ZOHOCreator.getPortalAppLinkName())) {
                    if (ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0) {
                        ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                    }
                }
                ZOHOCreator.login(authtoken, true, this.dclPfx, this.dclbd, this.isPfx);
                getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).edit().remove("IS_LOGIN_SUCCESS_IN_PORTAL").apply();
                // As above, true stamps today and skips the network fetch.
                fetchPortalDetailsFromNetworkIfRequired(true);
                ZCreatorDelegate.delegate.registerNotification();
                try {
                    user = ZOHOCreator.getZohoUser(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No fresh token: portal details are refreshed at most once per calendar day and
                // the stored user is read. Network errors are printed and treated as no user.
                fetchPortalDetailsFromNetworkIfRequired(false);
                try {
                    user = getZohoUserObjectFromNetworkIfRequired(ZOHOCreator.oAuthImplementationEnabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (user != null) {
                // Only a stored session registers here, and only when no registration id is saved
                // or the fcmRegistered flag is false; the fresh-token branch has already
                // registered.
                if (authtoken == null || authtoken.length() == 0) {
                    SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                    String oldRegID = preferences.getString("notificationReg", null);
                    if (oldRegID != null && !preferences.getBoolean("fcmRegistered", false)) {
                        oldRegID = null;
                    }
                    if (oldRegID == null) {
                        ZCreatorDelegate.delegate.registerNotification();
                    }
                }
                // The portal app becomes current when no app is, so the section fetch below has an
                // application.
                if (ZOHOCreator.getCurrentApplication() == null && ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0) {
                    ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                }
                ZCApplication app = ZOHOCreator.getCurrentApplication();
                String language = MobileUtil.getUserSelectedLanguageFromSharedPreferences(this, app);
                if (language != null) {
                    ZOHOCreator.setSelectedLanguageForApplication(app.getAppLinkName(), app.getAppOwner(), language);
                }
                List<ZCSection> sectionList = null;
                try {
                    sectionList = ZOHOCreator.getSelectedApplicationDetails(app, MobileUtil.isNetworkAvailable(this));
                } catch (ZCException ex) {
                    // This test holds only for type 1 with no captured token, and then the
                    // dashboard is told to fetch sections again. Type 5 keeps its message and
                    // other types are rethrown. The two handled cases store an empty section list.
                    if (ex.getType() == 1 && (ex.getType() != 1 || authtoken == null || authtoken.length() <= 0)) {
                        isNetworkErrorOccurredInPortalSectionListFetch = true;
                    }
                    else {
                        if (ex.getType() == 5) {
                            errorMessageForIndividualApp = ex.getMessage();
                        }
                        else {
                            throw ex;
                        }
                    }
                    sectionList = new ArrayList<ZCSection>();
                    ZOHOCreator.setCurrentSectionList(sectionList);
                }
                boolean networkAvailable = MobileUtil.isNetworkAvailable(this);
                // Offline-capable components are processed against the fetched list; the returned
                // list replaces the current sections only when the device is offline.
                List<ZCSection> offLineSectionList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(networkAvailable, app, sectionList);
                if (!networkAvailable) {
                    ZOHOCreator.setCurrentSectionList(offLineSectionList);
                }
                AppInviteUtil.applyReferralCodeIfExists(this);
            }
            // The file-based lookup at the top already produced respHashMap, so the id-based
            // lookup below is skipped.
            if (fileLoaded) {
                return;
            }
            respHashMap = new HashMap<String, String>();
            // The id typed by the user is resolved only when no user can be read. getZohoUser may
            // itself use the network when one is available.
            if (ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(this)) == null && portalAppId != null && portalAppId.length() > 0) {
                // The portal domain pair follows markers in the id: the India, EU or China portal
                // markers pick that region. Otherwise a regional domain left from an earlier
                // attempt is reset to the default pair, unless ZCAppConfiguration supplied an
                // initial portal URL.
                if (portalAppId.contains(".zohocreatorportal.in") || portalAppId.contains(".zohocreator.in/")) {
                    ZOHOCreator.setPortalDomain("creator.zoho.in");
                    ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.in");
                } else if (portalAppId.contains(".zohocreator.eu/") || portalAppId.contains(".zohocreatorportal.eu")) {
                    ZOHOCreator.setPortalDomain("creator.zoho.eu");
                    ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.eu");
                } else if (portalAppId.contains(".zohocreator.com.cn/") || portalAppId.contains(".zohocreatorportal.com.cn")) {
                    ZOHOCreator.setPortalDomain("creator.zoho.com.cn");
                    ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.com.cn");
                } else if ((ZOHOCreator.getPortalDomain().endsWith(".eu") || ZOHOCreator.getPortalDomain().endsWith("com.cn") || ZOHOCreator.getPortalDomain().endsWith(".in")) && ZCAppConfiguration.initialPortalDomainURL == null) {
                    ZOHOCreator.setPortalDomain("creator.zoho.com");
                    ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.com");
                }
                // A zohocreator_local: prefix selects the local domains and is stripped before the
                // lookup, so zohocreator_local:acme is looked up as acme. The length test rejects
                // the bare prefix, which falls to the normal lookup.
                if (portalAppId.startsWith("zohocreator_local:") && portalAppId.length() > "zohocreator_local:".length()) {
                    ZOHOCreator.setPortalDomain("creator.localzoho.com");
                    ZOHOCreator.setDefaultAccountsDomain("accounts.localzoho.com");
                    respHashMap = ZOHOCreator.getPortalDetails(portalAppId.substring("zohocreator_local:".length()));
                } else {
                    respHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                }

                // A bare id without portal markers may belong to any region. Each "not valid"
                // answer moves on to the next region, EU, then India, then China, and a reply
                // without a status key leaves the previous answer in place. The last region tried
                // stays set even if all of them fail.
                if (!(portalAppId.contains(".zohocreator.") || portalAppId.contains(".zohocreatorportal.") || portalAppId.contains("/portal/"))) {
                    if (respHashMap.containsKey("status") && respHashMap.get("status").equals("error")) {
                        if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                            ZOHOCreator.setPortalDomain("creator.zoho.eu");
                            ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.eu");
                            HashMap<String, String> respHash = ZOHOCreator.getPortalDetails(portalAppId);
                            if (respHash.containsKey("status")) {
                                respHashMap = respHash;
                            }
                        }
                        if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                            ZOHOCreator.setPortalDomain("creator.zoho.in");
                            ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.in");
                            HashMap<String, String> respHash = ZOHOCreator.getPortalDetails(portalAppId);
                            if (respHash.containsKey("status")) {
                                respHashMap = respHash;
                            }
                        }
                        if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                            ZOHOCreator.setPortalDomain("creator.zoho.com.cn");
                            ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.com.cn");
                            HashMap<String, String> respHash = ZOHOCreator.getPortalDetails(portalAppId);
                            if (respHash.containsKey("status")) {
                                respHashMap = respHash;
                            }
                        }

                    }
                }
                if (ZOHOCreator.oAuthImplementationEnabled) {
                    if (portalOAuthDetails == null) {
                        portalOAuthDetails = null;
                    }
                }
                // A known portal URL becomes the default creator domain, so later requests go to
                // the portal's host.
                if (ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0) {
                    ZOHOCreator.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
                }

            }
        } else {
            // General build path.
            MobileUtil.setIsFromSplash(true);
            boolean newUserCreated = false;
            // Password sign-in: stored credentials are cleared and the user is read again. Type 10
            // means no user, type 2 creates an empty ZOHOUser and skips doInitialWork below, and
            // any other type is rethrown.
            if (!ZOHOCreator.oAuthImplementationEnabled) {
                zohoUser = null;
                try {
                    ZOHOUser.setUserCredentialNull();
                    zohoUser = getZohoUserObjectFromNetworkIfRequired(false);
                } catch (ZCException exception) {
                    if (exception.getType() == 10) {
                        zohoUser = null;
                    }
                    if (exception.getType() == 2) {
                        newUserCreated = true;
                        zohoUser = new ZOHOUser();
                    } else if (exception.getType() != 2 && exception.getType() != 10) {
                        throw exception;
                    }
                }
            } else {
                // OAuth: a signed-in user is read with OAuth details, ignoring types 2 and 10.
                // With no sign-in nothing is read, and on the local creator server the thread
                // waits one second.
                boolean isGoogleUserSignedIn = CreatorOAuthUtil.isUserSignedIn(getApplicationContext());
                if (isGoogleUserSignedIn) {
                    try {
                        zohoUser = getZohoUserObjectFromNetworkIfRequired(true);
                    } catch (ZCException ex) {
                        if (ex.getType() != 2 && ex.getType() != 10) {
                            throw ex;
                        }
                    }
                } else {
                    if (ZOHOCreator.getCreatorServerDomain().equals("creator.localzoho.com")) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The dashboard is the default. Because zohoUser is null and OAuth is off inside this
            // test, login is chosen when Google sign-in is disabled or no Google user is signed
            // in.
            nextActivityClass = ZohoCreatorDashBoardActivity.class;
            if (zohoUser == null && !ZOHOCreator.oAuthImplementationEnabled && (!MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED || (!CreatorOAuthUtil.isUserSignedIn(getApplicationContext()) && zohoUser == null))) {
                nextActivityClass = ZohoCreatorLogin.class;
            } else if (!newUserCreated) {
                MobileUtil.doInitialWork(this);
            }
            // Users on the China creator server are reported to analytics once; the Login
            // preference flag stops a repeat.
            if (zohoUser != null) {
                if (ZOHOCreator.getCreatorServerDomain() != null && ZOHOCreator.getCreatorServerDomain().equalsIgnoreCase("creator.zoho.com.cn")) {
                    SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                    if (!preferences.getBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", false)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "China User");
                        editor.putBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", true);
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Runs after doInBackground and turns its fields into screens. The portal path shows the
     * lookup error, opens the dashboard or a deep-linked component for a signed-in user, or shows
     * the sign-in page or the OAuth chooser. The general path opens the OAuth chooser, the sign-in
     * buttons or nextActivityClass.
     */
    @Override
    public void onPostExecute() {
        MobileUtil.setIsFromSplash(true);
        if (isCustomerPortal) {
            portalErrorTextView.setVisibility(View.GONE);
            if (isCustomizedPortalApp) {
                RelativeLayout progressBar = findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
                progressBar.setVisibility(View.INVISIBLE);
            }
            // The bar jumps to 100. When it reaches the maximum the listener removes itself and
            // resets the bar to 0, so the reset happens once per task.
            MobileUtil.setShowLoading(true);
            portalProgressBar.setProgress(100);
            portalProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
                @Override
                public void onMaxReached(View view) {
                    portalProgressBar.setOnMaxReachedListener(null);
                    portalProgressBar.setProgress(0);
                }
            });
            ZOHOUser user = null;
            // The portal could not be resolved. The known "not valid" message and a missing
            // message both show the local invalid-portal text, and any other server message is
            // shown as it is. Stored portal data, cookies and the web page are then cleared.
            if (respHashMap.containsKey("status") && respHashMap.get("status").equals("error")) {
                if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
                    isIndividualPortalLayoutChanged = true;
                    changeLoginLayoutForIndividualPortalApp();
                }
                portalErrorTextView.setVisibility(View.VISIBLE);
                if (respHashMap.containsKey("message")) {
                    if (respHashMap.get("message").equals("Portal Id or Domain Name is not valid.")) {
                        portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
                    } else {
                        portalErrorTextView.setText(respHashMap.get("message"));
                    }
                } else {
                    portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
                }
                clearCustomerPortalStoredData();
                clearWebViewCookies();
                wvLoginPage.loadUrl("");
            } else if (ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0 && ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0 && ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalID() != 0) {
                try {
                    user = ZOHOCreator.getZohoUser(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                zohoUser = user;
                // The portal details are saved in CUSTOMERPORTAL, so the next launch can restore
                // them without the URL being typed again.
                SharedPreferences sprPreferences = getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE);
                SharedPreferences.Editor editor = sprPreferences.edit();
                editor.putString("PORTALSHAREDBY", ZOHOCreator.getPortalSharedBy());
                editor.putString("PORTALURL", ZOHOCreator.getPortalUrl());
                editor.putString("PORTALAPPLINKNAME", ZOHOCreator.getPortalAppLinkName());
                editor.putString("PORTALAPPDISPLAYNAME", ZOHOCreator.getPortalAppDisplayName());
                editor.putLong("PORTALID", ZOHOCreator.getPortalID());
                editor.putBoolean("PORTALSELFSIGNUP", ZOHOCreator.getPortalselfSignUp());
                editor.putString("PORTALAPPLICATIONID", ZOHOCreator.getPortalApplicationId());
                editor.putString("PORTALSUBDOMAIN", ZOHOCreator.getPortalSubDomian());
                if (portalOAuthDetails != null && portalOAuthDetails.get("Client_ID") != null) {
                    editor.putString("Client_ID", portalOAuthDetails.get("Client_ID"));
                    editor.putString("Client_Secret", portalOAuthDetails.get("Client_Secret"));
                }
                // Domain flags: EU and China each set only their own flag and leave the other as
                // stored, while any other domain writes both as false.
                // clearCustomerPortalStoredData removes both before a new portal.
                boolean isEuDomain = false;
                boolean isCnDomain = false;
                if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.eu")) {
                    editor.putBoolean("ISEUDOMAIN", true);
                    isEuDomain = true;
                } else if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.com.cn")) {
                    editor.putBoolean("ISCNDOMAIN", true);
                    isCnDomain = true;
                } else {
                    editor.putBoolean("ISEUDOMAIN", false);
                    editor.putBoolean("ISCNDOMAIN", false);
                }
                editor.commit();
                // A ZCPortal is built from the lookup only for the generic portal app, and it
                // carries the colour, sign-up and region flags.
                if (!isCustomizedPortalApp && !isPortalDetailsFromFile) {
                    ZCPortal portal = new ZCPortal(portalAppId, ZOHOCreator.getPortalID(), ZOHOCreator.getPortalUrl(), ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppLinkName(), ZOHOCreator.getPortalSubDomian(), ZOHOCreator.getPortalApplicationId(), selfSignUp, ZOHOCreator.getPortalAppDisplayName());
                    portal.setScreenBgColor(portalScreenBgColorCode);
                    portal.setCNDomain(isCnDomain);
                    portal.setEUDomain(isEuDomain);
                    ZOHOCreator.setZCPortal(portal);
                }
                if (portalOAuthDetails != null) {
                    ZOHOCreator.getZCPortal().setClientIDAndClientSecret(portalOAuthDetails.get("Client_ID"), portalOAuthDetails.get("Client_Secret"));
                }
                selfSignUp = ZOHOCreator.getPortalselfSignUp();
                // The portal app is made current when there is no user or no current app, as long
                // as the link name and owner are known.
                if ((user == null || ZOHOCreator.getCurrentApplication() == null) && (ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0)) {
                    ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                }
                RelativeLayout progressbarLayout = (RelativeLayout) findViewById(progressBarId);
                MobileUtil.dismissProgressBar(progressbarLayout);
                // Signed-in user: AUTHGEN marks a successful portal sign-in for the next launch, a
                // one-time analytics event records the portal URL and the first email address, and
                // an intent is built for the dashboard.
                if (user != null) {
                    editor.putBoolean("AUTHGEN", true);
                    editor.commit();
                    CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this, zohoUser);
                    SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                    if (!preferences.getBoolean("IS_JANALYTICS_NOTIFIED_FOR_PORTAL_USER", false)) {
                        String userEmailID = "";
                        if (user!=null && user.getEmailAddresses().size() > 0) {
                            userEmailID = user.getEmailAddresses().get(0);
                        }
                        HashMap<String,String> data = new HashMap<>(2);
                        data.put("URL", ZOHOCreator.getPortalUrl());
                        data.put("Email ID", userEmailID);
                        CreatorJAnalyticsUtil.addEvent("Customer Portal", "Portal Login Url",data);
                        preferences.edit().putBoolean("IS_JANALYTICS_NOTIFIED_FOR_PORTAL_USER", true).apply();
                    }
                    Intent intent = new Intent(this, ApplicationDashBoardActivity.class);
                    // A deep link that asked for a separate screen opens the component's own
                    // activity when its link name is found in the sections. Report load types 2
                    // and 3 open DetailViewListActivity instead, and the layout type is set to 1
                    // either way.
                    if (deeplinkingBundle != null && deeplinkingBundle.getBoolean("DEEPLINKING_LOAD_SCREEN_SEPERATELY", false)) {
                        ZCComponent component = ApplicationDashBoardActivity.getComponentFromLinkName(ZOHOCreator.getCurrentSectionList(), deeplinkingBundle.getString("DEEPLINKING_COMPONENT_LINK_NAME"), deeplinkingBundle.getString("DEEPLINKING_QUERY_STRING"));
                        if (component != null) {
                            Class targetActivity = MobileUtil.chooseActivity(component.getType());
                            intent = new Intent(this, targetActivity);
                            ZOHOCreator.setCurrentComponent(component);
                            short reportLoadType = deeplinkingBundle.getShort("DEEPLINKING_REPORT_LOAD_TYPE", DeepLinkingUtil.DeepLinkingURLInfo.REPORT_NORMAL);
                            if (reportLoadType == DeepLinkingUtil.DeepLinkingURLInfo.REPORT_RECORD_SUMMARY || reportLoadType == DeepLinkingUtil.DeepLinkingURLInfo.REPORT_PDF_OR_PRINT) {
                                intent = new Intent(this, DetailViewListActivity.class);
                            }
                        }
                        ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
                    }
                    // CLEAR_TASK with NEW_TASK empties the task, so Back from the next screen does
                    // not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IS_CUSTOMER_PORTAL", isCustomerPortal);
                    intent.putExtra("SELFSIGNUP", selfSignUp);

                    // Extras from the launching intent are passed through, with defaults of false
                    // when they are absent.
                    String REMFRAGMENT = getIntent().getStringExtra("REMFRAGMENT");
                    if (REMFRAGMENT != null) {
                        intent.putExtra("REMFRAGMENT", REMFRAGMENT);
                    }
                    intent.putExtra("ISHTTPS", getIntent().getBooleanExtra("ISHTTPS", false));
                    intent.putExtra("ISZOHOCREATOR", getIntent().getBooleanExtra("ISZOHOCREATOR", false));
                    intent.putExtra("GETAUTHTOKENFROMSECTIONLIST", getIntent().getBooleanExtra("GETAUTHTOKENFROMSECTIONLIST", false));
                    intent.putExtra("ISCACHED", true);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZOHOUSER", user);
                    bundle.putParcelable("ZCAPPLICATION", ZOHOCreator.getCurrentApplication());
                    bundle.putBoolean("IS_PORTAL_SECTION_LIST_FETCH_NEEDED", isNetworkErrorOccurredInPortalSectionListFetch);
                    intent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", errorMessageForIndividualApp);
                    intent.putExtras(bundle);
                    if (deeplinkingBundle != null) {
                        intent.putExtras(deeplinkingBundle);
                    }
                    // An invitation message, if one is stored, is shown before the analytics
                    // consent screen starts the intent.
                    showAlertDialogIfNecessaryAndStartNextActivityInPortal(intent, user);
                } else {
                    // No user, with OAuth: the account chooser runs. On success, storage
                    // permission is requested on Android 6 and later, and the task starts now only
                    // if it was already granted; otherwise onRequestPermissionsResult starts it. A
                    // cancel closes the activity.
                    if (ZOHOCreator.oAuthImplementationEnabled) {
                        CreatorOAuthUtil.init(getApplicationContext());
                        CreatorOAuthUtil.presentAccountChooser(this, new CreatorOAuthUtil.CreatorOAuthTokenCallback() {
                            @Override
                            public void onTokenFetchInitiated() {

                            }

                            @Override
                            public void onTokenFetchComplete(Bundle bundle) {
                                CreatorOAuthUtil.setZohoUserFromUserData(getApplicationContext());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    boolean permissionAlreadyGranted = MobileUtil.requestAppPermissionIfRequired(SplashScreen.this, null, 103, REQUEST_CODE_PERMISSION_TO_USE_STORAGE, true, false, null);
                                    if (permissionAlreadyGranted) {
                                        startAsyncTaskAfterPortalLogin();
                                    }
                                } else {
                                    startAsyncTaskAfterPortalLogin();
                                }
                            }

                            @Override
                            public void onTokenFetchFailed(String error) {
                                if ("User cancelled".equals(error)) {
                                    finish();
                                } else {
                                    doErrorReportingIfTokenFetchFailed(SplashScreen.this, error);
                                }
                            }
                        }, null);

                    } else {
                        // No user, without OAuth: the sign-in page is loaded in the web view.
                        // Cookies are cleared first unless the previous web sign-in succeeded, in
                        // which case they are kept for getCookie.
                        signInUrl = ZOHOCreator.getPortalLoginURL();
                        SharedPreferences preferences = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
                        boolean isPrevOneLoginSuccess = preferences.getBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", false);
                        if (!isPrevOneLoginSuccess) {
                            clearWebViewCookies();
                        }

                        if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
                            isIndividualPortalLayoutChanged = true;
                            changeLoginLayoutForIndividualPortalApp();
                        } else {
                            splashWebViewLayout.setVisibility(View.VISIBLE);
                            ScrollView individualCustomerPortalScrollView = findViewById(R.id.individualCustomerPortalScrollView);
                            individualCustomerPortalScrollView.setVisibility(View.VISIBLE);
                        }
                        wvLoginPage.setVisibility(View.VISIBLE);
                        // Customized apps load the portal's mobile URL from getMobilePortalURL
                        // over https; others load signInUrl.
                        if (isCustomizedPortalApp) {
                            wvLoginPage.loadUrl("https://" + getMobilePortalURL());
                        } else {
                            wvLoginPage.loadUrl(signInUrl);
                        }
                    }
                }
            } else {
                // Incomplete portal details are shown as an invalid portal, with cookies cleared
                // and the page blanked.
                if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
                    isIndividualPortalLayoutChanged = true;
                    changeLoginLayoutForIndividualPortalApp();
                }
                RelativeLayout progressbarLayout = (RelativeLayout) findViewById(progressBarId);
                MobileUtil.dismissProgressBar(progressbarLayout);
                if (portalErrorTextView != null) {
                    portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
                }
                clearWebViewCookies();
                wvLoginPage.loadUrl("");
            }
        } else {
            // General path: the analytics user is set, then the Google-user event is sent once if
            // a Google sign-in happened on this screen.
            CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this, zohoUser);
            boolean isGoogleUserSignedIn = CreatorOAuthUtil.isUserSignedIn(getApplicationContext());
            if (isGoogleUserSignedIn) {
                SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                if (preferences.getBoolean("IS_GOOGLE_USER_SIGNED_IN", false) && !preferences.getBoolean("IS_JANALYTICS_NOTIFIED_FOR_GOOGLE_USER", false)) {
                    CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Google User");
                    preferences.edit().putBoolean("IS_JANALYTICS_NOTIFIED_FOR_GOOGLE_USER", true).apply();
                }
            }
            // Full OAuth flow: a single-app build without a sign-in goes to
            // doIndividualMobileCreatorApp. Other builds show the chooser when not signed in, or
            // start nextActivityClass when signed in.
            if (ZOHOCreator.oAuthImplementationEnabled && MobileUtil.IS_COMPLETE_OAUTH_FLOW && MobileUtil.isIndividualMobileCreatorApp(this) && !CreatorOAuthUtil.isUserSignedIn(getApplicationContext())) {
                doIndividualMobileCreatorApp();
            } else if (ZOHOCreator.oAuthImplementationEnabled && MobileUtil.IS_COMPLETE_OAUTH_FLOW && !MobileUtil.isIndividualMobileCreatorApp(this)) {
                isGoogleUserSignedIn = CreatorOAuthUtil.isUserSignedIn(getApplicationContext());
                if (!isGoogleUserSignedIn) {
                    // An old password-era token, if there is one, is handed to the chooser for
                    // conversion; after success the Login preferences that held it are cleared.
                    final String authTokenToConvertForOAuth = ZOHOUser.getAuthTokenForOAuth();
                    CreatorOAuthUtil.presentAccountChooser(this, new CreatorOAuthUtil.CreatorOAuthTokenCallback() {
                        @Override
                        public void onTokenFetchInitiated() {
                            if (isFromChineseUser == true) {
                                if (signIncontainer != null) {
                                    signIncontainer.setVisibility(View.GONE);
                                }
                            }
                            if (progressbarLayout != null) {
                                progressbarLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onTokenFetchComplete(Bundle bundle) {
                            if (authTokenToConvertForOAuth != null) {
                                getSharedPreferences("Login", MODE_PRIVATE).edit().clear().apply();
                            }
                            CreatorOAuthUtil.setZohoUserFromUserData(getApplicationContext());
                            navTask = new ZCAsyncTask(SplashScreen.this);
                            setShowCrouton(true);
                            navTask.execute();
                        }

                        @Override
                        public void onTokenFetchFailed(String error) {
                            // A cancel closes the activity, except for Chinese users.
                            if ("User cancelled".equals(error)) {
                                if (isFromChineseUser == false) {
                                    finish();
                                }
                            } else {
                                // Another failure with an old token clears the Login preferences
                                // and the stored user data and reopens the chooser with the same
                                // callback and no token; without an old token the error is
                                // reported. Chinese users get their buttons back, and the spinner
                                // is hidden.
                                if (ZOHOUser.getAuthTokenForOAuth() != null) {
                                    getSharedPreferences("Login", MODE_PRIVATE).edit().clear().apply();
                                    removeOldUserData(SplashScreen.this);
                                    CreatorOAuthUtil.presentAccountChooser(SplashScreen.this, this, null);
                                } else {
                                    doErrorReportingIfTokenFetchFailed(SplashScreen.this, error);
                                }
                                if (isFromChineseUser == true) {
                                    if (signIncontainer != null) {
                                        signIncontainer.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (progressbarLayout != null) {
                                    progressbarLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, authTokenToConvertForOAuth);
                } else {
                    Intent intent = new Intent(this, nextActivityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZOHOUSER", zohoUser);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else {
                // With Google sign-in enabled, nobody signed in and a general build, the buttons
                // are shown. Otherwise nextActivityClass starts with the single-app error data and
                // the bookings flag, and the download service is restarted unless the target is
                // the login screen.
                if (MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED && !CreatorOAuthUtil.isUserSignedIn(getApplicationContext()) && zohoUser == null && !MobileUtil.isIndividualMobileCreatorApp(this)) {
                    signIncontainer.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent(this, nextActivityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZOHOUSER", zohoUser);
                    intent.putExtras(bundle);
                    if (MobileUtil.isIndividualMobileCreatorApp(this)) {
                        intent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", errorMessageForIndividualApp);
                        intent.putExtra("ISCACHED", true);
                    }
                    if(MobileUtil.isBookingsService()) {
                        intent.putExtra("isBookingsAccountErrorOccurred", isBookingsAccountErrorOccurred);
                    }
                    startActivity(intent);
                    if (nextActivityClass != ZohoCreatorLogin.class) {
                        MobileUtil.restartServiceFroDownload(false, false);
                    }
                    finish();
                }
            }
        }
    }

    /**
     * ZCTaskInvoker hooks: the task reads the progress and reload layout ids and the crouton flag
     * through these accessors.
     */
    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public void setReloadPageId(int id) {
        this.reloadPageId = id;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
        this.isShowCrouton = showCrouton;
    }

    @Override
    public boolean getShowCrouton() {
        return isShowCrouton;
    }

    /**
     * The activity is its own context for the task.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Toggling between offline and online needs no action on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isInOfflineMode, boolean reload) {

    }

    public boolean isHideCroutonIfCroutonEnabledInPortal() {
        return hideCroutonIfCroutonEnabledInPortal;
    }

    /**
     * Builds the portal screen. It restores portal details from the stored ZCPortal and
     * preferences, sets up the URL field with domain suggestions, the sign-in web view and the
     * progress bar, and wires every listener. If a portal is already known it starts the lookup
     * task after 300 ms, or hands a deep link to initializeDeeplinkingUtil. isTestApp is
     * isPortalDetailsFromFile.
     */
    public void doCustomerPortalWork(boolean isTestApp, boolean isCustomizedPortalApp) {
        String portalAppLinkName = "";
        String portalSharedBY = "";
        String textToShownInHeader = "";
        ZCPortal zcPortal = ZOHOCreator.getZCPortal();
        // Without a stored ZCPortal the names stay empty and portalAppId keeps any earlier value.
        if (zcPortal != null) {
            portalAppId = zcPortal.getMobileAppID();
            portalScreenBgColorCode = zcPortal.getScreenBgColor();
            portalAppDisplayName = zcPortal.getAppDisplayName();
            portalAppLinkName = zcPortal.getAppLinkName();
            portalSharedBY = zcPortal.getSharedBy();
            selfSignUp = zcPortal.isSelfSignUp();
            textToShownInHeader = zcPortal.getTextToShownInHeader() == null ? "" : zcPortal.getTextToShownInHeader();
        }
        // Suggestions are matched against the text from a dot onwards, so each entry starts with a
        // dot.
        portalURLSuggestions = new ArrayList<String>() {{
            add(".zohocreatorportal.com");
            add(".zohocreator.com/portal/");
            add(".com");
            add(".org");
            add(".net");
            add(".edu");
            add(".gov");
        }};
        tempPortalURLSuggestions = new ArrayList<>();
        hideCroutonIfCroutonEnabledInPortal = true;
        RelativeLayout splashLayout = (RelativeLayout) findViewById(R.id.splashscreen);
        splashLayout.setVisibility(View.GONE);
        final ProximaNovaEditText editText;
        LinearLayout topOfTheLayout = (LinearLayout) findViewById(R.id.customerportallayout);
        RelativeLayout splashAppNameLayout = (RelativeLayout) findViewById(R.id.customerportalAppNameSplashLayout);
        LinearLayout scrollViewMainChildLayout = (LinearLayout) findViewById(R.id.customerPortalScrollViewTopChildLayout);
        LinearLayout individualIconLayout = (LinearLayout) findViewById(R.id.customerPortalSplashLayoutLogoLayout);
        ImageView individualPortalLogo = (ImageView) findViewById(R.id.customerPortalSplashLayoutLogoImageView);
        ProximaNovaTextView individualAppDisplayNameTextView = (ProximaNovaTextView) findViewById(R.id.customerPortalAppDisplaNameTextView);
        ProximaNovaTextView splashAppDisplayNameTextView = (ProximaNovaTextView) findViewById(R.id.individualPortalSplashLayoutIconDisplayName);
        portalProgressBar = (CustomProgressBar) findViewById(R.id.portalProgressBar);
        wvLoginPage = (WebView) findViewById(R.id.splash_login_view);
        // Third-party cookies are accepted for this web view on Android 5 and later; getCookie
        // repeats the call before reading them.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(wvLoginPage, true);
        }
        splashWebViewLayout = (RelativeLayout) findViewById(R.id.splash_webview);
        portalErrorTextView = (ProximaNovaTextView) findViewById(R.id.customerPortalErrorTextView);
        float density = getResources().getDisplayMetrics().density;
        addLocalDomainToPortalSuggestions();
        setProgressBarId(R.id.relativelayout_progressbar);
        final LinearLayout portalLayout = (LinearLayout) findViewById(R.id.portalidlayout);
        portalLayout.setFocusable(true);
        portalLayout.setFocusableInTouchMode(true);
        final ScrollView individualScrollView = (ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
        if (isCustomizedPortalApp) {
            individualScrollView.setVisibility(View.VISIBLE);
            portalErrorTextView = (ProximaNovaTextView) findViewById(R.id.individualCustomerPortalErrorTextView);
        }
        // The web view layout is moved from the top layout into the scroll view's child, so it
        // scrolls with the logo and the header.
        topOfTheLayout.removeView(splashWebViewLayout);
        scrollViewMainChildLayout.addView(splashWebViewLayout);
        /* Shows the app name splash layout if the previous portal login succeeded */
        SharedPreferences prefCustomerPortal = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        // AUTHGEN true shows the app-name splash while the task runs; otherwise the URL entry
        // layout is shown with its close icon.
        boolean isPreviousLoginSuccess = prefCustomerPortal.getBoolean("AUTHGEN", false);
        if (isPreviousLoginSuccess) {
            splashAppNameLayout.setVisibility(View.VISIBLE);
        } else {
            ProximaNovaTextView closeTextViewNewFlow = (ProximaNovaTextView) findViewById(R.id.portalAppIdCloseImageView);
            closeTextViewNewFlow.setText(getString(R.string.icon_close));
            topOfTheLayout.setVisibility(View.VISIBLE);
            portalLayout.setVisibility(View.VISIBLE);
        }
        // A mobile app id in the launch intent replaces the stored portal: the stored data is
        // wiped first, then the id is saved as MOBILEAPPID. Test apps ignore it.
        if (getIntent().hasExtra("CUSTOMERPORTALMOBILEAPPID") && !isTestApp) {
            clearCustomerPortalStoredData();
        }
        if (!isTestApp) {
            if (getIntent().hasExtra("CUSTOMERPORTALMOBILEAPPID")) {
                portalAppId = getIntent().getStringExtra("CUSTOMERPORTALMOBILEAPPID");
                SharedPreferences.Editor editor = prefCustomerPortal.edit();
                editor.putString("MOBILEAPPID", portalAppId);
                editor.commit();
            }
        }
        editText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
        // Test apps show the display name in a field that cannot be focused or long-pressed.
        // Others show the saved id, replaced by portalAppId when that is set.
        if (isTestApp) {
            editText.setText(portalAppDisplayName);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setLongClickable(false);
        } else {
            editText.setText(prefCustomerPortal.getString("MOBILEAPPID", ""));
            if (portalAppId != null && portalAppId.length() > 0) {
                editText.setText(portalAppId);
            }
        }
        // Stored OAuth client credentials are restored only when a client id was saved.
        if (prefCustomerPortal.getString("Client_ID", null) != null) {
            portalOAuthDetails = new HashMap<>(2);
            portalOAuthDetails.put("Client_ID", prefCustomerPortal.getString("Client_ID", null));
            portalOAuthDetails.put("Client_Secret", prefCustomerPortal.getString("Client_Secret", null));
        }
        signUpTextView = (ProximaNovaTextView) findViewById(R.id.portal_sign_up);
        forgotPasswordTextView = (ProximaNovaTextView) findViewById(R.id.portal_forgot_password);
        loginTextView = (ProximaNovaTextView) findViewById(R.id.login_text);
        // Html.fromHtml renders both labels as links; the taps are handled by the click listeners
        // below.
        forgotPasswordTextView.setText(Html.fromHtml("<a href=\"forgotpassword\">" + getResources().getString(R.string.customerportal_label_forgotpassword) + "</a>"));
        signUpTextView.setText(Html.fromHtml("<a href = \"google\">" + getResources().getString(R.string.customerportal_label_signup) + "</a>"));

        ProximaNovaButton doneButton = findViewById(R.id.donebtn);

        // Customized layout: the URL entry is hidden, and a logo, a header and a framed web view
        // are prepared.
        if (isCustomizedPortalApp) {
            portalLayout.setVisibility(View.GONE);
            ProximaNovaTextView loginTitle = (ProximaNovaTextView) findViewById(R.id.login_text);
            loginTitle.setTextSize(18);
            ViewGroup.MarginLayoutParams loginTitleParams = (ViewGroup.MarginLayoutParams) loginTitle.getLayoutParams();
            loginTitleParams.bottomMargin = 0;
            individualAppDisplayNameTextView.setVisibility(View.GONE);
            LinearLayout logoLayout = (LinearLayout) findViewById(R.id.portallogolayout);
            logoLayout.setVisibility(View.VISIBLE);
            ImageView logoView = (ImageView) findViewById(R.id.logo);
            try {
                // getIdentifier returns 0 when the app has no ic_portallogoimage drawable, so the
                // launcher icon is used instead, as it also is after any exception.
                int drawableID = getResources().getIdentifier("ic_portallogoimage", "drawable", getPackageName());
                if (drawableID != 0) {
                    logoView.setImageResource(drawableID);
                    individualPortalLogo.setImageResource(drawableID);
                } else {
                    logoView.setImageResource(R.drawable.ic_launcher);
                    individualPortalLogo.setImageResource(R.drawable.ic_launcher);
                }
            } catch (Exception e) {
                e.printStackTrace();
                logoView.setImageResource(R.drawable.ic_launcher);
                individualPortalLogo.setImageResource(R.drawable.ic_launcher);
            }
            ImageView extraLogo = (ImageView) findViewById(R.id.portalExtraLogoImageView);
            extraLogo.setVisibility(View.GONE);
            ProximaNovaTextView loginHeader = (ProximaNovaTextView) findViewById(R.id.individualPortalLoginHeader);
            final ProximaNovaTextView iconDisplayName = (ProximaNovaTextView) findViewById(R.id.individualPortalIconDisplayName);
            if (zcPortal != null) {
                // The stored ZCPortal decides whether the display name appears under the icon,
                // whether the logo and splash backgrounds take the portal colour, and the header
                // text size; without one the header is 18 sp.
                if (zcPortal.isAppDisplayNameHaveToShowBelowIcon()) {
                    iconDisplayName.setVisibility(View.VISIBLE);
                    iconDisplayName.setText(portalAppDisplayName);
                    splashAppDisplayNameTextView.setText(portalAppDisplayName);
                    splashAppDisplayNameTextView.setVisibility(View.VISIBLE);
                }
                if (zcPortal.isAppIconBgColorSameAsPortalBgColor() && portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0) {
                    RelativeLayout layout = findViewById(R.id.portallogolay);
                    layout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
                    topOfTheLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
                    splashAppNameLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
                }
                loginHeader.setTextSize(zcPortal.getHeaderTextSize());
            } else {
                loginHeader.setTextSize(18);
            }
            loginHeader.setText(textToShownInHeader);
            // Any background other than white turns the header text white; the comparison ignores
            // case.
            if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0 && !portalScreenBgColorCode.equalsIgnoreCase("#FFFFFF")) {
                loginHeader.setTextColor(Color.WHITE);
            }
            // The header starts hidden; the individual portal login layout shows it once it has
            // text.
            loginHeader.setVisibility(View.GONE);
            // Padding is in pixels from dp. At density 3 it is 30 px left and right of the header
            // and 15 px under it, and 30 px above and 60 px below the scroll content.
            int padding = (int) (10 * density);
            loginHeader.setPadding(padding, 0, padding, (int) (5 * density));
            scrollViewMainChildLayout.setPadding(0,padding,0, (int) (20 * density));
            portalLayout.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams webViewParams = (ViewGroup.MarginLayoutParams) splashWebViewLayout.getLayoutParams();
            webViewParams.rightMargin = webViewParams.leftMargin = (int) (15 * density);
            splashWebViewLayout.setVisibility(View.GONE);
            scrollViewMainChildLayout.setGravity(Gravity.CENTER);
            try {
                // A colour that Color.parseColor rejects is swallowed here and leaves the header
                // background unchanged.
                if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0) {
                    loginHeader.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
                }
            } catch (Exception ex) {

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                splashWebViewLayout.setBackground(getResources().getDrawable(R.drawable.bg_for_bottombar_popup));
            } else {
                splashWebViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_for_bottombar_popup));
            }
        }
        // The done button is hidden below but keeps this listener. An id starting with EU-, in any
        // of three letter cases, selects the EU domains and loses the prefix, so EU-acme becomes
        // acme and EU- alone becomes empty. Any other id selects the default domains.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText() != null && editText.getText().toString().length() > 0) {
                    portalAppId = editText.getText().toString();
                    if (portalAppId.startsWith("EU-") || portalAppId.startsWith("eu-") || portalAppId.startsWith("Eu-")) {
                        if (portalAppId.length() > 3) {
                            portalAppId = portalAppId.substring(3);
                        } else {
                            portalAppId = "";
                        }
                        ZOHOCreator.setPortalDomain("creator.zoho.eu");
                        ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.eu");
                    } else {
                        ZOHOCreator.setPortalDomain("creator.zoho.com");
                        ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.com");
                    }
                    // A non-empty id cancels any previous lookup, is saved as MOBILEAPPID and
                    // starts a new task with error dialogs enabled.
                    if (portalAppId != null && portalAppId.length() > 0) {
                        portalLayout.requestFocus();
                        hideKeyboard();
                        if (navTask != null) {
                            navTask.cancel(true);
                        }
                        SharedPreferences.Editor editor = prefCustomerPortal.edit();
                        editor.putString("MOBILEAPPID", portalAppId);
                        editor.commit();
                        navTask = new ZCAsyncTask(SplashScreen.this);
                        setShowCrouton(true);
                        navTask.setShowAlertDialogForErrorOccurredCase(true);
                        navTask.execute();
                    }
                }
            }
        });
        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, CustomerPortalSignUpActivity.class);
                startActivity(intent);
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, LoadWebViewActivity.class);
                intent.putExtra("INTENT_IS_PORTAL_FORGOT_SCREEN", true);
                intent.putExtra("URL_STRING", ZOHOCreator.getPortalForgotPasswordPageURL());
                startActivity(intent);
            }
        });
        // With the done button hidden, an id is submitted through the keyboard's Done action
        // handled further down.
        doneButton.setVisibility(View.GONE);
        // The login label sits 40 dp below the logo in customized apps and 20 dp otherwise.
        ViewGroup.MarginLayoutParams loginParams = (ViewGroup.MarginLayoutParams) loginTextView.getLayoutParams();
        if (isCustomizedPortalApp) {
            loginParams.topMargin = (int) (40 * density);
        } else {
            loginParams.topMargin = (int) (20 * density);
        }
        final ProximaNovaTextView closeTextView = (ProximaNovaTextView) findViewById(R.id.portalAppIdCloseImageView);
        ProximaNovaTextView appidTextView = (ProximaNovaTextView) findViewById(R.id.appidtextview);

        topOfTheLayout.setGravity(Gravity.CENTER_VERTICAL);
        closeTextView.setText(getString(R.string.icon_close));
        closeTextView.setTextColor(Color.GRAY);
        appidTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
        appidTextView.setText(getResources().getString(R.string.customerportal_label_appUrl));
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine(true);
        editText.setHint(getResources().getString(R.string.customerportal_textField_placeholder));
        editText.setTextStyle(ProximaNovaTextStyle.NORMAL);
        editText.setHintTextColor(Color.parseColor("#d3d3d3"));

        // The progress fill is tinted blue, the secondary layer white and set full, and the
        // background white with its border removed, so only the blue fill shows against white.
        LayerDrawable portalProgress = (LayerDrawable) portalProgressBar.getProgressDrawable();
        if (portalProgress != null) {
            Drawable progressFill = portalProgress.findDrawableByLayerId(android.R.id.progress);
            if (progressFill != null) {
                progressFill.setColorFilter(Color.parseColor("#5393fc"), PorterDuff.Mode.SRC_IN);
            }
            Drawable secondaryProgress = portalProgress.findDrawableByLayerId(android.R.id.secondaryProgress);
            if (secondaryProgress != null) {
                secondaryProgress.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                portalProgressBar.setSecondaryProgress(100);

            }

            Drawable background = portalProgress.findDrawableByLayerId(android.R.id.background);
            if (background != null) {
                background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                if (background instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) background;
                    gradientDrawable.setStroke(0, Color.WHITE); // Remove the border
                }
            }
        }
        // The user agent gets a " -- CREATORMOBILEANDROID" suffix, and JavaScript and DOM storage
        // are turned on for the sign-in page.
        WebSettings webSettings = wvLoginPage.getSettings();
        String userAgent = webSettings.getUserAgentString() + " -- CREATORMOBILEANDROID";
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wvLoginPage.requestFocus(8);
        wvLoginPage.setWebChromeClient(new SignInWebChromeClient());
        // The web view gets SignInWebViewClient, which watches the cookies, only outside OAuth.
        // signInUrl is the portal login URL when a portal id is set and the general login URL
        // otherwise.
        if (!ZOHOCreator.oAuthImplementationEnabled) {
            signInUrl = ZOHOCreator.getLoginURL(false);
            wvLoginPage.setWebViewClient(new SignInWebViewClient());
            if (ZOHOCreator.getPortalID() != 0) {
                signInUrl = ZOHOCreator.getPortalLoginURL();
            } else {
                signInUrl = ZOHOCreator.getLoginURL(false);
            }
        }
        // Clearing the field also puts the local server domains back to the default pair.
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                if(ZOHOCreator.getPortalDomain()!=null && ZOHOCreator.getPortalDomain().equals("creator.localzoho.com")){
                    ZOHOCreator.setPortalDomain("creator.zoho.com");
                    ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.com");
                }
            }
        });
        final ListView lstView = (ListView) findViewById(R.id.customerPortalDomainListView);
        final ArrayAdapter<String> suggestionsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tempPortalURLSuggestions);
        lstView.setAdapter(suggestionsAdapter);
        lstView.setPadding((int) (5 * density), 0, 0, 0);  // Setting custom padding
        // Picking a suggestion replaces the text from the first dot whose remaining text the
        // suggestion starts with. For a text like acme.zo and the suggestion
        // .zohocreatorportal.com, the dot at index 4 matches, so acme is kept and the whole
        // suggestion is appended after it.
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = tempPortalURLSuggestions.get(position);
                String editTextString = editText.getText().toString();
                boolean apendValuePostLastIndexFound = false;
                int searchFromIndex = 0;
                while (!apendValuePostLastIndexFound) {
                    int foundIndex = editTextString.indexOf(".", searchFromIndex);
                    if (foundIndex == -1) {
                        foundIndex = editTextString.length() - 1;
                        apendValuePostLastIndexFound = true;
                    }
                    searchFromIndex = foundIndex + 1;
                    if (searchFromIndex >= editTextString.length()) {
                        apendValuePostLastIndexFound = true;
                    }
                    if (foundIndex == -1) {
                        editText.setText(editTextString + value);
                    } else {
                        String currentSearchValue = editTextString.substring(foundIndex);
                        if (value.startsWith(currentSearchValue)) {
                            apendValuePostLastIndexFound = true;
                        }
                        if (apendValuePostLastIndexFound) {
                            if (foundIndex > 0) {
                                editText.setText(editTextString.substring(0, foundIndex) + value);
                            } else {
                                editText.setText(editTextString + value);
                            }
                        }
                    }
                }
                // The cursor is moved to the end of the completed text.
                editText.setSelection(editText.getText().toString().length());
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Customized apps hide the URL field, so the suggestions are skipped.
                if (isCustomizedPortalApp) {
                    return;
                }
                String url = s.toString();
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    if (url.startsWith("https://") && url.length() > 8) {
                        url = url.substring(8);
                    } else if (url.startsWith("http://") && url.length() > 7) {
                        url = url.substring(7);
                    } else {
                        url = "";
                    }
                }
                // Any edit hides the last error. While the field has focus, the close icon shows
                // only when the text is not empty.
                portalErrorTextView.setVisibility(View.GONE);
                if (editText.hasFocus()) {
                    if (url.length() == 0) {
                        closeTextView.setVisibility(View.GONE);
                    } else {
                        closeTextView.setVisibility(View.VISIBLE);
                    }
                }
                // The list is refilled in place because the adapter holds this object;
                // notifyDataSetChanged at the end redraws it.
                tempPortalURLSuggestions.clear();
                boolean startWithWWW = false;
                if (url.startsWith("www.")) {
                    if (url.length() > 4) {
                        url = url.substring(url.indexOf(".") + 1);
                    } else {
                        url = "";
                    }
                    startWithWWW = true;
                }
                // Text starting with a dot offers nothing.
                if (!url.startsWith(".")) {
                    // The loop walks the dots from left to right and compares the text from each
                    // dot with the suggestions that start with it without being equal to it. It
                    // stops at the first dot that yields any, or at the end, so a text ending in
                    // .co is offered .com. With no dot only the last character is compared, and no
                    // suggestion starts with a letter.
                    boolean appendValuePostLastIndexFound = false;
                    int searchFromIndex = 0;
                    while (!appendValuePostLastIndexFound) {
                        int lastIndexOfCloseBrac = url.indexOf(".", searchFromIndex);
                        if (lastIndexOfCloseBrac == -1) {
                            lastIndexOfCloseBrac = url.length() - 1;
                            appendValuePostLastIndexFound = true;
                        }
                        if (lastIndexOfCloseBrac == -1) {
                            break;
                        }
                        searchFromIndex = lastIndexOfCloseBrac + 1;
                        if (searchFromIndex >= url.length()) {
                            appendValuePostLastIndexFound = true;
                        }
                        String currentSearchValue = url.substring(lastIndexOfCloseBrac);
                        for (int i = 0; i < portalURLSuggestions.size(); i++) {
                            String portalDomain = portalURLSuggestions.get(i);
                            if (startWithWWW && (portalDomain.equals(".zohocreatorportal.com") || portalDomain.equals(".zohocreator.com/portal/"))) {
                                continue;
                            }
                            if (portalDomain.startsWith(currentSearchValue) && !portalDomain.equals(currentSearchValue)) {
                                tempPortalURLSuggestions.add(portalDomain);
                            }
                        }
                        if (tempPortalURLSuggestions.size() > 0) {
                            appendValuePostLastIndexFound = true;
                        }
                    }
                }
                // The list shows only while it has entries.
                if (tempPortalURLSuggestions.size() > 0) {
                    lstView.setVisibility(View.VISIBLE);
                } else {
                    lstView.setVisibility(View.GONE);
                }
                if (suggestionsAdapter != null) {
                    suggestionsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Done or Enter submits the id. actionId is tested first, so a Done action with a null
        // KeyEvent, as sent by the portal configuration dialog, never reads the event.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    portalAppId = v.getText().toString();
                    // Here the scheme is removed from the id that is stored and looked up, by the
                    // same rules as in the watcher.
                    if (portalAppId.startsWith("https://") || portalAppId.startsWith("http://")) {
                        if (portalAppId.startsWith("https://") && portalAppId.length() > 8) {
                            portalAppId = portalAppId.substring(8);
                        } else if (portalAppId.startsWith("http://") && portalAppId.length() > 7) {
                            portalAppId = portalAppId.substring(7);
                        } else {
                            portalAppId = "";
                        }
                    }
                    // Stored portal data is cleared before the new lookup, so nothing from the
                    // previous portal is reused, and the sign-in controls are hidden until the web
                    // page loads again.
                    clearCustomerPortalStoredData();

                    loginTextView.setVisibility(View.GONE);
                    splashWebViewLayout.setVisibility(View.GONE);
                    signUpTextView.setVisibility(View.GONE);
                    forgotPasswordTextView.setVisibility(View.GONE);
                    closeTextView.setVisibility(View.GONE);
                    lstView.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = prefCustomerPortal.edit();
                    editor.putString("MOBILEAPPID", portalAppId);
                    editor.commit();
                    // An empty id is saved but starts no task; a non-empty one sets the bar to 50
                    // and starts the lookup with error dialogs enabled.
                    if (portalAppId != null && portalAppId.length() > 0) {
                        MobileUtil.setShowLoading(false);
                        portalProgressBar.setProgress(50);
                        setShowCrouton(true);
                        navTask = new ZCAsyncTask(SplashScreen.this);
                        navTask.setShowAlertDialogForErrorOccurredCase(true);
                        navTask.execute();
                        hideKeyboard();
                    }
                    View view = getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                }
                // Returning false leaves the action unconsumed, so the platform's default handling
                // of it still runs.
                return false;
            }
        });
        // On focus, outside test apps, the URL bar moves to the top once. Setting the text to
        // itself fires onTextChanged, which rebuilds the suggestion list for the current text.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!isTestApp) {
                        if (!isPortalLoginFirstLayoutLayoutChanged) {
                            isPortalLoginFirstLayoutLayoutChanged = true;
                            changeLayoutForPortalTextLayout();
                        }
                    }
                    lstView.setVisibility(View.VISIBLE);
                    if (editText.getText().length() > 0) {
                        closeTextView.setVisibility(View.VISIBLE);
                    }
                    editText.setText(editText.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    lstView.setVisibility(View.GONE);
                    closeTextView.setVisibility(View.GONE);
                }
            }
        });
        // && binds before ||, so this runs when the link name and owner are both known or when
        // portalAppId is set: the app is made current, the bar is moved without animation and the
        // field is filled.
        if (portalAppLinkName.length() > 0 && portalSharedBY.length() > 0 || (portalAppId != null && portalAppId.length() > 0)) {
            if (portalSharedBY.length() > 0) {
                ZOHOCreator.setCurrentApplication(portalSharedBY, portalAppDisplayName, portalAppLinkName);
            }
            if (!isCustomizedPortalApp) {
                if (!isPortalLoginFirstLayoutLayoutChanged) {
                    isPortalLoginFirstLayoutLayoutChanged = true;
                    changeLayoutForPortalTextLayoutWithoutAnimation();
                }
            }
            if (isTestApp) {
                editText.setText(portalAppDisplayName);
            } else {
                editText.setText(prefCustomerPortal.getString("MOBILEAPPID", ""));
                if (portalAppId != null && portalAppId.length() > 0) {
                    editText.setText(portalAppId);
                }
            }
            // Any task started earlier is cancelled before the delayed one replaces it.
            if (navTask != null) {
                navTask.cancel(true);
            }
            final ProximaNovaTextView portalAppNameTextView = individualAppDisplayNameTextView;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // From here the task shows its progress in the portal progress layout, with
                    // the bar starting half full.
                    setProgressBarId(R.id.customerPortal_progressbar);
                    portalProgressBar.setProgress(50);
                    // AUTHGEN is read again when the runnable runs, 300 ms later, and decides
                    // whether loading is shown.
                    boolean isPreviousLoginSuccess = prefCustomerPortal.getBoolean("AUTHGEN", false);
                    if (isPreviousLoginSuccess) {
                        MobileUtil.setShowLoading(true);
                    } else {
                        MobileUtil.setShowLoading(false);
                    }
                    navTask = new ZCAsyncTask(SplashScreen.this);
                    setShowCrouton(true);
                    navTask.setShowAlertDialogForErrorOccurredCase(true);
                    // A returning user sees the icon layout in customized apps; a new user in a
                    // customized app sees the not-signed-in spinner instead.
                    if (isPreviousLoginSuccess || (ZOHOUser.isUserLoggedIn())) {
                        if (isCustomizedPortalApp) {
                            individualIconLayout.setVisibility(View.VISIBLE);
                        }
                        MobileUtil.setShowLoading(true);
                    } else {
                        if (isCustomizedPortalApp) {
                            MobileUtil.setShowLoading(true);
                            RelativeLayout individualLoadingLayout = findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
                            individualLoadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (portalAppNameTextView != null) {
                        portalAppNameTextView.setText(portalAppDisplayName);
                    }
                    // A deep link hands control to DeepLinkingUtil, whose portal hooks start the
                    // task themselves; otherwise the task starts here.
                    if (getIntent().getData() != null) {
                        Uri url = getIntent().getData();
                        initializeDeeplinkingUtil(url);
                    } else {
                        navTask.execute();
                    }
                }
            }, 300);
        } else if (getIntent().getData() != null) {
            initializeDeeplinkingUtil(getIntent().getData());
        }
    }

    /**
     * Puts the URL bar straight into its final top position: no side or bottom margins, a 2 dp
     * elevation on Android 5 and later or a background drawable before that, the label hidden, a
     * 60 dp white field with 20 dp padding, and the progress bar shown at 0. This is the same end
     * state that changeLayoutForPortalTextLayout reaches after its animation.
     */
    private void changeLayoutForPortalTextLayoutWithoutAnimation() {
        final LinearLayout portalLayout = (LinearLayout) findViewById(R.id.portalidlayout);
        final RelativeLayout layout = findViewById(R.id.portalAppIdTextLayout);
        final ProximaNovaEditText editText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
        final ProximaNovaTextView appidTextView = (ProximaNovaTextView) findViewById(R.id.appidtextview);
        LinearLayout topOfTheLayout = (LinearLayout) findViewById(R.id.customerportallayout);
        final float density = getResources().getDisplayMetrics().density;
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) portalLayout.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        topOfTheLayout.setGravity(Gravity.NO_GRAVITY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            portalLayout.setElevation(2 * density);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                portalLayout.setBackground(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
            } else {
                portalLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
            }
        }
        appidTextView.setVisibility(View.GONE);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        layoutParams.height = (int) (60 * density);
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        final int padding = (int) (20 * density);
        editText.setPadding(padding, 0, padding, 0);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundResource(0);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(0, 0, 0, 0);
        portalProgressBar.setVisibility(View.VISIBLE);
        portalProgressBar.setProgress(0);
    }

    /**
     * Animates the URL bar to the top over 300 ms. It slides up by its own and its field's top
     * offsets while the side margins shrink to 0, the field height moves to 60 dp and the padding
     * grows to 10 dp. When the animation ends the slide is undone and the centring gravity is
     * removed, so the bar now sits at the top by layout, and the final sizes, the 20 dp padding
     * and the progress bar are applied.
     */
    private void changeLayoutForPortalTextLayout() {
        final LinearLayout portalLayout = (LinearLayout) findViewById(R.id.portalidlayout);
        final RelativeLayout edittextLayout = (RelativeLayout) findViewById(R.id.portalAppIdTextLayout);
        final ProximaNovaEditText editText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
        final ProximaNovaTextView appidTextView = (ProximaNovaTextView) findViewById(R.id.appidtextview);
        appidTextView.setVisibility(View.INVISIBLE);
        final float density = getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) portalLayout.getLayoutParams();
        params.bottomMargin = 0;
        portalLayout.setLayoutParams(params);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) edittextLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        edittextLayout.setLayoutParams(layoutParams);

        // Padding animates from 0 to 10 dp on both sides; at density 3 that is 0 to 30 px.
        ValueAnimator vAnimator = ValueAnimator.ofInt(0, (int) (10 * density));
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                editText.setPadding((Integer) animation.getAnimatedValue(), 0, (Integer) animation.getAnimatedValue(), 0);
            }
        });
        ValueAnimator vAnimatorMargin = ValueAnimator.ofInt(params.leftMargin, 0);
        vAnimatorMargin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) portalLayout.getLayoutParams();
                params.leftMargin = (Integer) animation.getAnimatedValue();
                params.rightMargin = (Integer) animation.getAnimatedValue();
                portalLayout.setLayoutParams(params);
            }
        });
        ValueAnimator heightAnimator = ValueAnimator.ofInt(edittextLayout.getHeight(), (int) (60 * density));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) edittextLayout.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                edittextLayout.setLayoutParams(layoutParams);
            }
        });
        // Moving up by the bar's top plus the field's top puts the field's top edge at the
        // parent's top. The offsets come from the last layout pass, so a screen not yet laid out
        // moves by 0.
        ObjectAnimator y = ObjectAnimator.ofFloat(portalLayout, "translationY", 0, -(portalLayout.getTop() + edittextLayout.getTop()));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(y, vAnimatorMargin, heightAnimator, vAnimator);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                portalLayout.setDrawingCacheEnabled(false);
                editText.setDrawingCacheEnabled(false);
                edittextLayout.setDrawingCacheEnabled(false);
                // The translation is reset together with the gravity change below, so the bar
                // stays where the animation left it.
                portalLayout.setTranslationY(0);
                appidTextView.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) portalLayout.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
                LinearLayout topOfTheLayout = (LinearLayout) findViewById(R.id.customerportallayout);
                topOfTheLayout.setGravity(Gravity.NO_GRAVITY);
                editText.setPadding((int) (20 * density), 0, (int) (20 * density), 0);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) edittextLayout.getLayoutParams();
                layoutParams.height = (int) (60 * density);
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    portalLayout.setElevation(2 * density);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        portalLayout.setBackground(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
                    } else {
                        portalLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
                    }
                }
                edittextLayout.setBackgroundResource(0);
                edittextLayout.setBackgroundColor(Color.WHITE);
                edittextLayout.setPadding(0, 0, 0, 0);
                portalProgressBar.setVisibility(View.VISIBLE);
                portalProgressBar.setProgress(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Drawing caches are turned on for the animation and turned off again when it ends.
        portalLayout.setDrawingCacheEnabled(true);
        editText.setDrawingCacheEnabled(true);
        edittextLayout.setDrawingCacheEnabled(true);
        set.start();
    }

    /**
     * Shows the individual portal sign-in without animation: the portal background colour, the
     * loading spinner hidden, the header shown when it has text and the web view visible. For
     * customized apps, its only callers, the logo, header, label, backgrounds, padding and margins
     * are then removed so that the web view fills the screen.
     */
    private void changeLoginLayoutForIndividualPortalAppWithoutAnimation() {
        final ScrollView individualCustomerPortalScrollView = findViewById(R.id.individualCustomerPortalScrollView);
        final LinearLayout scrollViewMainChildLayout = (LinearLayout) findViewById(R.id.customerPortalScrollViewTopChildLayout);
        final LinearLayout logoLayout = (LinearLayout) findViewById(R.id.portallogolayout);
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setTranslationY(0);
        scrollViewMainChildLayout.setGravity(Gravity.NO_GRAVITY);
        LinearLayout topOfTheLayout = (LinearLayout) findViewById(R.id.customerportallayout);
        try {
            if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0) {
                topOfTheLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
            }
        } catch (Exception ex) {

        }
        RelativeLayout individualLoadingLayout = findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
        individualLoadingLayout.setVisibility(View.GONE);
        ProximaNovaTextView loginHeader = (ProximaNovaTextView) findViewById(R.id.individualPortalLoginHeader);
        wvLoginPage.setHorizontalScrollBarEnabled(false);
        wvLoginPage.setVerticalScrollBarEnabled(false);
        if (loginHeader.getText().toString().length() > 0) {
            loginHeader.setVisibility(View.VISIBLE);
        }
        splashWebViewLayout.setVisibility(View.VISIBLE);
        individualCustomerPortalScrollView.setVisibility(View.VISIBLE);
        if (isCustomizedPortalApp) {
            logoLayout.setVisibility(View.GONE);
            topOfTheLayout.setBackgroundDrawable(null);
            loginHeader.setVisibility(View.GONE);
            loginTextView.setVisibility(View.GONE);
            splashWebViewLayout.setBackgroundDrawable(null);
            splashWebViewLayout.setPadding(0, 0, 0, 0);
            wvLoginPage.setPadding(0, 0, 0, 0);
            scrollViewMainChildLayout.setPadding(0,0,0,0);
            ViewGroup.MarginLayoutParams webViewLayoutParams = (ViewGroup.MarginLayoutParams) wvLoginPage.getLayoutParams();
            webViewLayoutParams.setMargins(0, 0, 0, 0);
            webViewLayoutParams = (ViewGroup.MarginLayoutParams) splashWebViewLayout.getLayoutParams();
            webViewLayoutParams.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams rlWebViewLayoutParams = (RelativeLayout.LayoutParams) wvLoginPage.getLayoutParams();
            rlWebViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Customized apps take the layout without animation. Otherwise the logo slides up for 700 ms
     * to 10 dp below its parent's top, by -570 px at density 3 and a top of 600 px. Then the slide
     * is undone, the gravity removed, the portal colour applied, and the header and web view
     * shown.
     */
    private void changeLoginLayoutForIndividualPortalApp() {
        if (isCustomizedPortalApp) {
            changeLoginLayoutForIndividualPortalAppWithoutAnimation();
            return;
        }
        final ScrollView individualCustomerPortalScrollView = findViewById(R.id.individualCustomerPortalScrollView);
        final LinearLayout scrollViewMainChildLayout = (LinearLayout) findViewById(R.id.customerPortalScrollViewTopChildLayout);
        final LinearLayout topOfTheLayout = (LinearLayout) findViewById(R.id.customerportallayout);
        final LinearLayout logoLayout = (LinearLayout) findViewById(R.id.portallogolayout);
        ObjectAnimator y = ObjectAnimator.ofFloat(logoLayout, "translationY", 0, -logoLayout.getTop() + 10 * getResources().getDisplayMetrics().density);
        y.setDuration(700);
        y.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                logoLayout.setDrawingCacheEnabled(false);
                logoLayout.setTranslationY(0);
                scrollViewMainChildLayout.setGravity(Gravity.NO_GRAVITY);
                try {
                    if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0) {
                        topOfTheLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
                    }
                } catch (Exception ex) {

                }
                RelativeLayout individualLoadingLayout = findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
                individualLoadingLayout.setVisibility(View.GONE);
                ProximaNovaTextView loginHeader = (ProximaNovaTextView) findViewById(R.id.individualPortalLoginHeader);
                wvLoginPage.setHorizontalScrollBarEnabled(false);
                wvLoginPage.setVerticalScrollBarEnabled(false);
                if (loginHeader.getText().toString().length() > 0) {
                    loginHeader.setVisibility(View.VISIBLE);
                }
                splashWebViewLayout.setVisibility(View.VISIBLE);
                individualCustomerPortalScrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        logoLayout.setDrawingCacheEnabled(true);
        y.start();
    }

    /**
     * Forgets the current portal. The string and id entries in CUSTOMERPORTAL are blanked, the
     * login-success, region and OAuth client keys are removed, selfSignUp is reset, ZOHOCreator's
     * static portal fields are blanked and the ZCPortal is set to null. MOBILEAPPID is blanked
     * too, while AUTHGEN and the Login preferences are left alone.
     */
    private void clearCustomerPortalStoredData() {
        SharedPreferences prefCustomerPortal = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefCustomerPortal.edit();
        editor.putString("PORTALSHAREDBY", "");
        editor.putString("PORTALURL", "");
        editor.putString("PORTALAPPLINKNAME", "");
        editor.putString("PORTALAPPDISPLAYNAME", "");
        editor.putLong("PORTALID", 0);
        editor.putBoolean("PORTALSELFSIGNUP", false);
        editor.putString("MOBILEAPPID", "");
        editor.putString("PORTALAPPLICATIONID", "");
        editor.putString("PORTALSUBDOMAIN", "");
        editor.remove("IS_LOGIN_SUCCESS_IN_PORTAL");
        editor.remove("ISEUDOMAIN");
        editor.remove("ISCNDOMAIN");
        editor.remove("Client_ID");
        editor.remove("Client_Secret");
        editor.commit();
        selfSignUp = false;
        ZOHOCreator.setPortalId(0);
        ZOHOCreator.setPortalUrl("");
        ZOHOCreator.setPortalSharedBy("");
        ZOHOCreator.setPortalApplicationId("");
        ZOHOCreator.setPortalAppLinkName("");
        ZOHOCreator.setPortalAppDisplayName("");
        ZOHOCreator.setPortalSubDomian("");
        ZOHOCreator.setPortalStatus("");
        ZOHOCreator.setPortalselfSignUp(false);
        ZOHOCreator.setZCPortal(null);
    }

    /**
     * Web view client attached only outside OAuth. onPageStarted reads the cookies for each page
     * and calls onSuccess once a token shows up; onPageFinished shows or hides the links and the
     * label around the page and ends the progress bar.
     */
    private class SignInWebViewClient extends WebViewClient {

        /**
         * Runs for each page the web view starts loading, so the cookies are checked again at
         * every step of the sign-in flow.
         */
        @Override
        public void onPageStarted(WebView view, String urlString, Bitmap favicon) {
            try {
                // mailto links stop loading and open the mail app chooser; the address is whatever
                // follows the 7 characters of mailto:.
                if (urlString.startsWith("mailto:")) {
                    view.stopLoading();
                    openEmailIntent(urlString.substring(urlString.indexOf("mailto:") + 7));
                    return;
                }
                SharedPreferences preferences = getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE);
                // On portals, cookies are read for every page except the accounts sign-in page.
                // That page is read only once after a web sign-in, since the success flag is
                // removed as it is used. Outside portals every page is read.
                if (!(urlString.contains(ZOHOCreator.getDefaultAccountsDomain() + "/accounts/signin")) && isCustomerPortal) {
                    getCookie(urlString);
                } else {
                    if (preferences.getBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", false)) {
                        preferences.edit().remove("IS_LOGIN_SUCCESS_IN_PORTAL").commit();
                        getCookie(urlString);
                    } else if (!isCustomerPortal) {
                        getCookie(urlString);
                    }
                }
                // Once getCookie has a token, loading stops and onSuccess takes over; the field
                // keeps the token, so later pages land here too.
                if (authtoken != null && authtoken.length() > 0) {
                    wvLoginPage.stopLoading();
                    onSuccess(urlString);

                } else {
                    // For a URL containing error, the value is the text between the first and the
                    // second =, so a USER_NOT_CONFIRMED value shows a toast and
                    // EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS stops loading. A URL with no = throws
                    // here, and the catch below prints it.
                    if (urlString.contains("error")) {
                        String[] keyValue = urlString.split("=");
                        if (keyValue[1].equals("EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS")) {
                            wvLoginPage.stopLoading();
                        } else if (keyValue[1].equals("USER_NOT_CONFIRMED")) {
                            String errorMsg = getString(R.string.loginscreen_accountnotconfirmed_error);
                            Toast toast = Toast.makeText(SplashScreen.this, "", Toast.LENGTH_LONG);
                            toast.setText(errorMsg);
                            toast.show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A data:text/html page hides the web view and the links. Any real page, not about:blank
         * and not empty, shows them, with the sign-up link only for self sign-up portals, and the
         * scrollbars come back 1.5 s later. The progress resets in every case.
         */
        @Override
        public void onPageFinished(WebView view, final String urlString) {
            if (urlString.contains("https://accounts.zoho.com/iam/ui/settings/api-tokens.jsp")) {
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(urlString);
            }

            if (urlString.startsWith("data:text/html")) {
                if (isCustomizedPortalApp) {
                    loginTextView.setVisibility(View.GONE);
                } else {
                    loginTextView.setVisibility(View.INVISIBLE);
                }
                wvLoginPage.setVisibility(View.INVISIBLE);
                signUpTextView.setVisibility(View.GONE);
                forgotPasswordTextView.setVisibility(View.GONE);

                wvLoginPage.setVerticalScrollBarEnabled(true);
                wvLoginPage.setHorizontalScrollBarEnabled(true);
            } else if (!urlString.equals("about:blank") && !urlString.equals("")) {
                if (!isCustomizedPortalApp) {
                    loginTextView.setVisibility(View.VISIBLE);
                    forgotPasswordTextView.setVisibility(View.VISIBLE);
                    if (selfSignUp) {
                        signUpTextView.setVisibility(View.VISIBLE);
                    }
                }
                wvLoginPage.setVisibility(View.VISIBLE);
                if (!wvLoginPage.isVerticalScrollBarEnabled()) {
                    wvLoginPage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wvLoginPage.setVerticalScrollBarEnabled(true);
                            wvLoginPage.setHorizontalScrollBarEnabled(true);
                        }
                    }, 1500);

                }
            }
            portalProgressBar.setProgress(0);
            RelativeLayout progressbarLayout = (RelativeLayout) findViewById(progressBarId);
            MobileUtil.dismissProgressBar(progressbarLayout);

        }

    }

    /**
     * Removes all web view cookies, so the next sign-in page starts without a session.
     * CookieSyncManager.createInstance is called first, which older Android versions need before
     * CookieManager is used.
     */
    public void clearWebViewCookies() {
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
    }

    /**
     * Called only when authtoken is non-empty. The first call hides the sign-in area, shows
     * progress and stores IS_LOGIN_SUCCESS_IN_PORTAL. It then writes the cookies to disk, with
     * flush on Android 5 and later or sync before that, and starts the post-login task, waiting
     * for storage permission on Android 6 and later when it is needed.
     */
    private void onSuccess(String url) {
        if (TextUtils.isEmpty(authtoken)) {
            if (isCustomizedPortalApp) {
                wvLoginPage.loadUrl("https://" + getMobilePortalURL());
            } else {
                wvLoginPage.loadUrl(signInUrl);
            }
        } else if (!opened) {
            ScrollView scrollView = findViewById(R.id.individualCustomerPortalScrollView);
            scrollView.setVisibility(View.GONE);
            RelativeLayout progressBarLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
            progressBarLayout.setVisibility(View.VISIBLE);
            View progressBarLayoutChild = progressBarLayout.findViewById(R.id.progressBarLayout);
            progressBarLayoutChild.setVisibility(View.VISIBLE);
            LinearLayout topOfTheLayout = (LinearLayout) findViewById(R.id.customerportallayout);
            topOfTheLayout.setBackgroundDrawable(null);
            opened = true;
            SharedPreferences prefCustomerPortal = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefCustomerPortal.edit();
            editor.putBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", true).commit();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(SplashScreen.this);
                cookieSyncManager.sync();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permissionAlreadyGranted = MobileUtil.requestAppPermissionIfRequired(SplashScreen.this, null, 103, REQUEST_CODE_PERMISSION_TO_USE_STORAGE, true, false, null);
                if (permissionAlreadyGranted) {
                    startAsyncTaskAfterPortalLogin();
                }
            } else {
                startAsyncTaskAfterPortalLogin();
            }
        }
    }

    /**
     * Starts a task that is not kept in navTask; doInBackground sees the captured authtoken and
     * logs in with it.
     */
    private void startAsyncTaskAfterPortalLogin() {
        portalErrorTextView.setVisibility(View.GONE);
        ZCAsyncTask task = new ZCAsyncTask(SplashScreen.this);
        task.setShowAlertDialogForErrorOccurredCase(true);
        setShowCrouton(true);
        task.execute();
    }

    /**
     * Chrome client that feeds page load progress, from 0 to 100, into the portal bar and leaves
     * JavaScript alerts to the default handling.
     */
    final class SignInWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            portalProgressBar.setProgress(progress);
        }
    }

    /**
     * Reads the cookie header for a URL and keeps the values that the login needs. With a portal
     * id, the URL is replaced by the accounts root of the current region. The China test comes
     * before the .com test because the China accounts domain string contains the .com one.
     */
    private void getCookie(String urlString) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(wvLoginPage, true);
        }
        if (ZOHOCreator.getPortalID() != 0) {
            if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.com.cn")) {
                urlString = "https://accounts.zoho.com.cn/";
            } else if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.com")) {
                urlString = "https://accounts.zoho.com/";
            } else if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.localzoho.com")) {
                urlString = "https://accounts.localzoho.com/";
            } else if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.eu")) {
                urlString = "https://accounts.zoho.eu/";
            } else if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.zoho.in")) {
                urlString = "https://accounts.zoho.in/";
            } else if (ZOHOCreator.getDefaultAccountsDomain().contains("accounts.localzoho.eu")) {
                urlString = "https://accounts.localzoho.eu/";
            } else {
                // any other accounts domain (the one the server settings name) keeps its own cookies
                urlString = MobileUtil.getCreatorServerDomainWithPrefix().split("://")[0] + "://" + ZOHOCreator.getDefaultAccountsDomain() + "/";
            }
        }
        String cookie = cookieManager.getCookie(urlString);
        if (cookie != null && !TextUtils.isEmpty(cookie)) {
            // The header is split on ; and each pair on =, keeping index 1, so a value that holds
            // = is cut at that =. IAMAGENTTICKET_un is tested before IAMAGENTTICKET because
            // contains would match the longer name with either test.
            String[] array = cookie.split(";");
            for (String s : array) {
                if (s.contains("IAMAUTHTOKEN")) {
                    String[] keyValue = s.split("=");
                    authtoken = keyValue[1];
                } else if (s.contains("zidp")) {
                    String[] keyValue = s.split("=");
                    zidp = keyValue[1];
                } else if (s.contains("IAMAGENTTICKET_un")) {
                    String[] keyValue = s.split("=");
                    userId = keyValue[1];
                } else if (s.contains("IAMAGENTTICKET")) {
                    String[] keyValue = s.split("=");
                    String iamAgentTicket = keyValue[1];
                } else if (s.contains("clientnativeauthtoken") || s.contains("clientauthtoken")) {
                    String[] keyValue = s.split("=");
                    if (ZOHOCreator.getPortalID() != 0) {
                        authtoken = keyValue[1];
                    }
                } else if (s.contains("dcl_pfx=")) {
                    String[] keyValue = s.split("=");
                    dclPfx = keyValue[1];
                } else if (s.contains("dcl_bd=")) {
                    String[] keyValue = s.split("=");
                    dclbd = keyValue[1];
                } else if (s.contains("is_pfx=")) {
                    String[] keyValue = s.split("=");
                    isPfx = keyValue[1];
                }
            }
        }
    }

    /**
     * Called with the ZCException that ended a task. The bar completes and resets once, the
     * message is shown, and a customized app without a user switches to its sign-in layout. After
     * a web sign-in, a network error of type 1 shows a retry layout, while other types just hide
     * the spinner. A token or a user locks the URL field.
     */
    public void actionsMustbeDoneAfterBackgroundTaskFailure(ZCException exception) {
        if (portalProgressBar != null) {
            portalProgressBar.setProgress(100);
            portalProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
                @Override
                public void onMaxReached(View view) {
                    portalProgressBar.setOnMaxReachedListener(null);
                    portalProgressBar.setProgress(0);
                }
            });
        }
        if (portalErrorTextView != null) {
            portalErrorTextView.setVisibility(View.VISIBLE);
            portalErrorTextView.setText(exception.getMessage());
        }
        ProximaNovaEditText editText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
        ZOHOUser user = null;
        try {
            user = ZOHOCreator.getZohoUser(false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged && user == null && !ZOHOUser.isUserLoggedIn()) {
            RelativeLayout individualLoadingLayout = findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
            individualLoadingLayout.setVisibility(View.INVISIBLE);
            isIndividualPortalLayoutChanged = true;
            changeLoginLayoutForIndividualPortalApp();
        }
        if (authtoken != null && authtoken.length() > 0) {
            if (exception.getType() == 1) {
                final RelativeLayout progressBarLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
                View progressBarLayoutChild = progressBarLayout.findViewById(R.id.progressBarLayout);
                progressBarLayoutChild.setVisibility(View.GONE);
                View layout = progressBarLayout.findViewById(R.id.networkerrorlayoutlogin);
                final View networkErrorLayout = layout;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry builds a new task, which finds authtoken still set and logs in
                        // with it again.
                        navTask = new ZCAsyncTask(SplashScreen.this);
                        navTask.setShowAlertDialogForErrorOccurredCase(true);
                        final RelativeLayout progressBarLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
                        networkErrorLayout.setVisibility(View.GONE);
                        View progressBarLayoutChild = progressBarLayout.findViewById(R.id.progressBarLayout);
                        progressBarLayoutChild.setVisibility(View.VISIBLE);
                        navTask.execute();
                    }
                };
                View networkImage = layout.findViewById(R.id.networkerrorRetryMessageTextView);
                View reloadImage = layout.findViewById(R.id.imageViewReloadForNetworklogin);
                networkImage.setOnClickListener(listener);
                reloadImage.setOnClickListener(listener);
                layout.setVisibility(View.VISIBLE);
            } else {
                final RelativeLayout progressBarLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
                View progressBarLayoutChild = progressBarLayout.findViewById(R.id.progressBarLayout);
                progressBarLayoutChild.setVisibility(View.GONE);
            }
        }
        if (authtoken != null && authtoken.length() >= 0 || user != null) {
            if (editText != null) {
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setLongClickable(false);
            }
        }
    }

    /**
     * Applies the display metrics for the new configuration, then lays out the sign-in buttons
     * again when either button layout is in use: Chinese users in full OAuth, or Google sign-in
     * outside it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        if ((isFromChineseUser == true && MobileUtil.IS_COMPLETE_OAUTH_FLOW) || (!MobileUtil.IS_COMPLETE_OAUTH_FLOW && MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED)) {
            handleSignInLayoutOrientaion(newConfig);
        }
    }

    /**
     * Sets margins by orientation on non-portal apps. In full OAuth, landscape gives 90 dp under
     * the icon and 40 dp under the buttons, portrait 0 and 45 dp. Otherwise it is 90 and 30 dp, or
     * 0 and 35 dp, and the buttons are 32% of the width side by side with a 15 dp gap in
     * landscape, or 56% and stacked 15 dp apart in portrait.
     */
    private void handleSignInLayoutOrientaion(Configuration newConfig) {
        if (!MobileUtil.isCustomerPortalApp(this)) {
            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.splashIconImageviewContainer)).getLayoutParams();
            LinearLayout signinButtonsContainer = (LinearLayout) findViewById(R.id.signin_btn_container);
            LinearLayout.LayoutParams signInButtonsParams = (LinearLayout.LayoutParams) signinButtonsContainer.getLayoutParams();
            if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iconLayoutParams.bottomMargin = MobileUtil.dp2px(90, this);
                    signInButtonsParams.bottomMargin = MobileUtil.dp2px(40, this);
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    iconLayoutParams.bottomMargin = 0;
                    signInButtonsParams.bottomMargin = MobileUtil.dp2px(45, this);
                }
            } else {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iconLayoutParams.bottomMargin = MobileUtil.dp2px(90, this);
                    signInButtonsParams.bottomMargin = MobileUtil.dp2px(30, this);
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    iconLayoutParams.bottomMargin = 0;
                    signInButtonsParams.bottomMargin = MobileUtil.dp2px(35, this);
                }
                float density = getResources().getDisplayMetrics().density;
                float width = getResources().getDisplayMetrics().widthPixels;
                float height = getResources().getDisplayMetrics().heightPixels;
                ViewGroup.MarginLayoutParams zohoParams = (ViewGroup.MarginLayoutParams) signin_zoho_btn.getLayoutParams();
                LinearLayout.LayoutParams googleParams = (LinearLayout.LayoutParams) signin_google_btn_layout.getLayoutParams();
                if (width > height) {//landscape mode
                    googleParams.width = zohoParams.width = (int) (32 * width / 100);
                    googleParams.topMargin = 0;
                    googleParams.leftMargin = (int) (15 * density);
                    signinButtonsContainer.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    googleParams.width = zohoParams.width = (int) (56 * width / 100);
                    googleParams.topMargin = (int) (15 * density);
                    googleParams.leftMargin = 0;
                    signinButtonsContainer.setOrientation(LinearLayout.VERTICAL);
                }
            }
        }
    }

    /**
     * Reads the user, using the network only when one is available and the stored fetch stamp is
     * not within a day of today's midnight. Stamps are always midnights, so today's stamp gives a
     * difference of 0 and skips the network, while yesterday's normally gives 86,400,000 ms, which
     * is not below the limit, and fetches. The stamp is written only after a network read, a
     * cached read waits 500 ms, and isNetworkGetRequired also loads OAuth details for a found
     * user.
     */
    private ZOHOUser getZohoUserObjectFromNetworkIfRequired(boolean isNetworkGetRequired) throws ZCException {
        Calendar tempCalendar = Calendar.getInstance();
        ZOHOUser user = null;
        boolean isNeedToFetchNetwork = true;
        SharedPreferences prefences = getSharedPreferences("Login", MODE_PRIVATE);
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempCalendar.set(Calendar.MINUTE, 0);
        tempCalendar.set(Calendar.SECOND, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);
        // user details are refetched from network at most once a day
        if (prefences.getLong("USER_DETAILS_FETCHED_TIME", -1) != -1) {
            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setTimeInMillis(prefences.getLong("USER_DETAILS_FETCHED_TIME", -1));
            if (tempCalendar.getTimeInMillis() - oldCalendar.getTimeInMillis() < 86400000L && tempCalendar.getTimeInMillis() - oldCalendar.getTimeInMillis() > -86400000L) {
                isNeedToFetchNetwork = false;
            }
        }
        user = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(getContext()) && isNeedToFetchNetwork);
        if (isNetworkGetRequired && user != null) {
            user.setZohoUserDetailsForOAuth(MobileUtil.isNetworkAvailable(getContext()) && isNeedToFetchNetwork);
        }
        if (!isNeedToFetchNetwork) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (MobileUtil.isNetworkAvailable(getContext()) && isNeedToFetchNetwork) {
            prefences.edit().putLong("USER_DETAILS_FETCHED_TIME", tempCalendar.getTimeInMillis()).apply();
        }
        return user;
    }

    /**
     * Storage permission result for the portal task: the task starts whatever was granted, and
     * other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_TO_USE_STORAGE:
                startAsyncTaskAfterPortalLogin();
                break;
        }
    }

    /**
     * Replaces the user that onPostExecute passes on, until doInBackground assigns it again.
     */
    public void setZOHOUser(ZOHOUser user) {
        zohoUser = user;
    }

    /**
     * Reports a failed OAuth sign-in with an analytics event carrying the error, then a dialog.
     * Its positive button opens the feedback form; its negative button records a non-fatal
     * exception and closes the activity. The exception is thrown and caught at once only to get an
     * object with a stack trace for that report.
     */
    public static void doErrorReportingIfTokenFetchFailed(final AppCompatActivity activity, final String error) {
        HashMap<String,String> data = new HashMap<>(1);
        data.put("Description", error);
        CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Login error while signing using OAuth", data);
        try {
            throw new Exception("OAuth Sign in Error: " + error);
        } catch (final Exception exception) {
            final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", "An error has occurred in Login.\n" + activity.getResources().getString(R.string.generalinfo_errormessage_reportissue), activity.getResources().getString(R.string.ui_label_ok));
            Button button = MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFeedBackFormForSignInError(activity, "Error Description: " + error);
                    dialog.dismiss();
                }
            });
            Button negativeButton = MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreatorJAnalyticsUtil.setNonFatalException(exception);
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }
    }

    /**
     * Opens FormActivity as a sign-in error feedback form, with the error text to append on
     * submit, then closes the calling activity.
     */
    private static void openFeedBackFormForSignInError(AppCompatActivity activity, String errorDescription) {
        ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
        Intent intent = new Intent(activity, FormActivity.class);
        intent.putExtra("IS_FEEDBACK_FORM", true);
        intent.putExtra("IS_ERROR_OCCURRED_DURING_LOGIN", true);
        intent.putExtra("TITLE", "Sign in Error");
        intent.putExtra("LOGS_TO_APPEND_DURING_SUBMIT", errorDescription);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        if (navTask != null && navTask.getStatus() != AsyncTask.Status.FINISHED) {
            navTask.cancel(true);
        }
        super.onBackPressed();
    }
    /**
     * Marks the intent so shake feedback stays off on this screen before super.onResume runs, and
     * applies the system configuration again if the app's configuration has drifted from it.
     */
    @Override
    public void onResume() {
        getIntent().putExtra("IS_SHAKE_FEEDBACK_DISABLED", true);
        super.onResume();
        if(MobileUtil.isAppConfigurationDifferentFromSystem(this)){
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    /**
     * Reports whether the named package is installed; getPackageInfo throws NameNotFoundException
     * when it is not, which is logged and returns false.
     */
    public boolean isZohoOneAuthAppAvailable() {
        try {
            getPackageManager().getPackageInfo("com.zoho.accounts.oneauth", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Zoho OneAuth app not found");
            return false;
        }
    }

    /**
     * Shows the OAuth account chooser without an old token. A fetched token starts the navigation
     * task, a cancel closes the activity, and other errors are reported.
     */
    public void doIndividualMobileCreatorApp() {
        CreatorOAuthUtil.presentAccountChooser(this, new CreatorOAuthUtil.CreatorOAuthTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(Bundle bundle) {
                CreatorOAuthUtil.setZohoUserFromUserData(getApplicationContext());
                navTask = new ZCAsyncTask(SplashScreen.this);
                setShowCrouton(true);
                navTask.execute();
            }

            @Override
            public void onTokenFetchFailed(String error) {
                if ("User cancelled".equals(error)) {
                    finish();
                } else {
                    doErrorReportingIfTokenFetchFailed(SplashScreen.this, error);
                }
            }
        }, null);
    }

    /**
     * Wipes the previous user's data before a fresh OAuth sign-in: stored files, edit support,
     * access info files, shortcuts, accessed components, translation preferences and the instance
     * id.
     */
    private static void removeOldUserData(Context context){
        MobileUtil.deleteStoredFiles(context);
        MobileUtil.setEditSupportUser(false);
        ZCAPI.deleteAllUserAccessedInfoFiles();
        AppShortcutsUtil.removeAllShortcuts(context);
        MobileUtil.deleteAccessedComponents(context);
        SharedPreferences languageTranslationPreferences = context.getSharedPreferences("Translation", MODE_PRIVATE);
        languageTranslationPreferences.edit().clear().apply();
        ZCreatorDelegate.delegate.setInsId(null);
    }

    /**
     * Opens ZohoCreatorLogin from the given activity, with IS_OAUTH_TOKEN_EXCEED_FLOW set.
     */
    static void loadTokenDeleteUrl(Activity activity) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        Intent intent = new Intent(activity, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(),  R.drawable.ic_arrow_back_black_24dp));
        builder.setToolbarColor(Color.parseColor("#FAFAFA"));
        builder.setShowTitle(true);
        builder.setActionButton(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher), "Done", PendingIntent.getActivity(activity, 0, intent, 0));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setPackage("com.android.chrome"); // Try Chrome browser
        Intent gotoIntent = new Intent(activity, ZohoCreatorLogin.class);
        gotoIntent.putExtra("IS_OAUTH_TOKEN_EXCEED_FLOW", true);
        activity.startActivity(gotoIntent);
    }

    /**
     * On destroy the navigation task is cancelled only when OAuth is on and a user is signed in.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ZOHOCreator.oAuthImplementationEnabled && CreatorOAuthUtil.isUserSignedIn(getApplicationContext()) && navTask != null) {
            navTask.cancel(true);
        }
    }

    /**
     * Shows a dialog that Back and an outside touch cannot dismiss. Before sign-in it offers
     * Cancel; after sign-in it offers Sign out, which signs the user out. The positive button
     * records IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE and calls the given listener with a null
     * view, so the caller's own check is skipped. It always returns true.
     */
    static boolean showAlertDialogForRootedDevice(final Activity activity, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        String dialogMessage = "";
        String negativeButtonText = "";
        boolean isUserSignedIn = ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.isUserSignedIn(activity.getApplicationContext());
        if (!isUserSignedIn) {
            dialogMessage = activity.getResources().getString(R.string.common_rooteddevice_beforesignin_dialog_message);
            negativeButtonText = activity.getResources().getString(R.string.ui_label_cancel);
        } else {
            dialogMessage = activity.getResources().getString(R.string.common_rooteddevice_dialog_message);
            negativeButtonText = activity.getResources().getString(R.string.appsettings_label_signout);
        }
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(activity.getResources().getString(R.string.common_rooteddevice_dialog_positivebtn_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(onClickListener!=null) {
                    onClickListener.onClick(null);
                }
                activity.getSharedPreferences("Login", MODE_PRIVATE).edit().putBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", true).commit();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ((ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.isUserSignedIn(activity.getApplicationContext()))) {
                    MobileUtil.signOut(activity, false, true);
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        return true;
    }

    /**
     * Before sign-in the device is checked every time, with nothing stored. After sign-in it
     * returns false once the dialog has been shown. Otherwise a stored false answer stamped less
     * than 604,800,000 ms from today's midnight returns false without a check, while a stored true
     * answer is always checked again, and every check stores its answer with today's stamp.
     */
    static boolean checkDeviceRootedIfRequired(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("Login", MODE_PRIVATE);
        boolean isUserSignedIn = ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.isUserSignedIn(activity.getApplicationContext());
        if (!isUserSignedIn) {
            return ZCreatorDelegate.isDeviceRooted();
        }
        if (preferences.getBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", false)) {
            return false;
        }
        Calendar tempCalendar = Calendar.getInstance();
        boolean isDeviceRooted = false;
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempCalendar.set(Calendar.MINUTE, 0);
        tempCalendar.set(Calendar.SECOND, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);
        // a non-rooted result is trusted for a week
        if (!preferences.getBoolean("IS_DEVICE_ROOTED", false) && preferences.getLong("DEVICE_ROOTED_CHECK_TIME", -1) != -1) {
            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setTimeInMillis(preferences.getLong("DEVICE_ROOTED_CHECK_TIME", -1));
            if (tempCalendar.getTimeInMillis() - oldCalendar.getTimeInMillis() < 604800000L && tempCalendar.getTimeInMillis() - oldCalendar.getTimeInMillis() > -604800000L) {
                return isDeviceRooted;
            }
        }
        isDeviceRooted = ZCreatorDelegate.isDeviceRooted();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("DEVICE_ROOTED_CHECK_TIME", tempCalendar.getTimeInMillis());
        editor.putBoolean("IS_DEVICE_ROOTED", isDeviceRooted);
        editor.commit();
        return isDeviceRooted;
    }

    /**
     * Hands a deep link to DeepLinkingUtil, and a logged-in user arriving from another task sees
     * no splash. The overrides route its callbacks here: portal links that need sign-in fill the
     * URL field and start the lookup with the bundle kept, other apps go to the login screen, and
     * unsupported portal links simply start the lookup.
     */
    private void initializeDeeplinkingUtil(Uri uri) {
        if (!isTaskRoot() && ZOHOUser.isUserLoggedIn()) {
            RelativeLayout splashScreen = (RelativeLayout) findViewById(R.id.splashscreen);
            splashScreen.setVisibility(View.GONE);
            View appNameSplashLayout = findViewById(R.id.customerportalAppNameSplashLayout);
            appNameSplashLayout.setVisibility(View.GONE);
        }
        DeepLinkingUtil deepLinkingUtil = new DeepLinkingUtil(this) {
            @Override
            public int getReloadPageId() {
                // Portals use this screen's reload layout; other apps use the deep-link error
                // layout.
                if (SplashScreen.this.isCustomerPortal) {
                    return SplashScreen.this.reloadPageId;
                }
                return R.id.deeplinking_networkerror_layout;
            }

            @Override
            public int getProgressBarId() {
                // The deep-link spinner is used when the splash was hidden above; otherwise the
                // current spinner is used.
                if (!SplashScreen.this.isTaskRoot() && ZOHOUser.isUserLoggedIn()) {
                    return R.id.deeplinking_progressbar_layout;
                }
                return SplashScreen.this.progressBarId;
            }

            @Override
            public TextView getActionBarTitleTextView() {
                return null;
            }

            @Override
            public void buildUI(ZCApplication application, List<ZCSection> sectionList) {
            }

            @Override
            public boolean handleReDirectionToLoginScreen(Bundle bundle) {
                if (SplashScreen.this.isCustomerPortal) {
                    SplashScreen.this.portalAppId = bundle.getString("CUSTOMERPORTALMOBILEAPPID");
                    if (SplashScreen.this.portalAppId != null && !SplashScreen.this.portalAppId.isEmpty()) {
                        if (!SplashScreen.this.isPortalLoginFirstLayoutLayoutChanged) {
                            SplashScreen.this.isPortalLoginFirstLayoutLayoutChanged = true;
                            SplashScreen.this.changeLayoutForPortalTextLayoutWithoutAnimation();
                            SplashScreen.this.setProgressBarId(R.id.customerPortal_progressbar);
                            SplashScreen.this.portalProgressBar.setProgress(50);
                            MobileUtil.setShowLoading(false);
                            SplashScreen.this.setShowCrouton(true);
                        }
                        SplashScreen.this.deeplinkingBundle = bundle;
                        ProximaNovaEditText editText = (ProximaNovaEditText) SplashScreen.this.findViewById(R.id.appidedittext);
                        editText.setText(SplashScreen.this.portalAppId);
                        SharedPreferences prefCustomerPortal = SplashScreen.this.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefCustomerPortal.edit();
                        editor.putString("MOBILEAPPID", SplashScreen.this.portalAppId);
                        editor.commit();
                        // An unfinished task is cancelled before the new lookup starts.
                        if (SplashScreen.this.navTask != null && SplashScreen.this.navTask.getStatus() != AsyncTask.Status.FINISHED) {
                            SplashScreen.this.navTask.cancel(true);
                        }
                        SplashScreen.this.navTask = new ZCAsyncTask(SplashScreen.this);
                        SplashScreen.this.navTask.setShowAlertDialogForErrorOccurredCase(true);
                        SplashScreen.this.navTask.execute();
                    }
                } else {
                    Intent intent = new Intent(SplashScreen.this, ZohoCreatorLogin.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    bundle.putParcelable("ZOHOUSER", SplashScreen.this.zohoUser);
                    intent.putExtras(bundle);
                    SplashScreen.this.startActivity(intent);
                    SplashScreen.this.finish();
                    SplashScreen.this.overridePendingTransition(0, 0);
                }
                return true;
            }

            @Override
            public boolean handleReDirectionForUnsupportedLink() {
                if (SplashScreen.this.isCustomerPortal) {
                    if (SplashScreen.this.navTask != null && SplashScreen.this.navTask.getStatus() != AsyncTask.Status.FINISHED) {
                        SplashScreen.this.navTask.cancel(true);
                    }
                    MobileUtil.setShowLoading(true);
                    SplashScreen.this.setShowCrouton(true);
                    SplashScreen.this.navTask = new ZCAsyncTask(SplashScreen.this);
                    SplashScreen.this.navTask.setShowAlertDialogForErrorOccurredCase(true);
                    SplashScreen.this.navTask.execute();
                    return true;
                }
                return false;
            }

            @Override
            public int getRequestCodeToLoadSection() {
                return -1;
            }

            @Override
            public boolean isShowCrouton() {
                return true;
            }
        };
        deepLinkingUtil.setShowAlertDialogForErrorOccurredCase(true);
        deepLinkingUtil.setFinishActivityWhileCancelingErrorRepoting(true);
        deepLinkingUtil.loadURL(this, uri);
    }

    /**
     * If a stored invitation success message exists, it is shown first with the app-name splash
     * hidden. Its OK button removes the message, so it appears only once, then goes on to the
     * consent screen and the next activity.
     */
    private void showAlertDialogIfNecessaryAndStartNextActivityInPortal(final Intent intent, final ZOHOUser user) {
        SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
        String appInvationSuccessMessage = preferences.getString("APP_INVITATION_SUCCESS_MSG", null);
        if (appInvationSuccessMessage == null || appInvationSuccessMessage.isEmpty()) {
            ZohoCreatorLogin.showAnalyticsConsentScreenAndStartNextActivity(this, intent, user);
        } else {
            View appNameSplashLayout = findViewById(R.id.customerportalAppNameSplashLayout);
            appNameSplashLayout.setVisibility(View.INVISIBLE);
            final AlertDialog alertDialog = MobileUtil.showAlertDialog(this, appInvationSuccessMessage, "");
            Button okButton = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                    preferences.edit().remove("APP_INVITATION_SUCCESS_MSG").commit();
                    ZohoCreatorLogin.showAnalyticsConsentScreenAndStartNextActivity(SplashScreen.this, intent, user);
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * In builds outside the full OAuth flow, a hidden view at the bottom opens a server settings
     * dialog. Submit stores the domains, prefix, service and scope in ZOHOCreator and through
     * MobileUtil.saveURLRequirements. A standalone app is made current from its fields, and a
     * typed token is stored as a manual login and restarts this screen.
     */
    private void setClickListenerForExtraViewInCreator() {
        if(MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
            return;
        }
        View extraView = findViewById(R.id.bottomExtraViewForTesting);
        extraView.setVisibility(View.VISIBLE);
        // ten taps on the hidden view open the server configuration dialog
        extraView.setOnClickListener(new View.OnClickListener() {
            // The counter lives in the anonymous listener, so it keeps its value between taps and
            // goes back to 0 when the dialog opens.
            int count = 0;
            @Override
            public void onClick(View v) {
                count++;
                if (count == 10) {
                    count = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.layout_alert_startup, null);
                    builder.setView(dialogView);
                    final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinnerStartUp);
                    List<String> list = new ArrayList<String>();
                    list.add("creator.zoho.com");
                    list.add("creator.localzoho.com");
                    list.add("creator.csez.zohocorpin.com");

                    final EditText editTextCreatorURL = (EditText) dialogView.findViewById(R.id.editTextCreatorURL);
                    final EditText editTextAccountsURL = (EditText) dialogView.findViewById(R.id.editTextAccountsURL);
                    final EditText editTextPrefix = (EditText) dialogView.findViewById(R.id.editTextPrefix);
                    final EditText editTextService = (EditText) dialogView.findViewById(R.id.editTextServiceName);
                    final EditText editTextToken = (EditText) dialogView.findViewById(R.id.editTextToken);
                    final EditText editTextAppLnkName = (EditText) dialogView.findViewById(R.id.editTextAppLnkName);
                    final EditText editTextAppOwner = (EditText) dialogView.findViewById(R.id.editTextAppOwner);
                    final EditText editTextAppDisp = (EditText) dialogView.findViewById(R.id.editTextAppDispName);
                    final CheckBox chkStndAlone = (CheckBox) dialogView.findViewById(R.id.checkBoxStandAlone);
                    final CheckBox chkBoxToken = (CheckBox) dialogView.findViewById(R.id.checkBoxToken);
                    final EditText editTextPortal = (EditText) dialogView.findViewById(R.id.editTextportal);
                    final EditText editTextScope = (EditText) dialogView.findViewById(R.id.editTextScope);
                    final LinearLayout tokenLayout = (LinearLayout) dialogView.findViewById(R.id.tokenLayout);
                    chkBoxToken.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                tokenLayout.setVisibility(LinearLayout.VISIBLE);
                            } else {
                                tokenLayout.setVisibility(LinearLayout.GONE);
                            }
                        }
                    });
                    // Every change first hides and disables the app fields, then shows and enables
                    // them again when the box is checked.
                    chkStndAlone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            dialogView.findViewById(R.id.appDispLay).setVisibility(LinearLayout.GONE);
                            dialogView.findViewById(R.id.appLnkLay).setVisibility(LinearLayout.GONE);
                            dialogView.findViewById(R.id.appOwnerLay).setVisibility(LinearLayout.GONE);
                            dialogView.findViewById(R.id.portallayout).setVisibility(LinearLayout.GONE);
                            editTextAppDisp.setEnabled(false);
                            editTextAppOwner.setEnabled(false);
                            editTextAppLnkName.setEnabled(false);
                            if (isChecked) {
                                dialogView.findViewById(R.id.appDispLay).setVisibility(LinearLayout.VISIBLE);
                                dialogView.findViewById(R.id.appLnkLay).setVisibility(LinearLayout.VISIBLE);
                                dialogView.findViewById(R.id.appOwnerLay).setVisibility(LinearLayout.VISIBLE);
                                dialogView.findViewById(R.id.portallayout).setVisibility(LinearLayout.VISIBLE);
                                editTextAppDisp.setEnabled(true);
                                editTextAppOwner.setEnabled(true);
                                editTextAppLnkName.setEnabled(true);
                                editTextPortal.setEnabled(true);
                            }
                        }
                    });
                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SplashScreen.this, android.R.layout.simple_spinner_item, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);
                    // Choosing a preset fills the creator domain field and its matching accounts
                    // domain.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position == 0) {
                                editTextCreatorURL.setText(dataAdapter.getItem(position));
                                editTextAccountsURL.setText("accounts.zoho.com");
                            } else if (position == 1) {
                                editTextCreatorURL.setText(dataAdapter.getItem(position));
                                editTextAccountsURL.setText("accounts.localzoho.com");
                            } else if (position == 2) {
                                editTextCreatorURL.setText(dataAdapter.getItem(position));
                                editTextAccountsURL.setText("accounts.csez.zohocorpin.com");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    editTextCreatorURL.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        // Typing keeps the accounts domain matched to the creator domain's ending,
                        // and typing the .csez. part completes the rest of that preset's host.
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s != null) {
                                if (s.toString().endsWith(".zoho.com")) {
                                    if (!editTextAccountsURL.getText().toString().equals("accounts.zoho.com")) {
                                        editTextAccountsURL.setText("accounts.zoho.com");
                                    }
                                } else if (s.toString().endsWith(".localzoho.com")) {
                                    if (!editTextAccountsURL.getText().toString().equals("accounts.localzoho.com")) {
                                        editTextAccountsURL.setText("accounts.localzoho.com");
                                    }
                                } else if (s.toString().endsWith("csez.zohocorpin.com")) {
                                    if (!editTextAccountsURL.getText().toString().equals("accounts.csez.zohocorpin.com")) {
                                        editTextAccountsURL.setText("accounts.csez.zohocorpin.com");
                                    }
                                } else if (s.toString().endsWith(".csez.")) {
                                    editTextCreatorURL.setText(editTextCreatorURL.getText().toString() + "zohocorpin.com");
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    builder.setPositiveButton(SplashScreen.this.getResources().getString(R.string.ui_label_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String prefix = editTextPrefix.getText().toString();
                            String creatorDomain = editTextCreatorURL.getText().toString();
                            String accountsDomain = editTextAccountsURL.getText().toString();
                            String serviceName = editTextService.getText().toString();
                            String scope = editTextScope.getText().toString();
                            ZOHOCreator.setDefaultCreatorDomain(creatorDomain);
                            ZOHOCreator.setDefaultAccountsDomain(accountsDomain);
                            ZOHOCreator.setServiceName(serviceName);
                            ZOHOCreator.setPrefix(prefix);
                            ZOHOCreator.setScope(scope);

                            String appLinkName = null;
                            String appOwner = null;
                            String appDispName = null;
                            String portalURL = null;
                            // Standalone mode makes the typed app current, with its names trimmed.
                            if (chkStndAlone.isChecked()) {
                                appLinkName = editTextAppLnkName.getText().toString();
                                appOwner = editTextAppOwner.getText().toString();
                                appDispName = editTextAppDisp.getText().toString();
                                portalURL = editTextPortal.getText().toString();
                                MobileUtil.setIsStandAloneApp(true);
                                ZOHOCreator.setCurrentApplication(appOwner.trim(), appDispName.trim(), appLinkName.trim());
                            }

                            String authtoken = null;
                            if (chkBoxToken.isChecked()) {
                                authtoken = editTextToken.getText().toString().trim();
                                if (!authtoken.isEmpty()) {
                                    SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("zohoAuthToken", authtoken);
                                    editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true);
                                    editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true);
                                    editor.putBoolean("isAuthTokenEnteredManually", true);
                                    editor.commit();
                                }
                            }
                            // The settings are saved before any restart. With a token the splash
                            // restarts in a new task, so the new settings and token are in use
                            // from launch.
                            MobileUtil.saveURLRequirements(SplashScreen.this, prefix, creatorDomain, accountsDomain, serviceName, scope, appLinkName, appOwner, appDispName, portalURL);
                            if (chkBoxToken.isChecked() && authtoken != null && !authtoken.isEmpty()) {
                                Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.setNegativeButton(SplashScreen.this.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            }
        });
    }

    /**
     * Portal counterpart of the server settings dialog, shown unless the portal details come from
     * a file. Submit sets the prefix and the accounts and portal domains, saves them, puts the
     * portal URL in the field and can store a manual token with AUTHGEN. It then fires the field's
     * Done action to run the lookup.
     */
    private void setClickListenerForExtraViewInPortal() {
        View extraView = findViewById(R.id.bottomExtraViewForTesting);
        if (ZCreatorDelegate.isPortalDetailsFromFile) {
            return;
        } else {
            extraView.setVisibility(View.VISIBLE);
        }
        // ten taps on the hidden view open the portal configuration dialog
        extraView.setOnClickListener(new View.OnClickListener() {
            int count = 0;

            @Override
            public void onClick(View v) {
                count++;
                if (count == 10) {
                    count = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.layout_alert_startup, null);
                    builder.setView(dialogView);
                    final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinnerStartUp);
                    List<String> list = new ArrayList<String>();
                    list.add("creator.zoho.com");
                    list.add("creator.localzoho.com");
                    list.add("creator.csez.zohocorpin.com");
                    TextView creatorScopeTextView = (TextView) dialogView.findViewById(R.id.textView1);
                    ((TextView)dialogView.findViewById(R.id.textView4)).setText("Portal URL");
                    creatorScopeTextView.setText("Creator Domain");
                    // The shared dialog layout is relabelled for portals, and its scope row is
                    // hidden.
                    dialogView.findViewById(R.id.creatorScopeLayout).setVisibility(View.GONE);
                    final EditText editTextPrefix = (EditText) dialogView.findViewById(R.id.editTextPrefix);
                    final EditText editTextCreatorURL = (EditText) dialogView.findViewById(R.id.editTextCreatorURL);
                    final EditText editTextAccountsURL = (EditText) dialogView.findViewById(R.id.editTextAccountsURL);
                    final EditText editTextPortalURL = (EditText) dialogView.findViewById(R.id.editTextServiceName);
                    final EditText editTextToken = (EditText) dialogView.findViewById(R.id.editTextToken);
                    final CheckBox chkBoxToken = (CheckBox) dialogView.findViewById(R.id.checkBoxToken);
                    final LinearLayout tokenLayout = (LinearLayout) dialogView.findViewById(R.id.tokenLayout);
                    chkBoxToken.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                tokenLayout.setVisibility(LinearLayout.VISIBLE);
                            } else {
                                tokenLayout.setVisibility(LinearLayout.GONE);
                            }
                        }
                    });
                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SplashScreen.this, android.R.layout.simple_spinner_item, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position == 0) {
                                editTextCreatorURL.setText(dataAdapter.getItem(position));
                                editTextAccountsURL.setText("accounts.zoho.com");
                            } else if (position == 1) {
                                editTextCreatorURL.setText(dataAdapter.getItem(position));
                                editTextAccountsURL.setText("accounts.localzoho.com");
                            } else if (position == 2) {
                                editTextCreatorURL.setText(dataAdapter.getItem(position));
                                editTextAccountsURL.setText("accounts.csez.zohocorpin.com");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    builder.setPositiveButton(SplashScreen.this.getResources().getString(R.string.ui_label_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isPortalLoginFirstLayoutLayoutChanged) {
                                isPortalLoginFirstLayoutLayoutChanged = true;
                                changeLayoutForPortalTextLayout();
                            }
                            String prefix = editTextPrefix.getText().toString();
                            String accountsDomain = editTextAccountsURL.getText().toString();
                            String creatorDomain = editTextCreatorURL.getText().toString();
                            ZOHOCreator.setPrefix(prefix);
                            ZOHOCreator.setDefaultAccountsDomain(accountsDomain);
                            String portalDomain = creatorDomain;
                            ZOHOCreator.setPortalDomain(portalDomain);
                            String portalURL = editTextPortalURL.getText().toString().trim();
                            final ProximaNovaEditText portalURLEditText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
                            portalURLEditText.setText(portalURL);
                            ZCAppConfiguration.saveURLRequirementsForPortal(SplashScreen.this, prefix, accountsDomain, creatorDomain);
                            if (chkBoxToken.isChecked()) {
                                String token = editTextToken.getText().toString().trim();
                                if (!token.isEmpty() && !portalURL.isEmpty()) {
                                    SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("zohoAuthToken", token);
                                    editor.putBoolean("isAuthTokenEnteredManually", true);
                                    editor.commit();
                                    SharedPreferences prefCustomerPortal = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
                                    final SharedPreferences.Editor editor1 = prefCustomerPortal.edit();
                                    editor1.putBoolean("AUTHGEN", true).commit();
                                }
                            }
                            // This goes through the editor listener as a Done action with no
                            // KeyEvent, so the same lookup as a typed submit runs.
                            portalURLEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        }
                    });
                    builder.setNegativeButton(SplashScreen.this.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The positive button is enabled only while the portal URL has non-blank text;
                    // setting the text to empty afterwards fires the watcher, which disables the
                    // button at first.
                    final AlertDialog portalDialog = builder.show();
                    editTextPortalURL.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.toString().trim().length() > 0) {
                                portalDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            } else {
                                portalDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    editTextPortalURL.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    editTextPortalURL.setText("");
                    editTextPortalURL.requestFocus();
                }
            }
        });
    }


    /**
     * Refreshes portal details at most once per calendar day, for a logged-in user with a stored
     * ZCPortal. Passing true stamps today first, so the check then finds a same-day stamp and
     * returns without fetching. A failed fetch is printed and leaves the state unchanged, and a
     * reply without an owner or link name is replaced by the stored ZCPortal's values.
     */
    private void fetchPortalDetailsFromNetworkIfRequired(boolean isPortalDetailsNeedToUpdate) {
        ZCPortal zcPortal = ZOHOCreator.getZCPortal();
        if (!ZOHOUser.isUserLoggedIn() || zcPortal == null) {
            return;
        }
        Calendar tempCalendar = Calendar.getInstance();
        SharedPreferences prefences = getSharedPreferences("Login", MODE_PRIVATE);
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempCalendar.set(Calendar.MINUTE, 0);
        tempCalendar.set(Calendar.SECOND, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);
        if(isPortalDetailsNeedToUpdate) {
            prefences.edit().putLong("PORTAL_DETAILS_FETCHED_TIME", tempCalendar.getTimeInMillis()).apply();
        }

        boolean isNeedToFetchNetwork = true;
        if (prefences.getLong("PORTAL_DETAILS_FETCHED_TIME", -1) != -1) {
            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setTimeInMillis(prefences.getLong("PORTAL_DETAILS_FETCHED_TIME", -1));
            if (tempCalendar.getTimeInMillis() - oldCalendar.getTimeInMillis() < 86400000L && tempCalendar.getTimeInMillis() - oldCalendar.getTimeInMillis() > -86400000L) {
                isNeedToFetchNetwork = false;
            }
        }
        if (!isNeedToFetchNetwork) {
            return;
        }
        try {
            ZOHOCreator.getPortalDetails(zcPortal.getMobileAppID());
        } catch (ZCException e) {
            e.printStackTrace();
            return;
        }
        if (ZOHOCreator.getPortalSharedBy() != null && !ZOHOCreator.getPortalSharedBy().isEmpty() && ZOHOCreator.getPortalAppLinkName() != null && !ZOHOCreator.getPortalAppLinkName().isEmpty()) {
            ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
        } else {
            ZOHOCreator.setPortalUrl(zcPortal.getPortalURL());
            ZOHOCreator.setPortalAppLinkName(zcPortal.getAppLinkName());
            ZOHOCreator.setPortalSharedBy(zcPortal.getSharedBy());
            ZOHOCreator.setPortalAppDisplayName(zcPortal.getAppDisplayName());
            ZOHOCreator.setPortalApplicationId(zcPortal.getApplicationID());
            ZOHOCreator.setPortalId(zcPortal.getPortalID());
            ZOHOCreator.setPortalSubDomian(zcPortal.getSubDomain());
        }
        if (ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0) {
            ZOHOCreator.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
        }
        if (MobileUtil.isNetworkAvailable(getContext()) && isNeedToFetchNetwork) {
            prefences.edit().putLong("PORTAL_DETAILS_FETCHED_TIME", tempCalendar.getTimeInMillis()).apply();
        }
    }

    /**
     * Adds the country of the mobile network, or of the SIM when that is empty, as a lower-case
     * ending, so IN becomes .in. Nothing is added when there is no code or the ending is already
     * listed.
     */
    public void addLocalDomainToPortalSuggestions() {
        String localeDomain = null;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountryCode = tm.getNetworkCountryIso();
        String simCountryCode = tm.getSimCountryIso();
        if (networkCountryCode != null && networkCountryCode.length() > 0) {
            localeDomain = networkCountryCode.toLowerCase(Locale.US);
        } else if (simCountryCode != null && simCountryCode.length() > 0) {
            localeDomain = simCountryCode.toLowerCase(Locale.US);
        }
        if (localeDomain != null && !portalURLSuggestions.contains("." + localeDomain)) {
            portalURLSuggestions.add("." + localeDomain);
        }
    }


    /**
     * Hides the soft keyboard for the focused view; with no focused view nothing happens.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds a chooser of mail apps. The first one with a launch intent becomes the main entry and
     * the rest are passed as initial intents, and apps without a launch intent are listed by
     * package name only. With no mail app the chooser wraps an empty intent. The address only
     * appears in the chooser title.
     */
    private void openEmailIntent(String emailID) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        List<ResolveInfo> emailResolverList = getPackageManager().queryIntentActivities(emailIntent, PackageManager.GET_META_DATA);
        List<LabeledIntent> list = new ArrayList<>();
        int prefferedAppAvailablePostion = -1;
        for (int i = 0; i < emailResolverList.size(); i++) {
            ResolveInfo ri = emailResolverList.get(i);

            String packageName = ri.activityInfo.packageName;
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                if (prefferedAppAvailablePostion == -1) {
                    prefferedAppAvailablePostion = i;
                }
                list.add(new LabeledIntent(intent, packageName, ri.loadLabel(getPackageManager()), ri.icon));
            } else {
                list.add(new LabeledIntent(packageName, ri.loadLabel(getPackageManager()), ri.icon));
            }
        }
        Intent intent = null;
        if (list.size() > 0) {
            if(prefferedAppAvailablePostion!=-1) {
                intent = Intent.createChooser(list.remove(prefferedAppAvailablePostion), getString(R.string.customerportal_openemailapp_intent_message, emailID));
            }else{
                intent = Intent.createChooser(list.remove(0), getString(R.string.customerportal_openemailapp_intent_message, emailID));
            }
        } else {
            intent = Intent.createChooser(new Intent(), getString(R.string.customerportal_openemailapp_intent_message, emailID));
        }
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new LabeledIntent[list.size()]));
        startActivity(intent);
    }

    /**
     * Portals on their own domain are returned as stored; a URL on a creator host gets /portal/
     * and the app link name appended.
     */
    private String getMobilePortalURL() {
        String portalURL = ZOHOCreator.getPortalUrl();
        if (!portalURL.contains(".zohocreator.") && !portalURL.contains(".localzohocreator.")) {
            return portalURL;
        }
        return portalURL + "/portal/" + ZOHOCreator.getPortalAppLinkName();
    }

}
