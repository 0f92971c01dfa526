/*
 * Binds bulk-submission records to rows that show a primary and a secondary line, each rendered
 * from HTML. At construction the same list is handed to MobileUtil, where
 * BulkSubmissionListSwipeMenuAdapter picks it up, and refreshListView passes it to that adapter
 * again after edits. Unless the theme uses the flat layout, each row gets a rounded-corner
 * background chosen by its position. Records whose sync status is set are drawn in the failure
 * color.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.ArrayList;
import java.util.List;

public class BulkSubmissionListAdapter extends ArrayAdapter<ZCRecord> {

	private List<ZCRecord> zcRecords = new ArrayList<ZCRecord>();
	private Context context;
	/**
	 * Holds the record of the row most recently bound by getView.
	 */
	private ZCRecord currentRecord;
	private LayoutInflater inflater;
	private Drawable firstItemDrawable, lastItemDrawable, singleItemDrawable, noCornerDrawable;
	private int failedRecordcolor = Color.parseColor("#fc0b1a");
	private int primaryTextColor = Color.parseColor("#000000");
	private int secondaryTextColor = Color.parseColor("#686868");

	public BulkSubmissionListAdapter(Context context, List<ZCRecord> records) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0 , records);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		zcRecords = records;
		MobileUtil.setBulkSubmissionEntries(zcRecords);
		firstItemDrawable = context.getResources().getDrawable(R.drawable.bulksubmit_firstitem_drawable);
		lastItemDrawable = context.getResources().getDrawable(R.drawable.bulksubmit_lastitem_drawable);
		singleItemDrawable = context.getResources().getDrawable(R.drawable.bulksubmit_singleitem_drawable);
		noCornerDrawable = context.getResources().getDrawable(R.drawable.bulksubmit_nocorner_drawable);
	}
	
	@Override
	public ZCRecord getItem(int position) {
		return zcRecords.get(position);
	}
	
	public void setBulkEntries(List<ZCRecord> bulkEntries){
		this.zcRecords = bulkEntries;
	}
	
	public List<ZCRecord> getRecords() {
		return zcRecords;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// A background is chosen only when a row is first inflated. A lone record gets the
			// single-item drawable; with several records, the first row gets the first-item
			// drawable, the last row the last-item drawable and every other row the no-corner
			// drawable.
			convertView = inflater.inflate(R.layout.list_item_entry_offline, null);
			// Layout type 3 gets no rounded corners
			if(ZCTheme.getLayoutType() != ZCTheme.LAYOUT_FLAT) {
				//For cases where there is only a single entry
				if(zcRecords.size() == 1) {
					MobileUtil.setBackgroundDrawable(convertView, singleItemDrawable);
				}
				//For handling all other cases where there are multiple items
				else if(zcRecords.size() > 1){
					if(position == 0) {
						MobileUtil.setBackgroundDrawable(convertView, firstItemDrawable);
					}
					else if(position == (zcRecords.size() - 1)) {
						MobileUtil.setBackgroundDrawable(convertView, lastItemDrawable);
					}
					else {
						MobileUtil.setBackgroundDrawable(convertView, noCornerDrawable);
					}
				}
			}
			else {
				MobileUtil.setBackgroundDrawable(convertView, noCornerDrawable);
			}
		}
		ProximaNovaTextView head = (ProximaNovaTextView) convertView.findViewById(R.id.list_item_entry_title);
		ProximaNovaTextView summary = (ProximaNovaTextView) convertView.findViewById(R.id.list_item_entry_summary);

		head.setTextStyle(ProximaNovaTextStyle.NORMAL);
		summary.setTextStyle(ProximaNovaTextStyle.NORMAL);
		currentRecord = zcRecords.get(position);
		// A true sync status draws both lines in the failure color; otherwise the title uses the
		// primary color and the summary the secondary color.
		if (currentRecord.getSyncStatus()) {
			head.setTextColor(failedRecordcolor);
			summary.setTextColor(failedRecordcolor);
		} else {
			head.setTextColor(primaryTextColor);
			summary.setTextColor(secondaryTextColor);
		}
		head.setText(Html.fromHtml(currentRecord.getPrimaryDisplay(null)));
		summary.setText(Html.fromHtml(currentRecord.getSecondaryDisplay(null)));
		
		return convertView;
	}
	
	/**
	 * Notifies this adapter, then passes the current list to the swipe adapter that the list view
	 * holds; the cast requires that wrapper to be installed on the list view.
	 */
	public void refreshListView(SwipeMenuListView listview) {
		notifyDataSetChanged();
		((BulkSubmissionListSwipeMenuAdapter)listview.getAdapter()).setBulkEntries(zcRecords);
	}
	
	/**
	 * Replaces the record at the same index, so order and positions stay unchanged. Neither this
	 * method nor removeEntry notifies observers, so refreshListView should be called afterwards.
	 */
	public void refreshEntry(ZCRecord zcRecord, int position){
		zcRecords.remove(position);
		zcRecords.add(position,zcRecord);
	}
	
	public void removeEntry(int position){
		zcRecords.remove(position);
	}
}
