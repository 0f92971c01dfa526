/*
 * Shows approval tasks grouped into sections in a list, lets the user filter them by form, page
 * through a filtered list and open a task. The fragment hands itself to ZCAsyncTask as a
 * ZCTaskInvoker. Its doInBackground fetches through ZOHOCreator.getApprovalTaskList, and its
 * onPostExecute updates the views. The field state is set before every execute and selects one of
 * three modes for both halves: LOAD_INITIAL fetches all forms unpaged together with the form
 * names, LOAD_INIT fetches the first page for one form, and LOAD_MORE appends the next page. The
 * scroll listener, the filter dialog, the activity result handler and both task halves share the
 * paging counters, approvalTasks and noMoreRecordsLeft.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCApprovalTask;
import com.zoho.creator.framework.model.components.ZCApprovalTaskList;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ApprovalTasksListFragment extends ZCFragment implements ZCTaskInvoker {

    /**
     * Request code for ApprovalSummaryActivity; onActivityResult checks only resultCode, so any
     * RESULT_OK return triggers a reload.
     */
    public static final int APPROVAL_REQUEST = 1000;
    private Toolbar customToolbar = null;
    private int progressBarId;
    private int reloadPageId;
    private ZCAsyncTask zcAsyncTask = null;
    private boolean isShowCrouton = false;
    /**
     * LOAD_INIT fetches the first page of one form's tasks and enables paging through the scroll
     * listener.
     */
    public static final int LOAD_INIT = 2000;
    /**
     * LOAD_INITIAL asks for all forms in one call with no paging, and also fills formDisplayNames
     * and formLinkNames for the filter dialog.
     */
    private static final int LOAD_INITIAL = 2002;
    /**
     * Sections currently shown; the adapter is built from this list, and LOAD_MORE merges new
     * pages into it before notifying the adapter.
     */
    ArrayList<ZCApprovalTaskList> approvalTasks = null;
    private ZCApplication zcApplication = null;
    ZCComponent zcComponent;
    private String status;
    private int state;
    private BaseAdapter mAdapter = null;
    private Context context = null;
    private ZOHOUser zohoUser;
    private View contentView = null;
    private TextView spinnerTextView;
    private TextView titleView;
    /**
     * Index into list: 0 is the all-forms entry, and any i above 0 is the form at formLinkNames
     * index i - 1.
     */
    private int currentFormFilter = 0;
    /**
     * Last lastItem value that started a LOAD_MORE; reset to -1 after each LOAD_INIT so the end of
     * a fresh list can trigger a load again.
     */
    private int preLast  = -1;
    private ListView listView;
    private View reloadFooter;
    private AbsListView.OnScrollListener mOnScrollListener;
    private String currentFormLinkName;
    /**
     * Both counters start at 1 and grow by the number of tasks fetched; after each page fromId
     * equals cachedRecords, and both are sent with the next request.
     */
    private int fromId = 1;
    private int cachedRecords = 1;
    private static final int LOAD_MORE = 2001;
    /**
     * Page returned by the latest LOAD_MORE, kept only until onPostExecute merges it into
     * approvalTasks.
     */
    private ArrayList<ZCApprovalTaskList> newList = null;
    /**
     * Filter labels in dialog order: the all-forms label first, then formDisplayNames in the same
     * order as formLinkNames.
     */
    private ArrayList<String> list;
    private ArrayList<String> formLinkNames;
    private ArrayList<String> formDisplayNames;
    private PinnedHeaderListView.OnItemClickListener mOnItemClickListener;
    private boolean noMoreRecordsLeft = false;
    /**
     * Display density (pixels per dp), set in onCreate and used to size dialog rows and the
     * footer.
     */
    private float dip;
    /**
     * Set when the component is "zc_completed", so the first LOAD_INITIAL result chains straight
     * into a LOAD_INIT for the first form.
     */
    private boolean initCompletedLoad = false;
    private boolean singleFormCase = false;


    @Override
    public void onCreate(Bundle savedInstanceState){
        // onAttach runs before onCreate, so context is already set when the density is read here.
        super.onCreate(savedInstanceState);
        zcApplication = ZOHOCreator.getCurrentApplication();
        dip = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View getFragmentView(){
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Progress and network-error layout ids are registered before any task runs, since the
        // getters return them to the task machinery.
        contentView = inflater.inflate(R.layout.fragment_approval_tasks_list, container, false);
        setReloadPageId(R.id.networkerrorlayout);
        setProgressBarId(R.id.relativelayout_progressbar);
        listView = (ListView) contentView.findViewById(R.id.listview);
        // Arguments take priority; the hosting activity's intent is used only for values still
        // null.
        if(getArguments() != null){
            Bundle launchReportBundle = getArguments();
            zcComponent = launchReportBundle.getParcelable("ZCCOMPONENT");
            zohoUser = launchReportBundle.getParcelable("ZOHOUSER");
        }
        if(zcComponent == null){
            zcComponent =  ((Activity)context).getIntent().getParcelableExtra("ZCCOMPONENT");
        }
        if(zohoUser == null){
            zohoUser = ((Activity)context).getIntent().getParcelableExtra("ZOHOUSER");
        }
        // The toolbar belongs to the activity layout, and titleView must be assigned before
        // setListenerForToolbar, which attaches a click listener to it.
        customToolbar = (Toolbar) ((Activity)context).findViewById(R.id.toolBarStartScreen);
        titleView = (TextView) customToolbar.findViewById(R.id.actionBarTitle);
        titleView.setText(zcComponent.getComponentName());
        setListenerForToolbar(customToolbar);
        // Component link name, sent as the status of every fetch and compared with "zc_pending"
        // for the empty text.
        status = zcComponent.getComponentLinkName();
        reloadFooter = getReloadFooter();
        mOnScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: firstVisibleItem 10 and visibleItemCount 8 with totalItemCount 18 give
                // lastItem 18, meaning the end is on screen, so one LOAD_MORE starts and preLast
                // becomes 18.
                int lastItem = firstVisibleItem + visibleItemCount;
                // The all-forms view is not paged, and once the server reports no more pages,
                // scrolling never starts another fetch.
                if(state != LOAD_INITIAL && !noMoreRecordsLeft) {
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) { //to avoid multiple calls for last item
                            preLast = lastItem;
                            zcAsyncTask = new ZCAsyncTask(ApprovalTasksListFragment.this);
                            state = LOAD_MORE;
                            // Page loads switch the shared loading flag off, while filter changes
                            // and result reloads switch it on; the footer progress bar is shown
                            // for this load instead.
                            MobileUtil.setShowLoading(false);
                            reloadFooter.setVisibility(View.VISIBLE);
                            zcAsyncTask.execute();
                        }
                    }
                }
            }
        };
        mOnItemClickListener = new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int pos, long id) {
                // section and pos come from the pinned-header list and are passed unchanged to the
                // adapter lookup.
                listViewOnItemClick(parent, view, section, pos, id);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {}
        };
        zcAsyncTask = new ZCAsyncTask(this);
        // A completed list skips the all-forms view and opens on the first form, see
        // onPostExecute.
        if(zcComponent.getComponentLinkName().equals("zc_completed")){
            initCompletedLoad = true;
        }
        state = LOAD_INITIAL;
        zcAsyncTask.execute();
        return contentView;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Context getContext(){
        return context;
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException{
        // Each run starts by clearing newList, so a LOAD_MORE that returns nothing leaves it null
        // and onPostExecute shows the empty-state text only if no tasks are loaded yet.
        newList = null;
        try {
            // A new filter restarts paging: both counters go back to 1 before the first page is
            // requested.
            if(state == LOAD_INIT) {
                approvalTasks = null;
                cachedRecords = 1;
                fromId = 1;
                noMoreRecordsLeft = false;
                HashMap<String, Object> responseMap= ZOHOCreator.getApprovalTaskList(zcApplication.getAppLinkName(), zcApplication.getAppOwner(), status, currentFormLinkName, fromId, cachedRecords);
                approvalTasks = (ArrayList<ZCApprovalTaskList>) responseMap.get("tasklists");
                noMoreRecordsLeft = !(Boolean) responseMap.get("loadmore");
                // Example: sections holding 5 and 3 tasks give cachedRecords 1 + 5 + 3 = 9, and
                // fromId becomes 9 for the next page.
                for(ZCApprovalTaskList taskList : approvalTasks){
                    cachedRecords += taskList.getTasks().size();
                }
                fromId = cachedRecords;
                // Keeps the label index on the first form for completed lists, matching the
                // chained load from LOAD_INITIAL.
                if(zcComponent.getComponentLinkName().equals("zc_completed") && (!approvalTasks.isEmpty()) && currentFormFilter == 0){
                    currentFormFilter = 1;
                }
            }else if(state == LOAD_MORE){
                // Requests the page that starts at fromId, using the counters advanced by the
                // previous load.
                HashMap<String, Object> responseMap= ZOHOCreator.getApprovalTaskList(zcApplication.getAppLinkName(), zcApplication.getAppOwner(), status, currentFormLinkName, fromId, cachedRecords);
                newList = (ArrayList<ZCApprovalTaskList>) responseMap.get("tasklists");
                // An empty page marks the end, and a non-empty one advances the counters as in
                // LOAD_INIT; the loadmore flag read afterwards sets the final value of
                // noMoreRecordsLeft in every case.
                if(newList != null && newList.isEmpty()){
                    noMoreRecordsLeft = true;
                }else if(newList != null){
                    for(ZCApprovalTaskList taskList : newList){
                        cachedRecords += taskList.getTasks().size();
                    }
                    fromId = cachedRecords;
                }
                noMoreRecordsLeft = !(Boolean) responseMap.get("loadmore");
            }else if(state == LOAD_INITIAL){
                approvalTasks = null;
                // Stays true after this mode, so the scroll listener never pages the all-forms
                // list and onPostExecute removes the footer.
                noMoreRecordsLeft = true;
                // No form and -1 for both paging arguments, unlike the paged modes, which pass
                // currentFormLinkName and the counters.
                HashMap<String, Object> responseMap= ZOHOCreator.getApprovalTaskList(zcApplication.getAppLinkName(), zcApplication.getAppOwner(), status, null, -1, -1);
                approvalTasks = (ArrayList<ZCApprovalTaskList>) responseMap.get("tasklists");
                // The form name lists are refreshed only here, and the LOAD_INIT branch of
                // onPostExecute reads them.
                formDisplayNames = (ArrayList<String>) responseMap.get("formdisplaynames");
                formLinkNames = (ArrayList<String>) responseMap.get("formlinknames");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(){
        if (state == LOAD_INIT) {
            // Lets the scroll listener fire at the end of the new list even when its length
            // matches an earlier trigger.
            preLast = -1;
            if(approvalTasks != null && !approvalTasks.isEmpty()) {
                mAdapter = new ApprovalTasksListAdapter(context, approvalTasks, zcApplication, zohoUser);
                list = new ArrayList<String>();
                list.add(0, getString(R.string.approval_message_allforms));
                // formDisplayNames comes from the latest LOAD_INITIAL, so a LOAD_INITIAL must have
                // completed before any LOAD_INIT.
                list.addAll(formDisplayNames);

                // A size of 2 means only one form besides the all-forms entry, so there is nothing
                // to choose and the picker stays hidden and inert.
                if(list.size() == 2){
                    spinnerTextView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    spinnerTextView.setOnClickListener(null);
                }else{
                    spinnerTextView.setVisibility(View.VISIBLE);
                    spinnerTextView.setText(list.get(currentFormFilter));
                    listView.setVisibility(View.VISIBLE);
                    spinnerTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFormSelectionDialog(list, formLinkNames).show();
                        }
                    });
                }
                // The scroll listener is attached only for filtered lists, which are the only
                // paged ones.
                listView.setAdapter(mAdapter);
                listView.setOnScrollListener(mOnScrollListener);
            }else{
                listView.setVisibility(View.GONE);
                ProximaNovaTextView noAppsTextView = (ProximaNovaTextView) contentView.findViewById(R.id.norecordsTextView);
                noAppsTextView.setVisibility(View.VISIBLE);
                if(status.equals("zc_pending")) {
                    noAppsTextView.setText(R.string.approval_message_noapprovaltask);
                }else{
                    noAppsTextView.setText(R.string.approval_message_noapprovaltask);
                }
            }
        }else if (state == LOAD_MORE){
            // The empty text appears only when this page returned nothing and no tasks were loaded
            // before.
            if(newList != null || (approvalTasks != null && !approvalTasks.isEmpty())){
                reloadFooter.setVisibility(View.GONE);
                if(newList != null && !newList.isEmpty()){
                    // A section can be split across pages. Example: the last loaded section and
                    // the first new one share a timestamp with 3 and 2 tasks, so the 2 join the
                    // existing section to give 5, and the remaining new sections are appended
                    // after it.
                    if(approvalTasks.get(approvalTasks.size() - 1).getTimeStamp().equals(newList.get(0).getTimeStamp())){
                        approvalTasks.get(approvalTasks.size() - 1).getTasks().addAll(newList.get(0).getTasks());
                        newList.remove(0);
                        approvalTasks.addAll(newList);
                    }else{
                        approvalTasks.addAll(newList);
                    }
                }
                // The adapter was built from approvalTasks, so notifying it is enough to show the
                // merged rows.
                mAdapter.notifyDataSetChanged();
            }else{
                listView.setVisibility(View.GONE);
                ProximaNovaTextView noAppsTextView = (ProximaNovaTextView) contentView.findViewById(R.id.norecordsTextView);
                noAppsTextView.setVisibility(View.VISIBLE);
                if(status.equals("zc_pending")) {
                    noAppsTextView.setText(R.string.approval_message_noapprovaltask);
                }else{
                    noAppsTextView.setText(R.string.approval_message_noapprovaltask);
                }
            }
        }else if(state == LOAD_INITIAL){
            if(approvalTasks != null && !approvalTasks.isEmpty()) {
                mAdapter = new ApprovalTasksListAdapter(context, approvalTasks, zcApplication, zohoUser);
                list = new ArrayList<String>();
                list.add(0, getString(R.string.approval_message_allforms));
                list.addAll(formDisplayNames);
                // With a single form, it is loaded as a filtered, paged list instead of showing
                // the all-forms view.
                if(list.size() == 2){
                    spinnerTextView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    singleFormCase = true;
                }else{
                    spinnerTextView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    spinnerTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFormSelectionDialog(list, formLinkNames).show();
                        }
                    });
                }
                // Chains a LOAD_INIT for the first form (label index 1, formLinkNames index 0).
                // Both flags are cleared first, so a later return to the all-forms filter shows
                // the all-forms list instead of chaining again. The adapter built above is not
                // attached here; the chained run builds its own.
                if(initCompletedLoad || singleFormCase){
                    spinnerTextView.setText(list.get(1));
                    listView.setOnItemClickListener(mOnItemClickListener);
                    initCompletedLoad = false;
                    singleFormCase = false;
                    zcAsyncTask = new ZCAsyncTask(this);
                    state = LOAD_INIT;
                    currentFormFilter = 1;
                    currentFormLinkName = formLinkNames.get(0);
                    zcAsyncTask.execute();
                }else{
                    listView.setAdapter(mAdapter);
                    listView.setOnItemClickListener(mOnItemClickListener);
                    // The all-forms list is not paged, so the listener left over from a filtered
                    // list is removed.
                    listView.setOnScrollListener(null);
                }
            }else{
                listView.setVisibility(View.GONE);
                ProximaNovaTextView noAppsTextView = (ProximaNovaTextView) contentView.findViewById(R.id.norecordsTextView);
                noAppsTextView.setVisibility(View.VISIBLE);
                if(status.equals("zc_pending")) {
                    noAppsTextView.setText(R.string.approval_message_noapprovaltask);
                }else{
                    noAppsTextView.setText(R.string.approval_message_noapprovaltask);
                }
            }
        }
        // Runs after every mode; LOAD_INITIAL always sets the flag, so the all-forms view never
        // shows the footer.
        if(noMoreRecordsLeft){
            listView.removeFooterView(reloadFooter);
        }
    }

    @Override
    public void reloadComponent(){
    }

    public void listViewOnItemClick(AdapterView<?> parent, View view, int section, int pos, long id) {
        // The adapter resolves the tapped task from the section and the position inside it.
        ZCApprovalTask task = ((ApprovalTasksListAdapter)mAdapter).getItem(section, pos);
        Intent approvalTask = new Intent(getContext(),ApprovalSummaryActivity.class);
        approvalTask.putExtra("appOwnerName",task.getAppOwnerName());
        approvalTask.putExtra("appLinkName",task.getAppLinkName());
        approvalTask.putExtra("formLinkName",task.getFormLinkName());
        approvalTask.putExtra("approval_recordId",task.getRecordId());
        approvalTask.putExtra("approvalId",task.getApprovalId());
        approvalTask.putExtra("IS_FROM_APPROVAL_SECTION",true);
        // Launched from the fragment so that the result comes back to onActivityResult below.
        this.startActivityForResult(approvalTask, APPROVAL_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // After a change, a list that was paging reloads from its first page instead of
            // appending, and LOAD_INIT or LOAD_INITIAL reruns as it is.
            if(state == LOAD_MORE){
                state = LOAD_INIT;
                MobileUtil.setShowLoading(true);
            }
            zcAsyncTask = new ZCAsyncTask(this);
            zcAsyncTask.execute();
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Stops the running fetch so that its result is not applied to a detached fragment.
        zcAsyncTask.cancelAsyncTask();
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
    public void setShowCrouton(boolean isShowCrouton){
        this.isShowCrouton = isShowCrouton;
    }

    @Override
    public boolean getShowCrouton(){
        return isShowCrouton;
    }

    public void setListenerForToolbar(Toolbar customToolbar){
        spinnerTextView = (TextView) customToolbar.findViewById(R.id.actionBarSecondaryTitleView);
        // Hidden until onPostExecute decides whether there is more than one form to pick from.
        spinnerTextView.setVisibility(View.GONE);
        spinnerTextView.setText(getString(R.string.approval_message_allforms));
        spinnerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        FontIconDrawable downDrawable = new FontIconDrawable(context, getString(R.string.icon_dropdown), 6, Color.WHITE);
        downDrawable.setPadding(0, (int) (5 * context.getResources().getDisplayMetrics().density), 0, 0);
        downDrawable.mutate();
        downDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        spinnerTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
        spinnerTextView.setCompoundDrawablePadding(MobileUtil.dp2px(5, context));
        // Tapping the title forwards to the picker, which opens the dialog only while
        // onPostExecute has given it a click listener.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerTextView.performClick();
            }
        });
    }

    /**
     * Builds a radio list of the filter labels; choosing one sets currentFormFilter and state and
     * starts a fetch for that filter.
     */
    private AlertDialog getFormSelectionDialog(final ArrayList<String> list, final ArrayList<String> formLinkNameArray){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.approval_message_filterby));
        dialogBuilder.setNegativeButton(R.string.ui_label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();
        RadioGroup rgp = new RadioGroup(context);
        // One 48dp row per label; the first row also gets a top margin, and the row at
        // currentFormFilter starts checked.
        for(int i=0; i<list.size(); i++){
            RadioButton rb=new RadioButton(context);
            RadioGroup.LayoutParams layoutParams= new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) (48 * dip));
            if(i==0){
                layoutParams.setMargins((int)(25 * dip), (int)(19 * dip), (int)(16 * dip), 0);
            }else{
                layoutParams.setMargins((int)(25 * dip), 0, 0, 0);
            }
            rb.setLayoutParams(layoutParams);
            rb.setText(list.get(i));
            rb.setPadding((int)(26 * dip), 0, 0, 0);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rb.setGravity(Gravity.CENTER_VERTICAL);
            if(i==currentFormFilter){
                rb.setChecked(true);
            }
            rgp.addView(rb);
            buttons.add(rb);
            // Dividers follow the all-forms row and the last row, so the group holds more children
            // than labels.
            if(i==0 || (i == (list.size() - 1))){
                View dummyView = new View(context);
                dummyView.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1));
                dummyView.setBackgroundColor(getResources().getColor(R.color.dividercolor));
                rgp.addView(dummyView);
            }
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(rgp);
        dialogBuilder.setView(scrollView);
        final AlertDialog dialog = dialogBuilder.create();
        // The listener is added after the initial check, so opening the dialog does not itself
        // start a load.
        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // The position in buttons, not among the group's children, is used because the
                // dividers would shift child indexes.
                currentFormFilter = buttons.indexOf(rb);
                spinnerTextView.setText(list.get(currentFormFilter));
                zcAsyncTask = new ZCAsyncTask(ApprovalTasksListFragment.this);
                // Index 0 returns to the unpaged all-forms view, while any other index opens that
                // form's first page with fresh counters.
                if(currentFormFilter == 0){
                    state = LOAD_INITIAL;
                    listView.removeFooterView(reloadFooter);
                    MobileUtil.setShowLoading(true);
                    currentFormLinkName = null;
                }else{
                    state = LOAD_INIT;
                    MobileUtil.setShowLoading(true);
                    listView.removeFooterView(reloadFooter);
                    // Removing the footer first keeps it attached only once; it stays hidden until
                    // the scroll listener shows it for a page load.
                    listView.addFooterView(reloadFooter);
                    reloadFooter.setVisibility(View.GONE);
                    currentFormLinkName = formLinkNameArray.get(currentFormFilter - 1);
                    fromId = 1;
                    cachedRecords = 1;
                }
                zcAsyncTask = new ZCAsyncTask(ApprovalTasksListFragment.this);
                zcAsyncTask.execute();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Builds a centred 15dp progress spinner with 16dp padding, stores it in reloadFooter and
     * returns it.
     */
    public View getReloadFooter(){
        reloadFooter = new LinearLayout(context);
        reloadFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        reloadFooter.setPadding((int)(16 * dip), (int)(16 * dip), (int)(16 * dip), (int)(16 * dip));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams((int)(15 * dip), (int)(15 * dip)));
        ((LinearLayout)reloadFooter).addView(progressBar);
        ((LinearLayout)reloadFooter).setGravity(Gravity.CENTER);
        return reloadFooter;
    }
}
