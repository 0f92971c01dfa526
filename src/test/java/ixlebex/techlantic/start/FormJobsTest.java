package ixlebex.techlantic.start;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zoho.creator.framework.model.components.ZCComponent;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.ProximaNovaTextView;
import ixlebex.techlantic.R;
import ixlebex.techlantic.ZCButtonLayout;
import ixlebex.techlantic.ZCFieldlLayoutAndroid;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		host.screens = null;
		ShadowPausedAsyncTask.overrideExecutor(host.background);
		// a server of its own (fresh seed, free port), apart from the servers of other runs
		host.server = StandInServer.start(0);
		ZOHOCreator.setDefaultCreatorDomain(host.server.getDomain());
		ZOHOCreator.setDefaultAccountsDomain(host.server.getDomain());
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
		assertTrue(AppStart.findAll(field(form, "Technician"), ProximaNovaTextView.class).get(1).performClick());
		host.settle(form);
		Activity picker = host.open(host.nextStarted());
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

	private static ZCAction action(ZCReport report, ZCActionType type) {
		List<ZCAction> actions = new ArrayList<ZCAction>(report.getActionsList());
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
	private static void type(Activity screen, String fieldName, String text) {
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
	private static void press(Activity screen, String button) {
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

	private static String title(ZCRecord record) {
		for (ZCRecordValue value : record.getValues()) {
			if (value != null && value.getField() != null && "Title".equals(value.getField().getFieldName())) {
				return value.getValue();
			}
		}
		return null;
	}
}
