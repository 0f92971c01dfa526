/*
 * Dialog that calls an optional listener each time it starts, right after the platform's onStart,
 * and passes itself to that listener. With no listener set it behaves like a plain Dialog.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CustomDialog extends Dialog {

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(onDialogStartListener != null){
            // Runs after super.onStart, so the dialog has finished its own start work before the
            // listener is called.
            onDialogStartListener.onDialogStart(this);
        }
    }

    public void setOnDialogStartListener(OnDialogStartListener onDialogStartListener){
        this.onDialogStartListener = onDialogStartListener;
    }

    /**
     * Null until a listener is set; each later call replaces the previous listener.
     */
    private OnDialogStartListener onDialogStartListener;

    public interface OnDialogStartListener{
        void onDialogStart(Dialog dialog);
    }
}
