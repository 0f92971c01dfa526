package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.ZCTheme;

import java.util.HashMap;
import java.util.List;

/*
 * 
 * this is a custom adapter class to show single select choice items like radio button and in new form layout 
 * 
 */
public class SingleSelectChoiceAdapter extends ArrayAdapter<ZCChoice>{
	/**
	 * Host activity; toggleChecked casts it to SingleSelectChoiceActivity, so the adapter must be
	 * created from that activity.
	 */
	private Context context;
	private List<ZCChoice> zcChoices;
	private LayoutInflater vi;
	//to know whether the choice needs to show in form layout or not
	private int formLayoutType;
	private ZCChoice selChoice;
	private HashMap<ZCChoice, Boolean> checkedChoice;
	//to check whether this request is from crm or not
	//bcoz in case of crm, the single select choice should be show as normal list item (not check boxes)
	private boolean isCRM;
	
	/**
	 * Resource id 0 is passed to ArrayAdapter because getView inflates its own layouts.
	 */
	public SingleSelectChoiceAdapter(Context context, List<ZCChoice> zcChoices, ZCChoice selChoice, int formLayoutType,boolean isCRM) {
		super(context, 0, zcChoices);
		// Must exist before setZCChoicesAndSelChoice runs below, since that method clears and
		// fills it.
		checkedChoice = new HashMap<ZCChoice, Boolean>(); 
		this.context = context;
		// Set before the call below, so the call sees the same list instance and keeps it rather
		// than clearing and copying it into itself.
		this.zcChoices = zcChoices;
		this.selChoice = selChoice;
		this.formLayoutType = formLayoutType;
		//initialize checkedChoice hashmap
		setZCChoicesAndSelChoice(zcChoices, selChoice);
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isCRM = isCRM;
	}
	
	@Override
	public int getCount() {
		return zcChoices.size();
	}
	
	/**
	 * 
	 * Description:
	 * Sets the choice list and the selected choice and rebuilds the checked state
	 * 
	 */
	public void setZCChoicesAndSelChoice(List<ZCChoice> zcChoices, ZCChoice selChoice) {
		//in order to reflect to updated choice positions on each search, place every search result in the same list. 
		if(this.zcChoices == null || this.zcChoices == zcChoices){
			// Same instance: clear() followed by addAll() of that list would leave it empty, so
			// the reference is kept as is.
			this.zcChoices = zcChoices;
		}else{
			// A different list is copied into the held one, so the list ArrayAdapter was built
			// with shows the new results.
			this.zcChoices.clear();
			this.zcChoices.addAll(zcChoices);
		}
		this.selChoice = selChoice;
		checkedChoice.clear();
		// A null key maps to false, so looking up a null choice yields false instead of null.
		checkedChoice.put(null, false);
		// Keys are compared case-insensitively, and every choice whose key matches is marked
		// checked.
		for (int i = 0; i < zcChoices.size(); i++) {
			if (selChoice == null) {
				checkedChoice.put(zcChoices.get(i), false);
			} else if(selChoice != null && zcChoices.get(i).getKey().equalsIgnoreCase(selChoice.getKey())){ 
				checkedChoice.put(zcChoices.get(i), true);
			} else {
				checkedChoice.put(zcChoices.get(i), false);
			}
		}
	}
	
	@Override
	public ZCChoice getItem(int i) {
		return zcChoices.get(i);
	}
	
	
	/**
	 * 
	 * Description:
	 * Replaces the choice list and keeps the current selected choice
	 * 
	 */
	public void setChoices(List<ZCChoice> zcChoices) {
		setZCChoicesAndSelChoice(zcChoices, selChoice);
	}
	
	/**
	 * 
	 * Description:
	 * Sets the selected choice on the current choice list
	 * 
	 */
	public void setSelectedChoice(ZCChoice zcChoice){
		setZCChoicesAndSelChoice(zcChoices, zcChoice);
	}
	
	/**
	 * 
	 * Description:
	 * This method to toggle check on selected items
	 */
	public void toggleChecked(int position) {
		// Unchecks every other choice, then flips the tapped one, so at most one is checked.
		// Tapping the checked item leaves none checked.
		for (int i = 0; i < zcChoices.size(); i++) {
			if (!zcChoices.get(i).equals(zcChoices.get(position))) {
				// Unboxing throws NullPointerException for a choice that has no map entry.
				if (checkedChoice.get(zcChoices.get(i)) == true) {
					checkedChoice.put(zcChoices.get(i), false);
				}
			}
		}
		if (checkedChoice.get(zcChoices.get(position))) {
			checkedChoice.put(zcChoices.get(position), false);
		} else {
			checkedChoice.put(zcChoices.get(position), true);
		}
		// Reports the first checked choice to the host. Unchecked rows before it report null
		// first; the last call wins, so null is reported when nothing is checked.
		for (int i = 0; i < zcChoices.size(); i++) {
			if (checkedChoice.get(zcChoices.get(i))) {
				((SingleSelectChoiceActivity) context).setSearchedSelectedChoices(zcChoices.get(i));
				break;
			}else{
				((SingleSelectChoiceActivity) context).setSearchedSelectedChoices(null);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first checked choice, or null when none is checked.
	 */
	public ZCChoice getCheckedItem() {
		for (int i = 0; i < zcChoices.size(); i++) {
			if (checkedChoice.get(zcChoices.get(i))) {
				return zcChoices.get(i);
			}
		}
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Layout type 3 uses the new form row, 1 uses the radio-button row, and any other
			// value uses the tick-image row.
			if (formLayoutType == ZCTheme.LAYOUT_FLAT) {
				v = vi.inflate(R.layout.single_select_item_new_form_layout,null);
			} else if (formLayoutType == ZCTheme.LAYOUT_MATERIAL) {
				v = vi.inflate(R.layout.android_choice_list_item,null);
			} else {
				v = vi.inflate(R.layout.choice_single_select,null);
			}
		}
		TextView tv = (TextView) v.findViewById(R.id.recText);
		tv.setText(zcChoices.get(position).getValue());
		if (formLayoutType == ZCTheme.LAYOUT_MATERIAL) {
			RadioButton rb = (RadioButton) v.findViewById(R.id.radioButton);
			// for crm, single select choice should be shown as normal list (without check boxes) 	
			if(isCRM){
				// For CRM the radio button is hidden. It is never made visible again, which holds
				// because isCRM is fixed for the adapter's life.
				rb.setVisibility(View.GONE);
			}else if (checkedChoice.get(zcChoices.get(position)) != null && checkedChoice.get(zcChoices.get(position)) == true) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			
		} else {
			if (checkedChoice.get(zcChoices.get(position))) {
				v.findViewById(R.id.tickImg).setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the tick's space, so row text does not shift
				// when selection changes.
				v.findViewById(R.id.tickImg).setVisibility(View.INVISIBLE);
			}
		}
		return v;
	}
}
