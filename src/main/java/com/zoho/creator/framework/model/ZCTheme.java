/*
 * Holds one process-wide visual theme for the app's screens in static fields, read and written
 * through static getters and setters: title bar, bottom bar, filter and group screens, search,
 * record summary, record listing, calendar and forms. The class has no instance state, so every
 * caller shares the same values for as long as the class stays loaded. setLayoutType switches
 * presets. It stores the layout code, clears the dashboard flag and, for LAYOUT_CLASSIC,
 * LAYOUT_FLAT or LAYOUT_MATERIAL, runs a private method that overwrites most fields with that
 * preset's values. setDashboardThemeRelatedChanges is a public overlay that rewrites only
 * title-bar, status-bar, button and record-listing header border values and raises the dashboard
 * flag, so it has to run after setLayoutType to survive. Colours are strings: most are
 * '#'-prefixed hex of six or eight digits, the form values omit the '#', and many hold the word
 * "theme" instead of a hex value.
 */
package com.zoho.creator.framework.model;

public class ZCTheme {

    /**
     * The shadow constants double as widths. Presets pass SHADOW_MATERIAL to setters such as
     * setTitleBarShadowWidth, setHamburgerSelectedComponentLeftBorderWidth,
     * setSearchScreenPaddingWidthBelowTitleBar and setRecordListingCardsShadowWidth, so the stored
     * number is simply 2, and NO_SHADOW stores 0. SHADOW_CLASSIC is not passed by any method in
     * this class. These ints share values with other groups here: 1 is also LAYOUT_MATERIAL,
     * STYLE_BOLD, POSITION_PARENT_LEFT and ONE_COLUMN_LAYOUT. A stored int therefore only has
     * meaning through the getter it is read from.
     */
    public static final int NO_SHADOW = 0;
    public static final int SHADOW_CLASSIC = 1;
    public static final int SHADOW_MATERIAL = 2;

    /**
     * These are the values setLayoutType tests to pick a preset: 1 runs setMaterialLayoutChanges,
     * 2 runs setClassicLayoutChanges and 3 runs setFlatLayoutChanges. Any other int is stored in
     * layoutType and clears the dashboard flag but applies no preset, so every other field keeps
     * its current value. Note that the numeric order differs from the order of the branches in
     * setLayoutType, which tests classic first.
     */
    public static final int LAYOUT_MATERIAL = 1;
    public static final int LAYOUT_CLASSIC = 2;
    public static final int LAYOUT_FLAT = 3;

    /**
     * Style codes for text and the status bar. The presets write STYLE_NORMAL into the title text
     * style, and STYLE_NORMAL or STYLE_BOLD into the filter-screen group header style. STYLE_DARK
     * and STYLE_LIGHT are written only to statusBarStyle: dark under classic and material, light
     * under flat and the dashboard overlay. STYLE_ITALIC is not written by any method in this
     * class.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_DARK = 3;
    public static final int STYLE_LIGHT = 4;

    /**
     * Position codes shared by the title text, the cancel and done buttons, the filter check box
     * and the bottom-bar text. Presets place the title at POSITION_PARENT_LEFT (classic, material)
     * or POSITION_CENTRE (flat). They put done at POSITION_PARENT_RIGHT in all three, and cancel
     * at POSITION_LEFT_TO_DONE (classic, material) or POSITION_PARENT_LEFT (flat).
     * POSITION_LEFT_TO_CANCEL appears only in the initializer of doneButtonPosition, so it is
     * replaced by the first preset that runs.
     */
    public static final int POSITION_CENTRE = 0;
    public static final int POSITION_PARENT_LEFT = 1;
    public static final int POSITION_PARENT_RIGHT = 2;
    public static final int POSITION_LEFT_TO_CANCEL = 3;
    public static final int POSITION_BELOW = 4;
    public static final int POSITION_RIGHT = 5;
    public static final int POSITION_LEFT_TO_DONE = 6;

    /**
     * Layout codes stored through setSectionListingType. The numbering skips 2 and then jumps to
     * 100, so code has to compare against these names rather than assume a contiguous range. Only
     * ONE_COLUMN_LAYOUT is written by the presets here, by classic and flat. Each of the other
     * codes reaches sectionListingType only through a direct setter call, and a later classic or
     * flat preset puts it back to 1.
     */
    public static final int ONE_COLUMN_LAYOUT = 1;
    public static final int BOTTOM_BAR_LAYOUT = 3;
    public static final int TAB_BAR_LAYOUT = 4;
    public static final int HAMBURGER_LAYOUT = 5;
    public static final int ONE_COLUMN_CARD_LAYOUT = 6;
    public static final int BOTTOM_BAR_WITH_POPUP_LAYOUT = 100;

    /**
     * These are font names that fontStyle can hold. setFontStyle stores whatever string it
     * receives without checking it against this list. fontStyle starts as DEFAULT, and neither the
     * presets nor the dashboard overlay change it.
     */
    public static final String SAN_FRANCISCO = "SanFrancisco";
    public static final String DROID_SANS = "Droid sans";
    public static final String LIBREFRANKLIN = "LibreFranklin";
    public static final String DIN = "Din";
    public static final String ROBOTO = "Roboto";
    public static final String LATO = "Lato";
    public static final String HELVETICA = "Helvetica";
    public static final String SOURCE_SANS_PRO = "SourceSans Pro";
    public static final String MUSEO = "Museo";
    public static final String AVENIR = "Avenir";
    public static final String PROXIMA_NOVA = "Proxima Nova";
    public static final String ROBOTO_SLAP = "Roboto Slab";
    public static final String SEGOE = "Segoe";
    public static final String DEFAULT = "Default";

    public static final int TOP_BAR_LAYOUT = 101;

    /**
     * Form layout codes kept in formLayoutType. Every preset writes FORM_LAYOUT_TOP_BOTTOM, so
     * FORM_LAYOUT_LEFT, FORM_LAYOUT_RIGHT and FORM_LAYOUT_AUTO take effect only through an
     * explicit setFormLayoutType call made after the last setLayoutType; the next preset resets
     * the value to 1. The codes skip 4, so they are not a contiguous range either.
     */
    public static final int FORM_LAYOUT_TOP_BOTTOM = 1;
    public static final int FORM_LAYOUT_LEFT = 2;
    public static final int FORM_LAYOUT_RIGHT = 3;
    public static final int FORM_LAYOUT_AUTO = 5;

    /**
     * Public and non-final, so callers may assign it directly as well as through setFontStyle;
     * both paths write the same static slot. Being outside every preset, the font a caller picks
     * survives any number of setLayoutType and setDashboardThemeRelatedChanges calls.
     */
    public static String fontStyle = DEFAULT;

    /**
     * The same value the classic and material presets set.
     */
    private static int titleTextPosition = POSITION_PARENT_LEFT;

    /**
     * The initial 18 matches classic, flat and the dashboard overlay; only the material preset
     * raises it to 20.
     */
    private static int titleTextSize = 18;

    /**
     * Starts white and stays white under classic and material. Flat writes the six-digit #030303,
     * while the dashboard overlay writes the eight-digit #DE000000, so readers of this value must
     * accept both lengths.
     */
    private static String titleTextColor = "#ffffff";

    private static int titleTextStyle = STYLE_NORMAL;

    /**
     * Holds the word "theme" rather than a hex colour in the initial state and under the classic
     * and material presets. Flat and the dashboard overlay replace it with #fafafa, and
     * statusBarBGColor moves in step with it in every case. Any caller that parses this getter's
     * result as a colour has to recognise that word first.
     */
    private static String titleBarColor = "theme";

    /**
     * Public, non-final and outside every preset: setAppTheme and direct assignment both write
     * here, and neither setLayoutType nor the dashboard overlay reads or resets it. Its starting
     * value 1 is not tied to any constant declared in this class.
     */
    public static int appTheme = 1;

    /**
     * Every preset sets 56, the same as the initializer. Only setDashboardThemeRelatedChanges
     * lowers it to 45, and the next setLayoutType puts 56 back.
     */
    private static int titleBarHeight = 56;

    /**
     * Every preset and the dashboard overlay pass SHADOW_MATERIAL here, so the stored width is 2
     * in all of them, the same as the initializer.
     */
    private static int titleBarShadowWidth = 2;

    /**
     * True only between a call to setDashboardThemeRelatedChanges and the next setLayoutType call.
     * setLayoutType clears it before choosing a preset, and each preset clears it again, so the
     * flag never stays true across a layout switch. There is no setter, so the overlay method is
     * the only way to raise it.
     */
    private static boolean isDashBoardTheme = false;

    /**
     * The initial white is kept by classic and material. Flat writes "theme" and the dashboard
     * overlay writes #DE000000, matching the value each of them gives defaultBackButtonColor.
     */
    private static String menuIconColor = "#ffffff";

    private static int statusBarStyle = STYLE_DARK;

    private static String statusBarBGColor = "theme";

    /**
     * Each preset and the overlay write true. A false stored through setDefaultBackButton
     * therefore lasts only until the next setLayoutType or setDashboardThemeRelatedChanges call.
     */
    private static boolean defaultBackButton = true;

    private static String defaultBackButtonColor = "#ffffff";

    /**
     * Classic and material keep width 1 with #3A54B2. Flat and the dashboard overlay use width 2
     * with #B2B2B2. The initializer's #ffffff colour below matches none of them, so it is seen
     * only before the first preset runs.
     */
    private static int titleBarBottomBorderWidth = 1;

    private static String titleBarBottomBorderColor = "#ffffff";

    private static boolean isSelectionScreenTitleBar = true;

    /**
     * Before any preset runs, cancel is at POSITION_PARENT_RIGHT and done at
     * POSITION_LEFT_TO_CANCEL. This is the reverse of the arrangement the presets set.
     */
    private static int cancelButtonPosition = POSITION_PARENT_RIGHT;

    /**
     * Cancel and done colours always move together: every preset and the overlay pass the same
     * string to both setters. The values are #ffffff for classic and material, "theme" for flat,
     * and #DE000000 for the dashboard overlay.
     */
    private static String cancelButtonColor = "#ffffff";

    private static String doneButtonColor = "#ffffff";

    /**
     * One size shared by both cancel and done. It is 18 everywhere except under the material
     * preset, which writes 16. A dashboard overlay applied after material brings it back to 18.
     */
    private static int cancelAndDoneButtonSize = 18;

    private static int doneButtonPosition = POSITION_LEFT_TO_CANCEL;

    /**
     * Classic and material keep black for both component icon and component text, while flat
     * switches both to "theme". Width, height and text size (20, 20, 16) are identical in the
     * initializers and in every preset.
     */
    private static String componentIconColor = "#000000";

    private static String componentTextColor = "#000000";

    private static int componentTextSize = 16;

    private static int componentIconWidth = 20;

    private static int componentIconHeight = 20;

    /**
     * Flat pairs POSITION_BELOW with five bottom-bar items and text size 11. Classic and material
     * pair POSITION_RIGHT with three items and text size 16. Changing only one of these three
     * fields after a preset mixes the two arrangements.
     */
    private static int positionOfTextWithRespectToIconInBottomBar = POSITION_RIGHT;


    /*---------------------- Offline Mode -------------------------------------*/

    private static class OfflineTheme {
        /**
         * The offline-mode colours are fixed. The holder class is private and has no setters, and
         * no preset or overlay writes these fields, so the getOfflineMode methods always return
         * these literals whatever layoutType or the dashboard flag say.
         */
        private static String menuIconColor = "#ffffff";
        private static String titleBarColor = "#000000";
        private static String titleTextColor = "#ffffff";
        private static String cancelButtonColor = "#ffffff";
        private static String doneButtonColor = "#ffffff";
    }

    /*--------------------------- Section Listing -----------------------------*/

    private static int sectionListingType = ONE_COLUMN_LAYOUT;

    /**
     * This is 0 in the initial state, under classic and under flat. Material inserts 20, the same
     * value it uses for recordListingWidthBetweenTitlebarToListview.
     */
    private static int sectionListingWidthBetweenTitlebarToListview = 0;

    /**
     * No preset writes this initial grey: classic uses #EFEFEF, flat #EBEBF1 and material #EAEAEA,
     * so it is visible only before the first setLayoutType call.
     */
    private static String sectionListingBackgroundColor = "#E5E5E5";

    /**
     * Per preset the card shadow width is 1 for classic, 0 for flat (through NO_SHADOW) and 2 for
     * material. The card padding beside it is 18, 18 and 10 respectively.
     */
    private static int sectionListingCardsShadowWidth = 1;

    private static int sectionListingCardsPaddingWidth = 18;

    /**
     * Every preset feeds SHADOW_MATERIAL to the left border width, so it is 2 throughout. The top
     * and bottom width stays 0 under all three presets.
     */
    private static int hamburgerSelectedComponentLeftBorderWidth = 2;

    private static int hamburgerSelectedComponentTopBottomBorderWidth = 0;

    /**
     * The initializer's 60 is not written by any preset: classic and material set 50 and flat sets
     * 54. The separator width above the bar is 1 in every preset.
     */
    private static int bottomBarHeight = 60;

    private static int widthOfSepatatorAboveBottombar = 1;

    /**
     * The separator is #AFAFAF under classic and material and #B2B2B2 under flat. The bar
     * background is #F4F4F4 under classic and material and #FAFAFA under flat.
     */
    private static String bottomBarSeparatorBackgroundColor = "#AFAFAF";

    private static String bottomBarBackgroundColor = "#F4F4F4";

    /**
     * Item count per preset: classic 3, flat 5, material 3. It is always written together with the
     * text position and text size, as noted on positionOfTextWithRespectToIconInBottomBar.
     */
    private static int noOfItemsInBottomBar = 3;

    private static String bottomBarIconColor = "#000000";

    private static String bottomBarTextColor = "#000000";

    private static int bottomBarTextSize = 16;

    /**
     * This field has no initializer, so it is 0 until a preset runs. After that, classic and
     * material write 1 and flat writes 0.
     */
    private static int bottomBarDividerWidth;

    /**
     * Selected-item colours per preset: classic keeps black icon and text on #F8D847. Flat uses
     * "theme" icon and text on #FAFAFA, the same string as flat's bottomBarBackgroundColor, so
     * under flat a selected item differs from the others only in icon and text colour. Material
     * puts white icon and text on "theme".
     */
    private static String bottomBarSelectedIconColor = "#000000";

    private static String bottomBarSelectedTextColor = "#000000";

    private static String bottomBarSelectedBackgroundColor = "#F8D847";

    /**
     * Each preset gives the screen background, the group header background and the group header
     * border the same string: #e9e9e9 for classic, #efeff4 for flat and #ffffff for material. The
     * header border width is 2 in all three.
     */
    private static String filterGroupScreenBGColor = "#e9e9e9";

    private static String filterGroupScreenGroupHeaderBGColor = "#e9e9e9";

    /**
     * Header text per preset: classic STYLE_NORMAL at size 14, flat STYLE_BOLD at size 16,
     * material STYLE_BOLD at size 14.
     */
    private static int filterGroupScreenGroupHeaderTextStyle = STYLE_NORMAL;

    private static int filterGroupScreenGroupHeaderTextSize = 14;

    private static int filterGroupScreenGroupHeaderBorderWidth = 2;

    private static String filterGroupScreenGroupHeaderBorderColor = "#e9e9e9";

    /**
     * The initial POSITION_PARENT_RIGHT is replaced by POSITION_PARENT_LEFT under classic and
     * flat. Material sets POSITION_PARENT_RIGHT again, so only material places the check box on
     * the right after a preset runs.
     */
    private static int filterGroupScreenCheckBoxPosition = POSITION_PARENT_RIGHT;

    /**
     * All three presets write the eight-digit #00000000 for the check box background. The border
     * colour is #00000000 under classic and flat and #89000000 under material, with border widths
     * of 1, 2 and 2.
     */
    private static String filterGroupScreenCheckBoxBackgroundColor = "#ffffff";

    private static int filterGroupScreenCheckBoxBorderWidth = 1;

    private static String filterGroupScreenCheckBoxBorderColor = "#ffffff";

    /**
     * Starts as "theme" but is never "theme" after a preset: classic writes #0076FF and flat
     * #0017FF, both on a #00000000 selected background. Material writes #ffffff and switches the
     * selected background below to "theme", inverting which of the two carries the theme.
     */
    private static String filterGroupScreenSelectedTickMarkColor = "theme";

    private static String filterGroupScreenSelectedCheckBoxbackgroundColor = "#ffffff";

    /**
     * Both divider flags start true and stay true under classic and flat. Material clears both.
     * The divider left padding is 0, 15 and 5 for classic, flat and material.
     */
    private static boolean filterGroupScreenFilterScreenIsDividerRequired = true;

    private static boolean filterGroupScreenGroupByScreenIsDividerRequired = true;

    private static int filterGroupScreenDividerLeftPadding = 0;

    /**
     * Only material turns padding on, with 10 below the title bar and 10 padding width. Classic
     * writes 2 and 2, with the below-title value passed as SHADOW_MATERIAL. Flat writes 0 and 0.
     */
    private static boolean searchScreenIsPaddingRequired = false;

    private static int searchScreenPaddingWidthBelowTitleBar = 2;

    private static int searchScreenContentTextSize = 14;

    private static String searchScreenAddOrRemoveIconColor = "#EFEFF4";

    private static int searchScreenpaddingWidth = 2;

    /**
     * Flat is the only preset that turns the search cancel button off. The button size of 500 by
     * 60 and the shadow width of 2 with #EFEFF4 are written unchanged by every preset.
     */
    private static boolean searchScreenIsSearchCancelButtonRequired = true;

    private static int searchScreenSearchCancelButtonWidth = 500;

    private static int searchScreenSearchCancelButtonHeight = 60;

    /**
     * Flat and material put #ffffff text on a "theme" background, while classic writes #EFEFF4 for
     * both, the same as these initializers.
     */
    private static String searchScreenSearchCancelbuttonBackgroundColor = "#EFEFF4";

    private static String searchScreenSearchCancelButtonTextColor = "#EFEFF4";

