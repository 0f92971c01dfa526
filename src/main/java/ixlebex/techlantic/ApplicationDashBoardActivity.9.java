package ixlebex.techlantic;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**This activity class is used to build and load the dashboard of the current application.**/
public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker {
	private ZCApplication zcApplication=ZOHOCreator.getCurrentApplication();

	private List<ZCSection> zcSections = new ArrayList<ZCSection>();
	private List<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
	private DrawerLayout mSlideHolder;
	private HamburgerListAdapter adapComponents;

	private ZCAsyncTask asyncTask;

	private AlertDialog dialog;

	private ZOHOUser zohoUser;

	private boolean isConfigurationChangeFlow=false;
	
	private boolean isSectionsLayoutUpdateCancelled=false;

	/**Builds the tabs of the top bar for the components of the given section.**/
	private void buildComponentsInTopBar(ZCSection zcSection){
		List<ZCComponent> componentList = zcSection.getComponents();
		final int theme=MobileUtil.getThemeColor(zcApplication.getThemeColor(), ApplicationDashBoardActivity.this);
		final LinearLayout containerLayout = (LinearLayout) findViewById(R.id.componentsContainerTopBar);
		containerLayout.removeAllViews();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int parentContainerWidth = metrics.widthPixels;
		int divisionCount;
		if(componentList.size()>4)
		{
			// With more than four tabs each gets two ninths of the screen width, so about four and
			// a half tabs fit and the strip scrolls. On a 1080 px screen this gives 240 px per
			// tab.
			divisionCount=((parentContainerWidth * 2)/9);
		}
		else
		{
			// Divides by the number of bottom-bar components, not by the size of this section's
			// list; an empty zcComponents throws ArithmeticException here.
			divisionCount = parentContainerWidth / zcComponents.size();
		}
		for (int i=0;i<componentList.size();i++) {
			final ZCComponent component=componentList.get(i);
			final LinearLayout secAsTabLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.component_layout_top_bar, null);
			final LinearLayout containerTabBar = (LinearLayout) secAsTabLayout.findViewById(R.id.componentContainer);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				containerTabBar.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
			}else{
				containerTabBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
			}
			containerTabBar.setMinimumWidth(divisionCount);
			final TextView textView=(TextView) secAsTabLayout.findViewById(R.id.textViewSecAsTab);
			final TextView textViewIcon=(TextView) secAsTabLayout.findViewById(R.id.textViewSecIcon);
			setSectionOrComponentIconInTextView(this, component, textViewIcon);
			textView.setText(component.getComponentName());
			// On first build the first tab is highlighted. After a configuration change the tab
			// holding the current component is highlighted instead, matched by reference and not
			// by link name.
			if((i==0&&!isConfigurationChangeFlow)||(isConfigurationChangeFlow&&ZOHOCreator.getCurrentComponent()==component))
			{
				textViewIcon.setTextColor(theme);
				textView.setTextColor(theme);
			}
			
			secAsTabLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					// A click that only dismisses an open tooltip in the table fragment does
					// nothing else.
					if(MobileUtil.dismissTooltipInTableFragment(getContext()))
						return;
					FragmentManager fragmentManager = getSupportFragmentManager();
					final Fragment frag = fragmentManager.findFragmentById(R.id.fragment_place);
					// Clicking the tab that is already current does nothing. Components are
					// compared by link name.
					if(!ZOHOCreator.getCurrentComponent().getComponentLinkName().equals(component.getComponentLinkName()))
					{
						int count=containerLayout.getChildCount();

						for(int i=0;i<count;i++)
						{
							LinearLayout layout=(LinearLayout) containerLayout.getChildAt(i);
							if(layout!=null)
							{
								ProximaNovaTextView txtTabName=(ProximaNovaTextView) layout.findViewById(R.id.textViewSecAsTab);
								txtTabName.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
								ProximaNovaTextView txtTabIcon=(ProximaNovaTextView) layout.findViewById(R.id.textViewSecIcon);
								txtTabIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
							}
						}
						// The clicked tab is highlighted before any exit prompt is answered, so
						// cancelling the prompt leaves the new tab coloured while the old
						// component stays loaded.
						textView.setTextColor(theme);
						textViewIcon.setTextColor(theme);
						// Leaving a form that asks for an exit alert needs confirmation first. The
						// positive button switches components and clears the flag, and the
						// negative button only closes the dialog.
						if(ZOHOCreator.getCurrentComponent().getType().equals("form")&&frag instanceof FormFragment&&(((FormFragment)frag).isExitFormWithAlert()))
						{
							String title="";
							String message=getResources().getString(R.string.form_message_exitform_in_bottombar);
							final AlertDialog alertDialog=MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(getContext(), title, message, getResources().getString(R.string.ui_label_ok));
							// Not cancelable, so the dialog ends only through one of its two
							// buttons.
							alertDialog.setCancelable(false);
							Button positiveButton= MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
							Button negativeButton= MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
							positiveButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View buttonView) {
									loadNextComponentForTopBar(component);
									if (frag instanceof FormFragment) {
										((FormFragment) frag).setExitFormWithAlert(false);
									}
									alertDialog.dismiss();
								}
							});
							negativeButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View buttonView) {
									alertDialog.dismiss();
								}
							});
						}
						else{
							loadNextComponentForTopBar(component);
						}
					}
				}
			});
			containerLayout.addView(secAsTabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// This sits inside the loop, so when not in the configuration-change flow the first
			// component is set and its fragment loaded once per tab. A section with three
			// components loads the first fragment three times.
			if(!isConfigurationChangeFlow)
			{
				if (componentList.size() > 0) {
					ZOHOCreator.setCurrentComponent(componentList.get(0));
					loadComponentFragment(componentList.get(0));
				}
			}
		}
	}
	
	/**
	 * Cancels any running task and clears its progress bar before switching, so a late result
	 * cannot land on the new component's screen.
	 */
	private void loadNextComponentForTopBar(ZCComponent component) {
		if(asyncTask!=null)
		{
			asyncTask.cancelAsyncTask();
		}
		MobileUtil.dismissProgressBar((RelativeLayout)findViewById(R.id.relativelayout_progressbar));
		ZOHOCreator.setCurrentComponent(component);
		loadComponentFragment(component);
	}
	
	private void setHamburgerLayoutDuringOfflineToOnlineSwitching() {
		ListView lstViewScreenHamburger = (PinnedHeaderListView) findViewById(R.id.lstViewStratScreenHamburger);
		final ProximaNovaTextView no_components_available_txt_view = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
		// A new adapter is built over the current sections but keeps the previously selected link
		// name. On the first call there is no adapter yet, so the selection starts as an empty
		// string.
		adapComponents = new HamburgerListAdapter(getContext(), zcSections, adapComponents != null ? adapComponents.getSelectedComponentLinkName() : "");
		lstViewScreenHamburger.setAdapter(adapComponents);
		lstViewScreenHamburger.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int sectionPosition, int itemPosition, long id) {
				// The drawer close is posted so it runs after this click has been handled.
				Handler h = new Handler();
				h.post(new Runnable() {

					@Override
					public void run() {
						mSlideHolder.closeDrawer(Gravity.START);
					}
				});
				final ZCComponent zcComponentByPostion = adapComponents.getItem(sectionPosition, itemPosition);
				if(asyncTask!=null)
				{
					asyncTask.cancelAsyncTask();
				}
				// A sync component runs its sync task instead of becoming the current component,
				// so the selection and the fragment stay unchanged.
				if (doApplicationSyncTaskIfComponentIsSyncComponent(zcComponentByPostion)) {
					return;
				}
				ZOHOCreator.setCurrentComponent(zcComponentByPostion);
				setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
				no_components_available_txt_view.setVisibility(View.GONE);
				adapComponents.setCurrentSelection(zcComponentByPostion.getComponentLinkName());
				adapComponents.notifyDataSetChanged();
			}
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int sectionPosition, long id) {
				
			}
		});
		no_components_available_txt_view.setVisibility(View.GONE);
	}
	
	private void resetActionBarTitle() {
		if (null != findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout)) {
			findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout).setVisibility(View.GONE);
		}
		ProximaNovaTextView tvDroptDown = (ProximaNovaTextView) findViewById(R.id.dropdown);
		if(tvDroptDown!=null)
		{
			tvDroptDown.setTextColor(Color.parseColor(ZCTheme.getTitleTextColor()));
			tvDroptDown.setVisibility(View.GONE);
		}
		
		TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
		titleTextView.setOnClickListener(null);
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		titleTextView.setHorizontallyScrolling(true);
		titleTextView.setScrollX(0);
		titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		MobileUtil.setTitleTextViewPropertiesFromTheme((ProximaNovaTextView)titleTextView, true, null, false, !MobileUtil.isNetworkAvailable(this));
	}

	/**
	 * Reloads the section list and offline component metadata behind a modal "syncing" loader.
	 * Neither result is kept here; only success or failure is reported.
	 */
	class UpdateTask extends AsyncTask<Object, Object, Object> {

		AlertDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AlertDialog alert = null;
			ContextThemeWrapper contextThemeWrapper=new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);
			AlertDialog.Builder builder=new AlertDialog.Builder(contextThemeWrapper);
			// Cancelable is set to false both on the builder and again on the created dialog, so
			// the loader cannot be dismissed until the task posts its result.
			builder.setCancelable(false);
			LayoutInflater inflaterObj = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layoutAbout = inflaterObj.inflate(R.layout.layout_action_loader, null);
			builder.setView(layoutAbout);
			alert = builder.create();
			dialog = alert;
			dialog.show();
			TextView tv = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
			tv.setText(R.string.syncing);
			RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			// The window takes the fixed width and height of the loader layout's root instead of
			// the default dialog size.
			int width = layout.getLayoutParams().width;
			int height = layout.getLayoutParams().height;
			params.width = (int) (width);
			params.height = (int) (height);
			dialog.getWindow().setAttributes(params);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				// This local list shadows the activity's zcSections field, which stays unchanged.
				List<ZCSection> zcSections = ZOHOCreator.getSectionList(ZOHOCreator.getCurrentApplication(), MobileUtil.isNetworkAvailable(getContext()));
				ZCOfflineUtil.getAllOfflinedComponentsMeta(ZOHOCreator.getCurrentApplication(), zcSections, MobileUtil.isNetworkAvailable(getContext()));

			} catch (Exception e) {
				// Any exception is returned as the result instead of being thrown, and
				// onPostExecute treats any non-null result as failure.
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(null);
			dialog.dismiss();
			if (result == null) {
				MobileUtil.showAlertDialog(getContext(), getResources().getString(R.string.sync_complete), "");
			} else {
				MobileUtil.showAlertDialog(getContext(), getResources().getString(R.string.error_occured_try_again_later), "");
			}
		}
	}

	private void showDialogForZAnalytics() {
		// The crash dialog is shown only when the consent dialog was not shown, so the user never
		// sees both at once.
		if (!CreatorJAnalyticsUtil.setUserInstanceAndShowConsentDialog(this, zohoUser, null)) {
			CreatorJAnalyticsUtil.showLastSessionCrashedDialog(this);
		}
	}

	// Selects the given component in the bottom bar if it is there, otherwise only loads its fragment.
	private void loadComponentInBottomBar(ZCComponent component, boolean passComponent) {
		// The bottom bar is searched only when it holds more than one component. With one or none,
		// only the fragment is loaded.
		if (zcComponents != null && zcComponents.size() > 1) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			for (int i = 0; i < zcComponents.size(); i++) {
				// Matched by link name. The child view at the same index is taken to be this
				// component's tab, so the layout's children must follow the order of zcComponents.
				if (zcComponents.get(i).getComponentLinkName().equals(component.getComponentLinkName())) {
					final HorizontalScrollView scrollViewBottomBar = (HorizontalScrollView) findViewById(R.id.scrollViewBottomBar);
					final View selectedChild = layout.getChildAt(i);
					loadNextComponentInBottomBar(selectedChild, layout, i, passComponent ? component : null);
					// The scroll is posted so it runs after layout, when the tab's left edge is
					// known.
					layout.post(new Runnable() {

						@Override
						public void run() {
							scrollViewBottomBar.smoothScrollTo(selectedChild.getLeft(), 0);
						}
					});
					return;
				}
			}
			// Not found in the bottom bar: every tab loses its highlight and the fragment still
			// loads.
			resetHightlightInBottomBar(layout);
			loadComponentFragment(component);
			return;
		}
		loadComponentFragment(component);
	}

	private void resetHightlightInBottomBar(LinearLayout layout) {
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			// Children without a tab container are skipped.
			if (layout.getChildAt(i).findViewById(R.id.container_bottom_tab_bar) != null) {
				ProximaNovaTextView txtTabName = (ProximaNovaTextView) layout.getChildAt(i).findViewById(R.id.container_bottom_tab_bar).findViewById(R.id.textViewSecAsTab);
				txtTabName.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
				txtTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
				ProximaNovaTextView txtTabIcon = (ProximaNovaTextView) layout.getChildAt(i).findViewById(R.id.container_bottom_tab_bar).findViewById(R.id.textViewSecIcon);
				txtTabIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
			}
		}
	}

	@Override
	public Context getContext() {

		return this;
	}

	public boolean isSameApplicationComponent(ZCComponent component) {
		// False when either object is null, when the application's link name or owner is empty, or
		// when the owner or link name differs from the component's.
		if (zcApplication == null || component == null || TextUtils.isEmpty(zcApplication.getAppLinkName()) || TextUtils.isEmpty(zcApplication.getAppOwner()) || !zcApplication.getAppLinkName().equals(component.getAppLinkName()) || !zcApplication.getAppOwner().equals(component.getAppOwner())) {
			return false;
		}
		return true;
	}

	private boolean isComponentEquals(ZCComponent componentOld, ZCComponent componentNew) {
		try {
			// Equal only when owner, application link name and component link name all match. A
			// null field in either component lands in the catch and gives false.
			if (componentOld.getAppOwner().equals(componentNew.getAppOwner()) && componentOld.getAppLinkName().equals(componentNew.getAppLinkName()) && componentOld.getComponentLinkName().equals(componentNew.getComponentLinkName())) {
				return true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return false;
	}

	void setSectionsLayoutUpdateCancelled(boolean isSectionsLayoutUpdateCancelled) {
		this.isSectionsLayoutUpdateCancelled = isSectionsLayoutUpdateCancelled;
	}

	private void buildPopUpMenuInActionBar() {
	}

	public void startFileUploadTask(final String linkName, final Uri fileUri, final ZCRecordValue zcRecordValue, final String imagePickerId) {
	}
}
