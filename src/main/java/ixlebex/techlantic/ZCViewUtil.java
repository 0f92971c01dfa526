/*
 * Static helpers for report screens. The print path runs in order: showPrintSettingsDialog, then
 * setSettingsToZCPrintDocumentAdapter, then getDataBlockListForPrint, which uses getTableLayout,
 * getZMLLayout and addPageNumberView to split each record's detail datablocks into page-sized
 * LinearLayouts for a ZCPrintDocumentAdapter. Those helpers share two static fields: the page
 * being filled, and the page-number flag set by the settings dialog. Other methods rebuild
 * calendar footers, export and custom-filter popups, and navigation menus, and they pair
 * background push-notification and save-offline work with the dialogs that follow it. The rest
 * rewrite image URLs in summary HTML for WebView printing, download offline media in resumable
 * batches, and launch map intents.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zoho.android.library.print.PrintCallback;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.JSONParser;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.InterruptedIOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.w3c.dom.Node;

/**
 * Holds only static members, so every method is called on the class and all pagination calls share
 * the same static page state.
 */
public class ZCViewUtil {

    /**
     * Page-number option chosen in the print settings dialog. getTableLayout and getZMLLayout read
     * this field directly rather than taking it as a parameter, so it must be set before a layout
     * pass begins.
     */
    private static boolean isPageNumberShown;

    /**
     * The page currently being filled during a print layout pass. When a page overflows, a helper
     * adds it to the outer layout and stores a fresh LinearLayout here. Callers always hold the
     * latest page through this field, never through a local copy.
     */
    private static LinearLayout printingLinLayout;

    public static final String KEY_PRINT_OR_PDF_FILENAME = "Print or pdf file name";

    public static boolean isPrintFromViewFragment = false;

    public static boolean calendarFooterViewIconsVisible;