    private static int searchScreenSearchCancelbuttonShadowWidth = 2;

    private static String searchScreenSearchCancelButtonShadowColor = "#EFEFF4";

    /**
     * Each preset writes one shared string to the section listing background, this record summary
     * background and the record listing background: #EFEFEF for classic, #EBEBF1 for flat and
     * #EAEAEA for material. This initial value happens to equal flat's.
     */
    private static String recordSummaryBGColor = "#EBEBF1";

    /**
     * The padding flag and its width below go together per preset: classic true with 12, flat
     * false with 0, material true with 5.
     */
    private static boolean recordSummaryIsLeftAndRightPaddingRequired = true;

    private static int recordSummaryPageIndexTextSize = 16;

    /**
     * Classic and flat draw the tab bar with border 1, divider 1, no shadow and a selected bottom
     * view of width 0. Material reverses this: border and dividers 0, shadow SHADOW_MATERIAL (2)
     * and a 2-wide selected bottom view coloured "theme".
     */
    private static int recordSummaryTabBarLayoutBorderWidth = 1;

    private static int recordSummaryTabBarLayoutShadowWidth = 0;

    private static int recordSummaryTabBarLayoutDividerWidth = 1;

    private static int recordSummarySelectedTabBarBottomViewWidth = 0;

    private static String recordSummarySelectedTabBarBottomViewColor = "#F9F9F9";

    /**
     * The selected tab text is black under classic and material and "theme" under flat. The
     * selected tab background is #F9F9F9 under classic and #FFFFFF under flat and material.
     */
    private static String recordSummarySelectedTabBarTextColor = "#000000";

    private static int recordSummarySelectedTabBarDividerWidth = 1;

    /**
     * The divider colour is #CACACA for classic, #C8C7CC for flat and #3A54B2 for material.
     * Material pairs its colour with a divider width of 0.
     */
    private static String recordSummarySelectedTabBarDividerColor = "#CACACA";

    private static int recordSummaryContentTableTextSize = 16;

    /**
     * Shadow width 4 is kept only by classic; flat and material write 2.
     */
    private static int recordSummaryContentTableShadowWidth = 4;

    /**
     * All three presets write 5 here, the initializer's value too, so only a direct setter call
     * after the last preset changes it.
     */
    private static int recordSummaryContentTableTextAlignment = 5;

    /**
     * Every preset writes 48, as do the initializers, and the content table text size beside it is
     * 16 in all presets.
     */
    private static int recordSummaryContentTableRowWidth = 48;

    private static int recordSummaryLeftAndRightPaddingWidth = 12;

    /**
     * Tab bar border colour per preset: classic #CACACA, flat #C8C7CC, material #FFFFFF, the last
     * paired with the zero border width material sets.
     */
    private static String recordSummaryTabBarLayoutBorderColor = "#CACACA";

    private static String recordSummarySelectedTabBarBGColor = "#F9F9F9";

    /**
     * Classic gives both divider colours #AFAFAF and flat gives both #B2B2B2. Only material gives
     * the ForBlack variant a value of its own: #AA8C8C8C for the normal one and #50FFFFFF for the
     * other.
     */
    private static String recordSummaryHeaderFooterDivColor = "#AFAFAF";

    private static String recordSummaryHeaderFooterDivColorForBlack = "#AFAFAF";

    /**
     * Every preset writes #444444, so this colour does not depend on the layout chosen.
     */
    private static String recordSummaryTableViewTitleIconsColor = "#444444";

    /**
     * Cell padding per preset as top/left/bottom/right: classic 0/16/16/16 (the initializers),
     * flat 0/0/20/0, material -2/4/2/4. The setters store negative values without a check, so
     * material's top padding really is -2 when read back.
     */
    private static int recordListingCellPaddingTop = 0;

    private static int recordListingCellPaddingLeft = 16;

    private static int recordListingCellPaddingBottom = 16;

    private static int recordListingCellPaddingRight = 16;

    private static String recordListingBackgroundColor = "#EBEBF1";

    /**
     * Classic keeps 16, while flat and material write 20.
     */
    private static int recordListingWidthBetweenTitlebarToListview = 16;

    /**
     * Every preset writes true for the shadow flag and #d0d0d8 for the shadow colour. Only the
     * shadow width varies: 1 for classic, 0 for flat through NO_SHADOW, and 2 for material through
     * SHADOW_MATERIAL.
     */
    private static boolean recordListingShowCardShadow = true;

    /**
     * The material preset writes 2, equal to this initializer, so the value differs from 2 only
     * after a direct setRecordListingCardElevation call.
     */
    private static int recordListingCardElevation = 2;

    private static int recordListingCardsShadowWidth = 1;

    private static String recordListingCardsShadowColor = "#d0d0d8";

    /**
     * This field has no initializer, so it starts false, and every preset writes false as well.
     */
    private static boolean recordListingIsEnableLeftRightPadding;

    /**
     * Border colour per preset: classic #D0D0D8, flat #C8C7CC (the same string as the divider
     * colour), material #FFFFFF (the same string as recordListingCardBackgroundColor, which is
     * #FFFFFF everywhere).
     */
    private static String recordListingCellBorderColor = "#D0D0D8";

    private static String recordListingCardBackgroundColor = "#FFFFFF";

    private static int recordListingCardsTextSize = 16;

    private static int recordListingCardsHeight = 70;

    /**
     * Only flat indents the divider, by 16. The divider colour #C8C7CC is the same in every
     * preset.
     */
    private static int recordListingDividerLeftPadding = 0;

    private static String recordListingDividerColor = "#C8C7CC";

    /**
     * The group header text size is 16 everywhere. Only flat turns all-caps on, and only material
     * replaces the #515151 text colour, with #dd000000.
     */
    private static int recordListingGroupHeaderTextSize = 16;

    private static boolean recordListingIsGroupHeaderTextAllCaps = false;

    private static String recordListingGroupHeaderTextColor = "#515151";

    /**
     * Header padding top/bottom per preset: classic 19/3 (the initializers), flat 22/0, material
     * 10/10.
     */
    private static int recordListingGroupHeaderTopPadding = 19;

    private static int recordListingGroupHeaderBottomPadding = 3;

    /**
     * This starts true, but every preset writes false, so the group header divider flag is true
     * only before the first setLayoutType or after a direct setter call.
     */
    private static boolean isRecordListingGroupHeaderDividerRequired = true;

    /**
     * These initial #EFEFF4 colours and size 14 are replaced by every preset. All three write text
     * #FFFFFF at size 16 with divider width 1. The background/divider pair is #1f2024/#404040 for
     * classic, "theme"/#23000000 for flat and #000000/#000000 for material.
     */
    private static String recordListingMenuItemBackgroundColor = "#EFEFF4";

    private static int recordListingMenuItemDividerWidth = 1;

    private static String recordListingMenuItemDividerColor = "#EFEFF4";

    private static int recordListingMenuItemTextSize = 14;

    private static String recordListingMenuItemTextColor = "#EFEFF4";

    /**
     * Classic and material keep "theme" for the header background, while flat writes #FFF8F8F8,
     * the same string flat gives calendarHeaderBackgroundColor.
     */
    private static String recordListingHeaderBackgroundColor = "theme";

    private static int recordListingHeaderItemBorderWidth = 1;

    /**
     * setDashboardThemeRelatedChanges also writes this pair and the border width of 1, using
     * #B2B2B2 for both colours, the values flat uses. Classic uses #50000000 and #50FFFFFF, and
     * material uses #AA8C8C8C and #50FFFFFF, so after the overlay both colours read #B2B2B2
     * whichever preset came first.
     */
    private static String recordListingHeaderItemBorderColor = "#8C8C8C";

    private static String recordListingHeaderItemBorderColorForBlack = "#50FFFFFF";

    /**
     * The header item text is #FFFFFF under classic and material and "theme" under flat.
     */
    private static String recordListingHeaderItemTextColor = "#FFFFFF";

    /**
     * Header menu shadow width per preset: classic 1, flat 0, material 2. The same 1/0/2 pattern
     * is written to recordListingRecordMenuShadowWidth and calendarHeaderMenuShadowWidth, so the
     * three shadows switch on and off together.
     */
    private static int recordListingHeaderMenuShadowWidth = 1;

    private static String recordListingHeaderMenuShadowColor = "#EFEFF4";

    /**
     * Notification text is #2C290E on #FFEA56 under classic and material. Flat inverts this to
     * #FFFFFF on "theme". The border width is 1 in all three.
     */
    private static String recordListingHeaderNotificationTextColor = "#2C290E";

    private static String recordListingHeaderNotificationTextBackgroundColor = "#FFEA56";

    private static int recordListingHeaderNotificationTextBorderWidth = 1;

    /**
     * The record menu background #F9F9F9 and its item border of 1 in #CACACA are the same in every
     * preset. Only the item text colour varies: #525252 for classic, "theme" for flat and #464646
     * for material.
     */
    private static String recordListingRecordMenuBackgroundColor = "#F9F9F9";

    private static int recordListingRecordMenuItemBorderWidth = 1;

    private static String recordListingRecordMenuItemBorderColor = "#CACACA";

    private static String recordListingRecordMenuItemTextColor = "#525252";

    private static int recordListingRecordMenuShadowWidth = 1;

    private static String recordListingRecordMenuHighlightedColor = "#EFEFF4";

    /**
     * Every preset writes exactly these initial values to the selection-screen fields: visible
     * check box, 15 by 15 triangle, #EFEFF4 for both triangle colours and the selected border,
     * tick size 12 and border width 3. The layout choice therefore never changes them.
     */
    private static boolean recordListingSelectionScreenIsCheckBoxVisibleForEachCard = true;

    private static int recordListingSelectionScreenCheckBoxTriangleWidth = 15;

    private static int recordListingSelectionScreenCheckBoxTriangleHeight = 15;

    private static String recordListingSelectionScreenCheckBoxTriangleBackgroundColor = "#EFEFF4";

    private static String recordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor = "#EFEFF4";

    private static int recordListingSelectionScreenSelectedTickImageSize = 12;

    private static int recordListingSelectionScreenSelectedCardLayoutBorderWidth = 3;

    private static String recordListingSelectionScreenSelectedCardLayoutBorderColor = "#EFEFF4";

    /**
     * Grid header background per preset: classic #e0e0e0 (the initializer), flat #E0E0EA, material
     * #efefef.
     */
    private static String gridViewTableHeaderBgColor = "#e0e0e0";


    /*---------------------------- Calendar View --------------------------------*/

    private static String calendarFreeScrollViewBackgroundColor = "#EFEFF4";

    /**
     * The initializers set free-scroll text to 12 and month-view text to 16. Every preset does the
     * reverse, writing 16 to the free-scroll size and 12 to the month-view size. Every preset also
     * writes #FFFFFF for the free-scroll background.
     */
    private static int calendarFreeScrollViewTextSize = 12;

    /**
     * Selection background per preset: "theme" for classic and flat, #000000 for material.
     */
    private static String calendarFreeScrollViewSelectionBackgroundColor = "#EFEFF4";

    /**
     * Starts at 16, but no preset keeps it: classic and flat write 0 and material writes 10.
     */
    private static int calendarRecordListingWidthBetweenTitlebarToListview = 16;

    private static int calendarMonthViewTextSize = 16;

    /**
     * "theme" here is never replaced by a preset; all three write the same word.
     */
    private static String calendarMonthViewTodaySelectionColor = "theme";

    private static String calendarMonthViewSelectionCircleBackgroundColor = "#000000";

    /**
     * Calendar header background per preset: classic "theme", flat #FFF8F8F8, material #FFFFFF.
     * Classic and flat match their recordListingHeaderBackgroundColor values, but material does
     * not, since it keeps "theme" for the record listing header.
     */
    private static String calendarHeaderBackgroundColor = "#FFFFFF";

    private static int calendarHeaderItemBorderWidth = 1;

    /**
     * Header item border colours per preset: classic #50000000 and #50FFFFFF (as for the record
     * listing header), flat #B2B2B2 for both, material #AFAFAF for both. The border width is 1 in
     * all three.
     */
    private static String calendarHeaderItemBorderColor = "#ECECF0";

    private static String calendarHeaderItemBorderColorForBlack = "50FFFFFF";

    /**
     * Header item text colour per preset: classic #FFFFFF, flat "theme", material #8C000000.
     */
    private static String calendarHeaderItemTextColor = "#000000";

    private static int calendarHeaderMenuShadowWidth = 1;

    private static String calendarHeaderMenuShadowColor = "#EFEFF4";

    /**
     * Unlike the record listing header, the calendar notification colours are the same under every
     * preset: #2C290E text on #FFEA56.
     */
    private static String calendarHeaderNotificationTextColor = "#2C290E";

    private static String calendarHeaderNotificationTextBackgroundColor = "#FFEA56";


    /*------------------------------- Form List -------------------------------*/

    private static String bulkActionScreenSelectionColor = "#FFFFFF";

    private static String bulkActionScreencheckBoxColor = "#FFFFFF";

    /**
     * Public and non-final. Assigning it directly changes what getLayoutType returns but neither
     * applies a preset nor clears the dashboard flag; only setLayoutType does both. Its initial
     * LAYOUT_CLASSIC is reported before the classic preset has ever run, so getLayoutType can
     * return 2 while the fields still hold these initializers.
     */
    public static int layoutType = LAYOUT_CLASSIC;

    private static int formLayoutType = FORM_LAYOUT_TOP_BOTTOM;

    /**
     * The four card margins are 0 under classic and flat. Material sets top 25, left 8, right 8
     * and bottom 30.
     */
    private static int formCardTopMargin = 0;

    private static int formCardLeftMargin = 0;

    private static int formCardRightMargin = 0;

    private static int formCardBottomMargin = 0;

    /**
     * The form colours, from this card background down through the field and button colours, are
     * six hex digits without the leading '#' that most other colours in this class carry. Classic
     * and material write "eeeeee" here, while flat writes an empty string.
     */
    private static String formCardBackgroundColor = "eeeeee";

    /**
     * Every preset writes an empty string for the card shadow colour and 0 for its width, the same
     * as these initializers.
     */
    private static String formCardShadowColor = "";

    private static int formCardShadowWidth = 0;

    /**
     * This is the only colour in the class held as an int, and its setter takes an int where every
     * other colour setter takes a String. Every preset writes 0 to it, as well as to the border
     * width and corner radius that follow.
     */
    private static int formCardBorderColor = 0;

    private static int formCardBoederWidth = 0;

    private static int formCardCornerRadius = 0;

    /**
     * The initial "191c27" name colour at size 18 is replaced by every preset: classic "000000" at
     * 18, flat "000000" at 16, material "8b8b8b" at 16. The font string "normal" is the same
     * everywhere.
     */
    private static String fieldNameColor = "191c27";

    private static int fieldNameSize = 18;

    private static String fieldNameFont = "normal";

    /**
     * The initial "3b3d43" value colour at size 18 is replaced by "000000" at 16 under all three
     * presets. The value shadow, border and corner radius stay 0 with an empty shadow colour.
     */
    private static String fieldValueColor = "3b3d43";

    private static int fieldValueSize = 18;

    private static String fieldValueFont = "normal";

    private static String fieldValueShadowColor = "";

    private static int fieldValueShadowWidth = 0;

    private static int fieldValueBorderWidth = 0;

    private static int fieldValueCornerRadius = 0;

    /**
     * All three presets write an empty string to each of the six field icon settings, the same as
     * these initializers.
     */
    private static String choiceFieldDropDownIcon = "";

    private static String crmFieldIcon = "";

    private static String imageFieldIcon = "";

    private static String videoFieldIcon = "";

    private static String audioFieldIcon = "";

    private static String fileUploadFieldIcon = "";

    /**
     * Classic and material keep these submit values: "4cc586" fill and border, "ffffff" text at
     * 20, border width 0, corner radius 2. Flat writes "ffffff" fill with "147afb" text and
     * border, text size 18, border width 2 and radius 0. Flat gives reset exactly the same values,
     * so under flat the two buttons are styled identically.
     */
    private static String submitButtonColor = "4cc586";

    private static String submitButtonTextColor = "ffffff";

    private static int submitButtonTextSize = 20;

    private static String submitButtonBorderColor = "4cc586";

    private static int submitButtonBorderWidth = 0;

    private static String submitButtonShadowColor = "";

    private static int submitButtonShadowWidth = 0;

    private static int submitButtonCornerRadius = 2;

    /**
     * Reset follows the same pattern as submit with "7b7b7b" in place of "4cc586" under classic
     * and material. Flat overrides both buttons with the same "147afb" scheme.
     */
    private static String resetButtonColor = "7b7b7b";

    private static String resetButtonTextColor = "ffffff";

    private static int resetButtonTextSize = 20;

    private static String resetButtonBorderColor = "7b7b7b";

    private static int resetButtonBorderWidth = 0;

    private static String resetButtonShadowColor = "";

    private static int resetButtonShadowWidth = 0;

    private static int resetButtonCornerRadius = 2;


    /**
     * Each accessor pair from here on reads or writes one static field with no validation. Ints
     * are stored even if negative or outside the constant groups, strings are stored even if null
     * or empty, and nothing is recomputed. A value written through a setter lasts only until the
     * next setLayoutType whose preset writes the same field.
     */
    public static int getResetButtonCornerRadius() {
        return resetButtonCornerRadius;
    }

    public static void setResetButtonCornerRadius(int resetButtonCornerRadius) {
        ZCTheme.resetButtonCornerRadius = resetButtonCornerRadius;
    }

    public static int getResetButtonShadowWidth() {
        return resetButtonShadowWidth;
    }

    public static void setResetButtonShadowWidth(int resetButtonShadowWidth) {
        ZCTheme.resetButtonShadowWidth = resetButtonShadowWidth;
    }

    public static String getResetButtonShadowColor() {
        return resetButtonShadowColor;
    }

    public static void setResetButtonShadowColor(String resetButtonShadowColor) {
        ZCTheme.resetButtonShadowColor = resetButtonShadowColor;
    }

    public static int getResetButtonBorderWidth() {
        return resetButtonBorderWidth;
    }

