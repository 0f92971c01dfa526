/*
 * RecyclerView adapter that shows each ZCPageListData as a row built from one ZCPageLayout by the
 * page builder. onCreateViewHolder builds one row view per holder and gives it a card look when
 * asked. onBindViewHolder fills the row through the builder's own binding method, passing this
 * adapter's thread pool, and attaches the builder's page-list width observer when the row has no
 * adjust tag. The class also has its own tree walker and ${field} template filler, which set text
 * on TextViews directly.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListDataValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdapterForRecyclerView extends RecyclerView.Adapter<AdapterForRecyclerView.ViewHolder> {

    private Context context;
    private ZCPageLayout layout = null;
    private List<ZCPageListData> dataList = new ArrayList<>();
    private ZMLPageComponentsBuilder pageBuilderObj;
    private boolean isCard = false;
    /**
     * Fixed pool of five threads with an unbounded queue, so extra tasks wait instead of being
     * rejected. It is passed to the builder on every bind.
     */
    private ExecutorService pool;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The same view that is given to the base class, kept in a public field so binding can
         * reach it.
         */
        public View itemView;

        public ViewHolder(View viewLayout)
        {
            super(viewLayout);
            this.itemView = viewLayout;
        }
    }

    public AdapterForRecyclerView(Context context, List<ZCPageListData> data, ZCPageLayout layout, ZMLPageComponentsBuilder pageBuilderObj, boolean isCard)
    {
        this.context = context;
        this.dataList = data;
        this.layout = layout;
        this.pageBuilderObj = pageBuilderObj;
        this.isCard = isCard;
        // The pool belongs to this adapter; its idle threads end after a minute, so none stay
        // alive after the adapter is gone.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        pool = executor;
    }

    @Override
    public AdapterForRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each holder gets its own view built from the layout. Holders are recycled, so a row view
        // is built only when a new holder is needed.
        final View viewLayout = pageBuilderObj.getViewForLayoutObject(layout, true);

        // The card look is applied only when the row's root view is a CustomLinearLayout; any
        // other root is left as it was built.
        if(isCard && (viewLayout instanceof CustomLinearLayout))
        {
            ((CustomLinearLayout)viewLayout).setCornerRadius(pageBuilderObj.getDPValue("4"));
            // The strings "4" and "2" are passed to the builder's getDPValue to get the corner
            // radius and the elevation.
            ViewCompat.setElevation(viewLayout, pageBuilderObj.getDPValue("2"));
        }

        return new AdapterForRecyclerView.ViewHolder(viewLayout);
    }

    @Override
    public void onBindViewHolder(AdapterForRecyclerView.ViewHolder holder, int position)
    {
        ZCPageListData data = dataList.get(position);
        // Binding a recycled holder overwrites the text it shows with the new row's data.
        pageBuilderObj.setDataValuesForTheView(holder.itemView,data,pool);

        // The same adjust_tag check as in the list adapter, but this one uses the page-list
        // observer.
        if(holder.itemView.getTag(R.id.adjust_tag) == null)
        {
            pageBuilderObj.attachViewTreeObserverToPageList((ViewGroup) holder.itemView, "width");
        }
    }




    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    /**
     * Returns the row at the given position; positions outside 0 to getItemCount()-1 throw
     * IndexOutOfBoundsException.
     */
    public ZCPageListData getItem(int position)
    {
        return dataList.get(position);
    }


    /**
     * Visits every descendant depth-first. Each TextView with a field-names tag gets its template
     * filled from data; other tagged views are only searched further.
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
     * Fills ${name} placeholders from the data values. For "Total: ${qty} pcs" with qty=3: "${" is
     * at 7 and "}" is 5 further on, so the code appends "Total: " and "3" and cuts the template at
     * 7+5+1=13, leaving " pcs". That has no "${", so the result is "Total: 3". If no entry matches
     * qty, nothing is added for that placeholder, not even "Total: ".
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
        // A null or empty template, or null data, returns an empty builder.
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
