/*
 * Adapts a list of maps, each from an app label to its icon, into rows of the share window list.
 * The row count comes from the given list, not from ArrayAdapter's own storage, which stays empty.
 * Each row shows its map's first key as text and that key's drawable as the icon.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShareActionAppListAdapter
        extends ArrayAdapter<List<HashMap<String, Drawable>>> {
	
	Context context;
	List<HashMap<String, Drawable>> appList;
	
	public ShareActionAppListAdapter(Context context, List<HashMap<String, Drawable>> appList) {
		// Resource id 0 is never inflated, because getView builds the rows itself.
		super(context, 0);
		this.context = context;		
		this.appList = appList;
	}
	
	@Override
	public int getCount() {		
		return this.appList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a row is inflated only when none is supplied.
		if (convertView == null) {			
			convertView = ((LayoutInflater)context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_share_window, 
							null, false);
		}
		ImageView appIcon = (ImageView) convertView.findViewById(R.id.list_item_share_app_icon);
		TextView appName = (TextView) convertView.findViewById(R.id.list_item_share_app_name);
		HashMap<String, Drawable> temp = this.appList.get(position);
		Iterator<String> iterator = this.appList.get(position).keySet().iterator();
		// An empty map leaves both views unchanged, so a recycled row keeps its old label and
		// icon. With more than one key, the key shown follows HashMap iteration order.
		if(iterator.hasNext()){
			String label = iterator.next();
			appIcon.setImageDrawable(temp.get(label));
			appName.setText(label);			
		}
		return convertView;
	}

}