    public static void setResetButtonBorderWidth(int resetButtonBorderWidth) {
        ZCTheme.resetButtonBorderWidth = resetButtonBorderWidth;
    }

    public static String getResetButtonBorderColor() {
        return resetButtonBorderColor;
    }

    public static void setResetButtonBorderColor(String resetButtonBorderColor) {
        ZCTheme.resetButtonBorderColor = resetButtonBorderColor;
    }

    public static int getResetButtonTextSize() {
        return resetButtonTextSize;
    }

    public static void setResetButtonTextSize(int resetButtonTextSize) {
        ZCTheme.resetButtonTextSize = resetButtonTextSize;
    }

    public static String getResetButtonTextColor() {
        return resetButtonTextColor;
    }

    public static void setResetButtonTextColor(String resetButtonTextColor) {
        ZCTheme.resetButtonTextColor = resetButtonTextColor;
    }

    public static String getResetButtonColor() {
        return resetButtonColor;
    }

    public static void setResetButtonColor(String resetButtonColor) {
        ZCTheme.resetButtonColor = resetButtonColor;
    }

    public static int getSubmitButtonCornerRadius() {
        return submitButtonCornerRadius;
    }

    public static void setSubmitButtonCornerRadius(int submitButtonCornerRadius) {
        ZCTheme.submitButtonCornerRadius = submitButtonCornerRadius;
    }

    public static int getSubmitButtonShadowWidth() {
        return submitButtonShadowWidth;
    }

    public static void setSubmitButtonShadowWidth(int submitButtonShadowWidth) {
        ZCTheme.submitButtonShadowWidth = submitButtonShadowWidth;
    }

    public static String getSubmitButtonShadowColor() {
        return submitButtonShadowColor;
    }

    public static void setSubmitButtonShadowColor(String submitButtonShadowColor) {
        ZCTheme.submitButtonShadowColor = submitButtonShadowColor;
    }

    public static int getSubmitButtonBorderWidth() {
        return submitButtonBorderWidth;
    }

    public static void setSubmitButtonBorderWidth(int submitButtonBorderWidth) {
        ZCTheme.submitButtonBorderWidth = submitButtonBorderWidth;
    }

    public static String getSubmitButtonBorderColor() {
        return submitButtonBorderColor;
    }

    public static void setSubmitButtonBorderColor(String submitButtonBorderColor) {
        ZCTheme.submitButtonBorderColor = submitButtonBorderColor;
    }

    public static int getSubmitButtonTextSize() {
        return submitButtonTextSize;
    }

    public static void setSubmitButtonTextSize(int submitButtonTextSize) {
        ZCTheme.submitButtonTextSize = submitButtonTextSize;
    }

    public static String getSubmitButtonTextColor() {
        return submitButtonTextColor;
    }

    public static void setSubmitButtonTextColor(String submitButtonTextColor) {
        ZCTheme.submitButtonTextColor = submitButtonTextColor;
    }

    public static String getSubmitButtonColor() {
        return submitButtonColor;
    }

    public static void setSubmitButtonColor(String submitButtonColor) {
        ZCTheme.submitButtonColor = submitButtonColor;
    }

    public static String getFileUploadFieldIcon() {
        return fileUploadFieldIcon;
    }

    public static void setFileUploadFieldIcon(String fileUploadFieldIcon) {
        ZCTheme.fileUploadFieldIcon = fileUploadFieldIcon;
    }

    public static String getAudioFieldIcon() {
        return audioFieldIcon;
    }

    public static void setAudioFieldIcon(String audioFieldIcon) {
        ZCTheme.audioFieldIcon = audioFieldIcon;
    }

    public static String getVideoFieldIcon() {
        return videoFieldIcon;
    }

    public static void setVideoFieldIcon(String videoFieldIcon) {
        ZCTheme.videoFieldIcon = videoFieldIcon;
    }

    public static String getImageFieldIcon() {
        return imageFieldIcon;
    }

    public static void setImageFieldIcon(String imageFieldIcon) {
        ZCTheme.imageFieldIcon = imageFieldIcon;
    }

    public static String getCRMFieldIcon() {
        return crmFieldIcon;
    }

    public static void setCRMFieldIcon(String crmFieldIcon) {
        ZCTheme.crmFieldIcon = crmFieldIcon;
    }

    public static String getChoiceFieldDropDownIcon() {
        return choiceFieldDropDownIcon;
    }

    public static void setChoiceFieldDropDownIcon(String choiceFieldDropDownIcon) {
        ZCTheme.choiceFieldDropDownIcon = choiceFieldDropDownIcon;
    }

    public static int getFieldValueCornerRadius() {
        return fieldValueCornerRadius;
    }

    public static void setFieldValueCornerRadius(int fieldValueCornerRadius) {
        ZCTheme.fieldValueCornerRadius = fieldValueCornerRadius;
    }

    public static int getFieldValueBorderWidth() {
        return fieldValueBorderWidth;
    }

    public static void setFieldValueBorderWidth(int fieldValueBorderWidth) {
        ZCTheme.fieldValueBorderWidth = fieldValueBorderWidth;
    }

    public static int getFieldValueShadowWidth() {
        return fieldValueShadowWidth;
    }

    public static void setFieldValueShadowWidth(int fieldValueShadowWidth) {
        ZCTheme.fieldValueShadowWidth = fieldValueShadowWidth;
    }

    public static String getFieldValueShadowColor() {
        return fieldValueShadowColor;
    }

    public static void setFieldValueShadowColor(String fieldValueShadowColor) {
        ZCTheme.fieldValueShadowColor = fieldValueShadowColor;
    }

    public static String getFieldValueFont() {
        return fieldValueFont;
    }

    public static void setFieldValueFont(String fieldValueFont) {
        ZCTheme.fieldValueFont = fieldValueFont;
    }

    public static int getFieldValueSize() {
        return fieldValueSize;
    }

    public static void setFieldValueSize(int fieldValueSize) {
        ZCTheme.fieldValueSize = fieldValueSize;
    }

    public static String getFieldValueColor() {
        return fieldValueColor;
    }

    public static void setFieldValueColor(String fieldValueColor) {
        ZCTheme.fieldValueColor = fieldValueColor;
    }

    public static String getFieldNameFont() {
        return fieldNameFont;
    }

    public static void setFieldNameFont(String fieldNameFont) {
        ZCTheme.fieldNameFont = fieldNameFont;
    }

    public static int getFieldNameSize() {
        return fieldNameSize;
    }

    public static void setFieldNameSize(int fieldNameSize) {
        ZCTheme.fieldNameSize = fieldNameSize;
    }

    public static String getFieldNameColor() {
        return fieldNameColor;
    }

    public static void setFieldNameColor(String fieldNameColor) {
        ZCTheme.fieldNameColor = fieldNameColor;
    }

    public static int getFormCardCornerRadius() {
        return formCardCornerRadius;
    }

    public static void setFormCardCornerRadius(int formCardCornerRadius) {
        ZCTheme.formCardCornerRadius = formCardCornerRadius;
    }

    public static int getFormCardBoederWidth() {
        return formCardBoederWidth;
    }

    public static void setFormCardBoederWidth(int formCardBoederWidth) {
        ZCTheme.formCardBoederWidth = formCardBoederWidth;
    }

    public static int getFormCardBorderColor() {
        return formCardBorderColor;
    }

    public static void setFormCardBorderColor(int formCardBorderColor) {
        ZCTheme.formCardBorderColor = formCardBorderColor;
    }

    public static int getFormCardShadowWidth() {
        return formCardShadowWidth;
    }

    public static void setFormCardShadowWidth(int formCardShadowWidth) {
        ZCTheme.formCardShadowWidth = formCardShadowWidth;
    }

    public static String getFormCardShadowColor() {
        return formCardShadowColor;
    }

    public static void setFormCardShadowColor(String formCardShadowColor) {
        ZCTheme.formCardShadowColor = formCardShadowColor;
    }

    public static int getFormCardBottomMargin() {
        return formCardBottomMargin;
    }

    public static void setFormCardBottomMargin(int formCardBottomMargin) {
        ZCTheme.formCardBottomMargin = formCardBottomMargin;
    }

    public static int getFormCardRightMargin() {
        return formCardRightMargin;
    }

    public static void setFormCardRightMargin(int formCardRightMargin) {
        ZCTheme.formCardRightMargin = formCardRightMargin;
    }

    public static int getFormCardLeftMargin() {
        return formCardLeftMargin;
    }

    public static void setFormCardLeftMargin(int formCardLeftMargin) {
        ZCTheme.formCardLeftMargin = formCardLeftMargin;
    }

    public static int getFormCardTopMargin() {
        return formCardTopMargin;
    }

    public static void setFormCardTopMargin(int formCardTopMargin) {
        ZCTheme.formCardTopMargin = formCardTopMargin;
    }

    public static int getFormLayoutType() {
        return formLayoutType;
    }

    public static void setFormLayoutType(int formLayoutType) {
        ZCTheme.formLayoutType = formLayoutType;
    }

    public static String getFormCardBackgroundColor() {
        return formCardBackgroundColor;
    }

    public static void setFormCardBackgroundColor(String formCardBackgroundColor) {
        ZCTheme.formCardBackgroundColor = formCardBackgroundColor;
    }

    public static int getLayoutType() {
        return layoutType;
    }

    /**
     * Stores the code, clears the dashboard flag, then runs at most one preset chosen by equality
     * with the three LAYOUT constants. For example, setLayoutType(3) stores 3 and runs
     * setFlatLayoutChanges, which sets titleTextPosition to POSITION_CENTRE and bottomBarHeight to
     * 54. A later setLayoutType(2) puts those back to POSITION_PARENT_LEFT and 50. Calling it
     * again with the same code re-runs the preset and discards any individual setter calls made
     * since.
     */
    public static void setLayoutType(int layoutType) {
        ZCTheme.layoutType = layoutType;
        // The flag is cleared here, before the branch, so a code other than 1, 2 or 3, which runs
        // no preset, still drops the dashboard overlay flag.
        isDashBoardTheme = false;
        if (layoutType == LAYOUT_CLASSIC) {
            setClassicLayoutChanges();
        } else if (layoutType == LAYOUT_FLAT) {
            setFlatLayoutChanges();
        } else if (layoutType == LAYOUT_MATERIAL) {
            setMaterialLayoutChanges();
        }
    }

    /**
     * These five offline getters read the fixed nested-class values and ignore layoutType and the
     * dashboard flag, so offline colours stay the same whichever preset is active.
     */
    public static String getOfflineModeTitleBarColor() {
        return OfflineTheme.titleBarColor;
    }

    public static String getOfflineModeTitleTextColor() {
        return OfflineTheme.titleTextColor;
    }

    public static String getOfflineModeMenuIconColor() {
        return OfflineTheme.menuIconColor;
    }

    public static String getOfflineModeCancelButtonColor() {
        return OfflineTheme.cancelButtonColor;
    }

    public static String getOfflineModeDoneButtonColor() {
        return OfflineTheme.doneButtonColor;
    }

    public static boolean isDashBoardTheme() {
        return isDashBoardTheme;
    }

    /**
     * The classic preset, reached only through setLayoutType with LAYOUT_CLASSIC. It does not
     * write fontStyle, appTheme, layoutType, recordListingCardElevation, the group-by header
     * colour, the four card view margins or the sections-layout flag. Those keep whatever was
     * stored last, including values written earlier by the material preset.
     */
    private static void setClassicLayoutChanges() {
        isDashBoardTheme = false;
        setTitleTextPosition(POSITION_PARENT_LEFT);
        setTitleTextSize(18);
        setTitleTextColor("#ffffff");
        setTitleTextStyle(STYLE_NORMAL);
        setTitleBarColor("theme");
        setTitleBarHeight(56);
        // Classic stores 2 here by passing SHADOW_MATERIAL; the same constant supplies 2 for the
        // hamburger left border and the search padding below the title bar further down.
        setTitleBarShadowWidth(SHADOW_MATERIAL);
        setMenuIconColor("#ffffff");
        setStatusBarStyle(STYLE_DARK);
        setStatusBarBGColor("theme");
        setDefaultBackButton(true);
        setDefaultBackButtonColor("#ffffff");
        setTitleBarBottomBorderWidth(1);
        setTitleBarBottomBorderColor("#3A54B2");
        setSelectionScreenTitleBar(true);
        // Cancel goes to POSITION_LEFT_TO_DONE and done to POSITION_PARENT_RIGHT, the reverse of
        // the initializers.
        setCancelButtonPosition(POSITION_LEFT_TO_DONE);
        setCancelButtonColor("#ffffff");
        setDoneButtonColor("#ffffff");
        setCancelAndDoneButtonSize(18);
        setDoneButtonPosition(POSITION_PARENT_RIGHT);
        setComponentIconColor("#000000");
        setComponentTextColor("#000000");
        setComponentTextSize(16);
        setComponentIconWidth(20);
        setComponentIconHeight(20);
        setSectionListingType(ONE_COLUMN_LAYOUT);
        setSectionListingBackgroundColor("#EFEFEF");
        setSectionListingWidthBetweenTitlebarToListview(0);
        setSectionListingCardsShadowWidth(1);
        setSectionListingCardsPaddingWidth(18);
        setHamburgerSelectedComponentLeftBorderWidth(SHADOW_MATERIAL);
        setHamburgerSelectedComponentTopBottomBorderWidth(0);
        setBottomBarHeight(50);
        setWidthOfSepatatorAboveBottombar(1);
        setBottomBarSeparatorBackgroundColor("#AFAFAF");
        setBottomBarBackgroundColor("#F4F4F4");
        setNoOfItemsInBottomBar(3);
        setPositionOfTextWithRespectToIconInBottomBar(POSITION_RIGHT);
        setBottomBarIconColor("#000000");
        setBottomBarTextColor("#000000");
        setBottomBarTextSize(16);
        setBottomBarDividerWidth(1);
        setBottomBarSelectedIconColor("#000000");
        setBottomBarSelectedTextColor("#000000");
        setBottomBarSelectedBackgroundColor("#F8D847");
        setFilterGroupScreenBGColor("#e9e9e9");
        setFilterGroupScreenGroupHeaderBGColor("#e9e9e9");
        setFilterGroupScreenGroupHeaderTextStyle(STYLE_NORMAL);
        setFilterGroupScreenGroupHeaderTextSize(14);
        setFilterGroupScreenGroupHeaderBorderWidth(2);
        setFilterGroupScreenGroupHeaderBorderColor("#e9e9e9");
        setFilterGroupScreenCheckBoxPosition(POSITION_PARENT_LEFT);
        // The three check box colours use the eight-digit #00000000 string, while the tick mark
        // gets a six-digit colour.
        setFilterGroupScreenCheckBoxBackgroundColor("#00000000");
        setFilterGroupScreenCheckBoxBorderWidth(1);
        setFilterGroupScreenCheckBoxBorderColor("#00000000");
        setFilterGroupScreenSelectedTickMarkColor("#0076FF");
        setFilterGroupScreenSelectedCheckBoxbackgroundColor("#00000000");
        setFilterGroupScreenFilterScreenIsDividerRequired(true);
        setFilterGroupScreenGroupByScreenIsDividerRequired(true);
        setFilterGroupScreenDividerLeftPadding(0);
        setSearchScreenIsPaddingRequired(false);
        setSearchScreenPaddingWidthBelowTitleBar(SHADOW_MATERIAL);
        setSearchScreenContentTextSize(14);
        setSearchScreenAddOrRemoveIconColor("#EFEFF4");
        setSearchScreenpaddingWidth(2);
        setSearchScreenIsSearchCancelButtonRequired(true);
        setSearchScreenSearchCancelButtonWidth(500);
        setSearchScreenSearchCancelButtonHeight(60);
        setSearchScreenSearchCancelbuttonBackgroundColor("#EFEFF4");
        setSearchScreenSearchCancelButtonTextColor("#EFEFF4");
        setSearchScreenSearchCancelbuttonShadowWidth(2);
        setSearchScreenSearchCancelButtonShadowColor("#EFEFF4");
        setRecordSummaryBGColor("#EFEFEF");
        setRecordSummaryIsLeftAndRightPaddingRequired(true);
        setRecordSummaryPageIndexTextSize(16);
        setRecordSummaryTabBarLayoutBorderWidth(1);
        setRecordSummaryTabBarLayoutShadowWidth(NO_SHADOW);
        setRecordSummaryTabBarLayoutDividerWidth(1);
        setRecordSummarySelectedTabBarBottomViewWidth(0);
        setRecordSummarySelectedTabBarBottomViewColor("#F9F9F9");
        setRecordSummarySelectedTabBarTextColor("#000000");
        setRecordSummarySelectedTabBarDividerWidth(1);
        setRecordSummarySelectedTabBarDividerColor("#CACACA");
        setRecordSummaryContentTableTextSize(16);
        setRecordSummaryContentTableShadowWidth(4);
        setRecordSummaryContentTableTextAlignment(5);
        setRecordSummaryContentTableRowWidth(48);
        setRecordSummaryTabBarLayoutBorderColor("#CACACA");
        setRecordSummarySelectedTabBarBGColor("#F9F9F9");
        setRecordSummaryLeftAndRightPaddingWidth(12);
        setRecordSummaryHeaderFooterDivColor("#AFAFAF");
        setRecordSummaryHeaderFooterDivColorForBlack("#AFAFAF");
        setRecordSummaryTableViewTitleIconsColor("#444444");
        setRecordListingCellPaddingTop(0);
        setRecordListingCellPaddingLeft(16);
        setRecordListingCellPaddingBottom(16);
        setRecordListingCellPaddingRight(16);
        setRecordListingBackgroundColor("#EFEFEF");
        setRecordListingWidthBetweenTitlebarToListview(16);
        setRecordListingShowCardShadow(true);
        setRecordListingCardsShadowWidth(1);
        setRecordListingCardsShadowColor("#d0d0d8");
        setRecordListingIsEnableLeftRightPadding(false);
        setRecordListingCellBorderColor("#D0D0D8");
        setRecordListingCardBackgroundColor("#FFFFFF");
        setRecordListingCardsTextSize(16);
        setRecordListingCardsHeight(70);
        setRecordListingDividerLeftPadding(0);
        setRecordListingDividerColor("#C8C7CC");
        setRecordListingGroupHeaderTextSize(16);
        setRecordListingIsGroupHeaderTextAllCaps(false);
        setRecordListingGroupHeaderTextColor("#515151");
        setRecordListingGroupHeaderTopPadding(19);
        setRecordListingGroupHeaderBottomPadding(3);
        // Every preset writes false here, so the initial true is lost as soon as any preset runs.
        setRecordListingGroupHeaderDividerRequired(false);
        setRecordListingMenuItemBackgroundColor("#1f2024");
        setRecordListingMenuItemDividerWidth(1);
        setRecordListingMenuItemDividerColor("#404040");
        setRecordListingMenuItemTextSize(16);
        setRecordListingMenuItemTextColor("#FFFFFF");
        setRecordListingHeaderBackgroundColor("theme");
        setRecordListingHeaderItemBorderWidth(1);
        setRecordListingHeaderItemBorderColor("#50000000");
        setRecordListingHeaderItemBorderColorForBlack("#50FFFFFF");
        setRecordListingHeaderItemTextColor("#FFFFFF");
        setRecordListingHeaderMenuShadowWidth(1);
        setRecordListingHeaderMenuShadowColor("#EFEFF4");
        setRecordListingHeaderNotificationTextColor("#2C290E");
        setRecordListingHeaderNotificationTextBackgroundColor("#FFEA56");
        setRecordListingHeaderNotificationTextBorderWidth(1);
        setRecordListingRecordMenuBackgroundColor("#F9F9F9");
        setRecordListingRecordMenuItemBorderWidth(1);
        setRecordListingRecordMenuItemBorderColor("#CACACA");
        setRecordListingRecordMenuItemTextColor("#525252");
        setRecordListingRecordMenuShadowWidth(1);
        setRecordListingRecordMenuHighlightedColor("#EFEFF4");
        setRecordListingSelectionScreenIsCheckBoxVisibleForEachCard(true);
        setRecordListingSelectionScreenCheckBoxTriangleWidth(15);
        setRecordListingSelectionScreenCheckBoxTriangleHeight(15);
        setRecordListingSelectionScreenCheckBoxTriangleBackgroundColor("#EFEFF4");
        setRecordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor("#EFEFF4");
        setRecordListingSelectionScreenSelectedTickImageSize(12);
        setRecordListingSelectionScreenSelectedCardLayoutBorderWidth(3);
        setRecordListingSelectionScreenSelectedCardLayoutBorderColor("#EFEFF4");
        setGridViewTableHeaderBgColor("#e0e0e0");
        setCalendarFreeScrollViewBackgroundColor("#FFFFFF");
        setCalendarFreeScrollViewTextSize(16);
        setCalendarFreeScrollViewSelectionBackgroundColor("theme");
        setCalendarRecordListingWidthBetweenTitlebarToListview(0);
        setCalendarMonthViewTextSize(12);
        setCalendarMonthViewTodaySelectionColor("theme");
        setCalendarMonthViewSelectionCircleBackgroundColor("#000000");
        // Classic gives the calendar header the "theme" background with #FFFFFF item text,
        // matching its record listing header values written above.
        setCalendarHeaderBackgroundColor("theme");
        setCalendarHeaderItemBorderWidth(1);
        setCalendarHeaderItemBorderColor("#50000000");
        setCalendarHeaderItemBorderColorForBlack("#50FFFFFF");
        setCalendarHeaderItemTextColor("#FFFFFF");
        setCalendarHeaderMenuShadowWidth(1);
        setCalendarHeaderMenuShadowColor("#EFEFF4");
        setCalendarHeaderNotificationTextColor("#2C290E");
        setCalendarHeaderNotificationTextBackgroundColor("#FFEA56");
        setFormLayoutType(FORM_LAYOUT_TOP_BOTTOM);
        setFormCardTopMargin(0);
        setFormCardLeftMargin(0);
        setFormCardRightMargin(0);
        setFormCardBottomMargin(0);
        setFormCardBackgroundColor("eeeeee");
        setFormCardShadowColor("");
        setFormCardShadowWidth(0);
        setFormCardBorderColor(0);
        setFormCardBoederWidth(0);
        setFormCardCornerRadius(0);
        setFieldNameColor("000000");
        setFieldNameSize(18);
        setFieldNameFont("normal");
        setFieldValueColor("000000");
        setFieldValueSize(16);
        setFieldValueFont("normal");
        setFieldValueShadowColor("");
        setFieldValueShadowWidth(0);
        setFieldValueBorderWidth(0);
        setFieldValueCornerRadius(0);
        setChoiceFieldDropDownIcon("");
        setCRMFieldIcon("");
        setImageFieldIcon("");
        setVideoFieldIcon("");
        setAudioFieldIcon("");
        setFileUploadFieldIcon("");
        setSubmitButtonColor("4cc586");
        setSubmitButtonTextColor("ffffff");
        setSubmitButtonTextSize(20);
        setSubmitButtonBorderColor("4cc586");
        setSubmitButtonBorderWidth(0);
        setSubmitButtonShadowColor("");
        setSubmitButtonShadowWidth(0);
        setSubmitButtonCornerRadius(2);
        setResetButtonColor("7b7b7b");
        setResetButtonTextColor("ffffff");
        setResetButtonTextSize(20);
        setResetButtonBorderColor("7b7b7b");
        setResetButtonBorderWidth(0);
        setResetButtonShadowColor("");
        setResetButtonShadowWidth(0);
        setResetButtonCornerRadius(2);
        // Classic is the only preset that writes #000000 for the bulk-action selection colour;
        // flat and material write "theme".
        setBulkActionScreenSelectionColor("#000000");
        setBulkActionScreencheckBoxColor("#FFFFFF");
    }

