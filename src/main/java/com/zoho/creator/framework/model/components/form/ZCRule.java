/*
 * Holds the conditional actions attached to one form field or button and applies them to it.
 * Callers register TaskCriteria into per-action lists (show, hide, enable, disable, set value,
 * subform add and delete entry, all-records, success message, open URL). evaluateTaskCriterias
 * runs the runnable criteria of the first nine against the current values of their condition
 * fields, stores a tri-state Boolean outcome per action on this object, and then calls
 * applyRuleActionsResult to turn those outcomes into the hidden, disabled, subform-entry and value
 * state of the target. Criteria flagged as all-record tasks skip evaluation:
 * applyAllRecordsRuleTask applies their action at once and they are removed from their list, so
 * later runs no longer see them. Stored outcomes and previous values persist between runs, so
 * repeated evaluations must go through the same ZCRule instance for them to carry over.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each add method below checks contains before appending, so registering the same criteria, field
 * or button twice leaves one entry; equality is whatever equals the element type defines.
 */
public class ZCRule {

	public static final int ON_ADD = 1;
	public static final int ON_UPDATE = 2;
	public static final int ON_ADD_AND_UPDATE = 3;

	/**
	 * Action codes dispatched by the switch in applyAllRecordsRuleTask; SUCCESS_MESSAGE and
	 * NEXT_URL have no case there, so passing them changes nothing.
	 */
	public static final int HIDE_FIELDS = 1;
	public static final int DISABLE_FIELDS = 2;
	public static final int ENABLE_FIELDS = 3;
	public static final int SHOW_FIELDS = 4;
	public static final int SUCCESS_MESSAGE = 5;
	public static final int NEXT_URL = 6;
	public static final int HIDE_SUBFROM_ADD_ENTRY = 9;
	public static final int SHOW_SUBFORM_ADD_ENTRY = 10;
	public static final int HIDE_SUBFORM_DELETE_ENTRY = 11;
	public static final int SHOW_SUBFORM_DELETE_ENTRY = 12;
	public static final int SET_FIELD_VALUE = 14;

	private String condition;
	/**
	 * Replaced by reference in setConditionFieldObjects, which also merges the same fields into
	 * parentFieldsList.
	 */
	private List<ZCField> conditionFieldsObjects = new ArrayList<>();
	
	/**
	 * Distinct fields this rule acts on, in first-seen order, grown only through addToTaskFields.
	 */
	private List<ZCField> taskFields = new ArrayList<>();
	private List<ZCField> parentFieldsList = new ArrayList<ZCField>();
	/**
	 * evaluateTaskCriterias reads this list and the hide, enable, disable, set-value and four
	 * subform lists; an all-record criteria found in any of them is removed from that list once it
	 * has been applied.
	 */
	private List<TaskCriteria> showTaskCriteriaList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> hideTaskCriteriaList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> disableTaskCriteriaList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> enableTaskCriteriaList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> setValueCriteriaList = new ArrayList<TaskCriteria>();
	/**
	 * Filled and read only through addAllRecordsTaskList and getAllRecordsTaskList; evaluation
	 * finds all-record criteria through isAllRecordTask on each action list instead.
	 */
	private List<TaskCriteria> allRecordsTaskList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> successMessageTaskList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> openUrlTaskList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> hideSubformAddTaskCriteriaList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> showSubformAddTaskCriteriaList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> showSubformDeleteTaskCriteriaList = new ArrayList<TaskCriteria>();
	private List<TaskCriteria> hideSubformDeleteTaskCriteriaList = new ArrayList<TaskCriteria>();
	private List<ZCButton> taskButtons = new ArrayList<>();
	/**
	 * Last stored outcome per action. Null means no run has stored a result yet, true means at
	 * least one criteria held, false means runnable criteria were seen but none held. A run whose
	 * local outcome ends null leaves the earlier value in place.
	 */
	private Boolean showTaskResult = null;
	private Boolean hideTaskResult = null;
	private Boolean enableTaskResult = null;
	private Boolean disableTaskResult = null;
	private Boolean setValueTaskResult = null;
	private Boolean showSubformAddTaskResult = null;
	private Boolean hideSubformAddTaskResult = null;
	private Boolean showSubformDeleteTaskResult = null;
	private Boolean hideSubformDeleteTaskResult = null;
	private boolean isContainsSuccessMessageTask = false;
	private boolean isContainsOpenUrlTask = false;
	/**
	 * Value requested by the single satisfied set-value criteria; applyRuleActionsResult writes it
	 * into the target. It becomes empty when several criteria hold at once and stays unchanged
	 * when none hold.
	 */
	private String valueForSetValueTask = "";
	/**
	 * True when two or more set-value criteria held at once in the latest run.
	 * applyRuleActionsResult then blanks the field instead of restoring its previous value.
	 */
	private boolean isSatisfiedConditionMoreThanOne = false;
	/**
	 * Picks the sub-part of a NAME or ADDRESS target, matched against that field's label names,
	 * and is the key looked up in a criteria's set-value map for those two types; other types are
	 * looked up by field name.
	 */
	private String subFieldLinkName;
	/**
	 * Written by evaluateTaskCriterias of any rule whose condition names a "field.sub" link; it is
	 * stored on the rule of the field before the dot, not on the rule being evaluated.
	 */
	private String conditionFieldsSubFieldLinkName;
	private int taskType;
	
