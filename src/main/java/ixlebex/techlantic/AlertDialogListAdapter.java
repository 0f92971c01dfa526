/*
 * Single-choice list for a dialog, each row showing a string and a radio button. checkedChoice
 * maps each string to whether it is selected. toggleChecked clears every other entry and flips the
 * tapped one, so at most one stays on, and getCheckedItem returns the first selected string or
 * null. State is keyed by the string itself, so equal strings share one flag.
 */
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

public class AlertDialogListAdapter extends ArrayAdapter<String> {
    private List<String> values;
    private LayoutInflater vi;
    private HashMap<String,Boolean> checkedChoice = new HashMap<String, Boolean>();
    private Context context;
 
    public AlertDialogListAdapter(Context context, List<String> list) 
    {
    	super(context, 0,list);
        this.values = list;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every value starts unchecked; duplicate strings collapse into one key.
        for(int i = 0; i < list.size(); i++)
        {
        	checkedChoice.put(list.get(i), false);
        }
    }
    
    /**
     * Example: with A checked, toggling B unchecks A and checks B; toggling B again leaves nothing
     * checked.
     */
    public void toggleChecked(int position)
    {
    	for(int i=0; i< values.size(); i++)
    	{
    		if(!values.get(i).equals(values.get(position)))
    		{
    			if(((checkedChoice.get(values.get(i)).booleanValue()==true)))
    			{
    				checkedChoice.put(values.get(i), false);
    			}    			
    		}
    	}
    	if((checkedChoice.get(values.get(position)).booleanValue() == true))
    		checkedChoice.put(values.get(position), false);
    	else
    	    checkedChoice.put(values.get(position), true);
    	
    	// Redraws rows so every radio button reflects the new map.
    	notifyDataSetChanged();
    }
    
    public String getCheckedItem()
    {
    	for(int i=0; i< values.size(); i++)
    	{
    		if((checkedChoice.get(values.get(i)).booleanValue() == true))
    		{
    			return values.get(i);
    		}
    	}
    	return null;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = convertView;
        if(v==null)
        {
            v = vi.inflate(R.layout.chooser_list_view, null);
        }
        TextView choiceLabel = (TextView) v.findViewById(R.id.chooserNameFormProp);
        choiceLabel.setText(values.get(position));
        RadioButton radioButton = (RadioButton) v.findViewById(R.id.chooserRadioButton);
        // The radio button is set in both cases because recycled rows keep the previous row's
        // state.
        Boolean isChecked = checkedChoice.get(values.get(position));
        if(isChecked != null && isChecked == true)
        {
        	radioButton.setChecked(true);
        }
        else
        {
        	radioButton.setChecked(false);
        }   
        return v;
    }
}
