/*
 * Shows a report's records in a swipe-menu list inside a pull-to-refresh container, fetches
 * further pages as the user reaches the bottom, and reacts to results from activities it launched.
 * onActivityResult dispatches on request and result codes. It may finish or answer the host
 * activity, re-point ZOHOCreator's current component and view back to this report, or set the
 * state field and start a ZCAsyncTask that reloads the records. The state field is shared with
 * that task and with disableActions and enableActions, which toggle the options menu and the
 * footer menu while a load runs. onScroll measures scroll speed to throttle adapter row updates,
 * shows or hides the back-to-top button, switches the footer between progress, load-more and
 * end-of-list forms, and starts the next page fetch. onScrollStateChanged turns row updates back
 * on when scrolling stops.
 */
package ixlebex.techlantic;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements
    ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface {

  private ZCComponent zcComponent = null;
  private SwipeMenuListView lstView = null;
  private ZCReport zcReport = null;
  private List<ZCRecord> zcRecords = null;
  /**
   * Row whose swipe menu was acted on; after a request 18 result the menu at recordPosition + 1 is
   * closed.
   */
  private int recordPosition = -1;
  private LinearLayout layoutButton = null;
  private RelativeLayout footer = null, footerErrMes = null;
  private ProgressBar footerProgressBar = null;
  private LinearLayout footerLoadMoreLayout;
  private LinearLayout footerMenuLayout;
  private View shadowView;
  /**
   * In inline view, how many records are shown; clamped to the record count in onActivityResult
   * and used as the item total in onScroll.
   */
  private int individualFlowRecordsCount;
  private ZCActionBarActivity mactivity;
  private boolean isOpenedAsPopup = false;
  private boolean isFromMap = false;
  private BaseAdapter viewAdap = null;
  private ZCAsyncTask viewTask = null;
  public ZOHOUser zohoUser = null;
  private boolean isScrolling = false;
  private boolean isOnBackPressed = false;
  private SwipeRefreshLayout swiperefreshview = null;
  private FrameLayout backToTopLayout = null;
  /**
   * Set just before each ZCAsyncTask run (7, 9, 6, 17, 19 in this class); disableActions and
   * enableActions treat 6 and 19 differently from the rest.
   */
  private int state = 1,
      openUrlOtherAppRequestCode = -1;
  private boolean menuEnableState = false;
  private int lastFirstVisibleItem = 0;
  private int progressBarId;
  private int reloadPageId;

  /**
   * One footer view is reused with two layouts: loadMoreFooterparams while a page is being
   * fetched, lastFooterparams once the last record is reached.
   */
  AbsListView.LayoutParams lastFooterparams = null, loadMoreFooterparams = null;

  /**
   * The early exits run before anything touches the list, and restoreCurrentComponentForOpenUrl is
   * called only after the print open-url branch has had its chance to store the component.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {

    if (getActivity() == null
        || MobileUtil.isOpenUrlInPopupSameWindowHandled(mactivity, resultCode, data)) {
      mactivity.finish();
      return;
    }

    if (ZCPageUtil.isScriptOpenUrlExecuted(isInlineViewFlow(),
      getParentPageFragment(), data)) {
      return;
    }

    if (MobileUtil.isScriptRefreshActionInPopupWindow(mactivity, data,
      resultCode, requestCode)) {
      return;
    }

    // With an offline form, re-point ZOHOCreator's global component and view to this report if
    // another screen changed them. Then go on only when an adapter exists and the offline view is
    // showing.
    if (zcReport != null && zcReport.getOfflineFormLinkName() != null) {
      if (!zcComponent.equals(ZOHOCreator.getCurrentComponent())) {
        ZOHOCreator.setCurrentComponent(zcComponent);
        ZOHOCreator.setCurrentView(zcReport);
      }

      if (viewAdap == null) {
        return;
      } else if (!zcReport.isShowingOfflineView()) {
        return;
      }
    }

    // A cancelled request 7 result goes to the parent class with nothing else done here.
    if (zcReport != null && requestCode == 7
        && mactivity.RESULT_CANCELED == resultCode) {
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }

    // The component is stored before opening the print url. The result returns as request 1008,
    // which the branch further down handles by reloading.
    if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
      String sOpenUrl = data.getStringExtra("PRINT_OPEN_URL");
      storeCurrentComponentForOpenUrl();
      MobileUtil.openUrl(sOpenUrl, mactivity, zohoUser, "New window", "", 1008, false,
        null, false, this, null, false);
      return;
    } else if (resultCode == mactivity.RESULT_OK && requestCode == 10 && data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
      mactivity.startActivity(data);
      mactivity.finish();
      return;
    }

    restoreCurrentComponentForOpenUrl();
    // Request 104 starts a ZCAsyncTask in state 17, with loader type 999 and a preparing label,
    // only if the permission check passes.
    if (requestCode == 104) {
      if (MobileUtil.checkDrawOverOtherAppsPermission(mactivity, this, 1, 104, false)) {
        ZCAsyncTask asyncTask = new ZCAsyncTask(this);
        MobileUtil.setLoaderType(999);
        MobileUtil.setLoaderText(mactivity.getResources().getString(R.string.downloadsoffline_label_preparing));
        state = 17;
        asyncTask.execute();
      }
    } else if (resultCode == mactivity.RESULT_OK && isOpenedAsPopup && data != null && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
      Intent intent = new Intent();
      intent.putExtra("IS_SCRIPT_REFRESH", true);
      mactivity.setResult(mactivity.RESULT_OK, intent);
      mactivity.finish();
      return;
    } else if (data != null && (mactivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false)) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()) {
      Intent intent = new Intent();
      intent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
      mactivity.setResult(mactivity.RESULT_OK, intent);
      mactivity.finish();
      return;
    } else {
      if (zcReport != null) {
        // These request codes may have changed the current component
        if ((requestCode == 21
            || requestCode == 4003
            || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1))
            && zcComponent != null) {
          ZOHOCreator.setCurrentComponent(zcComponent);
        }

        // The current view is reset for every remaining branch, because the launched screen may
        // have changed it.
        ZOHOCreator.setCurrentView(zcReport);
        // MobileUtil.doCloseMenu is a shared flag; the delayed runnable closes the swipe menu 200
        // ms later and clears the flag itself.
        if (requestCode == 18) {
          if (resultCode == mactivity.RESULT_OK) {
            viewAdap.notifyDataSetChanged();
            if (MobileUtil.doCloseMenu) {
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  lstView.smoothCloseMenu(recordPosition + 1);
                  MobileUtil.doCloseMenu = false;
                }
              }, 200);
            }
          }
        } else if (resultCode == mactivity.RESULT_OK
            && requestCode == 14) {
          // Full refetch: records are cleared and actions disabled before execute, so the menu
          // cannot be used while the task runs.
          state = 7;
          zcReport.clearRecords();
          viewTask = new ZCAsyncTask(this);
          disableActions();
          viewTask.execute();
        } else if (resultCode == mactivity.RESULT_OK
                && requestCode == 22) {
          // notifyDataSetChanged after clearRecords empties the visible list at once, before the
          // refetch in state 9 completes.
          state = 9;
          zcReport.clearRecords();
          viewAdap.notifyDataSetChanged();
          viewTask = new ZCAsyncTask(this);
          disableActions();
          viewTask.execute();
        } else if (resultCode == mactivity.RESULT_OK
                && requestCode == 10) {
          // Request 10 re-reads records already held by the report instead of fetching them, then
          // updates the count.
          zcRecords = MobileUtil.getRecords(zcReport);
          updateRecordsCount();
          if (zcRecords.isEmpty()) {
            buildListView();
            enableActions();
          } else if (viewAdap instanceof MCGroupByArrayAdapter) {
            viewAdap = getViewAdapter(true);
            lstView.setAdapter(viewAdap);
          } else {
            viewAdap.notifyDataSetChanged();
            if (isInlineView || lstView.getFooterViewsCount() <= 0) {
              if (isInlineView) {
                // Example: a count of 10 with only 7 records left is cut to 7, so subList(0, 7)
                // cannot throw IndexOutOfBoundsException. The copy into a new ArrayList keeps the
                // sublist off the report's own list.
                if (individualFlowRecordsCount > zcRecords.size()) {
                  individualFlowRecordsCount = zcRecords.size();
                }
                List<ZCRecord> reocrdList = (new ArrayList<ZCRecord>(
                    zcRecords)).subList(0, individualFlowRecordsCount);
                ((MCRecordListAdapter) viewAdap).setRecords(reocrdList);
                viewAdap.notifyDataSetChanged();
                // In inline view the footer stays only while more records remain.
                if (isLastReached()) {
                  lstView.removeFooterView(footer);
                } else if (lstView.getFooterViewsCount() == 0) {
                  lstView.addFooterView(footer);
                }
              }
            } else {
              // Outside inline view the footer is removed. It is re-added as the end-of-list
              // footer only if the last record is reached and the list is scrolled past its first
              // row.
              lstView.removeFooterView(footer);
              if (lstView.getFooterViewsCount() == 0 && isLastReached()
                  && lstView.getFirstVisiblePosition() > 0) {
                footer.setLayoutParams(lastFooterparams);
                footerProgressBar.setVisibility(View.GONE);
                footerLoadMoreLayout.setVisibility(View.GONE);
                lstView.addFooterView(footer);
              }
            }
          }
        } else if (!isInlineView && resultCode == mactivity.RESULT_CANCELED
            && (requestCode == 14
            || requestCode == 13
            || requestCode == 11 || requestCode == 12
            || requestCode == 15
            || requestCode == 16 || requestCode == 10)) {
          // After a cancel: if an error was flagged and no records exist, refetch in state 7.
          // Otherwise rebuild an empty list, refresh the rows and reattach the scroll listener.
          zcRecords = MobileUtil.getRecords(zcReport);
          if (data != null && data.getBooleanExtra("IS_ERROR_OCCURED", false) && zcRecords.isEmpty()) {
            state = 7;
            viewAdap.notifyDataSetChanged();
            viewTask = new ZCAsyncTask(this);
            disableActions();
            viewTask.execute();
            return;
          } else if (zcRecords.isEmpty()) {
            buildListView();
          }
          viewAdap.notifyDataSetChanged();
          lstView.setOnScrollListener(this);
        } else if (requestCode == 17) {
          // Request 17 returns the screen from bulk-action mode to the normal list.
          changeBulkActionScreenToNormalScreen();
        } else if (requestCode == 1008 || requestCode == 21) {
          if (zcComponent != null) {
            ZOHOCreator.setCurrentComponent(zcComponent);
            ZOHOCreator.setCurrentView(zcReport);
          }
          // A missing intent counts as not cancelled, so the report reloads.
          boolean isCancelledOpenUrl = data != null ? data.getBooleanExtra("isCancelledOpenUrl", false) : false;
          if (!isCancelledOpenUrl) {
            reload();
          }
        } else if (resultCode == mactivity.RESULT_OK
            && requestCode != 333) {
          // Any other OK result except 333 refetches in state 9; request 7 first leaves
          // bulk-action mode, and the button bar is hidden.
          if (zcReport != null && requestCode == 7 && resultCode == mactivity.RESULT_OK) {
            zcReport.setBulkActionScreen(false, null);
            onBulkActionModeChange(false, false);
          }
          if (layoutButton != null) {
            layoutButton.setVisibility(View.GONE);
          }
          state = 9;
          zcReport.clearRecords();
          viewAdap.notifyDataSetChanged();
          viewTask = new ZCAsyncTask(this);
          disableActions();
          viewTask.execute();
        }
      }
    }
  }

  /**
   * Two modes. With loader type 1000 or state 6 (the page fetch started from onScroll), the footer
   * menu stays visible but is disabled. In any state but 19, it is hidden with its shadow unless
   * the loader type is 999.
   */
  public void disableActions() {
    menuEnableState = false;
    mactivity.invalidateOptionsMenu();
    if (MobileUtil.getLoaderType() == 1000 || state == 6) {
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, false);
      }
    } else if (state != 19) {
      if (MobileUtil.getLoaderType() != 999) {
        footerMenuLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Walks the tree depth-first, because ViewGroup.setEnabled does not reach its children; a null
   * view is ignored.
   */
  private void setEnabledPropertyForView(View view, boolean enabled) {
    if (view != null) {
      if (view instanceof ViewGroup) {
        view.setEnabled(enabled);
        ViewGroup viewGroup = (ViewGroup) view;
        for (int index = 0, count = viewGroup.getChildCount(); index < count; index++) {
          setEnabledPropertyForView(viewGroup.getChildAt(index), enabled);
        }
      } else {
        view.setEnabled(enabled);
      }
    }
  }

  /**
   * Mirrors disableActions. Outside states 6 and 19 the footer menu is re-enabled if needed,
   * hidden when there are no records, and shown only for reports that are not inline, from a map
   * or an integration form; otherwise its visibility is left unchanged.
   */
  private void enableActions() {
    menuEnableState = true;
    mactivity.invalidateOptionsMenu();
    if (MobileUtil.getLoaderType() == 1000 || state == 6) {
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, true);
      }
    } else if (state != 19) {
      if (footerMenuLayout != null && !footerMenuLayout.isEnabled()) {
        setEnabledPropertyForView(footerMenuLayout, true);
      }
      if (isNoRecordsAvailable()) {
        footerMenuLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
      } else if (!(isInlineView || isFromMap || zcReport.isIntegrationForm())) {
        footerMenuLayout.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Both ids are only stored and returned here for callers using ZCViewInterface.
   */
  @Override
  public void setProgressBarId(int id) {
    this.progressBarId = id;
  }

  @Override
  public int getProgressBarId() {
    return this.progressBarId;
  }

  @Override
  public void setReloadPageId(int id) {
    this.reloadPageId = id;
  }

  @Override
  public int getReloadPageId() {
    return this.reloadPageId;
  }

  /**
   * Runs only when the image is visible. The 500 ms alpha fade changes only drawing; actual
   * visibility is decided in onAnimationEnd.
   */
  private void fadeOutAndHideImage(final FrameLayout img) {
    if (img.getVisibility() == View.VISIBLE) {
      final Animation fadeOut = new AlphaAnimation(1, 0);
      fadeOut.setInterpolator(new AccelerateInterpolator());
      fadeOut.setDuration(500);

      fadeOut.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
          // Hidden only if the list is at scroll offset 0. If the end is reached it stays visible;
          // otherwise its visibility is not changed.
          if (lstView.getScrollY() == 0) {
            img.setVisibility(View.GONE);
          } else if (isLastReached()) {
            img.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
      });

      img.startAnimation(fadeOut);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // When scrolling stops, row updates are turned back on and the adapter is notified, so rows
    // skipped during a fast fling get bound.
    if (scrollState == SCROLL_STATE_IDLE && !isSmoothScrollToTop && viewAdap != null) {
      if (viewAdap instanceof MCRecordListAdapter) {
        ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
        viewAdap.notifyDataSetChanged();
      } else if (viewAdap instanceof MCGroupByArrayAdapter) {
        ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
        viewAdap.notifyDataSetChanged();
      }
    }
    if (scrollState != SCROLL_STATE_IDLE) {
      lstView.setScrollDetected(true);
    }
    // isScrolling is true only during a fling, not during a touch drag.
    if (scrollState == SCROLL_STATE_FLING) {
      isScrolling = true;
    } else {
      isScrolling = false;
    }
  }

  /**
   * Speed is measured only between callbacks where the first visible row changed, from the row
   * delta and elapsed time.
   */
  private int previousFirstVisibleItem = 0;
  private long previousEventTime = 0;
  private double speed = 0;
  private double absSpeed = 0;
  /**
   * While true, speed throttling and the idle refresh are skipped; onScroll clears it once row 0
   * is first visible.
   */
  private boolean isSmoothScrollToTop = false;

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    // Inline view uses its shown-record count instead of the adapter total. Example: 5 records
    // plus a header and a footer give 7.
    if (isInlineView) {
      totalItemCount = individualFlowRecordsCount;
      if (lstView.getHeaderViewsCount() > 0) {
        totalItemCount++;
      }
      if (lstView.getFooterViewsCount() > 0) {
        totalItemCount++;
      }
    }
    if (!isSmoothScrollToTop) {
      if (previousFirstVisibleItem != firstVisibleItem) {
        // Example: first row moves from 10 to 16 in 200 ms, so speed is 6 / 200 * 1000 = 30
        // rows/s; with 6 rows visible absSpeed is 5, which is not above 5, so updates stay on.
        long currTime = System.currentTimeMillis();
        long timeToScrollOneElement = currTime - previousEventTime;
        speed = ((double) Math.abs(previousFirstVisibleItem - firstVisibleItem)
            / timeToScrollOneElement) * 1000;
        absSpeed = speed / visibleItemCount;
        // Skip item updates while scrolling fast through the middle of the list
        if (viewAdap != null) {
          if (viewAdap instanceof MCRecordListAdapter) {
            // Updates are always on near either end. Example: 6 visible and 100 total gives a top
            // zone of first < 11 and an end zone of first >= 100 - 17 = 83.
            if (firstVisibleItem < (visibleItemCount + 5)
                || firstVisibleItem >= (totalItemCount - (visibleItemCount * 2 + 5))) {
              ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
            } else if (absSpeed > 5) {
              ((MCRecordListAdapter) viewAdap).setUpdateListItems(false);
            } else {
              ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
            }
          } else if (viewAdap instanceof MCGroupByArrayAdapter) {
            if (firstVisibleItem < (visibleItemCount + 5)
                || firstVisibleItem >= (totalItemCount - (visibleItemCount * 2 + 5))) {
              ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
            } else if (absSpeed > 5) {
              ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(false);
            } else {
              ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
            }
          }
        }
        previousFirstVisibleItem = firstVisibleItem;
        previousEventTime = currTime;
      }
    }

    if (firstVisibleItem == 0) {
      isSmoothScrollToTop = false;
    }

    // Equals totalItemCount exactly when the last row, footer included, is on screen.
    int lastInScreen = firstVisibleItem + visibleItemCount;
    if (!isInlineView) {
      // Back-to-top appears once the list has scrolled past row 0 and either there is no footer,
      // the last visible child is not a footer, or the end of the list is reached.
      if ((firstVisibleItem > 0 && lstView.getChildCount() > 1)
          && (lstView.getFooterViewsCount() == 0
              || ((view.getChildAt(visibleItemCount - 1) != footer
              && view.getChildAt(visibleItemCount - 1) != footerErrMes) || (lastInScreen == totalItemCount
              && totalItemCount > 0 && isLastReached())))) {
        // show backToTop icon here
        if (backToTopLayout.getVisibility() == View.GONE && !isInlineView) {
          backToTopLayout.setVisibility(View.VISIBLE);
        }
      } else if (firstVisibleItem == 0 && totalItemCount > 1
          && lstView.getVisibility() == View.VISIBLE) {
        fadeOutAndHideImage(backToTopLayout);
      } else {
        backToTopLayout.setVisibility(View.GONE);
      }
    }
    // A page fetch starts only when no pull-refresh is running, the last row is visible, no back
    // press is pending and the previous task has finished, so two fetches never overlap.
    if (swiperefreshview != null && !swiperefreshview.isRefreshing()) {
      if (lastInScreen == totalItemCount && !isOnBackPressed
          && viewTask.getStatus() == AsyncTask.Status.FINISHED) {
        // Non-inline lists add a progress footer and fetch the next page. Global search uses state
        // 19, which leaves the footer menu alone; other reports use state 6 and disable actions.
        // The full-screen loader is suppressed.
        if (!isLastReached() && !isInlineView) {
          backToTopLayout.setVisibility(View.GONE);
          if (lstView.getFooterViewsCount() == 0) {
            footer.setLayoutParams(loadMoreFooterparams);
            footerProgressBar.setVisibility(View.VISIBLE);
            lstView.addFooterView(footer);
          }
          if (zcReport != null && zcReport.isGlobalSearchResultView()) {
            state = 19;
          } else {
            state = 6;
            disableActions();
          }
          viewTask = new ZCAsyncTask(this);
          MobileUtil.setShowLoading(false);
          setShowCrouton(true);
          viewTask.execute();
        } else if (isInlineView) {
          if (!isLastReached()) {
            backToTopLayout.setVisibility(View.GONE);
            footerLoadMoreLayout.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            if (lstView.getFooterViewsCount() == 0) {
              lstView.addFooterView(footer);
            }
          } else if (lstView.getFooterViewsCount() > 0) {
            lstView.removeFooterView(footer);
          }
        } else if (isLastReached() && firstVisibleItem != 0) {
          if (footerProgressBar.getVisibility() == View.VISIBLE
              || footerLoadMoreLayout.getVisibility() == View.VISIBLE) {
            if (lstView.getFooterViewsCount() > 0) {
              lstView.removeFooterView(footer);
            }
            footer.setLayoutParams(lastFooterparams);
            footerProgressBar.setVisibility(View.GONE);
            footerLoadMoreLayout.setVisibility(View.GONE);
            lstView.addFooterView(footer);
          } else if (lstView.getFooterViewsCount() == 0) {
            footer.setLayoutParams(lastFooterparams);
            footerProgressBar.setVisibility(View.GONE);
            footerLoadMoreLayout.setVisibility(View.GONE);
            lstView.addFooterView(footer);
          }
        }
      }
    } else if (!isLastReached() && isInlineView) {
      backToTopLayout.setVisibility(View.GONE);
      if (state == 6 && viewTask != null
          && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
        footerLoadMoreLayout.setVisibility(View.GONE);
        footerProgressBar.setVisibility(View.VISIBLE);
      } else {
        footerLoadMoreLayout.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.GONE);
      }
    }

    // Pull-to-refresh is enabled only when row 0 is first visible and its top is not above the
    // list (topScroll >= 0), and the report is not a global search, bulk-action, inline or map
    // view.
    if (view.getFirstVisiblePosition() == 0 && zcReport != null && !zcReport.isGlobalSearchResultView()) {
      int topScroll = 0;
      if ((view != null) && (view.getChildCount() != 0)) {
        topScroll = (view.getChildAt(0)).getTop();
      }
      if (lstView.isAllowPullToRefresh() && !zcReport.isBulkActionScreen() && !isInlineView && !isFromMap) {
        swiperefreshview.setEnabled(topScroll < 0 ? false : true);
        lstView.setCanSwipeRefreshLayoutEnable(topScroll < 0 ? false : true);
      } else {
        swiperefreshview.setEnabled(false);
        lstView.setCanSwipeRefreshLayoutEnable(false);
      }
    } else {
      swiperefreshview.setEnabled(false);
      lstView.setCanSwipeRefreshLayoutEnable(false);
    }

    // isOnBackPressed blocks pagination for one scroll callback only.
    if (isOnBackPressed) {
      isOnBackPressed = false;
    }
    this.lastFirstVisibleItem = firstVisibleItem;
  }

}