	/**
	 * Appends each field not yet present, preserving order: starting empty, input [a, b, a] gives
	 * [a, b]. Entries are never removed here, so repeated calls only grow the list.
	 */
	public void addToTaskFields(List<ZCField> fields) {
		int size = fields.size();
		int index = 0;
		while (index < size) {
			ZCField field = fields.get(index++);
			if(!taskFields.contains(field)) {
				taskFields.add(field);
			}
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this rule.
	 */
	public List<ZCField> getTaskFields() {
		return taskFields;
	}
	
	
	/**
	 * Same contains-then-add guard as every add method for criteria lists; the matching remove
	 * methods delete only the first equal entry.
	 */
	public void addShowTaskCriteria(TaskCriteria criteria){
		if (!showTaskCriteriaList.contains(criteria)) {
			showTaskCriteriaList.add(criteria);
		}
	}
	
	public void addHideTaskCriteria(TaskCriteria criteria){
		if (!hideTaskCriteriaList.contains(criteria)) {
			hideTaskCriteriaList.add(criteria);
		}
	}
	
	public void addDisableTaskCriteria(TaskCriteria criteria){
		if (!disableTaskCriteriaList.contains(criteria)) {
			disableTaskCriteriaList.add(criteria);
		}
	}
	
	public void addenableTaskCriteria(TaskCriteria criteria){
		if (!enableTaskCriteriaList.contains(criteria)) {
			enableTaskCriteriaList.add(criteria);
		}
	}
	
	public void addSetValueCriteria(TaskCriteria criteria){
		if (!setValueCriteriaList.contains(criteria)) {
			setValueCriteriaList.add(criteria);
		}
	}
	
	void addAllRecordsTaskList(TaskCriteria criteria){
		if (!allRecordsTaskList.contains(criteria)) {
			allRecordsTaskList.add(criteria);
		}
	}
	
	public void addSuccessMessageTaskList(TaskCriteria criteria){
		if (!successMessageTaskList.contains(criteria)) {
			successMessageTaskList.add(criteria);
		}
	}
	
	public void addOpenUrlTaskList(TaskCriteria criteria){
		if (!openUrlTaskList.contains(criteria)) {
			openUrlTaskList.add(criteria);
		}
	}
	
	public void addShowSUbformAddTaskList(TaskCriteria criteria){
		if (!showSubformAddTaskCriteriaList.contains(criteria)) {
			showSubformAddTaskCriteriaList.add(criteria);
		}
	}
	
	public void addHideSUbformAddTaskList(TaskCriteria criteria){
		if (!hideSubformAddTaskCriteriaList.contains(criteria)) {
			hideSubformAddTaskCriteriaList.add(criteria);
		}
	}
	
	public void addShowSUbformDeleteTaskList(TaskCriteria criteria){
		if (!showSubformDeleteTaskCriteriaList.contains(criteria)) {
			showSubformDeleteTaskCriteriaList.add(criteria);
		}
	}
	
	public void addHideSUbformDeleteTaskList(TaskCriteria criteria){
		if (!hideSubformDeleteTaskCriteriaList.contains(criteria)) {
			hideSubformDeleteTaskCriteriaList.add(criteria);
		}
	}
	
	public List<TaskCriteria> getSuccessMessageTaskList() {
		return successMessageTaskList;
	}
	
	public List<TaskCriteria> getOpenUrlTaskList() {
		return openUrlTaskList;
	}
	
	/**
	 * List getters hand out the internal lists; evaluateTaskCriterias iterates these and removes
	 * all-record criteria from them during that iteration.
	 */
	public List<TaskCriteria> getShowTaskCriteriaList() {
		return showTaskCriteriaList;
	}
	
	public List<TaskCriteria> getHideTaskCriteriaList() {
		return hideTaskCriteriaList;
	}
	
	public List<TaskCriteria> getDisableTaskCriteriaList() {
		return disableTaskCriteriaList;
	}
	
	public List<TaskCriteria> getEnableTaskCriteriaList() {
		return enableTaskCriteriaList;
	}
	
	public List<TaskCriteria> getSetValueCriteriaList() {
		return setValueCriteriaList;
	}

	public Boolean getShowTaskResult() {
		return showTaskResult;
	}

	/**
	 * Takes a primitive, so once a result is stored it cannot be set back to null through this
	 * setter; the getter returns null only before the first stored result.
	 */
	public void setShowTaskResult(boolean showTaskResult) {
		this.showTaskResult = showTaskResult;
	}

	public Boolean getHideTaskResult() {
		return hideTaskResult;
	}

	public void setHideTaskResult(boolean hideTaskResult) {
		this.hideTaskResult = hideTaskResult;
	}

	public Boolean getEnableTaskResult() {
		return enableTaskResult;
	}

	public void setEnableTaskResult(boolean enableTaskResult) {
		this.enableTaskResult = enableTaskResult;
	}

	public Boolean getDisableTaskResult() {
		return disableTaskResult;
	}
	
	public void setDisableTaskResult(boolean disableTaskResult) {
		this.disableTaskResult = disableTaskResult;
	}
	
	public Boolean getSetValueTaskResult() {
		return setValueTaskResult;
	}

	public void setSetValueTaskResult(boolean setValueTaskResult) {
		this.setValueTaskResult = setValueTaskResult;
	}

	public String getValueForSetValueTask() {
		return valueForSetValueTask;
	}

	public void setValueForSetValueTask(String valueForSetValueTask) {
		this.valueForSetValueTask = valueForSetValueTask;
	}

	public boolean isSatisfiedConditionMoreThanOne() {
		return isSatisfiedConditionMoreThanOne;
	}

	public void setSatisfiedConditionMoreThanOne(boolean isSatisfiedConditionMoreThanOne) {
		this.isSatisfiedConditionMoreThanOne = isSatisfiedConditionMoreThanOne;
	}
	
	public List<TaskCriteria> getAllRecordsTaskList() {
		return allRecordsTaskList;
	}
	
	/**
	 * Used after an all-record show criteria fires, so later evaluations skip it.
	 */
	public void removeShowTaskCriteria(TaskCriteria criteria){
		showTaskCriteriaList.remove(criteria);
	}
	
	public void removeHideTaskCriteria(TaskCriteria criteria){
		hideTaskCriteriaList.remove(criteria);
	}
	
	public void removeDisableTaskCriteria(TaskCriteria criteria){
		disableTaskCriteriaList.remove(criteria);
	}
	
	public void removeEnableTaskCriteria(TaskCriteria criteria){
		enableTaskCriteriaList.remove(criteria);
	}
	
	public void removeSetValueCriteria(TaskCriteria criteria){
		setValueCriteriaList.remove(criteria);
	}
	
	public void removeShowSubformAddTaskCriteria(TaskCriteria criteria){
		showSubformAddTaskCriteriaList.remove(criteria);
	}
	
	public void removeHideSubformAddTaskCriteria(TaskCriteria criteria){
		hideSubformAddTaskCriteriaList.remove(criteria);
	}
	
	public void removeShowSubformDeleteTaskCriteria(TaskCriteria criteria){
		showSubformDeleteTaskCriteriaList.remove(criteria);
	}
	
	void removeHideSubformDeleteTaskCriteria(TaskCriteria criteria){
		hideSubformDeleteTaskCriteriaList.remove(criteria);
	}

	public boolean isContainsSuccessMessageTask() {
		return isContainsSuccessMessageTask;
	}

	public void setSuccessMessageTask(boolean isContainsSuccessMessageTask) {
		this.isContainsSuccessMessageTask = isContainsSuccessMessageTask;
	}
	
	public boolean isContainsOpenUrlTask() {
		return isContainsOpenUrlTask;
	}

	public void setOpenUrlTask(boolean isContainsOpenUrlTask) {
		this.isContainsOpenUrlTask = isContainsOpenUrlTask;
	}

	/**
	 * Unlike the show, hide, enable, disable and set-value setters, the subform result setters
	 * take a Boolean, so null can be stored here to clear a result.
	 */
	public void setHideSubformDeleteTaskResult(Boolean hideSubformDeleteTaskResult) {
		this.hideSubformDeleteTaskResult = hideSubformDeleteTaskResult;
	}

	public void setShowSubformAddTaskResult(Boolean showSubformAddTaskResult) {
		this.showSubformAddTaskResult = showSubformAddTaskResult;
	}

	public void setHideSubformAddTaskResult(Boolean hideSubformAddTaskResult) {
		this.hideSubformAddTaskResult = hideSubformAddTaskResult;
	}
	
	public void setShowSubformDeleteTaskResult(Boolean showSubformDeleteTaskResult) {
		this.showSubformDeleteTaskResult = showSubformDeleteTaskResult;
	}

	/**
	 * Returns the exact list last passed to setConditionFieldObjects, or the initial empty list if
	 * it was never called.
	 */
	public List<ZCField> getConditionFieldsObjects() {
		return conditionFieldsObjects;
	}
	
	public List<TaskCriteria> getHideSubformAddTaskCriteriaList() {
		return hideSubformAddTaskCriteriaList;
	}
	
	public List<TaskCriteria> getShowSubformAddTaskCriteriaList() {
		return showSubformAddTaskCriteriaList;
	}
	
	public List<TaskCriteria> getShowSubformDeleteTaskCriteriaList() {
		return showSubformDeleteTaskCriteriaList;
	}
	
	public List<TaskCriteria> getHideSubformDeleteTaskCriteriaList() {
		return hideSubformDeleteTaskCriteriaList;
	}

	public List<ZCField> getParentFieldsList() {
		return parentFieldsList;
	}

	public Boolean getShowSubformAddTaskResult() {
		return showSubformAddTaskResult;
	}

	public Boolean getHideSubformAddTaskResult() {
		return hideSubformAddTaskResult;
	}

	public Boolean getShowSubformDeleteTaskResult() {
		return showSubformDeleteTaskResult;
	}

	public Boolean getHideSubformDeleteTaskResult() {
		return hideSubformDeleteTaskResult;
	}

	/**
	 * Ordered, duplicate-free merge like addToTaskFields; nothing shown clears parentFieldsList,
	 * so parents accumulate across calls.
	 */
	public void addParentFieldsList(List<ZCField> zcFields) {
		int size = zcFields.size();
		int index = 0;
		while (index < size) {
			ZCField field = zcFields.get(index++);
			if(!parentFieldsList.contains(field)) {
				parentFieldsList.add(field);
			}
		}
	}

	/**
	 * Keeps the caller's list object as the condition list, so later edits to it show through
	 * here, then merges its fields into parentFieldsList.
	 */
	public void setConditionFieldObjects(List<ZCField> conditionFields) {
		conditionFieldsObjects  = conditionFields;
		addParentFieldsList(conditionFields);
	}

	/**
	 * Ordered merge without duplicates, the button counterpart of addToTaskFields.
	 */
	public void addToTaskButtons(List<ZCButton> buttons) {
		int size = buttons.size();
		for(int index = 0; index < size; index++) {
			ZCButton button = buttons.get(index);
			if(!taskButtons.contains(button)) {
				taskButtons.add(button);
			}
		}
	}

	public List<ZCButton> getTaskButtons() {
		return taskButtons;
	}

	public String getSubFieldLinkName() {
		return subFieldLinkName;
	}

	public void setSubFieldLinkName(String subFieldLinkName) {
		this.subFieldLinkName = subFieldLinkName;
	}

	/**
	 * Runs, for each registered button, the rule that button carries rather than this rule, in
	 * button mode: taskField is null and the button receives the hidden and disabled changes.
	 * There is no try around this loop, so an exception outside evaluateTaskCriterias stops the
	 * remaining buttons.
	 */
	public void executeRulesForStatelessFormButton(ZCForm form) {
		List<ZCButton> taskButtons = getTaskButtons();
		int size = taskButtons.size();
		for(int index = 0; index < size; index++) {
			ZCButton button = taskButtons.get(index);
			ZCRule rule = button.getButtonRule();
			rule.evaluateTaskCriterias(form, true, null, button);
		}
	}

	/**
	 * Evaluates the lists in a fixed order (show, hide, enable, disable, subform add show then
	 * hide, subform delete show then hide, set value), stores each non-null outcome, then applies
	 * them all through applyRuleActionsResult. In button mode button is the target and taskField
	 * is null; otherwise taskField is the target. Any exception is printed and swallowed, so
	 * outcomes stored before it stay while later lists and the final apply are skipped.
	 */
	public void evaluateTaskCriterias(ZCForm form, boolean isButtonTaskExecution,
			ZCField taskField, ZCButton button) {
		List<TaskCriteria> showTasksCriteria = getShowTaskCriteriaList();
		List<TaskCriteria> hideTasksCriteria = getHideTaskCriteriaList();
		List<TaskCriteria> enableTasksCriteria = getEnableTaskCriteriaList();
		List<TaskCriteria> disableTasksCriteria = getDisableTaskCriteriaList();
		List<TaskCriteria> setValueTasksCriteria =  getSetValueCriteriaList();
		List<TaskCriteria> hideSubformAddTasksCriteria = getHideSubformAddTaskCriteriaList();
		List<TaskCriteria> showSubformAddTasksCriteria = getShowSubformAddTaskCriteriaList();
		List<TaskCriteria> showSubformDeleteTasksCriteria = getShowSubformDeleteTaskCriteriaList();
		List<TaskCriteria> hideSubformDeleteTasksCriteria = getHideSubformDeleteTaskCriteriaList();
		int index = 0;
		int size;

		// Locals start null on every call and reach the stored fields only when non-null at the
		// end of their loop.
		Boolean showTaskResult = null;
		Boolean hideTaskResult = null;
		Boolean enableTaskResult = null;
		Boolean disableTaskResult = null;
		Boolean showSubformAddTaskResult = null;
		Boolean hideSubformAddTaskResult = null;
		Boolean showSubformDeleteTaskResult = null;
		Boolean hideSubformDeleteTaskResult = null;
		Boolean setValueTaskResult = null;
		ZCField conditionField = null;
		try {
			size = showTasksCriteria.size();
	
			while (index < size) {
				TaskCriteria criteria = showTasksCriteria.get(index++);
				// Criteria that canExecuteNow rejects for this form do not touch the result, so a
				// list with nothing runnable keeps the stored outcome of an earlier run.
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				// The first runnable criteria turns "no result" into false; later true outcomes
				// raise it, and nothing in the loop lowers a true back to false except a null
				// outcome.
				if(showTaskResult == null)
				{
					showTaskResult = false;
				}
				
				// An all-record criteria needs no condition: the action is applied at once, the
				// criteria is removed and the loop stops, so criteria after it in this list are
				// not evaluated in this run. The break also means the removal never shifts an
				// element the loop would still read.
				if(criteria.isAllRecordTask())
				{
					showTaskResult = true;
					if (isButtonTaskExecution) {
						applyAllRecordsRuleTask(form, null, SHOW_FIELDS, null, isButtonTaskExecution,button);
					} else {
						applyAllRecordsRuleTask(form, taskField, SHOW_FIELDS, null, isButtonTaskExecution,null);
					}
					removeShowTaskCriteria(criteria);
					break;
				}
				
				
				Boolean criteriaResult = false;
				// Each condition link name is evaluated in turn and each call overwrites
				// criteriaResult, so the last name's outcome is the one kept. For "Address.City"
				// the sub-field name "City" is pushed onto the Address field's rule before the
				// Address record value is evaluated.
				for(String fieldLinkName : criteria.getConditonFieldLinkName())
				{
					if(fieldLinkName.contains("."))
					{
						String[] fieldLinkNames = fieldLinkName.split("\\.");
						ZCField field = form.getField(fieldLinkNames[0]);
						ZCRule fieldRule = field.getFieldRule();
						fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
					}
					// Splitting a name without a dot yields the whole name, so one lookup serves
					// plain and dotted names.
					conditionField = form.getField(fieldLinkName.split("\\.")[0]);
					criteriaResult = criteria.executeRule(conditionField
							.getRecordValue(),null);
				}
					
				// A null outcome clears the local result and moves on; the next runnable criteria
				// resets it to false. Outcomes [true, null] store nothing, while [null, false]
				// store false.
				if (criteriaResult == null) {
					showTaskResult = null;
					continue;
				}
				if (criteriaResult) {
					showTaskResult = criteriaResult;
				}
			}
			// Storing only non-null outcomes keeps the earlier value when this run was
			// inconclusive.
			if (showTaskResult != null) {
				setShowTaskResult(showTaskResult);
			}
	
			// Reused by every later loop; each runnable criteria first resets it to false, so a
			// criteria with no condition names counts as not met.
			Boolean criteriaResult;
			index = 0;
			size = hideTasksCriteria.size();
			while (index < size) {
				TaskCriteria criteria = hideTasksCriteria.get(index++);
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				criteriaResult = false;
				if(hideTaskResult == null)
				{
					hideTaskResult = false;
				}
				
				// Same all-record handling as the show list, applying HIDE_FIELDS to the button or
				// field.
				if(criteria.isAllRecordTask())
				{
					hideTaskResult = true;
					if (isButtonTaskExecution) {
						applyAllRecordsRuleTask(form, null, HIDE_FIELDS, null, isButtonTaskExecution,button);
					} else {
						applyAllRecordsRuleTask(form, taskField, HIDE_FIELDS, null, isButtonTaskExecution,null);
					}
					removeHideTaskCriteria(criteria);
					break;
				}
				
				for(String fieldLinkName : criteria.getConditonFieldLinkName())
				{
					if(fieldLinkName.contains("."))
					{
						String[] fieldLinkNames = fieldLinkName.split("\\.");
						ZCField field = form.getField(fieldLinkNames[0]);
						ZCRule fieldRule = field.getFieldRule();
						fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
					}
					conditionField = form.getField(fieldLinkName.split("\\.")[0]);
					criteriaResult = criteria.executeRule(conditionField
							.getRecordValue(),null);
				}
				
				if (criteriaResult == null) {
					hideTaskResult = null;
					continue;
				}
				if (criteriaResult) {
					hideTaskResult = criteriaResult;
				}
			}
			if (hideTaskResult != null) {
				setHideTaskResult(hideTaskResult);
			}
			
			// Enable and disable lists follow exactly the show and hide pattern with their own
			// result variables.
			index = 0;
			size = enableTasksCriteria.size();
			while (index < size) {
				TaskCriteria criteria = enableTasksCriteria.get(index++);
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				criteriaResult = false;
				if(enableTaskResult == null)
				{
					enableTaskResult = false;
				}	
				
				if(criteria.isAllRecordTask())
				{
					enableTaskResult = true;
					if (isButtonTaskExecution) {
						applyAllRecordsRuleTask(form, null, ENABLE_FIELDS, null, isButtonTaskExecution,button);
					} else {
						applyAllRecordsRuleTask(form, taskField, ENABLE_FIELDS, null, isButtonTaskExecution,null);
					}
					removeEnableTaskCriteria(criteria);
					break;
				}
				
				for(String fieldLinkName : criteria.getConditonFieldLinkName())
				{
					if(fieldLinkName.contains("."))
					{
						String[] fieldLinkNames = fieldLinkName.split("\\.");
						ZCField field = form.getField(fieldLinkNames[0]);
						ZCRule fieldRule = field.getFieldRule();
						fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
					}
					conditionField = form.getField(fieldLinkName.split("\\.")[0]);
					criteriaResult = criteria.executeRule(conditionField
							.getRecordValue(),null);
				}
				
				if (criteriaResult == null) {
					enableTaskResult = null;
					continue;
				}
				if (criteriaResult) {
					enableTaskResult = criteriaResult;
				}
			}
			if (enableTaskResult != null) {
				setEnableTaskResult(enableTaskResult);
			}
			index = 0;
			size = disableTasksCriteria.size();
			while (index < size) {
				TaskCriteria criteria = disableTasksCriteria.get(index++);
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				criteriaResult = false;
				if(disableTaskResult == null)
				{
					disableTaskResult = false;
				}
				
				if(criteria.isAllRecordTask())
				{
					disableTaskResult = true;
					if (isButtonTaskExecution) {
						applyAllRecordsRuleTask(form, null, DISABLE_FIELDS, null, isButtonTaskExecution,button);
					} else {
						applyAllRecordsRuleTask(form, taskField, DISABLE_FIELDS, null, isButtonTaskExecution,null);
					}
					removeDisableTaskCriteria(criteria);
					break;
				}
				
				for(String fieldLinkName : criteria.getConditonFieldLinkName())
				{
					if(fieldLinkName.contains("."))
					{
						String[] fieldLinkNames = fieldLinkName.split("\\.");
						ZCField field = form.getField(fieldLinkNames[0]);
						ZCRule fieldRule = field.getFieldRule();
						fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
					}
					conditionField = form.getField(fieldLinkName.split("\\.")[0]);
					criteriaResult = criteria.executeRule(conditionField
							.getRecordValue(),null);
				}
				
				if (criteriaResult == null) {
					disableTaskResult = null;
					continue;
				}
				if (criteriaResult) {
					disableTaskResult = criteriaResult;
				}
			}
			if (disableTaskResult != null) {
				setDisableTaskResult(disableTaskResult);
			}
			index = 0;
			// The four subform lists always pass taskField and no button to
			// applyAllRecordsRuleTask, even in button mode, because those action codes act only on
			// taskField there.
			size = showSubformAddTasksCriteria.size();
			while (index < size) {
				TaskCriteria criteria = showSubformAddTasksCriteria.get(index++);
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				criteriaResult = false;
				if(showSubformAddTaskResult == null)
				{
					showSubformAddTaskResult = false;
				}
				
				if(criteria.isAllRecordTask())
				{
					showSubformAddTaskResult = true;
					applyAllRecordsRuleTask(form, taskField, SHOW_SUBFORM_ADD_ENTRY, null, isButtonTaskExecution,null);
					removeShowSubformAddTaskCriteria(criteria);
					break;
				}
				
				for(String fieldLinkName : criteria.getConditonFieldLinkName())
				{
					if(fieldLinkName.contains("."))
					{
						String[] fieldLinkNames = fieldLinkName.split("\\.");
						ZCField field = form.getField(fieldLinkNames[0]);
						ZCRule fieldRule = field.getFieldRule();
						fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
					}
					conditionField = form.getField(fieldLinkName.split("\\.")[0]);
					criteriaResult = criteria.executeRule(conditionField
							.getRecordValue(),null);
				}
				
				if (criteriaResult == null) {
					showSubformAddTaskResult = null;
					continue;
				}
				if (criteriaResult) {
					showSubformAddTaskResult = criteriaResult;
				}
			}
			if (showSubformAddTaskResult != null) {
				setShowSubformAddTaskResult(showSubformAddTaskResult);
			}
			index = 0;
			size = hideSubformAddTasksCriteria.size();
			while (index < size) {
				TaskCriteria criteria = hideSubformAddTasksCriteria.get(index++);
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				criteriaResult = false;
				if(hideSubformAddTaskResult == null)
				{
					hideSubformAddTaskResult = false;
				}
				
				if(criteria.isAllRecordTask())
				{
					hideSubformAddTaskResult = true;
					applyAllRecordsRuleTask(form, taskField, HIDE_SUBFROM_ADD_ENTRY, null, isButtonTaskExecution,null);
					removeHideSubformAddTaskCriteria(criteria);
					break;
				}
				
				for(String fieldLinkName : criteria.getConditonFieldLinkName())
				{
					if(fieldLinkName.contains("."))
					{
						String[] fieldLinkNames = fieldLinkName.split("\\.");
						ZCField field = form.getField(fieldLinkNames[0]);
						ZCRule fieldRule = field.getFieldRule();
						fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
					}
					conditionField = form.getField(fieldLinkName.split("\\.")[0]);
					criteriaResult = criteria.executeRule(conditionField
							.getRecordValue(),null);
				}
				
				if (criteriaResult == null) {
					hideSubformAddTaskResult = null;
					continue;
				}
				if (criteriaResult) {
					hideSubformAddTaskResult = criteriaResult;
				}
			}
			if (hideSubformAddTaskResult != null) {
				setHideSubformAddTaskResult(hideSubformAddTaskResult);
			}
			
			
			index = 0;
			size = showSubformDeleteTasksCriteria.size();
			while (index < size) {
				TaskCriteria criteria = showSubformDeleteTasksCriteria.get(index++);
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				criteriaResult = false;
				if(showSubformDeleteTaskResult == null)
				{
					showSubformDeleteTaskResult = false;
				}
				
				if(criteria.isAllRecordTask())
				{
					showSubformDeleteTaskResult = true;
					applyAllRecordsRuleTask(form, taskField, SHOW_SUBFORM_DELETE_ENTRY, null, isButtonTaskExecution,null);
					removeShowSubformDeleteTaskCriteria(criteria);
					break;
				}
				
				for(String fieldLinkName : criteria.getConditonFieldLinkName())
				{
					if(fieldLinkName.contains("."))
					{
						String[] fieldLinkNames = fieldLinkName.split("\\.");
						ZCField field = form.getField(fieldLinkNames[0]);
						ZCRule fieldRule = field.getFieldRule();
						fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
					}
					conditionField = form.getField(fieldLinkName.split("\\.")[0]);
					criteriaResult = criteria.executeRule(conditionField
							.getRecordValue(),null);
				}
				
				if (criteriaResult == null) { 
					showSubformDeleteTaskResult = null;
					continue;
				}
				if (criteriaResult) { 
					showSubformDeleteTaskResult = criteriaResult;
				}
			}
			if (showSubformDeleteTaskResult != null) {
				setShowSubformDeleteTaskResult(showSubformDeleteTaskResult);
			}
			
			index = 0;
			size = hideSubformDeleteTasksCriteria.size();
			while (index < size) {
				TaskCriteria criteria = hideSubformDeleteTasksCriteria.get(index++);
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				criteriaResult = false;
				if(hideSubformDeleteTaskResult == null)
				{
					hideSubformDeleteTaskResult = false;
				}
				
				if(criteria.isAllRecordTask())
				{
					hideSubformDeleteTaskResult = true;
					applyAllRecordsRuleTask(form, taskField, HIDE_SUBFORM_DELETE_ENTRY, null, isButtonTaskExecution,null);
					removeHideSubformDeleteTaskCriteria(criteria);
					break;
				}
				
				for(String fieldLinkName : criteria.getConditonFieldLinkName())
				{
					if(fieldLinkName.contains("."))
					{
						String[] fieldLinkNames = fieldLinkName.split("\\.");
						ZCField field = form.getField(fieldLinkNames[0]);
						ZCRule fieldRule = field.getFieldRule();
						fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
					}
					conditionField = form.getField(fieldLinkName.split("\\.")[0]);
					criteriaResult = criteria.executeRule(conditionField
							.getRecordValue(),null);
				}
				
				if (criteriaResult == null) { 
					hideSubformDeleteTaskResult = null;
					continue;
				}
				if (criteriaResult) { 
					hideSubformDeleteTaskResult = criteriaResult;
				}
			}
			if (hideSubformDeleteTaskResult != null) {
				setHideSubformDeleteTaskResult(hideSubformDeleteTaskResult);
			}
			
			index = 0;
			size = setValueTasksCriteria.size();
			// Set-value criteria are counted rather than just OR-ed: the stored outcome depends on
			// how many held.
			int satisfiedConditionsCount = 0;
			// Holds the value of the most recent satisfied criteria; it is used only when exactly
			// one held.
			String setValueTaskValue = "";
			while (index < size) {
				TaskCriteria criteria = setValueTasksCriteria.get(index++);
				if (!criteria.canExecuteNow(form)) {
					continue;
				}
				criteriaResult = false;
				if(setValueTaskResult == null)
				{
					setValueTaskResult = false;
				}
				HashMap<String,String> setValueHashMap = criteria.getSetValuesHashMap();
			
				if(criteria.isAllRecordTask())
				{
					// The value comes from the criteria's map, keyed by the target field's name,
					// or by subFieldLinkName for ADDRESS and NAME fields. All-record criteria do
					// not count toward satisfiedConditionsCount and leave setValueTaskResult at
					// false unless another criteria holds.
					applyAllRecordsRuleTask(form,taskField,SET_FIELD_VALUE,!taskField.getType().equals(ZCFieldType.ADDRESS)&&!taskField.getType().equals(ZCFieldType.NAME)?setValueHashMap.get(taskField.getFieldName()):setValueHashMap.get(getSubFieldLinkName()) , isButtonTaskExecution,null);
					removeSetValueCriteria(criteria);
					// the removed criteria's slot now holds the next one
					index--;
					// Shrinking the bound keeps the loop within the shortened list; unlike the
					// other lists there is no break, so every all-record criteria here fires and
					// is removed in one run.
					size--;
				}
				else
				{
					for(String fieldLinkName : criteria.getConditonFieldLinkName())
					{
						if(fieldLinkName.contains("."))
						{
							String[] fieldLinkNames = fieldLinkName.split("\\.");
							ZCField field = form.getField(fieldLinkNames[0]);
							ZCRule fieldRule = field.getFieldRule();
							fieldRule.setConditionFieldsSubFieldLinkName(fieldLinkNames[1]);
						}
						conditionField = form.getField(fieldLinkName.split("\\.")[0]);
						criteriaResult = criteria.executeRule(conditionField
								.getRecordValue(),null);
					}
					
					// Null and false outcomes are treated alike here; a null does not clear the
					// result as it does in the other lists.
					if(criteriaResult != null && criteriaResult)
					{
					    ++satisfiedConditionsCount;
						setValueTaskValue = !taskField.getType().equals(ZCFieldType.ADDRESS)&&!taskField.getType().equals(ZCFieldType.NAME)?setValueHashMap.get(taskField.getFieldName()):setValueHashMap.get(getSubFieldLinkName());
						setValueTaskResult = criteriaResult;
					}
				}
			}
			// Reset on every call, so the flag always describes the latest evaluation.
			setSatisfiedConditionMoreThanOne(false);
			// Two or more hits conflict, so the result is forced to false and the value blanked.
			// Example: criteria X sets "Red" and Y sets "Blue"; both hold, the count is 2, so the
			// stored value is empty and the result false. With zero hits the previously stored
			// value is kept.
			if(satisfiedConditionsCount > 1)
			{
			    setValueTaskResult = false;
				setSatisfiedConditionMoreThanOne(true);
				setValueForSetValueTask("");
			}
			else if(satisfiedConditionsCount == 1)
			{
				setValueForSetValueTask(setValueTaskValue);
			}
			if (setValueTaskResult != null) {
				setSetValueTaskResult(setValueTaskResult);
			}
	
			if (isButtonTaskExecution) {
				applyRuleActionsResult(form, null, isButtonTaskExecution,button);
			} else {
				applyRuleActionsResult(form, taskField, isButtonTaskExecution,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the stored outcomes into target state. Each show/hide, enable/disable and subform pair
	 * is resolved on its own, and a pair whose results are both null leaves that state untouched.
	 * Subform and set-value steps always act on taskField, even in button mode.
	 */
	private void applyRuleActionsResult(ZCForm form, ZCField taskField, boolean isButtonTaskExecution,ZCButton button) {
		Boolean showTaskResult = getShowTaskResult();
		Boolean hideTaskResult = getHideTaskResult();
		Boolean enableTaskResult = getEnableTaskResult();
		Boolean disableTaskResult = getDisableTaskResult();
		Boolean setValueTaskResult = getSetValueTaskResult();
		Boolean showSubformAddTaskResult = getShowSubformAddTaskResult();
		Boolean hideSubformAddTaskResult = getHideSubformAddTaskResult();
		Boolean showSubformDeleteTaskResult = getShowSubformDeleteTaskResult();
		Boolean hideSubformDeleteTaskResult = getHideSubformDeleteTaskResult();

		// Marks the target for rebuild before any change, even when no stored outcome ends up
		// altering it.
		if(isButtonTaskExecution){
			button.setReBuildRequired(true);
		}
		else{
			taskField.setRebuildRequired(true);
		}
		
		// With both results known, equal results mean visible; otherwise the hide branch runs last
		// and decides, so the target ends hidden only for show=false and hide=true. Example:
		// show=true, hide=false sets visible twice; show=false, hide=true sets hidden twice.
		if ((showTaskResult != null) && (hideTaskResult != null)) {
			if ((showTaskResult && hideTaskResult)
					|| !showTaskResult && !hideTaskResult) {
				if (isButtonTaskExecution) {
					button.setHidden(false);
				} else {
					taskField.setHidden(false);
				}
			} else {
				if (showTaskResult) {
					if (isButtonTaskExecution) {
						button.setHidden(false);
					} else {
						taskField.setHidden(false);
					}

				} else {
					if (isButtonTaskExecution) {
						button.setHidden(true);
					} else {
						taskField.setHidden(true);
					}
				}
				if (hideTaskResult) {
					if (isButtonTaskExecution) {
						button.setHidden(true);
					} else {
						taskField.setHidden(true);
					}
				} else {
					if (isButtonTaskExecution) {
						button.setHidden(false);
					} else {
						taskField.setHidden(false);
					}
				}
			}
		} else if (showTaskResult != null) {
			// Only show known: the target is hidden exactly when show is false.
			if (showTaskResult) {
				if (isButtonTaskExecution) {
					button.setHidden(false);
				} else {
					taskField.setHidden(false);
				}
			} else {
				if (isButtonTaskExecution) {
					button.setHidden(true);
				} else {
					taskField.setHidden(true);
				}
			}
		} else if (hideTaskResult != null) {
			// Only hide known: hidden simply follows the hide result.
			if (hideTaskResult) {
				if (isButtonTaskExecution) {
					button.setHidden(true);
				} else {
					taskField.setHidden(true);
				}
			} else {
				if (isButtonTaskExecution) {
					button.setHidden(false);
				} else {
					taskField.setHidden(false);
				}
			}
		}
		// Resolved like show and hide: with both known, disabled only for enable=false and
		// disable=true; with one side known, disabled is the negation of enable or equals disable.
		if ((enableTaskResult != null) && (disableTaskResult != null)) {
			if ((enableTaskResult && disableTaskResult)
					|| !enableTaskResult && !disableTaskResult) {
				if(isButtonTaskExecution){
					button.setDisabled(false);
				}
				else{
					taskField.setDisabled(false);
				}
			} else {
				if (enableTaskResult) {
					if(isButtonTaskExecution){
						button.setDisabled(false);
					}
					else{
						taskField.setDisabled(false);
					}
				} else {
					if(isButtonTaskExecution){
						button.setDisabled(true);
					}
					else{
						taskField.setDisabled(true);
					}
					
				}
				if (disableTaskResult) {
					if(isButtonTaskExecution){
						button.setDisabled(true);
					}
					else{
						taskField.setDisabled(true);
					}
					
				} else {
					if(isButtonTaskExecution){
						button.setDisabled(false);
					}
					else{
						taskField.setDisabled(false);
					}
				}
			}
		} else if (enableTaskResult != null) {
			if (enableTaskResult) {
				if(isButtonTaskExecution){
					button.setDisabled(false);
				}
				else{
					taskField.setDisabled(false);
				}
				
			} else {
				if(isButtonTaskExecution){
					button.setDisabled(true);
				}
				else{
					taskField.setDisabled(true);
				}
			}
		} else if (disableTaskResult != null) {
			if (disableTaskResult) {
				if(isButtonTaskExecution){
					button.setDisabled(true);
				}
				else{
					taskField.setDisabled(true);
				}
			} else {
				if(isButtonTaskExecution){
					button.setDisabled(false);
				}
				else{
					taskField.setDisabled(false);
				}
			}
		}
		// Subform add-entry visibility on taskField uses the same rule: hidden only for show=false
		// and hide=true when both exist.
		if ((showSubformAddTaskResult != null)
				&& (hideSubformAddTaskResult != null)) {
			if ((showSubformAddTaskResult && hideSubformAddTaskResult)
					|| !showSubformAddTaskResult && !hideSubformAddTaskResult) {
				taskField.setSubformAddEntryHidden(false);
			} else {
				if (showSubformAddTaskResult) {
					taskField.setSubformAddEntryHidden(false);
				} else {
					taskField.setSubformAddEntryHidden(true);
				}
				if (hideSubformAddTaskResult) {
					taskField.setSubformAddEntryHidden(true);
				} else {
					taskField.setSubformAddEntryHidden(false);
				}
			}
		} else if (showSubformAddTaskResult != null) {
			if (showSubformAddTaskResult) {
				taskField.setSubformAddEntryHidden(false);
			} else {
				taskField.setSubformAddEntryHidden(true);
			}
		} else if (hideSubformAddTaskResult != null) {
			if (hideSubformAddTaskResult) {
				taskField.setSubformAddEntryHidden(true);
			} else {
				taskField.setSubformAddEntryHidden(false);
			}
		}
		
		// Subform delete-entry visibility on taskField, resolved exactly like add-entry above.
		if ((showSubformDeleteTaskResult != null)
				&& (hideSubformDeleteTaskResult != null)) {
			if ((showSubformDeleteTaskResult && hideSubformDeleteTaskResult)
					|| !showSubformDeleteTaskResult && !hideSubformDeleteTaskResult) {
				taskField.setSubformDeleteEntryHidden(false);
			} else {
				if (showSubformDeleteTaskResult) {
					taskField.setSubformDeleteEntryHidden(false);
				} else {
					taskField.setSubformDeleteEntryHidden(true);
				}
				if (hideSubformDeleteTaskResult) {
					taskField.setSubformDeleteEntryHidden(true);
				} else {
					taskField.setSubformDeleteEntryHidden(false);
				}
			}
		} else if (showSubformDeleteTaskResult != null) {
			if (showSubformDeleteTaskResult) {
				taskField.setSubformDeleteEntryHidden(false);
			} else {
				taskField.setSubformDeleteEntryHidden(true);
			}
		} else if (hideSubformDeleteTaskResult != null) {
			if (hideSubformDeleteTaskResult) {
				taskField.setSubformDeleteEntryHidden(true);
			} else {
				taskField.setSubformDeleteEntryHidden(false);
			}
		}
		
		// Skipped when the set-value list is empty, which also happens once all its all-record
		// criteria have been removed.
		if(getSetValueCriteriaList().size()>0)
		{
			ZCFieldType type = taskField.getType();
			ZCRecordValue feildRecordValue = taskField.getRecordValue();
			// The previous record value keeps what the set value replaced, so a later false
			// outcome can restore it.
			ZCRecordValue oldRecoredValue = taskField.getPreviousRecordValue();
			// Nothing is written until some run has stored a set-value outcome.
			if(setValueTaskResult != null)
			{
				// The stored value is matched against the keys of the field's available choices;
				// every write, including restore and clear, happens inside that match, so nothing
				// changes when no key equals the stored value.
				if(ZCFieldType.isChoiceField(type))
				{
					List<ZCChoice> choicesList = feildRecordValue.getChoices();
					int size = choicesList.size();
					int index = 0;
					while (index < size) {
						ZCChoice zcChoice = choicesList.get(index++);
						if(getValueForSetValueTask().equals(zcChoice.getKey()))
						{
							// True saves the current choice as previous and selects the matched
							// one; false restores the saved choice, or clears it after a multiple
							// match.
							if(ZCFieldType.isSingleChoiceField(type))
							{	if(setValueTaskResult)
								{
								oldRecoredValue.setChoiceValue(feildRecordValue.getChoiceValue());
								feildRecordValue.setChoiceValue(zcChoice);
								}
								else
								{
									if(!isSatisfiedConditionMoreThanOne())
									{
										feildRecordValue.setChoiceValue(oldRecoredValue.getChoiceValue());
									}
									else
									{
										feildRecordValue.setChoiceValue(null);
									}
									
								}
								break;
							}
							else if(ZCFieldType.isMultiChoiceField(type))
							{ 
								// The selection becomes exactly the one matched choice, replacing
								// any existing selections.
								List<ZCChoice> choices = new ArrayList<ZCChoice>();
								choices.add(zcChoice);
								if(setValueTaskResult)
								{
									oldRecoredValue.setChoiceValues(feildRecordValue.getChoiceValues());
									feildRecordValue.setChoiceValues(choices);
								}else
								{
									if(!isSatisfiedConditionMoreThanOne())
									{
									feildRecordValue.setChoiceValues(oldRecoredValue.getChoiceValues());
									}
									else
									{
										feildRecordValue.setChoiceValues(new ArrayList<ZCChoice>());
									}
								}
								break;
							}
						}
					}
				}
				else{
					
					// Only the part whose label name equals subFieldLinkName changes; with no
					// matching label nothing is written.
					if(type.equals(ZCFieldType.NAME))
					{
						String subFieldName = getSubFieldLinkName();
						String setValueSubFieldContent = getValueForSetValueTask();
						if(setValueTaskResult)
						{
							if((taskField.getFirstNameLabelName()).equals(subFieldName))
							{
								oldRecoredValue.setFirstNameValue(feildRecordValue.getFirstNameValue());
								feildRecordValue.setFirstNameValue(setValueSubFieldContent);
							}
							else if((taskField.getLastNameLabelName()).equals(subFieldName))
							{
								oldRecoredValue.setLastNameValue(feildRecordValue.getLastNameValue());
								feildRecordValue.setLastNameValue(setValueSubFieldContent);
							}
							else if((taskField.getSuffixLabelName()).equals(subFieldName))
							{
								oldRecoredValue.setSuffixValue(feildRecordValue.getSuffixValue());
								feildRecordValue.setSuffixValue(setValueSubFieldContent);
							}
						}
						else
						{
							// False outcome: restore the saved part, or blank it when several
							// criteria held at once.
							if(!isSatisfiedConditionMoreThanOne())
							{
								if((taskField.getFirstNameLabelName()).equals(subFieldName))
								{
									feildRecordValue.setFirstNameValue(oldRecoredValue.getFirstNameValue());
								}
								else if((taskField.getLastNameLabelName()).equals(subFieldName))
								{
									feildRecordValue.setLastNameValue(oldRecoredValue.getLastNameValue());
								}
								else if((taskField.getSuffixLabelName()).equals(subFieldName))
								{
									feildRecordValue.setSuffixValue(oldRecoredValue.getSuffixValue());
								}
							}
							else
							{
								if((taskField.getFirstNameLabelName()).equals(subFieldName))
								{
									feildRecordValue.setFirstNameValue("");
								}
								else if((taskField.getLastNameLabelName()).equals(subFieldName))
								{
									feildRecordValue.setLastNameValue("");
								}
								else if((taskField.getSuffixLabelName()).equals(subFieldName))
								{
									feildRecordValue.setSuffixValue("");
								}
							}
							
						}
					}
					else if(type.equals(ZCFieldType.ADDRESS)){
					
						String subFieldName = getSubFieldLinkName();
						String setValueSubFieldContent = getValueForSetValueTask();
						if(setValueTaskResult)
						{
							if((taskField.getAddressLine1LabelName()).equals(subFieldName))
							{
								oldRecoredValue.setAddressLine1Value(feildRecordValue.getAddressLine1Value());
								feildRecordValue.setAddressLine1Value(setValueSubFieldContent);
							}
							else if((taskField.getAddressLine2LabelName()).equals(subFieldName))
							{
								oldRecoredValue.setAddressLine2Value(feildRecordValue.getAddressLine2Value());
								feildRecordValue.setAddressLine2Value(setValueSubFieldContent);
							}
							else if((taskField.getDistrictCityLabelName()).equals(subFieldName))
							{
								oldRecoredValue.setDistrictCityValue(feildRecordValue.getDistrictCityValue());
								feildRecordValue.setDistrictCityValue(setValueSubFieldContent);
							}
							else if((taskField.getStateProvinceLabelName()).equals(subFieldName))
							{
								oldRecoredValue.setStateProvinceValue(feildRecordValue.getStateProvinceValue());
								feildRecordValue.setStateProvinceValue(setValueSubFieldContent);
							}
							else if((taskField.getPostalCodeLabelName()).equals(subFieldName))
							{
								oldRecoredValue.setPostalCodeValue(feildRecordValue.getPostalCodeValue());
								feildRecordValue.setPostalCodeValue(setValueSubFieldContent);
							}
						}
						else
						{
							if(!isSatisfiedConditionMoreThanOne())
							{
								if((taskField.getAddressLine1LabelName()).equals(subFieldName))
								{
									feildRecordValue.setAddressLine1Value(oldRecoredValue.getAddressLine1Value());
								}
								else if((taskField.getAddressLine2LabelName()).equals(subFieldName))
								{
									feildRecordValue.setAddressLine2Value(oldRecoredValue.getAddressLine2Value());
								}
								else if((taskField.getDistrictCityLabelName()).equals(subFieldName))
								{
									feildRecordValue.setDistrictCityValue(oldRecoredValue.getDistrictCityValue());
								}
								else if((taskField.getStateProvinceLabelName()).equals(subFieldName))
								{
									feildRecordValue.setStateProvinceValue(oldRecoredValue.getStateProvinceValue());
								}
								else if((taskField.getPostalCodeLabelName()).equals(subFieldName))
								{
									feildRecordValue.setPostalCodeValue(oldRecoredValue.getPostalCodeValue());
								}
							}
							else
							{
								if((taskField.getAddressLine1LabelName()).equals(subFieldName))
								{
									feildRecordValue.setAddressLine1Value("");
								}
								else if((taskField.getAddressLine2LabelName()).equals(subFieldName))
								{
									feildRecordValue.setAddressLine2Value("");
								}
								else if((taskField.getDistrictCityLabelName()).equals(subFieldName))
								{
									feildRecordValue.setDistrictCityValue("");
								}
								else if((taskField.getStateProvinceLabelName()).equals(subFieldName))
								{
									feildRecordValue.setStateProvinceValue("");
								}
								else if((taskField.getPostalCodeLabelName()).equals(subFieldName))
								{
									feildRecordValue.setPostalCodeValue("");
								}
							}
						}
					
					}else
					{
						// The old value is saved only when the current value differs from the new
						// one, so repeated true runs do not overwrite the saved value with the set
						// value. Example: field holds "A", rule sets "B": the first true run saves
						// "A" and writes "B"; a second true run sees "B" and keeps "A"; a false
						// run then restores "A".
						if(setValueTaskResult)
						{
							if ((feildRecordValue.getValue() != null)
									&& (feildRecordValue.getValue()
											.equals(getValueForSetValueTask()))) {
							} else {
								oldRecoredValue.setValue(feildRecordValue
										.getValue());
							}
							feildRecordValue.setValue(getValueForSetValueTask());
						}
						else
						{
							if(!isSatisfiedConditionMoreThanOne())
							{
								feildRecordValue.setValue(oldRecoredValue.getValue());
							}
							else
							{
							feildRecordValue.setValue("");
							}
						}
					
					} 
				}
			}
		}
	}
	
	/**
	 * Applies one action code immediately for an all-record criteria, without reading any stored
	 * outcome. Show, hide, enable and disable go to the button in button mode, otherwise to
	 * taskField; subform and set-value codes always use taskField. Codes without a case are
	 * ignored, and exceptions are printed and swallowed.
	 */
	private void applyAllRecordsRuleTask(ZCForm form, ZCField taskField, int taskType,String setValue, boolean isButtonTask,ZCButton button)
	{
		try
		{
		switch(taskType){
		case SHOW_FIELDS :
			if(isButtonTask)
			{
				button.setHidden(false);
			}
			else
			{
				taskField.setHidden(false);
			}
			break;
		case HIDE_FIELDS:
			if(isButtonTask)
			{
				button.setHidden(true);
			}
			else
			{
				taskField.setHidden(true);
			}
			break;
		case DISABLE_FIELDS :
			if(isButtonTask)
			{
				button.setDisabled(true);
			}
			else
			{
				taskField.setDisabled(true);
			}
			break;
		case ENABLE_FIELDS :
			if(isButtonTask)
			{
				button.setDisabled(false);
			}
			else
			{
				taskField.setDisabled(false);
			}
			break;
		case SHOW_SUBFORM_ADD_ENTRY :
			taskField.setSubformAddEntryHidden(false);
			break;
		case HIDE_SUBFROM_ADD_ENTRY:
			taskField.setSubformAddEntryHidden(true);
			break;
		case SHOW_SUBFORM_DELETE_ENTRY :
			taskField.setSubformDeleteEntryHidden(false);
			break;
		case HIDE_SUBFORM_DELETE_ENTRY:
			taskField.setSubformDeleteEntryHidden(true);
			break;
		// Writes directly without storing anything in the previous record value, so a later false
		// outcome restores whatever was saved before, not the value this replaced.
		case SET_FIELD_VALUE :
			ZCFieldType type = taskField.getType();
			ZCRecordValue feildRecordValue = taskField.getRecordValue();
			taskField.getPreviousRecordValue();
			// The choice whose key equals setValue is selected, replacing a multi-choice selection
			// with that one entry; if no key matches, the field is left as it was.
			if(ZCFieldType.isChoiceField(type))
			{
				List<ZCChoice> choicesList = feildRecordValue.getChoices();
				int size = choicesList.size();
				int index = 0;
				while (index < size) {
					ZCChoice zcChoice = choicesList.get(index++);
					if(setValue.equals(zcChoice.getKey()))
					{
						if(ZCFieldType.isSingleChoiceField(type))
						{
							feildRecordValue.setChoiceValue(zcChoice);
							break;
						}
						else if(ZCFieldType.isMultiChoiceField(type))
						{ 
							List<ZCChoice> choices = new ArrayList<ZCChoice>();
							choices.add(zcChoice);
							feildRecordValue.setChoiceValues(choices);
							break;
						}
					}
				}
			}
			else{
				// Every non-choice type, NAME and ADDRESS included, receives the value through
				// setValue rather than per sub-part.
				feildRecordValue.setValue(setValue);
			}
			break;
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String getConditionFieldsSubFieldLinkName(){
		return conditionFieldsSubFieldLinkName;
	}
	
	/**
	 * Called on a field's rule by another rule's evaluation when a condition names "field.sub";
	 * the last such call wins.
	 */
	public void setConditionFieldsSubFieldLinkName(String conditionFieldsSubFieldLinkName){
		this.conditionFieldsSubFieldLinkName = conditionFieldsSubFieldLinkName;
	}
}
