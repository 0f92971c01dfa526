/*
 * Feeds a pinned-header list of saved search history, where each section is a header string and
 * each row is a record map found first by header and then by integer position. A row view turns
 * the record's SEARCH_CRITERIA text into one readable sentence. It matches each criterion line
 * against the current view's copied columns, pulls out the operator and value, and leaves out
 * criteria whose operator MobileUtil does not recognise. The row subtitle is whatever MobileUtil's
 * date formatter returns for the record's TIME_ZONE. Both view methods reuse a passed convertView
 * and scale fixed margins by the whole-number part of the screen density.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class SearchFilterHistoryAdapter extends SectionedBaseAdapter {

    private LayoutInflater inflator;
    /**
     * Scratch reference shared by getItemView and getSectionHeaderView; each call overwrites it
     * first, so it carries nothing from one call to the next.
     */
    private View rowView;
    List<String> historyListHeader = new ArrayList<>();
    private List<HashMap<Integer, Boolean>> checked = new ArrayList<HashMap<Integer, Boolean>>();

    /**
     * Keyed by section header; each inner map is keyed by row position and holds one history
     * record with keys such as SEARCH_CRITERIA, FILTER_CRITERIA and TIME_ZONE.
     */
    HashMap<String, HashMap<Integer, HashMap<String, String>>> historyListValueMap = new HashMap<>();
    private String selectedTimeZone;
    private Context context;


    /**
     * Both collections are kept as passed in. Every header in the list needs an entry in the map,
     * or the lookups in getItem, getCountForSection and getItemView throw a NullPointerException.
     */
    public SearchFilterHistoryAdapter(Context context,List<String> historyListHeader, HashMap<String, HashMap<Integer, HashMap<String, String>>> historyListValueMap) {

        this.context = context;
        this.historyListHeader = historyListHeader;
        this.historyListValueMap = historyListValueMap;

        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int section, int position) {

        return historyListValueMap.get(historyListHeader.get(section)).get(position);
    }

    @Override
    public int getSectionCount() {

        return historyListHeader.size();
    }

    @Override
    public int getCountForSection(int section) {

        // The row count is the inner map's size, so positions must run 0 to size-1 with no gaps,
        // or get(position) returns null for some row.
        return historyListValueMap.get(historyListHeader.get(section)).size();

    }

    @Override
    public View getItemView(final int section, int position, View convertView, ViewGroup parent) {
        rowView = convertView;

        if (rowView == null) {

            // Inflated without a parent. The card's params are read back below as LinearLayout
            // params, so the card must sit directly inside a LinearLayout in this layout.
            rowView = inflator.inflate(R.layout.search_filter_history_view_card, null);
        } else {

            rowView = convertView;
        }

        TextView popupTextView = (TextView) rowView.findViewById(R.id.textViewSortFieldName);

        TextView sortText = (TextView) rowView.findViewById(R.id.textViewSubtitleSort);

        // The record map is attached as the row's tag, so code that holds only the view can
        // recover the record it shows.
        rowView.setTag(historyListValueMap.get(historyListHeader.get(section)).get(position));


        CardView card = (CardView)rowView.findViewById(R.id.table_layout_selection_card);
        // density is truncated to a whole number before scaling the margins
        final int scale = (int) context.getResources().getDisplayMetrics().density;

        // With density 2.75 the scale is 2, giving left, right and bottom card margins of 5*2*2 =
        // 20 px and a top margin of 2*2 = 4 px.
        int cardViewTopMarginUnscaled = 2;
        int cardInsideMarginUnscaled = 5;
        int cardViewTopMargin = cardViewTopMarginUnscaled * scale;
        int cardInsideMargin = cardInsideMarginUnscaled * scale;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
        layoutParams.setMargins(cardInsideMargin * 2, cardViewTopMargin * 1, cardInsideMargin * 2, cardInsideMargin * 2);
        card.setLayoutParams(layoutParams);


        String dateTime = "";

        String headerList = historyListHeader.get(section);
        HashMap<String, String> recordData = historyListValueMap.get(headerList).get(position);

        String searchCriteria = recordData.get("SEARCH_CRITERIA");
        String filterCriteria = recordData.get("FILTER_CRITERIA");
        String mTimeZoneId = recordData.get("TIME_ZONE");
        // The two patterns and the row's own TIME_ZONE value go to MobileUtil; whatever string it
        // returns becomes the subtitle.
        dateTime = MobileUtil.getDateFormatModifiedDateTime("dd MMM yyyy HH:mm:ss", "hh:mm a", mTimeZoneId);

        StringBuilder criteriaToShow = new StringBuilder() ;

        // A record with no search criteria shows an empty title.
        if(searchCriteria != null && !searchCriteria.isEmpty()){

            // each line is "<field display name>\t<operator> \"<value>\""
            String[] searchedCriteria = searchCriteria.split("\n");
            // A line whose display name matches no column adds nothing to the text.
            List<ZCColumn> columns =  ZOHOCreator.getCurrentView().getCopiedColumnsList();
            for(int i = 0 ;i <searchedCriteria.length;i++){

                String str = searchedCriteria[i];

                String operatorToFind = "";
                String searchValue = "";

                for(ZCColumn column : columns){

                    String[] splittedStr = str.split("\t", -1);

                    String displayName = splittedStr[0];

                    // Only the text before the first tab is compared. The break after this block
                    // stops the column loop at the first match.
                    if(column.getDisplayName().equals(displayName)){

                        // Checkbox criteria carry no separate value. For example, "Active\tis
                        // \"true\"" gives the operator key "true", and searchValue stays empty.
                        if(column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)){
                            operatorToFind = splittedStr[1].replaceFirst("is ","").replace("\"","");
                        }else{

                            String value = splittedStr[1];
                            // For "greater than \"100\"" the first quote is at index 13. The
                            // operator is the text before the space, "greater than". Because the
                            // string ends in a quote, the value is "100".
                            if (value.contains(" \"")) {
                                int indexOfInverredComma = value.indexOf("\"");
                                operatorToFind = value.substring(0, indexOfInverredComma-1);
                                String endStr = "" + value.charAt(value.length()-1);

                                if(endStr.equals("\"")){
                                    searchValue = value.substring(indexOfInverredComma+1, value.length()-1);
                                }
                            } else {
                                // Without a space-quote pair the whole part after the tab is the
                                // value, the operator stays empty, and the value itself is used
                                // below as the operator key.
                                searchValue = value;
                            }
                        }

                        int operatorID;
                        if(!operatorToFind.isEmpty()){
                            operatorID = MobileUtil.getSearchOperatorFromKey(operatorToFind);

                        }else{
                            operatorID = MobileUtil.getSearchOperatorFromKey(searchValue);
                        }
                        // criteria with an unknown operator are not shown
                        if (operatorID != -1) {
                            String newToAdd = searchedCriteria[i];
                            // Quoted values are unwrapped for display. For example,
                            // "Price\tgreater than \"100\"" becomes "Price greater than 100", with
                            // tabs turned to spaces, stray quotes removed and "@zohocomma@" shown
                            // as ", ".
                            if (searchValue != null && !searchValue.isEmpty()) {
                                if (newToAdd.contains("\"")) {
                                    int indexOfInverredComma = newToAdd.indexOf("\"");
                                    String endStr = "" + newToAdd.charAt(newToAdd.length()-1);

                                    if(endStr.equals("\"")){
                                        String quotedValue = newToAdd.substring(indexOfInverredComma+1, newToAdd.length()-1);
                                        newToAdd = newToAdd.replace("\"" +quotedValue+ "\"", quotedValue);

                                    }
                                    newToAdd = newToAdd.replaceAll("\t"," ").replace("\"","");
                                    newToAdd = newToAdd.replace("@zohocomma@",", ");
                                }
                            }else{
                                // For a checkbox only the quotes are dropped; the tab after the
                                // field name stays in the text.
                                if(column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)){

                                    if(newToAdd.contains("\"")){
                                        newToAdd = newToAdd.replace("\"","");

                                    }
                                }

                            }

                            // The joiner depends on what is already shown, so " and " goes
                            // before every shown criterion except the first one shown.
                            if (criteriaToShow.length() != 0) {

                                criteriaToShow.append(" and " + newToAdd);

                            } else {

                                criteriaToShow.append(newToAdd);
                            }

                        }
                        break;


                    }


                }


            }
        }
        // Appending "" turns the builder into a String for setText.
        popupTextView.setText(criteriaToShow +"");

        sortText.setText(dateTime);

        return rowView;

    }

    @Override
    public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {


        rowView = convertView;

        // density is truncated to a whole number before scaling the margins
        final int scale = (int) context.getResources().getDisplayMetrics().density;

        // Header rows get their own layout, list_header_sortsectionlist, and reuse convertView the
        // same way item rows do.
        if(rowView == null){

            rowView = inflator.inflate(R.layout.list_header_sortsectionlist, null);
        }else{

            rowView = convertView;
        }

        TextView backText = (TextView) rowView.findViewById(R.id.list_header_title_sectionlist);

        int cardViewSideMarginUnscaled = 5;
        int cardViewTopMarginUnscaled = 15;
        int cardInsideMarginTopUnscaled = 10;
        int cardBottomMarginUnscaled = 8;
        int cardViewSideMargin = cardViewSideMarginUnscaled * scale;
        int cardViewTopMargin = cardViewTopMarginUnscaled * scale;
        int cardInsideMarginTop = cardInsideMarginTopUnscaled * scale;
        int cardBottomMargin = cardBottomMarginUnscaled * scale;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backText.getLayoutParams();

        // With scale 3, the first header gets a 45 px top margin and later headers get 30 px, so
        // the top of the list has extra space. Sides are 15 px and the bottom is 24 px.
        if(section == 0){

            layoutParams.setMargins(cardViewSideMargin, cardViewTopMargin, cardViewSideMargin, cardBottomMargin);

        }else{

            layoutParams.setMargins(cardViewSideMargin, cardInsideMarginTop, cardViewSideMargin, cardBottomMargin);

        }

        backText.setLayoutParams(layoutParams);


        backText.setText(historyListHeader.get(section));


        return rowView;

    }

    @Override
    public long getItemId(int section, int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;

    }
}
