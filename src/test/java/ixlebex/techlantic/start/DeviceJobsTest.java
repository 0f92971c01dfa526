package ixlebex.techlantic.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.AudioRecordActivity;
import ixlebex.techlantic.CameraActivity;
import ixlebex.techlantic.CameraPreview;
import ixlebex.techlantic.DialogActivity;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.PreviewActivity;
import ixlebex.techlantic.R;
import ixlebex.techlantic.SelectAddressInMapActivity;
import ixlebex.techlantic.SummaryImagePreviewActivity;
import ixlebex.techlantic.ZCButtonLayout;
import ixlebex.techlantic.ZCFieldlLayoutAndroid;
import ixlebex.techlantic.ZCScannerActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that need the device (map and geocoder, camera, microphone, scanner), each from its form
 * field reached from the app's start. Robolectric's shadows stand in for the device; the test plays
 * the device's part (a geocoder's answer, a camera frame, a recording) and no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = {DeviceJobsTest.StreetGeocoder.class, DeviceJobsTest.DeviceCamera.class, DeviceJobsTest.Microphone.class})
public class DeviceJobsTest {

	private final AppStart host = new AppStart();

	@Before
	public void startServer() throws Exception {
		host.startOwnServer();
	}

	@After
	public void stopServer() {
		host.stopServer();
	}

