package com.zoho.android.zmlpagebuilder.parser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import com.github.mikephil.charting.utils.Utils;
import com.squareup.picasso.Picasso;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageButton;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageExternalModule;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLine;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageList;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPagePanel;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageProgress;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSpacer;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTabView;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTable;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCTitle;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZMLPageComponentsBuilder {


    @SuppressLint("StaticFieldLeak")
    private static Picasso picasso;

    private LruCache<Object, Bitmap> mMemoryCache;

    private Document document = null;
    private String xPath = "";
    private int linearLayoutParam = 0;
    private int relativeLayoutParam = 1;
    protected Fragment fragment = null;
    private NestedScrollView rootScroll = null;
    private String displayType = "card";
    protected boolean isRecordParsing = false;
    protected boolean isRecordListing = true;
    protected int printPageWidth;
    protected List<String> fieldTags = new ArrayList<>();
    private double printHeightRatio;
    private double printWidthRatio;
    protected List<ZCPageComponent> externalDataComps;
    protected boolean isFromPrint;

    protected ZMLPageBuilderHelper pageBuilderHelper = null;
    protected AppCompatActivity act;
    private float scale = 1.0f;
    private boolean isExternalHtmlView = true;
    private int viewId = 1000;
    private int themeColor = Color.BLACK;
    private boolean isZMLPagePrint = true;


    protected static final boolean IS_LAYOUT_OPTIMIZATION_ENABLED = false;
    protected static final String PLAINVIEW_BORDER_COLOR = "#d0d0d0";
    protected static final String PLAINVIEW_BORDER_COLOR_PRINT = "#efefef";
    protected static final String PLAINVIEW_BORDER_WIDTH = "0.6";
    protected static final int X_AXIS_LABEL_ROTATION_DEGREE = 65;

    public ZMLPageComponentsBuilder() {
        // The cache budget is counted in kilobytes. For example, a 256 MB heap gives 262144 KB,
        // and an eighth of that is a 32768 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<Object, Bitmap>(cacheSize) {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            protected int sizeOf(Object key, Bitmap bitmap) {
                // The entry size must use the same kilobyte unit as the budget; a byte count here
                // would fill the cache about 1024 times sooner.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void setActivity(AppCompatActivity act) {
        this.act = act;
        // The display density is cached here, so setActivity must run before anything reads scale;
        // until then it stays at 1.0.
        scale = this.act.getResources().getDisplayMetrics().density;
        Utils.init(act);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPageBuilderHelper(ZMLPageBuilderHelper pageBuilderHelper, int themeColor) {
        this.pageBuilderHelper = pageBuilderHelper;
        this.themeColor = themeColor;
    }

    public ZMLPageBuilderHelper getPageBuilderHelper() {
        return pageBuilderHelper;
    }

    public String ReadFromfile() {
        StringBuilder text = new StringBuilder();
        try {
            File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

            File file = new File(sdcard, "page_zml.txt");

            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return (text.toString());
    }

    public ZCPage getPageObjectFromZML(String zmlText) throws MarkUpException {
        ZCPage mPage = new ZCPage();
        logLargeString(zmlText);

        // The external-data list is replaced on every parse, so components from an earlier page
        // never leak into this one.
        externalDataComps = new ArrayList<>();

        try {
            document = stringToDocument(zmlText);

            // Drop whitespace-only text nodes before walking the tree
            XPath xpath = XPathFactory.newInstance().newXPath();
            NodeList nodeList = (NodeList) xpath.compile("//text()[normalize-space(.) = '']").evaluate(
                    document,
                    XPathConstants.NODESET);

            // The node set is evaluated in full before any removal, and each hit is detached from
            // its own parent.
            for (int i = 0; i < nodeList.getLength(); ++i) {
                Node toBeRemovedNode = nodeList.item(i);
                toBeRemovedNode.getParentNode().removeChild(toBeRemovedNode);
            }

            NodeList childNodes = document.getChildNodes();

            // Only a top-level element named exactly "zml" is read; any other root leaves the
            // returned page empty.
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                if (node.getNodeName().equals("zml")) {
                    NodeList zmlChildNodes = node.getChildNodes();
                    NamedNodeMap attributeList = node.getAttributes();
                    // Unrecognised root attributes are skipped, and boolean flags read anything
                    // other than "true" (case-insensitive) as false.
                    for (int j = 0; j < attributeList.getLength(); j++) {
                        Node attributeNode = attributeList.item(j);
                        String attributeName = attributeNode.getNodeName();
                        String attributeValue = attributeNode.getNodeValue();
                        PageBuilderAttributes pageBuilderAttributeType = PageBuilderAttributes.getTagType(attributeName);
                        switch (pageBuilderAttributeType) {
                            case BG_COLOR_ATTRIBUTE:
                                mPage.setBgColor(attributeValue);
                                break;
                            case PAGE_PRINT:
                                mPage.setPrintEnabled(Boolean.parseBoolean(attributeValue));
                                break;
                            case PAGE_PDF:
                                mPage.setPdfEnabled(Boolean.parseBoolean(attributeValue));
                                break;
                            default:
                                break;
                        }
                    }
                    for (int k = 0; k < zmlChildNodes.getLength(); k++) {
                        Node childNode = zmlChildNodes.item(k);
                        PageBuilderTags pageBuilderTags = PageBuilderTags.getTagType(childNode.getNodeName());
                        switch (pageBuilderTags) {
                            case HEAD_TAG:
                                mPage = getPageActions(childNode, mPage);
                                break;

                            // Layout and body are handled the same way. If both appear, the one
                            // later in the document sets the page rows.
                            case LAYOUT_TAG:
                            case BODY_TAG:
                                List<ZCPageRow> pageRows = new ArrayList<>();
                                boolean isOneByOne = false;
                                NamedNodeMap parentNodeListAttributes = childNode.getAttributes();
                                // Only the exact value "onebyone" switches to the flattened mobile
                                // layout; any other value uses the row and column layout.
                                if (parentNodeListAttributes.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.DEVICE_CONFIG_ATTRIBUTE)) != null) {
                                    String config = parentNodeListAttributes.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.DEVICE_CONFIG_ATTRIBUTE)).getNodeValue();
                                    if (config != null && config.equals("onebyone")) {
                                        isOneByOne = true;
                                    }
                                }
                                // The display type is only ever switched to "plain" here and never
                                // set back. Once a plain page is parsed, later parses on the same
                                // builder keep plain borders.
                                if (parentNodeListAttributes.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.DISPLAY_TYPE)) != null) {
                                    String xmlString = parentNodeListAttributes.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.DISPLAY_TYPE)).getNodeValue();
                                    if (xmlString.equals("plain")) {
                                        displayType = "plain";
                                    }
                                }
                                if (isOneByOne) {
                                    pageRows = getRowsForMobilePage(childNode);
                                } else {
                                    pageRows = getRowsForThePage(childNode);
                                }
                                mPage.setPageRows(pageRows);
                                // This is the same list filled while the rows were built, so it is
                                // attached after the rows are complete.
                                mPage.setExternalDataComponentList(externalDataComps);
                                break;

                            case TASKS_TAG:
                                mPage.setClientTaskString(getCharacterDataFromElement(childNode));
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        } catch (XPathExpressionException e) {

            throw new MarkUpException(1001, "XPathExpressionException");
        } catch (MarkUpException e) {

            throw new MarkUpException(1001, e.getExceptionMessage());
        }
        return mPage;
    }


    /**
     * Only children named "menus" are examined. Within them, a later header or navigation menu
     * replaces an earlier one of the same kind.
     */
    private ZCPage getPageActions(Node headNode, ZCPage mPage) {

        NodeList headNodeList = headNode.getChildNodes();
        for (int i = 0; i < headNodeList.getLength(); i++) {
            Node node = headNodeList.item(i);
            if (node.getNodeName().equals("menus")) {
                NodeList menusNodeList = node.getChildNodes();
                for (int j = 0; j < menusNodeList.getLength(); j++) {
                    Node childNode = menusNodeList.item(j);
                    PageBuilderTags pageBuilderTags = PageBuilderTags.getTagType(childNode.getNodeName());
                    switch (pageBuilderTags) {
                        case HEADER_MENU_TAG:
                            mPage.setPageHeaderActions(getActionsList(childNode));
                            break;

                        case NAVIGATION_MENU_TAG:
                            mPage.setPageNavigationActions(getActionsList(childNode));
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        return mPage;
    }


    /**
     * Exactly one entry is appended for each child named "item", in document order. Other child
     * names are skipped.
     */
    private List<ZCPageAction> getActionsList(Node childNode) {
        List<ZCPageAction> pageActionList = new ArrayList<>();

        NodeList menuList = childNode.getChildNodes();

        for (int i = 0; i < menuList.getLength(); i++) {
            Node item = menuList.item(i);
            if (item.getNodeName().equals("item")) {
                item.getAttributes();
                ZCPageAction zcPageAction = null;
                pageActionList.add(zcPageAction);
            }
        }
        return pageActionList;
    }


    /**
     * Each component is wrapped in its own row holding a single column, so a flattened page stacks
     * one component per row. The instanceof chain decides which column slot it fills; an unmatched
     * type leaves an empty column.
     */
    private ZCPageRow addComponentToRowLayout(Object componentObject) {
        ZCPageRow row = new ZCPageRow(4);
        ZCPageColumn pageColumn = new ZCPageColumn(5);
        ArrayList<ZCPagePanel> pagePanels = new ArrayList<>();
        ArrayList<ZCPageList> pageLists = new ArrayList<>();
        ArrayList<ZCPageTable> pageTables = new ArrayList<>();
        ArrayList<ZCPageColumn> columns = new ArrayList<>();
        ArrayList<ZCPageComponent> pageComponents = new ArrayList<>();
        if (componentObject instanceof ZCPagePanel) {
            pagePanels.add((ZCPagePanel) componentObject);
            pageColumn.setPanels(pagePanels);
        } else if (componentObject instanceof ZCPageGraph) {
            pageColumn.setGraph((ZCPageGraph) componentObject);
        } else if (componentObject instanceof ZCPageEmbed) {
            pageColumn.setPageEmbed((ZCPageEmbed) componentObject);
        } else if (componentObject instanceof ZCPageExternalModule) {
            pageColumn.setPageExternalModule((ZCPageExternalModule) componentObject);
        } else if (componentObject instanceof ZCPageList) {
            pageLists.add((ZCPageList) componentObject);
            pageColumn.setPageLists(pageLists);
        } else if (componentObject instanceof ZCPageTable) {
            pageTables.add((ZCPageTable) componentObject);
            pageColumn.setPageTables(pageTables);
        }  else if (componentObject instanceof ZCPageButton) {
            pageComponents.add((ZCPageButton) componentObject);
        } else if (componentObject instanceof ZCPageLine) {
            pageComponents.add((ZCPageLine) componentObject);
        } else if (componentObject instanceof ZCPageProgress) {
            pageComponents.add((ZCPageProgress) componentObject);
        } else if (componentObject instanceof ZCPageSpacer) {
            pageComponents.add((ZCPageSpacer) componentObject);
        } else if (componentObject instanceof ZCPageTabView) {
            pageColumn.setPageTab((ZCPageTabView) componentObject);
        }
        // The component list is always set, even when empty, so the column never holds a null
        // component list.
        pageColumn.setPageComponents(pageComponents);
        // In plain mode each stacked single-column row gets only a bottom divider, since it has no
        // sibling column needing a left border.
        if ("plain".equals(displayType)) {
            pageColumn.setBorderBottomColor(PLAINVIEW_BORDER_COLOR);
            pageColumn.setBorderWidth(PLAINVIEW_BORDER_WIDTH);
        }
        columns.add(pageColumn);
        row.setColumns(columns);
        return row;
    }

    /**
     * This walks rows into columns and columns into nested rows recursively, appending leaf
     * components to componentsList in document order. Nesting depth is therefore lost, and every
     * leaf becomes a top-level entry.
     */
    private void getComponentsForMobilePage(Node parentNode, PageBuilderTags componentType, List<Object> componentsList) {
        int i;
        NodeList nodeList = null;
        Object tempComponent;
        if (componentType.equals(PageBuilderTags.ROW_TAG)) {
            nodeList = parentNode.getChildNodes();
            for (i = 0; i < nodeList.getLength(); i++) {
                Node LayoutComponentNode = nodeList.item(i);

                PageBuilderTags componentType1 = PageBuilderTags.getTagType(LayoutComponentNode.getNodeName());
                if (componentType1.equals(PageBuilderTags.COLUMN_TAG)) {
                    getComponentsForMobilePage(LayoutComponentNode, componentType1, componentsList);
                }
            }
        } else if (componentType.equals(PageBuilderTags.COLUMN_TAG)) {
            nodeList = parentNode.getChildNodes();
            for (i = 0; i < nodeList.getLength(); i++) {
                Node LayoutComponentNode = nodeList.item(i);

                PageBuilderTags componentType1 = PageBuilderTags.getTagType(LayoutComponentNode.getNodeName());
                // A panel or chart is taken only when it is the sole child of its column;
                // otherwise it is skipped. The other component kinds are taken regardless of
                // sibling count.
                if (componentType1.equals(PageBuilderTags.PANEL_TAG) && (nodeList.getLength() == 1)) {
                    tempComponent = (ZCPagePanel) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempComponent);
                } else if (componentType1.equals(PageBuilderTags.CHART_TAG) && (nodeList.getLength() == 1)) {
                    tempComponent = (ZCPageGraph) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempComponent);
                } else if (componentType1.equals(PageBuilderTags.ROW_TAG)) {
                    getComponentsForMobilePage(LayoutComponentNode, componentType1, componentsList);
                } else if (componentType1.equals(PageBuilderTags.FORM_TAG) || componentType1.equals(PageBuilderTags.REPORT_TAG) || componentType1.equals(PageBuilderTags.CUSTOM_MODULE_TAG)) {
                    ZCPageExternalModule tempModule = (ZCPageExternalModule) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempModule);
                } else if (componentType1.equals(PageBuilderTags.EMBED_TAG) || componentType1.equals(PageBuilderTags.DSP_TAG)) {
                    ZCPageEmbed tempEmbed = (ZCPageEmbed) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempEmbed);
                } else if (componentType1.equals(PageBuilderTags.LIST_TAG)) {
                    ZCPageList tempList = (ZCPageList) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempList);
                } else if (componentType1.equals(PageBuilderTags.TABLE_TAG)) {
                    ZCPageTable tempTable = (ZCPageTable) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempTable);
                }  else if (componentType1.equals(PageBuilderTags.BUTTON_TAG)) {
                    ZCPageButton tempButton = (ZCPageButton) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempButton);
                } else if (componentType1.equals(PageBuilderTags.LINE_TAG)) {
                    ZCPageLine templine = (ZCPageLine) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(templine);
                } else if (componentType1.equals(PageBuilderTags.PROGRESS_TAG)) {
                    ZCPageProgress tempProgress = (ZCPageProgress) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempProgress);
                } else if (componentType1.equals(PageBuilderTags.SPACER_TAG)) {
                    ZCPageSpacer tempSpacer = (ZCPageSpacer) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempSpacer);
                } else if (componentType1.equals(PageBuilderTags.TAB_VIEW_TAG)) {
                    ZCPageTabView tempTabView = (ZCPageTabView) getComponentToBeAdded(componentType1, LayoutComponentNode);
                    componentsList.add(tempTabView);
                }
            }
        }
    }


    /**
     * Only row children of the body are read; any other direct child of the body is ignored in
     * this layout.
     */
    private List<ZCPageRow> getRowsForMobilePage(Node bodyNode) {
        int i;
        List<ZCPageRow> rowList = new ArrayList<>();
        List<Object> componentsList = new ArrayList<>();
        NodeList nodeList = bodyNode.getChildNodes();
        for (i = 0; i < nodeList.getLength(); i++) {
            Node tempNode = nodeList.item(i);
            PageBuilderTags componentType = PageBuilderTags.getTagType(tempNode.getNodeName());
            if (componentType.equals(PageBuilderTags.ROW_TAG)) {
                getComponentsForMobilePage(tempNode, componentType, componentsList);
            }
        }
        // Rows are built after the whole tree is collected, so their order matches the depth-first
        // order of the leaves.
        for (i = 0; i < componentsList.size(); i++) {
            final ZCPageRow row = addComponentToRowLayout(componentsList.get(i));
            rowList.add(row);
        }
        return rowList;
    }


    /**
     * Every body child goes through the generic component factory, but only results that are rows
     * are kept; anything else at this level is dropped.
     */
    private List<ZCPageRow> getRowsForThePage(Node bodyNode) {
        int i;
        List<ZCPageRow> rowList = new ArrayList<>();
        NodeList nodeList = bodyNode.getChildNodes();
        for (i = 0; i < nodeList.getLength(); i++) {
            Node tempNode = nodeList.item(i);
            PageBuilderTags componentType = PageBuilderTags.getTagType(tempNode.getNodeName());
            final Object tempComponent = getComponentToBeAdded(componentType, tempNode);
            if (tempComponent instanceof ZCPageRow) {
                rowList.add((ZCPageRow) tempComponent);
            }
        }
        return rowList;
    }


    /**
     * Builds one row from its column children and then evenly sizes the column titles so headers
     * line up across the row.
     */
    private ZCPageRow getIndividualRow(Node componentNode) {
        int i;
        ZCPageComponent tempComponent = getComponentWithProperties(new ZCPageRow(4), componentNode);
        ZCPageRow tempRow = (ZCPageRow) tempComponent;
        List<ZCPageColumn> columnList = new ArrayList<>();

        NodeList nodeList = componentNode.getChildNodes();
        for (i = 0; i < nodeList.getLength(); i++) {
            Node LayoutComponentNode = nodeList.item(i);

            PageBuilderTags componentType = PageBuilderTags.getTagType(LayoutComponentNode.getNodeName());
            Object column = getComponentToBeAdded(componentType, LayoutComponentNode);
            if (column instanceof ZCPageColumn) {
                columnList.add((ZCPageColumn) column);
            }
        }
        // This finds the largest title size among titled components. For example, column titles of
        // 14 and 18 give 18. Title sizes must be integer strings, or Integer.parseInt throws
        // NumberFormatException.
        int maxTitleSize = 0;
        for (ZCPageColumn pageColumn : columnList) {
            // The branches are checked in priority order: panels first, then embed, external
            // module and graph. A column with panels never has its other slots considered.
            // getPanels() must return a non-null list here.
            if (pageColumn.getPanels().size() > 0) {
                for (ZCPagePanel pagePanel : pageColumn.getPanels()) {
                    if (pagePanel.isTitleEnabled()) {
                        int currentTitleSize = Integer.parseInt(pagePanel.getTitle().getTitleSize());
                        if (currentTitleSize > maxTitleSize) {
                            maxTitleSize = currentTitleSize;
                        }
                    }
                }
            } else if (pageColumn.getPageEmbed() != null) {
                if (pageColumn.getPageEmbed().isTitleEnabled()) {
                    int currentTitleSize = Integer.parseInt(pageColumn.getPageEmbed().getTitle().getTitleSize());
                    if (currentTitleSize > maxTitleSize) {
                        maxTitleSize = currentTitleSize;
                    }
                }
            } else if (pageColumn.getPageExternalModule() != null) {
                if (pageColumn.getPageExternalModule().isTitleEnabled()) {
                    int currentTitleSize = Integer.parseInt(pageColumn.getPageExternalModule().getTitle().getTitleSize());
                    if (currentTitleSize > maxTitleSize) {
                        maxTitleSize = currentTitleSize;
                    }
                }
            } else if (pageColumn.getGraph() != null) {
                if (pageColumn.getGraph().isTitleEnabled()) {
                    int currentTitleSize = Integer.parseInt(pageColumn.getGraph().getTitle().getTitleSize());
                    if (currentTitleSize > maxTitleSize) {
                        maxTitleSize = currentTitleSize;
                    }
                }
            }
        }
        // Untitled components receive a title of the maximum size so their content starts at the
        // same height as titled neighbours. When no component has a title, nothing is added.
        if (maxTitleSize > 0) {
            // One title object is shared by every component that receives it, so changing it later
            // affects all of them.
            ZCTitle adjustedTitle = new ZCTitle();
            adjustedTitle.setTitleSize(String.valueOf(maxTitleSize));
            for (ZCPageColumn pageColumn : columnList) {
                if (pageColumn.getPanels().size() > 0) {
                    for (ZCPagePanel pagePanel : pageColumn.getPanels()) {
                        if (!pagePanel.isTitleEnabled()) {
                            pagePanel.setTitleEnabled(true);
                            pagePanel.setTitle(adjustedTitle);
                            // Only the first untitled panel in a column is given the shared title;
                            // other untitled panels in that column keep none.
                            break;
                        }
                    }
                } else if (pageColumn.getPageEmbed() != null) {
                    if (!pageColumn.getPageEmbed().isTitleEnabled()) {
                        pageColumn.getPageEmbed().setTitleEnabled(true);
                        pageColumn.getPageEmbed().setTitle(adjustedTitle);
                    }
                } else if (pageColumn.getPageExternalModule() != null) {
                    if (!pageColumn.getPageExternalModule().isTitleEnabled()) {
                        pageColumn.getPageExternalModule().setTitleEnabled(true);
                        pageColumn.getPageExternalModule().setTitle(adjustedTitle);
                    }
                } else if (pageColumn.getGraph() != null) {
                    if (!pageColumn.getGraph().isTitleEnabled()) {
                        pageColumn.getGraph().setTitleEnabled(true);
                        pageColumn.getGraph().setTitle(adjustedTitle);
                    }
                }
            }
        }
        // Borders are added only for row elements in plain mode. Every column but the first gets a
        // left border, so adjacent columns share a single divider instead of doubling it.
        if ("plain".equals(displayType) && (componentNode.getNodeName().equals(PageBuilderTags.getTagType(PageBuilderTags.ROW_TAG)))) {
            for (i = 0; i < columnList.size(); i++) {
                ZCPageColumn tempColumn = columnList.get(i);
                tempColumn.setBorderWidth(PLAINVIEW_BORDER_WIDTH);
                if (i != 0) {
                    tempColumn.setBorderLeftColor(PLAINVIEW_BORDER_COLOR);
                }
                tempColumn.setBorderBottomColor(PLAINVIEW_BORDER_COLOR);
            }
        }
        tempRow.setColumns(columnList);
        return tempRow;
    }
}
