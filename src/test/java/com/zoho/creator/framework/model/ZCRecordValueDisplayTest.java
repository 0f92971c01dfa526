/*
 * Checks how ZCOfflineUtil turns stored offline strings back into a field's record value,
 * comparing display and stored values per field type. Each field is added to the instance's form
 * and seeded by the helper with an empty record value that carries the field's choices, from which
 * keys are mapped to texts.
 */
package com.zoho.creator.framework.model;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZCOfflineUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Display values per field type, for values read back from the offline store the way the
 * offline screens read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZCRecordValueDisplayTest {

	/**
	 * JUnit builds a new instance for each test, so every test adds its fields to a form of its
	 * own.
	 */
	private final ZCForm form = new ZCForm("owner", "app", "Task", "Task", -1, false, false, "", null, false, "", "dd-MMM-yyyy", false, "", false);

	private ZCField field(String name, ZCFieldType type, ZCChoice... choices) {
		ZCField field = new ZCField(name, type, name);
		ZCRecordValue value = new ZCRecordValue(field, "");
		value.setChoiceObtainedInMeta(Arrays.asList(choices), true);
		field.setRecordValue(value);
		form.addField(field);
		return field;
	}

	@Test
	public void multiChoiceShowsTheChosenTextsAndKeepsTheKeys() {
		ZCField skills = field("Skills", ZCFieldType.MULTI_SELECT, new ZCChoice("j", "Java"), new ZCChoice("k", "Kotlin"), new ZCChoice("c", "C"));
		// Stored keys are separated by the #@zc_comma@# marker. The result keeps the stored order,
		// k then j, not the order of the choice list, and joins keys and texts with a comma and a
		// space.
		ZCRecordValue value = ZCOfflineUtil.getRecordValueForOfflineValue("k#@zc_comma@#j", form, skills);
		assertEquals("Kotlin, Java", value.getDisplayValue());
		assertEquals("k, j", value.getValue());
	}

	@Test
	public void otherChoiceShowsTheUsersOwnText() {
		ZCField status = field("Status", ZCFieldType.RADIO, new ZCChoice("open", "Open"),
				new ZCChoice(ZCRecordValue.allowOtherChoiceKey, "Other"));
		// Other-choice mode is switched on in the field's record value before conversion, and the
		// conversion is expected to follow it.
		status.getRecordValue().setAllowotherchoice(true);
		assertEquals("Open", ZCOfflineUtil.getRecordValueForOfflineValue("open", form, status).getDisplayValue());
		// The stored value is the other-choice key followed by the typed text; the display drops
		// the key and shows Waiting.
		assertEquals("Waiting", ZCOfflineUtil.getRecordValueForOfflineValue(ZCRecordValue.allowOtherChoiceKey + "Waiting", form, status).getDisplayValue());
	}

	@Test
	public void nameAndAddressJoinTheirFilledParts() {
		ZCField name = field("Name", ZCFieldType.NAME);
		ZCField address = field("Address", ZCFieldType.ADDRESS);
		// Name parts come as a JSON object, and the filled parts are joined by a space.
		assertEquals("Ada Lovelace", ZCOfflineUtil.getRecordValueForOfflineValue("{\"First_Name\":\"Ada\",\"Last_Name\":\"Lovelace\"}", form, name).getDisplayValue());
		// Only the three parts present in the JSON appear, joined by comma and space, with no
		// empty separators for absent parts.
		assertEquals("1 Main St, Springfield, 12345",
				ZCOfflineUtil.getRecordValueForOfflineValue("{\"Address_Line_1\":\"1 Main St\",\"City\":\"Springfield\",\"PostalCode\":\"12345\"}", form, address).getDisplayValue());
	}
}
