/*
 * Builds the action-bar menu for a list report screen and runs the record actions it offers.
 * addMenuOptions reads the report's navigation actions and the theme colors. It then shows either
 * the first action or, on a bulk-action screen, the pending bulk action as an icon in menu slot 0.
 * The other actions go into a popup opened from slot 1. Choosing an item passes the action, the
 * current record and group positions, the list view and the report to MobileUtil.executeAction.
 * Choosing Export first opens a second popup from constructLayoutForMenuScrollViewItem with
 * whole-report or selected-record export, and showActionProgressBar shows a loader dialog kept in
 * a field.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the overall UI of list form view
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface {
    /**
     * Integer codes for record actions. The three export codes (1010 to 1012) are a separate range
     * from the single-action codes.
     */
    public static final int BULK_EDIT = 14;
    public static final int DELETE = 3;
    public static final int DISABLE_PUSH_NOTIFICATION = 21;
    public static final int DUPLICATE = 4;
    public static final int EDIT = 5;
    public static final int ENABLE_PUSH_NOTIFICATION = 22;
    public static final int EXPORT = 1010;
    public static final int EXPORT_SELECTED_RECORD = 1012;
    public static final int EXPORT_WHOLE_REPORT = 1011;
    public static final int NOTIFY = 12;
    public static final int SAVE_OFFLINE = 17;
    /**
     * Action shown as the slot-0 icon on a bulk-action screen. When it is null there, slot 0 stays
     * hidden.
     */
    private ZCAction action;
    /**
     * List view passed to every executeAction call made from this menu.
     */
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private ZCActionBarActivity mactivity;
    /**
     * Selected record index, or -1 for none. The icon action and onOptionsItemSelected read it at
     * click time, while the overflow and export popups always pass -1.
     */
    private int recordPosition = -1;
    /**
     * Expected to hold at least two items: index 0 for the first-action icon and index 1 for the
     * overflow icon. While it is null, addMenuOptions skips all menu work.
     */
    private Menu menu = null;
    private SubMenu subMenu = null;
    /**
     * Reset to false at the start of each standalone rebuild and set to true only when the
     * overflow icon is built. It decides whether slot 1 is visible.
     */
    private boolean menuVisibility = false;
    private boolean isFromMap = false;
    /**
     * onOptionsItemSelected ignores every selection until this task's status is FINISHED.
     */
    private ZCAsyncTask viewTask = null;
    /**
     * Most recent loader dialog; each showActionProgressBar call replaces the reference.
     */
    private AlertDialog dialog = null;
    private View fragmentView = null;
    private int grpPosition = -1;
    /**
     * Most recently opened overflow popup. The popup's item click handler dismisses through this
     * field rather than a local.
     */
    private PopupWindow popup = null;

    /**
     * Rebuilds menu slots 0 and 1 from scratch each time it runs: it clears the submenu, hides
     * both slots, then re-shows only what the current report and theme allow. Inline views
     * delegate to setInlineViewNavigationMenu instead, and a report opened from a map gets no menu
     * change at all.
     */
    @SuppressLint("NewApi")
    private void addMenuOptions() {
        if (!isInlineView && !isFromMap) {
            menuVisibility = false;
            // Clearing and hiding first means a rebuild with fewer actions never leaves an icon
            // from the previous build visible.
            if (subMenu != null) {
                subMenu.clear();
            }
            if (menu != null) {
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(false);
            }
            // Fallback background for the icon badge. The app theme color replaces it, and a '#'
            // theme override then replaces that.
            int themeColorValue = -16777216;
            if (zcReport != null && menu != null) {

                // Icon text color starts at -1 and is replaced by the app theme color when an
                // application is current. ZCTheme's menu icon color wins over both when it begins
                // with '#'.
                int menuTextColor = -1;

                ZCApplication zcApp = ZOHOCreator.getCurrentApplication();
                if (zcApp != null) {

                    menuTextColor = MobileUtil
                            .getThemeColor(zcApp.getThemeColor(), mactivity);

                    themeColorValue = menuTextColor;
                }

                // Only values starting with '#' are parsed, so any other theme string leaves the
                // earlier color in place rather than reaching Color.parseColor.
                if (ZCTheme.getMenuIconColor().startsWith("#")) {
                    menuTextColor = Color.parseColor(ZCTheme.getMenuIconColor());
                }

                if (ZCTheme.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")) {
                    themeColorValue = Color.parseColor(ZCTheme.getRecordListingHeaderNotificationTextBackgroundColor());
                }

                ZCRecordAction actionList = ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView, mactivity);


                // If the first action is an offline-mode action (save, remove, go offline, go
                // online), it is never promoted to the icon, and all actions stay in the overflow.
                // Example: [SAVE_OFFLINE, EDIT] gives no slot-0 icon and an overflow listing both.
                boolean canAddMenu = false;
                boolean canShowAsScrollActionMenuIcon = false;
                if (actionList != null && actionList.getActions().size() > 0) {
                    ZCActionType actionType = actionList.getActions().get(0).getType();
                    if (actionType.equals(ZCActionType.SAVE_OFFLINE) ||
                            actionType.equals(ZCActionType.REMOVE_OFFLINE) ||
                            actionType.equals(ZCActionType.GO_OFFLINE) ||
                            actionType.equals(ZCActionType.GO_ONLINE)) {
                        canAddMenu = true;
                    }
                }

                if (!canAddMenu) {
                    canShowAsScrollActionMenuIcon = true;
                }


                // The icon is shown when the first action is a revealed ADD, or when there is
                // exactly one action. Example: [ADD, EDIT, DELETE] with reveal on shows ADD as the
                // icon; with reveal off, nothing goes on the icon and all three go to the
                // overflow. A single offline-mode action meets neither path, so both slots stay
                // hidden.
                if (
                        canShowAsScrollActionMenuIcon &&
                                !zcReport.isBulkActionScreen() &&
                                actionList != null &&

                                (
                                        (actionList.getActions().size() > 0 &&
                                                actionList.isRevealFirstAction() &&
                                                actionList.getActions().get(0).getType() == ZCActionType.ADD)
                                                ||
                                                (actionList.getActions().size() == 1)
                                )) {

                    MenuItem item = menu.getItem(0);
                    // Held in a final local so the click listener below keeps the action chosen at
                    // build time, even if the menu is rebuilt later.
                    final ZCAction finalAction = actionList.getActions().get(0);

                    ZCActionType actionType = finalAction.getType();

                    // inflating _menu layout
                    MenuItemCompat.setActionView(item,
                            R.layout.layout_for_menu_icon);

                    // The cast requires the root of layout_for_menu_icon to be a RelativeLayout.
                    // The same layout is reused for all three icon variants here.
                    RelativeLayout iconRl = (RelativeLayout) MenuItemCompat
                            .getActionView(item);

                    ProximaNovaTextView notifyTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_notifcation_textview);
                    notifyTv.setIsFixedFontSize(true);
                    ProximaNovaTextView menuIconTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_menu_image);

                    // The display name is the default title; the branches below replace it with a
                    // localized label for known types, and other types keep the display name.
                    item.setTitle(finalAction.getActionDisplayName());

                    menuIconTv.setText(MobileUtil.getStringForActionType(
                            actionType, mactivity));

                    menuIconTv.setTextColor(menuTextColor);
                    // Unlike the two colors above, this theme value is parsed without a '#' check.
                    // It must therefore be a string Color.parseColor accepts, or the call throws.
                    notifyTv.setTextColor(Color
                            .parseColor(ZCTheme.getRecordListingHeaderNotificationTextColor()));

                    ((GradientDrawable) notifyTv.getBackground())
                            .setColor(themeColorValue);

                    // A NOTIFY title shows the opposite of the current state: "disable" while
                    // notifications are enabled, "enable" otherwise.
                    if (actionType == ZCActionType.NOTIFY) {
                        if (zcReport.isNotificationEnabled()) {
                            item.setTitle(getResources()
                                    .getString(
                                            R.string.recordlisting_pushnotification_label_disablepushnotification));
                        } else {
                            item.setTitle(getResources()
                                    .getString(
                                            R.string.recordlisting_pushnotification_label_enablepushnotification));
                        }
                    } else if (actionType == ZCActionType.ADD) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_addrecord));
                    } else if (actionType == ZCActionType.BULK_EDIT ||
                            actionType == ZCActionType.EDIT) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_edit));
                    } else if (actionType == ZCActionType.DELETE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_delete));
                    } else if (actionType == ZCActionType.DUPLICATE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_duplicate));
                    } else if (actionType == ZCActionType.SAVE_OFFLINE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.downloadsoffline_label_saveoffline));
                    } else if (actionType == ZCActionType.GO_OFFLINE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.downloadsoffline_label_gooffline));
                    } else if (actionType == ZCActionType.REMOVE_OFFLINE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.downloadsoffline_label_removeoffline));
                    } else if (actionType == ZCActionType.GO_ONLINE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.downloadsoffline_label_goonline));
                    } else if (actionType == ZCActionType.PRINT) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_print));
                    } else if (actionType == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
                        item.setTitle(mactivity
                                .getResources()
                                .getString(
                                        R.string.recordlisting_pushnotification_label_enablepushnotification));
                    } else if (actionType == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
                        item.setTitle(mactivity
                                .getResources()
                                .getString(
                                        R.string.recordlisting_pushnotification_label_disablepushnotification));
                    } else if (actionType == ZCActionType.EXPORT) {
                        item.setTitle(mactivity
                                .getResources()
                                .getString(
                                        R.string.ui_label_export));
                    } else if (actionType == ZCActionType.SEND_AS_LINK) {
                        item.setTitle(mactivity
                                .getResources()
                                .getString(
                                        R.string.ui_label_copylink));
                    }
                    // The click runs the action only when the loader type is not 1000, and it
                    // clears any snackbar first. recordPosition and grpPosition are read when the
                    // user taps, not when the menu is built.
                    iconRl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(
                                View arg0) {
                            if (MobileUtil
                                    .getLoaderType() != 1000) {
                                dismissSnackBar();
                                MobileUtil
                                        .executeAction(
                                                mactivity,
                                                finalAction,
                                                recordPosition, grpPosition,
                                                -1,
                                                lstView,
                                                zcReport
                                                ,
                                                true,
                                                ListReportFragment.this);
                            }
                        }
                    });

                    item.setVisible(true);
                } else if (zcReport.isBulkActionScreen() && action != null) {

                    // Bulk-action branch: the icon comes from the action field, not from the
                    // navigation list. The title is updated only when actionList is non-null,
                    // otherwise the item keeps its previous title.
                    MenuItem item = menu.getItem(0);

                    ZCActionType actionType = action.getType();

                    // inflating _menu layout
                    MenuItemCompat.setActionView(item,
                            R.layout.layout_for_menu_icon);

                    RelativeLayout iconRl = (RelativeLayout) MenuItemCompat
                            .getActionView(item);

                    ProximaNovaTextView notifyTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_notifcation_textview);
                    notifyTv.setIsFixedFontSize(true);
                    ProximaNovaTextView menuIconTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_menu_image);

                    if (actionList != null) {
                        item.setTitle(action.getActionDisplayName());
                    }

                    menuIconTv.setText(MobileUtil.getStringForActionType(
                            actionType, mactivity));

                    menuIconTv.setTextColor(menuTextColor);
                    notifyTv.setTextColor(Color
                            .parseColor(ZCTheme.getRecordListingHeaderNotificationTextColor()));

                    ((GradientDrawable) notifyTv.getBackground())
                            .setColor(themeColorValue);

                    iconRl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(
                                View arg0) {
                            if (MobileUtil
                                    .getLoaderType() != 1000) {
                                dismissSnackBar();
                                // Bulk actions go through actionMenuClickOperations rather than
                                // MobileUtil.executeAction.
                                actionMenuClickOperations(action);
                            }
                        }
                    });

                    item.setVisible(true);
                }

                // Overflow (more) menu icon listing the remaining actions.
                if (!zcReport.isBulkActionScreen() && actionList != null && actionList.getActions().size() > 1) {
                    menuVisibility = true;
                    // Copied into finals because the anonymous click listeners need stable
                    // references to the icon decision and the action list.
                    final boolean isFirstActionShownAsIcon = canShowAsScrollActionMenuIcon;

                    final ZCRecordAction recordAction = actionList;
                    MenuItem item = menu.getItem(1);

                    // inflating _menu layout
                    MenuItemCompat.setActionView(item,
                            R.layout.layout_for_menu_icon);

                    // to set menu more widget
                    RelativeLayout iconRl = (RelativeLayout) MenuItemCompat
                            .getActionView(item);

                    // Narrowed to 40 times scale pixels and left-aligned. The badge view is hidden
                    // because the overflow icon shows only the "more" glyph.
                    iconRl.getLayoutParams().width = (int) (40 * scale);
                    iconRl.setGravity(Gravity.LEFT);

                    ProximaNovaTextView notifyTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_notifcation_textview);
                    notifyTv.setIsFixedFontSize(true);
                    notifyTv.setVisibility(View.GONE);

                    ProximaNovaTextView menuIconTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_menu_image);

                    menuIconTv.setGravity(Gravity.CENTER);
                    menuIconTv.setWidth(MobileUtil.dp2px(35, mactivity));
                    menuIconTv.setText(mactivity.getResources().getString(
                            R.string.icon_more));

                    menuIconTv.setTextColor(menuTextColor);
                    notifyTv.setTextColor(Color
                            .parseColor(ZCTheme.getRecordListingHeaderNotificationTextColor()));
                    ((GradientDrawable) notifyTv.getBackground())
                            .setColor(themeColorValue);

                    iconRl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SuppressLint("ResourceAsColor")
                        public void onClick(
                                final View overflowview) {
                            // Stores the tapped view in overFlowView so later steps can anchor to
                            // it.
                            overFlowView = overflowview;
                            if (MobileUtil
                                    .getLoaderType() != 1000) {
                                dismissSnackBar();
                                // An offset of 1 skips the ADD already shown as the icon. Example:
                                // [ADD, EDIT, DELETE] with reveal on lists [EDIT, DELETE], and
                                // tapping row 1 maps back to index 1 + 1 = 2, DELETE.
                                int actionOffset = 0;
                                if (isFirstActionShownAsIcon && recordAction.isRevealFirstAction() && recordAction.getActions().get(0).getType() == ZCActionType.ADD ) {
                                    actionOffset = 1;
                                }
                                // A new popup is built on every tap and stored in the field, so
                                // the dismiss below closes the latest one.
                                popup = new PopupWindow(mactivity);
                                LayoutInflater layoutInflater = mactivity
                                        .getLayoutInflater();
                                View actionMorePopup = layoutInflater.inflate(
                                        R.layout.action_more_popup, null);

                                ListView actionMoreList = (ListView) actionMorePopup
                                        .findViewById(R.id.action_more_popup_window);

                                ProximaNovaTextView moreActionLabel = (ProximaNovaTextView) actionMorePopup
                                        .findViewById(R.id.action_more_titleView);
                                moreActionLabel.setIsFixedFontSize(true);
                                moreActionLabel.setVisibility(View.GONE);

                                // Names and actions are filled in the same order, so adapter row i
                                // matches actionsList entry i and action index i + actionOffset.
                                List<String> actionDisplayName = new ArrayList<String>();
                                List<ZCAction> actionsList = new
                                        ArrayList<ZCAction>();

                                for(int i=actionOffset;i<recordAction.getActions().size();i++) {
                                    ZCAction action = recordAction.getActions().get(i);
                                    actionDisplayName.add(action.getActionDisplayName());
                                    actionsList.add(recordAction.getActions().get(i));

                                }

                                MobileUtil.ActionsListViewAdapter arrayAdapter = new MobileUtil.ActionsListViewAdapter(
                                        mactivity, actionDisplayName, true,
                                        zcReport, actionsList);

                                actionMoreList.setDivider(null);
                                actionMoreList.setAdapter(arrayAdapter);
                                final int finalActionOffset = actionOffset;
                                actionMoreList.setOnItemClickListener(
                                        new AdapterView.OnItemClickListener() {
                                            public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View view,
                                                    int position,
                                                    long id) {
                                                // EXPORT does not run directly. It opens the export
                                                // choice popup, and only if checkAppPermission
                                                // returns true; otherwise this tap just closes the
                                                // popup.
                                                if(recordAction.getActions().get(finalActionOffset + position).getType() ==  ZCActionType.EXPORT) {
                                                    if (MobileUtil.checkAppPermission(mactivity, ListReportFragment.this, 103, 212, true)){
                                                        constructLayoutForMenuScrollViewItem(overflowview);

                                                    }
                                                } else {
                                                    // Overflow actions run with record and group
                                                    // positions of -1, unlike the icon action, which
                                                    // passes the current selection.
                                                    MobileUtil
                                                            .executeAction(
                                                                    mactivity,
                                                                    recordAction.getActions().get(position+finalActionOffset),
                                                                    -1, -1,
                                                                    -1,
                                                                    lstView,
                                                                    zcReport
                                                                    ,
                                                                    true,
                                                                    ListReportFragment.this);

                                                }
                                                popup.dismiss();
                                            }
                                        });

                                // The width is half the display's short side in both orientations.
                                // Example: a 1080x1920 screen gives 540 in portrait (width/2) and
                                // 540 in landscape (height/2 of 1920x1080).
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    popup.setWidth(mactivity.getWindowManager()
                                            .getDefaultDisplay().getHeight() / 2);
                                } else {
                                    popup.setWidth(mactivity.getWindowManager()
                                            .getDefaultDisplay().getWidth() / 2);

                                }

                                popup.setHeight(LayoutParams.WRAP_CONTENT);
                                popup.setOutsideTouchable(true);
                                popup.setFocusable(true);
                                popup.setContentView(actionMorePopup);
                                popup.setAnimationStyle(R.style.popup_overflow_animation);
                                // On Lollipop and later the popup gets a rounded background and
                                // 7dp elevation; older versions get a different background and no
                                // elevation.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                                    popup.setElevation(MobileUtil.dp2px(7, getContext()));
                                } else {
                                    popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
                                }
                                // The 4*scale margin is used both from the right edge and below
                                // the status bar. Example: width 1080, popup 540, scale 3 gives
                                // offset 12, x = 1080 - 540 - 12 = 528, and y = status bar height
                                // + 12.
                                int offsetY = (int) (4 * scale);
                                int width = mactivity.getWindowManager().getDefaultDisplay().getWidth();

                                //Show the popup window and also include status bar height
                                popup.showAtLocation(overflowview, Gravity.NO_GRAVITY, width - popup.getWidth() - offsetY, MobileUtil.getStatusBarHeight(getContext()) + offsetY);

                            }

                        }
                    });
                }
                // Slot 1 visibility follows menuVisibility, so it is hidden unless the overflow
                // was built during this pass.
                menu.getItem(1).setVisible(menuVisibility);
            }
        } else if (isInlineView) {
            setInlineViewNavigationMenu(fragmentView);
        }
    }

    /**
     * Last tapped overflow icon view. constructLayoutForMenuScrollViewItem takes its anchor as a
     * parameter of the same name, which shadows this field.
     */
    View overFlowView;
    /**
     * Multiplier that turns fixed sizes (40 for the icon width, 4 for popup margins) into pixels.
     * While it is 0, those sizes and offsets are 0.
     */
    float scale;

    /**
     * Opens the export popup, anchored vertically to the given view, offering two synthetic
     * actions: export the whole report or the selected records. The popup is built only when the
     * loader type is not 1000, and its width rules match the overflow popup.
     */
    private void constructLayoutForMenuScrollViewItem(View overFlowView) {


        if (MobileUtil.getLoaderType() != 1000) {
            final PopupWindow popup = new PopupWindow(mactivity);
            LayoutInflater layoutInflater = mactivity
                    .getLayoutInflater();
            View custom = layoutInflater.inflate(
                    R.layout.action_more_popup, null);

            ListView actionList = (ListView) custom
                    .findViewById(R.id.action_more_popup_window);

            ProximaNovaTextView moreActionLabel = (ProximaNovaTextView) custom
                    .findViewById(R.id.action_more_titleView);

            moreActionLabel.setIsFixedFontSize(true);
            moreActionLabel.setVisibility(View.GONE);

            List<String> actionDisplayName = new ArrayList<String>();
            List<ZCAction> actionsList = new ArrayList<ZCAction>();

            List<ZCAction> exportActionsList = new ArrayList<ZCAction>();


            // Both export actions are created here with fixed identifier strings and localized
            // labels; they do not come from the report.
            ZCAction exportWholeReport = new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, mactivity.getResources().getString(
                    R.string.recordlisting_action_export_label_exportallrecords), "78900000000107");
            ZCAction exportSelectedRecord = new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, mactivity.getResources().getString(
                    R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108");

            exportActionsList.add(exportWholeReport);
            exportActionsList.add(exportSelectedRecord);

            // Wrapped in its own ZCRecordAction with no offset, so a clicked row position indexes
            // the action directly (0 = whole report, 1 = selected records).
            final ZCRecordAction exportNavigationMenuAction = new ZCRecordAction(exportActionsList);

            for (int exportAction = 0; exportAction < exportNavigationMenuAction.getActions().size(); exportAction++) {

                ZCAction action = exportNavigationMenuAction.getActions().get(exportAction);
                actionDisplayName.add(action.getActionDisplayName());
                actionsList.add(exportNavigationMenuAction.getActions().get(exportAction));
            }

            MobileUtil.ActionsListViewAdapter arrayAdapter = new MobileUtil.ActionsListViewAdapter(
                    mactivity, actionDisplayName, true,
                    zcReport, actionsList);

            actionList.setDivider(null);
            actionList.setAdapter(arrayAdapter);


            actionList.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(
                                AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {


                            // Export runs with record and group positions of -1; selection
                            // handling is left to executeAction and the action type.
                            MobileUtil
                                    .executeAction(
                                            mactivity,
                                            exportNavigationMenuAction.getActions().get(position),
                                            -1, -1,
                                            -1,
                                            lstView,
                                            zcReport
                                            ,
                                            true,
                                            ListReportFragment.this);
                            // This dismiss uses the local final popup, not the field, so it closes
                            // exactly this export popup.
                            popup.dismiss();
                        }
                    });


            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                popup.setWidth(mactivity.getWindowManager()
                        .getDefaultDisplay().getHeight() / 2);
            } else {
                popup.setWidth(mactivity.getWindowManager()
                        .getDefaultDisplay().getWidth() / 2);

            }

            popup.setHeight(LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setContentView(custom);
            popup.setAnimationStyle(R.style.popup_overflow_animation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                popup.setElevation(MobileUtil.dp2px(7, getContext()));
            } else {
                popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
            }

            // Placed near the middle of the screen, at the anchor's window top plus the margin.
            // Example: width 1080 and scale 3 give x = 540 - 12 = 528 and y = anchor top + 12.
            int offsetY = (int) (4 * scale);
            int width = mactivity.getWindowManager().getDefaultDisplay().getWidth();
            int xOffset = width / 2 - offsetY;
            int[] location = new int[2];
            overFlowView.getLocationInWindow(location);

            // Show the popup at the vertical position of the given view.
            popup.showAtLocation(overFlowView, Gravity.NO_GRAVITY, xOffset, location[1] + offsetY);


        }
    }

    /**
     * When an option (search, add, edit, delete, etc.) in ActionBar is clicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Selections are ignored until the view task finishes. The method still returns true, so
        // the event counts as handled.
        if (viewTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (item.getItemId() == android.R.id.home) {
                mactivity.onBackPressed();
            } else if (item.getItemId() != R.id.action_overflow_formlisting) {
                ZCAction action1 = null;
                ZCRecordAction action = null;
                if (zcReport.getNavigationMenuAction() != null) {
                    action = zcReport.getNavigationMenuAction();
                }


                // Maps menu order to an action index. With reveal on, order 0 is the first action;
                // with reveal off, orders start at 1, so order 2 maps to index 1.
                if(action.isRevealFirstAction()){
                    action1 = action.getActions().get(item.getOrder());
                } else {
                    action1 = action.getActions().get(item.getOrder()-1);
                }
                // Runs with the current record and group selection, like the slot-0 icon.
                MobileUtil.executeAction(mactivity, action1, recordPosition, grpPosition, -1, lstView, zcReport, true
                        ,
                        ListReportFragment.this);

            }

        }

        // Always returns true, so no other handler sees the selection, including ignored ones.
        return true;
    }

    /**
     * Shows a loader dialog with the given message, themed by the app style. The dialog is stored
     * in the dialog field and is not dismissed here.
     */
    public void showActionProgressBar(String message) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);
        AlertDialog.Builder alert = new AlertDialog.Builder(ctw);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View custom = layoutInflater.inflate(R.layout.layout_action_loader, null);

        alert.setView(custom);
        dialog = alert.create();
        dialog.show();
        // The lookups happen after show(), because the dialog's content views are only attached
        // once it has been shown.
        TextView loadingTv = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
        loadingTv.setText(message);
        RelativeLayout relLayoutActionLoader = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);

        // Copies the current window attributes first so only width and height change. Both take
        // the loader layout's declared size instead of the dialog default.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = relLayoutActionLoader.getLayoutParams().width;
        layoutParams.height = relLayoutActionLoader.getLayoutParams().height;
        dialog.getWindow().setAttributes(layoutParams);
        // Back can cancel the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

    }

}
