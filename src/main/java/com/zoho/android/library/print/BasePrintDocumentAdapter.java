/*
 * Renders a measured ViewGroup into a PDF for the Android print framework, scaling it to fit the
 * page width and splitting its rows across pages. onLayout builds a PrintedPdfDocument, derives
 * page size, scale factor and centring margin, then counts pages through getTotalpages, which
 * refills the shared rowList. onWrite walks rowList page by page and carries a partly printed tall
 * row over through remainingHeight. onLayout must run before onWrite. Subclasses supply rows by
 * overriding getRowsList and can draw extra content through the pre- and post-row hooks.
 */
package com.zoho.android.library.print;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.android.zmlpagebuilder.util.ZMLUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base Print Document Adapter for Print
 *
 * <p>
 *
 * This class handles half printed rows. It supports multiple pages printing and scales the content into page.
 *
 * </p>
 *
 *
 */
public class BasePrintDocumentAdapter extends PrintDocumentAdapter {
    /**
     * Set by onLayout and used as the loop bound in onWrite.
     */
    private int totalpages = 1;
    /**
     * Canvas units from whole inches of media size times a truncated device-scale factor.
     */
    private int pageHeight;
    private int pageWidth;
    private PrintedPdfDocument mPdfDocument;
    private Context mContext;
    private ViewGroup rootView;
    /**
     * Scale applied to the root view, clamped to 1 so content is only ever shrunk.
     */
    private float printWidthRatio = 1f;
    private float pageMargin = 0.1f;
    /**
     * Horizontal offset that centres the scaled content; onWrite also uses it as the top offset.
     */
    private int leftMargin = 0;
    /**
     * Rows to lay out, rebuilt by each getTotalpages call and then read by onWrite.
     */
    private List<View> rowList = new ArrayList<>();
    private String printJobName = "Print";
    private PrintCallback mPrintCallback;

    /**
     *  Constructs BasePrintDocumentAdapter with context and rootview. If rootView is null it will throw IllegalArgumentException.
     *
     * @param context The Context of the application.
     * @param rootView The RootView added to printDocumentAdapter.
     */
    public BasePrintDocumentAdapter(@NonNull Context context, @NonNull ViewGroup rootView) {
        mContext = context;
        if (rootView == null) {
            throw new IllegalArgumentException("RootView cannot be null for print job ");
        }
        this.rootView = rootView;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle metadata) {
        // Create a new PdfDocument with the requested page attributes
        if (mPdfDocument != null) {
            // Re-layout replaces the document, so the previous one is released first.
            mPdfDocument.close();
        }
        mPdfDocument = new PrintedPdfDocument(mContext, newAttributes);

        // Integer division drops fractional inches: for 11000 mils and device scale 2, this gives
        // 11 * 64 = 704.
        pageHeight =
                newAttributes.getMediaSize().getHeightMils() / 1000 * (int) (ZMLUtil.getDeviceScale() * 32);
        pageWidth =
                newAttributes.getMediaSize().getWidthMils() / 1000 * (int) (ZMLUtil.getDeviceScale() * 32);

        // Requires rootView to be measured already. Example: pageWidth 544, margin 0.1, root width
        // 1080 gives 489.6 / 1080, about 0.453.
        printWidthRatio = (pageWidth - pageMargin * pageWidth) / (float) rootView.getMeasuredWidth();

        if (printWidthRatio > 1) {
            printWidthRatio = 1f;
        }

        // With the numbers above, (int)(544 - 489.6) = 54, then 54 / 2 = 27.
        leftMargin = (int) (pageWidth - rootView.getMeasuredWidth() * printWidthRatio) / 2 ;

        // Respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // Compute the expected number of printed pages
        totalpages = getTotalpages();


        if (totalpages > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder(getPrintJobName())
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count is zero.");
        }
    }


