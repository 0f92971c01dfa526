/*
 * Edit text with a getString helper that returns its current content as a plain String.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.widget.EditText;

public class ZCEditText extends EditText {

	public ZCEditText(Context context) {
		super(context);
	}

	public String getString() {
        return getText().toString();
    }
}
