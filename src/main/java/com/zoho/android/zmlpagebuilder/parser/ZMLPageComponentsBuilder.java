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
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageImage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRichText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartColumnData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartDataSet;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartSeries;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGroup;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import android.graphics.BitmapFactory;
import com.zoho.android.zmlpagebuilder.util.PageActionType;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSection;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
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
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.xml.sax.SAXException;
import android.view.ViewParent;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import android.support.v4.view.ViewCompat;
import com.github.mikephil.charting.components.LegendData;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Window;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.FunnelChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.FunnelDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListenerImpl;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.zoho.android.zmlpagebuilder.util.CustomDialog;
import com.zoho.android.zmlpagebuilder.util.CustomRelativeLayout;
import com.zoho.android.zmlpagebuilder.util.CustomTextView;
import com.zoho.android.zmlpagebuilder.util.PieMarkerView;
import java.util.Collections;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import com.zoho.android.zmlpagebuilder.util.AdapterForViewPager;
import com.zoho.android.zmlpagebuilder.util.CustomWebView;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListDataValue;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import com.zoho.android.zmlpagebuilder.util.AdapterForRecyclerView;
import com.zoho.android.zmlpagebuilder.util.RecyclerViewItemSpacing;
import java.util.concurrent.Executors;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import com.zoho.android.zmlpagebuilder.util.CustomButton;
import com.zoho.android.zmlpagebuilder.util.CustomImageView;
import com.zoho.android.zmlpagebuilder.util.CustomLineView;
import com.zoho.android.zmlpagebuilder.util.CustomMaterialRippleLayout;
import com.zoho.android.zmlpagebuilder.util.CustomProgressView;
import com.zoho.android.zmlpagebuilder.util.FontSizeMappingEnum;
import com.zoho.android.zmlpagebuilder.util.SpannableTypeface;
import com.zoho.android.zmlpagebuilder.util.TypefaceManager;
import android.support.percent.PercentRelativeLayout;
import android.text.Spanned;
import java.math.BigInteger;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.widget.Toast;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.squareup.picasso.Target;
import com.squareup.picasso.UrlConnectionDownloader;
import com.zoho.android.library.print.PrintCallback;
import com.zoho.android.zmlpagebuilder.util.ZMLPagePrintDocumentAdapter;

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
        ZCPageRow row = new ZCPageRow(ZCPageComponent.ROW);
        ZCPageColumn pageColumn = new ZCPageColumn(ZCPageComponent.COLUMN);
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
        ZCPageComponent tempComponent = getComponentWithProperties(new ZCPageRow(ZCPageComponent.ROW), componentNode);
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


    private ZCPageColumn getIndividualColumn(Node columnNode) {
        ZCPageColumn columnObject = (ZCPageColumn) getComponentWithProperties (new ZCPageColumn(ZCPageComponent.COLUMN), columnNode);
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

    //Layout
    public ZCPageLayout getLayoutObject(Node itemNode) {
        NodeList childNodes = itemNode.getChildNodes();
        ZCPageLayout layoutType = new ZCPageLayout();
        List<ZCPageComponent> layoutComponents = new ArrayList<>();

        for (int index = 0; index < childNodes.getLength(); index++) {
            Node childNode = childNodes.item(index);
            // Each child node, text and comment nodes included, goes through the tag lookup. Tags
            // without a case here produce no component, so output order follows the document order
            // of known tags only.
            PageBuilderTags componentTagType = PageBuilderTags.getTagType(childNode.getNodeName());
            ZCPageComponent pageComponent = null;
            switch (componentTagType) {
                case ROW_TAG:
                case PANEL_ROW_TAG:
                    pageComponent = getIndividualRow(childNode);
                    break;
                case COLUMN_TAG:
                case PANEL_COLUMN_TAG:
                    pageComponent = getIndividualColumn(childNode);
                    break;
                case IMAGE_TAG:
                    pageComponent = getImageObject(childNode);
                    break;
                case TEXT_TAG:
                    pageComponent = getTextObject(childNode);
                    break;
                case PROGRESS_TAG:
                    pageComponent = getProgressObject(childNode);
                    break;
                case LINE_TAG:
                    pageComponent = getLineObject(childNode);
                    break;
                case LAYOUT_GROUP_TAG:
                    pageComponent = getGroupOfLayout(childNode);
                    break;
                case BUTTON_TAG:
                    pageComponent = getButtonObject(childNode);
                    break;
                case SPACER_TAG:
                    pageComponent = getSpacerObject(childNode);
                    break;
                default:
                    break;
            }
            if (pageComponent != null) {
                layoutComponents.add(pageComponent);
            }
        }
        layoutType.setPageComponents(layoutComponents);
        return layoutType;
    }

    private ZCPageGroup getGroupOfLayout(Node node) {
        NodeList childNodes = node.getChildNodes();
        // Group properties are applied before the children are read. Only text, image and nested
        // group children are kept, and any other tag, including whitespace text nodes, is dropped.
        ZCPageGroup groupOfLayout = (ZCPageGroup) getComponentWithProperties(new ZCPageGroup(ZCPageComponent.GROUP), node);
        List<ZCPageComponent> groupComponents = new ArrayList<>();
        for (int index = 0; index < childNodes.getLength(); index++) {
            Node childNode = childNodes.item(index);
            PageBuilderTags componentTagType = PageBuilderTags.getTagType(childNode.getNodeName());
            ZCPageComponent pageComponent = null;
            switch (componentTagType) {
                case TEXT_TAG:
                    pageComponent = getTextObject(childNode);
                    break;
                case IMAGE_TAG:
                    pageComponent = getImageObject(childNode);
                    break;
                case LAYOUT_GROUP_TAG:
                    pageComponent = getGroupOfLayout(childNode);
                    break;
                default:
                    break;
            }
            if (pageComponent != null) {
                groupComponents.add(pageComponent);
            }
        }
        groupOfLayout.setPageComponents(groupComponents);
        return groupOfLayout;
    }


    // Spacer
    private ZCPageSpacer getSpacerObject(Node itemNode) {
        return (ZCPageSpacer) getComponentWithProperties(new ZCPageSpacer(ZCPageComponent.SPACER), itemNode);
    }

    // Progress
    private ZCPageProgress getProgressObject(Node itemNode) {
        return (ZCPageProgress) getComponentWithProperties(new ZCPageProgress(ZCPageComponent.PROGRESS), itemNode);
    }

    // Image
    protected ZCPageImage getImageObject(Node itemNode) {
        return (ZCPageImage) getComponentWithProperties(new ZCPageImage(ZCPageComponent.IMAGE), itemNode);
    }

    // Graph
    private ZCPageGraph getGraphObject(Node itemNode) {
        ZCPageGraph pageGraph = (ZCPageGraph) getComponentWithProperties(new ZCPageGraph(), itemNode);
        ZCTitle graphTitle = null;
        NamedNodeMap graphAttributes = itemNode.getAttributes();

        if (graphAttributes.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)) != null) {
            graphTitle = new ZCTitle();
            graphTitle.setTitle(graphAttributes.getNamedItem(PageBuilderAttributes.getTagType(PageBuilderAttributes.TITLE_ATTRIBUTE)).getNodeValue());
            pageGraph.setTitleEnabled(true);

            getTitleWithAttributeParams(graphTitle, graphAttributes);
        }
        for (int index = 0; index < graphAttributes.getLength(); index++) {
            String attributeName = graphAttributes.item(index).getNodeName();
            String attributeValue = graphAttributes.item(index).getNodeValue();
            PageBuilderAttributes componentAttributeType = PageBuilderAttributes.getTagType(attributeName);
            switch (componentAttributeType) {
                case BG_COLOR_ATTRIBUTE:
                    pageGraph.setBgColor(attributeValue);
                    break;
                case LEGEND_POSITION_ATTRIBUTE:
                    pageGraph.setLegendPosition(attributeValue);
                    break;
                case GRAPH_X_TITLE:
                    pageGraph.setXAxisTitle(attributeValue);
                    break;
                case GRAPH_Y_TITLE:
                    pageGraph.setYAxisTitle(attributeValue);
                    break;
                case GRAPH_STACKED_GROUP_COUNT:
                    // A stacked group count that is missing or does not parse falls back to 1.
                    // parseChartJsonData later overwrites it with the JSON stackGroup value.
                    pageGraph.setStackedGroupCount(ZMLUtil.getIntFromString(attributeValue, 1));
                    break;
                default:
                    break;
            }
        }
        pageGraph.setTitle(graphTitle);
        // The chart JSON is parsed after the attributes, so graph type and other properties are
        // set before isStackedChart is checked.
        parseChartJsonData(itemNode, pageGraph);
        return pageGraph;
    }

    private void parseChartJsonData(Node itemNode,ZCPageGraph pageGraph){
        String graphJsonString = getCharacterDataFromElement(itemNode);
        List<Integer> seriesColors = new ArrayList<>();
        List<ChartSeries> seriesList = new ArrayList<>();
        List<ChartDataSet> dataSets = null;
        List<ChartColumnData> columnDataList = null;
        int dataColumnGroupCount = 1;
        boolean isStackedChart = ZMLUtil.isStackedChart(pageGraph);
        try {
            JSONObject jsonObjectGraphJsonData = new JSONObject(graphJsonString);
            // A missing stackGroup, or a value below 1, is treated as a single group, so the
            // division into groups never divides by zero.
            dataColumnGroupCount = jsonObjectGraphJsonData.has("stackGroup")?jsonObjectGraphJsonData.getInt("stackGroup"):1;
            dataColumnGroupCount = Math.max(1,dataColumnGroupCount);
            // This captures the group count before the branches below overwrite
            // dataColumnGroupCount with a different meaning.
            int stackedGroupCount = dataColumnGroupCount;
            if (jsonObjectGraphJsonData.has("themeColors")) {
                JSONArray themeColorsArray = jsonObjectGraphJsonData.getJSONArray("themeColors");
                Random random = new Random();
                for (int index = 0; index < themeColorsArray.length(); index++) {
                    String themeColorString = themeColorsArray.getString(index);
                    // A literal "null" string or an empty entry still takes a slot, filled with a
                    // random color. This keeps theme color positions aligned with series
                    // positions.
                    if (!themeColorString.equals("null") && !themeColorString.isEmpty()) {
                        int themeColor = getColorValueToSet(themeColorString);
                        seriesColors.add(themeColor);
                    } else {
                        int colorValue = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
                        seriesColors.add(colorValue);
                    }
                }
            }
            // When no theme colors are given, 20 random colors are supplied, so the modulo below
            // never divides by zero. Colors differ between runs.
            if (seriesColors.size() == 0) {

                //Default colors
                Random random = new Random();
                for (int index = 0; index < 20; index++) {
                    int colorValue = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
                    seriesColors.add(colorValue);
                }

            }
            if (jsonObjectGraphJsonData.has("seriesName")) {
                JSONArray seriesNameList = jsonObjectGraphJsonData.getJSONArray("seriesName");
                for (int index = 0; index < seriesNameList.length(); index++) {
                    String seriesLabel = "";
                    String seriesCompareValue = "";
                    Object seriesCompareObj = seriesNameList.get(index);
                    if (seriesCompareObj instanceof JSONObject) {
                        JSONObject seriesCompareJsonObj = seriesNameList.getJSONObject(index);
                        if (seriesCompareJsonObj.has("0")) {
                            seriesLabel = seriesCompareJsonObj.getString("0");
                        }
                        if (seriesCompareJsonObj.has("1")) {
                            seriesCompareValue = seriesCompareJsonObj.getString("1");
                        }
                    } else if (seriesCompareObj instanceof String) {
                        seriesCompareValue = seriesLabel = (String) seriesCompareObj;
                    } else {
                        continue;
                    }
                    // Colors repeat once there are more series than colors. For example, with 3
                    // colors the fifth series (index 4) gets color 1. The list is never empty here
                    // because of the fallback fill above.
                    int seriesColor = seriesColors.get(index % seriesColors.size());
                    ChartSeries chartSeries = new ChartSeries(seriesLabel, seriesCompareValue, seriesColor);
                    seriesList.add(chartSeries);
                }
            }
            // The stacked path needs series, plot data and compare data together. If any is
            // missing, a stacked chart falls to the final else and reports zero columns.
            if (isStackedChart && seriesList.size() > 0 && jsonObjectGraphJsonData.has("plotdata") && jsonObjectGraphJsonData.has("compareData")) {
                dataSets = new ArrayList<>();
                JSONArray plotDataArray = jsonObjectGraphJsonData.getJSONArray("plotdata");
                JSONArray compareDataArray = jsonObjectGraphJsonData.getJSONArray("compareData");
                boolean needsNullMarkers = "Stacked Area".equals(pageGraph.getGraphType()) || "Stacked Web".equals(pageGraph.getGraphType());
                int availableSeriesIndex = -1;
                for (int index = 0; index < dataColumnGroupCount; index++) {
                    List<ChartColumnData> groupColumnData = new ArrayList<>();
                    List<Integer> dataColors = new ArrayList<>();
                    List<ChartSeries> groupSeries = new ArrayList<>();
                    // Each group starts after the last series used by the previous groups
                    int seriesStartIndex = availableSeriesIndex + 1;
                    // Plot rows are split evenly across the stack groups by integer division. For
                    // example, 10 rows with 3 groups gives 3 rows per group, and row 9 is never
                    // read. With more groups than rows, oneDataSize is 0 and every group gets an
                    // empty column list.
                    int oneDataSize = plotDataArray.length() / dataColumnGroupCount;
                    int oneGroupStartIndex = oneDataSize * index;
                    int stackValuesSize = 1;
                    int maxStackLength = 1;
                    for (int pdIndex = oneGroupStartIndex; pdIndex < (oneGroupStartIndex + oneDataSize) && pdIndex < plotDataArray.length(); pdIndex++) {

                        JSONArray plotDataItem = plotDataArray.getJSONArray(pdIndex);
                        String xValue = getStringFromJsonArray(plotDataItem, 0, "");

                        if ("null".equals(xValue)) {
                            xValue = "-";
                        }

                        JSONArray compareArray = compareDataArray.getJSONArray(pdIndex);
                        int stackValuesCount = 0;
                        List<Float> lOfData = new ArrayList<>();
                        List<ChartSeries> lOfSeries = new ArrayList<>();

                        // Series are matched in list order, starting after the highest series
                        // index used by earlier groups, so each group takes the next run of
                        // series. A series seen in one group is never matched again by a later
                        // group.
                        for (int i = seriesStartIndex; i < seriesList.size(); i++) {
                            ChartSeries singleSeries = seriesList.get(i);
                            boolean hasValue = false;
                            // Slot 0 of a compare row lines up with the x value, so matching
                            // starts at 1. Only the first slot whose value equals the series
                            // compare value is used, and the plot value comes from the same
                            // position r.
                            for (int r = 1; r < compareArray.length(); r++) {
                                String compareValue = null;
                                try {
                                    compareValue = compareArray.getString(r);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (compareValue !=null && compareValue.equals(singleSeries.getSeriesCompareValue())) {
                                    stackValuesCount += 1;
                                    float seriesValue = getFloatFromJsonArray(plotDataItem,r,0);
                                    lOfData.add(seriesValue);
                                    lOfSeries.add(singleSeries);
                                    dataColors.add(singleSeries.getSeriesColor());
                                    if(!groupSeries.contains(singleSeries)){
                                        groupSeries.add(singleSeries);
                                    }
                                    // This records the furthest series used by this group. The
                                    // next group's seriesStartIndex is derived from it, and it is
                                    // updated even across rows of the same group.
                                    availableSeriesIndex = Math.max(availableSeriesIndex,i);
                                    hasValue = true;
                                    break;
                                }
                            }

                            // The row is closed once it holds as many matched values as it has
                            // compare slots. For example, a compare row of length 4 stops after 3
                            // matches, even if series remain, which keeps the stack width per row
                            // bounded.
                            if(stackValuesCount >= compareArray.length() - 1){
                                stackValuesSize = Math.max(stackValuesSize,stackValuesCount);
                                maxStackLength = Math.max(maxStackLength,lOfData.size());
                                break;
                            }

                            // Stacked area and web charts need a placeholder where a series has no value in this row
                            if(needsNullMarkers&&!hasValue){
                                lOfData.add(0f);
                                lOfSeries.add(null);
                            }


                        }

                        float[] stackValues = ZMLUtil.getFloatArrayFromList(lOfData);
                        // This copies the whole per-row series list, null placeholders included,
                        // into an array. An empty list gives last index -1 and a zero-length
                        // array.
                        ChartSeries[] seriesStackValues = getSeriesArrayFromList(lOfSeries,0,lOfSeries.size()-1);
                        groupColumnData.add(new ChartColumnData(xValue,stackValues,seriesStackValues));
                        lOfData.clear();
                        lOfSeries.clear();

                    }
                    ChartDataSet dataSet = new ChartDataSet(groupColumnData, dataColors, groupSeries, maxStackLength);
                    dataSet.setStackValuesSize(stackValuesSize);
                    dataSets.add(dataSet);
                }
            } else if(!isStackedChart&&jsonObjectGraphJsonData.has("plotdata")){
                JSONArray plotDataArray = jsonObjectGraphJsonData.getJSONArray("plotdata");
                columnDataList = new ArrayList<>();
                int yAxisValues= 0;
                for(int pdIndex = 0;pdIndex < plotDataArray.length();pdIndex+=1){
                    JSONArray plotDataItem = plotDataArray.getJSONArray(pdIndex);
                    // Index 0 of each plot row is the x value, and the rest are y values. An empty
                    // row array would make this length -1 and throw NegativeArraySizeException,
                    // which is not caught here.
                    float[] yaxisValues = new float[plotDataItem.length()-1];
                    yAxisValues = Math.max(plotDataItem.length()-1,yAxisValues);
                    String xValue = "";
                    for(int r = 0;r < plotDataItem.length();r+=1){
                        if(r == 0){
                            xValue = getStringFromJsonArray(plotDataItem,r,"");
                            if("null".equals(xValue)){
                                xValue = "-";
                            }
                        }
                        else {
                            yaxisValues[r-1] = getFloatFromJsonArray(plotDataItem,r,0f);
                        }

                    }
                    // Each y value takes the series at the same position. Series beyond the list
                    // end become null entries, and an x-only row yields an empty array.
                    ChartSeries[] seriesList2 = getSeriesArrayFromList(seriesList,0,plotDataItem.length()-2);
                    columnDataList.add(new ChartColumnData(xValue,yaxisValues,seriesList2));
                }
                // In the non-stacked case, the column group count becomes the widest row's number
                // of y values, not the stackGroup value.
                dataColumnGroupCount = yAxisValues;
            } else {
                dataColumnGroupCount = 0;
            }

            pageGraph.setStackedGroupCount(stackedGroupCount);
            pageGraph.setDataSets(dataSets);
            pageGraph.setDataColumnGroupCount(dataColumnGroupCount);
            pageGraph.setDataColors(seriesColors);
            pageGraph.setColumnDataList(columnDataList);
            pageGraph.setSeriesList(seriesList);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns an array covering startIndex to lastIndex inclusive. Positions outside the list
     * are filled with null instead of throwing. If lastIndex is below startIndex, the array is
     * empty.
     */
    private ChartSeries[] getSeriesArrayFromList(List<ChartSeries> mLOfSeries, int startIndex,int lastIndex){
        if(mLOfSeries == null) return null;
        int sizeOfNewArray = (lastIndex - startIndex)+1;
        ChartSeries[] newArray = new ChartSeries[sizeOfNewArray];
        int index = 0;
        while(startIndex <= lastIndex){
            if(startIndex>=0&&startIndex<mLOfSeries.size()){
                newArray[index++] = mLOfSeries.get(startIndex);
            }
            else {
                newArray[index++] = null;
            }

            startIndex+=1;
        }
        return newArray;
    }

    public static String getStringFromJsonArray(JSONArray jsonArray,int position,String defaultValue) {
        // A negative position is not guarded, and JSONArray.getString throws JSONException for it,
        // which falls back to the default here.
        if (jsonArray != null && position < jsonArray.length()) {
            try {
                return jsonArray.getString(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static float getFloatFromJsonArray(JSONArray jsonArray,int position,float defaultValue){
        if(jsonArray != null && position < jsonArray.length()) {
            try {
                // Any non-numeric text, including "null", falls back to the default value instead
                // of failing the parse.
                return Float.valueOf(jsonArray.getString(position));
            } catch (NumberFormatException| JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    private ZCPageGraph getDataForGraph(Node itemNode, ZCPageGraph pageGraph) {
        String graphJsonString = getCharacterDataFromElement(itemNode);
        ArrayList<String> xAxisValues = new ArrayList<>();
        ArrayList<ArrayList<Float>> yDataSet = new ArrayList<>();
        ArrayList<String> seriesLabels = new ArrayList<>();
        ArrayList<Integer> seriesColors = new ArrayList<>();
        try {
            JSONObject jsonObjectGraphJsonData = new JSONObject(graphJsonString);

            if (jsonObjectGraphJsonData.has("stackGroup")) {
                pageGraph.setStackedGroupCount(jsonObjectGraphJsonData.getInt("stackGroup"));
            }

            if (jsonObjectGraphJsonData.has("seriesName")) {
                JSONArray seriesNameList = jsonObjectGraphJsonData.getJSONArray("seriesName");
                for (int index = 0; index < seriesNameList.length(); index++) {
                    String seriesLabel = seriesNameList.getString(index);
                    if (seriesLabel.equals("null") || seriesLabel.isEmpty()) {
                        seriesLabel = ("");
                    }
                    if (seriesLabel.startsWith("{")) {
                        JSONObject jsonObjectCheckValue = new JSONObject(seriesLabel);
                        if (jsonObjectCheckValue.has("0")) {
                            seriesLabel = jsonObjectCheckValue.getString("0");
                        }
                    }
                    seriesLabels.add(seriesLabel);
                }
            }

            if (jsonObjectGraphJsonData.has("plotdata")) {
                JSONArray plotDataArray = jsonObjectGraphJsonData.getJSONArray("plotdata");
                int plotDatalength = 0;
                for (int dataIndex = 0; dataIndex < plotDataArray.length(); dataIndex++) {
                    JSONArray plotDataObj = plotDataArray.getJSONArray(dataIndex);
                    plotDatalength = Math.max(plotDatalength, plotDataObj.length());
                }

                // One y list is created per column after the x column, sized by the widest row.
                // Shorter rows add nothing to their missing columns, so the lists can differ in
                // length.
                for (int index = 0; index < plotDatalength - 1; index++) {
                    ArrayList<Float> yAxisSet = new ArrayList<>();
                    yDataSet.add(yAxisSet);
                }
                for (int index = 0; index < plotDataArray.length(); index++) {
                    JSONArray plotDataJsonObj = plotDataArray.getJSONArray(index);
                    for (int columnIndex = 0; columnIndex < plotDatalength; columnIndex++) {
                        if (columnIndex == 0) {
                            String xLabel;
                            try {
                                xLabel = plotDataJsonObj.getString(columnIndex);
                            } catch (JSONException e) {
                                xLabel = "";
                                e.printStackTrace();
                            }
                            // A "null" x label ends the row before any of its y values are read,
                            // so that row adds nothing to any list.
                            if (xLabel.equals("null")) {
                                break;
                            }
                            xAxisValues.add(xLabel);
                        } else {
                            String yAxisCoordinate;
                            try {
                                yAxisCoordinate = plotDataJsonObj.getString(columnIndex);
                            } catch (JSONException e) {
                                yAxisCoordinate = "";
                                e.printStackTrace();
                            }
                            if (yAxisCoordinate.equals("null") || yAxisCoordinate.isEmpty()) {
                                yDataSet.get(columnIndex - 1).add(Float.valueOf(0));
                            } else {
                                // A non-numeric y value throws NumberFormatException. That is not
                                // a JSONException, so it escapes this method.
                                yDataSet.get(columnIndex - 1).add(Float.valueOf(yAxisCoordinate));
                            }
                        }
                    }
                }
            }

            if (jsonObjectGraphJsonData.has("themeColors")) {
                JSONArray themeColorsArray = jsonObjectGraphJsonData.getJSONArray("themeColors");
                Random random = new Random();
                for (int index = 0; index < themeColorsArray.length(); index++) {
                    String themeColorString = themeColorsArray.getString(index);
                    if (!themeColorString.equals("null") && !themeColorString.isEmpty()) {
                        int themeColor = ZMLUtil.getColorFromString(themeColorString);
                        seriesColors.add(themeColor);
                    } else {
                        int colorValue = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
                        seriesColors.add(colorValue);
                    }
                }
                // Random colors are added until there is at least one color per y column. This
                // happens only when themeColors is present.
                for (int index = seriesColors.size(); index < yDataSet.size(); index++) {
                    int colorValue = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
                    seriesColors.add(colorValue);
                }
            }

            // The color list is repeated whole until it covers every series label. For example, 5
            // labels and 2 colors gives 3 copies, or 6 colors.
            if (!seriesColors.isEmpty() && seriesColors.size() < seriesLabels.size()) {
                int colorsRemaining = seriesLabels.size() /seriesColors.size();
                int mod = seriesLabels.size() % seriesColors.size();
                if (mod > 0) colorsRemaining++;
                List<Integer> initialColorArray = new ArrayList<>(seriesColors);
                for (int index = 1; index < colorsRemaining; index++) {
                    seriesColors.addAll(initialColorArray);
                }
            }

            pageGraph.setxAxisLabels(xAxisValues);
            pageGraph.setyAxisDataSet(yDataSet);
            pageGraph.setSeriesLabels(seriesLabels);
            pageGraph.setColors(seriesColors);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pageGraph;
    }

    /**
     * @param itemNode The node is the object containing the needed String value. Pass the node and you will get the String
     * @return String - the character data from the node. If character data is not available then empty string will be returned
     */
    public static String getCharacterDataFromElement(Node itemNode) {
        NodeList rowNodes = itemNode.getChildNodes();
        for (int index = 0; index < rowNodes.getLength(); index++) {
            if (rowNodes.item(index) instanceof CharacterData) {
                CharacterData child = (CharacterData) rowNodes.item(index);
                String data = child.getData();

                // Whitespace-only nodes, such as indentation between tags, are skipped. The first
                // node with real text is returned untrimmed.
                if (data != null && data.trim().length() > 0)
                    return child.getData();
            }
        }
        return "";
    }

    /**
     * Turns parsed page-markup DOM nodes into ZCPageComponent objects, copying each XML attribute onto
     * the matching setter. externalDataComps must be set before parsing, since
     * getComponentWithProperties adds to it without a null check.
     */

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
        // When two attributes write the same field, such as FIELDS_ATTRIBUTE and VALUE_ATTRIBUTE
        // both calling setFieldValues, the one applied last wins.
        for (int i = 0; i < nnpm.getLength(); i++) {
            Node attrNode = nnpm.item(i);
            String attrname = attrNode.getNodeName();
            String attrValue = attrNode.getNodeValue();
            PageBuilderAttributes tagType = PageBuilderAttributes.getTagType(attrname);
            switch (tagType) {
                case FG_COLOR_ATTRIBUTE:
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
                case TXT_ALIGN_ATTRIBUTE:
                    ((ZCPageText)comp).setTxtAlignment(attrValue);
                    break;
                case BG_COLOR_ATTRIBUTE:
                    comp.setBgColor(attrValue);
                    break;
                case CORNER_RADIUS_ATTRIBUTE:
                    comp.setCornerRadius(attrValue);
                    break;
                case FIELDS_ATTRIBUTE:
                    comp.setFieldValues(attrValue);
                    break;
                // A value containing a "${" placeholder is also stored as field values, so it can
                // be resolved later. The URL-decoded form is always kept as the background image.
                case BG_IMAGE_ATTRIBUTE:
                    if(attrValue.contains("${")){
                        comp.setFieldValues(attrValue);
                    }
                    comp.setBgImageValue(ZMLUtil.getURLDecodedValue(attrValue));
                    break;
                case HORIZONTAL_ALIGN_ATTRIBUTE:
                    // An empty alignment is skipped, so the component keeps its default instead of
                    // taking "".
                    if (!attrValue.equals("")) {
                        comp.setHAlignment(attrValue);
                    }
                    break;
                case VERTICAL_ALIGN_ATTRIBUTE:
                    if (!attrValue.equals("")) {
                        comp.setVAlignment(attrValue);
                    }
                    break;
                case PADDING_TOP_ATTRIBUTE:
                    comp.setPaddingTop(getDPValue(attrValue));
                    break;
                case PADDING_BOTTOM_ATTRIBUTE:
                    comp.setPaddingBottom(getDPValue(attrValue));
                    break;
                case PADDING_LEFT_ATTRIBUTE:
                    comp.setPaddingLeft(getDPValue(attrValue));
                    break;
                case PADDING_RIGHT_ATTRIBUTE:
                    comp.setPaddingRight(getDPValue(attrValue));
                    break;
                case PADDING_ATTRIBUTE:
                    comp.setPadding(getDPValue(attrValue));
                    break;
                case MIN_HEIGHT_ATTRIBUTE:
                    comp.setMinHeight(attrValue);
                    break;
                case VALUE_ATTRIBUTE:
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
                case RIGHT_OF_ATTRIBUTE:
                    comp.setRightOf(attrValue);
                    break;
                case LEFT_OF_ATTRIBUTE:
                    comp.setLeftOf(attrValue);
                    break;
                case BELOW_ATTRIBUTE:
                    comp.setBelow(attrValue);
                    break;
                case ABOVE_ATTRIBUTE:
                    comp.setAbove(attrValue);
                    break;
                case MARGIN_RIGHT_ATTRIBUTE:
                    comp.setMarginRight(getDPValue(attrValue));
                    break;
                case MARGIN_LEFT_ATTRIBUTE:
                    comp.setMarginLeft(getDPValue(attrValue));
                    break;
                case MARGIN_BOTTOM_ATTRIBUTE:
                    comp.setMarginBelow(getDPValue(attrValue));
                    break;
                case MARGIN_TOP_ATTRIBUTE:
                    comp.setMarginTop(getDPValue(attrValue));
                    break;
                case MARGIN_ATTRIBUTE:
                    comp.setMargin(getDPValue(attrValue));
                    break;
                case HEIGHT_ATTRIBUTE:
                    comp.setHeight(attrValue);
                    break;
                case WIDTH_ATTRIBUTE:
                    comp.setWidth(attrValue);
                    break;
                case SIZE_ATTRIBUTE:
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
                case FONT_FAMILY_ATTRIBUTE:
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).getTextStyle().setFontName(getFontNameFromResponseValue(attrValue));
                    } else if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).getTextStyle().setFontName(getFontNameFromResponseValue(attrValue));
                    }
                    break;
                // Only the exact lowercase "true" turns bold on. Other values leave the style
                // untouched and never turn it off.
                case BOLD_ATTRIBUTE:
                    if (!attrValue.equals("true")) {
                        break;
                    }
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).getTextStyle().setBold(true);
                    } else if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).getTextStyle().setBold(true);
                    }
                    break;
                case ITALICS_ATTRIBUTE:
                    if (!attrValue.equals("true")) {
                        break;
                    }
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).getTextStyle().setItalic(true);
                    } else if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).getTextStyle().setItalic(true);
                    }
                    break;
                case NUM_OF_LINES_ATTRIBUTE:
                    if (comp instanceof ZCPageText) {
                        ((ZCPageText) comp).setNumOfLines(attrValue);
                    }
                    break;
                case BTN_TEXT_ATTRIBUTE:
                    if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).setBtnTxt(attrValue);
                    }
                    break;
                case BTN_TYPE_ATTRIBUTE:
                    if (comp instanceof ZCPageButton) {
                        ((ZCPageButton) comp).setBtnType(attrValue);
                    }
                    break;
                case ACTION_TYPE_ATTRIBUTE:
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
                case IMAGE_TYPE_ATTRIBUTE:
                    ((ZCPageImage) comp).setImageType(attrValue);
                    break;
                case IS_FONT_AWESOME_ATTRIBUTE:
                    if (comp instanceof ZCPageImage) {
                        ((ZCPageImage)comp).setFontAwesome(Boolean.parseBoolean(attrValue));
                    }
                    break;
                case IS_SOLID:
                    if (comp instanceof ZCPageImage) {
                        if(attrValue.equals("true")) {
                            ((ZCPageImage) comp).setSolid(true);
                        }
                    }
                    break;
                case CURRENT_PROGRESS_ATTRIBUTE:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setCurrentProgress(attrValue);
                    }
                    break;
                case MAX_PROGRESS_ATTRIBUTE:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setMaxProgress(attrValue);
                    }
                    break;
                case BAR_HEIGHT_ATTRIBUTE:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setBarHeight(attrValue);
                    }
                    break;
                case TYPE_ATTRIBUTE:
                    if (comp instanceof ZCPageGraph) {
                        ((ZCPageGraph)comp).setGraphType(attrValue);
                    } else if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setBarType(attrValue);
                    } else if (comp instanceof ZCPageLine) {
                        ((ZCPageLine) comp).setType(attrValue);
                    }
                    break;
                case OUTER_COLOR_ATTRIBUTE:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setOuterColor(attrValue);
                    }
                    break;
                case INNER_COLOR_ATTRIBUTE:
                    if (comp instanceof ZCPageProgress) {
                        ((ZCPageProgress)comp).setInnerColor(attrValue);
                    }
                    break;
                // The error flag and message are copied verbatim, so the renderer can show
                // errorMsg in place of the content.
                case IS_ERROR_ATTRIBUTE:
                    comp.setErrorOccurred(Boolean.parseBoolean(attrValue));
                    break;
                case ERROR_MSG_ATTRIBUTE:
                    comp.setErrorMsg(attrValue);
                    break;
                case BORDER_WIDTH_ATTRIBUTE:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderWidth(attrValue);
                    }
                    break;
                case BORDER_ATTRIBUTE:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderColor(attrValue);
                    }
                    break;
                case BORDER_LEFT_ATTRIBUTE:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderLeftColor(attrValue);
                    }
                    break;
                case BORDER_RIGHT_ATTRIBUTE:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderRightColor(attrValue);
                    }
                    break;
                case BORDER_TOP_ATTRIBUTE:
                    if (comp instanceof ZCPageColumn) {
                        ((ZCPageColumn) comp).setBorderTopColor(attrValue);
                    }
                    break;
                case BORDER_BOTTOM_ATTRIBUTE:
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
        // This sets a default compType from the action type. The FORM, REPORT and PAGE attribute
        // cases in the loop can still overwrite it, since they run afterwards.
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
            switch(tagType) {
                // ACTION_PARAM_ATTRIBUTE and ACTION_CONFIG_ATTRIBUTE store the value under the raw
                // attribute name, not a fixed key.
                case ACTION_PARAM_ATTRIBUTE: {
                    resParamsMap.put(attrName, attrValue);
                    break;
                }
                case LINK_NAME_ATTRIBUTE: {
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case FORM_ATTRIBUTE: {
                    resParamsMap.put("compType", "form");
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case REPORT_ATTRIBUTE: {
                    resParamsMap.put("compType", "report");
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case PAGE_ATTRIBUTE: {
                    resParamsMap.put("compType", "report");
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case LINK_ATTRIBUTE: {
                    resParamsMap.put("link", attrValue);
                    break;
                }
                case APP_LINK_NAME_ATTRIBUTE: {
                    resParamsMap.put("appLinkName", attrValue);
                    break;
                }
                case TARGET_ATTRIBUTE: {
                    resParamsMap.put("target", attrValue);
                    break;
                }
                case FN_NAME_ATTRIBUTE: {
                    resParamsMap.put("fn", attrValue);
                    break;
                }
                case COMPONENT_LINK_NAME_ATTRIBUTE: {
                    resParamsMap.put("linkName", attrValue);
                    break;
                }
                case ACTION_CONFIG_ATTRIBUTE: {
                    resParamsMap.put(attrName, attrValue);
                    break;
                }
                // The content string is kept on the action itself, not in the params map.
                case SHARE_ACTION_CONTENT: {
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
        ZCPageText txtComp = new ZCPageText(ZCPageComponent.TEXT);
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
        ZCPageLine lineComp = new ZCPageLine(ZCPageComponent.LINE);
        lineComp = (ZCPageLine) getComponentWithProperties(lineComp, node);
        return lineComp;
    }

    private ZCPageButton getButtonObject(Node buttonNode) {
        ZCPageButton buttonComponent = new ZCPageButton(ZCPageComponent.BUTTON);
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
                        final boolean[] cleared = {false};
                        for (int j = 0; j < panels.size(); j++) {
                            ZCPagePanel panel = panels.get(j);
                            View v;
                            try {
                                // Panels are built again instead of resized. A panel that fails to
                                // build is skipped; when none builds, the column keeps its current
                                // children.
                                v = getViewToBeAdded(panel, linearLayoutParam, currentView, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                v = null;
                            }
                            if (v != null) {
                                final View child = v;
                                // The swap is posted to the UI thread, so this method can be
                                // called from a background thread. The first posted run clears the
                                // column, and each run then adds its own view.
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!cleared[0]) {
                                            ((ViewGroup) currentView).removeAllViews();
                                            cleared[0] = true;
                                        }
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
                        final boolean[] cleared = {false};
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
                                        if (!cleared[0]) {
                                            ((ViewGroup) currentView).removeAllViews();
                                            cleared[0] = true;
                                        }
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
                    observer = rootScroll.getViewTreeObserver();
                    observer.removeOnScrollChangedListener(onScrollChangedListener);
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

    public void adjustHeightAndWidth(ViewGroup rightContainer, String dimension, boolean isLayoutNeeded) {

        if (isLayoutNeeded) {

            // Pre-layout pass. Only containers with a fill content width and a recorded width take
            // part.
            if (rightContainer.getTag(R.id.width_tag) != null && rightContainer.getTag(R.id.content_width_tag) != null && rightContainer.getTag(R.id.content_width_tag).equals("fill")) {

                int count = rightContainer.getChildCount();

                for (int columnIndex = 0; columnIndex < count; columnIndex++) {
                    View columnLayout = rightContainer.getChildAt(columnIndex);

                    columnLayout = checkforMaterialRippleLayout(columnLayout);

                    if (rightContainer.getTag(R.id.has_column_child_tag) != null && (Boolean) rightContainer.getTag(R.id.has_column_child_tag)) {
                        int layoutWidth = columnLayout.getWidth();
                        // Makes the measured width sticky in the params, so a later layout cannot
                        // shrink the column below it.
                        if (columnLayout.getLayoutParams().width < layoutWidth) {
                            ViewGroup.LayoutParams linearLayout = columnLayout.getLayoutParams();
                            linearLayout.width = layoutWidth;
                            columnLayout.setLayoutParams(linearLayout);
                        }
                    }

                }
            }
        } else {
            // Width pass. The effective width is the larger of the measured width and the params
            // width.
            if (dimension.equals("width")) {
                int layoutWidth = rightContainer.getWidth();
                if (layoutWidth < rightContainer.getLayoutParams().width) {
                    layoutWidth = rightContainer.getLayoutParams().width;
                }
                // Leaf rows are skipped. The width tag doubles as the marker that this container
                // still needs a width pass.
                if (rightContainer.getTag(R.id.width_tag) != null && rightContainer.getTag(R.id.isLeafRow) == null) {

                    if (rightContainer.getTag(R.id.content_width_tag) != null && rightContainer.getTag(R.id.content_width_tag).equals("fill")) {
                        int count = rightContainer.getChildCount();
                        for (int columnIndex = 0; columnIndex < count; columnIndex++) {
                            if (rightContainer.getChildAt(columnIndex) instanceof MaterialRippleLayout) {
                                ((ViewGroup) rightContainer.getChildAt(columnIndex)).getChildAt(0);
                            }
                        }
                    } else {
                        // The width tag holds the width already used by the content. What is left
                        // over is shared among the columns whose width tag is 0, meaning
                        // fill-parent. It is clamped at 0 so an overfull row never shrinks its
                        // columns.
                        int pendingWidth = layoutWidth - (int) rightContainer.getTag(R.id.width_tag);
                        if (pendingWidth < 0) {
                            pendingWidth = 0;
                        }
                        int childCount = rightContainer.getChildCount();
                        int fillParentCount = 0;
                        boolean fillParentOnly = true;

                        for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
                            View columnLayout = rightContainer.getChildAt(columnIndex);
                            columnLayout = checkforMaterialRippleLayout(columnLayout);

                            // Every direct child gets weight 1 so LinearLayout shares the extra
                            // space evenly. Ripple wrappers get the weight on the wrapper itself,
                            // since the wrapper is the child of this container.
                            if (rightContainer.getChildAt(columnIndex) instanceof LinearLayout) {
                                ((LinearLayout.LayoutParams) columnLayout.getLayoutParams()).weight = 1;
                            } else if (rightContainer.getChildAt(columnIndex) instanceof MaterialRippleLayout) {
                                ((LinearLayout.LayoutParams) rightContainer.getChildAt(columnIndex).getLayoutParams()).weight = 1;
                            }
                            int columnWidth = columnLayout.getWidth();

                            // Counts fill-parent columns. If any of them is already wider than the
                            // free space, splitting evenly is needed and fixed widths get applied
                            // below.
                            if (columnLayout.getTag(R.id.width_tag) != null && (Integer) columnLayout.getTag(R.id.width_tag) == 0) {
                                fillParentCount++;
                                if (columnWidth > pendingWidth) {
                                    fillParentOnly = false;
                                }
                            }
                        }

                        for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
                            View columnLayout = rightContainer.getChildAt(columnIndex);
                            columnLayout = checkforMaterialRippleLayout(columnLayout);

                            if (columnLayout.getTag(R.id.layout_tag) != null && columnLayout.getTag(R.id.layout_tag).equals("layout_column") && columnLayout.getTag(R.id.width_tag) != null) {

                                int columnWidth = columnLayout.getWidth();
                                int width = (int) columnLayout.getTag(R.id.width_tag);

                                // Fill-parent columns keep their measured width when all of them
                                // fit. Otherwise each gets an equal share of the free width, e.g.
                                // 300 px over 2 columns gives 150 each.
                                if (width == 0) {
                                    if (fillParentOnly) {
                                    } else {
                                        columnWidth = pendingWidth / fillParentCount;
                                    }
                                } else {
                                    // A width of -1 is left alone. Any other fixed width is
                                    // enforced only when some fill-parent column did not fit.
                                    if (!fillParentOnly && (columnWidth != width && width != -1)) {
                                        columnWidth = width;
                                    }
                                }

                                // Widths only ever grow here, so a second pass cannot undo a wider
                                // measured layout.
                                if (columnLayout.getLayoutParams().width < columnWidth) {
                                    columnLayout.getLayoutParams().width = columnWidth;
                                }

                                int count = ((ViewGroup) columnLayout).getChildCount();
                                if (count > 0) {
                                    if (columnLayout.getTag(R.id.has_row_child_tag) != null && (Boolean) columnLayout.getTag(R.id.has_row_child_tag)) {
                                        for (int rowIndex = 0; rowIndex < count; rowIndex++) {
                                            View rowLayout = ((LinearLayout) columnLayout).getChildAt(rowIndex);
                                            rowLayout = checkforMaterialRippleLayout(rowLayout);

                                            if (rowLayout.getTag(R.id.content_width_tag) != null && rowLayout.getTag(R.id.content_width_tag).equals("fill")) {
                                                rowLayout.getLayoutParams().width = columnWidth;
                                            }
                                        }
                                    } else {
                                        View childLayout = ((ViewGroup) columnLayout).getChildAt(0);
                                        childLayout = checkforMaterialRippleLayout(childLayout);

                                        ViewGroup.LayoutParams layoutParams = childLayout.getLayoutParams();
                                        // The child's available width is the column width minus
                                        // the child's own horizontal margins. The cast assumes the
                                        // parent gives MarginLayoutParams.
                                        int columnLayoutWidth = columnWidth - (((ViewGroup.MarginLayoutParams) layoutParams).rightMargin + ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin);
                                        if (childLayout.getTag(R.id.width_tag) != null) {
                                            int childLayoutWidth = (int) childLayout.getTag(R.id.width_tag);

                                            // An explicit non-zero width on the child wins over
                                            // the measured width; 0 means fill and leaves the
                                            // params alone.
                                            if (childLayoutWidth != 0) {
                                                layoutParams.width = childLayoutWidth;
                                                childLayout.setLayoutParams(layoutParams);
                                            }
                                        } else if (childLayout.getWidth() < columnLayoutWidth && layoutParams.width < childLayout.getWidth()) {
                                            layoutParams.width = childLayout.getWidth();
                                            childLayout.setLayoutParams(layoutParams);
                                        } else if (childLayout.getWidth() != columnLayoutWidth) {
                                            layoutParams.width = columnLayoutWidth;
                                            childLayout.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Clears the width tag so a later width pass skips this container and adds no
                    // share twice.
                    rightContainer.setTag(R.id.width_tag, null);
                }
            } else {

                int layoutHeight = rightContainer.getHeight();
                // The container height only ever grows to the measured height, and the larger of
                // the two values is what the columns fill.
                if (rightContainer.getLayoutParams().height < layoutHeight) {
                    rightContainer.getLayoutParams().height = layoutHeight;
                }
                if (layoutHeight < rightContainer.getLayoutParams().height) {
                    layoutHeight = rightContainer.getLayoutParams().height;
                }
                int childCount = rightContainer.getChildCount();
                for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
                    View layoutColumn = rightContainer.getChildAt(columnIndex);
                    layoutColumn = checkforMaterialRippleLayout(layoutColumn);
                    if (layoutColumn.getTag(R.id.layout_tag) != null && layoutColumn.getTag(R.id.layout_tag).equals("layout_column")) {

                        ViewGroup.LayoutParams layoutParams = layoutColumn.getLayoutParams();
                        int layoutColumnPrevHeight = layoutColumn.getHeight();
                        int layoutColumnHeight = layoutHeight - (((ViewGroup.MarginLayoutParams) layoutParams).topMargin + ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
                        int count = ((ViewGroup) layoutColumn).getChildCount();

                        // A column is stretched only when it is shorter than the space it can
                        // have. A zero target is ignored, so an unmeasured container does not
                        // collapse its columns.
                        if (layoutColumnPrevHeight < layoutColumnHeight && layoutColumnHeight != 0) {

                            layoutParams.height = layoutColumnHeight;
                            layoutColumn.setLayoutParams(layoutParams);

                            int layoutColumnRemainingHeight = layoutColumnHeight - (layoutColumn.getPaddingTop() + layoutColumn.getPaddingBottom());

                            // Rows marked fill share whatever height the fixed-height rows leave.
                            // This happens only when the container itself is marked fill in
                            // height.
                            if (layoutColumn.getTag(R.id.has_row_child_tag) != null && (Boolean) layoutColumn.getTag(R.id.has_row_child_tag) && rightContainer.getTag(R.id.content_height_tag) != null && rightContainer.getTag(R.id.content_height_tag)
                                    .equals("fill")) {

                                int fillParentCount = 0;
                                int initialHeight = 0;
                                for (int rowIndex = 0; rowIndex < count; rowIndex++) {
                                    View rowLayout = ((ViewGroup) layoutColumn).getChildAt(rowIndex);
                                    rowLayout = checkforMaterialRippleLayout(rowLayout);

                                    if (rowLayout.getTag(R.id.content_height_tag) != null && rowLayout.getTag(R.id.content_height_tag).equals("fill")) {
                                        fillParentCount++;
                                    } else {
                                        initialHeight += rowLayout.getHeight();
                                    }
                                }

                                // Without fill rows there is nothing to share, and the guard also
                                // avoids dividing by zero.
                                if (fillParentCount > 0) {
                                    layoutColumnRemainingHeight -= initialHeight;
                                    // Leftover pixels after an even split; the loop below hands
                                    // one extra pixel to rows based on this remainder so the fill
                                    // rows together cover the column height.
                                    int gap = layoutColumnRemainingHeight % fillParentCount;
                                    int count1 = 0;
                                    for (int rowIndex = 0; rowIndex < count; rowIndex++) {
                                        View rowLayout = ((ViewGroup) layoutColumn).getChildAt(rowIndex);
                                        rowLayout = checkforMaterialRippleLayout(rowLayout);

                                        if (rowLayout.getTag(R.id.content_height_tag) != null && rowLayout.getTag(R.id.content_height_tag).equals("fill")) {
                                            ViewGroup.LayoutParams layoutParams1 = rowLayout.getLayoutParams();

                                            layoutParams1.height = layoutColumnRemainingHeight / fillParentCount;
                                            // The condition is true while the rows still to be
                                            // placed number at least the remainder, so early fill
                                            // rows get the extra pixel. Example: 10 px over 3 rows
                                            // gives a base of 3, a remainder of 1, and every row
                                            // is true, so each gets 4 px (12 in total).
                                            if (fillParentCount - count1 >= gap) {
                                                layoutParams1.height++; //Fill the height. Add 1 to accommodate the gap values.
                                            }
                                            count1++;
                                        }
                                    }
                                }
                            }
                        }
                        if (count > 0) {
                            if (layoutColumn.getTag(R.id.column_valignment_tag) != null || layoutColumn.getTag(R.id.column_halignment_tag) != null) {

                                String column_valignment_tag = (String) layoutColumn.getTag(R.id.column_valignment_tag);
                                String column_halignment_tag = (String) layoutColumn.getTag(R.id.column_halignment_tag);

                                if (layoutColumn instanceof LinearLayout) {
                                    setAlignmentForLinearLayout(column_valignment_tag, ((LinearLayout) layoutColumn));
                                    setAlignmentForLinearLayout(column_halignment_tag, ((LinearLayout) layoutColumn));
                                }

                                // Alignment tags are cleared once applied, so later passes do not
                                // apply them again.
                                layoutColumn.setTag(R.id.column_valignment_tag, null);
                                layoutColumn.setTag(R.id.column_halignment_tag, null);
                            }
                        }
                    } else if (rightContainer.getTag(R.id.has_column_child_tag) == null) {
                        if (rightContainer.getTag(R.id.column_valignment_tag) != null || rightContainer.getTag(R.id.column_halignment_tag) != null) {

                            String column_valignment_tag = (String) rightContainer.getTag(R.id.column_valignment_tag);
                            String column_halignment_tag = (String) rightContainer.getTag(R.id.column_halignment_tag);

                            if (rightContainer instanceof LinearLayout) {
                                setAlignmentForLinearLayout(column_valignment_tag, ((LinearLayout) rightContainer));
                                setAlignmentForLinearLayout(column_halignment_tag, ((LinearLayout) rightContainer));
                            }

                            rightContainer.setTag(R.id.column_valignment_tag, null);
                            rightContainer.setTag(R.id.column_halignment_tag, null);
                        }
                    }
                }
            }
        }

        // Record parsing only: image containers that overflow their parent's content box are
        // scaled down with their aspect ratio kept.
        if (isRecordParsing) {
            List<View> imgViewContainers = ZMLUtil.getViewsByTag(rightContainer, R.id.isImageContainer, "true");
            for (View imgViewContainer : imgViewContainers) {
                if (imgViewContainer instanceof CustomFrameLayout) {
                    int maxWidth;
                    int maxHeight;
                    int imgWidth;
                    int imgHeight;
                    boolean needToAdjustBounds = false;

                    ViewParent parent = imgViewContainer.getParent();

                    if (!(parent instanceof ViewGroup)) {
                        continue;
                    }

                    ViewGroup imgParent = (ViewGroup) parent;

                    // The space available is the parent's measured size minus its padding.
                    maxWidth = imgParent.getMeasuredWidth() - imgParent.getPaddingLeft() - imgParent.getPaddingRight();
                    maxHeight = imgParent.getMeasuredHeight() - imgParent.getPaddingTop() - imgParent.getPaddingBottom();

                    imgWidth = imgViewContainer.getWidth();
                    imgHeight = imgViewContainer.getHeight();


                    // The corner radius is scaled along with the image, so the rounding keeps its
                    // proportions.
                    int cornerRadius = getDPValue(((ZCPageImage) imgViewContainer.getTag(R.id.ZCImageObj)).getCornerRadius());

                    if (imgWidth > 0 && imgWidth > maxWidth) {
                        // Example: a 400x200 image in a 300-wide box scales by 0.75 to 300x150.
                        float resizeWidth = (float) maxWidth / imgWidth;
                        float resizeHeight = resizeWidth * imgHeight;
                        cornerRadius *= resizeWidth;

                        imgWidth = maxWidth;
                        imgHeight = (int) resizeHeight;

                        needToAdjustBounds = true;
                    }

                    // This check runs after the width scaling, so both limits end up respected. A
                    // second scale multiplies into the corner radius too.
                    if (imgHeight > 0 && imgHeight > maxHeight) {
                        float resizeHeight = (float) maxHeight / imgHeight;
                        float resizeWidth = resizeHeight * imgWidth;
                        cornerRadius *= resizeHeight;

                        imgWidth = (int) resizeWidth;
                        imgHeight = maxHeight;

                        needToAdjustBounds = true;
                    }

                    // Params and the radius are changed only when a scale took place. Images that
                    // fit keep their layout.
                    if (needToAdjustBounds) {
                        imgViewContainer.getLayoutParams().width = imgWidth;
                        imgViewContainer.getLayoutParams().height = imgHeight;
                        ((CustomFrameLayout) imgViewContainer).setCornerRadius(cornerRadius);
                    }
                }

            }
        }
    }


    public void findAllLayoutRows(ViewGroup rightContainer, String dimension, boolean isLayoutNeeded, int level) {
        int childCount = rightContainer.getChildCount();
        // The container is adjusted before its child rows are walked, so inner rows see the sizes
        // set on their parents.
        adjustHeightAndWidth(rightContainer, dimension, isLayoutNeeded);
        for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
            View columnLayout = rightContainer.getChildAt(columnIndex);

            columnLayout = checkforMaterialRippleLayout(columnLayout);

            if (columnLayout instanceof ViewGroup && columnLayout.getTag(R.id.layout_tag) != null && columnLayout.getTag(R.id.layout_tag).equals("layout_column")) {
                if (columnLayout.getTag(R.id.has_row_child_tag) != null && (Boolean) columnLayout.getTag(R.id.has_row_child_tag)) {

                    int rowCount = ((ViewGroup) columnLayout).getChildCount();
                    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                        View rowLayout = ((ViewGroup) columnLayout).getChildAt(rowIndex);
                        rowLayout = checkforMaterialRippleLayout(rowLayout);

                        if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals("layout_row")) {
                            // The level grows with every row found, not with depth alone, and the
                            // recursion passes on the increased value.
                            level++;
                            findAllLayoutRows((ViewGroup) rowLayout, dimension, isLayoutNeeded, level);
                        }
                    }
                }
            }
        }
    }

    private void adjustHeightPropertiesOfOuterRow(ViewGroup rightContainer) {
        int layoutHeight = rightContainer.getHeight();
        if (layoutHeight < rightContainer.getLayoutParams().height) {
            layoutHeight = rightContainer.getLayoutParams().height;
        }
        int childCount = rightContainer.getChildCount();
        for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
            View layoutColumn = rightContainer.getChildAt(columnIndex);
            // Columns are stretched to the row height, the larger of measured and params.
            if (layoutColumn.getTag(R.id.layout_tag) != null && layoutColumn.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.COLUMN_TAG))) {
                ViewGroup.LayoutParams layoutParams = layoutColumn.getLayoutParams();

                if (layoutColumn.getHeight() < layoutHeight) {
                    layoutParams.height = layoutHeight;
                }

                int layoutColumnHeight = layoutHeight - (layoutColumn.getPaddingTop() + layoutColumn.getPaddingBottom());
                layoutColumn.setLayoutParams(layoutParams);
                int rowChildCount = ((ViewGroup) layoutColumn).getChildCount();
                if (rowChildCount == 0) {
                    continue;
                }
                int rowsContentHeight = 0, needToAddHeightCount = 0;
                for (int rowIndex = 0; rowIndex < rowChildCount; rowIndex++) {
                    View rowLayout = ((ViewGroup) layoutColumn).getChildAt(rowIndex);
                    ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();
                    // Every child's vertical margins come off the height available to the column's
                    // content.
                    layoutColumnHeight -= ((ViewGroup.MarginLayoutParams) rowLayoutParams).topMargin + ((ViewGroup.MarginLayoutParams) rowLayoutParams).bottomMargin;
                    if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.ROW_TAG))) {
                        rowsContentHeight += rowLayout.getHeight();
                    }
                }
                // Free height in the column after margins and the current row heights. It can be
                // negative when the rows already overflow, and then Java's remainder and division
                // are negative as well.
                int extraHeight = layoutColumnHeight - rowsContentHeight;
                // Remainder of splitting the extra height across all children; it is used below to
                // add one pixel to some rows, as in the fill-row split of adjustHeightAndWidth.
                int gap = extraHeight % rowChildCount;
                int count = 0;
                for (int rowIndex = 0; rowIndex < rowChildCount; rowIndex++) {
                    View rowLayout = ((ViewGroup) layoutColumn).getChildAt(rowIndex);
                    if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.PANEL_TAG))) {
                        ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();
                        // A panel is stretched to the full column height.
                        if (rowLayout.getHeight() < layoutColumnHeight) {
                            rowLayoutParams.height = layoutColumnHeight;
                        }
                        rowLayout.setLayoutParams(rowLayoutParams);

                        int panelChildCount = ((ViewGroup) rowLayout).getChildCount();
                        // A two-child panel is taken as a header plus a frame. The frame gets the
                        // height left under the header.
                        if (panelChildCount == 2) {
                            View frameLayout = ((ViewGroup) rowLayout).getChildAt(1);

                            int remainingHeight = layoutColumnHeight - (((ViewGroup) rowLayout).getChildAt(0).getHeight()
                                    + rowLayout.getPaddingTop() + rowLayout.getPaddingBottom());

                            ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
                            frameLayoutParams.height = remainingHeight;
                            frameLayout.setLayoutParams(frameLayoutParams);

                            int frameLayoutChildCount = ((ViewGroup) frameLayout).getChildCount();
                            for (int frameLayoutChildIndex = 0; frameLayoutChildIndex < frameLayoutChildCount; frameLayoutChildIndex++) {
                                View gridLayout = ((ViewGroup) frameLayout).getChildAt(frameLayoutChildIndex);

                                if (gridLayout.getHeight() < remainingHeight) {
                                    ViewGroup.LayoutParams linearLayoutParams = gridLayout.getLayoutParams();
                                    linearLayoutParams.height = remainingHeight;
                                    gridLayout.setLayoutParams(linearLayoutParams);
                                }

                                int gridLayoutChildCount = ((ViewGroup) gridLayout).getChildCount();
                                for (int layoutRowIndex = 0; layoutRowIndex < gridLayoutChildCount; layoutRowIndex++) {
                                    View cellLayout = ((ViewGroup) gridLayout).getChildAt(layoutRowIndex);

                                    cellLayout = checkforMaterialRippleLayout(cellLayout);

                                    if (cellLayout != null && cellLayout.getTag(R.id.layout_tag) != null && cellLayout.getTag(R.id.layout_tag).equals("layout_row")) {
                                        ViewGroup.LayoutParams cellLayoutParams = cellLayout.getLayoutParams();
                                        ((LinearLayout.LayoutParams) cellLayoutParams).weight = 1.0f;
                                        cellLayout.setLayoutParams(cellLayoutParams);
                                    }
                                }
                            }
                        } else {
                            for (int panelChildIndex = 0; panelChildIndex < panelChildCount; panelChildIndex++) {
                                View rowLayout1 = ((ViewGroup) rowLayout).getChildAt(panelChildIndex);
                                if (rowLayout1.getHeight() < layoutColumnHeight) {
                                    ViewGroup.LayoutParams rowParams = rowLayout1.getLayoutParams();
                                    rowParams.height = layoutColumnHeight;
                                    rowLayout1.setLayoutParams(rowParams);
                                }

                                int rowLayout1ChildCount = ((ViewGroup) rowLayout1).getChildCount();
                                for (int index = 0; index < rowLayout1ChildCount; index++) {
                                    View rowLayout2 = ((ViewGroup) rowLayout1).getChildAt(index);

                                    rowLayout2 = checkforMaterialRippleLayout(rowLayout2);

                                    if (rowLayout2 != null && rowLayout2.getTag(R.id.layout_tag) != null && rowLayout2.getTag(R.id.layout_tag).equals("layout_row")) {
                                        ViewGroup.LayoutParams rowParams = rowLayout2.getLayoutParams();
                                        // Checked here, unlike in the two-child branch, since
                                        // these rows may not sit in a LinearLayout.
                                        if (rowParams instanceof LinearLayout.LayoutParams) {
                                            ((LinearLayout.LayoutParams) rowParams).weight = 1.0f;
                                        }
                                        rowLayout2.setLayoutParams(rowParams);
                                    }
                                }
                            }
                        }
                    } else if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.ROW_TAG))) {
                        ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();
                        // Each row grows by an equal share of the spare height. The divisor counts
                        // every child, not only rows, so panels, rich text and charts also take up
                        // shares that no row receives.
                        rowLayoutParams.height = rowLayout.getHeight() + extraHeight / rowChildCount;
                        // One extra pixel while the rows left, by count, are at least the
                        // remainder. This can over-fill by a few pixels, but it never leaves a
                        // gap.
                        if (rowChildCount - count >= gap) {
                            rowLayoutParams.height += 1;
                        }//Fill the height. Add 1 to accommodate the gap values.
                        count++;
                        rowLayout.setLayoutParams(rowLayoutParams);
                        // Recurses so that columns inside this row are stretched to its new height
                        // before the outer pass goes on.
                        adjustHeightPropertiesOfOuterRow((ViewGroup) rowLayout);
                    } else if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.RICHTEXT_TAG))) {
                        ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();
                        if (rowLayout.getHeight() < layoutColumnHeight) {
                            rowLayoutParams.height = layoutColumnHeight;
                        }
                        rowLayout.setLayoutParams(rowLayoutParams);
                    } else if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.CHART_TAG))) {
                        ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();

                        // Charts are stretched only when shorter than the column.
                        if (rowLayout.getHeight() < layoutColumnHeight) {
                            rowLayoutParams.height = layoutColumnHeight;

                            int minimumValue = layoutColumnHeight;
                            // When the first child is a title, the chart below it gets the height
                            // left under the title. The minimum height is stored in a tag as well.
                            if (((ViewGroup)rowLayout).getChildAt(0) != null && ((ViewGroup)rowLayout).getChildAt(0).getTag(R.id.layout_tag) != null && ((ViewGroup)rowLayout).getChildAt(0).getTag(R.id.layout_tag).equals("title")) {

                                View frameLayout = ((ViewGroup) rowLayout).getChildAt(1);

                                int remainingHeight = layoutColumnHeight - ((ViewGroup) rowLayout).getChildAt(0).getHeight() - (rowLayout.getPaddingTop() + rowLayout.getPaddingBottom());

                                minimumValue = remainingHeight;
                                if (((ViewGroup)frameLayout).getChildAt(0) != null) {
                                    final View charLayout = ((ViewGroup) frameLayout).getChildAt(0);
                                    charLayout.setMinimumHeight(remainingHeight);
                                    charLayout.setTag(R.id.chart_minimum_height_tag, remainingHeight);
                                }
                            } else {
                                // Without a title, the chart fills the column height minus the
                                // panel's padding.
                                minimumValue -= (rowLayout.getPaddingTop() + rowLayout.getPaddingBottom());
                                if (((ViewGroup)rowLayout).getChildAt(0) != null) {
                                    final View charLayout = ((ViewGroup)rowLayout).getChildAt(0);
                                    charLayout.setMinimumHeight(minimumValue);
                                    charLayout.setTag(R.id.chart_minimum_height_tag, minimumValue);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Walks columns to find panels, then runs findAllLayoutRows on the layout rows inside each
     * panel. A two-child panel is searched in its frame (child 1); any other panel is searched in
     * every child. Nested rows are walked by recursion.
     */
    public void findAllPanels(ViewGroup rightContainer, String dimension, boolean isLayoutNeeded) {
        int count = rightContainer.getChildCount();
        for (int columnIndex = 0; columnIndex < count; columnIndex++) {
            View columnLayout = rightContainer.getChildAt(columnIndex);

            if (columnLayout.getTag(R.id.layout_tag) != null && columnLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.COLUMN_TAG))) {
                int rowCount = ((ViewGroup) columnLayout).getChildCount();
                for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                    View rowLayout = ((ViewGroup) columnLayout).getChildAt(rowIndex);

                    if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.PANEL_TAG))) {
                        int panelCount = ((ViewGroup) rowLayout).getChildCount();
                        if (panelCount == 2) {
                            View frameLayout = ((ViewGroup) rowLayout).getChildAt(1);
                            int childCount = ((ViewGroup) frameLayout).getChildCount();
                            for (int columns = 0; columns < childCount; columns++) {
                                View rowColumnLayout = ((ViewGroup) frameLayout).getChildAt(columns);
                                int linearLayouts = ((ViewGroup) rowColumnLayout).getChildCount();
                                for (int layoutRowIndex = 0; layoutRowIndex < linearLayouts; layoutRowIndex++) {
                                    View rowLayoutInFrameLayout = ((ViewGroup) rowColumnLayout).getChildAt(layoutRowIndex);

                                    rowLayoutInFrameLayout = checkforMaterialRippleLayout(rowLayoutInFrameLayout);

                                    if (rowLayoutInFrameLayout != null && rowLayoutInFrameLayout.getTag(R.id.layout_tag) != null && rowLayoutInFrameLayout.getTag(R.id.layout_tag).equals("layout_row")) {
                                        findAllLayoutRows((ViewGroup) rowLayoutInFrameLayout, dimension, isLayoutNeeded, 0);
                                    }
                                }
                            }
                        } else {
                            for (int layoutRowIndex = 0; layoutRowIndex < panelCount; layoutRowIndex++) {
                                View rowLayoutInFrameLayout = ((ViewGroup) rowLayout).getChildAt(layoutRowIndex);
                                int linearLayouts = ((ViewGroup) rowLayoutInFrameLayout).getChildCount();
                                for (int rowChildIndex = 0; rowChildIndex < linearLayouts; rowChildIndex++) {
                                    View rowLayoutInFrameLayout1 = ((ViewGroup) rowLayoutInFrameLayout).getChildAt(rowChildIndex);

                                    rowLayoutInFrameLayout1 = checkforMaterialRippleLayout(rowLayoutInFrameLayout1);

                                    if (rowLayoutInFrameLayout1 != null && rowLayoutInFrameLayout1.getTag(R.id.layout_tag) != null && rowLayoutInFrameLayout1.getTag(R.id.layout_tag).equals("layout_row")) {
                                        findAllLayoutRows((ViewGroup) rowLayoutInFrameLayout1, dimension, isLayoutNeeded, 0);
                                    }
                                }
                            }
                        }
                    } else if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.ROW_TAG))) {
                        findAllPanels((ViewGroup) rowLayout, dimension, isLayoutNeeded);
                    }
                }
            }
        }
    }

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

    /**
     * This class provides method to create components in native view
     *
     */

	private class MyXAxisValueFormatter implements IAxisValueFormatter {

		ArrayList<String> labels  = new ArrayList<>();

		public MyXAxisValueFormatter(ArrayList<String> labels){
			// Keeps the caller's list itself, not a copy, so labels added to or removed from that
			// list after construction change what the axis shows.
			this.labels = labels;
		}

		// Values outside the list or between indexes are not used as labels. Fractional values
		// truncate, so 1.7 shows label 1, and out-of-range values give an empty string.
		// Only values in [0, size) get a label; negatives and out-of-range ticks become an
		// empty string. A fractional value such as 2.7 is truncated to label 2.
		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			// The chart asks for labels at arbitrary float positions; anything outside 0..size-1
			// gets an empty label instead of an IndexOutOfBoundsException. A fractional value such
			// as 2.7 is truncated to index 2.
			if(value>=0 && value<labels.size()){
				return labels.get((int)value);
			}
			else{
				return "";
			}
		}
	}

	private View getChartView(final ZCPageGraph zcGraph, int bgColorIndex, View bgView) {

		CustomLinearLayout layout = new CustomLinearLayout(act);
		layout.setTag(R.id.layout_tag, "chart");
		layout.setClipChildren(true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParams.weight = 1f;
		layout.setLayoutParams(layoutParams);

		int bgColor;
		if(zcGraph.getBgColor().isEmpty()){
			bgColor = Color.WHITE;
		}
		else{
			bgColor = ZMLUtil.getColorFromString(zcGraph.getBgColor());
		}
		int chartHeight = ZMLUtil.dp2px(250);
		CustomLinearLayout chartWrapper;
		if(zcGraph.isTitleEnabled()) {
			layout.setOrientation(LinearLayout.VERTICAL);

			CustomLinearLayout titleLayout = (CustomLinearLayout) getTitleLayout(zcGraph.getTitle());
			layout.addView(titleLayout);

			chartWrapper = new CustomLinearLayout(act);
			chartWrapper.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
			chartWrapper.setGravity(Gravity.CENTER);
			layout.addView(chartWrapper);
			layout.setClipToPadding(false);
			if("card".equals(displayType)) {
				int chartPadding = ZMLUtil.dp2px(2);
				layout.setPadding(chartPadding, chartPadding, chartPadding, chartPadding);
			}
		}
		else {
			chartWrapper = layout;
		}
		chartWrapper.setBackgroundColor(bgColor);

		if("card".equals(displayType)) {
			chartWrapper.setCornerRadius(ZMLUtil.dp2px(2));
			ViewCompat.setElevation(chartWrapper, ZMLUtil.dp2px(2));
		}

		String noDataInfoText = null;
		boolean stackedChart = ZMLUtil.isStackedChart(zcGraph);
		// Stacked charts read their values from the data sets and all others from the column list,
		// so emptiness is checked on whichever source the chart type will use.
		if((!stackedChart && ZMLUtil.isEmptyList(zcGraph.getColumnDataList())) || (stackedChart && ZMLUtil.isEmptyList(zcGraph.getDataSets()))){
			noDataInfoText = pageBuilderHelper != null ? pageBuilderHelper.getString(act, "No data available") : "No data available";
		}
		if (noDataInfoText != null) {
			CustomTextView chartNoDataInfo = new CustomTextView(act);
			chartNoDataInfo.setTextColor(Color.parseColor("#444444"));
			chartNoDataInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
			chartNoDataInfo.setMinimumHeight(ZMLUtil.dp2px(200));
			chartNoDataInfo.setGravity(Gravity.CENTER);
			chartNoDataInfo.setText(noDataInfoText);
			chartNoDataInfo.setTextSize(16);
			chartNoDataInfo.setPadding(0,0,0, ZMLUtil.dp2px(2));
			layout.addView(chartNoDataInfo);
		}
		else {
			Legend.LegendVerticalAlignment vAlign = Legend.LegendVerticalAlignment.BOTTOM;
			Legend.LegendHorizontalAlignment hAlign = Legend.LegendHorizontalAlignment.CENTER;
			Legend.LegendOrientation orientation = Legend.LegendOrientation.HORIZONTAL;

			String chartLegendPosition = zcGraph.getLegendPosition();

			// The legend position has the form "horizontal.vertical", for example "left.top". Left
			// or right switch the legend to a vertical orientation. Unknown or missing parts keep
			// the bottom-centre, horizontal defaults, and "none" is handled later by hiding the
			// legend.
			String[] alignments = chartLegendPosition.split("\\.");

			if (alignments.length >= 1) {
				if (alignments[0].equals("left")) {
					hAlign = Legend.LegendHorizontalAlignment.LEFT;
					orientation = Legend.LegendOrientation.VERTICAL;
				} else if (alignments[0].equals("right")) {
					hAlign = Legend.LegendHorizontalAlignment.RIGHT;
					orientation = Legend.LegendOrientation.VERTICAL;
				}
			}

			if (alignments.length >= 2) {
				if (alignments[1].equals("top")) {
					vAlign = Legend.LegendVerticalAlignment.TOP;
				} else if (alignments[1].equals("center")) {
					vAlign = Legend.LegendVerticalAlignment.CENTER;
				}
			}

			List<Integer> defaultColors;
			ArrayList<String> xValues = new ArrayList<>(zcGraph.getxAxisLabels());

			defaultColors = zcGraph.getDataColors();
			if (defaultColors == null) {
				defaultColors = new ArrayList<>();
			}
			// When no data colours are given, the library's material palette is used, so the
			// colour lookups below never take a modulo by zero.
			if (defaultColors.size() < 1) {
				for (int c : ColorTemplate.MATERIAL_COLORS) {
					defaultColors.add(c);
				}
			}

			Chart graphChart = null;
			switch (zcGraph.getGraphType()) {
				case "Pie":
				case "Donut":
				case "Semi Donut": {
					PieChart pieChart = new PieChart(act);
					graphChart = pieChart;
					pieChart.setDrawEntryLabels(false);
					pieChart.setRotationEnabled(false);
					pieChart.setTransparentCircleRadius(0f);

					if(zcGraph.getGraphType().equals("Pie")) {
						pieChart.setHoleRadius(0f);
					}
					else{
						if(zcGraph.getGraphType().equals("Semi Donut")) {
							pieChart.setMaxAngle(180f);
							pieChart.setRotationAngle(180f);
						}
					}

					// Pie, funnel, line and web charts rebuild the labels from their own column
					// data, so the preset axis labels are dropped first.
					xValues.clear();

					List<ChartColumnData> graphDataList = zcGraph.getColumnDataList();

					List<PieEntry> yVals = new ArrayList<>();

					for(int i=0;i<graphDataList.size();i++){
						ChartColumnData columnData = graphDataList.get(i);
						// Each slice uses only the first value of its column; 0 is used when that
						// value is missing.
						PieEntry eachRowData =  new PieEntry(ZMLUtil.getFloatFromArray(columnData.getValues(), 0, 0f), columnData.getxValue());
						eachRowData.setXYLabels(columnData.getxValue(), columnData.getSeriesNameForValue(0));
						yVals.add(eachRowData);
						xValues.add(columnData.getxValue());
					}

					PieDataSet pieChartDataSet = new PieDataSet(yVals,"");
					pieChartDataSet.setValueTextSize(10);
					pieChartDataSet.setSliceSpace(1);
					pieChartDataSet.setColors(defaultColors);
					pieChartDataSet.setDrawValues(false);
					pieChartDataSet.setSelectionShift(5);

					PieData data = new PieData(pieChartDataSet);
					pieChart.setData(data);
					pieChart.setHighlightPerTapEnabled(false);
					// Taps are disabled while the chart is embedded. The marker receives the slice
					// labels so a highlighted slice can be named once tapping is enabled in the
					// dialog.
					pieChart.setMarker(new PieMarkerView(pieChart, xValues));

					// The half-circle layout of the semi donut gets no extra vertical offset; the
					// other circular charts get 8 on every side.
					if(!zcGraph.getGraphType().equals("Semi Donut")) {
						pieChart.setExtraTopOffset(8);
						pieChart.setExtraBottomOffset(8);
					}

					pieChart.setExtraLeftOffset(8);
					pieChart.setExtraRightOffset(8);
					break;
				}
				case "Column":
				case "Stacked Column":
				case "Stacked Percentage Column":
				case "Bar":
				case "Stacked Bar":
				case "Stacked Percentage Bar": {
					boolean columnChart = ZMLUtil.isPercentChart(zcGraph);
					boolean horizontalChart = ZMLUtil.isHorizontalChart(zcGraph);
					BarChart barChart;
					if(horizontalChart) {
						HorizontalBarChart horizontalBarChart = new HorizontalBarChart(act);
						graphChart = horizontalBarChart;
						barChart = horizontalBarChart;
					}
					else{
						barChart = new BarChart(act);
						graphChart = barChart;
					}
					// Bar, line and scatter charts replace the default 250dp height with the
					// height taken from resources.
					chartHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
					barChart.setDrawValueAboveBar(false);
					barChart.setHighlightFullBarEnabled(false);

					List<IBarDataSet> barDataSets;
					List<ChartColumnData> graphDataList;
					boolean groupedChart = false;

					if(stackedChart) {
						barDataSets = new ArrayList<>(zcGraph.getStackedGroupCount());
						graphDataList = null;
						int stackedValuesSize = zcGraph.getStackedGroupCount();
						List<ChartDataSet> chartDataSets = zcGraph.getDataSets();
						groupedChart = chartDataSets.size() > 1;
						for (int i = 0; i < chartDataSets.size(); i++) {
							ChartDataSet chartDataSet = chartDataSets.get(i);
							List<ChartColumnData> columnDataList = chartDataSet.getColumnData();
							List<BarEntry> yVals = new ArrayList<>(columnDataList.size());
							for (int j = 0; j < columnDataList.size(); j++) {
								ChartColumnData columnData = columnDataList.get(j);
								// X labels are collected only while reading the first data set, so
								// every data set is expected to share the same column order.
								if (i == 0) {
									xValues.add(columnData.getxValue());
								}
								BarEntry eachBarData;
								if (columnChart) {
									// Stacked bars take every value of the column as one stacked
									// entry. Percentage charts use the values scaled to percent,
									// and the left axis is later fixed to 0..100 to match.
									eachBarData = new BarEntry(j + 1, columnData.getValuesInPercent());
								}
								else {
									eachBarData = new BarEntry(j + 1, columnData.getValues());
								}
								eachBarData.setXYLabels(columnData.getxValue(), columnData.getSeriesNameForValue(i));
								yVals.add(eachBarData);
							}

							//create BarDataSet
							BarDataSet barDataSet = new BarDataSet(yVals, "");
							barDataSet.setLegendData(getLegendDataList(chartDataSet.getChartSeries()));
							barDataSet.setColors(chartDataSet.getColors());
							barDataSet.setDrawValues(false);
							barDataSet.setStacked(true);

							barDataSets.add(barDataSet);
						}
					}
					else {
						// Bars are grouped only when there is more than one value column.
						// Otherwise the single data set uses the padded, uncentred label layout
						// below.
						groupedChart = zcGraph.getDataColumnGroupCount() > 1;
						barDataSets = new ArrayList<>(zcGraph.getDataColumnGroupCount());
						graphDataList = zcGraph.getColumnDataList();
						for(int i=0;i<zcGraph.getDataColumnGroupCount();i++){
							List<BarEntry> yVals = new ArrayList<>();
							for(int j=0;j<graphDataList.size();j++){
								ChartColumnData columnData = graphDataList.get(j);
								if(columnData != null) {
									BarEntry eachBarData = new BarEntry(j+1, ZMLUtil.getFloatFromArray(columnData.getValues(), i, 0f));
									eachBarData.setXYLabels(columnData.getxValue(), columnData.getSeriesNameForValue(i));
									yVals.add(eachBarData);
									if(i == 0) {
										xValues.add(columnData.getxValue());
									}
								}
							}

							//create BarDataSet
							BarDataSet barDataSet = new BarDataSet(yVals,"");
							ChartSeries chartSeries = ZMLUtil.getValueFromList(zcGraph.getSeriesList(), i, null);
							barDataSet.setLabel(chartSeries == null ? "" : chartSeries.getSeriesName());
							// The colour is picked from the graph's own data colours, not from
							// defaultColors. The MATERIAL_COLORS fallback is not used on this
							// path, so an empty colour list here divides by zero in the modulo.
							barDataSet.setColor(zcGraph.getDataColors().get(i % zcGraph.getDataColors().size()));
							barDataSet.setDrawValues(false);

							barDataSets.add(barDataSet);
						}
					}
					BarData data = new BarData(barDataSets);
					data.setValueTextColor(Color.WHITE);

					barChart.setData(data);

					XAxis xAxis = barChart.getXAxis();
					xAxis.setAxisMinimum(0f);
					xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					xAxis.setAxisTitle(zcGraph.getXAxisTitle());
					// The dimension is read in pixels but passed to a setter that takes dp.
					xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));

					if (horizontalChart) {
						xAxis.setLabelRotationAngle(0f);
					} else {
						xAxis.setLabelRotationAngle(65f);
					}
					xAxis.setDrawGridLines(false);

					if(groupedChart) {
						// Grouped bars start at x = 0 and each group spans one unit, so the axis
						// ends at the label count; the centred labels then fall in the middle of
						// each group.
						xAxis.setAxisMaximum(xValues.size());
						xAxis.setCenterAxisLabels(true);

						float barSpace = 0f;
						// With barSpace fixed at 0 this reduces to 1/(n+1) per bar, so n grouped
						// bars plus the 0 group space fill exactly one x unit. For 3 data sets,
						// width = 1/4 = 0.25 and the group takes 3*0.25 + 0.25 leftover = 1.
						// Changing barSpace or the group space passed to groupBars must keep that
						// sum at 1, or groups drift off their labels.
						float barWidth = (1f - (barSpace*barDataSets.size())) / (barDataSets.size()+1);

						barChart.getBarData().setBarWidth(barWidth);
						barChart.groupBars(0f, barWidth, 0f);
					}
					else {
						// Entries sit at x = 1..n, so a blank label is added at index 0 and
						// another at the end. The axis then runs 0..n+1 and no real bar is drawn
						// on the edge. For 4 labels the list becomes 6 entries and the maximum is
						// 5.
						xValues.add(0, "");
						xValues.add("");
						xAxis.setAxisMaximum(xValues.size()-1);
						xAxis.setCenterAxisLabels(false);
					}

					xAxis.setLabelCount(xValues.size());
					xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));
					xAxis.setGranularity(1f);

					if(horizontalChart) {
						// On a horizontal bar chart the value axis is the right one. The left axis
						// is hidden, but its minimum is still pinned to 0, so both axes share the
						// same scale origin.
						barChart.getAxisLeft().setEnabled(false);
						barChart.getAxisLeft().setSpaceBottom(0f);
						barChart.getAxisLeft().setAxisMinimum(0f);

						YAxis yAxis = barChart.getAxisRight();
						yAxis.setDrawGridLines(false);
						yAxis.setSpaceBottom(0f);
						yAxis.setAxisMinimum(0f);
						yAxis.setAxisTitle(zcGraph.getYAxisTitle());
					}
					else {
						barChart.getAxisRight().setEnabled(false); // no right axis

						YAxis yAxis = barChart.getAxisLeft();
						yAxis.setDrawGridLines(false);
						yAxis.setSpaceBottom(0f);
						yAxis.setAxisMinimum(0f);
						yAxis.setAxisTitle(zcGraph.getYAxisTitle());

						if (columnChart) {
							yAxis.setAxisMaximum(100f);
						}
					}
					break;
				}
				case "Line":
				case "Area":
				case "Stacked Area": {
					LineChart lineChart = new LineChart(act);
					graphChart = lineChart;
					List<ChartColumnData> graphDataList;
					ArrayList<ILineDataSet> datasets;
					chartHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

					xValues.clear();
					if (stackedChart) {
						datasets = new ArrayList<>();

						List<ChartDataSet> chartDataSets = zcGraph.getDataSets();

						float stackedDataFromPrevColumn[] = null;
						for (int i = 0; i < chartDataSets.size(); i++) {
							ChartDataSet chartDataSet = chartDataSets.get(i);
							List<ChartColumnData> columnDataList = chartDataSet.getColumnData();
							if(i == 0) {
								stackedDataFromPrevColumn = new float[columnDataList.size()];
							}
							for (int stkPosition = 0; stkPosition < chartDataSet.getMaxStackValuesSize(); stkPosition++) {
								ArrayList<Entry> yVals = new ArrayList<>();
								for (int j = 0; j < columnDataList.size(); j++) {
									ChartColumnData columnData = columnDataList.get(j);
									if (i == 0 && stkPosition == 0) {
										xValues.add(columnData.getxValue());
									}
									// Running totals are kept per x position across every data set
									// and stack slot, so each series is drawn at the sum of itself
									// and all series before it. This array is sized from the first
									// data set only; later data sets are assumed to have no more
									// columns than that.
									stackedDataFromPrevColumn[j] += ZMLUtil.getFloatFromArray(columnData.getValues(), stkPosition, 0f);
									Entry eachData = new Entry(j + 1, stackedDataFromPrevColumn[j]);
									yVals.add(eachData);
								}

								// create a dataset and give it a type
								ChartSeries chartSeries = ZMLUtil.getValueFromList(chartDataSet.getChartSeries(), stkPosition, null);
								LineDataSet chartDataset = new LineDataSet(yVals, chartSeries == null ? "" : chartSeries.getSeriesName(), true);
								// The colour index counts every stack slot across data sets (slots
								// per set * set index + slot), so series in different data sets do
								// not reuse a colour until the palette wraps.
								int dataColor = defaultColors.get((chartDataSet.getMaxStackValuesSize() * i + stkPosition) % defaultColors.size());
								chartDataset.setColor(dataColor);
								chartDataset.setFillColor(dataColor);
								chartDataset.setCircleColor(dataColor);
								chartDataset.setFillAlpha(255);
								chartDataset.setDrawValues(false);
								chartDataset.setDrawFilled(!"Line".equals(zcGraph.getGraphType()));
								// Each series is inserted at the front, so the tallest cumulative
								// area comes first in the list and each smaller one is drawn over
								// it. Appending instead would let the largest fill hide the series
								// below it.
								datasets.add(0, chartDataset);
							}
						}
					}
					else {
						datasets = new ArrayList<>(zcGraph.getDataColumnGroupCount());
						graphDataList = zcGraph.getColumnDataList();

						for (int i = 0; i < zcGraph.getDataColumnGroupCount(); i++) {
							ArrayList<Entry> yVals = new ArrayList<>();

							for (int j = 0; j < graphDataList.size(); j++) {
								ChartColumnData columnData = graphDataList.get(j);
								Entry eachEntryData = new Entry(j + 1, ZMLUtil.getFloatFromArray(columnData.getValues(), i, 0f));
								yVals.add(eachEntryData);

								if (i == 0) {
									xValues.add(columnData.getxValue());
								}
							}
							ChartSeries chartSeries = ZMLUtil.getValueFromList(zcGraph.getSeriesList(), i, null);
							LineDataSet lineDataSet = new LineDataSet(yVals, chartSeries == null ? "" : chartSeries.getSeriesName(), false);
							int lineColor = zcGraph.getDataColors().get(i% zcGraph.getDataColors().size());
							lineDataSet.setColor(lineColor);
							lineDataSet.setCircleColor(lineColor);
							lineDataSet.setFillColor(lineColor);
							lineDataSet.setDrawValues(false);
							lineDataSet.setDrawFilled(!"Line".equals(zcGraph.getGraphType()));
							datasets.add(lineDataSet);
						}
					}

					XAxis xAxis = lineChart.getXAxis();
					xAxis.setAxisMinimum(0f);
					xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					xAxis.setAxisTitle(zcGraph.getXAxisTitle());
					xAxis.setDrawGridLines(false);
					xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
					xAxis.setLabelRotationAngle(65f);

					xValues.add(0, "");
					xValues.add("");
					xAxis.setAxisMaximum(xValues.size()-1);
					xAxis.setLabelCount(xValues.size());

					xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));
					xAxis.setGranularity(1f);

					lineChart.getAxisRight().setEnabled(false); // no right axis
					lineChart.getAxisLeft().setDrawGridLines(false);
					lineChart.getAxisLeft().setAxisTitle(zcGraph.getYAxisTitle());
					lineChart.getAxisLeft().setAxisMinimum(0f);

					LineData graphdata = new LineData(datasets);

					lineChart.setData(graphdata);
					break;
				}
				case "Web":
				case "Stacked Web": {
					RadarChart radarChart = new RadarChart(act);
					graphChart = radarChart;
					List<ChartColumnData> graphDataList;
					ArrayList<IRadarDataSet> dataSets;
					chartHeight = ZMLUtil.dp2px(400);
					radarChart.setExtraTopOffset(5f);
					radarChart.setRotationEnabled(false);

					xValues.clear();

					List<Integer> colours = new ArrayList<>();
					if (stackedChart) {
						List<RadarEntry> radarEntries;

						dataSets = new ArrayList<>(zcGraph.getMaxStackValuesSize());

						List<ChartDataSet> chartDataSets = zcGraph.getDataSets();
						float stackedDataFromPrevColumn[] = null;

						for (int i = 0; i < chartDataSets.size(); i++) {
							ChartDataSet chartDataSet = chartDataSets.get(i);
							List<ChartColumnData> columnDataList = chartDataSet.getColumnData();
							if(i == 0) {
								stackedDataFromPrevColumn = new float[columnDataList.size()];
							}

							for (int stkPosition = 0; stkPosition < chartDataSet.getMaxStackValuesSize(); stkPosition++) {
								radarEntries = new ArrayList<>();
								for (int j = 0; j < columnDataList.size(); j++) {
									ChartColumnData columnData = columnDataList.get(j);
									if (i == 0 && stkPosition == 0) {
										xValues.add(columnData.getxValue());
									}
									stackedDataFromPrevColumn[j] += ZMLUtil.getFloatFromArray(columnData.getValues(), stkPosition, 0f);
									RadarEntry eachBarData = new RadarEntry(stackedDataFromPrevColumn[j]);
									radarEntries.add(eachBarData);
								}

								ChartSeries chartSeries = ZMLUtil.getValueFromList(chartDataSet.getChartSeries(), stkPosition, null);

								RadarDataSet barDataSet = new RadarDataSet(radarEntries, chartSeries == null ? "" : chartSeries.getSeriesName());
								barDataSet.setStackedChart(true);
								int dataColor = defaultColors.get((chartDataSet.getMaxStackValuesSize() * i + stkPosition) % defaultColors.size());
								barDataSet.setColor(dataColor);
								barDataSet.setFillColor(dataColor);
								barDataSet.setFillAlpha(255);
								barDataSet.setDrawValues(false);
								barDataSet.setDrawFilled(true); // If this is enabled the web appears to be Area chart
								dataSets.add(0, barDataSet);
							}

						}
					}
					else {
						dataSets = new ArrayList<>(zcGraph.getDataColumnGroupCount());
						graphDataList = zcGraph.getColumnDataList();

						for (int i = 0; i < zcGraph.getDataColumnGroupCount(); i++) {
							ArrayList<RadarEntry> yVals = new ArrayList<>();

							for (int j = 0; j < graphDataList.size(); j++) {
								ChartColumnData columnData = graphDataList.get(j);
								RadarEntry eachEntryData = new RadarEntry(ZMLUtil.getFloatFromArray(columnData.getValues(), i, 0f));
								yVals.add(eachEntryData);

								if (i == 0) {
									xValues.add(columnData.getxValue());
								}
							}
							ChartSeries chartSeries = ZMLUtil.getValueFromList(zcGraph.getSeriesList(), i, null);
							RadarDataSet radarDataSet = new RadarDataSet(yVals, chartSeries == null ? "" : chartSeries.getSeriesName());
							int lineColor = zcGraph.getDataColors().get(i% zcGraph.getDataColors().size());
							radarDataSet.setColor(lineColor);
							radarDataSet.setFillColor(lineColor);
							radarDataSet.setDrawValues(false);
							// In the non-stacked web case the graph type can only be "Web" or
							// "Stacked Web", so this check is always true and the web is always
							// filled.
							radarDataSet.setDrawFilled(!"Line".equals(zcGraph.getGraphType()));
							dataSets.add(radarDataSet);
						}
					}

					XAxis xAxis = radarChart.getXAxis();
					xAxis.setAxisTitle(zcGraph.getXAxisTitle());

					YAxis yAxis = radarChart.getYAxis();
					yAxis.setAxisMinimum(0f);
					yAxis.setDrawLabels(false);

					// The radar chart gets one blank label appended after the real ones. Unlike
					// the line chart, none is placed at the front.
					xValues.add("");
					xAxis.setLabelCount(xValues.size());
					xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));

					RadarData graphdata = new RadarData(dataSets);

					radarChart.setData(graphdata);
					break;
				}
				case "Scatter": {
					ScatterChart scatChart = new ScatterChart(act);
					graphChart = scatChart;
					chartHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

					ScatterChart.ScatterShape defaultShapes[] = ScatterChart.ScatterShape.getAllDefaultShapes();

					List<ChartColumnData> graphDataList;
					ArrayList<IScatterDataSet> dataSets = new ArrayList<>(zcGraph.getDataColumnGroupCount());

					graphDataList = zcGraph.getColumnDataList();

					for (int i = 0; i < zcGraph.getDataColumnGroupCount(); i++) {
						ArrayList<Entry> yVals = new ArrayList<>();
						for (int j = 0; j < graphDataList.size(); j++) {
							ChartColumnData columnData = graphDataList.get(j);
							Entry eachEntryData = new Entry(j + 1, ZMLUtil.getFloatFromArray(columnData.getValues(), i, 0f));
							yVals.add(eachEntryData);
							if (i == 0) {
								xValues.add(columnData.getxValue());
							}
						}
						//create Scatterdataset
						ChartSeries chartSeries = ZMLUtil.getValueFromList(zcGraph.getSeriesList(), i, null);
						ScatterDataSet scatterDataset = new ScatterDataSet(yVals, chartSeries == null ? "" : chartSeries.getSeriesName());
						// Shapes are cycled by series index, so the series after the last default
						// shape starts again with the first.
						scatterDataset.setScatterShape(defaultShapes[i % defaultShapes.length]);
						scatterDataset.setScatterShapeSize(ZMLUtil.dp2px(5f));
						scatterDataset.setColor(defaultColors.get(i % defaultColors.size()));
						scatterDataset.setDrawValues(false);

						dataSets.add(scatterDataset);
					}

					XAxis xAxis = scatChart.getXAxis();
					xAxis.setAxisMinimum(0f);
					xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					xAxis.setAxisTitle(zcGraph.getXAxisTitle());
					xAxis.setDrawGridLines(false);

					xValues.add(0, "");
					xValues.add("");
					xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
					xAxis.setLabelRotationAngle(65f);
					xAxis.setAxisMaximum(xValues.size()-1);
					xAxis.setLabelCount(xValues.size());

					xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));
					xAxis.setGranularity(1f);

					scatChart.getAxisRight().setEnabled(false); // no right axis
					scatChart.getAxisLeft().setDrawGridLines(false);
					scatChart.getAxisLeft().setAxisTitle(zcGraph.getYAxisTitle());

					ScatterData graphdata = new ScatterData(dataSets);

					scatChart.setData(graphdata);

					break;
				}
				case "Funnel": {
					FunnelChart chart = new FunnelChart(act);
					graphChart = chart;

					chart.setExtraOffsets(12, 15, 12, 12);
					chart.setDrawValues(true);

					xValues.clear();

					List<ChartColumnData> graphDataList = zcGraph.getColumnDataList();

					List<PieEntry> yVals = new ArrayList<>();

					for(int i=0;i<graphDataList.size();i++){
						ChartColumnData columnData = graphDataList.get(i);
						PieEntry eachRowData =  new PieEntry(ZMLUtil.getFloatFromArray(columnData.getValues(), 0, 0f), columnData.getxValue());
						eachRowData.setXYLabels(columnData.getxValue(), columnData.getSeriesNameForValue(0));
						yVals.add(eachRowData);
						xValues.add(columnData.getxValue());
					}

					FunnelDataSet pieChartDataSet = new FunnelDataSet(yVals,"");
					pieChartDataSet.setValueTextSize(10);
					pieChartDataSet.setSliceSpace(1);
					pieChartDataSet.setColors(defaultColors);
					pieChartDataSet.setDrawValues(false);

					PieData data = new PieData(pieChartDataSet);
					chart.setData(data);
					break;
				}
				// Unknown graph types get a blank 200dp white placeholder. The method returns
				// early here, so no dialog or gesture listener is attached.
				default: {
					View chartNoDataInfo = new View(act);
					chartNoDataInfo.setBackgroundColor(Color.WHITE);
					chartNoDataInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
					chartNoDataInfo.setMinimumHeight(ZMLUtil.dp2px(200));
					layout.addView(chartNoDataInfo);
					return layout;
				}
			}

			if (graphChart instanceof BarLineChartBase) {
				BarLineChartBase barLineChart = (BarLineChartBase) graphChart;
				barLineChart.setHighlightPerDragEnabled(false);
				int axisTitleTextSize = ZMLUtil.dp2px(12);
				graphChart.getXAxis().setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
				graphChart.getViewPortHandler().setMaximumScaleX(10f);
				graphChart.getViewPortHandler().setMaximumScaleY(10f);

				int axisTitlePadding = ZMLUtil.dp2px(12);
				if (graphChart instanceof HorizontalBarChart) {
					graphChart.getXAxis().setTitleTopPadding(axisTitlePadding);
					graphChart.getXAxis().setTitleBottomPadding(ZMLUtil.dp2px(1));
					barLineChart.getAxisRight().setTitleRightPadding(axisTitlePadding);
					barLineChart.getAxisRight().setTitleLeftPadding(ZMLUtil.dp2px(3));
				} else {
					barLineChart.getAxisLeft().setTitleLeftPadding(axisTitlePadding);
					barLineChart.getAxisLeft().setTitleRightPadding(ZMLUtil.dp2px(6));
					graphChart.getXAxis().setTitleBottomPadding(axisTitlePadding);
					graphChart.getXAxis().setTitleTopPadding(ZMLUtil.dp2px(3));
				}
				graphChart.getXAxis().setTitleTextSize(axisTitleTextSize);
				barLineChart.getAxisLeft().setTitleTextSize(axisTitleTextSize);
				barLineChart.getAxisRight().setTitleTextSize(axisTitleTextSize);
			}

			if (graphChart instanceof BarLineChartBase || graphChart instanceof PieRadarChartBase || graphChart instanceof FunnelChart) {
				int legendPadding = ZMLUtil.dp2px(10);
				int bottomPadding =  ZMLUtil.dp2px(10);
				if (orientation == Legend.LegendOrientation.HORIZONTAL) {
					// A horizontal legend may take up to 95% of the chart's width; a vertical one
					// only 25%, so it leaves room for the plot. Padding is placed on the side that
					// faces the plot.
					graphChart.setLegendMaxSize(0.95f);
					switch (vAlign) {
						case TOP: {
							graphChart.setLegendPadding(legendPadding, bottomPadding, legendPadding, 0);
							break;
						}
						case BOTTOM: {
							graphChart.setLegendPadding(legendPadding,0, legendPadding, bottomPadding);
							break;
						}
					}
				} else {
					graphChart.setLegendMaxSize(0.25f);
					switch (hAlign) {
						case LEFT:
							graphChart.setLegendPadding(bottomPadding, legendPadding, 0, legendPadding);
							break;
						case RIGHT:
							graphChart.setLegendPadding(legendPadding, legendPadding, 0, legendPadding);
							break;
					}
				}
			}

			graphChart.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
			graphChart.setMinimumHeight(chartHeight);
			// The embedded height is stored on the view as well, so code that measures the chart
			// can restore it after the chart is resized in the dialog.
			graphChart.setTag(R.id.chart_minimum_height_tag, chartHeight);
			graphChart.setHighlightPerTapEnabled(false);

			Description chartDescription = new Description();
			chartDescription.setText("");
			graphChart.setDescription(chartDescription);
			if ("none".equalsIgnoreCase(chartLegendPosition)) {
				graphChart.getLegend().setEnabled(false);
			} else {
				graphChart.getLegend().setVerticalAlignment(vAlign);
				graphChart.getLegend().setHorizontalAlignment(hAlign);
				graphChart.getLegend().setOrientation(orientation);
			}

			final int bgColorFinal = bgColor;
			final LinearLayout graphParent = chartWrapper;
			// The chart must be the first child of chartWrapper: the tap handler below moves it
			// out with removeViewAt(0). With a title, the title belongs to the outer layout, so
			// the chart is still at index 0 of the wrapper.
			chartWrapper.addView(graphChart);
			chartWrapper.setMinimumHeight(chartHeight);

			// One dialog is built per chart and reused. The chart view is moved between its inline
			// parent and the dialog, since a view can have only one parent at a time.
			final CustomDialog dialog = new CustomDialog(act);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.graph_dialog);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			final CustomRelativeLayout dialogLayout = (CustomRelativeLayout) dialog.findViewById(R.id.graph_dialog_layout);
			final Chart chart = graphChart;

			// The dialog is sized when it starts and again on each configuration change, so
			// rotation resizes the chart inside it.
			dialog.setOnDialogStartListener(new CustomDialog.OnDialogStartListener() {
				@Override
				public void onDialogStart(Dialog dialog) {
					setWidthAndHeightToChartDialog(dialog, act.getResources().getConfiguration(), dialogLayout, chart);
				}
			});

			dialogLayout.setOnConfigurationChangeListener(new CustomLinearLayout.OnConfigurationChangeListener() {
				@Override
				public void onConfigurationChange(View v, Configuration newConfig) {
					setWidthAndHeightToChartDialog(dialog, newConfig, dialogLayout, chart);
				}
			});

			// a single tap moves the chart into the full screen dialog
			graphChart.setOnChartGestureListener(new OnChartGestureListenerImpl() {
				@Override
				public boolean onChartSingleTapped(MotionEvent me) {
					// Taps while the dialog is already showing return false and leave the chart
					// where it is. This prevents a second move that would remove a view the
					// wrapper no longer holds.
					if(!dialog.isShowing()) {
						dialog.show();
						// The chart has to leave its old parent before it can be added to the
						// dialog. Adding it first would throw because the view already has a
						// parent.
						graphParent.removeViewAt(0);
						dialogLayout.addView(chart);
						dialogLayout.setBackgroundColor(bgColorFinal);
						chart.setHighlightPerTapEnabled(true);
						if (chart.getLegend().getOrientation() == Legend.LegendOrientation.VERTICAL) {
							// The legend scroll is reset so a vertical legend starts at its top in
							// the full-screen view.
							chart.getLegend().setLegendScrollY(0f);
						}
						return true;
					}
					else {
						return false;
					}
				}
			});

			final int finalMinHeight = chartHeight;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// On dismiss, the embedded state is restored: legend scroll, tap and drag
					// highlighting off, any highlight cleared, and the inline minimum height. The
					// chart is then moved back to its original wrapper.
					chart.getLegend().setLegendScrollY(0);
					chart.setHighlightPerTapEnabled(false);
					// Passing -1 as the data set index clears the current highlight.
					chart.highlightValue(0f, -1);
					chart.setMinimumHeight(finalMinHeight);
					if(chart instanceof BarLineChartBase) {
						((BarLineChartBase)chart).setHighlightPerDragEnabled(false);
					}
					dialogLayout.removeAllViews();
					graphParent.addView(chart);
				}
			});
		}
		return layout;
	}

    /**
     * Builds a chart card for a page graph and wires tap-to-expand into a full-screen dialog. On
     * any exception during the build, a blank grey text placeholder goes in the outer layout
     * instead. The returned view is always the outer layout, _layout.
     */
    private View getGraphLayoutToAdd(ZCPageGraph zcPageGraph, int i, View componentWrapperLayout) {
        CustomLinearLayout linearLayout = new CustomLinearLayout(act);
        linearLayout.setTag(R.id.layout_tag, "chart");
        linearLayout.setClipChildren(true);
        // _layout keeps the outer wrapper. When a title is enabled, linearLayout is later pointed
        // at an inner container that holds the chart.
        LinearLayout _layout = linearLayout;
        try {
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            parentLayoutParams.weight = 1;
            linearLayout.setLayoutParams(parentLayoutParams);
            int bgColor = Color.WHITE;
            if (!zcPageGraph.getBgColor().isEmpty()) {
                bgColor = ZMLUtil.getColorFromString(zcPageGraph.getBgColor());
            }
            int minHeight = getDPValue("250");
            if (zcPageGraph.isTitleEnabled()) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Title first, then the chart container below it in the vertical outer layout.
                linearLayout.addView((CustomLinearLayout) getTitleLayout(zcPageGraph.getTitle()));

                linearLayout = new CustomLinearLayout(act);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                _layout.addView(linearLayout);

                if ("card".equals(this.displayType)) {
                    int padding = getDPValue("2");
                    _layout.setPadding(padding, padding, padding, padding);
                }
                // Lets the card elevation shadow draw into the 2dp padding instead of being
                // clipped.
                _layout.setClipToPadding(false);
            }

            linearLayout.setBackgroundColor(Color.WHITE);
            if ("card".equals(this.displayType)) {
                linearLayout.setCornerRadius(getDPValue("2"));
                ViewCompat.setElevation(linearLayout, getDPValue("2"));
            }
            if (!zcPageGraph.getBgColor().isEmpty())
                linearLayout.setBackgroundColor(bgColor);


            // This is a copy, because the branches below insert blank padding labels. Series
            // labels and y-values are used as they come from the graph.
            ArrayList<String> xAxisLabels = new ArrayList<>(zcPageGraph.getxAxisLabels());
            ArrayList<String> seriesLabels = zcPageGraph.getSeriesLabels();
            ArrayList<ArrayList<Float>> yAxis = zcPageGraph.getyAxisDataSet();

            ArrayList<Integer> colors;
            if (!zcPageGraph.getColors().isEmpty())
                colors = zcPageGraph.getColors();
            else {
                colors = new ArrayList<>();
                for (int color : ColorTemplate.MATERIAL_COLORS) {
                    colors.add(color);
                }
            }
            String chartType = zcPageGraph.getGraphType();
            String legendPosition = zcPageGraph.getLegendPosition();

            // The legend position is read as "horizontal.vertical", for example "right.top". A
            // first part of left or right also switches the legend to vertical orientation.
            // Unknown parts keep the default of bottom, center, horizontal.
            String[] positionParts = legendPosition.split("\\.");

            Legend.LegendVerticalAlignment verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM;
            Legend.LegendHorizontalAlignment horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER;
            Legend.LegendOrientation orientation = Legend.LegendOrientation.HORIZONTAL;
            if (positionParts.length >= 1) {
                if (positionParts[0].equals("left")) {
                    horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT;
                    orientation = Legend.LegendOrientation.VERTICAL;
                } else if (positionParts[0].equals("right")) {
                    horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT;
                    orientation = Legend.LegendOrientation.VERTICAL;
                }
            }
            if (positionParts.length >= 2) {
                if (positionParts[1].equals("top"))
                    verticalAlignment = Legend.LegendVerticalAlignment.TOP;
                else if (positionParts[1].equals("center"))
                    verticalAlignment = Legend.LegendVerticalAlignment.CENTER;
            }


            LinearLayout.LayoutParams chartLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Chart chart = null;

            Description description = new Description();
            description.setText("");
            // Chart types are matched on their exact name. An unmatched name leaves chart null,
            // the null dereference further down is caught, and the placeholder is shown.
            if (chartType.equals("Column")) {
                BarChart barChart = new BarChart(act);
                chart = barChart;
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

                XAxis xAxis = barChart.getXAxis();
                xAxis.setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setDrawGridLines(false);

                YAxis rAxis = barChart.getAxisRight();
                rAxis.setEnabled(false);
                YAxis lAxis = barChart.getAxisLeft();
                lAxis.setDrawGridLines(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);
                lAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                xAxis.setGranularity(1f);
                xAxis.setLabelRotationAngle(65f);
                if (yAxis.size() == 1) {
                    ArrayList<Float> axisValues = yAxis.get(0);

                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        // The single series starts at x = 1, and blank labels are added at both
                        // ends, so label j + 1 lines up with bar j and there is empty space at
                        // each edge. Example: 3 labels become 5, and the axis maximum is 4.
                        entry.add(new BarEntry(j + 1, axisValues.get(j)));
                    }
                    // This must come after the entries are built, because the loop above reads the
                    // unpadded size of xAxisLabels.
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    // The maximum is the last index of the padded label list, so the trailing
                    // blank label marks the right edge.
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));

                    BarDataSet bardataset = new BarDataSet(entry, seriesLabels.get(0));
                    bardataset.setColor(colors.get(0));
                    bardataset.setDrawValues(false);
                    barChart.setData(new BarData(bardataset));
                } else {
                    xAxis.setCenterAxisLabels(true);

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    for (int i1 = 0; i1 < yAxis.size(); i1++) {
                        ArrayList<Float> axisValues = yAxis.get(i1);
                        ArrayList<BarEntry> entry = new ArrayList<>();

                        for (int j = 0; j < axisValues.size(); j++) {
                            entry.add(new BarEntry(j, axisValues.get(j)));
                        }
                        BarDataSet bardataset = new BarDataSet(entry, seriesLabels.get(i1));
                        // Each series takes colors.get(i1), so there must be at least as many
                        // colors as series.
                        bardataset.setColor(colors.get(i1));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }

                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                    float groupSpace = 0;
                    // With groupSpace 0 and s series, each bar takes 1 / (s + 1) of a group.
                    // Example: 3 series give 0.25 wide bars, leaving a 0.25 gap per group.
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);
                    barChart.setData(new BarData(dataSets));
                    barChart.getBarData().setBarWidth(barWidth);
                    barChart.groupBars(0, barWidth, groupSpace);
                    // The axis is sized to cover every group that groupBars laid out from 0.
                    // Example: a group width of 1 times 5 labels gives a maximum of 5.
                    barChart.getXAxis().setAxisMaximum(barChart.getBarData().getGroupWidth(barWidth, groupSpace) * xAxisLabels.size());

                }
            } else if (chartType.equals("Stacked Column")) {
                BarChart barChart = new BarChart(act);
                chart = barChart;
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

                barChart.setDrawValueAboveBar(false);
                barChart.setHighlightFullBarEnabled(false);

                YAxis lAxis = barChart.getAxisLeft();
                XAxis xAxis = barChart.getXAxis();
                xAxis.setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);
                xAxis.setDrawGridLines(false);

                barChart.getAxisRight().setEnabled(false);
                lAxis.setDrawGridLines(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                lAxis.setAxisMinimum(0f);
                // Each repetition of the first label starts a new stacked group
                String label = xAxisLabels.get(0);
                ArrayList<Integer> labelsArray = new ArrayList<>();
                int rowSize = yAxis.size();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    if (xAxisLabels.get(i1).equals(label)) {
                        labelsArray.add(i1);
                    }
                }

                // If the first label appears only once, there is one stack per category. Otherwise
                // the categories are split into groups side by side.
                if (labelsArray.size() == 1) {
                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        float[] vals = new float[yAxis.size()];

                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            vals[i1] = yAxis.get(i1).get(j);
                        }
                        entry.add(new BarEntry(j + 1, vals));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                    xAxis.setGranularity(1f);

                    BarDataSet bardataset = new BarDataSet(entry, "");

                    bardataset.setStackLabels(seriesLabels.toArray(new String[yAxis.size()]));
                    // subList needs colors to hold at least as many entries as there are series.
                    bardataset.setColors(colors.subList(0, yAxis.size()));
                    bardataset.setDrawValues(false);
                    BarData data = new BarData(bardataset);
                    data.setValueTextColor(Color.WHITE);
                    barChart.setData(data);
                } else {

                    ArrayList<List<BarEntry>> newList = new ArrayList<>();
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    ArrayList<float[][]> valsArray = new ArrayList<>();
                    for (int i1 = 0; i1 < labelsArray.size(); i1++) {
                        newList.add(new ArrayList<BarEntry>());
                        valsArray.add(new float[xAxisLabels.size() / labelsArray.size()][yAxis.size()]);
                    }
                    for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                        for (int j = 0; j < yAxis.size(); j++) {
                            float val = yAxis.get(j).get(i1);
                            // Cell layout for grouped stacks: with n = xAxisLabels.size() and g =
                            // labelsArray.size(), each group holds n / g consecutive labels, so
                            // label i1 goes to group i1 / (n / g) at slot i1 % (n / g). Example: n
                            // = 6, g = 2 gives slots of 3, and label 4 lands in group 1, slot 1.
                            // This assumes the first label repeats at a fixed period and n is a
                            // multiple of g; otherwise the integer division drops labels or puts
                            // them in the wrong group.
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = val;
                        }
                        // Each BarEntry takes the float[] row stored in valsArray, so the stacked
                        // bar values and the array are the same object. The x value is the slot
                        // plus one, so the first bar sits at 1 rather than 0.
                        newList.get(i1 / (xAxisLabels.size() / labelsArray.size())).add(new BarEntry(i1 % (xAxisLabels.size() / labelsArray.size()) + 1, valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())]));
                    }

                    for (int i1 = 0; i1 < newList.size(); i1++) {
                        String[] _seriesLabels = new String[rowSize];
                        for (int j = 0; j < rowSize; j++) {
                            try {
                                // Series labels are read in blocks: group i1 takes labels starting
                                // at (seriesLabels.size() / getStackedGroupCount()) * i1. Example:
                                // 6 labels and 2 groups give 3 per group, so group 1 reads indices
                                // 3..5. An index past the end is logged and its array slot stays
                                // null.
                                _seriesLabels[j] = seriesLabels.get((seriesLabels.size() / zcPageGraph.getStackedGroupCount()) * i1 + j);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BarDataSet bardataset = new BarDataSet(newList.get(i1), "");

                        bardataset.setStackLabels(_seriesLabels);
                        // Each group uses its own run of rowSize colors, so colors must hold at
                        // least groups * rowSize entries. A shorter list throws here, and the
                        // outer catch then shows the placeholder text instead of the chart.
                        bardataset.setColors(colors.subList(i1 * rowSize, i1 * rowSize + rowSize));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }

                    float groupSpace = 0.02f;
                    // With groupSpace 0.02 and s stacked groups, each bar is (1 - 0.02s) / (s +
                    // 1). Example: s = 2 gives 0.32.
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);

                    // Only the labels before the first repeat are kept for the axis. This needs at
                    // least two occurrences of the first label, which this branch already
                    // guarantees.
                    ArrayList<String> _xAxisLabels = new ArrayList<>(xAxisLabels.subList(0, labelsArray.get(1)));

                    xAxis.setAxisMaximum(_xAxisLabels.size());
                    xAxis.setLabelCount(_xAxisLabels.size());
                    xAxis.setCenterAxisLabels(true);
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(_xAxisLabels));

                    xAxis.setGranularity(1f);
                    BarData data = new BarData(dataSets);
                    barChart.setData(data);
                    data.setValueTextColor(Color.WHITE);
                    barChart.getBarData().setBarWidth(barWidth);
                    barChart.groupBars(0f, barWidth, groupSpace);
                }
            } else if (chartType.equals("Stacked Percentage Column")) {
                BarChart barChart = new BarChart(act);
                chart = barChart;

                barChart.setDrawValueAboveBar(false);
                barChart.setHighlightFullBarEnabled(false);
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

                YAxis lAxis = barChart.getAxisLeft();
                XAxis xAxis = barChart.getXAxis();
                xAxis.setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);
                xAxis.setDrawGridLines(false);

                barChart.getAxisRight().setEnabled(false);
                lAxis.setDrawGridLines(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);
                lAxis.setAxisMaximum(100f);
                lAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                int rowSize = yAxis.size();
                String label = xAxisLabels.get(0);
                ArrayList<Integer> labelsArray = new ArrayList<>();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    if (xAxisLabels.get(i1).equals(label)) {
                        labelsArray.add(i1);
                    }
                }

                if (labelsArray.size() == 1) {
                    ArrayList<BarEntry> entry = new ArrayList<>();
                    ArrayList<ArrayList<Float>> _yAxis = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        float[] vals = new float[yAxis.size()];
                        float val = 0;
                        ArrayList<Float> temp = new ArrayList<>();
                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            val += yAxis.get(i1).get(j);
                            temp.add(yAxis.get(i1).get(j));
                        }
                        _yAxis.add(temp);
                        // Scales each stack to total 100 to match the left axis maximum. Example:
                        // values 1, 3 give 25 and 75. A zero sum divides by zero.
                        float percentFactor = 100 / val;
                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            vals[i1] = yAxis.get(i1).get(j) * percentFactor;
                        }
                        entry.add(new BarEntry(j + 1, vals));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                    xAxis.setGranularity(1f);

                    BarDataSet bardataset = new BarDataSet(entry, "");

                    bardataset.setStackLabels(seriesLabels.toArray(new String[yAxis.size()]));
                    bardataset.setColors(colors.subList(0, yAxis.size()));
                    bardataset.setDrawValues(false);
                    BarData data = new BarData(bardataset);
                    data.setValueTextColor(Color.WHITE);
                    barChart.setData(data);

                } else {
                    ArrayList<List<BarEntry>> newList = new ArrayList<>();
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    ArrayList<float[][]> valsArray = new ArrayList<>();

                    for (int i1 = 0; i1 < labelsArray.size(); i1++) {
                        newList.add(new ArrayList<BarEntry>());
                        valsArray.add(new float[xAxisLabels.size() / labelsArray.size()][yAxis.size()]);
                    }
                    for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                        float val = 0f;
                        for (int j = 0; j < yAxis.size(); j++) {
                            val += yAxis.get(j).get(i1);
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = yAxis.get(j).get(i1);
                        }
                        // A category whose values sum to 0 gives an infinite factor, so its stack
                        // segments come out as NaN or infinity instead of percentages.
                        float percentFactor = 100 / val;
                        for (int j = 0; j < yAxis.size(); j++) {
                            // This overwrites the raw values written just above with the same
                            // cells scaled to percent. Only the scaled values reach the chart.
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = yAxis.get(j).get(i1) * percentFactor;
                        }
                        newList.get(i1 / (xAxisLabels.size() / labelsArray.size())).add(new BarEntry(i1 % (xAxisLabels.size() / labelsArray.size()) + 1, valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())]));

                    }
                    for (int i1 = 0; i1 < newList.size(); i1++) {
                        String[] _seriesLabels = new String[rowSize];
                        for (int j = 0; j < rowSize; j++) {
                            try {
                                _seriesLabels[j] = seriesLabels.get((seriesLabels.size() / zcPageGraph.getStackedGroupCount()) * i1 + j);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BarDataSet bardataset = new BarDataSet(newList.get(i1), "");

                        bardataset.setStackLabels(_seriesLabels);
                        bardataset.setColors(colors.subList(i1 * rowSize, i1 * rowSize + rowSize));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }
                    float groupSpace = 0.02f;
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);

                    ArrayList<String> _xAxisLabels = new ArrayList<>(xAxisLabels.subList(0, labelsArray.get(1)));

                    xAxis.setAxisMaximum(_xAxisLabels.size());
                    xAxis.setLabelCount(_xAxisLabels.size());
                    xAxis.setCenterAxisLabels(true);
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(_xAxisLabels));
                    xAxis.setGranularity(1f);
                    BarData data = new BarData(dataSets);
                    barChart.setData(data);
                    data.setValueTextColor(Color.WHITE);
                    barChart.getBarData().setBarWidth(barWidth);
                    barChart.groupBars(0f, barWidth, groupSpace);
                }
            } else if (chartType.equals("Bar")) {
                HorizontalBarChart horizontalBarChart = new HorizontalBarChart(act);
                chart = horizontalBarChart;
                XAxis xAxis = horizontalBarChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisMinimum(0f);

                YAxis lAxis = horizontalBarChart.getAxisLeft();
                YAxis rAxis = horizontalBarChart.getAxisRight();
                lAxis.setEnabled(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);

                rAxis.setDrawGridLines(false);
                rAxis.setSpaceBottom(0f);
                rAxis.setAxisMinimum(0f);
                rAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                xAxis.setGranularity(1f);
                if (yAxis.size() == 1) {
                    ArrayList<Float> axisValues = yAxis.get(0);

                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        entry.add(new BarEntry(j + 1, axisValues.get(j)));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));

                    BarDataSet barDataSet = new BarDataSet(entry, seriesLabels.get(0));
                    barDataSet.setColor(colors.get(0));
                    barDataSet.setDrawValues(false);
                    horizontalBarChart.setData(new BarData(barDataSet));
                } else {
                    xAxis.setCenterAxisLabels(true);

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    for (int i1 = 0; i1 < yAxis.size(); i1++) {
                        ArrayList<Float> axisValues = yAxis.get(i1);
                        ArrayList<BarEntry> entry = new ArrayList<>();

                        for (int j = 0; j < axisValues.size(); j++) {
                            entry.add(new BarEntry(j, axisValues.get(j)));
                        }
                        BarDataSet barDataSet = new BarDataSet(entry, seriesLabels.get(i1));
                        barDataSet.setColor(colors.get(i1));
                        barDataSet.setDrawValues(false);
                        dataSets.add(barDataSet);
                    }

                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                    float groupSpace = 0;
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);
                    horizontalBarChart.setData(new BarData(dataSets));
                    horizontalBarChart.getBarData().setBarWidth(barWidth);
                    horizontalBarChart.groupBars(0, barWidth, groupSpace);
                    horizontalBarChart.getXAxis().setAxisMaximum(horizontalBarChart.getBarData().getGroupWidth(barWidth, groupSpace) * xAxisLabels.size());
                }
            } else if (chartType.equals("Stacked Bar")) {
                HorizontalBarChart horizontalBarChart = new HorizontalBarChart(act);
                chart = horizontalBarChart;

                horizontalBarChart.setDrawValueAboveBar(false);
                horizontalBarChart.setHighlightFullBarEnabled(false);
                XAxis xAxis = horizontalBarChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);

                xAxis.setAxisMinimum(0f);

                YAxis lAxis = horizontalBarChart.getAxisLeft();
                YAxis rAxis = horizontalBarChart.getAxisRight();
                lAxis.setEnabled(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);

                rAxis.setDrawGridLines(false);
                rAxis.setSpaceBottom(0f);
                rAxis.setAxisMinimum(0f);
                rAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                int rowSize = yAxis.size();
                xAxis.setGranularity(1f);
                String label = xAxisLabels.get(0);
                ArrayList<Integer> labelsArray = new ArrayList<>();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    if (xAxisLabels.get(i1).equals(label)) {
                        labelsArray.add(i1);
                    }
                }

                if (labelsArray.size() == 1) {
                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        float[] vals = new float[yAxis.size()];

                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            vals[i1] = yAxis.get(i1).get(j);
                        }
                        entry.add(new BarEntry(j + 1, vals));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));

                    BarDataSet bardataset = new BarDataSet(entry, "");

                    // Unlike the column variants, every series label is passed here, not just
                    // yAxis.size() of them.
                    bardataset.setStackLabels(seriesLabels.toArray(new String[seriesLabels.size()]));
                    bardataset.setColors(colors.subList(0, yAxis.size()));
                    bardataset.setDrawValues(false);
                    BarData data = new BarData(bardataset);
                    data.setValueTextColor(Color.WHITE);
                    horizontalBarChart.setData(data);

                } else {
                    ArrayList<List<BarEntry>> newList = new ArrayList<>();
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    ArrayList<float[][]> valsArray = new ArrayList<>();

                    for (int i1 = 0; i1 < labelsArray.size(); i1++) {
                        newList.add(new ArrayList<BarEntry>());
                        valsArray.add(new float[xAxisLabels.size() / labelsArray.size()][yAxis.size()]);
                    }
                    for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                        for (int j = 0; j < yAxis.size(); j++) {
                            float val = yAxis.get(j).get(i1);
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = val;
                        }
                        newList.get(i1 / (xAxisLabels.size() / labelsArray.size())).add(new BarEntry(i1 % (xAxisLabels.size() / labelsArray.size()) + 1, valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())]));
                    }

                    for (int i1 = 0; i1 < newList.size(); i1++) {
                        String[] _seriesLabels = new String[rowSize];
                        for (int j = 0; j < rowSize; j++) {
                            try {
                                _seriesLabels[j] = seriesLabels.get((seriesLabels.size() / zcPageGraph.getStackedGroupCount()) * i1 + j);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BarDataSet bardataset = new BarDataSet(newList.get(i1), "");

                        bardataset.setStackLabels(_seriesLabels);
                        bardataset.setColors(colors.subList(i1 * rowSize, i1 * rowSize + rowSize));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }


                    ArrayList<String> _xAxisLabels = new ArrayList<>(xAxisLabels.subList(0, labelsArray.get(1)));
                    xAxis.setLabelCount(_xAxisLabels.size());

                    xAxis.setCenterAxisLabels(true);
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(_xAxisLabels));
                    float groupSpace = 0.02f;
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);

                    BarData data = new BarData(dataSets);
                    horizontalBarChart.setData(data);
                    data.setValueTextColor(Color.WHITE);
                    horizontalBarChart.getBarData().setBarWidth(barWidth);
                    horizontalBarChart.groupBars(0f, barWidth, groupSpace);
                    // In the grouped case the axis maximum covers one group width per label in the
                    // first period.
                    horizontalBarChart.getXAxis().setAxisMaximum(horizontalBarChart.getBarData().getGroupWidth(barWidth, groupSpace) * _xAxisLabels.size());
                }
            } else if (chartType.equals("Stacked Percentage Bar")) {
                HorizontalBarChart horizontalBarChart = new HorizontalBarChart(act);
                chart = horizontalBarChart;

                horizontalBarChart.setDrawValueAboveBar(false);
                horizontalBarChart.setHighlightFullBarEnabled(false);
                XAxis xAxis = horizontalBarChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisMinimum(0f);

                YAxis lAxis = horizontalBarChart.getAxisLeft();
                YAxis rAxis = horizontalBarChart.getAxisRight();
                lAxis.setEnabled(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);

                rAxis.setDrawGridLines(false);
                rAxis.setSpaceBottom(0f);
                rAxis.setAxisMinimum(0f);
                rAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                int rowSize = yAxis.size();
                xAxis.setGranularity(1f);
                String label = xAxisLabels.get(0);
                ArrayList<Integer> labelsArray = new ArrayList<>();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    if (xAxisLabels.get(i1).equals(label)) {
                        labelsArray.add(i1);
                    }
                }

                if (labelsArray.size() == 1) {
                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        float[] vals = new float[yAxis.size()];
                        float val = 0;
                        for (ArrayList<Float> axisValues : yAxis) {
                            val += axisValues.get(j);
                        }
                        float percentFactor = 100 / val;
                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            vals[i1] = yAxis.get(i1).get(j) * percentFactor;
                        }
                        entry.add(new BarEntry(j + 1, vals));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));

                    BarDataSet bardataset = new BarDataSet(entry, "");

                    bardataset.setStackLabels(seriesLabels.toArray(new String[seriesLabels.size()]));
                    bardataset.setColors(colors.subList(0, yAxis.size()));
                    bardataset.setDrawValues(false);
                    BarData data = new BarData(bardataset);
                    data.setValueTextColor(Color.WHITE);
                    horizontalBarChart.setData(data);

                } else {
                    ArrayList<List<BarEntry>> newList = new ArrayList<>();
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    ArrayList<float[][]> valsArray = new ArrayList<>();

                    for (int i1 = 0; i1 < labelsArray.size(); i1++) {
                        newList.add(new ArrayList<BarEntry>());
                        valsArray.add(new float[xAxisLabels.size() / labelsArray.size()][yAxis.size()]);
                    }
                    for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                        float val = 0f;
                        for (int j = 0; j < yAxis.size(); j++) {
                            val += yAxis.get(j).get(i1);
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = yAxis.get(j).get(i1);
                        }
                        float percentFactor = 100 / val;
                        for (int j = 0; j < yAxis.size(); j++) {
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = yAxis.get(j).get(i1) * percentFactor;
                        }
                        newList.get(i1 / (xAxisLabels.size() / labelsArray.size())).add(new BarEntry(i1 % (xAxisLabels.size() / labelsArray.size()) + 1, valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())]));

                    }

                    for (int i1 = 0; i1 < newList.size(); i1++) {
                        String[] _seriesLabels = new String[rowSize];
                        for (int j = 0; j < rowSize; j++) {
                            try {
                                _seriesLabels[j] = seriesLabels.get((seriesLabels.size() / zcPageGraph.getStackedGroupCount()) * i1 + j);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BarDataSet bardataset = new BarDataSet(newList.get(i1), "");

                        bardataset.setStackLabels(_seriesLabels);
                        bardataset.setColors(colors.subList(i1 * rowSize, i1 * rowSize + rowSize));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }


                    ArrayList<String> _xAxisLabels = new ArrayList<>(xAxisLabels.subList(0, labelsArray.get(1)));
                    xAxis.setLabelCount(_xAxisLabels.size());
                    xAxis.setCenterAxisLabels(true);
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(_xAxisLabels));
                    float groupSpace = 0.02f;
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);
                    BarData data = new BarData(dataSets);
                    horizontalBarChart.setData(data);
                    data.setValueTextColor(Color.WHITE);
                    horizontalBarChart.getBarData().setBarWidth(barWidth);
                    horizontalBarChart.groupBars(0f, barWidth, groupSpace);
                    horizontalBarChart.getXAxis().setAxisMaximum(horizontalBarChart.getBarData().getGroupWidth(barWidth, groupSpace) * _xAxisLabels.size());
                }
            } else if (chartType.equals("Pie") || chartType.equals("Donut") || chartType.equals("Semi Donut")) {
                PieChart pieChart = new PieChart(act);
                chart = pieChart;
                pieChart.setDrawEntryLabels(false);
                pieChart.setRotationEnabled(false);
                pieChart.setTransparentCircleRadius(0f);
                if (chartType.equals("Pie")) {
                    pieChart.setHoleRadius(0f);
                } else if (chartType.equals("Semi Donut")) {
                    // A 180-degree sweep rotated by 180 draws the upper half only.
                    pieChart.setMaxAngle(180f);
                    pieChart.setRotationAngle(180f);
                }

                List<PieEntry> entries = new ArrayList<>();

                // Only the first series is drawn, with one slice per x label.
                ArrayList<Float> axisValues = yAxis.get(0);

                for (int j = 0; j < xAxisLabels.size(); j++) {
                    entries.add(new PieEntry(axisValues.get(j), xAxisLabels.get(j)));
                }
                PieDataSet pieDataSet = new PieDataSet(entries, "");

                pieDataSet.setValueTextSize(10f);
                pieDataSet.setSliceSpace(1f);
                pieDataSet.setColors(colors);
                pieDataSet.setDrawValues(false);
                pieDataSet.setSelectionShift(5f);
                pieChart.setData(new PieData(pieDataSet));
                pieChart.setHighlightPerTapEnabled(false);
                pieChart.setMarker(new PieMarkerView(chart, xAxisLabels));

                if (!chartType.equals("Semi Donut")) {
                    chart.setExtraTopOffset(8);
                    chart.setExtraBottomOffset(8);
                }
                chart.setExtraLeftOffset(8);
                chart.setExtraRightOffset(8);


            } else if (chartType.equals("Scatter")) {
                ScatterChart scatterChart = new ScatterChart(act);
                chart = scatterChart;

                XAxis xAxis = scatterChart.getXAxis();
                scatterChart.getXAxis().setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawGridLines(false);
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);

                scatterChart.getAxisRight().setEnabled(false);

                scatterChart.getAxisLeft().setDrawGridLines(false);
                scatterChart.getAxisLeft().setAxisTitle(zcPageGraph.getYAxisTitle());

                // Scatter points start at x = 1, so a blank label at index 0 keeps label j + 1
                // aligned with point j.
                xAxisLabels.add(0, "");

                ScatterChart.ScatterShape[] shapes = ScatterChart.ScatterShape.getAllDefaultShapes();
                ArrayList<IScatterDataSet> dataSets = new ArrayList<>();
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> axisValues = yAxis.get(i1);
                    ArrayList<Entry> xEntrys = new ArrayList<>();

                    for (int i2 = 0; i2 < axisValues.size(); i2++) {
                        xEntrys.add(new Entry(i2 + 1, axisValues.get(i2)));
                    }

                    ScatterDataSet dataSet = new ScatterDataSet(xEntrys, seriesLabels.get(i1));
                    // Shapes cycle once the series outnumber the default shapes.
                    dataSet.setScatterShape(shapes[i1 % shapes.length]);
                    dataSet.setScatterShapeSize(ZMLUtil.dp2px(5));
                    dataSet.setColor(colors.get(i1));
                    dataSet.setDrawValues(false);
                    dataSets.add(dataSet);
                }
                xAxisLabels.add("");
                xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                xAxis.setGranularity(1f);
                ScatterData scatterData = new ScatterData(dataSets);
                scatterChart.setData(scatterData);

            } else if (chartType.equals("Web")) {
                RadarChart radarChart = new RadarChart(act);
                chart = radarChart;
                minHeight = getDPValue("400");
                radarChart.setExtraTopOffset(5f);
                radarChart.setRotationEnabled(false);
                XAxis xAxis = radarChart.getXAxis();
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                YAxis yAxis1 = radarChart.getYAxis();
                yAxis1.setAxisMinimum(0f);
                yAxis1.setDrawLabels(false);
                ArrayList<IRadarDataSet> dataSets = new ArrayList<>();
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> axisValues = yAxis.get(i1);
                    ArrayList<RadarEntry> entries = new ArrayList<>();
                    for (int j = 0; j < axisValues.size(); j++) {
                        entries.add(new RadarEntry(axisValues.get(j)));  //YAxisValue
                    }
                    RadarDataSet radarDataSet = new RadarDataSet(entries, seriesLabels.get(i1));
                    radarDataSet.setColor(colors.get(i1));
                    radarDataSet.setFillColor(colors.get(i1));
                    radarDataSet.setDrawFilled(true);
                    radarDataSet.setDrawValues(false);
                    dataSets.add(radarDataSet);
                }

                xAxisLabels.add("");
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                RadarData data = new RadarData(dataSets);
                radarChart.setData(data);

            } else if (chartType.equals("Stacked Web")) {
                RadarChart radarChart = new RadarChart(act);
                chart = radarChart;
                minHeight = getDPValue("400");
                radarChart.setExtraTopOffset(5f);
                radarChart.setRotationEnabled(false);
                XAxis xAxis = radarChart.getXAxis();
                YAxis yAxis1 = radarChart.getYAxis();
                yAxis1.setAxisMinimum(0f);
                yAxis1.setDrawLabels(false);
                ArrayList<IRadarDataSet> dataSets = new ArrayList<>();

                // The running totals truncate each value with intValue, so stacked web and area
                // values lose their fractions. Example: 1.6 + 2.7 sums to 3.
                ArrayList<Integer> sumData = new ArrayList<>(Collections.nCopies(xAxisLabels.size(), 0));
                ArrayList<ArrayList<Object>> sumYData = new ArrayList<>();

                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    sumYData.add(new ArrayList<>());
                }

                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> axisValues = yAxis.get(i1);
                    ArrayList<RadarEntry> entries = new ArrayList<>();

                    for (int j = 0; j < axisValues.size(); j++) {
                        // Each series is plotted at the cumulative total up to itself. Example:
                        // series 2, 3 at one category plot at 2 and 5.
                        sumData.set(j, sumData.get(j) + axisValues.get(j).intValue());
                        entries.add(new RadarEntry(sumData.get(j)));

                        sumYData.get(j).add(0, axisValues.get(j));
                    }
                    RadarDataSet radarDataSet = new RadarDataSet(entries, seriesLabels.get(i1));

                    radarDataSet.setColor(colors.get(i1));
                    radarDataSet.setFillColor(colors.get(i1));
                    radarDataSet.setDrawFilled(true);
                    radarDataSet.setDrawValues(false);
                    radarDataSet.setFillAlpha(255);
                    // Later, larger cumulative sets are put first so they are drawn underneath.
                    // The opaque fill alpha keeps the smaller ones visible on top.
                    dataSets.add(0, radarDataSet);
                }

                xAxisLabels.add("");
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                RadarData data = new RadarData(dataSets);
                radarChart.setData(data);

            } else if (chartType.equals("Area")) {
                LineChart lineChart = new LineChart(act);
                chart = lineChart;

                XAxis xAxis = lineChart.getXAxis();
                lineChart.getXAxis().setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawGridLines(false);
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);

                lineChart.getAxisRight().setEnabled(false);
                lineChart.getAxisLeft().setDrawGridLines(false);
                lineChart.getAxisLeft().setAxisTitle(zcPageGraph.getYAxisTitle());

                xAxisLabels.add(0, "");

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> valList = yAxis.get(i1);
                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int j = 0; j < valList.size(); j++) {
                        entries.add(new Entry(j + 1, valList.get(j)));
                    }
                    LineDataSet lineDataset = new LineDataSet(entries, seriesLabels.get(i1), false);
                    lineDataset.setColor(colors.get(i1));
                    lineDataset.setFillColor(colors.get(i1));
                    lineDataset.setCircleColor(colors.get(i1));
                    lineDataset.setDrawFilled(true);
                    lineDataset.setDrawValues(false);
                    dataSets.add(lineDataset);
                }
                xAxisLabels.add("");
                xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                xAxis.setGranularity(1f);
                LineData data = new LineData(dataSets);
                lineChart.setData(data);
            } else if (chartType.equals("Stacked Area")) {
                LineChart lineChart = new LineChart(act);
                chart = lineChart;

                lineChart.getXAxis().setAxisMinimum(0f);

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawGridLines(false);
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);

                lineChart.getAxisRight().setEnabled(false);
                lineChart.getAxisLeft().setDrawGridLines(false);
                lineChart.getAxisLeft().setAxisTitle(zcPageGraph.getYAxisTitle());

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                ArrayList<Integer> sumData = new ArrayList<>(Collections.nCopies(xAxisLabels.size(), 0));
                ArrayList<ArrayList<Object>> sumYData = new ArrayList<>();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    sumYData.add(new ArrayList<>());
                }
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> valList = yAxis.get(i1);
                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int j = 0; j < valList.size(); j++) {
                        sumData.set(j, sumData.get(j) + valList.get(j).intValue());
                        entries.add(new Entry(j + 1, sumData.get(j)));

                        sumYData.get(j).add(0, valList.get(j));
                    }
                    LineDataSet lineDataset = new LineDataSet(entries, seriesLabels.get(i1), false);
                    lineDataset.setColor(colors.get(i1));
                    lineDataset.setFillColor(colors.get(i1));
                    lineDataset.setFillAlpha(255);
                    lineDataset.setCircleColor(colors.get(i1));
                    lineDataset.setDrawFilled(true);
                    lineDataset.setDrawValues(false);

                    dataSets.add(0, lineDataset);
                }

                // Unlike Area, the padding is added after the entries are built. This is safe only
                // because the entries never read the labels.
                xAxisLabels.add(0, "");
                xAxisLabels.add("");
                xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                xAxis.setGranularity(1f);

                LineData data = new LineData(dataSets);
                lineChart.setData(data);
            } else if (chartType.equals("Line")) {
                LineChart lineChart = new LineChart(act);
                chart = lineChart;

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawGridLines(false);

                lineChart.getAxisRight().setEnabled(false);
                lineChart.getAxisLeft().setDrawGridLines(false);
                lineChart.getAxisLeft().setAxisTitle(zcPageGraph.getYAxisTitle());

                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);

                xAxisLabels.add(0, "");

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> valList = yAxis.get(i1);
                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int j = 0; j < valList.size(); j++) {
                        entries.add(new Entry(j + 1, valList.get(j)));
                    }
                    LineDataSet lineDataset = new LineDataSet(entries, seriesLabels.get(i1), false);
                    lineDataset.setColor(colors.get(i1));
                    lineDataset.setCircleColor(colors.get(i1));
                    lineDataset.setFillColor(colors.get(i1));
                    lineDataset.setDrawValues(false);
                    // Always false here, because this branch runs only for "Line".
                    lineDataset.setDrawFilled(!chartType.equals("Line"));
                    dataSets.add(lineDataset);
                }
                xAxisLabels.add("");
                xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                xAxis.setGranularity(1f);

                LineData lineData = new LineData(dataSets);
                lineChart.setData(lineData);
            } else if ("Funnel".equals(chartType)) {
                FunnelChart funnelChart = new FunnelChart(act);
                chart = funnelChart;
                if (zcPageGraph.getSeriesLabels() != null && !zcPageGraph.getSeriesLabels().isEmpty())
                    funnelChart.setLabelName(zcPageGraph.getSeriesLabels().get(0));

                funnelChart.setExtraOffsets(12, 15, 12, 12);
                List<PieEntry> entries = new ArrayList<>();
                // Only the first series is used, one funnel segment per x label.
                ArrayList<Float> yAxisSet = yAxis.get(0);
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    entries.add(new PieEntry(yAxisSet.get(i1), xAxisLabels.get(i1)));
                }
                FunnelDataSet pieDataSet = new FunnelDataSet(entries, "");
                pieDataSet.setValueTextSize(10f);
                pieDataSet.setSliceSpace(1f);
                pieDataSet.setColors(colors);
                pieDataSet.setDrawValues(false);
                funnelChart.setData(new PieData(pieDataSet));
            }

            if (chart instanceof BarLineChartBase) {

                ((BarLineChartBase) chart).setHighlightPerDragEnabled(false);

                int titletextSize = ZMLUtil.dp2px(12);
                chart.getXAxis().setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                chart.getViewPortHandler().setMaximumScaleX(10f);
                chart.getViewPortHandler().setMaximumScaleY(10f);
                int padding = ZMLUtil.dp2px(12);

                if (chart instanceof HorizontalBarChart) {
                    chart.getXAxis().setTitleTopPadding(padding);
                    chart.getXAxis().setTitleBottomPadding(ZMLUtil.dp2px(1));
                    ((BarLineChartBase) chart).getAxisRight().setTitleRightPadding(padding);
                    ((BarLineChartBase) chart).getAxisRight().setTitleLeftPadding(ZMLUtil.dp2px(3));
                } else {
                    ((BarLineChartBase) chart).getAxisLeft().setTitleLeftPadding(padding);
                    ((BarLineChartBase) chart).getAxisLeft().setTitleRightPadding(ZMLUtil.dp2px(6));
                    chart.getXAxis().setTitleBottomPadding(padding);
                    chart.getXAxis().setTitleTopPadding(ZMLUtil.dp2px(3));
                }
                chart.getXAxis().setTitleTextSize(titletextSize);
                ((BarLineChartBase) chart).getAxisLeft().setTitleTextSize(titletextSize);
                ((BarLineChartBase) chart).getAxisRight().setTitleTextSize(titletextSize);
            }

            if (chart instanceof BarLineChartBase || chart instanceof PieRadarChartBase || chart instanceof FunnelChart) {
                int xpadding = ZMLUtil.dp2px(5);
                int ypadding = ZMLUtil.dp2px(10);
                // A horizontal legend may take 95% of the space, and a vertical one 25%. Padding
                // goes only on the side facing the plot.
                if (orientation == Legend.LegendOrientation.HORIZONTAL) {
                    chart.setLegendMaxSize(0.95f);

                    switch (verticalAlignment) {
                        case TOP:
                            chart.setLegendPadding(xpadding, ypadding, xpadding, 0);
                            break;
                        case BOTTOM:
                            chart.setLegendPadding(xpadding, 0, xpadding, ypadding);
                            break;
                        case CENTER:
                            break;
                    }
                } else {
                    chart.setLegendMaxSize(0.25f);

                    switch (horizontalAlignment) {
                        case LEFT:
                            chart.setLegendPadding(ypadding, xpadding, 0, xpadding);
                            break;
                        case CENTER:
                            break;
                        case RIGHT:
                            chart.setLegendPadding(xpadding, xpadding, 0, xpadding);
                            break;
                    }
                }
            }

            if ("none".equalsIgnoreCase(legendPosition))
                chart.getLegend().setEnabled(false);
            chart.setLayoutParams(chartLayoutParams);
            chart.setMinimumHeight(minHeight);
            // Keeps the inline minimum height in a tag so it can be restored after the chart
            // returns from the dialog.
            chart.setTag(R.id.chart_minimum_height_tag, minHeight);
            if (chart instanceof Chart) {

                chart.setHighlightPerTapEnabled(false);
                chart.setDescription(description);
                chart.getLegend().setVerticalAlignment(verticalAlignment);
                chart.getLegend().setHorizontalAlignment(horizontalAlignment);
                chart.getLegend().setOrientation(orientation);
                chart.invalidate();
            }

            // These copies exist only to be captured by the listeners below. linearLayout1 is the
            // chart's inline parent.
            int bgColor1 = bgColor;
            LinearLayout linearLayout1 = linearLayout;
            linearLayout.addView(chart);
            linearLayout.setMinimumHeight(minHeight);

            final CustomDialog dialog = new CustomDialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.graph_dialog);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            CustomRelativeLayout dialogLayout = (CustomRelativeLayout) dialog.findViewById(R.id.graph_dialog_layout);

            Chart finalChart = chart;
            dialog.setOnDialogStartListener(new CustomDialog.OnDialogStartListener() {
                @Override
                public void onDialogStart(Dialog dialog) {
                    setWidthAndHeightToChartDialog(dialog, act.getResources().getConfiguration(), dialogLayout, finalChart);
                }
            });
            dialogLayout.setOnConfigurationChangeListener(new CustomLinearLayout.OnConfigurationChangeListener() {
                @Override
                public void onConfigurationChange(View view, Configuration newConfig) {
                    setWidthAndHeightToChartDialog(dialog, newConfig, dialogLayout, finalChart);
                }
            });

            chart.setOnChartGestureListener(new OnChartGestureListenerImpl() {
                @Override
                public boolean onChartSingleTapped(MotionEvent me) {
                    // Stops a second tap from moving the chart again while it is already in the
                    // dialog.
                    if (dialog.isShowing()) {
                        return false;
                    }
                    dialog.show();
                    // Removes child 0 of the inline container, which must be the chart. This holds
                    // because the chart is the only view added to linearLayout1, and a view cannot
                    // have two parents at once.
                    linearLayout1.removeViewAt(0);
                    dialogLayout.addView(finalChart);

                    dialogLayout.setBackgroundColor(bgColor1);
                    finalChart.setHighlightPerTapEnabled(true);
                    if (finalChart.getLegend().getOrientation() == Legend.LegendOrientation.VERTICAL) {
                        finalChart.getLegend().setLegendScrollY(0);
                    }
                    return true;
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (finalChart.getLegend().getOrientation() == Legend.LegendOrientation.VERTICAL) {
                        finalChart.getLegend().setLegendScrollY(0);
                    }
                    // Restore the minimum height kept in the tag, or fall back to a default.
                    if (finalChart.getTag(R.id.chart_minimum_height_tag) != null)
                        finalChart.setMinimumHeight((Integer) finalChart.getTag(R.id.chart_minimum_height_tag));
                    else
                        finalChart.setMinimumHeight(getDPValue("200"));
                    if (finalChart instanceof Chart) {
                        if (finalChart.getOnTouchListener() != null) {
                            finalChart.setHighlightPerTapEnabled(false);
                            // An x value of 0 with dataset index -1 clears the current highlight.
                            finalChart.highlightValue(0, -1);
                        }
                    }
                    if (finalChart instanceof BarLineChartBase) {
                        ((BarLineChartBase) finalChart).setHighlightPerDragEnabled(false);
                    } else if (finalChart instanceof PieChart) {
                        ((PieChart) finalChart).getData().getDataSet().setDrawValues(false);
                        ((PieChart) finalChart).setDrawEntryLabels(false);
                    } else if (finalChart instanceof FunnelChart) {
                        finalChart.setOnTouchListener(null);
                    }

                    // Removing the chart from the dialog has to come before re-adding it inline,
                    // or the add would fail because the chart still has a parent.
                    dialogLayout.removeAllViews();
                    linearLayout1.addView(finalChart);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CustomTextView textView = new CustomTextView(act);
            textView.setText("");
            textView.setTextColor(Color.parseColor("#888888"));
            textView.setTextSize(16f);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setMinimumHeight(getDPValue("200"));
            _layout.addView(textView);


        }
        return _layout;
    }

    /**
     * This class will be used for creating views for all the components that needs to be displayed in page.
     */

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
            // WRAP_CONTENT is used when no explicit height is given.
            int height = WRAP_CONTENT;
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
            // is "Hi Bob!": the loop ends on "!" because no further "${" is found, and the rest is
            // appended after it.
            do {
                fieldTypeindex = dataValue.indexOf("${");
                // Text after the last complete token, or from an unclosed "${" on, is left in
                // dataValue and appended as it is after the loop.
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
                String beforeField = "";
                beforeField = dataValue.substring(0, fieldTypeindex);
                // Text before a token is appended whether or not the field matches a data value;
                // only the token of an unknown field is dropped.
                if (beforeField.length() > 0) {
                    valueToSet.append(beforeField);
                }
                for (ZCPageListDataValue z : s) {
                    if (fieldToSetValueFrom.equals(z.getField())) {
                        valueToSet.append(z.getValue());
                        break;
                    }
                }
                // The offset is taken from the original string: fieldTypeindex locates "${" and
                // endIndex is relative to that start, so this drops everything up to and including
                // the closing brace.
                dataValue = dataValue.substring(fieldTypeindex + endIndex + 1);
            } while (fieldTypeindex != -1);
            valueToSet.append(dataValue);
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

    private TableRow getTableRowLayout(List<ZCPageLayout> currentLayouts, ZCPageListData listData, ExecutorService executorService, boolean isLastRow, int rowColor, int margin) {
        TableRow tableRowtoAdd = new TableRow(act);
        tableRowtoAdd.setBackgroundColor(rowColor);
        // Each text cell is capped at 30% of the screen width, e.g. 324px on a 1080px-wide
        // display.
        int maxTextWidth = Resources.getSystem().getDisplayMetrics().widthPixels * 30 / 100;
        int padding = getDPValue("2");
        int rightMargin = margin;
        // The last row gets no bottom margin, so gaps appear only between rows.
        int bottomMargin = (isLastRow) ? 0 : margin;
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

    /**
     * Responsible for building components from parsed result of a ZMLPage.
     */

    /**
     * Building table layout.
     */
    private View getTableLayoutToAdd(ZCPageTable ztable, int parentLayoutStyleHeight, View currObj) {
        CustomLinearLayout hr = new CustomLinearLayout(act);
        hr.setTag(R.id.layout_tag, "table");
        // Fixed 400dp height with zero width and weight 1, so the table shares the parent row's
        // width evenly with its siblings and scrolls inside.
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(0, getDPValue("400"));
        layoutparam.weight = 1f;
        hr.setGravity(Gravity.CENTER);
        hr.setLayoutParams(layoutparam);
        hr.setOrientation(LinearLayout.VERTICAL);
        hr.setBackgroundColor(Color.WHITE);
        hr.setClipChildren(true);

        CustomLinearLayout tablelayout_container = new CustomLinearLayout(act);

        LinearLayout.LayoutParams tableLayoutparam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tablelayout_container.setLayoutParams(tableLayoutparam);
        tablelayout_container.setOrientation(LinearLayout.VERTICAL);
        tablelayout_container.setBackgroundColor(Color.WHITE);

        boolean scrollableHeader = ztable.isHeaderScrollable();
        HorizontalScrollView hsv = new HorizontalScrollView(act);

        ViewGroup.LayoutParams hsvParams = new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT);

        hsv.setLayoutParams(hsvParams);

        hsv.setHorizontalScrollBarEnabled(false);
        NestedScrollView pnv = new NestedScrollView(act);

        pnv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout layout = new FrameLayout(act);

        ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layout.setLayoutParams(fp);

        TableLayout tl1 = new TableLayout(act);

        TableLayout.LayoutParams thp = new TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        thp.gravity = Gravity.TOP;
        TableLayout tl0 = new TableLayout(act);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        int dividerThickness = 0;
        int color = 0;

        // A border is drawn only when both width and color are given; the padding equal to the
        // width keeps the content inside the border.
        if (!ztable.getBorderWidth().isEmpty()) {
            int bw = getDPValue(ztable.getBorderWidth());
            if (!ztable.getBorder().isEmpty()) {
                tablelayout_container.setBorderColor(ZMLUtil.getColorFromString(ztable.getBorder()));

                tablelayout_container.setBorderWidth(bw);
                tablelayout_container.setPadding(bw, bw, bw, bw);
            }
        }
        // The divider thickness is set even without a color, and then color stays 0.
        if (!ztable.getDividerWidth().isEmpty()) {
            int bw = getDPValue(ztable.getDividerWidth());
            dividerThickness = bw;
            if (!ztable.getDivider().isEmpty()) {
                color = ZMLUtil.getColorFromString(ztable.getDivider());
            }
        }

        //Executor service shared by the row builders
        ExecutorService es = Executors.newFixedThreadPool(5);

        //GETTING HEADER ROW
        List<ZCPageLayout> headerColList = ztable.getTableHeader();
        List<ZCPageLayout> contentColList = ztable.getTableRow();
        List<ZCPageListData> rowList = ztable.getData();
        boolean isHeaderPresent = false;
        if (headerColList != null) {
            isHeaderPresent = true;
            boolean isLastRow = rowList.isEmpty();
            // With a header, the first record (none for an empty table) is also handed to the
            // header as its data, and body rows still start at index 0.
            tl1.addView(getTableRowLayout(headerColList, isLastRow ? null : rowList.get(0), es, isLastRow, color, dividerThickness), layoutParams);
            if (!scrollableHeader) {
                // The same header is built a second time for the fixed overlay, since one view
                // cannot have two parents.
                tl0.addView(getTableRowLayout(headerColList, isLastRow ? null : rowList.get(0), es, isLastRow, color, dividerThickness), thp);
            }

        }
        for (int r = 0; r < rowList.size(); r++) {
            boolean isLastRow = r == rowList.size() - 1;
            tl1.addView(getTableRowLayout(contentColList, rowList.get(r), es, isLastRow, color, dividerThickness), layoutParams);
        }
        // shutdown() only stops new tasks from being accepted; tasks already queued by the row
        // builders still run to completion.
        es.shutdown();
        layout.addView(pnv);

        // The overlay goes into the FrameLayout after the scroll view, so it draws on top of the
        // scrolling rows.
        if (isHeaderPresent && !scrollableHeader)
            layout.addView(tl0);

        pnv.addView(tl1);
        hsv.addView(layout);
        tablelayout_container.addView(hsv);
        hr.addView(tablelayout_container);

        if (isHeaderPresent && !scrollableHeader) {
            TableLayout finalTl = tl1;
            TableLayout finalTlh = tl0;
            // The sticky header is a second copy of row 0 laid over the scrolling table in the
            // FrameLayout; its cells only get their widths after the real table has been measured,
            // which is why this runs in a pre-draw pass.
            tl1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the width copy runs once; the listener would otherwise fire
                    // before every frame.
                    finalTl.getViewTreeObserver().removeOnPreDrawListener(this);
                    TableRow headerTR = (TableRow) finalTl.getChildAt(0);
                    TableRow headerBR = (TableRow) finalTlh.getChildAt(0);

                    //Setting width for Header Columns
                    int n = headerTR.getChildCount();
                    for (int v = 0; v < n; v++) {
                        View child = headerTR.getChildAt(v);
                        View headerCell = headerBR.getChildAt(v);
                        // Each overlay header cell takes the measured width of the matching header
                        // cell in the scrolling table, so both rows line up column by column.
                        headerCell.setMinimumWidth(child.getWidth());
                    }

                    //Setting Header Layout height to match the content
                    finalTlh.getLayoutParams().height = headerTR.getHeight() + finalTl.getPaddingTop();
                    // Returning false cancels this one frame, so the next draw picks up the new
                    // widths and height instead of showing mismatched columns.
                    return false;
                }
            });
        }
        return hr;
    }

    private View getListLayoutToAdd(ZCPageList list, int parentLayoutStyleHeight, View currObj) {
        CustomLinearLayout hr = new CustomLinearLayout(act);
        hr.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        hr.setOrientation(LinearLayout.VERTICAL);
        hr.setTag(R.id.layout_tag,"list");
        hr.setClipChildren(true);
        Button btn_loadmore = new Button(act);
        btn_loadmore.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        btn_loadmore.setText("Load More");
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, WRAP_CONTENT));
        layoutparam.weight = 1f;
        hr.setLayoutParams(layoutparam);

        RecyclerView recyclerView = new RecyclerView(act);
        // Nested scrolling is off so the list scrolls with the page instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        int numberOfCols = list.getNumberOfCols();
        final boolean isCard = list.isCard();
        recyclerView.setLayoutManager(new GridLayoutManager(act, numberOfCols));
        final List<ZCPageListData> pageListData = list.getData();

        // Only the first 10 items go to the adapter at first; the rest are added 10 at a time by
        // the button. With 25 items, clicks show 20 and then 25.
        int lastIndex = pageListData.size() > 10 ? 10 : pageListData.size();
        if (pageListData.size() <= 10)
            btn_loadmore.setVisibility(View.GONE);
        final List<ZCPageListData> adapterListData = new ArrayList<>();
        // The adapter gets its own list, so appending to it later does not change pageListData.
        adapterListData.addAll(pageListData.subList(0,lastIndex));
        final AdapterForRecyclerView adapter = new AdapterForRecyclerView(act, adapterListData, list.getListRowLayout(), this, isCard);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)));

        // The item spacing of 5 is applied together with the column count, so the decoration can
        // tell where each column sits in the grid.
        recyclerView.addItemDecoration(new RecyclerViewItemSpacing(5, numberOfCols));
        hr.addView(recyclerView);
        hr.addView(btn_loadmore);

        btn_loadmore.setOnClickListener(new View.OnClickListener() {

            // prevIndex counts how many items the adapter already holds and persists across clicks
            // in this listener instance.
            int prevIndex = lastIndex;
            int curIndex;

            @Override
            public void onClick(View v) {
                // When more than 10 items remain, the next 10 are added; otherwise the rest are
                // added and the button is hidden. With 25 items and prevIndex 20, curIndex becomes
                // 25.
                if (pageListData.size() > prevIndex + 10) {
                    curIndex = prevIndex + 10;
                } else {
                    curIndex = pageListData.size();
                    btn_loadmore.setVisibility(View.GONE);
                }

                adapterListData.addAll(pageListData.subList(prevIndex, curIndex));
                // Only the new range is announced, so items already shown are not rebound.
                adapter.notifyItemRangeInserted(prevIndex, curIndex - prevIndex);

                prevIndex = curIndex;
            }
        });
        return hr;
    }

    private View getRichTextLayoutToAdd(ZCPageRichText prt, int parentLayoutStyleHeight, View currObj) {
        CustomLinearLayout hr = new CustomLinearLayout(act);
        hr.setTag(R.id.layout_tag, "richtext");
        hr.setClipChildren(true);

        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, WRAP_CONTENT));
        layoutparam.weight = 1f;

        // The card corner and elevation depend on the builder's displayType field, not on the rich
        // text object.
        if ("card".equals(displayType)) {
            hr.setCornerRadius(getDPValue("2"));
            ViewCompat.setElevation(hr, getDPValue("2"));
        }
        hr.setBackgroundColor(Color.WHITE);
        SpannableStringBuilder richtextBuilder = new SpannableStringBuilder();
        List<ZCPageText> textValues = prt.getTextValues();
        for (int ti = 0; ti < textValues.size(); ti++) {
            ZCPageText zt = textValues.get(ti);
            // The value is cast to String; a value of any other type throws ClassCastException
            // here.
            String textValue = (String) zt.getValue();
            SpannableString spannableString = new SpannableString(textValue);
            if (!zt.getBgColor().isEmpty()) {
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse, unlike the ZMLUtil conversion used elsewhere.
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor(zt.getBgColor()));
                spannableString.setSpan(backgroundColorSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!zt.getTxtColor().isEmpty()) {
                ForegroundColorSpan textColourSpan = new ForegroundColorSpan(Color.parseColor(zt.getTxtColor()));
                spannableString.setSpan(textColourSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!zt.getTxtSize().isEmpty()) {
                int textSize = getTextSizeFromFontString(zt.getTxtSize());
                // The true flag makes the size count in dp rather than raw pixels.
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
                spannableString.setSpan(absoluteSizeSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (zt.getTextStyle().isBold()) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD); // Span to make text bold
                spannableString.setSpan(boldSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (zt.getTextStyle().isItalic()) {
                StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
                spannableString.setSpan(italicSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            richtextBuilder.append(spannableString);

        }

        TextView tv = new TextView(act);
        tv.setText(richtextBuilder);
        hr.addView(tv);

        hr.setLayoutParams(layoutparam);
        return hr;
    }

    private View getPanelLayoutToAdd(ZCPagePanel panelObj, int parentLayoutStyleHeight, View currObj) throws MarkUpException {
        CustomLinearLayout hr = new CustomLinearLayout(act);
        hr.setTag(R.id.layout_tag, "panel");
        hr.setClipChildren(true);

        try {
            LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, WRAP_CONTENT));
            layoutparam.weight = 1f;
            hr.setLayoutParams(layoutparam);

            CustomLinearLayout panelContentLayout;
            // With a title, the title and a separate content layout are stacked vertically, and
            // card styling goes on the content layout. Without one, the panel itself holds the
            // content.
            if (panelObj.isTitleEnabled()) {
                hr.setOrientation(LinearLayout.VERTICAL);
                hr.addView((CustomLinearLayout) getTitleLayout(panelObj.getTitle()));

                panelContentLayout = new CustomLinearLayout(act);
                panelContentLayout.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)));
                panelContentLayout.setGravity(Gravity.CENTER);
                hr.addView(panelContentLayout);
                if (panelObj.isCard()) {
                    int m = getDPValue("2");
                    hr.setPadding(m, m, m, m);
                }
                // Not clipping to padding lets the card's elevation shadow draw within the 2dp
                // padding.
                hr.setClipToPadding(false);
            } else {
                panelContentLayout = hr;
            }

            if (panelObj.isCard()) {
                panelContentLayout.setCornerRadius(getDPValue("2"));
                ViewCompat.setElevation(panelContentLayout, getDPValue("2"));
            }
            // White is the default; a given background color replaces it.
            panelContentLayout.setBackgroundColor(Color.WHITE);
            if (!panelObj.getBgColor().isEmpty()) {
                panelContentLayout.setBackgroundColor(ZMLUtil.getColorFromString(panelObj.getBgColor()));
            }
            if (!TextUtils.isEmpty(panelObj.getBgImageValue())) {
                setBgImageFromUrlUsingPicasso(panelContentLayout, panelObj.getBgImageValue());
            }
            //**SECTION**
            List<ZCPageSection> sectionList = panelObj.getSections();

            ZCPageLayout plPageLayout = panelObj.getPageLayout();
            if (plPageLayout != null) {
                // getViewForLayoutObject resets the shared fieldTags and isRecordParsing fields,
                // so a nested call replaces the collected state of any outer call.
                panelContentLayout.addView(getViewForLayoutObject(plPageLayout, false));
            }
            for (int sp = 0; sp < sectionList.size(); sp++) {
                ZCPageSection section = sectionList.get(sp);
                View newView = getViewToBeAdded(section, linearLayoutParam, panelContentLayout, false);
                if (newView != null) {
                    panelContentLayout.addView(newView);
                    // A divider goes only between sections, never after the last one.
                    if (sp < sectionList.size() - 1) {
                        View divider = new View(act);
                        divider.setTag(R.id.divider_tag, true);
                        divider.setBackgroundColor(Color.DKGRAY);
                        // The height is read before layout, so it is usually 0 here; the global
                        // layout listener below sets the real height.
                        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(2, newView.getHeight());
                        divider.setLayoutParams(llParam);
                        panelContentLayout.addView(divider);

                        CustomLinearLayout finalPanelLayout = panelContentLayout;
                        // One listener is added per divider. Each removes itself after one pass,
                        // and each pass sets every tagged divider to the panel height, so the
                        // extra passes do the same work again.
                        finalPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                // removeOnGlobalLayoutListener needs API 16, so older devices use
                                // the deprecated method.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    finalPanelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    finalPanelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // Once laid out, stretch every divider to the panel's height
                                int height = finalPanelLayout.getHeight();
                                int cc = finalPanelLayout.getChildCount();
                                for (int i = 0; i < cc; i++) {
                                    View child = finalPanelLayout.getChildAt(i);
                                    if (child.getTag(R.id.divider_tag) != null) {
                                        ViewGroup.LayoutParams childParams = child.getLayoutParams();
                                        childParams.height = height;
                                        child.setLayoutParams(childParams);
                                    }
                                }

                            }
                        });
                    }
                }
            }
            panelContentLayout.setClipToPadding(false);
            return hr;
        } catch (Exception e) {
            e.printStackTrace();
            MarkUpException markUpException = new MarkUpException(e.getMessage());
            markUpException.setxPathMessage(xPath);
            throw markUpException;
        }
    }

    private View getSectionLayoutToAdd(ZCPageSection sectionObj, int parentLayoutStyleHeight, View currObj) throws MarkUpException {

        CustomRelativeLayout sectionContainer = new CustomRelativeLayout(act);
        sectionContainer.setTag(R.id.layout_tag, "section");
        try {
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, WRAP_CONTENT));
            containerParams.weight = 1f;
            sectionContainer.setLayoutParams(containerParams);
            sectionContainer.addView(getLayoutForSection(sectionObj));
            return sectionContainer;
        } catch (Exception e) {
            e.printStackTrace();
            MarkUpException markUpException = new MarkUpException(e.getMessage());
            markUpException.setxPathMessage(xPath);
            throw markUpException;
        }
    }

    private View getLayoutForSection(final ZCPageSection sectionObj) {
        CustomRelativeLayout sectionChildLayout = new CustomRelativeLayout(act);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        sectionChildLayout.setTag(R.id.layout_tag, "section_child");
        // A section is at least 60dp tall even when its content is smaller.
        sectionChildLayout.setMinimumHeight(getDPValue("60"));
        sectionChildLayout.setLayoutParams(layoutParams);

        if (!sectionObj.getBgColor().isEmpty()) {
            sectionChildLayout.setBackgroundColor(ZMLUtil.getColorFromString(sectionObj.getBgColor()));
        }

        sectionChildLayout.addView(getViewForLayoutObject(sectionObj.getPageLayout(), false));

        return sectionChildLayout;

    }

    /**
     * Stretches each layout row that is shorter than the given layout to the layout's height.
     *
     * @param sectionChildLayout
     */
    private void adjustHeightPropertiesOfChildren(final ViewGroup sectionChildLayout) {
        sectionChildLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    sectionChildLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    sectionChildLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int cc = sectionChildLayout.getChildCount();
                for (int i = 0; i < cc; i++) {
                    View child = sectionChildLayout.getChildAt(i);
                    if (child != null && child.getTag(R.id.layout_tag) != null && child.getTag(R.id.layout_tag).equals("layout_row")) {
                        int pheight = sectionChildLayout.getHeight();
                        ViewGroup.LayoutParams childParams = child.getLayoutParams();
                        int rheight = child.getHeight();
                        // Rows are only ever stretched, never shrunk, and only children tagged
                        // "layout_row" are changed.
                        if (rheight < pheight) {
                            childParams.height = pheight;
                            child.setLayoutParams(childParams);
                        }
                    }
                }
            }
        });
    }


    /**
     * This will return VIEW of a ZMLPageLayout, building the views of its components.
     * When records are parsed, the collected field tags are stored on the returned view.
     *
     * @param pageLayout
     * @param isRecordParsing
     * @return
     */
    public View getViewForLayoutObject(ZCPageLayout pageLayout, boolean isRecordParsing) {
        // These fields are shared builder state read by component builders during this call; they
        // are overwritten on every call, including nested ones.
        this.isRecordParsing = isRecordParsing;
        isRecordListing = pageLayout.isRecordListing();
        fieldTags = new ArrayList<>();

        CustomLinearLayout rootLayout = new CustomLinearLayout(act);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setLayoutParams(layoutParams);
        List<ZCPageComponent> componentList = pageLayout.getPageComponents();
        for (int i = 0; i < componentList.size(); i++) {
            ZCPageComponent layObj = componentList.get(i);
            // Components that yield null produce no view and are skipped.
            View viewToBeAdded = getLayoutViewToBeAdded(layObj, linearLayoutParam, layObj);
            if (viewToBeAdded != null) {
                rootLayout.addView(viewToBeAdded);
            }
       }
        // Field tags gathered while building are joined with "--zmlparser--" and stored on the
        // root view. For example, tags "a" and "b" become "a--zmlparser--b". No tag is stored when
        // none were collected.
        if (isRecordParsing && fieldTags.size() > 0) {
            String join = TextUtils.join("--zmlparser--", fieldTags);
            rootLayout.setTag(R.id.field_names_list_tag, join);
            rootLayout.setBackgroundColor(Color.WHITE);
        }
        return rootLayout;
    }


    /**
     * The method "getLayoutViewToBeAdded" builds and returns the layout to be added for
     * the passed PageComponent. Based on the whether the PageComponent type is Group, Column, Row,
     * Button, Image, Progress, Line, Spacer or RichText the corresponding layout parameters will be set to
     * the PageComponent.
     *
     * @param compVal           represents the PageComponent for which the layout has to be set up
     * @param linearLayoutParam not used; child views are built with the builder's own linearLayoutParam field
     * @param parentComponent   holds the parent PageComponent of the current child component
     * @return View
     */
    protected View getLayoutViewToBeAdded(ZCPageComponent compVal, int linearLayoutParam, final ZCPageComponent parentComponent) {

        ZCPageComponent compObj = compVal;
        final ZCPageComponent compValue = compVal;
        View compView = null;
        // A text component that failed to parse is shown as an error view holding its message in
        // place of its content.
        if (compVal.isErrorOccurred() && compVal.getCompType() == ZCPageComponent.TEXT) {
            compView = ZMLUtil.getErrorView(act, compVal.getErrorMsg());
        }
        else if (compValue.getCompType() == ZCPageComponent.GROUP) {
            ConstraintLayout constraintLayout = new ConstraintLayout(act);

            // The group is built as a CustomRelativeLayout that holds one ConstraintLayout, and
            // every child view goes into that ConstraintLayout.
            ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            compView = getViewWithParams(compVal, constraintParams, new CustomRelativeLayout(act));

            List<ZCPageComponent> childPageComponents = ZCPageGroup.class.cast(compValue).getPageComponents();
            for (int i = 0; i < childPageComponents.size(); i++) {
                View childComponentView = getLayoutViewToBeAdded(childPageComponents.get(i), this.linearLayoutParam, compValue);
                if (childComponentView != null) {
                    constraintLayout.addView(childComponentView);
                }

            }
            ((ViewGroup) compView).addView(constraintLayout);

        } else if (compValue.getCompType() == ZCPageComponent.TEXT) {
            TextView txtView = new CustomTextView(act);
            txtView.setIncludeFontPadding(false);
            ViewGroup.LayoutParams txtViewParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            compView = getViewWithParams(compVal, txtViewParams, txtView);

            // In record parsing the raw string is set without spans or prefix and suffix. Styling
            // is applied only in the other branch.
            if(isRecordParsing) {
                ZCPageText objTxt = ZCPageText.class.cast(compValue);
                if (objTxt.getValue() != null) {
                    if (objTxt.getValue() instanceof String) {
                        String textVal = String.class.cast(objTxt.getValue());
                        TextView.class.cast(compView).setText(textVal);
                        // A value containing "${" holds field placeholders. The HTML-stripped text
                        // is stored under the field-names tag, and a unique nanoTime key is set as
                        // the plain tag and recorded in fieldTags so the view can be located again
                        // later.
                        if (textVal.contains("${")) {
                            compView.setTag(R.id.field_names_tag, Html.fromHtml(textVal).toString());
                            String timestamp = String.valueOf(System.nanoTime());
                            compView.setTag(timestamp);
                            fieldTags.add(timestamp);
                        }
                    }
                }
            } else {
                SpannableString mainText = new SpannableString("");
                SpannableString prefix = new SpannableString("");
                SpannableString suffix = new SpannableString("");

                ZCPageText objTxt = ZCPageText.class.cast(compValue);
                if (objTxt.getValue() != null) {
                    if (objTxt.getValue() instanceof String) {
                        mainText = new SpannableString(String.class.cast(objTxt.getValue()));
                        // An empty color or size leaves that span out, so the TextView's defaults
                        // apply. A non-empty color string must be something Color.parseColor
                        // accepts, or it throws.
                        if (!objTxt.getTxtColor().isEmpty()) {
                            mainText.setSpan(new ForegroundColorSpan(Color.parseColor(objTxt.getTxtColor())), 0, mainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if (!objTxt.getTxtSize().isEmpty()) {
                            mainText.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(objTxt.getTxtSize()), true), 0, mainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        Typeface font = TypefaceManager.getInstance().getTypeface(act, objTxt.getTextStyle());
                        mainText.setSpan(new SpannableTypeface(objTxt.getTextStyle().getFontName(), font), 0, mainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (String.valueOf(mainText).contains("${")) {
                            compView.setTag(R.id.field_names_tag, Html.fromHtml(String.valueOf(mainText)).toString());
                        }
                    }
                }

                if (!objTxt.getPrefixValue().isEmpty()) {
                    // The prefix carries a trailing space and the suffix a leading space, so the
                    // concatenation reads "prefix main suffix".
                    prefix = new SpannableString(objTxt.getPrefixValue() + " ");
                    if (!objTxt.getPrefixColor().isEmpty()) {
                        prefix.setSpan(new ForegroundColorSpan(Color.parseColor(objTxt.getPrefixColor())), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (!objTxt.getPrefixSize().isEmpty()) {
                        prefix.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(objTxt.getPrefixSize()), true), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    Typeface font = TypefaceManager.getInstance().getTypeface(act, objTxt.getPrefixTextStyle());
                    prefix.setSpan(new SpannableTypeface(objTxt.getPrefixTextStyle().getFontName(), font), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                if(!objTxt.getSuffixValue().isEmpty()){
                    suffix = new SpannableString(" " + objTxt.getSuffixValue());
                    if (!objTxt.getSuffixColor().isEmpty()) {
                        suffix.setSpan(new ForegroundColorSpan(Color.parseColor(objTxt.getSuffixColor())), 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (!objTxt.getSuffixSize().isEmpty()) {
                        suffix.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(objTxt.getSuffixSize()), true), 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    Typeface font = TypefaceManager.getInstance().getTypeface(act, objTxt.getPrefixTextStyle());
                    suffix.setSpan(new SpannableTypeface(objTxt.getPrefixTextStyle().getFontName(), font), 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Empty parts add nothing to the concatenation, so a text with only a prefix shows
                // only the prefix and its space.
                TextView.class.cast(compView).setText(TextUtils.concat(prefix, mainText, suffix));
            }

            int compWidth = 0;
            // Only explicit sizes produce a width. Empty, "auto", "fill" and percentage widths
            // give 0, which parents read as "no fixed width".
            if (!compValue.getWidth().isEmpty() && !compValue.getWidth().equals("auto") && !compValue.getWidth().equals("fill") && !compValue.getWidth().contains("%")) {
                compWidth = getDPValue(compValue.getWidth());
            }
            compView.setTag(R.id.width_tag, compWidth);

            // In print output, text is capped at the page width so long values wrap instead of
            // overflowing.
            if(isFromPrint){
                ((TextView)compView).setMaxWidth(printPageWidth);
            }

        } else if (compValue.getCompType() == ZCPageComponent.IMAGE) {
            ViewGroup imgHolder = new CustomFrameLayout(act);
            // The container is marked as an image holder and carries its component object in tags
            // so later code can identify it and reach its data.
            imgHolder.setTag(R.id.isImageContainer, "true");

            imgHolder.setTag(R.id.ZCImageObj, compValue);
            ViewGroup.LayoutParams imgHolderParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            compView = getViewWithParams(compVal, imgHolderParams, imgHolder);

            int width = 0;
            if(!compVal.getWidth().isEmpty() && !compVal.getWidth().equals("auto") && !compVal.getWidth().equals("fill") && !compVal.getWidth().contains("%")) {
                width = getDPValue(compVal.getWidth());
            }

            compView.setTag(R.id.width_tag, width);

            ZCPageImage objImg = ZCPageImage.class.cast(compValue);
            if(objImg.getValue() instanceof String) {
                String text = String.class.cast(objImg.getValue());
                if (text.contains("${")) {
                    compView.setTag(R.id.field_names_tag, Html.fromHtml(text).toString());
                    if(isRecordParsing) {
                        String timestamp = String.valueOf(System.nanoTime());
                        compView.setTag(timestamp);
                        fieldTags.add(timestamp);
                    }
                }
            }

            // Icon images are drawn as a glyph in an icon typeface. The value is used as a hex
            // character reference, so a value such as "f007;" becomes "&#xf007;".
            if (objImg.getImageType().equals("icon")) {

                CustomTextView iconTxt = new CustomTextView(act);
                FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                txtParams.gravity = Gravity.CENTER;
                iconTxt.setLayoutParams(txtParams);
                boolean isSolid = objImg.isSolid();

                iconTxt.setTypeface(pageBuilderHelper.getTypefaceForPageComponent(isSolid, act));

                FontSizeMappingEnum fSMEnum = FontSizeMappingEnum.getFontSizeype(objImg.getImageSize());
                float size = FontSizeMappingEnum.getIconSize(fSMEnum);
                iconTxt.setTextSize(size);

                String iconVal = "";

                // The mode flag version of fromHtml exists only from API 24. Older devices use the
                // deprecated single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    iconVal = Html.fromHtml("&#x" + objImg.getValue(), Html.FROM_HTML_MODE_LEGACY).toString();
                } else {
                    iconVal = Html.fromHtml("&#x" + objImg.getValue()).toString();
                }

                //Set the icon color
                iconTxt.setTextColor(ZMLUtil.getColorFromString(objImg.getTxtColor()));

                iconTxt.setText(iconVal);
                ViewGroup.class.cast(compView).addView(iconTxt);
            } else {
                CustomImageView imgV = new CustomImageView(act);
                imgV.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayoutParams.gravity = Gravity.CENTER;
                imgV.setLayoutParams(frameLayoutParams);

                // In record parsing the image view is added empty. Only a Bitmap or a string value
                // loads content here.
                if(!isRecordParsing) {
                    if (objImg.getValue() != null) {
                        if (objImg.getValue() instanceof Bitmap) {
                            imgV.setImageBitmap(Bitmap.class.cast(objImg.getValue()));
                        } else if (objImg.getValue() instanceof String) {
                            // Loading images for the respective service.
                            if (!pageBuilderHelper.loadServiceRelatedImages(imgV, String.class.cast(objImg.getValue()), -1, -1)) {
                                // The string is loaded as a URL only when the helper reports it
                                // did not handle the image itself.
                                getPicassoInstance().load(String.class.cast(objImg.getValue())).fit().into(imgV);
                            }
                        }
                    }
                }
                ViewGroup.class.cast(compView).addView(imgV);
            }
        }else if (compValue.getCompType() == ZCPageComponent.ROW) {
            LinearLayout rowLayout = new CustomLinearLayout(act);
            compView = rowLayout;
            compView.setTag(R.id.layout_tag, "layout_row");
            rowLayout.setClipToPadding(false);
            CustomLinearLayout.class.cast(rowLayout).setOrientation(LinearLayout.HORIZONTAL);
            int widthVal = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Rows with empty or "fill" height are tagged as fill and given weight 1, so they
            // share the parent's leftover height.
            if(compValue.getHeight().isEmpty() || compValue.getHeight().equals("fill")){
                rowLayout.setTag(R.id.content_height_tag, "fill");
            }
            boolean isWidthTypeFill = false;
            if(compValue.getWidth().equals("fill")){
                widthVal = LinearLayout.LayoutParams.MATCH_PARENT;
                isWidthTypeFill = true;
                rowLayout.setTag(R.id.content_width_tag, "fill");
            }

            int heightVal = ViewGroup.LayoutParams.WRAP_CONTENT;
            // For rows, empty, "fill" and "auto" heights all wrap content. Any other value is
            // converted to dp.
            if(compValue.getHeight().equals("fill") || compValue.getHeight().isEmpty() || compValue.getHeight().equals("fill") || compValue.getHeight().equals("auto")){
                heightVal = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else{
                heightVal = getDPValue(compValue.getHeight());
            }
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(widthVal, heightVal));
            if (compValue.getHeight().isEmpty() || compValue.getHeight().equals("fill")) {
                ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            }
            rowLayout.setLayoutParams(layoutParams);
            ZCPageRow rowObj = ZCPageRow.class.cast(compValue);
            List<ZCPageColumn> columns = rowObj.getColumns();
            // A row with exactly one column, whose only content is one non-row component, is
            // collapsed into the row layout itself. No separate column view is created, and the
            // column's margins, padding and alignment are applied to the row.
            if (columns.size() == 1 && !columns.get(0).isHasRowChild() && columns.get(0).getPageComponents().size() == 1) {
                rowLayout.setTag(R.id.isLeafRow, true);
                ZCPageColumn zcPageColumn = columns.get(0);
                //Row having only one column with a single non-row child
                ZCPageComponent pgComp = zcPageColumn.getPageComponents().get(0);

                if(!compValue.getVAlignment().isEmpty()) {
                    rowLayout.setTag(R.id.column_valignment_tag, zcPageColumn.getVAlignment());
                }

                if(!compValue.getHAlignment().isEmpty()){
                    rowLayout.setTag(R.id.column_halignment_tag, zcPageColumn.getHAlignment());
                }

                compView = getViewWithParams(zcPageColumn, layoutParams, rowLayout);

                // A percentage width on the single column makes the row match its parent. "auto"
                // wraps its content.
                if(zcPageColumn.getWidth().contains("%")){
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else if(zcPageColumn.getWidth().equals("auto")){
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                int left = 0, top = 0, right = 0, below = 0;

                if (pgComp.getMargin() != 0) {
                    left = top = right = below = pgComp.getMargin();
                }
                if (pgComp.getMarginLeft() != 0)
                    left = pgComp.getMarginLeft();
                if (pgComp.getMarginTop() != 0)
                    top = pgComp.getMarginTop();
                if (pgComp.getMarginRight() != 0)
                    right = pgComp.getMarginRight();
                if (pgComp.getMarginBelow() != 0)
                    below = pgComp.getMarginBelow();

                // Child margins are added to the container's existing padding instead of being set
                // as layout margins, so the child keeps its own params. For example, margin 4 with
                // marginLeft 10 gives padding left +10 and +4 on the other three sides.
                compView.setPadding(compView.getPaddingLeft() + left, compView.getPaddingTop() + top, compView.getPaddingRight() + right, compView.getPaddingBottom() + below);
                View view = getLayoutViewToBeAdded(pgComp, this.linearLayoutParam, zcPageColumn);
                if (view != null) {

                    // Type 8 children (buttons) get 2dp of extra space on every side, matching the
                    // 2dp elevation padding the button and its ripple use.
                    if(pgComp.getCompType() == ZCPageComponent.BUTTON){
                        int padding = getDPValue("2");
                        compView.setPadding(compView.getPaddingLeft() + padding, compView.getPaddingTop() + padding, compView.getPaddingRight() + padding,
                                compView.getPaddingBottom() + padding);
                    }

                    if(!zcPageColumn.getWidth().equals("") && !zcPageColumn.getWidth().equals("auto")){
                        if (zcPageColumn.getWidth().contains("%")) {
                            compView.setTag(R.id.width_tag, LinearLayout.LayoutParams.MATCH_PARENT);
                        }
                    }
                    else{
                        if(view.getTag(R.id.width_tag) != null){
                            ViewGroup.LayoutParams childViewParams = view.getLayoutParams();
                            Integer width = (Integer) view.getTag(R.id.width_tag);
                            // A width of 0 means no fixed width, and it is passed upward unchanged
                            // so the parent does not treat padding and margins alone as a measured
                            // width.
                            if(width > 0) {
                                // Example: child width 100, margins 5 and 5, and container padding
                                // 8 and 8 give a reported width of 126.
                                width += ((ViewGroup.MarginLayoutParams) childViewParams).leftMargin + ((ViewGroup.MarginLayoutParams) childViewParams).rightMargin + compView.getPaddingLeft() + compView.getPaddingRight();
                            }
                            compView.setTag(R.id.width_tag, width);
                        }
                    }

                    ViewGroup.class.cast(compView).addView(view);
                }
                // In record parsing, alignment is applied at once as LinearLayout gravity and the
                // tags are cleared. This only happens if a child was actually added, and clearing
                // the tags stops the alignment being applied a second time later.
                if(isRecordParsing && ViewGroup.class.cast(compView).getChildAt(0) != null &&
                            (compView.getTag(R.id.column_valignment_tag) != null ||
                                    compView.getTag(R.id.column_halignment_tag) != null)) {

                    String vAlignment = (String) compView.getTag(R.id.column_valignment_tag);
                    String hAlignment = (String) compView.getTag(R.id.column_halignment_tag);

                    if (compView instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) compView;
                        setAlignmentForLinearLayout(vAlignment, linearLayout);
                        setAlignmentForLinearLayout(hAlignment, linearLayout);
                    }

                    compView.setTag(R.id.column_valignment_tag, null);
                    compView.setTag(R.id.column_halignment_tag, null);
                }

            } else {
                compView.setTag(R.id.has_column_child_tag, true);
                int width = 0;
                for (int i = 0; i < columns.size(); i++) {

                    View view = getLayoutViewToBeAdded(columns.get(i), this.linearLayoutParam, compValue);
                    if (view != null) {
                        View finalView = view;
                        // Clickable columns come back wrapped in a ripple. Width tags and
                        // FrameLayout params are read from the wrapped view, while the ripple
                        // itself carries the LinearLayout weight.
                        if(finalView instanceof MaterialRippleLayout){
                            finalView = MaterialRippleLayout.class.cast(finalView).getChildAt(0);
                            if(isWidthTypeFill) {
                                // In a fill-width row, each column gets width 0 and, when it has
                                // no weight yet, weight 1, so the columns share the row width
                                // evenly.
                                view.getLayoutParams().width = 0;
                                if (((LinearLayout.LayoutParams) view.getLayoutParams()).weight == 0) {
                                    ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
                                }
                                if (finalView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                    finalView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                        else if(isWidthTypeFill) {
                            // Percent-width columns keep their own params here. Every other column
                            // is stretched to an equal share of a fill-width row.
                            if((view.getTag(R.id.content_width_tag) == null ||
                                    !(view.getTag(R.id.content_width_tag).equals("percent")))){
                                view.getLayoutParams().width = 0;
                                ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
                            }
                        }

                        if(finalView.getTag(R.id.width_tag) != null){
                            ViewGroup.LayoutParams childViewParams = finalView.getLayoutParams();
                            Integer viewWidth = (Integer) finalView.getTag(R.id.width_tag);
                            if(viewWidth > 0) {
                                // A row's width is the sum of its columns' positive widths plus
                                // their horizontal margins. A column reporting 0 adds nothing, not
                                // even its margins.
                                width += viewWidth + ((ViewGroup.MarginLayoutParams)childViewParams).leftMargin + ((ViewGroup.MarginLayoutParams)childViewParams).rightMargin;
                            }
                        }

                        ViewGroup.class.cast(compView).addView(view);
                    }
                }
                // This sum is published as the row's width tag so an enclosing column or row can
                // size itself from it.
                compView.setTag(R.id.width_tag, width);
            }
        } else if (compValue.getCompType() == ZCPageComponent.COLUMN) {
            LinearLayout columnLayout = new CustomLinearLayout(act);
            compView = columnLayout;
            columnLayout.setOrientation(LinearLayout.VERTICAL);
            columnLayout.setClipToPadding(false);
            columnLayout.setTag(R.id.layout_tag, "layout_column");
            int columnWeight = 0;
            int columnWidthVal = ViewGroup.LayoutParams.WRAP_CONTENT;
            if(compValue.getWidth().equals("auto")){
                columnLayout.setTag(R.id.content_width_tag, "auto");
            }
            else if(compValue.getWidth().contains("%")){
                columnLayout.setTag(R.id.content_width_tag, "percent");
            }
            if(!compValue.getVAlignment().isEmpty()) {
                columnLayout.setTag(R.id.column_valignment_tag, ZCPageColumn.class.cast(compValue).getVAlignment());
            }

            if(!compValue.getHAlignment().isEmpty()){
                columnLayout.setTag(R.id.column_halignment_tag, ZCPageColumn.class.cast(compValue).getHAlignment());
            }

            ZCPageColumn columnObj = ZCPageColumn.class.cast(compValue);

            boolean hasRowChild = false;
            // Several components in one column are treated like row children: each is added as its
            // own view and its margins are not moved into padding.
            if (columnObj.isHasRowChild() || columnObj.getPageComponents().size() > 1) {
                columnLayout.setTag(R.id.has_row_child_tag, true);
                hasRowChild = true;
            }

            // Column height is WRAP_CONTENT normally and MATCH_PARENT in record parsing.
            int height = WRAP_CONTENT;
            if(isRecordParsing){
                height = MATCH_PARENT;
            }

            // A column is weighted only when neither it nor its parent is auto-width. An
            // auto-width parent therefore lets its columns wrap their content.
            if(!compValue.getWidth().equals("auto") && !ZCPageComponent.class.cast(parentComponent).getWidth().equals("auto")) {
                columnWeight = 1;
            }
            ViewGroup.LayoutParams columnViewLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(columnWidthVal, height));
            ((LinearLayout.LayoutParams) columnViewLayoutParams).weight = columnWeight;
            compView = getViewWithParams(compVal, columnViewLayoutParams, compView);

            if (!compValue.getFieldValues().isEmpty()) {
                String text = compValue.getFieldValues();
                compView.setTag(R.id.field_names_tag, Html.fromHtml(text).toString());
                if(isRecordParsing) {
                    String timestamp = String.valueOf(System.nanoTime());
                    compView.setTag(timestamp);
                    fieldTags.add(timestamp);
                }
            }

            List<ZCPageComponent> columnPageComponents = columnObj.getPageComponents();
            int width = 0;
            for (int i = 0; i < columnPageComponents.size(); i++) {
                ZCPageComponent columnPageCompObj = columnPageComponents.get(i);
                if (hasRowChild) {
                    View view = getLayoutViewToBeAdded(columnPageCompObj, this.linearLayoutParam, compValue);
                    if (view != null) {
                        if(!compValue.getWidth().equals("") && !compValue.getWidth().equals("auto")){
                            if (compValue.getWidth().contains("%")) {
                                compView.setTag(R.id.width_tag, LinearLayout.LayoutParams.MATCH_PARENT);
                            }
                        }
                        // Auto-width column: keep the widest child's width
                        else{
                            if(view.getTag(R.id.width_tag) != null){
                                Integer viewWidth = (Integer) view.getTag(R.id.width_tag);
                                // An auto-width column with row children reports its widest child.
                                // Padding is added once after the loop.
                                if(viewWidth > width){
                                    width = viewWidth;
                                }
                            }
                        }
                        LinearLayout.class.cast(compView).addView(view);
                    }
                } else {
                    int left = 0, top = 0, right = 0, below = 0;

                    if (columnPageCompObj.getMargin() != 0) {
                        left = top = right = below = columnPageCompObj.getMargin();
                    }
                    if (columnPageCompObj.getMarginLeft() != 0)
                        left = columnPageCompObj.getMarginLeft();
                    if (columnPageCompObj.getMarginTop() != 0)
                        top = columnPageCompObj.getMarginTop();
                    if (columnPageCompObj.getMarginRight() != 0)
                        right = columnPageCompObj.getMarginRight();
                    if (columnPageCompObj.getMarginBelow() != 0)
                        below = columnPageCompObj.getMarginBelow();

                    // Each non-row child's margins are added to the column's padding, so these
                    // additions accumulate across the children of one column.
                    compView.setPadding(compView.getPaddingLeft() + left, compView.getPaddingTop() + top, compView.getPaddingRight() + right, compView.getPaddingBottom() + below);
                    View view = getLayoutViewToBeAdded(columnPageCompObj, this.linearLayoutParam, compValue);
                    if (view != null) {
                        if (columnPageCompObj.getCompType() == ZCPageComponent.BUTTON) {
                            int padding = getDPValue("2");
                            compView.setPadding(compView.getPaddingLeft() + padding, compView.getPaddingTop() + padding, compView.getPaddingRight() + padding,
                                    compView.getPaddingBottom() + padding);
                        }

                        if(!compValue.getWidth().equals("") && !compValue.getWidth().equals("auto")){
                            if (compValue.getWidth().contains("%")) {
                                compView.setTag(R.id.width_tag, LinearLayout.LayoutParams.MATCH_PARENT);
                            }
                        }
                        else{
                            if(view.getTag(R.id.width_tag) != null){
                                ViewGroup.LayoutParams childViewParams = view.getLayoutParams();
                                Integer viewWidth = (Integer) view.getTag(R.id.width_tag);
                                if(viewWidth > 0) {
                                    viewWidth += ((ViewGroup.MarginLayoutParams) childViewParams).leftMargin + ((ViewGroup.MarginLayoutParams)childViewParams).rightMargin + compView.getPaddingLeft() + compView.getPaddingRight();
                                }
                                compView.setTag(R.id.width_tag, viewWidth);
                            }
                        }

                        ViewGroup.class.cast(compView).addView(view);
                    }
                }
            }
            // An empty percent-width column still reports MATCH_PARENT, because no child branch
            // has set its width tag.
            if(columnObj.getPageComponents().size() == 0 && compValue.getWidth().contains("%")){
                compView.setTag(R.id.width_tag, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // Percent columns keep the MATCH_PARENT tag. Only other row-child columns publish the
            // widest child plus their own horizontal padding.
            if(hasRowChild && !compValue.getWidth().contains("%")) {
                width += compView.getPaddingLeft() + compView.getPaddingRight();
                compView.setTag(R.id.width_tag, width);
            }
            if(isRecordParsing){
                if(ViewGroup.class.cast(compView).getChildAt(0) != null){
                    if (compView.getTag(R.id.column_valignment_tag) != null || compView.getTag(R.id.column_halignment_tag) != null) {
                        String vAlignment = (String) compView.getTag(R.id.column_valignment_tag);
                        String hAlignment = (String) compView.getTag(R.id.column_halignment_tag);

                        if (compView instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) compView;
                            setAlignmentForLinearLayout(vAlignment, linearLayout);
                            setAlignmentForLinearLayout(hAlignment, linearLayout);
                        }

                        compView.setTag(R.id.column_valignment_tag, null);
                        compView.setTag(R.id.column_halignment_tag, null);
                    }
                }
                else{
                    // In record parsing, an empty column is forced to match its parent's height.
                    compView.getLayoutParams().height = MATCH_PARENT;
                }
            }

        } else if (compValue.getCompType() == ZCPageComponent.LINE) {

            View lineView = new CustomLineView(act);

            ZCPageLine lineObj = ZCPageLine.class.cast(compObj);

            if (!lineObj.getType().isEmpty()) {
                CustomLineView.class.cast(lineView).setType(lineObj.getType());
            }

            if (!lineObj.getLineSize().isEmpty()) {
                CustomLineView.class.cast(lineView).setLineSize(getDPValue(lineObj.getLineSize()));
            }

            if(!lineObj.getLineColor().isEmpty()){
                int color = ZMLUtil.getColorFromString(lineObj.getLineColor());
                CustomLineView.class.cast(lineView).setColor(color);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int width = 0;
            if(!compVal.getWidth().isEmpty() && !compVal.getWidth().equals("auto") && !compVal.getWidth().equals("fill") && !compVal.getWidth().contains("%")) {
                width = getDPValue(compVal.getWidth());
            }

            lineView.setTag(R.id.width_tag, width);

            compView = getViewWithParams(compVal, params, lineView);

        } else if(compValue.getCompType() == ZCPageComponent.SPACER){
            View spaceView = new CustomLinearLayout(act);

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int width = 0;
            if(!compVal.getWidth().isEmpty() && !compVal.getWidth().equals("auto") && !compVal.getWidth().equals("fill") && !compVal.getWidth().contains("%")) {
                width = getDPValue(compVal.getWidth());
            }
            spaceView.setTag(R.id.width_tag, width);

            compView = getViewWithParams(compValue, params, spaceView);

        }else if (compValue.getCompType() == ZCPageComponent.PROGRESS) {
            View progressView = new CustomProgressView(act);

            ZCPageProgress progressObj = ZCPageProgress.class.cast(compValue);

            if (!progressObj.getBarType().isEmpty()){
                CustomProgressView.class.cast(progressView).setBarType(progressObj.getBarType());
            }

            if (!progressObj.getBarHeight().isEmpty()) {
                CustomProgressView.class.cast(progressView).setBarHeight(getDPValue(progressObj.getBarHeight()));
            }

            if (!progressObj.getMaxProgress().isEmpty()) {
                // Maximum and current progress must be integer strings, or Integer.valueOf throws.
                CustomProgressView.class.cast(progressView).setMaxProgress(Integer.valueOf(progressObj.getMaxProgress()));
            }

            if (!progressObj.getCurrentProgress().isEmpty()) {
                CustomProgressView.class.cast(progressView).setCurrentProgress(Integer.valueOf(progressObj.getCurrentProgress()));
            }

            if (!progressObj.getOuterColor().isEmpty()) {
                CustomProgressView.class.cast(progressView).setOuterColor(ZMLUtil.getColorFromString(progressObj.getOuterColor()));
            }

            if (!progressObj.getInnerColor().isEmpty()) {
                CustomProgressView.class.cast(progressView).setInnerColor(ZMLUtil.getColorFromString(progressObj.getInnerColor()));
            }

            // A 5dp inset on every side is also handed to the view, presumably so it can draw
            // inside that padding.
            progressView.setPadding(getDPValue("5"), getDPValue("5"), getDPValue("5"), getDPValue("5"));
            CustomProgressView.class.cast(progressView).setPaddingVal(getDPValue("5"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            compView = getViewWithParams(compVal, params, progressView);

        } else if (compValue.getCompType() == ZCPageComponent.BUTTON) {
            CustomButton btnView = new CustomButton(act);
            // Buttons are at least 100dp wide and 50dp tall whatever their text.
            btnView.setMinimumWidth(getDPValue("100"));
            btnView.setMinimumHeight(getDPValue("50"));
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int width = 0;
            if(!compValue.getWidth().isEmpty() && !compValue.getWidth().equals("auto") && !compValue.getWidth().equals("fill") && !compValue.getWidth().contains("%")) {
                width = getDPValue(compValue.getWidth());
            }
            btnView.setTag(R.id.width_tag, width);
            ZCPageButton btnObj = ZCPageButton.class.cast(compValue);
            if(!btnObj.getBtnType().isEmpty()){
                String type = btnObj.getBtnType();
                if(type.equals("flat")){
                    CustomButton.class.cast(btnView).setCornerRadius(getDPValue("2"));
                }
                else if(type.equals("rounded")){
                    CustomButton.class.cast(btnView).setRoundedCorners();
                }
                else if(type.equals("link")){

                    // A link button without a background color is transparent. With a color, it
                    // gets the same 2dp corners as a flat button.
                    if(compValue.getBgColor().isEmpty()){
                        CustomButton.class.cast(btnView).setBackgroundColor(Color.TRANSPARENT);
                    }
                    else{
                        CustomButton.class.cast(btnView).setCornerRadius(getDPValue("2"));
                    }

                }
            }
            compView = getViewWithParams(compValue, btnParams, btnView);
            // Defaults of font size "3" and white text are set first and replaced below only when
            // the component supplies its own values.
            CustomButton.class.cast(compView).setTextSize(getTextSizeFromFontString("3"));
            CustomButton.class.cast(compView).setTextColor(Color.WHITE);
            // Removing the transformation method stops the button from showing its text in all
            // caps.
            CustomButton.class.cast(compView).setTransformationMethod(null);
            // Vertical padding is reset to 0 while 10dp is added on each side horizontally.
            compView.setPadding(compView.getPaddingLeft() + getDPValue("10"), 0, compView.getPaddingRight() + getDPValue("10"), 0);
            ((CustomButton) compView).setExtraPaddingForElevation(getDPValue("2"));
            if(!btnObj.getBtnTxt().isEmpty()) {
                CustomButton.class.cast(compView).setText(btnObj.getBtnTxt());
            }
            if(!btnObj.getBtnTxtColor().isEmpty()){
                CustomButton.class.cast(compView).setTextColor(ZMLUtil.getColorFromString(btnObj.getBtnTxtColor()));
            }
            if(!btnObj.getBtnTxtSize().isEmpty()){
                CustomButton.class.cast(compView).setTextSize(getTextSizeFromFontString(btnObj.getBtnTxtSize()));
            }
        }

        ZCPageComponent addRippleComponent = compValue;

        // A leaf row is drawn with its single column's padding and alignment, so its click action
        // and corner radius are read from that column rather than from the row itself.
        if(compView.getTag(R.id.isLeafRow) != null && (boolean) compView.getTag(R.id.isLeafRow)) {
            addRippleComponent = ZCPageRow.class.cast(compValue).getColumns().get(0);
        }

        final ZCPageAction pageAction = addRippleComponent.getPageAction();
        if (pageAction != null) {
            MaterialRippleLayout ripple = new CustomMaterialRippleLayout(act);
            ripple.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ripple.setLayoutParams(compView.getLayoutParams());
            // The ripple takes over the component's original layout params so it sits in the
            // parent exactly where the component would have, and the component gets plain
            // FrameLayout params of the same width and height because it now lives inside the
            // ripple's frame.
            compView.setLayoutParams(new FrameLayout.LayoutParams(compView.getLayoutParams().width, compView.getLayoutParams().height));
            ripple.setRippleColor(Color.LTGRAY);
            ripple.setDefaultRippleAlpha(100);
            ripple.setRippleOverlay(true);

            ripple.addView(compView);
            // A button's ripple repeats the button's 2dp elevation and corner shape so the touch
            // feedback matches the button's outline.
            if(compValue instanceof ZCPageButton){
                CustomMaterialRippleLayout.class.cast(ripple).setExtraPaddingForElevation(getDPValue("2"));
                ViewCompat.setElevation(ripple, getDPValue("2"));
                ZCPageButton btnObj = ZCPageButton.class.cast(compValue);
                if(!btnObj.getBtnType().isEmpty()){
                    String type = btnObj.getBtnType();
                    if(type.equals("flat") || (type.equals("link") && !compValue.getBgColor().isEmpty())){
                        CustomMaterialRippleLayout.class.cast(ripple).setCornerRadius(getDPValue("2"));
                    }
                    else if(type.equals("rounded")){
                        CustomMaterialRippleLayout.class.cast(ripple).setRoundedCorners();
                    }
                }
            }
            else{
                if(!addRippleComponent.getCornerRadius().isEmpty()){
                    CustomMaterialRippleLayout.class.cast(ripple).setCornerRadius(getDPValue(addRippleComponent.getCornerRadius()));
                }
            }
            compView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Share actions with text and a live activity open the system chooser with a
                    // plain-text intent. Every other case, including a share with empty content,
                    // goes to the helper's generic action handler.
                    if(PageActionType.SHARE_ACTION.equals(pageAction.getActionType())) {

                        if(act != null && !TextUtils.isEmpty(pageAction.getContentString())){
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, pageAction.getContentString());

                            act.startActivity(Intent.createChooser(shareIntent, pageBuilderHelper != null ? pageBuilderHelper.getString(act, "Share using") : "Share using"));
                        }
                        else{
                            pageBuilderHelper.executePageAction(pageAction, act, fragment);
                        }
                    } else {
                        pageBuilderHelper.executePageAction(pageAction, act, fragment);
                    }

                }
            });

            // When an action exists, the ripple wrapper is what callers receive and must add, not
            // the component view built above.
            return ripple;
        }

        return compView;
    }
    static final String CARD = "card";

    /**
     * "left", "center" and "right" set horizontal gravity, while "top", "middle" and "bottom" set
     * vertical gravity. Any other value leaves the layout unchanged.
     */
    protected void setAlignmentForLinearLayout(String alignment, LinearLayout subLinearLayout) {
        if (alignment.equals("left")) {
            subLinearLayout.setHorizontalGravity(Gravity.LEFT);
        } else if (alignment.equals("center")) {
            subLinearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        } else if (alignment.equals("right")) {
            subLinearLayout.setHorizontalGravity(Gravity.RIGHT);
        } else if (alignment.equals("top")) {
            subLinearLayout.setVerticalGravity(Gravity.TOP);
        } else if (alignment.equals("middle")) {
            subLinearLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        } else if (alignment.equals("bottom")) {
            subLinearLayout.setVerticalGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Adds one RelativeLayout rule using the same keywords as above, and returns the same params
     * object. Unknown values add no rule.
     */
    private PercentRelativeLayout.LayoutParams setAlignmentProperty(String alignment, PercentRelativeLayout.LayoutParams params) {
        if (alignment.equals("left")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (alignment.equals("center")) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (alignment.equals("right")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (alignment.equals("top")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (alignment.equals("middle")) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (alignment.equals("bottom")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        return params;
    }

    private View getViewWithParams(ZCPageComponent comp, ViewGroup.LayoutParams params, View view) {

        if (!comp.getComponentID().isEmpty()) {
            view.setId(getIntegerValueForID(comp.getComponentID()));
            view.setTag(R.id.id_tag, comp.getComponentID());
        }
        if (!comp.getWidth().isEmpty()) {
            // A percentage width such as "50%" becomes a layout weight of 0.5. Width is forced to
            // 0 so the LinearLayout shares out space by weight instead of measuring the child.
            // This applies only to LinearLayout params; other parents ignore percentage widths.
            if (comp.getWidth().contains("%")) {
                float x = Float.parseFloat(comp.getWidth().substring(0, comp.getWidth().length() - 1));
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).weight = (x * 0.01f);
                    params.width = 0;
                }

            } else if (!comp.getWidth().isEmpty() && !comp.getWidth().equals("auto") && !comp.getWidth().equals("fill")) {
                params.width = getDPValue(comp.getWidth());
            }
        }
        if (!comp.getHeight().isEmpty()) {

            if (comp.getHeight().contains("%")) {
                Integer.parseInt(comp.getHeight().substring(0, comp.getHeight().length() - 1));
            } else if (!comp.getHeight().isEmpty() && !comp.getHeight().equals("fill") && !comp.getHeight().equals("auto")) {
                params.height = getDPValue(comp.getHeight());
            }
        }


        // Margins apply only to LinearLayout children, and never to component types 1, 2, 7 or 8.
        if (comp.getCompType() != ZCPageComponent.IMAGE && comp.getCompType() != ZCPageComponent.TEXT && comp.getCompType() != ZCPageComponent.BUTTON && comp.getCompType() != ZCPageComponent.LINE && params instanceof LinearLayout.LayoutParams) {

            // The shared margin is set first so that any non-zero per-side value below overrides
            // only its own side. A side value of 0 counts as unset and keeps the shared margin.
            if (comp.getMargin() != 0) {
                int margin = comp.getMargin();
                ((LinearLayout.LayoutParams) params).setMargins(margin, margin, margin, margin);
            }
            if (comp.getMarginLeft() != 0) {
                ((LinearLayout.LayoutParams) params).leftMargin = comp.getMarginLeft();
            }
            if (comp.getMarginRight() != 0) {
                ((LinearLayout.LayoutParams) params).rightMargin = comp.getMarginRight();
            }
            if (comp.getMarginTop() != 0) {
                ((LinearLayout.LayoutParams) params).topMargin = comp.getMarginTop();
            }
            if (comp.getMarginBelow() != 0) {
                ((LinearLayout.LayoutParams) params).bottomMargin = comp.getMarginBelow();
            }
        }

        if (!comp.getLeftOf().isEmpty()) {
            comp.getLeftOf();
        }
        if (!comp.getRightOf().isEmpty()) {
            comp.getRightOf();
        }

        if (!comp.getAbove().isEmpty()) {
            comp.getAbove();
        }
        if (!comp.getBelow().isEmpty()) {
            comp.getBelow();
        }

        if (comp.getCompType() == ZCPageComponent.TEXT && isRecordParsing) {
            ZCPageText text = (ZCPageText) comp;
            if (!text.getTxtSize().isEmpty()) {
                int textSize = getTextSizeFromFontString(text.getTxtSize());
                ((TextView) view).setTextSize(textSize);
            }

        }
        if (comp.getCompType() == ZCPageComponent.TEXT && isRecordParsing) {
            ZCPageText text = (ZCPageText) comp;
            if (!text.getTxtColor().isEmpty()) {
                ((TextView) view).setTextColor(ZMLUtil.getColorFromString(text.getTxtColor()));
            }

        }
        if (comp.getCompType() == ZCPageComponent.TEXT) {
            ZCPageText text = (ZCPageText) comp;
            if (!text.getTxtAlignment().isEmpty()) {
                String textAlign = text.getTxtAlignment();
                // "center" sets both horizontal and vertical gravity. "left" and "right" set only
                // the horizontal side.
                if (textAlign.equals("center")) {
                    ((TextView) view).setGravity(Gravity.CENTER);
                } else if (textAlign.equals("left")) {
                    ((TextView) view).setGravity(Gravity.LEFT);
                }
                if (textAlign.equals("right")) {
                    ((TextView) view).setGravity(Gravity.RIGHT);
                }
            }

        }
        if (!comp.getCornerRadius().isEmpty()) {
            String cornerRadius = comp.getCornerRadius();

            if(view instanceof CustomRelativeLayout){
                ((CustomRelativeLayout)view).setCornerRadius(getDPValue(cornerRadius));
            }else if(view instanceof CustomImageView){
                ((CustomImageView)view).setCornerRadius(getDPValue(cornerRadius));
            }else if(view instanceof CustomTextView){
                ((CustomTextView)view).setCornerRadius(getDPValue(cornerRadius));
            }else if(view instanceof CustomLinearLayout){
                ((CustomLinearLayout)view).setCornerRadius(getDPValue(cornerRadius));
            }else if(view instanceof CustomFrameLayout){
                ((CustomFrameLayout)view).setCornerRadius(getDPValue(cornerRadius));
            }

        }

        comp.getFieldValues().isEmpty();
        if (!comp.getBgColor().isEmpty()) {
            view.setBackgroundColor(ZMLUtil.getColorFromString(comp.getBgColor()));

        }
        if (!comp.getMinHeight().isEmpty()) {
            int minHeight = getDPValue(comp.getMinHeight());
            view.setMinimumHeight(minHeight);
        }

        // Padding follows the same rule as margins: the shared value first, then non-zero per-side
        // overrides. A side cannot be forced to 0 when a shared padding is set.
        int left = 0, right = 0, top = 0, bottom = 0;
        if (comp.getPadding() != 0) {
            left = right = top = bottom = comp.getPadding();
        }
        if (comp.getPaddingLeft() != 0) {
            left = comp.getPaddingLeft();
        }
        if (comp.getPaddingRight() != 0) {
            right = comp.getPaddingRight();
        }
        if (comp.getPaddingTop() != 0) {
            top = comp.getPaddingTop();
        }
        if (comp.getPaddingBottom() != 0) {
            bottom = comp.getPaddingBottom();
        }


        if (!TextUtils.isEmpty(comp.getBgImageValue())) {
            setBgImageFromUrlUsingPicasso(view, comp.getBgImageValue());
        }

        // Typeface is applied to buttons always, and to text only while parsing a record.
        if (comp.getCompType() == ZCPageComponent.TEXT && isRecordParsing || comp.getCompType() == ZCPageComponent.BUTTON) {

            if (comp.getCompType() == ZCPageComponent.BUTTON) {
                Typeface typeface = TypefaceManager.getInstance().getTypeface(act, ((ZCPageButton) comp).getTextStyle());
                ((Button) view).setTypeface(typeface);
            } else if (comp.getCompType() == ZCPageComponent.TEXT) {
                Typeface typeface = TypefaceManager.getInstance().getTypeface(act, ((ZCPageText) comp).getTextStyle());
                ((TextView) view).setTypeface(typeface);
            }
        }

        // Borders take space inside the column, so the padding grows by the border width
        if (comp instanceof ZCPageColumn && view instanceof CustomLinearLayout) {
            ZCPageColumn column = (ZCPageColumn) comp;
            // A per-side color is checked only when there is no shared border color. Each side
            // that gets a color also gets the border width added to its padding.
            if (!column.getBorderWidth().isEmpty()) {
                int borderWidth = getDPValue(column.getBorderWidth());
                CustomLinearLayout linearLayout = (CustomLinearLayout) view;
                linearLayout.setBorderWidth(borderWidth);
                if (!column.getBorderColor().isEmpty()) {
                    linearLayout.setBorderColor(ZMLUtil.getColorFromString(column.getBorderColor()));
                    left += borderWidth;
                    right += borderWidth;
                    top += borderWidth;
                    bottom += borderWidth;
                } else {
                    if (!column.getBorderLeftColor().isEmpty()) {
                        linearLayout.setBorderLeftColor(ZMLUtil.getColorFromString(column.getBorderLeftColor()));
                        left += borderWidth;
                    }
                    if (!column.getBorderTopColor().isEmpty()) {
                        linearLayout.setBorderTopColor(ZMLUtil.getColorFromString(column.getBorderTopColor()));
                        top += borderWidth;
                    }
                    if (!column.getBorderRightColor().isEmpty()) {
                        linearLayout.setBorderRightColor(ZMLUtil.getColorFromString(column.getBorderRightColor()));
                        right += borderWidth;
                    }
                    if (!column.getBorderBottomColor().isEmpty()) {
                        linearLayout.setBorderBottomColor(ZMLUtil.getColorFromString(column.getBorderBottomColor()));
                        bottom += borderWidth;
                    }
                }
            }
        }
        if (comp.getCompType() == ZCPageComponent.TEXT) {
            ZCPageText text = (ZCPageText) comp;

            if (!text.getNumOfLines().isEmpty()) {
                // Line limits with an end ellipsis apply outside record parsing, and in record
                // listings. A record shown on its own, outside a listing, keeps its full text.
                if (!isRecordParsing || isRecordListing) {

                    int numOfLines = Integer.parseInt(text.getNumOfLines());
                    ((TextView) view).setMaxLines(numOfLines);
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }

        if (view != null) {
            // Padding is set last because the border widths added above must be included first.
            view.setPadding(left, top, right, bottom);
            view.setLayoutParams(params);
        }
        return view;
    }

    public boolean isCardView() {
        return CARD.equals(displayType);
    }

    private View getTitleLayout(ZCTitle title) {
        CustomLinearLayout linearLayout = new CustomLinearLayout(act);
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setGravity(Gravity.TOP);
        linearLayout.setTag(R.id.layout_tag, "title");
        TextView textView = new TextView(act);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Titles always stay on one line and are cut off with an ending ellipsis.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The top margin is smaller in card display (10) than otherwise (16). The side and bottom
        // margins stay fixed.
        params.setMargins(getDPValue("6"), getDPValue((isCardView()) ? "10" : "16"), getDPValue("6"), getDPValue("8"));
        textView.setLayoutParams(params);
        textView.setText(title.getTitle());

        if (!title.getTitleColor().isEmpty()) {
            textView.setTextColor(ZMLUtil.getColorFromString(title.getTitleColor()));
        }
        if (!title.getTitleSize().isEmpty()) {
            textView.setTextSize(getTextSizeFromFontString(title.getTitleSize()));
        }

        if (!title.getTitleBgColor().isEmpty()) {
            textView.setBackgroundColor(ZMLUtil.getColorFromString(title.getTitleBgColor()));
        }
        TypefaceManager typeFace = TypefaceManager.getInstance();
        typeFace.setTypeface(textView, title.getTextStyle());
        linearLayout.addView(textView);

        return linearLayout;
    }

    protected int getTextSizeFromFontString(String fontSize) {
        // The named font size is mapped to a number first. When printing, it is scaled by the
        // width ratio and truncated; for example, 14 with a ratio of 0.5 gives 7.
        int fontSizeValue = FontSizeMappingEnum.getFontSize(FontSizeMappingEnum.getFontSizeype(fontSize));

        if (isFromPrint) {
            return (int) (fontSizeValue * printWidthRatio);
        }
        return fontSizeValue;
    }

    /**
     * Adds a leading '#' when it is missing, so "FF0000" and "#FF0000" parse the same. An
     * unparsable color logs the error and returns 0, which is fully transparent.
     */
    protected int getColorValueToSet(String color) {
        int colorValue = 0;
        try {

            colorValue = Color.parseColor((color.startsWith("#") ? color : "#" + color));
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        }
        return colorValue;
    }

    /**
     * Dispatches on the concrete page object type. Any other object gives null, so callers must
     * handle a missing view.
     */
    View getViewToBeAdded(Object obj, int index, View layoutToAdd, boolean isPageRecordLayout) throws MarkUpException {
        if (obj instanceof ZCPageRow) {
            return getRowLayoutToAdd((ZCPageRow) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageColumn) {
            return getColumnLayoutToAdd((ZCPageColumn) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPagePanel) {
            return getPanelLayoutToAdd((ZCPagePanel) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageSection) {
            return getSectionLayoutToAdd((ZCPageSection) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageGraph) {
            return getChartView((ZCPageGraph) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageRichText) {
            return getRichTextLayoutToAdd((ZCPageRichText) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageEmbed) {
            return getEmbedLayoutToAdd((ZCPageEmbed) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageList) {
            return getListLayoutToAdd((ZCPageList) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageTable) {
            return getTableLayoutToAdd((ZCPageTable) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageExternalModule) {
            return getExternalModuleLayout((ZCPageExternalModule) obj, index, layoutToAdd);
        } else if (obj instanceof ZCPageTabView) {
            return getTabViewToAdd((ZCPageTabView) obj, index, layoutToAdd);
        }
        return null;
    }

    // Builds a numeric view id from the character codes of the component id
    public int getIntegerValueForID(String componentID) {
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : componentID.toCharArray()) {
            stringBuilder.append((int) c);
        }
        // For long ids, intValue() drops the high bits, so the result can be any int, including a
        // negative one.
        int id = new BigInteger(stringBuilder.toString()).intValue();
        // Negative results are flipped so that view ids stay positive in the usual case.
        if (id < 0) {
            id = Math.abs(id);
        }
        return id;

    }

    /**
     * A string counts as valid only if it parses as a URL and also converts to a URI. Any
     * exception, including one for null input, gives false.
     */
    public boolean isValidURL(String url) {
        /* Try creating a valid URL */
        try {
            new URL(url).toURI();
            return true;
        }

        // If there was an Exception
        // while creating URL object
        catch (Exception e) {
            return false;
        }
    }

    public void addBitmapToMemoryCache(Object key, Bitmap bitmap) {
        // Null keys and null bitmaps are ignored. The first bitmap stored under a key is kept, and
        // later puts for that key are skipped.
        if (key != null && getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }


    public Bitmap getBitmapFromMemCache(Object key) {
        return mMemoryCache.get(key);
    }

    /**
     * Returns the text of the node's first child, or the given fallback when the node or its child
     * is absent.
     */
    String getStringValue(Node node, String id) {
        if (node != null && node.getFirstChild() != null) {
            return node.getFirstChild().getNodeValue();
        }
        return id;
    }

    /**
     * Expects a JSON array whose first element holds the column names and whose later elements are
     * rows. Cells are paired with header names by position.
     */
    private List<ZCPageListData> getDataForListView(Node dataNode) {
        String value = getCharacterDataFromElement(dataNode);

        List<ZCPageListData> listData = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(value);
            JSONArray headerJsonArray = jsonArray.getJSONArray(0);
            for (int i = 1; i < jsonArray.length(); i++) {
                // The first null row ends the list, and any rows after it are ignored.
                if (jsonArray.isNull(i)) {
                    break;
                }
                JSONArray rowArray = jsonArray.getJSONArray(i);
                List<ZCPageListDataValue> rowList = new ArrayList<>();
                for (int j = 0; j < rowArray.length(); j++) {
                    // A row with more cells than the header throws JSONException here. Parsing
                    // then stops, and the rows already built are still returned.
                    String columnName = headerJsonArray.getString(j);
                    String columnvalue = rowArray.getString(j);
                    ZCPageListDataValue rowValue = new ZCPageListDataValue(columnName, columnvalue);
                    rowList.add(rowValue);
                }
                listData.add(new ZCPageListData(rowList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listData;
    }

    /**
     * The width ratio scales font sizes in print mode.
     */
    public void setPrintProperties(boolean isPrint, double widthRatio, double heightRatio, int pageWidth) {
        isFromPrint = isPrint;
        printWidthRatio = widthRatio;
        printHeightRatio = heightRatio;
        printPageWidth = pageWidth;
    }

    public void setRecordListing(boolean isRecordListing) {
        this.isRecordListing = isRecordListing;
    }

    protected void setTextViewProperties(ZCPageComponent component, TextView textView) {
        // While parsing a record, the raw value is shown as it is. Text containing "${"
        // placeholders is tagged with its HTML-stripped form and with a unique nanoTime string.
        // That string is also recorded in fieldTags so the view can be found again later.
        if (isRecordParsing) {
            ZCPageText text = (ZCPageText) component;
            if (text.getValue() != null && text.getValue() instanceof String) {
                String value = (String) text.getValue();
                textView.setText(value);
                if(value.contains("${")){
                    textView.setTag(R.id.field_names_tag, Html.fromHtml(value).toString());
                    String uniqueString = String.valueOf(System.nanoTime());
                    textView.setTag(uniqueString);
                    fieldTags.add(uniqueString);
                }
            }
        } else {
            // Outside record parsing, the text is built from three spans: prefix, value and
            // suffix. Each part stays empty unless it has content.
            SpannableString prefixString = new SpannableString("");
            SpannableString valueString = new SpannableString("");
            SpannableString suffixString = new SpannableString("");


            ZCPageText text = (ZCPageText) component;
            if (text.getValue() != null && text.getValue() instanceof String) {
                valueString = new SpannableString((String) text.getValue());

                if (!text.getTxtColor().isEmpty()) {
                    // Color.parseColor here throws on an invalid color and has no fallback, unlike
                    // getColorValueToSet.
                    valueString.setSpan(new ForegroundColorSpan(Color.parseColor(text.getTxtColor())), 0, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (!text.getTxtSize().isEmpty()) {
                    // The true flag makes the size count in dip, matching the dip size used by
                    // setTextSize elsewhere.
                    valueString.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(text.getTxtSize()), true), 0, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Typeface typeface = TypefaceManager.getInstance().getTypeface(act, text.getTextStyle());
                valueString.setSpan(new SpannableTypeface(text.getTextStyle().getFontName(), typeface), 0, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                if (String.valueOf(valueString).contains("${")) {
                    textView.setTag(R.id.field_names_tag, Html.fromHtml(String.valueOf(valueString)).toString());
                }
            }

            if (!text.getPrefixValue().isEmpty()) {
                // The trailing space separates the prefix from the value. Likewise, the suffix
                // below gets a leading space.
                prefixString = new SpannableString(text.getPrefixValue()+" ");

                if ( !text.getPrefixColor().isEmpty()) {
                    prefixString.setSpan(new ForegroundColorSpan(Color.parseColor(text.getPrefixColor())), 0, prefixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if ( !text.getPrefixSize().isEmpty()) {
                    prefixString.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(text.getPrefixSize()), true), 0, prefixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                Typeface typeface = TypefaceManager.getInstance().getTypeface(act, text.getPrefixTextStyle());
                prefixString.setSpan(new SpannableTypeface(text.getPrefixTextStyle().getFontName(), typeface), 0, prefixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            if (!text.getSuffixValue().isEmpty()) {
                suffixString = new SpannableString(" "+text.getSuffixValue());

                if ( !text.getSuffixColor().isEmpty()) {
                    suffixString.setSpan(new ForegroundColorSpan(Color.parseColor(text.getSuffixColor())), 0, suffixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if ( !text.getSuffixSize().isEmpty()) {
                    suffixString.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(text.getSuffixSize()), true), 0, suffixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                Typeface typeface = TypefaceManager.getInstance().getTypeface(act, text.getPrefixTextStyle());
                suffixString.setSpan(new SpannableTypeface(text.getPrefixTextStyle().getFontName(), typeface), 0, suffixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // concat keeps each part's spans, so the prefix, value and suffix can each carry their
            // own style.
            textView.setText(TextUtils.concat(prefixString, valueString, suffixString));
        }
    }

	/**
	 * Adds either an icon text view or an image view for the image component to the given container view.
	 */
	protected void setImageViewProperties(ZCPageComponent zcPageComponent, View view) {
		final ZCPageImage zcPageImage = (ZCPageImage) zcPageComponent;
		Object viewData = zcPageImage.getValue();
		if (viewData instanceof String) {
			String data = (String) viewData;
			// A value holding a "${" placeholder is kept as plain text in the field-names tag.
			// During record parsing it also gets a unique nanoTime tag, recorded in fieldTags, so
			// the view can be found again later.
			if (data.contains("${")) {
				view.setTag(R.id.field_names_tag, Html.fromHtml(data).toString());
				if (isRecordParsing) {
					String timestamp = String.valueOf(System.nanoTime());
					view.setTag(timestamp);
					fieldTags.add(timestamp);
				}
			}
		}

		if (zcPageImage.getImageType().equals("icon")) {
			CustomTextView textView = new CustomTextView(act);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.gravity = Gravity.CENTER;
			textView.setLayoutParams(layoutParams);
			// 1 selects the regular icon typeface and 2 the solid one; only the comparison with 2
			// is passed on.
			int typeface = 1;
			if (zcPageImage.isSolid()) {
				typeface = 2;
			}

			textView.setTypeface(pageBuilderHelper.getTypefaceForPageComponent(typeface == 2, act));

			FontSizeMappingEnum textSizeType = FontSizeMappingEnum.getFontSizeype(zcPageImage.getImageSize());
			float iconSize = FontSizeMappingEnum.getIconSize(textSizeType);
			textView.setTextSize(iconSize);

			String iconVal;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The stored value is prefixed with "&#x" so Html.fromHtml turns the hex code into
				// the icon character. The value is expected to end with ';'. The
				// FROM_HTML_MODE_LEGACY overload only exists from API 24 on.
				iconVal = Html.fromHtml("&#x" + zcPageImage.getValue(), Html.FROM_HTML_MODE_LEGACY).toString();
			} else {
				iconVal = Html.fromHtml("&#x" + zcPageImage.getValue()).toString();
			}

			textView.setTextColor(ZMLUtil.getColorFromString(zcPageImage.getTxtColor()));
			textView.setText(iconVal);
			((ViewGroup) view).addView(textView);
		} else {
			CustomImageView imageView = new CustomImageView(act);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layoutParams.gravity = Gravity.CENTER;
			imageView.setLayoutParams(layoutParams);

			// In record parsing no image is loaded; only the empty view is added. A Bitmap value
			// is set directly. A String goes to Picasso only when the helper reports it did not
			// load it itself.
			if (!isRecordParsing) {
				if (zcPageImage.getValue() != null) {
					Object object = zcPageImage.getValue();
					if (object instanceof Bitmap) {
						imageView.setImageBitmap((Bitmap) object);
					} else if (object instanceof String) {
						if (!pageBuilderHelper.loadServiceRelatedImages(imageView, (String) object, -1, -1)) {
							getPicassoInstance().load((String) object).fit().into(imageView);
						}
					}
				}
			}
			((ViewGroup) view).addView(imageView);
		}

	}

	private class MultiImageDownloader implements Runnable {
		private String name;
		private final View view;

		public MultiImageDownloader(String url, View image) {

			this.name = url;
			this.view = image;
		}

		@Override
		public void run() {
			// Runs off the UI thread, so the bitmap is fetched here and applied to the view on the
			// UI thread. ImageViews get it as their source and LinearLayouts as their background;
			// other views are left as they are.
			final Bitmap bitmap = (Bitmap) getBitmapForImageView(name);
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (view instanceof ImageView) {
						((ImageView) view).setImageBitmap(bitmap);
					} else if (view instanceof LinearLayout) {
						BitmapDrawable background = null;
						// setBackground exists from API 16; older versions need the deprecated
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							background = new BitmapDrawable(act.getResources(), bitmap);
							view.setBackground(background);
						} else {
							background = new BitmapDrawable(act.getResources(), bitmap);
							view.setBackgroundDrawable(background);
						}

					}

				}
			});
		}
	}

	/**
	 * Overwrites the values of text components whose ID is a key in the JSON, URL-decoding each
	 * one first. Null or empty input changes nothing. Malformed JSON is only logged, and on a bad
	 * value any components already updated keep their new values.
	 */
	public void parseAndSetExternalPageData(List<ZCPageComponent> pageComponents, String externalPageData) {
		if (externalPageData == null || externalPageData.isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(externalPageData);
			for (ZCPageComponent component : pageComponents) {
				String componentId = component.getComponentID();
				if (jsonObject.has(componentId)) {
					String value = ZMLUtil.getURLDecodedValue(jsonObject.getString(componentId));
					if (component instanceof ZCPageText) {
						((ZCPageText) component).setValue(value);
					}
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method to print the zml page content
	 *
	 * @param context           Android context value
	 * @param zmlPageView       Reference of the view to print
	 * @param jobName           The custom name which wants to use for printing job.
	 * @param printCallback     The callback interface to carry on printing operation.
	 * @param noSuppSysMsg      Message shown when printing is not supported on the device.
	 * @throws MarkUpException  if the supplied parameters are not valid.
	 */
	public void printZMLPage(final Context context, View zmlPageView,String jobName, final PrintCallback printCallback, String noSuppSysMsg)
			throws MarkUpException {
		if (context == null){
			throw new MarkUpException("Context value should not be null to print zml page.");
		}
		if (zmlPageView == null){
			throw new MarkUpException("View should not be null to print zml page.");
		}
		if (jobName == null || jobName.isEmpty()){
			throw new MarkUpException("Print job name should not be null to print zml page.");
		}
		// Printing needs API 19. Older devices only show noSuppSysMsg as a toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

			PrintAttributes.Builder builder = new PrintAttributes.Builder();
			builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
			//creating the print document adapter for the view
			ZMLPagePrintDocumentAdapter printAdapter = new ZMLPagePrintDocumentAdapter(context, (ViewGroup) zmlPageView, isCardView());
			printAdapter.setPrintJobName(jobName);
			//setting the print callback interface
			printAdapter.setPrintCallback(printCallback);
			printManager.print(jobName, printAdapter, builder.build());
		} else {
			Toast.makeText(context, noSuppSysMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Lazily creates one shared Picasso for all instances. It is built on the application context
	 * so the static field holds no activity. Creation is not synchronized.
	 */
	private Picasso getPicassoInstance() {
		if (picasso != null) {
			return picasso;
		}
		picasso = new Picasso.Builder(act.getApplicationContext()).downloader(new UrlConnectionDownloader(act.getApplicationContext()) {
			@Override
			protected HttpURLConnection openConnection(Uri uri) throws IOException {
				// Called before each connection is opened so the helper can apply its SSL socket
				// setup to every image download.
				if (pageBuilderHelper != null) {
					pageBuilderHelper.setCustomSSLSocketForHttpUrlConnection();
				}
				return super.openConnection(uri);
			}
		}).build();
		return picasso;

	}

	private void setBgImageFromUrlUsingPicasso(final View view, String url){

		if (view == null || TextUtils.isEmpty(url)) {
			return;

		}

		// The anonymous Target is only weakly held by Picasso, so it may be collected before the
		// load finishes and the background never set. Load failures are ignored.
		getPicassoInstance().load(url).into(new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

				final BitmapDrawable background = new BitmapDrawable(act.getResources(),bitmap);
				ViewCompat.setBackground(view,background);

			}

			@Override
			public void onBitmapFailed(Drawable drawable) {

			}

			@Override
			public void onPrepareLoad(Drawable draw) {

			}
		});
	}

	public class MyMarkerView extends MarkerView {

		private TextView xAxis, yAxis;

		private ArrayList<String> xAxisLabels;
		private ArrayList<ArrayList<Float>> yLabelSet = null;

		private int xAxisStart = 1;

		public MyMarkerView(Context context, int layoutResource, ArrayList<String> labels) {
			super(context, layoutResource);
			xAxis = (TextView) findViewById(R.id.xAxis);
			yAxis = (TextView) findViewById(R.id.yAxis);
			xAxisLabels = labels;
		}

		public MyMarkerView(Context context, int layoutResource, ArrayList<String> labels, ArrayList<ArrayList<Float>> yLabelSet) {
			super(context, layoutResource);
			xAxis = (TextView) findViewById(R.id.xAxis);
			yAxis = (TextView) findViewById(R.id.yAxis);
			xAxisLabels = labels;
			this.yLabelSet = yLabelSet;
		}

		// callbacks every time the MarkerView is redrawn, can be used to update the
		// content (user-interface)
		@Override
		public void refreshContent(Entry e, Highlight highlight) {

			// Assumes each entry's x value is a valid index into the label list; an x outside it
			// throws IndexOutOfBoundsException.
			String xLabel = xAxisLabels.get((int) e.getX());
			xAxis.setText("X title : " + xLabel);

			if (yLabelSet != null) {
				if (highlight.isStacked()) {
					// Row lookup subtracts xAxisStart (1), so yLabelSet row 0 belongs to x value
					// 1. An entry at x 0 would give index -1 and throw.
					int currentHightlitedDataPosition = (int) e.getX() - xAxisStart;
					// For stacked bars the column is the stack segment that was touched; otherwise
					// it is the data set index.
					Float datas = yLabelSet.get(currentHightlitedDataPosition).get(highlight.getStackIndex());
					yAxis.setText("Y title : " + datas);
				} else {
					int currentHightlitedDataPosition = (int) e.getX() - xAxisStart;
					int i = highlight.getDataSetIndex();
					Float datas = yLabelSet.get(currentHightlitedDataPosition).get(i);
					yAxis.setText("Y title : " + String.valueOf(datas));
				}

			} else {
				yAxis.setText("Y title : " + Utils.formatNumber(e.getY(), 0, true));
			}

		}

		@Override
		public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

			MPPointF offset = new MPPointF();
			MPPointF selfOffset = getOffset();
			Chart chartView = getChartView();
			float width = getWidth();
			float height = getHeight();
			offset.x = selfOffset.x - (getWidth() / 2);
			offset.y = selfOffset.y - getHeight();

			// Past the left edge, the box is pinned to the point's left and lowered to half its
			// height. Example: a 100-wide box at posX 30 gives x = -50, so 30 - 50 < 0 and x
			// becomes 0.
			if (offset.x + posX < 0.f) {
				offset.x = 0.f;
				offset.y = -(getHeight() / 2);
				if (offset.y + posY < 0.f) {
					offset.y = 0.f;
				}
			} else if (chartView != null && posX + width + offset.x > chartView.getWidth()) {
				offset.x = chartView.getWidth() - posX - width;
			}

			// Runs after the horizontal checks and may overwrite their x. When the box would rise
			// above the top, it is placed to the left of the point at half height, unless that
			// would cross the left edge.
			if (offset.y + posY < 0.f) {
				offset.y = -(getHeight() / 2);
				offset.x = -width;
				if (offset.x + posX < 0) {
					offset.x = 0.0F;
				}
			} else if (chartView != null && posY + height + offset.y > chartView.getHeight()) {
				offset.y = chartView.getHeight() - posY - height;
			}

			return offset;
		}
	}

	public void logLargeString(String str) {
	}
}
