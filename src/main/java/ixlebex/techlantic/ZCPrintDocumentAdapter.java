/*
 * Adapts app content to the Android print framework by writing it as a PDF. There are three modes.
 * In construct mode, onLayout waits one second, builds a print layout and passes the layout
 * callback on to ZCViewUtil. Otherwise, it counts pages from the children of a prepared
 * LinearLayout or from a WebView cut into letter-shaped slices. onWrite draws each requested page
 * into the PdfDocument that onLayout created, sized at 96 DPI. onFinish closes that document,
 * cancels the image download tasks, removes the temporary print view and notifies the
 * PrintCallback, so the setters must run before printing starts.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.android.library.print.PrintCallback;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ZCPrintDocumentAdapter extends PrintDocumentAdapter {
	
	// Page dimensions are in pixels
	// Width = ((Width in inches) x 96 (96 DPI))
	// Height= ((Height in inches) x 96 (96 DPI))
	
	
	Context context;
		
	/**
	 * Replaced on every onLayout and kept across onWrite calls until the next layout, a write
	 * cancel or onFinish closes it.
	 */
	public PdfDocument myPdfDocument;
	/**
	 * Both page sizes are 96-DPI pixels taken from the media size; they size each PDF page and the
	 * measure specs of each page view.
	 */
	private int pageHeight;
	private int pageWidth;
	/**
	 * Each child of this layout is drawn as exactly one page.
	 */
	private LinearLayout printingLayout;
	private ZCReport zcReport;
	private List<ZCRecord> selectedRecords;
	private ArrayList<MCSubformImageDownloaderTaskForPrint> subformImageTasks=null;
	public int totalpages=0;
	
	List<Bitmap> bitmapArray = new ArrayList<Bitmap>();
	List<Integer> bitmapHeightArray = new ArrayList<Integer>();
	private List<TableLayout> tableLayoutList;
	int bitmapWidth = 0;
	private View viewToBeFrontForPrint;

	private String printContent="";
	
	private boolean isWebView=false;
	private WebView mWebView=null;
	private boolean isConstructHere=false;
	private boolean isPageNumberShown=false;
	private String fileName="";
	/**
	 * Highest page index drawn into the current document; only onLayout resets it to -1.
	 */
	private int lastPrintedPagesCount=-1;
	private boolean isFromViewFragment=false;
	/**
	 * Holds the mode seen at the first layout, so onWrite can restore it after layout changes
	 * isConstructHere.
	 */
	private Boolean isConstructHereSetValue=null;
	//bydefault,it will be false
	private boolean isSameForPrintLayout=false;
	private PrintCallback printCallback;
	
	public ZCPrintDocumentAdapter(Context context) {
	    this.context = context;
	    
	}
	
	public ZCPrintDocumentAdapter(Context context, List<TableLayout> tableLayoutList){
	    this.context = context;
	    this.tableLayoutList = tableLayoutList;
	}
	
	public void setTasks(ArrayList<MCSubformImageDownloaderTaskForPrint> subformImageTasks)
	{
		this.subformImageTasks=subformImageTasks;
	}

	/**
	 * Estimates the WebView's page count as letter-size slices of its measured height; the slice
	 * height comes from the page width. Example: width 816 gives a slice height of 1056, so a height of
	 * 2500 gives 1 + 2 = 3 pages. A non-positive size yields one page, so layout never reports
	 * zero pages.
	 */
	private int computePagesForWebView(int height, int width) {
		if (height<=0||width<=0) {
			return 1;
		}
		double letterSizeHeight=getLetterSizeHeight(width);
		return 1 + (int) (height / letterSizeHeight);
	}

	@Override
	public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes, final CancellationSignal cancellationSignal, final PrintDocumentAdapter.LayoutResultCallback callback, final Bundle metadata) {
		// Stays null until the first onLayout; later layouts leave it alone even though
		// isConstructHere keeps changing.
		if (isConstructHereSetValue==null) {
			isConstructHereSetValue=isConstructHere;
		}
		// Counts are reset so that pages from an earlier layout neither count nor block writing
		// into the new document.
		totalpages = 0;
		lastPrintedPagesCount=-1;
		myPdfDocument = new PrintedPdfDocument(context, newAttributes);
		PrintAttributes.MediaSize pageSize = newAttributes.getMediaSize();
		// For US letter, 11000 mils gives 11 x 96 = 1056 pixels and 8500 mils gives 816.
		pageHeight = (int) (pageSize.getHeightMils() / 1000.0 * 96);
		pageWidth = (int) (pageSize.getWidthMils() / 1000.0 * 96);
		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		
		
		// In this branch the pages are built asynchronously. The callback is handed to
		// ZCViewUtil.getDataBlockListForPrint, so onLayoutFinished is not called here; without
		// a print layout, layout fails.
		if(isConstructHere)
		{
			// Dropping the list means onFinish has no tasks to cancel or clear for this print.
			if (subformImageTasks!=null) {
				subformImageTasks=null;
			}

			// The runnable is posted to the looper of the thread that called onLayout and runs one
			// second later.
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Cleared first, so the next onLayout counts the built pages rather than
					// scheduling another build.
					isConstructHere=false;
					ZCFragment listReportFragment=null;
					LinearLayout printLayout=null;
					// A ZCFragment in the fragment_place container gives the builder its fragment;
					// a ListReportFragment also marks the print as coming from a view fragment.
					if((context instanceof ZCActionBarActivity) && (((ZCActionBarActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ZCFragment))
					{
						listReportFragment=((ZCFragment)(((ZCActionBarActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment_place)));
						printLayout=new LinearLayout(context);
						if (listReportFragment instanceof ListReportFragment) {
							isFromViewFragment=true;
						}
					}
					else if (context instanceof ZCActionBarActivity) {
						printLayout=new LinearLayout(context);
					}
					if (viewToBeFrontForPrint!=null) {
						viewToBeFrontForPrint.bringToFront();
					}
					// A fallback used when the context did not supply a layout. The view is reused
					// as the print layout only when its tag holds the string "true"; the pages are
					// then built in the activity that shows it.
					if ((printLayout==null)&& viewToBeFrontForPrint!=null && viewToBeFrontForPrint.getTag(R.id.printLayoutForOpenUrl)!=null && Boolean.parseBoolean((String) viewToBeFrontForPrint.getTag(R.id.printLayoutForOpenUrl)) ) {
						printLayout =(LinearLayout) viewToBeFrontForPrint;
					}
					if (printLayout!=null) {
						printLayout.removeAllViews();
						printLayout.setVisibility(View.VISIBLE);
						// The builder gets this adapter, both attribute sets, the signal, the
						// callback and the metadata, and answering the layout callback is left to
						// it.
						ZCViewUtil.getDataBlockListForPrint(pageWidth, pageHeight, zcReport, (ZCActionBarActivity)printLayout.getContext(), listReportFragment, false, selectedRecords, printLayout, isPageNumberShown,ZCPrintDocumentAdapter.this,oldAttributes, newAttributes, cancellationSignal, callback, metadata);
					}else{
						callback.onLayoutFailed("No print layout available.");
					}
					
				}
			}, 1000);
		}
		else {
			if(isWebView){
				try{
					if (mWebView!=null) {
						// Zero specs are UNSPECIFIED in both directions, so the measured height is
						// the full content height and not the visible height.
						mWebView.measure(0,0);
						int pixelHeight = mWebView.getMeasuredHeight();
						totalpages = computePagesForWebView(pixelHeight,pageWidth);
					} 
					
				}
				catch(Exception e)
				{
					// Any measuring failure still prints a single page.
					totalpages=1;
					e.printStackTrace();
				}
			}else{
				if( printingLayout != null && printingLayout.getChildCount()>0){
					// Setting the flag here means a later layout, such as one after the user
					// changes the paper, rebuilds the pages.
					totalpages = printingLayout.getChildCount();
					isConstructHere=true;
				}
			}
			// A WebView that is null, or a layout with no children, leaves the count at zero and
			// fails the layout.
			if(totalpages>0){
					// Return print information to print framework
					PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo.Builder(getFileName()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(totalpages).build();
					// Content layout reflow complete
					callback.onLayoutFinished(printDocumentInfo, true);
			}else{
				callback.onLayoutFailed("Page count is zero.");
			}
		}
	}

	@Override
	public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final PrintDocumentAdapter.WriteResultCallback callback) {
		// Unboxes the mode recorded at the first layout.
		isConstructHere=isConstructHereSetValue;
		if(myPdfDocument!=null){
			for (int i = 0; i < totalpages; i++) {
				if (pageInRange(pageRanges, i)) {
					lastPrintedPagesCount=i;
					// Page info uses the same 96-DPI size, so content laid out for pageWidth x
					// pageHeight fills the page.
					PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,pageHeight, i).create();
					PdfDocument.Page page = myPdfDocument.startPage(newPage);

					// The open page is finished before the document closes; setting it to null
					// makes onFinish skip the close and makes any later onWrite report a cancel.
					if (cancellationSignal.isCanceled()) {
						callback.onWriteCancelled();
						myPdfDocument.finishPage(page);
						myPdfDocument.close();
						myPdfDocument = null;
						return;
					}
					
					if (printingLayout != null) {
						drawPrintingLayoutOnPage(page, i);
					}else if(isWebView){
						int letterSizeHeight=getLetterSizeHeight(pageWidth);
						int scaleHeight=letterSizeHeight*i;
						// Shifting the canvas up by one slice per page puts slice i at the top.
						// With a width of 816 the slice is 1056, so page 2 draws content from y =
						// 2112.
						page.getCanvas().translate(0,-scaleHeight);
						mWebView.draw(page.getCanvas());
					}
					
					myPdfDocument.finishPage(page);
				}
			}
			try {
				// Writes every page in the document, including pages that earlier onWrite calls on
				// the same layout added.
				myPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
			}
			catch (IOException e) {
				callback.onWriteFailed(e.toString());
				return;
			}
			callback.onWriteFinished(computeWrittenPages(pageRanges));
		}else {
			callback.onWriteCancelled();
		}
	}

	/**
	 * Reports pages 0 through the end of the last requested range.
	 */
	private PageRange[] computeWrittenPages(PageRange[] pageRanges) {
		// Ranges [0-2] and [5-7] give (0, 7); an empty array leaves start at 1 and gives (0, 1).
		int start=1;
		for (int i = 0; i < pageRanges.length; i++) {
			start=pageRanges[i].getEnd();
		}
		return new PageRange[] {new PageRange(0,start)};
	}

	private void drawPrintingLayoutOnPage(PdfDocument.Page page, final int pageNo) {
		Canvas canvas = page.getCanvas();
		LinearLayout linearLayout = (LinearLayout) printingLayout.getChildAt(pageNo);
		// The width is always exact. The height is exact pageHeight unless pageNo equals
		// totalpages, in which case the height is unspecified.
		linearLayout.measure( View.MeasureSpec.makeMeasureSpec(pageWidth,View.MeasureSpec.EXACTLY), (pageNo==totalpages) ? View.MeasureSpec.UNSPECIFIED:View.MeasureSpec.makeMeasureSpec(pageHeight,View.MeasureSpec.EXACTLY));
		linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
		linearLayout.draw(canvas);
	}

	     
	@SuppressLint("NewApi")
	private boolean pageInRange(PageRange[] pageRanges, int page) {
		for (int i = 0; i < pageRanges.length; i++) {
			// Pages already in the reused document are skipped, so a second onWrite without a new
			// layout adds only pages above the highest one drawn, and none are added twice.
			if ((page >= pageRanges[i].getStart())&& (page <= pageRanges[i].getEnd())&&page>lastPrintedPagesCount ){
				return true;
			}
		}
		return false;
	}

	public void setConstructHere(boolean isConstructHere){
		this.isConstructHere=isConstructHere;
	}
	
	@Override
	public void onFinish() {
		// The view is removed only when its tag holds the string "true", which is the same test
		// that let onLayout reuse it as the print layout.
		if(viewToBeFrontForPrint!=null && viewToBeFrontForPrint.getTag(R.id.printLayoutForOpenUrl)!=null && Boolean.parseBoolean((String) viewToBeFrontForPrint.getTag(R.id.printLayoutForOpenUrl)) && viewToBeFrontForPrint.getParent()!=null && viewToBeFrontForPrint.getParent() instanceof ViewGroup){
			((ViewGroup)viewToBeFrontForPrint.getParent()).removeView(viewToBeFrontForPrint);
		}
		if (myPdfDocument!=null) {
			myPdfDocument.close();
			myPdfDocument=null;
		}
		if (subformImageTasks!=null) {
			for (MCSubformImageDownloaderTaskForPrint mcSubformImageDownloaderTask : subformImageTasks) {
				if (mcSubformImageDownloaderTask!=null) {
					// cancel(true) may interrupt a download that is already running.
					mcSubformImageDownloaderTask.cancel(true);
				}
			}
		}
		if (subformImageTasks!=null) {
			subformImageTasks.clear();
		}
		// Publishes whether this print came from a ListReportFragment for ZCViewUtil to read.
		ZCViewUtil.isPrintFromViewFragment=isFromViewFragment;
		super.onFinish();
		if (printCallback != null) {
			printCallback.onPrintFinish();
		}
	}

	public void setPrintCallback(PrintCallback printCallback) {
		this.printCallback = printCallback;
	}

	public void setPageNumberShown(boolean isPageNumberShown) {
		this.isPageNumberShown=isPageNumberShown;
	}

	public void setFileName(String fileName) {
		this.fileName=fileName;
	}

	public String getFileName() {
		if (fileName!=null && !fileName.isEmpty()) {
			return fileName;
		}
		// An empty or null custom name falls back to the report's component name, and without a
		// report to "print_output".
		return (zcReport!=null)? zcReport.getComponentName():"print_output";
	}

	public void setPrintingLayout(LinearLayout printingLayout) {
		this.printingLayout=printingLayout;
	}

	public void setSelectedRecords(List<ZCRecord> selectedRecoreds) {
		this.selectedRecords=selectedRecoreds;
	}

	public void setZcReport(ZCReport zcReport) {
		this.zcReport=zcReport;
	}
	public void setViewToBeFrontForPrint(View viewToBeFrontForPrint) {
		this.viewToBeFrontForPrint=viewToBeFrontForPrint;
	}
	

	// Height of a letter-size (8.5 x 11) page for the given width
	private int getLetterSizeHeight(int screenWidth){
		// The result is truncated: 816 gives 1056 exactly, while 800 gives 1035.29 and so 1035.
		return (int)((screenWidth * (float) 11 )/8.5);
	}
	

}
