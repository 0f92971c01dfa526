/*
 * Hosts a single PageFragment in the custom_activity_fragment_place container and routes
 * activity-level callbacks to it. onCreate applies the app theme, loosens StrictMode, reads the
 * user passed in the intent and attaches the fragment, giving it a reference back to this
 * activity. Activity results are forwarded to the fragment, and options-menu creation and
 * selection are delegated to whatever listener was registered through setOptionsMenuListener.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class CustomActivity extends AppCompatActivity
{
    public ZOHOUser zohoUser = null;
    public PageFragment pageFrag = null;
    /**
     * Must be set before the menu is created or an item is selected, since both callbacks call it
     * without a null check.
     */
    public OptionsMenuListener optionsMenuListener;
    public Menu menu;

    public interface OptionsMenuListener {
        boolean createOptionsMenu(Menu menu);

        boolean optionsItemSelected(MenuItem item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MobileUtil.setTheme(ZOHOCreator.getCurrentApplication().getThemeColor(), this);
        setContentView(R.layout.activity_custom_activity);

        // The permitAll policy lifts all StrictMode thread checks on the main thread, so work such
        // as disk or network access there is not penalised.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Null when the launching intent carries no ZOHOUSER extra.
        zohoUser = (ZOHOUser)getIntent().getParcelableExtra("ZOHOUSER");


        pageFrag = new PageFragment();
        pageFrag.setActivityObject(this);
        FragmentTransaction fragTr = getSupportFragmentManager().beginTransaction();
        fragTr.replace(R.id.custom_activity_fragment_place, pageFrag);
        // commit only schedules the transaction, so the fragment is not yet attached when onCreate
        // returns.
        fragTr.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The instanceof test also rejects a null lookup, so results arriving while no
        // PageFragment is attached are not forwarded.
        if((getSupportFragmentManager().findFragmentById(R.id.custom_activity_fragment_place)) instanceof  PageFragment)
        {
            ((PageFragment) getSupportFragmentManager().findFragmentById(R.id.custom_activity_fragment_place)).onActivityResult(requestCode, resultCode, data);
        }
    }

    public SwipeMenuListView getListView(ZCComponent zcComponent) {
        // Assumes the container holds a PageFragment; any other fragment, or none, makes this
        // throw.
        return (((PageFragment)getSupportFragmentManager().findFragmentById(R.id.custom_activity_fragment_place)).getListView(zcComponent));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return optionsMenuListener.createOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (optionsMenuListener.optionsItemSelected(item)) {
            return true;
        }
        // Reached only when the listener did not consume the item.
        return super.onOptionsItemSelected(item);
    }

    public void setOptionsMenuListener(OptionsMenuListener optionsMenuListener) {
        this.optionsMenuListener = optionsMenuListener;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
