/*
 * Robolectric tests that walk from SplashScreen through sign-in and the choice of application to
 * the Field Service dashboard, open a report and then act as the user does: taps, swipes, pulls
 * and criteria screens. Each test checks both the records that ZOHOCreator's current view holds
 * and the texts on screen. Activities the app starts are pulled from the application shadow and
 * opened through host. Results from criteria, form and history screens are handed back with
 * receiveResult, because Robolectric does not deliver them. The criteriaIntent field links
 * criteria, which sets it, to apply and the history test, which return results against it.
 */
package ixlebex.techlantic.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZCURL;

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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.DetailViewListActivity;
import ixlebex.techlantic.ListReportActivity;
import ixlebex.techlantic.ListReportFragment;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.R;
import ixlebex.techlantic.SplashScreen;
import ixlebex.techlantic.TableViewFragment;
import ixlebex.techlantic.ZohoCreatorDashBoardActivity;
import ixlebex.techlantic.ZohoCreatorLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report jobs (list, table, detail, record actions, search, sort, group, filter), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ReportJobsTest {

	/**
	 * A fresh host for each test, since JUnit makes one instance per test method.
	 */
	private final AppStart host = new AppStart();

	@Before
	public void startServer() throws Exception {
		// Paired with stopServer after every test, so each test starts against the server that
		// host starts for it.
		host.startOwnServer();
	}

	@After
	public void stopServer() {
		host.stopServer();
	}

	@Test
	public void listReportShowsTheRecordsInTheReportsOrder() throws Exception {
		Activity list = open("All Jobs");
		assertTrue(list instanceof ListReportActivity);
		shown(list, ListReportFragment.class);
		List<String> titles = titles(ZOHOCreator.getCurrentView());
		// The seeded All Jobs report holds eight records; several later counts are derived from
		// this number.
		assertEquals(8, titles.size());
		// sorted by due date: the one done ten days ago comes first
		assertEquals("Replace door lock", titles.get(0));
		assertTrue(shows(list, "Replace door lock"));
	}

	@Test
	public void tappingARecordOpensItsDetailView() throws Exception {
		// The inner open reaches the list from the dashboard; the outer one taps a record's title
		// on that list.
		Activity detail = open(open("All Jobs"), "Rewire kitchen");
		assertTrue(detail instanceof DetailViewListActivity);
		// the record's fields, label and value a row
		assertTrue(shows(detail, "Hourly rate"));
		assertTrue(shows(detail, "Rewire kitchen"));
		// the title shows what the screen sets, no stray commas
		assertFalse(AppStart.texts(detail.findViewById(R.id.customToolbarTitleLayout)).contains(","));
	}

	@Test
	public void tableReportShowsAHeaderRowAndTheRecordsInColumnOrder() throws Exception {
		Activity table = open("Job Table");
		shown(table, TableViewFragment.class);
		List<String> titles = titles(ZOHOCreator.getCurrentView());
		// sorted by job number
		assertEquals("Replace boiler valve", titles.get(0));
		assertTrue(shows(table, "Customer email"));
		assertTrue(shows(table, "Fix leaking tap"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// The dashboard is reached before the jobs are added, so sign-in has set up the server
		// address that addJob posts to.
		Activity dashboard = dashboard();
		addJobs(50);
		Activity list = open(dashboard, "All Jobs");
		ZCReport report = ZOHOCreator.getCurrentView();
		// a page is 50 records
		assertEquals(50, MobileUtil.getRecords(report).size());
		assertFalse(shows(list, "Added job 50"));
		SwipeMenuListView rows = AppStart.findAll(list.getWindow().getDecorView(), SwipeMenuListView.class).get(0);
		// Selecting the last row reaches the end of the list, which loads the next page: 50 plus
		// the remaining 8 gives 58, and the report marks its last record reached.
		rows.setSelection(rows.getCount() - 1);
		host.settle(list);
		assertEquals(58, MobileUtil.getRecords(report).size());
		assertTrue(report.isLastReached());
		// The second selection scrolls to the new last rows, so the rows from the second page are
		// bound and shown.
		rows.setSelection(rows.getCount() - 1);
		host.settle(list);
		assertTrue(shows(list, "Added job 50"));
	}

	@Test
	public void pullingTheListDownReloadsIt() throws Exception {
		Activity dashboard = dashboard();
		Activity list = open(dashboard, "All Jobs");
		assertFalse(shows(list, "Added job 1"));
		addJobs(1);
		// One record added after the list was loaded; only the pull makes the list show it, so the
		// count goes from 8 to 9.
		pullDown(AppStart.findAll(list.getWindow().getDecorView(), SwipeRefreshLayout.class).get(0), list);
		assertEquals(9, MobileUtil.getRecords(ZOHOCreator.getCurrentView()).size());
		assertTrue(shows(list, "Added job 1"));
	}

	@Test
	public void groupingTheListShowsAHeaderForEachGroup() throws Exception {
		Activity list = open("All Jobs");
		choose(list, R.string.icon_groupby, "Status", "Ascending");
		ZCReport report = ZOHOCreator.getCurrentView();
		// Three status groups, the first being Done because the order chosen is ascending.
		assertEquals(3, report.getGroups().size());
		assertEquals("Done", report.getGroups().get(0).getGroupHeaderValues().get(0));
		// within a group, by due date: the lock was done before the hallway
		assertEquals("Replace door lock", titles(report).get(0));
		assertTrue(shows(list, "In Progress"));
	}

	@Test
	public void sortingTheListReloadsItInTheChosenOrder() throws Exception {
		Activity list = open("All Jobs");
		// the report's own order, by due date, turned round
		choose(list, R.string.icon_sort, "Due date", "Descending");
		List<String> titles = titles(ZOHOCreator.getCurrentView());
		// reloaded once: each record once
		assertEquals(8, titles.size());
		assertEquals("Service heat pump", titles.get(0));
		assertEquals("Replace door lock", titles.get(titles.size() - 1));
	}

	@Test
	public void sortingTheTableByAColumnReloadsIt() throws Exception {
		Activity table = open("Job Table");
		choose(table, R.string.icon_sort, "Job number", "Descending");
		assertEquals("Fit outdoor light", titles(ZOHOCreator.getCurrentView()).get(0));
		assertTrue(shows(table, "Fit outdoor light"));
	}

	@Test
	public void addingFromTheTablesMoreMenuShowsTheNewJobAtOnce() throws Exception {
		Activity table = open("Job Table");
		addFromMenu(table, "Service the lift");
		assertEquals(9, titles(ZOHOCreator.getCurrentView()).size());
		// the new job's row is the last: the user scrolls down to it
		android.support.v7.widget.RecyclerView rows = AppStart.findAll(table.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class).get(0);
		rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
		host.settle(table);
		assertTrue(shows(table, "Service the lift"));
	}

	@Test
	public void deletingARecordFromItsMenuRemovesItOnTheServer() throws Exception {
		Activity list = open("All Jobs");
		// A drag of 300 to the left uncovers the row's right-hand menu, which holds Delete and
		// Duplicate.
		swipe(list, "Paint hallway", -300);
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Delete"));
		confirm(list);
		acknowledge(list);
		// Eight seeded records less the deleted one leaves 7, counted on the server.
		assertEquals(7, ZOHOCreator.getRecordsCountForReport(ZOHOCreator.getCurrentView(), true));
		assertFalse(titles(ZOHOCreator.getCurrentView()).contains("Paint hallway"));
		assertFalse(shows(list, "Paint hallway"));
	}

	@Test
	public void rowsKeepTheirSwipeMenusAfterTheReloadThatFollowsAnAdd() throws Exception {
		Activity list = open("All Jobs");
		addFromMenu(list, "Service the lift");
		assertTrue(titles(ZOHOCreator.getCurrentView()).contains("Service the lift"));
		// the reloaded rows still open their menus: Edit on the left, Delete on the right
		swipe(list, "Paint hallway", 300);
		assertTrue(shows(list, "Edit"));
		// Two left drags in a row: the first may only close the Edit menu that the right drag
		// opened, and the second opens the Delete menu.
		swipe(list, "Paint hallway", -300);
		swipe(list, "Paint hallway", -300);
		assertTrue(shows(list, "Delete"));
	}

	@Test
	public void duplicatingARecordAddsACopyOnTheServer() throws Exception {
		Activity list = open("All Jobs");
		swipe(list, "Paint hallway", -300);
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Duplicate"));
		confirm(list);
		acknowledge(list);
		assertEquals(9, ZOHOCreator.getRecordsCountForReport(ZOHOCreator.getCurrentView(), true));
		List<String> titles = titles(ZOHOCreator.getCurrentView());
		// The copy must sit directly after the original, so the title's first and last indices
		// differ by one.
		assertEquals(titles.indexOf("Paint hallway") + 1, titles.lastIndexOf("Paint hallway"));
	}

	@Test
	public void aCustomActionChangesTheRecordOnTheServer() throws Exception {
		Activity list = open("All Jobs");
		swipe(list, "Fix leaking tap", -300);
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Mark done"));
		host.settle(list);
		acknowledge(list);
		assertEquals("Done", value(ZOHOCreator.getCurrentView(), "Fix leaking tap", "Status"));
		assertEquals("Open", value(ZOHOCreator.getCurrentView(), "Replace boiler valve", "Status"));
	}

	@Test
	public void bulkDeleteRemovesTheSelectedRecordsOnTheServer() throws Exception {
		Activity list = open("All Jobs");
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), list.getString(R.string.icon_more)));
		host.settle(list);
		assertTrue(AppStart.tap(shadowOf(host.app).getLatestPopupWindow().getContentView(), "Delete"));
		host.settle(list);
		// Delete from the more menu switches the report into bulk selection; the taps that follow
		// select rows instead of opening them.
		assertTrue(ZOHOCreator.getCurrentView().isBulkActionScreen());
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Paint hallway"));
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Fix leaking tap"));
		host.settle(list);
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), list.getString(R.string.icon_delete)));
		confirm(list);
		acknowledge(list);
		// Two selected records removed from eight leaves 6; the report also leaves bulk selection
		// afterwards.
		assertEquals(6, ZOHOCreator.getRecordsCountForReport(ZOHOCreator.getCurrentView(), true));
		List<String> titles = titles(ZOHOCreator.getCurrentView());
		assertFalse(titles.contains("Paint hallway") || titles.contains("Fix leaking tap"));
		assertFalse(ZOHOCreator.getCurrentView().isBulkActionScreen());
	}

	@Test
	public void filteringTheListShowsOnlyTheChosenValue() throws Exception {
		Activity list = open("All Jobs");
		Activity filter = criteria(list, R.string.icon_filter);
		// The filter screen lists the Status values; tapping Done keeps only the jobs with that
		// status.
		assertTrue(AppStart.tap(filter.getWindow().getDecorView(), "Done"));
		host.settle(filter);
		apply(list, filter);
		assertEquals(Arrays.asList("Replace door lock", "Paint hallway"), titles(ZOHOCreator.getCurrentView()));
		assertFalse(shows(list, "Rewire kitchen"));
	}

	@Test
	public void searchingTheListShowsTheMatchingRecords() throws Exception {
		Activity list = open("All Jobs");
		search(list, "replace");
		assertEquals(Arrays.asList("Replace door lock", "Replace boiler valve"), titles(ZOHOCreator.getCurrentView()));
	}

	@Test
	public void aSearchConditionSwitchedOffNoLongerNarrowsTheList() throws Exception {
		Activity list = open("All Jobs");
		search(list, "replace");
		// The condition's switch card is clicked instead of a new value being typed, so the search
		// condition stays but no longer narrows the report.
		changeTitleCondition(list, condition -> assertTrue(condition.findViewById(R.id.enable_disable_cardView).performClick()));
		assertTrue(titles(ZOHOCreator.getCurrentView()).contains("Rewire kitchen"));
	}

	@Test
	public void aSavedSearchIsReopenedFromItsHistory() throws Exception {
		Activity dashboard = dashboard();
		// Two jobs are added before the list opens, so each search below has its own match.
		addJob("Unblock bath drain");
		addJob("Bleed radiators");
		Activity list = open(dashboard, "All Jobs");
		search(list, "bath");
		// the condition keeps "bath" and adds "radiat"
		search(list, "radiat");
		assertEquals(Arrays.asList("Unblock bath drain", "Bleed radiators"), titles(ZOHOCreator.getCurrentView()));
		// the search screen opens again, now with its history button; the older entry is picked
		Activity search = criteria(list, R.string.icon_report_searchby, 1);
		assertTrue(search.findViewById(R.id.floating_icon_textview).performClick());
		host.settle(search);
		Intent historyIntent = next();
		Activity history = host.open(historyIntent);
		assertTrue(AppStart.tap(history.getWindow().getDecorView(), "Title contains bath"));
		host.settle(history);
		Intent detailIntent = next();
		Activity detail = host.open(detailIntent);
		assertTrue(shows(detail, "Title"));
		assertTrue(shows(detail, "bath"));
		assertTrue(AppStart.tap(detail.getWindow().getDecorView(), "APPLY"));
		host.settle(detail);
		// Results pass back down the chain in reverse order of opening: detail to history, history
		// to search, then search to the list.
		shadowOf(history).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		host.settle(history);
		shadowOf(search).receiveResult(historyIntent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		host.settle(search);
		assertTrue(search.isFinishing());
		shadowOf(list).receiveResult(criteriaIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		host.settle(list);
		// Only the older entry, bath, is applied, so just one title remains.
		assertEquals(Arrays.asList("Unblock bath drain"), titles(ZOHOCreator.getCurrentView()));
	}

	@Test
	public void aCustomFilterChosenShowsOnlyItsRecords() throws Exception {
		Activity list = open("All Jobs");
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), list.getString(R.string.icon_more)));
		host.settle(list);
		assertTrue(AppStart.tap(shadowOf(host.app).getLatestPopupWindow().getContentView(), "Custom filter"));
		host.settle(list);
		// The custom filter's popup replaces the more menu's popup, so the latest popup window is
		// where High priority is tapped.
		assertTrue(AppStart.tap(shadowOf(host.app).getLatestPopupWindow().getContentView(), "High priority"));
		host.settle(list);
		assertEquals(Arrays.asList("Replace boiler valve", "Rewire kitchen"), titles(ZOHOCreator.getCurrentView()));
		assertFalse(shows(list, "Fix leaking tap"));
	}

	@Test
	public void sortingByAnotherColumnOrdersTheRecordsByIt() throws Exception {
		Activity dashboard = dashboard();
		addJobs(3);
		Activity list = open(dashboard, "All Jobs");
		choose(list, R.string.icon_sort, "Title", "Ascending");
		List<String> titles = titles(ZOHOCreator.getCurrentView());
		List<String> sorted = new ArrayList<>(titles);
		// The expected order is Java's natural String order on the current titles, which the
		// server's ascending sort must match for these titles.
		java.util.Collections.sort(sorted);
		assertEquals(sorted, titles);
		choose(list, R.string.icon_sort, "Title", "Descending");
		java.util.Collections.reverse(sorted);
		assertEquals(sorted, titles(ZOHOCreator.getCurrentView()));
	}

	/** Search: the Title column, contains the text, DONE, APPLY; the report reloads. */
	private void search(Activity list, String text) throws Exception {
		// The Title condition screen's value container opens an input dialog; the text goes into
		// its first EditText and is confirmed with the positive button.
		changeTitleCondition(list, condition -> {
			assertTrue(condition.findViewById(R.id.search_value_container).performClick());
			host.settle(condition);
			android.app.Dialog input = ShadowDialog.getLatestDialog();
			AppStart.findAll(input.getWindow().getDecorView(), android.widget.EditText.class).get(0).setText(text);
			assertTrue(((android.support.v7.app.AlertDialog) input).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
			host.settle(condition);
		});
	}

	/** A change made on the search screen's condition screen for the Title column. */
	private interface ConditionChange {
		void on(Activity condition) throws Exception;
	}

	/** The Title column's condition screen: the change, DONE, APPLY; the report reloads. */
	private void changeTitleCondition(Activity list, ConditionChange change) throws Exception {
		// The search icon taken is the second one (index 1), as in the history test.
		Activity search = criteria(list, R.string.icon_report_searchby, 1);
		assertTrue(AppStart.tap(search.getWindow().getDecorView(), "Title"));
		host.settle(search);
		Intent conditionIntent = next();
		Activity condition = host.open(conditionIntent);
		// The change runs on the condition screen before DONE, so DONE carries the changed
		// condition back to the search screen.
		change.on(condition);
		assertTrue(AppStart.tap(condition.getWindow().getDecorView(), "DONE"));
		host.settle(condition);
		// The condition's result goes to the search screen, and apply then carries the search
		// screen's result to the list, which reloads.
		shadowOf(search).receiveResult(conditionIntent, shadowOf(condition).getResultCode(), shadowOf(condition).getResultIntent());
		host.settle(search);
		apply(list, search);
	}

	@Test
	public void exportingAllRecordsFetchesAFileHoldingThem() throws Exception {
		Activity list = open("All Jobs");
		String file = export(list, "Export all records");
		// Nine lines for the eight seeded records: one line more than the records.
		assertEquals(9, file.split("\n").length);
		assertTrue(file.contains("Replace door lock") && file.contains("Rewire kitchen"));
	}

	@Test
	public void exportingSelectedRecordsFetchesAFileHoldingOnlyThem() throws Exception {
		Activity list = open("All Jobs");
		assertTrue(menu(list, "Export"));
		assertTrue(AppStart.tap(shadowOf(host.app).getLatestPopupWindow().getContentView(), "Export selected records"));
		host.settle(list);
		assertTrue(ZOHOCreator.getCurrentView().isBulkActionScreen());
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Paint hallway"));
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Fix leaking tap"));
		String file = download(list, () -> AppStart.tap(list.getWindow().getDecorView(), list.getString(R.string.icon_spreadsheet)));
		// Two selected records give three lines, again one line more than the records.
		assertEquals(3, file.split("\n").length);
		assertTrue(file.contains("Paint hallway") && file.contains("Fix leaking tap"));
	}

	@Test
	@Config(shadows = {PrintFramework.class, PrintFramework.PdfPages.class})
	public void printingFromTheMenuGivesAPdfWithAPageForEachSelectedRecord() throws Exception {
		// Technicians are printed because their detail carries a related block of jobs, which the
		// page checks below look for.
		Activity list = open("All Technicians");
		assertTrue(menu(list, "Print"));
		assertTrue(ZOHOCreator.getCurrentView().isBulkActionScreen());
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Lee Morgan"));
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Rio Patel"));
		PrintFramework.adapter = null;
		// the print settings dialog's Print is taken as the host settles
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), list.getString(R.string.icon_spreadsheet)));
		host.settle(list);
		assertNotNull("nothing sent to the print framework", PrintFramework.adapter);
		// the framework lays the document out (the adapter builds its pages a second later), then writes it
		final android.print.PrintDocumentInfo[] laidOut = new android.print.PrintDocumentInfo[1];
		// the layout waits on the main thread for a related block's records: their task runs on a thread of its own
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		PrintFramework.adapter.onStart();
		android.print.PrintAttributes paper = new android.print.PrintAttributes.Builder().setMediaSize(PrintFramework.attributes.getMediaSize())
				.setResolution(new android.print.PrintAttributes.Resolution("pdf", "pdf", 300, 300)).setMinMargins(android.print.PrintAttributes.Margins.NO_MARGINS).build();
		PrintFramework.adapter.onLayout(null, paper, new android.os.CancellationSignal(), new android.print.PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(android.print.PrintDocumentInfo info, boolean changed) {
				laidOut[0] = info;
			}
		}, new android.os.Bundle());
		// Two seconds of main-looper time cover the adapter's delayed page building, so the layout
		// callback has fired before laidOut is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertNotNull("not laid out", laidOut[0]);
		java.io.File pdf = new java.io.File(list.getCacheDir(), "report.pdf");
		// left open: closing it under Robolectric needs java.io opened to it (--add-opens)
		android.os.ParcelFileDescriptor file = android.os.ParcelFileDescriptor.open(pdf, android.os.ParcelFileDescriptor.MODE_CREATE | android.os.ParcelFileDescriptor.MODE_READ_WRITE);
		// The callback is left empty; the test reads the written file instead of waiting for
		// onWriteFinished.
		PrintFramework.adapter.onWrite(new android.print.PageRange[]{android.print.PageRange.ALL_PAGES}, file, new android.os.CancellationSignal(), new android.print.PrintDocumentAdapter.WriteResultCallback() {
		});
		String text = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		// each selected record starts a page of its own, laid out from the report's detail blocks:
		// the technician's fields, then the related block's jobs
		assertEquals(2, laidOut[0].getPageCount());
		assertTrue(text.startsWith("%PDF-") && text.contains("/Count 2>>"));
		// The adapter's private printingLayout holds one child view per laid-out page; children 0
		// and 1 are the two technicians' pages.
		android.widget.LinearLayout pages = org.robolectric.util.ReflectionHelpers.getField(PrintFramework.adapter, "printingLayout");
		List<String> lee = printed(pages.getChildAt(0)), rio = printed(pages.getChildAt(1));
		assertTrue(lee.toString(), lee.containsAll(Arrays.asList("Lee Morgan", "Replace door lock", "Fit outdoor light", "Fix leaking tap")) && !lee.contains("Rewire kitchen"));
		assertTrue(rio.toString(), rio.containsAll(Arrays.asList("Rio Patel", "Rewire kitchen", "Install ceiling fan")));
		// and drawn on the written pages: neither is a blank page
		android.graphics.Bitmap page = PrintFramework.PdfPages.written.get(0), blank = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), page.getConfig());
		blank.eraseColor(android.graphics.Color.WHITE);
		// Each written page is compared with an all-white bitmap of the same size and config; any
		// drawn pixel makes the two differ.
		assertFalse(page.sameAs(blank) || PrintFramework.PdfPages.written.get(1).sameAs(blank));
	}

	/** The texts a laid-out page holds. */
	private static List<String> printed(View page) {
		// Gathers the text of every TextView on the page, shown or not, because a laid-out page
		// need not be attached to a window.
		List<String> texts = new ArrayList<>();
		for (android.widget.TextView view : AppStart.findAll(page, android.widget.TextView.class)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	@Test
	public void turningPushOnFlipsTheMenusLabel() throws Exception {
		Activity list = open("All Jobs");
		// menu returns whether the item was found, so the label check is the tap itself: the
		// Enable item before the change, the Disable item after it.
		assertTrue(menu(list, "Enable push notification"));
		acknowledge(list);
		assertTrue(ZOHOCreator.getCurrentView().isNotificationEnabled());
		assertTrue(menu(list, "Disable push notification"));
		acknowledge(list);
		assertFalse(ZOHOCreator.getCurrentView().isNotificationEnabled());
	}

	@Test
	public void aChoicePickedInlineChangesTheRecordOnTheServer() throws Exception {
		Activity list = open("All Jobs");
		// A drag of 600 to the left, twice the 300 used for Delete, before Set status is looked
		// for.
		swipe(list, "Fix leaking tap", -600);
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Set status"));
		host.settle(list);
		// Set status shows its choices in a dialog; the latest dialog is where In Progress is
		// tapped.
		assertTrue(AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "In Progress"));
		host.settle(list);
		// the list loaded again from the server
		assertEquals("In Progress", value(ZOHOCreator.getCurrentView(), "Fix leaking tap", "Status"));
		assertEquals("Open", value(ZOHOCreator.getCurrentView(), "Replace boiler valve", "Status"));
	}

	@Test
	public void anEditedTitleShowsInTheList() throws Exception {
		Activity list = open("All Jobs");
		swipe(list, "Fix leaking tap", 300);
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Edit"));
		host.settle(list);
		// The form helper from PageJobsTest opens the edit form, changes Title and hands the
		// result back to the list.
		PageJobsTest.form(host, list, "Title", "Fix leaking kitchen tap", "Update");
		assertTrue(shows(list, "Fix leaking kitchen tap"));
		assertFalse(shows(list, "Fix leaking tap"));
	}

	@Test
	public void anActionTheDetailScreenHandsOnRunsOnce() throws Exception {
		Activity detail = open(open("All Jobs"), "Rewire kitchen");
		// copy is not the detail screen's own: it goes on to the app's action handling, once
		ixlebex.techlantic.DetailViewListFragment summary = shown(detail, ixlebex.techlantic.DetailViewListFragment.class);
		assertFalse(summary.executeAction(new com.zoho.creator.framework.model.components.report.ZCAction(
				com.zoho.creator.framework.model.components.report.ZCActionType.COPY, "Copy", "11")));
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) host.app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// The copy reached the app's action handling, which left a primary clip on the clipboard.
		assertTrue(clipboard.hasPrimaryClip());
	}

	// ---- the way there ----

	/** From the report's more menu, Export, then the choice: the file the download manager fetches. */
	private String export(Activity list, String choice) throws Exception {
		assertTrue(menu(list, "Export"));
		return download(list, () -> AppStart.tap(shadowOf(host.app).getLatestPopupWindow().getContentView(), choice));
	}

	/** More -> Add, the title typed in, Submit; the form's result goes back to the report screen. */
	private void addFromMenu(Activity screen, String title) throws Exception {
		// menu's return value is asserted, so a missing Add item stops the test before a form is
		// looked for.
		assertTrue(menu(screen, "Add"));
		PageJobsTest.form(host, screen, "Title", title, "Submit");
	}

	/** The report's more menu, the item tapped. */
	private boolean menu(Activity list, String item) throws Exception {
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), list.getString(R.string.icon_more)));
		host.settle(list);
		boolean tapped = AppStart.tap(shadowOf(host.app).getLatestPopupWindow().getContentView(), item);
		host.settle(list);
		return tapped;
	}

	/** The user's step starts a download: the download manager (the host) fetches the request's address. */
	private String download(Activity list, java.util.concurrent.Callable<Boolean> step) throws Exception {
		android.app.DownloadManager downloads = (android.app.DownloadManager) host.app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		int before = shadowOf(downloads).getRequestCount();
		assertTrue(step.call());
		host.settle(list);
		assertEquals("no download started", before + 1, shadowOf(downloads).getRequestCount());
		// getRequest(before) is the one request added by the step, since the count rose by exactly
		// one.
		String uri = shadowOf(shadowOf(downloads).getRequest(before)).getUri().toString();
		return new String(new java.net.URL(uri).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The value of a field of the record with the title, as the report holds it. */
	private static String value(ZCReport report, String title, String field) {
		for (ZCRecord record : MobileUtil.getRecords(report)) {
			String found = null, wanted = null;
			for (ZCRecordValue value : record.getValues()) {
				found = "Title".equals(value.getField().getFieldName()) ? value.getValue() : found;
				wanted = field.equals(value.getField().getFieldName()) ? value.getValue() : wanted;
			}
			if (title.equals(found)) {
				return wanted;
			}
		}
		return null;
	}

	private void swipe(Activity list, String record, int dx) throws Exception {
		swipe(host, list, record, dx);
	}

	/** The user's finger drags the record's row sideways by dx (to the left below zero), uncovering its menu. */
	static void swipe(AppStart host, Activity list, String record, int dx) throws Exception {
		View label = null;
		for (android.widget.TextView view : AppStart.findAll(list.getWindow().getDecorView(), android.widget.TextView.class)) {
			label = label == null && view.isShown() && record.contentEquals(view.getText()) ? view : label;
		}
		assertNotNull("no row shows " + record, label);
		View row = label;
		while (!(row.getParent() instanceof SwipeMenuListView)) {
			row = (View) row.getParent();
		}
		SwipeMenuListView rows = (SwipeMenuListView) row.getParent();
		long time = SystemClock.uptimeMillis();
		float x = rows.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		rows.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 20 ms apart, each 1/10 of dx. With dx -300, x moves 30 px left per step and
		// ends 300 px left of the centre; UP follows at 240 ms.
		for (int step = 1; step <= 10; step++) {
			rows.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 240, MotionEvent.ACTION_UP, x + dx, y, 0));
		host.settle(list);
	}

	/**
	 * From the report's footer icon to the sort or group screen: the column tapped, the order
	 * picked, Apply; the screen's result goes back to the report, which reloads.
	 */
	private void choose(Activity report, int icon, String column, String order) throws Exception {
		Activity criteria = criteria(report, icon);
		assertTrue(AppStart.tap(criteria.getWindow().getDecorView(), column));
		host.settle(criteria);
		assertTrue(AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), order));
		host.settle(criteria);
		apply(report, criteria);
	}

	/** The report's footer icon tapped: the criteria screen it opens. */
	private Activity criteria(Activity report, int icon) throws Exception {
		return criteria(report, icon, 0);
	}

	/** The icon tapped is the glyph's nth; Add's icon shows the same glyph as Search's, before it. */
	private Activity criteria(Activity report, int icon, int nth) throws Exception {
		List<View> icons = new ArrayList<>();
		for (android.widget.TextView view : AppStart.findAll(report.getWindow().getDecorView(), android.widget.TextView.class)) {
			if (view.isShown() && report.getString(icon).contentEquals(view.getText())) {
				icons.add(view);
			}
		}
		View last = icons.get(nth);
		while (last != null && !last.hasOnClickListeners()) {
			last = last.getParent() instanceof View ? (View) last.getParent() : null;
		}
		assertTrue(last != null && last.performClick());
		host.settle(report);
		criteriaIntent = next();
		return host.open(criteriaIntent);
	}

	/**
	 * The intent that started the last criteria screen. Each criteria call overwrites it, so apply
	 * must hand back the result of the screen opened by the latest criteria call.
	 */
	private Intent criteriaIntent;

	/** Apply on the criteria screen; its result goes back to the report, which reloads. */
	private void apply(Activity report, Activity criteria) throws Exception {
		assertTrue(AppStart.tap(criteria.getWindow().getDecorView(), "APPLY"));
		host.settle(criteria);
		// APPLY must close the criteria screen; its result is then handed back under the intent
		// that started it.
		assertTrue(criteria.isFinishing());
		shadowOf(report).receiveResult(criteriaIntent, shadowOf(criteria).getResultCode(), shadowOf(criteria).getResultIntent());
		host.settle(report);
	}

	/** The user takes the positive button of the question the app asked. */
	private void confirm(Activity activity) throws Exception {
		// The settle before the click lets the confirmation dialog appear, so getLatestDialog
		// returns it.
		host.settle(activity);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessagePostiveBtnTxt).performClick());
		host.settle(activity);
	}

	/** The user takes note of the result the app showed (its OK button). */
	private void acknowledge(Activity activity) throws Exception {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.containerOnebtnDialogMessage).performClick());
		host.settle(activity);
	}

	/** Another user adds n jobs through the server, due a month on from today. */
	private void addJobs(int n) throws Exception {
		// Titles run from "Added job 1" to "Added job n"; n of 0 adds nothing.
		for (int i = 1; i <= n; i++) {
			addJob("Added job " + i);
		}
	}

	private void addJob(String title) throws Exception {
		// The long literal keeps the product out of int range: 30 × 24 × 3600 × 1000 is
		// 2,592,000,000, above Integer.MAX_VALUE of 2,147,483,647. The date is formatted with
		// English month names, for example 05-Mar-2025.
		String due = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("data", "{\"Title\":\"" + title + "\",\"Status\":\"Open\",\"Due_Date\":\"" + due + "\"}"));
		// The record is posted straight to the form's record endpoint, so the app under test
		// learns of it only when it loads again.
		ZOHOCreator.postURL(ZCURL.getCreatorServerURL() + "/mobileapi/v2/demo/field_service/form/Job/record", params);
	}

	/**
	 * The user's finger drags the list down from its top. The spinner then slides into place;
	 * Robolectric runs that animation but never calls View.onAnimationEnd, which Android's drawing
	 * calls and the spinner's listener waits for, so the host calls it.
	 */
	private void pullDown(SwipeRefreshLayout view, Activity activity) throws Exception {
		long time = SystemClock.uptimeMillis();
		// The drag starts 20 px below the top and moves 60 px every 20 ms, ending 600 px lower on
		// UP.
		float x = view.getWidth() / 2f, y = 20;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + step * 60, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 240, MotionEvent.ACTION_UP, x, y + 600, 0));
		// The UP alone must have started the refresh; the spinner's animation end is triggered
		// only after that.
		assertTrue("the pull started no refresh", view.isRefreshing());
		host.settle(activity);
		Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		for (int child = 0; child < view.getChildCount(); child++) {
			// The spinner child is matched by its simple class name instead of by type, and
			// onAnimationEnd is invoked on each match.
			if (view.getChildAt(child).getClass().getSimpleName().equals("CircleImageView")) {
				animationEnd.invoke(view.getChildAt(child));
			}
		}
		host.settle(activity);
	}

	/** SplashScreen, sign-in, the application list, the Field Service dashboard, then the component tapped. */
	private Activity open(String component) throws Exception {
		return open(dashboard(), component);
	}

	/** The screen the tap on the text (a component of the dashboard, a record of a list) opens. */
	private Activity open(Activity screen, String component) throws Exception {
		assertTrue("no \"" + component + "\" on " + screen.getClass().getSimpleName(), AppStart.tap(screen.getWindow().getDecorView(), component));
		host.settle(screen);
		Intent next = shadowOf(host.app).getNextStartedActivity();
		assertNotNull("tapping " + component + " started nothing", next);
		return host.open(next);
	}

	/** SplashScreen, sign-in, the application list, then the Field Service dashboard. */
	private Activity dashboard() throws Exception {
		Activity screen = host.open(new Intent(host.app, SplashScreen.class));
		boolean signedIn = false, picked = false;
		// At most twelve steps. Sign-in and the application tap each happen once, and every step
		// settles and opens the next started activity, if there is one, until the application
		// dashboard is reached.
		for (int step = 0; step < 12 && !(screen instanceof ApplicationDashBoardActivity); step++) {
			if (screen instanceof ZohoCreatorLogin && !signedIn) {
				signedIn = true;
				host.signIn(screen, "demo", "demo-pass");
			} else if (screen instanceof ZohoCreatorDashBoardActivity && !picked) {
				picked = true;
				AppStart.tap(screen.getWindow().getDecorView(), "Field Service");
			}
			host.settle(screen);
			Intent next = shadowOf(host.app).getNextStartedActivity();
			if (next != null) {
				screen = host.open(next);
			}
		}
		assertTrue("dashboard not reached: " + screen.getClass().getSimpleName(), screen instanceof ApplicationDashBoardActivity);
		return screen;
	}

	/** The next activity the app started (permission requests, which settle answers, left aside). */
	private Intent next() {
		// Drains started intents and skips those with no component, returning the first explicit
		// one; null when none is left.
		for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
		// The fragment lists are copied and then extended while being read by index, which walks
		// the fragment tree breadth first through each child fragment manager.
		List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++) {
			if (type.isInstance(all.get(i))) {
				return type.cast(all.get(i));
			}
			all.addAll(all.get(i).getChildFragmentManager().getFragments());
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getClass().getSimpleName());
	}

	private static boolean shows(Activity activity, String text) {
		for (android.widget.TextView view : AppStart.findAll(activity.getWindow().getDecorView(), android.widget.TextView.class)) {
			// Matches a visible TextView whose text contains the given text, so a search for
			// "Paint hallway" also matches a longer title that contains it.
			if (view.isShown() && view.getText().toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The titles of the records the report holds, in their order. */
	private static List<String> titles(ZCReport report) {
		// Every Title value of each record is added in record order, so a record without a Title
		// adds nothing, which shifts the positions the tests compare.
		List<String> titles = new ArrayList<>();
		for (ZCRecord record : MobileUtil.getRecords(report)) {
			for (ZCRecordValue value : record.getValues()) {
				if ("Title".equals(value.getField().getFieldName())) {
					titles.add(value.getValue());
				}
			}
		}
		return titles;
	}
}
