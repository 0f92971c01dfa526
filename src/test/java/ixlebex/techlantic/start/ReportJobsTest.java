package ixlebex.techlantic.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.DetailViewListActivity;
import ixlebex.techlantic.ListReportActivity;
import ixlebex.techlantic.ListReportFragment;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.SplashScreen;
import ixlebex.techlantic.TableViewFragment;
import ixlebex.techlantic.ZohoCreatorDashBoardActivity;
import ixlebex.techlantic.ZohoCreatorLogin;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report jobs (list, table, detail, record actions, search, sort, group, filter), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ReportJobsTest {

	private final AppStart host = new AppStart();

	@Before
	public void startServer() throws Exception {
		host.screens = System.getProperty("jobs.screens") == null ? null : new File(System.getProperty("jobs.screens"));
		ShadowPausedAsyncTask.overrideExecutor(host.background);
		host.server = StandInServer.start(0);
		ZOHOCreator.setDefaultCreatorDomain(host.server.getDomain());
		ZOHOCreator.setDefaultAccountsDomain(host.server.getDomain());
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
		assertEquals(8, titles.size());
		// sorted by due date: the one done ten days ago comes first
		assertEquals("Replace door lock", titles.get(0));
		assertTrue(shows(list, "Replace door lock"));
	}

	@Test
	public void tappingARecordOpensItsDetailView() throws Exception {
		Activity list = open("All Jobs");
		assertTrue(AppStart.tap(list.getWindow().getDecorView(), "Rewire kitchen"));
		host.settle(list);
		Intent next = next();
		assertNotNull("tapping a record opened nothing", next);
		Activity detail = host.open(next);
		assertTrue(detail instanceof DetailViewListActivity);
		// the record's fields, label and value a row
		assertTrue(shows(detail, "Hourly rate"));
		assertTrue(shows(detail, "Rewire kitchen"));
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

	// ---- the way there ----

	/** SplashScreen, sign-in, the application list, the Field Service dashboard, then the component tapped. */
	private Activity open(String component) throws Exception {
		Activity screen = host.open(new Intent(host.app, SplashScreen.class));
		boolean signedIn = false, picked = false;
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
		assertTrue("no \"" + component + "\" on the dashboard", AppStart.tap(screen.getWindow().getDecorView(), component));
		host.settle(screen);
		Intent next = shadowOf(host.app).getNextStartedActivity();
		assertNotNull("tapping " + component + " started nothing", next);
		return host.open(next);
	}

	/** The next activity the app started (permission requests, which settle answers, left aside). */
	private Intent next() {
		for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null) {
				return next;
			}
		}
		return null;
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

	private static boolean shows(Activity activity, String text) {
		for (android.widget.TextView view : AppStart.findAll(activity.getWindow().getDecorView(), android.widget.TextView.class)) {
			if (view.isShown() && view.getText().toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The titles of the records the report holds, in their order. */
	private static List<String> titles(ZCReport report) {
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
