/*
 * Lists offline records with a title and summary line and, when deletion is enabled, a checkbox
 * per row. Check states live in recsChecked keyed by position, reset to false by the constructor
 * and setRecords. toggleChecked flips one and redraws, and getCheckedItemPositions and
 * getCheckedItems read them back in position order. While the animation flag is set, newly created
 * rows slide their checkbox in from the right.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineFormArrayAdapter  extends ArrayAdapter<ZCRecord>{

	private List<ZCRecord> entries = new ArrayList<ZCRecord>();
	private Context context=null;
	LayoutInflater inflater=null;
	/**
	 * Checkbox visibility is decided only when a row view is inflated.
	 */
	private Boolean isDeleteEnabled= false;
	
	/**
	 * Must hold a key for every position 0..size-1; the readers below walk keys by index and unbox
	 * each value.
	 */
	private HashMap<Integer,Boolean> recsChecked= new HashMap<Integer,Boolean>();
	
	private boolean isAnimationRunningForOffline = false;
	
	/**
	 * Screen density, used to turn the 100dp slide offset into pixels.
	 */
	private float scale =  1.0f;

	public OfflineFormArrayAdapter(Context context,List<ZCRecord> entries,Boolean isDeleteEnabled) {
		super(context, 0, entries);
		this.context=context;
		this.entries=entries;
		this.isDeleteEnabled=isDeleteEnabled;
		for(int i=0;i<this.entries.size();i++)
		{
			recsChecked.put(i, false);
		}
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//Layout inflater service is called.
		
		scale = getContext().getResources().getDisplayMetrics().density;
		
		notifyDataSetChanged();
	}

	public Boolean getDeleteEnabled(){
		return this.isDeleteEnabled;
	}
	
	/**
	 * Only this adapter's own list is replaced; getCount is overridden to read it, so the new size
	 * is what the list shows.
	 */
	public void setRecords(List<ZCRecord> entries){
		this.entries=entries;
		// Drop check states of positions that no longer exist
		this.recsChecked.clear();
		for(int i=0;i<this.entries.size();i++)
		{
			this.recsChecked.put(i, false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	private static class ViewHolder {
		ProximaNovaTextView title;
		ProximaNovaTextView subtitle;
		CheckBox checkbox;
		LinearLayout linearLayoutforlistitementry;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuse/Inflate the layout for row
		
		ViewHolder holder=null;
		
		if (convertView == null) {
			//sets layout xml to the view.
			convertView = inflater.inflate(R.layout.list_item_entry_offline, null);

			//Holder pattern for better performance
			holder = new ViewHolder();
			holder.title = (ProximaNovaTextView) convertView.findViewById(R.id.list_item_entry_title);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.failedcheckbox);
			
			holder.title.setTextStyle(ProximaNovaTextStyle.NORMAL);
			
			if(isDeleteEnabled)
			{
				holder.checkbox.setVisibility(View.VISIBLE);
				// The checkbox slides from 100dp right of its spot back into place over 300 ms,
				// e.g. 200 px at density 2, with no offset left afterwards.
				if(isAnimationRunningForOffline)
				{
					int startX = (int) holder.checkbox.getX();
					int startY = (int) holder.checkbox.getY();
					float toX = startX + (100 * scale);
					int toY = startY;
					TranslateAnimation translateAnimation = new TranslateAnimation(toX, startX, toY, startY);
					translateAnimation.setDuration(300);
					translateAnimation.setFillAfter(false);
					holder.checkbox.startAnimation(translateAnimation);
				}
			}
			else
			{
				holder.checkbox.setVisibility(View.GONE);
			}
			holder.subtitle = (ProximaNovaTextView) convertView.findViewById(R.id.list_item_entry_summary);
			holder.subtitle.setTextStyle(ProximaNovaTextStyle.NORMAL);
			holder.linearLayoutforlistitementry = (LinearLayout) convertView.findViewById(R.id.linearlayoutforlistitementry);
			holder.linearLayoutforlistitementry.setBackgroundColor(Color.parseColor(ZCTheme.getRecordListingRecordMenuBackgroundColor()));

			convertView.setTag(holder);// Tagging each row with its holder
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		  //Setting text from model class.
		  holder.title.setText(Html.fromHtml(entries.get(position).getPrimaryDisplay(null)));
		  holder.subtitle.setText(Html.fromHtml(entries.get(position).getSecondaryDisplay(null)));
		  // Sizes are set in sp on every bind, overriding the layout.
		  holder.title.setTextSize(16);
		  holder.subtitle.setTextSize(12);
		  
		  // A missing key shows the box unchecked.
		  Boolean isChecked = recsChecked.get(position);
		  if(isChecked!=null)
		  {
			  holder.checkbox.setChecked(isChecked);		  
		  }
		  else	
		  {
			  holder.checkbox.setChecked(false);  
		  }

		return convertView;
	}

	public List<Integer> getCheckedItemPositions(){
		List<Integer> checkedPositions = new ArrayList<Integer>();
		for(int i=0;i<this.recsChecked.size();i++)
		{
			if(this.recsChecked.get(i))
			{
				checkedPositions.add(i);
			}
		}
		return checkedPositions;
	}

	public void toggleChecked(int position) {
		// position must already be a key, since a missing one unboxes null and throws;
		// notifyDataSetChanged then redraws the checkbox.
		if(recsChecked.get(position))
		{
			recsChecked.put(position, false);
		}
		else
		{
			recsChecked.put(position, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Records come back in position order, matching getCheckedItemPositions.
	 */
	public List<ZCRecord> getCheckedItems(){
		List<ZCRecord> checkedEntries = new ArrayList<ZCRecord>();
		for(int i=0;i<this.recsChecked.size();i++)
		{
			if(this.recsChecked.get(i))
			{
				checkedEntries.add(this.entries.get(i));
			}
		}
		return checkedEntries;
	}

	public void setAnimationRunningForOffline(boolean isAnimationRunningForOffline)
	{
		this.isAnimationRunningForOffline = isAnimationRunningForOffline;
	}
	
	public List<ZCRecord> getRecords() {
		return this.entries;
	}
}
