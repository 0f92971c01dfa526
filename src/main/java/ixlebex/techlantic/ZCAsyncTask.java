/*
 * Runs a ZCTaskInvoker's background work as an AsyncTask and drives the invoker's loader, reload
 * page and callbacks around that work. onPreExecute, on the main thread, records the invoker's
 * state, hides its reload page and shows a progress loader. doInBackground calls the invoker's own
 * doInBackground and hands any ZCException back as the result. onPostExecute then either handles
 * the error by its type (link-name errors, sign-out, reload page) or dismisses the loader and
 * calls the invoker's onPostExecute. After either path it resets the loader settings shared
 * through MobileUtil. When execute(true, ...) is used, the nested executor runs tasks one after
 * another on the thread pool.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * The invoker must be non-null, because onPreExecute and onPostExecute dereference it without a
 * check. Most steps choose the view or callback by testing the invoker's runtime type, and in each
 * if/else chain the first matching type wins.
 */
public class ZCAsyncTask extends AsyncTask<Object, Object, Object> {

    /**
     * Supplies the view ids, context and callbacks for every stage of the task.
     */
    private ZCTaskInvoker taskInvoker = null;

    /**
     * Passed to CreatorDashboardFragment's doInBackground and onPostExecute. With 1004 the
     * dashboard skips the shared progress bar and uses dismissLoadingBar, and with 2 an
     * HTMLViewFragment keeps its loader after success.
     */
    private int threadState = 0;

    /**
     * Set only in onPostExecute when the result is non-null, and never cleared afterwards.
     */
    private boolean isErrorOccurred = false;

    /**
     * Read only in onPreExecute, and only when the invoker has a non-zero progress bar id, to
     * resize the loader dialog.
     */
    private boolean isDashboardAppInstallingLoader = false;

    private boolean isShowAlertDialogForErrorOccurredCase = false;

    private boolean isFinishActivityWhileCancelingErrorRepoting = false;

    private boolean isStateNeededAsParam = false;

    /**
     * Stays -1 until onPreExecute runs, and also stays -1 when the invoker is none of the five
     * types checked there.
     */
    private int taskInvokerState = -1;

    /**
     * Registers this task with MobileUtil as the current task before the invoker is stored, so the
     * registration happens even if the task is never executed.
     */
    public ZCAsyncTask(ZCTaskInvoker invoker) {
        MobileUtil.setCurrentASyncTask(this);
        this.taskInvoker = invoker;
    }

    /**
     * Same as the single-argument constructor, but also sets the thread state that doInBackground
     * and both UI callbacks read.
     */
    public ZCAsyncTask(ZCTaskInvoker invoker, int state) {
        MobileUtil.setCurrentASyncTask(this);
        this.taskInvoker = invoker;
        this.threadState = state;
    }

