package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Camera API implementation.
 * This is for the Pictures field component.
 */
public class CameraActivity extends Activity implements SensorEventListener {

	/**
	 * Request code for picking an image from the gallery.
	 */
	public static final int SELECTED_PICTURE = 1;

	private static int currentCameraFacing = -1;

	private Camera mCamera;
	private boolean isCameraFacingFront = false;
	private CameraPreview mPreview;
	private Camera.PictureCallback mPicture;
	private Camera.ShutterCallback mShutterCallBack;
	private Context myContext;
	private LinearLayout cameraPreview;
	private View capture;
	private RelativeLayout switchCamera;
	private RelativeLayout gallery;
	private RelativeLayout flashIconLayout;
	private boolean isCapturing = false;
	private SensorManager sensorManager;
	private Sensor mySensor;
	public static final int ORIENTATION_PORTRAIT = 100;
	public static final int ORIENTATION_LANDSCAP_LEFT = 101;
	public static final int ORIENTATION_LANDSCAP_RIGHT = 102;
	int cameraOrientation = -1;

	private String fieldId;
	private String compDisplayName;

	public static final String CAMERA_FACING = "CAMERA_FACING";
	public static final String IMAGE_FILE_PATH = "CAPTURED_IMAGE_FILE_PATH";
	public static final String IS_FROM_CAMERA = "IS_FROM_CAMERA";
	public static final String CAMERA_ORIENTATION = "CAMERA_ORIENTATION";


	private CountDownTimer countDownTimer;
	private View timerView;
	private static int timer;
	private ProximaNovaTextView timerTextView;
	private RelativeLayout footerlLayout, titleLayout;
	private CameraAutoFocusView drawingView;
	private View borderView;
	private int defaultCamer = 0;
	private boolean isCameraSwitchEnabled, isImageFromGalleryEnabled, isTimerEnabled;
	private FrameLayout mainLayout;
	private boolean isOnLoadCall = false;
	private AlphaAnimation blinkanimation;
	public static final int PRIMARY_CAMERA = 0;
	public static final int SECONDARY_CAMERA = 1;
	private static int cameraFacing;
	private ProximaNovaTextView titleTextView;
	private boolean isFlashOn = false;
	private boolean isSafeToTakePicture = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the app had been killed, the splash screen takes over and this activity does no
		// further setup.
		if (MobileUtil.startAppFromSplashIfAppKilled(CameraActivity.this)) {
			return;
		}
		setContentView(R.layout.activity_camera);

