package com.zoho.creator.framework.utils;

import com.zoho.creator.framework.interfaces.UserStorage;
import com.zoho.creator.framework.user.ZOHOUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixlebex.techlantic.RecordsDBHelper;
import standin.server.StandInServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in in this process and points the framework's settings at it, as the
 * app's zc settings do; signs in through the stand-in's sign-in page like the login web view.
 */
final class StandInTestSupport {

	private static StandInServer server;

	/** Keeps the token and data-centre values in memory, as MobileUserStorage keeps them in "Login". */
	static final class MemoryUserStorage implements UserStorage {
		final Map<String, String> values = new HashMap<String, String>();

		public String loadDclBd() { return values.get("dclbd"); }
		public String loadDclPfx() { return values.get("dclpfx"); }
		public String getZUID() { return values.get("zuid"); }
		public String loadAuthToken() { return values.get("token"); }
		public String isPfx() { return values.get("ispfx"); }
		public void storeZUID(String zuId) { values.put("zuid", zuId); }
		public void removeAuthToken() { values.clear(); }
		public void saveDataCenter(String dclPfx, String dclBd, String isPfx) {
			values.put("dclpfx", dclPfx);
			values.put("dclbd", dclBd);
			values.put("ispfx", isPfx);
		}
		public void saveAuthToken(String authToken) { values.put("token", authToken); }
	}

	/** A fresh server (fresh data) and signed-out framework settings pointing at it. */
	static void startServer() throws Exception {
		stopServer();
		server = StandInServer.start(0);
		ZOHOCreator.setPrefix("http");
		ZOHOCreator.setDefaultCreatorDomain(server.getDomain());
		ZOHOCreator.setDefaultAccountsDomain(server.getDomain());
		ZOHOCreator.setServiceName("Test");
		File filesDir = Files.createTempDirectory("zcfiles").toFile();
		ZOHOCreator.setProperty("FILES_DIR_PATH", filesDir.getAbsolutePath());
		ZOHOUser.setUserStorage(new MemoryUserStorage());
		ZOHOUser.setUserCredentialNull();
		ZOHOCreator.oAuthImplementationEnabled = false;
		// the offline store the app's splash screen sets up, which loading a report looks in
		ZOHOCreator.setRecordsDBHelper(new RecordsDBHelper(RuntimeEnvironment.getApplication()));
	}

	static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * Plays the login web view: loads the page at getLoginURL, posts the credentials as its
	 * form does and returns the IAMAUTHTOKEN cookie the answer sets, or null with the page text
	 * in pageOut[0].
	 */
	static String signInOnPage(String loginId, String password, String[] pageOut) throws Exception {
		String pageUrl = ZOHOCreator.getLoginURL(false);
		String page = read(new URL(pageUrl).openConnection().getInputStream());
		if (!page.contains("name='LOGIN_ID'")) {
			throw new AssertionError("not a sign-in page: " + page);
		}
		URL action = new URL(new URL(pageUrl), "/accounts/signin");
		HttpURLConnection post = (HttpURLConnection) action.openConnection();
		post.setInstanceFollowRedirects(false);
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = post.getOutputStream();
		out.write(("LOGIN_ID=" + loginId + "&PASSWORD=" + password).getBytes("UTF-8"));
		out.close();
		List<String> cookies = null;
		for (Map.Entry<String, List<String>> header : post.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				cookies = header.getValue();
			}
		}
		if (post.getResponseCode() == 200 && pageOut != null) {
			pageOut[0] = read(post.getInputStream());
		}
		if (cookies != null) {
			for (String cookie : cookies) {
				if (cookie.startsWith(StandInServer.AUTH_COOKIE + "=")) {
					return cookie.substring(StandInServer.AUTH_COOKIE.length() + 1, cookie.indexOf(';'));
				}
			}
		}
		return null;
	}

	static void signIn() throws Exception {
		ZOHOCreator.login(signInOnPage("demo", "demo-pass", null), true, null, null, null);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
