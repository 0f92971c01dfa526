/*
 * Adapts a report's records into rows of a horizontally laid-out table inside a
 * PinnedHeaderRecyclerView. Rows are either a flat list from the report's records or sections of
 * group records, each under a pinned header, with a load-more footer while more data can be
 * fetched. Each row view is built once per holder with one cell per column, and each cell is
 * tagged with its field name so the holder can cache the cells in column order. Binding fills
 * those cells from the record's values. Taps and long presses map a layout position back to a
 * record and then run its configured actions, or toggle bulk selection. setData fills the
 * adapter's own copies of records, groups, widths and columns, and every later lookup reads those
 * copies.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCRow;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MCTableViewAdapter extends PinnedHeaderRecyclerAdapter {

    /**
     * Must be an Activity: initialize and the click paths cast it to Activity, and the subform
     * WebView casts it to AppCompatActivity.
     */
    private Context context = null;
    private ZCReport zcReport = null;
    /**
     * Flat-mode rows, filled from the report by setData; the adapter position indexes this list
     * directly.
     */
    private List<ZCRecord> zcRecords = new ArrayList<>();
    private List<ZCRow> zcRows = null;
    /**
     * Cell widths in pixels, parallel to fieldList: entry i sizes column i, so it needs at least
     * as many entries as fieldList.
     */
    private List<Integer> widthList = new ArrayList<>();
    /**
     * Text size in sp, applied to every text cell and to subform text.
     */
    private float reportTextSize = 16f;
    /**
     * padding and checkBoxWidth are dp values converted to pixels in initialize; totalWidth is the
     * caller's table width, compared with the screen width in getContentView.
     */
    private int columnsCount = 0, totalWidth, padding, checkBoxWidth, bulkSelectionColor, groupHeaderTextColor, summaryRecordSelectionColor;
    private List<ZCColumn> fieldList = new ArrayList<>();
    private List<ZCGroup> zcGroups = new ArrayList<>();
    /**
     * Read only while a holder is being created, so a change affects only rows created afterwards.
     */
    private boolean animateCheckBox = false;
    private ZCViewInterface zcViewInterface = null;
    private PinnedHeaderRecyclerView tableRecyclerView;
    /**
     * Taken from the report in setData and passed to MobileUtil to build photo and signature URLs.
     */
    private String appOwner, appLinkName, compName;

    private Display display;

    /**
     * initialize runs first because it needs context, and setData then stores the report that the
     * other methods read.
     */
    public MCTableViewAdapter(Context context,ZCReport zcReport, PinnedHeaderRecyclerView tableRecyclerView, int totalWidth, List<Integer> widthList, List<ZCColumn> fieldList,ZCViewInterface zcViewInterface) {
        this.context = context;
        this.tableRecyclerView = tableRecyclerView;
        initialize();
        setData(zcReport, totalWidth, widthList, fieldList);
        this.zcViewInterface = zcViewInterface;
    }


    /**
     * Converts fixed dp sizes to pixels and parses the selection and header colours once, so
     * binding does not parse them per row. Color.parseColor throws on a theme string it cannot
     * parse.
     */
    private void initialize() {
        padding = MobileUtil.dp2px(10, context);
        checkBoxWidth = MobileUtil.dp2px(55, context);
        // Throws ClassCastException when the context is not an Activity.
        Activity activity = (Activity) this.context;
        display = activity.getWindowManager().getDefaultDisplay();
        bulkSelectionColor = Color.parseColor("#FDF8D8");
        summaryRecordSelectionColor = Color.parseColor("#f8f8f8");
        groupHeaderTextColor = Color.parseColor(ZCTheme.getRecordListingGroupHeaderTextColor());
    }

    @Override
    public int getNonGroupByItemCount() {
        // A null list gives zero rows instead of an exception.
        return zcRecords != null ? zcRecords.size() : 0;
    }

    @Override
    public int getNumberOfSections() {
        return zcGroups != null ? zcGroups.size() : 0;
    }

    @Override
    public int getNumberOfItemsInSection(int sectionPosition) {
        // Guards the index, so a section position past the end gives 0 items.
        if (zcGroups != null && zcGroups.size() >= 0 && sectionPosition < zcGroups.size()) {
            return zcGroups.get(sectionPosition).getGroupRecords().size();
        }
        return 0;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parentViewGroup, int viewType) {
        // Builds a fresh row with one cell per column, then caches the cells in fieldList order so
        // that viewsList.get(i) is always the cell for column i. findViewWithTag returns the first
        // match, so two columns with the same field name would share one cell.
        final ItemViewHolder itemViewHolder = new ItemViewHolder(getContentView(0, parentViewGroup));
        for (int i = 0; i < fieldList.size(); i++) {
            itemViewHolder.viewsList.add(itemViewHolder.itemView.findViewWithTag(fieldList.get(i).getFieldName()));
        }

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the layout is frozen.
                if (tableRecyclerView.isLayoutFrozen()) {
                    return;
                }
                // The layout position is -1 for a view that is not laid out, so nothing runs in
                // that case.
                int overAllPosition = tableRecyclerView.getChildLayoutPosition(view);
                if (overAllPosition > -1) {
                    if (isGroupByFlow()) {
                        int sectionIndex = getSectionIndexForPosition(overAllPosition);
                        // Section headers take positions too, so the raw position cannot index a
                        // group. When this computes to -1, for example position 0 in section 0
                        // gives 0-1-0 = -1, no record lookup is made.
                        int itemSectionIndex = overAllPosition-1-sectionIndex;
                        if (itemSectionIndex != -1) {
                            int positionInSection = getPositionOfItemInSection(overAllPosition);
                            performOnClickOperations(zcGroups.get(sectionIndex).getGroupRecords().get(positionInSection), overAllPosition, sectionIndex, positionInSection, itemViewHolder);
                        }
                        
                    } else {
                        // In flat mode the layout position is the index into zcRecords.
                        performOnClickOperations(zcRecords.get(overAllPosition), overAllPosition, -1, -1, itemViewHolder);
                    }
                }
            }
        });
        itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true even when frozen, so the long press is consumed and is not followed
                // by a click.
                if (tableRecyclerView.isLayoutFrozen()) {
                    return true;
                }
                int overAllPosition = tableRecyclerView.getChildLayoutPosition(view);
                if (overAllPosition > -1) {
                    if (isGroupByFlow()) {
                        int sectionIndex = getSectionIndexForPosition(overAllPosition);
                        int itemSectionIndex = overAllPosition-1-sectionIndex;
                        if (itemSectionIndex != -1) {
                            int positionInSection = getPositionOfItemInSection(overAllPosition);
                            performOnLongClickOperations(zcGroups.get(sectionIndex).getGroupRecords().get(positionInSection), overAllPosition, sectionIndex, positionInSection, itemViewHolder);
                        }
                    } else {
                        performOnLongClickOperations(zcRecords.get(overAllPosition), overAllPosition, -1, -1, itemViewHolder);
                    }
                }
                // The long press is always consumed, whether or not an action ran.
                return true;
            }
        });

        // On the bulk-action screen the checkbox column is animated to checkBoxWidth only when
        // animateCheckBox is set. Otherwise it keeps its inflated state.
        if (zcReport.isBulkActionScreen()) {
            if (animateCheckBox) {
                MobileUtil.runVisibilityAnimation(itemViewHolder.checkBoxContainer, checkBoxWidth, false);
            }
        } else {
            // Outside bulk mode the container stays visible because it hosts the record-menu
            // child. The close animation runs only when returning from bulk mode with animation
            // on.
            itemViewHolder.checkBoxContainer.setVisibility(View.VISIBLE);

            if (MobileUtil.isBulkActionToRecordListing && animateCheckBox) {
                MobileUtil.runCloseAnimation(itemViewHolder.checkBoxContainer, checkBoxWidth);
            }
        }
        return itemViewHolder;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parentViewGrup, int headerItemIndex) {
        View view = LayoutInflater.from(parentViewGrup.getContext()).inflate(R.layout.group_by_title_layout, parentViewGrup, false);
        // Tag 1 marks header rows; item and footer rows carry tag 2.
        view.setTag(1);
        view.setBackgroundColor(Color.parseColor("#efefef"));
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        headerViewHolder.groupbyHeaderTextView.setTextColor(groupHeaderTextColor);
        // Header rows take no clicks.
        headerViewHolder.itemView.setOnClickListener(null);
        return headerViewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {
        HeaderViewHolder headerViewHold = (HeaderViewHolder) holder;
        // The title is built from the report and groups for this section index.
        String textToDisplay = MobileUtil.getTitle(zcReport, zcGroups, sectionIndex, context, true);
        headerViewHold.groupbyHeaderTextView.setText(textToDisplay);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int overAllPosition, int sectionIndex, int positionInSection) {
        // Any stale or out-of-range index returns silently instead of throwing. This matters for
        // the posted rebind in updateViewPositionToNotitySelection.
        if (holder == null || sectionIndex < 0 || sectionIndex >= zcGroups.size() || (positionInSection < 0 || positionInSection >= zcGroups.get(sectionIndex).getGroupRecords().size())) {
            return;
        }
        ZCRecord zcRecord = zcGroups.get(sectionIndex).getGroupRecords().get(positionInSection);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        setFieldValuesInView(itemViewHolder, zcRecord);
        // The record menu is wired only when quick-view menu actions exist and bulk mode is off.
        // These are the same conditions under which setFieldValuesInView shows ViewSwitcher child
        // 0.
        if (zcReport.isRecordMenuActionsForQuickViewAvailable() && !zcReport.isBulkActionScreen()) {
            setClickListenerForRecordMenuLayout(itemViewHolder, overAllPosition, sectionIndex, positionInSection, zcRecord);
        }
    }

    @Override
    public void onBindNonGroupByItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || (position < 0 || position >= zcRecords.size())) {
            return;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        setFieldValuesInView(itemViewHolder, zcRecords.get(position));
        if (zcReport.isRecordMenuActionsForQuickViewAvailable() && !zcReport.isBulkActionScreen()) {
            setClickListenerForRecordMenuLayout(itemViewHolder, position, -1, -1, zcRecords.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parentViewGrup, int footerItemIndex) {
        // Each call wraps the same footer view instance.
        return new FooterViewHolder(loadMoreFooterView);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Keep the footer aligned with the horizontally scrolled rows
        viewHolder.itemView.setTranslationX(tableRecyclerView.getTranslateXValue());
    }

    @Override
    public boolean isLoadMoreFooterEnabled() {
        return !(zcReport.isLastReached()); // If Last Value is already reached, then no need to show not display load more
    }


    /**
     * Inflates a row and appends one cell per column to parentlinLayout in fieldList order. Audio,
     * video and file columns get a TextView for the file name. Image fields get a LinearLayout
     * holding a placeholder image. Subforms get an empty vertical LinearLayout that is filled at
     * bind time. Any other column gets a TextView.
     */
    private View getContentView(int position, ViewGroup parentViewGroup) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.record_item_table_report, parentViewGroup, false);

        LinearLayout parentLinLayout = (LinearLayout) rowView.findViewById(R.id.parentlinLayout);

        View view;
        for (int i = 0; i < fieldList.size(); i++) {
            ZCColumn zcField = fieldList.get(i);
            if (zcField.getType().equals(ZCFieldType.AUDIO) || zcField.getType().equals(ZCFieldType.VIDEO) || zcField.getType().equals(ZCFieldType.FILE_UPLOAD)) {
                TextView textview = new TextView(context);
                view = textview;
                textview.setTextColor(Color.BLACK);
                textview.setTextSize(reportTextSize);
            } else if (ZCFieldType.isImageField(zcField.getType())) {
                ImageView imgView = new ImageView(context);
                imgView.setAdjustViewBounds(true);
                int sixtyfourDP = MobileUtil.dp2px(64, context);
                // Signature cells are 80dp wide and other image cells 64dp; both are 64dp high.
                LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(zcField.getType().equals(ZCFieldType.SIGNATURE) ? MobileUtil.dp2px(80, context) : sixtyfourDP, sixtyfourDP);
                imgView.setLayoutParams(imgLayoutParams);

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setBaselineAligned(false);
                linearLayout.addView(imgView);
                view = linearLayout;
                // Any image column raises the whole row's minimum height to 104dp; the check skips
                // setting a value that is already in place.
                if (ViewCompat.getMinimumHeight(rowView) != MobileUtil.dp2px(104, context)) {
                    rowView.setMinimumHeight(MobileUtil.dp2px(104, context));
                }

            } else if (ZCFieldType.SUB_FORM.equals(zcField.getType())) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setBaselineAligned(false);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                view = linearLayout;
            } else {
                TextView textview = new TextView(context);
                view = textview;
                textview.setTextColor(Color.BLACK);
                textview.setTextSize(reportTextSize);
            }
            // Width and minimum width are both fixed to the column width, so cells in every row
            // line up under the same column.
            view.setLayoutParams(new LinearLayout.LayoutParams(widthList.get(i), ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setMinimumWidth(widthList.get(i));

            // Photo and signature cells get 5dp vertical padding. All other cells get only the
            // 10dp horizontal padding.
            if (ZCFieldType.isPhotoField(zcField.getType()) || zcField.getType().equals(ZCFieldType.SIGNATURE)) {
                int imageViewPadding = MobileUtil.dp2px(5, context);
                view.setPadding(padding, imageViewPadding, padding, imageViewPadding);
            } else {
                view.setPadding(padding, 0, padding, 0);
            }

            // The tag is what onCreateItemViewHolder uses to find this cell.
            view.setTag(zcField.getFieldName());
            parentLinLayout.addView(view);
        }
        // When the columns are narrower than the screen, the row is stretched to the display width
        // so its background spans the screen.
        if (totalWidth < display.getWidth()) {
            rowView.setMinimumWidth(display.getWidth());
        }
        rowView.setTag(2);
        return rowView;
    }

    /**
     * Shows the menu button only when the record has at least one menu action. A tap opens the
     * more-actions dialog with the position, section and row, which are -1 and -1 in flat mode, so
     * the handler can find the record again.
     */
    private void setClickListenerForRecordMenuLayout(ItemViewHolder holder, final int position, final int sectionIndex, final int rowIndex, final ZCRecord zcRecord) {
        if (zcRecord != null && zcRecord.getRecordMenuAction() != null && zcRecord.getRecordMenuAction().getActions().size() > 0) {
            holder.recordMenuLayout.setVisibility(View.VISIBLE);
            if (holder.recordMenuLayout != null) {
                holder.recordMenuLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobileUtil.setMoreActionsDialog((Activity) context, zcRecord.getRecordMenuAction(), 0, position, sectionIndex, rowIndex, null, zcReport, false, zcViewInterface);
                    }
                });
            }
        } else {
            // INVISIBLE keeps the button's space, so rows with and without menus stay aligned.
            holder.recordMenuLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebinds a possibly recycled row: checkbox state, which switcher child shows, background, and
     * then each column's cell. Every branch sets a value, so no state from the previous record is
     * left behind in these parts.
     */
    private void setFieldValuesInView(ItemViewHolder itemViewHolder, ZCRecord zcRecord) {
        itemViewHolder.tableCheckBox.setChecked(zcRecord.isSelected());
        if (zcReport.isRecordMenuActionsForQuickViewAvailable() && !zcReport.isBulkActionScreen()) {
            // Child 0 is shown when the record menu is available and child 1 otherwise; the checks
            // avoid switching to the child already shown.
            if (itemViewHolder.checkBoxContainer.getDisplayedChild() != 0) {
                itemViewHolder.checkBoxContainer.setDisplayedChild(0);
            }
        } else {
            if (itemViewHolder.checkBoxContainer.getDisplayedChild() != 1) {
                itemViewHolder.checkBoxContainer.setDisplayedChild(1);
            }
        }
        // Background priority: selected uses the bulk colour, otherwise opened-in-summary uses the
        // summary colour, otherwise white.
        if (zcRecord.isSelected()) {
            itemViewHolder.itemView.setBackgroundColor(bulkSelectionColor);
            itemViewHolder.tableCheckBox.setBackgroundColor(bulkSelectionColor);
        } else {
            if(zcRecord.isOpenedInRecordSummary()){
                itemViewHolder.itemView.setBackgroundColor(summaryRecordSelectionColor);
                itemViewHolder.tableCheckBox.setBackgroundColor(summaryRecordSelectionColor);
            }
            else {
                itemViewHolder.itemView.setBackgroundColor(Color.WHITE);
                itemViewHolder.tableCheckBox.setBackgroundColor(Color.WHITE);
            }
        }

        List<ZCRecordValue> fieldValuesToDisplay = new ArrayList<>();
        // With exactly one quick-view datablock, only values named in that datablock are
        // candidates, collected in the datablock's field order. Otherwise every record value is a
        // candidate.
        if (zcReport.isLayoutsTagFound() && zcReport.getQuickViewDatablocksList().size() == 1) {
            ZCDatablock datablock = zcReport.getQuickViewDatablocksList().get(0);
            List<String> fields = datablock.getDatablockFieldsStringList();
            for (int i = 0; i < fields.size(); i++){
                String name = fields.get(i);
                // Takes the first value whose field name matches and stops searching.
                for (int j = 0; j < zcRecord.getValues().size(); j++){
                    ZCRecordValue value = zcRecord.getValues().get(j);
                    com.zoho.creator.framework.model.components.form.ZCField field = value.getField();
                    if (field.getFieldName().equals(name)) {
                        fieldValuesToDisplay.add(value);
                        break;
                    }
                }
            }
        } else {
            fieldValuesToDisplay = zcRecord.getValues();
        }
        ZCRecordValue zcRecordValue = null;
        // Each column searches the candidates for a value with its field name. A column with no
        // match is skipped, and its cell is left as it is.
        for (int i = 0; i < fieldList.size(); i++) {
            zcRecordValue = null;

            for (int j = 0; j < fieldValuesToDisplay.size(); j++) {
                if (fieldValuesToDisplay.get(j).getField().getFieldName().equals(fieldList.get(i).getFieldName())) {
                    zcRecordValue = fieldValuesToDisplay.get(j);
                    break;
                }
            }
            if (zcRecordValue == null) {
                continue;
            }

            // The same index i works here because viewsList was filled in fieldList order.
            View view = itemViewHolder.viewsList.get(i);

            if (zcRecordValue.getField().getType().equals(ZCFieldType.AUDIO) || zcRecordValue.getField().getType().equals(ZCFieldType.VIDEO) || zcRecordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD)) {
                // Shows only the file name. "a/b/123_report.pdf" becomes "123_report.pdf" after
                // the last '/', then "report.pdf" after the first '_'. With no '/' or no '_', the
                // index is -1+1 = 0, so the string is kept whole.
                String urlpartToRemove = zcRecordValue.getDisplayValue().substring(zcRecordValue.getDisplayValue().lastIndexOf("/") + 1);
                urlpartToRemove = urlpartToRemove.substring(urlpartToRemove.indexOf("_") + 1);
                if (view instanceof TextView) {
                    ((TextView) view).setText(urlpartToRemove);
                }
            } else if (ZCFieldType.isImageField(zcRecordValue.getField().getType())) {
                // The raw value may list several images separated by ", ", and empty pieces are
                // dropped. "x.png, , y.png" splits to "x.png", "", "y.png" and keeps two.
                String[] imgUrlArray = zcRecordValue.getValue().split(", ");
                ArrayList<String> imgUrlArrList = new ArrayList<>();
                for (String imgUrl : imgUrlArray) {
                    if (imgUrl != null && imgUrl.length() > 0) {
                        imgUrlArrList.add(imgUrl);
                    }
                }

                imgUrlArray = imgUrlArrList.toArray(new String[imgUrlArrList.size()]);
                LinearLayout imgLinLayout = (LinearLayout) view;
                imgLinLayout.setOrientation(LinearLayout.VERTICAL);
                // Clears the placeholder from creation and any images from an earlier bind, then
                // adds one ImageView per resolvable URL.
                imgLinLayout.removeAllViews();
                for (int j = 0; j < imgUrlArray.length; j++) {
                    // A null URL skips that image.
                    String url = MobileUtil.getPhotoAndSignatureFieldURL(imgUrlArray[j], zcRecordValue.getField(), appOwner, appLinkName, compName);
                    if (url != null) {
                        ImageView imgView = new ImageView(context);
                        imgView.setAdjustViewBounds(true);
                        int sixtyfourDP = MobileUtil.dp2px(64, context);
                        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(zcRecordValue.getField().getType().equals(ZCFieldType.SIGNATURE) ? MobileUtil.dp2px(80, context) : sixtyfourDP, sixtyfourDP);
                        // Images after the first get a 10dp top gap.
                        if (j > 0) {
                            imgLayoutParams.setMargins(0, MobileUtil.dp2px(10, context), 0, 0);
                        }
                        imgView.setLayoutParams(imgLayoutParams);
                        imgLinLayout.addView(imgView);
                        // Picasso loads the image asynchronously, sized to the cell; onlyScaleDown
                        // stops small images from being enlarged.
                        MobileUtil.getPicassoInstance().load(url).resize(zcRecordValue.getField().getType().equals(ZCFieldType.SIGNATURE) ? MobileUtil.dp2px(80, context) : MobileUtil.dp2px(64, context), MobileUtil.dp2px(64, context)).onlyScaleDown().into(imgView);
                    }
                }
            } else if (ZCFieldType.SUB_FORM.equals(zcRecordValue.getField().getType())) {
                // A subform with no entry map leaves the cell unchanged.
                if (view instanceof LinearLayout && zcRecordValue.getSubformEntriesKeyValueList() != null) {
                    String textValue = "";
                    LinearLayout subFormLinLayout = (LinearLayout) view;
                    boolean isImageSubform = false;
                    Set<Map.Entry<Long, String>> subformValueEntries = zcRecordValue.getSubformEntriesKeyValueList().entrySet();
                    Iterator<Map.Entry<Long, String>> iterator = subformValueEntries.iterator();
                    // A single entry containing "<img" switches the whole cell to HTML rendering
                    // in a WebView.
                    while (iterator.hasNext()) {
                        String textDataInSubform = iterator.next().getValue();
                        if (textDataInSubform.contains("<img")) {
                            isImageSubform = true;
                            break;
                        }
                    }
                    // Joins the entries: the first one stands alone, and each later one is
                    // preceded by a blank line, plus "<br></br>" in HTML mode. Text entries "A"
                    // and "B" give "A\n\nB". The text is trimmed after each step.
                    for (Map.Entry<Long, String> entry : subformValueEntries) {
                        String textData = entry.getValue();
                        if (textValue.isEmpty()) {
                            textValue = ZCViewUtil.getFilUploadUrlForSubformImageValue(textData, zcReport, zcRecord, 64, isImageSubform);
                        } else {
                            if (isImageSubform) {
                                textValue += "<br></br>";
                            }
                            textValue += "\n\n" + ZCViewUtil.getFilUploadUrlForSubformImageValue(textData, zcReport, zcRecord, 64, isImageSubform);
                        }
                        textValue = textValue.trim();
                    }
                    if (isImageSubform) {
                        // HTML mode wraps the content in a body with zero margin and a small top
                        // padding.
                        textValue = "<body style=\"margin:0; padding-top:5\">" + textValue + "</body>";
                    }
                    // A subform cell holds at most one child, created on first bind; later binds
                    // reuse it when it suits the content, otherwise it is replaced.
                    View textFormatterView = subFormLinLayout.getChildAt(0);
                    // A child of the wrong kind, such as a TextView when HTML is now needed, is
                    // removed so a matching one is created below.
                    if (textFormatterView != null && isImageSubform != (textFormatterView instanceof WebView)) {
                        subFormLinLayout.removeAllViews();
                        textFormatterView = null;
                    }
                    if (textFormatterView != null) {
                        if (!isImageSubform && textFormatterView instanceof TextView) {
                            ((TextView) textFormatterView).setText(MobileUtil.getFormattedText(textValue, zcRecordValue, null, context, false, 0, true));
                        } else if (textFormatterView instanceof WebView) {
                            WebView webView = (WebView) textFormatterView;
                            webView.loadDataWithBaseURL("", textValue, "text/html", "UTF-8", "");
                        }
                    } else if (!textValue.isEmpty()) {
                        if (!isImageSubform) {
                            TextView textView = new TextView(context);
                            textView.setTextSize(reportTextSize);
                            textView.setTextColor(Color.BLACK);
                            subFormLinLayout.addView(textView);
                            textView.setText(MobileUtil.getFormattedText(textValue, zcRecordValue, null, context, false, 0, true));
                        } else if (isImageSubform) {
                            WebView webView = new WebView(context);
                            // The WebView is made non-focusable, so it does not take focus inside
                            // the row.
                            webView.setFocusable(false);
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public WebResourceResponse shouldInterceptRequest(WebView view, String requestedUrl) {
                                    WebResourceResponse response = null;
                                    try {
                                        // When OAuth or a portal ID is active, resource requests
                                        // go through MobileUtil's interceptor; otherwise the
                                        // default handling applies. Any exception is logged and
                                        // null is returned, which lets the WebView load the
                                        // request itself.
                                        if (ZOHOCreator.oAuthImplementationEnabled || ZOHOCreator.getPortalID() != 0) {
                                            response = MobileUtil.shouldInterceptRequestMethod(view, requestedUrl);
                                        } else {
                                            response = super.shouldInterceptRequest(view, requestedUrl);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return (response);
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Links open in a separate web view activity, and returning
                                    // true keeps this cell's WebView from navigating. The context
                                    // must be an AppCompatActivity.
                                    MobileUtil.callWebViewActivity((AppCompatActivity) context, url, -1, null, "New window");
                                    return (true);
                                }

                            });
                            webView.setVerticalScrollBarEnabled(false);
                            webView.setHorizontalScrollBarEnabled(false);
                            // The empty base URL means that relative links in the HTML have no
                            // base to resolve against.
                            webView.loadDataWithBaseURL("", textValue, "text/html", "UTF-8", "");
                            subFormLinLayout.addView(webView);
                        }
                    }
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setText(MobileUtil.setTextProperty(zcRecordValue, null, context, view, false));
            }
        }
    }

    /**
     * Builds an image view with the same sizing as the bind loop, always with the 10dp top margin.
     */
    private ImageView getImageView(ZCFieldType fieldType) {
        ImageView imgView = new ImageView(context);
        imgView.setAdjustViewBounds(true);
        int sixtyfourDP = MobileUtil.dp2px(64, context);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(fieldType.equals(ZCFieldType.SIGNATURE) ? MobileUtil.dp2px(80, context) : sixtyfourDP, sixtyfourDP);
        imgLayoutParams.setMargins(0, MobileUtil.dp2px(10, context), 0, 0);
        imgView.setLayoutParams(imgLayoutParams);
        return imgView;
    }


    @Override
    public boolean isGroupByFlow() {
        // The report's grouping flag decides between sectioned and flat rendering everywhere in
        // the adapter.
        return zcReport.isGrouped();
    }

    /**
     * Replaces the adapter's own lists: records and groups come from the currently stored
     * zcReport, so that report must be set first. Widths and columns come from the arguments. No
     * change notification is sent here.
     */
    public void setData(int totalWidth, List<Integer> widthList, List<ZCColumn> fieldList) {
        this.totalWidth = totalWidth;
        zcRecords.clear();
        zcGroups.clear();
        this.widthList.clear();
        this.fieldList.clear();
        this.zcRecords.addAll(zcReport.getRecords());
        this.zcGroups.addAll(zcReport.getGroups());
        this.widthList.addAll(widthList);
        this.fieldList.addAll(fieldList);
    }

    public void setData(ZCReport zcReport, int totalWidth, List<Integer> widthList, List<ZCColumn> fieldList) {
        // Stored before anything else because resetRecordSelectedState and the overload below both
        // read zcReport.
        this.zcReport = zcReport;
        // This runs against the lists as they stand before the copy below, that is, the records
        // already held.
        resetRecordSelectedState();
        appOwner = zcReport.getAppOwner();
        appLinkName = zcReport.getAppLinkName();
        compName = zcReport.getComponentLinkName();
        setData(totalWidth, widthList, fieldList);
    }


    /**
     * Tap handling. Outside bulk mode, a present, non-DO_NOTHING action set with at least one
     * action either runs its first action directly or opens a dialog listing the actions. In bulk
     * mode the tap toggles the record's selection instead.
     */
    private void performOnClickOperations(ZCRecord zcRecord, int position, int sectionIndex, int rowIndex, ItemViewHolder itemViewHolder) {
        if (!zcReport.isBulkActionScreen()) {
            if (zcRecord.getOnTapRecordAction() != null && zcRecord.getOnTapRecordAction().getRecordActionType() != ZCRecordActionType.DO_NOTHING && zcRecord.getOnTapRecordAction().getActions().size() > 0) {
                // Runs directly when the type is SHOW_HEADER_OR_PERFORM_ACTION, or when the only
                // action is a custom action. For example, one CUSTOM_ACTION runs at once, while
                // two actions of another type open the dialog.
                if (zcRecord.getOnTapRecordAction().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION || (zcRecord.getOnTapRecordAction().getActions().size() == 1 && zcRecord.getOnTapRecordAction().getActions().get(0).getType() == ZCActionType.CUSTOM_ACTION)) {
                    if (zcRecord.getOnTapRecordAction().getActions().get(0).getType() == ZCActionType.CUSTOM_ACTION) {
                        // Custom actions take the extra trailing true argument; other actions use
                        // the shorter overload.
                        MobileUtil.executeAction((Activity) context, zcRecord.getOnTapRecordAction().getActions().get(0), position, sectionIndex, rowIndex, null, zcReport, false, zcViewInterface,true);
                    } else {
                        MobileUtil.executeAction((Activity) context, zcRecord.getOnTapRecordAction().getActions().get(0), position, sectionIndex, rowIndex, null, zcReport, false, zcViewInterface);
                    }
                } else {
                    MobileUtil.setMoreActionsDialog((Activity) context, zcRecord.getOnTapRecordAction(), 0, position, sectionIndex, rowIndex, null, zcReport, false, zcViewInterface);
                }
            }
        } else {
            ZCAction bulkAction = zcReport.getBulkAction();
            // When the bulk action is a custom action with criteria, a record that fails the
            // criteria cannot be selected or deselected.
            if (bulkAction != null && bulkAction.getType() == ZCActionType.CUSTOM_ACTION) {
                ZCAction relatedCustomAction = zcReport.getRelatedCustomActionForAction(bulkAction);
                if (relatedCustomAction != null && relatedCustomAction.isCriteriaSet()) {
                    if (!zcRecord.isRecordSatisfyCriteriaForCustomActionsWithCriteria(relatedCustomAction)) {
                        return;
                    }
                }
            }
            // Deselecting restores the same summary or white background that setFieldValuesInView
            // would choose.
            if (zcRecord.isSelected()) {

                if(zcRecord.isOpenedInRecordSummary()){
                    itemViewHolder.itemView.setBackgroundColor(summaryRecordSelectionColor);
                    itemViewHolder.tableCheckBox.setBackgroundColor(summaryRecordSelectionColor);
                }else {
                    itemViewHolder.itemView.setBackgroundColor(Color.WHITE);
                    itemViewHolder.tableCheckBox.setBackgroundColor(Color.WHITE);
                }
                zcRecord.setSelected(false);
            } else {
                itemViewHolder.itemView.setBackgroundColor(bulkSelectionColor);
                itemViewHolder.tableCheckBox.setBackgroundColor(bulkSelectionColor);
                zcRecord.setSelected(true);
            }
            if (zcViewInterface != null) {
                // Passes the new selection state, so the listener can adjust the selected count up
                // or down.
                zcViewInterface.updateRecordCountForBulkAction(zcRecord.isSelected());
            }
            itemViewHolder.tableCheckBox.setChecked(zcRecord.isSelected());
        }
    }

    /**
     * Long-press handling follows the same checks as a tap. SHOW_HEADER_OR_PERFORM_ACTION runs the
     * first action; other types open the dialog. Nothing happens in bulk mode.
     */
    private void performOnLongClickOperations(ZCRecord zcRecord, int position, int sectionIndex, int rowIndex, ItemViewHolder itemViewHolder) {
        if (zcReport != null && !zcReport.isBulkActionScreen()) {
            if (zcRecord.getOnLongPressRecordAction() != null && zcRecord.getOnLongPressRecordAction().getRecordActionType() != ZCRecordActionType.DO_NOTHING && zcRecord.getOnLongPressRecordAction().getActions().size() > 0) {
                if (zcRecord.getOnLongPressRecordAction().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION) {
                    MobileUtil.executeAction((Activity) context, zcRecord.getOnLongPressRecordAction().getActions().get(0), position, sectionIndex, rowIndex, null, zcReport, false, zcViewInterface);
                } else {
                    MobileUtil.setMoreActionsDialog((Activity) context, zcRecord.getOnLongPressRecordAction(), 0, position, sectionIndex, rowIndex, null, zcReport, false, zcViewInterface);
                }
            }
        }
    }

    /**
     * Holds the group title view, styled with the normal text style once at creation.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ProximaNovaTextView groupbyHeaderTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            groupbyHeaderTextView = (ProximaNovaTextView) itemView.findViewById(R.id.groupby_header_title);
            groupbyHeaderTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
        }
    }

    /**
     * Tagged 2 like item rows, so only headers carry tag 1.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(2);

        }
    }


    /**
     * Caches the cells and controls of a row so binding avoids repeated lookups. viewsList is
     * filled in column order by onCreateItemViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected List<View> viewsList = new ArrayList<>();
        protected CheckBox tableCheckBox;
        protected ViewSwitcher checkBoxContainer;
        protected View recordMenuLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            viewsList.clear();
            tableCheckBox = (CheckBox) itemView.findViewById(R.id.table_report_bulkaction_checkbox);
            checkBoxContainer = (ViewSwitcher) itemView.findViewById(R.id.checkbox_container);
            // The record-menu button view that setClickListenerForRecordMenuLayout shows or hides.
            recordMenuLayout = itemView.findViewById(R.id.tablet_record_menu_view);
        }

    }

    /**
     * Set this before rows are created; rows that already exist are not re-animated.
     */
    public void setAnimateCheckbox(boolean animateCheckbox) {
        this.animateCheckBox = animateCheckbox;
    }

    /**
     * Unchecks and whitens the row only when its checkbox is checked. The record's own selected
     * flag is not changed here.
     */
    public void updateCheckedState(ItemViewHolder groupViewHolder) {
        if (groupViewHolder.tableCheckBox.isChecked()) {
            groupViewHolder.tableCheckBox.setBackgroundColor(Color.WHITE);
            groupViewHolder.itemView.setBackgroundColor(Color.WHITE);
            groupViewHolder.tableCheckBox.setChecked(false);
        }

    }

    @Override
    public long getItemId(int position) {
        // Each row's ID is its adapter position.
        return position;
    }


    /**
     * Clears the selected flag on every record held: group records in grouped mode, flat records
     * otherwise.
     */
    public void resetRecordSelectedState() {
        if (isGroupByFlow()) {
            for (int i = 0; i < zcGroups.size(); i++) {
                List<ZCRecord> groupRecords = zcGroups.get(i).getGroupRecords();
                for (int j = 0; j < groupRecords.size(); j++) {
                    ZCRecord zcRecord = groupRecords.get(j);
                    zcRecord.setSelected(false);
                }
            }
        } else {
            for (int i = 0; i < zcRecords.size(); i++) {
                ZCRecord zcRecord = zcRecords.get(i);
                zcRecord.setSelected(false);
            }
        }
    }

    /**
     * Refreshes one visible row after its selection changed elsewhere. In grouped mode the group
     * and record indices are mapped to an adapter position first. The rebind reads the record's
     * own selected flag.
     */
    public void updateViewPositionToNotitySelection(final boolean isRecordSelected, final int overallPosition, final int groupIndex, final int recordIndex) {
        int viewHolderPosition = overallPosition;
        if (isGroupByFlow())
            viewHolderPosition = getOverAllPositionForGroupByFlow(groupIndex, recordIndex);
        final int finalViewHolderPosition = viewHolderPosition;
        // Posted so the lookup runs after the current layout pass. A row that is not on screen by
        // then is skipped.
        tableRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = tableRecyclerView.findViewHolderForAdapterPosition(finalViewHolderPosition);
                if (finalViewHolderPosition == -1 || viewHolder == null || !(viewHolder instanceof ItemViewHolder)) {
                    return;
                }
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                if (isGroupByFlow()) {
                    onBindItemViewHolder(itemViewHolder, finalViewHolderPosition, groupIndex, recordIndex);
                } else {
                    // Flat mode rebinds with the original position, which is the index into
                    // zcRecords.
                    onBindNonGroupByItemViewHolder(itemViewHolder, overallPosition);
                }
            }
        });
    }

    /**
     * Indexes the flat list directly and throws for an out-of-range position.
     */
    public ZCRecord getRecord(int position) {
        return zcRecords.get(position);
    }

    /**
     * Throws for an out-of-range section or row index.
     */
    public ZCRecord getRecord(int sectionIndex, int rowIndex) {
        return zcGroups.get(sectionIndex).getGroupRecords().get(rowIndex);
    }

}
