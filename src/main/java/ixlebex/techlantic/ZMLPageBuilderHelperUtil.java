/*
 * Answers the callbacks a page-builder library makes while parsing and rendering a markup-defined
 * page, and drives printing of that page. loadZMLPage fetches the markup and builds a ZCPage
 * through ZMLPageComponentsBuilder, with this object as helper. getZMLPageView then turns that
 * page into views. During rendering the library calls back here to embed forms, reports, pages and
 * record summaries, load images, choose fonts and run page actions. Inline fragments register
 * through onInlineViewAdded, and printing either starts at once or waits until each registered
 * fragment reports its initial load finished.
 */
package ixlebex.techlantic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.android.library.print.PrintCallback;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.PageActionType;
import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.utils.JSONParser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZMLPageBuilderHelperUtil implements ZMLPageBuilderHelper, InlineFragment.InlineComponentPrintHelper {
    public static final int OPEN_URL_REQUEST_CODE = 9000;
    private final ZCComponent zmlPageComponent;
    private Context context;
    private final PageFragment pageFragment;
    /**
     * Cache of section lists keyed "owner/appLinkName". It is created lazily and filled by
     * getSectionList and performPageActionsAfterSectionsFetch.
     */
    private HashMap<String, List<ZCSection>> sectionsMap = null;
    private ZMLPageComponentsBuilder pageComponentsBuilder;
    private ZCPage zcPage;
    private boolean isPrintStarted = false;
    /**
     * Set through setFromPagePrint. onIntialLoadingFinished starts a deferred print only while
     * this is true.
     */
    private boolean isFromPagePrint = false;
   	private boolean isPrintAction = true;
    /**
     * Inline fragments registered during rendering. The list stays null until the first
     * registration.
     */
    private List<InlineFragment> inlineFragments;
    /**
     * This field and the next three are saved by the public printZMLPage, so the delayed print
     * started from onIntialLoadingFinished can reuse them.
     */
    private PrintCallback printCallback;
    private ZCActionBarActivity activity;
    private View root;
    private ProgressDialog progressDialog;

    public ZMLPageBuilderHelperUtil(Context context, ZCComponent zmlPageComponent, PageFragment pageFragment) {
        this.context = context;
        this.pageFragment = pageFragment;
        this.zmlPageComponent = zmlPageComponent;
    }
    public PageFragment getPageFragment() {
        return pageFragment;
    }
    @Override
    public View getCustomModuleFragment(String requestURL, AppCompatActivity aActivity) {
        LinearLayout linearLayout=new LinearLayout(aActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(params);
        TextView textView = new TextView(aActivity);
        textView.setText("Custom Module");
        linearLayout.addView(textView);
        return linearLayout;
    }

    @Override
    public View getExternalModuleFragment(String type, String appLinkName, String linkName, Integer position, Fragment fragment, AppCompatActivity aActivity, String attributes, String queryParams, FrameLayout frameLayout) {
        View view = null;
        // An empty app link name means a component of this page's own app. The argument itself
        // must not be null.
        if (appLinkName.isEmpty()) {
            appLinkName = zmlPageComponent.getAppLinkName();
        }
        ZCHtmlTag params = ZCPageUtil.getHtmlTagParamsForInlineTags(attributes,true);
        // Four types are handled: form, report, page and record_summary. Any other type returns a
        // null view.
        if (type.equals("form")) {
 		    view = FormFragment.getViewForEmbedZCForm(aActivity, new ZCComponent(zmlPageComponent.getAppOwner(), appLinkName, type, linkName, linkName, -1), null, params, position, null, pageFragment, true);

            // Sets a minimum height of 300 dp, converted to pixels for this context.
            view.setMinimumHeight(MobileUtil.dp2px(300, context));
        } else if (type.equals("report") || type.equals("page")) {
            // The component type is looked up from the current section list, so the embedded
            // report or page carries its real type rather than the tag type.
            String compType = ZCPageUtil.getComponentType(ZOHOCreator.getCurrentSectionList(), zmlPageComponent.getAppOwner(), appLinkName, linkName);
            ZCComponent zcComponent = new ZCComponent(zmlPageComponent.getAppOwner(), appLinkName, compType, linkName, linkName, -1);
            if (type.equals("report")) {
                view = ZCPageUtil.getViewForEmbedZCView(aActivity, zcComponent, params, 0, position, pageFragment, frameLayout, true, this);    
            } else if (type.equals("page")) {
               view = ZCPageUtil.getViewForEmbedPage(aActivity, zcComponent, params, 0, position, frameLayout, true, this, pageFragment);
 	        }
        } else if (type.equals("record_summary")) {
            // Record summaries are always built as components of type "view".
            view = ZCPageUtil.getViewForEmbedRecordSummary(aActivity, new ZCComponent(zmlPageComponent.getAppOwner(), appLinkName, "view", linkName, linkName, -1), params, position, null, true, queryParams);
            view.setMinimumHeight(MobileUtil.dp2px(300, context));

        }
       
        return view;
    }
    @Override
    public void setVisibilityForBackToTopLayout(Fragment fragment, boolean show) {
        if (fragment instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) fragment;
            pageFragment.setVisibilityForBackToTopLayout(show);
        }
    }
    
    @Override
    public void enablePullToRefreshInPage(Fragment fragment, boolean enablePullToRefresh) {
        if(fragment instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) fragment;
            pageFragment.enablePullToRefresh(enablePullToRefresh);
        }
    }
    
    @Override
    public void executePageAction(ZCPageAction action, AppCompatActivity aActivity, Fragment fragment) {
        PageActionType actionType = action.getActionType();
        // Actions without a type are ignored.
        if (actionType == null)
            return;
        HashMap<String, String> paramsMap = action.getParamsMap();
        switch (actionType) {
            case OPEN_LINK:
                String link = paramsMap.get("link");
                if (link != null && link.length() != 0) {
                    try {
                        // The link is URL-decoded once, so "a%20b" becomes "a b". If decoding
                        // fails, the raw link is used.
                        link = URLDecoder.decode(link, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                String target = getWindowTypeFromPageConstant(paramsMap.get("target"));
                MobileUtil.openUrl(link, aActivity, null, target, "", 2701, false, null, true, fragment, null, false);
                break;
            case OPEN_FORM:
            case OPEN_REPORT:
            case OPEN_PAGE:
                String url = paramsMap.get("zc_url");
                String windowType = getWindowTypeFromPageConstant(paramsMap.get("target"));

                // When the action carries no ready zc_url, a URL is assembled from compType,
                // linkName, the optional appLinkName and the query parameter.
                if (TextUtils.isEmpty(url)) {

                    String componentType = paramsMap.get("compType");
                    String windType = paramsMap.get("target");
                    Bundle bundle = new Bundle();
                
                    // Only the form, report and page component types produce a URL. For any other
                    // type, url keeps its empty value and is passed to openUrl as it is.
                    if(componentType.equalsIgnoreCase("form") || componentType.equalsIgnoreCase("report") || componentType.equalsIgnoreCase("page")) {

                    String appLinkName = zmlPageComponent.getAppLinkName();
                    String appOwner = zmlPageComponent.getAppOwner();
                    String queryString = paramsMap.get(PageBuilderAttributes.getTagType(PageBuilderAttributes.ACTION_PARAM_ATTRIBUTE));
                    String type = "form";
                    String componentLinkname =  paramsMap.get("linkName");

								    // An appLinkName parameter replaces the page's own app only
								    // when it is non-empty.
								    if(paramsMap.containsKey("appLinkName")){
									  if (paramsMap.get("appLinkName") != null && !paramsMap.get("appLinkName").isEmpty()){
                        appLinkName = paramsMap.get("appLinkName");
                      
                       }
								    }
                   
                    if(componentType.equalsIgnoreCase("form")) {
                        type = "form";
                    }else if(componentType.equalsIgnoreCase("report")) {
                        // Reports are addressed as "view" in the URL fragment.
                        type = "view";
                    }else if(componentType.equalsIgnoreCase("page")) {
                        type = "page";
                    }

                    // For example, owner "owner", app "crm", a report "all_leads" and query "a=1"
                    // give "/owner/crm/#view:all_leads?a=1".
                    url = "/" + appOwner + "/" + appLinkName + "/#" + type + ":" + componentLinkname;

                    if(!TextUtils.isEmpty(queryString))
                        url =  url +  "?" +  queryString;
                    paramsMap.put("zc_url",url);
                   }
								}
   
                MobileUtil.openUrl(url, aActivity, null, windowType, "", 2701, false, null, true, fragment, null, false);
                break;
            // Custom functions run only when the hosting fragment is a PageFragment; otherwise the
            // action does nothing.
            case CUSTOM_FUNCTION:
                if (fragment instanceof PageFragment) {
                    ((PageFragment) fragment).executeCustomFunction(action);    
                }
                break;
            default:
                break;
        }
    }
    /**
     * Maps markup target constants to window labels. A null, empty or unknown value gives "Same
     * window", and "popup" gives "Popup window".
     */
    private static String getWindowTypeFromPageConstant(String constant) {
        String windowType = "Same window";
        if (TextUtils.isEmpty(constant))
            return windowType;
        switch (constant) {
            case "new-window":
                windowType = "New window";
                break;
            case "same-window":
                windowType = "Same window";
                break;
            case "popup":
                windowType = "Popup window";
                break;
    
        }
        return windowType;

    }

    /**
     * Searches each section's visible components, then its hidden ones, for compLinkName. A match
     * supplies the display name and replaces the given componentType. The result is made the
     * current component, and the activity chosen for that type is started.
     */
    private static void openComponent(List<ZCSection> sectionsList, AppCompatActivity aActivity, String appOwner, String appLinkName, String compLinkName, String queryParams, String componentType, String windowType) {
        String compName = "";
        if (sectionsList != null) {
            // once a visible match is found, hidden components are no longer searched
            boolean found = false;
            for (int i = 0; i < sectionsList.size(); i++) {
                ZCSection zcSection = sectionsList.get(i);
                List<ZCComponent> components = zcSection.getComponents();
                for (int k = 0; k < components.size(); k++) {
                    ZCComponent zcComponent = components.get(k);
                    if (zcComponent.getComponentLinkName().equals(compLinkName)) {
                        compName = zcComponent.getComponentName();
                        componentType = zcComponent.getType();
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    components = zcSection.getHiddenComponents();
                    for (int k = 0; k < components.size(); k++) {
                        ZCComponent zcComponent = components.get(k);
                        if (zcComponent.getComponentLinkName().equals(compLinkName)) {
                            compName = zcComponent.getComponentName();
                            componentType = zcComponent.getType();
                            found = true;
                            break;
                        }
                    }
                }
            }
        }

        // A null or empty link name opens nothing, even after the sections have been scanned.
        if (compLinkName == null || compLinkName.isEmpty())
            return;
        // Without a match, the link name doubles as the display name.
        if (compName.equals(""))
            compName = compLinkName;
        ZCComponent component = new ZCComponent(appOwner, appLinkName, componentType, compName, compLinkName, -1, queryParams);
        ZOHOCreator.setCurrentComponent(component);
        Bundle compBundle = new Bundle();
        compBundle.putParcelable("ZCCOMPONENT", component);
        // The activity class depends on the resolved component type, which may differ from the
        // type passed in.
        Class<?> klass = MobileUtil.chooseActivity(componentType);
        aActivity.startActivity(new Intent(aActivity, klass));
        // Compares against the raw constant "same-window", not the label "Same window". Only that
        // value closes the current activity after the new one starts.
        if ("same-window".equals(windowType))
            aActivity.finish();
    }
    @Override
    public void setViewTreeObserverStatus(Fragment fragment, boolean isObserverRunning) {
        if (fragment instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) fragment;
            pageFragment.setViewTreeObserverRunning(isObserverRunning);
        }
    }

	
	@Override
	public Typeface getTypefaceForPageComponent(boolean isFontAwesomeSolid, Context context) {
		// Picks the solid or outline icon font from assets. A new Typeface is created on every
		// call.
		if(isFontAwesomeSolid)
			return Typeface.createFromAsset(context.getAssets(), "zclive-solid.ttf");
		else
			return Typeface.createFromAsset(context.getAssets(), "zclive-outline.ttf");
	}
	
    @Override
    public String getImageDownloadURLForPage(String imagePath, Fragment fragment) {
        return ZOHOCreator.getMyLibraryImageSourceDownloadUrlForPage(zmlPageComponent, imagePath);
    }
    
    @Override
    public View getHtmlFragmentForZMLDsp(AppCompatActivity aActivity, ZCPageEmbed pageEmbed, int ownerId) {
        return HTMLViewFragment.getHtmlFragmentForZMLDsp(aActivity, pageEmbed, ownerId, pageFragment);
    }
    
    @Override
    public boolean loadServiceRelatedImages(ImageView imageView, String url, int height, int width) {
        if (url != null && !url.isEmpty()) {
            // URLs that lack both API v2 path segments, or lack "/pageImage", are rewritten
            // through getUrlForCreatorImage. A URL such as ".../api/v2/x/pageImage" is used
            // unchanged. The method returns false when there is nothing to load, and true once
            // Picasso has been asked to load the image asynchronously.
            if ((!url.contains("/mobileapi/v2/") && !url.contains("/api/v2/"))
                    || !url.contains("/pageImage"))
                url = JSONParser.getUrlForCreatorImage(url);
            if (url == null || url.isEmpty())
                return false;
            MobileUtil.getPicassoInstance()
                    .load(url)
                    .fit()
                    .into(imageView);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setCustomSSLSocketForHttpUrlConnection() {
        ZOHOCreator.setCustomSocketFactoryIfRequired();
    }

    /**
     * Resolves the sections of an owner/app pair. A cache hit is returned directly. If the current
     * section list belongs to that app, it is cached and returned. Otherwise the open request is
     * stored in an OpenUrlValueHolder on the fragment, the fragment task is started with state
     * 994, and null is returned. The holder fields are what performPageActionsAfterSectionsFetch
     * later consumes.
     */
    private List<ZCSection> getSectionList(PageFragment fragment, String appOwnerName, String appLinkName,
                                           String compLinkName, String componentType, String queryParams, String openUrlOtherAppWindowType) {
        List<ZCSection> zcSections = null;
        // A null fragment gives null, and nothing is cached or started.
        if (fragment == null)
            return zcSections;
        if (sectionsMap == null) {
            sectionsMap = new HashMap<>();
        }
        if (sectionsMap.containsKey(appOwnerName + "/" + appLinkName)) {
            return sectionsMap.get(appOwnerName + "/" + appLinkName);
        }
        zcSections = ZOHOCreator.getCurrentSectionList();
        if (ZCPageUtil.isCurrentSection(zcSections, appOwnerName, appLinkName)) {
            sectionsMap.put(appOwnerName + "/" + appLinkName, zcSections);
            return zcSections;
        } else {
            OpenUrlValueHolder valueHolder = new OpenUrlValueHolder();
            valueHolder.setAppOwnerName(appOwnerName);
            valueHolder.setAppLinkName(appLinkName);
            valueHolder.setCompLinkName(compLinkName);
            valueHolder.setComponentType(componentType);
            valueHolder.setQueryString(queryParams);
            valueHolder.setOpenUrlOtherAppWindowType(openUrlOtherAppWindowType);
            fragment.setValuesForOpenUrl(valueHolder, false);
            fragment.setStateAndStartTask(994);
        }
        return null;
    }

    /**
     * Completes a deferred open. It caches the fetched sections under the same "owner/appLinkName"
     * key getSectionList checks, then opens the component. Null inputs are ignored.
     */
    public void performPageActionsAfterSectionsFetch(AppCompatActivity aActivity, List<ZCSection> sectionList, OpenUrlValueHolder valueHolder) {
        if (sectionList == null || valueHolder == null) {
            return;
        }
        if (sectionsMap == null) {
            sectionsMap = new HashMap<>();
        }
        sectionsMap.put(valueHolder.getAppOwnerName() + "/" + valueHolder.getAppLinkName(), sectionList);
        openComponent(sectionList, aActivity, valueHolder.getAppOwnerName(), valueHolder.getAppLinkName(), valueHolder.getCompLinkName(),
                valueHolder.getQueryString(), valueHolder.getComponentType(), valueHolder.getOpenUrlOtherAppWindowType());

    }
    public void loadZMLPage(ZCActionBarActivity activity) throws ZCException, CloneNotSupportedException {
        // May throw ZCException while fetching the markup.
        String zmlString = ZOHOCreator.getZMLStringForPage(zmlPageComponent);
        pageComponentsBuilder = new ZMLPageComponentsBuilder();
        pageComponentsBuilder.setActivity(activity);
        pageComponentsBuilder.setPageBuilderHelper(this, MobileUtil.getThemeColor(activity));
        try {
            // A MarkUpException with state 1001 becomes a ZCException carrying the parse message.
            // Other states are only logged, and zcPage keeps its previous value, which is null on
            // a first load.
            zcPage = pageComponentsBuilder.getPageObjectFromZML(zmlString);
        } catch (MarkUpException e) {
            if (e.getState() == 1001)
                throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "\nUnable to parse ZML response \n" + e.getExceptionMessage());
            else
                e.printStackTrace();
        }
        // External data is fetched only when the page lists external-data component ids. All of
        // them are fetched in one call, and the result is handed to the builder.
        if(zcPage!=null && zcPage.getExternalDataComponentIds()!=null && zcPage.getExternalDataComponentIds().size()>0){
            CreatorJAnalyticsUtil.addEvent("Page", "zml page - external data use");
            pageComponentsBuilder.parseAndSetExternalPageData(zcPage.getExternalDataComponentList(),ZOHOCreator.getDisplayDataForPage(zmlPageComponent,zcPage.getExternalDataComponentIds()));
        }
    }
    /**
     * A null page gives an empty View. Any other page needs the builder that loadZMLPage created.
     */
    public View getZMLPageView(ZCActionBarActivity activity,ZCPage zcPage){
       if(zcPage==null){
           return new View(activity);
       }
        return pageComponentsBuilder.buildCreatorPageUI(zcPage);
    }
    public ZCPage getZcPage(){
        return zcPage;
    }
   /**
    * Saves the arguments for a possible deferred print, then calls the private overload with
    * printRoot false. If inline fragments are registered, that call returns without printing, and
    * onIntialLoadingFinished later prints.
    */
   public void printZMLPage(ZCActionBarActivity activity, View root, PrintCallback printCallback, ProgressDialog progressDialog, boolean isPrintAction) {
        this.activity = activity;
        this.root = root;
        this.printCallback = printCallback;
        this.progressDialog = progressDialog;
        this.isPrintAction = isPrintAction;
        printZMLPage(activity, root, printCallback, progressDialog, false, isPrintAction);

    }

    private void printZMLPage(ZCActionBarActivity activity, View root, PrintCallback printCallback, ProgressDialog progressDialog, boolean printRoot, boolean isPrintAction) {
        // Printing happens at most once per helper instance unless it fails. The flag is set before
        // printing and cleared only on a markup error.
        if (isPrintStarted)
            return;
        // Prints at once when no inline fragments are registered, or when printRoot forces it.
        if (inlineFragments == null || inlineFragments.isEmpty() || printRoot) {
            isPrintStarted = true;
            try {
                // The unsupported-feature message depends on whether this is a print action or a
                // PDF export.
                String errorMsg = isPrintAction ? activity.getString(R.string.permissions_errormessage_printnotsupported):activity.getString(R.string.permissions_errormessage_pdfnotsupported);
                CreatorJAnalyticsUtil.addEvent("Page", "zml page print openurl");
                // The printed layout is the view tagged "ZML-Layout" under root.
                ViewGroup pageLayout = root.findViewWithTag("ZML-Layout");
                pageComponentsBuilder.printZMLPage(activity.getPrimaryBaseContext(), pageLayout, zmlPageComponent.getComponentName(), printCallback, errorMsg);
                // The progress dialog is dismissed once printing is handed off, or on a markup
                // error.
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (MarkUpException e) {
                e.printStackTrace();
                isPrintStarted = false;
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

        }
    }

    public boolean isFromPagePrint() {
        return isFromPagePrint;
    }

    public void setFromPagePrint(boolean fromPagePrint) {
        isFromPagePrint = fromPagePrint;
    }

    /**
     * Maps fixed English keys to localized strings. A null argument or an unknown key gives "".
     */
    @Override
    public String getString(Context context, String key) {
        if (context == null || key == null)
            return "";

        switch (key) {
            case "Share using":
                return context.getString(R.string.recordlisting_action_chooserdialog_label_shareusing);
            case "An error occured":
                 return ZOHOCreator.resourceString.getString("an_error_has_occured");
            case "No data available":
                 return context.getString(R.string.commonerror_message_nodataavailable);
            default:
                return "";
        }
    }

    @Override
    public void onInlineViewAdded(InlineFragment fragment) {
        if (inlineFragments == null) {
            inlineFragments = new ArrayList<>();
        }
        // Duplicates are not checked, so a fragment added twice is counted twice.
        inlineFragments.add(fragment);
    }

    @Override
    public void onIntialLoadingFinished() {
        // Acts only when a page print was requested, has not started, and inline fragments exist.
        if (isPrintStarted || !isFromPagePrint || inlineFragments == null)
            return;
        int i;
        // Stops at the first fragment still loading. If every fragment has finished, i ends equal
        // to the list size.
        for (i = 0; i < inlineFragments.size(); i++) {
            if (!inlineFragments.get(i).isInitialLoadingFinished()) {
                break;
            }
        }
        if (i == inlineFragments.size()) {
            // Prints after a one-second delay, with printRoot true so the inline-fragment check is
            // skipped. If several callbacks post runnables, the isPrintStarted check at the start
            // of printZMLPage stops the later ones once a print has started without failing.
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    printZMLPage(activity, root, printCallback, progressDialog, true, isPrintAction);
                }
            }, 1000);

        }

    }

}
