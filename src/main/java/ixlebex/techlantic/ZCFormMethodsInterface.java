/*
 * Callbacks a form screen implements so child views such as ZCButtonLayout can drive it: hiding
 * the keyboard, moving focus, recording and running button clicks, and tracking on-user-input
 * processing and field values.
 */
package ixlebex.techlantic;

import android.graphics.Bitmap;

import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;

import java.util.HashMap;
import java.util.List;

public interface ZCFormMethodsInterface {
    public void reBuildUI();
    public void keyboard();
    /**
     * ZCButtonLayout skips doButtonClick while this returns true.
     */
    public boolean isOnUserInputRunning();
    public void setOnUserInputRunning(boolean value);
    /**
     * ZCButtonLayout always passes true for checkForValidation.
     */
    public void doButtonClick(ZCButton zcButton, boolean checkForValidation);
    public void setZCButton(ZCButton zcButton);
    public void setTempChoices(List<ZCChoice> tempChoices);
    public void checkAndCallOnUserInput(ZCField zcField);
    public void setButtonClickDone(boolean present);
    public boolean isbuttonClickDone();
    public boolean isRemoveLayoutDone();
    public void requestFocusToDummyView();
    public void requestFocusToParent();
    public HashMap<String, Bitmap> getBitMapHashMap();
    public void setFieldValues();
}
