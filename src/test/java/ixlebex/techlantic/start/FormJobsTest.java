package ixlebex.techlantic.start;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.BulkEditActivity;
import ixlebex.techlantic.ListReportFragment;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.ProximaNovaTextView;
import ixlebex.techlantic.R;
import ixlebex.techlantic.ZCButtonLayout;
import ixlebex.techlantic.ZCFieldlLayoutAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form jobs, each from the app's start (splash, sign-in, application list, the Field Service
 * dashboard) against the server stand-in, its result read back from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FormJobsTest {

	private final AppStart host = new AppStart();

	@Before
	public void startServer() throws Exception {
		host.startOwnServer();
	}

	@After
	public void stopServer() {
		host.stopServer();
	}

	/** Add a record: the Job form of the dashboard, its title typed, Submit. */
	@Test
	public void addRecordThroughDashboardForm() throws Exception {
		Activity form = openComponent("Job");
		int before = titles("All_Jobs").size();
		type(form, "Title", "Fix garage door");
		press(form, "Submit");
		host.settle(form);
		assertTrue("the form did not close after its success", form.isFinishing());
		List<String> titles = titles("All_Jobs");
		assertEquals(before + 1, titles.size());
		assertTrue(titles.contains("Fix garage door"));
	}

	/** An empty mandatory field shows its error under the field and nothing is posted. */
	@Test
	public void emptyMandatoryFieldShowsErrorAndPostsNothing() throws Exception {
		Activity form = openComponent("Job");
		int before = titles("All_Jobs").size();
		press(form, "Submit");
		host.settle(form);
		String error = form.getString(R.string.form_error_mandatoryfield, "Title");
		assertTrue("no error shown", shown(form, error));
		assertEquals(before, titles("All_Jobs").size());
	}

	/** Edit a record: the report's edit action opens the form filled with the record; Update keeps the change. */
	@Test
	public void editRecordFromReport() throws Exception {
		Activity dashboard = openComponent("All Jobs");
		ZCReport report = ZOHOCreator.getCurrentView();
		MobileUtil.executeAction(dashboard, action(report, ZCActionType.EDIT), 0, -1, -1, null, report, false, null, true);
		Activity form = host.open(host.nextStarted());
		String title = title(MobileUtil.getRecords(report).get(0));
		assertTrue("the form is not filled with the record", AppStart.texts(form.getWindow().getDecorView()).contains(title));
		type(form, "Title", title + " and pump");
		press(form, "Update");
		host.settle(form);
		assertTrue(form.isFinishing());
		List<String> titles = titles("All_Jobs");
		assertTrue(titles.contains(title + " and pump"));
		assertFalse(titles.contains(title));
	}

	/** Lookup add: the Technician picker's Add opens the Technician form; its new entry is kept and chosen. */
	@Test
	public void addToLookupFromLookupField() throws Exception {
		Activity form = openComponent("Job");
		Activity picker = openFromField(form, "Technician");
		assertTrue(AppStart.tap(picker.getWindow().getDecorView(), picker.getString(R.string.icon_add) + " " + picker.getString(R.string.ui_label_add)));
		host.settle(picker);
		Activity lookupForm = host.open(host.nextStarted());
		type(lookupForm, "Full_Name", "Ada Quinn");
		press(lookupForm, "Submit");
		host.settle(lookupForm);
		assertTrue(lookupForm.isFinishing());
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(lookupForm).getResultIntent());
		host.settle(form);
		assertEquals("Ada Quinn", field(form, "Technician").getZCField().getRecordValue().getDisplayValue());
	}

	/**
	 * Bulk edit: the report's Edit for several records puts its rows under checkboxes; two jobs
	 * ticked, the toolbar's Edit, the field Hours picked, the form's Update changes both on the
	 * server and no other.
	 */
	@Test
	public void bulkEditSelectedRecordsFromReport() throws Exception {
		Activity list = openComponent("All Jobs");
		ZCReport report = ZOHOCreator.getCurrentView();
		ListReportFragment screen = null;
		for (Fragment fragment : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
			screen = fragment instanceof ListReportFragment ? (ListReportFragment) fragment : screen;
		}
		SwipeMenuListView rows = AppStart.findAll(list.getWindow().getDecorView(), SwipeMenuListView.class).get(0);
		MobileUtil.executeAction(list, action(report, ZCActionType.BULK_EDIT), -1, -1, -1, rows, report, true, screen);
		host.settle(list);
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Fix leaking tap"));
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Paint hallway"));
		host.settle(list);
		// the toolbar's Edit runs the action on the ticked rows
		View edit = null;
		for (android.widget.TextView icon : AppStart.findAll(list.getWindow().getDecorView(), android.widget.TextView.class)) {
			edit = icon.getId() == R.id.actionbar_menu_image && icon.isShown() && list.getString(R.string.icon_edit).contentEquals(icon.getText()) ? (View) icon.getParent() : edit;
		}
		assertTrue("no Edit in the toolbar", edit != null && edit.performClick());
		host.settle(list);
		Activity pick = host.open(host.nextStarted());
		assertTrue("bulk edit opened " + pick, pick instanceof BulkEditActivity);
		assertTrue(AppStart.tap(pick.getWindow().getDecorView(), "Hours"));
		View next = pick.findViewById(R.id.doneActionLayout);
		assertTrue("Next is not enabled by the picked field", next.isEnabled() && next.performClick());
		host.settle(pick);
		Activity form = host.open(host.nextStarted());
		type(form, "Hours", "6");
		press(form, "Update");
		host.settle(form);
		assertTrue(form.isFinishing());
		Map<String, String> hours = values("All_Jobs", "Hours");
		assertEquals("6", hours.get("Fix leaking tap"));
		assertEquals("6", hours.get("Paint hallway"));
		assertEquals("1", hours.get("Replace door lock"));
	}

	/**
	 * Payment: Stock Room's Order form asks for a payment. Its submit keeps the order and opens
	 * the billing service's hosted page over the form; the page (played as the web view would)
	 * goes back to the callback, the service answers unpaid and the app tells the user so, then
	 * closes the page and empties the form. The order stays unpaid on the server.
	 */
	@Test
	public void paymentAfterSubmitAnswersUnpaid() throws Exception {
		Activity dashboard = host.reach("demo", "demo-pass", "Stock Room");
		// the Orders tab's popup of its components, then its Order form
		assertTrue(AppStart.tap(dashboard.getWindow().getDecorView(), "Orders"));
		host.settle(dashboard);
		PopupWindow components = ReflectionHelpers.getField(dashboard, "popupWindowInBottomBarWithPopup");
		assertTrue(AppStart.tap(components.getContentView(), "Order"));
		host.settle(dashboard);
		int before = MobileUtil.getRecords(ZOHOCreator.getReport(true, false, new ZCComponent("demo", "stock_room", "view", "All_Orders", "All_Orders", -1))).size();
		// the Item lookup: its picker, Valve chosen
		Activity picker = openFromField(dashboard, "Item");
		assertTrue(AppStart.tap(picker.getWindow().getDecorView(), "Valve"));
		assertTrue(picker.findViewById(R.id.doneActionLayout).performClick());
		host.settle(picker);
		shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		host.settle(dashboard);
		type(dashboard, "Quantity", "2");
		press(dashboard, "Submit");
		host.settle(dashboard);
		// the hosted page over the form, in the web view the app loaded it into
		View overlay = dashboard.findViewById(R.id.payment_parent_linear_layout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		WebView web = (WebView) overlay.findViewById(R.id.payment_webview);
		String page = shadowOf(web).getLastLoadedUrl();
		String hostedPageId = page.substring(page.lastIndexOf('/') + 1, page.indexOf('?'));
		String callback = leavePaymentPage(page);
		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		host.settle(dashboard);
		Dialog told = ShadowDialog.getLatestDialog();
		assertTrue(AppStart.texts(told.getWindow().getDecorView()).contains("The payment was not completed."));
		assertTrue(AppStart.tap(told.getWindow().getDecorView(), dashboard.getString(R.string.ui_label_ok)));
		host.settle(dashboard);
		assertTrue(overlay.getVisibility() != View.VISIBLE);
		assertEquals("", field(dashboard, "Quantity").getZCField().getRecordValue().getValue());
		assertEquals(before + 1, MobileUtil.getRecords(ZOHOCreator.getReport(true, false, new ZCComponent("demo", "stock_room", "view", "All_Orders", "All_Orders", -1))).size());
		ZCActionResult payment = ZOHOCreator.getPaymentCallbackResponse("demo", "stock_room", hostedPageId, null);
		assertTrue(payment.isError());
		assertEquals("unpaid", payment.getStatus());
	}

	/** The user on the hosted page: it is fetched and its form sent; the URL it goes on to is answered. */
	private static String leavePaymentPage(String pageUrl) throws Exception {
		String page = new String(new URL(pageUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher action = Pattern.compile("<form[^>]*action='([^']*)'").matcher(page);
		assertTrue("no form on the payment page", action.find());
		StringBuilder form = new StringBuilder();
		Matcher hidden = Pattern.compile("<input type='hidden' name='([^']*)' value='([^']*)'").matcher(page);
		while (hidden.find()) {
			form.append(form.length() == 0 ? "" : "&").append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
		}
		URL post = new URL(new URL(pageUrl), action.group(1));
		HttpURLConnection connection = (HttpURLConnection) post.openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		String location = connection.getHeaderField("Location");
		assertTrue("the payment page went nowhere", location != null);
		return new URL(post, location).toString();
	}

	/**
	 * The form's rules (the Job form's, from the server's meta) run as values change: unticking
	 * Billable hides the hourly rate and ticking it shows it again; Status Done sets Progress to
	 * 100 and another status puts back the value the rule replaced.
	 */
	@Test
	public void fieldChangesRunTheFormsRules() throws Exception {
		Activity form = openComponent("Job");
		ZCFieldlLayoutAndroid rate = field(form, "Rate");
		assertEquals(View.VISIBLE, rate.getVisibility());
		CheckBox billable = AppStart.findAll(field(form, "Billable"), CheckBox.class).get(0);
		billable.performClick();
		assertEquals(View.GONE, rate.getVisibility());
		billable.performClick();
		assertEquals(View.VISIBLE, rate.getVisibility());
		type(form, "Progress", "30");
		choose(form, "Status", "Done");
		EditText progress = AppStart.findAll(field(form, "Progress"), EditText.class).get(0);
		assertEquals("100", progress.getText().toString());
		choose(form, "Status", "Open");
		assertEquals("30", progress.getText().toString());
	}

	/**
	 * On-user-input while one runs: Hours is left and its script (the Cost formula) is under way
	 * when Rate is changed and left; Rate's script runs after it, so Cost is Hours * Rate.
	 */
	@Test
	public void fieldChangedWhileAnOnUserInputRunsHasItsOwnRun() throws Exception {
		Activity form = openComponent("Job");
		type(form, "Hours", "2");
		type(form, "Title", "Quote");
		host.background.runAll();
		type(form, "Rate", "50");
		type(form, "Title", "Quote");
		host.settle(form);
		assertEquals("100", field(form, "Cost").getZCField().getRecordValue().getValue());
	}

	/** Several choices: the Skills picker, two of them ticked, Done; the new job keeps both. */
	@Test
	public void multiSelectFieldKeepsTheTickedChoices() throws Exception {
		Activity form = openComponent("Job");
		type(form, "Title", "Wire and plumb sauna");
		Activity picker = openFromField(form, "Skills");
		assertTrue(AppStart.tap(picker.getWindow().getDecorView(), "Electrical"));
		assertTrue(AppStart.tap(picker.getWindow().getDecorView(), "Plumbing"));
		assertTrue(picker.findViewById(R.id.doneActionLayout).performClick());
		host.settle(picker);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		host.settle(form);
		press(form, "Submit");
		host.settle(form);
		assertTrue(form.isFinishing());
		assertEquals("Electrical, Plumbing", values("Job_Table", "Skills").get("Wire and plumb sauna"));
	}

	/** A date: the Due date field's date dialog, a day set and OK; the new job keeps it in the form's date format. */
	@Test
	public void dateFieldTakesTheDayOfItsDialog() throws Exception {
		Activity form = openComponent("Job");
		type(form, "Title", "Service boiler in January");
		assertTrue(AppStart.findAll(field(form, "Due_Date"), ProximaNovaTextView.class).get(1).performClick());
		host.settle(form);
		DatePickerDialog days = (DatePickerDialog) ShadowDialog.getLatestDialog();
		days.updateDate(2027, 0, 15);
		assertTrue(days.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		host.settle(form);
		press(form, "Submit");
		host.settle(form);
		assertTrue(form.isFinishing());
		assertEquals("15-Jan-2027", values("Job_Table", "Due_Date").get("Service boiler in January"));
	}

	/** Sub-form: the Parts listing of a new job shows No entries; a row added through its Add is listed at once. */
	@Test
	public void subFormListingShowsTheFirstRowAdded() throws Exception {
		Activity form = openComponent("Job");
		Activity listing = openFromField(form, "Parts");
		assertTrue(shown(listing, "No entries"));
		shadowOf(listing).clickMenuItem(R.id.action_add_record);
		host.settle(listing);
		Activity row = host.open(host.nextStarted());
		type(row, "Part", "Hinge");
		type(row, "Quantity", "3");
		press(row, row.getString(R.string.ui_label_done));
		host.settle(row);
		assertTrue(row.isFinishing());
		shadowOf(listing).receiveResult(shadowOf(listing).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(row).getResultIntent());
		host.settle(listing);
		assertTrue(AppStart.texts(listing.getWindow().getDecorView()).toString(), shown(listing, "Hinge, 3"));
	}

	/** Image: a photo picked into the Photo field; its View shows it, and a picture taken or chosen there replaces it in the form and on the server. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedImageIsViewedAndReplacedFromTheViewer() throws Exception {
		Activity form = openComponent("Job");
		ZCRecordValue photo = field(form, "Photo").getZCField().getRecordValue();
		mediaOption(form, "Photo", R.string.creatordashboard_label_choosefromgallery);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture(form, "first.jpg", Color.RED)));
		host.settle(form);
		Bitmap picked = (Bitmap) photo.getFileValue();
		assertTrue(Color.red(uploaded(photo)) > 180);
		mediaOption(form, "Photo", R.string.form_label_view);
		Activity viewer = host.open(host.nextStarted());
		assertSame(picked, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgViewer)).getDrawable()).getBitmap());
		// the viewer's Camera: the camera app writes its picture where it is asked to; Done takes it to the form
		assertTrue(viewer.findViewById(R.id.textViewCamera).performClick());
		Intent camera = shadowOf(viewer).getNextStartedActivityForResult().intent;
		android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		new java.io.File(output.getPath()).getParentFile().mkdirs();
		java.nio.file.Files.copy(new java.io.File(picture(form, "second.jpg", Color.GREEN).getPath()).toPath(), new java.io.File(output.getPath()).toPath());
		shadowOf(viewer).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(viewer.findViewById(R.id.doneActionLayout).performClick());
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		host.settle(form);
		Bitmap taken = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgViewer)).getDrawable()).getBitmap();
		assertTrue(taken != picked && taken == field(form, "Photo").getZCField().getRecordValue().getFileValue());
		assertTrue("the server holds the picture replaced", Color.green(uploaded(photo)) > 180);
		// the viewer's Gallery: the media store names the chosen picture's file
		mediaOption(form, "Photo", R.string.form_label_view);
		viewer = host.open(host.nextStarted());
		assertTrue(viewer.findViewById(R.id.textViewGallery).performClick());
		android.net.Uri chosen = picture(form, "third.jpg", Color.BLUE);
		org.robolectric.fakes.RoboCursor media = new org.robolectric.fakes.RoboCursor();
		media.setColumnNames(java.util.Arrays.asList(android.provider.MediaStore.Images.Media.DATA));
		media.setResults(new Object[][]{{chosen.getPath()}});
		shadowOf(viewer.getContentResolver()).setCursor(chosen, media);
		shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(chosen));
		assertTrue(viewer.findViewById(R.id.doneActionLayout).performClick());
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		host.settle(form);
		assertTrue("the server holds the picture chosen", Color.blue(uploaded(photo)) > 180);
		mediaOption(form, "Photo", R.string.ui_label_remove);
		assertEquals(null, field(form, "Photo").getZCField().getRecordValue().getFileValue());
	}

	/** Taps the field's value, then the option of the dialog it shows. */
	private void mediaOption(Activity form, String fieldName, int option) throws Exception {
		for (android.widget.TextView view : AppStart.findAll(field(form, fieldName), android.widget.TextView.class)) {
			if (view.hasOnClickListeners() && view.getHint() != null) {
				view.performClick();
			}
		}
		host.settle(form);
		assertTrue(AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(option)));
		host.settle(form);
	}

	/** The middle pixel of the picture the server holds for the value, once its upload has ended. */
	private static int uploaded(ZCRecordValue value) throws Exception {
		for (int wait = 0; wait < 400 && value.getFileValueId().isEmpty(); wait++) {
			Thread.sleep(25);
		}
		byte[] stored = new URL(ZOHOCreator.getFileDownloadURL(value.getFileValueId(), "demo", "field_service", "Job_Details", true, "Photo", null, null)).openStream().readAllBytes();
		return android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(32, 24);
	}

	/** A picture of one colour in the device's storage, as the gallery hands it over. */
	private static android.net.Uri picture(Activity activity, String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		java.io.File file = new java.io.File(activity.getCacheDir(), name);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return android.net.Uri.fromFile(file);
	}

	/** The field's second control (its picker or listing) tapped: the screen it starts, opened. */
	private Activity openFromField(Activity screen, String fieldName) throws Exception {
		assertTrue(AppStart.findAll(field(screen, fieldName), ProximaNovaTextView.class).get(1).performClick());
		host.settle(screen);
		return host.open(host.nextStarted());
	}

	/** The field's choice picked in its picker and Done tapped; the picker's answer goes back to the form. */
	private void choose(Activity form, String fieldName, String choice) throws Exception {
		Activity picker = openFromField(form, fieldName);
		assertTrue(AppStart.tap(picker.findViewById(R.id.listViewLookUpSpinner), choice));
		assertTrue(picker.findViewById(R.id.doneActionLayout).performClick());
		host.settle(picker);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		host.settle(form);
	}

	private static ZCAction action(ZCReport report, ZCActionType type) {
		List<ZCAction> actions = new ArrayList<ZCAction>(report.getActionsList());
		if (report.getHeaderMenuAction() != null) {
			actions.addAll(report.getHeaderMenuAction().getActions());
		}
		ZCRecord first = MobileUtil.getRecords(report).get(0);
		for (ZCRecordAction menu : new ZCRecordAction[]{first.getRecordMenuAction(), first.getOnLeftSwipeRecordAction(), first.getOnLongPressRecordAction()}) {
			if (menu != null) {
				actions.addAll(menu.getActions());
			}
		}
		for (ZCAction action : actions) {
			if (action.getType() == type) {
				return action;
			}
		}
		throw new AssertionError("no " + type + " action in " + report.getComponentLinkName());
	}

	// ---- from the start to a component of the Field Service dashboard ----

	private Activity openComponent(String component) throws Exception {
		Activity screen = host.reach("demo", "demo-pass", "Field Service");
		assertTrue("dashboard not reached: " + screen, screen instanceof ApplicationDashBoardActivity);
		assertTrue(component + " not shown", AppStart.tap(screen.getWindow().getDecorView(), component));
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

	/** Types into the field's first text box, as the keyboard would. */
	static void type(Activity screen, String fieldName, String text) {
		for (ZCFieldlLayoutAndroid field : AppStart.findAll(screen.getWindow().getDecorView(), ZCFieldlLayoutAndroid.class)) {
			if (field.getZCField().getFieldName().equals(fieldName)) {
				EditText box = AppStart.findAll(field, EditText.class).get(0);
				box.requestFocus();
				box.setText(text);
				return;
			}
		}
		throw new AssertionError("no field " + fieldName);
	}

	/** A finger down and up on the middle of the form's button (its views take touches, not clicks). */
	static void press(Activity screen, String button) {
		for (ZCButtonLayout layout : AppStart.findAll(screen.getWindow().getDecorView(), ZCButtonLayout.class)) {
			if (layout.getButton().getName().equals(button)) {
				// the middle of the button's label, in the layout's coordinates
				android.widget.TextView label = null;
				for (android.widget.TextView view : AppStart.findAll(layout, android.widget.TextView.class)) {
					label = button.contentEquals(view.getText()) ? view : label;
				}
				int[] at = new int[2], labelAt = new int[2];
				layout.getLocationInWindow(at);
				label.getLocationInWindow(labelAt);
				float x = labelAt[0] - at[0] + label.getWidth() / 2f, y = labelAt[1] - at[1] + label.getHeight() / 2f;
				long now = android.os.SystemClock.uptimeMillis();
				layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		throw new AssertionError("no button " + button);
	}

	private static boolean shown(Activity screen, String text) {
		for (android.widget.TextView view : AppStart.findAll(screen.getWindow().getDecorView(), android.widget.TextView.class)) {
			if (view.getVisibility() == View.VISIBLE && text.contentEquals(view.getText())) {
				return true;
			}
		}
		return false;
	}

	/** The Title of each record of the report, as the server answers it now. */
	private static List<String> titles(String report) throws Exception {
		ZCReport zcReport = ZOHOCreator.getReport(true, false, new ZCComponent("demo", "field_service", "view", report, report, -1));
		List<String> titles = new ArrayList<String>();
		for (ZCRecord record : MobileUtil.getRecords(zcReport)) {
			titles.add(title(record));
		}
		return titles;
	}

	/** The field's value of each record of the report, by the record's Title, as the server answers it now. */
	private static Map<String, String> values(String report, String field) throws Exception {
		ZCReport zcReport = ZOHOCreator.getReport(true, false, new ZCComponent("demo", "field_service", "view", report, report, -1));
		Map<String, String> values = new HashMap<String, String>();
		for (ZCRecord record : MobileUtil.getRecords(zcReport)) {
			values.put(title(record), value(record, field));
		}
		return values;
	}

	private static String title(ZCRecord record) {
		return value(record, "Title");
	}

	private static String value(ZCRecord record, String field) {
		for (ZCRecordValue value : record.getValues()) {
			if (value != null && value.getField() != null && field.equals(value.getField().getFieldName())) {
				return value.getValue();
			}
		}
		return null;
	}
}
