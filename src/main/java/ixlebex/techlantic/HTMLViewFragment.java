/*
 * Loads an HTML page component, rewrites its markup with jsoup and shows it either in a single
 * WebView or as a column of WebView chunks mixed with native views for inline components.
 * onCreateView starts a ZCAsyncTask in state LOAD. doInBackground fetches the markup (or takes the
 * ZML string), strips comments, parses it and rewires components, iframes and links to call the
 * JavaScriptInterface bridge; it then either serializes the document back into htmlContent or
 * splits it into seperatedHtmlObjects. onPostExecute builds the views on the UI thread. The maps
 * filled while parsing (hashMapForTagElements, creatorComponentsElementsMapping, sectionsMap) are
 * read later when page scripts call the bridge. The state field chooses what each task run does: 1
 * re-resolves the component, LOAD and PARSE_AND_LOAD_HTML render, and 4003 fetches sections for an
 * open-URL request.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.android.zmlpagebuilder.util.CustomNestedScrollView;
import com.zoho.android.zmlpagebuilder.util.CustomWebView;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

/**
 * Acts as both the task invoker (ZCTaskInvoker) and the JsEvaluator callback, so the same
 * background and post-execute methods serve a normal load and a re-parse of script-produced HTML.
 */
public class HTMLViewFragment extends InlinePageFragment implements ZCTaskInvoker, JsEvaluator.JsEvaluationResultCallback {
    /**
     * Holds the name attribute of every named iframe found in the last parse; anchors whose target
     * is in this list are rewired to load into that iframe instead of opening a new screen.
     */
    private List<String> targetNamesList;
    private ZCHtmlView zcHtmlView;
    private long time;
    /**
     * Maps the numeric id written into each generated button's Component.loadComp(id) call to the
     * original element the button replaced, so the bridge can rebuild the component from its
     * attributes. It is cleared at the start of every parse, and the ids restart at 0.
     */
    HashMap<Integer, Element> hashMapForTagElements = new HashMap<Integer, Element>();
    private ZCActionBarActivity activity;
    private Display display;

    /**
     * Task state that fetches the HTML first and then falls through to parsing; doInBackground
     * switches it to PARSE_AND_LOAD_HTML once the content is in hand.
     */
    public static final int LOAD = 2;

    /**
     * doInBackground tests this state through the literal 1; in that state it reloads the section
     * list and looks the component up again by name.
     */
    private static final int LINK_NAME_ERROR = 1;

    private static final boolean IS_HTML_SANITIZATION_ENABLED = false;
    private static final boolean IS_NEWHTML_FLOW = true;
    private static final boolean IS_DIRECT_INLINE_CHILD_FLOW = true;
    /**
     * Passed to setLoadWithOverviewMode on every WebView this class configures.
     */
    private static final boolean IS_OVERVIEWMODE_ENABLED = true;

    /**
     * Maps an iframe's name to the pixel size computed for it in addInlineComponentsViewToLayout,
     * so a later load into that iframe can reuse the same size. It is created lazily on the first
     * named iframe.
     */
    private HashMap<String, IframeTargetInfo> iframeTargetInfoHashMap;
    /**
     * Used when the zc_mobileviewport tag has no scale attribute or the attribute cannot be
     * parsed; multiplied by densityRatio and 100 it gives the percentage passed to
     * setInitialScale.
     */
    private static final float WEBVIEW_DEFAULT_SCALE = 2.0f;

    /**
     * Lower bound applied by getWebviewScaleValue; a parsed scale below 1.0 is raised to 1.0.
     */
    private static final float WEBVIEW_MIN_SCALE = 1.0f;

    /**
     * Upper bound applied by getWebviewScaleValue; a parsed scale above 4.0 is lowered to 4.0.
     */
    private static final float WEBVIEW_MAX_SCALE = 4.0f;

    /**
     * Caches the hosting activity before the view exists, so the lifecycle callbacks that call
     * activity.finish() on a detached fragment have a reference to use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ZCActionBarActivity) getActivity();
        // When MobileUtil.startAppFromSplashIfAppKilled reports true, setup stops here;
        // onCreateView repeats the same check and returns the bare view.
        if (MobileUtil.startAppFromSplashIfAppKilled(activity)) {
            return;
        }
    }

    private int groupPosition = 0;
    private int childPosition = 0;

    private ZOHOUser zohoUser = null;

    /**
     * Cancels the background task and any pivot fetch threads before normal back handling, so no
     * result is delivered to a screen that is going away.
     */
    @Override
    public boolean onBackPressed() {
        cancelCurrentTask();
        return super.onBackPressed();
    }

    /**
     * Root view inflated in onCreateView; the progress bar, loading message and dummy edit text
     * are all looked up inside it.
     */
    private View fragmentView;

    /**
     * Chooses the doInBackground branch and the onPostExecute outcome; it is set through setState,
     * onResult and setValuesForOpenUrl, and each ZCAsyncTask is created with its current value.
     */
    private int state = LOAD;

    /**
     * Set by the state-1 background branch once an html component with a matching name is found;
     * onPostExecute clears it and starts a fresh LOAD task.
     */
    private boolean isZCComponentObtained = false;
    private boolean isAccessedComponent = false;
    /**
     * Set when the launching intent carries ISFROMSECTION as true; doInBackground resets it at the
     * start of the next run.
     */
    private boolean doSync = false;
    private boolean isOpenUrlContainsPage = false;
    private String compLinkName = null;
    private String queryString = null;
    private String appLinkName = null;
    private String appOwnerName = null;
    private List<ZCSection> zcSections = null;
    /**
     * Working copy of the page markup. It receives the fetched or ZML content, is rewritten by
     * string passes, and, when there is no inline component, is replaced by the serialized jsoup
     * document that the single WebView loads.
     */
    private String htmlContent =  "";
    /**
     * The single WebView used when the page has no inline components, and the view printed when no
     * split-out WebView is involved.
     */
    private WebView htmlView = null;
    private boolean isCustomerPortal = false;
    private OpenUrlValueHolder openUrlValueHolder;
    private Fragment openUrlFragment;


    /**
     * Inflates the layout, reads the user and navigation extras from the activity's intent, sets
     * the title or loading message, and starts the first background task. The activity is finished
     * when the global current component or application is missing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.layout_htmlview_fragment,
                container, false);

        htmlView = (WebView) fragmentView.findViewById(R.id.htmlView);
        scrollView = (CustomNestedScrollView) fragmentView.findViewById(R.id.inline_scrollview);


        // An embedded ZML page must wrap its content height so the hosting page can stack it with
        // other blocks; match-parent heights would let it take the full screen.
        if(isZMLDsp){
            fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            htmlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }

        if (MobileUtil.startAppFromSplashIfAppKilled(activity)) {
            return fragmentView;
        }
        // The user restored from saved state is read first; the intent extra read a few steps
        // below is then assigned to the same field.
        if (savedInstanceState != null) {
            zohoUser = savedInstanceState.getParcelable("ZOHOUSER");
        }
        activity = (ZCActionBarActivity) getActivity();
        display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // scale is the screen density; densityRatio is that density divided by 4. For example, a
        // density of 2.0 gives 0.5, and the default initial zoom becomes 0.5 * 100 * 2.0 = 100
        // percent.
        scale = metrics.density;
        densityRatio = scale / 4.0f;
        groupPosition = activity.getIntent().getIntExtra("GROUPPOSITION", 0);
        childPosition = activity.getIntent().getIntExtra("CHILDPOSITION", 0);
        zohoUser = activity.getIntent().getParcelableExtra("ZOHOUSER");
        isAccessedComponent = activity.getIntent().getBooleanExtra(
                "isAccessedComponent", false);
        // The bottom-bar-with-popup layout turns off the WebView's over-scroll glow and bounce.
        if (ZCTheme.getSectionListingType() == ZCTheme.BOTTOM_BAR_WITH_POPUP_LAYOUT) {
            htmlView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        inlineLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.inline_linearlayout);

        // The outer scroll view that holds the split WebViews is told to suppress horizontal
        // scrolling, so sideways gestures reach the content views.
        scrollView.setNeedToAvoidHorizontalScroll(true);
        // Both the global current component and the global current application must be set;
        // otherwise there is nothing to render and the activity is finished.
        if (ZOHOCreator.getCurrentComponent() != null
                && ZOHOCreator.getCurrentApplication() != null) {
            zcCurrentComponent = ZOHOCreator.getCurrentComponent();

            // An inline page shows the dummy component supplied by the parent page and a loading
            // message, taken from the html tag when it has a non-empty one and otherwise from the
            // default string with "..." appended. The global loading indicator is turned off.
            if(isInlineView){
                zcCurrentComponent = dummyZCComponent;
                isAccessedComponent = false;
                ProximaNovaTextView loadingView = (ProximaNovaTextView) fragmentView.findViewById(R.id.inlineview_loading_msg);
                if(zcHtmlTag != null && zcHtmlTag.getLoadingMessage() != null && !zcHtmlTag.getLoadingMessage().isEmpty()){
                    loadingView.setText(zcHtmlTag.getLoadingMessage());
                } else {
                    loadingView.setText(getString(R.string.htmlpage_loadingview)+"...");
                }
                loadingView.setVisibility(View.VISIBLE);
                MobileUtil.setShowLoading(false);
            }else {
                // A full-screen page puts the component name into the action bar title; the title
                // is selected and given a scrolling movement method so a long name can scroll.
                ProximaNovaTextView titleView = (ProximaNovaTextView) activity
                        .findViewById(R.id.actionBarTitle);
                titleView.setText(zcCurrentComponent.getComponentName());
                titleView.setSelected(true);
                titleView.setMovementMethod(ScrollingMovementMethod
                        .getInstance());
            }

            zcCurrentApplication = ZOHOCreator.getCurrentApplication();

            if (activity.getIntent().hasExtra("ISFROMSECTION")
                    && activity.getIntent().getExtras()
                    .getBoolean("ISFROMSECTION", false)) {
                doSync = true;
            }

            // The task uses these ids to find the progress bar and the network error layout inside
            // the fragment view.
            setProgressBarId(R.id.relativelayout_progressbar);
            setReloadPageId(R.id.networkerrorlayout);

            // A ZML block shows its progress bar right away and takes its markup from zmlDspString
            // instead of fetching it.
            if(isZMLDsp){
                MobileUtil.showProgressBar(HTMLViewFragment.this.getContext(), (RelativeLayout) getFragmentView().findViewById(
                        HTMLViewFragment.this.getProgressBarId()));
                htmlContent = zmlDspString;
            }
            // The task calls doInBackground off the UI thread and then onPostExecute; state is
            // LOAD here, so the first run fetches and then parses.
            htmlViewTask = new ZCAsyncTask(this, state);
            htmlViewTask.execute();
        } else {
            activity.finish();
        }
        // The theme color is masked to its low 24 bits and formatted as six hex digits, then
        // prefixed with "#". For example, 0xFF3366CC becomes "3366cc" and then "#3366cc".
        // getComponentBtn uses the result as the button background.
        themeColor = String.format("%06x", MobileUtil.getThemeColor(activity) & 0xffffff);
        if (!themeColor.startsWith("#")) {
            themeColor = "#" + themeColor;
        }
        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ZOHOUSER", zohoUser);
    }

    int getGroupPosition() {
        return groupPosition;
    }

    int getChildPosition() {
        return childPosition;
    }

    /**
     * Returns the component shown by this fragment, which for an inline page is the dummy
     * component supplied by the parent.
     */
    @Override
    public ZCComponent getZCComponent() {
        return zcCurrentComponent;
    }

    /**
     * Hands a URL to whichever HTMLViewFragment on the same root page owns an iframe named
     * targetName. It returns true when such a fragment is found and the load is delegated, and
     * false when there is no root page or no iframe with that name. The component info passed
     * along comes from this fragment's cache, which getComponentParams fills when isPreLoad is set
     * and the URL is not cached yet.
     */
    public boolean findIframeAndLoadComponent(String urlString, String targetName, boolean isPreLoad) {
        InlinePageFragment fragment = getRootPage(this);
        if(fragment == null){
            return false;
        }
        if(isPreLoad && !creatorComponentsElementsMapping.containsKey(urlString)){
            getComponentParams(urlString);
        }
        HTMLViewFragment htmlViewFragment = fragment.getTargetIframeContainer(fragment, targetName);
        if(htmlViewFragment != null) {
            htmlViewFragment.loadComponentIntoIframe(urlString, targetName, creatorComponentsElementsMapping.get(urlString));
            return true;
        }

        return false;
    }

    /**
     * Looks through the same root page for a fragment hosting an iframe with that name, without
     * loading anything into it.
     */
    public boolean isPageHasIframe(String targetName) {
        InlinePageFragment fragment = getRootPage(this);
        if(fragment == null){
            return false;
        }

        HTMLViewFragment htmlViewFragment = fragment.getTargetIframeContainer(fragment, targetName);
        if (htmlViewFragment != null) {
            return true;
        }
        return false;
    }

