/*
 * Shows the current image of a form's image field and lets the user replace it from the gallery or
 * the camera, then returns the choice to the calling screen. onCreate takes the starting bitmap
 * and the field record from MobileUtil's shared user-object store. It prefers a full copy cached
 * in the caller's FormFragment and otherwise starts OriginalBitmapDownloadTask to fetch one.
 * Replacement images come back through onActivityResult under four request codes; three of them
 * decode a file with a 900 by 900 target and correct its rotation before updating imgViewer and
 * `bitmap`. The toolbar done action puts `bitmap` back into the shared store under "BITMAPIMAGE"
 * and finishes with RESULT_OK, while cancel finishes with RESULT_CANCELED.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageViewerForFileUploadActivity extends ZCActionBarActivity {

    /**
     * System font scale recorded in onCreate, with 1 used when the setting is absent.
     * onConfigurationChanged compares the current scale against it to decide whether the option
     * text sizes must be reset.
     */
    private float activityFontScale = 0.0F;
    /**
     * Kept so onBackPressed can cancel a download that is still running; it stays null when a
     * cached bitmap was found or no field record exists.
     */
    private OriginalBitmapDownloadTask orgBitmapDownloadTask;
    /**
     * Image currently on screen and the one handed back on done; each accepted gallery, camera or
     * preview result replaces it.
     */
    private Bitmap bitmap;
    private ImageView imgViewer = null;
    private int height=0;
    private String zcFieldDisplayName;
    private ZCUserInput zcUserInput;
    private ZCRecordValue recvalue;
    /**
     * Starts from the IS_CANCEL_REQUIRED extra and is set to true once the user supplies a new
     * image. It drives the cancel button's visibility and the IS_IMAGE_SET_PROCESS value sent by
     * the toolbar done button.
     */
    private Boolean isCancelBtnRequired;
    /**
     * The four codes at 999 to 996 tell onActivityResult which sub-activity answered; 995 is
     * passed to checkAppPermission for the camera permission request.
     */
    private static final int SELECTED_PICTURE_IMAGE_VIEWER = 999;
    private static final int CAMERA_ACTIVITY_IMAGE_VIEWER = 997;
    private static final int CAMERA_PIC_REQUEST_IMAGE_VIEWER = 998;
    private static final int PREVIEW_IMAGE_VIEWER =  996;
    private static final int REQUEST_CODE_PERMISSION_TO_USE_CAMERA = 995;
    /**
     * Last camera launch, saved by storeCameraDetails so onRequestPermissionsResult can start it
     * once the permission is granted.
     */
    private Intent cameraIntent = null;
    private int cameraRequestCode = 0;
    /**
     * Assigned in setListenerForToolbarButtons; setCancelButtonVisibility does nothing while it is
     * still null.
     */
    private RelativeLayout cancelLayout = null;
    /**
     * The caller's form fragment, which serves as the bitmap cache. It stays null when no form
     * activity was stored or its fragment is not a FormFragment, and then nothing is cached.
     */
    private FormFragment formFragmentInstance = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the early return below, so the scale is recorded even when setup is
        // abandoned.
        activityFontScale = Settings.System.getFloat(getContentResolver(),Settings.System.FONT_SCALE, 1);

        // When this returns true, setup stops here and none of the views, fields or listeners
        // below are initialised.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }

        MobileUtil.setTheme(ZOHOCreator.getCurrentApplication().getThemeColor(), this);
        setContentView(R.layout.activity_image_viewer_for_file_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(ImageViewerForFileUploadActivity.this, toolbar, 2, "");
        setListenerForToolbarButtons(toolbar);

        // Only the custom title view is shown; home, up, logo and the default title are all
        // switched off.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        LayoutInflater.from(this);
        // The display name becomes the toolbar title and is also passed to CameraActivity as
        // COMPONENT_DISP_NAME.
        zcFieldDisplayName = getIntent().getStringExtra("ZCFIELD_DISPLAY_NAME"); //No I18N
        isCancelBtnRequired = getIntent().getBooleanExtra("IS_CANCEL_REQUIRED", false); //No I18N
        ProximaNovaTextView titleView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
        titleView.setText(zcFieldDisplayName);
        titleView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        // The initial image and the field record are read from the shared user-object store under
        // these keys rather than from the intent; either may be null.
        bitmap = (Bitmap) MobileUtil.getUserObject("BITMAPIMAGE"); //No I18N
        recvalue = (ZCRecordValue)MobileUtil.getUserObject("CAMERA_FIELD"); //No I18N
        boolean bitmapFound = false;
        // zcUserInput stays null when no record was stored.
        if (recvalue != null) {
           zcUserInput = recvalue.getField().getZCUserInput();
        }
        // The form activity also comes from the store. Its fragment in fragment_place is checked
        // for a cached full bitmap of this field, which replaces the stored bitmap and makes the
        // download below unnecessary.
        Activity formActivity = (Activity)MobileUtil.getUserObject("FORMACTIVITY"); //No I18N
        if(formActivity != null && recvalue != null){
            Fragment activityFrag = ((AppCompatActivity) formActivity)
                    .getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_place);

            if(activityFrag instanceof  FormFragment){
                formFragmentInstance = (FormFragment)activityFrag;
                // A null key means there is nothing to look up, so the stored bitmap is kept.
                if(formFragmentInstance.getCacheKeyForBitmap(recvalue.getField()) != null) {
                    Bitmap cachedBitmap = formFragmentInstance.getBitmapFromCache(formFragmentInstance.getCacheKeyForBitmap(recvalue.getField()));
                    if(cachedBitmap != null){
                        bitmapFound = true;
                        bitmap = cachedBitmap;
                    }
                }
            }
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int screenHeightPx = displayMetrics.heightPixels;
        imgViewer = (ImageView) findViewById(R.id.imgViewer);
        imgViewer.setVisibility(View.VISIBLE);
        imgViewer.setImageBitmap(bitmap);
        // The max height set below only takes effect on an ImageView with adjustViewBounds
        // enabled, and the aspect ratio is preserved while limiting it.
        imgViewer.setAdjustViewBounds(true);
        int statusBarHeight = getStatusBarHeight();
        int headerHeight = dpToPx(170);
        // The image may use the screen height minus the status bar and a 170 dp allowance.
        // Example: 1920 px screen, 72 px status bar, xdpi 480 gives 170 dp = 510 px, so 1920 - (72
        // + 510) = 1338 px.
        int maxHeight = screenHeightPx - (statusBarHeight + headerHeight);
        imgViewer.setMaxHeight(maxHeight);
        final ProximaNovaTextView galleryView = (ProximaNovaTextView) findViewById(R.id.textViewGallery);
        final ProximaNovaTextView cameraView = (ProximaNovaTextView) findViewById(R.id.textViewCamera);

        // Picks an image from external image content; the result arrives under
        // SELECTED_PICTURE_IMAGE_VIEWER.
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); //No I18N
                startActivityForResult(galleryintent, SELECTED_PICTURE_IMAGE_VIEWER);
            }
        });

        // Two camera paths exist. With configured user-input settings, the in-app CameraActivity
        // is used with those settings and the gallery option may be hidden. Otherwise the system
        // capture intent writes to a fixed file.
        if(MobileUtil.isImageFieldZCUserInputConfigured(zcUserInput)){
            if(!zcUserInput.isImageFromGalleryAllowed()) {
                findViewById(R.id.seperatorView).setVisibility(View.GONE);
                galleryView.setVisibility(View.GONE);
            }
            cameraView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The CAMERA_ACTIVITY_IMAGE_VIEWER handler looks up the record by the FIELD_ID
                    // extra of the result, so storing it under the field name lets that lookup
                    // find it when the same name comes back.
                    MobileUtil.setUserObject("CAMERA_FIELD", recvalue); //No I18N
                    MobileUtil.setUserObject(recvalue.getField().getFieldName(), recvalue);

                    Intent cameraIntent = new Intent(ImageViewerForFileUploadActivity.this, CameraActivity.class);
                    cameraIntent.putExtra("FIELD_ID", recvalue.getField().getFieldName()); //No I18N
                    if(zcUserInput != null) {
                        cameraIntent.putExtra("DEFAULT_CAMERA", zcUserInput.getDefaultCamera()); //No I18N
                        cameraIntent.putExtra("COMPONENT_DISP_NAME", zcFieldDisplayName); //No I18N
                        cameraIntent.putExtra("IS_CAMEAR_SWITCHING_ALLOWED", zcUserInput.isCameraSwitchAllowed()); //No I18N
                        cameraIntent.putExtra("IS_IMG_FROM_GALLERY_ALLOWED", zcUserInput.isImageFromGalleryAllowed()); //No I18N
                        cameraIntent.putExtra("IS_SELF_TIMER_ENABLED", zcUserInput.isTimerEnabled()); //No I18N
                    }
                    // The launch is saved before the permission check so
                    // onRequestPermissionsResult can start it later when checkAppPermission does
                    // not return true.
                    storeCameraDetails(cameraIntent, CAMERA_ACTIVITY_IMAGE_VIEWER);
                    if( MobileUtil.checkAppPermission(ImageViewerForFileUploadActivity.this,null, MobileUtil.PERMISSION_TYPE_CAMERA,REQUEST_CODE_PERMISSION_TO_USE_CAMERA,true)){
                        startActivityForResult(cameraIntent, CAMERA_ACTIVITY_IMAGE_VIEWER);
                    }
                }
            });
        }else {

            cameraView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The system camera writes to image.jpg at the root of external storage. The
                    // CAMERA_PIC_REQUEST_IMAGE_VIEWER handler decodes the same path, so the two
                    // paths must stay identical.
                    File temp = new File(Environment.getExternalStorageDirectory()+File.separator+"image.jpg"); //No I18N
                    Uri tempuri = Uri.fromFile(temp);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempuri);
                    startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST_IMAGE_VIEWER);
                }
            });
        }

        // The download runs only when no cached copy was found and a record exists; until it
        // finishes, the stored bitmap (possibly null) stays on screen.
        if(!bitmapFound && recvalue != null) {
            orgBitmapDownloadTask = new OriginalBitmapDownloadTask(recvalue.getField(), imgViewer, formFragmentInstance);
            orgBitmapDownloadTask.execute();
        }

    }
    /**
     * Both menu callbacks only re-apply the cancel visibility from isCancelBtnRequired; no menu
     * items are inflated here.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setCancelButtonVisibility(isCancelBtnRequired);
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setCancelButtonVisibility(isCancelBtnRequired);
        return true;
    }

    /**
     * Menu-item version of the toolbar done and cancel actions. Here done takes
     * IS_IMAGE_SET_PROCESS from the original intent extra instead of the current
     * isCancelBtnRequired. The method returns false in every case.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            default:
                break;
            case R.id.action_done_image:
                Intent returnIntent = new Intent();
                // The launching intent must carry extras, because getExtras() returns null
                // otherwise.
                returnIntent.putExtra("PICTURE_PATH", getIntent().getExtras().getString("PICTURE_PATH")); //No I18N
                returnIntent.putExtra("IS_IMAGE_SET_PROCESS", getIntent().getBooleanExtra("IS_CANCEL_REQUIRED", false)); //No I18N
                MobileUtil.setUserObject("BITMAPIMAGE", bitmap); //No I18N
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.action_cancel_image:
                Intent returnIntenttwo = new Intent();
                setResult(RESULT_CANCELED, returnIntenttwo);
                finish();


        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The path is resolved from the picked content Uri; a null path leaves the current
            // image and the cancel state untouched.
            case SELECTED_PICTURE_IMAGE_VIEWER:
                if (resultCode == RESULT_OK && data !=null) {
                    Uri imageUri = data.getData();
                    String picturePath = MobileUtil.getMediaFilePath(this, imageUri);
                    if (picturePath == null) {
                        break;
                    }
                    isCancelBtnRequired = true;
                    setCancelButtonVisibility(isCancelBtnRequired);
                    // If EXIF cannot be read, orientation stays 0 and is passed to rotateBitmap
                    // unchanged.
                    int orientation = 0;
                    try {
                        ExifInterface exif = new ExifInterface(picturePath);
                        orientation = exif.getAttributeInt("Orientation", 0); //No I18N
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bitmap = MobileUtil.decodeBitmapFromFile(picturePath, 900, 900);
                    bitmap = MobileUtil.rotateBitmap(bitmap, orientation);
                    imgViewer.setImageBitmap(bitmap);
                }
                break;

            // CameraActivity result. When IS_FROM_CAMERA is false, the CAMERA_FACING and
            // CAMERA_ORIENTATION extras choose a fixed rotation. When it is true, the file's EXIF
            // orientation is used, as for gallery images.
            case CAMERA_ACTIVITY_IMAGE_VIEWER:
                if (resultCode == RESULT_OK) {
                      if(data != null) {
                          Bundle bundle = data.getExtras();
                          String picturePath = bundle.getString("CAPTURED_IMAGE_FILE_PATH"); //No I18N
                          String fieldId = bundle.getString("FIELD_ID"); //No I18N
                          // Defaults: facing -1 matches neither branch below, so the image is not
                          // rotated; a missing orientation extra defaults to 100 and takes the 100
                          // branch.
                          int cameraSwitch = data.getIntExtra("CAMERA_FACING", -1); //No I18N
                          int camerOri = data.getIntExtra("CAMERA_ORIENTATION", 100); //No I18N
                          boolean isFromCamera = data.getBooleanExtra("IS_FROM_CAMERA", false); //No I18N

                          int previewDuration = 0;
                          boolean isPreviewEnabled = false;

                          bitmap = MobileUtil.decodeBitmapFromFile(picturePath, 900, 900);

                          // Without a record found under the returned field id, preview stays
                          // disabled with a duration of 0, and the image goes straight to the
                          // viewer.
                          ZCRecordValue recVal = (ZCRecordValue) MobileUtil.getUserObject(fieldId);

                          if (recVal != null) {
                              previewDuration = recVal.getField().getZCUserInput().getPreViewDuration();
                              isPreviewEnabled = recVal.getField().getZCUserInput().isPreViewEnabled();
                          }

                          if (!isFromCamera) {
                              // Rotate according to the camera facing and orientation reported by the camera screen
                              Matrix matrix = new Matrix();
                              // Trace: facing 0 with orientation 100 turns 90 degrees and with 102
                              // turns 180. Facing 1 turns 270 for 100 and 180 for 102. Any other
                              // value leaves the bitmap as decoded.
                              if (cameraSwitch == 0) {
                                  if (camerOri == 100) {
                                      matrix.postRotate(90);
                                      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                  } else if (camerOri == 102) {
                                      matrix.postRotate(180);
                                      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                  }
                                  // For one specific manufacturer and model, facing 0 gets a
                                  // further 180 degree turn with filtering. Orientation 100 on
                                  // that device therefore ends at 270 degrees in total.
                                  if (Build.MANUFACTURER.equals("LGE") && Build.MODEL.equals("Nexus 5X")) {
                                      matrix = new Matrix();
                                      matrix.postRotate(180);
                                      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                  }
                              } else if (cameraSwitch == 1) {
                                  if (camerOri == 100) {
                                      matrix.postRotate(270);
                                      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                  } else if (camerOri == 102) {
                                      matrix.postRotate(180);
                                      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                  }
                              }
                          } else {
                              int orientation = 0;
                              try {
                                  ExifInterface exif = new ExifInterface(picturePath);
                                  orientation = exif.getAttributeInt("Orientation", 0); //No I18N
                              } catch (IOException e) {
                                  e.printStackTrace();
                              }
                              bitmap = MobileUtil.rotateBitmap(bitmap, orientation);
                          }
                          // isPreviewEnabled can only be true when recVal was found, so recVal is
                          // non-null here. The bitmap is parked under "CapturedImage" plus the
                          // field name, and the viewer is only updated once PREVIEW_IMAGE_VIEWER
                          // returns.
                          if (isPreviewEnabled) {
                              MobileUtil.setUserObject(fieldId, recVal);
                              MobileUtil.setUserObject("CapturedImage" + recVal.getField().getFieldName(), bitmap); //No I18N
                              Intent intent = new Intent(this, PreviewActivity.class);
                              intent.putExtra("FIELD_ID", fieldId); //No I18N
                              intent.putExtra("PREVIEW_DURATION", previewDuration); //No I18N
                              intent.putExtra("IS_ONLOAD_PERVIEW", false); //No I18N
                              startActivityForResult(intent, PREVIEW_IMAGE_VIEWER);
                          } else {
                              isCancelBtnRequired = true;
                              setCancelButtonVisibility(isCancelBtnRequired);
                              imgViewer.setImageBitmap(bitmap);
                          }
                     }
                }
                break;

            // System capture result. The fixed file is decoded and rotated by its EXIF tag with
            // filtering. Normal, undefined and flipped orientations leave the bitmap as decoded,
            // and an EXIF read failure shows it unrotated.
            case CAMERA_PIC_REQUEST_IMAGE_VIEWER:
                if (resultCode == RESULT_OK) {
                    isCancelBtnRequired = true;
                    setCancelButtonVisibility(isCancelBtnRequired);
                    File temp = new File(Environment.getExternalStorageDirectory()+File.separator+"image.jpg"); //No I18N
                    bitmap = MobileUtil.decodeBitmapFromFile(temp.getAbsolutePath(),900,900);
                    try {
                        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
                        Matrix matrix = new Matrix();
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                break;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    imgViewer.setImageBitmap(bitmap);
                }
                break;

            // Nothing happens unless the record and its user input are found under the returned
            // field id. A retake relaunches CameraActivity with the field's settings, so capture
            // and preview repeat until accepted. Otherwise the bitmap parked under the
            // "CapturedImage" key before preview is shown.
            case PREVIEW_IMAGE_VIEWER:
                if(resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    String fieldId = bundle.getString("FIELD_ID"); //No I18N
                    ZCRecordValue recVal = (ZCRecordValue) MobileUtil.getUserObject(fieldId);
                    ZCField field = null;
                    ZCUserInput userInput = null;
                    if(recVal != null) {
                        field = recVal.getField();
                        userInput = field.getZCUserInput();
                    }

                    boolean isPressedRetake = data.getBooleanExtra("IS_RETAKE", false); //No I18N
                    if (field != null && userInput != null) {
                        if(isPressedRetake) {
                            Intent retakeIntent = new Intent(this, CameraActivity.class);
                            retakeIntent.putExtra("FIELD_ID", fieldId); //No I18N
                            retakeIntent.putExtra("DEFAULT_CAMERA", userInput.getDefaultCamera()); //No I18N
                            retakeIntent.putExtra("COMPONENT_DISP_NAME", field.getDisplayName()); //No I18N
                            retakeIntent.putExtra("IS_CAMEAR_SWITCHING_ALLOWED", userInput.isCameraSwitchAllowed()); //No I18N
                            retakeIntent.putExtra("IS_IMG_FROM_GALLERY_ALLOWED", userInput.isImageFromGalleryAllowed()); //No I18N
                            retakeIntent.putExtra("IS_SELF_TIMER_ENABLED", userInput.isTimerEnabled()); //No I18N
                            retakeIntent.putExtra("IS_ONLOAD_CALL", false); //No I18N
                            storeCameraDetails(retakeIntent, CAMERA_ACTIVITY_IMAGE_VIEWER);
                            if( MobileUtil.checkAppPermission(this,null,MobileUtil.PERMISSION_TYPE_CAMERA,REQUEST_CODE_PERMISSION_TO_USE_CAMERA,true)){
                                startActivityForResult(retakeIntent, CAMERA_ACTIVITY_IMAGE_VIEWER);
                            }

                        }else {
                            bitmap = (Bitmap) MobileUtil.getUserObject("CapturedImage" + recVal.getField().getFieldName()); //No I18N
                            isCancelBtnRequired = true;
                            setCancelButtonVisibility(isCancelBtnRequired);
                            imgViewer.setImageBitmap(bitmap);
                        }

                    }
                }
                break;

        }
    }

    /**
     * Converts using the horizontal dpi relative to DENSITY_DEFAULT (160), not the density bucket.
     * Example: 480 px at xdpi 320 gives 480 / 2 = 240 dp.
     */
    private int pxToDp(int px)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of pxToDp with the same xdpi ratio, rounded. Example: 170 dp at xdpi 420 gives 170 *
     * 2.625 = 446.25, which rounds to 446 px.
     */
    public int dpToPx(int dp){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateSizeInfo();
    }
    /**
     * Records the image parent's current laid-out height each time window focus changes.
     */
    private void updateSizeInfo(){
        RelativeLayout imageParent = (RelativeLayout) findViewById(R.id.imageViewActivityParent);
        height = imageParent.getHeight();
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name and returns 0 when the identifier is
     * not found, so the max height then reserves only the header allowance.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android"); //No I18N
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Re-applies display metrics for the new configuration. When the font scale has changed since
     * the last check, metrics are applied again and both option texts are resized from the dimen.
     * The image max height is then recomputed with the same formula as onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(ImageViewerForFileUploadActivity.this, newConfig);
        float activityFontScaleForCurrentConfig = Settings.System.getFloat(getContentResolver(),
                Settings.System.FONT_SCALE, 1);
        if (activityFontScaleForCurrentConfig != activityFontScale) {
            activityFontScale = activityFontScaleForCurrentConfig;
            MobileUtil.changeDisplayMetricsForConfiguration(ImageViewerForFileUploadActivity.this, getResources().getConfiguration());
            final ProximaNovaTextView galleryView = (ProximaNovaTextView) findViewById(R.id.textViewGallery);
            final ProximaNovaTextView cameraView = (ProximaNovaTextView) findViewById(R.id.textViewCamera);
            if (galleryView != null &&cameraView != null){
                galleryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.camera_or_galery_size));
                cameraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.camera_or_galery_size));
            }
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int statusBarHeight = getStatusBarHeight();
        final int screenHeightPx = displayMetrics.heightPixels;
        int headerHeight = dpToPx(170);
        int maxHeight = screenHeightPx - (statusBarHeight + headerHeight);
        imgViewer.setMaxHeight(maxHeight);
    }

    /**
     * Also called on retake, so a permission prompt always replays the most recent camera launch.
     */
    public void storeCameraDetails(Intent cameraIntent, int cameraRequestCode){
        this.cameraIntent = cameraIntent;
        this.cameraRequestCode = cameraRequestCode;
    }

     /**
      * Replays the saved camera launch when the result for request code 100 reports the first
      * permission as granted.
      */
     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         if(requestCode == 100 && grantResults.length > 0
                                                            && grantResults[0] == PackageManager.PERMISSION_GRANTED){
             startActivityForResult(cameraIntent,cameraRequestCode);
         }
    }

    /**
     * When the app's configuration differs from the system's, the system configuration is passed
     * to onConfigurationChanged, so metrics and font scale follow settings changed while this
     * screen was away.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(MobileUtil.isAppConfigurationDifferentFromSystem(this)){
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    /**
     * Wires the custom done and cancel layouts inside the toolbar and keeps cancelLayout for later
     * visibility changes. Both layouts must exist in the toolbar view.
     */
    private void setListenerForToolbarButtons(Toolbar toolbarView) {
        if (toolbarView != null) {
            RelativeLayout doneLayout = (RelativeLayout) toolbarView.findViewById(R.id.doneActionLayout);
            cancelLayout = (RelativeLayout) toolbarView.findViewById(R.id.backCancelActionLayout);
            ProximaNovaTextView cancelText = (ProximaNovaTextView) cancelLayout.findViewById(R.id.backCancelActionTextView);

            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("PICTURE_PATH", getIntent().getExtras().getString("PICTURE_PATH")); //No I18N
                    // Tells the caller whether the user supplied a new image on this screen or the
                    // cancel button was required from the start.
                    returnIntent.putExtra("IS_IMAGE_SET_PROCESS", isCancelBtnRequired); //No I18N
                    // The bitmap is returned through the shared store under "BITMAPIMAGE", not
                    // inside the result intent.
                    MobileUtil.setUserObject("BITMAPIMAGE", bitmap); //No I18N
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });

            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntenttwo = new Intent();
                    setResult(RESULT_CANCELED, returnIntenttwo);
                    finish();
                }
            });

        }
    }

    /**
     * INVISIBLE rather than GONE keeps the cancel area's space, so the toolbar layout does not
     * shift when it appears.
     */
    private void setCancelButtonVisibility(boolean visibility) {
        if (cancelLayout != null) {
            if (visibility) {
                cancelLayout.setVisibility(View.VISIBLE);
            } else {
                cancelLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Downloads the field's full image and adds it to the form fragment's cache. The task is
     * static and holds the ImageView only weakly, so it keeps no reference to the activity; the
     * fragment, however, is held strongly.
     */
    static class OriginalBitmapDownloadTask extends AsyncTask<Object, Object, Object>{
        ZCField zcField;
        WeakReference<ImageView> imageViewReference;
        String value;
        ZCReport zcReport;
        FormFragment formFragmentInstance;
        

        /**
         * Captures the field's display value and the current report when built, so the record
         * value must be non-null at that point.
         */
        public OriginalBitmapDownloadTask(ZCField zcField, ImageView imageView, FormFragment formFragment) {
            this.zcField = zcField;
            this.formFragmentInstance = formFragment;
            imageViewReference = new WeakReference<ImageView>(imageView);
            value = zcField.getRecordValue().getDisplayValue();
            zcReport = ZOHOCreator.getCurrentView();
        }

        @Override
        protected Object doInBackground(Object... params) {
            Bitmap bitmap = null;
            try{
                URL url = null;
                // Only values that start with "/" or contain no "/" are downloaded, using the last
                // segment as the file name. "/files/photo.jpg" gives "photo.jpg"; "photo.jpg" is
                // used as is; "a/b.jpg" is skipped and the result is null.
                if(value != null && value.length() > 0 && (value.startsWith("/") || !value.contains("/"))) {
                    String[] urlSplitValue = value.split("/");
                    String fileName = urlSplitValue[urlSplitValue.length - 1];
                    String fileDownloadURL = ZOHOCreator.getFileDownloadURL(fileName, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, zcField.getFieldName(), "710",null);
                    url = new URL(fileDownloadURL);
                }
                if(url != null) {
                    // A malformed URL or an OutOfMemoryError is caught and printed, and null is
                    // returned in its place.
                    bitmap = MobileUtil.downloadBitmapFromUrl(url, true, false, zcReport.getComponentName(), true, true);
                }
            }catch(MalformedURLException urlExcep){
                urlExcep.printStackTrace();
            }catch(OutOfMemoryError oom){
                oom.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Null results leave the viewer and cache untouched. A cancelled task never reaches
            // this method, because AsyncTask calls onCancelled instead.
            if(result !=null) {
                if(imageViewReference != null) {
                    Bitmap bitmap = (Bitmap) result;
                    ImageView imageView = imageViewReference.get();
                    if(imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    // The cache key is rebuilt from the current report, the field name and the
                    // file name taken from the same display value.
                    if(ZOHOCreator.getCurrentView() != null && zcField != null) {
                        String[] urlSplitValue = value.split("/");
                        String fileName = urlSplitValue[urlSplitValue.length - 1];
                        // Cache key: owner_app_report_field_fileName
                        String bitMapCacheKey = ZOHOCreator.getCurrentView().getAppOwner() + "_" + ZOHOCreator.getCurrentView().getAppLinkName() +
                                "_" + ZOHOCreator.getCurrentView().getComponentLinkName() + "_" + zcField.getFieldName() + "_" + fileName;
                        if(formFragmentInstance != null){
                            formFragmentInstance.addBitmapToCache(bitMapCacheKey, bitmap);
                        }
                    }

                }
            }
        }

    }
    /**
     * Offline and online switches need no handling on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline,
                                                boolean isSwitched) {

    }

    /**
     * Cancels a running download with interruption before the default back handling finishes the
     * activity. Unless done or cancel set a result first, the caller receives the default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if(orgBitmapDownloadTask != null && orgBitmapDownloadTask.getStatus() != AsyncTask.Status.FINISHED){
            orgBitmapDownloadTask.cancel(true);
        }
        super.onBackPressed();
    }
}
