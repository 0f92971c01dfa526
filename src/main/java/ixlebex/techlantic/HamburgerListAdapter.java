/*
 * Adapts a list of ZCSection objects to a pinned-header list: each section becomes a header and
 * each of its components becomes a row. A row whose component link name equals
 * selectedComponentLinkName is drawn with the selected colours. setCurrentSelection only stores
 * the new name, and rows pick it up the next time they are bound.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class HamburgerListAdapter extends SectionedBaseAdapter
{
	private LayoutInflater inflator;
	private List<ZCSection> sections;
	private String selectedComponentLinkName;
	private LayoutInflater vi;
	private Context context;

	public HamburgerListAdapter(Context context, List<ZCSection> sections, String selectedComponentLinkName)
	{
		this.context = context;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedComponentLinkName = selectedComponentLinkName;
		this.sections = sections;
		this.inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCurrentSelection(String selectedComponentLinkName)
	{
		this.selectedComponentLinkName = selectedComponentLinkName;
	}

	@Override
	public ZCComponent getItem(int section, int position)
	{

		// There is no range check, so section and position must be valid for the sections list.
		ZCSection zcSection = sections.get(section);
		List<ZCComponent> components = zcSection.getComponents();
		return components.get(position);
	}

	@Override
	public long getItemId(int section, int position)
	{

		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount()
	{
		return sections.size();
	}

	@Override
	public int getCountForSection(int section)
	{
		return sections.get(section).getComponentsCount();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		// Recycled rows are reused as they are, which is why both colour branches below set all
		// three colours.
		if (null == convertView)
		{
			v = vi.inflate(R.layout.list_item_left_pane_actions, null);
		}

		ProximaNovaTextView listItemLeftPaneActionTextView = (ProximaNovaTextView) v.findViewById(R.id.listItemLeftPaneActionTitle);
		LinearLayout selectedView = (LinearLayout) v.findViewById(R.id.selectedItemInLeftHamburger);
		ProximaNovaTextView iconView = (ProximaNovaTextView) v.findViewById(R.id.list_item_left_pane_action_icon);

		ZCComponent zcComponent = sections.get(section).getComponents().get(position);
		listItemLeftPaneActionTextView.setText(zcComponent.getComponentName());

		ApplicationDashBoardActivity.setSectionOrComponentIconInTextView(context, zcComponent, iconView);

		// The link name of the component must be non-null; a null selection highlights no row.
		if (zcComponent.getComponentLinkName().equals(selectedComponentLinkName))
		{
			selectedView.setBackgroundColor(context.getResources().getColor(R.color.hamburger_selected_component_bg));
			listItemLeftPaneActionTextView.setTextColor(context.getResources().getColor(R.color.hamburger_comp_selected_text_color));
			iconView.setTextColor(context.getResources().getColor(R.color.hamburger_comp_selected_icon_color));
		}
		else
		{
			selectedView.setBackgroundColor(context.getResources().getColor(R.color.hamburger_component_bg));
			listItemLeftPaneActionTextView.setTextColor(context.getResources().getColor(R.color.hamburger_comp_text_color));
			iconView.setTextColor(context.getResources().getColor(R.color.hamburger_comp_icon_color));
		}
		return v;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			// Inflating against the parent without attaching keeps the header's layout params from
			// its XML.
			v = inflator.inflate(R.layout.hamburger_section_header, parent, false);
		}
		View sectionDivideView = v.findViewById(R.id.sectionHeaderDividerView);
		// The first header hides its divider, so the divider only appears between sections.
		if (section == 0)
		{
			sectionDivideView.setVisibility(View.GONE);
		} else
		{
			sectionDivideView.setVisibility(View.VISIBLE);
		}
		ProximaNovaTextView textView = (ProximaNovaTextView) v.findViewById(R.id.hamburgerHeaderTextview);
		textView.setText(sections.get(section).getSectionName());
		return v;
	}

	public String getSelectedComponentLinkName()
	{
		return selectedComponentLinkName;
	}
}
