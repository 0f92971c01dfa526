package ixlebex.techlantic;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zoho.android.library.print.PrintCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a report's record actions from a screen that does not show the report, such as a deep link
 * that asks for a record's print or PDF. The report is loaded in the background when it was not
 * given; the loader shown meanwhile is the subclass's getLoaderTypeForPrint.
 */
public abstract class ViewActionsHelper implements ZCTaskInvoker {

    private AppCompatActivity activity;
    private ZCReport zcReport;
    private ZCComponent zcComponent;
    private List<Long> recordIds;
    private PrintCallback printCallback;
    private String customSummaryContent;
    private boolean showCrouton = true;
    private int progressBarId;
    private int reloadPageId;

    public ViewActionsHelper(AppCompatActivity activity, ZCReport zcReport) {
        this.activity = activity;
        this.zcReport = zcReport;
    }

    public abstract int getLoaderTypeForPrint();

    /**
     * Prints the records with the given ids (all records the component's report loads when null)
     * through the print framework, which also offers saving as PDF: with the report's custom
     * record summary when it has one, otherwise with the native record layout.
     */
    public void doPrintorPdfActionForRecord(ZCComponent zcComponent, List<Long> recordIds, PrintCallback printCallback) {
        this.zcComponent = zcComponent;
        this.recordIds = recordIds;
        this.printCallback = printCallback;
        MobileUtil.setLoaderType(getLoaderTypeForPrint());
        new ZCAsyncTask(this).execute();
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        customSummaryContent = null;
        if (zcReport == null) {
            zcReport = ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(activity), false, zcComponent);
        }
        if (zcReport == null) {
            return;
        }
        if (recordIds == null) {
            recordIds = new ArrayList<Long>();
            for (ZCRecord zcRecord : zcReport.getRecords()) {
                recordIds.add(zcRecord.getRecordId());
            }
        }
        if (ZCViewUtil.isCustomSummaryPrintAction(zcReport)) {
            customSummaryContent = ZCViewUtil.getCustomSummaryPrintContent(recordIds, zcReport, true);
        }
    }

    @Override
    public void onPostExecute() {
        if (zcReport == null || !(activity instanceof ZCActionBarActivity) || activity.isFinishing()) {
            if (printCallback != null) {
                printCallback.onPrintFinish();
            }
            return;
        }
        ZCActionBarActivity actionBarActivity = (ZCActionBarActivity) activity;
        String fileName = zcReport.getComponentName();
        if (customSummaryContent != null) {
            ZCViewUtil.printCustomSummary(customSummaryContent, actionBarActivity, fileName, printCallback);
        } else {
            List<ZCRecord> selectedRecords = new ArrayList<ZCRecord>();
            for (ZCRecord zcRecord : zcReport.getRecords()) {
                if (recordIds.contains(zcRecord.getRecordId())) {
                    selectedRecords.add(zcRecord);
                }
            }
            if (printCallback != null) {
                printCallback.onPrintStart();
            }
            // The adapter reports the job's finish to the callback.
            ZCPrintDocumentAdapter printDocumentAdapter = ZCViewUtil.setSettingsToZCPrintDocumentAdapter(actionBarActivity, false, null, fileName, selectedRecords, zcReport, null);
            if (printDocumentAdapter != null) {
                printDocumentAdapter.setPrintCallback(printCallback);
            }
        }
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
        this.showCrouton = showCrouton;
    }

    @Override
    public boolean getShowCrouton() {
        return showCrouton;
    }

    @Override
    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
