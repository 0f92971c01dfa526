package com.zoho.android.zmlpagebuilder.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import com.zoho.android.zmlpagebuilder.util.PageActionType;
import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageButton;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageImage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLine;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageProgress;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSection;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns parsed page-markup DOM nodes into ZCPageComponent objects, copying each XML attribute onto
 * the matching setter. externalDataComps must be set before parsing, since
 * getComponentWithProperties adds to it without a null check.
 */
public class ZMLPageComponentsBuilder {

    protected List<ZCPageComponent> externalDataComps;

    protected Fragment fragment = null;
    protected ZMLPageBuilderHelper pageBuilderHelper = null;

    /**
     * Fills comp from the attributes of node and returns the same instance, so callers can cast
     * the result back to the type they passed in. Attributes unknown to PageBuilderAttributes fall
     * through to the default case and are ignored.
     */
    protected ZCPageComponent getComponentWithProperties(ZCPageComponent comp, Node node) {
        NamedNodeMap nnpm = node.getAttributes();
        // The external-data check only runs when the node has an id. A component without an id is
        // never added to externalDataComps, even if it is flagged as external.
        if (nnpm.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.ID_ATTRIBUTE)) != null) {
            comp.setComponentID(nnpm.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.ID_ATTRIBUTE)).getNodeValue());
            Node externalDataTypeNode = nnpm.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.IS_EXTERNAL_DATA));
            if(externalDataTypeNode != null) {
                // Boolean.parseBoolean gives false for any value except a case-insensitive "true",
                // so a malformed flag counts as not external.
                if(Boolean.parseBoolean(externalDataTypeNode.getNodeValue())) {
                    comp.setIsExternalDataType(true);
                    Node typeNode = nnpm.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TYPE_ATTRIBUTE));
                    if(typeNode != null) {
                        String type = typeNode.getNodeValue();
                        comp.setExternalDataType(type);
                    }
                    // The component is registered before the attribute loop below runs. The list
                    // holds a reference, so later setters still show up in the registered entry.
                    externalDataComps.add(comp);
                }
            }
        }
        // Attributes are applied in NamedNodeMap order, which a DOM need not keep from the source.
        // When two attributes write the same field, such as case 22 and case 31 both calling
        // setFieldValues, the one applied last wins.
        for (int i = 0; i < nnpm.getLength(); i++) {
            Node attrNode = nnpm.item(i);
            String attrname = attrNode.getNodeName();
            String attrValue = attrNode.getNodeValue();
            PageBuilderAttributes tagType = PageBuilderAttributes.getTagType(attrname);
            // Case labels are PageBuilderAttributes ordinals
            switch (tagType.ordinal()) {
                case 13:
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).setTxtColor(attrValue);
                    } else if (comp instanceof ZCPageImage) {
                        ((ZCPageImage) comp).setTxtColor(attrValue);
                    } else if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).setBtnTxtColor(attrValue);
                    } else if (comp instanceof ZCPageLine) {
                        ((ZCPageLine) comp).setLineColor(attrValue);
                    }
                    break;
                // This cast has no instanceof guard. The attribute on any non-text component
                // throws ClassCastException.
                case 19:
                    ((ZCPageText)comp).setTxtAlignment(attrValue);
                    break;
                case 21:
                    comp.setBgColor(attrValue);
                    break;
                case 20:
                    comp.setCornerRadius(attrValue);
                    break;
                case 22:
                    comp.setFieldValues(attrValue);
                    break;
                // A value containing a "${" placeholder is also stored as field values, so it can
                // be resolved later. The URL-decoded form is always kept as the background image.
                case 30:
                    if(attrValue.contains("${")){
                        comp.setFieldValues(attrValue);
                    }
                    comp.setBgImageValue(ZMLUtil.getURLDecodedValue(attrValue));
                    break;
                case 24:
                    // An empty alignment is skipped, so the component keeps its default instead of
                    // taking "".
                    if (!attrValue.equals("")) {
                        comp.setHAlignment(attrValue);
                    }
                    break;
                case 23:
                    if (!attrValue.equals("")) {
                        comp.setVAlignment(attrValue);
                    }
                    break;
                case 28:
                    comp.setPaddingTop(getDPValue(attrValue));
                    break;
                case 29:
                    comp.setPaddingBottom(getDPValue(attrValue));
                    break;
                case 26:
                    comp.setPaddingLeft(getDPValue(attrValue));
                    break;
                case 27:
                    comp.setPaddingRight(getDPValue(attrValue));
                    break;
                case 36:
                    comp.setPadding(getDPValue(attrValue));
                    break;
                case 25:
                    comp.setMinHeight(attrValue);
                    break;
                case 31:
                    comp.setFieldValues(attrValue);
                    // Field values are set first, for every component type. For images the raw
                    // value is then decoded, and it may be replaced further down depending on the
                    // image-type attribute.
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).setValue(attrValue);
                    } else if (comp instanceof ZCPageImage) {
                        String attrDecodeValue = ZMLUtil.getURLDecodedValue(attrValue);
                        ((ZCPageImage) comp).setValue(attrDecodeValue);
                        String imageType = "";
                        // The image type is read directly from the map rather than from the loop,
                        // so it applies whatever order the attributes come in. A missing type
                        // leaves "" and keeps the decoded value.
                        if(nnpm.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.IMAGE_TYPE_ATTRIBUTE)) != null) {
                            imageType = nnpm.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.IMAGE_TYPE_ATTRIBUTE)).getNodeValue();
                        }
                        if(imageType.equals("computer")) {
                            // Images of type "computer" are swapped for the download URL that
                            // pageBuilderHelper builds with this.fragment. Both fields must be set
                            // before parsing.
                            String imageURl = pageBuilderHelper.getImageDownloadURLForPage(attrDecodeValue, this.fragment);
                            ((ZCPageImage) comp).setValue(imageURl);
                        }
                        else if(imageType.equals("weburl")) {
                            ((ZCPageImage)comp).setValue(attrDecodeValue);
                        }

                    }
                    break;
                case 10:
                    comp.setRightOf(attrValue);
                    break;
                case 9:
                    comp.setLeftOf(attrValue);
                    break;
                case 11:
                    comp.setBelow(attrValue);
                    break;
                case 12:
                    comp.setAbove(attrValue);
                    break;
                case 7:
                    comp.setMarginRight(getDPValue(attrValue));
                    break;
                case 6:
                    comp.setMarginLeft(getDPValue(attrValue));
                    break;
                case 8:
                    comp.setMarginBelow(getDPValue(attrValue));
                    break;
                case 5:
                    comp.setMarginTop(getDPValue(attrValue));
                    break;
                case 37:
                    comp.setMargin(getDPValue(attrValue));
                    break;
                case 16:
                    comp.setHeight(attrValue);
                    break;
                case 15:
                    comp.setWidth(attrValue);
                    break;
                case 14:
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).setTxtSize(attrValue);
                    } else if (comp instanceof ZCPageImage) {
                        ((ZCPageImage) comp).setImageSize(attrValue);
                    } else if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).setBtnTxtSize(attrValue);
                    } else if (comp instanceof ZCPageLine) {
                        ((ZCPageLine) comp).setLineSize(attrValue);
                    }
                    break;
                case 47:
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).getTextStyle().setFontName(getFontNameFromResponseValue(attrValue));
                    } else if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).getTextStyle().setFontName(getFontNameFromResponseValue(attrValue));
                    }
                    break;
                // Only the exact lowercase "true" turns bold on. Other values leave the style
                // untouched and never turn it off.
                case 32:
                    if (!attrValue.equals("true")) {
                        break;
                    }
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).getTextStyle().setBold(true);
                    } else if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).getTextStyle().setBold(true);
                    }
                    break;
                case 33:
                    if (!attrValue.equals("true")) {
                        break;
                    }
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).getTextStyle().setItalic(true);
                    } else if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).getTextStyle().setItalic(true);
                    }
                    break;
                case 60:
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).setNumOfLines(attrValue);
                    }
                    break;
                case 61:
                    if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).setBtnTxt(attrValue);
                    }
                    break;
                case 63:
                    if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).setBtnType(attrValue);
                    }
                    break;
                case 64:
                    // Both "" and "none" mean no action. In every other case an action is built
                    // from all attributes on the same node, and it is tagged with the component
                    // id. That id is already set if the id attribute was present, because the id
                    // block runs before this loop.
                    if (!attrValue.isEmpty() && !attrValue.equals("none")) {
                        ZCPageAction pageAction = getActionForComponent(nnpm, attrValue);
                        pageAction.setAssociatedCompoenentID(comp.getComponentID());
                        comp.setPageAction(pageAction);
                    }
                    break;
                // This cast has no guard either. The attribute on a non-image component throws
                // ClassCastException.
                case 35:
                    ((ZCPageImage) comp).setImageType(attrValue);
                    break;
                case 38:
                    if (comp instanceof ZCPageImage) {
                        ((ZCPageImage)comp).setFontAwesome(Boolean.parseBoolean(attrValue));
                    }
                    break;
                case 41:
                    if (comp instanceof ZCPageImage) {
                        if(attrValue.equals("true")) {
                            ((ZCPageImage) comp).setSolid(true);
                        }
                    }
                    break;
                case 75:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setCurrentProgress(attrValue);
                    }
                    break;
                case 74:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setMaxProgress(attrValue);
                    }
                    break;
                case 73:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setBarHeight(attrValue);
                    }
                    break;
                case 34:
                    if (comp instanceof ZCPageGraph) {
                        ((ZCPageGraph)comp).setGraphType(attrValue);
                    } else if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setBarType(attrValue);
                    } else if (comp instanceof ZCPageLine) {
                        ((ZCPageLine) comp).setType(attrValue);
                    }
                    break;
                case 76:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setOuterColor(attrValue);
                    }
                    break;
                case 77:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setInnerColor(attrValue);
                    }
                    break;
                // The error flag and message are copied verbatim, so the renderer can show
                // errorMsg in place of the content.
                case 101:
                    comp.setErrorOccurred(Boolean.parseBoolean(attrValue));
                    break;
                case 102:
                    comp.setErrorMsg(attrValue);
                    break;
                case 57:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderWidth(attrValue);
                    }
                    break;
                case 56:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderColor(attrValue);
                    }
                    break;
                case 52:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderLeftColor(attrValue);
                    }
                    break;
                case 53:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderRightColor(attrValue);
                    }
                    break;
                case 54:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderTopColor(attrValue);
                    }
                    break;
                case 55:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderBottomColor(attrValue);
                    }
                    break;
                    default:
                        break;
            }
        }
        return comp;
    }


    /**
     * Builds a page action from every attribute of the element. actionType picks the
     * PageActionType, and recognised attributes are gathered into a string params map.
     */
    protected ZCPageAction getActionForComponent(NamedNodeMap action, String actionType) {
        PageActionType pageActionType = PageActionType.getActionType(actionType);
        ZCPageAction pageAction = new ZCPageAction(pageActionType);
        HashMap<String, String> resParamsMap = new HashMap<>();
        // This sets a default compType from the action type. Cases 66–68 in the loop can still
        // overwrite it, since they run afterwards.
        if (pageActionType.equals(PageActionType.OPEN_FORM)) {
            resParamsMap.put("compType", "form");
        } else if (pageActionType.equals(PageActionType.OPEN_REPORT)) {
            resParamsMap.put("compType", "report");
        } else if (pageActionType.equals(PageActionType.OPEN_PAGE)) {
            resParamsMap.put("compType", "page");
        }
        for (int j = 0; j < action.getLength(); j++) {
            Node attrNode = action.item(j);
            String attrName = attrNode.getNodeName();
            String attrValue = attrNode.getNodeValue();
            PageBuilderAttributes tagType = PageBuilderAttributes.getTagType(attrName);
            // Case labels are PageBuilderAttributes ordinals
            switch(tagType.ordinal()) {
                // Cases 65 and 103 store the value under the raw attribute name, not a fixed key.
                case 65: {
                    resParamsMap.put(attrName, attrValue);
                    break;
                }
                case 48: {
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case 66: {
                    resParamsMap.put("compType", "form");
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case 67: {
                    resParamsMap.put("compType", "report");
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case 68: {
                    resParamsMap.put("compType", "report");
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case 71: {
                    resParamsMap.put("link", attrValue);
                    break;
                }
                case 49: {
                    resParamsMap.put("appLinkName", attrValue);
                    break;
                }
                case 50: {
                    resParamsMap.put("target", attrValue);
                    break;
                }
                case 70: {
                    resParamsMap.put("fn", attrValue);
                    break;
                }
                case 69: {
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case 103: {
                    resParamsMap.put(attrName, attrValue);
                    break;
                }
                // The content string is kept on the action itself, not in the params map.
                case 104: {
                    pageAction.setContentString(attrValue);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        pageAction.setParamsMap(resParamsMap);
        return pageAction;
    }

    /**
     * Creates a text component and reads its prefix and suffix child elements. Any other child,
     * including whitespace text nodes, is skipped.
     */
    protected ZCPageText getTextObject(Node node) {
        ZCPageText txtComp = new ZCPageText(1);
        txtComp = (ZCPageText) getComponentWithProperties(txtComp, node);
        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node childNode = nl.item(i);
            // Text children have null attributes. Only prefix and suffix tags use childNodeMap, so
            // null is never touched.
            NamedNodeMap childNodeMap = childNode.getAttributes();
            switch (PageBuilderTags.getTagType(childNode.getNodeName())) {
                case PREFIX_TEXT_TAG:
                    for (int j = 0; j < childNodeMap.getLength(); j++) {
                        Node attrNode = childNodeMap.item(j);
                        String attrName = attrNode.getNodeName();
                        String attrValue = attrNode.getNodeValue();
                        switch (PageBuilderAttributes.getTagType(attrName)) {
                            case VALUE_ATTRIBUTE:
                                txtComp.setPrefixValue(attrValue);
                                break;
                            case FG_COLOR_ATTRIBUTE:
                                txtComp.setPrefixColor(attrValue);
                                break;
                            case SIZE_ATTRIBUTE:
                                txtComp.setPrefixSize(attrValue);
                                break;
                            case BOLD_ATTRIBUTE:
                                if (attrValue.equals("true")) {
                                    txtComp.getPrefixTextStyle().setBold(true);
                                }
                                break;
                            case ITALICS_ATTRIBUTE:
                                if (attrValue.equals("true")) {
                                    txtComp.getPrefixTextStyle().setItalic(true);
                                    break;
                                }
                                break;
                            default:
                                // Inside the attribute loop, continue just moves to the next
                                // attribute. The outer continue at the end of the case moves to
                                // the next child node.
                                continue;
                        }
                    }
                    continue;
                case SUFFIX_TEXT_TAG:
                    for (int k = 0; k < childNodeMap.getLength(); k++) {
                        Node attrNode = childNodeMap.item(k);
                        String attrName = attrNode.getNodeName();
                        String attrValue = attrNode.getNodeValue();
                        switch (PageBuilderAttributes.getTagType(attrName)) {
                            case VALUE_ATTRIBUTE:
                                txtComp.setSuffixValue(attrValue);
                                break;
                            case FG_COLOR_ATTRIBUTE:
                                txtComp.setSuffixColor(attrValue);
                                break;
                            case SIZE_ATTRIBUTE:
                                txtComp.setSuffixSize(attrValue);
                                break;
                            case BOLD_ATTRIBUTE:
                                if (attrValue.equals("true")) {
                                    txtComp.getSuffixTextStyle().setBold(true);
                                    break;
                                }
                                break;
                            case ITALICS_ATTRIBUTE:
                                if (attrValue.equals("true")) {
                                    txtComp.getSuffixTextStyle().setItalic(true);
                                    break;
                                }
                                break;
                            default:
                                continue;
                        }
                    }
                    continue;
                default:
                    break;
            }

        }
        return txtComp;
    }

    private ZCPageLine getLineObject(Node node) {
        ZCPageLine lineComp = new ZCPageLine(7);
        lineComp = (ZCPageLine) getComponentWithProperties(lineComp, node);
        return lineComp;
    }

    private ZCPageButton getButtonObject(Node buttonNode) {
        ZCPageButton buttonComponent = new ZCPageButton(8);
        buttonComponent = (ZCPageButton)getComponentWithProperties(buttonComponent, buttonNode);
        return buttonComponent;
    }

    /**
     * Copies id → value pairs from each panelValues field into the section whose sequence number
     * matches the field's section attribute. Returns the same list instance it was given.
     */
    private List<ZCPageSection> getValuesForSection(List<ZCPageSection> sections, Node panelValuesNode) {
        NodeList nodeList = panelValuesNode.getChildNodes();
        for(int i=0; i<nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);
            switch (PageBuilderTags.getTagType(childNode.getNodeName())) {
                case PANEL_VALUES_TAG: {
                    // Iterate over the panelValues to get the field names and values for the respective section
                    NodeList listOfFields = childNode.getChildNodes();
                    for(int k = 0; k<listOfFields.getLength(); k++) {
                        Node fieldNode = listOfFields.item(k);
                        NamedNodeMap fieldNodeMap = fieldNode.getAttributes();
                        ZCPageSection associatedSection = null;
                        if(fieldNodeMap.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.VALUE_SECTION_ATTRIBUTE)) != null) {
                            // A non-numeric section attribute throws NumberFormatException out of
                            // this method.
                            int seqNumber = Integer.parseInt(fieldNodeMap.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.VALUE_SECTION_ATTRIBUTE)).getNodeValue());
                            // If no section matches, associatedSection is left pointing at the
                            // last section in the list, not null, so that section receives the
                            // value. It stays null only when sections is empty or the attribute is
                            // missing.
                            for(int z = 0; z < sections.size(); z++) {
                                associatedSection = sections.get(z);
                                if(associatedSection.getSequenceNum() == seqNumber) {
                                    break;
                                }
                            }
                        }
                        if(associatedSection != null) {
                            HashMap<String, Object> panelValues = associatedSection.getIdValuesMap();
                            String fieldValue = "";
                            String panelID = "";
                            for(int j =0; j<fieldNodeMap.getLength(); j++) {
                                Node fieldAttrNode = fieldNodeMap.item(j);
                                String fieldAttrName = fieldAttrNode.getNodeName();
                                switch (PageBuilderAttributes.getTagType(fieldAttrName)) {
                                    case ID_ATTRIBUTE: {
                                        panelID = fieldAttrNode.getNodeValue();
                                        break;
                                    }
                                    case SECTION_VALUE_ATTRIBUTE: {
                                        fieldValue = fieldAttrNode.getNodeValue();
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Fields without an id are dropped. A field without a value is stored
                            // as "".
                            if(!panelID.isEmpty()) {
                                panelValues.put(panelID, fieldValue);
                            }
                            // The same map instance is written back. Values are added in place, so
                            // earlier fields for this section are kept.
                            associatedSection.setIdValuesMap(panelValues);
                        }
                    }
                }
            }
        }
        return sections;
    }

    /**
     * Takes a URL string, casting its Object argument, and returns a Bitmap, from the memory cache
     * when present. A non-String argument throws ClassCastException.
     */
    protected Object getBitmapForImageView(Object object) {
        String bitmapURL = (String)object;
        // Lookup if bitmap exists in memcache
        Bitmap bitmap = getBitmapFromMemCache(bitmapURL);

        if(bitmap == null) {
            try {
                URL urlConnection = new URL(bitmapURL);

                HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();

                connection.setDoInput(true);
                connection.connect();

                // On a non-200 response the error body is decoded too. If that is not an image,
                // decodeStream gives null, and null is what gets cached.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream bitmapStream = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(bitmapStream);
                }
                else {
                    InputStream errorStream = connection.getErrorStream();
                    bitmap = BitmapFactory.decodeStream(errorStream);
                }

                // Store the decoded bitmap in the memory cache
                addBitmapToMemoryCache(bitmapURL, bitmap);
            }
            catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Builds one section for each child node, including whitespace text nodes, in document order.
     */
    private List<ZCPageSection> getSectionsForPanel(Node node) {
        List<ZCPageSection> pageSections = new ArrayList<>();
        NodeList nodeList = node.getChildNodes();
        for(int i=0; i<nodeList.getLength(); i++) {
            ZCPageSection section = getIndividualSection(nodeList.item(i));
            pageSections.add(section);
        }
        return pageSections;
    }

}
