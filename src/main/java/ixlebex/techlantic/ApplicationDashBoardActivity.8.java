package ixlebex.techlantic;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker
{
	private List<ZCSection> zcSections = new ArrayList<ZCSection>();
	private ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
	FrameLayout searchLayoutInToolbar;
	private int layoutType = 1;
	private boolean showSearchMenu = true;
	private Calendar cal = null;
	private boolean isCached = false;
	private ZOHOUser zohoUser;
	private float scale;
	private String searchString;

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    Intent intent = getIntent();
	    // Shared objects are reset only when the activity was opened with an application passed
	    // through the intent.
	    if(intent.hasExtra("OPENURL_ZCAPPLICATION")) {
	        resetOldZCObjects();
        }
    }
	
	static void setSectionOrComponentIconInTextView(final Context context,
			final Object zcSectionOrComponent, TextView textView) {

		String className = null, unicodeValueForIcon = null;
		if (zcSectionOrComponent instanceof ZCSection) {
			ZCSection sec = (ZCSection) zcSectionOrComponent;
			className = sec.getIconClassName();
			unicodeValueForIcon = sec.getUnicodeValueForIcon();
		} else if (zcSectionOrComponent instanceof ZCComponent) {
			ZCComponent comp = (ZCComponent) zcSectionOrComponent;
			className = comp.getIconClassName();
			unicodeValueForIcon = comp.getUnicodeValueForIcon();
		}

		// A named icon class takes priority over a raw unicode value. It is resolved to a string
		// resource named "zc_li_solid_" plus the class name.
		if (className != null && !className.isEmpty()) {
			textView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(
					context, "zclive-solid.ttf"));
			int stringIntValueId = context.getResources().getIdentifier(
					"zc_li_solid_" + className, "string",
					context.getPackageName());
			// getIdentifier returns 0 when no such resource exists. In that case, or when setting
			// the text fails, control falls through to the type-based default icon below.
			if (stringIntValueId != 0) {
				try {
					textView.setText(stringIntValueId);
					textView.setVisibility(View.VISIBLE);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (unicodeValueForIcon != null && !unicodeValueForIcon.isEmpty()) {
			textView.setTypeface(MobileUtil.getTypeFaceForSectionOrComponentIcon(context, zcSectionOrComponent));
			textView.setText(unicodeValueForIcon);
			textView.setVisibility(View.VISIBLE);
			return;

		}

		// Fall back to the default icon for the component's type
		if (zcSectionOrComponent instanceof ZCComponent) {
			textView.setVisibility(View.VISIBLE);
			ZCComponent component = (ZCComponent) zcSectionOrComponent;
			textView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(
					context, "fonticon.ttf"));
			String componentType = component.getType();
			// getType is assumed non-null here, because equals is called on it.
			if (componentType.equals("form"))
				textView.setText(context.getResources().getString(
						R.string.icon_form));
			else if (componentType
					.equals("calendar")
					&& (component.getCalendarType() == 2)) {
				textView.setText(context.getResources().getString(
						R.string.icon_date));
			} else if (componentType
					.equals("html")
					|| componentType
							.equals("page"))
				textView.setText(context.getResources().getString(
						R.string.icon_page));
			else if (componentType
					.equals("view")
					|| ((componentType
							.equals("calendar")) && (component
							.getCalendarType() == 2)))
				textView.setText(context.getResources().getString(
						R.string.icon_report));
			else if (componentType
					.equals("grid"))
				textView.setText(context.getResources().getString(
						R.string.icon_grid));
			else if (componentType
					.equals("pivotchart"))
				textView.setText(context.getResources().getString(
						R.string.icon_pivotchart));
			else if (componentType
					.equals("pivottable"))
				textView.setText(context.getResources().getString(
						R.string.icon_pivottable));

			else if (componentType
					.equals("spreadsheet"))
				textView.setText(context.getResources().getString(
						R.string.icon_spreadsheet));
			else if (componentType
					.equals("summary"))
				textView.setText(context.getResources().getString(
						R.string.icon_report));
			else if (componentType
					.equals("record"))
				textView.setText(context.getResources().getString(
						R.string.icon_report));
			else if (componentType
					.equals("zc_settings"))
				textView.setText(context.getResources().getString(
						R.string.icon_settings));
			else if (componentType
					.equals("zc_globalsearch"))
				textView.setText(context.getResources().getString(
						R.string.icon_search));
			else if (componentType
					.equals("map"))
				textView.setText(context.getResources().getString(
						R.string.icon_map));
			else if (componentType
					.equals("kanban"))
				textView.setText(context.getResources().getString(
						R.string.icon_kanban));
			else if (componentType
					.equals("timeline"))
				textView.setText(context.getResources().getString(
						R.string.icon_timline));
		}
	}

	//This Method will configure the TopBarLayout(Toolbar);
	private void configureToolbar() {
		// The search bar in the toolbar is built only for layout types 6 and 1.
		if (layoutType == 6 || (layoutType == 1)) {
			Toolbar toolBarStartScreen = (Toolbar) findViewById(R.id.toolBarStartScreen);
			searchLayoutInToolbar = (FrameLayout) toolBarStartScreen.findViewById(R.id.customToolbar_FrameLayout);
			LayoutInflater inflater = this.getLayoutInflater();
			View searchLayout = inflater.inflate(R.layout.search_layout_sections, null, false);
			RelativeLayout parentLayout = (RelativeLayout) searchLayout.findViewById(R.id.custom_Search_Layout_Parent);
			final EditText searchEditText = (EditText) searchLayout.findViewById(R.id.custom_Search_Layout_Search_EditText);
			ProximaNovaTextView backImageView = (ProximaNovaTextView) searchLayout.findViewById(R.id.custom_Search_Layout_Back_ImageView);
			final ProximaNovaTextView closeImageView = (ProximaNovaTextView) searchLayout.findViewById(R.id.custom_Search_Layout_Close_ImageView);
			int whiteColor = Color.parseColor("#ffffff");
			int appThemeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(),this);
			int resultantColor = Color.parseColor("#80ffffff");
			backImageView.setTextColor(whiteColor);
			closeImageView.setTextColor(whiteColor);
			searchEditText.setTextColor(whiteColor);
			searchEditText.setHintTextColor(resultantColor);
			parentLayout.setBackgroundColor(appThemeColor);
			searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			// The inflated search layout is appended to the toolbar frame. Calling this method
			// again would add another copy.
			searchLayoutInToolbar.addView(searchLayout);
			backImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires onTextChanged with an empty string, which resets the
					// component list search before the bar is hidden.
					searchEditText.setText("");
					searchLayoutInToolbar.setVisibility(View.GONE);
					if(getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getCurrentFocus().clearFocus();
					}
					showSearchMenu = true;
					// This rebuilds the options menu so the search item is shown again now that
					// showSearchMenu is true.
					invalidateOptionsMenu();
				}
			});
			closeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchEditText.setText("");
				}
			});
			searchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					searchString = s.toString();
					// The clear button is visible only while there is text to clear.
					if(searchString.isEmpty()) {
						closeImageView.setVisibility(View.GONE);
					} else {
						closeImageView.setVisibility(View.VISIBLE);
					}
					FragmentManager fragmentManager = getSupportFragmentManager();
					// This assumes the fragment in fragment_place is a
					// OneColumnComponentsListFragment whenever the search bar is in use; any other
					// fragment type fails the cast.
					OneColumnComponentsListFragment fragment = (OneColumnComponentsListFragment)fragmentManager.findFragmentById(R.id.fragment_place);
					fragment.performSearchAndSetAdapter(searchString);
				}
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// Hiding the keyboard is posted rather than done inline, so it runs after
						// the editor action has finished being dispatched.
						Handler handler = new Handler();
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(getCurrentFocus() != null) {
									InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
									getCurrentFocus().clearFocus();
								}
							}
						});
						// Returning true consumes only the search action; other actions keep their
						// default handling.
						handled = true;
					}
					return handled;
				}
			});
		}
	}

	private void buildTopBarLayout(final List<ZCSection> zcSections,final LinearLayout rootLayout) {
		TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
		actionBarTitle.setText(zcApplication.getAppName());
		rootLayout.setVisibility(View.VISIBLE);
		final LinearLayout sectionsContainerTopBar = (LinearLayout) rootLayout.findViewById(R.id.sectionsContainerTopBar);
		if(Build.VERSION.SDK_INT >= 21) {
			// Elevation exists only from API 21 onward. 6dp becomes pixels with rounding, for
			// example 6 × 2.0 + 0.5 gives 12 pixels.
			rootLayout.setElevation((int) (6 * scale + 0.5f));
		}
		HorizontalScrollView topBarSectionsParentLayout = (HorizontalScrollView) rootLayout.findViewById(R.id.scrollViewTopBarSections);
		int appThemeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(),this);
		topBarSectionsParentLayout.setBackgroundColor(appThemeColor);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final View hightLightView = findViewById(R.id.hightLightView);
		for(int i=0;i<zcSections.size();i++) {
			final ZCSection sec = zcSections.get(i);
			final LinearLayout sectionLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.section_layout_top_bar,null);
			ProximaNovaTextView textView = (ProximaNovaTextView) sectionLayout.findViewById(R.id.sectitionNameTextView);
			textView.setText(sec.getSectionName());
			// Only the first section starts out white, matching the components built for section
			// zero at the end of this method.
			if(i == 0) {
				textView.setTextColor(getResources().getColor(R.color.white));
			}
			sectionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every section label is first dimmed to sixty percent white, so only the
					// tapped section ends up white.
					int childCount = sectionsContainerTopBar.getChildCount();
					for(int i=0;i<childCount;i++) {
						LinearLayout child = (LinearLayout) sectionsContainerTopBar.getChildAt(i);
						if(child != null) {
							ProximaNovaTextView textView = (ProximaNovaTextView) child.findViewById(R.id.sectitionNameTextView);
							textView.setTextColor(getResources().getColor(R.color.sixty_percent_white));
						}
					}
					// Slide the highlight under the selected section and match its width
					ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(hightLightView, "translationX", v.getLeft() - hightLightView.getLeft());
					objectAnimator.setDuration(500);
					objectAnimator.start();
					// The highlight's width is set to the tapped section's own width, and its
					// height is 2dp converted to pixels with rounding, for example 2 × 3.0 + 0.5
					// gives 6 pixels on a density of 3.
					hightLightView.setLayoutParams(new LinearLayout.LayoutParams(v.getRight() - v.getLeft(), (int) (2 * scale + 0.5f)));
					ProximaNovaTextView textView = (ProximaNovaTextView) v.findViewById(R.id.sectitionNameTextView);
					textView.setTextColor(getResources().getColor(R.color.white));
					buildComponentsInTopBar(sec);
				}
			});
			sectionsContainerTopBar.addView(sectionLayout,params);
		}
		// This also requires at least one section to have been added to the container.
		View firstSectionLayout = sectionsContainerTopBar.getChildAt(0);
		firstSectionLayout.getWidth();
		hightLightView.setLayoutParams(new LinearLayout.LayoutParams(340, (int) (2 * scale + 0.5f)));
		// The first section's components are shown on entry; this assumes the list holds at least
		// one section, since get(0) throws on an empty list.
		buildComponentsInTopBar(zcSections.get(0));
	}

	void loadComponentFragment(ZCComponent zcComponent)
	{
		// For layout type 101 the toolbar title is left as it is.
		if(layoutType != 101)
		{
			resetActionBarTitle();
			TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
			actionBarTitle.setText(zcComponent.getComponentName());
		}
		// The settings and global search entries are not recorded among the accessed components.
		if(!zcComponent.getType().equals("zc_settings") && !zcComponent.getType().equals("zc_globalsearch")) {
			MobileUtil.insertAccessedComponents(this, zcApplication.getAppName(), zcComponent);
		}
		// Report components are checked before the type string, so a report component never
		// reaches the branches below.
		if(zcComponent.isReportComponent())
		{
			ListReportFragment reportFragment = new ListReportFragment();
			FragmentManager mgr = getSupportFragmentManager(); 
			FragmentTransaction trns = mgr.beginTransaction();
			trns.replace(R.id.fragment_place, reportFragment);
			trns.commit();
		}
		else if(zcComponent.getType().equals("form"))
		{
			FormFragment formFragment = new FormFragment();
			FragmentManager mgr = getSupportFragmentManager(); 
			FragmentTransaction trns = mgr.beginTransaction();
			trns.replace(R.id.fragment_place, formFragment);
			trns.commit();
		}
		//Calendar Fragment
		else if(zcComponent.getType().equals("calendar") || zcComponent.getType().equals("timeline")) {
			// The shared calendar date is reset to now each time a calendar or timeline is opened.
			cal = Calendar.getInstance();
			CalendarInitialFragment calendarFrag = new CalendarInitialFragment();
			FragmentManager mgr = getSupportFragmentManager();
			FragmentTransaction trns = mgr.beginTransaction();
			trns.replace(R.id.fragment_place, calendarFrag);
			trns.commit();
		}
		else if(zcComponent.getType().equals("page"))
		{
			// The page fragment swap is posted to run on a later pass of the main looper instead
			// of during this call.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					PageFragment pageFragment = new PageFragment();
					pageFragment.setActivityObject(ApplicationDashBoardActivity.this);
					FragmentManager mgr = getSupportFragmentManager(); 
					FragmentTransaction trns = mgr.beginTransaction();
					trns.replace(R.id.fragment_place, pageFragment);
					trns.commit();
				}
			});
		}
		
