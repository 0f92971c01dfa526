/*
 * Shows each column chosen for sorting as a row with its field name and an ascending or descending
 * label, read from the list given at construction.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.report.ZCColumn;

import java.util.List;

/*
 * 
 * this is a custom adapter class to list the selected items to set the sorting criteria
 * 
 */
public class SortSelectedFieldsAdapter extends ArrayAdapter<ZCColumn> {
	private Context context;
	private LayoutInflater vi;
	private float deviceScale = 1;
	private List<ZCColumn> selectedzcColumns;

	public SortSelectedFieldsAdapter(Context context, List<ZCColumn> selectedzcColumns) {
		super(context, 0, selectedzcColumns);
		this.context = context;
		this.selectedzcColumns = selectedzcColumns;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceScale = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The visibility of sort_condition is never changed here, so it keeps the layout's
			// default.
			convertView = vi.inflate(R.layout.sort_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.sort_fieldname);
		TextView textView1 = (TextView) convertView.findViewById(R.id.sort_condition);
		// Both text views are set on every call because convertView may be a recycled row still
		// holding another column's values.
		textView.setText(selectedzcColumns.get(position).getFieldName());
		if (selectedzcColumns.get(position).isSortOrderForSortByAscending()) {
			textView1.setText(context.getResources().getString(R.string.recordlisting_label_ascending));
		} else {
			textView1.setText(context.getResources().getString(R.string.recordlisting_label_descending));
		}
		return convertView;
	}
}
