/*
 * Shows a report's records in a swipeable list and reloads them through a background ZCAsyncTask
 * bound to this fragment. The integer state field tells that task what to do. Custom-filter picks,
 * pull-to-refresh, open-url setup and update actions each set state, create a new task and execute
 * it. viewTask always holds the latest task, so destroy and back press can cancel it. A static
 * LruCache shared by every instance holds bitmaps by string key. Leaving bulk-action mode rebuilds
 * the adapter from MobileUtil.getRecords, grouped or not depending on zcGroups.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface
{
  private ZCComponent zcComponent = null;
  private SwipeMenuListView lstView = null;
  private ZCReport zcReport = null;
  private List<ZCRecord> zcRecords = null;
  private List<ZCGroup> zcGroups = null;
  /**
   * Index of the row whose swipe menu is open; -1 means none, and onResume only closes a menu when
   * this is not -1.
   */
  private int recordPosition = -1;
  private long customActionId = -1;
  private LinearLayout layoutButton = null;
  /**
   * Set to 1 by a custom-filter pick, which then triggers a reload; setActionsFlag lets other code
   * set it too.
   */
  private int actionsFlag = 0;
  private BaseAdapter viewAdap = null;
  /**
   * Most recent task started by this fragment; each new load replaces it without cancelling the
   * old one.
   */
  private ZCAsyncTask viewTask = null;
  private Display display;
  public ZOHOUser zohoUser = null;
  private View fragmentView = null;
  private String titleString = "";
  private boolean isScrolling = false;
  private boolean isOnBackPressed = false;
  private ZCActionBarActivity mactivity;
  private SwipeRefreshLayout swiperefreshview = null;
  private Snackbar snackbar;
  /**
   * Static, so every instance reads and writes the same bitmap entries.
   */
  private static LruCache<String, Bitmap> mMemoryCache;
  /**
   * Job code read by the task: 1 load, 8 link-name error, 10 custom-filter reload, 11 update, 1007
   * offline view, 4003 open url.
   */
  private int state = 1;
  private PopupWindow popup = null;
  private int openUrlOtherAppRequestCode = -1;
  private String openUrlOtherAppWindowType;
  private boolean isOpenRecSummary = false;
  private MCSpriteImageDownloader mcSpriteImageDownloader = null;
  private boolean isRecordPdfOrPrint = false;
  private String queryString;
  private String compLinkName;
  private String appLinkName;
  private String appOwnerName;
  private boolean isOpenUrlContainsPage;
  private LinearLayout footerMenuLayout;
  /**
   * Starts as an empty list so it is not null before setOpenURlList replaces it.
   */
  private List<ZCOpenUrl> openUrlLsit = new ArrayList<ZCOpenUrl>();
  private OpenUrlValueHolder openUrlValueHolder;

  /**
   * True only when an active network exists and reports connected; no active network gives false
   * rather than an exception.
   */
  public boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager 
          = (ConnectivityManager) mactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
  
  /**
   * Index k in customFilters maps to popup order k+1, and the report's own name sits at order 0.
   * With filters [A, B], picking B gives order 2, so customFilters.get(1) is selected.
   */
  private void setCustomFilterView(final ZCReport zcReport)
  {
    float density = getContext().getResources().getDisplayMetrics().density;
    final int deviceWidth = mactivity.getWindowManager().getDefaultDisplay().getWidth();
    List<String> optionStringList = new ArrayList<String>();
    optionStringList.add(zcReport.getComponentName());
    final List<ZCCustomFilter> customFilters = zcReport.getCustomFilters();
    for (int index = 0; index < customFilters.size(); index++) {
      optionStringList.add(customFilters.get(index).getName());
    }
    View dummyView;
    final ProximaNovaTextView textView;
    // Inline, the fragment's own title is both label and popup anchor; otherwise the action-bar
    // title is the label and a separate dummy view is the anchor.
    if (isInlineView){
      textView = (ProximaNovaTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
      dummyView = textView;
      setDropDownIconToCustomFilter(textView);
    }
    else{
      textView = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarTitle);
      setTitleView(100);
      dummyView = mactivity.findViewById(R.id.dummyview_for_popup_location);
    }
    // Made visible in both modes, because in the inline case the anchor is the title and this view
    // would otherwise stay hidden.
    mactivity.findViewById(R.id.dummyview_for_popup_location).setVisibility(View.VISIBLE);
    // One span instance is reused for every menu title so all entries share the same typeface.
    CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName()
          , MobileUtil.getTypefaceManager().getTypeface(getContext(), ProximaNovaTextStyle.NORMAL));
    final PopupMenu popupMenu = new PopupMenu(getContext(), dummyView, Gravity.CENTER);
    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(zcReport.getComponentName());
    // Spans the whole title; a zero-length name gives an empty span range, which is allowed.
    stringBuilder.setSpan(typefaceSpan, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    popupMenu.getMenu().add(Menu.NONE, Menu.NONE, 0, stringBuilder);
    int j=1;
    for (int customFilterIndex = 0; customFilterIndex < customFilters.size(); customFilterIndex++) {
      stringBuilder = new SpannableStringBuilder(customFilters.get(customFilterIndex).getName());
      stringBuilder.setSpan(typefaceSpan, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      popupMenu.getMenu().add(Menu.NONE, Menu.NONE, j, stringBuilder);
      j++;
    }
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        ZOHOCreator.setCurrentView(zcReport);
        titleString = item.getTitle().toString();
        textView.setText(item.getTitle().toString());
        if (item.getOrder() == 0) {
          zcReport.setSelectedCustomFilter(null);
        }
        else {
          ZCCustomFilter customFilter = customFilters.get(item.getOrder() - 1);
          zcReport.setSelectedCustomFilter(customFilter);
        }
        actionsFlag = 1;
        if (actionsFlag != 0 ) {
          // State 10 asks for a filtered reload. Records are cleared and the adapter notified
          // first, so old rows vanish before the task fills new ones, and actions stay disabled
          // meanwhile.
          state = 10;
          zcReport.clearRecords();
          viewAdap.notifyDataSetChanged();
          disableActions();
          viewTask = new ZCAsyncTask(ListReportFragment.this);
          viewTask.execute();
        }
        // Returning false lets PopupMenu handle the item in its default way after this work.
        return false;
      }
    });
    textView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Ignores taps while a load runs, so the filter cannot change mid-load and race the
        // running task.
        if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING)
        {
          return;
        }
        popupMenu.show();
      }
    });
    // Outside inline mode, the whole toolbar area opens the same popup under the same running-task
    // guard.
    if (!isInlineView && mactivity.findViewById(R.id.tool_bar_custom_layout) != null) {
      mactivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
          }
          popupMenu.show();
        }
      });
    }
  }
  
  /**
   * Stores only when key and bitmap are non-null and the key is absent; an existing entry is kept,
   * not overwritten.
   */
  public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
    if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
      mMemoryCache.put(key, bitmap);
    }
  }
  
  public Bitmap getBitmapFromMemCache(String key) {
    return (Bitmap) mMemoryCache.get(key);
  }
  
  public static LruCache<String,Bitmap> getCacheBitmaps() {
    return mMemoryCache;
  }
  
  /**
   * LruCache.size() is the sum of sizeOf over entries, which is the entry count unless sizeOf is
   * overridden.
   */
  public int getCacheSize() {
    return mMemoryCache.size();
  }
  
  /**
   * Maps a text action to a state code; an unmatched string leaves state as it was, and a null
   * actionType throws NullPointerException.
   */
  public void setState(String actionType) {
    if (actionType.equals("LINK_NAME_ERROR")) {
      state = 8;
    }
    if (actionType.equals("OPENURL")) {
      state = 4003;
    }
    if (actionType.equals("LOAD")) {
      state = 1;
    }
  }
  
  public void setState(int state)
  {
    this.state = state;
  }
  
  /**
   * Cancels the running task with interruption so it stops after the fragment is gone, and hides
   * any shown snackbar.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (viewTask != null) {
      viewTask.cancel(true);
    }
    if ((snackbar != null) && (snackbar.isShown())) {
      snackbar.dismiss();
    }
  }
  
  /**
   * With no attached activity, finishes the last stored activity and returns before any refresh
   * work.
   */
  @Override
  public void onResume()
  {
    if (getActivity() == null) {
      mactivity.finish();
      return;
    }
    super.onResume();
    // Refreshed each resume so later calls use the current host activity.
    mactivity = (ZCActionBarActivity) getActivity();
    // Reapplies the system configuration when the app's configuration has drifted from it.
    if (MobileUtil.isAppConfigurationDifferentFromSystem(mactivity)) {
      onConfigurationChanged(Resources.getSystem().getConfiguration());
    }
    if (ZCViewUtil.isPrintFromViewFragment) {
      changeBulkActionScreenToNormalScreen();
      ZCViewUtil.isPrintFromViewFragment = false;
    }
    // Flag set outside this fragment; it is reset here so the open row's menu is closed only once.
    if (MobileUtil.doCloseMenu) {
      if ((lstView != null) && (recordPosition != -1)) {
        lstView.smoothCloseMenu(recordPosition);
      }
      MobileUtil.doCloseMenu = false;
    }
    if (zcReport != null) {
      ZOHOCreator.setCurrentView(this.zcReport);
    }

    // A reload was requested after printing; the flag is cleared first so the next resume does not
    // reload again.
    if (getRefreshAfterPrint()){
      setRefreshAfterPrint(false);
      reload();
    }
  }
  
  /**
   * Density-scaled: at density 2.0, dp2px(16) returns 32.
   */
  private int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }
  
  public void setActionsFlag(int actionsFlag) {
    this.actionsFlag = actionsFlag;
  }
  
  /**
   * State 11 makes the new task run the update action.
   */
  public void executeUpdateAction() {
    state = 11;
    viewTask = new ZCAsyncTask(this);
    viewTask.execute();
  }
  
  public void setRecordPosition(int recordPosition) {
    this.recordPosition = recordPosition;
  }
  
  public void setCustomId(long customId) {
    customActionId = customId;
  }
  
  public SwipeMenuListView getListView()
  {
    return this.lstView;
  }
  
  /**
   * Acts only in bulk-action mode. Non-empty records with an empty group list get the ungrouped
   * adapter, and a non-empty group list gets the grouped one. Any other case keeps the previous
   * adapter.
   */
  public void changeBulkActionScreenToNormalScreen()
  {
    if ((zcReport != null) && (zcReport.isBulkActionScreen())) {
      MobileUtil.isBulkActionToRecordListing = true;
      if (zcReport != null) {
        zcReport.setBulkActionScreen(false, null);
        onBulkActionModeChange(false, true);
      }
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, true);
      }
      
      mactivity.invalidateOptionsMenu();
      zcRecords = MobileUtil.getRecords(zcReport);
      if ((zcRecords != null) && (!zcRecords.isEmpty()) && (zcGroups != null) && (zcGroups.isEmpty())) {
        
          viewAdap = getViewAdapter(false);
      }
      else if ((zcRecords != null) && (!zcRecords.isEmpty()) && (zcGroups != null) && (!zcGroups.isEmpty())) {
          viewAdap = getViewAdapter(true);
      }
      // The multiselect animation runs for this adapter swap only; the posted runnable turns it
      // off after the next UI loop pass.
      lstView.setRunAnimationForMultiselect(true);
      lstView.setAdapter(viewAdap);
      
      lstView.post(new Runnable() {
        @Override
        public void run() {
          lstView.setRunAnimationForMultiselect(false);
        }
      });
    }
  }
  
  /**
   * In bulk-action mode, leaves that mode as changeBulkActionScreenToNormalScreen does, and also
   * recomputes header menu visibility. Otherwise closes the drawer after a delay and finishes the
   * activity.
   */
  @SuppressLint("NewApi")
  public void onBackPressed(final DrawerLayout mSlideHolder) {
    if ((zcReport != null) && (zcReport.isBulkActionScreen())) {
      
      MobileUtil.isBulkActionToRecordListing = true;
      if (zcReport != null) {
        zcReport.setBulkActionScreen(false, null);
        onBulkActionModeChange(false, true);
      }
      if (footerMenuLayout != null) {
        changeHeaderMenuVisibility(zcReport, display.getWidth());
        setEnabledPropertyForView(footerMenuLayout, true);
      }
      mactivity.invalidateOptionsMenu();
      zcRecords = MobileUtil.getRecords(zcReport);
      if ((zcRecords!= null) && (!zcRecords.isEmpty()) && (zcGroups != null) && (zcGroups.isEmpty())) {
          viewAdap = getViewAdapter(false);
      }
      else if ((zcRecords != null) && (!zcRecords.isEmpty()) && (zcGroups != null) && (!zcGroups.isEmpty())) {
          viewAdap = getViewAdapter(true);
      }
      lstView.setRunAnimationForMultiselect(true);
      lstView.setAdapter(viewAdap);
      lstView.post(new Runnable() {
        @Override
        public void run() {
          lstView.setRunAnimationForMultiselect(false);
        }
      });
    }
    else 
    {
      MobileUtil.isBulkActionToRecordListing = false;
      if (mSlideHolder != null) {
        // A fling in progress is ended first and the drawer closes after 500 ms; without a fling
        // it closes after 150 ms.
        if (isScrolling) {
          // Stop the running fling of the list before the drawer closes
          try {
            // Reads framework-internal members by reflection; any failure is swallowed, so the
            // drawer still closes.
            Field f = AbsListView.class.getDeclaredField("mFlingRunnable");
            f.setAccessible(true);
            Object flingRunnable = f.get(lstView);
            if (flingRunnable != null) {
              Class<?> clazz = Class.forName("android.widget.AbsListView$FlingRunnable");
              Method endFling = clazz.getDeclaredMethod("endFling");
              endFling.setAccessible(true);
              endFling.invoke(flingRunnable);
            }
            
          }
          catch (Exception ignored) {}
          new Handler().postDelayed(new Runnable() 
          {
            @Override
            public void run() {
              // Skips closing when MobileUtil reports the call came from a receiver.
              if(!MobileUtil.isFromReceiver()){
             
              mSlideHolder.closeDrawer(Gravity.START);
              if ((mactivity != null) && (mactivity.findViewById(R.id.slidingDrawerStartScreen) != null))
              {
                mactivity.findViewById(R.id.slidingDrawerStartScreen).requestFocus();
              }
              }
            }
          }, 500);
        }
        else
        {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if(!MobileUtil.isFromReceiver()){
              // Set only on the non-scrolling path; the fling path leaves it unchanged.
              isOnBackPressed = true;
              mSlideHolder.closeDrawer(Gravity.START);
              if ((mactivity != null) && (mactivity.findViewById(R.id.slidingDrawerStartScreen) != null))
              {
                mactivity.findViewById(R.id.slidingDrawerStartScreen).requestFocus();
              }
              }
            }
          }, 150);
        }
      }
      else if (viewTask != null) {
        viewTask.cancel(true);
        mactivity.setResult(0);
        mactivity.finish();
      }
      // Sprite downloads are cancelled before finishing, so no image work continues after this
      // back press.
      if (mcSpriteImageDownloader != null) {
        mcSpriteImageDownloader.cancelAllTasks();
      }
      mactivity.finish();
    }
  }
  
  public void dismissSnackBar()
  {
    if ((snackbar != null) && (snackbar.isShown())) {
      snackbar.dismiss();
    }
  }
  
  public ZOHOUser getZohoUser()
  {
    return zohoUser;
  }
  
  /**
   * Replaces the reference only; the previous task is not cancelled here.
   */
  public void setCurrentTask(ZCAsyncTask currentTask) {
    viewTask = currentTask;
  }
  
  /**
   * With no attached activity, finishes the stored activity and skips the update.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    if (getActivity() == null) {
      mactivity.finish();
      return;
    }
    super.onConfigurationChanged(newConfig);
    MobileUtil.changeDisplayMetricsForConfiguration(mactivity, newConfig);
    // The popup's size and place came from the old configuration, so it is dismissed rather than
    // left misplaced.
    if ((popup != null) && (popup.isShowing())) {
      popup.dismiss();
    }
    recreateHeaderMenu();
  }

  /**
   * Does nothing until a report is loaded. The header and banner are rebuilt only when both the
   * button layout and the list exist, but the list is rebuilt whenever a report is set.
   */
  public void recreateHeaderMenu() {
    if (zcReport != null) {
        if ((layoutButton != null) && (lstView != null)) {
          changeHeaderMenuVisibility(zcReport, mactivity.getWindowManager().getDefaultDisplay().getWidth());
          MobileUtil.getBannerView(layoutButton, zcReport, getContext());
        }
        buildListView();
    }
  }

  public void setOpenURlList(List<ZCOpenUrl> gatheredOpenUrls) {
    openUrlLsit = gatheredOpenUrls;
  }
  
  /**
   * State 4003 with loader type 999 runs the open-url job using the values in the given holder.
   */
  public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValHolder, boolean showCroutonObj){
    openUrlValueHolder = openUrlValHolder;
    state = 4003;
    MobileUtil.setLoaderType(999);
    setShowCrouton(showCroutonObj);
    viewTask = new ZCAsyncTask(this);
    viewTask.execute();
  }
  
  /**
   * Every setter runs before execute, so the task reads a complete set of open-url values.
   * subsequentTask goes through the text setState, so an unknown value keeps the earlier state.
   */
  public void setValuesforOpenUrl(boolean isOpenUrlCSA,
    String subsequentTask,
    String queryString,
    String compLinkName, 
    String appLinkName, 
    String appOwnerName, 
    boolean isIncrementReqdSACount, 
    int requestCode, 
    String windowType,
    boolean isOpenRecordSummary,
    boolean isRecordPdfOrPrint,
    List<ZCOpenUrl> gatheredOpenUrls){
    
    setOpenUrlContainsPage(isOpenUrlCSA);
    setState(subsequentTask);
    setQueryString(queryString);
    setComponentLinkName(compLinkName);
    setAppLinkName(appLinkName);
    setAppOwner(appOwnerName); 
    setShowCrouton(isIncrementReqdSACount);
    setOpenUrlOtherAppRequestCode(requestCode);
    setOpenUrlOtherAppWindowType(windowType);
    setIsOpenRecordSummary(isOpenRecordSummary);
    setIsRecordPdfOrPrint(isRecordPdfOrPrint);
    setOpenURlList(gatheredOpenUrls);
    viewTask = new ZCAsyncTask(this);
    viewTask.execute();
  }
  
  void setOpenUrlContainsPage(boolean isOpenUrlCSA){
    isOpenUrlContainsPage = isOpenUrlCSA;
  }
  
  boolean isOpenUrlContainsPage(){
    return isOpenUrlContainsPage;
  }
  
  void setAppLinkName(String appName){
    appLinkName = appName;
  }
  
  void setAppOwner(String ownerName){
    appOwnerName = ownerName;
  }
  
  void setQueryString(String qyrString){
    queryString = qyrString;
  }
  
  void setComponentLinkName(String cmpLinkName){
    compLinkName = cmpLinkName;
  }
  
  public void setOpenUrlOtherAppRequestCode(int openUrlOtherAppReqCode) {
    openUrlOtherAppRequestCode = openUrlOtherAppReqCode;
  }
  
  public void setOpenUrlOtherAppWindowType(String string) {
    openUrlOtherAppWindowType = string;
  }
  
  public void setIsOpenRecordSummary(boolean isOpenRecordSummary) {
    isOpenRecSummary = isOpenRecordSummary;
  }
  
  public void setIsRecordPdfOrPrint(boolean isRecordPdfOrPrint) {
    this.isRecordPdfOrPrint = isRecordPdfOrPrint;
  }
  
  public void setSnackbar(Snackbar snackbar) {
    this.snackbar = snackbar;
  }
  
  /**
   * Ends the refresh spinner and re-enables the list disabled by pullToRefreshAction.
   */
  public void resetPullToRefreshAction(){
    if(swiperefreshview!=null){
      swiperefreshview.setRefreshing(false);
    }
    if(lstView!=null){
      lstView.setEnabled(true);
    }
    // When offline for a component with an offline form, the report is taken from the framework's
    // current view.
    if(!MobileUtil.isNetworkAvailable(mactivity)&&zcComponent!=null&&zcComponent.getOfflineFormLinkName()!=null){
     zcReport = (ZCReport)ZOHOCreator.getCurrentView(); 
    }
    if(mactivity!=null){
      enableActions();
    }
  }
  
  /**
   * Works on a copy, so the caller's list is unchanged. Removes hidden sections and sections with
   * no components.
   */
  private List<ZCSection> removehiddenSections(List<ZCSection> sections)
  {
    List<ZCSection> visibleSections = new ArrayList<ZCSection>(sections);
    if (visibleSections != null) {
      for (int i = 0;i < visibleSections.size(); i++) {
        if ((visibleSections.get(i)).isHidden() || (visibleSections.get(i)).getComponents().size() == 0) {
          visibleSections.remove(i);
          // Steps back after a removal so the element shifted into slot i is checked. For [hidden,
          // visible], removing index 0 moves i to -1, then the loop checks the visible one at 0.
          i--;
        }
      }
    }
    return visibleSections;
  }
  /**
   * Picks state 1007 for a non-inline view showing the user's offline data, else 1. Shows the
   * spinner and starts a task for whichever ListReportFragment occupies R.id.fragment_place.
   */
  public void pullToRefreshAction(final ZCReport zcReport,
      final View fragmentView, 
      final Context context,
      final SwipeMenuListView lstView,
      final SwipeRefreshLayout swipeRefreshView){
    if(!isInlineView && zcReport.isShowingOfflineView() && zcReport.isUserViewingOfflineView()){
      state = 1007;
    }
    else{
      state = 1;
    }
    if(zcComponent!=null)
      titleString = zcComponent.getComponentName();
    Fragment fragment = null;
    if(mactivity instanceof ApplicationDashBoardActivity)
      fragment = ((ApplicationDashBoardActivity)mactivity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    else if(mactivity instanceof ListReportActivity)
      fragment = ((ListReportActivity)mactivity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    else if(mactivity instanceof CalenderActivity)
      fragment = ((CalenderActivity)mactivity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    // With no network and no offline view, an indefinite snackbar offers Retry, which reruns this
    // method with the same arguments. The list is disabled only in the other branch.
    if(!MobileUtil.isNetworkAvailable(context)&&!zcReport.isShowingOfflineView()){
      final Snackbar snackbar = Snackbar.make(fragmentView,mactivity.getResources().getString(R.string.commonerror_nonetwork),Snackbar.LENGTH_INDEFINITE).setAction(mactivity.getResources().getString(R.string.Retry), 
          new View.OnClickListener() {  
        @Override  
        public void onClick(View view){
          pullToRefreshAction(zcReport,fragmentView,context,lstView,swipeRefreshView);
        }
      });
      // The snackbar is handed to the hosted fragment and the list, so dismissSnackBar and the
      // list can later hide it.
      if (fragment instanceof ListReportFragment){
        ((ListReportFragment)fragment).setSnackbar(snackbar);
      }
      lstView.setSnackBar(snackbar);
      snackbar.show();
    }
    else{
      lstView.setEnabled(false);
    }
    swipeRefreshView.setRefreshing(true);
    if(zcReport.isGrouped()){
      // Clears the records of this fragment's report field, not the parameter, when the given
      // report is grouped.
      this.zcReport.clearRecords();
    }
    MobileUtil.setLoaderType(1000);
    // The new task is bound to the hosted fragment with the chosen state. If the container holds
    // no ListReportFragment, viewTask keeps its previous value.
    if (fragment instanceof ListReportFragment) {
      ListReportFragment listTileFragment = ((ListReportFragment)fragment);
      listTileFragment.setState(state);
      viewTask = new ZCAsyncTask(listTileFragment);
    }
    if(viewTask!=null){
      disableActions();
      viewTask.execute();
    }
  }
  
}
