/*
 * Draws every row as the same non-clickable "no records" view at a fixed pixel height; the strings
 * in the list only decide how many such rows appear.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoRecordsAvailableAdapter  extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater inflater;
	private List<String> list = new ArrayList<String>();
	private float gridheight=0;
	


	public NoRecordsAvailableAdapter(Context context,List<String> list,float gridheight) {
		super(context, 0, list);
		this.context=context;
		this.list=list;
		this.gridheight = gridheight;
		
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	 /**
	  * All rows report disabled, so the list ignores taps on them.
	  */
	 @Override
	 public boolean isEnabled(int position)
	 {
		 return false;
	 }
	 
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call and convertView is not reused; the float height is
		// cast to int, so 120.7 becomes 120 pixels.
		View mainRowView=inflater.inflate(R.layout.calender_no_records_available_view, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int) this.gridheight);
		View layout= mainRowView.findViewById(R.id.norecordslayout);
		layout.setLayoutParams(params);
		mainRowView.setEnabled(false);
		
		return mainRowView;
		
	}
}
