package ixlebex.techlantic.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixlebex.techlantic.ApplicationDashBoardActivity;
import ixlebex.techlantic.SplashScreen;
import ixlebex.techlantic.ZohoCreatorDashBoardActivity;
import ixlebex.techlantic.ZohoCreatorLogin;
import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. It starts the server stand-in (unless one already answers
 * on the port the app's zc settings name), launches SplashScreen, plays the sign-in web view,
 * follows every activity the app starts and, for each screen, prints its title and visible texts
 * and writes target/screens/NN-Screen.png. On the application list it opens the application
 * named by -Dstart.app (default the seeded "Field Service"). Run with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

	final PausedExecutorService background = new PausedExecutorService();
	final Application app = RuntimeEnvironment.getApplication();
	StandInServer server;
	/** Where the screens go; null leaves them unwritten and unprinted (the job tests). */
	File screens = new File("target/screens");
	private int shot;

	@Test
	public void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		startServerUnlessRunning();
		String appName = System.getProperty("start.app", "Field Service");
		Activity screen = open(new Intent(app, SplashScreen.class));
		boolean signedIn = false, picked = false;
		for (int step = 0; step < 12 && !(screen instanceof ApplicationDashBoardActivity); step++) {
			if (screen instanceof ZohoCreatorLogin && !signedIn) {
				signedIn = true;
				signIn(screen, System.getProperty("start.user", "demo"), System.getProperty("start.password", "demo-pass"));
			} else if (screen instanceof ZohoCreatorDashBoardActivity && !picked) {
				picked = true;
				System.out.println("-- tap \"" + appName + "\": " + tap(screen.getWindow().getDecorView(), appName));
			}
			settle(screen);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				show(screen);
				if (screen instanceof ZohoCreatorLogin || screen instanceof ZohoCreatorDashBoardActivity) {
					continue;
				}
				break;
			}
			screen = open(next);
		}
		assertTrue("the application dashboard was not reached; last screen " + screen.getClass().getSimpleName(),
				screen instanceof ApplicationDashBoardActivity);
	}

	@After
	public void stopServer() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		if (server != null) {
			server.stop();
		}
	}

	/** The app's zc settings name the server (host:port); a stand-in is started there unless one answers. */
	void startServerUnlessRunning() throws Exception {
		String domain = ZOHOCreator.getCreatorServerDomain();
		int port = Integer.parseInt(domain.substring(domain.lastIndexOf(':') + 1));
		try (Socket probe = new Socket("127.0.0.1", port)) {
			System.out.println("-- server already running on " + domain);
		} catch (java.io.IOException notRunning) {
			server = StandInServer.start(port);
			System.out.println("-- server stand-in started on " + server.getDomain());
		}
	}

	/** Android's part in starting an activity: create, start, resume and show it, then let it work. */
	Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(activity);
		show(activity);
		return activity;
	}

	/** Runs the main looper (with its delayed posts) and the background tasks until both are quiet. */
	void settle(Activity activity) throws InterruptedException {
		ShadowActivity.PermissionsRequest answered = null;
		for (int round = 0, quiet = 0; round < 600 && quiet < 5; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			int ran = background.runAll();
			ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
			if (asked != null && asked != answered) {
				// the user allows what the permission dialog asks for
				answered = asked;
				shadowOf(app).grantPermissions(asked.requestedPermissions);
				int[] granted = new int[asked.requestedPermissions.length];
				java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
				ran++;
			}
			quiet = ran > 0 ? 0 : quiet + 1;
			Thread.sleep(20);
		}
	}

	/**
	 * The sign-in web view: it loads the page the screen asked for, the user fills in its form and
	 * sends it, the answer's cookie goes into the CookieManager and the web view follows the
	 * redirect, each step reported to the screen's WebViewClient as a web view would. Returns the
	 * text of the page answered instead of a redirect (a refused sign-in), or null.
	 */
	String signIn(Activity login, String user, String password) throws Exception {
		WebView web = null;
		for (WebView view : findAll(login.getWindow().getDecorView(), WebView.class)) {
			web = shadowOf(view).getWebViewClient() != null ? view : web;
		}
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		String pageUrl = shadow.getLastLoadedUrl();
		client.onPageStarted(web, pageUrl, null);
		String page = read(new URL(pageUrl).openStream());
		client.onPageFinished(web, pageUrl);
		settle(login);
		System.out.println("-- sign-in page " + pageUrl + ": " + page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		Matcher action = Pattern.compile("<form[^>]*action=['\"]([^'\"]*)").matcher(page);
		assertTrue("no form on the sign-in page", action.find());
		URL post = new URL(new URL(pageUrl), action.group(1));
		StringBuilder form = new StringBuilder();
		Matcher hidden = Pattern.compile("<input type=['\"]hidden['\"] name=['\"]([^'\"]*)['\"] value=['\"]([^'\"]*)").matcher(page);
		while (hidden.find()) {
			form.append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2).replace("&amp;", "&"), "UTF-8")).append('&');
		}
		form.append("LOGIN_ID=").append(URLEncoder.encode(user, "UTF-8")).append("&PASSWORD=").append(URLEncoder.encode(password, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) post.openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String cookie : header.getValue()) {
					CookieManager.getInstance().setCookie(post.toString(), cookie);
				}
			}
		}
		String location = connection.getHeaderField("Location");
		String shown = location == null ? post.toString() : new URL(post, location).toString();
		String answer = location == null ? read(connection.getInputStream()).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() : null;
		if (answer != null) {
			System.out.println("-- answer: " + answer);
		}
		if (location == null || !client.shouldOverrideUrlLoading(web, shown)) {
			client.onPageStarted(web, shown, null);
			client.onPageFinished(web, shown);
		}
		return answer;
	}

	/** Taps the view showing the text: an item of a list or grid, or the clickable view holding it. */
	static boolean tap(View root, String text) {
		TextView label = null;
		for (TextView view : findAll(root, TextView.class)) {
			if (view.isShown() && text.contentEquals(view.getText())) {
				label = view;
				break;
			}
		}
		for (View view = label; view != null && view.getParent() instanceof View; view = (View) view.getParent()) {
			if (view.hasOnClickListeners()) {
				return view.performClick();
			}
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				return list.performItemClick(view, position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}

	/** Prints the screen's title and visible texts and writes it as a 480x800 PNG. */
	void show(Activity activity) throws Exception {
		if (screens == null) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		screens.mkdirs();
		File png = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CharSequence title = activity.getTitle();
		if (activity instanceof AppCompatActivity) {
			ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
			if (bar != null && bar.getTitle() != null) {
				title = bar.getTitle();
			}
		}
		List<String> texts = new ArrayList<>();
		for (TextView view : findAll(decor, TextView.class)) {
			String text = view.getText().toString().trim();
			if (view.isShown() && !text.isEmpty() && !texts.contains(text)) {
				texts.add(text);
			}
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " \"" + title + "\" -> " + png);
		System.out.println("   " + String.join(" | ", texts));
	}

	static <T extends View> List<T> findAll(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
