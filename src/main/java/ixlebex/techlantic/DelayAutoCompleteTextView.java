/*
 * Each filter request waits a fixed pause, and every new request restarts the wait, so only the
 * last text typed within the pause is filtered, on the main thread.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that filters only once typing has paused, so a location search (a geocoder
 * lookup per filter run) is not started for every key press.
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Calls the base class directly; calling this class's performFiltering would only
            // queue the message again.
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context) {
        super(context);
    }

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Removing the pending message restarts the wait; the new message carries the newest text
        // and key code.
        handler.removeMessages(MESSAGE_TEXT_CHANGED);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), DEFAULT_AUTOCOMPLETE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending filter is dropped once the view leaves its window.
        handler.removeMessages(MESSAGE_TEXT_CHANGED);
        super.onDetachedFromWindow();
    }
}
