/*
 * Static helpers used across the page builder, covering view-tree logging and tag search, XML DOM
 * cleanup and serialization, URL decoding and splitting, and dp-to-pixel conversion. They also
 * cover chart-type tests on a graph's type string, bounds-checked array and list reads, and colour
 * parsing. None of them hold state. Most catch their parsing or transform failures, print the
 * stack trace and return a fallback value, while removeEmptyTextnode instead declares
 * XPathExpressionException.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.android.library.tooltip.Tooltip;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("LogConditional")
public class ZMLUtil {

    /**
     * When false, logViewGroupHierarchy does nothing at all.
     */
    public static final boolean IS_DEBUG_MODE = false;
    public static final boolean IS_CHART_NEW_PARSING_ENABLED = true;

    public static void logViewGroupHierarchy(@NonNull View rootView) {
        if (IS_DEBUG_MODE) {
            StringBuilder hierarchy = new StringBuilder();
            try {
                getChildHierarchy(rootView, hierarchy);
                ZMLLogger.verbose("View Hierarchy", "HIERARCHY STARTS >>");
                ZMLLogger.verbose("View Hierarchy", hierarchy.toString());
                ZMLLogger.verbose("View Hierarchy", "HIERARCHY ENDS <<");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each view as an open tag, then its children recursively, then a close tag. For
     * example, a LinearLayout holding a TextView becomes
     * <LinearLayout><TextView></TextView></LinearLayout>.
     */
    private static void getChildHierarchy(@NonNull View view, StringBuilder hierarchy) {
        if (view == null) return;
        hierarchy.append("<" + getClassName(view) + ">");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                getChildHierarchy(((ViewGroup) view).getChildAt(i), hierarchy);
            }
        }
        hierarchy.append("</" + getClassName(view) + ">");
    }

    /**
     * Only these five widget families are named, and any other view, such as a ProgressBar, gives
     * "unknown". Subclasses report their family, so a Button reads as TextView.
     */
    public static String getClassName(@NonNull View view) {
        if (view == null) return "";
        if (view instanceof LinearLayout)
            return "LinearLayout";
        else if (view instanceof RelativeLayout)
            return "RelativeLayout";
        else if (view instanceof FrameLayout)
            return "FrameLayout";
        else if (view instanceof TextView)
            return "TextView";
        else if (view instanceof ImageView)
            return "ImageView";
        return "unknown";
    }

    /**
     * Selects every whitespace-only text node anywhere under the given DOM object and detaches it
     * from its parent, changing the document in place; e.g. indentation between elements
     * disappears. xmlObject must be something XPath can evaluate against, such as a Document or
     * Node.
     */
    public static void removeEmptyTextnode(Object xmlObject) throws XPathExpressionException {
        XPathFactory xPathfactory = XPathFactory.newInstance();
        XPath xpath = xPathfactory.newXPath();
        XPathExpression expr = null;
        expr = xpath.compile("//text()[normalize-space(.) = '']");
        NodeList emptyTextNodes = (NodeList) expr.evaluate(xmlObject, XPathConstants.NODESET);

        // Remove each empty text node from document.
        for (int i = 0; i < emptyTextNodes.getLength(); i++) {
            Node emptyTextNode = emptyTextNodes.item(i);
            emptyTextNode.getParentNode().removeChild(emptyTextNode);
        }
    }

    /**
     * Serializes the node into a string with a default identity Transformer, and returns null if
     * the transform fails.
     */
    public static String getStringFromNode(Node root) {
        try {
            Source source = new DOMSource(root);
            StringWriter stringWriter = new StringWriter();
            Result result = new StreamResult(stringWriter);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.transform(source, result);
            return stringWriter.toString();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes %XX escapes and '+' as UTF-8, e.g. "a+b%20c" becomes "a b c". Malformed input such
     * as "%zz" throws inside decode, and the text is then returned unchanged.
     */
    public static String getURLDecodedValue(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Scales by the display density and truncates toward zero, e.g. 3dp at density 1.5 gives 4
     * rather than 5.
     */
    public static int dp2px(int dp, Context context) {
        return ((int) (dp * context.getResources().getDisplayMetrics().density));
    }

    public static int getIntFromString(String text, int defaultValue) {

        // Null, empty or non-numeric text all yield defaultValue.
        if (text == null || text.isEmpty()) {
            return defaultValue;
        }

        // Because value starts at the default, text that fails to parse, such as "12a", also
        // returns the default.
        int value = defaultValue;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Case-insensitive test that the URL either starts with http or starts with "/", and also
     * contains one of the listed embed or record path segments.
     */
    public static boolean isCreatorEmbedUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        String lowerUrl = url.toLowerCase();

        return (lowerUrl.startsWith("http") || lowerUrl.startsWith("/")) && (lowerUrl.contains("/form-embed/") || lowerUrl.contains("/report-embed/") || lowerUrl.contains("/page-embed/") || lowerUrl.contains("/view-embed/")
                || lowerUrl.contains("/record-summary/") || lowerUrl.contains("/record-edit/"));
    }

    /**
     * Reads the system Resources rather than an app Context, giving the display size in pixels.
     */
    public static int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDeviceScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Pre-order search of root's descendants, not including root itself, where a matching view is
     * added before anything found inside it. Recursion goes through the returning overload, which
     * builds a fresh list for each subtree and appends it here.
     */
    public static void getViewsByTag(ArrayList<View> viewArray, ViewGroup root, int key, String tag) {
        if (root == null || viewArray == null) return;

        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);

            Object tagObj = v.getTag(key);
            if (tagObj != null && tagObj.equals(tag)) {
                viewArray.add(v);
            }

            if (v instanceof ViewGroup) {
                viewArray.addAll(getViewsByTag((ViewGroup) v, key, tag));
            }
        }
    }

    @NonNull
    public static ArrayList<View> getViewsByTag(ViewGroup root, int key, String tag) {
        ArrayList<View> views = new ArrayList<>();
        getViewsByTag(views, root, key, tag);
        return views;
    }

    /**
     * Context-free variant that uses the system display density and truncates like the Context
     * version.
     */
    public static int dp2px(float dp) {
        return (int) (dp * getDeviceScale());
    }

    /**
     * Builds a clickable invalid-link icon. Tapping it shows a tooltip with the message, anchored
     * to the icon, with 4dp elevation and a max x offset of 20dp.
     */
    public static View getErrorView(@NonNull final Context context, final String message) {
        final CustomImageView imageView = new CustomImageView(context);
        ViewGroup.LayoutParams errorViewLayoutParams = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setLayoutParams(errorViewLayoutParams);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_invalid_link));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Tooltip toolTip = Tooltip.create(context).withMessage(message);
                toolTip.setTooltipElevation(dp2px(4));
                toolTip.setMaxXOffset(ZMLUtil.dp2px(20));
                toolTip.show(imageView);
            }
        });
        return imageView;
    }

    /**
     * Splits on '/' but keeps the query part whole, attached to the last segment. The query starts
     * at the first '?', or, if there is none, just after the first '='. E.g. "a/b/c?x=1/2" gives
     * [a, b, c?x=1/2] and "a/b=c/d" gives [a, b=c/d]; with neither character it is a plain split.
     */
    public static String[] splitUrl(String url) {
        if (TextUtils.isEmpty(url)) return new String[0];
        String[] splitUrlString;
        int urlLength = 0;
        String baseUrl = "";
        String baseQueryString = "";
        int delimiterIndex = 0;

        delimiterIndex = url.indexOf("?");
        if (delimiterIndex == -1) {
            delimiterIndex = url.indexOf("=") + 1;
            if (delimiterIndex == 0) {
                return url.split("/");
            }
        }

        baseUrl = url.substring(0, delimiterIndex);
        baseQueryString = url.substring(delimiterIndex);
        splitUrlString = baseUrl.split("/");
        urlLength = splitUrlString.length;
        if (urlLength > 0) {
            // String.split drops trailing empty strings, so for "a/b/?x" the base splits to [a, b]
            // and the query joins "b".
            splitUrlString[urlLength - 1] += baseQueryString;
        }
        return splitUrlString;
    }

    /**
     * Exact, case-sensitive match on the graph type name, with a null graph or an empty type
     * giving false. The two chart tests below follow the same pattern.
     */
    public static boolean isStackedChart(ZCPageGraph graph) {
        if (graph == null || TextUtils.isEmpty(graph.getGraphType())) {
            return false;
        }

        switch (graph.getGraphType()) {
            case "Stacked Column":
            case "Stacked Percentage Column":
            case "Stacked Bar":
            case "Stacked Percentage Bar":
            case "Stacked Area":
            case "Stacked Web":
                return true;
        }

        return false;
    }

    public static boolean isHorizontalChart(ZCPageGraph graph) {
        if (graph == null || TextUtils.isEmpty(graph.getGraphType())) {
            return false;
        }

        switch (graph.getGraphType()) {
            case "Stacked Bar":
            case "Stacked Percentage Bar":
            case "Bar":
                return true;
        }

        return false;
    }

    public static boolean isPercentChart(ZCPageGraph graph) {
        if (graph == null || TextUtils.isEmpty(graph.getGraphType())) {
            return false;
        }

        switch (graph.getGraphType()) {
            case "Stacked Percentage Bar":
            case "Stacked Percentage Column":
                return true;
        }

        return false;
    }

    /**
     * Returns the default when the array is null or the index is at or past its end.
     */
    public static <T> T getValueFromArray(T[] value, int index, T defaultValue) {
        if (value != null && value.length > index) {
            return value[index];
        }

        return defaultValue;
    }

    /**
     * Negative indexes and indexes at or past the end both yield the default.
     */
    public static <T> T getValueFromList(List<T> values, int index, T defaultValue) {
        if (values == null || index >= values.size() || index < 0) {
            return defaultValue;
        }
        return values.get(index);
    }

    public static float getFloatFromArray(float[] value, int index, float defaultValue) {
        if (value != null && value.length > index) {
            return value[index];
        }

        return defaultValue;
    }

    /**
     * A null list gives null rather than an empty array. Each element is unboxed into the result
     * in order.
     */
    public static float[] getFloatArrayFromList(List<Float> floatList) {
        if (floatList == null) {
            return null;
        }

        float[] floatArray = new float[floatList.size()];

        for (int i = 0; i < floatArray.length; i++) {
            floatArray[i] = floatList.get(i);
        }

        return floatArray;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns a packed ARGB int, and 0 for null, blank or unparsable input, which is also the
     * value of a fully transparent black. Strings starting with rgb go to the regex parser. Others
     * go, untrimmed, to Color.parseColor, which accepts forms like #RRGGBB, #AARRGGBB and colour
     * names.
     */
    public static int getColorFromString(String colorString) {
        int color = 0;

        if (colorString == null) {
            return color;
        }

        String normalizedColor = colorString.toLowerCase().trim();

        if (normalizedColor.isEmpty()) {
            return color;
        }

        if (normalizedColor.startsWith("rgb")) {
            color = convertRGBtoHEX(normalizedColor);
        } else {
            try {
                color = Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * Parses rgb(r,g,b) or rgba(r,g,b,a) after removing spaces and lowercasing. It returns a
     * packed colour int, or 0 when the pattern is not found.
     */
    public static int convertRGBtoHEX(String rgba) {
        if (rgba == null) {
            return 0;
        }

        rgba = rgba.replace(" ", "").toLowerCase().trim();

        if (rgba.isEmpty()) {
            return 0;
        }


        // rgba must be tested first because it also starts with rgb.
        if (rgba.startsWith("rgba")) {
            String start = "rgba[(]";
            String seperator = ",";
            // Each component must be 0 to 255. For example, 256 matches no alternative, so the
            // whole pattern fails and 0 is returned.
            String digitRange = "([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])";
            String openDecimal = "(0(.[0-9]+)?|1(.0+)?)";
            String end = "[)]";
            String pattern = start + digitRange + seperator + digitRange + seperator + digitRange + seperator + openDecimal + end;
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(rgba);

            if (m.find()) {
                float opacity = Float.parseFloat(m.group(4));
                // Alpha is opacity times 255, truncated. For example, "rgba(255, 0, 0, 0.5)"
                // becomes rgba(255,0,0,0.5), alpha is (int) 127.5 = 127, and the result is
                // Color.argb(127, 255, 0, 0).
                int alpha = (int) (opacity * 255);
                int red = Integer.parseInt(m.group(1));
                int green = Integer.parseInt(m.group(2));
                int blue = Integer.parseInt(m.group(3));
                return Color.argb(alpha, red, green, blue);
            }
        } else if (rgba.startsWith("rgb")) {
            String start = "rgb[(]";
            String seperator = ",";
            String digitRange = "([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])";
            String end = "[)]";
            String pattern = start + digitRange + seperator + digitRange + seperator + digitRange + end;
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(rgba);

            if (m.find()) {
                int red = Integer.parseInt(m.group(1));
                int green = Integer.parseInt(m.group(2));
                int blue = Integer.parseInt(m.group(3));
                return Color.rgb(red, green, blue);
            }
        }

        return 0;
    }
}
