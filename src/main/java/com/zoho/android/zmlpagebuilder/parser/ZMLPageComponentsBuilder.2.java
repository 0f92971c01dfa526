package com.zoho.android.zmlpagebuilder.parser;

import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageButton;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageExternalModule;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageImage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLine;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageList;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPagePanel;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageProgress;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRichText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSpacer;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTabView;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTable;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCTitle;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZMLPageComponentsBuilder {
    private String displayType = "card";


    private ZCPageColumn getIndividualColumn(Node columnNode) {
        ZCPageColumn columnObject = (ZCPageColumn) getComponentWithProperties (new ZCPageColumn(5), columnNode);
        List<ZCPageComponent> pageComponents = new ArrayList<>();
        List<ZCPagePanel> pagePanels = new ArrayList<>();
        List<ZCPageList> pageLists = new ArrayList<>();
        List<ZCPageTable> pgTbleList = new ArrayList<>();
        List<ZCPageRichText> pgRichTextList = new ArrayList<>();
        Node linearLayoutNode = columnNode;
        NodeList layoutChildNodes = linearLayoutNode.getChildNodes();
        // Row, text, image, progress, line, button and spacer results go into a single list in
        // document order. Panels, lists, tables and rich text each get their own list. A graph,
        // embed, external module or tab view fills a single slot, so a later one replaces an
        // earlier one. Any other result is dropped.
        for (int j = 0; j < layoutChildNodes.getLength(); j++) {
            Node childNode = layoutChildNodes.item(j);
            PageBuilderTags tagType = PageBuilderTags.getTagType(childNode.getNodeName());
            Object obj = getComponentToBeAdded(tagType, childNode);
            if(obj instanceof ZCPageRow) {
                pageComponents.add((ZCPageRow) obj);
                // This flag is only ever switched on, and stays true once any row child is seen.
                if (columnObject.isHasRowChild() != true) {
                    columnObject.setHasRowChild(true);
                }
            } else if (obj instanceof ZCPagePanel) {
                pagePanels.add((ZCPagePanel) obj);
            } else if (obj instanceof ZCPageList) {
                pageLists.add((ZCPageList) obj);
            } else if (obj instanceof ZCPageTable) {
                pgTbleList.add((ZCPageTable) obj);
            } else if (obj instanceof ZCPageText) {
                pageComponents.add((ZCPageText) obj);
            } else if (obj instanceof ZCPageImage) {
                pageComponents.add((ZCPageImage) obj);
            } else if (obj instanceof ZCPageProgress) {
                pageComponents.add((ZCPageProgress) obj);
            } else if (obj instanceof ZCPageGraph) {
                columnObject.setGraph((ZCPageGraph) obj);
            } else if (obj instanceof ZCPageRichText) {
                pgRichTextList.add((ZCPageRichText) obj);
            } else if (obj instanceof ZCPageEmbed) {
                columnObject.setPageEmbed((ZCPageEmbed) obj);
            } else if (obj instanceof ZCPageExternalModule) {
                columnObject.setPageExternalModule((ZCPageExternalModule) obj);
            } else if (obj instanceof ZCPageLine) {
                pageComponents.add((ZCPageLine) obj);
            } else if (obj instanceof ZCPageButton) {
                pageComponents.add((ZCPageButton) obj);
            } else if (obj instanceof ZCPageSpacer) {
                pageComponents.add((ZCPageSpacer) obj);
            } else if (obj instanceof ZCPageTabView) {
                columnObject.setPageTab((ZCPageTabView) obj);
            }
        }
        // The lists are set even when they are empty, so the column never ends up with null lists
        // from this method.
        columnObject.setPageComponents(pageComponents);
        columnObject.setPanels(pagePanels);
        columnObject.setPageLists(pageLists);
        columnObject.setPageTables(pgTbleList);
        columnObject.setPageRichTxt(pgRichTextList);
        return columnObject;
    }

    private void setContentWidthTypeForComponents(ZCPageComponent element,String defaultValue) {
        if(element instanceof ZCPageColumn) {
            List<ZCPageComponent> children = ((ZCPageColumn) element).getPageComponents();
            for (int i=0;i<children.size();i++) {
                if(children.get(i) instanceof ZCPageRow) {
                }
            }
        }
    }

    /**
     * Style attributes are read from the same map as the owning element's attributes. Bold and
     * italic are switched on only when the value is exactly "true"; any other value leaves them
     * unchanged.
     */
    private void getTitleWithAttributeParams(ZCTitle titleObj, NamedNodeMap attrs) {
        for(int i = 0; i<attrs.getLength(); i++) {
            String attrTitle = attrs.item(i).getNodeName();
            String attrValue = attrs.item(i).getNodeValue();
            PageBuilderAttributes attrType = PageBuilderAttributes.getTagType(attrTitle);
            switch (attrType) {
                case TITLE_COLOR_ATTRIBUTE:
                    if (titleObj != null) {
                        titleObj.setTitleColor(attrValue);
                    }
                    break;
                case TITLE_BG_ATTRIBUTE:
                    if (titleObj != null) {
                        titleObj.setTitleBgColor(attrValue);
                    }
                    break;
                case BOLD_ATTRIBUTE:
                    if (titleObj != null && attrValue.equals("true")) {
                        titleObj.getTextStyle().setBold(true);
                    }
                    break;
                case ITALICS_ATTRIBUTE:
                    if (titleObj != null && attrValue.equals("true")) {
                        titleObj.getTextStyle().setItalic(true);
                    }
                    break;
                case TITLE_SIZE_ATTRIBUTE:
                    if (titleObj != null) {
                        titleObj.setTitleSize(attrValue);
                    }
                    break;
                case TITLE_FONT_FAMILY:
                    if (titleObj != null) {
                        titleObj.getTextStyle().setFontName(getFontNameFromResponseValue(attrValue));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected String getFontNameFromResponseValue(String fontNameAttr) {
        String fontName = "default";
        // The checks are case-sensitive prefix matches, and their order matters: "Robotoslab" must
        // be tested before "Roboto" because "Roboto" is its prefix. For example, "Robotoslab-Bold"
        // gives "Robotoslab", "Roboto-Light" gives "Roboto", and "Lato" gives "default". A null
        // argument throws.
        if(fontNameAttr.startsWith("lato")) {
            fontName = "lato";
        } else if (fontNameAttr.startsWith("Robotoslab")) {
            fontName = "Robotoslab";
        } else if (fontNameAttr.startsWith("Roboto")) {
            fontName = "Roboto";
        }
        return fontName;
    }

    private Object getIndividualPanel(Node panelNode) {
        ZCPagePanel panel = new ZCPagePanel();
        panel.setPageLayout(getLayoutObject(panelNode));
        NamedNodeMap attrs = panelNode.getAttributes();
        ZCTitle title = null;
        // A title object is built only when the title attribute is present. Without it, colour,
        // size, font and style attributes are ignored and the title is set to null.
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)) != null) {
            title = new ZCTitle();
            title.setTitle(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)).getNodeValue());
            panel.setTitleEnabled(true);
            getTitleWithAttributeParams(title,attrs);
        }
        // In the "plain" display type panels are drawn without a card. Otherwise the panel keeps
        // its own default.
        if(displayType.equals("plain")) {
            panel.setCard(false);
        }
        for(int i = 0; i<attrs.getLength(); i++) {
            String attrTitle = attrs.item(i).getNodeName();
            String attrValue = attrs.item(i).getNodeValue();
            PageBuilderAttributes attrType = PageBuilderAttributes.getTagType(attrTitle);
            switch (attrType) {
                case BG_COLOR_ATTRIBUTE:
                    panel.setBgColor(attrValue);
                    break;
                case BG_IMAGE_ATTRIBUTE:
                    // The panel's background image is URL-decoded before storing. The external
                    // module stores its background image without decoding.
                    panel.setBgImageValue(ZMLUtil.getURLDecodedValue(attrValue));
                    break;
                default:
                    break;
            }
        }
        panel.setTitle(title);
        return panel;
    }

    private Object getExternalModuleObject(Node externalModuleNode, String defaultDisplayType) {
        ZCPageExternalModule pageExternalModule = new ZCPageExternalModule();
        pageExternalModule.setType(defaultDisplayType);
        NamedNodeMap attrs = externalModuleNode.getAttributes();
        ZCTitle title = null;
        StringBuilder queryValues = new StringBuilder("");
        if (attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)) != null) {
            title = new ZCTitle();
            title.setTitle(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)).getNodeValue());
            pageExternalModule.setTitleEnabled(true);
            getTitleWithAttributeParams(title, attrs);
        }
        for (int i = 0; i < attrs.getLength(); i++) {
            String attrTitle = attrs.item(i).getNodeName();
            String attrValue = attrs.item(i).getNodeValue();
            PageBuilderAttributes attrType = PageBuilderAttributes.getTagType(attrTitle);
            switch (attrType) {
                case BG_COLOR_ATTRIBUTE: {
                    pageExternalModule.setBgColor((attrValue));
                    break;
                }
                case BG_IMAGE_ATTRIBUTE: {
                    pageExternalModule.setBgImage((attrValue));
                    break;
                }
                case LINK_NAME_ATTRIBUTE: {
                    pageExternalModule.setLinkName((attrValue));
                    break;
                }
                case APP_LINK_NAME_ATTRIBUTE: {
                    pageExternalModule.setAppLinkName((attrValue));
                    break;
                }
                case ID_TAG: {
                    pageExternalModule.setId((attrValue));
                    break;
                }
                case USER_KEY_QRY_PARAM_ATTRIBUTE:
                case APP_GROUP_ID_ATTRIBUTE:
                case ENTITY_ID_ATTRIBUTE:
                case APP_ID_ATTRIBUTE:
                case FOLDER_ID_ATTRIBUTE:
                case BUILDER_GET_FUNCTION_ATTR:
                case BUILDER_NAME_QRY_PARAM_ATTRIBUTE:
                case BUILDER_IDENTIFIER_ATTRIBUTE:
                case REF_FIELD_ID_ATTRIBUTE:
                case RECORD_ID_ATTRIBUTE:
                case USER_MAIL_ID_ATTRIBUTE:
                case ZME_APP_ID_ATTRIBUTE:
                case ACCESS_TOKEN_ATTRIBUTE:{
                    // Each listed attribute becomes one key=value pair, and pairs are joined with
                    // "&". The key is the attribute's own name, and the value is appended exactly
                    // as given. For example, two ids with values 1 and 2 give "k1=1&k2=2". Pair
                    // order follows the order of the attribute map.
                    if(queryValues.length() > 0) {
                        queryValues.append("&");
                    }
                    // The key comes from mapping the enum back to its attribute name, so it
                    // matches the name used in the markup.
                    queryValues.append(PageBuilderAttributes.getTagType(attrType)+"="+attrValue);
                    break;
                }
                case TRACKER_MODULE_ATTR: {
                    // the value is already a query string and is appended as is
                    if (queryValues.length() > 0) {
                        queryValues.append("&");
                    }
                    queryValues.append(attrValue);
                    break;
                }
                default:
                    break;
            }
        }
        pageExternalModule.setQueryParams(queryValues.toString());
        pageExternalModule.setTitle(title);
        return pageExternalModule;
    }

    private Object getEmbedObject(Node embedNode) {
        ZCPageEmbed embedObject = new ZCPageEmbed();
        NamedNodeMap attrs = embedNode.getAttributes();
        ZCTitle title = null;
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)) != null) {
            title = new ZCTitle();
            title.setTitle(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)).getNodeValue());
            embedObject.setTitleEnabled(true);
            getTitleWithAttributeParams(title, attrs);
        }
        for(int i = 0; i<attrs.getLength(); i++) {
            String attrTitle = attrs.item(i).getNodeName();
            String attrValue = attrs.item(i).getNodeValue();
            PageBuilderAttributes attrType = PageBuilderAttributes.getTagType(attrTitle);
            switch (attrType) {
                case WIDTH_ATTRIBUTE:
                    embedObject.setWidth(attrValue);
                    break;
                case HEIGHT_ATTRIBUTE:
                    embedObject.setHeight(attrValue);
                    break;
                // An html attribute is URL-decoded and marks the embed as not DSP.
                case HTML_VALUE_ATTRIBUTE:
                    embedObject.setHtmlValue(ZMLUtil.getURLDecodedValue(attrValue));
                    embedObject.setDSPEmbed(false);
                    break;
                case BG_COLOR_ATTRIBUTE:
                    embedObject.setBgColor(ZMLUtil.getColorFromString(attrValue));
                    break;
                default:
                    break;
            }
        }
        embedObject.setTitle(title);
        // without an html attribute, the node's character data is used as the embed content
        if(embedObject.getHtmlValue().isEmpty()) {
            String htmlValue = getCharacterDataFromElement(embedNode);
            if(!htmlValue.isEmpty()) {
                embedObject.setHtmlValue(htmlValue);
                embedObject.setDSPEmbed(true);
            }
        }
        return embedObject;
    }

    private Object getRichTextObject(Node richTextNode) {
        ZCPageRichText pageRichText = new ZCPageRichText();
        List<ZCPageText> pageTextList = new ArrayList<>();
        NodeList childNodes = richTextNode.getChildNodes();
        for(int j = 0;j<childNodes.getLength();j++) {
            Node childNode = childNodes.item(j);
            PageBuilderTags tagType = PageBuilderTags.getTagType(childNode.getNodeName());
            // Only text children are kept, and other tags are skipped. Each text's value comes
            // from its node content, with "" as the default.
            if(tagType.equals(PageBuilderTags.TEXT_TAG)) {
                ZCPageText pageText = getTextObject(childNode);
                String textValue = getStringValue(childNode, "");
                pageText.setValue(textValue);
                pageTextList.add(pageText);
            }
        }
        pageRichText.setTextValues(pageTextList);
        return pageRichText;
    }

    private List<ZCPageLayout> getLayoutObjectForTableRow(Node tableRowNode) {
        List<ZCPageLayout> zcPageLayouts = new ArrayList<>();
        NodeList childNodes = tableRowNode.getChildNodes();
        for(int j = 0;j<childNodes.getLength();j++) {
            Node childNode = childNodes.item(j);
            // Only column tags become layouts, and their order is kept, so the layout at index n
            // describes column n.
            if(childNode.getNodeName().equals(PageBuilderTags.getTagType(PageBuilderTags.TABLE_COLUMN_TAG))) {
                ZCPageLayout layout = getLayoutObject(childNode);
                zcPageLayouts.add(layout);
            }
        }
        return zcPageLayouts;
    }

    private Object getTableObject(Node tableNode) {
        ZCPageTable pageTable = new ZCPageTable();
        NamedNodeMap attrs = tableNode.getAttributes();
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.NUM_OF_COLUMNS)) != null) {
            // Integer.valueOf throws NumberFormatException when the column count is not a plain
            // integer.
            pageTable.setNumberOfCols(Integer.valueOf(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.NUM_OF_COLUMNS)).getNodeValue()));
        }
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.BORDER_ATTRIBUTE)) != null) {
            pageTable.setBorder(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.BORDER_ATTRIBUTE)).getNodeValue());
        }
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.BORDER_WIDTH_ATTRIBUTE)) != null) {
            pageTable.setBorderWidth(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.BORDER_WIDTH_ATTRIBUTE)).getNodeValue());
        }
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.DIVIDER_ATTRIBUTE)) != null) {
            pageTable.setDivider(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.DIVIDER_ATTRIBUTE)).getNodeValue());
        }
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.DIVIDER_WIDTH_ATTRIBUTE)) != null) {
            pageTable.setDividerWidth(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.DIVIDER_WIDTH_ATTRIBUTE)).getNodeValue());
        }
        // Header scrolling is switched on only for the exact value "true". Any other value leaves
        // the table's default.
        if((attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.IS_HEADER_SCROLLABLE_ATTRIBUTE)) != null) && (attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.IS_HEADER_SCROLLABLE_ATTRIBUTE)).getNodeValue().equals("true"))) {
            pageTable.setHeaderScrollable(true);
        }
        NodeList children = tableNode.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node childNode = children.item(i);
            PageBuilderTags tagType = PageBuilderTags.getTagType(childNode.getNodeName());
            switch (tagType) {
                case DATA_TAG:
                    pageTable.setData(getDataForListView(childNode));
                    break;
                case TABLE_ROWS_TAG:
                case TABLE_HEADER_TAG:
                    // an optional header row comes first, followed by the row template
                    List<ZCPageLayout> tableHeader = new ArrayList<>();
                    List<ZCPageLayout> tableRow = new ArrayList<>();
                    // The length test counts every DOM child, text nodes included, so a header and
                    // row separated by whitespace make more than two children. In that case this
                    // branch is skipped and only item(0) is checked for a row tag.
                    if((childNode.getChildNodes().getLength() == 2) && (childNode.getChildNodes().item(0).getNodeName().equals(PageBuilderTags.getTagType(PageBuilderTags.TABLE_HEADER_TAG)))) {
                        Node j = childNode.getChildNodes().item(0);
                        if(j.getNodeName().equals(PageBuilderTags.getTagType(PageBuilderTags.TABLE_HEADER_TAG))) {
                            tableHeader = getLayoutObjectForTableRow(j);
                            pageTable.setTableHeader(tableHeader);
                        }
                        j = childNode.getChildNodes().item(1);
                        if(j.getNodeName().equals(PageBuilderTags.getTagType(PageBuilderTags.TABLE_ROW_TAG))) {
                            tableRow = getLayoutObjectForTableRow(j);
                            pageTable.setTableRow(tableRow);
                        }
                    } else {
                        Node j = childNode.getChildNodes().item(0);
                        if(j.getNodeName().equals(PageBuilderTags.getTagType(PageBuilderTags.TABLE_ROW_TAG))) {
                            tableRow = getLayoutObjectForTableRow(j);
                            pageTable.setTableRow(tableRow);
                        }
                    }
                    break;
            }
        }
        return pageTable;
    }

    private Object getTabViewObject(Node tabViewNode) {
        ZCPageTabView pageTab = new ZCPageTabView();
        NamedNodeMap attrs = tabViewNode.getAttributes();
        ZCTitle title = null;
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)) != null) {
            title = new ZCTitle();
            title.setTitle(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)).getNodeValue());
            pageTab.setTitleEnabled(true);
            getTitleWithAttributeParams(title, attrs);
        }
        ArrayList<List<ZCPageRow>> tabLayouts = new ArrayList<>();
        ArrayList<String> tabNames = new ArrayList<>();
        NodeList children = tabViewNode.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node childNode = children.item(i);
            PageBuilderTags tagType = PageBuilderTags.getTagType(childNode.getNodeName());
            switch (tagType) {
                case LAYOUT_TAG:
                case ITEM_TAG:
                    List<ZCPageRow> pageRowList = getRowsForThePage(childNode);
                    NamedNodeMap attributes = childNode.getAttributes();
                    // The default label uses the child's position among all child nodes, not the
                    // count of tabs. A tab that is the third child gets "Tab 3", even if it is the
                    // first tab.
                    String tabName = "Tab " + (i+1);
                    if(attributes.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TAB_TEXT_ATTRIBUTE)) != null) {
                        tabName = attributes.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TAB_TEXT_ATTRIBUTE)).getNodeValue();
                    }
                    // The layout and name lists are appended together, so index n in one always
                    // matches index n in the other.
                    tabLayouts.add(pageRowList);
                    tabNames.add(tabName);
                    break;
            }
        }
        pageTab.setTitle(title);
        pageTab.setTabLayouts(tabLayouts);
        pageTab.setTabNames(tabNames);
        return pageTab;
    }

    private Object getIndividualList(Node listNode) {
        ZCPageList pageList = new ZCPageList();
        NamedNodeMap attrs = listNode.getAttributes();
        // Card mode is switched on only for the exact value "true".
        if((attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.IS_CARD)) != null) && (attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.IS_CARD)).getNodeValue().equals("true"))) {
            pageList.setCard(true);
        }
        if(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.NUM_OF_COLUMNS)) != null) {
            // A non-numeric column count throws NumberFormatException.
            pageList.setNumberOfCols(Integer.valueOf(attrs.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.NUM_OF_COLUMNS)).getNodeValue()));
        }
        NodeList children = listNode.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node childNode = children.item(i);
            PageBuilderTags tagType = PageBuilderTags.getTagType(childNode.getNodeName());
            switch (tagType) {
                case DATA_TAG:
                    pageList.setData(getDataForListView(childNode));
                    break;
                case LAYOUT_TAG:
                case ITEM_TAG:
                    // If several layout or item children are present, the last one's layout and
                    // layout string win.
                    ZCPageLayout pageLayout = getLayoutObject(childNode);
                    pageList.setLayoutString(getString(childNode));
                    pageList.setListRowLayout(pageLayout);
                    break;
                case MENUS_TAG:
                    // Only footer menus are read. Other menu tags are ignored, and a later footer
                    // menu replaces an earlier one.
                    NodeList menusChildren = childNode.getChildNodes();
                    for(int j=0;j<menusChildren.getLength();j++) {
                        Node menusChildNode = menusChildren.item(j);
                        PageBuilderTags menusTagType = PageBuilderTags.getTagType(menusChildNode.getNodeName());
                        switch (menusTagType) {
                            case FOOTER_MENU_TAG:
                                pageList.setListfooterActions(getActionsList(menusChildNode));
                                break;
                        }
                    }
                    break;
                case ACTION_TAG:
                    NodeList onClickChildren = childNode.getChildNodes();
                    for(int k=0;k<onClickChildren.getLength();k++) {
                        Node onClickChild = onClickChildren.item(k);
                        PageBuilderTags onClickTagType = PageBuilderTags.getTagType(onClickChild.getNodeName());
                        // Each gesture keeps the actions of the last matching child. Gestures
                        // without a child keep whatever the list already had.
                        switch (onClickTagType) {
                            case ON_TAP:
                                pageList.setOnTapActions(getActionsList(onClickChild));
                                break;
                            case ON_LONG_PRESS:
                                pageList.setOnLongPressActions(getActionsList(onClickChild));
                                break;
                            case ON_LEFT_SWIPE:
                                pageList.setOnLeftSwipeActions(getActionsList(onClickChild));
                                break;
                            case ON_RIGHT_SWIPE:
                                pageList.setOnRightSwipeActions(getActionsList(onClickChild));
                                break;
                        }
                    }
                    break;
            }
        }
        return pageList;
    }
}
