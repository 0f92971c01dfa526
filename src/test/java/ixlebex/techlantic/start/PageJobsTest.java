package ixlebex.techlantic.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.FunnelChart;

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

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixlebex.techlantic.FormActivity;
import ixlebex.techlantic.HTMLViewFragment;
import ixlebex.techlantic.ListReportActivity;
import ixlebex.techlantic.LoadWebViewActivity;
import ixlebex.techlantic.PageFragment;
import ixlebex.techlantic.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page jobs, each from the app's start: the seeded "Field Service" application's "Dashboard"
 * markup page and its "About" HTML view page, opened from the application dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageJobsTest {

	private final AppStart host = new AppStart();
	private Activity resumed;

	@Before
	public void start() throws Exception {
		host.screens = null;
		// a server of this test's own, on a free port: other runs may use the configured one
		try (ServerSocket free = new ServerSocket(0)) {
			ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + free.getLocalPort());
			ZOHOCreator.setDefaultAccountsDomain("127.0.0.1:" + free.getLocalPort());
		}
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
		if (page == null) {
			page = screen.getSupportFragmentManager().findFragmentById(R.id.pagefragment_place);
		}
		assertTrue(String.valueOf(page), page instanceof PageFragment);
		View root = page.getView();
		List<String> texts = texts(root);
		// the figures come from the server: 6 jobs are not done, 26 hours booked in all
		int open = texts.indexOf("Jobs not done"), hours = texts.indexOf("Hours booked");
		assertTrue(texts.toString(), open >= 0 && hours >= 0);
		assertEquals("6", texts.get(open + 1));
		assertEquals("26", texts.get(hours + 1));
		assertTrue(texts.toString(), texts.contains("Ann Lee") && texts.contains("Bob Ray") && texts.contains("Pipeline"));
		assertEquals(3, AppStart.findAll(root, FunnelChart.class).get(0).getData().getEntryCount());
		// the embedded report is shown inline with its records
		assertTrue(texts.toString(), texts.contains("Latest jobs") && texts.contains("Replace boiler valve"));
	}

	@Test
	public void pageButtonsOpenAFormAReportAUrlAndRunAFunction() throws Exception {
		AppCompatActivity screen = openComponent("Dashboard");
		assertEquals(FormActivity.class.getName(), tapButton(screen, "Add job").getComponent().getClassName());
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
	public void htmlPageIsRewrittenAndItsLinksOpenTheAppsScreens() throws Exception {
		AppCompatActivity screen = openComponent("About");
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		assertTrue(String.valueOf(fragment), fragment instanceof HTMLViewFragment);
		WebView web = AppStart.findAll(fragment.getView(), WebView.class).get(0);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data.replace("&quot;", "\"");
		// the image gets the server's address and the sign-in token; the link runs the page's code
		assertTrue(html, html.contains("<img src=\"" + ZCURL.getCreatorServerURL() + "/public/team.png?authtoken="));
		Matcher onclick = Pattern.compile("Component\\.loadUrl\\(\"([^\"]*)\",\\s*\"([^\"]*)\",\\s*\"([^\"]*)\"\\)").matcher(html);
		assertTrue(html, onclick.find());
		Object component = shadowOf(web).getJavascriptInterface("Component");
		Method loadUrl = component.getClass().getMethod("loadUrl", String.class, String.class, String.class);
		loadUrl.setAccessible(true);
		loadUrl.invoke(component, onclick.group(1), onclick.group(2), onclick.group(3));
		host.settle(screen);
		Intent next = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ListReportActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("All_Jobs", ZOHOCreator.getCurrentComponent().getComponentLinkName());
	}
}
