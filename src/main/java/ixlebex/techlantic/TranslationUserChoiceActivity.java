/*
 * Lists the current application's translation languages, with a "def" entry at the top for the
 * default language, and lets the user choose one. Tapping a row stores the choice in the static
 * selectedLanguage and updates the adapter's check flags. The confirm menu option starts a
 * ZCAsyncTask with this activity as its ZCTaskInvoker. The invoker callbacks doInBackground and
 * onPostExecute save the language, drop the cached sections file, fetch the application details
 * again, write the preference and finish with RESULT_OK. selectedLanguage is static so the nested
 * adapter can read it while drawing rows.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TranslationUserChoiceActivity extends ZCActionBarActivity implements ZCTaskInvoker {
    private List<String> userChoiceLanguagesList = new ArrayList<String>();
    /**
     * Shared with the adapter. onCreate sets it from the saved choice, and each row tap overwrites
     * it.
     */
    public static String selectedLanguage = "";
    private int progressBarId;
    private int reloadPageId;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFixedFontScale = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_user_choice);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        MobileUtil.setTitleBarFromTheme(this, mToolbar, 0, "");
        ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
        actionBarTitle.setSelected(true);
        actionBarTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        actionBarTitle.setText(getString(R.string.sectionsettings_label_choosealanguage));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The returned list may be null; the check below replaces a null with an empty list before
        // anything uses it.
        userChoiceLanguagesList = ZOHOCreator.getCurrentApplication().getTranslation().getLanguagesList();
        getSupportActionBar().setElevation(0);
        ListView languagesListView = (ListView) findViewById(R.id.list_view_user_choice_languages);
        if (userChoiceLanguagesList == null) {
            userChoiceLanguagesList = new ArrayList<String>();
        }
        // Puts the "def" marker at index 0 so the default entry comes first. The contains check
        // keeps it from being added twice if the list already holds it.
        if (!userChoiceLanguagesList.contains("def")) {
            userChoiceLanguagesList.add(0, "def");
        }

        // The adapter keeps this same list, so a click position indexes the same entry in both.
        final UserChoiceLanguagesViewAdapter adapter = new UserChoiceLanguagesViewAdapter(this, R.layout.choice_single_select, userChoiceLanguagesList);
        languagesListView.setAdapter(adapter);
        // Read after the adapter is set; getView reads the static field each time a row is drawn,
        // so the saved language shows its tick.
        selectedLanguage = ZOHOCreator.getSelectedLanguageForApplication(ZOHOCreator.getCurrentApplication().getAppLinkName(), ZOHOCreator.getCurrentApplication().getAppOwner());

        languagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Sets selectedLanguage before toggling. Tapping the same row twice clears its
                // flag, but its tick stays because it still matches selectedLanguage.
                selectedLanguage = userChoiceLanguagesList.get(position);
                adapter.togglecheked(position);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.view_del, menu);
        MenuItem chooseTranslationOption = menu.findItem(R.id.menu_option);
        chooseTranslationOption.setEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_option) {
            // This activity is passed as the invoker, so the task works with the callbacks and the
            // progress and reload ids defined below.
            ZCAsyncTask zcAsyncTask = new ZCAsyncTask(this);
            MobileUtil.setLoaderType(999);
            zcAsyncTask.execute();
            return true;
        } else if (itemId == R.id.menu_cancel) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostExecute() {
        // Guards against a null current application before the preference is written.
        if (ZOHOCreator.getCurrentApplication() != null)
            MobileUtil.setUserSelectedLanguageSharedPreferenceValue(this, ZOHOCreator.getCurrentApplication(), selectedLanguage);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void doInBackground() throws ZCException {
        String appOwner = ZOHOCreator.getCurrentApplication().getAppOwner();
        String appName = ZOHOCreator.getCurrentApplication().getAppLinkName();
        // Saves the new language before the application details are fetched again at the end of
        // this method.
        ZOHOCreator.setSelectedLanguageForApplication(ZOHOCreator.getCurrentApplication().getAppLinkName(), ZOHOCreator.getCurrentApplication().getAppOwner(), selectedLanguage);
        // Path is built from owner and link name; for owner "jo" and app "crm" it is
        // filesDir/sections_joList.xml with "crm" between, i.e. sections_jo_crmList.xml.
        File filePerm = new File(getFilesDir() + "/sections_" + appOwner + "_" + appName + "List.xml");
        if (filePerm.exists())
            filePerm.delete();
        ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false);
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isActivityResumed, boolean isApplicationOffline) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Draws each language with a tick. compsChecked holds one flag per position, and a row shows
     * its tick when it matches selectedLanguage or its flag is true.
     */
    public static class UserChoiceLanguagesViewAdapter extends BaseAdapter {
        ViewHolder holder;
        List<String> items;
        Context context;
        private LayoutInflater mInflater;
        private HashMap<Integer, Boolean> compsChecked = new HashMap<Integer, Boolean>();

        public UserChoiceLanguagesViewAdapter(Context context, int rowLayoutResID, List<String> items) {
            super();
            mInflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;

            // Every position starts false, so togglecheked never reads a missing key for an index
            // inside the list.
            for (int i = 0; i < items.size(); i++) {
                compsChecked.put(i, false);
            }
        }

        /**
         * Precondition: id must lie in 0 to size minus 1, or compsChecked.get returns null and
         * unboxing it throws. It clears every other flag and flips this one, so at most one flag
         * is true.
         */
        public void togglecheked(int id) {

            for (int i = 0; i < items.size(); i++) {
                if (i != id) {
                    compsChecked.put(i, false);
                }
            }
            if (compsChecked.get(id)) {
                compsChecked.put(id, false);
            } else {
                compsChecked.put(id, true);
            }
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String title = getItem(position);
            // Any entry containing "def" shows the default-language label. Other entries are used
            // as locale codes and shown in their own language, e.g. "fr" becomes "français".
            if (title.contains("def")) {
                title = context.getResources().getString(R.string.sectionsettings_label_defaultlanguage);
            } else {
                Locale locale = new Locale(title);
                title = locale.getDisplayName(locale);
            }
            // Prepare the holder object
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.choice_single_select, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A fresh holder is built and its views looked up on every call, then stored as the
            // row's tag.
            holder = new ViewHolder();
            holder.title = (ProximaNovaTextView) convertView.findViewById(R.id.recText);
            holder.checkbox = (ProximaNovaTextView) convertView.findViewById(R.id.tickImg);
            holder.title.setTextStyle(ProximaNovaTextStyle.NORMAL);
            convertView.setTag(holder);
            holder.title.setText(title);
            Boolean checked = compsChecked.get(position);
            // The match with selectedLanguage decides the base visibility. The checked flag below
            // can only turn the tick on, never hide it.
            if (selectedLanguage != null && selectedLanguage.equals(getItem(position))) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.INVISIBLE);
            }
            if (checked != null) {
                if (checked) {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
            }

            return convertView;

        }

        static class ViewHolder {
            ProximaNovaTextView title;
            ProximaNovaTextView checkbox;

        }
    }
}
