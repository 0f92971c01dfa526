/*
 * Hosts the approval summary screen. It lays out activity_mcrecord, installs the toolbar as the
 * action bar with a blank, themed title, and places a new ApprovalSummaryFragment in
 * fragment_place. The toolbar's back/cancel area runs the activity's normal back navigation.
 */
package ixlebex.techlantic;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * This class hosts the approval summary fragment that displays the record details.
 */
public class ApprovalSummaryActivity extends ZCActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mcrecord);
		Toolbar toolBarStartScreen = (Toolbar) findViewById(R.id.toolBarStartScreen);
		toolBarStartScreen.setTitle("");
		setSupportActionBar(toolBarStartScreen);
		MobileUtil.setTitleBarFromTheme(ApprovalSummaryActivity.this, toolBarStartScreen, 1,"");
		setListenerForToolbarButtons(toolBarStartScreen);
		ApprovalSummaryFragment summaryFragment = new ApprovalSummaryFragment();
		// This first transaction uses replace and is not added to the back stack;
		// ApprovalSummaryFragment later stacks the review screen on top of it.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place,
				summaryFragment).commit();
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnlyOfflineState,
			boolean isOnlyOnlineState) {

	}

	/**
	 * A null toolbar is ignored; otherwise a tap on its back/cancel layout behaves like the back
	 * key.
	 */
	public void setListenerForToolbarButtons(Toolbar toolBarStartScreen) {
		if (toolBarStartScreen != null) {
			RelativeLayout backCancelLayout = (RelativeLayout) toolBarStartScreen
					.findViewById(R.id.backCancelActionLayout);
			backCancelLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApprovalSummaryActivity.this.onBackPressed();
						}
					});
		}
	}

}
