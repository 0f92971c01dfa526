package ixlebex.techlantic.start;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.ListReportActivity;
import ixlebex.techlantic.MarkFavoritesActivity;
import ixlebex.techlantic.R;
import ixlebex.techlantic.SplashScreen;
import ixlebex.techlantic.ZohoCreatorDashBoardActivity;
import ixlebex.techlantic.ZohoCreatorLogin;
import standin.server.StandInServer;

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
}
