/*
 * Robolectric tests that drive the app's settings jobs screen by screen. Each test reaches its
 * starting screen through home() or appDashboard(), then clicks views and follows the intent each
 * click starts with next(), which builds that activity through open(). Every controller open()
 * builds is kept in running, so the passcode test can send all screens to the background and bring
 * one back. The host is shared by all helpers: it starts and stops the server, settles screens,
 * reports started intents and signs in. After each test the framework's user, application and
 * portal state is cleared.
 */
package ixlebex.techlantic.start;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ixlebex.techlantic.AppUpdateService;
import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.ChooseComponentForAppShortcutActivity;
import ixlebex.techlantic.CustomPinActivity;
import ixlebex.techlantic.HandleRedirectActivity;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.R;
import ixlebex.techlantic.SettingsActivity;
import ixlebex.techlantic.SplashScreen;
import ixlebex.techlantic.ThemeSelectionActivity;
import ixlebex.techlantic.ThemeSettingsActivity;
import ixlebex.techlantic.TranslationUserChoiceActivity;
import ixlebex.techlantic.ZohoCreatorDashBoardActivity;
import ixlebex.techlantic.ZohoCreatorLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SettingsJobsTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own host and its own
	 * running list.
	 */
	private final AppStart host = new AppStart();
	/**
	 * Controllers of every activity opened through open(), in opening order; controllerOf() looks
	 * one up by identity.
	 */
	private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Started before every test and stopped after it, so no test reuses another's server.
		host.startOwnServer();
	}

	@After
	public void stopServer() {
		// this run's user, application and language choice leave memory, as on signing out
		ZOHOCreator.logout(false);
		// and a portal build's portal
		ZOHOCreator.setPortalDomain(null);
		// Cleared even after tests that never use a portal, so the order in which tests run does
		// not matter.
		ZOHOCreator.setPortalId(0);
		ZOHOCreator.setPortalUrl("");
		ZOHOCreator.setZCPortal(null);
		// Stopped last, once the framework state above is reset.
		host.stopServer();
	}

	@Test
	public void settingsScreensOpenFromTheHomeSettingsTab() throws Exception {
		// Both settings screens come from the same home activity: click() returns home, so next()
		// reads whatever that click started.
		Activity home = home();
		settingsTab(home);
		SettingsActivity privacy = (SettingsActivity) next(click(home, R.id.settings_screen_privacy_settings_layout));
		assertNotNull(privacy.findViewById(R.id.analytics_Usage_Stats_OptionLayout));
		SettingsActivity about = (SettingsActivity) next(click(home, R.id.setting_screen_about_layout));
		String version = ((TextView) about.findViewById(R.id.app_about_screen_version_name_TextView)).getText().toString();
		// Only the end of the text is compared, so a label in front of the version name still
		// passes.
		assertTrue(version, version.endsWith("1.0.2"));
	}

	@Test
	public void passcodeIsSetAskedOnReturnAndTurnedOff() throws Exception {
		Activity home = home();
		settingsTab(home);
		SettingsActivity settings = (SettingsActivity) next(click(home, R.id.settings_screen_passcode_layout));
		// The PIN screen asks for the new code, and the second entry of the same digits confirms
		// it.
		Activity pin = pinFor(settings);
		type(pin, "1234");
		type(pin, "1234");
		// Robolectric does not pass results between activities on its own, so the PIN screen's
		// result is handed back to settings by hand.
		returnResult(settings, pin);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).contains("PASSCODE"));
		assertTrue(((Switch) settings.findViewById(R.id.enable_applock_toggle_button)).isChecked());

		// the app goes to the background and comes back: the lock screen is asked for
		for (ActivityController<? extends Activity> controller : running) {
			// Every running screen is paused and stopped, as when the user leaves the app, before
			// only settings is brought back.
			controller.pause().stop();
		}
		controllerOf(settings).restart();
		Activity lock = next(settings);
		assertTrue(lock instanceof CustomPinActivity);
		// A wrong code must leave the lock screen open; only 1234, the code set above, finishes
		// it.
		type(lock, "9999");
		assertFalse("a wrong PIN unlocked", lock.isFinishing());
		type(lock, "1234");
		assertTrue(lock.isFinishing());

		// Tapping the same row while a passcode is set starts the PIN screen again; one correct
		// entry turns the lock off and removes PASSCODE.
		Activity off = pinFor(settings);
		type(off, "1234");
		returnResult(settings, off);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).contains("PASSCODE"));
		assertFalse(((Switch) settings.findViewById(R.id.enable_applock_toggle_button)).isChecked());
	}

	@Test
	public void themeFontChangeIsSavedAndUsed() throws Exception {
		ApplicationDashBoardActivity dashboard = appDashboard("Field Service");
		ZCApplication application = ZOHOCreator.getCurrentApplication();
		// AppSettingsFragment's themes entry: the intent it builds
		Activity themes = open(new Intent(dashboard, ThemeSettingsActivity.class));
		assertTrue(AppStart.tap(themes.getWindow().getDecorView(), themes.getString(R.string.sectionsettings_theme_label_font)));
		Activity fonts = next(themes);
		assertTrue(fonts instanceof ThemeSelectionActivity);
		// Picks whichever of the two fonts is not current, so the tap always changes something: a
		// current Lato gives Roboto Slab, any other font gives Lato.
		String other = "Lato".equals(application.getFont()) ? "Roboto Slab" : "Lato";
		assertTrue(AppStart.tap(fonts.getWindow().getDecorView(), other));
		host.settle(fonts);
		// The choice is checked twice: in memory on the current application, then in the saved
		// theme details, whose string form only needs to name the font.
		assertEquals(other, ZOHOCreator.getCurrentApplication().getFont());
		HashMap<String, HashMap<String, String>> saved = ZOHOCreator.getRecordDBHelper().getAppThemeSettingsDetails();
		assertTrue(saved.toString(), saved.toString().contains(other));
	}

	@Test
	public void languageChoiceIsSavedAndTheAppsNamesFollowIt() throws Exception {
		ApplicationDashBoardActivity dashboard = appDashboard("Stock Room");
		// the app's translation type 3 gives its dashboard an "Others" tab: the app's settings, shown in the tab
		assertTrue(AppStart.tap(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.sectionsettings_label_others)));
		// The settings are a tab of the dashboard, so the same activity keeps being tapped and
		// settled.
		Activity settings = dashboard;
		host.settle(settings);
		assertTrue(AppStart.tap(settings.getWindow().getDecorView(), settings.getString(R.string.sectionsettings_label_selectlanguage)));
		// The language prompt is a dialog; its first ListView holds the choices, and the item at
		// position 1 is picked.
		android.widget.ListView languages = AppStart.findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class).get(0);
		languages.performItemClick(languages.getChildAt(1), 1, 1);
		Activity choice = next(settings);
		assertTrue(choice instanceof TranslationUserChoiceActivity);
		android.widget.ListView list = choice.findViewById(R.id.list_view_user_choice_languages);
		// The second entry of the user-choice list is picked and the menu option confirms it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(choice).clickMenuItem(R.id.menu_option);
		host.settle(choice);
		assertTrue(choice.isFinishing());
		// Both the stored choice and a translated section name are checked, so the loaded section
		// list must follow the new language too.
		assertEquals("fr", MobileUtil.getUserSelectedLanguageFromSharedPreferences(choice, ZOHOCreator.getCurrentApplication()));
		assertEquals("Inventaire", ZOHOCreator.getCurrentSectionList().get(0).getSectionName());
	}

	@Test
	public void shortcutMapsAComponentAndItsIntentOpensIt() throws Exception {
		Activity home = home();
		settingsTab(home);
		SettingsActivity slots = (SettingsActivity) next(click(home, R.id.setting_screen_shortcuts_layout));
		// The first slot is clicked on the shortcuts screen and again on the mapping screen it
		// opens; that second click starts the component chooser.
		SettingsActivity mapping = (SettingsActivity) next(click(slots, R.id.shortcuts_screen_first_action_layout));
		Activity choose = next(click(mapping, R.id.shortcuts_screen_first_action_layout));
		assertTrue(choose instanceof ChooseComponentForAppShortcutActivity);
		android.widget.ListView components = choose.findViewById(R.id.mark_Favorite_Components_ListView);
		// The first listed component is marked before Done is pressed.
		components.performItemClick(components.getChildAt(0), 0, 0);
		choose.findViewById(R.id.doneActionLayout).performClick();
		host.settle(choose);
		List<ShortcutInfo> shortcuts = choose.getSystemService(ShortcutManager.class).getDynamicShortcuts();
		assertEquals(1, shortcuts.size());
		Intent launch = shortcuts.get(0).getIntent();
		// The shortcut's intent is sent to SplashScreen as a launch would be; the splash must
		// forward straight to the app dashboard with the deep-link extras.
		Activity splash = open(launch.setClass(choose, SplashScreen.class));
		Activity opened = next(splash);
		assertTrue(opened.getClass().getSimpleName(), opened instanceof ApplicationDashBoardActivity);
		assertNotNull(opened.getIntent().getBundleExtra("ixlebex.techlantic.DEEPLINKING_BUNDLE"));
		String linkName = opened.getIntent().getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME");
		// The shortcut's data must end with a colon and the opened component's link name, which
		// ties the shortcut to the component the dashboard received.
		assertTrue(launch.getDataString() + " opened " + linkName, launch.getDataString().endsWith(":" + linkName));
	}

	@Test
	public void redirectWhenTheAppWasNotRunningGoesThroughTheSplashScreen() throws Exception {
		// a new process: nothing of an earlier run is in memory
		ZOHOCreator.setIsAppMemoryNotCleared(false);
		ZOHOUser.setUserCredentialNull();
		ZOHOCreator.setCurrentApplication(null);
		// The redirect arrives with no signed-in user and no current application, so the app has
		// to start over at the splash screen.
		Activity redirect = open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ixlebex.techlantic://oauthredirect"))
				.setClass(host.app, HandleRedirectActivity.class));
		assertTrue(redirect.isFinishing());
		// The redirect sets this flag even though no credential exists; the splash then sends the
		// user to the login screen.
		assertTrue(host.app.getSharedPreferences("Login", 0).getBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", false));
		Activity splash = next(redirect);
		assertTrue(splash instanceof SplashScreen);
		assertTrue(next(splash) instanceof ZohoCreatorLogin);
	}

	/**
	 * The application list schedules the update check; when its alarm goes off the update job
	 * reads the newest version for this app from the server, and the next start shows the update prompt.
	 */
	@Test
	public void updateJobReadsTheServersVersionAndTheNextStartOffersIt() throws Exception {
		Activity home = home();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		// The update check is the next scheduled alarm once home() has shown the application list.
		ShadowAlarmManager.ScheduledAlarm check = alarms.peekNextScheduledAlarm();
		assertNotNull("no update check scheduled", check);
		// Firing the alarm only starts a service intent; Robolectric does not run the service
		// itself.
		alarms.fireAlarm(check);
		Intent job = shadowOf(host.app).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), job.getComponent().getClassName());
		// The job is built and its start command run directly, with the intent the alarm sent.
		Robolectric.buildService(AppUpdateService.class, job).create().startCommand(0, 1);
		host.settle(home);
		android.content.SharedPreferences versions = host.app.getSharedPreferences(AppUpdateService.APP_UPDATE_RECOMMENDATION_TAG, 0);
		// The job stores the version code it read for this app, which must be 4.
		assertEquals(4, versions.getInt(AppUpdateService.CURRENT_APP_VERSION_CODE, -1));
		assertTrue(versions.getBoolean(AppUpdateService.SHOW_UPDATE_DIALOG_IF_UPDATE_AVAILABLE, false));

		// Reset so that getLatestDialog() below can only return a dialog from the second start.
		ShadowDialog.reset();
		home();
		// All texts in the dialog are joined so one check sees both the version name and the
		// title.
		String prompt = String.join(" ", AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		assertTrue(prompt, prompt.contains("1.0.3") && prompt.contains(host.app.getString(R.string.generalinfo_newversionavailable_title)));
	}

	/** Without a store there is no install referrer: no invitation code is kept and the check stays due. */
	@Test
	public void appInviteWithoutReferrerKeepsNoCode() throws Exception {
		home();
		assertFalse(host.app.getSharedPreferences("Login", 0).contains("APP_INVITATION_REFERRAL_CODE"));
		// The code lives in the Login file and the checked flag in CreatorAppPref, so both files
		// are read.
		assertFalse(host.app.getSharedPreferences("CreatorAppPref", 0).getBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", false));
	}

	/**
	 * A portal build's SplashScreen shows the portal address field; the typed portal is looked
	 * up on the server and its sign-in page shown; a visitor signs up there, then signs in (the
	 * service's own users cannot) to the portal's application, and the device registers for push on the way.
	 */
	@Test
	public void portalAddressLeadsToThePortalSignInAndItsApplication() throws Exception {
		// Committed before SplashScreen is built, so the screen already sees a portal build when
		// it is created.
		host.app.getSharedPreferences("CUSTOMERPORTAL", 0).edit().putBoolean("ISCUSTOMERPORTAL", true).commit();
		Activity splash = open(new Intent(host.app, SplashScreen.class));
		android.widget.EditText address = splash.findViewById(R.id.appidedittext);
		assertTrue(address.isShown());
		address.setText("fieldservice");
		// IME_ACTION_DONE submits the address as the keyboard's done key would, without any
		// button.
		address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		host.settle(splash);
		android.webkit.WebView web = splash.findViewById(R.id.splash_login_view);
		String page = shadowOf(web).getLastLoadedUrl();
		// The sign-in page must come from the host's own domain and carry the looked-up portal's
		// id.
		assertTrue(page, page.startsWith("http://" + host.server.getDomain() + "/accounts/signin") && page.contains("portal=5001"));

		// the page has loaded: this portal takes sign-ups, and its sign-up page makes a new portal user
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		Activity signUp = next(click(splash, R.id.portal_sign_up));
		assertTrue(signUp instanceof ixlebex.techlantic.CustomerPortalSignUpActivity);
		// Here signIn gives null when the sign-in is accepted; a non-null value marks a refusal,
		// as for the service's own user below.
		assertNull(host.signIn(signUp, "casey@example.org", "casey-pass"));

		assertNotNull(host.signIn(splash, "demo", "demo-pass"));
		assertNull(host.signIn(splash, "casey@example.org", "casey-pass"));
		// After the portal sign-in the splash starts the portal's application dashboard directly.
		Activity portalApp = next(splash);
		assertTrue(portalApp.getClass().getSimpleName(), portalApp instanceof ApplicationDashBoardActivity);
		assertEquals("field_service", ZOHOCreator.getCurrentApplication().getAppLinkName());
		assertTrue(ixlebex.techlantic.ZCreatorDelegate.delegate.isFCMRegistered());
	}

	// ---- the app's path, as a user takes it

	/** SplashScreen, sign-in, the application list. */
	private Activity home() throws Exception {
		// Follows each started screen from the splash for at most 10 steps, stopping as soon as
		// the application list is reached, for example splash, then login, then the list.
		Activity screen = open(new Intent(host.app, SplashScreen.class));
		boolean signedIn = false;
		for (int step = 0; step < 10 && !(screen instanceof ZohoCreatorDashBoardActivity); step++) {
			Intent started = host.nextStarted();
			// Signs in at most once, and only when the login screen has started nothing by itself;
			// signedIn blocks a second attempt.
			if (started == null && screen instanceof ZohoCreatorLogin && !signedIn) {
				signedIn = true;
				host.signIn(screen, "demo", "demo-pass");
			}
			host.settle(screen);
			// An intent seen before settling is kept; otherwise the one started while settling is
			// used.
			started = started == null ? host.nextStarted() : started;
			if (started == null) {
				// Nothing started means the path has ended; the assertion below then names the
				// screen it stopped on.
				break;
			}
			screen = open(started);
		}
		assertTrue("no application list; last " + screen.getClass().getSimpleName(), screen instanceof ZohoCreatorDashBoardActivity);
		return screen;
	}

	private ApplicationDashBoardActivity appDashboard(String name) throws Exception {
		Activity home = home();
		// Opens the named application by tapping its shown text on the application list; the test
		// fails if the tap does not succeed.
		assertTrue(AppStart.tap(home.getWindow().getDecorView(), name));
		Activity screen = next(home);
		assertTrue(screen.getClass().getSimpleName(), screen instanceof ApplicationDashBoardActivity);
		return (ApplicationDashBoardActivity) screen;
	}

	private void settingsTab(Activity home) throws Exception {
		// Later clicks on the same home activity reach the rows of this tab, through click()'s
		// fragment search where the activity alone finds nothing.
		click(home, R.id.activity_Dashboard_Bottom_Bar_Settings_Layout);
	}

	/** Taps the passcode row of the passcode settings screen; returns the lock screen it starts. */
	private Activity pinFor(SettingsActivity settings) throws Exception {
		Activity pin = next(click(settings, R.id.enable_pin_layout));
		assertTrue(pin instanceof CustomPinActivity);
		return pin;
	}

	private void type(Activity pin, String digits) throws Exception {
		for (char digit : digits.toCharArray()) {
			// For each digit, the keypad is searched for the button whose text is exactly that
			// digit; a digit with no button is skipped without failing.
			for (android.widget.Button key : AppStart.findAll(pin.getWindow().getDecorView(), android.widget.Button.class)) {
				if (String.valueOf(digit).contentEquals(key.getText())) {
					key.performClick();
					// Stops at the first matching button, so each digit is pressed only once.
					break;
				}
			}
		}
		// Settled once after all digits, so checks only run after the whole code has been entered.
		host.settle(pin);
	}

	/** Android hands the finished screen's result to the screen that asked for it. */
	private void returnResult(Activity caller, Activity finished) throws Exception {
		// The finished screen must already be finishing; its result code and result intent are
		// then delivered to the caller as a returning result would be.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		host.settle(caller);
	}

	private Activity click(Activity activity, int id) throws Exception {
		View view = activity.findViewById(id);
		if (view == null && activity instanceof AppCompatActivity) {
			// Each support fragment's view is searched too; a later fragment's match replaces an
			// earlier one, and a fragment with no view keeps the current value.
			for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
				view = fragment.getView() != null ? fragment.getView().findViewById(id) : view;
			}
		}
		// A failure names the view by its resource entry name rather than its number.
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
		host.settle(activity);
		// Returns the same activity, so calls chain as next(click(...)).
		return activity;
	}

	private Activity next(Activity from) throws Exception {
		// Settles the screen before reading the next started intent, then fails if that screen
		// started nothing.
		host.settle(from);
		Intent started = host.nextStarted();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
		return open(started);
	}

	private Activity open(Intent intent) throws Exception {
		// The class to build is read from the intent's component, so every intent opened here must
		// name its activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the new activity through create, start and resume before it is recorded
		// and settled.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		running.add(controller);
		host.settle(controller.get());
		return controller.get();
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> controller : running) {
			// Matches by identity, not equals; an activity not opened through open() fails the
			// test.
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new AssertionError("not running: " + activity);
	}

	/** Settings' Feedback opens the feedback form; what the user writes there and sends is kept on the server. */
	@Test
	public void feedbackFromSettingsIsSentAndKept() throws Exception {
		Activity home = home();
		settingsTab(home);
		Activity form = next(click(home, R.id.setting_screen_feedback_layout));
		// FormJobsTest's helpers find the Comments field and the Submit button by their labels.
		FormJobsTest.type(form, "Comments", "Please add a dark theme");
		FormJobsTest.press(form, "Submit");
		host.settle(form);
		assertTrue(form.isFinishing());
		// The feedback report is read back from the server, so the submission must have been
		// stored there.
		ZCReport kept = ZOHOCreator.getReport(true, false, new ZCComponent("charles", "mobile-users-stats", "view", "Feedback_Report", "Feedback_Report", -1));
		List<String> comments = new ArrayList<>();
		for (ZCRecord record : MobileUtil.getRecords(kept)) {
			// Only each record's first value is collected, and the list must hold exactly the one
			// comment sent.
			comments.add(record.getValues().get(0).getValue());
		}
		assertEquals(java.util.Arrays.asList("Please add a dark theme"), comments);
	}
}
