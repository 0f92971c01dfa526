package standin.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (see StandInServer). The in-memory store:
 * users and their sign-in tokens, applications with their sections, forms, reports, pages,
 * records, approval tasks and notifications, all read from the seed file at start. Every change
 * the app asks for is made here and lives as long as the process.
 *
 * In the seed, a value "@+3" (or "@-2", "@0 09:30") stands for a date so many days from the day
 * the server starts, written in the application's date format, so the calendar always has
 * records near today.
 */
final class Store {

	private final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> gallery = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> notifications = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> portals = new ArrayList<Map<String, Object>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> installIds = new HashMap<String, String>();
	private final Map<String, String> registeredDevices = new HashMap<String, String>();
	private final Map<String, Boolean> reportNotifications = new HashMap<String, Boolean>();
	private final Map<String, String> languages = new HashMap<String, String>();
	private final Map<String, String> installTasks = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 4000000000001L;
	private long nextRequestId = 1;

	Store(String seedText) {
		Map<String, Object> seed = Json.parseObject(seedText);
		for (Object user : Json.list(seed.get("users"))) {
			users.add(Json.obj(user));
		}
		// A customer portal opens one application to its own users, who sign in on the portal.
		for (Object p : Json.list(seed.get("portals"))) {
			Map<String, Object> portal = Json.obj(p);
			portals.add(portal);
			for (Object user : Json.list(portal.get("users"))) {
				Json.obj(user).put("portal", Json.num(portal, "portalId", 0));
				users.add(Json.obj(user));
			}
		}
		for (Object app : Json.list(seed.get("applications"))) {
			Map<String, Object> map = Json.obj(app);
			prepareApplication(map);
			apps.add(map);
		}
		// files the seed's records hold, by the key a field keeps
		for (Object file : Json.list(seed.get("files"))) {
			files.put(Json.str(Json.obj(file), "key"), Json.str(Json.obj(file), "text").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		for (Object app : Json.list(seed.get("gallery"))) {
			gallery.add(Json.obj(app));
		}
		for (Object notification : Json.list(seed.get("notifications"))) {
			Map<String, Object> map = Json.obj(notification);
			// the app reads a notification's time in Date.toString() style ("E MMM dd HH:mm:ss z yyyy")
			String time = resolveDate(Json.str(map, "time", "@0 00:00"), "dd-MMM-yyyy");
			try {
				time = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).format(
						new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).parse(time));
			} catch (java.text.ParseException e) {
				// a time given in another form is passed on as it is
			}
			map.put("time", time);
			notifications.add(map);
		}
	}

	// ---- seed preparation ----

	private void prepareApplication(Map<String, Object> app) {
		String dateFormat = Json.str(app, "dateFormat", "dd-MMM-yyyy");
		Map<String, Object> records = Json.obj(app.get("records"));
		if (records == null) {
			records = new LinkedHashMap<String, Object>();
			app.put("records", records);
		}
		for (Object form : Json.list(app.get("forms"))) {
			noteFormulaInputs(Json.obj(form));
			String link = Json.str(Json.obj(form), "linkName");
			if (!records.containsKey(link)) {
				records.put(link, new ArrayList<Object>());
			}
		}
		for (Map.Entry<String, Object> entry : records.entrySet()) {
			Map<String, Object> form = findByLink(app, "forms", entry.getKey());
			for (Object r : Json.list(entry.getValue())) {
				Map<String, Object> record = Json.obj(r);
				resolveDates(record, dateFormat);
				record.put("ID", newId());
				for (Object f : Json.list(form == null ? null : form.get("fields"))) {
					Map<String, Object> field = Json.obj(f);
					if ("SUB_FORM".equals(Json.str(field, "type"))) {
						for (Object row : Json.list(record.get(Json.str(field, "name")))) {
							Json.obj(row).put("ID", newId());
						}
					}
				}
				if (form != null) {
					computeFormulas(form, record);
				}
			}
		}
		List<Object> approvals = Json.list(app.get("approvals"));
		app.put("approvals", approvals);
		for (Object a : approvals) {
			Map<String, Object> approval = Json.obj(a);
			resolveDates(approval, dateFormat);
			for (Object step : Json.list(approval.get("history"))) {
				resolveDates(Json.obj(step), dateFormat);
			}
			// A seeded task names its record by its place in the form's record list.
			List<Object> formRecords = Json.list(records.get(Json.str(approval, "form")));
			int index = (int) Json.num(approval, "recordIndex", 0);
			if (index < formRecords.size()) {
				approval.put("recordId", Json.num(Json.obj(formRecords.get(index)), "ID", 0));
			}
			approval.put("requestId", "R" + (nextRequestId++));
			if (!approval.containsKey("history")) {
				approval.put("history", new ArrayList<Object>());
			}
		}
	}

