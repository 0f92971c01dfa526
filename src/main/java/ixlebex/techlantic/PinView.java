/*
 * Text view for one passcode position that shows either a bullet or a digit.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PinView extends TextView {

    int digit ;
    boolean isBullet ;
    String  passcodeBullet = "\u2022";
    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor starts with a bullet; the other two keep whatever text they are
        // given.
        this.setText(passcodeBullet);
    }
    /**
     * Shows the digit but leaves isBullet as it was; nothing in this class sets it back to false.
     */
    public void setDigit(int digit){
        this.digit = digit;
        this.setText(Integer.toString(digit));
    }
    public void setDigitAsBullet(){
        this.setText(passcodeBullet);
        isBullet = true;
    }
    public boolean isBullet(){
        return isBullet;
    }
}
