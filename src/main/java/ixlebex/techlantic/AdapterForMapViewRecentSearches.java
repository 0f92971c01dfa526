/*
 * Shows searched addresses as rows labelled with their display address, and adds a recent-search
 * icon when the constructor flag is set. The row's radio button is always hidden.
 * updateSearchedAddressList replaces the rows in place, reusing the list given to the constructor.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.List;

public class AdapterForMapViewRecentSearches extends ArrayAdapter<SearchedAddress> {

	private Context context;

	private List<SearchedAddress> searchedAddressList;
	private LayoutInflater vi;
	private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
	private boolean isShowRecentSearchIcon = false;


	public AdapterForMapViewRecentSearches(Context context, List<SearchedAddress> objects, boolean isShowRecentSearchIcon) {

		super(context, 0, objects);
		this.context = context;
		this.searchedAddressList = objects;
		this.isShowRecentSearchIcon = isShowRecentSearchIcon;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vv = convertView;
		if (vv == null) {
			vv = vi.inflate(R.layout.list_item_map_search_list_item, null);
		}

		ProximaNovaTextView title = (ProximaNovaTextView) vv.findViewById(R.id.choiceNameMultiSelect);

		// A null entry leaves the label from whatever row the recycled view last showed.
		if (title != null && searchedAddressList.get(position) != null) {			
			title.setText(searchedAddressList.get(position).getDisplayAddress());
		}
		ProximaNovaTextView recentIcon = (ProximaNovaTextView) vv.findViewById(R.id.recent_search_icon);
		if(isShowRecentSearchIcon) {
			recentIcon.setVisibility(View.VISIBLE);
		} else {
			recentIcon.setVisibility(View.GONE);
		}
		RadioButton tickView = (RadioButton) vv.findViewById(R.id.tickImgchoiceNameMultiSelect);
		tickView.setVisibility(View.GONE);		

		return vv;
	}

	public void updateSearchedAddressList(List<SearchedAddress> searchedAddresses) {
		// The list passed at construction is cleared and refilled, so the caller's list and the
		// adapter's contents change together. Passing that same list here empties it before the
		// copy, which leaves no rows.
		this.searchedAddressList.clear();
		this.searchedAddressList.addAll(searchedAddresses);
		notifyDataSetChanged();

	}

}
