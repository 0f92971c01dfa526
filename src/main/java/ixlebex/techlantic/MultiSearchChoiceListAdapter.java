/*
 * Backs a RecyclerView of multi-select choice rows for a search condition, with an optional footer
 * row that holds an input field. The rows are the given choices plus a trailing null entry for the
 * Others row. selectionMap keeps one Boolean per row index and is first filled in the constructor
 * from the values selected before. Selected values that match no choice go into otherValuesList
 * and turn the Others row on. The toggle methods flip entries by index, the query methods read the
 * map back as choices or value strings, and binding reads it to set each checkbox.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiSearchChoiceListAdapter extends RecyclerView.Adapter
{
	private View footerView;

	/**
	 * The same list object is only cleared and refilled by setChoices, and its size drives row
	 * indexes, the item count and the split between row and footer view types.
	 */
	private List<ZCChoice> choiceList=new ArrayList<ZCChoice>();

	private List<String> selectedChoiceList=new ArrayList<String>();
	/**
	 * Holds the selected values that matched no choice; a non-empty list means the Others row
	 * starts out selected.
	 */
	private List<String> otherValuesList=new ArrayList<String>();
	private LayoutInflater mInflater;
	/**
	 * Maps a row index to its checked state. Only choiceList indexes are keys, so get on the
	 * footer index returns null and unboxing that null throws.
	 */
	private HashMap<Integer, Boolean> selectionMap=new HashMap<Integer, Boolean>();
	private SearchConditionSelectActivity activity;
	private String othersString="";
	private boolean isOthersAllowed=true;
	private MultiSearchChoicesFooterViewHolder footerViewHolder=null;
	private Context context;
	/**
	 * Becomes 1 once a footer view is added, and is then added to the item count.
	 */
	private int footerViewCount=0;

	public MultiSearchChoiceListAdapter(Context context,List<ZCChoice> choiceList,List<String> selectedChoiceList)
	{
		this.context=context;
		activity=((SearchConditionSelectActivity)context);
		this.selectedChoiceList=selectedChoiceList;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// setChoices runs before the map is filled, so the loop below also covers the Others
		// entry. isOthersAllowed already holds true here because field initializers run before the
		// constructor body.
		setChoices(choiceList);
		for(int i=0;i<this.choiceList.size();i++)
		{
			selectionMap.put(i, false);
		}
		// Starts as a copy of every selected value, and each value matched to a choice below is
		// removed. Example: choices A, B and selected [B, X] give rows [A, B, null], map {0:false,
		// 1:true, 2:true} and others [X].
		otherValuesList=new ArrayList<String>(selectedChoiceList);

		if(selectedChoiceList!=null&&choiceList!=null)
		{
			// Loops over the parameter list, which has no null Others entry, so getValue is only
			// called on real choices.
			for(int i=0;i<choiceList.size();i++)
			{
				String choiceValue=choiceList.get(i).getValue();
				if(choiceValue!=null)
				{
					for(int j=0;j<selectedChoiceList.size();j++)
					{
						if((selectedChoiceList.get(j).equals(choiceValue)))
						{
							selectionMap.put(i, true);
							otherValuesList.remove(selectedChoiceList.get(j));
							// Stops at the first match, so a value listed twice is removed only
							// once, and its second copy stays in otherValuesList.
							break;
						}

					}
				}
			}
		}
		if(otherValuesList.size()>0)
		{
			// The last index is the Others row.
			selectionMap.put(this.choiceList.size()-1,true);
		}
		othersString = context.getString(R.string.sectionsettings_label_others);
	}

	public void setChoices(List<ZCChoice> theChoiceList){
		choiceList.clear();
		choiceList.addAll(theChoiceList);
		// a trailing null entry stands for the "Others" row
		if(isOthersAllowed){
			choiceList.add(null);
		}
	}


	public List<String> getOtherValuesList(){
		return otherValuesList;
	}

	/**
	 * Flips the row's state and redraws every row. position must be a row index, not the footer,
	 * or unboxing the missing map entry throws.
	 */
	public void toogleSelect(int position){
		if(selectionMap.get(position)){
			selectionMap.put(position, false);
		}else{
			selectionMap.put(position, true);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does the same flip, but leaves the redraw to the caller when isRefresh is false, so several
	 * toggles can share one refresh.
	 */
	public void toogleSelect(int position,boolean isRefresh){
		if(selectionMap.get(position)){
			selectionMap.put(position, false);
		}else{
			selectionMap.put(position, true);
		}
		if(isRefresh){
			notifyDataSetChanged();
		}
		
	}


	/**
	 * Includes the null Others entry when that row is checked.
	 */
	public List<ZCChoice>  getselectedChoices(){
		List<ZCChoice> selectedChoices=new ArrayList<ZCChoice>();
		for(int i=0;i<choiceList.size();i++){
			if((selectionMap.get(i))){
				selectedChoices.add(choiceList.get(i));
			}
		}
		return selectedChoices;
	}

	public boolean isSelected(int position){
		if(selectionMap.get(position)!=null){
			return selectionMap.get(position);
		}else{
			return false;
		}

	}

	/**
	 * The loop bound stops before the last index, so the Others row is not counted.
	 */
	public int getCheckedItemCount(){
		int count=0;
		for(int i=0;i<choiceList.size()-1;i++){
			if((selectionMap.get(i))){
				count++;
			}
		}
		return count;
	}

	/**
	 * Skips the null Others row and compares only checked real choices by value.
	 */
	public boolean isChoiceSelected(String value){
		for(int i=0;i<choiceList.size();i++){
			if(choiceList.get(i)!=null){
				if((selectionMap.get(i))){
					if(choiceList.get(i).getValue().equals(value)){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the values of checked real choices in row order; the Others row adds nothing here,
	 * and its values come from getOtherValuesList.
	 */
	public List<String>  getSelectedChoicesString(){
		List<String> selectedChoices=new ArrayList<String>();
		for(int i=0;i<choiceList.size();i++){
			if(choiceList.get(i)!=null)
			{
				if((selectionMap.get(i))){
					selectedChoices.add(choiceList.get(i).getValue());
				}
			}

		}
		return selectedChoices;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		if(viewType==ITEMVIEW){
			View v = mInflater.inflate(R.layout.choice_item_layout, parent, false);
			return new MultiSearchChoiceListViewHolder(v);

		}else if(viewType==FOOTERVIEW){
			// The single footer view is wrapped once, and later calls return that same holder.
			if(footerViewHolder==null){
				footerViewHolder=new MultiSearchChoicesFooterViewHolder(footerView);
			}
			return footerViewHolder;
		}else{
			return null;
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(getItemViewType(position)==ITEMVIEW){
			MultiSearchChoiceListViewHolder choiceListViewHolder = (MultiSearchChoiceListViewHolder)holder;
			choiceListViewHolder.position=position;
			// The last row gets the Others label because its entry is null and has no value.
			if(isOtherValues(position)==0){
				choiceListViewHolder.choiceTextView.setText(othersString);
			}else{
				choiceListViewHolder.choiceTextView.setText(choiceList.get(position).getValue());
			}
			if(selectionMap.get(position)){
				choiceListViewHolder.checkBox.setChecked(true);
			}else{
				choiceListViewHolder.checkBox.setChecked(false);
			}
		}else{
			MultiSearchChoicesFooterViewHolder footerViewHolder=(MultiSearchChoicesFooterViewHolder)holder;
			// Footer focus follows the activity's state, so a rebind after notifyDataSetChanged
			// leaves the input field focused or unfocused as the activity reports.
			if (activity.isFooterEdittextFocused()) {
				footerViewHolder.editText.requestFocus();
			} else {
				footerViewHolder.editText.clearFocus();
			}
		}
	}

	/**
	 * View type codes that getItemViewType returns.
	 */
	public static final int ITEMVIEW=10;
	public static final int FOOTERVIEW=11;

	/**
	 * Results of isOtherValues, which returns -1 for the footer position.
	 */
	public static final int OTHER_VALUES=0;
	public static final int CHOICE_VALUES=1;

	public void addFooterView(View footerView){
		this.footerView=footerView;
		// The footer only counts once a view is set, because getItemCount checks footerView.
		footerViewCount=1;
	}

	public void toogleSelectOtherValues(){
		toogleSelect(choiceList.size()-1);
	}

	public boolean isOtherValuesSelected(){
		return isSelected(choiceList.size()-1);
	}


	public static interface OnItemClickListener {
		public void onItemClick(MultiSearchChoiceListViewHolder viewHolder, int position);
	}
	OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.mOnItemClickListener=onItemClickListener;
	}

	class MultiSearchChoiceListViewHolder extends RecyclerView.ViewHolder {
		ProximaNovaTextView choiceTextView;
		RadioButton radioButton;
		CheckBox checkBox;
		int position;

		public MultiSearchChoiceListViewHolder(View v) {
			super(v);
			choiceTextView=(ProximaNovaTextView)v.findViewById(R.id.recText);
			radioButton=(RadioButton)v.findViewById(R.id.radioButton);
			checkBox=(CheckBox)v.findViewById(R.id.checkBox);
			// The row layout holds both a checkbox and a radio button. This holder shows the
			// checkbox, indents it by 20 dp and pads the text in dp.
			checkBox.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)checkBox.getLayoutParams()).setMargins(MobileUtil.dp2px(20,context), 0, 0, 0);
	        choiceTextView.setPadding(MobileUtil.dp2px(20,context), MobileUtil.dp2px(15,context), MobileUtil.dp2px(10,context), MobileUtil.dp2px(15,context));

            // Clears the checkbox background only on versions above Jelly Bean.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
                checkBox.setBackground(null);
            }
		}
	}

	private class MultiSearchChoicesFooterViewHolder extends RecyclerView.ViewHolder
	{
		MultiSearchInputEditText editText=null;
		public MultiSearchChoicesFooterViewHolder(View v) {
			super(v);
			editText=(MultiSearchInputEditText)v.findViewById(R.id.input_edittext);
		}
	}

	@Override
	public int getItemCount() {
		if(footerView!=null){
			return choiceList.size()+footerViewCount;
		}else{
			return choiceList.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Indexes before the end of choiceList, the Others row included, are choice rows; the
		// index after them is the footer.
		if(choiceList.size()>position){
			return ITEMVIEW;
		}else{
			return FOOTERVIEW;
		}
	}

	/**
	 * Example with rows [A, B, null]: 2 gives OTHER_VALUES, 0 or 1 gives CHOICE_VALUES, and 3, the
	 * footer, gives -1.
	 */
	public int isOtherValues(int position){
		if(choiceList.size()-1==position){
			return OTHER_VALUES;
		}else if(choiceList.size()>position){
			return CHOICE_VALUES;
		}else{
			return -1;
		}
	}

}
