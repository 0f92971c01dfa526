/*
 * Lets the user choose which components of one application at a time are favorites, then writes
 * the differences back to the favorites store. onCreate reads the application list from the
 * intent, picks the first one and starts a background task in state LOAD. doInBackground and
 * onPostExecute both branch on the shared state field: LOAD reads the stored favorites and falls
 * through to LOAD_COMPONENTS, which gathers the chosen app's components, and DONE saves the
 * changes and then finishes with RESULT_OK. Picking another app from the popup cancels any running
 * task and reloads in state LOAD_COMPONENTS. The Done button runs the DONE pass and is enabled
 * only while the selection differs from what was stored.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class MarkFavoritesActivity extends ZCActionBarActivity implements
		ZCTaskInvoker {

	/**
	 * The progress and network-error layout ids are handed to the task machinery through the
	 * getters below.
	 */
	private int progressBarId;
	private int reloadPageId;

	private List<ZCApplication> zcApplicationList;
	private ZCApplication zcApplication;
	private String userAppOwnerName = null;
	private List<ZCComponent> zcComponentList = new ArrayList<ZCComponent>();
	/**
	 * Snapshot of the stored favorites taken in the LOAD pass, used as the baseline for change
	 * detection and saving.
	 */
	private List<ZCComponent> favoriteComponentsList;
	/**
	 * Working copy of the favorites that is handed to the list adapter; after each toggle it is
	 * compared with the snapshot.
	 */
	private List<ZCComponent> modifiedFavoriteComponentsList;

	public static final int LOAD = 100;
	public static final int LOAD_COMPONENTS = 101;
	public static final int DONE = 102;
	/**
	 * Must be set before each execute, because the background and post-execute code both choose
	 * their branch from it.
	 */
	private int state = LOAD_COMPONENTS;
	private ZCAsyncTask asyncTask;

	private LinearLayout appNameChooseLayout;
	private ProximaNovaTextView appNameTextView;
	private ListView componentsListView;
	private ProximaNovaTextView noComponentsAvailableTextView;
	private RelativeLayout doneActionLayout;

	private MarkFavoriteComponentListArrayAdapter markFavoriteComponentListArrayAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIsActivityCanChangeToOfflineMode(false);
		if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}
		setContentView(R.layout.activity_mark_favorite_layout);

		Intent intent = getIntent();
		zcApplicationList = intent
				.getParcelableArrayListExtra("ZCAPPLICATIONLIST");
		// A missing or empty list closes the screen, since the code below reads element 0.
		if (zcApplicationList == null
				|| (zcApplicationList != null && zcApplicationList.size() == 0)) {
			finish();
			return;
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.activityToolBar);
		MobileUtil.setZCThemeForDashboardTheme();
		MobileUtil
				.setTitleBarFromTheme(
						this,
						toolbar,
						4,
						getResources()
								.getString(
										R.string.favouritescreen_label_markfavorites));
		setListenerForToolBarButtons(toolbar);

		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);

		appNameChooseLayout = (LinearLayout) findViewById(R.id.mark_Favorite_App_Choose_Layout);
		appNameTextView = (ProximaNovaTextView) findViewById(R.id.mark_Favorite_App_Name);
		componentsListView = (ListView) findViewById(R.id.mark_Favorite_Components_ListView);
		noComponentsAvailableTextView = (ProximaNovaTextView) findViewById(R.id.mark_Favorite_No_Components_TextView);

		Drawable[] array = new Drawable[2];

		GradientDrawable begin = new GradientDrawable();
		begin.setColor(Color.parseColor("#dcdcdc"));

		GradientDrawable end = new GradientDrawable();
		end.setColor(getResources().getColor(
				R.color.ios_layout_background_color));

		array[0] = begin;
		array[1] = end;

		// The grey layer shows only along the bottom edge because the top layer is inset by one dp
		// there: at density 2.0 that is (int) 2.0 = 2 pixels, which forms a divider line.
		LayerDrawable layerDrawable = new LayerDrawable(array);
		layerDrawable
				.setLayerInset(
						1,
						0,
						0,
						0,
						(int) (1.0F * getResources()
								.getDisplayMetrics().density));
		appNameChooseLayout.setBackgroundDrawable(layerDrawable);

		appNameChooseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPopUpWindowForAppList(appNameChooseLayout);
			}
		});

		// The first application is the one loaded and shown at start.
		zcApplication = zcApplicationList.get(0);

		List<ZCApplication> allZCApplications = zcApplicationList;
		// Takes the owner of the first application with category PERSONAL_APP; it stays null when none has
		// that category.
		for (ZCApplication zcApplication : allZCApplications) {
			if (zcApplication.getAppCategory() == ZCApplication.PERSONAL_APP) {
				userAppOwnerName = zcApplication.getAppOwner();
				break;
			}
		}

		appNameTextView.setText(zcApplication.getAppName());

		asyncTask = new ZCAsyncTask(MarkFavoritesActivity.this);
		// Starting in LOAD rather than the field's initial LOAD_COMPONENTS makes the first run
		// also read the stored favorites.
		state = LOAD;
		asyncTask.execute();

	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// There is no else here: after LOAD sets state to LOAD_COMPONENTS, the same background run
		// goes on to load components. The working copy is a new list, so removing or replacing
		// entries in it leaves the snapshot list unchanged.
		if (state == LOAD) {
			favoriteComponentsList = ZOHOCreator.getRecordDBHelper()
					.getFavoriteComponentsList();
			modifiedFavoriteComponentsList = new ArrayList<ZCComponent>(
					favoriteComponentsList);
			state = LOAD_COMPONENTS;
		}
		if (state == LOAD_COMPONENTS) {
			// Local references keep this run on the list it started with, even if an app switch
			// later swaps zcComponentList for a new list.
			ZCApplication application = zcApplication;
			List<ZCComponent> componentList = zcComponentList;

			List<ZCSection> listZCSection = ZOHOCreator.getSectionList(
					application, true);
			for (ZCSection zcSection : listZCSection) {
				List<ZCComponent> zcComponents = zcSection.getComponents();
				for (ZCComponent zcComponent : zcComponents) {
					// Each component is stamped with its application's display name.
					zcComponent.setAppDisplayName(application.getAppName());
					componentList.add(zcComponent);
				}
			}

			// Components already marked as favorites take their place in the
			// favorites list and are dropped from the plain component list
			int zcComponentListLength = componentList.size();
			// When a match is removed, the next element shifts into slot i, so i-- and the shorter
			// length make the loop look at that slot again. Example: with [A, B, C] and B a
			// favorite, B is dropped at i=1, the list becomes [A, C] with length 2, i returns to 0
			// and then 1 checks C.
			for (int i = 0; i < zcComponentListLength; i++) {
				ZCComponent zcComponent = componentList.get(i);
				for (int j = 0; j < modifiedFavoriteComponentsList.size(); j++) {
					ZCComponent component = modifiedFavoriteComponentsList
							.get(j);
					if (zcComponent.getAppOwner().equals(
							component.getAppOwner())
							&& zcComponent.getAppLinkName().equals(
									component.getAppLinkName())
							&& zcComponent.getComponentLinkName().equals(
									component.getComponentLinkName())) {
						// The freshly loaded instance replaces the stored one at the same index j,
						// so the favorites keep their order.
						modifiedFavoriteComponentsList.remove(component);
						modifiedFavoriteComponentsList.add(j, zcComponent);
						componentList.remove(zcComponent);
						zcComponentListLength--;
						i--;
						break;
					}
				}
			}

		} else if (state == DONE) {
			if (favoriteComponentsList != null
					&& modifiedFavoriteComponentsList != null) {
				ZCRecordsDBHelper recordDBHelper = ZOHOCreator
						.getRecordDBHelper();
				final int favoritesListSize = favoriteComponentsList.size();
				for (int i = 0; i < favoritesListSize; i++) {
					ZCComponent component = favoriteComponentsList.get(i);
					boolean idPresent = false;
					for (int j = 0; j < modifiedFavoriteComponentsList.size(); j++) {
						ZCComponent zcComponent = modifiedFavoriteComponentsList
								.get(j);
						if (zcComponent.getAppOwner().equals(
								component.getAppOwner())
								&& zcComponent.getAppLinkName().equals(
										component.getAppLinkName())
								&& zcComponent.getComponentLinkName().equals(
										component.getComponentLinkName())) {
							modifiedFavoriteComponentsList.remove(zcComponent);
							idPresent = true;
							break;
						}
					}
					if (!idPresent) {
						recordDBHelper.removeComponentFromFavorites(component);
					}
				}
				for (ZCComponent zcComponent : modifiedFavoriteComponentsList) {
					recordDBHelper.setComponentAsFavorite(zcComponent);
				}
			}
		}
	}

	@Override
	public void onPostExecute() {
		// The first load also ends up here, since the LOAD pass leaves state at LOAD_COMPONENTS.
		if (state == LOAD_COMPONENTS) {
			if (zcComponentList != null && zcComponentList.size() > 0) {
				noComponentsAvailableTextView.setVisibility(View.GONE);
				markFavoriteComponentListArrayAdapter = new MarkFavoriteComponentListArrayAdapter(
						this, zcComponentList, modifiedFavoriteComponentsList);
				componentsListView
						.setAdapter(markFavoriteComponentListArrayAdapter);
				componentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						markFavoriteComponentListArrayAdapter
								.toggleChecked(position);
						// Done is re-evaluated after every toggle, so toggling an item back to its
						// stored state disables Done again.
						setDoneLayoutEnabled(isFavoritesChangesOccurred());
					}
				});
			} else {
				// An app with no components shows the empty message and attaches no adapter.
				noComponentsAvailableTextView.setVisibility(View.VISIBLE);
			}
		} else if (state == DONE) {
			this.setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Counts snapshot entries that have a match in the working copy. The lists are unchanged only
	 * when that count equals both sizes. Example: snapshot of 2, copy of 3 holding both gives
	 * count 2, which is not 3, so the result is true. Snapshot of 3 with one entry swapped for
	 * another gives count 2, which is also true.
	 */
	private boolean isFavoritesChangesOccurred() {
		int count = 0;
		for (ZCComponent component : favoriteComponentsList) {
			for (int j = 0; j < modifiedFavoriteComponentsList.size(); j++) {
				ZCComponent zcComponent = modifiedFavoriteComponentsList.get(j);
				if (zcComponent.getAppOwner().equals(
						component.getAppOwner())
						&& zcComponent.getAppLinkName().equals(
								component.getAppLinkName())
						&& zcComponent.getComponentLinkName().equals(
								component.getComponentLinkName())) {
					count++;
					break;
				}
			}
		}

		if (count != favoriteComponentsList.size()
				|| count != modifiedFavoriteComponentsList.size()) {
			return true;
		}

		return false;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void setProgressBarId(int id) {
		progressBarId = id;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public void setReloadPageId(int id) {
		reloadPageId = id;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {

	}

	/**
	 * Names are added in the same order as zcApplicationList, so a clicked position indexes
	 * straight into that list.
	 */
	private PopupWindow getPopUpWindowForAppList(LinearLayout layout) {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.spinnerlayout, null);
		ListView appListView = (ListView) popupView
				.findViewById(R.id.spinnerlistView);
		List<String> appNamesList = new ArrayList<String>();
		for (int i = 0; i < zcApplicationList.size(); i++) {
			appNamesList.add(zcApplicationList.get(i).getAppName());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.layout_for_mark_favorite_choose_app_popup,
				R.id.mark_Favorite_Choose_App_Popup_TextView, appNamesList);
		appListView.setAdapter(adapter);
		final PopupWindow popup = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.dashboard_app_filter_popup_bg));
		popup.showAsDropDown(layout, 0, 0);
		popup.setWindowLayoutMode(width, height);

		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A fresh list is used instead of clearing the old one, so a cancelled run that
				// still holds the old list in its local variable does not add to the new one.
				if (asyncTask != null
						&& asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					asyncTask.cancel(true);
				}
				zcComponentList = new ArrayList<ZCComponent>();
				if (componentsListView != null) {
					if (markFavoriteComponentListArrayAdapter != null) {
						markFavoriteComponentListArrayAdapter
								.notifyDataSetChanged();
						markFavoriteComponentListArrayAdapter = null;
					}
					componentsListView.setAdapter(null);
				}
				noComponentsAvailableTextView.setVisibility(View.GONE);
				// The snapshot and the working copy are kept, so favorites toggled in the previous
				// app survive the switch; this pass only reloads components.
				state = LOAD_COMPONENTS;
				zcApplication = zcApplicationList.get(position);
				appNameTextView.setText(zcApplication.getAppName());

				asyncTask = new ZCAsyncTask(MarkFavoritesActivity.this);
				asyncTask.execute();

				popup.dismiss();
			}
		});
		return popup;
	}

	/**
	 * A still-running task is cancelled before leaving, so its onPostExecute does not act on a
	 * closing screen.
	 */
	@Override
	public void onBackPressed() {
		if (asyncTask != null
				&& asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
		}
		super.onBackPressed();
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean islogAnalyticOnly,
			boolean isToggledFromOffLineMode) {
	}

	public void setListenerForToolBarButtons(Toolbar toolBar) {

		RelativeLayout backCancelActionLayout = (RelativeLayout) toolBar
				.findViewById(R.id.backCancelActionLayout);
		doneActionLayout = (RelativeLayout) toolBar
				.findViewById(R.id.doneActionLayout);

		backCancelActionLayout.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (asyncTask != null
						&& asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					asyncTask.cancel(true);
				}

				// The Cancel button shares the back path, so it also leaves without saving.
				onBackPressed();
			}
		});

		// Done starts disabled and dimmed until a change is made.
		setDoneLayoutEnabled(false);
		doneActionLayout.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (asyncTask != null
						&& asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					asyncTask.cancel(true);
				}

				asyncTask = new ZCAsyncTask(MarkFavoritesActivity.this);
				MobileUtil.setLoaderType(999);
				MobileUtil.setShowLoading(false);
				MobileUtil.setLoaderText(getResources().getString(R.string.ui_label_loading));
				// Setting DONE before execute makes the background run save the changes instead of
				// loading.
				state = DONE;
				asyncTask.execute();
			}
		});
		doneActionLayout.setEnabled(false);
	}

	/**
	 * An enabled button is shown at full opacity and a disabled one at 0.54 alpha.
	 */
	private void setDoneLayoutEnabled(final boolean status) {
		doneActionLayout.setEnabled(status);
		if (status) {
			doneActionLayout.setAlpha(1.0F);
		} else {
			doneActionLayout
					.setAlpha(0.54F);
		}
	}
}
