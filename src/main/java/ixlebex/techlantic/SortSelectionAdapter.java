/*
 * Shows a list of strings as radio-button rows with at most one selected, keeping that state in
 * selectionMap keyed by position. The constructor marks the first entry equal to selectedItem.
 * toogleSelect moves or clears the selection and returns the new choice for the caller to apply.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.List;

/*
 * 
 * This is the customized Adapter class used to show the list of values in single select choice format in sort options
 * 
 */
public class SortSelectionAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<String> choiceList;
	HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
	Context context;
	boolean isFixedFontSize = false;

	public SortSelectionAdapter(Context context, List<String> choiceList, String selectedItem, boolean isFixedFontSize) {
		super();
		this.context = context;
		this.choiceList = choiceList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each position from 0 to size-1 gets an entry up front because getView and toogleSelect
		// unbox the map value directly.
		for (int i = 0; i < choiceList.size(); i++) {
			selectionMap.put(i, false);
		}
		if (selectedItem != null) {
			int index = choiceList.indexOf(selectedItem);
			if (index != -1) {
				selectionMap.put(index, true);
			}
		}
		this.isFixedFontSize = isFixedFontSize;
	}

	@Override
	public int getCount() {
		return choiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return choiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	/*
	 * 
	 * This method is used to toggle the selected choice
	 * 
	 */
	public String toogleSelect(int position) {
		// E.g. with [A, B, C] and B selected, toogleSelect(1) clears B and returns null, while
		// toogleSelect(2) selects only C and returns "C".
		String selectedField = null;
		if (selectionMap.get(position)) {
			selectionMap.put(position, false);
		} else {
			for (int i = 0; i < choiceList.size(); i++) {
				if (i == position) {
					selectionMap.put(i, true);
					selectedField = choiceList.get(position);
				} else {
					selectionMap.put(i, false);
				}
			}
		}
		return selectedField;
	}
	
	
	/*
	 * 
	 * This method is used to inflate the view based on the selected choice
	 * 
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.single_select_choice_item_layout, null);
		}
		final ProximaNovaTextView recText = (ProximaNovaTextView) convertView.findViewById(R.id.recText);
		recText.setText(choiceList.get(position));
		
		RadioButton rb = (RadioButton) convertView.findViewById(R.id.radioButton);
		// The radio button is set in both branches because convertView may arrive checked from
		// another row.
		if (selectionMap.get(position)) {
			rb.setChecked(true);
		} else {
			rb.setChecked(false);
		}
		return convertView;
	}

}
