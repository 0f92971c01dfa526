/*
 * Shows a record list's detail screen and works out how to fill it. onCreate applies the theme,
 * toolbar and font scale, and removes a stored notification entry when an external notification
 * launched the screen. It then either places DetailViewListFragment at once or, when the current
 * component is a record with no view loaded, first loads the report in the background. The state
 * field gates that load: doInBackground builds an offline cache table name when the screen was
 * opened from a section and then calls ZOHOCreator.getReport. onPostExecute places the fragment
 * only if a current view exists by then. Activity results and back presses go to the fragment in
 * R.id.fragment_place.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class DetailViewListActivity extends ZCActionBarActivity implements ZCTaskInvoker
{
	private Activity mActivity;
	/**
	 * Starts at 1 and becomes SUMMARY_TASK only when onCreate starts the report load;
	 * doInBackground and onPostExecute do nothing unless it holds that value.
	 */
	private int state = 1;
	private ZCAsyncTask asyncTask;
	public ZOHOUser zohoUser = null;
	public static final int SUMMARY_TASK = 11;
	private int progressBarId;
	private int reloadPageId;
	/**
	 * Last system font scale applied to this screen, so onConfigurationChanged rescales text only
	 * when the system value actually changes.
	 */
	private float activityFontScale=1.0f;
	public static final String IS_SUMMARY_LOADED_FROM_INLINE_REPORT="IS_SUMMARY_LOADED_FROM_INLINE_REPORT";
	/**
	 * Taken from the ISFROMSECTION extra, false when the extra is absent; it chooses the cached
	 * table name and is passed to getReport.
	 */
	private boolean intent_isFromSection = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		final long start = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        mActivity = this;
    	// Falls back to 1.0 when the system has no font scale setting.
    	activityFontScale=android.provider.Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		// Sets FILES_DIR_PATH to the app's private files directory when the property is null or
		// empty, so framework code that reads it later gets a path.
		if(ZOHOCreator.getProperty("FILES_DIR_PATH")==null || ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length()==0)
		{
			ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString() );
		}
		ZCApplication zohoApplication = ZOHOCreator.getCurrentApplication();
		// On a notification launch, app memory is marked as kept and the material layout is
		// forced. A non-empty RFIDCONTENT extra has its notification row deleted, and a
		// RecordsDBHelper is built when the framework has no helper registered.
		if(getIntent().hasExtra("EXTERNAL_NOTIFICATION") && getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false))
		{		
			ZOHOCreator.setIsAppMemoryNotCleared(true);
			ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
			String rfidcontent = getIntent().getStringExtra("RFIDCONTENT");
			if(rfidcontent!=null && !rfidcontent.isEmpty())
			{
				ZCRecordsDBHelper dbHelper = ZOHOCreator.getRecordDBHelper();
				if(dbHelper==null)
				{
					dbHelper = new RecordsDBHelper(this);
				}
				dbHelper.deleteNotificationFromTable(rfidcontent);
			}
		}
		if(zohoApplication!=null)
		{
			MobileUtil.setTheme(zohoApplication.getThemeColor(), this);
		}
		else
		{
			// Theme 1 is used when no current application is set.
			MobileUtil.setTheme(1, this);
		}
		setContentView(R.layout.activity_mcrecord);
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		// Null when the ZOHOUSER extra is missing; loadUrl passes it on unchanged.
		zohoUser = (ZOHOUser) getIntent().getParcelableExtra("ZOHOUSER");
		intent_isFromSection=getIntent().getBooleanExtra("ISFROMSECTION", false);
		Toolbar mToolBar = (Toolbar) findViewById(R.id.toolBarStartScreen);
		mToolBar.setTitle("");  
		setSupportActionBar(mToolBar);
		MobileUtil.setTitleBarFromTheme(this,mToolBar,1,"");
		setListenerForToolbarButtons(mToolBar);
		TextView mTitleView = (TextView) findViewById(R.id.actionBarTitle);
        // On this screen the title has no click action and no compound drawables.
        mTitleView.setOnClickListener(null);
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// A background load is needed only when the current component's type is "record" and no
		// view is loaded yet; in every other case the fragment can show right away.
		if(ZOHOCreator.getCurrentComponent()!=null && ZOHOCreator.getCurrentComponent().getType().equals("record") && ZOHOCreator.getCurrentView()==null)
		{
			asyncTask = new ZCAsyncTask(this);
			// state must be set before execute so the background step recognises this as the
			// summary load.
			state = SUMMARY_TASK;
			asyncTask.execute();	
		}
		else
		{
			DetailViewListFragment detailViewListFrag = new DetailViewListFragment();
			FragmentManager fragmanager = getSupportFragmentManager();
			FragmentTransaction fragtransaction = fragmanager.beginTransaction();
			fragtransaction.replace(R.id.fragment_place, detailViewListFrag);
			fragtransaction.commit();
		}

    
	}
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		
		super.onActivityResult(requestCode, responseCode, intent);
		// Only a DetailViewListFragment gets the result; any other fragment, or an empty
		// container, gets only the super call.
		Fragment fragObj = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if(fragObj instanceof DetailViewListFragment)
		{
			((DetailViewListFragment) fragObj).onActivityResult(requestCode,responseCode,intent);
		}
	
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        float fontScale = android.provider.Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        // Exact float comparison. For example, going from 1.0 to 1.15 rescales the layout from the
        // old to the new scale and then stores 1.15, so a repeat of 1.15 is ignored.
        if(fontScale!=activityFontScale)
        {
        	MobileUtil.updateFontSize(findViewById(R.id.recordlist_parent_layout), fontScale, activityFontScale);
        	activityFontScale=fontScale;
        }

    }
	
	public void setListenerForToolbarButtons(Toolbar mToolBar) 
	{
		if(mToolBar!=null)
		{
			// Relies on the toolbar layout containing backCancelActionLayout; its clicks go
			// through onBackPressed, so the same cancel-and-forward steps run.
			RelativeLayout backActionLayout = (RelativeLayout) mToolBar.findViewById(R.id.backCancelActionLayout);
			backActionLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
	@Override
	public void onPostExecute() 
    {
    	// If the load left no current view, no fragment is placed and the container stays empty.
    	if(state==SUMMARY_TASK  && ZOHOCreator.getCurrentView()!=null)
    	{

			DetailViewListFragment detailViewListFrag = new DetailViewListFragment();
			FragmentManager fragmanager = getSupportFragmentManager();
			FragmentTransaction fragtransaction = fragmanager.beginTransaction();
			fragtransaction.replace(R.id.fragment_place, detailViewListFrag);
			fragtransaction.commit();
    	}
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException 
	{
		if(state==SUMMARY_TASK)
		{
			if(intent_isFromSection)
			{
				// Built from the owner, app and component link names; for example "a", "b" and "c"
				// give "zc_a_b_c_cache".
				String tableName = "zc_"+ZOHOCreator.getCurrentComponent().getAppOwner()+"_"+ZOHOCreator.getCurrentComponent().getAppLinkName()+"_"+ZOHOCreator.getCurrentComponent().getComponentLinkName()+"_cache"; 
				
				ZOHOCreator.getCurrentComponent().setOfflineStoredTableName(tableName);
			}
			try
			{
				// The current network state decides whether the report is fetched online; a
				// CloneNotSupportedException is only printed here, not passed on.
				ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mActivity),intent_isFromSection, ZOHOCreator.getCurrentComponent());
			} catch (CloneNotSupportedException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean getShowCrouton()
	{
		return false;
	}

	@Override
	public void setProgressBarId(int progressBarId) 
	{
		this.progressBarId=progressBarId;
		
	}

	@Override
	public int getProgressBarId() 
	{
		return progressBarId;
	}

	@Override
	public void setReloadPageId(int reloadPageId) 
	{
		this.reloadPageId=reloadPageId;
		
	}

	@Override
	public int getReloadPageId() 
	{
		return reloadPageId;	
	}

	@Override
	public void setShowCrouton(boolean arg0) 
	{
		
	}
	
	/**
	 * Posts the work to the UI thread so it can be called from a background thread; the extra
	 * arguments go to MobileUtil.openUrl unchanged.
	 */
	public void loadUrl(final String url)
	{
		runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				MobileUtil.openUrl(url, DetailViewListActivity.this, zohoUser, "", "", 27, null);				
			}
		});
		
	}
	
	@Override
	public void onBackPressed()
	{
		// An unfinished summary load is cancelled before the fragment and the activity handle the
		// back press.
		if(asyncTask!=null)
		{
			if(asyncTask.getStatus()!=AsyncTask.Status.FINISHED)
			{
				asyncTask.cancelAsyncTask();
			}
		}
		Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if(mFragment instanceof DetailViewListFragment)
		{
			((DetailViewListFragment) mFragment).onBackPressed();
		}
		// The fragment gets its onBackPressed first; then the default back handling runs.
		super.onBackPressed();
		
	}
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isOffline) 
	{
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// When the app configuration differs from the system's, for example after a font change
		// made while paused, the system configuration is pushed through onConfigurationChanged so
		// metrics and font scale catch up.
		if(MobileUtil.isAppConfigurationDifferentFromSystem(this))
		{
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}

	}
	/**
	 * True only when an active network exists and reports itself connected; a null active network
	 * gives false.
	 */
	public boolean isNetworkAvailable() 
	{
		ConnectivityManager conenctivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conenctivityManager.getActiveNetworkInfo();
        if(activeNetInfo!=null && activeNetInfo.isConnected())
        {
        	return true;
        }
        else
        {
        	return false;
        }
        
    }
	
	/**
	 * True when the FROM extra is "VIEW", "CAL" or "MAP"; a missing extra or any other value gives
	 * false.
	 */
	public boolean isOpenedFromRecordListing()
	{
		if(mActivity.getIntent().getStringExtra("FROM")!=null && (mActivity.getIntent().getStringExtra("FROM").equals("VIEW") 
				|| mActivity.getIntent().getStringExtra("FROM").equals("CAL") || mActivity.getIntent().getStringExtra("FROM").equals("MAP")))
		{
			return true;
		}
		return false;
	}
	
	
	@Override
	public Context getContext() 
	{
		return this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
}
