/*
 * Lists subform records, each row with a checkbox and a formatted summary of its values, and
 * tracks which rows are selected. Selection is a position-keyed map that the constructor fills
 * with false for every record. toggleSelection flips one entry and refreshes the list, and
 * getSelectedPositionList returns the selected records in list order.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeleteSubFormRecordListingArrayAdapter extends ArrayAdapter<ZCRecord> {

    private List<ZCRecord> zcRecords;
    private Context context;
    private ZCField zcField;
    private LayoutInflater inflater;
    
    /**
     * Keys 0..n-1 match positions in zcRecords. The entries stay accurate only while that list
     * keeps its order and size.
     */
    private HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
    
    public DeleteSubFormRecordListingArrayAdapter(Context context, List<ZCRecord> zcRecords, ZCField zcField) {
        super(context,0,zcRecords);
        this.context = context;
        this.zcRecords = zcRecords;
        this.zcField = zcField;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int j = 0; j < zcRecords.size(); j++)
        {
            selectionMap.put(j, false);
        }
    }
    
    /**
     * The position must be in 0..size-1, because unboxing a missing entry throws. The refresh
     * makes visible rows redraw their checkboxes.
     */
    void toggleSelection(int position){
        if(selectionMap.get(position)) {
            selectionMap.put(position, false);
        } else {
            selectionMap.put(position, true);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Despite the name, this returns records, not positions. For example, with records A, B and C
     * and only position 2 selected, it returns [C], and it returns an empty list when nothing is
     * selected.
     */
    List<ZCRecord> getSelectedPositionList() {
        List<ZCRecord> selectedPositionList = new ArrayList<ZCRecord>();
        for(int j = 0; j < selectionMap.size(); j++) {
            if(selectionMap.get(j)) {
                selectedPositionList.add(zcRecords.get(j));
            }
        }
        return selectedPositionList;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores the recycled convertView, so each row is built
        // from scratch.
        convertView = inflater.inflate(R.layout.subform_record_list_item, null);
        LinearLayout checkBoxContainer = (LinearLayout) convertView.findViewById(R.id.checkBoxContainer);
        // The checkbox container is shown explicitly because this adapter is always in selection
        // mode.
        checkBoxContainer.setVisibility(View.VISIBLE);
        CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.choiceCheckBox);
        if(selectionMap.get(position)) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
        ZCRecord record = zcRecords.get(position);
        // The row text is produced by FormFragment's shared formatter, so rows here read the same
        // as the form's subform display.
        String recordValueText = FormFragment.getFormattedRecordValueSubform(record);
        ProximaNovaTextView recordValue = (ProximaNovaTextView) convertView.findViewById(R.id.recordValuesTextView);
        recordValue.setText(recordValueText);
        
        return convertView;
    }
}