    /**
     * A public overlay that raises the dashboard flag and calls twenty setters for title bar,
     * status bar, back button, cancel and done colours and record-listing header borders. It does
     * not touch positions or any other screen's values, so placement stays as the last preset left
     * it. For example, after flat the title stays centred, and after material the cancel/done size
     * changes from 16 to 18. Because setLayoutType clears the flag and rewrites these fields, the
     * overlay must run after it to take effect.
     */
    public static void setDashboardThemeRelatedChanges() {
        isDashBoardTheme = true;
        setTitleTextSize(18);
        // #DE000000 is written to the title text, menu icon, back button, cancel and done colours
        // alike. It replaces the white of classic and material or the "theme"/#030303 values of
        // flat.
        setTitleTextColor("#DE000000");
        setTitleTextStyle(STYLE_NORMAL);
        setTitleBarColor("#fafafa");
        setTitleBarHeight(45);
        setTitleBarShadowWidth(SHADOW_MATERIAL);
        setMenuIconColor("#DE000000");
        // Same status bar style value that the flat preset uses. The classic and material presets
        // use STYLE_DARK.
        setStatusBarStyle(STYLE_LIGHT);
        setStatusBarBGColor("#fafafa");
        setDefaultBackButton(true);
        setDefaultBackButtonColor("#DE000000");
        setTitleBarBottomBorderWidth(2);
        setTitleBarBottomBorderColor("#B2B2B2");
        setSelectionScreenTitleBar(true);
        setCancelButtonColor("#DE000000");
        setDoneButtonColor("#DE000000");
        setCancelAndDoneButtonSize(18);
        // These three are the only record-listing fields the overlay writes.
        // recordListingHeaderBackgroundColor and the header text colour stay as the preset left
        // them, for example "theme" and #FFFFFF after classic.
        setRecordListingHeaderItemBorderWidth(1);
        setRecordListingHeaderItemBorderColor("#B2B2B2");
        setRecordListingHeaderItemBorderColorForBlack("#B2B2B2");
    }

    /**
     * The flat preset, reached only through setLayoutType with LAYOUT_FLAT. It writes the same set
     * of fields as the classic preset, with light title and status bars, "theme" for icons and
     * button text, five bottom-bar items with text below, and identical submit and reset styles.
     */
    private static void setFlatLayoutChanges() {
        isDashBoardTheme = false;
        // Flat is the only preset that centres the title; classic and material use
        // POSITION_PARENT_LEFT.
        setTitleTextPosition(POSITION_CENTRE);
        setTitleTextSize(18);
        setTitleTextColor("#030303");
        setTitleTextStyle(STYLE_NORMAL);
        setTitleBarColor("#fafafa");
        setTitleBarHeight(56);
        setTitleBarShadowWidth(SHADOW_MATERIAL);
        setMenuIconColor("theme");
        setStatusBarStyle(STYLE_LIGHT);
        setStatusBarBGColor("#fafafa");
        setDefaultBackButton(true);
        setDefaultBackButtonColor("theme");
        setTitleBarBottomBorderWidth(2);
        setTitleBarBottomBorderColor("#B2B2B2");
        setSelectionScreenTitleBar(true);
        // Flat moves cancel to POSITION_PARENT_LEFT while done stays at POSITION_PARENT_RIGHT, so
        // under flat the two buttons sit at opposite edges instead of next to each other.
        setCancelButtonPosition(POSITION_PARENT_LEFT);
        setCancelButtonColor("theme");
        setDoneButtonColor("theme");
        setCancelAndDoneButtonSize(18);
        setDoneButtonPosition(POSITION_PARENT_RIGHT);
        setComponentIconColor("theme");
        setComponentTextColor("theme");
        setComponentTextSize(16);
        setComponentIconWidth(20);
        setComponentIconHeight(20);
        setSectionListingType(ONE_COLUMN_LAYOUT);
        setSectionListingBackgroundColor("#EBEBF1");
        setSectionListingWidthBetweenTitlebarToListview(0);
        setSectionListingCardsShadowWidth(NO_SHADOW);
        setSectionListingCardsPaddingWidth(18);
        setHamburgerSelectedComponentLeftBorderWidth(SHADOW_MATERIAL);
        setHamburgerSelectedComponentTopBottomBorderWidth(0);
        setBottomBarHeight(54);
        setWidthOfSepatatorAboveBottombar(1);
        setBottomBarSeparatorBackgroundColor("#B2B2B2");
        setBottomBarBackgroundColor("#FAFAFA");
        // These three writes go together: five items, POSITION_BELOW and text size 11, as opposed
        // to three, POSITION_RIGHT and 16 in the other presets.
        setNoOfItemsInBottomBar(5);
        setPositionOfTextWithRespectToIconInBottomBar(POSITION_BELOW);
        setBottomBarIconColor("#000000");
        setBottomBarTextColor("#000000");
        setBottomBarTextSize(11);
        setBottomBarDividerWidth(0);
        setBottomBarSelectedIconColor("theme");
        setBottomBarSelectedTextColor("theme");
        setBottomBarSelectedBackgroundColor("#FAFAFA");
        setFilterGroupScreenBGColor("#efeff4");
        setFilterGroupScreenGroupHeaderBGColor("#efeff4");
        setFilterGroupScreenGroupHeaderTextStyle(STYLE_BOLD);
        setFilterGroupScreenGroupHeaderTextSize(16);
        setFilterGroupScreenGroupHeaderBorderWidth(2);
        setFilterGroupScreenGroupHeaderBorderColor("#efeff4");
        setFilterGroupScreenCheckBoxPosition(POSITION_PARENT_LEFT);
        setFilterGroupScreenCheckBoxBackgroundColor("#00000000");
        setFilterGroupScreenCheckBoxBorderWidth(2);
        setFilterGroupScreenCheckBoxBorderColor("#00000000");
        setFilterGroupScreenSelectedTickMarkColor("#0017FF");
        setFilterGroupScreenSelectedCheckBoxbackgroundColor("#00000000");
        setFilterGroupScreenFilterScreenIsDividerRequired(true);
        setFilterGroupScreenGroupByScreenIsDividerRequired(true);
        setFilterGroupScreenDividerLeftPadding(15);
        setSearchScreenIsPaddingRequired(false);
        setSearchScreenPaddingWidthBelowTitleBar(0);
        setSearchScreenContentTextSize(16);
        setSearchScreenAddOrRemoveIconColor("theme");
        setSearchScreenpaddingWidth(0);
        // Flat is the only preset that turns the search cancel button off; its colours are still
        // written below and remain stored.
        setSearchScreenIsSearchCancelButtonRequired(false);
        setSearchScreenSearchCancelButtonWidth(500);
        setSearchScreenSearchCancelButtonHeight(60);
        setSearchScreenSearchCancelbuttonBackgroundColor("theme");
        setSearchScreenSearchCancelButtonTextColor("#ffffff");
        setSearchScreenSearchCancelbuttonShadowWidth(2);
        setSearchScreenSearchCancelButtonShadowColor("#EFEFF4");
        setRecordSummaryBGColor("#EBEBF1");
        setRecordSummaryIsLeftAndRightPaddingRequired(false);
        setRecordSummaryPageIndexTextSize(16);
        setRecordSummaryTabBarLayoutBorderWidth(1);
        setRecordSummaryTabBarLayoutShadowWidth(NO_SHADOW);
        setRecordSummaryTabBarLayoutDividerWidth(1);
        setRecordSummarySelectedTabBarBottomViewWidth(0);
        setRecordSummarySelectedTabBarBottomViewColor("#FFFFFF");
        setRecordSummarySelectedTabBarTextColor("theme");
        setRecordSummarySelectedTabBarDividerWidth(1);
        setRecordSummarySelectedTabBarDividerColor("#C8C7CC");
        setRecordSummaryContentTableTextSize(16);
        setRecordSummaryContentTableShadowWidth(2);
        setRecordSummaryContentTableTextAlignment(5);
        setRecordSummaryContentTableRowWidth(48);
        setRecordSummaryTabBarLayoutBorderColor("#C8C7CC");
        setRecordSummarySelectedTabBarBGColor("#FFFFFF");
        setRecordSummaryLeftAndRightPaddingWidth(0);
        setRecordSummaryHeaderFooterDivColor("#B2B2B2");
        setRecordSummaryHeaderFooterDivColorForBlack("#B2B2B2");
        setRecordSummaryTableViewTitleIconsColor("#444444");
        setRecordListingCellPaddingTop(0);
        setRecordListingCellPaddingLeft(0);
        setRecordListingCellPaddingBottom(20);
        setRecordListingCellPaddingRight(0);
        setRecordListingBackgroundColor("#EBEBF1");
        setRecordListingWidthBetweenTitlebarToListview(20);
        setRecordListingShowCardShadow(true);
        setRecordListingCardsShadowWidth(NO_SHADOW);
        setRecordListingCardsShadowColor("#d0d0d8");
        setRecordListingIsEnableLeftRightPadding(false);
        setRecordListingCellBorderColor("#C8C7CC");
        setRecordListingCardBackgroundColor("#FFFFFF");
        setRecordListingCardsTextSize(16);
        setRecordListingCardsHeight(70);
        setRecordListingDividerLeftPadding(16);
        setRecordListingDividerColor("#C8C7CC");
        setRecordListingGroupHeaderTextSize(16);
        // Flat is the only preset that turns on all-caps group headers.
        setRecordListingIsGroupHeaderTextAllCaps(true);
        setRecordListingGroupHeaderTextColor("#515151");
        setRecordListingGroupHeaderTopPadding(22);
        setRecordListingGroupHeaderBottomPadding(0);
        setRecordListingGroupHeaderDividerRequired(false);
        setRecordListingMenuItemBackgroundColor("theme");
        setRecordListingMenuItemDividerWidth(1);
        setRecordListingMenuItemDividerColor("#23000000");
        setRecordListingMenuItemTextSize(16);
        setRecordListingMenuItemTextColor("#FFFFFF");
        setRecordListingHeaderBackgroundColor("#FFF8F8F8");
        setRecordListingHeaderItemBorderWidth(1);
        setRecordListingHeaderItemBorderColor("#B2B2B2");
        setRecordListingHeaderItemBorderColorForBlack("#B2B2B2");
        setRecordListingHeaderItemTextColor("theme");
        setRecordListingHeaderMenuShadowWidth(0);
        setRecordListingHeaderMenuShadowColor("#EFEFF4");
        setRecordListingHeaderNotificationTextColor("#FFFFFF");
        setRecordListingHeaderNotificationTextBackgroundColor("theme");
        setRecordListingHeaderNotificationTextBorderWidth(1);
        setRecordListingRecordMenuBackgroundColor("#F9F9F9");
        setRecordListingRecordMenuItemBorderWidth(1);
        setRecordListingRecordMenuItemBorderColor("#CACACA");
        setRecordListingRecordMenuItemTextColor("theme");
        setRecordListingRecordMenuShadowWidth(0);
        setRecordListingRecordMenuHighlightedColor("#EFEFF4");
        setRecordListingSelectionScreenIsCheckBoxVisibleForEachCard(true);
        setRecordListingSelectionScreenCheckBoxTriangleWidth(15);
        setRecordListingSelectionScreenCheckBoxTriangleHeight(15);
        setRecordListingSelectionScreenCheckBoxTriangleBackgroundColor("#EFEFF4");
        setRecordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor("#EFEFF4");
        setRecordListingSelectionScreenSelectedTickImageSize(12);
        setRecordListingSelectionScreenSelectedCardLayoutBorderWidth(3);
        setRecordListingSelectionScreenSelectedCardLayoutBorderColor("#EFEFF4");
        setGridViewTableHeaderBgColor("#E0E0EA");
        setCalendarFreeScrollViewBackgroundColor("#FFFFFF");
        setCalendarFreeScrollViewTextSize(16);
        setCalendarFreeScrollViewSelectionBackgroundColor("theme");
        setCalendarRecordListingWidthBetweenTitlebarToListview(0);
        setCalendarMonthViewTextSize(12);
        setCalendarMonthViewTodaySelectionColor("theme");
        setCalendarMonthViewSelectionCircleBackgroundColor("#000000");
        setCalendarHeaderBackgroundColor("#FFF8F8F8");
        setCalendarHeaderItemBorderWidth(1);
        setCalendarHeaderItemBorderColor("#B2B2B2");
        setCalendarHeaderItemBorderColorForBlack("#B2B2B2");
        setCalendarHeaderItemTextColor("theme");
        setCalendarHeaderMenuShadowWidth(0);
        setCalendarHeaderMenuShadowColor("#EFEFF4");
        setCalendarHeaderNotificationTextColor("#2C290E");
        setCalendarHeaderNotificationTextBackgroundColor("#FFEA56");
        setFormLayoutType(FORM_LAYOUT_TOP_BOTTOM);
        setFormCardTopMargin(0);
        setFormCardLeftMargin(0);
        setFormCardRightMargin(0);
        setFormCardBottomMargin(0);
        // Flat writes an empty string here, where classic and material write "eeeeee".
        setFormCardBackgroundColor("");
        setFormCardShadowColor("");
        setFormCardShadowWidth(0);
        setFormCardBorderColor(0);
        setFormCardBoederWidth(0);
        setFormCardCornerRadius(0);
        setFieldNameColor("000000");
        setFieldNameSize(16);
        setFieldNameFont("normal");
        setFieldValueColor("000000");
        setFieldValueSize(16);
        setFieldValueFont("normal");
        setFieldValueShadowColor("");
        setFieldValueShadowWidth(0);
        setFieldValueBorderWidth(0);
        setFieldValueCornerRadius(0);
        setChoiceFieldDropDownIcon("");
        setCRMFieldIcon("");
        setImageFieldIcon("");
        setVideoFieldIcon("");
        setAudioFieldIcon("");
        setFileUploadFieldIcon("");
        // From here to the end of the method, submit and reset receive identical values, so under
        // flat the two buttons share one appearance.
        setSubmitButtonColor("ffffff");
        setSubmitButtonTextColor("147afb");
        setSubmitButtonTextSize(18);
        setSubmitButtonBorderColor("147afb");
        setSubmitButtonBorderWidth(2);
        setSubmitButtonShadowColor("");
        setSubmitButtonShadowWidth(0);
        setSubmitButtonCornerRadius(0);
        setResetButtonColor("ffffff");
        setResetButtonTextColor("147afb");
        setResetButtonTextSize(18);
        setResetButtonBorderColor("147afb");
        setResetButtonBorderWidth(2);
        setResetButtonShadowColor("");
        setResetButtonShadowWidth(0);
        setResetButtonCornerRadius(0);
        setBulkActionScreenSelectionColor("theme");
        setBulkActionScreencheckBoxColor("#FFFFFF");

    }