	/** Address on a map: the Site field opens the map, a search there finds the street, Done fills the field; Submit keeps it. */
	@Test
	public void pickAddressOnMapIntoAddressField() throws Exception {
		// a device with Play services, whose geocoder knows the street
		installPlayServices();

		Activity form = openComponent("Job");
		type(form, "Title", "Gate hinge");
		ZCFieldlLayoutAndroid site = field(form, "Site");
		assertTrue(hinted(site, form.getString(R.string.mapview_label_selectaddress)).performClick());
		host.settle(form);
		Intent pick = host.nextStarted();
		assertEquals(SelectAddressInMapActivity.class.getName(), pick.getComponent().getClassName());
		Activity map = host.open(pick);
		// the user looks the street up by name and takes the suggestion; the map goes there and finds its address
		assertTrue(map.findViewById(R.id.searchIconLay).performClick());
		Activity search = host.open(host.nextStarted());
		((EditText) search.findViewById(R.id.geo_autocomplete)).setText("Baker");
		// the suggestions show half a second after the typing stops
		android.widget.ListView suggestions = search.findViewById(R.id.searchList);
		for (int wait = 0; wait < 100 && !suggestions.isShown(); wait++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		host.settle(search);
		assertTrue("no suggestion shown", suggestions.isShown() && suggestions.getChildCount() == 1);
		assertTrue(suggestions.performItemClick(suggestions.getChildAt(0), 0, suggestions.getItemIdAtPosition(0)));
		answer(map, search);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		host.settle(map);
		assertTrue(AppStart.texts(map.getWindow().getDecorView()).contains("12 Baker Street,"));
		assertTrue(map.findViewById(R.id.mapDoneButton).performClick());
		assertTrue(map.isFinishing());
		answer(form, map);
		assertEquals("London", AppStart.findAll(site, EditText.class).get(2).getText().toString());
		// the map opened again on the picked address is confirmed by Done as it stands
		assertTrue(hinted(site, form.getString(R.string.mapview_label_selectaddress)).performClick());
		host.settle(form);
		map = host.open(host.nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		host.settle(map);
		assertTrue(map.findViewById(R.id.mapDoneButton).performClick());
		assertTrue("Done did not confirm the saved address", map.isFinishing());
		answer(form, map);
		assertEquals("London", AppStart.findAll(site, EditText.class).get(2).getText().toString());

		press(form, "Submit");
		host.settle(form);
		assertTrue("the form did not close after its success", form.isFinishing());
		ZCRecordValue saved = value(record("Gate hinge"), "Site");
		assertEquals("12 Baker Street", saved.getAddressLine1Value());
		assertEquals("NW1 6XE", saved.getPostalCodeValue());
		assertEquals(51.5237, saved.getLatitude(), 1e-6);
		assertEquals(-0.1585, saved.getLongitude(), 1e-6);
	}

	private void installPlayServices() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		playServices.applicationInfo = new ApplicationInfo();
		playServices.applicationInfo.packageName = playServices.packageName;
		playServices.applicationInfo.enabled = true;
		shadowOf(host.app.getPackageManager()).installPackage(playServices);
	}

	/** Photo: the Photo field's Take photo opens the camera, the shutter takes the picture into the field; Submit uploads it; the record's summary shows it and its preview. */
	@Test
	public void takePhotoIntoImageField() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		DeviceCamera.jpeg = jpeg(Color.rgb(210, 40, 40));

		Activity form = openComponent("Job");
		type(form, "Title", "Cracked tile");
		ZCFieldlLayoutAndroid photo = field(form, "Photo");
		assertTrue(hinted(photo, form.getString(R.string.form_label_choose)).performClick());
		host.settle(form);
		assertTrue(AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.form_label_takephoto)));
		Intent capture = host.nextStarted();
		assertEquals(CameraActivity.class.getName(), capture.getComponent().getClassName());
		Activity camera = host.open(capture);
		surfaceCreated(AppStart.findAll(camera.getWindow().getDecorView(), CameraPreview.class).get(0));
		assertTrue(camera.findViewById(R.id.cameraShutter).performClick());
		host.settle(camera);
		assertTrue("the camera did not close with the picture", camera.isFinishing());
		answer(form, camera);
		assertEquals(View.VISIBLE, AppStart.findAll(photo, android.widget.ImageView.class).get(0).getVisibility());

		press(form, "Submit");
		host.settle(form);
		assertTrue("the form did not close after its success", form.isFinishing());
		String file = value(record("Cracked tile"), "Photo").getValue();
		byte[] stored = new URL(ZOHOCreator.getFileDownloadURL(file, "demo", "field_service", "Job_Details", true, "Photo", null, null)).openStream().readAllBytes();
		// the app sends the picture again as a JPEG of its own: the server holds the same picture
		Bitmap held = android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(64, held.getWidth());
		assertEquals(48, held.getHeight());
		assertTrue("not the picture taken", Color.red(held.getPixel(32, 24)) > 180 && Color.green(held.getPixel(32, 24)) < 70);

		// the record's summary shows the photo; a tap on it opens the image preview
		Activity summary = open(dashboard, "Job Details");
		android.support.v4.view.ViewPager pager = AppStart.findAll(summary.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).get(0);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		host.settle(summary);
		// the images of the summary are fetched a second after it shows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		host.settle(summary);
		android.widget.ImageView image = null;
		for (android.widget.ImageView view : AppStart.findAll(summary.getWindow().getDecorView(), android.widget.ImageView.class)) {
			image = view.hasOnClickListeners() && view.isShown() ? view : image;
		}
		assertTrue("the summary shows no photo", image != null && image.performClick());
		host.settle(summary);
		Activity preview = host.open(host.nextStarted());
		assertTrue(preview instanceof SummaryImagePreviewActivity);
		Bitmap previewed = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) preview.findViewById(R.id.summary_Image_Preview_Fragment_PreviewImageview)).getDrawable()).getBitmap();
		assertTrue("the preview does not show the photo", Color.red(previewed.getPixel(previewed.getWidth() / 2, previewed.getHeight() / 2)) > 180);
	}

	/** Tap to focus: in portrait (display orientation 90) a tap on the preview's upper left quarter focuses the back camera on that spot of its sensor's frame. */
	@Test
	public void tapOnPreviewFocusesOnTheSpotTapped() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Activity form = openComponent("Job");
		assertTrue(hinted(field(form, "Photo"), form.getString(R.string.form_label_choose)).performClick());
		host.settle(form);
		assertTrue(AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.form_label_takephoto)));
		Activity camera = host.open(host.nextStarted());
		CameraPreview preview = AppStart.findAll(camera.getWindow().getDecorView(), CameraPreview.class).get(0);
		surfaceCreated(preview);
		assertTrue(preview.getHeight() > preview.getWidth());
		long now = SystemClock.uptimeMillis();
		assertTrue(preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, preview.getWidth() / 4f, preview.getHeight() / 4f, 0)));
		// the sensor lies turned a quarter clockwise: the view's top is its left (x -500), the view's left its bottom (y 500)
		android.graphics.Rect area = DeviceCamera.focusAreas.get(0).rect;
		assertEquals(-500, area.centerX(), 2);
		assertEquals(500, area.centerY(), 2);
	}

	/** Scan: the Serial number field's scanner reads the QR code in the camera's frame, its preview shows it, Set now puts it in the field; Submit keeps it. */
	@Test
	public void scanCodeIntoTextField() throws Exception {
		Activity form = openComponent("Job");
		type(form, "Title", "Replace meter");
		ZCFieldlLayoutAndroid serial = field(form, "Serial_No");
		Intent scan = startScanner(form, serial);
		DeviceCamera.previewing = null;
		Activity scanner = host.open(scan);
		// the scanner opens its camera on a thread of its own, then shows the preview
		List<me.dm7.barcodescanner.core.CameraPreview> previews = new ArrayList<>();
		for (int wait = 0; wait < 100 && previews.isEmpty(); wait++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
			previews = AppStart.findAll(scanner.getWindow().getDecorView(), me.dm7.barcodescanner.core.CameraPreview.class);
		}
		me.dm7.barcodescanner.core.CameraPreview live = previews.get(0);
		surfaceCreated(live);
		// what the surface's change of size starts on a device (Robolectric's surface holder has no Surface to report)
		live.showCameraPreview();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// the camera sees a label with a QR code in the middle of its frame
		Camera.Size size = DeviceCamera.previewing.camera.getParameters().getPreviewSize();
		DeviceCamera.previewing.invokePreviewCallback(frame("SN-4711-B", size.width, size.height));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue("the scanner did not close with the code", scanner.isFinishing());
		answer(form, scanner);
		// the code read is shown before it is set
		Activity preview = host.open(host.nextStarted());
		assertTrue(preview instanceof PreviewActivity);
		assertTrue(AppStart.texts(preview.getWindow().getDecorView()).contains("\" SN-4711-B \""));
		assertTrue(preview.findViewById(R.id.doneActionLayout).performClick());
		answer(form, preview);
		assertEquals("SN-4711-B", AppStart.findAll(serial, EditText.class).get(0).getText().toString());

		press(form, "Submit");
		host.settle(form);
		assertTrue("the form did not close after its success", form.isFinishing());
		assertEquals("SN-4711-B", value(record("Replace meter"), "Serial_No").getValue());
	}

	/** Scan from a photo: in the Serial number field's scanner the user picks, through a picker app whose provider gives no file path, a photo with the QR code off its centre; the code reaches the field. */
	@Test
	public void scanPickedPhotoIntoTextField() throws Exception {
		Activity form = openComponent("Job");
		ZCFieldlLayoutAndroid serial = field(form, "Serial_No");
		Activity scanner = host.open(startScanner(form, serial));
		assertTrue(scanner.findViewById(R.id.galleryIconLayout).isShown() && scanner.findViewById(R.id.galleryIconLayout).performClick());
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// the picker app answers with a URI of its own provider: a PNG photo of a label on a dark desk, its code up and to the left
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(70, 50, 40));
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode("SN-5520-C", com.google.zxing.BarcodeFormat.QR_CODE, 160, 160);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 300; x++) {
				boolean dark = x >= 40 && y >= 40 && x < 40 + code.getWidth() && y < 40 + code.getHeight() && code.get(x - 40, y - 40);
				photo.setPixel(60 + x, 40 + y, dark ? Color.BLACK : Color.rgb(235, 235, 225));
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		android.net.Uri picked = android.net.Uri.parse("content://com.example.photos.files/photo/17");
		shadowOf(scanner.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
		shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		host.settle(scanner);
		assertTrue("the scanner did not close", scanner.isFinishing());
		answer(form, scanner);
		Activity preview = host.open(host.nextStarted());
		assertTrue(preview.findViewById(R.id.doneActionLayout).performClick());
		answer(form, preview);
		assertEquals("SN-5520-C", AppStart.findAll(serial, EditText.class).get(0).getText().toString());
	}

	/** The device has a back camera; the field's scanner button starts the scanner. */
	private Intent startScanner(Activity form, ZCFieldlLayoutAndroid field) throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		assertTrue(hinted(field, form.getString(R.string.form_qrandbarcodescanner_label_barandqr)).performClick());
		host.settle(form);
		Intent scan = host.nextStarted();
		assertEquals(ZCScannerActivity.class.getName(), scan.getComponent().getClassName());
		return scan;
	}

	/** A camera preview frame (NV21: the grey plane, then neutral colour) showing a QR code of the text in its middle. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		int side = Math.min(width, height) * 2 / 5;
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	/** Lookup details: in a record's summary, a tap on its CRM customer shows the customer's record, fetched from the server. */
	@Test
	public void showLookupDetailsFromRecordSummary() throws Exception {
		openComponent("Job");
		Activity summary = open(dashboard, "Job Details");
		assertTrue(AppStart.tap(summary.getWindow().getDecorView(), "Hanna Berg"));
		host.settle(summary);
		Activity details = host.open(host.nextStarted());
		assertTrue(details instanceof DialogActivity);
		List<String> shown = AppStart.texts(details.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("Company") && shown.contains("Berg Harbour Supplies"));
	}

	/** Record detail, opened after All Jobs: its own fields (the Technician lookup shows its record's name, the attachment), Parts lists its rows, and a tap on a row opens that row's summary. */
	@Test
	public void recordDetailShowsLookupAndSubformRows() throws Exception {
		openComponent("All Jobs").onBackPressed();
		Activity summary = open(dashboard, "Job Details");
		assertTrue(shownIn(summary, "Technician").data.contains("Sam Carter"));
		assertTrue(AppStart.texts(summary.getWindow().getDecorView().findViewWithTag("Attachment")).contains("gutter-quote.txt"));
		android.webkit.WebView parts = AppStart.findAll(summary.getWindow().getDecorView().findViewWithTag("Parts"), android.webkit.WebView.class).get(0);
		String rows = shadowOf(parts).getLastLoadDataWithBaseURL().data;
		assertTrue(rows, rows.contains("Valve, 1") && rows.contains("Seal, 2"));
		// a tap on the second row's link calls the page's bridge
		Object bridge = shadowOf(parts).getJavascriptInterface("Component");
		java.lang.reflect.Method open = bridge.getClass().getMethod("openSubformSummary", int.class);
		open.setAccessible(true);
		open.invoke(bridge, 2);
		Activity row = host.open(host.nextStarted());
		List<String> shown = AppStart.texts(row.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("Part") && shown.contains("Seal") && shown.contains("2"));
	}

	/** Detail data blocks: a technician's detail shows its own fields and, in the related block, the jobs assigned to that technician. */
	@Test
	public void recordDetailShowsRelatedBlockRecords() throws Exception {
		Activity detail = open(openComponent("All Technicians"), "Lee Morgan");
		host.settle(detail);
		List<String> shown = AppStart.texts(detail.findViewById(R.id.datablocks_linear_layout));
		assertTrue(shown.toString(), shown.contains("lee.morgan@example.org") && shown.containsAll(Arrays.asList("Fix leaking tap", "Replace door lock", "Fit outdoor light")));
		assertTrue(shown.toString(), !shown.contains("Paint hallway"));
	}

	/** File field: the summary shows the attached file by its name; a tap downloads it from the server and hands it to a viewer. */
	@Test
	public void fileFieldInSummaryDownloadsAndOpensTheFile() throws Exception {
		openComponent("Job");
		Activity summary = open(dashboard, "Job Details");
		View row = summary.getWindow().getDecorView().findViewWithTag("Attachment");
		assertTrue(AppStart.texts(row).toString(), AppStart.texts(row).contains("gutter-quote.txt"));
		assertTrue(AppStart.tap(row, "gutter-quote.txt"));
		host.settle(summary);
		Intent view = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String text = new String(host.app.getContentResolver().openInputStream(view.getData()).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("Gutter repair"));
	}

	/** Locate on a map: the record menu (⋮) of a Job Map record's row offers Locate on map, which opens its Site on the app's map screen (no maps app on the device). */
	@Test
	public void locateMapRecordOpensItsAddressOnTheMap() throws Exception {
		installPlayServices();
		Activity map = openComponent("Job Map");
		// the map loads its records a moment after it shows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		host.settle(map);
		ZCReport report = ZOHOCreator.getCurrentView();
		int position = MobileUtil.getRecords(report).indexOf(record(report, "Replace boiler valve"));
		android.widget.ListView list = (android.widget.ListView) map.findViewById(R.id.listview_slideupLayout);
		View menu = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition()).findViewById(R.id.record_menu_dropdownlayout);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(menu.performClick());
		assertTrue(AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.action_more_popup_window), "Locate on map"));
		host.settle(map);
		Intent shown = host.nextStarted();
		assertEquals("ixlebex.techlantic.ShowLocationInMapActivity", shown.getComponent().getClassName());
		assertEquals("50.7989--zc---1.0912", shown.getStringExtra("ADDRESS_LAT_LNG"));
		assertTrue(shown.getStringExtra("DISPLAY_ADDRESS").startsWith("12 Harbour Road"));
	}

	private static org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL shownIn(Activity summary, String fieldName) {
		View row = summary.getWindow().getDecorView().findViewWithTag(fieldName);
		return shadowOf(AppStart.findAll(row, android.webkit.WebView.class).get(0)).getLastLoadDataWithBaseURL();
	}

	/** The display hands the surface view its surface. */
	private static void surfaceCreated(android.view.SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** Audio: the Voice note field opens the recorder; two takes (record, pause, record, stop) are joined into the field's file; Submit uploads it. */
	@Test
	public void recordAudioInSegmentsIntoAudioField() throws Exception {
		Activity form = openComponent("Job");
		type(form, "Title", "Noisy boiler");
		ZCFieldlLayoutAndroid voice = field(form, "Voice_Note");
		Activity recorder = startRecording(form, voice);
		speak(1500);
		assertTrue(recorder.findViewById(R.id.pauseBtnLayout).performClick());
		speak(500);
		assertTrue(recorder.findViewById(R.id.pauseBtnLayout).performClick());
		speak(800);
		assertTrue(recorder.findViewById(R.id.stopButtonLayout).performClick());
		speak(300);
		assertTrue(recorder.isFinishing());
		assertEquals(2, Microphone.takes.size());
		int frames = Microphone.takes.get(0) + Microphone.takes.get(1);
		String recorded = voice.getZCField().getRecordValue().getFilePath();
		assertEquals("the takes are not joined in the field's file", frames, samples(new FileDataSourceImpl(recorded)));
		assertEquals(View.VISIBLE, voice.findViewById(R.id.playBackLayoutContainer).getVisibility());
		answer(form, recorder);

		assertEquals("the server does not hold the joined recording", frames, submittedVoiceNoteSamples(form, "Noisy boiler"));
	}

	/** Audio: a recording that reaches the recorder's limit (five minutes) ends by itself with all of its sound; Submit keeps the whole of it. */
	@Test
	public void audioRecordingEndsAtItsLimitWithAllOfIt() throws Exception {
		Activity form = openComponent("Job");
		type(form, "Title", "Long voice note");
		Activity recorder = startRecording(form, field(form, "Voice_Note"));
		speak(5 * 60 * 1000 + 15000);
		host.settle(recorder);
		assertTrue("the recorder did not end at its limit", recorder.isFinishing());
		assertEquals(1, Microphone.takes.size());
		answer(form, recorder);

		assertEquals("the server does not hold the whole recording", (int) Microphone.takes.get(0), submittedVoiceNoteSamples(form, "Long voice note"));
	}

	/** The Voice note field opens the recorder, with the microphone allowed, and its record button starts a take. */
	private Activity startRecording(Activity form, ZCFieldlLayoutAndroid voice) throws Exception {
		shadowOf(host.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		assertTrue(voice.findViewById(R.id.fieldValueBeforeSelect).performClick());
		host.settle(form);
		Intent record = host.nextStarted();
		assertEquals(AudioRecordActivity.class.getName(), record.getComponent().getClassName());
		Activity recorder = host.open(record);
		Microphone.takes.clear();
		assertTrue(recorder.findViewById(R.id.recordBtnLayout).performClick());
		return recorder;
	}

	/** Submit; the samples of the voice note that the server holds for the job the form added. */
	private int submittedVoiceNoteSamples(Activity form, String title) throws Exception {
		press(form, "Submit");
		host.settle(form);
		assertTrue("the form did not close after its success", form.isFinishing());
		String file = value(record(title), "Voice_Note").getValue();
		byte[] stored = new URL(ZOHOCreator.getFileDownloadURL(file, "demo", "field_service", "Job_Details", false, "Voice_Note", null, null)).openStream().readAllBytes();
		return samples(new MemoryDataSourceImpl(stored));
	}

	/** Time passes while the user speaks: the recorder's tasks run and its clock ticks. */
	private void speak(long millis) throws Exception {
		host.background.runAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		host.background.runAll();
	}

	private static int samples(com.googlecode.mp4parser.DataSource recording) throws Exception {
		return MovieCreator.build(recording).getTracks().get(0).getSamples().size();
	}

	/** The device's microphone: from start to stop it records AAC frames (23 ms each) into the recorder's MPEG-4 file. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		static final List<Integer> takes = new ArrayList<Integer>();
		private long startedAt;

		@Implementation
		protected void start() {
			super.start();
			startedAt = SystemClock.uptimeMillis();
		}

		@Implementation
		protected void stop() {
			super.stop();
			int frames = (int) Math.max(1, (SystemClock.uptimeMillis() - startedAt) / 23);
			ByteArrayOutputStream adts = new ByteArrayOutputStream();
			for (int i = 0; i < frames; i++) {
				// an ADTS frame: AAC LC, 44.1 kHz, mono, 7 header bytes and 9 of sound
				int length = 16;
				adts.write(new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) 0x50, (byte) (0x40 | (length >> 11)), (byte) ((length >> 3) & 0xFF),
						(byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC}, 0, 7);
				adts.write(new byte[length - 7], 0, length - 7);
			}
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				Movie movie = new Movie();
				movie.addTrack(new AACTrackImpl(new MemoryDataSourceImpl(adts.toByteArray())));
				new DefaultMp4Builder().build(movie).writeContainer(Channels.newChannel(out));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			takes.add(frames);
		}
	}

	/** A picture as the camera's sensor gives it: a JPEG of one colour. */
	private static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The device's camera: it focuses when asked, hands over its picture a moment later, and its preview its frames. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		static byte[] jpeg;
		/** The camera whose preview waits for a frame. */
		static DeviceCamera previewing;
		@RealObject
		Camera camera;

		@Implementation
		protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
			super.setOneShotPreviewCallback(callback);
			previewing = callback == null ? null : this;
		}

		/** The areas the camera was last told to focus on. */
		static List<Camera.Area> focusAreas;

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			super.setParameters(parameters);
			focusAreas = parameters.getFocusAreas();
		}

		@Implementation
		protected void autoFocus(final Camera.AutoFocusCallback callback) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
		}

		@Implementation
		protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback picture) {
			new Handler(Looper.getMainLooper()).post(() -> {
				if (shutter != null) {
					shutter.onShutter();
				}
				picture.onPictureTaken(jpeg, camera);
			});
		}
	}

	/** The device's geocoder: it knows one street, which it answers for any position and for its name. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return street(latitude, longitude);
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			return "Baker Street".toLowerCase(Locale.ENGLISH).contains(name.toLowerCase(Locale.ENGLISH).trim()) ? street(51.5237, -0.1585) : new ArrayList<Address>();
		}

		private static List<Address> street(double latitude, double longitude) {
			Address address = new Address(Locale.UK);
			address.setFeatureName("12");
			address.setSubThoroughfare("12");
			address.setThoroughfare("Baker Street");
			address.setSubLocality("Marylebone");
			address.setLocality("London");
			address.setAdminArea("England");
			address.setPostalCode("NW1 6XE");
			address.setCountryName("United Kingdom");
			address.setAddressLine(0, "12 Baker Street, London NW1 6XE");
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			List<Address> found = new ArrayList<Address>();
			found.add(address);
			return found;
		}
	}

	/** Android's part when a picker closes: its result goes back to the form that started it. */
	private void answer(Activity form, Activity picker) throws Exception {
		for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = shadowOf(form).getNextStartedActivityForResult()) != null; ) {
			if (started.intent.getComponent() != null && started.intent.getComponent().getClassName().equals(picker.getClass().getName())) {
				shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
				host.settle(form);
				return;
			}
		}
		throw new AssertionError(picker.getClass().getSimpleName() + " was not started for a result");
	}

	// ---- from the start to a component of the Field Service dashboard ----

	private Activity dashboard;

	private Activity openComponent(String component) throws Exception {
		dashboard = host.reach("demo", "demo-pass", "Field Service");
		assertTrue("dashboard not reached: " + dashboard, dashboard instanceof ApplicationDashBoardActivity);
		return open(dashboard, component);
	}

	/** Taps the text on the screen and opens what that starts. */
	private Activity open(Activity screen, String text) throws Exception {
		assertTrue(text + " not shown", AppStart.tap(screen.getWindow().getDecorView(), text));
		host.settle(screen);
		Intent next = host.nextStarted();
		return next == null ? screen : host.open(next);
	}

	private static ZCFieldlLayoutAndroid field(Activity screen, String fieldName) {
		for (ZCFieldlLayoutAndroid field : AppStart.findAll(screen.getWindow().getDecorView(), ZCFieldlLayoutAndroid.class)) {
			if (field.getZCField().getFieldName().equals(fieldName)) {
				return field;
			}
		}
		throw new AssertionError("no field " + fieldName);
	}

	private static TextView hinted(View root, String hint) {
		for (TextView view : AppStart.findAll(root, TextView.class)) {
			if (view.getHint() != null && hint.contentEquals(view.getHint())) {
				return view;
			}
		}
		throw new AssertionError("nothing hinted " + hint);
	}

	private static void type(Activity screen, String fieldName, String text) {
		EditText box = AppStart.findAll(field(screen, fieldName), EditText.class).get(0);
		box.requestFocus();
		box.setText(text);
	}

	/** A finger down and up on the middle of the form's button label (its views take touches, not clicks). */
	private static void press(Activity screen, String button) {
		for (ZCButtonLayout layout : AppStart.findAll(screen.getWindow().getDecorView(), ZCButtonLayout.class)) {
			if (layout.getButton().getName().equals(button)) {
				TextView label = null;
				for (TextView view : AppStart.findAll(layout, TextView.class)) {
					label = button.contentEquals(view.getText()) ? view : label;
				}
				int[] at = new int[2], labelAt = new int[2];
				layout.getLocationInWindow(at);
				label.getLocationInWindow(labelAt);
				float x = labelAt[0] - at[0] + label.getWidth() / 2f, y = labelAt[1] - at[1] + label.getHeight() / 2f;
				long now = SystemClock.uptimeMillis();
				layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		throw new AssertionError("no button " + button);
	}

	/** The Job record with the title, as the server answers it now. */
	private static ZCRecord record(String title) throws Exception {
		return record(ZOHOCreator.getReport(true, false, new ZCComponent("demo", "field_service", "view", "Job_Details", "Job_Details", -1)), title);
	}

	private static ZCRecord record(ZCReport report, String title) {
		for (ZCRecord record : MobileUtil.getRecords(report)) {
			ZCRecordValue value = value(record, "Title");
			if (value != null && title.equals(value.getValue())) {
				return record;
			}
		}
		throw new AssertionError("no record " + title + " on the server");
	}

	private static ZCRecordValue value(ZCRecord record, String fieldName) {
		for (ZCRecordValue value : record.getValues()) {
			if (value != null && value.getField() != null && fieldName.equals(value.getField().getFieldName())) {
				return value;
			}
		}
		return null;
	}
}
