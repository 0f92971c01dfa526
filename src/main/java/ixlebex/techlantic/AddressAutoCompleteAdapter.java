/*
 * Supplies address suggestions to an auto-complete text field. The framework calls
 * performFiltering on a worker thread, which asks MobileUtil's geocoder lookup for at most mLimit
 * matches. publishResults then swaps the matches into addressList and refreshes the list. getView
 * shows each address's display text, optionally with a divider, and with a select arrow that
 * copies the address into the bound edit text.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddressAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Maximum number of addresses requested per lookup; every constructor replaces the default.
     */
    private int mLimit = 10;
    private boolean isDividerNeeded = false;
    private List<SearchedAddress> addressList = new ArrayList<SearchedAddress>();
    private Context mContext;
    private ProximaNovaEditText locationText = null;
    /**
     * True only when built with a locationText, which the select arrow's click handler writes
     * into.
     */
    private boolean isUseIconNeeded = false;
    /**
     * Latest query given to performFiltering; publishResults compares against it so that results
     * from an older lookup do not overwrite newer ones.
     */
    private String currentSearchString = "";

    public AddressAutoCompleteAdapter(Context context, int limit) {
        mContext = context;
        mLimit = limit;
    }
    
    public AddressAutoCompleteAdapter(Context context, int limit, boolean needDivider) {
        mContext = context;
        mLimit = limit;
        isDividerNeeded = needDivider;
    }
    
    public AddressAutoCompleteAdapter(Context context, int limit, boolean needDivider, ProximaNovaEditText locationText) {
        mContext = context;
        mLimit = limit;
        isDividerNeeded = needDivider;
        this.locationText = locationText;
        isUseIconNeeded = true;
    }

    @Override
    public int getCount() {
        if(addressList != null) {
            return addressList.size();
        }
        return 0;
    }

    @Override
    public SearchedAddress getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.address_autocomplete_list_item,
                    parent, false);
        }
        final LinearLayout selectFormLay = (LinearLayout) convertView.findViewById(R.id.autoCompleteselectArrowLay);
        final TextView text1 = (TextView) convertView.findViewById(R.id.text1);
        
        text1.setText(getItem(position).getDisplayAddress());
        
        // The divider is only switched on here; when not needed it keeps the visibility set in the
        // row layout.
        if(isDividerNeeded){
        	View divider = convertView.findViewById(R.id.listviewdivider);
        	divider.setVisibility(View.VISIBLE);
        }
        if(isUseIconNeeded) {
            selectFormLay.setVisibility(View.VISIBLE);
            
            selectFormLay.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Clearing first and then appending leaves the cursor at the end of the copied
                    // address.
                    locationText.setText("");
                    locationText.append("" + text1.getText());
                }
            });
        } else {
            selectFormLay.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call; all of them share currentSearchString through the
        // adapter.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint yields empty results with count 0 and leaves
                // currentSearchString unchanged.
                if (constraint != null) {
                    currentSearchString = constraint.toString();
                    // This local list shadows the field; the field changes only in publishResults,
                    // on the UI thread.
                    List<SearchedAddress> addressList = findAddress(mContext, constraint.toString());
                    filterResults.values = addressList;
                    filterResults.count = addressList.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
			@Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                if (results != null) {
                    // Example: typing "ab" then "abc" starts two lookups. If the "ab" lookup
                    // finishes last, its constraint no longer equals "abc", so its results are
                    // dropped.
                    if(contraint != null && contraint.toString().equals(currentSearchString)){
                        addressList = (List<SearchedAddress>) results.values;
                        notifyDataSetChanged();
                    }
                } else {
                    // Reached only if the framework passes null results; the list is marked
                    // invalid instead of refreshed.
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }

    private  List<SearchedAddress> findAddress(Context context, String locationName) {
        return MobileUtil.getSearchedAddressFromGeocoder(context, locationName, mLimit);
    }
}
