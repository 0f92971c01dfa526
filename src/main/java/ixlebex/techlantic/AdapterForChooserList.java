package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows a list of strings with radio buttons and keeps the selection in a map from position to
 * flag. Either a position or a matching string sets the first selection. toggleChecked then moves
 * it, and getSelectedPosition and getSelectedString read it back.
 */
public class AdapterForChooserList extends ArrayAdapter<String> {

	private Context context;
	private List<String> chooserList;
	private LayoutInflater vi;
	private int selPos = -1;
	private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
	String currentString;

	
	/**
	 * Leaves currentString empty, so a later setInitialValue call matches only empty strings. A
	 * position outside the list leaves every row unchecked.
	 */
	public AdapterForChooserList(Context context, List<String> objects, int currentStringPosition) {

		super(context, 0, objects);
		this.context = context;
		this.chooserList = objects;
		this.currentString ="";
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < objects.size(); i++) {
			if(currentStringPosition == i){
				checked.put(i, true);
			} else {
				checked.put(i, false);
			}
		}
	}
	
	
	public AdapterForChooserList(Context context, List<String> objects, String currentString) {

		super(context, 0, objects);
		this.context = context;
		this.chooserList = objects;
		this.currentString = currentString;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setInitialValue();
	}
 
	
	public void setInitialValue(){
		for (int i = 0; i < chooserList.size(); i++) {
			checked.put(i, false);
		}
		// If the string occurs more than once, each match is checked and selPos ends at the last
		// one.
		for (int i = 0; i < chooserList.size(); i++) {
			if(currentString.equals(chooserList.get(i))){
				checked.put(i, true);
				selPos=i;
			}
		}
	}
	
	public int getSelectedPosition() {
		// The last checked position wins. When none is checked, selPos keeps its old value, which
		// is -1 if nothing was ever selected.
		for (int i = 0; i < checked.size(); i++) {
			if (checked.get(i) == true) {
				selPos = i;
			}
		}
		return selPos;
	}
	

	public void toggleChecked(int position) {
		for (int i = 0; i < chooserList.size(); i++) {
			if (i != position) {
				checked.put(i, false);
			} else {
				checked.put(i, true);
			}
		}
		notifyDataSetChanged();
	}
	


	/**
	 * Method to get the stored value of the checked item
	 * @param position
	 * @return boolean
	 */
	public boolean isChecked(int position) {
		return checked.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vv = convertView;
		if (vv == null) {
			vv = vi.inflate(R.layout.chooser_list_view, null);
		}
		TextView title = (TextView) vv.findViewById(R.id.chooserNameFormProp);
		title.setText(chooserList.get(position));

		RadioButton tickView = (RadioButton) vv.findViewById(R.id.chooserRadioButton);
		// Cleared first because a recycled row may still show the previous row's check.
		tickView.setChecked(false);
		if (checked.get(position) == true) {
			tickView.setChecked(true);
		}

		return vv;
	}
	

	public List<String> getChooserList() {
		return chooserList;
	}


	public String getCurrentString() {
		return currentString;
	}
	
	
	/**
	 * Needs a selection or an earlier match, since a position of -1 makes the list lookup throw.
	 */
	public String getSelectedString() {
		return chooserList.get(getSelectedPosition());
	}
	 
}
