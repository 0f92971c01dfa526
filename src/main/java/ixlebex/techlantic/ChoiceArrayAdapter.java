package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.ZCTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the choices of a multi select field with a tick for each selected one. The selection is
 * kept by choice key, so it survives searches and reloads that bring back the same choices as new
 * objects; getSelectedItems returns it, including selected choices not shown at the moment. Each
 * toggle is also reported to the MultiSelectFragment (set/removeSelectedSearchedChoice), which
 * counts the selection for its title.
 */
public class ChoiceArrayAdapter extends ArrayAdapter<ZCChoice> {

	private MultiSelectFragment multiSelectFragment;
	private List<ZCChoice> zcChoices;
	private List<ZCChoice> selectedChoices = new ArrayList<ZCChoice>();
	private LayoutInflater inflater;
	private int resource;
	private int formLayoutType;
	/**
	 * Optional "select all" box kept checked exactly while every shown choice is selected.
	 */
	private CheckBox selectAllCheckBox;

	/**
	 * With selDeselAllItemsState true every choice starts selected; otherwise the given selected
	 * choices are. The row layout is resource, except for form layout types 1 and 3 which have
	 * their own rows.
	 */
	public ChoiceArrayAdapter(MultiSelectFragment multiSelectFragment, Context context, int resource, List<ZCChoice> zcChoices,
			List<ZCChoice> selectedChoices, boolean selDeselAllItemsState, CheckBox selectAllCheckBox, int formLayoutType) {
		super(context, resource, zcChoices);
		this.multiSelectFragment = multiSelectFragment;
		this.resource = resource;
		this.formLayoutType = formLayoutType;
		this.selectAllCheckBox = selectAllCheckBox;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.zcChoices = zcChoices;
		setZCChoicesAndSelChoice(zcChoices, selDeselAllItemsState ? zcChoices : selectedChoices);
	}

	/**
	 * Shows the given choices with the given selection. As in SingleSelectChoiceAdapter, a new
	 * list is copied into the list the adapter was built with, so the adapter keeps showing that
	 * list when the caller adds more choices to it.
	 */
	public void setZCChoicesAndSelChoice(List<ZCChoice> zcChoices, List<ZCChoice> selectedChoices) {
		if (this.zcChoices == null || this.zcChoices == zcChoices) {
			this.zcChoices = zcChoices;
		} else {
			this.zcChoices.clear();
			if (zcChoices != null) {
				this.zcChoices.addAll(zcChoices);
			}
		}
		this.selectedChoices = new ArrayList<ZCChoice>();
		if (selectedChoices != null) {
			for (ZCChoice choice : selectedChoices) {
				if (choice != null && indexOfSelected(choice) == -1) {
					this.selectedChoices.add(choice);
				}
			}
		}
		updateSelectAllCheckBox();
	}

	public List<ZCChoice> getSelectedItems() {
		return new ArrayList<ZCChoice>(selectedChoices);
	}

	public void toggleChecked(int position) {
		ZCChoice choice = zcChoices.get(position);
		int selectedIndex = indexOfSelected(choice);
		if (selectedIndex != -1) {
			selectedChoices.remove(selectedIndex);
			if (multiSelectFragment != null) {
				multiSelectFragment.removeSelectedSearchedChoice(choice);
			}
		} else {
			selectedChoices.add(choice);
			if (multiSelectFragment != null) {
				multiSelectFragment.setSearchedSelectedChoices(choice);
			}
		}
		updateSelectAllCheckBox();
		notifyDataSetChanged();
	}

	private boolean isSelected(ZCChoice choice) {
		return indexOfSelected(choice) != -1;
	}

	private int indexOfSelected(ZCChoice choice) {
		for (int i = 0; i < selectedChoices.size(); i++) {
			ZCChoice selectedChoice = selectedChoices.get(i);
			if (selectedChoice == choice || (selectedChoice.getKey() != null && selectedChoice.getKey().equals(choice.getKey()))) {
				return i;
			}
		}
		return -1;
	}

	private void updateSelectAllCheckBox() {
		if (selectAllCheckBox == null) {
			return;
		}
		boolean isAllSelected = zcChoices != null && !zcChoices.isEmpty();
		if (isAllSelected) {
			for (ZCChoice choice : zcChoices) {
				if (!isSelected(choice)) {
					isAllSelected = false;
					break;
				}
			}
		}
		selectAllCheckBox.setChecked(isAllSelected);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (formLayoutType == ZCTheme.LAYOUT_MATERIAL) {
				convertView = inflater.inflate(R.layout.android_choice_list_multiselect, null);
			} else if (formLayoutType == ZCTheme.LAYOUT_FLAT) {
				convertView = inflater.inflate(R.layout.multi_select_item_new_form_layout, null);
			} else {
				convertView = inflater.inflate(resource, null);
			}
		}
		ZCChoice choice = zcChoices.get(position);
		boolean isChecked = isSelected(choice);
		if (formLayoutType == ZCTheme.LAYOUT_MATERIAL) {
			TextView titleText = (TextView) convertView.findViewById(R.id.recText);
			titleText.setText(choice.getValue());
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.choiceCheckBox);
			checkBox.setChecked(isChecked);
		} else if (formLayoutType == ZCTheme.LAYOUT_FLAT) {
			TextView text = (TextView) convertView.findViewById(R.id.textview);
			if (text != null) {
				text.setText(choice.getValue());
			}
			View tick = convertView.findViewById(R.id.imageview);
			// INVISIBLE keeps the tick's space, so the text does not shift.
			tick.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
		} else {
			TextView text = (TextView) convertView.findViewById(R.id.textview);
			if (text != null) {
				text.setText(choice.getValue());
			}
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.list_choice_item_adapter_checkbox);
			if (checkBox != null) {
				checkBox.setChecked(isChecked);
			}
		}
		return convertView;
	}
}
