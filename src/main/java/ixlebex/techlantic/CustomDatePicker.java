/*
 * DatePicker that finds its hosting Activity from the given context and, on versions before
 * Lollipop, restyles its day, month and year spinners with the app theme color and font. Every
 * constructor runs initialize, which records the context, resolves the Activity and then calls
 * customizePicker, unless the context is null.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.NumberPicker;

public class CustomDatePicker extends DatePicker {
    private Context context = null;
    /**
     * Stays null when no Activity is found in the context chain; customizePicker still passes it
     * on.
     */
    Activity activity = null;

    public CustomDatePicker(Context context) {
        super(context);
        initialize(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        // A null context skips all styling.
        if(context == null) {
            return;
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Walks the wrapped base contexts until an Activity is found; otherwise activity stays null.
            Context base = ((ContextWrapper) context).getBaseContext();
            while (base instanceof ContextWrapper && !(base instanceof Activity)) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            if (base instanceof Activity) {
                activity = (Activity) base;
            }
        }
        customizePicker();
    }

    private void customizePicker() {
        // Read before the version check, so it runs on every version.
        int themeColorInt = MobileUtil.getThemeColor(activity);

        Resources system = Resources.getSystem();
        int dayId = 0;
        int monthId = 0;
        int yearId = 0;
        try{
            // On Lollipop and later nothing is restyled.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Typeface typeface = MobileUtil.getTypefaceManager().getTypeface(activity, ProximaNovaTextStyle.NORMAL);
                // Looks up the framework's internal view ids by name so the three NumberPicker
                // children can be found; getIdentifier returns 0 when a name does not exist.
                dayId = system.getIdentifier("day", "id", "android");
                monthId = system.getIdentifier("month", "id", "android");
                yearId = system.getIdentifier("year", "id", "android");
                NumberPicker dayPicker = (NumberPicker) findViewById(dayId);
                NumberPicker monthPicker = (NumberPicker) findViewById(monthId);
                NumberPicker yearPicker = (NumberPicker) findViewById(yearId);
                MobileUtil.customizeNumberPicker(dayPicker, themeColorInt, typeface);
                MobileUtil.customizeNumberPicker(monthPicker, themeColorInt, typeface);
                MobileUtil.customizeNumberPicker(yearPicker, themeColorInt, typeface);
            }
        } catch (Exception exp) {
            // Any failure, such as a found view that is not a NumberPicker, ends the styling at
            // that point and is only printed.
            exp.printStackTrace();
        }
    }
}
