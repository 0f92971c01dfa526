/*
 * Static helpers for pages that embed other components. The parsing path splits an inline tag
 * query string on "&" and matches each "name=value" pair against known option names, setting
 * flags, texts and colours on a ZCHtmlTag. Pairs it does not recognise are joined back into the
 * tag's field value parameters. The embedding path picks a fragment for the component, logs an
 * analytics event, then wraps the fragment in a FrameLayout that adds it to a fragment manager
 * once the layout is attached. All methods are static and share no state; the rest answer lookups
 * on sections, URLs and iframes.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZCPageUtil {

    /**
     * A null or empty string skips parsing and returns a newly constructed tag, so
     * setFieldValueParams is never called on that path. Splitting is on "&" only; no URL decoding
     * is done here.
     */
    public static ZCHtmlTag getHtmlTagParamsForInlineTags(String queryString, boolean isForReport) {
        if (queryString == null || queryString.isEmpty()) {
            return new ZCHtmlTag();
        }
        String[] splitsQuery = queryString.split("&");
        return getHtmlTagParamsForInlineTags(splitsQuery, isForReport);
    }

    /**
     * Option names are lowercased before matching, while values keep their case for text and
     * colours and are lowercased only for boolean parsing. Example with isForReport false:
     * ["zc_SuccMsg=Done", "name=Bob", "x", "zc_footer=false"] sets the success message to "Done".
     * It keeps "name=Bob", drops "x" because it has no "=", and drops zc_footer as web-related,
     * leaving field value params "name=Bob".
     */
    public static ZCHtmlTag getHtmlTagParamsForInlineTags(String[] arrayForQuery, boolean isForReport) {
        ZCHtmlTag htmlTag = new ZCHtmlTag();
        String updatedQuery = "";
        for (int i = 0; i < arrayForQuery.length; i++) {
            String forQuery = arrayForQuery[i];
            // Only the first "=" splits the pair, so the value may itself contain "=":
            // "zc_nexturl=a?b=c" gives value "a?b=c".
            int forIndex = forQuery.indexOf("=");

            if (forIndex == -1) {
                continue;
            }
            String param = forQuery.substring(0, forIndex);
            String value = forQuery.substring(forIndex + 1);

            param = param.toLowerCase();
            String lowerCaseValue = value.toLowerCase();
            if (param.equals("zc_succmsg")) {
                htmlTag.setSuccessMessage(value);
            } else if (param.equals("zc_submitval")) {
                htmlTag.setSubmitBtnName(value);
            } else if (param.equals("zc_mobileviewtitle") ||
                    param.equals("zc_header")) {
                // Both names drive the same flag; with default true, any value other than "true"
                // or "false" (such as "yes") turns the title on.
                htmlTag.setHasTitle(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_nexturl")) {
                htmlTag.setNextUrl(value);
            } else if (param.equals("zc_openurlin")) {
                htmlTag.setNextUrlWindowType(value);
            } else if (param.equals("zc_resetval")) {
                htmlTag.setResetBtnName(value);
            } else if (param.equals("zc_hdrfontclr")) {
                htmlTag.setHeaderTextColor(getColorFromAttrValue(value));
            } else if (param.equals("zc_grpfonthdrclr")) {
                htmlTag.setReportGroupHeaderTextcolor(getColorFromAttrValue(value));
            } else if (param.equals("zc_mobileviewheadermenu")) {
                htmlTag.setHeaderMenuAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewfootermenu")) {
                htmlTag.setFooterMenuAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewsearch")) {
                htmlTag.setSearchAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewgroup")) {
                htmlTag.setGroupByAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewsort")) {
                htmlTag.setSortAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewautofilter")) {
                htmlTag.setAutoFilterAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewcustomfilter")) {
                htmlTag.setCustomFilterAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewaddrec")) {
                htmlTag.setAddRecordAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewdelbulkrec")) {
                htmlTag.setBulkDeleteAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewduplbulkrec")) {
                htmlTag.setBulkDuplicateAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobilevieweditbulkrec")) {
                htmlTag.setBulkEditAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewexport")) {
                htmlTag.setRecordExportAllowed(isTrue(lowerCaseValue, true));
            } else if (param.equals("zc_mobileviewreccount")) {
                htmlTag.setShowRecordsCount(isTrue(lowerCaseValue, true));
            } else if (!isForReport || !isReportParamsFoundAndSet(htmlTag, param, lowerCaseValue)) {/*Report*/
                if (isWebRelatedParams(param)) {
                    continue;
                }
                // The separator is added only between kept pairs, so the joined string never
                // starts with "&". Each pair is kept as its original text, with its name in its
                // original case.
                if (!updatedQuery.isEmpty()) {
                    updatedQuery += "&";
                }
                updatedQuery += forQuery;
            }
        }
        // Set on every call through this method, as an empty string when no pair was kept.
        htmlTag.setFieldValueParams(updatedQuery);
        return htmlTag;
    }

    /**
     * Returns true when the name is one of the eight report options, whatever the value. The tag's
     * current setting is passed as the default, so an unrecognised value leaves it unchanged while
     * the pair is still consumed. Example: "zc_print=maybe" keeps the print flag as it was,
     * returns true, and is not added to the field value params.
     */
    private static boolean isReportParamsFoundAndSet(ZCHtmlTag htmlTag, String param, String lowerCaseValue) {
        boolean result = false;
        if (param.equals("zc_addrec")) {
            result = true;
            htmlTag.setAddRecordAllowed(isTrue(lowerCaseValue, htmlTag.isAddRecordAllowed()));
        } else if (param.equals("zc_editrec")) {
            result = true;
            htmlTag.setEditRecordAllowed(isTrue(lowerCaseValue, htmlTag.isEditRecordAllowed()));
        } else if (param.equals("zc_delrec")) {
            result = true;
            htmlTag.setDeleteRecordAllowed(isTrue(lowerCaseValue, htmlTag.isDeleteRecordAllowed()));
        } else if (param.equals("zc_duplrec")) {
            result = true;
            htmlTag.setDuplicateRecordAllowed(isTrue(lowerCaseValue, htmlTag.isDuplicateRecordAllowed()));
        } else if (param.equals("zc_search")) {
            result = true;
            htmlTag.setSearchAllowed(isTrue(lowerCaseValue, htmlTag.isSearchAllowed()));
        } else if (param.equals("zc_print")) {
            result = true;
            htmlTag.setPrintAllowed(isTrue(lowerCaseValue, htmlTag.isPrintAllowed()));
        } else if (param.equals("zc_export")) {
            result = true;
            htmlTag.setRecordExportAllowed(isTrue(lowerCaseValue, htmlTag.isRecordExportAllowed()));
        } else if (param.equals("zc_footer")) {
            result = true;
            htmlTag.setShowRecordsCount(isTrue(lowerCaseValue, htmlTag.isShowRecordsCount()));
        }
        return result;
    }

    /**
     * Matching is exact and case-sensitive, so callers lowercase first. "True" or null returns the
     * default.
     */
    public static boolean isTrue(String value, boolean deafaultValue) {
        if (value != null) {
            if (value.equals("true")) {
                return true;
            } else if (value.equals("false")) {
                return false;
            }
        }
        return deafaultValue;
    }

    /**
     * Lowercases its own input, so the match ignores case; null or empty is false. Several names
     * here are also report options, which the report path consumes before this check is reached.
     */
    public static boolean isWebRelatedParams(String param) {
        if (param == null || param.isEmpty()) {
            return false;
        }
        param = param.toLowerCase();
        if (param.equals("zc_footer") ||
                param.equals("zc_secheader") ||
                param.equals("zc_addrec") ||
                param.equals("zc_delrec") ||
                param.equals("zc_editrec") ||
                param.equals("zc_duplrec") ||
                param.equals("zc_editbulkrec") ||
                param.equals("zc_filter") ||
                param.equals("zc_search") ||
                param.equals("zc_paging") ||
                param.equals("zc_reclimit") ||
                param.equals("zc_sumrow") ||
                param.equals("zc_colmenu") ||
                param.equals("zc_summary") ||
                param.equals("zc_recselect") ||
                param.equals("zc_altrowclr") ||
                param.equals("zc_saverec") ||
                param.equals("zc_print") ||
                param.equals("zc_export") ||
                param.equals("zc_bgclr") ||
                param.equals("zc_bdrclr") ||
                param.equals("zc_calfield")) {
            return true;
        }
        return false;
    }

    /**
     * Resolution order: null gives white. Next, Color.parseColor is tried on the lowercased value,
     * which covers "#rrggbb", "#aarrggbb" and the colour names it knows. Then the
     * rgb(...)/argb(...) form is tried, then bare hex with "#" added. Anything left gives white,
     * so the result is always a usable colour.
     */
    public static int getColorFromAttrValue(String value) {
        if (value == null) {
            return Color.WHITE;
        }

        String colorString = value.toLowerCase();
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            //do nothing
        }

        // Three numbers go to Color.rgb. Four numbers go to Color.argb in the order written, the
        // first taken as alpha, whichever prefix was used. Other counts give white.
        if (colorString.startsWith("rgb") || colorString.startsWith("argb")) {
            try {
                // Example "rgb(255, 0, 0)": spaces are removed, the text between the parentheses
                // is "255,0,0", and Color.rgb(255, 0, 0) is returned.
                colorString = colorString.replaceAll(" ", "");
                // A missing parenthesis or a non-integer part throws inside this try and is turned
                // into white by the catch below.
                colorString = (String) colorString.subSequence(colorString.indexOf("(") + 1, colorString.indexOf(")"));
                String[] rgbarray = colorString.split(",");
                if (rgbarray.length == 3) {
                    return Color.rgb(Integer.parseInt(rgbarray[0]), Integer.parseInt(rgbarray[1]), Integer.parseInt(rgbarray[2]));
                } else if (rgbarray.length == 4) {
                    return Color.argb(Integer.parseInt(rgbarray[0]), Integer.parseInt(rgbarray[1]), Integer.parseInt(rgbarray[2]), Integer.parseInt(rgbarray[3]));
                } else {
                    return Color.WHITE;
                }
            } catch (Exception e) {
                return Color.WHITE;
            }
        } else {
            try {
                // Covers hex written without "#": "00ff00" is parsed as "#00ff00".
                return Color.parseColor("#" + colorString);
            } catch (IllegalArgumentException e) {
                //do nothing
            }
        }
        return Color.WHITE;
    }

    /**
     * Sections are searched in list order, each section's visible components before its hidden
     * ones. The type of the first component whose link name equals componentLinkName is returned,
     * or "" when nothing matches or sections is null.
     */
    public static String getComponentType(List<ZCSection> sections, String appOwner, String appLinkName,
                                          String componentLinkName) {
        String type = "";
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                List<ZCComponent> components = sections.get(i).getComponents();
                List<ZCComponent> hiddenComponents = sections.get(i).getHiddenComponents();
                // Copying into a new list keeps addAll from changing the section's own component
                // list.
                List<ZCComponent> updatedComponents = new ArrayList<>(components);

                updatedComponents.addAll(hiddenComponents);
                for (int j = 0; j < updatedComponents.size(); j++) {
                    ZCComponent component = updatedComponents.get(j);
                    if (component.getComponentLinkName().equals(componentLinkName)) {
                        type = component.getType();
                        return type;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Each getViewFor method follows the same steps: build the inline fragment, log an analytics
     * event, then return the container that will host the fragment. The launcherId is passed on as
     * the fragment's container id. A null frameLayout is allowed; a new one is created.
     */
    public static View getViewForEmbedZCView( final Activity activity, ZCComponent component, ZCHtmlTag htmlTag,
                                              final int launcherId, final int containerId, ListReportFragment.InlineReportHelper inlineHelper, FrameLayout frameLayout, boolean isInlineForEmbedComponent, InlineFragment.InlineComponentPrintHelper printHelper) {

        final InlineViewFragment fragmentForEmbedView = getFragmentForEmbedView(component, htmlTag, launcherId, inlineHelper, isInlineForEmbedComponent, printHelper);
        addEventForEmbedComponents(isInlineForEmbedComponent, component.getType(), "Page", "report embed in a page");
        return getFrameLayoutWithFragment(fragmentForEmbedView, activity, frameLayout, containerId);
    }

    public static View getViewForEmbedPage(final Activity activity, ZCComponent component, ZCHtmlTag htmlTag,
                                           final int launcherId, final int containerId, FrameLayout frameLayout,boolean isInlineForEmbedComponent,
                                           final InlineFragment.InlineComponentPrintHelper printHelper, final InlinePageFragment parentInlineFragment) {

        final InlineViewFragment fragmentForEmbedPage = getFragmentForEmbedPage(component, htmlTag, launcherId, isInlineForEmbedComponent, printHelper, parentInlineFragment);
        addEventForEmbedComponents(isInlineForEmbedComponent, component.getType(), "Page", "page embed in a page");
        return getFrameLayoutWithFragment(fragmentForEmbedPage, activity, frameLayout, containerId);
    }

    public static View getViewForEmbedRecordSummary(final Activity activity, ZCComponent component, ZCHtmlTag htmlTag,
                                                    final int containerId, FrameLayout frameLayout, boolean isInlineForEmbedComponent, String recordSummaryQueryString) {

        final InlineViewFragment fragmentForEmbedRecordSummary = getFragmentForEmbedRecordSummary(component, htmlTag, isInlineForEmbedComponent, recordSummaryQueryString);
        addEventForEmbedComponents(isInlineForEmbedComponent, component.getType(), "Page", "Record summary embed in a page");
        return getFrameLayoutWithFragment(fragmentForEmbedRecordSummary, activity, frameLayout, containerId);
    }

    /**
     * A new container fills the parent's width and wraps its content height. A null fragment
     * returns the container with no id change and no listener.
     */
    private static FrameLayout getFrameLayoutWithFragment(final Fragment fragment, final Activity activity, FrameLayout finalFrameLayout, final int containerId) {
        if (finalFrameLayout == null) {
            finalFrameLayout = new FrameLayout(activity);
            finalFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (fragment == null) {
            return finalFrameLayout;
        }

        finalFrameLayout.setScrollContainer(true);
        // From API 17 a fresh view id is generated, so several embedded containers on one page do
        // not clash. Older devices use the caller's containerId, which must then be unique within
        // the hierarchy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            finalFrameLayout.setId(View.generateViewId());
        } else {
            finalFrameLayout.setId(containerId);
        }

        final FrameLayout finalFrameLayout1 = finalFrameLayout;
        // The fragment is added once the container is attached to the window
        finalFrameLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Removing the listener first means a later detach and re-attach, for example
                // while scrolling, does not add the same fragment a second time.
                // commitAllowingStateLoss lets the add go through even if the attach happens after
                // the activity saved its state.
                finalFrameLayout1.removeOnAttachStateChangeListener(this);
                getFragmentManagerForInline(activity).beginTransaction()
                        .add(finalFrameLayout1.getId(), fragment).commitAllowingStateLoss();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        return finalFrameLayout;
    }

    /**
     * When the activity's main fragment slot holds a PageFragment or HTMLViewFragment, that
     * fragment's child manager is returned, so embedded fragments are nested under the page.
     * Otherwise the activity's own manager is used. On that path the activity must be an
     * AppCompatActivity, or the cast throws.
     */
    @NonNull
    public static FragmentManager getFragmentManagerForInline(Activity activity) {
        Fragment pageFragment = null;
        if (activity instanceof PageDisplayActivity) {
            pageFragment = ((PageDisplayActivity) activity).getSupportFragmentManager().findFragmentById(R.id.pagefragment_place);
        } else if (activity instanceof ZCActionBarActivity) {
            pageFragment = ((ZCActionBarActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        }

        if (pageFragment instanceof HTMLViewFragment || pageFragment instanceof PageFragment) {
            return pageFragment.getChildFragmentManager();
        } else {
            return ((AppCompatActivity) activity).getSupportFragmentManager();
        }
    }

    /**
     * Same slot lookup as above without the type filter; returns null for other activities or an
     * empty slot.
     */
    public static Fragment getPageFragment(Activity activity) {
        if (activity instanceof PageDisplayActivity) {
            return ((PageDisplayActivity) activity).getSupportFragmentManager().findFragmentById(R.id.pagefragment_place);
        } else if (activity instanceof ZCActionBarActivity) {
            return ((ZCActionBarActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        }
        return null;
    }

    /**
     * Report and pivot checks come before the type strings, so they win over a matching type.
     * Calendar and timeline share one fragment. Any type not listed falls back to
     * ViewInitialFragment with NEED_TO_FETCH_SECTION set, unlike the report branch. A parent page
     * is set only when the helper is itself an InlinePageFragment.
     */
    public static InlineViewFragment getFragmentForEmbedView(@NonNull ZCComponent component, ZCHtmlTag htmlTag,
                                                             final int containerId, ListReportFragment.InlineReportHelper inlineHelper, boolean isEmbedPageInZML,
                                                             InlineFragment.InlineComponentPrintHelper printHelper) {
        InlineViewFragment fragment;
        String type = component.getType();
        if (component.isReportComponent() /*report type*/) {
            fragment = new ViewInitialFragment();
        } else if (component.isPivotComponent() /*pivot type*/) {
            fragment = new PivotViewFragment();
        } else if ("calendar".equals(type) || "timeline".equals(type)) {
            fragment = new CalendarInitialFragment();
        } else if ("map".equals(type)) {
            fragment = new GoogleMapViewFragment();
        } else if ("kanban".equals(type)) {
            fragment = new KanbanViewFragment();
        } else { /*view type*/
            fragment = new ViewInitialFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("NEED_TO_FETCH_SECTION", true);
            fragment.setArguments(bundle);
        }
        fragment.setParentPageFragment(inlineHelper instanceof InlinePageFragment ? (InlinePageFragment) (inlineHelper) : null);
        fragment.setInlineViewProperties(htmlTag, component, containerId, inlineHelper, isEmbedPageInZML);
        fragment.setPrintHelper(printHelper);
        return fragment;
    }

    public static InlineViewFragment getFragmentForEmbedPage(@NonNull ZCComponent component, ZCHtmlTag htmlTag,
                                                             final int containerId, boolean isEmbedPageInZML, InlineFragment.InlineComponentPrintHelper printHelper, InlinePageFragment parentFragment) {
        InlineViewFragment fragment;
        String type = component.getType();
        // Switching on a String throws NullPointerException when the component type is null, so
        // the type must be set.
        switch (type) {
            case "page":
                fragment = new PageFragment();
                break;
            case "html":
                fragment = new HTMLViewFragment();
                break;
            default:
                fragment = null;
                break;
        }

        // Types other than page and html get a view fragment that fetches its section and points
        // back to the parent. Page and HTML fragments are cast to InlinePageFragment and
        // registered with the parent instead. With no parent, they are not registered anywhere.
        if (fragment == null) { /*view type*/
            fragment = new ViewInitialFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("NEED_TO_FETCH_SECTION", true);
            fragment.setArguments(bundle);
            fragment.setParentPageFragment(parentFragment);
        } else {
            InlinePageFragment inlinePage = (InlinePageFragment) fragment;
            if (parentFragment != null) {
                parentFragment.addInlinePage(inlinePage);
            }
        }
        fragment.setPrintHelper(printHelper);
        // No report helper is passed for embedded pages.
        fragment.setInlineViewProperties(htmlTag, component, containerId, null, isEmbedPageInZML);
        return fragment;
    }

    public static InlineViewFragment getFragmentForEmbedRecordSummary(@NonNull ZCComponent component, ZCHtmlTag htmlTag,
                                                                      boolean isEmbedPageInZML, String recordSummaryQueryString) {
        // Uses -1 as the container id, and stores the query string on the caller's component after
        // the fragment has been given that component.
        InlineViewFragment fragment = new DetailViewListFragment();
        fragment.setInlineViewProperties(htmlTag, component, -1, null, isEmbedPageInZML);
        component.setQueryString(recordSummaryQueryString);
        return fragment;
    }

    /**
     * Metadata records whether the embed is inline as the text "true" or "false", plus the
     * component type, under the given category and label.
     */
    private static void addEventForEmbedComponents(boolean isInlineForEmbedComponent, String componentType, String category, String label) {
        HashMap<String, String> metadata = new HashMap<>();
        /*is ZC View embed or page embed */
        metadata.put("isEmbedPageInZML", isInlineForEmbedComponent ? "true" : "false");
        metadata.put("embedPage_Type", componentType);
        CreatorJAnalyticsUtil.addEvent(category, label, metadata);
    }

    /**
     * Only the first section is compared, so every section in the list is taken to belong to the
     * same app. A null or empty list, or a null owner or link name on that section, gives false.
     */
    public static boolean isCurrentSection(List<ZCSection> zcSections, String appOwner, String appLinkName) {
        if (zcSections != null && zcSections.size() > 0) {
            ZCSection section = zcSections.get(0);
            return (section.getAppOwner() != null && section.getAppLinkName() != null
                    && section.getAppOwner().equals(appOwner)
                    && section.getAppLinkName().equals(appLinkName));
        }
        return false;
    }

    /**
     * Case-insensitive substring test; null or empty input gives false.
     */
    public static boolean isRecordSummaryUrl(String url) {
        String openUrl = "";
        if (!TextUtils.isEmpty(url)) {
            openUrl = url.toLowerCase();
        }
        if (openUrl.contains("/record-summary")) {
            return true;
        }
        return false;
    }

    /**
     * Long.parseLong(null) also throws NumberFormatException, so null input gives -1 as well. A
     * real value of -1 cannot be told apart from a failure.
     */
    public static Long stringToLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * Returns true only for an embedded page whose fragment is a page or HTML view and whose
     * intent carries a non-empty "script_openurl" extra. In that case the intent is handed to the
     * fragment. The cast relies on both fragment types being InlinePageFragment.
     */
    public static boolean isScriptOpenUrlExecuted(boolean isEmbedPageInZML, Fragment frag, Intent data) {
        if (isEmbedPageInZML) {
            if (frag != null && (frag instanceof PageFragment || frag instanceof HTMLViewFragment)) {
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("script_openurl"))) {
                    ((InlinePageFragment) frag).onScriptOpenUrlExecuted(data);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A PageFragment is first resolved to the fragment holding the named iframe. A null or
     * non-HTML result then fails the instanceof check and gives false. Only an HTMLViewFragment
     * can find the iframe and load the URL into it.
     */
    public static boolean findAndLoadUrlInIframe(Fragment fragment, String openUrlWindowName, String url) {
        if (fragment == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(openUrlWindowName)) {
            return false;
        }
        if (fragment instanceof PageFragment) {
            PageFragment pageFrag = (PageFragment) fragment;
            fragment = pageFrag.getTargetIframeContainer(pageFrag, openUrlWindowName);
        }
        if (fragment instanceof HTMLViewFragment) {
            return ((HTMLViewFragment) (fragment)).findIframeAndLoadComponent(url, openUrlWindowName, true);
        } else {
            return false;
        }
    }

    /**
     * For a PageFragment, any container found for the window name means true. An HTMLViewFragment
     * checks its own content, and other fragment types give false.
     */
    public static boolean isPageHasIframe(Fragment fragment, String currentWindowName) {
        if (fragment == null || TextUtils.isEmpty(currentWindowName)) {
            return false;
        }
        if (fragment instanceof PageFragment) {
            PageFragment pageFrag = (PageFragment) fragment;
            return pageFrag.getTargetIframeContainer(pageFrag, currentWindowName) == null ? false : true;
        }
        if ((fragment instanceof HTMLViewFragment)) {
            return ((HTMLViewFragment) (fragment)).isPageHasIframe(currentWindowName);
        } else {
            return false;
        }
    }

    /**
     * Null entries are skipped. The first task whose window type is "iframe", in any case, and
     * whose window name is not empty makes the result true.
     */
    public static boolean isListContainsIframeOpenUrlTask(List<ZCOpenUrl> openurls) {
        if (openurls == null || openurls.isEmpty()) {
            return false;
        }
        for (ZCOpenUrl openUrl : openurls) {
            if (openUrl != null && ("iframe".equalsIgnoreCase(openUrl.getOpenUrlWindowType()) && !TextUtils.isEmpty(openUrl.getOpenUrlWindowName()))) {
                return true;
            }
        }
        return false;
    }
}
