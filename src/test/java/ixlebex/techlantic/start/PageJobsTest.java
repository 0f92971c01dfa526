/*
 * Robolectric tests that start the app, reach the Field Service dashboard and exercise three of
 * its pages: a markup page built from server figures, a page of embedded components and an HTML
 * view page. openComponent runs host.start and takes the dashboard from the resumed field, which a
 * lifecycle callback keeps current. It then taps the named component and opens whatever activity
 * the tap started. Robolectric launches nothing on its own, so the tests pull each started intent
 * from the application shadow, open it through host and settle after every user step. The static
 * form helper is shared with ReportJobsTest.
 */
package ixlebex.techlantic.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.mikephil.charting.charts.FunnelChart;
import com.zoho.android.zmlpagebuilder.util.ZMLPagePrintDocumentAdapter;
import com.zoho.creator.framework.model.components.ZCComponent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixlebex.techlantic.FormActivity;
import ixlebex.techlantic.FormFragment;
import ixlebex.techlantic.HTMLViewFragment;
import ixlebex.techlantic.ListReportActivity;
import ixlebex.techlantic.LoadWebViewActivity;
import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.PageDisplayActivity;
import ixlebex.techlantic.PageFragment;
import ixlebex.techlantic.R;
import ixlebex.techlantic.ZCButtonLayout;
import ixlebex.techlantic.ZCFieldlLayoutAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page jobs, each from the app's start: the seeded "Field Service" application's "Dashboard"
 * markup page, its "Team Desk" page of embedded components and its "About" HTML view page,
 * opened from the application dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = {PrintFramework.class, PrintFramework.PdfPages.class})
public class PageJobsTest {

	// One host per test instance; JUnit builds a new instance for each test, so no host state
	// carries from one test to the next.
	private final AppStart host = new AppStart();
	// The last activity the application resumed, written by the lifecycle callback registered in
	// start; openComponent reads it right after host.start to find the dashboard.
	private Activity resumed;

