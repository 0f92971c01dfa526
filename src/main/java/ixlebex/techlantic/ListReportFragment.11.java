/*
 * Backs a list-style report screen, built on InlineViewFragment, that shows records through an
 * adapter and handles offline saving and custom action results. The static save-offline builder
 * turns a report and a record count into a confirmation dialog; confirming packs the report's
 * identifiers, the count and the media choice into an Intent for StoreRecordsInDBService. When an
 * inline, ungrouped report changes, the adapter is refilled from zcRecords and capped at
 * individualFlowRecordsCount. A custom action result is handled in order: its success message
 * first, then its info values or the follow-up actions, all using the shared mactivity and
 * zohoUser.
 */
package ixlebex.techlantic;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker,
		AbsListView.OnScrollListener,ZCViewInterface{


    /**
     * Used as the context for dialogs and as the activity passed to the follow-up action helpers.
     */
    private ZCActionBarActivity mactivity;//Parent activity

    /**
     * Holds the service Intent built by the save-offline dialog; it is stored before the
     * permission check, so it is kept even when the check stops the service from starting.
     */
    private Intent permissionRequestPendingIntent = null;


    /**
     * Static, so it reaches the fragment's pending-intent field through viewFragment; the dialog
     * is already shown when it is returned.
     */
    private static AlertDialog getAlertDialogForSaveOffline(final AppCompatActivity mactivity,
                                                            final ListReportFragment viewFragment,
                                                            final ZCReport zcReport,
                                                            final int totalRecordsCountForDownload) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
        String saveOffline = mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline);
        String messageString;
        // A count of exactly 1 picks the singular message; any other count, including 0, picks the
        // plural one.
        if(totalRecordsCountForDownload == 1){
            messageString = mactivity.getResources().getString(R.string.downloadsoffline_message_saveofflineactiondialog, "" + totalRecordsCountForDownload);
        }else{
            messageString = mactivity.getResources().getString(R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog, "" + totalRecordsCountForDownload);
        }
        CharSequence[] cs = new CharSequence[1];
        // A one-element array lets the anonymous checkbox listener record the choice, and the
        // positive button reads it later; it stays false if no checkbox is shown.
        final boolean[] checkedItemsList = new boolean[] { false };
        boolean isFileUploadFieldType = false;
        boolean isImageOrSignatureFieldType = false;

        // The loop stops once both kinds are seen; for columns IMAGE, TEXT, FILE_UPLOAD, the image
        // flag is set first, TEXT is skipped and FILE_UPLOAD sets the file flag and breaks.
        for(ZCColumn zcColumn : zcReport.getColumns()){
            if(zcColumn.getType().equals(ZCFieldType.IMAGE) || zcColumn.getType().equals(ZCFieldType.SIGNATURE)){
                if(!isFileUploadFieldType){
                    isImageOrSignatureFieldType = true;
                }else{
                    isImageOrSignatureFieldType = true;
                    break;
                }
            }else if(zcColumn.getType().equals(ZCFieldType.FILE_UPLOAD)){
                if(!isImageOrSignatureFieldType){
                    isFileUploadFieldType = true;
                }else{
                    isFileUploadFieldType = true;
                    break;
                }
            }
        }

        // With device image storage off, both flags are cleared, so no checkbox is added and media
        // download can never be requested.
        if(!StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mactivity)){
            isFileUploadFieldType = false;
            isImageOrSignatureFieldType = false;
        }

        // cs[0] is set only when a flag is true, and it is read only in the same case, when the
        // checkbox is created.
        if(isFileUploadFieldType && isImageOrSignatureFieldType){
            cs[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images_files);
        }else if(isFileUploadFieldType){
            cs[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_files);
        }else if(isImageOrSignatureFieldType){
            cs[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images);
        }

        float density = mactivity.getResources().getDisplayMetrics().density;
        LinearLayout ll = new LinearLayout(mactivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Converts dp to pixels: at density 2.0 the padding is 40 px horizontally and 20 px
        // vertically.
        int paddingHorizontal = (int) (20 * density);
        int paddingVertical = (int) (10 * density);
        ll.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        TextView message = new TextView(mactivity, null);
        message.setTextSize(16);
        message.setTextColor(mactivity.getResources().getColor(R.color.eightyseven_percent_black));
        message.setText(messageString);
        ll.addView(message);
        if(isFileUploadFieldType || isImageOrSignatureFieldType){
            CheckBox box;
            // The themed wrapper is applied to the checkbox only on Lollipop and later.
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                box = new CheckBox(new ContextThemeWrapper(mactivity, R.style.ChoiceButtonStyle));
            }else{
                box = new CheckBox(mactivity);
            }
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedItemsList[0] = isChecked;
                }
            });
            box.setText(cs[0]);
            ll.addView(box);
        }
        builder.setView(ll);

        builder.setPositiveButton(saveOffline, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                boolean isDownloadMediaFiles = checkedItemsList[0];
                Intent intentToStartService = new Intent(mactivity, StoreRecordsInDBService.class);
                intentToStartService.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
                intentToStartService.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
                intentToStartService.putExtra("APP_OWNER", zcReport.getAppOwner());
                // The record count travels as a String extra, not an int.
                intentToStartService.putExtra("TOTAL_RECORDS_COUNT", "" + totalRecordsCountForDownload);
                intentToStartService.putExtra("IS_DOWNLOAD_MEDIA_FILES", isDownloadMediaFiles);

                viewFragment.permissionRequestPendingIntent = intentToStartService;

                // Permission is checked only when media files were requested; if the check returns
                // false the dialog closes and the service is not started.
                if(isDownloadMediaFiles && !MobileUtil.checkAppPermission(mactivity, viewFragment, 103,
                        3000, true)){
                    dialog.dismiss();
                    return;
                }

                CreatorJAnalyticsUtil.addEvent("Offline - Report", "Save Offline Performed");
                // The report is stored under "ZCVIEW" before the service starts.
                MobileUtil.setUserObject("ZCVIEW", zcReport);
                mactivity.startService(intentToStartService);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(mactivity.getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // show() must come first, because AlertDialog buttons are not created until the dialog is
        // shown and getButton would return null.
        AlertDialog alertDialog = builder.show();
        if(ZOHOCreator.getCurrentApplication() != null){
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MobileUtil.getThemeColor(mactivity));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MobileUtil.getThemeColor(mactivity));
        }

        MobileUtil.customizeTextInAlertDialog(alertDialog, mactivity);
        // Taps outside the dialog are ignored, so it closes only through its buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * The report on this screen; refreshListForInlineView reads isGrouped from it, so it must be
     * set before that method runs.
     */
    private ZCReport zcReport = null;
    /**
     * The cap on rows shown in inline mode.
     */
    private int individualFlowRecordsCount;

    /**
     * The full record list that inline refreshes copy from.
     */
    private List<ZCRecord> zcRecords = null;
    /**
     * The list adapter that inline refreshes push records into.
     */
    private BaseAdapter viewAdap = null;

    /**
     * Passed to the follow-up action helper after custom actions.
     */
    public ZOHOUser zohoUser = null;
    

    /**
     * A null argument makes a new list; a non-null one is cleared and refilled in place, so the
     * caller's list is changed.
     */
    private void refreshListForInlineView(List<ZCRecord> recordsList){//Also set the all records in this particular function.
        if(isInlineView && !zcReport.isGrouped()){
            if(recordsList == null){
                recordsList = new ArrayList<>(zcRecords);
            }else{
                recordsList.clear();
                recordsList.addAll(zcRecords);
            }
            // The cap applies only when records exceed it: with 25 records and a cap of 10, the
            // adapter gets a subList view of the first 10.
            if(individualFlowRecordsCount < zcRecords.size()){
                recordsList = recordsList.subList(0 ,individualFlowRecordsCount);
            }
            if(viewAdap != null && viewAdap instanceof MCRecordListAdapter){
                ((MCRecordListAdapter)viewAdap).setRecords(recordsList);
            }
            ((MCRecordListAdapter)viewAdap).setRecords(recordsList);
            // The adapter must be notified after its records are replaced, or the list keeps
            // showing the old rows.
            viewAdap.notifyDataSetChanged();

        }
    }

    /**
     * Without a success message, the info values or follow-up actions run at once; with one, they
     * wait until the message dialog is dismissed.
     */
    private void handleCustomActionResponse(final ZCActionResult zcResponse){
        if(zcResponse == null){
            return;
        }
        String successMessage = zcResponse.getSuccessMessage();
        final boolean isInfoValuesPresent = MobileUtil.isInfoValuesArePresent(zcResponse);
        if(TextUtils.isEmpty(successMessage)){
            if(isInfoValuesPresent){
                showInfoValues(zcResponse);
            }else{
                MobileUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
            }
        }else{
            // The dialog cannot be cancelled, so the continuation on its neutral button is the
            // only way forward.
            final AlertDialog alertDialog = MobileUtil.showAlertDialog(mactivity, successMessage, "");
            alertDialog.setCancelable(false);
            MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if(isInfoValuesPresent){
                        showInfoValues(zcResponse);
                    }else{
                        MobileUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
                    }
                }
            });
        }
    }

    /**
     * Each info value gets its own handler, and every one of them runs the follow-up actions when
     * clicked, so those actions can run once per value.
     */
    private void showInfoValues(final ZCActionResult zcResponse){
        if(zcResponse == null){
            return;
        }
        for(int i=0;i<zcResponse.getInfoValues().size();i++){
            MobileUtil.handleInfoValues(mactivity, (String) zcResponse.getInfoValues().get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
                }
            });
        }
    }

    /**
     * Returns this instance as the Fragment behind the view interface.
     */
    @Override
    public Fragment getFragment(){
        return this;
    }

    /**
     * Always returns null, so this fragment supplies no tablet report actions helper.
     */
    public TabletReportActionsDialogFragment.TabletReportActionsHelper getTabletViewActionsHelper(){
        return null;
    }

    /**
     * Ignores the flag, so getShowCrouton stays false.
     */
    @Override
    public void setShowCrouton(boolean showCrouton){
    }

    @Override
    public boolean getShowCrouton(){
        return false;
    }
    
    /**
     * Callbacks an inline report host gives for registering view interfaces, marking the current
     * one, and being told when bulk action mode starts or ends.
     */
    public interface InlineReportHelper{
        public void addZCViewInterface(ZCViewInterface viewInterface);
        public void setCurrentZCViewInteface(ZCViewInterface viewInterface);
        public void onBulkActionModeChange(boolean enteringBulkActionMode, ZCViewInterface viewInterface);
    }
}
