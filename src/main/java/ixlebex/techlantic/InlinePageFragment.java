/*
 * Builds a tree of inline pages, each holding its child pages and the view interfaces of its
 * inline reports, and tracks which report is current. Back presses and activity results are routed
 * from the root page down the tree depth first. The first page whose current report fragment is an
 * InlineViewFragment handles the event and clears its current report. A bulk-action change from
 * one report switches the actions of the page's other reports off or back on. A separate search
 * walks HTML child pages to find the one whose target names include an iframe container id.
 */
package ixlebex.techlantic;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class InlinePageFragment extends InlineViewFragment implements ListReportFragment.InlineReportHelper {
	
	private ZCViewInterface currentZCViewInterface;
	private List<InlinePageFragment>  inlinePageFragments;
	private List<ZCViewInterface> zcViewInterfaces;
	
	/**
	 * Null is ignored; the child is given its parent here, which getRootPage relies on to walk
	 * back up.
	 */
	public void addInlinePage(InlinePageFragment inlinePageFragment){
		if(inlinePageFragment == null){
			return;
		}
		if(inlinePageFragments == null){
			inlinePageFragments = new ArrayList<>();
		}
		inlinePageFragments.add(inlinePageFragment);
		inlinePageFragment.setParentPageFragment(this);
	}
	
	/**
	 * Recurses up parent links until a page has no parent, so a page two levels down returns its
	 * grandparent.
	 */
	public InlinePageFragment getRootPage(InlinePageFragment inlinePageFragment){
		if(inlinePageFragment == null){
			return null;
		}
		if(inlinePageFragment.getParentPageFragment() == null){
			return inlinePageFragment;
		}
		return getRootPage(inlinePageFragment.getParentPageFragment());
	}
	
	@Override
	public void setCurrentZCViewInteface(ZCViewInterface zcViewInterface) {
		currentZCViewInterface = zcViewInterface;
	}
	
	@Override
	public void onBulkActionModeChange(boolean isBulkAction,
			ZCViewInterface zcViewInterface) {
		// While bulk mode is on, the reporting interface becomes current so back presses and
		// results reach it; ending bulk mode clears it.
		if(isBulkAction) {
			currentZCViewInterface = zcViewInterface;
		} else {
			currentZCViewInterface = null;
		}
		
		for (int i = 0; i < zcViewInterfaces.size(); i++) {
			ZCViewInterface currentZCViewInterface1 = zcViewInterfaces.get(i);
			// The interface that started the change is skipped, so with bulk mode on every other
			// report's actions are disabled, and they are enabled again when it ends.
			if(currentZCViewInterface1 != null && (!currentZCViewInterface1.equals(zcViewInterface))) {
				currentZCViewInterface1.setEnableStateForReportActions(!isBulkAction);
			}
		}
	}
	
	protected void clearZCViewInterfaces() {
		if(zcViewInterfaces != null) {
			zcViewInterfaces.clear();
		}
	}
	
	@Override
	public void addZCViewInterface(ZCViewInterface zcViewInterface) {
		if(zcViewInterface == null) {
			return;
		}
		
		if(zcViewInterfaces == null) {
			zcViewInterfaces = new ArrayList<ZCViewInterface>();
		}
		
		zcViewInterfaces.add(zcViewInterface);
	}
	
	public ZCViewInterface getCurrentZCViewInterface() {
		return currentZCViewInterface;
	}
	
	public List<InlinePageFragment> getInlinePageFragments() {
		return inlinePageFragments;
	}
	
	public void clearInlineFragments() {
		if(inlinePageFragments != null){
			inlinePageFragments.clear();
		}
	}
	
	public List<ZCViewInterface> getInlineViewInterfaces() {
		return zcViewInterfaces;
	}
	
	/**
	 * Returns true when no inline report consumed the back press, so the caller may handle it.
	 */
	public boolean onBackPressed() {
		return !handleOnBackPressedForInlineReports(getRootPage(this));
	}
	
	public boolean dispatchOnActivityResultForReport(int requestCode,
			int resultCode, Intent data) {
		return handleActivityResultForInlinePage(getRootPage(this), requestCode,resultCode, data);
	}
	
	private boolean handleActivityResultForInlinePage(InlinePageFragment currentInlinePage,
			int requestCode,int resultCode, Intent data) {
		
		if(currentInlinePage == null) {
			return false;
		}
		
		// A current report counts only when its fragment is an InlineViewFragment; it is cleared
		// after delivery, so the next result searches the tree again.
		if(currentInlinePage.getCurrentZCViewInterface() != null 
				&& currentInlinePage.getCurrentZCViewInterface().getFragment() != null
				&& currentInlinePage.getCurrentZCViewInterface().getFragment() instanceof InlineViewFragment){
			currentInlinePage.getCurrentZCViewInterface().getFragment().onActivityResult(requestCode, resultCode, data);
			currentInlinePage.setCurrentZCViewInteface(null);
			return true;
		}else {
			// Otherwise children are tried in insertion order, and the first one that handles the
			// result stops the search.
			if(currentInlinePage.getInlinePageFragments() != null) {
				for(InlinePageFragment inlinePageFragment : currentInlinePage.getInlinePageFragments()) {
					if(handleActivityResultForInlinePage(inlinePageFragment, requestCode, resultCode, data)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private boolean handleOnBackPressedForInlineReports(InlinePageFragment currentInlinePage){
		if(currentInlinePage == null) {
			return false;
		}
		
		if(currentInlinePage.getCurrentZCViewInterface() != null 
				&& currentInlinePage.getCurrentZCViewInterface().getFragment() != null
				&& currentInlinePage.getCurrentZCViewInterface().getFragment() instanceof InlineViewFragment){
			
			// Only list, table and map reports get their own back handling; any other
			// InlineViewFragment is still cleared and the press counts as handled.
			if(currentInlinePage.getCurrentZCViewInterface().getFragment() instanceof ListReportFragment){
				((ListReportFragment)currentInlinePage.getCurrentZCViewInterface().getFragment()).onBackPressed(null);
			}else if(currentInlinePage.getCurrentZCViewInterface().getFragment() instanceof TableViewFragment){
				((TableViewFragment)currentInlinePage.getCurrentZCViewInterface().getFragment()).onBackPressed();
			}else if(currentInlinePage.getCurrentZCViewInterface().getFragment() instanceof MapViewFragment){
                ((MapViewFragment)currentInlinePage.getCurrentZCViewInterface().getFragment()).onBackPressed();
            }
			
			currentInlinePage.setCurrentZCViewInteface(null);
			return true;
		}else {
			if(currentInlinePage.getInlinePageFragments() != null) {
				for(InlinePageFragment inlinePageFragment : currentInlinePage.getInlinePageFragments()) {
					if(handleOnBackPressedForInlineReports(inlinePageFragment)) {
						return true;
					}
				}
			}
		}
		return false;
	
	}

    /**
     * Checks the given page's own target names first, then this page's children; a match needs
     * exact string equality.
     */
    public HTMLViewFragment getTargetIframeContainer(InlinePageFragment inlinePageFragment, String iframeContainerId) {
        if(inlinePageFragment instanceof HTMLViewFragment){
            HTMLViewFragment htmlViewFragment = (HTMLViewFragment) inlinePageFragment;
            if(htmlViewFragment.getTargetNamesList()!=null){
                for(String targetNames:htmlViewFragment.getTargetNamesList()){
                    if(targetNames.equals(iframeContainerId)){
                        return htmlViewFragment;
                    }
                }
            }
        }
        if (getInlinePageFragments() != null) {
            for(InlinePageFragment inlinePageFragment1:getInlinePageFragments()){
                // Children that are not HTML pages are skipped, so pages below them are never
                // searched.
                if(!(inlinePageFragment1 instanceof HTMLViewFragment)){
                    continue;
                }
                // Each HTML child is passed itself, so it checks its own names and then its own
                // children.
                HTMLViewFragment targetIframeContainer = inlinePageFragment1.getTargetIframeContainer(inlinePageFragment1, iframeContainerId);
                if(targetIframeContainer!=null && targetIframeContainer instanceof  HTMLViewFragment){
                    return targetIframeContainer;
                }
            }
        }
        return null;
    }

    public abstract void onScriptOpenUrlExecuted(Intent intent);
}