    /**
     * Gets the height of usable area of page.
     *
     * @return height of usable area of page.
     */
    public int getPageHeightWithoutMargin() {
        // Removes the top and bottom offsets, using leftMargin for both; for example 704 - 2 * 27
        // = 650.
        return pageHeight - 2 * leftMargin;
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {

        // No layout has produced a document yet.
        if (mPdfDocument == null) {
            callback.onWriteCancelled();
            return;
        }

        // Respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            // Dropping the document makes a later onLayout start from a new one.
            mPdfDocument.close();
            mPdfDocument = null;
            callback.onWriteCancelled();
            return;
        }

        // Index of the next row to draw; it carries over from page to page.
        int viewpanelVisible = 0;
        int usablepageHeight = getPageHeightWithoutMargin();

        // Unscaled height of the current row already printed on earlier pages.
        int remainingHeight = 0;

        // Every page is drawn, whatever ranges were requested.
        for (int page = 0; page < totalpages; page++) {
            PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, page).create();

            PdfDocument.Page pdfPage = mPdfDocument.startPage(newPage);

            Canvas canvas = pdfPage.getCanvas();

            canvas.save();

            canvas.translate(leftMargin, leftMargin);

            // Scaling about the origin keeps row coordinates in root-view units.
            canvas.scale(printWidthRatio, printWidthRatio, 0, 0);

            // Clip height is converted back to unscaled units, so 650 at ratio 0.5 allows 1300
            // view units.
            canvas.clipRect(0, 0, rootView.getMeasuredWidth(), usablepageHeight / printWidthRatio);

            int currentTop = 0;
            int currentVisibleHeight = 0;

            for (; viewpanelVisible < rowList.size(); ) {

                View viewpanel = rowList.get(viewpanelVisible);
                int rowPosition = viewpanelVisible;

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewpanel.getLayoutParams();


                int viewPanelHeight = viewpanel.getMeasuredHeight()
                        + layoutParams.topMargin
                        + layoutParams.bottomMargin;

                // Scaled height still to print for this row; for example height 2000, remaining
                // 1300, ratio 0.5 gives 350.
                int viewPanelVisibleTop = (int) ((remainingHeight > 0 ?
                        (float) viewPanelHeight - remainingHeight : viewPanelHeight) * printWidthRatio);

                int viewPanelVisibleBottomValue = currentVisibleHeight + viewPanelVisibleTop;

                // A row that would fit on a fresh page but not in the space left here is moved to
                // the next page.
                if (viewPanelVisibleBottomValue >= usablepageHeight && viewPanelVisibleTop <= usablepageHeight) {
                    break;
                }

                // Translations accumulate: each row is placed below the previous row's full
                // height, and a continued row is shifted up by its printed part so that the clip
                // shows the next slice.
                canvas.translate(layoutParams.leftMargin, remainingHeight > 0 ?
                        currentTop - remainingHeight + layoutParams.topMargin
                        : currentTop + layoutParams.topMargin);

                onPreDrawOfRow(viewpanel, viewpanelVisible, canvas);
                // The remainder is taller than a page, so only the slice that fits is drawn and
                // the row stays current for the next page.
                if (viewPanelVisibleTop > usablepageHeight) {
                    //the row is taller than the usable page height
                    remainingHeight += (usablepageHeight - currentVisibleHeight) / printWidthRatio;

                    viewpanel.draw(canvas);
                } else {
                    viewpanel.draw(canvas);

                    // The row is finished, so its full height becomes the step to the next row's
                    // top.
                    viewpanelVisible++;
                    currentTop = viewPanelHeight;

                    currentVisibleHeight = viewPanelVisibleBottomValue;
                    remainingHeight = 0;
                }
                onPostDrawOfRow(viewpanel, rowPosition, canvas);
                // Only the margins are undone; the vertical step stays so the next translate is
                // relative to this row's top.
                canvas.translate(-layoutParams.leftMargin, -layoutParams.topMargin);
                if (viewPanelVisibleTop > usablepageHeight) {
                    break;
                }
            }

            // Clears all accumulated translations before the next page starts.
            canvas.restore();

            mPdfDocument.finishPage(pdfPage);
        }

