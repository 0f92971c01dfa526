/*
 * Loads the report behind one datablock of a record summary in the background, then builds that
 * block's views on the UI thread. doInBackground uses the parent report for a native block. For a
 * related-report block it reads a per-record cached report from the parent, or fetches one and
 * caches it. onPostExecute turns the chosen report into header cells. It then adds one layout per
 * record: either a two-column label/value TableLayout or a custom ZML layout, with dividers and
 * empty or error texts. insertRowIntoTable and createView choose a value view by field type.
 * getRowForPrint and createViewForPrint build rows for printing, with sizes scaled by the print
 * ratios, and can block until subform images are downloaded.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.w3c.dom.Node;

/**
 * The String parameters of execute are never read; the result is the report whose records and
 * columns fill the block, or null when there is nothing to show or the fetch failed.
 */
public class RelatedViewDownloaderTask extends AsyncTask<String, Void, ZCReport> {
    private static final int LAYOUT_TYPE_ONE = 1;
    private static final int LAYOUT_TYPE_THREE = 3;
    private static final int LAYOUT_TYPE_TWO = 2;
    private ZCActionBarActivity mActivity;
    /**
     * Display density, multiplied with every dp constant below to get pixels; for example 28dp at
     * density 3.0 gives 84px.
     */
    private float scale;
    private LinearLayout datablockSingleItemLinearLayout;
    private LayoutInflater inflater;
    private Display display;
    private List<ViewGroup.LayoutParams> layoutOneParamsList;
    private Context context;
    private ZCRecord record;
    private Fragment frag;
    private RelativeLayout parentViewsProgressBarLayout;
    private HashMap<ZCField, String> hrefStrings = new HashMap<>();
    /**
     * When true, table widths come from the container's measured width instead of the screen, and
     * each row's column params are reported to bottomSummaryViewObserver.
     */
    private boolean isBottomSummaryView = false;
    private static final boolean USE_NATIVE_VIEW_FOR_SUBFORM_PRINT = true;
    /**
     * When true, onPostExecute builds nothing, and the print builders switch to native image
     * layouts and scaled sizes.
     */
    private boolean isFromPrint;
    /**
     * Multiplier for print text sizes, paddings and minimum heights; both ratios default to 1,
     * which leaves the on-screen sizes unchanged.
     */
    private double printWidthRatio;
    private double printHeightRatio;
    /**
     * Forwarded to the ZML layout builder for each record built with a custom layout.
     */
    private int recordPosition;
    /**
     * Passed on to every media view built from MobileUtil.getViewForMediaField.
     */
    private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
    private BottomSummaryViewObserver bottomSummaryViewObserver;

    /**
     * In offline mode, auto-number and section fields are left out of the header cells, so they
     * get no table rows.
     */
    private boolean offline;

    /**
     * Parent report; it also holds the cache of related reports, keyed by view ID and record ID.
     */
    private ZCReport zcReport;
    private ZCDatablock datablock;
    /**
     * Report whose columns and records feed this block. It is set by doInBackground, by
     * setDatablockView, or up front by the second constructor.
     */
    private ZCReport datablockView;

    ZCRecordAction buttonAction;


    /**
     * Used when building on screen. The context is cast to ZCActionBarActivity, so it must be that
     * activity. The observer may be null, which leaves isBottomSummaryView false. init runs last
     * because it reads mActivity.
     */
    public RelatedViewDownloaderTask(LinearLayout datablockSingleItemLinearLayout, Context context, ZCDatablock datablock, ZCReport zcReport, ZCRecord record, boolean offline, Fragment frag, int recordPosition, BottomSummaryViewObserver bottomSummaryViewObserver, ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper) {
        this.datablockSingleItemLinearLayout = datablockSingleItemLinearLayout;
        this.context = context;
        this.mActivity = (ZCActionBarActivity) context;
        this.datablock = datablock;
        this.zcReport = zcReport;
        this.record = record;
        this.offline = offline;
        this.frag = frag;
        this.recordPosition = recordPosition;

        isFromPrint = false;
        printWidthRatio = printHeightRatio = 1;
        // Both observer fields are set only here, so any code that notifies the observer must
        // first check isBottomSummaryView.
        if (bottomSummaryViewObserver != null) {
            this.bottomSummaryViewObserver = bottomSummaryViewObserver;
            this.isBottomSummaryView = bottomSummaryViewObserver.isBottomSummaryView();
        }

        this.onPostFileDownloadActionsHelper = onPostFileDownloadActionsHelper;

        init();
    }

    /**
     * Used for print rows. The container stays null, so onPostExecute adds nothing, and
     * datablockView starts as the parent report. The observer and the file-download helper stay
     * null, and the print ratios stay 0 until setPrintProperties is called.
     */
    public RelatedViewDownloaderTask(ZCActionBarActivity mActivity, ZCRecord record, Fragment frag, ZCReport zcReport, ZCDatablock datablock) {

        this.datablock = datablock;
        this.mActivity = mActivity;
        this.context = mActivity.getApplicationContext();
        this.record = record;
        this.frag = frag;
        this.zcReport = zcReport;
        this.datablockView = this.zcReport;
        init();

    }

    /**
     * Caches the inflater, the density and the default display from the activity; it must run
     * after mActivity is assigned.
     */
    private void init() {
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        scale = mActivity.getResources().getDisplayMetrics().density;
        display = mActivity.getWindowManager().getDefaultDisplay();
    }


    /**
     * Runs off the UI thread. The ISCRMCHOICES intent flag skips loading entirely, and
     * onPostExecute then builds the table from the record's own values.
     */
    @Override
    protected ZCReport doInBackground(String... strings) {

        if(mActivity.getIntent().getBooleanExtra("ISCRMCHOICES",false)){
            return null;
        }

        // Block type 2 is a related datablock whose report is fetched per record and cached in the report
        if (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT) {
            // The cache key joins the view ID and the record ID; for example, view 12 and record
            // 34 give "12_34". The same key is used for the lookup, the insert and the read below.
            if (!zcReport.getRelatedDatablocksViewMap().containsKey(datablock.getViewID() + "_" + record.getRecordId())) {
                try {
                    // The last argument tells the fetch whether the network is reachable. A
                    // ZCException leaves datablockView as it was, which is null for the first
                    // constructor.
                    this.datablockView = ZOHOCreator.getReportForRelatedDatablock(zcReport, datablock.getViewID(), record.getRecordId(), datablock.getIdentifier(), MobileUtil.isNetworkAvailable(mActivity));
                } catch (ZCException e) {
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Only a non-null report is cached, so a failed fetch is tried again the next time
                // this block is built; a null return makes onPostExecute show the error text.
                if (datablockView != null) {
                    zcReport.addViewIntoRelatedDatablocksViewMap(datablock.getViewID() + "_" + record.getRecordId(), datablockView);
                }
                return datablockView;
            } else {
                datablockView = zcReport.getRelatedDatablocksViewMap().get(datablock.getViewID() + "_" + record.getRecordId());
                return datablockView;
            }
        } else if (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_NATIVE) {
            // A native block shows fields of the parent report itself, so no fetch is needed.
            datablockView = zcReport;
            return datablockView;
        }
        // Any other block type yields null, which ends in the error text.
        return null;
    }

    /**
     * Replaces the report used for the global-search ID check and for binding record values into
     * ZML layouts.
     */
    public void setDatablockView(ZCReport datablockView) {
        this.datablockView = datablockView;
    }

    /**
     * Runs on the UI thread with the report from doInBackground. It does nothing for print tasks
     * or when there is no container to fill.
     */
    @Override
    protected void onPostExecute(ZCReport relatedDataBlockView) {
        if (!isFromPrint && datablockSingleItemLinearLayout != null) {

            // Picks the datablock that lists the fields: the first detail-view datablock of a
            // related report, or the native datablock itself.
            ZCDatablock datablockFromView = null;
            if (relatedDataBlockView != null) {
                if (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT) {
                    if (relatedDataBlockView.getDetailViewDatablocksList().size() > 0) {
                        datablockFromView = relatedDataBlockView.getDetailViewDatablocksList().get(0);
                    }
                } else if (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_NATIVE) {
                    datablockFromView = datablock;
                }
                // A related report without detail-view datablocks ends here, before the progress
                // bar is hidden.
                if (datablockFromView == null) {
                    return;
                }


                // Each field name of the datablock is resolved against the report's columns. Names
                // with no column or no type produce no cell, so the header list can be shorter
                // than the field list.
                final List<ZCCell> datablocskHeaderList = new ArrayList<>();
                for (int j = 0; j < datablockFromView.getDatablockFieldsStringList().size(); j++) {
                    String header = datablockFromView.getDatablockFieldsStringList().get(j);
                    ZCField headerField;
                    if (relatedDataBlockView != null) {
                        headerField = relatedDataBlockView.getColumn(header);
                    } else {
                        headerField = null;
                    }
                    if (headerField != null) {
                        if (headerField.getType() != null) {
                            ZCFieldType fieldType = headerField.getType();
                            // Offline, auto-number and section fields are skipped before a cell is
                            // made, so they never reach the table.
                            if (offline && (fieldType.equals(ZCFieldType.AUTO_NUMBER) || fieldType.equals(ZCFieldType.SECTION))) {
                                continue;
                            }
                            // A cell keeps the field's type constant, its display name and its
                            // field name; insertRowIntoTable later matches record values by that
                            // name.
                            ZCCell cell = fieldType != null ? new ZCCell(headerField.getType().getFieldTypeIntegerConstant(), headerField.getDisplayName(), headerField.getFieldName())
                                    : new ZCCell(-1, headerField.getDisplayName(), headerField.getFieldName());
                            datablocskHeaderList.add(cell);
                        }
                    }
                }

                // Layout type -2 shows the values as a table, any other type uses the custom ZML layout
                if (datablockFromView.getLayoutType() == ZCDatablock.LAYOUTTYPE_LEFT_RIGHT) {
                    // A native block draws the single record of this summary, using the
                    // datablock's own layout type; for a native block that is the same datablock
                    // as datablockFromView.
                    if (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_NATIVE) {
                        addWithAnimation(datablockSingleItemLinearLayout, getDatablockSingleItemLayoutForRecord(datablocskHeaderList, record, datablock.getLayoutType(), null, null,-1), mActivity, display);
                    } else if (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT) {
                        // Each record of the related report gets its own layout, tagged with the
                        // related view ID for image downloads. A 1px divider goes between records,
                        // so 3 records give record, divider, record, divider, record.
                        for (int k = 0; k < relatedDataBlockView.getRecords().size(); k++) {
                            ZCRecord datablockRcord = relatedDataBlockView.getRecords().get(k);
                            LinearLayout layout = getDatablockSingleItemLayoutForRecord(datablocskHeaderList, datablockRcord, datablockFromView.getLayoutType(), null, null,datablockFromView.getViewID());
                            datablockSingleItemLinearLayout.addView(layout);
                            if (k != relatedDataBlockView.getRecords().size() - 1) {
                                View view = new View(mActivity);
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                view.setLayoutParams(lp);
                                view.setBackgroundColor(mActivity.getResources().getColor(R.color.sub_form_divider_color));
                                datablockSingleItemLinearLayout.addView(view);
                            }
                        }

                        // An empty related report shows a centered no-records text at least 48dp
                        // tall, which is 144px at density 3.0.
                        if (relatedDataBlockView.getRecords().size() == 0) {
                            ProximaNovaTextView textView = ZCViewUtil.createNewProximaNovaTextView(mActivity, mActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm), ProximaNovaTextStyle.NORMAL, Gravity.CENTER, mActivity.getResources().getString(R.string.commonerror_norecordsfound), 14);
                            textView.setMinHeight((int) (48.0f * scale));
                            datablockSingleItemLinearLayout.addView(textView);
                        }
                    }


                } else {
                    // Any layout type other than the table type renders through the datablock's
                    // custom layout XML. The per-record builder calls methods on pageLayout, so
                    // this path relies on the node's first child being a panel element.
                    Node customLayout = datablock.getCustomLayoutXmlNode();
                    ZMLPageComponentsBuilder componentsBuilder = new ZMLPageComponentsBuilder();
                    componentsBuilder.setActivity(mActivity);
                    Node panelNode = customLayout.getFirstChild();
                    ZCPageLayout pageLayout = null;
                    if (panelNode.getNodeName().equals("panel")) {
                        pageLayout = componentsBuilder.getLayoutObject(panelNode);
                    }

                    if (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_NATIVE) {
                        // A native block passes -1 as the related view ID, so no image holder is
                        // created for its media fields.
                        datablockSingleItemLinearLayout.addView(getDatablockSingleItemLayoutForRecord(datablocskHeaderList, record, datablockFromView.getLayoutType(), componentsBuilder, pageLayout,-1));

                    } else if (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT) {
                        for (int k = 0; k < relatedDataBlockView.getRecords().size(); k++) {
                            ZCRecord dataBlockRecord = relatedDataBlockView.getRecords().get(k);
                            LinearLayout view = getDatablockSingleItemLayoutForRecord(datablocskHeaderList, dataBlockRecord, datablockFromView.getLayoutType(), componentsBuilder, pageLayout,datablockFromView.getViewID());
                            datablockSingleItemLinearLayout.addView(view);
                            if (k != relatedDataBlockView.getRecords().size() - 1) {
                                View v = new View(mActivity);
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                v.setLayoutParams(lp);
                                v.setBackgroundColor(mActivity.getResources().getColor(R.color.sub_form_divider_color));
                                datablockSingleItemLinearLayout.addView(v);
                            }
                        }
                        if (relatedDataBlockView.getRecords().size() == 0) {
                            ProximaNovaTextView textView = ZCViewUtil.createNewProximaNovaTextView(mActivity, mActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm), ProximaNovaTextStyle.NORMAL, Gravity.CENTER, mActivity.getResources().getString(R.string.commonerror_norecordsfound), 14);
                            textView.setMinHeight((int) (48.0f * scale));
                            datablockSingleItemLinearLayout.addView(textView);
                        }
                    }
                }

            } else if(mActivity.getIntent().getBooleanExtra("ISCRMCHOICES",false)) {
                List<ZCCell> headerList = new ArrayList<>();
                for (ZCRecordValue value : record.getValues()) {

                    ZCField headerField = value.getField();

                    if (headerField != null) {
                        if (headerField.getType() != null) {
                            ZCFieldType fieldType = headerField.getType();
                            if (offline && (fieldType.equals(ZCFieldType.AUTO_NUMBER) || fieldType.equals(ZCFieldType.SECTION))) {
                                continue;
                            }

                            ZCCell cell = fieldType != null ? new ZCCell(headerField.getType().getFieldTypeIntegerConstant(), headerField.getDisplayName(), headerField.getFieldName())
                                    : new ZCCell(-1, headerField.getDisplayName(), headerField.getFieldName());
                            headerList.add(cell);
                        }
                    }
                }

                addWithAnimation(datablockSingleItemLinearLayout, getDatablockSingleItemLayoutForRecord(headerList, record, -2, null, null,-1), mActivity, display);


            } else {
                // A null report outside CRM-choices mode means the fetch failed or the block type
                // is not handled, so an error text is shown.
                ProximaNovaTextView textView = ZCViewUtil.createNewProximaNovaTextView(mActivity, mActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm), ProximaNovaTextStyle.NORMAL, Gravity.CENTER, mActivity.getResources().getString(R.string.commonerror_erroroccured), 14);
                textView.setMinHeight((int) (48.0f * scale));
                datablockSingleItemLinearLayout.addView(textView);
            }