    /**
     * Runs in three steps: snapshot the invoker's state, dismiss its reload page, then show a
     * loader, optionally resizing it.
     */
    @Override
    protected void onPreExecute() {
        // Snapshot of the invoker's own state at start, exposed through
        // getTaskInvokerStateForDebugging. DashboardOptionsFragment reports its loading-screen
        // value instead of a state.
        if (taskInvoker instanceof FormFragment) {
            taskInvokerState = ((FormFragment) taskInvoker).getState();
        } else if (taskInvoker instanceof CreatorDashboardFragment) {
            taskInvokerState = ((CreatorDashboardFragment) taskInvoker).getState();
        } else if (taskInvoker instanceof DashboardOptionsFragment) {
            taskInvokerState = ((DashboardOptionsFragment) taskInvoker).getLoading_Screen();
        } else if (taskInvoker instanceof ListReportFragment) {
            taskInvokerState = ((ListReportFragment) taskInvoker).getState();
        } else if (taskInvoker instanceof DetailViewListFragment) {
            taskInvokerState = ((DetailViewListFragment) taskInvoker).getState();
        }
        super.onPreExecute();
        // A reload page id of 0 means the invoker has none. Otherwise the root view is tried in
        // this order: PaymentHandling fragment view, ZCFragment view, the activity, a
        // ZCAsyncTaskInterface content view, and finally the invoker's context if it is an
        // activity. If nothing matches, nothing is dismissed.
        if (taskInvoker.getReloadPageId() != 0) {
            if (taskInvoker instanceof PaymentHandling && ((PaymentHandling) taskInvoker).getFragmentView() != null) {
                MobileUtil.dismissReloadPage((RelativeLayout) ((PaymentHandling) taskInvoker).getFragmentView().findViewById(taskInvoker.getReloadPageId()), taskInvoker);
            } else if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                MobileUtil.dismissReloadPage((RelativeLayout) ((ZCFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getReloadPageId()), taskInvoker);
            } else if (taskInvoker instanceof AppCompatActivity) {
                // The lookup goes through getContext() cast to an activity, not through the
                // invoker reference itself.
                MobileUtil.dismissReloadPage((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId()), taskInvoker);
            } else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface) taskInvoker).getContentView() != null) {
                MobileUtil.dismissReloadPage((RelativeLayout) ((ZCAsyncTaskInterface) taskInvoker).getContentView().findViewById(taskInvoker.getReloadPageId()), taskInvoker);
            } else if (taskInvoker.getContext() instanceof AppCompatActivity) {
                MobileUtil.dismissReloadPage((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId()), taskInvoker);
            }
        }
        // Same view order as for the reload page, except that FormFragment and
        // CreatorDashboardFragment are handled before the general ZCFragment case. Those two
        // branches do not check that the fragment view is non-null.
        if (taskInvoker.getProgressBarId() != 0) {
            if (taskInvoker instanceof PaymentHandling && ((PaymentHandling) taskInvoker).getFragmentView() != null) {
                MobileUtil.showProgressBar((AppCompatActivity) taskInvoker.getContext(), (RelativeLayout) ((PaymentHandling) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
            } else if (taskInvoker instanceof FormFragment) {
                // A FormFragment that is retaining the action loader gets no new loader. Its
                // retain flag is instead recomputed from the shared loader type.
                if (!((FormFragment) taskInvoker).isRetainActionLoader())
                    MobileUtil.showProgressBar((AppCompatActivity) taskInvoker.getContext(), (RelativeLayout) ((FormFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                else {
                    // With loader type 997 the flag stays true. With any other type it becomes
                    // false, so the next task on this form shows a fresh loader.
                    if (MobileUtil.getLoaderType() == 997) {
                        ((FormFragment) taskInvoker).setRetainActionLoader(true);
                    } else {
                        ((FormFragment) taskInvoker).setRetainActionLoader(false);
                    }
                }
            } else if (taskInvoker instanceof CreatorDashboardFragment) {
                // With thread state 1004 no shared progress bar is shown here, matching the
                // dismissLoadingBar calls used for that state in onPostExecute.
                if (threadState != 1004) {
                    MobileUtil.showProgressBar((AppCompatActivity) taskInvoker.getContext(), (RelativeLayout) ((ZCFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                }
            } else if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                MobileUtil.showProgressBar((AppCompatActivity) taskInvoker.getContext(), (RelativeLayout) ((ZCFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
            } else if (taskInvoker instanceof AppCompatActivity) {
                MobileUtil.showProgressBar((AppCompatActivity) taskInvoker.getContext(), (RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
            } else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface) taskInvoker).getContentView() != null) {
                MobileUtil.showProgressBar(taskInvoker.getContext(), (RelativeLayout) ((ZCAsyncTaskInterface) taskInvoker).getContentView().findViewById(taskInvoker.getProgressBarId()));
            } else if (taskInvoker.getContext() instanceof AppCompatActivity) {
                MobileUtil.showProgressBar((AppCompatActivity) taskInvoker.getContext(), (RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
            }
            // Reshapes the loader dialog MobileUtil holds, for the gallery install case. Nothing
            // changes if the dialog, its layout, its text view or the context is missing.
            if (isDashboardAppInstallingLoader) {
                try {
                    AlertDialog alertDialog = MobileUtil.getAsyncTaskProgressBar();
                    if (alertDialog != null) {
                        RelativeLayout loaderLayout = (RelativeLayout) alertDialog.findViewById(R.id.relLayoutActionLoader);
                        ProximaNovaTextView loaderText = (ProximaNovaTextView) alertDialog.findViewById(R.id.textViewLoadingProgressBar);
                        Context activity = taskInvoker.getContext();
                        if (loaderLayout != null && activity != null && loaderText != null) {
                            // Converts dp to pixels with a truncating cast. At density 2.0 this
                            // gives a minimum height of 260 px, a width of 540 px and a top margin
                            // of 10 px.
                            loaderLayout.setMinimumHeight((int) (130 * activity.getResources().getDisplayMetrics().density));
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) loaderLayout.getLayoutParams();
                            marginParams.width = (int) (270 * activity.getResources().getDisplayMetrics().density);
                            loaderLayout.setLayoutParams(marginParams);
                            ViewGroup.MarginLayoutParams textViewParam = (ViewGroup.MarginLayoutParams) loaderText.getLayoutParams();
                            textViewParam.topMargin = (int) (5 * activity.getResources().getDisplayMetrics().density);
                            // The window width is set to the same 270 dp so the dialog matches the
                            // resized layout.
                            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
                            layoutParams.width = (int) (270 * activity.getResources().getDisplayMetrics().density);
                            alertDialog.getWindow().setAttributes(layoutParams);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure while resizing is logged and sent as an analytics event instead
                    // of being rethrown. Pre-execution completes with the loader at its default
                    // size.
                    e.printStackTrace();
                    HashMap<String, String> dataMap = new HashMap<>(2);
                    dataMap.put("Error Occurred Place", "Gallery app install loader");
                    dataMap.put("Error Message", e.getMessage());
                    CreatorJAnalyticsUtil.addEvent("Dashboard", "Error Reporting", dataMap);
                }
            }
        }
    }

    /**
     * Runs on the worker thread. A ZCException is returned as the result instead of being thrown,
     * a CloneNotSupportedException as a general (type 2) ZCException, and null means success. Any
     * other exception is not caught here.
     */
    @Override
    protected Object doInBackground(Object... params) {
        try {
            // The dashboard receives the thread state, the two selection screens receive this
            // task, and every other invoker uses the no-argument call.
            if (taskInvoker instanceof CreatorDashboardFragment) {
                ((CreatorDashboardFragment) taskInvoker).doInBackground(threadState);
            } else if ((taskInvoker instanceof SingleSelectChoiceActivity) || (taskInvoker instanceof MultiSelectFragment)) {
                if (taskInvoker instanceof SingleSelectChoiceActivity) {
                    ((SingleSelectChoiceActivity) taskInvoker).doInBackground(this);
                } else if (taskInvoker instanceof MultiSelectFragment) {
                    ((MultiSelectFragment) taskInvoker).doInBackground(this);
                }
            } else {
                taskInvoker.doInBackground();
            }
        } catch (ZCException e) {
            // Returning the exception, rather than throwing it, hands it to onPostExecute on the
            // main thread, where the error is handled by its type.
            return e;
        } catch (CloneNotSupportedException ex) {
            return new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZCException.getTrace(ex));
        }
        return null;
    }

    /**
     * Runs on the main thread with either null (success) or the ZCException from doInBackground.
     */
    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns only null or a ZCException.
        ZCException zcException = (ZCException) result;
        super.onPostExecute(null);
        // A fragment that is no longer attached is only reported. The handling below still runs
        // for it.
        if ((taskInvoker instanceof Fragment) && !((Fragment) taskInvoker).isAdded()) {
            ZCreatorDelegate.reportFragmentNotAdded(((Fragment) taskInvoker), this);
        }
        // Error path: mark the failure, let forms and the splash screen react, route by exception
        // type, then dismiss the loader unless the type is 7 or 8.
        if (result != null) {
            isErrorOccurred = true;
            if (taskInvoker instanceof FormFragment) {
                ((FormFragment) taskInvoker).resetCurrentOnUserInputFields();
            } else if (taskInvoker instanceof SplashScreen) {
                ((SplashScreen) taskInvoker).actionsMustbeDoneAfterBackgroundTaskFailure(zcException);
            }
            // Type 7: mark a link-name error on the invoker, handle a favourite component, and for
            // five activity classes re-run the invoker with a fresh task.
            if (zcException.getType() == 7) {
                // Created before it is known whether it will run. Its constructor still makes it
                // MobileUtil's current task even when it is not executed.
                final ZCAsyncTask linkNTask = new ZCAsyncTask(taskInvoker);
                String errorLinkName = "LINK_NAME_ERROR";
                // Each cast selects the matching setLinkNameErrorState overload by static type.
                // Invokers of unlisted types get no error state.
                if (taskInvoker instanceof FormFragment) {
                    MobileUtil.setLinkNameErrorState((FormFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof ListReportFragment) {
                    MobileUtil.setLinkNameErrorState((ListReportFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof PageFragment) {
                    MobileUtil.setLinkNameErrorState((PageFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof CalendarInitialFragment) {
                    MobileUtil.setLinkNameErrorState((CalendarInitialFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof CalendarGroupMonthViewFragment) {
                    MobileUtil.setLinkNameErrorState((CalendarGroupMonthViewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof CalendarGroupWeekViewFragment) {
                    MobileUtil.setLinkNameErrorState((CalendarGroupWeekViewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof CalendarGroupDayViewFragment) {
                    MobileUtil.setLinkNameErrorState((CalendarGroupDayViewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof DetailViewListFragment) {
                    MobileUtil.setLinkNameErrorState((DetailViewListFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof TableViewFragment) {
                    MobileUtil.setLinkNameErrorState((TableViewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof HTMLViewFragment) {
                    MobileUtil.setLinkNameErrorState((HTMLViewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof CalendarGroupDayViewFragment) {
                    MobileUtil.setLinkNameErrorState((CalendarGroupDayViewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof KanbanViewFragment) {
                    MobileUtil.setLinkNameErrorState((KanbanViewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof ApprovalSummaryFragment) {
                    MobileUtil.setLinkNameErrorState((ApprovalSummaryFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof ApprovalTasksListFragment) {
                    MobileUtil.setLinkNameErrorState((ApprovalTasksListFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof ApprovalReviewFragment) {
                    MobileUtil.setLinkNameErrorState((ApprovalReviewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof PivotViewFragment) {
                    MobileUtil.setLinkNameErrorState((PivotViewFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof ViewInitialFragment) {
                    MobileUtil.setLinkNameErrorState((ViewInitialFragment) taskInvoker, errorLinkName);
                } else if (taskInvoker instanceof AppCompatActivity) {
                    MobileUtil.setLinkNameErrorState((AppCompatActivity) taskInvoker, errorLinkName);
                }
                // Resolves the host activity. A fragment that is not attached yields null, which
                // skips the favourite handling.
                Activity activity = null;
                if (taskInvoker instanceof Fragment) {
                    activity = ((Fragment) taskInvoker).getActivity();
                } else if (taskInvoker instanceof Activity) {
                    activity = (Activity) taskInvoker;
                }
                if (activity != null) {
                    ZCComponent zcComponent = ZOHOCreator.getCurrentComponent();
                    // Runs only when a current component exists and the launching intent marks it
                    // as a favourite. The message joins the localized text and the component's
                    // link name with a space.
                    if (zcComponent != null && activity.getIntent().getBooleanExtra("isFavoriteComponent", false)) {
                        Resources resources = activity.getResources();
                        String errorMessage = (resources.getString(R.string.generalinfo_errormessage_linkname)) + " " + zcComponent.getComponentLinkName();
                        final AlertDialog dialog = MobileUtil.showAlertDialog(activity, errorMessage, "");
                        // The component leaves the favourites as soon as the dialog is shown, not
                        // when the button is pressed.
                        ZOHOCreator.getRecordDBHelper().removeComponentFromFavorites(zcComponent);
                        final Activity finalActivity = activity;
                        MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the neutral button records the flag in MobileUtil,
                                // closes the dialog and finishes the activity.
                                MobileUtil.setUserObject("ISAPPLINKNAMEERROR", true);
                                dialog.dismiss();
                                finalActivity.finish();
                            }
                        });
                    }
                }
                // Uses exact class equality, so subclasses of these activities do not trigger the
                // retry.
                if (taskInvoker.getClass().equals(FormActivity.class) || taskInvoker.getClass().equals(PivotViewActivity.class) || taskInvoker.getClass().equals(OfflineFormActivity.class) || taskInvoker.getClass().equals(ListReportActivity.class) || taskInvoker.getClass().equals(KanbanViewActivity.class)) {
                    // An OfflineFormActivity is put into state 3 before the retry task starts.
                    if (taskInvoker.getClass().equals(OfflineFormActivity.class)) {
                        ((OfflineFormActivity) taskInvoker).setState(3);
                    }
                    // Calls AsyncTask's execute, so the retry runs on the default executor rather
                    // than ZCAsyncExecutor.
                    linkNTask.execute();
                }
            } else if (zcException.getType() == 8) {
                // Type 8: the same favourite-component dialog and removal as type 7, with no
                // link-name state and no retry.
                Activity activity = null;
                if (taskInvoker instanceof Fragment) {
                    activity = ((Fragment) taskInvoker).getActivity();
                } else if (taskInvoker instanceof Activity) {
                    activity = (Activity) taskInvoker;
                } else if (taskInvoker instanceof AppCompatActivity) {
                    activity = (Activity) taskInvoker;
                }
                if (activity != null) {
                    ZCComponent zcComponent = ZOHOCreator.getCurrentComponent();
                    if (zcComponent != null && activity.getIntent().getBooleanExtra("isFavoriteComponent", false)) {
                        String errorMessage = (activity.getResources().getString(R.string.generalinfo_errormessage_linkname)) + " " + zcComponent.getComponentLinkName();
                        final AlertDialog dialog = MobileUtil.showAlertDialog(activity, errorMessage, "");
                        ZOHOCreator.getRecordDBHelper().removeComponentFromFavorites(zcComponent);
                        final Activity finalActivity = activity;
                        MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobileUtil.setUserObject("ISAPPLINKNAMEERROR", true);
                                dialog.dismiss();
                                finalActivity.finish();
                            }
                        });
                    }
                }
            } else if (zcException.getType() == 10) {
                // Type 10 signs the user out using the invoker's context.
                MobileUtil.signOut(taskInvoker.getContext(), true);
            } else if (zcException.getType() == 5) {
                // Type 5 shows the reload page in the fixed message-display layout rather than the
                // invoker's reload page id. The view lookup order is the same as in onPreExecute.
                if (taskInvoker instanceof PaymentHandling && ((PaymentHandling) taskInvoker).getFragmentView() != null) {
                    MobileUtil.showReloadPage((RelativeLayout) ((PaymentHandling) taskInvoker).getFragmentView().findViewById(R.id.relativelayoutformessagedisplay), zcException, this, taskInvoker);
                } else if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                    MobileUtil.showReloadPage((RelativeLayout) ((ZCFragment) taskInvoker).getFragmentView().findViewById(R.id.relativelayoutformessagedisplay), zcException, this, taskInvoker);
                } else if (taskInvoker instanceof AppCompatActivity) {
                    MobileUtil.showReloadPage((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(R.id.relativelayoutformessagedisplay), zcException, this, taskInvoker);
                } else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface) taskInvoker).getContentView() != null) {
                    MobileUtil.showReloadPage((RelativeLayout) ((ZCAsyncTaskInterface) taskInvoker).getContentView().findViewById(R.id.relativelayoutformessagedisplay), zcException, this, taskInvoker);
                } else if (taskInvoker.getContext() instanceof AppCompatActivity) {
                    MobileUtil.showReloadPage((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(R.id.relativelayoutformessagedisplay), zcException, this, taskInvoker);
                }
            } else {
                // Every other type shows the reload page in the invoker's own reload page view.
                // This task and the invoker are passed along with the exception.
                if (taskInvoker instanceof PaymentHandling && ((PaymentHandling) taskInvoker).getFragmentView() != null) {
                    MobileUtil.showReloadPage((RelativeLayout) ((PaymentHandling) taskInvoker).getFragmentView().findViewById(taskInvoker.getReloadPageId()), zcException, this, taskInvoker);
                } else if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                    MobileUtil.showReloadPage((RelativeLayout) ((ZCFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getReloadPageId()), zcException, this, taskInvoker);
                } else if (taskInvoker instanceof AppCompatActivity) {
                    MobileUtil.showReloadPage((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId()), zcException, this, taskInvoker);
                } else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface) taskInvoker).getContentView() != null) {
                    MobileUtil.showReloadPage((RelativeLayout) ((ZCAsyncTaskInterface) taskInvoker).getContentView().findViewById(taskInvoker.getReloadPageId()), zcException, this, taskInvoker);
                } else if (taskInvoker.getContext() instanceof AppCompatActivity) {
                    MobileUtil.showReloadPage((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId()), zcException, this, taskInvoker);
                }
            }
            // For types 7 and 8 the loader is left as it is. For every other error it is dismissed
            // from the same view that showed it.
            if (taskInvoker.getProgressBarId() != 0 && zcException.getType() != 7 && zcException.getType() != 8) {
                if (taskInvoker instanceof PaymentHandling && ((PaymentHandling) taskInvoker).getFragmentView() != null) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((PaymentHandling) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                } else if (taskInvoker instanceof CreatorDashboardFragment) {
                    // With thread state 1004 the dashboard closes its own loading bar, matching
                    // the skipped progress bar in onPreExecute.
                    if (threadState == 1004) {
                        ((CreatorDashboardFragment) taskInvoker).dismissLoadingBar();
                    } else {
                        MobileUtil.dismissProgressBar((RelativeLayout) ((ZCFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                    }
                } else if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((ZCFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                } else if (taskInvoker instanceof AppCompatActivity) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
                } else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface) taskInvoker).getContentView() != null) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((ZCAsyncTaskInterface) taskInvoker).getContentView().findViewById(taskInvoker.getProgressBarId()));
                } else if (taskInvoker.getContext() instanceof AppCompatActivity) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
                }
            }
            // After an error, dashboard screens get their actions enabled again here. On success
            // they rely on their own callbacks.
            if (taskInvoker instanceof CreatorDashboardFragment) {
                ((CreatorDashboardFragment) taskInvoker).enableActions();
            } else if (taskInvoker instanceof DashboardOptionsFragment) {
                ((DashboardOptionsFragment) taskInvoker).enableActions();
            }
        } else {
            // Success path: dismiss the loader, then call the invoker's post-execute callback.
            if (taskInvoker.getProgressBarId() != 0) {
                if (taskInvoker instanceof PaymentHandling && ((PaymentHandling) taskInvoker).getFragmentView() != null) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((PaymentHandling) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                } else if (taskInvoker instanceof FormFragment) {
                    // A form keeps its loader while it retains the action loader or while the
                    // loader type is 997.
                    if (!((FormFragment) taskInvoker).isRetainActionLoader() && MobileUtil.getLoaderType() != 997) {
                        MobileUtil.dismissProgressBar((RelativeLayout) ((FormFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                    }
                } else if (taskInvoker instanceof CreatorDashboardFragment) {
                    if (threadState == 1004) {
                        ((CreatorDashboardFragment) taskInvoker).dismissLoadingBar();
                    } else {
                        MobileUtil.getLoaderType();
                        MobileUtil.dismissProgressBar((RelativeLayout) ((CreatorDashboardFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                    }
                } else if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                    // An HTMLViewFragment keeps its loader only for thread state 2. For example,
                    // state 1 dismisses it like any other fragment.
                    if (!(taskInvoker instanceof HTMLViewFragment) || threadState != 2) {
                        MobileUtil.dismissProgressBar((RelativeLayout) ((ZCFragment) taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
                    }
                } else if (taskInvoker instanceof AppCompatActivity) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
                } else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface) taskInvoker).getContentView() != null) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((ZCAsyncTaskInterface) taskInvoker).getContentView().findViewById(taskInvoker.getProgressBarId()));
                } else if (taskInvoker.getContext() instanceof AppCompatActivity) {
                    MobileUtil.dismissProgressBar((RelativeLayout) ((AppCompatActivity) taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
                }
            }
            // Runs after the loader is dismissed. The dashboard receives the thread state.
            if (taskInvoker instanceof CreatorDashboardFragment) {
                ((CreatorDashboardFragment) taskInvoker).onPostExecute(threadState);
            } else {
                taskInvoker.onPostExecute();
            }
        }
        // After every task, successful or not, the loader type returns to 998 unless it is 997.
        // That lets a 997 setting carry over to later tasks.
        if (MobileUtil.getLoaderType() != 997) {
            MobileUtil.setLoaderType(998);
        }
        // Resets the shared loader text to the localized loading label plus "...", assuming the
        // context is an AppCompatActivity.
        if ((taskInvoker != null) && (taskInvoker.getContext() != null)) {
            MobileUtil.setLoaderText(((AppCompatActivity) taskInvoker.getContext()).getString(R.string.ui_label_loading) + "...");
        } else {
            // Reached only when the invoker has no context. A form then clears its submitting flag
            // and restores its reload page id.
            if (taskInvoker instanceof FormFragment) {
                ((FormFragment) taskInvoker).setIsSubmitting(false);
                ((FormFragment) taskInvoker).setReloadPageIdAfterOnUserInput();
            }
        }
        // Exact class check, so only ApplicationDashBoardActivity itself gets pull-to-refresh and
        // action-loader cleanup.
        if (taskInvoker.getClass() == ApplicationDashBoardActivity.class) {
            ((ApplicationDashBoardActivity) taskInvoker).resetPullToRefreshAction();
            ((ApplicationDashBoardActivity) taskInvoker).dismissActionProgressBar();
        }
        // The cleanups from here on run on both the success and the error path.
        if (taskInvoker instanceof ListReportFragment) {
            ((ListReportFragment) taskInvoker).resetPullToRefreshAction();
            ((ListReportFragment) taskInvoker).dismissActionProgressBar();
        }
        if (taskInvoker instanceof CalendarInitialFragment) {
            ((CalendarInitialFragment) taskInvoker).invalidateOptionsMenu();
        }

        if (taskInvoker instanceof DetailViewListFragment) {
            ((DetailViewListFragment) taskInvoker).dismissActionProgressBar();
        }
        if (taskInvoker instanceof TableViewFragment) {
            ((TableViewFragment) taskInvoker).resetPullToRefreshAction();
            ((TableViewFragment) taskInvoker).dismissActionProgressBar();
        }
        if (taskInvoker instanceof MapViewFragment) {
            ((MapViewFragment) taskInvoker).dismissActionProgressBar();
        }
        // Re-enables the shared loading indicator for the next task.
        MobileUtil.setShowLoading(true);
        // Marks the first load as finished for inline fragments, except ViewInitialFragment.
        if (taskInvoker instanceof InlineFragment) {
            if (!(taskInvoker instanceof ViewInitialFragment)) {
                ((InlineFragment) taskInvoker).setInitialLoadingFinished(true);
            }
        }
    }

    /**
     * Takes effect only if called before execute, since onPreExecute and doInBackground read the
     * value.
     */
    public void setThreadState(int state) {
        this.threadState = state;
    }

    public int getThreadState() {
        return threadState;
    }

    /**
     * True only when an active network exists and reports itself connected. The invoker must have
     * a context.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) taskInvoker.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Passing true interrupts the worker thread. AsyncTask then calls onCancelled instead of
     * onPostExecute.
     */
    public void cancelAsyncTask() {
        this.cancel(true);
    }

    @Override
    protected void onCancelled() {
        MobileUtil.setLoaderType(998);
        MobileUtil.setShowLoading(true);
    }

    public boolean isErrorOccured() {
        return isErrorOccurred;
    }

    public void setDashboardAppInstallingLoader(boolean dashboardAppInstallingLoader) {
        isDashboardAppInstallingLoader = dashboardAppInstallingLoader;
    }

    public void setShowAlertDialogForErrorOccurredCase(boolean showAlertDialogForErrorOccurredCase) {
        isShowAlertDialogForErrorOccurredCase = showAlertDialogForErrorOccurredCase;
    }

    public boolean isShowAlertDialogForErrorOccurredCase() {
        return isShowAlertDialogForErrorOccurredCase;
    }

    /**
     * One executor shared by every task started with execute(true, ...), so all of those tasks run
     * one at a time.
     */
    private static final ZCAsyncExecutor ZC_ASYNC_EXECUTOR = new ZCAsyncExecutor();

    /**
     * Serial executor: each runnable is wrapped so that finishing it starts the next. A non-null
     * currentRunnable means one is in flight.
     */
    static class ZCAsyncExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable currentRunnable = null;

        /**
         * If A and then B are submitted, A starts at once and B waits. When A finishes, its
         * wrapper polls B.
         */
        public synchronized void execute(@NonNull final Runnable runnable) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        // Runs in finally, so a runnable that throws still advances the queue.
                        runNext();
                    }
                }
            });
            if (currentRunnable == null) {
                runNext();
            }
        }

        /**
         * Polling an empty queue sets currentRunnable to null, so the next execute call starts
         * draining again.
         */
        private synchronized void runNext() {
            currentRunnable = tasks.poll();
            if (currentRunnable != null) {
                try {
                    THREAD_POOL_EXECUTOR.execute(currentRunnable);
                } catch (RejectedExecutionException e) {
                    // When the pool refuses the task it goes to SERIAL_EXECUTOR instead.
                    // currentRunnable is cleared on the main thread after 3000 ms if it is still
                    // this task, so a later execute can restart draining even if this path never
                    // reaches runNext the normal way.
                    final Runnable rejectedRunnable = currentRunnable;
                    SERIAL_EXECUTOR.execute(currentRunnable);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ZCAsyncExecutor.this) {
                                if (currentRunnable == rejectedRunnable) {
                                    currentRunnable = null;
                                }
                            }
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * True sends the task through the shared serial executor. False uses AsyncTask's default
     * execute.
     */
    @SuppressWarnings("unchecked")
    public AsyncTask execute(boolean isNeededSerialOrder, Object... params) {
        if (isNeededSerialOrder) {
            return executeOnExecutor(getZcAsyncExecutor(), params);
        } else {
            return super.execute(params);
        }
    }

    public static ZCAsyncExecutor getZcAsyncExecutor() {
        return ZC_ASYNC_EXECUTOR;
    }

    /**
     * Returns the snapshot taken in onPreExecute, or -1.
     */
    public int getTaskInvokerStateForDebugging() {
        return taskInvokerState;
    }

    public void setFinishActivityWhileCancelingErrorRepoting(boolean finishActivityWhileCancelingErrorRepoting) {
        isFinishActivityWhileCancelingErrorRepoting = finishActivityWhileCancelingErrorRepoting;
    }

    public boolean isFinishActivityWhileCancelingErrorRepoting() {
        return isFinishActivityWhileCancelingErrorRepoting;
    }
}
