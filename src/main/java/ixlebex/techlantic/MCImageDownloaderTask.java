/*
 * Loads the bitmap for one media field of a report record (image, signature or file upload) off
 * the UI thread and shows it in a view, or shows an offline, retry or file-link view when nothing
 * loads. The constructor takes the app owner, app and component names from the current view, or
 * from a DetailViewListFragment hosted by the context. The setters, above all setRecordValue,
 * setProgressLayout and setImageType, must be called before execute because doInBackground and
 * onPostExecute read those fields. doInBackground reads a local file in offline modes; otherwise
 * it builds a download URL from the input string, downloads the image, scales signatures to
 * 600x200 and caches the result under the input string. onPostExecute binds the bitmap only if
 * this task is still the view's current worker, and then adds a click that opens the preview
 * activity.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class MCImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Weak so a pending task does not keep a detached view alive. It is null when the constructor
     * gets a null view, and onPostExecute then skips every view change but still hides the
     * progress layout.
     */
    private final WeakReference<View> imageViewReference;
    /**
     * The raw first parameter, saved before doInBackground may rewrite params[0]. The retry
     * handlers pass it back to loadBitmapDoNotCall, and getData returns it.
     */
    private String urlString = "";
    private Context context = null;
    /**
     * Zero makes doInBackground use the plain download URL unless the context is a table view. Any
     * other value takes the related-data-block path. A value of 1 also hides the progress layout
     * in onPostExecute.
     */
    private int imageType = 0;
    private RelativeLayout progressLayout = null;
    private ZCRecordValue recordValue;
    /**
     * Filled from the record value's field name at the start of doInBackground and passed as the
     * field argument to every getFileDownloadURL call.
     */
    String fieldLinkName;
    private ZCField field;
    /**
     * Set through setVideoFieldLayout. onPostExecute adds a file download link to it when a
     * file-upload field produced no bitmap.
     */
    private LinearLayout fieldLayout;
    /**
     * Stays -1 until setRecordValue is called. It is sent to the preview activity as
     * SUMMARY_CURRENT_RECORD_ID and passed on to the retry loads.
     */
    private long recordId;
    /**
     * Only the HIGH value is used in this class, as the resolution for image downloads.
     * File-upload URLs pass no resolution at all.
     */
    public static final String SUMMARY_IMAGE_DOWNLOAD_RESOLUTION_SIZE_LOW = "220";
    public static final String SUMMARY_IMAGE_DOWNLOAD_RESOLUTION_SIZE_MEDIUM = "710";
    public static final String SUMMARY_IMAGE_DOWNLOAD_RESOLUTION_SIZE_HIGH = "1310";
    /**
     * Set only from a DetailViewListFragment in the constructor. When true, doInBackground treats
     * the record value as a local file path and never goes to the network.
     */
    private boolean isOfflineFlow = false;

    /**
     * When true, doInBackground first tries the stored media file for the record. If that yields
     * no bitmap and there is no network, onPostExecute shows a download link in place of the
     * image.
     */
    private boolean isShowingOfflineView = false;

    /**
     * Key under which doInBackground cached the bitmap: the value of params[0] at that point. It
     * is sent to the preview activity as BITMAP_KEY so the image can be looked up there.
     */
    String bitmapKey = "";

    /**
     * Empty until the constructor fills these from the current view or the detail fragment. They
     * become the owner, app and component arguments of the download URLs.
     */
    String appOwner = "";
    String appLinkName = "";
    String compName = "";
    String compDisplayName = "";

    /**
     * Set at the very start of doInBackground, before the first cancellation check, so it reads
     * true even for a task that returns at once. isDoInBackStarted exposes it.
     */
    private boolean isDoInBackStarted = false;

    /**
     * Index of this image within a field that holds several images. It is sent as
     * IMAGE_POS_IN_FIELD and passed on to retry loads.
     */
    private int imgPos = 0;

    /**
     * The identifiers are read from the current view first. A DetailViewListFragment in
     * fragment_place that has a ZCView then overwrites them, so the fragment's values win when
     * both exist. isOfflineFlow can only become true through that fragment.
     */
    public MCImageDownloaderTask(View imageView, Context context) {
       Fragment fragment = null;
        recordId = -1;
        if (imageView == null) {
            imageViewReference = null;
        } else {
            imageViewReference = new WeakReference<>(imageView);
        }
        this.context = context;
        if (ZOHOCreator.getCurrentView() != null) {
            appOwner = ZOHOCreator.getCurrentView().getAppOwner();
            appLinkName = ZOHOCreator.getCurrentView().getAppLinkName();
            compName = ZOHOCreator.getCurrentView().getComponentLinkName();
            compDisplayName = ZOHOCreator.getCurrentView().getComponentName();
            isShowingOfflineView = ZOHOCreator.getCurrentView().isShowingOfflineView();
        }

        // DetailViewListActivity takes whatever fragment sits in fragment_place and relies on the
        // type check below. For ApplicationDashBoardActivity the type is checked before
        // assignment, so other fragments there leave fragment null.
        if (context instanceof DetailViewListActivity) {
            fragment = ((DetailViewListActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        } else if (context instanceof ApplicationDashBoardActivity) {
            ApplicationDashBoardActivity activity = (ApplicationDashBoardActivity) context;
            if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof DetailViewListFragment) {
                fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            }
        }
        if (fragment != null) {
            if (fragment instanceof DetailViewListFragment && ((DetailViewListFragment) fragment).getZCView() != null) {
                DetailViewListFragment fragment1 = (DetailViewListFragment) fragment;
                appOwner = fragment1.getZCView().getAppOwner();
                appLinkName = fragment1.getZCView().getAppLinkName();
                compName = fragment1.getZCView().getComponentLinkName();
                compDisplayName = fragment1.getZCView().getComponentName();
                isOfflineFlow = fragment1.isOfflineFlow();
                isShowingOfflineView = fragment1.getZCView().isShowingOfflineView();
            }
        }
    }

    /**
     * Runs on the UI thread before the background work starts. The spinner only appears if
     * setProgressLayout was called before execute.
     */
    @Override
    protected void onPreExecute() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only params[0] is read. The order of attempts is: image-set paths, then the stored offline
     * file, then offline-flow local files, then URL building and download. A path is used only if
     * an earlier one did not return. Signature bitmaps are always forced to 600x200, a 3:1 shape,
     * whatever the source proportions.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        URL url = null;
        // Kept before the "/appbuilder" branch may replace params[0], so urlString always holds
        // the caller's original value.
        urlString = params[0];
        isDoInBackStarted = true;
        // If the task was cancelled before it started, it returns without doing any work.
        // AsyncTask then calls onCancelled instead of onPostExecute.
        if (isCancelled()) {
            return null;
        }
        if (recordValue !=null && recordValue.getField().getFieldName()!=null) {
            fieldLinkName = recordValue.getField().getFieldName();
        }
        // Computed once per task. Its negation is passed as the last flag of every
        // downloadBitmapFromUrl call below.
        boolean isMediaDownloadable = ZCViewUtil.isMediaDownloadableForField(recordValue);
        if (params[0] != null) {
            String summaryResolution = SUMMARY_IMAGE_DOWNLOAD_RESOLUTION_SIZE_HIGH;
            // Image-set paths must contain "=". The text after the first "=" is the image id; for
            // example "/appbuilder/x?id=abc" splits into "/appbuilder/x?id" and "abc".
            if (params[0].startsWith("/appbuilder")) {
                String[] urlComps = params[0].split("=");
                String imageId = urlComps[1];

                // The rebuilt value replaces params[0]. This branch builds no URL object, so
                // control goes on to the downloadBitmap call at the end of the method.
                params[0] = "https://mcreator.zoho.com/zohocreator/edit/design/section/images/imageset/" + urlComps[1];
            }
            else {
                // Offline view: an empty value returns null before any file access. If the stored
                // file does not exist, or opening it throws FileNotFoundException, control falls
                // through to the offline-flow and online steps below.
                if (isShowingOfflineView) {
                    if (recordValue.getValue() == null || recordValue.getValue().isEmpty()) {
                        return null;
                    }
                    FileInputStream inputStream = null;
                    Bitmap bitmap = null;
                    try {
                        File mcImageStoreDirectory = new File(StorageUtil.getFilePathForMediaField(context, recordValue));

                        if (mcImageStoreDirectory.exists()) {
                            inputStream = new FileInputStream(mcImageStoreDirectory);

                            // Signatures are decoded and then stretched to 600x200.
                            // createScaledBitmap is only called on a non-null result, because
                            // decoding can fail.
                            if (recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
                                bitmap = MobileUtil.scaleAndDecodeBitmapStream(inputStream, true);
                                if(bitmap != null) {
                                    bitmap = Bitmap.createScaledBitmap(bitmap, 600, 200, true);
                                }
                            } else {
                                bitmap = MobileUtil.scaleAndDecodeBitmapStream(inputStream, true);
                            }
                            // Only a decoded bitmap goes into the fragment cache. A null decode is
                            // still returned, and onPostExecute then shows the offline fallback.
                            if(bitmap != null) {
                                bitmapKey = params[0];
                                addBitmapToCache(bitmapKey, bitmap);
                            }
                            return bitmap;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Offline flow never goes to the network. Image and signature values are opened as
                // local paths, and any other field type returns null at once.
                if (isOfflineFlow) {
                    if (recordValue.getField().getType().equals(ZCFieldType.IMAGE) || recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
                        FileInputStream inputStream = null;
                        try {
                            // The record value itself is the file path here. A missing file is
                            // logged and returns null, unlike the offline-view branch, which falls
                            // through.
                            inputStream = new FileInputStream(new File(recordValue.getValue()));
                            Bitmap bitmap = null;
                            if(recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)){
                                bitmap = MobileUtil.scaleAndDecodeBitmapStream(inputStream, true);
                                if(bitmap != null) {
                                    bitmap = Bitmap.createScaledBitmap(bitmap, 600, 200, true);
                                }
                            }
                            else {
                                bitmap = MobileUtil.scaleAndDecodeBitmapStream(inputStream, true);
                            }
                            if (bitmap != null) {
                                bitmapKey = params[0];
                                addBitmapToCache(bitmapKey, bitmap);
                            }
                            return bitmap;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return null;
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        return null;
                    }
                }
                try {
                    // Relative values (a leading "/" or no "/" at all) for non-file-upload fields
                    // are resolved through getFileDownloadURL. The last path segment is the file
                    // name; for example "/o/a/c/f.png" splits into "", "o", "a", "c", "f.png", so
                    // fileToDownload is "f.png".
                    if ((params[0].startsWith("/") || !params[0].contains("/")) && field != null && field.getType() != ZCFieldType.FILE_UPLOAD) {
                        String[] segments = params[0].split("/");
                        String fileToDownload = segments[segments.length - 1];
                        // The simple case: type 0 outside a table view. It uses the record's own
                        // field name and no view id.
                        if (imageType == 0 && !MobileUtil.isTableViewFragment(context)) {
                            url = new URL(ZOHOCreator.getFileDownloadURL(segments[segments.length - 1], appOwner,
                                    appLinkName, compName, true, fieldLinkName, summaryResolution, null));
                        } else {
                            // Related data block case. A holder can replace the field name. Its
                            // view id is stringified even when it was never set, giving "0" from
                            // the long default, while without a holder the view id stays null.
                            String fieldNameInRelDataBlock = fieldLinkName;
                            String viewID = null;
                            if (mcImageDownloaderTaskHolder != null) {
                                if (mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock != null) {
                                    fieldNameInRelDataBlock = mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock;
                                }
                                viewID = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
                            }

                            url = new URL(ZOHOCreator.getFileDownloadURL(segments[segments.length - 1], appOwner,
                                    appLinkName, compName, true, fieldNameInRelDataBlock, summaryResolution, viewID));
                            // Rooted paths not under "/sharedBy/" are rebuilt with the fourth
                            // segment as the component name and an image download type. For
                            // "/o/a/c/f.png", segments[3] is "c" and the file part becomes
                            // "f.png&zcDownloadType=image". Such paths need at least four
                            // segments.
                            if (params[0].startsWith("/")) {
                                if (!params[0].startsWith("/sharedBy/")) {
                                    String composedURLPartString = fileToDownload + "&zcDownloadType=image";
                                    url = new URL(ZOHOCreator.getFileDownloadURL(composedURLPartString, appOwner, appLinkName, segments[3], true, fieldLinkName, summaryResolution, viewID));
                                }
                            }

                            // Subform record summaries override the URL again from the activity
                            // intent. Rooted values are cut down to their file name, and missing
                            // record or component ids default to -1.
                            if (context instanceof DetailViewListActivity) {
                                Intent intent = ((DetailViewListActivity) context).getIntent();
                                if (intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
                                    String newURL = params[0];
                                    if(params[0].startsWith("/")) {
                                        newURL = fileToDownload;
                                    }
                                    long recId = intent.getLongExtra("SUBFORM_REC_ID", -1);
                                    long linkSubViewComponentId = intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1);
                                    newURL = newURL + "&zcDownloadType=image" + "&recLinkID=" + recId
                                            + "&linkSubViewCompId=" + linkSubViewComponentId + "&linkedViewAppLinkName=" + appLinkName
                                            + "&linkedViewLinkName=" + ZOHOCreator.getCurrentView().getComponentLinkName();

                                    // An inline subform keeps this task's component name. Any
                                    // other subform uses LINKED_VIEW_LINK_NAME from the intent.
                                    // Both use LINKED_VIEW_APP_LINKNAME as the app.
                                    if (intent.getBooleanExtra("IS_INLINE_SUBFORM", false)) {
                                        url = new URL(ZOHOCreator.getFileDownloadURL(newURL, appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"), compName, true, fieldLinkName, summaryResolution, null));
                                    } else {
                                        url = new URL(ZOHOCreator.getFileDownloadURL(newURL, appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"), intent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, fieldLinkName, summaryResolution, null));
                                    }
                                }
                            }
                        }
                    } else if (field != null && field.getType() == ZCFieldType.FILE_UPLOAD) {
                        // The extension is the text after the last "."; for example
                        // "report.final.JPG" gives "JPG". A name without a dot has no extension,
                        // and then url stays null.
                        String extension = null;
                        String[] fileNameComp = params[0].split("\\.");
                        if (fileNameComp.length > 1) {
                            extension = fileNameComp[fileNameComp.length - 1];
                        }
                        if (extension == null || !MobileUtil.supportedImageFormats.contains(extension)) {

                        } else {
                            String viewID = null;
                            if (mcImageDownloaderTaskHolder != null) {
                                viewID = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
                            }
                            // File uploads use the original urlString and pass no resolution. An
                            // image that is already a file is fetched at its stored size.
                            url = new URL(ZOHOCreator.getFileDownloadURL(urlString,
                                    appOwner, appLinkName, compName, true, fieldLinkName, null, viewID));
                            if (context instanceof DetailViewListActivity) {
                                Intent intent = ((DetailViewListActivity) context).getIntent();
                                if (intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
                                    String newURL = params[0];
                                    long recId = intent.getLongExtra("SUBFORM_REC_ID", -1);
                                    long linkSubViewComponentId = intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1);
                                    newURL = newURL + "&recLinkID=" + recId + "&linkSubViewCompId=" + linkSubViewComponentId
                                            + "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME")
                                            + "&linkedViewLinkName=" + ZOHOCreator.getCurrentView().getComponentLinkName();

                                    if (intent.getBooleanExtra("IS_INLINE_SUBFORM", false)) {
                                        url = new URL(ZOHOCreator.getFileDownloadURL(newURL, appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"), compName, true, fieldLinkName, null, null));
                                    } else {
                                        url = new URL(ZOHOCreator.getFileDownloadURL(newURL, appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"), intent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, fieldLinkName, null, null));
                                    }
                                }
                            }
                            // If the value is already a full URL on the export or server domain,
                            // it is used unchanged when its last three path parts match the
                            // direct-download shape. That shape is: the third from last contains
                            // "download", and exactly one of the last two contains a dot. For
                            // example "download/f.png/abc" matches.
                            if (params[0].contains(ZOHOCreator.getCreatorExportServerDomain())) {
                                // The substring starts one character after the domain to skip the
                                // separating "/", and the remaining path is split into its parts.
                                String[] valComps = params[0].substring(params[0].indexOf(ZOHOCreator.getCreatorExportServerDomain()) + ZOHOCreator.getCreatorExportServerDomain().length() + 1).split("/");
                                if ( valComps.length >= 3 && ((((!valComps[valComps.length - 1].contains(".") && valComps[ valComps.length - 2].contains(".")) || (valComps[valComps.length - 1].contains(".") && !valComps[valComps.length - 2].contains("."))) && valComps[valComps.length - 3].contains("download")))) {
                                    url = new URL(params[0]);
                                }
                            } else if (params[0].startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {
                                String[] vallComps = params[0].substring(MobileUtil.getCreatorServerDomainWithPrefix().length() + 1).split("/");
                                if ( vallComps.length >= 3 && ((((!vallComps[vallComps.length - 1].contains(".") && vallComps[vallComps.length - 2].contains(".")) || (vallComps[vallComps.length - 1].contains(".") && !vallComps[vallComps.length - 2].contains("."))) && vallComps[vallComps.length - 3].contains("download")))) {
                                    url = new URL(params[0]);
                                }
                            }
                        }
                    } else if (params[0].startsWith("http") && !params[0].contains("appcreator.zoho.com")) {
                        String viewID = null;
                        if (mcImageDownloaderTaskHolder != null) {
                            viewID = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
                        }
                        url = new URL(params[0]);
                        if (params[0].contains(ZOHOCreator.getCreatorExportServerDomain())) {
                            String[] valComps = params[0].substring(params[0].indexOf(ZOHOCreator.getCreatorExportServerDomain()) + ZOHOCreator.getCreatorExportServerDomain().length() + 1).split("/");
                            if (valComps.length > 3) {
                                url = new URL(ZOHOCreator.getFileDownloadURL(valComps[valComps.length - 1], valComps[0], valComps[1], valComps[2], true, fieldLinkName, summaryResolution, viewID));
                            }
                            // This check runs after the remap, so a value with the direct-download
                            // shape goes back to the raw URL even when it also had more than three
                            // parts.
                            if (valComps.length >= 3 && ((((!valComps[valComps.length - 1].contains(".") && valComps[ valComps.length - 2].contains(".")) || (valComps[valComps.length - 1].contains(".") && !valComps[valComps.length - 2].contains("."))) && valComps[valComps.length - 3].contains("download")))) {
                                url = new URL(params[0]);
                            }
                        } else if (params[0].startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {
                            String[] vallComps = params[0].substring(MobileUtil.getCreatorServerDomainWithPrefix().length() + 1).split("/");
                            if (vallComps.length > 3) {
                                url = new URL(ZOHOCreator.getFileDownloadURL(vallComps[vallComps.length - 1], vallComps[0], vallComps[1], vallComps[2], true, fieldLinkName, summaryResolution, viewID));
                            }
                            if (vallComps.length >= 3 && ((((!vallComps[vallComps.length - 1].contains(".") && vallComps[vallComps.length - 2].contains(".")) || (vallComps[vallComps.length - 1].contains(".") && !vallComps[vallComps.length - 2].contains("."))) && vallComps[vallComps.length - 3].contains("download")))) {
                                url = new URL(params[0]);
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    if (url != null) {
                        // A second cancellation check, so a task cancelled while its URL was being
                        // built does not start a network download.
                        if (isCancelled()) {
                            return null;
                        }
                        Bitmap bitamp = null;
                        // Signatures are downloaded and then rescaled to 600x200. The original is
                        // recycled only when createScaledBitmap returned a new object; when the
                        // download gave null, both are null and nothing is recycled.
                        if (field != null && field.getType() == ZCFieldType.SIGNATURE) {
                            bitamp = MobileUtil.downloadBitmapFromUrl(url, true, false, compDisplayName, true, !isMediaDownloadable);
                            Bitmap bitamp1=null;
                            if(bitamp != null) {
                                bitamp1 = Bitmap.createScaledBitmap(bitamp, 600, 200, true);
                            }
                            if(bitamp!= bitamp1) {
                                bitamp.recycle();
                            }
                            bitamp = bitamp1;
                        } else if (context instanceof DetailViewListActivity) {
                            bitamp = MobileUtil.downloadBitmapFromUrl(url, false, true, compDisplayName, true, !isMediaDownloadable);
                        } else {
                            bitamp = MobileUtil.downloadBitmapFromUrl(url, false, false, compDisplayName, true, !isMediaDownloadable);
                        }
                        // The cache key is params[0], the same string later handed to the preview
                        // activity as BITMAP_KEY.
                        bitmapKey = params[0];
                        addBitmapToCache(bitmapKey, bitamp);

                        return bitamp;
                    }
                } catch (ClassCastException e) {
                    return null;
                }
            }
            return downloadBitmap(params[0]);
        }
        return null;
    }

    Bitmap downloadBitmap(String url) {
        return null;
    }

    /**
     * Runs on the UI thread. A non-null bitmap goes to the view. A null bitmap leads to one of
     * three fallbacks: an offline download link, a retry layout when there is no network, or a
     * file link for file uploads. In every case the progress layout is hidden at the end.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task is treated like a failed load, so it never binds its bitmap.
        if (isCancelled()) {
            bitmap = null;
        }

        // With no view, or a view already collected, the whole display step is skipped.
        if (imageViewReference != null) {
            View imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                if (bitmap != null) {
                    // The bitmap is bound only if the view's current worker is this task. A view
                    // that has since been given a newer task keeps that task's image instead of
                    // this older one.
                    MCImageDownloaderTask bitmapWorkerTask = MobileUtil.getBitmapWorkerTask(imageView);

                    if (this == bitmapWorkerTask) {
                        // An ImageView gets the bitmap as its image and a LinearLayout gets it as
                        // its background. Any other view type shows nothing, but still gets the
                        // click listener below.
                        if (imageView instanceof ImageView) {
                            ((ImageView) imageView).setImageBitmap(bitmap);
                        } else if (imageView instanceof LinearLayout) {
                            // setBackground needs API 16; older versions use the deprecated
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            } else {
                                imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        }

                        // Views tagged with imgview_customlayout_tag get no click listener from
                        // this task.
                        if (imageView.getTag(R.id.imgview_customlayout_tag) == null) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The preview opens from detail view, table view or page view
                                    // contexts. On the dashboard it opens only over a detail or
                                    // map fragment, and in a map activity only over a map
                                    // fragment. Each launch needs recordValue and field to be set.
                                    if (context instanceof DetailViewListActivity||MobileUtil.isTableViewFragment(context)||MobileUtil.isPageViewFragment(context)) {
                                        Intent intent = new Intent(context, SummaryImagePreviewActivity.class);
                                        intent.putExtra("BITMAP_KEY", bitmapKey);
                                        intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recordId);
                                        intent.putExtra("IS_OFFLINE_FLOW", isOfflineFlow);
                                        intent.putExtra("SUMMARY_FIELD_TO_SHOW", recordValue.getField().getFieldName());
                                        intent.putExtra("IMAGE_POS_IN_FIELD", imgPos);
                                        if (context instanceof DetailViewListActivity) {
                                            // IS_SUBFORM is only sent from a
                                            // DetailViewListActivity, read from that activity's
                                            // own intent.
                                            intent.putExtra("IS_SUBFORM", ((DetailViewListActivity) context).getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false));
                                        }
                                        if(field.getType().equals(ZCFieldType.SIGNATURE)){
                                            intent.putExtra("IS_SIGNATURE", true);
                                        }
                                        context.startActivity(intent);
                                    }else if(context instanceof ApplicationDashBoardActivity){
                                        Fragment fragment = ((ApplicationDashBoardActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                        if(fragment instanceof DetailViewListFragment || fragment instanceof MapViewFragment){
                                            Intent intent = new Intent(context, SummaryImagePreviewActivity.class);
                                            intent.putExtra("BITMAP_KEY", bitmapKey);
                                            intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recordId);
                                            intent.putExtra("IS_OFFLINE_FLOW", isOfflineFlow);
                                            intent.putExtra("SUMMARY_FIELD_TO_SHOW", recordValue.getField().getFieldName());
                                            intent.putExtra("IMAGE_POS_IN_FIELD", imgPos);
                                            if(field.getType().equals(ZCFieldType.SIGNATURE)){
                                                intent.putExtra("IS_SIGNATURE", true);
                                            }
                                            context.startActivity(intent);
                                        }
                                    }else if(context instanceof MapViewActivity){
                                        Fragment fragment = ((MapViewActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                        if(fragment instanceof MapViewFragment){
                                            Intent intent = new Intent(context, SummaryImagePreviewActivity.class);
                                            intent.putExtra("BITMAP_KEY", bitmapKey);
                                            intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recordId);
                                            intent.putExtra("IS_OFFLINE_FLOW", isOfflineFlow);
                                            intent.putExtra("SUMMARY_FIELD_TO_SHOW", recordValue.getField().getFieldName());
                                            intent.putExtra("IMAGE_POS_IN_FIELD", imgPos);
                                            if(field.getType().equals(ZCFieldType.SIGNATURE)){
                                                intent.putExtra("IS_SIGNATURE", true);
                                            }
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // No bitmap while showing an offline view and without network: the image is
                    // hidden and a link-styled text view is added to the same parent. The message
                    // comes from offline_report_files_download_message_image_not_found.
                    if (isShowingOfflineView && recordValue != null && !MobileUtil.isNetworkAvailable(context)) {

                        String value = recordValue.getValue();
                        if (value == null || value.isEmpty()) {
                            //TODO show "No value" message
                        } else {
                            final View viewImage = imageView;
                            final ViewGroup viewGroup2 = (ViewGroup) viewImage.getParent();
                            final TextView downloadLinkTextView = new TextView(context);
                            downloadLinkTextView.setTextSize(14);
                            int linkcolor = context.getResources().getColor(R.color.material_text_link_color);
                            downloadLinkTextView.setLinkTextColor(linkcolor);
                            downloadLinkTextView.setText(Html.fromHtml("<a href='#'>" + context.getResources().getString(R.string.offline_report_files_download_message_image_not_found) + "</a>"));
                            downloadLinkTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {
                                    // Tapping retries only when the network is back: it removes
                                    // the link and starts a new load with this task's original
                                    // inputs. Otherwise it shows a no-network toast.
                                    if (MobileUtil.isNetworkAvailable(context)) {
                                        viewGroup2.removeView(downloadLinkTextView);
                                        MobileUtil.loadBitmapDoNotCall(urlString, viewImage, recordValue, context, progressLayout, recordId, fieldLayout, mcImageDownloaderTaskHolder,imgPos);
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            viewImage.setVisibility(View.GONE);
                            viewGroup2.addView(downloadLinkTextView);
                        }
                    } else if (recordValue != null && !MobileUtil.isNetworkAvailable(context)) {
                        String value = recordValue.getValue();
                        if (value == null || value.isEmpty()) {
                            //TODO show "No value" message
                        } else {
                            final View viewImage = imageView;
                            final ViewGroup viewGroup = (ViewGroup) viewImage.getParent();
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View view = inflater.inflate(R.layout.networkerror_retry_customlayout, null);
                            view.setLayoutParams(viewImage.getLayoutParams());
                            // Inside page-builder custom containers the retry text is 15sp and
                            // keeps the inherited height. Elsewhere the text is 17sp and the
                            // layout is forced to a fixed height.
                            if (viewGroup instanceof CustomFrameLayout || viewGroup instanceof com.zoho.android.zmlpagebuilder.util.CustomLinearLayout) {
                                ((ProximaNovaTextView) view.findViewById(R.id.retryTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                            } else {
                                ((ProximaNovaTextView) view.findViewById(R.id.retryTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                // Height is 84dp converted to pixels. The product is truncated to
                                // int, so at density 2.625 this gives 220 px.
                                view.setMinimumHeight((int)(84 * context.getResources().getDisplayMetrics().density));
                                view.getLayoutParams().height = (int)(context.getResources().getDisplayMetrics().density * 84);
                            }

                            if(progressLayout != null){
                                progressLayout.setVisibility(View.GONE);
                            }

                            // Only DetailViewListActivity gets a working retry tap. Other contexts
                            // show the placeholder image and hide the retry controls.
                            if (context instanceof DetailViewListActivity) {
                                view.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clickedView) {
                                        if (MobileUtil.isNetworkAvailable(context)) {
                                            viewImage.setVisibility(View.VISIBLE);
                                            viewGroup.removeView(view);
                                            MobileUtil.loadBitmapDoNotCall(urlString, viewImage, recordValue, context, progressLayout, recordId, fieldLayout, mcImageDownloaderTaskHolder, imgPos);
                                        } else {
                                            // Still offline: the spinner shows for 300 ms, then
                                            // the retry controls come back with a no-network
                                            // snackbar. This gives visible feedback that the tap
                                            // was handled.
                                            view.findViewById(R.id.retryRelLayout).setVisibility(View.GONE);
                                            view.findViewById(R.id.imgviewProgressBar).setVisibility(View.VISIBLE);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.findViewById(R.id.retryRelLayout).setVisibility(View.VISIBLE);
                                                    view.findViewById(R.id.imgviewProgressBar).setVisibility(View.GONE);
                                                    Snackbar.make(view, context.getResources().getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_SHORT).show();
                                                }
                                            }, 300);
                                        }
                                    }
                                });
                            }else{
                                view.findViewById(R.id.placeHolderImage).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.retryRelLayout).setVisibility(View.GONE);
                            }
                            viewImage.setVisibility(View.GONE);
                            // A CustomLinearLayout gets the retry view at the image's index so the
                            // child order is kept. Other parents append it at the end.
                            if(viewGroup instanceof com.zoho.android.zmlpagebuilder.util.CustomLinearLayout){
                                viewGroup.addView(view,viewGroup.indexOfChild(viewImage));
                            }else {
                                viewGroup.addView(view);
                            }

                            // A container with rounded corners gets a rounded outline drawable on
                            // the retry layout so it matches the container's shape.
                            if(viewGroup instanceof CustomFrameLayout){
                                if(((CustomFrameLayout)viewGroup).getCornerRadius()>0){
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        view.findViewById(R.id.retryLayout).setBackground(context.getResources().getDrawable(R.drawable.media_field_retry_outline_stroke_rnd));
                                    } else {
                                        view.findViewById(R.id.retryLayout).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.media_field_retry_outline_stroke_rnd));
                                    }
                                }
                            }
                        }
                    }

                    else if (recordValue != null) {
                        String value = recordValue.getValue();
                        if (value == null || value.equals("")) {
                            //TODO show "No value" message
                        } else {

                            if (field.getType().equals(ZCFieldType.FILE_UPLOAD)) {
                                if (fieldLayout != null) {
                                    TextView fileLinkTextView = new TextView(context);
                                    fileLinkTextView.setTextColor(Color.rgb(204, 204, 204));
                                    String displaystring = recordValue.getDisplayValue();
                                    // Everything up to and including the first "_" is stripped
                                    // from the shown name; for example "12345_report.pdf" becomes
                                    // "report.pdf".
                                    if (displaystring.contains("_")) {
                                        displaystring = displaystring.substring(displaystring.indexOf("_") + 1);
                                    }
                                    // The link uses the full display value, and passes false as
                                    // the flag that image downloads pass as true.
                                    // LinkMovementMethod makes the anchor open when tapped.
                                    String fileLink = "<a href='" + ZOHOCreator.getFileDownloadURL(recordValue.getDisplayValue(), appOwner, appLinkName, compName, false, fieldLinkName, null,null) + "'>" + displaystring + "</a>";
                                    fileLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
                                    fileLinkTextView.setLinksClickable(true);
                                    fileLinkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                                    fileLinkTextView.setText(Html.fromHtml(fileLink));
                                    LinearLayout.LayoutParams linkparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Margins are in raw pixels (30 on the left and right), not
                                    // dp.
                                    linkparams.setMargins(30, 0, 30, 0);
                                    fileLinkTextView.setGravity(Gravity.CENTER_VERTICAL);
                                    fieldLayout.addView(fileLinkTextView, linkparams);
                                }
                            }
                        }
                    }
                }
            }
        }

        if ((imageType == 1 && progressLayout != null) ||
                (recordValue != null && recordValue.getField().getType() != null && recordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD) && progressLayout != null)) {
            progressLayout.setVisibility(View.GONE);
        }

        // The progress layout is hidden on every completion, whatever the result was.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the caller's original first parameter, not the possibly rewritten params[0].
     */
    String getData() {
        return urlString;
    }

    /**
     * Reads the task back from an AsyncDrawable set on the ImageView. Any other drawable, or a
     * null view, gives null.
     */
    private static MCImageDownloaderTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof MCRecordListAdapter.AsyncDrawable) {
                MCRecordListAdapter.AsyncDrawable downloadedDrawable = (MCRecordListAdapter.AsyncDrawable) drawable;
                return downloadedDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Must be called before execute; doInBackground reads it to choose the URL form.
     */
    void setImageType(int imageType) {
        this.imageType = imageType;
    }

    void setImgPos(int position){
        this.imgPos = position;
    }

    public void setProgressLayout(RelativeLayout progressLayout) {
        this.progressLayout = progressLayout;
    }

    /**
     * recordValue must be non-null, because its field is read here at once. The field drives the
     * branch choices in doInBackground and the click and fallback handling in onPostExecute.
     */
    public void setRecordValue(ZCRecordValue recordValue,long recordId) {
        this.recordValue = recordValue;
        field = recordValue.getField();
        this.recordId = recordId;
    }

    /**
     * The layout that receives the file download link when a file-upload field shows no image.
     */
    public void setVideoFieldLayout(LinearLayout audioFieldLayout) {
        this.fieldLayout = audioFieldLayout;
    }

    public boolean isDoInBackStarted() {
        return isDoInBackStarted;
    }

    /**
     * Optional. When set, doInBackground takes the related data block's view id and field name
     * from it.
     */
    public void setMCImageDownloaderTaskHolder(MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder) {
        this.mcImageDownloaderTaskHolder = mcImageDownloaderTaskHolder;
    }

    /**
     * Carries the view id and image field name of a related data block. They replace the record's
     * own values when the download URL is built.
     */
    static class MCImageDownloaderTaskHolder {
        long viewIDOfRelatedDataBlock;
        String imageFieldNameInRelatedDatablock;
    }

    private MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder = null;

    /**
     * Summary loads run on the shared ZCAsyncTask executor. Other loads use the default
     * AsyncTask.execute, which runs tasks one at a time on API 11 and later.
     */
    public AsyncTask execute(boolean isSummary, String... params) {
        if (isSummary) {
            return executeOnExecutor(ZCAsyncTask.getZcAsyncExecutor(), params);
        } else {
            return super.execute(params);
        }
    }

    /**
     * Stores the bitmap in the memory cache of the fragment in fragment_place of the host
     * activity. A context or fragment type not listed here leaves the bitmap uncached. On the
     * dashboard the second type check runs independently of the first.
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        if (context instanceof ApplicationDashBoardActivity) {
            Fragment fragment = ((ApplicationDashBoardActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if (fragment instanceof ListReportFragment) {
                ((ListReportFragment) fragment).addBitmapToMemoryCache(key, bitmap);
            }else if (fragment instanceof DetailViewListFragment) {
                ((DetailViewListFragment) fragment).addBitmapToMemoryCache(key, bitmap);
            } else if (fragment instanceof MapViewFragment){
                ((MapViewFragment) fragment).addBitmapToMemoryCache(key, bitmap);
            }
            if (fragment instanceof KanbanViewBaseFragment) {
                ((KanbanViewBaseFragment) fragment).addBitmapToMemoryCache(key, bitmap);
            }else if (fragment instanceof TableViewFragment) {
                ((TableViewFragment) fragment).addBitmapToMemoryCache(key, bitmap);
            }
        } else if (context instanceof ListReportActivity) {
            // For ListReportActivity the fragment is looked up again for each type check and each
            // cast, not held in a variable.
            if (((ListReportActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment) {
                ((ListReportFragment) ((ListReportActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place)).addBitmapToMemoryCache(key, bitmap);
            }else if (((ListReportActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof TableViewFragment){
                ((TableViewFragment) ((ListReportActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place)).addBitmapToMemoryCache(key, bitmap);
            }
        } else if (context instanceof DetailViewListActivity) {
            Fragment fragment = ((DetailViewListActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if (fragment instanceof DetailViewListFragment) {
                ((DetailViewListFragment) fragment).addBitmapToMemoryCache(key, bitmap);
            }
        } else if (context instanceof KanbanViewActivity) {
            Fragment fragment = ((KanbanViewActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if (fragment instanceof KanbanViewBaseFragment) {
                ((KanbanViewBaseFragment) fragment).addBitmapToMemoryCache(key, bitmap);
            }
        }else if (context instanceof MapViewActivity){
            Fragment fragment = ((MapViewActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if(fragment instanceof MapViewFragment){
                ((MapViewFragment) fragment).addBitmapToMemoryCache(key, bitmap);
            }
        }
    }

}