	private void resolveDates(Map<String, Object> map, String dateFormat) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry.getValue() instanceof String) {
				entry.setValue(resolveDate((String) entry.getValue(), dateFormat));
			}
		}
	}

	static String resolveDate(String value, String dateFormat) {
		if (!value.startsWith("@") || value.length() < 2) {
			return value;
		}
		String[] parts = value.substring(1).split(" ", 2);
		int days;
		try {
			days = Integer.parseInt(parts[0].replace("+", ""));
		} catch (NumberFormatException e) {
			return value;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		String date = new SimpleDateFormat(dateFormat, Locale.ENGLISH).format(calendar.getTime());
		return parts.length > 1 ? date + " " + parts[1] + ":00" : date;
	}

	private synchronized long newId() {
		return nextId++;
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static Map<String, Object> findByLink(Map<String, Object> app, String kind, String linkName) {
		for (Object item : Json.list(app.get(kind))) {
			Map<String, Object> map = Json.obj(item);
			if (linkName != null && linkName.equals(Json.str(map, "linkName"))) {
				return map;
			}
		}
		return null;
	}

	// ---- users and sign-in ----

	/** A portal's sign-in (portal given) is for that portal's users only, the service's for the others. */
	synchronized String signIn(String loginId, String password, String portal) {
		for (Map<String, Object> user : users) {
			boolean sameName = loginId != null && (loginId.equalsIgnoreCase(Json.str(user, "loginName"))
					|| Json.list(user.get("emails")).contains(loginId.toLowerCase(Locale.ENGLISH)));
			boolean samePortal = portal == null || portal.isEmpty() ? !user.containsKey("portal")
					: portal.equals(Query.text(user.get("portal")));
			if (sameName && samePortal && password != null && password.equals(Json.str(user, "password"))) {
				String token = newToken();
				tokens.put(token, Json.str(user, "loginName"));
				return token;
			}
		}
		return null;
	}

	/**
	 * A new user of a portal that lets its visitors sign up; the answer is what is wrong, or null.
	 */
	synchronized String signUp(String portalId, String name, String email, String password) {
		Map<String, Object> portal = null;
		for (Map<String, Object> one : portals) {
			portal = Query.text(one.get("portalId")).equals(portalId) ? one : portal;
		}
		if (portal == null || !Json.bool(portal, "selfSignUp", false)) {
			return "This portal does not take sign-ups.";
		}
		if (email == null || !email.contains("@") || password == null || password.length() < 6) {
			return "An email address and a password of six or more characters are needed.";
		}
		for (Map<String, Object> user : users) {
			if (email.equalsIgnoreCase(Json.str(user, "loginName")) && portalId.equals(Query.text(user.get("portal")))) {
				return "This email address already has an account.";
			}
		}
		String login = email.toLowerCase(Locale.ENGLISH);
		Map<String, Object> user = Json.map("id", Long.toString(nextId++), "loginName", login, "password", password,
				"displayName", name == null || name.isEmpty() ? login : name, "emails", new ArrayList<Object>(Arrays.asList(login)),
				"portal", Json.num(portal, "portalId", 0));
		users.add(user);
		return null;
	}

	synchronized void signOut(String token) {
		tokens.remove(token);
	}

	synchronized Map<String, Object> user(String token) {
		String login = token == null ? null : tokens.get(token);
		if (login != null) {
			for (Map<String, Object> user : users) {
				if (login.equals(Json.str(user, "loginName"))) {
					return user;
				}
			}
		}
		throw ApiError.session();
	}

	Map<String, Object> userDetails(Map<String, Object> user) {
		return Json.map("user", Json.map("id", Json.str(user, "id"), "loginName", Json.str(user, "loginName"),
				"displayName", Json.str(user, "displayName"), "emails", Json.copy(user.get("emails")),
				"galleryInstallPermission", Json.bool(user, "galleryInstallPermission", false)));
	}

	// ---- applications and sections ----

	private boolean canSee(Map<String, Object> user, Map<String, Object> app) {
		String login = Json.str(user, "loginName");
		if (login.equals(Json.str(app, "owner")) || Json.list(app.get("sharedWith")).contains(login)) {
			return true;
		}
		Map<String, Object> portal = portalOf(user);
		return portal != null && Json.str(portal, "appOwner").equals(Json.str(app, "owner"))
				&& Json.str(portal, "appLinkName").equals(Json.str(app, "linkName"));
	}

	private Map<String, Object> portalOf(Map<String, Object> user) {
		for (Map<String, Object> portal : portals) {
			if (user.containsKey("portal") && Json.num(portal, "portalId", 0) == Json.num(user, "portal", -1)) {
				return portal;
			}
		}
		return null;
	}

	synchronized Map<String, Object> applications(Map<String, Object> user) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> app : apps) {
			if (canSee(user, app)) {
				list.add(appSummary(app));
			}
		}
		return Json.map("applications", list);
	}

	/** An application the user may open: one of the user's list, or one its owner published to everyone. */
	synchronized Map<String, Object> app(Map<String, Object> user, String owner, String linkName) {
		for (Map<String, Object> app : apps) {
			if (Json.str(app, "owner").equals(owner) && Json.str(app, "linkName").equals(linkName)
					&& (canSee(user, app) || Json.bool(app, "published", false))) {
				return app;
			}
		}
		throw ApiError.noApplication(owner, linkName);
	}

	private Map<String, Object> appSummary(Map<String, Object> app) {
		Map<String, Object> summary = new LinkedHashMap<String, Object>();
		for (String key : Arrays.asList("owner", "linkName", "name", "category", "isPrivate", "dateFormat", "timeZone",
				"iconType", "iconText", "applicationId", "sharedGroupName", "themeColor", "layoutType", "offlineSupported", "translation")) {
			if (app.containsKey(key)) {
				summary.put(key, app.get(key));
			}
		}
		summary.put("createdTime", Json.num(app, "createdTime", 0));
		return summary;
	}

	/** The sections with their names in the given language (the app's own names when it has none). */
	synchronized Map<String, Object> sections(Map<String, Object> app, String language) {
		Map<String, Object> names = language == null || !app.containsKey("translations") ? null
				: Json.obj(Json.obj(app.get("translations")).get(language));
		List<Object> sections = new ArrayList<Object>();
		long id = 1;
		for (Object s : Json.list(app.get("sections"))) {
			Map<String, Object> section = Json.obj(s);
			List<Object> components = new ArrayList<Object>();
			for (Object c : Json.list(section.get("components"))) {
				Map<String, Object> ref = Json.obj(c);
				String type = Json.str(ref, "type");
				String link = Json.str(ref, "linkName");
				Map<String, Object> def = findByLink(app, "form".equals(type) ? "forms" : ("page".equals(type) || "html".equals(type)) ? "pages" : "reports", link);
				Map<String, Object> component = Json.map("id", Json.num(ref, "id", id * 100 + components.size()), "type", type,
						"linkName", link, "name", translated(names, def == null ? Json.str(ref, "name", link) : Json.str(def, "name", link)),
						"hidden", Json.bool(ref, "hidden", false));
				if (def != null && def.containsKey("calendar")) {
					component.put("calendarType", Json.num(Json.obj(def.get("calendar")), "calendarType", 1));
				}
				// a map centred on a location of its own (rather than on the device)
				Map<String, Object> location = def != null && def.containsKey("map") ? Json.obj(Json.obj(def.get("map")).get("location")) : null;
				if (location != null) {
					component.put("customLocation", true);
					component.putAll(location);
				}
				if (ref.containsKey("iconClass")) {
					component.put("iconClass", ref.get("iconClass"));
				}
				components.add(component);
			}
			sections.add(Json.map("id", Json.num(section, "id", id), "linkName", Json.str(section, "linkName"),
					"name", translated(names, Json.str(section, "name")), "hidden", Json.bool(section, "hidden", false),
					"iconClass", Json.str(section, "iconClass", ""), "approvalTasks", Json.bool(section, "approvalTasks", false),
					"components", components));
			id++;
		}
		return Json.map("application", appSummary(app), "sections", sections);
	}

	private static String translated(Map<String, Object> names, String name) {
		return names != null && names.containsKey(name) ? Json.str(names, name) : name;
	}

	synchronized String language(Map<String, Object> user, Map<String, Object> app) {
		return languages.get(Json.str(user, "loginName") + "/" + Json.str(app, "linkName"));
	}

	synchronized void setLanguage(Map<String, Object> user, Map<String, Object> app, String language) {
		languages.put(Json.str(user, "loginName") + "/" + Json.str(app, "linkName"), language);
	}

	// ---- forms ----

	Map<String, Object> form(Map<String, Object> app, String linkName) {
		Map<String, Object> form = findByLink(app, "forms", linkName);
		if (form == null) {
			throw ApiError.noComponent("form", linkName);
		}
		return form;
	}

	Map<String, Object> report(Map<String, Object> app, String linkName) {
		Map<String, Object> report = findByLink(app, "reports", linkName);
		if (report == null) {
			throw ApiError.noComponent("report", linkName);
		}
		return report;
	}

	Map<String, Object> page(Map<String, Object> app, String linkName) {
		Map<String, Object> page = findByLink(app, "pages", linkName);
		if (page == null) {
			throw ApiError.noComponent("page", linkName);
		}
		return page;
	}

	List<Map<String, Object>> fields(Map<String, Object> form) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object f : Json.list(form.get("fields"))) {
			list.add(Json.obj(f));
		}
		return list;
	}

	Map<String, Map<String, Object>> fieldsByName(Map<String, Object> form) {
		Map<String, Map<String, Object>> map = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> field : fields(form)) {
			map.put(Json.str(field, "name"), field);
		}
		return map;
	}

	/** A field of the form, or of one of its subforms as "Subform.Field". */
	Map<String, Object> field(Map<String, Object> form, String name) {
		int dot = name.indexOf('.');
		if (dot < 0) {
			return fieldsByName(form).get(name);
		}
		Map<String, Object> subform = fieldsByName(form).get(name.substring(0, dot));
		if (subform == null || subform.get("subform") == null) {
			return null;
		}
		return fieldsByName(Json.obj(subform.get("subform"))).get(name.substring(dot + 1));
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> records(Map<String, Object> app, String formLinkName) {
		Map<String, Object> all = Json.obj(app.get("records"));
		Object list = all.get(formLinkName);
		if (list == null) {
			list = new ArrayList<Object>();
			all.put(formLinkName, list);
		}
		return (List<Map<String, Object>>) list;
	}

	Map<String, Object> record(Map<String, Object> app, String formLinkName, long id) {
		for (Map<String, Object> record : records(app, formLinkName)) {
			if (Json.num(record, "ID", -1) == id) {
				return record;
			}
		}
		throw new ApiError(404, 2, "There is no record " + id + ".");
	}

	/** A field's definition as the app reads it, with a lookup's choices taken from its form. */
	Map<String, Object> fieldMeta(Map<String, Object> app, Map<String, Object> field) {
		Map<String, Object> meta = Json.obj(Json.copy(field));
		meta.remove("formula");
		if (formulaInputs.contains(Json.str(field, "name"))) {
			meta.put("onUserInputForFormula", true);
		}
		Map<String, Object> lookup = Json.obj(field.get("lookup"));
		if (lookup != null) {
			meta.put("choices", lookupChoices(app, lookup, null, 0, Integer.MAX_VALUE));
		}
		if (field.containsKey("subform")) {
			List<Object> subFields = new ArrayList<Object>();
			for (Object f : Json.list(Json.obj(field.get("subform")).get("fields"))) {
				subFields.add(fieldMeta(app, Json.obj(f)));
			}
			Json.obj(meta.get("subform")).put("fields", subFields);
		}
		return meta;
	}

	List<Object> lookupChoices(Map<String, Object> app, Map<String, Object> lookup, String search, int from, int limit) {
		String display = Json.str(lookup, "display");
		List<Object> choices = new ArrayList<Object>();
		int index = 0;
		List<Map<String, Object>> lookedUpFields = fields(form(app, Json.str(lookup, "form")));
		for (Map<String, Object> record : records(app, Json.str(lookup, "form"))) {
			String value = Query.text(record.get(display));
			String key = Json.num(record, "ID", 0) + "";
			// a search finds the display values holding it, or the record of that id
			if (search != null && !value.toLowerCase(Locale.ENGLISH).contains(search.toLowerCase(Locale.ENGLISH)) && !key.equals(search)) {
				continue;
			}
			if (index >= from && choices.size() < limit) {
				// the looked-up record's fields come with the choice (its details)
				List<Object> values = new ArrayList<Object>();
				for (Map<String, Object> field : lookedUpFields) {
					if (!"SECTION".equals(Json.str(field, "type"))) {
						values.add(Json.map("name", Json.str(field, "name"), "label", Json.str(field, "label"), "type", Json.str(field, "type"),
								"value", Json.copy(record.get(Json.str(field, "name")))));
					}
				}
				choices.add(Json.map("key", key, "value", value, "values", values));
			}
			index++;
		}
		return choices;
	}

	synchronized Map<String, Object> formMeta(Map<String, Object> app, Map<String, Object> form, int formType, long recordId, String viewLinkName) {
		List<Object> fields = new ArrayList<Object>();
		for (Map<String, Object> field : fields(form)) {
			fields.add(fieldMeta(app, field));
		}
		Map<String, Object> meta = Json.map("linkName", Json.str(form, "linkName"), "name", Json.str(form, "name"),
				"type", formType, "appLinkName", Json.str(app, "linkName"), "appOwner", Json.str(app, "owner"),
				"dateFormat", Json.str(app, "dateFormat", "dd-MMM-yyyy"), "successMessage", Json.str(form, "successMessage", "Data added successfully"),
				"allowBulkSubmit", Json.bool(form, "allowBulkSubmit", false), "fields", fields);
		List<Object> buttons = new ArrayList<Object>();
		// button types: 62 submit, 63 reset, 64 cancel
		if (formType == 3 || formType == 4) {
			buttons.add(Json.map("name", "Update", "linkName", "update", "type", 62));
			buttons.add(Json.map("name", "Cancel", "linkName", "cancel", "type", 64));
		} else {
			buttons.add(Json.map("name", "Submit", "linkName", "submit", "type", 62));
			buttons.add(Json.map("name", "Reset", "linkName", "reset", "type", 63));
		}
		meta.put("buttons", buttons);
		if (form.containsKey("rules")) {
			meta.put("rules", Json.copy(form.get("rules")));
		}
		if (viewLinkName != null) {
			meta.put("viewLinkName", viewLinkName);
		}
		if (recordId > 0) {
			meta.put("record", recordJson(record(app, Json.str(form, "linkName"), recordId), fieldsByName(form).keySet(), null));
		}
		if (Json.bool(form, "payment", false)) {
			meta.put("payment", true);
		}
		return Json.map("form", meta);
	}

	// ---- records: add and edit ----

	/** The stored form of a value sent by the app: text, a list for several choices, or parts. */
	@SuppressWarnings("unchecked")
	private Object normalise(Map<String, Object> field, Object value) {
		String type = Json.str(field, "type");
		if (value == null) {
			return null;
		}
		if ("MULTI_SELECT".equals(type) || "CHECK_BOXES".equals(type)) {
			if (value instanceof List) {
				return value;
			}
			List<Object> list = new ArrayList<Object>();
			for (String part : value.toString().split(",")) {
				if (part.trim().length() > 0) {
					list.add(part.trim());
				}
			}
			return list;
		}
		if (value instanceof Map || value instanceof List) {
			return value;
		}
		if ("DECISION_CHECK_BOX".equals(type)) {
			return Boolean.toString("true".equalsIgnoreCase(value.toString()));
		}
		return value.toString().trim();
	}

	private Map<String, String> validate(Map<String, Object> app, Map<String, Object> form, Map<String, Object> values, long ownId, boolean partial) {
		Map<String, String> errors = new LinkedHashMap<String, String>();
		Query query = new Query(fieldsByName(form), Json.str(app, "dateFormat", "dd-MMM-yyyy"), Json.str(app, "timeZone"));
		for (Map<String, Object> field : fields(form)) {
			String name = Json.str(field, "name");
			String label = Json.str(field, "label", name);
			String type = Json.str(field, "type");
			if (partial && !values.containsKey(name)) {
				continue;
			}
			String text = Query.text(values.get(name));
			if (text.isEmpty()) {
				if (Json.bool(field, "mandatory", false)) {
					errors.put(name, "Enter a value for " + label);
				}
				continue;
			}
			if (("NUMBER".equals(type) && !text.matches("-?\\d+"))
					|| (Query.isNumberType(type) && !"FORMULA".equals(type) && Query.number(text) == null)) {
				errors.put(name, "Enter a valid number for " + label);
			} else if ("EMAIL".equals(type) && !text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				errors.put(name, "Enter a valid email address for " + label);
			} else if (Query.isDateType(type) && query.date(text, type) == null) {
				errors.put(name, "Enter a valid date for " + label);
			} else if (field.containsKey("choices") && !Json.bool(field, "allowOther", false)) {
				List<Object> allowed = new ArrayList<Object>();
				for (Object c : Json.list(field.get("choices"))) {
					allowed.add(Json.str(Json.obj(c), "value"));
				}
				Object value = values.get(name);
				for (Object item : value instanceof List ? Json.list(value) : Arrays.asList((Object) text)) {
					if (!allowed.contains(Query.text(item))) {
						errors.put(name, Query.text(item) + " is not a choice of " + label);
					}
				}
			}
			if (!errors.containsKey(name) && Json.bool(field, "unique", false)) {
				for (Map<String, Object> other : records(app, Json.str(form, "linkName"))) {
					if (Json.num(other, "ID", -1) != ownId && Query.text(other.get(name)).equalsIgnoreCase(text)) {
						errors.put(name, label + " already has the value " + text);
						break;
					}
				}
			}
		}
		return errors;
	}

	/** Names of fields that some formula reads; the form recomputes when they change. */
	private final java.util.Set<String> formulaInputs = new java.util.HashSet<String>();

	private void noteFormulaInputs(Map<String, Object> form) {
		for (Map<String, Object> field : fields(form)) {
			String formula = Json.str(field, "formula");
			if (formula != null) {
				for (String token : formula.split("[^A-Za-z0-9_]+")) {
					if (token.length() > 0 && !Character.isDigit(token.charAt(0))) {
						formulaInputs.add(token);
					}
				}
			}
		}
	}

	/**
	 * A form event the app sends while a form is filled in: the formula fields are worked out
	 * from the values entered so far. The stand-in's forms have no other scripts.
	 */
	synchronized Map<String, Object> formEvent(Map<String, Object> app, Map<String, Object> form, String event, Map<String, Object> data) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		Map<String, Object> record = readValues(app, form, data);
		computeFormulas(form, record);
		for (Map<String, Object> field : fields(form)) {
			if ("FORMULA".equals(Json.str(field, "type"))) {
				values.put(Json.str(field, "name"), record.get(Json.str(field, "name")));
			}
		}
		return Json.map("event", event, "values", values);
	}

	private void computeFormulas(Map<String, Object> form, Map<String, Object> record) {
		for (Map<String, Object> field : fields(form)) {
			if ("FORMULA".equals(Json.str(field, "type")) && field.containsKey("formula")) {
				Double result = new Formula(Json.str(field, "formula"), record).evaluate();
				record.put(Json.str(field, "name"), result == null ? "" : Query.text(result));
			}
		}
	}

	private void fillAutoNumbers(Map<String, Object> app, Map<String, Object> form, Map<String, Object> record) {
		for (Map<String, Object> field : fields(form)) {
			if ("AUTO_NUMBER".equals(Json.str(field, "type"))) {
				long max = Json.num(field, "start", 1) - 1;
				String name = Json.str(field, "name");
				for (Map<String, Object> other : records(app, Json.str(form, "linkName"))) {
					Double n = Query.number(Query.text(other.get(name)));
					if (n != null && n > max) {
						max = n.longValue();
					}
				}
				record.put(name, Long.toString(max + 1));
			}
		}
	}

	private void assignRowIds(Map<String, Object> form, Map<String, Object> record) {
		for (Map<String, Object> field : fields(form)) {
			if ("SUB_FORM".equals(Json.str(field, "type"))) {
				for (Object row : Json.list(record.get(Json.str(field, "name")))) {
					Map<String, Object> rowMap = Json.obj(row);
					if (Json.num(rowMap, "ID", -1) <= 0) {
						rowMap.put("ID", newId());
					}
				}
			}
		}
	}

	private Map<String, Object> readValues(Map<String, Object> app, Map<String, Object> form, Map<String, Object> data) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		Map<String, Map<String, Object>> byName = fieldsByName(form);
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			Map<String, Object> field = byName.get(entry.getKey());
			if (field == null) {
				continue;
			}
			String type = Json.str(field, "type");
			if ("AUTO_NUMBER".equals(type) || "FORMULA".equals(type) || "SECTION".equals(type)) {
				continue;
			}
			values.put(entry.getKey(), normalise(field, lookupText(app, field, entry.getValue())));
		}
		return values;
	}

	/** A lookup is sent as the key of the chosen record and kept as that record's display text. */
	private Object lookupText(Map<String, Object> app, Map<String, Object> field, Object value) {
		Map<String, Object> lookup = Json.obj(field.get("lookup"));
		if (lookup == null || value == null || !Query.text(value).matches("\\d+")) {
			return value;
		}
		for (Map<String, Object> record : records(app, Json.str(lookup, "form"))) {
			if (Query.text(value).equals(Long.toString(Json.num(record, "ID", -1)))) {
				return Query.text(record.get(Json.str(lookup, "display")));
			}
		}
		return value;
	}

	private static Map<String, Object> errorResult(Map<String, String> errors) {
		return Json.map("status", "error", "message", errors.values().iterator().next(), "errors", errors);
	}

	synchronized Map<String, Object> addRecord(Map<String, Object> app, Map<String, Object> form, Map<String, Object> data, Map<String, Object> user) {
		Map<String, Object> values = readValues(app, form, data);
		Map<String, String> errors = validate(app, form, values, -1, false);
		if (!errors.isEmpty()) {
			return errorResult(errors);
		}
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		long id = newId();
		record.put("ID", id);
		for (Map<String, Object> field : fields(form)) {
			String name = Json.str(field, "name");
			if (values.containsKey(name)) {
				record.put(name, values.get(name));
			} else if (field.containsKey("initial")) {
				record.put(name, Json.copy(field.get("initial")));
			}
		}
		fillAutoNumbers(app, form, record);
		computeFormulas(form, record);
		assignRowIds(form, record);
		records(app, Json.str(form, "linkName")).add(record);
		if (Json.bool(form, "approval", false)) {
			Map<String, Object> task = Json.map("form", Json.str(form, "linkName"), "recordId", id,
					"requestId", "R" + (nextRequestId++), "status", "pending",
					"title", Json.str(form, "name") + " " + Query.text(record.get(Json.str(form, "titleField", "ID"))),
					"requestedBy", Json.str(user, "loginName"), "requestedTime",
					new SimpleDateFormat(Json.str(app, "dateFormat", "dd-MMM-yyyy") + " HH:mm:ss", Locale.ENGLISH).format(new Date()),
					"history", new ArrayList<Object>());
			Json.list(app.get("approvals")).add(task);
		}
		Map<String, Object> result = Json.map("status", "success", "message", Json.str(form, "successMessage", "Data added successfully"), "recordId", id);
		if (Json.bool(form, "payment", false)) {
			// the entry is paid on the billing service's hosted page; unpaid until that service says so
			record.put("Payment_Status", "unpaid");
			record.put("Hosted_Page_Id", "HP" + id);
			result.put("hostedPageId", "HP" + id);
		}
		return result;
	}

	/**
	 * The payment state of the entry of a hosted page. The billing service is not part of the
	 * stand-in: no page is ever paid, so every entry stays as it was kept, unpaid.
	 */
	synchronized Map<String, Object> paymentStatus(Map<String, Object> app, String hostedPageId) {
		for (Object form : Json.list(app.get("forms"))) {
			for (Map<String, Object> record : records(app, Json.str(Json.obj(form), "linkName"))) {
				if (hostedPageId != null && hostedPageId.equals(record.get("Hosted_Page_Id"))) {
					String status = Query.text(record.get("Payment_Status"));
					return Json.map("status", status, "recordId", Json.num(record, "ID", -1),
							"message", "paid".equals(status) ? "The payment was received." : "The payment was not completed.");
				}
			}
		}
		throw new ApiError(404, 2, "There is no hosted page " + hostedPageId + ".");
	}

	synchronized Map<String, Object> updateRecord(Map<String, Object> app, Map<String, Object> form, long id, Map<String, Object> data) {
		Map<String, Object> record = record(app, Json.str(form, "linkName"), id);
		Map<String, Object> values = readValues(app, form, data);
		Map<String, String> errors = validate(app, form, values, id, true);
		if (!errors.isEmpty()) {
			return errorResult(errors);
		}
		record.putAll(values);
		computeFormulas(form, record);
		assignRowIds(form, record);
		return Json.map("status", "success", "message", "Data updated successfully", "recordId", id);
	}

	synchronized Map<String, Object> recordValues(Map<String, Object> app, Map<String, Object> form, long id) {
		return Json.map("record", recordJson(record(app, Json.str(form, "linkName"), id), fieldsByName(form).keySet(), null));
	}

	Map<String, Object> recordJson(Map<String, Object> record, Iterable<String> fields, List<Object> group) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			if (record.containsKey(field)) {
				values.put(field, Json.copy(record.get(field)));
			}
		}
		Map<String, Object> json = Json.map("ID", Json.num(record, "ID", 0), "values", values);
		if (group != null) {
			json.put("group", group);
		}
		return json;
	}

	// ---- reports ----

	Map<String, Object> baseForm(Map<String, Object> app, Map<String, Object> report) {
		return form(app, Json.str(report, "form"));
	}

	List<String> columns(Map<String, Object> app, Map<String, Object> report) {
		List<String> columns = new ArrayList<String>();
		for (Object c : Json.list(report.get("columns"))) {
			columns.add(c.toString());
		}
		if (columns.isEmpty()) {
			for (Map<String, Object> field : fields(baseForm(app, report))) {
				if (!"SECTION".equals(Json.str(field, "type"))) {
					columns.add(Json.str(field, "name"));
				}
			}
		}
		return columns;
	}

	static final class ReportRequest {
		List<Query.Criterion> criteria = new ArrayList<Query.Criterion>();
		List<Query.Order> sortBy = new ArrayList<Query.Order>();
		/** The sort the user asked for (the answer's "sorting"); without one the report's own order applies. */
		List<Query.Order> sortAsked;
		List<Query.Order> groupBy = new ArrayList<Query.Order>();
		String search;
		int from = 1;
		int to = 50;
		boolean withMeta = true;
		List<String> appliedFilters = new ArrayList<String>();
		String customFilter;
		long recordId = -1;
	}

	/** Reads what the app sends with a report request. */
	ReportRequest request(Map<String, Object> app, Map<String, Object> report, Map<String, List<String>> params) {
		ReportRequest request = new ReportRequest();
		Map<String, Map<String, Object>> fields = fieldsByName(baseForm(app, report));
		List<String> named = new ArrayList<String>(fields.keySet());
		named.add("ID");
		for (String field : named) {
			if (params.containsKey("searchCrit") && params.containsKey(field + "_op")) {
				List<String> values = params.containsKey(field) ? params.get(field) : new ArrayList<String>();
				request.criteria.add(new Query.Criterion(field, Integer.parseInt(first(params, field + "_op")), values));
			} else if (params.containsKey(field) && !params.containsKey(field + "_op")) {
				// "field=value" without an operator (a link's or a notification's record) asks for that value
				request.criteria.add(new Query.Criterion(field, 18, params.get(field)));
			}
		}
		request.search = first(params, "searchValue");
		request.from = Integer.parseInt(first(params, "fromIDX", "1"));
		request.to = Integer.parseInt(first(params, "toIDX", Integer.toString(request.from + 49)));
		request.withMeta = !"false".equals(first(params, "viewmeta"));
		request.sortBy = orders(first(params, "sortBy"), fields);
		request.sortAsked = new ArrayList<Query.Order>(request.sortBy);
		request.groupBy = orders(first(params, "groupBy"), fields);
		if (request.sortBy.isEmpty()) {
			for (Object o : Json.list(report.get("sortBy"))) {
				request.sortBy.add(new Query.Order(Json.str(Json.obj(o), "field"), Json.bool(Json.obj(o), "asc", true)));
			}
		}
		if (!params.containsKey("groupBy")) {
			for (Object o : Json.list(report.get("groupBy"))) {
				request.groupBy.add(new Query.Order(Json.str(Json.obj(o), "field"), Json.bool(Json.obj(o), "asc", true)));
			}
		}
		if (params.containsKey("filter")) {
			request.appliedFilters.addAll(params.get("filter"));
		}
		request.customFilter = first(params, "customFilter");
		request.recordId = Long.parseLong(first(params, "recordId", "-1"));
		// The calendar asks for a month at a time.
		Map<String, Object> calendar = Json.obj(report.get("calendar"));
		if (calendar != null && params.containsKey("month") && params.containsKey("year")) {
			Calendar c = Calendar.getInstance(Locale.ENGLISH);
			c.clear();
			c.set(Integer.parseInt(first(params, "year")), Integer.parseInt(first(params, "month")), 1);
			SimpleDateFormat format = new SimpleDateFormat(Json.str(app, "dateFormat", "dd-MMM-yyyy"), Locale.ENGLISH);
			String start = format.format(c.getTime());
			c.add(Calendar.MONTH, 1);
			c.add(Calendar.DATE, -1);
			request.criteria.add(new Query.Criterion(Json.str(calendar, "start"), 58, Arrays.asList(start + ";" + format.format(c.getTime()))));
		}
		return request;
	}

	private static List<Query.Order> orders(String spec, Map<String, Map<String, Object>> fields) {
		List<Query.Order> orders = new ArrayList<Query.Order>();
		if (spec == null || spec.isEmpty()) {
			return orders;
		}
		for (String part : spec.split(",")) {
			String[] pieces = part.split(":");
			if (fields.containsKey(pieces[0])) {
				orders.add(new Query.Order(pieces[0], pieces.length < 2 || !"desc".equalsIgnoreCase(pieces[1])));
			}
		}
		return orders;
	}

	static String first(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	static String first(Map<String, List<String>> params, String name, String fallback) {
		String value = first(params, name);
		return value == null || value.isEmpty() ? fallback : value;
	}

	private List<Query.Criterion> criteria(Object list) {
		List<Query.Criterion> criteria = new ArrayList<Query.Criterion>();
		for (Object c : Json.list(list)) {
			Map<String, Object> map = Json.obj(c);
			criteria.add(new Query.Criterion(Json.str(map, "field"), (int) Json.num(map, "op", 18), Arrays.asList(Json.str(map, "value", ""))));
		}
		return criteria;
	}

	/** The records a report shows for a request, in order, before paging. */
	List<Map<String, Object>> select(Map<String, Object> app, Map<String, Object> report, ReportRequest request, Query query) {
		List<Query.Criterion> criteria = new ArrayList<Query.Criterion>(criteria(report.get("criteria")));
		criteria.addAll(request.criteria);
		for (String applied : request.appliedFilters) {
			String[] parts = applied.split(":", 2);
			Map<String, Object> filter = findByLink(report, "filters", parts[0]);
			if (filter != null && parts.length == 2) {
				Map<String, Object> value = findByLink(filter, "values", parts[1]);
				if (value != null) {
					criteria.addAll(criteria(value.get("criteria")));
				}
			}
		}
		if (request.customFilter != null) {
			for (Object cf : Json.list(report.get("customFilters"))) {
				if (request.customFilter.equals(Json.str(Json.obj(cf), "id"))) {
					criteria.addAll(criteria(Json.obj(cf).get("criteria")));
				}
			}
		}
		List<String> columns = columns(app, report);
		// a map report shows the records whose address has a location
		String located = report.containsKey("map") ? Json.str(Json.obj(report.get("map")), "address") : null;
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : records(app, Json.str(report, "form"))) {
			if ((request.recordId < 0 || Json.num(record, "ID", -1) == request.recordId)
					&& (located == null || (record.get(located) instanceof Map && Json.obj(record.get(located)).get("latitude") != null))
					&& query.matchesAll(record, criteria) && query.matchesSearch(record, columns, request.search)) {
				result.add(record);
			}
		}
		query.order(result, request.groupBy, request.sortBy);
		return result;
	}

	Query query(Map<String, Object> app, Map<String, Object> report) {
		return new Query(fieldsByName(baseForm(app, report)), Json.str(app, "dateFormat", "dd-MMM-yyyy"), Json.str(app, "timeZone"));
	}

	synchronized Map<String, Object> view(Map<String, Object> app, Map<String, Object> report, Map<String, List<String>> params) {
		ReportRequest request = request(app, report, params);
		Query query = query(app, report);
		List<Map<String, Object>> selected = select(app, report, request, query);
		List<String> columns = columns(app, report);
		Map<String, Object> data = page(selected, request, columns);
		data.put("recordActions", recordActions(report));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (request.withMeta) {
			answer.put("meta", reportMeta(app, report, request));
		}
		answer.put("data", data);
		return answer;
	}

	private Map<String, Object> page(List<Map<String, Object>> selected, ReportRequest request, List<String> columns) {
		List<Object> records = new ArrayList<Object>();
		List<Object> groups = new ArrayList<Object>();
		List<Object> lastGroup = null;
		int from = Math.max(1, request.from);
		for (int i = from - 1; i < selected.size() && i < request.to; i++) {
			Map<String, Object> record = selected.get(i);
			List<Object> group = null;
			if (!request.groupBy.isEmpty()) {
				group = new ArrayList<Object>();
				for (Query.Order order : request.groupBy) {
					group.add(Query.text(record.get(order.field)));
				}
			}
			records.add(recordJson(record, columns, group));
			if (group != null && !group.equals(lastGroup)) {
				int count = 0;
				for (Map<String, Object> other : selected) {
					List<Object> otherGroup = new ArrayList<Object>();
					for (Query.Order order : request.groupBy) {
						otherGroup.add(Query.text(other.get(order.field)));
					}
					if (otherGroup.equals(group)) {
						count++;
					}
				}
				groups.add(Json.map("values", group, "count", count));
				lastGroup = group;
			}
		}
		Map<String, Object> data = Json.map("records", records, "total", selected.size(), "fromIDX", from,
				"toIDX", Math.min(request.to, selected.size()), "hasMore", request.to < selected.size());
		if (!request.groupBy.isEmpty()) {
			data.put("groups", groups);
		}
		return data;
	}

	private List<Object> orderJson(List<Query.Order> orders) {
		List<Object> list = new ArrayList<Object>();
		for (Query.Order order : orders) {
			list.add(Json.map("field", order.field, "asc", order.ascending));
		}
		return list;
	}

	/** Header and record actions follow from what the report allows. */
	private Map<String, Object> actions(Map<String, Object> report) {
		Map<String, Object> permissions = Json.obj(report.get("permissions"));
		if (permissions == null) {
			permissions = new LinkedHashMap<String, Object>();
		}
		List<Object> header = new ArrayList<Object>();
		List<Object> record = new ArrayList<Object>();
		if (Json.bool(permissions, "add", true)) {
			header.add(Json.map("type", 1, "name", "Add"));
		}
		header.add(Json.map("type", 5, "name", "Search"));
		if (!Json.list(report.get("filters")).isEmpty()) {
			header.add(Json.map("type", 6, "name", "Filter"));
		}
		if (!Json.list(report.get("customFilters")).isEmpty()) {
			header.add(Json.map("type", 48, "name", "Custom filter"));
		}
		header.add(Json.map("type", 35, "name", "Sort"));
		header.add(Json.map("type", 7, "name", "Group by"));
		if (Json.bool(permissions, "bulkEdit", true)) {
			header.add(Json.map("type", 13, "name", "Bulk edit"));
		}
		// record actions in the header run on the records the user selects
		if (Json.bool(permissions, "delete", true)) {
			header.add(Json.map("type", 3, "name", "Delete"));
		}
		if (Json.bool(permissions, "duplicate", true)) {
			header.add(Json.map("type", 4, "name", "Duplicate"));
		}
		for (Object ca : Json.list(report.get("customActions"))) {
			header.add(Json.map("type", 0, "name", Json.str(Json.obj(ca), "name"), "id", Json.num(Json.obj(ca), "id", 0)));
		}
		if (Json.bool(permissions, "export", true)) {
			header.add(Json.map("type", 9, "name", "Export"));
		}
		if (Json.bool(permissions, "print", true)) {
			header.add(Json.map("type", 10, "name", "Print"));
		}
		if (Json.bool(permissions, "edit", true)) {
			record.add(Json.map("type", 2, "name", "Edit"));
		}
		if (Json.bool(permissions, "delete", true)) {
			record.add(Json.map("type", 3, "name", "Delete"));
		}
		if (Json.bool(permissions, "duplicate", true)) {
			record.add(Json.map("type", 4, "name", "Duplicate"));
		}
		for (Object ca : Json.list(report.get("customActions"))) {
			Map<String, Object> action = Json.obj(ca);
			record.add(Json.map("type", 0, "name", Json.str(action, "name"), "id", Json.num(action, "id", 0),
					"confirmation", Json.str(action, "confirmation", "")));
		}
		// a map report's record is located on a map by its address
		if (report.containsKey("map")) {
			record.add(Json.map("type", 21, "name", "Locate on map", "fields", Arrays.asList((Object) Json.str(Json.obj(report.get("map")), "address"))));
		}
		for (Object ia : Json.list(report.get("inlineActions"))) {
			// a choice or switch action changes one field of the record in place
			Map<String, Object> inline = Json.obj(ia);
			record.add(Json.map("type", Json.num(inline, "type", 15), "name", Json.str(inline, "name"), "fields", Arrays.asList((Object) Json.str(inline, "field"))));
		}
		// a right swipe uncovers the record's actions but Edit (the left swipe's)
		List<Object> rightSwipe = new ArrayList<Object>(record);
		rightSwipe.removeIf(action -> Json.num(Json.obj(action), "type", -1) == 2);
		return Json.map("header", Json.map("type", 2, "actions", header),
				"onTap", Json.map("type", 2, "actions", Arrays.asList((Object) Json.map("type", 12, "name", "View"))),
				"onLongPress", Json.map("type", 3, "actions", record),
				"onLeftSwipe", Json.map("type", 2, "actions", Json.bool(permissions, "edit", true) ? Arrays.asList((Object) Json.map("type", 2, "name", "Edit")) : new ArrayList<Object>()),
				"onRightSwipe", Json.map("type", 2, "actions", rightSwipe),
				"recordMenu", Json.map("type", 3, "actions", record));
	}

	Map<String, Object> reportMeta(Map<String, Object> app, Map<String, Object> report, ReportRequest request) {
		Map<String, Object> form = baseForm(app, report);
		Map<String, Map<String, Object>> fields = fieldsByName(form);
		List<Object> columns = new ArrayList<Object>();
		for (String name : columns(app, report)) {
			Map<String, Object> field = fields.get(name);
			if (field == null) {
				continue;
			}
			Map<String, Object> column = fieldMeta(app, field);
			columns.add(column);
		}
		Map<String, Object> permissions = Json.obj(report.get("permissions"));
		Map<String, Object> meta = Json.map("linkName", Json.str(report, "linkName"), "name", Json.str(report, "name"),
				"type", Json.str(report, "type"), "appLinkName", Json.str(app, "linkName"), "appOwner", Json.str(app, "owner"),
				"formLinkName", Json.str(form, "linkName"), "formName", Json.str(form, "name"),
				"dateFormat", Json.str(app, "dateFormat", "dd-MMM-yyyy"), "timeZone", Json.str(app, "timeZone", "UTC"),
				"columns", columns,
				"permissions", permissions == null ? Json.map() : Json.copy(permissions),
				"actions", actions(report),
				"customActions", Json.copy(report.get("customActions") == null ? new ArrayList<Object>() : report.get("customActions")),
				"filters", Json.copy(report.get("filters") == null ? new ArrayList<Object>() : report.get("filters")),
				"customFilters", Json.copy(report.get("customFilters") == null ? new ArrayList<Object>() : report.get("customFilters")),
				"sorting", orderJson(request.sortAsked), "groupby", orderJson(request.groupBy),
				"appliedfilter", new ArrayList<Object>(request.appliedFilters),
				"gridView", Json.bool(report, "gridView", false),
				"notification", reportNotifications.containsKey(Json.str(app, "linkName") + "/" + Json.str(report, "linkName")));
		List<Object> searchCriteria = new ArrayList<Object>();
		for (Query.Criterion criterion : request.criteria) {
			searchCriteria.add(Json.map("field", criterion.field, "op", criterion.operator, "values", new ArrayList<Object>(criterion.values)));
		}
		meta.put("searchcrit", searchCriteria);
		// the record summary: one table of the report's columns, label and value a row
		meta.put("summaryTabs", Arrays.asList((Object) Json.map("id", 1, "name", "Details", "layoutType", 1, "fields", new ArrayList<Object>(columns(app, report)))));
		// list reports, kanban cards and a map's slide-up list show their records in the listing layout
		if (!Json.bool(report, "gridView", false) && Arrays.asList("view", "kanban", "map").contains(Json.str(report, "type"))) {
			meta.put("customLayout", true);
			meta.put("rows", listingRows(report, columns(app, report)));
		}
		for (String kind : Arrays.asList("calendar", "map", "kanban", "pivot", "quickView", "detailView")) {
			if (report.containsKey(kind)) {
				meta.put(kind, Json.copy(report.get(kind)));
			}
		}
		Map<String, Object> kanban = Json.obj(meta.get("kanban"));
		if (kanban != null) {
			Map<String, Object> field = fields.get(Json.str(kanban, "field"));
			kanban.put("columns", Json.copy(field == null ? null : field.get("choices")));
		}
		return meta;
	}

	/**
	 * The record listing's rows: the report's "layout" (each row a list of fields) or, without one,
	 * its first three columns, one a row. The first row's text is large and bold.
	 */
	private static List<Object> listingRows(Map<String, Object> report, List<String> columns) {
		List<Object> layout = Json.list(report.get("layout"));
		if (layout.isEmpty()) {
			for (String column : columns.subList(0, Math.min(3, columns.size()))) {
				layout.add(Arrays.asList((Object) column));
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Object row : layout) {
			List<Object> cells = new ArrayList<Object>();
			for (Object field : Json.list(row)) {
				cells.add(Json.map("field", field, "fontSize", rows.isEmpty() ? "large" : "small", "fontStyle", rows.isEmpty() ? "bold" : "regular",
						"opacity", rows.isEmpty() ? "dark" : "light"));
			}
			rows.add(Json.map("cells", cells));
		}
		return rows;
	}

	synchronized Map<String, Object> count(Map<String, Object> app, Map<String, Object> report, Map<String, List<String>> params) {
		ReportRequest request = request(app, report, params);
		return Json.map("count", select(app, report, request, query(app, report)).size());
	}

	/** Kanban columns are the choices of the board's field; each pages its records alone. */
	synchronized Map<String, Object> kanban(Map<String, Object> app, Map<String, Object> report, Map<String, List<String>> params) {
		Map<String, Object> kanban = Json.obj(report.get("kanban"));
		if (kanban == null) {
			throw ApiError.badRequest(Json.str(report, "name") + " is not a kanban report.");
		}
		String field = Json.str(kanban, "field");
		Map<String, Object> fieldDef = fieldsByName(baseForm(app, report)).get(field);
		List<String> wanted = params.get("column");
		List<Object> columns = new ArrayList<Object>();
		List<String> recordColumns = columns(app, report);
		for (Object c : Json.list(fieldDef.get("choices"))) {
			String key = Json.str(Json.obj(c), "value");
			if (wanted != null && !wanted.contains(key)) {
				continue;
			}
			ReportRequest request = request(app, report, params);
			request.criteria.add(new Query.Criterion(field, 18, Arrays.asList(key)));
			List<Map<String, Object>> selected = select(app, report, request, query(app, report));
			Map<String, Object> page = page(selected, request, recordColumns);
			columns.add(Json.map("key", key, "value", Json.str(Json.obj(c), "value"), "total", selected.size(),
					"records", page.get("records"), "hasMore", page.get("hasMore")));
		}
		return Json.map("columns", columns, "recordActions", recordActions(report));
	}

	/** The actions each record offers (tap, long press, swipes, menu), without the header's. */
	private Map<String, Object> recordActions(Map<String, Object> report) {
		Map<String, Object> actions = actions(report);
		actions.remove("header");
		return actions;
	}

	private List<Long> ids(Map<String, List<String>> params) {
		List<Long> ids = new ArrayList<Long>();
		String joined = first(params, "ids", "");
		for (String id : joined.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(Long.parseLong(id.trim()));
			}
		}
		return ids;
	}

	/** Delete, duplicate, bulk update and custom actions over the records the app picked. */
	synchronized Map<String, Object> recordsAction(Map<String, Object> app, Map<String, Object> report, String action, Map<String, List<String>> params) {
		Map<String, Object> form = baseForm(app, report);
		String formLink = Json.str(form, "linkName");
		Map<String, Object> permissions = Json.obj(report.get("permissions"));
		List<Long> ids = ids(params);
		List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
		for (long id : ids) {
			picked.add(record(app, formLink, id));
		}
		if (action.equals("delete")) {
			checkAllowed(permissions, "delete");
			records(app, formLink).removeAll(picked);
			return Json.map("status", "success", "message", picked.size() + " record(s) deleted", "count", picked.size());
		}
		if (action.equals("duplicate")) {
			checkAllowed(permissions, "duplicate");
			List<Object> newIds = new ArrayList<Object>();
			for (Map<String, Object> original : picked) {
				Map<String, Object> copy = Json.obj(Json.copy(original));
				long id = newId();
				copy.put("ID", id);
				for (Map<String, Object> field : fields(form)) {
					if ("SUB_FORM".equals(Json.str(field, "type"))) {
						for (Object row : Json.list(copy.get(Json.str(field, "name")))) {
							Json.obj(row).put("ID", newId());
						}
					}
				}
				fillAutoNumbers(app, form, copy);
				records(app, formLink).add(copy);
				newIds.add(id);
			}
			return Json.map("status", "success", "message", picked.size() + " record(s) duplicated", "recordIds", newIds);
		}
		if (action.equals("update") || action.equals("bulkupdate")) {
			checkAllowed(permissions, action.equals("update") ? "edit" : "bulkEdit");
			Map<String, Object> data = Json.parseObject(first(params, "data", "{}"));
			Map<String, Object> kanban = Json.obj(report.get("kanban"));
			if (kanban != null && params.containsKey("kanbanColumn")) {
				// a record dropped on a board column takes the column's value
				data.put(Json.str(kanban, "field"), first(params, "kanbanColumn"));
			}
			Map<String, Object> values = readValues(app, form, data);
			Map<String, String> errors = validate(app, form, values, picked.size() == 1 ? ids.get(0) : -1, true);
			if (!errors.isEmpty()) {
				return errorResult(errors);
			}
			for (Map<String, Object> record : picked) {
				record.putAll(Json.obj(Json.copy(values)));
				computeFormulas(form, record);
				assignRowIds(form, record);
			}
			return Json.map("status", "success", "message", picked.size() + " record(s) updated");
		}
		if (action.equals("subform")) {
			return subformView(app, report, params);
		}
		if (action.startsWith("action/")) {
			long actionId = Long.parseLong(action.substring("action/".length()));
			for (Object ca : Json.list(report.get("customActions"))) {
				Map<String, Object> custom = Json.obj(ca);
				if (Json.num(custom, "id", -1) == actionId) {
					Map<String, Object> set = Json.obj(custom.get("set"));
					for (Map<String, Object> record : picked) {
						if (set != null) {
							record.putAll(readValues(app, form, set));
							computeFormulas(form, record);
						}
					}
					String message = Json.str(custom, "message", Json.str(custom, "name") + " done") + " (" + picked.size() + ")";
					Map<String, Object> result = Json.map("status", "success", "message", message);
					if (custom.containsKey("openUrl")) {
						result.put("openUrl", Json.map("url", Json.str(custom, "openUrl"), "windowType", "New window", "iframeName", ""));
					}
					return result;
				}
			}
			throw ApiError.noComponent("custom action", Long.toString(actionId));
		}
		throw ApiError.badRequest("Unknown action " + action);
	}

	/** The rows of a subform of one record, as a report whose columns are the subform's fields. */
	private Map<String, Object> subformView(Map<String, Object> app, Map<String, Object> report, Map<String, List<String>> params) {
		Map<String, Object> form = baseForm(app, report);
		Map<String, Object> field = fieldsByName(form).get(first(params, "field", ""));
		if (field == null || field.get("subform") == null) {
			throw ApiError.noComponent("subform", first(params, "field", ""));
		}
		Map<String, Object> subform = Json.obj(field.get("subform"));
		Map<String, Object> record = record(app, Json.str(form, "linkName"), Long.parseLong(first(params, "recordId", "-1")));
		List<Object> columns = new ArrayList<Object>();
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> subField : fields(subform)) {
			columns.add(fieldMeta(app, subField));
			names.add(Json.str(subField, "name"));
		}
		List<Object> rows = new ArrayList<Object>();
		// one row of the subform when the app names it
		long rowId = Long.parseLong(first(params, "subformRecordId", "-1"));
		for (Object row : Json.list(record.get(Json.str(field, "name")))) {
			if (rowId <= 0 || Json.num(Json.obj(row), "ID", -1) == rowId) {
				rows.add(recordJson(Json.obj(row), names, null));
			}
		}
		Map<String, Object> meta = Json.map("linkName", Json.str(subform, "linkName"), "name", Json.str(field, "label"), "type", "view",
				"appLinkName", Json.str(app, "linkName"), "appOwner", Json.str(app, "owner"), "formLinkName", Json.str(form, "linkName"),
				"formName", Json.str(form, "name"), "dateFormat", Json.str(app, "dateFormat", "dd-MMM-yyyy"), "columns", columns,
				"permissions", Json.map("add", false, "edit", false, "delete", false, "duplicate", false));
		meta.put("summaryTabs", Arrays.asList((Object) Json.map("id", 1, "name", "Details", "layoutType", 1, "fields", new ArrayList<Object>(names))));
		return Json.map("meta", meta, "data", Json.map("records", rows, "total", rows.size(), "hasMore", false));
	}

	/**
	 * A related data block of a record's detail: the records of the block's report whose lookup field
	 * points at the record, with the block in the meta (the app lays the records out by its fields).
	 */
	synchronized Map<String, Object> related(Map<String, Object> app, Map<String, Object> report, Map<String, List<String>> params) {
		Map<String, Object> block = null;
		for (Object b : Json.list(report.get("detailView"))) {
			block = first(params, "datablock", "").equals(Json.str(Json.obj(b), "identifier")) ? Json.obj(b) : block;
		}
		if (block == null || Json.num(block, "type", 1) != 2) {
			throw ApiError.noComponent("data block", first(params, "datablock", ""));
		}
		Map<String, Object> related = report(app, Json.str(block, "viewLinkName"));
		Map<String, Object> record = record(app, Json.str(baseForm(app, report), "linkName"), Long.parseLong(first(params, "recordId", "-1")));
		Map<String, Object> lookup = Json.obj(fieldsByName(baseForm(app, related)).get(Json.str(block, "lookupField")).get("lookup"));
		ReportRequest request = request(app, related, params);
		request.recordId = -1; // the record asked about is the block's owner, not one of the related records
		request.criteria.add(new Query.Criterion(Json.str(block, "lookupField"), 18, Arrays.asList(Query.text(record.get(Json.str(lookup, "display"))))));
		Map<String, Object> data = page(select(app, related, request, query(app, related)), request, columns(app, related));
		data.put("recordActions", recordActions(related));
		Map<String, Object> meta = reportMeta(app, related, request);
		meta.put("detailView", Arrays.asList(Json.copy(block)));
		return Json.map("meta", meta, "data", data);
	}

	private static void checkAllowed(Map<String, Object> permissions, String what) {
		if (permissions != null && !Json.bool(permissions, what, true)) {
			throw new ApiError(403, 5, "You are not allowed to " + what + " records of this report.");
		}
	}

	/** A pivot table over the report's records, as an HTML page the app shows in a web view. */
	synchronized String pivot(Map<String, Object> app, Map<String, Object> report) {
		Map<String, Object> pivot = Json.obj(report.get("pivot"));
		if (pivot == null) {
			throw ApiError.badRequest(Json.str(report, "name") + " is not a pivot report.");
		}
		String row = Json.str(pivot, "row");
		String value = Json.str(pivot, "value");
		String function = Json.str(pivot, "function", "sum");
		Map<String, double[]> cells = new LinkedHashMap<String, double[]>();
		List<Map<String, Object>> selected = select(app, report, new ReportRequest(), query(app, report));
		for (Map<String, Object> record : selected) {
			String key = Query.text(record.get(row));
			double[] cell = cells.get(key);
			if (cell == null) {
				cell = new double[2];
				cells.put(key, cell);
			}
			Double n = Query.number(Query.text(record.get(value)));
			cell[0] += n == null ? 0 : n;
			cell[1] += 1;
		}
		StringBuilder html = new StringBuilder("<html><head><title>").append(escape(Json.str(report, "name")))
				.append("</title></head><body><table border='1'><tr><th>").append(escape(row)).append("</th><th>")
				.append(escape(function + " of " + value)).append("</th></tr>");
		for (Map.Entry<String, double[]> entry : cells.entrySet()) {
			double result = function.equals("count") ? entry.getValue()[1]
					: function.equals("avg") ? entry.getValue()[0] / entry.getValue()[1] : entry.getValue()[0];
			html.append("<tr><td>").append(escape(entry.getKey())).append("</td><td>").append(Query.text(result)).append("</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** The print layout of the picked records. */
	synchronized String summary(Map<String, Object> app, Map<String, Object> report, Map<String, List<String>> params) {
		Map<String, Map<String, Object>> fields = fieldsByName(baseForm(app, report));
		StringBuilder html = new StringBuilder("<html><body>");
		for (long id : ids(params)) {
			Map<String, Object> record = record(app, Json.str(report, "form"), id);
			html.append("<table>");
			for (String column : columns(app, report)) {
				Map<String, Object> field = fields.get(column);
				html.append("<tr><td>").append(escape(Json.str(field, "label", column))).append("</td><td>")
						.append(escape(Query.text(record.get(column)))).append("</td></tr>");
			}
			html.append("</table><hr/>");
		}
		return html.append("</body></html>").toString();
	}

	synchronized String export(Map<String, Object> app, Map<String, Object> report, Map<String, List<String>> params) {
		ReportRequest request = request(app, report, params);
		List<Map<String, Object>> selected = select(app, report, request, query(app, report));
		List<Long> ids = ids(params);
		List<String> columns = columns(app, report);
		StringBuilder csv = new StringBuilder();
		csv.append(String.join(",", columns)).append("\n");
		int index = 0;
		for (Map<String, Object> record : selected) {
			index++;
			if ((!ids.isEmpty() && !ids.contains(Json.num(record, "ID", -1))) || index < request.from || index > request.to) {
				continue;
			}
			List<String> cells = new ArrayList<String>();
			for (String column : columns) {
				cells.add("\"" + Query.text(record.get(column)).replace("\"", "\"\"") + "\"");
			}
			csv.append(String.join(",", cells)).append("\n");
		}
		return csv.toString();
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	// ---- approvals ----

	/**
	 * Approval tasks of an application, pending (zc_pending) or done (zc_completed), optionally
	 * of one form; from is 1-based and -1 asks for all. Each task carries the first values of its
	 * record; the answer also names the forms that have tasks.
	 */
	synchronized Map<String, Object> approvalTasks(Map<String, Object> app, String shareView, String formFilter, int from, int limit) {
		boolean pending = !"zc_completed".equals(shareView);
		List<Object> tasks = new ArrayList<Object>();
		List<Object> formLinks = new ArrayList<Object>();
		List<Object> formNames = new ArrayList<Object>();
		int matched = 0;
		for (Object a : Json.list(app.get("approvals"))) {
			Map<String, Object> task = Json.obj(a);
			if ("pending".equals(Json.str(task, "status")) != pending) {
				continue;
			}
			Map<String, Object> form = form(app, Json.str(task, "form"));
			if (!formLinks.contains(Json.str(form, "linkName"))) {
				formLinks.add(Json.str(form, "linkName"));
				formNames.add(Json.str(form, "name"));
			}
			if (formFilter != null && !formFilter.isEmpty() && !formFilter.equals(Json.str(task, "form"))) {
				continue;
			}
			matched++;
			if (from < 0 || (matched >= from && tasks.size() < limit)) {
				Map<String, Object> copy = Json.obj(Json.copy(task));
				copy.remove("history");
				copy.remove("recordIndex");
				copy.put("formName", Json.str(form, "name"));
				List<Object> values = new ArrayList<Object>();
				Map<String, Object> record = record(app, Json.str(form, "linkName"), Json.num(task, "recordId", -1));
				for (Map<String, Object> field : fields(form)) {
					String text = Query.text(record.get(Json.str(field, "name")));
					if (!text.isEmpty() && values.size() < 3) {
						// a task's values are "label$$zcsep$$value", as the task list shows them
						values.add(Json.str(field, "label", Json.str(field, "name")) + "$$zcsep$$" + text);
					}
				}
				copy.put("values", values);
				tasks.add(copy);
			}
		}
		boolean more = from >= 0 && from - 1 + tasks.size() < matched;
		return Json.map("tasks", tasks, "total", matched, "hasMore", more, "formLinkNames", formLinks, "formNames", formNames);
	}

	private Map<String, Object> approvalTask(Map<String, Object> app, String form, long rowId) {
		for (Object a : Json.list(app.get("approvals"))) {
			Map<String, Object> task = Json.obj(a);
			if (form.equals(Json.str(task, "form")) && Json.num(task, "recordId", -1) == rowId) {
				return task;
			}
		}
		throw ApiError.noComponent("approval task for record", Long.toString(rowId));
	}

	synchronized Map<String, Object> approvalDetails(Map<String, Object> app, String formLinkName, long rowId) {
		Map<String, Object> task = approvalTask(app, formLinkName, rowId);
		Map<String, Object> form = form(app, formLinkName);
		Map<String, Object> details = Json.obj(Json.copy(task));
		details.remove("recordIndex");
		details.put("record", recordJson(record(app, formLinkName, rowId), fieldsByName(form).keySet(), null));
		List<Object> labels = new ArrayList<Object>();
		for (Map<String, Object> field : fields(form)) {
			labels.add(Json.map("name", Json.str(field, "name"), "label", Json.str(field, "label"), "type", Json.str(field, "type")));
		}
		details.put("fields", labels);
		return Json.map("approval", details);
	}

	synchronized Map<String, Object> approvalAction(Map<String, Object> app, String formLinkName, long rowId, String action, String comments, Map<String, Object> user) {
		Map<String, Object> task = approvalTask(app, formLinkName, rowId);
		if (!"pending".equals(Json.str(task, "status"))) {
			return Json.map("status", "error", "message", "This task is already " + Json.str(task, "status") + ".");
		}
		String status;
		// the app sends the state it asks for: approved, rejected (or approve, reject)
		if ("approve".equalsIgnoreCase(action) || "approved".equalsIgnoreCase(action)) {
			status = "approved";
		} else if ("reject".equalsIgnoreCase(action) || "rejected".equalsIgnoreCase(action)) {
			status = "rejected";
		} else {
			throw ApiError.badRequest("Unknown approval action " + action);
		}
		if (Json.bool(task, "commentRequired", false) && (comments == null || comments.trim().isEmpty())) {
			return Json.map("status", "error", "message", "A comment is required to " + action + " this task.");
		}
		task.put("status", status);
		Json.list(task.get("history")).add(Json.map("action", status, "by", Json.str(user, "loginName"), "comments", comments == null ? "" : comments,
				"time", new SimpleDateFormat(Json.str(app, "dateFormat", "dd-MMM-yyyy") + " HH:mm:ss", Locale.ENGLISH).format(new Date())));
		record(app, formLinkName, rowId).put("Approval_Status", status);
		// an empty object is the answer for a done approval
		return Json.map();
	}

	// ---- notifications and push ----

	synchronized Map<String, Object> notifications(Map<String, Object> user) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> notification : notifications) {
			if (Json.str(user, "loginName").equals(Json.str(notification, "user"))) {
				list.add(notificationJson(notification));
			}
		}
		return Json.map("notifications", list);
	}

	private Map<String, Object> notificationJson(Map<String, Object> notification) {
		Map<String, Object> json = Json.obj(Json.copy(notification));
		json.remove("recordIndex");
		for (Map<String, Object> app : apps) {
			if (Json.str(app, "linkName").equals(Json.str(notification, "app")) && Json.str(app, "owner").equals(Json.str(notification, "owner"))) {
				json.put("appName", Json.str(app, "name"));
				Map<String, Object> report = findByLink(app, "reports", Json.str(notification, "report"));
				if (report != null) {
					List<Map<String, Object>> records = records(app, Json.str(report, "form"));
					int index = (int) Json.num(notification, "recordIndex", 0);
					if (index < records.size()) {
						json.put("recordId", Json.num(records.get(index), "ID", 0));
					}
					json.put("reportName", Json.str(report, "name"));
					json.put("reportType", Json.str(report, "type"));
				}
			}
		}
		return json;
	}

	synchronized Map<String, Object> notification(Map<String, Object> user, String refId) {
		for (Map<String, Object> notification : notifications) {
			if (refId.equals(Json.str(notification, "refId")) && Json.str(user, "loginName").equals(Json.str(notification, "user"))) {
				notification.put("read", true);
				return Json.map("notification", notificationJson(notification));
			}
		}
		throw ApiError.noComponent("notification", refId);
	}

	synchronized Map<String, Object> pushInstall(Map<String, Object> user) {
		String installId = newToken().substring(0, 12);
		installIds.put(installId, Json.str(user, "loginName"));
		return Json.map("insid", installId);
	}

	synchronized Map<String, Object> pushRegister(Map<String, List<String>> params) {
		String installId = first(params, "insid");
		if (installId == null || !installIds.containsKey(installId)) {
			throw ApiError.badRequest("Unknown install id");
		}
		if ("unregister".equals(first(params, "zcaction"))) {
			registeredDevices.remove(installId);
			return Json.map("status", "success", "message", "The device no longer receives notifications.");
		}
		registeredDevices.put(installId, first(params, "nfid", ""));
		return Json.map("status", "success", "message", "The device is registered for notifications.");
	}

	/**
	 * The push service's part: the user's notification goes to every device registered for the
	 * user, as the data of a push message (rfid, msg, addInfo), by device token.
	 */
	synchronized Map<String, Map<String, String>> push(String login, String refId) {
		Map<String, Map<String, String>> sent = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, Object> notification : notifications) {
			if (refId.equals(Json.str(notification, "refId")) && login.equals(Json.str(notification, "user"))) {
				Map<String, Object> json = notificationJson(notification);
				for (Map.Entry<String, String> device : registeredDevices.entrySet()) {
					if (login.equals(installIds.get(device.getKey()))) {
						Map<String, String> data = new LinkedHashMap<String, String>();
						data.put("rfid", refId);
						data.put("msg", Json.str(json, "message"));
						data.put("addInfo", Json.write(Json.map("title", Json.str(json, "appName"))));
						sent.put(device.getValue(), data);
					}
				}
			}
		}
		return sent;
	}

	synchronized Map<String, Object> reportNotifications(Map<String, Object> app, Map<String, List<String>> params) {
		boolean enable = !"false".equals(first(params, "enable"));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		List<String> reports = params.get("reports");
		for (String link : reports == null ? new ArrayList<String>() : reports) {
			for (String one : link.split(",")) {
				report(app, one);
				String key = Json.str(app, "linkName") + "/" + one;
				if (enable) {
					reportNotifications.put(key, true);
				} else {
					reportNotifications.remove(key);
				}
				result.put(one, enable);
			}
		}
		return Json.map("reports", result);
	}

	// ---- pages ----

	/** A page's figures: a count, sum or average over a form's records that match its criteria. */
	synchronized Map<String, Object> pageData(Map<String, Object> app, Map<String, Object> page, List<String> names) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		Map<String, Object> defs = Json.obj(page.get("data"));
		for (String name : names) {
			Map<String, Object> def = defs == null ? null : Json.obj(defs.get(name));
			if (def == null) {
				continue;
			}
			Map<String, Object> form = form(app, Json.str(def, "form"));
			Query query = new Query(fieldsByName(form), Json.str(app, "dateFormat", "dd-MMM-yyyy"), Json.str(app, "timeZone"));
			List<Query.Criterion> criteria = criteria(def.get("criteria"));
			double sum = 0;
			int count = 0;
			for (Map<String, Object> record : records(app, Json.str(form, "linkName"))) {
				if (query.matchesAll(record, criteria)) {
					count++;
					Double n = Query.number(Query.text(record.get(Json.str(def, "field", ""))));
					sum += n == null ? 0 : n;
				}
			}
			String aggregate = Json.str(def, "aggregate", "count");
			values.put(name, aggregate.equals("sum") ? Query.text(sum) : aggregate.equals("avg") ? Query.text(count == 0 ? 0 : sum / count) : Integer.toString(count));
		}
		return Json.map("data", values);
	}

	/**
	 * A page's markup. A page with an on-load script gets the client tasks the script leaves (the
	 * addresses it opens) as the markup's tasks; a script with a "when" figure leaves them only
	 * while that figure is not zero.
	 */
	synchronized String pageZml(Map<String, Object> app, Map<String, Object> page) {
		String zml = Json.str(page, "zml", "<zml></zml>");
		Map<String, Object> onLoad = Json.obj(page.get("onLoad"));
		if (onLoad == null || !zml.endsWith("</zml>")) {
			return zml;
		}
		String when = Json.str(onLoad, "when");
		if (when != null) {
			Object figure = Json.obj(pageData(app, page, Arrays.asList(when)).get("data")).get(when);
			Double n = figure == null ? null : Query.number(figure.toString());
			if (n == null || n == 0) {
				return zml;
			}
		}
		List<Object> openUrls = new ArrayList<Object>();
		for (Object url : Json.list(onLoad.get("openUrls"))) {
			Map<String, Object> open = Json.obj(url);
			openUrls.add(Json.map("url", Json.str(open, "url"), "windowType", Json.str(open, "windowType", "New window"), "iframeName", ""));
		}
		String tasks = Json.write(Json.map("openUrls", openUrls, "infoValues", new ArrayList<Object>()));
		return zml.substring(0, zml.length() - "</zml>".length()) + "<tasks><![CDATA[" + tasks + "]]></tasks></zml>";
	}

	synchronized Map<String, Object> pageFunction(Map<String, Object> app, Map<String, Object> page, String name, String postData) {
		Map<String, Object> functions = Json.obj(page.get("functions"));
		Map<String, Object> function = functions == null ? null : Json.obj(functions.get(name));
		if (function == null) {
			throw ApiError.noComponent("function", name);
		}
		Map<String, Object> figures = pageData(app, page, Json.list(function.get("data")).isEmpty() ? new ArrayList<String>()
				: toStrings(Json.list(function.get("data"))));
		// the message and the info text name the figures they show as ${name}
		String message = Json.str(function, "message", "Done");
		String info = Json.str(function, "info", "");
		for (Map.Entry<String, Object> figure : Json.obj(figures.get("data")).entrySet()) {
			message = message.replace("${" + figure.getKey() + "}", String.valueOf(figure.getValue()));
			info = info.replace("${" + figure.getKey() + "}", String.valueOf(figure.getValue()));
		}
		Map<String, Object> result = Json.map("status", "success", "message", message,
				"result", figures.get("data"), "input", postData == null ? "" : postData);
		if (!info.isEmpty()) {
			result.put("info", info);
		}
		if (function.containsKey("openUrl")) {
			result.put("openUrl", Json.map("url", Json.str(function, "openUrl"), "windowType", "Same window", "iframeName", ""));
		}
		return result;
	}

	private static List<String> toStrings(List<Object> list) {
		List<String> strings = new ArrayList<String>();
		for (Object o : list) {
			strings.add(o.toString());
		}
		return strings;
	}

	// ---- files ----

	synchronized String storeFile(Map<String, Object> app, String formLinkName, String fileName, byte[] bytes) {
		String key = newToken().substring(0, 16) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(key, bytes);
		return key;
	}

	synchronized byte[] file(String key) {
		return files.get(key);
	}

	/**
	 * Several images of a report's records in one answer: the bytes of each stored image one
	 * after the other (base64), and for each its record, field, resolution, start and length.
	 * The request lists, per field, "recordId_resolution" keys.
	 */
	synchronized Map<String, Object> sprite(Map<String, Object> app, Map<String, Object> report, String imagesJson) {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		List<Object> images = new ArrayList<Object>();
		for (Object entry : Json.list(Json.parse(imagesJson))) {
			Map<String, Object> wanted = Json.obj(entry);
			String field = Json.str(wanted, "linkname");
			for (Object key : Json.list(wanted.get("recidresmapping"))) {
				String[] parts = key.toString().split("_");
				long recordId = Long.parseLong(parts[0]);
				byte[] image = null;
				for (Map<String, Object> record : records(app, Json.str(report, "form"))) {
					if (Json.num(record, "ID", -1) == recordId) {
						image = files.get(Query.text(record.get(field)));
					}
				}
				if (image != null) {
					images.add(Json.map("recordId", recordId, "fieldName", field, "resolution", Long.parseLong(parts.length > 1 ? parts[1] : "0"),
							"start", bytes.size(), "length", image.length));
					bytes.write(image, 0, image.length);
				}
			}
		}
		return Json.map("bytes", java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()), "images", images);
	}

	// ---- portal and gallery ----

	/**
	 * A portal looked up by its id, its mobile app id or its address (sub-domain first); its
	 * address is this server's (host), where its users sign in.
	 */
	synchronized Map<String, Object> portal(String portalName, String host) {
		String name = portalName == null ? "" : portalName.toLowerCase(Locale.ENGLISH);
		for (Map<String, Object> portal : portals) {
			String subDomain = Json.str(portal, "subDomain").toLowerCase(Locale.ENGLISH);
			if (name.equals(Query.text(portal.get("portalId"))) || name.equalsIgnoreCase(Json.str(portal, "mobileAppId"))
					|| name.equals(subDomain) || name.startsWith(subDomain + ".")) {
				Map<String, Object> app = findApp(Json.str(portal, "appOwner"), Json.str(portal, "appLinkName"));
				return Json.map("status", "success", "portalId", Query.text(portal.get("portalId")), "sharedBy", Json.str(portal, "appOwner"),
						"appLinkName", Json.str(portal, "appLinkName"), "appDisplayName", app == null ? "" : Json.str(app, "name"),
						"portalUrl", host, "subDomain", Json.str(portal, "subDomain"),
						"applicationId", app == null ? "" : Json.str(app, "applicationId"), "selfSignUp", Json.bool(portal, "selfSignUp", false));
			}
		}
		return Json.map("status", "error", "message", "Portal Id or Domain Name is not valid.");
	}

	/** Whether the installation with this task id is done, and the application it made. */
	synchronized Map<String, Object> galleryInstalled(Map<String, Object> user, String taskId) {
		String login = installTasks.get(taskId);
		if (login != null) {
			for (Map<String, Object> app : apps) {
				if (taskId.equals(Json.str(app, "installTask")) && canSee(user, app)) {
					return Json.map("installed", true, "appLinkName", Json.str(app, "linkName"), "appOwner", Json.str(app, "owner"));
				}
			}
		}
		return Json.map("installed", false);
	}

	/**
	 * Installs a gallery application for the user: a copy of its template, owned by the user.
	 * The answer is the installation's task id. A link name the user already has gets a number.
	 */
	synchronized Map<String, Object> galleryInstall(Map<String, Object> user, String linkName) {
		if (!Json.bool(user, "galleryInstallPermission", false)) {
			return Json.map("status", "error", "message", "You may not install gallery applications.");
		}
		for (Map<String, Object> template : gallery) {
			if (linkName.equals(Json.str(template, "linkName"))) {
				Map<String, Object> app = Json.obj(Json.copy(template));
				String login = Json.str(user, "loginName");
				String newLink = linkName;
				for (int n = 1; findApp(login, newLink) != null; n++) {
					newLink = linkName + "_" + n;
				}
				String taskId = "T" + newToken().substring(0, 10);
				app.put("linkName", newLink);
				app.put("owner", login);
				app.put("installedFrom", linkName);
				app.put("installTask", taskId);
				app.put("createdTime", System.currentTimeMillis());
				prepareApplication(app);
				apps.add(app);
				installTasks.put(taskId, login);
				return Json.map("status", "success", "taskId", taskId);
			}
		}
		throw ApiError.noComponent("gallery application", linkName);
	}

	/** The application of that owner and link name, or null. */
	private Map<String, Object> findApp(String owner, String linkName) {
		for (Map<String, Object> app : apps) {
			if (owner.equals(Json.str(app, "owner")) && linkName.equals(Json.str(app, "linkName"))) {
				return app;
			}
		}
		return null;
	}

	// ---- formulas ----

	/** Evaluates + - * / and brackets over numbers and number fields of a record. */
	static final class Formula {
		private final String text;
		private final Map<String, Object> record;
		private int pos;

		Formula(String text, Map<String, Object> record) {
			this.text = text;
			this.record = record;
		}

		Double evaluate() {
			try {
				Double value = sum();
				return pos == text.length() ? value : null;
			} catch (RuntimeException e) {
				return null;
			}
		}

		private void space() {
			while (pos < text.length() && text.charAt(pos) == ' ') {
				pos++;
			}
		}

		private Double sum() {
			Double value = product();
			while (true) {
				space();
				if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
					char op = text.charAt(pos++);
					Double right = product();
					value = (value == null || right == null) ? null : op == '+' ? value + right : value - right;
				} else {
					return value;
				}
			}
		}

		private Double product() {
			Double value = factor();
			while (true) {
				space();
				if (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
					char op = text.charAt(pos++);
					Double right = factor();
					value = (value == null || right == null || (op == '/' && right == 0)) ? null : op == '*' ? value * right : value / right;
				} else {
					return value;
				}
			}
		}

		private Double factor() {
			space();
			char c = text.charAt(pos);
			if (c == '(') {
				pos++;
				Double value = sum();
				space();
				pos++;
				return value;
			}
			int start = pos;
			if (Character.isDigit(c) || c == '.') {
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
					pos++;
				}
				return Double.valueOf(text.substring(start, pos));
			}
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
				pos++;
			}
			return Query.number(Query.text(record.get(text.substring(start, pos))));
		}
	}
}
