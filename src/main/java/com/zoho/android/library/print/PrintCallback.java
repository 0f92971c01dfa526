/*
 * Receives notifications when the adapter's print job starts and finishes.
 */
package com.zoho.android.library.print;

public interface PrintCallback {
    void onPrintFinish();

    void onPrintStart();
}
