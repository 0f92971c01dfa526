package ixlebex.techlantic.start;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zoho.creator.framework.user.ZOHOUser;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.ListReportActivity;
import ixlebex.techlantic.MarkFavoritesActivity;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.R;
import ixlebex.techlantic.SplashScreen;
import ixlebex.techlantic.ZCAppConfiguration;
import ixlebex.techlantic.ZohoCreatorDashBoardActivity;
import ixlebex.techlantic.ZohoCreatorLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs (launch, sign-in, application list, application dashboard, sign out), each from
 * the app's launch against a server stand-in of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartJobsTest {

	private final AppStart host = new AppStart();

	@Before
	public void startServer() throws Exception {
		host.startOwnServer();
		// a fresh process holds no user in memory
		ZOHOUser.setUserCredentialNull();
	}

	@After
	public void stopServer() {
		host.stopServer();
	}

	private SharedPreferences login() {
		return host.app.getSharedPreferences("Login", 0);
	}

	private static void assertOpens(Class<?> expected, Intent started) {
		assertEquals(expected.getName(), started == null ? null : started.getComponent().getClassName());
	}

	/** Splash with no user opens the sign-in page; its cookie signs in, and the kept user skips it next time. */
	@Test
	public void signInOnThePageIsKeptForTheNextLaunch() throws Exception {
		host.open(new Intent(host.app, SplashScreen.class));
		Intent next = host.nextStarted();
		assertOpens(ZohoCreatorLogin.class, next);
		Activity signIn = host.open(next);
		assertNull(host.signIn(signIn, "demo", "demo-pass"));
		host.settle(signIn);
		assertOpens(ZohoCreatorDashBoardActivity.class, host.nextStarted());
		assertEquals("demo", ZOHOCreator.getZohoUser(false).getLoginName());
		String token = login().getString("zohoAuthToken", null);
		assertTrue(token != null && !token.isEmpty());

		host.open(new Intent(host.app, SplashScreen.class));
		assertOpens(ZohoCreatorDashBoardActivity.class, host.nextStarted());
	}

	/** The framework hosted in another app's package: sign-in leads to the application list. */
	@Test
	public void signInInAHostingAppOpensTheApplicationList() throws Exception {
		host.open(new Intent(host.app, SplashScreen.class));
		Activity signIn = host.open(host.nextStarted());
		MobileUtil.setApplicationContext(new ContextWrapper(host.app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public String getPackageName() {
				return "org.example.hosting";
			}
		});
		host.signIn(signIn, "demo", "demo-pass");
		host.settle(signIn);
		assertOpens(ZohoCreatorDashBoardActivity.class, host.nextStarted());
	}

	@Test
	public void wrongPasswordStaysOnTheSignInPageWithItsError() throws Exception {
		host.open(new Intent(host.app, SplashScreen.class));
		Activity signIn = host.open(host.nextStarted());
		String page = host.signIn(signIn, "demo", "not-the-password");
		host.settle(signIn);
		assertTrue(page, page.contains("The user name or the password is wrong."));
		assertNull(host.nextStarted());
		assertFalse(signIn.isFinishing());
		assertNull(login().getString("zohoAuthToken", null));
	}

	/** The list holds the server's applications; the toolbar search narrows it as the user types. */
	@Test
	public void applicationListShowsTheUsersApplicationsAndSearchNarrowsIt() throws Exception {
		Activity home = host.reach("demo", "demo-pass", null);
		assertTrue(home instanceof ZohoCreatorDashBoardActivity);
		List<String> texts = AppStart.texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Field Service") && texts.contains("Stock Room"));

		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "⚲"));
		host.settle(home);
		((EditText) home.findViewById(R.id.custom_Search_Layout_Search_EditText)).setText("stock");
		host.settle(home);
		texts = AppStart.texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Stock Room") && !texts.contains("Field Service"));
	}

	/** Opening an application shows its sections; a component opens its screen and is then among the recents. */
	@Test
	public void applicationDashboardShowsSectionsAndOpenedComponentIsRecent() throws Exception {
		Activity home = host.reach("demo", "demo-pass", null);
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Field Service"));
		host.settle(home);
		Activity dashboard = host.open(host.nextStarted());
		assertTrue(dashboard instanceof ApplicationDashBoardActivity);
		List<String> texts = AppStart.texts(dashboard.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Jobs", "Planning", "Team", "All Jobs", "Job Calendar")));

		assertTrue(AppStart.tap(dashboard.getWindow().getDecorView(), "All Jobs"));
		host.settle(dashboard);
		assertOpens(ListReportActivity.class, host.nextStarted());

		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Recents"));
		host.settle(home);
		Intent recents = host.nextStarted();
		Activity recent = recents == null ? home : host.open(recents);
		texts = AppStart.texts(recent.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("All Jobs"));
	}

	/** A component marked on the favorites screen is listed under the Favorites tab once that screen is done. */
	@Test
	public void markedFavoriteIsListedUnderFavorites() throws Exception {
		Activity home = host.reach("demo", "demo-pass", null);
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Favorites"));
		host.settle(home);
		assertFalse(AppStart.texts(home.getWindow().getDecorView()).contains("All Jobs"));
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), home.getString(R.string.icon_add_dashboard)));
		host.settle(home);
		Intent started = host.nextStarted();
		assertOpens(MarkFavoritesActivity.class, started);
		Activity mark = host.open(started);
		assertTrue(AppStart.tap(mark.getWindow().getDecorView(), "All Jobs"));
		assertTrue(AppStart.tap(mark.getWindow().getDecorView(), "Done"));
		host.settle(mark);
		assertTrue(mark.isFinishing());
		shadowOf(home).receiveResult(started, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
		host.settle(home);
		List<String> texts = AppStart.texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("All Jobs"));
	}

	/** A gallery application installed from the gallery list joins the application list. */
	@Test
	public void galleryApplicationInstalledFromTheGalleryJoinsTheList() throws Exception {
		Activity home = host.reach("demo", "demo-pass", null);
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "⊕"));
		host.settle(home);
		Intent toGallery = host.nextStarted();
		Activity gallery = host.open(toGallery);
		assertTrue(AppStart.tap(gallery.getWindow().getDecorView(), "Install"));
		host.settle(gallery);
		assertTrue(AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Install"));
		host.settle(gallery);
		assertTrue(gallery.isFinishing());
		shadowOf(home).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		host.settle(home);
		List<String> texts = AppStart.texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Event Planner") && texts.contains("Field Service"));
	}

	/** Sign out from the home settings tab, and a session the server ended, both lead back to sign-in. */
	@Test
	public void signOutAndEndedSessionReturnToSignIn() throws Exception {
		Activity home = host.reach("demo", "demo-pass", null);
		String token = login().getString("zohoAuthToken", null);
		HttpURLConnection logout = (HttpURLConnection) new URL("http://" + host.server.getDomain() + "/accounts/logout?authtoken=" + token).openConnection();
		assertEquals(200, logout.getResponseCode());
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Field Service"));
		host.settle(home);
		Intent next = host.nextStarted();
		assertOpens(ZohoCreatorLogin.class, next);
		assertTrue(next.getBooleanExtra("IS_INVALID_TICKET_LOGOUT", false));

		Activity signIn = host.open(next);
		host.signIn(signIn, "demo", "demo-pass");
		host.settle(signIn);
		home = host.open(host.nextStarted());
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Settings"));
		host.settle(home);
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Sign out"));
		host.settle(home);
		assertOpens(ZohoCreatorLogin.class, host.nextStarted());
		assertNull(login().getString("zohoAuthToken", null));
	}

	/**
	 * A single-application build: the zc settings name the application, so the splash shows its
	 * name, sign-in leads straight to its dashboard, and the kept user's next launch goes there too.
	 */
	@Test
	public void singleApplicationBuildOpensItsDashboardFromTheStart() throws Exception {
		configureBuild("ApplicationName", "field_service", "ApplicationOwner", "demo", "ApplicationDisplayName", "Field Service");
		Activity splash = host.open(new Intent(host.app, SplashScreen.class));
		assertTrue(AppStart.texts(splash.getWindow().getDecorView()).contains("Field Service"));
		Activity signIn = host.open(host.nextStarted());
		assertTrue(signIn instanceof ZohoCreatorLogin);
		host.signIn(signIn, "demo", "demo-pass");
		host.settle(signIn);
		Intent next = host.nextStarted();
		assertOpens(ApplicationDashBoardActivity.class, next);
		List<String> texts = AppStart.texts(host.open(next).getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Jobs", "All Jobs", "Team")));

		host.open(new Intent(host.app, SplashScreen.class));
		assertOpens(ApplicationDashBoardActivity.class, host.nextStarted());
	}

	/** A bookings build whose account lacks the bookings application shows the error page after sign-in and goes no further. */
	@Test
	public void bookingsBuildWithoutTheBookingsAppShowsItsErrorPage() throws Exception {
		configureBuild("isBookingsService", "true", "ApplicationName", "bookings", "ApplicationOwner", "demo", "ApplicationDisplayName", "Bookings");
		host.open(new Intent(host.app, SplashScreen.class));
		Activity signIn = host.open(host.nextStarted());
		host.signIn(signIn, "demo", "demo-pass");
		host.settle(signIn);
		assertNull(host.nextStarted());
		String told = signIn.getString(R.string.permissions_message_youarenotallowedtoaccess) + " Bookings. " + signIn.getString(R.string.permissions_message_contactappowner);
		assertTrue(AppStart.texts(signIn.getWindow().getDecorView()).contains(told));
	}

	/**
	 * Pulling the application list down reloads it: an application the server gained since shows,
	 * and opens in the layout type the server gives it, the drawer.
	 */
	@Test
	public void pullToRefreshReloadsTheApplicationListFromTheServer() throws Exception {
		Activity home = host.reach("demo", "demo-pass", null);
		String token = login().getString("zohoAuthToken", null);
		HttpURLConnection install = (HttpURLConnection) new URL("http://" + host.server.getDomain() + "/mobileapi/v2/platform/event_planner/install?authtoken=" + token).openConnection();
		install.setRequestMethod("POST");
		assertEquals(200, install.getResponseCode());
		host.settle(home);
		assertFalse(AppStart.texts(home.getWindow().getDecorView()).contains("Event Planner"));

		pullDown(home.findViewById(R.id.creatorDashboard_SwipeRefreshLayout));
		host.settle(home);
		List<String> texts = AppStart.texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Event Planner") && texts.contains("Stock Room"));

		assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Event Planner"));
		host.settle(home);
		Activity dashboard = host.open(host.nextStarted());
		assertFalse(AppStart.texts(dashboard.getWindow().getDecorView()).contains("All Events"));
		assertTrue(AppStart.tap(dashboard.getWindow().getDecorView(), "☰"));
		host.drawFrames(dashboard);
		texts = AppStart.texts(dashboard.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Events", "All Events")));
	}

	/** The toolbar search of the application dashboard narrows its components as the user types. */
	@Test
	public void componentSearchOnTheApplicationDashboard() throws Exception {
		Activity dashboard = dashboard("Field Service");
		assertTrue(AppStart.tap(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.icon_search)));
		host.settle(dashboard);
		((EditText) dashboard.findViewById(R.id.custom_Search_Layout_Search_EditText)).setText("calendar");
		host.settle(dashboard);
		List<String> texts = AppStart.texts(dashboard.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Job Calendar") && !texts.contains("All Jobs"));
	}

	/** Stock Room's layout type is bottom tabs: its sections are the tabs, its first component is shown. */
	@Test
	public void bottomTabsApplicationShowsItsSectionsAsTabs() throws Exception {
		Activity dashboard = dashboard("Stock Room");
		List<String> texts = AppStart.texts(dashboard.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Stock", "Orders", "Item *")) && !texts.contains("All Items"));
	}

	/**
	 * The user's pull: a finger put down near the top, moved a long way down and lifted. The layout
	 * tells its listener when the spinner's animation ends, in frames Robolectric does not draw:
	 * that call is made here.
	 */
	private void pullDown(SwipeRefreshLayout layout) {
		long down = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		int[] ys = {40, 60, 120, 240, 400, 560};
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int y : ys) {
			layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
		assertTrue("the pull was not taken", layout.isRefreshing());
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
	}

	/**
	 * Runs the app's configuration again as ZCreatorDelegate does, from the shipped zc settings
	 * pointed at this test's server and given the extra values (name, value, ...).
	 */
	private void configureBuild(String... values) throws Exception {
		Properties zc = new Properties();
		try (InputStream in = host.app.getResources().openRawResource(R.raw.zc)) {
			zc.load(in);
		}
		zc.setProperty("AccountsURL", host.server.getDomain());
		zc.setProperty("CreatorURL", host.server.getDomain());
		for (int i = 0; i < values.length; i += 2) {
			zc.setProperty(values[i], values[i + 1]);
		}
		ByteArrayOutputStream settings = new ByteArrayOutputStream();
		zc.store(settings, null);
		Resources base = host.app.getResources();
		final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return id == R.raw.zc ? new ByteArrayInputStream(settings.toByteArray()) : super.openRawResource(id);
			}
		};
		ZCAppConfiguration.initializeAppConfigurationSettings(new ContextWrapper(host.app) {
			@Override
			public Resources getResources() {
				return resources;
			}
		});
	}

	private Activity dashboard(String appName) throws Exception {
		Activity home = host.reach("demo", "demo-pass", null);
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), appName));
		host.settle(home);
		Intent next = host.nextStarted();
		assertOpens(ApplicationDashBoardActivity.class, next);
		return host.open(next);
	}
}