    /**
     * Material preset. It is the only preset that sets recordListingCardElevation and the group-by
     * header background colour. It does not call setSectionListingType, so that value carries over
     * from the previous preset or from the field initializer of ONE_COLUMN_LAYOUT.
     */
    private static void setMaterialLayoutChanges() {
        // Redundant with setLayoutType's own clearing, but it keeps this preset's result the same
        // if the method is ever reached by another path.
        isDashBoardTheme = false;
        setTitleTextPosition(POSITION_PARENT_LEFT);
        // Material is the only preset with title size 20 and cancel/done size 16; classic and flat
        // use 18 for both.
        setTitleTextSize(20);
        setTitleTextColor("#ffffff");
        setTitleTextStyle(STYLE_NORMAL);
        setTitleBarColor("theme");
        setTitleBarHeight(56);
        setTitleBarShadowWidth(SHADOW_MATERIAL);
        setMenuIconColor("#ffffff");
        setStatusBarStyle(STYLE_DARK);
        setStatusBarBGColor("theme");
        setDefaultBackButton(true);
        setDefaultBackButtonColor("#ffffff");
        setTitleBarBottomBorderWidth(1);
        setTitleBarBottomBorderColor("#3A54B2");
        setSelectionScreenTitleBar(true);
        setCancelButtonPosition(POSITION_LEFT_TO_DONE);
        setCancelButtonColor("#ffffff");
        setDoneButtonColor("#ffffff");
        setCancelAndDoneButtonSize(16);
        setDoneButtonPosition(POSITION_PARENT_RIGHT);
        setComponentIconColor("#000000");
        setComponentTextColor("#000000");
        setComponentTextSize(16);
        setComponentIconWidth(20);
        setComponentIconHeight(20);
        // One shared grey, #EAEAEA, is used for the section listing, record summary and record
        // listing backgrounds in this preset.
        setSectionListingBackgroundColor("#EAEAEA");
        setSectionListingWidthBetweenTitlebarToListview(20);
        setSectionListingCardsShadowWidth(2);
        setSectionListingCardsPaddingWidth(10);
        setHamburgerSelectedComponentLeftBorderWidth(SHADOW_MATERIAL);
        setHamburgerSelectedComponentTopBottomBorderWidth(0);
        setBottomBarHeight(50);
        setWidthOfSepatatorAboveBottombar(1);
        setBottomBarSeparatorBackgroundColor("#AFAFAF");
        setBottomBarBackgroundColor("#F4F4F4");
        setNoOfItemsInBottomBar(3);
        setPositionOfTextWithRespectToIconInBottomBar(POSITION_RIGHT);
        setBottomBarIconColor("#000000");
        setBottomBarTextColor("#000000");
        setBottomBarTextSize(16);
        setBottomBarDividerWidth(1);
        setBottomBarSelectedIconColor("#FFFFFF");
        setBottomBarSelectedTextColor("#FFFFFF");
        setBottomBarSelectedBackgroundColor("theme");
        setFilterGroupScreenBGColor("#ffffff");
        setFilterGroupScreenGroupHeaderBGColor("#ffffff");
        setFilterGroupScreenGroupHeaderTextStyle(STYLE_BOLD);
        setFilterGroupScreenGroupHeaderTextSize(14);
        setFilterGroupScreenGroupHeaderBorderWidth(2);
        setFilterGroupScreenGroupHeaderBorderColor("#ffffff");
        // Material is the only preset that keeps the filter check box on the right and turns both
        // filter and group-by dividers off.
        setFilterGroupScreenCheckBoxPosition(POSITION_PARENT_RIGHT);
        setFilterGroupScreenCheckBoxBackgroundColor("#00000000");
        setFilterGroupScreenCheckBoxBorderWidth(2);
        setFilterGroupScreenCheckBoxBorderColor("#89000000");
        setFilterGroupScreenSelectedTickMarkColor("#ffffff");
        setFilterGroupScreenSelectedCheckBoxbackgroundColor("theme");
        setFilterGroupScreenFilterScreenIsDividerRequired(false);
        setFilterGroupScreenGroupByScreenIsDividerRequired(false);
        setFilterGroupScreenDividerLeftPadding(5);
        setSearchScreenIsPaddingRequired(true);
        setSearchScreenPaddingWidthBelowTitleBar(10);
        setSearchScreenContentTextSize(16);
        setSearchScreenAddOrRemoveIconColor("#000000");
        setSearchScreenpaddingWidth(10);
        setSearchScreenIsSearchCancelButtonRequired(true);
        setSearchScreenSearchCancelButtonWidth(500);
        setSearchScreenSearchCancelButtonHeight(60);
        setSearchScreenSearchCancelbuttonBackgroundColor("theme");
        setSearchScreenSearchCancelButtonTextColor("#ffffff");
        setSearchScreenSearchCancelbuttonShadowWidth(2);
        setSearchScreenSearchCancelButtonShadowColor("#EFEFF4");
        setRecordSummaryBGColor("#EAEAEA");
        setRecordSummaryIsLeftAndRightPaddingRequired(true);
        setRecordSummaryPageIndexTextSize(16);
        // These four writes go together: border 0, shadow 2, divider 0 and a 2-wide bottom view,
        // replacing the bordered tab bar of classic and flat.
        setRecordSummaryTabBarLayoutBorderWidth(0);
        setRecordSummaryTabBarLayoutShadowWidth(SHADOW_MATERIAL);
        setRecordSummaryTabBarLayoutDividerWidth(0);
        setRecordSummarySelectedTabBarBottomViewWidth(2);
        setRecordSummarySelectedTabBarBottomViewColor("theme");
        setRecordSummarySelectedTabBarTextColor("#000000");
        setRecordSummarySelectedTabBarDividerWidth(0);
        setRecordSummarySelectedTabBarDividerColor("#3A54B2");
        setRecordSummaryContentTableTextSize(16);
        setRecordSummaryContentTableShadowWidth(2);
        setRecordSummaryContentTableTextAlignment(5);
        setRecordSummaryContentTableRowWidth(48);
        setRecordSummaryTabBarLayoutBorderColor("#FFFFFF");
        setRecordSummarySelectedTabBarBGColor("#FFFFFF");
        setRecordSummaryLeftAndRightPaddingWidth(5);
        setRecordSummaryHeaderFooterDivColor("#AA8C8C8C");
        setRecordSummaryHeaderFooterDivColorForBlack("#50FFFFFF");
        setRecordSummaryTableViewTitleIconsColor("#444444");
        // Material's negative top padding is stored as given; no setter in this class clamps
        // values.
        setRecordListingCellPaddingTop(-2);
        setRecordListingCellPaddingLeft(4);
        setRecordListingCellPaddingBottom(2);
        setRecordListingCellPaddingRight(4);
        setRecordListingBackgroundColor("#EAEAEA");
        setRecordListingWidthBetweenTitlebarToListview(20);
        setRecordListingCardElevation(2);
        setRecordListingShowCardShadow(true);
        setRecordListingCardsShadowWidth(SHADOW_MATERIAL);
        setRecordListingCardsShadowColor("#d0d0d8");
        setRecordListingIsEnableLeftRightPadding(false);
        setRecordListingCellBorderColor("#FFFFFF");
        setRecordListingCardBackgroundColor("#FFFFFF");
        setRecordListingCardsTextSize(16);
        setRecordListingCardsHeight(70);
        setRecordListingDividerLeftPadding(0);
        setRecordListingDividerColor("#C8C7CC");
        setRecordListingGroupHeaderTextSize(16);
        setRecordListingIsGroupHeaderTextAllCaps(false);
        setRecordListingGroupHeaderTextColor("#dd000000");
        setRecordListingGroupHeaderTopPadding(10);
        setRecordListingGroupHeaderBottomPadding(10);
        setRecordListingGroupHeaderDividerRequired(false);
        setRecordListingMenuItemBackgroundColor("#000000");
        setRecordListingMenuItemDividerWidth(1);
        setRecordListingMenuItemDividerColor("#000000");
        setRecordListingMenuItemTextSize(16);
        setRecordListingMenuItemTextColor("#FFFFFF");
        setRecordListingHeaderBackgroundColor("theme");
        setRecordListingHeaderItemBorderWidth(1);
        setRecordListingHeaderItemBorderColor("#AA8C8C8C");
        setRecordListingHeaderItemBorderColorForBlack("#50FFFFFF");
        setRecordListingHeaderItemTextColor("#FFFFFF");
        setRecordListingHeaderMenuShadowWidth(SHADOW_MATERIAL);
        setRecordListingHeaderMenuShadowColor("#EFEFF4");
        setRecordListingHeaderNotificationTextColor("#2C290E");
        setRecordListingHeaderNotificationTextBackgroundColor("#FFEA56");
        setRecordListingHeaderNotificationTextBorderWidth(1);
        setRecordListingRecordMenuBackgroundColor("#F9F9F9");
        setRecordListingRecordMenuItemBorderWidth(1);
        setRecordListingRecordMenuItemBorderColor("#CACACA");
        setRecordListingRecordMenuItemTextColor("#464646");
        setRecordListingRecordMenuShadowWidth(SHADOW_MATERIAL);
        setRecordListingRecordMenuHighlightedColor("#EFEFF4");
        setRecordListingSelectionScreenIsCheckBoxVisibleForEachCard(true);
        setRecordListingSelectionScreenCheckBoxTriangleWidth(15);
        setRecordListingSelectionScreenCheckBoxTriangleHeight(15);
        setRecordListingSelectionScreenCheckBoxTriangleBackgroundColor("#EFEFF4");
        setRecordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor("#EFEFF4");
        setRecordListingSelectionScreenSelectedTickImageSize(12);
        setRecordListingSelectionScreenSelectedCardLayoutBorderWidth(3);
        setRecordListingSelectionScreenSelectedCardLayoutBorderColor("#EFEFF4");
        setGridViewTableHeaderBgColor("#efefef");
        serRecordlistingGroubyHeaderBackgroundColorForList("#eeeeee");
        setCalendarFreeScrollViewBackgroundColor("#FFFFFF");
        setCalendarFreeScrollViewTextSize(16);
        setCalendarFreeScrollViewSelectionBackgroundColor("#000000");
        setCalendarRecordListingWidthBetweenTitlebarToListview(10);
        setCalendarMonthViewTextSize(12);
        setCalendarMonthViewTodaySelectionColor("theme");
        setCalendarMonthViewSelectionCircleBackgroundColor("000000");
        setCalendarHeaderBackgroundColor("#FFFFFF");
        setCalendarHeaderItemBorderWidth(1);
        setCalendarHeaderItemBorderColor("#AFAFAF");
        setCalendarHeaderItemBorderColorForBlack("#AFAFAF");
        setCalendarHeaderItemTextColor("#8C000000");
        setCalendarHeaderMenuShadowWidth(SHADOW_MATERIAL);
        setCalendarHeaderMenuShadowColor("#EFEFF4");
        setCalendarHeaderNotificationTextColor("#2C290E");
        setCalendarHeaderNotificationTextBackgroundColor("#FFEA56");
        setFormLayoutType(FORM_LAYOUT_TOP_BOTTOM);
        // Material is the only preset with non-zero form card margins: 25 top, 8 left, 8 right, 30
        // bottom.
        setFormCardTopMargin(25);
        setFormCardLeftMargin(8);
        setFormCardRightMargin(8);
        setFormCardBottomMargin(30);
        setFormCardBackgroundColor("eeeeee");
        setFormCardShadowColor("");
        setFormCardShadowWidth(0);
        setFormCardBorderColor(0);
        setFormCardBoederWidth(0);
        setFormCardCornerRadius(0);
        // Material is the only preset with a field name colour other than "000000".
        setFieldNameColor("8b8b8b");
        setFieldNameSize(16);
        setFieldNameFont("normal");
        setFieldValueColor("000000");
        setFieldValueSize(16);
        setFieldValueFont("normal");
        setFieldValueShadowColor("");
        setFieldValueShadowWidth(0);
        setFieldValueBorderWidth(0);
        setFieldValueCornerRadius(0);
        setChoiceFieldDropDownIcon("");
        setCRMFieldIcon("");
        setImageFieldIcon("");
        setVideoFieldIcon("");
        setAudioFieldIcon("");
        setFileUploadFieldIcon("");
        setSubmitButtonColor("4cc586");
        setSubmitButtonTextColor("ffffff");
        setSubmitButtonTextSize(20);
        setSubmitButtonBorderColor("4cc586");
        setSubmitButtonBorderWidth(0);
        setSubmitButtonShadowColor("");
        setSubmitButtonShadowWidth(0);
        setSubmitButtonCornerRadius(2);
        setResetButtonColor("7b7b7b");
        setResetButtonTextColor("ffffff");
        setResetButtonTextSize(20);
        setResetButtonBorderColor("7b7b7b");
        setResetButtonBorderWidth(0);
        setResetButtonShadowColor("");
        setResetButtonShadowWidth(0);
        setResetButtonCornerRadius(2);
        setBulkActionScreenSelectionColor("theme");
        setBulkActionScreencheckBoxColor("#FFFFFF");
    }

    public static int getTitleTextPosition() {
        return titleTextPosition;
    }

    /**
     * The value is stored as given, so any int, including one outside the POSITION constants, is
     * returned unchanged by getTitleTextPosition.
     */
    public static void setTitleTextPosition(int titleTextPosition) {
        ZCTheme.titleTextPosition = titleTextPosition;
    }

    public static int getTitleTextSize() {
        return titleTextSize;
    }

    public static void setTitleTextSize(int titleTextSize) {
        ZCTheme.titleTextSize = titleTextSize;
    }

    public static String getTitleTextColor() {
        return titleTextColor;
    }

    public static void setTitleTextColor(String titleTextColor) {
        ZCTheme.titleTextColor = titleTextColor;
    }

    public static int getTitleTextStyle() {
        return titleTextStyle;
    }

    public static void setTitleTextStyle(int titleTextStyle) {
        ZCTheme.titleTextStyle = titleTextStyle;
    }

    public static String getTitleBarColor() {
        return titleBarColor;
    }

    public static void setTitleBarColor(String titleBarColor) {
        ZCTheme.titleBarColor = titleBarColor;
    }

    public static int getTitleBarHeight() {
        return titleBarHeight;
    }

    public static void setTitleBarHeight(int titleBarHeight) {
        ZCTheme.titleBarHeight = titleBarHeight;
    }

    public static int getTitleBarShadowWidth() {
        return titleBarShadowWidth;
    }

    public static void setTitleBarShadowWidth(int titleBarShadowWidth) {
        ZCTheme.titleBarShadowWidth = titleBarShadowWidth;
    }

    public static String getMenuIconColor() {
        return menuIconColor;
    }

    public static void setMenuIconColor(String menuIconColor) {
        ZCTheme.menuIconColor = menuIconColor;
    }

    public static int getStatusBarStyle() {
        return statusBarStyle;
    }

    public static void setStatusBarStyle(int statusBarStyle) {
        ZCTheme.statusBarStyle = statusBarStyle;
    }

    public static String getStatusBarBGColor() {
        return statusBarBGColor;
    }

    public static void setStatusBarBGColor(String statusBarBGColor) {
        ZCTheme.statusBarBGColor = statusBarBGColor;
    }

    public static boolean isDefaultBackButton() {
        return defaultBackButton;
    }

    public static void setDefaultBackButton(boolean defaultBackButton) {
        ZCTheme.defaultBackButton = defaultBackButton;
    }

    public static String getDefaultBackButtonColor() {
        return defaultBackButtonColor;
    }

