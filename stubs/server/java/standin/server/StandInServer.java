/*
 * Stand-in for the app's backend server and its sign-in service, which cannot be had here.
 * It answers, on a loopback port only, every address the framework's ZCURL builds: the accounts
 * sign-in page (it sets the IAMAUTHTOKEN cookie the login screen reads), the user details, the
 * application and section lists, form meta, record add, edit, delete, duplicate, bulk edit and
 * custom actions, reports with criteria, search, sorting, grouping and paging, kanban, calendar,
 * map, pivot and detail reports, pages, approval tasks, notifications, push registration (and the
 * push of a notification to the registered devices), customer portals (lookup, their users'
 * sign-in and sign-up) and file upload and download. Its data comes from seed.json and lives in memory.
 *
 * Start it alone with:  StandInServer [port]   (default 8765, or -Dstandin.port)
 * or in-process with StandInServer.start(port); port 0 picks a free port.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

	public static final int DEFAULT_PORT = 8765;
	public static final String AUTH_COOKIE = "IAMAUTHTOKEN";

	private final HttpServer server;
	private final ExecutorService executor;
	private final Store store;

	private StandInServer(HttpServer server, ExecutorService executor, Store store) {
		this.server = server;
		this.executor = executor;
		this.store = store;
	}

	/** Starts a server with a fresh store from the seed; port 0 takes any free port. */
	public static StandInServer start(int port) throws IOException {
		Store store = new Store(readSeed());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool();
		final StandInServer standIn = new StandInServer(server, executor, store);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				standIn.handle(exchange);
			}
		});
		server.setExecutor(executor);
		server.start();
		return standIn;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** host:port, the form the app's domain settings take. */
	public String getDomain() {
		return server.getAddress().getAddress().getHostAddress() + ":" + getPort();
	}

	/**
	 * Sends the user's notification (its refId) as a push message to each device the user has
	 * registered; the answer is the message data by device token, for the push service to deliver.
	 */
	public Map<String, Map<String, String>> push(String login, String refId) {
		return store.push(login, refId);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
		StandInServer server = start(port);
		System.out.println("Stand-in server listening on http://" + server.getDomain());
	}

	private static String readSeed() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
		if (in == null) {
			File file = new File("stubs/server/resources/seed.json");
			if (!file.exists()) {
				throw new IOException("seed.json is neither on the class path nor in stubs/server/resources");
			}
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		try {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---- one request ----

	private static final class Request {
		String method;
		String path;
		List<String> segments;
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		byte[] body;
		String contentType;
		HttpExchange exchange;

		String param(String name) {
			return Store.first(params, name);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.exchange = exchange;
		try {
			request.method = exchange.getRequestMethod();
			request.path = exchange.getRequestURI().getRawPath();
			request.segments = new ArrayList<String>();
			for (String segment : request.path.split("/")) {
				if (!segment.isEmpty()) {
					// URLDecoder follows form encoding, so a '+' in a path segment becomes a
					// space, whereas a URI path treats '+' as a literal plus. A plus sign
					// therefore reaches the handlers only when the client sends it as %2B.
					request.segments.add(decode(segment));
				}
			}
			parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
			request.body = readAll(exchange.getRequestBody());
			request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (request.contentType != null && request.contentType.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(request.body, StandardCharsets.UTF_8), request.params);
			}
			route(request);
		} catch (ApiError error) {
			sendJson(exchange, error.status, Json.map("code", error.code, "message", error.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			sendJson(exchange, 500, Json.map("code", 2, "message", "The stand-in server failed: " + e));
		} finally {
			exchange.close();
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static void parseQuery(String query, Map<String, List<String>> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			List<String> values = params.get(name);
			if (values == null) {
				values = new ArrayList<String>();
				params.put(name, values);
			}
			values.add(value);
		}
	}

	/** The token from the authtoken parameter, the Authorization header or the sign-in cookie. */
	private static String token(Request request) {
		String token = request.param("authtoken");
		if (token == null) {
			String header = request.exchange.getRequestHeaders().getFirst("Authorization");
			if (header != null) {
				token = header.startsWith("Zoho-oauthtoken ") ? header.substring("Zoho-oauthtoken ".length()) : header.trim();
			}
		}
		if (token == null) {
			String cookies = request.exchange.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String cookie : cookies.split(";")) {
					String[] parts = cookie.trim().split("=", 2);
					if (parts.length == 2 && parts[0].equals(AUTH_COOKIE)) {
						token = parts[1];
					}
				}
			}
		}
		return token;
	}

	private void route(Request r) throws IOException {
		List<String> s = r.segments;
		if (s.size() >= 2 && s.get(0).equals("accounts")) {
			accounts(r);
			return;
		}
		if (s.size() == 2 && s.get(0).equals("portal") && s.get(1).equals("home")) {
			sendHtml(r.exchange, 200, "<html><body><p>Signed in to the portal.</p></body></html>");
			return;
		}
		if (s.size() >= 3 && s.get(0).equals("api") && s.get(1).equals("xml") && s.get(2).equals("user")) {
			Map<String, Object> user = store.user(token(r));
			if (s.size() == 4 && s.get(3).equals("photo")) {
				send(r.exchange, 404, "text/plain", "No photo".getBytes(StandardCharsets.UTF_8));
				return;
			}
			sendJson(r.exchange, 200, store.userDetails(user));
			return;
		}
		if (s.size() == 1 && s.get(0).equals("pushnotification.do")) {
			Map<String, Object> user = store.user(token(r));
			String action = r.param("zcaction");
			sendJson(r.exchange, 200, "install".equals(action) ? store.pushInstall(user) : store.pushRegister(r.params));
			return;
		}
		if (s.size() == 1 && s.get(0).equals("DownloadSpriteImage.do")) {
			Map<String, Object> user = store.user(token(r));
			Map<String, Object> app = store.app(user, r.param("appOwner"), r.param("appLinkName"));
			sendJson(r.exchange, 200, store.sprite(app, store.report(app, r.param("viewLinkName")), Store.first(r.params, "images", "[]")));
			return;
		}
		if (s.size() == 3 && s.get(0).equals("billing") && s.get(1).equals("hostedpage")) {
			billing(r, s.get(2));
			return;
		}
		if (s.size() == 3 && s.get(2).equals("paymentCallBack")) {
			sendHtml(r.exchange, 200, "<html><head><title>Payment</title></head><body><p>Back to the application.</p></body></html>");
			return;
		}
		if (s.size() < 2 || !s.get(0).equals("mobileapi") || !s.get(1).equals("v2")) {
			throw new ApiError(404, 2, "Nothing is served at " + r.path);
		}
		List<String> rest = s.subList(2, s.size());
		if (rest.size() == 1 && rest.get(0).equals("portal")) {
			sendJson(r.exchange, 200, store.portal(r.param("portal"), r.exchange.getRequestHeaders().getFirst("Host")));
			return;
		}
		Map<String, Object> user = store.user(token(r));
		if (rest.size() == 1 && rest.get(0).equals("applications")) {
			sendJson(r.exchange, 200, store.applications(user));
		} else if (rest.size() >= 1 && rest.get(0).equals("notifications")) {
			sendJson(r.exchange, 200, rest.size() == 1 ? store.notifications(user) : store.notification(user, rest.get(1)));
		} else if (rest.size() == 3 && rest.get(0).equals("platform")) {
			// platform/{gallery app}/install, then platform/{task id}/isinstalled
			sendJson(r.exchange, 200, rest.get(2).equals("install") ? store.galleryInstall(user, rest.get(1)) : store.galleryInstalled(user, rest.get(1)));
		} else if (rest.size() >= 3) {
			Map<String, Object> app = store.app(user, rest.get(0), rest.get(1));
			application(r, user, app, rest.subList(2, rest.size()));
		} else {
			throw new ApiError(404, 2, "Nothing is served at " + r.path);
		}
	}

	private void application(Request r, Map<String, Object> user, Map<String, Object> app, List<String> s) throws IOException {
		String what = s.get(0);
		if (what.equals("sections")) {
			sendJson(r.exchange, 200, store.sections(app, r.param("language")));
		} else if (what.equals("language")) {
			if ("POST".equals(r.method)) {
				store.setLanguage(user, app, r.param("language"));
			}
			sendJson(r.exchange, 200, Json.map("language", store.language(user, app)));
		} else if (what.equals("form") && s.size() >= 2) {
			form(r, user, app, store.form(app, s.get(1)), s.subList(2, s.size()));
		} else if (what.equals("view") && s.size() >= 2) {
			view(r, app, store.report(app, s.get(1)), s.subList(2, s.size()));
		} else if (what.equals("pivot") && s.size() == 2) {
			sendHtml(r.exchange, 200, store.pivot(app, store.report(app, s.get(1))));
		} else if (what.equals("page") && s.size() == 3) {
			page(r, app, store.page(app, s.get(1)), s.get(2));
		} else if (what.equals("approvals")) {
			if (s.size() == 1) {
				sendJson(r.exchange, 200, store.approvalTasks(app, r.param("shareView"), r.param("form"),
						Integer.parseInt(Store.first(r.params, "fromIDX", "-1")), Integer.parseInt(Store.first(r.params, "limit", "20"))));
			} else if (s.size() == 3) {
				sendJson(r.exchange, 200, store.approvalDetails(app, s.get(1), Long.parseLong(s.get(2))));
			} else if (s.size() == 4 && s.get(3).equals("action")) {
				sendJson(r.exchange, 200, store.approvalAction(app, s.get(1), Long.parseLong(s.get(2)), r.param("action"), r.param("comments"), user));
			}
		} else if (what.equals("payment")) {
			// the billing service is not part of the stand-in: no hosted page is ever paid
			sendJson(r.exchange, 200, store.paymentStatus(app, r.param("hostedPageId")));
		} else if (what.equals("notifications") && s.size() == 2 && s.get(1).equals("reports")) {
			sendJson(r.exchange, 200, store.reportNotifications(app, r.params));
		} else {
			throw new ApiError(404, 2, "Nothing is served at " + r.path);
		}
	}

	private void form(Request r, Map<String, Object> user, Map<String, Object> app, Map<String, Object> form, List<String> s) throws IOException {
		if (s.isEmpty()) {
			sendJson(r.exchange, 200, store.formMeta(app, form, Integer.parseInt(Store.first(r.params, "formType", "1")),
					Long.parseLong(Store.first(r.params, "recordId", "-1")), r.param("viewLinkName")));
		} else if (s.get(0).equals("record") && s.size() == 1) {
			Map<String, Object> added = store.addRecord(app, form, Json.parseObject(Store.first(r.params, "data", "{}")), user);
			if (added.containsKey("hostedPageId")) {
				// a form with a payment sends the app on to the billing service's hosted page
				added.put("openUrl", Json.map("url", "http://" + r.exchange.getRequestHeaders().getFirst("Host") + "/billing/hostedpage/" + added.get("hostedPageId")
						+ "?owner=" + encode(Json.str(app, "owner")) + "&app=" + encode(Json.str(app, "linkName")), "windowType", "payment", "iframeName", ""));
			}
			sendJson(r.exchange, 200, added);
		} else if (s.get(0).equals("record") && s.size() == 2 && s.get(1).equals("update")) {
			sendJson(r.exchange, 200, store.updateRecord(app, form, Long.parseLong(r.param("recordId")), Json.parseObject(Store.first(r.params, "data", "{}"))));
		} else if (s.get(0).equals("record") && s.size() == 2) {
			sendJson(r.exchange, 200, store.recordValues(app, form, Long.parseLong(s.get(1))));
		} else if (s.get(0).equals("field") && s.size() == 3 && s.get(2).equals("choices")) {
			Map<String, Object> field = store.field(form, s.get(1));
			if (field == null) {
				throw ApiError.noComponent("field", s.get(1));
			}
			Map<String, Object> lookup = Json.obj(field.get("lookup"));
			int from = Integer.parseInt(Store.first(r.params, "start", "0"));
			int limit = Integer.parseInt(Store.first(r.params, "limit", "50"));
			List<Object> choices = lookup != null ? store.lookupChoices(app, lookup, r.param("searchValue"), from, limit) : Json.list(Json.copy(field.get("choices")));
			sendJson(r.exchange, 200, Json.map("choices", choices, "hasMore", choices.size() == limit));
		} else if (s.get(0).equals("event")) {
			sendJson(r.exchange, 200, store.formEvent(app, form, r.param("event"), Json.parseObject(Store.first(r.params, "data", "{}"))));
		} else if (s.get(0).equals("upload")) {
			upload(r, app, form);
		} else if (s.get(0).equals("file")) {
			download(r);
		} else {
			throw new ApiError(404, 2, "Nothing is served at " + r.path);
		}
	}

	private void view(Request r, Map<String, Object> app, Map<String, Object> report, List<String> s) throws IOException {
		if (s.isEmpty()) {
			sendJson(r.exchange, 200, store.view(app, report, r.params));
		} else if (s.get(0).equals("count")) {
			sendJson(r.exchange, 200, store.count(app, report, r.params));
		} else if (s.get(0).equals("records") && s.size() >= 2) {
			sendJson(r.exchange, 200, store.recordsAction(app, report, String.join("/", s.subList(1, s.size())), r.params));
		} else if (s.get(0).equals("kanban")) {
			sendJson(r.exchange, 200, store.kanban(app, report, r.params));
		} else if (s.get(0).equals("summary")) {
			sendJson(r.exchange, 200, Json.map("html", store.summary(app, report, r.params)));
		} else if (s.get(0).equals("export") && s.size() == 2) {
			send(r.exchange, 200, "text/csv; charset=utf-8", store.export(app, report, r.params).getBytes(StandardCharsets.UTF_8));
		} else if (s.get(0).equals("file")) {
			download(r);
		} else if (s.get(0).equals("related")) {
			sendJson(r.exchange, 200, store.related(app, report, r.params));
		} else if (s.get(0).equals("annotation")) {
			sendJson(r.exchange, 200, Json.map("annotation", "{}"));
		} else {
			throw new ApiError(404, 2, "Nothing is served at " + r.path);
		}
	}

	private void page(Request r, Map<String, Object> app, Map<String, Object> page, String part) throws IOException {
		if (part.equals("zml")) {
			sendJson(r.exchange, 200, Json.map("zml", store.pageZml(app, page)));
		} else if (part.equals("html")) {
			sendJson(r.exchange, 200, Json.map("html", Json.str(page, "html", ""), "name", Json.str(page, "name")));
		} else if (part.equals("data")) {
			List<String> names = new ArrayList<String>();
			for (String joined : r.params.containsKey("fields") ? r.params.get("fields") : new ArrayList<String>()) {
				names.addAll(Arrays.asList(joined.split(",")));
			}
			sendJson(r.exchange, 200, store.pageData(app, page, names));
		} else if (part.equals("function")) {
			sendJson(r.exchange, 200, store.pageFunction(app, page, r.param("name"), r.param("data")));
		} else {
			throw new ApiError(404, 2, "Nothing is served at " + r.path);
		}
	}

	private void upload(Request r, Map<String, Object> app, Map<String, Object> form) throws IOException {
		String boundary = null;
		if (r.contentType != null && r.contentType.contains("boundary=")) {
			// The boundary is taken as written up to the end of the header. A quoted boundary, or
			// a parameter after it, keeps those extra characters, although both are allowed in a
			// multipart Content-Type. The closing delimiter is then not found, and the file runs
			// to the end of the body.
			boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + "boundary=".length());
		}
		if (boundary == null) {
			throw ApiError.badRequest("A multipart body was expected");
		}
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		// Only the first part that carries a filename is read, and its part headers are not
		// parsed. Other parts and any further files in the same body are passed over, unlike a
		// full multipart parser.
		int nameAt = body.indexOf("filename=\"");
		if (nameAt < 0) {
			throw ApiError.badRequest("No file was sent");
		}
		String fileName = new String(body.substring(nameAt + 10, body.indexOf('"', nameAt + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		int start = body.indexOf("\r\n\r\n", nameAt) + 4;
		int end = body.indexOf("\r\n--" + boundary, start);
		if (end < 0) {
			end = body.length();
		}
		byte[] bytes = Arrays.copyOfRange(r.body, start, end);
		String key = store.storeFile(app, Json.str(form, "linkName"), fileName, bytes);
		sendJson(r.exchange, 200, Json.map("status", "success", "fileName", fileName, "filePath", key,
				"fieldName", r.param("fieldname"), "size", bytes.length));
	}

	private void download(Request r) throws IOException {
		String key = r.param("filepath");
		byte[] bytes = key == null ? null : store.file(key);
		if (bytes == null) {
			throw new ApiError(404, 2, "There is no such file.");
		}
		send(r.exchange, 200, "application/octet-stream", bytes);
	}

	// ---- sign-in pages ----

	private void accounts(Request r) throws IOException {
		String page = r.segments.get(1);
		if (page.equals("signin") && r.segments.size() == 3 && r.segments.get(2).equals("done")) {
			sendHtml(r.exchange, 200, "<html><body><p>Signed in.</p></body></html>");
		} else if (page.equals("signin") && "POST".equals(r.method)) {
			String token = store.signIn(r.param("LOGIN_ID"), r.param("PASSWORD"), r.param("portal"));
			if (token == null) {
				sendHtml(r.exchange, 200, signInPage(r, "The user name or the password is wrong."));
				return;
			}
			r.exchange.getResponseHeaders().add("Set-Cookie", AUTH_COOKIE + "=" + token + "; Path=/");
			// a portal's user goes on to the portal's own page, the others back to the service
			r.exchange.getResponseHeaders().add("Location", r.param("portal") != null ? "/portal/home?portal=" + Store.escape(r.param("portal"))
					: "/accounts/signin/done?servicename=" + Store.escape(r.param("servicename")));
			send(r.exchange, 302, "text/html; charset=utf-8", new byte[0]);
		} else if (page.equals("signin")) {
			sendHtml(r.exchange, 200, signInPage(r, null));
		} else if (page.equals("signup") && "POST".equals(r.method)) {
			String error = store.signUp(r.param("portal"), r.param("FULL_NAME"), r.param("LOGIN_ID"), r.param("PASSWORD"));
			if (error != null) {
				sendHtml(r.exchange, 200, signUpPage(r, error));
				return;
			}
			r.exchange.getResponseHeaders().add("Location", "/portal/home?portal=" + Store.escape(r.param("portal")));
			send(r.exchange, 302, "text/html; charset=utf-8", new byte[0]);
		} else if (page.equals("signup")) {
			sendHtml(r.exchange, 200, signUpPage(r, null));
		} else if (page.equals("logout")) {
			store.signOut(token(r));
			sendJson(r.exchange, 200, Json.map("status", "success"));
		} else {
			throw new ApiError(404, 2, "The stand-in offers no " + page + " page.");
		}
	}

	/**
	 * The billing service's hosted payment page. The service is not part of the stand-in: its page
	 * takes no payment, and leaving it (Pay or Cancel) goes back to the application's callback,
	 * whose answer then tells the app the entry is unpaid.
	 */
	private void billing(Request r, String hostedPageId) throws IOException {
		// URLEncoder writes a space as '+', which a URI path reads as a literal plus. The owner
		// and app names come back with their spaces only because this server decodes path segments
		// with URLDecoder.
		String callback = "/" + encode(r.param("owner")) + "/" + encode(r.param("app")) + "/paymentCallBack?hostedpage_id="
				+ encode(hostedPageId) + "&sessionId=S" + encode(hostedPageId);
		if ("POST".equals(r.method)) {
			r.exchange.getResponseHeaders().add("Location", callback);
			send(r.exchange, 302, "text/html; charset=utf-8", new byte[0]);
			return;
		}
		sendHtml(r.exchange, 200, "<html><head><title>Payment</title></head><body><h3>Payment</h3>"
				+ "<p>No payment can be taken here: the billing service is not part of the stand-in.</p>"
				+ "<form method='post' action='/billing/hostedpage/" + Store.escape(hostedPageId) + "'>"
				+ "<input type='hidden' name='owner' value='" + Store.escape(r.param("owner")) + "'/>"
				+ "<input type='hidden' name='app' value='" + Store.escape(r.param("app")) + "'/>"
				+ "<input type='submit' value='Pay'/></form><a href='" + Store.escape(callback) + "'>Cancel</a></body></html>");
	}

	private static String encode(String s) {
		try {
			return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String signInPage(Request r, String error) {
		String service = Store.escape(r.param("servicename"));
		return "<html><head><title>Sign in</title></head><body>"
				+ "<h3>Sign in" + (service.isEmpty() ? "" : " to " + service) + "</h3>"
				+ (error == null ? "" : "<p id='error' class='error'>" + Store.escape(error) + "</p>")
				+ "<form method='post' action='/accounts/signin'>"
				+ "<input type='hidden' name='servicename' value='" + service + "'/>"
				+ "<input type='hidden' name='serviceurl' value='" + Store.escape(r.param("serviceurl")) + "'/>"
				+ (r.param("portal") == null ? "" : "<input type='hidden' name='portal' value='" + Store.escape(r.param("portal")) + "'/>")
				+ "<label>Email or user name <input type='text' name='LOGIN_ID' value='" + Store.escape(r.param("LOGIN_ID")) + "'/></label><br/>"
				+ "<label>Password <input type='password' name='PASSWORD'/></label><br/>"
				+ "<input type='submit' value='Sign in'/></form></body></html>";
	}

	/** A portal's sign-up form: a new user of the portal, who then signs in on the portal. */
	private static String signUpPage(Request r, String error) {
		return "<html><head><title>Sign up</title></head><body><h3>Sign up</h3>"
				+ (error == null ? "" : "<p id='error' class='error'>" + Store.escape(error) + "</p>")
				+ "<form method='post' action='/accounts/signup'>"
				+ "<input type='hidden' name='servicename' value='" + Store.escape(r.param("servicename")) + "'/>"
				+ "<input type='hidden' name='portal' value='" + Store.escape(r.param("portal")) + "'/>"
				+ "<label>Name <input type='text' name='FULL_NAME' value='" + Store.escape(r.param("FULL_NAME")) + "'/></label><br/>"
				+ "<label>Email <input type='text' name='LOGIN_ID' value='" + Store.escape(r.param("LOGIN_ID")) + "'/></label><br/>"
				+ "<label>Password <input type='password' name='PASSWORD'/></label><br/>"
				+ "<input type='submit' value='Sign up'/></form></body></html>";
	}

	// ---- answers ----

	private static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
	}

	private static void sendHtml(HttpExchange exchange, int status, String html) throws IOException {
		send(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
