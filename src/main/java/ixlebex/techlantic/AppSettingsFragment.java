/*
 * Builds the application settings list and opens the matching screen when an entry is tapped. The
 * list has a single entry: "select language" when the application's translation type is "3",
 * otherwise push notifications. A push notification result with RESULT_OK stores a filtered copy
 * of the current section list through MobileUtil.setUserObject. Taps are matched to actions by
 * label text, so the labels and the checks must use the same string resources. Settings are read
 * from the host activity's intent.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsFragment extends Fragment {
    List<ZCSection> zcSections;
    private View fragmentView = null;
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
    private Activity mActivity;
    private ZCApplication currentApplication;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.appsettings_layout, null);
        currentApplication = ZOHOCreator.getCurrentApplication();
        mActivity = getActivity();

        // Returns the inflated layout unpopulated when the app must restart from the splash screen
        // or has no current application.
        if (MobileUtil.startAppFromSplashIfAppKilled(getActivity()) || currentApplication == null) {
            return fragmentView;
        }

        themeColor = currentApplication.getThemeColor();
        fontFamily = currentApplication.getFont();

        zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
        ListView appSettingsListView = (ListView) fragmentView.findViewById(R.id.app_settings_list_view);
        // Reads from the host activity's extras, defaulting to 0 and false.
        int groupPosition = mActivity.getIntent().getExtras().getInt("GROUPPOSITION", 0);
        boolean appListAct = mActivity.getIntent().getBooleanExtra("ISFROMAPPLISTACTIVITY", false);

        zcTranslation = currentApplication.getTranslation();
        // The list field outlives the view, so it is cleared to avoid duplicate entries when the
        // view is created again.
        appSettingsList.clear();
        // Code related to translation
        if (zcTranslation != null && zcTranslation.getTranslationType().equals(3 + "")) {
            appSettingsList.add(getResources().getString(R.string.sectionsettings_label_selectlanguage));
        }
        else if (appSettingsList.size() == 0) {
            appSettingsList.add(getString(R.string.sectionsettings_label_pushnotification));
        }

        appSettingsListView.setAdapter(new AppSettingsAdapter(mActivity, appSettingsList));
        appSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Labels are compared ignoring case against the string resources used to build the
                // list.
                if (appSettingsList.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_label_pushnotification))) {
                    Intent intent = new Intent(mActivity, ComponentSelectForPushNotification.class);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_NOTIFY_SELECT);
                }
                else if (appSettingsList.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_label_selectlanguage))) {
                    List<String> languagesList = ZOHOCreator.getCurrentApplication().getTranslation().getLanguagesList();
                    // "def" is put first when missing; the contains check stops it being added to
                    // a list that already has it.
                    if(languagesList != null && !languagesList.contains("def")) {
                        languagesList.add(0, "def");
                    }
                    MobileUtil.showLanguageDialog(mActivity, languagesList);
                }
                else if (appSettingsList.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_label_themes))) {
                    Intent intent = new Intent(mActivity, ThemeSettingsActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_THEME_SETTINGS);
                }

            }
        });



        return fragmentView;
    }

    /**
     * Makes the toolbar's back/cancel area trigger the host's back press, and does nothing when
     * the toolbar or that layout is absent.
     */
    private void setListenerForToolBarButtons() {
        if(toolbar != null) {
            RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
            if(backCancelActionLayout != null) {
                backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_NOTIFY_SELECT) {
            if (ZOHOCreator.getCurrentSectionList() != null) {
                // Works on a copy, so removing sections does not change the list returned by
                // ZOHOCreator.getCurrentSectionList().
                List<ZCSection> currentApplicationZCSections = new ArrayList<ZCSection>(ZOHOCreator.getCurrentSectionList());
        /* Removing the hidden sections and sections with 0 components */
                if (currentApplicationZCSections != null) {
                    for (int sectionIndex = 0; sectionIndex < currentApplicationZCSections.size(); sectionIndex++) {
                        if (currentApplicationZCSections.get(sectionIndex).isHidden() || currentApplicationZCSections.get(sectionIndex).getComponents().size() == 0) {
                            currentApplicationZCSections.remove(sectionIndex);
                            // Stepping back rechecks the element that shifted into the removed
                            // slot, e.g. [hidden A, empty B, C] removes A, then B at index 0
                            // again, and keeps C.
                            sectionIndex--;
                        }
                    }
                }
                MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", currentApplicationZCSections);
            }
        }
        // super is called for every request code, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