    /**
     * Prints or exports the given WebView. pdfOrPrint is compared ignoring case with "print" and
     * "pdf"; any other value does nothing. Both actions need KitKat or later, and older devices
     * get an alert instead. Before the print helper runs, the page header element is hidden
     * through JavaScript, and isPrintOrPDFActionPerformed is set so onResume can show it again.
     */
    public void performPrintOrPDF(String pdfOrPrint, final WebView webViewToRender) {
        if (pdfOrPrint.equalsIgnoreCase("print")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {

                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {
                        isPrintOrPDFActionPerformed = true;
                        // The print helper is created only inside the evaluateJavascript callback,
                        // so the header is already hidden when the page is rendered for printing;
                        // doPrint(false) prints.
                        webViewToRender.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"none\"", new ValueCallback<String>() {
                            public void onReceiveValue(String s) {
                                PrintOrPDFHelper helper = new PrintOrPDFHelper(activity, webViewToRender);
                                helper.doPrint(false);
                            }
                        });
                    }
                });
            } else {
                MobileUtil.showAlertDialog(
                        activity,
                        getResources()
                                .getString(
                                        R.string.permissions_errormessage_printnotsupported),
                        "");
            }
        } else if (pdfOrPrint.equalsIgnoreCase("pdf")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                (new Handler(Looper.getMainLooper())).post(new Runnable() {

                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {
                        isPrintOrPDFActionPerformed = true;
                        webViewToRender.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"none\"", new ValueCallback<String>() {
                            public void onReceiveValue(String s) {
                                PrintOrPDFHelper helper = new PrintOrPDFHelper(activity, webViewToRender);
                                // Same sequence as the print branch, but doPrint(true) produces a
                                // PDF.
                                helper.doPrint(true);
                            }
                        });
                    }
                });
            } else {
                MobileUtil.showAlertDialog(
                        activity,
                        getResources()
                                .getString(
                                        R.string.permissions_errormessage_pdfnotsupported),
                        "");
            }
        }
    }

    /**
     * Runs on the UI thread after doInBackground. If the fragment is detached, the cached activity
     * is finished. Otherwise the state chooses the outcome: a link-name retry or error dialog, the
     * open-URL hand-off, or building the page views from the parsed content.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPostExecute() {
        if(getActivity() == null){
            activity.finish();
            return;
        }
        // In the link-name error state, a component found in the background restarts the task with
        // LOAD. Otherwise an alert is shown whose neutral button records ISLINKNAMEERROR in the
        // shared user object and closes the activity.
        if (state == LINK_NAME_ERROR) {
            if (isZCComponentObtained) {
                isZCComponentObtained = false;
                zcCurrentComponent = ZOHOCreator.getCurrentComponent();
                state = LOAD;
                htmlViewTask = new ZCAsyncTask(this, state);
                htmlViewTask.execute();
            } else {
                final AlertDialog dialog = MobileUtil.showAlertDialog(activity,
                        getString(R.string.generalinfo_errormessage_linkname)
                                + " " + zcCurrentComponent.getComponentName(),
                        "");
                MobileUtil.getAlertDialogButton(dialog,
                        AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobileUtil.setUserObject("ISLINKNAMEERROR",
                                        true);
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
            }
        } else if (state != PARSE_AND_LOAD_HTML) {
            MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,activity,openUrlValueHolder);
            openUrlValueHolder = null;
        } else {
            // An inline or ZML page hides its loading message and sizes itself. When the parent
            // wraps its content, the fragment takes fragmentHeightTofill if that is positive;
            // otherwise it copies the parent's fixed height.
            if(isInlineView || isZMLDsp){
                fragmentView.findViewById(R.id.inlineview_loading_msg).setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) fragmentView.getParent();
                if(parent.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
                    if(fragmentHeightTofill > 0){
                        fragmentView.getLayoutParams().height = fragmentHeightTofill;
                    }
                } else {
                    fragmentView.getLayoutParams().height = parent.getLayoutParams().height;
                }
            }
            // Views, view interfaces and inline fragments from a previous render are cleared
            // first, so a refresh does not stack a second copy of the page under the first.
            isSingleWebviewFlow = true;
            inlineLinearLayout.removeAllViews();
            clearZCViewInterfaces();
            clearInlineFragments();
            // Without inline components the whole serialized document goes into the single
            // htmlView, and the scroll view for split content stays hidden.
            if (!hasInlineDivComponent) {
                getFragmentView().findViewById(getProgressBarId()).setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                htmlView.setVisibility(View.VISIBLE);

                addInlineWebViewToLayout(htmlContent);

            }else{
                // With inline components, seperatedHtmlObjects alternates markup strings and
                // inline elements in document order. Each Element becomes a native component view,
                // and each String becomes its own WebView appended in the same column.
                for (Object object : seperatedHtmlObjects) {
                    if (object instanceof Node) {
                        View fragmentLayout = addInlineComponentsViewToLayout((Element)object, false);
                        if (fragmentLayout != null) {
                            inlineLinearLayout.addView(fragmentLayout);
                        }
                    } else {
                        addInlineWebViewToLayout((String)object, null, false, inlineLinearLayout, false);
                    }
                }
            }

            // URLs collected from openWindowTask(...) calls in the page's scripts are opened once
            // rendering is done, with request code 25.
            if(zcCurrentComponent!=null && zcCurrentComponent.getOpenUrlList().size()>0){
                MobileUtil.openUrl("",activity,zohoUser,"","",25,zcCurrentComponent.getOpenUrlList());
            }
        }
    }

    /**
     * A plain substring test, so the host text may appear anywhere in the URL, including in its
     * path or query.
     */
    private boolean isCustomerPortalUrl(String currentUrl) {
        if (currentUrl.contains("zohocreator.com")) {
            return true;
        }
        return false;
    }

    /**
     * Matches the URL against a fixed list of host names by substring, so any URL containing one
     * of them anywhere counts; each listed host text is compared exactly as written, with case
     * kept.
     */
    private boolean isCreatorUrl(String currentUrl) {
        if (currentUrl.contains("creator.zoho.com")
                || currentUrl.contains("precreator.zoho.com")
                || currentUrl.contains("migcreator.zoho.com")
                || currentUrl.contains("creatorexport.zoho.com")
                || currentUrl.contains("creatorlab.zoho.com")
                || currentUrl.contains("creatorperformance.zoho.com")
                || currentUrl.contains("icreator.zoho.com")
                || currentUrl.contains("marketplace.zoho.com")
                || currentUrl.contains("creator-crm.zoho.com")
                || currentUrl.contains("creator-sdpod.zoho.com")
                || currentUrl.contains("precreator-crm.zoho.com")
                || currentUrl.contains("migcreator-crm.zoho.com")
                || currentUrl.contains("creator-intranet.zoho.com")
                || currentUrl.contains("precreator-intranet.zoho.com")
                || currentUrl.contains("migcreator-intranet.zoho.com")
                || currentUrl.contains("creator-ro.zoho.com")
                || currentUrl.contains("creatorexport-ro.zoho.com")
                || currentUrl.contains("app.zohocreator.com")) {
            return true;
        }
        return false;
    }

    /**
     * Ignores entries equal to -1 and takes the smallest remaining index into htmlContent. It then
     * finds the last '<' before that index and returns the position just past the first space
     * after it, which is where the tag's attributes start. For example, in "<div id=x zc=1>" with
     * index 10, the last '<' is at 0, the space is at 4, and 5 is returned. It returns -1 when
     * every entry is -1.
     */
    private int findSmallestOfIndexes(int[] a) {
        List<Integer> intList = new ArrayList<Integer>();
        for (int i = 0; i < a.length; i++) {
            if (a[i] != -1) {
                intList.add(a[i]);
            }
        }
        if (intList.size() > 0) {
            Integer smallest = Collections.min(intList);
            int openTagIndex = htmlContent.substring(0, smallest).lastIndexOf(
                    "<");
            int spaceIndex = htmlContent.indexOf(" ", openTagIndex);
            return spaceIndex + 1;
        }
        return -1;
    }

    /**
     * Returns the cached activity instead of the fragment's host lookup, so calls keep working
     * while the fragment is being detached.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Cache from a raw URL string, exactly as it appeared in src or href, to the component info
     * parsed from it. getComponentParams reads and fills it, and the bridge methods read it back
     * when the page calls them. It is cleared at the start of every parse.
     */
    private HashMap<String, HtmlEmbedComponentInfo> creatorComponentsElementsMapping = new HashMap<>();
    /**
     * Section lists per application, keyed as owner + "/" + appLinkName, for example "alice/crm".
     * The type, permission and display-name lookups use it before falling back to the global
     * current section list.
     */
    private HashMap<String, List<ZCSection>> sectionsMap = new HashMap<>();
    /**
     * jsoup document of the current page; splitHtmlForInlineView also reads style and link tags
     * from it.
     */
    private Document doc;

    /**
     * onPostExecute resets this to true before a render; separateInlineViewsAndAddToLayout sets it
     * to false once a native view has been placed, and after that the remaining markup is added as
     * a chunk WebView instead of going to htmlView.
     */
    private boolean isSingleWebviewFlow = true;

    /**
     * Runs off the UI thread and may call network-backed ZOHOCreator methods. Depending on state
     * it re-resolves the component (1), fetches and parses the page (LOAD or PARSE_AND_LOAD_HTML),
     * or loads sections for an open-URL target (4003). Parsing leaves either htmlContent or
     * seperatedHtmlObjects ready for onPostExecute.
     */
    @Override
    public void doInBackground() throws ZCException {

        // When the component was opened directly, the section list of the current application is
        // refreshed and stored as the global current list, which the lookups below fall back on.
        // An owner and link name are both required.
        if (isAccessedComponent) {
            ZCApplication zcCurrentApplication = this.zcCurrentApplication;
            if (zcCurrentApplication != null
                    && zcCurrentApplication.getAppLinkName() != null
                    && zcCurrentApplication.getAppOwner() != null
                    && zcCurrentApplication.getAppLinkName().length() > 0
                    && zcCurrentApplication.getAppOwner().length() > 0) {
                List<ZCSection> sectionList = ZOHOCreator.getSectionList(
                        zcCurrentApplication, false);
                ZOHOCreator.setCurrentSectionList(sectionList);

            } else {
                activity.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).getBoolean(
                        "ISBAIHUI", false);
            }
        }

        if (doSync) {
            doSync = false;
        }
        // The cached section file for this application is deleted so the next fetch goes to the
        // server. The refreshed sections are then searched for an html component whose name equals
        // the current component's name; the first match becomes the global current component.
        if (state == 1) {
            String internalFileName = "sections_"
                    + this.zcCurrentApplication.getAppOwner() + "_"
                    + this.zcCurrentApplication.getAppLinkName() + "List.xml";
            File file = new File(activity.getFilesDir().getPath() + "/"
                    + internalFileName);
            if (file.exists()) {
                file.delete();
            }
            List<ZCSection> sectionList = ZOHOCreator
                    .getSelectedApplicationDetails(zcCurrentApplication,
                            false);
            for (int i = 0; i < sectionList.size(); i++) {
                List<ZCComponent> currentComponents = sectionList.get(i).getComponents();
                String compLinkName = zcCurrentComponent.getComponentName();
                for (int j = 0; j < currentComponents.size(); j++) {
                    ZCComponent zcComponent = currentComponents.get(j);
                    if ((zcComponent.getType()).equals("html")
                            && (zcComponent.getComponentName()).equals(compLinkName)) {
                        ZOHOCreator.setCurrentComponent(zcComponent);
                        isZCComponentObtained = true;
                        return;
                    }
                }
            }
        } else if (state == LOAD || state == PARSE_AND_LOAD_HTML) {
            // LOAD fetches the markup, or takes the ZML string, then moves to PARSE_AND_LOAD_HTML
            // so onPostExecute renders it. onResult enters the parse state directly with markup it
            // supplies.
            if (state == LOAD) {
                if(!isZMLDsp){
                    zcHtmlView = ZOHOCreator.getHtmlView(zcCurrentComponent);

                    ZOHOCreator.setCurrentHtmlView(zcHtmlView);
                    htmlContent = zcHtmlView.getHtmlContent();
                }else{
                    htmlContent = zmlDspString;
                }
                state = PARSE_AND_LOAD_HTML;
            }

            time = System.currentTimeMillis();

            // Cleared so button ids and URL info from an earlier parse cannot be matched against
            // the new document, because htmlObjectCounter restarts at 0.
            hashMapForTagElements.clear();
            creatorComponentsElementsMapping.clear();

            // Image URLs and the font-family style are rewritten on the raw string before parsing,
            // so the parser sees the final markup.
            htmlContent = JSONParser.replaceHtmlBgURLForCreatorImage(htmlContent);
            htmlContent = MobileUtil.includefontFamilyStyleInHtmlContent(htmlContent);

            // Removing the html comments from the htmlContent
            while(true){
                int index1 = htmlContent.indexOf("<!--", 0);
                if(index1 == -1){
                    break;
                }
                int index2 = htmlContent.indexOf("-->", index1);
                if(index2 == -1){
                    break;
                }
                String insertedHtmlString = htmlContent.substring(index1, index2 + 3);
                String replacementString = insertedHtmlString.replace(insertedHtmlString, " ");
                htmlContent = htmlContent.replace(insertedHtmlString, replacementString);
            }


            // Expanding self-closing iframe tags
            int existInInlineStartIndex = 0;
            while(true) {
                int index1 = htmlContent.indexOf("<iframe", existInInlineStartIndex);
                if (index1 == -1) {
                    break;
                }
                int index2 = htmlContent.indexOf(">", index1);
                if (index2 == -1) {
                    break;
                }
                // The search resumes from the tag's closing '>', so the same iframe is not found
                // again; the inserted "</iframe>" cannot match "<iframe".
                existInInlineStartIndex = index2;
                if (htmlContent.charAt(index2 - 1) == '/') {
                    String insertedHtmlString = htmlContent.substring(index1, index2 + 1);
                    String replacementString = insertedHtmlString.replace("/>", "></iframe>");
                    htmlContent = htmlContent.replace(insertedHtmlString, replacementString);
                }
            }

         // Parsed with an empty base URI. Pretty printing is turned off so serialization keeps the
         // source layout, because the later splitting code finds each element by searching for its
         // serialized text inside the markup.
         doc = Jsoup.parse(htmlContent,"",Parser.htmlParser());
        doc.outputSettings(new Document.OutputSettings().prettyPrint(false));

        JSONParser.findElementAndReplaceUrlForCreatorImage(doc);

        // Any viewport meta tags the page already has are removed, and one new meta name=viewport
        // is appended to head. It gets a content value only when a zc_mobileviewport tag supplies
        // a width or height.
        Elements viewPortList = doc.select("[name=viewport]");
        Iterator<Element> iterateElem = viewPortList.iterator();
        while(iterateElem.hasNext()){
            Element elem = iterateElem.next();
            if("meta".equals(elem.tagName())) {
                elem.remove();
            }
        }

        Elements elements1 = doc.select("head");
        Element changedElement = new Element(Tag.valueOf("meta"), "");
        if (elements1.size() > 0) {
            changedElement.attr("name", "viewport");
            elements1.get(0).appendChild(changedElement);
        }

        // A body with neither style nor class gets margin:0, so the content sits flush with the
        // WebView edges.
        Elements bodyTagElements = doc.select("body");
            if(bodyTagElements.size() > 0) {
                if (!bodyTagElements.get(0).hasAttr("style") && !bodyTagElements.get(0).hasAttr("class")) {
                    bodyTagElements.get(0).attr("style", "margin:0;");
                }
            }
            // A zc_mobileviewport tag turns on wide-viewport mode, and when several are present
            // the last one wins. Its scale sets the initial zoom: with densityRatio 0.5, scale="3"
            // gives 0.5 * 100 * 3 = 150 percent, and no scale attribute gives 100.
            Elements mobileViewPortElements = doc.select("zc_mobileviewport");
            isViewportEnabled = false;
            webviewScaleValue = (int) (densityRatio * 100f * WEBVIEW_DEFAULT_SCALE);
            if(mobileViewPortElements.size() > 0) {
                Element mobileViewPortElement = mobileViewPortElements.get(mobileViewPortElements.size() - 1);
                isViewportEnabled = true;
                if(mobileViewPortElement.hasAttr("scale")){
                    String webviewScaleValueString = mobileViewPortElement.attr("scale");
                    webviewScaleValue = (int)(100 * densityRatio * getWebviewScaleValue(webviewScaleValueString));
                }

                String width = mobileViewPortElement.attr("width");
                String height = mobileViewPortElement.attr("height");
                // The viewport content is built from the width and height attributes; the meta tag
                // keeps no content when both are empty.
                if(changedElement != null && (!width.isEmpty() || !height.isEmpty())) {
                    StringBuilder builder = new StringBuilder("");
                    if(!width.isEmpty()){
                        builder.append("width="+width);
                    }
                    if(!height.isEmpty()){
                        builder.append("height="+height);
                    }
                    changedElement.attr("content", builder.toString());
                }
            }
            // These selections are taken before any rewriting. jsoup returns them as lists, so
            // elements replaced later in the loops are still visited as originally selected.
            Elements elementList = doc.select("div");
            Elements iframeElementList = doc.select("iframe");
            Elements aTagElements = doc.select("a");
            Elements creatorInvitationElements = doc.select("zc_mobile_invitation");
            // Each invitation element with a non-empty referralCode calls
            // Invitation.mobile_action_app_invite when clicked, with the code escaped for a
            // JavaScript string.
            for (Element element : creatorInvitationElements) {
                String referralCode = element.attr("referralCode");
                if(referralCode != null && !referralCode.isEmpty()){
                    element.attr("onClick", "Invitation.mobile_action_app_invite(\""+escapeJsString(referralCode)+"\")");
                }
            }

            pivotViewFetchThreads.clear();

            // One counter is shared by component divs, named iframes and iframe buttons; its value
            // is both the key in hashMapForTagElements and the id passed to Component.loadComp or
            // stored as zc_mobile_id.
            int htmlObjectCounter = 0;
            for (Element element : elementList) {
                // Only divs whose elname is zc-component are embedded components. The link name is
                // read from formlinkname, then viewlinkname, then reportlinkname; owner and app
                // default to the current component's.
                if ("zc-component".equals(element.attr("elname"))) {
                    // need to add condition for linkname, if available check for linkname
                    // else fetch displayname from MobileUtil
                    String compLinkName = "";
                    String compDisplayName = "";

                    if (element.hasAttr("formlinkname")) {
                        compLinkName = element.attr("formlinkname");
                    } else if (element.hasAttr("viewlinkname")) {
                        compLinkName = element.attr("viewlinkname");
                    } else if (element.hasAttr("reportlinkname")) {
                        compLinkName = element.attr("reportlinkname");
                    }

                    if (element.hasAttr("displayname")) {
                        compDisplayName = element.attr("displayname");
                    }

                    String appOwner = element.attr("sharedby");
                    String appLinkName = element.attr("applinkname");

                    if(appOwner.isEmpty()){
                        appOwner = zcCurrentComponent.getAppOwner();
                    }

                    if (appLinkName.isEmpty()) {
                        appLinkName = zcCurrentComponent.getAppLinkName();
                    }

                    // Fills sectionsMap for that application first, so the type lookup below
                    // searches its sections instead of the current app's.
                    getSectionList(appOwner, appLinkName, compLinkName);

                    String compType = getComponentType(appOwner, appLinkName, compLinkName);

                    // run() is called directly, not start(), so the pivot URL is fetched and the
                    // element replaced on this thread before the loop goes on. The thread is still
                    // kept in the list so cancelCurrentTask can interrupt it.
                    if("pivotchart".equals(compType) || "pivottable".equals(compType)) {
                        PivotViewFetchThread pivotViewFetchThread = new PivotViewFetchThread(element, appOwner, appLinkName, compLinkName, compType);
                        pivotViewFetchThreads.add(pivotViewFetchThread);
                        pivotViewFetchThread.run();
                        element.removeAttr("zc_mobileview");
                        continue;
                    }

                    String mobileViewType = element.attr("zc_mobileview").toLowerCase();

                    // An inline component of a supported type keeps its zc_mobileview attribute;
                    // that marker later makes it a split point rendered as a native view.
                    if ("inline".equals(mobileViewType) && isSupportedInlineViewType(compType)) {
                        continue;
                    }
                    // A component nested directly in an anchor that links to the same component is
                    // dropped, because the anchor already opens it.
                    if(removeElementIfParentHasSameComponent(element, appOwner, appLinkName, compLinkName)){
                        continue;
                    }

                    // All other components are replaced by a themed button; clicking it calls
                    // Component.loadComp(counter), which looks the removed element up again.
                    element.removeAttr("zc_mobileview");
                    hashMapForTagElements.put(htmlObjectCounter, element);
                    String displayValue = compDisplayName;
                    if (displayValue.isEmpty()){
                        displayValue = getComponentDisplayName(appLinkName, appOwner, compLinkName);
                    }
                    Element buttonElement = getComponentBtn(displayValue, htmlObjectCounter);
                    element.replaceWith(buttonElement);
                    htmlObjectCounter++;

                } else {
                    // Non-component divs lose the attribute, so only components can become split
                    // points.
                    element.removeAttr("zc_mobileview");
                }
            }

            if (targetNamesList == null) {
                targetNamesList = new ArrayList<String>();
            } else {
                targetNamesList.clear();
            }

            // A named iframe becomes a load target: its name is recorded, it is forced to
            // zc_mobileview=inline so it renders as a native container, and zc_mobile_id keeps its
            // counter value for the button that may be drawn inside it.
            for (Element iframeElement : iframeElementList) {
                String targetName = iframeElement.attr("name");

                boolean isTarget = false;
                if(!targetName.isEmpty()){

                    targetNamesList.add(targetName);

                    hashMapForTagElements.put(htmlObjectCounter, iframeElement);
                    iframeElement.attr("zc_mobileview", "inline");
                    iframeElement.attr("zc_mobile_id", "" + htmlObjectCounter);
                    htmlObjectCounter++;
                    isTarget = true;
                } else {
                    // An empty name attribute is removed, so it cannot match an empty anchor
                    // target later.
                    iframeElement.removeAttr("name");
                }
                if(iframeElement.hasAttr("src")) {
                    final String srcValue = iframeElement.attr("src");
                    // A file or image URL in src is downloaded through MobileUtil on the UI thread
                    // instead of being embedded.
                    if(MobileUtil.isCreatorImageUrl(srcValue)){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MobileUtil.downloadCreatorImage(activity, srcValue, true);
                            }
                        });
                    } else {

                        // Other sources are parsed as component URLs. Named iframes only record
                        // their info. Pivot components are fetched in place. Components that
                        // cannot be shown inline are swapped for a button, unless an enclosing
                        // anchor already points to the same component.
                        HtmlEmbedComponentInfo info = getComponentParams(srcValue);
                        String compType = "";
                        String mobileViewType = iframeElement.attr("zc_mobileview").toLowerCase();
                        if (info != null) {
                            getSectionList(info);
                            compType = getComponentType(info.getAppOwnerName(), info.getAppLinkName(), info.getComponentLinkName());
                            info.setComponentType(compType);
                        }
                        if (isTarget) {
                            creatorComponentsElementsMapping.put(srcValue, info);
                        } else if (info != null && ("pivotchart".equals(compType) || "pivottable".equals(compType))) {
                            PivotViewFetchThread pivotViewFetchThread = new PivotViewFetchThread(iframeElement, info.getAppOwnerName(), info.getAppLinkName(), info.getComponentLinkName(), info.getComponentType());
                            pivotViewFetchThreads.add(pivotViewFetchThread);
                            pivotViewFetchThread.run();
                            iframeElement.removeAttr("zc_mobileview");
                        } else if (info != null && (isUnsupportedUrlInInline(srcValue) || !"inline".equals(mobileViewType) || !isSupportedInlineViewType(info.getComponentType()))) {
                            if(removeElementIfParentHasSameComponent(iframeElement, info.getAppOwnerName(), info.getAppLinkName(), info.getComponentLinkName())){
                                continue;
                            }
                            String displayValue = "";
                            if (!iframeElement.hasAttr("displayname")) {
                                displayValue = getComponentDisplayName(info.getAppLinkName(), info.getAppOwnerName(), info.getComponentLinkName());
                            } else {
                                displayValue = iframeElement.attr("displayname");
                            }


                            iframeElement.removeAttr("zc_mobileview");
                            // Toolbar and record actions are all switched on in the tag parameters
                            // before the info is stored, so the component later opened from the
                            // button shows its full menus.
                            resetMobileRelatedParams(info.getZcHtmlTag());
                            hashMapForTagElements.put(htmlObjectCounter, iframeElement);
                            creatorComponentsElementsMapping.put(srcValue, info);
                            iframeElement.replaceWith(getComponentBtn(displayValue, htmlObjectCounter));

                            htmlObjectCounter++;
                        }
                    }
                } else if(!isTarget){
                    iframeElement.removeAttr("zc_mobileview");
                }
            }

            // Anchors are handled in this order: phone, mail and map links go to the
            // click-to-options handler; image links download; "#script:" links go through
            // Component.loadUrl; links aimed at a named iframe on this page load into it;
            // component links open natively or stay inline; every other link goes through
            // Component.loadUrl. Each handled link gets href "javascript:void();" so the WebView
            // does not navigate by itself.
            for (Element element : aTagElements) {
                String urlString = element.attr("href");
                if(isClickToOptionsUrl(urlString)){
                    element.attr("href", "javascript:void();");
                    element.attr("onclick", "Component.handleClickToOptions(\""
                            + escapeJsString(urlString)
                            + "\")");
                    continue;
                }
                if(MobileUtil.isCreatorImageUrl(urlString)){
                    element.attr("href", "javascript:void();");
                    element.attr("onclick", "Component.downloadCreatorImage(\""
                            + escapeJsString(urlString)
                            + "\")");
                    continue;
                }
                if(urlString.toLowerCase().contains("#script:")){
                    element.attr("href", "javascript:void();");
                    element.attr("onclick", "Component.loadUrl(\""
                            + escapeJsString(urlString)
                            + "\",\"\",\"\")");
                    continue;
                }
                String targetName = element.attr("target");
                // Only a non-empty target that is not _blank, _self, _parent or _top can name an
                // iframe on this page.
                boolean isTargetNavigationSupported = !targetName.toLowerCase().isEmpty() && !targetName.toLowerCase().equals("_blank") && !targetName.toLowerCase().equals("_self") &&
                        !targetName.toLowerCase().equals("_parent") && !targetName.toLowerCase().equals("_top");

                if(urlString.startsWith("mailto:")){
                    continue;
                }

                HtmlEmbedComponentInfo info = getComponentParams(urlString);
                if(info != null){
                    creatorComponentsElementsMapping.put(urlString, info);
                }

                // A non-inline link whose target names an iframe found in this parse is rerouted
                // to Component.loadComponentInInlineIframe with the escaped URL and target.
                if (!isInlineViewElement(element) && isTargetNavigationSupported && targetNamesList.contains(targetName)) {
                    element.attr("onclick", "Component.loadComponentInInlineIframe(\""
                            + escapeJsString(urlString)
                            + "\",\"" + escapeJsString(targetName) + "\")");
                    element.attr("href", "javascript:void();");
                    continue;
                }

                // A component link that is not marked inline, points to a PDF, print or export
                // URL, or has a type that cannot be shown inline opens through Component.loadUrl
                // with a window type from its target. A pivot link is fetched in place. A
                // supported inline link is left unchanged.
                if (info != null ) {
                    getSectionList(info);
                    String compType = getComponentType(info.getAppOwnerName(), info.getAppLinkName(), info.getComponentLinkName());
                    info.setComponentType(compType);

                    if(isUnsupportedUrlInInline(urlString) || !"inline".equalsIgnoreCase(element.attr("zc_mobileview")) || !isSupportedInlineViewType(info.getComponentType())) {

                        element.removeAttr("zc_mobileview");
                        String windowType = getHrefUrlWindowType(targetName.toLowerCase());
                        element.removeAttr("zc_mobileview");
                        resetMobileRelatedParams(info.getZcHtmlTag());

                        element.attr("href", "javascript:void();");
                        element.attr("onclick", "Component.loadUrl(\""
                                + escapeJsString(urlString)
                                + "\",\"" + escapeJsString(windowType) + "\", \"" + escapeJsString(targetName) + "\")");
                        continue;

                    } else if ("pivotchart".equals(compType) || "pivottable".equals(compType)){
                        element.removeAttr("zc_mobileview");
                        PivotViewFetchThread pivotViewFetchThread = new PivotViewFetchThread(element, info.getAppOwnerName(), info.getAppLinkName(), info.getComponentLinkName(), info.getComponentType());
                        pivotViewFetchThreads.add(pivotViewFetchThread);
                        pivotViewFetchThread.run();
                        continue;
                    }
                    continue;
                }


                // Links to anything else keep their URL but open through the bridge: a named
                // target is passed on so loadUrl can look for that iframe, and otherwise the
                // target becomes a "Same window" or "New window" type.
                element.removeAttr("zc_mobileview");
                element.attr("href", "javascript:void();");
                if(isTargetNavigationSupported){
                    element.attr("onclick", "Component.loadUrl(\""
                            + escapeJsString(urlString)
                            + "\",\"\", \"" + escapeJsString(targetName) + "\")");
                } else {
                    element.attr("onclick", "Component.loadUrl(\""
                            + escapeJsString(urlString)
                            + "\",\"" + escapeJsString(getHrefUrlWindowType(targetName.toLowerCase())) + "\", \"\")");
                }
            }

            // onclick handlers in the page header that start with ZCView.htmlprint_pdfView are
            // renamed to MobileZCView.mobilehtmlprint_pdfView, so print and PDF buttons reach the
            // bridge method registered under that name.
            Element headerElementForPrintPdf = doc.getElementById("zc-htmlpage-header");
            if(headerElementForPrintPdf != null){
                replaceOnClickValueForPrintPdf(headerElementForPrintPdf.children());
            }

            // Each openWindowTask(...) call in a script is parsed by hand. The text up to the next
            // ')' is split on commas, and leading pieces are joined until the first piece ends
            // with a quote, so a comma inside the URL is kept. The surrounding quotes are then
            // dropped. For example, openWindowTask('u', 'New window') gives url u and window type
            // New window.
            for (Element scriptElement : doc.select("script")) {
                String openWinStringCondition = scriptElement.toString();
                if (openWinStringCondition.contains("openWindowTask(")) {
                    String openWinTask = "openWindowTask(";
                    int startIndex = 0;
                    int endIndex = 0;
                    int length = 0;
                    List<String> openWindowLinkListFromScript = new ArrayList<String>();

                    String url = "";
                    String openInflag = "";
                    String popwinname = "";

                    while ((startIndex = openWinStringCondition.indexOf(openWinTask, startIndex)) != -1) {
                        endIndex = startIndex;
                        while (true) {
                            if (openWinStringCondition.charAt(endIndex) == ')') {
                                break;
                            }
                            length++;
                            endIndex++;
                        }
                        String start = openWinStringCondition.substring(
                                startIndex + openWinTask.length(), startIndex + length);
                        startIndex += length;
                        length = 0;
                        String[] split = start.split(",");
                        int i;
                        for (i = 1; i < split.length; i++) {
                            if (!split[0].endsWith("'")) {
                                split[0] = split[0].concat(",");
                                split[0] = split[0].concat(split[i]);
                            } else {
                                break;
                            }
                        }
                        url = split[0].substring(1, split[0].length() - 1);
                        openInflag = i < split.length ? split[i].trim() : "";
                        if (openInflag.startsWith("'")) {
                            openInflag = openInflag.substring(1);
                        }
                        if (openInflag.endsWith("'")) {
                            openInflag = openInflag.substring(0,
                                    openInflag.length() - 1);
                        }

                        if (split.length > 2 && split[2] != null) {
                            popwinname = split[2];

                            if (popwinname.startsWith("'")) {
                                popwinname = popwinname.substring(1);
                            }
                            if (popwinname.endsWith("'")) {
                                popwinname = popwinname.substring(0, popwinname.length() - 1);
                            }
                        }
                        // Every call found is added to the component's open-URL list, but only the
                        // values of the last call in this script element are opened immediately on
                        // the UI thread.
                        zcCurrentComponent.addOpenUrl(new ZCOpenUrl(url, openInflag));
                    }
                    final String finalOpenUrl = url;
                    final String finalWindowType = openInflag;
                    final String finalWindowName = popwinname;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MobileUtil.openUrl(finalOpenUrl, activity, zohoUser, finalWindowType, finalWindowName, 27, zcCurrentComponent.getOpenUrlList());
                        }
                    });
                }

            }

                // Any element still marked zc_mobileview=inline means the page must be split into
                // chunks and native views instead of one WebView.
                Elements inlineViewElements = doc.select("[zc_mobileview=inline]");

                hasInlineDivComponent = inlineViewElements != null && inlineViewElements.size() > 0;

                // isNeedToFillLayout becomes true only when there is exactly one zc-linkinfo-div
                // and, leaving out link, style and script tags, it has exactly one other sibling,
                // which is marked inline. Embedded views then receive the fragment's measured
                // height.
                if(hasInlineDivComponent){
                    isNeedToFillLayout = false;
                    Elements inlineViewParentElements = doc.select("[elName=zc-linkinfo-div]");
                    if(inlineViewParentElements.size() == 1){
                        Elements immediateChildsOfParent = inlineViewParentElements.get(0).siblingElements();
                        int countNonScriptTags = 0;
                        for(int i=0;i<immediateChildsOfParent.size();i++){
                            Element tempElement = immediateChildsOfParent.get(i);
                            if(tempElement.tagName() != null && (tempElement.tagName().contains("link") || tempElement.tagName().contains("style") || tempElement.tagName().contains("script"))){
                                continue;
                            }
                            if(countNonScriptTags != 0){
                                isNeedToFillLayout = false;
                                break;
                            }
                            String mobileView = tempElement.attr("zc_mobileview");
                            if(mobileView != null && mobileView.toLowerCase().equals("inline")) {
                                isNeedToFillLayout = true;
                            }
                            countNonScriptTags++;
                        }
                    }
                }

            // Waits for every pivot thread before the document is serialized or split. These
            // threads were run synchronously, so join returns at once for them.
            for (int i = 0; i < pivotViewFetchThreads.size(); i++) {
                try {
                    pivotViewFetchThreads.get(i).join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            pivotViewFetchThreads.clear();

            // Split pages keep their chunks in seperatedHtmlObjects and leave htmlContent as the
            // unparsed rewritten string. A page without inline components is serialized into
            // htmlContent for htmlView.
            if (hasInlineDivComponent) {
                splitHtmlForInlineView(doc);
            } else {
                htmlContent = doc.toString();
            }


        }  else if(state == 4003){
            if(openUrlValueHolder!=null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0){
                ZCApplication zcApplication = new ZCApplication(openUrlValueHolder.getAppOwnerName(),
                        openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true,
                        null);
                zcSections = ZOHOCreator.getSectionList(zcApplication,
                        MobileUtil.isNetworkAvailable(activity));
            }
        }
    }

    /**
     * Removes the element when its direct parent is an anchor whose href parses to the same owner,
     * app and component link name, and returns true. If the element had no sibling elements, a
     * button with id -1 is first prepended to the anchor so the anchor keeps something to click;
     * loadComp(-1) finds no entry and returns, so the anchor's own onclick does the work.
     */
    private boolean removeElementIfParentHasSameComponent(Element element, String appOwner, String appLinkName, String compLinkName) {
        if(element.parent() != null && element.parent().tagName().equals("a")){
                            HtmlEmbedComponentInfo parentInfo = getComponentParams(element.parent().attr("href"));
                            if(parentInfo != null && parentInfo.getAppLinkName().equals(appLinkName) && parentInfo.getAppOwnerName().equals(appOwner) && parentInfo.getComponentLinkName().equals(compLinkName)) {
                                if (element.siblingElements().size() <= 0) {
                                    Element buttonElement = getComponentBtn(getComponentDisplayName(appLinkName, appOwner, compLinkName), -1);
                                    element.parent().prepend(buttonElement.toString());
                                }
                                element.remove();
                                return true;
                            }
                        }
        return false;
    }

    /**
     * Empty, _self, _parent and _top give "Same window"; any other target, including _blank, gives
     * "New window". Callers pass the target in lower case.
     */
    private String getHrefUrlWindowType(String targetName) {
        String windowType = "Same window";
        if (targetName == null || targetName.isEmpty()) {
        } else if (targetName.equals("_self") || targetName.equals("_parent") || targetName.equals("_top")) {
        } else {
            windowType = "New window";
        }
        return windowType;
    }

    /**
     * Strips every character except digits and dots, parses the rest and clamps it to 1.0 through
     * 4.0. For example, "3.5x" gives 3.5, "0.5" gives 1.0, and "9" gives 4.0; text with no digits,
     * or with two dots such as "1.2.3", fails to parse and leaves the 2.0 default.
     */
    public float getWebviewScaleValue(String webviewScaleValueString) {
        float scaleValue = WEBVIEW_DEFAULT_SCALE;
        try {
            scaleValue = Float.parseFloat(webviewScaleValueString.replaceAll("[^\\d.]", ""));
            if(scaleValue < WEBVIEW_MIN_SCALE){
                scaleValue = WEBVIEW_MIN_SCALE;
            } else if(scaleValue > WEBVIEW_MAX_SCALE){
                scaleValue = WEBVIEW_MAX_SCALE;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
     return scaleValue; }

    /**
     * Leading and trailing spaces are ignored; tel:, mailto:, geo: and maps: links count, with the
     * scheme text compared case-sensitively.
     */
    private boolean isClickToOptionsUrl(String urlString) {
        if(urlString == null || urlString.isEmpty()){
            return false;
        }
        urlString = urlString.trim();
        if(urlString.startsWith("tel:") || urlString.startsWith("mailto:") || urlString.startsWith("geo:") || urlString.startsWith("maps:")){
            return true;
        }
        return false;
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'') {
                builder.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                builder.append('\\').append('u').append(String.format("%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Walks the header subtree depth first, so nested print buttons are renamed as well.
     */
    private void replaceOnClickValueForPrintPdf(Elements childElements){
        for(int i=0;i<childElements.size();i++){
            Element element = childElements.get(i);
            if(element.attr("onclick").startsWith("ZCView.htmlprint_pdfView")){
                element.attr("onclick", element.attr("onclick").replace("ZCView.htmlprint_pdfView", "MobileZCView.mobilehtmlprint_pdfView"));
            }
            Elements children = element.children();
            if(children.size() > 0){
                replaceOnClickValueForPrintPdf(children);
            }
        }
    }

    /**
     * Searches the app's cached sections, or the global current list, section by section: first
     * the visible components, then the hidden ones. The first component whose link name matches
     * supplies the display name. If none matches, a name derived from the link name is used; a
     * null link name gives an empty string.
     */
    private String getComponentDisplayName(String appLinkName, String appOwner, String compLinkName) {

        String displayValue = "";

        if(displayValue.isEmpty() && compLinkName == null){
            return displayValue;
        }

        if(appLinkName == null || appLinkName.isEmpty()){
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if(appOwner == null || appOwner.isEmpty()){
            appOwner = zcCurrentComponent.getAppOwner();
        }

        List<ZCSection> sectionList = sectionsMap.containsKey(appOwner + "/" + appLinkName) ? sectionsMap.get(appOwner + "/" + appLinkName) : ZOHOCreator.getCurrentSectionList();

        for (int i = 0; i < sectionList.size(); i++) {
            ZCSection section = sectionList.get(i);
            List<ZCComponent> components = section.getComponents();
            for (int j = 0; j < components.size(); j++) {
                ZCComponent component = components.get(j);
                if(component.getComponentLinkName().equals(compLinkName)){
                    displayValue = component.getComponentName();
                    return displayValue;
                }
            }
            List<ZCComponent> hiddenComponents = section.getHiddenComponents();
            for (int j = 0; j < hiddenComponents.size(); j++) {
                ZCComponent component = hiddenComponents.get(j);
                if(component.getComponentLinkName().equals(compLinkName)){
                    displayValue = component.getComponentName();
                    return displayValue;
                }
            }
        }

        if(displayValue.isEmpty()){
            displayValue = MobileUtil.getDisplayNameFromLinkName(compLinkName);
        }
        return displayValue;
    }

    /**
     * Fills sectionsMap for an application at most once. The global current list is reused when
     * its first section belongs to the same owner and app; otherwise the list is fetched. A failed
     * fetch is only logged, so later lookups for that app fall back to the current list.
     */
    private void getSectionList(String appOwner, String appLinkName, String compLinkName) {
        if(sectionsMap.containsKey(appOwner + "/" + appLinkName)){
            return;
        }
        List<ZCSection> sectionList = ZOHOCreator.getCurrentSectionList();
        if (sectionList != null && sectionList.size() > 0 && sectionList.get(0).getAppOwner().equals(appOwner) && sectionList.get(0).getAppLinkName().equals(appLinkName)) {
            sectionsMap.put(appOwner + "/" + appLinkName, sectionList);
            return;
        }
        try {
            sectionList = ZOHOCreator.getSectionList(new ZCApplication(appOwner, appLinkName, appLinkName, true, null), true);
            if (sectionList != null) {
                sectionsMap.put(appOwner + "/" + appLinkName, sectionList);
            }
        } catch (ZCException e) {
            e.printStackTrace();
        }

    }

    private void getSectionList(HtmlEmbedComponentInfo info) {
        if(info == null){
            return;
        }
        getSectionList(info.getAppOwnerName(), info.getAppLinkName(), info.getComponentLinkName());
    }

    /**
     * Looks through the elements until the first link tag, parsing the value of the attribute
     * whose key is appOwnerName as a component URL. Sections are fetched for every app that is
     * neither the current one nor cached yet. Unlike getSectionList, a fetch failure is thrown to
     * the caller.
     */
    private void getSectionListForLink(final Elements linkElements, String appOwnerName) throws ZCException{
        for (int i = 0; i < linkElements.size(); i++) {
            Element element = linkElements.get(i);
            if(element.nodeName().equals("link")){
                break;
            }
            HtmlEmbedComponentInfo info = getComponentParams(element.attr(appOwnerName));
            if(info != null) {
                if(zcCurrentComponent.getAppLinkName().equals(info.getAppLinkName()) && zcCurrentComponent.getAppOwner().equals(info.getAppOwnerName())){
                    continue;
                }
                if (sectionsMap.containsKey(info.getAppOwnerName() + "/" + info.getAppLinkName())) {
                    continue;
                }
                List<ZCSection> sectionList = ZOHOCreator.getSectionList(new ZCApplication(info.getAppOwnerName(), info.getAppLinkName(), info.getAppLinkName(), true, null), true);
                sectionsMap.put(info.getAppOwnerName() + "/" +info.getAppLinkName(), sectionList);

            }
        }
    }


    @Override
    public void setProgressBarId(int viewID) {
        progressBarId = viewID;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public void setReloadPageId(int viewID) {
        reloadPageId = viewID;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    ZOHOUser getZOHOUser() {
        return zohoUser;
    }

    /**
     * Maps "LINK_NAME_ERROR", "OPENURL" and "LOAD" to their states; any other value leaves the
     * state unchanged.
     */
    public void setState(String value) {
        if (value.equals("LINK_NAME_ERROR")) {
            state = LINK_NAME_ERROR;
        }
        if(value.equals("OPENURL")){
            state = 4003;
        }
        if (value.equals("LOAD")) {
            state = LOAD;
        }
    }

    void setOpenUrlContainsPage(boolean isOpenUrlContainsPage) {
        this.isOpenUrlContainsPage = isOpenUrlContainsPage;
    }

    void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    void setComponentLinkName(String value) {
        compLinkName = value;
    }

    void setAppLinkName(String value) {
        appLinkName = value;
    }

    void setAppOwner(String value) {
        appOwnerName = value;
    }

    private int openUrlOtherAppRequestCode = -1;

    public void setOpenUrlOtherAppRequestCode(int requestCode) {
        openUrlOtherAppRequestCode = requestCode;
    }

    private String openUrlOtherAppWindowType = null;

    public void setOpenUrlOtherAppWindowType(String windowType) {
        openUrlOtherAppWindowType = windowType;
    }

    /**
     * Returns the type of the component whose link name is compLinkName2, searching visible and
     * then hidden components of each section. The global current list is used only when both the
     * html view and the current application belong to compAppName; otherwise the sections are
     * fetched. It returns "view" when nothing matches or the fetch fails.
     */
    private String setComponent(String compOwner, String compAppName,
                                String compLinkName2) {
        String componentType = "view";
        List<ZCSection> sectionList = null;
        if (zcHtmlView.getAppLinkName().equals(compAppName)
                && zcCurrentApplication != null
                && zcCurrentApplication.getAppLinkName().equals(compAppName)) {
            sectionList = ZOHOCreator.getCurrentSectionList();
        }
        if (sectionList == null) {
            try {
                sectionList = ZOHOCreator.getSectionList(new ZCApplication(
                                compOwner, compAppName, compAppName, true,
                                null), false);
            } catch (ZCException e) {
                e.printStackTrace();
            }
        }

        if (sectionList != null) {
            for (int i = 0; i < sectionList.size(); i++) {
                List<ZCComponent> currentComponents = sectionList.get(i)
                        .getComponents();
                List<ZCComponent> zc_hidden_Components = sectionList.get(i)
                        .getHiddenComponents();

                List<ZCComponent> allComponents = new ArrayList<ZCComponent>(
                        currentComponents);
                allComponents.addAll(zc_hidden_Components);

                for (int j = 0; j < allComponents.size(); j++) {
                    ZCComponent zcComponent = allComponents.get(j);
                    if ((zcComponent.getComponentLinkName()).equals(compLinkName2)) {
                        componentType = zcComponent.getType();
                        return componentType;
                    }
                }
            }
        }
        return componentType;
    }


    private ZCComponent zcCurrentComponent = null;

    private int progressBarId;
    private int reloadPageId;
    private ZCApplication zcCurrentApplication = null;
    private boolean isLoadingUrl = false;
    /**
     * Every new run replaces this reference, so cancelCurrentTask only stops the latest task.
     */
    private ZCAsyncTask htmlViewTask;

    /**
     * Cancels the latest task with interruption and interrupts every pivot thread; a pivot thread
     * that has not begun fetching sees the interrupt flag and returns.
     */
    public void cancelCurrentTask() {
        if (htmlViewTask != null) {
            htmlViewTask.cancel(true);
        }
        if(pivotViewFetchThreads != null && pivotViewFetchThreads.size() > 0) {
            for (PivotViewFetchThread pivotViewFetchThread : pivotViewFetchThreads) {
                pivotViewFetchThread.interrupt();
            }
        }
    }

    private List<Element> handledNodeList = new ArrayList<Element>();

    /**
     * Fallback view id for containers on devices before API 17, where generated ids are
     * unavailable; it starts at 1000 and goes up by one for each container made.
     */
    private int fragmentViewId = 1000;
    private boolean isOpenUrlIsOpenRecordSummary = false;
    private boolean isRecordPdfOrPrint = false;
    private boolean isFromHtmlView = false;

    public void setOpenUrlIsOpenRecordSummary(boolean openUrlIsOpenRecordSummary) {
        isOpenUrlIsOpenRecordSummary = openUrlIsOpenRecordSummary;
    }

    public void setIsRecordPdfOrPrint(boolean isRecordPdfOrPrint) {
        this.isRecordPdfOrPrint = isRecordPdfOrPrint;
    }

    public void setIsFromHtmlView(boolean isFromHtmlView) {
        this.isFromHtmlView = isFromHtmlView;
    }

    /**
     * A detached fragment, or a result already handled as a same-window popup, closes the
     * activity. A script refresh from a popup window is consumed without further work. Otherwise
     * the result is processed here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null || MobileUtil.isOpenUrlInPopupSameWindowHandled(activity,resultCode,data)) {
            activity.finish();
            return;
        }
        if (MobileUtil.isScriptRefreshActionInPopupWindow(this.activity, data, resultCode, requestCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A script open-URL result restores the global component and html view (loadComp replaced
        // them before launching the child screen) and reloads the page when the URL is not empty.
        if (data != null && data.hasExtra("script_openurl")) {
            ZOHOCreator.setCurrentComponent(zcCurrentComponent);
            ZOHOCreator.setCurrentHtmlView(zcHtmlView);
            String openUrl = data.getStringExtra("script_openurl");
            if(openUrl!=null&&!(openUrl.isEmpty())) {
                refresh();
            }
        } else if ((requestCode == 27 || requestCode == (27 * 100 + 1))
                && zcCurrentComponent != null) {
            ZOHOCreator.setCurrentComponent(zcCurrentComponent);
            ZOHOCreator.setCurrentHtmlView(zcHtmlView);
            if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
                MobileUtil.openUrl(data.getStringExtra("PRINT_OPEN_URL"), activity, zohoUser, "New window", "", 27, null);
            }
        } else {
            // Any other request code is passed to the report result handling of the base class.
            dispatchOnActivityResultForReport(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public ZCReport getZCView() {
        return null;
    }

    /**
     * Reloads htmlContent into htmlView when isLoadingUrl is set. Otherwise, after a print or PDF
     * on the single WebView (KitKat or later), the page header hidden for printing is shown again.
     * The print flag is always cleared.
     */
    @Override
    public void onResume() {
        if(getActivity() == null){
            activity.finish();
            return;
        }
        super.onResume();
        if (isLoadingUrl) {
            htmlView.loadDataWithBaseURL("", htmlContent, "text/html",
                    "UTF-8", "");
            isLoadingUrl = false;
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isPrintOrPDFActionPerformed && !hasInlineDivComponent) {
                isPrintOrPDFActionPerformed = false;
                htmlView.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"\"", null);
            }
        }
        isPrintOrPDFActionPerformed = false;
    }

    @Override
    public void onScriptOpenUrlExecuted(Intent intentToHandleOpenUrl) {

    }

    @Override
    public void setShowCrouton(boolean isCroutonNeedToShow) {
        //Dont want to show crouton
    }

    private List<ZCOpenUrl> openUrlLsit = new ArrayList<>();

    public void setOpenURlList(List<ZCOpenUrl> openUrlList) {
        this.openUrlLsit=openUrlList;
    }

    /**
     * Queues an open-URL request: the holder is stored, state becomes 4003, and a task is started
     * that fetches the target app's sections in the background. onPostExecute then passes those
     * sections and the holder to MobileUtil.
     */
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean showCrouton) {
        this.openUrlValueHolder=openUrlValueHolder;
        state=4003;
        MobileUtil.setLoaderType(999);
        setShowCrouton(showCrouton);
        htmlViewTask = new ZCAsyncTask(this, state);
        htmlViewTask.execute();
    }

    /**
     * Stores all the open-URL settings, maps the state string through setState, and starts a task
     * with the resulting state.
     */
    public void setValuesforOpenUrl(boolean isOpenUrlContainsPage,
                                    String string, String queryString, String compLinkName,
                                    String appLinkName, String appOwner,
                                    boolean showCrouton, int openUrlOtherAppRequestCode2,
                                    String openUrlOtherAppWindowType2, boolean openUrlIsOpenRecordSummary,
                                    boolean isRecordPdfOrPrint, boolean fromHtmlView, List<ZCOpenUrl> openUrlList,Fragment fragmentObj) {
        setOpenUrlContainsPage(isOpenUrlContainsPage);
        setState(string);
        setQueryString(queryString);
        setComponentLinkName(compLinkName);
        setAppLinkName(appLinkName);
        setAppOwner(appOwner);
        setShowCrouton(showCrouton);
        setOpenUrlOtherAppRequestCode(openUrlOtherAppRequestCode2);
        setOpenUrlOtherAppWindowType(openUrlOtherAppWindowType2);
        setOpenUrlIsOpenRecordSummary(openUrlIsOpenRecordSummary);
        setIsRecordPdfOrPrint(isRecordPdfOrPrint);
        setIsFromHtmlView(fromHtmlView);
        setOpenURlList(openUrlList);
        openUrlFragment=fragmentObj;

        htmlViewTask = new ZCAsyncTask(this, state);
        htmlViewTask.execute();
    }

    @Override
    public View getFragmentView() {
        return this.fragmentView;
    }

    public  void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList){
        if(zcCurrentComponent!=null){
            zcCurrentComponent.addOpenUrlList(openUrlList);
        }
    }

    /**
     * Restores this page's component and html view as the global current ones before refreshing,
     * because the refresh fetches whatever ZOHOCreator holds as current.
     */
    @Override
    public void reloadComponent() {
        ZOHOCreator.setCurrentComponent(zcCurrentComponent);
        ZOHOCreator.setCurrentHtmlView(zcHtmlView);
        refresh();
    }

    /**
     * Starts a full fetch-and-parse cycle in state LOAD.
     */
    public void refresh(){
        setState("LOAD");
        htmlViewTask = new ZCAsyncTask(this,
                state);
        htmlViewTask.execute();
    }

    private LinearLayout inlineLinearLayout;
    private CustomNestedScrollView scrollView;
    /**
     * State in which doInBackground only rewrites htmlContent and onPostExecute renders it.
     */
    public static final int PARSE_AND_LOAD_HTML = 4;
    private boolean hasInlineDivComponent;
    private float scale = 1.0f;
    List<PivotViewFetchThread> pivotViewFetchThreads = new ArrayList<PivotViewFetchThread>();
    private String themeColor = "";

    /**
     * Sets up the single htmlView: JavaScript and DOM storage on, wide-viewport mode and initial
     * zoom only when the page declared zc_mobileviewport, and pinch zoom without on-screen
     * controls. One bridge object is registered under Component, MobileZCView and Invitation, the
     * three names used in the rewritten onclick attributes. Third-party cookies are allowed on
     * Lollipop and later, and an authorizing WebView client is used when OAuth or a portal user is
     * active.
     */
    private void addInlineWebViewToLayout(String htmlContent){
        getFragmentView().findViewById(getProgressBarId()).setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        htmlView.setVisibility(View.VISIBLE);
        if(isZMLDsp && zcPageEmbed != null){
            htmlView.setBackgroundColor(zcPageEmbed.getBgColor());
        }
        WebSettings setsForWebView = htmlView.getSettings();
        setsForWebView.setJavaScriptEnabled(true);
        setsForWebView.setLoadWithOverviewMode(IS_OVERVIEWMODE_ENABLED);
        setMixedContentModeForWebview(setsForWebView, 0);
        setsForWebView.setDomStorageEnabled(true);
        setsForWebView.setUseWideViewPort(this.isViewportEnabled);
        if(this.isViewportEnabled){
            htmlView.setInitialScale(webviewScaleValue);
        }
        setsForWebView.setBuiltInZoomControls(true);
        setsForWebView.setDisplayZoomControls(false);
        JavaScriptInterface mWebAppInterface = new JavaScriptInterface(activity);
        htmlView.addJavascriptInterface(mWebAppInterface, "Component");
        htmlView.addJavascriptInterface(mWebAppInterface, "MobileZCView");
        htmlView.addJavascriptInterface(mWebAppInterface, "Invitation");

        htmlView.loadDataWithBaseURL("", htmlContent,
                "text/html", "UTF-8", "");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(htmlView,true);
        }
        try {
            if(ZOHOCreator.oAuthImplementationEnabled || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
                HTMLViewFragment.this.htmlView.setWebViewClient(MobileUtil.getWebviewClientWithAuthorizationHeader());
            }else{
                HTMLViewFragment.this.htmlView.setWebViewClient(new WebViewClient());
            }
        } catch (ZCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one CustomWebView for a markup chunk, or for a URL when isUrl is set, and appends it
     * to the given parent. It is configured like htmlView and tagged LAST_WEBVIEW when it is the
     * final chunk. Each finished page load reports to checkAndUpdateWebviewVisibility, so the
     * split column appears only when all chunks are ready. Empty or null content adds nothing.
     */
    private void addInlineWebViewToLayout(final String htmlContent, Elements elements, final boolean isLastWebview, ViewGroup relativeLayout, boolean isUrl) {
        if(htmlContent==null || htmlContent.isEmpty()){
            return;
        }

        final CustomWebView webView = new CustomWebView(getContext());
        if(isZMLDsp && zcPageEmbed != null){
            webView.setBackgroundColor(zcPageEmbed.getBgColor());
        }
        // Nested touch handling is turned off, and the view is made focusable in touch mode so
        // inputs inside the chunk can take the keyboard.
        webView.setNestedTouchEventHandlingEnabled(false);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final JavaScriptInterface mWebAppInterface = new JavaScriptInterface(activity);

        WebSettings setsForWebView = webView.getSettings();
        setsForWebView.setJavaScriptEnabled(true);
        setsForWebView.setDomStorageEnabled(true);
        setsForWebView.setLoadWithOverviewMode(IS_OVERVIEWMODE_ENABLED);
        setMixedContentModeForWebview(setsForWebView, 0);

        setsForWebView.setUseWideViewPort(this.isViewportEnabled);
        if(this.isViewportEnabled){
            webView.setInitialScale(webviewScaleValue);
        }
        setsForWebView.setBuiltInZoomControls(true);
        setsForWebView.setDisplayZoomControls(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.addJavascriptInterface(mWebAppInterface, "Component");
        webView.addJavascriptInterface(mWebAppInterface, "MobileZCView");
        webView.addJavascriptInterface(mWebAppInterface, "Invitation");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }

        try {
            if(ZOHOCreator.oAuthImplementationEnabled || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
                webView.setWebViewClient(new WebViewClient(){

                    @SuppressLint("NewApi")
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                                      WebResourceRequest request) {
                        return super.shouldInterceptRequest(view,request);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
                        // Only requests to the creator server or export server domains go through
                        // MobileUtil's interceptor; everything else is loaded by the WebView as
                        // usual.
                        boolean isCreatorUrl = url.startsWith(MobileUtil.getCreatorServerDomainWithPrefix()) || url.startsWith(MobileUtil.getCreatorExportServerDomainWithPrefix());
                        return isCreatorUrl ? MobileUtil.shouldInterceptRequestMethod(view, url) : super.shouldInterceptRequest(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        checkAndUpdateWebviewVisibility(webView);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                });
            }else{
                webView.setWebViewClient(getWebViewClientForSingleWebView());
            }
        } catch (ZCException e) {
            e.printStackTrace();
            webView.setWebViewClient(getWebViewClientForSingleWebView());
        }

        // The chrome client passes progress through unchanged; setting it still lets the WebView
        // use chrome-client features such as JavaScript dialogs.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        if(isLastWebview){
            webView.setTag("LAST_WEBVIEW");
        }

        relativeLayout.addView(webView);
        if(isUrl){
            webView.loadUrl(htmlContent);
        }else{
            webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
        }
    }

    /**
     * Marks this CustomWebView as loaded, then checks the direct children of inlineLinearLayout.
     * Only when every CustomWebView child has finished loading are the split column shown and the
     * single WebView and progress bar hidden. WebViews nested inside iframe cards are not direct
     * children and do not hold the swap back. Once the scroll view is visible, later calls do
     * nothing.
     */
    private void checkAndUpdateWebviewVisibility(WebView webView) {
        if(scrollView.getVisibility() != View.VISIBLE && webView instanceof CustomWebView){
            ((CustomWebView)webView).setInitialLoadingFinished(true);
            boolean shouldshow = true;
            int size = inlineLinearLayout.getChildCount();
            for (int i=0;i<size;i++) {
                if(inlineLinearLayout.getChildAt(i) instanceof CustomWebView && !((CustomWebView)inlineLinearLayout.getChildAt(i)).isInitialLoadingFinished()){
                    shouldshow = false;
                    break;
                }
            }
            if(shouldshow){
                scrollView.setVisibility(View.VISIBLE);
                htmlView.setVisibility(View.GONE);
                getFragmentView().findViewById(getProgressBarId()).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Hardware layers on KitKat and later, software layers before that.
     */
    private void setAccelerationForWebview(WebView webvieww) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webvieww.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webvieww.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The client used for chunk WebViews when no authorization header is needed; it reports each
     * finished load so the split column can be shown once all chunks are done.
     */
    private WebViewClient getWebViewClientForSingleWebView() {
        return new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                checkAndUpdateWebviewVisibility(view);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        };
    }

    /**
     * Builds the native view for one inline element. Link names, owner, app and params come from
     * the element's attributes, or from its parsed src or href, and missing owner or app default
     * to the current component's. A named iframe is sized from its width and height attributes.
     * Known components become embedded form, page, record-summary or view containers; unknown ones
     * inside named iframes become cards holding a WebView. Returns null when an unnamed element
     * has no usable component.
     */
    private View addInlineComponentsViewToLayout(Element componentElement, boolean isLastElement) {
        List<Attribute> attrList = componentElement.attributes().asList();
        ZCHtmlTag htmlTag = null;
        HtmlEmbedComponentInfo info = null;

        String formLinkName = null;
        String appOwner = null;
        String appLinkName = null;
        String params = null;

        if(attrList.size()>0) {

            for (int i = 0; i < attrList.size(); i++) {
                Attribute attribute = attrList.get(i);
                if (attribute.getKey().equalsIgnoreCase("formlinkname")) {
                    formLinkName = attribute.getValue();
                } else if (attribute.getKey().equalsIgnoreCase("viewLinkName") || attribute.getKey().equalsIgnoreCase("reportLinkName")) {
                    formLinkName = attribute.getValue();
                } else if (attribute.getKey().equalsIgnoreCase("appowner")) {
                    appOwner = attribute.getValue();
                } else if (attribute.getKey().equalsIgnoreCase("applinkname")) {
                    appLinkName = attribute.getValue();
                } else if (attribute.getKey().equalsIgnoreCase("params")) {
                    // The params attribute is split on '&' into tag settings; the element's inner
                    // HTML becomes the loading message.
                    params = attribute.getValue();
                    String[] strParam = params.split("&");
                    htmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(strParam, false);
                    htmlTag.setLoadingMessage(componentElement.html());
                }else if(attribute.getKey().equalsIgnoreCase("src") || attribute.getKey().equalsIgnoreCase("href")){
                    info = getComponentParams(attribute.getValue());
                    if(info != null){
                        appLinkName = info.getAppLinkName();
                        appOwner = info.getAppOwnerName();
                        formLinkName = info.getComponentLinkName();
                        params = info.getQueryParams();
                        if(info.getEditRecQueryParams() != null && !info.getEditRecQueryParams().isEmpty()){
                            params = (params != null && !params.isEmpty() ? params + "&" : "") + info.getEditRecQueryParams();
                        }
                        htmlTag = info.getZcHtmlTag();
                    }
                }
            }
        }

        if(appOwner == null){
            appOwner = zcCurrentComponent.getAppOwner();
        }
        if(appLinkName == null){
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        String compType = getComponentType(appOwner, appLinkName, formLinkName);

        String iframeName = "";
        String src = "";

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (componentElement.tagName().equals("iframe")) {
            iframeName = componentElement.attr("name");
            src = componentElement.attr("src");

            if (!iframeName.isEmpty()) {

                // Device width is the shorter screen side and device height the longer one, so
                // sizes come out the same in both orientations.
                int deviceWidth = getDeviceWidth();
                int deviceHeight = getDeviceHeight();

                try {
                    if (componentElement.hasAttr("width")) {
                        InlinePageFragment page = getRootPage(this);
                        // On a card-layout page, 20dp is taken off the width, and the height is
                        // reduced by the same fraction. For example, at density 3 with a 1080 x
                        // 1920 screen, 60px is about 5.6 percent, giving 1020 x about 1813.
                        if((page instanceof PageFragment) && ((PageFragment)page).isCardLayout()){
                            int padding = 20;
                            int paddingWidth = MobileUtil.dp2px(padding, activity);
                            float paddingPercentage = ((float) paddingWidth) / deviceWidth;
                            deviceWidth = deviceWidth - paddingWidth;
                            deviceHeight = (int) (deviceHeight - (paddingPercentage * deviceHeight));
                        }
                        width = getPixelValueFromHtml(componentElement.attr("width"), deviceWidth);
                    }
                    if (componentElement.hasAttr("height")) {
                        // The height is measured against the full getDeviceHeight value; a bad
                        // number throws, and the catch below keeps the default size.
                        height = getPixelValueFromHtml(componentElement.attr("height"), getDeviceHeight());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (iframeTargetInfoHashMap == null) {
                    iframeTargetInfoHashMap = new HashMap<String, HTMLViewFragment.IframeTargetInfo>();
                }
                // Width and height are each kept between 70 and 100 percent of the device size.
                // For example, on 1080 x 1920, width "50%" gives 540, which is raised to 756, and
                // height 300 is raised to 1344. The result is stored for later loads into the same
                // iframe.
                int minLayoutWidth = (int) (deviceWidth * 0.7);
                int minLayoutHeight = (int) (deviceHeight * 0.7);

                if(width < minLayoutWidth){
                    width = minLayoutWidth;
                } else if (width > deviceWidth){
                    width = deviceWidth;
                }

                if(height < minLayoutHeight){
                    height = minLayoutHeight;
                } else if(height > deviceHeight){
                    height = deviceHeight;
                }

                iframeTargetInfoHashMap.put(iframeName, new IframeTargetInfo(width,height));
            }
        } else if (componentElement.tagName().equals("a")) {
            src = componentElement.attr("href");
        }

        if (compType != null && formLinkName != null && !formLinkName.isEmpty()) {
            // Grids, spreadsheets, records and summaries are all embedded through the view path.
            if (compType.equals("grid") || compType.equals("spreadsheet") || compType.equals("record") || compType.equals("summary")) {
                compType = "view";
            }

            if (htmlTag == null) {
                htmlTag = new ZCHtmlTag();
            }

            // Without permission, an error message is shown in place of the component, wrapped in
            // a scroll container when it fills a named iframe.
            if (!isComponentHasPermission(formLinkName, appLinkName, appOwner, params, false)) {
                View errorView = getErrorViewForInline(appLinkName, appOwner, formLinkName, iframeName, !iframeName.isEmpty());
                return !iframeName.isEmpty() ? getIframeContainer(errorView, width, height) : errorView;
            }

            // PDF, print, XLS and CSV URLs clear the type, so they cannot be embedded and fall to
            // the non-inline path.
            if(isUnsupportedUrlInInline(src)){
                compType = "";
            }

            ZCComponent component = new ZCComponent(appOwner, appLinkName, compType, formLinkName, formLinkName, -1);
            component.setZCHtmlTag(htmlTag);
            View componentView = null;
            // Each supported type gets its own container. Named iframes get a card with the
            // full-size dimensions, unnamed ones a plain frame, and fragmentViewId moves on for
            // the next container.
            if (isSupportedInlineViewType(compType)) {
                if(compType.equals("form")){
                    componentView = FormFragment.getViewForEmbedZCForm(activity, component, (ProximaNovaEditText) fragmentView.findViewById(R.id.htmldummyEditText), htmlTag, fragmentViewId, getContainerToAddComponents(!iframeName.isEmpty(),fragmentViewId,"",getWidthForInlineComponents(),getHeightForInlineComponents(!iframeName.isEmpty())),this, false);
                }else if(compType.equals("html") || compType.equals("page")) {
                    componentView = ZCPageUtil.getViewForEmbedPage(activity,component,htmlTag,isNeedToFillLayout ? fragmentView.getMeasuredHeight() : 0,fragmentViewId,getContainerToAddComponents(!iframeName.isEmpty(),fragmentViewId,"",getWidthForInlineComponents(),getHeightForInlineComponents(!iframeName.isEmpty())), false, null, this);
                    setAttrForIframeCardview(componentView,true);
                }else{
                    if(ZCPageUtil.isRecordSummaryUrl(src)){
                        componentView = ZCPageUtil.getViewForEmbedRecordSummary(activity, component, htmlTag, fragmentViewId, getContainerToAddComponents(!iframeName.isEmpty(),fragmentViewId,"",getWidthForInlineComponents(),getHeightForInlineComponents(!iframeName.isEmpty())), false, info.getRecSummaryId());
                    }else {
                        componentView = ZCPageUtil.getViewForEmbedZCView(activity, component, htmlTag, isNeedToFillLayout ? fragmentView.getMeasuredHeight() : 0, fragmentViewId, this, getContainerToAddComponents(!iframeName.isEmpty(),fragmentViewId,"",getWidthForInlineComponents(),getHeightForInlineComponents(!iframeName.isEmpty())), false, null);
                    }
                }
                fragmentViewId++;
                if(componentView != null){
                    // Embedded components are laid out at the short screen side and scaled to the
                    // iframe width. For example, a 756px iframe on a 1080px-wide screen is scaled
                    // by 0.7. Elements without an explicit width keep scale 1.
                    componentView.setScaleX(width > 0 ? ((float) width) / getWidthForInlineComponents() : 1);
                    componentView.setScaleY(width > 0 ? ((float) width) / getWidthForInlineComponents() : 1);
                }
            }else{
                // A named iframe whose component cannot be embedded shows a 200 x 100dp card with
                // a WebView holding a button; the id comes from zc_mobile_id, so loadComp opens
                // the component.
                if(info != null && !iframeName.isEmpty()){
                    componentView = getCardviewForIframe(fragmentViewId,iframeName, MobileUtil.dp2px(200, activity), MobileUtil.dp2px(100, activity));
                    setAttrForIframeCardview(componentView,true);
                    addInlineWebViewToLayout(getComponentBtn(info.getComponentLinkName(), Integer.parseInt(componentElement.attr("zc_mobile_id"))).toString(), null, true, (ViewGroup) componentView, false);
                    fragmentViewId++;
                }
            }

            // With the pivot at the top-left corner, scaling shrinks the view toward that corner.
            // The iframe name as tag lets loadComponentIntoIframe find it with findViewWithTag,
            // and the scroll container adds the 4dp frame.
            if(!iframeName.isEmpty() && componentView != null){
                componentView.setPivotX(0);
                componentView.setPivotY(0);
                componentView.setTag(iframeName);
                componentView = getIframeContainer(componentView, width, height);
            }

            return componentView;

        } else {
            // With no component to embed, a named iframe shows its own markup in a card WebView;
            // an unnamed element returns null, and the caller adds nothing.
            ViewGroup frameLayout = null;
            if(!iframeName.isEmpty()){
                frameLayout = getCardviewForIframe(fragmentViewId,iframeName,width,height);
                setAttrForIframeCardview(frameLayout,true);
                ViewGroup iframeContainer = getIframeContainer(frameLayout, width, height);
                addInlineWebViewToLayout(componentElement.toString(), null, true, frameLayout, false);
                fragmentViewId++;
                return iframeContainer;
            }
            return frameLayout;
        }
    }

    /**
     * Keeps only the digits. With a percent sign, the value is taken as a share of total. For
     * example, "50%" of 1080 gives 540 and "300px" gives 300. Text with no digits throws
     * NumberFormatException.
     */
    private int getPixelValueFromHtml(String value, int total) throws Exception {
        boolean hasPercentage = value.contains("%");
        int intValue = Integer.parseInt(value.replaceAll("[^0-9]",""));
        if(hasPercentage){
            intValue = (intValue * total) / 100;
        }
        return intValue;
    }

    /**
     * With isHeightNeed, returns the long screen side, used for iframe cards; without it, 60
     * percent of the long side. For example, on 1080 x 1920 that is 1920 or 1152.
     */
    private int getHeightForInlineComponents(boolean isHeightNeed) {
        if(isHeightNeed){
            if(display.getWidth() > display.getHeight()){
                return display.getWidth();
            }
            return display.getHeight();
        }
        if(display.getHeight() > display.getWidth()){
            return (int) (display.getHeight() * 0.6);
        }
        return (int) (display.getWidth() * 0.6);
    }

    /**
     * The short screen side, the width at which embedded components are laid out before scaling.
     */
    private int getWidthForInlineComponents() {
        if(display.getHeight() > display.getWidth()){
            return display.getWidth();
        }
        return display.getHeight();
    }

    /**
     * Wraps an iframe view in a nested scroll view 4dp larger than the iframe in each direction,
     * centered horizontally, with its vertical bar hidden and scaling kept in step while
     * scrolling. At density 3 a 756px iframe gets a 768px container.
     */
    private ViewGroup getIframeContainer(View fragmentLayout, int width, int height) {
        CustomNestedScrollView scrollView = new CustomNestedScrollView(activity);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setNeedToHandleScaleOnScroll(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.setNestedScrollingEnabled(true);
        }
        int padding = 4;
        int paddingWidth = MobileUtil.dp2px(padding, activity);
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(width + paddingWidth, height + paddingWidth);
        scrollViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(fragmentLayout);
        return scrollView;
    }

    /**
     * Builds a centered grey message saying the component is not accessible. For an iframe it is
     * placed in a card sized from iframeTargetInfoHashMap, or wrapped to content when no size was
     * recorded.
     */
    private View getErrorViewForInline(String appLinkName, String appOwner, String formLinkName, String iframeName, boolean isIframe) {
        ProximaNovaTextView errorTextView = new ProximaNovaTextView(getContext(), null);
        errorTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        errorTextView.setMinHeight(MobileUtil.dp2px(100, getContext()));
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        errorTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        errorTextView.setPadding(MobileUtil.dp2px(12, getContext()), 0, MobileUtil.dp2px(12, getContext()), 0);
        errorTextView.setTextColor(Color.parseColor("#AA000000"));
        String pageAlertMsg = getAlertMsgOnClickOfComponent(appLinkName, appOwner, formLinkName);
        errorTextView.setText(pageAlertMsg);
        if(isIframe){
            IframeTargetInfo iframeTargetInfo = iframeTargetInfoHashMap.get(iframeName);
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if(iframeTargetInfo != null){
                width = iframeTargetInfo.getWidth();
                height = iframeTargetInfo.getHeight();
            }
            FrameLayout iframeCardview = getCardviewForIframe(fragmentViewId,iframeName,width,height);
            iframeCardview.addView(errorTextView);
            iframeCardview.setPivotX(0);
            iframeCardview.setPivotY(0);
            fragmentViewId++;

            return iframeCardview;
        }
        return errorTextView;
    }

    /**
     * Named iframes get a card container; other inline components get a plain frame.
     */
    private FrameLayout getContainerToAddComponents(boolean isCardview, int id, String componentName, int width, int height){
        if(isCardview){
            return getCardviewForIframe(id, componentName, width, height);
        }
        return getFrameLayoutToAdd(id, componentName, width, height);
    }

    /**
     * Card with 2dp margins on all sides and a 1dp elevation with rounded corners. It gets a
     * generated id on API 17 and later, otherwise the given id, and is tagged with componentName.
     */
    private FrameLayout getCardviewForIframe(int id, String componentName, int width, int height){
        CardView cardview = new CardView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);
        int padding = 2;
        int paddingWidth = MobileUtil.dp2px(padding, activity);
        lp.setMargins(paddingWidth,paddingWidth,paddingWidth,paddingWidth);
        setAttrForIframeCardview(cardview, false);
        cardview.setLayoutParams(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cardview.setId(View.generateViewId());
        }else {
            cardview.setId(id);
        }
        cardview.setTag(componentName);
        return cardview;
    }

    /**
     * Frame with a generated id on API 17 and later, otherwise the given id, tagged with
     * componentName; no layout params are set here.
     */
    private FrameLayout getFrameLayoutToAdd(int id, String componentName, int width, int height){
        FrameLayout frameLayout = new FrameLayout(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            frameLayout.setId(View.generateViewId());
        }else {
            frameLayout.setId(id);
        }
        frameLayout.setTag(componentName);
        return frameLayout;
    }

    /**
     * Builds a tree of InlineElementinfo by finding each element's serialized text inside
     * htmlContent. Elements whose text ends before the current element's end are gathered as its
     * children through a recursive call. An element ending past the parent's end steps back one
     * index and returns to the caller's level. The return value is the index where the caller
     * should continue.
     */
    private int getDivElementInfos(int startIndex, List<Element> divElements, InlineElementinfo parentInfo, int lastIndex, List<InlineElementinfo> infoList) {

        if (divElements == null) {
            return startIndex;
        }

        int i = 0;
        for (i = startIndex; i < divElements.size(); ) {

            Element divElement = divElements.get(i);

            if (parentInfo != null) {
                int endIndex = htmlContent.indexOf(divElement.toString(), parentInfo.getStartIndex() + 1) + divElement.toString().length() - 1;
                if (parentInfo.getEndIndex() < endIndex) {
                    i--;
                    break;
                }
            }

            InlineElementinfo elementinfo = new InlineElementinfo(divElement);
            setPropertiesOfElement(elementinfo, htmlContent, lastIndex);
            lastIndex = elementinfo.getEndIndex() + 1;
            i++;

            for (; i < divElements.size(); i++) {
                String tieDivElement = divElements.get(i).toString();
                int endIndex = htmlContent.indexOf(tieDivElement, elementinfo.getStartIndex() + 1) + tieDivElement.length() - 1;
                if (elementinfo.getEndIndex() <= endIndex) {
                    break;
                }
                List<InlineElementinfo> DivElementInfoList = new ArrayList<InlineElementinfo>();
                i = getDivElementInfos(i, divElements, elementinfo, elementinfo.getStartIndex() + 1, DivElementInfoList);
                elementinfo.setDirectChildsInfo(DivElementInfoList);
            }
            infoList.add(elementinfo);
        }
        return i;
    }

    /**
     * Finds the element's serialized text at or after lastIndex and records its span, with the end
     * inclusive; for example, 20 characters found at 100 give 100 to 119. The first, next and last
     * sibling elements are searched after that start, and an element with no such sibling reuses
     * its own bounds. The inline flag is copied from the element.
     */
    private void setPropertiesOfElement(InlineElementinfo elementinfo, String htmlString, int lastIndex) {
        if (elementinfo == null) {
            return;
        }
        Element element = elementinfo.getInlineElement();
        String divElement = element.toString();
        elementinfo.setStartIndex(htmlString.indexOf(divElement, lastIndex));
        elementinfo.setEndIndex(elementinfo.getStartIndex() + divElement.length() - 1);

        Element firstSiblingElement = element.firstElementSibling();
        if (firstSiblingElement == null || firstSiblingElement.equals(element)) {
            elementinfo.setFirstSiblingIndex(elementinfo.getStartIndex());
        } else {
            elementinfo.setFirstSiblingIndex(htmlString.indexOf(firstSiblingElement.toString(), elementinfo.getStartIndex()));
        }

        Element nextElement = element.nextElementSibling();
        if (nextElement == null || nextElement.equals(element)) {
            elementinfo.setNextSiblingStartIndex(elementinfo.getEndIndex());
        } else {
            elementinfo.setNextSiblingStartIndex(htmlString.indexOf(nextElement.toString(), elementinfo.getStartIndex() + 1));
        }

        Element lastSiblingElement = element.lastElementSibling();
        if (lastSiblingElement == null || lastSiblingElement.equals(element)) {
            elementinfo.setLastSiblingEndIndex(elementinfo.getEndIndex());
        } else {
            elementinfo.setLastSiblingEndIndex(htmlString.indexOf(lastSiblingElement.toString(), elementinfo.getStartIndex() + 1) + lastSiblingElement.toString().length() - 1);
        }
        elementinfo.setMobileViewNode(isInlineViewElement(element));
    }

    /**
     * Splits markup around the counter-th inline element, one element per recursive step, using
     * string positions. The span runs from the first sibling, or the nextSiblingElement passed in,
     * to the last sibling. When markup comes before the element inside that span, the element
     * through its last sibling is cut out and the rest becomes a WebView ahead of the native view.
     * The element's span is then removed and the next element is handled. When counter passes the
     * end, the remaining markup is rendered.
     */
    private void separateInlineViewsAndAddToLayout(String htmlString, Elements divElements, String guideView, int counter, Element nextSiblingElement) {
        if (counter >= divElements.size()) {
            if(isSingleWebviewFlow){
                addInlineWebViewToLayout(htmlString);
            }else{
                addInlineWebViewToLayout(htmlString, null, counter >= divElements.size(), inlineLinearLayout, false);
            }
            return;
        }
        final Element currentElement = divElements.get(counter);
        String divElementString = currentElement.toString();
        int currentElementStartIndex = htmlString.indexOf(divElementString);
        int currentElementEndIndex = currentElementStartIndex + divElementString.length() - 1;

        int requiredStartIndex = currentElementStartIndex;
        int requiredEndIndex = currentElementEndIndex;

        Element firstSiblingElement;
        if(nextSiblingElement == null){
            firstSiblingElement = currentElement.firstElementSibling();
        } else {
            firstSiblingElement = nextSiblingElement;
        }

        if (firstSiblingElement == null || firstSiblingElement.equals(currentElement)) {
            requiredStartIndex = currentElementStartIndex;
        } else {
            int firstSiblingStartIndex = htmlString.indexOf(firstSiblingElement.toString());
            requiredStartIndex = firstSiblingStartIndex > currentElementStartIndex ? currentElementStartIndex : firstSiblingStartIndex;
        }

        Element lastSiblingElement = currentElement.lastElementSibling();
        if (lastSiblingElement == null || lastSiblingElement.equals(currentElement)) {
            requiredEndIndex = currentElementEndIndex;
        } else {
            requiredEndIndex = htmlString.indexOf(lastSiblingElement.toString(), currentElementStartIndex + 1);
            requiredEndIndex += lastSiblingElement.toString().length() - 1;
            requiredEndIndex = (requiredEndIndex == -1) ? currentElementEndIndex : requiredEndIndex;
        }

        View fragmentLayout = null;
        String updatedHtml = htmlString;
        String oldHtml = "";
        if (requiredStartIndex < currentElementStartIndex) {
            fragmentLayout = addInlineComponentsViewToLayout(currentElement, requiredEndIndex == currentElementEndIndex);
            if (fragmentLayout != null) {
                oldHtml = updatedHtml.substring(fragmentLayout == null ? currentElementEndIndex + 1 : currentElementStartIndex,
                        requiredEndIndex + 1);
                // Pattern.quote makes replaceFirst treat the cut-out HTML literally, so characters
                // such as '(' or '$' in the markup are not read as regex syntax.
                oldHtml = Pattern.quote(oldHtml);
                updatedHtml = updatedHtml.replaceFirst(oldHtml, "");

                if(guideView!=null && !guideView.isEmpty()){
                    StringBuilder builder = new StringBuilder(updatedHtml);
                    builder.insert(requiredStartIndex, guideView);
                    updatedHtml = builder.toString();
                }

                addInlineWebViewToLayout(updatedHtml, null, counter >= divElements.size(), inlineLinearLayout, false);
                int elementPadding = 0;
                // Two native views in a row are separated by 20dp of top padding; a view that
                // follows a WebView chunk gets none.
                if(inlineLinearLayout.getChildCount() != 0 && !((inlineLinearLayout.getChildAt(inlineLinearLayout.getChildCount() - 1)) instanceof WebView)){
                    elementPadding = 20;
                    fragmentLayout.setPadding(0, MobileUtil.dp2px(elementPadding, activity),0,0);
                }
                inlineLinearLayout.addView(fragmentLayout);
            }
        } else {
            fragmentLayout = addInlineComponentsViewToLayout(currentElement, requiredEndIndex == currentElementEndIndex);
            if (fragmentLayout != null) {
                int elementPadding = 0;
                if(inlineLinearLayout.getChildCount() != 0  && !((inlineLinearLayout.getChildAt(inlineLinearLayout.getChildCount() - 1)) instanceof WebView)){
                    elementPadding = 20;
                    fragmentLayout.setPadding(0, MobileUtil.dp2px(elementPadding, activity),0,0);
                }
                inlineLinearLayout.addView(fragmentLayout);
            }
        }
        // When the element is its own last sibling the recursion stops here. If no native view
        // could be built, the element's markup is shown in a WebView so its content is not lost.
        if (requiredEndIndex == currentElementEndIndex) {
            if (fragmentLayout == null) {
                addInlineWebViewToLayout(currentElement.toString(), null, counter >= divElements.size(), inlineLinearLayout, false);
            } else {
                isSingleWebviewFlow = false;
            }
            return;
        } else if(fragmentLayout != null){
            isSingleWebviewFlow = false;
            oldHtml = htmlString.substring(requiredStartIndex, currentElementEndIndex + 1);
            oldHtml = Pattern.quote(oldHtml);
            updatedHtml = htmlString.replaceFirst(oldHtml, "");

            if(guideView!=null && !guideView.isEmpty()){
                StringBuilder builder = new StringBuilder(updatedHtml);
                builder.insert(requiredStartIndex, guideView);
                updatedHtml = builder.toString();
            }
        }

        separateInlineViewsAndAddToLayout(updatedHtml, divElements, guideView, ++counter, currentElement.nextElementSibling());
        return;
    }

    /**
     * Walks the info tree depth first, with level rising by one at each depth.
     */
    private void printDivInfos(List<InlineElementinfo> list, int level) {
        if (list == null) {
            return;
        }

        for (InlineElementinfo inlineElementinfo : list) {
            printDivInfos(inlineElementinfo.getDirectChildsInfos(), level + 1);
        }
    }

    /**
     * Compares the attribute key and the value "inline" ignoring case.
     */
    private boolean isInlineViewElement(Element element) {
        List<Attribute> attributes = element.attributes().asList();
        if (attributes.size() > 0) {
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getKey().equalsIgnoreCase("zc_mobileView") && attributes.get(i).getValue().equalsIgnoreCase("inline")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * For a div, select("div") includes the element itself, so subtracting one leaves its
     * descendant divs; for example, a div with two nested divs gives 3 - 1 = 2.
     */
    private int getChildDivElementSize(Element divElement) {
        if (divElement == null) {
            return 0;
        }

        Elements childElements = divElement.select("div");

        if (childElements != null) {
            return childElements.size() - 1;
        } else {
            return 0;
        }

    }

    /**
     * Collects divs that have a zc_mobileView attribute (key compared ignoring case) whose value
     * is exactly "inline", case included.
     */
    private List<Element> getInlineViewInfos(Elements divElements) {

        List<Element> divElementsList = new ArrayList<Element>();

        for (Element divElement : divElements.select("div")) {
            List<Attribute> attributes = divElement.attributes().asList();

            if (attributes == null || attributes.size() <= 0) {
                continue;
            }

            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getKey().equalsIgnoreCase("zc_mobileView") && attributes.get(i).getValue().equals("inline")) {
                    divElementsList.add(divElement);
                }
            }
        }
        return divElementsList;
    }

    /**
     * Looks for the literal text zc_mobileview='inline' or zc_mobileview="inline", ignoring case.
     * For example, ZC_MOBILEVIEW="INLINE" matches, but zc_mobileview = "inline" with spaces does
     * not.
     */
    private boolean isStringContainsInlineViewAttribute(String str) {

        Pattern pattern = Pattern.compile(Pattern.quote("zc_mobileview='inline'"),
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);

        boolean matchFound = matcher.find();
        if (!matchFound) {

            pattern = Pattern.compile(Pattern.quote("zc_mobileview=\"inline\""),
                    Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(str);
            matchFound = matcher.find();
        }

        return matchFound;
    }

    /**
     * Checks the component against the app's cached or current section list. A denied component is
     * still allowed when params contain both reclinkid and viewlinkname, ignoring case, such as
     * the "viewLinkName=V&recLinkID=R" string built for record-edit URLs. Otherwise an alert may
     * be shown and false is returned.
     */
    private boolean isComponentHasPermission(String componentLinkName, String appLinkName, String appOwner, String params, boolean shouldShowErrorAlert) {
        if(appLinkName == null || appLinkName.isEmpty()){
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if(appOwner == null || appOwner.isEmpty()){
            appOwner = zcCurrentComponent.getAppOwner();
        }
        List<ZCSection> sectionList = sectionsMap.containsKey(appOwner + "/" + appLinkName) ? sectionsMap.get(appOwner + "/" + appLinkName) : ZOHOCreator.getCurrentSectionList();
        boolean hasPermissionForComponent = MobileUtil.isComponentHasPermission(componentLinkName, sectionList);
        if(!hasPermissionForComponent) {
            if(params != null && params.toLowerCase().contains("reclinkid") && params.toLowerCase().contains("viewlinkname")){
                return true;
            }
            if(shouldShowErrorAlert){
                String pageAlertMsg = getAlertMsgOnClickOfComponent(appLinkName, appOwner, componentLinkName);
                MobileUtil.showAlertDialog(activity,
                        pageAlertMsg,""
                );
            }
        }
        return hasPermissionForComponent;
    }

    /**
     * Returns the type of the first visible or hidden component whose link name matches, or an
     * empty string. Missing owner or app fall back to the current component's, and sections are
     * fetched when neither the cache nor the global list is available.
     */
    private String getComponentType(String appOwner, String appLinkName, String compLinkName) {
        String compType = "";
        if(appLinkName == null || appLinkName.isEmpty()){
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if(appOwner == null || appOwner.isEmpty()){
            appOwner = zcCurrentComponent.getAppOwner();
        }
        List<ZCSection> sectionList = sectionsMap.containsKey(appOwner + "/" + appLinkName) ? sectionsMap.get(appOwner + "/" + appLinkName) : ZOHOCreator.getCurrentSectionList();
        if(sectionList == null){
            try {
                sectionList = ZOHOCreator.getSectionList(new ZCApplication(appOwner, appLinkName, appLinkName, true, null), false);
            } catch (ZCException e) {
                e.printStackTrace();
            }
        }
        if(sectionList != null) {
            for (int i = 0; i < sectionList.size(); i++) {
                List<ZCComponent> currentComponents = sectionList.get(i).getComponents();
                List<ZCComponent> zc_hidden_Components = sectionList.get(i).getHiddenComponents();
                List<ZCComponent> allComponents = new ArrayList<ZCComponent>(currentComponents);
                allComponents.addAll(zc_hidden_Components);
                for (int j = 0; j < allComponents.size(); j++) {
                    ZCComponent zcComponent = allComponents.get(j);
                    if ((zcComponent.getComponentLinkName()).equals(compLinkName)) {
                        compType = zcComponent.getType();
                        return compType;
                    }
                }
            }
        }
        return compType;
    }

    /**
     * Returns whether the caller may go on opening the URL: record-edit URLs and URLs without
     * parsed info always may; other URLs need permission, and a denied one shows the alert.
     */
    private boolean showPermissionErrorAlertForLoadUrl(String urlString, HtmlEmbedComponentInfo info) {
        if(urlString.contains("/record-edit")){
            return true;
        }
        if(info == null){
            return true;
        }
        boolean needToShowAlert = isComponentHasPermission(info.getComponentLinkName(), info.getAppLinkName(), info.getAppOwnerName(), info.getEditRecQueryParams(), true);
        return needToShowAlert;
    }

    /**
     * Turns a component URL into owner, app, component link name, query and record extras. Results
     * are cached under the URL as given; URLs that do not parse return null and are not cached.
     * Relative "#Form:..." style links, site-relative paths and full live URLs are each split into
     * segments read by position: 1 is owner, 2 is app, and 3 or 4 hold the marker or component.
     * Missing owner or app fall back to the current component's.
     */
    private HtmlEmbedComponentInfo getComponentParams(String src) {
        HtmlEmbedComponentInfo mappingInfo = creatorComponentsElementsMapping.get(src);
        if(mappingInfo != null){
            return mappingInfo;
        }

        String originalSrc = src;
        String compName = "";
        String appLinkName = "";
        String appOwnerName = "";
        String queryParams = "";
        String recSummaryId = null;
        String editRecordViewLinkName = "";

        // Runs of slashes are collapsed first, so empty path segments do not shift the positions
        // read below.
        src = replaceDuplicateSlashesInUrl(src);

        if (src.startsWith("#") || !MobileUtil.isCreatorLiveUrl(src)) {
            if(!src.startsWith("/")){
                // A bare fragment must name a form, view, report or page. For example,
                // "#Form:Add_Order?a=1" gives component Add_Order and query a=1, with the current
                // app and owner.
                if(!src.startsWith("#")){
                    return null;
                }
                if(!hasHashComponents(src)){
                    return null;
                }
                compName = src.substring(src.indexOf(":") + 1);
                if (compName.contains("?")) {
                    queryParams = compName.substring(compName.indexOf("?") + 1);
                    compName = compName.substring(0, compName.indexOf("?"));
                }
            } else {
                // Removes the seven-character "/export" prefix, so "/export/a/b" is read as
                // "/a/b".
                if(src.startsWith("/export/")){
                    src = src.substring(7);
                }
                String[] split = ZOHOCreator.splitUrl(src);
                if(hasHashComponents(src)) {
                    if (split.length >= 3) {
                        appOwnerName = split[1];
                        appLinkName = split[2];
                    } else {
                        return null;
                    }
                    if(split.length > 3){
                        String nameWithOwner = split[3];
                    } else if(hasHashComponents(appLinkName)){
                        int i = appLinkName.indexOf("#");
                        String nameWithOwner = appLinkName.substring(i + 1);
                        appLinkName = appLinkName.substring(0, i);
                    } else {
                        return null;
                    }
                    compName = src.substring(src.indexOf(":") + 1);
                    if (compName.contains("?")) {
                        queryParams = compName.substring(compName.indexOf("?") + 1);
                        compName = compName.substring(0, compName.indexOf("?"));
                    }
                } else if(hasPermaOrEmbedOrPrintComponents(src)) {
                    if (split.length > 4) {
                        appLinkName = split[2];
                        compName = split[4];
                        appOwnerName = split[1];
                    } else {
                        return null;
                    }
                    if (compName.contains("?")) {
                        queryParams = compName.substring(compName.indexOf("?") + 1, compName.length());
                        compName = compName.substring(0, compName.indexOf("?"));
                    }else{
                        if(split.length > 5 && (queryParams = split[5]) != null && queryParams.contains("?")){
                            queryParams = queryParams.substring(queryParams.indexOf("?") + 1);
                        }
                    }
                } else if(split.length > 4 && ("record-summary".equals(split[3].toLowerCase()) || "record-pdf".equals(split[3].toLowerCase()) || "record-print".equals(split[3].toLowerCase()))){
                    compName = split[4];
                    if(split.length > 5 && "record-summary".equals(split[3].toLowerCase())){
                        recSummaryId = split[5];
                        if(recSummaryId.contains("?")){
                            queryParams = recSummaryId.substring(recSummaryId.indexOf("?") + 1);
                            recSummaryId = recSummaryId.substring(0, recSummaryId.indexOf("?"));
                        } else if(split.length > 6){
                                queryParams = split[6];
                            if(queryParams.startsWith("?")){
                                queryParams = queryParams.substring(1);
                            }
                        }
                    }
                } else if(split.length > 4 && "record-edit".equals(split[4].toLowerCase())){
                    compName = split[3];
                    if(split.length > 6){
                        String recLinkId = split[6];
                        if(recLinkId.contains("?")){
                            queryParams = recLinkId.substring(recLinkId.indexOf("?") + 1);
                            recLinkId = recLinkId.substring(0, recLinkId.indexOf("?"));
                        } else if(split.length > 7){
                            queryParams = split[7];
                            if(queryParams.startsWith("?")){
                                queryParams = queryParams.substring(1);
                            }
                        }
                        editRecordViewLinkName = "viewLinkName="+split[5] + "&" + "recLinkID="+recLinkId;
                    }
                } else if (split.length > 3 && split[3].startsWith("#")){
                    compName = split[3].substring(1);
                    if (compName.contains("?")) {
                        queryParams = compName.substring(compName.indexOf("?") + 1, compName.length());
                        compName = compName.substring(0, compName.indexOf("?"));
                    }
                } else {
                    return null;
                }
            }
        } else {
            // A full live URL loses its first nine characters before splitting; if the second
            // segment is "export", the string is split again after its first slash.
            src = src.substring(9);
            String[] split = ZOHOCreator.splitUrl(src);
            if(split.length <= 2){
                return null;
            }
            if("export".equals(split[1])){
                split = ZOHOCreator.splitUrl(src.substring(src.indexOf("/") + 1));
            }
            appOwnerName = split[1];
            appLinkName = split[2];
            if(hasPermaOrEmbedOrPrintComponents(src)){
                if(split.length > 4){
                    compName = split[4];
                } else {
                    return null;
                }
                if(compName.contains("?")){
                    queryParams = compName.substring(compName.indexOf("?") + 1);
                    compName = compName.substring(0, compName.indexOf("?"));
                } else {
                    if(split.length > 5){
                        queryParams = split[5];
                        if(queryParams != null && queryParams.contains("?")){
                            queryParams = queryParams.substring(queryParams.indexOf("?") + 1);
                        }
                    }
                }
            } else {
                if(split.length > 3){
                    if(hasHashComponents(src)){
                        compName = split[3].substring(1);
                        compName = split[3].contains(":") ? split[3].substring(split[3].indexOf(":") + 1) : compName;
                        if(compName.contains("?")){
                            queryParams = compName.substring(compName.indexOf("?") + 1);
                            compName = compName.substring(0, compName.indexOf("?"));
                        } else {
                            if(split.length > 4){
                                queryParams = split[4];
                                if(queryParams != null && queryParams.contains("?")){
                                    queryParams = queryParams.substring(queryParams.indexOf("?") + 1);
                                }
                            }
                        }
                    } else {
                        if("record-summary".equals(split[3].toLowerCase()) || "record-pdf".equals(split[3].toLowerCase()) || "record-print".equals(split[3].toLowerCase())){
                            if(split.length > 4){
                                compName = split[4];
                                if(split.length > 5 && "record-summary".equals(split[3].toLowerCase())){
                                    recSummaryId = split[5];
                                    if(recSummaryId.contains("?")){
                                        queryParams = recSummaryId.substring(recSummaryId.indexOf("?") + 1);
                                        recSummaryId = recSummaryId.substring(0, recSummaryId.indexOf("?"));
                                    } else if(split.length > 6){
                                        queryParams = split[6];
                                        if(queryParams.startsWith("?")){
                                            queryParams = queryParams.substring(1);
                                        }
                                    }
                                }
                            }
                        } else if(split.length > 4 && "record-edit".equals(split[4].toLowerCase())){
                            compName = split[3];
                            if(split.length > 6){
                                String recLinkId = split[6];
                                if(recLinkId.contains("?")){
                                    queryParams = recLinkId.substring(recLinkId.indexOf("?") + 1);
                                    recLinkId = recLinkId.substring(0, recLinkId.indexOf("?"));
                                } else if(split.length > 7){
                                    queryParams = split[7];
                                    if(queryParams.startsWith("?")){
                                        queryParams = queryParams.substring(1);
                                    }
                                }
                                editRecordViewLinkName = "viewLinkName="+split[5] + "&" + "recLinkID="+recLinkId;
                            }
                        } else {
                            if(!split[3].startsWith("#")){
                                return null;
                            }
                            compName = split[3].substring(1);
                            if(compName.contains("?")){
                                queryParams = compName.substring(compName.indexOf("?") + 1);
                                compName = compName.substring(0, compName.indexOf("?"));
                            }
                        }
                    }
                } else {
                    // With only owner and app segments, the component must follow a '#' in the app
                    // segment, with an optional type prefix ending in ':'.
                    if(!hasHashComponents(appLinkName)){
                        return null;
                    }
                    int i = appLinkName.indexOf("#");
                    compName = appLinkName.substring(i + 1);
                    appLinkName = appLinkName.substring(0, i);
                    if(compName.contains(":")){
                        compName = compName.substring(compName.indexOf(":") + 1);
                    }
                    if(compName.contains("?")){
                        queryParams = compName.substring(compName.indexOf("?") + 1);
                        compName = compName.substring(0, compName.indexOf("?"));
                    }
                }
            }
        }

        if(appLinkName.isEmpty()){
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if(appOwnerName.isEmpty()){
            appOwnerName = zcCurrentComponent.getAppOwner();
        }

        // Edit-record values are added to the query for tag parsing, but the info keeps the plain
        // query separately.
        String tagParams = !editRecordViewLinkName.isEmpty() ? queryParams + "&" + editRecordViewLinkName : queryParams;

        // The component type is looked up now, and the tag settings are parsed from the
        // '&'-separated parameters, so every later caller gets both from the cache.
        HtmlEmbedComponentInfo htmlEmbedComponentInfo = new HtmlEmbedComponentInfo(appOwnerName, appLinkName, compName, queryParams,getComponentType(appOwnerName, appLinkName, compName), ZCPageUtil.getHtmlTagParamsForInlineTags(tagParams.split("&"), false), editRecordViewLinkName);
        if (!TextUtils.isEmpty(recSummaryId)) {
            htmlEmbedComponentInfo.setRecSummaryId(recSummaryId);
        }
        creatorComponentsElementsMapping.put(originalSrc,htmlEmbedComponentInfo);
        return htmlEmbedComponentInfo;
    }

    /**
     * Builds the not-allowed message. A named component is quoted with its display name; an empty
     * link name gives the generic message.
     */
    private String getAlertMsgOnClickOfComponent(String appLinkName, String appOwner, String compLinkName) {
        if(compLinkName == null || compLinkName.isEmpty()){
            return getResources().getString(R.string.permissions_message_youarenotallowedtoaccess) + ". " + getResources().getString(R.string.permissions_message_contactappowner);
        }
        return getResources().getString(
                R.string.permissions_message_youarenotallowedtoaccess)
                + " "
                + ("'" +getComponentDisplayName(appLinkName, appOwner, compLinkName) + "'. ")
                + getResources()
                .getString(R.string.permissions_message_contactappowner);
    }

    /**
     * Lower-cases the URL and accepts the configured server domain followed by '/', a fixed list
     * of host names, or any hash-style or perma, embed, print or PDF path.
     */
    private boolean isCreatorLiveModeUrl(String urlString) {
        if(urlString == null){
            urlString = "";
        } else {
            urlString = urlString.toLowerCase();
        }
        return urlString.contains(ZOHOCreator.getCreatorServerDomain() + "/") || urlString.contains("app.zohocreator.com") || urlString.contains("labapp.zohocreator.com")
                || hasHashComponents(urlString) || hasPermaOrEmbedOrPrintComponents(urlString)
                || urlString.contains("precreator.zoho.com") || urlString.contains("preapp.zohocreator.com") || urlString.contains("app.localzohocreator.com")
                || urlString.contains("labapp.localzohocreator.com") || urlString.contains("creatorlab.localzoho.com") || urlString.contains("creator.localzoho.com");
    }

    /**
     * Lower-cases the URL and looks for perma, embed, print or PDF path segments, each with
     * slashes on both sides.
     */
    private boolean hasPermaOrEmbedOrPrintComponents(String urlString) {
        if(urlString == null){
            urlString = "";
        } else {
            urlString = urlString.toLowerCase();
        }
        return urlString.contains("/view-perma/") || urlString.contains("/report-perma/") || urlString.contains("/form-perma/") ||
                urlString.contains("/view-embed/") || urlString.contains("/report-embed/") || urlString.contains("/form-embed/") || urlString.contains("/page-embed/") || urlString.contains("/page-perma/") ||
                urlString.contains("/print/") || urlString.contains("/pdf/");
    }

    /**
     * Lower-cases the URL first, so "#Form:" and "#form:" both count.
     */
    private boolean hasHashComponents(String urlString) {
        if(urlString == null){
            urlString = "";
        } else {
            urlString = urlString.toLowerCase();
        }
        return urlString.contains("#form:") || urlString.contains("#view:") || urlString.contains("#report:") || urlString.contains("#page:");
    }

    /**
     * Stops background work before the view goes away and releases the JavaScript evaluator when
     * one was created.
     */
    @Override
    public void onDestroyView() {
        cancelCurrentTask();
        super.onDestroyView();
        if(jsEvaluator != null){
            jsEvaluator.destroy();
        }
    }

    /**
     * The long side of the fragment in portrait is its height; in landscape its width is used.
     */
    private int getFragmentHeightForInlineView(){
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            return fragmentView.getMeasuredHeight();
        } else {
            return fragmentView.getMeasuredWidth();
        }
    }

    public int getState() {
        return state;
    }

    public ZCAsyncTask getHtmlViewTask() {
        return htmlViewTask;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A detached fragment closes the cached activity instead of handling the change.
        if(getActivity() == null){
            activity.finish();
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wraps a button in a div. It uses the theme color with light text, or grey with dark text
     * when there is no theme or the color contains "1f2024". Padding and font size are doubled
     * when the page uses its own viewport, because that page is zoomed out. For example, id 3
     * produces onclick Component.loadComp(3).
     */
    private Element getComponentBtn(String displayName, int id) {
        Element buttonElement = new Element(Tag.valueOf("div"), "");
        String bgColor = themeColor;
        String textColor = "#f9f9f9";
        if(themeColor.isEmpty() || themeColor.contains("1f2024")){
            bgColor = "#f6f6f6";
            textColor = "#111111";
        }
        String buttonStyle = "background-color:" + bgColor
                + "; margin:5px;margin-left:15px; border-radius: 5px; border-width:0px; outline: none; width:auto; "
                + (isViewportEnabled ? "padding:15px;" : "padding:10px;")
                + ";font-size:" + (isViewportEnabled ? "28px" : "14px")
                + ";color:" + textColor + ";";
        buttonElement.html("<button style=\"" + buttonStyle + "\" size=\"50\" id=\"btn\" onclick=\"Component.loadComp("
                + id + ")\" >" + (displayName == null ? "" : displayName) + "</button>");
        return buttonElement;
    }

    /**
     * Bridge registered on each WebView under three names. The WebView calls its annotated methods
     * on a background thread, so every method that touches views or starts screens posts that work
     * to the UI thread.
     */
    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Rebuilds the component behind a clicked button from the element stored under its id. A
         * component div is rebuilt from its attributes, an iframe is opened as a URL in a new
         * window, and any other element is rebuilt from its src. Unknown ids return without doing
         * anything. The matching activity is started with request code 27 after the component is
         * made globally current.
         */
        @JavascriptInterface
        public void loadComp(int id) throws ZCException {
            Element htmlViewElement = hashMapForTagElements.get(id);
            if (htmlViewElement == null) {
                return;
            }
            List<Attribute> attrs = htmlViewElement.attributes()
                    .asList();

            String compName = "";
            String compAppName = "";
            String compOwner = "";
            String displayName = "";
            String params = "";
            String componentType = "form";
            ZCComponent currentComponent;
            // Attribute keys are matched ignoring case. The type is looked up before owner and app
            // defaults are applied, and getComponentType applies the same defaults itself. The
            // display name falls back to the link name.
            if (htmlViewElement.nodeName().equals("div")) {
                for (int i = 0; i < attrs.size(); i++) {
                    String key = attrs.get(i).getKey();

                    if(key.equalsIgnoreCase("sharedby")){
                        compOwner = attrs.get(i).getValue();
                    } else if(key.equalsIgnoreCase("applinkname")){
                        compAppName = attrs.get(i).getValue();
                    } else if(key.equalsIgnoreCase("formlinkname")){
                        compName = attrs.get(i).getValue();
                    } else if(key.equalsIgnoreCase("viewlinkname") || key.equalsIgnoreCase("reportlinkname")){
                        compName = attrs.get(i).getValue();
                    } else if(key.equalsIgnoreCase("displayname")){
                        displayName = attrs.get(i).getValue();
                    } else if(key.equalsIgnoreCase("params")){
                        params = attrs.get(i).getValue();
                    }

                }

                componentType = getComponentType(compOwner, compAppName, compName);

                if(compOwner.isEmpty()){
                    compOwner = zcCurrentComponent.getAppOwner();
                }
                if(compAppName.isEmpty()){
                    compAppName = zcCurrentComponent.getAppLinkName();
                }
                if(displayName.isEmpty()){
                    displayName = compName;
                }
                // A denied component shows an alert and opens nothing.
                boolean hasPermissoinforComponent = isComponentHasPermission(compName, compAppName, compOwner, params, true);

                if(!hasPermissoinforComponent){
                    return;
                }

                String[] strParam = params.split("&");
                ZCHtmlTag htmlTagParamsForInlineTags = ZCPageUtil.getHtmlTagParamsForInlineTags(strParam, false);
                resetMobileRelatedParams(htmlTagParamsForInlineTags);
                // Field-value parameters are passed to the component only when they are non-blank.
                String fieldvalueparams = htmlTagParamsForInlineTags.getFieldValueParams().trim();
                currentComponent = new ZCComponent(compOwner,
                        compAppName, componentType, displayName,
                        compName, -1, fieldvalueparams.isEmpty() ? null : htmlTagParamsForInlineTags.getFieldValueParams());
                currentComponent.setZCHtmlTag(htmlTagParamsForInlineTags);
            } else if(htmlViewElement.nodeName().equals("iframe")) {
                // Named and unnamed iframes both reach here; their cached info decides permission
                // and the field-value query, and the URL opens on the UI thread with code 2701.
                String srcValue = htmlViewElement.attr("src");
                HtmlEmbedComponentInfo info = creatorComponentsElementsMapping.get(srcValue);
                if(info != null && !showPermissionErrorAlertForLoadUrl(srcValue, info)){
                    return;
                }
                final String finalSrcValue = getUrlStringForOpenUrl(srcValue, info);
                final HtmlEmbedComponentInfo finalInfo = info;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        MobileUtil.openUrl(finalSrcValue, activity, zohoUser,
                                "New window", "", 2701, false, finalInfo == null ? null : finalInfo.getZcHtmlTag(), true, null, null, false);
                    }
                });
                return;
            } else {
                // Other elements are read from their src. After the first nine characters are
                // dropped, perma and embed paths give the component at segment 4, with an optional
                // query after '?'. Hash-style segments drop their six-character "#Form:" or
                // "#View:" prefix, or the eight-character "#Report:" prefix.
                componentType = "form";
                for (int i = 0; i < attrs.size(); i++) {
                    if(attrs.get(i).getKey().equals("src")){
                        String srcValue = attrs.get(i).getValue().substring(9);
                        String[] strings = ZOHOCreator.splitUrl(srcValue);
                        compOwner = strings[1];
                        compAppName = strings[2];
                        if (srcValue.contains("view-perma") || srcValue.contains("report-perma")
                                || srcValue.contains("form-perma") || srcValue.contains("view-embed") || srcValue.contains("form-embed") || srcValue.contains("report-embed")) {
                            if(strings.length > 4){
                                if(strings[4].contains("?")){
                                    int i1 = strings[4].indexOf("?");
                                    compName = strings[4].substring(0,i1);
                                    params = strings[4].substring(i1 + 1);
                                } else {
                                    compName = strings[4];
                                }
                                componentType = "form";
                                // Form perma and embed links keep the form type; other perma and
                                // embed links look the type up.
                                if(!strings[3].equals("form-perma") && !strings[3].equals("form-embed")){
                                    componentType = getComponentType(compOwner, compAppName, compName);
                                }
                            }
                        } else if(strings.length > 3){
                            if(strings[3].contains("#Form:") || strings[3].contains("#form:")) {
                                componentType = "form";
                                compName = strings[3].substring(6);
                            } else if (strings[3].contains("#View:") || strings[3].contains("#view:")) {
                                compName = strings[3].substring(6);
                                componentType = getComponentType(compOwner, compAppName, compName);
                            } else if (strings[3].contains("#Report:") || strings[3].contains("#report:")) {
                                compName = strings[3].substring(8);
                                componentType = getComponentType(compOwner, compAppName, compName);
                            }
                        }
                    } else if(attrs.get(i).getKey().equals("displayname")){
                        displayName = attrs.get(i).getValue();
                    }
                }

                if(displayName.isEmpty()){
                    displayName = compName;
                }
                boolean hasPermissoinforComponent = isComponentHasPermission(compName, compAppName, compOwner, params, true);

                if(!hasPermissoinforComponent){
                    return;
                }
                currentComponent = new ZCComponent(compOwner,
                        compAppName, componentType, displayName,
                        compName, -1,TextUtils.isEmpty(params) ? null : params);

            }

            Intent intent = null;
            // Report components and spreadsheets open the list screen; the other types each map to
            // their own activity, and ISFROMHTMLVIEW marks the launch source.
            if (currentComponent.isReportComponent() || currentComponent.getType().equals("spreadsheet")) {
                intent = new Intent(activity, ListReportActivity.class);
            } else if (currentComponent.getType().equals("form")) {
                intent = new Intent(activity, FormActivity.class);
            } else if (currentComponent.getType().equals("calendar")) {
                intent = new Intent(activity, CalenderActivity.class);
            } else if (currentComponent.getType().equals("pivotchart") || currentComponent.getType().equals("pivottable")) {
                intent = new Intent(activity, PivotViewActivity.class);
            } else if (currentComponent.getType().equals("html")) {
                intent = new Intent(activity, HTMLViewActivity.class);
            } else if (currentComponent.getType().equals("page")) {
                intent = new Intent(activity, PageDisplayActivity.class);
            } else if (currentComponent.getType().equals("map")) {
                intent = new Intent(activity, MapViewActivity.class);
            } else if (currentComponent.getType().equals("kanban")) {
                intent = new Intent(activity, KanbanViewActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("ZOHOUSER", zohoUser);
            intent.putExtras(bundle);
            intent.putExtra("ISFROMHTMLVIEW", true);
            ZOHOCreator.setCurrentComponent(currentComponent);
            // Request code 27 is one of the two codes onActivityResult handles by restoring this
            // page's component.
            startActivityForResult(intent, 27);
        }

        /**
         * Called from rewritten links. A non-empty target is first offered to an iframe on the
         * same root page. Cached info is then checked for permission, and the URL opens with the
         * given window type and request code 2701.
         */
        @JavascriptInterface
        public void loadUrl(final String urlString, final String windowType, final String targetValue) throws ZCException {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(targetValue != null && !targetValue.isEmpty() && findIframeAndLoadComponent(urlString, targetValue, false)){
                        return;
                    }
                    HtmlEmbedComponentInfo info = creatorComponentsElementsMapping.get(urlString);
                    if(info != null && !showPermissionErrorAlertForLoadUrl(urlString, info)){
                        return;
                    }
                    MobileUtil.openUrl(getUrlStringForOpenUrl(urlString, info), activity, zohoUser,
                                windowType, "", 2701, false, info == null ? null : info.getZcHtmlTag(), false, null, null, false);
                }
            });
        }

        @JavascriptInterface
        public void downloadCreatorImage(final String urlString) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobileUtil.downloadCreatorImage(activity, urlString, true);
                }
            });
        }

        /**
         * Loads a link's component into the named iframe on this page, using the info cached while
         * the links were parsed.
         */
        @JavascriptInterface
        public void loadComponentInInlineIframe(final String urlString, final String targetName) {
            // load in iframe
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    loadCreatorComponentInInlineIframe(urlString, targetName);
                }
            });
        }

        /**
         * maps: links are rewritten to the geo: scheme before the view intent is sent; tel:,
         * mailto: and geo: links are sent as they are. A device with no matching app only logs the
         * failure.
         */
        @JavascriptInterface
        public void handleClickToOptions(final String urlString) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(urlString == null || urlString.isEmpty()){
                        return;
                    }
                    if(urlString.startsWith("tel:") || urlString.startsWith("mailto:") || urlString.startsWith("maps:") || urlString.startsWith("geo:")) {
                        if(urlString.startsWith("maps:")){
                            String newUrlString = urlString.replaceFirst("maps:","geo:");
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(newUrlString));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(urlString));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Only pdfOrPrint is used. For a split page, a fresh offscreen WebView loads htmlContent,
         * which still holds the whole rewritten page from before splitting, and prints once the
         * load finishes. A single-WebView page prints htmlView directly.
         */
        @JavascriptInterface
        public void mobilehtmlprint_pdfView(String postURL, String param2, final String pdfOrPrint,String param3,String ch) {
            if(hasInlineDivComponent){
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        WebView htmlView = new WebView(getContext());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().setAcceptThirdPartyCookies(htmlView,true);
                        }
                        WebSettings webSettings = htmlView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        htmlView.setWebChromeClient(new WebChromeClient());
                        htmlView.setWebViewClient(new WebViewClient(){
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                performPrintOrPDF(pdfOrPrint, view);
                            }
                        });
                        htmlView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
                    }
                });
                return;
            }
            performPrintOrPDF(pdfOrPrint, htmlView);
        }

        /**
         * Shares a text holding the app-store listing address with the referrer code appended,
         * through the system share chooser.
         */
        @JavascriptInterface
        public void mobile_action_app_invite(String referrerCode) {
            String shareBody = "https://play.google.com/store/apps/details?id=ixlebex.techlantic&referrer="+referrerCode;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)));
        }
    }

    /**
     * Pixel size recorded for a named iframe after clamping, reused when a link loads new content
     * into that iframe.
     */
    private static class IframeTargetInfo{
        private int width = -1;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private List<Element> urlElements;

        IframeTargetInfo(int width, int height){
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public List<Element> getUrlElements() {
            return urlElements;
        }
    }

    /**
     * Parsed form of a component URL. componentType may be normalized later, editRecQueryParams
     * holds the view and record ids for record-edit links, and recSummaryId is set only for
     * record-summary links.
     */
    static class HtmlEmbedComponentInfo {
        private String appOwnerName = "";
        private String appLinkName = "";
        private String componentLinkName = "";
        private String queryParams = "";
        private String editRecQueryParams = "";
        private ZCHtmlTag zcHtmlTag = null;
        private String componentType = "";
        private String recSummaryId = null;

        HtmlEmbedComponentInfo(String appOwnerName, String appLinkName, String componentLinkName, String queryParams, String componentType, ZCHtmlTag zcHtmlTag, String editRecQueryParams){
            this.appOwnerName = appOwnerName;
            this.appLinkName = appLinkName;
            this.componentLinkName = componentLinkName;
            this.queryParams = queryParams;
            this.zcHtmlTag = zcHtmlTag;
            this.componentType = componentType;
            this.editRecQueryParams = editRecQueryParams;
        }

        public String getAppLinkName() {
            return appLinkName;
        }

        public String getAppOwnerName() {
            return appOwnerName;
        }

        public String getComponentLinkName() {
            return componentLinkName;
        }

        public void setQueryParams(String queryParams) {
            this.queryParams = queryParams;
        }

        public String getQueryParams() {
            return queryParams;
        }

        public ZCHtmlTag getZcHtmlTag() {
            return zcHtmlTag;
        }

        public String getComponentType() {
            return componentType;
        }

        public void setComponentType(String componentType) {
            this.componentType = componentType;
        }

        public void setEditRecQueryParams(String editRecQueryParams) {
            this.editRecQueryParams = editRecQueryParams;
        }

        public String getEditRecQueryParams() {
            return editRecQueryParams;
        }

        public String getRecSummaryId() {
            return recSummaryId;
        }

        public void setRecSummaryId(String recSummaryId) {
            this.recSummaryId = recSummaryId;
        }
    }

    /**
     * Character positions of an element's serialized text inside the markup, together with its
     * sibling bounds and nested children. Each setter also stores an old copy, so positions
     * shifted after removals can be restored.
     */
    private class InlineElementinfo {
        private List<InlineElementinfo> directChildsInfos;
        private Element inlineElement = null;
        private boolean isMobileViewNode = false;
        private int stringRemovedLength = -1;
        private boolean isDivElementHandled = false;
        private int startIndex = -1;
        private int endIndex = -1;
        private int nextSiblingStartIndex = -1;
        private int lastSiblingEndIndex = -1;
        private int oldStartIndex = -1;
        private int oldEndIndex = -1;
        private int oldNextSiblingStartIndex = -1;
        private int oldLastSiblingEndIndex = -1;
        private int firstSiblingIndex = -1;
        private int oldFirstSiblingIndex = -1;

        InlineElementinfo(Element inlineElement){
            this.inlineElement = inlineElement;
        }

        public boolean isMobileViewNode() {
            return isMobileViewNode;
        }

        public void setMobileViewNode(boolean mobileViewNode) {
            isMobileViewNode = mobileViewNode;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
            oldStartIndex = startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getElementlength() {
            return endIndex - startIndex + 1;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
            oldEndIndex = endIndex;
        }

        public int getNextSiblingStartIndex() {
            return nextSiblingStartIndex;
        }

        public void setNextSiblingStartIndex(int nextSiblingStartIndex) {
            this.nextSiblingStartIndex = nextSiblingStartIndex;
            oldNextSiblingStartIndex = nextSiblingStartIndex;
        }

        public int getLastSiblingEndIndex() {
            return lastSiblingEndIndex;
        }

        public void setLastSiblingEndIndex(int lastSiblingEndIndex) {
            this.lastSiblingEndIndex = lastSiblingEndIndex;
            oldLastSiblingEndIndex = lastSiblingEndIndex;
        }

        public boolean isDivElementHandled() {
            return isDivElementHandled;
        }

        public void setDivElementHandled(boolean divElementHandled) {
            isDivElementHandled = divElementHandled;
        }

        public Element getInlineElement() {
            return inlineElement;
        }

        /**
         * Moves every recorded position that lies strictly after index left by removedLength; the
         * old copies follow only when isUpdateOldValues is set. For example, with index 100 and 20
         * characters removed, a start of 150 becomes 130, while positions at 100 or before stay
         * unchanged.
         */
        public void updateIndexPositions(int index, int removedLength, boolean isUpdateOldValues) {
            if(startIndex > index){
                startIndex -= removedLength;
                oldStartIndex = isUpdateOldValues ? startIndex : oldStartIndex;
            }
            if(endIndex > index){
                endIndex -= removedLength;
                oldEndIndex = isUpdateOldValues ? endIndex : oldEndIndex;
            }
            if(nextSiblingStartIndex > index){
                nextSiblingStartIndex -= removedLength;
                oldNextSiblingStartIndex = isUpdateOldValues ? nextSiblingStartIndex : oldNextSiblingStartIndex;
            }
            if(lastSiblingEndIndex > index){
                lastSiblingEndIndex -= removedLength;
                oldLastSiblingEndIndex = isUpdateOldValues ? lastSiblingEndIndex : oldLastSiblingEndIndex;
            }
            if(firstSiblingIndex > index){
                firstSiblingIndex -= removedLength;
                oldFirstSiblingIndex = isUpdateOldValues ? firstSiblingIndex : oldFirstSiblingIndex;
            }
        }

        /**
         * Restores the positions saved by the setters or by the last update that kept its values.
         */
        public void resetToPreviousIndexPositions() {
            startIndex = oldStartIndex;
            endIndex = oldEndIndex;
            lastSiblingEndIndex = oldLastSiblingEndIndex;
            nextSiblingStartIndex = oldNextSiblingStartIndex;
            firstSiblingIndex = oldFirstSiblingIndex;
        }

        public void setDirectChildsInfo(List<InlineElementinfo> directChildsInfos) {
            this.directChildsInfos = directChildsInfos;
        }

        public List<InlineElementinfo> getDirectChildsInfos() {
            return directChildsInfos;
        }

        /**
         * Only inline elements report a removed length; every other element reports -1.
         */
        public int getStringRemovedLength() {
            if(!isMobileViewNode){
                return -1;
            }
            return stringRemovedLength;
        }

        public void setStringRemovedLength(int stringRemovedLength) {
            this.stringRemovedLength = stringRemovedLength;
        }

        public void setFirstSiblingIndex(int firstSiblingIndex) {
            this.firstSiblingIndex = firstSiblingIndex;
            oldFirstSiblingIndex = firstSiblingIndex;
        }

        public int getFirstSiblingIndex() {
            return firstSiblingIndex;
        }
    }

    /**
     * The shorter screen side, whatever the orientation.
     */
    private int getDeviceWidth() {
        if (display.getWidth() > display.getHeight()) {
            return display.getHeight();
        }
        return display.getWidth();
    }

    /**
     * The longer screen side, whatever the orientation.
     */
    private int getDeviceHeight() {
        if (display.getWidth() > display.getHeight()) {
            return display.getWidth();
        }
        return display.getHeight();
    }

    /**
     * The longer side of the fragment's current layout size.
     */
    private int getVisibleHeight() {
        if (fragmentView.getHeight() > fragmentView.getWidth()) {
            return fragmentView.getHeight();
        }
        return fragmentView.getWidth();
    }

    /**
     * The shorter side of the fragment's measured size.
     */
    private int getFragmentWidth() {
        if (fragmentView.getMeasuredHeight() > fragmentView.getMeasuredWidth()) {
            return fragmentView.getMeasuredWidth();
        }
        return fragmentView.getMeasuredHeight();
    }

    /**
     * True when the div is marked inline (ignoring case), names a form, view or report, and that
     * component's type, found with owner and app defaulting to the current component's, can be
     * embedded.
     */
    private boolean isValidInlineDivElement(Element divElement){
        String mobileViewType = divElement.attr("zc_mobileview").toLowerCase();

        if (!"inline".equals(mobileViewType)) {
            return false;
        }

        String appOwner = divElement.attr("sharedby");
        String appLinkName = divElement.attr("applinkname");
        String compLinkName = "";

        if (divElement.hasAttr("formlinkname")) {
            compLinkName = divElement.attr("formlinkname");
        } else if (divElement.hasAttr("viewlinkname")) {
            compLinkName = divElement.attr("viewlinkname");
        } else if (divElement.hasAttr("reportlinkname")) {
            compLinkName = divElement.attr("reportlinkname");
        }

        if (compLinkName.isEmpty()) {
            return false;
        }

        if(appOwner.isEmpty()){
            appOwner = zcCurrentComponent.getAppOwner();
        }

        if (appLinkName.isEmpty()) {
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        String compType = getComponentType(appOwner, appLinkName, compLinkName);
        return isSupportedInlineViewType(compType);
    }

    /**
     * Forms, records, summaries, views, grids, spreadsheets, pivot charts and tables, html pages
     * and pages can be embedded natively.
     */
    private boolean isSupportedInlineViewType(String compType){
        return  (compType != null && (compType.equals("form") || compType.equals("record") || compType.equals("summary")) ) || compType.equals("view") ||
                compType.equals("grid") || compType.equals("spreadsheet") ||
                compType.equals("pivotchart") || compType.equals("pivottable") || compType.equals("html") || compType.equals("page");
    }

    /**
     * Case-insensitive check for record PDF or print links and PDF, print, XLS or CSV paths, none
     * of which can be embedded.
     */
    private boolean isUnsupportedUrlInInline(String src) {
        if(src == null || src.isEmpty()){
            return false;
        }
        src = src.toLowerCase();
        return src.contains("/record-pdf") || src.contains("/record-print") ||  src.contains("/pdf/") || src.contains("/print/") || src.contains("/xls/") || src.contains("/csv/");
    }

    /**
     * Set during parsing; when true, embedded pages and views receive the fragment's measured
     * height so they fill the screen.
     */
    private boolean isNeedToFillLayout = false;

    /**
     * Fetches the pivot report URL for one element. An iframe simply gets the URL as its src. Any
     * other element is replaced by a div that copies its class, height, width and style, shows the
     * display name, and holds a 100%-wide, 400px-high iframe of the report. An interrupt set
     * before the fetch starts skips it, and fetch errors are only logged.
     */
    private class PivotViewFetchThread extends Thread {
        private final Element pivotViewElement;
        String appOwnerName = "";
        String appLinkName = "";
        String compLinkName = "";
        String compType = "";

        PivotViewFetchThread(Element pivotViewElement, String appOwnerName, String appLinkName, String compLinkName, String compType){
            this.appOwnerName = appOwnerName;
            this.appLinkName = appLinkName;
            this.compLinkName = compLinkName;
            this.pivotViewElement = pivotViewElement;
            this.compType = compType;
        }

        public void run() {

            if(Thread.interrupted()){
                return;
            }

            try {
                String pivotReportURL = ZOHOCreator.getPivotReportURL(new ZCComponent(appOwnerName, appLinkName,
                        compType, compLinkName, compLinkName,
                        -1));

                if (pivotViewElement.tagName().equals("iframe")) {
                    pivotViewElement.attr("src", pivotReportURL);
                } else {
                    Element mDivElement = new Element(Tag.valueOf("div"), "");
                    if(pivotViewElement != null){
                        if(pivotViewElement.hasAttr("class")){
                            String classNameVal = pivotViewElement.attr("class");
                            mDivElement.attr("class", classNameVal);
                        }
                        if(pivotViewElement.hasAttr("height")){
                            String elementHeight = pivotViewElement.attr("height");
                            mDivElement.attr("height", elementHeight);
                        }
                        if(pivotViewElement.hasAttr("width")){
                            String elementWidth = pivotViewElement.attr("width");
                            mDivElement.attr("width", elementWidth);
                        }
                        if(pivotViewElement.hasAttr("style")){
                            String elementStyle = pivotViewElement.attr("style");
                            mDivElement.attr("style", elementStyle);
                        }
                    }

                    String displayValue = getComponentDisplayName(appLinkName, appOwnerName, compLinkName);
                    mDivElement.text(displayValue);

                    Element mIframeElement = new Element(Tag.valueOf("iframe"), "");
                    mIframeElement.attr("src", pivotReportURL);
                    mIframeElement.attr("frameborder", "0");
                    mIframeElement.attr("width", "100%");
                    mIframeElement.attr("height", "400px");
                    mIframeElement.attr("scrolling", "auto");

                    mDivElement.appendChild(mIframeElement);

                    pivotViewElement.replaceWith(mDivElement);
                }


            } catch (ZCException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True when the page declared zc_mobileviewport; it turns on wide-viewport mode and the
     * initial zoom, and makes the generated buttons larger.
     */
    private boolean isViewportEnabled = false;

    /**
     * Initial zoom in percent passed to setInitialScale, computed as densityRatio * 100 * scale.
     */
    private int webviewScaleValue = 100;
    /**
     * Screen density divided by 4, set in onCreateView.
     */
    private float densityRatio = 1.0f;
    private String zmlDspString;

    /**
     * Cards that host a WebView are flat and square; other cards get a 1dp elevation and a 7dp
     * corner radius.
     */
    private void setAttrForIframeCardview(View view, boolean isWebviewContainer) {
        if(view instanceof CardView){
            ((CardView)view).setCardElevation(isWebviewContainer ? 0 : MobileUtil.dp2px(1, activity));
            ((CardView)view).setRadius(!isWebviewContainer ? MobileUtil.dp2px(7, activity) : 0);
        }
    }

    /**
     * True when any anchor's target exactly equals the given iframe name; null lists, null names
     * and empty names give false.
     */
    private boolean isIframeUsedAsTarget(Elements aTagElements, String iframeTargetName) {
        if(aTagElements == null || iframeTargetName == null || iframeTargetName.isEmpty()){
            return false;
        }
        for(Element element : aTagElements){
            if(element.attr("target").equals(iframeTargetName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a ZML-mode fragment with the embed's HTML and registers it with the parent inline
     * page. It then returns a full-width container with a fresh id and adds the fragment to that
     * id through the inline fragment manager, allowing state loss. The fragment manager places the
     * fragment's view into the container it finds by that id, so the returned layout has to be in
     * the view hierarchy by the time the transaction executes.
     */
    public static FrameLayout getHtmlFragmentForZMLDsp(Activity activity, ZCPageEmbed pageEmbed, int id, InlinePageFragment inlinePageFragment) {
        HTMLViewFragment htmlFrag = new HTMLViewFragment();
        htmlFrag.setZMLDsp(true);
        htmlFrag.setPageEmbed(pageEmbed);
        if(pageEmbed != null) {
            htmlFrag.setZmlDspString(pageEmbed.getHtmlValue());
        }
        if(inlinePageFragment != null) {
            inlinePageFragment.addInlinePage(htmlFrag);
        }
        FrameLayout containerView = new FrameLayout(activity);
        containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        containerView.setFocusable(true);
        containerView.setFocusableInTouchMode(true);
        containerView.setScrollContainer(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            containerView.setId(View.generateViewId());
        }else {
            containerView.setId(id);
        }

        ZCPageUtil.getFragmentManagerForInline(activity).beginTransaction()
                .add(containerView.getId(), htmlFrag)
                .commitAllowingStateLoss();

        return containerView;
    }

    private void setPageEmbed(ZCPageEmbed pageEmbed) {
        this.zcPageEmbed = pageEmbed;

    }

    private ZCPageEmbed zcPageEmbed;
    private boolean isZMLDsp = false;
    /**
     * Ordered result of splitting: String entries are markup chunks for WebViews, and Element
     * entries are inline components for native views.
     */
    private List<Object> seperatedHtmlObjects = new ArrayList<Object>();

    public void setZMLDsp(boolean ZMLDsp) {
        isZMLDsp = ZMLDsp;
    }

    public void setZmlDspString(String zmlDspString) {
        this.zmlDspString = zmlDspString;
    }

    /**
     * Collects every style tag and a copy of every link tag into one string that is prepended to
     * each chunk, so each separate WebView gets the page's CSS. The top-level nodes are walked in
     * order, and the chunk still open at the end is added last.
     */
    public void splitHtmlForInlineView(Document document) {
        seperatedHtmlObjects.clear();
        List<Node> childNodes = document.childNodesCopy();
        Elements styleTag = doc.select("style");
        Elements linkTag = doc.select("link");
        if(linkTag.size() > 0){
            for (Element element : linkTag) {
                styleTag.add(element.clone());
            }
        }
        String styleString = styleTag.toString();

        Element previousNode = null;
        for(int i=0;i<childNodes.size();i++){
            previousNode = splitHtmlForInlineView(childNodes.get(i), null, previousNode, styleString);
        }
        if(previousNode != null){
            previousNode.prepend(styleString);
            seperatedHtmlObjects.add(previousNode.html());
        }
    }

    /**
     * Copies nodes into the chunk being built and returns that chunk's current node. A parallel
     * tree of attribute-only copies tracks the current chain of ancestors; each copy is removed
     * from it once its element is finished. When an inline child is reached, the chunk is closed
     * at its root and stored, the element is stored, and a fresh chunk starts inside empty copies
     * of the same ancestors, rebuilt from the sibling-index path.
     */
    public Element splitHtmlForInlineView(Node node, Element currentParentNode, Element clonedCurrentParentNode, String styleString) {
        if(node.childNodeSize() != 0){
            if(node instanceof Element) {
                Element currentChildNode = (Element) node;
                Element newChildNode = new Element(currentChildNode.tag(), currentChildNode.baseUri(), currentChildNode.attributes());
                Element newParentNode;
                if (currentParentNode == null) {
                    clonedCurrentParentNode = newChildNode.clone();
                    newParentNode = newChildNode;
                } else {
                    currentParentNode.appendChild(newChildNode);
                    newParentNode = (Element)currentParentNode.childNode(currentParentNode.childNodeSize() - 1);

                    clonedCurrentParentNode.appendChild(newChildNode.clone());
                    clonedCurrentParentNode = (Element)clonedCurrentParentNode.childNode(clonedCurrentParentNode.childNodeSize() - 1);
                }
                List<Node> childNodes = node.childNodesCopy();
                for(int i=0;i<childNodes.size();i++){
                    Node tempChildNode = childNodes.get(i);
                    if(tempChildNode instanceof Element) {
                        Element tempChildElement = (Element) tempChildNode;
                        if("inline".equals(tempChildElement.attr("zc_mobileview").toLowerCase())) {
                            // Close the html collected so far, keep the inline component separately and
                            // continue with a fresh copy of the current parent hierarchy
                            while (clonedCurrentParentNode.parent() != null) {
                                clonedCurrentParentNode = clonedCurrentParentNode.parent();
                            }
                            clonedCurrentParentNode.prepend(styleString);
                            seperatedHtmlObjects.add(clonedCurrentParentNode.html());
                            seperatedHtmlObjects.add(tempChildElement);
                            List<Integer> reverseCount = new ArrayList<Integer>();
                            while(newParentNode.parent() != null){
                                reverseCount.add(newParentNode.siblingIndex());
                                newParentNode = newParentNode.parent();
                            }
                            Element clonedChildNode = newParentNode.clone();
                            for(int j=reverseCount.size()-1;j>=0;j--){
                                newParentNode = (Element)newParentNode.childNode(reverseCount.get(j));
                                clonedChildNode = (Element)clonedChildNode.childNode(reverseCount.get(j));
                            }

                            clonedCurrentParentNode = clonedChildNode;
                        }else{
                            clonedCurrentParentNode = splitHtmlForInlineView(tempChildElement, newParentNode, clonedCurrentParentNode, styleString);
                        }
                    } else {
                        // Text and other non-element children are appended as they are, so text
                        // between inline components stays in the chunk where it appears.
                        clonedCurrentParentNode.appendChild(tempChildNode);
                    }
                }
                Element lastChildElement;
                // Removing the finished element from its parent in the tracking tree keeps that
                // tree to the current ancestor chain only, which the path rebuild relies on.
                if ((lastChildElement = newParentNode.parent()) != null){
                    lastChildElement.childNode(lastChildElement.childNodeSize() - 1).remove();
                }
                if(clonedCurrentParentNode.parent() != null){
                    clonedCurrentParentNode = clonedCurrentParentNode.parent();
                }
            } else {
                if(clonedCurrentParentNode == null){
                    return null;
                } else {
                    clonedCurrentParentNode.appendChild(node);
                }
            }
        } else {
            if(clonedCurrentParentNode == null){
                if(!(node instanceof Element)){
                    return null;
                }
                // A leaf with no open chunk starts a new chunk from a copy of itself; a
                // non-element leaf at that point is dropped.
                clonedCurrentParentNode = ((Element)node).clone();
            } else {
                clonedCurrentParentNode.appendChild(node.clone());
            }
        }
        return clonedCurrentParentNode;
    }

    public List<String> getTargetNamesList(){
        return targetNamesList;
    }

    /**
     * Called by the JavaScript evaluator with the HTML it produced; that HTML is parsed and
     * rendered through a new task, unless the fragment has been detached.
     */
    @Override
    public void onResult(String htmlContent) {
        if(getActivity() == null){
            return;
        }
        htmlViewTask = new ZCAsyncTask(this);
        state = PARSE_AND_LOAD_HTML;
        this.htmlContent = htmlContent;
        htmlViewTask.execute();
    }

    private JsEvaluator jsEvaluator;
    @Override
    public void onError(String errorMessage) {
        if(getActivity() == null){return;}
        if(TextUtils.isEmpty(errorMessage)) {
            fragmentView.findViewById(R.id.inlineview_loading_msg).setVisibility(View.GONE);
            fragmentView.findViewById(getProgressBarId()).setVisibility(View.GONE);
        }
    }

    private int getHeightForIframeComponents(int height) {
        return height;
    }

    private int getWidthForIframeComponents(int width) {
        return width;
    }

    /**
     * The body is empty, so the WebView keeps its default mixed-content setting.
     */
    private void setMixedContentModeForWebview(WebSettings setsForWebView, int mixedContentMode) {
    }

    private String replaceDuplicateSlashesInUrl(String url){
        return url.replaceAll("(?<!(http:|https:))[//]+","/");
    }

    /**
     * Splits on slashes but keeps the query string, slashes included, attached to the last path
     * segment; for example, "a/b?x=1/2" gives ["a", "b?x=1/2"].
     */
    private String[] splitStringBySlash(String url) {
        String[] split;
        if(url.contains("?")){
            int index = url.indexOf("?");
            String mainUrl = url.substring(0, index);
            String queryString = url.substring(index, url.length());
            split = mainUrl.split("/");
            if(split != null){
                split[split.length-1] = split[split.length-1]+queryString;
            }
        }else {
            split = url.split("/");
        }
        return split;
    }

    /**
     * With cached info, any existing query is replaced by the field-value parameters parsed from
     * it. For example, "/o/a/form-perma/F?x=1" becomes "/o/a/form-perma/F?" followed by those
     * parameters. Slashes are collapsed in both cases, a URL without info is returned as it is,
     * and null gives an empty string.
     */
    private String getUrlStringForOpenUrl(String srcValue, HtmlEmbedComponentInfo info) {
        if(srcValue==null){
            return "";
        }
        if(info == null){
            return srcValue;
        }
        if(srcValue.contains("?")){
            return replaceDuplicateSlashesInUrl(srcValue.substring(0, srcValue.indexOf("?") + 1))+info.getZcHtmlTag().getFieldValueParams();
        }
        return replaceDuplicateSlashesInUrl(srcValue);
    }

    /**
     * Turns on export, add, bulk actions, menus, filters, search, grouping, sorting and record
     * counts for a component opened from the page; null does nothing.
     */
    private void resetMobileRelatedParams(ZCHtmlTag zcHtmlTag) {
        if(zcHtmlTag == null){return;}
        zcHtmlTag.setRecordExportAllowed(true);
        zcHtmlTag.setAddRecordAllowed(true);
        zcHtmlTag.setBulkEditAllowed(true);
        zcHtmlTag.setBulkDuplicateAllowed(true);
        zcHtmlTag.setBulkDeleteAllowed(true);
        zcHtmlTag.setHeaderMenuAllowed(true);
        zcHtmlTag.setAutoFilterAllowed(true);
        zcHtmlTag.setSearchAllowed(true);
        zcHtmlTag.setGroupByAllowed(true);
        zcHtmlTag.setCustomFilterAllowed(true);
        zcHtmlTag.setSortAllowed(true);
        zcHtmlTag.setFooterMenuAllowed(true);
        zcHtmlTag.setShowRecordsCount(true);
    }

    private void loadCreatorComponentInInlineIframe(String srcValue, String iframeTargetName) {
        HtmlEmbedComponentInfo info = creatorComponentsElementsMapping.get(srcValue);
        loadComponentIntoIframe(srcValue, iframeTargetName, info);
    }

    /**
     * Replaces the content of the card tagged with the iframe name. The previous fragment is
     * removed synchronously, or the old views are cleared, and the scale is reset. A URL without
     * info is shown as a raw iframe whose height is the recorded pixel height divided by density;
     * for example, 1344 at density 3 gives 448.0. A denied component shows the error view.
     * Supported types are embedded as fragments and scaled to the recorded width; others open in a
     * new window when allowed.
     */
    public void loadComponentIntoIframe(String urlString, String iframeTargetName, HtmlEmbedComponentInfo info) {
        FrameLayout iframeLayout = (FrameLayout) fragmentView.findViewWithTag(iframeTargetName);
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        if(iframeLayout == null){
            return;
        }
        Fragment fragmentWithId = supportFragmentManager.findFragmentById(iframeLayout.getId());
        if(fragmentWithId != null){
            supportFragmentManager.beginTransaction().remove(fragmentWithId).commitNowAllowingStateLoss();
        } else {
            iframeLayout.removeAllViews();
        }
        iframeLayout.setPivotX(0);
        iframeLayout.setPivotY(0);
        iframeLayout.setScaleX(1);
        iframeLayout.setScaleY(1);
        IframeTargetInfo iframeTargetInfo = iframeTargetInfoHashMap.get(iframeTargetName);
        if(info == null){
            applyLayoutParamsToTargetView(iframeLayout, iframeTargetInfo, true);
            addInlineWebViewToLayout("<html><body><iframe width=\"100%\" height=\""+(iframeTargetInfo != null ? iframeTargetInfo.getHeight()/scale : "200px")+"\" src=\""+urlString+"\"frameborder=\"0\" allowfullscreen></iframe></body></html>", null, true, iframeLayout, false);
            return;
        }
        String compType = info.getComponentType();
        if(isUnsupportedUrlInInline(urlString)){
            compType = "";
        }
        if(compType.equals("grid") || compType.equals("spreadsheet") || compType.equals("record") || compType.equals("summary")){
            info.setComponentType("view");
        }
        if(!isComponentHasPermission(info.getComponentLinkName(), info.getAppLinkName(), info.getAppOwnerName(), info.getEditRecQueryParams(), false)){
            applyLayoutParamsToTargetView(iframeLayout, iframeTargetInfo, true);
            View errorViewForInline = getErrorViewForInline(info.getAppLinkName(), info.getAppOwnerName(), info.getComponentLinkName(), iframeTargetName, false);
            iframeLayout.addView(errorViewForInline);
            return;
        }
        applyLayoutParamsToTargetView(iframeLayout, iframeTargetInfo, "html".equals(compType));
        ZCComponent component = new ZCComponent(info.getAppOwnerName(), info.getAppLinkName(), compType, info.getComponentLinkName(), info.getComponentLinkName(), -1);
        component.setZCHtmlTag(info.getZcHtmlTag());
        Fragment fragment = null;
        if (isSupportedInlineViewType(compType)) {
            if(compType.equals("form")){
                fragment = FormFragment.getFormFragmentToEmbedZCForm(component, info.getZcHtmlTag(), (ProximaNovaEditText) fragmentView.findViewById(R.id.htmldummyEditText), this, false);
            } else if(compType.equals("html") || compType.equals("page")){
                fragment = ZCPageUtil.getFragmentForEmbedPage(component, info.getZcHtmlTag(), isNeedToFillLayout ? fragmentView.getMeasuredHeight() : 0, false, null, this);
            } else {
                fragment = ZCPageUtil.getFragmentForEmbedView(component, info.getZcHtmlTag(), isNeedToFillLayout ? fragmentView.getMeasuredHeight() : 0, this, false, null);
            }
        } else {
            if(showPermissionErrorAlertForLoadUrl(urlString, info)){
                MobileUtil.openUrl(getUrlStringForOpenUrl(urlString, info), activity, zohoUser, "New window", "", 27, false, info == null ? null : info.getZcHtmlTag(), false, null, null, false);
            }
        }
        if(fragment != null){
            // The fragment is added synchronously so the container holds it before scaling;
            // scaling reuses the width ratio applied when the card was first built.
            supportFragmentManager.beginTransaction().add(iframeLayout.getId(), fragment).commitNowAllowingStateLoss();
            iframeLayout.setScaleX(iframeTargetInfo.getWidth() > 0 ? ((float)iframeTargetInfo.getWidth())/getWidthForInlineComponents() : 1);
            iframeLayout.setScaleY(iframeTargetInfo.getWidth() > 0 ? ((float)iframeTargetInfo.getWidth())/getWidthForInlineComponents() : 1);
        }
    }

    /**
     * WebView content takes the recorded iframe size directly. Native components take the full
     * component size, the short screen side by the long side, and are scaled down afterwards. No
     * recorded size means no change.
     */
    private void applyLayoutParamsToTargetView(View iframeLayout, IframeTargetInfo iframeTargetInfo, boolean isWebviewContent) {
        if (iframeTargetInfo == null){
            return;
        }
        setAttrForIframeCardview(iframeLayout, isWebviewContent);
        iframeLayout.getLayoutParams().height = (isWebviewContent ? iframeTargetInfo.getHeight() : getHeightForInlineComponents(true));
        iframeLayout.getLayoutParams().width = (isWebviewContent ? iframeTargetInfo.getWidth() : getWidthForInlineComponents());
        iframeLayout.requestLayout();
    }

    /**
     * Set when a print or PDF starts; onResume uses it to show the hidden page header again.
     */
    private boolean isPrintOrPDFActionPerformed = false;

}
