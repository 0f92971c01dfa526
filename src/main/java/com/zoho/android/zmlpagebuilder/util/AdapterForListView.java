/*
 * ArrayAdapter that draws each list row from one ZCPageLayout and fills its text from that row's
 * ZCPageListData. getView asks the page builder for a view of the layout. It attaches the
 * builder's width observer when the row has no adjust tag, and then walks the view tree. Any child
 * tagged with field names holds a template containing ${field} placeholders, and each TextView
 * among those children gets the text produced by putting the row's values into its template.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListDataValue;

import java.util.ArrayList;
import java.util.List;

public class AdapterForListView extends ArrayAdapter<ZCPageListData>
{

    private Context context;
    private ZCPageLayout layout = null;
    /**
     * This is the same list given to ArrayAdapter, so getCount and the positions line up with it.
     */
    private List<ZCPageListData> dataList = new ArrayList<>();
    private boolean isCard = false;
    private final ZMLPageComponentsBuilder pageBuilderObj;

    public AdapterForListView(Context context, List<ZCPageListData> dataList, boolean isCard, ZCPageLayout layout, ZMLPageComponentsBuilder pageBuilderObj)
    {
        super(context, 0, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layout = layout;
        this.pageBuilderObj = pageBuilderObj;
        this.isCard = isCard;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View viewToReturn;

        // A new row view is built from the layout on every call; convertView is not reused.
        viewToReturn =  pageBuilderObj.getViewForLayoutObject(layout, true);

        // The observer is attached only when the row has no value stored under adjust_tag.
        if(viewToReturn.getTag(R.id.adjust_tag) == null)
        {
            pageBuilderObj.attachViewTreeObserverToListRow((ViewGroup) viewToReturn, "width");
        }


        setDataValuesForTheView(viewToReturn,dataList.get(position));

        return viewToReturn;
    }

    /**
     * Walks every descendant depth-first. A tagged child that is not a TextView gets no text but
     * is still searched for its own children. Views that are not ViewGroups end the recursion.
     */
    public void setDataValuesForTheView(View viewToReturn,ZCPageListData data)
    {
        if(viewToReturn instanceof ViewGroup)
        {
            ViewGroup viewToReturnGroup = ((ViewGroup) viewToReturn);

            int noOfChildren =viewToReturnGroup.getChildCount();

            for(int i=0; i<noOfChildren; i++)
            {
                View childView = viewToReturnGroup.getChildAt(i);

                String fieldName = (String)childView.getTag(R.id.field_names_tag);

                if (fieldName != null)
                {
                    SpannableStringBuilder builder;
                    builder = getValueToSetFromDataValue(fieldName,data);

                    if(childView instanceof TextView)
                    {
                        if(builder == null)
                        {
                            builder = new SpannableStringBuilder("");
                        }
                        ((TextView)childView).setText(builder);
                    }

                }

                setDataValuesForTheView(childView,data);
            }
        }
    }

    /**
     * Replaces each ${name} in the template with the value of the data entry whose field equals
     * name. Trace for "Name: ${first} ${last}" with first=Ann and last=Lee: "${" is at 6 and "}"
     * is 7 further on, so the code appends "Name: " and "Ann" and cuts the template at 6+7+1=14,
     * leaving " ${last}". The next pass appends " " and "Lee" and leaves an empty string, giving
     * "Name: Ann Lee". Text before a placeholder is added only when its field matches, and text
     * after the last placeholder is never added.
     */
    private SpannableStringBuilder getValueToSetFromDataValue(String fieldName, ZCPageListData data)
    {
        SpannableStringBuilder builder  = new SpannableStringBuilder("");
        String startingIndexStr = "${";
        String closingIndexStr = "}";

        String fieldNameFromStart;
        String tepmFieldName;
        String fieldNameWithCurlBraces;
        int starting_curly_braces_index;
        int closing_curly_braces_index;
        // A null or empty template, or null data, gives an empty builder, never null.
        if(fieldName != null && !fieldName.isEmpty() && data !=null)
        {
            while(true)
            {
                starting_curly_braces_index = fieldName.indexOf(startingIndexStr);
                if(starting_curly_braces_index==-1)
                {
                    return builder;
                }
                fieldNameFromStart = fieldName.substring(starting_curly_braces_index);
                closing_curly_braces_index = fieldNameFromStart.indexOf(closingIndexStr);
                if (closing_curly_braces_index == -1)
                {
                    return builder;
                }
                fieldNameWithCurlBraces = fieldNameFromStart.substring(fieldNameFromStart.indexOf(startingIndexStr), fieldNameFromStart.indexOf(closingIndexStr)+1);
                tepmFieldName = fieldNameWithCurlBraces.substring(fieldNameWithCurlBraces.indexOf(startingIndexStr) +2 , fieldNameWithCurlBraces.indexOf(closingIndexStr));

                for (ZCPageListDataValue dataValue : data.getDataValues())
                {
                    // The first data value with a matching field is used; later entries with the
                    // same field are ignored.
                    if(tepmFieldName.equals(dataValue.getField()))
                    {
                        String appendStr = fieldName.substring(0, starting_curly_braces_index);
                        if (appendStr.length() > 0)
                            builder.append(fieldName.substring(0, starting_curly_braces_index));
                        builder.append(dataValue.getValue());
                        break;
                    }
                }
                // continue after the closing brace of the current placeholder
                fieldName = fieldName.substring(starting_curly_braces_index + closing_curly_braces_index + 1);
            }
        }
        return builder;
    }
}
