/*
 * Pairs a form field with a message string; both are set in the constructor and read through
 * getters.
 */
package ixlebex.techlantic;

import com.zoho.creator.framework.model.components.form.ZCField;

class MandatoryErrorFieldAndMessage {
    ZCField mandatoryErrorFeild;
    String mandatoryErrorMessage;

    MandatoryErrorFieldAndMessage(ZCField field, String value) {
        mandatoryErrorFeild = field;
        mandatoryErrorMessage = value;
    }

    public String getMandatoryErrorMessage() {
        return mandatoryErrorMessage;
    }

    public ZCField getMandatoryErrorFeild() {
        return mandatoryErrorFeild;
    }
}
