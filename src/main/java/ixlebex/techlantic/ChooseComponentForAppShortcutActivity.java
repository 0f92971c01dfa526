/*
 * Lets the user pick which component an app launcher shortcut should open, then saves that choice
 * through AppShortcutsUtil.addAppShortcutsToAppLauncher and finishes with RESULT_OK. The
 * SHORTCUT_MAP_TYPE intent extra selects one of three modes: favorites, four numbered
 * recently-accessed slots, or manual selection from one application's sections. onCreate turns the
 * mode into the state field before starting asyncTask. doInBackground reads state to decide what
 * to load into zcComponentList and which earlier mapping to preselect, and onPostExecute reads it
 * to decide how to show the list. In manual mode, picking another application from the popup
 * starts a fresh list, switches state to LOAD_APPLICATION_COMPONENTS and runs a new task.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("InflateParams")
public class ChooseComponentForAppShortcutActivity  extends ZCActionBarActivity implements ZCTaskInvoker
{
	/**
	 * Starts at 99, which matches no load constant. If SHORTCUT_MAP_TYPE fits none of the checks
	 * in onCreate it stays 99, so nothing is loaded and onPostExecute shows nothing.
	 */
	private int state = 99;
	
	private static final int LOAD_APPLICATION_LIST = 100;
	private static final int LOAD_APPLICATION_COMPONENTS = 101;
	private static final int LOAD_FAVORITES = 102;
	private static final int LOAD_RECENLTY_ACCESSED_COMPONENT = 103;
	/**
	 * Filled only in LOAD_APPLICATION_LIST mode; the app-picker popup lists it by index.
	 */
	private List<ZCApplication> zcApplicationList;
	private ZCApplication zcApplication;
	/**
	 * Rows shown in the list. The application and recent modes append to it, so it must be replaced
	 * before another load; favorites mode replaces the reference outright.
	 */
	private List<ZCComponent> zcComponentList = new ArrayList<>();
	/**
	 * Index i lines up with placeholder row i of the recent mode. It may hold fewer than four
	 * entries.
	 */
	private List<AccessedComponents> recentlyAccessedComponentList = null;
	private AccessedComponents recentlyAccessedComponent = null;
	
	private ZCAsyncTask asyncTask;
	private AdapterForChooseComponentForAppShortcuts chooseComponentAdapter;
	
	/**
	 * Preset in doInBackground from the saved mapping, updated on each row tap, and read by the
	 * Done handler.
	 */
	private ZCComponent selectedComponent;
	
	private String shortcutMappingType;
	private String shortcutActionKey;
	
	private int progressBarId;
	private int reloadPageId;
	
	private LinearLayout appNameChooseLayout;
	private ProximaNovaTextView appNameTextView;
	private ListView componentsListView;
	private RelativeLayout doneActionLayout;
	
	private ProximaNovaTextView noComponentsAvailableTextView;
	
	/**
	 * Empty because onCreate turns off offline switching for this screen.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isInOffline, boolean isOffline)
	{
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If the app was killed, the splash restart takes over and nothing below runs, not even
		// setContentView.
		super.setIsActivityCanChangeToOfflineMode(false);
		boolean appkilled=MobileUtil.startAppFromSplashIfAppKilled(ChooseComponentForAppShortcutActivity.this);
		if(appkilled) return;
		
		setContentView(R.layout.activity_mark_favorite_layout);
		
		// Both extras must be present, since shortcutMappingType is compared without a null check
		// throughout this class.
		shortcutMappingType=getIntent().getStringExtra("SHORTCUT_MAP_TYPE");
		shortcutActionKey=getIntent().getStringExtra("SHORTCUT_ACTION_KEY");

		String titleToShow="";
		// The recent check uses contains and the other two use equals. A type that matches none of
		// the three leaves the title empty.
		if(shortcutMappingType.contains("RECENTLY_ACCESSED_COMPONENT"))
			titleToShow=ChooseComponentForAppShortcutActivity.this.getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponent);
		else 
			if(shortcutMappingType.equals("FAVORITES"))
				titleToShow=ChooseComponentForAppShortcutActivity.this.getResources().getString(R.string.creatordashboard_label_Favorites);
			else 
				if(shortcutMappingType.equals("SELECT_COMPONENTS_MANUALLY"))
					titleToShow=ChooseComponentForAppShortcutActivity.this.getResources().getString(R.string.shortcutscreen_message_selectacomponent);
		
		Toolbar toolbar=(Toolbar) findViewById(R.id.activityToolBar);
		MobileUtil.setZCThemeForDashboardTheme();
		MobileUtil.setTitleBarFromTheme(ChooseComponentForAppShortcutActivity.this, toolbar, 4,titleToShow);
		setListenerForToolBarButtons(toolbar);
		
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		
		appNameChooseLayout=(LinearLayout) findViewById(R.id.mark_Favorite_App_Choose_Layout);
		appNameTextView=(ProximaNovaTextView) findViewById(R.id.mark_Favorite_App_Name);
		componentsListView=(ListView) findViewById(R.id.mark_Favorite_Components_ListView);
		noComponentsAvailableTextView=(ProximaNovaTextView) findViewById(R.id.mark_Favorite_No_Components_TextView);
		
		// Hidden until onPostExecute has an application name to show.
		appNameChooseLayout.setVisibility(View.GONE);

		asyncTask = new ZCAsyncTask(this);
		// Manual mode is matched with contains here but with equals for the title. A type that
		// only contains SELECT_COMPONENTS_MANUALLY therefore gets manual behaviour under an empty
		// title.
		if(shortcutMappingType.equals("FAVORITES")) state=LOAD_FAVORITES;
		else if(shortcutMappingType.contains("RECENTLY_ACCESSED_COMPONENT")) state=LOAD_RECENLTY_ACCESSED_COMPONENT;
		else if(shortcutMappingType.contains("SELECT_COMPONENTS_MANUALLY"))
		{
			state=LOAD_APPLICATION_LIST;
		
			// Stacks a grey layer under the background-coloured layer. The inset is the density
			// truncated to int, so at density 2.0 the bottom 2 px of grey show as a divider.
			GradientDrawable gradientDrawableBorder = new GradientDrawable();
			gradientDrawableBorder.setColor(Color.parseColor("#dcdcdc")); 

			GradientDrawable gradientDrawableCenter = new GradientDrawable();
			gradientDrawableCenter.setColor(ChooseComponentForAppShortcutActivity.this.getResources().getColor(R.color.ios_layout_background_color));
			 
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawableBorder, gradientDrawableCenter});
			 
			// Leave 1dp of the border layer visible at the bottom
			layerDrawable.setLayerInset(1, 0, 0, 0, ((int)(1*ChooseComponentForAppShortcutActivity.this.getResources().getDisplayMetrics().density)));
			appNameChooseLayout.setBackgroundDrawable(layerDrawable);
			appNameChooseLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getPopUpWindowForAppList(appNameChooseLayout);
				}
			});
		}
		
		// state must already be set at this point, because the task's work branches on it.
		asyncTask.execute();
	}
	
	public void doInBackground() throws ZCException,CloneNotSupportedException
	{
		if(state==LOAD_APPLICATION_LIST)
		{
			// The first application is loaded by default. An empty list leaves zcApplication null,
			// and onPostExecute then shows the no-apps message.
			zcApplicationList=ZOHOCreator.getApplicationList(false,false);
			if(zcApplicationList.size()>0)
			zcApplication=zcApplicationList.get(0);
		}
		
		// Flattens every section's components into one list and stamps each with the application
		// name for display.
		if(state==LOAD_APPLICATION_LIST||state==LOAD_APPLICATION_COMPONENTS)
		{
			ZCApplication loadApplication=zcApplication;
			List<ZCComponent> loadComponentList=zcComponentList;
			if(loadApplication!=null)
			{
				List<ZCSection>	zcSectionList = ZOHOCreator.getSectionList(loadApplication,true);
				Iterator<ZCSection> zcSectionListIt = zcSectionList.iterator();
				while(zcSectionListIt.hasNext())
				{
					ZCSection section=zcSectionListIt.next();
					List<ZCComponent> components=section.getComponents();
					Iterator<ZCComponent> componentsIt=components.iterator();
					while(componentsIt.hasNext())
					{
						ZCComponent componentObj=componentsIt.next();
						componentObj.setAppDisplayName(loadApplication.getAppName());
						loadComponentList.add(componentObj);
					}
				 }

			}
		}
		else if(state==LOAD_FAVORITES)
		{
			zcComponentList=ZOHOCreator.getRecordDBHelper().getFavoriteComponentsList();
		}
		else if(state==LOAD_RECENLTY_ACCESSED_COMPONENT)
		{
			recentlyAccessedComponentList=MobileUtil.getRecentlyVisited(this);
			
			// Four placeholder rows whose link names, RECENTLY_ACCESSED_COMPONENT_1 to _4, are
			// what Done stores as the mapped value for this mode.
			zcComponentList.add(new ZCComponent(null,null,null,getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"1"),"RECENTLY_ACCESSED_COMPONENT_1",-1));
			zcComponentList.add(new ZCComponent(null,null,null,getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"2"),"RECENTLY_ACCESSED_COMPONENT_2",-1));
			zcComponentList.add(new ZCComponent(null,null,null,getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"3"),"RECENTLY_ACCESSED_COMPONENT_3",-1));
			zcComponentList.add(new ZCComponent(null,null,null,getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"4"),"RECENTLY_ACCESSED_COMPONENT_4",-1));
		}
		
		// Preselection runs only when the value stored for this action key contains the current
		// mapping type. For example, a stored "RECENTLY_ACCESSED_COMPONENT_2" matches the recent
		// mode and selects the second row.
		String existingMappedString=getSharedPreferences("ShortcutsActionUserMappedPreferences", MODE_PRIVATE).getString(shortcutActionKey, null);
		if(existingMappedString!=null&&existingMappedString.contains(shortcutMappingType))
		{
			if(state==LOAD_RECENLTY_ACCESSED_COMPONENT)
			{
				// Re-reads the same key as existingMappedString; in recent mode that value is a
				// slot link name that is compared directly with the rows.
				String componentLinkName=getSharedPreferences("ShortcutsActionUserMappedPreferences", MODE_PRIVATE).getString(shortcutActionKey, null);
				if(componentLinkName!=null)
				{
					for (int i = 0; i < zcComponentList.size(); i++) 
					{
						ZCComponent chkComponent=zcComponentList.get(i);
						if(chkComponent.getComponentLinkName().equals(componentLinkName))
						{
							selectedComponent=chkComponent;
							break;
						}
					}
				}
			}
			else
			{
				// Other modes look up a shortcut ID in a second preference file, then fetch the
				// saved application owner, application link name and component link name from the
				// record database. A row is chosen only when all three match.
				String appShortcutID=getSharedPreferences("ShortcutsIDMappingPreferences", MODE_PRIVATE).getString(shortcutActionKey, null);
				if(appShortcutID!=null)
				{
					HashMap<String, String> compInfoMap=ZOHOCreator.getRecordDBHelper().getAppShortcutInfo(appShortcutID);
					String appLinkName=compInfoMap.get("APP_LINK_NAME");
					String appOwner=compInfoMap.get("APP_OWNER");				
					String componentLinkName=compInfoMap.get("COMP_LINK_NAME");
					
					for (int i = 0; i < zcComponentList.size(); i++) 
					{
						ZCComponent chkComponent=zcComponentList.get(i);
						if(chkComponent.getAppOwner().equals(appOwner)&&chkComponent.getAppLinkName().equals(appLinkName)&&chkComponent.getComponentLinkName().equals(componentLinkName))
						{
							selectedComponent=chkComponent;
							break;
						}
					}
				}
			}
		}
		
	}
	
	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	public void onPostExecute()
	{
		// The application name is shown only on the first load; later switches set the name in the
		// popup handler.
		if(state==LOAD_APPLICATION_LIST&&zcApplication!=null)
		{
			appNameTextView.setText(zcApplication.getAppName());
			appNameChooseLayout.setVisibility(View.VISIBLE);
		}
		
		// When the list is empty the message is chosen in order: favorites mode gives the
		// no-favorites text, a null application gives no-apps, and anything else gives
		// no-components.
		if(state==LOAD_APPLICATION_LIST||state==LOAD_APPLICATION_COMPONENTS||state==LOAD_FAVORITES)
		{
			if (zcComponentList.size() > 0)
			{
				noComponentsAvailableTextView.setVisibility(View.GONE);
				componentsListView.setVisibility(View.VISIBLE);
				chooseComponentAdapter=new AdapterForChooseComponentForAppShortcuts(ChooseComponentForAppShortcutActivity.this, zcComponentList,selectedComponent);
				componentsListView.setAdapter(chooseComponentAdapter);
				
				componentsListView.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// Done is enabled on every tap, whatever the toggle leaves selected.
						chooseComponentAdapter.toggle(position);
						selectedComponent=chooseComponentAdapter.getSelectedComponent();
						setDoneLayoutEnabled(true);
					}
				});
			}
			else 
			{
				noComponentsAvailableTextView.setVisibility(View.VISIBLE);
				if(state==LOAD_FAVORITES)
					noComponentsAvailableTextView.setText(getResources().getString(R.string.favouritescreen_label_nofavorites));
				else if(zcApplication==null)
					noComponentsAvailableTextView.setText(getResources().getString(R.string.creatordashboard_message_noapps));	
				else 
					noComponentsAvailableTextView.setText(getResources().getString(R.string.sectionlist_nocomponents));
				
			}
		}
		else if(state==LOAD_RECENLTY_ACCESSED_COMPONENT)
		{
			// Always shows the list, since the recent mode always has its four placeholder rows.
			noComponentsAvailableTextView.setVisibility(View.GONE);
			componentsListView.setVisibility(View.VISIBLE);
			chooseComponentAdapter=new AdapterForChooseComponentForAppShortcuts(ChooseComponentForAppShortcutActivity.this, zcComponentList,selectedComponent);
			componentsListView.setAdapter(chooseComponentAdapter);
			
			componentsListView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					chooseComponentAdapter.toggle(position);
					selectedComponent=chooseComponentAdapter.getSelectedComponent();
					
					// The tapped slot takes the recent entry at the same position. With two recent
					// entries, tapping slot 3 (position 2) gives null, and Done then saves the
					// slot name with no component.
					if(position<recentlyAccessedComponentList.size())
						recentlyAccessedComponent=recentlyAccessedComponentList.get(position);
					else 
						recentlyAccessedComponent=null;
					
					setDoneLayoutEnabled(true);
				}
			});
		}
	}
	
	@Override
	public void setProgressBarId(int progressBarId)
	{
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId()
	{
		return progressBarId;
	}

	@Override
	public void setReloadPageId(int reloadPageId)
	{
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId()
	{
		return reloadPageId;
	}
	
	/**
	 * Must assign doneActionLayout before setDoneLayoutEnabled touches it. onCreate calls this
	 * before any load can finish.
	 */
	public void setListenerForToolBarButtons(Toolbar toolbar)
	{
		RelativeLayout backCancelActionLayout=(RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
		doneActionLayout=(RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);

		backCancelActionLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
				
			}
		});
		
		setDoneLayoutEnabled(false);
		
		doneActionLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In recent mode the saved value is the chosen slot's link name, and the component
				// is rebuilt from the matching recent entry, if any. Other modes save the mapping
				// type itself together with the selected component, or null.
				String shortcutMappedValue=shortcutMappingType;
				ZCComponent mappedComponent=null;

				if(shortcutMappingType.contains("RECENTLY_ACCESSED_COMPONENT"))
				{
					if(recentlyAccessedComponent!=null)
					{
						mappedComponent=new ZCComponent(recentlyAccessedComponent.getAppOwner(),recentlyAccessedComponent.getAppLinkName(), recentlyAccessedComponent.getComponentType(),recentlyAccessedComponent.getComponentName(),recentlyAccessedComponent.getComponentLinkName(),-1);
					}
					shortcutMappedValue=selectedComponent.getComponentLinkName();
				}
				else if(selectedComponent!=null)
				{
					mappedComponent=selectedComponent;
				}
				AppShortcutsUtil.addAppShortcutsToAppLauncher(ChooseComponentForAppShortcutActivity.this, shortcutActionKey, shortcutMappedValue, mappedComponent);
				setResult(RESULT_OK);
				finish();
			}
		});
		
		doneActionLayout.setEnabled(false);
	}
	
	/**
	 * A disabled Done button is dimmed to 0.54 alpha.
	 */
	private void setDoneLayoutEnabled(boolean enabled)
	{
		doneActionLayout.setEnabled(enabled);
		if(enabled)
		{
			doneActionLayout.setAlpha(1.0f);
		}
		else
		{
			doneActionLayout.setAlpha(0.54f);
		}
	}
	
	/**
	 * Cancels an unfinished load so it doesn't deliver results to a closing screen.
	 */
	public void onBackPressed()
	{
		if(asyncTask!=null)
		{
			if(asyncTask.getStatus()!=AsyncTask.Status.FINISHED)
			{
				asyncTask.cancel(true);
			}
		}
		super.onBackPressed();
	}
	
	/**
	 * Builds and shows a drop-down listing application names in the same order as
	 * zcApplicationList, so a tapped position indexes straight into that list.
	 */
	@SuppressWarnings("deprecation")
	private PopupWindow getPopUpWindowForAppList(LinearLayout clickedView)
	{
		Display display = getWindowManager().getDefaultDisplay();
		int boyutX = display.getWidth();
		int boyutY = display.getHeight();

		LayoutInflater layoutInflater=(LayoutInflater) ChooseComponentForAppShortcutActivity.this.getSystemService(ChooseComponentForAppShortcutActivity.this.LAYOUT_INFLATER_SERVICE);
		View viewLayout = layoutInflater.inflate(R.layout.spinnerlayout,null);
		ListView listView=(ListView) viewLayout.findViewById(R.id.spinnerlistView);
	
		List<String> appNameList=new ArrayList<String>();
		for (int i = 0; i < zcApplicationList.size(); i++) 
		{
			appNameList.add(zcApplicationList.get(i).getAppName());
		}
		listView.setAdapter(new ArrayAdapter(ChooseComponentForAppShortcutActivity.this,R.layout.layout_for_mark_favorite_choose_app_popup, R.id.mark_Favorite_Choose_App_Popup_TextView,appNameList));
		PopupWindow ppw=new PopupWindow(viewLayout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
	
		
		ppw.setFocusable(true);
		ppw.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_app_filter_popup_bg));
		ppw.showAsDropDown(clickedView,0, 0);
		// Called after showAsDropDown, using the full display width and height read above.
		ppw.setWindowLayoutMode(boyutX,boyutY);	

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
	        {
	        	// Stops any running load, then starts a fresh list, because doInBackground appends and
	        	// would otherwise mix two applications' components.
	        	if(asyncTask!=null)
				{
					if(asyncTask.getStatus()!=AsyncTask.Status.FINISHED)
					{
						asyncTask.cancel(true);
					}
				}
	        	zcComponentList = new ArrayList<>();
	        	
	        	if(componentsListView!=null)
	        	{
	        		if(chooseComponentAdapter!=null)
	        		{
	        			chooseComponentAdapter.notifyDataSetChanged();
	        			chooseComponentAdapter=null;
	        		}
	        		componentsListView.setAdapter(null);
	        	}
				noComponentsAvailableTextView.setVisibility(View.GONE);
	        	// The new state skips reloading the application list and loads only the chosen
	        	// application's sections.
	        	state=LOAD_APPLICATION_COMPONENTS;
	        	
	        	zcApplication=zcApplicationList.get(position);
	        	
				appNameTextView.setText(zcApplication.getAppName());
				
				// A fresh task is required because an Android AsyncTask instance can be executed
				// only once.
				asyncTask = new ZCAsyncTask(ChooseComponentForAppShortcutActivity.this);
				asyncTask.execute();
	            ppw.dismiss();
	        }
	    });
		return ppw;
	}
	
	/**
	 * Always false, and the setter ignores its argument, so this screen never turns crouton
	 * messages on.
	 */
	public boolean getShowCrouton()
	{
		return false;
	}
	public void setShowCrouton(boolean showCrouton)
	{
	}
}
