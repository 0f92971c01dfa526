/*
 * Wraps a print document adapter, passing layout and write work unchanged to the delegate, and
 * reports the print lifecycle to an optional PrintCallback. onStart and onFinish call the delegate
 * first and then the matching callback method. The callback therefore sees start only after the
 * delegate has begun, and finish only after the delegate has cleaned up. With a null callback the
 * wrapper simply passes everything through.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import com.zoho.android.library.print.PrintCallback;

public class WebviewPrintDocumentAdapterWrapper extends PrintDocumentAdapter{

    private final PrintDocumentAdapter documentAdapter;
    /**
     * May be null; both lifecycle methods check for that before calling it.
     */
    private PrintCallback printCallback;

    public WebviewPrintDocumentAdapterWrapper(PrintDocumentAdapter delegate, PrintCallback printCallback){
        this.documentAdapter = delegate;
        this.printCallback = printCallback;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        this.documentAdapter.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, metadata);
    }

    @Override
    public void onWrite(
            PageRange[] pages,
            ParcelFileDescriptor destination,
            CancellationSignal cancellationSignal,
            WriteResultCallback callback) {
        this.documentAdapter.onWrite(pages, destination, cancellationSignal, callback);
    }

    @Override
    public void onFinish() {
        this.documentAdapter.onFinish();
        if (printCallback != null) {
            printCallback.onPrintFinish();
        }
    }

    @Override
    public void onStart() {
        this.documentAdapter.onStart();
        if (printCallback != null) {
            printCallback.onPrintStart();
        }
    }
}
