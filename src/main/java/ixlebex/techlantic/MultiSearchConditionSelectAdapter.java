/*
 * Backs a ListView of search conditions in which a single condition is checked. The checked map
 * keeps one Boolean per position. The constructor seeds it from the selected string, or checks the
 * first condition when there is none. toggleChecked moves the check and getCheckedItem reads it
 * back. getView draws each row one of two ways: a checkbox row whose checkbox side follows a theme
 * setting, or, for multi-value searches, a radio-button row with a holder cached in the view's
 * tag.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCTheme;

import java.util.HashMap;
import java.util.List;

public class MultiSearchConditionSelectAdapter extends ArrayAdapter<String>{

	private List<String> searchConditions;
	/**
	 * Maps a position to its checked state, with one key per condition set in the constructor. get
	 * on a position past the list returns null, and unboxing that null throws.
	 */
	private HashMap<Integer, Boolean> checked=new HashMap<Integer, Boolean>();
	private LayoutInflater vi;
    private boolean isChkBoxPositionRight;
    /**
     * Screen density, used to turn dp values into pixels.
     */
    private float deviceScale=1f;
    /**
     * Fixed at construction and returned by getCount, so later changes to the list do not change
     * the row count.
     */
    private int count;
    private Context context;
	private boolean isMultiValueSearch=false;

	public MultiSearchConditionSelectAdapter(Context context,List<String> searchConditions,String selectedString) {
		super(context, 0,searchConditions);
		this.context=context;
		this.searchConditions=searchConditions;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		count=searchConditions.size();
		// Checks every condition equal to selectedString, so nothing is checked when it matches
		// none. Without a selection, the first condition is checked by default.
		if(selectedString!=null){
			for(int i=0;i<searchConditions.size();i++){
				if(searchConditions.get(i).equals(selectedString)){
					checked.put(i, true);
				}else{
					checked.put(i, false);
				}
			}
		}else{
			checked.put(0, true);
			for(int j=1;j<searchConditions.size();j++){
				checked.put(j, false);
			}
		}
		deviceScale = context.getResources().getDisplayMetrics().density;
		initializeVariableForNewLayout();
	}

	public MultiSearchConditionSelectAdapter(Context context,List<String> searchConditions,String selectedString,boolean isMultiValueSearch) {
		this(context,searchConditions,selectedString);
		// Set after the other constructor finishes and before any row is drawn, so getView sees
		// the final value.
		this.isMultiValueSearch=isMultiValueSearch;
	}

	public void toggleChecked(int position){
		// Clears every entry first, so the test below always finds false and the position ends up
		// checked. Tapping the checked row keeps it checked.
		for(int i=0;i<checked.size();i++){
			checked.put(i, false);
		}
		if(checked.get(position)){
			checked.put(position, false);
		}else{
			checked.put(position, true);
		}
		notifyDataSetChanged();
	}

	public boolean isValueSelected(int position){
		return (checked.get(position));
	}

	/**
	 * Returns the first checked condition in position order, or null if none is checked; both
	 * paths request a redraw.
	 */
	public String getCheckedItem(){
		for(int i=0;i<checked.size();i++){
			if(checked.get(i)){
				notifyDataSetChanged();
				return searchConditions.get(i);
			}
		}
		notifyDataSetChanged();
		return null;
	}

	@Override
	public int getCount() {
		return count;
	}

	public static class MultiSearchConditionListViewHolder{
		ProximaNovaTextView conditionTextView=null;
		RadioButton radioButton=null;
		CheckBox checkBox=null;
		public MultiSearchConditionListViewHolder(View v){
			conditionTextView=(ProximaNovaTextView)v.findViewById(R.id.recText);
			radioButton=(RadioButton)v.findViewById(R.id.radioButton);
			checkBox=(CheckBox)v.findViewById(R.id.checkBox);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent){
		if(!isMultiValueSearch){
			// These layout changes run only when a view is inflated. Recycled views keep them, so
			// they must not depend on the position.
			if (view == null) {
				view = vi.inflate(R.layout.multi_search_select, null);
				TextView filldName = (TextView) view.findViewById(R.id.multi_search_field_select);
				CheckBox multiSearchCheckBox = (CheckBox) view.findViewById(R.id.multi_search_checkbox);

				// Unless the theme puts the checkbox on the right, the text sits to the right of
				// the checkbox, and the checkbox is pinned to the parent's left with 8 dp margins.
				if(!isChkBoxPositionRight){
					((RelativeLayout.LayoutParams)filldName.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, multiSearchCheckBox.getId());
					// Converts dp to px with rounding: at density 1.5, 10 dp gives 15.5, which the
					// cast cuts to 15 px.
					filldName.setPadding((int) (10 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f));
					RelativeLayout.LayoutParams checkboxParams = ((RelativeLayout.LayoutParams)multiSearchCheckBox.getLayoutParams());
					checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					checkboxParams.setMargins((int) (8 * deviceScale + 0.5f), 0, (int) (8 * deviceScale + 0.5f), 0);
				}

				// The material and flat layouts force black text.
				if (ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL || ZCTheme.getLayoutType() == ZCTheme.LAYOUT_FLAT) {
					filldName.setTextColor(context.getResources().getColor(R.color.black));
				}
			}

			// These views are looked up again on every call because this path stores no holder in
			// the view's tag.
			TextView filldName = (TextView) view.findViewById(R.id.multi_search_field_select);
			CheckBox multiSearchCheckBox = (CheckBox) view.findViewById(R.id.multi_search_checkbox);
			if(filldName!=null){
				filldName.setText(searchConditions.get(position));
			}

			if(checked.get(position)){
				multiSearchCheckBox.setChecked(true);
			}else{
				multiSearchCheckBox.setChecked(false);
			}
		}else{
			MultiSearchConditionListViewHolder viewHolder = null;
			// The holder is built once per inflated view and stored as its tag, so recycled views
			// skip the findViewById calls.
			if (view == null) {
				view = vi.inflate(R.layout.choice_item_layout, parent, false);
				viewHolder = new MultiSearchConditionListViewHolder(view);
				((LinearLayout.LayoutParams)viewHolder.radioButton.getLayoutParams()).setMargins(MobileUtil.dp2px(15,context), 0, 0, 0);
				viewHolder.conditionTextView.setPadding(MobileUtil.dp2px(20,context), MobileUtil.dp2px(15,context), MobileUtil.dp2px(10,context), MobileUtil.dp2px(15,context));
				viewHolder.radioButton.setVisibility(View.VISIBLE);
				view.setTag(viewHolder);
			}else{
				viewHolder=(MultiSearchConditionListViewHolder)view.getTag();
			}
			viewHolder.conditionTextView.setText(searchConditions.get(position));
	
			// In this layout the radio button shows the checked state.
			if(checked.get(position)){
				viewHolder.radioButton.setChecked(true);
			}else{
				viewHolder.radioButton.setChecked(false);
			}
		}
		
		return view;
	}
	
	/**
	 * This method is used to initialize the new layout variable values
	 */
	private void initializeVariableForNewLayout(){
		// Only the value 2 puts the checkbox on the right; any other value leads to the left-side
		// layout in getView.
		if(ZCTheme.getFilterGroupScreenCheckBoxPosition() == 2){
			isChkBoxPositionRight = true;
		}else {
			isChkBoxPositionRight = false;
		}
	}

}
