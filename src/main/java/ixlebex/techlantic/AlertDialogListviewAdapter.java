/*
 * Renders each value and icon pair as a row of two ProximaNovaTextView widgets, the icon value in
 * one and the value in the other. Rows are reused through convertView.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class AlertDialogListviewAdapter extends ArrayAdapter<ZCFieldlLayoutAndroid.ValueAndIconPair> {
    private ArrayList<ZCFieldlLayoutAndroid.ValueAndIconPair> values;
    private LayoutInflater vi;
    private Context context;
    
    public AlertDialogListviewAdapter(Context context, ArrayList<ZCFieldlLayoutAndroid.ValueAndIconPair> list) 
    {
    	super(context, 0, list);
        // Same list given to the base; getView reads from it by position.
        values = list;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = convertView;
        if(v==null)
        {
            v = vi.inflate(R.layout.textview_for_adapter, null);
        }
        // The icon is shown as text from getIconValue, not as an image.
        ProximaNovaTextView choiceLabel = (ProximaNovaTextView) v.findViewById(R.id.image_selection_icon);
        choiceLabel.setText(values.get(position).getIconValue());

        ProximaNovaTextView choiceValue = (ProximaNovaTextView) v.findViewById(R.id.itemTextView);
        choiceValue.setText(values.get(position).getValue());        
        return v;
    }
}
