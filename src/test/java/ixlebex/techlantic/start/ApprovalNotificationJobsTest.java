package ixlebex.techlantic.start;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.google.firebase.iid.FirebaseInstanceId;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import java.util.HashMap;
import java.util.Map;
import ixlebex.techlantic.ZCreatorDelegate;
import ixlebex.techlantic.ZCreatorFirebaseMessagingService;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.ApprovalTasksActivity;
import ixlebex.techlantic.ApprovalSummaryActivity;
import ixlebex.techlantic.DetailViewListActivity;
import ixlebex.techlantic.ApprovalHistoryAdapter;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement;
import org.robolectric.shadows.ShadowDialog;
import ixlebex.techlantic.SplashScreen;
import ixlebex.techlantic.ZohoCreatorDashBoardActivity;
import ixlebex.techlantic.ZohoCreatorLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Approvals, notifications and push, each from the app's start against a private server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ApprovalNotificationJobsTest {

	private final AppStart host = new AppStart();

	@Before
	public void startServer() throws Exception {
		host.startOwnServer();
	}

	@After
	public void stopServer() {
		host.stopServer();
	}

	/** SplashScreen, sign-in, the application list, then the dashboard of Field Service. */
	private Activity dashboard() throws Exception {
		return reach(ApplicationDashBoardActivity.class);
	}

	/** From SplashScreen through sign-in and the application list until a screen of the given kind. */
	private Activity reach(Class<? extends Activity> wanted) throws Exception {
		Activity screen = host.open(new Intent(host.app, SplashScreen.class));
		boolean signedIn = false, picked = false;
		for (int step = 0; step < 12 && !wanted.isInstance(screen); step++) {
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
		assertTrue("not reached: " + wanted.getSimpleName() + ", last " + screen.getClass().getSimpleName(), wanted.isInstance(screen));
		return screen;
	}

	private void print(Activity screen) throws Exception {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
	}

	private static String texts(Activity screen) {
		StringBuilder all = new StringBuilder();
		for (TextView view : AppStart.findAll(screen.getWindow().getDecorView(), TextView.class)) {
			if (view.isShown() && view.getText().length() > 0) {
				all.append(view.getText()).append(" | ");
			}
		}
		return all.toString();
	}

	/** The dashboard scrolled to its approvals section, a task list opened from its component. */
	private Activity tasks(String component) throws Exception {
		Activity dash = dashboard();
		for (AbsListView list : AppStart.findAll(dash.getWindow().getDecorView(), AbsListView.class)) {
			list.setSelection(list.getCount() - 1);
		}
		host.settle(dash);
		assertTrue(AppStart.tap(dash.getWindow().getDecorView(), component));
		host.settle(dash);
		Activity tasks = host.open(host.nextStarted());
		assertTrue(tasks instanceof ApprovalTasksActivity);
		return tasks;
	}

	/** Taps a task in the list and opens the summary the list starts. */
	private Activity summary(Activity tasks, String title) throws Exception {
		assertTrue(AppStart.tap(tasks.getWindow().getDecorView(), title));
		host.settle(tasks);
		started = host.nextStarted();
		Activity summary = host.open(started);
		assertTrue(summary instanceof ApprovalSummaryActivity);
		return summary;
	}

	private Intent started;

	/** Review, a comment, then the approve or reject button of the review screen. */
	private void review(Activity summary, String comment, String button) throws Exception {
		assertTrue(AppStart.tap(summary.getWindow().getDecorView(), "Review"));
		host.settle(summary);
		for (EditText field : AppStart.findAll(summary.getWindow().getDecorView(), EditText.class)) {
			field.setText(comment);
		}
		assertTrue(AppStart.tap(summary.getWindow().getDecorView(), button));
		host.settle(summary);
	}

	/** The pending list shows the pending tasks; a done task's summary shows its record and history. */
	@Test
	public void tasksListedAndSummaryShowsHistory() throws Exception {
		Activity pending = tasks("Pending Tasks");
		String listed = texts(pending);
		assertTrue(listed, listed.contains("Job Fix leaking tap") && listed.contains("Job Install ceiling fan") && !listed.contains("Paint hallway"));

		Activity completed = tasks("Completed Tasks");
		Activity summary = summary(completed, "Job Paint hallway");
		String shown = texts(summary);
		assertTrue(shown, shown.contains("Paint hallway") && shown.contains("Approval history"));
		// the history rows, as the list below the record builds them
		String history = "";
		for (AbsListView list : AppStart.findAll(summary.getWindow().getDecorView(), AbsListView.class)) {
			android.widget.Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
					? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
			for (int i = 0; adapter instanceof ApprovalHistoryAdapter && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				for (TextView view : AppStart.findAll(row, TextView.class)) {
					history += view.getText() + " | ";
				}
			}
		}
		assertTrue(history, history.contains("Fine"));
	}

	/** Approving with a comment changes the task on the server and the list no longer shows it. */
	@Test
	public void approveRemovesTaskFromList() throws Exception {
		Activity tasks = tasks("Pending Tasks");
		Activity summary = summary(tasks, "Job Fix leaking tap");
		review(summary, "Looks right", "Approve");
		summary.onBackPressed();
		host.settle(summary);
		assertTrue(summary.isFinishing());
		shadowOf(tasks).receiveResult(started, shadowOf(summary).getResultCode(), null);
		host.settle(tasks);
		String listed = texts(tasks);
		assertTrue(listed, !listed.contains("Fix leaking tap") && listed.contains("Install ceiling fan"));
		ZCRecordApprovalElement onServer = ZOHOCreator.getApprovalDetails("demo", "field_service", "Job",
				started.getLongExtra("approval_recordId", -1), null);
		assertTrue(onServer.isApprovalFinished());
		assertEquals("Looks right", onServer.getRecordApprovalHistoryList().get(0).getComments());
	}

	/** An empty comment where the task needs one: the screen shows the app's message and the task stays. */
	@Test
	public void emptyCommentWhereRequiredShowsMessage() throws Exception {
		Activity tasks = tasks("Pending Tasks");
		Activity summary = summary(tasks, "Job Install ceiling fan");
		review(summary, "", "Reject");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		String message = summary.getString(ixlebex.techlantic.R.string.error_occured_try_again_later);
		boolean shown = false;
		for (TextView view : AppStart.findAll(dialog.getWindow().getDecorView(), TextView.class)) {
			shown |= message.contentEquals(view.getText());
		}
		assertTrue(shown);
		ZCRecordApprovalElement onServer = ZOHOCreator.getApprovalDetails("demo", "field_service", "Job",
				started.getLongExtra("approval_recordId", -1), null);
		assertTrue(!onServer.isApprovalFinished());
	}

	/** The notification inbox lists the user's notifications; tapping one opens the record it names. */
	@Test
	public void notificationsListedAndOpenRecord() throws Exception {
		Activity apps = reach(ZohoCreatorDashBoardActivity.class);
		String listed = openInbox(apps);
		assertTrue(listed, listed.contains("Job 'Replace boiler valve' was assigned to you") && listed.contains("Job 'Rewire kitchen' is due tomorrow"));
		assertTrue(AppStart.tap(apps.getWindow().getDecorView(), "Job 'Rewire kitchen' is due tomorrow"));
		host.settle(apps);
		Intent record = host.nextStarted();
		Activity detail = host.open(record);
		assertTrue(detail instanceof DetailViewListActivity);
		// the record screen holds the notification's report with the record it names selected
		ZCReport view = ZOHOCreator.getCurrentView();
		assertEquals("All_Jobs", view.getComponentLinkName());
		String named = "";
		for (ZCRecord one : view.getRecords()) {
			named += Long.toString(one.getRecordId()).equals(view.getSelectedNotificationRecId()) ? one.toString() : "";
		}
		assertTrue(named, named.contains("Rewire kitchen"));
	}

	/** On a phone set to French, the notification inbox still shows each notification's day and time. */
	@Test
	@Config(qualifiers = "fr-w480dp-h800dp-mdpi")
	public void notificationTimesShownOnAFrenchPhone() throws Exception {
		Activity apps = reach(ZohoCreatorDashBoardActivity.class);
		String listed = openInbox(apps);
		assertTrue(listed, listed.contains("Yesterday at 09:15") && listed.contains("Today at 08:00"));
	}

	/** The app list's bottom bar opens the notification inbox; the texts it then shows. */
	private String openInbox(Activity apps) throws Exception {
		assertTrue(apps.findViewById(ixlebex.techlantic.R.id.activity_Dashboard_Bottom_Bar_Notification_Layout).performClick());
		host.settle(apps);
		return texts(apps);
	}

	/**
	 * The push service hands the app its token, the app registers it on the server; the
	 * server's push of a notification, delivered to the messaging service, shows an Android
	 * notification whose intent opens the record it names. A message without a reference id shows none.
	 */
	@Test
	public void pushRegisteredOnServerAndMessageOpensRecord() throws Exception {
		Activity dash = dashboard();
		String token = FirebaseInstanceId.getInstance().getToken();
		ZCreatorDelegate.delegate.registerWithAppServer(token);
		assertTrue(ZCreatorDelegate.delegate.isFCMRegistered());
		Map<String, Map<String, String>> sent = host.server.push("demo", "N2");
		assertEquals(sent.toString(), 1, sent.size());
		assertTrue(sent.toString(), sent.containsKey(token));

		deliver(sent.get(token));
		host.settle(dash);
		ShadowNotificationManager shown = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, shown.getAllNotifications().size());
		Notification notification = shown.getAllNotifications().get(0);
		assertEquals("Field Service", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Job 'Rewire kitchen' is due tomorrow", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Activity detail = host.open(shadowOf(notification.contentIntent).getSavedIntent());
		assertTrue(detail instanceof DetailViewListActivity);
		String record = texts(detail);
		assertTrue(record, record.contains("Rewire kitchen"));

		Map<String, String> noReference = new HashMap<>(sent.get(token));
		noReference.remove("rfid");
		deliver(noReference);
		host.settle(detail);
		assertEquals(1, shown.getAllNotifications().size());
	}

	/**
	 * The application list fetches the newest announcement (the vendor's announcement report
	 * on the server) and shows it once; the next start fetches it again and does not show it.
	 */
	@Test
	public void newestAnnouncementShownOnce() throws Exception {
		String newest = "Reports now open faster on slow networks.";
		reach(ZohoCreatorDashBoardActivity.class);
		assertEquals(1, dialogsShowing(newest));
		assertEquals(0, dialogsShowing("Version 1.0.1 can now sign in to customer portals."));
		ShadowDialog.reset();
		reach(ZohoCreatorDashBoardActivity.class);
		assertEquals(0, dialogsShowing(newest));
	}

	private static int dialogsShowing(String text) {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			count += AppStart.texts(dialog.getWindow().getDecorView()).contains(text) ? 1 : 0;
		}
		return count;
	}

	/** The push service delivers a message: its data, as the messaging service receives it. */
	private void deliver(Map<String, String> data) {
		Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
		for (Map.Entry<String, String> entry : data.entrySet()) {
			message.putExtra(entry.getKey(), entry.getValue());
		}
		Robolectric.buildService(ZCreatorFirebaseMessagingService.class, message).create().startCommand(0, 1);
	}
}