		// Keeps the screen on while the camera is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		myContext = this;
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		initialize();
		myOrientationEventListener = new OrientationEventListener(CameraActivity.this,
				SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == -1) {
					return;
				}
				android.hardware.Camera.CameraInfo info =
						new android.hardware.Camera.CameraInfo();
				// The find methods also overwrite isCameraFacingFront and cameraFacing, but they
				// re-select the same facing, so those fields keep their values here.
				android.hardware.Camera.getCameraInfo(isCameraFacingFront?findFrontFacingCamera():findBackFacingCamera(), info);
				// round the device orientation to the nearest multiple of 90 degrees
				orientation = (orientation+45)/90*90;
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// The front sensor is mirrored, so device rotation is subtracted; e.g. sensor
					// 270 at device 90 gives (270 - 90 + 360) % 360 = 180. Adding 360 keeps the
					// result non-negative.
					rotation = (info.orientation - orientation + 360) % 360;
				} else {
					// A back sensor at 90 with the device at 90 gives (90 + 90) % 360 = 180.
					rotation = (info.orientation + orientation) % 360;
				}
			}
		};
		if(myOrientationEventListener.canDetectOrientation()){
			myOrientationEventListener.enable();
		}
	}
	OrientationEventListener myOrientationEventListener;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myOrientationEventListener != null) {
			myOrientationEventListener.disable();
		}
	}
	/**
	 * Rotation to apply to the saved JPEG. It stays 0 until the orientation listener reports a
	 * known angle.
	 */
	int rotation=0;
	/**
	 * Applies the latest rotation and the largest picture size just before every takePicture, so
	 * the shot matches how the device is held at that moment.
	 */
	private void setcameraRotation(){
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setRotation(rotation);
		Camera.Size amendRatioSize = parameters.getPictureSize();

		try {
			// pick the supported picture size with the largest width
			List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();
			if (picSizes != null && picSizes.size() > 0) {
				// Only a strictly larger width replaces the pick, so among equal widths the first
				// listed size wins.
				int maxSizeIndex = 0, maxSize = 0;
				Camera.Size si;
				for (int i = 0; i < picSizes.size(); i++) {
					Camera.Size s =picSizes.get(i);
					if (s.width>maxSize){
						maxSize = s.width;
						maxSizeIndex = i;
					}
				}

				si = picSizes.get(maxSizeIndex);
				parameters.setPictureSize(si.width, si.height);
			}
		}catch(Exception e){
			e.printStackTrace();
			// On any failure, fall back to the picture size the camera reported before this method
			// changed anything.
			parameters.setPictureSize(amendRatioSize.width,amendRatioSize.height);
		}
		mCamera.setParameters(parameters);
	}
	public boolean isCameraFacingFront() {
		return isCameraFacingFront;
	}
	private int findFrontFacingCamera() {
		int cameraId = -1;
		// Search for the front facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				isCameraFacingFront = true;
				cameraFacing = info.facing;
				break;
			}
		}
		return cameraId;
	}

	// Find the back oriented camera
	private int findBackFacingCamera() {
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				isCameraFacingFront = false;
				cameraFacing = info.facing;
				break;
			}
		}
		return cameraId;
	}

	/**
	 * On resume check for the <code>mCamera</code>. If null create new
	 * <code>mCamera</code> and initialize <code>mPreview</code>.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int cameraId;
		isCapturing = false;
		if (sensorManager != null) {
			sensorManager.registerListener(this, mySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (!hasCamera(myContext)) {
			Toast toast = Toast.makeText(
					myContext,
					getResources().getString(
							R.string.form_mediafield_message_nocamera),
					Toast.LENGTH_LONG);
			toast.show();
			finish();
		}
		if (mCamera == null) {
			// if the front facing camera does not exist
			if (findFrontFacingCamera() < 0) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.form_mediafield_message_nofrontcamera),
						Toast.LENGTH_LONG).show();
				/**
				 * If the device doesnt have a front camera then the switch button will not be visible
				*/
					switchCamera.setVisibility(View.GONE);
			}

			cameraId = -1;
			// if default camera is back
			if (defaultCamer == PRIMARY_CAMERA) {
				cameraId = findBackFacingCamera();
				// if back facing camera is not present try to open secondary
				// camera
				if (cameraId == -1) {
					cameraId = findFrontFacingCamera();
				}

			} else if (defaultCamer == SECONDARY_CAMERA) { // if default camera
				// is front
				cameraId = findFrontFacingCamera();
				// if front facing camera is not present show toast
				if (cameraId == -1) {
					Toast.makeText(
							this,
							getResources()
									.getString(
											R.string.form_mediafield_message_nofrontcamera),
							Toast.LENGTH_LONG).show();
				}
			}
			// Stores the facing of the camera selected above.
			currentCameraFacing = cameraFacing;
			try {
				// Opening can fail if another client holds the camera or the id is invalid. In
				// that case the activity ends with RESULT_CANCELED.
				mCamera = Camera.open(cameraId);
			} catch (Exception e) {
				// Camera is not available (in use or does not exist)
				setResult(RESULT_CANCELED);
				finish();
			}

			mPicture = getPictureCallback();
			mShutterCallBack = getShutterCallBack();
			// The preview is created in initialize() without a camera and only receives one here
			// or in chooseCamera().
			mPreview.refreshCamera(mCamera);
		}
	}

	/**
	 * Initializes all the UI elements and sets the click listeners.
	 */
	public void initialize() {
		mainLayout = (FrameLayout) findViewById(R.id.mainLayout);

		// take values from intent
		Intent intent = getIntent();

		// field id of the calling form component
		if (intent.hasExtra("FIELD_ID")) {
			fieldId = intent.getExtras().getString("FIELD_ID");
		}
		// if given camera id info
		if (intent.hasExtra("DEFAULT_CAMERA")) {
			defaultCamer = intent.getIntExtra("DEFAULT_CAMERA", 0);
		}

		if (intent.hasExtra("IS_CAMEAR_SWITCHING_ALLOWED")) {
			isCameraSwitchEnabled = intent.getBooleanExtra(
					"IS_CAMEAR_SWITCHING_ALLOWED", false);
		}
		if (intent.hasExtra("IS_IMG_FROM_GALLERY_ALLOWED")) {
			isImageFromGalleryEnabled = intent.getBooleanExtra(
					"IS_IMG_FROM_GALLERY_ALLOWED", false);
		}

		if (intent.hasExtra("IS_SELF_TIMER_ENABLED")) {
			isTimerEnabled = intent.getBooleanExtra(
					"IS_SELF_TIMER_ENABLED", false);
		}

		// camera displayname
		if (intent.hasExtra("COMPONENT_DISP_NAME")) {
			compDisplayName = intent.getExtras().getString(
					"COMPONENT_DISP_NAME");
		}
		// if call comes from onload method of the form
		if (intent.hasExtra("IS_ONLOAD_CALL")) {
			isOnLoadCall = intent.getExtras().getBoolean("IS_ONLOAD_CALL");
		}
		// self timer countdown in seconds, if enabled
		if (isTimerEnabled) {
			// The self timer counts 3 seconds when enabled. A value of 0 means shoot immediately.
			timer = 3;
		} else {
			timer = 0;
		}
		cameraPreview = (LinearLayout) findViewById(R.id.camera_preview);
		mPreview = new CameraPreview(myContext, mCamera);
		cameraPreview.addView(mPreview);

		titleTextView = (ProximaNovaTextView) findViewById(R.id.titleTextView);
		timerTextView = (ProximaNovaTextView) findViewById(R.id.timerTextView);
		timerView = findViewById(R.id.selfTimerView);

		capture = findViewById(R.id.cameraShutter);
		capture.setOnClickListener(captureListener);

		switchCamera = (RelativeLayout) findViewById(R.id.cameraSwitchIconLayout);
		switchCamera.setOnClickListener(switchCameraListener);

		drawingView = (CameraAutoFocusView) findViewById(R.id.drawingView);
		mPreview.setDrawingView(drawingView);

		borderView = findViewById(R.id.borderView);

		flashIconLayout = (RelativeLayout) findViewById(R.id.flashIconLayout);

		gallery = (RelativeLayout) findViewById(R.id.albumIconLayout);
		gallery.setOnClickListener(galleryListener);
		// footer layout part; consumes clicks
		footerlLayout = (RelativeLayout) findViewById(R.id.footer_layout);
		// An empty listener consumes taps on the footer so they don't reach the preview
		// underneath.
		footerlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// Consumes taps on the title bar for the same reason.
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		titleTextView.setText(compDisplayName);
		// if camera switched is not enabled from the page form
		if (!isCameraSwitchEnabled) {
			switchCamera.setVisibility(View.GONE);
		} else {
			switchCamera.setVisibility(View.VISIBLE);
		}

		if (!isImageFromGalleryEnabled) {
			gallery.setVisibility(View.GONE);
		} else {
			gallery.setVisibility(View.VISIBLE);
		}


		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			// device has a camera flash
			flashIconLayout.setVisibility(View.VISIBLE);
		} else {

			// no flash on device
			flashIconLayout.setVisibility(View.GONE);
		}

		final ProximaNovaTextView flashIconImageView = (ProximaNovaTextView) findViewById(R.id.flashIconImageView);
		flashIconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks capture while the flash mode changes. turnOnFlash or turnOffFlash sets it
				// back to true once the preview restarts, but only if a camera is open.
				isSafeToTakePicture = false;
				if (!isFlashOn) {
					isFlashOn = true;
					turnOnFlash();
					flashIconImageView.setText(getString(R.string.icon_flash_off));
				} else {
					isFlashOn = false;
					turnOffFlash();
					flashIconImageView.setText(getString(R.string.icon_flash_on));
				}
			}
		});
		
		// The countdown runs timer + 2 seconds; with timer 3 it runs 5000 ms. Each tick shows
		// seconds minus 1, so the display goes 3, 2, 1, and the shot is taken on the tick where
		// one whole second remains. Tick timing can drift slightly.
		countDownTimer = new CountDownTimer((timer + 2) * 1000 , 1000) {
			public void onTick(long millisUntilFinished) {
				timerTextView.setText((millisUntilFinished / 1000 - 1) + "");
				long seconds = millisUntilFinished / 1000;
				if (seconds == 1) {
					timerTextView.setVisibility(View.GONE);
					timerView.setVisibility(View.GONE);
					if (mCamera == null) {
						return;
					}

					setcameraRotation();

					try{
						// takePicture only fires while isSafeToTakePicture is true. The flag is
						// cleared right after the call so a second trigger cannot start an
						// overlapping capture. It becomes true again only from the flash toggles
						// or from a failed save in the picture callback.
						if(isSafeToTakePicture) {
							mCamera.takePicture(mShutterCallBack, null, mPicture);
							isSafeToTakePicture = false;
						}
					}catch(Exception e){
						Toast.makeText(getApplicationContext(), getResources().
								getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
						CameraActivity.this.setResult(RESULT_CANCELED);
						CameraActivity.this.finish();
						MobileUtil.addJAnalyticsNonFatalException("Failed to take picture on timer", e);
					}
				}
			}

			public void onFinish() {
			}
		};
		
	}

	/**
	 * To switch camera
	 */
	View.OnClickListener switchCameraListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// check if mutiple cameras exists in the device
			if (Camera.getNumberOfCameras() > 1) {
				// release the old camera instance
				// switch camera, from the front and the back and vice versa
				releaseCamera();
				chooseCamera();
			}
		}
	};

	public void chooseCamera() {
		// Flips to the opposite facing. If that camera is missing, mCamera stays null because the
		// old one was already released.
		if (isCameraFacingFront) {
			int cameraId = findBackFacingCamera();
			if (cameraId >= 0) {
				// open the backFacingCamera
				// set a picture callback
				// refresh the preview

				currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
				if (!openCamera(cameraId)) {
					return;
				}
				mCamera.getParameters();

				mPicture = getPictureCallback();
				mShutterCallBack = getShutterCallBack();
				mPreview.refreshCamera(mCamera);
			}
		} else {
			int cameraId = findFrontFacingCamera();
			if (cameraId >= 0) {
				// open the frontFacingCamera
				// set a picture callback
				// refresh the preview
				currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				if (!openCamera(cameraId)) {
					return;
				}
				mCamera.getParameters();

				mPicture = getPictureCallback();
				mShutterCallBack = getShutterCallBack();
				mPreview.refreshCamera(mCamera);
			}
		}
	}

	/**
	 * Opens the camera with the given id; when it can't be opened (in use or missing) the activity
	 * ends with RESULT_CANCELED and false is returned.
	 */
	private boolean openCamera(int cameraId) {
		try {
			mCamera = Camera.open(cameraId);
			return true;
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
			finish();
			return false;
		}
	}

	/**
	 * On pause releases <code>mCamera</code> also. And sets it to NULL value.
	 * For getting correct behavior while switching applications.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			// Stops orientation updates while the activity is in the background.
			sensorManager.unregisterListener(this);
		}
		// when on Pause, release camera in order to be used from other
		// applications
		releaseCamera();
	}

	/**
	 * Checks for the number of cameras present in device.
	 */
	private boolean hasCamera(Context context) {
		if (Camera.getNumberOfCameras() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Saves the captured image and returns its path to the caller.
	 */
	private Camera.PictureCallback getPictureCallback() {
		Camera.PictureCallback picture = new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File imageFileForCapture = getOutputMediaFile(myContext);
				// If there is no file or no data, no result is returned, and capturing is
				// re-enabled so the user can try again.
				if (imageFileForCapture == null || data == null) {
					isSafeToTakePicture = true;
					return;
				}
				// write the data to the file
				FileOutputStream fos = null;
				// If the write fails, the activity ends with RESULT_CANCELED instead of a path.
				boolean isSaved = false;
				try {
					fos = new FileOutputStream(imageFileForCapture);
					fos.write(data);
					isSaved = true;
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						isSaved = false;
					}
				}
				if (!isSaved) {
					imageFileForCapture.delete();
					Toast.makeText(getApplicationContext(), getResources().
							getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
					finish();
					return;
				}

				Intent intent = new Intent();
				intent.putExtra(IMAGE_FILE_PATH,
						imageFileForCapture.getAbsolutePath());
				intent.putExtra("FIELD_ID", fieldId);
				// cameraFacing holds the facing value of the camera last selected by a find
				// method.
				intent.putExtra(CAMERA_FACING, cameraFacing);
				intent.putExtra("IS_ONLOAD_CALL", isOnLoadCall);
				// This is one of the ORIENTATION_* constants, or -1 if no orientation sensor event
				// has arrived yet.
				intent.putExtra(CAMERA_ORIENTATION, cameraOrientation);
				setResult(RESULT_OK, intent);
				finish();

				// The preview is refreshed after finish() because the activity is still alive
				// until it is torn down.
				mPreview.refreshCamera(mCamera);
			}
		};
		return picture;
	}

	/**
	 * Briefly shows the border view as shutter feedback.
	 */
	private Camera.ShutterCallback getShutterCallBack() {
		Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
				borderView.setVisibility(View.VISIBLE);
				// Shows the border for 150 ms as visual shutter feedback.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						borderView.setVisibility(View.GONE);
					}
				}, 150);
			}
		};
		return shutterCallback;
	}

	/**
	 * Capture button listener. Focuses if needed, then takes the picture
	 * directly or after the self timer.
	 */
	View.OnClickListener captureListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			// Allows one capture attempt per resume. isCapturing is reset only in onResume, so
			// later taps are ignored until the activity resumes again.
			if (!isCapturing) {
				isCapturing = true;
				// If focus is already locked or fixed at infinity, shoot at once. Otherwise run
				// autofocus first and shoot from its callback whether or not focus succeeded.
				if (mPreview != null
						&& (mPreview.isFocused() || mPreview
								.isFocusInfinity())) {
					if (timer > 0) {
						timerTextView.setVisibility(View.VISIBLE);
						timerView.setVisibility(View.VISIBLE);
						countDownTimer.start();
					} else {
						setcameraRotation();

						try {
							// only shoot while the camera is ready for it
							if(isSafeToTakePicture) {
								mCamera.takePicture(mShutterCallBack, null, mPicture);
								isSafeToTakePicture = false;
							}
						}catch(Exception e){
							Toast.makeText(getApplicationContext(), getResources().
									getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
							CameraActivity.this.setResult(RESULT_CANCELED);
							CameraActivity.this.finish();
							MobileUtil.addJAnalyticsNonFatalException("Failed to take picture After focused", e);
						}
					}
				} else {

					/* Get Screen resolution */
					WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					int screenWidth = display.getWidth();
					int screenHeight = display.getHeight();

					int screenCenterWidth = screenWidth / 2;
					int screenCenterHeight = screenHeight / 2;

					// Draws a 200 by 200 px focus square centred on the screen. For a 1080 by 1920
					// screen that is (440, 860) to (640, 1060).
					Rect rect = new Rect(screenCenterWidth - 100,
							screenCenterHeight - 100, screenCenterWidth + 100,
							screenCenterHeight + 100);
					drawingView.setHaveTouch(true, rect);
					drawingView.invalidate();

					// Remove the square after one second
					Handler handler = new Handler();
					// Clears the focus square after one second, independent of when autofocus
					// finishes.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
							drawingView.invalidate();
						}
					}, 1000);

					mCamera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera focusedCamera) {

							if (timer > 0) {
								timerTextView.setVisibility(View.VISIBLE);
								timerView.setVisibility(View.VISIBLE);
								countDownTimer.start();
							} else {
								setcameraRotation();

								try{
									// only shoot while the camera is ready for it
									if(isSafeToTakePicture) {
										mCamera.takePicture(mShutterCallBack, null, mPicture);
										isSafeToTakePicture = false;
									}
								}catch(Exception e){
									Toast.makeText(getApplicationContext(), getResources().
											getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
									CameraActivity.this.setResult(RESULT_CANCELED);
									CameraActivity.this.finish();
									MobileUtil.addJAnalyticsNonFatalException("Failed to take picture auto focus", e);
								}
							}
						}
					});
				}
			}
		}

	};

	/**
	 * Gallery button listener.
	 */
	View.OnClickListener galleryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The gallery opens only once the permission check passes. Otherwise the tap does
			// nothing.
			if (! MobileUtil.checkAppPermission(CameraActivity.this,
					null, 103, 200, true)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECTED_PICTURE);
		}
	};

	/**
	 * Image file for saving all captured images. Image file name will be IMG_current_date_time.jpg. 
	 */
	private static File getOutputMediaFile(Context mContext) {
        // Images are stored under the app's internal files directory. This returns null when the
        // folder cannot be created.
        File mediaStorageDir = new File(mContext.getFilesDir() + MobileUtil.getInternalStorageImagePathForForm(mContext));

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Names have one-second resolution, so two captures within the same second get the same
		// name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}

	/**
	 * Activity Result For the selected picture from gallery. This just returns
	 * the file path of the selected file to the caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any result code is accepted as long as an intent comes back. The path is read from the
		// DATA column of the first row.
		if (requestCode == SELECTED_PICTURE && intent != null) {
			Uri uri = intent.getData();

			String selectedImagePath = MobileUtil.getMediaFilePath(this, uri);
			if (selectedImagePath == null) {
				return;
			}

			Intent capturedIntent = new Intent();
			capturedIntent.putExtra(IMAGE_FILE_PATH, selectedImagePath);
			capturedIntent.putExtra("FIELD_ID", fieldId);
			// Marks the result with IS_FROM_CAMERA. Camera captures never set this extra.
			capturedIntent.putExtra(IS_FROM_CAMERA, true);
			capturedIntent.putExtra("IS_ONLOAD_CALL", isOnLoadCall);
			setResult(RESULT_OK, capturedIntent);
			finish();
		}
	}

	/**
	 * 
	 * this method which releases the open camera to free up the application for
	 * other  apps that might be looking for the same camera.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * When the call comes from OnLoad and the user presses back without
	 * taking a picture, an empty result is returned for the field.
	 */
	@Override
	public void onBackPressed() {
		// For onload calls, back returns an empty path with code 1, which equals
		// RESULT_FIRST_USER. This lets the caller tell it apart from OK and cancel.
		if (isOnLoadCall) {
			Intent intent = new Intent();
			intent.putExtra(IMAGE_FILE_PATH, "");
			intent.putExtra("FIELD_ID", fieldId);
			setResult(RESULT_FIRST_USER, intent);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float azimuth = 0.0f;
			float pitch = 0.0f;

			// Remaps the sensor axes to the current display rotation so that azimuth always means
			// tilt relative to the screen.
			switch (getWindowManager().getDefaultDisplay()
					.getRotation()) {
			case Surface.ROTATION_0:
				azimuth = event.values[2];
				pitch = event.values[1];
				break;
			case Surface.ROTATION_90:
				azimuth = event.values[1];
				pitch = event.values[2];
				break;
			case Surface.ROTATION_180:
				azimuth = -event.values[2];
				pitch = event.values[1];
				break;
			case Surface.ROTATION_270:
				azimuth = -event.values[1];
				pitch = event.values[2];
				break;
			}
			int cameraRotationOrientation = ORIENTATION_PORTRAIT;
			// Beyond ±45 counts as landscape. A value of exactly ±45 matches no branch and stays
			// portrait.
			if (azimuth < 45 && azimuth > -45) {
				cameraRotationOrientation = ORIENTATION_PORTRAIT;
			} else if (azimuth < -45) {
				cameraRotationOrientation = ORIENTATION_LANDSCAP_RIGHT;
			} else if (azimuth > 45) {
				cameraRotationOrientation = ORIENTATION_LANDSCAP_LEFT;
			}
			if (cameraOrientation != cameraRotationOrientation) {
				cameraOrientation = cameraRotationOrientation;
			}
		}
	}

	/**
	 * Returns the facing stored statically, which stays -1 until a camera has been chosen.
	 */
	public static int getCurrentCameraFacing() {
		return currentCameraFacing;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}




	private void turnOnFlash() {
		if(mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(params);
			mCamera.startPreview();
			isSafeToTakePicture = true;
		}
	}

	// Turn off the flash
	private void turnOffFlash() {
		if(mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(params);
			mCamera.startPreview();
			isSafeToTakePicture = true;
		}
	}

	public boolean isSafeToTakePicture() {
		return isSafeToTakePicture;
	}

	public void setSafeToTakePicture(boolean isSafeToTakePicture) {
		this.isSafeToTakePicture = isSafeToTakePicture;
	}
}
