/*
 * A TimePicker that restyles its hour, minute and AM/PM number pickers with a theme color and a
 * typeface from MobileUtil, only on API levels below 21. The styling runs from each constructor
 * right after the superclass has built its child views. The pickers are found by resolving the
 * platform's own id names through Resources.getSystem(). Any exception during lookup or styling is
 * printed and ignored, which leaves the default look.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker {
    private Context context = null;

    public CustomTimePicker(Context context) {
        super(context);
        initialize (context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize (context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize (context);
    }

    private void initialize (Context context){
        this.context = context;
        // Runs after super, so the child pickers already exist when they are looked up.
        customizePicker();
    }

    private void customizePicker(){
        if(this.context==null)
            return;

        // Resolves an Activity from the context directly or from one ContextWrapper level;
        // otherwise activity stays null and is passed on as is.
        Activity activity = null;
        if(this.context instanceof Activity){
            activity = (Activity) this.context;
        }else if(this.context instanceof ContextWrapper
                && ((ContextWrapper)this.context).getBaseContext() instanceof Activity){
            // Uses the wrapper's base context when it is an Activity; any other base leaves
            // activity null.
            activity = (Activity) ((ContextWrapper)this.context).getBaseContext();
        }

        int _color = MobileUtil.getThemeColor(activity);
        String _id = "id";
        String _android = "android";
        String _hour = "hour";
        String _minute = "minute";
        String _amPm = "amPm";
        // System resources are used because the picker ids are framework ids, not app ids.
        Resources system = Resources.getSystem();
        int hourNumberPickerId = 0;
        int minuteNumberPickerId = 0;
        int amPmNumberPickerId = 0;
        try {
            // On API 21 and later nothing is styled, and the pickers keep their defaults.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                Typeface tf = MobileUtil.getTypefaceManager().getTypeface(activity, ProximaNovaTextStyle.NORMAL);
                // getIdentifier returns 0 when the name is not found.
                hourNumberPickerId = system.getIdentifier(_hour, _id, _android);
                NumberPicker hourNumberPicker = (NumberPicker) findViewById(hourNumberPickerId);
                MobileUtil.customizeNumberPicker(hourNumberPicker, _color,  tf);

                minuteNumberPickerId = system.getIdentifier(_minute, _id, _android);
                NumberPicker minuteNumberPicker = (NumberPicker) findViewById(minuteNumberPickerId);
                MobileUtil.customizeNumberPicker(minuteNumberPicker, _color, tf);

                amPmNumberPickerId = system.getIdentifier(_amPm, _id, _android);
                NumberPicker amPmNumberPicker = (NumberPicker) findViewById(amPmNumberPickerId);
                MobileUtil.customizeNumberPicker(amPmNumberPicker, _color, tf);


            }
        } catch (Exception e) {
            // Any failure is only printed, so construction goes on with whatever styling was
            // already applied.
            e.printStackTrace();
        }
    }

}
