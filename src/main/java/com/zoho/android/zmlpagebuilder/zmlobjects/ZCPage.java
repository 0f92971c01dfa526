/*
 * Root model of a built page: an ordered list of rows, a navigation title, a background colour,
 * header and navigation actions, components whose data comes from outside, floating-menu settings,
 * print and PDF flags, and a client task string. Callers fill it through setters after
 * construction. The constructor gives non-null defaults for rows, title, colour and both action
 * lists, while the external component list, floating items and client task string start null.
 * getExternalDataComponentIds derives an id list from the external component list each time it is
 * called.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import com.zoho.android.zmlpagebuilder.util.FloatingMenuItem;
import com.zoho.android.zmlpagebuilder.util.PageActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains the complete page of the zmlbuilder which includes all the page components,page actions and page background color
 *
 */

public class ZCPage {

    private List<ZCPageRow> pageRows;
    private String navigationTitle;
    private String bgColor;
    private List<ZCPageAction> pageHeaderActions;
    private List<ZCPageAction> pageNavigationActions;
    /**
     * Stays null until setExternalDataComponentList is called, and getExternalDataComponentIds
     * passes that null through.
     */
    private List<ZCPageComponent> externalDataComps;
    private List<FloatingMenuItem> floatingMenuItems;
    private boolean isFloatingMenuActionsEnabled;
    private boolean isPrintEnabled;
    private boolean isPdfEnabled;
    /**
     * Left null by the constructor, so readers of getClientTaskString must handle null until
     * setClientTaskString runs.
     */
    private String clientTaskString;

    public ZCPage() {
        this.pageRows = new ArrayList<>();
        this.navigationTitle = "";
        this.pageHeaderActions = new ArrayList<>();
        this.pageNavigationActions = new ArrayList<>();
        this.bgColor = "";
        this.isFloatingMenuActionsEnabled = false;
        this.isPrintEnabled = false;
        this.isPdfEnabled = false;
        this.clientTaskString = null;
    }

    @Override
    public String toString() {
        return "rows: " + pageRows;
    }

    public List<ZCPageRow> getPageRows() {
        return pageRows;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through
     * getPageRows, and null is accepted.
     */
    public void setPageRows(List<ZCPageRow> pageRows) {
        this.pageRows = pageRows;
    }

    public void setNavigationTitle(String navigationTitle) {
        this.navigationTitle = navigationTitle;
    }

    public String getNavigationTitle() {
        return navigationTitle;
    }

    public List<ZCPageAction> getPageHeaderActions() {
        return pageHeaderActions;
    }

    public void setPageHeaderActions(List<ZCPageAction> pageHeaderActions) {
        this.pageHeaderActions = pageHeaderActions;
    }

    public List<ZCPageAction> getPageNavigationActions() {
        return pageNavigationActions;
    }

    public void setPageNavigationActions(List<ZCPageAction> pageNavigationActions) {
        this.pageNavigationActions = pageNavigationActions;
    }

    public void setBgColor(String color) {
        this.bgColor = color;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Builds a new list on each call and skips null components. It returns null, not an empty
     * list, when no component list was ever set, so callers must tell the two apart. Example:
     * components with ids a and b plus one null entry give [a, b].
     */
    public List<String> getExternalDataComponentIds() {
        if (externalDataComps == null) {
            return null;
        }
        List<String> comps = new ArrayList<>();
        for (ZCPageComponent comp : externalDataComps) {
            if (comp != null) {
                comps.add(comp.getComponentID());
            }
        }
        return comps;
    }

    public List<ZCPageComponent> getExternalDataComponentList() {
        return externalDataComps;
    }

    public void setExternalDataComponentList(List<ZCPageComponent> comps) {
        this.externalDataComps = comps;
    }

    public boolean isFloatingMenuActionsEnabled() {
        return isFloatingMenuActionsEnabled;
    }

    public void setFloatingMenuActionsEnabled(boolean floatingMenuActionsEnabled) {
        isFloatingMenuActionsEnabled = floatingMenuActionsEnabled;
    }

    public void setFloatingMenuItems(List<FloatingMenuItem> floatingMenuItems) {
        this.floatingMenuItems = floatingMenuItems;
    }

    public List<FloatingMenuItem> getFloatingMenuItems() {
        List<FloatingMenuItem> items = new ArrayList<>();
        return items;
    }

    private ZCPageAction getDummyPageAction(String url) {
        ZCPageAction pageAction = new ZCPageAction(PageActionType.OPEN_LINK);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("link", url);
        paramsMap.put("target", "new-window");
        pageAction.setParamsMap(paramsMap);
        return pageAction;
    }

    public void setPrintEnabled(boolean enabled) {
        isPrintEnabled = enabled;
    }

    public void setPdfEnabled(boolean enabled) {
        isPdfEnabled = enabled;
    }

    public boolean isPrintEnabled() {
        return isPrintEnabled;
    }

    public boolean isPdfEnabled() {
        return isPdfEnabled;
    }

    public void setClientTaskString(String taskString) {
        clientTaskString = taskString;
    }

    public String getClientTaskString() {
        return clientTaskString;
    }
}
