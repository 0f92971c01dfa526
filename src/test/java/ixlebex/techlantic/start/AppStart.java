package ixlebex.techlantic.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
	private final List<Object> answered = new ArrayList<>();
	private int shot;

	@Test
	public void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		startServerUnlessRunning();
		Activity screen = reach(System.getProperty("start.user", "demo"), System.getProperty("start.password", "demo-pass"),
				System.getProperty("start.app", "Field Service"));
		assertTrue("the application dashboard was not reached; last screen " + screen.getClass().getSimpleName(),
				screen instanceof ApplicationDashBoardActivity);
	}

	/**
	 * Launches SplashScreen and follows the screens the app opens, signing in on the sign-in page
	 * and, on the application list, opening the named application (appName null: stays on the
	 * list). Returns the last screen reached.
	 */
	Activity reach(String user, String password, String appName) throws Exception {
		Activity screen = open(new Intent(app, SplashScreen.class));
		boolean signedIn = false, picked = false;
		for (int step = 0; step < 12 && !(screen instanceof ApplicationDashBoardActivity); step++) {
			Intent next = nextStarted();
			if (next == null && screen instanceof ZohoCreatorLogin && !signedIn) {
				signedIn = true;
				signIn(screen, user, password);
			} else if (next == null && screen instanceof ZohoCreatorDashBoardActivity && appName != null && !picked) {
				picked = true;
				System.out.println("-- tap \"" + appName + "\": " + tap(screen.getWindow().getDecorView(), appName));
			}
			settle(screen);
			next = next == null ? nextStarted() : next;
			if (next == null) {
				break;
			}
			screen = open(next);
		}
		return screen;
	}

	@After
	public void stopServer() {
		// the process ends: the run's user and application leave memory with it
		ZOHOCreator.logout(false);
		ShadowPausedAsyncTask.overrideExecutor(null);
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * A job test's start: a server of the test's own on a free port (fresh seed, apart from other runs' servers),
	 * named to the app as its domains; screens are written where -Djobs.screens points, if it does.
	 */
	void startOwnServer() throws Exception {
		screens = System.getProperty("jobs.screens") == null ? null : new File(System.getProperty("jobs.screens"));
		ShadowPausedAsyncTask.overrideExecutor(background);
		server = StandInServer.start(0);
		ZOHOCreator.setDefaultCreatorDomain(server.getDomain());
		ZOHOCreator.setDefaultAccountsDomain(server.getDomain());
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
		ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
		CharSequence title = bar != null && bar.getTitle() != null && bar.getTitle().length() > 0 ? bar.getTitle() : activity.getTitle();
		show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), title, true);
		return activity;
	}

	/** The activity the app started last (the one on top), or null; intents that leave the app are listed. */
	Intent nextStarted() {
		Intent top = null;
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
			boolean inApp = intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
			if (top == null && inApp) {
				top = intent;
			} else if (!inApp) {
				System.out.println("-- outside the app: " + intent);
			}
		}
		return top;
	}

	/**
	 * Runs the main looper (with its delayed posts) and the background tasks until both are quiet;
	 * the user allows what a permission request asks for and takes the positive answer of a dialog.
	 */
	void settle(Activity activity) throws Exception {
		for (int round = 0, quiet = 0; round < 600 && quiet < 5; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			int ran = background.runAll();
			ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
			if (asked != null && !answered.contains(asked)) {
				answered.add(asked);
				shadowOf(app).grantPermissions(asked.requestedPermissions);
				int[] granted = new int[asked.requestedPermissions.length];
				Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
				ran++;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			Button yes = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
			if (yes != null && dialog.isShowing() && yes.isShown() && yes.getText().length() > 0 && !answered.contains(dialog)) {
				answered.add(dialog);
				show(dialog.getWindow().getDecorView(), "Dialog", yes.getText(), false);
				System.out.println("-- tap \"" + yes.getText() + "\"");
				yes.performClick();
				ran++;
			}
			quiet = ran > 0 ? 0 : quiet + 1;
			Thread.sleep(20);
		}
	}

	/** The display draws the screen's frames for a while: animations that run in them (a drawer sliding open) go on. */
	void drawFrames(Activity activity) {
		Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			activity.getWindow().getDecorView().draw(frame);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
		String page = new String(new URL(pageUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
		client.onPageFinished(web, pageUrl);
		settle(login);
		System.out.println("-- sign-in page " + pageUrl + ": " + plain(page));
		Matcher action = Pattern.compile("<form[^>]*action=['\"]([^'\"]*)").matcher(page);
		assertTrue("no form on the sign-in page", action.find());
		URL post = new URL(new URL(pageUrl), action.group(1));
		StringBuilder form = new StringBuilder("LOGIN_ID=" + URLEncoder.encode(user, "UTF-8") + "&PASSWORD=" + URLEncoder.encode(password, "UTF-8"));
		Matcher hidden = Pattern.compile("<input type=['\"]hidden['\"] name=['\"]([^'\"]*)['\"] value=['\"]([^'\"]*)").matcher(page);
		while (hidden.find()) {
			form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2).replace("&amp;", "&"), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) post.openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		connection.getHeaderFields().forEach((name, values) -> {
			if ("Set-Cookie".equalsIgnoreCase(name)) {
				values.forEach(cookie -> CookieManager.getInstance().setCookie(post.toString(), cookie));
			}
		});
		String location = connection.getHeaderField("Location");
		String shown = location == null ? post.toString() : new URL(post, location).toString();
		String answer = location == null ? plain(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)) : null;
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
		TextView label = shown(root, text);
		// a list lays out only the rows on screen: scroll each list on until the row shows
		for (AbsListView list : findAll(root, AbsListView.class)) {
			for (int position = 0; label == null && list.isShown() && position < list.getCount(); position++) {
				list.setSelection(position);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
				label = shown(list, text);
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

	private static TextView shown(View root, String text) {
		for (TextView view : findAll(root, TextView.class)) {
			if (view.isShown() && text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	/** Prints the screen's title and visible texts and writes it as a PNG 480 wide (800 high for a whole screen). */
	void show(View decor, String name, CharSequence title, boolean wholeScreen) throws Exception {
		if (screens == null) {
			return;
		}
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, wholeScreen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, 480, decor.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, decor.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		screens.mkdirs();
		File png = new File(screens, String.format("%02d-%s.png", ++shot, name));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " \"" + title + "\" -> " + png);
		System.out.println("   " + String.join(" | ", texts(decor)));
	}

	/** The texts shown under the view, each once, in layout order. */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		for (TextView view : findAll(root, TextView.class)) {
			String text = view.getText().toString().trim();
			if (view.isShown() && !text.isEmpty() && !texts.contains(text)) {
				texts.add(text);
			}
		}
		return texts;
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

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}
}
