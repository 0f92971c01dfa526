package ixlebex.techlantic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker {
	private Toolbar mToolbar;
	private ZCAsyncTask asyncTask;
	private int state = 1;
	private List<ZCSection> zcSections = new ArrayList<ZCSection>();
	private boolean isSectionListFetchNeeded = false;
	private boolean isStartComponentCalledAtLoad = false;
	private ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
	private boolean isCached=false;
	private Calendar cal=null;
	private ZOHOUser zohoUser;

	/**
	 * Finds the first section flagged as the approval-tasks section, gives it section ID -1, and
	 * sets an icon on each of its components. Only the first such section is touched; if none is
	 * flagged, nothing changes.
	 */
	private void addApprovalTasksSectionToZCSections(List<ZCSection> allZCSections){
		boolean isApprovalTasksSectionPresent = false;
		ZCSection approvalTasksSection = null;
		for(ZCSection section : allZCSections){
			if(section.isApprovalTasksSection()){
				isApprovalTasksSectionPresent = true;
				approvalTasksSection = section;
				break;
			}
		}
		if(isApprovalTasksSectionPresent){
			approvalTasksSection.setSectionID(-1);
			List<ZCComponent> components = approvalTasksSection.getComponents();
			for(ZCComponent comp : components){
	    		// Only the component named "zc_pending" gets the pending icon; every other
	    		// component in this section gets the completed icon.
	    		if(comp.getComponentLinkName().equals("zc_pending")){
	    			comp.setIconUnicodeValue(getString(R.string.icon_pending), 2);
	    		}else{
	    			comp.setIconUnicodeValue(getString(R.string.icon_completed), 2);
	    		}
	    	}

		}
	}

	private void removeEmptySection(){

		// Removing shifts the next element down into slot i, so i is stepped back to re-test that
		// slot; without it two adjacent hidden sections would leave the second one in place. An
		// empty list skips the loop.
		for(int i=0; i<zcSections.size(); i++){
			if(zcSections.get(i).isAllComponentsHidden() || zcSections.get(i).isHidden()){
				zcSections.remove(i);
				i--;
			}
		}

	}

	public void startComponentIntent(ZCComponent zcComponent, boolean isSearchComponent, boolean startFromSuggestion){
		startComponentIntent(zcComponent, isSearchComponent, startFromSuggestion, false);
	}

	/**
	 * Opens a component. When isSearchComponent is true the component is shown as a fragment in
	 * R.id.fragment_place inside this activity; otherwise it opens a separate activity. Types with
	 * no matching branch or activity do nothing beyond the accessed-components insert.
	 */
	public void startComponentIntent(ZCComponent zcComponent, boolean isSearchComponent, boolean startFromSuggestion, boolean isHelpComponent){
		// Set before anything else, so the flag reads true even when no branch below matches the
		// type.
		isStartComponentCalledAtLoad = true;
		// Settings and global search are not recorded as accessed components.
		if((!zcComponent.getType().equals("zc_settings"))&&(!zcComponent.getType().equals("zc_globalsearch"))){
			MobileUtil.insertAccessedComponents(ApplicationDashBoardActivity.this,zcApplication.getAppName(),zcComponent);
		}
		if(isSearchComponent){
			if(mToolbar != null){
				ProximaNovaTextView secondaryTitle = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionBarSecondaryTitleView);
				if(secondaryTitle != null){
					secondaryTitle.setVisibility(View.GONE);
				}
			}
			if(!zcComponent.isReportComponent()){
				toggleOfflineAndOnlineMode(false, MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
			}

			if(zcComponent.isReportComponent()){
				Fragment listReportFragment = new ListReportFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, listReportFragment);
				fragTran.commit();
			}else if(zcComponent.getType().equals("form")){
				// The form fragment swap is posted to the main looper rather than run inline, so
				// it happens after the current call returns.
				new Handler().post(new Runnable(){

					@Override
					public void run() {
						Fragment formFragment = new FormFragment();
						FragmentManager fragMgr = getSupportFragmentManager();
						FragmentTransaction fragTran =  fragMgr.beginTransaction();

						fragTran.replace(R.id.fragment_place, formFragment);
						fragTran.commit();
					}

				});
			}else if(zcComponent.getType().equals("calendar")||zcComponent.getType().equals("timeline")){
				cal=Calendar.getInstance();
				Fragment calFragment = new CalendarInitialFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, calFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("page")){
				// Posted like the form branch; the page fragment also receives this activity
				// through setActivityObject before being attached.
				new Handler().post(new Runnable(){

					@Override
					public void run() {
						PageFragment formFragment = new PageFragment();
						formFragment.setActivityObject(ApplicationDashBoardActivity.this);
						FragmentManager fragMgr = getSupportFragmentManager();
						FragmentTransaction fragTran =  fragMgr.beginTransaction();

						fragTran.replace(R.id.fragment_place, formFragment);
						fragTran.commit();
					}

				});
			}
			else if(zcComponent.getType().equals("html")){
				Fragment formFragment = new HTMLViewFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, formFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("map")){
				Fragment formFragment = new GoogleMapViewFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, formFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("zc_settings")){
				// Settings reads its section lists through MobileUtil's user-object store, so both
				// lists must be stored before the fragment is created.
				MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", zcSections);
				MobileUtil.setUserObject("ALLSECTIONS", ZOHOCreator.getCurrentSectionList());
				Fragment settingsFragment = new AppSettingsFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, settingsFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("kanban")){
				Fragment kanbanMobFragment = new KanbanViewFragment();
				Bundle args = new Bundle();
				args.putParcelable("ZC_COMPONENT", zcComponent);
				args.putBoolean("IS_STORED_VIEW", false);
				args.putBoolean("IS_CACHED", isCached);
				kanbanMobFragment.setArguments(args);
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();
				fragTran.replace(R.id.fragment_place, kanbanMobFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("pivottable")||zcComponent.getType().equals("pivotchart")){
				Fragment pivotViewFragment = new PivotViewFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran = fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, pivotViewFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("zc_completed") || zcComponent.getType().equals("zc_pending")){
				Bundle bundle = new Bundle();
				bundle.putParcelable("ZCCOMPONENT", zcComponent);
				bundle.putParcelable("ZOHOUSER", zohoUser);
				Fragment approvalTasksListFragment = new ApprovalTasksListFragment();
				approvalTasksListFragment.setArguments(bundle);
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, approvalTasksListFragment);
				fragTran.commit();
			}
		}else if(zcComponent.getType().equals("zc_settings")){
			Intent intent = new Intent(ApplicationDashBoardActivity.this, AppSettingsActivity.class);
			MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", zcSections);
			MobileUtil.setUserObject("ALLSECTIONS", ZOHOCreator.getCurrentSectionList());
			Bundle bundle = new Bundle();
			bundle.putParcelable("ZOHOUSER", zohoUser);
			intent.putExtras(bundle);
			intent.putExtra("ISFROMDASHBOARD", getIntent().getBooleanExtra("ISFROMDASHBOARD",false));
			startActivityForResult(intent, 998);
		}else{
			Class<?> clazz = MobileUtil.chooseActivity(zcComponent.getType());
			if (clazz != null) {
				Intent cIntent = new Intent(getContext(), clazz);
				// Offline, report activities also get the app and component names as plain string
				// extras next to the parcelable component.
				if(zcComponent.isReportComponent()){
					if(!MobileUtil.isNetworkAvailable(getContext())){
						cIntent.putExtra("APP_LINK_NAME", zcComponent.getAppLinkName());
						cIntent.putExtra("APP_OWNER", zcComponent.getAppOwner());
						cIntent.putExtra("COMP_LINK_NAME", zcComponent.getComponentLinkName());
						cIntent.putExtra("COMP_DISP_NAME", zcComponent.getComponentName());
					}
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("ZCCOMPONENT", zcComponent);
				bundle.putParcelable("ZOHOUSER", zohoUser);
				cIntent.putExtras(bundle);
				// Set as the current component before the activity starts.
				ZOHOCreator.setCurrentComponent(zcComponent);

				cIntent.putExtra("ISCACHED", true);
				// A deep-linking bundle on this activity's intent is merged into the component
				// intent; keys it shares with the extras already added overwrite them.
				if(getIntent().hasExtra("ixlebex.techlantic.DEEPLINKING_BUNDLE")){
					cIntent.putExtras(getIntent().getBundleExtra("ixlebex.techlantic.DEEPLINKING_BUNDLE"));
				}

				// Help components are checked first, so a call with both isHelpComponent and
				// startFromSuggestion uses request code 1001. Both cases turn off the launch
				// animation; the help case also cancels the pending transition with
				// overridePendingTransition(0, 0).
				if(isHelpComponent){
					cIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(cIntent, 1001);
					overridePendingTransition(0, 0);
				}else if (startFromSuggestion) {
					cIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(cIntent, 1000);
				}else{
					startActivity(cIntent);
				}
			}
		}
	}

	/**
	 * Resets state to 1 and marks the section list as needing a fetch, then starts a new
	 * ZCAsyncTask with loader type 999 and the loading indicator switched on. A new task object is
	 * created on every call.
	 */
	public void executeTranslationChanges(){
		asyncTask = new ZCAsyncTask(ApplicationDashBoardActivity.this);
		state = 1;
		MobileUtil.setLoaderType(999);
		MobileUtil.setShowLoading(true);
		isSectionListFetchNeeded = true;
		asyncTask.execute();

	}

}
