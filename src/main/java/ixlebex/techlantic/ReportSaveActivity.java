/*
 * Lists the search conditions, filters, grouping and sorting applied to a report, for saving.
 * onCreate takes the report from MobileUtil's user object store, themes the screen and wires the
 * toolbar. It then fills a RecyclerView with a ReportSaveRecyclerAdapter built from that report.
 * The toolbar's close button goes back, and its done button opens the save options for the same
 * report. When the configuration changes, or onResume finds that the app configuration differs
 * from the system one, display metrics are updated and the adapter is reattached so that the rows
 * are rebound.
 */
package ixlebex.techlantic;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class ReportSaveActivity extends ZCActionBarActivity {
    /**
     * Key that onCreate passes to MobileUtil.getUserObject to fetch the report this screen works
     * on; the stored value is cast to ZCReport.
     */
    public static final String REPORT_SAVE_ZCVIEW = "REPORT_SAVE_ZCVIEW"; // NO I18N

    private AppCompatActivity mActivity;
    private float activityFontScale = 1;
    private ZCReport zcReport;
    private ReportSaveRecyclerAdapter mAdapter;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the system font scale, falling back to 1.0 when the setting is absent.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0F);

        // Assigned before the toolbar listeners are set up, since setListenerForToolBarButtons
        // reads mActivity for resources and for the save options call.
        mActivity = this;
        zcReport = (ZCReport) MobileUtil.getUserObject(REPORT_SAVE_ZCVIEW);
        ZCApplication application = ZOHOCreator.getCurrentApplication();

        // Closes at once when no report was stored, when there is no current application, or when
        // MobileUtil.startAppFromSplashIfAppKilled returns true; returning here keeps the later
        // setup from running on a null report or application.
        if (zcReport == null || application == null || MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
            finish();
            return;
        }

        // Set theme and content view
        MobileUtil.setTheme(application.getThemeColor(), mActivity);
        setContentView(R.layout.activity_report_save);

        mToolbar = (Toolbar) findViewById(R.id.save_report_toolbar);
        MobileUtil.setTitleBarFromTheme(ReportSaveActivity.this, mToolbar, 3,mActivity.getResources().getString(R.string.recordlisting_reportsave_label_savechanges));
        setSupportActionBar(mToolbar);
        setListenerForToolBarButtons();

        mRecyclerView = (RecyclerView) findViewById(R.id.save_report_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ReportSaveRecyclerAdapter(mActivity, zcReport);
        mRecyclerView.setAdapter(mAdapter);

        // Prints the stack trace of an uncaught exception in any thread, then hands it to the previous default handler
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    private void setListenerForToolBarButtons() {
        if(mToolbar != null) {
            RelativeLayout backCancelActionLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
            ProximaNovaTextView action_text = (ProximaNovaTextView) backCancelActionLayout.findViewById(R.id.backCancelActionIcon);
            action_text.setText(getResources().getString(R.string.icon_close));
            backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            RelativeLayout doneActionLayout = (RelativeLayout) mToolbar.findViewById(R.id.doneActionLayout);
            ProximaNovaTextView done_text = (ProximaNovaTextView) doneActionLayout.findViewById(R.id.doneActionTextView);
            String actionString =mActivity.getResources().getString(R.string.recordlisting_reportsave_label_saveas);
            MobileUtil.setTextAllCaps(done_text, actionString, true);
            doneActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the save choices for the same report instance that the adapter lists.
                    MobileUtil.showReportSaveOptions(mActivity, zcReport);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the app's configuration has drifted from the system's, the system configuration is
        // replayed through onConfigurationChanged so that metrics and list rows catch up.
        if(MobileUtil.isAppConfigurationDifferentFromSystem(this)){
            Configuration systemConfig = Resources.getSystem().getConfiguration();
            onConfigurationChanged(systemConfig);
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        // Reattaching the same adapter after a 100 ms delay makes the list rebind its rows with
        // the updated display metrics instead of reusing views laid out with the old ones.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setAdapter(mAdapter);
            }
        }, 100);
    }
}