    public static void setDefaultBackButtonColor(String defaultBackButtonColor) {
        ZCTheme.defaultBackButtonColor = defaultBackButtonColor;
    }

    public static int getTitleBarBottomBorderWidth() {
        return titleBarBottomBorderWidth;
    }

    public static void setTitleBarBottomBorderWidth(int titleBarBottomBorderWidth) {
        ZCTheme.titleBarBottomBorderWidth = titleBarBottomBorderWidth;
    }

    public static String getTitleBarBottomBorderColor() {
        return titleBarBottomBorderColor;
    }

    public static void setTitleBarBottomBorderColor(String titleBarBottomBorderColor) {
        ZCTheme.titleBarBottomBorderColor = titleBarBottomBorderColor;
    }

    public static boolean isSelectionScreenTitleBar() {
        return isSelectionScreenTitleBar;
    }

    public static void setSelectionScreenTitleBar(boolean isSelectionScreenTitleBar) {
        ZCTheme.isSelectionScreenTitleBar = isSelectionScreenTitleBar;
    }

    public static int getCancelButtonPosition() {
        return cancelButtonPosition;
    }

    /**
     * Cancel and done positions are stored independently. A caller that moves one through these
     * setters must move the other to keep them in the side-by-side or opposite-edge arrangement
     * the presets use.
     */
    public static void setCancelButtonPosition(int cancelButtonPosition) {
        ZCTheme.cancelButtonPosition = cancelButtonPosition;
    }

    public static String getCancelButtonColor() {
        return cancelButtonColor;
    }

    public static void setCancelButtonColor(String cancelButtonColor) {
        ZCTheme.cancelButtonColor = cancelButtonColor;
    }

    public static String getDoneButtonColor() {
        return doneButtonColor;
    }

    public static void setDoneButtonColor(String doneButtonColor) {
        ZCTheme.doneButtonColor = doneButtonColor;
    }

    public static int getCancelAndDoneButtonSize() {
        return cancelAndDoneButtonSize;
    }

    public static void setCancelAndDoneButtonSize(int cancelAndDoneButtonSize) {
        ZCTheme.cancelAndDoneButtonSize = cancelAndDoneButtonSize;
    }

    public static int getDoneButtonPosition() {
        return doneButtonPosition;
    }

    public static void setDoneButtonPosition(int doneButtonPosition) {
        ZCTheme.doneButtonPosition = doneButtonPosition;
    }

    public static String getComponentIconColor() {
        return componentIconColor;
    }

    public static void setComponentIconColor(String componentIconColor) {
        ZCTheme.componentIconColor = componentIconColor;
    }

    public static String getComponentTextColor() {
        return componentTextColor;
    }

    public static void setComponentTextColor(String componentTextColor) {
        ZCTheme.componentTextColor = componentTextColor;
    }

    public static int getComponentTextSize() {
        return componentTextSize;
    }

    public static void setComponentTextSize(int componentTextSize) {
        ZCTheme.componentTextSize = componentTextSize;
    }

    public static int getComponentIconWidth() {
        return componentIconWidth;
    }

    public static void setComponentIconWidth(int componentIconWidth) {
        ZCTheme.componentIconWidth = componentIconWidth;
    }

    public static int getComponentIconHeight() {
        return componentIconHeight;
    }

    public static void setComponentIconHeight(int componentIconHeight) {
        ZCTheme.componentIconHeight = componentIconHeight;
    }

    public static int getSectionListingType() {
        return sectionListingType;
    }

    public static void setSectionListingType(int sectionListingType) {
        ZCTheme.sectionListingType = sectionListingType;
    }

    public static String getSectionListingBackgroundColor() {
        return sectionListingBackgroundColor;
    }

    public static void setSectionListingBackgroundColor(String sectionListingBackgroundColor) {
        ZCTheme.sectionListingBackgroundColor = sectionListingBackgroundColor;
    }

    public static int getSectionListingWidthBetweenTitlebarToListview() {
        return sectionListingWidthBetweenTitlebarToListview;
    }

    public static void setSectionListingWidthBetweenTitlebarToListview(int sectionListingWidthBetweenTitlebarToListview) {
        ZCTheme.sectionListingWidthBetweenTitlebarToListview = sectionListingWidthBetweenTitlebarToListview;
    }

    public static int getSectionListingCardsShadowWidth() {
        return sectionListingCardsShadowWidth;
    }

    public static void setSectionListingCardsShadowWidth(int sectionListingCardsShadowWidth) {
        ZCTheme.sectionListingCardsShadowWidth = sectionListingCardsShadowWidth;
    }

    public static int getSectionListingCardsPaddingWidth() {
        return sectionListingCardsPaddingWidth;
    }

    public static void setSectionListingCardsPaddingWidth(int sectionListingCardsPaddingWidth) {
        ZCTheme.sectionListingCardsPaddingWidth = sectionListingCardsPaddingWidth;
    }

    public static int getHamburgerSelectedComponentLeftBorderWidth() {
        return hamburgerSelectedComponentLeftBorderWidth;
    }

    public static void setHamburgerSelectedComponentLeftBorderWidth(int hamburgerSelectedComponentLeftBorderWidth) {
        ZCTheme.hamburgerSelectedComponentLeftBorderWidth = hamburgerSelectedComponentLeftBorderWidth;
    }

    public static int getHamburgerSelectedComponentTopBottomBorderWidth() {
        return hamburgerSelectedComponentTopBottomBorderWidth;
    }

    public static void setHamburgerSelectedComponentTopBottomBorderWidth(int hamburgerSelectedComponentTopBottomBorderWidth) {
        ZCTheme.hamburgerSelectedComponentTopBottomBorderWidth = hamburgerSelectedComponentTopBottomBorderWidth;
    }

    public static int getBottomBarHeight() {
        return bottomBarHeight;
    }

    public static void setBottomBarHeight(int bottomBarHeight) {
        ZCTheme.bottomBarHeight = bottomBarHeight;
    }

    public static int getWidthOfSepatatorAboveBottombar() {
        return widthOfSepatatorAboveBottombar;
    }

    public static void setWidthOfSepatatorAboveBottombar(int widthOfSepatatorAboveBottombar) {
        ZCTheme.widthOfSepatatorAboveBottombar = widthOfSepatatorAboveBottombar;
    }

    public static String getBottomBarSeparatorBackgroundColor() {
        return bottomBarSeparatorBackgroundColor;
    }

    public static void setBottomBarSeparatorBackgroundColor(String bottomBarSeparatorBackgroundColor) {
        ZCTheme.bottomBarSeparatorBackgroundColor = bottomBarSeparatorBackgroundColor;
    }

    public static String getBottomBarBackgroundColor() {
        return bottomBarBackgroundColor;
    }

    public static void setBottomBarBackgroundColor(String bottomBarBackgroundColor) {
        ZCTheme.bottomBarBackgroundColor = bottomBarBackgroundColor;
    }

    public static int getNoOfItemsInBottomBar() {
        return noOfItemsInBottomBar;
    }

    public static void setNoOfItemsInBottomBar(int noOfItemsInBottomBar) {
        ZCTheme.noOfItemsInBottomBar = noOfItemsInBottomBar;
    }

    public static int getPositionOfTextWithRespectToIconInBottomBar() {
        return positionOfTextWithRespectToIconInBottomBar;
    }

    public static void setPositionOfTextWithRespectToIconInBottomBar(int positionOfTextWithRespectToIconInBottomBar) {
        ZCTheme.positionOfTextWithRespectToIconInBottomBar = positionOfTextWithRespectToIconInBottomBar;
    }

    public static String getBottomBarIconColor() {
        return bottomBarIconColor;
    }

    public static void setBottomBarIconColor(String bottomBarIconColor) {
        ZCTheme.bottomBarIconColor = bottomBarIconColor;
    }

    public static String getBottomBarTextColor() {
        return bottomBarTextColor;
    }

    public static void setBottomBarTextColor(String bottomBarTextColor) {
        ZCTheme.bottomBarTextColor = bottomBarTextColor;
    }

    public static int getBottomBarTextSize() {
        return bottomBarTextSize;
    }

    public static void setBottomBarTextSize(int bottomBarTextSize) {
        ZCTheme.bottomBarTextSize = bottomBarTextSize;
    }

    public static int getBottomBarDividerWidth() {
        return bottomBarDividerWidth;
    }

    public static void setBottomBarDividerWidth(int bottomBarDividerWidth) {
        ZCTheme.bottomBarDividerWidth = bottomBarDividerWidth;
    }

    public static String getBottomBarSelectedIconColor() {
        return bottomBarSelectedIconColor;
    }

    public static void setBottomBarSelectedIconColor(String bottomBarSelectedIconColor) {
        ZCTheme.bottomBarSelectedIconColor = bottomBarSelectedIconColor;
    }

    public static String getBottomBarSelectedTextColor() {
        return bottomBarSelectedTextColor;
    }

    public static void setBottomBarSelectedTextColor(String bottomBarSelectedTextColor) {
        ZCTheme.bottomBarSelectedTextColor = bottomBarSelectedTextColor;
    }

    public static String getBottomBarSelectedBackgroundColor() {
        return bottomBarSelectedBackgroundColor;
    }

    public static void setBottomBarSelectedBackgroundColor(String bottomBarSelectedBackgroundColor) {
        ZCTheme.bottomBarSelectedBackgroundColor = bottomBarSelectedBackgroundColor;
    }

    public static String getFilterGroupScreenBGColor() {
        return filterGroupScreenBGColor;
    }

    public static void setFilterGroupScreenBGColor(String filterGroupScreenBGColor) {
        ZCTheme.filterGroupScreenBGColor = filterGroupScreenBGColor;
    }

    public static String getFilterGroupScreenGroupHeaderBGColor() {
        return filterGroupScreenGroupHeaderBGColor;
    }

    public static void setFilterGroupScreenGroupHeaderBGColor(String filterGroupScreenGroupHeaderBGColor) {
        ZCTheme.filterGroupScreenGroupHeaderBGColor = filterGroupScreenGroupHeaderBGColor;
    }

    public static int getFilterGroupScreenGroupHeaderTextStyle() {
        return filterGroupScreenGroupHeaderTextStyle;
    }

    public static void setFilterGroupScreenGroupHeaderTextStyle(int filterGroupScreenGroupHeaderTextStyle) {
        ZCTheme.filterGroupScreenGroupHeaderTextStyle = filterGroupScreenGroupHeaderTextStyle;
    }

    public static int getFilterGroupScreenGroupHeaderTextSize() {
        return filterGroupScreenGroupHeaderTextSize;
    }

    public static void setFilterGroupScreenGroupHeaderTextSize(int filterGroupScreenGroupHeaderTextSize) {
        ZCTheme.filterGroupScreenGroupHeaderTextSize = filterGroupScreenGroupHeaderTextSize;
    }

    public static int getFilterGroupScreenGroupHeaderBorderWidth() {
        return filterGroupScreenGroupHeaderBorderWidth;
    }

    public static void setFilterGroupScreenGroupHeaderBorderWidth(int filterGroupScreenGroupHeaderBorderWidth) {
        ZCTheme.filterGroupScreenGroupHeaderBorderWidth = filterGroupScreenGroupHeaderBorderWidth;
    }

    public static String getFilterGroupScreenGroupHeaderBorderColor() {
        return filterGroupScreenGroupHeaderBorderColor;
    }

    public static void setFilterGroupScreenGroupHeaderBorderColor(String filterGroupScreenGroupHeaderBorderColor) {
        ZCTheme.filterGroupScreenGroupHeaderBorderColor = filterGroupScreenGroupHeaderBorderColor;
    }

    public static int getFilterGroupScreenCheckBoxPosition() {
        return filterGroupScreenCheckBoxPosition;
    }

    public static void setFilterGroupScreenCheckBoxPosition(int filterGroupScreenCheckBoxPosition) {
        ZCTheme.filterGroupScreenCheckBoxPosition = filterGroupScreenCheckBoxPosition;
    }

    public static String getFilterGroupScreenCheckBoxBackgroundColor() {
        return filterGroupScreenCheckBoxBackgroundColor;
    }

    public static void setFilterGroupScreenCheckBoxBackgroundColor(String filterGroupScreenCheckBoxBackgroundColor) {
        ZCTheme.filterGroupScreenCheckBoxBackgroundColor = filterGroupScreenCheckBoxBackgroundColor;
    }

    public static int getFilterGroupScreenCheckBoxBorderWidth() {
        return filterGroupScreenCheckBoxBorderWidth;
    }

    public static void setFilterGroupScreenCheckBoxBorderWidth(int filterGroupScreenCheckBoxBorderWidth) {
        ZCTheme.filterGroupScreenCheckBoxBorderWidth = filterGroupScreenCheckBoxBorderWidth;
    }

    public static String getFilterGroupScreenCheckBoxBorderColor() {
        return filterGroupScreenCheckBoxBorderColor;
    }

    public static void setFilterGroupScreenCheckBoxBorderColor(String filterGroupScreenCheckBoxBorderColor) {
        ZCTheme.filterGroupScreenCheckBoxBorderColor = filterGroupScreenCheckBoxBorderColor;
    }

    public static String getFilterGroupScreenSelectedTickMarkColor() {
        return filterGroupScreenSelectedTickMarkColor;
    }

    public static void setFilterGroupScreenSelectedTickMarkColor(String filterGroupScreenSelectedTickMarkColor) {
        ZCTheme.filterGroupScreenSelectedTickMarkColor = filterGroupScreenSelectedTickMarkColor;
    }

    public static String getFilterGroupScreenSelectedCheckBoxbackgroundColor() {
        return filterGroupScreenSelectedCheckBoxbackgroundColor;
    }

    public static void setFilterGroupScreenSelectedCheckBoxbackgroundColor(String filterGroupScreenSelectedCheckBoxbackgroundColor) {
        ZCTheme.filterGroupScreenSelectedCheckBoxbackgroundColor = filterGroupScreenSelectedCheckBoxbackgroundColor;
    }

    public static boolean isFilterGroupScreenFilterScreenIsDividerRequired() {
        return filterGroupScreenFilterScreenIsDividerRequired;
    }

    public static boolean isFilterGroupScreenGroupByScreenIsDividerRequired() {
        return filterGroupScreenGroupByScreenIsDividerRequired;
    }

    public static void setFilterGroupScreenFilterScreenIsDividerRequired(boolean filterGroupScreenFilterScreenIsDividerRequired) {
        ZCTheme.filterGroupScreenFilterScreenIsDividerRequired = filterGroupScreenFilterScreenIsDividerRequired;
    }

    public static void setFilterGroupScreenGroupByScreenIsDividerRequired(boolean filterGroupScreenGroupByScreenIsDividerRequired) {
        ZCTheme.filterGroupScreenGroupByScreenIsDividerRequired = filterGroupScreenGroupByScreenIsDividerRequired;
    }

    public static int getFilterGroupScreenDividerLeftPadding() {
        return filterGroupScreenDividerLeftPadding;
    }

    public static void setFilterGroupScreenDividerLeftPadding(int filterGroupScreenDividerLeftPadding) {
        ZCTheme.filterGroupScreenDividerLeftPadding = filterGroupScreenDividerLeftPadding;
    }

    public static boolean isSearchScreenIsPaddingRequired() {
        return searchScreenIsPaddingRequired;
    }

    public static void setSearchScreenIsPaddingRequired(boolean searchScreenIsPaddingRequired) {
        ZCTheme.searchScreenIsPaddingRequired = searchScreenIsPaddingRequired;
    }

    public static int getSearchScreenPaddingWidthBelowTitleBar() {
        return searchScreenPaddingWidthBelowTitleBar;
    }

    public static void setSearchScreenPaddingWidthBelowTitleBar(int searchScreenPaddingWidthBelowTitleBar) {
        ZCTheme.searchScreenPaddingWidthBelowTitleBar = searchScreenPaddingWidthBelowTitleBar;
    }

    public static int getSearchScreenContentTextSize() {
        return searchScreenContentTextSize;
    }

    public static void setSearchScreenContentTextSize(int searchScreenContentTextSize) {
        ZCTheme.searchScreenContentTextSize = searchScreenContentTextSize;
    }

    public static String getSearchScreenAddOrRemoveIconColor() {
        return searchScreenAddOrRemoveIconColor;
    }

    public static void setSearchScreenAddOrRemoveIconColor(String searchScreenAddOrRemoveIconColor) {
        ZCTheme.searchScreenAddOrRemoveIconColor = searchScreenAddOrRemoveIconColor;
    }

    public static int getSearchScreenpaddingWidth() {
        return searchScreenpaddingWidth;
    }

    public static void setSearchScreenpaddingWidth(int searchScreenpaddingWidth) {
        ZCTheme.searchScreenpaddingWidth = searchScreenpaddingWidth;
    }

    public static boolean isSearchScreenIsSearchCancelButtonRequired() {
        return searchScreenIsSearchCancelButtonRequired;
    }

    public static void setSearchScreenIsSearchCancelButtonRequired(boolean searchScreenIsSearchCancelButtonRequired) {
        ZCTheme.searchScreenIsSearchCancelButtonRequired = searchScreenIsSearchCancelButtonRequired;
    }

    public static int getSearchScreenSearchCancelButtonWidth() {
        return searchScreenSearchCancelButtonWidth;
    }

    public static void setSearchScreenSearchCancelButtonWidth(int searchScreenSearchCancelButtonWidth) {
        ZCTheme.searchScreenSearchCancelButtonWidth = searchScreenSearchCancelButtonWidth;
    }

    public static int getSearchScreenSearchCancelButtonHeight() {
        return searchScreenSearchCancelButtonHeight;
    }

    public static void setSearchScreenSearchCancelButtonHeight(int searchScreenSearchCancelButtonHeight) {
        ZCTheme.searchScreenSearchCancelButtonHeight = searchScreenSearchCancelButtonHeight;
    }

    public static String getSearchScreenSearchCancelbuttonBackgroundColor() {
        return searchScreenSearchCancelbuttonBackgroundColor;
    }

