package com.zoho.android.zmlpagebuilder.parser;

import android.graphics.Color;
import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartColumnData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartDataSet;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartSeries;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGroup;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageImage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageProgress;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSpacer;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCTitle;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZMLPageComponentsBuilder {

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
        ZCPageGroup groupOfLayout = (ZCPageGroup) getComponentWithProperties(new ZCPageGroup(3), node);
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
        ZCPageSpacer spacerObj = (ZCPageSpacer) getComponentWithProperties(new ZCPageSpacer(10), itemNode);

        return spacerObj;
    }

    // Progress
    private ZCPageProgress getProgressObject(Node itemNode) {
        ZCPageProgress pageProgress = (ZCPageProgress) getComponentWithProperties(new ZCPageProgress(9), itemNode);

        return pageProgress;
    }

    // Image
    protected ZCPageImage getImageObject(Node itemNode) {
        ZCPageImage pageImageObj = (ZCPageImage) getComponentWithProperties(new ZCPageImage(2), itemNode);
        return pageImageObj;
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
            // Cases are ordinals of PageBuilderAttributes
            switch (componentAttributeType.ordinal()) {
                case 21:
                    pageGraph.setBgColor(attributeValue);
                    break;
                case 79:
                    pageGraph.setLegendPosition(attributeValue);
                    break;
                case 96:
                    pageGraph.setXAxisTitle(attributeValue);
                    break;
                case 97:
                    pageGraph.setYAxisTitle(attributeValue);
                    break;
                case 98:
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
}
