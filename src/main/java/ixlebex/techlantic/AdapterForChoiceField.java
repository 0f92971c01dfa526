/*
 * Backs a list of choices for one form field and tracks which rows are selected in a map from row
 * position to a flag. The constructor fills that map from the field's record value by comparing
 * choice values. The toggle and set methods then change it, and getCheckedItems reads it back. The
 * field's type decides whether a toggle flips one row on its own or clears the other rows first.
 * getView draws each row from the same map, so toggleChecked requests a redraw itself but the two
 * set methods do not.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterForChoiceField extends ArrayAdapter<ZCChoice> {

	private Context context;
	private List<ZCChoice> choices;
	private LayoutInflater vi;
	/**
	 * Holds one entry for each position from 0 to the list size minus one, all put by the
	 * constructor. getView and getCheckedItems unbox these entries, so a position with no entry
	 * would fail there.
	 */
	private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
	private ZCField zcField;

	public AdapterForChoiceField(Context context, List<ZCChoice> objects,
			ZCField zcField) {

		super(context, 0, objects);
		this.context = context;
		this.choices = objects;
		this.zcField = zcField;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < objects.size(); i++) {
			checked.put(i, false);
		}
		if (ZCFieldType.isMultiChoiceField(zcField.getType())) {
			List<ZCChoice> selectedValues = zcField.getRecordValue()
					.getChoiceValues();
			// Matching is by display value, not key: a choice is checked if any selected choice
			// has the same value, and a duplicate match only marks it again.
			for (int i = 0; i < objects.size(); i++) {
				ZCChoice zcChoice = objects.get(i);
				for (int j = 0; j < selectedValues.size(); j++) {
					if (zcChoice.getValue().equals(
							selectedValues.get(j).getValue())) {
						checked.put(i, true);
					}
				}
			}
		} else {
			// A single-choice field compares each choice's value with the record's selected
			// choice value.
			ZCChoice selectedValue = zcField.getRecordValue().getChoiceValue();
			for (int i = 0; i < objects.size(); i++) {
				if (selectedValue != null && objects.get(i).getValue()
						.equals(selectedValue.getValue())) {
					checked.put(i, true);
				}
			}
		}
	}

	public List<ZCChoice> getChoices() {
		return choices;
	}

	/**
	 * @param position - Item position which has to be toggled
	 */
	public void toggleChecked(int position) {
		if (ZCFieldType.isMultiChoiceField(zcField.getType())) {
			if (checked.get(position) == true) {
				checked.put(position, false);
			} else {
				checked.put(position, true);
			}
		} else {
			// For a single-choice field the other rows are cleared first and this row is then
			// flipped, so tapping the row that is already selected leaves no row selected.
			for(int index = 0 ; index < choices.size() ; index++){
				if(index!=position){
					checked.put(index, false);
				}
			}		
			if (checked.get(position) == true) {
				checked.put(position, false);
			} else {
				checked.put(position, true);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * set the items checked for muti-select fields
	 * 
	 * @param selectedItems
	 *            - ALl the items to be checked
	 */
	public void setItemsCheckedMultiSelect(List<ZCChoice> selectedItems) {
		// Matching here is by key, while the constructor matches by value. Every row is reset
		// first, so afterwards exactly the rows whose key appears in selectedItems are checked.
		for (int i = 0; i < choices.size(); i++) {
			checked.put(i, false);
		}
		for (int i = 0; i < choices.size(); i++) {
			for (int j = 0; j < selectedItems.size(); j++) {
				if (choices.get(i).getKey()
						.equals(selectedItems.get(j).getKey())) {
					checked.put(i, true);
				}
			}
		}

	}
	
	/**
	 * Sets the selected item by getting key of ZCChoice
	 * @param selectedItem ZCChoice which is to be marked as selected.
	 */
	public void setItemCheckedSingleSelect(ZCChoice selectedItem) {
		// Only sets matching rows to true and clears none, so rows checked earlier stay checked
		// unless the caller resets them.
		for (int i = 0; i < choices.size(); i++) {
				if (choices.get(i).getKey().equals(selectedItem.getKey())) {
					checked.put(i, true);
				}
		}
	}

	/**
	 * Get all the checked items
	 * 
	 * @return List with all checked items
	 */
	public List<ZCChoice> getCheckedItems() {
		List<ZCChoice> selectedItems = new ArrayList<ZCChoice>();
		// Walks positions in order, so the result follows the order of the choices, not the order
		// in which they were picked.
		for (int i = 0; i < checked.size(); i++) {
			if (checked.get(i) == true) {
				selectedItems.add(choices.get(i));
			}
		}
		return selectedItems;

	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vv = convertView;
		if (vv == null) {
			vv = vi.inflate(R.layout.list_item_choice_liveform, null);
		}

		LinearLayout choiceLayout = (LinearLayout) vv.findViewById(R.id.choicelinearlayout);

		ProximaNovaTextView title = (ProximaNovaTextView) vv.findViewById(R.id.choiceNameFormLive);

		if (title != null) {			
			title.setText(choices.get(position).getValue());
			title.setTextStyle(ProximaNovaTextStyle.NORMAL);
		}
		ProximaNovaTextView tickView = (ProximaNovaTextView) vv
				.findViewById(R.id.tickImgchoiceNameFormLive);

		View div_before = vv.findViewById(R.id.divider_berfore_select);
		View div_after = vv.findViewById(R.id.divider_after_select);
		// Row 0 gets the top-corner background and the last row the bottom-corner one; in a
		// one-row list the position 0 case wins. A checked row shows the divider after it and
		// hides the one before it, the reverse of an unchecked row.
		if (checked.get(position) == true) {
			tickView.setVisibility(View.VISIBLE);
			if(position == 0){

				choiceLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_for_listview_item_tl_tr_selected));
			}
			else if(position == choices.size() - 1) {

				choiceLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_for_listview_item_bl_br_selected));
			}
			else {

				choiceLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_for_listview_item_middle_selected));
			}
			div_after.setVisibility(View.VISIBLE);
			div_before.setVisibility(View.GONE);
		} else {
			tickView.setVisibility(View.INVISIBLE);
			if(position == 0){

				choiceLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_for_listview_item_tl_tr));
			}
			else if(position == choices.size() - 1) {

				choiceLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_for_listview_item_bl_br));
			}
			else {

				choiceLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_for_listview_item_middle));
			}
			div_after.setVisibility(View.GONE);
			div_before.setVisibility(View.VISIBLE);

		}
		return vv;
	}

	/**
	 * Returns the live map itself, so changes made through it alter what getView and
	 * getCheckedItems see.
	 */
	public HashMap<Integer, Boolean> getCheckedHashMap() {
		return checked;
	}

}
