/*
 * Shows search results, each a map of strings, as plain rows labelled by their display_name entry.
 * The row layout's radio button is hidden, so rows carry no selection, and toggleChecked only asks
 * the list to redraw.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.List;

public class AdapterForMapRecentSearchList extends ArrayAdapter<HashMap<String, String>>{

	private Context context;
	private List<HashMap<String, String>> geoSearchResults;
	private LayoutInflater vi;
	private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();

	public AdapterForMapRecentSearchList(Context context, List<HashMap<String, String>> objects) {

		super(context, 0, objects);
		this.context = context;
		this.geoSearchResults = objects;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vv = convertView;
		// A row is inflated only when no recycled view is offered. A recycled row is reused as it
		// is and only its label is overwritten below.
		if (vv == null) {
			vv = vi.inflate(R.layout.list_item_map_search_list_item, null);
		}

		ProximaNovaTextView title = (ProximaNovaTextView) vv.findViewById(R.id.choiceNameMultiSelect);

		if (title != null) {			
			// A result with no display_name entry gives null, which is passed to setText as it is.
			title.setText(geoSearchResults.get(position).get("display_name"));
		}
		RadioButton tickView = (RadioButton) vv.findViewById(R.id.tickImgchoiceNameMultiSelect);
		tickView.setVisibility(View.GONE);
		return vv;
	}


	private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleChecked(position);
			}
		};
	}


	public void toggleChecked(int position) {
		notifyDataSetChanged();
	}	

}
