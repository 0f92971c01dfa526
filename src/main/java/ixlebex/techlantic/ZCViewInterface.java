/*
 * Callbacks a report screen exposes to its helpers: it returns its ZCReport, ZCComponent and
 * Fragment, and it takes hooks for report actions (before and during execution, bulk record
 * counts, enabling them), for switching between offline and online views, for map loading and for
 * starting an async task by int action code.
 */
package ixlebex.techlantic;

import android.support.v4.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;

public interface ZCViewInterface {
  void changeZCViewDownloadDetails();

  void toggleShowingOfflineAndOnlineView(ZCReport paramZCReport, ZCAction paramZCAction);

  void onPreExecuteReportActions();

  void onExecuteReportAction();

  void updateRecordCountForBulkAction(boolean paramBoolean);

  void setEnableStateForReportActions(boolean paramBoolean);

  void setStateAndStartAsyncTask(int action);

  void showOfflineView();

  void loadMap();

  boolean isInlineViewFlow();

  ZCReport getZCView();

  ZCComponent getZCComponent();

  Fragment getFragment();
}