        // Write PDF document to file
        try {
            mPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        }

        PageRange[] writtenPages = computeWrittenPages(pages);
        // Signal the print framework the document is complete
        callback.onWriteFinished(writtenPages);
    }


    /**
     * Reports one range from 0 to the end of the last requested range, or to 1 when none are
     * given.
     */
    private PageRange[] computeWrittenPages(PageRange[] pages) {
        int startPage = 1;
        for (int index = 0; index < pages.length; index++) {
            PageRange pageRange = pages[index];
            startPage = pageRange.getEnd();
        }
        PageRange[] writtenPages = new PageRange[1];
        writtenPages[0] = new PageRange(0, startPage);
        return writtenPages;
    }

    /**
     * Simulates onWrite's packing in scaled units using the current printWidthRatio, starting from
     * one page.
     */
    public int getTotalpages() {
        getRowsList(rootView);

        int remainingHeight = 0;
        int totalPages = 1;

        for (int i = 0; i < rowList.size(); i++) {
            View view = rowList.get(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int viewHeight = (int) ((layoutParams.topMargin + layoutParams.bottomMargin
                    + view.getMeasuredHeight()) * printWidthRatio);
            int usablepageHeight = getPageHeightWithoutMargin();

            // With usable height 650 and rows of 300, the third row reaches 900, opens a second
            // page and leaves 300 on it.
            if ((remainingHeight + viewHeight) < usablepageHeight) {
                remainingHeight += viewHeight;
            } else {
                if (viewHeight < usablepageHeight) {
                    totalPages = totalPages + 1;
                } else {
                    // A tall row first fills the current page, then counts whole extra pages. For
                    // example, with 300 used and a row of 1500, the row overflows by 1150, which
                    // adds 1 + 1 pages and leaves 500.
                    if (remainingHeight > 0) {
                        totalPages = totalPages + 1 + (viewHeight - (usablepageHeight - remainingHeight)) / usablepageHeight;
                        viewHeight = (viewHeight - (usablepageHeight - remainingHeight)) % usablepageHeight;
                    } else {
                        totalPages = totalPages + (viewHeight / usablepageHeight);
                        viewHeight = viewHeight % usablepageHeight;
                    }
                }
                // The leftover height becomes the used space on the newest page.
                remainingHeight = viewHeight;
            }
        }

        return totalPages;
    }

    private void getRowsList(ViewGroup rootLayout) {
        if (rootLayout == null) {
            return;
        }
        rowList.clear();
        if (!getRowsList(rootLayout, rowList)) {
            // Without subclass rows, the whole root view is printed as a single row.
            rowList.add(rootLayout);
        }
    }

    /**
     * Subclasses add their rows to rowList and return true; returning false makes the root view
     * the only row.
     */
    protected boolean getRowsList(ViewGroup content, List<View> rowList) {
        return false;
    }

    public String getPrintJobName() {
        return printJobName;
    }

    public void setPrintJobName(String printJobName) {
        this.printJobName = printJobName;
    }

    /**
     * Called with the canvas translated and scaled to the row's top-left, before the row is drawn.
     */
    protected void onPreDrawOfRow(View view, int rowPosition, Canvas canvas) {

    }

    protected void onPostDrawOfRow(View view, int rowPosition, Canvas canvas) {
    }

    public void setPrintCallback(PrintCallback mPrintCallback) {
        this.mPrintCallback = mPrintCallback;
    }

    @Override
    public void onFinish() {
        // Releases the document and then notifies any registered callback.
        super.onFinish();
        if (mPdfDocument != null) {
            mPdfDocument.close();
            mPdfDocument = null;
        }
        if (mPrintCallback != null) {
            mPrintCallback.onPrintFinish();
        }
    }

    @Override
    public void onStart() {
        // Notifies any registered callback after the framework starts the print job.
        super.onStart();
        if (mPrintCallback != null) {
            mPrintCallback.onPrintStart();
        }
    }
}
