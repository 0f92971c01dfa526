/*
 * Wraps another sectioned adapter and decorates each record row it produces for a grouped report
 * list: swipe menus on both sides, a record-menu button, card or flat backgrounds, padding,
 * dividers and bulk-selection marks. Content views come from the wrapped adapter; this class
 * inflates an outer row layout, places the content inside it, and keeps the parts in a ViewHolder
 * stored as the row's tag. Rows are addressed by section and item index, while the list's click
 * callbacks receive flat positions, so the report's group position map (flat position to
 * "section##item") translates in both directions. Taps, long presses and swipe-menu clicks resolve
 * the record through that map and hand the chosen action to MobileUtil, which either runs it or
 * opens a dialog of further actions. On the bulk-action screen a tap instead toggles the record's
 * selected flag and repaints the row's check mark or card outline.
 */
package ixlebex.techlantic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Serves both as the list's sectioned adapter and as the click listener of every SwipeMenuView it
 * creates, so menu item clicks come back through onItemClick.
 */
public class SwipeMenuGroupAdapter extends SectionedBaseAdapter
        implements SwipeMenuView.OnSwipeItemClickListener {
    /**
     * Source of the groups, the group position map, the padding and bulk flags and the bulk
     * action; read on every bind and every click.
     */
    private ZCReport zcReport;
    private static final int ON_TAP_RECORD = 0;
    private static final int ON_RIGHT_SWIPE_RECORD = 1;
    private static final int ON_LEFT_SWIPE_RECORD = 2;
    private static final int ON_LONG_PRESS_RECORD = 3;
    /**
     * Swipe actions of the record most recently bound; setLeftAndRightMenu overwrites them on each
     * call.
     */
    private ZCRecordAction onRightSwipeRecordAction = null;
    private ZCRecordAction onLeftSwipeRecordAction = null;
    /**
     * Listeners given through the public setters; onItemClick forwards each SwipeMenuView item
     * click to whichever of them is set. They are separate from the listeners this adapter
     * installs directly on the list view.
     */
    private SwipeMenuListView.OnLeftMenuItemClickListener onLeftMenuItemClickListener;
    private SwipeMenuListView.OnRightMenuItemClickListener onRightMenuItemClickListener;
    /**
     * Menu views built for the record currently being bound, then handed to that record's
     * SwipeMenuLayout.
     */
    private SwipeMenuView menuViewRight;
    private SwipeMenuView menuViewLeft;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Private copy of the group list, so replacing it does not change the report's list; the
     * records inside are the same objects, so selection flags set here are seen through the report
     * too.
     */
    private List<ZCGroup> zcGroups;
    /**
     * Set just before setDrawablesAndListeners in each getItemView branch; true means the row was
     * just inflated, so backgrounds, individual-flow padding and the holder tag must be applied
     * once.
     */
    private boolean isConvertviewNullFlow;
    private static final int RECORD_MENU_ACTION = 4;
    /**
     * Per-cell padding in pixels, converted from theme dp values in init and applied to card rows
     * in setDrawablesAndListeners.
     */
    private int topPadding;
    private int leftPadding;
    private int bottomPadding;
    private int rightPadding;
    /**
     * The wrapped adapter; supplies content views, section headers, observer registration and the
     * enabled and empty state.
     */
    private SectionedBaseAdapter mAdapter;
    /**
     * True selects the card layout (rounded shapes, cell padding); false the flat list layout.
     */
    private boolean isPadding = false;
    /**
     * Display density, e.g. 3.0 on a 480 dpi screen; turns theme dp values into pixels.
     */
    private float scale = 0;
    /**
     * Derived as (int)(10 * scale) - 6, e.g. 30 - 6 = 24 at density 3.
     */
    private int padding;
    /**
     * Top padding that getSectionHeaderView gives headers in the calendar flat listing.
     */
    private int topPaddingForFirstCell;
    private int dividerColor;
    private int dividerLeftPadding;
    private int cellBorderColor;
    private int cellBGColor;
    /**
     * Item count and "more" flag of the menu setMenu last built for each side; the counts stay -1
     * until a menu for that side has been built.
     */
    private int rightMenuSize = -1;
    private int leftMenuSize = -1;
    private boolean isRightMenuHasMore = false;
    private boolean isLeftMenuHasMore = false;
    /**
     * Maps a flat list position to "section##item", e.g. 5 -> "1##2". Filled from the report when
     * it is grouped and refreshed by setGroupMapAndRefreshList; otherwise it stays empty and
     * getItemView finds no position.
     */
    HashMap<Integer, String> groupPositionHashMap = new HashMap<>();
    /**
     * Starts false; when true, section headers get top padding and the calendar's first-cell
     * spacing is used.
     */
    private boolean isCalendarFrag = false;
    /**
     * Copied from the report in init; chooses which of the three row forms getItemView builds.
     */
    private boolean isBulkActionScreen = false;
    /**
     * Colour of the check container and card outline of a selected record on the bulk screen.
     */
    private int selectionColor;
    /**
     * Outline width in pixels for bulk-screen cards; init sets it to 1.5 * density, e.g. 3 at
     * density 2.
     */
    private int strokeWidth = 1;
    /**
     * Passed through to every MobileUtil action call and told of selection changes on the bulk
     * screen; may be null.
     */
    private ZCViewInterface zcViewInterface = null;

    /**
     * The adapter argument is cast to SectionedBaseAdapter without a check, so it must be one.
     * mContext must be an Activity for the action, dialog and theme-colour calls that cast it, and
     * zcReport is read here before any null check, so it must not be null.
     */
    public SwipeMenuGroupAdapter(Context mContext, ListAdapter adapter, ZCReport zcReport, ZCViewInterface zcViewInterface) {
        this.mAdapter = (SectionedBaseAdapter) adapter;
        this.mContext = mContext;
        this.zcReport = zcReport;
        this.isPadding = zcReport.isPadding();
        scale = this.mContext.getResources().getDisplayMetrics().density;
        padding = ((int) (10 * scale)) - 6;
        // Copying keeps later replacements via setGroupMapAndRefreshList from touching the
        // report's own list.
        this.zcGroups = new ArrayList<>(zcReport.getGroups());
        this.zcViewInterface = zcViewInterface;
        // init runs after scale is set because it uses scale for the divider padding.
        init();
    }

    /**
     * Loads theme sizes and colours and the group map, and on the bulk screen clears every
     * record's selection so each bulk session starts with nothing checked.
     */
    private void init() {
        if (zcReport != null && zcReport.isGrouped()) {
            // Ungrouped reports keep the field's empty map, so their rows get no flat position.
            groupPositionHashMap = zcReport.getGroupPostionHashMap();
        }
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mContext instanceof ApplicationDashBoardActivity || mContext instanceof CalenderActivity) {
            if (mContext instanceof ApplicationDashBoardActivity) {
                ((ApplicationDashBoardActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            } else if (mContext instanceof CalenderActivity) {
                ((CalenderActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            }
        }
        // Theme sizes are in dp; dp2px turns them into pixels for this screen.
        topPadding = MobileUtil.dp2px(ZCTheme.getRecordListingCellPaddingTop(), mContext);
        leftPadding = MobileUtil.dp2px(ZCTheme.getRecordListingCellPaddingLeft(), mContext);
        bottomPadding = MobileUtil.dp2px(ZCTheme.getRecordListingCellPaddingBottom(), mContext);
        rightPadding = MobileUtil.dp2px(ZCTheme.getRecordListingCellPaddingRight(), mContext);
        topPaddingForFirstCell = MobileUtil.dp2px(ZCTheme.getRecordListingWidthBetweenTitlebarToListview(), mContext);
        if (isCalendarFrag) {
            topPaddingForFirstCell = MobileUtil.dp2px(ZCTheme.getCalendarRecordListingWidthBetweenTitlebarToListview(), mContext);
        }
        dividerColor = Color.parseColor(ZCTheme.getRecordListingDividerColor());
        // Rounds to the nearest pixel: 15 dp at density 2.625 is 39.375, plus 0.5 is 39.875,
        // truncated to 39.
        dividerLeftPadding = (int) (ZCTheme.getRecordListingDividerLeftPadding() * scale + 0.5);
        cellBorderColor = Color.parseColor(ZCTheme.getRecordListingCellBorderColor());
        cellBGColor = Color.parseColor(ZCTheme.getRecordListingCardBackgroundColor());
        if (zcReport != null) {
            this.isBulkActionScreen = zcReport.isBulkActionScreen();
        }
        // Counts groups from the report while indexing the copy; both have the same size here
        // because the copy was just made.
        if (isBulkActionScreen) {
            for (int sectionIndex = 0; sectionIndex < zcReport.getGroups().size(); sectionIndex++) {
                List<ZCRecord> records = zcGroups.get(sectionIndex).getGroupRecords();
                for (int itemIndex = 0; itemIndex < records.size(); itemIndex++) {
                    records.get(itemIndex).setSelected(false);
                }
            }
        }
        // A theme value starting with "#" is a literal colour; anything else falls back to the
        // activity's theme colour.
        if (ZCTheme.getBulkActionScreenSelectionColor().startsWith("#")) {
            selectionColor = Color.parseColor(ZCTheme.getBulkActionScreenSelectionColor());
        } else {
            selectionColor = MobileUtil.getThemeColor((Activity) mContext);
        }
        strokeWidth = (int) (1.5 * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Rebuilds both swipe menus for one record, installs the list-level right-menu, left-menu and
     * long-press listeners, and returns the layout that holds the content and the menus. When
     * isFlatTyreRecordListing is true a new SwipeMenuLayout wraps singleRecordContentView;
     * otherwise the given swipeMenuLayout receives the new menu views and is returned. The caller
     * stores the result in its holder.
     */
    private SwipeMenuLayout setLeftAndRightMenu(ZCRecord zcRecord, SwipeMenu rightMenu, SwipeMenu leftMenu, final SwipeMenuListView composerListView, View singleRecordContentView, boolean isFlatTyreRecordListing, SwipeMenuLayout swipeMenuLayout) {
        SwipeMenu rightSwipeMenu;
        SwipeMenu leftSwipeMenu;
        SwipeMenuLayout returnVal = null;
        onRightSwipeRecordAction = zcRecord.getOnRightSwipeRecordAction();
        onLeftSwipeRecordAction = zcRecord.getOnLeftSwipeRecordAction();
        // Menu views are rebuilt for every record. A side without a swipe action gets an empty
        // menu.
        {
            // setMenu only appends items, so any existing ones are removed first; both callers in
            // this class pass new menus.
            rightMenu.getMenuItems().removeAll(rightMenu.getMenuItems());
            rightSwipeMenu = (onRightSwipeRecordAction != null) ? setMenu(onRightSwipeRecordAction, composerListView, rightMenu, true) : rightMenu;
            // Each menu view reports its item clicks back to this adapter's onItemClick.
            this.menuViewRight = new SwipeMenuView(rightSwipeMenu);
            this.menuViewRight.setOnSwipeItemClickListener(this);
            leftMenu.getMenuItems().removeAll(leftMenu.getMenuItems());
            leftSwipeMenu = (onLeftSwipeRecordAction != null) ? setMenu(onLeftSwipeRecordAction, composerListView, leftMenu, false) : leftMenu;
            this.menuViewLeft = new SwipeMenuView(leftSwipeMenu);
            this.menuViewLeft.setOnSwipeItemClickListener(this);
        }
        // The list keeps one listener of each kind, so each bind replaces the previous one; the
        // handlers look the record up from the click position instead of using zcRecord, so the
        // replacement does not change which record they act on.
        composerListView.setOnRightMenuItemClickListener(new SwipeMenuListView.OnRightMenuItemClickListener() {
            @Override
            public boolean onRightMenuItemClick(int position, SwipeMenu menu, int index, View view) {
                HashMap<Integer, String> groupPositionHashMap = new HashMap<>();
                int sectionIndex = -1;
                int posOfRecInGroup = -1;
                // Only grouped reports have a position map; for others both indices stay -1 and
                // the click does nothing.
                if (zcReport != null && zcReport.isGrouped()) {
                    groupPositionHashMap = zcReport.getGroupPostionHashMap();
                    // Relies on the map keys running 0..size-1, so any position below the size has
                    // an entry.
                    if (groupPositionHashMap != null && position < groupPositionHashMap.size()) {
                        String str = groupPositionHashMap.get(position);
                        // A value such as "1##2" gives section 1, item 2.
                        String[] strArr = str.split("##");
                        sectionIndex = Integer.parseInt(strArr[0]);
                        posOfRecInGroup = Integer.parseInt(strArr[1]);
                    }
                }
                if (posOfRecInGroup != -1 && sectionIndex != -1) {
                    ZCRecord zcRecord = zcGroups.get(sectionIndex).getGroupRecords().get(posOfRecInGroup);
                    ZCRecordAction zcRecordMenuAction = zcRecord.getOnRightSwipeRecordAction();
                    if (zcRecordMenuAction == null || zcRecordMenuAction.getActions().size() == 0) {
                        return false;
                    }
                    // At most three slots are shown; more than three actions turns the last shown
                    // slot into a "more" item.
                    int actionCountDraggedDirection = Math.min(3, zcRecordMenuAction.getActions().size());
                    boolean hasMore = zcRecordMenuAction.getActions().size() > 3;
                    // Right menu items are laid out in reverse order, so the first index is the "more" item
                    int itemSelectedIndex = actionCountDraggedDirection - 1 - index;
                    // Example with 5 actions: count is 3; index 0 maps to 2, the "more" slot, and
                    // becomes 100; index 1 runs action 1; index 2 runs action 0. With 2 actions
                    // and no "more": index 0 runs action 1, index 1 runs action 0.
                    if (hasMore && itemSelectedIndex == actionCountDraggedDirection - 1) {
                        itemSelectedIndex = 100;
                    }
                    if (hasMore && itemSelectedIndex == 100) {
                        // Passes count - 1, e.g. 2, the index of the first action without a slot
                        // of its own.
                        MobileUtil.setMoreActionsDialog((Activity) mContext, zcRecord.getOnRightSwipeRecordAction(), actionCountDraggedDirection - 1, position, sectionIndex, posOfRecInGroup, composerListView, zcReport, false, zcViewInterface);
                    } else {
                        MobileUtil.executeAction((Activity) mContext, zcRecord.getOnRightSwipeRecordAction().getActions().get(itemSelectedIndex), position, sectionIndex, posOfRecInGroup, composerListView, zcReport, false, zcViewInterface);
                    }

                }
                // Returns false on every path.
                return false;
            }
        });

        composerListView.setOnLeftMenuItemClickListener(new SwipeMenuListView.OnLeftMenuItemClickListener() {
            @Override
            public boolean onLeftMenuItemClick(int position, SwipeMenu menu, int index, View view) {
                HashMap<Integer, String> groupPositionHashMap = new HashMap<>();
                int sectionIndex = -1;
                int posOfRecInGroup = -1;
                if (zcReport != null && zcReport.isGrouped()) {
                    groupPositionHashMap = zcReport.getGroupPostionHashMap();
                    if (groupPositionHashMap != null && position < groupPositionHashMap.size()) {
                        String str = groupPositionHashMap.get(position);
                        String[] strArr = str.split("##");
                        sectionIndex = Integer.parseInt(strArr[0]);
                        posOfRecInGroup = Integer.parseInt(strArr[1]);
                    }
                }
                if (posOfRecInGroup != -1 && sectionIndex != -1) {
                    ZCRecord zcRecord = zcGroups.get(sectionIndex).getGroupRecords().get(posOfRecInGroup);
                    ZCRecordAction zcRecordMenuAction = zcRecord.getOnLeftSwipeRecordAction();
                    if (zcRecordMenuAction == null || zcRecordMenuAction.getActions().size() == 0) {
                        return false;
                    }
                    int actionCountDraggedDirection = Math.min(3, zcRecordMenuAction.getActions().size());
                    boolean hasMore = zcRecordMenuAction.getActions().size() > 3;
                    int itemSelectedIndex = -1;
                    // Left items keep action order, so the last slot (index count - 1) is "more"
                    // when there are over three actions; e.g. with 4 actions index 2 opens the
                    // dialog and indices 0 and 1 run actions 0 and 1.
                    if (hasMore && index == actionCountDraggedDirection - 1) {
                        itemSelectedIndex = 100;
                    } else {
                        itemSelectedIndex = index;
                    }
                    if (hasMore && itemSelectedIndex == 100) {
                        MobileUtil.setMoreActionsDialog((Activity) mContext, zcRecord.getOnLeftSwipeRecordAction(), actionCountDraggedDirection - 1, position, sectionIndex, posOfRecInGroup, composerListView, zcReport, false, zcViewInterface);
                    } else {
                        MobileUtil.executeAction((Activity) mContext, zcRecord.getOnLeftSwipeRecordAction().getActions().get(itemSelectedIndex), position, sectionIndex, posOfRecInGroup, composerListView, zcReport, false, zcViewInterface);
                    }

                }
                return false;
            }

        });

        // Returns true in every case, so the long press is consumed even when nothing runs.
        composerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Long presses are ignored on the bulk screen.
                if (zcReport != null && !zcReport.isBulkActionScreen()) {
                    int sectionIndex = -1;
                    int posOfRecInGroup = -1;
                    // Shifts the list position down by one before the map lookup, whereas the tap
                    // handler subtracts the header view count.
                    position = position - 1;
                    HashMap<Integer, String> groupPositionHashMapTemp = new HashMap<>();
                    if (zcReport != null && zcReport.isGrouped()) {
                        groupPositionHashMapTemp = zcReport.getGroupPostionHashMap();
                        if (groupPositionHashMapTemp != null && position < groupPositionHashMapTemp.size()) {
                            String str = groupPositionHashMapTemp.get(position);
                            String[] strArr = str.split("##");
                            sectionIndex = Integer.parseInt(strArr[0]);
                            posOfRecInGroup = Integer.parseInt(strArr[1]);
                        }
                    }
                    // Acts only while the list's isMenuClosed flag is false.
                    if (!composerListView.isMenuClosed && posOfRecInGroup != -1 && sectionIndex != -1) {
                        ZCRecord zcRecord = zcGroups.get(sectionIndex).getGroupRecords().get(posOfRecInGroup);
                        // A DO_NOTHING type or an empty action list means no response.
                        if (zcRecord.getOnLongPressRecordAction() != null && zcRecord.getOnLongPressRecordAction().getRecordActionType() != ZCRecordActionType.DO_NOTHING && zcRecord.getOnLongPressRecordAction().getActions().size() > 0) {
                            int selectedIndex = 0;
                            // SHOW_HEADER_OR_PERFORM_ACTION runs the first action directly; any
                            // other type opens the action dialog starting at index 0.
                            if (zcRecord.getOnLongPressRecordAction().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION) {
                                MobileUtil.executeAction((Activity) mContext, zcRecord.getOnLongPressRecordAction().getActions().get(selectedIndex), position, sectionIndex, posOfRecInGroup, composerListView, zcReport, false, zcViewInterface);
                            } else {
                                MobileUtil.setMoreActionsDialog((Activity) mContext, zcRecord.getOnLongPressRecordAction(), selectedIndex, position, sectionIndex, posOfRecInGroup, composerListView, zcReport, false, zcViewInterface);
                            }
                        }
                    }
                }
                return true;
            }

        });

        // The index given to the layout is the record's place in MobileUtil.getRecords for this
        // report, -1 if it is not there.
        if (isFlatTyreRecordListing) {
            returnVal = new SwipeMenuLayout(singleRecordContentView, menuViewRight, menuViewLeft, composerListView, MobileUtil.getRecords(zcReport).indexOf(zcRecord), mContext, isPadding, zcReport);
        } else {
            swipeMenuLayout.setMenuView(menuViewRight, menuViewLeft, MobileUtil.getRecords(zcReport).indexOf(zcRecord));
            returnVal = swipeMenuLayout;
        }

        return returnVal;
    }

    /**
     * Fills cardMenu with up to three items for a record action, splitting the available width
     * among them, and stores the side's item count and "more" flag in the fields. Actions past the
     * third are reached only through the last slot, titled with the "more" string. An empty action
     * list adds nothing and sets that side's count to 0.
     */
    private SwipeMenu setMenu(ZCRecordAction zcRecordAction, SwipeMenuListView composerListView, SwipeMenu cardMenu, boolean isFromRightSwipe) {

        // Uses the list's current pixel width, so a list not yet laid out gives 0 and zero-width
        // items.
        int totalWidth = composerListView.getWidth();
        // The card layout subtracts twice the theme's left plus right padding values, e.g. 1080 -
        // (8 + 8) * 2 = 1048.
        if (isPadding) {
            totalWidth = composerListView.getWidth() - ((ZCTheme.getRecordListingCellPaddingLeft() + ZCTheme.getRecordListingCellPaddingRight()) * (2));
        }
        // Any type other than SHOW_HEADER_OR_PERFORM_ACTION uses 80% of the width, e.g. 1048
        // becomes 838.
        if (!zcRecordAction.getRecordActionType().equals(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)) {
            totalWidth = (int) (totalWidth * 0.8);
        }
        int finalWidth = 0;
        int count = 0;
        List<ZCAction> actions = zcRecordAction.getActions();
        boolean isHasMore = false;
        int[] width = new int[3];
        String[] names = new String[3];
        Drawable bgDrawables[] = new Drawable[3];
        // Three or more actions give three slots. Example: 1000 px has remainder 1, so finalWidth
        // is 999 and each slot gets 333.
        if (actions.size() >= 3) {
            isHasMore = (actions.size() > 3) ? true : false;
            count = 3;
            int remainder = totalWidth % 3;
            if (remainder == 0) {
                finalWidth = totalWidth / 3;
                width[0] = finalWidth;
                width[1] = finalWidth;
                width[2] = finalWidth;
            } else {
                finalWidth = totalWidth - remainder;
                width[0] = finalWidth / 3;
                width[1] = finalWidth / 3;
                width[2] = finalWidth / 3 + finalWidth % 3;
            }
        } else if (actions.size() == 2) {
            count = 2;
            int remainder = totalWidth % 2;
            if (remainder == 0) {
                finalWidth = totalWidth / 2;
                width[0] = finalWidth;
                width[1] = finalWidth;
            } else {
                finalWidth = totalWidth - remainder;
                width[0] = finalWidth / 2;
                width[1] = finalWidth / 2 + finalWidth % 2;
            }
        } else if (actions.size() == 1) {
            // A single action takes the whole width.
            count = 1;
            width[0] = totalWidth;
        }

        // The last slot gets the "more" title when there are extra actions; its shape is the
        // perform-action one only for a lone SHOW_HEADER_OR_PERFORM_ACTION item in the card
        // layout, the centre shape otherwise.
        for (int i = 0; i < count; i++) {
            if (i == (count - 1)) {
                if (isHasMore) {
                    names[i] = mContext.getResources().getString(R.string.ui_label_more);
                } else {
                    names[i] = actions.get(i).getActionDisplayName();
                }
                if (count == 1 && isPadding && zcRecordAction.getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION) {
                    bgDrawables[i] = mContext.getResources().getDrawable(R.drawable.round_corner_right_performaction);
                } else {
                    bgDrawables[i] = mContext.getResources().getDrawable(R.drawable.round_corner_right_action_center);
                }
            } else {
                names[i] = actions.get(i).getActionDisplayName();
                // In the card layout the first slot gets a rounded shape for its side; the other
                // slots before the last get the centre shape.
                if (i == 0 && isPadding) {
                    if (isFromRightSwipe) {
                        bgDrawables[i] = mContext.getResources().getDrawable(R.drawable.round_corner_right_action_right);
                    } else {
                        bgDrawables[i] = mContext.getResources().getDrawable(R.drawable.round_corner_right_action_left);
                    }
                } else {
                    bgDrawables[i] = mContext.getResources().getDrawable(R.drawable.round_corner_right_action_center);
                }
            }
        }
        if (count > 0) {
            // Right-side items are added last slot first, so menu index 0 is the last slot (the
            // "more" item when present), which the right-menu click handler maps back. Left-side
            // items keep action order.
            if (isFromRightSwipe) {
                for (int i = count; i > 0; i--) {
                    SwipeMenuItem item = setSwipeMenuItem(i - 1, names, width, bgDrawables, count, 1, isFromRightSwipe);
                    cardMenu.addMenuItem(item);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    SwipeMenuItem item = setSwipeMenuItem(i, names, width, bgDrawables, count, 1, isFromRightSwipe);
                    cardMenu.addMenuItem(item);
                }
            }
        }
        // Stored per side, so these fields always describe the menu most recently built for that
        // side.
        if (isFromRightSwipe) {
            this.rightMenuSize = count;
            this.isRightMenuHasMore = isHasMore;
        } else {
            this.leftMenuSize = count;
            this.isLeftMenuHasMore = isHasMore;
        }
        return cardMenu;
    }

    /**
     * Builds one menu item from slot j of the arrays. In the card layout the slot's shape takes
     * the theme colour in a layer chosen by position: the first of several uses the side layer
     * with no divider, a lone item uses the perform-action layer with no divider, and any other
     * uses the centre layer with a divider of swipeLayoutRadius pixels (1 from setMenu). The flat
     * layout gets a plain colour background and that divider.
     */
    private SwipeMenuItem setSwipeMenuItem(int j, String names[], int width[], Drawable bgDrawables[], int count, int swipeLayoutRadius, boolean isFromRightSwipe) {
        SwipeMenuItem item = new SwipeMenuItem(mContext);
        item.setTitle(names[j]);
        GradientDrawable itemBGDrawable = null;
        if (isPadding) {
            // The background is set first and then read back as a LayerDrawable, so the drawable
            // resource has to be a layer list.
            item.setBackground(bgDrawables[j]);

            LayerDrawable layerDrawable = (LayerDrawable) item.getBackground();
            if (count > 1 && j == 0) {
                if (isFromRightSwipe) {
                    itemBGDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_right_action_right);
                } else {
                    itemBGDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_right_action_left);
                }

                item.setDividerWidth(0);
            } else if (count == 1 && j == 0) {
                itemBGDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_right_performaction);
                item.setDividerWidth(0);
            } else {
                itemBGDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_right_action_center);
                item.setDividerWidth(swipeLayoutRadius);
            }
            // When the layer is not found, setColorForLayouts receives null and replaces the
            // background with a plain colour.
            setColorForLayouts(itemBGDrawable, item);
        } else {
            setColorForLayouts(null, item);


            item.setDividerWidth(swipeLayoutRadius);
        }


        item.setTitleSize(16);
        item.setWidth(width[j]);
        return item;
    }

    /**
     * Colours one menu item from the theme. Text and divider colours are always parsed from theme
     * strings, so those must be valid colours. The background comes from the theme when it starts
     * with "#", else from the current application's theme colour, else stays the dark default, and
     * is painted into the given shape or, when none is given, set as a ColorDrawable.
     */
    private void setColorForLayouts(GradientDrawable itemBGDrawable, SwipeMenuItem item) {
        int bgColor = Color.parseColor("#1f2024");
        int textColor = Color.parseColor("#ffffff");
        int dividerColor = Color.parseColor("#404040");
        if (ZCTheme.getRecordListingMenuItemBackgroundColor().startsWith("#")) {
            bgColor = Color.parseColor(ZCTheme.getRecordListingMenuItemBackgroundColor());
        } else {
            ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
            if (zcApplication != null) {
                bgColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(), (Activity)mContext);
            }
        }
        textColor = Color.parseColor(ZCTheme.getRecordListingMenuItemTextColor());
        dividerColor = Color.parseColor(ZCTheme.getRecordListingMenuItemDividerColor());
        if (itemBGDrawable != null) {
            itemBGDrawable.setColor(bgColor);
        } else {
            item.setBackground(new ColorDrawable(bgColor));
        }
        item.setTitleColor(textColor);
        item.setDividerColor(dividerColor);
    }

    /**
     * Called by every SwipeMenuView built here. Forwards to the left and then the right setter
     * listener, whichever are set; both get the same index and are not told which side was
     * clicked.
     */
    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (onLeftMenuItemClickListener != null) {
            onLeftMenuItemClickListener.onLeftMenuItemClick(view.getPosition(), menu, index, view);
        }
        if (onRightMenuItemClickListener != null) {
            onRightMenuItemClickListener.onRightMenuItemClick(view.getPosition(), menu, index, view);
        }
    }

    public void setOnLeftMenuItemClickListener(SwipeMenuListView.OnLeftMenuItemClickListener onLeftMenuItemClickListener) {
        this.onLeftMenuItemClickListener = onLeftMenuItemClickListener;
    }

    public void setOnRightMenuItemClickListener(SwipeMenuListView.OnRightMenuItemClickListener onRightMenuItemClickListener) {
        this.onRightMenuItemClickListener = onRightMenuItemClickListener;
    }

    /**
     * Views of one row, gathered by setHolderViews and stored as the row's tag so a recycled row
     * is rebound without lookups. The record menu button and the card check views live in the
     * content view; the rest live in the outer row layout.
     */
    private class ViewHolder {
        public RelativeLayout singleRecordMenuRelLayout;
        public FrameLayout singleRecordFrameLayout;
        public RelativeLayout cardLayoutBulkScreenCheckBoxContainer;
        public SwipeMenuListView listView;
        public LinearLayout singleRecordContentParentLinLayout;
        public View singleRecordOverallContainerView;
        public CheckBox defaultLayoutBulkScreenCheckBox;
        public View dividerAboveHeaderView;
        public View singleRecordContentView;
        /**
         * Holds the layout returned by setLeftAndRightMenu; stays null on bulk-screen rows, which
         * have no swipe menus.
         */
        public SwipeMenuLayout swipeMenulayout;
        public ProximaNovaTextView cardLayoutBulkScreenCheckBoxView;
        public View defaultLayoutBulkScreenCheckBoxContainer;
    }

    /**
     * Observers are registered with the wrapped adapter, so its change notifications reach the
     * list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    /**
     * Returns the ZCRecord at that place; throws if either index is out of range.
     */
    @Override
    public Object getItem(int section, int position) {
        return zcGroups.get(section).getGroupRecords().get(position);
    }

    /**
     * Always 0, so item ids do not identify records.
     */
    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return zcGroups.size();
    }

    @Override
    public int getCountForSection(int section) {
        return zcGroups.get(section).getGroupRecords().size();
    }

    /**
     * Builds or rebinds one record row in one of three forms: swipe menus (normal screen), a
     * checkbox row (bulk, flat) or a card with a corner check mark (bulk, card). In each form the
     * content comes from the wrapped adapter, newly built in setHolderViews for a new row or
     * rebound into the stored content view for a recycled one. Out-of-range indices return the
     * given convertView, or an inflated empty row if that is null, so the result is never null.
     */
    @Override
    public View getItemView(int section, int itemIndex, View convertView, ViewGroup parent) {
        long startTime = System.currentTimeMillis();
        View convertViewFromAdapter = null;
        if (zcGroups.size() > section && zcGroups.get(section).getGroupRecords().size() > itemIndex) {
            View main;
            ZCRecord zcRecord = zcGroups.get(section).getGroupRecords().get(itemIndex);
            int posOfRecInGroup = -1;
            // Finds the flat position by scanning the whole map, e.g. section 1, item 2 looks for
            // the value "1##2"; one pass over the map per row, and -1 when nothing matches.
            if (groupPositionHashMap != null && section >= 0 && itemIndex >= 0) {
                for (Map.Entry<Integer, String> entry : groupPositionHashMap.entrySet()) {
                    Integer groupPositionFromMap = entry.getKey();
                    String sectionAndItem = entry.getValue();
                    String tempString = section + "##" + itemIndex;
                    if (sectionAndItem.equals(tempString)) {
                        posOfRecInGroup = groupPositionFromMap;
                    }
                }
            }
            if (!isBulkActionScreen) {
                ViewHolder holder;
                // A recycled view gets menus for the new record. The content is rebound through
                // the wrapped adapter into the stored content view.
                if (convertView == null) {
                    // Must be set before setDrawablesAndListeners, which reads it to apply
                    // one-time backgrounds and set the tag.
                    isConvertviewNullFlow = true;
                    main = inflater.inflate(R.layout.test, null);
                    holder = setHolderViews(main, section, itemIndex, parent);
                    // true asks setLeftAndRightMenu to wrap the new content view in a new
                    // SwipeMenuLayout.
                    holder.swipeMenulayout = setLeftAndRightMenu(zcRecord, new SwipeMenu(mContext), new SwipeMenu(mContext), holder.listView, holder.singleRecordContentView, true, holder.swipeMenulayout);
                    // Also stores the holder as the row's tag, which the recycled path below reads
                    // back.
                    setDrawablesAndListeners(holder, posOfRecInGroup, section, itemIndex, zcRecord, main);
                    // On returning from bulk selection to the normal listing, the flat layout's
                    // checkbox column is animated closed or hidden; the card layout simply hides
                    // its check container.
                    if (MobileUtil.isBulkActionToRecordListing) {
                        if (!isPadding) {
                            if (holder.listView.isRunAnimationForMultiselect()) {
                                holder.defaultLayoutBulkScreenCheckBoxContainer.setVisibility(View.VISIBLE);
                                MobileUtil.runCloseAnimationForRecordListBulkSelection(mContext, holder.defaultLayoutBulkScreenCheckBoxContainer);
                            } else {
                                holder.defaultLayoutBulkScreenCheckBoxContainer.setVisibility(View.GONE);
                            }
                        } else {
                            holder.cardLayoutBulkScreenCheckBoxContainer.setVisibility(View.GONE);
                        }
                    }
                    // Repaints the card shape's fill and 1 px border from the theme; the
                    // background has to be a LayerDrawable with that layer.
                    if (holder.singleRecordFrameLayout.getBackground() != null) {
                        LayerDrawable layerDrawable = (LayerDrawable) holder.singleRecordFrameLayout.getBackground();
                        GradientDrawable curvedDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.swipingLayoutDrawable);
                        curvedDrawable.setColor(cellBGColor);
                        curvedDrawable.setStroke(1, cellBorderColor);
                    }
                    // The record menu button shows only when the record has menu actions and is
                    // brought in front of the content so it receives the taps.
                    if (zcRecord.getRecordMenuAction() != null && zcRecord.getRecordMenuAction().getActions().size() > 0) {
                        holder.singleRecordMenuRelLayout.setVisibility(View.VISIBLE);
                        holder.singleRecordMenuRelLayout.bringToFront();
                    } else {
                        holder.singleRecordMenuRelLayout.setVisibility(View.GONE);
                    }
                    // Inserts the swipe layout, which holds the content view, as the first child.
                    holder.singleRecordContentParentLinLayout.addView(holder.swipeMenulayout, 0);
                    // Installs the tap handler on the list only when a row is inflated; each call
                    // replaces the previous handler.
                    setListenersForListView(holder.listView);
                } else {
                    isConvertviewNullFlow = false;
                    main = convertView;
                    holder = (ViewHolder) main.getTag();
                    setDrawablesAndListeners(holder, posOfRecInGroup, section, itemIndex, zcRecord, main);
                    // false reuses the holder's existing layout and only swaps in new menu views.
                    holder.swipeMenulayout = setLeftAndRightMenu(zcRecord, new SwipeMenu(mContext), new SwipeMenu(mContext), holder.listView, holder.singleRecordContentView, false, holder.swipeMenulayout);
                    // Rebinds the stored content view for the new record; the return value is
                    // ignored, so the wrapped adapter has to fill the view it is given.
                    mAdapter.getItemView(section, itemIndex, holder.singleRecordContentView, parent);
                }

                // The layout receives the flat position, -1 when the report is ungrouped.
                holder.swipeMenulayout.setPosition(posOfRecInGroup);
            } else if (isBulkActionScreen && !isPadding) {
                if (convertView == null) {
                    isConvertviewNullFlow = true;
                    main = inflater.inflate(R.layout.test, null);
                    ViewHolder holder = setHolderViews(main, section, itemIndex, parent);
                    // Without swipe menus the content view is added directly as the first child.
                    holder.singleRecordContentParentLinLayout.addView(holder.singleRecordContentView, 0);
                    setDrawablesAndListeners(holder, posOfRecInGroup, section, itemIndex, zcRecord, main);
                    // When entering bulk selection from the listing the checkbox column is
                    // animated open; otherwise it is shown at once.
                    if (holder.listView.isRunAnimationForMultiselect()) {
                        MobileUtil.runAnimationForRecordListBulkSelection(mContext, holder.defaultLayoutBulkScreenCheckBoxContainer);
                    } else {
                        holder.defaultLayoutBulkScreenCheckBoxContainer.setVisibility(View.VISIBLE);
                    }
                    setListenersForListView(holder.listView);
                } else {
                    isConvertviewNullFlow = false;
                    main = convertView;
                    ViewHolder holder = (ViewHolder) main.getTag();
                    setDrawablesAndListeners(holder, posOfRecInGroup, section, itemIndex, zcRecord, main);
                    mAdapter.getItemView(section, itemIndex, holder.singleRecordContentView, parent);
                }

                // The checkbox mirrors the record's selected flag and is disabled when the bulk
                // action's related custom action has criteria the record does not meet; the tap
                // handler skips such records as well.
                boolean isChecked = zcRecord.isSelected();
                if (main != null) {
                    ViewHolder holder = (ViewHolder) main.getTag();
                    if (holder != null) {
                        CheckBox checkBox = holder.defaultLayoutBulkScreenCheckBox;
                        if (checkBox != null) {
                            ZCAction zcAction = zcReport.getBulkAction();
                            ZCAction relatedCustomActionForBulkAction = zcReport.getRelatedCustomActionForAction(zcAction);
                            if ((zcAction != null) && (relatedCustomActionForBulkAction != null) && relatedCustomActionForBulkAction.isCriteriaSet()) {
                                if (!zcRecord.isRecordSatisfyCriteriaForCustomActionsWithCriteria(relatedCustomActionForBulkAction)) {
                                    checkBox.setEnabled(false);
                                } else {
                                    checkBox.setEnabled(true);
                                }

                            } else {
                                checkBox.setEnabled(true);
                            }
                        }
                        if (checkBox != null) {
                            checkBox.setChecked(isChecked);
                        }
                    }
                }
            } else if (isBulkActionScreen && isPadding) {
                if (convertView == null) {
                    isConvertviewNullFlow = true;
                    main = inflater.inflate(R.layout.test, null);
                    ViewHolder holder = setHolderViews(main, section, itemIndex, parent);
                    holder.singleRecordContentParentLinLayout.addView(holder.singleRecordContentView, 0);
                    setDrawablesAndListeners(holder, posOfRecInGroup, section, itemIndex, zcRecord, main);
                    setListenersForListView(holder.listView);
                    // Card rows bring the corner check container in front of the content, with a
                    // white check mark.
                    holder.cardLayoutBulkScreenCheckBoxContainer.setVisibility(View.VISIBLE);
                    holder.cardLayoutBulkScreenCheckBoxContainer.bringToFront();
                    holder.cardLayoutBulkScreenCheckBoxView.setTextColor(Color.WHITE);
                } else {
                    isConvertviewNullFlow = false;
                    main = convertView;
                    ViewHolder holder = (ViewHolder) main.getTag();
                    setDrawablesAndListeners(holder, posOfRecInGroup, section, itemIndex, zcRecord, main);
                    mAdapter.getItemView(section, itemIndex, holder.singleRecordContentView, parent);
                }

                // Same eligibility rule as the flat bulk row, applied to the check mark view.
                boolean isChecked = zcRecord.isSelected();
                if (main != null) {
                    ViewHolder holder = (ViewHolder) main.getTag();
                    if (holder != null) {
                        {
                            ProximaNovaTextView view = holder.cardLayoutBulkScreenCheckBoxView;
                            if (view != null) {
                                ZCAction zcAction = zcReport.getBulkAction();
                                ZCAction relatedCustomActionForBulkAction = zcReport.getRelatedCustomActionForAction(zcAction);
                                if ((zcAction != null) && (relatedCustomActionForBulkAction != null) && relatedCustomActionForBulkAction.isCriteriaSet()) {
                                    if (!zcRecord.isRecordSatisfyCriteriaForCustomActionsWithCriteria(relatedCustomActionForBulkAction)) {
                                        view.setEnabled(false);
                                    } else {
                                        view.setEnabled(true);
                                    }

                                } else {
                                    view.setEnabled(true);
                                }
                            }
                        }
                        // Selected cards get a selectionColor outline and corner; unselected ones
                        // use the neutral bulk colour with the check mark hidden. Both shapes are
                        // needed, so nothing is repainted if either background is missing.
                        GradientDrawable itemContentBGDrawable = null;
                        GradientDrawable itemCheckBoxContainerBGDrawable = null;
                        if (holder.singleRecordFrameLayout.getBackground() != null) {
                            LayerDrawable layerDrawable = (LayerDrawable) holder.singleRecordFrameLayout.getBackground();
                            itemContentBGDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.swipingLayoutDrawable);
                        }

                        if (holder.cardLayoutBulkScreenCheckBoxContainer.getBackground() != null) {
                            LayerDrawable layerDrawable = (LayerDrawable) holder.cardLayoutBulkScreenCheckBoxContainer.getBackground();
                            RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.bulkActionTriangle);
                            itemCheckBoxContainerBGDrawable = (GradientDrawable) rotateDrawable.getDrawable();
                        }
                        if (holder.cardLayoutBulkScreenCheckBoxView != null && itemContentBGDrawable != null && itemCheckBoxContainerBGDrawable != null) {
                            if (isChecked) {
                                holder.cardLayoutBulkScreenCheckBoxView.setVisibility(View.VISIBLE);
                                itemContentBGDrawable.setStroke(strokeWidth, selectionColor);
                                itemCheckBoxContainerBGDrawable.setColor(selectionColor);
                            } else {
                                holder.cardLayoutBulkScreenCheckBoxView.setVisibility(View.GONE);
                                itemContentBGDrawable.setStroke(strokeWidth, mContext.getResources().getColor(R.color.cardview_bulkselection_color));
                                itemCheckBoxContainerBGDrawable.setColor(mContext.getResources().getColor(R.color.cardview_bulkselection_color));
                            }
                        }
                    }
                }
            } else {
                main = convertView;
            }
            convertViewFromAdapter = main;
        } else {
            convertViewFromAdapter = convertView;
        }
        // Out-of-range rows with no view to reuse get an empty inflated row.
        if (convertViewFromAdapter == null) {
            convertViewFromAdapter = inflater.inflate(R.layout.test, null);
        }

        return convertViewFromAdapter;

    }

    /**
     * Applies the per-row look. The record menu listener and, for card rows, padding and divider
     * are set on every bind; backgrounds, individual-flow padding and the holder tag only when
     * isConvertviewNullFlow is true.
     */
    private void setDrawablesAndListeners(ViewHolder holder, int posOfRecInGroup, int section, int itemIndex, ZCRecord zcRecord, View convertView) {
        if (!isBulkActionScreen) {
            // A new listener on each bind keeps the button tied to the row's current record.
            setClickListenerForRecordMenuLayout(holder.singleRecordMenuRelLayout, posOfRecInGroup, section, itemIndex, zcRecord, holder.listView);
        }
        if (isConvertviewNullFlow) {
            if (isPadding) {
                // Card background by theme shadow width: 1 uses the shape without record menu, 2
                // the material shape, any other value the flat-theme shape.
                int backgroundDrawableValue = R.drawable.record_lisitng_card_flat_theme_background;
                if (ZCTheme.getRecordListingCardsShadowWidth() == 1) {
                    backgroundDrawableValue = R.drawable.round_corner_without_record_menu;
                } else if (ZCTheme.getRecordListingCardsShadowWidth() == 2) {
                    backgroundDrawableValue = R.drawable.round_corner_material_record_listing;
                }
                // On API 21 and later with shadow width 2 the card instead gets theme margins
                // scaled by density and an elevation, with a background chosen for the bulk or the
                // normal screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ZCTheme.getRecordListingCardsShadowWidth() == 2) {
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) holder.singleRecordFrameLayout.getLayoutParams();
                    margin.topMargin = (int) (ZCTheme.getRecordListingCardViewTopMargin() * scale);
                    margin.bottomMargin = (int) (ZCTheme.getRecordListingCardViewBottomMargin() * scale);
                    margin.leftMargin = (int) (ZCTheme.getRecordListingCardViewLeftMargin() * scale);
                    margin.rightMargin = (int) (ZCTheme.getRecordListingCardViewRightMargin() * scale);
                    if (isBulkActionScreen) {
                        holder.singleRecordFrameLayout.setBackground(mContext.getDrawable(R.drawable.round_corner_material_record_listing_without_shadow));
                    } else {
                        holder.singleRecordFrameLayout.setBackground(mContext.getDrawable(R.drawable.round_corner_material_record_listing_without_padding));
                    }
                    holder.singleRecordFrameLayout.setElevation(ZCTheme.getRecordListingCardElevation() * scale);
                } else {
                    // Below API 16 only setBackgroundDrawable is available.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.singleRecordFrameLayout.setBackgroundDrawable(mContext.getResources().getDrawable(backgroundDrawableValue));
                    } else {
                        holder.singleRecordFrameLayout.setBackground(mContext.getResources().getDrawable(backgroundDrawableValue));
                    }
                }
                holder.singleRecordFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.cardview_selector_zml));
                // Marks the frame that carries the selector foreground.
                holder.singleRecordFrameLayout.setTag("##selector##");
            } else {
                holder.singleRecordOverallContainerView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.listview_selector_zml));
            }

            if (holder.listView.isIndividualViewFlow()) {
                // Casting scale first truncates it, e.g. density 2.75 gives a 2 px pad.
                int pad = ((int) scale) * 1;
                convertView.setPadding(pad, pad, pad, pad);
            }

            convertView.setTag(holder);
        }
        // Card rows: the first item of each section gets no top padding and every other item gets
        // topPadding, all with side and bottom padding. This runs on every bind because a recycled
        // row can move between first and later places.
        if (!holder.listView.isIndividualViewFlow() && isPadding) {
            if (itemIndex == 0 && itemIndex == zcGroups.get(section).getGroupRecords().size() - 1) {
                convertView.setPadding(leftPadding, 0, rightPadding, bottomPadding);
            } else if (itemIndex == 0) {
                convertView.setPadding(leftPadding, 0, rightPadding, bottomPadding);
            } else if (itemIndex == zcGroups.get(section).getGroupRecords().size() - 1) {
                convertView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            } else {
                convertView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            }
        }
        if (holder.dividerAboveHeaderView != null) {
            // The divider is hidden on cards and, in the flat layout, under the last row of every
            // section but the final one; everywhere else it shows in the theme colour.
            if (isPadding || (!isPadding
                    && itemIndex == zcGroups.get(section).getGroupRecords().size() - 1
                    && section < zcGroups.size() - 1)) {
                holder.dividerAboveHeaderView.setVisibility(View.GONE);
            } else {
                holder.dividerAboveHeaderView.setVisibility(View.VISIBLE);
                holder.dividerAboveHeaderView.setBackgroundColor(dividerColor);
            }

        }
    }

    /**
     * Collects a new row's views into a holder. The content view is always newly built by the
     * wrapped adapter from a null convertView, and its record menu button and card check views are
     * found inside it. parent must be the SwipeMenuListView, since it is cast and kept as the
     * holder's list.
     */
    private ViewHolder setHolderViews(View convertView, int section, int itemIndex, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        holder.singleRecordOverallContainerView = convertView.findViewById(R.id.parent_layout);
        holder.singleRecordFrameLayout = (FrameLayout) convertView.findViewById(R.id.parent_item_layout);
        holder.singleRecordContentParentLinLayout = (LinearLayout) convertView.findViewById(R.id.lst_item_layout);
        View singleRecordContentView = null;
        holder.singleRecordContentView = mAdapter.getItemView(section, itemIndex, singleRecordContentView, parent);
        holder.cardLayoutBulkScreenCheckBoxContainer = (RelativeLayout) holder.singleRecordContentView.findViewById(R.id.checkbox_multi_select_padding);
        holder.cardLayoutBulkScreenCheckBoxView = (ProximaNovaTextView) holder.singleRecordContentView.findViewById(R.id.check);
        holder.singleRecordMenuRelLayout = (RelativeLayout) holder.singleRecordContentView.findViewById(R.id.record_menu_dropdownlayout);
        holder.defaultLayoutBulkScreenCheckBoxContainer = convertView.findViewById(R.id.checkbox_multi_select_container);
        holder.defaultLayoutBulkScreenCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_multi_select);
        holder.dividerAboveHeaderView = convertView.findViewById(R.id.divider_above_header);
        holder.listView = (SwipeMenuListView) parent;
        return holder;
    }

    /**
     * Opens the record menu's action dialog starting at index 0. getItemView passes the flat
     * position as recordPosition and the item index within the section as posOfRecInGroup; the
     * record and indices are captured for that bind.
     */
    private void setClickListenerForRecordMenuLayout(RelativeLayout singleRecordMenuRelLayout, final int recordPosition, final int section, final int posOfRecInGroup, final ZCRecord zcRecord, final SwipeMenuListView listView) {

        if (singleRecordMenuRelLayout != null) {
            singleRecordMenuRelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileUtil.setMoreActionsDialog((Activity) mContext, zcRecord.getRecordMenuAction(), 0, recordPosition, section, posOfRecInGroup, listView, zcReport, false, zcViewInterface);
                }
            });
        }
    }

    /**
     * Collapses a visible view: measures its natural width, animates the width down to 0 over 250
     * ms, then sets it GONE so it takes no space. A view already GONE is left alone.
     */
    private void runCloseAnimation(final View viewToAnimate) {
        if (viewToAnimate.getVisibility() != View.GONE) {
            viewToAnimate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ValueAnimator mCollapseAnimator = slideAnimator(viewToAnimate, viewToAnimate.getMeasuredWidth(), 0);
            mCollapseAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewToAnimate.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            mCollapseAnimator.start();
        }

    }

    /**
     * Finds the row's flat position the same way getItemView does and lets MobileUtil fill the
     * footer with the record's menu actions at the given width. In the card layout the width
     * leaves out the cell's left and right padding, e.g. 1080 - (27 + 27) = 1026.
     */
    private LinearLayout setFooterLayout(LinearLayout footerMenuView, ZCRecord zcRecord, int section, int itemIndex, SwipeMenuListView listView) {

        int totalWidth = listView.getWidth();
        int flatTyreFinalWidth = totalWidth;
        if (isPadding) {
            totalWidth = listView.getWidth() - (leftPadding + rightPadding);
            flatTyreFinalWidth = totalWidth;
        }
        HashMap<Integer, String> groupPositionHashMap = new HashMap<>();
        int posOfRecInGroup = -1;
        if (mAdapter != null && zcReport.isGrouped()) {
            groupPositionHashMap = zcReport.getGroupPostionHashMap();
            if (groupPositionHashMap != null && section >= 0 && itemIndex >= 0) {
                for (Map.Entry<Integer, String> entry : groupPositionHashMap.entrySet()) {
                    Integer groupPositionFromMap = entry.getKey();
                    String sectionAndItem = entry.getValue();
                    String tempString = section + "##" + itemIndex;
                    if (sectionAndItem.equals(tempString)) {
                        posOfRecInGroup = groupPositionFromMap;
                    }
                }
            }
        }
        MobileUtil.updateMenuLayout(footerMenuView, zcRecord.getRecordMenuAction(), mContext, listView, zcReport, flatTyreFinalWidth, posOfRecInGroup, section, itemIndex, false);
        return footerMenuView;
    }

    /**
     * Always asks the wrapped adapter for a new header, passing null in place of convertView. In
     * the calendar flat layout the header is pushed down by topPaddingForFirstCell.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View main = mAdapter.getSectionHeaderView(section, null, parent);
        if (main != null) {
            if (isCalendarFrag && !zcReport.isPadding()) {
                main.setPadding(0, topPaddingForFirstCell, 0, 0);
            }
        }
        return main;
    }

    /**
     * Builds a bold, centred grey label 55 dp tall with 16 sp text, 4 dp side padding and a white
     * text shadow.
     */
    private ProximaNovaTextView createTextView() {
        ProximaNovaTextView textView = new ProximaNovaTextView(mContext, null);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setHeight(dp2px(55));
        textView.setGravity(Gravity.CENTER);
        textView.setTextStyle(ProximaNovaTextStyle.BOLD);
        textView.setShadowLayer(2, 0, 2, Color.WHITE);
        textView.setTextColor(Color.parseColor("#787b85"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(dp2px(4), 0, dp2px(4), 0);
        return textView;
    }

    /**
     * Converts dp to pixels for the current display and truncates, e.g. 55 dp at density 2.75 is
     * 151.25, returned as 151.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Opposite of runCloseAnimation: makes a hidden view visible and grows its width from 0 to its
     * measured width. A view already visible is left alone.
     */
    private void runAnimation(final View viewToAnimate) {

        if (viewToAnimate.getVisibility() != View.VISIBLE) {
            viewToAnimate.setVisibility(View.VISIBLE);
            viewToAnimate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ValueAnimator mCollapseAnimator = slideAnimator(viewToAnimate, 0, viewToAnimate.getMeasuredWidth());

            mCollapseAnimator.start();

        }
    }

    /**
     * Returns an unstarted animator that sets the view's layout width to each animated value over
     * 250 ms; the caller starts it, and the view must already have layout params.
     */
    @SuppressLint("NewApi")
    private ValueAnimator slideAnimator(final View viewToAnimate, int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewToAnimate.getLayoutParams();
                layoutParams.width = value;
                viewToAnimate.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Replaces the rows with a copy of the new group list, then the report rebuilds its position
     * map with this adapter passed in, the cached map is read again, and the list is asked to
     * redraw last so rows rebind against both.
     */
    public void setGroupMapAndRefreshList(List<ZCGroup> zcgroupList) {
        zcGroups = new ArrayList<>(zcgroupList);
        zcReport.constructGroupPositionHashMap(zcReport, this);
        groupPositionHashMap = zcReport.getGroupPostionHashMap();
        notifyDataSetChanged();
    }

    /**
     * Installs the list's tap handler. Outside the bulk screen it runs the record's tap action or
     * opens its action dialog; on the bulk screen it toggles the record's selection and repaints
     * the tapped row at once.
     */
    private void setListenersForListView(final SwipeMenuListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views shift list positions, so they are subtracted before the map lookup;
                // e.g. with one header, list position 3 is map position 2.
                position = position - listView.getHeaderViewsCount();
                int sectionIndex = -1;
                int posOfRecInGroup = -1;
                HashMap<Integer, String> groupPositionHashMap = new HashMap<>();
                if (position >= 0 && zcReport != null && zcReport.isGrouped()) {
                    groupPositionHashMap = zcReport.getGroupPostionHashMap();
                    if (groupPositionHashMap != null && position < groupPositionHashMap.size()) {
                        String str = groupPositionHashMap.get(position);
                        String[] strArr = str.split("##");
                        sectionIndex = Integer.parseInt(strArr[0]);
                        posOfRecInGroup = Integer.parseInt(strArr[1]);
                    }
                }
                if (sectionIndex != -1 && posOfRecInGroup != -1) {
                    ZCRecord zcRecord = zcGroups.get(sectionIndex).getGroupRecords().get(posOfRecInGroup);
                    if (zcReport != null && !zcReport.isBulkActionScreen()) {
                        // Disables the list for 300 ms so a quick second tap cannot start the
                        // action twice; re-enabling is posted even when no action runs.
                        listView.setEnabled(false);
                        int selectedIndex = 0;
                        if (!listView.isMenuClosed && posOfRecInGroup != -1 && sectionIndex != -1 && zcRecord.getOnTapRecordAction() != null && zcRecord.getOnTapRecordAction().getRecordActionType() != ZCRecordActionType.DO_NOTHING && zcRecord.getOnTapRecordAction().getActions().size() > 0) {
                            // A single CUSTOM_ACTION runs directly even when the type would
                            // otherwise open a dialog; CUSTOM_ACTION calls pass an extra true to
                            // executeAction.
                            if (zcRecord.getOnTapRecordAction().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION || (zcRecord.getOnTapRecordAction().getActions().size() == 1 && zcRecord.getOnTapRecordAction().getActions().get(0).getType() == ZCActionType.CUSTOM_ACTION)) {
                                if (zcRecord.getOnTapRecordAction().getActions().get(selectedIndex).getType() == ZCActionType.CUSTOM_ACTION) {
                                    MobileUtil.executeAction((Activity) mContext, zcRecord.getOnTapRecordAction().getActions().get(selectedIndex), position, sectionIndex, posOfRecInGroup, listView, zcReport, false, zcViewInterface, true);
                                } else {
                                    MobileUtil.executeAction((Activity) mContext, zcRecord.getOnTapRecordAction().getActions().get(selectedIndex), position, sectionIndex, posOfRecInGroup, listView, zcReport, false, zcViewInterface);
                                }

                            } else {
                                MobileUtil.setMoreActionsDialog((Activity) mContext, zcRecord.getOnTapRecordAction(), selectedIndex, position, sectionIndex, posOfRecInGroup, listView, zcReport, false, zcViewInterface);
                            }
                        }
                        listView.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setEnabled(true);
                            }
                        }, 300);
                    } else {
                        ZCAction zcAction = zcReport.getBulkAction();
                        ZCAction relatedCustomActionForBulkAction = zcReport.getRelatedCustomActionForAction(zcAction);
                        // A record that fails the bulk action's criteria is not toggled and the
                        // count is not changed.
                        if ((zcAction != null) && (relatedCustomActionForBulkAction != null) && relatedCustomActionForBulkAction.isCriteriaSet()) {
                            if (!zcRecord.isRecordSatisfyCriteriaForCustomActionsWithCriteria(relatedCustomActionForBulkAction)) {
                                return;
                            }
                        }
                        if (zcRecord.isSelected()) {
                            zcRecord.setSelected(false);
                        } else {
                            zcRecord.setSelected(true);
                        }
                        // Reports the new state so the screen's selected count moves up or down by
                        // one.
                        if (zcViewInterface != null) {
                            zcViewInterface.updateRecordCountForBulkAction(zcRecord.isSelected());
                        }
                        // The tapped row is repainted here instead of through a rebind; the card
                        // path needs its frame and check container backgrounds to be layer lists
                        // with the expected layers.
                        if (isPadding) {
                            ProximaNovaTextView checkMarkView = (ProximaNovaTextView) view.findViewById(R.id.check);
                            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.parent_item_layout);
                            LayerDrawable layerDrawable = (LayerDrawable) frameLayout.getBackground();
                            GradientDrawable itemContentBGDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.swipingLayoutDrawable);
                            RelativeLayout checkBoxContainerLayout = (RelativeLayout) view.findViewById(R.id.checkbox_multi_select_padding);
                            layerDrawable = (LayerDrawable) checkBoxContainerLayout.getBackground();
                            RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.bulkActionTriangle);
                            GradientDrawable itemCheckBoxContainerBGDrawable = (GradientDrawable) rotateDrawable.getDrawable();
                            if (checkMarkView != null && itemCheckBoxContainerBGDrawable != null && itemContentBGDrawable != null) {
                                if (zcRecord.isSelected()) {
                                    checkMarkView.setVisibility(View.VISIBLE);
                                    itemContentBGDrawable.setStroke(strokeWidth, selectionColor);
                                    itemCheckBoxContainerBGDrawable.setColor(selectionColor);
                                } else {
                                    checkMarkView.setVisibility(View.GONE);
                                    itemContentBGDrawable.setStroke(strokeWidth, mContext.getResources().getColor(R.color.cardview_bulkselection_color));
                                    itemCheckBoxContainerBGDrawable.setColor(mContext.getResources().getColor(R.color.cardview_bulkselection_color));
                                }
                            }
                            // Sets the selector foreground again after repainting.
                            frameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.cardview_selector_zml));
                        } else {
                            // Flat rows just mirror the flag in the checkbox.
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_multi_select);
                            checkBox.setChecked(zcRecord.isSelected());
                        }
                    }
                }
            }

        });
    }

}