else if(zcComponent.getType().equals("html"))
{
	HTMLViewFragment htmlViewFragment = new HTMLViewFragment();
	FragmentManager mgr = getSupportFragmentManager(); 
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, htmlViewFragment);
	trns.commit();
}
else if(zcComponent.getType().equals("map"))
{
	GoogleMapViewFragment mapViewFragment = new GoogleMapViewFragment();
	FragmentManager mgr = getSupportFragmentManager(); 
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, mapViewFragment);
	trns.commit();
}
else if(zcComponent.getType().equals("zc_settings")) {
	// The settings screen reads the section lists through these user-object keys, so they are
	// stored before the fragment is created.
	MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS",zcSections);
	MobileUtil.setUserObject("ALLSECTIONS",ZOHOCreator.getCurrentSectionList());
	AppSettingsFragment settingsFragment = new AppSettingsFragment();
	FragmentManager mgr = getSupportFragmentManager(); 
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, settingsFragment);
	trns.commit();
}
else if(zcComponent.getType().equals("kanban")) {
	Fragment fragment = new KanbanViewFragment();
	Bundle bundle = new Bundle();
	bundle.putParcelable("ZC_COMPONENT",zcComponent);
	bundle.putBoolean("IS_STORED_VIEW",false);
	// The kanban view receives the component and the cache flag through its arguments bundle.
	bundle.putBoolean("IS_CACHED",isCached);
	fragment.setArguments(bundle);
	FragmentManager mgr = getSupportFragmentManager();
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, fragment);
	trns.commit();
}
else if(zcComponent.getType().equals("pivottable") || zcComponent.getType().equals("pivotchart")) {
	final PivotViewFragment pivotViewFragment = new PivotViewFragment();
	FragmentManager mgr = getSupportFragmentManager();
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, pivotViewFragment);
	trns.commit();
}
else if((zcComponent.getType().equals("zc_completed")) || (zcComponent.getType().equals("zc_pending"))) {
	Bundle args = new Bundle();
	args.putParcelable("ZCCOMPONENT",zcComponent);
	// Approval task lists receive both the component and the current user. zohoUser may still be
	// null if it was never assigned.
	args.putParcelable("ZOHOUSER",zohoUser);
	Fragment taskListFragment = new ApprovalTasksListFragment();
	taskListFragment.setArguments(args);
	FragmentManager mgr = getSupportFragmentManager();
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, taskListFragment);
	trns.commit();
}
	}
}
