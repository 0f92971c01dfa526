package ixlebex.techlantic;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * This user can navigate to different components from here.
 * Lists the sections and components of the application in the navigation drawer or the bottom bar.
 * This activity loads the selected component when the user clicks on a component.
 */
public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker {

	private List<ZCSection> zcSections = new ArrayList<ZCSection>();

	private List<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
	private List<ZCComponent> listCompmoreThanThree = new ArrayList<ZCComponent>();

	private DrawerLayout mSlideHolder;

	private HamburgerListAdapter adapComponents;

	/**
	 *  Check whether current flow is on configuration change.
	 */
	private boolean isConfigurationChangeFlow = false;

	/**
	 *  Reference to the instance of the ZCApplication model object to get details of the application like name etc.
	 */
	private ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();

	private int tabBarSelectionPosition=0;

	private ZCAsyncTask asyncTask;

	private boolean isMoreOptions = false;

	private float scale;

	RelativeLayout offlineEntriesLayout = null;
	ProximaNovaTextView offlineEntriesCountTextView = null;

	private LinearLayout navigationLayout;
	private ProximaNovaTextView navigationIcon;

    private void buildBottomBarWithoutScroll() {

		final FrameLayout fragmentPlace = (FrameLayout)findViewById(R.id.fragment_place);

		final LinearLayout bottomBarContainer = (LinearLayout)this.findViewById(R.id.bottomBarContainer);
		bottomBarContainer.setVisibility(View.VISIBLE);
		final LinearLayout linearLayoutForTabMenu = (LinearLayout)this.findViewById(R.id.layoutForTabMenuStartScreen);
		linearLayoutForTabMenu.setVisibility(View.VISIBLE);
		// With no components, the tab bar and fragment area are hidden and a message is shown. An
		// error message passed in the intent replaces the default text only when it is non-empty.
		if(zcComponents.size()<=0) {
			linearLayoutForTabMenu.setVisibility(View.GONE);
			fragmentPlace.setVisibility(View.GONE);
			((TextView) findViewById(R.id.actionBarTitle)).setText(zcApplication.getAppName());
			ProximaNovaTextView textView = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
			textView.setVisibility(View.VISIBLE);
			if(getIntent()!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length()>0) {
				textView.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
			}
		}else if(zcComponents.size()==1){
			// A single component needs no bottom bar, so it is loaded straight away unless this is
			// a configuration change.
			bottomBarContainer.setVisibility(View.GONE);
			linearLayoutForTabMenu.setVisibility(View.GONE);
			// On a configuration change the component fragment is already in place, so it is not
			// loaded again.
			if(!isConfigurationChangeFlow) {
				ZOHOCreator.setCurrentComponent(zcComponents.get(0));
				loadComponentFragment(zcComponents.get(0));
			}
		}else{

			if (android.os.Build.VERSION.SDK_INT >= 21) {
				// scale converts dp to pixels, so the bar gets about 15dp of elevation whatever
				// the screen density.
				bottomBarContainer.setElevation(15*scale);
				bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
			}

			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			final int deviceWidth = display.getWidth();

			int linearLayoutLenght = 4;
			// Sized by section count, but only the first linearLayoutLenght entries (at most 4)
			// are filled and read.
			int intSectionWidth[] = new int[zcSections.size()];
			final LayoutInflater layoutInflater = getLayoutInflater();

			linearLayoutForTabMenu.removeAllViews();

			if(zcSections.size()<4) {
				linearLayoutLenght = zcSections.size();
			}
			for(int i=0;i<linearLayoutLenght;i++){
				// Tabs split the full display width evenly. On a 1080 px wide screen, 3 sections
				// give 360 px each, and 6 sections give 4 tabs of 270 px.
				intSectionWidth[i] = deviceWidth/linearLayoutLenght;
			}

			final boolean isMoreMenu;

			// Only when there are more than 4 sections does the last of the 4 tabs become a "More"
			// tab instead of showing its own section.
			if(zcSections.size()>linearLayoutLenght){
				isMoreMenu = true;
			}else{
				isMoreMenu = false;
			}

			final int themeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(),this);

			for(int i=0;i<linearLayoutLenght;i++){

				// These are final copies of loop values, so each click listener keeps the position
				// and layout it was built with.
				final int sectionPosition=i;
				final int headerMenuActionSize = linearLayoutLenght;
				final boolean isMoreMenuHere = isMoreMenu;

				LinearLayout LinearLayoutForTab = (LinearLayout) layoutInflater.inflate(R.layout.layout_for_single_tab_menu, null);
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					LinearLayoutForTab.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
				} else {
					LinearLayoutForTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
				}
				TextView textview1 = (TextView) LinearLayoutForTab.findViewById(R.id.textViewSec1);
				ProximaNovaTextView iconTextView = (ProximaNovaTextView)LinearLayoutForTab.findViewById(R.id.textViewSecIcon);
				ProximaNovaTextView imageView1= (ProximaNovaTextView)LinearLayoutForTab.findViewById(R.id.imgViewSec1);

				// On a normal start the first tab is highlighted. After a configuration change,
				// the tab whose component matches the current one is highlighted instead, so the
				// selection survives rotation.
				if((i==0 && !isConfigurationChangeFlow) || (isConfigurationChangeFlow && ZOHOCreator.getCurrentComponent()==zcComponents.get(i))) {

					imageView1.setTextColor(themeColor);
					textview1.setTextColor(themeColor);
					iconTextView.setTextColor(themeColor);
					textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
				}

				// The last tab is built separately because it may become the "More" tab, which
				// takes the more-components icon in place of the section icon.
				if (i == linearLayoutLenght - 1) {

					LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(intSectionWidth[i], LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayoutForTab.setLayoutParams(imgparams);
					if (isMoreMenu) {
						textview1.setText(getResources().getString(R.string.ui_label_more) + " ");
						iconTextView.setVisibility(View.VISIBLE);
						iconTextView.setText(getResources().getString(R.string.icon_more_components));
					}else{
						setSectionOrComponentIconInTextView(this, zcSections.get(i), iconTextView);
						textview1.setText(zcSections.get(i).getSectionName());
					}
					textview1.setVisibility(View.VISIBLE);
					// The tag is the component at the same index as the tab, not a component
					// looked up from the section.
					LinearLayoutForTab.setTag(zcComponents.get(i));
					linearLayoutForTabMenu.addView(LinearLayoutForTab);
				} else {
					LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(intSectionWidth[i] + 0, LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayoutForTab.setLayoutParams(imgparams);
					textview1.setText(zcSections.get(i).getSectionName());
					textview1.setVisibility(View.VISIBLE);
					LinearLayoutForTab.setTag(zcComponents.get(i));
					setSectionOrComponentIconInTextView(this, zcSections.get(i), iconTextView);
					linearLayoutForTabMenu.addView(LinearLayoutForTab);
				}

				LinearLayoutForTab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When a tooltip in the table fragment is open, the tap only dismisses it.
						// The tab does not change.
						if(MobileUtil.dismissTooltipInTableFragment(getContext())) {
							return;
						}
						//Deselect all select items.
						int countTabs = linearLayoutForTabMenu.getChildCount();
						// Every tab is reset to the unselected colours and size first, so exactly
						// one tab ends up highlighted.
						for(int j=0;j<countTabs;j++) {
							if(((LinearLayout)linearLayoutForTabMenu.getChildAt(j)).getChildAt(0) != null) {
								((ProximaNovaTextView)linearLayoutForTabMenu.getChildAt(j).findViewById(R.id.imgViewSec1)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
								((ProximaNovaTextView)linearLayoutForTabMenu.getChildAt(j).findViewById(R.id.textViewSec1)).setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
								((ProximaNovaTextView)linearLayoutForTabMenu.getChildAt(j).findViewById(R.id.textViewSec1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
								((ProximaNovaTextView)linearLayoutForTabMenu.getChildAt(j).findViewById(R.id.textViewSecIcon)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
							}
						}

						ProximaNovaTextView image = (ProximaNovaTextView)v.findViewById(R.id.imgViewSec1);
						ProximaNovaTextView textView = (ProximaNovaTextView)v.findViewById(R.id.textViewSec1);
						ProximaNovaTextView iconTextView = (ProximaNovaTextView)v.findViewById(R.id.textViewSecIcon);

						image.setTextColor(themeColor);
						textView.setTextColor(themeColor);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
						iconTextView.setTextColor(themeColor);

						// The "More" tab collects every component from its own index onward. With
						// 10 components and 4 tabs, the list holds components 3 to 9, which is 7
						// items.
						if (sectionPosition == headerMenuActionSize - 1 && isMoreMenuHere) {
							//Show more options
							listCompmoreThanThree.clear();
							for (int i = sectionPosition;i<zcComponents.size();i++){
								listCompmoreThanThree.add(zcComponents.get(i));
							}
							isMoreOptions = true;
						}else{
							isMoreOptions = false;
							// A pending load is cancelled so its result cannot replace the
							// fragment for the tab just chosen. The progress bar is hidden for the
							// same reason.
							if(asyncTask!=null){
								asyncTask.cancelAsyncTask();
							}
							RelativeLayout progressBarLayout = (RelativeLayout)findViewById(R.id.relativelayout_progressbar);
							MobileUtil.dismissProgressBar(progressBarLayout);

						}

						// Tabs are added in section order, so the child index is also the index
						// into zcSections.
						tabBarSelectionPosition = linearLayoutForTabMenu.indexOfChild(v);

						// A section with exactly one component opens that component directly.
						// Otherwise the current component's fragment is set up again, which also
						// handles the "More" list.
						if(zcSections.get(tabBarSelectionPosition).getComponents().size()==1 && !isMoreOptions){
							ZOHOCreator.setCurrentComponent(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
							loadComponentFragment(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
						}else{
							setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						}

					}
				});
			}
			// After a configuration change the current component and its fragment already exist,
			// so loading again here would replace them.
			if (!isConfigurationChangeFlow) {

				if (zcSections.get(0).getComponents().size() == 1) {
					ZOHOCreator.setCurrentComponent(zcSections.get(0).getComponents().get(0));
					loadComponentFragment(zcSections.get(0).getComponents().get(0));
				} else {
					setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
				}

			}

		}
	}

    /**
     * Sets up the navigation drawer: header, optional notification and footer entries, the
     * section/component list, and the initially shown component.
     */
    private void buildHamburgerNew() {

		navigationLayout.setVisibility(View.VISIBLE);


		int currentAppColorVal = Color.WHITE;

		if(ZOHOCreator.getCurrentApplication()!=null){
			currentAppColorVal = MobileUtil.getThemeColor(ZOHOCreator.getCurrentApplication().getThemeColor(),this);
		}

		// A menu icon colour is used only when it starts with "#". Otherwise the app theme colour
		// applies, or white when there is no current application.
		int navigationIconColor = ZCTheme.getMenuIconColor().startsWith("#")?Color.parseColor(ZCTheme.getMenuIconColor()):currentAppColorVal;
		navigationIcon.setTextColor(navigationIconColor);

		final RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.drawerHeaderLayout);



		(((ProximaNovaTextView) findViewById(R.id.drawerTitleTextview))).setText(zcApplication.getAppName());

		mSlideHolder.setScrimColor(1275068416);

		if(MobileUtil.isCustomerPortalApp(this)){
			ProximaNovaTextView drawerNotificationListIcon = (ProximaNovaTextView)findViewById(R.id.drawerNotificationListIcon);
			drawerNotificationListIcon.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				ShapeDrawable circle = new ShapeDrawable(new OvalShape());
				circle.getPaint().setColor(Color.parseColor("#d6d6d6"));
				RippleDrawable rippleShape = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#d6d6d6")), drawerNotificationListIcon.getBackground(), circle);
				drawerNotificationListIcon.setBackground(rippleShape);
			}

			drawerNotificationListIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent recentlyVisitedActivityIntent = new Intent(ApplicationDashBoardActivity.this,RecentlyVisitedActivity.class);
					recentlyVisitedActivityIntent.putExtra("LOAD_SCREEN",102);
					recentlyVisitedActivityIntent.putExtra("FROM_COMPONENTS",true);
					startActivity(recentlyVisitedActivityIntent);
				}
			});
		}

		// The header uses the theme colour while online and turns black when no network is
		// available.
		if(MobileUtil.isNetworkAvailable(this))
			headerLayout.setBackgroundColor(getResources().getColor(MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication().getThemeColor())));
		else
			headerLayout.setBackgroundColor(Color.BLACK);

		offlineEntriesLayout = (RelativeLayout)findViewById(R.id.offline_entries_layout_hamburger);

		offlineEntriesLayout.bringToFront();
		offlineEntriesLayout.requestFocus();
		offlineEntriesCountTextView = (ProximaNovaTextView) offlineEntriesLayout.findViewById(R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);

		// The footer shortcut exists only for individual or customer-portal apps, and it opens the
		// recently visited screen with load screen 105.
		if(MobileUtil.isIndividualMobileCreatorApp(getContext()) || MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this)){

			RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);
			footerLayout.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				footerLayout.setElevation(MobileUtil.dpToPx(60, getContext()));
			}

			footerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Intent recentlyVisitedActivityIntent = new Intent(getContext(),RecentlyVisitedActivity.class);
					recentlyVisitedActivityIntent.putExtra("FROM_COMPONENTS",true);
					recentlyVisitedActivityIntent.putExtra("LOAD_SCREEN", 105);
					startActivity(recentlyVisitedActivityIntent);
				}
			});

			if (android.os.Build.VERSION.SDK_INT >= 21) {
				footerLayout.setBackground(MobileUtil.getRippleDrawable(footerLayout.getBackground()));
			}
		}

		final ListView listView = (PinnedHeaderListView)findViewById(R.id.lstViewStratScreenHamburger);
		final ProximaNovaTextView noComponentsAvailableTxtView = (ProximaNovaTextView)findViewById(R.id.textview_to_display_no_components_available);

		final RelativeLayout navigationDrawerLayout = (RelativeLayout)findViewById(R.id.navigationDrawerLayout);

		// The offline-entries layout is refreshed while the drawer slides, opens and closes, so
		// its count stays current whenever the drawer is visible.
		mSlideHolder.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				if(MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || MobileUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)){
					setOfflineEntriesLayout();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				// The drawer is brought in front and laid out again so it draws above the content.
				// The section list then switches between its offline and online form to match the
				// network.
				navigationDrawerLayout.bringToFront();
				mSlideHolder.requestLayout();
				toggleOfflineAndOnlineSectionList(MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
				if(MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || MobileUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)){
					setOfflineEntriesLayout();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				toggleOfflineAndOnlineSectionList(MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
				if(MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || MobileUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)){
					setOfflineEntriesLayout();
				}
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		navigationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer opens before the tooltip check, so it opens even when this tap also
				// dismisses a tooltip. The keyboard is hidden only when the tap is not consumed by
				// the tooltip.
				mSlideHolder.openDrawer(Gravity.START);
				if(MobileUtil.dismissTooltipInTableFragment(getContext())) {
					return;
				}
				dismissSnackBar();
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}

			}
		});

		//Select the first component when none is selected or the selected one belongs to another application
		if(ZOHOCreator.getCurrentComponent()==null || !ZOHOCreator.getCurrentComponent().getAppLinkName().equals(zcApplication.getAppLinkName())){
			if (zcComponents.size() > 0) {
				ZOHOCreator.setCurrentComponent(zcComponents.get(0));
			}
		}

		// When the adapter is rebuilt, its previous non-empty selection wins over the current
		// component. This keeps the highlighted row across rebuilds.
		String currentComponentLinkName = "";
		if(adapComponents==null && ZOHOCreator.getCurrentComponent()!=null){
			currentComponentLinkName = ZOHOCreator.getCurrentComponent().getComponentLinkName();
		}
		if(adapComponents!=null) {
			String prevLinkname = adapComponents.getSelectedComponentLinkName();;
			if(prevLinkname!=null && !prevLinkname.isEmpty()) {
				currentComponentLinkName = prevLinkname;
			}
		}

		adapComponents = new HamburgerListAdapter(getContext(), zcSections,currentComponentLinkName);

		listView.setAdapter(adapComponents);

		if (zcComponents.size() > 0) {
			listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

				@Override
		          /* Method to be implemented when the user has clicked a specific component from the component list.
		          * Loads the selected component.
		          */
				public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {

					// Closing is posted to the handler so it runs after the click has been
					// handled, not in the middle of it.
					new Handler().post(new Runnable() {
						@Override

						public void run() {
							mSlideHolder.closeDrawer(Gravity.START);
						}
					});
					final ZCComponent zcCompSelected = adapComponents.getItem(section, position);
					if (asyncTask != null) {
						asyncTask.cancelAsyncTask();
					}
					// A sync component is handled by the application sync task. In that case the
					// current component, fragment and highlighted row stay unchanged.
					if (!doApplicationSyncTaskIfComponentIsSyncComponent(zcCompSelected)) {
						ZOHOCreator.setCurrentComponent(zcCompSelected);
						// The open-URL component is cleared so the chosen list item is shown, not
						// one opened earlier by URL.
						setOpenUrlZCComponent(null);
						setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						noComponentsAvailableTxtView.setVisibility(View.GONE);
						adapComponents.setCurrentSelection(zcCompSelected.getComponentLinkName());
						adapComponents.notifyDataSetChanged();
					}
				}

				@Override

				public void onSectionClick(AdapterView<?> parent,View view, int section, long id) {
					new Handler().post(new Runnable() {

						@Override

						public void run() {
							mSlideHolder.closeDrawer(Gravity.START);
						}
					});

				}
            });

			setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
			noComponentsAvailableTxtView.setVisibility(View.GONE);
		} else {
			// A fragment from an earlier state is removed so it does not stay visible behind the
			// no-screens message.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
			if(fragment!=null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
			noComponentsAvailableTxtView.setText(R.string.sectionlist_message_noscreens);
			noComponentsAvailableTxtView.setVisibility(View.VISIBLE);
			if(getIntent()!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length()>0) {
				noComponentsAvailableTxtView.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
			}
			// The current component and the drawer selection are both cleared, so nothing is
			// highlighted and later code does not reuse an old component.
			ZOHOCreator.setCurrentComponent(null);
			adapComponents.setCurrentSelection("");
			adapComponents.notifyDataSetChanged();
		}

	}
}
