/*
 * Shows a report as a kanban board by hosting a KanbanViewFragment in R.id.fragment_place.
 * onCreate takes the component from the intent, or else the current component, sets up the themed
 * toolbar and adds the fragment with the component and cache flags as arguments. Offline and
 * online toggles and activity results are passed to whatever fragment is in that container.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class KanbanViewActivity extends ZCActionBarActivity
{
    private AppCompatActivity mActivity;
    private Toolbar mToolbar;
    private ZCComponent zcComponent;
    private ZCAsyncTask mAsyncTask = null;
    private int progressBarId;
    private int reloadPageId;
    private float activityFontscale = 1.0f;

    private KanbanView kanbanView;
    private boolean isStoredView = false;
    private int viewState = 1;
    private boolean isFromCached = false;
    private ZCReport zcReport;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The system font scale defaults to 1 when the setting is absent.
        activityFontscale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);

        // If the app has to restart from its splash screen, setup stops here and no layout or
        // fragment is created.
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity))
        {
            return;
        }

        MobileUtil.setTheme(MobileUtil.getThemeColorType(), mActivity);
        setContentView(R.layout.activity_kanban_view);
        // The intent extra is used first; the framework's current component is the fallback when
        // it is missing.
        zcComponent = getIntent().getParcelableExtra("ZCCOMPONENT");

        if(zcComponent == null)
        {
            zcComponent = ZOHOCreator.getCurrentComponent();
            if(zcComponent == null)
            {
                // With no component the layout is shown without a toolbar title or a fragment.
                return;
            }
        }

        isStoredView = getIntent().getBooleanExtra("STORED_VIEW", false);
        isFromCached = getIntent().getBooleanExtra("ISCACHED", false);
        mToolbar = (Toolbar) findViewById(R.id.kanbanview_toolbar);
        setSupportActionBar(mToolbar);
        MobileUtil.setTitleBarFromTheme(mActivity, mToolbar, 1, zcComponent.getComponentName());
        MobileUtil.changeToolbarDrawable(mActivity, mToolbar, false, true);
        setListenerForToolbarButtons(mToolbar);

        // Runs last, so the fragment receives the flags already read from the intent.
        addKanbanViewFragment(R.id.fragment_place);
    }


    private void addKanbanViewFragment(int frameLayoutId) {
        Fragment currentFrag = new KanbanViewFragment();
        Bundle fragBundle = new Bundle();
        fragBundle.putParcelable("ZC_COMPONENT", zcComponent);
        fragBundle.putBoolean("IS_STORED_VIEW", isStoredView);
        fragBundle.putBoolean("IS_CACHED", isFromCached);
        currentFrag.setArguments(fragBundle);

        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragManager.beginTransaction();
        // Replace rather than add, so a repeated call leaves only one fragment in the container.
        fragmentTransaction.replace(frameLayoutId, currentFrag);
        fragmentTransaction.commit();
    }

    // This method assign the onClick listeners for the toolbar buttons.
    private void setListenerForToolbarButtons(Toolbar mToolbar)
    {
        if (mToolbar != null) {

            RelativeLayout reportLeftIconLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);

            // The left icon layout acts as the back button; it must exist in the toolbar layout or
            // this call throws.
            reportLeftIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onBackPressed();

                }
            });

        }
    }


    @Override
    protected void onToggleOfflineAndOnlineMode(boolean disable, boolean isConnected) {
        // Only a KanbanViewFragment gets the toggle; any other fragment in the container ignores
        // it.
        Fragment fragment =  getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if (fragment instanceof KanbanViewFragment)
            ((KanbanViewFragment)fragment).onToggleOfflineAndOnlineMode(disable, isConnected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results go on to any KanbanViewBaseFragment in the container, after the base class has
        // handled them.
        if(getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof KanbanViewBaseFragment)
        {
            ((KanbanViewBaseFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_place)).onActivityResult(requestCode, resultCode, data);
        }
    }
}