            // The progress bar is hidden only after content was added; the early return above
            // skips this step.
            if (parentViewsProgressBarLayout != null) {
                parentViewsProgressBarLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Inflates a fresh layout that holds both a table and a ZML container, fills one and hides the
     * other. A related view ID other than -1 creates an image holder carrying that ID. A null
     * record leaves the visible container empty.
     */
    private LinearLayout getDatablockSingleItemLayoutForRecord(List<ZCCell> datablocskHeaderList, ZCRecord record, int datablockIntegerConstant, ZMLPageComponentsBuilder componentsBuilder, ZCPageLayout pageLayout, long viewIDOfRelatedDataBlock) {
        LinearLayout singleRecordLayout = (LinearLayout) inflater.inflate(R.layout.datablock_single_record_layout, null);
        TableLayout tableLayout = (TableLayout) singleRecordLayout.findViewById(R.id.tablelayoutInRelatedDataBlock);
        LinearLayout customListingParentLayout = (LinearLayout) singleRecordLayout.findViewById(R.id.zmlLayout);
        MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder = null;
        if (viewIDOfRelatedDataBlock != -1) {
            parentHolder = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
            parentHolder.viewIDOfRelatedDataBlock = viewIDOfRelatedDataBlock;
        }
        // -2 is the left-right table layout, matching ZCDatablock.LAYOUTTYPE_LEFT_RIGHT as it is
        // used in onPostExecute.
        if (datablockIntegerConstant == -2) {
            if (record != null) {
                constructTableLayout(datablocskHeaderList, tableLayout, record.getValues(), record,parentHolder);
            }


            tableLayout.measure(0, 0);

            customListingParentLayout.setVisibility(View.GONE);
            tableLayout.setVisibility(View.VISIBLE);


        } else {
            // This path calls methods on pageLayout and componentsBuilder, so both must be
            // non-null when the layout type is not -2.
            if (record != null) {
                pageLayout.setRecordListing(false);
                View customListView = MobileUtil.constructRecordListingCustomLayoutFromZml(componentsBuilder, zcReport, mActivity, record, recordPosition,-1, pageLayout);
                // Binds the record's values into the views built from the ZML layout, using both
                // the datablock and the report chosen for it.
                MobileUtil.setRecordValuesForViews(customListView, record, mActivity, datablock,datablockView, false, false, true);
                // The width observer is attached only when the built view carries no adjust_tag.
                if (customListView.getTag(R.id.adjust_tag) == null) {
                    componentsBuilder.attachViewTreeObserverToListRow((ViewGroup) customListView, "width");
                }

                customListingParentLayout.addView(customListView);
            }
            tableLayout.setVisibility(View.GONE);
            customListingParentLayout.setVisibility(View.VISIBLE);
        }

        return singleRecordLayout;
    }

    /**
     * Fills one record's two-column table. The value column is two thirds of the table width. For
     * example, a 1080px screen with 16dp side padding at density 3.0 gives 1080 - 96 = 984, so
     * value cells are 984 * 2 / 3 = 656px wide and labels are 328px.
     */
    public void constructTableLayout(List<ZCCell> dataBlockFieldHeader, TableLayout mainTable, List<ZCRecordValue> recordValues, ZCRecord record, MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder) {
        mainTable.setPadding((int) (0.0f * scale), (int) (10.0f * scale),
                (int) (0.0f * scale), (int) (10.0f * scale));
        // Table dividers are set only above API 16; older versions get no divider drawable.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ) {
            mainTable.setDividerDrawable(mActivity.getResources().getDrawable(R.drawable.dividerfortable));
            mainTable.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);
        }else {
            mainTable.setDividerDrawable(null);
        }

        Resources resources = mActivity.getResources();
        Drawable firstCellBgDrawable = resources.getDrawable(R.drawable.rnd_cornr_tlft);
        Drawable secondCellBgDrawable = resources.getDrawable(R.drawable.rnd_cornr_trgt);

        Drawable drawable3 = resources.getDrawable(R.drawable.rnd_cornr_blft);
        Drawable drawable4 = resources.getDrawable(R.drawable.rnd_cornr_brgt);

        Drawable drawable5 = resources.getDrawable(R.drawable.rnd_crnr_sngl_lft);
        Drawable drawable6 = resources.getDrawable(R.drawable.rnd_crnr_sngl_rgt);
        float tableWidth;
        tableWidth = display.getWidth() - (ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale * 2);

        // In a bottom summary the table is as wide as its container, which must already be
        // measured for this to be non-zero.
        if(isBottomSummaryView) {
            tableWidth = datablockSingleItemLinearLayout.getMeasuredWidth();
        }

        // The cast applies before the multiplication, so a width of 985.5 becomes 985 * 2 / 3 =
        // 656 with integer division.
        TableRow.LayoutParams cellWidthParams = new TableRow.LayoutParams((int) tableWidth * 2 / 3, TableRow.LayoutParams.MATCH_PARENT);
        // Clears earlier rows, so building the same table again does not duplicate them.
        mainTable.removeAllViews();
        mainTable.setVisibility(View.VISIBLE);

        // Rows are drawn for header indices from index up to index + arraySize - 1.
        int index = 0;

        int arraySize = dataBlockFieldHeader.size();


            // Removing ID if it is global search result datablock
            if(datablockView != null && datablockView.isGlobalSearchResultView() && recordValues.get(0).getField().getFieldName().equals("ID")){
                // With 5 header cells and the ID skip, rows are drawn for headers 1 to 4. The
                // check reads the first record value, while the skip applies to header indices.
                index = 1;
                arraySize--;
            }

