/*
 * Hosts a calendar report screen that loads the report in the background and then shows it as a
 * month, week or day child fragment. onCreateView picks the inline or current component, prepares
 * the toolbar and the two footers, sets state and starts the async task. doInBackground and
 * onPostExecute both branch on that state. onPostExecute picks the report's calendar type and
 * swaps the matching child into the child container through setupFragmentToBeLoaded, and the
 * footer tabs switch views by changing the report's type and calling it again. Back navigation and
 * destroy cancel both this fragment's task and the visible child's task.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class CalendarInitialFragment extends InlineViewFragment implements ZCTaskInvoker {

	/**
	 * Host activity, cast in onCreateView, so any other activity type throws there. It stays null
	 * until onCreateView runs, and the background task and the menu and back handlers rely on it.
	 */
	private ZCActionBarActivity mactivity;
	/**
	 * Read back from ZOHOCreator.getCurrentView() in onPostExecute rather than returned by the
	 * task; it stays null until loading finishes.
	 */
	private ZCReport zcReport;
	private ZCComponent zcComponent;
	private Toolbar mToolbar;
	private int progressBarId;
	private int reloadPageId;
	private RelativeLayout titleDisp;
	private TextView title;
	private View fragmentView;
	private LinearLayout footerLayout, footerActionAndTotalLayout, monthDayLayout;
	private RelativeLayout monthLayout, dayLayout;
	private GregorianCalendar cal;
	/**
	 * Chooses the work done by doInBackground and onPostExecute; only 51 has a branch, so any
	 * other value loads and shows nothing.
	 */
	private int state;
	private int groupPosition;
	/**
	 * Passed to the report loader as the cache flag; onCreateView always sets it to false.
	 */
	private boolean isFromCached;
	private ZCAsyncTask calTask;
    private AlertDialog dialog;
	/**
	 * Fixed when the fragment is constructed; when true, the horizontal calendar child is used for
	 * every report type and the footer tabs are never wired.
	 */
	private final boolean isBookingsService = MobileUtil.isBookingsService();
	private boolean isCustomerPortal;
	private int themeColor;
	/**
	 * Taken from the system font-scale setting in onCreateView, with 1 as the default when the
	 * setting is absent.
	 */
	private float activityFontScale = 0;

	/**
	 * Returns before requesting an options menu when the helper reports it restarted the app from
	 * the splash screen.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}
		setHasOptionsMenu(true);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		mactivity = (ZCActionBarActivity) getActivity();

        activityFontScale =  Settings.System.getFloat(mactivity.getContentResolver(), Settings.System.FONT_SCALE, 1);

		fragmentView = inflater.inflate(R.layout.activity_calender, container, false);

		// Inline views use the component supplied by the parent and show an inline loader, which
		// onPostExecute clears; full-screen views use the globally current component.
		if(isInlineView){
			zcComponent = dummyZCComponent;
			showInlineLoading(fragmentView);
		} else {
			zcComponent = ZOHOCreator.getCurrentComponent();
		}

		// The early return skips every assignment below and never starts the task, so
		// onPostExecute never runs and the layout fields stay null.
		if (MobileUtil.startAppFromSplashIfAppKilled(mactivity) || zcComponent == null) {
			return fragmentView;
		}

		setProgressBarId(R.id.relativelayout_progressbar);

		setReloadPageId(R.id.networkerrorlayout);

		mToolbar = (Toolbar) mactivity.findViewById(R.id.toolBarStartScreen);

		mactivity.toggleOfflineAndOnlineModeOnNetworkChange(MobileUtil.isNetworkAvailable(mactivity));

		// Starts from theme index 1 and is replaced by the current application's theme color when
		// one exists; setupFragmentToBeLoaded uses it to highlight the active footer tab.
		themeColor = MobileUtil.getThemeColor(1, mactivity);
		ZCApplication currentTheme = ZOHOCreator.getCurrentApplication();
		if (currentTheme != null) {
			themeColor = MobileUtil.getThemeColor(currentTheme.getThemeColor(), mactivity);
		}

		if(!isInlineView) {
			ProximaNovaTextView titleTextView = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarTitle);
			titleTextView.setText(zcComponent.getComponentName());

			titleTextView.setSelected(true);
			titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

			MobileUtil.changeToolbarDrawable(mactivity, mToolbar, false, !isBookingsService);
		}

		// Defaults to 0 when the launching intent has no such extra.
		groupPosition = mactivity.getIntent().getIntExtra("GROUPPOSITION", 0);
		isFromCached = false;

		SharedPreferences sharedPrefernces=mactivity.getSharedPreferences("CUSTOMERPORTAL",Context.MODE_PRIVATE);
		// A missing preference counts as customer portal, which removes the toolbar's navigation
		// icon.
		isCustomerPortal=sharedPrefernces.getBoolean("ISCUSTOMERPORTAL",true);
		if(isCustomerPortal)
			((Toolbar)mactivity.findViewById(R.id.toolBarStartScreen)).setNavigationIcon(null);


		monthDayLayout = (LinearLayout) fragmentView.findViewById(R.id.month_and_day_layout);
		footerLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_for_group_elements);
		// Both footers start hidden; once the report is known, onPostExecute shows at most one of
		// them.
		monthDayLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);

		footerActionAndTotalLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_with_actions_and_total);
		footerActionAndTotalLayout.setVisibility(View.GONE);

		monthLayout = (RelativeLayout) fragmentView.findViewById(R.id.monthlayout);
		dayLayout = (RelativeLayout) fragmentView.findViewById(R.id.daylayout);


		// Registers the current time as the shared calendar date; onPostExecute may replace it
		// with the component's default date.
		cal = (GregorianCalendar) GregorianCalendar.getInstance();
		MobileUtil.setCurrentCalObject(cal);


		HashMap<Integer, Boolean> addressBasedMap = new HashMap<Integer, Boolean> ();
		addressBasedMap.put(0, true);
		addressBasedMap.put(1, false);

		HashMap<Integer, Boolean> selectionTypeMap = new HashMap<Integer, Boolean> ();
		selectionTypeMap.put(0, false);
		selectionTypeMap.put(1, false);


		// state is assigned before execute so that the worker thread and onPostExecute take the
		// same branch; the loader type is set globally before the task starts.
		calTask = new ZCAsyncTask(this);
        state = 51;
		MobileUtil.setLoaderType(998);
        calTask.execute();
		return fragmentView;
	}

	/**
	 * Cancels the running tasks first, and delegates to the activity's own back handling only when
	 * a month, week or day child's task was found and cancelled. The activity is finished in every
	 * case.
	 */
	public void onBackPressed(){

		boolean isTaskFinished = cancelAllAsyncTask();

		if (isTaskFinished) {

			if(mactivity instanceof CalenderActivity) {
				((CalenderActivity)mactivity).onBackPressed();
			} else if(mactivity instanceof ApplicationDashBoardActivity) {
				((ApplicationDashBoardActivity)mactivity).onBackPressed(true);
			}
		}
		mactivity.finish();
	}

	/**
	 * Returns the first visible child fragment of this fragment; null when none is visible or the
	 * list is null.
	 */
	public Fragment getVisibleFragment(){

		List<Fragment> fragments = getChildFragmentManager().getFragments();

		if (fragments != null) {

			for(Fragment fragment : fragments){

				if(fragment != null && fragment.isVisible())
					return fragment;
			}
		}
		return null;
	}

	/**
	 * Ignored when called before onCreateView has set the component.
	 */
	public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {

		if(zcComponent != null) {
			zcComponent.addOpenUrlList(openUrlList);
		}
	}

	/**
	 * Runs on the task's worker thread. For state 51 it loads the report, passing the current
	 * network availability and the cache flag. CloneNotSupportedException is printed and swallowed
	 * here, while ZCException propagates to the task. Notification objects are stored after the
	 * switch for every state.
	 */
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {

		switch(state){

			case 51 :

				try {

                    ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mactivity), isFromCached, zcComponent);

				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				break;
		}
		MobileUtil.storeZCObjectsForNotificationFlow(mactivity);
	}

	@Override
	public void onPostExecute() {

		// A detached fragment has no usable child manager or resources, so the loaded result is
		// dropped.
		if (!isAdded()) {
			return;
		}

		// A null report leaves both footers hidden and adds no child fragment, so the screen shows
		// only the layout's default content.
		zcReport = ZOHOCreator.getCurrentView();

		switch(state) {

			case 51 :

                if(zcReport != null) {

					// Inline views swap the loader for the title and reveal the calendar container
					// before any child is added.
					if(isInlineView){

						finishInlineLoading(fragmentView);
						setInlineViewTitle(fragmentView,zcReport);

						fragmentView.findViewById(R.id.calendar_view_container).setVisibility(View.VISIBLE);
					}

                    // Bookings always uses month type; -1 is passed because the bookings branch of
                    // setupFragmentToBeLoaded never reads the number.
                    if (isBookingsService) {
                        zcReport.setCalendarReportType(ZCReport.CALENDAR_MONTH);
                        setupFragmentToBeLoaded(-1);
                    } else {
                        monthDayLayout.setVisibility(View.GONE);
                        // Child views then open at the component's default date instead of today.
                        if (zcComponent.getDefaultDate() != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(zcComponent.getDefaultDate());
                            MobileUtil.setCurrentCalObject(cal);
                        }

                        // Month is the fallback, and the default view types "week" and "day"
                        // override it; for example "week" gives CALENDAR_WEEK, while "agenda"
                        // stays month. getDefaultViewType must not be null, or equals throws.
                        zcReport.setCalendarReportType(ZCReport.CALENDAR_MONTH);
                        if (zcReport.getDefaultViewType().equals("week")) {
                            zcReport.setCalendarReportType(ZCReport.CALENDAR_WEEK);
                        } else if (zcReport.getDefaultViewType().equals("day")) {
                            zcReport.setCalendarReportType(ZCReport.CALENDAR_DAY);
                        }

                        // The tab footer is shown when footer icons are enabled globally or the
                        // component is a timeline; otherwise the action-and-total footer is shown
                        // instead.
                        if (ZCViewUtil.calendarFooterViewIconsVisible || "timeline".equals(zcComponent.getType())) {
                            footerLayout.setVisibility(View.VISIBLE);
                            footerLayout.bringToFront();
                            LinearLayout group_month_layout = (LinearLayout) fragmentView.findViewById(R.id.group_month_layout);
                            LinearLayout group_week_layout = (LinearLayout) fragmentView.findViewById(R.id.group_week_layout);
                            LinearLayout group_day_layout = (LinearLayout) fragmentView.findViewById(R.id.group_day_layout);

                            // Lollipop and later get the ripple drawable through the theme-aware
                            // getDrawable overload; older versions get the selector drawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                MobileUtil.setBackgroundDrawable(group_month_layout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
                                MobileUtil.setBackgroundDrawable(group_week_layout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
                                MobileUtil.setBackgroundDrawable(group_day_layout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
                            } else {

                                MobileUtil.setBackgroundDrawable(group_month_layout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
                                MobileUtil.setBackgroundDrawable(group_week_layout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
                                MobileUtil.setBackgroundDrawable(group_day_layout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
                            }

                            View footer_menu_shadow_view = fragmentView.findViewById(R.id.footer_menu_shadow_view);
                            // A timeline forces day type and leaves the tab visibility as the
                            // layout defines it. Otherwise each tab is shown only when its name is
                            // in the allowed list, and the shadow appears if at least one tab is
                            // shown.
                            if (zcComponent != null && zcComponent.getType().equals("timeline")) {
                                footerLayout.setVisibility(View.VISIBLE);
                                footerActionAndTotalLayout.setVisibility(View.GONE);
                                zcReport.setCalendarReportType(ZCReport.CALENDAR_DAY);
                            } else {
                                if (zcReport.getAllowedCalendarViewsList().contains("month")) {
                                    group_month_layout.setVisibility(View.VISIBLE);
                                    footer_menu_shadow_view.setVisibility(View.VISIBLE);
                                }
                                if (zcReport.getAllowedCalendarViewsList().contains("week")) {
                                    group_week_layout.setVisibility(View.VISIBLE);
                                    footer_menu_shadow_view.setVisibility(View.VISIBLE);
                                }
                                if (zcReport.getAllowedCalendarViewsList().contains("day")) {
                                    group_day_layout.setVisibility(View.VISIBLE);
                                    footer_menu_shadow_view.setVisibility(View.VISIBLE);
                                }
                            }

                            // The initial child follows the type chosen above, and the listeners
                            // are attached afterwards.
                            setupFragmentToBeLoaded(zcReport.getCalendarReportType());

                            // Each tab reloads only when the type actually changes, so tapping the
                            // already active tab does not recreate the child fragment.
                            group_month_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (zcReport.getCalendarReportType() != ZCReport.CALENDAR_MONTH) {
                                        zcReport.setCalendarReportType(ZCReport.CALENDAR_MONTH);
                                        setupFragmentToBeLoaded(zcReport.getCalendarReportType());
                                    }
                                }
                            });
                            group_week_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (zcReport.getCalendarReportType() != ZCReport.CALENDAR_WEEK) {
                                        zcReport.setCalendarReportType(ZCReport.CALENDAR_WEEK);
                                        setupFragmentToBeLoaded(zcReport.getCalendarReportType());
                                    }
                                }
                            });
                            group_day_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (zcReport.getCalendarReportType() != ZCReport.CALENDAR_DAY) {
                                        zcReport.setCalendarReportType(ZCReport.CALENDAR_DAY);
                                        setupFragmentToBeLoaded(zcReport.getCalendarReportType());
                                    }
                                }
                            });
                        } else {
                            footerLayout.setVisibility(View.GONE);
                            footerActionAndTotalLayout.setVisibility(View.VISIBLE);
                            footerActionAndTotalLayout.bringToFront();
                            // The action footer gets a white background only for the
                            // bottom-bar-with-popup section listing type.
                            if (ZCTheme.getSectionListingType() == ZCTheme.BOTTOM_BAR_WITH_POPUP_LAYOUT) {
                                footerActionAndTotalLayout.setBackgroundColor(Color.WHITE);
                            }

                            setupFragmentToBeLoaded(zcReport.getCalendarReportType());
                        }
                    }

                }
				break;
		}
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

	/**
	 * Null until onCreateView starts the load; child handlers can use it to reach the
	 * report-loading task.
	 */
	public ZCAsyncTask getCurrentTask(){
		return calTask;
	}

	/**
	 * Null-checked because it can be called before the view is built; only the month and day
	 * layouts are toggled.
	 */
	public void enableDisableIconsandTabs(boolean myBoolean){

		if(monthLayout != null)
			monthLayout.setClickable(myBoolean);
		if(dayLayout != null)
			dayLayout.setClickable(myBoolean);

	}

	/**
	 * Results are handled in order, and the first handler that claims one ends processing. A
	 * same-window popup URL finishes the activity, then a script open-URL is left to the page.
	 * Everything else goes to the report helper together with the child currently in the
	 * container.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		//    To handle onOpenUrl with same window option in popup in calender view
		if (MobileUtil.isOpenUrlInPopupSameWindowHandled(mactivity, resultCode, data)) {
			mactivity.finish();
			return;
		}
		if (ZCPageUtil.isScriptOpenUrlExecuted(isInlineViewFlow(), getParentPageFragment(), data)) {
			return;
		}
		Fragment currentlyDisplayedFragment = this.getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
		MobileUtil.onActivityResultOfReports(requestCode, resultCode, data, mactivity, currentlyDisplayedFragment, true);
	}

    /**
     * Bookings always gets the horizontal child. With footer icons enabled, the argument picks the
     * child and restyles the tabs. Otherwise the argument is ignored and the report's own calendar
     * type decides, so zcReport must already be loaded.
     */
    public void setupFragmentToBeLoaded(int fragmentNumber) {

        Fragment fragment = null;
        if (isBookingsService) {
            fragment = new HorizontalCalendarViewFragment();
        } else if (ZCViewUtil.calendarFooterViewIconsVisible) {

            ProximaNovaTextView group_month_image = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_month_image);
            ProximaNovaTextView group_month_text = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_month_text);
            ProximaNovaTextView group_week_image = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_week_image);
            ProximaNovaTextView group_week_text = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_week_text);
            ProximaNovaTextView group_day_image = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_day_image);
            ProximaNovaTextView group_day_text = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_day_text);

            // Shared color for both labels of each inactive tab.
            int inActiveColor = Color.parseColor("#8C000000");

            switch (fragmentNumber) {

                // The active tab gets an 18 icon and 14dp text in the theme color, and the
                // inactive tabs get 16 and 12dp in the inactive color. setTextSize(float) uses
                // scaled-pixel units, while the labels use explicit dip.
                case ZCReport.CALENDAR_MONTH:
                    fragment = new CalendarGroupMonthViewFragment();

                    group_month_image.setTextSize(18);
                    group_month_image.setTextColor(themeColor);
                    group_month_text.setTextColor(themeColor);
                    group_month_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);

                    group_week_image.setTextSize(16);
                    group_week_image.setTextColor(inActiveColor);
                    group_week_text.setTextColor(inActiveColor);
                    group_week_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

                    group_day_image.setTextSize(16);
                    group_day_text.setTextColor(inActiveColor);
                    group_day_image.setTextColor(inActiveColor);
                    group_day_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

                    break;
                case ZCReport.CALENDAR_WEEK:
                    fragment = new CalendarGroupWeekViewFragment();

                    group_month_image.setTextSize(16);
                    group_month_image.setTextColor(inActiveColor);
                    group_month_text.setTextColor(inActiveColor);
                    group_month_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

                    group_week_image.setTextSize(18);
                    group_week_image.setTextColor(themeColor);
                    group_week_text.setTextColor(themeColor);
                    group_week_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);

                    group_day_image.setTextSize(16);
                    group_day_image.setTextColor(inActiveColor);
                    group_day_text.setTextColor(inActiveColor);
                    group_day_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

                    break;

                case ZCReport.CALENDAR_DAY:
                    fragment = new CalendarGroupDayViewFragment();

                    group_month_image.setTextSize(16);
                    group_month_image.setTextColor(inActiveColor);
                    group_month_text.setTextColor(inActiveColor);
                    group_month_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

                    group_week_image.setTextSize(16);
                    group_week_image.setTextColor(inActiveColor);
                    group_week_text.setTextColor(inActiveColor);
                    group_week_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

                    group_day_image.setTextSize(18);
                    group_day_image.setTextColor(themeColor);
                    group_day_text.setTextColor(themeColor);
                    group_day_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);

                    break;
            }
        } else {
            switch (zcReport.getCalendarReportType()) {
                case ZCReport.CALENDAR_MONTH:
                    fragment = new CalendarGroupMonthViewFragment();
                    break;
                case ZCReport.CALENDAR_WEEK:
                    fragment = new CalendarGroupWeekViewFragment();
                    break;
                case ZCReport.CALENDAR_DAY:
                    fragment = new CalendarGroupDayViewFragment();
                    break;
            }
        }

        // Any number without a case falls back to month; for example -1 with footer icons enabled
        // matches nothing and so loads the month view.
        if (fragment == null) {
            fragment = new CalendarGroupMonthViewFragment();
        }

        ((CalendarChildFragment) fragment).setParentZCViewInterface(this);
        // The commit happens only while the fragment is attached. commitAllowingStateLoss also
        // lets it run after state has been saved, though the change may then be lost on restore.
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_child_place, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

	@Override
	public View getFragmentView(){
		return fragmentView;
	}

    /**
     * Checks that the dialog is showing, so repeated calls are harmless.
     */
    public void dismissActionProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {

		// The menu is built only for full-screen components that have an offline form link. The
		// inflated menu must have an item at index 1 that carries a submenu, because that submenu
		// is passed to the helper.
		if(zcComponent != null && zcComponent.getOfflineFormLinkName() != null && !isInlineView){

			inflater.inflate(R.menu.navigation_menu, menu);
			PopupWindow popup = new PopupWindow(getActivity());
			MobileUtil.addMenuOptions(menu, mactivity, -1, null, menu.getItem(1).getSubMenu(), popup, null, true);

		}
	}

	/**
	 * Cancels this fragment's load and the visible child's load before the fragment is torn down.
	 */
	@Override
	public void onDestroy() {

		cancelAllAsyncTask();
		super.onDestroy();
	}

	/**
	 * This fragment's own task is cancelled whenever it is unfinished, whatever is returned. The
	 * result is true only when the activity exists and the visible child is exactly one of the
	 * three group classes, whose task is then cancelled. The exact class match means the
	 * horizontal bookings child or a subclass returns false.
	 */
	private boolean cancelAllAsyncTask() {

		boolean isTaskCancelled = true;

		if (calTask != null && calTask.getStatus() != AsyncTask.Status.FINISHED) {
			calTask.cancel(true);
		}

		if (mactivity != null) {

			Fragment fragment = getVisibleFragment();

			if (fragment != null) {

				if (fragment.getClass() == CalendarGroupMonthViewFragment.class) {
					((CalendarGroupMonthViewFragment)fragment).getCurrentTask().cancel(true);
				} else if (fragment.getClass() == CalendarGroupWeekViewFragment.class) {
					((CalendarGroupWeekViewFragment)fragment).getCurrentTask().cancel(true);
				} else if (fragment.getClass() == CalendarGroupDayViewFragment.class) {
					((CalendarGroupDayViewFragment)fragment).getCurrentTask().cancel(true);
				} else {
					isTaskCancelled = false;
				}
			} else
				isTaskCancelled = false;
		} else{
			isTaskCancelled = false;
		}
		return isTaskCancelled;
	}

	/**
	 * Null-checked so it is harmless before onCreateView has found the footer.
	 */
	public void showOrHideFooterLayout(boolean hide) {

		if (footerLayout != null) {

			if (hide) {
				footerLayout.setVisibility(View.GONE);
			} else {
				footerLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public ZCComponent getZCComponent() {
		return zcComponent;
	}

	@Override
    public ZCReport getZCView() {
        return zcReport;
    }

	public void invalidateOptionsMenu() {
		// Forwarded only once the activity is set and the fragment is attached; otherwise it does
		// nothing.
		if(mactivity != null && isAdded())
			mactivity.invalidateOptionsMenu();
	}

	/**
	 * The reload is delegated to the helper with whichever child currently fills the container,
	 * which may be null before the first load.
	 */
	@Override
	public void reloadComponent() {

		Fragment currentlyDisplayedFragment = this.getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
		MobileUtil.runSelectedStateInFragmentOrActivity(mactivity, currentlyDisplayedFragment, true, 1001);
	}

	/**
	 * Always false, and the setter below ignores its argument, so croutons stay off for this
	 * fragment.
	 */
	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {
	}
}
