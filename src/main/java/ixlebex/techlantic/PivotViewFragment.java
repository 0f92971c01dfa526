/*
 * Shows a pivot report for a component inside a WebView, either full screen or as an inline view.
 * onCreate reads intent flags, and onCreateView picks the component and starts a ZCAsyncTask with
 * this fragment as its invoker. The work is split by the state field between doInBackground and
 * onPostExecute. doInBackground fills signInUrl, or in the link-name-error state looks the
 * component up again. onPostExecute then loads that URL, starts a new run once a lookup succeeds,
 * or shows an alert. The fields read by these two methods carry the results from one to the other.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.agimind.widget.SlideHolder;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.List;

public class PivotViewFragment extends InlineViewFragment implements ZCTaskInvoker {
	WebView wvLoginPage = null;
	String signInUrl = null;
	private ZCComponent currentZCComponent;
	private View fragmentView;
	private int reloadPageId = 0;
	private int progressBarId = 0;
	private static final int LINK_NAME_ERROR = 1002;
	/**
	 * 1 means fetch and display the report URL; LINK_NAME_ERROR means the component must be found
	 * again by name. setState changes it, and onPostExecute resets it to 1 after a successful
	 * lookup.
	 */
	private int state = 1;
	private ZCAsyncTask pivotTask;
	/**
	 * Set by doInBackground when the name lookup finds a match, then read and cleared by
	 * onPostExecute.
	 */
	private boolean isZCComponentObtained = false;
    private boolean isAccessedComponent = false;
    private boolean doSync = false;
    private Activity mActivity = null;
    private SlideHolder mSlideHolder;
    
	@Override
	public void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);
		mActivity = getActivity();
		// If the app is being restarted from the splash screen, the intent flags are not read and
		// keep their false defaults.
		if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
			return;
		} else {			
			isAccessedComponent = mActivity.getIntent().getBooleanExtra("isAccessedComponent", false);
			if(mActivity.getIntent().hasExtra("ISFROMSECTION")){
				if(mActivity.getIntent().getExtras().getBoolean("ISFROMSECTION",false)){
					doSync = true;
				}
			}
		}
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle bundle) {
		fragmentView = inflater.inflate(
				R.layout.fragment_pivot_view_layout, container, false);
		// Inline views use the base class's dummyZCComponent instead of the globally current
		// component.
		if (isInlineView) {
			currentZCComponent = dummyZCComponent;
		} else {
			currentZCComponent = ZOHOCreator.getCurrentComponent();
		}
		// With no component, or during a restart, only the bare layout is returned and no task is
		// started.
		if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)
				|| currentZCComponent == null) {
			return fragmentView;
		}

		// The progress bar id is read back in onPostExecute to hide the bar for inline views.
		setReloadPageId(R.id.networkerrorlayout);
		setProgressBarId(R.id.relativelayout_progressbar);
		showInlineLoading(fragmentView);

		// Kept in a field so that onBackPressed and onDestroy can cancel it.
		pivotTask = new ZCAsyncTask(this);
		pivotTask.execute();

		return fragmentView;
	}
	
	@Override
	public void doInBackground() throws ZCException {
		// The section list is refreshed only when the current application has a non-empty link
		// name and owner.
		if(isAccessedComponent){
			ZCApplication app = ZOHOCreator.getCurrentApplication();
			if(app != null && app.getAppLinkName() != null && app.getAppOwner() != null 
					&& app.getAppLinkName().length() > 0 && app.getAppOwner().length() > 0){
				List<ZCSection> sectionList = ZOHOCreator.getSectionList(app,false);						
				ZOHOCreator.setCurrentSectionList(sectionList);					
			}
		}
		
		if (doSync) {
			doSync = false;
		}

		if (state == 1) {
			signInUrl = ZOHOCreator
					.getPivotReportURL(currentZCComponent);
		} else if (state == LINK_NAME_ERROR) {
			// Deletes the stored file named after the application's owner and link name before the
			// application details are fetched again.
			File appXMLFile = new File(mActivity.getFilesDir().getPath()
					.toString()
					+ "/sections_"
					+ ZOHOCreator.getCurrentApplication().getAppOwner()
					+ "_"
					+ ZOHOCreator.getCurrentApplication().getAppLinkName()
					+ "List.xml");

			if (appXMLFile.exists()) {
				appXMLFile.delete();
			}
			ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
			List<ZCSection> sectionList = ZOHOCreator.getSelectedApplicationDetails(zcApplication,
							false);
			// The labelled break leaves both loops at the first pivotchart or pivottable whose
			// name equals the current one. If nothing matches, currentZCComponent is unchanged and
			// the flag stays false.
			loop1: for (int i = 0; i < sectionList.size(); i++) {
				List<ZCComponent> componentList = sectionList.get(i)
						.getComponents();
				String linkName = currentZCComponent
						.getComponentName();
				for (int j = 0; j < componentList.size(); j++) {
					ZCComponent temp = componentList
							.get(j);
					if (temp.getType().equals("pivotchart")
							|| temp.getType().equals("pivottable")) {
						if (temp.getComponentName().equals(
								linkName)) {
							ZOHOCreator.setCurrentComponent(temp);
							currentZCComponent = temp;
							isZCComponentObtained = true;
							break loop1;
						}
					}
				}
			}
		}
	}
	
	final class SignInWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	private class SignInWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Checking visibility means the loading message is hidden and the title set only on
			// the first finished page, not on each later page load.
			ProximaNovaTextView tvLoadingMsg = (ProximaNovaTextView) fragmentView
					.findViewById(R.id.inlineview_loading_msg);
			if (isInlineView && zcHtmlTag != null
					&& tvLoadingMsg.getVisibility() != View.GONE) {
				tvLoadingMsg.setVisibility(View.GONE);
				if (zcHtmlTag.hasTitle()) {
					ProximaNovaTextView tvTitle = (ProximaNovaTextView) fragmentView
							.findViewById(R.id.inlineview_title);
					tvTitle.setText(MobileUtil.getDisplayNameFromLinkName(currentZCComponent.getComponentName()));
					tvTitle.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onPostExecute() {
		// For inline views the title gets a white background and appears only when the tag has a
		// title. Full-screen views always hide it.
		if (state == 1) {
			setFragmentHeight(fragmentView);
			ProximaNovaTextView tvTitle = (ProximaNovaTextView) fragmentView
					.findViewById(R.id.inlineview_title);
			if (isInlineView) {
				tvTitle.setBackgroundColor(Color.WHITE);
				fragmentView.findViewById(getProgressBarId()).setVisibility(View.GONE);
				if (zcHtmlTag != null && zcHtmlTag.hasTitle()) {
					tvTitle.setText(MobileUtil.getDisplayNameFromLinkName(currentZCComponent.getComponentName()));
					tvTitle.setVisibility(View.VISIBLE);
				}
			} else {
				tvTitle.setVisibility(View.GONE);
			}
		}

		if (state == LINK_NAME_ERROR) {
			// On a match, a fresh task runs the normal state-1 load with the updated component.
			// The return skips the alert.
			if(isZCComponentObtained){
				pivotTask = new ZCAsyncTask(this);
				isZCComponentObtained = false;
				state = 1;
				pivotTask.execute();
				return;
			}
			// No match: the neutral button records ISLINKNAMEERROR as a user object, then closes
			// the dialog and the host activity.
			final AlertDialog dialog = MobileUtil.showAlertDialog(mActivity,
					"Unable to find "
							+ currentZCComponent.getComponentName(), "");
			MobileUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MobileUtil.setUserObject("ISLINKNAMEERROR", true);
							dialog.dismiss();
							mActivity.finish();
						}
					});
		} else {

			// SignIn work, which to be executed in postExecute
			if (signInUrl == null || signInUrl.length() <= 0) {
				return;
			}
			if (signInUrl != null & signInUrl.length() > 0) {
				wvLoginPage = (WebView) fragmentView
						.findViewById(R.id.pivot_view);
				wvLoginPage.getSettings().setUseWideViewPort(true);
				WebSettings webSettings = wvLoginPage.getSettings();
				webSettings.setBuiltInZoomControls(true);
				// JavaScript is on, and the wide viewport with overview mode lets the report fit
				// the screen width with zoom available.
				webSettings.setJavaScriptEnabled(true);
				wvLoginPage.setWebChromeClient(new SignInWebChromeClient());
				wvLoginPage.getSettings().setUseWideViewPort(true);
				wvLoginPage.getSettings().setLoadWithOverviewMode(true);
				wvLoginPage.setWebViewClient(new SignInWebViewClient());
				wvLoginPage.loadUrl(signInUrl);
			}
		}
	}

	public void onBackPressed() {
		if (pivotTask != null) {
			pivotTask.cancel(true);
		}
	}

	@Override
	public void onDestroy() {
		if (pivotTask != null) {
			pivotTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public Context getContext() {
		// Returns the activity captured in onCreate.
		return mActivity;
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
	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}

	@Override
	public ZCComponent getZCComponent() {
		return currentZCComponent;
	}

	/**
	 * Only the exact string LINK_NAME_ERROR changes the state, and any other value is ignored. The
	 * new state takes effect on the next task run.
	 */
	public void setState(String stateString) {
		if (stateString.equals("LINK_NAME_ERROR")) {
			state = LINK_NAME_ERROR;
		}
	}

	@Override
	public ZCReport getZCView() {
		// Always null; this fragment holds only a ZCComponent.
		return null;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {
	}

	@Override
	public void reloadComponent() {
		
	}
}
