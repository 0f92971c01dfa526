package ixlebex.techlantic.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.KillNotificationsService;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.OfflineService;
import ixlebex.techlantic.R;
import ixlebex.techlantic.StoreRecordsInDBService;
import ixlebex.techlantic.ZCActionBarActivity;
import ixlebex.techlantic.ZCButtonLayout;
import ixlebex.techlantic.ZCViewInterface;
import ixlebex.techlantic.ZCFieldlLayoutAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline jobs from the app's start: save a report offline and remove it again, browse it with
 * no network, keep a form entry made with no network, send it when the network returns, and send a
 * failed one again from its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OfflineJobsTest {

	private final AppStart host = new AppStart();
	private static final String TECHNICIANS_TABLE = "zcViewOffline_demo_field_service_All_Technicians";

	@Before
	public void startServer() throws Exception {
		host.startOwnServer();
	}

	@After
	public void stopServer() {
		host.stopServer();
	}

	@Test
	public void savesReportOfflineFromItsMenu() throws Exception {
		Activity report = saveTechniciansOffline(dashboard());
		ZCRecordsDBHelper db = ZOHOCreator.getRecordDBHelper();
		assertEquals("1", db.getValueOfColumnFromViewDetails("STATUS", TECHNICIANS_TABLE));
		HashMap<String, HashMap<Integer, String>> stored = db.readValueFromTable(ZOHOCreator.getCurrentView(),
				Arrays.asList("Full_Name", "Email"), "view_details", TECHNICIANS_TABLE, 0, 50);
		assertTrue(stored.get("Full_Name").values().containsAll(Arrays.asList("Sam Carter", "Lee Morgan", "Rio Patel")));
		// a page of one from the second record, in the report's order (by name)
		ZCReport view = ZOHOCreator.getCurrentView();
		HashMap<String, HashMap<Integer, String>> page = db.readValueFromTable(view, Arrays.asList("Full_Name"), "view_details", TECHNICIANS_TABLE, 1, 1);
		assertEquals(1, page.get("Full_Name").size());
		assertEquals("Rio Patel", page.get("Full_Name").get(0));
		assertEquals(3, view.getTotalNoOfRecords());
		report.finish();
	}

	@Test
	public void removesSavedReportFromItsMenu() throws Exception {
		Activity dashboard = dashboard();
		saveTechniciansOffline(dashboard).finish();
		ZCRecordsDBHelper db = ZOHOCreator.getRecordDBHelper();
		assertTrue(db.isTableAvailable(TECHNICIANS_TABLE));
		// opened again, the saved report's menu offers to remove it
		Activity report = openFrom(dashboard, "All Technicians");
		chooseFromMenu(report, "Remove offline");
		host.settle(report);
		assertFalse("the saved records' table is still there", db.isTableAvailable(TECHNICIANS_TABLE));
		assertEquals("its row of saved reports is still there", "", db.getValueOfColumnFromViewDetails("STATUS", TECHNICIANS_TABLE));
	}

	@Test
	public void browsesSavedReportWithoutNetwork() throws Exception {
		Activity dashboard = dashboard();
		saveTechniciansOffline(dashboard).finish();
		network(false);
		host.server.stop(); // nothing answers now: what the app shows comes from the device
		host.server = null;
		// the app started again with no network: its dashboard offers what is kept on the device
		Activity report = openFrom(dashboard(), "All Technicians");
		assertTrue("the saved records are not shown: " + texts(report), shows(report, "Lee Morgan"));
		// a search (name contains "Lee") runs over the stored records
		ZCViewInterface screen = (ZCViewInterface) ((FragmentActivity) report).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		ZCReport view = screen.getZCView();
		ZCCondition contains = new ZCCondition("", 26);
		contains.setValues(Arrays.asList("Lee"));
		view.getColumn("Full_Name").setCondition(contains);
		List<ZCRecord> found = ZOHOCreator.getRecords(view, false, false, screen.getZCComponent(), 0);
		assertEquals(1, found.size());
		assertEquals("Lee Morgan", found.get(0).getRecordValueMap().get("Full_Name").getValue());
	}

	@Test
	public void keepsFormEntryMadeWithoutNetworkAndListsIt() throws Exception {
		Activity dashboard = dashboard();
		openFrom(dashboard, "Technician").finish(); // opened once online, the form is kept for offline use
		network(false);
		host.server.stop(); // nothing answers now: the form opens, and its entry stays, on the device
		host.server = null;
		submitTechnicianOffline(dashboard, "Ada Quinn");
		ZCForm form = ZOHOCreator.getCurrentForm();
		List<ZCRecord> kept = ZOHOCreator.getBulkSubmissionRecords(form, false);
		assertEquals(1, kept.size());
		assertEquals("Ada Quinn", kept.get(0).getRecordValueMap().get("Full_Name").getValue());
		assertFalse("a kept entry is not a failed one", kept.get(0).getSyncStatus());
		// the application list, opened again with no network, tells of the kept entry and lists it
		Activity list = openFrom(host.reach("demo", "demo-pass", null), host.app.getString(R.string.one_offline_entry));
		assertTrue("the form is not listed: " + texts(list), shows(list, "1 new entry"));
		Activity entries = openFrom(list, "Technician");
		assertTrue("the kept entry is not listed: " + texts(entries), shows(entries, "Ada Quinn"));
	}

	@Test
	public void sendsKeptEntriesWhenNetworkReturnsAndKeepsFailedOne() throws Exception {
		Activity dashboard = dashboard();
		submitTechnicianOffline(dashboard, "Ada Quinn");
		network(true);
		submitTechnicianOffline(dashboard, "Sam Carter"); // the server refuses a second Sam Carter (unique name)
		network(true);
		runOfflineService(dashboard);
		List<ZCRecord> kept = ZOHOCreator.getBulkSubmissionRecords(ZOHOCreator.getCurrentForm(), true);
		assertEquals(1, kept.size());
		assertEquals("Sam Carter", kept.get(0).getRecordValueMap().get("Full_Name").getValue());
		assertTrue("the refused entry is marked failed", kept.get(0).getSyncStatus());
		String error = ZOHOCreator.getRecordDBHelper().readValueFromTableWithRecId("zc_field_service_demo_Technician", Long.toString(kept.get(0).getRecordId())).get("ERROR_MES");
		assertTrue("the refused entry lost its error: " + error, error != null && error.contains("Sam Carter"));
		assertTrue(shows(openFrom(dashboard, "All Technicians"), "Ada Quinn"));
	}

	@Test
	public void sendsFailedEntryAgainFromItsListOnDemand() throws Exception {
		Activity dashboard = dashboard();
		submitTechnicianOffline(dashboard, "Sam Carter"); // refused: the server has a Sam Carter
		network(true);
		runOfflineService(dashboard);
		// another user removes the server's Sam Carter; the kept one can go now
		ZCReport technicians = ZOHOCreator.getReport(true, false, new ZCComponent("demo", "field_service", "view", "All_Technicians", "All_Technicians", -1));
		for (ZCRecord record : MobileUtil.getRecords(technicians)) {
			if ("Sam Carter".equals(record.getRecordValueMap().get("Full_Name").getValue())) {
				technicians.deleteRecords(Arrays.asList(record.getRecordId()), true);
			}
		}
		Activity failed = openFrom(openFrom(host.reach("demo", "demo-pass", null), host.app.getString(R.string.one_failed_entry)), "Technician");
		assertTrue("the failed entry is not listed: " + texts(failed), shows(failed, "Sam Carter"));
		assertTrue(failed.findViewById(R.id.doneActionLayout).performClick());
		host.settle(failed);
		assertTrue("the list stays with no entry left", failed.isFinishing());
		assertTrue(ZOHOCreator.getBulkSubmissionRecords(ZOHOCreator.getCurrentForm(), true).isEmpty());
		assertTrue(shows(openFrom(dashboard, "All Technicians"), "Sam Carter"));
	}

	@Test
	public void openReportGoesOfflineAndBackWithTheNetwork() throws Exception {
		ZCActionBarActivity report = (ZCActionBarActivity) openFrom(dashboard(), "All Technicians");
		View toolbar = report.findViewById(R.id.toolBarStartScreen);
		int online = ((android.graphics.drawable.ColorDrawable) toolbar.getBackground()).getColor();
		network(false);
		assertTrue("the report stayed online with no network", report.isOfflineMode());
		assertEquals(android.graphics.Color.BLACK, ((android.graphics.drawable.ColorDrawable) toolbar.getBackground()).getColor());
		network(true);
		assertFalse("the report stayed offline with the network back", report.isOfflineMode());
		assertEquals(online, ((android.graphics.drawable.ColorDrawable) toolbar.getBackground()).getColor());
	}

	/** The application dashboard goes offline without the network and back online when it returns. */
	@Test
	public void dashboardGoesOfflineAndBackWithTheNetwork() throws Exception {
		ZCActionBarActivity dashboard = (ZCActionBarActivity) dashboard();
		network(false);
		host.settle(dashboard);
		assertTrue("the dashboard stayed online with no network", dashboard.isOfflineMode());
		network(true);
		host.settle(dashboard);
		assertFalse("the dashboard stayed offline with the network back", dashboard.isOfflineMode());
	}

	// ---- the way there ----

	/** Opens the Technician form from the dashboard, types the name, loses the network and submits. */
	private void submitTechnicianOffline(Activity dashboard, String name) throws Exception {
		assertTrue("no Technician on " + texts(dashboard), AppStart.tap(dashboard.getWindow().getDecorView(), "Technician"));
		host.settle(dashboard);
		Intent next = host.nextStarted();
		Activity form = next == null ? dashboard : host.open(next);
		for (ZCFieldlLayoutAndroid field : AppStart.findAll(form.getWindow().getDecorView(), ZCFieldlLayoutAndroid.class)) {
			if (field.getZCField().getFieldName().equals("Full_Name")) {
				EditText box = AppStart.findAll(field, EditText.class).get(0);
				box.requestFocus();
				box.setText(name);
			}
		}
		network(false);
		press(form, host.app.getString(R.string.ui_label_submit));
		host.settle(form);
	}

	/** Android's part in the OfflineService the network's return started: bind what it binds, run it to its end. */
	private void runOfflineService(Activity screen) throws Exception {
		Intent started;
		while ((started = shadowOf(host.app).getNextStartedService()) != null && !OfflineService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull("the network's return started no OfflineService", started);
		Intent kill = new Intent(host.app, KillNotificationsService.class);
		shadowOf(host.app).setComponentNameAndServiceForBindService(kill.getComponent(),
				Robolectric.buildService(KillNotificationsService.class, kill).create().get().onBind(kill));
		OfflineService service = Robolectric.buildService(OfflineService.class, started).create().startCommand(0, 1).get();
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			host.settle(screen);
		}
		// Android (not Robolectric) refuses a PendingIntent with no mutability flag from target 31 on
		int flags = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getFlags();
		assertTrue("the sync notification's PendingIntent fails on the app's target", host.app.getApplicationInfo().targetSdkVersion < 31
				|| (flags & (android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_MUTABLE)) != 0);
	}

	/** Dashboard, the report, its menu's "Save offline", the dialog's yes, and the service's work. */
	private Activity saveTechniciansOffline(Activity dashboard) throws Exception {
		ShadowSettings.setCanDrawOverlays(true); // the user has let the app show its download button over others
		Activity report = openFrom(dashboard, "All Technicians");
		chooseFromMenu(report, "Save offline");
		// the records are counted, and the user takes the dialog's "Save offline" (settle answers yes)
		host.settle(report);
		Intent started = shadowOf(host.app).getNextStartedService();
		assertNotNull("saving started no service", started);
		assertEquals(StoreRecordsInDBService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(StoreRecordsInDBService.class, started).create().startCommand(0, 1);
		ZCRecordsDBHelper db = ZOHOCreator.getRecordDBHelper();
		for (int i = 0; i < 200 && !"1".equals(db.getValueOfColumnFromViewDetails("STATUS", TECHNICIANS_TABLE)); i++) {
			host.settle(report);
		}
		return report;
	}

	private Activity dashboard() throws Exception {
		Activity screen = host.reach("demo", "demo-pass", "Field Service");
		assertTrue("the dashboard was not reached: " + screen.getClass().getSimpleName(), screen instanceof ApplicationDashBoardActivity);
		return screen;
	}

	/** The report's action bar "More", built as Android builds the menu, and the action of that title in its list. */
	private void chooseFromMenu(Activity report, String action) {
		Menu menu = new MenuBuilder(report);
		report.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		report.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem more = find(menu, "More");
		assertNotNull("no More in the report's menu: " + titles(menu), more);
		MenuItemCompat.getActionView(more).performClick();
		ListView actions = AppStart.findAll(shadowOf(host.app).getLatestPopupWindow().getContentView(), ListView.class).get(0);
		int position = -1;
		for (int i = 0; i < actions.getCount(); i++) {
			View row = actions.getAdapter().getView(i, null, actions);
			position = position < 0 && shows(row, action) ? i : position;
		}
		assertTrue("no " + action + " among the report's actions", position >= 0);
		actions.performItemClick(actions.getAdapter().getView(position, null, actions), position, actions.getItemIdAtPosition(position));
	}

	private Activity openFrom(Activity from, String text) throws Exception {
		assertTrue("no \"" + text + "\" on " + from.getClass().getSimpleName() + ": " + texts(from), AppStart.tap(from.getWindow().getDecorView(), text));
		host.settle(from);
		Intent next = host.nextStarted();
		assertNotNull("tapping \"" + text + "\" opened nothing", next);
		return host.open(next);
	}

	private static String titles(Menu menu) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			titles.append(menu.getItem(i).getTitle()).append(menu.getItem(i).hasSubMenu() ? " [" + titles(menu.getItem(i).getSubMenu()) + "]" : "").append(" | ");
		}
		return titles.toString();
	}

	private static MenuItem find(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(String.valueOf(item.getTitle()))) {
				return item;
			}
			if (item.hasSubMenu() && find(item.getSubMenu(), title) != null) {
				return find(item.getSubMenu(), title);
			}
		}
		return null;
	}

	/** A finger down and up on the middle of the form's button (its views take touches, not clicks). */
	private static void press(Activity screen, String button) {
		for (ZCButtonLayout layout : AppStart.findAll(screen.getWindow().getDecorView(), ZCButtonLayout.class)) {
			if (layout.getButton().getName().equals(button)) {
				float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
				long now = android.os.SystemClock.uptimeMillis();
				layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		throw new AssertionError("no button " + button + " on " + texts(screen));
	}

	private static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static String texts(View root) {
		StringBuilder texts = new StringBuilder();
		for (android.widget.TextView view : AppStart.findAll(root, android.widget.TextView.class)) {
			if (view.isShown() && view.getText().length() > 0) {
				texts.append(view.getText()).append(" | ");
			}
		}
		return texts.toString();
	}

	private static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(View root, String text) {
		for (android.widget.TextView view : AppStart.findAll(root, android.widget.TextView.class)) {
			if ((view.isShown() || !root.isAttachedToWindow()) && text.contentEquals(view.getText())) {
				return true;
			}
		}
		return false;
	}

	/** The device's network off or back on, told to the app as Android does (its receivers). */
	private void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on);
		host.app.sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