    public static void setSearchScreenSearchCancelbuttonBackgroundColor(String searchScreenSearchCancelbuttonBackgroundColor) {
        ZCTheme.searchScreenSearchCancelbuttonBackgroundColor = searchScreenSearchCancelbuttonBackgroundColor;
    }

    public static String getSearchScreenSearchCancelButtonTextColor() {
        return searchScreenSearchCancelButtonTextColor;
    }

    public static void setSearchScreenSearchCancelButtonTextColor(String searchScreenSearchCancelButtonTextColor) {
        ZCTheme.searchScreenSearchCancelButtonTextColor = searchScreenSearchCancelButtonTextColor;
    }

    public static int getSearchScreenSearchCancelbuttonShadowWidth() {
        return searchScreenSearchCancelbuttonShadowWidth;
    }

    public static void setSearchScreenSearchCancelbuttonShadowWidth(int searchScreenSearchCancelbuttonShadowWidth) {
        ZCTheme.searchScreenSearchCancelbuttonShadowWidth = searchScreenSearchCancelbuttonShadowWidth;
    }

    public static String getSearchScreenSearchCancelButtonShadowColor() {
        return searchScreenSearchCancelButtonShadowColor;
    }

    public static void setSearchScreenSearchCancelButtonShadowColor(String searchScreenSearchCancelButtonShadowColor) {
        ZCTheme.searchScreenSearchCancelButtonShadowColor = searchScreenSearchCancelButtonShadowColor;
    }

    public static String getRecordSummaryBGColor() {
        return recordSummaryBGColor;
    }

    public static void setRecordSummaryBGColor(String recordSummaryBGColor) {
        ZCTheme.recordSummaryBGColor = recordSummaryBGColor;
    }

    public static boolean isRecordSummaryIsLeftAndRightPaddingRequired() {
        return recordSummaryIsLeftAndRightPaddingRequired;
    }

    public static void setRecordSummaryIsLeftAndRightPaddingRequired(boolean recordSummaryIsLeftAndRightPaddingRequired) {
        ZCTheme.recordSummaryIsLeftAndRightPaddingRequired = recordSummaryIsLeftAndRightPaddingRequired;
    }

    public static int getRecordSummaryPageIndexTextSize() {
        return recordSummaryPageIndexTextSize;
    }

    public static void setRecordSummaryPageIndexTextSize(int recordSummaryPageIndexTextSize) {
        ZCTheme.recordSummaryPageIndexTextSize = recordSummaryPageIndexTextSize;
    }

    public static int getRecordSummaryTabBarLayoutBorderWidth() {
        return recordSummaryTabBarLayoutBorderWidth;
    }

    public static void setRecordSummaryTabBarLayoutBorderWidth(int recordSummaryTabBarLayoutBorderWidth) {
        ZCTheme.recordSummaryTabBarLayoutBorderWidth = recordSummaryTabBarLayoutBorderWidth;
    }

    public static int getRecordSummaryTabBarLayoutShadowWidth() {
        return recordSummaryTabBarLayoutShadowWidth;
    }

    public static void setRecordSummaryTabBarLayoutShadowWidth(int recordSummaryTabBarLayoutShadowWidth) {
        ZCTheme.recordSummaryTabBarLayoutShadowWidth = recordSummaryTabBarLayoutShadowWidth;
    }

    public static int getRecordSummaryTabBarLayoutDividerWidth() {
        return recordSummaryTabBarLayoutDividerWidth;
    }

    public static void setRecordSummaryTabBarLayoutDividerWidth(int recordSummaryTabBarLayoutDividerWidth) {
        ZCTheme.recordSummaryTabBarLayoutDividerWidth = recordSummaryTabBarLayoutDividerWidth;
    }

    public static int getRecordSummarySelectedTabBarBottomViewWidth() {
        return recordSummarySelectedTabBarBottomViewWidth;
    }

    public static void setRecordSummarySelectedTabBarBottomViewWidth(int recordSummarySelectedTabBarBottomViewWidth) {
        ZCTheme.recordSummarySelectedTabBarBottomViewWidth = recordSummarySelectedTabBarBottomViewWidth;
    }

    public static String getRecordSummarySelectedTabBarBottomViewColor() {
        return recordSummarySelectedTabBarBottomViewColor;
    }

    public static void setRecordSummarySelectedTabBarBottomViewColor(String recordSummarySelectedTabBarBottomViewColor) {
        ZCTheme.recordSummarySelectedTabBarBottomViewColor = recordSummarySelectedTabBarBottomViewColor;
    }

    public static String getRecordSummarySelectedTabBarTextColor() {
        return recordSummarySelectedTabBarTextColor;
    }

    public static void setRecordSummarySelectedTabBarTextColor(String recordSummarySelectedTabBarTextColor) {
        ZCTheme.recordSummarySelectedTabBarTextColor = recordSummarySelectedTabBarTextColor;
    }

    public static int getRecordSummarySelectedTabBarDividerWidth() {
        return recordSummarySelectedTabBarDividerWidth;
    }

    public static void setRecordSummarySelectedTabBarDividerWidth(int recordSummarySelectedTabBarDividerWidth) {
        ZCTheme.recordSummarySelectedTabBarDividerWidth = recordSummarySelectedTabBarDividerWidth;
    }

    public static String getRecordSummarySelectedTabBarDividerColor() {
        return recordSummarySelectedTabBarDividerColor;
    }

    public static void setRecordSummarySelectedTabBarDividerColor(String recordSummarySelectedTabBarDividerColor) {
        ZCTheme.recordSummarySelectedTabBarDividerColor = recordSummarySelectedTabBarDividerColor;
    }

    public static int getRecordSummaryContentTableTextSize() {
        return recordSummaryContentTableTextSize;
    }

    public static void setRecordSummaryContentTableTextSize(int recordSummaryContentTableTextSize) {
        ZCTheme.recordSummaryContentTableTextSize = recordSummaryContentTableTextSize;
    }

    public static int getRecordSummaryContentTableShadowWidth() {
        return recordSummaryContentTableShadowWidth;
    }

    public static void setRecordSummaryContentTableShadowWidth(int recordSummaryContentTableShadowWidth) {
        ZCTheme.recordSummaryContentTableShadowWidth = recordSummaryContentTableShadowWidth;
    }

    public static int getRecordSummaryContentTableTextAlignment() {
        return recordSummaryContentTableTextAlignment;
    }

    public static void setRecordSummaryContentTableTextAlignment(int recordSummaryContentTableTextAlignment) {
        ZCTheme.recordSummaryContentTableTextAlignment = recordSummaryContentTableTextAlignment;
    }

    public static int getRecordSummaryContentTableRowWidth() {
        return recordSummaryContentTableRowWidth;
    }

    public static void setRecordSummaryContentTableRowWidth(int recordSummaryContentTableRowWidth) {
        ZCTheme.recordSummaryContentTableRowWidth = recordSummaryContentTableRowWidth;
    }

    public static String getRecordSummaryHeaderFooterDivColor() {
        return recordSummaryHeaderFooterDivColor;
    }

    public static void setRecordSummaryHeaderFooterDivColor(String recordSummaryHeaderFooterDivColor) {
        ZCTheme.recordSummaryHeaderFooterDivColor = recordSummaryHeaderFooterDivColor;
    }

    public static String getRecordSummaryHeaderFooterDivColorForBlack() {
        return recordSummaryHeaderFooterDivColorForBlack;
    }

    public static void setRecordSummaryHeaderFooterDivColorForBlack(String recordSummaryHeaderFooterDivColorForBlack) {
        ZCTheme.recordSummaryHeaderFooterDivColorForBlack = recordSummaryHeaderFooterDivColorForBlack;
    }

    public static int getRecordListingCellPaddingTop() {
        return recordListingCellPaddingTop;
    }

    public static void setRecordListingCellPaddingTop(int recordListingCellPaddingTop) {
        ZCTheme.recordListingCellPaddingTop = recordListingCellPaddingTop;
    }

    public static int getRecordListingCellPaddingLeft() {
        return recordListingCellPaddingLeft;
    }

    public static void setRecordListingCellPaddingLeft(int recordListingCellPaddingLeft) {
        ZCTheme.recordListingCellPaddingLeft = recordListingCellPaddingLeft;
    }

    public static int getRecordListingCellPaddingBottom() {
        return recordListingCellPaddingBottom;
    }

    public static void setRecordListingCellPaddingBottom(int recordListingCellPaddingBottom) {
        ZCTheme.recordListingCellPaddingBottom = recordListingCellPaddingBottom;
    }

    public static int getRecordListingCellPaddingRight() {
        return recordListingCellPaddingRight;
    }

    public static void setRecordListingCellPaddingRight(int recordListingCellPaddingRight) {
        ZCTheme.recordListingCellPaddingRight = recordListingCellPaddingRight;
    }

    public static String getRecordListingBackgroundColor() {
        return recordListingBackgroundColor;
    }

    public static void setRecordListingBackgroundColor(String recordListingBackgroundColor) {
        ZCTheme.recordListingBackgroundColor = recordListingBackgroundColor;
    }

    public static int getRecordListingWidthBetweenTitlebarToListview() {
        return recordListingWidthBetweenTitlebarToListview;
    }

    public static void setRecordListingWidthBetweenTitlebarToListview(int recordListingWidthBetweenTitlebarToListview) {
        ZCTheme.recordListingWidthBetweenTitlebarToListview = recordListingWidthBetweenTitlebarToListview;
    }

    public static boolean isRecordListingShowCardShadow() {
        return recordListingShowCardShadow;
    }

    public static void setRecordListingShowCardShadow(boolean recordListingShowCardShadow) {
        ZCTheme.recordListingShowCardShadow = recordListingShowCardShadow;
    }

    public static int getRecordListingCardsShadowWidth() {
        return recordListingCardsShadowWidth;
    }

    public static void setRecordListingCardsShadowWidth(int recordListingCardsShadowWidth) {
        ZCTheme.recordListingCardsShadowWidth = recordListingCardsShadowWidth;
    }

    public static String getRecordListingCardsShadowColor() {
        return recordListingCardsShadowColor;
    }

    public static void setRecordListingCardsShadowColor(String recordListingCardsShadowColor) {
        ZCTheme.recordListingCardsShadowColor = recordListingCardsShadowColor;
    }

    public static boolean isRecordListingIsEnableLeftRightPadding() {
        return recordListingIsEnableLeftRightPadding;
    }

    public static void setRecordListingIsEnableLeftRightPadding(boolean recordListingIsEnableLeftRightPadding) {
        ZCTheme.recordListingIsEnableLeftRightPadding = recordListingIsEnableLeftRightPadding;
    }

    public static String getRecordListingCellBorderColor() {
        return recordListingCellBorderColor;
    }

    public static void setRecordListingCellBorderColor(String recordListingCellBorderColor) {
        ZCTheme.recordListingCellBorderColor = recordListingCellBorderColor;
    }

    public static String getRecordListingCardBackgroundColor() {
        return recordListingCardBackgroundColor;
    }

    public static void setRecordListingCardBackgroundColor(String recordListingCardBackgroundColor) {
        ZCTheme.recordListingCardBackgroundColor = recordListingCardBackgroundColor;
    }

    public static int getRecordListingCardsTextSize() {
        return recordListingCardsTextSize;
    }

    public static void setRecordListingCardsTextSize(int recordListingCardsTextSize) {
        ZCTheme.recordListingCardsTextSize = recordListingCardsTextSize;
    }

    public static int getRecordListingCardsHeight() {
        return recordListingCardsHeight;
    }

    public static void setRecordListingCardsHeight(int recordListingCardsHeight) {
        ZCTheme.recordListingCardsHeight = recordListingCardsHeight;
    }

    public static int getRecordListingDividerLeftPadding() {
        return recordListingDividerLeftPadding;
    }

    public static void setRecordListingDividerLeftPadding(int recordListingDividerLeftPadding) {
        ZCTheme.recordListingDividerLeftPadding = recordListingDividerLeftPadding;
    }

    public static String getRecordListingDividerColor() {
        return recordListingDividerColor;
    }

    public static void setRecordListingDividerColor(String recordListingDividerColor) {
        ZCTheme.recordListingDividerColor = recordListingDividerColor;
    }

    public static int getRecordListingGroupHeaderTextSize() {
        return recordListingGroupHeaderTextSize;
    }

    public static void setRecordListingGroupHeaderTextSize(int recordListingGroupHeaderTextSize) {
        ZCTheme.recordListingGroupHeaderTextSize = recordListingGroupHeaderTextSize;
    }

    public static boolean isRecordListingIsGroupHeaderTextAllCaps() {
        return recordListingIsGroupHeaderTextAllCaps;
    }

    public static void setRecordListingIsGroupHeaderTextAllCaps(boolean recordListingIsGroupHeaderTextAllCaps) {
        ZCTheme.recordListingIsGroupHeaderTextAllCaps = recordListingIsGroupHeaderTextAllCaps;
    }

    public static String getRecordListingGroupHeaderTextColor() {
        return recordListingGroupHeaderTextColor;
    }

    public static void setRecordListingGroupHeaderTextColor(String recordListingGroupHeaderTextColor) {
        ZCTheme.recordListingGroupHeaderTextColor = recordListingGroupHeaderTextColor;
    }

    public static int getRecordListingGroupHeaderTopPadding() {
        return recordListingGroupHeaderTopPadding;
    }

    public static int getRecordListingGroupHeaderBottomPadding() {
        return recordListingGroupHeaderBottomPadding;
    }

    public static void setRecordListingGroupHeaderBottomPadding(int recordListingGroupHeaderBottomPadding) {
        ZCTheme.recordListingGroupHeaderBottomPadding = recordListingGroupHeaderBottomPadding;
    }

    public static void setRecordListingGroupHeaderTopPadding(int recordListingGroupHeaderTopPadding) {
        ZCTheme.recordListingGroupHeaderTopPadding = recordListingGroupHeaderTopPadding;
    }

    public static boolean isRecordListingGroupHeaderDividerRequired() {
        return isRecordListingGroupHeaderDividerRequired;
    }

    public static void setRecordListingGroupHeaderDividerRequired(boolean isRecordListingGroupHeaderDividerRequired) {
        ZCTheme.isRecordListingGroupHeaderDividerRequired = isRecordListingGroupHeaderDividerRequired;
    }

    public static String getRecordListingMenuItemBackgroundColor() {
        return recordListingMenuItemBackgroundColor;
    }

    public static void setRecordListingMenuItemBackgroundColor(String recordListingMenuItemBackgroundColor) {
        ZCTheme.recordListingMenuItemBackgroundColor = recordListingMenuItemBackgroundColor;
    }

    public static int getRecordListingMenuItemDividerWidth() {
        return recordListingMenuItemDividerWidth;
    }

    public static void setRecordListingMenuItemDividerWidth(int recordListingMenuItemDividerWidth) {
        ZCTheme.recordListingMenuItemDividerWidth = recordListingMenuItemDividerWidth;
    }

    public static String getRecordListingMenuItemDividerColor() {
        return recordListingMenuItemDividerColor;
    }

    public static void setRecordListingMenuItemDividerColor(String recordListingMenuItemDividerColor) {
        ZCTheme.recordListingMenuItemDividerColor = recordListingMenuItemDividerColor;
    }

    public static int getRecordListingMenuItemTextSize() {
        return recordListingMenuItemTextSize;
    }

    public static void setRecordListingMenuItemTextSize(int recordListingMenuItemTextSize) {
        ZCTheme.recordListingMenuItemTextSize = recordListingMenuItemTextSize;
    }

    public static String getRecordListingMenuItemTextColor() {
        return recordListingMenuItemTextColor;
    }

    public static void setRecordListingMenuItemTextColor(String recordListingMenuItemTextColor) {
        ZCTheme.recordListingMenuItemTextColor = recordListingMenuItemTextColor;
    }

    public static String getRecordListingHeaderBackgroundColor() {
        return recordListingHeaderBackgroundColor;
    }

    public static void setRecordListingHeaderBackgroundColor(String recordListingHeaderBackgroundColor) {
        ZCTheme.recordListingHeaderBackgroundColor = recordListingHeaderBackgroundColor;
    }

    public static int getRecordListingHeaderItemBorderWidth() {
        return recordListingHeaderItemBorderWidth;
    }

    public static void setRecordListingHeaderItemBorderWidth(int recordListingHeaderItemBorderWidth) {
        ZCTheme.recordListingHeaderItemBorderWidth = recordListingHeaderItemBorderWidth;
    }

    public static String getRecordListingHeaderItemBorderColor() {
        return recordListingHeaderItemBorderColor;
    }

    public static void setRecordListingHeaderItemBorderColor(String recordListingHeaderItemBorderColor) {
        ZCTheme.recordListingHeaderItemBorderColor = recordListingHeaderItemBorderColor;
    }

    public static String getRecordListingHeaderItemBorderColorForBlack() {
        return recordListingHeaderItemBorderColorForBlack;
    }

    public static void setRecordListingHeaderItemBorderColorForBlack(String recordListingHeaderItemBorderColorForBlack) {
        ZCTheme.recordListingHeaderItemBorderColorForBlack = recordListingHeaderItemBorderColorForBlack;
    }

    public static String getRecordListingHeaderItemTextColor() {
        return recordListingHeaderItemTextColor;
    }

    public static void setRecordListingHeaderItemTextColor(String recordListingHeaderItemTextColor) {
        ZCTheme.recordListingHeaderItemTextColor = recordListingHeaderItemTextColor;
    }

    public static int getRecordListingHeaderMenuShadowWidth() {
        return recordListingHeaderMenuShadowWidth;
    }

    public static void setRecordListingHeaderMenuShadowWidth(int recordListingHeaderMenuShadowWidth) {
        ZCTheme.recordListingHeaderMenuShadowWidth = recordListingHeaderMenuShadowWidth;
    }

    public static String getRecordListingHeaderMenuShadowColor() {
        return recordListingHeaderMenuShadowColor;
    }

    public static void setRecordListingHeaderMenuShadowColor(String recordListingHeaderMenuShadowColor) {
        ZCTheme.recordListingHeaderMenuShadowColor = recordListingHeaderMenuShadowColor;
    }

