/*
 * Hosts AppSettingsFragment under a themed toolbar whose back/cancel area acts as a back press.
 * When the app has to restart from the splash screen or there is no current application, onCreate
 * stops after super.onCreate and shows no layout. executeTranslationChanges returns RESULT_OK and
 * closes, so the caller can react to a language change.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsActivity extends ZCActionBarActivity {
    List<ZCSection> zcSections;
    private static final int REQUEST_NOTIFY_SELECT = 1;
    private static final int REQUEST_CODE_SHARE = 2;
    private static final int REQUEST_CHOOSE_LANGUAGE = 3;
    private static final int REQUEST_CODE_THEME_SETTINGS = 4;
    private int themeColor;
    private String fontFamily;
    private ZOHOUser zohoUser;

    List<String> appSettingsList = new ArrayList<>();
    Toolbar toolbar = null;
    private ZCTranslation zcTranslation;
    private ZCApplication currentApplication;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees it during its own setup.
        isFixedFontScale = true;
        super.onCreate(savedInstanceState);
        currentApplication = ZOHOCreator.getCurrentApplication();

        // Either condition ends setup here, leaving the activity without content.
        if (MobileUtil.startAppFromSplashIfAppKilled(this) || currentApplication == null) {
            return;
        }

        themeColor = currentApplication.getThemeColor();
        fontFamily = currentApplication.getFont();

        // The theme is applied before setContentView so the layout is inflated with it.
        MobileUtil.setTheme(currentApplication.getThemeColor(), this);//In App theme change for static color
        setContentView(R.layout.app_settings_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.appsettings_label_title));

        RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
        backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppSettingsFragment appSettingsFragment = new AppSettingsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.appSettingFragment, appSettingsFragment);
        // The commit is asynchronous; the fragment builds its view after onCreate returns.
        fragmentTransaction.commit();

    }



    /**
     * Empty override: switching between offline and online mode changes nothing on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean goingOffline, boolean goingOnline) {
    }

    public void executeTranslationChanges() {
        // RESULT_OK tells the launching screen that a translation change was applied.
        setResult(RESULT_OK);
        finish();
    }
}
