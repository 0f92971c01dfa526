/*
 * Hosts a form screen: it restores user and form state, builds a toolbar whose title depends on
 * the kind of form entry, places a FormFragment in the fragment_place container, and forwards
 * activity results, permission results and back presses to that fragment. The request-code and
 * extra-key constants are shared with the rest of the form code. It keeps views in step with the
 * system font scale and configuration, and reopens a field popup that was showing when the
 * configuration changed. Toolbar and fragment are built only when MobileUtil.isZohoBoxApp returns
 * true.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class FormActivity extends ZCActionBarActivity
{
    public static final String SUBFORM_ON_LOAD_ANNOTATED_CAPTURED_IMAGE = "SUBFORM_ON_LOAD_ANNOTATED_CAPTURED_IMAGE";
    public static final String SUBFORM_ON_LOAD_CAPTURED_IMAGE = "SUBFORM_ON_LOAD_CAPTURED_IMAGE";
    public static final String ON_LOAD_CAPTURED_IMAGE = "ON_LOAD_CAPTURED_IMAGE_";
    public static final String ON_LOAD_ANNOTATED_CAPTURED_IMAGE = "ON_LOAD_ANNOTATED_CAPTURED_IMAGE_";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String CAPTURED_IMAGE = "CapturedImage";
    public static final String DEFAULT_CAMERA_PICTURE_FILE_LOCATION = "DEFAULT_CAMERA_PICTURE_FILE_LOCATION";
    public static final String IMAGE_FIELD_RECORD_VALUE = "IMAGE_FIELD_RECORD_VALUE";
    public static final String IS_IMG_FROM_GALLERY_ALLOWED = "IS_IMG_FROM_GALLERY_ALLOWED";
    public static final String IS_ONLOAD_CALL = "IS_ONLOAD_CALL";
    public static final String IS_ONLOAD_PERVIEW = "IS_ONLOAD_PERVIEW";
    public static final String IS_SELF_TIMER_ENABLED = "IS_SELF_TIMER_ENABLED";
    public static final String IS_RETAKE = "IS_RETAKE";
    public static final String PREVIEW_DURATION = "PREVIEW_DURATION";
    public static final String FIELD_ID = "FIELD_ID";
    public static final String CAMERA_FIELD = "CAMERA_FIELD";
    public static final String DEFAULT_CAMERA = "DEFAULT_CAMERA";
    public static final String HAS_ZC_USER_INPUT = "HAS_ZC_USER_INPUT";
    public static final String IS_ERROR_OCCURED_ZXING = "IS_ERROR_OCCURED_ZXING";
    public static final String IS_CAMEAR_SWITCHING_ALLOWED = "IS_CAMEAR_SWITCHING_ALLOWED";
    public static final String COMPONENT_DISP_NAME = "COMPONENT_DISP_NAME";
    private ZCForm loadedForm = null;
    private boolean isFeedbackForm = false;
    private ZOHOUser zohoUser = null;
    /**
     * Font scale the views were last sized for; onConfigurationChanged compares the current system
     * value with it.
     */
    private float activityFontScale = 1f;
    private Toolbar mToolbar = null;
    private boolean isBulkSubmissionForm = false;

    /**
     * Request codes 998 and 999 sit outside the 1 to 52 range used by the codes below. This
     * activity never reads any of these codes itself; every code it receives is handed unchanged
     * to FormFragment.
     */
    protected static final int COUNTRY_SELECT_CODE = 998;
    public static final int ADDRESS_PICK_UP_CODE = 999;

    /**
     * Values repeat across groups (SUB_FORM and CHOICES_LIST_DONE are both 1), so a value only has
     * meaning together with the call it was used in.
     */
    public static final int NORMAL_FORM = 0;
    public static final int SUB_FORM = 1;
    public static final int CHOICES_LIST_DONE = 1;
    public static final int CHOICES_DELETE = 2;
    public static final int GBFORMACTIVITY = 3;
    public static final int SECONDGBFORMACTIVITY = 4;
    public static final int CAMERA_PIC_REQUEST = 5;
    public static final int SELECTED_PICTURE = 6;

    public static final int BULK_EDIT = 7;
    public static final int LOOK_UP = 8;
    public static final int LOOK_UP_CHOICES_SELECTED = 9;
    public static final int SUBFORMRECORD_LISTING = 10;
    public static final int EXTERNAL_FIELD_LOGIN = 11;
    public static final int IMAGE_VIEWER_CODE = 12;
    public static final int CHOICE_SINGLE_SELECT = 13;
    public static final int SIGNATURE = 14;
    public static final int UPLOAD_FILE = 15;
    public static final int CRM_RECORD_SUMMARY = 16;
    public static final int CRM_USERS = 17;
    public static final int SIGNATURE_FROM_GALLERY = 18;
    public static final int SIGNATURE_CROP = 19;
    public static final int IMAGE_FILE_UPLOAD_TASK = 20;
    public static final int FILE_UPLOAD_TASK = 21;
    public static final int INPUT_SCANING = 22;
    public static final int PREVIEW = 23;
    public static final int CAMERA_ACTIVITY = 24;
    public static final int ON_LOAD_INPUT_SCANNING = 25;
    public static final int OPEN_URL_ONUSER_INPUT = 26;
    public static final int OPEN_URL_NEXT_URL = 27;
    public static final int SUB_FORM_OPEN_URL_SAME_WINDOW = 28;
    public static final int INPUT_SCANING_FROM_ONCLICK = 29;
    public static final int REQUEST_VIDEO_CAPTURE = 30;
    public static final int VIDEO_FIELD = 31;
    public static final int SELECTED_PICTURE_CROP = 32;
    public static final int CAMERA_ACTIVITY_IMAGE_CROP = 33;
    public static final int CAMERA_PIC_REQUEST_IMAGE_CROP = 34;
    public static final int CAMERA_ACTIVITY_IMAGE_ANNOTATE = 35;
    public static final int CAMERA_ACTIVITY_IMAGE_CROP_ONLOAD = 36;
    public static final int AUDIO_RECORD_REQUEST = 37;
    public static final int OPEN_URL_NOTES_FIELD_ONCLICK = 38;
    public static final int COUNTRY_SELECTED = 39;
    public static final int PREFIX_SELECTED = 40;
    public static final int DIAL_CODE_SELECTED = 41;
    public static final int CONTACT_SELECTED = 42;
    public static final int ADDRESS_SELECTED = 43;

    public static final int REQUEST_CODE_PERMISSION_TO_USE_CAMERA = 44;
    public static final int REQUEST_CODE_PERMISSION_TO_USE_CAMERA_SCAN_MODE = 45;
    public static final int REQUEST_CODE_PERMISSION_TO_RECORD_AUDIO = 46;
    public static final int REQUEST_CODE_PERMISSION_TO_USE_LOCATION_IN_FORM_SUBMIT = 47;
    public static final int REQUEST_CODE_PERMISSION_TO_READ_WRITE_CONTACTS = 48;
    public static final int REQUEST_CODE_PERMISSION_TO_USE_LOCATION_IN_FORM_LOAD = 49;
    public static final int REQUEST_CODE_PERMISSION_TO_USE_STORAGE = 50;
    public static final int REQUEST_CODE_PERMISSION_TO_USE_STORAGE_FOR_FILE_PICKER = 51;

    static final int ONUSER_INPUT_FOR_ONLOAD_INPUT_SCANNING = 110;

    public final static boolean IS_CARD_SCANNER_ENABLED = true;
    public final static int CARD_SCANNER_RESULT_CODE = 52;

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isOffline){
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Baseline for later font-scale comparisons; 1 when the setting is absent.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);

        // When this returns true the method stops here: no content view, toolbar or fragment is
        // set up and no intent extras are read.
        if(MobileUtil.startAppFromSplashIfAppKilled(this)){
            return;
        }

        // FILES_DIR_PATH is set to the internal files directory only when it is missing or empty,
        // so an existing path is kept.
        if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null || ((ZOHOCreator.getProperty("FILES_DIR_PATH") != null) && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) {
            ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
        }
        setMenuTextStyle();

        // With ADJUST_NOTHING the window is neither resized nor panned when the soft keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The next line reads zohoUser from the intent and overwrites the restored value, so of
        // these two only loadedForm keeps what was restored unless the sub-form branch below
        // replaces it.
        if (savedInstanceState != null) {
            loadedForm = savedInstanceState.getParcelable("LOADEDFORM");
            zohoUser = savedInstanceState.getParcelable("ZOHOUSER");
        }

        zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
        if(getIntent().hasExtra("IS_OFFLINE_ENTRIES_UNSYNCED") && getIntent().getExtras().getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED", false)){
            MobileUtil.setinOfflineRecordEdit(true);
        }
        isFeedbackForm = getIntent().getBooleanExtra("IS_FEEDBACK_FORM", false);
        // Bulk-submission mode needs both extras true; it picks toolbar style 3 and wires up the
        // Submit button.
        if (getIntent().getBooleanExtra("BULK_SUBMISSION", false) && getIntent().getBooleanExtra("BULK_SUBMISSION_RECORD_EDIT", false)) {
            isBulkSubmissionForm = true;
        }

        if(MobileUtil.isZohoBoxApp(this)) {

            ZCApplication app = ZOHOCreator.getCurrentApplication();
            if (app != null) {
                // Theme 1 is the fallback when no current application is set.
                MobileUtil.setTheme(app.getThemeColor(), this);
            } else {
                MobileUtil.setTheme(1, this);
            }

            setContentView(R.layout.layout_live_form_fragment_container);
            Fragment fragment = new FormFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_place, fragment);
            // commit is asynchronous, so the fragment is not attached yet while the toolbar is set
            // up below; the Submit handler looks the fragment up only at click time.
            ft.commit();
            boolean isSubFormEntry = getIntent().getBooleanExtra("isSubFormEntry",false);
            mToolbar = (Toolbar) findViewById(R.id.toolBar_activity);
            setSupportActionBar(mToolbar);
            mToolbar.setTitle("");
            if (isBulkSubmissionForm) {
                MobileUtil.setTitleBarFromTheme(this, mToolbar, 3, "");
            } else if (isSubFormEntry) {
                MobileUtil.setTitleBarFromTheme(this, mToolbar, 1, "");
            } else {
                MobileUtil.setTitleBarFromTheme(this, mToolbar, 1, "");
            }
            setListenerForToolbarButtons(mToolbar);
            // Defaults to 1. After the feedback and sub-form cases, types 2, 3 and 4 take the
            // current view's base form name, and any other type except 5 takes the current
            // component's name.
            int formType = getIntent().getIntExtra("FORM_ENTRY_TYPE", ZCForm.FORM_ADD);
            if (isFeedbackForm) {
                ((TextView) mToolbar.findViewById(R.id.actionBarTitle)).setText(getResources().getString(R.string.feedback_label_title));
            } else if (isSubFormEntry) {
                // Here the form comes from MobileUtil's user object store and must be present,
                // since its link name builds the base-field key: for link name Orders the key is
                // BASESUBFORMFIELDOrders.
                loadedForm = (ZCForm) MobileUtil.getUserObject("LOADEDFORM");
                ZCField baseField = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD" + loadedForm.getComponentLinkName());
                if (baseField != null) {
                    setTitle(baseField.getDisplayName());
                }
            } else if (ZOHOCreator.getCurrentView() != null && (formType == 3 || formType == 2 || formType == 4)) {
                setTitle(ZOHOCreator.getCurrentView().getBaseFormDisplayName());
            } else if (ZOHOCreator.getCurrentComponent() != null && formType != 5) {
                setTitle(ZOHOCreator.getCurrentComponent().getComponentName());
            }
            // The title is shown in the custom actionBarTitle view, so the toolbar's own title is
            // cleared and hidden.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only zohoUser is written to the saved state.
        outState.putParcelable("ZOHOUSER", zohoUser);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Every result, whatever its code, goes to the FormFragment in fragment_place; with any
        // other fragment there it is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if (fragment instanceof FormFragment) {
            ((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).onActivityResult(requestCode, resultCode, resultIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The system configuration is passed through the same path as a real change, so display
        // metrics and font scale are brought back in line.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onBackPressed()
    {
        // super is never called, so the back key never closes the activity by itself; closing is
        // left to FormFragment, and with no FormFragment in place back does nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if (fragment instanceof FormFragment) {
            ((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.form_menu, menu);
        ZOHOCreator.getRecordDBHelper();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through the same fragment back handling.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);

        // updateFontSize receives both new and old scale, and the baseline is then moved, so in a
        // 1.0 to 1.3 to 1.15 sequence the second change is measured from 1.3.
        float newFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);
        if (newFontScale != activityFontScale) {
            MobileUtil.updateFontSize(findViewById(android.R.id.content), newFontScale, activityFontScale);
            activityFontScale = newFontScale;
        }

        if(MobileUtil.getCurrentPopupWindow() != null && MobileUtil.getCurrentPopupWindow().isShowing()){
            MobileUtil.getCurrentPopupWindow().dismiss();
            // Reopen the popup by clicking the view that launched it
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the dismiss; the view that opened the popup is read from the tag
                    // under fieldValueContainerLayout on the popup's content view, and nothing
                    // happens when that tag is not a View.
                    Object popupTag = MobileUtil.getCurrentPopupWindow().getContentView().getTag(R.id.fieldValueContainerLayout);
                    if(popupTag instanceof View){
                        // callOnClick exists from API 15; performClick is used on older releases.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            ((View) popupTag).callOnClick();
                        } else {
                            ((View) popupTag).performClick();
                        }
                    }
                }
            });
        }
    }

    /**
     * Set custom styles for actionbar view menu
     */
    @SuppressWarnings("deprecation")
    private void setMenuTextStyle() {
        // The factory goes on a clone of the layout inflater bound to this activity. It builds
        // views named IconMenuItemView or TextView itself; returning null for other names, or when
        // creation throws, lets the inflater build the view as usual.
        getLayoutInflater().cloneInContext(this).setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if(name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") || name.equalsIgnoreCase("TextView")){
                    try {
                        LayoutInflater li = LayoutInflater.from(context);
                        final View view = li.createView(name, null, attrs);
                        // Styling is posted so it runs after createView has returned the view; it
                        // then gets full-size layout params, centred text and the regular font
                        // file from assets.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams menuItemLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                view.setLayoutParams(menuItemLayout);
                                ((TextView)view).setGravity(Gravity.CENTER);
                                ((TextView)view).setTypeface(Typeface.createFromAsset(getAssets(),"proximanova/Proxima Nova-Regular.otf"));
                            }
                        });
                        return view;
                    } catch (InflateException e) {
                    } catch (ClassNotFoundException e) {
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if (fragment instanceof FormFragment) {
            ((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A String overload of Activity.setTitle, so calls with a String land here and write into the
     * toolbar's actionBarTitle view; before mToolbar is assigned it does nothing.
     */
    void setTitle(String title) {
        if (mToolbar != null) {
            TextView title_view = ((TextView) mToolbar.findViewById(R.id.actionBarTitle));
            title_view.setText(title);
        }
    }

    public void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar != null) {
            RelativeLayout backRelativeLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
            backRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The done button is wired only in bulk-submission mode, labelled Submit and
            // upper-cased when isToolbarButtonTextCaps returns true.
            if (isBulkSubmissionForm) {
                RelativeLayout doneRelativeLayout = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);
                ProximaNovaTextView doneTextView = (ProximaNovaTextView) toolbar.findViewById(R.id.doneActionTextView);
                MobileUtil.setTextAllCaps(doneTextView, getResources().getString(R.string.ui_label_submit), MobileUtil.isToolbarButtonTextCaps());
                doneRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                        if (fragment != null && fragment instanceof FormFragment) {
                            // Clicks are ignored while the fragment has an async task running, so
                            // a second submit cannot start during one in progress; with no stored
                            // bulk submit button nothing happens.
                            if(!((FormFragment) fragment).isAsyncTaskRunning()) {
                                ZCButton submitButton = MobileUtil.getBulkSubmitEntryEditSubmitBtn();
                                if (submitButton != null) {
                                    ((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).doButtonClick(submitButton, false);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

}
