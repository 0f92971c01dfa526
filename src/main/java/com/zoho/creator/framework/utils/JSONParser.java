/*
 * Converts the server's JSON answer text into the framework's model objects, and converts a form's
 * values back into JSON for sending. Most entry points first parse the text through object(),
 * which turns a JSON syntax error into a ZCException. After that they read keys with opt lookups,
 * so an absent key gives a default instead of an exception. Forms are built one field at a time by
 * parseField, which passes each raw value to recordValue; formValues and wireValue do the reverse.
 * Report answers go through parseForView, which applies parseReportMeta before parseRecordsPage,
 * because records are read column by column and the columns come from the meta. Static helpers at
 * the end rewrite image addresses in HTML so they point at the server.
 */
package com.zoho.creator.framework.utils;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.model.ZCGalleryApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.TaskCriteria;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.ZCRule;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRow;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import com.zoho.creator.framework.model.components.ZCApprovalTask;
import com.zoho.creator.framework.model.components.ZCApprovalTaskList;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCClientTask;
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse;
import com.zoho.creator.framework.model.components.report.SpriteImage;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Turns the server's JSON answers into the framework's models.
 */
public class JSONParser {

	/**
	 * Every parser that takes raw answer text goes through here, so malformed JSON always surfaces
	 * as a ZCException. It carries a localized generic message for the user and the parser's own
	 * message as the detail.
	 */
	static JSONObject object(String json) throws ZCException {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Unreadable answer: " + e.getMessage());
		}
	}

	/**
	 * A top-level text value of an answer, or null.
	 */
	static String optString(String json, String key) throws ZCException {
		JSONObject object = object(json);
		// isNull is true both for a missing key and for a JSON null, so both give a Java null; a
		// number or boolean comes back as its text form.
		return object.isNull(key) ? null : object.optString(key, null);
	}

	static HashMap<String, String> parseStringMap(String json) throws ZCException {
		JSONObject object = object(json);
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// A value of any JSON type is stored as its toString text, so a nested object or array
			// becomes its JSON text; JSON null becomes a Java null, not the word "null".
			map.put(key, object.isNull(key) ? null : object.opt(key).toString());
		}
		return map;
	}

	static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<String>();
		// A null array gives an empty list, so callers can pass optJSONArray results straight in
		// without checking them.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not strings are added in their text form.
				list.add(array.optString(i));
			}
		}
		return list;
	}

	// ---- user ----

	static ZOHOUser parseUser(String json, String authToken) throws ZCException {
		// A missing "user" object, or one that is not an object, fails the whole answer rather
		// than producing an empty user.
		JSONObject user = object(json).optJSONObject("user");
		if (user == null) {
			throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "The answer has no user");
		}
		// The emails are copied into a new ArrayList. The auth token is the one the caller passed
		// in, not a value read from the answer.
		ZOHOUser zohoUser = new ZOHOUser(user.optString("loginName"), user.optString("displayName"),
				new ArrayList<String>(strings(user.optJSONArray("emails"))), user.optString("id"), authToken);
		// Users whose answer lacks the flag are treated as not allowed to install gallery apps.
		zohoUser.setUserHaveInstallGalleryAppPermission(user.optBoolean("galleryInstallPermission", false));
		return zohoUser;
	}

	// ---- applications and sections ----

	static ZCApplication parseApplication(JSONObject json) {
		// An absent or zero createdTime gives a null creation date rather than the epoch; privacy
		// defaults to true when "isPrivate" is missing.
		long createdTime = json.optLong("createdTime", 0);
		ZCApplication application = new ZCApplication(json.optString("owner"), json.optString("name"), json.optString("linkName"),
				json.optBoolean("isPrivate", true), createdTime == 0 ? null : new Date(createdTime));
		// The same setter fills the optional settings when the section list answer arrives later
		// (parseApplicationDetails), so both paths read the same keys.
		setApplicationProperties(json, application);
		return application;
	}

	private static void setApplicationProperties(JSONObject json, ZCApplication application) {
		// Each setting is applied only when its key is present, so a partial answer leaves
		// settings already on the application untouched.
		if (json.has("name")) {
			application.setAppName(json.optString("name"));
		}
		if (json.has("dateFormat")) {
			application.setDateFormat(json.optString("dateFormat"));
		}
		if (json.has("timeZone")) {
			application.setTimeZone(json.optString("timeZone"));
		}
		if (json.has("category")) {
			application.setAppCategory(json.optInt("category"));
		}
		if (json.has("iconType")) {
			application.setAppIconType(json.optInt("iconType"));
		}
		if (json.has("iconText")) {
			application.setAppIconText(json.optString("iconText"));
		}
		if (json.has("applicationId")) {
			// A key that is present but not a number gives -1.
			application.setApplicationID(json.optLong("applicationId", -1));
		}
		if (json.has("sharedGroupName")) {
			application.setSharedGroupName(json.optString("sharedGroupName"));
		}
		if (json.has("themeColor")) {
			// Both theme setters receive the same value read from the answer.
			application.setThemeColorFromResponse(json.optInt("themeColor"));
			application.setThemeColor(json.optInt("themeColor"));
		}
		if (json.has("layoutType")) {
			application.setSectionListLayoutType(json.optInt("layoutType"));
		}
		if (json.has("offlineSupported")) {
			application.setOfflineSupported(json.optBoolean("offlineSupported"));
		}
		JSONObject translation = json.optJSONObject("translation");
		// Translation settings are set only when "translation" is an object; its language list may
		// be empty.
		if (translation != null) {
			application.setTranslation(new ZCTranslation(translation.optString("type"),
					strings(translation.optJSONArray("languages")), translation.optString("default")));
		}
	}

	static List<ZCApplication> parseApplicationList(String json) throws ZCException {
		// A missing "applications" array gives an empty list rather than an error.
		JSONArray array = object(json).optJSONArray("applications");
		List<ZCApplication> applications = new ArrayList<ZCApplication>();
		for (int i = 0; array != null && i < array.length(); i++) {
			applications.add(parseApplication(array.optJSONObject(i)));
		}
		return applications;
	}

	/**
	 * Sets on the application the settings the section list answer carries.
	 */
	static void parseApplicationDetails(String json, ZCApplication application) throws ZCException {
		JSONObject details = object(json).optJSONObject("application");
		// Nothing changes if the answer has no "application" object or no application was given.
		if (details != null && application != null) {
			setApplicationProperties(details, application);
		}
	}

	static List<ZCSection> parseSectionList(String json, ZCApplication application) throws ZCException {
		JSONArray array = object(json).optJSONArray("sections");
		List<ZCSection> sections = new ArrayList<ZCSection>();
		// The owner and link name come from the application, not from the answer, and are passed
		// to every section and component.
		String owner = application.getAppOwner();
		String appLinkName = application.getAppLinkName();
		// The sequence runs across all sections, not per section. For example, sections holding 3
		// and then 2 components number them 0–2 and 3–4.
		int sequence = 0;
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject sectionJson = array.optJSONObject(i);
			ZCSection section = new ZCSection(sectionJson.optString("name"), sectionJson.optString("linkName"), owner, appLinkName);
			// Without an "id", a section's id is its 1-based position, so the first section gets
			// 1.
			section.setSectionID(sectionJson.optLong("id", i + 1));
			section.setHidden(sectionJson.optBoolean("hidden", false));
			section.setApprovalTasksSection(sectionJson.optBoolean("approvalTasks", false));
			// The icon is set only for a non-empty icon class; otherwise the section keeps
			// whatever icon it had by default.
			if (sectionJson.optString("iconClass").length() > 0) {
				section.setIcon(sectionJson.optString("iconClass"), null);
			}
			ArrayList<ZCComponent> visible = new ArrayList<ZCComponent>();
			ArrayList<ZCComponent> hidden = new ArrayList<ZCComponent>();
			JSONArray components = sectionJson.optJSONArray("components");
			for (int j = 0; components != null && j < components.length(); j++) {
				JSONObject componentJson = components.optJSONObject(j);
				ZCComponent component = new ZCComponent(owner, appLinkName, componentJson.optString("type"),
						componentJson.optString("name"), componentJson.optString("linkName"), sequence++);
				// A component with no "id" gets -1.
				component.setComponentID(componentJson.optLong("id", -1));
				component.setAppDisplayName(application.getAppName());
				if (componentJson.has("calendarType")) {
					component.setCalendarType(componentJson.optInt("calendarType"));
				}
				// Latitude, longitude, radius and unit are read only when customLocation is true;
				// the distance unit defaults to 2.
				if (componentJson.optBoolean("customLocation", false)) {
					component.setCustomLocation(true);
					component.setLatitude(componentJson.optDouble("latitude"));
					component.setLongitude(componentJson.optDouble("longitude"));
					component.setMapRadius(componentJson.optString("radius"));
					component.setDistanceUnit(componentJson.optInt("distanceUnit", 2));
				}
				if (componentJson.optString("iconClass").length() > 0) {
					component.setIconClassName(componentJson.optString("iconClass"));
				}
				// Hidden and visible components go into separate lists; each list keeps the
				// answer's order, and the sequence numbers still count both.
				if (componentJson.optBoolean("hidden", false)) {
					hidden.add(component);
				} else {
					visible.add(component);
				}
			}
			section.addComponents(visible);
			section.addHiddenComponents(hidden);
			sections.add(section);
		}
		return sections;
	}

	// ---- forms ----

	static ZCFieldType fieldType(String name) {
		try {
			// valueOf needs the exact, case-sensitive constant name, so any other spelling maps to
			// UNKNOWN rather than throwing.
			return ZCFieldType.valueOf(name);
		} catch (IllegalArgumentException e) {
			return ZCFieldType.UNKNOWN;
		} catch (NullPointerException e) {
			return ZCFieldType.UNKNOWN;
		}
	}

	/**
	 * A form from its meta: {"form":{linkName, name, type, dateFormat, successMessage, fields,
	 * buttons, record}}. The values of "record" (a record being edited) or else each field's
	 * "initial" value fill the fields; queryString ("field=value&...") sets values the form is
	 * opened with.
	 */
	public static ZCForm parseForForm(String json, String appLinkName, String appOwner, String queryString, boolean isEmbedded, boolean isOfflineViewEnabled) throws ZCException {
		JSONObject formJson = object(json).optJSONObject("form");
		// An answer without a "form" object gives null rather than an exception, so callers must
		// check for null.
		if (formJson == null) {
			return null;
		}
		List<ZCButton> buttons = new ArrayList<ZCButton>();
		JSONArray buttonArray = formJson.optJSONArray("buttons");
		for (int i = 0; buttonArray != null && i < buttonArray.length(); i++) {
			JSONObject button = buttonArray.optJSONObject(i);
			// A button without "type" is read as 62; a code that getButtonType does not recognize
			// (null) falls back to BUTTON.
			ZCButtonType buttonType = ZCButtonType.getButtonType(button.optInt("type", 62));
			buttons.add(new ZCButton(button.optString("name"), button.optString("linkName"), buttonType == null ? ZCButtonType.BUTTON : buttonType));
		}
		// The owner and link name in the answer take precedence over the caller's, which are used
		// only when the answer lacks them.
		String owner = formJson.optString("appOwner", appOwner);
		String appLink = formJson.optString("appLinkName", appLinkName);
		ZCForm form = new ZCForm(owner, appLink, formJson.optString("name"), formJson.optString("linkName"), -1,
				formJson.optBoolean("hasOnLoad", false), formJson.optBoolean("hasOnValidate", false),
				formJson.optString("successMessage", ""), buttons, formJson.optBoolean("stateless", false), "",
				formJson.optString("dateFormat", ""), formJson.optBoolean("allowBulkSubmit", false),
				formJson.optString("timeZone", ""), formJson.optBoolean("feedback", false));
		// A form without a "type" is treated as an add form.
		form.setFormType(formJson.optInt("type", ZCForm.FORM_ADD));
		form.setQueryString(queryString);
		JSONObject record = formJson.optJSONObject("record");
		JSONObject values = record == null ? null : record.optJSONObject("values");
		// When a record is present the form is marked as editing that record; a record without
		// "ID" gives -1.
		if (record != null) {
			form.setViewForEditRecordID(record.optLong("ID", -1));
		}
		// The query string is decoded once, before the field loop, and then looked up by field
		// name.
		HashMap<String, String> queryValues = queryValues(queryString);
		JSONArray fields = formJson.optJSONArray("fields");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			JSONObject fieldJson = fields.optJSONObject(i);
			Object value = null;
			String name = fieldJson.optString("name");
			// A value is taken from the edited record first, then from the query string, and from
			// "initial" only when no record exists at all. For example, with a record that lacks
			// "Status" and a query of "Status=Open", Status gets "Open". With a record and no
			// query value, Status is empty even if it has an initial value.
			if (values != null && values.has(name)) {
				value = values.opt(name);
			} else if (queryValues.containsKey(name)) {
				value = queryValues.get(name);
			} else if (record == null && fieldJson.has("initial")) {
				value = fieldJson.opt("initial");
			}
			// Fields are added in the answer's order; parseRules runs only after this loop because
			// it resolves fields by name.
			form.addField(parseField(fieldJson, form, value));
		}
		parseRules(formJson.optJSONArray("rules"), form);
		return form;
	}

	/**
	 * The form's rules: [{"condition": "Billable == \"true\"", "conditionFields": ["Billable"],
	 * "executeOn": 1 on add, 2 on edit, 3 on both, "tasks": [{"action": a ZCRule action name
	 * (SHOW_FIELDS, HIDE_FIELDS, ENABLE_FIELDS, DISABLE_FIELDS, SET_FIELD_VALUE, the subform
	 * entry ones), "fields": [...], "value": the value SET_FIELD_VALUE sets}]}]. Each field a task
	 * acts on keeps the rule's criteria under the action in its own rule, with the condition
	 * fields; each condition field's rule lists the fields it acts on, as the form screen runs
	 * them when a value changes.
	 */
	static void parseRules(JSONArray rules, ZCForm form) {
		for (int i = 0; rules != null && i < rules.length(); i++) {
			JSONObject ruleJson = rules.optJSONObject(i);
			// Condition names are kept as given, possibly dotted, for the criteria. Fields are
			// resolved by the part before the first dot, so "Address.city" resolves to the field
			// "Address".
			List<String> conditionNames = strings(ruleJson.optJSONArray("conditionFields"));
			List<ZCField> conditionFields = new ArrayList<ZCField>();
			for (String name : conditionNames) {
				ZCField conditionField = form.getField(name.split("\\.")[0]);
				// Several dotted names that resolve to the same field add it once.
				if (conditionField != null && !conditionFields.contains(conditionField)) {
					conditionFields.add(conditionField);
				}
			}
			JSONArray tasks = ruleJson.optJSONArray("tasks");
			for (int t = 0; tasks != null && t < tasks.length(); t++) {
				JSONObject task = tasks.optJSONObject(t);
				List<ZCField> taskFields = new ArrayList<ZCField>();
				for (String name : strings(task.optJSONArray("fields"))) {
					ZCField taskField = form.getField(name);
					// Task field names that the form does not have are skipped without failing the
					// rule.
					if (taskField == null) {
						continue;
					}
					taskFields.add(taskField);
					// a criteria of its own for each field: it keeps which conditions it has checked
					TaskCriteria criteria = new TaskCriteria(ruleJson.optString("condition"), conditionNames, ruleJson.optInt("executeOn", 3));
					// Each task field's own rule collects the criteria of every rule that acts on
					// it.
					ZCRule rule = fieldRule(taskField);
					String action = task.optString("action");
					// An action name that matches none of these adds no criteria, but the field
					// still receives the condition fields and parents below.
					if (action.equals("SHOW_FIELDS")) {
						rule.addShowTaskCriteria(criteria);
					} else if (action.equals("HIDE_FIELDS")) {
						rule.addHideTaskCriteria(criteria);
					} else if (action.equals("ENABLE_FIELDS")) {
						rule.addenableTaskCriteria(criteria);
					} else if (action.equals("DISABLE_FIELDS")) {
						rule.addDisableTaskCriteria(criteria);
					} else if (action.equals("SET_FIELD_VALUE")) {
						// For SET_FIELD_VALUE the value is stored in this criteria's own map under
						// the task field's name; a missing "value" gives "".
						criteria.getSetValuesHashMap().put(taskField.getFieldName(), task.optString("value"));
						rule.addSetValueCriteria(criteria);
					} else if (action.equals("SHOW_SUBFORM_ADD_ENTRY")) {
						rule.addShowSUbformAddTaskList(criteria);
					} else if (action.equals("HIDE_SUBFORM_ADD_ENTRY")) {
						rule.addHideSUbformAddTaskList(criteria);
					} else if (action.equals("SHOW_SUBFORM_DELETE_ENTRY")) {
						rule.addShowSUbformDeleteTaskList(criteria);
					} else if (action.equals("HIDE_SUBFORM_DELETE_ENTRY")) {
						rule.addHideSUbformDeleteTaskList(criteria);
					}
					for (ZCField conditionField : conditionFields) {
						// Condition fields are merged into the task field's rule without repeating
						// one already listed by an earlier rule.
						if (!rule.getConditionFieldsObjects().contains(conditionField)) {
							rule.getConditionFieldsObjects().add(conditionField);
						}
					}
					rule.addParentFieldsList(conditionFields);
				}
				// Once all of a task's fields are resolved, each condition field's rule learns
				// them. This runs for every task, even when none of its fields resolved and the
				// list is empty.
				for (ZCField conditionField : conditionFields) {
					fieldRule(conditionField).addToTaskFields(taskFields);
				}
			}
		}
	}

	private static ZCRule fieldRule(ZCField field) {
		// The rule is created lazily and reused, so criteria from several rules accumulate on the
		// same ZCRule.
		if (field.getFieldRule() == null) {
			field.setFieldRule(new ZCRule());
		}
		return field.getFieldRule();
	}

	private static HashMap<String, String> queryValues(String queryString) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A null query string gives an empty map.
		if (queryString != null) {
			for (String pair : queryString.split("&")) {
				// Only the first '=' splits a pair, so "c=x=y" gives the value "x=y".
				int eq = pair.indexOf('=');
				// Pairs without '=' or with an empty name (a leading '=') are dropped. A later
				// pair with the same name replaces an earlier one. For example, "a=1&b&=x&a=2"
				// gives only a:2.
				if (eq > 0) {
					try {
						// Names and values are form-decoded as UTF-8, so "+" becomes a space and
						// "%3D" becomes "=".
						map.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (java.io.UnsupportedEncodingException e) {
						map.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
		}
		return map;
	}

	static List<ZCChoice> parseChoices(JSONArray array) {
		List<ZCChoice> choices = new ArrayList<ZCChoice>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject choice = array.optJSONObject(i);
			// Object elements give key/value choices; any other element, such as a plain string,
			// gives a choice with that text as both key and value.
			if (choice != null) {
				ZCChoice zcChoice = new ZCChoice(choice.optString("key"), choice.optString("value"));
				// a looked-up choice may come with the fields of its record (lookup details)
				JSONArray values = choice.optJSONArray("values");
				if (values != null) {
					List<ZCRecordValue> recordValues = new ArrayList<ZCRecordValue>();
					for (int j = 0; j < values.length(); j++) {
						JSONObject value = values.optJSONObject(j);
						// Detail fields are built on their own, without a base form; a detail
						// field with no "label" takes its name as the label.
						ZCField field = new ZCField(value.optString("name"), fieldType(value.optString("type")), value.optString("label", value.optString("name")));
						// The choice list passed in is empty, so a choice-typed detail value
						// becomes a choice made from its own text.
						recordValues.add(recordValue(field, value.opt("value"), new ArrayList<ZCChoice>()));
					}
					zcChoice.setValues(recordValues);
				}
				choices.add(zcChoice);
			} else {
				choices.add(new ZCChoice(array.optString(i), array.optString(i)));
			}
		}
		return choices;
	}

	/**
	 * One field of a form from its meta, with its value (as the server sends values).
	 */
	static ZCField parseField(JSONObject fieldJson, ZCForm baseForm, Object value) {
		ZCFieldType type = fieldType(fieldJson.optString("type"));
		// The display label falls back to the field's name when "label" is missing.
		ZCField field = new ZCField(fieldJson.optString("name"), type, fieldJson.optString("label", fieldJson.optString("name")));
		field.setBaseForm(baseForm);
		field.setUnique(fieldJson.optBoolean("unique", false));
		field.setRequired(fieldJson.optBoolean("mandatory", false));
		field.setHidden(fieldJson.optBoolean("hidden", false));
		field.setDisabled(fieldJson.optBoolean("disabled", false));
		// The two onUserInput flags are read separately and both default to false.
		field.setOnUserInputScripts(fieldJson.optBoolean("onUserInput", false), fieldJson.optBoolean("onUserInputForFormula", false));
		// how the field takes its input from the device: scanner (text fields), camera options (image fields)
		JSONObject userInput = fieldJson.optJSONObject("userInput");
		if (userInput != null) {
			// Manual entry is enabled and both scanners are off unless the answer says otherwise.
			ZCUserInput zcUserInput = new ZCUserInput(userInput.optBoolean("manualEntryDisabled", false), userInput.optBoolean("barcode", false), userInput.optBoolean("qrcode", false));
			// The camera defaults to the primary one, and the preview duration to 0.
			zcUserInput.setDefaultCamera(userInput.optInt("defaultCamera", ZCUserInput.PRIMARY_CAMERA));
			zcUserInput.setIsSwitchCamera(userInput.optBoolean("switchCamera", false));
			zcUserInput.setIsImageFromGalleryAllowed(userInput.optBoolean("fromGallery", false));
			zcUserInput.setIsTimerEnabled(userInput.optBoolean("timer", false));
			zcUserInput.setIsPreViewEnabled(userInput.optBoolean("preview", false));
			zcUserInput.setPreViewDuration(userInput.optInt("previewDuration", 0));
			field.setZCUserInput(zcUserInput);
		}
		if (fieldJson.has("currency")) {
			try {
				// An ISO 4217 code becomes its symbol as shown in the US locale; for example "USD"
				// becomes "$".
				field.setCurrencySymbol(Currency.getInstance(fieldJson.optString("currency")).getSymbol(Locale.US));
			} catch (IllegalArgumentException e) {
				// Text that is not a known currency code is used as the symbol unchanged.
				field.setCurrencySymbol(fieldJson.optString("currency"));
			}
		}
		if (fieldJson.has("lookup")) {
			// The presence of the "lookup" key alone marks a lookup, even when its value is not an
			// object; new entries are allowed unless the answer says otherwise.
			field.setLookup(true, false);
			field.setNewEntriesAllowed(fieldJson.optBoolean("allowNewEntries", true));
			// the looked-up form, which a new entry of the lookup is added to
			JSONObject lookupJson = fieldJson.optJSONObject("lookup");
			if (lookupJson != null && lookupJson.has("form")) {
				// The looked-up view is named after the looked-up form when no "view" is given;
				// the report uses the base form's owner and application.
				ZCReport lookupView = new ZCReport(baseForm.getAppOwner(), baseForm.getAppLinkName(), "view", lookupJson.optString("form"), lookupJson.optString("view", lookupJson.optString("form")));
				lookupView.setBaseFormLinkName(lookupJson.optString("form"));
				field.setLookupView(lookupView);
			}
		}
		if (fieldJson.has("maxRows")) {
			field.setMaximumRows(fieldJson.optInt("maxRows"));
		}
		// Choices are parsed before the branch; a subform field does not use them.
		List<ZCChoice> choices = parseChoices(fieldJson.optJSONArray("choices"));
		if (type == ZCFieldType.SUB_FORM) {
			JSONObject subformJson = fieldJson.optJSONObject("subform");
			// The subform takes its link name from "subform" and falls back to the field's name.
			// It inherits the base form's date format and time zone, so its dates read the same
			// way.
			ZCForm subForm = new ZCForm(baseForm.getAppOwner(), baseForm.getAppLinkName(), field.getDisplayName(),
					subformJson == null ? field.getFieldName() : subformJson.optString("linkName", field.getFieldName()), -1,
					false, false, "", null, false, "", baseForm.getDateFormat(), false, baseForm.getTimeZone(), false);
			subForm.setBaseSubFormField(field);
			JSONArray subFields = subformJson == null ? null : subformJson.optJSONArray("fields");
			for (int i = 0; subFields != null && i < subFields.length(); i++) {
				// Each subform field starts from its own "initial" value; nested subforms are
				// built through the same recursion.
				ZCField subField = parseField(subFields.optJSONObject(i), subForm, subFields.optJSONObject(i).opt("initial"));
				// Fields are flagged as subform fields before being added to the subform.
				subField.setSubformField(true);
				subForm.addField(subField);
			}
			field.setSubForm(subForm);
			// Rows are read only when the value is a JSON array; any other value leaves the
			// subform without entries.
			JSONArray rows = value instanceof JSONArray ? (JSONArray) value : null;
			for (int i = 0; rows != null && i < rows.length(); i++) {
				// Each row is read against the subform field meta, with an empty array when the
				// meta had no fields.
				field.addSubFormEntry(parseSubFormRow(rows.optJSONObject(i), subFormFieldsJson(subFields), subForm));
			}
			// The subform field's own record value is an empty placeholder; its data lives in the
			// entries added above.
			field.setRecordValue(new ZCRecordValue(field, ""));
			return field;
		}
		ZCRecordValue recordValue = recordValue(field, value, choices);
		// A lookup's choices from the meta are handed over as they are; any other field takes a
		// copy of the list and is flagged as holding all its choices.
		if (field.isLookup()) {
			recordValue.setChoiceObtainedInMeta(choices, true);
		} else {
			recordValue.addChoices(new ArrayList<ZCChoice>(choices));
			recordValue.setLastReachedForChoices(true);
		}
		recordValue.setAllowotherchoice(fieldJson.optBoolean("allowOther", false));
		field.setRecordValue(recordValue);
		return field;
	}

	private static JSONArray subFormFieldsJson(JSONArray subFields) {
		// Returning an empty array lets parseSubFormRow run its loop zero times instead of
		// checking for null.
		return subFields == null ? new JSONArray() : subFields;
	}

	private static ZCRecord parseSubFormRow(JSONObject row, JSONArray subFields, ZCForm subForm) {
		List<ZCRecordValue> rowValues = new ArrayList<ZCRecordValue>();
		// Values follow the order of the subform's field meta, not the key order of the row; keys
		// the meta does not name are ignored.
		for (int i = 0; i < subFields.length(); i++) {
			JSONObject fieldJson = subFields.optJSONObject(i);
			ZCField field = subForm.getField(fieldJson.optString("name"));
			rowValues.add(recordValue(field, row == null ? null : row.opt(fieldJson.optString("name")), parseChoices(fieldJson.optJSONArray("choices"))));
		}
		// A null row gives empty values and a record id of -1; a row without "ID" also gets -1.
		return new ZCRecord(row == null ? -1 : row.optLong("ID", -1), rowValues);
	}

	private static ZCChoice findChoice(List<ZCChoice> choices, String text) {
		// The first choice whose key or display value equals the text wins. The text must not be
		// null; recordValue ensures this by turning null into "".
		for (ZCChoice choice : choices) {
			if (text.equals(choice.getKey()) || text.equals(choice.getValue())) {
				return choice;
			}
		}
		return null;
	}

	/**
	 * The value of a field from the server's form: choices are matched by key or text, names and
	 * addresses come as objects of their parts, several choices as an array.
	 */
	static ZCRecordValue recordValue(ZCField field, Object value, List<ZCChoice> choices) {
		ZCFieldType type = field.getType();
		// Null and JSON null become "", so the branches below can call toString safely.
		if (value == null || value == JSONObject.NULL) {
			value = "";
		}
		// A multi-choice value comes either as a JSON array of texts or as one comma-separated
		// string. For example, "Red, Blue" is split and trimmed into "Red" and "Blue", and each is
		// matched against the choices.
		if (ZCFieldType.isMultiChoiceField(type)) {
			List<ZCChoice> chosen = new ArrayList<ZCChoice>();
			List<String> texts = value instanceof JSONArray ? strings((JSONArray) value) : new ArrayList<String>();
			if (!(value instanceof JSONArray) && value.toString().length() > 0) {
				for (String part : value.toString().split(",")) {
					texts.add(part.trim());
				}
			}
			for (String text : texts) {
				ZCChoice choice = findChoice(choices, text);
				// A text that matches no choice still counts, as a new choice with that text as
				// both key and value; an empty value gives an empty list.
				chosen.add(choice == null ? new ZCChoice(text, text) : choice);
			}
			return new ZCRecordValue(field, (Object) chosen);
		}
		if (ZCFieldType.isSingleChoiceField(type)) {
			String text = value.toString();
			// An empty single choice gives a null choice rather than a choice with empty text.
			if (text.isEmpty()) {
				return new ZCRecordValue(field, (Object) null);
			}
			ZCChoice choice = findChoice(choices, text);
			return new ZCRecordValue(field, (Object) (choice == null ? new ZCChoice(text, text) : choice));
		}
		// Names and addresses are split into parts only when they arrive as objects; a plain
		// string falls through to the text value at the end.
		if (type == ZCFieldType.NAME && value instanceof JSONObject) {
			JSONObject name = (JSONObject) value;
			return new ZCRecordValue(field, name.optString("prefix"), name.optString("first_name"), name.optString("last_name"), name.optString("suffix"));
		}
		if (type == ZCFieldType.ADDRESS && value instanceof JSONObject) {
			JSONObject address = (JSONObject) value;
			// Missing coordinates are 0.
			return new ZCRecordValue(field, address.optString("address_line_1"), address.optString("address_line_2"),
					address.optString("district_city"), address.optString("state_province"), address.optString("postal_code"),
					address.optString("country"), address.optDouble("latitude", 0), address.optDouble("longitude", 0));
		}
		if (type == ZCFieldType.SUB_FORM && value instanceof JSONArray) {
			ZCRecordValue rows = new ZCRecordValue(field, "");
			// The display text counts the rows, so 3 rows show as "3 rows".
			rows.setSubFormDisplayValue(((JSONArray) value).length() + " rows");
			// the record summary lists each row's values, keyed by the row's id
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				JSONObject row = ((JSONArray) value).optJSONObject(i);
				List<String> texts = new ArrayList<String>();
				// Every key except "ID" contributes its text. org.json does not keep key order, so
				// the joined values follow the object's iteration order.
				for (Iterator<String> names = row.keys(); names.hasNext(); ) {
					String name = names.next();
					if (!"ID".equals(name)) {
						texts.add(row.optString(name));
					}
				}
				// A row without "ID" is keyed by its index in the array.
				rows.getSubformEntriesKeyValueList().put(row.optLong("ID", i), android.text.TextUtils.join(", ", texts));
			}
			return rows;
		}
		// Every other type is stored as text; for example the number 12.5 becomes "12.5".
		return new ZCRecordValue(field, value.toString());
	}

	static List<ZCChoice> parseChoiceList(String json) throws ZCException {
		return parseChoices(object(json).optJSONArray("choices"));
	}

	/**
	 * Sets the values of a form event's answer ({"values":{field: value}}) on the form's fields.
	 */
	static void applyFormValues(String json, ZCForm form) throws ZCException {
		JSONObject values = object(json).optJSONObject("values");
		// An answer without "values" leaves the form unchanged.
		if (values == null) {
			return;
		}
		Iterator<String> names = values.keys();
		while (names.hasNext()) {
			String name = names.next();
			ZCField field = form.getField(name);
			// Names that match no field, or a field without a record value, are ignored. A JSON
			// null sets "". Each changed field is flagged so that it is rebuilt.
			if (field != null && field.getRecordValue() != null) {
				field.getRecordValue().setValue(values.isNull(name) ? "" : values.optString(name));
				field.setRebuildRequired(true);
			}
		}
	}

	/**
	 * The values of a form as the server takes them (the reverse of recordValue): keys of chosen
	 * choices, objects for names and addresses, rows for subforms, the uploaded file's id for
	 * media fields. With onlyFields, just those fields are taken.
	 */
	static JSONObject formValues(ZCForm form, List<ZCField> onlyFields) {
		JSONObject values = new JSONObject();
		for (ZCField field : form.getFields()) {
			// A null onlyFields sends every field; otherwise membership is checked with contains.
			if (onlyFields != null && !onlyFields.contains(field)) {
				continue;
			}
			ZCFieldType type = field.getType();
			// Section, formula and auto-number fields send no value at all.
			if (type == ZCFieldType.SECTION || type == ZCFieldType.FORMULA || type == ZCFieldType.AUTO_NUMBER) {
				continue;
			}
			try {
				if (type == ZCFieldType.SUB_FORM) {
					JSONArray rows = new JSONArray();
					for (ZCRecord row : field.getSubFormEntries()) {
						JSONObject rowJson = new JSONObject();
						// Only rows with a positive id send "ID", so rows not yet saved (id -1 or
						// 0) go without one.
						if (row.getRecordId() > 0) {
							rowJson.put("ID", row.getRecordId());
						}
						for (ZCRecordValue rowValue : row.getValues()) {
							// Each row cell is converted through wireValue, the same as a
							// top-level field.
							rowJson.put(rowValue.getField().getFieldName(), wireValue(rowValue));
						}
						rows.put(rowJson);
					}
					values.put(field.getFieldName(), rows);
				} else if (field.getRecordValue() != null) {
					values.put(field.getFieldName(), wireValue(field.getRecordValue()));
				}
			} catch (JSONException e) {
				// A JSONException on one field is printed and only that field is left out; the
				// remaining fields are still written.
				e.printStackTrace();
			}
		}
		return values;
	}

	static Object wireValue(ZCRecordValue recordValue) throws JSONException {
		ZCFieldType type = recordValue.getField().getType();
		if (ZCFieldType.isMultiChoiceField(type)) {
			// Only the keys of the chosen choices are sent. For example, choices (k1, Red) and
			// (k2, Blue) give ["k1","k2"].
			JSONArray keys = new JSONArray();
			for (ZCChoice choice : recordValue.getChoiceValues()) {
				keys.put(choice.getKey());
			}
			return keys;
		}
		if (ZCFieldType.isSingleChoiceField(type)) {
			ZCChoice choice = recordValue.getChoiceValue();
			// A choice whose key contains the allow-other marker sends the text the user typed
			// instead of the value.
			if (choice != null && choice.getKey() != null && choice.getKey().contains(ZCRecordValue.allowOtherChoiceKey)) {
				return recordValue.getOtherChoiceValue();
			}
			return recordValue.getValue();
		}
		if (type == ZCFieldType.NAME) {
			JSONObject name = new JSONObject();
			name.put("prefix", recordValue.getPrefixValue());
			name.put("first_name", recordValue.getFirstNameValue());
			name.put("last_name", recordValue.getLastNameValue());
			name.put("suffix", recordValue.getSuffixValue());
			return name;
		}
		if (type == ZCFieldType.ADDRESS) {
			JSONObject address = new JSONObject();
			address.put("address_line_1", recordValue.getAddressLine1Value());
			address.put("address_line_2", recordValue.getAddressLine2Value());
			address.put("district_city", recordValue.getDistrictCityValue());
			address.put("state_province", recordValue.getStateProvinceValue());
			address.put("postal_code", recordValue.getPostalCodeValue());
			address.put("country", recordValue.getCountryValue());
			// Coordinates are sent, as strings, only when at least one is non-zero; for example
			// 12.97 is sent as "12.97".
			if (recordValue.getLatitude() != 0 || recordValue.getLongitude() != 0) {
				address.put("latitude", Double.toString(recordValue.getLatitude()));
				address.put("longitude", Double.toString(recordValue.getLongitude()));
			}
			return address;
		}
		// A media field sends the uploaded file's id when it has a non-empty one; otherwise it
		// falls through to its plain value.
		if (ZCFieldType.isMediaField(type) && recordValue.getFileValueId() != null && recordValue.getFileValueId().length() > 0) {
			return recordValue.getFileValueId();
		}
		return recordValue.getValue();
	}

	/**
	 * An action's answer: {"status":"success","message":..} or {"status":"error","message":..,
	 * "errors":{field: message}}, with an optional "openUrl".
	 */
	static com.zoho.creator.framework.model.components.form.ZCActionResult parseActionResult(String json) throws ZCException {
		JSONObject object = object(json);
		com.zoho.creator.framework.model.components.form.ZCActionResult result = new com.zoho.creator.framework.model.components.form.ZCActionResult();
		// A missing "status" counts as success, so an answer that carries only a message is
		// treated as a success.
		String status = object.optString("status", "success");
		result.setStatus(status);
		String message = object.optString("message", "");
		if ("success".equals(status)) {
			result.setSuccessMessage(message);
			result.setActionsSuccessMessage(message, 3000);
		} else {
			result.setError(true);
			result.setMainErrorMessage(message);
			JSONObject errors = object.optJSONObject("errors");
			if (errors != null) {
				// Each field's error message is added as an info value, in iteration order; the
				// field names themselves are not kept.
				Iterator<String> keys = errors.keys();
				while (keys.hasNext()) {
					result.addInfoValue(errors.optString(keys.next()));
				}
			}
		}
		JSONObject openUrl = object.optJSONObject("openUrl");
		if (openUrl != null) {
			// The same address is given both to the general open-URL setting and to the
			// custom-action one.
			result.setOpenUrl(openUrl.optString("url"), openUrl.optString("windowType"), openUrl.optString("iframeName"));
			result.setOpenURLValueForCustomAction(openUrl.optString("url"));
		}
		return result;
	}

	/**
	 * Sets the file id the server gave an upload on the value, or the error on failure.
	 */
	public static void parseAndSetFileUploadResponse(String json, ZCRecordValue recordValue) throws ZCException {
		JSONObject object = object(json);
		// Only the exact status "success" is accepted. On success, "filePath" becomes both the
		// file id and the value.
		if ("success".equals(object.optString("status"))) {
			recordValue.setFileValueId(object.optString("filePath"));
			recordValue.setFileName(object.optString("fileName"));
			recordValue.setValue(object.optString("filePath"));
		} else {
			// A failure throws with the server's message, or the generic text if it sent none; the
			// code defaults to 2 and the whole answer is kept as the detail.
			throw new ZCException(object.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")), object.optInt("code", 2), json);
		}
	}

	// ---- reports ----

	private static ZCRecordAction recordAction(JSONObject json, ZCReport report) {
		List<ZCAction> actions = new ArrayList<ZCAction>();
		// A null object gives a record action with no actions and type 1.
		JSONArray array = json == null ? null : json.optJSONArray("actions");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject actionJson = array.optJSONObject(i);
			ZCActionType type = ZCActionType.getActionType(actionJson.optInt("type", -1));
			ZCAction action;
			// A custom action is identified by its "id", passed both as text and as a number; a
			// confirmation message is set only when it is non-empty.
			if (type == ZCActionType.CUSTOM_ACTION) {
				action = new ZCAction(type, actionJson.optString("name"), actionJson.optString("id"), actionJson.optLong("id"));
				if (actionJson.optString("confirmation").length() > 0) {
					action.setConfirmationMessage(actionJson.optString("confirmation"));
				}
			} else {
				// Built-in actions use their numeric type, written as text, as their identifier.
				action = new ZCAction(type, actionJson.optString("name"), Integer.toString(actionJson.optInt("type")));
				// the fields whose value the action takes (an address to locate, a number to call)
				action.setActionFieldLinkNames(strings(actionJson.optJSONArray("fields")));
			}
			// Every action records the report's application, owner and link name, so it can be run
			// from the action alone.
			action.setAppLinkName(report.getAppLinkName());
			action.setAppOwner(report.getAppOwner());
			action.setReportLinkName(report.getComponentLinkName());
			actions.add(action);
		}
		ZCRecordAction recordAction = new ZCRecordAction(actions);
		recordAction.setRecordActionType(ZCRecordActionType.getReocordActionType(json == null ? 1 : json.optInt("type", 1)));
		return recordAction;
	}

	private static ZCColumn column(ZCReport report, String fieldName) {
		// A linear search by field name with equals; it returns null when no column matches.
		for (ZCColumn column : report.getColumns()) {
			if (column.getFieldName().equals(fieldName)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Sets a report's settings from the "meta" of a report answer: base form, permissions,
	 * columns, sort and group columns, filters, custom filters and actions, menus, and what a
	 * calendar, map or kanban report needs.
	 */
	static void parseReportMeta(JSONObject meta, ZCReport report) {
		report.setBaseFormLinkName(meta.optString("formLinkName"));
		report.setBaseFormDisplayName(meta.optString("formName"));
		// The date format falls back to the report's current one; the time zone is null when the
		// answer has none.
		report.setDateFormatAndTimeZone(meta.optString("dateFormat", report.getDateFormat()), meta.optString("timeZone", null));
		JSONObject permissions = meta.optJSONObject("permissions");
		if (permissions != null) {
			// Each permission defaults to true when the object is present; when "permissions" is
			// absent, the report's permissions are not touched.
			report.setPermissions(permissions.optBoolean("add", true), permissions.optBoolean("edit", true),
					permissions.optBoolean("delete", true), permissions.optBoolean("duplicate", true));
		}
		report.setLayoutOptions(meta.optBoolean("customLayout", false), meta.optBoolean("padding", false), meta.optBoolean("gridView", false), false, false, false);
		JSONArray rowArray = meta.optJSONArray("rows");
		if (rowArray != null) {
			List<ZCRow> rows = new ArrayList<ZCRow>();
			for (int i = 0; i < rowArray.length(); i++) {
				JSONObject rowJson = rowArray.optJSONObject(i);
				List<ZCCell> cells = new ArrayList<ZCCell>();
				JSONArray cellArray = rowJson.optJSONArray("cells");
				for (int j = 0; cellArray != null && j < cellArray.length(); j++) {
					JSONObject cellJson = cellArray.optJSONObject(j);
					// From the answer a cell takes only its field, font size, font style, opacity
					// and alignment; every other cell setting is a fixed default.
					cells.add(new ZCCell(-1, "field", ZCCell.NO_LABEL, 0, 0, cellJson.optString("fontSize", "medium"), cellJson.optString("fontStyle", ZCCell.FONTWEIGHTREGULAR),
							cellJson.optString("opacity", ZCCell.OPACITYDARK), cellJson.optString("align", "left"), "middle", false, 0, 0, cellJson.optString("field"),
							null, null, cellJson.optString("field"), 0, 0, 0, 0, 0, false, null, ZCCell.LIGHT, null, 0, 0, 0, 0));
				}
				rows.add(new ZCRow(rowJson.optDouble("height", 0), cells));
			}
			report.setRows(rows);
		}
		report.setNotificationEnbaled(meta.optBoolean("notification", false));
		// Columns are built only while the report has none, so applying a second meta to the same
		// report neither duplicates nor refreshes them.
		if (report.getColumns().isEmpty()) {
			List<ZCColumn> columns = new ArrayList<ZCColumn>();
			JSONArray array = meta.optJSONArray("columns");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject columnJson = array.optJSONObject(i);
				// The column label falls back to its name, and its choices are kept for matching
				// record values later.
				ZCColumn column = new ZCColumn(columnJson.optString("name"), fieldType(columnJson.optString("type")), columnJson.optString("label", columnJson.optString("name")));
				column.setChoices(parseChoices(columnJson.optJSONArray("choices")));
				// an external field's choices come from the CRM, not from a form of the application
				if (columnJson.has("lookup") && column.getType() != ZCFieldType.EXTERNAL_FIELD) {
					column.setLookup(true, false);
				}
				// a subform column's rows open in a summary of their own, fetched through the report
				if (columnJson.has("subform")) {
					column.setSubformView(true, false, report.getAppLinkName(), columnJson.optJSONObject("subform").optString("linkName"), -1, report.getComponentLinkName());
				}
				columns.add(column);
			}
			report.addColumns(columns);
		}
		JSONArray tabArray = meta.optJSONArray("summaryTabs");
		if (tabArray != null) {
			List<ZCTab> tabs = new ArrayList<ZCTab>();
			for (int i = 0; i < tabArray.length(); i++) {
				JSONObject tabJson = tabArray.optJSONObject(i);
				// A tab without "id" uses its index, and the layout defaults to the table layout.
				ZCTab tab = new ZCTab(tabJson.optLong("id", i), tabJson.optString("name"), tabJson.optInt("layoutType", ZCTab.TABLE_LAYOUT_TYPE), false);
				List<ZCCell> cells = new ArrayList<ZCCell>();
				JSONArray fieldArray = tabJson.optJSONArray("fields");
				for (int j = 0; fieldArray != null && j < fieldArray.length(); j++) {
					// Tab fields are resolved against the report's columns, so they must be parsed
					// after the columns; names that match no column are skipped.
					ZCColumn column = column(report, fieldArray.optString(j));
					if (column != null) {
						cells.add(new ZCCell(-1, column.getDisplayName(), column.getFieldName()));
					}
				}
				tab.setComponents(cells);
				tabs.add(tab);
			}
			report.setZCTabs(tabs);
		}
		// the detail view's data blocks: the record's own fields (type 1) or another report's records related to it (type 2)
		JSONArray blockArray = meta.optJSONArray("detailView");
		if (blockArray != null) {
			List<com.zoho.creator.framework.model.components.report.ZCDatablock> blocks = new ArrayList<com.zoho.creator.framework.model.components.report.ZCDatablock>();
			for (int i = 0; i < blockArray.length(); i++) {
				JSONObject blockJson = blockArray.optJSONObject(i);
				// The defaults are view id -1, layout -2 and type 1, so a block without a type
				// shows the record's own fields.
				com.zoho.creator.framework.model.components.report.ZCDatablock block = new com.zoho.creator.framework.model.components.report.ZCDatablock(blockJson.optString("title"),
						blockJson.optString("identifier"), blockJson.optString("viewLinkName"), blockJson.optLong("viewId", -1), blockJson.optInt("layoutType", -2),
						blockJson.optInt("type", 1), new HashMap<Integer, ZCRecordAction>());
				block.setDatablockFieldsStringList(strings(blockJson.optJSONArray("fields")));
				block.setHeaderEnabled(blockJson.optBoolean("header", false));
				blocks.add(block);
			}
			// The quick-view data blocks are kept as they are; only the detail-view blocks are
			// replaced.
			report.setDatablocks(report.getQuickViewDatablocksList(), blocks);
		}
		// Sort and group columns also resolve field names against the columns, and they change
		// those same column objects.
		report.setSortByColumns(orderColumns(meta.optJSONArray("sorting"), report, false));
		report.setGroupByColumns(orderColumns(meta.optJSONArray("groupby"), report, true));

		// Filters, custom filters and custom actions are always replaced, with empty lists when
		// the answer lacks them.
		List<ZCFilter> filters = new ArrayList<ZCFilter>();
		JSONArray filterArray = meta.optJSONArray("filters");
		for (int i = 0; filterArray != null && i < filterArray.length(); i++) {
			JSONObject filterJson = filterArray.optJSONObject(i);
			List<ZCFilterValue> values = new ArrayList<ZCFilterValue>();
			JSONArray valueArray = filterJson.optJSONArray("values");
			for (int j = 0; valueArray != null && j < valueArray.length(); j++) {
				values.add(new ZCFilterValue(valueArray.optJSONObject(j).optString("linkName"), valueArray.optJSONObject(j).optString("name")));
			}
			filters.add(new ZCFilter(filterJson.optString("linkName"), filterJson.optString("name"), values));
		}
		report.setFilters(filters);
		List<ZCCustomFilter> customFilters = new ArrayList<ZCCustomFilter>();
		JSONArray customFilterArray = meta.optJSONArray("customFilters");
		for (int i = 0; customFilterArray != null && i < customFilterArray.length(); i++) {
			JSONObject customFilter = customFilterArray.optJSONObject(i);
			customFilters.add(new ZCCustomFilter(customFilter.optLong("id"), customFilter.optString("name")));
		}
		report.setCustomFilters(customFilters);

		List<ZCAction> customActions = new ArrayList<ZCAction>();
		JSONArray customActionArray = meta.optJSONArray("customActions");
		for (int i = 0; customActionArray != null && i < customActionArray.length(); i++) {
			JSONObject actionJson = customActionArray.optJSONObject(i);
			ZCAction action = new ZCAction(ZCActionType.CUSTOM_ACTION, actionJson.optString("name"), actionJson.optString("id"), actionJson.optLong("id"));
			action.setAppLinkName(report.getAppLinkName());
			action.setAppOwner(report.getAppOwner());
			action.setReportLinkName(report.getComponentLinkName());
			customActions.add(action);
		}
		// The custom actions are passed twice: the list itself and a copy of it.
		report.setCustomActions(customActions, new ArrayList<ZCAction>(customActions));

		JSONObject actions = meta.optJSONObject("actions");
		if (actions != null) {
			// The header menu and the navigation menu are built as separate objects from the same
			// "header" json, so the mobile actions added to the navigation menu do not appear in
			// the header menu.
			report.setHeaderMenuAction(recordAction(actions.optJSONObject("header"), report));
			// the report's own menu: its header actions and the app's own (save offline, notifications)
			ZCRecordAction navigationMenuAction = recordAction(actions.optJSONObject("header"), report);
			ZCReport.addMobileSpecificActions(report, navigationMenuAction);
			report.setNavigationMenuAction(navigationMenuAction);
			report.setQuickViewRecordActions(recordAction(actions.optJSONObject("onTap"), report), recordAction(actions.optJSONObject("onLongPress"), report));
		}

		JSONObject calendar = meta.optJSONObject("calendar");
		if (calendar != null) {
			List<String> views = new ArrayList<String>();
			views.add("month");
			views.add("week");
			views.add("day");
			// The month, week and day views are always offered; start and end columns whose names
			// match no column are null.
			report.setCalendarOptions(calendar.optString("defaultView", "month"), views, 0, column(report, calendar.optString("start")), column(report, calendar.optString("end")));
		}
		JSONObject kanban = meta.optJSONObject("kanban");
		// Kanban columns are set only once per report; each column takes its title from the choice
		// value and its key from the choice key.
		if (kanban != null && report.getKanbanColumns().isEmpty()) {
			List<ZCKanbanColumn> kanbanColumns = new ArrayList<ZCKanbanColumn>();
			for (ZCChoice choice : parseChoices(kanban.optJSONArray("columns"))) {
				kanbanColumns.add(new ZCKanbanColumn(choice.getValue(), choice.getKey(), 0));
			}
			report.setKanbanColumns(kanbanColumns);
		}
	}

	private static List<ZCColumn> orderColumns(JSONArray array, ZCReport report, boolean isGroupBy) {
		List<ZCColumn> columns = new ArrayList<ZCColumn>();
		// Entries whose field matches no column are skipped; "asc" defaults to true.
		for (int i = 0; array != null && i < array.length(); i++) {
			ZCColumn column = column(report, array.optJSONObject(i).optString("field"));
			if (column != null) {
				boolean ascending = array.optJSONObject(i).optBoolean("asc", true);
				if (isGroupBy) {
					column.setSortOrderForGroupByAscending(ascending);
				} else {
					column.setSortOrderForSortByAscending(ascending);
					// The sort value is 1 for ascending and 2 for descending.
					column.setSortValue(ascending ? 1 : 2);
				}
				columns.add(column);
			}
		}
		return columns;
	}

	/**
	 * A report from a report answer ({"meta":..,"data":..}): the settings from "meta" (onto the
	 * given report, or a new one), and the page of records in "data" added to it.
	 */
	public static ZCReport parseForView(String json, String appLinkName, String appOwner, String type, int month, int year,
			boolean isStoredView, boolean isGlobalSearch, Object component, boolean withMeta, ZCReport report) throws ZCException {
		JSONObject object = object(json);
		JSONObject meta = object.optJSONObject("meta");
		// Without a report to fill, the meta is required to create one; the names in the meta take
		// precedence over the caller's.
		if (report == null) {
			if (meta == null) {
				throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "The report answer has no meta");
			}
			report = new ZCReport(meta.optString("appOwner", appOwner), meta.optString("appLinkName", appLinkName), meta.optString("type", type),
					meta.optString("name"), meta.optString("linkName"));
		}
		// With withMeta false, the meta is skipped even when present, so an existing report keeps
		// its settings.
		if (meta != null && withMeta) {
			parseReportMeta(meta, report);
		}
		// A calendar report's month and year are set only once, and only for a month of 0 or more.
		if ("calendar".equals(report.getType()) && report.getRecordsMonthYear() == null && month >= 0) {
			report.setRecordsMonthYear(month, year);
		}
		report.setGlobalSearchResultView(isGlobalSearch);
		if (object.optJSONObject("data") != null) {
			// parseRecordsPage parses the answer text again and reads its "data".
			report.addRecords(parseRecordsPage(json, report));
		}
		return report;
	}

	/**
	 * The records of a report answer's "data"; the report learns its total and whether this
	 * was the last page.
	 */
	static List<ZCRecord> parseRecordsPage(String json, ZCReport report) throws ZCException {
		JSONObject data = object(json).optJSONObject("data");
		// An answer without "data" returns no records and leaves the report's totals unchanged.
		if (data == null) {
			return new ArrayList<ZCRecord>();
		}
		report.setTotalNoOfRecords(data.optInt("total", 0));
		// A missing "hasMore" marks the page as the last one; the total defaults to 0.
		report.setLastReached(!data.optBoolean("hasMore", false));
		report.setHasMoreElements(data.optBoolean("hasMore", false));
		return parseRecords(data.optJSONArray("records"), data.optJSONObject("recordActions"), report);
	}

	static List<ZCRecord> parseRecords(JSONArray array, JSONObject recordActions, ZCReport report) {
		List<ZCRecord> records = new ArrayList<ZCRecord>();
		// The calendar start and end columns are read once for the whole page; a report without
		// them gets no event times.
		ZCColumn start = report.getStartDateField();
		ZCColumn end = report.getEndDateField();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject recordJson = array.optJSONObject(i);
			JSONObject values = recordJson.optJSONObject("values");
			List<ZCRecordValue> recordValues = new ArrayList<ZCRecordValue>();
			ZCRecordValue location = null;
			// Values follow the report's column order, not the record's keys; a column missing
			// from the record gives an empty value.
			for (ZCColumn column : report.getColumns()) {
				ZCRecordValue value = recordValue(column, values == null ? null : values.opt(column.getFieldName()), column.getChoices());
				recordValues.add(value);
				// the record summary shows a lookup's record as it shows a subform's rows: keyed by its id
				if (column.isLookup() && value.getChoiceValue() != null) {
					// The id is the digits of the choice key. For example, a key "lk_123" gives
					// 123, and a key without digits gives "0", which is 0; the leading "0" keeps
					// parseLong from failing on an empty string.
					value.getSubformEntriesKeyValueList().put(Long.parseLong("0" + value.getChoiceValue().getKey().replaceAll("\\D", "")), value.getDisplayValue());
				}
				// The first address column with non-zero coordinates gives the record its map
				// location.
				if (column.getType() == ZCFieldType.ADDRESS && location == null && (value.getLatitude() != 0 || value.getLongitude() != 0)) {
					location = value;
				}
			}
			// A record without "ID" gets 0.
			ZCRecord record = new ZCRecord(recordJson.optLong("ID"), recordValues);
			if (start != null && values != null) {
				Date startTime = parseDate(values.optString(start.getFieldName()), dateFormatOf(report, start));
				// A date-time column also reads the time of day. When the end is missing or cannot
				// be parsed, the event ends at its start.
				Date endTime = end == null ? null : parseDate(values.optString(end.getFieldName()), dateFormatOf(report, end));
				if (startTime != null) {
					record.setEventTime(startTime, endTime == null ? startTime : endTime);
					// The event title is the record's primary display text.
					record.setEventTitle(record.getPrimaryDisplay(null), null, null);
				}
			}
			if (location != null) {
				record.setLocation(location.getLatitude(), location.getLongitude());
			}
			// Each record builds its own action objects from the page's shared "recordActions", so
			// records do not share them.
			if (recordActions != null) {
				record.setOnTapRecordAction(recordAction(recordActions.optJSONObject("onTap"), report));
				record.setOnLongPressRecordAction(recordAction(recordActions.optJSONObject("onLongPress"), report));
				record.setOnLeftSwipeRecordAction(recordAction(recordActions.optJSONObject("onLeftSwipe"), report));
				record.setOnRightSwipeRecordAction(recordAction(recordActions.optJSONObject("onRightSwipe"), report));
				record.setRecordMenuAction(recordAction(recordActions.optJSONObject("recordMenu"), report));
			}
			records.add(record);
		}
		return records;
	}

	private static String dateFormatOf(ZCReport report, ZCColumn column) {
		// For a date-time column the report's format is extended with " HH:mm:ss"; for example
		// "dd-MMM-yyyy" becomes "dd-MMM-yyyy HH:mm:ss".
		return column.getType() == ZCFieldType.DATE_TIME ? report.getDateFormat() + " HH:mm:ss" : report.getDateFormat();
	}

	/**
	 * Adds a kanban answer's records ({"columns":[{key, total, records, hasMore}]}) to the
	 * report's columns of the same keys.
	 */
	static void parseKanbanColumns(String json, ZCReport report) throws ZCException {
		JSONObject object = object(json);
		JSONArray columns = object.optJSONArray("columns");
		for (int i = 0; columns != null && i < columns.length(); i++) {
			JSONObject columnJson = columns.optJSONObject(i);
			// Keys that match no kanban column already on the report are skipped; the columns come
			// from parseReportMeta.
			ZCKanbanColumn column = report.getKanbanColumnWithKey(columnJson.optString("key"));
			if (column == null) {
				continue;
			}
			// The total is -1 when the answer gives none.
			column.setKanbanColumnTotalRecordsCount(columnJson.optInt("total", -1));
			// Each column's records use the answer's top-level "recordActions".
			column.addRecords(parseRecords(columnJson.optJSONArray("records"), object.optJSONObject("recordActions"), report));
			// A column without "hasMore" is marked as having all its records.
			column.setLastReached(!columnJson.optBoolean("hasMore", false));
		}
	}

	/**
	 * Keeps a page of a report's records (a report answer without meta) in the report's table on
	 * the device: one row per record with the value of each column, a multi-choice column's
	 * choices also in its own table.
	 */
	public static void parseAndInsertRecordForOffline(String json, ZCReport report, String tableName, int startIndex, int endIndex, int totalRecordsCount, boolean isUpdate) throws ZCException {
		ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
		// Without a records database helper, nothing is stored and the answer is not read.
		if (recordsDBHelper == null) {
			return;
		}
		// The table is created from the report's columns before any row is inserted.
		recordsDBHelper.createTable(tableName, report, report.getColumns());
		report.setTotalRecordToDownload(totalRecordsCount);
		// parseRecordsPage also updates the report's total and last-page flag.
		for (ZCRecord record : parseRecordsPage(json, report)) {
			HashMap<String, String> cells = new HashMap<String, String>();
			for (ZCRecordValue value : record.getValues()) {
				ZCFieldType type = value.getField().getType();
				// Choice and composite values (names, addresses) are stored as their display text;
				// all others are stored as their raw value.
				cells.put(value.getField().getFieldName(), ZCFieldType.isChoiceField(type) || ZCFieldType.isCompositeField(type) ? value.getDisplayValue() : value.getValue());
				if (ZCFieldType.isMultiChoiceField(type) && !value.getChoiceValues().isEmpty()) {
					// Chosen options also go into a table named after the table and the field. For
					// example, table "orders" and field "Tags" give "orders_Tags", keyed by the
					// record id.
					recordsDBHelper.insertValuesIntoMultiSelectTable(tableName + "_" + value.getField().getFieldName(), value.getDisplayValue(), record.getRecordId());
				}
			}
			recordsDBHelper.insertValuesIntoTable(tableName, cells, record.getRecordId(), "add");
		}
	}

	// ---- notifications and approvals ----

	static List<ZCNotification> parseNotificationList(String json) throws ZCException {
		JSONArray array = object(json).optJSONArray("notifications");
		List<ZCNotification> list = new ArrayList<ZCNotification>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject n = array.optJSONObject(i);
			// Entries that are not objects are skipped.
			if (n == null) {
				continue;
			}
			// The app display name falls back to the app link name.
			ZCNotification notification = new ZCNotification(n.optString("refId"), n.optString("owner"), n.optString("message"),
					n.optString("appName", n.optString("app")), n.optString("time"), ZCNotification.TYPE_RECORD);
			notification.setAppLinkName(n.optString("app"));
			notification.setAppDisplayName(n.optString("appName"));
			notification.setCompLinkName(n.optString("report"));
			// The "report" link name serves as both the component and the view link name.
			notification.setViewLinkName(n.optString("report"));
			notification.setComponentType(ZCNotification.COMPONENT_TYPE_REPORT);
			if (n.has("recordId")) {
				notification.setRecordId(n.optString("recordId"));
			}
			list.add(notification);
		}
		return list;
	}

	private static Date parseDate(String text, String format) {
		try {
			// A new formatter per call, in English, so month abbreviations parse the same on any
			// device locale. Only the leading part of the text that fits the format is read.
			return new SimpleDateFormat(format, Locale.ENGLISH).parse(text);
		} catch (ParseException e) {
			// Text that cannot be parsed gives null.
			return null;
		} catch (NullPointerException e) {
			// Null text or a null format also gives null.
			return null;
		}
	}

	/**
	 * The tasks grouped by the day they were requested, newest day first as the server sends them.
	 */
	static HashMap<String, Object> parseApprovalTaskList(String json, String appLinkName, String appOwner) throws ZCException {
		JSONObject object = object(json);
		ArrayList<ZCApprovalTaskList> taskLists = new ArrayList<ZCApprovalTaskList>();
		JSONArray tasks = object.optJSONArray("tasks");
		ZCApprovalTaskList current = null;
		for (int i = 0; tasks != null && i < tasks.length(); i++) {
			JSONObject task = tasks.optJSONObject(i);
			String requested = task.optString("requestedTime");
			// The full request time uses the day-month-year and 24-hour-time format.
			Date time = parseDate(requested, "dd-MMM-yyyy HH:mm:ss");
			// The day is the first 11 characters, the length of "dd-MMM-yyyy".
			Date day = parseDate(requested.length() > 11 ? requested.substring(0, 11) : requested, "dd-MMM-yyyy");
			String status = task.optString("status");
			// Any status other than "approved" or "rejected", including none, counts as pending.
			int statusCode = "approved".equals(status) ? ZCApprovalTask.APPROVED : "rejected".equals(status) ? ZCApprovalTask.REJECTED : ZCApprovalTask.PENDING;
			ZCApprovalTask approvalTask = new ZCApprovalTask(task.optLong("recordId", -1), task.optString("requestedBy"),
					time == null ? "" : new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(time), task.optString("title"),
					task.optString("form"), new ArrayList<String>(strings(task.optJSONArray("values"))), time,
					appLinkName, appOwner, statusCode, task.optString("requestId"));
			// A task starts a new group when its day differs from the current group's. Tasks on
			// the same day are grouped only when they come one after another. A day that cannot be
			// parsed joins the current group; the first task always starts one.
			if (current == null || (day != null && !day.equals(current.getTimeStamp()))) {
				current = new ZCApprovalTaskList(day, new ArrayList<ZCApprovalTask>());
				taskLists.add(current);
			}
			current.getTasks().add(approvalTask);
		}
		// Callers read these results by key: the grouped tasks, whether more exist, and the form
		// link and display names.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tasklists", taskLists);
		map.put("loadmore", object.optBoolean("hasMore", false));
		map.put("formlinknames", new ArrayList<String>(strings(object.optJSONArray("formLinkNames"))));
		map.put("formdisplaynames", new ArrayList<String>(strings(object.optJSONArray("formNames"))));
		return map;
	}

	static ZCRecordApprovalElement parseApprovalDetails(String json, String appOwner, String appLinkName) throws ZCException {
		JSONObject approval = object(json).optJSONObject("approval");
		if (approval == null) {
			return null;
		}
		// The form is built only to hold the fields; it has no date format or time zone.
		ZCForm form = new ZCForm(appOwner, appLinkName, approval.optString("formName", approval.optString("form")), approval.optString("form"), -1,
				false, false, "", null, false, "", "", false, "", false);
		JSONObject record = approval.optJSONObject("record");
		JSONObject values = record == null ? null : record.optJSONObject("values");
		List<ZCField> fields = new ArrayList<ZCField>();
		List<String> texts = new ArrayList<String>();
		JSONArray fieldArray = approval.optJSONArray("fields");
		for (int i = 0; fieldArray != null && i < fieldArray.length(); i++) {
			JSONObject fieldJson = fieldArray.optJSONObject(i);
			// Section fields carry no value and are left out of both lists.
			if ("SECTION".equals(fieldJson.optString("type"))) {
				continue;
			}
			// Each field's value comes from the record by the field's name, through the same
			// parseField used for forms.
			ZCField field = parseField(fieldJson, form, values == null ? null : values.opt(fieldJson.optString("name")));
			fields.add(field);
			// each value is "label$$zcsep$$value", as the approval summary splits it
			texts.add(field.getDisplayName() + "$$zcsep$$" + (field.getRecordValue() == null ? "" : field.getRecordValue().getDisplayValue()));
		}
		List<ZCRecordApprovalHistory> history = new ArrayList<ZCRecordApprovalHistory>();
		JSONArray historyArray = approval.optJSONArray("history");
		for (int i = 0; historyArray != null && i < historyArray.length(); i++) {
			JSONObject entry = historyArray.optJSONObject(i);
			Date time = parseDate(entry.optString("time"), "dd-MMM-yyyy HH:mm:ss");
			// "dd-MMM-yyyy HH:mm:ss": the day is the period shown, the time of day the time shown
			String[] dayAndTime = entry.optString("time").split(" ", 2);
			// A time without a space gives an empty time of day. Each entry also keeps its
			// position in the list, and 0 when the time cannot be parsed.
			history.add(new ZCRecordApprovalHistory(dayAndTime.length > 1 ? dayAndTime[1] : "", entry.optString("by"), dayAndTime[0], entry.optString("comments"), "",
					entry.optString("by"), entry.optString("action"), time == null ? 0 : time.getTime(), i));
		}
		// A pending approval is passed as still actionable and not completed; any other status the
		// reverse.
		boolean pending = "pending".equals(approval.optString("status"));
		return new ZCRecordApprovalElement(approval.optLong("recordId", -1), "Approve", "Reject", approval.optString("requestedBy"),
				approval.optString("formName", approval.optString("form")), approval.optString("form"), false, !pending, pending, history, texts, fields);
	}

	static HashMap<String, Boolean> parseBooleanMap(String json, String key) throws ZCException {
		// A missing object gives an empty map.
		JSONObject object = object(json).optJSONObject(key);
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		if (object != null) {
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				// optBoolean reads true and the string "true" as true; any other value is false.
				map.put(name, object.optBoolean(name));
			}
		}
		return map;
	}

	// ---- pages ----

	static ZCCustomFunctionResponse parseCustomFunctionResponse(String json) throws ZCException {
		JSONObject object = object(json);
		ZCCustomFunctionResponse response = new ZCCustomFunctionResponse();
		response.setSuccessMessage(object.optString("message"));
		// A result of any JSON type is kept as text; an absent result gives "".
		Object result = object.opt("result");
		response.setFuntionReturnValue(result == null ? "" : result.toString());
		JSONObject openUrl = object.optJSONObject("openUrl");
		response.setOpenUrlValue(openUrl == null ? "" : openUrl.optString("url"));
		response.setOpenUrlWindowType(openUrl == null ? "" : openUrl.optString("windowType"));
		// the function's info text; a failed function tells its message as info
		response.setInfoMsg(object.optString("info"));
		// Any status other than "success", including none, replaces the info text with the
		// message.
		if (!"success".equals(object.optString("status"))) {
			response.setInfoMsg(object.optString("message"));
		}
		return response;
	}

	/**
	 * The tasks a page runs in the app when it opens: {"openUrls":[{url, windowType,
	 * iframeName}], "infoValues":[..]}; none for an empty string.
	 */
	public static ZCClientTask parseZMLPageClientTasks(String clientTaskString) {
		// Null or blank text gives an empty task set, not an error.
		if (clientTaskString == null || clientTaskString.trim().isEmpty()) {
			return new ZCClientTask();
		}
		List<ZCOpenUrl> openUrls = new ArrayList<ZCOpenUrl>();
		List<String> infoValues = new ArrayList<String>();
		try {
			JSONObject tasks = new JSONObject(clientTaskString);
			JSONArray urls = tasks.optJSONArray("openUrls");
			for (int i = 0; urls != null && i < urls.length(); i++) {
				// A URL entry that is not an object throws here. The URLs read before it are kept,
				// and the info values are then not read.
				JSONObject url = urls.getJSONObject(i);
				openUrls.add(new ZCOpenUrl(url.optString("url"), url.optString("windowType"), url.optString("iframeName")));
			}
			infoValues.addAll(strings(tasks.optJSONArray("infoValues")));
		} catch (JSONException e) {
			// A syntax error is only printed, so the result may be partly filled or empty.
			e.printStackTrace();
		}
		return new ZCClientTask(openUrls, infoValues);
	}

	static SpriteImage parseSpriteImage(String json) throws ZCException {
		JSONObject object = object(json);
		List<SpriteImage.SpriteImageInfo> infos = new ArrayList<SpriteImage.SpriteImageInfo>();
		JSONArray images = object.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.optJSONObject(i);
			infos.add(new SpriteImage.SpriteImageInfo(image.optLong("recordId"), image.optString("fieldName"), image.optInt("resolution"),
					image.optInt("start"), image.optInt("length")));
		}
		// The image data text is passed on as it is, together with each image's position within
		// it.
		return new SpriteImage(object.optString("bytes"), infos);
	}

	// ---- creator image addresses in HTML ----

	/**
	 * The full address of an image of the application: a path on the server or a file id gets
	 * the server's address and the sign-in token; an address of another host stays as it is.
	 */
	public static String getUrlForCreatorImage(String url) {
		// Null or blank input gives null, not an address.
		if (url == null || url.trim().isEmpty()) {
			return null;
		}
		String server = ZCURL.getCreatorServerURL();
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// An absolute address gets the token only when it is the server's address or lies
			// under it. Requiring the "/" after the server address keeps a host whose name merely
			// begins with the server's from matching.
			return server != null && (url.equals(server) || url.startsWith(server.endsWith("/") ? server : server + "/")) ? ZOHOCreator.withToken(url) : url;
		}
		if (url.startsWith("//")) {
			// A protocol-relative address is kept as it is.
			return url;
		}
		// A relative path is joined with exactly one slash, so "img/a.png" and "/img/a.png" give
		// the same address.
		return ZOHOCreator.withToken(server + (url.startsWith("/") ? url : "/" + url));
	}

	/**
	 * Matches url( with an optional quote, a path starting with "/" and the same quote, then ")".
	 * Group 1 is the quote and group 2 the path; absolute addresses and paths containing quotes or
	 * ")" do not match.
	 */
	private static final java.util.regex.Pattern CSS_URL = java.util.regex.Pattern.compile("url\\((['\"]?)(/[^'\")]+)\\1\\)");

	/**
	 * Points background images given as server paths (url(/...)) at the server.
	 */
	public static String replaceHtmlBgURLForCreatorImage(String html) {
		if (html == null) {
			return null;
		}
		java.util.regex.Matcher matcher = CSS_URL.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// The original quote is kept around the new address.
			String replaced = "url(" + matcher.group(1) + getUrlForCreatorImage(matcher.group(2)) + matcher.group(1) + ")";
			// quoteReplacement keeps "$" and "\" in the address from being read as group
			// references.
			matcher.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(replaced));
		}
		// Text after the last match is copied unchanged.
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Points images of the document given as server paths at the server.
	 */
	public static void findElementAndReplaceUrlForCreatorImage(Document document) {
		for (Element image : document.select("img[src]")) {
			String src = image.attr("src");
			// Only root-relative paths are rewritten; absolute and protocol-relative sources stay
			// as they are.
			if (src.startsWith("/") && !src.startsWith("//")) {
				image.attr("src", getUrlForCreatorImage(src));
			}
		}
	}

	/**
	 * The gallery list bundled with the app: an array of applications with their descriptions.
	 */
	public static List<ZCGalleryApplication> parseGalleryApplicationListNew(String json) {
		List<ZCGalleryApplication> list = new ArrayList<ZCGalleryApplication>();
		try {
			// The bundled text is an array, not an object. A JSONException stops the loop, keeping
			// the applications parsed so far.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject appJson = array.getJSONObject(i);
				ZCGalleryApplication application = new ZCGalleryApplication(appJson.optString("appOwner"), appJson.optString("appName"),
						appJson.optString("appLinkName"));
				application.setApplicationID(appJson.optLong("applicationID", -1));
				// An application defaults to a text icon and the first theme colour.
				application.setAppIconType(appJson.optInt("appIconType", ZCApplication.ICON_TYPE_TEXT));
				application.setAppIconText(appJson.optString("appIconText"));
				application.setThemeColor(appJson.optInt("themeColor", ZCApplication.THEME_COLOR_ONE));
				application.setAppImageName(appJson.optString("appImageName"));
				application.setAppTagLine(appJson.optString("appTagLine"));
				application.setShortDescription(appJson.optString("shortDescription"));
				application.setLongDescription(appJson.optString("longDescription"));
				application.setGalleryAppCategories(strings(appJson.optJSONArray("categories")));
				List<ZCGalleryApplication.AppInfo> infoList = new ArrayList<ZCGalleryApplication.AppInfo>();
				JSONArray infos = appJson.optJSONArray("infoList");
				for (int j = 0; infos != null && j < infos.length(); j++) {
					// An info entry that is not an object throws, ending the whole list at this
					// application.
					JSONObject info = infos.getJSONObject(j);
					infoList.add(new ZCGalleryApplication.AppInfo(info.optString("iconName"), info.optString("title"), info.optString("description")));
				}
				application.setInfoList(infoList);
				list.add(application);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
