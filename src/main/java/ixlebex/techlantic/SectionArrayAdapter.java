/*
 * Feeds a pinned-header sectioned list from a map of section key to component list plus a list of
 * sections. Both setters and the constructor rebuild keySet, the ascending list of map keys, and
 * each position lookup goes section index, then keySet, then key. The same key selects the
 * component list in sectionMap and, used as a list index, the section in zcSections, so the two
 * must agree. Rows and headers are inflated once per recycled view, with layouts picked by the two
 * layout flags given at construction.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class SectionArrayAdapter extends SectionedBaseAdapter {
    private Context context;
    private HashMap<Integer, List<ZCComponent>> sectionMap = new HashMap<Integer, List<ZCComponent>>();
    private List<ZCSection> zcSections;
    private List<ZCComponent> zcComponents;
    private LayoutInflater inflator;
    /**
     * Sorted map keys; the position in this list is the section index the list view asks for.
     */
    private List<Integer> keySet = new ArrayList<>();
    private boolean isFromAppLayout = false;
    private boolean isCardLayout = false;

    /**
     * keySet is cleared before rebuilding because createKeySet only appends; skipping it would
     * leave duplicate keys and wrong section lookups.
     */
    public void setSectionMap(HashMap<Integer, List<ZCComponent>> theSectionMap) {
        sectionMap = theSectionMap;
        keySet.clear();
        createKeySet();
        notifyDataSetChanged();
    }

    /**
     * keySet depends only on sectionMap, so this rebuild yields the same keys but still triggers a
     * redraw with the new section names.
     */
    public void setZcSectionsList(List<ZCSection> zcSectionsList) {
        zcSections = zcSectionsList;
        keySet.clear();
        createKeySet();
        notifyDataSetChanged();
    }

    public SectionArrayAdapter(Context context, List<ZCSection> zcSectionsList,
                               HashMap<Integer, List<ZCComponent>> sectionMapList, boolean fromAppLayout, boolean cardLayout) {
        this.context = context;
        zcSections = zcSectionsList;
        sectionMap = sectionMapList;
        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TreeSet<Integer> keySet = new TreeSet<Integer>(sectionMapList.keySet());
        createKeySet();
        isFromAppLayout = fromAppLayout;
        isCardLayout = cardLayout;
    }

    /**
     * The adapter holds the caller's map and list directly, so this empties those same objects
     * too.
     */
    public void clear() {
        sectionMap.clear();
        zcSections.clear();
        keySet.clear();
        notifyDataSetChanged();
    }

    /**
     * TreeSet sorts the keys ascending, e.g. map keys {5, 0, 3} give keySet [0, 3, 5], so section
     * 1 maps to key 3.
     */
    private void createKeySet() {
        TreeSet<Integer> sortedList = new TreeSet<>(sectionMap.keySet());
        for (int key : sortedList) {
            keySet.add(key);
        }
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Equals keySet's size, since keySet holds each map key once.
     */
    @Override
    public int getSectionCount() {
        return sectionMap.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Section index to key to that key's component list, e.g. section 2 with keySet [0, 3, 5]
        // reads sectionMap.get(5).
        return sectionMap.get(keySet.get(section)).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View sectionLayout = convertView;
        // The layout is chosen only when inflating; a recycled view keeps the layout picked when
        // it was first created.
        if (sectionLayout == null) {
            if (isCardLayout) {
                sectionLayout = inflator.inflate(R.layout.column_card_components_layout, null);
            } else {
                sectionLayout = inflator.inflate(R.layout.section_item, null);
            }
        }
        ProximaNovaTextView sectionIconNameTextView = (ProximaNovaTextView) sectionLayout.findViewById(R.id.sectionIcon);
        ZCComponent zcComponent = sectionMap.get(keySet.get(section)).get(position);
        String componentType = zcComponent.getType();
        ApplicationDashBoardActivity.setSectionOrComponentIconInTextView(context, zcComponent, sectionIconNameTextView);

        // Settings and global search get fixed labels; other components show their name, or
        // empty text when their name is null.
        if (componentType.equals("zc_settings")) {
            ProximaNovaTextView componentName = (ProximaNovaTextView) sectionLayout.findViewById(R.id.componentNameTextview);
            componentName.setText(R.string.ui_label_settings);
        } else if (componentType.equals("zc_globalsearch")) {
            ProximaNovaTextView componentName = (ProximaNovaTextView) sectionLayout.findViewById(R.id.componentNameTextview);
            componentName.setText("");
        } else {
            ProximaNovaTextView componentName = (ProximaNovaTextView) sectionLayout.findViewById(R.id.componentNameTextview);
            if (zcComponent.getComponentName() != null) {
                componentName.setText(zcComponent.getComponentName());
            } else {
                componentName.setText("");
            }
        }

        // API 21 and later get an 8-pixel elevation; older devices get a background drawable
        // instead, through setBackgroundDrawable below API 16, where setBackground does not exist.
        if (isCardLayout) {
            LinearLayout layout = (LinearLayout) sectionLayout.findViewById(R.id.componentContainer);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(8);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.android_form_layout_bg_without_shadow));
                } else {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.android_form_layout_bg_without_shadow));
                }
            }
        }
        return sectionLayout;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // Header layout depends on isFromAppLayout; both layouts are expected to hold the
            // title and icon ids looked up below.
            if (isFromAppLayout) {
                view = inflator.inflate(R.layout.section_header_app_layout, parent, false);
            } else {
                view = inflator.inflate(R.layout.list_header_sectionlist, parent, false);
            }
        }

        ((ProximaNovaTextView) view.findViewById(R.id.list_header_title_sectionlist)).setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        ((ProximaNovaTextView) view.findViewById(R.id.list_header_title_sectionlist)).setText(zcSections.get(keySet.get(section)).getSectionName());

        ProximaNovaTextView icon = (ProximaNovaTextView) view.findViewById(R.id.section_HeaderIcon_TextView);
        ZCSection zcSection = zcSections.get(keySet.get(section));

        return view;
    }
}