	@Before
	public void start() throws Exception {
		host.screens = null;
		// a server of this test's own, on a free port: other runs may use the configured one
		try (ServerSocket free = new ServerSocket(0)) {
			// The creator and accounts domains share the one port read from the probe socket. The
			// socket is closed when the try block ends, which frees that port again before the
			// test uses it.
			ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + free.getLocalPort());
			ZOHOCreator.setDefaultAccountsDomain("127.0.0.1:" + free.getLocalPort());
		}
		// Registered before any test opens a screen, so every resume from host.start onward
		// updates resumed.
		host.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { resumed = a; }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
	}

	@After
	public void stop() {
		host.stopServer();
	}

	/** From the start to the application dashboard, then a tap on the component named name. */
	private AppCompatActivity openComponent(String name) throws Exception {
		host.start();
		Activity dashboard = resumed;
		assertTrue("no component " + name + " on the dashboard", AppStart.tap(dashboard.getWindow().getDecorView(), name));
		host.settle(dashboard);
		Intent next = shadowOf(host.app).getNextStartedActivity();
		return (AppCompatActivity) (next == null ? dashboard : host.open(next));
	}

	// Collects the text of every TextView under root, in the order findAll gives, shown or not.
	// The index-based checks in the markup test depend on that order.
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		for (TextView view : AppStart.findAll(root, TextView.class)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	/** Taps the page's button and returns the screen the app starts for it, if any. */
	private Intent tapButton(AppCompatActivity screen, String text) throws Exception {
		assertTrue(text, AppStart.tap(screen.getWindow().getDecorView(), text));
		host.settle(screen);
		return shadowOf(host.app).getNextStartedActivity();
	}

	@Test
	public void markupPageIsBuiltWithItsDataFromTheServer() throws Exception {
		AppCompatActivity screen = openComponent("Dashboard");
		Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		// The page fragment is looked up in fragment_place first, then in pagefragment_place, so
		// the test accepts either container the screen uses.
		if (page == null) {
			page = screen.getSupportFragmentManager().findFragmentById(R.id.pagefragment_place);
		}
		assertTrue(String.valueOf(page), page instanceof PageFragment);
		View root = page.getView();
		List<String> texts = texts(root);
		// the figures come from the server: 6 jobs are not done, 26 hours booked in all
		int open = texts.indexOf("Jobs not done"), hours = texts.indexOf("Hours booked");
		assertTrue(texts.toString(), open >= 0 && hours >= 0);
		// A figure is taken as the TextView that follows its label. With a label at index 4, the
		// value is read at index 5.
		assertEquals("6", texts.get(open + 1));
		assertEquals("26", texts.get(hours + 1));
		assertTrue(texts.toString(), texts.contains("Ann Lee") && texts.contains("Bob Ray") && texts.contains("Pipeline"));
		// Only the first FunnelChart found is checked, and it must hold three entries.
		assertEquals(3, AppStart.findAll(root, FunnelChart.class).get(0).getData().getEntryCount());
		// the embedded report is shown inline with its records
		assertTrue(texts.toString(), texts.contains("Latest jobs") && texts.contains("Replace boiler valve"));
	}

	@Test
	public void pageButtonsOpenAFormAReportAUrlAndRunAFunction() throws Exception {
		AppCompatActivity screen = openComponent("Dashboard");
		assertEquals(FormActivity.class.getName(), tapButton(screen, "Add job").getComponent().getClassName());
		// The current component is read after each tap, so each check sees the component that tap
		// chose before the next tap changes it.
		assertEquals("Job", ZOHOCreator.getCurrentComponent().getComponentLinkName());
		assertEquals(ListReportActivity.class.getName(), tapButton(screen, "All jobs").getComponent().getClassName());
		assertEquals("All_Jobs", ZOHOCreator.getCurrentComponent().getComponentLinkName());
		Intent link = tapButton(screen, "Help");
		assertEquals(LoadWebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals(ZCURL.getCreatorServerURL() + "/help", link.getStringExtra(LoadWebViewActivity.INTENT_LOAD_URL));
		// the function runs on the server, which answers with the page's figures in its message
		assertEquals(null, tapButton(screen, "Refresh totals"));
		List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("Totals refreshed: 6 open jobs, 26 hours"));
	}

	@Test
	public void functionAnswerCarriesAnInfoAndAnOpenUrlThatTheAppRuns() throws Exception {
		AppCompatActivity screen = openComponent("Dashboard");
		assertEquals(null, tapButton(screen, "Check open jobs"));
		// the info tells the server's count; its OK button opens the report the answer names, in the page's place
		Dialog info = null;
		// Several dialogs may be shown by now. The loop keeps the last one that is still showing
		// and holds the message, and leaves info null when none does.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("6 jobs are not done yet")) {
				info = dialog;
			}
		}
		assertTrue("no info dialog", info != null);
		// Clicking the one-button container stands for OK, which runs the answer's open-URL step.
		info.findViewById(R.id.containerOnebtnDialogMessage).performClick();
		host.settle(screen);
		Intent next = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ListReportActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("All_Jobs", ZOHOCreator.getCurrentComponent().getComponentLinkName());
		// The report opens in the page's place, so the page screen is finishing while the report
		// starts.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void printMenuItemPrintsThePageToAPdfFile() throws Exception {
		AppCompatActivity screen = openComponent("Dashboard");
		Toolbar toolbar = screen.findViewById(R.id.toolBarStartScreen);
		// adapter is static and outlives earlier tests, so it is cleared first; only a print
		// started by this menu action can set it again.
		PrintFramework.adapter = null;
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.zml_page_print, 0));
		assertTrue(PrintFramework.adapter instanceof ZMLPagePrintDocumentAdapter);
		// the framework lays the document out on the app's paper, then writes the pages into its file
		PrintAttributes paper = new PrintAttributes.Builder().setMediaSize(PrintFramework.attributes.getMediaSize())
				.setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		// One-element arrays carry the callbacks' results out of the anonymous classes, which can
		// capture only effectively final locals.
		final PrintDocumentInfo[] laidOut = new PrintDocumentInfo[1];
		final PageRange[][] written = new PageRange[1][];
		// The adapter's calls follow the framework's order: onStart, onLayout, onWrite, then
		// onFinish. The write uses the layout's info.
		PrintFramework.adapter.onStart();
		PrintFramework.adapter.onLayout(null, paper, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
				laidOut[0] = info;
			}
		}, new Bundle());
		assertEquals("Dashboard", laidOut[0].getName());
		File pdf = new File(screen.getCacheDir(), "page.pdf");
		// left open: closing it under Robolectric needs java.io opened to it (--add-opens)
		ParcelFileDescriptor file = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
		PrintFramework.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, file, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
			@Override
			public void onWriteFinished(PageRange[] pages) {
				written[0] = pages;
			}
		});
		PrintFramework.adapter.onFinish();
		assertTrue("nothing written", written[0] != null);
		// ISO-8859-1 maps each byte to exactly one char, so the binary image streams do not
		// disturb the text checks on the PDF's structure.
		String text = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("%PDF-"));
		// The PDF's page tree must count as many pages as the layout reported; for one laid-out
		// page it must contain "/Count 1>>".
		assertTrue("page count", text.contains("/Count " + laidOut[0].getPageCount() + ">>"));
		// the page's rows are drawn on the first page
		Bitmap first = PrintFramework.PdfPages.written.get(0);
		int drawn = 0;
		// Every second pixel in both directions is sampled, a quarter of the page. On a 480 by 800
		// bitmap that is 96,000 samples, of which more than 100 must be non-white.
		for (int y = 0; y < first.getHeight(); y += 2) {
			for (int x = 0; x < first.getWidth(); x += 2) {
				drawn += first.getPixel(x, y) == Color.WHITE ? 0 : 1;
			}
		}
		assertTrue("blank page", drawn > 100);
	}

	@Test
	public void pageClientTasksOpenTheirUrlOnceThePageIsLaidOut() throws Exception {
		// the desk's on-load script opens the jobs as a popup while some are not done
		AppCompatActivity screen = openComponent("Team Desk");
		// A second settle gives the on-load script time to run after the page's layout, and the
		// popup's start is read only after that.
		host.settle(screen);
		Intent popup = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ListReportActivity.class.getName(), popup.getComponent().getClassName());
		assertTrue(popup.getBooleanExtra("openAsPopup", false));
		assertEquals("All_Jobs", ZOHOCreator.getCurrentComponent().getComponentLinkName());
	}

	@Test
	public void embeddedFormAndPageAreShownInlineAndTheFormSubmits() throws Exception {
		AppCompatActivity screen = openComponent("Team Desk");
		Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.pagefragment_place);
		host.settle(screen);
		FormFragment form = null;
		HTMLViewFragment about = null;
		// Each inline child fragment is sorted by type, and the last of each type wins; a type
		// with no child leaves its variable null.
		for (Fragment inline : page.getChildFragmentManager().getFragments()) {
			form = inline instanceof FormFragment ? (FormFragment) inline : form;
			about = inline instanceof HTMLViewFragment ? (HTMLViewFragment) inline : about;
		}
		// the embedded page shows its HTML from the server, the embedded form its fields
		WebView web = AppStart.findAll(about.getView(), WebView.class).get(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>Field Service</h2>"));
		ZCFieldlLayoutAndroid name = AppStart.findAll(form.getView(), ZCFieldlLayoutAndroid.class).get(0);
		assertEquals("Full_Name", name.getZCField().getFieldName());
		// Text is typed into the first EditText inside the Full_Name field layout, the value the
		// submit check below looks for.
		AppStart.findAll(name, EditText.class).get(0).setText("Cleo Park");
		// Submit, pressed as a finger does (the form's buttons take touches)
		ZCButtonLayout submit = AppStart.findAll(form.getView(), ZCButtonLayout.class).get(0);
		assertEquals("Submit", submit.getButton().getName());
		long now = SystemClock.uptimeMillis();
		// DOWN and UP land 50 ms apart at the button's centre, so the button's touch handling sees
		// a tap where its bounds lie.
		submit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, submit.getWidth() / 2f, submit.getHeight() / 2f, 0));
		submit.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, submit.getWidth() / 2f, submit.getHeight() / 2f, 0));
		host.settle(screen);
		// The All_Technicians report is read again through ZOHOCreator, so the check sees the
		// record the submit stored and not a screen value.
		ZCReport technicians = ZOHOCreator.getReport(true, false, new ZCComponent("demo", "field_service", "view", "All_Technicians", "All_Technicians", -1));
		List<String> names = new ArrayList<>();
		for (ZCRecord record : MobileUtil.getRecords(technicians)) {
			// Only the first value of each record is compared; the check relies on the name being
			// that record's first value.
			names.add(record.getValues().get(0).getValue());
		}
		assertTrue(names.toString(), names.contains("Cleo Park"));
		// Submitting the embedded form must leave the page screen open.
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void inlineReportShowsAJobEditedAndAJobAddedFromIt() throws Exception {
		AppCompatActivity screen = openComponent("Dashboard");
		// A drag of 300 to the right uncovers the row's left-hand menu, which holds Edit.
		ReportJobsTest.swipe(host, screen, "Fix leaking tap", 300);
		assertTrue(AppStart.tap(screen.getWindow().getDecorView(), "Edit"));
		host.settle(screen);
		form(host, screen, "Title", "Fix leaking kitchen tap", "Update");
		List<String> texts = texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Fix leaking kitchen tap") && !texts.contains("Fix leaking tap"));
		assertTrue(AppStart.tap(screen.getWindow().getDecorView(), screen.getString(R.string.icon_more)));
		host.settle(screen);
		// Add is taken from the more menu's popup, the latest popup window the application shows.
		assertTrue(AppStart.tap(shadowOf(host.app).getLatestPopupWindow().getContentView(), "Add"));
		host.settle(screen);
		form(host, screen, "Title", "Fix garage door", "Submit");
		// reloaded from the server: the new job, without a due date, comes last
		SwipeMenuListView rows = AppStart.findAll(screen.getWindow().getDecorView(), SwipeMenuListView.class).get(0);
		// Selecting the last row scrolls it into view; the settle lets the list bind that row
		// before its texts are read.
		rows.setSelection(rows.getCount() - 1);
		host.settle(screen);
		assertTrue(texts(rows).toString(), texts(rows).contains("Fix garage door"));
	}

	/** The form the screen started: the field typed, the button pressed, the form's result back to the screen. */
	static void form(AppStart host, Activity screen, String field, String text, String button) throws Exception {
		Intent started = shadowOf(host.app).getNextStartedActivity();
		Activity form = host.open(started);
		FormJobsTest.type(form, field, text);
		FormJobsTest.press(form, button);
		host.settle(form);
		// getNextStartedActivity is read once, at the start, and the same intent serves both to
		// open the form and as the result key.
		shadowOf(screen).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		host.settle(screen);
	}

	@Test
	public void htmlPageIsRewrittenAndItsLinksOpenTheAppsScreens() throws Exception {
		AppCompatActivity screen = openComponent("About");
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		assertTrue(String.valueOf(fragment), fragment instanceof HTMLViewFragment);
		WebView web = AppStart.findAll(fragment.getView(), WebView.class).get(0);
		// Attribute quotes are HTML-escaped in the loaded data, so they are turned back into plain
		// quotes before the contains and regex checks.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data.replace("&quot;", "\"");
		// the image gets the server's address and the sign-in token; the link runs the page's code
		assertTrue(html, html.contains("<img src=\"" + ZCURL.getCreatorServerURL() + "/public/team.png?authtoken="));
		// Captures the three quoted arguments of the first Component.loadUrl call, which the test
		// then passes to the bridge just as the link's onclick would.
		Matcher onclick = Pattern.compile("Component\\.loadUrl\\(\"([^\"]*)\",\\s*\"([^\"]*)\",\\s*\"([^\"]*)\"\\)").matcher(html);
		assertTrue(html, onclick.find());
		Object component = shadowOf(web).getJavascriptInterface("Component");
		Method loadUrl = component.getClass().getMethod("loadUrl", String.class, String.class, String.class);
		// The bridge object's class may not be public, so the method is made accessible before it
		// is invoked through reflection.
		loadUrl.setAccessible(true);
		loadUrl.invoke(component, onclick.group(1), onclick.group(2), onclick.group(3));
		host.settle(screen);
		Intent next = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ListReportActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("All_Jobs", ZOHOCreator.getCurrentComponent().getComponentLinkName());
	}

	@Test
	public void aPageNamedInTheHtmlPageOpensOnItsButton() throws Exception {
		AppCompatActivity screen = openComponent("About");
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		WebView web = AppStart.findAll(fragment.getView(), WebView.class).get(0);
		// the page's zc-component stands as a button that loads the component it names
		Matcher onclick = Pattern.compile("Component\\.loadComp\\((\\d+)\\)").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(onclick.find());
		Object component = shadowOf(web).getJavascriptInterface("Component");
		Method loadComp = component.getClass().getMethod("loadComp", int.class);
		loadComp.setAccessible(true);
		loadComp.invoke(component, Integer.parseInt(onclick.group(1)));
		host.settle(screen);
		Intent next = shadowOf(host.app).getNextStartedActivity();
		assertEquals(PageDisplayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Dashboard", ZOHOCreator.getCurrentComponent().getComponentLinkName());
	}
}
