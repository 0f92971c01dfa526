package com.zoho.android.zmlpagebuilder.parser;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.AdapterForViewPager;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomWebView;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageExternalModule;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListDataValue;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTabView;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * This class will be used for creating views for all the components that needs to be displayed in page.
 */

public class ZMLPageComponentsBuilder {

    protected AppCompatActivity act;
    protected Fragment fragment = null;
    private String displayType = "card";
    protected ZMLPageBuilderHelper pageBuilderHelper = null;
    private boolean isExternalHtmlView = true;
    private int viewId = 1000;

    /**
     * The dialog takes full width and 80% height in portrait, and 80% width and 90% height in
     * landscape.
     */
    private void setWidthAndHeightToChartDialog(Dialog dialog, Configuration configuration, final View parentView, final View chart) {
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (ZMLUtil.getDeviceWidth() * 1.0);
            params.height = (int) (ZMLUtil.getDeviceHeight() * 0.8);
        } else {
            params.width = (int) (ZMLUtil.getDeviceWidth() * 0.8);
            params.height = (int) (ZMLUtil.getDeviceHeight() * 0.9);
        }
        dialog.getWindow().setAttributes(params);
        // The chart's minimum height can only be set after layout, when the parent's measured
        // height is known; the listener removes itself so this runs once.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Padding is subtracted so the chart fills only the content area of the parent.
                int realHeight = parentView.getHeight() - parentView.getPaddingTop() - parentView.getPaddingBottom();
                chart.setMinimumHeight(realHeight);
            }
        });
    }

    private View getExternalModuleLayout(ZCPageExternalModule zcExternalModule, final int elementIndex, final View positionView) {
        CustomLinearLayout externalModuleLayout = new CustomLinearLayout(act);
        externalModuleLayout.setTag(R.id.layout_tag, "externalModule");
        String actionType = zcExternalModule.getType();
        externalModuleLayout.setClipChildren(true);
        LinearLayout.LayoutParams externalModuleLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        externalModuleLayoutParams.weight = 1;
        externalModuleLayout.setLayoutParams(externalModuleLayoutParams);
        CustomLinearLayout formOrReportLayout = new CustomLinearLayout(act);
        formOrReportLayout.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
        formOrReportLayout.setBackgroundColor(Color.WHITE);

        // With a title, the card style goes on the inner layout and the outer one gets padding so
        // the elevation shadow is not clipped.
        if (zcExternalModule.isTitleEnabled()) {
            externalModuleLayout.setOrientation(LinearLayout.VERTICAL);
            externalModuleLayout.addView((CustomLinearLayout) getTitleLayout(zcExternalModule.getTitle()));
            externalModuleLayout.setClipToPadding(false);
            if (("card").equals(displayType)) {
                formOrReportLayout.setCornerRadius(getDPValue("2"));
                ViewCompat.setElevation(formOrReportLayout, getDPValue("2"));
                int padding = getDPValue("2");
                externalModuleLayout.setPadding(padding, padding, padding, padding);
            }
        } else {
            if (("card").equals(displayType)) {
                externalModuleLayout.setCornerRadius(getDPValue("2"));
                ViewCompat.setElevation(externalModuleLayout, getDPValue("2"));
            }
        }

        externalModuleLayout.addView(formOrReportLayout);
        // A unique id is needed for a fragment container; older platforms lack generateViewId, so
        // a timestamp is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            formOrReportLayout.setId(View.generateViewId());
        } else {
            formOrReportLayout.setId((int) System.nanoTime());
        }

        // Forms and reports are embedded as external module fragments; custom modules use a
        // separate helper call; other types leave the container empty.
        if (actionType.equals(PageBuilderTags.getTagType(PageBuilderTags.FORM_TAG)) || actionType.equals(PageBuilderTags.getTagType(PageBuilderTags.REPORT_TAG))) {
            int displayId = getIntegerValueForID(zcExternalModule.getLinkName());
            formOrReportLayout.addView(pageBuilderHelper.getExternalModuleFragment(actionType, zcExternalModule.getAppLinkName(), zcExternalModule.getLinkName(), displayId, fragment, act, zcExternalModule.getQueryParams(), null, null));
        } else if (actionType.equals(PageBuilderTags.getTagType(PageBuilderTags.CUSTOM_MODULE_TAG))) {
            formOrReportLayout.addView(pageBuilderHelper.getCustomModuleFragment(zcExternalModule.getId(), act));
        }

        return externalModuleLayout;
    }

    private View getTabViewToAdd(ZCPageTabView pageViewTabs, final int elementIndex, final View positionView) {
        CustomLinearLayout tabLayout = new CustomLinearLayout(act);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setTag(R.id.layout_tag, "tablayout");
        tabLayout.setOrientation(LinearLayout.VERTICAL);
        tabLayout.setClipChildren(true);
        final ArrayList<List<ZCPageRow>> tabLayoutsList = pageViewTabs.getTabLayouts();
        final ArrayList<String> tabNames = pageViewTabs.getTabNames();
        // Width 0 with weight 1 shares the row width equally; the tab block has a fixed height of
        // 400dp.
        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, getDPValue("400")));
        tabLayoutParams.weight = 1;
        tabLayout.setLayoutParams(tabLayoutParams);
        final TabLayout mTab = new TabLayout(act);
        mTab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final ViewPager viewPagerView = new ViewPager(act);
        viewPagerView.setId(getIntegerValueForID("viewpager11"));
        // One tab is created per tab layout, so tabNames must have at least as many entries as
        // tabLayoutsList.
        for (int i = 0; i < tabLayoutsList.size(); i++) {
            TabLayout.Tab tab = mTab.newTab();
            tab.setText(tabNames.get(i));
            mTab.addTab(tab);
        }
        mTab.setTabGravity(TabLayout.GRAVITY_FILL);
        AdapterForViewPager mSectionsPagerAdapter = new AdapterForViewPager(act.getSupportFragmentManager(), tabLayoutsList, this);
        viewPagerView.setAdapter(mSectionsPagerAdapter);
        // The pager updates the selected tab, and the tab listener moves the pager, keeping both
        // in sync in each direction.
        viewPagerView.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerView.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.addView(mTab);
        tabLayout.addView(viewPagerView);
        return tabLayout;
    }

    private View getEmbedLayoutToAdd(ZCPageEmbed zcPageEmbed, final int elementIndex, final View positionView) {
        CustomLinearLayout view;
        CustomLinearLayout layoutWithoutTitle = new CustomLinearLayout(act);
        layoutWithoutTitle.setTag(R.id.layout_tag, "embed");
        view = layoutWithoutTitle;
        layoutWithoutTitle.setClipChildren(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutParams.weight = 1;
        layoutWithoutTitle.setLayoutParams(layoutParams);

        // With a title, the outer layout holds the title plus an inner container, and content and
        // card styling go into the inner container.
        if (zcPageEmbed.isTitleEnabled()) {
            CustomLinearLayout embedLayout = layoutWithoutTitle;
            embedLayout.setOrientation(LinearLayout.VERTICAL);
            embedLayout.addView((CustomLinearLayout) getTitleLayout(zcPageEmbed.getTitle()));
            CustomLinearLayout layoutWithTitle = new CustomLinearLayout(act);
            layoutWithTitle.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
            layoutWithTitle.setGravity(Gravity.CENTER);
            embedLayout.addView(layoutWithTitle);
            view = layoutWithTitle;
            int padding = getDPValue("2");
            embedLayout.setPadding(padding, padding, padding, padding);
            embedLayout.setClipToPadding(false);
        }
        if (("card").equals(displayType)) {
            view.setCornerRadius(getDPValue("2"));
            ViewCompat.setElevation(view, getDPValue("2"));
        }
        View addView = null;
        // Embeds flagged as DSP can be rendered by the helper instead of a local web view; each
        // one takes a fresh id from the counter.
        if (isExternalHtmlView && zcPageEmbed.isDSPEmbed()) {
            addView = pageBuilderHelper.getHtmlFragmentForZMLDsp(act, zcPageEmbed, ++viewId);
        } else {
            // -2 equals WRAP_CONTENT, used when no explicit height is given.
            int height = -2;
            final CustomWebView webViewToAdd = new CustomWebView(act);
            webViewToAdd.setFocusable(true);
            webViewToAdd.setFocusableInTouchMode(true);
            webViewToAdd.setNestedTouchEventHandlingEnabled(true);
            // A non-empty height string is converted from dp to pixels.
            if (!zcPageEmbed.getHeight().isEmpty()) {
                height = getDPValue(zcPageEmbed.getHeight());
            }
            webViewToAdd.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)));
            String htmlValue = zcPageEmbed.getHtmlValue();
            WebSettings webSettings = webViewToAdd.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webViewToAdd.setWebChromeClient(new WebChromeClient());
            webViewToAdd.setWebViewClient(new WebViewClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webViewToAdd, true);
            }
            if (!htmlValue.isEmpty()) {
                if (htmlValue.startsWith("http") || htmlValue.startsWith("/")) {
                    // The URL is decoded before matching so encoded hosts and separators are still
                    // recognised; if decoding fails the raw value is used.
                    try {
                        htmlValue = URLDecoder.decode(htmlValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    boolean hasElement = false;
                    if (htmlValue.contains("youtube.com")) {
                        hasElement = true;
                        String payload = "";
                        // The video id is the text after "?v=", cut at "&list="; for
                        // "watch?v=abc&list=x" the id is "abc".
                        if (htmlValue.contains("?v=")) {
                            payload = htmlValue.substring((htmlValue.indexOf("?v=") + 3));
                            int andIndex = payload.indexOf("&list=");
                            if (andIndex != -1) {
                                payload = payload.substring(0, andIndex);
                            }
                        } else if (htmlValue.contains("/embed/")) {
                            payload = htmlValue.substring((htmlValue.indexOf("/embed/") + 7));
                            int andIndex1 = payload.indexOf("?list=");
                            if (andIndex1 != -1) {
                                payload = payload.substring(0, andIndex1);
                            }
                        } else {
                            hasElement = false;
                        }
                        // A recognised video is loaded as inline iframe HTML; a YouTube URL
                        // without an id falls through and is loaded directly as a URL.
                        if (hasElement) {
                            htmlValue = "<html><body><iframe width=\"100%\" height=\"250\" src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(payload) + "\"" + "frameborder=\"0\" allowfullscreen></iframe></body></html>";
                            webViewToAdd.loadData(htmlValue, "text/html", "utf-8");
                        }
                        addView = webViewToAdd;
                    } else if (ZMLUtil.isCreatorEmbedUrl(htmlValue) && null != pageBuilderHelper) {
                        hasElement = true;
                        String[] urlSections = null;
                        if (htmlValue.startsWith("http")) {
                            urlSections = ZMLUtil.splitUrl(htmlValue.substring(8));
                        } else {
                            urlSections = ZMLUtil.splitUrl(htmlValue);
                        }
                        String extType = "";
                        String queryString = "";
                        String accessType = "";
                        String linkName = "";
                        String appLinkName = "";
                        String appOwner = "";
                        String recordType = "";
                        // At least five sections are needed to read owner, app, record type and
                        // link name; a first section containing "public" leaves every field empty
                        // so the URL falls back to the web view.
                        if (urlSections.length > 4 && !urlSections[0].toLowerCase().contains("public")) {
                            appOwner = urlSections[1];
                            appLinkName = urlSections[2];
                            recordType = urlSections[3].toLowerCase();
                            linkName = urlSections[4];
                            if (recordType.equals("form-embed")) {
                                extType = "form";
                            } else if (recordType.equals("report-embed") || recordType.equals("view-embed")) {
                                extType = "report";
                            } else if (recordType.equals("page-embed")) {
                                extType = "page";
                            } else if (recordType.equals("record-summary") || (urlSections[4].toLowerCase().equals("record-edit"))) {
                                if (recordType.contains("summary")) {
                                    extType = "record_summary";
                                    if (urlSections.length > 5) {
                                        accessType = urlSections[5];
                                        if (accessType.contains("?")) {
                                            queryString = accessType.substring(accessType.indexOf("?") + 1);
                                            accessType = accessType.substring(0, accessType.indexOf("?"));
                                        } else if (urlSections.length > 6) {
                                            queryString = urlSections[6];
                                            if (queryString.startsWith("?")) {
                                                queryString = queryString.substring(1);
                                            }
                                        }
                                    }
                                } else {
                                    linkName = urlSections[3];
                                    extType = "form";
                                    if (urlSections.length > 6) {
                                        String viewLinkName = urlSections[5];
                                        String recLinkId = urlSections[6];
                                        if (recLinkId.contains("?")) {
                                            queryString = recLinkId.substring((recLinkId.indexOf("?") + 1));
                                            recLinkId = recLinkId.substring(0, recLinkId.indexOf("?"));
                                        } else if (urlSections.length > 7) {
                                            queryString = urlSections[7];
                                            if (queryString.startsWith("?")) {
                                                queryString = queryString.substring(1);
                                            }
                                        }
                                        // For record edits the view and record ids are carried as
                                        // query parameters, e.g. view "All" and record "12" with
                                        // "a=1" give "viewLinkName=All&recLinkID=12&a=1".
                                        queryString = "viewLinkName=" + viewLinkName + "&recLinkID=" + recLinkId + (!TextUtils.isEmpty(queryString.toString()) ? "&" + queryString.toString() : "");
                                    }
                                }
                            }
                            // Only a URL that yields owner, app, type and link name becomes a
                            // native fragment; otherwise the web view loads the URL as is.
                            if (!appOwner.isEmpty() && !appLinkName.isEmpty() && !extType.isEmpty() && !linkName.isEmpty()) {

                                // A query string attached to the link name takes precedence over a
                                // separate sixth section.
                                int queryStrStartIndex = linkName.indexOf("?");
                                if (queryStrStartIndex != -1) {
                                    queryString = linkName.substring(queryStrStartIndex + 1);
                                    linkName = linkName.substring(0, queryStrStartIndex);
                                } else if (urlSections.length > 5) {
                                    queryString = urlSections[5];
                                    if (queryString.startsWith("?")) {
                                        queryString = queryString.substring(1);
                                    }
                                }
                                final int displayID = getIntegerValueForID(linkName);
                                addView = pageBuilderHelper.getExternalModuleFragment(extType, appLinkName, linkName, displayID, fragment, act, queryString, accessType, null);
                                view.setBackgroundColor(Color.WHITE);
                            } else {
                                hasElement = false;
                                addView = webViewToAdd;
                            }
                        } else {
                            hasElement = false;
                            addView = webViewToAdd;
                        }
                    } else {
                        addView = webViewToAdd;
                    }
                    // Any URL not turned into inline HTML or a native fragment is loaded directly
                    // in the web view.
                    if (!hasElement) {
                        webViewToAdd.loadUrl(htmlValue);
                    }

                } else {
                    // Values that are neither absolute URLs nor paths are treated as inline HTML
                    // markup.
                    String htmlValueToLoad = htmlValue;
                    webViewToAdd.loadData(htmlValueToLoad, "text/html", null);
                    addView = webViewToAdd;
                }
            } else {
                addView = webViewToAdd;
            }
        }
        // Content always goes into the innermost container, but the outer layout is what gets
        // returned so the title stays attached.
        view.addView(addView);
        return layoutWithoutTitle;
    }

    private String getIframeHtmlForUrl(String url, String height) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><body style=\"margin:0;\"><iframe width=\"100%\" height=\"250\" src=\"" + TextUtils.htmlEncode(url) + "\" frameborder=\"0\"></iframe></body></html>";
    }

    private SpannableStringBuilder getValueToSetFromDataValue(String dataValue, ZCPageListData zcPltData) {
        SpannableStringBuilder valueToSet = new SpannableStringBuilder("");
        // Null or empty input, or missing list data, yields an empty builder rather than null.
        if (dataValue != null && !dataValue.isEmpty() && zcPltData != null) {
            int fieldTypeindex = -1, endIndex = -1;
            String valueToSetFrom = "";
            String fieldToSetValueFrom = "";
            // Each pass consumes one "${field}" token; for "Hi ${name}!" with name=Bob the result
            // is "Hi Bob" and the loop ends on "!" because no further "${" is found.
            do {
                fieldTypeindex = dataValue.indexOf("${");
                // Text after the last complete token is never appended, and an unclosed "${" stops
                // the scan without appending anything from that point.
                if (fieldTypeindex != -1) {
                    String startString = dataValue.substring(fieldTypeindex);
                    endIndex = startString.indexOf('}');
                    if (endIndex != -1) {
                        valueToSetFrom = startString.substring(startString.indexOf("${"), (startString.indexOf("}") + 1));
                        fieldToSetValueFrom = valueToSetFrom.substring((valueToSetFrom.indexOf("${") + 2), valueToSetFrom.indexOf("}"));
                    } else
                        break;
                } else
                    break;
                List<ZCPageListDataValue> s = zcPltData.getDataValues();
                for (ZCPageListDataValue z : s) {
                    if (fieldToSetValueFrom.equals(z.getField())) {
                        String beforeField = "";
                        beforeField = dataValue.substring(0, fieldTypeindex);
                        // Text before a token is appended only when the field matches a data
                        // value, so literal text around an unknown field is dropped along with the
                        // token.
                        if (beforeField.length() > 0) {
                            valueToSet.append(beforeField);
                        }
                        valueToSet.append(z.getValue());
                        break;
                    }
                }
                // The offset is taken from the original string: fieldTypeindex locates "${" and
                // endIndex is relative to that start, so this drops everything up to and including
                // the closing brace.
                dataValue = dataValue.substring(fieldTypeindex + endIndex + 1);
            } while (fieldTypeindex != -1);
        }
        return valueToSet;
    }

    /**
     * This walks the tree recursively and fills every child tagged with a field template: text
     * views get the substituted text, and image holders get downloads queued on the executor.
     */
    public void setDataValuesForTheView(View dataRow, ZCPageListData zcPltData, ExecutorService executor) {
        if (dataRow instanceof ViewGroup) {
            ViewGroup parentLayout = (ViewGroup) dataRow;
            int childCount = parentLayout.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View currentView = parentLayout.getChildAt(childIndex);
                String dataValue = (String) currentView.getTag(R.id.field_names_tag);
                if (dataValue != null) {
                    SpannableStringBuilder valueToSet = getValueToSetFromDataValue(dataValue, zcPltData);
                    if (currentView instanceof TextView) {
                        if (valueToSet == null) {
                            valueToSet = new SpannableStringBuilder("");
                        }
                        TextView fieldText = (TextView) currentView;
                        fieldText.setText(valueToSet);
                    } else if (((currentView instanceof ImageView) || (currentView instanceof FrameLayout)) && dataValue.startsWith("${")) {
                        ImageView imgVal = null;
                        if (currentView instanceof ImageView) {
                            imgVal = (ImageView) currentView;
                        } else if (currentView instanceof FrameLayout) {
                            imgVal = (ImageView) ((FrameLayout) currentView).getChildAt(0);
                        }
                        MultiImageDownloader fieldImage = new MultiImageDownloader(valueToSet.toString(), imgVal);
                        executor.execute(fieldImage);
                    } else if (currentView instanceof LinearLayout) {
                        MultiImageDownloader multiImaageDownloadAndAdd = new MultiImageDownloader(valueToSet.toString(), currentView);
                        executor.execute(multiImaageDownloadAndAdd);
                    }
                }
                setDataValuesForTheView(currentView, zcPltData, executor);
            }
        }
    }

    private void setMaxWidthToTableColumn(View cellView, int maxWidth) {
        if (cellView instanceof ViewGroup) {
            ViewGroup parentLayout = (ViewGroup) cellView;
            int childCount = parentLayout.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View currentView = parentLayout.getChildAt(childIndex);
                if (currentView instanceof TextView) {
                    TextView fieldText = (TextView) currentView;
                    fieldText.setMaxWidth(maxWidth);
                }
                setMaxWidthToTableColumn(currentView, maxWidth);
            }
        }
    }

    private TableRow getTableRowLayout(List<ZCPageLayout> currentLayouts, ZCPageListData listData, ExecutorService executorService, boolean isHeader, int rowColor, int margin) {
        TableRow tableRowtoAdd = new TableRow(act);
        tableRowtoAdd.setBackgroundColor(rowColor);
        // Each text cell is capped at 30% of the screen width, e.g. 324px on a 1080px-wide
        // display.
        int maxTextWidth = Resources.getSystem().getDisplayMetrics().widthPixels * 30 / 100;
        int padding = getDPValue("2");
        int rightMargin = margin;
        // Header rows get no bottom margin, so the header sits directly above the first data row.
        int bottomMargin = (isHeader) ? 0 : margin;
        int rightMargin1 = rightMargin;
        for (int layoutIndex = 0; layoutIndex < currentLayouts.size(); layoutIndex++) {
            // The last cell gets no right margin, so gaps appear only between cells.
            if (layoutIndex == (currentLayouts.size() - 1)) {
                rightMargin1 = 0;
            }
            ZCPageLayout layoutObj = currentLayouts.get(layoutIndex);
            View viewToAdd = getViewForLayoutObject(layoutObj, true);
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, rightMargin1, bottomMargin);
            viewToAdd.setBackgroundColor(Color.WHITE);
            viewToAdd.setPadding(padding, padding, padding, padding);
            setDataValuesForTheView(viewToAdd, listData, executorService);
            setMaxWidthToTableColumn(viewToAdd, maxTextWidth);
            // Cells not marked with adjust_tag have their widths adjusted after layout.
            if (viewToAdd.getTag(R.id.adjust_tag) == null) {
                attachViewTreeObserverToPageList((ViewGroup) viewToAdd, "width");
            }
            tableRowtoAdd.addView(viewToAdd, params);
        }
        return tableRowtoAdd;
    }
}
