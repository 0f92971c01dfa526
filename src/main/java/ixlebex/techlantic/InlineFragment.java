/*
 * Base fragment that reports to an optional print helper when it is created and when its initial
 * loading is marked finished.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class InlineFragment extends ZCFragment{
	
	private InlineComponentPrintHelper printHelper;
	private boolean isInitialLoadingFinished = false;
	
	public interface InlineComponentPrintHelper {
		public void onInlineViewAdded(InlineFragment zcFragment);
		public void onIntialLoadingFinished();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is told only if it was set before onCreate runs; a helper set later gets no
		// onInlineViewAdded call.
		if(printHelper != null){
			printHelper.onInlineViewAdded(this);
		}
	}
	
	public void setPrintHelper(InlineComponentPrintHelper printHelper) {
		this.printHelper = printHelper;
	}
	
	public InlineComponentPrintHelper getPrintHelper() {
		return printHelper;
	}

	public void setInitialLoadingFinished(boolean isInitialLoadingFinished) {
		this.isInitialLoadingFinished = isInitialLoadingFinished;
		// Only a true value notifies, and each true call notifies again; false just records the
		// flag.
		if(printHelper != null && isInitialLoadingFinished){
			printHelper.onIntialLoadingFinished();
		}
	}
	
	public boolean isInitialLoadingFinished() {
		return isInitialLoadingFinished;
	}

}