        if (arraySize > 0) {
            // A single row gets single-row corner drawables on both sides, with the _gb variants
            // before Honeycomb.
            if (arraySize == 1) {

                insertRowIntoTable(mainTable, recordValues, cellWidthParams, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? resources.getDrawable(R.drawable.rnd_crnr_sngl_lft_gb) : drawable5, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? resources.getDrawable(R.drawable.rnd_crnr_sngl_rgt_gb) : drawable6, index, dataBlockFieldHeader, record,parentHolder);
            } else {

                // When the theme wants side padding, corners are drawn only on the first and last
                // rows. For example, index 0 and arraySize 4 give top corners on row 0, plain rows
                // 1 and 2, and bottom corners on row 3, since lastIndex = 4 + 0 - 1 = 3.
                if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()) {
                    insertRowIntoTable(mainTable, recordValues, cellWidthParams, firstCellBgDrawable, secondCellBgDrawable, index, dataBlockFieldHeader, record,parentHolder);
                    int rowIndex = index + 1;
                    int lastIndex = arraySize + index - 1;
                    while(rowIndex < lastIndex)
                    {
                        insertRowIntoTable(mainTable, recordValues, cellWidthParams, null, null, rowIndex, dataBlockFieldHeader, record,parentHolder);
                        rowIndex++;
                    }
                    insertRowIntoTable(mainTable, recordValues, cellWidthParams, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? resources.getDrawable(R.drawable.rnd_cornr_blft_gb) : drawable3, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? resources.getDrawable(R.drawable.rnd_cornr_brgt_gb) : drawable4, lastIndex, dataBlockFieldHeader, record,parentHolder);
                } else {
                        // Without side padding, every row is plain, with default left backgrounds
                        // and no right drawable.
                        for (int index1 = index; index1 < arraySize + index; index1++) {
                            insertRowIntoTable(mainTable, recordValues, cellWidthParams, null, null, index1, dataBlockFieldHeader, record,parentHolder);
                        }
                }


            }
        } else {
            // No header cells means no rows, so the whole table is hidden.
            mainTable.setVisibility(View.GONE);
        }
    }


    /**
     * Adds one label/value row for header i. It scans recordValues for the value whose field name
     * equals the header's link name. subFormIndex ends at that value's position and is later used
     * to read the same value back in createView. A row with no match is skipped.
     */
    public void insertRowIntoTable(TableLayout mainTable, List<ZCRecordValue> recordValues, android.view.ViewGroup.LayoutParams cellWidthParams, Drawable drawableleft, Drawable drawableRight, int i, List<ZCCell> dataBlockFieldHeader, final ZCRecord datablockRecord, MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder) {

        float tableWidth = display.getWidth() - (ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale * 2);

        if(isBottomSummaryView) {
            tableWidth = datablockSingleItemLinearLayout.getMeasuredWidth();
        }
        String headerText = "";
        ZCRecordValue dataBlockValue = null;
        ZCField dataBlockField = null;
        int subFormIndex = -1;
        ZCCell headerField = dataBlockFieldHeader.get(i);
        // If no field matches, the loop ends with dataBlockValue set to the last value but
        // dataBlockField still null, so the return below catches it.
        for (ZCRecordValue dataBlockValueTemp : recordValues) {
            subFormIndex++;
            dataBlockValue = dataBlockValueTemp;
            ZCField dataBlockFieldTemp = dataBlockValueTemp.getField();
            if (dataBlockFieldTemp.getFieldName().equals(headerField.getLinkName())) {
                dataBlockField = dataBlockFieldTemp;
                headerText = headerField.getDisplayName();
                break;
            }
        }

        // This is reached only for an empty value list, which hides the whole table.
        if (dataBlockValue == null) {
            mainTable.setVisibility(View.GONE);
        }

        // Besides an unmatched header, this also skips the ID row of a global search result when
        // it is header 0.
        if (dataBlockField == null || dataBlockValue == null || (datablockView != null && datablockView.isGlobalSearchResultView() && i==0 && dataBlockField.getFieldName().equals("ID"))) {
            return;
        }

        TableRow tableRow;
        tableRow = new TableRow(mActivity);
        // mutate gives this drawable its own state, so recoloring the divider layer white does not
        // change other users of the same resource. It replaces the divider set in
        // constructTableLayout.
        LayerDrawable dividerDrawable = (LayerDrawable) mActivity.getResources().getDrawable(R.drawable.dividerfortable);
        dividerDrawable.mutate();
        GradientDrawable frstItem = (GradientDrawable)dividerDrawable.findDrawableByLayerId(R.id.table_divider);
        frstItem.setColor(Color.parseColor("#FFFFFF"));
        mainTable.setDividerDrawable(dividerDrawable);
        tableRow.setMinimumHeight((int) (28.0f * scale));


        ProximaNovaTextView headerTextView = new ProximaNovaTextView(mActivity, null);
        headerTextView.setTextColor(mActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm));

        headerTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
        headerTextView.setGravity(Gravity.CENTER_VERTICAL);

        // The label column takes one third of the width, matching the two thirds given to the
        // value column.
        TableRow.LayoutParams headerFieldParams = new TableRow.LayoutParams((int) (tableWidth / 3), TableRow.LayoutParams.MATCH_PARENT);

            // The observer gets the value column params as index 2 and the label params as index 1
            // for each row added.
            if(isBottomSummaryView) {
                bottomSummaryViewObserver.onNewTableColumnAdded(2,cellWidthParams);
                bottomSummaryViewObserver.onNewTableColumnAdded(1,headerFieldParams);
            }

        headerTextView.setLayoutParams(headerFieldParams);


        // The left background must be a LayerDrawable with an item_for_divider layer, which is
        // turned white. Rows without a given drawable use the plain left resource, mutated so the
        // shared resource is unchanged.
        if (drawableleft != null) {
            LayerDrawable dividerDrawableLeft = (LayerDrawable) drawableleft;
            dividerDrawableLeft.mutate();
            GradientDrawable newItem = (GradientDrawable)dividerDrawableLeft.findDrawableByLayerId(R.id.item_for_divider);
            newItem.setColor(Color.parseColor("#FFFFFF"));
            headerTextView.setBackgroundDrawable(dividerDrawableLeft);
        } else {
            LayerDrawable dividerDrawableLeft = (LayerDrawable) mActivity.getResources().getDrawable(R.drawable.reg_lft);
            dividerDrawableLeft.mutate();
            GradientDrawable newItem = (GradientDrawable)dividerDrawableLeft.findDrawableByLayerId(R.id.item_for_divider);
            newItem.setColor(Color.parseColor("#FFFFFF"));
            headerTextView.setBackgroundDrawable(dividerDrawableLeft);
        }

        if (dataBlockValue.getDisplayValue() != null) {

            String extension = MimeTypeMap.getFileExtensionFromUrl(dataBlockValue.getDisplayValue());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                String type = mimeType.split("\\/")[0];
            }
        }

        // The label is created and appended first, so it sits to the left of the value cell added
        // by one of the branches below.
        createView(tableRow, headerTextView, headerText, dataBlockField.getType(), true, dataBlockField, subFormIndex, recordValues);

        // Media fields (photo, signature, video, audio) get a media view. When the activity was
        // opened with FROM set to FORM, a media view is used only if the value has a file value;
        // otherwise the value falls through to the later branches.
        if ((((mActivity.getIntent().getStringExtra("FROM") != null && mActivity.getIntent().getExtras().getString("FROM", "").equals("FORM") && dataBlockValue.getFileValue() != null)) ||
                mActivity.getIntent().getStringExtra("FROM") == null || !mActivity.getIntent().getExtras().getString("FROM", "").equals("FORM"))
                && (dataBlockField.getType() != null && (ZCFieldType.isPhotoField(dataBlockField.getType()) || dataBlockField.getType().equals(ZCFieldType.SIGNATURE) || dataBlockField.getType().equals(ZCFieldType.VIDEO) || dataBlockField.getType().equals(ZCFieldType.AUDIO)))) {

                // The media cell ends with drawableRight as its background when one is given;
                // otherwise it has the value's background color, with transparent mapped to white.
                LinearLayout layout = new LinearLayout(mActivity);
                layout.setLayoutParams(cellWidthParams);
                layout.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                setBgColor(layout, dataBlockValue, drawableRight);
                if (drawableRight != null) {
                    layout.setBackgroundDrawable(drawableRight);
                }
                createImageView(tableRow, layout, dataBlockValue, datablockRecord, tableWidth,parentHolder);
            } else if (dataBlockValue.getField().getType() != null && ZCFieldType.SUB_FORM.equals(dataBlockValue.getField().getType()) || dataBlockValue.getField().isLinkedLookup()) {
                ZCField fieldValue = dataBlockValue.getField();
                final ZCRecordValue recordValue = dataBlockValue;
                final LinkedHashMap subformValues = dataBlockValue.getSubformEntriesKeyValueList();
                boolean filesExists = false;


                // Entries count as having files when any of them holds an img tag, with or without
                // spaces around the equals sign.
                for (Map.Entry<Integer, String> item : ((Set<Map.Entry>) subformValues.entrySet())) {
                    String itemValue = item.getValue();
                    if (itemValue.contains("<img src = \"") || itemValue.contains("<img src=\"")) {
                        filesExists = true;
                        break;
                    }
                }


                // Entries with images are rendered as HTML in a WebView. Bold and italic wrap the
                // whole body and are closed once at the end. Underline and strike wrap each entry.
                // Bold with italic gives the opening "<b><i>" and the closing "</i></b>", so the
                // tags nest properly.
                if (filesExists) {
                        String html = "";

                            String headFontPath = "file:///android_asset/" + MobileUtil.getTypefaceManager().getAssetsPath(ProximaNovaTextStyle.NORMAL);
                            String htmlStart = "<html>" + "<head><style>@font-face {font-family: 'normal';src: url('" + headFontPath + "');}body {font-family: 'normal';word-break: break-all; word-break: break-word;}</style></head>" + "<body style=\"font-family: normal\">";
                            String starter = "";
                            String end = "";
                            if (dataBlockValue.isBold()) {
                                starter = starter + "<b>";
                                end = end + "</b>";
                            }
                            if (dataBlockValue.isItalic()) {
                                starter = starter + "<i>";
                                end = "</i>" + end;
                            }
                            htmlStart = htmlStart + starter;
                            String formatEnd = end;
                            starter = "";
                            end = "";
                            if (dataBlockValue.isUnderLine()) {
                                starter = starter + "<u>";
                                end = end + "</u>";
                            }
                            if (dataBlockValue.isLineThrough()) {
                                starter = starter + "<s>";
                                end = "</s>" + end;
                            }
                            int bgColor = dataBlockValue.getBgColor();
                            int textColor = dataBlockValue.getTextColor();
                            // Linked entries in an online view use the theme link color; the rest
                            // use the value's text color. The mask keeps 24 bits, so 0xFF336699
                            // formats as "#336699".
                            String subformTextColor = String.format("#%06X", (0xFFFFFF & ((dataBlockValue.getField().isLinkedSubform() || dataBlockValue.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView() ? getLinkColor(MobileUtil.getThemeColor(mActivity)) : textColor)));
                            int subformEntryIndex = 1;
                            for (Map.Entry<Integer, String> item : ((Set<Map.Entry>) subformValues.entrySet())) {
                                String itemValue = item.getValue();
                                String wrapValues = itemValue;
                                // Image references in the entry are first resolved to upload URLs,
                                // then the HTML is reduced by Jsoup's relaxed whitelist before it
                                // is embedded.
                                String tempString = ZCViewUtil.getFilUploadUrlForSubformImageValue(wrapValues, zcReport, datablockRecord, 100,filesExists);
                                tempString = Jsoup.clean(tempString, Whitelist.relaxed());

                                String modifiedItem = "";
                                // For linked entries, anchor hrefs are removed so a tap reaches
                                // the div's onclick. That handler calls
                                // Component.openSubformSummary with the 1-based entry number.
                                if ((dataBlockValue.getField().isLinkedSubform() || dataBlockValue.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                    if (tempString.contains("href")) {
                                        Document doc = Jsoup.parse(tempString);
                                        for (Element link : doc.select("a")) {
                                            link.removeAttr("href");
                                        }
                                        tempString = doc.outerHtml();
                                    }
                                    modifiedItem = "<div href=\"#\" style=\"color:" + subformTextColor + "\" onclick=\"Component.openSubformSummary(" + subformEntryIndex + ")\"><u>" + starter + tempString + end + "</u></div>";

                                } else {
                                    modifiedItem = "<div style=\"color:" + subformTextColor + "\">" + starter + (tempString) + end + "</div>";
                                }

                                // A break goes only between entries, so 3 entries get breaks after
                                // entries 1 and 2.
                                if (subformEntryIndex != subformValues.size()) {
                                    modifiedItem = modifiedItem + "<br />";
                                }

                                htmlStart = htmlStart + modifiedItem;
                                subformEntryIndex++;
                            }

                            html = htmlStart + formatEnd + "</body></html>";


                        LinearLayout layout = new LinearLayout(mActivity);
                        layout.setLayoutParams(cellWidthParams);

                        WebView webView = new WebView(mActivity);
                        TableRow.LayoutParams params = new TableRow.LayoutParams(
                                (int) (tableWidth * 2.0f / 3.0f), TableRow.LayoutParams.WRAP_CONTENT);
                        List valueStrings = new ArrayList(subformValues.values());
                        // isallEmpty stays true only while every entry is an empty string; once a
                        // non-empty entry is seen it stays false.
                        boolean isallEmpty = true;
                        for (int x = 0; x < subformValues.size(); x++) {
                            if (isallEmpty && (((String) valueStrings.get(x)).equals("") || ((String) valueStrings.get(x)).isEmpty())) {
                                isallEmpty = true;
                            } else {
                                isallEmpty = false;
                            }
                        }
                        // Both branches give the WebView the same two-thirds-wide, wrap-content
                        // params; only the non-empty case also shrinks the scrollbar on API 16 and
                        // later.
                        if (!isallEmpty) {
                            webView.setLayoutParams(params);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                webView.setScrollBarSize(1);
                            }
                        } else {

                            headerTextView.measure(0, 0);
                            TableRow.LayoutParams params2 = new TableRow.LayoutParams((int) (tableWidth * 2.0f / 3.0f), TableRow.LayoutParams.WRAP_CONTENT);
                            webView.setLayoutParams(params2);
                        }

                        // A zero background color falls back to the right-column background
                        // resource.
                        if (bgColor == 0) {
                            webView.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                        } else if (bgColor != 0) {
                            webView.setBackgroundColor(bgColor);
                        }


                        // White, vertically centered holder at least 28dp tall with a 3dp left
                        // padding; a given right corner drawable replaces the white background.
                        LinearLayout linearLayout = new LinearLayout(mActivity);
                        linearLayout.setLayoutParams(cellWidthParams);
                        linearLayout.setBackgroundColor(Color.WHITE);

                        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                        webView.getSettings().setDefaultFontSize(15);
                        linearLayout.setMinimumHeight((int) (28 * scale));
                        linearLayout.setPadding((int) (3 * scale), (int) (0 * scale), (int) (0 * scale), (int) (0 * scale));

                        if (drawableRight != null) {
                            linearLayout.setBackgroundDrawable(drawableRight);
                        }
                        // JavaScript must be on for the onclick handlers in the generated HTML to
                        // reach the Component interface.
                        webView.getSettings().setJavaScriptEnabled(true);

                        // Bridge object that the page calls from JavaScript. openSubformSummary
                        // receives the 1-based position written into the HTML and opens that entry
                        // with this row's field, report, record and entries.
                        class JavaScriptInterface {

                            Context mContext;

                            // Instantiate the interface and set the context
                            JavaScriptInterface(Context c) {
                                mContext = c;
                            }


                            @JavascriptInterface
                            public void openSubformSummary(int position) throws ZCException {

                                MobileUtil.openSubformSummaryActivity(mActivity, position, recordValue.getField(), zcReport, datablockRecord, subformValues);
                            }

                            @JavascriptInterface
                            public void loadUrl(final String url) {

                                // URL loading is done only when the host activity is a
                                // DetailViewListActivity; in other activities the call does
                                // nothing.
                                if (mActivity instanceof DetailViewListActivity) {
                                    ((DetailViewListActivity) mActivity).loadUrl(url);
                                }

                            }
                        }

                        // The name must match the "Component." prefix used in the generated
                        // onclick handlers.
                        webView.addJavascriptInterface(new JavaScriptInterface(mActivity), "Component");

                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                        try {
                            // The client from MobileUtil.getWebviewClientWithAuthorizationHeader
                            // is installed only with OAuth enabled, or with a portal ID and a
                            // current user; a ZCException here only skips it.
                            if (ZOHOCreator.oAuthImplementationEnabled || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
                                webView.setWebViewClient(MobileUtil.getWebviewClientWithAuthorizationHeader());
                            }
                        } catch (ZCException e) {
                            e.printStackTrace();
                        }

                        linearLayout.addView(webView);
                        tableRow.addView(linearLayout);
                } else {
                    // Entries without images go to a text view. Linked entries become anchors
                    // whose href is "N@ZCSep@N" with a 0-based N, and two breaks separate entries.
                    // For example, "A" and "B" give <a href="0@ZCSep@0">A</a><br /><br /><a
                    // href="1@ZCSep@1">B</a>.
                    StringBuilder builder = new StringBuilder();
                    int counterForParent = 0;
                    boolean showLink = false;
                    for (Map.Entry<Integer, String> item : ((Set<Map.Entry>) subformValues.entrySet())) {
                        String itemValue = item.getValue();
                        if ((dataBlockValue.getField().isLinkedSubform() || dataBlockValue.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                            // The entry is reduced to plain text. If that text still contains a
                            // '<', it is HTML-encoded, so the Html.fromHtml call below shows it
                            // literally instead of parsing it.
                            String displayString = android.text.Html.fromHtml(itemValue).toString();
                            if (displayString.contains("<")) {
                                displayString = TextUtils.htmlEncode(displayString);
                            }

                            builder.append("<a href=\"" + counterForParent + "@ZCSep@" + counterForParent + "\">" + displayString + "</a>");
                            showLink = true;
                        } else {

                            builder.append(itemValue);
                        }

                        if (counterForParent != subformValues.size() - 1) {
                            builder.append("<br />");
                            builder.append("<br />");
                        }

                        counterForParent++;
                    }

                    String displayString = builder.toString();

                    // Newlines are turned into breaks because Html.fromHtml would otherwise fold
                    // them into spaces.
                    displayString = displayString.replaceAll("\n", "<br />");
                    // A new view replaces the reference; the label is already in the row, so this
                    // view becomes the value cell.
                    headerTextView = new ProximaNovaTextView(mActivity, null);
                    headerTextView.setLayoutParams(cellWidthParams);
                    headerTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
                    headerTextView.setTextColor(Color.parseColor("#232930"));
                    headerTextView.setTextIsSelectable(true);
                    if (drawableRight != null) {
                        headerTextView.setBackgroundDrawable(drawableRight);
                    }
                    Spanned spanned = Html.fromHtml(displayString);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
                    // A background span of the value's color covers the whole text.
                    ssb.setSpan(new BackgroundColorSpan(dataBlockValue.getBgColor()), 0, spanned.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // Replace the entry links with click handlers that open the subform summary (mail links are kept)
                    URLSpan[] spans = ssb.getSpans(0, spanned.length(), URLSpan.class);
                    for (int spanIndex = 0; spanIndex < spans.length; spanIndex++) {
                        final URLSpan span = spans[spanIndex];
                        // The position is read from the part before the separator: "2@ZCSep@2"
                        // splits into "2" and "@2", giving 2. Hrefs that are not numbers, such as
                        // links inside raw entries, fall back to the span index.
                        String[] urlParts = span.getURL().split("@ZCSep");
                        int position;
                        if (urlParts[0] != null) {
                            try {
                                position = Integer.parseInt(urlParts[0]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                position = spanIndex;
                            }
                        } else {
                            position = spanIndex;
                        }
                        int spanStart = ssb.getSpanStart(span);
                        int spanEnd = ssb.getSpanEnd(span);
                        int spanFlags = ssb.getSpanFlags(span);
                        final int pos = position;
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    // Non-linked entries, and any entry in an offline view, open
                                    // their URL through loadUrl instead of the summary.
                                    if ((!recordValue.getField().isLinkedSubform() && !recordValue.getField().isLinkedLookup()) || zcReport.isShowingOfflineView()) {
                                        loadUrl(span.getURL());
                                    } else {
                                        // One is added to turn the 0-based href into the 1-based
                                        // position used by openSubformSummaryActivity, as in the
                                        // WebView path.
                                        MobileUtil.openSubformSummaryActivity(mActivity, pos + 1, recordValue.getField(), zcReport, datablockRecord, subformValues);
                                    }
                                } catch (ZCException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        };
                        // Mail links keep their URLSpan, so they open through the default link
                        // handling; all other links are replaced by the click handler.
                        if (!span.getURL().contains("mailto")) {
                            ssb.setSpan(clickableSpan, spanStart, spanEnd, spanFlags);
                            ssb.removeSpan(span);
                        }
                    }
                    headerTextView.setText(ssb);
                    headerTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    headerTextView.setLinksClickable(true);

                    // Links use the value's own text color when one is applied; otherwise they use
                    // the theme link color.
                    if (dataBlockValue.isTextColorApplied()) {
                        headerTextView.setLinkTextColor(dataBlockValue.getTextColor());
                    } else {
                        headerTextView.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
                    }

                    // The whole text takes the link color only when anchors were built and no
                    // explicit color was applied.
                    if (!showLink || dataBlockValue.isTextColorApplied()) {
                        headerTextView.setTextColor(dataBlockValue.getTextColor());
                    } else {
                        headerTextView.setTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
                    }

                    setConditionFormatingChanges(headerTextView, dataBlockValue);
                    // Only the URLSpans left after the swap, the mail links, lose their underline
                    // here.
                    stripUnderlines(headerTextView);

                    headerTextView.setFocusable(true);

                    // 15sp text with 10/7/15/7dp padding, the same as value cells built by
                    // createView.
                    headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    headerTextView.setPadding((int) (10 * scale), (int) (7 * scale), (int) (15 * scale), (int) (7 * scale));
                    tableRow.addView(headerTextView);
                }
            } else if (dataBlockValue.getField().getType() != null && ((ZCFieldType.FORMULA.equals(dataBlockValue.getField().getType()) && dataBlockValue.getDisplayValue().contains("<div")) || (ZCFieldType.RICH_TEXT.equals(dataBlockValue.getField().getType()) && (dataBlockValue.getDisplayValue().contains("<table") || dataBlockValue.getDisplayValue().contains("<style"))))) {

                LinearLayout layout = new LinearLayout(mActivity);
                layout.setLayoutParams(cellWidthParams);

                String htmlToShow = dataBlockValue.getDisplayValue();
                WebView webView = new WebView(mActivity);
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        (int) (tableWidth * 2.0f / 3.0f), TableRow.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(params);
                webView.getSettings().setDefaultFontSize(15);
                webView.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));

                if (drawableRight != null) {
                    webView.setBackgroundDrawable(drawableRight);
                }

                webView.getSettings().setJavaScriptEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webView.setScrollBarSize(1);
                }
                // loadData is given the raw display value with no base URL.
                webView.loadData(htmlToShow, "text/html", "utf-8");
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(webView);
                tableRow.addView(layout);
            } else {
                // All remaining types render as text, with subFormIndex pointing at this value for
                // createView.
                constructValueViewForText(dataBlockValue.getDisplayValue(), cellWidthParams, dataBlockField, dataBlockValue, drawableRight, tableRow, subFormIndex, recordValues);
            }


        // The field name tag lets other code find a row by its field.
        tableRow.setTag(dataBlockField.getFieldName());

        mainTable.addView(tableRow);
    }


    /**
     * Builds a text value cell. A currency symbol is prefixed only when both the symbol and the
     * value are non-empty, so "$" and "12.50" give "$ 12.50". For stored offline views, dates and
     * date-times are converted from long values using the stored date format and time zone.
     */
    private ProximaNovaTextView constructValueViewForText(String dataBlockValueString, ViewGroup.LayoutParams cellWidthParams, ZCField dataBlockField, final ZCRecordValue dataBlockValueObj, Drawable drawableRight, TableRow tableRow, int rowIndex, List<ZCRecordValue> recordValues) {
        String s = dataBlockValueString;
        ProximaNovaTextView recordValueTextView = new ProximaNovaTextView(mActivity, null);
        recordValueTextView.setLayoutParams(cellWidthParams);
        recordValueTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);

        if (dataBlockField.getType() != null && dataBlockField.getType().equals(ZCFieldType.MULTI_LINE)) {
            recordValueTextView.setSingleLine(false);
        } else if(dataBlockField.getType() != null && dataBlockField.getType().equals(ZCFieldType.CURRENCY)) {
            String cuurencySymbol = dataBlockField.getCurrencySymbol();
            if(cuurencySymbol != null && !cuurencySymbol.isEmpty() && dataBlockValueString != null && !dataBlockValueString.isEmpty()) {
                s = cuurencySymbol + " " + dataBlockValueString;
            }
        }

        int bgColor = dataBlockValueObj.getBgColor();

        if(mActivity.getIntent().getBooleanExtra("STORED_VIEW",false)){
            // The stored view details must have an entry for the current component's offline
            // table, because the map read from it is used without a null check.
            HashMap<String, String> properties = ZOHOCreator.getRecordDBHelper().getDownloadedViewDetails("view_details").get(ZOHOCreator.getCurrentComponent().getOfflineStoredTableName());
            String dateFormatToBeUsed = properties.get("DATE_FORMAT");
            String timezoneTobeConsidered = properties.get("TIME_ZONE");

            if(dataBlockField.getType() != null && dataBlockField.getType().equals(ZCFieldType.DATE)){
                s = ZCOfflineUtil.convertLongtoDateString(s,dateFormatToBeUsed,timezoneTobeConsidered);
            }else if(dataBlockField.getType() != null && dataBlockField.getType().equals(ZCFieldType.DATE_TIME)){
                s = ZCOfflineUtil.convertLongTimetoDateTimeString(s,dateFormatToBeUsed,timezoneTobeConsidered);
            }
        }

        // A fully transparent value color is read as white.
        if (bgColor == Color.parseColor("#00000000")) {
            bgColor = Color.parseColor("#ffffff");
        }

        int filterColor = bgColor;
        // With a corner drawable, the drawable becomes the value cell's background.
        if (drawableRight != null) {
            float r = (filterColor & 0xff0000) / 0xffff;
            float g = (filterColor & 0xff00) / 0xff;
            float b = filterColor & 0xff;
            float colors[] = new float[]{
                    0, 0, 0, 0, r
                    , 0, 0, 0, 0, g
                    , 0, 0, 0, 0, b
                    , 0, 0, 0, 1, 0
            };
            ColorFilter cf = new ColorMatrixColorFilter(colors);
            recordValueTextView.setBackgroundDrawable(drawableRight);
        }

        // A non-empty external field opens DialogActivity on a confirmed single tap. The value is
        // handed over through MobileUtil.setUserObject under "choiceValue" and the intent is
        // flagged as coming from the record summary.
        if (dataBlockValueObj.getField().getType() != null && ZCFieldType.EXTERNAL_FIELD.equals(dataBlockValueObj.getField().getType()) && !(s == null || s.isEmpty())) {

            final GestureDetectorCompat mDetector = new
                    GestureDetectorCompat(mActivity,
                    new GestureDetector.SimpleOnGestureListener());
            mDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    Intent intent = new Intent(mActivity, DialogActivity.class);
                    intent.putExtra("ISFROMRECORDSUMMARY", true);
                    MobileUtil.setUserObject("choiceValue",dataBlockValueObj);
                    mActivity.startActivity(intent);
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            // The touch listener returns false, so the text view still handles the same touches
            // for selection and links after the detector sees them.
            recordValueTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View vView, MotionEvent event) {
                    mDetector.onTouchEvent(event);
                    return false;
                }
            });
        } else if (dataBlockValueObj.getField().getType() != null && ZCFieldType.ADDRESS.equals(dataBlockValueObj.getField().getType()) && (dataBlockValueObj.getLatitude() != 0 || dataBlockValueObj.getLongitude() != 0)) {
            final GestureDetectorCompat mDetector = new
                    GestureDetectorCompat(mActivity,
                    new GestureDetector.SimpleOnGestureListener());
            mDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    ZCViewUtil.openAddressInGoogleMap(mActivity, dataBlockValueObj.getLatitude() + "", dataBlockValueObj.getLongitude() + "", dataBlockValueObj.getDisplayValue());
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            recordValueTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View vView, MotionEvent event) {
                    mDetector.onTouchEvent(event);
                    return false;
                }
            });
        }

        // emptyCheck turns a null value into an empty string, because setChangesToTextView calls
        // string methods on the text it gets.
        createView(tableRow, recordValueTextView, emptyCheck(s), dataBlockField.getType(), false, dataBlockField, rowIndex, recordValues);
        return recordValueTextView;
    }

    /**
     * Returns fixed types for script, font and svg extensions, and asks MimeTypeMap for any other
     * extension; the result is null when neither knows the extension.
     */
    public String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            if (extension.equals("js")) {
                mimeType = "text/javascript";
            } else if (extension.equals("woff")) {
                mimeType = "application/font-woff";
            } else if (extension.equals("woff2")) {
                mimeType = "application/font-woff2";
            } else if (extension.equals("ttf")) {
                mimeType = "application/x-font-ttf";
            } else if (extension.equals("eot")) {
                mimeType = "application/vnd.ms-fontobject";
            } else if (extension.equals("svg")) {
                mimeType = "image/svg+xml";
            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return mimeType;
    }

    /**
     * Fills and appends a label or value text view. Labels are 12sp and right-aligned. Values get
     * a type-specific treatment followed by 15sp size and padding. rowIndex must be the position
     * of this row's value in recordValues, because formatting and coordinates are read from it.
     */
    @SuppressLint("NewApi")
    public void createView(final TableRow tableRow, final TextView headerTextView, String headerText, ZCFieldType headerFieldType, boolean isLabel, final ZCField dataBlockField, final int rowIndex, final List<ZCRecordValue> recordValues) {
        boolean addMovementMethod = true;
        headerTextView.setTextIsSelectable(true);
        if (isLabel) {
            setChangesToTextView(headerTextView, headerText, isLabel, recordValues.get(rowIndex), false, false);
            headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            headerTextView.setPadding((int) (15 * scale), (int) (9 * scale), (int) (10 * scale), (int) (8 * scale));
            headerTextView.setGravity(Gravity.RIGHT);
        } else {
            // Phone numbers become links only when the value already holds an anchor; plain
            // numbers get no movement method, and a null value is left without text.
            if (headerFieldType != null && headerFieldType.equals(ZCFieldType.PHONE_NUMBER)) {
                if (headerText != null) {
                    if (headerText.contains("<a href=")) {
                        Linkify.addLinks(headerTextView, Linkify.PHONE_NUMBERS);
                    } else {
                        addMovementMethod = false;
                    }
                    setChangesToTextView(headerTextView, headerText, isLabel, recordValues.get(rowIndex), false, true);
                } else {
                    addMovementMethod = false;
                }
            } else if (headerFieldType != null && headerFieldType == ZCFieldType.ADDRESS) {
                // An address with coordinates is drawn in link style and made clickable; the tap
                // handler is attached in constructValueViewForText.
                if (recordValues.get(rowIndex).getLatitude() != 0 || recordValues.get(rowIndex).getLongitude() != 0) {
                    setChangesToTextView(headerTextView, headerText, isLabel, recordValues.get(rowIndex), true, true);
                    headerTextView.setClickable(true);

                } else {
                    setChangesToTextView(headerTextView, headerText, isLabel, recordValues.get(rowIndex), false, true);
                    addMovementMethod = false;
                }

            } else if (headerFieldType != null && headerFieldType == ZCFieldType.RICH_TEXT) {
                // Rich text is parsed to spans, given the value's background span and its
                // conditional formatting, and colored with the value's text color or the default
                // dark text.
                Spanned spanned = Html.fromHtml(headerText);
                SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
                ssb.setSpan(new BackgroundColorSpan(recordValues.get(rowIndex).getBgColor()), 0, spanned.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                setConditionFormatingChanges(headerTextView, recordValues.get(rowIndex));
                headerTextView.setFocusable(true);
                if (recordValues.get(rowIndex).isTextColorApplied()) {
                    headerTextView.setTextColor(recordValues.get(rowIndex).getTextColor());
                } else {
                    headerTextView.setTextColor(Color.parseColor("#232930"));
                }
                headerTextView.setText(ssb);
                headerTextView.setLinksClickable(true);

                headerTextView.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
                stripUnderlines(headerTextView);

            } else if (headerFieldType != null && headerFieldType == ZCFieldType.EXTERNAL_FIELD) {

                // External values are reduced to plain text, then drawn as a link; the tap handler
                // comes from constructValueViewForText.
                setChangesToTextView(headerTextView, Html.fromHtml(headerText).toString(), isLabel, recordValues.get(rowIndex), true, true);
            } else if (headerFieldType != null && headerText != null && !headerText.contains("<a href") && headerFieldType == ZCFieldType.EMAIL) {
                headerText = "<a href=\"mailto:" + headerText + "\">" + headerText + "</a>";
                Linkify.addLinks(headerTextView, Linkify.EMAIL_ADDRESSES);
                setChangesToTextView(headerTextView, headerText, isLabel, recordValues.get(rowIndex), true, true);
            } else if (headerFieldType != null && headerText != null && headerFieldType == ZCFieldType.URL) {
                String valueLink = "";
                // Only the first anchor's href is used. A value without an anchor, or with an
                // empty href, is shown as plain HTML text without a tap handler.
                if (headerText.contains("href")) {
                    Element firstLinkElement = Jsoup.parse(headerText).select("a").first();
                    if (firstLinkElement != null) {
                        valueLink = firstLinkElement.attr("href");
                    }
                }

                // This local map holds a single entry for this field and is captured by the tap
                // handler below.
                final HashMap<ZCField, String> hrefStrings = new HashMap<>();
                hrefStrings.put(dataBlockField, valueLink);

                if (valueLink == null || valueLink.isEmpty()) {
                    setChangesToTextView(headerTextView, headerText, isLabel, recordValues.get(rowIndex), false, true);
                    addMovementMethod = false;
                } else {
                    // The link text is shown as plain link-styled text, and a confirmed single tap
                    // opens the extracted href through loadUrl.
                    setChangesToTextView(headerTextView, Html.fromHtml(headerText).toString(), isLabel, recordValues.get(rowIndex), true, true);
                    final GestureDetectorCompat mDetector = new
                            GestureDetectorCompat(mActivity,
                            new GestureDetector.SimpleOnGestureListener());
                    mDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            try {
                                loadUrl(hrefStrings.get(dataBlockField));
                            } catch (ZCException e1) {
                                e1.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {

                            return false;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            return false;
                        }
                    });
                    headerTextView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View vView, MotionEvent event) {
                            mDetector.onTouchEvent(event);
                            return false;
                        }
                    });
                }
            } else {

                // All other types are shown as trimmed plain text without HTML parsing or link
                // styling.
                setChangesToTextView(headerTextView, headerText, isLabel, recordValues.get(rowIndex), false, false);
                addMovementMethod = false;
            }


            headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            headerTextView.setPadding((int) (10 * scale), (int) (7 * scale),
                    (int) (15 * scale), (int) (7 * scale));

            // Only branches that kept the flag true get LinkMovementMethod, so link spans respond
            // to taps there.
            if (addMovementMethod) {
                headerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }


        tableRow.addView(headerTextView);
    }

    /**
     * Sets formatted text on a label or value. For HTML input, newlines and opening divs become
     * breaks and closing divs are removed, so "a\n<div>b</div>" becomes "a<br /><br />b" before
     * parsing. headerText must be non-null.
     */
    private void setChangesToTextView(TextView headerTextView, String headerText, boolean isLabel, ZCRecordValue zcRecordValue, boolean isLink, boolean isHtml) {
        if (isHtml) {
            headerText = headerText.replaceAll("\n", "<br />").replaceAll("<div>", "<br />").replaceAll("</div>", "");
        }

        CharSequence labelCharSeq;

        // Trimming affects only plain text; for HTML the untrimmed string is parsed instead.
        labelCharSeq = headerText.trim();

        if (isHtml) {
            labelCharSeq = Html.fromHtml(headerText);
        }


        if (isLabel) {
            headerTextView.setText(labelCharSeq);
        } else {
            // Values get the record's formatting through MobileUtil, with the link flag and the
            // theme link color; labels are set as they are.
            SpannableStringBuilder sb = new SpannableStringBuilder(labelCharSeq);
            sb = MobileUtil.getPropertyAppliedSpannableStringBuilderForSummary(sb, labelCharSeq.toString(), zcRecordValue, false, mActivity, isLink, getLinkColor(MobileUtil.getThemeColor(mActivity)));
            headerTextView.setText(sb);
        }

        headerTextView.setLinksClickable(true);

        if (zcRecordValue.isTextColorApplied()) {
            headerTextView.setLinkTextColor(zcRecordValue.getTextColor());
        } else {
            headerTextView.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
        }

        // Runs after setText, because stripUnderlines rebuilds the view's current text.
        stripUnderlines(headerTextView);
        headerTextView.setFocusable(true);
    }

    /**
     * Bold with italic uses the combined typeface. Otherwise the one that is set is applied, and
     * underline and strike are ORed into the paint flags, keeping the existing flags.
     */
    private void setConditionFormatingChanges(TextView headerTextView, ZCRecordValue zcRecordValue) {

        if (zcRecordValue.isBold() && zcRecordValue.isItalic()) {
            MobileUtil.getTypefaceManager().applyTypeface(headerTextView, ProximaNovaTextStyle.BOLD_ITALIC);
        } else {
            if (zcRecordValue.isBold()) {
                MobileUtil.getTypefaceManager().applyTypeface(headerTextView, ProximaNovaTextStyle.BOLD);
            }
            if (zcRecordValue.isItalic()) {
                MobileUtil.getTypefaceManager().applyTypeface(headerTextView, ProximaNovaTextStyle.ITALIC);
            }
        }

        if (zcRecordValue.isUnderLine()) {
            headerTextView.setPaintFlags(headerTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (zcRecordValue.isLineThrough()) {
            headerTextView.setPaintFlags(headerTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }


    }

    /**
     * Trims whitespace from both ends of a CharSequence while keeping its spans; "  ab " gives
     * "ab", and an all-space input gives an empty sequence.
     */
    public CharSequence trim(CharSequence s) {
        int start = 0;
        int end = s.length();

        while (start < end && Character.isWhitespace(s.charAt(start))) {
            start++;
        }

        while (end > start && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }

        return s.subSequence(start, end);
    }


    /**
     * Only the theme_color_two color is swapped for the material link color; every other color is
     * returned unchanged.
     */
    public int getLinkColor(int colorCode) {
        if (colorCode == mActivity.getResources().getColor(R.color.theme_color_two)) {
            colorCode = mActivity.getResources().getColor(R.color.material_text_link_color);
        }
        return colorCode;
    }

    /**
     * Copies the view's text and swaps each URLSpan for an underline-free span over the same
     * range, then sets the text again. Spans that are not URLSpans are left as they are.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Keeps the link's URL and click behavior, but clears the underline after the base class
     * applies the link style.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Appends the child to the layout.
     */
    private void addWithAnimation(final LinearLayout layout, View child, final ZCActionBarActivity mActivity, Display display) {
        layout.addView(child);
    }

    /**
     * onPostExecute hides this layout once content or a message has been added.
     */
    public void setProgressBarLayout(RelativeLayout parentViewsPogressBarLayout) {
        this.parentViewsProgressBarLayout = parentViewsPogressBarLayout;
    }

    /**
     * Must be called before the task runs, because print mode makes onPostExecute a no-op. The
     * ratios scale print sizes and default to 1 only in the first constructor.
     */
    public void setPrintProperties(boolean fromPrint, double widthRatio, double heightRatio) {
        isFromPrint = fromPrint;
        printWidthRatio = widthRatio;
        printHeightRatio = heightRatio;
    }

    /**
     * Sets the value's background color, with transparent read as white. With a corner drawable, a
     * ColorMatrixColorFilter built from the color channels is applied to that drawable, which then
     * becomes the background.
     */
    private void setBgColor(View layout, ZCRecordValue dataBlockValue, Drawable drawableRight) {
        int bgColor = dataBlockValue.getBgColor();

        if (bgColor == Color.parseColor("#00000000")) {
            bgColor = Color.parseColor("#ffffff");
        }

        layout.setBackgroundColor(bgColor);

        if (drawableRight != null) {
            float r = (bgColor & 0xff0000) / 0xffff;
            float g = (bgColor & 0xff00) / 0xff;
            float b = bgColor & 0xff;
            float colors[] = new float[]{
                    0, 0, 0, 0, r
                    , 0, 0, 0, 0, g
                    , 0, 0, 0, 0, b
                    , 0, 0, 0, 1, 0
            };
            ColorFilter cf = new ColorMatrixColorFilter(colors);
            drawableRight.setColorFilter(cf);
            layout.setBackgroundDrawable(drawableRight);
        }

    }

    /**
     * Fills the media cell, then appends it to the row after the label.
     */
    public void createImageView(final TableRow tableRow, LinearLayout imageLayout, ZCRecordValue dataBlockValue, ZCRecord datablockRecord, float tableWidth, MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder) {
        constructImageField(imageLayout, dataBlockValue, 1, datablockRecord, tableWidth,parentHolder);
        tableRow.addView(imageLayout);
    }

    /**
     * A non-empty value gets the media view from MobileUtil, tagged with the record ID, the print
     * flag, the holder, the download helper and the datablock identifier, and placed with
     * 10/9/15/7dp margins. An empty value gets a blank padded text view so the row still has a
     * value cell.
     */
    private void constructImageField(ViewGroup rowLayout, final ZCRecordValue dataBlockValue, final int borderGravity, ZCRecord datablockRecord, float tableWidth, MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder) {

        if (dataBlockValue.getDisplayValue() != null && dataBlockValue.getDisplayValue().length() > 0) {

            LinearLayout imagesLinearLayout = (LinearLayout) MobileUtil.getViewForMediaField(mActivity, dataBlockValue, null, datablockRecord.getRecordId(), isFromPrint,parentHolder,onPostFileDownloadActionsHelper,datablock.getIdentifier());
            LinearLayout.LayoutParams loParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            loParams.setMargins((int) (10 * scale), (int) (9 * scale), (int) (15 * scale), (int) (7 * scale));

            rowLayout.addView(imagesLinearLayout, loParams);

        } else {
            ProximaNovaTextView recordValueTextView = new ProximaNovaTextView(mActivity, null);
            recordValueTextView.setPadding((int) (10 * scale), (int) (9 * scale), (int) (15 * scale), (int) (7 * scale));
            rowLayout.addView(recordValueTextView);
        }

    }

    /**
     * Maps null to an empty string and returns any other text unchanged.
     */
    public String emptyCheck(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        } else {
            return text;
        }

    }

    /**
     * Posts the open call to the UI thread, passing the user object stored in the activity's
     * intent extras.
     */
    public void loadUrl(final String urlString) throws ZCException {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileUtil.openUrl(urlString, mActivity, (ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER"), "New window", "", 27, null);
            }
        });
    }

    /**
     * Builds one print row from a single value: the label cell, then a value cell chosen by field
     * type. The minimum height is scaled by printHeightRatio. A value without a field yields an
     * empty row.
     */
    @TargetApi(16)
    public TableRow getRowForPrint(ZCPrintDocumentAdapter printAdapter, final ZCRecordValue dataBlockValue, final ZCRecord datablockRecord, float tableWidth, MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder, CancellationSignal signal) {
        ZCField dataBlockField = dataBlockValue.getField();
        TableRow tableRow = new TableRow(mActivity);
        if (dataBlockField != null && dataBlockValue != null) {
            tableRow.setMinimumHeight((int) (28 * scale * printHeightRatio));
            ProximaNovaTextView headerTextView = new ProximaNovaTextView(mActivity, null);
            headerTextView.setTextColor(mActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm));
            headerTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
            headerTextView.setGravity(Gravity.RIGHT);
            headerTextView.setLayoutParams(new TableRow.LayoutParams((int) (tableWidth / 3), TableRow.LayoutParams.MATCH_PARENT));
            createViewForPrint(tableRow, headerTextView, true, dataBlockValue);

            // By operator precedence, image and signature always qualify, video qualifies only
            // outside print, and a file upload qualifies when the text after its last dot is a
            // supported image format; "scan.png" gives "png".
            if (dataBlockField.getType() != null && (dataBlockField.getType().equals(ZCFieldType.IMAGE)
                    || dataBlockField.getType().equals(ZCFieldType.SIGNATURE)
                    || dataBlockField.getType().equals(ZCFieldType.VIDEO) && !isFromPrint
                    || dataBlockField.getType().equals(ZCFieldType.FILE_UPLOAD)
                    && dataBlockValue.getDisplayValue().substring(dataBlockValue.getDisplayValue().lastIndexOf(".") + 1) != null
                    && MobileUtil.supportedImageFormats.contains(dataBlockValue.getDisplayValue().substring(dataBlockValue.getDisplayValue().lastIndexOf(".") + 1)))) {

                LinearLayout layout = new LinearLayout(mActivity);
                layout.setLayoutParams(new TableRow.LayoutParams((int) tableWidth * 2 / 3, TableRow.LayoutParams.MATCH_PARENT));
                layout.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                // Printed media with a value, other than signatures, get at least 100dp of row
                // height for the image.
                if (isFromPrint && !dataBlockField.getType().equals(ZCFieldType.SIGNATURE)
                        && dataBlockValue.getDisplayValue() != null && dataBlockValue.getDisplayValue().length() > 0) {
                    tableRow.setMinimumHeight((int) (100 * scale));
                }
                createImageView(tableRow, layout, dataBlockValue, datablockRecord, tableWidth, parentHolder);
            } else if (dataBlockField.getType() != null && dataBlockField.getType().equals(ZCFieldType.AUDIO) && !isFromPrint) {

                LinearLayout mediaLayout = (LinearLayout) MobileUtil.getViewForMediaField(mActivity, dataBlockValue, null, datablockRecord.getRecordId(), isFromPrint, parentHolder, onPostFileDownloadActionsHelper, datablock.getIdentifier());
                mediaLayout.setPadding((int) (10 * scale), (int) (9 * scale), (int) (15 * scale), (int) (7 * scale));
                mediaLayout.setGravity(Gravity.CENTER);
                mediaLayout.setOrientation(LinearLayout.HORIZONTAL);
                mediaLayout.setLayoutParams(new TableRow.LayoutParams((int) tableWidth * 2 / 3, TableRow.LayoutParams.MATCH_PARENT));
                tableRow.addView(mediaLayout);
            } else if (dataBlockField.getType() != null && (ZCFieldType.SUB_FORM.equals(dataBlockField.getType()) || dataBlockField.isLookup())) {

                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams((int) tableWidth * 2 / 3, TableRow.LayoutParams.MATCH_PARENT);
                final LinkedHashMap subformValues = dataBlockValue.getSubformEntriesKeyValueList();
                boolean filesExists = false;

                for (Map.Entry<Integer, String> item : ((Set<Map.Entry>) subformValues.entrySet())) {
                    String itemValue = item.getValue();
                    if (itemValue.contains("<img src = \"") || itemValue.contains("<img src=\"")) {
                        filesExists = true;
                        break;
                    }
                }

                // When printing, entries with images become native layouts: one flexbox per entry,
                // with dividers between entries. Building stops early once the cancellation signal
                // fires.
                if (filesExists) {
                    if (isFromPrint) {
                        LinearLayout layout = new LinearLayout(mActivity);
                        layout.setLayoutParams(layoutParams);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setMinimumHeight((int) (28 * scale * printWidthRatio));
                        layout.setPadding((int) (3 * scale * printWidthRatio), (int) (4 * scale), (int) (0 * scale), (int) (4 * scale));

                        // Images share the value column, two thirds of the table, minus the
                        // padding; for example, a 900px table gives a 600px column before the left
                        // padding is taken off.
                        float imageWidth = 2.0f * tableWidth / 3.0f;
                        float contentWidth = imageWidth - layout.getPaddingLeft() - layout.getPaddingRight();

                        ArrayList<MCSubformImageDownloaderTaskForPrint> imageDownloaderTasks = new ArrayList<>();

                        Iterator iterator = subformValues.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry item = (Map.Entry) iterator.next();
                            if (signal != null && signal.isCanceled()) {
                                break;
                            }

                            // Each entry's image references are resolved to upload URLs, split
                            // into image and text views, and their download tasks are added to the
                            // shared list.
                            ViewGroup subFormNativeView = getSubformViewForPrint(ZCViewUtil.getFilUploadUrlForSubformImageValue((String) item.getValue(), zcReport, datablockRecord, 100, filesExists), imageDownloaderTasks, contentWidth);
                            subFormNativeView.setLayoutParams(new TableRow.LayoutParams((int) imageWidth, TableRow.LayoutParams.WRAP_CONTENT));
                            subFormNativeView.setPadding(0, 0, (int) (ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale), 0);
                            layout.addView(subFormNativeView);

                            if (iterator.hasNext()) {
                                View viewDivider = new View(mActivity);
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                params1.setMargins(0, (int) (4 * scale), 0, (int) (4 * scale));
                                viewDivider.setLayoutParams(params1);
                                viewDivider.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_bg_color));
                                layout.addView(viewDivider);
                            }
                        }

                        // The print adapter gets the full task list.
                        if (printAdapter != null) {
                            printAdapter.setTasks(imageDownloaderTasks);
                        }

                        // Wait for the image downloads so the row height for printing is known
                        int tempSubformHeight = 0;
                        // Waits on the calling thread for each task that is not cancelled, adding
                        // up the image heights, and stops waiting once the signal is cancelled.
                        for (int i2 = 0; i2 < imageDownloaderTasks.size(); i2++) {
                            if (!imageDownloaderTasks.get(i2).isCancelled() && (signal == null || !signal.isCanceled())) {
                                try {
                                    imageDownloaderTasks.get(i2).get();
                                    tempSubformHeight = tempSubformHeight + imageDownloaderTasks.get(i2).getImageHeight();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (CancellationException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Each slot is cleared even when waiting fails, so the list
                                    // does not keep finished tasks.
                                    imageDownloaderTasks.set(i2, null);
                                }
                            }
                        }
                        layout.measure(0, 0);
                        // The summed image height is kept on the row under subform_print_tag for
                        // the print layout.
                        tableRow.setTag(R.id.subform_print_tag, tempSubformHeight);
                        tableRow.addView(layout);
                    } else {
                        // Outside print, subform entries with images are rendered as HTML in a
                        // WebView, in the same way as insertRowIntoTable, except that entries are
                        // separated by a single <br>.
                        String headFontPath = "file:///android_asset/" + MobileUtil.getTypefaceManager().getAssetsPath(ProximaNovaTextStyle.NORMAL);
                        String htmlStart = "<html>" + "<head><style>@font-face {font-family: 'normal';src: url('" + headFontPath + "');}body {font-family: 'normal';word-break: break-all; word-break: break-word;}</style></head>" + "<body style=\"font-family: normal\">";
                        String starter = "";
                        String end = "";
                        if (dataBlockValue.isBold()) {
                            starter = starter + "<b>";
                            end = end + "</b>";
                        }
                        if (dataBlockValue.isItalic()) {
                            starter = starter + "<i>";
                            end = "</i>" + end;
                        }
                        htmlStart = htmlStart + starter;
                        String formatEnd = end;
                        starter = "";
                        end = "";
                        if (dataBlockValue.isUnderLine()) {
                            starter = starter + "<u>";
                            end = end + "</u>";
                        }
                        if (dataBlockValue.isLineThrough()) {
                            starter = starter + "<s>";
                            end = "</s>" + end;
                        }
                        int bgColor = dataBlockValue.getBgColor();
                        int textColor = dataBlockValue.getTextColor();
                        String subformTextColor = String.format("#%06X", (0xFFFFFF & ((dataBlockValue.getField().isLinkedSubform() || dataBlockValue.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView() ? getLinkColor(MobileUtil.getThemeColor(mActivity)) : textColor)));
                        int subformEntryIndex = 1;
                        for (Map.Entry<Integer, String> item : ((Set<Map.Entry>) subformValues.entrySet())) {
                            String tempString = ZCViewUtil.getFilUploadUrlForSubformImageValue(item.getValue(), zcReport, datablockRecord, 100, filesExists);
                            tempString = Jsoup.clean(tempString, Whitelist.relaxed());

                            String modifiedItem = "";
                            if ((dataBlockValue.getField().isLinkedSubform() || dataBlockValue.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                if (tempString.contains("href")) {
                                    Document doc = Jsoup.parse(tempString);
                                    for (Element link : doc.select("a")) {
                                        link.removeAttr("href");
                                    }
                                    tempString = doc.outerHtml();
                                }
                                modifiedItem = "<div href=\"#\" style=\"color:" + subformTextColor + "\" onclick=\"Component.openSubformSummary(" + subformEntryIndex + ")\"><u>" + starter + tempString + end + "</u></div>";
                            } else {
                                modifiedItem = "<div style=\"color:" + subformTextColor + "\">" + starter + tempString + end + "</div>";
                            }

                            if (subformEntryIndex != subformValues.size()) {
                                modifiedItem = modifiedItem + "<br>";
                            }

                            htmlStart = htmlStart + modifiedItem;
                            subformEntryIndex++;
                        }

                        String html = htmlStart + formatEnd + "</body></html>";

                        LinearLayout unusedLayout = new LinearLayout(mActivity);
                        unusedLayout.setLayoutParams(layoutParams);

                        WebView webView = new WebView(mActivity);
                        TableRow.LayoutParams params = new TableRow.LayoutParams(
                                (int) (tableWidth * 2.0f / 3.0f), TableRow.LayoutParams.WRAP_CONTENT);
                        List valueStrings = new ArrayList(subformValues.values());
                        boolean isallEmpty = true;
                        for (int x = 0; x < subformValues.size(); x++) {
                            if (isallEmpty && (((String) valueStrings.get(x)).equals("") || ((String) valueStrings.get(x)).isEmpty())) {
                                isallEmpty = true;
                            } else {
                                isallEmpty = false;
                            }
                        }
                        if (!isallEmpty) {
                            webView.setLayoutParams(params);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                webView.setScrollBarSize(1);
                            }
                        } else {
                            headerTextView.measure(0, 0);
                            webView.setLayoutParams(new TableRow.LayoutParams((int) (tableWidth * 2.0f / 3.0f), TableRow.LayoutParams.WRAP_CONTENT));
                        }

                        if (bgColor == 0) {
                            webView.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                        } else {
                            webView.setBackgroundColor(bgColor);
                        }

                        LinearLayout linearLayout = new LinearLayout(mActivity);
                        linearLayout.setLayoutParams(layoutParams);
                        linearLayout.setBackgroundColor(Color.WHITE);
                        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                        // Print scales the WebView font and holder; for example, a ratio of 0.8
                        // gives a default font size of (int) 12.0 = 12.
                        if (isFromPrint) {
                            webView.getSettings().setDefaultFontSize((int) (15 * printWidthRatio));
                            linearLayout.setMinimumHeight((int) (28 * scale * printWidthRatio));
                            linearLayout.setPadding((int) (3 * scale * printWidthRatio), (int) (0 * scale), (int) (0 * scale), (int) (0 * scale));
                        } else {
                            webView.getSettings().setDefaultFontSize(15);
                            linearLayout.setMinimumHeight((int) (28 * scale));
                            linearLayout.setPadding((int) (3 * scale), (int) (0 * scale), (int) (0 * scale), (int) (0 * scale));
                        }
                        webView.getSettings().setJavaScriptEnabled(true);

                        class JavaScriptInterface {

                            Context mContext;

                            // Instantiate the interface and set the context
                            JavaScriptInterface(Context c) {
                                mContext = c;
                            }

                            @JavascriptInterface
                            public void openSubformSummary(int position) throws ZCException {
                                MobileUtil.openSubformSummaryActivity(mActivity, position, dataBlockValue.getField(), zcReport, datablockRecord, subformValues);
                            }

                            @JavascriptInterface
                            public void loadUrl(final String url) {
                                if (mActivity instanceof DetailViewListActivity) {
                                    ((DetailViewListActivity) mActivity).loadUrl(url);
                                }
                            }
                        }

                        webView.addJavascriptInterface(new JavaScriptInterface(mActivity), "Component");

                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                        try {
                            if (ZOHOCreator.oAuthImplementationEnabled || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
                                webView.setWebViewClient(MobileUtil.getWebviewClientWithAuthorizationHeader());
                            }
                        } catch (ZCException e) {
                            e.printStackTrace();
                        }

                        linearLayout.addView(webView);
                        tableRow.addView(linearLayout);
                    }
                } else {
                    StringBuilder builder = new StringBuilder();
                    // Here anchors get 1-based hrefs with no separator, and they stay URLSpans,
                    // because no click handlers replace them in this path.
                    int counterForParent = 1;
                    boolean showLink = false;
                    for (Map.Entry<Integer, String> item : ((Set<Map.Entry>) subformValues.entrySet())) {
                        String itemValue = item.getValue();
                        if ((dataBlockValue.getField().isLinkedSubform() || dataBlockValue.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                            String displayString = Html.fromHtml(itemValue).toString();
                            if (displayString.contains("<")) {
                                displayString = TextUtils.htmlEncode(displayString);
                            }
                            builder.append("<a href=\"" + counterForParent + "\">" + displayString + "</a>");
                            showLink = true;
                        } else {
                            builder.append(itemValue);
                        }

                        if (counterForParent != subformValues.size()) {
                            builder.append("<br />");
                            builder.append("<br />");
                        }

                        counterForParent++;
                    }

                    String displayString = builder.toString().replaceAll("\n", "<br />");
                    ProximaNovaTextView recordValueTextView = new ProximaNovaTextView(mActivity, null);
                    recordValueTextView.setLayoutParams(layoutParams);
                    recordValueTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
                    Spanned spanned = Html.fromHtml(displayString);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
                    ssb.setSpan(new BackgroundColorSpan(dataBlockValue.getBgColor()), 0, spanned.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    recordValueTextView.setText(ssb);
                    recordValueTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    recordValueTextView.setLinksClickable(true);

                    if (dataBlockValue.isTextColorApplied()) {
                        recordValueTextView.setLinkTextColor(dataBlockValue.getTextColor());
                    } else {
                        recordValueTextView.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
                    }

                    if (!showLink || dataBlockValue.isTextColorApplied()) {
                        recordValueTextView.setTextColor(dataBlockValue.getTextColor());
                    } else {
                        recordValueTextView.setTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
                    }

                    setConditionFormatingChanges(recordValueTextView, dataBlockValue);
                    stripUnderlines(recordValueTextView);
                    recordValueTextView.setFocusable(true);

                    // Print text is 15sp times the ratio, cast to int, with padding scaled by the
                    // same ratio.
                    if (isFromPrint) {
                        recordValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (15 * printWidthRatio));
                        recordValueTextView.setPadding((int) (5 * scale * printWidthRatio), (int) (3.5 * scale * printWidthRatio), (int) (7.5 * scale * printWidthRatio), (int) (3.5 * scale * printWidthRatio));
                    } else {
                        recordValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        recordValueTextView.setPadding((int) (5 * scale), (int) (3.5 * scale), (int) (7.5 * scale), (int) (3.5 * scale));
                    }
                    tableRow.addView(recordValueTextView);
                }
            } else if (dataBlockValue.getField().getType() != null && ((ZCFieldType.FORMULA.equals(dataBlockValue.getField().getType()) && dataBlockValue.getDisplayValue().contains("<div")) || (ZCFieldType.RICH_TEXT.equals(dataBlockValue.getField().getType()) && (dataBlockValue.getDisplayValue().contains("<table") || dataBlockValue.getDisplayValue().contains("<style"))))) {

                LinearLayout layout = new LinearLayout(mActivity);
                layout.setLayoutParams(new TableRow.LayoutParams((int) tableWidth * 2 / 3, TableRow.LayoutParams.MATCH_PARENT));

                String htmlToShow = dataBlockValue.getDisplayValue();
                WebView webView = new WebView(mActivity);
                webView.setLayoutParams(new TableRow.LayoutParams((int) (tableWidth * 2.0f / 3.0f), TableRow.LayoutParams.WRAP_CONTENT));
                webView.getSettings().setDefaultFontSize(15);
                webView.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                webView.getSettings().setJavaScriptEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webView.setScrollBarSize(1);
                }
                webView.loadData(htmlToShow, "text/html", "utf-8");
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(webView);
                tableRow.addView(layout);
            } else {
                ProximaNovaTextView recordValueTextView = new ProximaNovaTextView(mActivity, null);
                recordValueTextView.setGravity(Gravity.CENTER_VERTICAL);
                recordValueTextView.setLayoutParams(new TableRow.LayoutParams((int) tableWidth * 2 / 3, TableRow.LayoutParams.MATCH_PARENT));
                recordValueTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
                if (dataBlockField.getType() != null && dataBlockField.getType().equals(ZCFieldType.MULTI_LINE)) {
                    recordValueTextView.setSingleLine(false);
                }
                createViewForPrint(tableRow, recordValueTextView, false, dataBlockValue);
            }
            tableRow.setTag(dataBlockField.getFieldName());
        }
        return tableRow;
    }

    /**
     * Turns one subform entry's HTML into a wrapping flexbox of 70dp image squares with 5dp
     * margins, plus small text views. Adding 0.5 rounds the size, so density 2.625 gives 183.75 +
     * 0.5, which becomes 184px. Each image starts a download task that is added to
     * imageDownloaderTasks.
     */
    private ViewGroup getSubformViewForPrint(String html, ArrayList<MCSubformImageDownloaderTaskForPrint> imageDownloaderTasks, float imageWidth) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        int imageSize = (int) (70 * density + 0.5f);
        int imageMargin = (int) (5 * density + 0.5f);
        // Split the entry so that every image tag becomes its own part
        String[] htmlParts = html.split("((?=<img src)|(?<=/img>))");
        ViewGroup subformLayout = new FlexboxLayout(mActivity);
        FlexboxLayout flexboxLayout = (FlexboxLayout) subformLayout;
        // Direction 0 lays children in a row and wrap 1 lets them wrap onto new lines, using
        // FlexboxLayout's constant values.
        flexboxLayout.setFlexDirection(0);
        flexboxLayout.setFlexWrap(1);
        subformLayout.setPadding(0, 4, 0, 4);
        // Splitting "x<img src = \"u\"></img>y" gives "x", the img part and "y", so text and
        // images alternate in the flexbox; empty parts are skipped.
        for (int i2 = 0; i2 < htmlParts.length; i2++) {
            if (!htmlParts[i2].equals("")) {
                View view = null;
                if (htmlParts[i2].startsWith("<img src")) {
                    // Only the spaced src form is matched, so a part that uses the unspaced form
                    // adds no image view.
                    Matcher matcher = Pattern.compile("<img src = \"(.*?)\"").matcher(htmlParts[i2]);
                    while (matcher.find()) {
                        String imageUrl = matcher.group(1);
                        ImageView imageView = new ImageView(mActivity);
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(imageSize, imageSize);
                        params.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        view = imageView;
                        MCSubformImageDownloaderTaskForPrint imageDownloaderTask = new MCSubformImageDownloaderTaskForPrint(imageView, mActivity, imageWidth, printWidthRatio);
                        try {
                            // Downloads run on AsyncTask's shared thread pool. If that executor
                            // rejects the task, a fresh task is started through the task's own
                            // execute overload, and either task is recorded so the caller can wait
                            // on it.
                            Executor executor = THREAD_POOL_EXECUTOR;
                            imageDownloaderTask.executeOnExecutor(executor, new String[]{imageUrl});
                        } catch (RejectedExecutionException e) {
                            imageDownloaderTask = new MCSubformImageDownloaderTaskForPrint(imageView, mActivity, imageWidth, printWidthRatio);
                            imageDownloaderTask.execute(true, new String[]{imageUrl});
                            e.printStackTrace();
                        }
                        imageDownloaderTasks.add(imageDownloaderTask);
                    }
                } else {
                    // Text between images is parsed as HTML at 10sp.
                    ProximaNovaTextView textView = new ProximaNovaTextView(mActivity, null);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(Html.fromHtml(htmlParts[i2]));
                    view = textView;
                }
                if (view != null) {
                    subformLayout.addView(view);
                }
            }
        }
        return subformLayout;
    }

    /**
     * Fills a print label or value. The label uses the field's display name; the value uses its
     * display value, with null turned into an empty string. Value sizes and paddings are
     * multiplied by printWidthRatio, so with ratio 1 they match the screen sizes.
     */
    public void createViewForPrint(TableRow tableRow, TextView textView, boolean isLabel, ZCRecordValue dataBlockValue) {
        ZCField dataBlockField = dataBlockValue.getField();
        String text = isLabel ? dataBlockField.getDisplayName() : emptyCheck(dataBlockValue.getDisplayValue());
        ZCFieldType fieldType = dataBlockField.getType();
        if (fieldType != null && !isLabel && fieldType.equals(ZCFieldType.PHONE_NUMBER) && text != null) {
            if (text.contains("<a href=")) {
                Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
            }
            setChangesToTextView(textView, text, isLabel, dataBlockValue, false, true);
        } else if (fieldType != null && !isLabel && fieldType == ZCFieldType.RICH_TEXT) {
            Spanned spanned = Html.fromHtml(text);
            SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
            ssb.setSpan(new BackgroundColorSpan(dataBlockValue.getBgColor()), 0, spanned.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            setConditionFormatingChanges(textView, dataBlockValue);
            textView.setFocusable(true);
            if (dataBlockValue.isTextColorApplied()) {
                textView.setTextColor(dataBlockValue.getTextColor());
            } else {
                textView.setTextColor(Color.parseColor("#232930"));
            }
            textView.setText(ssb);
            textView.setLinksClickable(true);
            textView.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
            stripUnderlines(textView);
        } else if (fieldType != null && !isLabel && fieldType != ZCFieldType.EXTERNAL_FIELD) {
            // A value that looks like an email address, or any EMAIL field without an anchor, is
            // wrapped in a mailto anchor.
            boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(text).matches();
            if (text != null && !text.contains("<a href") && (isEmail || fieldType == ZCFieldType.EMAIL)) {
                String mailLink = "<a href=\"mailto:" + text + "\">" + text + "</a>";
                Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES);
                setChangesToTextView(textView, mailLink, isLabel, dataBlockValue, true, true);
            } else if (text != null && !isEmail) {
                // URL values are parsed as HTML and drawn in link style.
                if (fieldType == ZCFieldType.URL) {
                    setChangesToTextView(textView, text, isLabel, dataBlockValue, true, true);
                } else {
                    if (mActivity.getIntent().getBooleanExtra("STORED_VIEW", false)) {
                        HashMap<String, String> properties = ZOHOCreator.getRecordDBHelper().getDownloadedViewDetails("view_details").get(ZOHOCreator.getCurrentComponent().getOfflineStoredTableName());
                        String dateFormatToBeUsed = properties.get("DATE_FORMAT");
                        String timezoneTobeConsidered = properties.get("TIME_ZONE");
                        if (dataBlockField.getType() != null && dataBlockField.getType().equals(ZCFieldType.DATE)) {
                            text = ZCOfflineUtil.convertLongtoDateString(text, dateFormatToBeUsed, timezoneTobeConsidered);
                        } else if (dataBlockField.getType() != null && dataBlockField.getType().equals(ZCFieldType.DATE_TIME)) {
                            text = ZCOfflineUtil.convertLongTimetoDateTimeString(text, dateFormatToBeUsed, timezoneTobeConsidered);
                        }
                    }
                    // Currency values get their symbol prefixed, and file values keep only the
                    // part after the last slash and the first underscore; "/f/123_report.pdf"
                    // gives "report.pdf".
                    if (dataBlockField.getType().equals(ZCFieldType.CURRENCY)) {
                        String cuurencySymbol = dataBlockField.getCurrencySymbol();
                        if (cuurencySymbol != null && !cuurencySymbol.isEmpty() && text != null && !text.isEmpty()) {
                            text = cuurencySymbol + " " + text;
                        }
                    } else if (dataBlockField.getType().equals(ZCFieldType.FILE_UPLOAD) || isFromPrint
                            && (dataBlockField.getType().equals(ZCFieldType.VIDEO) || dataBlockField.getType().equals(ZCFieldType.AUDIO))) {
                        // Show only the file name without the upload prefix
                        String fileName = dataBlockValue.getDisplayValue().substring(dataBlockValue.getDisplayValue().lastIndexOf("/") + 1);
                        text = fileName.substring(fileName.indexOf("_") + 1);
                    }
                    setChangesToTextView(textView, text, isLabel, dataBlockValue, false, false);
                    textView.setTextIsSelectable(true);
                }
            } else {
                setChangesToTextView(textView, text, isLabel, dataBlockValue, false, false);
                textView.setTextIsSelectable(true);
            }
        } else if (fieldType != null && !isLabel && fieldType == ZCFieldType.EXTERNAL_FIELD) {
            // External values are reduced to plain text and drawn in link style.
            setChangesToTextView(textView, Html.fromHtml(text).toString(), isLabel, dataBlockValue, true, true);
        } else {
            setChangesToTextView(textView, text, isLabel, dataBlockValue, false, false);
        }
        // Labels are 12sp and values 15sp, both times the ratio, with the value's left padding
        // 12.5dp instead of the screen's 10dp.
        if (isLabel) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (12 * printWidthRatio));
            textView.setPadding((int) (15 * scale * printWidthRatio), (int) (9 * scale * printWidthRatio),
                    (int) (10 * scale * printWidthRatio), (int) (8 * scale * printWidthRatio));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (15 * printWidthRatio));
            textView.setPadding((int) (12.5 * scale * printWidthRatio), (int) (3.5 * scale * printWidthRatio),
                    (int) (7.5 * scale * printWidthRatio), (int) (3.5 * scale * printWidthRatio));
        }
        tableRow.addView(textView);
    }

    /**
     * Implemented by the host of a bottom summary: it says whether the task builds for a bottom
     * summary, and it receives each row's column params, 2 for the value and 1 for the label.
     */
    public interface BottomSummaryViewObserver {
        public boolean isBottomSummaryView();
        public void onNewTableColumnAdded(int index, ViewGroup.LayoutParams columnParams);
    }
    
}
