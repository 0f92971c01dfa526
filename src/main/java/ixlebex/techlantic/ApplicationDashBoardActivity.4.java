package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard screen for the current application. It shows the chosen component in
 * R.id.fragment_place and picks the navigation style from layoutType, either a component list, a
 * bottom tab bar or a component intent.
 */
public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker{
	private HamburgerListAdapter adapComponents;
	private ZCAsyncTask asyncTask;
	private float scale;
	private List<ZCSection> zcSections = new ArrayList<>();
	private List<ZCComponent> zcComponents = new ArrayList<>();
	private int layoutType = 1;
	private boolean isIllegalStateExceptionOccured = false;
	private boolean isConfigurationChangeFlow = false;

	public PageFragment pageFrag=null;

	private ZCApplication zcApplication= ZOHOCreator.getCurrentApplication();
	RelativeLayout offlineEntriesLayout = null;
	ProximaNovaTextView offlineEntriesCountTextView = null;
	private final Boolean loadOnlyComponentsInBottomBar = true;
	private ZCComponent openUrlZCComponent = null;

    private void setUpFragmentForComponent(ZCComponent component) {
        setUpFragmentForComponent(component, false);
    }

    @SuppressLint("NewApi")
	protected void setUpFragmentForComponent(
			ZCComponent component,boolean isComponentLoadedFromDefaultApp) {
		TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
		resetActionBarTitle();
		try {

			// Layout types 1 and 6 show a one-column component list, and types 3 and 4 use the
			// bottom bar. Every other type highlights the entry in the hamburger adapter and opens
			// the component directly.
			if (layoutType == 1 || layoutType == 6) {
				titleTextView.setText(ZOHOCreator.getCurrentApplication().getAppName());
				OneColumnComponentsListFragment oneColumnComponentList = new OneColumnComponentsListFragment();
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_place,
						oneColumnComponentList);
				transaction.commit();

				offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_for_one_col_layout);

				offlineEntriesLayout.bringToFront();
				offlineEntriesLayout.requestFocus();

				offlineEntriesCountTextView = (ProximaNovaTextView) offlineEntriesLayout
						.findViewById(
                                R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);

			} else if (layoutType == 3 || layoutType == 4) {
				titleTextView.setText(ZOHOCreator.getCurrentApplication().getAppName());
				loadComponentInBottomBar(component, isComponentLoadedFromDefaultApp);
			} else {
				if (adapComponents != null) {
					adapComponents.setCurrentSelection(ZOHOCreator
                            .getCurrentComponent().getComponentLinkName());
					adapComponents.notifyDataSetChanged();
				}
				titleTextView.setText(component.getComponentName());
				startComponentIntent(component, true, false);
			}

		}catch (IllegalStateException e){

			isIllegalStateExceptionOccured=true;
			e.printStackTrace();

		}
	}

	public Fragment getCurrentFragment(){
		return pageFrag;
	}

	private void setupEmptyFragment() {
		EmptyFragment fragment = new EmptyFragment(MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_place, fragment);
		transaction.commit();
	}

	private int tabBarSelectionPosition = 0;

	private void loadNextComponentInBottomBar(final View view,
                                              final LinearLayout container, final int position,
                                              @Nullable ZCComponent zcComponent) {
		// Any running load is cancelled and its progress bar hidden first, so a slower earlier
		// request cannot finish on top of the newly chosen component.
		if (asyncTask != null) {
			asyncTask.cancelAsyncTask();
		}
		MobileUtil
				.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));

		// The selected position is taken from the view's actual index in the container, not from
		// the position argument.
		tabBarSelectionPosition = container.indexOfChild(view);
		int childCount = container.getChildCount();
		// All tabs are reset to the normal colour and size first. Only then is the tapped view
		// painted in the theme colour, so exactly one tab looks selected.
		for (int i = 0; i < childCount; i++) {
			if (((LinearLayout) container.getChildAt(i))
					.findViewById(R.id.container_bottom_tab_bar) != null) {
				ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) ((LinearLayout) container
						.getChildAt(i))
						.findViewById(R.id.container_bottom_tab_bar)
						.findViewById(R.id.textViewSecAsTab);
				textViewSecAsTab.setTextColor(getResources().getColor(
						R.color.bottom_bar_text_color));
				textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources()
								.getDimension(R.dimen.bottom_bar_textsize));

				ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) ((LinearLayout) container
						.getChildAt(i))
						.findViewById(R.id.container_bottom_tab_bar)
						.findViewById(R.id.textViewSecIcon);
				textViewSecIcon.setTextColor(getResources().getColor(
						R.color.bottom_bar_text_icon_color_));
			}
		}
		int selectedColor = MobileUtil.getThemeColor(
				zcApplication.getThemeColor(),
                ApplicationDashBoardActivity.this);
		ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) view
				.findViewById(R.id.textViewSecAsTab);
		textViewSecAsTab.setTextColor(selectedColor);
		ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view
				.findViewById(R.id.textViewSecIcon);
		textViewSecIcon.setTextColor(selectedColor);

		// When no component is passed in, the tab position indexes zcComponents. This requires the
		// tabs to be in the same order as that list.
		if(zcComponent==null) {
			zcComponent = zcComponents.get(position);
		}
		// The current component is set before the fragment is loaded, so the fragment and the
		// click handlers see the new selection.
		ZOHOCreator.setCurrentComponent(zcComponent);
		loadComponentFragment(zcComponent);
	}

	/**
	 * Builds the scrollable bottom bar with a tab for each component, or for each section
	 *
	 * @param zcSections
	 * @param container
	 */
	private void buildBottomBarWithScroll(
			final List<ZCSection> zcSections,
			final LinearLayout container) {
		LinearLayout containerScrollViewBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
		FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);
		LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);

		bottomBarContainer.setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.containerscrollViewBottomBar)).setVisibility(View.VISIBLE);
		offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_for_bottom_bar_layout);
		offlineEntriesLayout.bringToFront();
		offlineEntriesLayout.requestFocus();
		offlineEntriesCountTextView = (ProximaNovaTextView) offlineEntriesLayout
				.findViewById(
                        R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);

		// An app without components hides the tab strip and the fragment area and shows the no
		// components text. If the intent carries a non-empty error message, that message replaces
		// the text.
		if (zcComponents.size() <= 0) {
			/**
			 * The selected app doesn't have any components. Hence the empty view is displayed
			 */
			containerScrollViewBottomBar.setVisibility(View.GONE);
			fragmentPlace.setVisibility(View.GONE);
			((TextView)findViewById(R.id.actionBarTitle)).setText(zcApplication.getAppName());
			ProximaNovaTextView textviewNoComponentsAvailable = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
			textviewNoComponentsAvailable.setVisibility(View.VISIBLE);

			if (getIntent()!=null&&getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null&&getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0){
				//Shows the error message passed in the intent, if any
				textviewNoComponentsAvailable.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
			}
		} else if (zcComponents.size() == 1) {
			containerScrollViewBottomBar.setVisibility(View.GONE);

			// During a configuration change the fragment is not reloaded. This keeps the fragment
			// that is already showing.
			if(!isConfigurationChangeFlow) {
				ZCComponent currentComponent;
				if(openUrlZCComponent==null) {
					currentComponent = zcComponents.get(0);
				}
				else {
					currentComponent = openUrlZCComponent;
				}
				ZOHOCreator.setCurrentComponent(currentComponent);
				loadComponentFragment(currentComponent);
			}

			// A single component needs no tab strip, so the offline entries bar gets 40 dp. Scale
			// is the density factor, so with scale 2.0 the height is (int)(80 + 0.5) = 80 px. The
			// +0.5 rounds to the nearest pixel instead of truncating.
			offlineEntriesLayout.getLayoutParams().height=(int) (40*scale+0.5);

		} else {

			// With several tabs the offline entries bar is 30 dp, so with scale 2.0 the height is
			// (int)(60.5) = 60 px.
			offlineEntriesLayout.getLayoutParams().height=(int) (30*scale +0.5);

			container.removeAllViews();
			containerScrollViewBottomBar.setVisibility(View.VISIBLE);
			bottomBarContainer.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= 21) {
				bottomBarContainer.setElevation(15*scale);
				bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);

			}
			final int selectedColor = MobileUtil.getThemeColor(
					zcApplication.getThemeColor(),
                    ApplicationDashBoardActivity.this);
			// Because this flag is true, the tabs are built one per component and the section loop
			// below is not used.
			if (loadOnlyComponentsInBottomBar) {
				for (int i = 0; i < zcComponents.size(); ++i) {
					final int index = i;

					final LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.layout_for_tabs_in_sectionsastab,
									null);

					// API 21 and above get a ripple background. Older versions fall back to a
					// selector drawable.
					if (Build.VERSION.SDK_INT >= 21) {
						linearLayout.setBackground(getResources().getDrawable(
								R.drawable.bottom_bar_ripple_background));
					} else {
						linearLayout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.bottom_bar_selector_background));
					}

					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay()
							.getMetrics(metrics);
					int devisionFactor = 9;

					int width = metrics.widthPixels;
					// With more than four components each tab is at least 2/9 of the screen width,
					// so on a 1080 px screen that is 240 px and about 4.5 tabs fit, which leaves
					// the strip scrollable. With up to four they share the width evenly, so 3 tabs
					// get 1080 / 3 = 360 px each. The size is at least 2 in this branch, so the
					// division never divides by zero.
					if (zcComponents.size() > 4) {
						linearLayout
								.setMinimumWidth(((width *2) / devisionFactor));
					} else {
						linearLayout.setMinimumWidth(width
								/ zcComponents.size());
					}

					linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					TextView textViewSecAsTab = (TextView) linearLayout
							.findViewById(R.id.textViewSecAsTab);
					textViewSecAsTab.setGravity(Gravity.CENTER_HORIZONTAL);
					TextView textViewSecIcon = (TextView) linearLayout
							.findViewById(R.id.textViewSecIcon);
					textViewSecIcon.setGravity(Gravity.CENTER_HORIZONTAL);

					setSectionOrComponentIconInTextView(this, zcComponents.get(i),
                            textViewSecIcon);

					textViewSecAsTab
							.setText(zcComponents.get(i).getComponentName());

					// A tab is highlighted if it matches the component opened from a URL (only
					// outside a configuration change), or if it is the first tab and no component
					// is current yet, or if it equals the current component.
					if ((!isConfigurationChangeFlow&&openUrlZCComponent!=null&&openUrlZCComponent.getComponentLinkName().equals
							(zcComponents.get(i).getComponentLinkName()))||
							(i == 0&&ZOHOCreator.getCurrentComponent()==null)
							||isComponentEquals(ZOHOCreator.getCurrentComponent(),zcComponents.get(i))	) {

						textViewSecIcon.setTextColor(selectedColor);
						textViewSecAsTab.setTextColor(selectedColor);


					}
					container.addView(linearLayout);

					linearLayout
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(final View view) {

								    // If a table tooltip was open, the tap only closes it and the
								    // tab does not switch.
								    if (MobileUtil.dismissTooltipInTableFragment(getContext())) return;

									final Fragment currentFragment=getSupportFragmentManager().findFragmentById(R.id.fragment_place);

									// Tapping the tab that is already current does nothing, so the
									// open component is not reloaded.
									if (!(ZOHOCreator.getCurrentComponent().getComponentLinkName()
											.equals(zcComponents.get(
													index).getComponentLinkName()))) {

										// A form that asks before exit gets a confirmation dialog.
										// The switch happens only on OK, and the form's alert flag
										// is cleared after the switch.
										if(ZOHOCreator.getCurrentComponent().getType().equals("form")&&
												(currentFragment instanceof FormFragment)&&
												 ((FormFragment)currentFragment).isExitFormWithAlert()){

											String message = getResources().getString(
													R.string.form_message_exitform_in_bottombar);

											final AlertDialog exitFormAlertDialog = MobileUtil
													.showAlertDialogWithPositiveAndNegativeButtons(getContext(), "",
															message,
															getResources().getString(
															R.string.ui_label_ok));
											// The dialog is not cancelable, so the user must
											// choose OK or the negative button. Without this, a
											// back press would skip both handlers.
											exitFormAlertDialog.setCancelable(false);
											Button positiveButton = MobileUtil
													.getAlertDialogButton(
															exitFormAlertDialog,
															AlertDialog.BUTTON_POSITIVE);
											positiveButton
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
														    // The URL component is cleared before switching so
														    // that a later rebuild of the bar does not highlight
														    // or reload it again.
														    setOpenUrlZCComponent(null);

															loadNextComponentInBottomBar(
																	view,
																	container,
																	index,
																	null);

																((FormFragment)currentFragment).setExitFormWithAlert(false);
															exitFormAlertDialog
																	.dismiss();
														}
													});

											Button negativeButton = MobileUtil
													.getAlertDialogButton(
															exitFormAlertDialog,
															AlertDialog.BUTTON_NEGATIVE);
											negativeButton
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															exitFormAlertDialog
																	.dismiss();
														}
													});
										}
										else {
                                            setOpenUrlZCComponent(null);
											loadNextComponentInBottomBar(
													view, container,
													index, null);
										}
									}
								}
							});
				}
				// On a fresh build the current component, if any, is loaded. Otherwise the
				// fragment is left as it is until a tab is tapped.
				if (!isConfigurationChangeFlow) {
					if (zcComponents.size() == 1) {
						ZOHOCreator.setCurrentComponent(zcComponents.get(0));
						loadComponentFragment(zcComponents.get(0));
					} else {
						if (ZOHOCreator.getCurrentComponent() != null) {

							loadComponentFragment(ZOHOCreator
									.getCurrentComponent());
						}
					}
				}
				/*
				 * Makes sure the bottom bar is visible
				 */
				if (bottomBarContainer.getVisibility() == View.GONE) {
					bottomBarContainer.setVisibility(View.VISIBLE);
				}
			} else {
				for (int i = 0; i < zcSections.size(); ++i) {
					final ZCSection zcSection = zcSections.get(i);
					final LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.layout_for_tabs_in_sectionsastab,
									null);
					if (Build.VERSION.SDK_INT >= 21) {
						linearLayout.setBackground(getResources().getDrawable(
								R.drawable.bottom_bar_ripple_background));
					} else {
						linearLayout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.bottom_bar_selector_background));
					}
					TextView textViewSecAsTab = (TextView) linearLayout
							.findViewById(R.id.textViewSecAsTab);
					TextView textViewSecIcon = (TextView) linearLayout
							.findViewById(R.id.textViewSecIcon);
					setSectionOrComponentIconInTextView(this, zcSections.get(i),
                            textViewSecIcon);
					textViewSecAsTab.setText(zcSection.getSectionName());
					// Outside a configuration change the first section is selected. After a
					// change, a section is selected when the current component is the same object
					// as zcComponents at the same index.
					if ((i == 0&&!isConfigurationChangeFlow)||(isConfigurationChangeFlow&&ZOHOCreator.getCurrentComponent()==zcComponents.get(i))) {
						textViewSecIcon.setTextColor(selectedColor);

						textViewSecAsTab.setTextColor(selectedColor);
						textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(
										R.dimen.seleceted_bottom_bar_textsize));
					}
					container.addView(linearLayout);
					linearLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {

						    if (MobileUtil.dismissTooltipInTableFragment(getContext())) return;

							if (asyncTask != null) {
								asyncTask.cancelAsyncTask();
							}
							MobileUtil
									.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));

							tabBarSelectionPosition = container
									.indexOfChild(view);
							int childCount = container.getChildCount();
							for (int i = 0; i < childCount; i++) {
								if (((LinearLayout) container.getChildAt(i))
										.findViewById(R.id.container_bottom_tab_bar) != null) {
									ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) ((LinearLayout) container
											.getChildAt(i))
											.findViewById(R.id.container_bottom_tab_bar)
											.findViewById(R.id.textViewSecAsTab);
									textViewSecAsTab.setTextColor(getResources().getColor(
											R.color.bottom_bar_text_color));
									textViewSecAsTab.setTextSize(
											TypedValue.COMPLEX_UNIT_PX, getResources()
													.getDimension(R.dimen.bottom_bar_textsize));
									ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) ((LinearLayout) container
											.getChildAt(i))
											.findViewById(R.id.container_bottom_tab_bar)
											.findViewById(R.id.textViewSecIcon);
									textViewSecIcon.setTextColor(getResources()
											.getColor(R.color.bottom_bar_text_icon_color_));
								}
							}
							ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) view
									.findViewById(R.id.textViewSecAsTab);
							textViewSecAsTab.setTextColor(selectedColor);
							ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view
									.findViewById(R.id.textViewSecIcon);
							textViewSecIcon.setTextColor(selectedColor);
							textViewSecAsTab.setTextSize(
									TypedValue.COMPLEX_UNIT_PX, getResources()
											.getDimension(
													R.dimen.seleceted_bottom_bar_textsize));

							if (asyncTask != null) {
								asyncTask.cancelAsyncTask();
							}

							// A section with exactly one component opens that component directly.
							// Otherwise the fragment setup runs for the current component.
							if (zcSections.get(
									tabBarSelectionPosition).getComponents()
									.size() == 1) {
								ZOHOCreator
										.setCurrentComponent(zcSections
												.get(
														tabBarSelectionPosition)
												.getComponents().get(0));
								loadComponentFragment(zcSections
										.get(
												tabBarSelectionPosition)
										.getComponents().get(0));
							} else {
								setUpFragmentForComponent(
										ZOHOCreator.getCurrentComponent());
							}
						}
					});
				}

				if (!isConfigurationChangeFlow) {
					// This reads the first section, so it assumes zcSections is not empty whenever
					// this branch runs.
					if (zcSections.get(0).getComponents().size() == 1) {
						ZOHOCreator.setCurrentComponent(zcSections.get(0)
								.getComponents().get(0));
						loadComponentFragment(zcSections.get(0)
								.getComponents().get(0));
					} else {
						setUpFragmentForComponent(ZOHOCreator
								.getCurrentComponent());
					}
				}
			}
		}
	}
}
