/*
 * Shows a list of choices with one checked flag per position, which a caller uses to pick choices
 * to remove. The flags live in a position-keyed map that the constructor fills with false for
 * every choice. toggleChecked flips one flag and refreshes the list. getCheckedItems,
 * getUnCheckedItems and getCheckedItemPositions split the list by those flags. getView picks one
 * of three row layouts from formLayoutType and shows the flag either as a checkbox or as the
 * visibility of an icon view.
 */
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
import java.util.HashMap;
import java.util.List;

public class DeleteMultiChoiceArrayAdapter extends ArrayAdapter<ZCChoice> {

	private List<ZCChoice> zcChoices;
	private LayoutInflater inflater;
	/**
	 * Keys are positions 0..n-1, not choice identities. The flags stay matched to zcChoices only
	 * while that list keeps the order and size it had at construction.
	 */
	private HashMap<Integer,Boolean> recsChecked=new HashMap<Integer, Boolean>();
	private int formLayoutType;
	
	public DeleteMultiChoiceArrayAdapter(Context context, List<ZCChoice> objects,int formLayoutType) {
		super(context,0,objects);
		this.zcChoices=objects;
		this.formLayoutType = formLayoutType;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every position gets an entry here because the readers below unbox recsChecked.get(j)
		// directly. A missing key would throw NullPointerException instead of reading as
		// unchecked.
		for(int j=0;j<zcChoices.size();j++)
        {
		recsChecked.put(j, false);
        }
	}
	
	 /**
	  * The position must be in 0..size-1. notifyDataSetChanged makes visible rows run getView
	  * again, so the checkbox or icon shows the new flag.
	  */
	 public void toggleChecked(int position) {
	        if (recsChecked.get(position)) {
	        	recsChecked.put(position, false);
	        } else {
	        	recsChecked.put(position, true);
	        }
	        notifyDataSetChanged();
	    }
	
	
	/**
	 * Returns the choices whose flag is false, in list order. For example, with three choices and
	 * only position 1 checked, it returns choices 0 and 2. The screens store this as the record's
	 * remaining choices.
	 */
	public List<ZCChoice> getUnCheckedItems() {
		 List<ZCChoice> list = new ArrayList<ZCChoice>();
		 
		 for(int j=0;j<recsChecked.size();j++)
        {
			 if(!recsChecked.get(j))
		        {
		            list.add(zcChoices.get(j));
		        }
        }
		return list;
	}
	
	/**
	 * Returns an empty list when nothing is checked. The screens use that to disable their done
	 * button.
	 */
	public List<ZCChoice> getCheckedItems() {
		 List<ZCChoice> list = new ArrayList<ZCChoice>();
		 
		 for(int j=0;j<recsChecked.size();j++)
        {
			 if(recsChecked.get(j))
		        {
		            list.add(zcChoices.get(j));
		        }
        }
		return list;
	}
	
	public List<Integer> getCheckedItemPositions() {
		 List<Integer> list = new ArrayList<Integer>();
		 
		 for(int j=0;j<recsChecked.size();j++)
        {
			 if(recsChecked.get(j))
		        {
		            list.add(j);
		        }
        }
		return list;
	}
	
	

	private class ViewHolder {
	    TextView title;
	    CheckBox checkbox;
	}
	
	private static class ViewHolderFlat {
		TextView text;
		ProximaNovaTextView image;
		}
	
	
	
	/**
	 * A recycled convertView is reused as is. This works because formLayoutType is fixed for the
	 * adapter, so every recycled row comes from the same layout branch.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){  
        	if(formLayoutType == ZCTheme.LAYOUT_MATERIAL) {
        		convertView = inflater.inflate(R.layout.android_choice_list_multiselect, null);
			}else if(formLayoutType == ZCTheme.LAYOUT_FLAT) {
				convertView = inflater.inflate(R.layout.multi_select_item_new_form_layout, null);
			} else{
        		convertView = inflater.inflate(R.layout.list_view_multiselectchoices, null);
        	}     	
        }
		ViewHolder holder=null;
		
		if(formLayoutType == ZCTheme.LAYOUT_MATERIAL){
			
			TextView TitleText = (TextView) convertView.findViewById(R.id.recText);
			TitleText.setText(zcChoices.get(position).getValue());
			CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.choiceCheckBox);
			if (recsChecked.get(position)) {
				checkbox.setChecked(true);
			} else {
				checkbox.setChecked(false);
			}	
		}else if(formLayoutType == ZCTheme.LAYOUT_FLAT) {
			ViewHolderFlat viewHolderFlat =new ViewHolderFlat();
			viewHolderFlat.text = (TextView) convertView.findViewById(R.id.textview);
		 	viewHolderFlat.image = (ProximaNovaTextView) convertView.findViewById(R.id.imageview);
			
			if(viewHolderFlat.text!=null)
		 	{
		 		viewHolderFlat.text.setText(zcChoices.get(position).getValue());
		 	}
		 	// INVISIBLE rather than GONE keeps the icon's space, so the row text does not shift
		 	// when the flag changes.
		 	if(recsChecked.get(position))
		 	{
		 		viewHolderFlat.image.setVisibility(View.VISIBLE);
		 	}
		 	else
		 	{
		 		viewHolderFlat.image.setVisibility(View.INVISIBLE);
		 	}
			
		}else{
			holder = new ViewHolder();
			holder.title = (ProximaNovaTextView) convertView.findViewById(R.id.list_item_entry_title);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			
			convertView.setTag(holder);
			if(holder.title!=null)
		 	{
		 		holder.title.setText(zcChoices.get(position).getValue());
		 	}
			// The flag is read as a nullable Boolean here. If an entry were missing, the checkbox
			// would keep its previous state instead of throwing.
			Boolean checked = recsChecked.get(position);
			
		 	if(checked != null)
		 	{
		 		holder.checkbox.setChecked(checked);
		 	}
		}
		return convertView;
	}
}
