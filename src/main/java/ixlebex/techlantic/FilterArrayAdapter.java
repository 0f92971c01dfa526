/*
 * Backs a pinned-header sectioned list in which each filter is a section and each of its values is
 * a checkable row. The constructor copies every value's selected flag into per-section maps keyed
 * by value index, so tapping rows changes only these maps and leaves the filter values alone until
 * a caller reads getCheckedItems and acts on the result. Header styling is read once from theme
 * settings at construction and reused for every header view. toggleChecked expects a flat list
 * position that counts each section's header row before that section's values.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class FilterArrayAdapter extends SectionedBaseAdapter {
	private List<ZCFilter> zcFilters;
	/**
	 * One map per filter, aligned by index with zcFilters; each key is a value's index in
	 * getValues() and each entry is the checked state shown on that row.
	 */
	private List<HashMap<Integer, Boolean>> chkFilVals = new ArrayList<HashMap<Integer, Boolean>>();
	/**
	 * Same shape as chkFilVals but holds the value objects, so a checked index can be turned back
	 * into the ZCFilterValue it stands for.
	 */
	private List<HashMap<Integer, ZCFilterValue>> filterVals = new ArrayList<HashMap<Integer, ZCFilterValue>>();

	private LayoutInflater inflator;

	/**
	 * Holds the view most recently built by either getItemView or getSectionHeaderView; both
	 * methods overwrite it on every call.
	 */
	private View v;
	private Context context;

	// Group Header Theme Properties
	private int grpHeaderBgColor = 0;
	private float grpHeaderTextSize = 0.0f;
	private int grpHeaderBorderWidth = 0;
	private int grpHeaderBorderColor = 0;
	/**
	 * Display density used to turn dp constants into pixels, e.g. 7 dp at density 2.0 gives
	 * (int)(14.0 + 0.5) = 14.
	 */
	private float deviceScale = 1.0f;
	private ProximaNovaTextStyle grpHeaderTextStyle;
	private Drawable grpHeaderDrawable;

	// Checkbox position for convenient layout
	private boolean isChkBoxPositionRight;

	public FilterArrayAdapter(Context context, List<ZCFilter> filters) {
		this.context = context;
		this.zcFilters = filters;
		inflator = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < filters.size(); i++) {
			HashMap<Integer, Boolean> cFilVal = new HashMap<Integer, Boolean>();
			HashMap<Integer, ZCFilterValue> fVals = new HashMap<Integer, ZCFilterValue>();
			// The order of getValues() fixes the index j used as the key in both maps, so later
			// lookups only line up while the list keeps this order and length.
			List<ZCFilterValue> fValList = filters.get(i).getValues();
			for (int j = 0; j < fValList.size(); j++) {
				if (fValList.get(j).isSelected()) {
					cFilVal.put(j, true);
				} else {
					cFilVal.put(j, false);
				}
				fVals.put(j, fValList.get(j));
			}
			chkFilVals.add(cFilVal);
			filterVals.add(fVals);
		}
		deviceScale = context.getResources().getDisplayMetrics().density;
		initializeVariableForNewLayout();
	}

	/**
	 * property is a flat position where every section takes one header slot followed by one slot
	 * per value; e.g. with filters of 2 and 3 values, 0 is a header, 1–2 are the first filter's
	 * values, 3 is a header and 4–6 the second's, so property 4 flips i = 1, k = 0. A header
	 * position flips nothing, yet the list is still refreshed.
	 */
	public void toggleChecked(int property) {
		int j = 0;
		for (int i = 0; i < zcFilters.size(); i++) {
			List<ZCFilterValue> fValList = zcFilters.get(i).getValues();
			j++; /*to consider the header also*/
			for (int k = 0; k < fValList.size(); k++) {
				if (j == property) {
					// The map entry is unboxed here; it is non-null for every index filled in the
					// constructor.
					if (chkFilVals.get(i).get(k)) {
						chkFilVals.get(i).put(k, false);
					} else {
						chkFilVals.get(i).put(k, true);
					}
				}
				j++;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns checked values in section order, then value order, or an empty list when nothing is
	 * checked; the loop bounds come from the current value lists, so they must match what the
	 * constructor saw.
	 */
	public List<ZCFilterValue> getCheckedItems() {
		List<ZCFilterValue> cVals = new ArrayList<ZCFilterValue>();
		for (int i = 0; i < zcFilters.size(); i++) {
			List<ZCFilterValue> fValList = zcFilters.get(i).getValues();
			for (int j = 0; j < fValList.size(); j++) {
				if (chkFilVals.get(i).get(j)) {
					cVals.add(filterVals.get(i).get(j));
				}
			}
		}
		return cVals;
	}

	public int getSectionCount() {
		return zcFilters.size();
	}

	public int getCountForSection(int section) {
		// A section index past the end gives zero rows rather than an exception.
		if (zcFilters.size() > section) {
			return zcFilters.get(section).getValues().size();
		}
		return 0;
	}

	public Object getItem(int arg0, int arg1) {
		return null;
	}

	public long getItemId(int arg0, int arg1) {
		return 0;
	}

	/**
	 * This method is extended from SectionBaseAdapter for generating cell/row
	 * items
	 */
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		v = convertView;
		if (v == null) {
			// The layout rules below run only on fresh inflation, so a recycled row keeps the
			// checkbox placement it got when first created.
			v = inflator.inflate(R.layout.list_item_filter, null);

			ProximaNovaTextView titleTv = (ProximaNovaTextView) v
					.findViewById(R.id.list_item_title);
			CheckBox chkBox = (CheckBox) v
					.findViewById(R.id.list_item_filter_checkbox);

			if (!isChkBoxPositionRight) { // the default value of
											// isChkBoxPositionRight is false
											// which means checkBox will be on
											// left hand side

				RelativeLayout.LayoutParams titleTvParams = ((RelativeLayout.LayoutParams) titleTv
						.getLayoutParams());
				titleTvParams.addRule(RelativeLayout.RIGHT_OF, chkBox.getId());

				// Adding 0.5 before the int cast rounds each dp-based padding to the nearest
				// pixel.
				titleTv.setPadding((int) (7 * deviceScale + 0.5f),
						(int) (4 * deviceScale + 0.5f),
						(int) (12 * deviceScale + 0.5f),
						(int) (4 * deviceScale + 0.5f));

				RelativeLayout.LayoutParams checkBoxparams = (android.widget.RelativeLayout.LayoutParams) chkBox
						.getLayoutParams();
				checkBoxparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				// Clear any right alignment so the checkbox stays on the left
				checkBoxparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

				checkBoxparams.setMargins((int) (15 * deviceScale + 0.5f),
						(int) (10 * deviceScale + 0.5f),
						(int) (10 * deviceScale + 0.5f),
						(int) (10 * deviceScale + 0.5f));
			}
		} else
			v = convertView;
		// Text and checked state are rebound on every call, new or recycled, because a recycled
		// row still shows the previous row's data.
		List<ZCFilterValue> fValList = zcFilters.get(section).getValues();
		ProximaNovaTextView titleTv = (ProximaNovaTextView) v
				.findViewById(R.id.list_item_title);
		CheckBox chkBox = (CheckBox) v
				.findViewById(R.id.list_item_filter_checkbox);

		titleTv.setTextStyle(ProximaNovaTextStyle.NORMAL);
		titleTv.setText(fValList.get(position).getDisplayValue());
		if (chkFilVals.get(section).get(position)) {
			chkBox.setChecked(true);
		} else {
			chkBox.setChecked(false);
		}
		return v;
	}
	/**
	 * This method is extended from SectionBaseAdapter for generating header
	 * view
	 */
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		v = convertView;
		if (v == null) {
			v = inflator.inflate(R.layout.list_header_filter, null);
		} else
			v = convertView;

		LinearLayout llayout = (LinearLayout) v
				.findViewById(R.id.list_header_filter_ParentLinearLayout);

		ProximaNovaTextView title = (ProximaNovaTextView) v
				.findViewById(R.id.list_header_title);

		// Guarded so an out-of-range section keeps whatever title the recycled view had.
		if (zcFilters.size() > section) {
			title.setText(zcFilters.get(section).getFilterName());
		}

		title.setTextSize(grpHeaderTextSize);
		title.setTextStyle(grpHeaderTextStyle);
		llayout.setBackgroundDrawable(grpHeaderDrawable);
		title.setBackgroundDrawable(null);

		// The material layout gives headers a minimum height of 50 dp.
		if (ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL) {
			title.setMinimumHeight((int) (50 * deviceScale));
			title.setTop((int) deviceScale * 10);
		}
		return v;
	}

	/**
	 * Initialize groups header variables.
	 * */
	private void initializeVariableForNewLayout() {

		// Color.parseColor throws IllegalArgumentException if the theme string cannot be parsed,
		// which would make the constructor fail.
		grpHeaderBgColor = Color.parseColor(ZCTheme
				.getFilterGroupScreenGroupHeaderBorderColor());
		grpHeaderTextSize = ZCTheme.getFilterGroupScreenGroupHeaderTextSize();
		grpHeaderBorderWidth = ZCTheme
				.getFilterGroupScreenGroupHeaderBorderWidth();
		grpHeaderBorderColor = Color.parseColor(ZCTheme
				.getFilterGroupScreenGroupHeaderBorderColor());

		ZOHOCreator.getCurrentApplication();
		int textStyleValue = ZCTheme
				.getFilterGroupScreenGroupHeaderTextStyle();
		// Style codes 0, 1 and 2 map to NORMAL, BOLD and ITALIC; any other code leaves
		// grpHeaderTextStyle null.
		if (textStyleValue == 0) {
			grpHeaderTextStyle = ProximaNovaTextStyle.NORMAL;
		} else if (textStyleValue == 1) {
			grpHeaderTextStyle = ProximaNovaTextStyle.BOLD;
		} else if (textStyleValue == 2) {
			grpHeaderTextStyle = ProximaNovaTextStyle.ITALIC;
		}

		GradientDrawable grpHeaderGradientDrawable = new GradientDrawable();
		grpHeaderGradientDrawable.setColor(grpHeaderBgColor);
		grpHeaderGradientDrawable.setStroke(grpHeaderBorderWidth,
				grpHeaderBorderColor);

		// The single-layer LayerDrawable is one instance, set as the background of every header
		// the adapter produces.
		Drawable[] grpHeaderDrawArray = new Drawable[1];
		grpHeaderDrawArray[0] = grpHeaderGradientDrawable;
		grpHeaderDrawable = new LayerDrawable(grpHeaderDrawArray);

		// Code 2 moves the checkbox to the right; any other code keeps the left-side layout built
		// in getItemView.
		if (ZCTheme.getFilterGroupScreenCheckBoxPosition() == 2) {
			isChkBoxPositionRight = true;
		} else {
			isChkBoxPositionRight = false;
		}

	}
}
