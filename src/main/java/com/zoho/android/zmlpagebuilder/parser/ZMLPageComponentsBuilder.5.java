package com.zoho.android.zmlpagebuilder.parser;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomNestedScrollView;
import com.zoho.android.zmlpagebuilder.util.FloatingMenuItem;
import com.zoho.android.zmlpagebuilder.util.FontIconDrawable;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPagePanel;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRichText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSection;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTable;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ZMLPageComponentsBuilder {

    protected AppCompatActivity act;
    protected Fragment fragment = null;
    protected ZMLPageBuilderHelper pageBuilderHelper = null;
    private int linearLayoutParam = 0;
    private NestedScrollView rootScroll = null;
    protected boolean isFromPrint;
    private double printWidthRatio;
    private int themeColor = Color.BLACK;

    /**
     * Only the background colour and sequence attributes are read; all other attributes are
     * ignored. parseInt throws NumberFormatException when the sequence value is not an integer.
     */
    private ZCPageSection getIndividualSection(Node currentNode) {
        ZCPageSection section = new ZCPageSection();
        NamedNodeMap nodeMap = currentNode.getAttributes();
        for (int k = 0; k < nodeMap.getLength(); k++) {
            PageBuilderAttributes attribute = PageBuilderAttributes.getTagType(nodeMap.item(k).getNodeName());
            switch (attribute) {
                case BG_COLOR_ATTRIBUTE:
                    section.setBgColor(nodeMap.item(k).getNodeValue());
                    break;
                case SECTION_SEQUENCE_ATTRIBUTE:
                    section.setSequenceNum(Integer.parseInt(nodeMap.item(k).getNodeValue()));
                    break;
            }
        }
        return section;
    }

    /**
     * Returns null for any tag that has no case here. Rows and panel rows share one builder, and
     * so do columns and panel columns.
     */
    private Object getComponentToBeAdded(PageBuilderTags component, Node currentNode) {
        Object object = null;
        switch (component) {
            case TEXT_TAG:
                object = getTextObject(currentNode);
                break;
            case IMAGE_TAG:
                object = getImageObject(currentNode);
                break;
            case ROW_TAG:
            case PANEL_ROW_TAG:
                object = getIndividualRow(currentNode);
                break;
            case COLUMN_TAG:
            case PANEL_COLUMN_TAG:
                object = getIndividualColumn(currentNode);
                break;
            case LINE_TAG:
                object = getLineObject(currentNode);
                break;
            case BUTTON_TAG:
                object = getButtonObject(currentNode);
                break;
            case PROGRESS_TAG:
                object = getProgressObject(currentNode);
                break;
            case SPACER_TAG:
                object = getSpacerObject(currentNode);
                break;
            case PANEL_TAG:
                object = getIndividualPanel(currentNode);
                break;
            case LIST_TAG:
                object = getIndividualList(currentNode);
                break;
            case CHART_TAG:
                object = getGraphObject(currentNode);
                break;
            case RICHTEXT_TAG:
                object = getRichTextObject(currentNode);
                break;
            case DSP_TAG:
            case EMBED_TAG:
                object = getEmbedObject(currentNode);
                break;
            case FORM_TAG:
            case REPORT_TAG:
            case CUSTOM_MODULE_TAG: {
                // Form, report and custom module tags all go to one builder. They differ only by
                // the tag name passed along.
                String externalModule = PageBuilderTags.getTagType(component);
                object = getExternalModuleObject(currentNode, externalModule);
                break;
            }
            case TABLE_TAG:
                object = getTableObject(currentNode);
                break;
            case TAB_VIEW_TAG:
                object = getTabViewObject(currentNode);
                break;
        }
        return object;
    }

    /**
     * Returns null when page is null. The string is encoded as UTF-8 bytes before parsing, so any
     * encoding declared in the XML prolog is read against those bytes.
     */
    public static Document stringToDocument(String page) throws MarkUpException {
        Document document = null;
        if (page != null) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringElementContentWhitespace(true);
            // Keep external entities from being resolved where the parser supports it
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            try {
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = null;
            try {
                db = dbf.newDocumentBuilder();
                InputStream is = new ByteArrayInputStream(page.getBytes("UTF-8"));
                document = db.parse(is);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                String message = e.getMessage();
                // The message is cut four characters before "java.io.StringReader", and only that
                // leading part is passed to MarkUpException.
                if(message.contains("java.io.StringReader")){
                    message = message.substring(0, message.indexOf("java.io.StringReader")-4);
                    throw new MarkUpException(message);
                }else{
                    throw new MarkUpException(message);
                }
            } catch (SAXException e) {
                e.printStackTrace();
                String message = e.getMessage();
                throw new MarkUpException(message);
            } catch (IOException e) {
                e.printStackTrace();
                String message = e.getMessage();
                // This trims the message the same way as the ParserConfigurationException branch
                // above.
                if(message.contains("java.io.StringReader")){
                    message = message.substring(0, message.indexOf("java.io.StringReader")-4);
                    throw new MarkUpException(message);
                }else{
                    throw new MarkUpException(message);
                }
            }
        }

        return document;
    }

    /**
     * Turns a size string into whole pixels. Every character other than a digit or '.' is removed
     * first, so "12.5dp" becomes 12.5. At a density of 1.5 that is 18.75, which rounds up to 19.
     * Null or empty input returns 0. Input that still fails to parse, such as "1.2.3" or "px",
     * also returns 0 after the stack trace is printed.
     */
    public int getDPValue(String valueString) {
        int marginInDp = 0;
        if (TextUtils.isEmpty(valueString)) {
            return marginInDp;
        }
        try {
            valueString = valueString.replaceAll("[^\\d.]", "");
            final float scale = act.getResources().getDisplayMetrics().density;
            double value = Double.parseDouble(valueString);
            value *= scale;
            // In print mode the scaled value is truncated to an int before the ceiling is taken.
            // With a ratio of 0.5, 18.75 becomes 9.375, truncates to 9, and the ceiling stays 9.
            if (isFromPrint) {
                value = (int) (value * printWidthRatio);
            }
            marginInDp = (int) Math.ceil(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return marginInDp;
    }

    /**
     * Serialises the node back to markup. Returns null if the transform fails.
     */
    private String getString(Node node) {
        try {
            DOMSource domSource = new DOMSource(node);
            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.transform(domSource, streamResult);
            return stringWriter.toString();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * Resets layouts to wrap their content.
     * @param rowView - The row View which needs to be analyzed for it's inner components.
     * @param rowObject - The row object
     */
    public void resetAllViews(View rowView, ZCPageRow rowObject) {
        // Only children tagged "column" are reset. A column is handled by the first branch that
        // matches, in this order: panels, page components, graph, rich text, tables.
        rowView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup viewGroup = (ViewGroup) rowView;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View currentView = viewGroup.getChildAt(i);
            if (currentView.getTag(R.id.layout_tag) != null && currentView.getTag(R.id.layout_tag).equals("column")) {
                currentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (currentView.getTag(R.id.page_component_object_tag) != null && currentView.getTag(R.id.page_component_object_tag) instanceof ZCPageColumn) {
                    ZCPageColumn columnObject = (ZCPageColumn) currentView.getTag(R.id.page_component_object_tag);
                    if (columnObject.getPanels().size() > 0) {
                        final List<ZCPagePanel> panels = columnObject.getPanels();
                        for (int j = 0; j < panels.size(); j++) {
                            ZCPagePanel panel = panels.get(j);
                            View v;
                            try {
                                // Panels are built again instead of resized. A panel that fails to
                                // build is skipped, and the column keeps its current children.
                                v = getViewToBeAdded(panel, linearLayoutParam, currentView, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                v = null;
                            }
                            if (v != null) {
                                final View child = v;
                                // The swap is posted to the UI thread, so this method can be
                                // called from a background thread. Each posted run clears the
                                // column and then adds its own view.
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ViewGroup) currentView).removeAllViews();
                                        ((ViewGroup) currentView).addView(child);
                                    }
                                });
                            }
                        }
                    } else if (columnObject.getPageComponents().size() > 0) {
                        ViewGroup viewGroup1 = (ViewGroup) currentView;
                        int childCount1 = viewGroup1.getChildCount();
                        for (int k = 0; k < childCount1; k++) {
                            View childView = viewGroup1.getChildAt(k);
                            if (childView.getTag(R.id.layout_tag) != null && childView.getTag(R.id.layout_tag).equals("row") && childView.getTag(R.id.page_component_object_tag) != null && childView.getTag(R.id.page_component_object_tag) instanceof ZCPageRow) {
                                ZCPageRow nestedRowObject = (ZCPageRow) childView.getTag(R.id.page_component_object_tag);
                                // Nested rows are reset recursively. Only children tagged "row"
                                // that carry a ZCPageRow object are visited.
                                resetAllViews(childView, nestedRowObject);
                            }
                        }
                    } else if (columnObject.getGraph() != null) {
                        ViewGroup viewGroup1 = (ViewGroup) currentView;
                        // The graph view is taken to be the column's first child.
                        View view = viewGroup1.getChildAt(0);
                        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else if (columnObject.getPageRichTxt().size() > 0) {
                        List<ZCPageRichText> planRichTextList = columnObject.getPageRichTxt();
                        for (int j = 0; j < planRichTextList.size(); j++) {
                            ViewGroup viewGroup1 = (ViewGroup) currentView;
                            // This assumes that child j of the column is the view for rich text
                            // item j.
                            View richTextView = viewGroup1.getChildAt(j);
                            richTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    } else if (columnObject.getPageTables().size() > 0) {
                        final List<ZCPageTable> pageTables = columnObject.getPageTables();
                        for (int k = 0; k < pageTables.size(); k++) {
                            ZCPageTable pageTable = pageTables.get(k);
                            View v;
                            try {
                                // Tables are rebuilt and swapped in the same way as panels above.
                                v = getViewToBeAdded(pageTable, linearLayoutParam, currentView, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                v = null;
                            }
                            if (v != null) {
                                final View child = v;
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ViewGroup) currentView).removeAllViews();
                                        ((ViewGroup) currentView).addView(child);
                                    }
                                });
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Expects the first child of viewGroup to hold the row views. Only children carrying a
     * ZCPageRow object get reset and a width observer.
     */
    public void reAdjustCreatorPageUI(ViewGroup viewGroup) {
        ViewGroup editorGroup = (ViewGroup) viewGroup.getChildAt(0);
        int childCount = editorGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View currentView = editorGroup.getChildAt(i);
            if (currentView.getTag(R.id.page_component_object_tag) != null && currentView.getTag(R.id.page_component_object_tag) instanceof ZCPageRow) {
                ZCPageRow rowObject = (ZCPageRow) currentView.getTag(R.id.page_component_object_tag);
                resetAllViews(currentView, rowObject);
                attachViewTreeObserverToRow((ViewGroup) currentView, "width");
            }
        }
    }

    public void scrollToTop(){
        if(rootScroll == null){
            return;
        }
        // fling(0) stops any fling in progress, so the smooth scroll to the top is not overridden
        // by leftover momentum.
        rootScroll.fling(0);
        rootScroll.smoothScrollTo(0, 0);
    }

    /**
     * rootScroll is kept in a field so that scrollToTop can reach it. Calling this method again
     * replaces the earlier reference.
     */
    public View buildCreatorPageUI(ZCPage pageObject) {
        rootScroll = new CustomNestedScrollView(act);
        ((CustomNestedScrollView) rootScroll).setNeedToAvoidHorizontalScroll(true);
        rootScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A default background is set first. It is replaced only when the page defines a non-empty
        // colour.
        rootScroll.setBackgroundColor(ZMLUtil.getColorFromString("#f2f4f5"));
        rootScroll.setClipToPadding(false);
        if (!pageObject.getBgColor().isEmpty()) {
            rootScroll.setBackgroundColor(ZMLUtil.getColorFromString(pageObject.getBgColor()));
        }

        // Pull to refresh starts enabled because the page opens at scroll position 0. The listener
        // below turns it off whenever the page is scrolled away from the top.
        pageBuilderHelper.enablePullToRefreshInPage(fragment, true);
        final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // At the top, the back-to-top control is hidden and pull to refresh is enabled.
                // Anywhere else, the reverse applies.
                if (rootScroll.getScrollY() ==0) {
                    pageBuilderHelper.setVisibilityForBackToTopLayout(fragment, false);
                    pageBuilderHelper.enablePullToRefreshInPage(fragment, true);
                } else {
                    pageBuilderHelper.setVisibilityForBackToTopLayout(fragment, true);
                    pageBuilderHelper.enablePullToRefreshInPage(fragment, false);
                }
            }
        };
        rootScroll.setOnTouchListener(new View.OnTouchListener() {
            private ViewTreeObserver observer;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scroll listener is attached lazily on the first touch. When a
                // ViewTreeObserver is no longer alive, calls on it are not valid, so the current
                // observer is fetched and the listener is attached to it again.
                if (observer == null) {
                    observer = rootScroll.getViewTreeObserver();
                    observer.addOnScrollChangedListener(onScrollChangedListener);
                } else if (!observer.isAlive()) {
                    observer.removeOnScrollChangedListener(onScrollChangedListener);
                    observer = rootScroll.getViewTreeObserver();
                    observer.addOnScrollChangedListener(onScrollChangedListener);
                }
                // Returns false so the scroll view still receives and handles the touch itself.
                return false;
            }
        });
        rootScroll.addView(getViewForMainLayoutObject(pageObject.getPageRows(), true, false));
        // With clipToPadding false, the 45 dp bottom padding adds space after the last row while
        // content still draws through the padding area.
        rootScroll.setPadding(0,0,0,getDPValue("45"));
        FrameLayout rootDisplayView = rootScroll;
        // A FrameLayout wraps the scroll view only when floating actions are enabled, so the menu
        // can sit above the scrolling content. Otherwise the scroll view itself is returned.
        if (pageObject.isFloatingMenuActionsEnabled()) {
            rootDisplayView = new FrameLayout(act);
            rootDisplayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootDisplayView.addView(rootScroll);

            View floatingMenu = getFloatingMenuLayout(pageObject);
            // getFloatingMenuLayout returns null when there are no items. In that case the wrapper
            // holds only the scroll view.
            if (floatingMenu != null) {
                FrameLayout.LayoutParams floatingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                floatingParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                floatingParams.setMargins(0, 0, getDPValue("6"), getDPValue("10"));
                rootDisplayView.addView(floatingMenu, floatingParams);
            }
        }
        return rootDisplayView;
    }

    /**
     * Null or empty item lists give null. A single item becomes one normal-size button with no
     * menu. Two or more items become mini buttons inside a FloatingActionMenu.
     */
    protected View getFloatingMenuLayout(ZCPage pageObject) {
        List<FloatingMenuItem> floatingMenuItems = pageObject.getFloatingMenuItems();
        if (floatingMenuItems != null && floatingMenuItems.size() > 0) {
            if (floatingMenuItems.size() == 1) {
                return getFloatingActionBtn(floatingMenuItems.get(0), true, null);
            } else {
                FloatingActionMenu menu = new FloatingActionMenu(act);
                menu.setMenuBgColor(themeColor, false);
                menu.setButtonSpacing(getDPValue("4"));
                menu.setLabelSpacing(getDPValue("8"));
                menu.setMenuBtnToggleClickListner(true);
                for (FloatingMenuItem floatingMenuItem : floatingMenuItems) {
                    menu.addMenuButton(getFloatingActionBtn(floatingMenuItem, false, menu));
                }
                return menu;
            }

        }
        return null;
    }

    protected FloatingActionButton getFloatingActionBtn(final FloatingMenuItem floatingMenuItem, final boolean isSingleAction, final FloatingActionMenu floatingActionMenu) {
        FloatingActionButton fabBtn = new FloatingActionButton(act);
        // A single action uses the normal size with elevation 7 and an 18-unit icon. Menu entries
        // use the mini size with elevation 3 and a 16-unit icon.
        fabBtn.setButtonSize(isSingleAction ? FloatingActionButton.SIZE_NORMAL : FloatingActionButton.SIZE_MINI);
        fabBtn.setElevationCompat(getDPValue(isSingleAction ? "7" : "3"));
        fabBtn.setLabelText(floatingMenuItem.getLabel());
        fabBtn.setDefaultBgColor(themeColor, false);
        FontIconDrawable iconDrawable;
        iconDrawable = new FontIconDrawable(act, floatingMenuItem.getIconUnicode(), isSingleAction ? 18 : 16, Color.WHITE, pageBuilderHelper.getTypefaceForPageComponent(true, act));
        fabBtn.setImageDrawable(iconDrawable);
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when the item has no page action or the helper is null.
                if (floatingMenuItem.getPageAction() != null && pageBuilderHelper != null) {
                    if (!isSingleAction && floatingActionMenu != null) {
                        // The menu is closed before the action runs. Single buttons have no menu
                        // to close.
                        floatingActionMenu.close(true);
                    }
                    pageBuilderHelper.executePageAction(floatingMenuItem.getPageAction(), act, fragment);
                }

            }
        });
        return fabBtn;
    }

    public View getOptimizedLayoutForPage(ZCPage pageObject) {
        CustomLinearLayout linearLayout = new CustomLinearLayout(act);
        return linearLayout;
    }

    /**
     * Builds the page's vertical row container. It is wrapped in a NestedScrollView only when
     * wrapInScrollView is true.
     */
    public View getViewForMainLayoutObject(List<ZCPageRow> pageRowsList, boolean addBackToTopLayout, boolean wrapInScrollView) {
        CustomLinearLayout pageLayout = new CustomLinearLayout(act);
        // This bottom padding is 10 raw pixels, not a value converted by getDPValue.
        pageLayout.setPadding(0, 0, 0, 10);
        pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.setClipToPadding(false);
        // The "ZML-Layout" tag marks this container as the page's row container.
        pageLayout.setTag("ZML-Layout");

        for (int i = 0; i < pageRowsList.size(); i++) {
            View v;
            ZCPageRow pageRow = pageRowsList.get(i);
            // Every row passed in here is marked as a top row before it is built.
            pageRow.setTopRow(true);
            try {
                v = getViewToBeAdded(pageRow, linearLayoutParam, pageLayout, addBackToTopLayout);
            } catch (MarkUpException e) {
                e.printStackTrace();
                v = null;
            }
            if (v != null) {
                pageLayout.addView(v);
            }
        }

        if(!wrapInScrollView) {
            return pageLayout;
        }

        NestedScrollView scrollView = new NestedScrollView(act);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(pageLayout);

        return scrollView;
    }

}
