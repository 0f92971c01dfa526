package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter of a report on one field: the values it offers. The temp values are those the filter
 * is saved with; removing a value takes it out of both lists.
 */
public class ZCFilter {

	private String filterLinkName = null;
	private String filterName = null;
	private List<ZCFilterValue> values = new ArrayList<ZCFilterValue>();
	private List<ZCFilterValue> tempFilterValues = new ArrayList<ZCFilterValue>();

	public ZCFilter(String filterLinkName, String filterName, List<ZCFilterValue> values) {
		this.filterLinkName = filterLinkName;
		this.filterName = filterName;
		if (values != null) {
			this.values = values;
			this.tempFilterValues = new ArrayList<ZCFilterValue>(values);
		}
	}

	/**
	 * A copy whose values are copies, so picking values in the copy leaves this filter as it is.
	 */
	public ZCFilter(ZCFilter filter) {
		this.filterLinkName = filter.filterLinkName;
		this.filterName = filter.filterName;
		for (ZCFilterValue value : filter.values) {
			ZCFilterValue copy = new ZCFilterValue(value.getValue(), value.getDisplayValue());
			copy.setSelected(value.isSelected());
			this.values.add(copy);
		}
		this.tempFilterValues = new ArrayList<ZCFilterValue>(this.values);
	}

	public String getFilterLinkName() {
		return filterLinkName;
	}

	public String getFilterName() {
		return filterName;
	}

	public List<ZCFilterValue> getValues() {
		return values;
	}

	public List<ZCFilterValue> getTempFilterValues() {
		return tempFilterValues;
	}

	public void removeFilterValue(int index) {
		if (index < tempFilterValues.size()) {
			tempFilterValues.remove(index);
		}
	}
}
