/*
 * Feeds a sort-field picker with one row list: the columns already chosen for sorting, then a
 * single header row, then every remaining column. The constructor builds that list once and
 * records the header's index in sectionHeader. getItemViewType uses that index to choose between a
 * field row, which shows its sort direction, and the header layout.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.report.ZCColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/*
 * 
 * this is a custom adapter class to list the fields names to set the sorting criteria
 * 
 */
public class SortFieldSelectAdapter extends ArrayAdapter<ZCColumn> {
	/**
	 * Holds both ZCColumn rows and the header String, so it is typed Object, and getCount reads it
	 * instead of the list given to super.
	 */
	List<Object> zcColumns = new ArrayList<Object>();
	private Context context;
	private List<ZCColumn> unselectedzcColumns;
	List<ZCColumn> selectedzcColumns;
	private LayoutInflater vi;
	private float deviceScale = 1;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	public SortFieldSelectAdapter(Context context,
			List<ZCColumn> selectedzcColumns, List<ZCColumn> allzcColumns) {
		super(context, 0, allzcColumns);
		this.context = context;
		// Membership uses ZCColumn equals, so a column counts as selected only if it equals an
		// entry of selectedzcColumns.
		List<ZCColumn> unselectedzcColumns = new ArrayList<ZCColumn>();
		for (ZCColumn column : allzcColumns) {
			if (!selectedzcColumns.contains(column)) {
				unselectedzcColumns.add(column);
			}
		}
		this.selectedzcColumns = selectedzcColumns;
		this.unselectedzcColumns = unselectedzcColumns;
		for (ZCColumn column : this.selectedzcColumns) {
			addItem(column);
		}

		// With 2 selected and 3 unselected columns, the selected rows sit at 0 and 1, the header
		// at 2 and the rest at 3 to 5, giving a count of 6.
		addSectionHeaderItem(context.getResources().getString(R.string.multisearch_label_chooseafield));

		for (ZCColumn column : this.unselectedzcColumns) {
			addItem(column);
		}

		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceScale = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public int getItemViewType(int position) {
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let ListView recycle field rows and header rows separately, so each case
		// below can reuse convertView as its own layout.
		return 2;
	}

	@Override
	public int getCount() {
		return zcColumns.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int rowType = getItemViewType(position);

			switch (rowType) {
			case TYPE_ITEM:
				if (convertView == null) {
					convertView = vi.inflate(R.layout.sort_item, null);
				}
				TextView textView = (TextView) convertView.findViewById(R.id.sort_fieldname);
				TextView textView1 = (TextView) convertView.findViewById(R.id.sort_condition);
				ZCColumn zcColumn = (ZCColumn) zcColumns.get(position);
				textView.setText(zcColumn.getFieldName());
				// Only chosen columns show an ascending or descending label; otherwise the label
				// is hidden so a recycled row never keeps a stale one.
				if (selectedzcColumns.contains(zcColumn)) {
					textView1.setVisibility(View.VISIBLE);
					if (zcColumn.isSortOrderForSortByAscending()) {
						textView1.setText(context.getResources().getString(R.string.recordlisting_label_ascending));
					} else {
						textView1.setText(context.getResources().getString(R.string.recordlisting_label_descending));
					}
				} else {
					textView1.setVisibility(View.GONE);
				}
				break;
			case TYPE_SEPARATOR:
				if (convertView == null) {
					convertView = vi.inflate(R.layout.sort_header_item, null);
				}
				break;
			}
		return convertView;
	}

	public void addItem(ZCColumn object) {
		zcColumns.add(object);
	}

	public void addSectionHeaderItem(String item) {
		zcColumns.add(item);
		sectionHeader.add(zcColumns.size() - 1);
	}
}
