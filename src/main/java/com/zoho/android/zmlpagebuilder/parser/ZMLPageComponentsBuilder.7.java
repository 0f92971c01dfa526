package com.zoho.android.zmlpagebuilder.parser;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.mikephil.charting.components.LegendData;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartSeries;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageExternalModule;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageList;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPagePanel;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRichText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTabView;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTable;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import java.util.ArrayList;
import java.util.List;

public class ZMLPageComponentsBuilder {

    protected AppCompatActivity act;
    private String xPath = "";
    private int linearLayoutParam = 0;
    protected Fragment fragment = null;
    private String displayType = "card";

    protected ZMLPageBuilderHelper pageBuilderHelper = null;

    private View checkforMaterialRippleLayout(View view) {
        if (view instanceof MaterialRippleLayout) {
            return ((MaterialRippleLayout) view).getChildAt(0);
        }
        return view;
    }

    /**
     * Chains pre-draw passes over a top-level row so that panel widths and heights are settled in
     * several passes, each pass working on sizes measured after the previous one.
     */
    private void attachViewTreeObserverToRow(final ViewGroup ll, final String attribute) {
        // The observer status is set to true here and set back to false only when the "height1"
        // stage runs.
        pageBuilderHelper.setViewTreeObserverStatus(fragment, true);
        ll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public boolean onPreDraw() {
                // Each listener removes itself before doing anything, so it runs for a single
                // pre-draw only; the next stage is chained by registering a new listener.
                ll.getViewTreeObserver().removeOnPreDrawListener(this);
                // Top-row stages run in a fixed order: "width", then "height", then "fullHeight",
                // then "height1", which clears the helper's observer status. The chain moves on
                // only through these exact strings; any other value stops it without clearing the
                // status.
                if (attribute.equals("width")) {
                    findAllPanels(ll, attribute, false);
                    attachViewTreeObserverToRow(ll, "height");
                } else if (attribute.equals("height")) {
                    findAllPanels(ll, attribute, false);
                    attachViewTreeObserverToRow(ll, "fullHeight");
                } else if (attribute.equals("height1")) {
                    findAllPanels(ll, attribute, false);
                    pageBuilderHelper.setViewTreeObserverStatus(fragment, false);
                } else if (attribute.equals("fullHeight")) {
                    adjustHeightPropertiesOfOuterRow(ll);
                    attachViewTreeObserverToRow(ll, "height1");
                }
                // Returning false cancels the current draw pass, so each stage is applied before
                // anything is drawn with stale sizes.
                return false;
            }
        });
    }

    /**
     * Runs a two-pass ("width", then "height") adjustment over every LinearLayout child of a page
     * list. The status is set true on entry and cleared only after the "height" pass.
     */
    public void attachViewTreeObserverToPageList(final ViewGroup ll, final String attribute) {
        pageBuilderHelper.setViewTreeObserverStatus(fragment, true);
        ll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                ll.getViewTreeObserver().removeOnPreDrawListener(this);
                int count = ll.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (ll.getChildAt(i) instanceof LinearLayout) {
                        ViewGroup rowLayout = (ViewGroup) ll.getChildAt(i);
                        findAllLayoutRows(rowLayout, attribute, false, 0);
                    }
                }
                if (attribute.equals("width")) {
                    // Marks the list as adjusted; after the width pass a follow-up "height" pass
                    // is registered.
                    ll.setTag(R.id.adjust_tag, -1);
                    attachViewTreeObserverToPageList(ll, "height");
                } else if (attribute.equals("height")) {
                    ll.setTag(R.id.adjust_tag, -1);
                    pageBuilderHelper.setViewTreeObserverStatus(fragment, false);
                }
                return false;
            }
        });
    }

    /**
     * Same pass as the page-list version, but rows are adjusted with the list-row flag set to
     * true. It touches no observer status and never chains a second pass, so a caller must
     * register the "height" pass itself if it is wanted.
     */
    public void attachViewTreeObserverToListRow(final android.view.ViewGroup ll, final String attribute) {
        ll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                ll.getViewTreeObserver().removeOnPreDrawListener(this);
                int count = ll.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (ll.getChildAt(i) instanceof LinearLayout) {
                        ViewGroup rowLayout = (ViewGroup) ll.getChildAt(i);
                        findAllLayoutRows(rowLayout, attribute, true, 0);
                    }
                }
                if (attribute.equals("width")) {
                    ll.setTag(R.id.adjust_tag, -1);
                } else if (attribute.equals("height")) {
                    ll.setTag(R.id.adjust_tag, -1);
                }
                return false;
            }
        });
    }

    /**
     * Builds a horizontal row of columns. In "card" mode an invisible 8dp spacer goes between
     * adjacent columns but never after the last one. Only top rows start the pre-draw adjustment
     * chain.
     */
    private View getRowLayoutToAdd(ZCPageRow rowLayout,
                                   int layoutParam, View viewToAdd) throws MarkUpException {
        View finalView;
        CustomLinearLayout llvParent = new CustomLinearLayout(act);
        llvParent.setTag(R.id.layout_tag, "row");
        llvParent.setTag(R.id.page_component_object_tag, rowLayout);
        llvParent.setClipChildren(true);
        // Any failure while building is rethrown as a MarkUpException that carries the current
        // xPath, so the error points to the markup location.
        try {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams pra = new LinearLayout.LayoutParams(params);
            if ("plain".equals(displayType)) {
                pra.setMargins(0, 0, 0, 0);
            } else {
                pra.setMargins(getDPValue("8"), getDPValue("8"), getDPValue("8"), 0);
            }
            llvParent.setOrientation(LinearLayout.HORIZONTAL);
            // A row nested inside a column drops the 8dp card margins, so they are not applied
            // twice.
            if (viewToAdd != null && viewToAdd.getTag(R.id.layout_tag) != null && viewToAdd.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.COLUMN_TAG))) {
                pra.setMargins(0, 0, 0, 0);
            }
            llvParent.setLayoutParams(pra);
            List<ZCPageColumn> columnCollection = rowLayout.getColumns();
            boolean hasElevation = false;
            for (int i = 0; i < columnCollection.size(); i++) {
                View columnView = getViewToBeAdded(columnCollection.get(i), linearLayoutParam, llvParent, false);
                if (columnView != null) {
                    llvParent.addView(columnView);
                    if ("card".equals(displayType) && i < (columnCollection.size() - 1)) {
                        View view = new View(act);
                        LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(getDPValue("8"), getDPValue("8"));
                        view.setLayoutParams(layoutPar);
                        view.setVisibility(View.INVISIBLE);
                        llvParent.addView(view);
                    }
                    // This flag is set when any column has elevation but is not read afterwards in
                    // this method.
                    if (!hasElevation && ViewCompat.getElevation(columnView) > 0) {
                        hasElevation = true;
                    }
                }
            }

            // Clip-to-padding is turned off so that child elevation shadows can draw into the
            // padding.
            llvParent.setClipToPadding(false);
            if (rowLayout.isTopRow()) {
                attachViewTreeObserverToRow(llvParent, "width");
            }
            finalView = llvParent;

        } catch (Exception e) {
            e.printStackTrace();
            MarkUpException markUpe = new MarkUpException(e.getMessage());
            markUpe.setxPathMessage(xPath);
            throw markUpe;
        }
        return finalView;
    }

    /**
     * After one global layout, stretches every column to the row's measured height. Panels, rich
     * text and charts inside a column are stretched to that height minus the column's vertical
     * padding. Nested rows recurse on their own layout.
     */
    private void adjustHeightPropertiesForView(final ViewGroup ll) {
        ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older releases need the
                // deprecated spelling.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int rowHeight = ll.getHeight();
                int columnsCount = ll.getChildCount();
                for (int j = 0; j < columnsCount; j++) {
                    View columnLayout = ll.getChildAt(j);
                    // Only children tagged as columns are resized; the card spacer views carry no
                    // layout tag and are skipped.
                    if ((columnLayout.getTag(R.id.layout_tag) == null) || !columnLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.COLUMN_TAG))) {
                        continue;
                    }
                    ViewGroup.LayoutParams columnLayoutParams = columnLayout.getLayoutParams();
                    if (columnLayout.getHeight() < rowHeight) {
                        columnLayoutParams.height = rowHeight;
                    }
                    // Example: a row 400px high and a column with 10px top and 10px bottom padding
                    // give 380px for the column's components.
                    int animationHeight = rowHeight - (columnLayout.getPaddingTop() + columnLayout.getPaddingBottom());
                    columnLayout.setLayoutParams(columnLayoutParams);
                    ViewGroup columnView = (ViewGroup) columnLayout;
                    int componentsInsideColumnCount = columnView.getChildCount();
                    for (int k = 0; k < componentsInsideColumnCount; k++) {
                        View componentView = columnView.getChildAt(k);
                        if ((componentView.getTag(R.id.layout_tag) != null) && componentView.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.PANEL_TAG))) {
                            ViewGroup.LayoutParams componentViewLayoutParams = componentView.getLayoutParams();
                            if (componentView.getHeight() < animationHeight) {
                                componentViewLayoutParams.height = animationHeight;
                            }
                            componentView.setLayoutParams(componentViewLayoutParams);
                            ViewGroup panelLayout = (ViewGroup) componentView;
                            int panelChildCount = panelLayout.getChildCount();
                            // A panel with exactly two children is treated as heading plus body.
                            // The body gets the remaining height, e.g. 380 - 60 heading = 320px,
                            // and its shorter children are stretched to that.
                            if (panelChildCount == 2) {
                                View panelChild = panelLayout.getChildAt(1);
                                View headingLayout = panelLayout.getChildAt(0);
                                int headingHeight = headingLayout.getHeight();
                                int panelChildHeight = animationHeight - headingHeight;
                                ViewGroup.LayoutParams panelChildParams = panelChild.getLayoutParams();
                                panelChildParams.height = panelChildHeight;
                                panelChild.setLayoutParams(panelChildParams);
                                ViewGroup panelChildLayout = (ViewGroup) panelChild;
                                int panelChildLayoutCount = panelChildLayout.getChildCount();
                                for (int l = 0; l < panelChildLayoutCount; l++) {
                                    View subComponent = panelChildLayout.getChildAt(l);
                                    if (subComponent.getHeight() < panelChildHeight) {
                                        ViewGroup.LayoutParams subComponentParams = subComponent.getLayoutParams();
                                        subComponentParams.height = panelChildHeight;
                                        subComponent.setLayoutParams(subComponentParams);
                                    }
                                }
                            } else {
                                for (int l = 0; l < panelChildCount; l++) {
                                    View panelChild = panelLayout.getChildAt(l);
                                    if (panelChild.getHeight() < animationHeight) {
                                        ViewGroup.LayoutParams panelChildParams = panelChild.getLayoutParams();
                                        panelChildParams.height = animationHeight;
                                        panelChild.setLayoutParams(panelChildParams);
                                    }
                                }
                            }
                        } else if ((componentView.getTag(R.id.layout_tag) != null) && componentView.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.ROW_TAG))) {
                            ViewGroup.LayoutParams nestedRowLayoutParams = componentView.getLayoutParams();
                            ((LinearLayout.LayoutParams) nestedRowLayoutParams).weight = 1;
                            componentView.setLayoutParams(nestedRowLayoutParams);
                            adjustHeightPropertiesForView((ViewGroup) componentView);
                        } else if ((componentView.getTag(R.id.layout_tag) != null) && componentView.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.RICHTEXT_TAG))) {
                            ViewGroup.LayoutParams animationNestedLayoutParams = componentView.getLayoutParams();
                            if (componentView.getHeight() < animationHeight) {
                                animationNestedLayoutParams.height = animationHeight;
                            }
                            componentView.setLayoutParams(animationNestedLayoutParams);
                        } else if ((componentView.getTag(R.id.layout_tag) != null) && componentView.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.CHART_TAG))) {
                            ViewGroup.LayoutParams chartLayoutParams = componentView.getLayoutParams();
                            // Charts are only raised, never shrunk. The minimum height is also
                            // stored in a tag so that later chart rendering can reuse it.
                            if (componentView.getHeight() < animationHeight) {
                                chartLayoutParams.height = animationHeight;
                                ViewGroup componentViewGroup = (ViewGroup) componentView;
                                int animationChildNestedLayoutCount = componentViewGroup.getChildCount();
                                if (animationChildNestedLayoutCount == 1) {
                                    int paddingTop = componentView.getPaddingTop();
                                    int paddingBottom = componentView.getPaddingBottom();
                                    int chartHeight = animationHeight - (paddingTop + paddingBottom);
                                    View animationNestedLayout = componentViewGroup.getChildAt(0);
                                    animationNestedLayout.setMinimumHeight(chartHeight);
                                    animationNestedLayout.setTag(R.id.chart_minimum_height_tag, chartHeight);
                                } else if (animationChildNestedLayoutCount == 2) {
                                    View animationSecondChild = componentViewGroup.getChildAt(1);
                                    int chartHeight = animationHeight - componentViewGroup.getChildAt(0).getHeight() - (componentView.getPaddingTop() + componentView.getPaddingBottom());
                                    View chartView = ((ViewGroup) animationSecondChild).getChildAt(0);
                                    chartView.setMinimumHeight(chartHeight);
                                    chartView.setTag(R.id.chart_minimum_height_tag, chartHeight);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a weighted column with width 0 and weight 1, so columns share the row width equally.
     * Only the first non-empty content kind is rendered, checked in this order: components,
     * panels, graph, rich text, embed, external module, lists, tables, tab.
     */
    private View getColumnLayoutToAdd(ZCPageColumn columnLayout, int layoutParam, View viewToAdd) throws MarkUpException {
        View finalView;
        CustomLinearLayout llColumn = new CustomLinearLayout(act);
        llColumn.setTag(R.id.layout_tag, "column");
        llColumn.setTag(R.id.page_component_object_tag, columnLayout);
        llColumn.setClipChildren(true);
        try {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams pra = new LinearLayout.LayoutParams(params);
            pra.weight = 1;
            View columnView = getViewWithParams(columnLayout, pra, llColumn);
            // This cast assumes getViewWithParams returns a CustomLinearLayout for a column.
            CustomLinearLayout columnViewLayout = (CustomLinearLayout) columnView;
            columnViewLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (columnLayout.getPageComponents().size() > 0) {
                columnViewLayout.setOrientation(LinearLayout.VERTICAL);
                List<ZCPageComponent> componentCollection = columnLayout.getPageComponents();
                for (int i = 0; i < componentCollection.size(); i++) {
                    View componentView = getViewToBeAdded(componentCollection.get(i), linearLayoutParam, columnViewLayout, false);
                    if (componentView != null) {
                        // Every item after the first gets a 20px top margin as spacing; the first
                        // stays flush with the column top.
                        if (columnViewLayout.getChildCount() > 0) {
                            LinearLayout.LayoutParams componentViewParams = (LinearLayout.LayoutParams) componentView.getLayoutParams();
                            componentViewParams.topMargin = 20;
                        }
                        columnViewLayout.addView(componentView);
                    }
                }
            } else if (columnLayout.getPanels().size() > 0) {
                List<ZCPagePanel> panelCollection = columnLayout.getPanels();
                for (int i = 0; i < panelCollection.size(); i++) {
                    ZCPagePanel panel = panelCollection.get(i);
                    // A titled-less card gets 2dp padding so its shadow is not clipped by the
                    // column edge.
                    if (panel.isCard() && !panel.isTitleEnabled()) {
                        int padding = getDPValue("2");
                        columnViewLayout.setPadding(padding, padding, padding, padding);
                    }
                    View componentView = getViewToBeAdded(panel, linearLayoutParam, columnViewLayout, false);
                    if (componentView != null) {
                        if (columnViewLayout.getChildCount() > 0) {
                            LinearLayout.LayoutParams componentViewParams = (LinearLayout.LayoutParams) componentView.getLayoutParams();
                            // Panels get no extra top margin; their parameters are reassigned
                            // unchanged.
                            componentView.setLayoutParams(componentViewParams);
                        }
                        columnViewLayout.addView(componentView);
                    }
                }
            } else if (columnLayout.getGraph() != null) {
                ZCPageGraph graphColumn = columnLayout.getGraph();
                if ("card".equals(displayType) && !graphColumn.isTitleEnabled()) {
                    int padding = getDPValue("2");
                    columnViewLayout.setPadding(padding, padding, padding, padding);
                }
                View componentView = getViewToBeAdded(graphColumn, linearLayoutParam, columnViewLayout, false);
                if (componentView != null) {
                    columnViewLayout.addView(componentView);
                }
            } else if (columnLayout.getPageRichTxt().size() > 0) {
                List<ZCPageRichText> richTxtCollection = columnLayout.getPageRichTxt();
                for (int i = 0; i < richTxtCollection.size(); i++) {
                    View componentView = getViewToBeAdded(richTxtCollection.get(i), linearLayoutParam, columnViewLayout, false);
                    if (componentView != null) {
                        if (columnViewLayout.getChildCount() > 0) {
                            LinearLayout.LayoutParams componentViewParams = (LinearLayout.LayoutParams) componentView.getLayoutParams();
                            componentViewParams.topMargin = 20;
                        }
                        columnViewLayout.addView(componentView);
                    }
                }
            } else if (columnLayout.getPageEmbed() != null) {
                ZCPageEmbed embedCollection = columnLayout.getPageEmbed();
                if ("card".equals(displayType) && !embedCollection.isTitleEnabled()) {
                    int padding = getDPValue("2");
                    columnViewLayout.setPadding(padding, padding, padding, padding);
                }
                View componentView = getViewToBeAdded(embedCollection, linearLayoutParam, columnViewLayout, false);
                if (componentView != null) {
                    columnViewLayout.addView(componentView);
                }
            }else if (columnLayout.getPageExternalModule() != null) {
                ZCPageExternalModule externalModuleCollection = columnLayout.getPageExternalModule();
                if ("card".equals(displayType) && !externalModuleCollection.isTitleEnabled()) {
                    int padding = getDPValue("2");
                    columnViewLayout.setPadding(padding, padding, padding, padding);
                }
                View componentView = getViewToBeAdded(externalModuleCollection, linearLayoutParam, columnViewLayout, false);
                if (componentView != null) {
                    columnViewLayout.addView(componentView);
                }
            } else if (columnLayout.getPageLists().size() > 0) {
                List<ZCPageList> listsCollection = columnLayout.getPageLists();
                for (int i = 0; i < listsCollection.size(); i++) {
                    View componentView = getViewToBeAdded(listsCollection.get(i), linearLayoutParam, columnViewLayout, false);
                    if (componentView != null) {
                        if (columnViewLayout.getChildCount() > 0) {
                            LinearLayout.LayoutParams componentViewParams = (LinearLayout.LayoutParams) componentView.getLayoutParams();
                            componentViewParams.topMargin = 20;
                        }
                        columnViewLayout.addView(componentView);
                    }
                }
            } else if (columnLayout.getPageTables().size() > 0) {
                List<ZCPageTable> tableCollection = columnLayout.getPageTables();
                for (int i = 0; i < tableCollection.size(); i++) {
                    View componentView = getViewToBeAdded(tableCollection.get(i), linearLayoutParam, columnViewLayout, false);
                    if (componentView != null) {
                        if (columnViewLayout.getChildCount() > 0) {
                            LinearLayout.LayoutParams componentViewParams = (LinearLayout.LayoutParams) componentView.getLayoutParams();
                            componentViewParams.topMargin = 20;
                        }
                        columnViewLayout.addView(componentView);
                    }
                }
            } else if (columnLayout.getPageTab() != null) {
                ZCPageTabView tabCollection = columnLayout.getPageTab();
                if ("card".equals(displayType) && !tabCollection.isTitleEnabled()) {
                    int padding = getDPValue("2");
                    columnViewLayout.setPadding(padding, padding, padding, padding);
                }

                View componentView = getViewToBeAdded(tabCollection, linearLayoutParam, columnViewLayout, false);
                if (componentView != null) {
                    columnViewLayout.addView(componentView);
                }
            }
            columnViewLayout.setClipToPadding(false);
            finalView = columnViewLayout;
        } catch (Exception e) {
            e.printStackTrace();
            MarkUpException markUpe = new MarkUpException(e.getMessage());
            markUpe.setxPathMessage(xPath);
            throw markUpe;
        }
        return finalView;
    }

    /**
     * Builds one legend entry per series, keeping the series order. A null input yields an empty
     * list, never null.
     */
    private List<LegendData> getLegendDataList(List<ChartSeries> chartSeries) {
        List<LegendData> legendsList = new ArrayList<>();
        if (chartSeries != null) {
            for (ChartSeries chartSerie : chartSeries) {
                legendsList.add(new LegendData(chartSerie.getSeriesName(),chartSerie.getSeriesColor()));
            }
        }
        return legendsList;
    }

}
