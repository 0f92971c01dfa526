/*
 * Supplies rows for a list of favorite ZCComponent items, each showing the component name, its app
 * name and, when it differs from the user's, the app owner. If a SwipeMenuListView was set through
 * setSwipeMenuListView, each newly created row is wrapped in a SwipeMenuLayout. The wrapper has
 * one red Remove action on the right, an empty left menu and a one-pixel grey divider. This
 * adapter receives the menu taps and passes them to that list's right-menu listener. Rows built
 * before the list is set never get a wrapper, so the setter has to run before the first getView.
 * ViewHolder caches child lookups and lets recycled rows move their menus to a new position.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuView;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;

public class FavoriteComponentListArrayAdapter extends ArrayAdapter<ZCComponent> implements SwipeMenuView.OnSwipeItemClickListener {

    /**
     * The same list is handed to the superclass; getItem and getCount read it directly.
     */
    private List<ZCComponent> favoriteComponentsList = null;
    private Context context;
    private LayoutInflater layoutInflater;
    private float deviceDensity;
    private String userAppOwnerName = null;
    private int minWidthForAppOwnerName = -1;
    private int maxWidth = -1;
    private SwipeMenuListView swipeMenuListView;

    public FavoriteComponentListArrayAdapter(Context context, String userAppOwnerName, List<ZCComponent> favoriteComponentsList) {
        super(context, 0, favoriteComponentsList);
        this.context = context;
        this.userAppOwnerName = userAppOwnerName;
        this.favoriteComponentsList = favoriteComponentsList;
        this.layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.deviceDensity = context.getResources().getDisplayMetrics().density;
        // Usable width is the screen width minus 60 dp. For example, 1080 px at density 3.0 gives
        // (1080 − 180) × 0.25 = 225 px as the minimum owner width, and 450 px as the half-width
        // maximum on the next line.
        minWidthForAppOwnerName = (int) ((context.getResources().getDisplayMetrics().widthPixels - 60 * deviceDensity) * 0.25f);
        maxWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - 60 * deviceDensity) * 0.5f);
    }


    @Override
    public ZCComponent getItem(int position) {
        return favoriteComponentsList.get(position);
    }

    @Override
    public int getCount() {
        return favoriteComponentsList.size();
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // Acts only when a swipe list is set and the tapped menu view has id 3. It passes the menu
        // view's row position and the tapped index on, then closes that row's menu, but only when
        // a right-menu listener exists.
        if(swipeMenuListView != null && view.getId()==3) {
            SwipeMenuListView.OnRightMenuItemClickListener rMListener = swipeMenuListView.getOnRightMenuItemClickListener();
            if (rMListener != null) {
                rMListener.onRightMenuItemClick(view.getPosition(), menu, index, view);
                swipeMenuListView.smoothCloseMenu(view.getPosition());
            }
        }
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout attributes on the item XML root are not
            // applied here.
            convertView = layoutInflater.inflate(R.layout.layout_for_favorite_componets_list_item, null, false);

            viewHolder.componentNameTextView = (ProximaNovaTextView) convertView.findViewById(R.id.favorite_Components_List_Item_ComponentName);
            viewHolder.appNameTextView = (ProximaNovaTextView) convertView.findViewById(R.id.favorite_Components_List_Item_AppName);
            viewHolder.subLabelSplitter = (ProximaNovaTextView) convertView.findViewById(R.id.favorite_Components_List_Item_Sub_Label_Splitter);
            viewHolder.appOwnerTextView = (ProximaNovaTextView) convertView.findViewById(R.id.favorite_Components_List_Item_App_Owner);
            // Owner text takes between a quarter and a half of the usable width; the app name is
            // capped at half.
            viewHolder.appOwnerTextView.setMinWidth(minWidthForAppOwnerName);
            viewHolder.appOwnerTextView.setMaxWidth(maxWidth);
            viewHolder.appNameTextView.setMaxWidth(maxWidth);

            if (swipeMenuListView != null) {
                // Sets this flag on the list each time a wrapped row is built.
                swipeMenuListView.setSwipeMenuListViewWithoutZCView(true);
                SwipeMenu rightMenu = new SwipeMenu(context);
                SwipeMenuItem rightMenuItem = getSwipeMenuItem(context, context.getResources().getString(R.string.ui_label_remove));
                rightMenu.addMenuItem(rightMenuItem);
                SwipeMenuView rightMenuView = new SwipeMenuView(rightMenu);
                // The menu position is set when the row is created and updated again whenever the
                // row is recycled for another item.
                rightMenuView.setPosition(position);
                rightMenuView.setOnSwipeItemClickListener(this);

                // The left menu gets no items; its position is kept in step with the right menu's.
                SwipeMenu leftMenu = new SwipeMenu(context);
                SwipeMenuView leftMenuView = new SwipeMenuView(leftMenu);
                leftMenuView.setPosition(position);

                LinearLayout wrapper = new LinearLayout(context);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.setId(R.id.lst_item_layout);
                // From here the returned row is the wrapper, not the inflated layout. The inflated
                // content sits inside the SwipeMenuLayout, and the holder tag goes on the wrapper.
                View itemContentView = convertView;
                convertView = wrapper;


                SwipeMenuLayout swipeMenuLayout = new SwipeMenuLayout(itemContentView, rightMenuView, leftMenuView, swipeMenuListView, position, context, false, null);
                swipeMenuLayout.setSwipeMenuLayoutWithoutZCView(true);
                viewHolder.swipeMenuLayout = swipeMenuLayout;
                viewHolder.rightMenuView = rightMenuView;
                viewHolder.leftMenuView = leftMenuView;
                View line = new View(context);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor("#ababab"));
                // The divider is 1 px high at every density.
                line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundDrawable(drawable);
                wrapper.addView(swipeMenuLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                wrapper.addView(line);
            }

            convertView.setTag(viewHolder);
        } else {
            // A recycled row still carries the holder set when it was created. Its swipe fields
            // are non-null only if a swipe list existed at that time.
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.swipeMenuLayout != null) {
                // When a row is rebound to a new position, the layout and both menus must be
                // updated so swipes and menu taps report the item now shown.
                viewHolder.swipeMenuLayout.setPosition(position);
                viewHolder.rightMenuView.setPosition(position);
                viewHolder.leftMenuView.setPosition(position);
            }
        }

        ZCComponent component = favoriteComponentsList.get(position);
        viewHolder.componentNameTextView.setText(component.getComponentName());
        viewHolder.appNameTextView.setText(component.getAppDisplayName());

        // The owner appears only when the user's owner name is known and differs from the
        // component's. For example, user "a" viewing a component owned by "b" shows "b" with the
        // splitter. Owner "a", or a null user name, hides both.
        if (this.userAppOwnerName != null && (this.userAppOwnerName == null || !this.userAppOwnerName.equals(component.getAppOwner()))) {
            viewHolder.appOwnerTextView.setText(component.getAppOwner());
            viewHolder.appOwnerTextView.setVisibility(View.VISIBLE);
            viewHolder.subLabelSplitter.setVisibility(View.VISIBLE);
        } else {
            // Clears the text and hides both views, because a recycled row may still hold the
            // previous item's owner.
            viewHolder.appOwnerTextView.setText("");
            viewHolder.appOwnerTextView.setVisibility(View.GONE);
            viewHolder.subLabelSplitter.setVisibility(View.GONE);
        }
        // A recycled view keeps whatever visibility it had before, so the row is forced visible.
        convertView.setVisibility(View.VISIBLE);

        return convertView;
    }


    /**
     * Builds the Remove action: a white delete font icon of size 18 on red, 80 dp wide converted
     * to pixels, centred, with no divider.
     */
    private SwipeMenuItem getSwipeMenuItem(Context context, String name) {
        SwipeMenuItem item = new SwipeMenuItem(context);
        item.setIcon(new FontIconDrawable(context, context.getResources().getString(R.string.icon_delete), 18, Color.WHITE));
        item.setBackground(new ColorDrawable(context.getResources().getColor(R.color.red)));
        item.setTextGravity(Gravity.CENTER);
        int width = MobileUtil.dp2px(80, context);
        item.setWidth(width);
        item.setDividerWidth(0);
        item.setGravity(Gravity.CENTER);

        return item;
    }

    /**
     * Swipe fields stay null for rows built without a swipe list.
     */
    private class ViewHolder {
        ProximaNovaTextView componentNameTextView;
        ProximaNovaTextView appNameTextView;
        ProximaNovaTextView appOwnerTextView;
        ProximaNovaTextView subLabelSplitter;
        SwipeMenuLayout swipeMenuLayout;
        SwipeMenuView rightMenuView;
        SwipeMenuView leftMenuView;
    }

    /**
     * Only rows created after this call get the swipe wrapper.
     */
    public void setSwipeMenuListView(SwipeMenuListView swipeMenuListView) {
        this.swipeMenuListView = swipeMenuListView;
    }
}
