package ixlebex.techlantic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker {
	private ZOHOUser zohoUser;
	private List<ZCSection> zcSections = new ArrayList<ZCSection>();
	private int layoutType = 1;
	private ZCAsyncTask asyncTask;
	private ProximaNovaTextView navigationIcon;

	SwipeRefreshLayout swiperefreshlayout = null;
	private boolean isConfigurationChangeFlow = false;
	private float activityFontScale = 0;
	private int state = 1;
	private int tabBarSelectionPosition = 0;
	private boolean isMoreOptions = false;
	private LinearLayout transparentView;
	private ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
	private boolean isLoadSectionsFromCache = false;
	private boolean isSectionListLoadedInOfflineMode = false;
	private boolean isOfflineToOnlineSwitching = false;
	private AlertDialog dialog;

	/**
	 * Each call builds and shows a new dialog and overwrites the field. Only the latest one can
	 * then be dismissed by dismissActionProgressBar.
	 */
	public void showActionProgressBar(String message) {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		builder.setView(inflater.inflate(R.layout.layout_action_loader, null));
		dialog = builder.create();
		dialog.show();
		TextView messageTextView = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
		messageTextView.setText(message);

		RelativeLayout relLayoutActionLoader = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
		// The dialog window is sized to the width and height declared for the loader layout, so it
		// wraps the loader rather than using the default dialog width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = relLayoutActionLoader.getLayoutParams().width;
		lp.height = relLayoutActionLoader.getLayoutParams().height;
		window.setAttributes(lp);
		// Back cancels the loader, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void dismissActionProgressBar() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These extras are written before calling super, so everything is in the bundle before the
		// framework saves view state.
		outState.putParcelable("ZCAPPLICATION", zcApplication);
		// This cast assumes zcSections is an ArrayList. The field starts as one. Assigning any
		// other List type would throw ClassCastException here.
		outState.putParcelableArrayList("ZCSECTIONS", (ArrayList<? extends Parcelable>) zcSections);
		outState.putParcelable("ZOHOUSER", zohoUser);
		super.onSaveInstanceState(outState);
	}

	// Forwards the permission result to the form fragment currently shown, if any.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
			((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
					.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void resetPullToRefreshAction() {
		if (swiperefreshlayout != null) {
			swiperefreshlayout.setRefreshing(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float newFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		// activityFontScale starts at 0, so the first configuration change always counts as a font
		// change. A form then shown is rescaled from a scale of 0 to the system scale, for example
		// 0 to 1.15.
		if (newFontScale != activityFontScale) {
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
				MobileUtil.updateFontSize(
						((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
								.getFragmentView(),
						newFontScale, activityFontScale);
			}

			activityFontScale = newFontScale;
		}

		// This flag is set only while the bottom bar is rebuilt for the new configuration. The
		// build methods can read it to tell a rebuild from a first build. It goes back to false
		// before this method returns.
		isConfigurationChangeFlow = true;
		// Layouts 3 and 100 are rebuilt from zcSections into the cleared tab container. Layout 4
		// rebuilds itself. Any other layout type keeps its views.
		if (layoutType == 3) {
			LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			linearLayoutForTabs.removeAllViews();
			buildBottomBarWithScroll(zcSections, linearLayoutForTabs);
		} else if (layoutType == 4) {
			buildBottomBarWithoutScroll();
		} else if (layoutType == 100) {
			LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			linearLayoutForTabs.removeAllViews();
			buildBottomBarWithScrollAndComponentsInPopup(zcSections, linearLayoutForTabs);
		}

		isConfigurationChangeFlow = false;
	}

	public void setValuesforOpenUrl(boolean isCriteriaMet, String eventSourceType, String URLValue,
			String successMessage, String linkName, String failureMessage, boolean isMobileCompatible,
			int urlTargetType, String parentSectionName, boolean isViewRecord, boolean isEditRecord,
			List<ZCOpenUrl> openUrlActions) {
		// Each check looks up the fragment again. At most one of these types matches the fragment
		// shown, so only that fragment receives the values.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
			((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
					.setValuesforOpenUrl(isCriteriaMet, eventSourceType, URLValue, successMessage, linkName,
							failureMessage, isMobileCompatible, urlTargetType, parentSectionName, isViewRecord,
							isEditRecord, openUrlActions);
		}
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment) {
			((ListReportFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
					.setValuesforOpenUrl(isCriteriaMet, eventSourceType, URLValue, successMessage, linkName,
							failureMessage, isMobileCompatible, urlTargetType, parentSectionName, isViewRecord,
							isEditRecord, openUrlActions);
		}
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof MapViewFragment) {
			((MapViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
					.setValuesforOpenUrl(isCriteriaMet, eventSourceType, URLValue, successMessage, linkName,
							failureMessage, isMobileCompatible, urlTargetType, parentSectionName, isViewRecord,
							isEditRecord, openUrlActions);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		// The key event goes to the detail list fragment, but its return value is ignored. The
		// activity's default handling still decides the result.
		if (fragment instanceof DetailViewListFragment) {
			((DetailViewListFragment) fragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof DetailViewListFragment) {
			((DetailViewListFragment) fragment).onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * shouldCallSuper is never read, so this always does the default back handling.
	 */
	public void onBackPressed(boolean shouldCallSuper) {
		super.onBackPressed();
	}

	// Asks for confirmation and starts the cloud sync when the component is the sync component.
	public boolean doApplicationSyncTaskIfComponentIsSyncComponent(ZCComponent zcComponent) {
		// Only components of type "zc_sync" get a confirmation dialog. The method returns true as
		// soon as the dialog is shown, even if the sync never runs.
		if (zcComponent.getType().equals("zc_mbl_sync")) {
			final AlertDialog syncAlertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "",
					getString(
							R.string.are_you_sure_want_to_sync_form_data_with_the_cloud_this_could_take_few_minutes_to_complete),
					getString(R.string.ui_label_ok));
			MobileUtil.getAlertDialogButton(syncAlertDialog, AlertDialog.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Network is checked again on OK, since it may have dropped while the
							// dialog was open. With no network, the user gets an error and no sync
							// starts.
							if (MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this)) {
								new UpdateTask().execute();
								syncAlertDialog.dismiss();
							} else {
								syncAlertDialog.dismiss();
								MobileUtil.showAlertDialog(ApplicationDashBoardActivity.this,
										ApplicationDashBoardActivity.this.getResources()
												.getString(R.string.commonerror_nonetwork),
										"");
							}
						}
					});
			return true;
		}
		return false;
	}

	public void setListenerForProfileViewLayout(LinearLayout toolbarProfileLayout,
			final RelativeLayout parentProfileLayout) {
		final LinearLayout profileView = (LinearLayout) parentProfileLayout.findViewById(R.id.profileView);
		ProximaNovaTextView userDisplayName = (ProximaNovaTextView) parentProfileLayout
				.findViewById(R.id.userDisplayName);
		ProximaNovaTextView userEmailId = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.userEmailId);
		ProximaNovaTextView signOutView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.signOutView);
		ProximaNovaTextView privacySettingsView = (ProximaNovaTextView) parentProfileLayout
				.findViewById(R.id.privacySettingsView);
		ProximaNovaTextView feedbackView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.feedbackView);
		ProximaNovaTextView settingsView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.settingsView);
		final LinearLayout profileImageViewLayout = (LinearLayout) parentProfileLayout
				.findViewById(R.id.profileImageView);
		// The overlay is kept in a field as well as a final local, so the activity can still reach
		// it after this method returns.
		final LinearLayout transparentLayout = this.transparentView = (LinearLayout) parentProfileLayout
				.findViewById(R.id.transparentView);
		ImageView userProfilePicImageView = (ImageView) parentProfileLayout
				.findViewById(R.id.userProfilePicImageView);
		RelativeLayout profilePicLayoutInToolbar = (RelativeLayout) toolbarProfileLayout
				.findViewById(R.id.profilePicLayoutInToolbar);
		ImageView toolbarProfilePicThumbnail = (ImageView) toolbarProfileLayout
				.findViewById(R.id.toolbarProfilePicThumbnail);
		ProximaNovaTextView toolbarNavigationIcon = (ProximaNovaTextView) toolbarProfileLayout
				.findViewById(R.id.navigationIcon);
		float density = getContext().getResources().getDisplayMetrics().density;
		// Padding is given in dp and converted to pixels. At density 2.0 this is 30px on the left
		// and 20px on the right.
		toolbarProfileLayout.setPadding((int) (15 * density), 0, (int) (density * 10), 0);
		if (toolbarNavigationIcon != null) {
			toolbarNavigationIcon.setVisibility(View.GONE);
		}
		if (profilePicLayoutInToolbar != null) {
			profilePicLayoutInToolbar.setVisibility(View.VISIBLE);
		}
		// Portal apps hide privacy and feedback unless they are customised portals. Customised
		// portals and individual creator apps hide settings and privacy.
		if (MobileUtil.isCustomerPortalApp(this) && !ZCreatorDelegate.isCustomizedPortalApp) {
			privacySettingsView.setVisibility(View.GONE);
			feedbackView.setVisibility(View.GONE);
			parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
			parentProfileLayout.findViewById(R.id.feedback_divider).setVisibility(View.GONE);
		}
		if (MobileUtil.isIndividualMobileCreatorApp(this) || ZCreatorDelegate.isCustomizedPortalApp) {
			settingsView.setVisibility(View.GONE);
			parentProfileLayout.findViewById(R.id.settings_divider).setVisibility(View.GONE);
			privacySettingsView.setVisibility(View.GONE);
			parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
		}
		if (MobileUtil.isCustomerPortalApp(this)) {
			LinearLayout notificationParentLayout = (LinearLayout) parentProfileLayout
					.findViewById(R.id.notificationParentLayout);
			parentProfileLayout.findViewById(R.id.notification_divider).setVisibility(View.VISIBLE);
			notificationParentLayout.setVisibility(View.VISIBLE);
			notificationParentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					profileView.setVisibility(View.GONE);
					profileImageViewLayout.setVisibility(View.GONE);
					CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing Notification List");
					Intent intent = new Intent(ApplicationDashBoardActivity.this, RecentlyVisitedActivity.class);
					intent.putExtra("LOAD_SCREEN", 102);
					intent.putExtra("FROM_COMPONENTS", true);
					ApplicationDashBoardActivity.this.startActivity(intent);
				}
			});
		}
		if (zohoUser != null) {
			userDisplayName.setText(zohoUser.getDisplayName());
			// The first email address is shown only when the user has at least one.
			if (zohoUser.getEmailAddresses().size() > 0) {
				userEmailId.setText((CharSequence) zohoUser.getEmailAddresses().get(0));
			}
			Bitmap profileBitmap = ZOHOUser.getBitmap();
			if (profileBitmap != null) {
				userProfilePicImageView.setImageBitmap(profileBitmap);
				if (toolbarProfilePicThumbnail != null) {
					toolbarProfilePicThumbnail.setImageBitmap(profileBitmap);
				}
			} else {
				userProfilePicImageView.setImageResource(R.drawable.ic_dummy_profile);
				if (toolbarProfilePicThumbnail != null) {
					toolbarProfilePicThumbnail.setImageResource(R.drawable.ic_dummy_profile);
				}
			}
		} else {
			userProfilePicImageView.setImageResource(R.drawable.ic_dummy_profile);
			if (toolbarProfilePicThumbnail != null) {
				toolbarProfilePicThumbnail.setImageResource(R.drawable.ic_dummy_profile);
			}
		}
		// Opens the profile popup with a scale-up animation from the toolbar picture
		toolbarProfileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The open animation runs only when the popup is hidden, so tapping again while it
				// is open does nothing.
				if (profileView.getVisibility() == View.GONE) {
					parentProfileLayout.setVisibility(View.VISIBLE);
					profileView.setVisibility(View.VISIBLE);
					profileImageViewLayout.setVisibility(View.VISIBLE);
					transparentLayout.setVisibility(View.VISIBLE);
					float screenDensity = ApplicationDashBoardActivity.this.getContext().getResources()
							.getDisplayMetrics().density;
					profileImageViewLayout.setPivotX(0);
					// The picture scales from its left edge, 16dp down, so it grows out of the
					// toolbar thumbnail. The card grows from its top-left corner.
					profileImageViewLayout.setPivotY(16 * screenDensity);
					profileView.setPivotX(0);
					profileView.setPivotY(0);
					ObjectAnimator profileScaleX = ObjectAnimator.ofFloat(profileView, View.SCALE_X, 0.26f, 1f);
					ObjectAnimator profileScaleY = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, 0.26f, 1f);
					ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, 0.35f,
							1f);
					ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, 0.35f,
							1f);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(imageScaleX, imageScaleY, profileScaleX, profileScaleY);
					animatorSet.setDuration(300);
					animatorSet.start();
				}
			}
		});
		// Closes the profile popup with a scale-down animation, hiding the views once it ends
		transparentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				ObjectAnimator profileScaleX = ObjectAnimator.ofFloat(profileView, View.SCALE_X, 1f, 0.26f);
				ObjectAnimator profileScaleY = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, 1f, 0.26f);
				ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, 1f, 0.3f);
				ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, 1f, 0.3f);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(imageScaleX, imageScaleY, profileScaleX, profileScaleY);
				animatorSet.setDuration(300);
				animatorSet.start();
				// Views are hidden after the same 300 ms as the animation, so the shrink stays
				// visible until it ends.
				transparentLayout.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						parentProfileLayout.setVisibility(View.GONE);
						transparentLayout.setVisibility(View.GONE);
						profileImageViewLayout.setVisibility(View.GONE);
						profileView.setVisibility(View.GONE);
					}
				}, 300);
			}
		});
		settingsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);
				Intent intent = new Intent(ApplicationDashBoardActivity.this, RecentlyVisitedActivity.class);
				intent.putExtra("LOAD_SCREEN", 105);
				intent.putExtra("FROM_COMPONENTS", true);
				intent.putExtra("FROM_PROFILE_POPUP", true);
				ApplicationDashBoardActivity.this.startActivity(intent);
			}
		});
		feedbackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);
				Intent intent = new Intent(ApplicationDashBoardActivity.this.getContext(), FormActivity.class);
				intent.putExtra("IS_FEEDBACK_FORM", true);
				ApplicationDashBoardActivity.this.startActivity(intent);
			}
		});
		signOutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);
				MobileUtil.signOut(ApplicationDashBoardActivity.this.getContext(), false);
			}
		});
		privacySettingsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);
				Intent intent = new Intent(ApplicationDashBoardActivity.this, SettingsActivity.class);
				intent.putExtra("LOAD_SCREEN", "settings_privacy");
				ApplicationDashBoardActivity.this.startActivity(intent);
			}
		});
	}

	// Removes the placeholder empty fragment when a task fails
	public void handleErrorOccuredInTask() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		// Only a placeholder EmptyFragment is removed, so a real screen stays up after an error.
		// Committing with state loss allows this after the state has been saved.
		if (fragment instanceof EmptyFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isToggleToOnline, boolean isPreviousModeIsOnline) {
		// Only list reports and kanban views get the mode change here. Any other fragment in
		// fragment_place is left alone.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof ListReportFragment) {
			((ListReportFragment) fragment).onToggleOfflineAndOnlineMode(isToggleToOnline, isPreviousModeIsOnline);
		} else if (fragment instanceof KanbanViewFragment) {
			((KanbanViewFragment) fragment).onToggleOfflineAndOnlineMode(isToggleToOnline, isPreviousModeIsOnline);
		}

		// The previous mode is passed in as the toggle direction.
		// toggleOfflineAndOnlineSectionList then compares it with how the list was loaded, so it
		// reloads only when the list's mode actually differs.
		toggleOfflineAndOnlineSectionList(isPreviousModeIsOnline);
	}

	public void toggleOfflineAndOnlineSectionList(boolean isToggleToOnline) {
		// Acts only when the requested direction equals the mode the section list was loaded in.
		// With isToggleToOnline true, it fires only if the list came from offline mode. Called
		// again in the same direction after a reload, it does nothing.
		if (isToggleToOnline == isSectionListLoadedInOfflineMode) {
			super.toggleOfflineAndOnlineModeOnNetworkChange(isToggleToOnline);
			// Cancels any running load first, because this task and the new one both write the
			// same section state. Otherwise the older result could land after the newer one.
			if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				asyncTask.cancel(true);
			}
			// A new ZCAsyncTask is created each time, because a task that has already been
			// executed cannot be executed again.
			asyncTask = new ZCAsyncTask(this);
			// State 1 tells the task to do a section-list load. Flagging the cache load before
			// execute() lets the task pick the cached sections.
			state = 1;
			// Only layout 5 has a drawer header. Its colour marks the mode: the app theme colour
			// when online, black when offline.
			if (layoutType == 5) {
				RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.drawerHeaderLayout);
				if (isToggleToOnline) {
					rlayout.setBackgroundColor(getResources().getColor(
							MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication().getThemeColor())));
				} else {
					rlayout.setBackgroundColor(Color.BLACK);
				}
				isOfflineToOnlineSwitching = true;
			}
			isLoadSectionsFromCache = true;
			MobileUtil.setLoaderType(1000);

			asyncTask.execute();
		}
	}

	protected List<ZCSection> getZcSections() {
		return zcSections;
	}

	protected int getTabBarSelectionPosition() {
		return tabBarSelectionPosition;
	}

	protected boolean isMoreOptions() {
		return isMoreOptions;
	}

	protected int getLayout() {
		return this.layoutType;
	}

	void updateSectionFiles() {
		setShowCrouton(true);
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		if (zcApplication != null) {
			// The cache file name depends on the owner and link name. For owner "a" and app "b" it
			// is sections_a_bList.xml. Deleting it makes the next load fetch the sections again.
			File sectionFile = new File(this.getFilesDir().getPath().toString() + "/sections_"
					+ zcApplication.getAppOwner() + "_" + zcApplication.getAppLinkName() + "List.xml");
			if (sectionFile.exists()) {
				sectionFile.delete();
			}
		}
	}

	public void columnComponentsPullToReferesh() {
		// State 15 asks the task to refresh the column-components layout.
		state = 15;
		MobileUtil.setLoaderType(1000);
		asyncTask = new ZCAsyncTask(this);
		asyncTask.execute();
	}

	private void addSettingsSectionToZCSections(List<ZCSection> zcSections) {
		// The extra section is added only to a non-empty list while online. Its section ID is -1,
		// which keeps it apart from real sections.
		if (zcSections != null && zcSections.size() > 0 && MobileUtil.isNetworkAvailable(this)) {
			ZCSection zcSection = new ZCSection(getString(R.string.sectionsettings_label_others), "", null, null);
			zcSection.setSectionID(-1);
			ArrayList<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
			ZCTranslation translation = zcApplication.getTranslation();
			// The section is appended only for translation type "3". In every other case it is
			// dropped without a change to the list.
			if (translation == null || !translation.getTranslationType().equals("3")) {
				return;
			}
			zcComponents.add(new ZCComponent(zcApplication.getAppOwner(), zcApplication.getAppLinkName(),
					"zc_settings", getString(R.string.ui_label_settings), getString(R.string.ui_label_settings), 1));
			zcSection.addComponents(zcComponents);
			zcSections.add(zcSection);
		}
	}
}
