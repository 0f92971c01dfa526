/*
 * Shows one of three settings screens, chosen by the LOAD_SCREEN argument: the passcode lock, the
 * analytics privacy options or the about page. onCreate reads the screen key and onAttach keeps
 * the hosting activity. onCreateView then calls one loader, which inflates its layout, stores it
 * in contentView and wires its controls; getFragmentView hands that view back. The passcode screen
 * opens CustomPinActivity for a result, and onActivityResult updates its switches from the stored
 * passcode key and LockManager's fingerprint flag. Privacy rows pass their new state straight to
 * CreatorJAnalyticsUtil, and the about page can reveal a hidden server-configuration dialog when
 * the full OAuth flow is on.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends ZCFragment {

    /**
     * A passcode counts as set when this key is present in the default shared preferences; its
     * value is never read. Both loadPasscodeScreen and onActivityResult test it with contains.
     */
    private static final String PASSWORD_PREFERENCE_KEY = "PASSCODE";
    /**
     * Each request code is passed both as the startActivityForResult code and as the "requestCode"
     * extra, and onActivityResult switches on it to decide which toggle to update.
     */
    private static final int REQUEST_CODE_ENABLE = 11;
    private static final int REQUEST_CODE_DISABLE = 12;
    private static final int REQUEST_CODE_FINGERPRINT_ENABLE = 13;
    private static final int REQUEST_CODE_FINGERPRINT_DISABLE = 14;
    /**
     * Stays null if the host is not a ZCActionBarActivity, yet every loader and listener
     * dereferences it.
     */
    private ZCActionBarActivity activity;
    /**
     * Null when the fragment has no arguments; when there are arguments without the key, it
     * defaults to the about screen.
     */
    private String screenType;
    /**
     * Overwritten by whichever loader runs; if screenType matches none of the three keys,
     * onCreateView returns null.
     */
    private View contentView;
    /**
     * These switch and row fields are assigned only in loadPasscodeScreen, so they stay null on
     * the other two screens; onActivityResult uses that null check to tell which screen was built.
     */
    private Switch enablePinlock;
    private Switch enableFingerprint;
    private RelativeLayout enablePinButtonView;
    private RelativeLayout enableFingerprintButtonView;
    /**
     * Set in loadPasscodeScreen and read again in onActivityResult, which decides from it whether
     * to reveal the fingerprint row once a passcode has been enabled.
     */
    boolean deviceSupportsFingerprintRecognition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            screenType = getArguments().getString("LOAD_SCREEN","settings_about");
        }

    }

    /**
     * Keeps the context as the activity only when the type matches, before calling super.
     */
    @Override
    public void onAttach(Context context) {
        if (context instanceof ZCActionBarActivity) {
            activity = (ZCActionBarActivity) context;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each loader both assigns contentView and returns it, so any later reads of contentView
        // see the same view that is returned here.
        if("settings_passcode".equals(screenType)) {
            contentView = loadPasscodeScreen(inflater);
        }
        else if("settings_privacy".equals(screenType)) {
            contentView = loadPrivacyScreen(inflater);
        }
        else if("settings_about".equals(screenType)) {
            contentView = loadAboutScreen(inflater);
        }
        return contentView;
    }

    /**
     * The back or cancel area in the toolbar behaves like the system back key, the same as the
     * home item in onOptionsItemSelected.
     */
    private void setListenerForToolbarButtons(Toolbar toolbar) {
        RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
        backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Does nothing unless MobileUtil.IS_COMPLETE_OAUTH_FLOW is set; otherwise the testing view
     * keeps the visibility from its layout. It reads contentView, so it must run after the about
     * layout is inflated.
     */
    private void setListenerForSwitchingLayoutForOAuth() {
        if(!MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
            return;
        }
        View tempView = contentView.findViewById(R.id.bottomExtraViewForTesting);
        tempView.setVisibility(View.VISIBLE);
        // Tapping the hidden view ten times opens the server configuration dialog
        tempView.setOnClickListener(new View.OnClickListener() {
            // The counter lives in the listener, so it survives between taps and resets after each
            // dialog: taps 1 to 9 do nothing, tap 10 opens the dialog, and tap 20 opens it again.
            int count = 0;
            @Override
            public void onClick(View view) {
                count++;
                if(count==10) {
                    count = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View tempView = inflater.inflate(R.layout.layout_alert_startup, null);
                    builder.setView(tempView);

                    Spinner spinner = (Spinner) tempView.findViewById(R.id.spinnerStartUp);
                    List<String> list = new ArrayList<String>();
                    list.add("creator.zoho.com");
                    list.add("creator.localzoho.com");
                    list.add("creator.csez.zohocorpin.com");

                    // These two labels are reused to caption the client ID and client secret
                    // fields.
                    TextView textViewClientID = (TextView) tempView.findViewById(R.id.textView4);
                    TextView textViewClientSecret = (TextView) tempView.findViewById(R.id.textViewscope);
                    textViewClientID.setText("Client ID");
                    textViewClientSecret.setText("Client Secret");

                    final EditText editTextCreator = (EditText) tempView.findViewById(R.id.editTextCreatorURL);
                    final EditText editTextAccountsUrl = (EditText) tempView.findViewById(R.id.editTextAccountsURL);
                    final EditText editTextPrefix = (EditText) tempView.findViewById(R.id.editTextPrefix);
                    final EditText editTextServiceName= (EditText) tempView.findViewById(R.id.editTextServiceName);
                    final EditText editTextCreatorScope= (EditText) tempView.findViewById(R.id.editTextScope);
                    final LinearLayout tokenLayout = (LinearLayout) tempView.findViewById(R.id.tokenLayout);
                    final LinearLayout serviceNameLayout = (LinearLayout) tempView.findViewById(R.id.serviceNameLayout);
                    final LinearLayout creatorScopeLayout= (LinearLayout) tempView.findViewById(R.id.creatorScopeLayout);
                    CheckBox checkBoxtoken = (CheckBox) tempView.findViewById(R.id.checkBoxToken);
                    // The token, service-name and scope rows and the token checkbox all start
                    // hidden; only the service-name row can reappear, through the accounts-URL
                    // watcher below.
                    tokenLayout.setVisibility(View.GONE);
                    serviceNameLayout.setVisibility(View.GONE);
                    creatorScopeLayout.setVisibility(View.GONE);
                    checkBoxtoken.setVisibility(View.GONE);

                    editTextServiceName.setText("");
                    editTextCreatorScope.setText("");
                    final ArrayAdapter dataAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item,list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);
                    // Choosing entry 0, 1 or 2 writes that entry into the creator field and the
                    // matching accounts host into the accounts field; the list has only three
                    // entries, so no other index reaches these branches.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if(i==0) {
                                editTextCreator.setText((String) dataAdapter.getItem(i));
                                editTextAccountsUrl.setText("accounts.zoho.com");
                            }
                            else if(i==1) {
                                editTextCreator.setText((String) dataAdapter.getItem(i));
                                editTextAccountsUrl.setText("accounts.localzoho.com");
                            }
                            else if(i==2) {
                                editTextCreator.setText((String) dataAdapter.getItem(i));
                                editTextAccountsUrl.setText("accounts.csez.zohocorpin.com");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Shows the service-name row only while the accounts host contains the third
                    // entry's domain suffix. It runs on every change, including setText calls from
                    // the spinner and the creator watcher.
                    editTextAccountsUrl.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            if(charSequence.toString().contains(".csez.zohocorpin.com")) {
                                serviceNameLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                serviceNameLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });

                    // A creator host with a known suffix forces the matching accounts host. The
                    // equals checks skip setText when the value already matches, so the accounts
                    // watcher is not fired again for nothing. A host with no known suffix leaves
                    // the accounts field as typed.
                    editTextCreator.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            if(charSequence==null) {
                                return;
                            }
                            // The first test needs a dot before the shared tail, so a host ending
                            // in the second suffix falls through to the next branch: there a
                            // letter, not a dot, comes before that tail.
                            if(charSequence.toString().endsWith(".zoho.com")) {
                                if(!editTextAccountsUrl.getText().toString().equals("accounts.zoho.com")) {
                                    editTextAccountsUrl.setText("accounts.zoho.com");
                                }
                            }
                            else if(charSequence.toString().endsWith(".localzoho.com")) {
                                if(!editTextAccountsUrl.getText().toString().equals("accounts.localzoho.com")) {
                                    editTextAccountsUrl.setText("accounts.localzoho.com");
                                }
                            }
                            else if(charSequence.toString().endsWith("csez.zohocorpin.com")) {
                                if(!editTextAccountsUrl.getText().toString().equals("accounts.csez.zohocorpin.com")) {
                                    editTextAccountsUrl.setText("accounts.csez.zohocorpin.com");
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    builder.setPositiveButton(getResources().getString(R.string.ui_label_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only the prefix, the two hosts and the service-name field's text
                            // (sent as the client ID) come from the dialog; the two scope values
                            // are read from ZOHOCreator's current settings, and the remaining
                            // arguments are null.
                            String prefix = editTextPrefix.getText().toString();
                            String creatorURL = editTextCreator.getText().toString();
                            String accountsURL = editTextAccountsUrl.getText().toString();
                            String creatorScope = ZOHOCreator.getServiceName();
                            String scope = ZOHOCreator.getScope();
                            String clientID = editTextServiceName.getText().toString();
                            MobileUtil.saveURLRequirements(activity,prefix,creatorURL,accountsURL,creatorScope,scope,null,null,null,null,clientID);
                            dialog.dismiss();
                            // The flag is set after the values are saved and before the sign-out
                            // call, in that order.
                            CreatorOAuthUtil.loadURLFromFile = true;
                            MobileUtil.signOut(activity,false,true);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The watcher is added after show because AlertDialog.getButton returns null
                    // until the dialog is shown. It enables Submit only for a non-blank service
                    // name; for example, "  " trims to empty and keeps the button disabled.
                    final AlertDialog dialog = builder.show();
                    editTextServiceName.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            String serviceName = charSequence.toString().trim();
                            if(serviceName.length()>0) {
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            }
                            else {
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Acts only on the passcode screen. A null enableFingerprint means the passcode views were
     * never built, so there is nothing to update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (screenType.equals("settings_passcode")) {
            if(enableFingerprint == null) {
                return;
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            if (resultCode == Activity.RESULT_OK)
            {
                switch (requestCode) {
                    // After a passcode is enabled, the fingerprint row is revealed and given its
                    // listener here, because loadPasscodeScreen hid it and attached no listener
                    // when no passcode existed at that time.
                    case REQUEST_CODE_ENABLE:
                        enablePinlock.setChecked(true);

                        if(deviceSupportsFingerprintRecognition) {
                            boolean fingerprintAuthEnabled = LockManager.getInstance().getAppLock().isFingerprintAuthEnabled();
                            enableFingerprintButtonView.setVisibility(View.VISIBLE);

                            if (fingerprintAuthEnabled) {
                                enableFingerprint.setChecked(true);
                            } else {
                                enableFingerprint.setChecked(false);
                            }

                            // Same behaviour as the listener in loadPasscodeScreen: it reads
                            // LockManager's flag on each click to choose between the enable and
                            // disable request codes.
                            enableFingerprintButtonView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!LockManager.getInstance().getAppLock().isFingerprintAuthEnabled()) {
                                        Intent intent = new Intent(activity, CustomPinActivity.class);
                                        intent.putExtra("type", 4);
                                        intent.putExtra("requestCode",REQUEST_CODE_FINGERPRINT_ENABLE);
                                        SettingsFragment.this.startActivityForResult(intent, REQUEST_CODE_FINGERPRINT_ENABLE);
                                    } else {
                                        Intent intent = new Intent(activity, CustomPinActivity.class);
                                        intent.putExtra("type", 4);
                                        intent.putExtra("requestCode",REQUEST_CODE_FINGERPRINT_DISABLE);
                                        SettingsFragment.this.startActivityForResult(intent, REQUEST_CODE_FINGERPRINT_DISABLE);
                                    }
                                }
                            });

                        }
                        break;
                    // Disabling the passcode hides the fingerprint row but leaves LockManager's
                    // fingerprint flag unchanged.
                    case REQUEST_CODE_DISABLE:
                        enablePinlock.setChecked(false);
                        enableFingerprintButtonView.setVisibility(View.GONE);
                        break;
                    // The fingerprint flag is written to LockManager only after CustomPinActivity
                    // returns RESULT_OK for these codes.
                    case REQUEST_CODE_FINGERPRINT_ENABLE:
                        LockManager.getInstance().getAppLock().setFingerprintAuthEnabled(true);
                        enableFingerprint.setChecked(true);
                        break;
                    case REQUEST_CODE_FINGERPRINT_DISABLE:
                        LockManager.getInstance().getAppLock().setFingerprintAuthEnabled(false);
                        enableFingerprint.setChecked(false);
                        break;
                }
            }
            else {
                // On a cancelled or failed result, both switches are reset from stored state: the
                // passcode switch from whether the key exists, and the fingerprint switch from
                // LockManager.
                boolean check = sharedPreferences.contains(PASSWORD_PREFERENCE_KEY);
                boolean fingerprintAuthEnabled = LockManager.getInstance().getAppLock().isFingerprintAuthEnabled();
                enablePinlock.setChecked(check);
                enableFingerprint.setChecked(fingerprintAuthEnabled);
            }
        }
    }

    /**
     * Returns the view built by the last loader; null before onCreateView or when the screen key
     * matched nothing.
     */
    @Override
    View getFragmentView() {
        return contentView;
    }

    @Override
    void reloadComponent () {

    }

    /**
     * The home item is routed here only where a toolbar was set as the support action bar, which
     * only the privacy screen does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            activity.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates without a parent, sets the themed title, and wires the back area and the hidden
     * OAuth setup tap target; that last step needs contentView to be set first.
     */
    View loadAboutScreen(LayoutInflater inflater) {

        contentView = inflater.inflate(R.layout.activity_app_about_screen_layout, null, false);

        String title = getResources().getString(R.string.creatordashboard_settings_label_about);
        Toolbar toolbar = (Toolbar)contentView.findViewById(R.id.activityToolBar);
        MobileUtil.setTitleBarFromTheme(activity,toolbar,1,title);
        setListenerForToolbarButtons(toolbar);
        setListenerForSwitchingLayoutForOAuth();

        ProximaNovaTextView appNameTextView = (ProximaNovaTextView) contentView.findViewById(R.id.app_about_screen_app_name_TextView);
        ProximaNovaTextView appVersionTextView = (ProximaNovaTextView) contentView.findViewById(R.id.app_about_screen_version_name_TextView);
        // The app name is upper-cased using the device's default locale.
        appNameTextView.setText(getResources().getString(R.string.ui_label_appname).toUpperCase(Locale.getDefault()));
        // The version is a fixed string added after the localized label.
        appVersionTextView.setText(getResources().getString(R.string.aboutscreen_message_version)+" 1.0.2");
        View bulletView1 = contentView.findViewById(R.id.app_about_screen_feature_1_bullet);
        View bulletView2 = contentView.findViewById(R.id.app_about_screen_feature_2_bullet);
        View bulletView3 = contentView.findViewById(R.id.app_about_screen_feature_3_bullet);
        View bulletView4 = contentView.findViewById(R.id.app_about_screen_feature_4_bullet);
        View bulletView5 = contentView.findViewById(R.id.app_about_screen_feature_5_bullet);
        View bulletView6 = contentView.findViewById(R.id.app_about_screen_feature_6_bullet);
        // One oval drawable with a solid fill is built once and set as the background of all six
        // bullets.
        GradientDrawable orval = new GradientDrawable();
        orval.setColor(Color.parseColor("#3C57AF"));
        orval.setShape(GradientDrawable.OVAL);
        // setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable, which takes the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bulletView1.setBackground(orval);
            bulletView2.setBackground(orval);
            bulletView3.setBackground(orval);
            bulletView4.setBackground(orval);
            bulletView5.setBackground(orval);
            bulletView6.setBackground(orval);
        }
        else {
            bulletView1.setBackgroundDrawable(orval);
            bulletView2.setBackgroundDrawable(orval);
            bulletView3.setBackgroundDrawable(orval);
            bulletView4.setBackgroundDrawable(orval);
            bulletView5.setBackgroundDrawable(orval);
            bulletView6.setBackgroundDrawable(orval);
        }

        return contentView;
    }

    /**
     * Unlike the other loaders, this one makes the toolbar the activity's support action bar
     * before setting its themed title.
     */
    View loadPrivacyScreen(LayoutInflater inflater) {

        String title = getResources().getString(R.string.creatordashboard_settings_label_privacysettings);
        contentView = inflater.inflate(R.layout.layout_for_privacy_settings, null, false);
        Toolbar toolbar = (Toolbar)contentView.findViewById(R.id.activityToolbar);
        activity.setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(activity,toolbar,1,title);
        setListenerForToolbarButtons(toolbar);

        final RelativeLayout usageStatsLayout = (RelativeLayout) contentView.findViewById(R.id.analytics_Usage_Stats_OptionLayout);
        final RelativeLayout crashReportsLayout = (RelativeLayout) contentView.findViewById(R.id.analytics_Crash_Reports_OptionLayout);
        final RelativeLayout sendAnonymouslyLayout = (RelativeLayout) contentView.findViewById(R.id.analytics_Send_Anonymously_OptionLayout);
        final SwitchCompat usageStatsCheckBox = (SwitchCompat) contentView.findViewById(R.id.analytics_Usage_Stats_CheckBox);
        final SwitchCompat crashReportsCheckBox = (SwitchCompat) contentView.findViewById(R.id.analytics_Crash_Reports_CheckBox);
        final CheckBox sendAnonymouslyCheckbox = (CheckBox) contentView.findViewById(R.id.analytics_Send_Anonymously_CheckBox);

        // A row tap flips its switch and reports the new state. The anonymous checkbox then stays
        // visible only while at least one of the two switches is on: usage on and crash off shows
        // it, and turning usage off as well hides it.
        usageStatsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(usageStatsCheckBox.isChecked()) {
                    usageStatsCheckBox.setChecked(false);
                }
                else {
                    usageStatsCheckBox.setChecked(true);
                }
                CreatorJAnalyticsUtil.sendUsageStats(activity.getApplication(), usageStatsCheckBox.isChecked());
                if(usageStatsCheckBox.isChecked() || crashReportsCheckBox.isChecked()) {
                    sendAnonymouslyCheckbox.setVisibility(View.VISIBLE);
                }
                else {
                    sendAnonymouslyCheckbox.setVisibility(View.GONE);
                }
            }
        });

        // Same pattern as the usage row, but the new state goes to enableCrashReporting.
        crashReportsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(crashReportsCheckBox.isChecked()) {
                    crashReportsCheckBox.setChecked(false);
                }
                else {
                    crashReportsCheckBox.setChecked(true);
                }
                CreatorJAnalyticsUtil.enableCrashReporting(crashReportsCheckBox.isChecked());
                if(usageStatsCheckBox.isChecked() || crashReportsCheckBox.isChecked()) {
                    sendAnonymouslyCheckbox.setVisibility(View.VISIBLE);
                }
                else {
                    sendAnonymouslyCheckbox.setVisibility(View.GONE);
                }
            }
        });

        // setChecked also fires this listener when the state changes. Since it is attached before
        // the stored state is restored below, loading a true value also calls
        // trackAnonymously(true).
        sendAnonymouslyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CreatorJAnalyticsUtil.trackAnonymously(b);
            }
        });

        LinearLayout mPrivacypolicyLayout = (LinearLayout) contentView.findViewById(R.id.privacy_setting_screen_privacy_policy_layout);
        mPrivacypolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileUtil.openChromeTab(activity, MobileUtil.getPrivacyPolicyURL());
            }
        });

        // Ripple backgrounds are applied only on API 21 and later; older releases keep the layout
        // backgrounds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsLayout.setBackground(MobileUtil.getRippleDrawable(null));
            crashReportsLayout.setBackground(MobileUtil.getRippleDrawable(null));
            mPrivacypolicyLayout.setBackground(MobileUtil.getRippleDrawable(null));
        }

        // If either exception is thrown, user stays null and the analytics switches keep their
        // layout defaults.
        ZOHOUser user = null;
        try {
            user = ZOHOCreator.getZohoUser(false);
        } catch (ZCException e) {
            e.printStackTrace();
        } catch (NetworkOnMainThreadException e) {
            e.printStackTrace();
        }

        // With no analytics library present, every analytics row and the divider under them are
        // hidden. Otherwise the first e-mail address of the user is the key for the stored
        // choices; no user, an empty list or an empty address leaves the defaults.
        if(!CreatorJAnalyticsUtil.isJAnalyticsExists()) {
            usageStatsLayout.setVisibility(View.GONE);
            crashReportsLayout.setVisibility(View.GONE);
            sendAnonymouslyLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.analytics_bottom_divider).setVisibility(View.GONE);
        }
        else if(user!=null && user.getEmailAddresses()!=null && user.getEmailAddresses().size()>0) {
            String email = user.getEmailAddresses().get(0);
            if(email!=null && !email.isEmpty()) {
                boolean usageStats = CreatorJAnalyticsUtil.isUsageStatsEnabled(email);
                boolean crashReporting = CreatorJAnalyticsUtil.isCrashReportingEnabled(email);
                boolean anonymouslyTracking = CreatorJAnalyticsUtil.isTrackingAnonymously(email);
                usageStatsCheckBox.setChecked(usageStats);
                crashReportsCheckBox.setChecked(crashReporting);
                sendAnonymouslyCheckbox.setChecked(anonymouslyTracking);
                // Hides the anonymous checkbox when both switches load as off, which matches the
                // rule used in the row click handlers.
                if(!usageStatsCheckBox.isChecked() && !crashReportsCheckBox.isChecked()) {
                    sendAnonymouslyCheckbox.setVisibility(View.GONE);
                }
            }
        }

        return contentView;
    }

    /**
     * Assigns the switch and row fields that onActivityResult later updates, so this screen must
     * be built before any PIN result arrives.
     */
    View loadPasscodeScreen(LayoutInflater inflater) {

        contentView = inflater.inflate(R.layout.activity_pin_code_settings, null, false);

        String toolbarTitle = getResources().getString(R.string.passcodescreen_title);
        Toolbar toolbar = (Toolbar)contentView.findViewById(R.id.activityToolBar);
        MobileUtil.setTitleBarFromTheme(activity,toolbar,1,toolbarTitle);
        setListenerForToolbarButtons(toolbar);

        enablePinlock = (Switch) contentView.findViewById(R.id.enable_applock_toggle_button);
        enableFingerprint = (Switch) contentView.findViewById(R.id.enable_fingerprint_toggle_button);
        enablePinButtonView = (RelativeLayout) contentView.findViewById(R.id.enable_pin_layout);
        enableFingerprintButtonView = (RelativeLayout) contentView.findViewById(R.id.enable_fingerprint_layout);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean check = sharedPreferences.contains(PASSWORD_PREFERENCE_KEY);

        if(check) {
            enablePinlock.setChecked(true);
        }
        else {
            enablePinlock.setChecked(false);
        }

        // Set the click listeners
        enablePinButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the key again on each click instead of reusing the value from inflation.
                // No passcode sends type 0 with REQUEST_CODE_ENABLE; an existing one sends type 1
                // with REQUEST_CODE_DISABLE.
                SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(activity);
                boolean check = sharedPreferences.contains(PASSWORD_PREFERENCE_KEY);

                if (!check) {
                    Intent intent = new Intent(activity, CustomPinActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("requestCode",REQUEST_CODE_ENABLE);
                    SettingsFragment.this.startActivityForResult(intent, REQUEST_CODE_ENABLE);
                }
                else {
                    Intent intent = new Intent(activity, CustomPinActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("requestCode",REQUEST_CODE_DISABLE);
                    SettingsFragment.this.startActivityForResult(intent, REQUEST_CODE_DISABLE);
                }
            }
        });

        // The fingerprint flag is read before the hardware check, and is used only if the row is
        // shown below.
        boolean fingerprintAuthEnabled = LockManager.getInstance().getAppLock().isFingerprintAuthEnabled();
        // Fingerprint hardware is checked only on API 23 (M) and later, through
        // FEATURE_FINGERPRINT; earlier releases are always treated as unsupported.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager packageManager = activity.getPackageManager();
            deviceSupportsFingerprintRecognition = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        }
        else {
            deviceSupportsFingerprintRecognition = false;
        }

        // The fingerprint row appears only when a passcode is already set and the hardware exists;
        // otherwise it is hidden until onActivityResult handles a successful passcode enable.
        if (check && deviceSupportsFingerprintRecognition) {
            enableFingerprintButtonView.setVisibility(View.VISIBLE);

            if (fingerprintAuthEnabled) {
                enableFingerprint.setChecked(true);
            }
            else {
                enableFingerprint.setChecked(false);
            }

            enableFingerprintButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches send type 4 and differ only in the request code, chosen from
                    // LockManager's flag at the moment of the click.
                    if (!LockManager.getInstance().getAppLock().isFingerprintAuthEnabled()) {
                        Intent intent = new Intent(activity, CustomPinActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("requestCode",REQUEST_CODE_FINGERPRINT_ENABLE);
                        SettingsFragment.this.startActivityForResult(intent, REQUEST_CODE_FINGERPRINT_ENABLE);
                    }
                    else {
                        Intent intent = new Intent(activity, CustomPinActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("requestCode",REQUEST_CODE_FINGERPRINT_DISABLE);
                        SettingsFragment.this.startActivityForResult(intent, REQUEST_CODE_FINGERPRINT_DISABLE);
                    }
                }
            });

        }
        else {
            enableFingerprintButtonView.setVisibility(View.GONE);
        }

        return contentView;
    }

}
