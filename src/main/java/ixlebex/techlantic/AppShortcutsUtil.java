/*
 * Keeps four launcher shortcut slots in step with the user's recently visited app components. Each
 * slot key maps to an action type in the "ShortcutsActionUserMappedPreferences" store and to a
 * launcher shortcut ID in the "ShortcutsIDMappingPreferences" store. The records database keeps,
 * for each shortcut ID, the owner, app and component it opens. initializeAppShortcuts fills in
 * missing action types and then calls reInitializeRecentlyVisitedAppShortcuts. That method
 * resolves each slot to a recent component and rebuilds its dynamic shortcut through
 * addAppShortcutsToAppLauncher, which does the remove, add and bookkeeping work. Slots must be
 * handled from fourth to first, because each slot's rank is derived from the ranks of the slots
 * after it.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppShortcutsUtil {
    /**
     * Slot keys, used as keys in both preference stores and passed to getRankForActionKey to order
     * the shortcuts.
     */
    public static final String SHORTCUT_FIRST_ACTION = "SHORTCUT_FIRST_ACTION";
    public static final String SHORTCUT_SECOND_ACTION = "SHORTCUT_SECOND_ACTION";
    public static final String SHORTCUT_THIRD_ACTION = "SHORTCUT_THIRD_ACTION";
    public static final String SHORTCUT_FOURTH_ACTION = "SHORTCUT_FOURTH_ACTION";

    /**
     * True from API level 25 (N_MR1) upward, the level that introduced ShortcutManager; callers
     * use it to skip all shortcut work on older devices.
     */
    public static boolean isNougatAppShortcutFeaturesEnabled(){
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1){
            return true;
        }
        return false;
    }

    /**
     * Gives each empty slot a default action type, so slot one follows the first recent component,
     * slot two the second, and so on. The shortcuts are rebuilt only if at least one slot was
     * filled in here, so later launches do little work.
     */
    public static void initializeAppShortcuts(AppCompatActivity activity){
        if(isNougatAppShortcutFeaturesEnabled()) {
            boolean isShouldInitializeAvailable = false;
            SharedPreferences actionSharedPreference = activity.getSharedPreferences("ShortcutsActionUserMappedPreferences", Activity.MODE_PRIVATE);
            // One editor is shared by all four checks; each apply() writes the change made just
            // before it.
            SharedPreferences.Editor actionEditor = actionSharedPreference.edit();
            String firstAction = actionSharedPreference.getString(SHORTCUT_FIRST_ACTION, "");
            if (firstAction.isEmpty()) {
                isShouldInitializeAvailable = true;
                actionEditor.putString(SHORTCUT_FIRST_ACTION, "RECENTLY_ACCESSED_COMPONENT_1").apply();
            }

            String secondAction = actionSharedPreference.getString(SHORTCUT_SECOND_ACTION, "");
            if (secondAction.isEmpty()) {
                isShouldInitializeAvailable = true;
                actionEditor.putString(SHORTCUT_SECOND_ACTION, "RECENTLY_ACCESSED_COMPONENT_2").apply();
            }

            String thirdAction = actionSharedPreference.getString(SHORTCUT_THIRD_ACTION, "");
            if (thirdAction.isEmpty()) {
                isShouldInitializeAvailable = true;
                actionEditor.putString(SHORTCUT_THIRD_ACTION, "RECENTLY_ACCESSED_COMPONENT_3").apply();
            }

            String fourthAction = actionSharedPreference.getString(SHORTCUT_FOURTH_ACTION, "");
            // A stored value of "SHORTCUT_MAP_ACTION" is treated like an empty slot and replaced
            // with the fourth recent-component type.
            if (fourthAction.isEmpty() || fourthAction.equals("SHORTCUT_MAP_ACTION")) {
                isShouldInitializeAvailable = true;
                actionEditor.putString(SHORTCUT_FOURTH_ACTION, "RECENTLY_ACCESSED_COMPONENT_4").apply();
            }

            if (isShouldInitializeAvailable) {
                reInitializeRecentlyVisitedAppShortcuts(activity);
            }
        }
    }

    /**
     * Replaces the launcher shortcut bound to shortcutAction with one for componentDetails and
     * records the new ID and action type. With a null component it only removes the old shortcut,
     * stores a null ID and keeps the action type so the slot can be filled later; that branch is
     * the one that returns true.
     */
    @SuppressLint("NewApi")
    public static boolean addAppShortcutsToAppLauncher(Context context, String shortcutAction, String shortcutActionType, ZCComponent componentDetails) {
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1){
            SharedPreferences actionSharedPreference = context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Activity.MODE_PRIVATE);
            SharedPreferences shortcutsIDMapPreference = context.getSharedPreferences("ShortcutsIDMappingPreferences", Activity.MODE_PRIVATE);
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();

            if(componentDetails != null) {
                // The current time in milliseconds becomes the new shortcut ID, so a rebuilt slot
                // never reuses the ID of the shortcut it replaces.
                String shortcutID = "" + System.currentTimeMillis();
                String componentType = componentDetails.getType();
                String componentName = componentDetails.getComponentName();
                String componentLinkname = componentDetails.getComponentLinkName();
                String appOwnerName = componentDetails.getAppOwner();
                String appLinkName = componentDetails.getAppLinkName();
                String creatorURL = "zohocreatorappshortcuts://" + ZOHOCreator.getCreatorServerDomain();

                String shortcutURL = null;
                String iconClassName = null;
                String iconString = null;

                if (componentType.equals("form")) {
                    shortcutURL = creatorURL + "/" + appOwnerName + "/" + appLinkName + "/#Form:" + componentLinkname;
                } else if (componentDetails.isReportComponent() || componentType.equals("calendar") || componentType.equals("pivotchart") || componentType.equals("pivottable")) {
                    shortcutURL = creatorURL + "/" + appOwnerName + "/" + appLinkName + "/#Report:" + componentLinkname;
                } else if (componentType.equals("html")) {
                    shortcutURL = creatorURL + "/" + appOwnerName + "/" + appLinkName + "/#Page:" + componentLinkname;
                }

                // Picks a font-glyph string resource by component type. A calendar whose type is
                // grouped gets the date glyph, and any other calendar gets the report glyph. Types
                // not listed leave iconString null, and addOrUpdateAppShortcutsToAppLauncher then
                // falls back to the form glyph.
                if (componentType.equals("form")) {
                    iconString = context.getResources().getString(R.string.icon_form);
                } else if (componentType.equals("calendar") && (componentDetails.getCalendarType() == ZCComponent.CALENDAR_TYPE_GROUPED)) {
                    iconString = context.getResources().getString(R.string.icon_date);
                } else if (componentType.equals("html")) {
                    iconString = context.getResources().getString(R.string.icon_page);
                } else if (componentType.equals("view") || (componentType.equals("calendar") && (componentDetails.getCalendarType() != ZCComponent.CALENDAR_TYPE_GROUPED))) {
                    iconString = context.getResources().getString(R.string.icon_report);
                } else if (componentType.equals("grid")) {
                    iconString = context.getResources().getString(R.string.icon_grid);
                } else if (componentType.equals("pivotchart")) {
                    iconString = context.getResources().getString(R.string.icon_pivotchart);
                } else if (componentType.equals("pivottable")) {
                    iconString = context.getResources().getString(R.string.icon_pivottable);
                } else if (componentType.equals("spreadsheet")) {
                    iconString = context.getResources().getString(R.string.icon_spreadsheet);
                } else if (componentType.equals("summary")) {
                    iconString = context.getResources().getString(R.string.icon_report);
                } else if (componentType.equals("record")) {
                    iconString = context.getResources().getString(R.string.icon_report);
                } else if (componentType.equals("zc_settings")) {
                    iconString = context.getResources().getString(R.string.icon_settings);
                } else if (componentType.equals("zc_globalsearch")) {
                    iconString = context.getResources().getString(R.string.icon_search);
                }

                // A non-empty icon class name takes priority over iconString when the bitmap is
                // drawn.
                iconClassName = componentDetails.getIconClassName();

                // Component types with no URL branch (for example "grid" or "zc_settings") change
                // nothing: no shortcut is removed or added and neither preference is touched.
                if (shortcutURL != null) {
                    int rankValue = getRankForActionKey(context, shortcutAction);
                    String componentTitle = componentName;

                    // The old shortcut is looked up only among dynamic shortcuts. If the user
                    // pinned it, its database row is kept so the pinned copy can still be
                    // resolved, and only the dynamic entry is removed.
                    String existingShortcutID = shortcutsIDMapPreference.getString(shortcutAction, null);
                    if(existingShortcutID != null) {
                        ShortcutInfo shortcutInfo = getAppShortcutInfo(context, existingShortcutID);
                        if(shortcutInfo != null ) {
                            if(!shortcutInfo.isPinned()) {
                                recordsDBHelper.removeAppShorcutId(existingShortcutID);
                            }
                            shortcutManager.removeDynamicShortcuts(Collections.singletonList(existingShortcutID));// Remove the existing dynamic shortcut mapped to this action
                        }
                    }

                    // On success the new ID is stored in the database and mapped to the slot. On
                    // failure both preference entries for the slot are removed, which leaves it
                    // with no action type, so a later initializeAppShortcuts call gives it the
                    // default again.
                    if (addOrUpdateAppShortcutsToAppLauncher(context, shortcutID, shortcutURL, iconString, componentTitle, componentTitle, iconString, iconClassName, rankValue)) {
                        recordsDBHelper.insertAppShortcutId(shortcutID, appOwnerName, appLinkName, componentLinkname, componentTitle);
                        shortcutsIDMapPreference.edit().putString(shortcutAction, shortcutID).apply();
                        actionSharedPreference.edit().putString(shortcutAction, shortcutActionType).apply();
                    } else {
                        shortcutsIDMapPreference.edit().remove(shortcutAction).apply();
                        actionSharedPreference.edit().remove(shortcutAction).apply();
                    }
                }
            } else {// no component mapped to this action
                // Same clean-up as the non-null branch: the database row goes only for an unpinned
                // shortcut, and it is removed only if it is still among the dynamic shortcuts.
                String existingShortcutID = shortcutsIDMapPreference.getString(shortcutAction, null);
                if(existingShortcutID != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context, existingShortcutID);
                    if(shortcutInfo != null ) {
                        if(!shortcutInfo.isPinned()) {
                            recordsDBHelper.removeAppShorcutId(existingShortcutID);
                        }
                        shortcutManager.removeDynamicShortcuts(Collections.singletonList(existingShortcutID));// Remove the existing dynamic shortcut mapped to this action
                    }
                }
                // Writing null to the slot means later lookups of this slot's ID find nothing to
                // remove.
                shortcutsIDMapPreference.edit().putString(shortcutAction, null).apply();
                actionSharedPreference.edit().putString(shortcutAction, shortcutActionType).apply();
                return true;
            }
        }
        return false;
    }

    /**
     * Ranks run upward from the fourth slot. The fourth slot is always 0, and each earlier slot
     * takes one more than the rank of the nearest later slot whose shortcut is still dynamic. For
     * example, with the fourth at rank 0 and the third slot empty, the second slot skips the third
     * and gets 1.
     */
    private static int getRankForActionKey(Context context, String actionKey){
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1){
            SharedPreferences idsSharedPreference = context.getSharedPreferences("ShortcutsIDMappingPreferences", Activity.MODE_PRIVATE);
            if(actionKey.equals(AppShortcutsUtil.SHORTCUT_FOURTH_ACTION)){
                // No slot comes after the fourth, so it anchors the order at rank 0.
                return 0;
            } else if(actionKey.equals(AppShortcutsUtil.SHORTCUT_THIRD_ACTION)){
                // The third slot depends only on the fourth. If the fourth has no live dynamic
                // shortcut, the third also gets 0.
                String fourthID = idsSharedPreference.getString(AppShortcutsUtil.SHORTCUT_FOURTH_ACTION, null);
                if(fourthID != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context, fourthID);
                    if(shortcutInfo != null ) {
                        return shortcutInfo.getRank() + 1;
                    }
                }
                return 0;
            } else if(actionKey.equals(AppShortcutsUtil.SHORTCUT_SECOND_ACTION)){
                // The second slot tries the third slot, then the fourth, and uses the first one
                // that still has a dynamic shortcut.
                String thirdID = idsSharedPreference.getString(AppShortcutsUtil.SHORTCUT_THIRD_ACTION, null);
                if(thirdID != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context, thirdID);
                    if(shortcutInfo != null ) {
                        return shortcutInfo.getRank() + 1;
                    }
                }

                String fourthID = idsSharedPreference.getString(AppShortcutsUtil.SHORTCUT_FOURTH_ACTION, null);
                if(fourthID != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context, fourthID);
                    if(shortcutInfo != null ) {
                        return  shortcutInfo.getRank() + 1;
                    }
                }
                return 0;
            } else if(actionKey.equals(AppShortcutsUtil.SHORTCUT_FIRST_ACTION)){
                // The first slot searches the second, third and fourth slots in that order, so a
                // gap in the slots does not reset its rank to 0.
                String secondID = idsSharedPreference.getString(AppShortcutsUtil.SHORTCUT_SECOND_ACTION, null);
                if(secondID != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context, secondID);
                    if(shortcutInfo != null ) {
                        return shortcutInfo.getRank() + 1;
                    }
                }

                String thirdID = idsSharedPreference.getString(AppShortcutsUtil.SHORTCUT_THIRD_ACTION, null);
                if(thirdID != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context, thirdID);
                    if(shortcutInfo != null ) {
                        return shortcutInfo.getRank() + 1;
                    }
                }

                String fourthID = idsSharedPreference.getString(AppShortcutsUtil.SHORTCUT_FOURTH_ACTION, null);
                if(fourthID != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context, fourthID);
                    if(shortcutInfo != null ) {
                        return shortcutInfo.getRank() + 1;
                    }
                }
                return 0;
            }
            // An unknown key, or no live later shortcut at all, yields rank 0.
            return 0;
        }
        return 0;
    }

    /**
     * Builds one dynamic shortcut that opens urlString in this app and registers it, returning the
     * ShortcutManager result. It returns false when the per-activity limit is already reached,
     * when the API level is too low, or when the manager throws an IllegalArgumentException or
     * IllegalStateException.
     */
    @SuppressLint("NewApi")
    private static boolean addOrUpdateAppShortcutsToAppLauncher(Context context, String shortcutId, String urlString, String iconString, String shouldTitle, String longTitle, String titleForUnSupportedIconName, String iconClassName, int rankValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                // Adding beyond getMaxShortcutCountPerActivity would be rejected, so a full set is
                // reported as a failure instead. That failure makes the caller clear the slot's
                // preference entries.
                if (shortcutManager.getDynamicShortcuts().size() < shortcutManager.getMaxShortcutCountPerActivity()) {
                    Intent shortcutIntent = new Intent();
                    // The intent is limited to this package and carries the deep-link URI. Its
                    // flags start the target in a fresh task, with earlier activities cleared.
                    shortcutIntent.setPackage(context.getPackageName());
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.setAction(Intent.ACTION_VIEW);
                    shortcutIntent.setData(Uri.parse(urlString));

                    Bitmap iconBitmap = null;
                    // An icon class name is resolved to the string resource "zc_li_solid_" plus
                    // that name and drawn with the zclive-solid font. If no such resource exists,
                    // the type-based iconString is drawn with that same font. Without a class
                    // name, iconString is drawn with the default font-icon typeface.
                    if (iconClassName != null && iconClassName.length() > 0) {
                        int resId = context.getResources().getIdentifier("zc_li_solid_" + iconClassName, "string", context.getPackageName());
                        if (resId != 0) {
                            try {
                                iconString = context.getResources().getString(resId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        iconBitmap = getBitmapForComponentFromFontIcon(context, iconString, false);
                    } else if (iconString != null && iconString.length() > 0) {
                        iconBitmap = getBitmapForComponentFromFontIcon(context, iconString, true);
                    }

                    // A null bitmap (from an OutOfMemoryError while drawing, or from having no
                    // icon input) is replaced by the form glyph in the default font.
                    Icon shortcutIcon = null;
                    if(iconBitmap != null) {
                        shortcutIcon = Icon.createWithBitmap(iconBitmap);
                    } else {
                        iconString = context.getResources().getString(R.string.icon_form);
                        iconBitmap = getBitmapForComponentFromFontIcon(context, iconString, true);
                        shortcutIcon = Icon.createWithBitmap(iconBitmap);
                    }

                    // The short and long labels both receive the component title, and the rank
                    // comes from getRankForActionKey.
                    ShortcutInfo.Builder shortcutInfoBuilder = new ShortcutInfo.Builder(context, shortcutId).setShortLabel(shouldTitle).setLongLabel(longTitle).setRank(rankValue).setIntent(shortcutIntent);
                    if (shortcutIcon != null) {
                        shortcutInfoBuilder.setIcon(shortcutIcon);
                    }
                    ShortcutInfo shortcutInfo = shortcutInfoBuilder.build();

                    return shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Resets all shortcut state. It removes every dynamic shortcut, disables the pinned ones
     * (which stay on the home screen but can no longer be launched), clears both preference stores
     * and deletes every shortcut row in the records database.
     */
    public static void removeAllShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                shortcutManager.removeAllDynamicShortcuts();
                // Pinned shortcuts are collected by ID because disableShortcuts takes a list of
                // IDs.
                List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                ArrayList<String> pinnedShortcutsIds = new ArrayList<>();
                for(int number = 0; number < pinnedShortcuts.size(); number++) {
                    pinnedShortcutsIds.add(pinnedShortcuts.get(number).getId());
                }
                shortcutManager.disableShortcuts(pinnedShortcutsIds);

                SharedPreferences actionSharedPreference = context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Activity.MODE_PRIVATE);
                SharedPreferences shortcutsIDMapPreference = context.getSharedPreferences("ShortcutsIDMappingPreferences", Activity.MODE_PRIVATE);
                // Once cleared, initializeAppShortcuts finds every slot empty and rebuilds all
                // four with defaults.
                shortcutsIDMapPreference.edit().clear().apply();
                actionSharedPreference.edit().clear().apply();

                // An IllegalStateException from the manager calls above is caught below and skips
                // this clean-up as well as the preference clearing.
                ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
                ((RecordsDBHelper) recordsDBHelper).removeAppShorcutIds();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one dynamic shortcut by ID and ignores a null ID. It returns false in every case,
     * including after a successful removal.
     */
    @SuppressLint("NewApi")
    private static boolean removeShortcutFromLauncher(Context context, String shortcutID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutID != null) {
                    shortcutManager.removeDynamicShortcuts(Collections.singletonList(shortcutID));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Linear scan of the dynamic shortcuts only, so a shortcut that is pinned but no longer
     * dynamic reports false. A null context also yields false.
     */
    @SuppressLint("NewApi")
    private static boolean isAppShortcutAlreadyExists(Context context, String shortcutId) {
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1 && context != null) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> dynamicShortcutsList = shortcutManager.getDynamicShortcuts();
            for(int number = 0; number < dynamicShortcutsList.size(); number++) {
                ShortcutInfo shortcutInfo = dynamicShortcutsList.get(number);
                if(shortcutInfo.getId().equals(shortcutId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the dynamic ShortcutInfo with this ID, or null. Pinned-only shortcuts are not
     * searched, which is why the callers treat a pinned shortcut that is no longer dynamic as
     * absent.
     */
    @SuppressLint("NewApi")
    private static ShortcutInfo getAppShortcutInfo(Context context, String shortcutId) {
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1 && context != null) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> dynamicShortcutsList = shortcutManager.getDynamicShortcuts();
            for(int number = 0; number < dynamicShortcutsList.size(); number++) {
                ShortcutInfo shortcutInfo = dynamicShortcutsList.get(number);
                if(shortcutInfo.getId().equals(shortcutId)) {
                    return shortcutInfo;
                }
            }
        }
        return null;
    }

    /**
     * Draws a font glyph as a 44dp square bitmap: a white filled circle filling the square, with
     * the glyph drawn in black on top. The flag selects the default font-icon typeface when true
     * and the zclive-solid font when false. It returns null if the allocation throws
     * OutOfMemoryError.
     */
    @SuppressLint("NewApi")
    private static Bitmap getBitmapForComponentFromFontIcon(Context context, String fontIcon, boolean isIconNameProvided) {
        try {
            Resources resources = context.getResources();
            float scale = resources.getDisplayMetrics().density;
            TextPaint appCompatTextView = new TextPaint();
            appCompatTextView.setStyle(Paint.Style.FILL);
            appCompatTextView.setTextAlign(Paint.Align.CENTER);
            appCompatTextView.setColor(Color.BLACK);
            appCompatTextView.setAntiAlias(true);
            appCompatTextView.clearShadowLayer();
            // The glyph size is 26dp converted to pixels, so it fits inside the 44dp circle.
            appCompatTextView.setTextSize(MobileUtil.dp2px(26, context));
            if (isIconNameProvided) {
                appCompatTextView.setTypeface(TypefaceManager.getInstance().getFontIconTypeface(context));
            } else {
                appCompatTextView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf"));
            }

            // At density 2.0 the bitmap is 88 by 88 pixels, the circle is centered at (44, 44)
            // with radius 44, and the glyph is centered at x = 45 on a baseline at y = 67.
            int bitmapDimension = (int)(44 * scale);
            Bitmap bitmap = Bitmap.createBitmap(bitmapDimension, bitmapDimension, Bitmap.Config.ARGB_4444);
            // The corners outside the circle stay transparent, so the launcher shows a round icon.
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            appCompatTextView.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(22 * scale, 22 * scale, 22 * scale, appCompatTextView);//For the circle background for the shortcut icon

            appCompatTextView.setColor(Color.BLACK);
            // The paint is centered-aligned, so x is the glyph's horizontal center. The y value is
            // a baseline set low enough to place the glyph roughly in the middle of the circle.
            canvas.drawText(fontIcon, 22.5f * scale, (int) (33.5 * scale), appCompatTextView);
            return bitmap;
        } catch (OutOfMemoryError errot) {
            // Drawing failures other than OutOfMemoryError are not caught here.
            errot.printStackTrace();
        }
        return null;
    }

    /**
     * The recent-components list is read once and shared by all four slots, so every slot sees the
     * same snapshot.
     */
    public static void reInitializeRecentlyVisitedAppShortcuts(AppCompatActivity activity){
        if(isNougatAppShortcutFeaturesEnabled()){
            List<AccessedComponents> recentlyVisitedComponentsList = MobileUtil.getRecentlyVisited(activity);
            // The fourth slot goes first, so its rank is in place when getRankForActionKey
            // computes the third slot's rank, and so on down to the first.
            changeRecentlyVisitedAppShortcutIfRequired(activity, AppShortcutsUtil.SHORTCUT_FOURTH_ACTION, recentlyVisitedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(activity, AppShortcutsUtil.SHORTCUT_THIRD_ACTION, recentlyVisitedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(activity, AppShortcutsUtil.SHORTCUT_SECOND_ACTION, recentlyVisitedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(activity, AppShortcutsUtil.SHORTCUT_FIRST_ACTION, recentlyVisitedComponentsList);
        }
    }

    /**
     * Rebinds one slot to the recent component its action type points at. It does nothing if the
     * slot holds some other action type, or if the shortcut already opens that component.
     */
    @SuppressLint("NewApi")
    private static void changeRecentlyVisitedAppShortcutIfRequired(Context context, String shortcutAction, List<AccessedComponents> accessedComponentsList){
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1){
            SharedPreferences actionSharedPreference = context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Activity.MODE_PRIVATE);
            String shortcutAppActionType = actionSharedPreference.getString(shortcutAction, null);

            // Only slots whose stored action type contains "RECENTLY_ACCESSED_COMPONENT" are
            // managed here; any other stored value is left alone.
            if(shortcutAppActionType != null && shortcutAppActionType.contains("RECENTLY_ACCESSED_COMPONENT")) {
                ZCComponent recentlyVisitedComponent = null;
                String existingShortcutID = null;

                SharedPreferences shortcutsIDMapPreference = context.getSharedPreferences("ShortcutsIDMappingPreferences", Activity.MODE_PRIVATE);
                existingShortcutID = shortcutsIDMapPreference.getString(shortcutAction, null);
                ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
                int index = -1;
                AccessedComponents accessedComponents = null;
                // The numeric suffix of the action type picks a zero-based position in the recent
                // list, so "RECENTLY_ACCESSED_COMPONENT_3" reads entry 2.
                if(shortcutAppActionType.equals("RECENTLY_ACCESSED_COMPONENT_1")){
                    index = 0;
                } else if(shortcutAppActionType.equals("RECENTLY_ACCESSED_COMPONENT_2")){
                    index = 1;
                } else if(shortcutAppActionType.equals("RECENTLY_ACCESSED_COMPONENT_3")){
                    index = 2;
                } else if(shortcutAppActionType.equals("RECENTLY_ACCESSED_COMPONENT_4")){
                    index = 3;
                }

                // When the list is null or too short, for example with only two recent entries for
                // slot three, the component stays null. The call below then removes the slot's
                // shortcut instead of adding one.
                if(accessedComponentsList != null && index >= 0 && index < accessedComponentsList.size()) {
                    accessedComponents = accessedComponentsList.get(index);
                    // Copies the recent entry's owner, app, type, name and link name into a
                    // ZCComponent, then lets the entry add its type-specific properties, such as
                    // the calendar type used to choose the icon.
                    recentlyVisitedComponent = new ZCComponent(accessedComponents.getAppOwner(), accessedComponents.getAppLinkName(), accessedComponents.getComponentType(), accessedComponents.getComponentName(), accessedComponents.getComponentLinkName(), -1);
                    accessedComponents.setComponentSpecificPropertiesInZCComponent(recentlyVisitedComponent);
                }

                // Skip if the existing shortcut already points to the same component
                if (existingShortcutID != null && accessedComponents != null) {
                    // The stored owner, app link name and component link name are compared with
                    // the recent entry. If all three match, the shortcut is kept, which avoids
                    // removing and re-adding it on every launch.
                    HashMap<String, String> appShortcutInfo = recordsDBHelper.getAppShortcutInfo(existingShortcutID);
                    if (appShortcutInfo != null) {
                        if(accessedComponents.getAppOwner().equals(appShortcutInfo.get("APP_OWNER")) && accessedComponents.getAppLinkName().equals(appShortcutInfo.get("APP_LINK_NAME")) && accessedComponents.getComponentLinkName().equals(appShortcutInfo.get("COMP_LINK_NAME"))) {
                            return;
                        }
                    }
                }

                // Either replaces the slot's shortcut with one for the recent component or, when
                // the component is null, removes it.
                addAppShortcutsToAppLauncher(context, shortcutAction, shortcutAppActionType, recentlyVisitedComponent);
            }
        }
    }
}
