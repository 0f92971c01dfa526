/*
 * Checks two kinds of condition under Robolectric: ZCCondition search conditions that report
 * criteria screens build per column, and TaskCriteria rule conditions evaluated on field values. A
 * TaskCriteria can be run on a map of all values or on one changed value at a time; in the second
 * case results from earlier calls on the same object take part. The last two tests go through
 * ZCRule and a form. One evaluates set-value criteria against the form's fields, and the other
 * runs a rule parsed from form JSON from the field it acts on. Each test builds its own fields and
 * criteria, so the tests share no state.
 */
package com.zoho.creator.framework.model;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zoho.creator.framework.model.components.form.TaskCriteria;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.ZCRule;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.JSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Search conditions as the criteria screens edit them, and form rule conditions on field values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZCConditionTest {

	@Test
	public void newConditionStartsWithTheOperatorOfTheColumnType() {
		// The column is built only to read its type back, so a column's type and a bare
		// ZCFieldType, as in the next two asserts, go through the same lookup.
		assertEquals(26, ZCCondition.getDefaultSearchOperator(new ZCColumn("Title", ZCFieldType.SINGLE_LINE, "Title").getType()));
		assertEquals(18, ZCCondition.getDefaultSearchOperator(ZCFieldType.NUMBER));
		assertEquals(49, ZCCondition.getDefaultSearchOperator(ZCFieldType.DECISION_CHECK_BOX));
	}

	@Test
	public void betweenKeepsBothBoundsAndAChangeOfKindClearsThem() {
		// The operator code is given at construction with an empty first argument; the
		// two-argument setValue that follows stores both bounds in one string.
		ZCCondition condition = new ZCCondition("", 58);
		condition.setValue("10", "20");
		// Reading the start back and passing a new end replaces only the end: start 10 and end 30
		// give the stored "10;30".
		condition.setValue(condition.getStartValueForBetweenOperator(), "30");
		assertEquals("10;30", condition.getValue());
		assertEquals("30", condition.getEndValueForBetween());
		// "is empty" takes no value, "last N days" takes a number: the entered bounds go
		assertFalse(ZCCondition.isSearchValueBasedCondition(29));
		// This assert fixes a precondition of the reset below: the old and new operator codes must
		// fall in different operator types for the entered bounds to be dropped.
		assertTrue(ZCCondition.getOperatorType(58) != ZCCondition.getOperatorType(64));
		condition.resetCondition(64);
		// After the reset the start bound reads as empty instead of 10.
		assertEquals("", condition.getStartValueForBetweenOperator());
	}

	@Test
	public void ruleConditionComparesChoiceTextsAndNumbers() {
		ZCField status = new ZCField("Status", ZCFieldType.DROPDOWN, "Status");
		ZCField hours = new ZCField("Hours", ZCFieldType.NUMBER, "Hours");
		HashMap<String, ZCRecordValue> values = new HashMap<String, ZCRecordValue>();
		// The choice key is 2 and its text is Open, so a match on Status == "Open" shows the rule
		// compares the displayed text, not the key.
		values.put("Status", new ZCRecordValue(status, (Object) new ZCChoice("2", "Open")));
		values.put("Hours", new ZCRecordValue(hours, "12"));
		// The field list names the fields in the order they appear in the condition; the last
		// argument is 1 in every criteria here.
		TaskCriteria criteria = new TaskCriteria("(Status == \"Open\" && Hours > 10)", Arrays.asList("Status", "Hours"), 1);
		assertTrue(criteria.executeRule(values, "dd-MMM-yyyy"));
		// With 8 the Hours part fails. As text, "8" sorts after "10", so the expected false shows
		// the comparison is numeric.
		values.put("Hours", new ZCRecordValue(hours, "8"));
		assertFalse(criteria.executeRule(values, "dd-MMM-yyyy"));
	}

	@Test
	public void ruleConditionInHoldsForAnyValueOfItsList() {
		ZCField status = new ZCField("Status", ZCFieldType.DROPDOWN, "Status");
		ZCRecordValue done = new ZCRecordValue(status, (Object) new ZCChoice("Done", "Done"));
		HashMap<String, ZCRecordValue> values = new HashMap<String, ZCRecordValue>();
		values.put("Status", done);
		// The in-list is written in parentheses with quoted, comma-separated texts; one match in
		// the list is enough.
		TaskCriteria criteria = new TaskCriteria("Status in (\"Open\", \"Done\")", Arrays.asList("Status"), 1);
		assertTrue(criteria.executeRule(values, "dd-MMM-yyyy"));
		// as the form's rules run it, on the changed field
		assertTrue(criteria.executeRule(done, "dd-MMM-yyyy"));
		// A text outside the list makes the in condition false, even though it is a valid choice
		// of the same field.
		values.put("Status", new ZCRecordValue(status, (Object) new ZCChoice("In Progress", "In Progress")));
		assertFalse(criteria.executeRule(values, "dd-MMM-yyyy"));
	}

	@Test
	public void ruleConditionAppliesAndBeforeOr() {
		ZCField status = new ZCField("Status", ZCFieldType.DROPDOWN, "Status");
		ZCField hours = new ZCField("Hours", ZCFieldType.NUMBER, "Hours");
		ZCRecordValue open = new ZCRecordValue(status, (Object) new ZCChoice("Open", "Open"));
		ZCRecordValue twelve = new ZCRecordValue(hours, "12");
		HashMap<String, ZCRecordValue> values = new HashMap<String, ZCRecordValue>();
		values.put("Status", open);
		// The field lists below name Hours twice, one entry for each time it occurs in the
		// condition.
		values.put("Hours", twelve);
		// true || (true && false), then (false && true) || true
		assertTrue(new TaskCriteria("Status == \"Open\" || Hours > 10 && Hours < 5", Arrays.asList("Status", "Hours", "Hours"), 1).executeRule(values, "dd-MMM-yyyy"));
		// Only the first expression tells precedence apart: read strictly left to right, it would
		// be (true || true) && false, which is false. This one is true either way.
		assertTrue(new TaskCriteria("Hours < 5 && Status == \"Open\" || Hours > 10", Arrays.asList("Hours", "Status", "Hours"), 1).executeRule(values, "dd-MMM-yyyy"));
		// as the form's rules run them, one changed field after another
		TaskCriteria criteria = new TaskCriteria("Status == \"Open\" || Hours > 10 && Hours < 5", Arrays.asList("Status", "Hours", "Hours"), 1);
		// The result of this call is not checked. The call after it sees only Hours, whose
		// comparisons give 12 > 10 true and 12 < 5 false. The expected true can only come from the
		// Status result this call leaves in the same criteria object.
		criteria.executeRule(open, "dd-MMM-yyyy");
		assertTrue(criteria.executeRule(twelve, "dd-MMM-yyyy"));
		// A new object for the second expression, so no result stored by the previous criteria
		// carries over.
		criteria = new TaskCriteria("Hours < 5 && Status == \"Open\" || Hours > 10", Arrays.asList("Hours", "Status", "Hours"), 1);
		criteria.executeRule(open, "dd-MMM-yyyy");
		assertTrue(criteria.executeRule(twelve, "dd-MMM-yyyy"));
	}

	@Test
	public void dateRuleWithAValueThatIsNoDateIsFalse() {
		ZCField dueDate = new ZCField("Due_Date", ZCFieldType.DATE, "Due date");
		// today is written bare, not quoted like the text values in the other conditions.
		TaskCriteria criteria = new TaskCriteria("Due_Date == today", Arrays.asList("Due_Date"), 1);
		assertFalse(criteria.executeRule(new ZCRecordValue(dueDate, "10-Jan-2025"), "dd-MMM-yyyy"));
	}

	@Test
	public void setValueRulePutsBackTheValueAfterTwoRulesHeldAtOnce() {
		// The form carries the same dd-MMM-yyyy pattern that the rule calls in this class pass.
		ZCForm form = new ZCForm("demo", "field_service", "Job", "Job", 1, false, false, "", null, false, "", "dd-MMM-yyyy", false, "GMT", false);
		ZCField status = new ZCField("Status", ZCFieldType.DROPDOWN, "Status");
		ZCField progress = new ZCField("Progress", ZCFieldType.PERCENTAGE, "Progress");
		form.addField(status);
		form.addField(progress);
		// Progress starts at 30, which is the value expected back once no criteria holds.
		progress.setRecordValue(new ZCRecordValue(progress, "30"));
		ZCRule rule = new ZCRule();
		// Two criteria on the one Status field, both setting Progress: 100 when Status is Done, 50
		// when it is not Open.
		for (String condition : new String[]{"Status == \"Done\"", "Status != \"Open\""}) {
			TaskCriteria criteria = new TaskCriteria(condition, Arrays.asList("Status"), 1);
			criteria.getSetValuesHashMap().put("Progress", condition.contains("==") ? "100" : "50");
			rule.addSetValueCriteria(criteria);
		}
		// Done meets both rules, which clears Progress; Open meets neither, which puts back 30
		status.setRecordValue(new ZCRecordValue(status, (Object) new ZCChoice("Done", "Done")));
		// For Done both criteria hold and ask for different values, 100 and 50; the expected
		// result is neither of them but an emptied value.
		rule.evaluateTaskCriterias(form, false, progress, null);
		assertEquals("", progress.getRecordValue().getValue());
		status.setRecordValue(new ZCRecordValue(status, (Object) new ZCChoice("Open", "Open")));
		// For Open, == "Done" fails and != "Open" fails, so no criteria holds and the 30 from
		// before the rules ran is expected back.
		rule.evaluateTaskCriterias(form, false, progress, null);
		assertEquals("30", progress.getRecordValue().getValue());
	}

	@Test
	public void hideSubformAddEntryRuleHidesTheAddControl() throws Exception {
		// Inside the JSON the escaped quotes make the condition text Billable == "true"; the tasks
		// name Items as the field to act on.
		ZCForm form = JSONParser.parseForForm("{\"form\": {\"linkName\": \"Job\", \"name\": \"Job\", \"fields\": ["
				+ "{\"name\": \"Billable\", \"type\": \"DECISION_CHECK_BOX\", \"initial\": \"true\"},"
				+ "{\"name\": \"Items\", \"type\": \"SUB_FORM\", \"subform\": {\"fields\": [{\"name\": \"Item\", \"type\": \"SINGLE_LINE\"}]}}],"
				+ "\"rules\": [{\"condition\": \"Billable == \\\"true\\\"\", \"conditionFields\": [\"Billable\"], \"executeOn\": 3,"
				+ "\"tasks\": [{\"action\": \"HIDE_SUBFORM_ADD_ENTRY\", \"fields\": [\"Items\"]}]}]}}", "field_service", "demo", null, false, false);
		ZCField items = form.getField("Items");
		// as the form screen runs the rule of the field it acts on
		items.getFieldRule().evaluateTaskCriterias(form, false, items, null);
		// Billable's initial true satisfies the condition without the test setting any value, so
		// the hide task is expected to run.
		assertTrue(items.isSubformAddEntryHidden());
	}
}
