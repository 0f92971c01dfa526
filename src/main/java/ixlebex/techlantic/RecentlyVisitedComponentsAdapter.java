/*
 * Feeds a pinned-header sectioned list of recently accessed components grouped by an integer key.
 * sectionMap holds each key's components, and keySet holds the same keys sorted ascending, so
 * section n means the n-th smallest key. The header for that key takes its date from
 * accessedComponentsDate at the key's index. Every setter swaps in the caller's list or map by
 * reference, rebuilds keySet from the current map and calls notifyDataSetChanged. Rows show the
 * component name, then app and owner, then time, and headers show Today, Yesterday or a formatted
 * date.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class RecentlyVisitedComponentsAdapter extends SectionedBaseAdapter
{
	/**
	 * Indexed by section key, not by section position: with keys [2, 5, 9], section 1 reads
	 * element 5, so every key must be a valid index into this list.
	 */
	private List<AccessedComponents> accessedComponentsDate;
	private HashMap<Integer, List<AccessedComponents>> sectionMap = new HashMap<Integer, List<AccessedComponents>>();
	private Context context;
	private LayoutInflater inflator;
	/**
	 * Sorted copy of sectionMap's keys, rebuilt on each data change; e.g. keys {9, 2, 5} give [2,
	 * 5, 9], and section 0 maps to key 2.
	 */
	private List<Integer> keySet =new ArrayList<Integer>();
	/**
	 * Scratch holder for the view being built by the two view methods; it carries nothing between
	 * calls.
	 */
	private View view;
	
	public RecentlyVisitedComponentsAdapter(Context context,List<AccessedComponents> accessedComponentsDate,HashMap<Integer, List<AccessedComponents>> sectionMap)
	{
		this.accessedComponentsDate=accessedComponentsDate;
		this.sectionMap = sectionMap;
		this.context = context;
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		createKeySet();
	}
	
	/**
	 * Does the same rebuild as createKeySet, written inline, after both data sources are replaced.
	 */
	public void updateResults(List<AccessedComponents> accessedComponentsDate, HashMap<Integer, List<AccessedComponents>> sectionMap)
	{
		this.accessedComponentsDate = accessedComponentsDate;
		this.sectionMap = sectionMap;
		keySet.clear();
		TreeSet<Integer> sortedKeys = new TreeSet<Integer>(this.sectionMap.keySet());
		int keyInt;
		Iterator<Integer> sortedKeysIterator = sortedKeys.iterator();
		while(sortedKeysIterator.hasNext())
		{
			keyInt = sortedKeysIterator.next();
			keySet.add(keyInt);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * keySet is rebuilt from the existing sectionMap even though only the date list changes here.
	 */
	public void setAccessedComponentsDate(List<AccessedComponents> accessedComponentsDate) {
		this.accessedComponentsDate = accessedComponentsDate;
		keySet.clear();
		createKeySet();
		notifyDataSetChanged();
	}


	public void setSectionMap(HashMap<Integer, List<AccessedComponents>> sectionMap) {
		this.sectionMap = sectionMap;
		keySet.clear();
		createKeySet();
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the caller's own list and map, since they are held by reference, not copied.
	 */
	public void clear() {
		accessedComponentsDate.clear();
		sectionMap.clear();
		keySet.clear();
		notifyDataSetChanged();
	}
	
	@Override
    public AccessedComponents getItem(int section, int position)
    {
        // section must be below keySet's size and position below that section's list size.
        return (sectionMap.get(keySet.get(section))).get(position);
    }

    @Override
    public int getSectionCount()
    {
        // Matches keySet's size as long as keySet was last rebuilt from this same map.
        return sectionMap.size();
    }

    @Override
    public int getCountForSection(int section)
    {
        return (sectionMap.get(keySet.get(section))).size();
    }

    @Override
    public long getItemId(int section, int position)
    {
        // Every item reports id 0.
        return 0;
    }
    
    private void createKeySet()
    {
    	// This only appends, so each caller clears keySet first to avoid duplicate keys; TreeSet
    	// orders the keys ascending.
    	TreeSet<Integer> sortedKeys = new TreeSet<Integer>(sectionMap.keySet());
		int keyInt;
		Iterator<Integer> sortedKeysIterator = sortedKeys.iterator();
		while(sortedKeysIterator.hasNext())
		{
			keyInt = sortedKeysIterator.next();
			keySet.add(keyInt);
		}
    }

    
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its three texts are reset; a new row is inflated with
        // no parent.
        view = convertView;
        if (view == null) {
            view = inflator.inflate(R.layout.recently_accessed_list_item, null);
        } else {
            view = convertView;
        }
        ((ProximaNovaTextView) view.findViewById(R.id.component_item)).setText((sectionMap.get(keySet.get(section))).get(position).getComponentName());
        ((ProximaNovaTextView) view.findViewById(R.id.recent_components_secondary)).setText((sectionMap.get(keySet.get(section))).get(position).getAppName() + " - " + (sectionMap.get(keySet.get(section))).get(position).getAppOwner());
        ((ProximaNovaTextView) view.findViewById(R.id.recent_components_time)).setText((sectionMap.get(keySet.get(section))).get(position).getTime());
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        view = convertView;
        if (view == null) {
            view = inflator.inflate(R.layout.list_header_sectionlist, null);
            // Inflating with no parent leaves no layout params, so list-compatible ones are set
            // explicitly.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Density converts dp to pixels: at a density of 2.0 the 6dp padding becomes 12px and
            // the 15dp margin and padding become 30px.
            float scale = context.getResources().getDisplayMetrics().density;
            RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.sectionlist_header_parent_layout);
            parentLayout.setPadding(0, (int) (6 * scale), 0, (int) (6 * scale));
            // This styling is done only when a header is first inflated; recycled headers keep it.
            parentLayout.setBackgroundColor(Color.parseColor("#efefef"));
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) view.findViewById(R.id.sectionlist_header_title_layout)).getLayoutParams();
            contentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ViewGroup.MarginLayoutParams indicationLayoutParams = (ViewGroup.MarginLayoutParams) ((ProximaNovaTextView) view.findViewById(R.id.section_HeaderIcon_TextView)).getLayoutParams();
            indicationLayoutParams.leftMargin = (int) (15 * scale);
            indicationLayoutParams.topMargin = 0;
            ((ProximaNovaTextView) view.findViewById(R.id.list_header_title_sectionlist)).setPadding((int) (15 * scale), 0, 0, 0);
        } else {
            view = convertView;
        }
        ((ProximaNovaTextView) view.findViewById(R.id.list_header_title_sectionlist)).setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        // The section's date string is compared, ignoring case, with the strings MobileUtil gives
        // for today and yesterday; any other date is shown through getDateValueInNormalDateFormat.
        if ((MobileUtil.getCurentDate()).equalsIgnoreCase(accessedComponentsDate.get(keySet.get(section)).getDateValue())) {
            ((ProximaNovaTextView) view.findViewById(R.id.list_header_title_sectionlist)).setText(context.getResources().getString(R.string.recordlisting_customsearch_label_today));
        } else if ((MobileUtil.getYesterdayDate()).equalsIgnoreCase(accessedComponentsDate.get(keySet.get(section)).getDateValue())) {
            ((ProximaNovaTextView) view.findViewById(R.id.list_header_title_sectionlist)).setText(context.getResources().getString(R.string.recordlisting_customsearch_label_yesterday));
        } else {
            ((ProximaNovaTextView) view.findViewById(R.id.list_header_title_sectionlist)).setText(accessedComponentsDate.get(keySet.get(section)).getDateValueInNormalDateFormat());
        }
        return view;
    }

}
