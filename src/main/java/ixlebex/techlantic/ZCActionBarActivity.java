/*
 * Base activity that keeps app-wide screen state in step with the activity lifecycle. It sets
 * display metrics and locale on creation, and it handles the floating button, the
 * shake-to-feedback accelerometer listener and location updates on pause and resume. It tracks a
 * forced-offline flag and the last seen network status, redraws a CustomSupportToolbar when the
 * effective offline mode flips, and reports each change to the subclass through
 * onToggleOfflineAndOnlineMode. Two independent snapshots of the ZOHOCreator current application,
 * component, form, report and html view can be taken and later pushed back. It also remembers a
 * component opened from an open-URL action and compares others against it.
 */
package ixlebex.techlantic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.Calendar;
import java.util.List;

public abstract class ZCActionBarActivity extends AppCompatActivity {
    /**
     * Snapshot of the ZOHOCreator current objects taken by setActivityZCObjects. It is restored by
     * setCurrentZCObjects, or by a request-code-333 result, where a non-null zcApp is what
     * triggers the restore.
     */
    private ZCApplication zcApp = null;
    private ZCComponent zcComp = null;
    private ZCForm zcForm = null;
    private ZCReport zcReport = null;
    private ZCHtmlView zcHtmlView = null;
    private Calendar calObject;
    private Toolbar activityToolbar = null;
    /**
     * Together with the next field this is the state isOfflineMode reads: offline when forced, or
     * when the last recorded network status was unavailable.
     */
    private boolean isForceOfflineMode = false;
    private boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = true;
    private boolean isActivityCanChangeToOfflineMode = true;
    /*
    * When this flag is set and the device font scale is not 100%, the display metrics
    * are updated for the current configuration when the activity resumes.
    * */
    protected boolean isFixedFontScale = false;
    private MCLocation mcLocation = null;
    private boolean isForWebview = true;
    private ShakeDetector mShakeDetector;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private boolean isFeedbackForm = false;
    public static final String IS_SHAKE_FEEDBACK_DISABLED = "IS_SHAKE_FEEDBACK_DISABLED";
    private boolean isNotificationFlow = false;
    private Context primaryBaseContext;
    /**
     * Static, so it is shared by all instances: the latest network status recorded by any of these
     * activities is what the next resumed one applies to its toolbar.
     */
    private static boolean isNetworkAvailableInLoadedActivityOnCreate = true;
    /**
     * Second, independent snapshot used by storeOldZCObjects and resetOldZCObjects; unlike the
     * first, it also holds the section list.
     */
    private ZCApplication oldzcApp = null;
    private ZCComponent oldzcComp = null;
    private ZCForm oldzcForm = null;
    private ZCReport oldzcReport = null;
    private ZCHtmlView oldzcHtmlView = null;
    private Calendar oldCalObject = null;
    private List<ZCSection> oldSectionList = null;
    /**
     * Component opened from an open-URL action; its presence is kept in the intent as a boolean
     * extra so onCreate can pick it up again.
     */
    private ZCComponent openUrlZCComponent = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changing display metrics for current device configuration
        MobileUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());

        isNetworkAvailableInLoadedActivityOnCreate = MobileUtil.isNetworkAvailable(this);
        isFeedbackForm = getIntent().getBooleanExtra("IS_FEEDBACK_FORM", false);
        // The extra is set by setOpenUrlZCComponent; when it is present, the component is taken
        // from the ZOHOCreator current component rather than stored itself.
        if(getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl",false)){
            openUrlZCComponent = ZOHOCreator.getCurrentComponent();
        }

        // The detector is only built here; it starts listening in onResume and stops in onPause.
        // Without an accelerometer the sensor fields stay null and both register methods do
        // nothing.
        if(ZCreatorDelegate.delegate.isAccerlerometerAvailable()) {
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mShakeDetector = new ShakeDetector();
            mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake(int count) {
                    MobileUtil.doShakeAction(ZCActionBarActivity.this, isFeedbackForm);
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobileUtil.showHideFloatingButton(false);
        MobileUtil.setActivity(this);
        ZCreatorDelegate.activityPaused();
        if(mcLocation != null) {
            // Pauses location updates; onResume resumes them with startLocationUpdatesIfPaused.
            mcLocation.stopLocationUpdates(true);
        }
        // Unregistering here stops listening to the accelerometer while the activity is not in the
        // foreground.
        unRegisterShakeFeedbackListener();
    }
    public void unRegisterShakeFeedbackListener() {
        if(mSensorManager != null) {
            mSensorManager.unregisterListener(mShakeDetector);
        }
    }
    public void registerShakeFeedbackListener() {
        if(mSensorManager != null) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobileUtil.setActivity(this);
        MobileUtil.showHideFloatingButton(true);
        ZCreatorDelegate.activityResumed();
        //  Applies the latest offline and online mode to the custom toolbar.
        if(activityToolbar != null && activityToolbar instanceof CustomSupportToolbar && isActivityCanChangeToOfflineMode) {
            toggleOfflineAndOnlineModeOnNetworkChange(isNetworkAvailableInLoadedActivityOnCreate);
        }
        // If the fixed font scale flag is set and the current font scale is not 100%,
        // the display metrics are updated for the current configuration.
        float currentFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        if (isFixedFontScale && (currentFontScale != 1.0f)) {
            MobileUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
        }

        if(mcLocation != null) {
            //Resume paused location updates.
            mcLocation.startLocationUpdatesIfPaused();
        }

        boolean isShakeFeedbackDisabled = getIntent().getBooleanExtra(IS_SHAKE_FEEDBACK_DISABLED, false);
        boolean isShakeFeedbackEnabled = ZCreatorDelegate.delegate.isShakeFeedbackEnabled();

        // The listener is registered only when the intent does not disable it and the delegate
        // enables shake feedback globally.
        if((!isShakeFeedbackDisabled) &&  isShakeFeedbackEnabled) {
           registerShakeFeedbackListener();
        }
        // One-shot: the snapshot is pushed to ZOHOCreator on the first resume after
        // setNotificationFlow(true), and then the flag is cleared.
        if(isNotificationFlow) {
            setCurrentZCObjects();
            isNotificationFlow = false;
        }
    }

    /**
     * Pushes the snapshot back as the global current objects. It then clears the app, component,
     * form and report fields, so a later request-code-333 result finds zcApp null and skips its
     * restore.
     */
    public void setCurrentZCObjects(){
        ZOHOCreator.setCurrentApplication(zcApp);
        ZOHOCreator.setCurrentComponent(zcComp);
        ZOHOCreator.setCurrentForm(zcForm);
        ZOHOCreator.setCurrentView(zcReport);
        ZOHOCreator.setCurrentHtmlView(zcHtmlView);
        MobileUtil.setCurrentCalObject(calObject);

        zcApp = null;
        zcComp = null;
        zcForm = null;
        zcReport = null;
    }

    public void setActivityZCObjects(){
        zcApp = ZOHOCreator.getCurrentApplication();
        zcComp = ZOHOCreator.getCurrentComponent();
        zcForm = ZOHOCreator.getCurrentForm();
        zcReport = ZOHOCreator.getCurrentView();
        zcHtmlView = ZOHOCreator.getCurrentHtmlView();
        calObject = MobileUtil.getCurrentCalObject();
    }

    /**
     * Lets other classes forward a result into this activity's protected onActivityResult.
     */
    public void callOnActivityResult(int requestCode, int resultCode, Intent intent) {
        onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 333) {
            if(zcApp != null) {
                ZOHOCreator.setCurrentApplication(zcApp);
                ZOHOCreator.setCurrentComponent(zcComp);
                ZOHOCreator.setCurrentForm(zcForm);
                ZOHOCreator.setCurrentView(zcReport);
                ZOHOCreator.setCurrentHtmlView(zcHtmlView);
                zcApp = null;
                zcComp = null;
                zcForm = null;
                zcReport = null;
            }
        } else if(requestCode == 9339) {
            if(mcLocation != null) {
                if (resultCode == RESULT_OK) {
                    mcLocation.startLocationUpdates();
                    if(isForWebview) {
                        LoadWebViewActivity.callback();
                    }
                } else {
                    mcLocation.requestForGPSEnableCancelledByUser();
                    if(!isForWebview) {
                        MobileUtil.showAlertDialog(ZCActionBarActivity.this, getResources().getString(R.string.form_submit_message_enableGPStosubmittheform), "");
                    } else {
                        destroyMCLocation();
                    }
                }
            }
        }
    }

    /*Sets the offline & Online mode to custom toolbar and stores the latest network status
    * in isNetworkAvailableInLoadedActivityOnCreate flag so that it is used when onResume() is called.*/
    public void toggleOfflineAndOnlineModeOnNetworkChange(boolean isNetworkAvailable) {
        // Stored even when the toolbar is not custom, so onResume can apply it later; the current
        // forced-offline flag is passed through unchanged.
        isNetworkAvailableInLoadedActivityOnCreate = isNetworkAvailable;
        if (activityToolbar != null && activityToolbar instanceof CustomSupportToolbar && this.isActivityCanChangeToOfflineMode) {
            CustomSupportToolbar customSupportToolbar = (CustomSupportToolbar) activityToolbar;
            toggleOfflineAndOnlineMode(isForceOfflineMode, isNetworkAvailable);
        }
    }
    public void cancelCurrentTask() {
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        activityToolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }

    /**
     * Acts only when the network status or forced flag differs from the stored values. Example:
     * with stored (forced false, network true), a call with (false, false) updates the fields, the
     * mode goes from online to offline, the toolbar is redrawn and
     * onToggleOfflineAndOnlineMode(true, false) runs; repeating that call does nothing. Going from
     * (true, false) to (true, true) changes the fields, but both modes are offline, so the toolbar
     * is not redrawn while the callback still fires with (true, true).
     */
    protected void toggleOfflineAndOnlineMode(boolean isForceOfflineMode, boolean isNetworkAvailable) {
        boolean isCurrentMode, isNewMode;
        isCurrentMode = isOfflineMode();
        isNewMode = isForceOfflineMode || !isNetworkAvailable;
        if ((isNetworkAvailable != isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode) || (isForceOfflineMode != this.isForceOfflineMode)) {
            this.isForceOfflineMode = isForceOfflineMode;
            this.isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = isNetworkAvailable;
            if (isCurrentMode != isNewMode) {
                if (activityToolbar != null && activityToolbar instanceof CustomSupportToolbar) {
                    CustomSupportToolbar customSupportToolbar = (CustomSupportToolbar) activityToolbar;
                    boolean currentScrollMode = customSupportToolbar.getIsLineDrawnAtBottom();
                    boolean isScrollAlwaysCollapse = customSupportToolbar.getIsHideShadowIfAvailable();
                    MobileUtil.changeToolbarDrawable(this, activityToolbar, currentScrollMode, isScrollAlwaysCollapse);
                }
            }
            onToggleOfflineAndOnlineMode(isNewMode, isNetworkAvailable);
        }
    }

    /**
     * Called after every change of stored state, with the new effective offline mode and the
     * network status.
     */
    abstract protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable);

    public boolean isOfflineMode() {
        boolean isOfflineMode = isForceOfflineMode || !isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode;
        return isOfflineMode;
    }

    /**
     * Sets the state directly without redrawing the toolbar or calling
     * onToggleOfflineAndOnlineMode; a later toggle compares against these values.
     */
    public void setIsOfflineMode(boolean isForceOfflineMode, boolean isNetworkAvailable) {
        this.isForceOfflineMode = isForceOfflineMode;
        this.isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = isNetworkAvailable;
    }

    public void setIsActivityCanChangeToOfflineMode(boolean isActivityCanChangeToOfflineMode) {
        this.isActivityCanChangeToOfflineMode = isActivityCanChangeToOfflineMode;
    }

    public boolean isActivityCanChangeToOfflineMode() {
        return this.isActivityCanChangeToOfflineMode;
    }

    protected boolean getIsFixedFontScale() {
        return isFixedFontScale;
    }

    /**
     * Applies the display metrics change at once instead of waiting for the next resume.
     */
    protected void setIsFixedFontScale(boolean isFixedFontScale) {
        this.isFixedFontScale = isFixedFontScale;
        MobileUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
    }

    /**
     * Lazily creates one helper per activity and reuses it; it lives until destroyMCLocation,
     * which onDestroy calls.
     */
    protected MCLocation initializeMCLocation() {
        if(mcLocation == null) {
            mcLocation = MCLocation.initializeMCLocation(this);
        }
        return mcLocation;
    }

    protected MCLocation getMCLocation() {
        return mcLocation;
    }

    /**
     * After this, getMCLocation returns null, and the pause, resume and result handlers skip
     * location work until initializeMCLocation runs again.
     */
    protected void destroyMCLocation() {
        if(mcLocation != null) {
            mcLocation.disconnectLocationUpdates();
            mcLocation = null;
        }
    }

    /**
     * Selects which branch onActivityResult takes after request code 9339.
     */
    protected void setForWebview(boolean isForWebview) {
        this.isForWebview = isForWebview;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyMCLocation();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The unwrapped context is kept for getPrimaryBaseContext even when a wrapped one is
        // attached.
        primaryBaseContext = newBase;
        // The base context is wrapped with ZCContextWrapper for the current language only on API
        // 26 and later, and only when that language is non-empty.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if(MobileUtil.getCurrentLanguage() != null && !MobileUtil.getCurrentLanguage().isEmpty())
                super.attachBaseContext(ZCContextWrapper.wrap(newBase, MobileUtil.getCurrentLanguage()));
            else {
                super.attachBaseContext(newBase);
            }
        }
        else {
            super.attachBaseContext(newBase);
        }
    }
    public Context getPrimaryBaseContext() {
        return primaryBaseContext;
    }
    public void setNotificationFlow(boolean isNotificationFlow) {
        this.isNotificationFlow = isNotificationFlow;
    }
    public boolean isNotificationFlow() {
        return isNotificationFlow;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result that includes WRITE_EXTERNAL_STORAGE, granted or denied, triggers the cleanup
        // once; the break stops after the first match.
        for(String permission : permissions) {
            if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StorageUtil.deleteOldFileDirectories(this);
                break;
            }
        }
    }

    public void storeOldZCObjects(){
        oldzcApp = ZOHOCreator.getCurrentApplication();
        oldzcComp = ZOHOCreator.getCurrentComponent();
        oldzcForm = ZOHOCreator.getCurrentForm();
        oldzcReport = ZOHOCreator.getCurrentView();
        oldzcHtmlView = ZOHOCreator.getCurrentHtmlView();
        oldCalObject = MobileUtil.getCurrentCalObject();
        oldSectionList = ZOHOCreator.getCurrentSectionList();
    }

    /**
     * Restores and then nulls every stored field, so each reset should follow its own
     * storeOldZCObjects: a second reset would set all current objects to null.
     */
    public void resetOldZCObjects(){
        ZOHOCreator.setCurrentApplication(oldzcApp);
        ZOHOCreator.setCurrentComponent(oldzcComp);
        ZOHOCreator.setCurrentForm(oldzcForm);
        ZOHOCreator.setCurrentView(oldzcReport);
        ZOHOCreator.setCurrentHtmlView(oldzcHtmlView);
        MobileUtil.setCurrentCalObject(oldCalObject);
        ZOHOCreator.setCurrentSectionList(oldSectionList);

        oldzcApp = null;
        oldzcComp = null;
        oldzcForm = null;
        oldzcReport = null;
        oldzcHtmlView = null;
        oldCalObject = null;
        oldSectionList = null;
    }

    public void setOpenUrlZCComponent(ZCComponent openUrlZCComponent) {
        this.openUrlZCComponent = openUrlZCComponent;
        // The boolean extra lets onCreate recover the component from ZOHOCreator after the
        // activity is recreated with the same intent.
        getIntent().putExtra("isComponentOpenedFromOpenUrl", this.openUrlZCComponent!=null);
    }

    public boolean isSameComponentOpenedFromOpenUrl(ZCComponent zcComponent){
        // Matches only when both components exist, owner, app link name and component link name
        // are non-null and equal, and isParamsAreEquals holds.
        return openUrlZCComponent!=null && zcComponent!=null
                && (openUrlZCComponent.getAppOwner()!=null && openUrlZCComponent.getAppOwner().equals(zcComponent.getAppOwner()))
                && (openUrlZCComponent.getAppLinkName()!=null && openUrlZCComponent.getAppLinkName().equals(zcComponent.getAppLinkName()))
                && (openUrlZCComponent.getComponentLinkName()!=null && openUrlZCComponent.getComponentLinkName().equals(zcComponent.getComponentLinkName()))
                && isParamsAreEquals(zcComponent);
    }

    private boolean isParamsAreEquals(@NonNull ZCComponent zcComponent){
        // Query strings match when both are null or empty (null and "" count as equal) or are
        // equal strings. For example, "a=1" matches "a=1", but "a=1" does not match null. For a
        // form, the ZC next URL must also be equal.
        return openUrlZCComponent!=null &&
                ((TextUtils.isEmpty(openUrlZCComponent.getQueryString()) && TextUtils.isEmpty(zcComponent.getQueryString()))
                        || (openUrlZCComponent.getQueryString()!=null && openUrlZCComponent.getQueryString().equals(zcComponent.getQueryString())))
                && (("form".equals(openUrlZCComponent.getType())) ? (openUrlZCComponent.getFormZCNextUrl() == null ? zcComponent.getFormZCNextUrl() == null : openUrlZCComponent.getFormZCNextUrl().equals(zcComponent.getFormZCNextUrl())) : true);
    }
}