    public static String getRecordListingHeaderNotificationTextColor() {
        return recordListingHeaderNotificationTextColor;
    }

    public static void setRecordListingHeaderNotificationTextColor(String recordListingHeaderNotificationTextColor) {
        ZCTheme.recordListingHeaderNotificationTextColor = recordListingHeaderNotificationTextColor;
    }

    public static String getRecordListingHeaderNotificationTextBackgroundColor() {
        return recordListingHeaderNotificationTextBackgroundColor;
    }

    public static void setRecordListingHeaderNotificationTextBackgroundColor(String recordListingHeaderNotificationTextBackgroundColor) {
        ZCTheme.recordListingHeaderNotificationTextBackgroundColor = recordListingHeaderNotificationTextBackgroundColor;
    }

    public static int getRecordListingHeaderNotificationTextBorderWidth() {
        return recordListingHeaderNotificationTextBorderWidth;
    }

    public static void setRecordListingHeaderNotificationTextBorderWidth(int recordListingHeaderNotificationTextBorderWidth) {
        ZCTheme.recordListingHeaderNotificationTextBorderWidth = recordListingHeaderNotificationTextBorderWidth;
    }

    public static String getRecordListingRecordMenuBackgroundColor() {
        return recordListingRecordMenuBackgroundColor;
    }

    public static void setRecordListingRecordMenuBackgroundColor(String recordListingRecordMenuBackgroundColor) {
        ZCTheme.recordListingRecordMenuBackgroundColor = recordListingRecordMenuBackgroundColor;
    }

    public static int getRecordListingRecordMenuItemBorderWidth() {
        return recordListingRecordMenuItemBorderWidth;
    }

    public static void setRecordListingRecordMenuItemBorderWidth(int recordListingRecordMenuItemBorderWidth) {
        ZCTheme.recordListingRecordMenuItemBorderWidth = recordListingRecordMenuItemBorderWidth;
    }

    public static String getRecordListingRecordMenuItemBorderColor() {
        return recordListingRecordMenuItemBorderColor;
    }

    public static void setRecordListingRecordMenuItemBorderColor(String recordListingRecordMenuItemBorderColor) {
        ZCTheme.recordListingRecordMenuItemBorderColor = recordListingRecordMenuItemBorderColor;
    }

    public static String getRecordListingRecordMenuItemTextColor() {
        return recordListingRecordMenuItemTextColor;
    }

    public static void setRecordListingRecordMenuItemTextColor(String recordListingRecordMenuItemTextColor) {
        ZCTheme.recordListingRecordMenuItemTextColor = recordListingRecordMenuItemTextColor;
    }

    public static int getRecordListingRecordMenuShadowWidth() {
        return recordListingRecordMenuShadowWidth;
    }

    public static void setRecordListingRecordMenuShadowWidth(int recordListingRecordMenuShadowWidth) {
        ZCTheme.recordListingRecordMenuShadowWidth = recordListingRecordMenuShadowWidth;
    }

    public static String getRecordListingRecordMenuHighlightedColor() {
        return recordListingRecordMenuHighlightedColor;
    }

    public static void setRecordListingRecordMenuHighlightedColor(String recordListingRecordMenuHighlightedColor) {
        ZCTheme.recordListingRecordMenuHighlightedColor = recordListingRecordMenuHighlightedColor;
    }

    public static boolean isRecordListingSelectionScreenIsCheckBoxVisibleForEachCard() {
        return recordListingSelectionScreenIsCheckBoxVisibleForEachCard;
    }

    public static void setRecordListingSelectionScreenIsCheckBoxVisibleForEachCard(boolean recordListingSelectionScreenIsCheckBoxVisibleForEachCard) {
        ZCTheme.recordListingSelectionScreenIsCheckBoxVisibleForEachCard = recordListingSelectionScreenIsCheckBoxVisibleForEachCard;
    }

    public static int getRecordListingSelectionScreenCheckBoxTriangleWidth() {
        return recordListingSelectionScreenCheckBoxTriangleWidth;
    }

    public static void setRecordListingSelectionScreenCheckBoxTriangleWidth(int recordListingSelectionScreenCheckBoxTriangleWidth) {
        ZCTheme.recordListingSelectionScreenCheckBoxTriangleWidth = recordListingSelectionScreenCheckBoxTriangleWidth;
    }

    public static int getRecordListingSelectionScreenCheckBoxTriangleHeight() {
        return recordListingSelectionScreenCheckBoxTriangleHeight;
    }

    public static void setRecordListingSelectionScreenCheckBoxTriangleHeight(int recordListingSelectionScreenCheckBoxTriangleHeight) {
        ZCTheme.recordListingSelectionScreenCheckBoxTriangleHeight = recordListingSelectionScreenCheckBoxTriangleHeight;
    }

    public static String getRecordListingSelectionScreenCheckBoxTriangleBackgroundColor() {
        return recordListingSelectionScreenCheckBoxTriangleBackgroundColor;
    }

    public static void setRecordListingSelectionScreenCheckBoxTriangleBackgroundColor(String recordListingSelectionScreenCheckBoxTriangleBackgroundColor) {
        ZCTheme.recordListingSelectionScreenCheckBoxTriangleBackgroundColor = recordListingSelectionScreenCheckBoxTriangleBackgroundColor;
    }

    public static String getRecordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor() {
        return recordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor;
    }

    public static void setRecordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor(String recordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor) {
        ZCTheme.recordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor = recordListingSelectionScreenSelectedCheckBoxTriangleBackgroundColor;
    }

    public static int getRecordListingSelectionScreenSelectedTickImageSize() {
        return recordListingSelectionScreenSelectedTickImageSize;
    }

    public static void setRecordListingSelectionScreenSelectedTickImageSize(int recordListingSelectionScreenSelectedTickImageSize) {
        ZCTheme.recordListingSelectionScreenSelectedTickImageSize = recordListingSelectionScreenSelectedTickImageSize;
    }

    public static int getRecordListingSelectionScreenSelectedCardLayoutBorderWidth() {
        return recordListingSelectionScreenSelectedCardLayoutBorderWidth;
    }

    public static void setRecordListingSelectionScreenSelectedCardLayoutBorderWidth(int recordListingSelectionScreenSelectedCardLayoutBorderWidth) {
        ZCTheme.recordListingSelectionScreenSelectedCardLayoutBorderWidth = recordListingSelectionScreenSelectedCardLayoutBorderWidth;
    }

    public static String getRecordListingSelectionScreenSelectedCardLayoutBorderColor() {
        return recordListingSelectionScreenSelectedCardLayoutBorderColor;
    }

    public static void setRecordListingSelectionScreenSelectedCardLayoutBorderColor(String recordListingSelectionScreenSelectedCardLayoutBorderColor) {
        ZCTheme.recordListingSelectionScreenSelectedCardLayoutBorderColor = recordListingSelectionScreenSelectedCardLayoutBorderColor;
    }

    public static void setRecordSummaryTabBarLayoutBorderColor(String value) {
        ZCTheme.recordSummaryTabBarLayoutBorderColor = value;
    }

    public static String getRecordSummaryTabBarLayoutBorderColor() {
        return recordSummaryTabBarLayoutBorderColor;
    }

    public static void setRecordSummarySelectedTabBarBGColor(String value) {
        ZCTheme.recordSummarySelectedTabBarBGColor = value;
    }

    /**
     * Returns the value written by setRecordSummarySelectedTabBarBGColor; the getter's name starts
     * with a lower-case letter, unlike the setter's.
     */
    public static String getrecordSummarySelectedTabBarBGColor() {
        return recordSummarySelectedTabBarBGColor;
    }

    public static void setRecordSummaryLeftAndRightPaddingWidth(int value) {
        ZCTheme.recordSummaryLeftAndRightPaddingWidth = value;
    }

    public static int getRecordSummaryLeftAndRightPaddingWidth() {
        return recordSummaryLeftAndRightPaddingWidth;
    }

    public static String getCalendarFreeScrollViewBackgroundColor() {
        return calendarFreeScrollViewBackgroundColor;
    }

    public static void setCalendarFreeScrollViewBackgroundColor(String calendarFreeScrollViewBackgroundColor) {
        ZCTheme.calendarFreeScrollViewBackgroundColor = calendarFreeScrollViewBackgroundColor;
    }

    public static int getCalendarFreeScrollViewTextSize() {
        return calendarFreeScrollViewTextSize;
    }

    public static void setCalendarFreeScrollViewTextSize(int calendarFreeScrollViewTextSize) {
        ZCTheme.calendarFreeScrollViewTextSize = calendarFreeScrollViewTextSize;
    }

    public static String getCalendarFreeScrollViewSelectionBackgroundColor() {
        return calendarFreeScrollViewSelectionBackgroundColor;
    }

    public static void setCalendarFreeScrollViewSelectionBackgroundColor(String calendarFreeScrollViewSelectionBackgroundColor) {
        ZCTheme.calendarFreeScrollViewSelectionBackgroundColor = calendarFreeScrollViewSelectionBackgroundColor;
    }

    public static int getCalendarRecordListingWidthBetweenTitlebarToListview() {
        return calendarRecordListingWidthBetweenTitlebarToListview;
    }

    public static void setCalendarRecordListingWidthBetweenTitlebarToListview(int calendarRecordListingWidthBetweenTitlebarToListview) {
        ZCTheme.calendarRecordListingWidthBetweenTitlebarToListview = calendarRecordListingWidthBetweenTitlebarToListview;
    }

    public static int getCalendarMonthViewTextSize() {
        return calendarMonthViewTextSize;
    }

    public static void setCalendarMonthViewTextSize(int calendarMonthViewTextSize) {
        ZCTheme.calendarMonthViewTextSize = calendarMonthViewTextSize;
    }

    public static String getCalendarMonthViewTodaySelectionColor() {
        return calendarMonthViewTodaySelectionColor;
    }

    public static void setCalendarMonthViewTodaySelectionColor(String calendarMonthViewTodaySelectionColor) {
        ZCTheme.calendarMonthViewTodaySelectionColor = calendarMonthViewTodaySelectionColor;
    }

    public static String getCalendarMonthViewSelectionCircleBackgroundColor() {
        return calendarMonthViewSelectionCircleBackgroundColor;
    }

    public static void setCalendarMonthViewSelectionCircleBackgroundColor(String calendarMonthViewSelectionCircleBackgroundColor) {
        ZCTheme.calendarMonthViewSelectionCircleBackgroundColor = calendarMonthViewSelectionCircleBackgroundColor;
    }

    public static String getCalendarHeaderBackgroundColor() {
        return calendarHeaderBackgroundColor;
    }

    public static void setCalendarHeaderBackgroundColor(String calendarHeaderBackgroundColor) {
        ZCTheme.calendarHeaderBackgroundColor = calendarHeaderBackgroundColor;
    }

    public static int getCalendarHeaderItemBorderWidth() {
        return calendarHeaderItemBorderWidth;
    }

    public static void setCalendarHeaderItemBorderWidth(int calendarHeaderItemBorderWidth) {
        ZCTheme.calendarHeaderItemBorderWidth = calendarHeaderItemBorderWidth;
    }

    public static String getCalendarHeaderItemBorderColor() {
        return calendarHeaderItemBorderColor;
    }

    public static void setCalendarHeaderItemBorderColor(String calendarHeaderItemBorderColor) {
        ZCTheme.calendarHeaderItemBorderColor = calendarHeaderItemBorderColor;
    }

    public static String getCalendarHeaderItemBorderColorForBlack() {
        return calendarHeaderItemBorderColorForBlack;
    }

    public static void setCalendarHeaderItemBorderColorForBlack(String calendarHeaderItemBorderColorForBlack) {
        ZCTheme.calendarHeaderItemBorderColorForBlack = calendarHeaderItemBorderColorForBlack;
    }

    public static String getCalendarHeaderItemTextColor() {
        return calendarHeaderItemTextColor;
    }

    public static void setCalendarHeaderItemTextColor(String calendarHeaderItemTextColor) {
        ZCTheme.calendarHeaderItemTextColor = calendarHeaderItemTextColor;
    }

    public static int getCalendarHeaderMenuShadowWidth() {
        return calendarHeaderMenuShadowWidth;
    }

    public static void setCalendarHeaderMenuShadowWidth(int calendarHeaderMenuShadowWidth) {
        ZCTheme.calendarHeaderMenuShadowWidth = calendarHeaderMenuShadowWidth;
    }

    public static String getCalendarHeaderMenuShadowColor() {
        return calendarHeaderMenuShadowColor;
    }

    public static void setCalendarHeaderMenuShadowColor(String calendarHeaderMenuShadowColor) {
        ZCTheme.calendarHeaderMenuShadowColor = calendarHeaderMenuShadowColor;
    }

    public static String getCalendarHeaderNotificationTextColor() {
        return calendarHeaderNotificationTextColor;
    }

    public static void setCalendarHeaderNotificationTextColor(String calendarHeaderNotificationTextColor) {
        ZCTheme.calendarHeaderNotificationTextColor = calendarHeaderNotificationTextColor;
    }

    public static String getCalendarHeaderNotificationTextBackgroundColor() {
        return calendarHeaderNotificationTextBackgroundColor;
    }

    public static void setCalendarHeaderNotificationTextBackgroundColor(String calendarHeaderNotificationTextBackgroundColor) {
        ZCTheme.calendarHeaderNotificationTextBackgroundColor = calendarHeaderNotificationTextBackgroundColor;
    }

    public static String getBulkActionScreenSelectionColor() {
        return bulkActionScreenSelectionColor;
    }

    public static void setBulkActionScreenSelectionColor(String bulkActionScreenSelectionColor) {
        ZCTheme.bulkActionScreenSelectionColor = bulkActionScreenSelectionColor;
    }

    public static String getBulkActionScreencheckBoxColor() {
        return bulkActionScreencheckBoxColor;
    }

    public static void setBulkActionScreencheckBoxColor(String bulkActionScreencheckBoxColor) {
        ZCTheme.bulkActionScreencheckBoxColor = bulkActionScreencheckBoxColor;
    }

    public static String getFontStyle() {
        return fontStyle;
    }

    /**
     * Stores any string, including one that is not among the font name constants; no preset writes
     * this field.
     */
    public static void setFontStyle(String fontStyle) {
        ZCTheme.fontStyle = fontStyle;
    }

    public static void setRecordSummaryTableViewTitleIconsColor(String recordSummaryTableViewTitleIconsColor) {
        ZCTheme.recordSummaryTableViewTitleIconsColor = recordSummaryTableViewTitleIconsColor;
    }

    public static String getRecordSummaryTableViewTitleIconsColor() {
        return recordSummaryTableViewTitleIconsColor;
    }

    public static void setGridViewTableHeaderBgColor(String gridViewTableHeaderBgColor) {
        ZCTheme.gridViewTableHeaderBgColor = gridViewTableHeaderBgColor;
    }

    public static String getGridViewTableHeaderBgColor() {
        return gridViewTableHeaderBgColor;
    }

    /**
     * Apart from this setter, only the material preset writes the elevation, and it writes 2, the
     * same as the initializer.
     */
    public static void setRecordListingCardElevation(int elevation){
        ZCTheme.recordListingCardElevation = elevation;
    }

    public static int getRecordListingCardElevation(){
        return recordListingCardElevation;
    }

    /**
     * Writes the field declared just below. The forward reference inside a method body is legal,
     * and the static initializer has already stored #eeeeee before any static method runs. Among
     * the presets, only material calls this, and with that same value.
     */
    public static void serRecordlistingGroubyHeaderBackgroundColorForList(String groupByHeaderColor) {
        ZCTheme.recordlistingGroubyHeaderBackgroundColorForList = groupByHeaderColor;
    }

    private static String recordlistingGroubyHeaderBackgroundColorForList = "#eeeeee";

    public static String getRecordlistingGroubyHeaderBackgroundColorForList() {
        return recordlistingGroubyHeaderBackgroundColorForList;
    }


    /**
     * appTheme is separate from layoutType: changing one leaves the other as it was, and no preset
     * reads either.
     */
    public static int getAppTheme() {
        return appTheme;
    }

    public static void setAppTheme(int newTheme) {
        ZCTheme.appTheme = newTheme;
    }

    /**
     * These card view margins (left 5, top 5, right 5, bottom 7) are outside every preset and the
     * dashboard overlay. Only the four setters below change them, and the values persist across
     * setLayoutType.
     */
    private static int recordListingCardViewLeftMargin = 5;
    private static int recordListingCardViewTopMargin = 5;
    private static int recordListingCardViewRightMargin = 5;
    private static int recordListingCardViewBottomMargin = 7;

    public static int getRecordListingCardViewLeftMargin(){
        return recordListingCardViewLeftMargin;
    }

    public static void setRecordListingCardViewLeftMargin(int leftMargin){
        recordListingCardViewLeftMargin = leftMargin;

    }

    public static int getRecordListingCardViewTopMargin(){
        return recordListingCardViewTopMargin;
    }
    public static int getRecordListingCardViewRightMargin(){
        return recordListingCardViewRightMargin;
    }
    public static int getRecordListingCardViewBottomMargin(){
        return recordListingCardViewBottomMargin;
    }

    public static void setRecordListingCardViewTopMargin(int topMargin){
        recordListingCardViewTopMargin = topMargin;
    }
    public static void setRecordListingCardViewRightMargin(int rightMargin){
        recordListingCardViewRightMargin = rightMargin;

    }
    public static void setRecordListingCardViewBottomMargin(int bottomMargin){
        recordListingCardViewBottomMargin = bottomMargin;
    }

    /**
     * Defaults to false. No preset or overlay touches it, so it holds whatever
     * setSectionsLayoutAvailable last stored, independent of sectionListingType.
     */
    private static boolean isSectionsLayoutAvailable;

    public static void setSectionsLayoutAvailable(boolean isSectionsAvailable) {
        isSectionsLayoutAvailable = isSectionsAvailable;
    }

    public static boolean isSectionsLayoutAvailable() {
        return isSectionsLayoutAvailable;
    }

}
