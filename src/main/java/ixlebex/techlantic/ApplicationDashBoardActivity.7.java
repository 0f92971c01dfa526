package ixlebex.techlantic;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker{

	private int tabBarSelectionPosition = 0;
	private ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
	private List<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
	private boolean isConfigurationChangeFlow = false;
	private float scale;
	private ZCAsyncTask asyncTask;


	private PopupWindow popupWindowInBottomBarWithPopup = null;

	
	private int tabBarPopupPositionInBottomBarPopup = 0;

	/**
	 * Builds the bottom bar from the sections and shows the current component. No components shows
	 * a message. One component shows no bar. Otherwise each section becomes a tab, and a tab with
	 * several components opens a popup list above the bar.
	 */
	private void buildBottomBarWithScrollAndComponentsInPopup(final List<ZCSection> zcSections,
			final LinearLayout linearLayoutForLinks) {
		final CustomRelativeLayout activityParentRelativeLayout = (CustomRelativeLayout) findViewById(R.id.drawer_layout_startScren);
		activityParentRelativeLayout.setBottomBarParentLayout(true);
		LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);	
		bottomBarContainer.setVisibility(View.VISIBLE);
		final LinearLayout containerscrollViewBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
		containerscrollViewBottomBar.setVisibility(View.VISIBLE);
		FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);



		// The current component is kept only if it belongs to this application. Otherwise the
		// first component becomes current, when there is one.
		if(ZOHOCreator.getCurrentComponent() == null || !ZOHOCreator.getCurrentComponent().getAppLinkName().equals(zcApplication.getAppLinkName()))
		{
			if(zcComponents.size() > 0)
			ZOHOCreator.setCurrentComponent(zcComponents.get(0));
		}


		// With no components, the bar and fragment area are hidden and a message is shown. A
		// non-empty intent extra replaces the default message text.
		if(zcComponents.size() <= 0)
		{
			containerscrollViewBottomBar.setVisibility(View.GONE);
			fragmentPlace.setVisibility(View.GONE);
			TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
			actionBarTitle.setText(zcApplication.getAppName());
			ProximaNovaTextView textViewToDisplayNoComponentsAvailable = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
			textViewToDisplayNoComponentsAvailable.setVisibility(View.VISIBLE);
			if(getIntent() != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP") != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0)
				textViewToDisplayNoComponentsAvailable.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
		}

		else if(zcComponents.size() == 1)
		{
			// A single component needs no bottom bar and is shown directly.
			bottomBarContainer.setVisibility(View.GONE);
			containerscrollViewBottomBar.setVisibility(View.GONE);
			// After a configuration change the existing fragment is kept, so no new one is set up.
			if(!isConfigurationChangeFlow) {
				ZOHOCreator.setCurrentComponent(zcComponents.get(0));
				setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
			}
		}
		else
		{
			containerscrollViewBottomBar.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Do something for lollipop and above versions
				bottomBarContainer.setElevation(scale * 15);
				bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
			} else{
				// do something for phones running an SDK before lollipop
				((ViewGroup.MarginLayoutParams) bottomBarContainer.getLayoutParams()).topMargin = 0;
				// A grey layer under a white one, inset by 1px, draws a top border line
				GradientDrawable topBackground = new GradientDrawable();
				topBackground.setColor(Color.parseColor("#e2e2e2"));

				GradientDrawable bottomBackground = new GradientDrawable();
				bottomBackground.setColor(Color.WHITE);

				LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{topBackground,bottomBackground});
				// The white layer starts 1*scale pixels lower, so a 1px grey line shows along the
				// top.
				layerDrawable.setLayerInset(1, 0, (int) (1 * scale ), 0, 0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					bottomBarContainer.setBackground(layerDrawable);
					// Top padding keeps the children from covering the grey line.
					bottomBarContainer.setPadding(0, (int)(1 * scale), 0, 0);
				} else{
					bottomBarContainer.setBackgroundDrawable(layerDrawable);
				}
			}
			int themeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(), this);
			boolean isConfigurationChangeForBottomBarPopupDialogDisplayed = false;
			boolean isAnyItemSelected = false;

			for (int sectionIndex = 0; sectionIndex < zcSections.size(); sectionIndex++) {
				// Inflating layout_for_tabs_in_sectionsastab layout
				ZCSection zcSection = zcSections.get(sectionIndex);
				final CustomRelativeLayout relLayoutForBtn = (CustomRelativeLayout) getLayoutInflater().inflate( 
						R.layout.layout_for_tabs_in_sectionsastab, null);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					relLayoutForBtn.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
				}
				else{
					relLayoutForBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
				}
				final TextView textViewSecAsTab = (TextView) relLayoutForBtn.findViewById(R.id.textViewSecAsTab);
				final TextView textViewSecIcon = (TextView) relLayoutForBtn.findViewById(R.id.textViewSecIcon);
				setSectionOrComponentIconInTextView(this, zcSections.get(sectionIndex), textViewSecIcon);
				textViewSecAsTab.setText(zcSection.getSectionName());
				// Adding the relLayoutForBtn view to linearLayoutForLinks
				linearLayoutForLinks.addView(relLayoutForBtn);

				// Reopen the popup of this tab after a configuration change
				if(isConfigurationChangeFlow && !isConfigurationChangeForBottomBarPopupDialogDisplayed &&  popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing() && ((linearLayoutForLinks.getChildCount() - 1) == tabBarPopupPositionInBottomBarPopup)) {
					popupWindowInBottomBarWithPopup.dismiss();
					relLayoutForBtn.post(new Runnable() {
						@Override
						public void run() {
							relLayoutForBtn.callOnClick();
						}
					});
					isConfigurationChangeForBottomBarPopupDialogDisplayed = true;
				}



				// Setting the onClickListener for relLayoutForBtn
				relLayoutForBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the tab whose popup is already open only closes the popup, so
						// the tab works as a toggle.
						if(tabBarPopupPositionInBottomBarPopup == linearLayoutForLinks.indexOfChild(v) &&  popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing()) {
							popupWindowInBottomBarWithPopup.dismiss();
							return;
						}

						// Ignore the click caused by the same touch that closed the popup
						if(tabBarPopupPositionInBottomBarPopup == linearLayoutForLinks.indexOfChild(v)){
							// The popup's touch interceptor stamps the same down time on both
							// layouts. Equal, non -1 values mean this click comes from the gesture
							// that already closed the popup, so it is swallowed. Both stamps are
							// reset to -1 so the next real tap is not swallowed too.
							if(activityParentRelativeLayout.getDownTimeOfMotionEventFromPopupWindow() != -1 && relLayoutForBtn.getDownTimeOfMotionEventFromPopupWindow() == activityParentRelativeLayout.getDownTimeOfMotionEventFromPopupWindow() ) {
								relLayoutForBtn.setDownTimeOfMotionEventFromPopupWindow(-1);
								activityParentRelativeLayout.setDownTimeOfMotionEventFromPopupWindow(-1);
								return;
							}
						}
						tabBarPopupPositionInBottomBarPopup = linearLayoutForLinks.indexOfChild(v);




						// The rest of the click runs only when no table tooltip was dismissed. A
						// tap that closes a tooltip does nothing else.
						if(!MobileUtil.dismissTooltipInTableFragment(getContext())) {
							if(asyncTask != null)
								asyncTask.cancelAsyncTask();
							
							// Any popup from another tab is closed before this tab's popup is
							// built or its single component is selected.
							if(popupWindowInBottomBarWithPopup != null){
								popupWindowInBottomBarWithPopup.dismiss();
								popupWindowInBottomBarWithPopup = null;
							}

							final List<ZCComponent> componentList = zcSection.getComponents();
							// A section with exactly one component opens that component directly,
							// without a popup.
							if(componentList.size() == 1) {
								setSelectedSectionInBottomBarWithPopup(linearLayoutForLinks, relLayoutForBtn, componentList.get(0), themeColor);
							} else {
								final View popupView = getLayoutInflater().inflate(R.layout.layout_for_bottom_bar_popup, null, false);
								final ListView bottombar_Popup_ComponentsListView = (ListView) popupView.findViewById(R.id.bottombar_Popup_ComponentsListView);
								final View bottombar_Popup_TooltipArrow = popupView.findViewById(R.id.bottombar_Popup_TooltipArrow);
								final ComponentsListAdapter adapter = new ComponentsListAdapter(getContext(), componentList);
								adapter.setBottomBarWithPopup(true);
								bottombar_Popup_ComponentsListView.setAdapter(adapter);
								bottombar_Popup_ComponentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position,
															long id) {
										// The list stays disabled for 300ms so a quick double tap
										// cannot select twice while the fragment is switching.
										bottombar_Popup_ComponentsListView.setEnabled(false);
										ZCComponent zcComponent = componentList.get(position);
										setOpenUrlZCComponent(null);
										setSelectedSectionInBottomBarWithPopup(linearLayoutForLinks, relLayoutForBtn, zcComponent, themeColor);

										bottombar_Popup_ComponentsListView.getHandler().postDelayed(new Runnable() {

											@Override
											public void run() {
												bottombar_Popup_ComponentsListView.setEnabled(true);
											}
										}, 300);
										popupWindowInBottomBarWithPopup.dismiss();

									}
								});

								// Measured with AT_MOST, so the content is bounded by the screen
								// width and 70% of the screen height.
								popupView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
										View.MeasureSpec.makeMeasureSpec((int)(getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST));

								View childToBeMeausered = null;

								// Popup size is the widest item and the summed item heights
								int popupWidth = 0;
								int popupHeight = 0;
								for (int i = 0; i < adapter.getCount(); i++) {
									// The previous child is passed back as the convert view, so
									// the adapter can reuse one view for measuring every row.
									childToBeMeausered = adapter.getView(i, childToBeMeausered, bottombar_Popup_ComponentsListView);
									childToBeMeausered.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
											View.MeasureSpec.makeMeasureSpec((int)(getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST)); 
									if(childToBeMeausered.getMeasuredWidth() > popupWidth) {
										popupWidth = childToBeMeausered.getMeasuredWidth();
									}
									popupHeight = popupHeight + childToBeMeausered.getMeasuredHeight();
								}


								// Adds 8dp to the widest item, e.g. 24px at density 3.
								popupWidth = popupWidth + (int)(8 * getResources().getDisplayMetrics().density);
								// Caps the width at 90% of the screen, e.g. 972px on a 1080px
								// display. Item heights are then summed again at the narrower
								// width, because rows can wrap and grow taller.
								if(popupWidth >= ((getResources().getDisplayMetrics().widthPixels) * 0.9)){
									popupWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
									popupHeight = 0;
									for (int i = 0; i < adapter.getCount(); i++) {
										childToBeMeausered = adapter.getView(i, childToBeMeausered, bottombar_Popup_ComponentsListView);
										childToBeMeausered.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.AT_MOST),
												View.MeasureSpec.makeMeasureSpec((int)(getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST)); 
										popupHeight = popupHeight + childToBeMeausered.getMeasuredHeight();
									}
								}

								// Together with the next line this adds a fixed 22dp to the summed
								// item heights, e.g. 66px at density 3.
								popupHeight = popupHeight + (int)(17 * getResources().getDisplayMetrics().density);
								popupHeight = popupHeight + (int)(5 * getResources().getDisplayMetrics().density);
								// Caps the height at 75% of the screen, e.g. 1440px on a 1920px
								// display. The 0.7 measure limit applies only to single items, not
								// to the total.
								if(popupHeight >= (getResources().getDisplayMetrics().heightPixels) * 0.75){
									popupHeight = (int) (getResources().getDisplayMetrics().heightPixels) * 3 / 4;
								}


								int[] bottombarlayout = new int[2];
								int[] current_Section_Layout_At_Screen = new int[2];

								popupWindowInBottomBarWithPopup = new PopupWindow(ApplicationDashBoardActivity.this);
								popupWindowInBottomBarWithPopup.setContentView(popupView);
								popupWindowInBottomBarWithPopup.setOutsideTouchable(true);
								popupWindowInBottomBarWithPopup.setHeight(popupHeight);
								popupWindowInBottomBarWithPopup.setWidth(popupWidth);

								popupWindowInBottomBarWithPopup.setTouchInterceptor(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View v, MotionEvent event) {
										// Stores the gesture's down time for the click check in
										// the tab listener. Returning false lets the popup still
										// handle the touch as usual.
										activityParentRelativeLayout.setDownTimeOfMotionEventFromPopupWindow(event.getDownTime());
										relLayoutForBtn.setDownTimeOfMotionEventFromPopupWindow(event.getDownTime());
										return false;
									}
								});

								// Touches outside the bottom bar are intercepted while the popup is open
								activityParentRelativeLayout.setCustomOnInterceptTouchListener(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View v, MotionEvent event) {
										// While the popup is open, touches inside the bottom bar
										// return false and reach the tabs, so another tab can be
										// tapped. Touches anywhere else return true and are
										// consumed.
										linearLayoutForLinks.getLocationOnScreen(bottombarlayout);
										if((event.getRawX() > bottombarlayout[0] && event.getRawX() < bottombarlayout[0] + linearLayoutForLinks.getWidth()) && (event.getRawY() > bottombarlayout[1] && event.getRawY()  < bottombarlayout[1] + linearLayoutForLinks.getHeight())) {
											relLayoutForBtn.getLocationOnScreen(current_Section_Layout_At_Screen);
											return false;
										}  
										return true;
									}
								});


								// Point the tooltip arrow at the section's label once the popup is laid out
								popupWindowInBottomBarWithPopup.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										int[] popupmenu_location_At_Screen =  new int[2];

										popupWindowInBottomBarWithPopup.getContentView().getLocationOnScreen(popupmenu_location_At_Screen);
										int[] sectionTextviewLocation = new int[2];
										textViewSecAsTab.getLocationOnScreen(sectionTextviewLocation);

										// Centers the arrow under the section label. It is moved
										// only when the arrow plus 3dp still fits inside the popup
										// and it would sit more than 5dp from the left edge.
										// Otherwise, if the label starts right of the popup, the
										// arrow is pinned 6dp from the popup's right edge.
										if((sectionTextviewLocation[0] - popupmenu_location_At_Screen[0] + (textViewSecAsTab.getWidth()/2) - (bottombar_Popup_TooltipArrow.getWidth()/2)  + bottombar_Popup_TooltipArrow.getWidth() + (3 * getResources().getDisplayMetrics().density)) <= popupWindowInBottomBarWithPopup.getContentView().getWidth()) {
											if((sectionTextviewLocation[0] - popupmenu_location_At_Screen[0] + (textViewSecAsTab.getWidth()/2) - (bottombar_Popup_TooltipArrow.getWidth()/2)) > (5 * getResources().getDisplayMetrics().density)) {
												((ViewGroup.MarginLayoutParams) bottombar_Popup_TooltipArrow.getLayoutParams()).leftMargin = sectionTextviewLocation[0] - popupmenu_location_At_Screen[0] + (textViewSecAsTab.getWidth()/2) - (bottombar_Popup_TooltipArrow.getWidth()/2) ;
											}
										} else if((int)(sectionTextviewLocation[0]) > popupmenu_location_At_Screen[0]){
											((ViewGroup.MarginLayoutParams) bottombar_Popup_TooltipArrow.getLayoutParams()).leftMargin = (int)( (int)(popupWindowInBottomBarWithPopup.getContentView().getWidth()) - bottombar_Popup_TooltipArrow.getWidth() -  (6  * getResources().getDisplayMetrics().density) ) ;
										}

										// The listener removes itself, so the arrow is placed once
										// per popup and not on every later layout pass.
										popupWindowInBottomBarWithPopup.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
									}
								});

								popupWindowInBottomBarWithPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

								// Center the popup over the section, kept inside the screen edges
								int X = 0;
								int[] popupMenuLocation =  new int[2];
								textViewSecAsTab.getLocationOnScreen(popupMenuLocation);
								X = popupMenuLocation[0] + (textViewSecAsTab.getWidth()/2);
								int halfPopupWidth = popupWidth/2;
								// Positions are clamped to the screen. If the centered popup would
								// come within 4dp of the right edge, it is placed 3dp from that
								// edge. If its left edge would be 3dp or less from the left side,
								// it is placed at 3dp. The y value puts the popup's bottom just on
								// top of the bottom bar, e.g. 1920 - 150 - 600 = 1170.
								if((X + halfPopupWidth + (4 * getResources().getDisplayMetrics().density)) >= getResources().getDisplayMetrics().widthPixels) {
									popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int)(getResources().getDisplayMetrics().widthPixels-popupWidth - (3 * getResources().getDisplayMetrics().density)), getResources().getDisplayMetrics().heightPixels - linearLayoutForLinks.getHeight() - popupHeight);
								}
								else if(X - halfPopupWidth> (3 * getResources().getDisplayMetrics().density)){
									popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, X - halfPopupWidth , getResources().getDisplayMetrics().heightPixels - linearLayoutForLinks.getHeight() - popupHeight);

								} 
								else {
									popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int)(3 * getResources().getDisplayMetrics().density), getResources().getDisplayMetrics().heightPixels - linearLayoutForLinks.getHeight() - popupHeight);
								}


								if(asyncTask != null)
									asyncTask.cancelAsyncTask();

							}

						}

					}
				});
				
				// Highlights the first section that holds the current component, compared by
				// reference. With no current component, section 0 is highlighted, except during a
				// configuration change.
				if(!isAnyItemSelected) {
					ZCComponent appropriateComponent = ZOHOCreator.getCurrentComponent();

					if(appropriateComponent != null)
					{
						List<ZCComponent> zcComponents = zcSection.getComponents();
						for (int i = 0; i < zcComponents.size(); i++) {
							if(zcComponents.get(i) == appropriateComponent)
							{
								isAnyItemSelected = true;
								break;
							}
						}
					}
					else {
						if(sectionIndex == 0 && !isConfigurationChangeFlow) {
							isAnyItemSelected = true;
						}
					}

					if(isAnyItemSelected) {
						textViewSecIcon.setTextColor(themeColor);
						textViewSecAsTab.setTextColor(themeColor);
						textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));							
					}
				}
			}
			// Skipped on a configuration change for the same reason as the single-component case.
			if(!isConfigurationChangeFlow)
				setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());

		}

	}

	

	/**
	 * Moves the highlight from the previous tab to v, but only when the index differs and the old
	 * index is valid. The component is always made current and its fragment set up, even when the
	 * same tab is chosen again.
	 */
	private void setSelectedSectionInBottomBarWithPopup(LinearLayout linearLayoutForLinks, View v, ZCComponent zcComponent, int themeColor){
		int selected_Position = linearLayoutForLinks.indexOfChild(v);

		if(tabBarSelectionPosition != selected_Position) {	
			if(tabBarSelectionPosition >= 0 && tabBarSelectionPosition < linearLayoutForLinks.getChildCount()) {
				View tempSelectedSection = linearLayoutForLinks.getChildAt(tabBarSelectionPosition);

				TextView textViewSecAsTab = (TextView) tempSelectedSection.findViewById(R.id.textViewSecAsTab);
				TextView textViewSecIcon = (TextView) tempSelectedSection.findViewById(R.id.textViewSecIcon);
				textViewSecAsTab.setTextColor(getResources().getColor(
						R.color.bottom_bar_text_color));
				textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
				textViewSecIcon.setTextColor(getResources().getColor(
						R.color.bottom_bar_text_color));
			}
			tabBarSelectionPosition = linearLayoutForLinks.indexOfChild(v);
			TextView textViewSecAsTab = (TextView) v.findViewById(R.id.textViewSecAsTab);
			TextView textViewSecIcon = (TextView) v.findViewById(R.id.textViewSecIcon);
			textViewSecAsTab.setTextColor(themeColor);
			textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
			textViewSecIcon.setTextColor(themeColor);
		}

		ZOHOCreator.setCurrentComponent(zcComponent);
		setUpFragmentForComponent(zcComponent);
	}

}
