/*
 * Column container in the page tree. It holds lists of panels, plain components, page lists,
 * tables and rich text, plus at most one graph, embed, tab view and external module, together with
 * border colours for each side and a border width. Both constructors set the same defaults, empty
 * lists and null single children, so the list getters return non-null until a setter passes null.
 * The no-argument constructor leaves the base compType at -1, while the other passes the given
 * type code to ZCPageComponent. Everything here is plain storage filled by callers, including the
 * flag set through setHasRowChild.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains information about the component of type column which includes the list of components and their properties .
 */
public class ZCPageColumn extends ZCPageComponent {

    private List<ZCPagePanel> panels;
    private List<ZCPageComponent> pageComponents;
    private List<ZCPageList> pageLists;
    private List<ZCPageTable> pageTables;
    /**
     * Single-valued slots: each holds one child or null, and its setter replaces the previous
     * child.
     */
    private ZCPageGraph pageGraph;
    private ZCPageEmbed pageEmbed;
    private ZCPageTabView pageTab;
    private ZCPageExternalModule pageExternalModule;
    private List<ZCPageRichText> pageRichTxt;
    /**
     * Empty by default. borderColor and the four side colours are stored independently, and no
     * fallback from one to another happens here.
     */
    private String borderColor;
    private String borderLeftColor;
    private String borderTopColor;
    private String borderRightColor;
    private String borderBottomColor;
    /**
     * Kept as text with a default of "1"; no unit is attached and no parsing happens here.
     */
    private String borderWidth;
    private boolean isHasRowChild;

    /**
     * Relies on the implicit super() call, so getCompType returns -1 for columns built this way.
     */
    public ZCPageColumn() {
        panels = new ArrayList<>();
        pageLists = new ArrayList<>();
        pageComponents = new ArrayList<>();
        pageTables = new ArrayList<>();
        this.pageGraph = null;
        this.pageEmbed = null;
        this.pageTab = null;
        this.pageExternalModule = null;
        this.pageRichTxt = new ArrayList<>();
        this.borderColor = "";
        this.borderLeftColor = "";
        this.borderTopColor = "";
        this.borderRightColor = "";
        this.borderBottomColor = "";
        this.borderWidth = "1";
        this.isHasRowChild = false;
    }

    /**
     * Repeats the no-argument defaults field by field, so a new field or default must be added to
     * both constructors.
     */
    public ZCPageColumn(int compType) {
        super(compType);
        this.panels = new ArrayList<>();
        this.pageLists = new ArrayList<>();
        this.pageComponents = new ArrayList<>();
        this.pageTables = new ArrayList<>();
        this.pageGraph = null;
        this.pageEmbed = null;
        this.pageTab = null;
        this.pageExternalModule = null;
        this.pageRichTxt = new ArrayList<>();
        this.borderColor = "";
        this.borderLeftColor = "";
        this.borderTopColor = "";
        this.borderRightColor = "";
        this.borderBottomColor = "";
        this.borderWidth = "1";
        this.isHasRowChild = false;
    }

    /**
     * Reports only panels and plain components; the other children are left out.
     */
    @Override
    public String toString() {
        return "panels: " + panels + "\n row: " + pageComponents;
    }

    public List<ZCPagePanel> getPanels() {
        return panels;
    }

    /**
     * Setters store the given list reference as it is, so null is accepted and the matching getter
     * then returns null.
     */
    public void setPanels(List<ZCPagePanel> panels) {
        this.panels = panels;
    }

    public List<ZCPageList> getPageLists() {
        return pageLists;
    }

    public void setPageLists(List<ZCPageList> pageList) {
        this.pageLists = pageList;
    }

    public List<ZCPageComponent> getPageComponents() {
        return pageComponents;
    }

    public void setPageComponents(List<ZCPageComponent> pageComponents) {
        this.pageComponents = pageComponents;
    }

    public boolean isHasRowChild() {
        return isHasRowChild;
    }

    public void setHasRowChild(boolean isHasRowChild) {
        this.isHasRowChild = isHasRowChild;
    }

    /**
     * getGraph and setGraph read and write the pageGraph field.
     */
    public ZCPageGraph getGraph() {
        return this.pageGraph;
    }

    public void setGraph(ZCPageGraph graph) {
        this.pageGraph = graph;
    }

    public List<ZCPageRichText> getPageRichTxt() {
        return this.pageRichTxt;
    }

    public void setPageRichTxt(List<ZCPageRichText> richTxt) {
        this.pageRichTxt = richTxt;
    }

    public ZCPageEmbed getPageEmbed() {
        return this.pageEmbed;
    }

    public void setPageEmbed(ZCPageEmbed comp) {
        this.pageEmbed = comp;
    }

    public ZCPageExternalModule getPageExternalModule() {
        return this.pageExternalModule;
    }

    public void setPageExternalModule(ZCPageExternalModule comp) {
        this.pageExternalModule = comp;
    }

    public String getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(String color) {
        this.borderColor = color;
    }

    public String getBorderLeftColor() {
        return this.borderLeftColor;
    }

    public void setBorderLeftColor(String color) {
        this.borderLeftColor = color;
    }

    public String getBorderTopColor() {
        return this.borderTopColor;
    }

    public void setBorderTopColor(String color) {
        this.borderTopColor = color;
    }

    public String getBorderRightColor() {
        return this.borderRightColor;
    }

    public void setBorderRightColor(String color) {
        this.borderRightColor = color;
    }

    public String getBorderBottomColor() {
        return this.borderBottomColor;
    }

    public void setBorderBottomColor(String color) {
        this.borderBottomColor = color;
    }

    public String getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(String width) {
        this.borderWidth = width;
    }

    public List<ZCPageTable> getPageTables() {
        return pageTables;
    }

    public void setPageTables(List<ZCPageTable> pageTables) {
        this.pageTables = pageTables;
    }

    public ZCPageTabView getPageTab() {
        return this.pageTab;
    }

    public void setPageTab(ZCPageTabView pageTab) {
        this.pageTab = pageTab;
    }
}
