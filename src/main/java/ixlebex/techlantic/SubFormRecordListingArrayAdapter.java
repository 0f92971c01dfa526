package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.List;

/*
 * Description:
 * This is the custom record listing  array adapter class
 * to bind the field values in the listoff field values layout
 * in subform entries of form 
 */
public class SubFormRecordListingArrayAdapter extends ArrayAdapter<ZCRecord>{
	private Context context;
	private List<ZCRecord> zcRecords;
	private ZCField zcField;
	private LayoutInflater inflater;
	/**
	 * The same list is given to ArrayAdapter, so the row count follows zcRecords.
	 */
	public SubFormRecordListingArrayAdapter(Context context, List<ZCRecord> objects, ZCField zcField) {
		super(context, 0, objects);
		this.context = context;
		this.zcRecords = objects;
		this.zcField = zcField;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/*
	 * method to bind listoffield values in subform entries 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so text and background always match this position.
		View view = inflater.inflate(R.layout.subform_record_list_item, null);
		String listofFieldsValues = FormFragment.getFormattedRecordValueSubform(zcRecords.get(position));
		ProximaNovaTextView proximaNovaTextView = (ProximaNovaTextView) view.findViewById(R.id.recordValuesTextView);
		proximaNovaTextView.setText(listofFieldsValues);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.subformEntryContainer);
		// Both branches set the background, so an error row and a normal row each get their own
		// drawable.
		if(zcRecords.get(position).isRecordError()){
			linearLayout.setBackgroundResource(R.drawable.subform_entry_error_bg);
		} else{
			linearLayout.setBackgroundResource(R.drawable.subform_entry_bg);
		}
		return view;
	}
}
