package ixlebex.techlantic.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.CalendarGroupMonthViewFragment;
import ixlebex.techlantic.CalenderActivity;
import ixlebex.techlantic.GoogleMapViewFragment;
import ixlebex.techlantic.KanbanColumnFragment;
import ixlebex.techlantic.PivotViewFragment;
import ixlebex.techlantic.KanbanView;
import ixlebex.techlantic.KanbanViewFragment;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.R;
import ixlebex.techlantic.SplashScreen;
import ixlebex.techlantic.ZohoCreatorDashBoardActivity;
import ixlebex.techlantic.ZohoCreatorLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calendar, kanban, map and pivot reports, each from the app's start against a private server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CalendarKanbanMapPivotJobsTest {

	private final AppStart host = new AppStart();

	@Before
	public void startServer() throws Exception {
		host.startOwnServer();
	}

	@After
	public void stopServer() {
		host.stopServer();
	}

	/** SplashScreen, sign-in, the application list, the Field Service dashboard, then the component tapped. */
	private Activity open(String component) throws Exception {
		return open(dashboard(), component);
	}

	private Activity dashboard() throws Exception {
		Activity screen = host.open(new Intent(host.app, SplashScreen.class));
		boolean signedIn = false, picked = false;
		for (int step = 0; step < 12 && !(screen instanceof ApplicationDashBoardActivity); step++) {
			Intent next = host.nextStarted();
			if (next == null && screen instanceof ZohoCreatorLogin && !signedIn) {
				signedIn = true;
				host.signIn(screen, "demo", "demo-pass");
			} else if (next == null && screen instanceof ZohoCreatorDashBoardActivity && !picked) {
				picked = true;
				AppStart.tap(screen.getWindow().getDecorView(), "Field Service");
			}
			host.settle(screen);
			next = next == null ? host.nextStarted() : next;
			if (next == null) {
				break;
			}
			screen = host.open(next);
		}
		assertTrue("dashboard not reached: " + screen.getClass().getSimpleName(), screen instanceof ApplicationDashBoardActivity);
		return screen;
	}

	private Activity open(Activity screen, String component) throws Exception {
		if (!AppStart.tap(screen.getWindow().getDecorView(), component)) {
			AppStart.tap(screen.getWindow().getDecorView(), "Planning");
			host.settle(screen);
			assertTrue("no \"" + component + "\" on the dashboard", AppStart.tap(screen.getWindow().getDecorView(), component));
		}
		host.settle(screen);
		Intent next = host.nextStarted();
		assertTrue("tapping " + component + " started nothing", next != null);
		return host.open(next);
	}

	private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
		List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++) {
			if (type.isInstance(all.get(i))) {
				return type.cast(all.get(i));
			}
			all.addAll(all.get(i).getChildFragmentManager().getFragments());
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getClass().getSimpleName());
	}

	/** Titles of the records the report's groups hold, by their date (dd-MMM-yyyy). */
	private static List<String> onDate(ZCReport report, Date day) {
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		List<String> titles = new ArrayList<>();
		for (ZCGroup group : report.getGroups()) {
			for (Map.Entry<Date, List<ZCRecord>> entry : group.getEventRecordsMap().entrySet()) {
				if (format.format(entry.getKey()).equals(format.format(day))) {
					for (ZCRecord record : entry.getValue()) {
						titles.add(record.getEventTitle());
					}
				}
			}
		}
		return titles;
	}

	private static void addJob(String title, Calendar due) throws Exception {
		postJob("{\"Title\":\"" + title + "\",\"Due_Date\":\"" + new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(due.getTime()) + "\"}");
	}

	/** A job of the JSON's values added through the server, as the form screen adds one. */
	private static void postJob(String data) throws Exception {
		ZOHOCreator.postURL(ZCURL.getCreatorServerURL() + "/mobileapi/v2/demo/field_service/form/Job/record",
				Arrays.asList(new com.zoho.creator.framework.utils.BasicNameValuePair("data", data)));
	}

	@Test
	public void calendarShowsRecordsOnTheirDatesAndLoadsTheNextMonth() throws Exception {
		Calendar nextMonth = Calendar.getInstance();
		nextMonth.add(Calendar.MONTH, 1);
		nextMonth.set(Calendar.DAY_OF_MONTH, 15);
		// two jobs on the next day of this month (the day before on its last day); one in the next month, added as the form screen adds one
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, due.get(Calendar.DAY_OF_MONTH) == due.getActualMaximum(Calendar.DAY_OF_MONTH) ? -1 : 1);
		Activity dashboard = dashboard();
		addJob("Clean filters", due);
		addJob("Check pressure", due);
		Activity calendar = open(dashboard, "Job Calendar");
		addJob("Annual inspection", nextMonth);
		assertTrue(calendar instanceof CalenderActivity);
		CalendarGroupMonthViewFragment month = shown(calendar, CalendarGroupMonthViewFragment.class);
		ZCReport report = ZOHOCreator.getCurrentView();
		assertTrue(onDate(report, due.getTime()).containsAll(Arrays.asList("Clean filters", "Check pressure")));
		// the month shows its title and days; that day's cell lists its jobs under the month
		layout(calendar);
		View view = month.getFragmentView();
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date()), ((android.widget.TextView) view.findViewById(R.id.titleCal)).getText().toString());
		android.widget.GridView grid = (android.widget.GridView) view.findViewById(R.id.gridview);
		List<String> days = ((com.examples.android.calendar.CalendarAdapter) grid.getAdapter()).getDayString();
		// a dot under the days with jobs only
		for (int i = 0; i < days.size(); i++) {
			boolean jobs = !onDate(report, new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(days.get(i))).isEmpty();
			assertEquals(days.get(i), jobs, grid.getAdapter().getView(i, null, grid).findViewById(R.id.eventIndicat).getVisibility() == View.VISIBLE);
		}
		// the footer's total reads upright: its label is turned as its bar is
		View total = calendar.getWindow().getDecorView().findViewWithTag("records_count_textview");
		assertEquals(0, (total.getRotation() + ((View) total.getParent()).getRotation()) % 360, 0);
		List<String> listed = tapDay(calendar, view, due);
		assertTrue(listed.toString(), listed.containsAll(Arrays.asList("Clean filters", "Check pressure")));
		Calendar empty = Calendar.getInstance();
		empty.set(Calendar.DAY_OF_MONTH, 1);
		while (!onDate(report, empty.getTime()).isEmpty()) {
			empty.add(Calendar.DATE, 1);
		}
		List<String> none = tapDay(calendar, view, empty);
		// only the tapped day's jobs of the month; none for a day without jobs
		for (ZCRecord record : report.getRecords()) {
			assertEquals(record.getEventTitle(), onDate(report, due.getTime()).contains(record.getEventTitle()), listed.contains(record.getEventTitle()));
			assertTrue(record.getEventTitle(), !none.contains(record.getEventTitle()));
		}

		// the month is changed on the title's date picker
		assertTrue(month.getFragmentView().findViewById(R.id.titleCalDisp).performClick());
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		picker.updateDate(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH), 15);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(calendar);
		assertEquals(Arrays.asList("Annual inspection"), onDate(ZOHOCreator.getCurrentView(), nextMonth.getTime()));
		// the < arrow shows this month again, the > arrow the next with its job
		assertTrue(view.findViewById(R.id.previousMnth).performClick());
		host.settle(calendar);
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date()), ((android.widget.TextView) view.findViewById(R.id.titleCal)).getText().toString());
		assertEquals(new ArrayList<String>(), onDate(ZOHOCreator.getCurrentView(), nextMonth.getTime()));
		assertTrue(view.findViewById(R.id.nextMnth).performClick());
		host.settle(calendar);
		layout(calendar);
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(nextMonth.getTime()), ((android.widget.TextView) view.findViewById(R.id.titleCal)).getText().toString());
		assertTrue(AppStart.texts(view.findViewById(R.id.listview_layout_for_ungrouped_calendar)).contains("Annual inspection"));
		// two months back there are no jobs: the month still shows its days
		for (int i = 0; i < 3; i++) {
			assertTrue(view.findViewById(R.id.previousMnth).performClick());
			host.settle(calendar);
		}
		layout(calendar);
		assertTrue(ZOHOCreator.getCurrentView().getRecords().isEmpty());
		assertTrue(view.findViewById(R.id.gridview).isShown());
	}

	@Test
	public void calendarMonthShowsEachDateUnderItsWeekdayAndHighlightsTodaysName() throws Exception {
		// a job today and one three days off (another weekday column, the same month)
		Calendar today = Calendar.getInstance();
		Calendar other = (Calendar) today.clone();
		other.add(Calendar.DATE, today.get(Calendar.DAY_OF_MONTH) <= 15 ? 3 : -3);
		Activity dashboard = dashboard();
		addJob("Test smoke alarms", today);
		addJob("Bleed radiators", other);
		Activity calendar = open(dashboard, "Job Calendar");
		layout(calendar);
		host.show(calendar.getWindow().getDecorView(), "JobCalendarWeekdays", "Job Calendar", true);
		View view = shown(calendar, CalendarGroupMonthViewFragment.class).getFragmentView();
		android.widget.GridView grid = (android.widget.GridView) view.findViewById(R.id.gridview);
		android.view.ViewGroup names = (android.view.ViewGroup) ((android.view.ViewGroup) view.findViewById(R.id.gridview_month)).getChildAt(0);
		for (Calendar date : Arrays.asList(today, other)) {
			// the date's cell (with its job's dot) stands under the name of its own weekday
			int cell = ((com.examples.android.calendar.CalendarAdapter) grid.getAdapter()).getDayString().indexOf(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime()));
			assertEquals(View.VISIBLE, grid.getAdapter().getView(cell, null, grid).findViewById(R.id.eventIndicat).getVisibility());
			assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(date.getTime()), ((android.widget.TextView) names.getChildAt(cell % 7)).getText().toString());
			// today's name alone is in the theme colour
			assertEquals(date == today, ((android.widget.TextView) names.getChildAt(cell % 7)).getCurrentTextColor() == ixlebex.techlantic.MobileUtil.getThemeColor(calendar));
		}
	}

	/** Job Map, on a device with Play services: the map centres on the report's location and loads its records a moment later. */
	private Activity openMap() throws Exception {
		return openMap(dashboard());
	}

	private Activity openMap(Activity dashboard) throws Exception {
		android.content.pm.PackageInfo playServices = new android.content.pm.PackageInfo();
		playServices.packageName = "com.google.android.gms";
		playServices.applicationInfo = new android.content.pm.ApplicationInfo();
		playServices.applicationInfo.packageName = playServices.packageName;
		playServices.applicationInfo.enabled = true;
		shadowOf(host.app.getPackageManager()).installPackage(playServices);
		Activity screen = open(dashboard, "Job Map");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		host.settle(screen);
		return screen;
	}

	/** The month's cell of the day tapped: the texts of the list under the month. */
	private static List<String> tapDay(Activity calendar, View month, Calendar day) {
		android.widget.GridView grid = (android.widget.GridView) month.findViewById(R.id.gridview);
		int cell = ((com.examples.android.calendar.CalendarAdapter) grid.getAdapter()).getDayString().indexOf(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
		assertTrue(grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0));
		layout(calendar);
		return AppStart.texts(month.findViewById(R.id.listview_layout_for_ungrouped_calendar));
	}

	private static List<Long> ids(ZCKanbanColumn column) {
		List<Long> ids = new ArrayList<>();
		for (ZCRecord record : column.getRecords()) {
			ids.add(record.getRecordId());
		}
		return ids;
	}

	@Test
	public void kanbanGroupsByStatusAndADragUpdatesTheServer() throws Exception {
		Activity board = open("Job Board");
		KanbanViewFragment kanban = shown(board, KanbanViewFragment.class);
		ZCReport report = kanban.getZCView();
		List<String> titles = new ArrayList<>();
		for (ZCKanbanColumn column : report.getKanbanColumns()) {
			titles.add(column.getKanbanColumntitle());
		}
		assertEquals(Arrays.asList("Open", "In Progress", "Done"), titles);
		KanbanColumnFragment open = shown(board, KanbanColumnFragment.class);
		assertEquals("Open", open.getKanbanGroupTitle());
		// the board as drawn on a 480x800 screen; long press the first card, move over the Done column and let go
		View decor = board.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		android.widget.ListView list = open.getListView();
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, list.getHeaderViewsCount(), 0));
		ZCRecord dragged = open.getSelectedRecordForDrag();
		AppStart.findAll(board.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).get(0).setCurrentItem(2, false);
		KanbanView view = AppStart.findAll(board.getWindow().getDecorView(), KanbanView.class).get(0);
		view.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 200, 600, 0));
		host.settle(board);
		String stored = ZOHOCreator.postURL(ZCURL.getCreatorServerURL() + "/mobileapi/v2/demo/field_service/form/Job/record/" + dragged.getRecordId(), new ArrayList<com.zoho.creator.framework.utils.BasicNameValuePair>());
		assertTrue(stored, stored.contains("\"Status\":\"Done\""));
		// the board shows the card under Done and no longer under Open
		assertTrue(ids(report.getKanbanColumns().get(2)).contains(dragged.getRecordId()));
		assertTrue(!ids(report.getKanbanColumns().get(0)).contains(dragged.getRecordId()));
	}

	@Test
	public void kanbanColumnLoadsItsNextRecordsWhenScrolledToItsEnd() throws Exception {
		Activity dashboard = dashboard();
		// 25 more open jobs: the Open column now holds more than a page (20)
		for (int i = 1; i <= 25; i++) {
			postJob("{\"Title\":\"Added job " + i + "\",\"Status\":\"Open\"}");
		}
		Activity board = open(dashboard, "Job Board");
		KanbanColumnFragment open = shown(board, KanbanColumnFragment.class);
		ZCKanbanColumn column = shown(board, KanbanViewFragment.class).getZCView().getKanbanColumns().get(0);
		assertEquals(20, column.getRecords().size());
		assertTrue(!column.isLastReached());
		// the column scrolled to its end fetches the rest from the server
		android.widget.ListView list = open.getListView();
		list.setSelection(list.getCount() - 1);
		View decor = board.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		host.settle(board);
		assertEquals(column.getKanbanColumnTotalRecordsCount(), column.getRecords().size());
		assertTrue(column.isLastReached());
		assertEquals(column.getRecords().size(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	/** The ⋮ of the board's card showing the title: More lists the job's actions. */
	private static void cardMenu(Activity board, String title) {
		layout(board);
		for (android.widget.ListView list : AppStart.findAll(board.getWindow().getDecorView(), android.widget.ListView.class)) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (AppStart.texts(list.getChildAt(i)).contains(title)) {
					assertTrue(list.getChildAt(i).findViewById(R.id.record_menu_dropdownlayout).performClick());
					return;
				}
			}
		}
		throw new AssertionError("no card " + title);
	}

	/** Two jobs of one's own, one Open and one In Progress: the ⋮ of the In Progress card edits (the card shows the new title) and deletes that job. */
	@Test
	public void kanbanCardMenuEditsAndDeletesItsOwnCard() throws Exception {
		Activity dashboard = dashboard();
		postJob("{\"Title\":\"Fix the gate\",\"Status\":\"Open\"}");
		postJob("{\"Title\":\"Paint the fence\",\"Status\":\"In Progress\"}");
		Activity board = open(dashboard, "Job Board");
		ZCKanbanColumn inProgress = shown(board, KanbanViewFragment.class).getZCView().getKanbanColumns().get(1);
		AppStart.findAll(board.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).get(0).setCurrentItem(1, false);
		host.settle(board);
		long id = inProgress.getRecords().stream().filter(record -> record.getValues().stream()
				.anyMatch(value -> "Paint the fence".equals(value.getValue()))).findFirst().get().getRecordId();
		// ⋮ -> Edit opens that job's form, its title in the Title field
		cardMenu(board, "Paint the fence");
		assertTrue(AppStart.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.action_more_popup_window), "Edit"));
		host.settle(board);
		org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(id, edit.intent.getLongExtra("RECORDLINKID", -1));
		Activity form = host.open(edit.intent);
		assertTrue(AppStart.findAll(form.getWindow().getDecorView(), android.widget.EditText.class).stream()
				.anyMatch(box -> "Paint the fence".contentEquals(box.getText())));
		// Update: the card shows the new title at once
		update(board, edit, form, "Paint the fence white");
		List<String> cards = AppStart.texts(board.getWindow().getDecorView());
		assertTrue(cards.toString(), cards.contains("Paint the fence white") && !cards.contains("Paint the fence"));
		assertTrue(ids(shown(board, KanbanViewFragment.class).getZCView().getKanbanColumns().get(1)).contains(id));
		// ⋮ -> Delete, confirmed: the card leaves its column and the job leaves the server
		cardMenu(board, "Paint the fence white");
		assertTrue(AppStart.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.action_more_popup_window), "Delete"));
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessagePostiveBtnTxt).performClick());
		host.settle(board);
		// the "deleted" message's OK shows the board again
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.containerOnebtnDialogMessage).performClick());
		host.settle(board);
		layout(board);
		assertTrue(!ids(shown(board, KanbanViewFragment.class).getZCView().getKanbanColumns().get(1)).contains(id));
		assertTrue(!AppStart.texts(board.getWindow().getDecorView()).contains("Paint the fence white"));
		assertTrue(AppStart.texts(board.getWindow().getDecorView()).contains("Fix the gate"));
		ZCReport jobs = ZOHOCreator.getReport(true, false, new com.zoho.creator.framework.model.components.ZCComponent("demo", "field_service", "view", "All_Jobs", "All_Jobs", -1));
		assertTrue(jobs.getRecords().stream().noneMatch(record -> record.getRecordId() == id));
	}

	@Test
	public void pivotLoadsTheReportPageTheServerBuildsFromTheRecords() throws Exception {
		Activity pivot = open("Hours by Status");
		android.webkit.WebView web = (android.webkit.WebView) shown(pivot, PivotViewFragment.class).getView().findViewById(R.id.pivot_view);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ZCURL.getCreatorServerURL() + "/mobileapi/v2/demo/field_service/pivot/Hours_By_Status"));
		java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		String html = page.next().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		// Hours summed by status: Open 3+1+2+4, In Progress 8+2, Done 5+1
		assertTrue(html, html.contains("Open 10") && html.contains("In Progress 10") && html.contains("Done 6"));
	}

	@Test
	public void mapShowsAMarkerPerRecordLocationAndATapShowsTheRecord() throws Exception {
		Activity screen = openMap();
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		GoogleMapViewFragment fragment = shown(screen, GoogleMapViewFragment.class);
		// three jobs have a site with a location, each at its own place
		assertEquals(3, fragment.getMarkersSize());
		assertEquals(3, ZOHOCreator.getCurrentView().getRecords().size());

		// a tap on the Portsmouth site lists that job alone
		com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
		((com.google.android.gms.maps.SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
		host.settle(screen);
		com.google.android.gms.maps.MapView mapView = AppStart.findAll(decor, com.google.android.gms.maps.MapView.class).get(0);
		android.graphics.Point site = map[0].getProjection().toScreenLocation(new com.google.android.gms.maps.model.LatLng(50.7989, -1.0912));
		long now = android.os.SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, site.x, site.y, 0));
		mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, site.x, site.y, 0));
		host.settle(screen);
		android.widget.ListView list = (android.widget.ListView) decor.findViewById(R.id.listview_slideupLayout);
		assertEquals(1, list.getAdapter().getCount());
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		String row = String.join(" | ", AppStart.texts(list));
		assertTrue(row, row.startsWith("Replace boiler valve") && row.contains("12 Harbour Road"));
		// one record there: its summary opens under the list
		shown(screen, ixlebex.techlantic.DetailViewFragment.class);
	}

	@Test
	@Config(shadows = DeviceJobsTest.StreetGeocoder.class)
	public void mapSearchKeepsTheSearchedAddressInTheRecentSearches() throws Exception {
		Activity screen = openMap();
		View decor = screen.getWindow().getDecorView();
		android.widget.ListView recent = (android.widget.ListView) decor.findViewById(R.id.lstview_recent_searches);
		// no search yet: the search bar offers no recent search
		assertTrue(decor.findViewById(R.id.searchIconLay).performClick());
		host.settle(screen);
		assertEquals(0, recent.getAdapter().getCount());
		// the street typed in, the geocoder's answer picked
		android.widget.EditText text = (android.widget.EditText) decor.findViewById(R.id.location_text);
		text.requestFocus();
		text.setText("Baker");
		android.widget.ListView found = (android.widget.ListView) decor.findViewById(R.id.lstview_location);
		for (int wait = 0; wait < 50 && found.getAdapter().getCount() == 0; wait++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		host.settle(screen);
		// the next search offers it among the recent searches
		assertTrue(decor.findViewById(R.id.searchIconLay).performClick());
		host.settle(screen);
		assertEquals(1, recent.getAdapter().getCount());
		assertTrue(String.join(" ", AppStart.texts(recent)).contains("Baker Street"));
	}

	/** The map's "+" opens the form; the job, its site picked on the map, shows as a marker on return (the map reloads on the add's code). */
	@Test
	@Config(shadows = DeviceJobsTest.StreetGeocoder.class)
	public void mapAddShowsTheNewJobAtOnce() throws Exception {
		Activity screen = openMap();
		assertTrue(AppStart.tap(screen.getWindow().getDecorView(), screen.getString(R.string.icon_add)));
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		Activity form = host.open(started.intent);
		FormJobsTest.type(form, "Title", "Service the lift");
		// the site: on the map the user looks up the street and takes it
		for (android.widget.TextView view : AppStart.findAll(form.getWindow().getDecorView(), android.widget.TextView.class)) {
			if (form.getString(R.string.mapview_label_selectaddress).contentEquals(String.valueOf(view.getHint()))) {
				assertTrue(view.performClick());
			}
		}
		host.settle(form);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		Activity picker = host.open(pick.intent);
		assertTrue(picker.findViewById(R.id.searchIconLay).performClick());
		org.robolectric.shadows.ShadowActivity.IntentForResult find = shadowOf(picker).getNextStartedActivityForResult();
		Activity search = host.open(find.intent);
		((android.widget.EditText) search.findViewById(R.id.geo_autocomplete)).setText("Baker");
		android.widget.ListView suggestions = search.findViewById(R.id.searchList);
		for (int wait = 0; wait < 100 && !suggestions.isShown(); wait++) {
			Thread.sleep(30);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		host.settle(search);
		assertTrue(suggestions.performItemClick(suggestions.getChildAt(0), 0, suggestions.getItemIdAtPosition(0)));
		shadowOf(picker).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		host.settle(picker);
		assertTrue(picker.findViewById(R.id.mapDoneButton).performClick());
		shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		host.settle(form);
		FormJobsTest.press(form, "Submit");
		host.settle(form);
		shadowOf(screen).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		host.settle(screen);
		assertEquals(4, shown(screen, GoogleMapViewFragment.class).getMarkersSize());
		assertTrue(ZOHOCreator.getCurrentView().getRecords().stream().anyMatch(record -> record.getValues().stream()
				.anyMatch(value -> "Service the lift".equals(value.getValue()))));
	}

	/** A map row's ⋮, Edit: the form started for the row's record (its result goes back to the map). */
	private org.robolectric.shadows.ShadowActivity.IntentForResult editFromRowMenu(Activity screen, String title) throws Exception {
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.listview_slideupLayout);
		List<ZCRecord> records = MobileUtil.getRecords(ZOHOCreator.getCurrentView());
		int position = records.indexOf(records.stream().filter(record -> record.getValues().stream().anyMatch(value -> title.equals(value.getValue()))).findFirst().get());
		assertTrue(list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition()).findViewById(R.id.record_menu_dropdownlayout).performClick());
		assertTrue(AppStart.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.action_more_popup_window), "Edit"));
		host.settle(screen);
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** The edit form's Title set and Update pressed; its result handed back to the screen that started the form. */
	private void update(Activity screen, org.robolectric.shadows.ShadowActivity.IntentForResult edit, Activity form, String title) throws Exception {
		FormJobsTest.type(form, "Title", title);
		FormJobsTest.press(form, "Update");
		host.settle(form);
		shadowOf(screen).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		host.settle(screen);
		layout(screen);
	}

	/** A job of one's own on the map: its row's ⋮, Edit, Update shows the new title in the list at once; an empty Title is refused. */
	@Test
	public void mapRowEditShowsTheNewTitleAtOnce() throws Exception {
		Activity dashboard = dashboard();
		postJob("{\"Title\":\"Clear gutters\",\"Site\":{\"address_line_1\":\"3 Quay Street\",\"district_city\":\"Bath\",\"latitude\":\"51.3811\",\"longitude\":\"-2.3590\"}}");
		Activity screen = openMap(dashboard);
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.listview_slideupLayout);
		org.robolectric.shadows.ShadowActivity.IntentForResult edit = editFromRowMenu(screen, "Clear gutters");
		Activity form = host.open(edit.intent);
		update(screen, edit, form, "Clear and seal gutters");
		assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Clear and seal gutters"));
		assertTrue(!AppStart.texts(list).contains("Clear gutters"));
		// an empty Title: the form says it is needed and stays; backed out of, the row keeps its title
		edit = editFromRowMenu(screen, "Clear and seal gutters");
		form = host.open(edit.intent);
		FormJobsTest.type(form, "Title", "");
		FormJobsTest.press(form, "Update");
		host.settle(form);
		assertTrue(AppStart.texts(form.getWindow().getDecorView()).contains(form.getString(R.string.form_error_mandatoryfield, "Title")));
		assertTrue(!form.isFinishing());
		form.onBackPressed();
		host.settle(form);
		shadowOf(screen).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		host.settle(screen);
		layout(screen);
		assertTrue(AppStart.texts(list).contains("Clear and seal gutters"));
	}

	/** The calendar's view menu (the icon at the header's end): the entry at the position. */
	private void pickView(Activity calendar, View fragmentView, int position) throws Exception {
		assertTrue(fragmentView.findViewById(R.id.inlineview_moreicon).performClick());
		android.widget.ListView items = (android.widget.ListView) shadowOf(host.app).getLatestPopupWindow()
				.getContentView().findViewById(R.id.action_more_popup_window);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		host.settle(calendar);
	}

	private static void layout(Activity screen) {
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** A finger down at the point and, held for the time, up again. */
	private void press(Activity screen, View view, float x, float y, long heldMs) throws Exception {
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(heldMs));
		layout(screen);
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + heldMs, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
	}

	private static long recordId(String title) {
		long id = -1;
		for (ZCRecord record : ZOHOCreator.getCurrentView().getRecords()) {
			id = title.equals(record.getEventTitle()) ? record.getRecordId() : id;
		}
		return id;
	}

	@Test
	public void calendarDayViewPlacesRecordsAtTheirTimesAndItsPressesOpenTheirScreens() throws Exception {
		// a calendar on the jobs' start times that opens on today's day view; today a job starts at 08:30
		Activity calendar = open("Job Schedule");
		shown(calendar, ixlebex.techlantic.CalendarGroupDayViewFragment.class);
		layout(calendar);
		com.alamkanak.weekview.WeekView day = AppStart.findAll(calendar.getWindow().getDecorView(), com.alamkanak.weekview.WeekView.class).get(0);
		float x = day.getHeaderColumnWidth() + 4, hour = day.getHourHeight(), top = day.getTopTimeLineY();
		// the > arrow shows tomorrow, where a tap at 09:15 opens its 09:00 job; the < arrow shows today again
		View header = calendar.findViewById(R.id.headerMenuLayout_groupDay);
		assertTrue(header.findViewById(R.id.nextMnth).performClick());
		host.settle(calendar);
		press(calendar, day, x, top + hour * 9.25f, 50);
		host.settle(calendar);
		assertEquals(recordId("Replace boiler valve"), host.nextStarted().getLongExtra("RECID", -1));
		assertTrue(header.findViewById(R.id.previousMnth).performClick());
		host.settle(calendar);
		layout(calendar);
		assertTrue(AppStart.texts(calendar.getWindow().getDecorView()).contains(new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(new Date())));
		long rewire = recordId("Rewire kitchen");

		// a tap at 08:45 opens that job's summary
		press(calendar, day, x, top + hour * 8.75f, 50);
		host.settle(calendar);
		Intent opened = host.nextStarted();
		assertEquals(ixlebex.techlantic.DetailViewListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(rewire, opened.getLongExtra("RECID", -1));
		// a long press there opens it in the form to edit
		press(calendar, day, x, top + hour * 8.75f, 800);
		host.settle(calendar);
		opened = host.nextStarted();
		assertEquals(ixlebex.techlantic.FormActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(rewire, opened.getLongExtra("RECORDLINKID", -1));
		// a long press on the empty 14:15 (frames drawn while held, as on a device) opens a new job at 14:00
		press(calendar, day, x, top + hour * 14.25f, 800);
		host.settle(calendar);
		opened = host.nextStarted();
		assertEquals(2, opened.getIntExtra("FORM_ENTRY_TYPE", -1));
		String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
		assertEquals(today + " 14:00:00", opened.getStringExtra("CAL_SELECTED_STARTDATE"));
		// the calendar has no end field: the form's start time is the half hour's start
		Activity form = host.open(opened);
		assertEquals(today + " 14:00:00", ZOHOCreator.getCurrentForm().getField("Start_Time").getRecordValue().getValue());
		// the job saved there shows in the reloaded day view: a tap at 14:15 opens it
		FormJobsTest.type(form, "Title", "Bleed radiators");
		FormJobsTest.press(form, "Submit");
		host.settle(form);
		shadowOf(calendar).receiveResult(opened, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		host.settle(calendar);
		layout(calendar);
		press(calendar, day, x, top + hour * 14.25f, 50);
		host.settle(calendar);
		assertEquals(recordId("Bleed radiators"), host.nextStarted().getLongExtra("RECID", -1));
	}

	@Test
	public void calendarWeekViewShowsEachRecordOnItsDayAndATapOpensIt() throws Exception {
		Activity calendar = open("Job Week");
		View week = shown(calendar, ixlebex.techlantic.CalendarGroupWeekViewFragment.class).getFragmentView();
		// jobs on the first day of this week and today; one on the last day of next week: the > arrow shows that week with it, the < arrow this week again
		Calendar last = Calendar.getInstance();
		addJob("Gutter check", last);
		int back = ZOHOCreator.getCurrentView().getWeekStartsOnValue() + 1 - last.get(Calendar.DAY_OF_WEEK);
		last.add(Calendar.DATE, back > 0 ? back - 7 : back);
		addJob("Meter reading", last);
		last.add(Calendar.DATE, 13);
		addJob("Annual inspection", last);
		String thisWeek = ((android.widget.TextView) week.findViewById(R.id.titleCal)).getText().toString();
		assertTrue(week.findViewById(R.id.nextMnth).performClick());
		host.settle(calendar);
		layout(calendar);
		assertTrue(AppStart.texts(week).contains("Annual inspection"));
		assertTrue(week.findViewById(R.id.previousMnth).performClick());
		host.settle(calendar);
		layout(calendar);
		assertEquals(thisWeek, ((android.widget.TextView) week.findViewById(R.id.titleCal)).getText().toString());
		assertTrue(!AppStart.texts(week).contains("Annual inspection"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		java.util.Map<Long, String> due = new java.util.HashMap<>();
		for (ZCRecord record : ZOHOCreator.getCurrentView().getRecords()) {
			due.put(record.getRecordId(), day.format(record.getStartTime()));
		}
		// a chip per record of the week, in the cell of its due date ("Recid_<id>_<group>_<date>")
		List<android.widget.TextView> chips = new ArrayList<>();
		for (android.widget.TextView view : AppStart.findAll(calendar.getWindow().getDecorView(), android.widget.TextView.class)) {
			if (view.getTag() instanceof String && ((String) view.getTag()).startsWith("Recid_")) {
				String[] tag = ((String) view.getTag()).split("_");
				assertEquals(view.getText().toString(), due.get(Long.parseLong(tag[1])), tag[3]);
				chips.add(view);
			}
		}
		assertTrue(chips.size() >= 2);
		assertTrue(chips.get(0).performClick());
		host.settle(calendar);
		Intent opened = host.nextStarted();
		assertEquals(ixlebex.techlantic.DetailViewListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(((String) chips.get(0).getTag()).split("_")[1], Long.toString(opened.getLongExtra("RECID", -1)));
	}

	/** The week's chips ("Recid_<id>_<group>_<date>"), each as its title and its cell's date (yyyy-MM-dd). */
	private static List<String> chips(Activity calendar) {
		layout(calendar);
		List<String> chips = new ArrayList<>();
		for (android.widget.TextView view : AppStart.findAll(calendar.getWindow().getDecorView(), android.widget.TextView.class)) {
			if (view.getTag() instanceof String && ((String) view.getTag()).startsWith("Recid_")) {
				chips.add(view.getText() + " " + ((String) view.getTag()).split("_")[3]);
			}
		}
		return chips;
	}

	@Test
	public void calendarWeekAcrossAMonthsEndShowsAndCountsTheJobsOfBothMonths() throws Exception {
		Activity calendar = open("Job Week");
		View week = shown(calendar, ixlebex.techlantic.CalendarGroupWeekViewFragment.class).getFragmentView();
		// the week of the next month's 1st (the month after's when that 1st starts a week): a job on the 1st and one the day before
		Calendar first = Calendar.getInstance();
		do {
			first.set(Calendar.DAY_OF_MONTH, 1);
			first.add(Calendar.MONTH, 1);
		} while (first.get(Calendar.DAY_OF_WEEK) == ZOHOCreator.getCurrentView().getWeekStartsOnValue() + 1);
		Calendar last = (Calendar) first.clone();
		last.add(Calendar.DATE, -1);
		addJob("Year-end audit", last);
		addJob("Meter reading", first);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		List<String> both = Arrays.asList("Year-end audit " + day.format(last.getTime()), "Meter reading " + day.format(first.getTime()));
		String total = calendar.getString(R.string.ui_label_totalrecords) + ": ";
		// the > arrow up to that week: both jobs show on their days, and the footer counts every job shown
		for (int i = 0; i < 12 && !chips(calendar).contains(both.get(1)); i++) {
			assertTrue(week.findViewById(R.id.nextMnth).performClick());
			host.settle(calendar);
		}
		List<String> shown = chips(calendar);
		assertTrue(shown.toString(), shown.containsAll(both));
		assertEquals(total + shown.size(), ((android.widget.TextView) calendar.getWindow().getDecorView().findViewWithTag("records_count_textview")).getText().toString());
		// a week back, then the title's date picker on the day before the 1st: the same week and count
		assertTrue(week.findViewById(R.id.previousMnth).performClick());
		host.settle(calendar);
		assertTrue(week.findViewById(R.id.titleCalDisp).performClick());
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		picker.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(calendar);
		assertEquals(shown, chips(calendar));
		assertEquals(total + shown.size(), ((android.widget.TextView) calendar.getWindow().getDecorView().findViewWithTag("records_count_textview")).getText().toString());
	}

	/**
	 * The board's Add record opens the form for the board's activity, which hands each result to the board
	 * itself: a request of the board fragment's own (its code shifted by FragmentActivity) would reach it twice.
	 * The add's code (15) is the one the board reloads on: its columns show the server's cards, the new job among them.
	 */
	@Test
	public void kanbanAddRecordOpensTheFormForTheBoardsActivityAndShowsTheJob() throws Exception {
		Activity board = open("Job Board");
		android.view.MenuItem add = shadowOf(board).getOptionsMenu().findItem(15);
		assertEquals("Add record", add.getTitle().toString());
		assertTrue(board.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, add));
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(15, started.requestCode);
		Activity form = host.open(started.intent);
		FormJobsTest.type(form, "Title", "Service the lift");
		FormJobsTest.press(form, "Submit");
		host.settle(form);
		assertTrue(form.isFinishing());
		shadowOf(board).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		host.settle(board);
		// the Open column, loaded again from the server, shows the new job
		layout(board);
		assertEquals(5, shown(board, KanbanViewFragment.class).getZCView().getKanbanColumns().get(0).getRecords().size());
		assertTrue(AppStart.texts(shown(board, KanbanColumnFragment.class).getListView()).contains("Service the lift"));
	}
}
