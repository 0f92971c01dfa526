/*
 * Lists components with a star showing whether each is a favorite, and edits the caller's
 * favorites list in place as stars are toggled. The constructor fills a checked map by matching
 * each component against the favorites on owner, app link name and component link name.
 * toggleChecked flips one entry, adds or removes that component in the favorites list and redraws,
 * and getView reads the map to choose the star text.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.HashMap;
import java.util.List;

public class MarkFavoriteComponentListArrayAdapter extends ArrayAdapter<ZCComponent> {

	private LayoutInflater layoutInflater;
	/**
	 * Keyed by the component objects in componentsList, which getView and toggleChecked look up
	 * again, so each position has an entry.
	 */
	private HashMap<ZCComponent, Boolean> checkedHashMap = new HashMap<ZCComponent, Boolean>();
	private Context context;
	private List<ZCComponent> zcComponentList;
	private List<ZCComponent> favoriteComponents;

	public MarkFavoriteComponentListArrayAdapter(Context context, List<ZCComponent> componentsList, List<ZCComponent> favoritesList) {
		super(context, 0, componentsList);
		this.context = context;
		this.zcComponentList = componentsList;
		this.favoriteComponents = favoritesList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (ZCComponent componentItem : componentsList) {
			boolean isFavorite = false;
			for(ZCComponent favComponentItem : favoritesList) {
				// Matching uses the three names rather than object identity, so favorites loaded
				// separately from the component list still match.
				if(favComponentItem.getAppOwner().equals(componentItem.getAppOwner()) && favComponentItem.getAppLinkName().equals(componentItem.getAppLinkName()) && favComponentItem.getComponentLinkName().equals(componentItem.getComponentLinkName())) {
					isFavorite = true;
					break;
				}
			}
			if (isFavorite) {
				checkedHashMap.put(componentItem, true);
			} else {
				checkedHashMap.put(componentItem, false);
			}
		}
	}

	@Override
	public int getCount() {
		return zcComponentList.size();
	}

	@Override
	public ZCComponent getItem(int position) {
		return zcComponentList.get(position);
	}

	public void toggleChecked(int position) {
		ZCComponent componentItem = zcComponentList.get(position);
		// The favorites list passed in is changed directly, so the caller sees each toggle without
		// a copy being returned.
		if (checkedHashMap.get(componentItem)) {
			checkedHashMap.put(componentItem, false);
			favoriteComponents.remove(componentItem);
		} else {
			checkedHashMap.put(componentItem, true);
			favoriteComponents.add(componentItem);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder = null;

		// A new row stores its ViewHolder as its tag, so recycled rows skip findViewById.
		if (rowView == null) {
			viewHolder = new ViewHolder();
			rowView = layoutInflater.inflate(R.layout.layout_for_mark_favorite_components_item, null, false);

			viewHolder.componentIcon = (ImageView) rowView.findViewById(R.id.mark_Favorite_Item_Layout_Component_Icon);
			viewHolder.componentName = (ProximaNovaTextView) rowView.findViewById(R.id.mark_Favorite_Item_Layout_Component_Name);
			viewHolder.favoriteIcon = (ProximaNovaTextView) rowView.findViewById(R.id.mark_Favorite_Item_Layout_Favorite_Icon);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}


		ZCComponent componentItem = zcComponentList.get(position);

		// Every row shows the form icon, whatever the component's type.
		viewHolder.componentIcon.setImageResource(R.drawable.ic_form);
		viewHolder.componentName.setText(componentItem.getComponentName());
		// The star text comes from string resources, so the selected and unselected icons are
		// characters drawn by the text view.
		if (checkedHashMap.get(componentItem)) {
			viewHolder.favoriteIcon.setText(context.getString(R.string.icon_favorite_star_selected));
		} else {
			viewHolder.favoriteIcon.setText(context.getString(R.string.icon_favorite_star_unselected));
		}

		return rowView;
	}

	private class ViewHolder {
		ImageView componentIcon;
		ProximaNovaTextView componentName;
		ProximaNovaTextView favoriteIcon;
	}
}
