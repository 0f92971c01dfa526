/*
 * Lists components that have offline entries, one section per key of the given map, for the
 * pinned-header list of SectionedBaseAdapter. The constructor fixes a section index for each key
 * and computes a flat position-to-component map. It hands this map to a DashboardOptionsFragment
 * found in the hosting activity. Each row shows the component name and a message about its offline
 * entry count. The wording is for failed entries when a network is available and for entries
 * waiting to be submitted when not.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class OfflineCompListAdapter extends SectionedBaseAdapter {

	HashMap<String, List<ZCComponent>> compHashMap = null;
	Context context = null;
	/**
	 * Section index to map key, fixed once in the constructor; every lookup goes through it so
	 * headers and rows stay paired.
	 */
	HashMap<Integer, String> appLinkNameHashMap = null;
	
	boolean isNetworkAvailable = false;

	private LayoutInflater inflator;

	@SuppressWarnings("unchecked")
	public OfflineCompListAdapter(HashMap<String, List<ZCComponent>> entriesHashMap, Context con, boolean isNetworkAvailable) {
		this.compHashMap = entriesHashMap;
		this.context = con;
		this.isNetworkAvailable = isNetworkAvailable;
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		appLinkNameHashMap = new HashMap<Integer, String>();
		// Indices follow the HashMap's iteration order, which is neither sorted nor insertion
		// order, but stays fixed while the map is unchanged.
		Iterator<String> keyIter = entriesHashMap.keySet().iterator();
		int i = 0;
		while (keyIter.hasNext()) {
			appLinkNameHashMap.put(i, keyIter.next());
			i++;
		}
		
		//Setting Component Position HashMap in DashboardOptionsFragment
		HashMap<Integer, ZCComponent> positionHashMap = new HashMap<Integer, ZCComponent>();
		// Each section header takes one slot, as in a flat list where a header precedes its rows:
		// with sections of 2 and 1 components, headers take 0 and 3 and the components get 1, 2
		// and 4.
		int position = 0;
		
		for (int section = 0; section < appLinkNameHashMap.size(); section++)
		{
			List<ZCComponent> listComps = entriesHashMap.get(appLinkNameHashMap.get(section));
			
			position++;
			
			for (int comp = 0; comp < listComps.size(); comp++)
			{
				positionHashMap.put(position, listComps.get(comp));
				position++;
			}
		}
		
		Fragment fragment = null;
		// The fragment's container depends on the hosting activity; any other context, or a
		// different fragment in the container, gets no map.
		if(context instanceof RecentlyVisitedActivity)
		{
			RecentlyVisitedActivity mActivity =(RecentlyVisitedActivity)context;
			fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.parentContainer);
			if (fragment instanceof DashboardOptionsFragment) {
				
				((DashboardOptionsFragment) fragment).setPositionHashMap(positionHashMap);
			}
		} else if(context instanceof ZohoCreatorDashBoardActivity) {
			
			ZohoCreatorDashBoardActivity mActivity =(ZohoCreatorDashBoardActivity)context;
			fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
			if (fragment instanceof DashboardOptionsFragment) {
				
				((DashboardOptionsFragment) fragment).setPositionHashMap(positionHashMap);
			}
		}
	}

	@Override
	public int getSectionCount() {
		return compHashMap.size();
	}

	@Override
	public int getCountForSection(int section) {
		return compHashMap.get(appLinkNameHashMap.get(section)).size();
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView,ViewGroup parentView) {

		if (convertView == null) {
			convertView = inflator.inflate(R.layout.offline_comp_list_item,null);
			// Red count text is applied only when a row view is first created while the network is
			// available.
			if(isNetworkAvailable)
			{
				((ProximaNovaTextView) convertView.findViewById(R.id.offlineentries)).setTextColor(Color.parseColor("#C11916"));
			}
		}

		ZCComponent comp = compHashMap.get(appLinkNameHashMap.get(section)).get(position);
		
		((ProximaNovaTextView) convertView.findViewById(R.id.formdispname)).setText(Html.fromHtml(comp.getComponentName()));
		((ProximaNovaTextView) convertView.findViewById(R.id.offlineentries)).setVisibility(View.VISIBLE);
		// The count view is made visible on every bind because a zero count hides it and views are
		// reused; a count of 3 shows "3 " followed by the plural message.
		if(isNetworkAvailable)
		{
			if (comp.getOfflineEntriesCount() == 1)
				((ProximaNovaTextView) convertView.findViewById(R.id.offlineentries)).setText(context.getResources().getString(R.string.offline_form_message_onefailedentry));
			else if(comp.getOfflineEntriesCount() == 0)
				((ProximaNovaTextView) convertView.findViewById(R.id.offlineentries)).setVisibility(View.GONE);
			else
				((ProximaNovaTextView) convertView.findViewById(R.id.offlineentries)).setText(comp.getOfflineEntriesCount() + " " +context.getResources().getString(R.string.offline_form_message_entriedfailed));
		}
		else
		{
			if (comp.getOfflineEntriesCount() == 1)
				((ProximaNovaTextView) convertView.findViewById(R.id.offlineentries)).setText(context.getResources().getString(R.string.offline_form_message_onenewentry));
			else if(comp.getOfflineEntriesCount() == 0)
				((ProximaNovaTextView) convertView.findViewById(R.id.offlineentries)).setVisibility(View.GONE);
			else
				((ProximaNovaTextView) convertView.findViewById(R.id.offlineentries)).setText(comp.getOfflineEntriesCount() + " " +context.getResources().getString(R.string.offline_form_message_entriessubmit));
		}
				
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {

		if (convertView == null) {
			convertView = inflator.inflate(R.layout.list_header_sectionlist_offline_comp_adap,null);
		}
		
		// Only the text after the last "_split_" is shown, so a key with two separators shows its
		// third piece, and a key without one is shown whole.
		String name = appLinkNameHashMap.get(section);
		String[] nameArray = name.split("_split_");
		
		((ProximaNovaTextView) convertView.findViewById(R.id.list_header_title_sectionlist)).setText(appLinkNameHashMap.get(section).split("_split_")[nameArray.length-1]);
		return convertView;
	}

}
