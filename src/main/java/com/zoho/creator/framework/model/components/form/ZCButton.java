package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * A button of a form: submit, update, reset, cancel, or a button of a stateless form that runs
 * its own action. Rules hide and disable buttons like fields.
 */
public class ZCButton {

	private String name = null;
	private String linkName = null;
	private ZCButtonType buttonType = null;
	private ZCForm form = null;
	private ZCRule buttonRule = null;
	private boolean isHidden = false;
	private boolean isDisabled = false;
	private boolean isReBuildRequired = false;

	public ZCButton(String name, String linkName, ZCButtonType buttonType) {
		this.name = name;
		this.linkName = linkName;
		this.buttonType = buttonType;
	}

	public String getName() {
		return name;
	}

	public String getLinkName() {
		return linkName;
	}

	public ZCButtonType getButtonType() {
		return buttonType;
	}

	public ZCForm getForm() {
		return form;
	}

	void setForm(ZCForm form) {
		this.form = form;
	}

	public ZCRule getButtonRule() {
		return buttonRule;
	}

	public void setButtonRule(ZCRule buttonRule) {
		this.buttonRule = buttonRule;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean isDisabled() {
		return isDisabled;
	}

	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	/**
	 * A hidden or disabled button takes no clicks.
	 */
	public boolean isButtonClickDisabled() {
		return isHidden || isDisabled;
	}

	public boolean isReBuildRequired() {
		return isReBuildRequired;
	}

	public void setReBuildRequired(boolean isReBuildRequired) {
		this.isReBuildRequired = isReBuildRequired;
	}

	/**
	 * Sends the form's values to the server for this button: a submit adds the record, an update
	 * saves the edited record(s), a button of a stateless form runs its action.
	 */
	public ZCActionResult click(boolean isSync) throws ZCException {
		return ZOHOCreator.submitForm(form, this, isSync);
	}
}
