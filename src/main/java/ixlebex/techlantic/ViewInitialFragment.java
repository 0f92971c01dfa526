package ixlebex.techlantic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

/**
 * First fragment of a view embedded in a page, a record summary or an HTML view. It loads what
 * decides how the view is shown, then puts the fragment that shows it into its own container
 * (R.id.fragment_place, where a list and a table report also swap each other):
 * <ul>
 * <li>a report is fetched here and handed over as already fetched, to a TableViewFragment when it
 * is a grid view or a quick view with fields, otherwise to a ListReportFragment;</li>
 * <li>with NEED_TO_FETCH_SECTION (only the link name is known) the application's sections are
 * fetched first to find the component and its type; pivot, calendar, map and kanban components
 * get their own fragment, which loads itself.</li>
 * </ul>
 * Its initial loading counts as finished when the fragment it added finishes its own.
 */
public class ViewInitialFragment extends InlineViewFragment implements ZCTaskInvoker {

	private ZCActionBarActivity mActivity;
	private FrameLayout fragmentView;
	private ProximaNovaTextView loadingMessageView;
	private ZCComponent zcComponent;
	private ZCReport zcReport;
	private boolean isNeedToFetchSection = false;
	private ZCAsyncTask viewInitialTask;
	private boolean showCrouton = true;
	private int progressBarId = 0;
	private int reloadPageId = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mActivity = (ZCActionBarActivity) getActivity();
		if (fragmentView == null) {
			fragmentView = new FrameLayout(mActivity);
			fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			FrameLayout childContainer = new FrameLayout(mActivity);
			childContainer.setId(R.id.fragment_place);
			fragmentView.addView(childContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			loadingMessageView = new ProximaNovaTextView(mActivity, null);
			loadingMessageView.setId(R.id.inlineview_loading_msg);
			int padding = MobileUtil.dp2px(16, mActivity);
			loadingMessageView.setPadding(padding, padding, padding, padding);
			loadingMessageView.setVisibility(View.GONE);
			fragmentView.addView(loadingMessageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
				return fragmentView;
			}
			if (getArguments() != null) {
				isNeedToFetchSection = getArguments().getBoolean("NEED_TO_FETCH_SECTION", false);
			}
			zcComponent = dummyZCComponent;
			if (zcComponent == null) {
				return fragmentView;
			}
			showInlineLoading(fragmentView);
			startLoading();
		}
		return fragmentView;
	}

	private void startLoading() {
		viewInitialTask = new ZCAsyncTask(this);
		viewInitialTask.execute();
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		if (isNeedToFetchSection) {
			ZCApplication zcApplication = new ZCApplication(zcComponent.getAppOwner(), zcComponent.getAppLinkName(), zcComponent.getAppLinkName(), true, null);
			List<ZCSection> zcSections = ZOHOCreator.getSectionList(zcApplication, MobileUtil.isNetworkAvailable(mActivity));
			ZCComponent sectionComponent = ApplicationDashBoardActivity.getComponentFromLinkName(zcSections, zcComponent.getComponentLinkName(), zcComponent.getQueryString());
			if (sectionComponent != null) {
				zcComponent = sectionComponent;
				isNeedToFetchSection = false;
			}
		}
		if (zcComponent.isReportComponent()) {
			zcReport = ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mActivity), false, zcComponent);
		}
	}

	@Override
	public void onPostExecute() {
		if (!isAdded() || mActivity == null || mActivity.isFinishing()) {
			return;
		}
		InlineViewFragment childFragment = getFragmentForComponent();
		if (childFragment == null) {
			finishInlineLoading(fragmentView);
			setInitialLoadingFinished(true);
			return;
		}
		childFragment.setInlineViewProperties(zcHtmlTag, zcComponent, fragmentHeightTofill, inlineReportHelper, isFromZML);
		childFragment.setParentPageFragment(getParentPageFragment());
		childFragment.setPrintHelper(new InlineFragment.InlineComponentPrintHelper() {
			@Override
			public void onInlineViewAdded(InlineFragment zcFragment) {
			}

			@Override
			public void onIntialLoadingFinished() {
				setInitialLoadingFinished(true);
			}
		});
		loadingMessageView.setVisibility(View.GONE);
		getChildFragmentManager().beginTransaction().replace(R.id.fragment_place, childFragment).commitAllowingStateLoss();
	}

	/**
	 * The fragment that shows the loaded component, or null when nothing could be loaded.
	 */
	private InlineViewFragment getFragmentForComponent() {
		String type = zcComponent.getType();
		if (zcComponent.isReportComponent()) {
			if (zcReport == null) {
				return null;
			}
			boolean isQuickViewWithFields = zcReport.isLayoutsTagFound() && zcReport.getQuickViewDatablocksList().size() == 1
					&& zcReport.getQuickViewDatablocksList().get(0).getDatablockFieldsStringList().size() > 0;
			Bundle bundle = new Bundle();
			bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
			if (!zcReport.isGridView() && !isQuickViewWithFields) {
				ListReportFragment listReportFragment = new ListReportFragment();
				listReportFragment.setDummyZCReport(zcReport);
				listReportFragment.setArguments(bundle);
				return listReportFragment;
			}
			TableViewFragment tableViewFragment = new TableViewFragment();
			tableViewFragment.setDummyZCReport(zcReport);
			tableViewFragment.setArguments(bundle);
			return tableViewFragment;
		} else if (isNeedToFetchSection) {
			// The component was not found in its application's sections.
			return null;
		} else if (zcComponent.isPivotComponent()) {
			return new PivotViewFragment();
		} else if ("calendar".equals(type) || "timeline".equals(type)) {
			return new CalendarInitialFragment();
		} else if ("map".equals(type)) {
			return new GoogleMapViewFragment();
		} else if ("kanban".equals(type)) {
			return new KanbanViewFragment();
		}
		return null;
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}

	@Override
	void reloadComponent() {
		if (zcComponent == null) {
			return;
		}
		if (viewInitialTask != null) {
			viewInitialTask.cancelAsyncTask();
		}
		zcReport = null;
		showInlineLoading(fragmentView);
		startLoading();
	}

	@Override
	public ZCReport getZCView() {
		return zcReport;
	}

	@Override
	public ZCComponent getZCComponent() {
		return zcComponent;
	}

	@Override
	public void onDestroy() {
		if (viewInitialTask != null) {
			viewInitialTask.cancelAsyncTask();
		}
		super.onDestroy();
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {
		this.showCrouton = showCrouton;
	}

	@Override
	public boolean getShowCrouton() {
		return showCrouton;
	}

	@Override
	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public Context getContext() {
		return mActivity != null ? mActivity : super.getContext();
	}
}
