/*
 * Supplies one row per ZCComponent in the given list and reuses recycled rows. getView sets the
 * icon through ApplicationDashBoardActivity.setSectionOrComponentIconInTextView, sets the name,
 * then colours both text views. The popup flag is the only mutable state, and
 * setBottomBarWithPopup redraws every row when it changes.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

/**
 * Lists the components of one section, each with its icon and name. In the popup above the
 * bottom bar (setBottomBarWithPopup(true)) the component shown at the moment is marked in the
 * theme colour.
 */
public class ComponentsListAdapter extends BaseAdapter {

    /**
     * Colour of every row except the highlighted current component.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");

    private Context context;
    private List<ZCComponent> zcComponents;
    private LayoutInflater inflater;
    private boolean isBottomBarWithPopup = false;

    public ComponentsListAdapter(Context context, List<ZCComponent> zcComponents) {
        this.context = context;
        this.zcComponents = zcComponents;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so the highlight appears or disappears at
     * once.
     */
    public void setBottomBarWithPopup(boolean isBottomBarWithPopup) {
        this.isBottomBarWithPopup = isBottomBarWithPopup;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return zcComponents.size();
    }

    @Override
    public ZCComponent getItem(int position) {
        return zcComponents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            // Inflated with no parent, so the layout params on the root of section_item are not
            // applied.
            itemView = inflater.inflate(R.layout.section_item, null);
        }
        ZCComponent zcComponent = zcComponents.get(position);
        ProximaNovaTextView iconTextView = (ProximaNovaTextView) itemView.findViewById(R.id.sectionIcon);
        ProximaNovaTextView nameTextView = (ProximaNovaTextView) itemView.findViewById(R.id.componentNameTextview);
        ApplicationDashBoardActivity.setSectionOrComponentIconInTextView(context, zcComponent, iconTextView);
        nameTextView.setText(zcComponent.getComponentName());

        // Reset on every bind because a recycled row may still carry the theme colour from the
        // component it showed before.
        int textColor = DEFAULT_TEXT_COLOR;
        // The current component is matched by reference (==), not by equality. The theme colour
        // needs an Activity, so with any other Context the default colour stays.
        if (isBottomBarWithPopup && context instanceof Activity && zcComponent == ZOHOCreator.getCurrentComponent()) {
            textColor = MobileUtil.getThemeColor((Activity) context);
        }
        nameTextView.setTextColor(textColor);
        iconTextView.setTextColor(textColor);
        return itemView;
    }
}
