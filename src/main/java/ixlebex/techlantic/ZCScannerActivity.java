/*
 * Runs a full-screen camera scanner that reads a QR code or barcode and returns its text to the
 * calling activity, either from live frames through ZXingScannerView or from a gallery image
 * decoded directly with ZXing. onCreate reads intent extras to choose the camera facing, title,
 * visible controls and accepted formats, then adds the scanner view; onResume and onPause open and
 * release the camera, and switchCamera swaps it. mCameraId and defaultCamerFacing are shared by
 * these three. Every successful path puts RESULT, FIELD_ID and IS_ONLOAD_CALL in the result intent
 * and finishes. Decode failures finish with RESULT_CANCELED and an error flag, and a back press
 * returns code 1 or 0 depending on isOnloadCall.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ZCScannerActivity extends ZCActionBarActivity implements ZXingScannerView.ResultHandler {

  /**
   * Intent extra keys: all of them configure this screen, and RESULT, FIELD_ID and IS_ONLOAD_CALL
   * also carry values back to the caller; MODE is compared with "BAR_CODE_MODE" and
   * "QR_CODE_MODE".
   */
  public static final String MODE = "SCAN_MODE";
  public static final String RESULT = "SCAN_RESULT";
  public static final String COMPONENT_DISP_NAME = "COMPONENT_DISP_NAME";
  public static final String FIELD_ID = "FIELD_ID";
  public static final String IS_ONLOAD_CALL = "IS_ONLOAD_CALL";
  public static final String IS_CAMEAR_SWITCHING_ALLOWED = "IS_CAMEAR_SWITCHING_ALLOWED";
  public static final String IS_IMG_FROM_GALLERY_ALLOWED = "IS_IMG_FROM_GALLERY_ALLOWED";
  public static final String DEFAULT_CAMERA = "DEFAULT_CAMERA";
  private ZXingScannerView mScannerView;
  /**
   * Request code for the gallery pick; onActivityResult acts only on this code.
   */
  private static final int SELECT_IMAGE = 1001;
  /**
   * Facing value that camera selection matches against; it stays 0
   * (Camera.CameraInfo.CAMERA_FACING_BACK) unless DEFAULT_CAMERA is passed, and switchCamera
   * overwrites it with the facing it switched to.
   */
  private int defaultCamerFacing;

  /**
   * Camera index opened by onResume and switchCamera.
   */
  private int mCameraId;
  private String fieldId;
  private ProximaNovaTextView titleTextView;
  /**
   * Echoed back in every result intent; it also decides the result code on back press.
   */
  private boolean isOnloadCall = false;
  /**
   * Held here because the flash listener flips it and then sends the new value to the scanner
   * view.
   */
  private boolean isFlashOn = false;
  private boolean hasFlash = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because Android rejects window feature requests once content
    // has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.scanner_activity_layout);
    Intent scannerIntent = getIntent();
    if (getIntent().hasExtra(DEFAULT_CAMERA)) {

      defaultCamerFacing = getIntent().getIntExtra(DEFAULT_CAMERA, 0);
    }
    // The library's default id is the fallback when no camera has the requested facing. The loop
    // takes the first match: with camera 0 facing back and camera 1 facing front, a DEFAULT_CAMERA
    // of 1 selects id 1.
    mCameraId = CameraUtils.getDefaultCameraId();
    int numberOfCameras = Camera.getNumberOfCameras();
    int cameraFacingToUse = defaultCamerFacing;
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.getCameraInfo(i, cameraInfo);
      if (cameraInfo.facing == cameraFacingToUse) {
        mCameraId = i;
        break;
      }
    }
    if (scannerIntent.hasExtra(IS_ONLOAD_CALL)) {
      isOnloadCall = scannerIntent.getBooleanExtra(IS_ONLOAD_CALL, false);
    }
    if (scannerIntent.hasExtra(FIELD_ID)) {
      fieldId = scannerIntent.getExtras().getString(FIELD_ID);
    }

    titleTextView = (ProximaNovaTextView) findViewById(R.id.titleTextView);
    if (scannerIntent.hasExtra(COMPONENT_DISP_NAME)) {
      titleTextView.setText(scannerIntent.getExtras().getString(COMPONENT_DISP_NAME));
    }
    RelativeLayout cameraSwitchLayout = (RelativeLayout) findViewById(R.id.cameraSwitchIconLayout);
    RelativeLayout galleryIconLayout = (RelativeLayout) findViewById(R.id.galleryIconLayout);
    // When the extra is absent, the layout's own visibility is left unchanged.
    if (scannerIntent.hasExtra(IS_CAMEAR_SWITCHING_ALLOWED)) {
      if (scannerIntent.getBooleanExtra(IS_CAMEAR_SWITCHING_ALLOWED, false)) {
        cameraSwitchLayout.setVisibility(View.VISIBLE);
      } else {
        cameraSwitchLayout.setVisibility(View.GONE);
      }
    }
    if (scannerIntent.hasExtra(IS_IMG_FROM_GALLERY_ALLOWED)) {
      if (scannerIntent.getBooleanExtra(IS_IMG_FROM_GALLERY_ALLOWED, false)) {
        galleryIconLayout.setVisibility(View.VISIBLE);
      } else {
        galleryIconLayout.setVisibility(View.GONE);
      }
    }

    cameraSwitchLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The open camera is released before switchCamera starts a different one.
        mScannerView.stopCamera();
        switchCamera();
      }
    });

    galleryIconLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back in onActivityResult under SELECT_IMAGE.
        startActivityForResult(intent, SELECT_IMAGE);
      }
    });

    ViewGroup scannerViewGroup = (ViewGroup) findViewById(R.id.scannerViewContainer);
    mScannerView = new ZXingScannerView(this);   // Programmatically initialize the ScannerView
    LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footerlayout);
    RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);

    footerLayout.setAlpha((float) 0.4);
    ProximaNovaTextView statusView = (ProximaNovaTextView) findViewById(R.id.statusView);
    // BAR_CODE_MODE accepts every format except QR and QR_CODE_MODE accepts only QR. With no MODE
    // extra, or an unknown value, the view keeps its default formats.
    if (scannerIntent.hasExtra(MODE)) {
      if (scannerIntent.getExtras().getString(MODE).equals("BAR_CODE_MODE")) {
        statusView.setText(getString(R.string.form_qrandbarcodescanner_label_barcode));
        setupBarFormat(mScannerView);
      } else if (scannerIntent.getExtras().getString(MODE).equals("QR_CODE_MODE")) {
        statusView.setText(getString(R.string.form_qrandbarcodescanner_label_qrcode));
        setupQRFormat(mScannerView);
      }
    } else {
      statusView.setText(getString(R.string.form_qrandbarcodescanner_label_barandqr));
    }
    if (scannerIntent.getBooleanExtra("ToolTipVisibility", false)) {
      TextView tooltipText = (TextView) findViewById(R.id.toolTipMessageScan);
      tooltipText.setVisibility(View.VISIBLE);
      tooltipText.setText(scannerIntent.getStringExtra("ToolTipMessage"));
      tooltipText.setBackgroundColor(Color.argb(90, 0, 0, 0));
    }

    final RelativeLayout flashLayout = (RelativeLayout) findViewById(R.id.flashIconLayout);
    // The flash control is shown only when the device reports the camera-flash feature.
    hasFlash = getApplicationContext().getPackageManager()
      .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    if (hasFlash) {
      flashLayout.setVisibility(View.VISIBLE);
    } else {
      flashLayout.setVisibility(View.GONE);
    }
    final ProximaNovaTextView flashIconImageView = (ProximaNovaTextView) findViewById(R.id.flashIconImageView);
    flashLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {

          // The icon is switched to the other string each time, so the label and isFlashOn change
          // together.
          if (isFlashOn) {
            // When it is already on turn it off
            flashIconImageView.setText(getString(R.string.icon_flash_on));
            isFlashOn = false;
          } else {
            flashIconImageView.setText(getString(R.string.icon_flash_off));
            isFlashOn = true;
          }
          // isFlashOn has already flipped before this call. If setFlash throws, the error is
          // logged with hasFlash and the activity keeps running.
          mScannerView.setFlash(isFlashOn);
        } catch (Exception e) {
          e.printStackTrace();
          String message = "Exception occured toggling flash : \n HasFlash :" + hasFlash;
          MobileUtil.addJAnalyticsNonFatalException(message, e);
        }
      }
    });
    // Added last, after its formats have been configured.
    scannerViewGroup.addView(mScannerView);
  }

  /**
   * Left empty, so connectivity changes do not affect the scanner.
   */
  @Override
  protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isOnline) {

  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered before the camera starts, so decoded frames reach handleResult.
    mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.		 
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(mCameraId, cameraInfo);
    mScannerView.startCamera(mCameraId);         // Start camera     
  }

  @Override
  public void onPause() {
    super.onPause();
    // Releases the camera while the activity is in the background. onResume reopens mCameraId, so
    // a switched camera is kept across a pause.
    mScannerView.stopCamera();           // Stop camera on pause
  }

  @Override
  public void onBackPressed() {
    // No intent is returned here: the code is 1 for an onload call and
    // RESULT_CANCELED otherwise.
    if (isOnloadCall) {
      setResult(1);
    } else {
      setResult(RESULT_CANCELED);
    }
    super.onBackPressed();
  }

  @Override
  public void handleResult(Result rawResult) {
    Intent resultIntent = new Intent();
    String scanResult = rawResult.getText();
    if (scanResult == null) {
      scanResult = "";
    }
    resultIntent.putExtra(RESULT, scanResult);
    resultIntent.putExtra(FIELD_ID, fieldId);
    resultIntent.putExtra(IS_ONLOAD_CALL, isOnloadCall);
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    switch (requestCode) {
      case SELECT_IMAGE:
        // A null intent, as when the picker returns nothing, leaves the scanner open.
        if (imageReturnedIntent != null) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          Uri selectedImage = imageReturnedIntent.getData();
          // The content URI is resolved to a file path through getPath, and BitmapFactory decodes
          // that file; without a path the URI's own stream is decoded. Either gives null when the
          // image cannot be decoded.
          String actualImagePath = getPath(selectedImage, this);
          Bitmap bitmap = actualImagePath != null ? BitmapFactory.decodeFile(actualImagePath, options) : decodeFromUri(selectedImage, options);
          String result = getQrValueFromImage(bitmap);
          // Safe to free here because getQrValueFromImage has already copied the pixels.
          if (bitmap != null) {
            bitmap.recycle();
          }
          Intent resultIntent = new Intent();

          if (result != null) {
            resultIntent.putExtra(RESULT, result);
          } else {
            resultIntent.putExtra(RESULT, "");
          }
          resultIntent.putExtra(FIELD_ID, fieldId);
          resultIntent.putExtra(IS_ONLOAD_CALL, isOnloadCall);
          setResult(Activity.RESULT_OK, resultIntent);
          finish();
        }
        break;

    }
  }

  /**
   * Picks the first camera whose facing differs from the current one and records that facing, so
   * the next call flips back. With cameras [0 back, 1 front] and facing 0, it selects id 1 and
   * facing 1. If every camera has the same facing, mCameraId is unchanged and the same camera
   * restarts.
   */
  private void switchCamera() {
    int numberOfCameras = Camera.getNumberOfCameras();
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.getCameraInfo(i, cameraInfo);
      if (defaultCamerFacing != cameraInfo.facing) {
        mCameraId = i;
        defaultCamerFacing = cameraInfo.facing;
        break;
      }
    }
    mScannerView.startCamera(mCameraId);
  }

  /**
   * Converts to ARGB_8888 so getPixels yields packed ARGB ints for RGBLuminanceSource; the array
   * holds width times height values with a stride of one row, so a 640x480 image gives 307200
   * ints. Decoding uses the TRY_HARDER hint. On any failure it calls
   * setErrorAndFinish and returns null.
   */
  public String getQrValueFromImage(Bitmap bitmap) {

    String rawData = null;
    try {
      RGBLuminanceSource source = null;
      if (bitmap != null) {
        Bitmap argbBitmap = convert(bitmap, Bitmap.Config.ARGB_8888);
        int width = argbBitmap.getWidth();
        int height = argbBitmap.getHeight();
        int[] pixels = new int[width * height];
        argbBitmap.getPixels(pixels, 0, argbBitmap.getWidth(), 0, 0, argbBitmap.getWidth(), argbBitmap.getHeight());
        source = new RGBLuminanceSource(argbBitmap.getWidth(), argbBitmap.getHeight(), pixels);
      }
      BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
      Reader reader = new MultiFormatReader();
      Hashtable<DecodeHintType, Boolean> hints = new Hashtable<>();
      hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
      Result result = reader.decode(binaryBitmap, hints);
      rawData = result.getText();
      result.getRawBytes();
      result.getBarcodeFormat();
      result.getResultPoints();
    } catch (OutOfMemoryError oom) {
      setErrorAndFinish();
    } catch (Exception e) {
      e.printStackTrace();
      setErrorAndFinish();
    }
    return rawData;
  }


  /**
   * Copies the bitmap into a new bitmap of the same size in the requested config by drawing it at
   * the origin through a Canvas.
   */
  private Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
    Bitmap convertedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
    Canvas canvas = new Canvas(convertedBitmap);
    Paint paint = new Paint();
    paint.setColor(Color.BLACK);
    canvas.drawBitmap(bitmap, 0, 0, paint);
    return convertedBitmap;
  }

  /**
   * The error result has no RESULT or FIELD_ID, only IS_ERROR_OCCURED_ZXING set to true plus
   * IS_ONLOAD_CALL, under RESULT_CANCELED.
   */
  private void setErrorAndFinish() {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("IS_ERROR_OCCURED_ZXING", true);
    resultIntent.putExtra(IS_ONLOAD_CALL, isOnloadCall);
    setResult(RESULT_CANCELED, resultIntent);
    finish();
  }


  /**
   * Queries the URI for the MediaStore DATA column and returns the value from the first row.
   * managedQuery lets the activity manage the cursor's lifecycle.
   */
  private String getPath(Uri uri, Activity activity) {
    String[] projection = {MediaStore.Images.Media.DATA};
    Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
    if (cursor == null || !cursor.moveToFirst()) {
      return null;
    }
    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
    return column_index < 0 ? null : cursor.getString(column_index);
  }

  /**
   * Decodes the image from the URI's stream, for pickers that give no file path; null when the
   * stream cannot be opened or decoded.
   */
  private Bitmap decodeFromUri(Uri uri, BitmapFactory.Options options) {
    try (InputStream in = getContentResolver().openInputStream(uri)) {
      return BitmapFactory.decodeStream(in, null, options);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Copies ALL_FORMATS in order, skipping QR_CODE.
   */
  private void setupBarFormat(ZXingScannerView mScannerView) {
    List<BarcodeFormat> formats = new ArrayList<>();
    for (int index = 0; index < ZXingScannerView.ALL_FORMATS.size(); index++) {
      if (!ZXingScannerView.ALL_FORMATS.get(index).equals(BarcodeFormat.QR_CODE)) {
        formats.add(ZXingScannerView.ALL_FORMATS.get(index));
      }
    }
    mScannerView.setFormats(formats);
  }

  /**
   * Restricts the scanner to QR_CODE only.
   */
  private void setupQRFormat(ZXingScannerView mScannerView) {
    List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
    formats.add(BarcodeFormat.QR_CODE);
    mScannerView.setFormats(formats);
  }
}
