/*
 * Hosts the approval tasks screen. It lays out activity_approval_tasks, sets the toolbar as the
 * action bar with the themed approval tasks title, and places a new ApprovalTasksListFragment in
 * fragment_place. The toolbar's back/cancel area runs normal back navigation.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

public class ApprovalTasksActivity extends ZCActionBarActivity {

	private Toolbar customToolbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_tasks);
		customToolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
		setSupportActionBar(customToolbar);
		MobileUtil.setTitleBarFromTheme(ApprovalTasksActivity.this, customToolbar, 1,getString(R.string.approval_tasks));
		setListenerForToolBarButtons(customToolbar);
		ApprovalTasksListFragment approvalTasksListFragment = new ApprovalTasksListFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_place,
				approvalTasksListFragment);
		// Uses replace and no back stack entry, so this list is the base content of the activity.
		fragmentTransaction.commit();
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnlyOfflineState,
			boolean isOnlyOnlineState) {

	}

	/**
	 * A null toolbar is ignored; otherwise a tap on its back/cancel layout calls onBackPressed
	 * like the back key.
	 */
	public void setListenerForToolBarButtons(Toolbar toolBarStartScreen) {
		if (toolBarStartScreen != null) {
			RelativeLayout backCancelLayout = (RelativeLayout) toolBarStartScreen
					.findViewById(R.id.backCancelActionLayout);
			backCancelLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApprovalTasksActivity.this.onBackPressed();
						}
					});
		}
	}

}
