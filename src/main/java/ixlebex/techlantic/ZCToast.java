/*
 * Builds a toast whose view is a white, centred, padded text view on a rounded background sized
 * from the screen density. A static field remembers the toast last shown through show(boolean), so
 * show(true) can cancel it before showing a new one.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with the app's own text view. show(true) first cancels the toast shown before, so
 * repeated taps (for example a retry while offline) do not queue up the same message.
 */
public class ZCToast extends Toast {

    /**
     * Shared by every instance. Only show(boolean) reads or writes it, so a toast shown through
     * the plain show() is never recorded or cancelled here.
     */
    private static ZCToast lastShownToast;

    public ZCToast(Context context) {
        super(context);
    }

    public static ZCToast makeText(Context context, CharSequence text, int duration) {
        ZCToast toast = new ZCToast(context);
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        // Converts dp to pixels with the screen density and truncates. At density 2.0 this gives
        // 32 px of side padding and 20 px of top and bottom padding.
        int horizontalPadding = (int) (16 * density);
        int verticalPadding = (int) (10 * density);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6323232"));
        background.setCornerRadius(20 * density);
        textView.setBackground(background);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }

    public void show(boolean cancelPreviousToast) {
        // The check against this keeps a toast from cancelling itself when it is shown a second
        // time.
        if (cancelPreviousToast && lastShownToast != null && lastShownToast != this) {
            lastShownToast.cancel();
        }
        // Recorded even when cancelPreviousToast is false, so a later show(true) on another toast
        // still cancels this one.
        lastShownToast = this;
        show();
    }
}
