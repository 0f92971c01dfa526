package com.zoho.android.zmlpagebuilder.parser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.util.LruCache;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import com.zoho.android.zmlpagebuilder.util.CustomImageView;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomRelativeLayout;
import com.zoho.android.zmlpagebuilder.util.CustomTextView;
import com.zoho.android.zmlpagebuilder.util.FontSizeMappingEnum;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.SpannableTypeface;
import com.zoho.android.zmlpagebuilder.util.TypefaceManager;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageButton;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageExternalModule;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageList;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListDataValue;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPagePanel;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRichText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSection;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTabView;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTable;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCTitle;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Node;

public class ZMLPageComponentsBuilder {
    static final String CARD = "card";

    private String displayType = CARD;
    protected boolean isFromPrint;
    private double printHeightRatio;
    private double printWidthRatio;
    protected int printPageWidth;
    protected boolean isRecordParsing = false;
    protected boolean isRecordListing = true;
    protected AppCompatActivity act;
    protected List<String> fieldTags = new ArrayList<>();
    private LruCache<Object, Bitmap> mMemoryCache;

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
        if (comp.getCompType() != 2 && comp.getCompType() != 1 && comp.getCompType() != 8 && comp.getCompType() != 7 && params instanceof LinearLayout.LayoutParams) {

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

        if (comp.getCompType() == 1 && isRecordParsing) {
            ZCPageText text = (ZCPageText) comp;
            if (!text.getTxtSize().isEmpty()) {
                int textSize = getTextSizeFromFontString(text.getTxtSize());
                ((TextView) view).setTextSize(textSize);
            }

        }
        if (comp.getCompType() == 1 && isRecordParsing) {
            ZCPageText text = (ZCPageText) comp;
            if (!text.getTxtColor().isEmpty()) {
                ((TextView) view).setTextColor(ZMLUtil.getColorFromString(text.getTxtColor()));
            }

        }
        if (comp.getCompType() == 1) {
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
        if (comp.getCompType() == 1 && isRecordParsing || comp.getCompType() == 8) {

            if (comp.getCompType() == 8) {
                Typeface plat = TypefaceManager.getInstance().getTypeface(act, ((ZCPageButton) comp).getTextStyle());
                ((Button) view).setTypeface(plat);
            } else if (comp.getCompType() == 1) {
                Typeface plat = TypefaceManager.getInstance().getTypeface(act, ((ZCPageText) comp).getTextStyle());
                ((TextView) view).setTypeface(plat);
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
        if (comp.getCompType() == 1) {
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

    protected void setTextViewProperties(ZCPageComponent component, CustomTextView textView) {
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
                Typeface plat = TypefaceManager.getInstance().getTypeface(act, text.getTextStyle());
                valueString.setSpan(new SpannableTypeface(text.getTextStyle().getFontName(), plat), 0, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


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

                Typeface plat = TypefaceManager.getInstance().getTypeface(act, text.getPrefixTextStyle());
                prefixString.setSpan(new SpannableTypeface(text.getPrefixTextStyle().getFontName(), plat), 0, prefixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            if (!text.getSuffixValue().isEmpty()) {
                suffixString = new SpannableString(" "+text.getSuffixValue());

                if ( !text.getSuffixColor().isEmpty()) {
                    suffixString.setSpan(new ForegroundColorSpan(Color.parseColor(text.getSuffixColor())), 0, suffixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if ( !text.getSuffixSize().isEmpty()) {
                    suffixString.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(text.getSuffixSize()), true), 0, suffixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                Typeface plat = TypefaceManager.getInstance().getTypeface(act, text.getPrefixTextStyle());
                suffixString.setSpan(new SpannableTypeface(text.getPrefixTextStyle().getFontName(), plat), 0, suffixString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // concat keeps each part's spans, so the prefix, value and suffix can each carry their
            // own style.
            textView.setText(TextUtils.concat(prefixString, valueString, suffixString));
        }
    }
}