    /**
     * Shows a dialog with a single "show record number" checkbox plus Print and Cancel buttons.
     * Print passes the checkbox state, media size, file name, records and report to
     * setSettingsToZCPrintDocumentAdapter, with no view to bring to the front. Cancel only
     * dismisses the dialog.
     */
    public static void showPrintSettingsDialog(final ZCActionBarActivity mActivity, final ZCReport zcReport,
                                               final List<ZCRecord> selectedRecords, final boolean loadAllRecords,
                                               final PrintAttributes.MediaSize mediaSize, final String filename) {
        String[] items;
        AlertDialog.Builder zcBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.ChoiceButtonStyle));
        zcBuilder.setTitle(R.string.recordlisting_action_print_label_settingstitle);
        String showRecordNumber = mActivity.getResources().getString(R.string.recordlisting_action_print_settings_showrecordnumber);
        items = new String[]{showRecordNumber};

        // The caller's list is cleared and refilled in place, so the same list object that reaches
        // the print adapter holds every record of the report, not just the user's selection.
        if (loadAllRecords) {
            selectedRecords.clear();
            selectedRecords.addAll(MobileUtil.getRecords(zcReport));
        }

        // The flag is reset each time the dialog opens. The checked-items array is null, so the
        // single box starts unchecked and the flag starts in step with it.
        isPageNumberShown = false;
        zcBuilder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {

            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The flag is toggled rather than set from isChecked. With one item that starts
                // unchecked the result is the same: the first tap gives true, the second gives
                // false.
                isPageNumberShown = !isPageNumberShown;
            }
        });

        String printButtonText = mActivity.getResources().getString(R.string.ui_label_print);
        zcBuilder.setPositiveButton(printButtonText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The flag is read when Print is clicked, not when the dialog was built, so the
                // last checkbox state is the one used.
                setSettingsToZCPrintDocumentAdapter(mActivity, isPageNumberShown, mediaSize, filename, selectedRecords, zcReport, null);
            }
        });

        String cancelButtonText = mActivity.getResources().getString(R.string.ui_label_cancel);
        zcBuilder.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog zcAlert = zcBuilder.create();
        zcAlert.show();

        // Tint the dialog buttons with the theme color
        if (ZOHOCreator.getCurrentApplication() != null) {
            // AlertDialog buttons exist only after show() has created the dialog, so the tinting
            // must come after zcAlert.show(). Calling getButton earlier returns null.
            AlertDialog theDialog = zcAlert;
            ((TextView) theDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(MobileUtil.getThemeColor(mActivity));
            ((TextView) theDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(MobileUtil.getThemeColor(mActivity));
        }

        // Also runs after show(), because it works on the dialog's created views.
        MobileUtil.customizeTextInAlertDialog(zcAlert, mActivity);


    }

    /**
     * Starts a system print job backed by a new ZCPrintDocumentAdapter and returns that adapter.
     * On devices below KitKat it does nothing and returns null. A null media size falls back to
     * ISO A4. The job name is the app name followed by a newline.
     */
    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCActionBarActivity activity, boolean showPageNumber,
                                                                             PrintAttributes.MediaSize mediaSize, String filename, List<ZCRecord> selectedRecords, ZCReport zcReport,
                                                                             View viewToBeFrontForPrint) {

        // PrintManager and the print framework exist only from API 19 (KitKat), so older devices
        // skip printing entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The print service is taken from the activity's primary base context rather than from
            // the activity itself.
            PrintManager mgr = (PrintManager) activity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
            String jobName = activity.getString(R.string.ui_label_appname) + "\n";

            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            if (mediaSize == null) {
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                builder.setMediaSize(mediaSize);
            }
            ZCPrintDocumentAdapter printDocumentAdapter = new ZCPrintDocumentAdapter(activity);
            // Every adapter setting is applied before print(). The framework calls the adapter's
            // start and layout callbacks only after the job begins, and those callbacks read the
            // values set here.
            printDocumentAdapter.setConstructHere(true);
            printDocumentAdapter.setPageNumberShown(showPageNumber);
            printDocumentAdapter.setFileName(filename);
            printDocumentAdapter.setSelectedRecords(selectedRecords);
            printDocumentAdapter.setZcReport(zcReport);
            printDocumentAdapter.setViewToBeFrontForPrint(viewToBeFrontForPrint);

            // Hands the adapter and the A4-or-chosen attributes to the print framework. Pagination
            // happens later, when the framework asks the adapter to lay out.
            mgr.print(jobName, printDocumentAdapter, builder.build());

            return printDocumentAdapter;
        }

        return null;

    }

    /**
     * Lays out the detail view datablocks of the selected records into page sized
     * layouts, which are added to the given layout for printing.
     *
     * @param width  Width of the page.
     * @param height Height of the page.
     */
    @SuppressWarnings("deprecation")
    public static void getDataBlockListForPrint(int width, int height, ZCReport zcReport, ZCActionBarActivity activity,
                                                Fragment currentFragment, boolean singlePage, List<ZCRecord> selectedRecords, LinearLayout layout,
                                                boolean showPageNumber, ZCPrintDocumentAdapter printDocumentAdapter, PrintAttributes oldAttributes,
                                                PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                                PrintDocumentAdapter.LayoutResultCallback layoutResultCallback, Bundle bundle) {
        // Page dimensions come from the caller. Heights below are counted in the same units, so
        // every overflow check compares against pageHeight.
        int pageHeight = height;
        int pageWidth = width;

        // Scale factors from the screen size to the page size.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Ratio of page width to screen width, used to shrink on-screen sizes onto the page. For
        // example, a 595-wide page on a 1080-wide screen gives 0.551. heightScale does the same
        // for heights.
        double scale = (double) pageWidth / (double) display.getWidth();
        double heightScale = (double) pageHeight / display.getHeight();
        // Clears pages from any earlier layout pass, so a re-layout (for example after a media
        // size change) rebuilds every page from scratch.
        layout.removeAllViews();
        // Screen density scaled to the page; for example 3.0 × 0.551 ≈ 1.65. It sizes padding and
        // fixed-height rows, and it keeps the page scale even when singlePage later resets scale
        // to 1.
        float density = (float) (activity.getResources().getDisplayMetrics().density * scale);

        // In single-page mode, fonts and the related-view task use a scale of 1.0, while density
        // keeps its page-scaled value.
        if (singlePage) {
            scale = 1.0;
        }

        // Each selected record starts on a fresh page. Pages are only split inside a record, never
        // shared between two records.
        for (int j = 0; j < selectedRecords.size(); j++) {
            final ZCRecord zcRecord = selectedRecords.get(j);

            printingLinLayout = new LinearLayout(activity);
            printingLinLayout.setOrientation(LinearLayout.VERTICAL);

            // With a height of MATCH_PARENT, the starting used height is the measured height of
            // the new page holding only its number view. When page numbers are off it is 0.
            int height1 = addPageNumberView(showPageNumber, activity, density,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, layout, scale);

            // Carries the second half of each helper's "height@ZCSep@flag" result. When it is
            // still true after the blocks, the record's last page is not added at the end.
            boolean breakFlagToBreakRecordIteration = false;

            for (int i = 0; i < zcReport.getDetailViewDatablocksList().size(); i++) {
                String temp = null;
                final ZCDatablock zcDataBlock = zcReport.getDetailViewDatablocksList().get(i);
                // A datablock title row is added only when the block enables a header and the
                // report has a layouts tag.
                if (zcDataBlock.isHeaderEnabled() && zcReport.isLayoutsTagFound()) {
                    ProximaNovaTextView tempPnTextView = createNewProximaNovaTextView(activity, activity.getResources().
                                    getColor(R.color.rec_summary_lft_col_txt_color_like_crm), ProximaNovaTextStyle.NORMAL, Gravity.CENTER_VERTICAL,
                            zcDataBlock.getTitle(), (int) (14 * scale));
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    int left = (int) (10 * density);
                    int top = (int) (7.5 * density);
                    tempPnTextView.setPadding(left, top, 0, top);
                    tempPnTextView.setLayoutParams(params1);
                    tempPnTextView.setBackgroundColor(activity.getResources().
                            getColor(R.color.rec_summary_bg_color));
                    // measure(0, 0) passes UNSPECIFIED for both dimensions, so the header reports
                    // its natural height for the running total.
                    tempPnTextView.measure(0, 0);
                    height1 += tempPnTextView.getMeasuredHeight();
                    // When the header no longer fits, the current page is committed and a new page
                    // is started with the header at its top. The header's height is added to the
                    // new page's used height, after any page-number view.
                    if (height1 > pageHeight) {

                        layout.addView(printingLinLayout);
                        printingLinLayout = new LinearLayout(activity);
                        printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                        height1 = addPageNumberView(showPageNumber, activity, density, LinearLayout.LayoutParams.MATCH_PARENT, 0, layout, scale)
                                + tempPnTextView.getMeasuredHeight();


                        printingLinLayout.addView(tempPnTextView);


                    } else {
                        printingLinLayout.addView(tempPnTextView);
                    }


                }

                // One task per datablock supplies the report data and builds the print rows. Its
                // print properties say whether output is paged and pass both scale factors.
                RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(activity, zcRecord,
                        currentFragment, zcReport, zcDataBlock);
                relatedViewDownloaderTask.setPrintProperties(!singlePage, scale, heightScale);

                ZCReport localTempZcReport = null;


                // Block type 1 is the report itself, block type 2 is a related report
                if ((zcDataBlock.getBlockType() == ZCDatablock.BLOCKTYPE_NATIVE || zcDataBlock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT
                        && zcReport.getRelatedDatablocksViewMap().containsKey(zcDataBlock.getViewID() + "_" + zcRecord.getRecordId()))) {
                    // Runs synchronously on the calling thread. Because && binds tighter than ||,
                    // this branch covers block type 1, or block type 2 whose related report is
                    // already cached under the key "viewID_recordId".
                    localTempZcReport = relatedViewDownloaderTask.doInBackground();
                } else {
                    // An uncached related block is fetched with execute().get(), which blocks
                    // until the task finishes. Without a network, or if the wait is interrupted or
                    // fails, the parent report is used instead.
                    if (MobileUtil.isNetworkAvailable(activity)) {
                        try {
                            localTempZcReport = relatedViewDownloaderTask.execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            localTempZcReport = zcReport;
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            localTempZcReport = zcReport;
                        }
                    } else {
                        localTempZcReport = zcReport;
                    }
                }

                // A block whose report could not be resolved is skipped, and the loop moves on to
                // the next datablock.
                if (localTempZcReport == null) {
                    continue;
                }

                ZCDatablock zcDatablock = null;
                MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder = null;

                // For a related block, the first detail datablock of the downloaded related report
                // drives the layout. If that report has none, the original block is used. The
                // holder carries the related view id into row building.
                if (zcDataBlock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT) {
                    parentHolder = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
                    parentHolder.viewIDOfRelatedDataBlock = zcDataBlock.getViewID();
                    if (localTempZcReport.getDetailViewDatablocksList().size() > 0) {
                        zcDatablock = localTempZcReport.getDetailViewDatablocksList().get(0);
                    } else {
                        zcDatablock = zcDataBlock;
                    }
                } else {
                    zcDatablock = zcDataBlock;
                }


                if (zcDatablock == null) {
                    return;
                }


                // Layout type -2 is the default table layout, anything else is a custom ZML layout
                if (zcDatablock.getLayoutType() == ZCDatablock.LAYOUTTYPE_LEFT_RIGHT) {
                    // Both layout helpers return a string such as "812@ZCSep@false", which is
                    // split back into the used height and the break flag.
                    String[] array;

                    if (zcDataBlock.getBlockType() == ZCDatablock.BLOCKTYPE_NATIVE) {
                        // Report blocks lay out the current record. The last argument, -1, equals
                        // ViewGroup.LayoutParams.MATCH_PARENT, so any page started inside the
                        // helper measures its page-number height.
                        temp = getTableLayout(printDocumentAdapter, zcDatablock, localTempZcReport, width, zcRecord, activity, density, height1, relatedViewDownloaderTask, pageWidth, pageHeight, breakFlagToBreakRecordIteration, layout, singlePage, parentHolder, -1, scale, cancellationSignal);
                        array = temp.split("@ZCSep@");
                        height1 = Integer.parseInt(array[0]);
                        breakFlagToBreakRecordIteration = Boolean.parseBoolean(array[1]);
                    } else if (zcDataBlock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT) {
                        // Each related record is laid out in turn. All of them share the running
                        // height, so they flow across pages as one sequence.
                        for (int k = 0; k < localTempZcReport.getRecords().size(); k++) {
                            temp = getTableLayout(printDocumentAdapter, zcDatablock, localTempZcReport, width, localTempZcReport.getRecords().get(k), activity,
                                    density, height1, relatedViewDownloaderTask, pageWidth, pageHeight, breakFlagToBreakRecordIteration, layout, singlePage, parentHolder, -1, scale, cancellationSignal);
                            array = temp.split("@ZCSep@");
                            height1 = Integer.parseInt(array[0]);
                            breakFlagToBreakRecordIteration = Boolean.parseBoolean(array[1]);

                            // A 1-pixel divider goes between related records, never after the last
                            // one.
                            if (k != localTempZcReport.getRecords().size() - 1) {
                                View seperater = new View(activity);
                                seperater.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                seperater.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));

                                printingLinLayout.addView(seperater);
                            }

                            // In single-page mode, the loop stops as soon as any page has been
                            // committed to the outer layout.
                            if (layout.getChildCount() > 0 && singlePage) {
                                break;
                            }

                        }
                        // When the related report has no records, a "no records found" row takes
                        // the block's place; its height is 48 × density.
                        if (localTempZcReport.getRecords().size() == 0) {

                            ProximaNovaTextView tempPnTextView = createNewProximaNovaTextView(activity, activity.getResources().
                                            getColor(R.color.rec_summary_lft_col_txt_color_like_crm), ProximaNovaTextStyle.NORMAL, Gravity.CENTER_HORIZONTAL
                                            | Gravity.CENTER_VERTICAL, activity.getResources().getString(R.string.
                                            commonerror_norecordsfound), (int) (10 * scale));


                            // Paged output gives the row a fixed width × 48·density size.
                            // Single-page output only sets a minimum height, so the row can grow.
                            if (!singlePage) {

                                tempPnTextView.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (48 * density)));
                            } else {
                                tempPnTextView.setMinHeight((int) (48 * density));
                            }
                            tempPnTextView.setBackgroundColor(Color.WHITE);

                            height1 += (int) (48 * density);

                            // The placeholder is added only while the total stays below
                            // pageHeight. Otherwise the current page is committed and the row
                            // starts a new page, after the page-number view.
                            if (height1 < pageHeight) {
                                printingLinLayout.addView(tempPnTextView);

                            } else {
                                layout.addView(printingLinLayout);
                                printingLinLayout = new LinearLayout(activity);
                                printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                                height1 = addPageNumberView(showPageNumber, activity, density, LinearLayout.LayoutParams.MATCH_PARENT, 0, layout, scale);

                                printingLinLayout.addView(tempPnTextView);

                                height1 += (int) (48 * density);

                                // This break leaves the datablock loop, because the related-record
                                // loop has already finished at this point.
                                if (singlePage)
                                    break;

                            }

                        }
                    }

                } else {

                    String[] array;


                    // A custom layout is built from the datablock's XML node. Only a first child
                    // named "panel" is turned into a page layout object.
                    Node layoutNode = zcDataBlock.getCustomLayoutXmlNode();
                    ZMLPageComponentsBuilder zmlLayoutBuilder = new ZMLPageComponentsBuilder();
                    // The ZML builder gets the same paging flag and scales as the table path, plus
                    // the page width.
                    zmlLayoutBuilder.setPrintProperties(!singlePage, scale, heightScale, width);
                    zmlLayoutBuilder.setActivity(activity);
                    ZCPageLayout pageLayoutObj = null;

                    Node firstChild = layoutNode.getFirstChild();
                    if (firstChild.getNodeName().equals("panel")) {

                        pageLayoutObj = zmlLayoutBuilder.getLayoutObject(firstChild);
                    }
                    if (pageLayoutObj == null) {
                        continue;
                    }
                    pageLayoutObj.setRecordListing(false);


                    // Paged output sizes the current page to the scaled page width by the page
                    // height. Single-page output sizes it to the screen.
                    if (!singlePage) {

                        printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams((int) (scale * pageWidth), pageHeight));
                    } else {
                        printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), display.getHeight()));
                    }

                    if (zcDataBlock.getBlockType() == ZCDatablock.BLOCKTYPE_NATIVE) {
                        // Same flow as the table path: a single record for report blocks, with -1
                        // (MATCH_PARENT) so any new page measures its number view.
                        temp = getZMLLayout(zcDatablock, localTempZcReport, zcRecord, activity, density, height1, relatedViewDownloaderTask, pageHeight, pageWidth, breakFlagToBreakRecordIteration, layout, singlePage, pageLayoutObj, zmlLayoutBuilder, parentHolder, scale, -1);
                        array = temp.split("@ZCSep@");
                        height1 = Integer.parseInt(array[0]);
                        breakFlagToBreakRecordIteration = Boolean.parseBoolean(array[1]);
                    } else if (zcDataBlock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT) {
                        // Each related record is rendered with the shared layout object and
                        // builder, and the running height carries from one record to the next.
                        for (int k = 0; k < localTempZcReport.getRecords().size(); k++) {
                            temp = getZMLLayout(zcDatablock, localTempZcReport, localTempZcReport.getRecords().get(k), activity,
                                    density, height1, relatedViewDownloaderTask, pageHeight, pageWidth, breakFlagToBreakRecordIteration, layout, singlePage, pageLayoutObj, zmlLayoutBuilder, parentHolder, scale, -1);
                            array = temp.split("@ZCSep@");
                            height1 = Integer.parseInt(array[0]);
                            breakFlagToBreakRecordIteration = Boolean.parseBoolean(array[1]);

                            if (k != localTempZcReport.getRecords().size() - 1) {
                                View seperater = new View(activity);
                                seperater.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                seperater.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));

                                printingLinLayout.addView(seperater);
                            }

                            if (layout.getChildCount() > 0 && singlePage) {
                                break;
                            }

                        }
                        // Same empty-related-report placeholder and overflow handling as the table
                        // path.
                        if (localTempZcReport.getRecords().size() == 0) {

                            ProximaNovaTextView tempPnTextView = createNewProximaNovaTextView(activity, activity.getResources().
                                            getColor(R.color.rec_summary_lft_col_txt_color_like_crm), ProximaNovaTextStyle.NORMAL, Gravity.CENTER_HORIZONTAL
                                            | Gravity.CENTER_VERTICAL, activity.getResources().getString(R.string.
                                            commonerror_norecordsfound), (int) (10 * scale));


                            if (!singlePage) {

                                tempPnTextView.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (48 * density)));
                            } else {
                                tempPnTextView.setMinHeight((int) (48 * density));
                            }
                            tempPnTextView.setBackgroundColor(Color.WHITE);

                            height1 += (int) (48 * density);

                            if (height1 < pageHeight) {
                                printingLinLayout.addView(tempPnTextView);

                            } else {
                                layout.addView(printingLinLayout);
                                printingLinLayout = new LinearLayout(activity);
                                printingLinLayout.setOrientation(LinearLayout.VERTICAL);

                                height1 = addPageNumberView(showPageNumber, activity, density, LinearLayout.LayoutParams.MATCH_PARENT, 0, layout, scale);

                                printingLinLayout.addView(tempPnTextView);

                                height1 += (int) (48 * density);

                                if (singlePage)
                                    break;

                            }

                        }
                    }

                }



                // After each datablock, single-page mode stops once a page exists in the outer
                // layout.
                if (layout.getChildCount() > 0 && singlePage) {
                    break;
                }


            }

            // The record's last, partly filled page is committed unless a helper returned true for
            // the break flag.
            if (!breakFlagToBreakRecordIteration) {
                layout.addView(printingLinLayout);
            }

            // Single-page mode renders only the first record.
            if (singlePage)
                break;

        }


        // Second pass, run once every page exists, so each page number can show the final page
        // count.
        for (int i = 0; i < layout.getChildCount(); i++) {

            if (layout.getChildAt(i) instanceof LinearLayout) {

                LinearLayout tempLinLayout = (LinearLayout) layout.getChildAt(i);

                final ProximaNovaTextView footerTextView = (ProximaNovaTextView) tempLinLayout.findViewById(R.id.pageNumberView);

                if (footerTextView != null) {

                    // Pages are numbered by their position among all pages. For example, with 3
                    // pages the text reads "1 of 3", "2 of 3", "3 of 3", with the localized "of".
                    // Pages without a number view are left unchanged.
                    String temp = (i + 1) + " " + activity.getResources().getString(R.string.recordsummary_label_of) + " " +
                            layout.getChildCount();
                    footerTextView.setText(temp);
                }

                // These pages are never attached to a window, so they are measured (UNSPECIFIED is
                // 0, the same as measure(0, 0)) and laid out at the origin by hand. Without this
                // they would have zero size. The drawing cache is then enabled on each page.
                tempLinLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                tempLinLayout.layout(0, 0, tempLinLayout.getMeasuredWidth(), tempLinLayout.getMeasuredHeight());

                tempLinLayout.setDrawingCacheEnabled(true);
            }
        }


        // In paged mode the finished pages go to the adapter, and its onLayout is called with the
        // framework's original arguments so it can report the layout result. In single-page mode
        // the pages are only left in the given layout.
        if (!singlePage) {
            printDocumentAdapter.setPrintingLayout(layout);
            printDocumentAdapter.onLayout(oldAttributes, newAttributes, cancellationSignal, layoutResultCallback, bundle);
        }

    }

    /**
     * Adds the page number view to the current page when page numbers are shown.
     * A height of MATCH_PARENT makes the height get measured from the current page.
     */
    private static int addPageNumberView(boolean isPageNumberShown, ZCActionBarActivity activity, float density, int height, int height1, LinearLayout layout, double scale) {

        // When page numbers are off, nothing is added and the int argument comes back unchanged.
        // This lets callers pass the height already used on the new page.
        if (isPageNumberShown) {
            ProximaNovaTextView pageNumberView = createNewProximaNovaTextView(activity, activity.getResources().
                            getColor(R.color.rec_summary_lft_col_txt_color_like_crm), ProximaNovaTextStyle.NORMAL, Gravity.CENTER,
                    "", (int) (14 * scale));

            // The numbering pass in getDataBlockListForPrint finds this view by this id to write
            // "n of N".
            pageNumberView.setId(R.id.pageNumberView);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            pageNumberView.setPadding(0, (int) (10 * density), 0, 0);
            pageNumberView.setLayoutParams(params1);

            // The number view goes into the current static page, so callers must create the new
            // page before calling this.
            printingLinLayout.addView(pageNumberView);

            // MATCH_PARENT (-1) means "measure it". The page, which holds only this view at that
            // point, is measured, and its height becomes the used height. Any other value is
            // returned as given.
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                printingLinLayout.measure(0, 0);
                height = printingLinLayout.getMeasuredHeight();
            }
            height1 = height;

        }
        return height1;
    }

    /**
     * Returns the used height and the break flag joined by "@ZCSep@".
     */
    private static String getZMLLayout(ZCDatablock zcDatablock, ZCReport localTempZcReport, ZCRecord zcRecord,
                                       ZCActionBarActivity activity, float density, int height, RelatedViewDownloaderTask relatedViewDownloaderTask,
                                       int pageHeight, int pageWidth, boolean breakFlagToBreakRecordIteration,
                                       LinearLayout layout, boolean singlePage,
                                       ZCPageLayout pageLayoutObj, ZMLPageComponentsBuilder zmlLayoutBuilder, MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder, double scale, int height1) {
        // Builds the record's view from the ZML layout object. The row index passed in is the
        // record's position in the report's record list.
        View layoutOfRecord = MobileUtil.constructRecordListingCustomLayoutFromZml(zmlLayoutBuilder, localTempZcReport, activity, zcRecord, localTempZcReport.getRecords().indexOf(zcRecord), -1, pageLayoutObj);
        layoutOfRecord.setBackgroundColor(Color.WHITE);
        layoutOfRecord.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutOfRecord.measure(0, 0);
        // Fills the built view with the record's values; the negated singlePage argument marks
        // whether output is paged.
        MobileUtil.setRecordValuesForViews(layoutOfRecord, zcRecord, activity, zcDatablock, localTempZcReport, false, !singlePage, true);


        // The width-adjusting tree observer is attached only when the view has no adjust tag.
        Object adjustTag = layoutOfRecord.getTag(R.id.adjust_tag);
        if (adjustTag == null) {
            zmlLayoutBuilder.attachViewTreeObserverToListRow((ViewGroup) layoutOfRecord, "width");
        }


        // The left padding is applied before the final measure, so the measured height used below
        // includes it.
        layoutOfRecord.setPadding((int) (10 * density), 0, 0, 0);
        layoutOfRecord.measure(0, 0);

        // Rows must fit with a 15-unit margin. For example, with pageHeight 842, used height 700
        // and a row of 130: 830 is not below 827, so the row starts a new page.
        if (height + layoutOfRecord.getMeasuredHeight() < pageHeight - 15) {
            height = height + layoutOfRecord.getMeasuredHeight();
            printingLinLayout.addView(layoutOfRecord);
        } else {

            layout.addView(printingLinLayout);
            printingLinLayout = new LinearLayout(activity);
            printingLinLayout.setOrientation(LinearLayout.VERTICAL);
            // The static isPageNumberShown decides whether a number view is added. height1 is -1
            // from callers, so the number view height is measured.
            height = addPageNumberView(isPageNumberShown, activity, density, height1, 0, layout, scale);

            // Single-page mode returns as soon as a page fills. The row is dropped, and the
            // incoming break flag is passed back unchanged.
            if (singlePage) {
                return height + "@ZCSep@" + breakFlagToBreakRecordIteration;
            } else {
                // Paged mode sizes the new page to the full page and places the row on it,
                // whatever the row's height.
                printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(pageWidth, pageHeight));
                height += layoutOfRecord.getMeasuredHeight();
                printingLinLayout.addView(layoutOfRecord);
            }

        }
        // Every other path reports false for the break flag, so the caller adds the record's last
        // page.
        return height + "@ZCSep@" + false;
    }

    /**
     * Returns the used height and the break flag joined by "@ZCSep@".
     */
    private static String getTableLayout(ZCPrintDocumentAdapter printDocumentAdapter, final ZCDatablock zcDatablock, ZCReport zcReport, float width,
                                         final ZCRecord zcRecord, ZCActionBarActivity activity, float density, int height, RelatedViewDownloaderTask relatedViewDownloaderTask,
                                         int pageWidth, int pageHeight, boolean breakFlagToBreakRecordIteration, LinearLayout layout, boolean singlePage, MCImageDownloaderTask.MCImageDownloaderTaskHolder parentHolder, int heightOfPageNumberView, double scale, CancellationSignal cancel) {

        // Running used height of the current page, starting from the caller's value.
        int height1 = height;
        // Datablock fields are resolved to report columns in datablock order. Names with no
        // column, or a column without a type, are dropped.
        List<ZCField> view_details_fields = new ArrayList<ZCField>();
        for (int k = 0; k < zcDatablock.getDatablockFieldsStringList().size(); k++) {
            ZCField temp = zcReport.getColumn(zcDatablock.getDatablockFieldsStringList().get(k));
            if (temp != null && temp.getType() != null)
                view_details_fields.add(temp);
        }

        // Record values are looked up by field name. Fields missing from the record produce no
        // row.
        HashMap<String, ZCRecordValue> recordValuesMaps = zcRecord.getRecordValueMap();

        int index = 0;
        while (index < view_details_fields.size()) {
            ZCField field = view_details_fields.get(index);

            ZCRecordValue zcRecordValue = recordValuesMaps.get(field.getFieldName());
            View row = null;

            // A field with no value advances the index without adding any height.
            if (zcRecordValue == null) {
                index++;
                continue;
            } else if (index == 0) {
                // Each field becomes one row, built by the downloader task at the given width. The
                // adapter and cancellation signal are passed through.
                row = relatedViewDownloaderTask.getRowForPrint(printDocumentAdapter, zcRecordValue, zcRecord, width, parentHolder, cancel);
            } else if (index < view_details_fields.size() - 1) {
                row = relatedViewDownloaderTask.getRowForPrint(printDocumentAdapter, zcRecordValue, zcRecord, width, parentHolder, cancel);
            } else {
                row = relatedViewDownloaderTask.getRowForPrint(printDocumentAdapter, zcRecordValue, zcRecord, width, parentHolder, cancel);
            }

            row.measure(0, 0);

            int rowHeight;
            // Subform rows carry their printed height in a tag, which overrides their measured
            // height.
            if (row.getTag(R.id.subform_print_tag) != null) {
                rowHeight = (Integer) row.getTag(R.id.subform_print_tag);
            } else {
                rowHeight = row.getMeasuredHeight();
            }
            height1 += rowHeight;

            // The check is strict, so a row that exactly reaches pageHeight goes to the next page.
            if (height1 < pageHeight) {
                printingLinLayout.addView(row);
                breakFlagToBreakRecordIteration = false;
            } else {

                // A row that doesn't fit goes to the next page, unless the page is still empty
                if ((!isPageNumberShown && printingLinLayout.getChildCount() == 0)
                        || (isPageNumberShown && printingLinLayout.getChildCount() == 1)) {
                    // A row is forced onto an empty page even if it does not fit, so an oversized
                    // row cannot retry forever. Empty means no children, or only the page-number
                    // view. Otherwise index - 1 plus the index++ below retries the same field on
                    // the next page; for example, field 4 overflows, becomes 3, then 4 again.
                    printingLinLayout.addView(row);
                } else {
                    index = index - 1;
                }

                // The full page is committed, and the new page gets MATCH_PARENT width and the
                // page height.
                layout.addView(printingLinLayout);
                printingLinLayout = new LinearLayout(activity);
                printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        pageHeight));

                printingLinLayout.setOrientation(LinearLayout.VERTICAL);
                // Callers pass -1 (MATCH_PARENT), so the new page's used height is its measured
                // page-number height, or 0 when numbers are off.
                height1 = addPageNumberView(isPageNumberShown, activity, density, heightOfPageNumberView, 0, layout, scale);

                // Single-page mode stops at the first full page. The break flag is returned as it
                // stood after the last row that fitted.
                if (singlePage)
                    break;

            }
            index++;
        }
        // Packs the used height and break flag into the "height@ZCSep@flag" form that
        // getDataBlockListForPrint splits.
        return height1 + "@ZCSep@" + breakFlagToBreakRecordIteration;
    }



    /**
     * The size is applied in sp. Callers pass sizes already scaled and truncated to int; for
     * example (int)(14 × 0.551) gives 7.
     */
    public static ProximaNovaTextView createNewProximaNovaTextView(ZCActionBarActivity context,
                                                                   int tempColor, ProximaNovaTextStyle proximaNovaTextStyle,
                                                                   int alignment, String text, int fontSize) {
        ProximaNovaTextView tempPnTextView = new ProximaNovaTextView(context, null);
        tempPnTextView.setTextColor(tempColor);
        tempPnTextView.setTextStyle(proximaNovaTextStyle);
        tempPnTextView.setGravity(alignment);
        tempPnTextView.setText(text);
        tempPnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        return tempPnTextView;
    }

    /**
     * Rebuilds the footer bar of a calendar report: an optional total-records label, then one icon
     * per allowed action, each of which runs its action on click.
     */
    @SuppressWarnings({"unchecked"})
    public static void updateFooterMenuLayoutOfReport(LinearLayout footerMenuLayout,
                                                      final ZCActionBarActivity mActivity, final ZCReport zcReport, final int pageNumber,
                                                      final ZCRecordAction zcRecordAction, final Fragment currentFragment,
                                                      final ZCViewInterface asyncTaskHelperInterface) {
        // Missing layout, report or fragment leaves the footer untouched.
        if (footerMenuLayout == null || zcReport == null || currentFragment == null) {
            return;
        }

        // Without a record action the footer is hidden.
        if (zcRecordAction == null) {
            footerMenuLayout.setVisibility(View.GONE);
            return;
        }

        final List<ZCAction> leftOverActions = zcRecordAction.getActions();
        // The footer is hidden only when there are no actions and an HTML tag exists that turns
        // the records count off.
        if (!(leftOverActions.size() > 0) && (zcReport.getZCHtmlTag() != null && !(zcReport.getZCHtmlTag().isShowRecordsCount()))) {
            footerMenuLayout.setVisibility(View.GONE);
            return;
        }

        footerMenuLayout.setVisibility(View.VISIBLE);
        footerMenuLayout.removeAllViews(); // Clear the views before rebuilding them
        // The count label appears when there is no HTML tag, or when the tag asks for it.
        if (zcReport.getZCHtmlTag() == null || zcReport.getZCHtmlTag().isShowRecordsCount()) {
            ProximaNovaTextView zcRecordCountView = new ProximaNovaTextView(mActivity, null);
            LinearLayout.LayoutParams recordsCountViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            zcRecordCountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            zcRecordCountView.setLayoutParams(recordsCountViewParams);
            zcRecordCountView.setTextColor(Color.parseColor("#4F4F4F"));
            zcRecordCountView.setIsFixedFontSize(true);
            zcRecordCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            zcRecordCountView.setPadding(0, 0, MobileUtil.dp2px(15, mActivity), 0);
            zcRecordCountView.setTag("records_count_textview");

            // The label is rotated 180 degrees, as are the icon views built by getMenuIconView.
            zcRecordCountView.setRotation(180);


            // The count comes only from the month, week or day calendar fragments. Any other
            // fragment shows 0.
            int totalRecordsCount = 0;
            if (currentFragment != null && currentFragment instanceof CalendarGroupMonthViewFragment) {
                totalRecordsCount = ((CalendarGroupMonthViewFragment) currentFragment).getTotalRecordsCountOfCurrentMonth();
            } else if (currentFragment != null && currentFragment instanceof CalendarGroupWeekViewFragment) {
                totalRecordsCount = ((CalendarGroupWeekViewFragment) currentFragment).getTotalRecordsCountOfCurrentWeek();
            } else if (currentFragment != null && currentFragment instanceof CalendarGroupDayViewFragment) {
                totalRecordsCount = ((CalendarGroupDayViewFragment) currentFragment).getTotalRecordsCountOfCurrentDay();
            }

            zcRecordCountView.setText(getRecordsCountString(mActivity, totalRecordsCount));
            footerMenuLayout.addView(zcRecordCountView);
        }



        LinearLayout childMenuLayout = new LinearLayout(mActivity);
        childMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        childMenuLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        footerMenuLayout.addView(childMenuLayout);
        // Walks the actions from last to first, adding icons to the right-aligned child layout in
        // that order.
        for (int i = leftOverActions.size() - 1; i >= 0; i--) {
            final ZCAction zcAction = leftOverActions.get(i);
            // Only action types accepted by ZCActionType.isAllowedCalendarFooterAction get an
            // icon.
            if (!ZCActionType.isAllowedCalendarFooterAction(zcAction.getType())) {
                continue;
            }

            int notificationCount = 0;
            String actionImageText = "";
            // Search and filter show a badge with their active count and an icon glyph. Other
            // allowed types get empty text and a count of 0.
            if (zcAction.getType() == ZCActionType.SEARCH) {
                notificationCount = MobileUtil.getSearchCount(zcReport);
                actionImageText = mActivity.getResources().getString(R.string.icon_report_searchby);
            } else if (zcAction.getType() == ZCActionType.FILTER) {
                notificationCount = MobileUtil.getFilteredCount(zcReport);
                actionImageText = mActivity.getResources().getString(R.string.icon_filter);
            }
            View menuItemLayout = getMenuIconView(footerMenuLayout, actionImageText, notificationCount, mActivity);
            menuItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks run the action through MobileUtil with -1 for the three index
                    // arguments and no record.
                    MobileUtil.executeAction(mActivity, zcAction, -1, -1, -1, null, zcReport, true, asyncTaskHelperInterface);
                }
            });
            childMenuLayout.addView(menuItemLayout);
        }
    }

    /**
     * The span covers only "label: " and is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended afterwards
     * is not colored. For example, "Total Records: 12" shows "12" in the default color.
     */
    private static SpannableStringBuilder getRecordsCountString(ZCActionBarActivity mActivity, int totalRecordsCount) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(mActivity.getResources().getString(R.string.ui_label_totalrecords) + ": ");

        ssb.setSpan(
                new ForegroundColorSpan(Color.parseColor("#8F8E94")),
                0,
                ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        ssb.append("" + totalRecordsCount);
        return ssb;
    }

    private static View getMenuIconView(final ViewGroup parent, String actionImageText, int notificationCount, ZCActionBarActivity mActivity) {

        // Inflating with the parent but attachToRoot false gives the view the parent's layout
        // params without adding it.
        View menuItemLayout = LayoutInflater.from(mActivity).inflate(R.layout.layout_for_menu_icon, parent, false);
        menuItemLayout.setRotation(180);
        // setBackground exists from API 16. Older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            menuItemLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.listview_selector));
        } else {
            menuItemLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.listview_selector));
        }

        ProximaNovaTextView menuIconView = (ProximaNovaTextView) menuItemLayout.findViewById(R.id.actionbar_menu_image);
        ProximaNovaTextView notificationCountView = (ProximaNovaTextView) menuItemLayout.
                findViewById(R.id.actionbar_notifcation_textview);

        notificationCountView.setIsFixedFontSize(true);

        int menuActionIconTextColor = Color.parseColor("#DE000000");
        menuIconView.setText(actionImageText);
        menuIconView.setTextColor(menuActionIconTextColor);

        // The badge is hidden for a count of zero or below.
        if (notificationCount <= 0) {
            notificationCountView.setVisibility(View.GONE);
        } else {

            notificationCountView.setVisibility(View.VISIBLE);

            // The badge background is cast to GradientDrawable and recolored with the theme color,
            // so the layout must give this view a shape background.
            GradientDrawable notificationBgShape = (GradientDrawable) notificationCountView.getBackground();
            notificationBgShape.setColor(MobileUtil.getThemeColor(mActivity));

            notificationCountView.setText("" + notificationCount);
        }

        return menuItemLayout;
    }


    /**
     * Counts records whose start-to-end span touches the inclusive range [from, to]. That covers a
     * start or end equal to either bound, a start or end strictly inside, or a span that covers
     * the whole range. A record that ends before from or starts after to is not counted.
     */
    public static int getTotalRecordsCount(Date fromDateOfCurrentMonth, Date toDateOfCurrentMonth, ZCReport zcReport) {
        int totalRecordsCount = 0;
        List<ZCRecord> recordsList = zcReport.getRecords();
        for (ZCRecord zcRecord : recordsList) {
            //Records from start time or to end time same day is counted
            //Records whose start and end time spread across the dates will also be counted
            if (zcRecord.getStartTime().compareTo(fromDateOfCurrentMonth) == 0
                    || zcRecord.getStartTime().compareTo(toDateOfCurrentMonth) == 0
                    || zcRecord.getEndTime().compareTo(fromDateOfCurrentMonth) == 0
                    || zcRecord.getEndTime().compareTo(toDateOfCurrentMonth) == 0
                    || (zcRecord.getStartTime().after(fromDateOfCurrentMonth) && zcRecord.getStartTime().before(toDateOfCurrentMonth))
                    || (zcRecord.getEndTime().after(fromDateOfCurrentMonth) && zcRecord.getEndTime().before(toDateOfCurrentMonth))
                    || (zcRecord.getStartTime().before(fromDateOfCurrentMonth) && zcRecord.getEndTime().after(toDateOfCurrentMonth))) {

                totalRecordsCount += 1;
            }
        }
        return totalRecordsCount;
    }

    /**
     * Only EDIT and ADD count as implemented; every other type returns false.
     */
    public static boolean isActionImplemented(ZCAction zcAction) {
        return (zcAction.getType() == ZCActionType.EDIT) || (zcAction.getType() == ZCActionType.ADD);
    }

    /**
     * Get search value by combining corresponding search operator name with
     * this.
     *
     * @return "" if the column is null or doesn't have a condition.
     */
    public static String getSearchValue(ZCColumn column, Context context) {
        // Builds one of three forms. Multi-value operators give the operator plus values joined by
        // ", ", such as "in a, b". Value operators give the operator plus a single value, such as
        // "contains x". Other operators give the operator text alone.
        String formattedText = "";

        if (column == null || column.getCondition() == null)
            return formattedText;

        String operatorString = MobileUtil.getSearchOperatorString(context, column.getCondition().getOperator(), column.getType());


        if (ZCCondition.isMultipleValueSupportedOperator(column.getCondition().getOperator())) {

            formattedText = operatorString + " " + MobileUtil.getListAsString(column.getCondition().getValues(), ", ", false);

        } else if (ZCCondition.isSearchValueBasedCondition(column.getCondition().getOperator())) {
            formattedText = operatorString + " " + column.getCondition().getValue();
        } else {
            formattedText = operatorString;
        }

        return formattedText;
    }

    @SuppressWarnings({"unchecked"})
    public static PopupWindow constructPopupForExportOptions(View anchorView, final Activity mActivity,
                                                             final ZCReport zcReport, boolean isPopupToBeShownFromLeft, final ZCViewInterface viewInterface) {
        // When MobileUtil.getLoaderType() returns 1000, no popup is built and null is returned.
        if (MobileUtil.getLoaderType() == 1000) {
            return null;
        }
        final PopupWindow popupWindow = new PopupWindow(mActivity);

        LayoutInflater layoutInflater = mActivity.getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.action_more_popup, null);

        ListView popUpListView = (ListView) popupView.findViewById(R.id.action_more_popup_window);
        ProximaNovaTextView popupTitle = (ProximaNovaTextView) popupView.findViewById(R.id.action_more_titleView);
        popupTitle.setIsFixedFontSize(true);
        popupTitle.setVisibility(View.GONE);

        // The popup lists exactly two fixed actions, export all and export selected, each with a
        // fixed id string.
        List<String> actionNames = new ArrayList<String>();
        List zcActions = new ArrayList();
        List<ZCAction> listOfZcAction = null;

        listOfZcAction = new ArrayList<ZCAction>();
        listOfZcAction.add(new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, mActivity.getResources().getString(R.string.recordlisting_action_export_label_exportallrecords), "78900000000107"));
        listOfZcAction.add(new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, mActivity.getResources().getString(R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108"));

        final ZCRecordAction zcTempActions = new ZCRecordAction(listOfZcAction);

        for (int i = 0; i < zcTempActions.getActions().size(); i++) {
            actionNames.add(zcTempActions.getActions().get(i).getActionDisplayName());
            zcActions.add(zcTempActions.getActions().get(i));
        }

        MobileUtil.ActionsListViewAdapter listViewAdapter = new MobileUtil.ActionsListViewAdapter(mActivity, actionNames, true, zcReport, zcActions);

        popUpListView.setDivider(null);
        popUpListView.setAdapter(listViewAdapter);
        // The clicked position indexes the same action list used to build the adapter. The action
        // runs before the popup is dismissed.
        popUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MobileUtil.executeAction(mActivity, zcTempActions.getActions().get(position), -1, -1, -1, null, zcReport, true, viewInterface);

                popupWindow.dismiss();
            }
        });

        // The popup takes 40% of the screen's short side when shown from the left, otherwise 50%.
        float popUpWidth;
        if (isPopupToBeShownFromLeft) {
            popUpWidth = 0.4f;
        } else {
            popUpWidth = 0.5f;
        }
        // In landscape the display height is the short side. A 1080×1920 screen therefore gives
        // 540 at 50% in either orientation.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popupWindow.setWidth((int) (mActivity.getWindowManager().getDefaultDisplay().getHeight() * popUpWidth));
        } else {
            popupWindow.setWidth((int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * popUpWidth));
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setAnimationStyle(R.style.popup_overflow_animation);

        // Elevation and the rounded background are used from Lollipop on; older devices get a
        // plain background.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.bg_single_line_edittext_round_corner));
            popupWindow.setElevation(MobileUtil.dp2px(7, mActivity));
        } else {
            popupWindow.setBackgroundDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.profile_view_bg));
        }

        // Align the right edge of the popup with the right edge of the anchor view
        int popup_padding = MobileUtil.dp2px(4, mActivity);

        // Anchor position in window coordinates, used to place the popup by its top-left corner.
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);

        // x = anchorX − popupWidth + anchorWidth − padding, so the popup's right edge sits padding
        // inside the anchor's right edge. For example, 900 − 540 + 100 − 12 = 448. y is the
        // anchor's top plus the padding.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, loc[0] - popupWindow.getWidth() + anchorView.getMeasuredWidth()
                - popup_padding, loc[1] + popup_padding);

        return popupWindow;
    }

    /**
     * Runs the background part of the push notification and save offline
     * actions of a report.
     *
     * @param action
     * @param selectedComponent
     * @param zcReport
     * @throws ZCException
     */
    public static void doBackgroundActionsInReport(int action, ZCComponent selectedComponent, ZCReport zcReport, AppCompatActivity mActivity) throws ZCException {
        // A null report does nothing. The other action codes not handled here also do nothing.
        if (zcReport == null) {
            return;
        }
        // Code 22 enables push notifications for the single component through the framework. The
        // report flag is set only after that call returns, so a thrown ZCException leaves it
        // unchanged.
        if (action == ListReportFragment.ENABLE_PUSH_NOTIFICATION) {

            List<ZCComponent> selectedComponentList = new ArrayList<ZCComponent>();
            selectedComponentList.add(selectedComponent);
            ZOHOCreator.enablePushNotificationForReport(selectedComponentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
            zcReport.setNotificationEnbaled(true);

            if (ZOHOCreator.getCurrentApplication() != null) {
                String accountOwnerName = ZOHOCreator.getCurrentApplication().getAppOwner();
                String filePrefix = ZOHOCreator.getCurrentApplication().getAppLinkName();
                // The cached sections file, filesDir/sections_<owner>_<appLinkName>List.xml, is
                // deleted before the section list is fetched again.
                File currentDir = new File(ZOHOCreator.getFilesDir()
                        + "/sections_" + accountOwnerName + "_" + filePrefix + "List.xml");
                if (currentDir.exists()) {
                    currentDir.delete();
                }

                ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false));
                List<ZCSection> temp = ZOHOCreator.getCurrentSectionList();
                // The refreshed sections, without hidden or empty ones, are stored as a user
                // object under a fixed key.
                MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(temp));
            }

            CreatorJAnalyticsUtil.addEvent("Report", "Push notification enabled");
        } else if (action == ListReportFragment.DISABLE_PUSH_NOTIFICATION) {

            List<ZCComponent> selectedComponentList = new ArrayList<ZCComponent>();
            selectedComponentList.add(selectedComponent);
            ZOHOCreator.enablePushNotificationForReport(selectedComponentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
            zcReport.setNotificationEnbaled(false);
            CreatorJAnalyticsUtil.addEvent("Report", "Push notification disabled");

            if (ZOHOCreator.getCurrentApplication() != null) {
                String accountOwnerName = ZOHOCreator.getCurrentApplication().getAppOwner();
                String filePrefix = ZOHOCreator.getCurrentApplication().getAppLinkName();
                File currentDir = new File(ZOHOCreator.getFilesDir()
                        + "/sections_" + accountOwnerName + "_" + filePrefix + "List.xml");
                if (currentDir.exists()) {
                    currentDir.delete();
                }

                ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false));
                List<ZCSection> temp = ZOHOCreator.getCurrentSectionList();
                MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(temp));
            }
        } else if (action == ListReportFragment.SAVE_OFFLINE) {
            // Code 17 asks the framework for the report's records count. The post-execute step for
            // the same code reads getTotalRecordToDownload().
            ZOHOCreator.getRecordsCountForReport(zcReport, false);
        }
    }

    /**
     * The UI half of doBackgroundActionsInReport, keyed by the same action codes. It shows a
     * result dialog for codes 22 and 21, and a save-offline confirmation for code 17.
     */
    public static void onPostExecuteActionsInReport(final AppCompatActivity mActivity, int currentAction, final ZCReport zcReport,
                                                    final ZCViewInterface asyncTaskHelperInterface) {
        if (currentAction == ListReportFragment.ENABLE_PUSH_NOTIFICATION) {

            String message = mActivity.getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled);

            // The flag set in the background step decides between the success dialog and the
            // "cannot be enabled" dialog.
            if (zcReport.isNotificationEnabled()) {
                final AlertDialog foregroundAlert = MobileUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_enabled), "");
                foregroundAlert.setCancelable(false);
                View positiveButton = MobileUtil.getAlertDialogButton(foregroundAlert, DialogInterface.BUTTON_NEUTRAL);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success, OK first swaps the menu's notification action, then
                        // dismisses. The dialog cannot be cancelled, so this button is the only
                        // way out.
                        changeZCViewNotifyActions(zcReport, mActivity);
                        foregroundAlert.dismiss();
                    }
                });
            } else {
                final AlertDialog foregroundAlert = MobileUtil.showAlertDialog(mActivity, message, "");
                foregroundAlert.setCancelable(false);
                View positiveButton = MobileUtil.getAlertDialogButton(foregroundAlert, DialogInterface.BUTTON_NEUTRAL);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        foregroundAlert.dismiss();
                    }
                });
            }
        } else if (currentAction == ListReportFragment.DISABLE_PUSH_NOTIFICATION) {


            String message = mActivity.getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbedisabled);

            // Disabling succeeded if the flag is now false. Only then is the menu action swapped.
            if (!zcReport.isNotificationEnabled()) {
                final AlertDialog foregroundAlert = MobileUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_disabled), "");
                foregroundAlert.setCancelable(false);
                View positiveButton = MobileUtil.getAlertDialogButton(foregroundAlert, DialogInterface.BUTTON_NEUTRAL);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeZCViewNotifyActions(zcReport, mActivity);
                        foregroundAlert.dismiss();
                    }
                });
            } else {

                final AlertDialog foreroundAlert = MobileUtil.showAlertDialog(mActivity, message, "");
                foreroundAlert.setCancelable(false);
                View positiveButton = MobileUtil.getAlertDialogButton(foreroundAlert, DialogInterface.BUTTON_NEUTRAL);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        foreroundAlert.dismiss();
                    }
                });
            }
        } else if (currentAction == ListReportFragment.SAVE_OFFLINE) {
            int forMessageId = R.string.downloadsoffline_message_saveofflineactiondialog;

            // The singular message is used only for exactly 1 record. Zero and larger counts get
            // the plural message.
            if (zcReport.getTotalRecordToDownload() != 1) {
                forMessageId = R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog;
            }

            final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "",
                    mActivity.getResources().getString(forMessageId, "" + zcReport.getTotalRecordToDownload()),
                    mActivity.getResources().getString(R.string.downloadsoffline_label_saveoffline));

            MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreatorJAnalyticsUtil.addEvent("Offline - Report", "Save Offline Performed");
                    // The interface and report are stored as user objects under fixed keys before
                    // the service starts. The intent itself carries only link names and the count
                    // as a string.
                    MobileUtil.setUserObject("ZCVIEW_INTERFACE", asyncTaskHelperInterface);
                    MobileUtil.setUserObject("ZCVIEW", zcReport);

                    Intent intent = new Intent(mActivity, StoreRecordsInDBService.class);
                    intent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
                    intent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
                    intent.putExtra("APP_OWNER", zcReport.getAppOwner());
                    intent.putExtra("TOTAL_RECORDS_COUNT", "" + zcReport.getTotalRecordToDownload());
                    mActivity.startService(intent);

                    alertDialog.dismiss();
                }
            });
            MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    public static void changeZCViewNotifyActions(ZCReport zcReport, AppCompatActivity mActivity) {
        if (zcReport == null) {
            return;
        }

        // Looks for the navigation menu action whose id is "78900000000105" and stops at the first
        // match.
        List<ZCAction> actions = zcReport.getNavigationMenuAction().getActions();
        ZCAction zcActionToChange = null;
        for (int i = 0; i < actions.size(); i++) {
            ZCAction tempZCAction = actions.get(i);
            if (tempZCAction.getId().equals("78900000000105")) {
                zcActionToChange = tempZCAction;
                break;
            }
        }
        if (zcActionToChange != null) {
            // Both notification types go through the same report call. The options menu is
            // invalidated so it is rebuilt with the changed action. Any other type, or no match,
            // changes nothing.
            if (zcActionToChange.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
                zcReport.changeAppSpecificZCAction(zcActionToChange);
                mActivity.supportInvalidateOptionsMenu();
                return;
            } else if (zcActionToChange.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
                zcReport.changeAppSpecificZCAction(zcActionToChange);
                mActivity.supportInvalidateOptionsMenu();
                return;
            }
        }
    }

    public static void changeZCViewDownloadDetails(ZCReport zcReport, AppCompatActivity mActivity) {
        if (zcReport == null) {
            return;
        }
        // Whether the report is currently saved offline decides whether the menu action needs
        // swapping.
        boolean isOffline = ZCOfflineUtil.isZCViewSavedOffline(zcReport);

        List<ZCAction> actions = zcReport.getNavigationMenuAction().getActions();
        ZCAction zcActionToChange = null;
        for (int i = 0; i < actions.size(); i++) {
            ZCAction tempZCAction = actions.get(i);
            if (tempZCAction.getId().equals("1234567890")) {
                zcActionToChange = tempZCAction;
                break;
            }
        }

        if (zcActionToChange != null) {

            // The action with id "1234567890" is swapped only when it disagrees with the offline
            // state: SAVE_OFFLINE while already saved, or REMOVE_OFFLINE while not saved.
            if (isOffline && zcActionToChange.getType() == ZCActionType.SAVE_OFFLINE) {

                zcReport.changeAppSpecificZCAction(zcActionToChange);
                mActivity.supportInvalidateOptionsMenu();
                return;
            } else if (!isOffline && zcActionToChange.getType() == ZCActionType.REMOVE_OFFLINE) {
                zcReport.changeAppSpecificZCAction(zcActionToChange);
                mActivity.supportInvalidateOptionsMenu();
                return;
            }
        }
    }

    /**
     * Returns a copy of the list without the hidden sections and the sections
     * that have no components.
     *
     * @param recordSettingSectionList
     * @return recordSettingsSectionList
     */
    public static List<ZCSection> removehiddenSections(List<ZCSection> recordSettingSectionList) {
        // Works on a new list, so the caller's list is never changed.
        List<ZCSection> recordSettingsSectionList = new ArrayList<ZCSection>(recordSettingSectionList);
        if (recordSettingsSectionList != null) {
            for (int i = 0; i < recordSettingsSectionList.size(); i++) {
                if (recordSettingsSectionList.get(i).isHidden() || recordSettingsSectionList.get(i).getComponents().size() == 0) {
                    // After a removal, i-- makes the loop re-check the same index, which now holds
                    // the next section. For example, [hidden, hidden, shown] loses both hidden
                    // sections.
                    recordSettingsSectionList.remove(i);
                    i--;
                }
            }
        }
        return recordSettingsSectionList;
    }

    /**
     * Returns true if the report has no records and no search, filter,
     * grouping or sorting is applied to it.
     *
     * @param zcReport
     * @return
     */
    public static boolean isNoRecordsAvailableWithoutCriteria(ZCReport zcReport) {
        // True only when the report has no records and has no search, filter, grouping or sort
        // applied.
        return (MobileUtil.getRecords(zcReport).size() <= 0)
                && (MobileUtil.getSearchCount(zcReport) == 0
                && MobileUtil.getFilteredCount(zcReport) == 0
                && MobileUtil.getGroupedColoumnsCount(zcReport) == 0
                && MobileUtil.getSortedColoumnsCount(zcReport) == 0);
    }

    /**
     * Prompts only when old downloaded tables exist. Both buttons remove those downloads and clear
     * the list; the positive button also starts async state 17.
     */
    public static void checkAndPromptUserActionsForDownloadedViews(final List<String> oldTableNamesList, final Activity mActivity, final ZCViewInterface asyncTaskHelperInterface) {
        if (oldTableNamesList != null && oldTableNamesList.size() > 0) {
            final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "",
                    mActivity.getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction),
                    mActivity.getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton)
            );

            // The dialog can be left only through its buttons.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            // Non-native dialogs use custom text views found by id. Native ones relabel the
            // negative button, whether it is a Button or a ViewGroup wrapping a text view.
            if (!MobileUtil.isNativeAlertDialog) {
                TextView negativeButton = (TextView) alertDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
                negativeButton.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
                negativeButton.setTextSize(16);
                ((TextView) alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt)).setTextSize(16);
            } else {
                View negativeButton = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton instanceof Button) {
                    ((Button) negativeButton).setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
                } else if (negativeButton instanceof ViewGroup) {
                    ((TextView) ((ViewGroup) negativeButton).findViewById(R.id.dialogMessageNegativeBtnTxt)).
                            setText(mActivity.getResources().getString(R.string.ui_label_close));
                }
            }

            // The list size is read once before removal. The list is cleared afterwards, so a
            // second prompt would show nothing.
            MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int oldTableNamesListSize = oldTableNamesList.size();
                    for (int i = 0; i < oldTableNamesListSize; i++) {
                        ZCOfflineUtil.removeDownloadedZCView(oldTableNamesList.get(i));
                    }
                    oldTableNamesList.clear();
                    alertDialog.dismiss();
                }
            });

            MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the draw-over-apps permission check fails, nothing is removed and the
                    // dialog stays open.
                    if (MobileUtil.checkDrawOverOtherAppsPermission(mActivity, null, 1, 104, true)) {
                        int oldTableNamesListSize = oldTableNamesList.size();
                        for (int i = 0; i < oldTableNamesListSize; i++) {
                            ZCOfflineUtil.removeDownloadedZCView(oldTableNamesList.get(i));
                        }
                        oldTableNamesList.clear();


                        if (asyncTaskHelperInterface != null) {
                            // State 17 is started only after the old tables are gone.
                            asyncTaskHelperInterface.setStateAndStartAsyncTask(ListReportFragment.SAVE_OFFLINE);
                        }

                        alertDialog.dismiss();
                    }
                }
            });
        }
    }

    public static String getActionNameForViewActions(ZCActionType type, Context mActivity) {
        // BULK_EDIT and EDIT share the edit label. Types not listed return an empty string.
        switch (type) {
            case ADD:
                return mActivity.getString(R.string.ui_label_addrecord);
            case SEARCH:
                return mActivity.getString(R.string.ui_label_search);
            case FILTER:
                return mActivity.getString(R.string.recordlisting_label_filter);
            case GROUP_BY:
                return mActivity.getString(R.string.recordlisting_label_group);
            case BULK_EDIT:
            case EDIT:
                return mActivity.getString(R.string.ui_label_edit);
            case DELETE:
                return mActivity.getString(R.string.ui_label_delete);
            case DUPLICATE:
                return mActivity.getString(R.string.ui_label_duplicate);
            case SAVE_OFFLINE:
                return mActivity.getString(R.string.downloadsoffline_label_saveoffline);
            case GO_OFFLINE:
                return mActivity.getString(R.string.downloadsoffline_label_gooffline);
            case REMOVE_OFFLINE:
                return mActivity.getString(R.string.downloadsoffline_label_removeoffline);
            case GO_ONLINE:
                return mActivity.getString(R.string.downloadsoffline_label_goonline);
            case PRINT:
                return mActivity.getString(R.string.ui_label_print);
            case ENABLE_PUSH_NOTIFICATION:
                return mActivity.getString(R.string.recordlisting_pushnotification_label_enablepushnotification);
            case DISABLE_PUSH_NOTIFICATION:
                return mActivity.getString(R.string.recordlisting_pushnotification_label_disablepushnotification);
            case EXPORT:
                return mActivity.getString(R.string.ui_label_export);
            case SEND_AS_LINK:
                return mActivity.getString(R.string.ui_label_copylink);
        }
        return "";
    }

    /**
     * Sets enabled property to the view specified and for its children also.
     *
     * @param view
     * @param enabledOrNot
     */
    public static void setEnabledPropertyForView(View view, boolean enabledOrNot) {
        // Sets enabled on a group and then recurses depth-first into its children. A null view is
        // ignored.
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            view.setEnabled(enabledOrNot);
            ViewGroup viewgroup = (ViewGroup) view;
            int count = viewgroup.getChildCount();
            for (int j = 0; j < count; j++) {
                setEnabledPropertyForView(viewgroup.getChildAt(j), enabledOrNot);
            }
        } else {
            view.setEnabled(enabledOrNot);
        }
    }

    /**
     * Implemented by report screens. State 10 is started after a custom filter change, and
     * canShowCustomFilterList decides whether the filter popup may open.
     */
    public interface ZCViewCustomFilterHelper {
        void setStateAndStartAsyncTask(int currentState);

        boolean canShowCustomFilterList();
    }


    /**
     * Stores the search criteria of the report's columns in the search
     * history table.
     *
     * @param zcReport
     * @param context
     */
    public static void saveSearchHistoryToDB(ZCReport zcReport, Context context) {
        // Builds a readable criteria text with one line per column that has a condition, then
        // stores it in the report's search history, replacing any identical entry.
        if (zcReport == null) return;
        List<ZCColumn> columns = zcReport.getColumns();
        ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.getRecordDBHelper();
        StringBuffer criteraString = new StringBuffer();
        List allParamsList = new ArrayList();
        List paramsList = new ArrayList();
        boolean isEnteredIntoLoop = false;
        for (int i = 0; i < columns.size(); i++) {
            ZCColumn selectedCol = columns.get(i);

            String LOCAL_FIELD_NAME = selectedCol.getFieldName();

            ZCCondition condition = selectedCol.getCondition();
            if (condition != null) {
                // Decision checkboxes read "Name\tis \"<operator text>\"", because the operator
                // itself carries the checked state.
                if (selectedCol.getType().equals(ZCFieldType.DECISION_CHECK_BOX)) {
                    criteraString.append(selectedCol.getDisplayName() + "\t" +
                            "is" + " " + "\"" + MobileUtil.getSearchOperatorString(context, selectedCol.getCondition().getOperator(), selectedCol.getType()) + "\"" + "\n");
                } else {
                    criteraString.append(selectedCol.getDisplayName() + "\t" +
                            MobileUtil.getSearchOperatorString(context, selectedCol.getCondition().getOperator(), selectedCol.getType()));
                    // Date operators without values end the line right after the operator text.
                    if (!ZCCondition.isDateFieldWithoutValues(condition.getOperator())) {
                        String criteriaValue = "";
                        if (ZCCondition.isMultipleValueSupportedOperator(condition.getOperator())) {
                            List values = condition.getValues();
                            if (values != null) {
                                for (int a = 0; a < values.size(); a++) {
                                    if (a == 0) {
                                        // Multiple values are quoted and joined with
                                        // "@zohocomma@". For example, values A and B give "
                                        // \"A\"@zohocomma@\"B\"".
                                        criteriaValue += " " + "\"" + (String) values.get(a) + "\"";
                                    } else {
                                        criteriaValue += "@zohocomma@" + "\"" + (String) values.get(a) + "\"";
                                    }
                                }
                            }
                        } else {
                            criteriaValue = " " + "\"" + condition.getValue() + "\"";
                        }
                        criteraString.append(criteriaValue + "\n");
                    } else {
                        criteraString.append("\n");
                    }
                }
                // searchCrit is added once, before the first condition's parameters.
                if (!isEnteredIntoLoop) {
                    paramsList.add(new BasicNameValuePair("searchCrit", "true"));
                    isEnteredIntoLoop = true;
                }
                if (!ZCCondition.isDateFieldWithoutValues(condition.getOperator())) {
                    paramsList.add(new BasicNameValuePair(LOCAL_FIELD_NAME, condition.getValue()));
                }
                paramsList.add(new BasicNameValuePair(LOCAL_FIELD_NAME + "_op", condition.getOperator() + ""));
            }
        }
        String finalCriteria = "";
        // A non-empty paramsList shows at least one condition was found. Only then is the text
        // kept, without its trailing newline.
        if (paramsList.size() > 0) {
            allParamsList.addAll(paramsList);
            finalCriteria = criteraString.toString();
            finalCriteria = finalCriteria.substring(0, finalCriteria.length() - 1);
        }
        // Each history entry is stamped with the current time in "dd MMM yyyy HH:mm:ss" format.
        DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Date date = new Date();
        if (finalCriteria != null && !finalCriteria.isEmpty()) {
            HashMap<Integer, HashMap<String, String>> tmp = zcRecordsDBHelper.getSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
            for (int i = 0; i < tmp.size(); i++) {
                HashMap<String, String> t = tmp.get(i);
                // Older entries with identical criteria text are deleted before the insert, so
                // each criteria string is kept only with its latest timestamp.
                if (t.get("SEARCH_CRITERIA").equals(finalCriteria)) {
                    zcRecordsDBHelper.deleteOldEntry(t);
                    tmp.remove(i);
                }
            }
            zcRecordsDBHelper.insertSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName(),
                    finalCriteria, "", df.format(date));
        }
    }

    /**
     * Copies each given column's condition onto the report's column with the same field name, then
     * records the search. Null columns and unknown field names are skipped.
     */
    public static void setSearchConditionToZCColumns(List<ZCColumn> columns, ZCReport zcReport, Context context) {
        for (int i = 0; i < columns.size(); i++) {
            ZCColumn sColumn = columns.get(i);
            if (sColumn != null) {
                ZCColumn zcColumn = zcReport.getColumn(sColumn.getFieldName());
                if (zcColumn != null) {
                    zcColumn.setCondition(sColumn.getCondition());
                }
            }
        }
        saveSearchHistoryToDB(zcReport, context);

    }

    public static boolean isBulkEditSupportedField(final ZCField zcField) {
        // A field can be bulk edited only when its type allows it and it is not hidden, not
        // unique, and not a lookup with a filter applied.
        return zcField != null && !ZCFieldType.isBulkEditUNSupportedField(zcField.getType()) && !zcField.isHidden() && !zcField.isUnique() && !(zcField.isLookup() && zcField.hasFilterApplied());
    }

    public static boolean isCustomSummaryPrintAction(final ZCReport zcReport) {
        // Custom summary printing needs a custom record summary and KitKat, because it prints
        // through the print framework.
        return zcReport != null && zcReport.isCustomRecordSummary() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static String getCustomSummaryPrintContent(List<Long> recordIdsToCustomSummary, final ZCReport zcReport, final boolean isShareAction) throws ZCException {
        String content = null;
        if (zcReport != null) {
            content = ZOHOCreator.getCustomRecordSummaryContent(zcReport, recordIdsToCustomSummary, isShareAction);
        }

        // Null, empty, or the server's "no template" error JSON all return null, so callers can
        // tell that no summary exists.
        if (content == null || content.isEmpty() || content.contains("{\"Error\":\"No Record Summary Remplate Available\"}")) {
            return null;
        }
        String resultString = content;
        // First pass: the value of each src="…" is rewritten to a download URL. src values of
        // other kinds are left unchanged.
        if (resultString.contains("<img ")) {
            content = resultString;
            String SRC = "src=\"";
            int processedPosition = 0;
            while (true) {
                // resultString is cut down to the unprocessed tail on each loop, so indexes below
                // are relative to that tail.
                resultString = resultString.substring(processedPosition);
                if (!resultString.contains("<img ")) {
                    break;
                }
                int imgStartPos = resultString.indexOf(SRC);
                String imgSrc = resultString.substring(imgStartPos + SRC.length(), resultString.indexOf("\"", imgStartPos + SRC.length()));
                int nextPosition;

                if (!imgSrc.isEmpty()) {
                    // HTML entities in the src are decoded before the prefix checks, so an encoded
                    // ampersand is matched as "&".
                    String decodedSrc = Html.fromHtml(imgSrc).toString();
                    if (decodedSrc.startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {

                        if (decodedSrc.startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {
                            decodedSrc = decodedSrc.substring(MobileUtil.getCreatorServerDomainWithPrefix().length());
                        }

                        // After the server prefix is removed, the path is split on "/". For
                        // example, "/a/b/c/d/name" gives ["", "a", "b", "c", "d", "name"], so
                        // segments 1 to 3 are a, b and c and the last is name.
                        String[] srcUrl = decodedSrc.split("/");

                        String mediaPath = srcUrl[srcUrl.length - 1];
                        String filePathKey = "?filepath=";

                        // When the last segment holds "?filepath=", only the text after it is used
                        // as the media path.
                        if (mediaPath.contains(filePathKey)) {
                            mediaPath = mediaPath.substring(mediaPath.indexOf(filePathKey) + filePathKey.length());
                        }

                        String sFileURL = ZOHOCreator.getFileDownloadURL(mediaPath, srcUrl[1], srcUrl[2], srcUrl[3], true, null, null, null);
                        // Replacing imgSrc followed by a quote swaps every identical src in the
                        // content at once.
                        content = content.replace(imgSrc + "\"", sFileURL + "\"");
                    } else if (decodedSrc.startsWith("/downloadTemplateImage.do") && zcReport != null) {
                        String templateFileDownloadURL = ZOHOCreator.getTemplateFileDownloadURL(decodedSrc);
                        content = content.replace(imgSrc + "\"", templateFileDownloadURL + "\"");
                    } else if (!imgSrc.startsWith("https://") && !imgSrc.startsWith("http://") && !imgSrc.contains("/") && zcReport != null) {
                        String sFileURL = ZOHOCreator.getFileDownloadURL(imgSrc, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null);
                        content = content.replace(imgSrc + "\"", sFileURL + "\"");
                    }
                    nextPosition = imgStartPos + imgSrc.length();
                } else {
                    nextPosition = imgStartPos + SRC.length();
                }

                // The loop stops when the offset would not move. Without this, a repeated position
                // would loop forever.
                if (processedPosition == nextPosition)
                    break;
                processedPosition = nextPosition;
            }
        } else {
            content = resultString;
        }

        resultString = content;
        // Second pass: the same rewriting for CSS background-image: url('…') values, whose ends
        // are found at the "')" after the token.
        String backgroundUrlToken = "background-image: url('";
        int processedPosition = 0;
        if (resultString.contains(backgroundUrlToken)) {
            content = resultString;
            while (true) {
                resultString = resultString.substring(processedPosition);
                if (!resultString.contains(backgroundUrlToken)) {
                    break;
                }
                int imgStartPos = resultString.indexOf(backgroundUrlToken);
                String imgSrc = resultString.substring(imgStartPos + backgroundUrlToken.length(), resultString.indexOf("')", imgStartPos + backgroundUrlToken.length()));
                int nextPosition;

                if (!imgSrc.isEmpty()) {
                    String decodedSrc = Html.fromHtml(imgSrc).toString();
                    if (decodedSrc.startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {

                        if (decodedSrc.startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {
                            decodedSrc = decodedSrc.substring(MobileUtil.getCreatorServerDomainWithPrefix().length());
                        }

                        String[] srcUrl = decodedSrc.split("/");

                        // Unlike the img pass, this pass does not strip "?filepath=" from the last
                        // segment.
                        String sFileURL = ZOHOCreator.getFileDownloadURL(srcUrl[srcUrl.length - 1], srcUrl[1], srcUrl[2], srcUrl[3], true, null, null, null);
                        content = content.replace(imgSrc + "'", sFileURL + "'");
                    } else if (decodedSrc.startsWith("/downloadTemplateImage.do") && zcReport != null) {
                        String templateFileDownloadURL = ZOHOCreator.getTemplateFileDownloadURL(decodedSrc);
                        content = content.replace(imgSrc + "'", templateFileDownloadURL + "'");
                    } else if (!imgSrc.startsWith("https://") && !imgSrc.startsWith("http://") && !imgSrc.contains("/") && zcReport != null) {
                        String sFileURL = ZOHOCreator.getFileDownloadURL(imgSrc, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null);
                        content = content.replace(imgSrc + "'", sFileURL + "'");
                    }
                    nextPosition = imgStartPos + imgSrc.length();
                } else {
                    nextPosition = imgStartPos + backgroundUrlToken.length();
                }

                if (processedPosition == nextPosition)
                    break;
                processedPosition = nextPosition;
            }
        } else {
            content = resultString;
        }
        return content;
    }

    public static void printCustomSummary(final String customSummary, ZCActionBarActivity mActivity) {
        printCustomSummary(customSummary, mActivity, null, null);
    }

    /**
     * Loads the summary HTML into an off-screen WebView and starts a print job once the page has
     * finished loading.
     */
    public static void printCustomSummary(final String customSummary, final ZCActionBarActivity mActivity, final String fileName, final PrintCallback printCallback) {
        final WebView webView = new WebView(mActivity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A fixed text zoom of 100 keeps the system font size setting from changing the printed
        // output.
        webView.getSettings().setTextZoom(100);
        // Injects @page{margin:0px;} before the first closing style tag, so printed pages have no
        // margin. HTML without a </style> tag is left unchanged.
        String html = customSummary.replaceFirst("</style\\s*>", "@page{margin:0px;}</style>");
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // By default the request-based overload calls the deprecated URL-based overload
                // below, so both paths reach the same interception logic.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    // Resource loads are routed through MobileUtil only for OAuth sessions or
                    // portal users. A ZCException falls back to normal loading.
                    if (ZOHOCreator.oAuthImplementationEnabled || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
                        return MobileUtil.shouldInterceptRequestMethod(view, url);
                    }
                } catch (ZCException e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing starts from onPageFinished, so the job is created only after the HTML
                // has loaded.
                createWebPrintJob(view, mActivity, fileName, printCallback);
            }
        });
    }

    public static void prepareToPrintCustomSummary(String customSummary, ZCActionBarActivity mActivity, View recordSummaryView) {

        // With no custom summary, the native summary's TableLayout is printed with a
        // ZCPrintDocumentAdapter on A4. A null summary view gives the adapter an empty list.
        if (customSummary == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PrintManager mgr = (PrintManager) mActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
                String jobName = mActivity.getString(R.string.ui_label_appname) + "\n";

                PrintAttributes.Builder builder = new PrintAttributes.Builder();

                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

                List<TableLayout> tempAll = new ArrayList<TableLayout>();
                if (recordSummaryView != null) {
                    tempAll.add((TableLayout) recordSummaryView.findViewById(R.id.tablelayoutInSummary));
                }
                ZCPrintDocumentAdapter printDocumentAdapter = new ZCPrintDocumentAdapter(mActivity, tempAll);
                mgr.print(jobName, printDocumentAdapter, builder.build());
            }
        } else {
            printCustomSummary(customSummary, mActivity);
        }
    }

    /**
     * Prints a loaded WebView on A4 through an adapter wrapper that reports to the given callback.
     */
    @SuppressLint("NewApi")
    private static void createWebPrintJob(WebView webView, ZCActionBarActivity mActivity, String fileName, PrintCallback printCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) mActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the adapter takes a document name; an empty file name falls back
                // to the app name.
                fileName = TextUtils.isEmpty(fileName) ? mActivity.getResources().getString(R.string.ui_label_appname) : fileName;
                printAdapter = webView.createPrintDocumentAdapter(fileName);
            } else {
                printAdapter = webView.createPrintDocumentAdapter();
            }
            WebviewPrintDocumentAdapterWrapper adapterWrapper = new WebviewPrintDocumentAdapterWrapper(printAdapter, printCallback);
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

            String jobName = mActivity.getResources().getString(R.string.ui_label_appname) + "\n";
            // The job is not started for a finishing activity.
            if (!mActivity.isFinishing()) {
                printManager.print(jobName, adapterWrapper, builder.build());
            }
        }
    }

    @SuppressLint("NewApi")
    private static void createWebPrintJob(WebView webView, String text, Activity activity) {

        // Older variant: prints straight from the activity's print service with the app name as
        // document name and no callback wrapper.
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(activity.getString(R.string.ui_label_appname));
        } else {
            printAdapter = webView.createPrintDocumentAdapter();
        }
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        String jobName = activity.getString(R.string.ui_label_appname) + "\n";

        printManager.print(jobName, printAdapter, builder.build());
    }

    /**
     * Adds a dropdown glyph to the right of the title. Header titles use the tag's header color
     * when set (not -1), otherwise black; toolbar titles use white.
     */
    public static void setDropDownIconToCustomFilter(ProximaNovaTextView textView, Activity mActivity, boolean isHeaderColor, ZCHtmlTag customTag) {
        FontIconDrawable fontIconDrawable = new FontIconDrawable(mActivity, mActivity.getString(
                R.string.icon_dropdown), 6, Color.WHITE);
        fontIconDrawable.setPadding(0, (isHeaderColor ? MobileUtil.dp2px(8, mActivity) : MobileUtil.dp2px(5, mActivity)), 0, (isHeaderColor ? MobileUtil.dp2px(5, mActivity) : 0));
        // mutate() gives this drawable its own state, so the color filter does not change other
        // drawables from the same source.
        fontIconDrawable.mutate();
        if (isHeaderColor) {
            if (customTag != null && customTag.getHeaderTextColor() != -1) {
                fontIconDrawable.setColorFilter(customTag.getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                fontIconDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            fontIconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, fontIconDrawable, null);
        textView.setCompoundDrawablePadding(MobileUtil.dp2px(5, mActivity));
    }

    /**
     * Builds the menu for a report screen. Integration forms get an empty DO_NOTHING menu. A
     * report with no records and no criteria gets an ADD-first popup. Otherwise the report's own
     * navigation menu is used.
     */
    public static ZCRecordAction getNavigationMenuAction(ZCReport zcReport, ZCHtmlTag customTag, boolean removeOfflineActions, Context mActivity) {
        ZCRecordAction navigationMenuAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if (zcReport != null) {
            if (zcReport.isIntegrationForm()) {
                return navigationMenuAction;
            } else if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcReport)) {
                ZCAction tempAction = null;
                // ADD is offered when adding is allowed and the tag permits it, or whenever the
                // report has an offline form.
                if ((zcReport.isAddAllowed() && ZCReport.canAddZCAction(customTag, ZCActionType.ADD)) || (zcReport.getOfflineFormLinkName() != null)) {
                    tempAction = new ZCAction(ZCActionType.ADD, mActivity.getResources().getString(R.string.ui_label_add), "78900000000101");
                    navigationMenuAction.getActions().add(tempAction);
                }

                if (zcReport.getOfflineFormLinkName() == null) {
                    ZCReport.addMobileSpecificActions(zcReport, navigationMenuAction);
                }
                navigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
                navigationMenuAction.setRevealFirstAction(true);
            } else {
                navigationMenuAction = zcReport.getNavigationMenuAction();
            }
            // When asked, offline, push-notification and send-as-link actions are removed from the
            // returned menu's action list.
            if (removeOfflineActions && navigationMenuAction != null && navigationMenuAction.getActions() != null) {
                List<ZCAction> actions = navigationMenuAction.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    ZCActionType actionType = actions.get(i).getType();
                    if (actionType.equals(ZCActionType.SAVE_OFFLINE)
                            || actionType.equals(ZCActionType.REMOVE_OFFLINE)
                            || actionType.equals(ZCActionType.GO_OFFLINE)
                            || actionType.equals(ZCActionType.GO_ONLINE)
                            || actionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION)
                            || actionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION)
                            || actionType.equals(ZCActionType.SEND_AS_LINK)) {
                        actions.remove(i);
                        // After a removal, i-- re-checks the same index, so consecutive removable
                        // actions are all dropped.
                        i--;
                    }
                }
            }
        }
        return navigationMenuAction;
    }

    public static ZCRecordAction getNavigationActionsForInlineSummary(ZCReport zcReport, ZCHtmlTag customTag, boolean removeAllActions) {
        ZCRecordAction navigationMenuAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if (zcReport != null) {

            if (zcReport.isIntegrationForm()) {
                return navigationMenuAction;
            } else {
                navigationMenuAction = zcReport.getNavigationMenuActionInSummary();
            }
            // For a standard summary only CUSTOM_ACTION entries remain. For a custom record
            // summary every action is cleared.
            if (removeAllActions && navigationMenuAction != null && navigationMenuAction.getActions() != null) {
                List<ZCAction> actions = navigationMenuAction.getActions();
                if (!zcReport.isCustomRecordSummary()) {
                    for (int i = 0; i < actions.size(); i++) {
                        if (!actions.get(i).getType().equals(ZCActionType.CUSTOM_ACTION)) {
                            actions.remove(i);
                            i--;
                        }
                    }
                } else {
                    actions.clear();
                }
            }
        }
        return navigationMenuAction;
    }


    public static void setTitleForInlineView(RelativeLayout headerLayout, ZCHtmlTag customTag, ZCReport mRecordsReport) {
        ProximaNovaTextView titleTextView = (ProximaNovaTextView) headerLayout.
                findViewById(R.id.individual_view_title_textview);
        // Without a tag the header is hidden. With a tag that has a title, the title and header
        // show. With only a header menu, the header shows without the title. Otherwise it is
        // hidden.
        if (customTag != null) {
            headerLayout.setVisibility(View.VISIBLE);
            if (customTag.hasTitle()) {
                headerLayout.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(MobileUtil.getDisplayNameFromLinkName(mRecordsReport.getComponentName()));

                // A header text color of -1 means unset, so the default title color is kept.
                if (customTag.getHeaderTextColor() != -1) {
                    titleTextView.setTextColor(customTag.getHeaderTextColor());
                }
            } else if (customTag.isHeaderMenuAllowed()) {
                titleTextView.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If there are any images as value in the column set download url
     *
     * @param resultantImageString
     * @param zcReport
     * @param imageHeight_n_Width
     * @param shouldModifyImageUrl
     * @param currentRecord
     * @return
     */
    public static String getFilUploadUrlForSubformImageValue(String resultantImageString, ZCReport zcReport,
                                                             final ZCRecord currentRecord, int imageHeight_n_Width,
                                                             boolean shouldModifyImageUrl) {
        // A null string gives "". When modification is off, the input is returned unchanged.
        if (resultantImageString == null) {
            return "";
        }
        String processingTagString = "<img src = \"";
        if (!shouldModifyImageUrl)
            return resultantImageString;

        //This is because at some places it is <img src = " and some places it is <img src=". So first standardize and then separate.
        if (resultantImageString.contains("<img src = \"") || resultantImageString.contains("<img src=\"")) {


            // Both spacing styles are first normalized to "<img src = \"", so one search string
            // finds every tag.
            resultantImageString = resultantImageString.replaceAll("<img src=\"", "<img src = \"");
            int processedPosition = 0;

            while (true) {
                String remainingString = resultantImageString.substring(processedPosition);
                if (!remainingString.contains(processingTagString)) {
                    break;
                }
                int startPosition = remainingString.indexOf(processingTagString);
                String imageString = remainingString.substring(startPosition + processingTagString.length(), remainingString.indexOf("\"", startPosition + processingTagString.length()));

                // The whole tag, up to and including "</img>", is replaced by a rebuilt tag, so
                // each tag must be closed with "</img>".
                String originalTag = remainingString.substring(startPosition, remainingString.indexOf("</img>", startPosition) + "</img>".length());
                int nextPosition;

                // Server-hosted or absolute paths become download URLs. For example,
                // "/a/b/f/x/name" gives the last segment "name" as the file and the third from
                // last, "f", as fieldLinkName, plus this record's id.
                if (imageString.startsWith("/") || imageString.startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {
                    if (imageString.startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {
                        imageString = imageString.substring(MobileUtil.getCreatorServerDomainWithPrefix().length());
                    }
                    String[] srcUrl = imageString.split("/");


                    // Every rebuilt tag gets square height and width of imageHeight_n_Width and
                    // border 0.
                    String newTagString = "<img src = \"" + ZOHOCreator.getFileDownloadURL(srcUrl[srcUrl.length - 1] + "&zcDownloadType=" + "image&fieldLinkName=" + srcUrl[srcUrl.length - 3] + "&recLinkID=" + currentRecord.getRecordId(), zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null) + "\" height=\"" + imageHeight_n_Width + "\" width=\"" + imageHeight_n_Width + "\" border = \"0\"></img>";


                    resultantImageString = resultantImageString.replace(originalTag, newTagString);

                    nextPosition = startPosition + processedPosition + newTagString.length();

                } else if (!imageString.startsWith("https://") && !imageString.startsWith("http://") && !imageString.contains("/") && zcReport != null) {
                    String newTagString = "<img src = \"" + ZOHOCreator.getFileDownloadURL(imageString, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null) + "\" height=\"" + imageHeight_n_Width + "\" width=\"" + imageHeight_n_Width + "\" border = \"0\"></img>";

                    resultantImageString = resultantImageString.replace(originalTag, newTagString);

                    nextPosition = startPosition + processedPosition + imageString.length();

                } else {

                    String newTagString = "<img src = \"" + imageString + "\" height=\"" + imageHeight_n_Width + "\" width=\"" + imageHeight_n_Width + "\" border = \"0\"></img>";

                    resultantImageString = resultantImageString.replace(originalTag, newTagString);

                    nextPosition = startPosition + processedPosition + imageString.length();
                }

                // Stops when the offset would not advance, so a tag that ends up at the same
                // position cannot repeat forever.
                if (processedPosition == nextPosition) {
                    break;
                }
                processedPosition = nextPosition;

            }

        }
        return resultantImageString;
    }


    public static void setCustomFilterEnableState(boolean isDetailView, ZCActionBarActivity mActivity, ZCReport mRecordsReport, ZCHtmlTag customTag, View detailViewHeaderLayout, boolean enableOrNot, boolean shouldDisableDropDownIcon) {
        // Outside the detail view, the whole custom toolbar is enabled or disabled. In the detail
        // view only the header title is.
        if (!isDetailView) {
            final View tempToolBar = mActivity.findViewById(R.id.tool_bar_custom_layout);
            ZCViewUtil.setEnabledPropertyForView(tempToolBar, enableOrNot);
            // The dropdown icon is removed while disabled and restored when enabled, but only for
            // reports with custom filters and when the caller asks for it.
            if (mRecordsReport.getCustomFilters().size() > 0 && shouldDisableDropDownIcon) {
                final ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
                if (enableOrNot) {
                    setDropDownIconToCustomFilter(actionBarTitle, mActivity, false, customTag);
                } else {
                    actionBarTitle.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            ProximaNovaTextView titleTextView = (ProximaNovaTextView) detailViewHeaderLayout.findViewById(R.id.individual_view_title_textview);
            setEnabledPropertyForView(titleTextView, enableOrNot);

            if (mRecordsReport.getCustomFilters().size() > 0 && shouldDisableDropDownIcon) {
                if (enableOrNot) {
                    setDropDownIconToCustomFilter(titleTextView, mActivity, true, customTag);
                } else {
                    titleTextView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    /**
     * Sets the title to the report name and, for reports with custom filters, turns it into a
     * popup of the report plus each filter. Picking an entry reloads the report only when the
     * selection changes.
     */
    public static void setCustomFilterView(final ZCViewCustomFilterHelper asyncTaskHelperInterface, final ZCReport zcReport, final ZCActionBarActivity mActivity, boolean isDetailView, final View detailViewHeaderLayout, ZCHtmlTag customTag) {
        final ProximaNovaTextView titleTextView;
        final View dummyViewForlocation;
        if (isDetailView) {
            titleTextView = (ProximaNovaTextView) detailViewHeaderLayout.findViewById(R.id.individual_view_title_textview);
            dummyViewForlocation = titleTextView;
        } else {
            titleTextView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
            dummyViewForlocation = mActivity.findViewById(R.id.dummyview_for_popup_location);
            // The toolbar popup is anchored to a helper view, which must be visible to anchor it.
            dummyViewForlocation.setVisibility(View.VISIBLE);
        }
        // The old listener is cleared first, so a report without filters leaves the title
        // unclickable.
        titleTextView.setOnClickListener(null);
        titleTextView.setText(zcReport.getComponentName());
        if (zcReport.getCustomFilters() != null && zcReport.getCustomFilters().size() > 0) {
            setDropDownIconToCustomFilter(titleTextView, mActivity, isDetailView, customTag);
            float dpi = mActivity.getResources().getDisplayMetrics().density;
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            int defaultDisplayWidth = display.getWidth();
            final List<String> filterNames = new ArrayList<String>();
            filterNames.add(zcReport.getComponentName());
            final List<ZCCustomFilter> zcCustomFilters = zcReport.getCustomFilters();
            for (int i = 0; i < zcCustomFilters.size(); i++) {
                filterNames.add(zcCustomFilters.get(i).getName());
            }
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(),
                    MobileUtil.getTypefaceManager().getTypeface(
                            mActivity, ProximaNovaTextStyle.NORMAL));
            final PopupMenu popupMenu = new PopupMenu(mActivity, dummyViewForlocation, Gravity.CENTER);
            int count = 1;
            // The item order is the index into the custom filters, shifted by one for the unfiltered report
            SpannableStringBuilder span = new SpannableStringBuilder(zcReport.getComponentName());
            span.setSpan(customTypefaceSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            popupMenu.getMenu().add(0, 0, 0, span);
            for (int i = 0; i < zcCustomFilters.size(); i++) {
                ZCCustomFilter zcCustomFilter = zcCustomFilters.get(i);
                span = new SpannableStringBuilder(zcCustomFilter.getName());
                span.setSpan(customTypefaceSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Every item has id 0; only the order tells them apart. The unfiltered report is
                // order 0, and filter i is order i+1.
                popupMenu.getMenu().add(0, 0, count++, span);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean reportLoading = true;
                    ZOHOCreator.setCurrentView(zcReport);
                    String selectedString = item.getTitle().toString();
                    titleTextView.setText(item.getTitle().toString());
                    if (item.getOrder() == 0) {
                        // Choosing the unfiltered report reloads only if a filter was selected
                        // before.
                        reportLoading = (zcReport.getSelectedCustomFilter() != null);
                        zcReport.setSelectedCustomFilter(null);
                    } else {
                        // Order 2, for example, maps to zcCustomFilters.get(1). A reload is needed
                        // unless that same filter is already selected.
                        ZCCustomFilter selectedCustomFilter = zcCustomFilters.get(item.getOrder() - 1);
                        reportLoading = !(zcReport.getSelectedCustomFilter() != null && zcReport.getSelectedCustomFilter().equals(selectedCustomFilter));
                        zcReport.setSelectedCustomFilter(selectedCustomFilter);
                    }
                    if (asyncTaskHelperInterface != null && reportLoading) {
                        // Async state 10 starts only when the selection changed and a helper is
                        // present.
                        asyncTaskHelperInterface.setStateAndStartAsyncTask(10);
                    }
                    return false;
                }
            });

            titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens only when the helper allows it, for example while no load is
                    // running.
                    if (asyncTaskHelperInterface != null && asyncTaskHelperInterface.canShowCustomFilterList()) {
                        popupMenu.show();
                    }
                }
            });

            if (!isDetailView) {
                // Outside the detail view, tapping anywhere on the custom toolbar also opens the
                // popup.
                if (mActivity.findViewById(R.id.tool_bar_custom_layout) != null) {
                    mActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (asyncTaskHelperInterface != null && asyncTaskHelperInterface.canShowCustomFilterList()) {
                                popupMenu.show();
                            }
                        }
                    });
                }
            }
        } else {
            // Reports without custom filters show the plain title with no dropdown icon.
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public static int getColorCodeForString(String text, int defaultColor) {
        // Color.parseColor throws on an unknown format. For example, "#FF0000" parses, while
        // "blue2" falls back to defaultColor.
        try {
            return Color.parseColor(text);
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultColor;
        }
    }


    public static void setImageFieldLinkNamesForQuickView(ZCReport zcReport, View layoutView) {

        // The list is built only once per report. A non-null list is kept even if the layout
        // changes.
        if (zcReport.getImageFieldLinkNamesInQuickView() == null) {
            ArrayList<String> imageFieldLinkNames = new ArrayList<String>();
            addImageFieldLinkNamesFromView(zcReport, imageFieldLinkNames, layoutView);
            zcReport.setImageFieldLinkNamesInQuickView(imageFieldLinkNames);
        }

    }

    private static void addImageFieldLinkNamesFromView(ZCReport zcReport, List<String> imageFieldLinkNames, View view) {
        // Only linear, frame and image views are checked for the field-name tag; groups are still
        // searched below.
        if (view instanceof LinearLayout || view instanceof FrameLayout || view instanceof ImageView) {
            Object tagObject = view.getTag(R.id.field_names_tag);
            if (view instanceof com.zoho.android.zmlpagebuilder.util.CustomImageView) {

                com.zoho.android.zmlpagebuilder.util.CustomImageView customImageView = (com.zoho.android.zmlpagebuilder.util.CustomImageView) view;

            } else if (view instanceof CustomFrameLayout) {

                CustomFrameLayout customFrameLayout = (CustomFrameLayout) view;
            }
            if (tagObject != null && tagObject instanceof String) {
                String fieldLinkName = (String) tagObject;
                if (fieldLinkName.contains("${") && fieldLinkName.contains("}")) {
                    // Takes the text between "${" and the first "}". For example, "${Photo}" gives
                    // "Photo", which is kept only if that column's type is IMAGE. A field found in
                    // two views is listed twice.
                    fieldLinkName = fieldLinkName.substring(fieldLinkName.indexOf("${") + 2, fieldLinkName.indexOf("}"));
                    ZCColumn column = zcReport.getColumn(fieldLinkName);
                    if (column != null && ZCFieldType.IMAGE.equals(column.getType())) {
                        imageFieldLinkNames.add(fieldLinkName);
                    }
                }
            }
        }
        // Recurses into every child, so nested rows are searched depth-first.
        if (view instanceof ViewGroup) {

            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                addImageFieldLinkNamesFromView(zcReport, imageFieldLinkNames, viewGroup.getChildAt(i));
            }
        }

    }

    static void downloadAllMediaFilesForReportSaveOffline(Context mContext, String filePrefix, String accountowner, String componentName, String tableName, int diffPositionInView) {

        // The report must already be saved as <tableName>.json in the files directory; otherwise
        // nothing is downloaded.
        File tempfile = new File(mContext.getFilesDir() + "/" + tableName + ".json");

        if (!tempfile.exists()) {
            return;
        }
        final Calendar calendar = Calendar.getInstance();
        ZCReport zcReport = null;
        try {
            String summaryViewPage = ZOHOCreator.readResponseFromFile(tempfile);

            // The saved JSON is parsed using the current month and year. A parse failure ends the
            // method.
            zcReport = JSONParser.parseForView(summaryViewPage, filePrefix, accountowner, componentName, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), true, false, null, true, null);

        } catch (ZCException e) {
            e.printStackTrace();
            return;
        }

        ZCComponent tempComponent = new ZCComponent(accountowner, filePrefix, componentName, zcReport
                .getComponentName(), zcReport.getComponentLinkName(), -1);
        tempComponent.setOfflineStoredTableName(tableName);
        tempComponent.setStoredInOffline(true);

        // A placeholder application is used unless the application list holds one with the same
        // owner and link name.
        ZCApplication currentApp = new ZCApplication(accountowner, filePrefix, filePrefix, false, null);

        try {
            List<ZCApplication> offlineApplicationsList = ZOHOCreator.getApplicationList(false, false);
            for (int k = 0; k < offlineApplicationsList.size(); k++) {

                ZCApplication currentApplication = offlineApplicationsList.get(k);
                if (currentApplication.getAppOwner().equals(accountowner) && currentApplication.getAppLinkName().equals(filePrefix)) {
                    currentApp = currentApplication;
                    break;
                }
            }

        } catch (ZCException zce) {
            zce.printStackTrace();
        }

        if (zcReport == null) {
            return;
        }

        String compLinkname = zcReport.getComponentLinkName();

        List<ZCColumn> columns = zcReport.getColumns();
        List<ZCColumn> mediaColumns = new ArrayList<ZCColumn>();

        boolean hasAnySummaryImageField = false;
        boolean imageField = false;
        boolean fileUploadField = false;
        // REC_ID is read with the media columns, and its list size gives the number of records in
        // each batch.
        List columnNames = new ArrayList();
        columnNames.add("REC_ID");
        for (int i = 0; i < columns.size(); i++) {
            ZCColumn tempColumn = columns.get(i);
            if (ZCFieldType.isMediaField(tempColumn.getType())) {
                hasAnySummaryImageField = true;

                if (ZCFieldType.IMAGE.equals(tempColumn.getType()) || ZCFieldType.SIGNATURE.equals(tempColumn.getType())) {
                    imageField = true;
                } else if (ZCFieldType.FILE_UPLOAD.equals(tempColumn.getType())) {
                    fileUploadField = true;
                }

                mediaColumns.add(tempColumn);
                columnNames.add(tempColumn.getFieldName());
            }
        }

        // Reports without image, signature or file columns have nothing to download.
        if (!hasAnySummaryImageField) {
            return;
        }

        ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.getRecordDBHelper();
        if (zcRecordsDBHelper == null)
            return;

        HashMap<String, HashMap<Integer, String>> fileColumnDataMap = null;

        // Three target folders: the summary image location, external storage for file uploads, and
        // the internal image path. Each is created if missing.
        final String mediaFileDownloadDirectoryString = StorageUtil.getReportSummaryImageDownloadLocation(mContext);
        final String storageFileDownloadDirectoryString = Environment.getExternalStorageDirectory() + MobileUtil.getFileDownloadLocation(mContext);
        final String imageEditorDownloadDirectoryString = mContext.getFilesDir() + MobileUtil.getInternalStorageImagePathForReport(mContext);

        File mediaFileDownloadDirectory = new File(mediaFileDownloadDirectoryString);
        if (!mediaFileDownloadDirectory.exists()) {
            mediaFileDownloadDirectory.mkdirs();
        }
        File storageFileDownloadDirectory = new File(storageFileDownloadDirectoryString);
        if (!storageFileDownloadDirectory.exists()) {
            storageFileDownloadDirectory.mkdirs();
        }
        File imageEditorDownloadDirectory = new File(imageEditorDownloadDirectoryString);
        if (!imageEditorDownloadDirectory.exists()) {
            imageEditorDownloadDirectory.mkdirs();
        }

        boolean isTotalNoOfRecordsDownloadingFinished = false;

        // With "://" prefixed, URLs on the export or live server domain can be recognized anywhere
        // in a value.
        String exportServerDomain = "://" + ZOHOCreator.getCreatorExportServerDomain();
        String liveServerDomain = "://" + ZOHOCreator.getCreatorServerDomain();
        int totalNoOfFiles = 0;
        boolean errorOccurred = false;
        SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo saveOfflineNotificationInfo = null;
        // Progress keys are suffixed with the table name, so each report keeps its own download
        // state in this preferences file.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("FileDownloadService", Context.MODE_PRIVATE);
        // Media types being downloaded: 0 images and files, 1 images, 2 files
        sharedPreferences.edit().putInt("F_TYPES_" + tableName,
                (imageField && fileUploadField) ? 0 :
                        (imageField ? 1 : 2)).apply();
        try {
            // Resumes after the records already handled in an earlier run; a first run starts at
            // 0.
            int totalNoOfJSONRecordsDownloaded = sharedPreferences.getInt("DOWN_REC_COUNT_" + tableName, 0);
            try {
                // The stored file count also resumes. A value of -1 or one that is not a number
                // starts from 0.
                totalNoOfFiles = Integer.parseInt(zcRecordsDBHelper.getValueOfColumnFromViewDetails("NO_OF_FILES_DOWNLOADED", tableName));
                if (totalNoOfFiles == -1) {
                    totalNoOfFiles = 0;
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                totalNoOfFiles = 0;
            }
            // The total is set to -2 before the first batch read. If it reads 0 after that read,
            // the status is marked done and the method returns.
            zcReport.setTotalNoOfMediaFilesToDownloadForOffline(-2);
            try {
                // Records are read from the offline table in batches of 50
                while (!isTotalNoOfRecordsDownloadingFinished) {
                    // Reads at most 50 records starting at the resume offset.
                    fileColumnDataMap = zcRecordsDBHelper.readValueFromTable(zcReport, columnNames, "view_details", tableName,
                            totalNoOfJSONRecordsDownloaded, 50);

                    // Notification info is built once, on the first batch, and then updated in
                    // place.
                    if (saveOfflineNotificationInfo == null) {
                        if (zcReport.getTotalNoOfMediaFilesToDownloadForOffline() == 0) {
                            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable(
                                    "view_details",
                                    "1",
                                    "FILES_DOWNLOAD_STATUS",
                                    tableName);
                            return;
                        }
                        saveOfflineNotificationInfo = new SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo();
                        saveOfflineNotificationInfo.reportDisplayName = zcReport.getComponentName();
                        saveOfflineNotificationInfo.viewTableName = tableName;

                        saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFiles;
                        saveOfflineNotificationInfo.totalNoOfFiles = zcReport.getTotalNoOfMediaFilesToDownloadForOffline();
                        saveOfflineNotificationInfo.zcApplication = currentApp;
                        saveOfflineNotificationInfo.zcComponent = tempComponent;
                    }
                    if (fileColumnDataMap != null) {
                        if (fileColumnDataMap.size() > 0) {

                            HashMap<Integer, String> currentRecordFieldValues;
                            int noOfRecords = fileColumnDataMap.get("REC_ID").size();
                            for (int p = 0; p < noOfRecords; p++) {

                                for (int i = 0; i < mediaColumns.size(); i++) {

                                    // Interruption is checked before each file, so a cancel stops
                                    // between downloads.
                                    if (Thread.currentThread().isInterrupted()) {
                                        throw new InterruptedException("Thread Interruped");
                                    }
                                    ZCColumn column = mediaColumns.get(i);
                                    String fieldLinkName = column.getFieldName();
                                    currentRecordFieldValues = fileColumnDataMap.get(fieldLinkName);
                                    String imageURL = currentRecordFieldValues.get(p);

                                    // Every non-empty value counts toward the file total,
                                    // including full URLs on other hosts that are not downloaded.
                                    if (imageURL != null && !imageURL.isEmpty()) {

                                        saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFiles;
                                        SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(mContext, saveOfflineNotificationInfo);

                                        // Only values on the server domains, absolute paths, or
                                        // bare names are downloaded.
                                        if (imageURL.contains(exportServerDomain) || imageURL.contains(liveServerDomain) || imageURL.startsWith("/") || !imageURL.contains("/")) {

                                            String[] imgUrlSplit = imageURL.split("/");

                                            String filename = imgUrlSplit[imgUrlSplit.length - 1];

                                            String mediaFileDirectoryToDownload = imageEditorDownloadDirectoryString;
                                            // Images and signatures go to the summary image folder
                                            // when the field's media is downloadable, and to the
                                            // internal image folder otherwise.
                                            if (isMediaDownloadableForField(column)) {
                                                mediaFileDirectoryToDownload = mediaFileDownloadDirectoryString;
                                            }
                                            if (ZCFieldType.IMAGE.equals(column.getType())) {

                                                int extensionStartPos = filename.lastIndexOf(".");
                                                if (extensionStartPos == -1) {

                                                    String imageEditorDownloadURL = ZOHOCreator.getFileDownloadURL(filename, accountowner, filePrefix, compLinkname, true, fieldLinkName, "1310", null);
                                                    StorageUtil.downloadFileAndStoreItInFile(imageEditorDownloadURL, mediaFileDirectoryToDownload + filename);
                                                } else {
                                                    String imageEditorDownloadUrl = ZOHOCreator.getFileDownloadURL(filename, accountowner,
                                                            filePrefix, compLinkname, true, fieldLinkName, "1310", null);

                                                    // The image is requested with "1310" and saved with
                                                    // "_1310" before the extension; for example,
                                                    // "photo.jpg" becomes "photo_1310.jpg". A name
                                                    // without an extension is saved as is.
                                                    String newFilename = filename.substring(0, extensionStartPos) + "_" + "1310" + filename.substring(extensionStartPos);

                                                    StorageUtil.downloadFileAndStoreItInFile(imageEditorDownloadUrl, mediaFileDirectoryToDownload + newFilename);
                                                }
                                            } else if (ZCFieldType.SIGNATURE.equals(column.getType())) {
                                                String imageEditorDownloadURL = ZOHOCreator.getFileDownloadURL(filename, accountowner, filePrefix, compLinkname, true, fieldLinkName, null, null);
                                                StorageUtil.downloadFileAndStoreItInFile(imageEditorDownloadURL, mediaFileDirectoryToDownload + filename);
                                            } else if (ZCFieldType.FILE_UPLOAD.equals(column.getType())) {
                                                // File uploads use false for the fourth argument and
                                                // are saved under external storage.
                                                String fileDownloadUrl = ZOHOCreator.getFileDownloadURL(filename, accountowner, filePrefix, compLinkname, false, fieldLinkName, null, null);
                                                StorageUtil.downloadFileAndStoreItInFile(fileDownloadUrl, storageFileDownloadDirectoryString + filename);
                                            }
                                        }
                                        totalNoOfFiles++;
                                    }
                                }
                                // After each record, the record offset is saved to preferences and
                                // the file count to the table, so a restart resumes at the next
                                // record.
                                sharedPreferences.edit().putInt("DOWN_REC_COUNT_" + tableName, ++totalNoOfJSONRecordsDownloaded).apply();
                                zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable(
                                        "view_details",
                                        totalNoOfFiles + "",
                                        "NO_OF_FILES_DOWNLOADED",
                                        tableName);
                            }
                            // A short batch is the last one. For example, 120 records read as 50,
                            // 50, 20 and finish after the third read. A null or empty map also
                            // ends the loop.
                            if (noOfRecords < 50) {
                                isTotalNoOfRecordsDownloadingFinished = true;
                            }
                        } else {
                            isTotalNoOfRecordsDownloadingFinished = true;
                        }
                    } else {
                        isTotalNoOfRecordsDownloadingFinished = true;
                    }
                    // When finished, the shown count is set to the total, so the notification
                    // reads complete.
                    saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFiles;
                    if (isTotalNoOfRecordsDownloadingFinished) {
                        if (saveOfflineNotificationInfo.noOfFilesDownloaded != saveOfflineNotificationInfo.totalNoOfFiles) {
                            saveOfflineNotificationInfo.noOfFilesDownloaded = saveOfflineNotificationInfo.totalNoOfFiles;
                        }
                    }
                    SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(mContext, saveOfflineNotificationInfo);
                }
            } finally {
                // Cleanup runs only when all records were processed. An interrupted or failed run,
                // or the early return when the total is 0, keeps the resume keys.
                if (isTotalNoOfRecordsDownloadingFinished) {
                    zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable(
                            "view_details",
                            "1",
                            "FILES_DOWNLOAD_STATUS",
                            tableName);
                    sharedPreferences.edit().remove("DOWN_REC_COUNT_" + tableName)
                            .remove("ERROR_OCCURRED_" + tableName)
                            .remove("F_TYPES_" + tableName)
                            .apply();
                }
            }
        } catch (ZCException zce) {
            // Any failure, including an interruption, sets the error key and cancels the progress
            // notification.
            errorOccurred = true;
            zce.printStackTrace();
        } catch (InterruptedException | InterruptedIOException ie) {
            errorOccurred = true;
            Log.e("ZCViewUtil", "Save offline thread interrupted");
        } catch (Throwable throwable) {
            errorOccurred = true;
            throwable.printStackTrace();
        } finally {
            if (errorOccurred) {
                sharedPreferences.edit().putBoolean("ERROR_OCCURRED_" + tableName, true).apply();
                SaveOfflineFileDownloadNotification.cancelSaveOfflineFileDownloadNotification(mContext, saveOfflineNotificationInfo);
            }
        }
    }

    /**
     * Only a MapViewFragment can run the action; any other fragment yields null.
     */
    private static ZCActionResult getZCResponseForAction(ZCActionBarActivity mActivity, Fragment currentFragment, int currentAction) throws ZCException, CloneNotSupportedException {
        ZCActionResult actionResult = null;
        if (currentFragment != null) {
            if (currentFragment instanceof MapViewFragment) {
                actionResult = ((MapViewFragment) currentFragment).getZCResponseForActionInDoInBackground(currentAction);
            }
        }
        return actionResult;
    }

    /**
     * Calls the ZOHOCreator APIs for the supported background actions of the
     * map view.
     *
     * @param currentAction
     * @param selectedComponent
     * @throws ZCException
     * @throws CloneNotSupportedException
     */
    public static void doInBackgroundOfMapView(Activity mActivity, Fragment currentFragment, int currentAction, ZCReport zcReport, ZCComponent selectedComponent) throws ZCException, CloneNotSupportedException {
        // Codes 1 and 1002 fetch the report. For a custom layout, the fragment gets the single
        // quick-view datablock's layout node, or null when there is more than one.
        if ((currentAction == 1) || (currentAction == 1002)) {

            ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mActivity), false, selectedComponent);

            if (zcReport.isCustomLayout() && zcReport.isLayoutsTagFound()) {
                Node layoutNode = null;
                if (zcReport.getQuickViewDatablocksList().size() == 1) {
                    layoutNode = zcReport.getQuickViewDatablocksList().get(0).getCustomLayoutXmlNode();
                }

                if (currentFragment instanceof MapViewFragment) {
                    ((MapViewFragment) currentFragment).setPageLayout(layoutNode);
                }
            }

        } else if (currentAction == 1001) {
            // Code 1001 reloads the records, online only when the network is available.
            zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mActivity), false, selectedComponent);

        } else if ((currentAction == MobileUtil.ACTION_STATE_DUPLICATE) || (currentAction == MobileUtil.ACTION_STATE_DELETE) || (currentAction == MobileUtil.ACTION_STATE_CUSTOM_ACTION)) {
            // Codes 4, 3 and 13 run the fragment's action first. Records reload only when the
            // result is neither null nor an error.
            ZCActionResult zcResponse = getZCResponseForAction((ZCActionBarActivity) mActivity, currentFragment, currentAction);
            if (zcResponse == null || zcResponse.isError()) {
                return;
            }
            zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mActivity), false, selectedComponent);
        }
    }

    /**
     * A success message is shown first. After OK, info values are shown, or the post-action steps
     * run. Without a message those steps run at once.
     */
    public static void handleCustomActionResponse(final ZCActionResult zcResponse, final AppCompatActivity mactivity, final Fragment currentFragment) {
        if (zcResponse == null) {
            return;
        }
        String sMessage = zcResponse.getSuccessMessage();

        final boolean isInfoValuesPresent = MobileUtil.isInfoValuesArePresent(zcResponse);

        if (TextUtils.isEmpty(sMessage)) {
            if (isInfoValuesPresent) {
                showInfoValues(zcResponse, mactivity, currentFragment);
            } else {
                MobileUtil.performActionsAfterCustomAction(zcResponse, null, mactivity, currentFragment);
            }
        } else {
            final AlertDialog successMessageDialog = MobileUtil.showAlertDialog(mactivity, sMessage, "");
            successMessageDialog.setCancelable(false);
            View okButton = MobileUtil.getAlertDialogButton(successMessageDialog, DialogInterface.BUTTON_NEUTRAL);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    successMessageDialog.dismiss();
                    if (isInfoValuesPresent) {
                        showInfoValues(zcResponse, mactivity, currentFragment);
                    } else {
                        MobileUtil.performActionsAfterCustomAction(zcResponse, null, mactivity, currentFragment);
                    }
                }
            });
        }
    }

    private static void showInfoValues(final ZCActionResult zcResponse, final AppCompatActivity mactivity, final Fragment currentFragment) {
        if (zcResponse == null) {
            return;
        }
        // Each info value gets its own handler, and each one's click runs the post-action steps,
        // so several values can run them more than once.
        int size = zcResponse.getInfoValues().size();
        for (int i = 0; i < size; i++) {
            String infoText = zcResponse.getInfoValues().get(i);
            MobileUtil.handleInfoValues(mactivity, infoText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobileUtil.performActionsAfterCustomAction(zcResponse, null, mactivity, currentFragment);
                        }
                    }
            );
        }
    }

    /**
     * Opens a geo URI such as "geo:0,0?q=1.5,2.5(X)" in Google Maps when installed, otherwise in
     * the app's own map activity.
     */
    public static void openAddressInGoogleMap(Context context, String latitude, String longitude, String join) {

        String uriBegin = "geo:0,0?q=";
        String query = latitude + "," + longitude;
        String label = "(" + join + ")";

        Uri mapUri = Uri.parse(uriBegin + query + label);
        String action = Intent.ACTION_VIEW;
        Intent intent = new Intent(action, mapUri);

        List<ResolveInfo> activities = context.getPackageManager().
                queryIntentActivities(intent,
                        PackageManager.GET_META_DATA);

        boolean isIntentSafe = false;
        // Only a match on the maps package pins the intent to it. If the pinned intent then fails
        // to resolve, a chooser is shown instead.
        for (int i = 0; i < activities.size(); i++) {
            String packageName = activities.get(i).activityInfo.packageName;
            if (packageName.equals("com.google.android.apps.maps")) {
                isIntentSafe = true;
                intent.setPackage("com.google.android.apps.maps");
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    intent = Intent.createChooser(intent, context
                            .getResources().getString(
                                    R.string.generalinfo_choosermessage_choosetocompleteaction));
                }

                break;
            }
        }

        // Fall back to the in-app map screen when Google Maps isn't installed
        if (!isIntentSafe) {
            // Explicit in-app activity intent. Latitude and longitude are joined with "--zc--",
            // and the address label is passed separately.
            String packageName = context.getPackageName();
            String activityName = packageName + ".ShowLocationInMapActivity";

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            intent.setClassName(packageName, activityName);
            intent.putExtra("DISPLAY_ADDRESS", join);
            intent.putExtra("ADDRESS_LAT_LNG", latitude + "--zc--" + longitude);
        }

        context.startActivity(intent);
    }


    /**
     * Offers a chooser built from labeled intents: Google Maps when installed, plus the in-app map
     * activity. The context must be an Activity.
     */
    public static void chooseMapIntent(Context context, String latitude, String longitude, String join) {
        List<LabeledIntent> intentGroup = new ArrayList<LabeledIntent>();

        boolean isGoogleMapExists = MobileUtil.isPackageExisted((Activity) context, "com.google.android.apps.maps");

        String uriBegin;
        String query;
        String label;
        Uri mapUri;
        String action;
        Intent intent;

        if (isGoogleMapExists) {
            uriBegin = "geo:0,0?q=";
            query = latitude + "," + longitude;
            label = "(" + join + ")";

            mapUri = Uri.parse(uriBegin + query + label);
            action = Intent.ACTION_VIEW;
            intent = new Intent(action, mapUri);
            intent.setPackage("com.google.android.apps.maps");

            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                intentGroup.add(new LabeledIntent(intent, "com.google.android.apps.maps", info.loadLabel(context.getPackageManager()), info.icon));
            }
        }

        String packageName = context.getPackageName();
        String activityName = packageName + ".ShowLocationInMapActivity";

        intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(packageName);
        intent.setClassName(packageName, activityName);
        intent.putExtra("DISPLAY_ADDRESS", join);
        intent.putExtra("ADDRESS_LAT_LNG", latitude + "--zc--" + longitude);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null) {
            intentGroup.add(new LabeledIntent(intent, packageName, info.loadLabel(context.getPackageManager()), info.icon));
        }

        Intent consIntent = null;
        if (intentGroup.size() > 0) {
            // The first collected intent becomes the chooser's target and the rest become extra
            // choices. For example, with both apps, Maps is the target and the in-app map is the
            // extra.
            Intent openInChooser = Intent.createChooser(intentGroup.remove(0), context
                    .getResources().getString(
                            R.string.generalinfo_choosermessage_choosetocompleteaction));
            consIntent = openInChooser;
        } else {
            // With nothing resolvable, the chooser wraps an empty intent and has no extra choices.
            Intent emptyIntent = new Intent();
            Intent openInChooser = Intent.createChooser(emptyIntent, context
                    .getResources().getString(
                            R.string.generalinfo_choosermessage_choosetocompleteaction));
            consIntent = openInChooser;
        }

        consIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentGroup.toArray(new Parcelable[intentGroup.size()]));
        context.startActivity(consIntent);
    }

    public static boolean isOtherReportComponent(String componentType) {
        // Only calendar, timeline, map and kanban count; a null type gives false.
        return componentType != null && (componentType.equals("calendar")
                || componentType.equals("timeline")
                || componentType.equals("map")
                || componentType.equals("kanban"));
    }


    public static boolean isMediaDownloadableForField(ZCRecordValue zcRecordValue) {
        // True only for a non-null value whose field allows media download.
        if (zcRecordValue != null && isMediaDownloadableForField(zcRecordValue.getField()))
            return true;
        else
            return false;
    }



    public static boolean isMediaDownloadableForField(ZCField zcField) {
        // A null field gives false.
        if (zcField != null && zcField.isMediaDownloadable())
            return true;
        else
            return false;
    }

    public static ZCAction getAddRecActionInNavMenu(ZCReport zcReport) {
        // Returns the first ADD action in the report's navigation menu, or null when there is
        // none.
        if (zcReport != null && zcReport.getNavigationMenuAction() != null) {
            ZCRecordAction zcRecordAction = null;
            zcRecordAction = zcReport.getNavigationMenuAction();
            if (zcRecordAction != null) {
                List<ZCAction> navigationMenuActions = zcRecordAction.getActions();
                for (ZCAction zcAction : navigationMenuActions) {
                    if (zcAction != null && ZCActionType.ADD.equals(zcAction.getType())) {
                        return zcAction;
                    }
                }
            }
        }
        return null;
    }

    /**
     *  Checks the ZCAction is existed in the  ZCRecordAction or not based on {@link ZCActionType}
     * @param zcRecordAction to be checked.
     * @param actionTypeToBeChecked ZCActionType
     * @return true if the {@link ZCActionType} is available in the {@link ZCRecordAction}
     */
    public static boolean isActionAvailableInMenu(ZCRecordAction zcRecordAction, ZCActionType actionTypeToBeChecked) {
        // Null actions in the list are skipped. The type to check must be non-null.
        if (zcRecordAction != null) {
            List<ZCAction> navigationMenuActions = zcRecordAction.getActions();
            for (ZCAction zcAction : navigationMenuActions) {
                if (zcAction != null && actionTypeToBeChecked.equals(zcAction.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the caller decide, from the downloaded file's size, whether the file should open once
     * the download completes.
     */
    public interface OnPostSummaryFileDownloadActionsHelper {
        boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long fileSize);
    }

    /**
     * Drag start and end callbacks for kanban inline views.
     */
    public interface KanbanViewInlineHelper {
        void onDragStart();
        void onDragEnd();
    }

}
