/*
 * Hosts one PageFragment below a themed toolbar and passes activity results and back presses to
 * it. onCreate may hand off to the splash screen and stop there; otherwise it sets the theme,
 * layout, thread policy, title and toolbar listener, then puts a new PageFragment into
 * pagefragment_place. The fragment is kept in pageFrag so that getListView and getCurrentFragment
 * can reach it.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PageDisplayActivity extends ZCActionBarActivity {

	public ZOHOUser zohoUser = null;
	public PageFragment pageFrag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the helper reports that it started the app from the splash screen, onCreate returns
		// before setContentView, so no views are set up and pageFrag is not created.
		boolean created = MobileUtil.startAppFromSplashIfAppKilled(this);
		if (created) {
			return;
		}
		MobileUtil.setTheme(MobileUtil.getThemeColorType(), this);
		setContentView(R.layout.activity_page_display);

		// permitAll builds a thread policy with every check turned off, so StrictMode flags
		// nothing on this thread, such as disk or network access.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		zohoUser = getIntent().getParcelableExtra("ZOHOUSER");

		String screenTitle;
		Toolbar toolBarStartScreen = (Toolbar) findViewById(R.id.toolBarStartScreen);
		setSupportActionBar(toolBarStartScreen);
		toolBarStartScreen.setTitle("");

		// The title is taken only when "openScreen" is true and "screenTitle" is non-empty. It is
		// URL-decoded, so "My%20Page" becomes "My Page"; if decoding throws, the raw text is kept.
		if (getIntent().getBooleanExtra("openScreen", false)) {
			if (getIntent().getStringExtra("screenTitle") != null && !getIntent().getStringExtra("screenTitle").isEmpty()) {
				screenTitle = getIntent().getStringExtra("screenTitle");
				try {
					screenTitle = URLDecoder.decode(screenTitle, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

				TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
				titleTextView.setText(screenTitle);
			}
		}
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		MobileUtil.setTitleBarFromTheme(this, toolBarStartScreen, 1, "");
		// Runs after the title is set, so when a current component exists, its name replaces the
		// decoded screen title in the same view.
		setListenerForToolbarButtons(toolBarStartScreen);

		pageFrag = new PageFragment();
		pageFrag.setActivityObject(this);

		FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
		manager.replace(R.id.pagefragment_place, pageFrag);
		manager.commit();
	}

	public void setListenerForToolbarButtons(Toolbar toolBarStartScreen) {

		if (toolBarStartScreen != null) {
			if (ZOHOCreator.getCurrentComponent() != null) {
				String componentName = ZOHOCreator.getCurrentComponent().getComponentName();
				ProximaNovaTextView titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
				titleTextView.setText(componentName);
			}
			RelativeLayout homeLayout = (RelativeLayout) toolBarStartScreen.findViewById(R.id.backCancelActionLayout);
			homeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on only when the page container holds a PageFragment; otherwise the
		// super call is all that runs.
		if (getSupportFragmentManager().findFragmentById(R.id.pagefragment_place) instanceof PageFragment) {
			PageFragment fragment = ((PageFragment) getSupportFragmentManager().findFragmentById(R.id.pagefragment_place));
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		// Looks in the fragment_place container and passes the mode change only to a
		// ListReportFragment found there; any other fragment gets nothing.
		android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof ListReportFragment) {
			((ListReportFragment) fragment).onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable);
		}
	}

	public SwipeMenuListView getListView(ZCComponent component) {
		return pageFrag.getListView(component);
	}

	public Fragment getCurrentFragment() {
		return pageFrag;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Stays true when no PageFragment is shown, so the normal back handling runs. A
		// PageFragment that returns false handles the press itself.
		boolean shouldGoBack = true;

		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pagefragment_place);
		if (fragment instanceof PageFragment) {
			shouldGoBack = ((PageFragment) fragment).onBackPressed();
		}
		if (shouldGoBack) {
			super.onBackPressed();
		}

	}
}
